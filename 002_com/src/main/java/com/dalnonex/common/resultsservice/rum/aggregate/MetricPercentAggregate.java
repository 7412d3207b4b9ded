package com.dalnonex.common.resultsservice.rum.aggregate;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumMetricDefinition;
import com.dalnonex.common.resultsservice.rum.RumQueryColumn;
import com.dalnonex.common.resultsservice.rum.RumResultRow;

import java.util.ArrayList;
import java.util.List;

/**
 * This is for correctly aggregating records that return a null value and as a result should always be
 * aggregated to null.
 * 
 */
public final class MetricPercentAggregate extends RumDomainQuery.AggregateFunction {

    /**
     * The serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Array of fields to keep track of aggregated values
     */
    private RumField[] fields;

    /**
     * Whether or not to compute percentages
     */
    private boolean computePercent;

    /**
     * The field storing summed values
     */
    private RumField totalField;

    /**
     * The field storing percent values
     */
    private RumField percentField;

    /**
     * The field that the results are grouped by
     */
    private RumQueryColumn groupbyColumn;

    /**
     * The serial number field
     */
    private RumField serialNumberField;

    /**
     * The field for checking null values
     */
    private RumField nullCheckField;

    /**
     * The constructor that calculates the percentage metrics
     * 
     * @param metricField
     *            the field to compute percentage metrics from
     * @param groupbyColumn
     *            the column to group the results by
     * @param name
     *            a name associated to the aggregate function
     * @param computePercent
     *            whether or not to compute percentages
     * @param totalField
     *            the total computed from the metric field
     * @param percentField
     *            the percentge computed from the metric field
     * @param serialNumberField
     *            the serial number
     * @param nullCheckField
     *            the field used to check for null
     */
    public MetricPercentAggregate(RumField metricField, RumQueryColumn groupbyColumn, String name, boolean computePercent, RumField totalField, RumField percentField,
                                  RumField serialNumberField, RumField nullCheckField)
    {
        // A single metric field is wrapped in a one-element array so both constructors share the
        // rest.
        this(new RumField[] { metricField }, groupbyColumn, name, computePercent, totalField, percentField, serialNumberField, nullCheckField);
    }

    /**
     * The constructor that calculates the percentage metrics
     *
     * @param metricFields
     *            the fields to compute percentage metrics from
     * @param groupbyColumn
     *            the column to group the results by
     * @param name
     *            a name associated to the aggregate function
     * @param computePercent
     *            whether or not to compute percentages
     * @param totalField
     *            the total computed from the metric field
     * @param percentField
     *            the percentage computed from the metric field
     * @param serialNumberField
     *            the serial number
     * @param nullCheckField
     *            the field used to check for null
     */
    public MetricPercentAggregate(RumField[] metricFields, RumQueryColumn groupbyColumn, String name, boolean computePercent,
                                  RumField totalField, RumField percentField,
                                  RumField serialNumberField, RumField nullCheckField) {
        super(name);
        this.fields = metricFields;
        this.computePercent = computePercent;
        this.totalField = totalField;
        this.percentField = percentField;
        this.serialNumberField = serialNumberField;
        this.nullCheckField = nullCheckField;

        // A Function column is replaced by its output field, so grouping and the timestamp check
        // use the column the function produces.
        if (groupbyColumn instanceof RumDomainQuery.Function) {
            this.groupbyColumn = ((RumDomainQuery.Function) groupbyColumn).getOutputField();
        }
        else {
            this.groupbyColumn = groupbyColumn;
        }

        // groupbyColumn must not be null here. It is assigned above because getGroupbyField
        // returns it for the TimestampSort.
        if (this.groupbyColumn.equals(RumDomainQuery.ComputedFields.timestampDate)) {
            setCustomSort(new TimestampSort(getGroupbyField()));
        }
    }

    /**
     * Empty constructor used for deserialization
     */
    public MetricPercentAggregate() {
        // used for deserialization
    }

    /**
     * {@inheritDoc} In this case the <em>class simple name</em> and the percent field name are returned.
     */
    @Override
    public String getSignature() {

        List<String> params = new ArrayList<String>();
        params.add(getClass().getSimpleName());
        // Without a percent field the signature is the bare class name, shared by every such
        // instance.
        if (this.percentField != null) {
            params.add("Metric:" + this.percentField.name());
        }
        return Joiner.on("|").skipNulls().join(params);
    }

    /**
     * This is already the function's output field when a Function was given to the constructor.
     */
    @Override
    protected RumQueryColumn getGroupbyField() {
        return this.groupbyColumn;
    }

    /**
     * {@inheritDoc} In this case the metric fields and, when percentages are computed, the total field are summed.
     */
    @Override
    protected RumResultRow aggregate(RumResultRow row, RumResultRow aggRow) {

        // a null result aggregates to null
        if (aggRow != null && aggRow.isNull(this.nullCheckField)) {
            return null;
        }

        // This is checked after the null-check, so a nulled aggregate row stays null even when
        // there is no interim row.
        if (row == null) {
            return aggRow;
        }

        aggregateSerialNumbers(row, aggRow, this.serialNumberField);

        for(RumField field : this.fields) {
            // Each side is read through intValue and then widened to long; the sum is stored back
            // as a Long.
            Long interimFieldsValue = (long) RumDomainQuery.getIntTotalFromField(row, field).intValue();
            Long newFieldsValue = (long) RumDomainQuery.getIntTotalFromField(aggRow, field).intValue();
            row.setValue(field, interimFieldsValue + newFieldsValue);
        }
        // The total is carried only when percentages are requested and a total field exists;
        // otherwise the interim row keeps its own value.
        if (this.computePercent && this.totalField != null) {
            Long interimTotalValue = (long) RumDomainQuery.getIntTotalFromField(row, this.totalField).intValue();
            Long newTotalValue = (long) RumDomainQuery.getIntTotalFromField(aggRow, this.totalField).intValue();
            long total = interimTotalValue + newTotalValue;
            row.setValue(this.totalField, total);
        }

        return row;

    }

    @Override
    protected RumResultRow postProcessGroupRow(RumResultRow row, int index) {
        // This runs once per finished group. The summed count in percentField is replaced by its
        // percentage of totalField, so count 25 and total 200 go to getCustomMetricPercent(25,
        // 200).
        if (this.computePercent && this.totalField != null && this.percentField != null) {
            Object percentValue = row.getValue(this.percentField);
            Object totalValue = row.getValue(this.totalField);
            if (percentValue != null && totalValue != null) {
                long fieldTotals = RumDomainQuery.getIntTotalFromField(row, this.percentField).intValue();
                long total = RumDomainQuery.getIntTotalFromField(row, this.totalField).intValue();
                row.setValue(this.percentField, RumMetricDefinition.getCustomMetricPercent(fieldTotals, total));
            } else {
                // If either the count or the total is missing, the percent field becomes the
                // string "0.0" instead.
                row.setValue(this.percentField, "0.0");
            }
        }

        return row;
    }

}
