package com.dalnonex.common.ws;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This is an enumeration for representing the list of API types that can be called remotely. Is used to describe the type of
 * entity to which a web service call must be routed.
 */
@XmlType(extensibleAttributes=false,extensibleElements=false,namespace="http://www.company.example/services/common")
public enum CallDestinationType
{
	/**
	 * LOCATION is used for API calls that may be executed on any server instance running at the specified remote
	 * location.
	 */
	LOCATION,
	
	/**
	 * SERVER is used for API calls that must be executed against a particular server instance.
	 */
	SERVER,
	
	/**
	 * UNKNOWN is provided for situations where clients have not yet set a meaningful value for API call destination type.
	 */
	UNKNOWN;
}
