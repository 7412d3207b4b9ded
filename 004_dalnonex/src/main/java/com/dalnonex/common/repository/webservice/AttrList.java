/*
 * Describes which parts of a repository object a request should return: nineteen boolean include
 * flags, plus optional inclusive and exclusive XPath strings. A new instance has every flag false
 * and both XPaths null, so it asks for nothing until setters are called. The static all() factory
 * instead sets every boolean flag true and leaves the XPaths unset. Each field has a matching
 * get/set pair, which the XML type mapping uses to read and write the object. toString reports the
 * flags only, which makes it useful for logging which parts a request asked for.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Attribute list setting
 *
 */
@XmlType(namespace = "http://www.dalnonex.com/services/repository",
		 extensibleAttributes = false,
		 extensibleElements = false)
public class AttrList implements Serializable
{
	/**
	 * For serialization.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * All of these booleans default to false. A maintainer adding a flag must also add it to all()
	 * and to toString by hand, since neither method iterates over the fields.
	 */
	private boolean m_bIncludeID;
	private boolean m_bIncludeType;
	private boolean m_bIncludeName;
	private boolean m_bIncludeUid;
	private boolean m_bIncludeOwner;
	private boolean m_bIncludeTenant;
	private boolean m_bIncludeParentUid;
	private boolean m_bIncludeACL;
	private boolean m_bIncludeEffectivePermissions;
	private boolean m_bIncludeCreatedDateTime;
	private boolean m_bIncludeLastModifiedDateTime;
	private boolean m_bIncludeAttributes;
	private boolean m_bIncludeBody;
	private boolean m_bIncludeReferences;
	private boolean m_bIncludeTipText;
	private boolean m_bIncludeBinaryData;
	private boolean m_bIncludeDescription;
	private boolean m_bIncludeReferenceNames;
	private boolean m_bIncludeVCSInfo;
	/**
	 * Optional XPath filters. Neither the default constructor nor all() sets them, so they stay
	 * null until set explicitly.
	 */
	private String m_strInclusiveXPath;
	private String m_strExclusiveXPath;
	
	/**
	 * Plain accessors follow. Each one reads or writes exactly one field, with no validation and
	 * no side effects on the other flags.
	 */
	public boolean getIncludeID()
	{
		return m_bIncludeID;
	}

	public void setIncludeID(boolean value)
	{
		m_bIncludeID = value;
	}

	public boolean getIncludeType()
	{
		return m_bIncludeType;
	}

	public void setIncludeType(boolean value)
	{
		m_bIncludeType = value;
	}
	
	public boolean getIncludeName()
	{
		return m_bIncludeName;
	}

	public void setIncludeName(boolean value)
	{
		m_bIncludeName = value;
	}

	public boolean getIncludeUid()
	{
		return m_bIncludeUid;
	}

	public void setIncludeUid(boolean value)
	{
		m_bIncludeUid = value;
	}

	public boolean getIncludeOwner()
	{
		return m_bIncludeOwner;
	}

	public void setIncludeOwner(boolean value)
	{
		m_bIncludeOwner = value;
	}

	public boolean getIncludeTenant()
	{
		return m_bIncludeTenant;
	}

	public void setIncludeTenant(boolean value)
	{
		m_bIncludeTenant = value;
	}

	public boolean getIncludeParentUid()
	{
		return m_bIncludeParentUid;
	}

	public void setIncludeParentUid(boolean value)
	{
		m_bIncludeParentUid = value;
	}

	public boolean getIncludeACL()
	{
		return m_bIncludeACL;
	}

	public void setIncludeACL(boolean value)
	{
		m_bIncludeACL = value;
	}

	public boolean getIncludeEffectivePermissions()
	{
		return m_bIncludeEffectivePermissions;
	}

	public void setIncludeEffectivePermissions(boolean value)
	{
		m_bIncludeEffectivePermissions = value;
	}

	public boolean getIncludeCreatedDateTime()
	{
		return m_bIncludeCreatedDateTime;
	}

	public void setIncludeCreatedDateTime(boolean value)
	{
		m_bIncludeCreatedDateTime = value;
	}

	public boolean getIncludeLastModifiedDateTime()
	{
		return m_bIncludeLastModifiedDateTime;
	}

	public void setIncludeLastModifiedDateTime(boolean value)
	{
		m_bIncludeLastModifiedDateTime = value;
	}

	public boolean getIncludeAttributes()
	{
		return m_bIncludeAttributes;
	}

	public void setIncludeAttributes(boolean value)
	{
		m_bIncludeAttributes = value;
	}

	public boolean getIncludeBody()
	{
		return m_bIncludeBody;
	}

	public void setIncludeBody(boolean value)
	{
		m_bIncludeBody = value;
	}
	
