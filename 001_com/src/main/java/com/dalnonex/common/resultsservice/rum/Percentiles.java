package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is intended as a general percentile library. It provides methods to
 * calculate bucketed percentiles from our bucket arrays, as well as bucketIndex
 * lookups and mergeCounts for bucket arrays.
 * 
 */
public class Percentiles implements Serializable {
	
    /**
     * Bucket b holds values from bucketLimits[b-1] up to bucketLimits[b] - 1, and bucket 0 holds
     * values below 1. bucketLimits must stay ascending for the binary search in findBucketIndex,
     * and the table sizes below depend on its values.
     */
    private static final long serialVersionUID = 1L;
    private static final transient Log log = LogFactory.getLog(Percentiles.class);

	/**
	 * Bucket boundaries sorted in ascending order.
	 */
    public static final int[] bucketLimits = {
        1, // 0
        2, // 1
        3, // 2
        4, // 3
        5, // 4
        6, // 5
        7, // 6
        8, // 7
        9, // 8
        10, // 9
        11, // 10
        12, // 11
        13, // 12
        14, // 13
        15, // 14
        16, // 15
        17, // 16
        18, // 17
        19, // 18
        20, // 19
        22, // 20
        24, // 21
        26, // 22
        28, // 23
        30, // 24
        32, // 25
        34, // 26
        36, // 27
        38, // 28
        40, // 29
        45, // 30
        50, // 31
        55, // 32
        60, // 33
        65, // 34
        70, // 35
        75, // 36
        80, // 37
        85, // 38
        90, // 39
        95, // 40
        100, // 41
        110, // 42
        120, // 43
        130, // 44
        140, // 45
        150, // 46
        170, // 47
        190, // 48
        210, // 49
        230, // 50
        250, // 51
        300, // 52
        350, // 53
        400, // 54
        450, // 55
        500, // 56
        550, // 57
        600, // 58
        700, // 59
        800, // 60
        900, // 61
        1050, // 62
        1200, // 63
        1350, // 64
        1500, // 65
        1650, // 66
        1800, // 67
        1950, // 68
        2100, // 69
        2250, // 70
        2400, // 71
        2550, // 72
        2700, // 73
        2850, // 74
        3000, // 75
        3150, // 76
        3300, // 77
        3450, // 78
        3600, // 79
        3750, // 80
        3950, // 81
        4200, // 82
        4500, // 83
        4800, // 84
        5100, // 85
        5400, // 86
        5700, // 87
        6000, // 88
        6300, // 89
        6600, // 90
        6900, // 91
        7200, // 92
        7500, // 93
        7800, // 94
        8100, // 95
        8400, // 96
        8700, // 97
        9000, // 98
        9300, // 99
        9600, // 100
        9900, // 101
        10200, // 102
        10500, // 103
        10800, // 104
        11400, // 105
        12000, // 106
        12600, // 107
        13200, // 108
        13800, // 109
        14400, // 110
        15000, // 111
        16200, // 112
        17400, // 113
        18600, // 114
        20000, // 115
        37500, // 116
        75000, // 117
        150000, // 118
        300000, // 119
        450000, // 120
        600001, // 121 (so that 600000 can fit into a bucket)
    };

    // this is the size of the actual buckets array.
    public static final int bucketCount = bucketLimits.length;

    /**
     * Lookup tables from a bucket limit to its bucket index, used by lookupBucketIndex.
     * Entries that are not a bucket limit hold -1.
     */
    private static final short[] smallIndex;
    private static final short[] largeIndex;
    static {

        // 251 slots fit the largest limit under 300, which is 250. 6186 slots fit the largest
        // limit divided by 97: 600001 / 97 = 6185.
        smallIndex = new short[251];
        largeIndex = new short[6186];

        // -1 marks slots that hold no bucket limit.
        Arrays.fill(smallIndex, (short) -1);
        Arrays.fill(largeIndex, (short) -1);

        for(int i=0; i<bucketLimits.length; i++){
            //limits below 300 are stored at their value in smallIndex,
            //limits below 1000 at value / 3 in largeIndex, the rest at value / 97
            if(bucketLimits[i]<300)
                smallIndex[bucketLimits[i]] = (short)i;
            else if (bucketLimits[i]<1000){
                   largeIndex[bucketLimits[i]/3] = (short)i;
               }
               else {
                   largeIndex[bucketLimits[i]/97] = (short)i;
               }
        }
    }

