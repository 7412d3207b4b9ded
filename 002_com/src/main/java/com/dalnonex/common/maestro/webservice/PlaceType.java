/*
 * Kinds of place a PlaceInformation can carry, bound as an XML enum in the Maestro service
 * namespace.
 */
package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

// the possible types of "place"
@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false,
	extensibleElements = false)
public enum PlaceType
{
	ANY,
	ANY_GENERAL_SERVER,
	ANY_LOAD_SERVER,
	DIST_TRACKS_LOAD,
	LOCATION,
	SEPARATE_LOAD_SERVER,
	SERVER
}
