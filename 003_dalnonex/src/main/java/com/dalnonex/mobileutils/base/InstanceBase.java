/*
 * Drives a command-line utility that prepares one or two mobile app projects for testing and then
 * registers an app object with a remote repository service. go calls parseArgs, which turns the
 * tokens given to setArgs into a map of lowercase names to values and copies them into protected
 * fields. It then checks the input choice and the server details, loads the projects through the
 * subclass's ProjectFactory, and runs configure on each; configure itself runs a preview pass
 * before the real one. Once every project succeeds, the first project's launch URL and name drive
 * creation of the repository object, with an optional uploaded icon. The preview and backup flags
 * in MATTUtilities are process-wide state that the preview pass flips and restores, and many
 * failures end the process with System.exit instead of returning.
 */
package com.dalnonex.mobileutils.base;

import com.dalnonex.common.conductor.proxy.ProxyType;
import com.dalnonex.common.diagnostics.machine.Machine;
import com.dalnonex.common.diagnostics.machine.MachineDiagnostics;
import com.dalnonex.common.errorreporting.Attachment;
import com.dalnonex.common.errorreporting.ClientErrorDetails;
import com.dalnonex.common.errorreporting.ErrorReport;
import com.dalnonex.common.errorreporting.ErrorReportBean;
import com.dalnonex.common.errorreporting.ServerErrorDetails;
import com.dalnonex.common.localization.AppLocalizer;
import com.dalnonex.common.localization.Branding;
import com.dalnonex.common.misc.UncheckedCast;
import com.dalnonex.common.repository.PathUtilities;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.RepositoryFault;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.makeapptouchtestable.common.ConsoleOutput;
import com.dalnonex.makeapptouchtestable.common.InstrumentationException;
import com.dalnonex.makeapptouchtestable.common.MATTUtilities;
import com.dalnonex.makeapptouchtestable.common.RegularOutput;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.xfire.XFireRuntimeException;

/**
 * Subclasses supply the ProjectFactory, the per-project preconfigure step and the creation of the
 * repository object; argument parsing, validation, configuration order and error reporting are
 * shared here.
 */
public abstract class InstanceBase
{
    /**
     * Controls reportError: DISABLED returns before any report is built, and SPECIAL attaches
     * every backup file rather than only those whose name contains "tiapp.xml". assignArgs sets
     * only DISABLED or SPECIAL.
     */
    public static enum ErrorReportingMode
    {
        DISABLED,
        DEFAULT,
        SPECIAL
    }

    /**
     * Localized messages are looked up once, when the class is loaded, and reused by the icon
     * upload and credential failure paths.
     */
    private static final String c_strIncreaseMaxImageUploadSize = AppLocalizer
            .getLocalizedString("MakeAppTouchTestable.Register.Configuration.Error.IncreaseMaxImageUploadSize");

    private static final String c_strUnableToUploadIcon = AppLocalizer
            .getLocalizedString("MakeAppTouchTestable.Register.Configuration.Error.UnableToUploadIcon");

    private static final String c_strInvalidCredentials = AppLocalizer
            .getLocalizedString("MakeAppTouchTestable.Register.Configuration.Error.InvalidCredentials");

    /**
     * Text printed by displayHelp, both for -help and after an unsupported argument; it is not
     * assigned in this class.
     */
    protected static String c_strHelp;

    /**
     * Argument names as parseArgs compares them, lowercase and without leading dashes. The set is
     * created here, above the static block, because static initializers run in source order and
     * the block adds to it.
     */
    protected static Set<String> c_supportedArgs = new HashSet<String>();
    /**
     * Names that parseArgs still accepts but whose values it drops with a notice; a deprecated
     * name given without a value still lands in the parsed map as null.
     */
    protected static Set<String> c_deprecatedArgs;

    /**
     * Raw command-line tokens from setArgs, kept unchanged so go and parseArgs can mask or skip
     * password values when logging.
     */
    protected String[] m_args;

    /**
     * Filled by parseArgs: lowercase argument name without dashes, mapped to its value, or to null
     * when the name was given with no value.
     */
    protected Map<String, String> m_parsedArgs;

    /**
     * True when at least one token was passed; with none, go prints the help.
     */
    protected boolean m_haveArgs;
    protected boolean m_help;
    protected boolean m_version;
    protected String m_projectDir;
    protected String m_launchURL;
    protected String m_concertoUrl;
    protected String m_repositoryUrl;
    protected String m_userName;
    protected String m_password;
    protected String m_tenant;
    /**
     * Starts as DISABLED, so no report is sent unless -reporterrors is given.
     */
    protected ErrorReportingMode m_errorReportingMode = ErrorReportingMode.DISABLED;
    protected String m_appObjectName;
    protected boolean m_donotcreateapp;
    protected boolean m_isUniversalApp;
    protected String m_httpUserName;
    protected String m_httpPassword;
    protected ProxyType m_proxyType;
    protected String m_proxyServerName;
    /**
     * Zero means no port; validateCloudTestDetails rejects a proxy server without one.
     */
    protected int m_proxyPort;
    protected String m_proxyUserName;
    protected String m_proxyPassword;
    protected String m_nonProxyHosts;

    /**
     * Created by setArgs, so setArgs must run before go.
     */
    protected ConsoleOutput m_output;

    /**
     * Obtained for the runtime class, so each subclass logs under its own name.
     */
    protected Log m_log = LogFactory.getLog(getClass());

    public Map<String, String> getParsedArgs()
    {
        return m_parsedArgs;
    }

