package com.dalnonex.common.collections;

/**
 * Array backed map from long keys to long values for a contiguous range of keys. The number of elements in the array is passed during
 * construction and keys starting with startKey up to startKey + length - 1 can be used. A value of 0 means empty (no entry), so every
 * stored value should be different from 0.
 */
public class ConcurrentArrayLong {
    public int index;
    private long values[];
    private long startKey;
    private long size = 0L;
    private int length;

    private Object lock = new Object();
    private final long reserved = 0;

    /**
     * Constructor.
     * 
     * @param size
     *            - number of elements in the array
     * @param startingKey
     *            - first key stored in the array - inclusive. ConcurrentMapLongToLong uses the minimum value of each bucket as the
     *            starting key.
     */
    public ConcurrentArrayLong (final int size,
                                final long startingKey) {
        super();
        this.length = size;
        this.values = new long[this.length];
        this.startKey = startingKey;
    }

    /**
     * Set the value for a key.
     * 
     * @param key
     *            - key that should be set
     * @param value
     *            - value that should be set
     * @return the previous value of the key, 0 if there was none
     */
    public long put(final long key,
                    final long value) {

        long existingValue = Long.MIN_VALUE;
        // Slot is the offset from startKey: startKey 3000, key 3042 gives slot 42. Keys outside
        // startKey to startKey + length - 1 throw ArrayIndexOutOfBoundsException.
        int slot = (int) (key - startKey);

        // Synchronize so we get the old value
        synchronized (lock) {
            // The lock makes the read of the old value and the write one step among put callers,
            // so each caller gets a distinct previous value.
            existingValue = values[slot];
            values[slot] = value;

            // Size counts writes into a slot holding 0. Replacing a nonzero value leaves it
            // unchanged, and writing 0 never lowers it.
            if (existingValue == 0) {
                size++;
            }
        }

        return existingValue;
    }

    /**
     * Get the value for a key, 0 if there is none.
     */
    public long get(final long key) {
        int slot = (int) (key - startKey);

        // Reads under the same lock that put takes.
        synchronized (lock) {
            return this.values[slot];
        }
    }

    public boolean contains(final long key) {

        // 0 is the empty marker, so a stored 0 reads as absent.
        return get(key) != 0L;
    }

    public long size() {
        return this.size;
    }

}
