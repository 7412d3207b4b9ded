/*
 * Derives a time column for each row from a timestamp field, using the time window held by the
 * base class. When timeGroupFormat is set, it writes the timestamp's index within the window into
 * timeGroup. Otherwise it writes the timestamp truncated by the window into timestampDate.
 * getOutputField and func switch on the same flag, so the column that is reported matches the one
 * that is written.
 */
package com.dalnonex.common.resultsservice.rum.function;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.util.interval.TimeInterval;

public class RumQueryFunctionQueryDate extends RumDomainQuery.Function
{
    private static final long serialVersionUID = 1L;
    /**
     * Defaults to the summary timestamp column when the no-argument constructor is used.
     */
    private RumField timestampField = RumSummaryField.timestamp;
    private boolean timeGroupFormat = false;

    public RumQueryFunctionQueryDate()
    {
    }

    public RumQueryFunctionQueryDate(TimeInterval timeWindow, RumField timestampField)
    {
        this(timeWindow, timestampField, false);
    }

    public RumQueryFunctionQueryDate(TimeInterval timeWindow, RumField timestampField, boolean timeGroupFormat)
    {
        // setTimeWindow is inherited; func does nothing until a window is set.
        setTimeWindow(timeWindow);
        this.timestampField = timestampField;
        this.timeGroupFormat = timeGroupFormat;
    }

    @Override
    public String getSignature()
    {
        return getClass().getSimpleName();
    }

    public void setTimestampField(RumField timestampField)
    {
        this.timestampField = timestampField;
    }

    public RumField getTimestampField()
    {
        return timestampField;
    }

    @Override
    public void func(RumResultRow row)
    {
        TimeInterval timeWindow = getTimeWindow();
        // Rows without a timestamp, and queries with no window, are left unchanged instead of
        // getting a null value.
        if (row == null || row.getValue(timestampField) == null || timeWindow == null)
            return;

        Number value = null;
        long timestamp = row.getLongValue(timestampField);
        if (timeGroupFormat)
        {
            value = timeWindow.indexOf(timestamp);
        }
        else
        {
            value = timeWindow.truncate(timestamp);
        }

        row.setValue(getOutputField(), value);
    }

    @Override
    public RumField[] getFields()
    {
        return new RumField[] { timestampField };
    }

    @Override
    protected boolean preProcess()
    {
        return true;
    }

    @Override
    protected boolean applyToEmptyRow()
    {
        return true;
    }

    @Override
    public RumQueryColumn getOutputField()
    {
        return timeGroupFormat ? RumDomainQuery.ComputedFields.timeGroup : RumDomainQuery.ComputedFields.timestampDate;
    }

}
