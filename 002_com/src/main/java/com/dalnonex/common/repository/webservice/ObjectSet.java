package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This object class represents at set of objects on the repository server.
 *
 */
@XmlType(namespace = "http://www.dalnonex.com/services/repository", extensibleAttributes = false, extensibleElements = false)
public class ObjectSet implements Serializable
{
	//==========================================================
	//  Constants
	//==========================================================
	/** A version UID that can be used to verify schema compatibility between versions. Update this value ONLY when the schema changes. */
	private static final long serialVersionUID = 1L;

	//==========================================================
	//  Private member variables
	//==========================================================

	private Object[] objects;

	//==========================================================
	//  Constructor(s)
	//==========================================================

	public ObjectSet()
	{
	}

	/**
	 * new ObjectSet() resolves to the no-argument constructor and leaves objects null. Passing an
	 * empty array stores an empty array.
	 */
	public ObjectSet(Object... oObjects)
	{
		this.objects = oObjects;
	}

	//==========================================================
	//  Public methods
	//==========================================================


	@XmlElement(nillable = false, minOccurs = "1")
	public Object[] getObjects()
	{
		return objects;
	}
	public void setObjects(Object[] objects)
	{
		this.objects = objects;
	}


	@Override
	public String toString()
	{
		// Shows only the count, e.g. "[ length: 3 ]", or "[ length: null ]" when no array is set.
		return "[ length: " + ( objects == null ? "null" : String.valueOf(objects.length) ) + " ]";
	}
}