	/**
	 * Interpolate percentile (or any other data point) somewhere within bucket that
	 * lower limit is (b-1) and upper limit is b.
	 * @param b
	 *            index of bucket in which to interpolate
	 * @param n
	 *            approximate rank of data point, within this bucket
	 * @param beacons number of observations in bucket b.
	 * @param bnMinus1 lowest value the result may take.
	 * @param bn highest value the result may take.
	 * @return interpolated data point for percentile pth
	 */
	private static int interpolatePercentile( int b, int n, int beacons, int bnMinus1, int bn ) {
		// percentile is somewhere in between bucket[b-1] and bucket[b]
		int leftLimit = Math.max(b > 0 ? bucketLimits[b - 1] : 0, bnMinus1);
		// The range covers the bucket's own values, bucketLimits[b-1] to bucketLimits[b] - 1,
		// narrowed to mini..maxi; past the table, 600000 is the top. Example: b 62, n 1, beacons
		// 4, mini 0, maxi 100000 gives 900 + round(149 * 0.25) = 937.
		int rightLimit = Math.min(b < bucketLimits.length ? bucketLimits[b]-1 : 600000, bn);

		// Only logged. The division below is done in double, so no exception follows.
		if (beacons == 0) {
		    log.error("Going to divide by 0, get me outta here");
        }

        //adding 'leftLimit' to compensate for the exclusive lower bound of the bucket.
        return (int) (leftLimit + Math.round((rightLimit-leftLimit)*( (double)n / (double)beacons) ));
    }

    /**
     * Get median of passed in data set.
     * 
     * @see Percentiles#getPercentileFromBucket
     * @param opened
     * @param beacons
     * @param mini
     * @param maxi
     * @throws IllegalArgumentException
     *             - if totalBeacons is not greater than zero or the opened array is
     *             too small.
     * @throws IndexOutOfBoundsException
     *             - if opened array is not large enough to allow percentile to be
     *             calculated.
     * @throws NullPointerException
     *             - if opened is null.
     */
    public static int getMedian(BucketCounter[] opened, int beacons, int mini, int maxi) throws IllegalArgumentException,
            IndexOutOfBoundsException, NullPointerException {
                return Percentiles.getPercentileFromBucket(50.0f, opened, -1, beacons, mini, maxi);
            }

    /**
     * Get median for the sessions in the passed in bucket from the data set.
     * 
     * @see Percentiles#getPercentileFromBucket
     * @param opened
     * @param bucket
     * @param beacons
     * @param mini
     * @param maxi
     * @throws IllegalArgumentException
     *             - if totalBeacons is not greater than zero or the opened array is
     *             too small.
     * @throws IndexOutOfBoundsException
     *             - if opened array is not large enough to allow percentile to be
     *             calculated.
     * @throws NullPointerException
     *             - if opened is null.
     */
    public static int getMedianFromBucket(BucketCounter[] opened, int bucket, int beacons, int mini, int maxi)
            throws IllegalArgumentException, IndexOutOfBoundsException, NullPointerException {
                return Percentiles.getPercentileFromBucket(50.0f, opened, bucket, beacons, mini, maxi);
            }

    /**
     * a simple wrapper for getPercentileFromBucket. see that method for details of
     * calculation and detail of parameters.
     * 
     * @param pct
     * @param opened
     * @param beacons
     * @param mini
     * @param maxi
     * @throws IllegalArgumentException
     *             - if totalBeacons is not greater than zero or the opened array is
     *             too small.
     * @throws IndexOutOfBoundsException
     *             - if opened array is not large enough to allow percentile to be
     *             calculated.
     * @throws NullPointerException
     *             - if opened is null.
     */
    public static int getPercentile(float pct, BucketCounter[] opened, int beacons, int mini, int maxi) throws IllegalArgumentException,
            IndexOutOfBoundsException, NullPointerException {
                return getPercentileFromBucket(pct, opened, -1, beacons, mini, maxi);
            }

