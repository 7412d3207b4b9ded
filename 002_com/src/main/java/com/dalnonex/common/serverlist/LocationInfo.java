package com.dalnonex.common.serverlist;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Information about a location in a ServerList
 *  
 * @see ServerInfo
 * 
 */
public class LocationInfo implements Serializable 
{
    private String name;
    private long id;
    private boolean thisLocation;
    private boolean enabled;
    private boolean repositoryClustered;
    private String cloudProvider;
    private String cloudRegion;
    private String geoCode;
    /**
     * These services come from the constructor; updateService is left out because getUpdateService
     * derives it on first use.
     */
    private ServiceInfo maestroService;
    private ServiceInfo repositoryService;
    private ServiceInfo coordinatorService;
    private ServiceInfo monitorService;
    private ServiceInfo resultsService;
    private ServiceInfo collectorService;
    private ServiceInfo externalDataService;
    private ServiceInfo updateService;
    private ServiceInfo reportingService;
    
    // Servers is assigned after construction because of circular references
    // with ServerInfo thisLocation.
    
    protected ServerInfo servers[];
    
    /**
     * Keep this value unchanged while the serialized form is unchanged, or stored instances will
     * no longer deserialize.
     */
    private static final long serialVersionUID = 1L;  // Java-specified serial version UID
    
    /**
     * Returns a Guava <code>Predicate</code> that filters using: 'location.isEnabled()'. 
     * @see com.google.common.base.Predicate
     * @see #isEnabled()
     */
    
    public static Predicate<LocationInfo> ENABLED()
    {
        // Each call returns a new predicate. It dereferences its argument, so a null element in
        // the filtered collection throws NullPointerException.
        return new Predicate<LocationInfo>()
        {
            @Override
            public boolean apply( LocationInfo l )
            {
                return( l.isEnabled() );
            }
        };
    }
    
    /**
     * Returns an iterable (for use in for ... loops) that filters the servers in a location to a set of servers.
     * 
     * For example:
     *   <code>for( ServerInfo s : location.getServerIterator( ServerInfo.ENABLED() )) { // do stuff }</code>
     * @param filter Filter to apply to Iterable (e.g., using the static methods available in ServerInfo) or null for all servers.
     * @return Iterable object (potentially filtered) that can be iterated
     */
    public Iterable<ServerInfo> getServerIterator( Predicate<ServerInfo> filter )
    {
        // The servers array must already be assigned. Arrays.asList rejects a null array with
        // NullPointerException instead of yielding an empty list. The list is a view over the
        // internal array, not a copy.
        List<ServerInfo> listOfServers = Arrays.asList( getAllServers() );
        if( filter == null )
        {
            return( listOfServers );
        }
        else
        {
            // Iterables.filter is lazy: the predicate runs during iteration, so state changes
            // after this call affect which servers are yielded.
            return( Iterables.filter( listOfServers, filter ));
        }
    }
    
    /**
     * Location name.
     * @return Name
     */
    
    public String getName()
    {
        return name;
    }
    
    /**
     * Location ID
     * @return ID
     */
    
    public long getID()
    {
        return id;
    }
    
    /**
     * Returns true if this is the current location (ie, the location where the
     * program is running). Note that only one location is 'this location'.
     * @return True if this location is the current location in the ServerList
     */
    
    public boolean isThisLocation() 
    {
        return thisLocation;
    }
    
    /**
     * Lookup server by ID inside location. This checks only the list of servers for this location.
     * @param serverID Server ID to find
     * @return Server info or null
     */
    
    public ServerInfo getServerByID( long serverID )
    {
        // Returns the first match in array order, so with duplicate IDs the earlier server wins.
        // Returns null if servers is unassigned or nothing matches.
        ServerInfo s = null;
        
        if( this.servers != null )
        {
            for( int i = 0; i < this.servers.length; ++i )
            {
                if( this.servers[i].getID() == serverID )
                {
                    return( this.servers[i] );
                }
            }
        }
        
        return( s );
    }

    /**
     * Lookup server by host name inside location. This checks only the list of servers for this location.
     * @param hostName Server host name to find
     * @return Server info or null
     */
    
