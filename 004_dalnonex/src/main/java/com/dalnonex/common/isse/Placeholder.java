package com.dalnonex.common.isse;

/**
 * Summary information for a placeholder parsed from an ISSE string.
 */
public abstract class Placeholder
{
	/**
	 * Full constructor.
	 * 
	 * @param source	The string with the placeholder.
	 */
	protected Placeholder(String source)
	{
		m_source = source;
	}
	
	/**
	 * Returns the string with the placeholder.
	 */
	public String getSource()
	{
		return m_source;
	}
	
	/**
	 * Return true if resolved.
	 */
	public boolean isResolved()
	{
		return m_resolved;
	}
	
	/**
	 * Sets the placeholder's value and marks it as resolved.
	 */
	public void setValue(String value)
	{
		m_value = value;
		// A null value still counts as resolved; the parser substitutes an empty string for it.
		m_resolved = true;
	}

	/**
	 * Returns the placeholder's value.
	 */
	public String getValue()
	{
		return m_value;
	}
	
	/**
	 * Resets the placeholder to its default state.
	 */
	public void reset()
	{
		// Clears both fields so the same placeholder can be resolved again.
		m_value = null;
		m_resolved = false;
	}
	
	/** The is resolved indicator */
	private boolean m_resolved = false;
	
	/** The placeholder's value */
	private String m_value = null;
	
	/** The string with the placeholder */
	private String m_source;
}
