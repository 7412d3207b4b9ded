package com.dalnonex.makeapptouchtestable.common;

import com.dalnonex.common.conductor.proxy.ProxyType;
import com.dalnonex.common.exceptions.ConductorException;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.makeapptouchtestable.MakeAppTouchTestable;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;

public class MATTUtilities
{
    /**
     * Shared by every backup and restore call in the process: createBackup sets both, and
     * restoreFromBackup, deleteBackup and restoreTTDFolder read them.
     */
    private static String s_backupDir = null;
    private static String s_projectDir = null;

    public static boolean isBackupDisabled = false; // controls whether to create and restore backup files
    /**
     * Within this class, preview mode only suppresses createBlackList and the two copyFile
     * methods. Backup, restore and delete still touch the disk.
     */
    public static boolean isPreviewMode = false; // ensures that set external state is not actually changed

    public static String s_AppName = null;
    public static String s_ModName = null;
    public static String s_UtilName = null;
   
    public static final String UNIVERSAL_APP = "Universal";
    public static final String IPHONE_APP = "iPhone";
    public static final String IPAD_APP = "iPad";

    public final static String BLACKLIST_FILE_NAME = "blacklist.txt";

    private static final String EOL = System.getProperty("line.separator");
    // File.separator escaped so it can be used as a regular expression in split()
    private static final String FILE_SEPARATOR = File.separator.equals("\\") ? "\\" + File.separator : File.separator;
    private static final int INDENT_SIZE = 4;

    private static Log m_log = LogFactory.getLog(MATTUtilities.class);
    
    /**
     * Utility method to allow other classes to get the backup directory...needed to restore certain items such as touchtestdefinitions
     * @return the backup directory, or null if no backup has been created yet
     */
    public static String getBackupDir()
    {
        return s_backupDir;
    }

    /**
     * Create a backup of the file or directory passed in.
     * @param projectDir the project directory in which the backup directory is created
     * @param filePath it should be a full pathname to a file or directory that need to be backed up
     * @param forceBackup create the backup even when backups are disabled
     * @throws IOException
     */
    public static void createBackup(String projectDir, String filePath, boolean forceBackup) throws IOException
    {
        if( isBackupDisabled  && !forceBackup )
        {
            m_log.info("No Backup flag is set. Utility will not create a backup for " + filePath);
            return;
        }
        
        // Overwritten on every call, so restoreTTDFolder copies into the project directory of the
        // most recent createBackup.
        s_projectDir = projectDir;
        
        // create backup directory(this will be done only once. All futher backups will go in same directories)
        if(s_backupDir == null || !s_backupDir.contains(s_projectDir))
        {
            // The backup directory is reused as long as its path still contains the current
            // project directory as a substring. A call for another project starts a new directory,
            // and the old one is no longer tracked.
            String uniqueString = getUniqueString(false);
            // Gives <projectDir>/<s_AppName>_bak_yyyy-MM-dd_HHmmss. Without a UUID the name only
            // has second resolution.
            s_backupDir = s_projectDir + File.separator + s_AppName + "_bak_" + uniqueString;
            m_log.info("Creating " + s_AppName + " backup directory: " + s_backupDir);
            FileUtils.forceMkdir(new File(s_backupDir));
        }
        
        // check if file path is pointing to a directory, copy the tree
        if(new File(filePath).isDirectory())
        {
            // A directory lands inside the backup directory under its own name, with no ".bak"
            // suffix. restoreTTDFolder looks it up there by that name.
            FileUtils.copyDirectoryToDirectory(new File(filePath), new File(s_backupDir));
        }
        // otherwise perform copy operation as usual
        else
        {
            m_log.info("Creating backup of file: " + filePath);
            // Backups are keyed by bare file name only. On Windows, "C:\\p\\Info.plist" splits on
            // the escaped "\\\\" and gives "Info.plist". Two files with the same name in different
            // folders share one ".bak".
            String pieces[] = filePath.split(FILE_SEPARATOR);
            String fileName = pieces[pieces.length-1];

            String filePathOfBackup = s_backupDir + File.separator + fileName + ".bak";

            // The first backup wins. A later call must not overwrite the untouched copy with an
            // already modified file.
            if ( new File(filePathOfBackup).exists() )
            {
                return;
            }

            FileUtils.copyFile(new File(filePath), new File(filePathOfBackup));
        }
    }

