package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This class represents the set of fields of a single RUM beacon record.
 */
@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class RumRecord implements Serializable, Comparable<RumRecord>, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * Assigned only by setSequence; neither the seven-argument nor the copy constructor sets it,
	 * so it stays 0 there. It takes part in equals, hashCode and compareTo.
	 */
	private long sequence;
	private long timestamp;
	private String guid;
	private String sessionId;
	private float loadScore;
	private float loadRatio;
	
	private long startTime;
	private long latestTime;

	private int pageViews;
	private int pageViewsError;
	private int durationMinutes;
	private int bounce;
	
	private String dimension0;
	private String dimension1;
	private String dimension2;
	private String dimension3;
	private String dimension4;
	private String dimension5;
	private String dimension6;
	private String dimension7;
	private String dimension8;
	private String dimension9;
	private String dimension10;

	/**
	 * Create an empty object.
	 */
	public RumRecord() {
		super();
	}

	/**
	 * Create a new object from the constructors individual parameters.
	 * 
	 * @param timestamp
	 *            beacon timestamp
	 * @param guid
	 *            session GUID
	 * @param sessionId
	 *            session ID
	 * @param loadScore
	 *            load score
	 * @param loadRatio
	 *            load ratio
	 * @param startTime
	 *            start timestamp
	 * @param latestTime
	 *            latest timestamp
	 */
	public RumRecord(long timestamp, String guid, String sessionId,
			float loadScore, float loadRatio, long startTime, long latestTime) {
		this.timestamp = timestamp;
		this.guid = guid;
		this.sessionId = sessionId;
		this.loadScore = loadScore;
		this.loadRatio = loadRatio;
		this.startTime = startTime;
		this.latestTime = latestTime;
	}

	/**
	 * Copy the supplied RUM beacon instance. The sequence number is not copied and
	 * the start and latest timestamps are reset to 0.
	 * 
	 * @param rec
	 *            RUM beacon instance
	 */
	public RumRecord(RumRecord rec) {
		// rec must not be null. The strings are shared rather than duplicated, which is harmless
		// because String is immutable.
		this.timestamp = rec.getTimestamp();
		this.guid = rec.getGuid();
		this.sessionId = rec.getSessionId();
		this.loadScore = rec.getLoadScore();
		this.loadRatio = rec.getLoadRatio();
		this.pageViewsError = rec.getPageViewsError();
		this.pageViews = rec.getPageViews();
		this.durationMinutes = rec.getDurationMinutes();
		this.bounce = rec.getBounce();
		this.dimension0 = rec.getDimension0();
		this.dimension1 = rec.getDimension1();
		this.dimension2 = rec.getDimension2();
		this.dimension3 = rec.getDimension3();
		this.dimension4 = rec.getDimension4();
		this.dimension5 = rec.getDimension5();
		this.dimension6 = rec.getDimension6();
		this.dimension7 = rec.getDimension7();
		this.dimension8 = rec.getDimension8();
		this.dimension9 = rec.getDimension9();
		this.dimension10 = rec.getDimension10();
		// startTime and latestTime are zeroed and sequence stays 0, so a copy equals its source
		// only when the source also had 0 in all three.
		this.startTime = 0;
		this.latestTime = 0;
	}

	/**
	 * Gets the timestamp value for this RumRecord.
	 * 
	 * @return timestamp
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * Sets the timestamp value for this RumRecord.
	 * 
	 * @param timestamp
	 *            beacon timestamp
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Sets the sequence value for this RumRecord.
	 * 
	 * @param sequence
	 *            sequence number of the beacon
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public void setSequence(long sequence) {
		this.sequence = sequence;
	}

	public long getSequence() {
		return this.sequence;
	}
	
	/**
	 * Gets the guid value for this RumRecord.
	 * 
	 * @return guid * Session GUID
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public String getGuid() {
		// The generated schema marks guid as required and non-nillable. compareTo also needs it
		// non-null once timestamps tie.
		return guid;
	}

	/**
	 * Sets the guid value for this RumRecord.
	 * 
	 * @param guid
	 *            * Session GUID
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * Gets the sessionId value for this RumRecord.
	 * 
	 * @return sessionId * Session ID
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Sets the sessionId value for this RumRecord.
	 * 
	 * @param sessionId
	 *            * Session ID
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Sets the loadScore value for this RumRecord.
	 * 
	 * @param loadScore
	 *            * Load score
	 */
	public void setLoadScore(float loadScore) {
		this.loadScore = loadScore;
	}

	/**
	 * Gets the loadScore value for this RumRecord.
	 * 
	 * @return loadScore * Load score
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public float getLoadScore() {
		return loadScore;
	}

	/**
	 * Sets the loadRatio value for this RumRecord.
	 * 
	 * @param loadRatio
	 *            * Load ratio
	 */
	public void setLoadRatio(float loadRatio) {
		this.loadRatio = loadRatio;
	}

	/**
	 * Gets the loadRatio value for this RumRecord.
	 * 
	 * @return loadRatio * Load ratio
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public float getLoadRatio() {
		return loadRatio;
	}

	/**
	 * Gets the startTime value for this RumRecord.
	 * 
	 * @return startTime * Start timestamp
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public long getStartTime() {
		return startTime;
	}

	/**
	 * Sets the startTime value for this RumRecord.
	 * 
	 * @param _startTime
	 *            * Start timestamp
	 */
	public void setStartTime(long _startTime) {
		this.startTime = _startTime;
	}

	/**
	 * Gets the latestTime value for this RumRecord.
	 * 
	 * @return latestTime * Latest timestamp
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public long getLatestTime() {
		return latestTime;
	}

	/**
	 * Sets the latestTime value for this RumRecord.
	 * 
	 * @param _latestTime
	 *            * Latest timestamp
	 */
	public void setLatestTime(long _latestTime) {
		this.latestTime = _latestTime;
	}

	/**
	 * Sets the dimension4 value for this RumRecord.
	 * 
	 */
	public void setDimension4(String dimension4) {
		this.dimension4 = dimension4;
	}

	/**
	 * Gets the dimension4 value for this RumRecord.
	 * 
	 * @return dimension4
	 */
	@XmlElement
	public String getDimension4() {
		return dimension4;
	}

	/**
	 * Sets the dimension5 value for this RumRecord.
	 * 
	 */
	public void setDimension5(String dimension5) {
		this.dimension5 = dimension5;
	}

	/**
	 * Gets the dimension5 value for this RumRecord.
	 * 
	 * @return dimension5
	 */
	@XmlElement
	public String getDimension5() {
		return dimension5;
	}

	/**
	 * Sets the dimension6 value for this RumRecord.
	 * 
	 */
	public void setDimension6(String dimension6) {
		this.dimension6 = dimension6;
	}	
	
	/**
	 * Gets the dimension6 value for this RumRecord.
	 * 
	 * @return dimension6
	 */
	@XmlElement
	public String getDimension6() {
		return dimension6;
	}
	
	/**
	 * Gets the dimension7 value for this RumRecord.
	 * 
	 * @return dimension7
	 */
	@XmlElement
	public String getDimension7() {
		return dimension7;
	}

	/**
	 * Sets the dimension7 value for this RumRecord.
	 * 
	 */
	public void setDimension7(String dimension7) {
		this.dimension7 = dimension7;
	}	
	
	/**
	 * Gets the dimension8 value for this RumRecord.
	 * 
	 * @return dimension8
	 */
	@XmlElement
	public String getDimension8() {
		return dimension8;
	}

	/**
	 * Sets the dimension8 value for this RumRecord.
	 * 
	 */
	public void setDimension8(String dimension8) {
		this.dimension8 = dimension8;
	}	
	
	/**
	 * Gets the dimension9 value for this RumRecord.
	 * 
	 * @return dimension9
	 */
	@XmlElement
	public String getDimension9() {
		return dimension9;
	}

	/**
	 * Sets the dimension9 value for this RumRecord.
	 * 
	 */
	public void setDimension9(String dimension9) {
		this.dimension9 = dimension9;
	}	
	
	/**
	 * Gets the dimension10 value for this RumRecord.
	 * 
	 * @return dimension10
	 */
	@XmlElement
	public String getDimension10() {
		return dimension10;
	}

	/**
	 * Sets the dimension10 value for this RumRecord.
	 * 
	 */
	public void setDimension10(String dimension10) {
		this.dimension10 = dimension10;
	}		
	
	/**
	 * Sets the pageViews value for this RumRecord.
	 * 
	 * @param pageViews Page view count
	 */
	public void setPageViews(int pageViews) {
		this.pageViews = pageViews;
	}

	/**
	 * Gets the pageViews value for this RumRecord.
	 * 
	 * @return pageViews Page view count
	 */
	@XmlElement
	public int getPageViews() {
		return pageViews;
	}

	/**
	 * Sets the pageViewsError value for this RumRecord.
	 * 
	 * @param pageViewsError Page view error count
	 */
	public void setPageViewsError(int pageViewsError) {
		this.pageViewsError = pageViewsError;
	}

	/**
	 * Gets the pageViewsError value for this RumRecord.
	 * 
	 * @return pageViewsError Page view error count
	 */
	@XmlElement
	public int getPageViewsError() {
		return pageViewsError;
	}

	/**
	 * Sets the durationMinutes value for this RumRecord.
	 * 
	 * @param durationMinutes Session duration, in minutes
	 */
	public void setDurationMinutes(int durationMinutes) {
		this.durationMinutes = durationMinutes;
	}

	/**
	 * Gets the durationMinutes value for this RumRecord.
	 * 
	 * @return durationMinutes Session duration, in minutes
	 */
	@XmlElement
	public int getDurationMinutes() {
		return durationMinutes;
	}

	/**
	 * Sets the bounce value for this RumRecord.
	 * 
	 * @param bounce Page bounce flag
	 */
	public void setBounce(int bounce) {
		this.bounce = bounce;
	}

	/**
	 * Gets the bounce value for this RumRecord.
	 * 
	 * @return bounce Page bounce flag
	 */
	@XmlElement
	public int getBounce() {
		return bounce;
	}
	
	/**
	 * Sets the dimension0 value for this RumRecord.
	 * 
	 */
	public void setDimension0(String dimension0) {
		this.dimension0 = dimension0;
	}

	/**
	 * Gets the dimension0 value for this RumRecord.
	 * 
	 * @return dimension0
	 */
	public String getDimension0() {
		return dimension0;
	}

	/**
	 * Sets the dimension1 value for this RumRecord.
	 * 
	 */
	public void setDimension1(String dimension1) {
		this.dimension1 = dimension1;
	}

	/**
	 * Gets the dimension1 value for this RumRecord.
	 * 
	 * @return dimension1
	 */
	@XmlElement
	public String getDimension1() {
		return dimension1;
	}

	/**
	 * Sets the dimension2 value for this RumRecord.
	 * 
	 */
	public void setDimension2(String dimension2) {
		this.dimension2 = dimension2;
	}

	/**
	 * Gets the dimension2 value for this RumRecord.
	 * 
	 * @return dimension2
	 */
	@XmlElement
	public String getDimension2() {
		return dimension2;
	}

	/**
	 * Sets the dimension3 value for this RumRecord.
	 * 
	 */
	public void setDimension3(String dimension3) {
		this.dimension3 = dimension3;
	}

	/**
	 * Gets the dimension3 value for this RumRecord.
	 * 
	 * @return dimension3
	 */
	@XmlElement
	public String getDimension3() {
		return dimension3;
	}

	/**
	 * Only timestamp, sequence, guid, sessionId, startTime and latestTime are compared. Records
	 * that differ only in load figures, counters or dimensions are equal. A null guid or sessionId
	 * matches only another null.
	 */
	public boolean equals(Object other) {
		if (other instanceof RumRecord) {
			RumRecord beacon = (RumRecord) other;
			return this.timestamp == beacon.timestamp
					&& this.sequence == beacon.sequence
					&& (this.guid == null ? beacon.guid == null : this.guid.equals(beacon.guid))
					&& (this.sessionId == null ? beacon.sessionId == null : this.sessionId.equals(beacon.sessionId))
					&& this.startTime == beacon.startTime
					&& this.latestTime == beacon.latestTime;
		} else {
			return false;
		}
	}

	public int hashCode() {
		// Must hash exactly the fields equals compares; adding a field to one without the other
		// breaks HashMap and HashSet lookups. deepHashCode boxes the longs and hashes a null
		// string as 0.
		return Arrays.deepHashCode(new Object[] { timestamp, sequence, guid,
				sessionId, startTime, latestTime });
	}

	/**
	 * Orders by timestamp, then guid, then sessionId, then sequence. Both records need non-null
	 * guid and sessionId, or a NullPointerException is thrown once the earlier keys tie. startTime
	 * and latestTime take no part, so this can return 0 for records that equals tells apart, and a
	 * TreeSet would keep only one of them.
	 */
	public int compareTo(RumRecord other) {
		// The long difference is reduced to its sign, because casting it to int could change or
		// lose the sign.
		long diff = timestamp - other.timestamp;
		if (diff > 0)
			return 1;
		if (diff < 0)
			return -1;

		int cmp = guid.compareTo(other.guid);
		if (cmp != 0)
			return cmp;

		cmp = sessionId.compareTo(other.sessionId);
		if (cmp != 0)
			return cmp;

		diff = sequence - other.sequence;
		if (diff > 0)
			return 1;
		if (diff < 0)
			return -1;

		return 0;
	}

	/**
	 * Field-by-field copy through Object.clone. Unlike the copy constructor, it keeps sequence,
	 * startTime, latestTime and all eleven dimensions. The strings are shared.
	 */
	public RumRecord clone() throws CloneNotSupportedException {
		return (RumRecord) super.clone();
	}
}
