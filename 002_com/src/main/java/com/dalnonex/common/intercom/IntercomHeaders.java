package com.dalnonex.common.intercom;

/**
 * The intercom headers is a list of all of the different types of headers used in
 * normal communication among the Intercom servers.
 *
 */
public class IntercomHeaders
{
	/**
	 * Name of a HTTP header used for containing the name of a command
	 * being passed along from the current server.
	 */
	public static final String HEADER_COMMAND_NAME = "X-Command-Name";
	
	/**
	 * Name of a HTTP header used for containing the command category
	 * being passed along as part of a whole command that is being executed.
	 */
	public static final String HEADER_COMMAND_CATEGORY = "X-Command-Category";

	/**
	 * Name of a HTTP header used for containing the userName of
	 * the RepositoryInformation object being used as part of the routing setup process.
	 * @see com.dalnonex.common.ws.RepositoryInformation
	 */
	public static final String HEADER_REPOSITORY_USERNAME = "X-Repository-Username";

	public static final String HEADER_REPOSITORY_PASSWORD = "X-Repository-Password";
	public static final String HEADER_REPOSITORY_TOKEN = "X-Repository-Token";
	public static final String HEADER_REPOSITORY_URL = "X-Repository-Url";
	public static final String HEADER_DESTINATION_TYPE = "X-Destination-Type";
	public static final String HEADER_DESTINATION_ID = "X-Destination-Id";
	public static final String HEADER_SERVERLIST_VERSION = "X-ServerList-Version"; // identifies the version of the server list
	public static final String HEADER_ROUTE_TRACE = "X-Route-Trace";
	public static final String ROUTE_TRACE_SEPARATOR = ";";
	public static final String HEADER_ROUTE_DEST_TYPE = "X-Route-Dest-Type";
	public static final String HEADER_ROUTE_DEST_ID = "X-Route-Dest-Id";

	public static final String HEADER_CONFIRMATION_ID = "X-Confirmation-Id";
}
