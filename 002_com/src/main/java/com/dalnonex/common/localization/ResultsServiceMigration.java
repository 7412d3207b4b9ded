/*
 * Supplies the English progress and outcome messages for the Results Service database migration as
 * a ListResourceBundle, all keyed under the ResultsServiceMigrater prefix. getContents returns one
 * static table, and the {0} and {1} places in it are filled with versions or counts when each
 * message is built. The welcome message ends with the platform line separator.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * String strings for the <code>ResultsServiceMigrater</code>.
 *
 */
public class ResultsServiceMigration extends ListResourceBundle {
    
    /**
     * Read once from the line.separator system property when the class initializes. It must stay
     * declared above migrationMessageTable, because naming it in that table's initializer before
     * its declaration would be an illegal forward reference. Reassigning it later leaves the
     * already-built Welcome text unchanged.
     */
    private static String lineSeparator = System.getProperty("line.separator");
    
    /**
     * Kept protected, as ListResourceBundle declares it, and returns the same static array on each
     * call.
     */
    @Override
    protected Object[][] getContents() {
        return migrationMessageTable;
    }

    /**
     * Rows are String key/value pairs. For example, MigrationStep with the arguments 3 and 4 reads
     * "Now migrating from version 3 to version 4...".
     */
    private static final Object[][] migrationMessageTable = {
        {"ResultsServiceMigrater.Welcome",
            "Will migrate the Results Service database from version {0} to version {1}." + lineSeparator},

        {"ResultsServiceMigrater.AlreadyUpToDate", "The Results Service database is already at the current version (version {0})."},

        {"ResultsServiceMigrater.MigrationStep", "Now migrating from version {0} to version {1}..."},

        {"ResultsServiceMigrater.RollbackStep", "Now rolling back from version {0} to version {1}..."},
            
        {"ResultsServiceMigrater.ResultsCount", "Migrating {0} Results..."},
            
        {"ResultsServiceMigrater.RumDomainCount", "Migrating {0} RUM Domains..."},
            
        {"ResultsServiceMigrater.RumDomainDateCount", "Migrating {0} RUM Domain Dates..."},

        {"ResultsServiceMigrater.MonitorCount", "Migrating {0} Monitors..."},

        {"ResultsServiceMigrater.Success", "Results Service migration complete."},

        {"ResultsServiceMigrater.Failure", "Results Service migration failed."},

        {"ResultsServiceMigrater.DatabaseURL", "Migrating Results Service database."},
            
        {"ResultsServiceMigrater.SkippingNonExistant",
         "Skipping the following migration command because it got a 'table does not exist' error"},
    };

}
