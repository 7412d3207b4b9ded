/*
 * Names the formats a Maestro property value may take, grouped as text, integer, array and other
 * families with narrower variants; XmlType fixes its web-service namespace, closed to extension.
 */
package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This describes the format of a property in Maestro.
 *
 */
@XmlType(extensibleAttributes=false, extensibleElements=false, namespace="http://webservice.maestro.dalnonex.com")
public enum MaestroPropertyContentType
{
	ANY,
	TEXT,
	TEXT_JAVASCRIPT,
	TEXT_PASSWORD,
	TEXT_ITEM_NAME,
	TEXT_ITEM_PATH,
	TEXT_PLACE_TYPE,
	TEXT_PLACE,
	INTEGER,
	INTEGER_NON_NEGATIVE,
	INTEGER_POSITIVE,
	INTEGER_DURATION_MS,
	INTEGER_DURATION_SEC,
	INTEGER_PORT_NUMBER,
	FLOAT,
	DATETIME,
	ARRAY,
	ARRAY_COOKIELIST,
	STRUCT,
	BOOLEAN
}
