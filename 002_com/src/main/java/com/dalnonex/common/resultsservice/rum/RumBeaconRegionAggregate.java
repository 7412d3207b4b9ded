/*
 * Holds one aggregated point of region data: a beacon time, an ID, latitude and longitude as
 * strings with float samples, a beacon count, a total page load time, and optional dimension
 * strings such as page group, country and OS. XFire Aegis maps the annotated getters to XML, with
 * the core numbers and coordinates marked required. Sorting goes by time, then coordinates, then
 * ID. Equality and hashing rest on those fields plus count and total.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class RumBeaconRegionAggregate implements Serializable, Comparable<RumBeaconRegionAggregate>, Cloneable {

	private static final long serialVersionUID = 1L;

	private long beaconTime;
	private long ID;
	private String latitude;
	private String longitude;
	private float latitudeSample;
	private float longitudeSample;
	private long beaconCount;
	private long totalPageLoadTime;
	private String abTest;
	private String pageGroup;
	private String userAgent;
	private String country;
	private String region;
	private String os;
	private String bandwidth;
	private String UAModel;
	private String ISP;
	private String httpErrorCode;
	private String connectionType;

	public RumBeaconRegionAggregate(){}

	/**
	 * Sets only the core values; the ID stays 0 and every dimension string stays null until set.
	 */
	public RumBeaconRegionAggregate(long bt, String lat, String lng, float latSample, float lngSample, long bc, long ptot){
		beaconTime = bt;
		latitude = lat;
		longitude = lng;
		latitudeSample = latSample;
		longitudeSample = lngSample;
		beaconCount = bc;
		totalPageLoadTime = ptot;
	}
	
	/**
	 * Copies the time, coordinates, samples and six dimensions of another aggregate but starts
	 * with a count and total of 0. ID, bandwidth, UAModel, ISP, httpErrorCode and connectionType
	 * are not copied and stay at 0 or null.
	 */
	public RumBeaconRegionAggregate(RumBeaconRegionAggregate bra){
		beaconTime = bra.getBeaconTime();
		latitude = bra.getLatitude();
		longitude = bra.getLongitude();
		latitudeSample = bra.getLatitudeSample();
		longitudeSample = bra.getLongitudeSample();
		abTest = bra.getAbTest();
		pageGroup = bra.getPageGroup();
		userAgent = bra.getUserAgent();
		os = bra.getOS();
		country = bra.getCountry();
		region = bra.getRegion();
		beaconCount = 0;
		totalPageLoadTime = 0;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getBeaconTime() {
		return beaconTime;
	}

	public void setBeaconTime(long beaconTime) {
		this.beaconTime = beaconTime;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public void setID(long iD) {
		ID = iD;
	}

	public long getID() {
		return ID;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	@XmlElement(minOccurs = "1", nillable = false)
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setLatitudeSample(float latitudeSample) {
		this.latitudeSample = latitudeSample;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public float getLatitudeSample() {
		return latitudeSample;
	}
	public void setLongitudeSample(float longitudeSample) {
		this.longitudeSample = longitudeSample;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public float getLongitudeSample() {
		return longitudeSample;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getBeaconCount() {
		return beaconCount;
	}
	public void setBeaconCount(long beaconCount) {
		this.beaconCount = beaconCount;
	}
	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalPageLoadTime() {
		return totalPageLoadTime;
	}
	public void setTotalPageLoadTime(long totalPageLoadTime) {
		this.totalPageLoadTime = totalPageLoadTime;
	}
	
	public void setAbTest(String abTest) {
		this.abTest = abTest;
	}
	
	public String getAbTest() {
		return this.abTest;
	}
	
	public void setPageGroup(String pageGroup) {
		this.pageGroup = pageGroup;
	}
	@XmlElement()
	public String getPageGroup() {
		return pageGroup;
	}
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}
	@XmlElement()
	public String getUserAgent() {
		return userAgent;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	@XmlElement()
	public String getCountry() {
		return country;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	@XmlElement()
	public String getRegion() {
		return region;
	}
	
	public void setOS(String os) {
		this.os = os;
	}
	@XmlElement()
	public String getOS() {
		return os;
	}
	
	public void setBandwidth(String _bandwidth) {
		this.bandwidth = _bandwidth;
	}
	
	@XmlElement()
	public String getBandwidth() {
		return this.bandwidth;
	}

	@XmlElement
	public String getUAModel() {
		return UAModel;
	}

	public void setUAModel(String uAModel) {
		UAModel = uAModel;
	}

	@XmlElement
	public String getISP() {
		return ISP;
	}

	public void setISP(String iSP) {
		ISP = iSP;
	}

	@XmlElement
	public String getHttpErrorCode() {
		return httpErrorCode;
	}

	public void setHttpErrorCode(String httpErrorCode) {
		this.httpErrorCode = httpErrorCode;
	}

	@XmlElement
	public String getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(String connectionType) {
		this.connectionType = connectionType;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof RumBeaconRegionAggregate){
			RumBeaconRegionAggregate other = (RumBeaconRegionAggregate)obj;
			// Only the six core fields count, so aggregates that differ in any dimension string,
			// such as country, are equal if time, ID, coordinates, count and total match.
			return beaconTime == other.beaconTime && ID == other.ID && 
					Objects.equals(latitude, other.latitude) && Objects.equals(longitude, other.longitude) && 
					beaconCount == other.beaconCount && totalPageLoadTime == other.totalPageLoadTime;
		}
		return false;
	}

	@Override
	public int hashCode() {
		Object[] scary = 
				new Object[]{beaconTime,ID,latitude,longitude,beaconCount,totalPageLoadTime};
		return Arrays.deepHashCode(scary);
	}
	
	@Override
	public int compareTo(RumBeaconRegionAggregate o) {
		// Orders by beaconTime first: 100 against 40 gives a difference of 60 and returns 1.
		long diff = beaconTime - o.beaconTime;
		if(diff > 0){
			return 1;
		}
		if(diff < 0){
			return -1;
		}
		// Coordinates are compared as strings, so "10.5" sorts before "9.1"; a null latitude or
		// longitude throws NullPointerException here.
		int latCompare = latitude.compareTo(o.latitude);
		if(latCompare != 0){
			return latCompare;
		}
		int longCompare =  longitude.compareTo(o.longitude);
		if(longCompare != 0){
			return longCompare;
		}
		// Beacon count and total load time are not compared, so two aggregates that differ only
		// there compare as 0 even though equals calls them different.
		diff = ID - o.ID;
		if(diff > 0){
			return 1;
		}
		if(diff < 0){
			return -1;
		}
		return 0;
	}
	
	public RumBeaconRegionAggregate clone() throws CloneNotSupportedException{
		// A shallow copy is enough because every field is a primitive or an immutable String.
		return (RumBeaconRegionAggregate)super.clone();
	}
}
