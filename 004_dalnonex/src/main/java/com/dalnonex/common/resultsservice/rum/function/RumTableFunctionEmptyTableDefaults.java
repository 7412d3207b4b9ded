/*
 * Adds rows for time slots missing from a grouped result, one for each granularity step between
 * the earliest and latest time seen. The first pass records the times produced by groupingFunction
 * and keeps the row just before each jump in time. The second pass builds a row for each unseen
 * time by setting timestampField and rerunning groupingFunction. With fillGaps set, it clones a
 * kept row instead of starting from an empty one. New rows are appended at the end of the result.
 */
package com.dalnonex.common.resultsservice.rum.function;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumResultSet;
import com.dalnonex.common.util.interval.TimeGranularity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RumTableFunctionEmptyTableDefaults extends RumDomainQuery.TableFunction
{
    private static final long serialVersionUID = 1L;
    private RumDomainQuery.Function groupingFunction;
    private RumField timestampField;
    private boolean fillGaps;

    public RumTableFunctionEmptyTableDefaults()
    {
    }

    public RumTableFunctionEmptyTableDefaults(RumDomainQuery.Function groupingFunction, RumField timestampField, boolean fillGaps)
    {
        this.groupingFunction = groupingFunction;
        this.timestampField = timestampField;
        this.fillGaps = fillGaps;
    }

    @Override
    public String getSignature()
    {
        return getClass().getSimpleName();
    }

    @Override
    public boolean preCache()
    {
        return true;
    }

    @Override
    protected RumResultSet func(RumResultSet result)
    {
        TimeGranularity granularity = getTimeWindow().getGranularity();
        Set<Long> seenValues = new HashSet<Long>();
        long minTimestamp = Long.MAX_VALUE;
        // With no timestamped rows, min stays above max, so the second loop never runs and the
        // result comes back unchanged.
        long maxTimestamp = -1;
        long nextValue = -1;
        List<RumResultRow> defaultRows = new ArrayList<RumResultRow>();
        int gapNum = 0;
        boolean aGap = false;
        RumResultRow lastRow = null;
        for (RumResultRow row : result.getRows())
        {
            Long timestamp = (Long) row.getValue(groupingFunction.getOutputField());
            if (timestamp != null)
            {
                minTimestamp = Math.min(timestamp, minTimestamp);
                maxTimestamp = Math.max(timestamp, maxTimestamp);
                seenValues.add(timestamp);
                // nextValue is the time expected after the previous row, and a mismatch means a
                // gap, so the row before the gap is kept as its template. With hourly granularity,
                // rows at 1h, 2h and 5h keep the 2h row.
                if (timestamp != nextValue && nextValue != -1)
                {
                    defaultRows.add(lastRow);
                }
                nextValue = timestamp + granularity.getMillis();
                lastRow = row;
            }
        }
        for (long time = minTimestamp; time <= maxTimestamp; time += granularity.getMillis())
        {
            if (!seenValues.contains(time))
            {
                RumResultRow defaultRow = new RumResultRow();
                defaultRow.setValue(timestampField, time);
                groupingFunction.func(defaultRow);
                Long defaultRowTime = (Long) defaultRow.getValue(groupingFunction.getOutputField());
                // Rerunning groupingFunction can map the time onto a slot already seen, and in
                // that case no row is added.
                if (!seenValues.contains(defaultRowTime))
                {
                    if (fillGaps && gapNum < defaultRows.size())
                    {
                        try
                        {
                            aGap = true;
                            // The clone keeps the template's values, and only the time and grouped
                            // columns are overwritten. gapNum picks the template for the current
                            // gap.
                            defaultRow = (RumResultRow) defaultRows.get(gapNum).clone();
                            defaultRow.setValue(timestampField, defaultRowTime);
                            groupingFunction.func(defaultRow);
                        }
                        catch (CloneNotSupportedException e)
                        {
                            throw new RuntimeException(e);
                        }
                    }
                    result.addRow(defaultRow);
                    // stay on the same gap until a populated time is reached
                    continue;
                }
            }
            // Reaching a seen time after filling rows ends the current gap, so the next gap uses
            // the next template.
            if (aGap)
            {
                gapNum++;
                aGap = false;
            }
        }

        return result;
    }

}
