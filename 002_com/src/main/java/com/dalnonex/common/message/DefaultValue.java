/*
 * Holds one default setting for a path: whether the item is present, whether it is nil, whether it
 * is required, and its text value. Field2 keeps these keyed by path, and equals and hashCode
 * compare two settings on present, nil and value.
 */
package com.dalnonex.common.message;

import com.dalnonex.common.misc.ObjectUtils;

public class DefaultValue
{
	private boolean present;
	private boolean nil;
	private boolean required;
	private String value;
	private String path;
	
	public DefaultValue(boolean present, boolean nil, boolean required, String value, String path)
	{
		clear();
		
		this.present = present;
		this.nil = nil;
		this.value = value;
		this.path = path;
		this.required = required;
	}
	
	public DefaultValue()
	{
		clear();
	}
	
	/**
	 * Resets to present, not nil, not required and no value; path is left as it was, so an
	 * instance built with the no-argument constructor has a null path.
	 */
	void clear()
	{
		present = true;
		nil = false;
		required = false;
		this.value = null;
	}
	
	public boolean isPresent()
	{
		return present;
	}
	
	public void setPresent(boolean present)
	{
		this.present = present;
	}
	
	public boolean isNil()
	{
		return nil;
	}
	
	public void setNil(boolean nil)
	{
		this.nil = nil;
	}
	
	public boolean isRequired()
	{
		return required;
	}
	
	public void setRequired(boolean required)
	{
		this.required = required;
	}
	
	public String getValue()
	{
		return value;
	}
	
	public void setValue(String value)
	{
		this.value = value;
	}
	
	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}
	
	/**
	 * Compares present, nil and value only; required and path are not part of equality. The
	 * classes must match exactly.
	 */
	public boolean equals(Object obj)
	{
		boolean isEqual = false;
		DefaultValue other = null;
		
		if(obj != null && obj.getClass().equals(this.getClass()))
		{
			other = (DefaultValue) obj;
			
			if(other.isPresent() == present &&
					other.isNil() == nil &&
					ObjectUtils.areEqual(other.getValue(), value))
						isEqual = true;
		}
	
		return isEqual;
	}	

	/**
	 * Uses the same three fields as equals, so equal instances hash alike. Example: a null value,
	 * present and not nil gives 0 + 2 + 0 = 2.
	 */
	public int hashCode()
	{
		return ((value == null) ? 0 : value.hashCode() * 4) + (present ? 2 : 0) + (nil ? 1 : 0);
	}
}
