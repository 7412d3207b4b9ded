/*
 * Kinds of change a BreakpointChange can request: add, remove, enable or disable.
 */
package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public enum BreakpointOperation {
  ADD, REMOVE, ENABLE, DISABLE
}
