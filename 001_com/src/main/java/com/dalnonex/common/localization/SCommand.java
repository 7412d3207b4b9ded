/*
 * Supplies the fixed English text for a command-line client as a Java list resource bundle. One
 * static table pairs each dotted key with a message, grouped by subcommand (export, import,
 * delete, list, play, rename, status, drain, start, stop, beacon suspend and replay), followed by
 * one usage help text per subcommand. Three static strings are built first, in declaration order,
 * and spliced into the table: the platform line separator, the shared connection-options block and
 * the list of object types. ListResourceBundle reads the table through getContents, so every value
 * is fixed once the class has loaded.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Every value in the table is a String, because each builder is closed with toString, so getString
 * works for any key in it. A key found neither here nor in a parent bundle makes ResourceBundle
 * lookups throw MissingResourceException. Messages with {0} and {1} use MessageFormat pattern
 * syntax, where ''{1}'' prints the argument between single quotes. For example, formatting "The
 * {0} ''{1}'' was deleted successfully." with composition and /A gives: The composition '/A' was
 * deleted successfully. The list-details entry ends at "Attributes:" and is followed by one
 * four-space-indented attribute line per attribute. getContents returns this same static array on
 * every call.
 */
public class SCommand extends ListResourceBundle
{
    /**
     * Read once when the class initializes, so the text uses the line separator of the JVM that
     * loaded it: \n on Unix-like systems and \r\n on Windows. This field must stay declared above
     * the two help strings and the table, because static fields initialize in textual order. If it
     * came later, it would still be null while they are built, and StringBuilder.append(null)
     * would write the four letters null into every help line. Status section titles are underlined
     * with = and end with this separator, while their sub-lists are underlined with - and do not
     * end with it.
     */
    private static final String lineSeparator = System.getProperty("line.separator");
    
    /**
     * Five option lines are joined by separators, with none after the last, because each usage
     * text appends its own separator right after splicing this block in. Option names are padded
     * with spaces so every colon lands in the same column and lines up with the per-command
     * options that follow in each usage text. The password and URL lines are built from several
     * appends but come out as one line each, with the words joined by single spaces. Editing them
     * means keeping those separate space pieces, or words run together.
     */
    private static final String commonOptionsHelp = new StringBuilder()
        .append("  username=USERNAME     : Examplesoft CloudTest user name")             .append(lineSeparator)
        .append("  password=PASSWORD     : ").append("Examplesoft").append(" ").append("CloudTest").append(" password").append(lineSeparator)
        .append("  url=URL               : ").append("Examplesoft").append(" ").append("CloudTest").append(" URL")                     .append(lineSeparator)
        .append("  httpproxyhost=SERVER  : HTTP proxy server name (optional)").append(lineSeparator)
        .append("  httpproxyport=PORT    : HTTP proxy port (optional)"      )
    .toString();
    
    /**
     * Shared by the delete, export, list and rename usage texts, whose type option refers to it
     * with "see below". Play and stop list their own narrower types inline instead, so adding a
     * type here changes four help texts at once but not those two. The two-space indent on the
     * second line marks it as a continuation of the first. Like the options block, it ends without
     * a separator, so each caller appends one before the blank line or example that follows.
     */
    private static final String validTypesHelp =
          "Valid types are 'composition', 'messageclip', 'result', 'playlist', 'target'," + lineSeparator
        + "  'transition', 'monitor', 'monitordata', 'user', and 'tenant'."
    ;
    
