package com.dalnonex.common.util.utest;

import com.dalnonex.common.util.interval.TimeGranularity;
import com.dalnonex.common.util.interval.TimeInterval;

import junit.framework.TestCase;

public class TimeResolutionTest extends TestCase {
  public void test() {
    TimeGranularity r = TimeGranularity.MINUTE;

    // MINUTE granules are 60000 ms wide. floor(1)=0 and ceil(1)=60000, while the boundary 60000
    // floors and ceils to itself.
    assertTrue(r.floor(1) == 0);
    assertTrue(r.ceil(1) == 60000);
    assertTrue(r.floor(60000) == 60000);
    assertTrue(r.ceil(60000) == 60000);
    assertTrue(r.nextBoundary(0) == 60000);

    TimeInterval openClosed = TimeInterval.openClosed(0, 60000);

    // Both 0 and 30000 fall in the same range as openClosed(0, 60000). 60001 lies in the next
    // granule.
    assertTrue(r.granuleContaining(0).isSameRange(openClosed));
    assertTrue(r.granuleContaining(30000).isSameRange(openClosed));
    assertFalse(r.granuleContaining(60001).isSameRange(openClosed));

    // Split into the units holding part of it: an excluded end on a boundary adds no empty unit.
    assertEquals(2, TimeInterval.openClosed(0, 120000).split(r).size());
  }
}
