package com.dalnonex.common.resultsservice.dispatch;

import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.ResultsServiceClientFactory;
import com.dalnonex.common.resultsservice.abort.ResultsAbortOutcome;
import com.dalnonex.common.resultsservice.utilities.ResultsAbortCoordinator;
import com.dalnonex.common.resultsservice.utilities.ServerIdFilter;
import com.dalnonex.common.serverlist.LocationInfo;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.serverlist.ServiceType;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A utility class to find and connect to the proper ResultsService instance. ResultsService is
 * contacted directly if running in the same L.V.M., otherwise an instance of ResultsServiceBinding
 * is used.
 */
public class ResultsServiceConnector {

	/**
	 * Role values overlap: ROLE_FIRST and ROLE_DEFAULT are 1, ROLE_SECOND equals READER_ROLE (2)
	 * and ROLE_THIRD equals CONSOLIDATOR_ROLE (3). Every role check compares the int, so
	 * ROLE_SECOND behaves exactly like READER_ROLE and ROLE_THIRD like CONSOLIDATOR_ROLE. The
	 * value 1 matches no case in findServiceInLocation.
	 */
	public final static int ROLE_FIRST = 1;
	public final static int READER_ROLE = 2;
	public final static int CONSOLIDATOR_ROLE = 3;
	public final static int ROLE_DEFAULT = 1;
	public final static int ROLE_SECOND = 2;
	public final static int ROLE_THIRD = 3;
	public final static int WRITER_ROLE = 4;
	public final static int MONITOR_ROLE = 5;
	public final static int COLLECTOR_ROLE = 6;

	private final static Log log = LogFactory.getLog(ResultsServiceConnector.class);

	/**
	 * Use this method when the server list has not been read yet. The server list is loaded from
	 * the repository and then used to create the binding.
	 *
	 * @param repositoryService - RepositoryService object
	 * @param securityToken - security token to use on repository calls.
	 * @param role - used to indicate which role the consumer of the resultservice will play when
	 *            it sends resultservice requests to another server in the tenant.
	 * @param soTimeout - not used
	 * @return ResultsServiceBinding, or null when direct calls are to be used
	 * @throws Exception
	 */
	public static ResultsServiceBinding createBindingFromRepository(RepositoryService repositoryService, String securityToken, int role, int soTimeout) throws Exception  
	{		
		// Uses a fixed pool of 2 connections and -1 for both the connect and socket timeouts.
		// soTimeout goes to createBinding's last parameter, which it never reads.
		int maxConnections = 2;
		return ResultsServiceConnector.createBinding(securityToken, role, -1, -1, maxConnections, ServerList.loadList(repositoryService, securityToken), soTimeout);
	}

	/**
	 * Create the binding using a server list which is already read in.
	 *
	 * @param securityToken - security token to use when making repository calls.
	 * @param role - used to indicate which role the consumer of the resultservice will play when
	 *            it sends resultservice requests to another server in the tenant.
	 * @param myServerList - server list to use.
	 * @param soTimeout - not used
	 * @return ResultsServiceBinding, or null when direct calls are to be used
	 * @throws Exception
	 */
	public static ResultsServiceBinding createBindingFromList(String securityToken, int role, ServerList myServerList, int soTimeout) throws Exception
	{
		int maxConnections = 2;
		return ResultsServiceConnector.createBinding(securityToken, role, -1, -1, maxConnections, myServerList, soTimeout);
	}

	@Deprecated
	/**
	 * Resolves the ResultsService instance in advance and returns either an implementation of the ResultsServiceBinding, or null
	 * when direct calls are to be used, depending on the proximity of the parties making the call.
	 * @param securityToken - security token (username token or anonymous token)
	 * @param role - one of READER_ROLE, CONSOLIDATOR_ROLE, or WRITER_ROLE
	 * @param soTimeout socket timeout in milliseconds to use for connect and for network reads and writes
	 * @param maxConnectionPoolSize maximum number of separate connections to pool
	 * @param myServerList preexisting server list
	 * @return binding to result service
	 * @throws Exception if there is a communication error
	 */
	public static ResultsServiceBinding createBindingWithTimeouts(String securityToken, int role, int soTimeout, int maxConnectionPoolSize, ServerList myServerList, int connectTimeout) throws Exception 
	{
		// soTimeout is used as both the connect and the socket timeout.
		return createBinding(securityToken, role, soTimeout, soTimeout, maxConnectionPoolSize, myServerList, connectTimeout);
	}

