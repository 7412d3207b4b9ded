/*
 * Normalizes the session histogram by bucket width. A count in a bucket wider than 150 is scaled
 * down as if the bucket were 150 wide, while narrower buckets keep their counts. The result is
 * formatted with the configured precision and stored under the scaled bucket output. A row without
 * the session histogram gets no output at all.
 */
package com.dalnonex.common.resultsservice.rum.computed;

import com.dalnonex.common.resultsservice.rum.DerivedMetrics;
import com.dalnonex.common.resultsservice.rum.HistogramBuckets;
import com.dalnonex.common.resultsservice.rum.HistogramMetric;
import com.dalnonex.common.resultsservice.rum.InputMetric;
import com.dalnonex.common.resultsservice.rum.MetricKey;
import com.dalnonex.common.resultsservice.rum.Row;
import com.dalnonex.common.resultsservice.rum.util.HistogramFormatter;

/**
 *         For each value in the histogram, compute a value
 */
public class ScaledBucketValues extends DerivedMetrics.RowMetric {
  private static final long serialVersionUID = 1L;
  /**
   * Passed straight to HistogramFormatter.format. The no-argument constructor leaves it at 0.
   */
  private int precision;

  public ScaledBucketValues() {
  }

  public ScaledBucketValues(final int precision) {
    this.precision = precision;
  }

  @Override
  public String getDisplayName() {
    return getClass().getSimpleName();
  }

  @Override
  protected void computeValue(final Row rm) {
    
    int[] cumulativeValues = ((int[]) rm.get((Object) HistogramMetric.sessionsHistogram));
    if (cumulativeValues == null) {
      return;
    }
    int[] noncumulativeValues = new int[cumulativeValues.length];
    // Runs to the shared bucket count rather than the array length, so the histogram and the
    // bounds must both have at least that many entries.
    for (int i = 0; i < HistogramBuckets.bucketCount; ++i) {

      int cv = cumulativeValues[i];
      int lowerBound = (i == 0) ? 0 : HistogramBuckets.bounds[i - 1];
      int upperBound = HistogramBuckets.bounds[i];

      if (upperBound - lowerBound > 150) {
        // Integer division: a bucket from 500 to 1000 holding 40 sessions gives 150 * 40 / 500 =
        // 12.
        noncumulativeValues[i] = (150 * cv) / (upperBound - lowerBound);
      }
      else {
        noncumulativeValues[i] = cv;
      }
    }

    String ud = "";
    if (noncumulativeValues != null) {
      ud = HistogramFormatter.format(noncumulativeValues, precision);
    }

    rm.put(DerivedMetrics.Output.scaledBucketValue, ud);
  }

  @Override
  protected InputMetric[] getInputs() {
    return new InputMetric[] { HistogramMetric.sessionsHistogram };
  }

  @Override
  public MetricKey getOutputMetric() {
    return DerivedMetrics.Output.scaledBucketValue;
  }
}
