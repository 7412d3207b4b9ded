/*
 * Holds the field handles for one tracked timer as plain get/set pairs with no validation: its
 * total, sum, sum of squares, min, max, histogram and median fields, plus a MarginOfErrorFunction.
 * Each handle stays null until it is set.
 */
package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.resultsservice.rum.functions.MarginOfErrorFunction;

import java.io.Serializable;

/**
 * Trackable fields associated with a timer
 * 
 */
public class RumTimerFields implements Serializable
{

    private static final long serialVersionUID = 1L;
    
    private RumField total;
    private RumField sum;
    private RumField sumSquares;
    private RumField min;
    private RumField max;
    private RumField histogram;
    private RumField median;
    /**
     * Serialised together with the object, so a value set here must itself be serialisable or
     * writing this instance fails.
     */
    private MarginOfErrorFunction moe;

    /**
     * The timer's value is its median: getValue and setValue read and write the median field, and
     * there is no separate median accessor.
     */
    public RumField getValue()
    {
        return median;
    }

    public void setValue(RumField value)
    {
        this.median = value;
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

    public MarginOfErrorFunction getMoe()
    {
        return moe;
    }

    public void setMoe(MarginOfErrorFunction moe)
    {
        this.moe = moe;
    }

}
