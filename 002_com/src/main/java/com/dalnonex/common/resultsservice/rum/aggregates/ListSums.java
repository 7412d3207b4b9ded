/*
 * Keeps one running count per listed metric while records grouped by timestamp are merged, and
 * writes those counts into every result row. merge adds each incoming record's bucket-source value
 * to counts[i]. When a row already exists, merge also stores the per-row sum of both records.
 * postProcess copies counts[i] into each metric key and may drop rows against a limit. end
 * reallocates counts so the next run starts at zero.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.BucketColumn2;
import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.Metric2;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery;
import com.dalnonex.common.resultsservice.rum.TimestampedValue;

import java.util.ArrayList;
import java.util.List;

public class ListSums extends RumAggregationQuery.Aggregator{
    private static final long serialVersionUID = 1L;

    private List<Metric2> samples;
    private TimestampedValue limit;
    private long[] counts;

    public ListSums(ArrayList<Metric2> samples, TimestampedValue limit){
        this.samples = samples;
        this.limit = limit;
        // counts is indexed in step with samples, so samples must keep its size while the
        // aggregator is in use.
        this.counts = new long[samples.size()];
    }

    public ListSums(){}

    @Override
    public void end(){
        this.counts = new long[samples.size()];
    }

    @Override
    protected FieldKey getGroupingColumn(){
        return BucketColumn2.timestamp;
    }

    @Override
    protected RecordMap merge(RecordMap records1, RecordMap records2) {
        // The first record of a group still adds to the counts but is returned unchanged.
        if (records1 == null) {
            if (records2 != null) {
                for (int i = 0; i < this.samples.size(); i ++) {
                    int value = records2.getInt(this.samples.get(i).bucketSource);
                    counts[i] += value;
                }
            }
            return records2;
        }

        if (records2 != null) {
            for (int i = 0; i < this.samples.size(); i++) {
                BucketColumn2 column = this.samples.get(i).bucketSource;
                int value = records2.getInt(column);
                counts[i] += value;
                if (records1 != null) {
                    value += records1.getInt(column);
                }
                records1.setField(column, value);
            }
        }
        return records1;
    }


    @Override
    protected RecordMap postProcess(RecordMap records, int value){
        if(records != null){
            for(int i = 0; i < this.samples.size(); i++){
                records.setField(this.samples.get(i).metricKey, counts[i]);
            }
        }
        // drop the record when a limit is set and it has no value or the row version does not exceed it
        if (limit != null
            && limit.toString() != null
            && (limit.getValue() == null ||
                    records.getRowVersion() <= Long.parseLong(limit.getValue()))) {
            // With a limit value of 500, a row at version 500 is dropped and a row at version 501
            // is kept.
            return null;
        }
        return records;
    }
}
