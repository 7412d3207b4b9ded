package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Localized string for the Add mPulse Utility.
 *
 * @see     java.util.ListResourceBundle
 */
public class MPulse extends ListResourceBundle {
	
	// Line Separator:
	private static final String lineSeparator = System.getProperty("line.separator");
	
	// Map of all the localized strings:
	private static final Object[][] messages = {

		{
			"AddMPulse.Help",
			"Usage:" + lineSeparator +
			"  java -jar AddMPulse.jar -project PATH [OPTIONS]" + lineSeparator +
			lineSeparator +
			"  Required parameters:" + lineSeparator +
			"  -project <projectpath>  : path of the Xcode project directory (e.g. ~/Documents/MyApp/MyApp.xcodeproj)" + lineSeparator +
			"  -target <name>          : the name of the Xcode target to modify" + lineSeparator +
			"  -url <url>              : the " + "CloudTest" + " URL (e.g. http://service.example/concerto)" + lineSeparator +
			"  -apikey <apikey>    : the api key of the mPulse domain" + lineSeparator +
			"  -domain <domain>    : the name of the mPulse domain" + lineSeparator +
			lineSeparator +
			"  Example:" + lineSeparator +
			"  java -jar AddMPulse.jar -project ~/Documents/MyApp/MyApp.xcodeproj -target MyApp -url http://service.example/concerto -apikey AAAAA-BBBBB-CCCCC-DDDDD-EEEEE -domain myApp.ios" + lineSeparator
		},
		
	};
	

	/**
	 * Overrides the default implementation of {@code getContents}.
	 * Returns an array of arrays of localized strings,
	 * where each sub-array consists of a string name of a message,
	 * localized by this class, and then the string to be returned
	 * for that string.  See the class documentation for {@link ListResourceBundle}
	 * for the list of locale-dependent and locale-independent keys, with
	 * their default values.
	 *
	 * @return a two-dimensional array of Object objects where each element
	 * of the outer array is an array with two inner elements.  The first
	 * inner element is the string name (a string), and the second inner
	 * element is the associated message to use with that string (any Object).
	 */
	@Override
	protected Object[][] getContents() {
		// ListResourceBundle reads this array once per bundle instance, when it builds its lookup
		// table on first use. Each row must be a {key, value} pair. A null key or value makes that
		// build throw NullPointerException, and a repeated key silently replaces the earlier row.
		return messages;
	}
	
}