    /**
     * returns the percentile for all elements in the array, or, if bucket is > -1,
     * then for all elements belonging to the passed in array.
     * 
     * @param pct
     *            - percentile that we want the calculation for. Values at or below 0
     *            give mini, values at or above 100 give maxi.
     * @param opened
     *            - the buckets to use to calculate the percentiles for this array.
     * @param bucket
     *            - if greater than -1, then we are only looking for the percentile
     *            from this bucket in the array.
     * @param beacons
     *            - A must pass param, basically it's the total number of beacons
     *            that are held by this array.
     * @param mini
     *            - the MIN for range .
     * @param maxi
     *            - the MAX for range.
     * @throws IllegalArgumentException
     *             - if totalBeacons is not greater than zero or the opened array is
     *             too small.
     * @throws IndexOutOfBoundsException
     *             - if opened array is not large enough to allow percentile to be
     *             calculated.
     * @throws NullPointerException
     *             - if opened is null.
     */
    public static int getPercentileFromBucket(float pct, BucketCounter[] opened, int bucket, int beacons, int mini, int maxi)
            throws IllegalArgumentException, IndexOutOfBoundsException, NullPointerException {

                /*
                 * If beacons is 0 and we are trying to get all beacons then its an error, but if
                 * we are looking into a bucket and there are no beacons, then we just send back a 0.
                 */
                if( beacons == 0 && bucket != -1 ) {
                    // Checked before the null and size checks, so an empty per-bucket query
                    // returns 0 even when opened is null.
                    return 0;
                }

                if( opened == null ) {
                    throw new NullPointerException("passed in buckets array was null.");
                }

                // opened is indexed by load-time bucket and needs one entry for each bucket.
                if( opened.length < bucketCount ) {
                    throw new IllegalArgumentException("passed in bucket array was too small.");
                }

                if( beacons <= 0 ) {
                    throw new IllegalArgumentException("totalBeacons was less than or equal to zero.");
                }

                // a percentile at or below 0, or a single beacon, gives the min.
                if (pct <= 0f || beacons == 1) {
                    return mini;
                }

                // anything over 100 is the max.
                if (pct >= 100f) {
                    return maxi;
                }

                // With only 2 beacons, below 25% gives the min, above 75% the max and the average otherwise.
                if( beacons == 2 ) {
                    // The thresholds here are 25 and 75, while getPercentileFromCounts uses 33 and
                    // 66. The midpoint is int division and so already truncated: mini 3 and maxi 8
                    // give 5.
                    if( pct < 25f ) {
                        return mini;
                    } else if( pct > 75f ) {
                        return maxi;
                    } else {
                        return Math.round(( mini + maxi ) / 2 );
                    }
                }

                // Calculate the index of the observation that will be interpolated to find the percentile.
                int n = Math.round((beacons * pct)/100f);

                // Example: 10 beacons at the 90th percentile give n = 9, so the walk looks for the
                // ninth beacon counted from the lowest bucket.
                int b = 0; //bucketIndex

                // For every bucket, if the number of observations in the bucket (b) exceeds n, we found our bucket
                // otherwise move to the next one.
                for (b = 0; b < bucketLimits.length; b++) {
                    // A null counter counts as an empty bucket.
                    if( opened[b] == null ) {
                        continue;
                    } else {
                        // The bucket argument is passed through unchanged, -1 included, so every
                        // BucketCounter must accept it.
                        int bb = opened[b].getCount(bucket);
                        if (n <= bb) {
                            // percentile is somewhere in between bucket[b-1] and bucket[b]
                            return interpolatePercentile( b, n, bb, mini, maxi );
                        }
                        // n becomes the rank still to find within the later buckets.
                        n -= bb;
                    }
                }

                // Reached only when the counts sum to fewer than n, which leaves b at
                // bucketLimits.length.
                if( b >= bucketLimits.length ) {
                    log.warn("getPercentile, invalid index, b:" + b + " n: " + n + " min:"+ mini + " max:" + maxi + " totalBeacons: " + beacons);
                }

                return interpolatePercentile( b, n, opened[b].getCount(bucket), mini, maxi );
            }

