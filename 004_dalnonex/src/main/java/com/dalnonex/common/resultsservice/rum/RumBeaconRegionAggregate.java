/*
 * Holds one geographic cell of beacon data: the cell's latitude and longitude strings, sample
 * precision values, beacon count and total page load time, numeric dimension keys, and two family
 * strings, on top of the dimensions inherited from RumTemplatableV2. The object moves between
 * three forms. JSON uses short field names and nests the inherited dimensions under "dimensions".
 * Protobuf goes through exportProto/importProto, with byte-array wrappers. The key from
 * generateKey and the order from compareTo both put the region after the inherited data. The copy
 * constructor keeps the dimensions but zeroes the two metrics, and copyMetrics copies only those
 * two metrics from another instance.
 */
package com.dalnonex.common.resultsservice.rum;

import com.google.protobuf.InvalidProtocolBufferException;
import com.dalnonex.common.resultsservice.rum.proto.RumBeaconRegionAggregateProto;
import com.dalnonex.common.resultsservice.rum.proto.RumDimensionsProtos;

import java.io.IOException;
import java.io.Serializable;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Represents an aggregate of data for a given region (Geo-chunk).
 * The precision of the aggregation is set by the latitudeSample and longitudeSample.
 * 
 * In addition to the RUM dimensions in RumTemplatable, this class adds the raw latitude and longitude,
 * the sample latitude and longitude, and the beacon count and total page load time for the region.
 */
