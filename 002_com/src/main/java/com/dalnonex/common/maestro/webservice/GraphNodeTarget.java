/*
 * Describes one target node of a Graph: a repository ID, name and path, a geographic location
 * string, an image ID and an array of GraphLink entries, in a serializable XML-bound bean. Each
 * setter stores its argument unchanged, without validation.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com" , extensibleAttributes=false , extensibleElements=false )
public class GraphNodeTarget implements Serializable
	{
	public long getRepositoryID( ) { return repositoryID; }
	public void setRepositoryID( long newValue ) { repositoryID = newValue; }
	
	public String getGeographicLocation( ) { return geographicLocation; }
	public void setGeographicLocation( String newValue ) { geographicLocation = newValue; }
	
	public String getRepositoryName( ) { return repositoryName; }
	public void setRepositoryName( String newValue ) { repositoryName = newValue; }
	
	public String getRepositoryPath( ) { return repositoryPath; }
	public void setRepositoryPath( String newValue ) { repositoryPath = newValue; }
	
	public long getImageID( ) { return imageID; }
	public void setImageID( long newValue ) { imageID = newValue; }
	
	public GraphLink[] getLinks( ) { return links; }
	public void setLinks( GraphLink[] newValue ) { links = newValue; }
	
	// Instance variables
	private long repositoryID;
	private String geographicLocation;
	private String repositoryName;
	private String repositoryPath;
	private long   imageID;
	/**
	 * Each GraphLink holds a location ID and a server ID; the array is null until set and is
	 * returned by reference.
	 */
	private GraphLink[] links;
	
	private static final long serialVersionUID = 1L;
	}