    /**
     * Parses the arguments, then configures the projects and registers the
     * app object
     * 
     * @exception Exception
     *                Thrown if an error occurs during processing
     */
    public void go() throws Exception
    {
        // Every later step reads the fields that assignArgs fills here, so parsing must come
        // first.
        parseArgs();

        // With -help, or with no tokens at all, only the help is printed.
        if(!m_help && m_haveArgs)
        {

            if(m_version)
            {
                displayVersion();
                return;
            }

            // Runs before validate so that -ipa, -apk or -appbundle replaces m_projectDir; the
            // process exits here unless exactly one of the four inputs was given.
            validateIPAAndAppBundleInput();

            m_log.info("\nStarting " + MATTUtilities.s_UtilName + " utility with following arguments:");

            boolean isPassword = false;

            for(String arg : m_args)
            {
                if(isPasswordArg(arg))
                {
                    isPassword = true;
                }
                else if(isPassword)
                {
                    // don't print password parameter value on the command
                    // window.
                    isPassword = false;
                }
                else
                {
                    m_log.info(arg);
                }
            }

            if(m_projectDir == null)
            {
                m_projectDir = ".";
            }

            // validate checks the server details unless -donotcreateapp was given; a false result
            // has already printed the reason.
            if(!validate()) return;

            List<Project> projectList = Project.getProjects(m_projectDir, getProjectFactory());

            // Zero projects and more than two are both errors that return before any project is
            // configured.
            if(projectList.size() == 0)
            {
                m_output.error(AppLocalizer.getLocalizedString(MATTUtilities.s_AppName + ".Project.Configuration." + "NoProjectFound", m_launchURL));
                m_log.error(AppLocalizer.getLocalizedString(MATTUtilities.s_AppName + ".Project.Configuration." + "NoProjectFound", m_launchURL));
                return;
            }
            else if(projectList.size() > 2)
            {
                m_output.error(AppLocalizer.getLocalizedString(MATTUtilities.s_AppName + ".Project.Configuration." + "UnsupportedNumberOfProjects", m_launchURL));
                m_log.error(AppLocalizer.getLocalizedString(MATTUtilities.s_AppName + ".Project.Configuration." + "UnsupportedNumberOfProjects", m_launchURL));
                return;
            }

            // Two projects are treated as a universal app whatever the flag says; a single project
            // follows -universalapp.
            boolean isUniversalApp = projectList.size() == 2 ? true : m_isUniversalApp;

            // Null unless -launchurl was given; configure then builds a URL from the first
            // project's scheme.
            String launchURL = readArg(m_parsedArgs, "launchurl");

            // configure all the projects
            boolean isFirstProject = true;
            for(Project project : projectList)
            {
                project.setOutputStream(System.out, false);
                project.setParams(m_parsedArgs);
                project.setIsUniversalApp(isUniversalApp);

                // configure returns false only when project.validate fails; every other failure
                // exits the process inside it.
                if(!configure(project, launchURL, isFirstProject))
                {
                    // Reverts and shuts down only the projects configured before this one; the
                    // failing project itself is not reverted here.
                    for(Project configured : projectList.subList(0, projectList.indexOf(project)))
                    {
                        configured.revert();
                        configured.shutdown();
                    }
                    return;
                }

                // copy launch URL across since it will be the same for both
                // projects
                launchURL = project.getLaunchURL();
                // The next project receives the launch URL this one ended up with and is marked as
                // not first, which makes configure flag that URL as user supplied.
                isFirstProject = false;
            }

            // only create the app object -- with the launch URL of the first
            // project -- when all configured sucessfully
            performAppObjectCreationProcess(projectList.get(0));

            // no matter what at this point we are done, so shutdown all the
            // projects
            for(Project project : projectList)
            {
                // Shutdown runs only after app object creation; failures during creation exit the
                // process before this loop is reached.
                project.shutdown();
            }
        }
        else
        {
            displayHelp();
        }

    }

    /**
     * Indicates whether the given command-line token names an argument whose
     * value is a password
     */
    private static boolean isPasswordArg(String arg)
    {
        // Tokens without a leading dash are values, never names. The name is lowercased before
        // matching, so "--ProxyPassword" is checked as a lowercase name.
        if(!arg.startsWith("-")) return false;
        String name = MATTUtilities.stripPrefix(MATTUtilities.stripPrefix(arg.toLowerCase(), "--"), "-");
        return name.equals("password") || name.equals("httppassword") || name.equals("proxypassword") || name.equals("storepass")
                || name.equals("keypass");
    }

    /**
     * A token beginning with "-" is a name, and the next token, if it does not begin with "-", is
     * its value. Any value that itself begins with "-", such as a negative number, is read as a
     * name instead.
     */
    public void parseArgs()
    {
        // diagnostics
        String[] maskedArgs = m_args.clone();
        // Masks a token when the one before it names a password and it is not itself a password
        // name. Example: ["-password", "s3cret"] logs as ["-password", "********"]. The checks
        // read m_args, so masking never affects the next check.
        for(int i = 1; i < maskedArgs.length; i++)
        {
            if(isPasswordArg(m_args[i - 1]) && !isPasswordArg(m_args[i]))
            {
                maskedArgs[i] = "********";
            }
        }
        m_log.debug("Arguments: " + Arrays.toString(maskedArgs));

        // parse the arguments
        m_parsedArgs = new HashMap<String, String>();
        String currentArgName = null;
        for(String arg : m_args)
        {
            if(arg.startsWith("-"))
            {
                // start of a parameter
                if(currentArgName != null)
                {
                    // previous parameter had no value
                    m_parsedArgs.put(currentArgName, null);
                }

                // Names are lowercased and passed through stripPrefix for "--" and then "-" before
                // the supported-name lookup, so matching ignores case.
                arg = arg.toLowerCase();
                arg = MATTUtilities.stripPrefix(arg, "--");
                arg = MATTUtilities.stripPrefix(arg, "-");

                // make sure it is a supported argument
                if(!supportedArg(arg) && !deprecatedArg(arg))
                {
                    // An unknown name stops the program with exit status 0 after printing the
                    // help.
                    System.out.println("\nUnsupported argument: " + arg + "\n\n");
                    displayHelp();
                    System.exit(0);
                }
                // Remembered until a value arrives; if another name comes first, this one is
                // stored with a null value, which readBoolArg treats as true.
                currentArgName = arg;
            }
            else
            {
                if(currentArgName == null)
                {
                    // A value with no name before it, including a second value after a name's
                    // value, is only reported and otherwise ignored.
                    System.err.println("Ignoring unrecognized parameter \"" + arg + "\".");
                }
                else if(deprecatedArg(currentArgName))
                {
                    // Values of deprecated names are dropped, so a deprecated name never appears
                    // in the map with a value.
                    String message = "\"" + currentArgName + "\" parameter is now deprecated.";
                    m_log.info(message);
                    System.out.println(message);
                }
                else
                {
                    m_parsedArgs.put(currentArgName, arg);
                }

                currentArgName = null;
            }
        }

        // A name at the very end of the tokens is stored with a null value, as a flag.
        if(currentArgName != null)
        {
            m_parsedArgs.put(currentArgName, null);
        }

        if(m_log.isDebugEnabled())
        {
            m_log.debug("Parsed arguments: " + m_parsedArgs);
        }

        // assignArgs reads from the new map, so it must follow the parse.
        assignArgs();
    }

