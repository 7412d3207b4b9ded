package com.dalnonex.common.resultsservice.rum.functions;

import com.dalnonex.common.resultsservice.rum.BeaconList;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery;
import com.dalnonex.common.resultsservice.rum.RumMetricColumn;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Row function that turns a yyMMdd day string into the first and last timestamps of that UTC day,
 * clipped to the query's time range.
 */
public class DayRangeFilter extends RumAggregationQuery.RowFunction {
    private static final long serialVersionUID = 1L;

    @Override
    protected BeaconList applyRowFunction(String strDay, BeaconList rows) {

        // the day string is in yyMMdd form; add one row per timestamp of its range
        for(Long timestamp : getDayRange(strDay)) {
            RecordMap rm = new RecordMap();
            rm.setField(RumMetricColumn.timestamp, timestamp);
            rows.add(rm);
        }

        return rows;
    }

    /**
     * Returns {start, end} in epoch milliseconds for one UTC day. It throws if strDay is shorter
     * than six characters or not numeric. The first two digits are read as the year 20yy.
     */
    private Long[] getDayRange(String strDay)
    {
        Long[] range = new Long[]{0L, 0L};

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        // set time to beginning of given day
        calendar.set(Integer.parseInt("20" + strDay.substring(0, 2)), Integer.parseInt(strDay.substring(2, 4)) - 1, Integer.parseInt(strDay.substring(4, 6)), 0, 0, 0);
        // set() keeps the milliseconds of the current time, so they are cleared here to start
        // exactly at midnight.
        calendar.set(Calendar.MILLISECOND, 0);

        // Now clip it to the requested time range (if necessary)
        range[0] = Math.max(getRangeStart(), calendar.getTimeInMillis());

        // set time to end of given day
        calendar.add(Calendar.DATE, 1);
        // Next midnight minus one millisecond gives the day's last instant, correctly rolling over
        // month and year ends.
        calendar.add(Calendar.MILLISECOND, -1);
        range[1] = Math.min(getRangeEnd(), calendar.getTimeInMillis());

        return range;
    }
}
