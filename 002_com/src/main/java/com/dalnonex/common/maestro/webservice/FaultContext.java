/*
 * Holds a source type string and a source name string in a serializable bean bound to XML by
 * Aegis; both start null, and the setters store whatever they are given without any checks.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://www.dalnonex.com/services/maestro", extensibleAttributes=false, extensibleElements=false)
public class FaultContext implements Serializable
	{
	public String getSourceType( ) { return sourceType; }
	public void setSourceType( String newSourceType ) { sourceType = newSourceType; }

	public String getSourceName( ) { return sourceName; }
	public void setSourceName( String newSourceName ) { sourceName = newSourceName; }
	
	// Instance variables
	private String sourceType, sourceName;

	private static final long serialVersionUID = 1L;
	}
