/*
 * Pairs a string key with a long start value in a serializable XML-bound bean. The key starts null
 * and start starts at 0, and neither setter checks its value.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
public class ICGeneratedPropertyValueRangeInit implements Serializable
{
    public String        getKey()                      { return key; }
    public void          setKey(String key)            { this.key = key; }

    public long          getStart()                    { return start; }
    public void          setStart(long start)          { this.start = start; }
    
    private String key;
    private long start;
    
    private static final long serialVersionUID = 1L;
}
