/*
 * Supplies English text for the repository through ListResourceBundle, covering e-mail templates,
 * audit-record categories and details, import and rename notices, version-check errors and setting
 * descriptions. The single static table is handed over by getContents, and the base class builds
 * its lookup map from it when a key is first requested. Many entries are MessageFormat patterns,
 * so callers are expected to format them with numbered arguments rather than use the raw text.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
* Localized resources for the Repository
*/
public class Repository extends ListResourceBundle {

    /**
     * Values are MessageFormat patterns, where a doubled single quote prints one quote. For
     * example, the import-success row given ("script", "Main") yields "The script 'Main' was
     * imported successfully.". The invalid API key row reads its arguments out of order: argument
     * 0 is the domain and argument 1 is the key. The rename-format row formats argument 1 twice,
     * once as a long date and once as a long time, so that argument must be a Date or a number.
     * The copy rows take the original name as argument 0, and the WithSuffix row adds argument 1
     * after the word copy.
     */
    private static final Object[][] repositoryMessages = {
        {"Repository.Authentication.PasswordResetCodeEmail.Subject",
         "CloudTest password reset request"},
        {"Repository.Authentication.PasswordResetCodeEmail.Text",
         "To reset your password, please visit {0}."},
        {"Repository.Authentication.NewPasswordEmail.Subject",
         "New CloudTest password"},
        {"Repository.Authentication.NewPasswordEmail.Text",
         "Your new password is: {0}"},
        {"Repository.AuditRecord.Category.LogonLogoff",
         "Logon/Logoff"},
        {"Repository.AuditRecord.Category.LicenseCheck",
         "Licensing"},
        {"Repository.AuditRecord.Category.DomainLookup",
         "Domain Lookup"},
        {"Repository.AuditRecord.Category.BoomerangLookup",
         "Boomerang Lookup"},
        {"Repository.AuditRecord.Details.InvalidLicense",
         "Attempted to use an unknown (invalid) license: {0}"},
        {"Repository.AuditRecord.Details.SuspendedLicense",
         "Attempted to use a suspended license: {0}"},
        {"Repository.AuditRecord.Details.DuplicateLicense",
         "Attempted to use a the same license twice: {0}"},
        {"Repository.AuditRecord.Details.ValidLicense",
         "Valid license check: {0}"},
        {"Repository.AuditRecord.Details.ValidLicenseFirstUsage",
         "Valid license check (first usage): {0}"},
        {"Repository.AuditRecord.Details.UserLoggedOn",
         "User logged on."},
        {"Repository.AuditRecord.Details.UserChangedTenant",
         "User {0} switched to the {1} tenant."},
        {"Repository.AuditRecord.Details.ConductorLoggedOn",
         "Conductor logged on."},
        {"Repository.AuditRecord.Details.DeviceAgentLoggedOn",
         "DeviceAgent logged on."},
        {"Repository.AuditRecord.Details.InvalidUserName",
         "Unknown user name."},
        {"Repository.AuditRecord.Details.InvalidPassword",
         "Incorrect password."},
        {"Repository.AuditRecord.Details.InvalidConductorName",
         "Unknown conductor name."},
        {"Repository.AuditRecord.Details.InvalidDeviceAgentName",
         "Unknown device agent name."},
        {"Repository.AuditRecord.Details.InvalidTenantName",
         "Unknown tenant name."},
        {"Repository.AuditRecord.Details.UserDeactivated",
         "Account is de-activated."},
        {"Repository.AuditRecord.Details.TenantDeactivated",
         "Tenant is de-activated."},
        {"Repository.AuditRecord.Details.TenantExpired",
         "Tenant has expired."},
        {"Repository.AuditRecord.Details.UserLoggedOff",
         "User logged off."},
        {"Repository.AuditRecord.Details.FoundAPIKey",
         "API key \"{0}\" found."},
        {"Repository.AuditRecord.Details.FoundBoomerang",
         "Boomerang version {0} for domain \"{1}\" found."},
        {"Repository.AuditRecord.Details.InvalidAPIKey",
         "API key \"{1}\" and domain \"{0}\" is invalid."},
        {"Repository.ConflictResolution.RenameFormat",
         "{0} created on {1, date, long} {1, time, long}"},
        {"Repository.Import.Success.UnnamedObject.Message",
         "The {0} was imported successfully."},
        {"Repository.Import.Success.NamedObject.Message",
         "The {0} ''{1}'' was imported successfully."},
        {"Repository.Import.Rename.Message",
         "The {0} ''{1}'' was re-named to ''{2}'' due to a naming conflict."},
        {"Repository.Import.Skip.Message",
         "The {0} ''{1}'' was skipped due to a naming conflict."},
        {"Repository.Import.Overwrite.Message",
         "The {0} ''{1}'' was overwritten due to a naming conflict."},

        // Verify Version
        {"Repository.Service.VerifyVersion.NullType",
         "Null service type is not allowed."},
        {"Repository.Service.VerifyVersion.InvalidType",
         "Incorrect service type (expected: {0}, actual: {1})."},
        {"Repository.Service.VerifyVersion.NullVersion",
         "Null build number is not allowed."},
        {"Repository.Service.VerifyVersion.InvalidVersion",
         "Incorrect build number (expected: {0}, actual: {1})."},

        {"Repository.Config.Monitors.AutoStart.Enabled",
         "Determines whether the Repository will automatically start " +
         "Monitors that have the \"auto-start\" setting turned on."},
        {"Repository.Config.InterServerComm.SocketTimeout.Monitor",
         "Socket timeout, in milliseconds, to use when communicating " +
         "with the Monitor Service."},
        {"Repository.Config.InterServerComm.ConnPoolSize.Monitor",
         "The HTTP connection pool size to use when communicating " +
         "with the Monitor Service.  -1 means unlimited, otherwise " +
         "must be a value greater than zero."},
        {"Repository.Config.ServerHourLimitEnforcement.CheckInterval",
         "Minimum frequency, in milliseconds, at which the Repository " +
         "should periodically check for servers that are about to run " +
         "out of hours. If a negative value is given, then no checking " +
         "will be done. If this setting is omitted, 30000 will be used. " +
         "Minimum value: 1000."},
        {"Repository.Config.ServerHourLimitEnforcement.Threshold",
         "Grids will be torn down if they are using any servers that " +
         "have less than this amount of server hours remaining. This " +
         "setting is used only if the \"ServerHourLimitEnforcement." +
         "CheckInterval\" setting is set appropriately. The value is a " +
         "number of seconds, greater than zero. If omitted, 600 seconds " +
         "(10 minutes) will be used."},
        {"Repository.Config.LiteAcountCreation.Key",
         "Lite Account Creation Key."},
        {"Repository.Config.LiteAcountCreation.IV",
         "Lite Account Creation IV."},
        {"Repository.Config.LiteAcountCreation.SigningKey",
         "Lite Account Creation Signature Key."},

        {"Repository.CloudServerListSetup.EnablingServer",
         "Enabling server \"{0}\"."},
        {"Repository.CloudServerListSetup.DisablingServer",
         "Disabling server \"{0}\"."},
        {"Repository.CloudServerListSetup.EnablingResultsService",
         "Enabling Results Service on server \"{0}\"."},
        {"Repository.CloudServerListSetup.DisablingResultsService",
         "Disabling Results Service on server \"{0}\"."},
        {"Repository.CloudServerListSetup.UpdatingServiceURLs",
         "Updating server \"{0}\" to private host name {1} and public host name {2}."},

        {"Repository.CopyClipElement.RenameFormat.NoSuffix",
            "{0} copy"},
        {"Repository.CopyClipElement.RenameFormat.WithSuffix",
            "{0} copy {1}"},
        {"Repository.ResultsDatabase.DefaultName",
            "Local database"}
    };

    /**
     * Returns the array of all repository message strings.
     */
    @Override
    public Object[][] getContents() {
        // Passes the shared static table straight to ListResourceBundle, which reads it to build
        // its key lookup. The array is not duplicated, so every instance of this bundle refers to
        // the same rows. Lookups for keys absent from the table go to any parent bundle. Failing
        // that, getString throws MissingResourceException.
        return repositoryMessages;
    }

}