@org.codehaus.xfire.aegis.type.java5.XmlType(namespace = "http://www.vendor.example/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class RumBeaconRegionAggregate extends RumTemplatableV2
                                      implements Serializable, Comparable<RumBeaconRegionAggregate>, Cloneable {
    private static final long   serialVersionUID = 1L;
	/**
	 * Written to JSON and protobuf, and used by compareTo only as the last tie-break; neither the
	 * copy constructor nor generateKey uses it.
	 */
	private long ID;
    /**
     * Stored as text rather than a number, so compareTo orders it as a string and generateKey
     * appends it verbatim.
     */
    private String latitude;
	private String longitude;
	/**
	 * Carried through both constructors, JSON and protobuf, but not part of generateKey or
	 * compareTo.
	 */
	private float latitudeSample;
	private float longitudeSample;
	/**
	 * With totalPageLoadTime, these are the only fields that copyMetrics copies and that the copy
	 * constructor resets to 0.
	 */
	private long beaconCount;
    private long totalPageLoadTime;
	/**
	 * In toJSON these keys are written only when greater than zero, so zero means "no key" in the
	 * JSON form.
	 */
	private int pageGroupKey;
	private int abTestKey;
	private int userAgentKey;
	private int operatingSystemKey;
	private int deviceKey;
	private int deviceTypeKey;
	private int deviceManufacturerKey;
	private int beaconTypeKey;
	private int ispKey;
	private int connTypeKey;
	private int urlKey;
	private int siteVersionKey;
    /**
     * Null means absent: toJSON omits a null family, and importProto turns an empty protobuf
     * string back into null.
     */
    private String operatingSystemFamily;
    private String browserFamily;

	/**
	 * Construct the basic object
	 */
	public RumBeaconRegionAggregate() {}

	/**
	 * Construct the object with the common dimensions
	 */
	public RumBeaconRegionAggregate(
			long beaconTime,
			String latitude, String longitude, 
			float latitudeSample, float longitudeSample, 
			long beaconCount, long totalPageLoadTime) {
		// The beacon time is kept as the inherited date, which getBeaconTime returns; the numeric
		// keys and family strings stay at their defaults (0 and null).
		setDate(beaconTime);
		this.latitude = latitude;
		this.longitude = longitude;
		this.latitudeSample = latitudeSample;
		this.longitudeSample = longitudeSample;
		this.beaconCount = beaconCount;
        this.totalPageLoadTime = totalPageLoadTime;
	}
	/**
	 * Construct a new region aggregate from an existing one - usually just to add a different region.
	 */
	public RumBeaconRegionAggregate(RumBeaconRegionAggregate ro,
			String latitude, String longitude, 
			float latitudeSample, float longitudeSample,
			long beaconCount, long totalPageLoadTime) {
		// The numeric dimension keys are not copied from ro here and stay 0; of this class's own
		// dimensions, only the two family strings are taken from ro.
		super(ro);
		// ro.getBeaconTime() is ro.getDate(), so the new object carries ro's date.
		setDate(ro.getBeaconTime());
		this.latitude = latitude;
		this.longitude = longitude;
		this.latitudeSample = latitudeSample;
		this.longitudeSample = longitudeSample;
		this.beaconCount = beaconCount;
        this.totalPageLoadTime = totalPageLoadTime;
		this.operatingSystemFamily = ro.getOperatingSystemFamily();
		this.browserFamily = ro.getBrowserFamily();
	}

	/**
	 * Copy constructor for use when reducing detail to create a summary.
	 */
	public RumBeaconRegionAggregate(RumBeaconRegionAggregate ro) {
		// ID is not copied and stays 0, so copies of one source tie on ID in compareTo.
		super(ro);
		this.latitude = ro.latitude;
		this.longitude = ro.longitude;
		this.latitudeSample = ro.latitudeSample;
		this.longitudeSample = ro.longitudeSample;
		this.abTestKey = ro.abTestKey;
		this.pageGroupKey = ro.pageGroupKey;
		this.userAgentKey = ro.userAgentKey;
		this.operatingSystemKey = ro.operatingSystemKey;
		this.deviceKey = ro.deviceKey;
		this.deviceTypeKey = ro.deviceTypeKey;
		this.deviceManufacturerKey = ro.deviceManufacturerKey;
		this.beaconTypeKey = ro.beaconTypeKey;
		this.ispKey = ro.ispKey;
		this.connTypeKey = ro.connTypeKey;
		this.urlKey = ro.urlKey;
		this.siteVersionKey = ro.siteVersionKey;
		this.operatingSystemFamily = ro.operatingSystemFamily;
		this.browserFamily = ro.browserFamily;
		
		// Set all metrics to 0 when cloning.
		this.beaconCount = 0;
		this.totalPageLoadTime = 0;
	}

	@Override
	public void parseJSON(JsonParser jp) throws IOException {
		// Cycle through the fields, pulling out each one
		String field;
		// Reads name/value pairs until an END_OBJECT token; a name that matches no branch is
		// ignored and the loop moves on.
		while (JsonToken.END_OBJECT != jp.nextToken()) {
			// If this is potentially an anonymous object (from an array, perhaps)
			if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
				// Skip into the named field.
				jp.nextToken();
			}
			field = jp.getCurrentName();
			// After this step the parser sits on the value, which is what the getText/getXxxValue
			// calls below read.
			jp.nextToken(); // Skip name, to value.
			if ("dimensions".equals(field)) {
				// The nested "dimensions" object is handed to the parent parser, mirroring how
				// toJSON writes it.
				super.parseJSON(jp);
			} else if ("id".equals(field)) {
				this.ID = jp.getLongValue();
			} else if ("lat".equals(field)) {
				this.latitude = jp.getText();
			} else if ("lon".equals(field)) {
				this.longitude = jp.getText();
			} else if ("lat_s".equals(field)) {
				this.latitudeSample = jp.getFloatValue();
			} else if ("lon_s".equals(field)) {
				this.longitudeSample = jp.getFloatValue();
			} else if ("bct".equals(field)) {
				this.beaconCount = jp.getLongValue();
            } else if ("t_plt".equals(field)) {
                this.totalPageLoadTime = jp.getLongValue();
			} else if ("pgK".equals(field)) {
				this.pageGroupKey = jp.getIntValue();
			} else if ("abK".equals(field)) {
				this.abTestKey = jp.getIntValue();
			} else if ("uaK".equals(field)) {
				this.userAgentKey = jp.getIntValue();
			} else if ("osK".equals(field)) {
				this.operatingSystemKey = jp.getIntValue();
			} else if ("dvK".equals(field)) {
				this.deviceKey = jp.getIntValue();
			} else if ("dvtK".equals(field)) {
				this.deviceTypeKey = jp.getIntValue();
			} else if ("dvmK".equals(field)) {
				this.deviceManufacturerKey = jp.getIntValue();
			} else if ("btK".equals(field)) {
				this.beaconTypeKey = jp.getIntValue();
			} else if ("isK".equals(field)) {
				this.ispKey = jp.getIntValue();
			} else if ("ctK".equals(field)) {
				this.connTypeKey = jp.getIntValue();
			} else if ("urK".equals(field)) {
				this.urlKey = jp.getIntValue();
			} else if ("svK".equals(field)) {
				this.siteVersionKey = jp.getIntValue();
			} else if ("osF".equals(field)) {
				this.operatingSystemFamily = jp.getText();
			} else if ("brF".equals(field)) {
				this.browserFamily = jp.getText();
			}
		}
	}

	@Override
	public void toJSON(JsonGenerator jg) throws IOException {
		// Writes the same short field names that parseJSON reads, so output from this method
		// parses back into the same fields.
		jg.writeStartObject();
		jg.writeObjectFieldStart("dimensions");
		// The parent's dimensions go inside the "dimensions" object opened above, and the next
		// line closes it before this class's own fields are written.
		super.toJSON(jg, true);
		jg.writeEndObject();
		jg.writeNumberField("id", ID);
		jg.writeStringField("lat", latitude);
		jg.writeStringField("lon", longitude);
		jg.writeNumberField("lat_s", latitudeSample);
		jg.writeNumberField("lon_s", longitudeSample);
		jg.writeNumberField("bct", beaconCount);
        jg.writeNumberField("t_plt", totalPageLoadTime);
		// A key of 0 or below writes no field, so parsing that JSON into a fresh object leaves the
		// key at its default 0. For example, pageGroupKey 0 writes no "pgK" and reads back as 0.
		if (pageGroupKey > 0) jg.writeNumberField("pgK", pageGroupKey);
		if (abTestKey > 0) jg.writeNumberField("abK", abTestKey);
		if (userAgentKey > 0) jg.writeNumberField("uaK", userAgentKey);
		if (operatingSystemKey > 0) jg.writeNumberField("osK", operatingSystemKey);
		if (deviceKey > 0) jg.writeNumberField("dvK", deviceKey);
		if (deviceTypeKey > 0) jg.writeNumberField("dvtK", deviceTypeKey);
		if (deviceManufacturerKey > 0) jg.writeNumberField("dvmK", deviceManufacturerKey);
		if (beaconTypeKey > 0) jg.writeNumberField("btK", beaconTypeKey);
		if (ispKey > 0) jg.writeNumberField("isK", ispKey);
		if (connTypeKey > 0) jg.writeNumberField("ctK", connTypeKey);
		if (urlKey > 0) jg.writeNumberField("urK", urlKey);
		if (siteVersionKey > 0) jg.writeNumberField("svK", siteVersionKey);
		// A null family writes no field, which parseJSON leaves at null on a fresh object.
		if (operatingSystemFamily != null) jg.writeStringField("osF", operatingSystemFamily);
		if (browserFamily != null) jg.writeStringField("brF", browserFamily);
		jg.writeEndObject();
	}
	
	@Override
	public String generateKey() {
		// The key is the parent key, a colon, the latitude, a colon and the longitude. For
		// example, parent key "K" with latitude "12.5" and longitude "-3.0" gives "K:12.5:-3.0"; a
		// null latitude appends the text "null".
		StringBuilder sb = new StringBuilder(256);
		sb.append(super.generateKey());
		sb.append(':');
		sb.append(latitude);
		sb.append(':');
		sb.append(longitude);
		
		// The built key is stored through setKey, and setKey's result is what this method returns.
		return setKey(sb.toString());
	}

	@org.codehaus.xfire.aegis.type.java5.XmlElement(minOccurs="1", nillable=false)
	public long getBeaconTime() { return getDate(); }
	public void setBeaconTime(long beaconTime) { setDate(beaconTime); }

	/**
	 * @param iD the iD to set
	 */
	@org.codehaus.xfire.aegis.type.java5.XmlElement(minOccurs="1", nillable=false)
	public void setID(long iD) {
		ID = iD;
	}

	/**
	 * @return the iD
	 */
	public long getID() {
		return ID;
	}

	@org.codehaus.xfire.aegis.type.java5.XmlElement(minOccurs="1", nillable=false)
	public String getLatitude() { return latitude; }
    public void setLatitude(String latitude) { this.latitude = latitude; }

	@org.codehaus.xfire.aegis.type.java5.XmlElement(minOccurs="1", nillable=false)
    public String getLongitude() { return longitude; }
    public void setLongitude(String longitude) { this.longitude = longitude; }
	
	/**
	 * @param latitudeSample the latitudeSample to set
	 */
	public void setLatitudeSample(float latitudeSample) {
		this.latitudeSample = latitudeSample;
	}
	/**
	 * @return the latitudeSample
	 */
	@org.codehaus.xfire.aegis.type.java5.XmlElement(minOccurs="1", nillable=false)
	public float getLatitudeSample() {
		return latitudeSample;
	}
	/**
	 * @param longitudeSample the longitudeSample to set
	 */
	public void setLongitudeSample(float longitudeSample) {
		this.longitudeSample = longitudeSample;
	}
	/**
	 * @return the longitudeSample
	 */
	@org.codehaus.xfire.aegis.type.java5.XmlElement(minOccurs="1", nillable=false)
	public float getLongitudeSample() {
		return longitudeSample;
	}
	
	@org.codehaus.xfire.aegis.type.java5.XmlElement(minOccurs="1", nillable=false)
	public long getBeaconCount() { return beaconCount; }
	public void setBeaconCount(long beaconCount) { this.beaconCount = beaconCount; }

    @org.codehaus.xfire.aegis.type.java5.XmlElement(minOccurs="1", nillable=false)
    public long getTotalPageLoadTime() { return totalPageLoadTime; }
    public void setTotalPageLoadTime(long totalPageLoadTime) { this.totalPageLoadTime = totalPageLoadTime; }
	
	/**
	 * @param pageGroupKey the pageGroupKey to set
	 */
	public void setPageGroupKey(int pageGroupKey) {
		this.pageGroupKey = pageGroupKey;
	}
	/**
	 * @return the pageGroupKey
	 */
	@org.codehaus.xfire.aegis.type.java5.XmlElement
	public int getPageGroupKey() {
		return pageGroupKey;
	}
	/**
	 * @param abTestKey the abTestKey to set
	 */
	public void setAbTestKey(int abTestKey) {
		this.abTestKey = abTestKey;
	}
	/**
	 * @return the abTestKey
	 */
	@org.codehaus.xfire.aegis.type.java5.XmlElement
	public int getAbTestKey() {
		return abTestKey;
	}
	/**
	 * @param userAgentKey the userAgentKey to set
	 */
	public void setUserAgentKey(int userAgentKey) {
		this.userAgentKey = userAgentKey;
	}
	/**
	 * @return the userAgentKey
	 */
	@org.codehaus.xfire.aegis.type.java5.XmlElement
	public int getUserAgentKey() {
		return userAgentKey;
	}
	/**
	 * @param operatingSystemKey the operatingSystemKey to set
	 */
	public void setOperatingSystemKey(int operatingSystemKey) {
		this.operatingSystemKey = operatingSystemKey;
	}
	/**
	 * @return the operatingSystemKey
	 */
	@org.codehaus.xfire.aegis.type.java5.XmlElement
	public int getOperatingSystemKey() {
		return operatingSystemKey;
	}
	/**
	 * @return the deviceKey
	 */
	@org.codehaus.xfire.aegis.type.java5.XmlElement
	public int getDeviceKey() {
		return deviceKey;
	}
	/**
	 * @param deviceKey the deviceKey to set
	 */
	public void setDeviceKey(int deviceKey) {
		this.deviceKey = deviceKey;
	}
	/**
	 * @return the deviceTypeKey
	 */
	@org.codehaus.xfire.aegis.type.java5.XmlElement
	public int getDeviceTypeKey() {
		return deviceTypeKey;
	}
	/**
	 * @param deviceTypeKey the deviceTypeKey to set
	 */
	public void setDeviceTypeKey(int deviceTypeKey) {
		this.deviceTypeKey = deviceTypeKey;
	}
	/**
	 * @return the deviceManufacturerKey
	 */
	@org.codehaus.xfire.aegis.type.java5.XmlElement
	public int getDeviceManufacturerKey() {
		return deviceManufacturerKey;
	}
	/**
	 * @param deviceManufacturerKey the deviceManufacturerKey to set
	 */
	public void setDeviceManufacturerKey(int deviceManufacturerKey) {
		this.deviceManufacturerKey = deviceManufacturerKey;
	}
	/**
	 * @return the beaconTypeKey
	 */
	@org.codehaus.xfire.aegis.type.java5.XmlElement
	public int getBeaconTypeKey() {
		return beaconTypeKey;
	}
	/**
	 * @param beaconTypeKey the beaconTypeKey to set
	 */
	public void setBeaconTypeKey(int beaconTypeKey) {
		this.beaconTypeKey = beaconTypeKey;
	}
	/**
	 * @param ispKey the ispKey to set
	 */
	public void setIspKey(int ispKey) {
		this.ispKey = ispKey;
	}
	/**
	 * @return the ispKey
	 */
	@org.codehaus.xfire.aegis.type.java5.XmlElement
	public int getIspKey() {
		return ispKey;
	}
	/**
	 * @param connTypeKey the connTypeKey to set
	 */
	public void setConnTypeKey(int connTypeKey) {
		this.connTypeKey = connTypeKey;
	}
	/**
	 * @return the connTypeKey
	 */
	@org.codehaus.xfire.aegis.type.java5.XmlElement
	public int getConnTypeKey() {
		return connTypeKey;
	}
	/**
	 * @param urlKey the urlKey to set
	 */
	public void setUrlKey(int urlKey) {
		this.urlKey = urlKey;
	}
	/**
	 * @return the urlKey
	 */
	@org.codehaus.xfire.aegis.type.java5.XmlElement
	public int getUrlKey() {
		return urlKey;
	}
	/**
	 * @param siteVersionKey the siteVersionKey to set
	 */
	public void setSiteVersionKey(int siteVersionKey) {
		this.siteVersionKey = siteVersionKey;
	}
	/**
	 * @return the siteVersionKey
	 */
	@org.codehaus.xfire.aegis.type.java5.XmlElement
	public int getSiteVersionKey() {
		return siteVersionKey;
	}

    /**
     * @param operatingSystemFamily
     *            the operatingSystemFamily to set
     */
    public void setOperatingSystemFamily(String operatingSystemFamily) {
        this.operatingSystemFamily = operatingSystemFamily;
    }

    /**
     * @return the operatingSystemFamily
     */
    @org.codehaus.xfire.aegis.type.java5.XmlElement
    public String getOperatingSystemFamily() {
        return operatingSystemFamily;
    }

    /**
     * @param browserFamily
     *            the browserFamily to set
     */
    public void setBrowserFamily(String browserFamily) {
        this.browserFamily = browserFamily;
    }

    /**
     * @return the browserFamily
     */
    @org.codehaus.xfire.aegis.type.java5.XmlElement
    public String getBrowserFamily() {
        return browserFamily;
    }

    @Override
    public int compareTo(RumBeaconRegionAggregate o) {
		// Start by sorting on date
		long r = getDate()-o.getDate();
		if (r > 0) return 1; else if (r < 0) return -1;

		// Then by region (lat, long).
		r = latitude.compareTo(o.latitude);
		if (r != 0) return (int)r;
		r = longitude.compareTo(o.longitude);
		if (r != 0) return (int)r;
		
    	// Among the keys, A/B test is compared before page group, so page group breaks ties only
    	// among equal A/B test keys.
    	int v = getAbTestKey()-o.getAbTestKey();
    	if (v == 0) v = getPageGroupKey()-o.getPageGroupKey();
    	if (v == 0) v = getUserAgentKey()-o.getUserAgentKey();
    	if (v == 0) v = getOperatingSystemKey()-o.getOperatingSystemKey();
    	if (v == 0) v = getDeviceKey()-o.getDeviceKey();
    	if (v == 0) v = getDeviceTypeKey()-o.getDeviceTypeKey();
    	if (v == 0) v = getDeviceManufacturerKey()-o.getDeviceManufacturerKey();
    	if (v == 0) v = getBeaconTypeKey()-o.getBeaconTypeKey();
    	if (v == 0) v = getIspKey()-o.getIspKey();
    	if (v == 0) v = getConnTypeKey()-o.getConnTypeKey();
    	if (v == 0) v = getUrlKey()-o.getUrlKey();
    	if (v == 0) v = getSiteVersionKey()-o.getSiteVersionKey();
    	// Family strings go through compareStrings, so null families are allowed and sort before
    	// non-null ones.
    	if (v == 0) v = compareStrings(getOperatingSystemFamily(), o.getOperatingSystemFamily());
    	if (v == 0) v = compareStrings(getBrowserFamily(), o.getBrowserFamily());
    	if (v != 0) return v;

    	// ID is the final tie-break, reduced to its sign, so 0 is returned only when date, region,
    	// every key, both families and ID are all equal.
    	if (v == 0) r = ID-o.ID;
    	if (r > 0) return 1; else if (r < 0) return -1;

        return 0;
    }

    /**
     * Orders null before any string. For example, (null, "a") gives -1, ("a", null) gives 1, and
     * two nulls give 0; otherwise String.compareTo decides.
     */
    private int compareStrings(String s1, String s2) {
        if (s1 == null && s2 == null) return 0;
        if (s1 == null) return -1;
        if (s2 == null) return 1;
        return s1.compareTo(s2);
    }

	@Override
    public RumBeaconRegionAggregate clone() throws CloneNotSupportedException {
        // Returns the parent's clone narrowed to this type, so callers get a
        // RumBeaconRegionAggregate without casting.
        return (RumBeaconRegionAggregate)super.clone();
    }

	@Override
	public void copyMetrics(RumTemplatableV2 vo) throws NullPointerException, IllegalArgumentException {
        // The precheck runs before the cast. After it, only the beacon count and total page load
        // time are copied; ID, region and all dimensions keep their current values.
        super.copyMetricsPreCheck(vo);
		RumBeaconRegionAggregate oo = (RumBeaconRegionAggregate)vo; 
		this.beaconCount = oo.beaconCount;
        this.totalPageLoadTime = oo.totalPageLoadTime;
	}

    public byte[] exportObjectBytes() {
        // The byte form is the protobuf message from exportProto, and importObjectBytes reads it
        // back.
        return exportProto().toByteArray();
    }

	public RumBeaconRegionAggregateProto.RumBeaconRegionAggregateMessage exportProto() {
	    // Numeric fields are always set, so zero keys are written as 0 and read back as 0 by
	    // importProto.
	    RumBeaconRegionAggregateProto.RumBeaconRegionAggregateMessage.Builder builder =
            RumBeaconRegionAggregateProto.RumBeaconRegionAggregateMessage.newBuilder().setId(ID).
		        setLatitudeSample(latitudeSample).
		        setLongitudeSample(longitudeSample).
		        setBeaconCount(beaconCount).
                setTotalPageLoadTime(totalPageLoadTime).setPageGroupKey(pageGroupKey).setAbTestKey(abTestKey).setUserAgentKey(userAgentKey).setOperatingSystemKey(operatingSystemKey).
		        setDeviceKey(deviceKey).setDeviceTypeKey(deviceTypeKey).setDeviceManufacturerKey(deviceManufacturerKey).setBeaconTypeKey(beaconTypeKey).
		        setIspKey(ispKey).setConnTypeKey(connTypeKey).setUrlKey(urlKey).
		        setSiteVersionKey(siteVersionKey);

        // Protobuf builders do not accept null strings, so null fields are left unset; importProto
        // reads an unset string as empty and maps it back to null.
        if (latitude != null) builder.setLatitude(latitude);
        if (longitude != null) builder.setLongitude(longitude);
        if (operatingSystemFamily != null) builder.setOperatingSystemFamily(operatingSystemFamily);
        if (browserFamily != null) builder.setBrowserFamily(browserFamily);

        // Date and transaction id are always set; each other inherited dimension is set only when
        // non-null, for the same reason as the strings above.
        RumDimensionsProtos.RumTemplatableMessage.Builder rumTemplatableBuilder = RumDimensionsProtos.RumTemplatableMessage.newBuilder().setDate(getDate()).setTransactionId(getTransactionId());

        if (getKey() != null) rumTemplatableBuilder.setKey(getKey());
        if (getKeyNonTemporal() != null) rumTemplatableBuilder.setKeyNonTemporal(getKeyNonTemporal());
        if (getAbTest() != null) rumTemplatableBuilder.setAbTest(getAbTest());
        if (getPageGroup() != null) rumTemplatableBuilder.setPageGroup(getPageGroup());
        if (getUserAgentName() != null) rumTemplatableBuilder.setUserAgentName(getUserAgentName());
        if (getUserAgentVersion() != null) rumTemplatableBuilder.setUserAgentVersion(getUserAgentVersion());
        if (getOSName() != null) rumTemplatableBuilder.setOsName(getOSName());
        if (getOSVersion() != null) rumTemplatableBuilder.setOsVersion(getOSVersion());
        if (getDevice() != null) rumTemplatableBuilder.setDevice(getDevice());
        if (getDeviceType() != null) rumTemplatableBuilder.setDeviceType(getDeviceType());
        if (getDeviceManufacturer() != null) rumTemplatableBuilder.setDeviceManufacturer(getDeviceManufacturer());
        if (getBeaconType() != null) rumTemplatableBuilder.setBeaconType(getBeaconType());
        if (getCountry() != null) rumTemplatableBuilder.setCountry(getCountry());
        if (getRegion() != null) rumTemplatableBuilder.setRegion(getRegion());
        if (getBandwidth() != null) rumTemplatableBuilder.setBandwidth(getBandwidth());
        if (getISP() != null) rumTemplatableBuilder.setIsp(getISP());
        if (getConnectionType() != null) rumTemplatableBuilder.setConnectionType(getConnectionType());
        if (getURLScheme() != null) rumTemplatableBuilder.setUrlScheme(getURLScheme());
        if (getURLDomain() != null) rumTemplatableBuilder.setUrlDomain(getURLDomain());
        if (getURLSubdomain() != null) rumTemplatableBuilder.setUrlSubdomain(getURLSubdomain());
        if (getURLPath() != null) rumTemplatableBuilder.setUrlPath(getURLPath());
        // The error code is narrowed with shortValue before being set; importProto casts it back
        // to short.
        if (getNetworkErrorCode() != null) rumTemplatableBuilder.setNetworkErrorCode((getNetworkErrorCode().shortValue()));
        if (getSiteVersion() != null) rumTemplatableBuilder.setSiteVersion(getSiteVersion());

        // The inherited dimensions travel as one nested message, which importProto reads back only
        // when present.
        builder.setTemplatable(rumTemplatableBuilder.build());

        return builder.build();
	}

    public void importObjectBytes(byte[] buff) {
        try {
            // A malformed buffer is rethrown as an unchecked RuntimeException with the protobuf
            // exception as its cause, so callers need no checked handler.
            importProto(RumBeaconRegionAggregateProto.RumBeaconRegionAggregateMessage.parseFrom(buff));
        }
        catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e);
        }
    }

    public void importProto(RumBeaconRegionAggregateProto.RumBeaconRegionAggregateMessage msg) {
        ID = msg.getId();
        // An empty string maps to null, so null survives the export/import round trip, but a
        // latitude that really was "" also comes back as null.
        latitude = msg.getLatitude().length() == 0 ? null : msg.getLatitude();
        longitude = msg.getLongitude().length() == 0 ? null : msg.getLongitude();
        latitudeSample = msg.getLatitudeSample();
        longitudeSample = msg.getLongitudeSample();
        beaconCount = msg.getBeaconCount();
        totalPageLoadTime = msg.getTotalPageLoadTime();
        // Keys missing from the message read as 0, matching the "no key" meaning used by toJSON.
        pageGroupKey = msg.getPageGroupKey();
        abTestKey = msg.getAbTestKey();
        userAgentKey = msg.getUserAgentKey();
        operatingSystemKey = msg.getOperatingSystemKey();
        deviceKey = msg.getDeviceKey();
        deviceTypeKey = msg.getDeviceTypeKey();
        deviceManufacturerKey = msg.getDeviceManufacturerKey();
        beaconTypeKey = msg.getBeaconTypeKey();
        ispKey = msg.getIspKey();
        connTypeKey = msg.getConnTypeKey();
        urlKey = msg.getUrlKey();
        siteVersionKey = msg.getSiteVersionKey();
        operatingSystemFamily = msg.getOperatingSystemFamily().length() == 0 ? null : msg.getOperatingSystemFamily();
        browserFamily = msg.getBrowserFamily().length() == 0 ? null : msg.getBrowserFamily();

        // Each inherited dimension is overwritten only when the nested message carries it, so
        // absent ones keep whatever this object already held.
        if (msg.hasTemplatable()) {
            RumDimensionsProtos.RumTemplatableMessage rumTemplatableMessage = msg.getTemplatable();
            if (rumTemplatableMessage.hasDate()) setDate(rumTemplatableMessage.getDate());
            if (rumTemplatableMessage.hasKey()) setKey(rumTemplatableMessage.getKey());
            if (rumTemplatableMessage.hasKeyNonTemporal()) setKeyNonTemporal(rumTemplatableMessage.getKeyNonTemporal());
            if (rumTemplatableMessage.hasAbTest()) setAbTest(rumTemplatableMessage.getAbTest());
            if (rumTemplatableMessage.hasPageGroup()) setPageGroup(rumTemplatableMessage.getPageGroup());
            if (rumTemplatableMessage.hasUserAgentName()) setUserAgentName(rumTemplatableMessage.getUserAgentName());
            if (rumTemplatableMessage.hasUserAgentVersion()) setUserAgentVersion(rumTemplatableMessage.getUserAgentVersion());
            if (rumTemplatableMessage.hasOsName()) setOSName(rumTemplatableMessage.getOsName());
            if (rumTemplatableMessage.hasOsVersion()) setOSVersion(rumTemplatableMessage.getOsVersion());
            if (rumTemplatableMessage.hasDevice()) setDevice(rumTemplatableMessage.getDevice());
            if (rumTemplatableMessage.hasDeviceType()) setDeviceType(rumTemplatableMessage.getDeviceType());
            if (rumTemplatableMessage.hasDeviceManufacturer()) setDeviceManufacturer(rumTemplatableMessage.getDeviceManufacturer());
            if (rumTemplatableMessage.hasBeaconType()) setBeaconType(rumTemplatableMessage.getBeaconType());
            if (rumTemplatableMessage.hasCountry()) setCountry(rumTemplatableMessage.getCountry());
            if (rumTemplatableMessage.hasRegion()) setRegion(rumTemplatableMessage.getRegion());
            if (rumTemplatableMessage.hasBandwidth()) setBandwidth(rumTemplatableMessage.getBandwidth());
            if (rumTemplatableMessage.hasIsp()) setISP(rumTemplatableMessage.getIsp());
            if (rumTemplatableMessage.hasConnectionType()) setConnectionType(rumTemplatableMessage.getConnectionType());
            if (rumTemplatableMessage.hasUrlScheme()) setURLScheme(rumTemplatableMessage.getUrlScheme());
            if (rumTemplatableMessage.hasUrlDomain()) setURLDomain(rumTemplatableMessage.getUrlDomain());
            if (rumTemplatableMessage.hasUrlSubdomain()) setURLSubdomain(rumTemplatableMessage.getUrlSubdomain());
            if (rumTemplatableMessage.hasUrlPath()) setURLPath(rumTemplatableMessage.getUrlPath());
            // The cast mirrors the shortValue narrowing done in exportProto.
            if (rumTemplatableMessage.hasNetworkErrorCode()) setNetworkErrorCode((short)rumTemplatableMessage.getNetworkErrorCode());
            if (rumTemplatableMessage.hasSiteVersion()) setSiteVersion(rumTemplatableMessage.getSiteVersion());
            if (rumTemplatableMessage.hasTransactionId()) setTransactionId(rumTemplatableMessage.getTransactionId());
        }
    }
}
