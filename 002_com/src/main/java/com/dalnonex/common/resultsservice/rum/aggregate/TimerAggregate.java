/*
 * Folds the rows of a group pairwise in aggregate, merging each timer's count, histogram, sum, sum
 * of squares, min and max into the first row. postProcessGroupRow then adds an optional
 * share-of-total percentage and per-timer percentile columns. The total behind the percentage is a
 * single field that aggregate fills and reset clears, and postProcessGroupRow reads whatever it
 * holds at that moment. Subclasses choose the grouping column through getGroupbyField and may
 * replace or extend the post-processing.
 */
package com.dalnonex.common.resultsservice.rum.aggregate;

import com.google.common.base.Joiner;
import com.dalnonex.common.resultsservice.rum.RumBucketUtilityBelt;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.rum.RumResultRow;
import com.dalnonex.common.resultsservice.rum.RumSummaryField;
import com.dalnonex.common.resultsservice.rum.RumTimerDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

abstract public class TimerAggregate extends RumDomainQuery.AggregateFunction {
    private static final long serialVersionUID = 1L;
    protected String label;
    protected RumField serialField;
    protected RumDomainQuery.ComputedFields computedFields;
    
    protected RumField valueField;
    /**
     * One running sum for the whole aggregate, not per group: every row passed to aggregate as b
     * adds its valueField value until reset.
     */
    protected int total = 0;
    /**
     * Default for the no-arg constructor; the chained constructors that take no percentile also
     * pass 50.
     */
    protected int percentile = 50;
    protected RumDomainQuery query;
    protected int[] histogram;
    protected List<RumTimerDefinition> timers;
    
    /**
     * Arrays.asList wraps the single timer in a fixed-size list, and no percentage column or value
     * field is set.
     */
    public TimerAggregate(RumTimerDefinition timer, String label) {
        this(Arrays.asList(timer), label, null, null);
    }
    
    public TimerAggregate(RumTimerDefinition timer, String label, RumDomainQuery.ComputedFields computedFields, RumField valueField, int percentile) {
        this(Arrays.asList(timer), label, computedFields, valueField, percentile);
    }
    
    public TimerAggregate(List<RumTimerDefinition> timers, String label) {
        this(timers, label, null, null);
    }
    
    /**
     * @param timers the timer definitions to aggregate.
     * @param label label of this aggregate.
     * @param computedFields A ComputedFields column to attach a computation on, or null to leave it without a computation.
     * @param valueField What field to get the value from for the computation, or null if there's none.
     */
    public TimerAggregate(List<RumTimerDefinition> timers, String label, RumDomainQuery.ComputedFields computedFields, RumField valueField) {
        this(timers, label, computedFields, valueField,50);
    }
    
    public TimerAggregate(List<RumTimerDefinition> timers, String label, RumDomainQuery.ComputedFields computedFields, RumField valueField, int percentile) {
        this.timers = timers;
        this.label = label;
        // Built this way, serial numbers are always merged through RumSummaryField.serialNumber;
        // the no-arg constructor leaves this field and timers null.
        this.serialField = RumSummaryField.serialNumber;
        
        this.computedFields = computedFields;
        this.valueField = valueField;
        this.percentile = percentile;
    }
    
    public TimerAggregate() {
        super();
    }
    
    public void setPercentile(int percentile){
    	this.percentile = percentile;
    }
    
    /**
     * Only the running total is cleared; timers, query and the other settings stay as they are.
     */
    @Override
    public void reset() {
        this.total = 0;
    }
    
    @Override
    public String getSignature() {
        List<String> sig = new ArrayList<String>();
        sig.add(getClass().getSimpleName());
        for (RumTimerDefinition timer : this.timers) {
            sig.add("Timer:" + timer.id);
        }
        sig.add("Percentile:" + percentile);

        return Joiner.on("|").skipNulls().join(sig); //join all sigs together
    }
    
    @Override
    protected void preProcess() {
        this.query = getQuery();
    }

