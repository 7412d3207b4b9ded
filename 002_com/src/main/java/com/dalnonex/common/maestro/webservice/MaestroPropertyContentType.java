/*
 * Lists the content kinds a Maestro property may declare, from text and bounded integers to
 * durations, ports, arrays and structures, as an Aegis-mapped XML enumeration.
 */
package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public enum MaestroPropertyContentType {
    ANY, 
    TEXT, 
    TEXT_JAVASCRIPT,
    TEXT_PASSWORD, 
    INTEGER, 
    INTEGER_NON_NEGATIVE, 
    INTEGER_POSITIVE, 
    INTEGER_DURATION_MS, 
    INTEGER_DURATION_SEC, 
    INTEGER_PORT_NUMBER, 
    FLOAT, 
    DATETIME, 
    ARRAY, 
    ARRAY_COOKIELIST,
    STRUCT, 
    BOOLEAN
}