	/**
	 * Resolves the ResultsService instance in advance and returns either an implementation of the ResultsServiceBinding, or null
	 * when direct calls are to be used, depending on the proximity of the parties making the call.
	 * @param securityToken - security token (username token or anonymous token)
	 * @param role - one of READER_ROLE, CONSOLIDATOR_ROLE, or WRITER_ROLE
	 * @param connectTimeout connect timeout in milliseconds to use for connect to the server
	 * @param socketTimeout socket timeout in milliseconds to use for network reads and writes
	 * @param maxConnectionPoolSize maximum number of separate connections to pool
	 * @param myServerList preexisting server list
	 * @param soTimeout not used
	 * @return binding to result service
	 * @throws Exception if there is a communication error
	 */
	public static ResultsServiceBinding createBinding(String securityToken, int role, int connectTimeout, int socketTimeout, int maxConnectionPoolSize, ServerList myServerList, int soTimeout) throws Exception  
	{
		ServiceInfo serviceInfo = null;
		String serviceURL = null;
		String userName = null;
		String passWord = null;

		// serviceURL and serviceInfo are always null at this point, so the lookup below always
		// runs.
		if ( serviceURL == null ) 
		{
			if ( myServerList == null )
				throw new Exception("No Server List");
			//1.  Find best rs at tenant level
			if ( serviceInfo == null )
  				serviceInfo = myServerList.findServiceByType(ServiceType.RESULTS,ServerList.DisabledServers.EXCLUDE, false, -1);

			if ( serviceInfo != null )
			{
				// The inside URL is used only when the service's server is known and at this
				// location; otherwise the outside URL is used.
				serviceURL = ( serviceInfo.getServer() != null && serviceInfo.getServer().isAtThisLocation() ) ? serviceInfo.getURLInsideLocation() : serviceInfo.getURLOutsideLocation();
				userName = serviceInfo.getHTTPUserName();
				passWord = serviceInfo.getHTTPPassword();
			}
			
			// The next three steps run in order and the later ones win. Example: a reader whose
			// results service is on this server keeps its URL, because the last check skips
			// readers. A writer in the same case gets null. A consolidator always gets null.
			if ( role == READER_ROLE && serviceURL == null ) 
			{
				//If we don't have results service info, assume the local URL.
				serviceURL = "http://localhost:8080/concerto/services/hessian/ResultsService";
			}
			if ( role == CONSOLIDATOR_ROLE ) 
			{
				//The consolidator role uses the local rs without a url.
				serviceURL = null;
			}
			if ( role != READER_ROLE && ( serviceInfo == null || serviceInfo.isOnThisServer() ) )
				//If results service is on this box, no url
				serviceURL = null;
		} 

		log.debug(" RS URL: " + ( serviceURL == null ? "null (direct calls will be used)" : serviceURL ) );

		// A null URL means direct calls, and no client is created.
		if ( serviceURL == null )
			return null;

		return ResultsServiceClientFactory.getResultsServiceClient(serviceURL, userName, passWord, connectTimeout, socketTimeout, maxConnectionPoolSize);
	}

	
	@Deprecated
	/**
	 * This method applies a given timeout to both connect and socket.
	 * It does not allow separate connection and read timeouts.
	 * Use createBindingFromServiceInfo(ServiceInfo service, int connectTimeout, int equestTimeout, int maxConnectionPoolSize) instead.
	 * 
	 * Resolves the ResultsService instance in advance and returns either an implementation of the ResultsServiceBinding, or null
	 * when direct calls are to be used, depending on the proximity of the parties making the call.
	 * @param serviceInfo service info
	 * @param maxConnectionPoolSize maximum number of separate connections to pool
	 * @return binding to result service
	 * @throws Exception
	 */
	public static ResultsServiceBinding createBindingFromService(ServiceInfo serviceInfo, int timeout, int maxConnectionPoolSize) throws Exception 
	{
		return createBindingFromServiceInfo(serviceInfo, timeout, timeout, maxConnectionPoolSize);
	}

