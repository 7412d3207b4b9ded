/*
 * Holds one query parameter as three strings (type, value and name) in a bean that Aegis maps to
 * XML and that Java serialization can also carry.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlAttribute;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.vendor.example/services/resultsservice",
         extensibleAttributes = false,
         extensibleElements = false)
public class ResultsServiceQueryParameter
    implements Serializable
{
    private static final long serialVersionUID = 1L;
    private String            paramType;
    private String            paramValue;
    private String            paramName;

    public ResultsServiceQueryParameter()
    {}

    /**
     * Arguments come in the order type, value, name; all three are stored as given, nulls
     * included.
     */
    public ResultsServiceQueryParameter( String parmType, String parmValue, String parmName )
    {
        paramType = parmType;
        paramValue = parmValue;
        paramName = parmName;
    }

    public void setParmName( String m_parmName )
    {
        paramName = m_parmName;
    }

    /**
     * XmlAttribute on each getter makes the three values XML attributes of one element rather than
     * child elements.
     */
    @XmlAttribute
    public String getParmName()
    {
        return paramName;
    }

    public void setParmType( String m_parmType )
    {
        paramType = m_parmType;
    }

    @XmlAttribute
    public String getParmType()
    {
        return paramType;
    }

    public void setParmValue( String m_parmValue )
    {
        paramValue = m_parmValue;
    }

    @XmlAttribute
    public String getParmValue()
    {
        return paramValue;
    }

}
