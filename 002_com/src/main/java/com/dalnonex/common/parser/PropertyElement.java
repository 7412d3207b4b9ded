package com.dalnonex.common.parser;

/**
 * <p>
 * Represents a custom property tag:
 * </p>
 * <p>
 * <pre>
 * {%%<#,encoding=type,...#>:propName:defaultValue%%}
 * {%%prop<#,encoding=type,...#>:propName:defaultValue%%}
 * {%%custom-prop:propName:defaultValue%%}
 * {%%custom-property:propName:defaultValue%%}
 * </pre>
 * </p>
 * 
 */
public class PropertyElement extends ParsedElement
{
	private String propertyName;
	private String defaultValue;
	
	/**
	 * The parser passes name and default trimmed; the default is never null but may be empty, e.g.
	 * "{%%prop:a:%%}" gives "".
	 */
	protected PropertyElement(String tag, String propertyName, String defaultValue)
	{
		super(tag);
		this.propertyName = propertyName;
		this.defaultValue = defaultValue;
	}
	
	/**
	 * Property name
	 * 
	 * @return
	 */
	public String getPropertyName()
	{
		return propertyName;
	}
	
	/**
	 * Default property value, if any
	 * 
	 * @return
	 */
	public String getDefaultValue()
	{
		return defaultValue;
	}
}
