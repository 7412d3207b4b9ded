package com.dalnonex.common.isse;

/**
 * Summary information for global property placeholders parsed from an ISSE string.
 */
public class GlobalPropertyPlaceholder extends Placeholder
{
	/**
	 * Full constructor.
	 * 
	 * @param source	The string with the placeholder.
	 * @param propertyName	The property name.
	 */
	protected GlobalPropertyPlaceholder(String source, String propertyName)
	{
		super(source);
		// Untrimmed text after the first colon; it may contain colons and may be empty.
		m_propertyName = propertyName;
	}
	
	/**
	 * Returns the property name.
	 */
	public String getPropertyName()
	{
		return m_propertyName;
	}
	
	/** The property name */
	private String m_propertyName;
}
