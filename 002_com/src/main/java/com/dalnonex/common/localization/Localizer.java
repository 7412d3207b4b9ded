package com.dalnonex.common.localization;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Handles the Localization of a single identifiable string.
 */

public final class Localizer
{
	// The bundles are initialized only when a request for one comes up;
	// they will be retained for future calls.
	private static Map<String, ResourceBundle> bundles = new HashMap<String, ResourceBundle> ();
	/**
	 * Guards the plain HashMap in both methods. The get, load and put sequence runs under this
	 * lock, so each module's bundle is loaded once.
	 */
	private static Object bundleLock = new Object ();
	/**
	 * The module names that a key-only lookup found no bundle for.
	 */
	private static Set<String> missingModules = new HashSet<String> ();

	private Localizer ( )
	{
		// Prevent instantiation
	}

	/**
	 * Store the prefix for the default string that we will return when we fail to resolve a message; also used by
	 * callers
	 */
	public static final String NO_MESSAGE_FOUND_PREFIX = "No localized message found for the key";

	/**
	 * Get the localized message associated with the string name in the resource file and return the corresponding
	 * string message.
	 * 
	 * @param strModule
	 *        String with the module name of the translation file
	 * @param strID
	 *        The name of the string.
	 * @param oArguments
	 *        Replacement parameters.
	 * @return The localized message associated with the string name, or a message indicating that the string could not
	 *         be found.
	 */
	public static String getLocalizedString (String strModule, String strID, Object... oArguments)
	{
		ResourceBundle bundle;
		String localizedString;

		// A module name never holds a dot, while a message id does: a key-first call whose first
		// argument is a String lands here, so its id and arguments are handed to the key lookup.
		if ((strModule != null) && (strModule.indexOf ('.') >= 0)) {
			Object[] arguments = new Object[(oArguments == null ? 0 : oArguments.length) + 1];
			arguments[0] = strID;
			if (oArguments != null) {
				System.arraycopy (oArguments, 0, arguments, 1, oArguments.length);
			}
			return getLocalizedString (strModule, arguments);
		}

		bundle = getBundle (strModule);

		try {
			localizedString = bundle.getString (strID);
		}
		catch (MissingResourceException e) {
			// A missing key returns text instead of throwing. For example, key "X.Y" gives: No
			// localized message found for the key "X.Y". A null key throws NullPointerException
			// instead.
			localizedString = NO_MESSAGE_FOUND_PREFIX + " \"" + strID + "\".";
		}

		assert localizedString != null;

		// Formatting is skipped for a null or empty argument array, so braces and quotes are
		// returned verbatim. With arguments, a malformed pattern throws IllegalArgumentException.
		if ((oArguments != null) && (oArguments.length > 0)) {
			// We will continue to throw unexpected exceptions
			// we'd like, for example, to detect incorrect number of arguments
			// in this we could not rely on the subtype of the exception
			// (IllegalArgumentException) since it is used also when localization
			// provides not parseable output.
			localizedString = MessageFormat.format (localizedString, oArguments);
		}
		return localizedString;
	}

	/**
	 * Check whether the resource file of the given module contains the given string name.
	 * 
	 * @param strModule
	 *        String with the module name of the translation file
	 * @param strID
	 *        The name of the string.
	 * @return True if the localization resource has the key param, otherwise return false
	 */
	public static boolean hasLocalizationID (String strModule, String strID)
	{
		ResourceBundle bundle;

		bundle = getBundle (strModule);

		// An unknown module throws MissingResourceException rather than returning false.
		try {
			bundle.getString (strID);
		}
		catch (MissingResourceException e) {
			return false;
		}

		return true;
	}

	/**
	 * Get the localized message for a message id alone, as the key-first callers (the exceptions,
	 * the command-line tools' code) ask for it. The module named by the id's first part is searched
	 * first (e.g. "Maestro" for "Maestro.RouteNode.Separator"), then every other module in
	 * {@link #MODULES}; a module whose bundle is missing is passed over.
	 * 
	 * @param strID
	 *        The message id.
	 * @param oArguments
	 *        Replacement parameters.
	 * @return The localized message, or a message indicating that the string could not be found.
	 */
	public static String getLocalizedString (String strID, Object... oArguments)
	{
		String strModule = findModule (strID);

		if (strModule == null) {
			return NO_MESSAGE_FOUND_PREFIX + " \"" + strID + "\".";
		}
		return getLocalizedString (strModule, strID, oArguments);
	}

	/**
	 * The modules that a message id alone is searched in, after the one its first part names.
	 */
	private static final String[] MODULES = { "Common", "Exceptions", "Concerto", "Maestro", "Monitor", "Collector",
		"Conductor", "Coordinator", "Repository", "ResultsService", "ServerList", "DatabaseAction", "DeviceAgent",
		"ExternalDataService", "GridManager", "Cloud", "CheckServers", "Migration", "ResultsServiceMigration",
		"SCommand", "TouchTest", "AddMPulse", "MPulse", "CTLiteDownloadForm", "AppActionReference",
		"BrowserActionReference", "NativeActionReference", "Testing" };

	/**
	 * @return The module whose bundle holds the message id, or null when none does.
	 */
	private static String findModule (String strID)
	{
		int dot = strID.indexOf ('.');

		if (dot > 0) {
			String strPrefix = strID.substring (0, dot);
			if (holdsID (strPrefix, strID)) {
				return strPrefix;
			}
		}
		for (String strModule : MODULES) {
			if (holdsID (strModule, strID)) {
				return strModule;
			}
		}
		return null;
	}

	private static boolean holdsID (String strModule, String strID)
	{
		synchronized (bundleLock) {
			if (missingModules.contains (strModule)) {
				return false;
			}
		}
		try {
			return hasLocalizationID (strModule, strID);
		}
		catch (MissingResourceException e) {
			// no bundle of that name; not asked for again
			synchronized (bundleLock) {
				missingModules.add (strModule);
			}
			return false;
		}
	}

	private static ResourceBundle getBundle (String strModule)
	{
		ResourceBundle bundle;

		synchronized (bundleLock) {
			bundle = bundles.get (strModule);
			if (bundle == null) {
				// Uses the default locale and caches the result by module name only. A later
				// change of default locale is not picked up. An unknown module, or a null one
				// (which becomes "...localization.null"), throws MissingResourceException to the
				// caller.
				bundle = ResourceBundle.getBundle ("com.dalnonex.common.localization." + strModule);
				// make sure Map operation is atomic
				bundles.put (strModule, bundle);
			}
		}
		return bundle;
	}
}
