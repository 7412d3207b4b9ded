/*
 * Works out which remote reporting service a caller should talk to, if any, and builds the
 * repository connection details to send along with it. createClient and findReportingService look
 * up a reporting service in a ServerList. They pick its inside-location URL when the server sits
 * at this location and its outside URL otherwise, then apply the mode constants; a null URL means
 * calls are made directly on this server. createClientForService does the same for a service
 * already chosen, falling back to the results service at its location. The repository methods turn
 * a server list entry, or an existing RepositoryInformation, into the token, URL and HTTP
 * credentials a remote service needs.
 */
package com.dalnonex.common.reportingservice.client;

import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.reportingservice.remote.ReportingServiceFactory;
import com.dalnonex.common.reporting.ReportingWebService;
import com.dalnonex.common.serverlist.LocationInfo;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.serverlist.ServiceType;
import com.dalnonex.common.ws.RepositoryInformation;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is responsible for finding Reporting Services that can be used 
 * by other Concerto components and returning clients to these services.
 */
public class ReportingServiceClient
{
	/**
	 * Mode indicating that a service should use the server and service information provided.
	 */
	public final static int MODE_STANDARD             = 1;

	/**
	 * Mode indicating that a service should use the server and service information provided.
	 * If no service URL is found then the localhost service will be used.
	 */
	public final static int MODE_LOCAL_FALLBACK       = 2;

	/**
	 * Mode indicating that no server information should be used.  Any service called will be 
	 * invoked on this server.
	 */
	public final static int MODE_DIRECT               = 3;

	/**
	 * Returns a remote ReportingWebService proxy, or null when calls should stay on this server.
	 * Example: in MODE_LOCAL_FALLBACK with no enabled reporting service in the list, the localhost
	 * URL is used and a client is built with null credentials. In MODE_STANDARD with a service
	 * found on this server, the URL is cleared and null is returned.
	 */
	public static ReportingWebService createClient( String cred, int mode, int connPoolSize, int socketTimeout, int militaryTimeout, ServerList sl, int retryTime ) throws Exception
	{
		String               rsURL              = null;
		String               userName           = null;
		String               password           = null;
		ServiceInfo          rsServiceInfo      = null;

		if ( rsURL == null )
		{
			// A missing list is an error even in MODE_DIRECT, because this check runs before the
			// mode is looked at.
			if ( sl == null )
				throw new Exception( "No Server List" );
	
			// Disabled servers are excluded here with false and -1, whereas findReportingService
			// passes true and the caller's age.
			if ( rsServiceInfo == null )
				rsServiceInfo = sl.findServiceByType( ServiceType.REPORTING, ServerList.DisabledServers.EXCLUDE, false, -1 );
	
			if ( rsServiceInfo != null )
			{
				// A server at this location is reached through the inside URL; any other case,
				// including a service with no server, uses the outside URL.
				if ( (rsServiceInfo.getServer() != null) && rsServiceInfo.getServer().isAtThisLocation() )
					rsURL = rsServiceInfo.getURLInsideLocation();
				else
					rsURL = rsServiceInfo.getURLOutsideLocation();
	
				// Credentials come from the service entry and stay null when no service is found.
				userName    = rsServiceInfo.getHTTPUserName();
				password    = rsServiceInfo.getHTTPPassword();
			}
		
			if ( (mode == MODE_LOCAL_FALLBACK) && (rsURL == null) )
				rsURL = "http://localhost:8080/concerto/services/hessian/ReportingService";
		
			if ( mode == MODE_DIRECT )
				rsURL = null;
				
			// This runs last, so it overrides the earlier steps: outside MODE_LOCAL_FALLBACK, a
			// missing service or one on this server always means direct calls. In
			// MODE_LOCAL_FALLBACK, a service on this server keeps its own URL.
			if ( (mode != MODE_LOCAL_FALLBACK) && ((rsServiceInfo == null) || rsServiceInfo.isOnThisServer()) )
				rsURL = null;
		}
		
		if ( log.isDebugEnabled() )
			log.debug( " RS URL: "+ (rsURL == null ? "null (direct calls will be used)" : rsURL) );

		if ( rsURL == null )
			return( null );

		// connPoolSize, socketTimeout and militaryTimeout are passed to the factory unchanged.
		return(ReportingServiceFactory.createReportingServiceFromUrl(rsURL, userName, password, connPoolSize, socketTimeout, militaryTimeout)); 
	}


