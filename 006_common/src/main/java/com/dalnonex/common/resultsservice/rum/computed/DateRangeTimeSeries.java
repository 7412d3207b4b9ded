/*
 * Generates two rows for one day, each holding a time in milliseconds under the configured input.
 * The first is the start of the day and the second is its last millisecond, both in UTC and
 * clipped to the generator's start and end times. The rows are appended to the row set passed in,
 * which is then returned.
 */
package com.dalnonex.common.resultsservice.rum.computed;

import com.dalnonex.common.resultsservice.rum.DerivedMetrics;
import com.dalnonex.common.resultsservice.rum.InputMetric;
import com.dalnonex.common.resultsservice.rum.Row;
import com.dalnonex.common.resultsservice.rum.RowSet;

import java.util.Calendar;
import java.util.TimeZone;

public class DateRangeTimeSeries extends DerivedMetrics.RowGenerator {
  private static final long serialVersionUID = 1L;
  private InputMetric input;

  public DateRangeTimeSeries() {
  }

  public DateRangeTimeSeries(final InputMetric input) {
    this.input = input;
  }

  @Override
  public String getDisplayName() {
    return getClass().getSimpleName();
  }

  @Override
  protected RowSet fillRows(final String day, final RowSet rm) {
    for (final Long millis : toMillisRange(day)) {
      final Row r = new Row();
      r.put(input, millis);
      rm.add(r);
    }
    return rm;
  }

  // "yyMMdd" day, clipped to the start and end time
  private Long[] toMillisRange(final String day) {
    Long[] millis = new Long[] { 0L, 0L };
    final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    cal.set(Integer.parseInt("20" + day.substring(0, 2)),
        Integer.parseInt(day.substring(2, 4)) - 1,
        Integer.parseInt(day.substring(4, 6)), 0, 0, 0);
    // The six-field set keeps the milliseconds of the current time, so they are cleared here.
    cal.set(Calendar.MILLISECOND, 0);
    millis[0] = Math.max(getStartTime(), cal.getTimeInMillis());
    // Moving one day forward and one millisecond back gives 23:59:59.999 of the same day.
    cal.add(Calendar.DAY_OF_MONTH, 1); 
    cal.add(Calendar.MILLISECOND, -1); 
    millis[1] = Math.min(getEndTime(), cal.getTimeInMillis());
    return millis;
  }
}
