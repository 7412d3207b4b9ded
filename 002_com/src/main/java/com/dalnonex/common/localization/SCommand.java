/*
 * Supplies the English texts of the scommand command-line client as a ListResourceBundle. These
 * are short result, progress and status messages keyed by command (for example
 * "SCommand.Play.Composition.Finished"), plus whole help pages keyed "SCommand.GenericHelp" and
 * "SCommand.Usage.<command>". Everything is built once during static initialisation, in
 * declaration order: the platform line separator is read first, then two shared help fragments are
 * assembled from it, then the key/value table splices those fragments into each help page.
 * ResourceBundle obtains the table through getContents and answers key lookups from it, so no text
 * is computed per lookup. Placeholders such as {0} are filled in by whoever formats the message.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Kept public with the implicit public no-argument constructor, which ResourceBundle.getBundle
 * needs to create the bundle by reflection from the base name
 * com.dalnonex.common.localization.SCommand. A key absent from the table surfaces as a
 * MissingResourceException from getString, not as null.
 */
public class SCommand extends ListResourceBundle
{
    /**
     * Holds the separator of the machine running the client, so help and status output break lines
     * the platform way, for example "\r\n" on Windows and "\n" on Linux. Static fields initialise
     * in textual order, and the later initialisers reach this field by the qualified name
     * SCommand.lineSeparator, which the compiler accepts even ahead of the declaration. It must
     * therefore stay declared above them: placed below, they would read null and every joined text
     * would contain the word "null" instead of a line break.
     */
    private static final String lineSeparator = System.getProperty("line.separator"); //$NON-NLS-1$

    /**
     * Five option lines shared by the general help and every usage page, joined by the separator
     * but with no trailing one, so each user adds its own break. GenericHelp appends two
     * separators, leaving one blank line before "Type 'scommand help <subcommand>'…". The usage
     * pages append one, so their command-specific options such as "  type=TYPE" continue directly
     * under the proxy port line. Column alignment relies on the padded spaces before each colon,
     * so a new option should be padded to the same width.
     */
    private static final String commonOptionsHelp =
         "  username=USERNAME     : Acme CloudTest user name" + SCommand.lineSeparator + //$NON-NLS-1$
         "  password=PASSWORD     : Acme CloudTest password" + SCommand.lineSeparator + //$NON-NLS-1$
         "  url=URL               : Acme CloudTest URL" + SCommand.lineSeparator + //$NON-NLS-1$
         "  httpproxyhost=SERVER  : HTTP proxy server name (optional)" + SCommand.lineSeparator + //$NON-NLS-1$
         "  httpproxyport=PORT    : HTTP proxy port (optional)"; //$NON-NLS-1$

    /**
     * Two-line list of the ten object types accepted by type=, with the second line indented two
     * spaces and no trailing separator. Delete, List and Rename follow it with two separators,
     * giving a blank line before "EXAMPLES". Export follows it with one, so its "If the 'file'
     * option…" line comes directly after. This field must be declared before messages, because the
     * table reads it during its own initialisation.
     */
    private static final String validTypesHelp =
         "Valid types are 'composition', 'messageclip', 'result', 'playlist', 'target'," + SCommand.lineSeparator + //$NON-NLS-1$
         "  'transition', 'monitor', 'monitordata', 'user', and 'tenant'."; //$NON-NLS-1$

