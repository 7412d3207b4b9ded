/*
 * Three destination kinds for a call: location, server or unknown, mapped into the same XML
 * namespace.
 */
package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public enum CallDestinationType {

  LOCATION, SERVER, UNKNOWN
}
