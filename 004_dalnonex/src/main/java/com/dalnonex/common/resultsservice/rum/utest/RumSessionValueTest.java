/*
 * Builds RumSessionValueV2 fixtures with sessions and bounces histograms, checks them, and
 * round-trips values through Jackson JSON. create and check place values into buckets chosen by
 * RumBucketUtilityBelt.getBucketIndex for the same durations, and RumDomainBatchTest reuses both
 * for its session array. The last test starts from initHistograms instead of create, so it also
 * covers values whose custom-metric histograms are set.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.misc.TestHelpers;
import com.dalnonex.common.resultsservice.rum.RumBucketUtilityBelt;
import com.dalnonex.common.resultsservice.rum.RumSessionValueV2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import junit.framework.TestCase;

import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

public class RumSessionValueTest extends TestCase
{
    private static final JsonFactory jsonFactory = new JsonFactory();

    /**
     * For appIndex 3 the durations are 10, 30 and 50 seconds. Their buckets get session counts 3,
     * 5 and 7 and bounce counts 1, 2 and 3; every other bucket stays 0, and the non-bounce
     * histogram is never set.
     */
    public static RumSessionValueV2 create(int appIndex) {
        RumSessionValueV2 sut = new RumSessionValueV2();
        int[] sessionsBuckets = new int[RumBucketUtilityBelt.NUM_BUCKETS];
        int[] bouncesBuckets = new int[RumBucketUtilityBelt.NUM_BUCKETS];
        for (int i = 0; i < appIndex; i++) {
            int seconds = (2*i + 1) * 10;
            // Values are assigned, not added. If two durations shared a bucket, the later one
            // would overwrite the earlier, and check would fail for the earlier index.
            sessionsBuckets[RumBucketUtilityBelt.getBucketIndex(seconds)] = 2*i + 1 + 2;
            bouncesBuckets[RumBucketUtilityBelt.getBucketIndex(seconds)] = i + 1;
        }
        sut.setSessionsHistogram(sessionsBuckets);
        sut.setBouncesHistogram(bouncesBuckets);

        return sut;
    }

    public static void check(int count, RumSessionValueV2 sut)
    {
        int[] sessionBuckets = sut.getSessionsHistogram();
        int[] bounceBuckets = sut.getBouncesHistogram();

        assertNotNull(sut.getSessionsHistogram());
        assertNotNull(sut.getBouncesHistogram());
        // Requires the unset non-bounce histogram to still be null, including after a JSON round
        // trip.
        assertNull("NonBounce bucket should be null", sut.getNonBouncesHistogram());
        for (int i = 0; i < count; i++) {
            int seconds = (2*i + 1) * 10;
            assertEquals("Session bucket size mismatch",
                    2*i + 1 + 2, sessionBuckets[RumBucketUtilityBelt.getBucketIndex(seconds)]);
            assertEquals("Bounce bucket size mismatch",
                    1 + i, bounceBuckets[RumBucketUtilityBelt.getBucketIndex(seconds)]);
        }
    }

    /**
     * One duration of 10 seconds, so its bucket must hold 3 sessions and 1 bounce.
     */
    public void test_addBeacon_setBucket() {
        final int count = 1;
        RumSessionValueTest.check(count, RumSessionValueTest.create(count));
    }

    public void testSerializeDeserializeRumSessionValueV2() throws IOException {
        RumSessionValueV2 source = create(5);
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
        RumSessionValueV2 sut = new RumSessionValueV2();

        {
            final JsonParser jp = jsonFactory.createJsonParser(jsonString);
            {
                sut.parseJSON(jp);
            }
            jp.close();
        }

        assertNotNull(sut);
        assertNotSame(source, sut);
        RumSessionValueTest.check(5, sut);

        // Beyond the spot checks in check, the full arrays must match in length and in every
        // bucket, including the zero ones.
        assertEquals(source.getSessionsHistogram().length, sut.getSessionsHistogram().length);
        assertEquals(source.getBouncesHistogram().length, sut.getBouncesHistogram().length);
        TestHelpers.assertIntArrayEquals("Sessions histograms do not match", source.getSessionsHistogram(), sut.getSessionsHistogram());
        TestHelpers.assertIntArrayEquals("Bounces histograms do not match", source.getBouncesHistogram(), sut.getBouncesHistogram());

    }

    public void testSerializeDeserializeInitialisedRumSessionValueV2() throws IOException {
        // After initHistograms the empty histograms are written as {} and the metrics as ten objects.
        RumSessionValueV2 source = new RumSessionValueV2();
        source.initHistograms();
        source.getSessionsHistogram()[3] = 4;
        source.getCustomMetricsHistogram()[0][5] = 2;
        source.getCustomMetricsHistogram()[1][7] = 3;
        final ByteArrayOutputStream bout = new ByteArrayOutputStream();
        final JsonGenerator gen = jsonFactory.createJsonGenerator(bout, JsonEncoding.UTF8);
        source.toJSON(gen);
        // Closing the generator writes out its buffer, so bout holds the whole document before
        // toByteArray reads it.
        gen.close();

        RumSessionValueV2 sut = new RumSessionValueV2();
        sut.parseJSON(jsonFactory.createJsonParser(bout.toByteArray()));

        // Compares custom metric row 1, whose index 7 was set to 3, together with the bounces
        // histogram left as initHistograms produced it.
        TestHelpers.assertIntArrayEquals("Sessions histograms do not match", source.getSessionsHistogram(), sut.getSessionsHistogram());
        TestHelpers.assertIntArrayEquals("Bounces histograms do not match", source.getBouncesHistogram(), sut.getBouncesHistogram());
        TestHelpers.assertIntArrayEquals("Metric histograms do not match", source.getCustomMetricsHistogram()[1], sut.getCustomMetricsHistogram()[1]);
    }

}
