/*
 * Holds one set of RUM dimensions (date, browser, OS, device, location, network, URL parts, page
 * group, A/B test, beacon type and ten positional custom slots) for abstract subclasses that add
 * their own metrics through copyMetrics. The dimension values are joined into a colon-separated
 * key, which getKey builds lazily and then caches. equals and hashCode rest on that key alone,
 * while fullEquals compares field by field. The same fields are written to and read from JSON
 * through Jackson's streaming generator and parser, and to and from a RumTemplatableMessage
 * protobuf. In every format the custom dimensions keep their slot index.
 */
package com.dalnonex.common.resultsservice.rum;

import com.google.common.base.Joiner;
import com.dalnonex.common.json.JsonSerializable;
import com.dalnonex.common.resultsservice.rum.proto.RumDimensionsProtos.RumTemplatableMessage;
import com.sun.xml.txw2.annotation.XmlElement;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This class is an abstract base class that holds the RUM dimensions and
 * converts them to / from JSON and protobuf. Each dimension has a getter and
 * setter method.
 */
@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
abstract public class RumTemplatableV2 implements Cloneable, RumTransactionable, JsonSerializable {

	/**
	 * The number of custom dimensions.
	 */
	public final static int NDIMENSIONS = 10;

	/* data members */
	private long m_date;
	/**
	 * Cached temporal key; null means it has not been built yet. It is filled by generateKey,
	 * getKey or setKey, and equals, hashCode and the protobuf message all read it.
	 */
	private String key;

	/**
	 * Cached key without its leading date part, derived from the key by generateNonTemporalKey or
	 * supplied by setKeyNonTemporal.
	 */
	private String keyNonTemporal;
	private String abTest;
	private String pageGroup;
	private String userAgentName;
	private String userAgentVersion;
	private String osName;
	private String osVersion;
	private String device;
	private String deviceType;
	private String deviceManufacturer;
	private String country;
	private String region;
	private String bandwidth;
	private String isp;
	private String connectionType;
	private String urlScheme;
	private String urlDomain;
	private String urlSubdomain;
	private String urlPath;
	/**
	 * Boxed so that null can mean no error code; the key prints null as "null", and toJSON writes
	 * only positive values.
	 */
	private Short networkErrorCode;
	private String siteVersion;
	private String beaconType;
	/**
	 * Slot index is meaningful: JSON, protobuf and the key all keep entries by position, and
	 * unused slots stay null.
	 */
	private String customDimensions[] = new String[NDIMENSIONS];
	
	/**
	 * Not part of the key and not copied by copyDimensionsFrom, but carried in the protobuf
	 * message and checked by fullEquals.
	 */
	private long m_transactionId;

	
	/**
	 * Default no argument constructor.
	 */
	public RumTemplatableV2() {
	}

	/**
	 * @param src
	 *            - This is the RumTemplateable object to be copied.
	 */
	protected RumTemplatableV2(RumTemplatableV2 src) {
		// Copies only dimensions; metrics belong to the subclass, and the cached keys and the
		// transaction id stay unset on the new object.
		copyDimensionsFrom(src);
	}

	/**
	 * This function copies the dimensions from one object to the next.
	 *
	 * @param src
	 *            - This is the RumTemplateable object to be copied.
	 */
	public void copyDimensionsFrom(RumTemplatableV2 src) {
		// key, keyNonTemporal and m_transactionId are not assigned here, so a key already cached
		// on this object is kept and getKey does not reflect the copied values until generateKey
		// or setKey runs.
		m_date = src.m_date;
		abTest = src.abTest;
		pageGroup = src.pageGroup;
		userAgentName = src.userAgentName;
		userAgentVersion = src.userAgentVersion;
		osName = src.osName;
		osVersion = src.osVersion;
		device = src.device;
		deviceType = src.deviceType;
		deviceManufacturer = src.deviceManufacturer;
		country = src.country;
		region = src.region;
		bandwidth = src.bandwidth;
		isp = src.isp;
		connectionType = src.connectionType;
		urlScheme = src.urlScheme;
		urlDomain = src.urlDomain;
		urlSubdomain = src.urlSubdomain;
		urlPath = src.urlPath;
		networkErrorCode = src.networkErrorCode;
		siteVersion = src.siteVersion;

		// copy array by value (not reference)
		for(int i=0; i<NDIMENSIONS; i++)
		{
			// Copies element by element into this object's own array, so later writes to src's
			// slots do not show here. Both arrays must hold at least NDIMENSIONS entries, or this
			// throws ArrayIndexOutOfBoundsException.
			customDimensions[i] = src.customDimensions[i];
		}
		beaconType = src.beaconType;
	}
	
