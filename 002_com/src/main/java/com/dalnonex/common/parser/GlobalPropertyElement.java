package com.dalnonex.common.parser;

/**
 * <p>
 * Represents a global property tag:
 * </p>
 * <p>
 * <pre>
 * {%%global-prop:Global.property.name%%}
 * {%%global-property:Global.property.name%%}
 * {%%global-custom-prop:Global.property.name%%}
 * {%%global-custom-property:Global.property.name%%}
 * </pre>
 * </p>
 * <p>
 * The property name is all text after the first colon.
 * </p>
 * 
 */
public class GlobalPropertyElement extends ParsedElement
{
	private String propertyName;
	
	/**
	 * The name is all text after the first colon, untrimmed and possibly empty, e.g.
	 * "{%%global-prop:a:b%%}" gives "a:b".
	 */
	protected GlobalPropertyElement(String tag, String propertyName)
	{
		super(tag);
		this.propertyName = propertyName;
	}
	
	public String getPropertyName()
	{
		return propertyName;
	}
}
