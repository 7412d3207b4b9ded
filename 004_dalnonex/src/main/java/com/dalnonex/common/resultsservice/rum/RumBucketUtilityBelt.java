package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Helpers for histograms where bucket i holds values from buckets[i-1] up to buckets[i]-1. Bucket
 * 0 holds everything below 1, and index NUM_BUCKETS is an overflow bucket for 600001 and up, so a
 * full histogram has NUM_BUCKETS + 1 slots.
 */
public class RumBucketUtilityBelt implements Serializable {

  private static final long serialVersionUID = 1L;
  private static final transient Log s_oLog = LogFactory.getLog(RumBucketUtilityBelt.class);

  /**
   * Must stay sorted ascending for the binary search in getBucketIndex. Boundaries from 300 up
   * must fall in distinct lookupB slots, or one index overwrites another.
   */
  public static final int buckets[] = new int[] {
  1, 2, 3, 4, 5, 6, 7, 8, 9, 10,
  11, 12, 13, 14, 15, 16, 17, 18, 19, 20,

  22, 24, 26, 28, 30, 32,
  34, 36, 38, 40, 45, 50, 55, 60, 65, 70, 75,
  80, 85, 90, 95, 100, 110, 120, 130, 140, 150,

  170, 190, 210, 230, 250, 300, 350, 400, 450, 500,

  550, 600, 700, 800, 900, 1050, 1200, 1350,
  1500, 1650, 1800, 1950, 2100, 2250, 2400,
  2550, 2700, 2850, 3000, 3150, 3300, 3450,
  3600, 3750, 3950, 4200, 4500, 4800, 5100,
  5400, 5700, 6000, 6300, 6600, 6900, 7200,
  7500, 7800, 8100, 8400, 8700, 9000, 9300,
  9600, 9900, 10200, 10500, 10800, 11400,
  12000, 12600, 13200, 13800, 14400, 15000,
  16200, 17400, 18600, 20000,

  37500, 75000, 150000, 300000, 450000, 600001
  };

  public static final int NUM_BUCKETS = buckets.length;

  private static final short[] lookupA = new short[251];   // indexed directly by bucket values below 300
  private static final short[] lookupB = new short[6186];  // indexed by value / 3 below 1000, by value / 97 above

  static {

    // -1 marks slots that no boundary maps to.
    Arrays.fill(lookupA, (short)-1);
    Arrays.fill(lookupB, (short)-1);

    for(int i = 0; i < buckets.length; i++) {
      if(buckets[i] < 300)
        lookupA[buckets[i]] = (short)i;
      else if(buckets[i] < 1000)
        lookupB[buckets[i] / 3] = (short)i;
      else
        lookupB[buckets[i] / 97] = (short)i;
    }
  }

  /**
   * Interpolates linearly inside the bucket's range, clamped to [min, max]; the overflow bucket's
   * top is taken as 600000. Example: bucket 56 (450..499), n 3 of 6 gives 450 + round(49 * 0.5) =
   * 475.
   */
  private static int find_in_bucket(int bucket, int n, int total, int min, int max) {
    int bucketMin = Math.max(bucket > 0 ? buckets[bucket-1] : 0, min);
    int bucketMax = Math.min(bucket < buckets.length ? buckets[bucket] - 1 : 600000, max);

    // This only logs. The division is floating point, so it goes on without throwing.
    if (total == 0) {
      s_oLog.error("Going to divide by 0, get me outta here");
    }
    return (int)(bucketMin + Math.round((bucketMax - bucketMin) * ((double)n / (double)total)));
  }

