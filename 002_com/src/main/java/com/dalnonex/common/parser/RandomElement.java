package com.dalnonex.common.parser;

import com.dalnonex.common.misc.ObjectUtils;

/**
 * <p>
 * Represents a random value tag:
 * </p>
 * <p>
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
 *
 * </pre>
 * </p>
 */
public class RandomElement extends ParsedElement
{
	private ObjectUtils.RandomType randomType;
	private int length;
	
	/**
	 * The parser builds this only with one of the four recognised types and a length of at least
	 * 1.
	 */
	protected RandomElement(String tag, ObjectUtils.RandomType randomType, int length)
	{
		super(tag);
		this.randomType = randomType;
		this.length = length;
	}
	
	public ObjectUtils.RandomType getRandomType()
	{
		return randomType;
	}
	
	public int getLength()
	{
		return length;
	}
}
