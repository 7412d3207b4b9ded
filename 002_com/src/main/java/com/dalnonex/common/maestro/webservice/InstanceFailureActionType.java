/*
 * Lists the actions that can be taken on an instance failure, from failing to only recording it or
 * using element settings.
 */
package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public enum InstanceFailureActionType {
	FAIL,
	RECORD_ONLY,
	RECORD_ONLY_CLIP_AND_ABOVE,
	ELEMENT_SETTINGS
}
