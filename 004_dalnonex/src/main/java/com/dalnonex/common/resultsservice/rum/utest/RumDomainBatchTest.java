/*
 * Builds RumDomainBatch fixtures whose every field is derived from one count, checks them, and
 * round-trips a batch through Jackson JSON. create fills the five arrays with count elements, and
 * element i comes from the matching sibling test class's create(i+1). check walks the same arrays
 * calling each sibling's check(i+1), so create and check must stay in step with those classes. The
 * JSON test writes with toJSON, reads into a fresh batch with parseJSON and validates the result
 * with check.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.RumActiveSessionValue;
import com.dalnonex.common.resultsservice.rum.RumBeaconRegionAggregate;
import com.dalnonex.common.resultsservice.rum.RumDomainBatch;
import com.dalnonex.common.resultsservice.rum.RumSessionValueV2;
import com.dalnonex.common.resultsservice.rum.RumSummaryValue;
import com.dalnonex.common.resultsservice.rum.domainstats.DomainStatisticsValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import junit.framework.TestCase;

import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

public class RumDomainBatchTest extends TestCase
{
    /**
     * Jackson factories are reusable, so one static instance serves every test here.
     */
    private static final JsonFactory jsonFactory = new JsonFactory();

    /**
     * For count 5 the batch gets domain ID 5085 and date 115, and each of the five arrays holds
     * five elements built with versions 1 through 5; count 0 yields empty arrays.
     */
    public static RumDomainBatch create(int count) {
        RumDomainBatch sut = new RumDomainBatch();
        sut.setDomainID(count * 1017);
        sut.setDate(count * 23);
        sut.setBeaconRegionAggregate(new RumBeaconRegionAggregate[count]);
        sut.setRumActiveSessionValues(new RumActiveSessionValue[count]);
        sut.setRumDomainStats(new DomainStatisticsValue[count]);
        sut.setRumSessionValues(new RumSessionValueV2[count]);
        sut.setRumSummaryValue(new RumSummaryValue[count]);
        // Elements are stored through the getters, so check only passes if those getters hand back
        // the arrays set just above.
        for(int i = 0; i < count; i++) {
            sut.getBeaconRegionAggregate()[i] = RumBeaconRegionAggregateTest.create(i+1);
            sut.getRumActiveSessionValues()[i] = RumActiveSessionValueTest.create(i+1);
            sut.getRumDomainStats()[i] = RumDomainStatisticsValueTest.create(i+1);
            sut.getRumSessionValues()[i] = RumSessionValueTest.create(i+1);
            sut.getRumSummaryValue()[i] = RumSummaryValueTest.create(i+1);
        }
        return sut;
    }

    /**
     * Mirrors create: it recomputes the same scalars and compares each element against version
     * i+1, so a reordered or shortened array fails here.
     */
    public static void check(int count, RumDomainBatch sut) {
        assertEquals(count * 1017, sut.getDomainID());
        assertEquals(count * 23, sut.getDate());
        assertNotNull(sut.getBeaconRegionAggregate());
        assertNotNull(sut.getRumActiveSessionValues());
        assertNotNull(sut.getRumDomainStats());
        assertNotNull(sut.getRumSessionValues());
        assertNotNull(sut.getRumSummaryValue());
        assertEquals(count, sut.getBeaconRegionAggregate().length);
        assertEquals(count, sut.getRumActiveSessionValues().length);
        assertEquals(count, sut.getRumDomainStats().length);
        assertEquals(count, sut.getRumSessionValues().length);
        assertEquals(count, sut.getRumSummaryValue().length);
        for (int i = 0; i < count; i++) {
            RumBeaconRegionAggregateTest.check(i+1, sut.getBeaconRegionAggregate()[i]);
            RumActiveSessionValueTest.check(i+1, sut.getRumActiveSessionValues()[i]);
            RumDomainStatisticsValueTest.check(i+1, sut.getRumDomainStats()[i]);
            RumSessionValueTest.check(i+1, sut.getRumSessionValues()[i]);
            RumSummaryValueTest.check(i+1, sut.getRumSummaryValue()[i]);
        }
    }

    /**
     * With count 3 the batch must report domain ID 3051 and date 69, with three elements per
     * array.
     */
    public void test_addBeacon_setBucket() {
        final int count = 3;
        RumDomainBatchTest.check(count, RumDomainBatchTest.create(count));
    }

    public void testSerializeDeserializeRumDomainBatch() throws IOException {
        RumDomainBatch source = create(5);
        String jsonString = null;
        final ByteArrayOutputStream bout = new ByteArrayOutputStream();
        {
            final JsonGenerator gen = jsonFactory.createJsonGenerator(bout, JsonEncoding.UTF8);
            {
                source.toJSON(gen);

                // Flushing and closing the generator before reading the stream makes sure all
                // buffered JSON is in bout when it is decoded.
                gen.flush();
                gen.close();
            }
            bout.close();
            // Decoded as UTF-8 to match the encoding the generator was created with.
            jsonString = bout.toString("UTF-8");
        }

        assertNotNull("JSON should not be null", jsonString);
        assertFalse("JSON should not be empty", jsonString.isEmpty());
        RumDomainBatch sut = new RumDomainBatch();

        {
            final JsonParser jp = jsonFactory.createJsonParser(jsonString);
            {
                sut.parseJSON(jp);
            }
            jp.close();
        }

        assertNotNull(sut);
        // A distinct instance shows the values came back through parseJSON rather than from the
        // source object.
        assertNotSame(source, sut);
        RumDomainBatchTest.check(5, sut);
    }

}