  /**
   * timers needs at least NUM_BUCKETS entries, and the overflow slot is never counted. Returns min
   * when min equals max, and 0 when there are no counts.
   */
  public static int getFastPercentile(String domainId, float percent, int[] timers, int timerCount, int min, int max)
      throws IllegalArgumentException, IndexOutOfBoundsException, NullPointerException {

    if (min == max) {
      return min;
    }

    int total = 0;
    int total_populated_buckets = 0;
    int last_nonempty_bucket = -1;
    int first_nonempty_bucket = -1;

    // Figure out the total # of timers, and determine whether or not
    // they're all in one bucket.
    for (int i = 0; i < buckets.length; i++) {
      if (timers[i] > 0) {
        total += timers[i];
        total_populated_buckets++;
        last_nonempty_bucket = i;
        if (first_nonempty_bucket == -1) {
          first_nonempty_bucket = i;
        }
      }
    }

    if (total == 0) {
      return 0;
    }

    // With two samples the answer is one end or the midpoint.
    if(total == 2) {
      return percent <= 33 ? min : percent >= 66 ? max : Math.round((min + max) / 2);
    }

    // Figure out how far we need to go to reach the "requested" percentile.
    int n = Math.round((total * percent) / 100f);
    // Example: total 10 at 90 percent gives n 9, which is total - 1, so max; at 4 percent
    // round(0.4) is 0, so min.
    if (n == 0) {
      return min;
    } else if ((n >= total) || (n == total - 1)) {
      return max;
    }

    if (total_populated_buckets == 1) {
      return find_in_bucket(last_nonempty_bucket, n, timers[last_nonempty_bucket], min, max);
    }

    // Walk through the buckets, starting at the first non-empty one and subtracting from our goal,
    // until we get all the way to "0".
    for (int i = first_nonempty_bucket; i < buckets.length; i++) {
      // n counts down, so the first bucket holding the remaining n contains the percentile.
      if (n <= timers[i]) {
        return find_in_bucket(i, n, timers[i], min, max);
      } else {
        n -= timers[i];
      }
    }

    throw new RuntimeException("Invalid input data: "+ Arrays.toString(timers)+" percentile: "+percent+" min: "+min+" max: "+max+" n: "+n+" total: "+total);
  }

  /**
   * An exact boundary at position k maps to bucket k+1; other values map to their insertion point.
   * Example: 450 and 451 both give 56, 0 gives 0, and anything above 600001 gives NUM_BUCKETS.
   */
  public static int getBucketIndex(int timer_value) {
    int b = Arrays.binarySearch(RumBucketUtilityBelt.buckets, timer_value);

    //If we don't have exactly this timer value in the
    //bucket list, binarySearch returns - (N + 1) where
    //the putative nth item would be in the set if it existed.
    //
    //For values < buckets[0], this yields -1, therefore +1.
    //For values > buckets[MAX], this yields -(N+1).
    b += 1;
    if (b < 0) b = -b;

    return b;
  }

  /**
   * Table lookup for exact boundary values only. It returns the boundary's position in buckets,
   * one less than getBucketIndex gives: 450 / 3 = 150, which holds 55. Other values may read -1,
   * and negatives or values above 600041 throw ArrayIndexOutOfBoundsException.
   */
  public static int bucketIndexOf(int endtime) {
    if(endtime < 300)
      return lookupA[endtime];

    if(endtime < 1000)
      return lookupB[endtime / 3];

    return lookupB[endtime / 97];
  }


  /**
   * Adds into src in place and returns it. An empty src returns add itself, so the two then share
   * one array. A null add leaves src unchanged, and an add longer than src throws.
   */
  public static int[] sum(int[] src, int[] add) {
    if(add != null) {
      if(src.length == 0) {
        src = add;
      } else {
        for(int i = 0; i < add.length; i++) {
          if(add[i] != 0) {
            src[i] += add[i];
          }
        }
      }
    }
    return src;
  }


  public static int total(int[] src) {
    int total = 0;
    // A null array totals 0.
    if (src == null) {
      return total;
    }
    for(int i = 0; i < src.length; i++) {
      total += src[i];
    }
    return total;
  }

