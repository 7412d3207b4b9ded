/*
 * Lists the two graph kinds that Graph.getType can report, bound to XML by Aegis.
 */
package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
public enum GraphType
	{
	CompositionEstimate, CompositionActual
	}
