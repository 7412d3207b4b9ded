/*
 * Holds one user session's counters, timestamps, dimensions and custom metrics, and moves them
 * between three forms: a JSON object read and written with Jackson, a protobuf SessionMessage as
 * bytes, and the live object. The JSON form carries seven raw fields only. The byte form carries
 * everything except parent and timestamp. calculateValues derives duration, bounce flags and a
 * load-time bucket from the raw counters, so it must run before those fields are read or exported.
 * Identity for equals and hashCode is the guid alone, while fullEquals compares every field except
 * parent.
 */
package com.dalnonex.common.resultsservice.rum;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dalnonex.common.persistence.ByteSerializable;
import com.dalnonex.common.resultsservice.rum.proto.RumSessionProto.SessionMessage;
import com.dalnonex.common.resultsservice.rum.proto.RumSessionProto.SessionMessage.DimensionsMessage;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Represents a user session together with its metrics and dimensions.
 * @deprecated
 */
@Deprecated
@XmlType(namespace="http://services.example/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public final class RumBoomerangSessionV2 implements Serializable, ByteSerializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so Java serialization skips it; exportObjectBytes does not write it either, so it
	 * never survives a round trip.
	 */
	private transient Object parent;

	/**
	 * Set to -1 by createDeletedSession; otherwise only set through setDomainId or
	 * importObjectBytes.
	 */
	private long domainId;

	private String guid;

	private String sessionId;
	
	private long timestamp;

	/**
	 * Taken from the server clock when the object is built, so a session parsed from JSON starts
	 * at the moment it was parsed, not at any client time.
	 */
	private long serverStartTS = System.currentTimeMillis();

	/**
	 * Starts equal to serverStartTS, so the server-side span is 0 until touch or setServerLatestTS
	 * moves it.
	 */
	private long serverLatestTS = this.serverStartTS;

	private long startTS;

	private long latestTS;

	private int pageViews;

	private long totalLoadTime;

	private int pageViewsError;
	/**
	 * duration, totalBounces and totalNonBounces are filled by calculateValues from the raw
	 * counters; their setters overwrite them directly.
	 */
	private int duration;
	private int totalBounces;
	private int totalNonBounces;

	/**
	 * Only passed through its setter, the protobuf message and fullEquals; no logic in this class
	 * reads it.
	 */
	private long ttl;

	/**
	 * May be null; generateKey dereferences it, so it must be set before that call.
	 */
	private RumSessionValueV2 dimensions;

	private boolean isUnload;

	/**
	 * Ten slots, matching the 0 to 9 key range that setCustomMetrics(IBeacon) accepts.
	 */
	private int[] customMetrics = new int[10];
	/**
	 * Filled by generateKey from the dimensions, or by setDimensionKey or importObjectBytes.
	 */
	private String dimensionKey;

	/**
	 * -1 means the session is in no load-time bucket; calculateValues sets it to -1 or to a value
	 * in 0 to NUM_BUCKETS-1.
	 */
	private int bucketIndex = -1;

	public RumBoomerangSessionV2() {

	}

	/**
	 * Only guid and a domainId of -1 are set, and every other field keeps its default. Because
	 * equals and hashCode use only guid, this object matches any live session with the same guid.
	 */
	public static RumBoomerangSessionV2 createDeletedSession(String guid) {
		RumBoomerangSessionV2 session = new RumBoomerangSessionV2();
		session.setGuid(guid);
		session.setDomainId(-1);
		return session;
	}

	/**
	 * Reads the session fields from the current JSON object.
	 * 
	 * @throws JsonParseException
	 * @throws IOException
	 * @throws NumberFormatException
	 */
	public RumBoomerangSessionV2(JsonParser p) throws JsonParseException, IOException, NumberFormatException {
		String valueString = null;
		String fieldname = null;

		// The parser must sit on the object's START_OBJECT. Each pass calls nextToken twice: the
		// first moves to the field name and the second to its value, where getCurrentName still
		// reports the field name. The loop stops at the matching END_OBJECT.
		while (p.nextToken() != JsonToken.END_OBJECT) {
			valueString = null;//default to null in case its a null value
			if(p.nextToken() != JsonToken.VALUE_NULL){
				valueString = p.getText();
			}
			fieldname = p.getCurrentName();
			
			// Names not listed are skipped. A null ID stays null and a null isUnload becomes
			// false, but a null start, latest, pages, oboPages or totalLoadTime makes parseLong or
			// parseInt throw NumberFormatException.
			if ("ID".equals(fieldname)) {
				sessionId = valueString;
			} else if ("start".equals(fieldname)) {
				this.startTS = Long.parseLong(valueString, 10);
			} else if ("latest".equals(fieldname)) {
				this.latestTS = Long.parseLong(valueString, 10);
			} else if ("pages".equals(fieldname)) {
				this.pageViews = Integer.parseInt(valueString, 10);
			} else if ("oboPages".equals(fieldname)) {
				this.pageViewsError = Integer.parseInt(valueString, 10);
			} else if ("totalLoadTime".equals(fieldname)) {
				this.totalLoadTime = Long.parseLong(valueString, 10);
			} else if ("isUnload".equals(fieldname)) {
				this.isUnload = Boolean.parseBoolean(valueString);
			}
		}
	}

	/**
	 * Stores the key built by dimensions.generateKey as dimensionKey and also calls
	 * generateNonTemporalKey on the same dimensions; dimensions must be non-null.
	 */
	public void generateKey() {
		this.dimensionKey = dimensions.generateKey();
		dimensions.generateNonTemporalKey();
	}

	/**
	 * Only serverLatestTS moves, so repeated touches widen the server span that calculateValues
	 * falls back to.
	 */
	public void touch() {
		this.serverLatestTS = System.currentTimeMillis();
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getSessionId() {
		return this.sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getStartTS() {
		return startTS;
	}

	public void setStartTS(long startTS) {
		this.startTS = startTS;
	}

	public long getLatestTS() {
		return latestTS;
	}

	public void setLatestTS(long latestTS) {
		// Earlier values are ignored, so latestTS only moves forward; an equal value is accepted.
		// For example, with latestTS 5000, a call with 4000 leaves 5000.
		if (latestTS < this.latestTS) {
			return;
		}
		this.latestTS = latestTS;
	}

	public int getPageViews() {
		return pageViews;
	}

	public void setPageViews(int pageViews) {
		this.pageViews = pageViews;
	}

	public long getTotalLoadTime() {
		return totalLoadTime;
	}

	public void setTotalLoadTime(long totalLoadTime) {
		this.totalLoadTime = totalLoadTime;
	}

	public int getPageViewsError() {
		return pageViewsError;
	}

	public void setPageViewsError(int pageViewsError) {
		this.pageViewsError = pageViewsError;
	}

	public RumSessionValueV2 getDimensions() {
		return dimensions;
	}

	public void setDimensions(RumSessionValueV2 dimensions) {
		this.dimensions = dimensions;
	}

	public boolean isUnload() {
		return isUnload;
	}

	public void setUnload(boolean isUnload) {
		this.isUnload = isUnload;
	}

	public int[] getCustomMetrics() {
		return this.customMetrics;
	}

	public void setCustomMetrics(IBeacon b) {
		// A beacon carrying rt.quit without rt.abld contributes no metrics, and neither does one
		// whose metric map is null. In both cases the existing slots are left as they are.
		if (b.containsParam("rt.quit") && !b.containsParam("rt.abld")) {
			return;
		}
		if (b.getCustomMetrics() == null) {
			return;
		}
		for (Map.Entry<Integer, Long> custMetric : b.getCustomMetrics().entrySet()) {
			Integer key = custMetric.getKey();
			// Keys outside 0 to 9 are dropped, and slots not named by the beacon keep their
			// earlier values.
			if (key >= 10 || key < 0) {
				continue;
			}
			// intValue keeps only the low 32 bits of the long value.
			int valueInt = custMetric.getValue().intValue();
			this.customMetrics[key] = valueInt;
		}
	}

	/**
	 * @param customMetrics
	 *            the customMetrics to set
	 */
	public void setCustomMetrics(int[] customMetrics) {
		// Replaces the array reference, so its length can differ from 10; exportObjectBytes writes
		// however many slots it has.
		this.customMetrics = customMetrics;
	}

	public String getDimensionKey() {
		return this.dimensionKey;
	}

	public void setDimensionKey(String dimensionKey) {
		this.dimensionKey = dimensionKey;
	}

	public int getBucketIndex() {
		return this.bucketIndex;
	}

	/**
	 * @param bucketIndex
	 *            the bucketIndex to set
	 */
	public void setBucketIndex(int bucketIndex) {
		this.bucketIndex = bucketIndex;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	public Object getParent() {
		return this.parent;
	}

	public long getDomainId() {
		return this.domainId;
	}

	/**
	 * @param domainId
	 *            the domainId to set
	 */
	public void setDomainId(long domainId) {
		this.domainId = domainId;
	}

	public long getTtl() {
		return this.ttl;
	}

	/**
	 * @param ttl
	 *            the ttl to set
	 */
	public void setTtl(long ttl) {
		this.ttl = ttl;
	}

	/**
	 * @return the duration
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * @return the totalBounces
	 */
	public int getTotalBounces() {
		return totalBounces;
	}

	/**
	 * @param totalBounces
	 *            the totalBounces to set
	 */
	public void setTotalBounces(int totalBounces) {
		this.totalBounces = totalBounces;
	}

	/**
	 * @return the totalNonBounces
	 */
	public int getTotalNonBounces() {
		return totalNonBounces;
	}

	/**
	 * @param totalNonBounces
	 *            the totalNonBounces to set
	 */
	public void setTotalNonBounces(int totalNonBounces) {
		this.totalNonBounces = totalNonBounces;
	}

	/**
	 * @return the serverStartTS
	 */
	public long getServerStartTS() {
		return serverStartTS;
	}

	/**
	 * @param serverStartTS the serverStartTS to set
	 */
	public void setServerStartTS(long serverStartTS) {
		this.serverStartTS = serverStartTS;
	}

	/**
	 * @return the serverLatestTS
	 */
	public long getServerLatestTS() {
		return serverLatestTS;
	}

	/**
	 * @param serverLatestTS the serverLatestTS to set
	 */
	public void setServerLatestTS(long serverLatestTS) {
		this.serverLatestTS = serverLatestTS;
	}

	/**
	 * Calculates the derived duration, bounce and load-time bucket values.
	 */
	public void calculateValues() {
		// Server span in milliseconds, used only when the client-reported duration exceeds the
		// limit below.
		long sessionRawDuration = serverLatestTS - serverStartTS;
		// Client span in whole seconds: startTS 1000 and latestTS 6500 give 5500 / 1000 = 5,
		// because the long division has already dropped the fraction.
		this.duration = Math.round((this.getLatestTS() - this.getStartTS()) / 1000L);
		// The limit is 24 hours in seconds, 86,400. Above it, duration is replaced by the
		// server-side span, serverLatestTS minus serverStartTS, in seconds, cast to int.
		if (duration > TimeUnit.HOURS.toSeconds(24)) {
			duration = (int) TimeUnit.MILLISECONDS.toSeconds(sessionRawDuration);
		}
		// A bounce is exactly one page view with no error pages. Any error page sets
		// totalNonBounces to 1 instead. With 1 page and 0 errors the result is 1 and 0; with 3
		// pages and 1 error it is 0 and 1.
		this.totalBounces = (getPageViews() == 1 && getPageViewsError() == 0) ? 1 : 0;
		this.totalNonBounces = (getPageViewsError() > 0) ? 1 : 0;

		
		// When no page loaded without error there is nothing to average, and returning here also
		// avoids dividing by zero below.
		if(pageViews <= pageViewsError){
			bucketIndex = -1;//ensure it does NOT go in a bucket.
			return;
		}else{
			// Average load time over error-free pages: totalLoadTime 9000 with pages 4 and
			// oboPages 1 gives round(9000.0 / 3) = 3000.
			long avgLoadTime = Math.round((double) getTotalLoadTime() / (getPageViews() - getPageViewsError()));
			// Only averages above 0 and no higher than the last bucket bound are placed. Anything
			// outside that range leaves the session unbucketed.
			if(avgLoadTime > 0L && avgLoadTime <= RumBucketUtilityBelt.buckets[RumBucketUtilityBelt.NUM_BUCKETS - 1]){
				this.bucketIndex = RumBucketUtilityBelt.getBucketIndex((int)avgLoadTime);
				// Any index that getBucketIndex returns outside 0 to NUM_BUCKETS-1 is turned into
				// -1.
				if(bucketIndex < 0 || bucketIndex >= RumBucketUtilityBelt.NUM_BUCKETS){
					bucketIndex = -1;
				}
			}else{
				bucketIndex = -1;//ensure it does NOT go in a bucket.
				return;
			}
		}
	}
	
	/**
	 * Writes the same seven names the JsonParser constructor reads, so these fields round-trip
	 * through JSON. Server timestamps, derived values, dimensions and custom metrics are not
	 * written.
	 */
	public void toJSON(JsonGenerator jg) throws JsonGenerationException, IOException {
		jg.writeStartObject();
		jg.writeStringField("ID", this.sessionId);
		jg.writeNumberField("start", this.startTS);
		jg.writeNumberField("latest", this.latestTS);
		jg.writeNumberField("pages", this.pageViews);
		jg.writeNumberField("oboPages", this.pageViewsError);
		jg.writeNumberField("totalLoadTime", this.totalLoadTime);
		jg.writeBooleanField("isUnload", this.isUnload);
		jg.writeEndObject();
	}
	
	@Override
	public byte[] exportObjectBytes() {
		// Numeric and boolean fields are always written, zeros included, so calculateValues should
		// run first if the derived fields are meant to be current.
		SessionMessage.Builder builder = SessionMessage.newBuilder()
			.setBucketIndex(bucketIndex)
			.setDomainId(domainId)
			.setDuration(duration)
			.setIsUnload(isUnload)
			.setLatestTS(latestTS)
			.setPageViews(pageViews)
			.setPageViewsError(pageViewsError)
			.setServerLatestTS(serverLatestTS)
			.setServerStartTS(serverStartTS)
			.setStartTS(startTS)
			.setTotalBounces(totalBounces)
			.setTotalLoadTime(totalLoadTime)
			.setTotalNonBounces(totalNonBounces)
			.setTtl(ttl);
		// Protobuf builders reject null strings, so null fields are left unset; importObjectBytes
		// maps the resulting empty strings back to null.
		if(sessionId != null){
			builder.setSessionId(sessionId);
		}
		if(dimensionKey != null){
			builder.setDimensionKey(dimensionKey);
		}
		if(guid != null){
			builder.setGuid(guid);
		}
		if(customMetrics != null){
			// Every slot is written, zeros included, so the message count equals the array length.
			for(int i = 0; i < customMetrics.length; i++){
				// reserve the slot before setting its value
				builder.addCustomMetrics(0);
				builder.setCustomMetrics(i, customMetrics[i]);
			}
		}
		if(dimensions != null){
			// Date and transaction id are always copied. The remaining dimension fields are copied
			// only when non-null, for the same null rule as above.
			DimensionsMessage.Builder dimensionBuilder = DimensionsMessage.newBuilder()
				.setDate(dimensions.getDate())
				.setTransactionId(dimensions.getTransactionId());
			if(dimensions.getNetworkErrorCode() != null){
				// shortValue keeps the error code to 16 bits before it is stored.
				dimensionBuilder.setNetworkErrorCode(dimensions.getNetworkErrorCode().shortValue());
			}
			if(dimensions.getKey() != null){
				dimensionBuilder.setKey(dimensions.getKey());
			}
			if(dimensions.getAbTest() != null){
				dimensionBuilder.setAbTest(dimensions.getAbTest());
			}
			if(dimensions.getPageGroup() != null){
				dimensionBuilder.setPageGroup(dimensions.getPageGroup());
			}
			if(dimensions.getUserAgentName() != null){
				dimensionBuilder.setUserAgentName(dimensions.getUserAgentName());
			}
			if(dimensions.getUserAgentVersion() != null){
				dimensionBuilder.setUserAgentVersion(dimensions.getUserAgentVersion());
			}
			if(dimensions.getOSName() != null){
				dimensionBuilder.setOsName(dimensions.getOSName());
			}
			if(dimensions.getOSVersion() != null){
				dimensionBuilder.setOsVersion(dimensions.getOSVersion());
			}
			if(dimensions.getDevice() != null){
				dimensionBuilder.setDevice(dimensions.getDevice());
			}
			if(dimensions.getCountry() != null){
				dimensionBuilder.setCountry(dimensions.getCountry());
			}
			if(dimensions.getRegion() != null){
				dimensionBuilder.setRegion(dimensions.getRegion());
			}
			if(dimensions.getBandwidth() != null){
				dimensionBuilder.setBandwidth(dimensions.getBandwidth());
			}
			if(dimensions.getISP() != null){
				dimensionBuilder.setIsp(dimensions.getISP());
			}
			if(dimensions.getConnectionType() != null){
				dimensionBuilder.setConnectionType(dimensions.getConnectionType());
			}
			if(dimensions.getURLScheme() != null){
				dimensionBuilder.setUrlScheme(dimensions.getURLScheme());
			}
			if(dimensions.getURLDomain() != null){
				dimensionBuilder.setUrlDomain(dimensions.getURLDomain());
			}
			if(dimensions.getURLSubdomain() != null){
				dimensionBuilder.setUrlSubdomain(dimensions.getURLSubdomain());
			}
			if(dimensions.getURLPath() != null){
				dimensionBuilder.setUrlPath(dimensions.getURLPath());
			}
			if(dimensions.getSiteVersion() != null){
				dimensionBuilder.setSiteVersion(dimensions.getSiteVersion());
			}
			builder.setDimensions(dimensionBuilder.build());
		}
		
		SessionMessage message = builder.build();
		
		return message.toByteArray();
	}

	@Override
	public void importObjectBytes(byte[] bytes) {
		try {
			// Overwrites every scalar field of this object with the message values. Parse failures
			// surface as a RuntimeException wrapping the protobuf exception.
			SessionMessage message = SessionMessage.parseFrom(bytes);
			// An empty string is read as null, so a field set to "" before export comes back as
			// null.
			this.guid = message.getGuid().length() == 0 ? null : message.getGuid();
			this.sessionId = message.getSessionId().length() == 0 ? null : message.getSessionId();
			this.dimensionKey = message.getDimensionKey().length() == 0 ? null : message.getDimensionKey();
			this.bucketIndex = message.getBucketIndex();
			this.domainId = message.getDomainId();
			this.duration = message.getDuration();
			this.isUnload = message.getIsUnload();
			this.latestTS = message.getLatestTS();
			this.pageViews = message.getPageViews();
			this.pageViewsError = message.getPageViewsError();
			this.serverLatestTS = message.getServerLatestTS();
			this.serverStartTS = message.getServerStartTS();
			this.startTS = message.getStartTS();
			this.totalBounces = message.getTotalBounces();
			this.totalLoadTime = message.getTotalLoadTime();
			this.totalNonBounces = message.getTotalNonBounces();
			this.ttl = message.getTtl();
			// Values are copied into the current customMetrics array rather than replacing it;
			// slots past the message count keep what they held.
			if(message.getCustomMetricsCount() > 0){
				for(int i = 0; i < message.getCustomMetricsCount(); i++){
					this.customMetrics[i] = message.getCustomMetrics(i);
				}
			}
			DimensionsMessage dimensions = message.getDimensions();
			// Without a dimensions message the current dimensions object is left untouched, not
			// cleared.
			if(message.hasDimensions()){
				RumSessionValueV2 sessionValue = new RumSessionValueV2();
				sessionValue.setDate(dimensions.getDate());
				sessionValue.setTransactionId(dimensions.getTransactionId());
				// The error code is set only when the message marks it present, so an absent code
				// stays unset on the new RumSessionValueV2.
				if(dimensions.hasNetworkErrorCode()){
					sessionValue.setNetworkErrorCode((short)dimensions.getNetworkErrorCode());
				}
				sessionValue.setKey(dimensions.getKey().length() == 0 ? null : dimensions.getKey());
				sessionValue.setAbTest(dimensions.getAbTest().length() == 0 ? null : dimensions.getAbTest());
				sessionValue.setPageGroup(dimensions.getPageGroup().length() == 0 ? null : dimensions.getPageGroup());
				sessionValue.setUserAgentName(dimensions.getUserAgentName().length() == 0 ? null : dimensions.getUserAgentName());
				sessionValue.setUserAgentVersion(dimensions.getUserAgentVersion().length() == 0 ? null : dimensions.getUserAgentVersion());
				sessionValue.setOSName(dimensions.getOsName().length() == 0 ? null : dimensions.getOsName());
				sessionValue.setOSVersion(dimensions.getOsVersion().length() == 0 ? null : dimensions.getOsVersion());
				sessionValue.setDevice(dimensions.getDevice().length() == 0 ? null : dimensions.getDevice());
				sessionValue.setCountry(dimensions.getCountry().length() == 0 ? null : dimensions.getCountry());
				sessionValue.setRegion(dimensions.getRegion().length() == 0 ? null : dimensions.getRegion());
				sessionValue.setBandwidth(dimensions.getBandwidth().length() == 0 ? null : dimensions.getBandwidth());
				sessionValue.setISP(dimensions.getIsp().length() == 0 ? null : dimensions.getIsp());
				sessionValue.setConnectionType(dimensions.getConnectionType().length() == 0 ? null : dimensions.getConnectionType());
				sessionValue.setURLScheme(dimensions.getUrlScheme().length() == 0 ? null : dimensions.getUrlScheme());
				sessionValue.setURLDomain(dimensions.getUrlDomain().length() == 0 ? null : dimensions.getUrlDomain());
				sessionValue.setURLSubdomain(dimensions.getUrlSubdomain().length() == 0 ? null : dimensions.getUrlSubdomain());
				sessionValue.setURLPath(dimensions.getUrlPath().length() == 0 ? null : dimensions.getUrlPath());
				sessionValue.setSiteVersion(dimensions.getSiteVersion().length() == 0 ? null : dimensions.getSiteVersion());
				this.dimensions = sessionValue;
			}
		} catch (InvalidProtocolBufferException e) {
			// Wraps the checked parse exception in an unchecked one, since this overridden method
			// declares no checked exceptions.
			throw new RuntimeException(e);
		}
	}



	@Override
	public String toString() {
		// parent is printed through its own toString, so whatever it prints appears here too.
		return "RumBoomerangSession [parent=" + parent + ", guid=" + guid + ", sessionId=" + sessionId + ", timestamp=" + timestamp + ", startTS=" + startTS + ", latestTS=" + latestTS
				+ ", pageViews=" + pageViews + ", totalLoadTime=" + totalLoadTime + ", pageViewsError=" + pageViewsError + ", dimensions=" + dimensions + ", customMetrics="
				+ Arrays.toString(customMetrics) + ", dimensinoKey=" + dimensionKey + ", bucketIndex=" + bucketIndex + ", isUnload=" + isUnload + "]";
	}

	@Override
	public int hashCode() {
		// Uses guid alone, so it stays consistent with equals; a null guid hashes to 31.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((guid == null) ? 0 : guid.hashCode());
		return result;
	}

	/**
	 * This is just based on the GUID.  FullEquals is for all fields.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof RumBoomerangSessionV2)) {
			return false;
		}
		RumBoomerangSessionV2 other = (RumBoomerangSessionV2) obj;
		// Two sessions are equal when both guids are null or both are equal strings, whatever
		// their other fields hold.
		if (guid == null) {
			if (other.guid != null) {
				return false;
			}
		} else if (!guid.equals(other.guid)) {
			return false;
		}
		return true;
	}
	
	public boolean fullEquals(Object obj){
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof RumBoomerangSessionV2)) {
			return false;
		}
		RumBoomerangSessionV2 other = (RumBoomerangSessionV2) obj;
		// Compares every field except parent, so two sessions can be equal under equals yet differ
		// here.
		if (bucketIndex != other.bucketIndex) {
			return false;
		}
		// Arrays.equals requires the same length and the same value in each slot, so arrays of 10
		// and of 5 slots never match.
		if (!Arrays.equals(customMetrics, other.customMetrics)) {
			return false;
		}
		if (dimensionKey == null) {
			if (other.dimensionKey != null) {
				return false;
			}
		} else if (!dimensionKey.equals(other.dimensionKey)) {
			return false;
		}
		if (dimensions == null) {
			if (other.dimensions != null) {
				return false;
			}
		} else if (!dimensions.fullEquals(other.dimensions)) {
			return false;
		}
		if (domainId != other.domainId) {
			return false;
		}
		if (duration != other.duration) {
			return false;
		}
		if (guid == null) {
			if (other.guid != null) {
				return false;
			}
		} else if (!guid.equals(other.guid)) {
			return false;
		}
		if (isUnload != other.isUnload) {
			return false;
		}
		if (latestTS != other.latestTS) {
			return false;
		}
		if (pageViews != other.pageViews) {
			return false;
		}
		if (pageViewsError != other.pageViewsError) {
			return false;
		}
		if (serverLatestTS != other.serverLatestTS) {
			return false;
		}
		if (serverStartTS != other.serverStartTS) {
			return false;
		}
		if (sessionId == null) {
			if (other.sessionId != null) {
				return false;
			}
		} else if (!sessionId.equals(other.sessionId)) {
			return false;
		}
		if (startTS != other.startTS) {
			return false;
		}
		// timestamp is not written by exportObjectBytes, so a session rebuilt from bytes keeps its
		// own timestamp, 0 on a new object.
		if (timestamp != other.timestamp) {
			return false;
		}
		if (totalBounces != other.totalBounces) {
			return false;
		}
		if (totalLoadTime != other.totalLoadTime) {
			return false;
		}
		if (totalNonBounces != other.totalNonBounces) {
			return false;
		}
		if (ttl != other.ttl) {
			return false;
		}
		return true;
	}	
	
}
