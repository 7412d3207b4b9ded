/*
 * Totals session counts for records grouped by a key given at construction. merge keeps the first
 * record of a group and folds each later record into it. Buckets are merged by serial number, each
 * listed metric's bucket source gets sumLong of both records, and the overall, bounced and
 * non-bounced session totals get sumInt.
 */
package com.dalnonex.common.resultsservice.rum.aggregates;

import com.dalnonex.common.resultsservice.rum.Attribute2;
import com.dalnonex.common.resultsservice.rum.BucketColumn2;
import com.dalnonex.common.resultsservice.rum.Metric2;
import com.dalnonex.common.resultsservice.rum.RecordMap;
import com.dalnonex.common.resultsservice.rum.RumAggregationQuery;

import java.util.List;

public final class SessionSums extends RumAggregationQuery.Aggregator {
    private static final long serialVersionUID = 1L;
    Attribute2 key = null;
    List<Metric2> values;

    public SessionSums(Attribute2 key, List<Metric2> values) {
        this.key = key;
        this.values = values;
    }

    public SessionSums() {
    }

    @Override
    protected Attribute2 getGroupingColumn() {
        return key;
    }

    @Override
    protected RecordMap merge(RecordMap record1, RecordMap record2) {
        // A null record1 marks the first record of a group, which is returned unchanged.
        if(record1 == null) {
            return record2;
        }
        mergeBuckets(record1, record2, BucketColumn2.serialNumber);

        for(int i = 0; i < values.size();i++){
            Metric2 val = values.get(i);
            // Metric columns are combined as long values, while the three session totals below
            // stay int.
            long value = sumLong(record1, record2, val.bucketSource);
            record1.setField(val.bucketSource,value);
        }

        int sessionTotal = sumInt(record1, record2, BucketColumn2.sessionsTotal);
        int bouncedTotal = sumInt(record1, record2, BucketColumn2.bounceSessionsTotal);
        int totals = sumInt(record1, record2, BucketColumn2.sessionsNoBouncesTotal);

        record1.setField(BucketColumn2.sessionsTotal, sessionTotal);
        record1.setField(BucketColumn2.bounceSessionsTotal, bouncedTotal);
        record1.setField(BucketColumn2.sessionsNoBouncesTotal, totals);

        return record1;
    }
}
