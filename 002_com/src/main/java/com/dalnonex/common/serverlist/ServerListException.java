package com.dalnonex.common.serverlist;

import com.dalnonex.common.exceptions.DalnonexException;

/**
 * An exception thrown by the server list classes.
 * 
 */
public class ServerListException extends DalnonexException {

	/** No server list returned, even though the config value is true */	
	public static final String c_strNoList							= "ServerList.NoList";
    /** No local repository server for this location found */
    public static final String c_strNoLocalRepositoryService		= "ServerList.NoLocalRepositoryService";
    /** No repository server at this location found */ 
    public static final String c_strNoRepositoryServerAtLocation1 = "ServerList.NoRepositoryServerAtLocation.1";
    /** Parameter used in this message: location name */
	public static final String c_strNoRepositoryServerAtLocation2 = "ServerList.NoRepositoryServerAtLocation.2";
    /** No repository cluster for this location found */
    public static final String c_strRepositoryClusterRequired1 = "ServerList.RepositoryClusterRequired.1";
    /** Parameter used in this message: location name */
	public static final String c_strRepositoryClusterRequired2 = "ServerList.RepositoryClusterRequired.2";
 
    /** Invalid location ID provided */
    public static final String c_strInvalidLocationID = "ServerList.InvalidLocationID";
    /** Invalid server ID provided */
    public static final String c_strInvalidServerID = "ServerList.InvalidServerID";

    /** Call to locate server, without any parameters */
    public static final String c_strNoServerIdentification = "ServerList.NoServerIdentification";
    /** Call to locate server, with insufficient parameters */
    public static final String c_strServerIdentificationInsufficient = "ServerList.ServerIdentificationInsufficient";
    /** Call to locate server, multiple servers match */
    public static final String c_strServerMultipleMatch = "ServerList.ServerMultipleMatch";
    /** Call to locate server, no servers match */
    public static final String c_strServerNoMatch = "ServerList.ServerNoMatch";
    /** Call to locate server, detailing the parameters used */
    public static final String c_strServerNoMatchParams = "ServerList.ServerNoMatch.Params";

    /** Attempting to set a parameter (CommonSetting key) which is missing the string key */
    public static final String c_strSettingNameMissing = "ServerList.Setting.NameMissing";
    /** Attempting to set a parameter (CommonSetting key) which is a duplicate (server & last modified match) */
    public static final String c_strSettingDuplicate = "ServerList.Setting.Duplicate";
    /** Attempting to set a parameter (CommonSetting key) whose value is not a valid Long */
    public static final String c_strSettingInvalidLong = "ServerList.Setting.InvalidLong";
    /** Attempting to set a parameter (CommonSetting key) whose value is not a valid Double */
    public static final String c_strSettingInvalidDouble = "ServerList.Setting.InvalidDouble";
    /** Attempting to set a parameter (CommonSetting key) whose value is not a valid Integer */
    public static final String c_strSettingInvalidInt = "ServerList.Setting.InvalidInt";

    /** No repository URL (real or cloud future repository) (parameter is location name) */
    public static final String c_strRepoURLRequired1 = "ServerList.RepoURLRequired.1";
    /** No repository URL (real or cloud future repository) (parameter is location name) */
	public static final String c_strRepoURLRequired2 = "ServerList.RepoURLRequired.2";
	
	/** SERVER_* parameters are allowed only when _server is specified */
	public static final String c_strSettingsAreServerOnly = "ServerList.SettingsAreServerOnly";
	
	/** Missing service type for a getServiceByType function */
	public static final String c_strServiceTypeMissing = "ServerList.ServiceTypeMissing";
	/** Unknown service type for a getServiceByType function and the service type is defined */
	public static final String c_strServiceTypeUnknown = "ServerList.ServiceTypeUnknown";
	
	/** parameters to the current system aren't retrievable */
	public static final String c_strSystemParams = "ServerList.SystemParams";
	
	/** Occurs when a load was asked for an unknown part of the configuration */
	public static final String c_strLoadTypeUnknown = "ServerList.LoadTypeUnknown";

    /** Setting a repository, without an accessor */
    public static final String c_strRepoAccessorMissing = "ServerList.RepoAccessorMissing";
    /** Setting a repository, without a binding */
	public static final String c_strRepoBindingMissing = "ServerList.RepoBindingMissing";
	/** Setting a repository, location is missing */
	public static final String c_strRepoLocationRequired = "ServerList.RepoLocationRequired";
	/** Setting a repository, the URL is invalid */
	public static final String c_strRepoURLInvalid = "ServerList.RepoURLInvalid";

	// the list is loaded, but the database isn't reachable.
	public static final String c_strNoRouteToRepo = "ServerList.NoRouteToRepo";
	/**
	 * Each constant's value, not its field name, is the message bundle key passed as strMessageID.
	 * Renaming a value means renaming the matching bundle entry as well.
	 */
	public static final String c_strLoadFailed = "ServerList.LoadFailed";