    /**
    * Resolves the ResultsService instance in advance and returns either an implementation of the ResultsServiceBinding, or null
    * when the service is on this server.
    * @param serviceInfo service info
    * @param connectTimeout connect timeout in milliseconds to use for connect to the server
    * @param socketTimeout socket timeout in milliseconds to use for network reads and writes
    * @param maxConnectionPoolSize maximum number of separate connections to pool
    * @return binding to result service
    * @throws Exception
    */
	public static ResultsServiceBinding createBindingFromServiceInfo(ServiceInfo serviceInfo, int connectTimeout, int socketTimeout, int maxConnectionPoolSize) throws Exception 
	{
		String serviceURL = null;
		String userName = null;
		String password = null;

		// Returns null for a service on this server; the caller then calls the service directly.
		if ( serviceInfo.isOnThisServer() )
			return null;

		if ( serviceInfo != null && serviceInfo.getServer() != null ) 
		{
			serviceURL = serviceInfo.getServer().isAtThisLocation() ? serviceInfo.getURLInsideLocation() : serviceInfo.getURLOutsideLocation();
			userName = serviceInfo.getHTTPUserName();
			password = serviceInfo.getHTTPPassword();
		}
		
		// Fallback when no server is attached or it has no URL: the location's results service is
		// used, always through its outside URL and with its own credentials.
		if ( serviceURL == null ) 
		{
			ServiceInfo locationresultssvc = serviceInfo.getLocation().getResultsService();
			//If we don't have results service for this location, that is a configuration error
			if ( locationresultssvc == null)
				throw new ResultsServiceKeyedException("ResultsServiceClient.NoResultsServiceAtLocation", new Object[] { serviceInfo.getLocation().getName() });

			serviceURL = locationresultssvc.getURLOutsideLocation();
			userName = locationresultssvc.getHTTPUserName();
			password = locationresultssvc.getHTTPPassword();
			if ( serviceURL == null ) 
				throw new ResultsServiceKeyedException("ResultsServiceClient.NoLocationURL", new Object[] { locationresultssvc.getLocation().getName() });
		}
		
		return ResultsServiceClientFactory.getResultsServiceClient(serviceURL, userName, password, connectTimeout, socketTimeout, maxConnectionPoolSize);
	}

	/**
	 * Finds the results service to use for the given roles.
	 *
	 * @param securityToken - security token
	 * @param role - one of the ResultsServiceConnector roles.
	 * @param myServerList - server list.
	 * @param tenantID - tenant of interest
	 * @param isForDistributedMonitors - is this find needed for distrubted monitors?
	 * @param rsRole - role used to find a distributed results service at this location
	 * @return information about the results service to use
	 * @throws Exception
	 */
	public static ServiceInfo 
	findResultsServiceInfo(
		String 		securityToken, 
		int 		role, 
		ServerList 	myServerList, 
		long 		tenantID, 
		boolean 	isForDistributedMonitors, 
		int 		rsRole) 
	throws Exception {

		// Search order, where the first non-null result wins. First, a distributed service at this
		// location, only for consolidator, monitor and collector roles with
		// isForDistributedMonitors. Next, a writer in any location, skipping cloud servers, tried
		// only when this server is known and has a repository service. Last, a tenant-level
		// lookup. The result is then adjusted for the role.
		ServiceInfo resultsServiceInfo = findServiceAtLocation(myServerList, tenantID, rsRole, isForDistributedMonitors);

		//if nothing was found at this location, look for a writer in any location
		if ( resultsServiceInfo == null && myServerList.isCurrentServerKnown() && myServerList.getThisServer().getRepositoryService() != null )
			resultsServiceInfo = findServiceForAnyLocation(myServerList, tenantID, WRITER_ROLE, true);
		
		if ( resultsServiceInfo == null )
			resultsServiceInfo = myServerList.findServiceByType(ServiceType.RESULTS,ServerList.DisabledServers.EXCLUDE, true, tenantID);
		
		return resolveResultsService(resultsServiceInfo,role, myServerList);
		
	}

	/**
	 * Loads the server list from the repository and finds the RSRepositoryInformation for it.
	 *
	 * @param repositoryService - repository object
	 * @param securityToken - security token to be used when making repository calls
	 * @return RSRepositoryInformation found for this repository
	 * @throws Exception
	 */
	public static RSRepositoryInformation getRepositoryInformation(RepositoryService repositoryService, String securityToken) throws Exception {

		return getRepositoryInformationFromList(securityToken, ServerList.loadList(repositoryService, securityToken));
	}

	/**
	 * Finds the RSRepositoryInformation from the read-in server list.
	 *
	 * @param securityToken - security token
	 * @param myServerList - server list.
	 * @return RSRepositoryInformation found for the given list.
	 * @throws Exception
	 */
	public static RSRepositoryInformation getRepositoryInformationFromList(String securityToken, ServerList myServerList) throws Exception {

		return buildRepositoryInformation(securityToken, myServerList.findServiceByType(ServiceType.REPOSITORY));
	}

