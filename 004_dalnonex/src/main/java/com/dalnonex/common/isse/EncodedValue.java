package com.dalnonex.common.isse;

/**
 * Holds the result of applying encodings to a string. 
 */
public class EncodedValue
{
	/** The result of the encoding */
	protected String value = null;
	/** Indicates whether the value has been encoded already */
	protected boolean encoded = false;
}
