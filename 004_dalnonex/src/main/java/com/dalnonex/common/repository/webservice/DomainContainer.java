/*
 * Bundles what a domain connection returns: a token, an opaque site configuration, a server-list
 * version, a license status, a list of DomainInfo entries, optional device metadata bytes and a
 * last-modified time. The first four are fixed at construction and have no setters. Domains
 * accumulate through the chainable add methods, and the metadata and timestamp are set afterwards.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Domain container.
 *
 */
@XmlType(namespace = "http://www.dalnonex.com/services/repository",
		 extensibleAttributes = false,
		 extensibleElements = false)
public class DomainContainer implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private String m_strToken;
	private Object m_oSiteConfiguration;
	private LicenseStatus m_oLicense;
	private long m_lServerListVersion;
	/**
	 * Created empty, so the add methods and getDomains work even on the no-arg instance.
	 */
	private List<DomainInfo> domains = new ArrayList<DomainInfo>();
	private byte[] m_oDeviceMetadata;
	private Calendar m_dtLastModified;
	
	public DomainContainer() { }
	
	public DomainContainer(String token, Object siteConfiguration, long serverListVersion, LicenseStatus licenseStatus)
	{
		m_strToken = token;
		m_oSiteConfiguration = siteConfiguration;
		m_lServerListVersion = serverListVersion;
		m_oLicense = licenseStatus;
	}

	/**
	 * Clears all domain information.
	 */
	public void clearDomains() {
		this.domains.clear();
	}
	
	/**
	 * Returns this so calls can be chained, for example c.addDomain(a).addDomain(b).
	 */
	public DomainContainer addDomain(DomainInfo domain) {
		this.domains.add(domain);
		return this;
	}

	/**
	 * Appends the whole list in its order; a null list makes addAll throw NullPointerException.
	 */
	public DomainContainer addDomains(List<DomainInfo> domains) {
		this.domains.addAll(domains);
		return this;
	}
	
	/**
	 * Returns the internal list itself, so changes made by the caller change this container.
	 */
	public List<DomainInfo> getDomains() {
		return this.domains;
	}
	
	public String getToken()
	{
		return m_strToken;
	}
	
	public Object getSiteConfiguration()
	{
		return m_oSiteConfiguration;
	}

	public long getServerListVersion()
	{
		return m_lServerListVersion;
	}
	
	public LicenseStatus getLicense()
	{
		return m_oLicense;
	}
	
	public byte[] getDeviceMetadata()
	{
		return m_oDeviceMetadata;
	}
	
	public void setDeviceMetadata(byte[] value)
	{
		m_oDeviceMetadata = value;
	}
	
	public Calendar getLastModified()
	{
		return m_dtLastModified;
	}
	
	public void setLastModified(Calendar value)
	{
		m_dtLastModified = value;
	}
	
	/**
	 * Reports "not initialized" whenever the site configuration is null, even if domains were
	 * added. Otherwise it embeds the list's own toString, which lists its elements in brackets.
	 */
	public String toString() {
		if (m_oSiteConfiguration == null) {
			return "[DomainContainer: not initialized]";
		} else {
			return "[DomainContainer: " + this.domains + " domains]";
		}
	}

}
