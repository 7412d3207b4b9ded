/*
 * Records a type and namespace that apply at a path; equality compares type and namespace only, so
 * two entries at different paths can be equal.
 */
package com.dalnonex.common.message;

import com.dalnonex.common.misc.ObjectUtils;

public class Extension
{
	private String type;
	private String namespace;
	private String path;
	
	public Extension(String type, String namespace, String path)
	{
		clear();
		
		this.type = type;
		this.namespace = namespace;
		this.path = path;
	}
	
	public Extension()
	{
		clear();
	}
	
	/**
	 * Clears type and namespace but not path; the three-argument constructor sets all three
	 * afterwards.
	 */
	void clear()
	{
		type = null;
		namespace = null;
	}
	
	public String getType()
	{
		return type;
	}
	
	public void setType(String type)
	{
		this.type = type;
	}
	
	public String getNamespace()
	{
		return namespace;
	}
	
	public void setNamespace(String nameSpace)
	{
		this.namespace = nameSpace;
	}
	
	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}
	
	public boolean equals(Object obj)
	{
		boolean isEqual = false;
		Extension other = null;
		
		// The classes must match exactly, so an instance of a subclass is never equal to an
		// Extension.
		if(obj.getClass().equals(this.getClass()))
		{
			other = (Extension) obj;
			
			if(ObjectUtils.areEqual(other.getType(), type) &&
					ObjectUtils.areEqual(other.getNamespace(), namespace))
						isEqual = true;
		}
	
		return isEqual;
	}
}
