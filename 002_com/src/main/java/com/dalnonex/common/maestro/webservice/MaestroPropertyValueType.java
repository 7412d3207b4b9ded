/*
 * Lists the value kinds a Maestro property can hold, NULL included, as an Aegis-mapped XML
 * enumeration.
 */
package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public enum MaestroPropertyValueType {
    NULL,
    TEXT,
    INTEGER,
    FLOAT,
    DATETIME,
    ARRAY,
    STRUCT,
    BOOLEAN
}
