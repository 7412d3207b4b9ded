/*
 * A Serializable record, bound to XML by Aegis, of one component's outcome within a result: its
 * status code, whether it or its descendants had errors, its SLA status, the result ID and the
 * designator string. The full constructor derives the any-errors flag from the status. Every other
 * field is a plain property, and the validation map is kept only in memory.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.HashMap;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.vendor.example/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class ComponentResultHistory implements Serializable
{
    private static final long serialVersionUID = 1L;

    public ComponentResultHistory()
    {
    }

    /**
     * SLA status is not a parameter, so it stays 0 until setSlaStatus is called.
     */
    public ComponentResultHistory(int iComponentStatus, boolean bErrorsInDescendents, long lResultID, String designator)
    {
        // Only status 2 or 3 counts as errors, so status 3 gives true and status 1 or 4 gives
        // false; later calls to setComponentStatus do not update this flag.
        m_bAnyErrors = (iComponentStatus == 2) || (iComponentStatus == 3);
        m_iComponentStatus = iComponentStatus;
        m_bErrorsInDescendents = bErrorsInDescendents;
        m_lResultID = lResultID;
        m_designator = designator;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public boolean isAnyErrors()
    {
        return m_bAnyErrors;
    }

    public void setAnyErrors(boolean val)
    {
        m_bAnyErrors = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public int getComponentStatus()
    {
        return m_iComponentStatus;
    }

    public void setComponentStatus(int val)
    {
        m_iComponentStatus = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public boolean hasErrorsInDescendents()
    {
        return m_bErrorsInDescendents;
    }

    public void setErrorsInDescendents(boolean val)
    {
        m_bErrorsInDescendents = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public short getSlaStatus()
    {
        return m_slaStatus;
    }

    public void setSlaStatus(short val)
    {
        m_slaStatus = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getResultID()
    {
        return m_lResultID;
    }

    public void setResultID(long val)
    {
        m_lResultID = val;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public String getDesignator()
    {
        return m_designator;
    }

    public void setDesignator(String val)
    {
        m_designator = val;
    }

    public HashMap<String, Boolean> getValidationCache()
    {
        return m_validationCache;
    }

    public void setValidationCache(HashMap<String, Boolean> mapValidations)
    {
        m_validationCache = mapValidations;
    }

    private boolean m_bAnyErrors;
    private int m_iComponentStatus;
    private boolean m_bErrorsInDescendents;
    private short m_slaStatus;
    private long m_lResultID;
    private String m_designator;
    /**
     * Transient, so Java serialization skips it and a deserialized instance holds null here until
     * setValidationCache is called; no constructor sets it either.
     */
    private transient HashMap<String, Boolean> m_validationCache;
}