    /**
     * Each row is {key, value}: ListResourceBundle requires a String key at index 0, takes the
     * value at index 1, and rejects a null in either position. All values here end up as Strings.
     * The Rename page is built with a StringBuilder once at class load, and the other pages are
     * built with concatenation. Trailing commas after the last row and inside the Drain row add no
     * elements. If a key appears twice, the later row's value is the one returned. Under
     * java.text.MessageFormat a doubled quote prints one quote, so Export.Successful with
     * ("composition", "/Load Tests/Comp 1") gives: The composition '/Load Tests/Comp 1' was
     * exported successfully.
     */
    private static final Object [][] messages =
    {
        //-----------------------
        // Errors (prefix "SCommand.")
        //-----------------------

        { "SCommand.Exception", "An error occurred while performing the command." },

        //-----------------------
        // Export (prefix "SCommand.Export.")
        //-----------------------

        { "SCommand.Export.Successful", "The {0} ''{1}'' was exported successfully." },

        //-----------------------
        // Import (prefix "SCommand.Import.")
        //-----------------------

        { "SCommand.Import.File", "Importing {0}." },
        { "SCommand.Import.Successful", "{0} file(s) imported successfully." },
        { "SCommand.Import.ConstraintViolation", "The import failed due to a naming conflict." },

        //-----------------------
        // Delete (prefix "SCommand.Delete.")
        //-----------------------

        { "SCommand.Delete.Successful", "The {0} ''{1}'' was deleted successfully." },
        { "SCommand.Delete.MultipleObjects.Successful", "Successfully deleted {0} {1} object(s)." },
        { "SCommand.Delete.MultipleObjects.NoMatch", "There are no {0} objects matching these parameters." },

        //-----------------------
        // List (prefix "SCommand.List.")
        //-----------------------

        { "SCommand.List.Item", "{0}" },
        { "SCommand.List.Item.Details",
          "  ID: {0}" + SCommand.lineSeparator + //$NON-NLS-1$
          "  Description: {1}" + SCommand.lineSeparator + //$NON-NLS-1$
          "  Created: {2}" + SCommand.lineSeparator + //$NON-NLS-1$
          "  Last modified: {3}" + SCommand.lineSeparator + //$NON-NLS-1$
          "  Attributes:" }, //$NON-NLS-1$
        { "SCommand.List.Item.Details.Attribute", "    {0}: {1}" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "SCommand.List.Successful", "{0} object(s) found." }, //$NON-NLS-1$ //$NON-NLS-2$

        //-----------------------
        // Play (prefix "SCommand.Play.")
        //-----------------------

        { "SCommand.Play.Composition.LoadSuccess", //$NON-NLS-1$
          "The composition ''{0}'' was loaded successfully, with instance ID ''{1}''." }, //$NON-NLS-1$
        { "SCommand.Play.Composition.Started", "The composition has started playing." },
        { "SCommand.Play.Composition.Waiting", "Waiting for the composition to finish..." },
        { "SCommand.Play.Composition.Finished", //$NON-NLS-1$
          "The composition has finished playing with status {0} (elapsed time: {1} ms, errors: {2})." }, //$NON-NLS-1$
        { "SCommand.Play.Composition.Error", "\t{0}" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "SCommand.Play.Composition.Valid", "\t{0}" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "SCommand.Play.Playlist.LoadSuccess", //$NON-NLS-1$
          "The playlist ''{0}'' was loaded successfully, with instance ID ''{1}''." }, //$NON-NLS-1$
        { "SCommand.Play.Playlist.Started", "The playlist has started playing." },
        { "SCommand.Play.Playlist.Waiting", "Waiting for the playlist to finish..." },
        { "SCommand.Play.Playlist.Finished", //$NON-NLS-1$
          "The playlist has finished playing with status {0} (elapsed time: {1} ms, errors: {2})." }, //$NON-NLS-1$

        //-----------------------
        // Common
        //-----------------------

        { "SCommand.ObjectNotFound", "The {0} ''{1}'' does not exist." },

        //-----------------------
        // Status (prefix "SCommand.Status.")
        //-----------------------

        { "SCommand.Status.Repository", "Repository status:" + SCommand.lineSeparator + "==================" + SCommand.lineSeparator }, //$NON-NLS-1$ //$NON-NLS-2$
        { "SCommand.Status.Tokens", "Active users:" + SCommand.lineSeparator + "-------------" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "SCommand.Status.Token", "User: {0}, tenant: {1}, connected at: {2}, last activity at: {3}" }, //$NON-NLS-1$
        { "SCommand.Status.Maestro", "Maestro status:" + SCommand.lineSeparator + "===============" + SCommand.lineSeparator }, //$NON-NLS-1$ //$NON-NLS-2$
        { "SCommand.Status.Maestro.Instances", "Running compositions:" + SCommand.lineSeparator + "--------------------" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "SCommand.Status.Maestro.Instance", "Instance ID: {0}, composition: {1}, played by: {2}, status: {3}" }, //$NON-NLS-1$
        { "SCommand.Status.Monitor", "Monitor status:" + SCommand.lineSeparator + "===============" + SCommand.lineSeparator }, //$NON-NLS-1$ //$NON-NLS-2$
        { "SCommand.Status.Monitor.Instances", "Running monitors:" + SCommand.lineSeparator + "-----------------" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "SCommand.Status.Monitor.Instance", "Instance ID: {0}, monitor: {1}, started at: {2}" }, //$NON-NLS-1$
        { "SCommand.Status.Results", "Results Service status:" + SCommand.lineSeparator + "=======================" + SCommand.lineSeparator }, //$NON-NLS-1$ //$NON-NLS-2$
        { "SCommand.Status.Results.ActiveResults", "Active results:" + SCommand.lineSeparator + "---------------" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "SCommand.Status.Results.ActiveResult", "Result name: {0}, started at: {1}" }, //$NON-NLS-1$

        //-----------------------
        // Drain (prefix "SCommand.Drain.")
        //-----------------------

        { "SCommand.Drain.On.Success.Repository", "The Repository service is now set to \"drain\" mode." },
        { "SCommand.Drain.On.Success.Maestro", "The Maestro service is now set to \"drain\" mode." },
        { "SCommand.Drain.Off.Success.Repository", "The Repository service is now set to \"regular\" mode." },
        { "SCommand.Drain.Off.Success.Maestro", "The Maestro service is now set to \"regular\" mode." },

        //-----------------------
        // Start (prefix "SCommand.Start.")
        //-----------------------

        { "SCommand.Start.Monitor.LoadSuccess", //$NON-NLS-1$
          "The monitor ''{0}'' was loaded successfully, with instance ID ''{1}''." }, //$NON-NLS-1$
        { "SCommand.Start.Monitor.Started", "The monitor has started." },

        //-----------------------
        // Stop (prefix "SCommand.Stop.")
        //-----------------------

        { "SCommand.Stop.Composition.Success", "The composition has stopped." },
        { "SCommand.Stop.Composition.Abort.Success", "The composition has been aborted." },
        { "SCommand.Stop.Playlist.Success", "The playlist has stopped." },
        { "SCommand.Stop.Playlist.Abort.Success", "The playlist has been aborted." },
        { "SCommand.Stop.Monitor.Success", "The monitor has stopped." },

        //-----------------------
        // Replay Beacons (prefix "SCommand.ReplayBeacons.")
        //-----------------------

        { "SCommand.ReplayBeacons.Success", "Imported {0} beacon(s) from {1} file(s)." },
        { "SCommand.ReplayBeacons.Files", "File list:" },
        { "SCommand.ReplayBeacons.File", "{0}" },

        //-----------------------
        // Help (prefix "SCommand.")
        //-----------------------

        { "SCommand.GenericHelp",
          "Acme CloudTest command-line client (build 6656.155)." + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.lineSeparator +
          "Usage: scommand cmd=<subcommand> [args]" + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.lineSeparator +
          "Available commands:" + SCommand.lineSeparator + //$NON-NLS-1$
          "   delete   Deletes a Repository object." + SCommand.lineSeparator + //$NON-NLS-1$
          "   drain    Sets the CloudTest services to \"drain\" mode." + SCommand.lineSeparator + //$NON-NLS-1$
          "   export   Exports a Repository object to XML format." + SCommand.lineSeparator + //$NON-NLS-1$
          "   help     Displays this help." + SCommand.lineSeparator + //$NON-NLS-1$
          "   import   Imports Repository objects from a file (or list of files)." + SCommand.lineSeparator + //$NON-NLS-1$
          "   list     Displays a list of Repository objects." + SCommand.lineSeparator + //$NON-NLS-1$
          "   play     Plays a composition or playlist." + SCommand.lineSeparator + //$NON-NLS-1$
          "   start    Starts a monitor." + SCommand.lineSeparator + //$NON-NLS-1$
          "   status   Displays the current status of the CloudTest services." + SCommand.lineSeparator + //$NON-NLS-1$
          "   stop     Stops a composition, playlist, or monitor." + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.lineSeparator +
          "Common parameters (used by all commands):" + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.commonOptionsHelp +
          SCommand.lineSeparator + SCommand.lineSeparator +
          "Type 'scommand help <subcommand>' for help on a specific subcommand." + //$NON-NLS-1$
          "" },

        { "SCommand.Usage.Delete",
          "delete: Deletes a Repository object." + SCommand.lineSeparator + //$NON-NLS-1$
          "Usage: scommand cmd=delete..." + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.lineSeparator +
          "Valid options:" + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.commonOptionsHelp + SCommand.lineSeparator +
          "  type=TYPE             : the type of Repository object to delete (see below)" + SCommand.lineSeparator + //$NON-NLS-1$
          "  name=NAME             : the name of the Repository object to delete" + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.lineSeparator +
          SCommand.validTypesHelp + SCommand.lineSeparator + SCommand.lineSeparator +
          "EXAMPLES" + SCommand.lineSeparator + //$NON-NLS-1$
          "  Delete the composition named \"/Load Tests/Comp 1\":" + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.lineSeparator +
          "  scommand cmd=delete type=composition name=\"/Load Tests/Comp 1\" username=bob \\" + SCommand.lineSeparator + //$NON-NLS-1$
          "           password=secret url=http://mysbox/concerto" }, //$NON-NLS-1$

        { "SCommand.Usage.Drain",
          "drain: Sets the CloudTest services to \"drain\" mode." + SCommand.lineSeparator + //$NON-NLS-1$
          "Usage: scommand cmd=drain..." + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.lineSeparator +
          "Valid options:" + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.commonOptionsHelp + SCommand.lineSeparator +
          "  service=SERVICE       : the name of the service to set to \"drain\" mode" + SCommand.lineSeparator + //$NON-NLS-1$
          "                          ('repository', 'maestro', 'all').", //$NON-NLS-1$
        },

        { "SCommand.Usage.Export",
          "export: Exports a Repository object to XML format." + SCommand.lineSeparator + //$NON-NLS-1$
          "Usage: scommand cmd=export..." + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.lineSeparator +
          "Valid options:" + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.commonOptionsHelp + SCommand.lineSeparator +
          "  type=TYPE             : the type of Repository object to export (see below)" + SCommand.lineSeparator + //$NON-NLS-1$
          "  name=NAME             : the name of the Repository object to export" + SCommand.lineSeparator + //$NON-NLS-1$
          "  dependencies=[yes|no] : include objects that the object being exported depends" + SCommand.lineSeparator + //$NON-NLS-1$
          "                          on" + SCommand.lineSeparator + //$NON-NLS-1$
          "  start=STARTDATE       : the start date for exporting monitor data (optional)" + SCommand.lineSeparator + //$NON-NLS-1$
          "                          Must be of form 'MM/dd/yyyy' or 'MM/dd/yyyy HH:mm:ss'." + SCommand.lineSeparator + //$NON-NLS-1$
          "  end=ENDDATE           : the end date for exporting monitor data (optional)" + SCommand.lineSeparator + //$NON-NLS-1$
          "                          Must be of form 'MM/dd/yyyy' or 'MM/dd/yyyy HH:mm:ss'." + SCommand.lineSeparator + //$NON-NLS-1$
          "  file=FILE             : the file to write the XML to (optional)" + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.lineSeparator +
          SCommand.validTypesHelp + SCommand.lineSeparator +
          "If the 'file' option is omitted, then the XML output will be written to" + SCommand.lineSeparator + //$NON-NLS-1$
          "  the command line (standard out)." + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "EXAMPLES" + SCommand.lineSeparator + //$NON-NLS-1$
          "  Export the composition named \"/Load Tests/Comp 1\" to a file called cmp1.xml:" + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "  scommand cmd=export type=composition name=\"/Load Tests/Comp 1\" file=cmp1.xml \\" + SCommand.lineSeparator + //$NON-NLS-1$
          "           username=bob password=secret url=http://mysbox/concerto" }, //$NON-NLS-1$

        { "SCommand.Usage.List",
          "list: Displays a list of repository objects." + SCommand.lineSeparator + //$NON-NLS-1$
          "Usage: scommand cmd=list..." + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.lineSeparator +
          "Valid options:" + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.commonOptionsHelp + SCommand.lineSeparator +
          "  type=TYPE             : the type of Repository object to list (see below)" + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.lineSeparator +
          SCommand.validTypesHelp + SCommand.lineSeparator + SCommand.lineSeparator +
          "EXAMPLES" + SCommand.lineSeparator + //$NON-NLS-1$
          "  List all compositions in the Repository:" + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "  scommand cmd=list type=composition username=bob password=secret \\" + SCommand.lineSeparator + //$NON-NLS-1$
          "           url=http://mysbox/concerto" }, //$NON-NLS-1$

        { "SCommand.Usage.Import",
          "import: Imports repository objects from a file containing the XML-formatted" + SCommand.lineSeparator + //$NON-NLS-1$
          "  version of those objects." + SCommand.lineSeparator + //$NON-NLS-1$
          "Usage: scommand cmd=import..." + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "Valid options:" + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.commonOptionsHelp + SCommand.lineSeparator +
          "  file=FILE             : the name or complete path of the file to import." + SCommand.lineSeparator + //$NON-NLS-1$
          "  verbose=[yes|no]      : display detailed information." + SCommand.lineSeparator + //$NON-NLS-1$
          "  mode=MODE             : the conflict resolution mode to use ('error', 'skip'," + SCommand.lineSeparator + //$NON-NLS-1$
          "                          'rename')" + SCommand.lineSeparator + //$NON-NLS-1$
          "  mobileappname=NAME    : the name of Mobile App Object if an App Binary is being imported." + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "The 'file' option can be used more than once.  Each file will be imported." + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "EXAMPLES" + SCommand.lineSeparator + //$NON-NLS-1$
          "  Import the file \"myobjects.xml\", skipping any objects that are already in the" + SCommand.lineSeparator + //$NON-NLS-1$
          "  Repository:" + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "  scommand cmd=import file=myobjects.xml mode=skip username=bob \\" + SCommand.lineSeparator + //$NON-NLS-1$
          "           password=secret url=http://mysbox/concerto" }, //$NON-NLS-1$

        { "SCommand.Usage.Status",
          "status: Displays the current status of the CloudTest services." + SCommand.lineSeparator + //$NON-NLS-1$
          "Usage: scommand cmd=status..." + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "Valid options:" + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.commonOptionsHelp + SCommand.lineSeparator +
          "  format=FORMAT         : the display format to use ('text' or 'xml')." + SCommand.lineSeparator + //$NON-NLS-1$
          "  service=SERVICE       : the name of the service to display the status for" + SCommand.lineSeparator + //$NON-NLS-1$
          "                          ('repository', 'maestro', 'monitor', 'all')." + SCommand.lineSeparator + //$NON-NLS-1$
          "  file=FILE             : the file to write the output to (optional)" + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.lineSeparator + 
          "If the 'service' option is omitted, then the status for all services will be" + SCommand.lineSeparator + //$NON-NLS-1$
          "  displayed." + SCommand.lineSeparator + //$NON-NLS-1$
          "If the 'file' option is omitted, then the output will be written to the" + SCommand.lineSeparator + //$NON-NLS-1$
          "  command line (standard out)." }, //$NON-NLS-1$

        { "SCommand.Usage.Play",
          "play: Plays a composition or playlist." + SCommand.lineSeparator + //$NON-NLS-1$
          "Usage: scommand cmd=play..." + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "Valid options:" + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.commonOptionsHelp + SCommand.lineSeparator +
          "  name=NAME             : the name of the object to play." + SCommand.lineSeparator + //$NON-NLS-1$
          "  type=TYPE             : the type of object to play ('composition', 'playlist')" + SCommand.lineSeparator + //$NON-NLS-1$
          "  wait=[yes|no]         : wait for the object to finish playing." + SCommand.lineSeparator + //$NON-NLS-1$
          "  failonerror=[yes|no]  : exit with a non-zero code if the composition fails." + SCommand.lineSeparator + //$NON-NLS-1$
          "  format=FORMAT         : the display format to use ('text', 'xml' or 'junitxml')." + SCommand.lineSeparator + //$NON-NLS-1$
          "  file=FILE             : the file to write the output to (optional)" + SCommand.lineSeparator + //$NON-NLS-1$
          "  seeddatakey[NAME]=password : specify a password for the given encrypted seed data file." + SCommand.lineSeparator + //$NON-NLS-1$
          "  systemproperty=\"PROPERTY PATH=VALUE\" : specify a system property's path and its value (optional)" + SCommand.lineSeparator + //$NON-NLS-1$
          "  customproperty=\"PROPERTY PATH=VALUE\" : specify a custom property's path and its value (optional)" + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "If the 'type' option is omitted, then 'composition' is assumed." + SCommand.lineSeparator + //$NON-NLS-1$
          "If the 'wait' option is omitted, then 'no' is assumed." + SCommand.lineSeparator + //$NON-NLS-1$
          "If the 'failonerror' option is omitted, then 'yes' is assumed." + SCommand.lineSeparator + //$NON-NLS-1$
          "If the 'format' option is omitted, then 'text' is assumed." + SCommand.lineSeparator + //$NON-NLS-1$
          "If the 'file' option is omitted, then the output will be written to" + SCommand.lineSeparator + //$NON-NLS-1$
          "  the command line (standard out)." + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "EXAMPLES" + SCommand.lineSeparator + //$NON-NLS-1$
          "  Play the composition named \"/Load Tests/Comp 1\":" + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "  scommand cmd=play name=\"/Load Tests/Comp 1\" username=bob \\" + SCommand.lineSeparator + //$NON-NLS-1$
          "           password=secret url=http://mysbox/concerto" + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "  Play the playlist named \"/Load Tests/Complete Set of Tests\":" + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "  scommand cmd=play type=playlist name=\"/Load Tests/Complete Set of Tests\" \\" + SCommand.lineSeparator + //$NON-NLS-1$
          "           username=bob password=secret url=http://mysbox/concerto" + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "  scommand cmd=play name=\"/Load Tests/Comp 1\" username=bob password=secret url=http://mysbox/concerto \\" + SCommand.lineSeparator + //$NON-NLS-1$
          "     seeddatakey[/Data/List1]=password1 seeddatakey[/Data/List2]=password2" + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "  Play the composition named \"/Load Tests/Comp 1\" and specify passwords for two encrypted seed data objects." + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "  Play the composition named \"/Load Tests/Comp 1\" while specifying the target \"Load Test on Mobile\" to use for the composition:" + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "  scommand cmd=play name=\"/Load Tests/Comp 1\" username=bob \\" + SCommand.lineSeparator + //$NON-NLS-1$
          "           password=secret url=http://mysbox/concerto" + SCommand.lineSeparator + //$NON-NLS-1$
          "           systemproperty=\"Band 1/Track 1/Clip 1/Load Test on Mobile/DeviceAgent=iPad\"" + SCommand.lineSeparator }, //$NON-NLS-1$

        { "SCommand.Usage.Stop",
          "stop: Stops a composition, playlist, or monitor." + SCommand.lineSeparator + //$NON-NLS-1$
          "Usage: scommand cmd=stop..." + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "Valid options:" + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.commonOptionsHelp + SCommand.lineSeparator +
          "  type=TYPE             : the type of object to stop" + SCommand.lineSeparator + //$NON-NLS-1$
          "                         ('composition', 'playlist', 'monitor')" + SCommand.lineSeparator + //$NON-NLS-1$
          "  instanceid=INSTANCEID : the ID of the instance to stop (see below)." + SCommand.lineSeparator + //$NON-NLS-1$
          "  name=NAME             : the name of the monitor to stop (see below)." + SCommand.lineSeparator + //$NON-NLS-1$
          SCommand.lineSeparator +
          "NOTES" + SCommand.lineSeparator + //$NON-NLS-1$
          "  When stopping a composition or playlist, the instance ID must be used." + SCommand.lineSeparator + //$NON-NLS-1$
          "  To obtain the instance ID, use the \"status\" command." + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "  When stopping a monitor, the name can be used." + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "  If the 'type' option is omitted, then 'composition' is assumed." + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "EXAMPLES" + SCommand.lineSeparator + //$NON-NLS-1$
          "  Stops the composition instance 1-e620e978b4184d9d:-231495e4:128fec84246:-7ff6:" + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "  scommand cmd=stop instanceid=1-e620e978b4184d9d:-231495e4:128fec84246:-7ff6 \\" + SCommand.lineSeparator + //$NON-NLS-1$
          "           username=bob \\" + SCommand.lineSeparator + //$NON-NLS-1$
          "           password=secret url=http://mysbox/concerto" + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "  Stop the monitor named \"/Monitors/Web Farm CPU\":" + SCommand.lineSeparator + SCommand.lineSeparator + //$NON-NLS-1$
          "  scommand cmd=stop type=monitor name=\"/Monitors/Web Farm CPU\" \\" + SCommand.lineSeparator + //$NON-NLS-1$
          "           username=bob password=secret url=http://mysbox/concerto" }, //$NON-NLS-1$
        {"SCommand.Rename.Successful", "The {0} ''{1}'' has been re-named to ''{2}''."},
        {"SCommand.SuspendBeacons.Success",           "The domain {0} has been suspended."},
        {"SCommand.SuspendBeacons.Success.WithName",  "The domain \"{0}\" ({1}) has been suspended."},
        {"SCommand.UnsuspendBeacons.Success",          "The domain {0} has been un-suspended."},
        {"SCommand.UnsuspendBeacons.Success.WithName", "The domain \"{0}\" ({1}) has been un-suspended."},
        {"SCommand.Usage.Rename",                 new StringBuilder()
            .append("rename: Re-names a Repository object.")    .append(lineSeparator)
            .append("Usage: scommand cmd=rename...")            .append(lineSeparator)
            .append(lineSeparator)
            .append("Valid options:")                           .append(lineSeparator)
            .append(commonOptionsHelp)                          .append(lineSeparator)
            .append("  type=TYPE             : the type of Repository object to re-name (see below)") .append(lineSeparator)
            .append("  name=NAME             : the current name of the Repository object")    .append(lineSeparator)
            .append("  newname=NAME          : the new name of the Repository object")        .append(lineSeparator)
            .append(lineSeparator)
            .append(validTypesHelp)                             .append(lineSeparator)
            .append(lineSeparator)
            .append("EXAMPLES")                                 .append(lineSeparator)
            .append("  Re-names the composition named \"/Load Tests/Comp 1\":").append(lineSeparator)
            .append(lineSeparator)
            .append("  scommand cmd=rename type=composition name=\"/Load Tests/Comp 1\" username=bob \\").append(lineSeparator)
            .append("           password=secret url=http://mysbox/concerto")
            .toString()
        },

    };

    /**
     * Overrides the protected ListResourceBundle method with public access, so code outside the
     * bundle machinery can also read the whole table, for instance to walk every key.
     * ListResourceBundle itself calls this method when it first builds its lookup map.
     */
    public Object[][] getContents()
    {
        // Hands out the shared static array itself rather than a copy, so every call and every
        // bundle instance sees the same rows.
        return messages;
    }
}
