/*
 * Exercises Histogram through JUnit TestCase methods that each start from the same histogram made
 * by buildHistogram, which also resets the bounds, input values and expected per-bucket counts and
 * percentiles kept in the fields. The tests check totals, per-bucket beacon and session counts
 * read through Counters.toMap, a text round trip, merging with a second histogram or with its
 * bytes, percentiles and means. One test calls Percentiles directly on a count array built by
 * hand.
 */
package com.dalnonex.common.resultsservice.histogram.utest;

import com.dalnonex.common.resultsservice.histogram.Counters;
import com.dalnonex.common.resultsservice.histogram.Histogram;
import com.dalnonex.common.resultsservice.rum.Percentiles;

import junit.framework.TestCase;

public class HistogramTest extends TestCase {

    /**
     * These fields are filled by buildHistogram, so every test calls it before reading them.
     */
    private int[] bounds;
    private int[] expectedCounts;
    private int[] data;

    private int[] ptiles;
    private int[] expected_ptiles;

    private Histogram buildHistogram(){
        // Nine bounds, and the tests expect ten buckets: one below 1, eight between neighbouring
        // bounds and one from 21 up.
        bounds = new int[] {1,2,3,5,7,9,13,17,21};

        Histogram h = new Histogram(bounds);

        // expected beacon count per bucket
        expectedCounts = new int[] {3,1,1,2,2,2,4,4,4,9};

        // Paired by index with expected_ptiles; the 0th and 100th percentiles are expected to give
        // the minimum -20 and the maximum 29.
        ptiles =
            new int[] { 50, 25, 75, 0, 100, 95, 98, 10 }
        ;

        expected_ptiles =
            new int[] { 13, 5, 21, -20, 29, 27, 29, 0}
        ;

        // 32 values summing to 405; against the bounds, -20, -10 and 0 fall below 1, 3 and 4 share
        // the bucket from 3 to 5, and 21 to 29 give the last bucket its 9, as expectedCounts says.
        data = new int[] {
                -10,
                -20,
                0,
                1,
                2,
                3,
                4,
                5,
                6,
                7,
                8,
                9,
                10,
                11,
                12,
                13,
                14,
                15,
                16,
                17,
                18,
                19,
                20,
                21,
                22,
                23,
                24,
                25,
                26,
                27,
                28,
                29,
        };
        for(int value : data) {
            h.addValue(value);
        }
    return h;
    }

    public void test_createBasicAndCheckCount()
    {
        System.out.println("\nStarting test "+getName());
        Histogram hist;

        hist = buildHistogram();
        // All 32 values are counted, the negatives and zero included.
        assertEquals("Beacon count mismatch", data.length, hist.getCount());
        assertEquals("Min mismatch", -20l, hist.getMin());
        assertEquals("Max mismatch", 29l, hist.getMax());

        Counters[] buckets = hist.getBuckets();
        for(int i=0;i<buckets.length;i++){
            int expectedCount = buckets[i].toMap().get("nbeacons").intValue();
            assertEquals("Beacon count for bucket%i% mismatch".replaceAll("%i%",Integer.toString(i,10)), expectedCount, expectedCounts[i]);
        }
        
        System.out.println("\nFinished test "+getName());
    }

    public void test_createTuple()
    {
        System.out.println("\nStarting test "+getName());
        Histogram hist;

        hist = buildHistogram();
        for(int value : data) {
            // Adds one session per value on top of the addValue calls made in buildHistogram; the
            // checks below expect each bucket's beacon count to stay as it was and its session
            // count to reach the same number.
            hist.addSession(value,0, 1, 4, 14, false, false,
                    0, 0, 0, Boolean.FALSE);
        }

        Counters[] buckets = hist.getBuckets();
        for(int i=0;i<buckets.length;i++){
            int observedBeaconCount = buckets[i].toMap().get("nbeacons").intValue();
            assertEquals("Beacon count for bucket%i% mismatch".replaceAll("%i%",Integer.toString(i,10)), expectedCounts[i], observedBeaconCount);
            int observedSessionCount = buckets[i].toMap().get("nsessions").intValue();
            assertEquals("Beacon count for bucket%i% mismatch".replaceAll("%i%",Integer.toString(i,10)), expectedCounts[i], observedSessionCount);
        }

        System.out.println("\nFinished test "+getName());
    }

