/*
 * Serializable, XML-mapped record of one access-control grant: a grantee identified either by
 * numeric ID or by name, plus four permission flags. The constructors that take permissions route
 * varargs Permission values through PermissionSet, then copy its read, write, use and full-control
 * answers into plain booleans. After construction the entry keeps no reference to that set. The
 * no-arg constructor and the setters let the XML binding fill an instance one property at a time.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Access control entry to grant/deny permissions
 *
 */
@XmlType(namespace = "http://www.dalnonex.com/services/repository",
		 extensibleAttributes = false,
		 extensibleElements = false)
public class AccessControlEntry implements Serializable
{
	// version 1 of the serialized format.
	private static final long serialVersionUID = 1L;
	
	/**
	 * The grantee is identified by either m_lGranteeID or m_strGranteeName; each constructor fills
	 * only one, leaving the other at 0 or null.
	 */
	private GranteeType m_eGranteeType;
	private long m_lGranteeID;
	private String m_strGranteeName;
	private boolean m_bCanRead;
	private boolean m_bCanWrite;
	private boolean m_bCanUse;
	private boolean m_bFullControl;
	
	public AccessControlEntry()
	{
	}
	
	/**
	 * The varargs are wrapped in a PermissionSet, so the flags come from the same
	 * getRead/getWrite/getUse/getFullControl path as the set-based constructor.
	 */
	public AccessControlEntry(GranteeType eGranteeType, long lGranteeID, Permission... oPermissions)
	{
		this(eGranteeType, lGranteeID, new PermissionSet(oPermissions));
	}

	/**
	 * Sets the ID but leaves m_strGranteeName null. oPermissionSet must be non-null, because its
	 * getters are called directly.
	 */
	public AccessControlEntry(GranteeType eGranteeType, long lGranteeID, PermissionSet oPermissionSet)
	{
		m_eGranteeType = eGranteeType;
		m_lGranteeID = lGranteeID;
		
		m_bCanRead = oPermissionSet.getRead();
		m_bCanWrite = oPermissionSet.getWrite();
		m_bCanUse = oPermissionSet.getUse();
		m_bFullControl = oPermissionSet.getFullControl();
	}
	
	public AccessControlEntry(GranteeType eGranteeType, String strGranteeName, Permission... oPermissions)
	{
		this(eGranteeType, strGranteeName, new PermissionSet(oPermissions));
	}

	/**
	 * Name-based counterpart of the ID constructor; m_lGranteeID stays 0 here.
	 */
	public AccessControlEntry(GranteeType eGranteeType, String strGranteeName, PermissionSet oPermissionSet)
	{
		m_eGranteeType = eGranteeType;
		m_strGranteeName = strGranteeName;
		
		m_bCanRead = oPermissionSet.getRead();
		m_bCanWrite = oPermissionSet.getWrite();
		m_bCanUse = oPermissionSet.getUse();
		m_bFullControl = oPermissionSet.getFullControl();
	}

	public GranteeType getGranteeType()
	{
		return m_eGranteeType;
	}
	
	public void setGranteeType(GranteeType value)
	{
		m_eGranteeType = value;
	}
	
	public long getGranteeID()
	{
		return m_lGranteeID;
	}
	
	public void setGranteeID(long value)
	{
		m_lGranteeID = value;
	}

	public String getGranteeName()
	{
		return m_strGranteeName;
	}
	
	public void setGranteeName(String value)
	{
		m_strGranteeName = value;
	}

	public boolean getCanRead()
	{
		return m_bCanRead;
	}
	
	public void setCanRead(boolean value)
	{
		m_bCanRead = value;
	}
	
	public boolean getCanWrite()
	{
		return m_bCanWrite;
	}
	
	public void setCanWrite(boolean value)
	{
		m_bCanWrite = value;
	}

	public boolean getCanUse()
	{
		return m_bCanUse;
	}
	
	public void setCanUse(boolean value)
	{
		m_bCanUse = value;
	}

	public boolean getFullControl()
	{
		return m_bFullControl;
	}
	
	public void setFullControl(boolean value)
	{
		m_bFullControl = value;
	}
	
	/**
	 * Compares only the four permission flags, ignoring grantee type, ID and name. For example,
	 * user 5 with read only equals group 9 with read only.
	 */
	public boolean equals(Object oTarget)
	{
		if (oTarget == null || (oTarget instanceof AccessControlEntry) == false)
			return false;
		AccessControlEntry oTargetObj = (AccessControlEntry)oTarget;
		return m_bCanRead == oTargetObj.m_bCanRead &&
			   m_bCanUse == oTargetObj.m_bCanUse &&
			   m_bCanWrite == oTargetObj.m_bCanWrite &&
			   m_bFullControl == oTargetObj.m_bFullControl;
	}
	
	/**
	 * Prints the ID and never the name, so an entry built from a grantee name shows ID 0.
	 */
	public String toString()
	{
		return m_eGranteeType + " " + m_lGranteeID + ": read=" + m_bCanRead + ", write=" + m_bCanWrite + ", use=" + m_bCanUse + ", fullControl=" + m_bFullControl;
	}
}
