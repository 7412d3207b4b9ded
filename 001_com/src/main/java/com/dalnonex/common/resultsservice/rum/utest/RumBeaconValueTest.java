/*
 * Sets each scalar field on a RumMetrics record, places a segment array holding one incremented
 * segment at the bucket for a timer value of 10, and then checks that every getter returns the
 * value that was set and that the segment at that bucket reports a size of one.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.Percentiles;
import com.dalnonex.common.resultsservice.rum.RumMetrics;
import com.dalnonex.common.resultsservice.rum.RumResultRecord;
import com.dalnonex.common.resultsservice.rum.RumSegment;

import junit.framework.TestCase;

/**
 * Unit Tests for the Beacons Class
 */
public class RumBeaconValueTest extends TestCase {
  /**
   * Test, that the uncompressed backet gets set properly.
   */
  public void test_addBeacon_setBucket() {
    RumResultRecord beaconValue = new RumMetrics();
    // Sized to the bucket limits so any index from findBucketIndex fits; every slot except the one
    // filled below stays null.
    RumSegment[] buckets = new RumSegment[Percentiles.bucketLimits.length];

    beaconValue.setCount(1);
    beaconValue.setMinimum(10);
    beaconValue.setMaximum(10);
    beaconValue.setTotalDuration(10L);
    beaconValue.setMaxDuration(100L);

    buckets[Percentiles.findBucketIndex(10)] = new RumSegment();
    buckets[Percentiles.findBucketIndex(10)].increment();

    beaconValue.setSegments(buckets);

    assertEquals("Page load time Max incorrect", 10, beaconValue.getMaximum());
    assertEquals("Page load time Min incorrect", 10, beaconValue.getMinimum());
    assertEquals("Beacon count mismatch", 1, beaconValue.getCount());
    assertEquals("Page load time sum mismatch", 10L, beaconValue.getTotalDuration());
    assertEquals("Page load time sum of squares mismatch", 100L, beaconValue.getMaxDuration());

    RumSegment segment = beaconValue.getSegments()[Percentiles.findBucketIndex(10)];
    assertNotNull("Expected bucket is null", segment);
    assertEquals("Bucket size mismatch", 1, segment.size());
  }
}