	/**
	 * Generate the non-temporal key string for this RumTemplate.
	 * @return the non-temporal key string
	 */
	public String generateNonTemporalKey() {
		//compute the non-temporal key
		String key = getKey();
		//find the first colon
		int idx = key.indexOf(':');
		// Because generateKey always puts the date first, cutting at the first colon drops the
		// date but keeps the colon; for example the key "5:x:y" gives ":x:y". A key with no colon
		// is used whole. getKey may build and cache the full key as a side effect.
		keyNonTemporal = (idx == -1) ? key : key.substring(idx);
		return keyNonTemporal;
	}

	/**
	 * Generate the temporal key string for this RumTemplate.
	 *
	 * @return the key string
	 */
	public String generateKey() {

		// The date must come first for generateNonTemporalKey to strip it. String concatenation
		// turns null fields into "null", so a new object with date 5 starts "5:null:null:". The
		// trailing colon after beaconType separates the custom slots, and this call always
		// overwrites the cached key.
		key = m_date + ":" + abTest + ":" + pageGroup + ":" +
				userAgentName + ":" + userAgentVersion + ":" + osName + ":" + osVersion + ":" +
				device + ":" + deviceType + ":" + deviceManufacturer + ":" +
				country + ":" + region + ":" + bandwidth + ":" + isp + ":" +
				connectionType + ":" + urlScheme + ":" + urlDomain + ":" + urlSubdomain + ":" + urlPath + ":" +
				networkErrorCode + ":" + siteVersion + ":" + beaconType + ":";

		// useForNull makes each empty slot print as "null", so a null slot and the literal string
		// "null" produce the same key text.
		key += Joiner.on(":").useForNull("null").join(Arrays.asList(customDimensions));
		return key;
	}

	@Override
	@XmlElement
	public long getDate() {
		return m_date;
	}

	public void setDate(long date) {
		m_date = date;
	}

	public String getKey() {
		// Built once and then cached; setters called afterwards do not change the result until
		// generateKey or setKey is called.
		return (key == null) ? generateKey() : key;
	}

	/**
	 * Replaces the key without regenerating it and without touching keyNonTemporal; the argument
	 * is returned unchanged.
	 */
	public String setKey(String key) {
		this.key = key;
		return key;
	}

	public String getKeyNonTemporal() {
		// Derived on first use from getKey, which may itself build the full key first.
		return (keyNonTemporal == null) ? generateNonTemporalKey() : keyNonTemporal;
	}

	public String setKeyNonTemporal(String key) {
		keyNonTemporal = key;
		return key;
	}

	@XmlElement
	public String getAbTest() {
		return abTest;
	}

	public void setAbTest(String abTest) {
		this.abTest = abTest;
	}
	
	@XmlElement
	public String getPageGroup() {
		return pageGroup;
	}

	public void setPageGroup(String pageGroup) {
		this.pageGroup = pageGroup;
	}

	@XmlElement
	public String getUserAgentName() {
		return userAgentName;
	}

	public void setUserAgentName(String val) {
		userAgentName = val;
	}

	@XmlElement
	public String getUserAgentVersion() {
		return userAgentVersion;
	}

	public void setUserAgentVersion(String val) {
		userAgentVersion = val;
	}


	public String getOSName() {
		return osName;
	}

	public void setOSName(String osName) {
		this.osName = osName;
	}

	public String getOSVersion() {
		return osVersion;
	}