    /**
     * This method is used to remove invalid characters from the Launch URL such as . (dots).
     * Any occurrence of #, ., space, ~ or _ is replaced with a -
     *
     * @param launchURL String URL from which the illegal characters are to be removed
     * @return String the resulting string after removing illegal characters
     */
    static public String removeLaunchURLIllegalCharacters(String launchURL)
    {
        m_log.info("Launch URL before illegal characters were removed: " + launchURL);

        launchURL = launchURL.replaceAll("#", "-");
        launchURL = launchURL.replaceAll("[.]", "-");
        launchURL = launchURL.replaceAll(" ", "-");
        launchURL = launchURL.replaceAll("~", "-");
        launchURL = launchURL.replaceAll("_", "-");
        m_log.info("Launch URL after illegal characters were removed: " + launchURL);
        return launchURL;
    }

    /**
     * This method is used to create a Launch URL for the application based on the application name.
     *
     * @param appName String application name
     * @return  String Launch URL of the form touchtest-<ApplicationName>:// OR touchtest-<random UUID>:// when the application name is not available
     */
    static public String getLaunchUrl(String appName)
    {
        String launchURL = null;
        if ( appName == null || appName.isEmpty() )
        {
            // no name available, use a random unique id instead
            launchURL = "touchtest-" + UUID.randomUUID().toString() + "://";
        }
        else
        {
            appName = removeLaunchURLIllegalCharacters(appName);
            launchURL = "touchtest-" + appName + "://";
        }

        m_log.info("Using launch URL " + launchURL);
        return launchURL;
    }

    /**
     * Restore "touchtest definitions" folder from backup
     */
    static public void restoreTTDFolder(String ttdFolderInProjectDir, String DRIVER_NAME) throws IOException
    {
        if(ttdFolderInProjectDir == null)
            return;

        //first delete the existing folder if it exists
        if(new File(ttdFolderInProjectDir).exists())
        {
            // The folder is deleted before the backup is checked. If there is no backup copy, the
            // folder stays gone.
            FileUtils.deleteDirectory(new File(ttdFolderInProjectDir));
        }

        File ttdInBackupDir = new File(s_backupDir + File.separator + DRIVER_NAME);
        if(ttdInBackupDir.exists())
        {
            // Copying into the project directory recreates the folder under DRIVER_NAME. The
            // backup copy is then removed, so this restore can only happen once.
            FileUtils.copyDirectoryToDirectory(ttdInBackupDir, new File(s_projectDir));
            FileUtils.deleteDirectory(ttdInBackupDir);
        }
    }

    static public void restoreFromBackup(String filePath) throws IOException
    {
        if( isBackupDisabled )
        {
            m_log.info("No Backup flag is set. Utility will not restore " + filePath);
            return;
        }
        
        String pieces[] = filePath.split(FILE_SEPARATOR);
        String fileName = pieces[pieces.length-1];

        String filePathOfBackup = s_backupDir + File.separator + fileName + ".bak";

        // Restores only when both the file and its ".bak" exist, and does nothing otherwise. The
        // ".bak" is consumed, so a second restore is a no-op.
        if ( new File(filePath).exists() && new File(filePathOfBackup).exists() )
        {
            m_log.info("Restoring file \"" + filePath + "\" from backup.");
            FileUtils.forceDelete(new File(filePath));
            FileUtils.copyFile(new File(filePathOfBackup), new File(filePath));
            FileUtils.forceDelete(new File(filePathOfBackup));
        }
    }

    static public void deleteBackup(String filePath) throws IOException
    {
        if( isBackupDisabled )
        {
            m_log.info("No Backup flag is set. There is no backup to delete.");
            return;
        }

        String pieces[] = filePath.split(FILE_SEPARATOR);
        String fileName = pieces[pieces.length-1];

        String filePathOfBackup = s_backupDir + File.separator + fileName + ".bak";
        
        m_log.info("Deleting backup file: " + filePathOfBackup);

        // FileUtils.forceDelete throws if the ".bak" does not exist, for example when createBackup
        // skipped an already backed up name.
        FileUtils.forceDelete( new File(filePathOfBackup) );
    }

