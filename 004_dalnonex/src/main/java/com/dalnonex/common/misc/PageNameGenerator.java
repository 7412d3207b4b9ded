package com.dalnonex.common.misc;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;
import java.util.regex.Pattern;

public class PageNameGenerator
{
	// internal variables
	private static final Pattern slashPattern = Pattern.compile("/");
	private static final int MAX_NAME_LENGTH = 245;

	/**
	 * Chooses a unique file name from a given URL.
	 *
	 * @param filenames The lower-cased file names used so far; the chosen name is added to it
	 * @param url The URL or plain name to derive the file name from
	 * @return The chosen file name
	 */
	public static String uniqueFileName(Set<String> filenames, String url)
	{
		String path = "";
		String host = "";

		int indexOfSemicolon = url.indexOf(";");
		// Everything from the first ';' on is dropped.
		if (indexOfSemicolon > -1)
			{ // remove URL params, if any
				url = url.substring(0, indexOfSemicolon);
			}

		try
			{
				URL parsedURl = new URL(url);
				path = parsedURl.getPath();
				host = parsedURl.getHost();
			}
		catch (MalformedURLException e)
			{
				path = url; // not a URL; use the whole string as the path
			}

		String[] urlFragments = slashPattern.split(path);

		String fileNameBase;

		if (urlFragments.length == 0 || urlFragments[urlFragments.length - 1].isEmpty())
			fileNameBase = host;
		else
			fileNameBase = urlFragments[urlFragments.length - 1];

		// Keeps the last 245 characters.
		if (fileNameBase.length() > MAX_NAME_LENGTH)
			fileNameBase = fileNameBase.substring(fileNameBase.length() - MAX_NAME_LENGTH);

		// Brackets and slashes become spaces. Names are compared lower-cased, so "A.html" after
		// "a.html" becomes "A.html (1)".
		String finalName = fileNameBase.replace('[', ' ').replace(']', ' ').replace('/', ' ');

		// Keep numbering the name until it is not in the set yet.
		if (!filenames.add(finalName.toLowerCase()))
			{
				do
					{
						finalName = nextDuplicateName(finalName);
					}
				while (!filenames.add(finalName.toLowerCase()));
			}

		return finalName;
	}

	/**
	 * If the name ends with a number in parentheses, increments that number; otherwise appends
	 * " (1)" to the name.
	 *
	 * @param name The name to number
	 * @return The next numbered name
	 */
	private static String nextDuplicateName(String name)
	{
		String address = null;

		// Examples: "x (2)" becomes "x (3)", "x" becomes "x (1)", and "x (y)" becomes "x (y) (1)".
		if (name.endsWith(")") && name.contains("("))
			{
				String stringValue = name.substring(name.lastIndexOf("(") + 1, name.lastIndexOf(")"));
				String namePart = name.substring(0, name.lastIndexOf("(")).trim();

				boolean nameIsNumber = true;
				int value = 0;
				try
					{
						value = Integer.parseInt(stringValue);
					}
				catch (Exception e)
					{
						nameIsNumber = false;
					}

				if (nameIsNumber)
					{
						value++;
						address = namePart + " (" + value + ")";
					}
				else
					{
						address = name + " (1)";
					}
			}
		else
			{
				address = name + " (1)";
			}

		return address;
	}

}