	public void setOSVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	@XmlElement
	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	@XmlElement
	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	@XmlElement
	public String getDeviceManufacturer() {
		return deviceManufacturer;
	}

	public void setDeviceManufacturer(String deviceManufacturer) {
		this.deviceManufacturer = deviceManufacturer;
	}

	@XmlElement
	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	@XmlElement
	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	@XmlElement
	public String getBandwidth() {
		return bandwidth;
	}

	public void setBandwidth(String bandwidth) {
		this.bandwidth = bandwidth;
	}

	@XmlElement
	public String getISP() {
		return isp;
	}

	public void setISP(String isp) {
		this.isp = isp;
	}

	@XmlElement
	public String getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(String connType) {
		connectionType = connType;
	}

	@XmlElement
	public String getURLScheme() {
		return urlScheme;
	}

	public void setURLScheme(String urlScheme) {
		this.urlScheme = urlScheme;
	}

	@XmlElement
	public String getURLDomain() {
		return urlDomain;
	}

	public void setURLDomain(String urlDomain) {
		this.urlDomain = urlDomain;
	}

	@XmlElement
	public String getURLSubdomain() {
		return urlSubdomain;
	}

	public void setURLSubdomain(String urlSubdomain) {
		this.urlSubdomain = urlSubdomain;
	}

	@XmlElement
	public String getURLPath() {
		return urlPath;
	}

	public void setURLPath(String urlPath) {
		this.urlPath = urlPath;
	}

	@XmlElement
	public Short getNetworkErrorCode() {
		return networkErrorCode;
	}

	public void setNetworkErrorCode(Short networkErrorCode) {
		this.networkErrorCode = networkErrorCode;
	}

	@XmlElement
	public String getSiteVersion() {
		return siteVersion;
	}

	public void setSiteVersion(String siteVersion) {
		this.siteVersion = siteVersion;
	}
	
	@XmlElement
	public String[] getCustomDimensions() {
		// Returns the live array, so writes into it change this object and its key inputs.
		return customDimensions;
	}

	public void setCustomDimensions(String[] dimensions) {
		// Stores the reference as given. A null or shorter array makes toJSON and
		// copyDimensionsFrom, which index up to NDIMENSIONS, throw.
		customDimensions = dimensions;
	}
	
	@XmlElement
	public String getCustomDimension(int index) {
		// index must lie in 0 to length-1, or this throws ArrayIndexOutOfBoundsException.
		return customDimensions[index];
	}

	public void setCustomDimension(int index, String dimension) {
		// Writes into the shared array in place; the cached key is not rebuilt.
		customDimensions[index] = dimension;
	}

	@XmlElement
	@Override
	public long getTransactionId() {
		return m_transactionId;
	}

	@Override
	public void setTransactionId(long transactionId) {
		m_transactionId = transactionId;
	}
	
	@XmlElement
	public String getBeaconType() {
		return beaconType;
	}

	public void setBeaconType(String beaconType) {
		this.beaconType = beaconType;
	}

	public boolean ignoreUndefinedMethods() {
		return false;
	}

	/**
	 * This function copies the template metrics to the RumTemplate. Subclasses
	 * MUST override this function.
	 *
	 * @param src
	 *            - This is the RumTemplateable object to be copied.
	 * @throws NullPointerException if src is null
	 * @throws IllegalArgumentException if src is not of the same class
	 */
	abstract public void copyMetrics(RumTemplatableV2 src) 
			throws NullPointerException, IllegalArgumentException;

	/**
	 * Check to see if src is an Object with the same type as this one.
	 * @param src the object to copy from
	 * @throws NullPointerException if src is null
	 * @throws IllegalArgumentException if the class types for src and this are not the same.
	 */
	protected void copyMetricsPreCheck(RumTemplatableV2 src) 
			throws NullPointerException, IllegalArgumentException
	{
		// Null is checked first, so a null src yields the message here rather than a failure
		// inside getClass.
		if (src == null)
			throw new NullPointerException("Cannot copy from null");
		
		// Requires an exact runtime class match, so a subclass instance and its parent class are
		// rejected in both directions.
		if (!src.getClass().equals(this.getClass()))
		{
			throw new IllegalArgumentException("Cannot copy " + getClass().getCanonicalName() +
					" from " + src.getClass().getCanonicalName());
		}
	}