	/**
	 * Internal routine used to create RSRepositoryInformation from the information passed in.
	 *
	 * @param securityToken - security token
	 * @param serviceInfo - ServiceInfo about the repository server to be used.
	 * @return RSRepositoryInformation
	 * @throws Exception
	 */
	private static RSRepositoryInformation buildRepositoryInformation(String securityToken, ServiceInfo serviceInfo) throws Exception {

		// The token is always set. A null URL and null credentials mean the repository is on this
		// server or none was found, and direct calls are used.
		RSRepositoryInformation repositoryInformation = new RSRepositoryInformation();

		if ( serviceInfo == null || serviceInfo.isOnThisServer() )  
		{
			repositoryInformation.setSecurityToken(securityToken);
			repositoryInformation.setURL(null);
			repositoryInformation.setUserName(null);
			repositoryInformation.setPassword(null);
		} 
		else 
		{
			repositoryInformation.setSecurityToken(securityToken);
			// The inside URL is used only when the server is known and at this location.
			repositoryInformation.setURL(serviceInfo.getServer() != null && serviceInfo.getServer().isAtThisLocation() ? serviceInfo.getURLInsideLocation() : serviceInfo.getURLOutsideLocation());
			repositoryInformation.setUserName(serviceInfo.getHTTPUserName());
			repositoryInformation.setPassword(serviceInfo.getHTTPPassword());
			if ( log.isDebugEnabled() )
				log.debug("Using SOAP binding for Repository Service (URL: " + repositoryInformation.getURL() + ")");
		}

		return repositoryInformation;
	}

	/**
	 * Method used to find the RSRepositoryInformation for a remote server. The remoteLocation and
	 * remoteServerInfo information passed in is used to determine proximity and the repository
	 * information which will actually be used and returned in the RSRepositoryInformation.
	 *
	 * @return RSRepositoryInformation found for this repository
	 * @throws Exception
	 */
	public static RSRepositoryInformation getRemoteRepositoryInformation(RSRepositoryInformation repositoryLocationInformation, LocationInfo remoteLocation, ServerInfo remoteServerInfo, ServerList myServerList) throws Exception 
	{
		// Unpacks the token, URL and credentials and delegates; the server list decides which
		// repository access the remote server gets.
		return buildRemoteRepositoryInformation(repositoryLocationInformation.getSecurityToken(), repositoryLocationInformation.getURL(), repositoryLocationInformation.getUserName(), repositoryLocationInformation.getPassword(), remoteLocation, remoteServerInfo, myServerList);
	}

	/**
	 * Method used internally to find the ResultsService based on the server list at the specified tenant ID 
	 * @return ServiceInfo found for this server list.
	 * @throws Exception
	 */
	private static ServiceInfo findServiceAtLocation(ServerList myServerList, long tenantID, int role, boolean isForDistributedMonitors) throws Exception 
	{
		ServiceInfo serviceAtLocation = null;
		
		// Any other role, or isForDistributedMonitors false, yields null and leaves the search to
		// the caller's fallbacks.
		if ( ( role == CONSOLIDATOR_ROLE || role == MONITOR_ROLE || role == COLLECTOR_ROLE ) && isForDistributedMonitors )
		{
			serviceAtLocation = findDistributedResultsService(myServerList, tenantID, role);
		} 
		
		return serviceAtLocation;
	}

