package com.dalnonex.common.wcf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An object used to manage a WCF binary XML dictionary.
 */
public class StringDictionary
{
	/**
	 * Both collections hold the same entries, and an entry's code equals its position in
	 * entriesByIndex.
	 */
	private Map<String,CodedName> entriesByValue;
	private List<CodedName> entriesByIndex;

	/**
	 * Creates a new empty dictionary.
	 */
	public StringDictionary()
	{
		this.entriesByValue = new HashMap<String,CodedName>();
		this.entriesByIndex = new ArrayList<CodedName>();
	}
	
	/**
	 * Gets a coded name from the dictionary if it exists, or adds it if it doesn't.
	 * @param name Dictionary key value name to get or add.
	 * @return Coded name for the given value.
	 */
	public CodedName getOrAdd(String name)
	{
		CodedName codedName;
		
		if (this.entriesByValue.containsKey(name))
		{
			return this.entriesByValue.get(name);
		}
		else
		{
			// Codes are assigned 0, 1, 2 and so on in insertion order. A repeated name returns its
			// existing entry and adds nothing.
			codedName = new CodedName(this.entriesByValue.size(), name);
			this.entriesByValue.put(name, codedName);
			this.entriesByIndex.add(codedName);
			return codedName;
		}
	}
	
	/**
	 * Gets a coded name from its dictionary id code.
	 * @param index Index of the coded name to return.
	 * @return Coded name with the given code.
	 */
	public CodedName getByIndex(int index)
	{
		// Indexes out of range return null rather than throwing.
		if ((index < 0) || (index >= this.entriesByIndex.size()))
			return null;
		else
			return this.entriesByIndex.get(index);
	}
	
	/**
	 * Gets a coded name from its actual string value, if it exists.
	 * @param name Name of the dictionary entry to find.
	 * @return Coded name for the given dictionary value, or <code>null</code> if it doesn't exist.
	 */
	public CodedName find(String name)
	{
		return this.entriesByValue.get(name);
	}
}
