/*
 * Builds a RumSummaryValue with known statistics for timer 7 and a matching bucket histogram, then
 * checks that it reads back the same values directly and after a JSON round trip. The create and
 * check helpers are public and static, and they use the same formulas, so a caller can pass any
 * count to both. The round trip writes with toJSON into a UTF-8 byte buffer and reads the text
 * back with parseJSON into a fresh instance.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.misc.TestHelpers;
import com.dalnonex.common.resultsservice.rum.RumBucketUtilityBelt;
import com.dalnonex.common.resultsservice.rum.RumSummaryValue;
import com.dalnonex.common.resultsservice.rum.RumTimer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import junit.framework.TestCase;

import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;

public class RumSummaryValueTest extends TestCase {

	/**
	 * One factory is shared by every test, for both the generator and the parser.
	 */
	private static final JsonFactory jsonFactory = new JsonFactory();

	/**
	 * Only timer 7 gets statistics and a bucket row. For cnt = 5 it sets count 5, min 10, max 50
	 * and sum 150.
	 */
	public static RumSummaryValue create(int cnt) {
		// Create RumSummaryValue with cnt Beacons; timer index 7 holds the values

		RumSummaryValue rumSummaryValue = new RumSummaryValue();
		int[] timerBuckets = new int[RumBucketUtilityBelt.NUM_BUCKETS];
		// Rows for the other timers are left null, so serialization and the length checks must
		// cope with null rows.
		int[][] beaconBuckets = new int[RumTimer.NTIMERS][];
		beaconBuckets[7] = timerBuckets;

		rumSummaryValue.setTotalBeaconsDelta(cnt);
		rumSummaryValue.setTimerCount(7, cnt);
		rumSummaryValue.setTimerMin(7, 10); // min
		rumSummaryValue.setTimerMax(7, cnt * 10); // max
		// Gives 5 * cnt * (cnt + 1), so cnt = 1 gives 10 and cnt = 5 gives 150.
		rumSummaryValue.setTimerSum(7, 5 * cnt * (cnt + 1)); // (1+2+...+cnt)*10
		// check expects exactly this expression back.
		rumSummaryValue.setTimerSumOfSquares(7, 100 * cnt	* (cnt + 1));

		for (int i = 0; i < cnt; i++) {
			int index = 2 * i + 1; // 1,3,5,7
			// Bucket values are set, not added, so two values landing in the same bucket would
			// leave only the later count, and check would then fail for the earlier one. For cnt =
			// 1 the bucket for 10 holds 3.
			timerBuckets[RumBucketUtilityBelt.getBucketIndex(index * 10)] = index + 2;
		}

		rumSummaryValue.setBeaconTimerBuckets(beaconBuckets);
		return rumSummaryValue;
	}

	/**
	 * Mirrors create field by field, so a change to one formula must be made in both.
	 */
	public static void check(int cnt, RumSummaryValue rumSummaryValue) {

		assertEquals("Beacon count mismatch", cnt,
				rumSummaryValue.getTotalBeaconsDelta());

		assertEquals("Page load time count incorrect", cnt,
				rumSummaryValue.getTimerCount(7));

		assertEquals("Page load time min incorrect", 10,
				rumSummaryValue.getTimerMin(7));

		assertEquals("Page load time max incorrect", cnt * 10,
				rumSummaryValue.getTimerMax(7));

		assertEquals("Page load time sum incorrect",  5 * cnt * (cnt + 1),
				rumSummaryValue.getTimerSum(7));

		assertEquals("Page load time sum of squares incorrect", 100 * cnt * (cnt + 1),
				rumSummaryValue.getTimerSumOfSquares(7));

		// Only row 7 is read; this fails with a NullPointerException if the row was not kept.
		int[] buckets = rumSummaryValue.getBeaconTimerBuckets()[7];

		for (int i = 0; i < cnt; i++) {
			assertEquals("Bucket size mismatch", 2 * i + 1 + 2, buckets[RumBucketUtilityBelt
			                                                .getBucketIndex((2 * i + 1) * 10)]);
		}
	}

	public void test_addBeacon_setBucket() {
		check(1, create(1));
	}

	public void testSerializeDeserializeRumSummaryValue() throws IOException {
		RumSummaryValue rumSummaryValue = create(5);
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		String json;
		try {
			JsonGenerator jsonGenerator = jsonFactory.createJsonGenerator(out, JsonEncoding.UTF8);
			rumSummaryValue.toJSON(jsonGenerator);
			// Flushing before close and toString makes sure the buffered JSON is in the byte
			// stream before it is read.
			jsonGenerator.flush();
			jsonGenerator.close();
			out.close();
			json = out.toString("UTF-8");
		} finally {

		}

		assertNotNull("JSON should not be null", json);
		assertFalse("JSON should not be empty", json.isEmpty());

		RumSummaryValue deserializedRumSummaryValue = new RumSummaryValue();
		try {
			JsonParser jp = jsonFactory.createJsonParser(json);
			deserializedRumSummaryValue.parseJSON(jp);
			jp.close();
			}
		 finally {

		}

		assertNotNull(deserializedRumSummaryValue);
		// Guards against a parse that hands back the same object, which would make the later
		// checks pass trivially.
		assertNotSame(rumSummaryValue, deserializedRumSummaryValue);

		check(5, deserializedRumSummaryValue);

		int[][] beaconTimerBuckets = deserializedRumSummaryValue.getBeaconTimerBuckets();
		assertNotNull(beaconTimerBuckets);
		// Beyond check, the outer array and row 7 must keep their lengths, and the whole histogram
		// row must match, including buckets that create never set.
		assertEquals(rumSummaryValue.getBeaconTimerBuckets().length, beaconTimerBuckets.length);
		assertEquals(rumSummaryValue.getBeaconTimerBuckets()[7].length,
				beaconTimerBuckets[7].length);
		TestHelpers.assertIntArrayEquals("Timer histograms do not match",
				rumSummaryValue.getBeaconTimerBuckets()[7], beaconTimerBuckets[7]);
	}
}
