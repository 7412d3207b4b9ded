/*
 * Maps a row's timestamp to the start of the bucket it falls in and stores that start in the
 * timestampDate computed field. For a TrailingDaysRange scheme, bucket starts are counted in
 * calendar days from the query's from timestamp. For any other scheme, the granularity's
 * getBeginTime supplies the start. preProcess and applyToEmptyRow both return true, so func may
 * receive a null row, which gets no value.
 */
package com.dalnonex.common.resultsservice.rum.functions;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.util.daterange.DateRange;
import com.dalnonex.common.util.daterange.TrailingDaysRange;

import java.util.Calendar;

public class TimestampDateFunction extends RumDomainQuery.Function {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to the summary timestamp; the two-argument constructor or the setter replaces it.
     */
    private RumField sourceField = RumSummaryField.timestamp;

    /**
     * Must be set before func runs, since its granularity is read for every row; the no-argument
     * constructor leaves it null.
     */
    private DateRange bucketScheme;

    public TimestampDateFunction() {

    }

    public TimestampDateFunction(DateRange bucketScheme, RumField sourceField) {

        this.bucketScheme = bucketScheme;

        this.sourceField = sourceField;
    }

    public String getSignature() {

        return getClass().getSimpleName();
    }

    public void setSourceField(RumField sourceField) {

        this.sourceField = sourceField;
    }

    public RumField getSourceField() {

        return sourceField;
    }

    protected void func(RumResultRow row) {

        Long ms = null;

        if (!(bucketScheme instanceof TrailingDaysRange)) {

            ms = bucketScheme.getGranularity().toMillis();
        }

        int queryInvocationCount = this.getQueryInvocationCount();

        if (row == null) {

            queryInvocationCount--;

        } else {

            Object timestampValue = row.getValue(sourceField);

            // Rows lacking a source value get no timestampDate.
            if (timestampValue != null) {

                long timestamp = row.getLongValue(sourceField);

                if (bucketScheme instanceof TrailingDaysRange) {

                    Calendar myCal = getCalendar();

                    myCal.setTimeInMillis(getFromTimestamp());
                    // The calendar is first placed one step past the expected bucket. For example,
                    // with a one-day granularity and a timestamp 1.5 days after from, it lands 2
                    // days after from.
                    myCal.add(Calendar.DATE, (int) (((timestamp - getFromTimestamp()) / bucketScheme.getGranularity().toMillis())) + 1);

                    // Stepping back a day at a time yields the latest day boundary from the from
                    // timestamp that is not after the timestamp. In the example, that is 1 day
                    // after from.
                    while (myCal.getTimeInMillis() > timestamp) {

                        myCal.add(Calendar.DATE, -1);
                    }

                    row.setValue(RumDomainQuery.ComputedFields.timestampDate, myCal.getTimeInMillis());

                } else {

                    row.setValue(RumDomainQuery.ComputedFields.timestampDate, bucketScheme.getGranularity().getBeginTime(timestamp));
                }
            }
        }
    }

    protected RumField[] getFields() {

        return new RumField[]{sourceField};
    }

    protected boolean preProcess() {

        return true;
    }

    protected boolean applyToEmptyRow() {

        return true;
    }

    public RumQueryColumn getOutputField() {
        return RumDomainQuery.ComputedFields.timestampDate;
    }
}
