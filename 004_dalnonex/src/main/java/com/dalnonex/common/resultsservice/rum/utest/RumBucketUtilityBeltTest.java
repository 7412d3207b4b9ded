/*
 * Checks RumBucketUtilityBelt's static boundary table and the helpers built on it: the table's
 * size and ends, the two index lookups, percentile estimates from a histogram, splitting one
 * bucket's count at a value, and summing counts over a range of buckets. Each histogram here is an
 * int array aligned with the boundary table. Some are filled through getBucketIndex and some by
 * hand at chosen indexes, so the later tests rely on getBucketIndex placing values as the first
 * tests require. The tests only read static state, so their order does not matter.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.RumBucketUtilityBelt;

import java.util.Arrays;
import java.util.Collections;

import junit.framework.TestCase;

public class RumBucketUtilityBeltTest extends TestCase {
    public void test_getBuckets() {
        // The table holds 122 boundaries, at indexes 0 to 121, yet getBucketIndex can still return
        // 122, one past the end, as test_getBucketIndex expects.
        assertEquals("Bucket length mismatch", 122, RumBucketUtilityBelt.buckets.length);
    }

    public void test_bucketRange(){
        // The lowest boundary is 1 and the highest 600001; a value equal to that last boundary is
        // placed past it, at index 122.
        assertEquals("Bucket low incorrect", 1, RumBucketUtilityBelt.buckets[0]);
        assertEquals("Bucket high incorrect", 600001, RumBucketUtilityBelt.buckets[RumBucketUtilityBelt.buckets.length-1]);
    }

    public void test_getBucketIndex(){
        // Each pair is {timer, expected index}. The pairs fit a rule where a value maps to the
        // first boundary strictly greater than it: 0 and 1 go to indexes 0 and 1, whose boundaries
        // are 1 and 2, while 600001 has no greater boundary and goes to 122, which is
        // buckets.length.
        for (int[] data : new int[][]{{0, 0},{1,1},{21, 20},{42, 30},{45, 31},{599999, 121},{600001, 122}}){
            assertEquals("Bucket Index incorrect for timer="+data[0], data[1], RumBucketUtilityBelt.getBucketIndex(data[0]));
        }
    }

    public void test_BucketIndexOf(){
        // Each entry must be an exact boundary value from the table, because both loops below
        // compare the boundary found with the entry itself; repeated values just repeat the
        // lookup. The same array is the workload for the timing loops.
        int[] data = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 8100, 17400, 6000, 700, 75000, 5400, 6900, 10500, 3950, 3150, 8700, 1800, 7200, 4200, 18600, 9300, 9000, 4500, 1050, 15000, 37500, 12000, 7800, 8100, 4500, 9900, 6900, 17400, 11400, 3450, 1050, 3600, 10500, 6600, 150000, 13800, 9300, 6000, 3150, 3450, 13200, 1800, 7200, 3150, 10800, 4200, 6300, 7200, 17400, 9000, 6900, 12000, 16200, 8400, 75000, 8400, 11400, 5400, 150000, 6900, 11400, 37500, 10200, 1950, 2250, 10200, 3950, 4800, 2400, 9900, 9000, 9300, 5700, 1650, 4500, 3950, 2250, 1800, 6900, 10800, 9900, 8400, 75000, 3300, 5400, 2550, 18600, 3750, 75000, 3600, 3600, 20000, 8100, 3950, 1500, 3150, 15000, 1800, 4200, 7800, 10200, 75000, 4200, 75000, 9600, 4200, 20000, 4800, 300000, 2550, 15000, 1650, 5100, 15000, 16200, 14400, 600001, 9600, 10200, 3950, 3750, 5100, 5400, 3300, 5100, 6600, 550, 16200, 2550, 75000, 3950, 3600, 10200, 4200, 8100, 6300, 1800, 4800, 1650, 2100, 7800, 17400, 3750, 3300, 1350, 4500, 10200, 37500, 5700, 2100, 37500, 5100, 10500, 17400, 9300, 5100, 300000, 1800, 300000, 10800, 1050, 8100, 4500, 1800, 5400, 9300, 15000, 1500, 8700, 2850, 6600, 6900, 6900, 7500, 11400, 5100, 6600, 5700, 700, 1950, 2100, 15000, 600, 1200, 14400, 6900, 17400, 3750, 1950, 12000, 16200, 3600, 6300, 1050, 9900, 12600, 6000, 10800, 10800, 9600, 37500, 3300, 14400, 10200, 9900, 1500, 10800, 10800, 6000, 3450, 600, 1500, 4500, 3000, 16200, 7200, 6300, 1500, 17400, 9600, 3450, 13200, 300000, 1200, 11400, 7800, 3450, 2850, 1650, 4200, 10500, 1200, 1950, 6600, 18600, 2400, 37500, 15000, 4200, 15000, 17400, 1800, 11400, 3600, 4500, 8400, 550, 37500, 7800, 3450, 10500, 2250, 8700, 600, 6300, 2100, 7200, 5100, 14400, 1650, 9000, 2250, 16200, 700, 10500, 4200, 300000, 9000, 12600, 8100, 1950, 1500, 4500, 9300, 75000, 15000, 8400, 5100, 12000, 9600, 8100, 7500, 3600, 11400, 11400, 16200, 4200, 13200, 10500, 9000, 13200, 5100, 5400, 2100, 12600, 1350, 3450, 2850, 7500, 4500, 16200, 6900, 12000, 75000, 9300, 6000, 3450, 300000, 1800, 8400, 5400, 2850, 1050, 2700, 13800, 1650, 2550, 3950, 11400, 4200, 6600, 3950, 12600, 1050, 2850, 1200, 1200, 2400, 2250, 9000, 3150, 10500, 4200, 5400, 3450, 600001, 10200, 2550, 7800, 3300, 3450, 17400, 2250, 3950, 1050, 5400, 11400, 8100, 37500, 5100, 1800, 8100, 11400, 150000, 13800, 7200, 10500, 6000, 3950, 6000, 2400, 9000, 13200, 3750, 2400, 14400, 2100, 10500, 1500, 16200, 13200, 3950, 10800, 3300, 10200, 5100, 2100, 7500, 6600, 13800, 1200, 14400, 600001, 3750, 8700, 700, 3750, 3950, 5700, 4200, 6600, 8700, 1500, 16200, 75000, 3300, 700, 6000, 4500, 1650, 4200, 5400, 10500, 10500, 9900, 2700, 6000, 3600, 75000, 10200, 5100, 7200, 18600, 2700, 550, 2550, 9900, 10800, 6600, 6300, 5400, 8100, 3600, 5100, 11400, 700, 8100, 9000, 2250, 17400, 7200, 2700, 14400, 1800, 2250, 2550, 2400, 2850, 20000, 3950, 9300, 2850, 5100, 7800, 9000, 600001, 300000, 3150, 5100, 5100, 3300, 6600, 3600, 8400, 9900, 2100, 2850, 6900, 16200, 2700, 3000, 20000, 9900, 7800, 16200, 3750, 4500, 2100, 3950, 11400, 13800, 10500, 1650, 7200, 3300, 9300, 7200, 37500, 5400, 9300, 4200, 7500, 8700, 7200, 6000, 7500, 700, 10500, 7800, 20000, 6600, 8400, 6600, 5400, 75000, 6600, 3950, 12000, 1200, 9000, 15000, 2550, 1500, 3150, 1800, 2700, 9300, 6300, 300000, 3950, 2700, 4500, 1200, 3600, 8100, 75000, 6300, 75000, 3450, 1050, 15000, 10800, 3000, 10200, 9300, 8400, 13200, 700, 4500, 900, 2850, 75000, 4200, 3300, 450000, 2100, 5700, 3750, 1200, 9900, 9000, 9300, 6600, 5100, 6000, 4500, 1050, 2850, 5700, 3950, 9300, 4200, 2850, 4800, 12000, 37500, 10800, 10200, 4200, 2250, 6000, 3300, 9300, 10200, 8700, 8700, 3450, 600001, 16200, 4200, 3600, 9000, 6300, 1650, 300000, 6000, 4500, 3600, 15000, 2850, 2550, 6300, 37500, 37500, 8100, 6600, 4500, 3950, 4500, 17400, 7200, 150000, 12000, 11400, 600001, 9900, 9600, 1350, 13200, 3950, 8100, 6600, 8700, 13200, 10200, 17400, 9900, 2700, 5700, 600, 10200, 10200, 6300, 15000, 16200, 7200, 14400, 1950, 6600, 8100, 4200, 12000, 8100, 17400, 3450, 8100, 3600, 13200, 8100, 3000, 6900, 16200, 10800, 5100, 150000, 3300, 700, 37500, 4200, 13200, 12000, 7500, 3000, 8100, 4800, 3300, 17400, 12600, 6900, 550, 2700, 2550, 16200, 1500, 5700, 18600, 4800, 17400, 4500, 6600, 7500, 11400, 3950, 300000, 6600, 2400, 2250, 300000, 150000, 2250, 500, 10500, 10500, 600, 4200, 2700, 10800, 7800, 8400, 13800, 1500, 16200, 15000, 9600, 1950, 4500, 8100, 6000, 37500, 9900, 8400, 5400, 10800, 2400, 150000, 1800, 7500, 9300, 10200, 1950, 4800, 150000, 9300, 17400, 5400, 9300, 150000, 2850, 75000, 3950, 20000, 8400, 10500, 2250, 7500, 20000, 800, 9600, 8400, 3000, 8700, 37500, 1050, 12600, 3300, 10200, 37500, 4800, 10800, 3300, 7800, 20000, 7800, 3750, 300000, 1200, 37500, 2700, 5700, 2250, 12600, 12600, 17400, 1500, 5700, 9300, 17400, 10500, 6900, 20000, 5700, 8700, 10500, 37500, 16200, 3150, 9000, 11400, 6900, 7200, 3600, 4800, 7800, 37500, 11400, 8700, 3150, 5100, 3950, 10200, 16200, 12000, 3150, 3750, 8100, 5400, 10200, 3450, 550, 900, 6300, 9300, 18600, 4200, 5400, 8100, 5100, 37500, 8400, 13200, 12600, 9600, 2700, 20000, 7500, 5400, 9900, 8700, 5100, 8100, 75000, 37500, 13800, 37500, 6900, 75000, 8700, 6000, 15000, 15000, 37500, 37500, 11400, 18600, 600001, 4200, 13800, 7500, 7800, 2250, 2250, 2100, 6900, 1800, 9000, 11400, 3300, 450000, 6300, 4800, 18600, 1500, 8700, 5700, 10500, 300000, 9000, 1650, 8700, 2100, 2400, 2400, 11400, 1650, 1050, 9000, 3950, 1050, 13200, 2400, 2400, 600, 5400, 2850, 14400, 37500, 500, 8100, 6300, 10500, 9600, 10200, 15000, 15000, 5100, 7800, 3300, 5400, 3950, 150000, 6900, 5400, 900, 2250, 5400, 17400, 8700, 5100, 8700, 2250, 2550, 2850, 4800, 2550, 1500, 13800, 6000, 6300, 16200, 2100, 8100, 2850, 1350, 450000, 5400, 6300, 14400, 3950, 7200, 11400, 7500, 9600, 9600, 3300, 7500, 8400, 6000, 3300, 75000, 10500, 11400, 9000, 14400, 3300, 8100, 12000, 550, 8700, 6300, 8100, 4500, 8700, 6000, 8400, 3150, 3600, 9600, 6000, 5100, 2550, 8700, 5400, 37500, 1500, 5100, 7200, 8700, 1800, 150000, 5100, 5700, 7800, 450000, 10200, 5100, 5700, 9900, 800, 6300, 11400, 3150, 1800, 2400, 6300, 6600, 10500, 150000, 2100, 3300, 2550, 2550, 1050, 6600, 6900, 8400, 550, 3600, 6600, 6300, 5100, 3600, 6900, 9600, 8700, 3750, 2550, 3300, 3950, 1350, 7200, 4500, 6000, 1650, 5400, 3000, 6300, 3950, 8400, 6000, 9000, 5700, 3750, 1200, 2400, 3000, 1650, 1800, 15000, 2100, 5100, 600001};

        long start;
        //check correctness of indexOf method
        for (int i=0; i < data.length; i++) {
            // bucketIndexOf is given a boundary value and must return the index that holds exactly
            // that value.
            assertEquals(data[i], RumBucketUtilityBelt.buckets[RumBucketUtilityBelt.bucketIndexOf(data[i])]);
        }
        for (int i=0; i < data.length; i++) {
            // Passing one less than a boundary must give that boundary's index, as the
            // first-greater-boundary rule predicts; for 600001 this reads index 121, the last
            // valid slot.
            assertEquals(data[i], RumBucketUtilityBelt.buckets[RumBucketUtilityBelt.getBucketIndex(data[i] -1)]);
        }

        //compare the duration of indexOf and binary search
        start = System.currentTimeMillis();
        // Each method runs 10000 times over the whole array; the elapsed milliseconds are only
        // printed and nothing is asserted, so timing never fails the test.
        for (int l=0; l < 10000; l++)  for (int i=0; i < data.length; i++) RumBucketUtilityBelt.bucketIndexOf(data[i]);
        System.out.println("indexOf duration: "+(System.currentTimeMillis() - start));

        start = System.currentTimeMillis();
        // Subtracting 1 makes getBucketIndex land on the same indexes bucketIndexOf found, so both
        // loops resolve the same targets.
        for (int l=0; l < 10000; l++) for (int i=0; i < data.length; i++) RumBucketUtilityBelt.getBucketIndex(data[i] - 1);
        System.out.println("binary search duration: "+(System.currentTimeMillis() - start));
    }

    public void test_getFastPercentile(){
        // Twenty-two samples: 1 to 10, then 20, 30, 50, 2000 and 10000, then seven more 3s, so 3
        // occurs eight times and fills sorted ranks 3 to 10.
        Integer[] data = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, 50, 2000, 10000, 3, 3, 3, 3, 3, 3, 3};
        // min and max come from the raw samples and are passed in separately, since the histogram
        // keeps only a count per bucket index.
        int min = Collections.min(Arrays.asList(data));
        int max = Collections.max(Arrays.asList(data));
        // Each row is {percentile, expected value}. Percentiles 0 and 100 must give exactly min 1
        // and max 10000, the median 4 is the 11th of the 22 sorted samples, and 95 and 98 also
        // expect 10000.
        int[][] tests = {
                {0, 1},
                {100, 10000},  //max
                {50, 4},   //median
                {10, 2},
                {25, 3},   //low quartile
                {95, 10000},
                {98, 10000}
        };

        // The histogram is sized to the boundary table and every sample here is below 600001, so
        // each index from getBucketIndex stays inside the array.
        int[] buckets = new int[RumBucketUtilityBelt.buckets.length];
        for (int i : data){
            int bucketIndex = RumBucketUtilityBelt.getBucketIndex(i);
            // All eight 3s go through the same getBucketIndex(3) and share one counter.
            buckets[bucketIndex]++;
        }
        for (int[] test : tests){
            int percentile = test[0];
            int expected = test[1];
            // data.length, 22, is passed as the total count; the first argument is null in every
            // call in this class.
            assertEquals(percentile+"th percentile mismatch", expected, RumBucketUtilityBelt.getFastPercentile(null, percentile, buckets, data.length, min, max));
        }
    }

    public void test_getFastPercentile_100Percent(){
        // A recorded histogram with counts reaching the highest buckets; 9171467 is passed
        // alongside it as the total.
        int[] buckets = new int[]{0, 0, 1, 1, 2, 2, 0, 1, 0, 0, 2, 0, 0, 3, 1, 2, 2, 2, 0, 1, 2, 1, 0, 1, 5, 10, 2, 1, 1, 5, 6, 10, 8, 6, 13, 9, 3, 10, 6, 11, 10, 4, 25, 15, 41, 38, 69, 190, 314, 461, 603, 782, 3011, 5025, 7236, 9340, 11645, 14268, 16471, 41145, 53331, 69219, 139504, 184437, 227448, 265294, 304393, 349736, 353343, 345847, 332546, 311671, 306272, 308738, 293621, 280056, 276950, 277526, 260066, 240169, 231628, 273502, 295763, 305558, 265061, 231531, 206338, 181215, 160297, 141237, 124537, 110344, 98379, 88019, 79022, 70767, 63893, 57136, 52095, 47433, 43371, 39798, 36108, 33250, 30633, 54656, 46959, 40815, 35230, 31321, 27282, 23959, 40642, 33792, 27638, 26451, 140166, 51614, 20819, 7919, 2694, 1605};

        int count = 9171467;
        int min = 2;
        // max 599951 lies below the last boundary 600001, and the 100th percentile must equal it
        // exactly.
        int max = 599951;

        int top = RumBucketUtilityBelt.getFastPercentile(null, 100, buckets, count, min, max);
        assertEquals("Invalid percentile", 599951, top);

        // The percentile argument is a float, and 99.99 must come out strictly below the maximum,
        // so a rank just short of the top must not resolve to max.
        int top2 = RumBucketUtilityBelt.getFastPercentile(null, 99.99f, buckets, count, min, max);
        assertTrue("Invalid percentile", top2 < top);
    }

    public void test_getFastPercentile_100Percent_MaxAtLowPartOfRange(){
        int[] buckets = new int[]{0, 0, 1, 1, 2, 2, 0, 1, 0, 0, 2, 0, 0, 3, 1, 2, 2, 2, 0, 1, 2, 1, 0, 1, 5, 10, 2, 1, 1, 5, 6, 10, 8, 6, 13, 9, 3, 10, 6, 11, 10, 4, 25, 15, 41, 38, 69, 190, 314, 461, 603, 782, 3011, 5025, 7236, 9340, 11645, 14268, 16471, 41145, 53331, 69219, 139504, 184437, 227448, 265294, 304393, 349736, 353343, 345847, 332546, 311671, 306272, 308738, 293621, 280056, 276950, 277526, 260066, 240169, 231628, 273502, 295763, 305558, 265061, 231531, 206338, 181215, 160297, 141237, 124537, 110344, 98379, 88019, 79022, 70767, 63893, 57136, 52095, 47433, 43371, 39798, 36108, 33250, 30633, 54656, 46959, 40815, 35230, 31321, 27282, 23959, 40642, 33792, 27638, 26451, 140166, 51614, 20819, 7919, 2694, 1605};

        int min = 2;
        // The histogram is unchanged but max is now 450002, while buckets further up still hold
        // counts; the 100th percentile must still return the given max and not a value from those
        // buckets.
        int max = 450002;

        int top = RumBucketUtilityBelt.getFastPercentile(null, 100, buckets, 9171467, min, max);
        assertEquals("Invalid percentile", 450002, top);

        int top2 = RumBucketUtilityBelt.getFastPercentile(null, 99.99f, buckets, 9171467, min, max);
        // Only an upper bound is checked here, so 99.99 may equal max, unlike in the test above.
        assertTrue("Invalid percentile:"+top2, top2 <= top);
    }

    public void test_getPartialBucket()throws Exception{
        int[] bucketCount = new int[RumBucketUtilityBelt.buckets.length];
        // Only bucket 76 gets a count, and the calls read it back from the array as their last
        // argument.
        bucketCount[76] = 66;
        // With false the result is the part of the 66 lying below the value: 0 at 3000, 44 at 3100
        // and all 66 at 3149.
        assertEquals("Incorrect partial", 44, RumBucketUtilityBelt.getPartialBucket(76, 3100, false, bucketCount[76]));
        assertEquals("Incorrect partial", 66, RumBucketUtilityBelt.getPartialBucket(76, 3149, false, bucketCount[76]));
        assertEquals("Incorrect partial", 0, RumBucketUtilityBelt.getPartialBucket(76, 3000, false, bucketCount[76]));

        // With true the complement is returned: at each value the false and true results add up to
        // 66 (44+22, 66+0, 0+66).
        assertEquals("Incorrect partial", 22, RumBucketUtilityBelt.getPartialBucket(76, 3100, true, bucketCount[76]));
        assertEquals("Incorrect partial", 0, RumBucketUtilityBelt.getPartialBucket(76, 3149, true, bucketCount[76]));
        assertEquals("Incorrect partial", 66, RumBucketUtilityBelt.getPartialBucket(76, 3000, true, bucketCount[76]));

        // In bucket 21 none of the 66 counts as below 22, but all of it counts as below 23.
        assertEquals("Incorrect partial", 0, RumBucketUtilityBelt.getPartialBucket(21, 22, false, 66));
        assertEquals("Incorrect partial", 66, RumBucketUtilityBelt.getPartialBucket(21, 23, false, 66));

        //last bucket
        assertEquals("Incorrect partial", 66, RumBucketUtilityBelt.getPartialBucket(122, 1000000, false, 66));
        // Index 122 lies past the table, where getBucketIndex places 600001, and both 600001 and
        // 1000000 return the whole count there.
        assertEquals("Incorrect partial", 66, RumBucketUtilityBelt.getPartialBucket(122, 600001, false, 66));
    }

    public void test_getBeaconCountInBucketRange()throws Exception{
        int[] bucketCount = new int[RumBucketUtilityBelt.buckets.length];
        // Counts go into buckets 74, 76, 77, 85 and 86, 1000 in all, and the three calls below
        // cover adjacent ranges split at the values 3100 and 5000.
        bucketCount[74] = 34;
        bucketCount[76] = 66;
        bucketCount[77] = 800;
        bucketCount[85] = 20;
        bucketCount[86] = 80;

        String[] result ;
        // The call passes bucket indexes 0 and 76, values 0 and 3100, and 1000 as the total; all
        // 34 of bucket 74 plus the 44 of bucket 76 below 3100 give 78.
        result = RumBucketUtilityBelt.getBeaconCountInBucketRange(bucketCount, 0, 76, 0, 3100, 1000);
        // result[0] is the count as a string and result[1] its percentage of the total:
        // 78/1000×100 = 7.8.
        assertEquals("Incorrect partial", "78", result[0]);
        assertEquals("Incorrect partial", "7.8", result[1]);

        //multiple buckets
        result = RumBucketUtilityBelt.getBeaconCountInBucketRange(bucketCount, 76, 85, 3100, 5000, 1000);
        // 835 is the 22 of bucket 76 above 3100, all 800 of bucket 77 and 13 of bucket 85's 20
        // below 5000; bucket 86 is not counted.
        assertEquals("Incorrect partial", "835", result[0]);
        assertEquals("Incorrect partial", "83.5", result[1]);

        //last partial bucket
        result = RumBucketUtilityBelt.getBeaconCountInBucketRange(bucketCount, 85, 121, 5000, Integer.MAX_VALUE, 1000);
        // The remaining 7 of bucket 85 plus all 80 of bucket 86 give 87, so the three ranges sum
        // to 78+835+87 = 1000 and each placed count is counted once.
        assertEquals("Incorrect partial", "87", result[0]);
        assertEquals("Incorrect partial", "8.7", result[1]);

    }


}
