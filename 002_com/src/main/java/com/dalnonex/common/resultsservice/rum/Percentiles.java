package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/*
 * Percentile Bucket math class.
 */
public class Percentiles implements Serializable {
    /**
     * Percentile math over a fixed set of histogram buckets whose bounds are listed in
     * bucketBounds.
     */
    private static final long serialVersionUID = 1L;
	private static final transient Log LOG = LogFactory.getLog(Percentiles.class);
    
    /**
     * Must stay strictly ascending, because bucketIndexOf uses a binary search over it. Bucket 0
     * is [0, 0], and bucket N is [bucketBounds[N-1], bucketBounds[N]-1]. For example, bucket 20 is
     * [20, 21]. The last bound, 600001, puts 600000 inside the final bucket.
     */
    public static final int bucketBounds[] = {
        1,   2,   3,   4,   5,   6,   7,   8,   9,   10,
       11,  12,  13,  14,  15,  16,  17,  18,  19,   20,
       22,  24,  26,  28,  30,  32,  34,  36,  38,   40,
       45,  50,  55,  60,  65,  70,  75,  80,  85,   90,  95,  100,
      110, 120, 130, 140, 150, 170, 190, 210, 230, 250,
      300, 350, 400, 450, 500, 550, 600, 700, 800, 900,
      1050, 1200, 1350, 1500, 1650, 1800, 1950, 2100, 2250, 2400,
      2550, 2700, 2850, 3000, 3150, 3300, 3450, 3600, 3750, 3950, 
      4200, 4500, 4800, 5100, 5400, 5700, 6000, 6300, 6600, 6900,
      7200, 7500, 7800, 8100, 8400, 8700, 9000, 9300, 9600, 9900,
      10200, 10500, 10800, 11400, 12000, 12600, 13200, 13800, 14400, 15000, 16200, 17400, 18600, 20000,
      37500, 75000, 150000,
      300000, 450000, 600001};
    public static final int bucketCount = bucketBounds.length;
    
    // Fast lookup from a bucket bound to its bucket index (-1 where no bound maps).
    //     bucket 0 is [0, 0]
    //  in general Bucket N where N>0 is [bucketBounds[N-1], bucketBounds[N]-1]
    private static final short[ ]smallBucketIndex = new short[251]; 
    /**
     * Sized so the largest bound fits: 600001/97 = 6185, so the length is 6186.
     */
    private static final short[ ]largeBucketIndex = new short[6186];
    static {
    	Arrays.fill(smallBucketIndex, (short)-1);
    	Arrays.fill(largeBucketIndex, (short)-1);
        // Bounds below 300 are keyed by their own value, which needs at most index 250. Bounds
        // from 300 to 999 are keyed by value/3, giving 100..300. Larger bounds are keyed by
        // value/97, starting at 1050/97 = 10. Both of the last two ranges share largeBucketIndex,
        // so adding a bound needs a check that its slot is not already taken.
        for (int f = 0; f < bucketBounds.length; f++) {
    		if (bucketBounds[f] < 300)
    			smallBucketIndex[bucketBounds[f]]=(short)f;
    		else if (bucketBounds[f] < 1000)
    			largeBucketIndex[bucketBounds[f]/3]=(short)f;
    		else
    			largeBucketIndex[bucketBounds[f]/97]=(short)f;
    	}
    }
    
    /**
     * Calculate the value at the Xth percentile within the specified bucket.
     *
     * @param bucketIndex the index of the bucket in which the percentile occurred
     * @param n           the number of values in the specified bucket to use when calculating the percentile
     * @param bn          the total number of values in the specified bucket
	 * @param min and max the minimum and maximum actual values in this bucket. We never
	 * estimate values smaller than min or larger than max.
     * @return the value at the Xth percentile within the specified bucket
     */
    private static int interpolate(int bucketIndex, int n, int bn, int min, int max) {
        // we are NOT interpolations using values smaller than the
        // actual min value or greater than the max value
        return Math.max((bucketIndex>0 ? bucketBounds[bucketIndex - 1] : 0),  min)  
        		+ (Math.min((bucketIndex<bucketBounds.length ? bucketBounds[bucketIndex]-1 : 600000),  max)
        				-Math.max((bucketIndex>0 ? bucketBounds[bucketIndex - 1] : 0),  min))*n/ bn;
    }

