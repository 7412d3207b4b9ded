/*
 * Sums long-valued fields across records grouped by a dimension and can turn a numerator and
 * denominator pair into a percentage. merge folds each later record into the first of its group.
 * It merges buckets by sumKey, sums every key and, when ratios are enabled, sums the numerator
 * too. postProcess then replaces the denominator field with Metric2.percentOf of the two sums, or
 * with the string 0.0 when either sum is missing.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.Metric2;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery;

public final class LongSumRatio extends RumAggregationQuery.Aggregator {
    private static final long serialVersionUID = 1L;
    private Attribute2[] keys;
    private Attribute2 numerator;
    private Attribute2 denominator;
    private FieldKey dimension;
    private boolean ratioEnabled;
    private Attribute2 sumKey;


    public LongSumRatio(Attribute2 key, FieldKey dimension, String domainName, boolean ratioEnabled, Attribute2 numerator, Attribute2 denominator, Attribute2 sumKey) {
        // A single key is wrapped in a one-element array so both constructors share one path.
        this( new Attribute2[] { key }, dimension, domainName, ratioEnabled, numerator, denominator, sumKey );
    }

    public LongSumRatio(Attribute2[] key, FieldKey dimension, String domainName, boolean ratioEnabled, Attribute2 numerator, Attribute2 denominator, Attribute2 sumKey) {
        super(domainName);
        this.keys = key;
        this.ratioEnabled = ratioEnabled;
        this.numerator = numerator;
        this.denominator = denominator;
        this.sumKey = sumKey;
        // A query function is unwrapped to its column, so grouping and the day check below use the
        // plain column rather than the function.
        if(dimension instanceof RumAggregationQuery.QueryFunction){
            this.dimension = ((RumAggregationQuery.QueryFunction) dimension).getColumn();
        } else {
            this.dimension = dimension;
        }
        if(this.dimension.equals(RumAggregationQuery.ResultMetric.day)){
            this.setSortComparator(new DayComparator());
        }
    }

    public LongSumRatio() {

    }

    @Override
    protected FieldKey getGroupingColumn() {
        return dimension;
    }

    @Override
    protected RecordMap merge(RecordMap record1, RecordMap record2) {
        if(record1 == null) {
            return record2;
        }
        mergeBuckets(record1, record2, sumKey);
        for (Attribute2 key : keys) {
            Object value1 = record1.getField(key);
            Object value2 = record2.getField(key);
            // Missing values count as zero and any Number is widened to long, so an Integer 3 and
            // a Long 4 give 7.
            long sum = ( value1 == null ? 0 : ((Number)value1).longValue() ) + ( value2 == null ? 0 : ((Number)value2).longValue() );
            record1.setField(key, sum);
        }
        // The numerator is summed here only when ratios are on. The denominator gets a sum only if
        // it is one of keys.
        if(this.ratioEnabled && this.numerator != null) {
            Object value1 = record1.getField(this.numerator);
            Object value2 = record2.getField(this.numerator);
            long temp1 = (value1 == null ? 0 : ((Number)value1).longValue());
            long temp2 = (value2 == null ? 0 : ((Number)value2).longValue());
            long sum = temp1 + temp2;
            record1.setField(this.numerator, sum);
        }
        return record1;
    }

    @Override
    protected RecordMap postProcess(RecordMap records, int value) {
        // Without ratios, or without both fields configured, rows are returned with their sums
        // unchanged.
        if(!this.ratioEnabled){
            return records;
        }

        if (this.numerator == null || this.denominator == null) {
            return records;
        }

        Object dVal = records.getField(denominator);
        Object nVal = records.getField(this.numerator);

        // The computed ratio replaces the denominator's value
        if( dVal != null && nVal != null ) {
            long sum_denom = ((Number)dVal).longValue();
            long sum_numerator = ((Number)nVal).longValue();
            records.setField(denominator, Metric2.percentOf(sum_denom, sum_numerator));
        } else {
            records.setField(this.denominator, "0.0");
        }
        return records;
    }
}
