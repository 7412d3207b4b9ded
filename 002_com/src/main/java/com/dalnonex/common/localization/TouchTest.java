/*
 * Supplies the command-line tool's English texts as a class-based resource bundle: one long usage
 * text plus error, notice and name-template messages, each found by a dotted key. The strings are
 * built when the class initializes, joining fragments with the platform line separator, so the
 * help prints with native line breaks. ResourceBundle lookup creates the class through its public
 * no-argument constructor and then reads the key/value pairs through getContents, turning them
 * into a map on first use. Messages containing {0} are returned by this bundle unformatted;
 * putting an argument into that slot is left to whatever code reads the bundle.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Message repository for TouchTest.
 */
public class TouchTest extends ListResourceBundle
{
    /**
     * Read once when the class loads, so every message uses the same separator, for example "\r\n"
     * on Windows and "\n" on Linux or macOS. Because this value comes from a system property, the
     * concatenations below are carried out during class initialization.
     */
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Each inner array is one {key, value} pair. The base class requires both parts to be non-null
     * and throws NullPointerException when it builds its lookup table otherwise; with a repeated
     * key the later pair replaces the earlier one. The usage text lists the required options
     * first, then an example command, then the optional ones. Several messages begin and end with
     * a line separator so they print as a block set apart from the surrounding console output. The
     * last two entries are name templates taking one argument.
     */
    private static final Object[][] CONTENTS = {
        { "MakeAppTouchTestable.Help",
          "Usage:"
          + LINE_SEPARATOR
          + "  java -jar MakeAppTouchTestable.jar -project PATH [OPTIONS]"
          + LINE_SEPARATOR
          + LINE_SEPARATOR
          + "  Required parameters:" 
          + LINE_SEPARATOR
          + "  -project <projectpath>  : path of the Xcode project directory (e.g. ~/Documents/MyApp/MyApp.xcodeproj)" 
          + LINE_SEPARATOR
          + "  -target <name>          : the name of the Xcode target to modify"
          + LINE_SEPARATOR
          + "  -url <url>              : the " + "CloudTest" + " URL (e.g. http://ctserver/concerto)"
          + LINE_SEPARATOR
          + "  -username <username>    : the " + "CloudTest" + " user name" 
          + LINE_SEPARATOR
          + "  -password <password>    : the " + "CloudTest" + " password"
          + LINE_SEPARATOR
          + LINE_SEPARATOR
          + "  Example:"
          + LINE_SEPARATOR
          + "  java -jar MakeAppTouchTestable.jar -project ~/Documents/MyApp/MyApp.xcodeproj -target MyApp -url http://ctserver/concerto -username bob -password pass"
          + LINE_SEPARATOR
          + LINE_SEPARATOR
          + "Optional parameters:"
          + LINE_SEPARATOR
          + LINE_SEPARATOR
          + "-tenant <tenant>  : the " + "CloudTest" + " tenant the user is associated with"
          + LINE_SEPARATOR
          + "-mainfile         : the project's main.m file"
          + LINE_SEPARATOR
          + "                    If this parameter is not included, then MakeAppTouchTestable will try to automatically locate it."
          + LINE_SEPARATOR
          + "-appdelegatefile  : the project's Application Delegate file"
          + LINE_SEPARATOR
          + "                    If this parameter is not included, then MakeAppTouchTestable will try to automatically locate it."
          + LINE_SEPARATOR
          + "-infoplistfile    : the project's Info.plist file"
          + LINE_SEPARATOR
          + "                    If this parameter is not included, then MakeAppTouchTestable will try to automatically locate it."
          + LINE_SEPARATOR
          + "-customrulesfile  : the project's custom_rules.xml file"
          + LINE_SEPARATOR
          + "                    If this parameter is not included, then MakeAppTouchTestable will try to automatically locate it."
          + LINE_SEPARATOR
          + "-launchurl        : the URL that TouchTest should use to start the app"
          + LINE_SEPARATOR
          + "                    Example: my-app://launch"
          + LINE_SEPARATOR
          + "                    If this parameter is not included, then MakeAppTouchTestable will auto-generate a URL."
          + LINE_SEPARATOR
          + "-appobjectname    : name of the Mobile App object created in the " + "CloudTest" + " server"
          + LINE_SEPARATOR
          + "-donotcreateapp   : don't create a Mobile App object in the " + "CloudTest" + " server"
          + LINE_SEPARATOR
          + "-universalapp     : create a Mobile App object compatible with both iOS and Android in the " + "CloudTest" + " server"
          + LINE_SEPARATOR
          + "-overwriteapp     : if the Mobile App object already exists, replace it"
          + LINE_SEPARATOR
          + "-previewmode               : Run in Preview mode to examine the console output for these parameters."
          + LINE_SEPARATOR
          + "                             If this parameter is not included, then MakeAppTouchTestable runs in full mode and the project is changed."
          + LINE_SEPARATOR
          + "-proxyserver <server>      : HTTP proxy server name"
          + LINE_SEPARATOR
          + "-proxyport <port>          : HTTP proxy port number"
          + LINE_SEPARATOR
          + "-proxyusername <username>  : HTTP proxy user name (if any)"
          + LINE_SEPARATOR
          + "-proxypassword <password>  : HTTP proxy password (if any)"
          + LINE_SEPARATOR
          + "-version                   : print Utility Version"
          + LINE_SEPARATOR
          + "-addheadersearchpath       : add TouchTest header files to \"Header Search Paths\" build setting."
          + LINE_SEPARATOR
          + "-removelibraryfrombuildphase  : if user does not want the library to be added to \"Link Binary With Libraries\""
          + LINE_SEPARATOR
          + "                                step of Build Phases, this argument will prevent that."
          + LINE_SEPARATOR
      },
      {"MakeAppTouchTestable.Error.CannotConnect", "Unable to connect"},
      {"MakeAppTouchTestable.Error.RegistrationException", "Exception occured while registering"},
      {"MakeAppTouchTestable.Error.SingleTargetModificationRequested", LINE_SEPARATOR + "User requested modification of the only Target in the project. Cannot proceed." + LINE_SEPARATOR},
      {"MakeAppTouchTestable.Register.Configuration.Error.InvalidCredentials", "The entered CloudTest username or password is incorrect. Please provide correct CloudTest credentials."},
      {"MakeAppTouchTestable.Register.Configuration.ManuallyRegisterMobileAppObject",
              LINE_SEPARATOR + "You should manually create an object corresponding to your Application using Application ID: {0}" + LINE_SEPARATOR },
      {"MakeAppTouchTestable.Register.Configuration.Error.IncreaseMaxImageUploadSize", "For further information, please refer to this CloudLink article - http://kb.example/t5/Knowledge-Base/How-do-I-resolve-the-MakeAppTouchTestable-quot-Exception-while/ba-p/17589"},
      {"MakeAppTouchTestable.Register.Configuration.Error.UnableToUploadIcon", 
              LINE_SEPARATOR + "Icon File could not be uploaded to repository. You should manually add an icon image for your Mobile App Object." + LINE_SEPARATOR },
      {"MakeAppTouchTestable.Project.Configuration.Error.ExceptionThrown",  LINE_SEPARATOR+"Unexpected error, cannot proceed. {0}" + LINE_SEPARATOR},
      {"MakeAppTouchTestable.Project.Configuration.PreviewMode", LINE_SEPARATOR + "Utility will now run in preview mode." + LINE_SEPARATOR },
      {"MakeAppTouchTestable.Project.Configuration.NoProjectFound", LINE_SEPARATOR + "No projects found. Cannot proceed." + LINE_SEPARATOR },
      {"MakeAppTouchTestable.Project.Configuration.UnsupportedNumberOfProjects", LINE_SEPARATOR+ "Utility found more than one project. Only 1 project's configuration is supported at this time." + LINE_SEPARATOR },
      {"Mobile.Monitor.Name.Template", "Monitor for {0}"},
      {"Mobile.MonitoringServerGroup.Name.Template", "Monitoring Server Group for {0}"}
    };


    /**
     * ResourceBundle.getBundle creates class-based bundles by reflection, which needs a public
     * constructor with no arguments; without it the bundle could not be loaded that way.
     */
    public TouchTest()
    {
    }


    /**
     * Hands the shared static array to the base class, which reads it on the first lookup and
     * caches the pairs in its own map; later lookups do not consult the array again.
     */
    @Override
    protected Object[][] getContents()
    {
        return CONTENTS;
    }
}
