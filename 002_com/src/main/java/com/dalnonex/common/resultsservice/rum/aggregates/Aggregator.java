/*
 * Base for the aggregators that fold records into one record per group and then derive timer
 * statistics from them. merge receives the running target and each incoming source record. The
 * first source becomes the target, and later ones are combined column by column: totals,
 * histograms, sums and squared sums are added, and min and max are widened. postProcess then
 * writes a percentage of the overall count, where a count column and result metric are configured,
 * plus a median, 95th and 98th percentile for each timer column. totalCount is shared across all
 * merges and cleared only in end(), so percentages rely on merging before post-processing.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.Percentiles;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.ResultMetric;
import com.dalnonex.common.resultsservice.rum.RumMetricColumn;
import com.dalnonex.common.resultsservice.rum.TimerType;

import java.util.Arrays;
import java.util.List;

public abstract class Aggregator extends com.dalnonex.common.resultsservice.rum.RumAggregationQuery.Aggregator {
	
    private static final long serialVersionUID = 1L;
    
	// Base class for aggregators which sum timer columns and compute their stats
	protected String domainName;
    /**
     * Set to the serial number column by the full constructor; passed to mergeBuckets on every
     * merge.
     */
    protected Attribute2 keyField;
    protected ResultMetric percentMetric;
    protected Attribute2 countField;
    /**
     * Sum of countField over every source merged since the last end(); it is the denominator of
     * the percentage in postProcess.
     */
    protected int totalCount = 0;
    protected RumAggregationQuery owningQuery;
    protected int[] buckets;
    
    // list of timer columns to cum and compute stats on
    protected List<TimerType> columns;

    public Aggregator(TimerType column, String domainName) {
    	// A single column is wrapped in a one-element list; no percentage is computed, because
    	// countField and percentMetric stay null.
    	this(Arrays.asList(column), domainName, null, null);
    }
    public Aggregator(TimerType column, String domainName, ResultMetric percentMetric, Attribute2 countField) {
    	this(Arrays.asList(column), domainName, percentMetric, countField);
    }
    public Aggregator(List<TimerType> columns, String domainName) {
        this(columns, domainName, null, null);
    }
    
    public Aggregator(List<TimerType> columns, String domainName, ResultMetric percentMetric, Attribute2 countField) {
    	this.columns = columns;
        this.domainName = domainName;
        this.keyField = RumMetricColumn.serialNumber;
        this.percentMetric = percentMetric;
        this.countField = countField;
    }

    public Aggregator() {
    	
    }
    
    /**
     * Clears the running count so that the next run's percentages start from zero.
     */
    @Override
    public void end() {
    	totalCount = 0;
    }

    @Override
    protected void begin() {
        this.owningQuery = this.getOwningQuery();
    }
    
    /**
     * Writes nothing when source has no total. When target has no total, source's values are
     * copied over. Otherwise totals, histograms, sums and squared sums are added, and min and max
     * are widened.
     */
    private static RecordMap mergeColumn(TimerType column, RecordMap target, RecordMap source) {
        // first determine if we should treat the record as a source or target
       Integer targetTotal = (Integer)target.get(column.totalStats);
       if ((Integer)source.get(column.totalStats) != null) {
           // if source and target are both populated, perform the merge of the values
           int total = source.getInt(column.totalStats);
           int buckets[] = (int[])source.get(column.histogramStats);
           long sum = source.getLong(column.sumStats);
           long sumsq = source.getLong(column.sumSqStats);
           int min = source.getInt(column.minStats);
           int max = source.getInt(column.maxStats);
           if (targetTotal != null) {
               total += target.getInt(column.totalStats);
               buckets = sumIntArrays(target, source, column.histogramStats);
               sum = target.getLong(column.sumStats) + source.getLong(column.sumStats);
               sumsq += target.getLong(column.sumSqStats);
               min = Math.min(target.getInt(column.minStats), min);
               max = Math.max(target.getInt(column.maxStats), max);
           }
           target.put(column.totalStats, total);
           target.put(column.histogramStats, buckets);
           target.put(column.sumStats, sum);
           target.put(column.sumSqStats, sumsq);
           target.put(column.minStats, min);
           target.put(column.maxStats, max);
       }
       return target;
    }
    
    @Override
    protected RecordMap merge(RecordMap target, RecordMap source) {
        // Counted before the null-target check, so the first record of a group is included in
        // totalCount.
        if (countField != null && source != null)
            totalCount += source.getInt(countField);
        // The first source of a group becomes the target as is.
        if (target == null) 
    		return source;
    	mergeBuckets(target, source, keyField);
    	for(TimerType column: columns)	
    		mergeColumn(column, target, source);
        return target;
    }
        
    @Override
    protected RecordMap postProcess(RecordMap target, int count) {
    	
    	// see if we have to compute percentage complete for this
        if (null != countField && null != this.percentMetric) {
            if (0 == totalCount) {
                target.put(this.percentMetric, "0.0");
            } else {
                Integer fieldCount = target.getInt(countField);
                if (null == fieldCount || 0 == fieldCount)
                    target.put(this.percentMetric, "0.0");
                else {
                    float percent = 100.0f * fieldCount / totalCount;
                    target.put(this.percentMetric, Float.toString(percent));
                }
            }
        }
        
    	// now do it for every set of columns we are compute stats on
    	for (TimerType column : columns) {
    		Integer columnTotal = (Integer)target.get(column.totalStats);
    		// Columns that were never merged with a total are skipped and get no percentile keys.
    		if (columnTotal == null) continue;
    		
    		int min = target.getInt(column.minStats);
    		int max = target.getInt(column.maxStats);        
    		int[] countBuckets = (int[])target.get(column.histogramStats);

    		
    		int median = 0;
    		int p95 = 0;
    		int p98 = 0;
    		// Without a histogram, all three percentiles are written as 0.
    		if(countBuckets != null) {
    			median = Percentiles.getPercentileFromCounts(getName2(), 50, countBuckets, columnTotal,  min, max);
    			p95 = Percentiles.getPercentileFromCounts(getName2(), 95, countBuckets, columnTotal,  min, max);
    			p98 = Percentiles.getPercentileFromCounts(getName2(), 98, countBuckets, columnTotal,  min, max);
    		}
    		target.put(column.medianMetric, median);
    		target.put(column.p95Metric, p95);
    		target.put(column.p98Metric, p98);
    	}
        return target;
    }
    
    /**
     * Orders records by the first sort column descending, then by the
     * second sort column ascending.
     */
    public final static class KeyComparator extends com.dalnonex.common.resultsservice.rum.RumAggregationQuery.BucketComparator {
        
        private static final long serialVersionUID = 1L;

        public KeyComparator(Attribute2... statsKeyFields) {
            super(statsKeyFields);
        }
        
        public KeyComparator() {
        	super();
        }
        
        @Override
        public int compare(RecordMap left, RecordMap right) {
            // first compare the buckets
            Integer leftBucket = (Integer)left.get(sortColumns[0]);
            // Right is compared to left, so higher first-column values sort first; with 7 and 5,
            // 7.compareTo(5) is positive, so the record holding 5 goes after.
            int cmp = ((Integer)right.get(sortColumns[0])).compareTo(leftBucket);
            if (0 == cmp) {
                // buckets are equal so compare the serial numbers (ascending)
                cmp = ((String)left.get(sortColumns[1])).compareTo((String)right.get(sortColumns[1]));
            }
            return cmp;
        }
    }
}
