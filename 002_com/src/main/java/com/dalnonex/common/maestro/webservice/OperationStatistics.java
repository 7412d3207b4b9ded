/*
 * Exposes StatsSnapshot under an XML type in the Maestro service namespace; it adds no fields,
 * only the binding annotation.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.stats.StatsSnapshot;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false,
	extensibleElements = false)
public class OperationStatistics extends StatsSnapshot implements Serializable
{
	private static final long serialVersionUID = 1L;
}
