/*
 * Holds one monitored browser session's counters and timestamps, built either empty or from a JSON
 * object and written back to JSON with the same field names. Identity for hashing and equality
 * rests on guid alone, while fullEquals compares every field except parent. After the raw counters
 * are set, calculateValues derives the duration, the bounce flags and a load-time bucket index.
 * Custom metrics from beacons are merged into a fixed ten-slot array, and generateKey builds the
 * dimension key from the attached dimensions.
 */
package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.persistence.ByteSerializable;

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

@XmlType(extensibleElements = false, extensibleAttributes = false, namespace = "http://www.dalnonex.com/services/resultsservice")
@Deprecated
public final class RumBoomerangSession implements Serializable, ByteSerializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so Java serialization drops it; toString prints it, but neither equals nor
	 * fullEquals compares it.
	 */
	private transient Object parent;
	private long domainId;
	private String guid;
	private String sessionId;
	private long timestamp;
	/**
	 * Set when the object is built, whichever constructor runs, because field initializers run in
	 * both.
	 */
	private long serverStartTS = System.currentTimeMillis();
	/**
	 * Starts equal to serverStartTS, so the server-side offset in calculateValues is 0 until touch
	 * or setServerLatestTS moves it.
	 */
	private long serverLatestTS = serverStartTS;
	private long startTS;
	private long latestTS;
	private int pageViews;
	private long totalLoadTime;
	private int pageViewsError;
	private int duration;
	private int totalBounces;
	private int totalNonBounces;
	private long ttl;

	private RumSessionValue dimensions;
	private boolean isUnload;
	/**
	 * Ten slots; the beacon overload of setCustomMetrics writes only keys 0 to 9.
	 */
	private int[] customMetrics = new int[10];

	private String dimensionKey;
	/**
	 * -1 means no load-time bucket; calculateValues resets it to -1 whenever no valid average
	 * exists.
	 */
	private int bucketIndex = -1;

	public RumBoomerangSession() {
	}
	
	/**
	 * Only guid and a domainId of -1 are set, so by equals and hashCode this marker matches any
	 * live session with the same guid.
	 */
	public static RumBoomerangSession createDeletedSession(String guid) {
	    RumBoomerangSession session = new RumBoomerangSession();
	    session.setGuid(guid);
	    session.setDomainId(-1);
	    return session;
	}

	/**
	 * Each pass reads a field name, then exactly one value token, so values must be scalars; a
	 * nested object or array would break that pairing. A JSON null leaves value null, which makes
	 * the numeric parses throw NumberFormatException, sets isUnload to false, and sets sessionId
	 * to null. Unknown names are skipped, and absent fields keep their defaults.
	 */
	public RumBoomerangSession(JsonParser jParser) throws JsonParseException,
			IOException, NumberFormatException {
		while (jParser.nextToken() != JsonToken.END_OBJECT) {
			String value = null;
			if (jParser.nextToken() != JsonToken.VALUE_NULL) {
				value = jParser.getText();
			}
			// After the value token the parser still reports the name of the field that value
			// belongs to.
			String fieldname = jParser.getCurrentName();
			if ("ID".equals(fieldname)) {
				sessionId = value;
			} else if ("start".equals(fieldname)) {
				startTS = Long.parseLong(value, 10);
			} else if ("latest".equals(fieldname)) {
				latestTS = Long.parseLong(value, 10);
			} else if ("pages".equals(fieldname)) {
				pageViews = Integer.parseInt(value, 10);
			} else if ("oboPages".equals(fieldname)) {
				pageViewsError = Integer.parseInt(value, 10);
			} else if ("totalLoadTime".equals(fieldname)) {
				totalLoadTime = Long.parseLong(value, 10);
			} else if ("isUnload".equals(fieldname)) {
				isUnload = Boolean.parseBoolean(value);
			}
		}
	}

	/**
	 * Needs dimensions to be set first, or this throws NullPointerException; the non-temporal
	 * key's return value is not kept in this object.
	 */
	public void generateKey() {

		dimensionKey = dimensions.generateKey();
		dimensions.generateNonTemporalKey();

	}

	/**
	 * Moves only the server-side end time, which calculateValues uses as a fallback duration.
	 */
	public void touch() {
		serverLatestTS = System.currentTimeMillis();
	}

	/**
	 * @return the guid
	 */
	public String getGuid() {
		return guid;
	}

	/**
	 * @param guid the guid to set
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * @return the sessionId
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * @param sessionId
	 *            the sessionId to set
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp
	 *            the timestamp to set
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @return the startTS
	 */
	public long getStartTS() {
		return startTS;
	}

	/**
	 * @param startTS
	 *            the startTS to set
	 */
	public void setStartTS(long startTS) {
		this.startTS = startTS;
	}

	/**
	 * @return the latestTS
	 */
	public long getLatestTS() {
		return latestTS;
	}

	/**
	 * @param latestTS
	 *            the latestTS to set
	 */
	public void setLatestTS(long latestTS) {
		// Keeps latestTS from moving backwards: with 5000 stored, a call with 4000 is ignored and
		// 6000 is accepted.
		if (latestTS < this.latestTS) {
			return;
		}

		this.latestTS = latestTS;
	}

	/**
	 * @return the pageViews
	 */
	public int getPageViews() {
		return pageViews;
	}

	/**
	 * @param pageViews
	 *            the pageViews to set
	 */
	public void setPageViews(int pageViews) {
		this.pageViews = pageViews;
	}

	/**
	 * @return the totalLoadTime
	 */
	public long getTotalLoadTime() {
		return totalLoadTime;
	}

	/**
	 * @param totalLoadTime
	 *            the totalLoadTime to set
	 */
	public void setTotalLoadTime(long totalLoadTime) {
		this.totalLoadTime = totalLoadTime;
	}

	/**
	 * @return the pageViewsError
	 */
	public int getPageViewsError() {
		return pageViewsError;
	}

	/**
	 * @param pageViewsError
	 *            the pageViewsError to set
	 */
	public void setPageViewsError(int pageViewsError) {
		this.pageViewsError = pageViewsError;
	}

	/**
	 * @return the dimensions
	 */
	public RumSessionValue getDimensions() {
		return dimensions;
	}

	/**
	 * @param dimensions
	 *            the dimensions to set
	 */
	public void setDimensions(RumSessionValue dimensions) {
		this.dimensions = dimensions;
	}

	/**
	 * @return the isUnload
	 */
	public boolean isUnload() {
		return isUnload;
	}

	/**
	 * @param isUnload
	 *            the isUnload to set
	 */
	public void setUnload(boolean isUnload) {
		this.isUnload = isUnload;
	}

	public int[] getCustomMetrics() {
		return customMetrics;
	}

	public void setCustomMetrics(IBeacon beacon) {
		// A beacon with rt.quit contributes metrics only if it also has rt.abld.
		if (beacon.containsParam("rt.quit")) {
			if (!beacon.containsParam("rt.abld")) {
				return;
			}
		}

		Map<Integer, Long> cm = beacon.getCustomMetrics();

		if (cm == null) {
			return;
		}

		// Merges rather than replaces: slots missing from the map keep earlier values. Keys
		// outside 0 to 9 are ignored, and long values are narrowed with intValue.
		for (Map.Entry<Integer, Long> entry : cm.entrySet()) {
			int key = entry.getKey();
			if (key < 10 && key >= 0) {
				customMetrics[key] = entry.getValue().intValue();
			}
		}
	}

	/**
	 * @param customMetrics
	 *            the customMetrics to set
	 */
	public void setCustomMetrics(int[] customMetrics) {
		// Replaces the array reference itself; the beacon overload then indexes up to 9 into
		// whatever array is stored here.
		this.customMetrics = customMetrics;
	}

	/**
	 * @return the dimensionKey
	 */
	public String getDimensionKey() {
		return dimensionKey;
	}

	/**
	 * @param dimensionKey
	 *            the dimensionKey to set
	 */
	public void setDimensionKey(String dimensionKey) {
		this.dimensionKey = dimensionKey;
	}

	/**
	 * @return the bucket index
	 */
	public int getBucketIndex() {
		return bucketIndex;
	}

	/**
	 * @param bucketIndex
	 *            the bucket index to set
	 */
	public void setBucketIndex(int bucketIndex) {
		this.bucketIndex = bucketIndex;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	public Object getParent() {
		return parent;
	}

	/**
	 * @return the domainId
	 */
	public long getDomainId() {
		return domainId;
	}

	/**
	 * @param domainId
	 *            the domainId to set
	 */
	public void setDomainId(long domainId) {
		this.domainId = domainId;
	}

	/**
	 * @return the ttl
	 */
	public long getTtl() {
		return ttl;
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
	 * @param serverStartTS
	 *            the serverStartTS to set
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
	 * @param serverLatestTS
	 *            the serverLatestTS to set
	 */
	public void setServerLatestTS(long serverLatestTS) {
		this.serverLatestTS = serverLatestTS;
	}

	/**
	 * Call after startTS, latestTS, pageViews, pageViewsError and totalLoadTime are in place,
	 * because each derived field is computed from them.
	 */
	public void calculateValues() {
		// Attempt to reconcile client time with server time
		long offset = serverLatestTS - serverStartTS;
		// The long quotient is already truncated and then widens to float, so Math.round(float)
		// returns an int; for example, 65,900 ms gives 65 seconds.
		duration = Math.round((getLatestTS() - getStartTS()) / 1000);

		// A client span over 86,400 seconds falls back to the server span; serverLatestTS 30,000
		// ms after serverStartTS gives 30.
		if (duration > TimeUnit.HOURS.toSeconds(24)) {
			duration = (int) TimeUnit.MILLISECONDS.toSeconds(offset);
		}

		// One page with no error pages counts as a bounce; any error page sets the non-bounce
		// flag; three clean pages leave both at 0.
		totalBounces = getPageViews() == 1 && getPageViewsError() == 0 ? 1 : 0;
		totalNonBounces = getPageViewsError() > 0 ? 1 : 0;

		// Returning here avoids dividing by zero or by a negative count of successful pages.
		if (pageViews <= pageViewsError) {
			this.bucketIndex = -1;
			return;
		}

		// Averages over the non-error pages only: totalLoadTime 3000 with 4 pages and 1 error page
		// gives 1000.
		long avgLoadTime = Math.round((double) totalLoadTime
				/ (pageViews - pageViewsError));

		// Only averages above 0 and no larger than the last bucket boundary are looked up; an
		// index outside 0 to NUM_BUCKETS-1 is still reset to -1.
		if (avgLoadTime > 0
				&& avgLoadTime <= RumBucketUtilityBelt.buckets[RumBucketUtilityBelt.NUM_BUCKETS - 1]) {
			bucketIndex = RumBucketUtilityBelt.getBucketIndex((int) avgLoadTime);
			if (bucketIndex < 0 || bucketIndex >= RumBucketUtilityBelt.NUM_BUCKETS) {
				bucketIndex = -1;
			}
		} else {
			this.bucketIndex = -1;
		}
	}

	/**
	 * Writes the same seven fields the parsing constructor reads, so the output can be parsed
	 * back; guid, domainId, dimensions and custom metrics are not written.
	 */
	public void toJSON(JsonGenerator generator) throws JsonGenerationException,
			IOException {
		generator.writeStartObject();
		generator.writeStringField("ID", sessionId);
		generator.writeNumberField("start", startTS);
		generator.writeNumberField("latest", latestTS);
		generator.writeNumberField("pages", pageViews);
		generator.writeNumberField("oboPages", pageViewsError);
		generator.writeNumberField("totalLoadTime", totalLoadTime);
		generator.writeBooleanField("isUnload", isUnload);
		generator.writeEndObject();
	}

	@Override
	public byte[] exportObjectBytes() {
		return null;
	}

	@Override
	public void importObjectBytes(byte[] bytes) {
	}

	@Override
	public String toString() {
		return "RumBoomerangSession [parent=" + parent + ", guid=" + guid
				+ ", sessionId=" + sessionId + ", timestamp=" + timestamp
				+ ", startTS=" + startTS + ", latestTS=" + latestTS
				+ ", pageViews=" + pageViews + ", totalLoadTime="
				+ totalLoadTime + ", pageViewsError=" + pageViewsError
				+ ", dimensions=" + dimensions + ", customMetrics="
				+ Arrays.toString(customMetrics) + ", dimensinoKey="
				+ dimensionKey + ", bucketIndex=" + bucketIndex
				+ ", isUnload=" + isUnload + "]";
	}

	/**
	 * Hashes guid alone, matching equals, so sessions stay findable in hash collections while
	 * their counters change.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((guid == null) ? 0 : guid.hashCode());
		return result;
	}

	/**
	 * Two sessions are equal when their guids match, including both being null; no other field is
	 * compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof RumBoomerangSession))
			return false;
		RumBoomerangSession other = (RumBoomerangSession) obj;
		if (guid == null) {
			if (other.guid != null)
				return false;
		} else if (!guid.equals(other.guid))
			return false;
		return true;
	}
	
	/**
	 * Compares every field except parent: custom metrics by content and dimensions through their
	 * own fullEquals.
	 */
	public boolean fullEquals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof RumBoomerangSession))
            return false;
        RumBoomerangSession other = (RumBoomerangSession) obj;
        if (bucketIndex != other.bucketIndex)
            return false;
        if (!Arrays.equals(customMetrics, other.customMetrics))
            return false;
        if (dimensionKey == null) {
            if (other.dimensionKey != null)
                return false;
        } else if (!dimensionKey.equals(other.dimensionKey))
            return false;
        if (dimensions == null) {
            if (other.dimensions != null)
                return false;
        } else if (!dimensions.fullEquals(other.dimensions))
            return false;
        if (domainId != other.domainId)
            return false;
        if (duration != other.duration)
            return false;
        if (guid == null) {
            if (other.guid != null)
                return false;
        } else if (!guid.equals(other.guid))
            return false;
        if (isUnload != other.isUnload)
            return false;
        if (latestTS != other.latestTS)
            return false;
        if (pageViews != other.pageViews)
            return false;
        if (pageViewsError != other.pageViewsError)
            return false;
        if (serverLatestTS != other.serverLatestTS)
            return false;
        if (serverStartTS != other.serverStartTS)
            return false;
        if (sessionId == null) {
            if (other.sessionId != null)
                return false;
        } else if (!sessionId.equals(other.sessionId))
            return false;
        if (startTS != other.startTS)
            return false;
        if (timestamp != other.timestamp)
            return false;
        if (totalBounces != other.totalBounces)
            return false;
        if (totalLoadTime != other.totalLoadTime)
            return false;
        if (totalNonBounces != other.totalNonBounces)
            return false;
        if (ttl != other.ttl)
            return false;
        return true;
    }
}