  /**
   * Returns {count, percent} as text. Example: 25 of 200 gives "25" and "12.5". A null total
   * throws on unboxing; a zero total yields Infinity or NaN text.
   */
  public static String[] getBeaconCountInBucketRange(int[] timers, int iLowerIndex, int iUpperIndex, int iLowerLimit, int iUpperLimit, Integer totalBeaconsForDimension) {
    boolean bPartialLower = (iLowerIndex >= timers.length) ? false : bucketFloor(iLowerIndex) != iLowerLimit;
    boolean bPartialUpper = (iUpperIndex >= timers.length) ? false : bucketCeiling(iUpperIndex) != iUpperLimit;
    int iBucketStart = (iLowerIndex >= timers.length) ? timers.length - 1 : iLowerIndex;
    int iBucketEnd = (iUpperIndex >= timers.length) ? timers.length - 1 : iUpperIndex;

    // If we have a partial bucket, the first and last bucket should not be included when adding up
    // the individual buckets as they have a partial; these partials will be added at the end.
    if (bPartialLower) {
      iBucketStart++;
    }
    if (bPartialUpper) {
      iBucketEnd--;
    }
    int iBucketTotal = 0;
    int i = iBucketStart;
    // Stops before the overflow slot at NUM_BUCKETS.
    while (i < timers.length && i <= iBucketEnd && i < RumBucketUtilityBelt.NUM_BUCKETS) {
      iBucketTotal += timers[i];
      i++;
    }

    // Add on the partial buckets if any
    if (bPartialLower) {
      iBucketTotal += getPartialBucket(iBucketStart - 1, iLowerLimit, true, timers[iBucketStart - 1]);
    }
    if (bPartialUpper) {
      iBucketTotal += getPartialBucket(iBucketEnd + 1, iUpperLimit, false, timers[iBucketEnd + 1]);
    }
    String bucketCount = Integer.toString(iBucketTotal);
    String percent = Double.toString(iBucketTotal * 100.0 / totalBeaconsForDimension.intValue());

    String sCount[] = new String[2];
    sCount[0] = bucketCount;
    sCount[1] = percent;

    return sCount;
  }

  private static int bucketFloor(int iBucket) {
    return (iBucket > 0) ? RumBucketUtilityBelt.buckets[iBucket - 1] : 0;
  }

  private static int bucketCeiling(int iBucket) {
    return (iBucket < RumBucketUtilityBelt.buckets.length) ? RumBucketUtilityBelt.buckets[iBucket] - 1 : 600000;
  }

  // Returns a partial bucket count which depends on how much of a given bucket falls into the duration specified between the thresholds
  public static int getPartialBucket(int iBucket, int iThreshold, boolean bIsLowerThreshold, int iBucketCount) {
    if (iBucketCount == 0) {
      return 0;
    }

    int iPartialBucketCount = 0;
    // Example: bucket 56 (450..499) with 49 beacons and threshold 470 gives round(20 * 49 / 49) =
    // 20 below the threshold; as a lower threshold it keeps 49 - 20 = 29.
    int iBucketFloor = (iBucket > 0) ? RumBucketUtilityBelt.buckets[iBucket - 1] : 0;
    // the overflow bucket is capped at 600000
    int iBucketCeiling = (iBucket < RumBucketUtilityBelt.buckets.length) ? RumBucketUtilityBelt.buckets[iBucket] - 1 : 600000;

    // If the threshold is not in this bucket, then you will either always add all or none of the bucket
    if (iThreshold >= iBucketCeiling) {
      return bIsLowerThreshold ? 0 : iBucketCount;
    }

    //Estimate number of beacons in this bucket below the threshold
    iPartialBucketCount = (int) Math.round(((double) (iThreshold - iBucketFloor) * iBucketCount) / (iBucketCeiling - iBucketFloor));

    if (bIsLowerThreshold) {
      return iBucketCount - iPartialBucketCount;
    }

    return iPartialBucketCount;
  }
}
