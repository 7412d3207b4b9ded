package com.dalnonex.common.resultsservice.rum.functions;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * This Function will determine which 'time group' a beacon belongs to. The 'time group' is an integer value that will let us bucket beacons for plotting.
 *
 */
public class TimeGroupFunction extends RumDomainQuery.Function {

    private static final long serialVersionUID = 1L;

    private long groupMillis;

    private RumField timestampField;

    public TimeGroupFunction() {

    }

    public TimeGroupFunction(long groupMillis, RumField timestamp) {

        this.groupMillis = groupMillis;

        this.timestampField = timestamp;
    }

    /**
     * The signature varies with the group size but not with the timestamp field.
     */
    public String getSignature() {

        List<String> signatureFields = new ArrayList<String>();

        signatureFields.add(getClass().getSimpleName());
        signatureFields.add(Long.toString(groupMillis));

        return Joiner.on("|").skipNulls().join(signatureFields);
    }

    /**
     * Get the number of groups per day.
     *
     * @return
     *   The number of groups per day.
     */
    public int getGroupsPerDay() {

        // Integer division drops any remainder. One-hour groups give 24. A groupMillis of zero
        // throws ArithmeticException.
        return (int) (TimeUnit.DAYS.toMillis(1) / groupMillis);
    }

    @Override
    protected void func(RumResultRow row) {

        long fromTimestamp = getFromTimestamp();

        getCalendar();

        // Rows without a timestamp fall into group 0.
        int timeGroup = 0;

        if (row != null && row.getValue(timestampField) != null) {

            long timestamp = row.getLongValue(timestampField);

            // Example: with a start of 0 and one-hour groups, a timestamp of 5,400,000 gives group
            // 1. Division truncates toward zero, so timestamps less than one group before the
            // start also give 0.
            timeGroup = (int)((timestamp - fromTimestamp)/ groupMillis);
        }

        // Every source field will have this computed field added to the results even though the value might be null for empty beacons
        if (row != null) {
            row.setValue(RumDomainQuery.ComputedFields.timeGroup, timeGroup);
        }
    }


    @Override
    protected RumQueryColumn[] getFields() {

        return new RumField[]{timestampField};
    }

    @Override
    protected boolean preProcess() {

        return true;
    }

    @Override
    protected boolean applyToEmptyRow() {

        return true;
    }

    @Override
    public RumQueryColumn getOutputField() {
        return RumDomainQuery.ComputedFields.timeGroup;
    }
}