    public ServerInfo getServerByHostName( String hostName )
    {
        ServerInfo s = null;
        
        if( this.servers != null )
        {
            for( int i = 0; i < this.servers.length; ++i )
            {
                // Servers with a null host name never match, so a null hostName argument finds
                // nothing.
                if( this.servers[i].getHostName() != null && this.servers[i].getHostName().equals( hostName ) )
                {
                    return( this.servers[i] );
                }
            }
        }
        
        return( s );
    }

    /**
     * Lookup server by IP address inside location. This checks only the list of servers for this location.
     * @param address Server host address to find
     * @return Server info or null
     */
    
    public ServerInfo getServerByAddress( String address )
    {
        ServerInfo s = null;
        
        if( this.servers != null )
        {
            for( int i = 0; i < this.servers.length; ++i )
            {
                // Servers with a null address never match, so a null address argument finds
                // nothing.
                if( this.servers[i].getAddress() != null && this.servers[i].getAddress().equals( address ) )
                {
                    return( this.servers[i] );
                }
            }
        }
        
        return( s );
    }

    /**
     * Lookup server by server name inside location. This checks only the list of servers for this location.
     * @param name Server name to find
     * @return Server info or null
     */
    
    public ServerInfo getServerByName( String name )
    {
        ServerInfo s = null;
        
        if( this.servers != null )
        {
            for( ServerInfo server : this.servers )
            {
                // Unlike the host name and address lookups, a null name here matches the first
                // server whose name is also null.
                if( name != null && server.getName() != null )
                {
                    if( server.getName().equals( name ))
                    {
                        return( server );
                    }
                }
                else if( name == null && server.getName() == null )
                {
                    return( server );
                }
            }
        }
        
        return( s );
    }
    
    /**
     * Find server URL for a repository. Returns either server or null. Does not look outside this location.
     * Use ServerList.findLocationOrServerByRepositoryURL to find a server outside this location.
     * @param repositoryURL URL to search for. May be inside or outside the location.
     * @throws ServerListException if repositoryURL is missing or 0 length.
     * @return ServerInfo corresponding to repositoryURL or null if no server in this location has a matching service URL
     */
    
    public ServerInfo findServerByRepositoryURL( String repositoryURL )
    {
        // Null and empty URLs are rejected before the search, so a service with a null URL can
        // never be matched through this method.
        if( repositoryURL == null || repositoryURL.length() < 1 )
        {
            throw new ServerListException( "ServerList.RepoURLRequired.2" );
        }
        
        ServerInfo s = null;
        
        if( this.servers != null )
        {
            for( int i = 0; i < this.servers.length; ++i )
            {
                ServerInfo si = this.servers[i];
                
                // Either the inside or the outside URL may match. Comparison is exact string
                // equality, so a trailing slash or a case difference does not match. Servers
                // without a repository service are skipped.
                if( si.getRepositoryService() != null
                    && ( ( si.getRepositoryService().getURLInsideLocation() != null && si.getRepositoryService().getURLInsideLocation().equals( repositoryURL ) )
                        || ( si.getRepositoryService().getURLOutsideLocation() != null && si.getRepositoryService().getURLOutsideLocation().equals( repositoryURL ) ) ) )
                {
                    return( si );
                }
            }
        }
        
        return( s );
    }
    
    /**
     * Returns all servers in location (the internal array, not a copy)
     * @return Array of server objects
     */
    
    public ServerInfo[] getAllServers()
    {
        // Callers that write into the returned array change this location. The result is null
        // until setServers has run.
        return( this.servers );
    }
    
    /**
     * Find all servers that provide a particular service. Note: all enabled and disabled servers are included.
     * @param serviceType Service type to search for
     * @return a array of ServerInfo objects providing desired service, or <code>null</code> if no servers provide the service
     * @throws Exception if the service lookup fails
     */
    
    public ServerInfo[] findAllServersWithService( ServiceType serviceType ) throws Exception
    {
        return( findAllServersWithService( serviceType, ServerList.DisabledServers.INCLUDE, ServerList.UnverifiedServers.INCLUDE ));
    }

