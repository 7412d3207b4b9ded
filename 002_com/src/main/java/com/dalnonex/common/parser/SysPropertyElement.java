package com.dalnonex.common.parser;

/**
 * <p>
 * Represents a system property tag:
 * </p>
 * <p>
 * <pre>
 * {%%sys-prop<#,encoding=type,...#>:propName:defaultValue%%}
 * {%%sys-property:propName:defaultValue%%}
 * {%%system-property:propName:defaultValue%%}
 * </pre>
 * </p>
 * 
 */
public class SysPropertyElement extends ParsedElement
{
	private String defaultValue;
	private String propertyName;
	
	/**
	 * The parser passes name and default trimmed; the default is never null but may be empty, e.g.
	 * "{%%sys-prop:a:%%}" gives "".
	 */
	protected SysPropertyElement(String tag, String propertyName, String defaultValue)
	{
		super(tag);
		this.propertyName = propertyName;
		this.defaultValue = defaultValue;
	}
	
	/**
	 * Gets the property name
	 * 
	 * @return
	 */
	public String getPropertyName()
	{
		return propertyName;
	}
	
	/**
	 * Gets the default property value, if any
	 * 
	 * @return
	 */
	public String getDefaultValue()
	{
		return defaultValue;
	}
}
