package com.dalnonex.common.serverlist;

import java.util.HashMap;

/**
 * Specialized ServerList for mock server list for testing
 *
 * This implementation of ServerList is not for production use. It is
 * intended to create mock ServerList instances in memory for the purpose
 * of unit and functional testing.  All creation methods are therefore
 * allowed to throw {@link Throwable} to allow test writer to deal with
 * any typed exceptions in a manner limited only by the imagination.
 *  
 * @see ServerList
 * @see ServerListStandard
 * @exclude
 * 
 */
public class MockServerList extends ServerList 
{
    /**
     * Keep this value unchanged while the serialized form is unchanged, or stored instances will
     * no longer deserialize.
     */
    private static final long serialVersionUID = 1L; // Java-specified serial version UID

    protected MockServerList() throws Throwable
    {
        super();
    }
    

    /**
     * Works out which repository URL and credentials a destination server needs. A RepoAccessInfo
     * with all nulls means the destination already has its own repository service to use.
     */
    @Override
    public RepoAccessInfo determineRepoAccessForRemoteServer( LocationInfo destinationServerLocation, ServerInfo destinationServer, String explicitRepositoryURL, String repositoryUserName, String repositoryPassword ) throws Exception 
    {
        // Argument checks
        
        if( destinationServerLocation == null )
        {
            throw new ServerListException( "ServerList.RepoLocationRequired" );
        }
        
        // A negative index means no current server is selected. Selection comes from
        // mockCreateServer with thisServer set, or from mockSetThisServer.
        if( this.currentServerIndex < 0 || this.currentLocationIndex < 0 )
        {
            throw new ServerListException( "ServerList.CurrentServerUnknown", "determineRepoAccessForRemoteServer" );
        }
        
        // Get the location or server that we "know about" for the repository service that the task is using (i.e., where it's coming from)
        
        Object locationOrServer = explicitRepositoryURL != null ? findLocationOrServerByRepositoryURL( explicitRepositoryURL ) : getThisServer().getRepositoryService() != null ? getThisServer() : null;
        
        // An explicit URL that matches nothing is an error; there is no fallback to this server's
        // own repository.
        if( explicitRepositoryURL != null && locationOrServer == null )
        {
            throw new ServerListException( "ServerList.RepoURLInvalid", explicitRepositoryURL );
        }
        
        // Check for no explicit repositoryURL and no local service
        
        if( locationOrServer == null )
        {
            throw new ServerListException( "ServerList.NoLocalRepositoryService", getNameOfThisServer(), getNameOfThisLocation() );
        }
        
        // locationOrServer is not null - explicitRepositoryURL is ok, matches a repository, and/or there is a local repository
        
        RepoAccessInfo repoAccessInfo = null;
        
        // So see what it is - and fill in the repoAccessInfo information with the corresponding URLs and passwords
        
        if( locationOrServer instanceof LocationInfo )
        {
            // It's a location we found from an explicitRepositoryURL
            
            LocationInfo repoServerLocation = ( LocationInfo )locationOrServer;
            
            // Check for repositoryService on at least one server in the location
            
            ServerInfo[] allServersWithRepo = repoServerLocation.findAllServersWithService( ServiceType.REPOSITORY, DisabledServers.EXCLUDE, UnverifiedServers.EXCLUDE );
            
            // Only enabled and verified servers count here, so a location whose repository servers
            // are all disabled or unverified is rejected.
            if( allServersWithRepo == null || allServersWithRepo.length == 0 )
            {
                throw new ServerListException( "ServerList.NoRepositoryServerAtLocation.1", repoServerLocation.getName() );
            }
            
            // Multiple repository servers at a location require the location to be marked as repository clustered
            
            if( allServersWithRepo.length > 1 && ! repoServerLocation.isRepositoryClustered() )
            {
                throw new ServerListException( "ServerList.RepositoryClusterRequired.1", repoServerLocation.getName() );
            }
            
            // Locations are compared by ID, not by object identity.
            if( repoServerLocation.getID() != destinationServerLocation.getID() )
            {
                // Repo is at a different location than the server we are connecting to, get the cross server repo service
                
                ServiceInfo repoService = repoServerLocation.getRepositoryService();  // default to the location's repository service
                
                // Use the first enabled repository server that has a URL outside the location
                
                for( ServerInfo repoServer : allServersWithRepo )
                {
                    // If no server has an outside URL, the location-level repository service is
                    // kept, and its outside URL may be null.
                    if( repoServer.isEnabled() && repoServer.getRepositoryService().getURLOutsideLocation() != null )
                    {
                        repoService = repoServer.getRepositoryService(); // remember that
                        break;  // ...and go with it
                    }
                }
                
                if( repoService == null )
                {
                    throw new ServerListException( "ServerList.NoRouteToRepo", repoServerLocation.getName() );
                }
                
                repoAccessInfo = new RepoAccessInfo( repoService.getURLOutsideLocation(), repoService.getHTTPUserName(), repoService.getHTTPPassword() );  // share with server
            }
            else
            {
                // The repository service is at the same location as the server the task will run on
                
                if( destinationServer != null && destinationServer.getRepositoryService() != null ) // note that the destinationServer.getRepositoryService() may be != to allServersWithRepo[0] - ie, may be a different machine
                {
                    // The destination server has its own repository service
                    
                    // Nothing to do here - this is just what we expect
                    
                    repoAccessInfo = new RepoAccessInfo( null, null, null ); // share with server
                }
                else
                {
                    // The earlier length check guarantees index 0 exists. Array order decides
                    // which server is used.
                    ServiceInfo repoService = allServersWithRepo[0].getRepositoryService(); // just go with the first repository server at the location
                    
                    repoAccessInfo = new RepoAccessInfo( repoService.getURLInsideLocation(), repoService.getHTTPUserName(), repoService.getHTTPPassword() );  // share with server
                }
            }
        }
        else
        {
            // It's a server found from an explicitRepositoryURL, or this server
            
            ServerInfo repoServer = ( ServerInfo )locationOrServer;
            // The server's location must be set; mockCreateServer passes it to the constructor.
            LocationInfo repoServerLocation = repoServer.getLocation();
            
            if( repoServerLocation.getID() != destinationServerLocation.getID() )
            {
                // The repo is on a server at a different location than the server we are connecting to, get the cross server repo service
                
                if( repoServer.getRepositoryService().getURLOutsideLocation() == null )
                {
                    // The repository server has no URL outside its location, so find another
                    // repository server in that location that does.
                    
                    ServerInfo[] allServersWithRepo = repoServerLocation.findAllServersWithService( ServiceType.REPOSITORY, DisabledServers.EXCLUDE, UnverifiedServers.EXCLUDE );
                    
                    // Reached only when the matched server has no outside URL.
                    if( allServersWithRepo == null || allServersWithRepo.length == 0 )
                    {
                        throw new ServerListException( "ServerList.NoRepositoryServerAtLocation.2", repoServerLocation.getName() );
                    }
                    
                    // Normally a repository site must be clustered to have multiple repository servers
                    
                    if( allServersWithRepo.length > 1 && ! repoServerLocation.isRepositoryClustered() )
                    {
                        throw new ServerListException( "ServerList.RepositoryClusterRequired.2", repoServerLocation.getName() );  
                    }
                    
                    ServiceInfo repoService = repoServerLocation.getRepositoryService(); // default to the location's repository service
                    
                    for( ServerInfo repoLocationServer : allServersWithRepo )
                    {
                        if( repoLocationServer.isEnabled() && repoLocationServer.getRepositoryService().getURLOutsideLocation() != null )
                        {
                            repoService = repoLocationServer.getRepositoryService(); // remember that
                            break;  // ...and go with it
                        }
                    }
                    
                    // Null only when the location has no repository service of its own and no
                    // enabled server offered an outside URL.
                    if( repoService == null )
                    {
                        // Should never get here
                        
                        throw new ServerListException( "ServerList.NoRouteToRepo", repoServerLocation.getName() );
                    }
                    
                    repoAccessInfo = new RepoAccessInfo( repoService.getURLOutsideLocation(), repoService.getHTTPUserName(), repoService.getHTTPPassword() );  // share with server
                }
                else
                {
                    // The repository server has a URL outside its location, so use it directly
                    
                    ServiceInfo repoService = repoServer.getRepositoryService();
                    
                    repoAccessInfo = new RepoAccessInfo( repoService.getURLOutsideLocation(), repoService.getHTTPUserName(), repoService.getHTTPPassword() );  // share with server
                }
            }
            else
            {
                // The repository service is on a server at the same location we will be connecting to
                
                if( destinationServer != null && destinationServer.getRepositoryService() != null && destinationServer.getLocation().isRepositoryClustered())
                {
                    // The destination server has a repository service and its location is a cluster.
                    // Note this test must happen before the comparison of destinationServer to repoServer.
                    
                    // Nothing to do here - this is just what we expect
                    
                    repoAccessInfo = new RepoAccessInfo( null, null, null ); // share with server
                }
                else if( destinationServer != null && destinationServer.getID() == repoServer.getID() )
                {
                    // The destination server is the repository server
                    
                    // Nothing to do here - this is just what we expect
                    
                    repoAccessInfo = new RepoAccessInfo( null, null, null ); // share with server
                }
                else
                {
                    // Another server at this location uses the repository server's inside URL
                    
                    ServiceInfo repoService = repoServer.getRepositoryService();
                    
                    // Same location, different server: the inside URL is enough.
                    repoAccessInfo = new RepoAccessInfo( repoService.getURLInsideLocation(), repoService.getHTTPUserName(), repoService.getHTTPPassword() );  // share with server
                }
            }
        }
        
        return( repoAccessInfo ); // May or may not have a URL in it, depending on what we found and where
    }
    