    /**
     * Find all servers that provide a particular service with control over disabled servers
     * @param serviceType Service type to search for
     * @param disabledServers INCLUDE to include servers not marked enabled, EXCLUDE to not include them in the search
     * @param unverifiedServers INCLUDE to include servers that are currently unverified, EXCLUDE to not include them in the search
     * @return a array of ServerInfo objects providing desired service, or <code>null</code> if no servers provide the service
     * @throws Exception if the service lookup fails
     */
    
    public ServerInfo[] findAllServersWithService( ServiceType serviceType, ServerList.DisabledServers disabledServers, ServerList.UnverifiedServers unverifiedServers ) throws Exception
    {
        // The result is null both when servers is unassigned and when nothing matches; an empty
        // array is never returned.
        ArrayList<ServerInfo> list = null;
        
        if( this.servers != null )
        {
            list = new ArrayList<ServerInfo>();
            
            for( int i = 0; i < this.servers.length; ++i )
            {
                ServerInfo server = this.servers[i];
                
                if( server.getServiceByType( serviceType ) != null )
                {
                    // A server must pass three filters in order: it has the service, it is enabled
                    // unless disabled servers are included, and it is verified unless unverified
                    // servers are included.
                    if( disabledServers == ServerList.DisabledServers.INCLUDE || server.isEnabled() )
                    {
                        if( unverifiedServers == ServerList.UnverifiedServers.INCLUDE || server.isVerified() )
                        {
                            list.add( server );
                        }
                    }
                }
            }
        }

        return( list != null && list.size() != 0 ? list.toArray( new ServerInfo[list.size()]) : null );
    }
 
    /**
     * Cuts the URL just after the first "concerto" (8 characters). The match is case-sensitive.
     * Example: "abc/concerto/Maestro" has "concerto" at index 4, so the result is substring(0, 12)
     * = "abc/concerto". Null in or no match gives null.
     */
    private String extractConcertoUrl( String url )
    {
        if( url == null )
        {
            return( null );
        }
        
        int i = url.indexOf( "concerto" );
        
        if( i != -1 )
        {
            return( url.substring( 0, i + 8 ));  // up to and including "concerto"
        }
        
        return( null );
    }
    
    /**
     * Returns the root URL for the location. This is extracted from the URL
     * of the first service that has concerto in the URL string.
     *  
     * @return the external root URL for the location (ie, the external URL to this location).
     * May be null if no services in the entire location have the URL outside location set.
     */
    
    public String getExternalUrl()
    {
        // Services are tried in a fixed order: maestro, repository, coordinator, monitor, results,
        // external data, collector. The first outside URL containing "concerto" wins. The update
        // service is not consulted.
        String url = null;  // the return value
        
        ServiceInfo service = getMaestroService();
        
        if( service != null )
        {
            url = extractConcertoUrl( service.getURLOutsideLocation() );
            
            if( url != null )
            {
                return( url );
            }
        }
        
        service = getRepositoryService();
        
        if( service != null )
        {
            url = extractConcertoUrl( service.getURLOutsideLocation() );
            
            if( url != null )
            {
                return( url );
            }
        }
        
        service = getCoordinatorService();
        
        if( service != null )
        {
            url = extractConcertoUrl( service.getURLOutsideLocation() );
            
            if( url != null )
            {
                return( url );
            }
        }

        service = getMonitorService();
        
        if( service != null )
        {
            url = extractConcertoUrl( service.getURLOutsideLocation() );
            
            if( url != null )
            {
                return( url );
            }
        }
        
        service = getResultsService();
        
        if( service != null )
        {
            url = extractConcertoUrl( service.getURLOutsideLocation() );
            
            if( url != null )
            {
                return( url );
            }
        }
        
        service = getExternalDataService();
        
        if( service != null )
        {
            url = extractConcertoUrl( service.getURLOutsideLocation() );
            
            if( url != null )
            {
                return( url );
            }
        }
        
        service = getCollectorService();
        
        if( service != null )
        {
            url = extractConcertoUrl( service.getURLOutsideLocation() );
            
            if( url != null )
            {
                return( url );
            }
        }
        
        return( null );  // never found any concerto URL, or all services were missing!
    }
    
