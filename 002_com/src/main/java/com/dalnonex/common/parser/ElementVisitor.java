package com.dalnonex.common.parser;

/**
 * <p>
 * Implementations are 'visited' as the parser encounters tags. Implementations may handle resolving custom tags,
 * substituting system or global properties, etc.
 * </p>
 * <p>
 * When handling tags, simply call {@link ParsedElement#setValue(String)} with the resolved value. If setValue is
 * <i>not</i> called, no replacement will be made for this tag.
 * </p>
 */
public interface ElementVisitor
{
	/**
	 * Resolves a (custom) property tag:
	 * 
	 * <pre>
	 * {%%<#,encoding=type,...#>:propName:defaultValue%%}
	 * {%%prop<#,encoding=type,...#>:propName:defaultValue%%}
	 * {%%custom-prop:propName:defaultValue%%}
	 * {%%custom-property:propName:defaultValue%%}
	 * </pre>
	 * 
	 * <p>
	 * The default value is always present, but may be empty.
	 * </p>
	 * 
	 * @param element
	 *            the parsed element
	 */
	public void visitProperty(PropertyElement element, Object userObject) throws Throwable;
	
	/**
	 * Resolves a system property tag:
	 * 
	 * <pre>
	 * {%%sys-prop<#,encoding=type,...#>:propName:defaultValue%%}
	 * {%%sys-property:propName:defaultValue%%}
	 * {%%system-property:propName:defaultValue%%}
	 * </pre>
	 * 
	 * <p>
	 * The default value is always present, but may be empty.
	 * </p>
	 * 
	 * @param element
	 *            the parsed element
	 */
	public void visitSysProperty(SysPropertyElement element, Object userObject) throws Throwable;
	
	/**
	 * Handles a global property tag:
	 * 
	 * <pre>
	 * {%%global-prop<#,encoding=type,...#>:Global.property.name%%}
	 * {%%global-property:Global.property.name%%}
	 * {%%global-custom-prop:Global.property.name%%}
	 * {%%global-custom-property:Global.property.name%%}
	 * </pre>
	 * 
	 * @param element
	 *            parsed element
	 */
	public void visitGlobalProperty(GlobalPropertyElement element, Object userObject) throws Throwable;
	
	/**
	 * Handles an expression tag:
	 * 
	 * <pre>
	 * {%%expr<#,encoding=type,...#>:expressionText%%}
	 * {%%expression<#,encoding=type,...#>:expressionText%%}
	 * </pre>
	 * 
	 * 
	 * @param element
	 *            parsed element
	 */
	public void visitExpression(ExpressionElement element, Object userObject) throws Throwable;
	
	/**
	 * Handles a random value tag:
	 * 
	 * <pre>
	 * {%%random<#,encoding=type,...#>:Type,Length%%}
	 * {%%randomvalue<#,encoding=type,...#>:Type,Length%%}
	 * 
	 * Where Type is one of:
	 * 		Alphanumeric
	 * 		HexDigits
	 * 		DecimalDigits
	 * 		Alpha
	 * Length is an integer
	 * </pre>
	 * 
	 * @param element
	 *            parsed element
	 */
	public void visitRandom(RandomElement element, Object userObject) throws Throwable;
}
