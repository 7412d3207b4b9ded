package com.dalnonex.common.parser;

/**
 * <p>
 * Base class for parsed elements. It tracks
 * </p>
 * <p>
 * <ul>
 * <li>Whether the value was resolved, and</li>
 * <li>The resolved value</li>
 * </ul>
 * </p>
 * 
 */
public abstract class ParsedElement
{
	/**
	 * The full tag text, including the opening and closing literals.
	 */
	private String tag;
	
	protected ParsedElement(String tag)
	{
		this.tag = tag;
	}
	
	public String getTag()
	{
		return tag;
	}
	
	/**
	 * Indicates the element was resolved
	 * 
	 * @return
	 */
	public boolean isResolved()
	{
		return resolved;
	}
	
	/**
	 * Sets the resolved value and marks this element as resolved
	 * 
	 * @param value
	 *            resolved value
	 */
	public void setValue(String value)
	{
		// A null value still marks the element resolved; the parser then substitutes an empty
		// string instead of keeping the tag.
		this.value = value;
		this.resolved = true;
	}
	
	/**
	 * Returns the resolved value, if set via {@link #setValue(String)}.
	 * 
	 * @return
	 */
	public String getValue()
	{
		return value;
	}
	
	/**
	 * Clear any resolution and resolved value
	 */
	public void clear()
	{
		// Returns the element to the unresolved state, in which the parser leaves the tag text in
		// place.
		this.value = null;
		this.resolved = false;
	}
	
	// ==============================================================================
	// Fields
	// ==============================================================================
	
	private boolean resolved = false;
	private String value = null;
}
