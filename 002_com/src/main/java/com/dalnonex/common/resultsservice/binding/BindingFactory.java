/*
 * Chooses which results service a client should talk to and builds the remote binding for it from
 * a ServerList. A null binding or URL means the results service on this server is called directly
 * instead of over HTTP. For consolidation, findResultsService spreads client servers over the
 * consolidating servers at this location: it takes this server's rank among client servers modulo
 * the number of eligible consolidators. findNextConsolidator walks the same set by server ID to
 * move past recently failed servers. Repository connection details are packed into
 * RSRepositoryInformation under the same inside/outside-location rule, and two quote-aware
 * splitters break comma- or bar-separated strings into fields.
 */
package com.dalnonex.common.resultsservice.binding;

import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.ResultsServiceClientFactory;
import com.dalnonex.common.resultsservice.resolution.Resolution;
import com.dalnonex.common.resultsservice.utilities.FailedServerCache;
import com.dalnonex.common.resultsservice.utilities.ResultsServiceCalls;
import com.dalnonex.common.serverlist.LocationInfo;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.serverlist.ServiceType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BindingFactory {

	private static final Log log = LogFactory.getLog( BindingFactory.class);
	
	/**
	 * Modes used by findResultsService, resolveResultsService and the consolidator searches;
	 * STATE_THREE and STATE_FIVE turn on consolidator selection, and STATE_FIVE also admits
	 * servers that are not verified.
	 */
	public static final int STATE_ONE = 1;
	public static final int STATE_TWO = 2;
	public static final int STATE_THREE = 3;
	public static final int STATE_WRITER = 4;
	public static final int STATE_FIVE = 5;

	/**
	 * Values for the type argument of createBindingWithServers; only TYPE_READER falls back to a
	 * default URL when no service is found, and TYPE_CONSOLIDATOR always yields a null binding.
	 */
	public static final int TYPE_READER_ONE = 1;
	public static final int TYPE_READER = 2;
	public static final int TYPE_CONSOLIDATOR = 3;

	
	/**
	 * Loads the server list from the repository, then binds with the given timeout and bindingType
	 * TYPE_READER (2) as the pool size. Returns null when direct calls are to be used.
	 */
	public static ResultsServiceBinding createBinding( RepositoryService repository, String securityToken, int type, int timeout) throws Exception
    {
        return createBindingWithServers( securityToken, type, -1, TYPE_READER, ServerList.loadList( repository, securityToken), timeout);
    }

	
	/**
	 * Same as createBinding but with a ServerList the caller already holds, so no repository
	 * lookup is made.
	 */
	public static ResultsServiceBinding createBindingFromList( String securityToken, int type, ServerList servers, int timeout) throws Exception
    {
        return createBindingWithServers( securityToken, type, -1, TYPE_READER, servers, timeout);
    }

	
	/**
	 * Takes the RESULTS service that findServiceByType returns with disabled servers excluded, and
	 * uses its inside-location URL when its server is at this location, otherwise its outside URL.
	 * Returns null, meaning direct calls, for TYPE_CONSOLIDATOR, and for any other non-reader type
	 * when no service is found or the service is on this server. Example: TYPE_READER with no
	 * RESULTS service gets the fixed local default URL; type 1 with no service returns null.
	 */
	public static ResultsServiceBinding createBindingWithServers(String securityToken, int type, int bindingState, int bindingType, ServerList servers, int timeout) throws Exception
	{
		ResultsServiceBinding binding = null;
		String url = null;
		String userName = null;
		String password = null;
		ServiceInfo service = null;
		
		if ( url == null )
		{
			// A null list is an error here even for TYPE_CONSOLIDATOR, which would otherwise just
			// return null.
			if ( servers == null  )
			{
				throw new Exception( "No Server List");
			}
			if ( service == null )
			{
				service = servers.findServiceByType(ServiceType.RESULTS, ServerList.DisabledServers.EXCLUDE);
			}
			if ( service != null )
			{
				// When the service has no server, the outside-location URL is used.
				url = (service.getServer() != null && service.getServer().isAtThisLocation() ) ? service.getURLInsideLocation() : service.getURLOutsideLocation();
				userName = service.getHTTPUserName();
				password = service.getHTTPPassword();
			}
			
			// With this default, a reader always reaches the client factory, because the clearing
			// step below skips TYPE_READER.
			if ( type == TYPE_READER && url == null ) 
			{	
				url = "http://localhost:8080/concerto/services/hessian/ResultsService";
			}
			
			// Consolidators are always served directly, whichever service was found.
			if ( type == TYPE_CONSOLIDATOR )
			{
				url = null;
			}
			
			// Runs after the reader default, so it never clears a reader's URL; other types switch
			// to direct calls when the service lives on this server.
			if ( type != TYPE_READER && ( service == null || service.isOnThisServer()))
			{	
				url = null;
			}

		}

		log.debug(" RS URL: " + ( url == null ? "null (direct calls will be used)" : url));
		

		// Null tells the caller to call the local results service directly; timeout and
		// bindingType go to the client factory as given.
		if (url == null)
		{
			return null;
		}
		else
		{	binding = ResultsServiceClientFactory.getResultsServiceClient( url, userName, password, timeout, bindingType);
		}
		
		return binding;
	
	}
	
	
	/**
	 * Builds a client for one given service, or returns null when that service is on this server.
	 * When the service's own server gives no URL, it falls back to the results service of the
	 * service's location. It throws ResultsServiceException with the location name when that
	 * location has no results service or that service has no outside URL.
	 */
	public static ResultsServiceBinding createBindingForService( ServiceInfo service, int bindingState, int bindingType ) throws Exception
	{
		ResultsServiceBinding binding = null;
		String url = null;
		String userName = null;
		String password = null;
			
		// Checked before any URL lookup so a service on this server is never bound over HTTP.
		if ( service.isOnThisServer() )
		{
			return null;
		}
		
		if (service != null)
		{
			if ( service.getServer() != null )
			{
				url = ( service.getServer().isAtThisLocation() ) ? service.getURLInsideLocation() : service.getURLOutsideLocation();
				userName = service.getHTTPUserName();
				password = service.getHTTPPassword();
			}
		}
		
		if ( url != null )
		{
			binding = ResultsServiceClientFactory.getResultsServiceClient( url, userName, password, bindingState, bindingType);

		}
		else
		{	//get URL for results service based on location
			ServiceInfo rsServiceAtLocation = service.getLocation().getResultsService();
			if ( rsServiceAtLocation != null )
			{
				// The fallback always takes the outside-location URL, whether or not the location
				// is this one.
				url = rsServiceAtLocation.getURLOutsideLocation();
				userName = rsServiceAtLocation.getHTTPUserName();
				password = rsServiceAtLocation.getHTTPPassword();
				if (url != null)
				{
						binding = ResultsServiceClientFactory.getResultsServiceClient( url, userName, password, bindingState, bindingType);
				}
				else
				{
					throw new ResultsServiceException(ResultsServiceException.NO_LOCATION_URL, new Object[]{ rsServiceAtLocation.getLocation().getName() });
				}
			}
			else
			{
				throw new ResultsServiceException(ResultsServiceException.NO_RESULTS_SERVICE_AT_LOCATION, new Object[]{ service.getLocation().getName() });
			}
		}
			
		
		return binding;
	}
	
	
	/**
	 * Tries the consolidator spread first, which applies only when consolidatorMode is STATE_THREE
	 * or STATE_FIVE and considerPinging is set, and then the list's RESULTS service. The choice
	 * then goes through resolveResultsService with mode, which may swap it for this server's own
	 * results service. The spread throws ResultsServiceException when no consolidator qualifies.
	 */
	public static ServiceInfo findResultsService	( String securityToken, int mode, ServerList servers, long tenantId, boolean considerPinging, int consolidatorMode ) throws Exception
	{
		ServiceInfo service = null;
		
		service = findConsolidatorService( servers, tenantId, consolidatorMode, considerPinging );
		
		if ( service == null )
		{
			service = servers.findServiceByType(ServiceType.RESULTS, ServerList.DisabledServers.EXCLUDE);
		}
		
		service = resolveResultsService( service, mode, servers );
		
		return service;
	}

	public static RSRepositoryInformation createRepositoryInformation( RepositoryService repository, String securityToken ) throws Exception
	{
		return createRepositoryInformationFromList( securityToken, ServerList.loadList( repository, securityToken));
	}
	
	/**
	 * A missing REPOSITORY service yields information with a null URL, which means direct calls.
	 */
	public static RSRepositoryInformation createRepositoryInformationFromList( String securityToken, ServerList servers ) throws Exception
	{
		ServiceInfo service = servers.findServiceByType(ServiceType.REPOSITORY);
		
		return createRepositoryInfoForService(  securityToken, service );
	}

	
	/**
	 * The security token is always kept. URL, user name and password stay null when there is no
	 * repository service or it is on this server; otherwise the URL follows the same
	 * inside/outside-location rule as the results-service binding.
	 */
	private static RSRepositoryInformation createRepositoryInfoForService(String securityToken, ServiceInfo service) throws Exception
	{
		String url = null;
		String userName = null;
		String password = null;
		
		RSRepositoryInformation repoInfo = new RSRepositoryInformation();
		
		if (service == null || service.isOnThisServer())
		{
			repoInfo.setSecurityToken( securityToken );
			repoInfo.setURL( null );
			repoInfo.setUserName( null );
			repoInfo.setPassword( null );
		}
		else
		{
			repoInfo.setSecurityToken( securityToken );
			url = (service.getServer() != null && service.getServer().isAtThisLocation() ) ? service.getURLInsideLocation() : service.getURLOutsideLocation();
			repoInfo.setURL( url );
			userName = service.getHTTPUserName();
			repoInfo.setUserName( userName );
			password = service.getHTTPPassword();
			repoInfo.setPassword( password );
			if ( log.isDebugEnabled() )
			{
				log.debug( "Using SOAP binding for Repository Service (URL: " + repoInfo.getURL() + ")");
			}
		}
		return repoInfo;
	}

		
	/**
	 * Passes the caller's token and repository credentials on, so the server list decides how the
	 * remote results server reaches the repository.
	 */
	public static RSRepositoryInformation createRemoteRepositoryInformation( RSRepositoryInformation clientRSRepoInfo, LocationInfo remoteLocation, ServerInfo remoteResultsServer, ServerList serverList  ) throws Exception
	{
		return createRemoteRepositoryInfo( clientRSRepoInfo.getSecurityToken(), clientRSRepoInfo.getURL(), clientRSRepoInfo.getUserName(), clientRSRepoInfo.getPassword(), remoteLocation, remoteResultsServer, serverList );
	}
	

	/**
	 * Returns null, so the caller falls back to the list's RESULTS service, unless mode is
	 * STATE_THREE or STATE_FIVE and considerPinging is true.
	 */
	private static ServiceInfo findConsolidatorService(ServerList serverList, long tenantId, int mode, boolean considerPinging)  throws Exception {
		ServiceInfo service = null;
		if (  (mode == STATE_THREE || mode == STATE_FIVE) && considerPinging )
		{	
			service = findDistributedConsolidator( serverList, tenantId, mode );
		}
		return service;
	}

	
	/**
	 * Picks one consolidating results service at this location so that different client servers
	 * land on different consolidators. A server is eligible when it is enabled, allowed for the
	 * tenant, verified unless mode is STATE_FIVE, and has a results service whose
	 * ServerType.Consolidator setting is true, which is the default. Both loops apply the same
	 * test so the count and the index agree. Example: this server at position 3 with 2 eligible
	 * consolidators gives rsIndex 3 % 2 = 1, so the second eligible server in array order is
	 * chosen.
	 */
	private static ServiceInfo findDistributedConsolidator( ServerList serverList, long tenantId, int mode ) throws Exception {
		ServerInfo[] servers;
		ServerInfo thisServer;
		ServiceInfo service = null;
		LocationInfo  thisLocation;
		int rsIndex = -1;
		int rsCount = 0;
		
		thisLocation =  serverList.getThisServer().getLocation();
		int positionOfMaestroInServerList = findServerPosition( serverList, tenantId, mode );
		log.debug( " Attempting to find distributed results service at location : " + thisLocation.getName() + " rs client position in list: " + positionOfMaestroInServerList );
		
		try {
			servers = thisLocation.getAllServers();
			if (log.isDebugEnabled())
			log.debug(" location has : " + servers.length + " servers " );
			for ( int i = 0; i < servers.length; i++ )
			{
				if (   servers[i].isOkForTenant( tenantId) &&  servers[i].isEnabled() && servers[i].getResultsService() != null
						&& ( servers[i].isVerified() || mode == BindingFactory.STATE_FIVE )
						&& servers[i].getResultsService().getSettingAsBoolean( "ServerType.Consolidator", true ) )
					rsCount++;
			}
		}		
		catch ( Exception e ){
			log.error( "Exception while counting servers ", e );
			
			// Any failure while counting is logged and rethrown wrapped in a plain Exception.
			throw new Exception( e );
		}
		
		
		// Throwing here, with the location name, also keeps the modulo below from dividing by
		// zero.
		if (rsCount == 0)
		{
			log.error( "No Result Services at location: " + thisLocation.getName() );
			throw new ResultsServiceException(ResultsServiceException.NO_RESULTS_SERVICE_OF_TYPE_CONSOLIDATOR, new Object[]{ thisLocation.getName() });
		}
		
		rsIndex = positionOfMaestroInServerList % rsCount;
		if (log.isDebugEnabled())
		log.debug( " Attempting to find distributed rs.  RS count at location : " + rsCount+ " and index of RS to use :" + rsIndex );
		int index = 0;
		int pos = -1;
		// The second pass stops at the eligible server whose zero-based rank equals rsIndex.
		for ( int i = 0; i < servers.length; i++ )
		{
			if (   servers[i].isOkForTenant( tenantId) &&  servers[i].isEnabled() && servers[i].getResultsService() != null
					&& ( servers[i].isVerified() || mode == BindingFactory.STATE_FIVE )
					&& servers[i].getResultsService().getSettingAsBoolean( "ServerType.Consolidator", true ) )
			{
				if ( rsIndex == index ) 
				{
					pos = i;
					break;
				}
				index++;
			}
		}
		
		thisServer = servers[ pos ];
		if (thisServer ==null)
		{
			log.error( "Results Service not found in location: " + thisLocation.getName() );
			throw new ResultsServiceException(ResultsServiceException.NO_RESULTS_SERVICE_IN_LIST);	    	
		}
		String thisServerName = thisServer.getName();
		// The RESULTS service is looked up again on the chosen server; if it is missing, the error
		// carries that server's name.
		service = thisServer.getServiceByType(ServiceType.RESULTS);
		if ( service == null  )
		{
			log.error( "Results Service not found in location: " + thisLocation.getName() + " and server: " + thisServer.getName() );
			throw new ResultsServiceException(ResultsServiceException.RESULTS_SERVICE_NOT_FOUND, new Object[]{ thisServerName });	    	
		}
		log.debug( "RS Client to use server: " + thisServerName + " at location: " + thisLocation.getName() );
		
		return  service;
	}

	/**
	 * Returns this server's 1-based rank among the enabled, tenant-allowed servers at its location
	 * that have a non-null getMaestroService() or getCollectorService(); unverified servers count
	 * only in STATE_FIVE. Example: if the qualifying servers are A, this server, B, the result is
	 * 2. Throws ResultsServiceException when this server does not qualify itself.
	 */
	private static int findServerPosition(ServerList serverList, long tenantId, int mode) throws Exception
	{
		int maestroCount = 0;
		int pos = -1;
		LocationInfo  thisLocation = serverList.getThisServer().getLocation();
		
		long thisServerId = serverList.getThisServer().getID();
		ServerInfo[] servers = thisLocation.getAllServers();
		for ( int i = 0; i < servers.length; i++ ){	
			if (  servers[i].isEnabled() 
				&& (servers[i].getMaestroService() != null || servers[i].getCollectorService() != null ) 
				&& (servers[i].isVerified() || mode == STATE_FIVE )
				&& servers[i].isOkForTenant( tenantId)
				)
				{		
					maestroCount++;
					if ( servers[i].getID() == thisServerId ){
						// Set after the increment, so the first qualifying server gets 1, not 0.
						pos = maestroCount;
						break;
					}				
				}
		}
		
		if ( pos < 0 ){
			log.error( "Server List problem in getPositionOfMaestroInServerList for server: " + serverList.getThisServer().getName() + " in locatin: " + thisLocation.getName() );
			throw new ResultsServiceException(ResultsServiceException.UNSPECIFIED_ERROR );	    	
		}
		
		return pos;
	}
	
	/**
	 * Returns the first eligible consolidator at this location, in array order, whose ID is
	 * greater than lastServerId and which failedServers does not report as recently failed,
	 * resolved through resolveResultsService with mode. Eligibility matches
	 * findDistributedConsolidator, with consolidatorMode deciding the verification exemption.
	 * Example: eligible IDs listed as 4, 7, 9 with lastServerId 7 give 9; with lastServerId 9 the
	 * walk wraps and gives 4.
	 */
	public static ServiceInfo findNextConsolidator( int mode, ServerList serverList, long tenantId, int consolidatorMode, long lastServerId, FailedServerCache failedServers )
			throws Exception
	{
		ServiceInfo service = null;
		ServerInfo[] servers = null;
		ServerInfo thisServer;
		LocationInfo  thisLocation;
	
		thisLocation =  serverList.getThisServer().getLocation();
		
		try {
			servers = thisLocation.getAllServers();
			
			for ( int i = 0; i < servers.length; i++ )
			{	  
				thisServer = servers[i]; 
				if (   thisServer.isOkForTenant( tenantId)
						&&  thisServer.isEnabled() 
						&& thisServer.getResultsService() != null &&
						( thisServer.isVerified() || consolidatorMode == BindingFactory.STATE_FIVE ) &&
						thisServer.getResultsService().getSettingAsBoolean( "ServerType.Consolidator", true ) )
				{  
					if ( thisServer.getID() > lastServerId && !failedServers.isRecentlyFailed( Long.valueOf( thisServer.getID() )))
					{
						// resolveResultsService may return this server's own results service in
						// place of this candidate.
						return resolveResultsService( thisServer.getResultsService(), mode, serverList );
					}
				}
			}				
		}
		catch ( Exception e ){
			log.error( "Exception while getting the next consolidator from server list ", e );
			
			throw new Exception( e );
		}
		
		// nothing after lastServerId: start again from the beginning of the list
		if ( lastServerId != 0 )
		{
			  // The recursive call passes 0, so it makes exactly one extra pass and then returns
			  // null if still nothing qualifies.
			  service = findNextConsolidator( mode, serverList, tenantId, consolidatorMode, 0, failedServers );
		}
		
		
		
		return service;

	}	  
	  
	
	/**
	 * Searches this server's location first, when the list knows the current server, then every
	 * other enabled location in list order, and returns the first match or null.
	 */
	public static ServiceInfo findResultsServiceAnywhere( ServerList serverList, long tenantId, int mode, boolean considerPinging ) throws Exception
	{
		ServiceInfo service = null;
		
		if ( serverList.isCurrentServerKnown() )
		{
			service = findResultsServiceAtLocation( serverList, serverList.getThisServer().getLocation(), mode, considerPinging, tenantId );
		}
		
		if ( service == null )
		{	//try the other enabled locations
			LocationInfo  thisLocation;
			LocationInfo[]  locations = serverList.getAllLocations();
			for ( int i = 0; i < locations.length; i++ )
			{
				thisLocation = locations[i];
				if ( thisLocation.isEnabled() && !thisLocation.isThisLocation() )
				{
					service = findResultsServiceAtLocation( serverList, thisLocation, mode, considerPinging, tenantId );
					if ( service != null ) break;
				}
			}
		}
	
		return service;
	
	}

	
	/**
	 * Returns the first results service, in array order, whose server is enabled, allowed for the
	 * tenant and verified (or mode is STATE_FIVE), and whose ServerType setting for the mode is
	 * true: Reader for STATE_TWO, Consolidator for STATE_THREE and STATE_FIVE, Writer for
	 * STATE_WRITER. These settings default to true. Any other mode, such as STATE_ONE, never
	 * matches.
	 */
	private static ServiceInfo findResultsServiceAtLocation( ServerList serverList, LocationInfo  thisLocation,  int mode, boolean considerPinging, long tenantId ) throws Exception
	{
		ServiceInfo service = null;
		ServerInfo[] servers = thisLocation.getAllServers();		
		boolean found = false;
		
		for ( int i = 0; i < servers.length; i++ )
		{
			if ( servers[i].isOkForTenant( tenantId) &&  servers[i].isEnabled() && servers[i].getResultsService() != null )
				if ( servers[i].isVerified() || mode == BindingFactory.STATE_FIVE ) 
				{
					service = servers[i].getResultsService();
					// With considerPinging, results services on cloud servers are passed over.
					if ( considerPinging  && service.getServer().isCloudServer() ) continue;
					switch ( mode )
					{
						case STATE_TWO:
							if ( service.getSettingAsBoolean( "ServerType.Reader", true ) ) found = true;
							break;
						case STATE_FIVE:
						case STATE_THREE:
							if ( service.getSettingAsBoolean( "ServerType.Consolidator", true ) ) found = true;
							break;
						case STATE_WRITER:
							if ( service.getSettingAsBoolean( "ServerType.Writer", true ) ) found = true;
							break;
						default: break;
					}
					if ( found )
					{
						break;
					}
				}
		}
		
		// service still holds the last candidate examined when nothing matched, so found decides
		// the result.
		if ( found )
			return service;
		else
			return null;
	}
	
	
	private static RSRepositoryInformation createRemoteRepositoryInfo( String clientSecurityToken, String clientRepoUrl, String clientUserName, String clientPassword, LocationInfo remoteLocation, ServerInfo remoteResultsServer, ServerList serverList  ) throws Exception
	{
		
		RSRepositoryInformation repoInfo = new RSRepositoryInformation();
		
		// A null URL from the server list means the remote service uses direct calls, as the log
		// line below reports.
		ServerList.RepoAccessInfo  repoAccessInfo = serverList.determineRepoAccessForRemoteServer( remoteLocation, remoteResultsServer, clientRepoUrl, clientUserName, clientPassword );		
		
		repoInfo.setSecurityToken( clientSecurityToken );
		repoInfo.setURL( repoAccessInfo.m_URL );
		repoInfo.setUserName( repoAccessInfo.m_userName );
		repoInfo.setPassword( repoAccessInfo.m_password );
		log.debug("Repository URL to be used by Remote ResultsService :  " + ( repoInfo.getURL() == null ? "null (direct calls will be used)" : repoInfo.getURL() ) + "  Client Repository URL:  " + clientRepoUrl );			
		
		return repoInfo;
	}

	
	/**
	 * Applies the URL rules of createBindingWithServers, keyed on mode: STATE_TWO keeps a URL,
	 * STATE_THREE always goes direct, and other modes go direct when no service is given or it is
	 * on this server. Going direct means returning this server's own results service instead of
	 * the one passed in. Example: STATE_WRITER with a service on another server returns that
	 * service unchanged.
	 */
	private static ServiceInfo resolveResultsService( ServiceInfo service, int mode, ServerList serverList ) throws Exception
	{
		
		String url = null;
	
		if ( service != null )
		{
			url = (service.getServer() != null && service.getServer().isAtThisLocation() ) ? service.getURLInsideLocation() : service.getURLOutsideLocation();
		}
		
		if ( mode == BindingFactory.STATE_TWO && url == null ) 
		{	
			url = "http://localhost:8080/concerto/services/hessian/ResultsService";
		}
		
		if ( mode == BindingFactory.STATE_THREE )
		{
			url = null;
		}
		
		if ( mode != BindingFactory.STATE_TWO && ( service == null || service.isOnThisServer()))
		{	
			url = null;
		}

		if (log.isDebugEnabled())
		{
			log.debug(" RS URL: " + ( url == null ? "null (direct calls will be used)" : url));
		}
		
		// shortcut to get to results service on this server
		if (url == null)
		{
			service = serverList.getThisServer().getResultsService();
		}
		
		return service;
	}
	
	
	/**
	 * Delegates to the ResultsServiceCalls singleton and logs any failure before rethrowing it; a
	 * Throwable that is not an Exception is also logged and rethrown as an Error.
	 */
	public static Resolution abortResult(ServerList serverList, ResultsServiceBinding rsBinding, RSRepositoryInformation info, long resultId, boolean considerPinging)
	throws Exception
	{
		Resolution result;
		
		try
		{
			result =   ResultsServiceCalls.getInstance().abortResultWriting( log, serverList, rsBinding, info, resultId, considerPinging );
		}
		catch ( Exception e )
		{
			log.error(  "Exception during result abort ", e );
			throw e;
		}
		catch ( Throwable e )
		{
			log.error(  "Exception during result abort ", e );
			throw (Error) e;
		}
		return result;
	}

	
	/**
	 * Splits str at commas outside double-quoted runs. A quoted run is copied exactly as written,
	 * with its quotes and any doubled quotes kept. The run ends at a quote not followed by another
	 * quote, or at a final quote. Example: a,"b,c",d gives [a, "b,c", d]. A trailing comma adds an
	 * empty last field, and an empty string gives an empty array.
	 */
	public static String[] splitCsv(String str)
	{
		
		char c;
		
		final char comma = ',';
		final char bar = '|';
		final char doubleQuote = '"';
		StringBuilder sb = new StringBuilder();
		List<String>fields = new ArrayList<String>();
		int count = 0;
		
		int length = str.length();

		int i = 0;

		for (;i < length; ++i)
		{
			c = str.charAt( i );
			
			if ( c == doubleQuote )
			{// need to continue to scan for close quote
				sb.append( c );
				c = '\0';
				if ( ++i < length )
				{
					boolean keepGoing = true;
					do
					{
						c = str.charAt( i );
						if ( c == doubleQuote )
						{
							// A quote closes the run unless the next character is also a quote; a
							// quote in last place always closes it.
							if ( i < ( length - 1 )  )
          					{
          						switch ( str.charAt( i + 1 ) )
          						{
            						case doubleQuote: //two in a row is an escaped quote
            							// Both quotes of a doubled pair end up in the field: one
            							// is appended here and the other by the keepGoing append
            							// below.
            							++i;
            							c = str.charAt( i );
            							sb.append( c );
            							break;
            						case bar: case comma:  //terminating
            						default:
            							keepGoing = false;
            							break;
          						}
          					}
          					else
          					{ //double Quote is last char in the string
          						keepGoing = false;
          					}
						}
						
						if (keepGoing)
							sb.append( c );						
					} while ( keepGoing && ++i < length  );
					// An unterminated quote uses up the rest of the string, which then becomes the
					// last field.
					if ( i >= length ) break;
					// Reloads the closing quote so the append below copies it into the field.
					c = str.charAt( i );
				}
				else
				{
					break;
				}
			}
			
			if ( c == comma )
			{
				fields.add( sb.toString() );
				sb = new StringBuilder();
				++count;
			}
			else
			{
				sb.append( c );
			}
			
		}
		// Here i equals the length, so any non-empty input adds the text after the last comma as a
		// field, even when that text is empty.
		if (i > 0)
		{ //add the last field
			fields.add( sb.toString() );
			++count;				
		}
		
		return fields.toArray( new String[ fields.size() ] );
	}

	
	/**
	 * Uses the same scan as splitCsv but splits on '|' and drops the quotes: the opening quote is
	 * never appended, a doubled quote yields one quote, and the closing quote is skipped. Example:
	 * a|"b|c"|d gives [a, b|c, d], and "x""y" gives x"y.
	 */
	public static String[] splitPipe(String str)
	{
		
		char c;
		
		final char comma = ',';
		final char bar = '|';
		final char doubleQuote = '"';
		StringBuilder sb = new StringBuilder();
		List<String>fields = new ArrayList<String>();
		int count = 0;
		
		int length = str.length();

		int i = 0;

		for (;i < length; ++i)
		{
			c = str.charAt( i );
			
			if ( c == doubleQuote )
			{// need to continue to scan for close quote
				c = '\0';
				if ( ++i < length )
				{
					boolean keepGoing = true;
					do
					{
						c = str.charAt( i );
						
						if ( c == doubleQuote )
						{
							if ( i < ( length - 1 )  )
          					{
          						switch ( str.charAt( i + 1 ) )
          						{
            						case doubleQuote: //two in a row is an escaped quote
            							++i;
            							c = str.charAt( i );
            							// Only this one quote of the pair is kept, because the
            							// else branch below never appends quotes.
            							sb.append( c );
            							break;
            						case bar: case comma:  //terminating
            						default:
            							keepGoing = false;
            							break;
          						}
          					}
          					else
          					{ //double Quote is last char in the string
          						keepGoing = false;
          					}
						}
						else
							sb.append( c );
						
					} while ( ++i < length && keepGoing );
					// The loop condition increments i before it tests keepGoing, so i is already
					// past the closing quote here, and the following character is handled by the
					// bar test below.
					if ( i >= length ) break;
					c = str.charAt( i );
				}
				else
				{
					break;
				}
			}
			
			if ( c == bar )
			{
				fields.add( sb.toString() );
				sb = new StringBuilder();
				++count;
			}
			else
			{
				sb.append( c );
			}
			
		}
		if (i > 0)
		{ //add the last field
			fields.add( sb.toString() );
			++count;				
		}
		
		return fields.toArray( new String[ fields.size() ] );
	}

}
