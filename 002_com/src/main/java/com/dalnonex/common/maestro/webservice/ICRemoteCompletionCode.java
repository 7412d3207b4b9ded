/*
 * Lists the completion codes a remote run can report: success, failure, stop or abort.
 */
package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
public enum ICRemoteCompletionCode {
	SUCCESS,
	FAIL,
	STOP,
	ABORTED
}
