/*
 * Rolls bucket records up by bucket start time, summing a primary count and up to two optional
 * counts chosen at construction. merge keeps the first record of a group and folds each later
 * record into it. Serial-numbered buckets are merged, the end time becomes maxInt of both, and
 * each configured key gets sumInt of both records. BucketSorter orders the rows by their first
 * sort column.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.BucketColumn2;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery;

public final class BucketTotals extends RumAggregationQuery.Aggregator {
    private static final long serialVersionUID = 1L;

    protected RumAggregationQuery result2;
    private BucketColumn2 primaryKey;
    private BucketColumn2 secondaryKey;
    private BucketColumn2 tertiaryKey;

    public BucketTotals(BucketColumn2 primaryKey, BucketColumn2 secondaryKey, BucketColumn2 tertiaryKey) {
        this.primaryKey = primaryKey;
        this.secondaryKey = secondaryKey;
        this.tertiaryKey = tertiaryKey;
    }

    public BucketTotals() {}

    @Override
    protected Attribute2 getGroupingColumn() {
        return BucketColumn2.bucketStartTime;
    }

    @Override
    protected void begin() {
        result2 = getOwningQuery();
    }

    @Override
    protected RecordMap merge(RecordMap record1, RecordMap record2) {
        // record1 is null for the first record of a group, and that record is returned unchanged.
        if(record1 == null) {
            return record2;
        }
        mergeBuckets(record1, record2, BucketColumn2.serialNumber);
        int endTime = maxInt(record1, record2, BucketColumn2.bucketEndTime);
        record1.setField(BucketColumn2.bucketEndTime, endTime);
        // secondaryKey and tertiaryKey may be null and are then skipped. primaryKey has no null
        // check, so it must be set.
        if(tertiaryKey != null){
            int temp = sumInt(record1, record2, tertiaryKey);
            record1.setField(tertiaryKey, temp);
        }
        int value = sumInt(record1, record2, primaryKey);
        record1.setField(primaryKey, value);
        if(secondaryKey != null){
            int sessions = sumInt(record1, record2, secondaryKey);
            record1.setField(secondaryKey, sessions);
        }
        return record1;
    }

    public static final class BucketSorter extends RumAggregationQuery.BucketComparator {
        private static final long serialVersionUID = 1L;

        public BucketSorter(Attribute2... keys) {
            super(keys);
        }

        public BucketSorter() {
            super();
        }

        @Override
        public int compare(RecordMap o1, RecordMap o2) {
            // Compares only the first sort column, as Integer values in ascending order. Both
            // records must hold an Integer in that column.
            return ((Integer) o1.getField(this.sortColumns[0])).compareTo((Integer) o2.getField(this.sortColumns[0]));
        }
    }
}
