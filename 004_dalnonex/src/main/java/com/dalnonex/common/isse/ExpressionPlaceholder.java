package com.dalnonex.common.isse;

/**
 * Summary information for an expression placeholder parsed from an ISSE string.
 */
public class ExpressionPlaceholder extends Placeholder
{
	/**
	 * Full constructor.
	 * @param source	The string with the placeholder.
	 * @param expression	The expression.
	 */
	public ExpressionPlaceholder(String source, String expression)
	{
		super(source);
		// Holds everything after the first colon, untrimmed and including any further colons.
		m_expression = expression;
	}
	
	/**
	 * Gets the expression.
	 */
	public String getExpression()
	{
		return m_expression;
	}
	
	/** The expression associated with the placeholder */
	private String m_expression;
}