    /**
     * Sets the command-line arguments and creates the console output.
     * 
     * @param args
     *            The command-line arguments.
     */
    public void setArgs(String args[])
    {
        m_args = args;
        // Output goes to standard out; go and the failure paths write to it, so it must exist
        // before go runs.
        m_output = new RegularOutput(System.out);
    }

    /**
     * Assigns the parsed argument values to the instance settings.
     */
    protected void assignArgs()
    {
        // Missing arguments become null, false or 0 through the read helpers.
        m_help = readBoolArg(m_parsedArgs, "help");
        m_version = readBoolArg(m_parsedArgs, "version");
        m_projectDir = readArg(m_parsedArgs, "project");
        m_concertoUrl = readArg(m_parsedArgs, "url");
        m_tenant = readArg(m_parsedArgs, "tenant");
        m_userName = readArg(m_parsedArgs, "username");
        m_password = readArg(m_parsedArgs, "password");
        m_appObjectName = readArg(m_parsedArgs, "appobjectname");
        m_donotcreateapp = readBoolArg(m_parsedArgs, "donotcreateapp");
        m_isUniversalApp = readBoolArg(m_parsedArgs, "universalapp");
        // These two flags are static fields shared by the whole process; runPreviewMode overrides
        // them for the preview pass and then restores them.
        MATTUtilities.isBackupDisabled = readBoolArg(m_parsedArgs, "nobackup");
        MATTUtilities.isPreviewMode = readBoolArg(m_parsedArgs, "previewmode");

        // -reporterrors is checked last, so it wins when both it and -donotreporterrors are given.
        if(readBoolArg(m_parsedArgs, "donotreporterrors"))
        {
            m_errorReportingMode = ErrorReportingMode.DISABLED;
        }

        if(readBoolArg(m_parsedArgs, "reporterrors"))
        {
            m_errorReportingMode = ErrorReportingMode.SPECIAL;
        }

        m_httpUserName = readArg(m_parsedArgs, "httpusername");
        m_httpPassword = readArg(m_parsedArgs, "httppassword");
        m_proxyServerName = readArg(m_parsedArgs, "proxyserver");
        // readIntArg throws NumberFormatException for a value that is not a whole number, which
        // propagates out of parseArgs and go.
        m_proxyPort = readIntArg(m_parsedArgs, "proxyport");
        m_proxyUserName = readArg(m_parsedArgs, "proxyusername");
        m_proxyPassword = readArg(m_parsedArgs, "proxypassword");

        // Counts raw tokens, so even a lone value that parsing ignored counts as having arguments.
        m_haveArgs = m_args.length > 0;
    }

    private void validateIPAAndAppBundleInput()
    {
        // A name given without a value reads as null here and so counts as absent.
        String ipaFilePath = readArg(m_parsedArgs, "ipa");
        String appBundlePath = readArg(m_parsedArgs, "appbundle");
        String apkFilePath = readArg(m_parsedArgs, "apk");

        // A wrong extension prints a message and exits with status 0, as do the other extension
        // checks below.
        if(ipaFilePath != null && !ipaFilePath.endsWith(".ipa"))
        {
            System.out.println("\"-ipa\" parameter only accepts files with an \".ipa\" file extension.");
            System.exit(0);
        }

        if(appBundlePath != null)
        {
            // The name is taken through File, which drops a trailing separator, so a bundle
            // directory given as "My.app/" still passes.
            if(!new File(appBundlePath).getName().endsWith(".app"))
            {
                System.out.println("\"-appbundle\" parameter only accepts files with an \".app\" file extension.");
                System.exit(0);
            }
        }

        if(apkFilePath != null && !apkFilePath.endsWith(".apk"))
        {
            System.out.println("\"-apk\" parameter only accepts files with an \".apk\" file extension.");
            System.exit(0);
        }

        // At this point m_projectDir holds the -project value from assignArgs.
        int inputCount = 0;
        if(m_projectDir != null)
        {
            inputCount++;
        }
        if(appBundlePath != null)
        {
            inputCount++;
            // Whichever package input is present replaces m_projectDir, so from here on it names
            // either the project directory or the package file.
            m_projectDir = appBundlePath;
        }
        if(ipaFilePath != null)
        {
            inputCount++;
            m_projectDir = ipaFilePath;
        }
        if(apkFilePath != null)
        {
            inputCount++;
            m_projectDir = apkFilePath;
        }

        // Exactly one input must be given; none, or two or more, prints this and exits with status
        // 0. Example: "-project ." together with "-apk a.apk" counts 2.
        if(inputCount != 1)
        {
            System.out.println("Choose only one of the following arguments: -project, -ipa, -apk or -appbundle.");
            System.exit(0);
        }
    }

    /**
     * Prints the help
     */
    protected final void displayHelp()
    {
        System.out.println(c_strHelp);
    }

    /**
     * Retrieves the project factory to use for this instance
     * 
     * @return the appropriate project factory (i.e. one that supports the
     *         appropriate platforms for this instance type)
     */
    protected abstract ProjectFactory getProjectFactory();

