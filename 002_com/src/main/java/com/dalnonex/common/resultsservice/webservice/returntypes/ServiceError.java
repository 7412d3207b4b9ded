/*
 * Value object for one results-service error made of a host name, a target host name and the error
 * text. A no-argument constructor and setters let the Aegis binding build instances from XML,
 * while the three-argument constructor fills all fields at once. Equality and hashing use all
 * three strings, so two errors with the same text collapse into one key in hash-based collections.
 */
package com.dalnonex.common.resultsservice.webservice.returntypes;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * An error returned from the results service web service. It consists of three strings: a host name,
 * a target host name and the error text.
 */
@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", 
         extensibleAttributes = false,
         extensibleElements = false)
public class ServiceError implements Serializable {

    public ServiceError() {
    }
    
    /**
     * The target host goes through its setter while the other two fields are assigned directly;
     * the effect is the same unless a subclass overrides that setter.
     */
    public ServiceError(String hostname, String strTargetHost, String errorText) {
        this.m_hostname = hostname;
        this.setTargetHostname(strTargetHost);
        this.m_errorText = errorText;
    }

    public void setHostname(String hostname) {
        this.m_hostname = hostname;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public String getHostname() {
        return m_hostname;
    }

    public void setErrorText(String errorText) {
        this.m_errorText = errorText;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public String getErrorText() {
        return m_errorText;
    }

    public void setTargetHostname(String m_targetHostname) {
        this.m_targetHostname = m_targetHostname;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public String getTargetHostname() {
        return m_targetHostname;
    }

    /**
     * Each field matches when both sides are null or both hold equal strings, so null and an empty
     * string differ; any subclass instance is accepted as the other side.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ServiceError) {
            ServiceError e = (ServiceError) obj;
            return (m_hostname == e.m_hostname || (m_hostname != null && m_hostname.equals(e.m_hostname)))
                    && (m_targetHostname == e.m_targetHostname || (m_targetHostname != null && m_targetHostname
                            .equals(e.m_targetHostname)))
                    && (m_errorText == e.m_errorText || (m_errorText != null && m_errorText.equals(e.m_errorText)));
        }
        return false;
    }

    /**
     * Hashes the same three fields that equals compares; Arrays.deepHashCode counts a null element
     * as 0, so equal objects always get equal hashes.
     */
    @Override
    public int hashCode() {
        return Arrays.deepHashCode(new Object[] { m_hostname, m_targetHostname, m_errorText });
    }

    private static final long serialVersionUID = 1L;

    private String m_hostname;
    private String m_targetHostname;
    private String m_errorText;
}
