/*
 * Carries the result of a domain lookup for the repository web service: either a token with domain
 * and tenant objects, or a RepositoryFault when the lookup failed. The XFire Aegis XmlType
 * annotation binds it to the repository namespace with no extra attributes or elements.
 */
package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.repository.ObjectAttributes;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/repository", extensibleAttributes = false, extensibleElements = false)
public class DomainInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private Object m_oDomain;
    private Object m_oTenant;
    private String m_strToken;
    private RepositoryFault m_domainError;

    public DomainInfo(){
    }

    /**
     * Leaves token, domain and tenant null, so callers should check getRepositoryFault() before
     * using them.
     */
    public DomainInfo(RepositoryFault rf){
        m_domainError = rf;
    }

    public DomainInfo(String token, Object domain,
                    Object tenant){
        setToken(token);
        setDomain(domain);
        setTenant(tenant);
    }

    public Object getDomain(){
        return m_oDomain;
    }

    public void setDomain(Object domain){
        m_oDomain = domain;
    }

    public String getToken(){
        return m_strToken;
    }

    public void setToken(String token){
        m_strToken = token;
    }

    public Object getTenant(){
        return m_oTenant;
    }

    public void setTenant(Object tenant){
        m_oTenant = tenant;
    }

    public RepositoryFault getRepositoryFault(){
        return m_domainError;
    }

    @Override
    public String toString(){
		// A set fault takes priority, and the token and domain attributes are then left out of the
		// text entirely.
		if (m_domainError != null)
			return "[Error: " + m_domainError.getMessage() + "]";
		// The apiKey and name values are fetched from m_oDomain by attribute name through
		// ObjectAttributes.
		return "[token=" + m_strToken + 
		",apiKey=" + ObjectAttributes.getAttribute(m_oDomain, "apiKey") + ",domain=" + ObjectAttributes.getAttribute(m_oDomain, "name") + "]";
    }
}
