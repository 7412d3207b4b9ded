/*
 * Holds property set details as eight nullable String fields with plain getters and setters, and
 * turns them into one display string in toString.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * An instance of this class holds property <i>set</i> information.
 */
@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false,
	extensibleElements = false)
public class PropSet implements Serializable
{
	/**
	 * name is the only field toString leaves out.
	 */
	private String name;
	private String bandName;
	private String trackName;
	private String clipName;
	private String clipRef;
	private String pathType;
	private String path;
	/**
	 * A null errorText is printed by toString as [none] rather than null.
	 */
	private String errorText;

	private static final long serialVersionUID = 1L;

	public String getName()
	{
		return name;
	}

	public void setName(String newValue)
	{
		name = newValue;
	}

	public String getBandName()
	{
		return bandName;
	}

	public void setBandName(String newValue)
	{
		bandName = newValue;
	}

	public String getTrackName()
	{
		return trackName;
	}

	public void setTrackName(String newValue)
	{
		trackName = newValue;
	}

	public String getClipName()
	{
		return clipName;
	}

	public void setClipName(String newValue)
	{
		clipName = newValue;
	}

	public String getClipRef()
	{
		return clipRef;
	}

	public void setClipRef(String newValue)
	{
		clipRef = newValue;
	}

	public String getPathType()
	{
		return pathType;
	}

	public void setPathType(String newValue)
	{
		pathType = newValue;
	}
	
	public String getPath()
	{
		return path;
	}
	
	public void setPath(String newValue)
	{
		path = newValue;
	}

	public String getErrorText()
	{
		return errorText;
	}

	public void setErrorText(String newValue)
	{
		errorText = newValue;
	}

	/**
	 * Return an arbitrary String with the contents of this object.
	 * 
	 * @return the String
	 */
	@Override
	public String toString()
	{
		// String concatenation prints a null field as null, so every field but errorText shows up
		// literally; for example, only bandName set to B and the rest null gives bandName=B,
		// trackName=null, clipName=null, clipRef=null, pathType=null, path=null, errorText=[none].
		String result = "bandName=" + bandName;
		result += ", trackName=" + trackName;
		result += ", clipName=" + clipName;
		result += ", clipRef=" + clipRef;
		result += ", pathType=" + pathType;
		result += ", path=" + path;
		result += ", errorText=" + (errorText == null ? "[none]" : errorText);

		return result;
	}
}
