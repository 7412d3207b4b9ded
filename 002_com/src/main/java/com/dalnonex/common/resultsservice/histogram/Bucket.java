/*
 * Holds one bucket's bounds, a count and that count's fraction of a total, fixed at construction.
 */
package com.dalnonex.common.resultsservice.histogram;

public class Bucket
{
  private int lower;
  private int upper;
  private int count;
  private double density;

  Bucket(int lowerBound, int upperBound, int count, long totalCount)
  {
    this.lower = lowerBound;
    this.upper = upperBound;
    this.count = count;
    // A zero total gives NaN or Infinity, not an exception.
    this.density = (double) count / (double) totalCount;
  }

  public int[] getBounds()
  {
    int ret[] = {this.lower, this.upper};
    return(ret);
  }

  public int getCount()
  {
    return(this.count);
  }

  public double getDensity()
  {
    return(this.density);
  }
}