    /**
     * Calculate the median for the specified bucketed counters, without a counter index.
     *
     * @param buckets the bucketed counters.
     * @param totalBeacons these are the number of points to perform the percentile over.
     * @param min the smallest actual value
     * @param max the largest actual value
     * @return the median for the buckets
     */
    public static int getPercentile(LoadCounters[] buckets,int totalBeacons, int min, int max) throws IllegalArgumentException,
    																	IndexOutOfBoundsException,
    																	NullPointerException {
    	// Same as the counterIndex form with counterIndex -1, so a zero totalBeacons throws
    	// instead of returning 0.
    	return getPercentile(50, buckets, -1, totalBeacons, min, max);
    }

    /**
     * Calculate the median for the specified bucketed counters.
     *
     * @param buckets the bucketed counters.
     * @param counterIndex The index of the counter whose median is calculated.
     * @param totalBeacons these are the number of points to perform the percentile over.
     * @param min the smallest actual value
     * @param max the largest actual value
     * @return the median for the buckets
     */
    public static int getPercentile(LoadCounters[] buckets,int counterIndex, int totalBeacons, int min, int max) throws IllegalArgumentException,
    																	IndexOutOfBoundsException,
    																	NullPointerException {
    	return getPercentile(50, buckets, counterIndex, totalBeacons, min, max);
    }

    /**
     * Calculate the specified percentile for the specified bucketed counters, without a counter index.
     * @param percentile percentage to calculate, it should satisfy 0 < percentile <= 100
     * @param buckets the bucketed counters
     * @param totalBeacons these are the number of points to perform the percentile over.
     * @return min if totalBeacons is 1, else the percentile value
     * @throws IllegalArgumentException when buckets is too small, or totalBeacons < 1
     * @throws IndexOutOfBoundsException when percentile index out of bounds
     * @throws NullPointerException when buckets is null
     */
    public static int getPercentile(float percentile, LoadCounters[] buckets,int totalBeacons, int min, int max) throws IllegalArgumentException,
    																	IndexOutOfBoundsException,
    																	NullPointerException {
    	return getPercentile(percentile, buckets, -1, totalBeacons, min, max);
    }

    /**
     * Calculate the specified percentile for the specified bucketed counters.
     *
     * @param percentile to calculate it should satisfy 0 < percentile <= 100
     * @param buckets the bucketed counters.
     * @param counterIndex The index of the counter whos specified percentile is calculated.
     * @param bucketCount these are the number of points to perform the percentile over.
     * @return the specified percentile for the buckets
     * @throws IllegalArgumentException if buckets is too small or bucketCount < 1
     * @throws IndexOutOfBoundsException
     * @throws NullPointerException if buckets is null
     */
    public static int getPercentile(float percentile, LoadCounters[] buckets, 
    		int counterIndex, int bucketCount, int min, int max) throws IllegalArgumentException,
    																	IndexOutOfBoundsException,
    																	NullPointerException {
    	// A zero count returns 0 only when a counter index is given. This check runs before the
    	// null check, so null buckets are not rejected in that case.
    	if (bucketCount == 0 && counterIndex!=-1)
    		return 0;
    	if (buckets==null)
    		throw new NullPointerException("passed in buckets array was null.");
    	if (buckets.length < bucketBounds.length)
    		throw new IllegalArgumentException("passed in bucket array was too small.");
    	if (bucketCount<=0) 
    		throw new IllegalArgumentException("totalBeacons was less than or equal to zero.");
    	// A single value, or a percentile at or below 0, is answered by min alone. The buckets are
    	// not read.
    	if(percentile <= 0 || 1 == bucketCount) {
    		return min;
    	}

    	if(percentile >= 100)
    		return max;
    	// With two values, anything below the 25th percentile is min and anything above the 75th
    	// is max. Otherwise the result is the integer midpoint, which rounds down before
    	// Math.round: min 3 and max 6 give 4.
    	if (bucketCount == 2) {
    		if (percentile < 25)
    			return min;
    		if (percentile > 75)
    			return max;
    		return Math.round((min+max)/2);
    	}

    	// The 1-based rank within the sorted values. For example, 200 values at the 95th
    	// percentile give n = 190.
    	int n = Math.round(bucketCount  * percentile / 100);
        int b;

        // Walks the buckets, subtracting each bucket's count from n until the bucket holding rank
        // n is found. Null buckets count as empty.
        for(b = 0; b < bucketBounds.length; b++) {
        	if (buckets[b]==null)
        		continue;
            int bn = buckets[b].getCountAt(counterIndex);

            if (n <= bn && bn != 0)
                return interpolate(b, n, bn, min, max);
            n -= bn;
        }
        // Reached only when the counts sum to less than the requested rank.
        if (b>=bucketBounds.length) {
        	LOG.warn("getPercentile, invalid index, b:" + b + " n: " + n   + " min:"+ min + " max:" + max + " totalBeacons: " + bucketCount);
        }

        return interpolate(b, n, buckets[b].getCountAt(counterIndex), min, max);
    }    

