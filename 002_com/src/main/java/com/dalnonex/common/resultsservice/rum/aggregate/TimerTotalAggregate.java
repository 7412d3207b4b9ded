package com.dalnonex.common.resultsservice.rum.aggregate;

import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

/**
 * This performs a RUM {@link RumDomainQuery.AggregateFunction} based upon the <em>summaryTotalField</em> field of the {@link RumTimerDefinition} from the result set.
 *
 * @see #getGroupbyField()
 * @see #getSignature()
 * @see #preProcess()
 * @see #aggregate(RumResultRow, RumResultRow)
 */
public final class TimerTotalAggregate extends RumDomainQuery.AggregateFunction {

    /**
     * The serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * The timer definition whose total is aggregated
     */
    protected RumTimerDefinition timerDefinition;

    /**
     * The query
     */
    protected RumDomainQuery query;

    /**
     * Constructor
     * 
     * @param timerDef
     *            RUM timer definition
     */
    public TimerTotalAggregate(RumTimerDefinition timerDef) {
        this.timerDefinition = timerDef;
    }

    /**
     * Empty constructor used for deserialization
     */
    public TimerTotalAggregate() {
        // used for deserialization
    }

    /**
     * {@inheritDoc} In this case the <em>class simple name</em> and the timer id are returned.
     */
    @Override
    public String getSignature() {
        // Needs timerDefinition, which the empty constructor leaves unset until deserialization
        // fills it. Instances for different timers get different signatures.
        return getClass().getSimpleName() + "|Timer:" + timerDefinition.id;
    }

    /**
     * {@inheritDoc} In this case {@link RumSummaryField#bandwidthBlock} is returned
     */
    @Override
    protected RumField getGroupbyField() {
        // Rows are grouped by bandwidth block whatever the timer is.
        return RumSummaryField.bandwidthBlock;
    }

    /**
     * {@inheritDoc} In this case calls {@link #getQuery()}
     */
    @Override
    protected void preProcess() {
        query = getQuery();
    }

    /**
     * {@inheritDoc} In this case the summary total field of the timer definition is just summed, nothing special.
     */
    @Override
    protected RumResultRow aggregate(RumResultRow row, RumResultRow aggRow) {
        // With no interim row the aggregate row is passed through as the group's current value.
        if (row == null) {
            return aggRow;
        }

        aggregateSerialNumbers(row, aggRow, RumSummaryField.serialNumber);

        // The combined total is written into the interim row, and that row, not aggRow, is
        // returned as the new aggregate.
        int timerTotal = getFieldsIntSum(row, aggRow, timerDefinition.summaryTotalField);
        row.setValue(timerDefinition.summaryTotalField, timerTotal);

        return row;
    }

}
