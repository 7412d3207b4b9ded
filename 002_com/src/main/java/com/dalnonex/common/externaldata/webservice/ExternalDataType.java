/*
 * Lists the value types reported by getDataType and carried in query results, mapped into the
 * service's XML namespace.
 */
package com.dalnonex.common.externaldata.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/externaldata", extensibleAttributes = false, extensibleElements = false)
public enum ExternalDataType {
    DATE, 
    STRING, 
    PERCENT, 
    MILLISECONDS, 
    SECONDS, 
    BYTES, 
    MEGABYTES, 
    INTEGER,
    BOOLEAN,
    UNKNOWN,
    NONE;
}
