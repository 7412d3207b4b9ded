/*
 * Describes one graph as a GraphType plus arrays of location nodes and target nodes, in a
 * serializable XML-bound bean. Target nodes carry GraphLink entries that hold location IDs, and
 * all three fields start null.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com" , extensibleAttributes=false , extensibleElements=false )
public class Graph implements Serializable
	{
	public GraphType getType( ) { return type; }
	public void setType( GraphType newValue ) { type = newValue; }
	
	public GraphNodeLocation[] getLocationNodes( ) { return locationNodes; }
	public void setLocationNodes( GraphNodeLocation[] newValue ) { locationNodes = newValue; }
	
	public GraphNodeTarget[] getTargetNodes( ) { return targetNodes; }
	public void setTargetNodes( GraphNodeTarget[] newValue ) { targetNodes = newValue; }
	
	// Instance variables
	private GraphType type;
	private GraphNodeLocation[] locationNodes;
	private GraphNodeTarget[]   targetNodes;
	
	private static final long serialVersionUID = 1L;
	}
