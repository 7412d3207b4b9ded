package com.dalnonex.common.isse;

import com.dalnonex.common.exceptions.CommonException;

/**
 * Simple exception class for parsing classes.
 */
public class IsseException extends CommonException
{
	/* This is an invalid format for an ISSE placeholder */
	public static final String FORMAT_ERROR = "Common.ISSEParser.Format";
	/* This is an invalid type for an ISSE specifier */
	public static final String TYPE_ERROR = "Common.ISSEParser.Type";
	/* This ISSE parameter is null */
	public static final String PARAM_NULL_ERROR = "Common.ISSEParser.Param.Null";
	/* This ISSE parameter value is missing */
	public static final String PARAM_VALUE_MISSING_ERROR = "Common.ISSEParser.Param.ValueMissing";
	/* This is an invalid encoding for an ISSE placeholder */
	public static final String ENCODING_INVALID_ERROR = "Common.ISSEParser.Param.EncodingInvalid";
	/* This ISSE parameter is unknown */
	public static final String PARAM_UNKNOWN_ERROR = "Common.ISSEParser.Param.Unknown";
	/* This is an invalid type for a random ISSE specifier */
	public static final String RANDOM_TYPE_ERROR = "Common.ISSEParser.Random.Type";
	/* This is an invalid length for a random ISSE specifier */
	public static final String RANDOM_LENGTH_ERROR = "Common.ISSEParser.Random.Length";
	
	/**
	 * basic constructor
	 */
	public IsseException(String key, Object... args)
	{
		// The key is one of the constants above. The parser passes the full placeholder text as
		// the first argument, plus the parameter or encoding name for parameter and encoding
		// errors.
		super(key, args);
	}
	
	/**
	 * basic constructor
	 */
	public IsseException(String key, Throwable cause, Object... args)
	{
		// Keeps the underlying failure, such as an unparsable random length.
		super(key, cause, args);
	}
	
	/** serial version uid */
	private static final long serialVersionUID = 1L;
}