    /**
     * Calculates the percentile out of a bucket array.
     * @param pct The percentile to calculate.
     * @param buckets bucket array to check for percentage in
     * @param mini The minimum value of percentage to return.
     * @param maxi The maximum for which this bucket array is good for.
     * @return percentile found in the bucket array passed in.  If nothing found, zero.
     */
    public static int getPercentileFromCounts( String key, float pct, int buckets[], int beaconCount, int mini, int maxi ) throws IllegalArgumentException, IndexOutOfBoundsException, NullPointerException {
        // Returns without reading buckets, so buckets may then even be null.
        if(  mini == maxi  ){
            return mini;
        }
        int b = 0;
        int n;

        int totalCount = 0;
        int bucketsWithData = 0;
        int singleByteBucketId = -1;
        int firstBucketId = -1;

        //Count how many buckets have data, and total up the beacons, while we are looping anyway, grab the first non empty bucket we find
        for(int j=0;j<bucketLimits.length;j++){
            // Counts of 0 or below are skipped. singleByteBucketId ends as the last non-empty
            // bucket and firstBucketId as the first.
            if(buckets[j]>0){
                totalCount+=buckets[j];
                bucketsWithData++;
                singleByteBucketId = j;
                if(firstBucketId == -1){
                    firstBucketId = j;
                }
            }
        }

        // All counts 0 or below give 0 instead of an exception.
        if( totalCount == 0 ) {
            return 0;
        }

        if( totalCount == 2 ) {
            if( pct <= 33.0 ) {
                return mini;
            } else if( pct >= 66.0 ) {
                return maxi;
            } else {
                return Math.round((mini+maxi)/2 );
            }
        }

        // Example: 10 beacons at 50 give n = 5; at 100, n = 10, which the next check turns into
        // maxi. A pct above 100 makes n exceed totalCount, and the walk below then ends in the
        // RuntimeException.
        n = Math.round((totalCount * pct)/100);

        // the first rank gives the min, the last rank gives the max
        if(n == 0){
            return mini;
        }
        else if (n == totalCount){
                return maxi;
            }

        // if only one bucket has data, interpolate within it directly.
        if(bucketsWithData ==1){
            return interpolatePercentile( singleByteBucketId, n, buckets[singleByteBucketId], mini, maxi );
        }

        //walk over ignoring buckets with no data and check if the nth beacon is in this bucket
        for( b=firstBucketId; b < bucketLimits.length; ++b ) {
            if (n <= buckets[b]) {
                return interpolatePercentile( b, n, buckets[b], mini, maxi );
            }

            n -= buckets[b];
        }

        // This is the only case in which this exception can be thrown
        throw new RuntimeException("Invalid input data: " + Arrays.toString( buckets ) +
                                   " percentile: " + pct + " min: " + mini + " max: " + maxi + " n: "+n+" total: "+totalCount);
    }

    /**
     * a simple binary search method to find the bucket index that the passed in data should exist.
     * it finds b such that bucketLimits[b-1] <= data < bucketLimits[b]
     * 
     * @param data
     *            the number for which we want to find the associated bucket
     * @return the exact index of the bucket for this data.
     */
    public static int findBucketIndex(int data){
        // An exact hit at i gives i + 1, so a limit value starts the next bucket: 900 gives 62. A
        // miss returns -(insertion point) - 1, which the +1 and the negation turn into the
        // insertion point: 1000 gives 62 and 0 gives 0. 600001 gives bucketCount, past the last
        // bucket.
        int result = Arrays.binarySearch(bucketLimits, data) + 1;
        if( result < 0 ) {
            result = -result;
        }
        return result;
    }

    /**
     * looks up the bucket index of the incoming value in the precomputed index tables.
     * Values below 300 are looked up exactly, values below 1000 in slabs of 3 and larger
     * values in slabs of 97. Values that have no entry in the tables give -1.
     * 
     * @param value The value representing the load time to search for
     * @return the bucket index that data point maps to.
     */
    public static int lookupBucketIndex(int value){
        // value must not be negative, and above 600041 the index runs past largeIndex. Example:
        // 250 gives 51, while 249, which is not a limit, gives -1.
        if(value<300){
            return smallIndex[value];
        }
        else if (value<1000){
            return largeIndex[value/3];
        }
        else {
            return largeIndex[value/97];
        }
    }

    /**
     * merges the contents of \a bucket2 into \a bucket1 directly merge the incoming
     * data into bucket1
     * 
     * @param bucket1 the source into which we merge the data.
     * @param bucket2 the source whos data we merge into bucket1.
     */
    public static int[] mergeCounts( int[] bucket1, int[] bucket2 ) {

        // Adds bucket2 into bucket1 in place and returns bucket1. A null bucket2 returns bucket1
        // unchanged. An empty bucket1 returns bucket2 itself, so later merges into the result
        // change bucket2's array. bucket1 must not be null and must be at least as long as
        // bucket2.
        if( bucket2 == null ) {
            return bucket1;
        } else if( bucket1.length==0 ) {
            bucket1 = bucket2;
            return bucket1;
        }

        for( int i=0; i < bucket2.length; i++ ) {
            // no reason to add the value if the incoming bucket's data is 0;
            if( bucket2[i] == 0 ) {
                continue;
            }

            bucket1[i] += bucket2[i];
        }
        return bucket1;
    }