	/**
	 * Returns exec itself when the service runs on this server, so callers get the local
	 * implementation rather than a proxy. Otherwise the service's own URL is tried first, then the
	 * outside URL of the results service at its location. If either of those is missing, a
	 * ReportingServiceException naming the location is thrown.
	 */
	public static ReportingWebService createClientForService( ServiceInfo serviceInfo, ReportingWebService exec, int connPoolSize, int socketTimeout, int militaryTimeout ) throws Exception
	{
		String      rrURL      = null;
		String      userName   = null;
		String      password   = null;
        
		if ( serviceInfo.isOnThisServer() )
			return( exec );
		
		// A service with no server gets no URL here and goes on to the location fallback below.
		if ( (serviceInfo == null) || (serviceInfo.getServer() == null) )
		{ /*no op*/ }
		else
		if ( serviceInfo.getServer().isAtThisLocation() )
			rrURL       = serviceInfo.getURLInsideLocation();
		else
			rrURL       = serviceInfo.getURLOutsideLocation();

		userName    = serviceInfo.getHTTPUserName();
		password    = serviceInfo.getHTTPPassword();
        
		if ( rrURL == null )
		{
			// find a results service at that location
			ServiceInfo rrServiceInfo = serviceInfo.getLocation().getResultsService();
			if (rrServiceInfo == null)
				throw(new ReportingServiceException(ReportingServiceException.NO_REPORTING_SERVICE_AT_LOCATION_KEY, new Object[]{serviceInfo.getLocation().getName()}));
            
			// The outside URL is used even when the location is this one, and the results
			// service's credentials replace the ones read above.
			rrURL       = rrServiceInfo.getURLOutsideLocation();
			userName    = rrServiceInfo.getHTTPUserName();
			password    = rrServiceInfo.getHTTPPassword();

			// check to see if the found results service has an outside location URL
			if ( rrURL == null )
				throw(new ReportingServiceException(ReportingServiceException.NO_LOCATION_URL_KEY,new Object[]{rrServiceInfo.getLocation().getName()}));
		}
        
		return( ReportingServiceFactory.createReportingServiceFromUrl(rrURL, userName, password, connPoolSize, socketTimeout, militaryTimeout) );
	}
  
  
  /**
   * When the rules leave no remote URL, the returned info is this server's results service, which
   * adjustServiceInfoForEnvironment puts in place of the looked-up one.
   */
  public static ServiceInfo findReportingService( String cred, int mode, ServerList sl, long age, boolean forceSLRefresh, int connPoolSize ) throws Exception
  {
    ServiceInfo rrServiceInfo      = null;

    if ( rrServiceInfo == null )
      rrServiceInfo = sl.findServiceByType( ServiceType.REPORTING, ServerList.DisabledServers.EXCLUDE, true, age );
    
    // The mode and whether the service runs on this server may cause an override of rrServiceInfo.
    
    return( adjustServiceInfoForEnvironment( rrServiceInfo, mode, sl ) );
  }


	/**
	 * A null or local service yields only the security token, with null URL and credentials, which
	 * means direct repository calls. A remote one also gets its location-dependent URL and HTTP
	 * credentials.
	 */
	private static RepositoryInformation buildRepositoryInformation( String cred, ServiceInfo serviceInfo ) throws Exception
	{
		RepositoryInformation	repositoryInformation	        = new RepositoryInformation();
		String					repositoryUrl					= null;
		String					repositoryUserName				= null;
		String					repositoryPassword				= null;
		
		if ( (serviceInfo == null) || serviceInfo.isOnThisServer() )
		{
			repositoryInformation.setSecurityToken( cred );
			repositoryInformation.setURL( null );
			repositoryInformation.setUserName( null );
			repositoryInformation.setPassword( null );
		}
		else
		{
            if ( (serviceInfo.getServer() != null) && serviceInfo.getServer().isAtThisLocation() )
				repositoryUrl	= serviceInfo.getURLInsideLocation();
			else
				repositoryUrl	= serviceInfo.getURLOutsideLocation();
            
            repositoryUserName	= serviceInfo.getHTTPUserName();
	        repositoryPassword	= serviceInfo.getHTTPPassword();
						
			repositoryInformation.setSecurityToken( cred );
			repositoryInformation.setURL( repositoryUrl );
			repositoryInformation.setUserName( repositoryUserName );
			repositoryInformation.setPassword( repositoryPassword );

			if ( log.isDebugEnabled() )
				log.debug( "Using SOAP binding for Repository Service (URL: "+ repositoryInformation.getURL() +")" );
		}
		
		return( repositoryInformation );
	}
  
