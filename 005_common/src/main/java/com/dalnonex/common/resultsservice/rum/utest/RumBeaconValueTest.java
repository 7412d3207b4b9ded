/*
 * Fills a RumBeacon, held through its BeaconStats type, with the stats of one sample of 10: count
 * 1, min and max 10, sum 10 and sum of squares 10 × 10 = 100. It also places one RumBucket,
 * incremented once, at BucketIndex.indexOf(10). It then reads each value back through the getters
 * to check it was stored as set.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.BeaconStats;
import com.dalnonex.common.resultsservice.rum.BucketIndex;
import com.dalnonex.common.resultsservice.rum.RumBeacon;
import com.dalnonex.common.resultsservice.rum.RumBucket;

import junit.framework.TestCase;

public class RumBeaconValueTest extends TestCase {
    /**
     * Test addBeaconBucket
     */
    public void test_addBeacon_setBucket()
    {
        BeaconStats addBeacon;
        RumBucket[] setBucket;

        addBeacon = new RumBeacon();
        // One slot per entry in BucketIndex.BOUNDS; every slot starts null until a bucket is
        // placed in it.
        setBucket = new RumBucket[com.dalnonex.common.resultsservice.rum.BucketIndex.BOUNDS.length];

        addBeacon.setCount(1);
        addBeacon.setMin(10);
        addBeacon.setMax(10);

        addBeacon.setSum(10);
        addBeacon.setSumOfSquares(100);

        setBucket[com.dalnonex.common.resultsservice.rum.BucketIndex.indexOf(10)] = new RumBucket();
        setBucket[com.dalnonex.common.resultsservice.rum.BucketIndex.indexOf(10)].increment();
        addBeacon.setBuckets(setBucket);

        assertEquals("Page load time Max incorrect", 10, addBeacon.getMax());
        assertEquals("Page load time Min incorrect", 10, addBeacon.getMin());

        assertEquals("Beacon count mismatch", 1, addBeacon.getCount());

        assertEquals("Page load time sum mismatch", 10, addBeacon.getSum());
        assertEquals("Page load time sum of squares mismatch", 100, addBeacon.getSumOfSquares());

        RumBucket bucket = addBeacon.getBuckets()[BucketIndex.indexOf(10)];

        // Only the slot for indexOf(10) was filled, so a non-null bucket with size 1 shows
        // setBuckets kept that array slot.
        assertNotNull("Expected bucket is null", bucket );

        assertEquals("Bucket size mismatch", 1, bucket.getSize());
    }

}
