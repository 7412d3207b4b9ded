/*
 * Checks TimeInterval bounds, subtraction from itself, enclosure, cloning and intersection on
 * plain millisecond values.
 */
package com.dalnonex.common.util.utest;

import com.dalnonex.common.util.interval.TimeGranularity;
import com.dalnonex.common.util.interval.TimeInterval;

import junit.framework.TestCase;

public class TimeIntervalTest extends TestCase {
  public void test() {
    TimeInterval openClosed = TimeInterval.openClosed(1, 100);

    // openClosed(1, 100) contains 1 and 99 but not 0 or 100, so the start is included and the end
    // is excluded.
    assertFalse(openClosed.contains(0));
    assertTrue(openClosed.contains(1));
    assertTrue(openClosed.contains(99));
    assertFalse(openClosed.contains(100));

    assertTrue(openClosed.subtract(openClosed).size() == 0);

    // Passing MINUTE granularity keeps the same range: both intervals report the same range and
    // enclose each other.
    TimeInterval openClosed2 = TimeInterval.openClosed(1, 100, TimeGranularity.MINUTE);

    assertTrue(openClosed.isSameRange(openClosed2));
    assertTrue(openClosed.encloses(openClosed2));
    assertTrue(openClosed.encloses(openClosed));

    TimeInterval openClosed3 = openClosed2;

    TimeInterval openClosed4 = openClosed.clone();
    assertTrue(openClosed4.isSameRange(openClosed));
    assertTrue(openClosed.encloses(openClosed4));
    assertTrue(openClosed.encloses(openClosed));


    // The clone is a distinct object even though it reports the same range.
    assertTrue(openClosed != openClosed4);

    TimeInterval openClosed5 = TimeInterval.openClosed(50, 100);

    // Intersecting with an interval inside it gives back exactly the inner range, 50 to 100.
    assertTrue(openClosed.intersect(openClosed5).isSameRange(openClosed5));

  }
}
