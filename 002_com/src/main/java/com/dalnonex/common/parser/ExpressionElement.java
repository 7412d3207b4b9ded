package com.dalnonex.common.parser;

/**
 * <p>
 * Represents an executable expression tag:
 * </p>
 * <p>
 * <pre>
 * {%%expr:expressionText%%}
 * {%%expression:expressionText%%}
 * </pre>
 * </p>
 */
public class ExpressionElement extends ParsedElement
{
	private String expression;
	
	/**
	 * The expression is all text after the first colon, untrimmed, and never blank.
	 */
	public ExpressionElement(String tag, String expression)
	{
		super(tag);
		this.expression = expression;
	}
	
	public String getExpression()
	{
		return expression;
	}
}
