/*
 * Counts beacons across all grouped records of a query as one running total, not per group. merge
 * adds each incoming record's beaconTotal to the total and keeps the incoming record. postProcess
 * writes the total into every returned record as the overall beacon total. end resets the total to
 * zero for the next run.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery;
import com.dalnonex.common.resultsservice.rum.RumMetricColumn;
import com.dalnonex.common.resultsservice.rum.TimestampedValue;

public class BeaconTotal extends RumAggregationQuery.Aggregator{
    private static final long serialVersionUID = 1L;

    private TimestampedValue aggregate;
    private int total;

    public BeaconTotal(TimestampedValue aggregate){
        this.aggregate = aggregate;
        this.total = 0;
    }

    public BeaconTotal(){}

    @Override
    public void end(){
        this.total = 0;
    }
    @Override
    protected FieldKey getGroupingColumn(){
        return RumMetricColumn.timestamp;
    }

    @Override
    protected RecordMap merge(RecordMap records1, RecordMap records2){
        // A null incoming record adds nothing. Returning records2 means the latest record per
        // timestamp is the one kept.
        if(records2 != null){
            int value = records2.getInt(RumMetricColumn.beaconTotal);
            this.total += value;
        }
        return records2;

    }
    @Override
    protected RecordMap postProcess(RecordMap records, int value){
        if(records != null){
            records.setField(RumAggregationQuery.ResultMetric.overall_beacon_total,this.total);
        }

        return records;
    }

}