	/** Indicates there is no current server ID stored */
	public static final String c_strCurrentServerIsUnknown = "ServerList.CurrentServerUnknown";

	// For Update Service:
	public static final String c_strUpdateServerNoLongerExists = "ServerList.Update.ServerNoLongerExists";
	/**
	 * This key and the next differ only by "Setting" versus "Settings". One names a single setting
	 * node, the other the enclosing settings node, and they must stay distinct strings.
	 */
	public static final String c_strUpdateNoSettingNode = "ServerList.Update.NoSettingNode";
	public static final String c_strUpdateNoSettingsNode = "ServerList.Update.NoSettingsNode";

	public static final String c_strNotExpectedServer = "ServerList.NotExpectedServer";
	public static final String c_strNoSiteConfiguration = "ServerList.NoSiteConfiguration";
	
	/** The Server List indicates that servers are no longer present in the repository */
	public static final String c_strServersObsolete = "ServerList.ObsoleteServers";
	
	/** The EUT (i.e. System Options) identityMatchOptions is missing  */
	public static final String c_strIdentityMatchOptionMissing = "ServerList.IdentityMatchOptionMissing";
	
	/** The EUT (i.e. System Options) identityMatchOptions is invalid  */
	public static final String c_strIdentityMatchOptionInvalid = "ServerList.IdentityMatchOptionInvalid";

	// ------------------------------------------------------------------------
	// Serialization support (classfile identity)
	// ------------------------------------------------------------------------

	/**
	 * Class file version identifier.
	 * 
	 * If you modify any of the serialized fields in this class
	 * or in classes it refers to without a suitable defaultReadObject() method,
	 * increment this value
	 * <P>
	 * For example, if you're adding a new string column to the underlying table,
	 * increment this value
	 * <P>
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Empty constructor. Messageless.
	 */
	protected ServerListException() {
		// The cast makes overload resolution choose the base String constructor. A bare null would
		// not compile if the base class had another one-argument reference-type constructor. The
		// exception then carries a null message ID.
		super( (String)null );
	}
	
	/**
	 * Constructor that uses resource bundles to get the error message.
	 * 
	 * @param strMessageID	The key in the message bundle to use
 	 */
	public ServerListException(String strMessageID) {
		// The key goes to the base class unchanged; lookup and formatting happen there.
		super(strMessageID);
	}
	
	/**
	 * Constructor that uses resource bundles to get the error message.
	 * 
	 * @param strMessageID	The key in the message bundle to use
	 * @param oArguments	The arguments to populate the message with
 	 */
	public ServerListException(String strMessageID, Object[] oArguments) { 
		// The array is passed on as given, and its element order is the argument order.
		super(strMessageID, oArguments); 
	}

	/**
	 * Constructor that uses resource bundles to get the error message.
	 * 
	 * @param strMessageID	The key in the message bundle to use
	 * @param strP1			The 1st arg to populate the message with
 	 */
	public ServerListException(String strMessageID, String strP1) { 
		// Each String overload without a cause maps to a base overload of the same arity, so strP1
		// stays the first message argument.
		super(strMessageID, strP1);
	}

	/**
	 * Constructor that uses resource bundles to get the error message.
	 * 
	 * @param strMessageID	The key in the message bundle to use
	 * @param strP1			The 1st arg to populate the message with
	 * @param strP2			The 2nd arg to populate the message with
 	 */
	public ServerListException(String strMessageID, String strP1, String strP2) { 
		super(strMessageID, strP1, strP2);
	}

	/**
	 * Constructor that uses resource bundles to get the error message.
	 * 
	 * @param strMessageID	The key in the message bundle to use
	 * @param strP1			The 1st arg to populate the message with
	 * @param strP2			The 2nd arg to populate the message with
	 * @param strP3			The 3rd arg to populate the message with
 	 */
	public ServerListException(String strMessageID, String strP1, String strP2, String strP3) { 
		super(strMessageID, strP1, strP2, strP3);
	}

	/**
	 * Constructor that uses resource bundles to get the error message.
	 * 
	 * @param strMessageID	The key in the message bundle to use
	 * @param strP1			The 1st arg to populate the message with
	 * @param strP2			The 2nd arg to populate the message with
	 * @param strP3			The 3rd arg to populate the message with
	 * @param strP4			The 4th arg to populate the message with
 	 */
	public ServerListException(String strMessageID, String strP1, String strP2, String strP3, String strP4) { 
		super(strMessageID, strP1, strP2, strP3, strP4);
	}

