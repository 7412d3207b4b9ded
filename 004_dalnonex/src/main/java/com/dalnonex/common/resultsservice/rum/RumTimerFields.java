/*
 * Holds the field references that describe one timer's statistics (total, sum, sum of squares,
 * min, max, histogram and median) plus a margin-of-error function, each reached through a plain
 * getter and setter with no checks. Every member stays null until set, and the class is
 * Serializable so instances can be written out whole.
 */
package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.resultsservice.rum.function.RumQueryFunctionMOE;

import java.io.Serializable;

public class RumTimerFields implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Returns the median field; there is no separate stored value.
	 */
	public RumField getValue()
  {
    return median;
  }

  /**
   * Writes the median field, the same one getValue reads.
   */
  public void setValue(RumField median)
  {
    this.median = median;
  }

  public RumField getTotal()
  {
    return total;
  }

  public void setTotal(RumField total)
  {
    this.total = total;
  }

  public RumField getSum()
  {
    return sum;
  }

  public void setSum(RumField sum)
  {
    this.sum = sum;
  }

  public RumField getSumSquares()
  {
    return sumSquares;
  }

  public void setSumSquares(RumField sumSquares)
  {
    this.sumSquares = sumSquares;
  }

  public RumField getMin()
  {
    return min;
  }

  public void setMin(RumField min)
  {
    this.min = min;
  }

  public RumField getMax()
  {
    return max;
  }

  public void setMax(RumField max)
  {
    this.max = max;
  }

  public RumField getHistogram()
  {
    return histogram;
  }

  public void setHistogram(RumField histogram)
  {
    this.histogram = histogram;
  }

  /**
   * Unlike the other members, this is a RumQueryFunctionMOE rather than a RumField.
   */
  public RumQueryFunctionMOE getMoe()
  {
    return moe;
  }

  public void setMoe(RumQueryFunctionMOE moe)
  {
    this.moe = moe;
  }

  private RumField total;
  private RumField sum;
  private RumField sumSquares;
  private RumField min;
  private RumField max;
  private RumField histogram;
  /**
   * Exposed only through getValue and setValue.
   */
  private RumField median;
  private RumQueryFunctionMOE moe;
}
