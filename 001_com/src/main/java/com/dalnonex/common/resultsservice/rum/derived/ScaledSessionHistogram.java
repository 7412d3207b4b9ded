package com.dalnonex.common.resultsservice.rum.derived;

import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.ColumnKey;
import com.dalnonex.common.resultsservice.rum.Percentiles;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.SessionColumn;
import com.dalnonex.common.resultsservice.rum.aggregation.BucketsAggregator;

/**
 * A function that implements the bar chart fairness algorithm.
 * Describes the act of normalizing and scaling the session bucket.
 * The fairness algorithm scales the count of each bucket wider than 150 by 150 / bucket width.
 * The function then takes the sessionsHistogram from an already-computed metric, applies the fairness algorithm, then re-computes the bucket data
 * to be stored in the scaledBucketValue metric.
 *
 * @see {@link com.dalnonex.common.resultsservice.rum.RumDomainQuery.RumFunction}
 *
 */
public class ScaledSessionHistogram extends RumDomainQuery.RumFunction {
  private static final long serialVersionUID = 1L;
  /**
   * Stays 0 when the zero-argument constructor is used. The value is passed unchanged to
   * encodeBuckets with the scaled counts.
   */
  private int totalBeacons; //totalBeacons can change, not a final variable.

  /**
   * Zero-arg {@link RumDomainQuery.RumFunction} constructor
   */
  public ScaledSessionHistogram() {
    super();
  }

  /**
   * {@link RumDomainQuery.RumFunction} constructor that accepts arguments
   * @param totalBeacons number of beacons represented by sessionsHistogram
   */
  public ScaledSessionHistogram(int totalBeacons) {
    this.totalBeacons = totalBeacons;
  }

  /**
   * @return A string containing the name of the function.
   */
  @Override
  public String getFunctionName() {
    return this.getClass().getSimpleName();
  }

  /**
   * Apply the Scaled Session Histogram (fairness) function to each row of data.
   * @param row containing metric metadata needed.
   */
  @Override
  protected void applyToRow(RumResultRow row) {
    // A row without a sessionsHistogram is left as it is, and no scaledBucketValue is set for it.
    int[] buckets = (int[]) row.get((Object) SessionColumn.sessionsHistogram);
    if (buckets == null) {
      return;
    }
    int[] newBuckets = new int[buckets.length];

    // Walks Percentiles.bucketCount entries rather than buckets.length, so the histogram must hold
    // at least that many. Any extra slots stay 0 in newBuckets.
    for (int i = 0; i < Percentiles.bucketCount; i++) {
      // The first bucket starts at 0. Every other bucket starts at the previous limit.
      int lowerLimit = i == 0 ? 0 : Percentiles.bucketLimits[i-1];
      int higherLimit = Percentiles.bucketLimits[i];
      //if delta is > 150, implement fairness algorithm -> 150 / delta
      if (higherLimit - lowerLimit > 150) {
        // Multiplying before dividing keeps the fraction until the final integer division. For
        // example, 7 counts in a bucket 300 wide gives 150 * 7 / 300 = 3, because 3.5 is
        // truncated.
        int fairBucketVal = 150 * buckets[i] / (higherLimit - lowerLimit);
        newBuckets[i] = fairBucketVal;
      }else {
        newBuckets[i] = buckets[i];
      }
    }

    String scaledBuckets = "";
    if (newBuckets != null) {
      scaledBuckets = BucketsAggregator.encodeBuckets(newBuckets, totalBeacons);
    }

    // Rows that reach this point always get a value, even if no bucket was scaled.
    row.set(RumDomainQuery.RumMetric.scaledBucketValue, scaledBuckets);
  }

  /**
   * @return list of dependencies for this metric.
   */
  @Override
  protected ColumnDefinition[] getMetricDependencies() {
    return new ColumnDefinition[] { SessionColumn.sessionsHistogram };
  }


  /**
   * @return The metric.
   */
  @Override
  public ColumnKey getMetric() {
    return RumDomainQuery.RumMetric.scaledBucketValue;
  }

}