	/**
	 * For testing internal engine.
	 * @exclude
	 */
    
	public void mockSetCurrentServerUnknown()
	{
	    // Clears the current selection, leaving no current server.
	    this.clearCurrentSelection();
	}
	
	/**
	 * @exclude
	 */
	
    public ServiceInfo mockCreateService( ServiceType serviceType, LocationInfo location, String urlInside, String urlOutside, String httpUserName, String httpPassword, HashMap<String,String> settings ) throws Throwable 
    {
        // The settings map is handed to setAllSettings as given.
        ServiceInfo serviceInfo = new ServiceInfo( serviceType, location, urlInside, urlOutside, httpUserName, httpPassword );
        serviceInfo.setAllSettings( settings );
        return( serviceInfo );
    }
	
	/**
	 * @exclude
	 */
	
	public ServerInfo mockCreateServer( String serverName, 
										long serverID, 
										LocationInfo serverLocation,
										boolean thisTenant, 
										String tenantName, 
										long tenantID, 
										String hostName, 
										String publicAddress, 
										boolean enabled, 
										ServiceInfo maestroService, 
										ServiceInfo repositoryService, 
										ServiceInfo coordinatorService, 
										ServiceInfo monitorService, 
										ServiceInfo resultsService, 
										ServiceInfo externalDataService, 
										ServiceInfo collectorService, 
										CloudInfo cloudInfo,
										boolean verified,
										boolean thisServer ) throws Throwable 
	{
		// thisServer is not passed to the constructor. It is applied below, after the previous
		// selection is cleared.
		ServerInfo serverInfo = new ServerInfo( serverName, serverID, serverLocation, false, thisTenant, tenantName, tenantID, hostName, publicAddress, enabled, maestroService, repositoryService, coordinatorService, monitorService, resultsService, externalDataService, collectorService, cloudInfo, verified );

        // Each supplied service gets back-references to both the location and the new server.
        if( maestroService != null )
        {
            maestroService.setLocation( serverLocation );
            maestroService.setServer( serverInfo );
        }
        
        if( repositoryService != null )
        {
            repositoryService.setLocation( serverLocation );
            repositoryService.setServer( serverInfo );
        }
        
        if( coordinatorService != null )
        {
            coordinatorService.setLocation( serverLocation );
            coordinatorService.setServer( serverInfo );
        }
        
        if( monitorService != null )
        {
            monitorService.setLocation( serverLocation );
            monitorService.setServer( serverInfo );
        }
        
        if( resultsService != null )
        {
            resultsService.setLocation( serverLocation );
            resultsService.setServer( serverInfo );
        }
        
        if( externalDataService != null )
        {
            externalDataService.setLocation( serverLocation );
            externalDataService.setServer( serverInfo );
        }
        
        if( collectorService != null )
        {
            collectorService.setLocation( serverLocation );
            collectorService.setServer( serverInfo );
        }
        
        // Add the server to the server list in the location
        
        if( serverLocation.servers == null ) // first server is added to a location 
        {
            // The array is replaced rather than grown in place, so arrays obtained earlier from
            // getAllServers do not include the new server.
            serverLocation.servers = new ServerInfo[] { serverInfo };
        }
        else
        {
            ServerInfo[] serversWithMore = new ServerInfo[ serverLocation.servers.length + 1 ];
            System.arraycopy( serverLocation.servers, 0, serversWithMore, 0, serverLocation.servers.length ); // copy to larger array
            serversWithMore[ serverLocation.servers.length ] = serverInfo;
            serverLocation.servers = serversWithMore;
        }
        
        if( thisServer )
        {
            this.clearCurrentSelection(); // get rid of old one
            
            serverInfo.setThisServer( true );
            serverLocation.setThisLocation( true );  // the location of this server is also this location
            // The new server was just appended, so its index is the last position.
            this.currentServerIndex = ( serverLocation.servers.length - 1 );
            
            // Need to find index of location in array
            
            for( int i = 0; i < this.locations.length; ++i ) // linear search for this location
            {
                // The location must already have been added through mockAddLocation. Otherwise no
                // index matches and currentLocationIndex keeps its old value, and a null locations
                // array throws NullPointerException.
                if( this.locations[i] == serverLocation ) // same pointers, not clones...
                {
                    this.currentLocationIndex = i;
                    return( serverInfo ); // break out all the way if we find it
                }
            }
        }
     
        return( serverInfo );
    }
	
