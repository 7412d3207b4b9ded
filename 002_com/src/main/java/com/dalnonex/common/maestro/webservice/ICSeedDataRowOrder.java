/*
 * Lists the row orders a seed data reference can name: sequential, or random with or without
 * replacement.
 */
package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public enum ICSeedDataRowOrder {
	Sequential,
	RandomWithoutReplacement,
	RandomWithReplacement
}
