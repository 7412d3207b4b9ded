package com.dalnonex.common.parser;

/**
 * Holds the parse result and a flag to indicate whether its base64.
 * 
 */
public class ParseResult
{
	/** Final parse result */
	protected String value = null;
	
	/** True if the text was base64 encoded, false otherwise */
	protected boolean base64 = false;
}