    /**
     * Get the Xth percentile for the specified set of counts from the buckets
     * @param percentile the percentile to retrieve - (should satisfy 0 < percentile <= 100)
     * @return the value at the Xth percentile, or 0 if the counts are all zero
     * @throws IllegalArgumentException
     * @throws IndexOutOfBoundsException
     * @throws NullPointerException if counts == null
     */
    public static int getPercentileFromCounts(String domainId,float percentile, int[] counts, int summaryTotal, int min, int max) throws IllegalArgumentException,
    																									IndexOutOfBoundsException,
    																									NullPointerException {
    	// counts must have at least bucketBounds.length entries. Extra entries are ignored.
    	int bucketsTotal = 0;
    	for(int b = 0; b < bucketBounds.length; b++) {
        	bucketsTotal += counts[b];
    	}
    	// A mismatch is only logged. The bucket sum, not summaryTotal, is what the percentile is
    	// computed from. domainId is used only in this message.
    	if (bucketsTotal != summaryTotal) {
    		LOG.warn("Detected data inconsistency for domain id: " + domainId + " summary total: " + summaryTotal + 
    				" buckets sum total: " + bucketsTotal);
    	}
        if (bucketsTotal == 0) {
        	return 0;
        }
    	
        // For example, 40 values at the 50th percentile give a rank of 20.
        int n = Math.round(bucketsTotal * percentile / 100);
        int b;

        for(b = 0; b < bucketBounds.length; b++) {
            int bn = counts[b];

            // if we get to the counter, then the percentile must be in this bucket
            if (n <= bn && bn != 0)
                return interpolate(b, n, bn, min, max);
            n -= bn;
        }
        // Reached only when the rank exceeds the bucket total, for example a percentile above 100
        // or negative counts.
        throw new RuntimeException("Invalid input data: " + Arrays.toString(counts) + " percentile: " + percentile + " min: " + min + " max: " + max
        		+  " n: " + n + " total: " + bucketsTotal);
    }
    
    /**
     * @return index of the bucket containing value
     */
    public static int bucketIndexOf(int value) {
    	// binarySearch returns i for an exact match, or -(insertion point)-1 otherwise. After the
    	// +1 and the sign flip, both cases yield the bucket containing value. Example: 5 is found
    	// at 4, giving bucket 5 = [5, 5]. Example: 21 has insertion point 20, giving bucket 20 =
    	// [20, 21].
    	int r = Arrays.binarySearch(bucketBounds,value)+1;
    	return r<0 ? -r : r;
    }
    
    /**
     * Unlike bucketIndexOf, uses index optimzation.
     */
    public static int getBucketIndex(int value) {
        // Expects a bound value and returns that bound's index in bucketBounds, which is the
        // bucket it is the exclusive upper limit of. getBucketIndex(5) is 4, while
        // bucketIndexOf(5) is 5. Other values may return -1 or the index of a bound sharing the
        // slot: 301 maps to slot 100, the same as 300. Negative values and values past slot 6185
        // throw ArrayIndexOutOfBoundsException.
        if (value<300)
        	return smallBucketIndex[value];
        if (value<1000)
        	return largeBucketIndex[value/3];
        return largeBucketIndex[value/97];
    }

}
