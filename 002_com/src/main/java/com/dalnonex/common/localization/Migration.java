package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Localized strings for the repository and built-in object migrators.
 *
 * @see     java.util.ListResourceBundle
 */
public class Migration extends ListResourceBundle {
	
	// Line Separator:
	private static String lineSeparator = System.getProperty("line.separator");
	
	// Map of all the localized strings:
	private static final Object[][] messages = {
		
		// The migration has started, this is useful progress output:
		{
			"RepositoryMigrater.Welcome", // Argument #1: The old schema version, an integer
												// Argument #2: The new schema version, an integer
			"Will migrate from version {0} to version {1}." + lineSeparator
		},

		// No migration is needed, this is useful progress output:
		{
			"RepositoryMigrater.AlreadyUpToDate", // Argument #1: The current schema version, an integer
			"The repository is already at the current version (version {0})."
		},

		// A migration step has started, this is useful progress output:
		{
			"RepositoryMigrater.MigrationStep", // Argument #1: The old schema version, an integer
												// Argument #2: The new schema version, an integer
			"Now migrating from version {0} to version {1}..."
		},

		// The migration has completed, this is useful progress output:
		{
			"RepositoryMigrater.Success",
			"Repository migration complete."
		},

		// The migration cannot go to an older version:
		{
			"RepositoryMigrater.OlderSchemaVersion", // Argument #1: The old schema version, an integer
														// Argument #2: The new schema version, an integer
			"Cannot migrate repository from a more recent version {0} to a less recent version {1}."
		},
		
		// The import of built-in objects into a tenant has started, this is useful progress output:
		{
			"BuiltInObjectMigrater.TenantImport", // Argument #1: The tenant ID into which the import is going
															// Argument #2: The index of the import
															// Argument #3: The overall number of imports
			"Importing built-in objects into tenant ID {0} ({1} out of {2})..."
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
		// The version arguments are integers. MessageFormat formats numbers with the locale's
		// grouping, so version 1234 prints as "1,234" in an English locale unless the caller
		// passes a string.
		return messages;
	}
	
}
