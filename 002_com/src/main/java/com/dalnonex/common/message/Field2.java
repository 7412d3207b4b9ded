/*
 * Collects per-path settings for one field of a message: default values, extensions, headers and
 * attributes, plus the field's own path and cardinality. Each kind is kept twice, in a map keyed
 * by path for lookup and in a vector in insertion order, and the add and remove methods update
 * both together. The getters hand out the internal collections themselves, so changes made through
 * them are not mirrored in the partner collection.
 */
package com.dalnonex.common.message;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class Field2
{
	private Map<String, DefaultValue> defaultValues;
	private Map<String, Extension> extensions;
	private Map<String, NameTriple> headers;
	private Map<String, ChoiceSelection> attributes;
	private Vector<DefaultValue> defaultValueList;
	private Vector<Extension> extensionList;
	private Vector<NameTriple> headerList;
	private Vector<ChoiceSelection> attributeList;
	private int cardinality;
	private String path;
	
	public Field2(String path, int cardinality)
	{
		reset();
		
		this.cardinality = cardinality;
		this.path = path;
	}
	
	public Field2()
	{
		reset();
	}
	
	/**
	 * Creates fresh empty collections and sets cardinality 1 and an empty path; the two-argument
	 * constructor then overwrites cardinality and path.
	 */
	private void reset()
	{
		defaultValues = new HashMap();
		extensions = new HashMap();
		headers = new HashMap();
		defaultValueList = new Vector();
		extensionList = new Vector();
		headerList = new Vector();
		attributeList = new Vector();
		attributes = new HashMap();
		
		cardinality = 1;
		path = "";
	}
	
	/**
	 * Adding under an existing path replaces the map entry and its old value in the vector.
	 */
	public void addDefaultValue(String path, boolean present, boolean nil, boolean required, String value)
	{
		DefaultValue dv = new DefaultValue(present, nil, required, value, path);
		
		// put returns the entry previously stored under this path, or null; that old object is
		// dropped from the vector before the new one is appended. Example: adding path a twice
		// leaves one entry in each collection, and the newer entry moves to the end of the vector.
		// With null nothing in the vector matches, since it holds only objects built here.
		removeSame(defaultValueList, defaultValues.put(path, dv));
		defaultValueList.add(dv);
	}
	
	public DefaultValue getDefaultValue(String path)
	{
		return defaultValues.get(path);
	}
	
	public void removeDefaultValue(String path)
	{
		DefaultValue dValue = getDefaultValue(path);
		
		if(dValue != null)
		{
			defaultValues.remove(path);
			// The entry is matched by identity, because DefaultValue equality ignores path and
			// another path may hold an entry with the same present, nil and value.
			removeSame(defaultValueList, dValue);
		}
	}
	
	public void addExtension(String path, String type, String namespace)
	{
		Extension ext = new Extension(type, namespace, path);
		
		removeSame(extensionList, extensions.put(path, ext));
		extensionList.add(ext);
	}
	
	public Extension getExtension(String path)
	{
		return extensions.get(path);
	}
	
	public void removeExtension(String path)
	{
		Extension ext = getExtension(path);
		
		if(ext != null)
		{
			extensions.remove(path);
			// Extension equality ignores path, so the entry is matched by identity.
			removeSame(extensionList, ext);
		}
	}
	
	/**
	 * Removes only the first element that is the very same object as item, comparing references
	 * rather than calling equals; if none matches, the vector is unchanged.
	 */
	private static void removeSame(Vector<?> list, Object item)
	{
		for(int i = 0; i < list.size(); i++)
		{
			if(list.get(i) == item)
			{
				list.remove(i);
				return;
			}
		}
	}
	
	public void addHeader(String path, String namespace, String name)
	{
		// NameTriple takes the name first and the path last, the reverse of this method's
		// parameter order.
		NameTriple nt = new NameTriple(name, namespace, path);
		
		removeSame(headerList, headers.put(path, nt));
		headerList.add(nt);
	}
	
	public NameTriple getHeader(String path)
	{
		return headers.get(path);
	}
	
	public void removeHeader(String path)
	{
		NameTriple nt = getHeader(path);
		
		if(nt != null)
		{
			headers.remove(path);
			headerList.remove(nt);
		}
	}
	
	public void addAttribute(String path, String name, int cardinality)
	{
		ChoiceSelection attr = new ChoiceSelection(name, path, cardinality);
		
		attributes.put(path, attr);
		attributeList.add(attr);
	}
	
	public ChoiceSelection getAttribute(String path)
	{
		return attributes.get(path);
	}
	
	public void removeAttribute(String path)
	{
		ChoiceSelection attr = getAttribute(path);
		
		if(attr != null)
		{
			attributes.remove(path);
			attributeList.remove(attr);
		}
	}
	
	public Vector<ChoiceSelection> getAttributeList()
	{
		return attributeList;
	}
	
	public int getCardinality()
	{
		return cardinality;
	}
	
	public void setCardinality(int cardinality)
	{
		this.cardinality = cardinality;
	}
	
	public Map<String, DefaultValue> getDefaultValues()
	{
		return defaultValues;
	}
	
	public Map<String, Extension> getExtensions()
	{
		return extensions;
	}
	
	public Vector<DefaultValue> getDefaultValueList()
	{
		return defaultValueList;
	}
	
	public Vector<Extension> getExtensionList()
	{
		return extensionList;
	}
 
	public Vector<NameTriple> getHeaderList()	
	{
		return headerList;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}
	
}
