/*
 * Groups records by timestamp without combining them. merge returns the incoming record, so each
 * group ends with its last record, and postProcess returns rows unchanged. end is overridden with
 * an empty body.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.BucketColumn2;
import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery;
import com.dalnonex.common.resultsservice.rum.TimestampedValue;

public class NoopAggregate extends RumAggregationQuery.Aggregator{
    private static final long serialVersionUID = 1L;

    private TimestampedValue source;

    public NoopAggregate (TimestampedValue source){
        this.source = source;
    }

    public NoopAggregate(){}

    @Override
    public void end(){}
    @Override
    protected FieldKey getGroupingColumn() {
        return BucketColumn2.timestamp;
    }

    @Override
    protected RecordMap merge(RecordMap record1, RecordMap record2) {

        // record1, the row held so far, is discarded in favour of the incoming record.
        return record2;
    }

    @Override
    protected RecordMap postProcess(RecordMap records, int value) {
        return records;
    }

}