	@Override
	public RumTemplatableV2 clone() throws CloneNotSupportedException {
		// Object.clone is shallow, so the customDimensions array is copied to keep the two
		// objects' custom dimensions independent.
		RumTemplatableV2 copy = (RumTemplatableV2) super.clone();
		// The null check allows for setCustomDimensions(null).
		if (customDimensions != null)
			copy.customDimensions = customDimensions.clone();
		return copy;
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		// Produces a single line such as "[Sub: dt=5, ab=null, ..., cdim=a, null, ...]", with the
		// runtime class's simple name first.
		sb.append("[" + getClass().getSimpleName() + ": ");
		sb.append("dt=" + m_date);
		sb.append(", ab=" + abTest);
		sb.append(", pg=" + pageGroup);
		sb.append(", uan=" + userAgentName);
		sb.append(", uav=" + userAgentVersion);
		sb.append(", osn=" + osName);
		sb.append(", osv=" + osVersion);
		sb.append(", dev=" + device);
		sb.append(", devt=" + deviceType);
		sb.append(", devm=" + deviceManufacturer);
		sb.append(", cc=" + country);
		sb.append(", rg=" + region);
		sb.append(", bw=" + bandwidth);
		sb.append(", isp=" + isp);
		sb.append(", ct=" + connectionType);
		sb.append(", urls=" + urlScheme);
		sb.append(", urld=" + urlDomain);
		sb.append(", urlb=" + urlSubdomain);
		sb.append(", urlp=" + urlPath);
		sb.append(", neterr=" + networkErrorCode);
		sb.append(", sv=" + siteVersion);
		sb.append(", bt=" + beaconType);
		sb.append(", cdim=");
		// The custom slots are listed in index order, and null slots print as "null".
		sb.append(Joiner.on(", ").useForNull("null").join(Arrays.asList(customDimensions)));
		sb.append("]");
		return sb.toString();
	}


