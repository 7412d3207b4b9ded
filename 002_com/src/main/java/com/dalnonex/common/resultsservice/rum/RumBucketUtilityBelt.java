package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RumBucketUtilityBelt implements Serializable
{
	// ---------------------------------------------------------------------
	// Constants
	
	private static final long serialVersionUID = 1L;

	private static final transient Log s_oLog = LogFactory.getLog(RumBucketUtilityBelt.class);

	/**
	 * End times of the histogram buckets, in ascending order.
	 */
	public static final int[] buckets =
	{
		1,2,3,4,5,6,7,8,9,10,
		11,12,13,14,15,16,17,18,19,20,
		22,24,26,28,30,32,34,36,38,40,
		45,50,55,60,65,70,75,80,85,90,
		95,100,110,120,130,140,150,170,190,210,
		230,250,300,350,400,450,500,550,600,700,
		800,900,1050,1200,1350,1500,1650,1800,1950,2100,
		2250,2400,2550,2700,2850,3000,3150,3300,3450,3600,
		3750,3950,4200,4500,4800,5100,5400,5700,6000,6300,
		6600,6900,7200,7500,7800,8100,8400,8700,9000,9300,
		9600,9900,10200,10500,10800,11400,12000,12600,13200,13800,
		14400,15000,16200,17400,18600,20000,37500,75000,150000,300000,
		450000,600001}; // 600001 is the highest we expect to see
	
	/**
	 * Number of buckets
	 */
	public static final int NUM_BUCKETS = buckets.length;
	
	// lookup tables from a bucket end time to its bucket index
	private static final short[] lookupA = new short[251];
	/**
	 * Ends below 300 are keyed directly. Ends from 300 to 999 are keyed by value/3, and the rest
	 * by value/97. Example: 350 goes to slot 116 and 1050 to slot 10. The sizes fit the largest
	 * keys, 250 and 600001/97. Every end time must land on its own slot, so changing the table
	 * means checking for collisions.
	 */
	private static final short[] lookupB = new short[6186];
	static
	{
		Arrays.fill(lookupA, (short)-1);
		Arrays.fill(lookupB, (short)-1);
		for (int i = 0; i < buckets.length; i++)
		{
			if (buckets[i] < 300)
			{
				lookupA[buckets[i]] = (short)i;
			}
			else if (buckets[i] < 1000)
			{
				lookupB[buckets[i]/3] = (short)i;
			}
			else
			{
				lookupB[buckets[i]/97] = (short)i;
			}
		}
	}

	/**
	 * Interpolates linearly inside the bucket, clamped to min and max. Example: bucket 30 spans 40
	 * to 44, so n 2 of total 4 gives 40 + 4*2/4 = 42. The long cast keeps the product from
	 * overflowing int. With total zero the error is logged and the division then throws
	 * ArithmeticException.
	 */
	private static int find_in_bucket(int bindex, int n, int total, int min, int max)
	{
		// these represent the smallest and large values that could have gone in this bucket
        int small_end = Math.max(bindex > 0              ? buckets[bindex-1] : 0, min);
        int large_end = Math.min(bindex < buckets.length ? buckets[bindex]-1 : 600000, max);
        
        if (total==0)
        {
        	s_oLog.error("Going to divide by 0, get me outta here");
        }
        
        return small_end + (int)((large_end - small_end) * (long)n/total);
	}

	/**
	 * Get the median from the given bucket array of measurements, containing bucket.length elements.
	 * 
	 * @param buckets bucket array of measurements.
	 * @param totalBeacons number of beacons in the bucket of measurements.
	 * @param min minimum of all beacon measurements.
	 * @param max maximum of all beacon measurements.
	 * @return the median of the passed in beacon measurements.
	 *
	 * @throws IllegalArgumentException
	 * @throws IndexOutOfBoundsException
	 * @throws NullPointerException
	 */
	public static int getMedian(RumBucket[] buckets, int totalBeacons, int min, int max) throws IllegalArgumentException, IndexOutOfBoundsException, NullPointerException
	{
		return getPercentile(50f, buckets, -1, totalBeacons, min, max);
	}

	/**
	 * Get the median from the given bucket array of measurements, containing bucket.length elements.
	 *
	 * @param buckets bucket array of measurements.
	 * @param timer the timer whose totals are read from each RumBucket; -1 is the default.
	 * @param totalBeacons number of beacons in the bucket of measurements.
	 * @param min minimum of all beacon measurements.
	 * @param max maximum of all beacon measurements.
	 * @return the median of the passed in beacon measurements.
	 *
	 * @throws IllegalArgumentException
	 * @throws IndexOutOfBoundsException
	 * @throws NullPointerException
	 */
	public static int getMedian(RumBucket[] buckets, int timer, int totalBeacons, int min, int max) throws IllegalArgumentException, IndexOutOfBoundsException, NullPointerException
	{
		return getPercentile(50f, buckets, timer, totalBeacons, min, max);
	}

	/**
	 * Get percentile from the given bucket array of measurements, containing bucket.length elements.
	 *
	 * @param percentile percentile to compute.
	 * @param buckets bucket array of measurements.
	 * @param totalBeacons number of beacons in the bucket of measurements.
	 * @param min minimum of all beacon measurements.
	 * @param max maximum of all beacon measurements.
	 * @return the computed percentile
	 *
	 * @throws IllegalArgumentException
	 * @throws IndexOutOfBoundsException
	 * @throws NullPointerException
	 */
	public static int getPercentile(float percentile, RumBucket[] buckets, int totalBeacons, int min, int max) throws IllegalArgumentException, IndexOutOfBoundsException, NullPointerException
	{
		return getPercentile(percentile, buckets, -1, totalBeacons, min, max);
	}

	/**
	 * Get percentile from the given bucket array of measurements, containing bucket.length elements.
	 * 
	 * @param percentile percentile to compute.
	 * @param buckets bucket array of measurements.
	 * @param timer the timer whose totals are read from each RumBucket; -1 is the default.
	 * @param totalBeacons number of beacons in the bucket of measurements.
	 * @param min minimum of all beacon measurements.
	 * @param max maximum of all beacon measurements.
	 * @return the computed percentile
	 *
	 * @throws IllegalArgumentException
	 * @throws IndexOutOfBoundsException
	 * @throws NullPointerException
	 */
	public static int getPercentile(float percentile, RumBucket[] buckets, int timer, int totalBeacons, int min, int max) throws IllegalArgumentException, IndexOutOfBoundsException, NullPointerException
	{		
		// when there are no counts, 0 seems to be a good answer
		if (totalBeacons == 0 && timer != -1) { return 0; }
		
		if (buckets == null)
		{
			throw new NullPointerException("passed in buckets array was null.");
		}
		else if (buckets.length < RumBucketUtilityBelt.buckets.length)
		{
			throw new IllegalArgumentException("passed in bucket array was too small.");
		}
		else if (totalBeacons <= 0)
		{
			throw new IllegalArgumentException("totalBeacons was less than or equal to zero.");
		}
		else if (percentile <= 0 || totalBeacons == 1)
		{
			return min;
		}
		else if (percentile >= 100)
		{
			return max;
		}
		else if (totalBeacons == 2)
		{
			// this is going to be a good approximation in pretty much all reasonable interpretations of 'approximation'
			if (percentile < 25)
			{
				return min;
			}
			else if (percentile > 75)
			{
				return max;
			}

			// The division is integer division before rounding, so min 3 and max 6 gives 4.
			return Math.round((min + max)/2);
		}
		
		// rank of the wanted measurement among all beacons
		int n = Math.round(totalBeacons * percentile / 100);

		int i = 0;

		// figure out which bucket the percentile falls in
		while (i < RumBucketUtilityBelt.buckets.length)
		{
			if (buckets[i] == null)
			{
				i++;
				continue;
			}

			int _total = buckets[i].getTimerTotal(timer);

			if (n > _total || _total == 0)
			{
				n -= _total;
				i++;
				continue;
			}
			
			return find_in_bucket(i, n, _total, min, max);
		}
		
		// the buckets hold fewer measurements than the rank asked for
		if (i >= RumBucketUtilityBelt.buckets.length)
		{
			s_oLog.warn("getPercentile, invalid index, b:"+i+" n: "+n+" min:"+min+" max:"+max+" totalBeacons: "+totalBeacons);
		}

		int _total = buckets[i].getTimerTotal(timer);

		return find_in_bucket(i, n, _total, min, max);
	}
	
	/**
	 * Get percentile from the given bucket distribution array.
	 * 
	 * @param domainId a token for the domain, null is permitted; not used by this implementation.
	 * @param percentile percentile to compute.
	 * @param buckets bucket array of measurements.
	 * @param totalBeacons number of beacons in the bucket of measurements. This value is ignored with the implementation of this method.
	 * @param min minimum of all beacon measurements.
	 * @param max maximum of all beacon measurements.
	 * @return the computed percentile
	 *
	 * @throws IllegalArgumentException
	 * @throws IndexOutOfBoundsException
	 * @throws NullPointerException
	 */
	public static int getFastPercentile(String domainId, float percentile, int[]buckets, int totalBeacons, int min, int max) throws IllegalArgumentException, IndexOutOfBoundsException, NullPointerException
	{
		if (min==max)
		{
			return min;
		}
    	
    	int total = 0, nonzero = 0, lastprev=-1;
    	int firstprev = -1;
    	for(int i = 0; i < RumBucketUtilityBelt.buckets.length; i++)
    	{
    		if (buckets[i] > 0)
    		{
    			total += buckets[i];
    			nonzero++;
    			lastprev=i;
    			if (firstprev == -1)
				{
					firstprev = i;
				}
    		}
    	}
    	
    	if (total == 0)
		{
    		return 0;
		}
    	
    	// The cut-offs here are 33 and 66, unlike the 25 and 75 in getPercentile.
    	if (total == 2)
    	{
    		// this is going to be a good approximation in pretty much all reasonable interpretations of 'approximation'
			if (percentile <= 33)
			{
				return min;
			}
			else if (percentile >= 66)
			{
				return max;
			}

			return Math.round((min + max)/2);
    	}
    	
		// Example: total 10 at the 4th percentile rounds to n 0 and returns min. At the 90th
		// percentile n is 9, which equals total-1, and returns max.
		int n = Math.round(total * percentile / 100.0f);

		if (n==0)
		{
			return min;
		}
		
		if (n==total-1)
		{
			return max;
		}
		
		if (nonzero == 1)
		{
			return find_in_bucket(lastprev, n, buckets[lastprev], min, max);
		}
				
		int i;
		
		// The scan starts at the first non-empty bucket.
		for(i = firstprev; i<RumBucketUtilityBelt.buckets.length; i++)
		{
			if (n <= buckets[i])
			{
				return find_in_bucket(i, n, buckets[i], min, max);
			}
			n -= buckets[i];
		}
		
		throw new RuntimeException("Invalid input data: "+Arrays.toString(buckets)+" percentile: "+percentile+" min: "+min+" max: "+max+" n: "+n+" total: "+total);
	}
	
	public static int getBucketIndex(int timer_value)
	{
    	// A hit at index i gives i+1. A miss gives the insertion point. Example: 45 is at index 30
    	// and maps to bucket 31; 46 also maps to 31; 0 maps to 0. Values of 600001 or more give
    	// NUM_BUCKETS.
    	int index = Arrays.binarySearch(RumBucketUtilityBelt.buckets, timer_value) + 1;
    	if (index < 0)
    	{
    		index = -index;
    	}
    	
		return index;
	}
	
	/**
	 * Only exact end times from the buckets table are valid. Other values can read another end
	 * time's slot: 351 reads slot 117, which holds the index of 11400. Negative or very large
	 * values throw ArrayIndexOutOfBoundsException.
	 */
	public static int bucketIndexOf(int endtime)
	{
		if (endtime < 300)
			return lookupA[endtime];
		else if (endtime < 1000)
			return lookupB[endtime/3];
		else
			return lookupB[endtime/97];
	}
}
