/*
 * Writes in timestampDate the start of the query day a row belongs to, as epoch milliseconds. The
 * day is picked with the same boundary rule as DayIndex, giving from plus (day - 1) days, clamped
 * at from.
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
 * Produces a timestamp for the day this row refers to.
 */
public class TimestampDate extends QueryFunction {
    private static final long serialVersionUID = 1L;

    @Override
    protected void applyToBucket(final RecordMap entry) {
        final Calendar c = getCalendar();
        int defaultDay = getPosition();
        if (entry != null && entry.get(RumMetricColumn.timestamp) != null) {
            final long ts = entry.getLong(RumMetricColumn.timestamp);
            c.setTimeInMillis(getFromTimestamp());
            // Field 5 is Calendar.DATE, so the boundary is defaultDay - 1 days after the from
            // timestamp.
            c.add(5, defaultDay - 1);
            // Timestamps before the boundary belong to the previous day.
            if (ts < c.getTimeInMillis()) {
                --defaultDay;
            }
        }
        else {
            --defaultDay;
        }
        // The calendar is reset to from before stepping again, so the result does not build on the
        // boundary computed above.
        c.setTimeInMillis(getFromTimestamp());
        // With position 3, a timestamp before the boundary gives from plus 1 day and a later one
        // gives from plus 2 days; days 0 and 1 both give from itself.
        c.add(5, Math.max(0, defaultDay - 1));
        entry.put(ResultMetric.timestampDate, c.getTimeInMillis());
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
        return ResultMetric.timestampDate;
    }
}