	private static ServiceInfo findDistributedResultsService(ServerList myServerList, long tenantID, int role) throws Exception 
	{
		ServiceInfo 		serviceAtLocation = null;
		ServerInfo 			serverInfo	= null;
		String				serverKey   = null;
		int					position 	= 0;
		int	 				index		= -1;
		int 				count		= 0;

		// Spreads servers over the qualifying results services at this location by using this
		// server's position in line.
		LocationInfo myLocation = myServerList.getThisServer().getLocation();

		position = getPositionInServerList( myServerList, tenantID, role );

		log.debug(" Attempting to find distributed results service at location : " + myLocation.getName() + " rs client position in list: "+position);
		
		///////////////////////////////////////////////////////////////////////
		//  LOOP for counting #rs at this location
		///////////////////////////////////////////////////////////////////////
		ServerInfo[] allServers;

		try 
		{
			allServers = myLocation.getAllServers();
			if ( log.isDebugEnabled() )
				log.debug(" location has : "+allServers.length + " servers ");
			for( int i = 0 ; i < allServers.length ; i++ )
			{     
				// A server counts only if it serves the tenant, is enabled, and has a results
				// service whose consolidator setting is true (default true). It must also be
				// verified, except for the monitor role.
				if ( allServers[i].isOkForTenant(tenantID) && 
						allServers[i].isEnabled() && 
						allServers[i].getResultsService() != null && 
						//ignore verified for role of monitor
				  (allServers[i].isVerified() || role == MONITOR_ROLE) && 
				  allServers[i].getResultsService().getSettingAsBoolean("ServerType.Consolidator", true) )
				{
					count++;
				} 

			}// end for
		}
		catch ( Exception e)
		{
			log.error("Exception while counting servers ", e);
			// Any failure while counting is rethrown wrapped in a plain Exception.
			throw new Exception(e);
		}
		// Keeps the modulo below from dividing by zero.
		if ( count == 0 )
		{
			//There is no place for this consolidator to save the data
			log.error("No Result Services at location: " + myLocation.getName());
			throw new ResultsServiceKeyedException("ResultsServiceClient.NoResultsServiceOfTypeConsolidator",new Object[] {myLocation.getName()});	        	
		}
		// Positions start at 1, so the first server in line gets index 1. Example: with three
		// results services, position 5 gives index 2, the third qualifying server; position 3
		// gives index 0.
		index = position % count;

		if ( log.isDebugEnabled() )
			log.debug(" Attempting to find distributed rs.  RS count at location : " + count + " and index of RS to use :" + index );

		count = 0;
		int serverIndex = -1;
		// Walks the servers in the same order and stops at the index-th match.
		for( int i = 0 ; i < allServers.length ; i++ )
		{     
			if ( allServers[i].isOkForTenant(tenantID) && 
					allServers[i].isEnabled() && 
					allServers[i].getResultsService() != null && 
					(allServers[i].isVerified() || role == MONITOR_ROLE) && 
					allServers[i].getResultsService().getSettingAsBoolean("ServerType.Consolidator", true) )
			{
				if ( index == count )
				{
					//This is the server for this maestro to use
					serverIndex = i;
					break;
				}
				count++;
			} 

		}// end for

		serverInfo = allServers[serverIndex];

		///////////////////////////////////////////////////////////////////////
		// if SERVERINFO == NULL, RS is not found
		///////////////////////////////////////////////////////////////////////
		if( serverInfo != null )
		{
			serverKey = serverInfo.getName();
		}
		else 
		{
			//There is no consolidator for this maestro to communicate with
			log.error("Results Service not found in location: " + myLocation.getName());
			throw new ResultsServiceKeyedException("ResultsServiceClient.NoResultsServiceInList");
		}
		////////////////////////////////////////////////////////////////////////////////
		/// get the results service of the chosen server
		////////////////////////////////////////////////////////////////////////////////
		ServiceInfo resultsServiceInfo = serverInfo.getServiceByType(ServiceType.RESULTS);

		if (resultsServiceInfo == null)
		{
			//There is no consolidator for this maestro to communicate with
			log.error("Results Service not found in location: " + myLocation.getName() + " and server: " + serverInfo.getName());
			throw new ResultsServiceKeyedException("ResultsServiceClient.ResultsServiceNotFound",new Object[] {serverKey} );	        	
		}

		serviceAtLocation = resultsServiceInfo;

		log.debug("RS Client to use server: " + serverKey + " at location: " + myLocation.getName());

		return serviceAtLocation;
	}


	/**
	 * Method used internally to find the position in the server list of this server.
	 * Positions start at 1.
	 * 
	 * @return position of this server in list of servers
	 * @throws Exception
	 */
	private static int getPositionInServerList(ServerList myServerList, long tenantID, int role) throws Exception 
	{
		// The position is the 1-based rank among servers passing the role filter, in getAllServers
		// order; counting stops at this server.
		LocationInfo myLocation = myServerList.getThisServer().getLocation();
		long myID = myServerList.getThisServer().getID();

		ServerInfo[] allServers = myLocation.getAllServers();
		int position = -1;
		int count = 0;
		boolean ok = true;
		for( int i = 0 ; i < allServers.length ; i++ )
		{     
			//The server ignores the state of the server for monitors
			ok = allServers[i].isEnabled() &&  allServers[i].isOkForTenant(tenantID) && 
					( role == CONSOLIDATOR_ROLE		? (allServers[i].getMaestroService()   != null && allServers[i].isVerified()) : 
						role == MONITOR_ROLE 		? (allServers[i].getMonitorService()   != null ) : 
							role == COLLECTOR_ROLE 		? (allServers[i].getCollectorService() != null ) : true);
			if ( ok )
			{
				count++;
				if ( allServers[i].getID() == myID )
				{
					position = count;
					break;
				}
			}
		}// end for
		// This server must pass its own filter; otherwise an error is thrown instead of returning
		// a position.
		if ( position < 0 )
		{
			//This server was not found in the list of its own location
			log.error("Server List problem in getPositionOfMaestroInServerList for server: " + myServerList.getThisServer().getName() + " in locatin: "+myLocation.getName() );
			throw new ResultsServiceKeyedException("ResultsServiceClient.UnspecifiedError");	        	
		}
		return position;
	}

