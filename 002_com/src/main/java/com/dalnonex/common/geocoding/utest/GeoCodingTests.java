/*
 * Checks GeoCoder lookups, by country, state and postcode and by a free-text place, against
 * expected coordinates, with results read as index 0 latitude and index 1 longitude and compared
 * through a one-sided tolerance helper.
 */
package com.dalnonex.common.geocoding.utest;

import com.dalnonex.common.geocoding.GeoCoder;

import junit.framework.TestCase;

/**
 * Tests for geocoding package
 */
public class GeoCodingTests extends TestCase
{

  public void testGeoCode01_LatAndLong() throws Exception
  {
    GeoCoder geoCoder = new GeoCoder();

    double[] results = geoCoder.lookupAddress("USA", "CA", "94043");
    assertWithin("Invalid lat", 37.40, results[0]);
    assertWithin("Invalid long", -122.07, results[1]);

    results = geoCoder.lookupAddress("USA", "CA", "95066");
    assertWithin("Invalid lat", 37.06, results[0]);
    assertWithin("Invalid long", -122.01, results[1]);

    results = geoCoder.lookupAddress("USA", "CA", "950660");
    assertWithin("Invalid lat", 36.70, results[0]);
    assertWithin("Invalid long", -118.75, results[1]);

    results = geoCoder.lookupAddress("United States", "MA", "02066");
    assertWithin("Invalid lat", 42.20, results[0]);
    assertWithin("Invalid long", -70.75, results[1]);

    results = geoCoder.lookupAddress("United States", "MA", "02066");
    assertWithin("Invalid lat", 42.20, results[0]);
    assertWithin("Invalid long", -70.75, results[1]);

    results = geoCoder.lookupAddress("France", "Other", "");
    assertWithin("Invalid lat", 46.60, results[0]);
    assertWithin("Invalid long", 1.88, results[1]);

    // Empty country, state and postcode are expected to give a null array rather than coordinates.
    results = geoCoder.lookupAddress("", "", "");
    assertEquals("Invalid lat", null, results);

    results = geoCoder.lookupPlace("1 Example Road, Sampletown MA 02066");
    assertWithin("Invalid lat", 42.18, results[0]);
    assertWithin("Invalid long", -70.75, results[1]);
  }

  /**
   * The band lies on the side of v1 away from zero. For negative v1 the actual value must be at
   * most v1 and above v1 - 0.01. For other values it must be at least v1 and below v1 + 0.01. With
   * v1 = -122.07, -122.075 passes, while -122.065 and -122.08 fail.
   */
  private void assertWithin(String msg, double v1, double v2)
  {
    if (v1 < 0)
    {
      assertTrue(msg + " expected:" + v1 + " actual:" + v2,
          v2 <= v1 && v2 > v1 - 0.01);
    }
    else
    {
      assertTrue(msg + " expected:" + v1 + " actual:" + v2,
          v2 >= v1 && v2 < v1 + 0.01);
    }
  }

}
