package com.dalnonex.common.isse;

import com.dalnonex.common.misc.ObjectUtils.RandomType;

/**
 * Summary information for random value placeholder parsed from an ISSE string.
 */
public class RandomPlaceholder extends Placeholder
{
	/**
	 * Full constructor.
	 * 
	 * @param source	The string with the placeholder.
	 * @param characterSet	The character set.
	 * @param length		The length.
	 */
	protected RandomPlaceholder(String source, RandomType characterSet, int length)
	{
		super(source);
		// The parser only passes one of its four supported character sets and a length of at least
		// 1.
		m_characterSet = characterSet;
		m_length = length;
	}
	
	/**
	 * Returns the character set used for the random value.
	 */
	public RandomType getCharacterSet()
	{
		return m_characterSet;
	}
	
	/**
	 * Returns the length of the random value.
	 */
	public int getLength()
	{
		return m_length;
	}
	
	/** The character set used for the random value */
	private RandomType m_characterSet;
	
	/** The length the random value must be */
	private int m_length;
}
