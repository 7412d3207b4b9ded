/*
 * Supplies the English text for the Conductor desktop and console screens, the scommand
 * command-line client, the mobile app tools, the repository and results migration tools and the
 * cloud provider display names, as one ListResourceBundle keyed by dotted names. The key/value
 * table is built once, while the class initializes, and is kept in a static array.
 * ListResourceBundle asks getContents for that array when it first needs a lookup and builds its
 * own key map from it. All later lookups through ResourceBundle methods, such as getString, go
 * through that map. Each value is a plain String. Many values hold numbered placeholders for later
 * formatting.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * A <code>AppResourceBundle</code> object stores localizable strings for the
 * Conductor application and the command-line tools. Keys are dotted names
 * that begin with the application name - for instance
 * "Conductor.GUI.Title" is the key for the title of the Conductor status window.
 */
public class AppResourceBundle extends ListResourceBundle
{
    //----------------------------------------------------------------------------------------------------------
    private static final String lineSeparator = System.getProperty( "line.separator" );

    /**
     * Shared tail text for four usage messages: delete, export, list and rename. Editing the type
     * list here changes all four help texts at once. The break inside the message uses the
     * platform separator, like every other multi-line value in the table. The string is assembled
     * during class initialization, so lineSeparator, declared above it, must already hold its
     * value by then.
     */
    private static final String validTypesMessage =
        "Valid types are 'composition', 'messageclip', 'result', 'playlist', 'target'," + lineSeparator +
        "  'transition', 'monitor', 'monitordata', 'user', 'seeddata' and 'tenant'.";

    /**
     * Filled once during static initialization by buildContents. That method reads lineSeparator
     * and validTypesMessage, so this field must stay below both declarations. If it were moved
     * above them, they would still be null while the table is built. String concatenation would
     * then put the text "null" into every value that uses them, and no exception would flag the
     * mistake.
     */
    private static final Object contents[][] = buildContents();