	/**
	 * @exclude
	 */
	
	public LocationInfo mockCreateLocation( String locationName, 
			                                long locationID, 
											boolean enabled, 
											ServiceInfo maestroService, 
											ServiceInfo repositoryService, 
											ServiceInfo coordinatorService, 
											ServiceInfo monitorService, 
											ServiceInfo resultsService, 
											ServiceInfo externalDataService, 
											ServiceInfo collectorService, 
											boolean repoClustered,
											String cloudProvider,
	                                        String cloudRegion,
	                                        String geoCode ) throws Throwable
	{
		// thisLocation starts false; it is set by mockCreateServer or mockSetThisServer.
		LocationInfo locationInfo = new LocationInfo( locationName, locationID, false, enabled, maestroService, repositoryService, coordinatorService, monitorService, resultsService, externalDataService, collectorService, repoClustered, cloudProvider, cloudRegion, geoCode );


        if( maestroService != null )
        {
            maestroService.setLocation( locationInfo );
        }
        
        if( repositoryService != null )
        {
            repositoryService.setLocation( locationInfo );
        }
        
        if( coordinatorService != null )
        {
            coordinatorService.setLocation( locationInfo );
        }
        
        if( monitorService != null )
        {
            monitorService.setLocation( locationInfo );
        }
        
        if( resultsService != null )
        {
            resultsService.setLocation( locationInfo );
        }
        
        if( externalDataService != null )
        {
            externalDataService.setLocation( locationInfo );
        }
        
        if( collectorService != null )
        {
            collectorService.setLocation( locationInfo );
        }
        
     // Note that we don't add the LocationInfo to the array of all locations in the ServerList -
     // that is done only in mockAddLocation.
        
        return( locationInfo );
	}
	
