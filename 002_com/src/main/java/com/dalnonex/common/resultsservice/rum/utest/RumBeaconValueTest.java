/*
 * Round-trips values through a RumSummary held as a BeaconAggregate: each setter's value must come
 * back from its getter, and the bucket array handed to setEntries must still show one low count in
 * the slot for timer 10.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.BeaconAggregate;
import com.dalnonex.common.resultsservice.rum.LoadStats;
import com.dalnonex.common.resultsservice.rum.Percentiles;
import com.dalnonex.common.resultsservice.rum.RumSummary;

import junit.framework.TestCase;

public class RumBeaconValueTest extends TestCase
{
    public void test_addBeacon_setBucket() {
        BeaconAggregate bv = new RumSummary();
        // Sized to match the bound table; every slot except the one for timer 10 stays null.
        LoadStats[] buckets = new LoadStats[Percentiles.bucketBounds.length];

        // set mock data
        bv.setAbTest(1);
        bv.setSerialNumber(10);
        bv.setPageViews(10);
        bv.setBeaconTotal(10L);
        bv.setPageLoadTimeSum(100L);
        buckets[Percentiles.bucketIndexOf(10)] = new LoadStats();
        buckets[Percentiles.bucketIndexOf(10)].incrementLow();
        bv.setEntries(buckets);

        assertEquals("Page load time Max incorrect", 10, bv.getPageViews());
        assertEquals("Page load time Min incorrect", 10, bv.getSerialNumber());
        assertEquals("Beacon count mismatch", 1, bv.getAbTest());
        assertEquals("Page load time sum mismatch", 10L, bv.getBeaconTotal());
        assertEquals("Page load time sum of squares mismatch", 100L, bv.getPageLoadTimeSum());
        // The index for 10 is derived again and read through the getter, so the check sees
        // whatever array the aggregate hands back.
        LoadStats bucket = bv.getEntries()[Percentiles.bucketIndexOf(10)];
        assertNotNull("Expected bucket is null", bucket);
        assertEquals("Bucket size mismatch", 1, bucket.getLowCount());
    }
}
