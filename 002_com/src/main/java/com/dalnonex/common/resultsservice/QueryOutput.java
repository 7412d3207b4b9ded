package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Query result: the result text, a cursor string, and a flag that marks a delta result set.
 */
@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice",extensibleAttributes=false,extensibleElements=false)
public class QueryOutput  implements Serializable
{
    private static final long serialVersionUID = 1L; 

    private String resultString;
    private String cursor;
    private boolean delta;
    
    public QueryOutput()
    {
    	// default
    }

    /**
     * Leaves delta false; call setDelta to mark a delta result.
     */
    public QueryOutput(String strResult, String strCursor)
    {
    	resultString = strResult;
    	cursor = strCursor;
    }

    @XmlElement()
    public String getResultString() { return resultString; }
    
    public void setResultString(String value){ resultString = value; }
    
    @XmlElement()
    public String getCursor() { return cursor; }
    
    public void setCursor(String value){ cursor = value; }
    
    /**
     * Defines whether this QueryOutput represents a delta result set.
     * @return true if delta
     */
    public boolean isDelta()
    {
        return delta;
    }

    /**
     * Sets whether this QueryOutput contains a delta result set.
     * @param isDelta
     */
    public void setDelta(boolean isDelta)
    {
        this.delta = isDelta;
    }
}
