package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Localized strings for the Repository Service.
 *
 * @see     java.util.ListResourceBundle
 */
public class Repository extends ListResourceBundle {
	
	// Map of all the localized strings:
	private static final Object[][] messages = {
		
		/** Repository-Related Keys *************************************************************************/
		
		// The subject line of the password reset code e-mailing task:
		{
			"Repository.Authentication.PasswordResetCodeEmail.Subject",
			"CloudTest password reset request"
		},
		
		// The description of the password reset code e-mailing task:
		{
			"Repository.Authentication.PasswordResetCodeEmail.Text", // Argument #1: The URL
			"To reset your password, please visit {0}."
		},
		
		// The subject line of the new password e-mailing task:
		{
			"Repository.Authentication.NewPasswordEmail.Subject",
			"New CloudTest password"
		},
		
		// The description of the new password e-mailing task:
		{
			"Repository.Authentication.NewPasswordEmail.Text", // Argument #1: The new password
			"Your new password is: {0}"
		},
		
		// The name of the logon/logoff audit record category:
		{
			"Repository.AuditRecord.Category.LogonLogoff",
			"Logon/Logoff"
		},
		
		// The name of the licensing audit record category:
		{
			"Repository.AuditRecord.Category.LicenseCheck",
			"Licensing"
		},
		
		// The name of the domain lookup audit record category:
		{
			"Repository.AuditRecord.Category.DomainLookup",
			"Domain Lookup"
		},
		
		// The name of the boomerang lookup audit record category:
		{
			"Repository.AuditRecord.Category.BoomerangLookup",
			"Boomerang Lookup"
		},

		// The audit log details when a license check fails because it was unknown:
		{
			"Repository.AuditRecord.Details.InvalidLicense",
			"Attempted to use an unknown (invalid) license: {0}"
		},
		
		// The audit log details when a license check fails because it was suspended:
		{
			"Repository.AuditRecord.Details.SuspendedLicense",
			"Attempted to use a suspended license: {0}"
		},
		
		// The audit log details when a license check fails because it was seen before:
		{
			"Repository.AuditRecord.Details.DuplicateLicense",
			"Attempted to use a the same license twice: {0}"
		},
		
		// The audit log details when a valid license check happens:
		{
			"Repository.AuditRecord.Details.ValidLicense",
			"Valid license check: {0}" // The license
		},
		
		// The audit log details when a valid license check happens for the first time:
		{
			"Repository.AuditRecord.Details.ValidLicenseFirstUsage",
			"Valid license check (first usage): {0}" // The license
		},
		
		// The audit log details when a user logon is successful:
		{
			"Repository.AuditRecord.Details.UserLoggedOn",
			"User logged on."
		},
		
		// The audit log details when a user logon is successful using the Conductor:
		{
			"Repository.AuditRecord.Details.ConductorLoggedOn",
			"Conductor logged on."
		},
		
		// The audit log details when a user logon is successful using the Device Agent:
		{
			"Repository.AuditRecord.Details.DeviceAgentLoggedOn",
			"DeviceAgent logged on."
		},
		
		// The audit log details when a user logon fails because of an unknown user name:
		{
			"Repository.AuditRecord.Details.InvalidUserName",
			"Unknown user name."
		},
		
		// The audit log details when a user logon fails because of an incorrect password:
		{
			"Repository.AuditRecord.Details.InvalidPassword",
			"Incorrect password."
		},
		
		// The audit log details when a user logon fails because of an unknown conductor name:
		{
			"Repository.AuditRecord.Details.InvalidConductorName",
			"Unknown conductor name."
		},
		
		// The audit log details when a user logon fails because of an unknown device agent name:
		{
			"Repository.AuditRecord.Details.InvalidDeviceAgentName",
			"Unknown device agent name."
		},
		
		// The audit log details when a user logon fails because of an unknown tenant name:
		{
			"Repository.AuditRecord.Details.InvalidTenantName",
			"Unknown tenant name."
		},

		// The audit log details when a user logon fails because of a de-activated user:
		{
			"Repository.AuditRecord.Details.UserDeactivated",
			"Account is de-activated."
		},

		// The audit log details when a user logon fails because of a de-activated tenant:
		{
			"Repository.AuditRecord.Details.TenantDeactivated",
			"Tenant is de-activated."
		},

		// The audit log details when a user logon fails because of an expired tenant:
		{
			"Repository.AuditRecord.Details.TenantExpired",
			"Tenant has expired."
		},

		// The audit log details when a user logoff is successful:
		{
			"Repository.AuditRecord.Details.UserLoggedOff",
			"User logged off."
		},

		// The audit log details when an API key lookup succeeds:
		{
			"Repository.AuditRecord.Details.FoundAPIKey", // Argument #1: The API Key
			"API key \"{0}\" found."
		},

		// The audit log details when a boomerang lookup succeeds:
		{
			"Repository.AuditRecord.Details.FoundBoomerang", // Argument #1: The boomerang version
																			 // Argument #2: The domain name
			"Boomerang version {0} for domain \"{1}\" found."
		},

		// The audit log details when an API key lookup fails:
		{
			"Repository.AuditRecord.Details.InvalidAPIKey", // Argument #1: The domain name
																		// Argument #2: The API Key
			"API key \"{1}\" and domain \"{0}\" is invalid."
		},
		
		// The template string for renaming an object upon a conflict ({0} = new name, {1} = date/time):
		{
			"Repository.ConflictResolution.RenameFormat",
			"{0} created on {1, date, long} {1, time, long}"
		},

		// The status message text used when an object is created by an import:
		{
			"Repository.Import.Success.UnnamedObject.Message", // Argument #1: The object's type
			"The {0} was imported successfully."
		},

		// The status message text used when an object is created by an import:
		{
			"Repository.Import.Success.NamedObject.Message", // Argument #1: The object's type
																		// Argument #2: The object's name
			"The {0} ''{1}'' was imported successfully."
		},

		// The status message text used when an object (such as a transaction) is re-named during an import because of a conflict:
		{
			"Repository.Import.Rename.Message", // Argument #1: The object's type
															// Argument #2: The original object's name
															// Argument #3: The new object's name
			"The {0} ''{1}'' was re-named to ''{2}'' due to a naming conflict."
		},

		// The status message text used when an object (such as a transaction) is skipped during an import because of a conflict:
		{
			"Repository.Import.Skip.Message", // Argument #1: The object's type
														// Argument #2: The original object's name
			"The {0} ''{1}'' was skipped due to a naming conflict."
		},

		// The status message text used when an object (such as a transaction) is overwritten during an import because of a conflict:
		{
			"Repository.Import.Overwrite.Message", // Argument #1: The object's type
																// Argument #2: The original object's name
			"The {0} ''{1}'' was overwritten due to a naming conflict."
		},

		// The error string for the repository service "verifyVersion" method:
		{
			"Repository.Service.VerifyVersion.NullType",
			"Null service type is not allowed."
		},

		// The error string for the repository service "verifyVersion" method:
		{
			"Repository.Service.VerifyVersion.InvalidType",
			"Incorrect service type (expected: {0}, actual: {1})."
		},

		// The error string for the repository service "verifyVersion" method:
		{
			"Repository.Service.VerifyVersion.NullVersion",
			"Null build number is not allowed."
		},

		// The error string for the repository service "verifyVersion" method:
		{
			"Repository.Service.VerifyVersion.InvalidVersion",
			"Incorrect build number (expected: {0}, actual: {1})."
		},

		// The description of the "Monitors.AutoStart.Enabled" setting:
		{
			"Repository.Config.Monitors.AutoStart.Enabled",
			"Determines whether the Repository will automatically start Monitors that have the \"auto-start\" setting turned on."
		},

		// The description of the "InterServerComm.SocketTimeout.Monitor" setting:
		{
			"Repository.Config.InterServerComm.SocketTimeout.Monitor",
			"Socket timeout, in milliseconds, to use when communicating with the " + "Monitor Service" + "."
		},

		// The description of the "InterServerComm.ConnPoolSize.Monitor" setting:
		{
			"Repository.Config.InterServerComm.ConnPoolSize.Monitor",
			"The HTTP connection pool size to use when communicating with the " +  "Monitor Service" + "."
			+ "  -1 means unlimited, otherwise must be a value greater than zero."
		},

		// The description of the "ServerHourLimitEnforcement.CheckInterval" setting:
		{
			"Repository.Config.ServerHourLimitEnforcement.CheckInterval",
			"Minimum frequency, in milliseconds, at which the Repository should periodically check for servers that are about to run out of hours."
			+ " If a negative value is given, then no checking will be done."
			+ " If this setting is omitted, 30000 will be used."
			+ " Minimum value: 1000."
		},

		// The description of the "ServerHourLimitEnforcement.Threshold" setting:
		{
			"Repository.Config.ServerHourLimitEnforcement.Threshold",
			"Grids will be torn down if they are using any servers that have less than this amount of server hours remaining."
			+ " This setting is used only if the \"ServerHourLimitEnforcement.CheckInterval\" setting is set appropriately."
			+ " The value is a number of seconds, greater than zero."
			+ " If omitted, 600 seconds (10 minutes) will be used."
		},

		// The description of the "LiteAcountCreation.Key" setting:
		{
			"Repository.Config.LiteAcountCreation.Key",
			"Lite Account Creation Key."
		},
		
		// The description of the "LiteAcountCreation.IV" setting:
		{
			"Repository.Config.LiteAcountCreation.IV",
			"Lite Account Creation IV."
		},
		
		// The description of the "LiteAcountCreation.SigningKey" setting:
		{
			"Repository.Config.LiteAcountCreation.SigningKey",
			"Lite Account Creation Signature Key."
		},
		
		// Message logged when a server is enabled:
		{
			"Repository.CloudServerListSetup.EnablingServer", // Argument #1: The server name
			"Enabling server \"{0}\"."
		},
		
		// Message logged when a server is disabled:
		{
			"Repository.CloudServerListSetup.DisablingServer", // Argument #1: The server name
			"Disabling server \"{0}\"."
		},
		
		// Message logged when the results service is enabled:
		{
			"Repository.CloudServerListSetup.EnablingResultsService", // Argument #1: The server name
			"Enabling Results Service on server \"{0}\"."
		},
		
		// Message logged when the results service is disabled:
		{
			"Repository.CloudServerListSetup.DisablingResultsService", // Argument #1: The server name
			"Disabling Results Service on server \"{0}\"."
		},
		
		// Message logged when a server's host names are updated:
		{
			"Repository.CloudServerListSetup.UpdatingServiceURLs", // Argument #1: The server name
																						// Argument #2: The private host name
																						// Argument #3: The public host name
			"Updating server \"{0}\" to private host name {1} and public host name {2}."
		},
		
		// The name format for a copied clip element:
		{
			"Repository.CopyClipElement.RenameFormat.NoSuffix", // Argument #1: The original name
			"{0} copy"
		},
		
		// The name format for a copied clip element with a suffix:
		{
			"Repository.CopyClipElement.RenameFormat.WithSuffix", // Argument #1: The original name
																	// Argument #2: the suffix to append
			"{0} copy {1}"
		},

		// The name of the local test result database that is always present:
		{
			"Repository.ResultsDatabase.DefaultName",
			"Local database"
		},
		{"Repository.AuditRecord.Details.UserChangedTenant",
         "User {0} switched to the {1} tenant."},
		// Messages of the exceptions thrown with these IDs; {0}, {1}, ... are the arguments at the throw:
		{"Repository.Service.GenericError", "Repository service error: {0}"},
		{"Repository.Service.UnspecifiedError", "Unspecified repository service error: {0}"},


	};
	
	
	/**
	 * Overrides the default implementation of {@link ListResourceBundle getContents}.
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
	public Object[][] getContents() {
		// This method is public, and it returns the shared static array without copying it. A
		// change to a row is seen by every Repository bundle that builds its lookup afterwards. A
		// null key or value makes that build throw NullPointerException, and a repeated key
		// silently replaces the earlier row.
		return messages;
	}
	
}
