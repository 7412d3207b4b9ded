package com.dalnonex.common.resultsservice.rum;

/**
 * 
 * When passed into any of the percentile calc methods of {@link Percentiles} a
 * BucketCounter is passed in an indexed array. This interface is to make it easy
 * for someone to create an object to represent one session, or a set/array to represent
 * data sets in mem or a cacheEntry[] to just represent a cache block with data.
 * 
 */
public interface BucketCounter {

    /**
     * used largely for bounds checking so we avoid getting index out of bounds errors.
     * @return the number of possible buckets that this BucketArray can support.
     */
    int getSize();

    /**
     * normally this method just looks like :
     *  if(arr == null) return 0;
     *  return arr[index]
     * But it's up to the specific implementation to determine what needs to be done to 
     * return the result.
     * @param index the bucket that we want to get info on.
     * @return the count that exists at this specific bucket.
     */
    int getCount(int index);

}