    /**
     * Merges b's summary columns for one timer into a in place and returns a; if b has no count
     * for this timer, a is left unchanged.
     */
    private static RumResultRow mergeRows(RumTimerDefinition timer, RumResultRow a, RumResultRow b) {
        Integer avalue = (Integer)a.getValue(timer.summaryTotalField);
        if ((Integer)b.getValue(timer.summaryTotalField) == null) {
            return a;
        }
        
        int count = b.getIntValue(timer.summaryTotalField);
        int[] hist = (int[]) b.getValue(timer.summaryHistogramField);
        long sum = b.getLongValue(timer.summarySumField);
        long sumsq = b.getLongValue(timer.summarySumSquaresField);
        int min = b.getIntValue(timer.summaryMinField);
        int max = b.getIntValue(timer.summaryMaxField);
        
        // When a already has data, the two are combined: counts 3 and 2, mins 120 and 80, and
        // maxes 900 and 400 give count 5, min 80 and max 900, with histograms combined by
        // getHistogramSum and sums and sums of squares added. Otherwise a takes b's values,
        // including b's histogram array.
        if (avalue != null) {
            count += a.getIntValue(timer.summaryTotalField);
            hist = RumDomainQuery.getHistogramSum(a, b, timer.summaryHistogramField);
            sum = a.getLongValue(timer.summarySumField) + b.getLongValue(timer.summarySumField); 
            sumsq += a.getLongValue(timer.summarySumSquaresField);
            min = Math.min(a.getIntValue(timer.summaryMinField), min);
            max = Math.max(a.getIntValue(timer.summaryMaxField), max);
        }
        
        a.setValue(timer.summaryTotalField, count);
        a.setValue(timer.summaryHistogramField, hist);
        a.setValue(timer.summarySumField, sum);
        a.setValue(timer.summarySumSquaresField, sumsq);
        a.setValue(timer.summaryMinField, min);
        a.setValue(timer.summaryMaxField, max);
        return a;
    }

    @Override
    protected RumResultRow aggregate(RumResultRow a, RumResultRow b) {
        // The total is taken before the null check, so the group's first row, which is returned as
        // it is, still counts.
        if (valueField != null && b != null) {
            this.total += b.getIntValue(valueField);
            
        }
        if (a == null) {
            return b;
        }
        
        aggregateSerialNumbers(a, b, this.serialField);
        
        // a is the accumulator and changes in place, which is why mergeRows' return value can be
        // ignored.
        for (RumTimerDefinition timer : this.timers) {
            mergeRows(timer, a, b);                
        }
        
        return a;
    }

    @Override
    protected RumResultRow postProcessGroupRow(RumResultRow row, int num) {
        
        // if a value column was passed in, store its share of the total as a percentage
        if (this.valueField != null && this.computedFields != null) {
            
        	// With total 200 and a row value of 50 the column gets "25.0"; a zero total or a zero
        	// row value gives "0.0", which also avoids dividing by zero.
        	if(this.total == 0){
        		row.setValue(computedFields, "0.0");
        	}
        	else{
	            Integer avalue = (Integer)row.getIntValue(valueField);
	            
	            if (avalue == null || avalue == 0) {
	                row.setValue(computedFields, "0.0");
	            }
	            else {
	                float percent = 100.0F * avalue / this.total;
	                row.setValue(computedFields, Float.toString(percent));
	            }
        	}
        }
        
        // calculate the medians
        for (RumTimerDefinition timer : this.timers) {
            Integer count = (Integer)row.getValue(timer.summaryTotalField);
            // Only a missing count skips a timer; the percentiles go to each timer's own computed
            // columns, so several timers on one row do not overwrite each other.
            if (count == null) {
                continue;
            }
            
            int min = row.getIntValue(timer.summaryMinField);
            int max = row.getIntValue(timer.summaryMaxField);
            int[] hist = (int[]) row.getValue(timer.summaryHistogramField);
            int median = 0;
            int p95 = 0;
            int p98 = 0;
            // Without a histogram, all three percentiles stay 0.
            if (hist != null) {
                median = RumBucketUtilityBelt.getFastPercentile(this.getDomainSuffixId(), percentile, hist, count, min, max);
                p95 = RumBucketUtilityBelt.getFastPercentile(this.getDomainSuffixId(), 95.0F, hist, count, min, max);
                p98 = RumBucketUtilityBelt.getFastPercentile(this.getDomainSuffixId(), 98.0F, hist, count, min, max);
            }
            row.setValue(timer.computedMedianField, median);
            row.setValue(timer.computedP95Field, p95);
            row.setValue(timer.computedP98Field, p98);
        }

        return row;
    }

    /**
     * Orders rows by the first leading column as Integer, largest first, then by the second as
     * String, ascending.
     */
    public static final class TimerRowSort extends RumDomainQuery.CustomSort {
        private static final long serialVersionUID = 1L;

        public TimerRowSort(RumField... leadingColumns) {
            super(leadingColumns);
        }

        public TimerRowSort() {
            super();
        }

        @Override
        public int compare(RumResultRow arg0, RumResultRow arg1) {
            Integer avalue = (Integer)arg0.getValue(this.columns[0]);
            int value = ((Integer)arg1.getValue(this.columns[0])).compareTo(avalue); // reverse sort on the first column
            if (value != 0) {
                return value;
            }
            
            try {
                return ((String)arg0.getValue(this.columns[1])).compareTo((String)arg1.getValue(this.columns[1])); // then by the second column
            }
            catch (NullPointerException e) {
                return 0;
            }
        }
    }
}
