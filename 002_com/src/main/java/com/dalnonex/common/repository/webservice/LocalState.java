package com.dalnonex.common.repository.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This enumeration defines the different states in which an element can be in the Local cache.
 *
 */
@XmlType(namespace = "http://www.dalnonex.com/services/repository", extensibleAttributes = false, extensibleElements = false)
public enum LocalState
{
	/** The object has been cached locally and is valid */
	VALID,

	/** The object has been cached locally. Corruption might or might not have happened to this object */
	INVALID,

	/** The object is not in the cache. */
	MISSING
}