	/**
	 * Applies the same URL and mode rules as createClient but returns service info instead of a
	 * client. Example: in MODE_DIRECT the URL is always null, so the result is
	 * sl.getThisServer().getResultsService() whatever service was passed in.
	 */
	private static ServiceInfo adjustServiceInfoForEnvironment( ServiceInfo rsServiceInfo, int mode, ServerList sl ) throws Exception
	{
  		String							rsURL			      = null;
  			
		if ( rsServiceInfo != null )
		{
			if ( (rsServiceInfo.getServer() != null) && rsServiceInfo.getServer().isAtThisLocation() )
				rsURL = rsServiceInfo.getURLInsideLocation();
			else
				rsURL = rsServiceInfo.getURLOutsideLocation();
		}

		if ( (mode == MODE_LOCAL_FALLBACK) && (rsURL == null) )
			rsURL = "http://localhost:8080/concerto/services/hessian/ReportingService";

		if ( mode == MODE_DIRECT )
			rsURL = null;

		if ( (mode != MODE_LOCAL_FALLBACK) && ((rsServiceInfo == null) || rsServiceInfo.isOnThisServer()) )
			rsURL = null;

		if ( log.isDebugEnabled() )
			log.debug( " adjustServiceInfoForEnvironment  RS URL: "+ (rsURL == null ? "null (direct calls will be used)" : rsURL) );
	
		if ( rsURL == null )
			rsServiceInfo = sl.getThisServer().getResultsService();

		return rsServiceInfo;
	}	

	
	// Return RepositoryInformation for the repository service found in the server list loaded through the given repository service.
	public static RepositoryInformation getRepositoryInformationByService( RepositoryService repositoryService, String cred ) throws Exception
	{
        // Loads a fresh server list through the given repository service before looking up the
        // repository entry.
        return( getRepositoryInformationByList( cred, ServerList.loadList( repositoryService, cred )) );
	}

	public static RepositoryInformation getRepositoryInformationByList( String cred, ServerList serverList ) throws Exception
	{
		ServiceInfo				repositoryServiceInfo	= serverList.findServiceByType( ServiceType.REPOSITORY );
		
		return( buildRepositoryInformation( cred, repositoryServiceInfo ) );
	}
  
	/**
	 * Keeps the token, and passes the current URL and credentials as the client side when asking
	 * the server list how the new target server should reach the repository.
	 */
	public static RepositoryInformation remapRepositoryInformation( RepositoryInformation repositoryInformation, LocationInfo newTargetLocation, ServerInfo newTargetServer, ServerList serverList ) throws Exception
	{
		return(determineRepositoryInformation( repositoryInformation.getSecurityToken(),repositoryInformation.getURL(),repositoryInformation.getUserName(),repositoryInformation.getPassword(), newTargetLocation, newTargetServer, serverList ));
	}


	private static RepositoryInformation determineRepositoryInformation( String cred, String clientRepositoryURL, String clientUserName, String clientPassword, LocationInfo position, ServerInfo newTargetServer, ServerList serverList ) throws Exception
	{
		RepositoryInformation repositoryInformation = new RepositoryInformation();				

		// The server list decides the URL and credentials; a null URL in the result is logged as
		// direct calls.
		ServerList.RepoAccessInfo rai = serverList.determineRepoAccessForRemoteServer( position, newTargetServer, clientRepositoryURL, clientUserName, clientPassword ); 
		
		repositoryInformation.setSecurityToken( cred );
		repositoryInformation.setURL( rai.m_URL );
		repositoryInformation.setUserName( rai.m_userName );
		repositoryInformation.setPassword( rai.m_password );

		if ( log.isDebugEnabled() )
			log.debug( "Repository URL to be used by Remote ResultsService :  "+ (repositoryInformation.getURL() == null ? "null (direct calls will be used)" : repositoryInformation.getURL() )+ "  Client Repository URL:  "+ clientRepositoryURL );
		
		return( repositoryInformation );
	}

	private static final Log log = LogFactory.getFactory().getInstance( ReportingServiceClient.class );
}
