package com.dalnonex.common.isse;

/**
 * Summary information for system property placeholders parsed from an ISSE string.
 */
public class SystemPropertyPlaceholder extends Placeholder
{
	/**
	 * Full constructor.
	 * 
	 * @param source	The string with the placeholder.
	 * @param propertyName	The property name.
	 * @param defaultValue	The default value.
	 */
	protected SystemPropertyPlaceholder(String source, String propertyName, String defaultValue)
	{
		super(source);
		// The parser passes the name and default already trimmed; the default is empty for
		// "sys-prop:name:".
		m_propertyName = propertyName;
		m_defaultValue = defaultValue;
	}
	
	/**
	 * Returns the property name.
	 */
	public String getPropertyName()
	{
		return m_propertyName;
	}
	
	/**
	 * Return the default value.
	 */
	public String getDefaultValue()
	{
		return m_defaultValue;
	}
	
	/** The property name */
	private String m_propertyName;
	/** The default value*/
	private String m_defaultValue;
}
