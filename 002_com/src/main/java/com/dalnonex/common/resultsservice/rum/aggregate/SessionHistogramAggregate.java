package com.dalnonex.common.resultsservice.rum.aggregate;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.Cursor;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumMetricDefinition;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSessionField;
import com.dalnonex.common.resultsservice.rum.functions.TimeGroupFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An aggregate function that correctly aggregates {@link RumSessionField#sessionsHistogram} related arrays of values. This aggregate is useful for displaying histograms of counts that
 * accumulate and need to be aggregated over time. Besides {@link RumSessionField#sessionsHistogram}, this function also aggregates the
 * {@link RumMetricDefinition#sessionsMetricField} of each metric definition. The {@link SessionHistogramAggregate} uses various fields:
 * 
 * <ul>
 * <li>input/output {@link RumSessionField#sessionsHistogram} - used to both input/aggregate and output/summarize {@link RumSessionField#sessionsHistogram} fields</li>
 * <li>input/output {@link RumMetricDefinition#sessionsMetricField} - used to input/aggregate and output/summarize fields that takes the form of
 * {@link RumMetricDefinition#sessionsMetricField}</li>
 * </ul>
 * 
 * 
 */
public class SessionHistogramAggregate extends RumDomainQuery.AggregateFunction {

    /* SVUID for serialization */
    private static final long serialVersionUID = 1L;

    /* The RUM metric definitions of the query */
    private List<RumMetricDefinition> metricDefinitions;

    /* The function this aggregate object was created on (if available */
    private TimeGroupFunction function;

    /* The cursor used to strip out rows already returned */
    private Cursor cursor;

    /* Aggregate counters for the request */
    private int[] sessionsSums;

    /**
     * Construct an aggregate object for this function.
     *
     * @param func The aggregate function that this aggregate is being created on.
     * @param metricDefinitions The list RUM metric definitions for the query
     * @param cursor The cursor whose serial number is used to strip out rows that were already returned.
     */
    public SessionHistogramAggregate(TimeGroupFunction func, ArrayList<RumMetricDefinition> metricDefinitions, Cursor cursor) {
        this.metricDefinitions = metricDefinitions;
        this.cursor = cursor;
        this.function = func;
        // There is one running sum per metric definition, at the same index as in
        // metricDefinitions; an empty list gives an empty array.
        this.sessionsSums = new int[metricDefinitions.size()];
    }

    /**
     * Empty constructor used for deserialization
     */
    public SessionHistogramAggregate() {
        // used for deserialization
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.dalnonex.common.resultsservice.rum.RumDomainQuery.AggregateFunction#reset()
     */
    @Override
    public void reset() {
        // This zeroes the sums but keeps the array length, so the metric list must not change
        // between resets.
        Arrays.fill(this.sessionsSums, 0);
    }

    /**
     * Returns the signature of this aggregate function: the simple class name followed by the id of each metric definition.
     */
    @Override
    public String getSignature() {
        List<String> params = new ArrayList<String>();
        params.add(getClass().getSimpleName());
        for(RumMetricDefinition metricDef : this.metricDefinitions) {
            // Metric ids are appended in list order, so the same metrics in another order give
            // another signature.
            params.add("Metric:" + metricDef.id);
        }
        return Joiner.on("|").skipNulls().join(params);
    }

    /**
     * Returns the groupby field of the aggregate function.
     */
    @Override
    protected RumQueryColumn getGroupbyField() {
        return this.function.getOutputField();
    }

    /**
     * Aggregates both the {@link RumSessionField#sessionsHistogram} and {@link RumMetricDefinition#sessionsMetricField} fields into the aggregate row.
     */
    @Override
    protected RumResultRow aggregate(RumResultRow row, RumResultRow aggRow) {

        // no row yet: only count the incoming row toward the overall totals
        if (row == null) {
            if (aggRow != null) {
                for(int i = 0; i < this.metricDefinitions.size(); i++) {
                    RumSessionField metricField = this.metricDefinitions.get(i).sessionsMetricField;
                    this.sessionsSums[i] += RumDomainQuery.getHistogramSumTotal(aggRow, metricField);
                }
            }
            // The incoming row starts the group as is; its histograms are not merged with
            // anything.
            return aggRow;
        }

        // With no aggregate row the interim row is returned unchanged and no sums move.
        if (aggRow != null) {

            // update serial
            aggregateSerialNumbers(row, aggRow, RumSessionField.serialNumber);

            // roll up sessionsHistogram field
            int[] sessionsHistogram = RumDomainQuery.getHistogramSum(row, aggRow, RumSessionField.sessionsHistogram);
            row.setValue(RumSessionField.sessionsHistogram, sessionsHistogram);

            for(int i = 0; i < this.metricDefinitions.size(); i++) {
                RumSessionField metricField = this.metricDefinitions.get(i).sessionsMetricField;

                // roll up all other fields that use summing
                int[] metricSums = RumDomainQuery.getHistogramSum(row, aggRow, metricField);
                row.setValue(metricField, metricSums);
                // Only aggRow is counted here. Together with the branch above, each incoming row
                // adds to sessionsSums exactly once.
                this.sessionsSums[i] += RumDomainQuery.getHistogramSumTotal(aggRow, metricField);
            }

        }

        return row;
    }

    /**
     * At the end of the filter function, compute the total number of sessions and accompanying session metrics set the metrics overall values.
     */
    @Override
    protected RumResultRow postProcessGroupRow(RumResultRow row, int groupByIndex) {

        if (row != null) {

            // compute sum of sessionsHistogram and set into row
            int sessionsHistogramSessions = RumDomainQuery.getHistogramSumTotal(row, RumSessionField.sessionsHistogram);
            // From here on sessionsHistogram holds an int total, not an array, so the row must not
            // be aggregated again.
            row.setValue(RumSessionField.sessionsHistogram, sessionsHistogramSessions);

            // Each metric array is replaced by its group total. computedOverallMetricField gets
            // the instance-wide sum, which is the same on every group row.
            for(int i = 0; i < this.metricDefinitions.size(); i++) {
                RumMetricDefinition metricDef = this.metricDefinitions.get(i);
                RumSessionField metricField = metricDef.sessionsMetricField;
                // compute sum of metricField and set into row
                int metricSessions = RumDomainQuery.getHistogramSumTotal(row, metricField);
                row.setValue(metricField, metricSessions);

                // set the overall total of the metric
                row.setValue(metricDef.computedOverallMetricField, this.sessionsSums[i]);
            }

        }

        // This filter is applied after the row is filled in. A cursor without a serial number
        // drops every row; otherwise rows whose modified transaction id is at or below the serial
        // are dropped, so serial "120" drops 120 and keeps 121. The serial must parse as a long.
        if (row != null && this.cursor != null && this.cursor.toString() != null) {
            // strip out rows that were previously included in the cursor
            if (this.cursor.getSerialNumber() == null || row.getModifiedTransactionId() <= Long.parseLong(this.cursor.getSerialNumber())) {
                return null;
            }
        }

        return row;

    }
}