    public void test_importExport()
    {
        System.out.println("\nStarting test "+getName());
        Histogram hist, imported;
        hist = buildHistogram();
        // Rebuilds a histogram from the text toString gives; the check relies on Histogram.equals.
        imported = new Histogram(hist.toString());
        assertEquals("Histograms are not equal", hist, imported);
        System.out.println("\nFinished test "+getName());
    }

    public void test_merge()
    {
        System.out.println("\nStarting test "+getName());
        Histogram hist, secondary;

        hist = buildHistogram();
        secondary = buildHistogram();

        // Each side now holds 33 values, so the merged count is 66, and -30 and 30 become the new
        // extremes.
        hist.addValue(30);
        secondary.addValue(-30);

        hist.merge(secondary);
        assertEquals("Beacon count mismatch", 2*(data.length+1), hist.getCount());
        assertEquals("Min mismatch", -30l, hist.getMin());
        assertEquals("Max mismatch", 30l, hist.getMax());

        Counters[] buckets = hist.getBuckets();
        // Same array as expectedCounts, so the doubling edits the field; buildHistogram makes a
        // new array on each call, so other tests start fresh.
        int[] expectedBucketedCounts = expectedCounts;
        for(int i=0;i<expectedBucketedCounts.length;i++) {
            expectedBucketedCounts[i]*=2;
        }
        // add extremes to bucket counts

        expectedBucketedCounts[0]+=1;
        // -30 lands in the first bucket and 30 in the last, so bucket 0 expects 2*3+1 = 7 and the
        // last 2*9+1 = 19.
        expectedBucketedCounts[expectedBucketedCounts.length-1]+=1;
        
        for(int i=0;i<buckets.length;i++){
            int observedBucketCount = buckets[i].toMap().get("nbeacons");
            assertEquals("Beacon count for bucket%i% mismatch".replaceAll("%i%",Integer.toString(i,10)), expectedBucketedCounts[i], observedBucketCount);
        }

        System.out.println("\nFinished test "+getName());
    }

    public void test_mergeSessionsFromBytes()
    {
        System.out.println("\nStarting test "+getName());
        int[] sessionBounds = new int[] {100, 200};
        Histogram hist = new Histogram(sessionBounds);
        // Both histograms get a session at value 150, so both sessions land in the same bucket.
        hist.addSession(150, 1, 1, 4, 20, false, false, 0, 0, 0, Boolean.FALSE);
        Histogram stored = new Histogram(sessionBounds);
        stored.addSession(150, 1, 2, 12, 60, false, false, 0, 0, 0, Boolean.FALSE);

        // The stored histogram comes back from its bytes, so its session totals must too:
        // 3 sessions of length 4 + 12 and duration 20 + 60 average 5 and 26.
        hist.merge(stored.toBytes());
        // Index 1 is the bucket from 100 to 200 that the test expects to hold 150; index 0 takes
        // values below 100.
        Counters bucket = hist.getBuckets()[1];
        assertEquals("Session count mismatch", 3, bucket.toMap().get("nsessions").intValue());
        assertEquals("Session length mismatch", 5, bucket.toMap().get("session_length").intValue());
        assertEquals("Session duration mismatch", 26, bucket.toMap().get("session_duration").intValue());

        System.out.println("\nFinished test "+getName());
    }

    public void test_lowPercentileOfFewLoadTimes()
    {
        System.out.println("\nStarting test "+getName());
        // Three load times of 500 to 540 ms in one RUM bucket: the 10th percentile ranks 0, which
        // lies before every counted bucket, and gives the lower edge of the first one.
        int[] counts = new int[Percentiles.bucketCount];
        counts[Percentiles.bucketIndexOf(500)] = 3;
        assertEquals("10 percentile mismatch", 500, Percentiles.getPercentileFromCounts("d", 10f, counts, 3, 500, 540));

        System.out.println("\nFinished test "+getName());
    }

    public void test_percentiles()
    {
        System.out.println("\nStarting test "+getName());
        Histogram hist;

        hist = buildHistogram();

        for( int i = 0; i < ptiles.length; i++ ){
            assertEquals(ptiles[i]+"percentile mismatch", expected_ptiles[i], hist.percentile(ptiles[i]));
        }
        double am = hist.mean();
        double gm = hist.geometricMean();
        // Expected to be 0.0 for these inputs, which include zero and negative values.
        assertEquals("geometric mean mismatch",0.0, gm,0.007);
        // 405 / 32 = 12.65625, which lies within 0.007 of 12.65.
        assertEquals("arithmetic mean mismatch",12.65, am,0.007);

        System.out.println("\nFinished test "+getName());
    }

}
