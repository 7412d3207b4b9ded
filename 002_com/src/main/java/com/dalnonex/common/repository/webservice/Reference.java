/*
 * Points at a repository object and is written entirely as XML attributes. Each constructor pairs
 * a type and an internal ID with one way of naming the target: a numeric id, or a path and a name.
 * The setters allow any mix of these and check nothing.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlAttribute;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This class represents an object reference on the repository server.
 *
 */

@XmlType(namespace = "http://www.dalnonex.com/services/repository", extensibleAttributes = false, extensibleElements = false)
public class Reference implements Serializable
{
	//==========================================================
	//  Constants
	//==========================================================

	/** A version UID that can be used to verify schema compatibility between versions. Update this value ONLY when the schema changes. */
	private static final long serialVersionUID = 1L;

	//==========================================================
	//  Private member variables
	//==========================================================

	private String type;
	private long id;
	private String internalID;
	private String name, path;
	/**
	 * Defaults to false, and neither constructor sets it, so only setEmbedded can mark a reference
	 * as embedded.
	 */
	private boolean embedded; // this references an embedded object

	//==========================================================
	//  Constructor(s)
	//==========================================================


	public Reference()
	{
	}


	/**
	 * Names the target by id; path and name stay null.
	 */
	public Reference(String strObjectType, long lObjectID, String strInternalID)
	{
		type = strObjectType;
		id = lObjectID;
		internalID = strInternalID;
	}


	/**
	 * Names the target by path and name; id stays at its default of 0.
	 */
	public Reference(String strObjectType, String strPath, String strName, String strInternalID)
	{
		type = strObjectType;
		path = strPath;
		name = strName;
		internalID = strInternalID;
	}

	//==========================================================
	//  Public methods
	//==========================================================


	@XmlAttribute
	public String getType()
	{
		return type;
	}
	public void setType(String strType)
	{
		this.type = strType;
	}


	@XmlAttribute
	public long getId()
	{
		return id;
	}
	public void setId(long lID)
	{
		this.id = lID;
	}


	@XmlAttribute
	public String getInternalID()
	{
		return internalID;
	}
	public void setInternalID(String strInternalID)
	{
		this.internalID = strInternalID;
	}


	@XmlAttribute
	public String getName()
	{
		return name;
	}
	public void setName(String strName)
	{
		this.name = strName;
	}


	@XmlAttribute
	public String getPath()
	{
		return path;
	}
	public void setPath(String strPath)
	{
		this.path = strPath;
	}


	@XmlAttribute
	public boolean isEmbedded()
	{
		return embedded;
	}
	public void setEmbedded(boolean fEmbedded)
	{
		this.embedded = fEmbedded;
	}
}