    /**
     * Returns the root URL for the location. This is extracted from the URL
     * of the first service that has concerto in the URL string.
     *  
     * @return the internal root URL for the location (ie, the internal URL to this location).
     * May be null if no services in the entire location have an internal URL set.
     */
    
    public String getInternalUrl()
    {
        // Same order as getExternalUrl, but using inside URLs, so the two results can come from
        // different services.
        String url = null;  // the return value
        
        ServiceInfo service = getMaestroService();
        
        if( service != null )
        {
            url = extractConcertoUrl( service.getURLInsideLocation() );
            
            if( url != null )
            {
                return( url );
            }
        }
        
        service = getRepositoryService();
        
        if( service != null )
        {
            url = extractConcertoUrl( service.getURLInsideLocation() );
            
            if( url != null )
            {
                return( url );
            }
        }
        
        service = getCoordinatorService();
        
        if( service != null )
        {
            url = extractConcertoUrl( service.getURLInsideLocation() );
            
            if( url != null )
            {
                return( url );
            }
        }

        service = getMonitorService();
        
        if( service != null )
        {
            url = extractConcertoUrl( service.getURLInsideLocation() );
            
            if( url != null )
            {
                return( url );
            }
        }
        
        service = getResultsService();
        
        if( service != null )
        {
            url = extractConcertoUrl( service.getURLInsideLocation() );
            
            if( url != null )
            {
                return( url );
            }
        }
        
        service = getExternalDataService();
        
        if( service != null )
        {
            url = extractConcertoUrl( service.getURLInsideLocation() );
            
            if( url != null )
            {
                return( url );
            }
        }
        
        service = getCollectorService();
        
        if( service != null )
        {
            url = extractConcertoUrl( service.getURLInsideLocation() );
            
            if( url != null )
            {
                return( url );
            }
        }
        
        return( null );  // never found any concerto URL, or all services were missing!
    }
    
    /**
     * Returns whether this location is enabled (ie, usable as a location for jobs and other services).
     * @return true if enabled (ie, jobs and services can run here)
     */
    
    public boolean isEnabled() 
    {
        return this.enabled;
    }
    
    /**
     * Returns whether repository access is clustered at this site or not.
     * @return true if repository is clustered
     */
    
    public boolean isRepositoryClustered()
    {
        return( this.repositoryClustered );
    }
    
    /**
     * Returns the cloud provider for a cloud location (ie, AWS). This is not set
     * for non-cloud locations.
     * 
     * @return the cloud provider (such as AWS) or null if not set
     */
    
    public String getCloudProvider()
    {
        return( this.cloudProvider );
    }
    
    /**
     * Returns the cloud provider region for a cloud location. This is not set
     * for non-cloud locations.
     * 
     * @return the cloud region (such as us-west-2) or null if not set
     */
    

    public String getCloudRegion()
    {
        return( this.cloudRegion );
    }
    
    /**
     * Returns the geographic region for a location. This is a string like 'us-east' or 'us-west'.
     * 
     * @return the geographic region of the location
     */

    public String getGeoCode()
    {
        return( this.geoCode );
    }
    
    //
    // Typed access to services
    //
    
    /**
     * Get Maestro service from location. Returns <code>null</code> if service is undefined.
     * 
     * @returns MaestroService or null
     **/
    
    public ServiceInfo getMaestroService()
    {
        return maestroService;
    }
    /**
     * Get Reporting service from location. Returns <code>null</code> if service is undefined.
     * 
     * @returns ReportingService or null
     **/
    public ServiceInfo getReportingService()
    {
        return reportingService;
    }

    /**
     * Sets the location's Reporting service and links it back to this location.
     */
    protected void setReportingService(ServiceInfo reportingService)
    {
        this.reportingService = reportingService;
        if (reportingService != null)
        {
            reportingService.setLocation(this);
        }
    }
    
