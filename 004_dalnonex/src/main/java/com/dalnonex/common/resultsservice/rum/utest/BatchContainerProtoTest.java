/*
 * Builds a BatchContainer holding five fully populated RumDomainBatch objects, exports it to
 * bytes, imports those bytes into a fresh container and asserts that fullEquals holds between the
 * two. It then repeats the round trip for a container made with a null batch array. The create
 * helpers fill every field they set with a distinct number, or its string form, taken from a
 * running counter, so a field dropped or swapped during encoding would change the decoded copy.
 * Each helper takes the counter as an Integer, and its increments only rebind the local parameter,
 * so every caller sees its own counter unchanged.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.BatchContainer;
import com.dalnonex.common.resultsservice.rum.RumActiveSessionValue;
import com.dalnonex.common.resultsservice.rum.RumBeaconBucket;
import com.dalnonex.common.resultsservice.rum.RumBeaconRegionAggregate;
import com.dalnonex.common.resultsservice.rum.RumDomainBatch;
import com.dalnonex.common.resultsservice.rum.RumSessionValueV2;
import com.dalnonex.common.resultsservice.rum.RumSummaryValue;
import com.dalnonex.common.resultsservice.rum.domainstats.DomainStatisticsValue;

import junit.framework.TestCase;

/**
 * Round-trip serialization tests for the batch container.
 */

public class BatchContainerProtoTest extends TestCase {

	public void testProto() throws Exception {
		
		RumDomainBatch[] batchs = new RumDomainBatch[5];
		// The counter stays 1 on every pass because createRumDomainBatch cannot advance the
		// caller's Integer, so all five batches carry the same field values.
		Integer counter = 1;
		for(int i=0; i<batchs.length; i++) {
			batchs[i] = createRumDomainBatch(counter);
		}
		BatchContainer batchContainer = new BatchContainer(batchs);
		// These connection fields are set only on this container; the empty container below leaves
		// them unset, so the round trip covers both the populated and the default state.
		batchContainer.setServerId(888L);
		batchContainer.setPassword("123");
		batchContainer.setUrl("http://tonowhere");
		batchContainer.setUserName("frogs");
		
		byte[] serialized = batchContainer.exportObjectBytes();
		System.out.println("Bucket bytes: " + serialized.length);
		assertTrue(serialized.length>0);
		
		// A container built with null serves as the decode target; importObjectBytes fills it from
		// the bytes, and fullEquals must then hold against the original.
		BatchContainer batchContainerDeserialized = new BatchContainer(null);
		batchContainerDeserialized.importObjectBytes(serialized);
		assertTrue(batchContainer.fullEquals(batchContainerDeserialized));
		
		
		// Even with a null batch array, the export must produce at least one byte and decode back
		// to an equal container.
		BatchContainer emptyContainer = new BatchContainer(null);
		serialized = emptyContainer.exportObjectBytes();
		System.out.println("Bucket bytes: " + serialized.length);
		assertTrue(serialized.length>0);		
		
		batchContainerDeserialized = new BatchContainer(null);
		batchContainerDeserialized.importObjectBytes(serialized);
		assertTrue(emptyContainer.fullEquals(batchContainerDeserialized));
	}
	
	/**
	 * Sets the header fields from value in order, so with value 1 the date is 1, the domain ID 2
	 * and the token "3". The local value is then 4, and each of the five child arrays is filled
	 * from 4, giving five identical elements per array.
	 */
	public RumDomainBatch createRumDomainBatch(Integer value) {
		RumDomainBatch batch = new RumDomainBatch();

		batch.setDate(value++);
		batch.setDomainID(value++);
		batch.setToken(Integer.toString(value++));

		RumBeaconRegionAggregate[] aggregates = new RumBeaconRegionAggregate[5];
		for(int i=0; i<aggregates.length; i++) {
			aggregates[i] = createBeaconRegionAggregate(value);
		}
		batch.setBeaconRegionAggregate(aggregates);

		RumSessionValueV2[] sessions = new RumSessionValueV2[5];
		for(int i=0; i<sessions.length; i++) {
			sessions[i] = createRumSessionValue(value);
		}
		batch.setRumSessionValues(sessions);
		
		RumActiveSessionValue[] aSessions = new RumActiveSessionValue[5];
		for(int i=0; i<aSessions.length; i++) {
			aSessions[i] = createRumActiveSessionValue(value);
		}
		batch.setRumActiveSessionValues(aSessions);		

		RumSummaryValue[] summaries = new RumSummaryValue[5];
		for(int i=0; i<summaries.length; i++) {
			summaries[i] = createRumSummaryValue(value);
		}		
		batch.setRumSummaryValue(summaries);
		
		DomainStatisticsValue[] domainStats = new DomainStatisticsValue[5];
		for(int i=0; i<domainStats.length; i++) {
			domainStats[i] = createRumDomainStatisticsValue(value);
		}
		batch.setRumDomainStats(domainStats);
		
		return batch;		
	}
	
