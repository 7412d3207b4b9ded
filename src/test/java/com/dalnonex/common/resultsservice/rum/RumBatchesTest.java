/*
 * Round-trips RUM objects: a region aggregate is exported to bytes and read into a fresh instance,
 * and a beacon bucket is cloned and only its copy is changed. Both tests check that values survive
 * and that the clone keeps timers apart from the original.
 */
package com.dalnonex.common.resultsservice.rum;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * R9: RUM records through their protobuf form and back.
 */
public class RumBatchesTest
{
    @Test
    public void regionAggregateKeepsDeviceAndBeaconTypeKeys()
    {
        RumBeaconRegionAggregate region = new RumBeaconRegionAggregate();
        region.setDeviceTypeKey(3);
        region.setDeviceManufacturerKey(5);
        region.setBeaconTypeKey(7);
        // The bytes go into a separate, freshly made instance, so the keys read back can only have
        // come through the export.
        RumBeaconRegionAggregate back = new RumBeaconRegionAggregate();
        back.importObjectBytes(region.exportObjectBytes());
        assertEquals(3, back.getDeviceTypeKey());
        assertEquals(5, back.getDeviceManufacturerKey());
        assertEquals(7, back.getBeaconTypeKey());
    }

    @Test
    public void beaconBucketCloneKeepsItsOwnTimers() throws Exception
    {
        RumBeaconBucket bucket = new RumBeaconBucket(60);
        bucket.setTimerDelta(0, 1200);
        RumBeaconBucket copy = (RumBeaconBucket) bucket.clone();
        // Only the copy gets 900; the original still reading 1200 shows that the two objects do
        // not share timer storage.
        copy.setTimerDelta(0, 900);
        assertEquals(1200, bucket.getTimerDelta(0));
        assertEquals(900, copy.getTimerDelta(0));
    }
}