	/**
	 * Constructor that uses resource bundles to get the error message.
	 * 
	 * @param strMessageID	The key in the message bundle to use
	 * @param strP1			The 1st arg to populate the message with
	 * @param strP2			The 2nd arg to populate the message with
	 * @param strP3			The 3rd arg to populate the message with
	 * @param strP4			The 4th arg to populate the message with
	 * @param strP5			The 5th arg to populate the message with
 	 */
	public ServerListException(String strMessageID, String strP1, String strP2, String strP3, String strP4, String strP5) { 
		// Five is the largest fixed number of string arguments. Messages needing more must use the
		// Object[] constructor.
		super(strMessageID, strP1, strP2, strP3, strP4, strP5);
	}

	/**
	 * Constructor that uses resource bundles to get the error message,
	 * with an exception to use as the cause.
	 * 
	 * @param strMessageID	The key in the message bundle to use
	 * @param causeException	The exception that caused this exception
	 */
	public ServerListException(String strMessageID, Throwable causeException) {
		// An empty array is passed rather than null, so the base class always receives an argument
		// array even when there is nothing to fill in.
		super(strMessageID, causeException, new Object[0]);
	}
	
	/**
	 * Constructor that uses resource bundles to get the error message,
	 * with an exception to use as the cause.
	 * 
	 * @param strMessageID	The key in the message bundle to use
	 * @param causeException	The exception that caused this exception
	 * @param oArguments		The arguments to populate the message with
	 */
	public ServerListException(String strMessageID, Throwable causeException, Object[] oArguments) {
		// Takes the array as given. The other cause overloads build this same form from their
		// strings.
		super(strMessageID, causeException, oArguments);
	}

	/**
	 * Constructor that uses resource bundles to get the error message,
	 * with an exception to use as the cause.
	 * 
	 * @param strMessageID	The key in the message bundle to use
	 * @param causeException	The exception that caused this exception
	 * @param strP1			The 1st arg to populate the message with
 	 */
	public ServerListException(String strMessageID, Throwable causeException, String strP1)  {
		// Unlike the overloads without a cause, the cause forms pack their strings into a new
		// array for the base constructor taking (String, Throwable, Object[]). Null strings become
		// null elements, so the array length always equals the overload's arity.
		super(strMessageID, causeException, new Object[] { strP1 });
	}

	/**
	 * Constructor that uses resource bundles to get the error message,
	 * with an exception to use as the cause.
	 * 
	 * @param strMessageID	The key in the message bundle to use
	 * @param causeException	The exception that caused this exception
	 * @param strP1			The 1st arg to populate the message with
	 * @param strP2			The 2nd arg to populate the message with
 	 */
	public ServerListException(String strMessageID, Throwable causeException, String strP1, String strP2) {
		// Array order follows parameter order: strP1 at index 0, strP2 at index 1.
		super(strMessageID, causeException, new Object[] { strP1, strP2 });
	}

	/**
	 * Constructor that uses resource bundles to get the error message,
	 * with an exception to use as the cause.
	 * 
	 * @param strMessageID	The key in the message bundle to use
	 * @param causeException	The exception that caused this exception
	 * @param strP1			The 1st arg to populate the message with
	 * @param strP2			The 2nd arg to populate the message with
	 * @param strP3			The 3rd arg to populate the message with
 	 */
	public ServerListException(String strMessageID, Throwable causeException, String strP1, String strP2, String strP3) {
		// Three arguments fill indices 0 to 2, in parameter order.
		super(strMessageID, causeException, new Object[] { strP1, strP2, strP3 });
	}
	
	/**
	 * Constructor that uses resource bundles to get the error message,
	 * with an exception to use as the cause.
	 * 
	 * @param strMessageID	The key in the message bundle to use
	 * @param causeException	The exception that caused this exception
	 * @param strP1			The 1st arg to populate the message with
	 * @param strP2			The 2nd arg to populate the message with
	 * @param strP3			The 3rd arg to populate the message with
	 * @param strP4			The 4th arg to populate the message with
 	 */
	public ServerListException(String strMessageID, Throwable causeException, String strP1, String strP2, String strP3, String strP4) {
		// Four arguments fill indices 0 to 3, in parameter order.
		super(strMessageID, causeException, new Object[] { strP1, strP2, strP3, strP4 });
	}
	
	/**
	 * Constructor that uses resource bundles to get the error message,
	 * with an exception to use as the cause.
	 * 
	 * @param strMessageID	The key in the message bundle to use
	 * @param causeException	The exception that caused this exception
	 * @param strP1			The 1st arg to populate the message with
	 * @param strP2			The 2nd arg to populate the message with
	 * @param strP3			The 3rd arg to populate the message with
	 * @param strP4			The 4th arg to populate the message with
	 * @param strP5			The 5th arg to populate the message with
 	 */
	public ServerListException(String strMessageID, Throwable causeException, String strP1, String strP2, String strP3, String strP4, String strP5) {
		// Five arguments fill indices 0 to 4, in parameter order.
		super(strMessageID, causeException, new Object[] { strP1, strP2, strP3, strP4, strP5 });
	}
}
