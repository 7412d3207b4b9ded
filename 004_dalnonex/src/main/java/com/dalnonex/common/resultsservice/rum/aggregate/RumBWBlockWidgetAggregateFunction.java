/*
 * Groups summary rows by bandwidth block. Within each block it sums one timer's summary total into
 * the first row and merges serial numbers. The timer definition decides which total field is
 * summed and is part of the signature.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

public final class RumBWBlockWidgetAggregateFunction extends RumDomainQuery.AggregateFunction
{
    private static final long serialVersionUID = 1L;

    protected RumTimerDefinition timerDefinition;

    public RumBWBlockWidgetAggregateFunction( RumTimerDefinition timerDefinition )
    {
        this.timerDefinition = timerDefinition;
    }


    /**
     * Leaves timerDefinition null, while getSignature and aggregate both read it.
     */
    public RumBWBlockWidgetAggregateFunction()
    {
    }

    @Override
    public String getSignature()
    {
       // Including the timer id gives each timer a distinct signature.
       return this.getClass().getSimpleName()+"|Timer:"+timerDefinition.id;
    }

    @Override
    protected RumField getGroupbyField()
    {
        return RumSummaryField.bandwidthBlock;
    }

    @Override
    protected RumResultRow aggregate( RumResultRow lastOutputRow, RumResultRow row, Object groupByValue )
    {

        // first row is returned as is
        if ( lastOutputRow == null )
        {
            return row;
        }

        aggregateSerialNumbers( lastOutputRow, row, RumSummaryField.serialNumber );

        // sum the timer totals of the group
        if (row.getValue( timerDefinition.summaryTotalField ) != null)
        {
            // A row whose total is null is skipped, leaving the output total as it was.
            int totals = this.getFieldsIntSum( lastOutputRow, row, timerDefinition.summaryTotalField );
            lastOutputRow.setValue( timerDefinition.summaryTotalField, totals );
        }

        return lastOutputRow;
    }

}
