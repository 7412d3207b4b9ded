/*
 * Describes one location node of a Graph: its ID, three separate server counts (load, general,
 * any) and an array of server IDs, in a serializable XML-bound bean. Nothing here checks the
 * counts against each other or against the length of serverIDs.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com" , extensibleAttributes=false , extensibleElements=false )
public class GraphNodeLocation implements Serializable
	{
	public long getLocationID( ) { return locationID; }
	public void setLocationID( long newValue ) { locationID = newValue; }
	
	public long getCountOfLoadServers( ) { return countOfLoadServers; }
	public void setCountOfLoadServers( long newValue ) { countOfLoadServers = newValue; }
	
	public long getCountOfGeneralServers( ) { return countOfGeneralServers; }
	public void setCountOfGeneralServers( long newValue ) { countOfGeneralServers = newValue; }
	
	public long getCountOfAnyServers( ) { return countOfAnyServers; }
	public void setCountOfAnyServers( long newValue ) { countOfAnyServers = newValue; }
	
	public long[] getServerIDs( ) { return serverIDs; }
	public void setServerIDs( long[] newValue ) { serverIDs = newValue; }
	
	// Instance variables
	private long locationID;
	private long countOfLoadServers;
	private long countOfGeneralServers;
	private long countOfAnyServers;
	/**
	 * Null until set; the getter returns this same array rather than a copy.
	 */
	private long[] serverIDs;
	
	private static final long serialVersionUID = 1L;
	}
