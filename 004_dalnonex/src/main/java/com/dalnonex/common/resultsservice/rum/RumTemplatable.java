/*
 * Holds one RUM record's dimensions (date, A/B test, page group, user agent, OS, device, country,
 * region, bandwidth, ISP, connection type, URL, network error code, site version) for abstract
 * subclasses that add metrics through copyMetrics. generateKey joins the dimensions with ':' and
 * caches the result in key, and getKey builds that cache on first use. equals and hashCode rest
 * only on that key, so set the dimensions before the first getKey, hashCode or equals call; the
 * setters leave a cached key unchanged. toJSON writes the same dimensions as JSON fields.
 */
package com.dalnonex.common.resultsservice.rum;

import com.sun.xml.txw2.annotation.XmlElement;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://www.dalnonex.com/services/resultsservice", extensibleAttributes=false, extensibleElements=false)
@Deprecated
public abstract class RumTemplatable implements Cloneable,RumTransactionable
	{


	// NOTE - if adding dimensions here, don't forget to add them in copyDimensionsFrom() and toJSON().

	/* Raw Dimensions */
	private long m_date;
	/**
	 * Cached composite key, filled by generateKey, getKey or setKey; stays as is until one of
	 * those methods overwrites it.
	 */
	private String key;
	/**
	 * Cached key tail from the first ':' on, filled lazily by getKeyNonTemporal; setKey does not
	 * reset it.
	 */
	private String keyNonTemporal;
	private String abTest;
	private String pageGroup;
	private String userAgent;
	private String os;
	private String device;
	private String country;
	private String region;
	private String bandwidth;
	private String isp;
	private String connType;
	private String url;
	private Short networkErrorCode;
	private String siteVersion;
	/**
	 * Not part of the key, toString or toJSON, and not copied by copyDimensionsFrom; only
	 * fullEquals compares it.
	 */
	private long m_transactionId;


	//Default constructor
	public RumTemplatable()
		{
		}


	protected RumTemplatable( RumTemplatable oDay )
		{
		// A null source throws NullPointerException here, since copyDimensionsFrom reads its
		// fields directly.
		copyDimensionsFrom(oDay);
		}

	/**
	 * Copies the fourteen raw dimensions only; key, keyNonTemporal and the transaction ID stay as
	 * they were, so a fresh target builds its own key from the copied values on first getKey.
	 */
	public void copyDimensionsFrom( RumTemplatable oDay )
		{
		this.m_date = oDay.m_date;
		this.abTest = oDay.abTest;
		this.pageGroup = oDay.pageGroup;
		this.userAgent = oDay.userAgent;
		this.os = oDay.os;
		this.device = oDay.device;
		this.country = oDay.country;
		this.region = oDay.region;
		this.bandwidth = oDay.bandwidth;
		this.isp = oDay.isp;
		this.connType = oDay.connType;
		this.url = oDay.url;
		this.networkErrorCode = oDay.networkErrorCode;
		this.siteVersion = oDay.siteVersion;
		}


	// The key from the first ':' on, i.e. without the date.
	public String generateNonTemporalKey()
		{
		String sKey = getKey();
		// A key from generateKey always holds ':'. A key given through setKey without one makes
		// indexOf return -1, and substring(-1) then throws StringIndexOutOfBoundsException.
		int end = sKey.indexOf(':');
		// substring starts at the ':' itself, so the result keeps it: key "20:A:home:…" yields
		// ":A:home:…".
		this.keyNonTemporal = sKey.substring(end);
		return this.keyNonTemporal;		
		}


	/**
	 * Generates a key of all dimensions separated by ':'
	 * 0 - date
	 * 1 - ab testing
	 * 2- page group
	 * 3- user agent
	 * 4- operating system
	 * 5- device model
	 * 6- country
	 * 7- region
	 * 8- bandwidth
	 * 9- isp
	 * 10-connection type
	 * 11-url
	 * 12-network_error
	 * 13-site version
	 * 
	 * @return String
	 */
	public String generateKey()
		{
		// Null dimensions are joined as the text "null", so a record with only date 20 set gives
		// "20:null:null:…:null" with fourteen parts. The assignment also caches the key for
		// getKey.
		return key = m_date+":"+abTest+":"+pageGroup+":"+userAgent+":"+os+":"+device+":"+country+":"+region+":"+bandwidth+":"+isp+":"+connType+":"+url+":"+networkErrorCode+":"+siteVersion;
		}


	@Override
	@XmlElement
	public long						getDate()								{ return m_date; }
	public void 						setDate( long dt )								{ this.m_date = dt; }

	/**
     * @return the full baseKey (with date etc)
	 */
	public String getKey()
		{
		// Builds the key only once; later dimension changes do not show in the returned key.
		return (key == null)? this.generateKey() : key;
		}
	/**
	 * Replaces the cached key outright and returns it. keyNonTemporal is left alone, so an earlier
	 * non-temporal key can disagree with the new one.
	 */
	public String setKey(String k)
		{
		this.key=k;
		return k;
		}

	/**
     * @return the keyNonTemporal (i.e. without date).
	 */
	public String getKeyNonTemporal()
		{
		// Derived from getKey on first use and cached afterwards.
		return (keyNonTemporal == null)? generateNonTemporalKey() : keyNonTemporal;
		}


	
	@XmlElement
	public String getAbTest()
		{
		return abTest;
		}
	public void setAbTest(String abTest)
		{
		this.abTest = abTest;
		}

	@XmlElement
	public String getPageGroup()
		{
		return pageGroup;
		}
	public void setPageGroup(String pageGroup)
		{
		this.pageGroup = pageGroup;
		}

	@XmlElement
	public String getUserAgent()
		{
		return userAgent;
		}
	public void setUserAgent(String userAgent)
		{
		this.userAgent = userAgent;
		}

	@XmlElement
	public String getOS()
		{
		return os;
		}
	public void setOS(String os)
		{
		this.os = os;
		}

	@XmlElement
	public String getDevice()
		{
		return device;
		}
	public void setDevice(String device)
		{
		this.device = device;
		}

	@XmlElement
	public String getCountry()
		{
		return country;
		}
	public void setCountry(String country)
		{
		this.country = country;
		}

	@XmlElement
	public String getRegion()
		{
		return region;
		}
	public void setRegion(String region)
		{
		this.region = region;
		}

	@XmlElement
	public String getBandwidth()
		{
		return bandwidth;
		}
	public void setBandwidth(String bandwidth)
		{
		this.bandwidth = bandwidth;
		}

	@XmlElement
	public String getISP()
		{
		return isp;
		}
	public void setISP(String isp)
		{
		this.isp = isp;
		}

	@XmlElement
	public String getConnType()
		{
		return connType;
		}
	public void setConnType(String connType)
		{
		this.connType = connType;
		}

	@XmlElement
	public String getURL()
		{
		return url;
		}
	public void setURL(String url)
		{
		this.url = url;
		}

	@XmlElement
	public Short getNetworkErrorCode()
		{
		return networkErrorCode;
		}
	public void setNetworkErrorCode(Short networkErrorCode)
		{
		this.networkErrorCode = networkErrorCode;
		}

	@XmlElement
	public String getSiteVersion()
		{
		return siteVersion;
		}
	public void setSiteVersion(String siteVersion)
		{
		this.siteVersion = siteVersion;
		}
	
	@Override
	@XmlElement
	public long getTransactionId()
		{
		return m_transactionId;
		}
	@Override
	public void setTransactionId(long a_transactionId)
		{
		this.m_transactionId = a_transactionId;
		}	
	
	public boolean ignoreUndefinedMethods()
		{
		return false;
		} 

	/**
	 * Subclasses copy their metric values from that; copyMetricsPreCheck gives them the null and
	 * type checks.
	 */
	public abstract void copyMetrics( RumTemplatable that ) throws NullPointerException,IllegalArgumentException;

	
	protected void copyMetricsPreCheck( RumTemplatable that ) throws NullPointerException,IllegalArgumentException
		{
		if (that==null) throw new NullPointerException("Cannot copy from null");
		// Requires the exact same runtime class, so two different subclasses of this type are
		// rejected even though both are RumTemplatable.
		if (!that.getClass().equals(getClass()))
			throw new IllegalArgumentException("Cannot copy "+getClass().getCanonicalName()+" from "+that.getClass().getCanonicalName());
		}

	
	/**
	 * Field-by-field copy from Object.clone; the cached key and keyNonTemporal carry over along
	 * with the dimensions.
	 */
	@Override
	public RumTemplatable clone() throws CloneNotSupportedException
		{
		return (RumTemplatable)super.clone();
		}

	
	@Override
	public String toString()
		{
	    return "["+this.getClass().getSimpleName()+": dt="+m_date+", ab="+abTest+", pg="+pageGroup+", ua="+userAgent+", os="+os+", dev="+device+", cc="+country+", rg="+region+", bw="+bandwidth+", isp="+isp+", ct="+connType+", url="+url+", neterr="+networkErrorCode+", sv="+siteVersion+"]";
		}

	public void toJSON(JsonGenerator jg) throws IOException
		{
		// The timestamp is always written. String dimensions are skipped when null or empty, and
		// the network error only when it is above zero, so a code of 0 or below is left out.
		jg.writeNumberField ("timestamp",m_date);
		if (abTest!=null && !abTest.isEmpty())							jg.writeStringField ("ab_test",abTest);
		if (pageGroup!=null && !pageGroup.isEmpty())					jg.writeStringField ("page_group",pageGroup);
		if (userAgent!=null && !userAgent.isEmpty())					jg.writeStringField ("user_agent",userAgent);
		if (os!=null && !os.isEmpty())									jg.writeStringField ("os",os);
		if (device!=null && !device.isEmpty())							jg.writeStringField ("model",device);
		if (country!=null && !country.isEmpty())						jg.writeStringField ("cc",country);
		if (region!=null && !region.isEmpty())						jg.writeStringField ("rg",region);
		if (bandwidth!=null && !bandwidth.isEmpty())					jg.writeStringField ("bandwidth_block",bandwidth);
		if (isp!=null && !isp.isEmpty())									jg.writeStringField ("isp",isp);
		if (connType!=null && !connType.isEmpty())					jg.writeStringField ("connection-type",connType);
		if (url!=null && !url.isEmpty())									jg.writeStringField ("url",url);
		if (networkErrorCode!=null && networkErrorCode>0)		jg.writeNumberField ("network_error",networkErrorCode);
		if (siteVersion!=null && !siteVersion.isEmpty())			jg.writeStringField ("site_version",siteVersion);
		}


	@Override
	public int hashCode()
		{
		// Rests on the key alone, as equals does.
		return getKey().hashCode();
		}


	@Override
	public final boolean equals(Object obj)
		{
		if (this == obj) return true;
		if (obj == null) return false;
		// Exact class match, as in copyMetricsPreCheck; being final keeps subclasses from widening
		// equality beyond the key.
		if (!obj.getClass().equals(getClass())) return false;
		RumTemplatable other = (RumTemplatable) obj;
		// Records with the same dimensions but different transaction IDs or metrics compare equal,
		// so a hash set keeps only one of them.
		return this.getKey().equals(other.getKey());
		}

	
	/*
	 * Unlike equals(), which only compares the keys, this compares every field.
	 */
	public boolean fullEquals(Object obj)
		{
		if (this == obj) return true;
		if (obj == null) return false;
		// Uses instanceof rather than exact class, so unlike equals it can match two different
		// subclasses that hold the same fields.
		if (!(obj instanceof RumTemplatable))
			return false;
		RumTemplatable other = (RumTemplatable) obj;
		if (abTest == null)
			{
			if (other.abTest != null)
				return false;
			}
		else
			{
			if (!abTest.equals(other.abTest))
				return false;
			}
		if (bandwidth == null)
			{
			if (other.bandwidth != null)
				return false;
			}
		else
			{
			if (!bandwidth.equals(other.bandwidth))
				return false;
			}
		if (connType == null)
			{
			if (other.connType != null)
				return false;
			}
		else
			{
			if (!connType.equals(other.connType))
				return false;
			}
		if (country == null)
			{
			if (other.country != null)
				return false;
			}
		else
			{
			if (!country.equals(other.country))
				return false;
			}
		if (device == null)
			{
			if (other.device != null)
				return false;
			}
		else
			{
			if (!device.equals(other.device))
				return false;
			}
		if (isp == null)
			{
			if (other.isp != null)
				return false;
			}
		else
			{
			if (!isp.equals(other.isp))
				return false;
			}
		// Compares the cached key fields directly instead of calling getKey, so a record whose key
		// was never built differs from an otherwise identical one whose key was.
		if (key == null)
			{
			if (other.key != null)
				return false;
			}
		else
			{
			if (!key.equals(other.key))
				return false;
			}
		if (keyNonTemporal == null)
			{
			if (other.keyNonTemporal != null)
				return false;
			}
		else
			{
			if (!keyNonTemporal.equals(other.keyNonTemporal))
				return false;
			}
		// Primitive longs are compared with != since they have no null case.
		if (m_date != other.m_date)
			return false;
		if (m_transactionId != other.m_transactionId)
			return false;
		if (networkErrorCode == null)
			{
			if (other.networkErrorCode != null)
				return false;
			}
		else
			{
			if (!networkErrorCode.equals(other.networkErrorCode))
				return false;
			}
		if (os == null)
			{
			if (other.os != null)
				return false;
			}
		else
			{
			if (!os.equals(other.os))
				return false;
			}
		if (pageGroup == null)
			{
			if (other.pageGroup != null)
				return false;
			}
		else
			{
			if (!pageGroup.equals(other.pageGroup))
				return false;
			}
		if (region == null)
			{
			if (other.region != null)
				return false;
			}
		else
			{
			if (!region.equals(other.region))
				return false;
			}
		if (siteVersion == null)
			{
			if (other.siteVersion != null)
				return false;
			}
		else
			{
			if (!siteVersion.equals(other.siteVersion))
				return false;
			}
		if (url == null)
			{
			if (other.url != null)
				return false;
			}
		else
			{
			if (!url.equals(other.url))
				return false;
			}
		if (userAgent == null)
			{
			if (other.userAgent != null)
				return false;
			}
		else
			{
			if (!userAgent.equals(other.userAgent))
				return false;
			}
		return true;
		}


	}