    static public void deleteBackup() throws IOException
    {
        // Unlike the other backup methods, this one ignores isBackupDisabled. s_backupDir keeps
        // its value after the directory is removed.
        if(s_backupDir == null)
            return;

        File oBackupDir = new File(s_backupDir);
        if(oBackupDir.exists())
        {
            m_log.info("Deleting backup directory: " + s_backupDir);
            FileUtils.forceDelete(oBackupDir);
        }
    }

    /**
     * Create the blacklist file (blacklistFilePath + blacklist.txt) with the given instructions, unless it already exists.
     * @throws Exception
     */
    static public void createBlackList(String blacklistFilePath, String blacklistInstructions) throws Exception
    {
       createBlackList(null, blacklistFilePath, blacklistInstructions);
    }
    
    // The public void calls down into this one, passing in a "null" destination directory...that means write the blacklist
    // file relative to the current working directory.  This is for default behavior.
    static public void createBlackList(String projectDir, String blacklistFilePath, String blacklistInstructions) throws Exception
    {
        if( isPreviewMode ) return;
        
        // A null projectDir resolves against the working directory. blacklistFilePath is joined by
        // plain concatenation, so it must be empty or end with a separator. For example, "conf/"
        // gives "conf/blacklist.txt".
        File blackListFile = new File( projectDir, blacklistFilePath + BLACKLIST_FILE_NAME );

        // An existing blacklist is never overwritten, so edits made to it survive later runs.
        if( blackListFile.exists() )
            return;

        m_log.debug("Creating the blacklist file at " + blackListFile.getAbsolutePath());

        
        // Written with the platform default charset.
        FileUtils.write(blackListFile, blacklistInstructions);
    }

    /**
     * This method analyzes the Concerto URL that the group has entered. It allows them to enter either an http or https protocol, host, service
     * and any other information. But it's returned as 3 parts so that it can merged into the correct destination URL.
     * @param enteredURL - the URL that user entered
     * @return the 3 pieces of the enteredURL: the protocol, hostToServer and serviceName. 
     * @throws ConductorException 
     */
    public static String[] analyzeEnteredUrl(String enteredURL) throws ConductorException
    {
        String protocol = null;
        String hostToServer = null;
        String serviceName = null;
        
        // look for the protocol
        if( enteredURL.startsWith( "http://"))
            protocol = "http://";
        if( enteredURL.startsWith( "https://"))
            protocol = "https://";
        if( protocol == null )
            throw new ConductorException("ConductorException.InvalidUrlForInstall");
        
        // get everything after the protocol from the entered URL
        enteredURL = enteredURL.substring( protocol.length());
        
        // find the first occurrence of "/" where host ends and the optional serviceName begins
        int posn = enteredURL.indexOf( "/");
        if( posn == -1 )
        {
            // there is no service named
            hostToServer = enteredURL;
            enteredURL = "";
        }
        else
        {
            // else break at the first "/"
            hostToServer = enteredURL.substring( 0, posn );
            enteredURL = enteredURL.substring( posn + 1 );
        }
        
        // Only the first path segment is kept as the service name. Anything after a second "/" is
        // dropped.
        posn = enteredURL.indexOf( "/");
        if( posn == -1 )
        {
            // just use the enteredURL after any "/" as the serviceName; possibly empty
            if( enteredURL.length() == 0 )
            {
                serviceName = "";
            }
            else
            {
                serviceName = enteredURL;
            }
        }
        else
        {
            // else user gave us a serviceName
            serviceName = enteredURL.substring( 0, posn );
        }
        
        // construct the array for the three fields
        String[] urlItems = new String[ 3 ];
        urlItems[0] = protocol;
        urlItems[1] = hostToServer;
        urlItems[2] = serviceName;
        
        return urlItems; 
    }
    
    
    /**
     * The given URL is where the Concerto server is installed. That might be a simple server name. Or it might
     * have a path that we don't want to include (like /portlets). We build up a destination URL based upon the entered URL,
     * but we also assume a path from there to the actual place that needs to go in the destination URL.
     * @param concertoURL - the URL where Concerto is installed
     * @param installPath - the path to use in the manufactured destination URL
     */
    public static String manufactureUrl( String concertoURL, String installPath )
    {
        String[] urlComponents = null;
        String conductorURL = null;
        
        urlComponents = MATTUtilities.analyzeEnteredUrl( concertoURL );
        
        String servicePart;
        
        // however, the URL protocol could have a serviceName in the entered url
        if( ! urlComponents[2].isEmpty() )
        {
            // generate a / path part using the entered service name
            servicePart = "/" + urlComponents[2];
        }
        else
        {
            // omit the serviceName in the generated URL
            servicePart = "";
        }
        
        // and generate the conductor URL from the components, the service part and the install path
        conductorURL = urlComponents[0] + urlComponents[1] + servicePart + installPath;
        
        return conductorURL;
    }

