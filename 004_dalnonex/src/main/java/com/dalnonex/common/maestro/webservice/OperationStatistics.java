package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.NodeVisitor.Statistics;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This is a collection of the statistic values for an operation.
 *
 */
@XmlType(extensibleAttributes=false, extensibleElements=false, namespace="http://webservice.maestro.dalnonex.com")
public class OperationStatistics
extends Statistics
implements Serializable
{
	/**
	 * This class adds no fields. It exposes the inherited Statistics values as a serializable type
	 * in the web-service namespace.
	 */
	private static final long serialVersionUID = 1L;
}