	/**
	 * Assigns consecutive numbers down the field list. Starting from 4, the ID is 4, latitude "5",
	 * longitude "6", the samples 7 and 8, and the keys run up to the site version key at 19. The
	 * family strings follow as "20" and "21", the date is 22, and the descriptive strings run from
	 * key "23" to URL path "39".
	 */
	public RumBeaconRegionAggregate createBeaconRegionAggregate(Integer value) {
		RumBeaconRegionAggregate aggregate = new RumBeaconRegionAggregate();

		aggregate.setID(value++);
		aggregate.setLatitude(Integer.toString(value++));
		aggregate.setLongitude(Integer.toString(value++));
		aggregate.setLatitudeSample(value++);
		aggregate.setLongitudeSample(value++);
		aggregate.setBeaconCount(value++);
		aggregate.setTotalPageLoadTime(value++);
		aggregate.setPageGroupKey(value++);
		aggregate.setAbTestKey(value++);
		aggregate.setUserAgentKey(value++);
		aggregate.setOperatingSystemKey(value++);
		aggregate.setDeviceKey(value++);
		aggregate.setIspKey(value++);
		aggregate.setConnTypeKey(value++);
		aggregate.setUrlKey(value++);
		aggregate.setSiteVersionKey(value++);

		aggregate.setOperatingSystemFamily(Integer.toString(value++));
		aggregate.setBrowserFamily(Integer.toString(value++));
		aggregate.setDate(value++);

		aggregate.setKey(Integer.toString(value++));
		aggregate.setKeyNonTemporal(Integer.toString(value++));
		aggregate.setAbTest(Integer.toString(value++));
		aggregate.setPageGroup(Integer.toString(value++));
		aggregate.setUserAgentName(Integer.toString(value++));
		aggregate.setOSName(Integer.toString(value++));
		aggregate.setOSVersion(Integer.toString(value++));
		aggregate.setDevice(Integer.toString(value++));
		aggregate.setCountry(Integer.toString(value++));
		aggregate.setRegion(Integer.toString(value++));
		aggregate.setBandwidth(Integer.toString(value++));
		aggregate.setISP(Integer.toString(value++));
		aggregate.setConnectionType(Integer.toString(value++));
		aggregate.setURLScheme(Integer.toString(value++));
		aggregate.setURLDomain(Integer.toString(value++));
		aggregate.setURLSubdomain(Integer.toString(value++));
		aggregate.setURLPath(Integer.toString(value++));
		// The network error code reads the counter without incrementing it, so it shares its
		// number with the site version: from 4 both are 40, and the transaction ID is 41.
		aggregate.setNetworkErrorCode(value.shortValue());
		aggregate.setSiteVersion(Integer.toString(value++));
		aggregate.setTransactionId(value++);
	
		return aggregate;
	}
	
