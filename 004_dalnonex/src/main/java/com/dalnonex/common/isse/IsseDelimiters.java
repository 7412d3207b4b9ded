package com.dalnonex.common.isse;

import java.util.regex.Pattern;

/**
 * Common delimiters used for ISSE parsing.
 */
public class IsseDelimiters
{
	/** The start delimiter for ISSE delimited fields */
	public static final String START_DELIMITER = "{%%";
	/** The end delimiter for ISSE delimited fields */
	public static final String END_DELIMITER = "%%}";
	
	/** The colon character */
	public static final String COLON = ":";
	/** The colon pattern used for splitting */
	public static final Pattern COLON_PATTERN = Pattern.compile(COLON);
	/** The comma character */
	public static final String COMMA = ",";
	/** The comma pattern used for splitting */
	public static final Pattern COMMA_PATTERN = Pattern.compile(COMMA);
	/** The equals character */
	public static final String EQUALS = "=";
	/** The equals pattern used for splitting */
	public static final Pattern EQUALS_PATTERN = Pattern.compile(EQUALS);
}
