/*
 * Builds DomainStatisticsValue fixtures from a version number, checks them, and round-trips one
 * through Jackson JSON. create sets four fields as fixed multiples of the version, and check
 * recomputes the same multiples. RumDomainBatchTest reuses both to build and verify its domain
 * statistics array.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.domainstats.DomainStatisticsValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import junit.framework.TestCase;

import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

public class RumDomainStatisticsValueTest extends TestCase
{
    private static final JsonFactory jsonFactory = new JsonFactory();

    /**
     * For version 5 this gives totalBeacons 500, totalTraffic 25, totalTrackedTime 1000 and
     * dailyUniqueUser 1625. The products are computed in int and then widened for the long fields.
     */
    public static DomainStatisticsValue create(int version) {
        long totalBeacons = 100 * version;
        int totalTraffic = 5 * version;
        int totalTrackedTime = 200 * version;
        long dailyUniqueUser = 325 * version;
        DomainStatisticsValue sut = new DomainStatisticsValue();
        sut.setTotalBeacons(totalBeacons);
        sut.setTotalTraffic(totalTraffic);
        sut.setTotalTrackedTime(totalTrackedTime);
        sut.setDailyUniqueUser(dailyUniqueUser);
        return sut;
    }

    /**
     * Only the four fields set in create are asserted; no other field is checked.
     */
    public static void check(int version, DomainStatisticsValue sut)
    {
        long totalBeacons = 100 * version;
        int totalTraffic = 5 * version;
        int totalTrackedTime = 200 * version;
        long dailyUniqueUser = 325 * version;
        assertEquals(totalBeacons, sut.getTotalBeacons());
        assertEquals(totalTraffic, sut.getTotalTraffic());
        assertEquals(totalTrackedTime, sut.getTotalTrackedTime());
        assertEquals(dailyUniqueUser, sut.getDailyUniqueUser());
    }

    public void test_addBeacon_setBucket() {
        final int count = 3;
        RumDomainStatisticsValueTest.check(count, RumDomainStatisticsValueTest.create(count));
    }

    /**
     * Serialises version 5 with toJSON, parses it into a new instance with parseJSON, and requires
     * the same four values to come back.
     */
    public void testSerializeDeserializeRumDomainStatisticsValue() throws IOException {
        DomainStatisticsValue source = create(5);
        String jsonString = null;
        final ByteArrayOutputStream bout = new ByteArrayOutputStream();
        {
            final JsonGenerator gen = jsonFactory.createJsonGenerator(bout, JsonEncoding.UTF8);
            {
                source.toJSON(gen);

                gen.flush();
                gen.close();
            }
            bout.close();
            jsonString = bout.toString("UTF-8");
        }

        assertNotNull("JSON should not be null", jsonString);
        assertFalse("JSON should not be empty", jsonString.isEmpty());
        DomainStatisticsValue sut = new DomainStatisticsValue();

        {
            final JsonParser jp = jsonFactory.createJsonParser(jsonString);
            {
                sut.parseJSON(jp);
            }
            jp.close();
        }

        assertNotNull(sut);
        assertNotSame(source, sut);
        RumDomainStatisticsValueTest.check(5, sut);
    }

}