    /**
     * Sets or clears the java.net proxy system properties for the given proxy type.
     * Only "do not use proxy" and "specific HTTP proxy" change any settings.
     */
    public static void setSystemPropertiesForProxy(ProxyType proxyType, String proxyServer, int proxyPort, String proxyUserName, String proxyPassword, String nonProxyHosts)
    {
        switch( proxyType )
        {
            case DO_NOT_USE_PROXY:
            {
                m_log.debug("Clearing java.net proxy settings.");
                // The nonProxyHosts properties are not cleared here. Proxy types other than these
                // two leave every property untouched.
                System.clearProperty("socksProxyHost");
                System.clearProperty("socksProxyPort");
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
                System.clearProperty("http.proxyUser");
                System.clearProperty("http.proxyPassword");
                System.clearProperty("https.proxyHost");
                System.clearProperty("https.proxyPort");
                System.clearProperty("https.proxyUser");
                System.clearProperty("https.proxyPassword");
                break;
            }
            case USE_SPECIFIC_HTTP_PROXY:
            {
                m_log.info("Using HTTP proxy server " + proxyServer + " (port " + proxyPort + ")");

                // turn the comma separated host list into the "|" separated form java.net expects
                String systemNonProxyHosts = "";
                if( nonProxyHosts != null && nonProxyHosts.length() > 0 )
                {
                    // For example, "a.com, b.com" becomes "a.com|b.com".
                    String[] hostsToNotProxy = nonProxyHosts.split(",");
                    for( int i = 0; i < hostsToNotProxy.length; i++ )
                    {
                        if( i > 0 )
                            systemNonProxyHosts += "|";
                        systemNonProxyHosts += hostsToNotProxy[i].trim();
                    }
                }

                System.setProperty("http.proxyHost", proxyServer);
                System.setProperty("http.proxyPort", Integer.toString(proxyPort));
                System.setProperty("http.nonProxyHosts", systemNonProxyHosts);
                System.setProperty("https.proxyHost", proxyServer);
                System.setProperty("https.proxyPort", Integer.toString(proxyPort));
                System.setProperty("https.nonProxyHosts", systemNonProxyHosts);
                // SOCKS settings are cleared so they do not take precedence over the HTTP proxy
                // just set.
                System.clearProperty("socksProxyHost");
                System.clearProperty("socksProxyPort");

                if( proxyUserName != null )
                {
                    System.setProperty("http.proxyUser", proxyUserName);
                    System.setProperty("https.proxyUser", proxyUserName);
                    // A user name without a password leaves any earlier password properties in
                    // place.
                    if( proxyPassword != null )
                    {
                        System.setProperty("http.proxyPassword", proxyPassword);
                        System.setProperty("https.proxyPassword", proxyPassword);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    
    /**
     * Joins the elements of the provided array into a single String
     * containing the provided list of elements.
     *
     * <p>No delimiter is added before or after the list.</p>
     *
     * @param stringArray  the array of values to join together
     * @param delimiter  the separator to use between the values
     * @return the joined String
     */
    public static String join(String[] stringArray, String delimiter ) {
        if (stringArray.length == 0) {
          return "";
        }
        if (stringArray.length == 1) {
          return stringArray[0];
        }

        // Null elements are appended as the text "null". A single element is returned as is, even
        // when it is null.
        final StringBuffer buff = new StringBuffer();
        for (int i = 0; i < stringArray.length; i++) {
          if (i > 0) {
            buff.append(delimiter);
          }
          buff.append( stringArray[i] );
        }
        return buff.toString();
    }
    
    public static String findFileInDirectory(String sDirPath, String sFileName) throws IOException
    {
        List<String> matchingFilesList = findMatchingFilesInDirectory(sDirPath, sFileName, false /*searchOnlySpecifiedDir*/, false /*excludeFileName*/);
        
        // Returns the last line find printed, in find's traversal order. Returns null when nothing
        // matched.
        if( matchingFilesList.size()>0 )
        {
        	// return location of last file in a list, usually last matchingfile will have the updated file saved
            return ( matchingFilesList.get(matchingFilesList.size()-1) );
        }
        else
            return null;
    }
    
    public static List<String> findMatchingFilesInDirectory(String sDirPath, String sFileName, boolean searchOnlySpecifiedDir, boolean excludeFileName) throws IOException
    {
        List<String> argumentList = new ArrayList<String>();
        // Runs the external find command, so this needs a Unix-like system. The arguments go to
        // exec as an array, so the name pattern is matched by find itself and is not expanded by a
        // shell.
        argumentList.add("find");
        argumentList.add(sDirPath);
        
        // "!" negates the following -name test, so find lists every path that does not match.
        if( excludeFileName )
        	argumentList.add("!");
        
        argumentList.add("-name");
        argumentList.add( sFileName );

        // -maxdepth 1 limits the search to the directory and its direct entries. Without it, find
        // searches the whole tree.
        if( searchOnlySpecifiedDir )
        {
        	argumentList.add("-maxdepth");
        	argumentList.add("1");
        }
        argumentList.add("-print");
        
        // convert out list into an array of strings
        String cmdarray[] = argumentList.toArray( new String[argumentList.size()] );
        
        Process p = Runtime.getRuntime().exec( cmdarray );
        
       	List<String> fileAbsolutePath = new ArrayList<String>();

        BufferedReader in = new BufferedReader( new InputStreamReader( p.getInputStream() ) );
        
        String line;

        // Only standard output is read. The exit status is not checked, so a failing find yields
        // an empty or partial list and no exception.
        while( (line = in.readLine( )) != null )
            fileAbsolutePath.add( line );

        in.close( );

        return fileAbsolutePath;
    }
    
    public static String getClassFilePath() throws UnsupportedEncodingException
    {
        // For a jar, the location "/opt/tool/lib/matt.jar" gives "/opt/tool/lib". For a classes
        // directory, the URL ends in "/", so "/opt/tool/classes/" gives "/opt/tool/classes".
        String classFilePath = "";
        
  		/*
  		 * Get the directory where the code of MakeAppTouchTestable came from (a classes
  		 * directory or the jar file).
  		 */
        
		java.security.ProtectionDomain pd = MakeAppTouchTestable.class.getProtectionDomain();
		java.security.CodeSource cs = pd.getCodeSource();
		java.net.URL location = cs.getLocation();
	
		String sPath = location.getPath();
		
		//Decode the URL for any white spaces or special characters such as %20 and Japanese characters
		String normalizedPath = URLDecoder.decode(sPath, "UTF-8");
	
		// For example, "/C:/tool/matt.jar" becomes "C:/tool/matt.jar" and finally "C:\\tool".
		// URLDecoder also turns any "+" into a space.
		if (MATTUtilities.isWindows() && normalizedPath.startsWith("/"))
		{
			//We do see an additional / in the beginning on Windows. Strip it off if so.
			normalizedPath = normalizedPath.substring(1);
		}
		
		// the parent directory of the code location, with platform separators
		classFilePath = normalizedPath.substring( 0, normalizedPath.lastIndexOf( "/" ) );
		classFilePath = classFilePath.replace("/", File.separator);
		return classFilePath;
    }
    
    public static void verifyReadWritePermissions(File oFile)
    {
        if(oFile == null)
        {
            m_log.error("Null file object received in verifyReadWritePermissions method. Will cause NPE.");
            throw new InstrumentationException( "InstrumentationException.NullFileObject");
        }

        if(oFile.exists() == false)
            throw new InstrumentationException( "InstrumentationException.FileNotFound", new String[]{ oFile.getAbsolutePath() });

        if(oFile.isDirectory())
        {
            //check for read and write permissions
            if(oFile.canRead() == false)
                throw new InstrumentationException( "InstrumentationException.NoDirReadPermission", new String[]{ oFile.getAbsolutePath() });

            if(oFile.canWrite() == false)
                throw new InstrumentationException( "InstrumentationException.NoDirWritePermission", new String[]{ oFile.getAbsolutePath() });
        }
        else
        {
            //check for read and write permissions
            if(oFile.canRead() == false)
                throw new InstrumentationException( "InstrumentationException.NoFileReadPermission", new String[]{ oFile.getAbsolutePath() });

            if(oFile.canWrite() == false)
                throw new InstrumentationException( "InstrumentationException.NoFileWritePermission", new String[]{ oFile.getAbsolutePath() });
        }
    }
    
    public static boolean isMac() 
    {
        // os.name is matched by prefix here, but by substring for Windows and Linux.
        return System.getProperty("os.name").startsWith("Mac OS X");
    }

    public static boolean isWindows()
    {
        return System.getProperty("os.name").contains("Windows");
    }

    public static boolean isLinux()
    {
        return System.getProperty("os.name").contains("Linux");
    }
    
    
    /**
     * Generates the name of the scheme based on if the target contains touchtest (touchtest, TouchTest_ci, etc)
     * or not, with a -CI suffix for CI schemes
     * @param	targetName - The name of the target aka application
     * @param	isCIScheme - Whether the target is a ci build
     * @return	The file name of the scheme
     */
    static public String generateSchemeName(String targetName, boolean isCIScheme) 
    {
    	String touchTest = null;
		//If the target name already contains touchtest, use the short TT suffix instead of TouchTest
		if(targetName.toLowerCase().contains("touchtest"))
		{
			touchTest = "TT";
		}
		else
		{
			touchTest = "TouchTest";
		}
		
		// For example, "MyApp" with CI gives "MyApp-TouchTest-CI.xcscheme", and "MyAppTouchTest"
		// without CI gives "MyAppTouchTest-TT.xcscheme".
		String ci = "-" + touchTest + (isCIScheme ? "-CI" : "");
		return targetName + ci + ".xcscheme";
	}
    
    
    /**
     * Reads the scheme file and fills in its placeholders.
     * @param	targetName - The name of the target aka application
     * @param	targetUUID - The Unique ID of the target
     * @param	isCIScheme - Whether the target is a ci build
     * @param	schemeDest - The scheme file whose contents are read
	 * @param	project - the project
	 * @param	touchTestURL - the URL to put in the scheme
     * @return	The updated contents of the scheme
     * @throws IOException 
     */
    static public String updateSchemeContents(String targetName, String targetUUID, boolean isCIScheme, File schemeDest, String project, String touchTestURL) throws IOException 
    {
    	//Update the src scheme with the correct contents
		String schemeContents = FileUtils.readFileToString(schemeDest, "UTF-8");
		
		String appName = targetName + ".app";//Same as target name with .app appended
		
		// Literal replacement of every occurrence, not a regex. The steps run in order, so a value
		// inserted earlier that contains a later placeholder, such as "%URL%", is replaced too. A
		// null project, URL or UUID throws NullPointerException.
		schemeContents = schemeContents.replace("%APPNAME%", appName);
		schemeContents = schemeContents.replace("%PROJECT%", project);
		schemeContents = schemeContents.replace("%TARGETNAME%", targetName);
		schemeContents = schemeContents.replace("%URL%", touchTestURL);
		
		if(isCIScheme)
		{
			schemeContents = schemeContents.replace("%EXITAPP%", "YES");
		}
		else
		{
			schemeContents = schemeContents.replace("%EXITAPP%", "NO");
		}
		
		schemeContents = schemeContents.replace("%UUID%", targetUUID);
		
		return schemeContents;
	}

    
    /** A utility to change application names into class name prefixes
     * For example, an app named "code" *might* have a prefix of "Code". 
     * 
     * The API now requires a valid classname, so we must build it.
     * 
     * It is possible to have all numbers for an applicationName (consider
     * a real app named "8" or "007"). So we must handle that which we can
     * do by adding an "_" in front.
     * 
     * @param applicationName the application name
     * @return a valid class name
     */
    public static String getClassname(String applicationName)
    {
        // the applicationName can include spaces, numbers or other funny characters that
        // we need to transform...we always start an uppercase for the next character
        // prompted by non-word characters and other odd occurrences. 
        StringBuilder strBuilder = new StringBuilder();
        
        // need to see some things to find first character and figure capitalization
        char[] chars = applicationName.toCharArray();
        
        // don't need to do anything except to build it up out of valid characters and
        // to spot, when needed, some special rules when building a classname
        for( int i=0; i<chars.length; i++)
        {
            // first check for invalid characters. If we encounter any, we remove them
            if( validCharForClassname( chars[i] ))
            {
                // but first check for first character that is entirely numeric
                if( i==0 && chars[i] >= '0' && chars[i] <= '9' )
                {
                    // a class name cannot start with a number...just add "_" as a prefix to make it valid
                    strBuilder.append( "_" );
                }
                
                // For example, "007 agent" becomes "_007Agent", and "my app" becomes "MyApp".
                if( i==0 || (i>0 && !validCharForClassname( chars[i-1] )) )
                {
                    // upper case the first character and every character following an invalid one
                    strBuilder.append( Character.toUpperCase( chars[i] ));
                }
                else
                {
                    // Letters after a valid character are lowercased, so "myApp" becomes "Myapp".
                    // Existing inner capitals are not kept.
                    strBuilder.append( Character.toLowerCase( chars[i] ));
                }
            }
        }

        // An empty result when applicationName holds no valid characters.
        return strBuilder.toString();
    }
    
    // this is a method to check for valid class character...i.e. char a-z || A-Z || 0-9 || _
    private static boolean validCharForClassname( char x )
    {
        // first check for valid letter...valid range of characters
        if( (x >= 'a' && x <= 'z') || (x >= 'A' && x <= 'Z') || (x >= '0' && x <= '9') || x == '_' )
        {
            // Only ASCII letters, digits and "_" are accepted. Accented and other non-ASCII
            // letters are dropped.
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public static void copyFile( File srcDir, String srcFile, File destDir )  throws IOException
    {
        if( isPreviewMode )
            return;

        File fullSrcFile = new File( srcDir, srcFile );
        
        m_log.debug( "Copying " + fullSrcFile + " to " + destDir );

        FileUtils.copyFileToDirectory( fullSrcFile, destDir );
    }

    public static void copyFile( File srcFile, File destFile )  throws IOException
    {
        if( isPreviewMode )
            return;

        m_log.debug( "Copying " + srcFile + " to " + destFile );

        FileUtils.copyFile( srcFile, destFile );
    }
    
    public static void appendIndentation(XmlDocument ownerDocument, Node fromNode) 
    {
    	appendIndentation(ownerDocument, fromNode, 1); 
    }
    
    public static void appendIndentation(XmlDocument ownerDocument, Node fromNode, int levelDeep) 
    {
        StringBuilder sb = new StringBuilder();
        // levelDeep 2 gives 8 spaces. Zero or a negative level appends an empty text node.
        for (int i = 0; i < (INDENT_SIZE * levelDeep); i++)
        {
            sb.append(' ');
        }
        fromNode.appendChild(ownerDocument.createTextNode(sb.toString()));
    }

    public static void appendNewLine(XmlDocument ownerDocument, Node fromNode) 
    {
        fromNode.appendChild(ownerDocument.createTextNode(EOL));
    }
    
    public static String getUniqueString(boolean fAppendUID)
    {
        // Second resolution, so calls within the same second return equal strings unless a UUID is
        // appended.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
        Date date = new Date();
        String sStrDate = dateFormat.format(date).toString();
        if (fAppendUID)
        {
            sStrDate += "_" + UUID.randomUUID().toString();
        }
        return sStrDate;
    }
    
    public static void extractFileFromZip( String fileName, File inputZip, File destDir ) throws Exception
    {
        boolean fileFound = false;
        
        ZipInputStream zipInputStream = new ZipInputStream( new FileInputStream( inputZip ));
        try
        {
          ZipEntry zipEntry = null;

          // Inspect each entry in the archive
          while ( (zipEntry=zipInputStream.getNextEntry()) != null )
          {
               String name = zipEntry.getName();

               // The whole entry name is compared, ignoring case. An entry inside a folder matches
               // only if fileName includes its path.
               if( name.equalsIgnoreCase(fileName) )
               {
                   //Extract the file
                   fileFound = true;
                   
                   // The output is named after fileName, not the entry's own spelling. If several
                   // entries match, the last one overwrites the earlier ones.
                   FileOutputStream outputStream = new FileOutputStream( new File(destDir, fileName) );
                   int read = 0;
                   byte[] bytes = new byte[1024];
                   
                   // Reads only up to the end of the current entry, then getNextEntry moves on.
                   while ( (read = zipInputStream.read(bytes)) != -1 )
                   {
                       outputStream.write(bytes, 0, read);                
                   }
                   outputStream.close();
               }
          }
        }
        finally 
        {
            zipInputStream.close();
        } 
        
        if( !fileFound )
        {
            throw new InstrumentationException( "InstrumentationException.FileNotFoundInArchive", new String[]{ fileName, inputZip.getName() } );
        }
        
        return;
    }
    
    /**
     *  This method will strip the the prefix passed in from the inputString
     *  and return the trimmed string back to the caller.
     * @param inputString
     * @return
     */
    static public String stripPrefix( String inputString, String prefix )
    {
    	//Only remove inputString if it start with prefix and the inputString size
    	//is greater than the prefix size, so we don't touch the inputString if it is just
    	//the prefix itself.
    	if ( inputString.startsWith( prefix )
    	  && inputString.length() > prefix.length() )
    	{
    		// For example, "touchtest-app" with prefix "touchtest-" gives "app".
    		inputString = inputString.substring( prefix.length());
    	}
    	
    	return ( inputString);
    }
    
	/**
	 * This method finds an icon in the source directory that is large enough to be considered. Retina sized icons
	 * are preferred, then regular sized ones; if none is large enough, the first match for the first name is used.
	 * @param		sIconFileNames (array of possible file names)				
	 * @param		sSource
	 * @return		File of found icon file, null if not found
	 * @throws IOException
	 */
	public static File findAcceptableIconFile(String sIconFileNames[], String sSource) throws IOException
	{			
		//First look for retina icons as they should be the best looking when searching
		for( String name : sIconFileNames )
		{
			// The "*" suffix makes find match any file whose name starts with name, in any
			// subdirectory of sSource. Names are tried in array order within each pass.
			List<String> matchingFiles = findMatchingFilesInDirectory(sSource, name + "*", false, false);
			for( String absFilePath : matchingFiles )
			{
				if( isIconBigEnough(absFilePath, true) )
					return new File(absFilePath);
			}
		}
		
		//Then look for not retina icons so we can fallback on those
		for( String name : sIconFileNames )
		{
			List<String> matchingFiles = findMatchingFilesInDirectory(sSource, name + "*", false, false);
			for( String absFilePath : matchingFiles )
			{
				if( isIconBigEnough(absFilePath, false) )
					return new File(absFilePath);
			}
		}		
		
		//If we still didn't find any, lets just search for the first option
		if(sIconFileNames.length > 0)
		{
			// The last resort returns the first match even if it is too small or unreadable as an
			// image.
			List<String> matchingFiles = findMatchingFilesInDirectory(sSource, sIconFileNames[0] + "*", false, false);
			if( matchingFiles.size() > 0 )
			{
				return new File(matchingFiles.get(0));
			}
		}

		return null;
	}	
	
	/**
	 * Check to see if the icon meets touchtests requirements for their dimensions so we don't pick < than favorable ones
	 * @param sIconFilePath
	 * @param fLookForRetina - affects how large we need the icon to be
	 * @return
	 * @throws IOException
	 */
	private static boolean isIconBigEnough(String sIconFilePath, boolean fLookForRetina) throws IOException
	{
		
		if(sIconFilePath == null || sIconFilePath.isEmpty())
			return false;
		
		// retina icons must be at least 114x114, others at least 72x72
		int iReferenceHeight = 72;
		int iReferenceWidth = 72;
		
		if(fLookForRetina)
		{
			iReferenceWidth = 114;
			iReferenceHeight = 114;
		}	
		else
		{
			iReferenceWidth = 72;
			iReferenceHeight = 72;			
		}
		
		if(sIconFilePath == null || !new File(sIconFilePath).exists())
		{
			return false;
		}
		else //Check the file
		{
			BufferedImage iconImg = null;
			try
			{
				iconImg = ImageIO.read(new File(sIconFilePath));
			}
			catch(Exception e)
			{
				m_log.error("Caught exception reading Icon file: " + sIconFilePath, e);
				return false;
			}

			int nHeight = -1;
			int nWidth = -1;
			// ImageIO.read returns null for formats it has no reader for. Such files count as not
			// big enough.
			if (iconImg != null)
			{

				nHeight = iconImg.getHeight();
				nWidth = iconImg.getWidth();
				
				// Both dimensions must reach the minimum. For example, 114x100 fails the retina
				// pass but passes the 72x72 pass.
				if(nHeight < iReferenceHeight || nWidth < iReferenceWidth)
				{
					return false;
				}
				
				//Icon meets the requirements for height and width
				return true;
			}
			else
				return false;
		}		
	}
}