	/**
	 * This method finds the next consolidator in line after the current consolidator. The search is
	 * given a minumum.  Only servers with a id larger then this parameter are considered.  If no more 
	 * servers are left, the call is recursively called to look for w/ min 0.
	 *
	 * @param role - one of CONSOLIDATOR_ROLE or WRITER_ROLE 
	 * @param serverList - server list
	 * @param tenantID - tenant ID
	 * @param minConsolidatorID - minimum consolidator ID to consider.
	 * @return ServiceInfo for a consolidator
	 * @throws Exception
	 */
	public static ServiceInfo findNextConsolidator(int role, ServerList serverList, long tenantID, int rsRole, long minConsolidatorID, ServerIdFilter consolidatorServerIDsToIgnore) throws Exception 
	{

		// Returns the first qualifying server in getAllServers order whose ID exceeds
		// minConsolidatorID and is not ignored. This is list order, not the next higher ID. On a
		// miss it searches once more from 0, so the recursion goes at most one level deep; a
		// second miss returns null.
		LocationInfo myLocation = serverList.getThisServer().getLocation();

		ServerInfo[] allServers;
		ServerInfo si;

		try 
		{
			allServers = myLocation.getAllServers();
			for( int i = 0 ; i < allServers.length ; i++ )
			{     
				si = allServers[i];
				if ( si.isOkForTenant(tenantID) && 
						si.isEnabled() && 
						si.getResultsService() != null && 
						//ignore verified for role of monitor
				  (si.isVerified() || rsRole == MONITOR_ROLE) && 
				  si.getResultsService().getSettingAsBoolean("ServerType.Consolidator", true) )
				{
					// Every match goes through resolveResultsService, which for CONSOLIDATOR_ROLE
					// yields this server's results service.
					if ( si.getID() > minConsolidatorID && !consolidatorServerIDsToIgnore.contains(si.getID()) )
						return resolveResultsService(si.getResultsService(), role, serverList);
				} 

			}// end for
		}
		catch ( Exception e)
		{
			// Any failure during the scan is rethrown wrapped in a plain Exception.
			log.error("Exception while getting the next consolidator from server list ", e);
			throw new Exception(e);
		}
		//when the minum becomes zero, we give up
		if ( minConsolidatorID == 0L )
			return null;
		return findNextConsolidator(role,serverList,tenantID,rsRole,0,consolidatorServerIDsToIgnore);
	}

	/**
	 * Finds a results service for the role using the server list. Scanning starts at the location
	 * of the current server and then proceeds to every other enabled location.
	 *
	 * @param serverList - server list
	 * @param tenantID - tenant ID
	 * @param role - one of the ResultsServiceConnector roles
	 * @param isForDistributedMonitors - skip cloud servers when true
	 * @return ServiceInfo found, or null
	 * @throws Exception
	 */
	public static ServiceInfo findServiceForAnyLocation(ServerList serverList, long tenantID, int role, boolean isForDistributedMonitors) throws Exception 
	{
		// Checks this location first, then every other enabled location in list order. The first
		// non-null result wins, and null is returned when nothing qualifies.
		ServiceInfo serviceAtLocation = null;

		//Start with the location of the current server
		if ( serverList.isCurrentServerKnown() )
		{
			LocationInfo myLocation = serverList.getThisServer().getLocation();
			serviceAtLocation = findServiceInLocation(serverList,myLocation,role,isForDistributedMonitors,tenantID);
			if (serviceAtLocation != null )
				return serviceAtLocation;
		}
		for ( LocationInfo li : serverList.getAllLocations() )
		{
			//skip disabled locations
			if ( !li.isEnabled() )
				continue;
			//skip location we've already checked
			if ( li.isThisLocation() )
				continue;
			serviceAtLocation = findServiceInLocation(serverList,li,role,isForDistributedMonitors,tenantID);
			if (serviceAtLocation != null )
				return serviceAtLocation;
		}
		return serviceAtLocation;
	}

