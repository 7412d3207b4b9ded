/*
 * Maps each row's timestamp to the start of the period containing it and stores that under the
 * timestamp date output. For day periods it counts whole calendar days forward from the
 * generator's start time. For other periods it uses the interval's truncate method. Rows without a
 * timestamp get no output.
 */
package com.dalnonex.common.resultsservice.rum.computed;

import com.dalnonex.common.resultsservice.rum.BeaconMetric;
import com.dalnonex.common.resultsservice.rum.DerivedMetrics;
import com.dalnonex.common.resultsservice.rum.InputMetric;
import com.dalnonex.common.resultsservice.rum.MetricKey;
import com.dalnonex.common.resultsservice.rum.Row;
import com.dalnonex.common.util.period.DayPeriod;
import com.dalnonex.common.util.period.TimePeriod;

import java.util.Calendar;

public class TimestampDate extends DerivedMetrics.RowMetric {
  private static final long serialVersionUID = 1L;
  private InputMetric timestampInput = BeaconMetric.timestamp;
  /**
   * Must be set before computeValue runs, since that method calls period.getInterval() for any
   * period that is not a DayPeriod. The no-argument constructor leaves it null.
   */
  private TimePeriod period;

  public TimestampDate() {
  }
  
  public TimestampDate(final TimePeriod period, final InputMetric input) {
    this.period = period;
    this.timestampInput = input;
  }

  @Override
  public String getDisplayName() {
    return getClass().getSimpleName();
  }

  public void setTimestampInput(final InputMetric input) {
    this.timestampInput = input;
  }

  public InputMetric getTimestampInput() {
    return timestampInput;
  }

  @Override
  protected void computeValue(final Row rm) {
    final Long periodInMS = (period instanceof DayPeriod ? null : period.getInterval().toMillis());

    int totalReports = (int) ((getTotalReports()));

    // no row given
    if (rm == null) {
      totalReports--;
    }
    else if (rm.get((Object) timestampInput) != null) {
      final long t = rm.getLong(timestampInput);

      // day periods: step forward from the start time by whole days
      if (period instanceof DayPeriod) {
        Calendar c = getCalendar();
        c.setTimeInMillis(getStartTime());
        // Adds one day more than the whole intervals elapsed, so the guess normally lies past t
        // and the loop below only has to step back.
        c.add(Calendar.DAY_OF_MONTH, (int) ((t - getStartTime()) / period.getInterval().toMillis())
            +1);

        // if the day lies past the key time, back off
        while (c.getTimeInMillis() > t) {
          c.add(Calendar.DAY_OF_MONTH, -1);
        }
        rm.put(DerivedMetrics.Output.timestampDate, c.getTimeInMillis());
      }
      else {
        rm.put(DerivedMetrics.Output.timestampDate, period.getInterval().truncate(t));
      }
    }
  }

  @Override
  protected InputMetric[] getInputs() {
    return new InputMetric[] { timestampInput };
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
    return DerivedMetrics.Output.timestampDate;
  }
}
