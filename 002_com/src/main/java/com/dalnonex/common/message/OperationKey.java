/*
 * Identifies a message by operation, binding and service name, for use as a map key and for
 * sorting. equals and hashCode both depend on all three strings, and compare orders keys by those
 * same fields in turn.
 */
package com.dalnonex.common.message;

import java.util.Comparator;

/**
* Comparator ordering operation keys by operation, binding, and service. 
**/
public class OperationKey implements Comparator<OperationKey>
{
	private String operation;
	private String binding;
	private String service;
	
	public OperationKey(String operation, String binding, String service)
	{
		clear();
		
		this.operation = operation;
		this.binding = binding;
		this.service = service;
	}
	
	public OperationKey()
	{
		clear();
	}
	
	void clear()
	{
		operation = null;
		binding = null;
		service = null;
	}
	
	public String getOperation()
	{
		return operation;
	}
	
	public void setOperation(String operation)
	{
		this.operation = operation;
	}
	
	public String getBinding()
	{
		return binding;
	}
	
	public void setBinding(String binding)
	{
		this.binding = binding;
	}
	
	public String getService()
	{
		return service;
	}
	
	public void setService(String service)
	{
		this.service = service;
	}
	
	/**
	 * Hash of the string form, which combines operation, binding and service.
	 */
	public int hashCode()
	{
		return toString().hashCode();
	}
	
	/**
	 * Null fields print as null; hashCode relies on this text, so equal keys produce equal strings
	 * and therefore equal hashes.
	 */
	public String toString()
	{
		return "Operation: " + operation + " Binding: " + binding + " Service: " + service;
	}
	
	public int compare(OperationKey a, OperationKey b)
	{
		int result = 0;
		
		// Equal keys give 0 straight away; otherwise the fields are compared lexically in order.
		// For example, operation a with binding x against operation a with binding y ties on
		// operation and is negative on binding.
		if(!a.equals(b))
		{
			result = a.getOperation().compareTo(b.getOperation());
		
			if(result == 0)
				result = a.getBinding().compareTo(b.getBinding());
			
			if(result == 0)
				result = a.getService().compareTo(b.getService());
		}
		
		return  result;
	}
	
	public boolean equals
	(
		Object obj
	)
	{
		boolean isEqual = false;
		OperationKey other = null;
		
		if(obj.getClass().equals(this.getClass()))
		{
			other = (OperationKey) obj;
			
			if(other.getOperation().equals(operation) &&
					other.getBinding().equals(binding) &&
					other.getService().equals(service))
				isEqual = true;
		}

		return isEqual;
	}
}
