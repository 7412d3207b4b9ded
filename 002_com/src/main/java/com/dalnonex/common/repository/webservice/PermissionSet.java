/*
 * Holds three independent boolean permissions, read, write and use, each mapped as an XML
 * attribute. It also provides a copy through clone and a readable list through toString. All three
 * default to false, which toString renders as "None".
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlAttribute;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This class represents a set of permission to access repository objects.
 *
 */
@XmlType(namespace = "http://www.dalnonex.com/services/repository", extensibleAttributes = false, extensibleElements = false)
public class PermissionSet implements Serializable, Cloneable
{
	//==========================================================
	//  Constants
	//==========================================================

	/** A version UID that can be used to verify schema compatibility between versions. Update this value ONLY when the schema changes. */
	private static final long serialVersionUID = 1L;
	//==========================================================
	//  Private member variables
	//==========================================================

	private boolean read;
	private boolean write;
	private boolean use;
	//==========================================================
	//  Constructor(s) Methods
	//==========================================================


	public PermissionSet()
	{
	}


	public PermissionSet(boolean read, boolean write, boolean use)
	{
		this.read = read;
		this.write = write;
		this.use = use;
	}
	//==========================================================
	//  Public Accessor Methods
	//==========================================================


	@XmlAttribute
	public boolean getRead()
	{
		return read;
	}
	public void setRead(boolean fPermission)
	{
		this.read = fPermission;
	}


	@XmlAttribute
	public boolean getWrite()
	{
		return write;
	}
	public void setWrite(boolean fPermission)
	{
		this.write = fPermission;
	}


	@XmlAttribute
	public boolean getUse()
	{
		return use;
	}
	public void setUse(boolean fPermission)
	{
		this.use = fPermission;
	}
	//==========================================================
	//  Public Methods
	//==========================================================


	@Override
	public PermissionSet clone()
	{
		try
		{
			// super.clone copies the three booleans, which is a complete copy because there are no
			// reference fields. Since the class implements Cloneable, the catch branch cannot be
			// reached in practice and only rethrows the exception unchecked.
			return (PermissionSet)super.clone();
		}
		catch (CloneNotSupportedException ex)
		{
			throw new RuntimeException(ex);
		}
	}


	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();


		// The all-false case returns before the builder is used, so the result is never an empty
		// string.
		if (!read && !write && !use)
			return "None";


		if (read)
			sb.append("Read");


		if (write)
		{
			// A separator goes in only when something already precedes it: write and use alone
			// give "Write, Use", and all three give "Read, Write, Use".
			if (sb.length() > 0)
				sb.append(", ");


			sb.append("Write");
		}


		if (use)
		{
			if (sb.length() > 0)
				sb.append(", ");


			sb.append("Use");
		}


		return sb.toString();
	}

} // PermissionSet
