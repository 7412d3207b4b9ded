/*
 * Round-trips RumSummaryValue through exportObjectBytes and importObjectBytes, requiring
 * fullEquals after each import. The first pass sets beacon buckets, timer buckets, timer
 * statistics, custom metrics and descriptive fields; the second uses a default-constructed value.
 * createBeaconBucket supplies the nested bucket objects.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.RumBeaconBucket;
import com.dalnonex.common.resultsservice.rum.RumSummaryValue;

import junit.framework.TestCase;

public class RumSummaryValueProtoTest extends TestCase {

    public void testProto() throws Exception {

        // validate the "direct in memory JavaLang deserialization" for a populated value
        RumSummaryValue test1 = new RumSummaryValue();
        int counter=1;
        // createBeaconBucket increments only its own copy of counter, so all three buckets get
        // identical values and counter is still 1 afterwards.
        RumBeaconBucket beaconBucket1 = createBeaconBucket(counter);
        RumBeaconBucket beaconBucket2 = createBeaconBucket(counter);
        RumBeaconBucket beaconBucket3 = createBeaconBucket(counter);
        test1.setBeaconBuckets(new RumBeaconBucket[]{beaconBucket1,beaconBucket2,beaconBucket3});
        // Three rows of ten with separate value ranges, so rows swapped or cut short during export
        // or import break equality.
        int[][] beaconTimerBuckets = {{10,11,12,13,14,15,16,17,18,19},{20,21,22,23,24,25,26,27,28,29},{30,31,32,33,34,35,36,37,38,39}};
        test1.setBeaconTimerBuckets(beaconTimerBuckets);
        test1.setTotalBeaconsDelta(111);
        test1.setTotalInstallsDelta(222);
        test1.setTotalCrashesDelta(333);
        // Post-increment passes the current counter and then advances it. Timer counts get 1-10,
        // sums 11-20, sums of squares 21-30, minimums 31-40, maximums 41-50 and custom metrics
        // 51-60.
        for (int i = 0; i < 10; i++) {
            test1.setTimerCount(i, counter++);
        }
        for (int i = 0; i < 10; i++) {
            test1.setTimerSum(i, counter++);
        }
        for (int i = 0; i < 10; i++) {
            test1.setTimerSumOfSquares(i, counter++);
        }
        for (int i = 0; i < 10; i++) {
            test1.setTimerMin(i, counter++);
        }
        for (int i = 0; i < 10; i++) {
            test1.setTimerMax(i,counter++);
        }
        for (int i = 0; i < 10; i++) {
            test1.setCustomMetric(i,counter++);
        }

        test1.setDate(444);
        test1.setKey("555");
        test1.setKeyNonTemporal("666");
        test1.setAbTest("777");
        test1.setPageGroup("888");
        test1.setUserAgentName("999");
        test1.setOSName("101010");
        test1.setOSVersion("111111");
        test1.setDevice("121212");
        test1.setCountry("131313");
        test1.setRegion("141414");
        test1.setBandwidth("151515");
        test1.setISP("161616");
        test1.setConnectionType("171717");
        test1.setURLScheme("181818");
        test1.setURLDomain("191919");
        test1.setURLSubdomain("202020");
        test1.setURLPath("212121");
        test1.setNetworkErrorCode((short)222);
        test1.setSiteVersion("232323");
        test1.setTransactionId(242424);
        test1.setBeaconType("Angular");
        byte[] bytes1 = test1.exportObjectBytes();
        System.out.println("Session bytes: " + bytes1.length);
        assertTrue(bytes1.length > 0);

        RumSummaryValue test1b = new RumSummaryValue();
        test1b.importObjectBytes(bytes1);
        assertTrue(test1.fullEquals(test1b));

        // now try with an empty session object - and use a new session object for the export
        RumSummaryValue test2 = new RumSummaryValue();
        // A default-constructed summary must still export to at least one byte.
        byte[] bytes2 = test2.exportObjectBytes();
        System.out.println("Session bytes: " + bytes2.length);
        assertTrue(bytes2.length > 0);

        RumSummaryValue test2b = new RumSummaryValue();
        test2b.importObjectBytes(bytes2);
        assertTrue(test2.fullEquals(test2b));
    }

    /**
     * With counter 1 the bucket gets id 1, start time 2, end time 3, beacons delta 4, nodes delta
     * 5, aborts delta 6 and timer deltas 7 through 16. The Integer parameter is reassigned
     * locally, so the caller never sees the increments.
     */
    private RumBeaconBucket createBeaconBucket(Integer counter) {
        RumBeaconBucket result = new RumBeaconBucket();
        result.setId(counter++);
        result.setBucketStartTime(counter++);
        result.setBucketEndTime(counter++);
        result.setTotalBeaconsDelta(counter++);
        result.setNodesDelta(counter++);
        result.setAbortsDelta(counter++);

        for(int i=0; i< 10;i++) {
          result.setTimerDelta(i,counter++);
        }
        return result;
    }
}
