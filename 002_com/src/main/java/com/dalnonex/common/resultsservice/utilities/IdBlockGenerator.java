package com.dalnonex.common.resultsservice.utilities;

import java.util.concurrent.ConcurrentMap;

/**
 * This class is used to generate id's for a variety of tasks.
 *
 * The ID space is divided into partitions of blocks.  The partition that a given generator 'owns'
 * is assigned in its construction.  Each generator hands out IDs from its own blocks, skipping the
 * blocks of the other partitions.
 *
 * synchronize(this) is used in the methods to prevent two calls on the same instance from
 * overlapping each other.
 */
public class IdBlockGenerator {


  /**
     * This is the current counter value.  Access is synchronized on this instance.
     */
    long currentValue;

    int partitionCount;

    int blockSize;

    /**
     * The constructor is a basic setup process.
     * @param partitions the number of partitions total on the system
     * @param blockSize the number of consecutive IDs in one block
     * @param partitionId The unique ID for the partition.  0 to partitions-1
     */
    public IdBlockGenerator(int partitions, int blockSize, int partitionId) {
        this.partitionCount = partitions;
        this.blockSize = blockSize;
        // Worked example: with 3 partitions, blockSize 100 and partitionId 1, the counter starts
        // at 100. next() then returns 101..199, then 400..499, then 700..799.
        currentValue = partitionId * blockSize;
    }

    public long next() {
      synchronized (this) {
        currentValue++;
        // Reaching a multiple of blockSize means the current block is used up. Jumping over the
        // other partitions' blocks keeps the partitions disjoint: from 199 the counter reaches
        // 200, jumps to 400, and 400 is returned.
        if (currentValue % blockSize == 0) {
          currentValue += (partitionCount - 1) * blockSize;
        }
        return currentValue;
      }
    }

    /**
 * Sets the counter directly.
 * @param value The value to set currentValue to
 */
public void setValue(long value) {
  synchronized (this) {
    // The next call to next() returns value + 1, or the jump target if value + 1 is a multiple of
    // blockSize.
    currentValue = value;
  }
}

    /**
     * Returns a bare Long when the name already had an ID and a one-element Long[] when this call
     * assigned it, so callers tell the two apart by type. If another thread wins putIfAbsent, the
     * generated ID is consumed but never stored.
     */
    public static <K> Object getOrAssignId(ConcurrentMap<K, Long> nameToIdCache, K name, IdBlockGenerator nameIdGen) {
        // In case the longs already existed in the cache
        Long cachedId = nameToIdCache.get(name);
        if (cachedId != null) {
            return cachedId;
        }
        Long newId = nameIdGen.next();
        cachedId = nameToIdCache.putIfAbsent(name, newId);
        if (cachedId != null) {
            return cachedId;
        }
        return new Long[]{newId};
    }

    /**
     * This method will add the passed name/ID combo into the ID map if it does not already exist.
     * If it succeeds, return value is a newly created ID in an array,
     * if it fails because the value was already present, the previously cached ID is returned by itself.
     * If the newly generated ID is above maxAllowed, -2 is returned.
     */
    public static <K> Object getOrAssignIdBelow(ConcurrentMap<K, Long> nameToIdCache, K name, IdBlockGenerator nameIdGen, long maxAllowed) {
        // In case the longs already existed in the cache
        Long cachedId = nameToIdCache.get(name);
        if (cachedId != null) {
            return cachedId;
        }

        Long newId = nameIdGen.next();
        // A name that is already cached is returned even if its ID exceeds maxAllowed; only new
        // IDs are checked. The generator has already advanced past a rejected ID, and nothing is
        // stored for it.
        if (newId > maxAllowed) {
          return new Long(-2);
        }
        cachedId = nameToIdCache.putIfAbsent(name, newId);
        if (cachedId != null) {
            return cachedId;
        }
        return new Long[]{newId};
    }
}
