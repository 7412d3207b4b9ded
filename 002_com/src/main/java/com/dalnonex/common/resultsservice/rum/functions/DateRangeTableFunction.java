/*
 * Turns a table name of the form yymmdd into two rows, holding the first and last millisecond of
 * that UTC day, each clamped to the query's time window. func gets both bounds from
 * toTimestampRange and adds one row per bound, setting only dateField. The rows go into the result
 * set it was passed, which it returns.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumResultSet;

import java.util.Calendar;
import java.util.TimeZone;

public class DateRangeTableFunction extends RumDomainQuery.TableFunction {

    private static final long serialVersionUID = 1L;

    private RumField dateField;

    public DateRangeTableFunction() {

    }

    public DateRangeTableFunction(RumField dateField) {

        this.dateField = dateField;
    }

    @Override
    public String getSignature() {

        return getClass().getSimpleName();
    }

    @Override
    protected RumResultSet func(String table, RumResultSet results) {

        Long[] dayStartAndEnd = toTimestampRange(table);

        // Two rows are added, the clamped start first and then the clamped end.
        for (Long dayStart: dayStartAndEnd) {

            RumResultRow row = new RumResultRow();

            row.setValue(dateField, dayStart);

            results.addRow(row);
        }

        return results;
    }

    private Long[] toTimestampRange(String yymmdd) {

        Long[] startAndEndTime = {0L, 0L};

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        // The year is read as 20yy, and the month is reduced by one because Calendar months start
        // at zero. set leaves milliseconds untouched, so they are cleared separately.
        cal.set(Integer.parseInt("20" + yymmdd.substring(0, 2)),
                Integer.parseInt(yymmdd.substring(2, 4)) - 1,
                Integer.parseInt(yymmdd.substring(4, 6)),
                0, 0, 0);

        cal.set(Calendar.MILLISECOND, 0);

        // Clamping keeps the start from falling before the query window.
        startAndEndTime[0] = Math.max(getFromTimestamp(), cal.getTimeInMillis());

        // Moving to the next midnight and stepping back one millisecond gives 23:59:59.999 of the
        // same day.
        cal.add(Calendar.DATE, 1);
        cal.add(Calendar.MILLISECOND, -1);

        startAndEndTime[1] = Math.min(getToTimestamp(), cal.getTimeInMillis());

        return startAndEndTime;
    }
}
