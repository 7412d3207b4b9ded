/*
 * Holds one query parameter as three strings, a name, a type and a value, each written as an XML
 * attribute. The static helper builds one and appends it to the list the caller supplies. There is
 * no validation or conversion; the value stays a string whatever its type says.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;
import java.util.List;

import org.codehaus.xfire.aegis.type.java5.XmlAttribute;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This object represents a parameter when running a Repository Analytics query.
 *
 */

@XmlType(namespace = "http://www.dalnonex.com/services/repository", extensibleAttributes = false, extensibleElements = false)
public class RepositoryAnalyticQueryParameter implements Serializable
{
	//----------------------------------------------------------------------------------------

	private static final long serialVersionUID = 1L;

	private String parmType;
	private String parmValue;
	private String parmName;


	//----------------------------------------------------------------------------------------

	public void setParmName(String m_parmName)
	{
		this.parmName = m_parmName;
	}

	@XmlAttribute
	public String getParmName()
	{
		return this.parmName;
	}


	//----------------------------------------------------------------------------------------
	public void setParmType(String m_parmType)
	{
		this.parmType = m_parmType;
	}

	@XmlAttribute
	public String getParmType()
	{
		return this.parmType;
	}



	//----------------------------------------------------------------------------------------


	public void setParmValue(String m_parmValue)
	{
		this.parmValue = m_parmValue;
	}

	@XmlAttribute
	public String getParmValue()
	{
		return this.parmValue;
	}


	//----------------------------------------------------------------------------------------


	public static void addParmNameAndValue(List<RepositoryAnalyticQueryParameter> aParmValueList, String strName, String strValue,  String strValueType)
	{
		// The helper takes its arguments in the order name, value, type. Swapping value and type
		// at a call site would store them in the wrong fields without any error. A null list
		// throws NullPointerException at the add, after the parameter has been built. A duplicate
		// name is appended again rather than merged.
		RepositoryAnalyticQueryParameter queryParm= new RepositoryAnalyticQueryParameter();

		queryParm.setParmType (strValueType);
		queryParm.setParmValue(strValue);
		queryParm.setParmName(strName);

		aParmValueList.add(queryParm);
	}
}
