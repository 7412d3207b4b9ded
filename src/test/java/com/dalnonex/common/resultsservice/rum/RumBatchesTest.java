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
        RumBeaconRegionAggregate back = new RumBeaconRegionAggregate();
        back.importObjectBytes(region.exportObjectBytes());
        assertEquals(3, back.getDeviceTypeKey());
        assertEquals(5, back.getDeviceManufacturerKey());
        assertEquals(7, back.getBeaconTypeKey());
    }
}
