/*
 * Converts a histogram between two forms: a concurrent map from bucket key to AtomicLong count,
 * and a serializable list of bucket/count pairs. toList snapshots each counter into a pair. toMap
 * builds fresh counters from pairs, and fromObject does the same after unwrapping a ValueHolder
 * payload. Pairs from toList come out in the map's iteration order, so the list is not sorted by
 * bucket.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import com.dalnonex.common.misc.ValueHolder;

/**
 * Represents bucket and count pairs for histograms.
 */
public class HistogramBucket implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A null map yields null, not an empty list. Each count is read once with get while walking a
     * weakly consistent iterator, so increments made during the walk may or may not appear.
     */
    public static List<HistogramBucket> toList(ConcurrentHashMap<Long, AtomicLong> _histogram) {
        if (_histogram == null) {
            return null;
        }
        List<HistogramBucket> buckets = new ArrayList<HistogramBucket>();
        Iterator iterator = _histogram.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            HistogramBucket bucket = new HistogramBucket();
            bucket.bucket = (Long) entry.getKey();
            bucket.count = ((AtomicLong) entry.getValue()).get();
            buckets.add(bucket);
        }
        return buckets;
    }

    /**
     * This returns null unless the value is a ValueHolder holding a List. The cast on the list is
     * unchecked, so a wrong element type only surfaces inside toMap. That ClassCastException is
     * caught here and also yields null.
     */
    public static ConcurrentHashMap<Long, AtomicLong> fromObject(Object _flaggedList) {
        if (_flaggedList == null || !(_flaggedList instanceof ValueHolder)) {
            return null;
        }
        ValueHolder flaggedList = (ValueHolder) _flaggedList;
        List<HistogramBucket> bucketList = null;
        if (flaggedList.payload != null && (flaggedList.payload instanceof List)) {
            try {
                bucketList = (List<HistogramBucket>) flaggedList.payload;
                return toMap(bucketList);
            } catch (ClassCastException e) {
            }
        }
        return null;
    }

    /**
     * A null list throws NullPointerException, and when two pairs share a bucket the later one
     * wins. Every count gets its own new AtomicLong, so updating the map never touches the pairs.
     */
    public static ConcurrentHashMap<Long, AtomicLong> toMap(List<HistogramBucket> _buckets) {
        ConcurrentHashMap<Long, AtomicLong> histogram = new ConcurrentHashMap<Long, AtomicLong>();
        Iterator<HistogramBucket> iterator = _buckets.iterator();
        while (iterator.hasNext()) {
            HistogramBucket bucket = iterator.next();
            histogram.put(bucket.bucket, new AtomicLong(bucket.count));
        }
        return histogram;
    }


    /**
     * The static helpers read and write these two fields directly rather than through the
     * accessors.
     */
    private long bucket;
    private long count;

    public void setBucket(long _bucket) {
        bucket = _bucket;
    }

    public void setCount(long _count) {
        count = _count;
    }

    public long getBucket() {
        return bucket;
    }

    public long getCount() {
        return count;
    }
}