    /**
     * Skipped entirely with -donotcreateapp. Any failure during creation shuts the project down
     * and exits with status 2; in preview mode the creation step only checks credentials and the
     * success message is suppressed.
     */
    protected void performAppObjectCreationProcess(Project project)
    {
        // The object name defaults to the project's application name when -appobjectname is
        // absent.
        String appObjectName = m_appObjectName == null ? project.getApplicationName() : m_appObjectName;
        // Stored so the manual-registration hint printed on failure can include the launch URL.
        m_launchURL = project.getLaunchURL();

        if(!m_donotcreateapp)
        {
            try
            {
                createMobileAppObject(project, appObjectName);
            }
            catch(InstrumentationException ex)
            {
                // Invalid credentials get their own short message; other instrumentation errors
                // print their message plus, outside preview mode, the manual-registration hint.
                if(ex.getMessageID().equals("InstrumentationException.InvalidCredentials"))
                {
                    m_output.error(c_strInvalidCredentials);
                    m_log.error(c_strInvalidCredentials);
                }
                else
                {
                    m_output.error(ex.getMessage());
                    m_log.error(ex.getMessage());
                    if(!MATTUtilities.isPreviewMode)
                    {
                        m_output.error(AppLocalizer.getLocalizedString(MATTUtilities.s_AppName + ".Register.Configuration." + "ManuallyRegisterMobileAppObject",
                                m_launchURL));
                        m_log.error(AppLocalizer.getLocalizedString(MATTUtilities.s_AppName + ".Register.Configuration." + "ManuallyRegisterMobileAppObject",
                                m_launchURL));
                    }
                }
                // Shutdown errors are only logged so that the exit with status 2 is still reached.
                try
                {
                    project.shutdown();
                }
                catch(Exception e)
                {
                    m_log.error("Exception received during shutdown call.", e);
                }
                System.exit(2);
            }
            catch(Exception ex)
            {
                // Any other exception, including a connection failure rethrown by
                // createMobileAppObject, is reported as a registration error.
                m_output.error(AppLocalizer.getLocalizedString(MATTUtilities.s_AppName + ".Error." + "RegistrationException", ex));
                m_log.error(AppLocalizer.getLocalizedString(MATTUtilities.s_AppName + ".Error." + "RegistrationException"), ex);
                if(!MATTUtilities.isPreviewMode)
                {
                    m_output.error(AppLocalizer.getLocalizedString(MATTUtilities.s_AppName + ".Register.Configuration." + "ManuallyRegisterMobileAppObject",
                            m_launchURL));
                    m_log.error(AppLocalizer.getLocalizedString(MATTUtilities.s_AppName + ".Register.Configuration." + "ManuallyRegisterMobileAppObject",
                            m_launchURL));
                }
                try
                {
                    project.shutdown();
                }
                catch(Exception e)
                {
                    m_log.error("Exception received during shutdown call.", e);
                }
                System.exit(2);
            }

            if(!MATTUtilities.isPreviewMode)
            {
                m_output.info("App Object \"" + appObjectName + "\" representing your Application \"" + project.getApplicationName()
                        + "\" has been created in Repository.\n");
                m_log.info("App Object \"" + appObjectName + "\" representing your Application \"" + project.getApplicationName()
                        + "\" has been created in Repository.");
            }
        }
    }

    /**
     * Creates a Mobile app object in Repository, uploading the app icon
     * first. Throws an exception if the app cannot be created
     */
    private void createMobileAppObject(Project project, String appObjectName) throws Exception
    {
        // isRegistered without isValid means the name already exists on the server; that
        // combination is handled after the try.
        boolean isValid = true;
        boolean isRegistered = false;
        com.dalnonex.common.repository.webservice.Object imageRepoObject = null;
        // m_repositoryUrl was set by validateCloudTestDetails, which runs the server checks only
        // without -donotcreateapp, the same condition under which this method is called.
        RepositoryService repoService = RepositoryServiceClientFactory.getRepositoryServiceClient(m_repositoryUrl, m_httpUserName, m_httpPassword);

        try
        {
            // Preview mode stops after checking the credentials, so neither the icon nor the app
            // object is created.
            if(MATTUtilities.isPreviewMode)
            {
                validateCredentials(repoService);
                return;
            }

            // Icon problems, including invalid credentials raised during the upload, are logged
            // and swallowed here; the app object is then created with a null icon.
            try
            {
                File iconFile = project.getIconFile();
                if(iconFile != null)
                {
                    imageRepoObject = uploadIconImage(project, appObjectName, repoService, iconFile);
                }
            }
            catch(Exception ex)
            {
                m_log.error("Unable to upload app icon file.", ex);
            }

            // Now create the just-instrumented app repository object
            com.dalnonex.common.repository.webservice.Object mobileApp = createObjectInRepository(project, appObjectName, repoService, imageRepoObject);

            // A null result is only logged; the app still counts as registered.
            if(mobileApp == null)
            {
                m_log.warn("Failed to load the just-created mobile app from the Repository.");
            }
            else
            {
                m_log.info("Created mobile app \"" + PathUtilities.joinPath(mobileApp.getPath(), mobileApp.getName()) + "\" with ID " + mobileApp.getId());
                project.onMobileAppCreated(mobileApp);
            }

            isRegistered = true;
        }
        catch(RepositoryFault f)
        {
            // Repository faults become InstrumentationExceptions by message ID. Because they are
            // thrown from a catch clause, the sibling InstrumentationException clause below does
            // not see them, and they go straight to the caller.
            if(f.getMessageID().equals("Repository.Service.InvalidCredentials"))
            {
                throw new InstrumentationException("InstrumentationException.InvalidCredentials");
            }
            else if(f.getMessageID().equals("PersistenceException.ConstraintViolation"))
            {
                throw new InstrumentationException("InstrumentationException.AlreadyRegistered");
            }
            else
            {
                throw new InstrumentationException("InstrumentationException.AutoRegistrationFailed", f, new String[] { f.getMessage() });
            }
        }
        catch(InstrumentationException ex)
        {

            isValid = false;
            // Only an AlreadyRegistered error raised inside the try body, for example by
            // createObjectInRepository, reaches here and leads to the already-exists message
            // below; other errors are rethrown.
            if(ex.getMessageID().equals("InstrumentationException.AlreadyRegistered"))
            {
                m_log.info("The Mobile app object name \"" + appObjectName + "\" is already in use. Prompting the user to replace or ignore");
                isRegistered = true;
            }
            else
            {
                throw ex;
            }
        }
        catch(XFireRuntimeException ex)
        {
            // the input URL is not correct
            System.out.println(AppLocalizer.getLocalizedString("MakeAppTouchTestable.Error.CannotConnect", ex));
            // The rethrow ends in the generic catch of performAppObjectCreationProcess, which
            // exits with status 2.
            throw ex;
        }

        if(isRegistered && !isValid)
        {
            // App already exists on the server
            System.out.println("The server already has an app named \"" + appObjectName + "\"");
            // The hint is shown only when "overwriteapp" is a supported name, which the static
            // block here does not add; either way the process exits with status 2.
            if(supportedArg("overwriteapp"))
            {
                System.out.println("Use the \"-overwriteapp\" parameter if you want to replace it.");
            }
            System.exit(2);
        }
    }

    /**
     * Implementations create the app object through repoService and return it, or null;
     * imageRepoObject is null when no icon was uploaded.
     */
    protected abstract com.dalnonex.common.repository.webservice.Object createObjectInRepository(Project project, String appObjectName,
            RepositoryService repoService, com.dalnonex.common.repository.webservice.Object imageRepoObject) throws Exception;