    /**
     * Get Repository service from location. Returns <code>null</code> if service is undefined.
     * 
     * @returns RepositoryService or null
     **/
    
    public ServiceInfo getRepositoryService()
    {
        return repositoryService;
    }
    
    /**
     * Get Coordinator service from location. Returns <code>null</code> if service is undefined.
     * 
     * @returns CoordinatorService or null
     **/
    
    public ServiceInfo getCoordinatorService() 
    {
        return coordinatorService;
    }

    /**
     * Get External Data service from location. Returns <code>null</code> if service is undefined.
     * 
     * @returns ExternalData Service or null
     **/

    public ServiceInfo getExternalDataService() 
    {
        return externalDataService;
    }

    /**
     * Get Monitor service from location. Returns <code>null</code> if service is undefined.
     * 
     * @returns MonitorService or null
     **/
    
    public ServiceInfo getMonitorService() 
    {
        return monitorService;
    }
    
    /**
     * Get Results service from location. Returns <code>null</code> if service is undefined.
     * 
     * @returns Results or null
     **/
    
    public ServiceInfo getResultsService() 
    {
        return resultsService;
    }
    
    /**
     * Get Collector service from location. Returns <code>null</code> if service is undefined.
     * 
     * @returns Collector Service or null
     **/

    public ServiceInfo getCollectorService() 
    {
        return collectorService;
    }
    
    /**
     * Get Update service from location. Returns <code>null</code> if service is undefined.
     * Note that this is a psuedo service. It is implied by the maestro, results or collector service.
     * 
     * @returns UpdateService or null
     **/
    
    public ServiceInfo getUpdateService() 
    {
        // The result is derived once and cached in updateService. Later calls return the cached
        // value even if the source services change afterwards. Sources are tried in order:
        // maestro, results, collector.
        try
        {
            if( this.updateService == null )
            {
                ServiceInfo serviceInfo = getMaestroService();
                
                if( serviceInfo != null )
                {
                    String insideUrl = serviceInfo.getURLInsideLocation();
                    String outsideUrl = serviceInfo.getURLOutsideLocation();
    
                    // String.replace changes every occurrence. Example: "abc/concerto/Maestro"
                    // becomes "abc/concerto/UpdateService".
                    if( insideUrl != null ) insideUrl = insideUrl.replace( "Maestro", "UpdateService" );
                    if( outsideUrl != null ) outsideUrl = outsideUrl.replace( "Maestro", "UpdateService" );
                    
                    // The derived service reuses the source service's server and HTTP credentials,
                    // and has null settings.
                    this.updateService = new ServiceInfo( ServiceType.UPDATE, serviceInfo.getServer(), insideUrl, outsideUrl, serviceInfo.getHTTPUserName(), serviceInfo.getHTTPPassword(), null ); 
                    this.updateService.setLocation( this );
                    return( this.updateService );
                }
    
                serviceInfo = getResultsService();
                
                if( serviceInfo != null )
                {
                    String insideUrl = serviceInfo.getURLInsideLocation();
                    String outsideUrl = serviceInfo.getURLOutsideLocation();
    
                    if( insideUrl != null ) insideUrl = insideUrl.replace( "ResultsService", "UpdateService" );
                    if( outsideUrl != null ) outsideUrl = outsideUrl.replace( "ResultsService", "UpdateService" );
                    
                    this.updateService = new ServiceInfo( ServiceType.UPDATE, serviceInfo.getServer(), insideUrl, outsideUrl, serviceInfo.getHTTPUserName(), serviceInfo.getHTTPPassword(), null ); 
                    this.updateService.setLocation( this );
                    return( this.updateService );
                }
    
                serviceInfo = getCollectorService();
                
                if( serviceInfo != null )
                {
                    String insideUrl = serviceInfo.getURLInsideLocation();
                    String outsideUrl = serviceInfo.getURLOutsideLocation();
    
                    if( insideUrl != null ) insideUrl = insideUrl.replace( "CollectorService", "UpdateService" );
                    if( outsideUrl != null ) outsideUrl = outsideUrl.replace( "CollectorService", "UpdateService" );
                    
                    // This branch does not return here; it falls through to the shared return
                    // below with the same result.
                    this.updateService = new ServiceInfo( ServiceType.UPDATE, serviceInfo.getServer(), insideUrl, outsideUrl, serviceInfo.getHTTPUserName(), serviceInfo.getHTTPPassword(), null ); 
                    this.updateService.setLocation( this );
                }
            }
            
            return( this.updateService );
        }
        catch( Exception e )
        {
            // Any exception during derivation yields null and caches nothing, so the next call
            // tries again.
            return( null );
        }
    }
    