	public boolean getIncludeReferences()
	{
		return m_bIncludeReferences;
	}

	public void setIncludeReferences(boolean value)
	{
		m_bIncludeReferences = value;
	}
	
	public boolean getIncludeTipText()
	{
		return m_bIncludeTipText;
	}

	public void setIncludeTipText(boolean value)
	{
		m_bIncludeTipText = value;
	}
	
	public boolean getIncludeBinaryData()
	{
		return m_bIncludeBinaryData;
	}
	
	public void setIncludeBinaryData(boolean value)
	{
		m_bIncludeBinaryData = value;
	}
	
	public boolean getIncludeDescription()
	{
		return m_bIncludeDescription;
	}

	public void setIncludeDescription(boolean value)
	{
		m_bIncludeDescription = value;
	}
	
	public boolean getIncludeReferenceNames()
	{
		return m_bIncludeReferenceNames;
	}

	public void setIncludeReferenceNames(boolean value)
	{
		m_bIncludeReferenceNames = value;
	}
	
	/**
	 * The XPath accessors store the string exactly as given; nothing in this class parses or
	 * checks it.
	 */
	public String getInclusiveXPath()
	{
		return m_strInclusiveXPath;
	}
	
	public void setInclusiveXPath(String value)
	{
		m_strInclusiveXPath = value;
	}
	
	public String getExclusiveXPath()
	{
		return m_strExclusiveXPath;
	}
	
	public void setExclusiveXPath(String value)
	{
		m_strExclusiveXPath = value;
	}
	
	/**
	 * Get include VCS info
	 */
	public boolean getIncludeVCSInfo()
	{
		// The VCS-info flag is declared with the other flags but its accessors sit here. all() and
		// toString both cover it.
		return m_bIncludeVCSInfo;
	}
	
	/**
	 * Set include VCS info
	 */
	public void setIncludeVCSInfo(boolean value)
	{
		m_bIncludeVCSInfo = value;
	}
	
	/**
	 * Returns an AttrList that includes all attributes available via the repository.
	 */
	public static AttrList all()
	{
		// Writes the fields directly rather than through the setters. It turns on every one of the
		// nineteen boolean flags, counted against the field list. The XPath strings are not set,
		// so an all() list applies no XPath filtering of its own.
		AttrList oAll = new AttrList();
		oAll.m_bIncludeACL = true;
		oAll.m_bIncludeAttributes = true;
		oAll.m_bIncludeBody = true;
		oAll.m_bIncludeCreatedDateTime = true;
		oAll.m_bIncludeDescription = true;
		oAll.m_bIncludeEffectivePermissions = true;
		oAll.m_bIncludeID = true;
		oAll.m_bIncludeBinaryData = true;
		oAll.m_bIncludeLastModifiedDateTime = true;
		oAll.m_bIncludeName = true;
		oAll.m_bIncludeOwner = true;
		oAll.m_bIncludeParentUid = true;
		oAll.m_bIncludeReferenceNames = true;
		oAll.m_bIncludeReferences = true;
		oAll.m_bIncludeTenant = true;
		oAll.m_bIncludeTipText = true;
		oAll.m_bIncludeType = true;
		oAll.m_bIncludeUid = true;
		oAll.m_bIncludeVCSInfo = true;
		return oAll;
	}
	
	/**
	 * Prints every boolean flag, in an order different from the field declarations. Both XPath
	 * strings are left out, so two lists that differ only in XPath print identically.
	 */
	public String toString()
	{
		return "[includeAttributes=" + m_bIncludeAttributes + ", includeBody=" + m_bIncludeBody +
		 	   ", includeCreatedDateTime=" + m_bIncludeCreatedDateTime + ", includeID=" + m_bIncludeID +
		 	   ", includeLastModifiedDateTime=" + m_bIncludeLastModifiedDateTime + ", includeName=" + m_bIncludeName +
		 	   ", includeUid=" + m_bIncludeUid +
		 	   ", includeOwner=" + m_bIncludeOwner + ", includeTenant=" + m_bIncludeTenant +
		 	   ", includeParentUid=" + m_bIncludeParentUid +
		 	   ", includeACL=" + m_bIncludeACL + ", includeEffectivePermissions=" + m_bIncludeEffectivePermissions +
		 	   ", includeType=" + m_bIncludeType +
		 	   ", includeReferences=" + m_bIncludeReferences +
		 	   ", includeTipText=" + m_bIncludeTipText +
		       ", includeDescription=" + m_bIncludeDescription +
		       ", includeBinaryData=" + m_bIncludeBinaryData +
		       ", includeReferenceNames=" + m_bIncludeReferenceNames +
		       ", includeVCSInfo=" + m_bIncludeVCSInfo +
		       "]";
	}
}
