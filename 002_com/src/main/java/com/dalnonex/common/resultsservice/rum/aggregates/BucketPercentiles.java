/*
 * Groups timer records by a key given at construction and turns each timer column's merged
 * histogram into percentiles and a compact bucket string. For every timer in columns, postProcess
 * reads total, min, max and the histogram counts. It asks Percentiles.getPercentileFromCounts for
 * the 50th, 95th and 98th values and writes them to that timer's median, p95 and p98 metrics.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.Percentiles;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery;
import com.dalnonex.common.resultsservice.rum.TimerType;

public final class BucketPercentiles extends TimerAggregator {
    private static final long serialVersionUID = 1L;
    private Attribute2 key;

    public BucketPercentiles(TimerType timer, String domainName, Attribute2 key) {
        super(timer, domainName);
        this.key = key;
    }

    public BucketPercentiles() {}

    @Override
    protected Attribute2 getGroupingColumn(){
        return key;
    }

    @Override
    protected RecordMap postProcess(RecordMap records, int value)
    {
        for(TimerType val : columns)
        {
            Integer total = (Integer)records.getField(val.totalStats);
            // A timer with no total is left untouched, and no metrics are written for it.
            if(total == null){
                continue;
            }
            int min = records.getInt(val.minStats);
            int max = records.getInt(val.maxStats);
            int[] buckets = (int[])records.getField(val.histogramStats);
            
            //Metrics we are going to output
            int median = 0, 
                percentile95 = 0, 
                percentile98 = 0;
            
            // Without a histogram the three percentiles stay 0 and the bucket string stays empty.
            if (buckets != null) {
                median = Percentiles.getPercentileFromCounts(this.getDomainName(), 50.0F, buckets, total, min, max);
                percentile95 = Percentiles.getPercentileFromCounts(this.getDomainName(), 95.0F, buckets, total, min, max);
                percentile98 = Percentiles.getPercentileFromCounts(this.getDomainName(), 98.0F, buckets, total, min, max);
            }

            // Each non-zero bucket is represented by this: '<lowbound>&<highbound>&<count>'
            // Then each bucket is joined with '!'
            StringBuilder sb = new StringBuilder();

            if (buckets != null) {
                // odd becomes true once one bucket has been written, so '!' goes only between
                // entries. With bounds {10, 20, 30} and counts {4, 0, 2}, the result is
                // 0&10&4!20&30&2: empty buckets are skipped and the first bucket's lower bound is
                // 0.
                boolean odd = false;
                for (int i = 0; i < buckets.length; i++) {
                    int bucketValue = buckets[i];
                    if (bucketValue > 0) {
                        // Percentiles.bucketBounds must have at least as many entries as the
                        // histogram has counts.
                        int bucket = Percentiles.bucketBounds[i];
                        int lowBound = i == 0 ? 0 : Percentiles.bucketBounds[i-1];

                        if (odd)
                            sb.append("!");
                        else
                            odd = true;

                        sb.append( "" + lowBound + "&" + bucket + "&" + bucketValue );
                    }
                }
            }

            records.setField( RumAggregationQuery.ResultMetric.buckets, sb.toString() );
            records.setField( val.medianMetric, Integer.valueOf(median) );
            records.setField( val.p95Metric, Integer.valueOf(percentile95) );
            records.setField( val.p98Metric, Integer.valueOf(percentile98) );
        }
        return records;
    }
}
