/*
 * Assigns each row to a fixed-width time bucket. The row's time input minus the start time,
 * divided by the bucket width, gives a zero-based index that is stored under the time group
 * output. Rows without a time get index 0, and a null row is left alone.
 */
package com.dalnonex.common.resultsservice.rum.computed;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.DerivedMetrics;
import com.dalnonex.common.resultsservice.rum.InputMetric;
import com.dalnonex.common.resultsservice.rum.MetricKey;
import com.dalnonex.common.resultsservice.rum.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TimeGroup extends DerivedMetrics.RowMetric {
  private static final long serialVersionUID = 1L;
  private long bucketMillis;
  private InputMetric timeInput;

  public TimeGroup() {
  }

  public TimeGroup(final long bucketMillis, final InputMetric timeInput) {
    this.bucketMillis = bucketMillis;
    this.timeInput = timeInput;
  }

  @Override
  public String getDisplayName() {
    List<String> pieces = new ArrayList<String>();
        pieces.add(getClass().getSimpleName());
    pieces.add(Long.toString(this.bucketMillis));
    return Joiner.on("|").skipNulls().join(pieces);
  }

  /**
   * A width of 3,600,000 ms gives 86,400,000 / 3,600,000 = 24. The width must be positive, as 0
   * throws ArithmeticException.
   */
  public int getBucketsPerDay() {
    return (int) (TimeUnit.DAYS.toMillis(1) / bucketMillis);
  }

  @Override
  protected void computeValue(final Row rm) {

    final long startTime = getStartTime();
    getCalendar();

    int index = 0;

    if (rm != null && rm.get((Object) timeInput) != null) {
      long t = rm.getLong(timeInput);
      long timeAdjust = (t - startTime);
      // Example: with 3,600,000 ms buckets, a time 3,700,000 ms after the start falls in bucket 1.
      // Long division truncates toward zero, so times less than one bucket before the start also
      // map to 0.
      index = (int) (timeAdjust / bucketMillis);
    }

    if (rm != null) {
      rm.put(DerivedMetrics.Output.timeGroup, index);
    }
  }

  @Override
  protected MetricKey[] getInputs() {
    return new InputMetric[] { timeInput };
  }

  @Override
  protected boolean isTimeKeyed() {
    return true;
  }

  @Override
  protected boolean isOverTime() {
    return true;
  }

  @Override
  public MetricKey getOutputMetric() {
    return DerivedMetrics.Output.timeGroup;
  }
}
