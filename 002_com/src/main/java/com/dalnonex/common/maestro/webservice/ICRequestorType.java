/*
 * Lists the kinds of requestor that can issue a request, from a user or script to a shutdown.
 */
package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
public enum ICRequestorType {
	USER,
	SCRIPT,
	CONTROL,
	SYSTEM,
	AUTOSTOP,
	SHUTDOWN,
	OTHER
}
