/*
 * Writes into the day column which day of the query range a row's timestamp belongs to, choosing
 * between the function's position and the day before it. The day boundary is found by stepping a
 * calendar forward from the query's from timestamp.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.QueryFunction;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.ResultMetric;
import com.dalnonex.common.resultsservice.rum.RumMetricColumn;

import java.util.Calendar;

/**
 * Adds a column containing an index showing which day of the query dates
 * this row's timestamp falls in.
 */
public class DayIndex extends QueryFunction {
    private static final long serialVersionUID = 1L;

    @Override
    protected void applyToBucket(final RecordMap entry) {
        final long from = getFromTimestamp();
        final Calendar c = getCalendar();
        final int defaultDay = getPosition();
        int day;
        if (entry != null && entry.get(RumMetricColumn.timestamp) != null) {
            final long ts = entry.getLong(RumMetricColumn.timestamp);
            c.setTimeInMillis(from);
            // Field 5 is Calendar.DATE, so this moves the calendar forward defaultDay - 1 days
            // from the from timestamp to get the boundary of the candidate day.
            c.add(5, defaultDay - 1);
            // With position 3, the boundary is from plus 2 days: a timestamp 1.5 days after from
            // gets day 2, one 2.5 days after gets day 3.
            if (ts < c.getTimeInMillis()) {
                day = Math.max(0, defaultDay - 1);
            }
            else {
                day = defaultDay;
            }
        }
        else {
            // Without a timestamp the row gets the earlier candidate day, clamped at 0.
            day = Math.max(0, defaultDay - 1);
        }
        entry.put(ResultMetric.day, day);
    }

    @Override
    protected Attribute2[] getRequiredColumns() {
        return new Attribute2[] { RumMetricColumn.timestamp };
    }

    @Override
    protected boolean isPostAggregate() {
        return true;
    }

    @Override
    protected boolean appliesToNewBucket() {
        return true;
    }

    @Override
    public FieldKey getColumn() {
        return ResultMetric.day;
    }
}