    /**
     * Returns a fresh two-dimensional array in which each row is a pair: a String key at index 0
     * and its String value at index 1. ListResourceBundle requires every key and every value to be
     * non-null. Each value here is built from literals, lineSeparator and validTypesMessage.
     * Because the values are computed at runtime, multi-line texts end their lines with the
     * platform separator: "\r\n" on Windows and "\n" on Unix-like systems.
     */
    private static Object[][] buildContents()
    {
        // Rows are grouped by their key prefix: the Conductor application, its status window, the
        // configuration and other dialogs, the tray icon, console setup prompts, tool help texts,
        // scommand results, migration progress, default repository names and cloud provider names.
        // Lookups match keys exactly, including letter case, so a caller must use the spelling
        // written here. Values that begin with "<html>" are meant for Swing labels, which render
        // such text as HTML. Braced numbers such as {0} are placeholders for
        // java.text.MessageFormat, and a doubled apostrophe prints as one. For example, "The {0}
        // ''{1}'' was deleted successfully." with "composition" and "Comp 1" gives "The
        // composition 'Comp 1' was deleted successfully."
        return new Object[][] {
        {
            // -------------------
            //  Conductor
            // -------------------
                "Conductor.Usage",
                "{0} Conductor (build {1})" + lineSeparator +
                "{0} Conductor will read its settings from the Conductor.cfg.xml file." + lineSeparator +
                "Any setting can be overridden on the command line." + lineSeparator +
                "Conductor settings are:" + lineSeparator +
                "  conductorname     the name of this Conductor in the {0}" + lineSeparator +
                "                    {2} Repository." + lineSeparator +
                "  username          the {0} {2} user name." + lineSeparator +
                "  tenantname        the {0} {2} tenant name." + lineSeparator +
                "  password          the {0} {2} password." + lineSeparator +
                "  url               the {0} Coordinator Service URL." + lineSeparator +
                "  repoUrl           the {0} Repository Service URL." + lineSeparator +
                "  httpusername      (optional) HTTP basic authentication user name, if required." + lineSeparator +
                "  httpassword       (optional) HTTP basic authentication password, if required."
        },
        {               "Conductor.Error.CoordinatorServiceUnavailable",     "The Coordinator service is not available." },
        {                  "Conductor.Error.UnspecifiedConnectError",     "Could not connect to the Coordinator service.  Consult the log file for details." },
        {                        "Conductor.Error.InvalidCredentials",     "The conductor name or password is incorrect." },
        {                              "Conductor.Error.InvalidLicense",     "The CloudTest license is invalid." },
        {                               "Conductor.Error.NetworkError",     "Network error.  Consult the log file for details." },
        {           "Conductor.Error.CoordinatorServiceHostNotFound",     "The server {0} cannot be found." },
        {               "Conductor.Error.IncompatibleBuildNumber",         "You must download and install the latest version of Conductor before continuing." },
        {                  "Conductor.Error.LicenseCapacityExceeded",     "The server's license does not allow any additional connections." },
        {                         "Conductor.Error.UnspecifiedError",     "Unexpected error.  Consult the log file for details." },
        {                      "Conductor.Error.ProxyServerNotFound",     "The proxy server cannot be found." },
        {             "Conductor.Error.ProxyAuthenticationFailure",     "The proxy server credentials are invalid." },
        {                    "Conductor.Error.ServiceAlreadyRunning",     "Examplesoft Conductor Service is already running." },
        {                   "Conductor.Error.InstanceAlreadyRunning",     "Examplesoft Conductor is already running." },
        {                         "Conductor.Error.ConfigFileNotFound",     "Conductor settings file cannot be found." },
        {             "Conductor.Error.ConductorNameAlreadyinUse",     
             "This Conductor is already registered under this name" + lineSeparator +
             "Do you want to force registration to occur?" + lineSeparator +
             "If you do, the original registration will be replaced" },
        {  
                  "Conductor.Error.Yes",  "Yes"
        },
        {
                  "Conductor.Error.No", "No"
        },
        {  
                  "Conductor.Error.RegistrationException", "Exception occured while registering"
        },
        {
                  "Conductor.Error.CannotConnect", "Unable to connect"
        },
        {
                  "Conductor.Info.MonitorSession.Start", "Gathering performance statistics..."
        },
        {
                  "Conductor.Info.MonitorSession.Stop", "Finished gathering performance statistics."
        },
        {
                  "Conductor.Info.InstallingNewVersion", "A new version of Conductor is being installed..."
        },
        {
                  "Conductor.Info.DownloadingNewVersion", "A new version of Conductor is being downloaded..."
        },
        {"Conductor.GUI.WindowTitle",                                                 "Conductor"},
        {"Conductor.GUI.Title",                                                       "Conductor Status" },
        {"Conductor.GUI.Subtitle.Started",                                            "<html>The Conductor \"{0}\" is started and ready for work.<br>To stop it, use the \"Stop Conductor\" button.</html>"},
        {"Conductor.GUI.Subtitle.Stopped",                                            "<html>The Conductor is currently stopped.<br>To start it, use the \"Start Conductor\" button."},
        {"Conductor.GUI.Button.Start",                                                "Start Conductor" },
        {"Conductor.GUI.Button.Stop",                                                 "Stop Conductor" },
        {"Conductor.GUI.Status.Started",                                              "<html>Conductor is <b><font color='#00FF00'>running</font></b></html>"},
        {"Conductor.GUI.Status.Stopped",                                              "<html>Conductor is <b><font color='red'>stopped</font></b></html>" },
        {"Conductor.GUI.Menu.File",                                                  "File" },
        {"Conductor.GUI.Menu.File.Configuration",                               "Configuration" },
        {"Conductor.GUI.Menu.File.Exit",                                             "Exit" },
        {"Conductor.GUI.Menu.Help",                                                  "Help" },
        {"Conductor.GUI.Menu.Help.About",                                            "About" },
        {"Conductor.GUI.Menu.Help.ViewLog",                                          "View log contents"},
        {"Conductor.GUI.Menu.Help.ReportIssue",                                      "Report an Issue"},
        {"Conductor.GUI.WindowTitleWithName",                                         "Conductor ({0})" },
        {"Conductor.GUI.Notification.Growl.AppName",                                  "Conductor" },
        {"Conductor.GUI.Notification.Growl.StartFailed",                              "Startup failure" },
        {"Conductor.GUI.Notification.Growl.Error",                                    "Error" },
        {"Conductor.GUI.Notification.Growl.Info",                                     "Conductor" },
        {"Conductor.GUI.Configuration.WindowTitle",                                   "Setup - Examplesoft Conductor" },
        {"Conductor.GUI.Configuration.ActionCommand.DoNotUseProxy",                   "DO_NOT_USE_PROXY" },
        {"Conductor.GUI.Configuration.ActionCommand.UseSOCKSProxy",                   "USE_SPECIFIC_SOCKS_PROXY" },
        {"Conductor.GUI.Configuration.ActionCommand.UseHTTPProxy",                    "USE_SPECIFIC_HTTP_PROXY" },
        {"Conductor.GUI.Configuration.Button.EditBrowserPropertiesBtn",               "Edit Browser properties"},
        {"Conductor.GUI.Configuration.Button.Save",                                   "Save" },
        {"Conductor.GUI.Configuration.Button.Cancel",                                 "Cancel" },
        {"Conductor.GUI.Configuration.CheckBox.AllowPacketLevelRecording",            "Allow Packet Level recording" },
        {"Conductor.GUI.Configuration.CheckBox.AllowHTTPSRecording",                  "Allow HTTP/HTTPS recording" },
        {"Conductor.GUI.Configuration.CheckBox.AllowAutomaticProxyConfiguration",    "Automatically Configure Proxies" },
        {"Conductor.GUI.Configuration.CheckBox.AllowWebUIAjaxTesting",                "Allow Web UI/Ajax testing" },
        {"Conductor.GUI.Configuration.CheckBox.AllowMonitoring",                      "Allow monitoring" },
        {"Conductor.GUI.Configuration.CheckBox.AllowUIAutomator",                     "Allow UI Automator" },
        {"Conductor.GUI.Configuration.CheckBox.AllowUIAutomation",                    "Allow UI Automation" },
        {"Conductor.GUI.Configuration.CheckBox.AllowExternalDataConnectvity",         "Allow external data connectivity" },
        {"Conductor.GUI.Configuration.CheckBox.MultiWindowAjaxSupportReqd",           "Multi-window ajax support" },
        {"Conductor.GUI.Configuration.CheckBox.BasicAuthentication",                  "CloudTest server requires me to use HTTP Basic Authentication" },
        {"Conductor.GUI.Configuration.CheckBox.UseWebsocketsProxy",                   lineSeparator + "Use WebSockets Proxy" + lineSeparator},
        {"Conductor.GUI.Configuration.CheckBox.UseCustomMonitorCommands",             lineSeparator + "Enable Custom Commands for Monitoring" + lineSeparator},
        {"Conductor.GUI.Configuration.CheckBox.CustomMonitorCommandsWarning",             lineSeparator + 
                                                                                          "Enabling Monitoring via Custom Commands allows other CloudTest users in your tenant to execute " +
                                                                                          "arbitrary commands on this machine. This may cause a significant security risk resulting in " +
                                                                                          "loss of data or loss of security integrity. You may only enable Monitoring via Custom Commands " + 
                                                                                          "by selecting Yes to Continue. Otherwise select No to Cancel. If you elect to Continue and " +
                                                                                          "enabling Monitoring via Custom Commands, you waive any claims against Examplesoft for acts of other " +
                                                                                          "CloudTest users and agree that Examplesoft is not responsible for any damage or harm that results from " + 
                                                                                          "using Monitoring Via Custom Commands" + lineSeparator},
        {"Conductor.GUI.Configuration.Label.AndroidSDK",                              "Android SDK:"},
        {"Conductor.GUI.Configuration.Label.AndroidSDKComments",                      "(Path to Android SDK Home)"},
        {"Conductor.GUI.Configuration.Label.GeneralSection",                          "General" },
        {"Conductor.GUI.Configuration.Label.ConductorName",                           "Conductor name:" },
        {"Conductor.GUI.Configuration.Label.ConductorPassword",                       "Conductor password:" },
        {"Conductor.GUI.Configuration.Label.CloudTestURL",                            "CloudTest URL:" },
        {"Conductor.GUI.Configuration.Label.CloudTestURLComments",                    "(Copy and paste from your web browser)" },
        {"Conductor.GUI.Configuration.Label.CloudTestUserName",                       "CloudTest user name:" },
        {"Conductor.GUI.Configuration.Label.CloudTestPassword",                       "CloudTest password:"},
        {"Conductor.GUI.configuration.Label.ProxyConfiguration",                      "Proxy Configuration" },
        {"Conductor.GUI.Configuration.Label.ProxyOptions",                            "Proxy options:" },
        {"Conductor.GUI.Configuration.Label.DoNotUseProxy",                           "Do not use a proxy" },
        {"Conductor.GUI.Configuration.Label.UseSOCKSProxy",                           "Use SOCKS proxy:" },
        {"Conductor.GUI.Configuration.Label.UseHTTPProxy",                            "Use HTTP proxy:" },
        {"Conductor.GUI.Configuration.Label.ProxyServerName",                         "Server:" },
        {"Conductor.GUI.Configuration.Label.ProxyPort",                               "Port:" },
        {"Conductor.GUI.Configuration.Label.ProxyUserName",                           "User name (optional):" },
        {"Conductor.GUI.Configuration.Label.ProxyPassword",                           "Password (optional):" },
        {"Conductor.GUI.Configuration.Label.NonProxyHosts",                           "Bypass proxy for:" },
        {"Conductor.GUI.Configuration.Label.Capabilities",                            "Conductor Capabilities" },
        {"Conductor.GUI.Configuration.Label.PacketLevelRecordingComments",            "Requires administrative access." },
        {"Conductor.GUI.Configuration.Label.AndroidSDK",                              "Android SDK path:" },
        {"Conductor.GUI.Configuration.Label.HTTPSRecordingPort",                      "HTTPS recording port:" },
        {"Conductor.GUI.Configuration.Label.MonitoringComments",                      "This allows monitors to be created that read performance data from this computer" },
        {"Conductor.GUI.Configuration.Label.AdvancedSection",                         "Advanced" },
        {"Conductor.GUI.Configuration.Label.WebUIAjaxPort",                           "WebUI/Ajax testing port:" },
        {"Conductor.GUI.Configuration.Label.HttpUserName",                            "HTTP user name:" },
        {"Conductor.GUI.Configuration.Label.HttpPassword",                            "HTTP password:" },
        {"Conductor.GUI.Configuration.Error.ConductorNameRequired",                   "You must enter a valid conductor name."},
        {"Conductor.GUI.Configuration.Error.InvalidConductorName",                    "Invalid characters present in conductor name."},
        {"Conductor.GUI.Configuration.Error.AndroidSDKRequired",                      "You must enter a valid Android SDK path."},
        {"Conductor.GUI.Configuration.Error.CloudTestURLRequired",                    "You must enter a valid CloudTest URL."},
        {"Conductor.GUI.Configuration.Error.UserNameRequired",                        "You must enter CloudTest user name."},
        {"Conductor.GUI.Configuration.Error.PasswordRequired",                        "You must enter CloudTest password."},
        {"Conductor.GUI.Configuration.Error.ProxyServerRequired",                     "You must enter a proxy server name."},
        {"Conductor.GUI.Configuration.Error.ProxyPortRequired",                       "You must enter a proxy port."},
        {"Conductor.GUI.Configuration.Error.ProxyPortNotNumeric",                     "You must enter a numeric proxy port."},
        {"Conductor.GUI.Configuration.Error.WebUIAjaxPortRequired",                   "You must enter a WebUI/Ajax testing port."},
        {"Conductor.GUI.Configuration.Error.WebUIAjaxPortNotNumeric",                 "You must enter a numeric WebUI/Ajax testing port."},
        {"Conductor.GUI.Configuration.Error.HTTPUserNameRequired",                    "You must enter HTTP Basic Authentication user name."},
        {"Conductor.GUI.Configuration.Error.HTTPPasswordRequired",                    "You must enter HTTP Basic Authentication password."},
        {"Conductor.GUI.Configuration.Error.ReadPlugIn",                              "Failed to read conductor plugin file"},
        {"Conductor.GUI.Configuration.Error.ParsePlugIn",                             "Failed to parse conductor plugInFile"},
        {"Conductor.GUI.Configuration.Error.SavePlugIn",                              "Failed to save changes to conductor plugInFile"},
        {"Conductor.GUI.Configuration.Error.InstallDir",                              "Unable to determine the installation directory"},
        {"Conductor.GUI.Configuration.Confirmation.ConductorRestart",                 "<html>Conductor is currently busy processing tasks. <br>Do you want to restart conductor now?</html>?"},
        {"Conductor.GUI.Configuration.Error.RestartError",                            "Unexpected error while restarting the conductor."},
        {"Conductor.GUI.Configuration.Info.CredentialsRequired",                      "You must re-enter your CloudTest credentials to change the URL or Conductor name settings."},
        {"Conductor.GUI.Configuration.Info.WinPcapInstallRequired",                   "If you wish to create packet-level recordings, you must install WinPcap. "+
                                                                                      "Do you wish to install WinPcap now?"},
        {"Conductor.GUI.Configuration.Info.StartingConductorService",                 "Examplesoft Conductor will now exit, and re-start as a Windows service."},
        {"Conductor.GUI.Configuration.Info.ConductorPreferencesSetupRequired",        "Examplesoft Conductor cannot run as a Windows service until these settings "+
                                                                                      "are saved. Exit anyway?"},
        {"Conductor.GUI.BrowserProperties.DialogTitle",                              "Edit Browser Properties"},
        {"Conductor.GUI.BrowserProperties.Button.UpdateProperties",                   "Save"},
        {"Conductor.GUI.BrowserProperties.Button.Choose",                             "Choose..." },
        {"Conductor.GUI.BrowserProperties.Button.Cancel",                             "Cancel"},
        {"Conductor.GUI.BrowserProperties.CheckBox.FirefoxProfile",                   "Use a specified Firefox profile"},
        {"Conductor.GUI.BrowserProperties.Label.BrowserType",                         "Edit location for:"},
        {"Conductor.GUI.BrowserProperties.Label.BrowserLocation",                     "Browser location:"},
        {"Conductor.GUI.BrowserProperties.Label.FirefoxProfile",                      "Select Firefox profile:"},
        {"Conductor.GUI.Certificate.DialogTitle",                                     "Import WebUI/Ajax Certificate"},
        {"Conductor.GUI.Certificate.Button.No",                                       "No" },
        {"Conductor.GUI.Certificate.Button.Yes",                                      "Yes" },
        {"Conductor.GUI.Certificate.Label.CertificateComments",                       "<html>Do you want to import the Conductor Certification Authority "+
                                                                                      "certificate into the system certificate store? Importing the certificate "+
                                                                                      "let you run HTTPS (SSL) tests without clicking a confirmation dialog.</html>" },
        {"Conductor.GUI.Cerrtificate.Label.WindowsCertWarning",                       "<html>You will see a warning from Microsoft Windows.  " +
                                                                                      "Please click \"Yes\" when asked if you want to import the certificate.</html>" },
        {"Conductor.GUI.MonitoringCommandComfirm.DialogTitle",                        "Monitoring via Custom Commands"},
        {"Conductor.GUI.MonitoringCommandComfirm.Button.Cancel",                      "Cancel" },
        {"Conductor.GUI.MonitoringCommandComfirm.Button.Continue",                    "Continue" },
        {"Conductor.GUI.MonitoringCommandComfirm.Label.CustomMonitoringCommands" ,    "<html>Enabling Monitoring via Custom Commands allows other CloudTest users " +
                                                                                      "in your tenant to execute arbitrary commands on this machine. This may cause a " +
                                                                                      "significant security risk resulting in loss of data or loss of security integrity. " + 
                                                                                      "You may only enable Monitoring via Custom Commands by selecting Continue. Otherwise " +
                                                                                      "select Cancel. If you select to Continue and enabling Monitoring via Custom Commands, " + 
                                                                                      "you waive any claims against Examplesoft for acts of other CloudTest users and agree that " + 
                                                                                      "Examplesoft is not responsible for any damage or harm that results from using Monitoring via " + 
                                                                                      "Custom Commands.</html>"},
        {"Conductor.GUI.ReportIssue.WindowTitle",                                     "Report an Issue" },
        {"Conductor.GUI.ReportIssue.Button.Send",                                     "Send" },
        {"Conductor.GUI.ReportIssue.Button.Cancel",                                   "Cancel" },
        {"Conductor.GUI.ReportIssue.Title",                                           "Report an Issue" },
        {"Conductor.GUI.ReportIssue.Label.Email",                                     "Your e-mail address:" },
        {"Conductor.GUI.ReportIssue.Label.Subject",                                   "Subject:" },
        {"Conductor.GUI.ReportIssue.Label.Comments",                                  "Your comments:" },
        {"Conductor.GUI.ReportIssue.CheckBox.IncludeLog",                             "Include Conductor log file" },
        {"Conductor.GUI.ReportIssue.Label.IncludeLog",                                "<html>Conductor log file can be very helpful with diagnosing issues.</html>" },
        {"Conductor.GUI.ReportIssue.CheckBox.IncludeDiagnostics",                     "Include information about my computer" },
        {"Conductor.GUI.ReportIssue.Label.IncludeDiagnostics",                        "<html>Includes the amount of RAM, the speed of the CPU, and the operating system name and version.</html>" },
        {"Conductor.GUI.ReportIssue.Error.EmailRequired",                             "You must enter your e-mail address." },
        {"Conductor.GUI.ReportIssue.Error.SubjectRequired",                           "You must enter a subject." },
        {"Conductor.GUI.ReportIssue.Error.InternalError",                             "Could not send message.  Internal error: {0}" },
        {"Conductor.GUI.ReportIssue.Success",                                         "Thank you for reporting this issue." },
        {"Conductor.GUI.AboutBox.WindowTitle",                                       "About Conductor" },
        {"Conductor.GUI.AboutBox.Label.Title",                                        "Conductor" },
        {"Conductor.GUI.AboutBox.Label.Version",                                      "(build {0})"},
        {"Conductor.GUI.AboutBox.Label.Copyright",                                    "Copyright (C) 2006-2011 Examplesoft, Inc." },
        {"Conductor.GUI.AboutBox.Label.URL",                                          "http://www.vendor.example"},
        {"Conductor.GUI.AboutBox.Button.OK",                                          "OK" },
        {"Conductor.GUI.DownloadNewVersion.WindowTitle",                              "Conductor"},
        {"Conductor.GUI.DownloadNewVersion.Label.Title",                              "Please wait while a new version of Conductor is installed..."},
        {"Conductor.GUI.DownloadNewVersion.Button.Cancel",                            "Cancel"},
        {"Conductor.GUI.DownloadNewVersion.Button.LaunchInstaller",                   "Launch Installer"},
        {"Conductor.GUI.DownloadNewVersion.Status.Connecting",                        "Connecting to {0}"},
        {"Conductor.GUI.DownloadNewVersion.Status.Downloading",                       "Downloading... ({0} KB received)"},
        {"Conductor.GUI.DownloadNewVersion.Status.DownloadFailed",                    "Download failed"},
        {"Conductor.GUI.DownloadNewVersion.Status.Verifying",                         "Verifying download"},
        {"Conductor.GUI.DownloadNewVersion.Status.VerifyFailed",                      "Verify failed"},
        {"Conductor.GUI.DownloadNewVersion.Status.Verified",                          "Verified"},
        {"Conductor.GUI.DownloadNewVersion.Status.Installing",                        "Installing upgrades (this may take a while)"},
        {"Conductor.GUI.DownloadNewVersion.Status.Restarting",                        "Re-starting Conductor"},
        {"Conductor.GUI.DownloadNewVersion.Prompt.Cancel",                            "Are you sure you wish to cancel?"},
        {"Conductor.GUI.DownloadNewVersion.Status.MacOSX.Unzip.InProgress",           "Unzipping." },
        {"Conductor.GUI.DownloadNewVersion.Status.MacOSX.Unzip.Complete",             "Unzipping completed." },
        {"Conductor.GUI.DownloadNewVersion.Status.MacOSX.Unzip.Failed",               "Unzip failed: "},
        {"Conductor.GUI.DownloadNewVersion.Status.MacOSX.Rename.InProgress",          "Renaming prior installation." },
        {"Conductor.GUI.DownloadNewVersion.Status.MacOSX.Rename.Complete",            "Prior installation renamed." },
        {"Conductor.GUI.DownloadNewVersion.Status.MacOSX.Rename.Failed",              "Unable to rename current installation."},
        {"Conductor.GUI.DownloadNewVersion.Status.MacOSX.Rename.Exception",           "Unable to rename current installation: "},
        {"Conductor.GUI.DownloadNewVersion.Status.MacOSX.Move.InProgress",            "Moving new installation into place." },
        {"Conductor.GUI.DownloadNewVersion.Status.MacOSX.Move.Failed",                "Unable to move new installation into place."},
        {"Conductor.GUI.DownloadNewVersion.Status.MacOSX.Move.Exception",             "Unable to move new installation into place: "},
        {"Conductor.GUI.DownloadNewVersion.Status.MacOSX.ExecPerm.Failed",            "Unable to set execute permission."},
        {"Conductor.GUI.DownloadNewVersion.Status.MacOSX.ExecPerm.Exception",         "Unable to set execute permission: "},
        {"Conductor.GUI.DownloadNewVersion.Status.MacOSX.Restart.Exception",          "Unable to launch new installation: "},
        {"Conductor.GUI.DownloadNewVersion.Status.MacOSX.XXX",                        "" },
        {"Conductor.GUI.DownloadNewVersion.Status.MacOSX.XXX",                        "" },
        {"Conductor.GUI.DownloadNewVersion.Status.MacOSX.XXX",                        "" },
        {"Conductor.GUI.DownloadNewVersion.Status.MacOSX.XXX",                        "" },
        {"Conductor.GUI.DownloadNewVersion.Status.MacOSX.XXX",                        "" },
        {"Conductor.GUI.DownloadNewVersion.Status.MacOSX.XXX",                        "" },
        {"Conductor.GUI.Tray.Tooltip.Stopped",                                        "Conductor - Stopped" },
        {"Conductor.GUI.Tray.Tooltip.Started.Idle",                                   "Conductor - Started (idle)" },
        {"Conductor.GUI.Tray.Tooltip.Started.Working",                                "Conductor - Started (working)" },
        {"Conductor.GUI.Tray.Menu.Start",                                             "Start" },
        {"Conductor.GUI.Tray.Menu.Stop",                                              "Stop" },
        {"Conductor.GUI.Tray.Menu.Restart",                                           "Restart"},
        {"Conductor.GUI.Tray.Menu.Configure",                                         "Configure..." },
        {"Conductor.GUI.Tray.Menu.Exit",                                              "Exit" },
        {"Conductor.GUI.Tray.Menu.About",                                             "About" },
        {"Conductor.GUI.Tray.Menu.ReportIssue",                                       "Report an issue..."},
        {"Conductor.GUI.Tray.Menu.ViewLog",                                           "View log contents"},
        {"Conductor.GUI.Tray.Menu.Connecting",                                        "Connecting"},
        {"Conductor.GUI.Tray.Message.Title",                                          "Conductor" },
        {"Conductor.GUI.Tray.Message.Connected",                                      "The Conductor \"{0}\" is started and ready for work.  To stop it, right-click the icon and choose Stop." },

        {"Conductor.Console.Configuration.Start",                                     "Starting Configuration..."+ lineSeparator + lineSeparator},
        {"Conductor.Console.Configuration.AndroidSDK",                                lineSeparator +"Enter the path to where Android SDK installed on this machine:"+ lineSeparator},
        {"Conductor.Console.Configuration.ConductorName",                             "Enter a name that identifies your Conductor:"+ lineSeparator},
        {"Conductor.Console.Configuration.CloudTestURL",                              lineSeparator +"Enter your CloudTest URL (cut and paste from your browser, if you'd like):"+ lineSeparator},
        {"Conductor.Console.Configuration.CloudTestUserName",                         lineSeparator +"Enter CloudTest user name:"},
        {"Conductor.Console.Configuration.CloudTestPassword",                         lineSeparator +"Enter CloudTest password:"},
        {"Conductor.Console.Configuration.HTTPUserName",                              lineSeparator +"Enter HTTP user name:"},
        {"Conductor.Console.Configuration.HTTPPassword",                              lineSeparator +"Enter HTTP password:"},
        {"Conductor.Console.Configuration.ProxyPort",                                 lineSeparator +"Enter proxy port:"},
        {"Conductor.Console.Configuration.ProxyServer",                               lineSeparator +"Enter proxy Server:"},
        {"Conductor.Console.Configuration.ProxyUserName",                             lineSeparator +"Enter proxy User name (optional):"},
        {"Conductor.Console.Configuration.ProxyPassword",                             lineSeparator +"Enter proxy password (optional):"},
        {"Conductor.Console.Configuration.ByPassProxy",                               lineSeparator +"No proxy for (optional, comma separated):"},
        {"Conductor.Console.Configuration.ExternDataConnectivity",                    lineSeparator +"Allow external data connectivity?"+ lineSeparator},
        {"Conductor.Console.Configuration.HTTPAuthReqd",                              lineSeparator +"CloudTest server requires me to use HTTP Basic Authentication?"+ lineSeparator},
        {"Conductor.Console.Configuration.Proxy",                                     lineSeparator +"Specify proxy settings:"+ lineSeparator},
        {"Conductor.Console.Configuration.WebUIAjaxTesting",                          lineSeparator +"Allow WebUI/Ajax testing?"+ lineSeparator},
        {"Conductor.Console.Configuration.MultiWindowSupport",                        lineSeparator +"Multi-Window Ajax support?"+ lineSeparator},
        {"Conductor.Console.Configuration.EditBrowserProp",                           lineSeparator +"Do you want to edit browser properties?"+ lineSeparator},
        {"Conductor.Console.Configuration.FirefoxPorfile",                            lineSeparator +"Do you want to use specific Firefox profile?"+ lineSeparator},
        {"Conductor.Console.Configuration.BrowserLocation",                           "Enter new browser location:"},
        {"Conductor.Console.Configuration.BrowserList",                               lineSeparator +"List of available browsers:"+ lineSeparator},
        {"Conductor.Console.Configuration.SelectedBrowser",                           lineSeparator +"Selected browser:{0}"+ lineSeparator },
        {"Conductor.Console.Configuration.DefaultLocSelected",                        "Nothing was entered, keeping the browser location as {0}"+ lineSeparator  },
        {"Conductor.Console.Configuration.AndroidSDK",                                lineSeparator +"Enter Android SDK path:"},
        {"Conductor.Console.Configuration.HTTPSPort",                                 lineSeparator +"Enter WebUI testing/HTTPS recording port [4440, Enter]:"},
        {"Conductor.Console.Configuration.HTTPSRecording",                            lineSeparator +"Allow HTTP/HTTPS recording? "+ lineSeparator},
        {"Conductor.Console.Configuration.PacketLevelRecording",                      lineSeparator +"Allow Packet Level recording "
                                                                                     +"(Requires administrative access)?"+ lineSeparator},
        {"Conductor.Console.Configuration.Monitoring",                                lineSeparator +"Allow monitoring "
                                                                                     +"(This allows monitors to be created that read performance data from this computer)?"+ lineSeparator},
        {"Conductor.Console.Configuration.DoNotUseProxyDefault",                      "Do not use a proxy [1, Enter]:"+ lineSeparator},
        {"Conductor.Console.Configuration.DoNotUseProxyAutoPopulate",                 "Do not use a proxy [1]:" +lineSeparator},            
        {"Conductor.Console.Configuration.UseSOCKSProxy",                             "Use SOCKS proxy [2]" + lineSeparator},
        {"Conductor.Console.Configuration.UseHTTPProxy",                              "Use HTTP Proxy [3]" + lineSeparator},
        {"Conductor.Console.Configuration.ExitSelection",                             "To exit selection menu [{0}]" + lineSeparator},
        {"Conductor.Console.Configuration.ChoiceYesWithEnter",                        "Yes [y, Enter], No [n]:"},
        {"Conductor.Console.Configuration.ChoiceNoWithEnter",                         "Yes [y], No [n, Enter]:"},
        {"Conductor.Console.Configuration.Success",                                   lineSeparator +lineSeparator +"Conductor registered successfully..."+ lineSeparator + lineSeparator},
        {"Conductor.Console.Configuration.Failure",                                   lineSeparator +lineSeparator +"Failed to register conductor..."+ lineSeparator + lineSeparator},
        {"Conductor.Console.Configuration.DefaultConductorName",                      "[Default:{0}]:"},
        {"Conductor.Console.Configuration.DefaultCloudTestURL",                       "[Default:{0}, Enter]:"},
        {"Conductor.Console.Configuration.DefaultUserName",                           lineSeparator +"[Default:{0}, Enter]:"},
        {"Conductor.Console.Configuration.DefaultProxyOption",                        "[Default:{0}, Enter]:"},
        {"Conductor.Console.Configuration.DefaultProxyServerName",                    "[Default:{0}, Enter]:"},
        {"Conductor.Console.Configuration.DefaultProxyPort",                          "[Default:{0}, Enter]:"},
        {"Conductor.Console.Configuration.Error.AndroidSDK",                          "The entered Android SDK path is not valid."},
        {"Conductor.Console.Configuration.Error.CloudTestURL",                        "The entered URL is not valid."},
        {"Conductor.Console.Configuration.Error.InvalidConductorName",                "Invalid characters present in conductor name."+lineSeparator},
        {"Conductor.Console.Configuration.Error.CloudTestUserName",                   "The entered user name is not valid."},
        {"Conductor.Console.Configuration.Error.CloudTestURL",                        "The entered URL is not valid."},
        {"Conductor.Console.Configuration.Error.CloudTestUserName",                   "The entered user name is not valid."},
        {"Conductor.Console.Configuration.Error.ProxyServer",                         "The entered proxy server is not valid."},
        {"Conductor.Console.Configuration.Error.ProxyPort",                           "The entered proxy port is not valid."},
        {"Conductor.Console.Configuration.Error.ProxyPortNegative",                   "The entered value of port is negative."},
        {"Conductor.Console.Configuration.Error.Choice",                              "The entered choice is not valid."},
        {"Conductor.Console.Configuration.Error.ReadPlugIn",                          "Failed to read plugin file {0} with error: {1}" },
        {"Conductor.Console.Configuration.Error.ParsePlugIn",                         "Failed to parse plugInFile {0} with error: {1}" },
        {"Conductor.Console.Configuration.Error.SavePlugIn",                          "Failed to save changes to plugInFile {0} with error: {1}" },
        {"Conductor.Console.Configuration.ReEnter.AndroidSDK",                        lineSeparator +"Please enter a valid path to Android SDK:" },
        {"Conductor.Console.Configuration.ReEnter.CloudTestURL",                      lineSeparator +"Please enter a valid CloudTest URL:" },
        {"Conductor.Console.Configuration.ReEnter.CloudTestUserName",                 lineSeparator +"Please enter a valid CloudTest user name:" },
        {"Conductor.Console.Configuration.ReEnter.CloudTestPassword",                 lineSeparator +"Please enter a valid CloudTest password:" },
        {"Conductor.Console.Configuration.ReEnter.HTTPUserName",                      lineSeparator +"Please enter a valid HTTP user name:" },
        {"Conductor.Console.Configuration.ReEnter.HTTPPassword",                      lineSeparator +"Please enter a valid HTTP password:" },
        {"Conductor.Console.Configuration.ReEnter.ProxyServer",                       lineSeparator +"Please enter a valid proxy server:" },
        {"Conductor.Console.Configuration.ReEnter.ProxyPassword",                     lineSeparator +"Please enter a valid proxy password:" },
        {"Conductor.Console.Configuration.ReEnter.BrowserLocation",                   lineSeparator +"Please enter valid browser location:"},
        {"Conductor.Console.Configuration.ReEnter.Choice",                            lineSeparator +"Please enter a valid choice:"},
        {"Conductor.Console.Configuration.ReEnter.Port",                              lineSeparator +"Please enter a valid port:"},
        {"Conductor.Console.Configuration.ReEnter.ChoiceYesNo",                       lineSeparator +"Please enter a valid choice (Yes [y, Enter], No [n]):"},

        { "Coordinator.ConductorNotRecognized",                             "The Conductor is not recognized." },
        {"AddMPulse.Help",
                "Usage:" + lineSeparator
                + "  java -jar AddMPulse.jar -project PATH [OPTIONS]" + lineSeparator
                + lineSeparator
                + "  Required parameters:" + lineSeparator
                + "  -project <projectpath>  : path of the Xcode project directory (e.g. ~/Documents/MyApp/MyApp.xcodeproj) or Android project directory"
                + lineSeparator
                + "  -target <name>          : the name of the Xcode target to modify. Optional for Android" + lineSeparator
                + lineSeparator
                + "  Example:" + lineSeparator
                + "  java -jar AddMPulse.jar -project ~/Documents/MyApp/MyApp.xcodeproj -url http://collector.vendor.example/ -username bob -password pass -bundleid com.company.app"
                + lineSeparator
                + lineSeparator
                + "Optional parameters:" + lineSeparator
                + lineSeparator 
                + "-infoplistfile    : the project's Info.plist file" + lineSeparator
                + "                    If this parameter is not included, then AddMPulse will try to automatically locate it."
                + lineSeparator
                + "-customrulesfile  : the project's custom_rules.xml file" + lineSeparator
                + "                    If this parameter is not included, then AddMPulse will try to automatically locate it."
                + lineSeparator
                + "-previewmode               : Run in Preview mode to examine the console output for these parameters." + lineSeparator
                + "                             If this parameter is not included, then AddMPulse runs in full mode and the project is changed."
                + lineSeparator
                + "-proxyserver <server>      : HTTP proxy server name" + lineSeparator
                + "-proxyport <port>          : HTTP proxy port number" + lineSeparator
                + "-proxyusername <username>  : HTTP proxy user name (if any)" + lineSeparator
                + "-proxypassword <password>  : HTTP proxy password (if any)" + lineSeparator
                + "-version                   : print Utility Version" + lineSeparator
                + "-reporterrors              : utility will automatically report errors along with any relevant files." + lineSeparator
                + "-donotreporterrors         : utility will not report any errors." + lineSeparator
                + "-addheadersearchpath       : add TouchTest header files to \"Header Search Paths\" build setting." + lineSeparator
                + "-useforceloadlinkerflag    : add -force_load flag to \"Other Linker Flags\" build setting." + lineSeparator
                + "-removelibraryfrombuildphase  : if user does not want the library to be added to \"Link Binary With Libraries\"" + lineSeparator
                + "                                step of Build Phases, this argument will prevent that." + lineSeparator
        },
        {       "SCommand.Exception",
                "An error occurred while performing the command." },
        {       "SCommand.GenericHelp",
                "Command-line client (build {0})." + lineSeparator +
                lineSeparator +
                "Usage: scommand cmd=<subcommand> [args]" + lineSeparator +
                lineSeparator +
                "Available commands:" + lineSeparator +
                "   delete   Deletes a Repository object." + lineSeparator +
                "   drain    Sets the services to \"drain\" mode." + lineSeparator +
                "   export   Exports a Repository object to XML format." + lineSeparator +
                "   help     Displays this help." + lineSeparator +
                "   import   Imports Repository objects from a file (or list of files)." + lineSeparator +
                "   list     Displays a list of Repository objects." + lineSeparator +
                "   play     Plays a composition or playlist." + lineSeparator +
                "   rename   Re-names a Repository object." + lineSeparator +
                "   start    Starts a monitor." + lineSeparator +
                "   status   Displays the current status of the services." + lineSeparator +
                "   stop     Stops a composition, playlist, or monitor." + lineSeparator +
                lineSeparator +
                "Common parameters (used by all commands):" + lineSeparator +
                "{1}" + lineSeparator +
                lineSeparator +
                "Type 'scommand help <subcommand>' for help on a specific subcommand." },
        {       "SCommand.Usage.Delete",
                "delete: Deletes a Repository object." + lineSeparator +
                "Usage: scommand cmd=delete..." + lineSeparator +
                lineSeparator +
                "Valid options:" + lineSeparator +
                "{0}" + lineSeparator +
                "  type=TYPE             : the type of Repository object to delete (see below)" + lineSeparator +
                "  name=NAME             : the name of the Repository object to delete" + lineSeparator +
                lineSeparator +
                validTypesMessage + lineSeparator +
                lineSeparator +
                "EXAMPLES" + lineSeparator +
                "  Delete the composition named \"/Load Tests/Comp 1\":" + lineSeparator +
                lineSeparator +
                "  scommand cmd=delete type=composition name=\"/Load Tests/Comp 1\" username=bob \\" + lineSeparator +
                "           password=secret url=http://mysbox/concerto" },
        {       "SCommand.Usage.Drain",
                "drain: Sets services to \"drain\" mode." + lineSeparator +
                "Usage: scommand cmd=drain..." + lineSeparator +
                lineSeparator +
                "Valid options:" + lineSeparator +
                "{0}" + lineSeparator +
                "  service=SERVICE       : the name of the service to set to \"drain\" mode" + lineSeparator +
                "                          ('repository', 'maestro', 'all')." },
        {       "SCommand.Usage.Export",
                "export: Exports a Repository object to XML format." + lineSeparator +
                "Usage: scommand cmd=export..." + lineSeparator +
                lineSeparator +
                "Valid options:" + lineSeparator +
                "{0}" + lineSeparator +
                "  type=TYPE             : the type of Repository object to export (see below)" + lineSeparator +
                "  name=NAME             : the name of the Repository object to export" + lineSeparator +
                "  dependencies=[yes|no] : include objects that the object being exported depends" + lineSeparator +
                "                          on" + lineSeparator +
                "  start=STARTDATE       : the start date for exporting monitor data (optional)" + lineSeparator +
                "                          Must be of form 'MM/dd/yyyy' or 'MM/dd/yyyy HH:mm:ss'." + lineSeparator +
                "  end=ENDDATE           : the end date for exporting monitor data (optional)" + lineSeparator +
                "                          Must be of form 'MM/dd/yyyy' or 'MM/dd/yyyy HH:mm:ss'." + lineSeparator +
                "  file=FILE             : the file to write the XML to (optional)" + lineSeparator +
                lineSeparator +
                validTypesMessage + lineSeparator +
                "If the 'file' option is omitted, then the XML output will be written to" + lineSeparator +
                "  the command line (standard out)." + lineSeparator +
                lineSeparator +
                "EXAMPLES" + lineSeparator +
                "  Export the composition named \"/Load Tests/Comp 1\" to a file called cmp1.xml:" + lineSeparator +
                lineSeparator +
                "  scommand cmd=export type=composition name=\"/Load Tests/Comp 1\" file=cmp1.xml \\" + lineSeparator +
                "           username=bob password=secret url=http://mysbox/concerto" },
        {       "SCommand.Usage.List",
                "list: Displays a list of repository objects." + lineSeparator +
                "Usage: scommand cmd=list..." + lineSeparator +
                lineSeparator +
                "Valid options:" + lineSeparator +
                "{0}" + lineSeparator +
                "  type=TYPE             : the type of Repository object to list (see below)" + lineSeparator +
                lineSeparator +
                validTypesMessage + lineSeparator +
                lineSeparator +
                "EXAMPLES" + lineSeparator +
                "  List all compositions in the Repository:" + lineSeparator +
                lineSeparator +
                "  scommand cmd=list type=composition username=bob password=secret \\" + lineSeparator +
                "           url=http://mysbox/concerto" },
        {       "SCommand.Usage.Import",
                "import: Imports repository objects from a file containing the XML-formatted" + lineSeparator +
                "  version of those objects." + lineSeparator +
                "Usage: scommand cmd=import..." + lineSeparator +
                lineSeparator +
                "Valid options:" + lineSeparator +
                "{0}" + lineSeparator +
                "  file=FILE             : the name or complete path of the file to import." + lineSeparator +
                "  verbose=[yes|no]      : display detailed information." + lineSeparator +
                "  mode=MODE             : the conflict resolution mode to use ('error', 'skip'," + lineSeparator +
                "                          'rename')" + lineSeparator +
                "  mobileappname=NAME    : the name of Mobile App Object if an App Binary is being imported." + lineSeparator +
                lineSeparator +
                "The 'file' option can be used more than once.  Each file will be imported." + lineSeparator +
                lineSeparator +
                "EXAMPLES" + lineSeparator +
                "  Import the file \"myobjects.xml\", skipping any objects that are already in the" + lineSeparator +
                "  Repository:" + lineSeparator +
                lineSeparator +
                "  scommand cmd=import file=myobjects.xml mode=skip username=bob \\" + lineSeparator +
                "           password=secret url=http://mysbox/concerto" },
        {       "SCommand.Usage.Rename",
                "rename: Re-names a Repository object." + lineSeparator +
                "Usage: scommand cmd=rename..." + lineSeparator +
                lineSeparator +
                "Valid options:" + lineSeparator +
                "{0}" + lineSeparator +
                "  type=TYPE             : the type of Repository object to re-name (see below)" + lineSeparator +
                "  name=NAME             : the current name of the Repository object" + lineSeparator +
                "  newname=NAME          : the new name of the Repository object" + lineSeparator +
                lineSeparator +
                validTypesMessage + lineSeparator +
                lineSeparator +
                "EXAMPLES" + lineSeparator +
                "  Re-names the composition named \"/Load Tests/Comp 1\":" + lineSeparator +
                lineSeparator +
                "  scommand cmd=rename type=composition name=\"/Load Tests/Comp 1\" username=bob \\" + lineSeparator +
                "           password=secret url=http://mysbox/concerto" },
        {       "SCommand.Usage.Status",
                "status: Displays the current status of services." + lineSeparator +
                "Usage: scommand cmd=status..." + lineSeparator +
                lineSeparator +
                "Valid options:" + lineSeparator +
                "{0}" + lineSeparator +
                "  format=FORMAT         : the display format to use ('text' or 'xml')." + lineSeparator +
                "  service=SERVICE       : the name of the service to display the status for" + lineSeparator +
                "                          ('repository', 'maestro', 'monitor', 'all')." + lineSeparator +
                "  file=FILE             : the file to write the output to (optional)" + lineSeparator +
                lineSeparator +
                "If the 'service' option is omitted, then the status for all services will be" + lineSeparator +
                "  displayed." + lineSeparator +
                "If the 'file' option is omitted, then the output will be written to the" + lineSeparator +
                "  command line (standard out)." },
        {       "SCommand.Usage.Play",
                "play: Plays a composition or playlist." + lineSeparator +
                "Usage: scommand cmd=play..." + lineSeparator +
                lineSeparator +
                "Valid options:" + lineSeparator +
                "{0}" + lineSeparator +
                "  name=NAME             : the name of the object to play." + lineSeparator +
                "  type=TYPE             : the type of object to play ('composition', 'playlist')" + lineSeparator +
                "  wait=[yes|no]         : wait for the object to finish playing." + lineSeparator +
                "  failonerror=[yes|no]  : exit with a non-zero code if the composition fails." + lineSeparator +
                "  format=FORMAT         : the display format to use ('text', 'xml' or 'junitxml')." + lineSeparator +
                "  file=FILE             : the file to write the output to (optional)" + lineSeparator +
                "  seeddatakey[NAME]=password : specify a password for the given encrypted seed data file." + lineSeparator +
                "  systemproperty=\"PROPERTY PATH=VALUE\" : specify a system property's path and its value (optional)" + lineSeparator +
                "  customproperty=\"PROPERTY PATH=VALUE\" : specify a custom property's path and its value (optional)" + lineSeparator +
                "  resultname= RESULTNAME: the name of the result from running the composition (optional)" + lineSeparator +
                "  resultdescription= RESULTDESCRIPTION : description used for a composition's result (optional)" + lineSeparator +
                lineSeparator +
                "If the 'type' option is omitted, then 'composition' is assumed." + lineSeparator +
                "If the 'wait' option is omitted, then 'no' is assumed." + lineSeparator +
                "If the 'failonerror' option is omitted, then 'yes' is assumed." + lineSeparator +
                "If the 'format' option is omitted, then 'text' is assumed." + lineSeparator +
                "If the 'file' option is omitted, then the output will be written to" + lineSeparator +
                "  the command line (standard out)." + lineSeparator +
                "If the 'resultname' option is omitted, then a default name is used" + lineSeparator +
                "  to name the compositions's result." + lineSeparator +
                lineSeparator +
                "EXAMPLES" + lineSeparator +
                "  Play the composition named \"/Load Tests/Comp 1\":" + lineSeparator +
                lineSeparator +
                "  scommand cmd=play name=\"/Load Tests/Comp 1\" username=bob \\" + lineSeparator +
                "           password=secret url=http://mysbox/concerto" + lineSeparator +
                lineSeparator +
                "  Play the playlist named \"/Load Tests/Complete Set of Tests\":" + lineSeparator +
                lineSeparator +
                "  scommand cmd=play type=playlist name=\"/Load Tests/Complete Set of Tests\" \\" + lineSeparator +
                "           username=bob password=secret url=http://mysbox/concerto" + lineSeparator +
                lineSeparator +

                "  scommand cmd=play name=\"/Load Tests/Comp 1\" username=bob password=secret url=http://mysbox/concerto \\" + lineSeparator +
                "     seeddatakey[/Data/List1]=password1 seeddatakey[/Data/List2]=password2" + lineSeparator +
                lineSeparator +
                "  Play the composition named \"/Load Tests/Comp 1\" and specify passwords for two encrypted seed data objects." + lineSeparator +
                lineSeparator + 
                "  Play the composition named \"/Load Tests/Comp 1\" while specifying the target \"Load Test on Mobile\" to use for the composition:" + lineSeparator +
                lineSeparator + 
                "  scommand cmd=play name=\"/Load Tests/Comp 1\" username=bob \\" + lineSeparator +
                "           password=secret url=http://mysbox/concerto" + lineSeparator +
                "           systemproperty=\"Band 1/Track 1/Clip 1/Load Test on Mobile/DeviceAgent=iPad\"" + lineSeparator },
        {       "SCommand.Usage.VCSClone",
                "vcsclone: Clones an existing remote repository that has CloudTest assets" + lineSeparator +
                "Usage: scommand cmd=vcsclone..." + lineSeparator +
                lineSeparator +
                "Valid options:" + lineSeparator +
                "{0}" + lineSeparator +
                "  cloneurl=url          : the remote url to clone." + lineSeparator +
                "  destCheckoutFolder=path : full path to clone repository into" + lineSeparator +
                "  cloneusername=username  : username for the remote version control repository if any" + lineSeparator +
                "  clonepassword=password  : password for the remote version control repository if any" + lineSeparator+
                "  reponame=name  : Name used to map the remote repository being cloned." + lineSeparator+
                "If the 'clonecheckoutfolder' option is omitted, then username is assumed to be no needed." + lineSeparator +
                "If the 'clonepassword' option is omitted, then password is assumed to be no needed." + lineSeparator +
                "EXAMPLES" + lineSeparator +
                "  Clone a repository located at location \"https://git.example/demo-user/DemoGit\":" + lineSeparator +
                lineSeparator +
                "  scommand cmd=vcsclone cloneurl=\"https://git.example/demo-user/DemoGit\" cloneusername= john@example.com clonepassword=temp1 username=bob \\" + lineSeparator +
                "           password=secret url=http://mysbox/concerto" + lineSeparator },
        {       "SCommand.Usage.VCSAdd",
             "vcsadd: Request a CloudTest asset to be versioned" + lineSeparator +
             "Usage: scommand cmd=vcsadd..." + lineSeparator +
             lineSeparator +
             "Valid options:" + lineSeparator +
             "  path=path : full path to assert to be versioned" + lineSeparator +
             "  type=type : the type of assest being versioned. [composition, messageclip, folder...]" + lineSeparator +
             "EXAMPLES" + lineSeparator +
             "  Add the contents of folder \"/testfolder12/SubFolder\" to version control" + lineSeparator +
             lineSeparator +
             "  scommand cmd=vcsadd cloneusername= john@example.com clonepassword=temp1 username=bob \\" + lineSeparator +
             "           password=secret url=http://mysbox/concerto path=\"/testfolder12/SubFolder\" " + lineSeparator +
             "           type=\"folder\"" + lineSeparator },
        {       "SCommand.Usage.VCSCommit",
             "vcscommit: Request versioned assets under a path to be committed" + lineSeparator +
             "Usage: scommand cmd=vcscommit..." + lineSeparator +
             lineSeparator +
             "Valid options:" + lineSeparator +
             "{0}" + lineSeparator +
             "  path=path : full path to assert to be versioned" + lineSeparator +
             "  type=type : the type of assest being versioned. [composition, messageclip, folder...]" + lineSeparator +
             "  commitmessage=commitmessage : description to be used as the commit message." + lineSeparator +
             "EXAMPLES" + lineSeparator +
             "  Commit changes for assets under the folder \"/testfolder12/SubFolder\"" + lineSeparator +
             lineSeparator +
             "  scommand cmd=vcscommit cloneusername= john@example.com clonepassword=temp1 username=bob \\" + lineSeparator +
             "           password=secret url=http://mysbox/concerto path=\"/testfolder12/SubFolder\" " + lineSeparator +
             "           type=\"folder\"" +
             "commitmessage=\"message\"" + lineSeparator},
        {       "SCommand.Usage.Stop",
                "stop: Stops a composition, playlist, or monitor." + lineSeparator +
                "Usage: scommand cmd=stop..." + lineSeparator +
                lineSeparator +
                "Valid options:" + lineSeparator +
                "{0}" + lineSeparator +
                "  type=TYPE             : the type of object to stop" + lineSeparator +
                "                         ('composition', 'playlist', 'monitor')" + lineSeparator +
                "  instanceid=INSTANCEID : the ID of the instance to stop (see below)." + lineSeparator +
                "  name=NAME             : the name of the monitor to stop (see below)." + lineSeparator +
                lineSeparator +
                "NOTES" + lineSeparator +
                "  When stopping a composition or playlist, the instance ID must be used." + lineSeparator +
                "  To obtain the instance ID, use the \"status\" command." + lineSeparator +
                lineSeparator +
                "  When stopping a monitor, the name can be used." + lineSeparator +
                lineSeparator +
                "  If the 'type' option is omitted, then 'composition' is assumed." + lineSeparator +
                lineSeparator +
                "EXAMPLES" + lineSeparator +
                "  Stops the composition instance 1-e620e978b4184d9d:-231495e4:128fec84246:-7ff6:" + lineSeparator +
                lineSeparator +
                "  scommand cmd=stop instanceid=1-e620e978b4184d9d:-231495e4:128fec84246:-7ff6 \\" + lineSeparator +
                "           username=bob \\" + lineSeparator +
                "           password=secret url=http://mysbox/concerto" + lineSeparator +
                lineSeparator +
                "  Stop the monitor named \"/Monitors/Web Farm CPU\":" + lineSeparator +
                lineSeparator +
                "  scommand cmd=stop type=monitor name=\"/Monitors/Web Farm CPU\" \\" + lineSeparator +
                "           username=bob password=secret url=http://mysbox/concerto" },

        { "Concerto.StandardParams",
                "  username=USERNAME     : User name" + lineSeparator +
                "  password=PASSWORD     : Password" + lineSeparator +
                "  url=URL               : URL" + lineSeparator +
                "  httpproxyhost=SERVER  : HTTP proxy server name (optional)" + lineSeparator +
                "  httpproxyport=PORT    : HTTP proxy port (optional)" },
                
            {"MakeAppTouchTestable.Error.CannotConnect","Unable to connect"},
            {"MakeAppTouchTestable.Error.RegistrationException","Exception occured while registering"},
            {"MakeAppTouchTestable.Error.JavaJDKNotOnSystemPath",  lineSeparator+
             "Please add Java JDK to your system path." + lineSeparator +
             "For further information, please refer to this CloudLink article - http://support.vendor.example/t5/Knowledge-Base/Adding-JDK-Path-in-Mac-OS-X-Linux-or-Windows/ba-p/28478"+ lineSeparator},
            {"MakeAppTouchTestable.Register.Configuration.Error.InvalidCredentials",  "The entered CloudTest username or password is incorrect. Please provide correct CloudTest credentials."},
            {"MakeAppTouchTestable.Register.Configuration.ManuallyRegisterMobileAppObject",lineSeparator+
             "You should manually create an object corresponding to your Application using Launch URL: {0}"+ lineSeparator},
            {"MakeAppTouchTestable.Register.Configuration.Error.IncreaseMaxImageUploadSize",
             "For further information, please refer to this CloudLink article - http://support.vendor.example/t5/Knowledge-Base/How-do-I-resolve-the-MakeAppTouchTestable-quot-Exception-while/ba-p/17589"},
            {"MakeAppTouchTestable.Register.Configuration.Error.UnableToUploadIcon",lineSeparator+
             "Icon File could not be uploaded to repository. You should manually add an icon image for your App Object."+ lineSeparator},
            {"MakeAppTouchTestable.Project.Configuration.Error.ExceptionThrown",lineSeparator+
             "Unexpected error, cannot proceed. {0}"+ lineSeparator},
            {"MakeAppTouchTestable.Project.Configuration.PreviewMode",lineSeparator+
             "Utility will now run in preview mode."+ lineSeparator},
            {"MakeAppTouchTestable.Project.Configuration.NoProjectFound",lineSeparator+
             "No projects found. Cannot proceed."+ lineSeparator},
            {"MakeAppTouchTestable.Project.Configuration.UnsupportedNumberOfProjects",lineSeparator+
             "Utility found more than one project. Only 1 project's configuration is supported at this time."+ lineSeparator},
                
        {       "MakeAppTouchTestable.Help",
                "Usage:" + lineSeparator +
                "  java -jar MakeAppTouchTestable.jar -project PATH [OPTIONS]" + lineSeparator +
                lineSeparator +
                "  Required parameters:" + lineSeparator +
                "  -project <projectpath>  : path of the Xcode project directory (e.g. ~/Documents/MyApp/MyApp.xcodeproj)" + lineSeparator +
                "  -target <name>          : the name of the Xcode target to modify" + lineSeparator +
                "  -url <url>              : the server URL (e.g. http://ctserver/concerto)" + lineSeparator +
                "  -username <username>    : the server user name" + lineSeparator +
                "  -password <password>    : the server password" + lineSeparator +
                lineSeparator +
                 "  Example:" + lineSeparator +
                "  java -jar MakeAppTouchTestable.jar -project ~/Documents/MyApp/MyApp.xcodeproj -target MyApp -url http://ctserver/concerto -username bob -password pass" + lineSeparator +
                 lineSeparator + 
                 "  IPA wrapping parameters:" + lineSeparator +
                "  -ipa <ipafilepath>           : path of the iOS IPA file (e.g. ~/Documents/MyApp.ipa)" + lineSeparator +
                "  -appbundle <appbundlepath>   : path of the iOS app bundle directory (e.g. ~/Documents/MyApp.app)." + lineSeparator +
                "                                 Choose only one of the following arguments: -project, -ipa, -appbundle or -apk." + lineSeparator +
                 "  Optional parameters for IPA wrapping:" + lineSeparator +
                "  -signingidentity <signingidentityname>    : name of the signing identity to be used for codesigning the application. (e.g. \"iOS Distribution: Developer Name\")." + lineSeparator +
                "  -provisioningprofile <profilepath>        : path of the Provisioning profile to be used for building IPA file." + lineSeparator +
                "  -entitlementsfile <entitlementsfilepath>  : path of the entitlements file to be used for codesigning the application" + lineSeparator +
                lineSeparator +
                "  Example:"  + lineSeparator +
                "  java -jar MakeAppTouchTestable.jar -ipa ~/Documents/MyApp.ipa -url http://ctserver/concerto -username bob -password pass" + lineSeparator +
                lineSeparator + 
                 "  APK wrapping parameters:" + lineSeparator +
                 "  -apk <apkfilepath>               : path of the Android APK file (e.g. ~/Documents/MyApp.apk)" + lineSeparator +
                 "                                     Choose only one of the following arguments: -project, -ipa, -appbundle or -apk." + lineSeparator +
                 "  -androidsdk <androidsdkpath>     : path of the directory where Android SDK is located." + lineSeparator +
                 "  Optional parameters for APK wrapping:" + lineSeparator +
                 "  -keystore <keystorepath>         : path of the keystore which will be used to sign the APK file." + lineSeparator +
                 "  -storepass <keystorepassword>    : password of the keystore which will be used to sign the APK file." + lineSeparator +
                 "  -keypass <privatekeypassword>    : password of the private key (if different from the keystore password) which will be used to sign the APK file." + lineSeparator +
                 "  -alias <aliasname>               : alias for the key which will be used to sign the APK file. Only the first 8 characters of the alias are used." + lineSeparator +
                 lineSeparator +
                 "  Example:"  + lineSeparator +
                 "  java -jar MakeAppTouchTestable.jar -apk ~/Documents/MyApp.apk -androidsdk ~/Documents/android-sdk -url http://ctserver/concerto -username bob -password pass" + lineSeparator +
                 lineSeparator +
                 "Optional parameters:" + lineSeparator +
                 lineSeparator+
                 "-tenant <tenant>  : tenant the user is associated with" + lineSeparator +
                 "-infoplistfile    : the project's Info.plist file" + lineSeparator+
                 "                    If this parameter is not included, then MakeAppTouchTestable will try to automatically locate it."
                 + lineSeparator+
                 "-customrulesfile  : the project's custom_rules.xml file" + lineSeparator +
                 "                    If this parameter is not included, then MakeAppTouchTestable will try to automatically locate it."
                 + lineSeparator+
                 "-launchurl        : the URL that TouchTest should use to start the app. Must use lowercase letters. Avoid spaces and underscores." + lineSeparator
                 + "                    Example: my-app://launch" + lineSeparator +
                 "                    If this parameter is not included, then MakeAppTouchTestable will auto-generate a URL." + lineSeparator
                 + "-appobjectname    : name of the Mobile App object created on the server" + lineSeparator+
                 "-donotcreateapp   : don't create a Mobile App object on the server" + lineSeparator  +
                 "-universalapp     : create a Mobile App object compatible with both iOS and Android on the server" + lineSeparator+
                 "-overwriteapp     : if the Mobile App object already exists, replace it" + lineSeparator  +
                "-previewmode               : Run in Preview mode to examine the console output for these parameters." + lineSeparator +
                "                             If this parameter is not included, then MakeAppTouchTestable runs in full mode and the project is changed."
                + lineSeparator +
                "-proxyserver <server>      : HTTP proxy server name" + lineSeparator +
                "-proxyport <port>          : HTTP proxy port number" + lineSeparator +
                "-proxyusername <username>  : HTTP proxy user name (if any)" + lineSeparator +
                "-proxypassword <password>  : HTTP proxy password (if any)" + lineSeparator +
                "-version                   : print Utility Version" + lineSeparator +
                "-reporterrors              : utility will automatically report errors along with any relevant files." + lineSeparator +
                "-donotreporterrors         : utility will not report any errors." + lineSeparator +
                "-addheadersearchpath       : add TouchTest header files to \"Header Search Paths\" build setting." + lineSeparator +
                "-useforceloadlinkerflag    : add -force_load flag to \"Other Linker Flags\" build setting." + lineSeparator +
                "-removelibraryfrombuildphase  : if user does not want the library to be added to \"Link Binary With Libraries\"" + lineSeparator +
                "                                step of Build Phases, this argument will prevent that." + lineSeparator
        },



        //---------------------------------
        //  scommand
        //---------------------------------
        {"SCommand.Export.Successful",   "The {0} ''{1}'' was exported successfully."},
        {"SCommand.Import.File",         "Importing {0}."},
        {"SCommand.Import.Successful",   "{0} file(s) imported successfully." },
        {"SCommand.Import.ConstraintViolation",     "The import failed due to a naming conflict."},
        {"SCommand.Delete.Successful",   "The {0} ''{1}'' was deleted successfully."},
        {"SCommand.Delete.MultipleObjects.Successful",   "Successfully deleted {0} {1} object(s)."},
        {"SCommand.Delete.MultipleObjects.NoMatch",      "There are no {0} objects matching these parameters."},
        {"SCommand.List.Item",           "{0}" },
        {"SCommand.List.Item.Details",   "  ID: {0}" + lineSeparator +
                                         "  Description: {1}" + lineSeparator +
                                         "  Created: {2}" + lineSeparator +
                                         "  Last modified: {3}" + lineSeparator +
                                         "  Attributes:" },
        {"SCommand.List.Item.Details.Attribute",  "    {0}: {1}" },
        {"SCommand.List.Successful",     "{0} object(s) found." },
        {"SCommand.Play.Composition.LoadSuccess",           "The composition ''{0}'' was loaded successfully, with instance ID ''{1}''." },
        {"SCommand.Play.Composition.Started",               "The composition has started playing."},
        {"SCommand.Play.Composition.Waiting",               "Waiting for the composition to finish..."},
        {"SCommand.Play.Composition.Finished",              "The composition has finished playing with status {0} (elapsed time: {1} ms, errors: {2})."},
        {"SCommand.Play.Composition.Error",                 "\t{0}"},
        {"SCommand.Play.Composition.Valid",                 "\t{0}"},
        {"SCommand.Play.Playlist.LoadSuccess",              "The playlist ''{0}'' was loaded successfully, with instance ID ''{1}''." },
        {"SCommand.Play.Playlist.Started",                  "The playlist has started playing."},
        {"SCommand.Play.Playlist.Waiting",                  "Waiting for the playlist to finish..."},
        {"SCommand.Play.Playlist.Finished",                 "The playlist has finished playing with status {0} (elapsed time: {1} ms, errors: {2})."},
        {"SCommand.Play.Validation.Passed",                 "{0} passed for transaction \"{1}\" (threshold: {2}, actual: {3})"},
        {"SCommand.Play.Validation.Failed",                 "{0} exceeded for transaction \"{1}\" (threshold: {2}, actual: {3})" },
        {"SCommand.Play.Validation.Error",                  "Validation Error: {0}"},
        {"SCommand.ObjectNotFound",        "The {0} ''{1}'' does not exist." },
        {"SCommand.Rename.Successful",     "The {0} ''{1}'' has been re-named to ''{2}''."},
        {"SCommand.Status.Repository",     "Repository status:" + lineSeparator +
                                             "==================" + lineSeparator },
        {"SCommand.Status.Tokens",         "Active users:" + lineSeparator +
                                           "-------------" },
        {"SCommand.Status.Token",          "User: {0}, tenant: {1}, connected at: {2}, last activity at: {3}"},
        {"SCommand.Status.Maestro",        "Maestro status:" + lineSeparator +
                                             "===============" + lineSeparator },
        {"SCommand.Status.Maestro.Instances",  "Running compositions:" + lineSeparator +
                                           "--------------------" },
        {"SCommand.Status.Maestro.Instance",        "Instance ID: {0}, composition: {1}, played by: {2}, status: {3}" },
        {"SCommand.Status.Monitor",        "Monitor status:" + lineSeparator +
                                             "===============" + lineSeparator },
        {"SCommand.Status.Monitor.Instances",  "Running monitors:" + lineSeparator +
                                              "-----------------" },
        {"SCommand.Status.Monitor.Instance",    "Instance ID: {0}, monitor: {1}, started at: {2}" },
        {"SCommand.Status.Results",        "Results Service status:" + lineSeparator +
                                             "=======================" + lineSeparator },
        {"SCommand.Status.Results.ActiveResults",    "Active results:" + lineSeparator +
                                           "---------------" },
        {"SCommand.Status.Results.ActiveResult",     "Result name: {0}, started at: {1}" },
        {"SCommand.Drain.On.Success.Repository",     "The Repository service is now set to \"drain\" mode."},
        {"SCommand.Drain.On.Success.Maestro",        "The Maestro service is now set to \"drain\" mode."},
        {"SCommand.Drain.Off.Success.Repository",    "The Repository service is now set to \"regular\" mode."},
        {"SCommand.Drain.Off.Success.Maestro",       "The Maestro service is now set to \"regular\" mode."},
        {"SCommand.Start.Monitor.LoadSuccess",       "The monitor ''{0}'' was loaded successfully, with instance ID ''{1}''." },
        {"SCommand.Start.Monitor.Started",     "The monitor has started."},
        {"SCommand.Stop.Composition.Success",  "The composition has stopped."},
        {"SCommand.Stop.Composition.Abort.Success",        "The composition has been aborted."},
        {"SCommand.Stop.Playlist.Success",                  "The playlist has stopped."},
        {"SCommand.Stop.Playlist.Abort.Success",         "The playlist has been aborted."},
        {"SCommand.Stop.Monitor.Success",      "The monitor has stopped."},
        {"SCommand.SuspendBeacons.Success",    "The domain {0} has been suspended."},
        {"SCommand.SuspendBeacons.Success.WithName",         "The domain \"{0}\" ({1}) has been suspended."},
        {"SCommand.UnsuspendBeacons.Success",    "The domain {0} has been un-suspended."},
        {"SCommand.UnsuspendBeacons.Success.WithName",         "The domain \"{0}\" ({1}) has been un-suspended."},
        {"SCommand.ReplayBeacons.Success",             "Imported {0} beacon(s) from {1} file(s)."},
        {"SCommand.ReplayBeacons.Files","File list:"},
        {"SCommand.ReplayBeacons.File","{0}"},

        //---------------------------------
        //  RepositoryMigrater
        //---------------------------------
        {"RepositoryMigrater.Welcome",                  "Will migrate from version {0} to version {1}." +lineSeparator },
        {"RepositoryMigrater.AlreadyUpToDate",          "The repository is already at the current version (version {0})."},
        {"RepositoryMigrater.MigrationStep",            "Now migrating from version {0} to version {1}..." },
        {"RepositoryMigrater.Success",                  "Repository migration complete." },
        {"RepositoryMigrater.OlderSchemaVersion",       "Cannot migrate repository from a more recent version {0} to a less recent version {1}." },


        //---------------------------------
        //  Repository
        //---------------------------------
        {"Repository.ConflictResolution.RenameFormat",   "{0} created on {1, date, long} {1, time, long}" },
        {"Repository.Import.Success.UnnamedObject.Message",     "The {0} was imported successfully." },
        {"Repository.Import.Success.NamedObject.Message",       "The {0} ''{1}'' was imported successfully." },
        {"Repository.Import.Rename.Message",                    "The {0} ''{1}'' was re-named to ''{2}'' due to a naming conflict." },
        {"Repository.Import.Skip.Message",                      "The {0} ''{1}'' was skipped due to a naming conflict." },
        {"Repository.Import.Overwrite.Message",                 "The {0} ''{1}'' was overwritten due to a naming conflict." },

        //---------------------------------
        //  BuiltInObjectMigrater
        //---------------------------------
        {"BuiltInObjectMigrater.TenantImport",    "Importing built-in objects into tenant ID {0} ({1} out of {2})..." },


        //---------------------------------
        //  ResultsServiceMigrater
        //---------------------------------
        {"ResultsServiceMigrater.Welcome",
              "Will migrate the Results Service database from version {0} to version {1}." + lineSeparator },
        {"ResultsServiceMigrater.AlreadyUpToDate",
            "The Results Service database is already at the current version (version {0})."},
        {"ResultsServiceMigrater.MigrationStep",
            "Now migrating from version {0} to version {1}..." },
        {"ResultsServiceMigrater.RollbackStep",
            "Now rolling back from version {0} to version {1}..." },
        {"ResultsServiceMigrater.ResultsCount",
            "Migrating {0} Results..." },
        {"ResultsServiceMigrater.RumDomainCount",
            "Migrating {0} RUM Domains..." },
        {"ResultsServiceMigrater.AlertCount",
            "Migrating {0} Alerts..." },
        {"ResultsServiceMigrater.RumDomainDateCount",
            "Migrating {0} RUM Domain Dates..." },
        {"ResultsServiceMigrater.MonitorCount",
            "Migrating {0} Monitors..." },
        {"ResultsServiceMigrater.Success",
            "Results Service migration complete." },
        {"ResultsServiceMigrater.Failure",
            "Results Service migration failed." },
        {"ResultsServiceMigrater.DatabaseURL",
            "Migrating Results Service database." },
        {"ResultsServiceMigrater.SkippingNonExistant",
            "Skipping the following migration command because it got a 'table does not exist' error" },

        //---------------------------------
        //  Repository: default names for DataStores, results databases, etc.
        //---------------------------------
        {"Repository.DataStore.DefaultName",          "Local DataStore" },
        {"Repository.ResultsDatabase.DefaultName",    "Local database" },


        //---------------------------------
        //  Cloud providers
        //---------------------------------
        {"CloudType.EC2.DisplayName",          "Amazon EC2" },
        {"CloudType.MOCK.DisplayName",         "Simulated" },
        {"CloudType.AZURE.DisplayName",        "Windows Azure" },
        {"CloudType.AZURE_IAAS.DisplayName",   "Windows Azure IaaS" },
        {"CloudType.GO_GRID.DisplayName",      "GoGrid" },
        {"CloudType.IBM.DisplayName",          "IBM SmartCloud" },
        {"CloudType.RACKSPACE.DisplayName",    "Rackspace Cloud" },
        {"CloudType.RACKSPACE_OPENSTACK.DisplayName",    "Rackspace Cloud (OpenStack)" },
        {"CloudType.JOYENT.DisplayName",       "Joyent Cloud" },
        {"CloudType.DIMENSION_DATA.DisplayName",  "Dimension Data" },
        {"CloudType.HP_CLOUD.DisplayName",        "HP Cloud" },
        {"CloudType.AZURE_IAAS.DisplayName",      "Windows Azure (IaaS)" },
        {"CloudType.AZURE_RM.DisplayName",        "Azure Resource Manager (ARM)" },
        {"CloudType.EUCALYPTUS.DisplayName",      "Eucalyptus" },
        {"CloudType.COMPUTE_ENGINE.DisplayName",  "Google Compute Engine" },
        {"CloudType.QINGCLOUD.DisplayName",      "QingCloud" },
    };
    }

	/**
	 * Called by ListResourceBundle when the bundle first needs a lookup. It returns the array
	 * built during class initialization, and the superclass turns it into its internal key map. A
	 * key found neither here nor in any parent bundle makes ResourceBundle.getString throw
	 * MissingResourceException. Every value in the table is a String, so getString does not fail
	 * with a cast error for any key defined here.
	 */
	@Override
	public Object[][] getContents() {
		// Hands back the same static array on every call, with no per-call rebuild. Any change
		// made to the array's rows would affect every instance of this bundle that reads it
		// afterwards.
		return contents;
	}
}