    /** The message table.
     */
	private static final Object[][] messageTable = {
        
        /* Common messages
         */
        {"SCommand.Exception", "An error occurred while performing the command."},
        
        /* Export
         */
        {"SCommand.Export.Successful", "The {0} ''{1}'' was exported successfully."},

        /* Import
         */
        {"SCommand.Import.File",                "Importing {0}."},
        {"SCommand.Import.Successful",          "{0} file(s) imported successfully."},
        {"SCommand.Import.ConstraintViolation", "The import failed due to a naming conflict."},
        
        /* Delete
         */
        {"SCommand.Delete.Successful", "The {0} ''{1}'' was deleted successfully."},
        {"SCommand.Delete.MultipleObjects.Successful", "Successfully deleted {0} {1} object(s)."},
        {"SCommand.Delete.MultipleObjects.NoMatch",    "There are no {0} objects matching these parameters."}, 
        
        /* List
         */
        {"SCommand.List.Item", "{0}"},
        {"SCommand.List.Item.Details", new StringBuilder()
            .append("  ID: {0}")          .append(lineSeparator)
            .append("  Description: {1}") .append(lineSeparator)
            .append("  Created: {2}")     .append(lineSeparator)
            .append("  Last modified: {3}") .append(lineSeparator)
            .append("  Attributes:")
            .toString()},
        {"SCommand.List.Item.Details.Attribute", "    {0}: {1}"},
        {"SCommand.List.Successful", "{0} object(s) found."},
        
        /* Play
         */
        {"SCommand.Play.Composition.LoadSuccess", "The composition ''{0}'' was loaded successfully, with instance ID ''{1}''."},
        {"SCommand.Play.Composition.Started",     "The composition has started playing."},
        {"SCommand.Play.Composition.Waiting",     "Waiting for the composition to finish..."},
        {"SCommand.Play.Composition.Finished",    "The composition has finished playing with status {0} (elapsed time: {1} ms, errors: {2})."},
        {"SCommand.Play.Composition.Error",       "\t{0}"},
        {"SCommand.Play.Composition.Valid",       "\t{0}"},
           
        {"SCommand.Play.Playlist.LoadSuccess", "The playlist ''{0}'' was loaded successfully, with instance ID ''{1}''."},
        {"SCommand.Play.Playlist.Started",     "The playlist has started playing."},
        {"SCommand.Play.Playlist.Waiting",     "Waiting for the playlist to finish..."},
        {"SCommand.Play.Playlist.Finished",    "The playlist has finished playing with status {0} (elapsed time: {1} ms, errors: {2})."},
            
        {"SCommand.ObjectNotFound", "The {0} ''{1}'' does not exist."},
        
        /* Rename
         */
        {"SCommand.Rename.Successful", "The {0} ''{1}'' has been re-named to ''{2}''."},
        
        /* Status
         */
        {"SCommand.Status.Repository",
            "Repository status:"
            + lineSeparator +
            "=================="
            + lineSeparator
        },
        {"SCommand.Status.Tokens",
            "Active users:"
            + lineSeparator +
            "-------------"
        },
        {"SCommand.Status.Token",
            "User: {0}, tenant: {1}, connected at: {2}, last activity at: {3}"
        },
        {"SCommand.Status.Maestro",
            "Maestro status:"
            + lineSeparator +
            "==============="
            + lineSeparator
        },              
        {"SCommand.Status.Maestro.Instances",
            "Running compositions:"
            + lineSeparator +
            "--------------------"
        },
        {"SCommand.Status.Maestro.Instance",
            "Instance ID: {0}, composition: {1}, played by: {2}, status: {3}"
        },
        {"SCommand.Status.Monitor",
            "Monitor status:"
            + lineSeparator +
            "==============="
            + lineSeparator
        },              
        {"SCommand.Status.Monitor.Instances",
            "Running monitors:"
            + lineSeparator +
            "-----------------"
        },
        {"SCommand.Status.Monitor.Instance",
            "Instance ID: {0}, monitor: {1}, started at: {2}"
        },
        {"SCommand.Status.Results",
            "Results Service status:"
            + lineSeparator +
            "======================="
            + lineSeparator
        },              
        {"SCommand.Status.Results.ActiveResults",
            "Active results:"
            + lineSeparator +
            "---------------"
        },
        {"SCommand.Status.Results.ActiveResult",
            "Result name: {0}, started at: {1}"
        },
        
        /* Drain
         */
        {"SCommand.Drain.On.Success.Repository",
            "The Repository service is now set to \"drain\" mode."
        },
        {"SCommand.Drain.On.Success.Maestro",
            "The Maestro service is now set to \"drain\" mode."
        },
        {"SCommand.Drain.Off.Success.Repository",
            "The Repository service is now set to \"regular\" mode."
        },
        {"SCommand.Drain.Off.Success.Maestro",
            "The Maestro service is now set to \"regular\" mode."
        },
        
        /* Start Monitor
         */
        {"SCommand.Start.Monitor.LoadSuccess", "The monitor ''{0}'' was loaded successfully, with instance ID ''{1}''."},
        {"SCommand.Start.Monitor.Started",     "The monitor has started."},
        
        /* Stop
         */
        {"SCommand.Stop.Composition.Success", "The composition has stopped."},
        {"SCommand.Stop.Composition.Abort.Success", "The composition has been aborted."},
        {"SCommand.Stop.Playlist.Success", "The playlist has stopped."},
        {"SCommand.Stop.Playlist.Abort.Success", "The playlist has been aborted."},
        {"SCommand.Stop.Monitor.Success", "The monitor has stopped."},
        
        /* SuspendBeacons
         */
        {"SCommand.SuspendBeacons.Success",           "The domain {0} has been suspended."},
        {"SCommand.SuspendBeacons.Success.WithName",  "The domain \"{0}\" ({1}) has been suspended."},
        
        /* UnsuspendBeacons
         */
        {"SCommand.UnsuspendBeacons.Success",          "The domain {0} has been un-suspended."},
        {"SCommand.UnsuspendBeacons.Success.WithName", "The domain \"{0}\" ({1}) has been un-suspended."},
        
        /* ReplayBeacons
         */
        {"SCommand.ReplayBeacons.Success", "Imported {0} beacon(s) from {1} file(s)."},
        {"SCommand.ReplayBeacons.Files",   "File list:"},
        {"SCommand.ReplayBeacons.File",    "{0}"},
        
        /* Usage messages
         */
        
        {"SCommand.GenericHelp", new StringBuilder()
            .append("Examplesoft CloudTest command-line client (build 7040.31).") .append(lineSeparator)
            .append(lineSeparator)
            .append("Usage: scommand cmd=<subcommand> [args]")                  .append(lineSeparator)
            .append(lineSeparator)
            .append("Available commands:")                                      .append(lineSeparator)
            .append("   delete   Deletes a Repository object.")                 .append(lineSeparator)
            .append("   drain    Sets the ").append("CloudTest").append(" services to \"drain\" mode.")  .append(lineSeparator)
            .append("   export   Exports a Repository object to XML format.")    .append(lineSeparator)
            .append("   help     Displays this help.")                          .append(lineSeparator)
            .append("   import   Imports Repository objects from a file (or list of files)."). append(lineSeparator)
            .append("   list     Displays a list of Repository objects.")       .append(lineSeparator)
            .append("   play     Plays a composition or playlist.")             .append(lineSeparator)
            .append("   rename   Re-names a Repository object.")                .append(lineSeparator)
            .append("   start    Starts a monitor.")                            .append(lineSeparator)
            .append("   status   Displays the current status of the ").append("CloudTest").append(" services.")                   .append(lineSeparator)
            .append("   stop     Stops a composition, playlist, or monitor.")   .append(lineSeparator)
            .append(lineSeparator)
            .append("Common parameters (used by all commands):")                .append(lineSeparator)
            .append(commonOptionsHelp)                                          .append(lineSeparator)
            .append(lineSeparator)
            .append("Type 'scommand help <subcommand>' for help on a specific subcommand.")
            .toString()
        },
        
        {"SCommand.Usage.Delete", new StringBuilder()
            .append("delete: Deletes a Repository object.")            .append(lineSeparator)
            .append("Usage: scommand cmd=delete...")                   .append(lineSeparator)
            .append(lineSeparator)
            .append("Valid options:")                                  .append(lineSeparator)
            .append(commonOptionsHelp)                                 .append(lineSeparator)
            .append("  type=TYPE             : the type of Repository object to delete (see below)").append(lineSeparator)
            .append("  name=NAME             : the name of the Repository object to delete").append(lineSeparator)
            .append(lineSeparator)
            .append(validTypesHelp)                                    .append(lineSeparator)
            .append(lineSeparator)
            .append("EXAMPLES")                                        .append(lineSeparator)
            .append("  Delete the composition named \"/Load Tests/Comp 1\":").append(lineSeparator)
            .append(lineSeparator)
            .append("  scommand cmd=delete type=composition name=\"/Load Tests/Comp 1\" username=bob \\").append(lineSeparator)
            .append("           password=secret url=http://mysbox/concerto")
            .toString()
        },
        
        {"SCommand.Usage.Drain", new StringBuilder()
            .append("drain: Sets the CloudTest services to \"drain\" mode.").append(lineSeparator)
            .append("Usage: scommand cmd=drain...")                                                          .append(lineSeparator)
            .append(lineSeparator)
            .append("Valid options:")                                                                        .append(lineSeparator)
            .append(commonOptionsHelp)                                                                       .append(lineSeparator)
            .append("  service=SERVICE       : the name of the service to set to \"drain\" mode")            .append(lineSeparator)
            .append("                          ('repository', 'maestro', 'all').")
            .toString()
        },
        
        {"SCommand.Usage.Export", new StringBuilder()
            .append("export: Exports a Repository object to XML format.")    .append(lineSeparator)
            .append("Usage: scommand cmd=export...")                         .append(lineSeparator)
            .append(lineSeparator)
            .append("Valid options:")                                        .append(lineSeparator)
            .append(commonOptionsHelp)                                       .append(lineSeparator)
            .append("  type=TYPE             : the type of Repository object to export (see below)").append(lineSeparator)
            .append("  name=NAME             : the name of the Repository object to export")         .append(lineSeparator)
            .append("  dependencies=[yes|no] : include objects that the object being exported depends").append(lineSeparator)
            .append("                          on")                                                    .append(lineSeparator)
            .append("  start=STARTDATE       : the start date for exporting monitor data (optional)").append(lineSeparator)
            .append("                          Must be of form 'MM/dd/yyyy' or 'MM/dd/yyyy HH:mm:ss'.").append(lineSeparator)
            .append("  end=ENDDATE           : the end date for exporting monitor data (optional)")  .append(lineSeparator)
            .append("                          Must be of form 'MM/dd/yyyy' or 'MM/dd/yyyy HH:mm:ss'.").append(lineSeparator)
            .append("  file=FILE             : the file to write the XML to (optional)")             .append(lineSeparator)
            .append(lineSeparator)
            .append(validTypesHelp)                                          .append(lineSeparator)
            .append("If the 'file' option is omitted, then the XML output will be written to")       .append(lineSeparator)
            .append("  the command line (standard out).")                                             .append(lineSeparator)
            .append(lineSeparator)
            .append("EXAMPLES")                                              .append(lineSeparator)
            .append("  Export the composition named \"/Load Tests/Comp 1\" to a file called cmp1.xml:").append(lineSeparator)
            .append(lineSeparator)
            .append("  scommand cmd=export type=composition name=\"/Load Tests/Comp 1\" file=cmp1.xml \\").append(lineSeparator)
            .append("           username=bob password=secret url=http://mysbox/concerto")
            .toString()
        },
        
        {"SCommand.Usage.List" ,new StringBuilder()
            .append("list: Displays a list of repository objects.")    .append(lineSeparator)
            .append("Usage: scommand cmd=list...")                     .append(lineSeparator)
            .append(lineSeparator)
            .append("Valid options:")                                  .append(lineSeparator)
            .append(commonOptionsHelp)                                 .append(lineSeparator)
            .append("  type=TYPE             : the type of Repository object to list (see below)")   .append(lineSeparator)
            .append(lineSeparator)
            .append(validTypesHelp)                                    .append(lineSeparator)
            .append(lineSeparator)
            .append("EXAMPLES")                                        .append(lineSeparator)
            .append("  List all compositions in the Repository:")      .append(lineSeparator)
            .append(lineSeparator)
            .append("  scommand cmd=list type=composition username=bob password=secret \\").append(lineSeparator)
            .append("           url=http://mysbox/concerto")
            .toString()
        },
        
        {"SCommand.Usage.Import",                 new StringBuilder()
            .append("import: Imports repository objects from a file containing the XML-formatted").append(lineSeparator)
            .append("  version of those objects.").append(lineSeparator)
            .append("Usage: scommand cmd=import...") .append(lineSeparator)
            .append(lineSeparator)
            .append("Valid options:").append(lineSeparator)
            .append(commonOptionsHelp) .append(lineSeparator)
            .append("  file=FILE             : the name or complete path of the file to import.")  .append(lineSeparator)
            .append("  verbose=[yes|no]      : display detailed information.")            .append(lineSeparator)
            .append("  mode=MODE             : the conflict resolution mode to use ('error', 'skip',")             .append(lineSeparator)
            .append("                          'rename')")      .append(lineSeparator)
            .append("  mobileappname=NAME    : the name of Mobile App Object if an App Binary is being imported.")  .append(lineSeparator)
            .append(lineSeparator)
            .append("The 'file' option can be used more than once.  Each file will be imported.") .append(lineSeparator)
            .append(lineSeparator)
            .append("EXAMPLES") .append(lineSeparator)
            .append("  Import the file \"myobjects.xml\", skipping any objects that are already in the").append(lineSeparator)
            .append("  Repository:")                      .append(lineSeparator)
            .append(lineSeparator)
            .append("  scommand cmd=import file=myobjects.xml mode=skip username=bob \\").append(lineSeparator)
            .append("           password=secret url=http://mysbox/concerto")
            .toString()
        },
        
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
        
        {"SCommand.Usage.Status",                 new StringBuilder()
            .append("status: Displays the current status of the CloudTest services.")             .append(lineSeparator)
            .append("Usage: scommand cmd=status...")                                                 .append(lineSeparator)
            .append(lineSeparator)
            .append("Valid options:")                                                                .append(lineSeparator)
            .append(commonOptionsHelp)                                                               .append(lineSeparator)
            .append("  format=FORMAT         : the display format to use ('text' or 'xml').")        .append(lineSeparator)
            .append("  service=SERVICE       : the name of the service to display the status for")   .append(lineSeparator)
            .append("                          ('repository', 'maestro', 'monitor', 'all').")        .append(lineSeparator)
            .append("  file=FILE             : the file to write the output to (optional)")          .append(lineSeparator)
            .append(lineSeparator)
            .append("If the 'service' option is omitted, then the status for all services will be")  .append(lineSeparator)
            .append("  displayed.")                                                                  .append(lineSeparator)
            .append(
                  "If the 'file' option is omitted, then the output will be written to the")
            .append(lineSeparator)
            .append("  command line (standard out).")
            .toString()
        },
        
        {"SCommand.Usage.Play",            new StringBuilder()
            .append("play: Plays a composition or playlist.")   .append(lineSeparator)
            .append("Usage: scommand cmd=play...")              .append(lineSeparator)
            .append(lineSeparator)
            .append("Valid options:")                           .append(lineSeparator)
            .append(commonOptionsHelp)                          .append(lineSeparator)
            .append("  name=NAME             : the name of the object to play.")              .append(lineSeparator)
            .append("  type=TYPE             : the type of object to play ('composition', 'playlist')").append(lineSeparator)
            .append("  wait=[yes|no]         : wait for the object to finish playing.")       .append(lineSeparator)
            .append("  failonerror=[yes|no]  : exit with a non-zero code if the composition fails.")       .append(lineSeparator)
            .append("  format=FORMAT         : the display format to use ('text', 'xml' or 'junitxml').") .append(lineSeparator)
            .append("  file=FILE             : the file to write the output to (optional)")   .append(lineSeparator)
            .append("  seeddatakey[NAME]=password : specify a password for the given encrypted seed data file.").append(lineSeparator)
            .append("  systemproperty=\"PROPERTY PATH=VALUE\" : specify a system property's path and its value (optional)").append(lineSeparator)
            .append("  customproperty=\"PROPERTY PATH=VALUE\" : specify a custom property's path and its value (optional)").append(lineSeparator)
            .append("  resultname= RESULTNAME: the name of the result from running the composition (optional)")  .append(lineSeparator)
            .append("  resultdescription= RESULTDESCRIPTION : description used for a composition's result (optional)")                              .append(lineSeparator)
            .append(lineSeparator)
            .append("If the 'type' option is omitted, then 'composition' is assumed.")       .append(lineSeparator)
            .append("If the 'wait' option is omitted, then 'no' is assumed.")                .append(lineSeparator)
            .append("If the 'failonerror' option is omitted, then 'yes' is assumed.")       .append(lineSeparator)
            .append("If the 'format' option is omitted, then 'text' is assumed.")            .append(lineSeparator)
            .append("If the 'file' option is omitted, then the output will be written to")   .append(lineSeparator)
            .append("  the command line (standard out).")                                    .append(lineSeparator)
            .append("If the 'resultname' option is omitted, then a default name is used")    .append(lineSeparator)
            .append("  to name the compositions's result.")                                  .append(lineSeparator)
            .append(lineSeparator)
            .append("EXAMPLES")                                                              .append(lineSeparator)
            .append("  Play the composition named \"/Load Tests/Comp 1\":")                 .append(lineSeparator)
            .append(lineSeparator)
            .append("  scommand cmd=play name=\"/Load Tests/Comp 1\" username=bob \\")       .append(lineSeparator)
            .append("           password=secret url=http://mysbox/concerto")                .append(lineSeparator)
            .append(lineSeparator)
            .append("  Play the playlist named \"/Load Tests/Complete Set of Tests\":")      .append(lineSeparator)
            .append(lineSeparator)
            .append("  scommand cmd=play type=playlist name=\"/Load Tests/Complete Set of Tests\" \\").append(lineSeparator)
            .append("           username=bob password=secret url=http://mysbox/concerto")    .append(lineSeparator)
            .append(lineSeparator)
            .append("  scommand cmd=play name=\"/Load Tests/Comp 1\" username=bob password=secret url=http://mysbox/concerto \\").append(lineSeparator)
            .append("     seeddatakey[/Data/List1]=password1 seeddatakey[/Data/List2]=password2").append(lineSeparator)
            .append(lineSeparator)
            .append("  Play the composition named \"/Load Tests/Comp 1\" and specify passwords for two encrypted seed data objects.").append(lineSeparator)
            .append(lineSeparator)
            .append("  Play the composition named \"/Load Tests/Comp 1\" while specifying the target \"Load Test on Mobile\" to use for the composition:").append(lineSeparator)
            .append(lineSeparator)
            .append("  scommand cmd=play name=\"/Load Tests/Comp 1\" username=bob \\").append(lineSeparator)
            .append("           password=secret url=http://mysbox/concerto")           .append(lineSeparator)
            .append("           systemproperty=\"Band 1/Track 1/Clip 1/Load Test on Mobile/DeviceAgent=iPad\"").append(lineSeparator)
            .toString()
        },
        
        {"SCommand.Usage.Stop",                 new StringBuilder()
            .append("stop: Stops a composition, playlist, or monitor.")        .append(lineSeparator)
            .append("Usage: scommand cmd=stop...")                             .append(lineSeparator)
            .append(lineSeparator)
            .append("Valid options:")                                          .append(lineSeparator)
            .append(commonOptionsHelp)                                         .append(lineSeparator)
            .append("  type=TYPE             : the type of object to stop")    .append(lineSeparator)
            .append("                         ('composition', 'playlist', 'monitor')").append(lineSeparator)
            .append("  instanceid=INSTANCEID : the ID of the instance to stop (see below).")  .append(lineSeparator)
            .append("  name=NAME             : the name of the monitor to stop (see below)."). append(lineSeparator)
            .append(lineSeparator)
            .append("NOTES")                                                   .append(lineSeparator)
            .append("  When stopping a composition or playlist, the instance ID must be used.").append(lineSeparator)
            .append("  To obtain the instance ID, use the \"status\" command.").append(lineSeparator)
            .append(lineSeparator)
            .append("  When stopping a monitor, the name can be used.")        .append(lineSeparator)
            .append(lineSeparator)
            .append("  If the 'type' option is omitted, then 'composition' is assumed.").append(lineSeparator)
            .append(lineSeparator)
            .append("EXAMPLES")                                                .append(lineSeparator)
            .append("  Stops the composition instance 1-e620e978b4184d9d:-231495e4:128fec84246:-7ff6:")   .append(lineSeparator)
            .append(lineSeparator)
            .append("  scommand cmd=stop instanceid=1-e620e978b4184d9d:-231495e4:128fec84246:-7ff6 \\")   .append(lineSeparator)
            .append("           username=bob \\")                                  .append(lineSeparator)
            .append("           password=secret url=http://mysbox/concerto")      .append(lineSeparator)
            .append(lineSeparator)
            .append("  Stop the monitor named \"/Monitors/Web Farm CPU\":")    .append(lineSeparator)
            .append(lineSeparator)
            .append("  scommand cmd=stop type=monitor name=\"/Monitors/Web Farm CPU\" \\") .append(lineSeparator)
            .append("           username=bob password=secret url=http://mysbox/concerto")
            .toString()
        },
          
	};

	/**
	 * Returns the contents of this ResourceBundle.
	 *
	 * <p>
	 * @return the contents of this ResourceBundle.
	 */
	@Override
	public Object[][] getContents() { return messageTable; }
	
}
