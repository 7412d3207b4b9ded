/*
 * Tests the session counters driven by increment with each Op value, and a JSON round trip of
 * those counters. The static create and check helpers are shared: create builds an instance from a
 * number of created events, and check asserts the counter values that sequence should leave, both
 * right after building and after parsing back from JSON.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.RumActiveSessionValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import junit.framework.TestCase;

import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

public class RumActiveSessionValueTest extends TestCase {
    private static final JsonFactory jsonFactory = new JsonFactory();

    /**
     * Counts down createCount, calling increment with created that many times, then one checkpoint
     * and one expired; with zero or a negative count no created increments happen.
     */
    public static RumActiveSessionValue create(int createCount) {
        RumActiveSessionValue o = new RumActiveSessionValue();
        for (; createCount > 0; --createCount) {
            o.increment(RumActiveSessionValue.Op.created);
        }
        o.increment(RumActiveSessionValue.Op.checkpoint);
        o.increment(RumActiveSessionValue.Op.expired);
        return o;
    }

    /**
     * Worked case for create(2): two created, one checkpoint and one expired give
     * getCreatedNowCount 2 and getExpiredNowCount 1, and the test expects getActiveTotalCheckpoint
     * to be 0 after that sequence.
     */
    public static void check(int createCount, RumActiveSessionValue o) {
        assertEquals(createCount, o.getCreatedNowCount());
        assertEquals(1, o.getExpiredNowCount());
        assertEquals(0, o.getActiveTotalCheckpoint());
    }

    public void test_addBeacon_setBucket() {
        final int createdCount = 2;
        final RumActiveSessionValue o = create(createdCount);
        check(createdCount, o);
    }

    public void testSerializeDeserializeRumActiveSessionValue() throws IOException {
        final int createdCount = 3;
        final RumActiveSessionValue o1 = create(createdCount);

        String json_string;
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        {
            // The generator writes UTF-8 into the byte buffer. It is flushed and closed before the
            // buffer is read, so all of the JSON is in it, and it is decoded with the same
            // charset.
            final JsonGenerator json = jsonFactory.createJsonGenerator(out, JsonEncoding.UTF8);
            o1.toJSON(json);
            json.flush();
            json.close();
            out.close();
            json_string = out.toString("UTF-8");
        }

        assertNotNull("JSON should not be null", json_string);
        assertFalse("JSON should not be empty", json_string.isEmpty());

        final RumActiveSessionValue o2 = new RumActiveSessionValue();
        {
            // Parsing starts from a fresh no-argument instance, so the counters that check reads
            // can only come from the JSON.
            final JsonParser json = jsonFactory.createJsonParser(json_string);
            o2.parseJSON(json);
            json.close();
        }
        assertNotNull(o2);
        assertNotSame(o1, o2);

        // Only the three counters are compared, with 3 created events, so this test covers no
        // dimension fields in JSON.
        check(createdCount, o2);
    }

}
