/*
 * Pairs a graph location ID with a server ID, both longs, in a serializable XML-bound bean held in
 * arrays by GraphNodeTarget. Both default to 0, which reads the same as an explicit 0.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com" , extensibleAttributes=false , extensibleElements=false )
public class GraphLink implements Serializable
	{
	public long getGraphLocationID( ) { return graphLocationID; }
	public void setGraphLocationID( long newValue ) { graphLocationID = newValue; }
	
	public long getGraphLocationServerID( ) { return graphLocationServerID; }
	public void setGraphLocationServerID( long newValue ) { graphLocationServerID = newValue; }
	
	// Instance variables
	private long graphLocationID;
	private long graphLocationServerID;
	
	private static final long serialVersionUID = 1L;
	}
