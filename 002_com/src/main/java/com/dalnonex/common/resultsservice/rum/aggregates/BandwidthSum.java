/*
 * Combines page-timing records that share a bandwidth block into one row per block. merge keeps
 * the first record held for a block and folds each later record into it. It merges buckets by
 * serial number, then sets the page-load field named by the PageTimings source to sumInt of both
 * records.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.PageTimings;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery;
import com.dalnonex.common.resultsservice.rum.RumMetricColumn;

public final class BandwidthSum extends RumAggregationQuery.Aggregator {
    private static final long serialVersionUID = 1L;

    protected PageTimings source;
    protected RumAggregationQuery result3;

    public BandwidthSum(PageTimings source) {
        this.source = source;
    }

    public BandwidthSum() {}

    @Override
    protected Attribute2 getGroupingColumn() {
        return RumMetricColumn.bandwidthBlock;
    }

    @Override
    protected void begin() {
        result3 = getOwningQuery();
    }

    @Override
    protected RecordMap merge(RecordMap record1, RecordMap record2) {
        // The first record of a block arrives with record1 null, so the incoming record is kept
        // unchanged.
        if(record1 == null) {
            return record2;
        }
        mergeBuckets( record1, record2, RumMetricColumn.serialNumber);
        int load = sumInt(record1, record2, source.getPageLoad());
        record1.setField(source.getPageLoad(), load);
        return record1;
    }
}
