/*
 * Parser-specific exception that passes a message key and its arguments to the CommonException
 * base. The key constants name the failures IsseParser raises: malformed tags, unknown tag types,
 * bad encoding parameters and invalid random types or lengths.
 */
package com.dalnonex.common.parser;

import com.dalnonex.common.exceptions.CommonException;

/**
 * Application-defined exception for ISSEParser
 * 
 */
public class IsseParseException extends CommonException
{
	/**
	 * IsseParser passes the tag text as the first value, and for parameter errors also the
	 * offending name or value.
	 */
	public static final String FORMAT_ERROR = "Common.ISSEParser.Format";
	public static final String TYPE_ERROR = "Common.ISSEParser.Type";
	public static final String PARAM_NULL = "Common.ISSEParser.Param.Null";
	public static final String PARAM_VALUE_MISSING = "Common.ISSEParser.Param.ValueMissing";
	public static final String ENCODING_INVALID = "Common.ISSEParser.Param.EncodingInvalid";
	public static final String PARAM_UNKNOWN = "Common.ISSEParser.Param.Unknown";
	public static final String RANDOM_TYPE_ERROR = "Common.ISSEParser.Random.Type";
	public static final String RANDOM_LENGTH_ERROR = "Common.ISSEParser.Random.Length";
	
	/** Serial UID */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Key-based constructor
	 * 
	 * @param key
	 * @param values
	 */
	public IsseParseException(String key, Object... values)
	{
		super(key, values);
	}
	
	/**
	 * Keeps the underlying cause, as when a random length fails to parse as an integer.
	 */
	public IsseParseException(String key, Throwable t, Object... values)
	{
		super(key, t, values);
	}
}
