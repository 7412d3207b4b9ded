/*
 * Supplies the console text for a command-line tool that configures a mobile app project: one
 * multi-line usage message plus error and status messages, all looked up by key through
 * java.util.ResourceBundle. The usage text, and the messages that start or end with a line break,
 * embed the platform line separator, which is read once when the class initializes so the output
 * matches the host's line endings. Values containing {0} are patterns in java.text.MessageFormat
 * style that take one argument, such as the application ID in the manual-registration message.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * As a ListResourceBundle it is found by ResourceBundle.getBundle under its fully qualified class
 * name. A translation would be a sibling class in the same package with a locale suffix, such as
 * AddMPulse_fr, holding the same keys.
 */
public class AddMPulse extends ListResourceBundle
{

	/**
	 * Read once at class initialization, for example "\n" on Linux or macOS and "\r\n" on Windows.
	 * It must stay declared above helpEntries, because that initializer reads it by simple name
	 * and Java rejects such a forward reference.
	 */
	private static final String lineSeparator = System.getProperty("line.separator");
	
	/**
	 * Each row is a {key, value} pair that ListResourceBundle copies into a map on the first
	 * lookup: a null key or value then raises NullPointerException, and a repeated key would keep
	 * only its later row. The usage value is one string built at class initialization.
	 * Branding.MPULSE_SUITE_NAME is a compile-time constant and is inlined into this class, so
	 * changing it means recompiling this class as well.
	 */
	private static final Object[][] helpEntries = {
		{"AddMPulse.Help", "Usage:" + lineSeparator +
				"  java -jar AddMPulse.jar -project PATH [OPTIONS]" + lineSeparator +
				lineSeparator +
				"  Required parameters:" + lineSeparator +
				"  -project <projectpath>  : path of the Xcode project directory (e.g. ~/Documents/MyApp/MyApp.xcodeproj) or Android project directory" + lineSeparator +
				"  -target <name>          : the name of the Xcode target to modify. Optional for Android" + lineSeparator +
				"  -url <url>              : the " + Branding.MPULSE_SUITE_NAME + " URL (e.g. http://ctserver/concerto)" + lineSeparator +
				"  -apikey <apikey>        : the " + Branding.MPULSE_SUITE_NAME + " API key for this project" + lineSeparator +
				"  -domain <domain>        : the " + Branding.MPULSE_SUITE_NAME + " domain for this project" + lineSeparator +
				lineSeparator +
				"  Example:" + lineSeparator +
				"  java -jar AddMPulse.jar -project ~/Documents/MyApp/MyApp.xcodeproj -url http://c.go-mpulse.net/ -apikey XXXXX-XXXXX-XXXXX-XXXXX-XXXXX -domain my.ios.project" + lineSeparator +
				lineSeparator +
				"Optional parameters:" + lineSeparator +
				lineSeparator +
				"-mainfile                 : the project's main.m file" + lineSeparator +
				"                            If this parameter is not included, then AddMPulse will try to automatically locate it." + lineSeparator +
				"-appdelegatefile          : the project's Application Delegate file" + lineSeparator +
				"                            If this parameter is not included, then AddMPulse will try to automatically locate it." + lineSeparator +
				"-infoplistfile            : the project's Info.plist file" + lineSeparator +
				"                            If this parameter is not included, then AddMPulse will try to automatically locate it." + lineSeparator +
				"-customrulesfile          : the project's custom_rules.xml file" + lineSeparator +
				"                            If this parameter is not included, then AddMPulse will try to automatically locate it." + lineSeparator +
				"-overwriteapp             : if the Mobile App object already exists, replace it" + lineSeparator +
				"-previewmode              : Run in Preview mode to examine the console output for these parameters." + lineSeparator +
				"                             If this parameter is not included, then AddMPulse runs in full mode and the project is changed." + lineSeparator +
				"-proxyserver <server>     : HTTP proxy server name" + lineSeparator +
				"-proxyport <port>         : HTTP proxy port number" + lineSeparator +
				"-proxyusername <username> : HTTP proxy user name (if any)" + lineSeparator +
				"-proxypassword <password> : HTTP proxy password (if any)" + lineSeparator +
				"-version                  : print Utility Version" + lineSeparator},
		{"AddMPulse.Error.CannotConnect", "Unable to connect"},
		{"AddMPulse.Error.RegistrationException", "Exception occured while registering"},
		{"AddMPulse.Error.SingleTargetModificationRequested", lineSeparator + "User requested modification of the only Target in the project. Cannot proceed." + lineSeparator},
		{"AddMPulse.Register.Configuration.ManuallyRegisterMobileAppObject", lineSeparator + "You should manually create an object corresponding to your Application using Application ID: {0}" + lineSeparator},
		{"AddMPulse.Register.Configuration.Error.IncreaseMaxImageUploadSize", "For further information, please refer to this CloudLink article - http://kb.example/t5/Knowledge-Base/How-do-I-resolve-the-AddMPulse-quot-Exception-while/ba-p/17589"},
		{"AddMPulse.Register.Configuration.Error.UnableToUploadIcon", lineSeparator + "Icon File could not be uploaded to repository. You should manually add an icon image for your Mobile App Object." + lineSeparator},
		{"AddMPulse.Project.Configuration.Error.ExceptionThrown", lineSeparator + "Unexpected error, cannot proceed. {0}" + lineSeparator},
		{"AddMPulse.Project.Configuration.PreviewMode", lineSeparator + "Utility will now run in preview mode." + lineSeparator},
		{"AddMPulse.Project.Configuration.NoProjectFound", lineSeparator + "No projects found. Cannot proceed." + lineSeparator},
		{"AddMPulse.Project.Configuration.UnsupportedNumberOfProjects", lineSeparator + "Utility found more than one project. Only 1 project's configuration is supported at this time." + lineSeparator},
		{"Mobile.Monitor.Name.Template", "Monitor for {0}"},
		{"Mobile.MonitoringServerGroup.Name.Template", "Monitoring Server Group for {0}"},
	};

	/**
	 * ListResourceBundle calls this on the first key lookup, not on every getString call. After
	 * that the base class answers from its own map, so returning the same static array each time
	 * is enough.
	 */
	@Override
	protected Object[][] getContents()
	{
		return helpEntries;
	}
	
}
