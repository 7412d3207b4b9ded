/*
 * Lists track outcomes; the sub-adjustment output writes a count line for each outcome that some
 * track holds.
 */
package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
public enum ICRampAdjustOutputTrackDisposition {
	UNPROCESSED,
	SUCCESSFUL,
	NOT_LOADED,
	FAILED_SERVER,
	REMOTE_COMPLETED
}
