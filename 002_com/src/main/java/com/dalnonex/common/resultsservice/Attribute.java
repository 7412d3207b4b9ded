/*
 * Holds a serializable pair of strings, a name and a value, mapped by XFire Aegis annotations to
 * an XML type whose two getters become elements.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://www.loadtest.example/services/resultsservice", extensibleAttributes=false, extensibleElements=false)
public class Attribute implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String m_name;
	private String m_value;

	/**
	 * The no-argument constructor lets a binding framework create an empty instance and fill it
	 * through the setters.
	 */
	public Attribute()
	{
		// Default Constructor
	}

	public Attribute (String strName, String strValue)
	{
		m_name = strName;
		m_value = strValue;
	}

	@XmlElement()
	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	@XmlElement()
	public String getValue()
	{
		return m_value;
	}

	public void setValue(String value)
	{
		m_value = value;
	}

	@Override
	public String toString()
	{
		// Null fields print as null, e.g. [ a=null ].
		return "[ " + m_name + "=" + m_value + " ]";
	}
}
