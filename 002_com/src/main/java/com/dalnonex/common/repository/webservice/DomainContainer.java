/*
 * Carries a token, a site configuration object, a server list version, a license status and a list
 * of domain entries, mapped to the repository service namespace through the XmlType annotation.
 * Callers build it with the four-argument constructor, then chain addDomain or addDomains to fill
 * the list.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/repository", extensibleAttributes = false, extensibleElements = false)
public class DomainContainer implements Serializable
{
    private static final long serialVersionUID = 1L;

    // Private properties
    private String m_strToken;
    private Object m_oSiteConfiguration;
    private LicenseStatus m_oLicense;
    private long m_lServerListVersion;

    /**
     * Both constructors create this list, so the add methods never meet null; duplicate and null
     * entries are kept as given.
     */
    private List<DomainInfo> domains;

    public DomainContainer()
    {
        domains = new ArrayList<DomainInfo>();
    }

    public DomainContainer(String strToken, Object oSiteConfiguration, long lServerListVersion,
            LicenseStatus oLicense)
    {
        domains = new ArrayList<DomainInfo>();
        this.m_strToken = strToken;
        this.m_oSiteConfiguration = oSiteConfiguration;
        this.m_lServerListVersion = lServerListVersion;
        this.m_oLicense = oLicense;
    }

    public void clearDomains()
    {
        domains.clear();
    }

    public DomainContainer addDomain(DomainInfo domain)
    {
        domains.add(domain);

        return this;
    }

    /**
     * A null argument makes addAll throw NullPointerException.
     */
    public DomainContainer addDomains(List<DomainInfo> domains)
    {
        this.domains.addAll(domains);

        return this;
    }

    /**
     * Returns the internal list itself, so caller changes show here.
     */
    public List<DomainInfo> getDomains()
    {
        return domains;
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

    @Override
    public String toString()
    {
        // The no-argument constructor leaves this null, so the container reads as not initialized
        // even after domains are added; with a configuration and three domains it prints
        // "[DomainContainer: 3 domains]".
        if (null == m_oSiteConfiguration)
        {
            return "[DomainContainer: not initialized]";
        }
        return "[DomainContainer: " + domains.size() + " domains]";
    }
}