	private static ServiceInfo findServiceInLocation(ServerList serverList, LocationInfo li, int role, boolean isForDistributedMonitors, long tenantID)
	throws Exception 
	{
		ServiceInfo serviceAtLocation = null;
		ServiceInfo resultsServiceInfo = null;
		// Returns the first server in list order that passes the tests and has the setting for the
		// role set to true (each setting defaults to true).
		ServerInfo[] allServers = li.getAllServers();
		boolean error = true;
		for( int i = 0 ; i < allServers.length ; i++ )
		{     
			// error is reset for each server and the loop breaks on the first match, so
			// resultsServiceInfo is returned only for that match. A role value with no case never
			// matches, and the method returns null.
			error = true;
			ServerInfo s = allServers[i];

			/*We only use the server if All of these tests pass
			 * -verified (not needed for monitors)
			 * -enabled
			 * -OKForTenant(tenantID) 
			 * If it has results service info use it from this server info
			 */

			if ( s.isOkForTenant(tenantID) && 
					s.isEnabled() && 
					s.getResultsService() != null )
			{
				if ( s.isVerified() || role == MONITOR_ROLE )
				{
					resultsServiceInfo = s.getResultsService();
					//When looking for distributed monitors, cloud servers are skipped
					if ( !isForDistributedMonitors || !resultsServiceInfo.getServer().isCloudServer() )
					{
						switch ( role )
						{
						case READER_ROLE:
							if ( resultsServiceInfo.getSettingAsBoolean("ServerType.Reader", true) )
								error = false;
							break;
						case COLLECTOR_ROLE:
						case MONITOR_ROLE:
						case CONSOLIDATOR_ROLE:
							if ( resultsServiceInfo.getSettingAsBoolean("ServerType.Consolidator", true) )
								error = false;
							break;
						case WRITER_ROLE:
							if ( resultsServiceInfo.getSettingAsBoolean("ServerType.Writer", true) )
								error = false;
							break;
						}
						if ( !error )
							break;
					} 
				}
			}

		}// end for
		if ( !error )
			serviceAtLocation = resultsServiceInfo;
		return serviceAtLocation;
	}


	/**
	 * Internal routine of RS Connector Utility used to build the repository information for a
	 * remote ResultsService.
	 *
	 */
	private static RSRepositoryInformation 
	buildRemoteRepositoryInformation 
	(	
			String 			securityToken, 
			String 			clientRepositoryURL, 
			String 			clientRepositoryUserName, 
			String 			clientRepositoryPassword, 
			LocationInfo 	remoteLocation, 
			ServerInfo 		remoteServerInfo, 
			ServerList 		myServerList
	) throws Exception 
	{
		RSRepositoryInformation retRepositoryLocationInformation = new RSRepositoryInformation();

		// The server list chooses the URL and credentials the remote server should use, given its
		// location and the client's own repository access.
		ServerList.RepoAccessInfo repoAccessInfo = myServerList.determineRepoAccessForRemoteServer(remoteLocation, remoteServerInfo, clientRepositoryURL, clientRepositoryUserName, clientRepositoryPassword);

		retRepositoryLocationInformation.setSecurityToken(securityToken);
		retRepositoryLocationInformation.setURL(repoAccessInfo.m_URL);
		retRepositoryLocationInformation.setUserName(repoAccessInfo.m_userName);
		retRepositoryLocationInformation.setPassword(repoAccessInfo.m_password);

		log.debug("Repository URL to be used by Remote ResultsService : "  + " " + ( retRepositoryLocationInformation.getURL() == null ? "null (direct calls will be used)" : retRepositoryLocationInformation.getURL() ) + "  Client Repository URL: " + " " + clientRepositoryURL);

		return retRepositoryLocationInformation;
	}

	/**
	 * Internal routine of RS Connector Utility used to choose the ResultsService to use.
	 *
	 * @param resultsServiceInfo - ServiceInfo about the rs.
	 * @param role - role
	 * @param myServerList - server list
	 * @return ServiceInfo which may not be the serviceInfo passed in.
	 * @throws Exception
	 */
	private static ServiceInfo resolveResultsService(ServiceInfo resultsServiceInfo, int role, ServerList myServerList) throws Exception 
	{
		// CONSOLIDATOR_ROLE always ends with a null URL and so gets this server's results service.
		// Other non-reader roles get it too when nothing was found or the service is on this
		// server. Readers always get back the serviceInfo passed in.
		String serviceURL = null;
		
		if ( resultsServiceInfo != null ) 
		{
			serviceURL = resultsServiceInfo.getServer() != null && resultsServiceInfo.getServer().isAtThisLocation() ? resultsServiceInfo.getURLInsideLocation() : resultsServiceInfo.getURLOutsideLocation();	
		}

		if ( role == READER_ROLE && serviceURL == null ) 
		{
			//If we don't have results service info, assume the local URL.
			serviceURL = "http://localhost:8080/concerto/services/hessian/ResultsService";
		}
		if ( role == CONSOLIDATOR_ROLE ) 
		{
			//The consolidator role uses the local rs without a url.
			serviceURL = null;
		}
		if ( role != READER_ROLE && ( resultsServiceInfo == null || resultsServiceInfo.isOnThisServer() ) )
			//If results service is on this box, no url
			serviceURL = null;

		if ( log.isDebugEnabled() )
			log.debug(" RS URL: " + ( serviceURL == null ? "null (direct calls will be used)" : serviceURL ) );
		
		// A null URL swaps in this server's own results service.
		if ( serviceURL == null )
			return myServerList.getThisServer().getResultsService();
		
		return resultsServiceInfo;
	}