	public RumSessionValueV2 createRumSessionValue(Integer value) {		
		RumSessionValueV2 rumSessionValue = new RumSessionValueV2();
		// Histogram contents are fixed literals independent of value; each has ten entries, and
		// the custom metrics grid below is three rows of ten.
		rumSessionValue.setSessionsHistogram(new int[]{0,1,2,3,4,5,6,7,8,9});		
		rumSessionValue.setBouncesHistogram(new int[]{10,11,12,13,14,15,16,17,18,19});		
		rumSessionValue.setNonBouncesHistogram(new int[]{20,21,22,23,24,25,26,27,28,29});		
		rumSessionValue.setPageCountsHistogram(new int[]{30,31,32,33,34,35,36,37,38,39});	
		rumSessionValue.setDurationHistogram(new int[]{40,41,42,43,44,45,46,47,48,49});
		
		rumSessionValue.setCustomMetricsHistogram(new int[][]{
				{50,51,52,53,54,55,56,57,58,59},
				{60,61,62,63,64,65,66,67,68,69},
				{70,71,72,73,74,75,76,77,78,79}
		});

		// From 4, the date is 4 and the strings run from key "5" to URL path "21".
		rumSessionValue.setDate(value++);
		rumSessionValue.setKey(Integer.toString(value++));
		rumSessionValue.setKeyNonTemporal(Integer.toString(value++));
		rumSessionValue.setAbTest(Integer.toString(value++));
		rumSessionValue.setPageGroup(Integer.toString(value++));
		rumSessionValue.setUserAgentName(Integer.toString(value++));
		rumSessionValue.setOSName(Integer.toString(value++));
		rumSessionValue.setOSVersion(Integer.toString(value++));
		rumSessionValue.setDevice(Integer.toString(value++));
		rumSessionValue.setCountry(Integer.toString(value++));
		rumSessionValue.setRegion(Integer.toString(value++));
		rumSessionValue.setBandwidth(Integer.toString(value++));
		rumSessionValue.setISP(Integer.toString(value++));
		rumSessionValue.setConnectionType(Integer.toString(value++));
		rumSessionValue.setURLScheme(Integer.toString(value++));
		rumSessionValue.setURLDomain(Integer.toString(value++));
		rumSessionValue.setURLSubdomain(Integer.toString(value++));
		rumSessionValue.setURLPath(Integer.toString(value++));
		// As in the aggregate, the network error code and site version share one number; from 4
		// both are 22 and the transaction ID is 23.
		rumSessionValue.setNetworkErrorCode(value.shortValue());
		rumSessionValue.setSiteVersion(Integer.toString(value++));
		rumSessionValue.setTransactionId(value++);
		
		return rumSessionValue;
	}
	
