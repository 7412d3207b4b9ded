package com.dalnonex.common.collections;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Long to Long concurrent map made of buckets of {@link ConcurrentArrayLong}s.
 * 
 */
public class ConcurrentMapLongToLong {
    /**
     * Bucket i covers keys minKey + i * bucketSize up to one less than the next bucket's start.
     * The list only grows.
     */
    private ArrayList<ConcurrentArrayLong> buckets;
    private int bucketSize;
    private long minKey;
    private long limit;
    private int allocated;
    private Object lock = new Object();
    private volatile long highestKey = 0L;
    public static final long ZERO = 0L;

    /**
     * Constructor for a concurrent map.
     * 
     * @param bucketSize
     *            - size of each bucket
     * @param minKey
     *            - lowest key that can be used
     * @param limit
     *            - highest key that can be used
     */
    public ConcurrentMapLongToLong (int bucketSize,
                                    long minKey,
                                    final long limit) {
        super();
        this.minKey = minKey;
        this.bucketSize = bucketSize;
        this.limit = limit;

        // Check that the below does not result in an overflow
        assert (limit - minKey) < Integer.MAX_VALUE;
        // These checks run only with assertions enabled. They keep bucket indexes and slots within
        // int range.
        assert ((limit - minKey) / this.bucketSize) < Integer.MAX_VALUE;
        buckets = new ArrayList<ConcurrentArrayLong>();
    }

    /**
     * Set the value for a key
     * 
     * @return the previous value of the key, 0 if there was none
     */
    public long put(final long key,
                    final long value) {
        // The range check runs only with assertions enabled.
        assert key <= (limit) && key >= minKey;

        // Updated under the lock. It is read by getHighestKey and the size() log line.
        synchronized (lock) {
            if (key > highestKey) {
                highestKey = key;
            }
        }

        ConcurrentArrayLong bucket = bucketFor(key);
        return bucket.put(key, value);
    }

    /**
     * Get the value of a key.
     */
    public long get(final long key) {

        ConcurrentArrayLong bucket = bucketFor(key);
        return bucket.get(key);
    }

    /**
     * Check if a key exists in the map.
     */

    public boolean containsKey(final long key) {
        ConcurrentArrayLong bucket = bucketFor(key);

        return bucket.contains(key);
    }

    /**
     * Calculates the size of all buckets in the map. May be slow.
     */
    public long size() {
        long currentSize = 0L;
        synchronized (lock) {
            for (ConcurrentArrayLong array : buckets) {
                currentSize += array.size();
            }
        }

        // Logs on every call, and sums every bucket each time.
        log.info("size: " + currentSize + " maxKey: " + getHighestKey() + " overall size: " + buckets.size() * bucketSize);
        return currentSize;
    }

    /**
     * Pre allocates buckets in the map and ensures space for the given capacity
     * 
     * @param capacity
     *            - index of the highest bucket that should exist
     */
    public void ensureCapacity(final long capacity) {
        synchronized (lock) {
            assert capacity < Integer.MAX_VALUE;

            // Capacity is a bucket index, so a value below allocated means that bucket already
            // exists.
            if (capacity < allocated) {
                return;
            }

            // Allocate new entries
            for (int i = buckets.size(); i <= capacity; i++) {
                // With minKey 0 and bucketSize 1000, i = 299 gives startKey 299000, covering keys
                // 299000 to 299999.
                long startKey = this.minKey + i * bucketSize;
                ConcurrentArrayLong newMap = new ConcurrentArrayLong(this.bucketSize, startKey);
                buckets.add(newMap);
                if (startKey > 0) {
                    log.info("Allocating new ConcurrentArrayLong with starting value: " + startKey);
                }
            }
            // Set after the new buckets are added. bucketFor compares against this count.
            this.allocated = buckets.size();
        }
    }

    /**
     * Get the bucket for a given key
     */
    private ConcurrentArrayLong bucketFor(final long key) {
        // With minKey 0 and bucketSize 1000, key 299999 maps to bucket 299.
        final long bucketIndex = (key - minKey) / bucketSize;
        assert bucketIndex >= 0 && bucketIndex < Integer.MAX_VALUE;

        // Allocates every missing bucket up to this index, not just this one.
        if (bucketIndex >= this.allocated) {
            // Allocate those not big enough yet
            ensureCapacity(bucketIndex);
        }
        // Pick the right bucket
        ConcurrentArrayLong bucket;
        synchronized (lock) {
            bucket = buckets.get((int) bucketIndex);
        }

        return bucket;
    }

    public int getAllocatedBuckets() {
        return this.allocated;
    }

    public long getHighestKey() {
        return highestKey;
    }

    /**
     * Logger.
     */
    private static final Log log = LogFactory.getLog(ConcurrentMapLongToLong.class);
}
