/*
 * Checks RumBeaconRegionAggregate built through its multi-argument constructor, and a JSON round
 * trip of it. The create helper derives every value from one timeBucket number plus fixed
 * coordinates and samples, and the check helper asserts those same derived values. Both tests use
 * the pair, directly and after parsing the object back from JSON into a no-argument instance.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.RumBeaconRegionAggregate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import junit.framework.TestCase;

import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

public class RumBeaconRegionAggregateTest extends TestCase {
    private static final JsonFactory jsonFactory = new JsonFactory();

    /**
     * Coordinates are passed as strings and compared with exact string equality, while the samples
     * are floats and are compared within a tolerance.
     */
    public static final String lat = "43.0";
    public static final String lng = "-71.3";
    public static final float latSample = 1.003f;
    public static final float lngSample = 2.004f;

    /**
     * Passes timeBucket as the first argument, timeBucket*100 as the beacon count and
     * timeBucket*100*1000 as the total load time; for timeBucket 3 that is 300 beacons and 300000.
     * The AB test name and key are set afterwards, as "Test3" and 3.
     */
    public static RumBeaconRegionAggregate create(int timeBucket) {
        RumBeaconRegionAggregate o = new RumBeaconRegionAggregate(timeBucket, lat, lng, latSample, lngSample, timeBucket * 100, timeBucket * 100
                * 1000);
        o.setAbTest("Test" + timeBucket);
        o.setAbTestKey(timeBucket);
        return o;
    }

    /**
     * The checks expect both getBeaconTime and getDate to return the first constructor argument.
     * The 0.001 tolerance absorbs float rounding in the sample values.
     */
    public static void check(int timeBucket, RumBeaconRegionAggregate o) {
        final double precision = 0.001;
        assertEquals(timeBucket, o.getBeaconTime());
        assertEquals(timeBucket, o.getDate());
        assertEquals(lat, o.getLatitude());
        assertEquals(lng, o.getLongitude());
        assertEquals(latSample, o.getLatitudeSample(), precision);
        assertEquals(lngSample, o.getLongitudeSample(), precision);
        assertEquals(timeBucket * 100, o.getBeaconCount());
        assertEquals(timeBucket * 100 * 1000, o.getTotalPageLoadTime());
        assertEquals("Test" + timeBucket, o.getAbTest());
        assertEquals(timeBucket, o.getAbTestKey());
    }

    public void test_addBeacon_setBucket() {
        final int timeBucket = 3;
        final RumBeaconRegionAggregate o = create(timeBucket);
        check(timeBucket, o);
    }

    /**
     * With timeBucket 5, the parsed copy must give 500 beacons, a total load time of 500000, AB
     * test "Test5" and key 5.
     */
    public void testSerializeDeserializeRumBeaconRegionAggregate() throws IOException {
        final int timeBucket = 5;
        final RumBeaconRegionAggregate o1 = create(timeBucket);

        String json_string;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        {
            // The generator is flushed and closed, and the buffer closed, before the bytes are
            // decoded as UTF-8, so the string holds the whole JSON document.
            final JsonGenerator json = jsonFactory.createJsonGenerator(out, JsonEncoding.UTF8);
            o1.toJSON(json);
            json.flush();
            json.close();
            out.close();
            json_string = out.toString("UTF-8");
        }

        assertNotNull("JSON should not be null", json_string);
        assertFalse("JSON should not be empty", json_string.isEmpty());

        // Built with the no-argument constructor, so every value check then compares can only come
        // from parseJSON.
        final RumBeaconRegionAggregate o2 = new RumBeaconRegionAggregate();
        {
            final JsonParser json = jsonFactory.createJsonParser(json_string);
            o2.parseJSON(json);
            json.close();
        }
        assertNotNull(o2);
        assertNotSame(o1, o2);

        check(timeBucket, o2);
    }

}