	public RumActiveSessionValue createRumActiveSessionValue(Integer value) {		
		RumActiveSessionValue rumASessionValue = new RumActiveSessionValue();
				
		// The three counters come first, so from 4 they are 4, 5 and 6, and the shared descriptive
		// fields start with the date at 7.
		rumASessionValue.setActiveTotalCheckpoint(value++);				
		rumASessionValue.setCreatedNowCount(value++);				
		rumASessionValue.setExpiredNowCount(value++);				

		rumASessionValue.setDate(value++);
		rumASessionValue.setKey(Integer.toString(value++));
		rumASessionValue.setKeyNonTemporal(Integer.toString(value++));
		rumASessionValue.setAbTest(Integer.toString(value++));
		rumASessionValue.setPageGroup(Integer.toString(value++));
		rumASessionValue.setUserAgentName(Integer.toString(value++));
		rumASessionValue.setOSName(Integer.toString(value++));
		rumASessionValue.setOSVersion(Integer.toString(value++));
		rumASessionValue.setDevice(Integer.toString(value++));
		rumASessionValue.setCountry(Integer.toString(value++));
		rumASessionValue.setRegion(Integer.toString(value++));
		rumASessionValue.setBandwidth(Integer.toString(value++));
		rumASessionValue.setISP(Integer.toString(value++));
		rumASessionValue.setConnectionType(Integer.toString(value++));
		rumASessionValue.setURLScheme(Integer.toString(value++));
		rumASessionValue.setURLDomain(Integer.toString(value++));
		rumASessionValue.setURLSubdomain(Integer.toString(value++));
		rumASessionValue.setURLPath(Integer.toString(value++));
		// The network error code again repeats the site version's number; from 4 both are 25 and
		// the transaction ID is 26.
		rumASessionValue.setNetworkErrorCode(value.shortValue());
		rumASessionValue.setSiteVersion(Integer.toString(value++));
		rumASessionValue.setTransactionId(value++);
				
		return rumASessionValue;
	}	
	public RumSummaryValue createRumSummaryValue(Integer value) {		
		RumSummaryValue summary = new RumSummaryValue();
		// All three buckets receive the same starting value and so hold identical contents,
		// because createRumBeaconBucket does not advance this method's counter.
		RumBeaconBucket bucket = createRumBeaconBucket(value);
		RumBeaconBucket bucket1 = createRumBeaconBucket(value);
		RumBeaconBucket bucket2 = createRumBeaconBucket(value);
		summary.setBeaconBuckets(new RumBeaconBucket[]{bucket, bucket1, bucket2});
		
		// Timer buckets are fixed literals of three rows by ten, independent of value.
		summary.setBeaconTimerBuckets(new int[][]{
				{10,11,12,13,14,15,16,17,18,19},
				{20,21,22,23,24,25,26,27,28,29},
				{30,31,32,33,34,35,36,37,38,39}
		});
		
		
		// These three deltas are constants, not drawn from the counter.
		summary.setTotalBeaconsDelta(111);		
		summary.setTotalInstallsDelta(222);		
		summary.setTotalCrashesDelta(333);		
		
		// The six loops each use indices 0 to 9 and continue one running counter: from 4, timer
		// counts are 4 to 13, sums 14 to 23, sums of squares 24 to 33, minimums 34 to 43, maximums
		// 44 to 53 and custom metrics 54 to 63, leaving the date at 64.
		for(int i=0; i<10; i++) {
			summary.setTimerCount(i, value++);
		}
		
		for(int i=0; i<10; i++) {
			summary.setTimerSum(i, value++);
		}
		
		for(int i=0; i<10; i++) {
			summary.setTimerSumOfSquares(i, value++);
		}
		
		for(int i=0; i<10; i++) {
			summary.setTimerMin(i, value++);
		}
		
		for(int i=0; i<10; i++) {
			summary.setTimerMax(i, value++);
		}
		
		for(int i=0; i<10; i++) {
			summary.setCustomMetric(i, value++);
		}	

		summary.setDate(value++);
		summary.setKey(Integer.toString(value++));
		summary.setKeyNonTemporal(Integer.toString(value++));
		summary.setAbTest(Integer.toString(value++));
		summary.setPageGroup(Integer.toString(value++));
		summary.setUserAgentName(Integer.toString(value++));
		summary.setOSName(Integer.toString(value++));
		summary.setOSVersion(Integer.toString(value++));
		summary.setDevice(Integer.toString(value++));
		summary.setCountry(Integer.toString(value++));
		summary.setRegion(Integer.toString(value++));
		summary.setBandwidth(Integer.toString(value++));
		summary.setISP(Integer.toString(value++));
		summary.setConnectionType(Integer.toString(value++));
		summary.setURLScheme(Integer.toString(value++));
		summary.setURLDomain(Integer.toString(value++));
		summary.setURLSubdomain(Integer.toString(value++));
		summary.setURLPath(Integer.toString(value++));
		// Shares its number with the site version; from a date of 64 both are 82, the beacon type
		// is "83" and the transaction ID is 84.
		summary.setNetworkErrorCode(value.shortValue());
		summary.setSiteVersion(Integer.toString(value++));
		summary.setBeaconType(Integer.toString(value++));
		summary.setTransactionId(value++);
		
		return summary;
	}
	
	private RumBeaconBucket createRumBeaconBucket(Integer value) {
		RumBeaconBucket bucket = new RumBeaconBucket();
		
		// From 4, the bucket gets ID 4, start 5, end 6, the three deltas 7, 8 and 9, and timer
		// deltas 10 to 19 at indices 0 to 9.
		bucket.setId(value++);
		bucket.setBucketStartTime(value++);
		bucket.setBucketEndTime(value++);	
		bucket.setTotalBeaconsDelta(value++);
		bucket.setNodesDelta(value++);
		bucket.setAbortsDelta(value++);
		
		for(int i=0; i<10; i++) {
			bucket.setTimerDelta(i, value++);
		}
				
		return bucket;
	}
	
	public DomainStatisticsValue createRumDomainStatisticsValue(Integer value) {
		DomainStatisticsValue stats = new DomainStatisticsValue();
			
		// Twelve fields take consecutive numbers, so from 4 the domain ID is 4 and the dropped
		// count is 15.
		stats.setDomainId(value++);
		stats.setTransactionId(value++);
		stats.setTimestamp(value++);
		stats.setBeacons(value++);
		stats.setInvalidBeacons(value++);
		stats.setConfigs(value++);
		stats.setInvalidConfigs(value++);
		stats.setRateLimited(value++);
		stats.setBoomerangs(value++);
		stats.setInvalidBoomerangs(value++);
		stats.setErrors(value++);
		stats.setDropped(value++);
		
		return stats;
	}
	
}
