/*
 * Holds the tag delimiters and the single-character split patterns IsseParser uses to split tag
 * contents into type, encodings, name and default value.
 */
package com.dalnonex.common.parser;

import java.util.regex.Pattern;

/**
 * Centralizes a few parser literals and regex patterns.
 */
public class ParserConstants
{
	public static final String OPEN_TAG = "{%%";
	public static final String CLOSE_TAG = "%%}";
	public static final String COLON = ":";
	/**
	 * None of these characters is a regex metacharacter, so each compiles to an exact literal
	 * match.
	 */
	public static final Pattern COLON_PATTERN = Pattern.compile(COLON);
	public static final String COMMA = ",";
	public static final Pattern COMMA_PATTERN = Pattern.compile(COMMA);
	public static final String EQUALS = "=";
	public static final Pattern EQUALS_PATTERN = Pattern.compile(EQUALS);
}