	@Override
	public void parseJSON(JsonParser jp) throws IOException {
		// Reads field and value pairs until the closing END_OBJECT. Fields absent from the input
		// keep their current values, so this merges into existing state, and the cached key is not
		// rebuilt.
		while (jp.nextToken() != JsonToken.END_OBJECT) {
			// When the parser sits before the object, the first token read is START_OBJECT;
			// stepping past it lands on the first FIELD_NAME.
			if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
				jp.nextToken();
			}
			// Taken while the current token is FIELD_NAME, before the parser advances to the
			// value.
			String name = jp.getCurrentName();

			String value = null;
			// Text is captured for every field before dispatch, and a JSON null leaves value as
			// null. Numeric fields read the same token through the numeric accessors instead.
			if (jp.nextToken() != JsonToken.VALUE_NULL) {
				value = jp.getText();
			}

			if ("timestamp".equals(name)) {
				// Reads the current value token as a long, so timestamp must be numeric in the
				// input.
				m_date = jp.getLongValue();
			} else if ("user_agent_name".equals(name)) {
				userAgentName = value;
			} else if ("user_agent_version".equals(name)) {
				userAgentVersion = value;
			} else if ("os_name".equals(name)) {
				osName = value;
			} else if ("os_version".equals(name)) {
				osVersion = value;
			} else if ("model".equals(name)) {
				device = value;
			} else if ("model-type".equals(name)) {
				deviceType = value;
			} else if ("model-maker".equals(name)) {
				deviceManufacturer = value;
			} else if ("cc".equals(name)) {
				country = value;
			} else if ("rg".equals(name)) {
				region = value;
			} else if ("bandwidth_block".equals(name)) {
				bandwidth = value;
			} else if ("isp".equals(name)) {
				isp = value;
			} else if ("connection-type".equals(name)) {
				connectionType = value;
			} else if ("site_version".equals(name)) {
				siteVersion = value;
			} else if ("ab_test".equals(name)) {
				abTest = value;
			} else if ("page_group".equals(name)) {
				pageGroup = value;
			} else if ("url_scheme".equals(name)) {
				urlScheme = value;
			} else if ("url_domain".equals(name)) {
				urlDomain = value;
			} else if ("url_subdomain".equals(name)) {
				urlSubdomain = value;
			} else if ("url_path".equals(name)) {
				urlPath = value;
			} else if ("network_error".equals(name)) {
				// Read as a short from the current numeric token rather than from the captured
				// text.
				networkErrorCode = jp.getShortValue();
			}else if ("beacon_type".equals(name)) {
				beaconType = value;
			} else if ("custom_dimensions".equals(name)) {
				// Recreates the slots when setCustomDimensions(null) cleared them.
				if (customDimensions==null)
					customDimensions = new String[NDIMENSIONS];
					int dim = 0;
				// The value token here is START_ARRAY, and each element is read until END_ARRAY.
				// Entries that are not strings leave their slot untouched but still advance dim,
				// so positions survive; for example ["a", null, "c"] sets slots 0 and 2. More
				// string entries than slots throw ArrayIndexOutOfBoundsException.
				while(jp.nextToken() != JsonToken.END_ARRAY)
				{
					if (jp.getCurrentToken() == JsonToken.VALUE_STRING) {
						customDimensions[dim] = jp.getText();
						}
					++dim;
				}
			}
		}
	}

	@Override
	public void toJSON(JsonGenerator jg) throws IOException {
		// The default form leaves out the browser, OS, device, geography, bandwidth, ISP,
		// connection and site-version fields.
		toJSON(jg, false);
	}

	/**
	 * Writes only fields, with no writeStartObject or writeEndObject, so the caller must open the
	 * object before this call and close it afterwards. timestamp is always written.
	 */
	protected void toJSON(JsonGenerator jg, boolean allDimensions) throws IOException {
		jg.writeNumberField("timestamp", m_date);

		// Only this block depends on allDimensions; the fields after it are written in either
		// mode.
		if (allDimensions) {
			if ((userAgentName != null) && (!userAgentName.isEmpty()))
				jg.writeStringField("user_agent_name", userAgentName);
			if ((userAgentVersion != null) && (!userAgentVersion.isEmpty()))
				jg.writeStringField("user_agent_version", userAgentVersion);
			if ((osName != null) && (!osName.isEmpty()))
				jg.writeStringField("os_name", osName);
			if ((osVersion != null) && (!osVersion.isEmpty()))
				jg.writeStringField("os_version", osVersion);
			if ((device != null) && (!device.isEmpty()))
				jg.writeStringField("model", device);
			if ((deviceType != null) && (!deviceType.isEmpty()))
				jg.writeStringField("model-type", deviceType);
			if ((deviceManufacturer != null) && (!deviceManufacturer.isEmpty()))
				jg.writeStringField("model-maker", deviceManufacturer);
			if ((country != null) && (!country.isEmpty()))
				jg.writeStringField("cc", country);
			if ((region != null) && (!region.isEmpty()))
				jg.writeStringField("rg", region);
			if ((bandwidth != null) && (!bandwidth.isEmpty()))
				jg.writeStringField("bandwidth_block", bandwidth);
			if ((isp != null) && (!isp.isEmpty()))
				jg.writeStringField("isp", isp);
			if ((connectionType != null) && (!connectionType.isEmpty()))
				jg.writeStringField("connection-type", connectionType);
			if ((siteVersion != null) && (!siteVersion.isEmpty()))
				jg.writeStringField("site_version", siteVersion);

		}

		// Null and empty strings are both left out. On reading, a missing field keeps its old
		// value, so an empty string does not come back as an empty string.
		if ((abTest != null) && (!abTest.isEmpty()))
			jg.writeStringField("ab_test", abTest);
		if ((pageGroup != null) && (!pageGroup.isEmpty()))
			jg.writeStringField("page_group", pageGroup);
		if ((urlScheme != null) && (!urlScheme.isEmpty()))
			jg.writeStringField("url_scheme", urlScheme);
		if ((urlDomain != null) && (!urlDomain.isEmpty()))
			jg.writeStringField("url_domain", urlDomain);
		if ((urlSubdomain != null) && (!urlSubdomain.isEmpty()))
			jg.writeStringField("url_subdomain", urlSubdomain);
		if ((urlPath != null) && (!urlPath.isEmpty()))
			jg.writeStringField("url_path", urlPath);
		// Only positive codes are written; zero and negative codes are left out.
		if ((networkErrorCode != null) && (networkErrorCode.shortValue() > 0))
			jg.writeNumberField("network_error", networkErrorCode.shortValue());
		if ((beaconType != null) && (!beaconType.isEmpty()))
			jg.writeStringField("beacon_type", beaconType);
		// generate custom dimensions
		jg.writeArrayFieldStart("custom_dimensions");
		// Always writes exactly NDIMENSIONS entries in index order, so parseJSON can restore each
		// one by position.
		for(int i=0; i< NDIMENSIONS; i++)
			jg.writeString(customDimensions[i]);
		jg.writeEndArray();
	}

	/**
	 * The key is cached when first used, so changing a dimension afterwards leaves the hash
	 * unchanged unless generateKey or setKey runs.
	 */
	@Override
	public int hashCode() {
		// Rests on the key alone, as equals does.
		return getKey().hashCode();
	}

	/**
	 * This function compares the dimension key set only.
	 */
	@Override
	public final boolean equals(Object obj) {
		// Final, and decided by the exact class and the key string. Two objects with the same
		// dimensions but different metrics or transaction ids are equal, and either key may be
		// built and cached here.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!obj.getClass().equals(this.getClass()))
			return false;
		final RumTemplatableV2 other = (RumTemplatableV2) obj;
		return getKey().equals(other.getKey());
	}

	/**
	 * This function compares the full object.
	 * @return true if the objects are the same, false otherwise
	 */
	public boolean fullEquals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Unlike equals, this accepts any RumTemplatableV2, so instances of different subclasses
		// can match. It compares the fields here but no subclass metrics.
		if (!(obj instanceof RumTemplatableV2))
			return false;
		RumTemplatableV2 other = (RumTemplatableV2) obj;
		if (abTest == null) {
			if (other.abTest != null)
				return false;
		} else if (!abTest.equals(other.abTest))
			return false;
		if (bandwidth == null) {
			if (other.bandwidth != null)
				return false;
		} else if (!bandwidth.equals(other.bandwidth))
			return false;
		if (connectionType == null) {
			if (other.connectionType != null)
				return false;
		} else if (!connectionType.equals(other.connectionType))
			return false;
		if (country == null) {
			if (other.country != null)
				return false;
		} else if (!country.equals(other.country))
			return false;
		if (device == null) {
			if (other.device != null)
				return false;
		} else if (!device.equals(other.device))
			return false;
		if (deviceType == null) {
			if (other.deviceType != null)
				return false;
		} else if (!deviceType.equals(other.deviceType))
			return false;
		if (deviceManufacturer == null) {
			if (other.deviceManufacturer != null)
				return false;
		} else if (!deviceManufacturer.equals(other.deviceManufacturer))
			return false;
		if (isp == null) {
			if (other.isp != null)
				return false;
		} else if (!isp.equals(other.isp))
			return false;
		// The raw cached fields are compared, not getKey, so an object whose key has been
		// generated differs from an identical one whose key is still null.
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		if (keyNonTemporal == null) {
			if (other.keyNonTemporal != null)
				return false;
		} else if (!keyNonTemporal.equals(other.keyNonTemporal))
			return false;
		// Primitive fields are compared directly with !=.
		if (m_date != other.m_date)
			return false;
		if (m_transactionId != other.m_transactionId)
			return false;
		if (networkErrorCode == null) {
			if (other.networkErrorCode != null)
				return false;
		} else if (!networkErrorCode.equals(other.networkErrorCode))
			return false;
		if (!compareStrings(osName, other.osName))
			return false;
		if (!compareStrings(osVersion, other.osVersion))
			return false;
		if (pageGroup == null) {
			if (other.pageGroup != null)
				return false;
		} else if (!pageGroup.equals(other.pageGroup))
			return false;
		if (region == null) {
			if (other.region != null)
				return false;
		} else if (!region.equals(other.region))
			return false;
		if (siteVersion == null) {
			if (other.siteVersion != null)
				return false;
		} else if (!siteVersion.equals(other.siteVersion))
			return false;
		if (beaconType == null) {
			if (other.beaconType != null)
				return false;
		} else if (!beaconType.equals(other.beaconType))
			return false;
		// Loops over this object's slot count and indexes the other array with it, so the other
		// array must be at least as long.
		for(int i=0; i<customDimensions.length; i++)
		{
			if (customDimensions[i] == null) {
				if (other.customDimensions[i] != null)
					return false;
			} else if (!customDimensions[i].equals(other.customDimensions[i]))
				return false;

		}
		if (!compareStrings(urlScheme, other.urlScheme))
			return false;
		if (!compareStrings(urlDomain, other.urlDomain))
			return false;
		if (!compareStrings(urlSubdomain, other.urlSubdomain))
			return false;
		if (!compareStrings(urlPath, other.urlPath))
			return false;
		if (!compareStrings(userAgentName, other.userAgentName))
			return false;
		if (!compareStrings(userAgentVersion, other.userAgentVersion))
			return false;

		return true;
	}

	/**
	 * Null-safe string equality: two nulls match, and a null never matches a non-null.
	 */
	private boolean compareStrings(String str, String str2) {

		if (str == null) {
			if (str2 != null)
				return false;
		} else if (!str.equals(str2))
			return false;
		return true;

	}

	/**
	 * This function builds a RumTemplatable protobuf equivalent that represents
	 * the dimensions in this RumTemplatable.
	 *
	 * @return A protobuf RumTemplatable
	 */
	public RumTemplatableMessage buildRumTemplatable() {
		// Date and transaction id are primitives and always set. Every other field is set only
		// when non-null, because protobuf builder setters reject null.
		RumTemplatableMessage.Builder builder = RumTemplatableMessage.newBuilder().setDate(getDate())
				.setTransactionId(getTransactionId());
		// getKey and getKeyNonTemporal build and cache the keys when they are missing, so building
		// the message fills both fields on this object.
		if (getKey() != null)
			builder.setKey(getKey());
		if (getKeyNonTemporal() != null)
			builder.setKeyNonTemporal(getKeyNonTemporal());
		if (getAbTest() != null)
			builder.setAbTest(getAbTest());
		if (getPageGroup() != null)
			builder.setPageGroup(getPageGroup());
		if (getUserAgentName() != null)
			builder.setUserAgentName(getUserAgentName());
		if (getUserAgentVersion() != null)
			builder.setUserAgentVersion(getUserAgentVersion());
		if (getOSName() != null)
			builder.setOsName(getOSName());
		if (getOSVersion() != null)
			builder.setOsVersion(getOSVersion());
		if (getDevice() != null)
			builder.setDevice(getDevice());
		if (getDeviceType() != null)
			builder.setDeviceType(getDeviceType());
		if (getDeviceManufacturer() != null)
			builder.setDeviceManufacturer(getDeviceManufacturer());
		if (getCountry() != null)
			builder.setCountry(getCountry());
		if (getRegion() != null)
			builder.setRegion(getRegion());
		if (getBandwidth() != null)
			builder.setBandwidth(getBandwidth());
		if (getISP() != null)
			builder.setIsp(getISP());
		if (getConnectionType() != null)
			builder.setConnectionType(getConnectionType());
		if (getURLScheme() != null)
			builder.setUrlScheme(getURLScheme());
		if (getURLDomain() != null)
			builder.setUrlDomain(getURLDomain());
		if (getURLSubdomain() != null)
			builder.setUrlSubdomain(getURLSubdomain());
		if (getURLPath() != null)
			builder.setUrlPath(getURLPath());
		if (getNetworkErrorCode() != null)
			builder.setNetworkErrorCode(getNetworkErrorCode().shortValue());
		if (getSiteVersion() != null)
			builder.setSiteVersion(getSiteVersion());
		if (getBeaconType() != null)
			builder.setBeaconType(getBeaconType());
		// dims can be null after setCustomDimensions(null), and in that case no custom dimensions
		// are sent.
		String[] dims = getCustomDimensions();
		if ((dims != null) && (dims.length > 0))
		{
			// A null entry goes out as "", which reads back as unset, so the entries after it keep
			// their index.
			for(int i=0; i<dims.length; i++)
			{
				builder.addCustomDimensions(dims[i]!=null ? dims[i] : "");
			}
		}

		return builder.build();
	}

	/**
	 * This function parses a RumTemplatable protobuf and copies the dimensions
	 * to this object.
	 *
	 * @param proto
	 *            A protobuf RumTemplatable
	 */
	void setFromProtosRumTemplatable(RumTemplatableMessage proto) {
		// Only fields present in the message are applied, and absent ones keep their current
		// values, so this merges into existing state.
		if (proto.hasDate())
			setDate(proto.getDate());
		// The sender's key is taken as is, not regenerated, so equals and hashCode on this object
		// follow the received key.
		if (proto.hasKey())
			setKey(proto.getKey());
		if (proto.hasKeyNonTemporal())
			setKeyNonTemporal(proto.getKeyNonTemporal());
		if (proto.hasAbTest())
			setAbTest(proto.getAbTest());
		if (proto.hasPageGroup())
			setPageGroup(proto.getPageGroup());
		if (proto.hasUserAgentName())
			setUserAgentName(proto.getUserAgentName());
		if (proto.hasUserAgentVersion())
			setUserAgentVersion(proto.getUserAgentVersion());
		if (proto.hasOsName())
			setOSName(proto.getOsName());
		if (proto.hasOsVersion())
			setOSVersion(proto.getOsVersion());
		if (proto.hasDevice())
			setDevice(proto.getDevice());
		if (proto.hasDeviceType())
			setDeviceType(proto.getDeviceType());
		if (proto.hasDeviceManufacturer())
			setDeviceManufacturer(proto.getDeviceManufacturer());
		if (proto.hasCountry())
			setCountry(proto.getCountry());
		if (proto.hasRegion())
			setRegion(proto.getRegion());
		if (proto.hasBandwidth())
			setBandwidth(proto.getBandwidth());
		if (proto.hasIsp())
			setISP(proto.getIsp());
		if (proto.hasConnectionType())
			setConnectionType(proto.getConnectionType());
		if (proto.hasUrlScheme())
			setURLScheme(proto.getUrlScheme());
		if (proto.hasUrlDomain())
			setURLDomain(proto.getUrlDomain());
		if (proto.hasUrlSubdomain())
			setURLSubdomain(proto.getUrlSubdomain());
		if (proto.hasUrlPath())
			setURLPath(proto.getUrlPath());
		if (proto.hasNetworkErrorCode())
			setNetworkErrorCode((short) proto.getNetworkErrorCode());
		if (proto.hasSiteVersion())
			setSiteVersion(proto.getSiteVersion());
		// Unlike copyDimensionsFrom, this path also restores the transaction id.
		if (proto.hasTransactionId())
			setTransactionId(proto.getTransactionId());
		if (proto.hasBeaconType())
			setBeaconType(proto.getBeaconType());
		// Entries are written by position. Empty strings are skipped but still advance dim, so
		// ["a", "", "c"] sets slots 0 and 2 and leaves slot 1 as it was. More entries than slots
		// make setCustomDimension throw ArrayIndexOutOfBoundsException.
		if (proto.getCustomDimensionsCount() > 0)
		{
			List<String> custDims = proto.getCustomDimensionsList();
			int dim=0;
			for(String cdim : custDims)
			{
				if (!cdim.equals(""))
					setCustomDimension(dim, cdim);
				dim++;
			}
		}
	}
}
