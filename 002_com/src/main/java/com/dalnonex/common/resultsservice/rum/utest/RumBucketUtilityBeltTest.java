/*
 * Pins down the Percentiles bucket table and its lookups. The table must hold 122 bounds running
 * from 1 to 600001. bucketIndexOf and getBucketIndex must map timers onto those bounds.
 * getPercentile must answer for buckets filled through bucketIndexOf, and must reject null, short
 * or unfilled input with fixed exception messages. Each test builds its own LoadStats array sized
 * to the table, with slots left null until a value lands in them, so no state passes between
 * tests.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.LoadStats;
import com.dalnonex.common.resultsservice.rum.Percentiles;

import java.util.Arrays;
import java.util.Collections;

import junit.framework.TestCase;

public class RumBucketUtilityBeltTest extends TestCase
{
    public void test_getBuckets() {
        // Bucket arrays here and in RumBeaconValueTest are sized from this length, and the 122
        // also fixes the out-of-range index expected in the cases below.
        assertEquals("Bucket length mismatch", 122, Percentiles.bucketBounds.length);
    }

    public void test_bucketRange() {
        // The lowest bound is 1 rather than 0, yet timer 0 still maps to index 0; 600001 is the
        // highest bound, so no larger timer lands exactly on a bound.
        assertEquals("Bucket low incorrect", 1, Percentiles.bucketBounds[0]);
        assertEquals("Bucket high incorrect", 600001, Percentiles.bucketBounds[Percentiles.bucketBounds.length - 1]);
    }

    public void test_getBucketIndex()
    {
        // Pairs of timer and expected bucketIndexOf result; 600001, equal to the last bound, must
        // map to 122, which is the table length and so one past the last valid index.
        int[][] cases = {
                {0, 0}, {1, 1}, {21, 20}, {42, 30}, {45, 31}, {599999, 121}, {600001, 122}
        };
        for (int[] c : cases) {
            assertEquals("Bucket Index incorrect for timer=" + c[0], c[1], Percentiles.bucketIndexOf(c[0]));
        }
    }

    public void test_BucketIndexOf() {
        // Each value here, including repeats and the top bound 600001, must itself be a bucket
        // bound, because both loops below compare the bound at the looked-up index with the timer.
        int[] timers = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 8100, 17400, 6000, 700, 75000, 5400, 6900, 10500, 3950, 3150, 8700, 1800, 7200, 4200, 18600, 9300, 9000, 4500, 1050, 15000, 37500, 12000, 7800, 8100, 4500, 9900, 6900, 17400, 11400, 3450, 1050, 3600, 10500, 6600, 150000, 13800, 9300, 6000, 3150, 3450, 13200, 1800, 7200, 3150, 10800, 4200, 6300, 7200, 17400, 9000, 6900, 12000, 16200, 8400, 75000, 8400, 11400, 5400, 150000, 6900, 11400, 37500, 10200, 1950, 2250, 10200, 3950, 4800, 2400, 9900, 9000, 9300, 5700, 1650, 4500, 3950, 2250, 1800, 6900, 10800, 9900, 8400, 75000, 3300, 5400, 2550, 18600, 3750, 75000, 3600, 3600, 20000, 8100, 3950, 1500, 3150, 15000, 1800, 4200, 7800, 10200, 75000, 4200, 75000, 9600, 4200, 20000, 4800, 300000, 2550, 15000, 1650, 5100, 15000, 16200, 14400, 600001, 9600, 10200, 3950, 3750, 5100, 5400, 3300, 5100, 6600, 550, 16200, 2550, 75000, 3950, 3600, 10200, 4200, 8100, 6300, 1800, 4800, 1650, 2100, 7800, 17400, 3750, 3300, 1350, 4500, 10200, 37500, 5700, 2100, 37500, 5100, 10500, 17400, 9300, 5100, 300000, 1800, 300000, 10800, 1050, 8100, 4500, 1800, 5400, 9300, 15000, 1500, 8700, 2850, 6600, 6900, 6900, 7500, 11400, 5100, 6600, 5700, 700, 1950, 2100, 15000, 600, 1200, 14400, 6900, 17400, 3750, 1950, 12000, 16200, 3600, 6300, 1050, 9900, 12600, 6000, 10800, 10800, 9600, 37500, 3300, 14400, 10200, 9900, 1500, 10800, 10800, 6000, 3450, 600, 1500, 4500, 3000, 16200, 7200, 6300, 1500, 17400, 9600, 3450, 13200, 300000, 1200, 11400, 7800, 3450, 2850, 1650, 4200, 10500, 1200, 1950, 6600, 18600, 2400, 37500, 15000, 4200, 15000, 17400, 1800, 11400, 3600, 4500, 8400, 550, 37500, 7800, 3450, 10500, 2250, 8700, 600, 6300, 2100, 7200, 5100, 14400, 1650, 9000, 2250, 16200, 700, 10500, 4200, 300000, 9000, 12600, 8100, 1950, 1500, 4500, 9300, 75000, 15000, 8400, 5100, 12000, 9600, 8100, 7500, 3600, 11400, 11400, 16200, 4200, 13200, 10500, 9000, 13200, 5100, 5400, 2100, 12600, 1350, 3450, 2850, 7500, 4500, 16200, 6900, 12000, 75000, 9300, 6000, 3450, 300000, 1800, 8400, 5400, 2850, 1050, 2700, 13800, 1650, 2550, 3950, 11400, 4200, 6600, 3950, 12600, 1050, 2850, 1200, 1200, 2400, 2250, 9000, 3150, 10500, 4200, 5400, 3450, 600001, 10200, 2550, 7800, 3300, 3450, 17400, 2250, 3950, 1050, 5400, 11400, 8100, 37500, 5100, 1800, 8100, 11400, 150000, 13800, 7200, 10500, 6000, 3950, 6000, 2400, 9000, 13200, 3750, 2400, 14400, 2100, 10500, 1500, 16200, 13200, 3950, 10800, 3300, 10200, 5100, 2100, 7500, 6600, 13800, 1200, 14400, 600001, 3750, 8700, 700, 3750, 3950, 5700, 4200, 6600, 8700, 1500, 16200, 75000, 3300, 700, 6000, 4500, 1650, 4200, 5400, 10500, 10500, 9900, 2700, 6000, 3600, 75000, 10200, 5100, 7200, 18600, 2700, 550, 2550, 9900, 10800, 6600, 6300, 5400, 8100, 3600, 5100, 11400, 700, 8100, 9000, 2250, 17400, 7200, 2700, 14400, 1800, 2250, 2550, 2400, 2850, 20000, 3950, 9300, 2850, 5100, 7800, 9000, 600001, 300000, 3150, 5100, 5100, 3300, 6600, 3600, 8400, 9900, 2100, 2850, 6900, 16200, 2700, 3000, 20000, 9900, 7800, 16200, 3750, 4500, 2100, 3950, 11400, 13800, 10500, 1650, 7200, 3300, 9300, 7200, 37500, 5400, 9300, 4200, 7500, 8700, 7200, 6000, 7500, 700, 10500, 7800, 20000, 6600, 8400, 6600, 5400, 75000, 6600, 3950, 12000, 1200, 9000, 15000, 2550, 1500, 3150, 1800, 2700, 9300, 6300, 300000, 3950, 2700, 4500, 1200, 3600, 8100, 75000, 6300, 75000, 3450, 1050, 15000, 10800, 3000, 10200, 9300, 8400, 13200, 700, 4500, 900, 2850, 75000, 4200, 3300, 450000, 2100, 5700, 3750, 1200, 9900, 9000, 9300, 6600, 5100, 6000, 4500, 1050, 2850, 5700, 3950, 9300, 4200, 2850, 4800, 12000, 37500, 10800, 10200, 4200, 2250, 6000, 3300, 9300, 10200, 8700, 8700, 3450, 600001, 16200, 4200, 3600, 9000, 6300, 1650, 300000, 6000, 4500, 3600, 15000, 2850, 2550, 6300, 37500, 37500, 8100, 6600, 4500, 3950, 4500, 17400, 7200, 150000, 12000, 11400, 600001, 9900, 9600, 1350, 13200, 3950, 8100, 6600, 8700, 13200, 10200, 17400, 9900, 2700, 5700, 600, 10200, 10200, 6300, 15000, 16200, 7200, 14400, 1950, 6600, 8100, 4200, 12000, 8100, 17400, 3450, 8100, 3600, 13200, 8100, 3000, 6900, 16200, 10800, 5100, 150000, 3300, 700, 37500, 4200, 13200, 12000, 7500, 3000, 8100, 4800, 3300, 17400, 12600, 6900, 550, 2700, 2550, 16200, 1500, 5700, 18600, 4800, 17400, 4500, 6600, 7500, 11400, 3950, 300000, 6600, 2400, 2250, 300000, 150000, 2250, 500, 10500, 10500, 600, 4200, 2700, 10800, 7800, 8400, 13800, 1500, 16200, 15000, 9600, 1950, 4500, 8100, 6000, 37500, 9900, 8400, 5400, 10800, 2400, 150000, 1800, 7500, 9300, 10200, 1950, 4800, 150000, 9300, 17400, 5400, 9300, 150000, 2850, 75000, 3950, 20000, 8400, 10500, 2250, 7500, 20000, 800, 9600, 8400, 3000, 8700, 37500, 1050, 12600, 3300, 10200, 37500, 4800, 10800, 3300, 7800, 20000, 7800, 3750, 300000, 1200, 37500, 2700, 5700, 2250, 12600, 12600, 17400, 1500, 5700, 9300, 17400, 10500, 6900, 20000, 5700, 8700, 10500, 37500, 16200, 3150, 9000, 11400, 6900, 7200, 3600, 4800, 7800, 37500, 11400, 8700, 3150, 5100, 3950, 10200, 16200, 12000, 3150, 3750, 8100, 5400, 10200, 3450, 550, 900, 6300, 9300, 18600, 4200, 5400, 8100, 5100, 37500, 8400, 13200, 12600, 9600, 2700, 20000, 7500, 5400, 9900, 8700, 5100, 8100, 75000, 37500, 13800, 37500, 6900, 75000, 8700, 6000, 15000, 15000, 37500, 37500, 11400, 18600, 600001, 4200, 13800, 7500, 7800, 2250, 2250, 2100, 6900, 1800, 9000, 11400, 3300, 450000, 6300, 4800, 18600, 1500, 8700, 5700, 10500, 300000, 9000, 1650, 8700, 2100, 2400, 2400, 11400, 1650, 1050, 9000, 3950, 1050, 13200, 2400, 2400, 600, 5400, 2850, 14400, 37500, 500, 8100, 6300, 10500, 9600, 10200, 15000, 15000, 5100, 7800, 3300, 5400, 3950, 150000, 6900, 5400, 900, 2250, 5400, 17400, 8700, 5100, 8700, 2250, 2550, 2850, 4800, 2550, 1500, 13800, 6000, 6300, 16200, 2100, 8100, 2850, 1350, 450000, 5400, 6300, 14400, 3950, 7200, 11400, 7500, 9600, 9600, 3300, 7500, 8400, 6000, 3300, 75000, 10500, 11400, 9000, 14400, 3300, 8100, 12000, 550, 8700, 6300, 8100, 4500, 8700, 6000, 8400, 3150, 3600, 9600, 6000, 5100, 2550, 8700, 5400, 37500, 1500, 5100, 7200, 8700, 1800, 150000, 5100, 5700, 7800, 450000, 10200, 5100, 5700, 9900, 800, 6300, 11400, 3150, 1800, 2400, 6300, 6600, 10500, 150000, 2100, 3300, 2550, 2550, 1050, 6600, 6900, 8400, 550, 3600, 6600, 6300, 5100, 3600, 6900, 9600, 8700, 3750, 2550, 3300, 3950, 1350, 7200, 4500, 6000, 1650, 5400, 3000, 6300, 3950, 8400, 6000, 9000, 5700, 3750, 1200, 2400, 3000, 1650, 1800, 15000, 2100, 5100, 600001};
        for (int i = 0; i < timers.length; i++ ) {
            // getBucketIndex takes the timer unchanged and must return the index whose bound
            // equals it.
            assertEquals(timers[i], Percentiles.bucketBounds[Percentiles.getBucketIndex(timers[i])]);
        }
        for (int i = 0; i < timers.length; i++ ) {
            // bucketIndexOf receives one less than each bound and must still land on that bound.
            // For example, 600001 - 1 = 600000 must give 121, whereas the case table above maps
            // 600001 itself to 122.
            assertEquals(timers[i], Percentiles.bucketBounds[Percentiles.bucketIndexOf(timers[i]-1)]);
        }


        // Both timing loops run one lookup 10000 times over the same timers and only print elapsed
        // milliseconds; they assert nothing, so they cannot fail the test.
        long startTime = System.currentTimeMillis();
        for (int rounds = 0; rounds < 10000; rounds++) {
            for (int i = 0; i < timers.length; i++ ) {
                Percentiles.getBucketIndex(timers[i]);
            }
        }
        long endTime = System.currentTimeMillis();
        System.out.println("indexOf duration: " + (endTime-startTime));

        startTime = System.currentTimeMillis();
        for (int rounds = 0; rounds < 10000; rounds++) {
            for (int i = 0; i < timers.length; i++ ) {
                Percentiles.bucketIndexOf(timers[i]-1);
            }
        }
        endTime = System.currentTimeMillis();
        System.out.println("binary search duration: " + (endTime-startTime));
    }

    public void test_getPercentile() {
        // 22 samples with min 1 and max 10000; sorted, ranks 3 to 10 are all 3, which is why the
        // 25th percentile resolves to 3.
        Integer[] data = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 20, 30, 50, 2000, 10000, 3, 3, 3, 3, 3, 3, 3 };
        // Pairs of percentile and expected result: 0 and 100 return the min 1 and max 10000 passed
        // in, 98 already returns 10000, and 95 expects 2099, a value not among the samples, so
        // results are not limited to observed data.
        int[][] cases = {
                {0, 1},
                {100, 10000},
                {50, 4},
                {10, 2},
                {25, 3},
                {95, 2099},
                {98, 10000},
        };

        LoadStats[] buckets = new LoadStats[Percentiles.bucketBounds.length];

        for (int d : data) {
            // A slot gets its LoadStats the first time a sample lands in it, and every sample is
            // then counted through incrementLow.
            if (buckets[Percentiles.bucketIndexOf(d)] == null) {
                buckets[Percentiles.bucketIndexOf(d)] = new LoadStats();
            }
            buckets[Percentiles.bucketIndexOf(d)].incrementLow();
        }

        for (int[] theCase : cases) {
            // Arguments are percentile, buckets, sample count 22, and the data's min and max,
            // which getPercentile receives separately from the bucket counts.
            assertEquals(theCase[0] + "th percentile mismatch", theCase[1], Percentiles.getPercentile(theCase[0], buckets, data.length, Collections.min(Arrays.asList(data)), Collections.max(Arrays.asList(data))));
        }
    }

    public void test_NPE() throws Exception {
        try {
            // totalBeacons is also 0 here and would fail its own check, so the expected message
            // shows the null check on buckets runs first.
            Percentiles.getPercentile(0f, null, 0, 0, 0);
            fail("null bucket did not throw an exception");
        } catch (NullPointerException e) {
            assertEquals("null bucket did not throw the right exception", "passed in buckets array was null.", e.getMessage());
        }
    }

    public void test_IAE() throws Exception {
        LoadStats[] buckets = new LoadStats[0];
        try {
            // totalBeacons is again 0, yet the too-small message is expected, so the array length
            // is checked before the count.
            Percentiles.getPercentile(0f, buckets, 0, 0, 0);
            fail("empty buckets did not throw an exception");
        } catch (IllegalArgumentException e) {
            assertEquals("empty buckets did not throw the right exception", "passed in bucket array was too small.", e.getMessage());
        }

        buckets = new LoadStats[Percentiles.bucketBounds.length];
        try {
            // A full-length array of null slots passes the size check and reaches the totalBeacons
            // check.
            Percentiles.getPercentile(0f, buckets, 0, 0, 0);
            fail("totalBeacons 0 did not throw an exception");
        } catch (IllegalArgumentException e) {
            assertEquals("totalBeacons 0 did not throw the right exception", "totalBeacons was less than or equal to zero.", e.getMessage());
        }
    }

    public void test_IOBE() throws Exception {
        LoadStats[] buckets = new LoadStats[Percentiles.bucketBounds.length];
        try {
            // Every slot is null while totalBeacons claims 3 samples, and the expected message is
            // the table length, 122, one past the last index.
            Percentiles.getPercentile(10f, buckets, 3, 0, 0);
            fail("semi-filled buckets did not throw an exception");
        } catch (IndexOutOfBoundsException e) {
            assertEquals("semi-filled buckets did not throw the right exception", "" + Percentiles.bucketBounds.length, e.getMessage());
        }
    }

}
