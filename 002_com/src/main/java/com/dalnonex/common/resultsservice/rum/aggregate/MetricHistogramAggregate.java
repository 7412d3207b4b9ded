package com.dalnonex.common.resultsservice.rum.aggregate;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumMetricDefinition;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSessionField;

import java.util.ArrayList;
import java.util.List;

/**
 * An aggregate function that correctly aggregates histograms of counts that accumulate and need to be aggregated over time. Besides standard histograms, this function also aggregates
 * the {@link RumMetricDefinition#sessionsMetricField} of each metric definition. Uses various fields:
 * <p/>
 * <ul>
 * <li>input/output {@link RumSessionField#sessionsHistogram}, {@link RumSessionField#bounceSessionsHistogram},
 * {@link RumSessionField#sessionsNoBouncesHistogram}, used to both input/aggregate and output/summarize their respective fields</li>
 * <li>input/output {@link RumMetricDefinition#sessionsMetricField} - used to input/aggregate and output/summarize fields that takes the form of
 * {@link RumMetricDefinition#sessionsMetricField}</li>
 * <li>input/output {@link RumSessionField#serialNumber} - used for uniqueness</li>
 * </ul>
 * 
 */
public final class MetricHistogramAggregate extends RumDomainQuery.AggregateFunction {

    /**
     * Serial ID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The field to be grouped by
     */
    RumField groupbyField = null;

    /**
     * The list of metric definitions associated to the query
     */
    List<RumMetricDefinition> metricDefinitions;

    /**
     * Constructor using the groupby field from the result fields and the list of metric definitions associated with the query
     * 
     * @param groupby
     *            the field used for grouping by
     * @param metricDefinitions
     *            the list of metric definitions associated with the query
     */
    public MetricHistogramAggregate(RumField groupby, List<RumMetricDefinition> metricDefinitions) {
        // The groupby field is used as given, with no Function unwrapping and no timestamp custom
        // sort.
        this.groupbyField = groupby;
        this.metricDefinitions = metricDefinitions;
    }

    /**
     * The empty constructor for serialization
     */
    public MetricHistogramAggregate() {
        // metricDefinitions stays null until deserialization fills it; getSignature and both row
        // methods iterate over it.
        super();
    }

    /**
     * Returns the signature of this aggregate function: the simple class name followed by the id of each metric definition.
     */
    @Override
    public String getSignature() {

        List<String> params = new ArrayList<String>();
        params.add(getClass().getSimpleName());
        // Metric ids follow list order, so reordering the definitions changes the signature.
        for(RumMetricDefinition metricDef : this.metricDefinitions) {
            params.add("Metric:" + metricDef.id);
        }
        return Joiner.on("|").skipNulls().join(params);
    }

    /**
     * {@inheritDoc} In this case {@link #groupbyField} is returned.
     */
    @Override
    protected RumField getGroupbyField() {
        return this.groupbyField;
    }

    /**
     * {@inheritDoc} In this case the {@link RumMetricDefinition#sessionsMetricField}, {@link RumSessionField#bounceSessionsHistogram},
     * {@link RumSessionField#sessionsNoBouncesHistogram},
     * and {@link RumSessionField#sessionsHistogram} fields are all arrays that are simply aggregated, nothing special. The order of the arrays gets preserved.
     */
    @Override
    protected RumResultRow aggregate(RumResultRow row, RumResultRow aggRow) {
        // With no interim row the aggregate row becomes the group row as is.
        if (row == null) {
            return aggRow;
        }
        // With no aggregate row the interim row is returned unchanged.
        if (aggRow != null) {

            aggregateSerialNumbers(row, aggRow, RumSessionField.serialNumber);

            // Each metric's array is merged on its own field, before the three shared histograms.
            for(int i = 0; i < this.metricDefinitions.size(); i++) {
                RumMetricDefinition metricDef = this.metricDefinitions.get(i);
                int[] sessionForMetricHistogram = RumDomainQuery.getHistogramSum(row, aggRow, metricDef.sessionsMetricField);
                row.setValue(metricDef.sessionsMetricField, sessionForMetricHistogram);
            }

            int[] sessionsHistogram = RumDomainQuery.getHistogramSum(row, aggRow, RumSessionField.sessionsHistogram);
            int[] bounceSessionsHistogram = RumDomainQuery.getHistogramSum(row, aggRow, RumSessionField.bounceSessionsHistogram);
            int[] sessionsNoBouncesHistogram = RumDomainQuery.getHistogramSum(row, aggRow, RumSessionField.sessionsNoBouncesHistogram);

            // All fields remain arrays until postProcessGroupRow replaces them with totals.
            row.setValue(RumSessionField.sessionsHistogram, sessionsHistogram);
            row.setValue(RumSessionField.bounceSessionsHistogram, bounceSessionsHistogram);
            row.setValue(RumSessionField.sessionsNoBouncesHistogram, sessionsNoBouncesHistogram);

        }

        return row;
    }

    /**
     * {@inheritDoc} In this case the each of the included metric field arrays are just totaled. Specifically this method:
     * 
     * <ul>
     * <li>Sums up the values in each of the <em>metric fields</em> (the list of {@link #metricDefinitions} and sets it in the current row (setValue)</li>
     * <li>Sums up the values in the pre-adjusted <em>sessionsHistogram</em> value array and sets it in the current row (setValue)</li>
     * <li>Sums up the values in the pre-adjusted <em>bounceSessionsHistogram</em> value array and sets it in the current row (setValue)</li>
     * <li>Sums up the values in the pre-adjusted <em>sessionsNoBouncesHistogram</em> value array and sets it in the current row (setValue)</li>
     * </ul>
     */
    @Override
    protected RumResultRow postProcessGroupRow(RumResultRow row, int groupByIndex) {

        // A null group row is passed through.
        if (row == null) {
            return null;
        }

        // Each metric array becomes its int total, so [1, 4, 0] becomes 5. The field then holds an
        // Integer, so a row must be post-processed once and not aggregated again.
        for(int i = 0; i < this.metricDefinitions.size(); i++) {
            RumMetricDefinition metricDef = this.metricDefinitions.get(i);
            int sessionForMetricHistogram = RumDomainQuery.getHistogramSumTotal(row, metricDef.sessionsMetricField);
            row.setValue(metricDef.sessionsMetricField, sessionForMetricHistogram);
        }

        // The shared histograms are totalled the same way, from the arrays built during
        // aggregation.
        int sessionsHistogram = RumDomainQuery.getHistogramSumTotal(row, RumSessionField.sessionsHistogram);
        int bounceSessionsHistogram = RumDomainQuery.getHistogramSumTotal(row, RumSessionField.bounceSessionsHistogram);
        int sessionsNoBouncesHistogram = RumDomainQuery.getHistogramSumTotal(row, RumSessionField.sessionsNoBouncesHistogram);
        row.setValue(RumSessionField.sessionsHistogram, sessionsHistogram);
        row.setValue(RumSessionField.bounceSessionsHistogram, bounceSessionsHistogram);
        row.setValue(RumSessionField.sessionsNoBouncesHistogram, sessionsNoBouncesHistogram);

        return row;
    }
}
