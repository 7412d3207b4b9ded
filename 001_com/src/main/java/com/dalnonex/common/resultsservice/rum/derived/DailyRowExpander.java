package com.dalnonex.common.resultsservice.rum.derived;

import com.dalnonex.common.resultsservice.rum.ColumnDefinition;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumEntryList;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * A function which expands each row, repeated to fill a date range on each of the days in that date range.
 * Many rows might come back representing a date range, but we would like to send back one row for each day, per time bucket.
 */
public class DailyRowExpander extends RumDomainQuery.RumPostFunction {

  private static final long serialVersionUID = 1L;
  /**
   * Null when the zero-argument constructor is used.
   */
  private ColumnDefinition timestampField;

  /**
   * Default constructor for the serializable function
   */
  public DailyRowExpander() { }

  /**
   * @param timestampField The timestamp field to use when returning the results.
   */
  public DailyRowExpander(ColumnDefinition timestampField) {
    this.timestampField = timestampField;
  }

  /**
   * @return A string containing the name of the function.
   */
  @Override public String getFunctionName() {
    return this.getClass().getSimpleName();
  }

  /**
   * @return The passed rows after the expansion.
   */
  @Override
  protected RumEntryList applyPost(String dateTime, RumEntryList rows) {
    // Appends two rows for the day, one for the clamped start time and one for the clamped end
    // time. The passed list is changed in place and returned.
    for (Long expendedTime : getDayBounds(dateTime)) {
      RumResultRow newRow = new RumResultRow();
      newRow.set(timestampField, expendedTime);
      rows.addRow(newRow);
    }
    return rows;
  }

  /**
   * This method parses the timeGrain and gets the start and end time of
   * that day within the time window.
   */
  private Long[] getDayBounds(String timeGrain) {
    // The first six characters of timeGrain are read as yyMMdd, and "20" is placed in front of the
    // year. For example, "131210" gives day 10, month index 11, year 2013. A shorter string throws
    // StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
    Long[] dayBounds = {0L, 0L};

    // Figure out the timestamp of the given day
    Calendar dayInstance = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    int year = Integer.parseInt("20" + timeGrain.substring(0, 2));
    // Calendar months run from 0 to 11.
    int month = Integer.parseInt(timeGrain.substring(2, 4)) - 1; // Zero-based month
    int day = Integer.parseInt(timeGrain.substring(4, 6));

    // set() does not touch milliseconds, so the next line is needed to land exactly on midnight
    // UTC.
    dayInstance.set(year, month, day, 0, 0, 0); // Zero out time
    dayInstance.set(Calendar.MILLISECOND, 0);

    // Get the start of the day, or the request start time if that's later
    dayBounds[0] = Math.max(getStartTime(), dayInstance.getTimeInMillis());

    // Get the end of the day, or the request end time if that's earlier
    dayInstance.add(Calendar.DAY_OF_MONTH, 1);
    // Next midnight minus 1 ms gives 23:59:59.999 of the same day. An inclusive end bound
    // therefore never reaches into the next day.
    dayInstance.add(Calendar.MILLISECOND, -1); // One less to be the last millisecond of the day, not the first ms of the
                                               // next
    dayBounds[1] = Math.min(getEndTime(), dayInstance.getTimeInMillis());

    return dayBounds;
  }
}
