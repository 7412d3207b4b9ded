/*
 * Merges session summary rows by adding up to three histogram columns (a metric, an exclusion and
 * a divisor field) plus their serial numbers, without TimerAggregate's timer handling or
 * percentiles. The signature records which of these fields are set. IntColumnSort gives an
 * ascending integer order on one column.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSessionField;

import java.util.ArrayList;
import java.util.List;

public final class SessionMetricAggregate extends RumDomainQuery.AggregateFunction {
    private static final long serialVersionUID = 1L;
    protected RumDomainQuery query;
    private RumSessionField metricField;
    private RumSessionField excludeField;
    private RumSessionField divisorField;
    
    public SessionMetricAggregate(RumSessionField numerator, RumSessionField exclude, RumSessionField divisor) {
        this.metricField = numerator;
        this.excludeField = exclude;
        this.divisorField = divisor;
    }
    
    public SessionMetricAggregate() {
        super();
    }

    @Override
    public String getSignature() {
        List<String> sig = new ArrayList<String>();
        sig.add(getClass().getSimpleName());
        // For metric M and divisor D with no exclusion, the result is
        // 'SessionMetricAggregate|Metric:M|Divisor:D'; the metric field must be set, since name()
        // is called on it unconditionally.
        sig.add("Metric:" + this.metricField.name());
        if(this.excludeField != null){
            sig.add("Exclude:" + this.excludeField.name());
        }
        if(this.divisorField != null){
            sig.add("Divisor:" + this.divisorField.name());
        }

        return Joiner.on("|").skipNulls().join(sig); //join all sigs together
    }
    
    @Override
    protected void preProcess() {
        this.query = getQuery();
    }

    @Override
    protected RumResultRow aggregate(RumResultRow a, RumResultRow b) {
        // The first row of a group becomes the accumulator, and later rows are folded into it in
        // place.
        if (a == null) {
            return b;
        }
        
        aggregateSerialNumbers(a, b, RumSessionField.serialNumber);
        //sum the histogram arrays
        
        if(this.metricField != null){
            int[] breh  = (int[])b.getValue(this.metricField);
            // Each configured field on a is replaced by RumDomainQuery.getHistogramSum of a's and
            // b's histograms; fields left null are not touched.
            int[] hist = RumDomainQuery.getHistogramSum(a, b, this.metricField);
            a.setValue(this.metricField, hist);
        }
        
        if(this.divisorField != null){
            int[] breh  = (int[])b.getValue(this.divisorField);
            int[] hist = RumDomainQuery.getHistogramSum(a, b, this.divisorField);
            a.setValue(this.divisorField, hist);
        }
        
        if(this.excludeField != null){
            int[] breh  = (int[])b.getValue(this.excludeField);
            int[] hist = RumDomainQuery.getHistogramSum(a, b, this.excludeField);
            a.setValue(this.excludeField, hist);
        }
        
        return a;
    }

    public static final class IntColumnSort extends RumDomainQuery.CustomSort {
        private static final long serialVersionUID = 1L;

        public IntColumnSort(RumField... leadingColumns) {
            super(leadingColumns);
        }

        public IntColumnSort() {
            super();
        }

        @Override
        public int compare(RumResultRow arg0, RumResultRow arg1) {
            Integer avalue = (Integer)arg0.getValue(this.columns[0]);
            return avalue.compareTo((Integer)arg1.getValue(this.columns[0])); // ascending by the first column
        }
    }
}