    /**
     * Re-encodes the icon as PNG and creates it at the repository's root path, retrying with a
     * numbered name until an unused name is found.
     */
    private com.dalnonex.common.repository.webservice.Object uploadIconImage(Project project, String appObjectName, RepositoryService repoService, File iconFile)
            throws Exception
    {
        String imageName = null;
        String tenant = m_tenant;

        com.dalnonex.common.repository.webservice.Object imageRepoObject = null;
        // ImageIO.read returns null when no installed reader handles the file's format, and the
        // upload is then skipped.
        BufferedImage iconImg = ImageIO.read(iconFile);
        if(iconImg != null)
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Re-encoding as PNG matches the fixed "image/png" type and ".png" name used below,
            // whatever the source format.
            ImageIO.write(iconImg, "png", baos);

            byte[] imgBinaryData = baos.toByteArray();

            // now we create the image object: first setup the default
            // attributes
            imageRepoObject = new com.dalnonex.common.repository.webservice.Object();
            imageRepoObject.setType("image");
            imageRepoObject.setBinaryData(imgBinaryData);
            imageRepoObject.setPath("/");
            // fileSize is the byte count of the PNG encoding, not the size of the original file.
            imageRepoObject.setAttributes(new Attribute("mimeType", "image/png"), new Attribute("fileSize", Integer.toString(imgBinaryData.length)),
                    new Attribute("fileName", iconFile.getName()));

            int imgIndex = 0;
            boolean iconRegistrationSuccess = false;
            while(!iconRegistrationSuccess)
            {
                try
                {
                    // Name sequence for app object "Shop": "Shop_icon.png", then "Shop_icon1.png",
                    // "Shop_icon2.png" and so on, one step per name clash.
                    imageName = appObjectName + "_icon" + (imgIndex > 0 ? imgIndex : "") + ".png";
                    imageRepoObject.setName(imageName);

                    // The call returns a tenant, which is reused on the next attempt when none was
                    // given with -tenant.
                    tenant = repoService.createObjectWithAuthentication(tenant, m_userName, m_password, imageRepoObject, false);

                    // if m_tenant was supplied, then keep using it
                    tenant = m_tenant == null ? tenant : m_tenant;
                    iconRegistrationSuccess = true;
                }
                catch(RepositoryFault f)
                {

                    if(f.getMessageID().equals("Repository.Service.InvalidCredentials"))
                    {
                        throw new InstrumentationException("InstrumentationException.InvalidCredentials");
                    }
                    else if(f.getMessageID().equals("PersistenceException.ConstraintViolation"))
                    {
                        // A constraint violation is treated as a name clash: the index grows and
                        // the loop retries with the next name.
                        imgIndex++;
                        continue;
                    }

                    // report the error, and differentiate between image upload
                    // issues and others
                    System.out.println("\nException while creating image object: " + f.getLocalizedMessage());
                    // Any other fault ends the loop: the messages are printed and the locally
                    // built object is returned to the caller.
                    if(f.getMessageID().equals("PersistenceException.ImageTooLarge"))
                    {
                        System.out.println(c_strIncreaseMaxImageUploadSize);
                    }
                    System.out.println(c_strUnableToUploadIcon);

                    return imageRepoObject;
                }
            }
        }
        else
        {
            m_log.error("App icon image could not be read.  Will not upload icon.");
        }
        return imageRepoObject;
    }

    /**
     * Sends an empty object: an InvalidObjectType fault means the request got past authentication
     * and only the object was refused, so it counts as success, as does no fault at all. Any other
     * fault, including invalid credentials, is rethrown for createMobileAppObject to translate.
     */
    private void validateCredentials(RepositoryService repoService) throws Exception
    {
        try
        {
            com.dalnonex.common.repository.webservice.Object oObject = new com.dalnonex.common.repository.webservice.Object();
            repoService.createObjectWithAuthentication(m_tenant, m_userName, m_password, oObject, false);
        }
        catch(RepositoryFault rf)
        {
            if(rf.getMessageID().equals("Repository.Service.InvalidObjectType"))
            {
                return;
            }
            else
            {
                throw rf;
            }
        }
    }

    /**
     * Called by configure after the project validates and before the preview pass.
     */
    protected abstract void preconfigure(Project project);

    /**
     * Reads an argument from the parsed arguments
     * 
     * @param args
     *            The parsed arguments
     * @param name
     *            The name of the argument
     * @return The value of the argument, or <code>null</code> if not found
     */
    protected final String readArg(Map<String, String> args, String name)
    {
        // containsKey separates a name given without a value from a missing name only in the debug
        // log; both return null.
        String value;
        if(args.containsKey(name))
        {
            value = args.get(name);
            m_log.debug("\"" + name + "\" = " + value);
        }
        else
        {
            m_log.debug("\"" + name + "\" = (missing)");
            value = null;
        }
        return value;
    }

    /**
     * Reads a boolean argument from the parsed arguments
     * 
     * @param args
     *            The parsed arguments
     * @param name
     *            The name of the argument
     * @return The value of the argument, or <code>false</code> if not found
     */
    protected final boolean readBoolArg(Map<String, String> args, String name)
    {
        // if there is a parameter, or it has any of "yes", "true" or "y"
        if(args.containsKey(name))
        {
            // we might have a value
            String value = args.get(name);
            m_log.debug("\"" + name + "\" = " + value);
            // A name with no value counts as true; any value other than "true", "yes" or "y",
            // ignoring case, counts as false. Example: "-nobackup no" gives false, while
            // "-nobackup" alone gives true.
            return value == null || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("y");
        }
        else
        {
            // no value
            m_log.debug("\"" + name + "\" = (missing)");
            return false;
        }
    }

    /**
     * Reads an integer argument from the parsed arguments
     * 
     * @param args
     *            The parsed arguments
     * @param name
     *            The name of the argument
     * @return The value of the argument, or <code>0</code> if it wasn't
     *         specified
     */
    protected final int readIntArg(Map<String, String> args, String name)
    {
        String value = readArg(args, name);
        // A missing name and a name given without a value both give 0.
        if(value == null) return 0;
        return Integer.parseInt(value);

    }

    /**
     * Subclasses may override to add checks; this version checks only the server details.
     */
    protected boolean validate()
    {
        return validateCloudTestDetails();
    }

    private void addJavaSystemProperties(ErrorReport report)
    {
        Properties systemProperties = System.getProperties();
        // Keys are sorted so the attachment lists properties in a stable order, one "key=value"
        // line each with CRLF endings.
        List<String> propertyNames = new ArrayList<String>(UncheckedCast.collection(systemProperties.keySet()));
        Collections.sort(propertyNames);

        StringBuilder propertiesBuilder = new StringBuilder();
        for(int i = 0; i < propertyNames.size(); i++)
        {
            Object key = propertyNames.get(i);
            propertiesBuilder.append(key);
            propertiesBuilder.append('=');
            propertiesBuilder.append(systemProperties.get(key));
            propertiesBuilder.append("\r\n");
        }
        report.addAttachment(new Attachment("system.properties.txt", "text/plain", propertiesBuilder.toString()));
    }

    private void addMachineDemographics(StringBuilder textBuilder)
    {
        try
        {
            Machine machine = Machine.getLocalMachine();
            // disconnect runs in finally, so the connection is closed even when getDemographics
            // fails.
            machine.connect();
            try
            {
                MachineDiagnostics demographics = machine.getDemographics();
                textBuilder.append("System demographics:\r\n");
                textBuilder.append(demographics.toString());
            }
            finally
            {
                machine.disconnect();
            }
        }
        catch(Exception e)
        {
            // A failure here only adds a note to the text, so the report is still sent.
            m_log.error("Failed to include demographics in error report.", e);
            textBuilder.append("Unable to obtain system demographics (" + e.getMessage() + ").");
        }
    }

    /**
     * Configure a project. All setup and copying and preparation of the
     * application happens here.
     * 
     * @return <code>true</code> if the configuration succeeds
     */
    private boolean configure(Project project, String launchURL, boolean isFirstProject) throws Exception
    {
        // All preparation sits in one try so that any Throwable, checked or not, leads to revert,
        // shutdown and exit status 2 instead of a return.
        try
        {
            // prepare and setup the project
            if(!project.validate()) return false;

            boolean shouldOverwriteLaunchURL = false;
            if(launchURL == null)
            {
                launchURL = project.getURLScheme() + "://";
            }
            else
            {
                shouldOverwriteLaunchURL = true;
            }

            // The flag is true when the URL came from outside, either from -launchurl or from the
            // previous project, and false only for a first project using its own scheme.
            boolean launchURLOverwriteFlag = shouldOverwriteLaunchURL ? true : !isFirstProject;

            // preconfigure and the preview pass run for every project, even when -previewmode was
            // given.
            preconfigure(project);

            // The preview pass also runs the app-object step in preview mode, which checks the
            // repository credentials before the real configuration runs.
            runPreviewMode(project);

            // if a launch url is set via command line arg, then we don't want
            // to mess with it
            if(launchURL != null)
            {
                project.setLaunchURL(launchURL);
                project.setIsUserSuppliedURLScheme(launchURLOverwriteFlag);
            }

            // configure it for testing
            if(!MATTUtilities.isPreviewMode)
            {
                // With -previewmode given, the preview pass is all that runs.
                project.configure();
            }
        }
        catch(Throwable ex)
        {
            String strMsg = null;
            boolean unexpectedError = true;
            // Instrumentation errors are expected failures: their message is shown without a stack
            // trace and no error report is sent.
            if(ex instanceof InstrumentationException)
            {
                m_output.error("\n");
                strMsg = ex.getMessage();
                m_output.error(strMsg);
                m_log.error("Exception thrown: ", ex);
                unexpectedError = false;
            }
            else
            {
                strMsg = ex.getMessage();
                if(strMsg == null)
                {
                    // Some exceptions carry no message, so the class name is shown in its place.
                    strMsg = ex.getClass().getName();
                }
                m_output.error(AppLocalizer.getLocalizedString(MATTUtilities.s_AppName + ".Project.Configuration." + "Error.ExceptionThrown", strMsg));
                ex.printStackTrace(System.out);
                m_log.error("Exception thrown: ", ex);
            }
            // Revert comes before the error report and shutdown, and exit status 2 marks the
            // failure.
            project.revert();
            if(unexpectedError)
            {
                reportError(AppLocalizer.getLocalizedString(MATTUtilities.s_AppName + ".Project.Configuration." + "Error.ExceptionThrown", strMsg));
            }
            project.shutdown();
            System.exit(2); // mark failure
        }

        return true;
    }

    private void displayVersion()
    {
        System.out.println("Utility Version: " + Branding.getVersionNumber());
    }

    private byte[] getFileContents(File file) throws IOException
    {
        // Reads the whole file into memory a byte at a time through a buffered stream.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
        int b;
        while((b = inputStream.read()) >= 0)
        {
            outputStream.write(b);
        }
        inputStream.close();

        return outputStream.toByteArray();
    }

    private String getLogFilePath()
    {
        // The code-source path is URL-encoded, so characters such as spaces appear as %20 until
        // decoded below.
        String jarFilePath = getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
        String decodedPath = "";
        try
        {
            decodedPath = URLDecoder.decode(jarFilePath, "UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            m_log.error("Unable to obtain " + MATTUtilities.s_AppName + " jar file path.", e);
        }

        // Applies only when running from the jar. The trailing ".jar" in the decoded path becomes ".log",
        // so "/tools/X.jar" with app name X gives "/tools/X.log". Otherwise the path is empty and
        // reportError finds no log file.
        return decodedPath.endsWith(MATTUtilities.s_AppName + ".jar") ? decodedPath.substring(0, decodedPath.length() - ".jar".length()) + ".log" : "";
    }

    private File getZippedFile(File unzippedFile, String suffix) throws IOException
    {
        File zippedFile = new File(unzippedFile.getAbsolutePath() + suffix);
        // An existing archive of the same name is replaced. The archive is the source file gzipped.
        if(zippedFile.exists()) zippedFile.delete();
        // The archive sits next to the source with the suffix appended, so "app.log" becomes
        // "app.log.gz"; data is copied in 1024-byte chunks.
        GZIPOutputStream os = new GZIPOutputStream(new FileOutputStream(zippedFile));
        byte[] buffer = new byte[1024];
        FileInputStream is = new FileInputStream(unzippedFile);

        int bytesRead;

        while((bytesRead = is.read(buffer)) >= 0)
        {
            os.write(buffer, 0, bytesRead);
        }

        os.close();
        is.close();
        return zippedFile;
    }

    private void reportError(String errorMsg)
    {
        // The hint about -reporterrors and the list of backup files that would be sent are printed
        // unless reporting is SPECIAL or backups are disabled.
        if(m_errorReportingMode != ErrorReportingMode.SPECIAL && !MATTUtilities.isBackupDisabled)
        {
            System.out.println("\nUsers encountering errors while using " + "MakeAppTouchTestable utility can use the -reporterrors flag "
                    + "to send an error report.");
            // getBackupDir is null until a backup has been made.
            File backupDir = MATTUtilities.getBackupDir() == null ? null : new File(MATTUtilities.getBackupDir());
            if(backupDir != null && backupDir.exists() && backupDir.isDirectory())
            {
                System.out.println("The following files will be sent along with your error report:");

                for(File backupFile : backupDir.listFiles())
                {
                    System.out.println(backupFile.getAbsolutePath());
                }
            }
        }

        // Nothing is built or sent when reporting is DISABLED, which is the default.
        if(m_errorReportingMode == ErrorReportingMode.DISABLED)
        {
            return;
        }

        System.out.println("\nReporting the error.");

        // strip out the generic error message
        String strToBeRemoved = "Unexpected error, cannot proceed. ";
        // Example: "Unexpected error, cannot proceed. Disk full" becomes "Disk full".
        if(errorMsg.contains(strToBeRemoved))
        {
            errorMsg = errorMsg.replace(strToBeRemoved, "");
        }

        try
        {
            StringBuilder textBuilder = new StringBuilder();
            String mattLogPath = getLogFilePath();
            boolean includeLogFile = false;

            // When the log is absent the text says so; otherwise the log is attached in gzipped
            // form further down.
            File logFile = new File(mattLogPath);
            if(!logFile.exists())
            {
                textBuilder.append("\r\n\r\n");
                textBuilder.append(MATTUtilities.s_AppName + " log file could not be found.");
            }
            else
            {
                includeLogFile = true;
            }

            textBuilder.append("\r\n\r\n");
            textBuilder.append("CloudTest URL: " + m_concertoUrl + "\r\n");

            textBuilder.append("\r\n\r\n");
            addMachineDemographics(textBuilder);

            String hostName = "Could not lookup hostname";
            try
            {
                // Lookup failures are ignored and leave the fallback text in place.
                hostName = InetAddress.getLocalHost().getHostName();
            }
            catch(Exception e)
            {
            }

            // the build number is left empty
            ServerErrorDetails serverErrorDetails = new ServerErrorDetails();
            serverErrorDetails.setConcertoBuild("");
            serverErrorDetails.setHostname(hostName);
            // Falls back to the operating-system user name when no -username was given; the tenant
            // becomes empty when -tenant is absent.
            String username = m_userName != null ? m_userName : System.getProperty("user.name");
            serverErrorDetails.setUsername(username);
            String tenant = m_tenant == null ? "" : m_tenant;
            serverErrorDetails.setTenant(tenant);

            ClientErrorDetails clientErrorDetails = new ClientErrorDetails();
            clientErrorDetails.setErrorType("server");
            // we will send the exception message with utility short name plus
            // the original exception message.
            clientErrorDetails.setServerExceptionMessage(MATTUtilities.s_AppName + ": " + errorMsg);

            // Create an error report for the exception and send it to Concerto
            ErrorReportBean bean = new ErrorReportBean(null, clientErrorDetails, serverErrorDetails);

            ErrorReport report = new ErrorReport(bean, textBuilder.toString());
            if(includeLogFile)
            {
                // The gzipped copy is deleted when the JVM exits; its bytes are read into the
                // attachment before that.
                File zippedLogFile = getZippedFile(logFile, ".gz");
                zippedLogFile.deleteOnExit();
                byte[] bytes = getFileContents(zippedLogFile);
                report.addAttachment(new Attachment(MATTUtilities.s_AppName + ".log.gz", "application/x-gzip", bytes));
            }

            File backupDir = MATTUtilities.getBackupDir() == null ? null : new File(MATTUtilities.getBackupDir());
            if(!MATTUtilities.isBackupDisabled && backupDir != null && backupDir.exists())
            {
                for(File backupFile : backupDir.listFiles())
                {
                    if(!backupFile.isDirectory())
                    {
                        boolean uploadFile = false;

                        // Only files whose name contains "tiapp.xml" are attached, unless
                        // reporting is SPECIAL, which attaches every regular file in the backup
                        // directory; subdirectories are skipped.
                        if(backupFile.getName().contains("tiapp.xml") || m_errorReportingMode == ErrorReportingMode.SPECIAL)
                        {
                            uploadFile = true;
                        }

                        if(uploadFile)
                        {
                            System.out.println("Error report includes file: " + backupFile.getAbsolutePath());
                            File fileToBeZipped = new File(backupFile.getAbsolutePath());
                            File zippedBackupFile = getZippedFile(fileToBeZipped, ".gz");
                            zippedBackupFile.deleteOnExit();
                            byte[] bytes = getFileContents(zippedBackupFile);
                            report.addAttachment(new Attachment(fileToBeZipped.getName() + ".bak.gz", "application/x-gzip", bytes));
                        }
                    }
                }
            }

            addJavaSystemProperties(report);
            // Any failure while building or submitting is logged and does not propagate.
            report.submit();
        }
        catch(Exception e)
        {
            m_log.error("Failed to submit error report.", e);
        }
    }

    private void runPreviewMode(Project project) throws Throwable
    {
        // Outside preview mode the output stream is set with true for the preview pass and set
        // back with false at the end.
        if(!MATTUtilities.isPreviewMode)
        {
            project.setOutputStream(System.out, true);
        }
        else
        {
            m_output.info(AppLocalizer.getLocalizedString(MATTUtilities.s_AppName + ".Project.Configuration." + "PreviewMode"));
            m_log.info(AppLocalizer.getLocalizedString(MATTUtilities.s_AppName + ".Project.Configuration." + "PreviewMode"));
        }

        // Before calling configure, We make a copy of original settings for
        // backup directory and preview mode
        boolean originalBackupSetting = MATTUtilities.isBackupDisabled;
        boolean originalPreviewModeSetting = MATTUtilities.isPreviewMode;

        // Set to desired values for preview mode, i.e. disable backup and
        // enable
        // preview mode (if not already enabled)
        MATTUtilities.isBackupDisabled = true;
        // With both flags forced, project.configure and performAppObjectCreationProcess see
        // preview mode with backups disabled; the latter then only checks the credentials.
        MATTUtilities.isPreviewMode = true;

        // configure in the preview mode
        project.configure();
        performAppObjectCreationProcess(project);

        // The saved values are restored afterwards, so the real configuration in configure sees
        // the user's own settings.
        MATTUtilities.isBackupDisabled = originalBackupSetting;
        MATTUtilities.isPreviewMode = originalPreviewModeSetting;

        project.setOutputStream(System.out, false);
    }

    /**
     * Validates if the CloudTest details provided.
     * 
     * @return <code>true</code> if the CloudTest details are valid.
     */
    private boolean validateCloudTestDetails()
    {
        // if we're not registering with CloudTest, then there is nothing
        // to validate
        if(m_donotcreateapp)
        {
            return true;
        }

        // Checks run in order and stop at the first problem, each printing which parameter is
        // missing.
        if(m_concertoUrl == null)
        {
            System.out.println("Missing URL; use the \"-url\" parameter.");
            return false;
        }

        if(!validateCloudTestURL())
        {
            return false;
        }

        m_repositoryUrl = m_concertoUrl + "/services/hessian/RepositoryService";

        if(m_userName == null)
        {
            System.out.println("Missing user name; use the \"-username\" parameter.");
            return false;
        }
        if(m_password == null)
        {
            System.out.println("Missing password; use the \"-password\" parameter.");
            return false;
        }

        if(m_proxyServerName != null && m_proxyPort == 0)
        {
            System.out.println("Missing proxy port number; use the \"-proxyport\" parameter.");
            return false;
        }

        // Proxy settings are applied as system properties either way, so a run without
        // -proxyserver sets the no-proxy mode explicitly.
        if(m_proxyServerName != null)
        {
            m_proxyType = ProxyType.USE_SPECIFIC_HTTP_PROXY;
            MATTUtilities.setSystemPropertiesForProxy(m_proxyType, m_proxyServerName, m_proxyPort, m_proxyUserName, m_proxyPassword, m_nonProxyHosts);
        }
        else
        {
            m_proxyType = ProxyType.DO_NOT_USE_PROXY;
            MATTUtilities.setSystemPropertiesForProxy(m_proxyType, m_proxyServerName, m_proxyPort, m_proxyUserName, m_proxyPassword, m_nonProxyHosts);
        }

        return true;
    }

    /**
     * Validates if the CloudTest url provided is well formed.
     * 
     * @return <code>true</code> if the CloudTest url is valid.
     */
    protected boolean validateCloudTestURL()
    {
        try
        {
            if(m_concertoUrl.contains("concerto"))
            {
                int indexOfConcerto = m_concertoUrl.indexOf("concerto");
                m_concertoUrl = m_concertoUrl.substring(0, indexOfConcerto + "concerto".length());
            }
            
            // use the Java URL function to validate the URL
            new URL(m_concertoUrl);
        }
        catch(MalformedURLException e)
        {
            // The URL constructor rejects, for example, a string with no protocol such as
            // "h/concerto".
            System.out.println("Invalid URL (" + e.getMessage() + ")");
            return false;
        }

        return true;
    }

    /**
     * Indicates whether the given argument is supported
     * 
     * @param arg
     *            The name of the argument
     * @return <code>true</code> if the argument is supported
     */
    public static boolean supportedArg(String arg)
    {
        // The name is lowercased here too, so callers may pass any case.
        return c_supportedArgs.contains(arg.toLowerCase());
    }

    /**
     * Indicates whether the given argument is declared to be deprecated
     * 
     * @param arg
     *            The name of the argument
     * @return <code>true</code> if the argument is declared to be deprecated
     */
    public static boolean deprecatedArg(String arg)
    {
        return c_deprecatedArgs.contains(arg.toLowerCase());
    }

    /**
     * Names are stored lowercase and without dashes so they match what parseArgs produces.
     */
    static
    {
        c_supportedArgs.add("help");
        c_supportedArgs.add("version");
        c_supportedArgs.add("project");
        c_supportedArgs.add("target");
        c_supportedArgs.add("infoplistfile");
        c_supportedArgs.add("driverdir");
        c_supportedArgs.add("schemedir");
        c_supportedArgs.add("url");
        c_supportedArgs.add("username");
        c_supportedArgs.add("password");
        c_supportedArgs.add("launchurl");
        c_supportedArgs.add("appobjectname");
        c_supportedArgs.add("donotcreateapp");
        c_supportedArgs.add("universalapp");
        c_supportedArgs.add("httpusername");
        c_supportedArgs.add("httppassword");
        c_supportedArgs.add("proxyserver");
        c_supportedArgs.add("proxyport");
        c_supportedArgs.add("proxyusername");
        c_supportedArgs.add("proxypassword");
        c_supportedArgs.add("nobackup");
        c_supportedArgs.add("previewmode");
        c_supportedArgs.add("donotreporterrors");
        c_supportedArgs.add("reporterrors");
        c_supportedArgs.add("resourcedir");
        c_supportedArgs.add("donotcopyjars");
        c_supportedArgs.add("tenant");
        c_supportedArgs.add("customrulesfile");
        c_supportedArgs.add("addheadersearchpath");
        c_supportedArgs.add("removelibraryfrombuildphase");
        c_supportedArgs.add("useforceloadlinkerflag");
        c_supportedArgs.add("usedomforandroidmanifest");
        c_supportedArgs.add("ipa");
        c_supportedArgs.add("appbundle");
        c_supportedArgs.add("signingidentity");
        c_supportedArgs.add("provisioningprofile");
        c_supportedArgs.add("entitlementsfile");
        c_supportedArgs.add("executablename");
        c_supportedArgs.add("apk");
        c_supportedArgs.add("androidsdk");
        c_supportedArgs.add("apiversion");
        c_supportedArgs.add("keystore");
        c_supportedArgs.add("storepass");
        c_supportedArgs.add("keypass");
        c_supportedArgs.add("alias");
        c_supportedArgs.add("packageiterationdepth");
        c_supportedArgs.add("ignoreaspectjwarning");
        c_supportedArgs.add("codesignonly");
        
        // these are still accepted, but their values are ignored with a
        // deprecation notice
        c_deprecatedArgs = new HashSet<String>();
        // c_deprecatedArgs is created in this block, so deprecatedArg depends on class
        // initialization having finished.
        c_deprecatedArgs.add("mainfile");
        c_deprecatedArgs.add("appdelegatefile");
    }
}
