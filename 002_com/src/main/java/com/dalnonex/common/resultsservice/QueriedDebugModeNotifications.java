/*
 * Carries one page of debug-mode notification periods as PeriodSpec entries, together with a
 * cursor string. It is a serializable web-service type, and its two getters map to required but
 * nillable XML elements.
 */
package com.dalnonex.common.resultsservice;

import com.dalnonex.common.resultsservice.period.PeriodSpec;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice",extensibleAttributes=false,extensibleElements=false)
public class QueriedDebugModeNotifications implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String cursor;
    private PeriodSpec[] debugModeNotifications;

    public QueriedDebugModeNotifications ()
    {
        // default
    }
    
    /**
     * Stores both arguments as given. The array reference itself is kept, so if the caller later
     * changes its elements, those changes show through getDebugModeNotifications.
     */
    public QueriedDebugModeNotifications(String strCursor, PeriodSpec[] aDebugModeNotifications)
    {
    	cursor = strCursor;
    	debugModeNotifications = aDebugModeNotifications;
    }
    
    public void setCursor(String strCursor) { cursor = strCursor; }
    
    @XmlElement(minOccurs="1", nillable=true)
    public String getCursor() { return cursor; }
    
    public void setDebugModeNotifications(PeriodSpec[] aDebugModeNotifications) { debugModeNotifications = aDebugModeNotifications; }
    
    @XmlElement(minOccurs="1", nillable=true)
    public PeriodSpec[] getDebugModeNotifications() { return debugModeNotifications; }
}