    /**
     * Get service of some type from location. This is a generic method you can
     * call instead of a direct getService type method. It will throw an
     * exception if the ServiceType is some new, unknown type. Only in the case where you have to
     * handle all services generically, call this routine. 
     * 
     * @returns ServiceInfo or null if the location does not define the service
     */
    
    public ServiceInfo getServiceByType( ServiceType serviceType ) 
    {
        if( serviceType == null )
        {
            throw new ServerListException( "ServerList.ServiceTypeMissing" );
        }
        
        // Each typed case returns the stored field; the conditional yields the same value either
        // way. Only UPDATE goes through lazy derivation.
        switch( serviceType )
        {
            case REPOSITORY:
                return( getRepositoryService() == null ? null : getRepositoryService() );
                
            case MAESTRO:
                return( getMaestroService() == null ? null : getMaestroService() );
                
            case COORDINATOR:
                return( getCoordinatorService() == null ? null : getCoordinatorService() );
                
            case MONITOR:
                return( getMonitorService() == null ? null : getMonitorService() );
                
            case RESULTS:
                return( getResultsService() == null ? null : getResultsService() );
                
            case EXTERNAL_DATA:
                return( getExternalDataService() == null ? null : getExternalDataService() );
                
            case COLLECTOR:
                return( getCollectorService() == null ? null : getCollectorService() );
                
            case UPDATE:
                return( getUpdateService() );
                
            case REPORTING:
                return( getReportingService() );
                
        }

        // Unknown service type
        
        throw new ServerListException( "ServerList.ServiceTypeUnknown", serviceType.toString() ); 
    }
    
    /**
     * Returns a string displaying the location name.
     *  
     * This is called from debugging and errors but is not generally for use outside
     * the ServerList code itself.
     * 
     * @returns String displaying current location name.
     */
    
    @Override
    public String toString() 
    {
        // A null name prints as Location "null".
        return "Location \"" + this.name + "\"";
    }
    
    /*
     * Constructor used by ServerList parsing code.
     */
    
    protected LocationInfo( String name, long id, boolean thisLocation, boolean enabled, 
            ServiceInfo maestroService, ServiceInfo repositoryService, ServiceInfo coordinatorService, 
            ServiceInfo monitorService, ServiceInfo resultsService, ServiceInfo externalDataService, 
            ServiceInfo collectorService, boolean repoClustered, String cloudProvider, String cloudRegion, String geoCode )
    {
        // thisLocation and enabled can be changed later through the protected setters.
        this.name = name;
        this.id = id;
        this.thisLocation = thisLocation;
        this.enabled = enabled;
        
        this.maestroService = maestroService;
        this.repositoryService = repositoryService;
        this.coordinatorService = coordinatorService;
        this.monitorService = monitorService;
        this.resultsService = resultsService;
        this.collectorService = collectorService;
        this.externalDataService = externalDataService;
        this.repositoryClustered = repoClustered;

        this.cloudProvider = cloudProvider;
        this.cloudRegion = cloudRegion;
        this.geoCode = geoCode;
        
        // Servers stay null until setServers runs. The server objects refer back to this location,
        // so they can only be built after it.
        this.servers = null;
    }
    
    /**
     * Stores the caller's array by reference, without copying it.
     */
    protected void setServers( ServerInfo[] servers )
    {
        this.servers = servers;
    }
    
    protected void setThisLocation( boolean thisLocation ) 
    {
        this.thisLocation = thisLocation;
    }
    
    protected void setEnabled( boolean enabled )
    {
        this.enabled = enabled;
    }
}
