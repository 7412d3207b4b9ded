/*
 * Aggregates one timer column per group of the query function's column and, after the base
 * statistics, adds the column's histogram as a compact string. encodeBuckets and decodeBuckets
 * convert between a per-bucket count array and that string, using the bucket bounds from
 * Percentiles.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.Percentiles;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.QueryFunction;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery.ResultMetric;
import com.dalnonex.common.resultsservice.rum.TimerType;

public final class BucketsAggregator extends Aggregator {
	
	/**
	 * Separates encoded buckets; FIELD_SEPARATOR separates the low bound, upper bound and count
	 * within one bucket.
	 */
	public static final String BUCKET_SEPARATOR = "!";
	public static final String FIELD_SEPARATOR = "&";
    private static final long serialVersionUID = 1L;

	protected RumAggregationQuery query;
	protected QueryFunction function;
	TimerType column;
	
    /**
     * Empty Constructor
     */
    public BucketsAggregator() {
        super();
    }

    public BucketsAggregator(QueryFunction function, TimerType column,
						  String domainName) {
    	super(column, domainName);
    	this.column = column;
    	this.function = function;
    }
    
    @Override
	protected FieldKey getGroupingColumn() {
		return this.function.getColumn();
	}
    
    /**
     * Keeps the owning query in query; the base begin() is not called from here.
     */
    @Override
    protected void begin() {
        this.query = this.getOwningQuery();
    }
        
    @Override
    protected RecordMap postProcess(RecordMap target, int count) {
    	RecordMap bucketed =  super.postProcess(target, count);
    	int[] histogram = (int[])target.get(this.column.histogramStats);
    	String compressedHistogram = "";
    	if(histogram != null ) {
	    	compressedHistogram = encodeBuckets(histogram);
    	}
    	// Stores an empty string when the column has no histogram.
    	target.put(ResultMetric.buckets, compressedHistogram);
    	return bucketed;
    }
    
    

	/**
	 * Only non-zero buckets are written, as low&upper&count. Counts of 2 at index 0 and 5 at index
	 * 3 give "0&1&2!3&4&5", since index 3 spans bucketBounds[2]=3 to bucketBounds[3]=4.
	 */
	public static String encodeBuckets(int histogram[]) {
		if(histogram == null) {
			return null;
		}
		StringBuilder compressedHistogram = new StringBuilder();
		int count;
		boolean flag=false;
		for (int row = 0; row < histogram.length; row++) {
			count=histogram[row];
			if(count>0) {
				int bucketLimit=Percentiles.bucketBounds[row];
				int bucketMin=row==0 ? 0 : Percentiles.bucketBounds[row-1];
				if(flag)
                    compressedHistogram.append(BUCKET_SEPARATOR);
				compressedHistogram.append(""+bucketMin+FIELD_SEPARATOR+bucketLimit+FIELD_SEPARATOR+count);
				flag=true;
			}
		}
		return compressedHistogram.toString();
	}

	/**
	 * Returns null for null or empty input. Each part with exactly three fields adds its count at
	 * the index of its upper bound, so "3&4&5" adds 5 to index 3; other parts are skipped.
	 */
	public static int[] decodeBuckets(String compressedBuckets) {
		if(compressedBuckets==null || compressedBuckets.isEmpty()) 
			return null;
		
        int[]buckets=new int[Percentiles.bucketCount];
        String[] bucketparts=compressedBuckets.split(BUCKET_SEPARATOR);
        for(String bucket : bucketparts) {
        	String[]details=bucket.split(FIELD_SEPARATOR);
        	if (details.length==3) {
	        	int low=Integer.parseInt(details[0]);
	        	int hi=Integer.parseInt(details[1]);
	        	int count=Integer.parseInt(details[2]);
	        	buckets[Percentiles.getBucketIndex(hi)]+=count;
        	}
        }
		return buckets;
	}

}
