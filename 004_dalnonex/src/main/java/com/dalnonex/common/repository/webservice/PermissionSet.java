/*
 * Holds four independent yes/no rights (read, write, use, full control) that are exposed as XML
 * attributes through Aegis getter/setter pairs. A set is built from four booleans, from a list of
 * Permission values, or from all(), which grants every right. toString renders the granted rights
 * as readable text. No flag implies another, so full control alone leaves the other three false.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlAttribute;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType
(
	namespace="http://www.dalnonex.com/services/repository",
	extensibleAttributes=false,
	extensibleElements=false
)
public class PermissionSet implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;
	// Returns a new instance on each call, so a caller can change the result without affecting
	// other callers.
	public static PermissionSet all()
	{
		return new PermissionSet
		(
			Permission.READ,
			Permission.WRITE,
			Permission.USE,
			Permission.FULL_CONTROL
		);
	}
	
	private boolean m_bRead;
	private boolean m_bWrite;
	private boolean m_bUse;
	private boolean m_bFullControl;
	// Leaves all four flags false, which toString reports as "None".
	public PermissionSet()
	{
	}
	public PermissionSet(boolean bRead, boolean bWrite, boolean bUse, boolean bFullControl)
	{
		m_bRead=bRead;
		m_bWrite=bWrite;
		m_bUse=bUse;
		m_bFullControl=bFullControl;
	}
	// Each case only sets a flag to true, so duplicates do nothing extra and an empty list leaves
	// every flag false. A constant with no case is ignored, and a null element throws
	// NullPointerException at the switch.
	public PermissionSet(Permission... oPermissions)
	{
		for(Permission oPermission : oPermissions)
		{
			switch(oPermission)
			{
				case READ:
					m_bRead=true;
					break;
				case WRITE:
					m_bWrite=true;
					break;
				case USE:
					m_bUse=true;
					break;
				case FULL_CONTROL:
					m_bFullControl=true;
					break;
			}
		}
	}
	@XmlAttribute
	public boolean getRead()
	{
		return m_bRead; 
	}
	public void setRead(boolean bValue)
	{
		m_bRead=bValue;
	}
	@XmlAttribute
	public boolean getWrite()
	{
		return m_bWrite; 
	}
	public void setWrite(boolean bValue)
	{
		m_bWrite=bValue;
	}
	@XmlAttribute
	public boolean getUse()
	{
		return m_bUse; 
	}
	public void setUse(boolean bValue)
	{
		m_bUse=bValue;
	}
	@XmlAttribute
	public boolean getFullControl()
	{
		return m_bFullControl; 
	}
	public void setFullControl(boolean bValue)
	{
		m_bFullControl=bValue;
	}
	// Every field is a primitive boolean, so the shallow copy made by super.clone is fully
	// independent. Because the class implements Cloneable, the catch cannot be reached; it exists
	// only to keep the checked exception out of the signature.
	@Override
	public PermissionSet clone()
	{
		try
		{
			return (PermissionSet)super.clone();
		}
		catch(CloneNotSupportedException e)
		{
			throw new RuntimeException(e);
		}
	}
	@Override
	public String toString()
	{
		StringBuilder oBuilder = new StringBuilder();
		if(!m_bRead&&!m_bWrite&&!m_bUse&&!m_bFullControl)
			return "None";
			
		// A separator is added only when text is already present. For example, read and use set
		// gives "Read, Use".
		if(m_bRead)
			oBuilder.append("Read");
		if(m_bWrite)
		{
			if(oBuilder.length()>0)
				oBuilder.append(", ");
			oBuilder.append("Write");
		}
		if(m_bUse)
		{
			if(oBuilder.length()>0)
				oBuilder.append(", ");
			oBuilder.append("Use");
		}
		if(m_bFullControl)
		{
			if(oBuilder.length()>0)
				oBuilder.append(", ");
			oBuilder.append("Full Control");
		}
		return oBuilder.toString();
	}
}
