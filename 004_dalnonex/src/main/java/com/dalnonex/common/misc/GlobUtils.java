package com.dalnonex.common.misc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Contains utility methods to deal with pattern matching via globs. */
public class GlobUtils
{
	/** Translates a glob (which may contain *, **, and ?) to a regexp string. */
	public static String globToRegex(String glob)
	{
		// Escaping must come first, or the '.' of each inserted ".*" would be escaped as well.
		// Runs of '*' become a single ".*", so "**" acts like "*". Example: "a*.txt" becomes
		// "a.*\.txt".
		return glob.replaceAll("([\\]\\[\\\\{\\}$\\(\\)\\|\\^\\+.])", "\\\\$1")
							 .replaceAll("\\*+", ".*")
							 .replaceAll("\\?", ".");
	}

	/** Returns true if the text matches the specified glob expression. */
	public static boolean matchesGlob(String text, String glob)
	{
		// DOTALL lets '*' and '?' match line breaks; matches() requires the whole text to match.
		Pattern pattern = Pattern.compile(globToRegex(glob), Pattern.DOTALL);
		Matcher matcher = pattern.matcher(text.subSequence(0, text.length()));
		return matcher.matches();
	}
}
