/*
 * Rolls session records up by bucket start time into one row per start time. merge folds each
 * later record into the first record of its group. Buckets are merged by serial number,
 * sessionsTotal gets sumInt of both records and bucketEndTime gets maxInt. SessionSorter orders
 * the rows by their first sort column.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.BucketColumn2;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery;

public final class SessionsTotal extends RumAggregationQuery.Aggregator {
    private static final long serialVersionUID = 1L;

    protected RumAggregationQuery result4;

    @Override
    protected Attribute2 getGroupingColumn() {
        return BucketColumn2.bucketStartTime;
    }

    @Override
    protected void begin() {
        result4 = getOwningQuery();
    }

    @Override
    protected RecordMap merge(RecordMap record1, RecordMap record2) {
        // The first record of a group arrives with record1 null and is kept unchanged.
        if(record1 == null) {
            return record2;
        }
        mergeBuckets(record1, record2, BucketColumn2.serialNumber);
        int tempTotal = sumInt(record1, record2, BucketColumn2.sessionsTotal);
        int temp = maxInt(record1, record2, BucketColumn2.bucketEndTime);
        record1.setField(BucketColumn2.sessionsTotal, tempTotal);
        record1.setField(BucketColumn2.bucketEndTime,temp);
        return record1;
    }

    public static final class SessionSorter extends RumAggregationQuery.BucketComparator {
        private static final long serialVersionUID = 1L;

        public SessionSorter(Attribute2... keys) {
            super(keys);
        }

        public SessionSorter() {
            super();
        }

        @Override
        public int compare(RecordMap o1, RecordMap o2) {
            // Compares the first sort column as Integer values in ascending order. Both rows must
            // hold an Integer in that column.
            return ((Integer) o1.getField(this.sortColumns[0])).compareTo( (Integer) o2.getField(this.sortColumns[0]));
        }
    }
}
