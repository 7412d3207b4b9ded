/*
 * Lists the two forms a seed data row can take: an array or a struct.
 */
package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public enum ICSeedDataRowRepresentation {
	Array,
	Struct
}
