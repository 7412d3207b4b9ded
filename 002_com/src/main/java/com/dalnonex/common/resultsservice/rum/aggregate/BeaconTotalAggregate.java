package com.dalnonex.common.resultsservice.rum.aggregate;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.Cursor;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.functions.TimeGroupFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * An aggregate function that aggregates rows into an <em>overall_beacon_total</em> computed field. The {@link BeaconTotalAggregate} uses various fields:
 * 
 * <ul>
 * <li>input {@link RumSummaryField#serialNumber} - used for uniqueness</li>
 * <li>output {@link RumSummaryField#serialNumber} - used for uniqueness</li>
 * <li>input {@link RumSummaryField#beaconTotal} - used to compute values</li>
 * <li>output {@link RumSummaryField#beaconTotal} - used to for stored final values</li>
 * <li><em>overall_beacon_total</em> - only available in a computed field id</li>
 * </ul>
 * 
 * 
 */
public class BeaconTotalAggregate extends RumDomainQuery.AggregateFunction {

    /* SVUID for serialization */
    private static final long serialVersionUID = 1L;

    /* The cursor of the request */
    private Cursor cursor;

    /* Aggregate counter for the request */
    private int beaconSum;

    /* The function this aggregate object was created on (if available */
    private TimeGroupFunction function;

    /**
     * Construct an aggregate object for this function.
     *
     * @param func The aggregate function that this aggregate is being created on.
     * @param cursor The cursor of the request.
     */
    public BeaconTotalAggregate(TimeGroupFunction func, Cursor cursor) {
        this.cursor = cursor;
        this.function = func;
        // beaconSum runs across every group aggregated by this instance and is cleared only by
        // reset.
        this.beaconSum = 0;
    }

    /**
     * Empty constructor used for deserialization
     */
    public BeaconTotalAggregate() {
        // used for deserialization
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dalnonex.common.resultsservice.rum.RumDomainQuery.AggregateFunction#reset()
     */
    @Override
    public void reset() {
        this.beaconSum = 0;
    }

    /**
     * Returns the signature of this aggregate function. For this object, it is the simple class name.
     */
    @Override
    public String getSignature() {
        List<String> params = new ArrayList<String>();
        params.add(getClass().getSimpleName());
        return Joiner.on("|").skipNulls().join(params);
    }

    /**
     * Returns the groupby field of the aggregate function.
     */
    @Override
    protected RumQueryColumn getGroupbyField() {
        // function must be set; the empty constructor leaves it null until deserialization.
        return this.function.getOutputField();
    }

    /**
     * Simply aggregates the _serial and beacon total fields.
     */
    @Override
    protected RumResultRow aggregate(RumResultRow row, RumResultRow aggRow) {

        if (row == null) {
            // The first row of a group counts toward beaconSum too.
            if (aggRow != null) {
                this.beaconSum += aggRow.getIntValue(RumSummaryField.beaconTotal);
            }
            return aggRow;
        }

        // With no aggregate row the interim row is returned unchanged and nothing is counted.
        if (aggRow != null) {
            // update serial
            aggregateSerialNumbers(row, aggRow, RumSummaryField.serialNumber);

            // The incoming total is added both to the group row and to beaconSum: row 3 and aggRow
            // 4 give 7, and beaconSum grows by 4. A row passed through above, when row is null,
            // has added its own total to beaconSum.
            int sum = row.getIntValue(RumSummaryField.beaconTotal);
            int add = aggRow.getIntValue(RumSummaryField.beaconTotal);
            this.beaconSum += add;
            row.setValue(RumSummaryField.beaconTotal, sum + add);
        }

        return row;
    }

    @Override
    protected RumResultRow postProcessGroupRow(RumResultRow row, int groupByIndex) {
        if (row != null) {
            // Every group row gets the same instance-wide beaconSum, not a per-group value.
            row.setValue(RumDomainQuery.ComputedFields.overall_beacon_total, this.beaconSum);
        }
        return row;
    }

}