    /**
	 * @exclude
	 */
	
    public void mockAddLocation( LocationInfo locationInfo ) throws Throwable
    {
        // Add it to the array of all locations in the server list
        
        if( this.locations == null )
        {
            // The array is replaced, not extended, so earlier references to it do not see the new
            // location.
            this.locations = new LocationInfo[] { locationInfo };
        }
        else
        {
            // Add the location to the location list in all locations
            
            LocationInfo[] locationsWithMore = new LocationInfo[ this.locations.length + 1 ];
            System.arraycopy( this.locations, 0, locationsWithMore, 0, this.locations.length ); // copy to larger array
            locationsWithMore[ this.locations.length ] = locationInfo;
            this.locations = locationsWithMore;
        }
    }
    	
	/**
	 * @exclude
	 */
	
	public void mockSetThisServer( String locationName, String serverName ) throws Throwable
	{
	    // Perform a linear search through the location and server names to find
	    // the specific thisLocation and thisServer. A null server name matches
	    // a server without a name.
	    
	    if( this.locations == null || locationName == null )
	    {
	        // Returns without changing the current selection.
	        return; // nothing to do without locations or a location name
	    }
	    
	    for( int i = 0; i < this.locations.length; ++i )
	    {
	        // The first location with a matching name wins; later locations with the same name are
	        // ignored.
	        if( this.locations[i].getName() != null && this.locations[i].getName().equals( locationName ))
	        {
	            // We found the location to be made 'this location'
	            
	            ServerInfo[] servers = this.locations[i].getAllServers();
	            
	            if( servers != null )
	            {
	                for( int i2 = 0; i2 < servers.length; ++i2 )
	                {
	                    if( serverName != null && servers[i2].getName() != null )
	                    {
	                        if( servers[i2].getName().equals( serverName ))
	                        {
	                            // Found the specific server
	                            
                                this.clearCurrentSelection(); // get rid of old one
                                // The indexes are updated before the flags are set to true, so
                                // both identify the same server once the method returns.
                                this.currentLocationIndex = i;
                                this.currentServerIndex = i2;
	                            
                                // Set the state of THIS location and THIS server
                                
                                this.locations[i].setThisLocation( true );
                                servers[i2].setThisServer( true );
                                
                                // Though its a linear search anyway, there's no point continuing.
                                
                                return;
	                        }
	                    }
	                    else if( serverName == null && servers[i2].getName() == null )
	                    {
	                        // Both the requested and the server name are null
	                        
                            this.clearCurrentSelection(); // get rid of old one
                            this.currentLocationIndex = i;
                            // Same update as the named case, for a server whose name is null.
                            this.currentServerIndex = i2;
                            
                            // Set the state of THIS location and THIS server
                            
                            this.locations[i].setThisLocation( true );
                            servers[i2].setThisServer( true );
                            
                            // Though its a linear search anyway, there's no point continuing.
                            
                            return;
	                    }
	                }
	            }
	            
	            // Location found but server not found - stop searching
	            
	            return;
	        }
	    }
	}
	
	/**
	 * @exclude
	 */
	
	public RepoAccessInfo createRepoAccessInfo( String repositoryURL, String repositoryUserName, String repositoryPassword ) throws Throwable
	{
	    // The arguments are passed through unchanged; any of them may be null.
	    return( new RepoAccessInfo( repositoryURL, repositoryUserName, repositoryPassword ));
	}
	
    /**
     * @exclude
     */
    
    public void mockSetVersion( String version )
    {
        // The value is stored as given, including null.
        this.listVersion = version;
    }

    /**
     * @exclude
     */
    
    @Override
    protected void applyIdentityMatch( ServerIdentityMatch serverIdentityMatch ) throws Exception
    {
        // Delegates to ServerListStandard so that mock lists identify this server by the same
        // rules as standard lists.
        ServerListStandard.identifyThisServer( this, serverIdentityMatch );  // uses the standard identification logic
    }
}