    /**
     * return the sum of the passed in buckets. This method is used when the user is
     * trying to figure out how many buckets are in this bucketArray. It will not return
     * the number of buckets. But the exact number of count of all the buckets.
     * 
     * @param buckets 
     *            The incoming array that needs to be summed.
     * @return the total number of item in all of the buckets.
     */
    public static int sumCounts( int[] buckets ) {
        int count = 0;

        if( buckets == null ) 
        	return count;

        for( int i=0; i < buckets.length; i++ ) {
            count += buckets[i];
        }

        return count;
    }

    /**
     * Returns the count and percent for a range, since the end points of a range can
     * be in the middle of a bucket, we need to handle this scenario appropriately
     * 
     * @param buckets
     *            the bucket counts
     * @param lowerB
     *            index of the bucket holding the lower end of the range
     * @param upperB
     *            index of the bucket holding the upper end of the range
     * @param lowerT
     *            lower end of the range
     * @param upperT
     *            upper end of the range
     * @param totalBeacons
     *            the total count the percent is based on
     */
    public static String[] getCountAndPercent(int[] buckets, int lowerB, int upperB, int lowerT, int upperT, Integer totalBeacons) {

        int upperFraction = (lowerB > buckets.length ? 0 : ((lowerB > 0 ? bucketLimits[lowerB-1] : 0) != lowerT ? 1 : 0));
        int lowerFraction = (upperB >= buckets.length ? 0 : ((upperB < bucketLimits.length ? bucketLimits[upperB]-1 : 600000) != upperT ? 1 : 0));

        int lo  = lowerB > buckets.length ? buckets.length-1 : lowerB;
        int hi  = upperB > buckets.length ? buckets.length-1 : upperB;
        lo      = (upperFraction != 0) ? lo + 1 : lo;
        hi      = (lowerFraction != 0) ? hi - 1 : hi;

        int res = 0;

//handling the whole buckets first

        for(int i = lo; i < buckets.length && i <= hi && i < Percentiles.bucketCount; i++){
            res += buckets[i];
        }

//handling the end points next
        if (upperFraction != 0)
            res += interpolateCount(lo-1,lowerT,true,buckets[lo-1]);//finds how much of that bucket should go in the final results
        if (lowerFraction != 0)
            res += interpolateCount(hi+1,upperT,false,buckets[hi+1]);//finds how much of that bucket should go in the final results

        String count = Integer.toString(res);
        // totalBeacons must not be null. A value of 0 gives "NaN" or "Infinity" instead of an
        // exception, because the division is done in double.
        String percent = Double.toString(res*100.0/(double)totalBeacons);

        return new String[]{count,percent};
    }

    /**
     * Estimates the part of the count of a bucket that lies above (lower == true) or
     * below (lower == false) the value val, assuming an even spread within the bucket.
     */
    public static int interpolateCount( int buckId, int val, boolean lower, int buckTot){

        if(buckTot==0){
            return 0;
        }
        // Assumes an even spread over the bucket. Example: buckId 62 (900 to 1049), val 1000 and
        // buckTot 10 give low = round(100 * 10 / 149) = 7, so lower returns 3 and otherwise 7.
        int bnStart = buckId > 0 ? bucketLimits[buckId-1] : 0;
        // The top of the bucket is bucketLimits[buckId] - 1, or 600000 past the table, as in
        // interpolatePercentile.
        int bnEnd = buckId < bucketLimits.length ? bucketLimits[buckId] -1: 600000;

        // At or past the top of the bucket, nothing lies above val and the whole count lies below
        // it.
        if(val>=bnEnd){
            if(lower){
                return 0;
            }
            else {
                return buckTot;
            }
        }

        // share of the bucket's count below val
        int low = (int)Math.round((double)(val - bnStart)*buckTot / (bnEnd-bnStart));

        //for the lower end of a range the part above val is wanted
        if(lower){
            return (buckTot-low);
        }
        else {
            return low;
        }
    }
}//public class Percentiles
