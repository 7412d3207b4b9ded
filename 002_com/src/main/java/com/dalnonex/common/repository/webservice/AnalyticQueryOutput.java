/*
 * Carries one analytic query reply as a serialisable bean holding two strings, a result string and
 * a cursor string, each exposed as an XML element through its annotated getter so the XFire Aegis
 * binding can read and fill it.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://www.vendor.example/services/repository", extensibleAttributes=false, extensibleElements=false)
public class AnalyticQueryOutput implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String resultString;
    private String cursor;

    /**
     * The no-argument constructor leaves both strings null, letting a binding framework create the
     * object first and then fill it through the setters.
     */
    public AnalyticQueryOutput()
    {
    }

    public AnalyticQueryOutput(String resultString, String cursor)
    {
        this.resultString = resultString;
        this.cursor = cursor;
    }

    @XmlElement
    public String getResultString()
    {
        return resultString;
    }

    public void setResultString(String value)
    {
        resultString = value;
    }

    @XmlElement
    public String getCursor()
    {
        return cursor;
    }

    public void setCursor(String value)
    {
        cursor = value;
    }
}
