package com.dalnonex.common.resultsservice.rum.aggregate;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * This performs a RUM {@link RumDomainQuery.AggregateFunction} based upon the <em>summaryTotalField</em> field of the {@link RumTimerDefinition} from the result set,
 * grouped by the output field of a query function.
 *
 */
public final class TimerFunctionSumAggregate extends RumDomainQuery.AggregateFunction {

    /**
     * Serial ID.
     */
    private static final long serialVersionUID = 1L;

    private RumDomainQuery.Function function;

    private RumTimerDefinition timerDefinition;

    /**
     * Constructor. Needs access to the aggregate function to know the groupby field
     * 
     * @param function
     *            the aggregate function providing the groupby field
     * @param timerDefinition
     *            the timer definition whose total is aggregated
     */
    public TimerFunctionSumAggregate(RumDomainQuery.Function function, RumTimerDefinition timerDefinition) {
        this.function = function;
        this.timerDefinition = timerDefinition;
        // getGroupbyField reads function, so function must be assigned first. Grouping by
        // timestampDate adds a TimestampSort on that column.
        if (getGroupbyField().equals(RumDomainQuery.ComputedFields.timestampDate)) {
            setCustomSort(new TimestampSort(getGroupbyField()));
        }
    }

    /**
     * Empty constructor used for deserialization
     */
    public TimerFunctionSumAggregate() {
        // used for deserialization
    }

    /**
     * {@inheritDoc} In this case the <em>class simple name</em> and the timer id are returned.
     */
    @Override
    public String getSignature() {

        List<String> params = new ArrayList<>();
        params.add(getClass().getSimpleName());
        // The function is not part of the signature: only the class name and timer id tell
        // instances apart.
        params.add("Timer:" + timerDefinition.id);
        return Joiner.on("|").skipNulls().join(params);
    }

    /**
     * Returns the output field of the aggregation function
     */
    @Override
    protected RumQueryColumn getGroupbyField() {
        return this.function.getOutputField();
    }

    /**
     * {@inheritDoc} In this case the summary total field of the timer definition is just summed, nothing special.
     */
    @Override
    protected RumResultRow aggregate(RumResultRow row, RumResultRow aggRow) {
        // With no interim row the aggregate row is passed through unchanged.
        if (row == null) {
            return aggRow;
        }

        aggregateSerialNumbers(row, aggRow, RumSummaryField.serialNumber);

        // use value rather than int value for the field to check for null
        Integer interimValue = (Integer) row.getValue(this.timerDefinition.summaryTotalField);
        // Both values must be Integer or null; any other stored type fails the cast.
        Integer resultValue = (Integer) aggRow.getValue(this.timerDefinition.summaryTotalField);
        // Both set: row gets the sum. Only aggRow set: its value is copied, so row null and aggRow
        // 7 gives 7. aggRow null: row keeps its own value.
        if (interimValue != null && resultValue != null) {
            int timerTotal = getFieldsIntSum(row, aggRow, this.timerDefinition.summaryTotalField);
            row.setValue(this.timerDefinition.summaryTotalField, timerTotal);
        } else if (resultValue != null) {
            int val = aggRow.getIntValue(this.timerDefinition.summaryTotalField);
            row.setValue(this.timerDefinition.summaryTotalField, val);
        }
        //if the result value is null, just return what we already have, otherwise set interim to result
        return row;
    }
}
