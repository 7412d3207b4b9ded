/*
 * Sums page-load values for records grouped by the column of a query function. When that column is
 * the day metric, rows are sorted with DayComparator. merge keeps the first record of a group,
 * merges its buckets by serial number and updates the page-load field named by keyProvider.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.FieldKey;
import com.dalnonex.common.resultsservice.rum.PageTimings;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery;
import com.dalnonex.common.resultsservice.rum.RumMetricColumn;

public final class KeyedSum extends RumAggregationQuery.Aggregator {
    private static final long serialVersionUID = 1L;

    private RumAggregationQuery.QueryFunction key;
    private PageTimings keyProvider;

    public KeyedSum(RumAggregationQuery.QueryFunction key, PageTimings keyProvider) {
        this.key = key;
        this.keyProvider = keyProvider;
        if(this.key.getColumn().equals(RumAggregationQuery.ResultMetric.day)){
            this.setSortComparator(new DayComparator());
        }
    }

    public KeyedSum() {}

    @Override
    protected FieldKey getGroupingColumn(){
        return key.getColumn();
    }

    @Override
    protected RecordMap merge(RecordMap record1, RecordMap record2) {
        if(record1 == null) {
            return record2;
        }
        mergeBuckets(record1, record2, RumMetricColumn.serialNumber);

        Integer value1 = (Integer) record1.getField(keyProvider.getPageLoad());
        Integer value2 = (Integer) record2.getField(keyProvider.getPageLoad());
        // When both values are present, the field becomes sumInt of the two. When only the
        // incoming value is present, it is copied. If record2 lacks the value, record1 keeps its
        // own, so 120 and null stays 120.
        if(value1 != null && value2 != null){
            int totalValue = sumInt(record1, record2, keyProvider.getPageLoad());
            record1.setField(keyProvider.getPageLoad(),totalValue);
        } else if(value2 != null){
            int totalValue = record2.getInt(keyProvider.getPageLoad());
            record1.setField(keyProvider.getPageLoad(), totalValue);
        }
        return record1;
    }
}