	/**
	 * Call this when you want to abort all results of a certain tenant.
	 * @param myServerList Server list to be used.
	 * @param rsCaller will call either the repository service binding or the Results Server
	 * @param repositoryInformation can be the information from the repository server or the pure repository location information.
	 * @param tenantID tenant whose results are aborted
	 * @param wipeClean passed on to the abort
	 */
	public static ResultsAbortOutcome abortResults(
													ServerList							myServerList,
													ResultsServiceBinding				rsCaller,
													RSRepositoryInformation 			repositoryInformation,
													long								tenantID, 
													boolean								wipeClean) 
													throws Exception 
	{
		// Exceptions are logged and rethrown unchanged. Any other Throwable is logged and rethrown
		// cast to Error, which keeps the throws clause to Exception.
		try
		{
			return ResultsAbortCoordinator.getInstance().abort(log, myServerList, rsCaller, repositoryInformation, tenantID, wipeClean);
		}
		catch ( Exception e )
		{
			log.error( "Exception during result abort ", e );
			throw e;
		}
		catch ( Throwable t )
		{
			log.error( "Exception during result abort ", t );
			throw (Error) t;
		}
	}

//Quoted parts keep their quote characters in the values
public static String[] splitCommaValues( String s ) 
{
	// Splits on commas outside double quotes. Example: a,"b,c",d gives a, "b,c" and d, with the
	// quotes kept; a doubled quote inside quotes stays as two characters. An empty string gives an
	// empty array, a trailing comma gives a final empty value, and an unclosed quote runs to the
	// end of the string.
	boolean inQuotes = false;
	char delim = ',';
	char quote = '\"';
	StringBuilder currentVal =  new StringBuilder();
	ArrayList<String> ar = new ArrayList<String>();

	char c = 0;
	int len = s.length();
	int i = 0;
	int numSplits = 0;

	for (; i < len; i++) 
	{
		c = s.charAt(i);

		if ( c == quote ) 
		{
			inQuotes = true;
			currentVal.append(c);
			for (i++; inQuotes && i < len; i++) 
			{
				c = s.charAt(i);
				if ( c == quote ) 
				{
					// At the last character, '|' only stands for "no next character"; any
					// non-quote value would do.
					char quote2 = (i < len - 1) ? s.charAt(i+1) : '|';
					if ( quote2 == quote ) 
					{
						currentVal.append(quote2);
						i++;
					} 
					else 
					{
						inQuotes = false;
					}
				}
				currentVal.append(c);
			}
			// The inner loop leaves i one past the closing quote; that character is handled below
			// as a delimiter or as plain text.
			if ( i >= len )
				break;
			c = s.charAt(i);
		}

		if ( c == delim ) 
		{
			ar.add(currentVal.toString());
			currentVal = new StringBuilder();
			numSplits++;
		} 
		else 
		{
			currentVal.append(c);
		}
	}

	// i is 0 only for an empty string, so any non-empty input adds its last value, even an empty
	// one.
	if ( i > 0 ) 
	{
		ar.add(currentVal.toString());
		numSplits++;
	}
	return ar.toArray(new String[ar.size()]);
}

//Quote characters are removed from the values; a doubled quote yields one quote
public static String[] splitPipeValues( String s ) 
{
	// Example: "say ""hi"""|z gives say "hi" and z, and a | inside quotes stays in the value.
	// Empty, trailing-delimiter and unclosed-quote input behave as in splitCommaValues.
	boolean inQuotes = false;
	char delim = '|';
	char quote = '\"';
	StringBuilder currentVal =  new StringBuilder();
	ArrayList<String> ar = new ArrayList<String>();

	char c = 0;
	int len = s.length();
	int i = 0;
	int numSplits = 0;

	for (; i < len; i++) 
	{
		c = s.charAt(i);

		if ( c == quote ) 
		{
			inQuotes = true;
			for (i++; inQuotes && i < len; i++) 
			{
				c = s.charAt(i);
				if ( c == quote ) 
				{
					// '|' here only means "not a quote" and is never appended.
					char quote2 = (i < len - 1) ? s.charAt(i+1) : '|';
					if ( quote2 == quote ) 
					{
						currentVal.append(quote2);
						i++;
					} 
					else 
					{
						inQuotes = false;
					}
				}
				else
				{
					currentVal.append(c);
				}
			}
			if ( i >= len )
				break;
			c = s.charAt(i);
		}

		if ( c == delim ) 
		{
			ar.add(currentVal.toString());
			currentVal = new StringBuilder();
			numSplits++;
		} 
		else 
		{
			currentVal.append(c);
		}
	}

	if ( i > 0 ) 
	{
		ar.add(currentVal.toString());
		numSplits++;
	}
	return ar.toArray(new String[ar.size()]);
}

}
