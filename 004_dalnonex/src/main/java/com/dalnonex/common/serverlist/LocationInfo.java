package com.dalnonex.common.serverlist;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LocationInfo implements Serializable, Cloneable {
    private String m_name;
    private long m_id;
    /**
     * Transient, so a deserialized copy reads false; makeCopy also resets it to false.
     */
    private transient boolean m_isThisLocation;
    private boolean m_isEnabled;
    private boolean m_isRepositoryClustered;

    // Cloud Specific Location Information
    
    /** The cloud vendor name of the current cloud provider. */
	private String m_cloudProvider;

	/** The name of the region within the cloud vendor. */
	private String m_cloudRegion;
	
	/** The geographic code of the location. */
    private String m_geoCode;


    // Services at location.
    private ServiceInfo m_maestroService;
    private ServiceInfo m_repositoryService;
    private ServiceInfo m_coordinatorService;
    private ServiceInfo m_monitorService;
    private ServiceInfo m_resultsService;
    private ServiceInfo m_collectorService;
    private ServiceInfo m_externalDataService;
    private ServiceInfo m_updateService;
    private ServiceInfo m_reportingService;
    private ServiceInfo m_dataStoreService;

    // Servers at location.
    protected ServerInfo[] m_serverList;

    private static final long serialVersionUID = 1L;

    /**
     * Each call returns a new predicate. Applying it to a null location throws
     * NullPointerException.
     */
    public static Predicate<LocationInfo> ENABLED() {
    	return new Predicate<LocationInfo>() {
    		@Override
    		public boolean apply(LocationInfo location) {
    			return location.isEnabled();
    		}
    	};
    }
    
    /**
     * This never returns null. A non-null server array is wrapped by Arrays.asList, so the result
     * is a fixed-size view of that array. The filter is lazy, so the predicate runs only during
     * iteration.
     */
    public Iterable<ServerInfo> getServerIterator(final Predicate<ServerInfo> predicate) {
    	
    	List<ServerInfo> list = null;
    	if (this.getAllServers() != null ) {
    		list = Arrays.asList(this.getAllServers());
    	} else {
    		list = new ArrayList<ServerInfo>();
    	}
    	
        if (predicate == null) {
        	return list;
        }
        
        return Iterables.filter(list, predicate);
    }
    
    
    public String getName() {
        return m_name;
    }

    public long getID() {
        return m_id;
    }

    public boolean isThisLocation() {
        return m_isThisLocation;
    }

    /**
     * Get the server in this location with the specified ID.
     * @param id The ID of the server to find.
     * @return The server or null if it cannot be found.
     */
    public ServerInfo getServerByID(long id) {
        // Returns the first match. It assumes the array has no null entries.
        if (m_serverList != null) {
            for (int i = 0; i < m_serverList.length; i++) {
                if (m_serverList[i].getID() == id) {
                    return m_serverList[i];
                }
            }
        }

        return null;
    }

    /**
     * Get the server in this location with the specified host name.
     * @param hostName The host name of the server to find.
     * @return The server or null if it cannot be found.
     */
    public ServerInfo getServerByHostName(String hostName) {
        // Matching is exact and case-sensitive; a null hostName never matches.
        if (m_serverList != null) {
            for (int i = 0; i < m_serverList.length; i++) {
                if (m_serverList[i].getHostName() != null &&
                    m_serverList[i].getHostName().equals(hostName)) {
                    return m_serverList[i];
                }
            }
        }

        return null;
    }

    /**
     * Get the server in this location with the specified ip.
     * @param address The ip address of the server to find.
     * @return The server or null if it cannot be found.
     */
    public ServerInfo getServerByAddress(String address) {
        if (m_serverList != null) {
            for (int i = 0; i < m_serverList.length; i++) {
                if (m_serverList[i].getAddress() != null &&
                    m_serverList[i].getAddress().equals(address)) {
                    return m_serverList[i];
                }
            }
        }

        return null;
    }

    /**
     * Get the server in this location with the specified name.
     * @param name The name of the server to find.
     * @return The server or null if it cannot be found.
     */
    public ServerInfo getServerByName(String name) {
        // Unlike the other lookups, a null name matches the first server whose name is also null.
        if (m_serverList != null) {
            for (ServerInfo info : m_serverList) {
                if (name != null && info.getName() != null) {
                    if (info.getName().equals(name)) {
                        return info;
                    }
                } else if (name == null && info.getName() == null) {
                    return info;
                }
            }
        }

        return null;
    }

    /**
     * Get the repository inside this location on a specific url
     * @param repositoryURL The url
     * @return The ServerInfo
     * @throws ServerListException A ServerListException is thrown if the url is null or empty.
     */
    public ServerInfo findServerByRepositoryURL(String repositoryURL) {
        // A null or empty URL throws before any search. A server matches when either its inside or
        // its outside repository URL equals the argument exactly.
        if (repositoryURL == null || repositoryURL.length() < 1) {
            throw new com.dalnonex.common.serverlist.ServerListException("ServerList.RepoURLRequired.2");
        }

        if (m_serverList != null) {
            for (int i = 0; i < m_serverList.length; i++) {
                ServerInfo server = m_serverList[i];

                if (server.getRepositoryService() != null) {
                    if ( (server.getRepositoryService().getURLInsideLocation() != null && server.getRepositoryService().getURLInsideLocation().equals(repositoryURL)) ||
                         (server.getRepositoryService().getURLOutsideLocation() != null && server.getRepositoryService().getURLOutsideLocation().equals(repositoryURL)) ) {
                        return server;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Get all servers in this location.
     * @return A list of servers that are located in this location.
     */
    public ServerInfo[] getAllServers() {
        return m_serverList;
    }

    /**
     * Get all servers in this location with the specified service.
     * @param serviceType The service type to look for.
     * @return A list of servers matching the service, or null if none could be found.
     * @throws Exception 
     */
    public ServerInfo[] findAllServersWithService(com.dalnonex.common.serverlist.ServiceType serviceType) throws Exception {
    	// This includes both disabled and unverified servers.
    	return findAllServersWithService(serviceType, ServerList.DisabledServers.INCLUDE, ServerList.UnverifiedServers.INCLUDE);
    }
    
    /**
     * Returns null, never an empty array, when there is no server list or nothing matches. Both
     * filters must pass for a server to be added.
     */
    public ServerInfo[] findAllServersWithService(com.dalnonex.common.serverlist.ServiceType serviceType, ServerList.DisabledServers disabledServers, ServerList.UnverifiedServers unverifiedServers) throws Exception {
        ArrayList<ServerInfo> list = null;
        if (m_serverList != null) {



            list = new ArrayList<ServerInfo>();

            for (int i = 0; i < m_serverList.length; i++) {
                ServerInfo serverInfo = m_serverList[i];

                if (serverInfo.getServiceByType(serviceType) != null) {

                	if (disabledServers == ServerList.DisabledServers.INCLUDE || serverInfo.isEnabled() ) {

                		if (unverifiedServers == ServerList.UnverifiedServers.INCLUDE || serverInfo.isVerified()) {

                			list.add(serverInfo);
                		}
                	}
                }
            }
        }

        if (list == null || list.size() == 0) {
            return null;
        } else {
            return list.toArray(new ServerInfo[list.size()]);
        }
    }

    private String extractConcertoUrl(String url) {
        if (url == null) {
            return null;
        }

        int nIndex = url.indexOf("concerto");
        if (nIndex != -1) {
            return url.substring(0, nIndex + 8);
        } else {
            return null;
        }
    }

    /**
     * Get the External Concerto URL for this location. Tries looking at the URLs of all the services to get one.
     * @return The location.
     */
    public String getExternalUrl() {
        String externalUrl = null;

        // Services are tried in ServiceType declaration order. The first stored URL that contains
        // "concerto" wins.
        for (ServiceType serviceType : ServiceType.values()) {
            if (serviceType.hasStoredURL()) {
                ServiceInfo serviceInfo = getServiceByType(serviceType);

                if (serviceInfo != null) {
                    externalUrl = extractConcertoUrl(serviceInfo.getURLOutsideLocation());

                    if (externalUrl != null) {
                        break;
                    }
                }
            }
        }

        return externalUrl;
    }

    /**
     * Get the Internal Concerto URL for this location. Tries looking at the URLs of all the services to get one.
     * @return The location.
     */
    public String getInternalUrl() {
        String internalUrl = null;

        // This follows the same order as getExternalUrl, but uses inside URLs.
        for (ServiceType serviceType : ServiceType.values()) {
            if (serviceType.hasStoredURL()) {
                ServiceInfo serviceInfo = getServiceByType(serviceType);

                if (serviceInfo != null) {
                    internalUrl = extractConcertoUrl(serviceInfo.getURLInsideLocation());

                    if (internalUrl != null) {
                        break;
                    }
                }
            }
        }

        return internalUrl;
    }

    /**
     * Determine if this location is enabled.
     * @return true if this location is enabled, otherwise false.
     */
    public boolean isEnabled() {
        return m_isEnabled;
    }

    /**
     * Determine if this location is a repository cluster.
     * @return true if this location is a respository cluster. false otherwise.
     */
    public boolean isRepositoryClustered() {
        return m_isRepositoryClustered;
    }

    
    /**
     * Get the vendor name of the cloud provider of this location.
     * @return The location or null if this location is not hosted in the cloud.
     */
    public String getCloudProvider() {
    	return m_cloudProvider;
    }
    
    /**
     * Get the vendor region of the cloud provider of this location.
     * @return The location or null if this location is not hosted in the cloud.
     */
    public String getCloudRegion() {
    	return m_cloudRegion;
    }
    
    /**
     * Get the geographic code for the location.
     * @return The geographic code of the location or null if not known.
     */
    public String getGeoCode() {
    	return m_geoCode;
    }
    
    /**
     * The Maestro Service in this location.
     */
    public ServiceInfo getMaestroService() {
        return m_maestroService;
    }

    /**
     * Get the Repository Service in this location.
     * @return The ServiceInfo.
     */
    public ServiceInfo getRepositoryService() {
        return m_repositoryService;
    }

    /**
     * Get the Coordinator Service in this location.
     * @return The ServiceInfo.
     */
    public ServiceInfo getCoordinatorService() {
        return m_coordinatorService;
    }

    public ServiceInfo getExternalDataService(){
    	return m_externalDataService;
    }
    
    /**
     * Get the Monitor Service in this location.
     * @return The ServiceInfo.
     */
    public ServiceInfo getMonitorService() {
        return m_monitorService;
    }

    /**
     * Get the Results Service in this location.
     * @return The ServiceInfo.
     */
    public ServiceInfo getResultsService() {
        return m_resultsService;
    }

    /**
     * Get the Collector Service in this location.
     * @return The ServiceInfo.
     */
    public ServiceInfo getCollectorService() {
        return m_collectorService;
    }

    /**
     * Get the Reporting Service in this location.
     * @return The ServiceInfo.
     */
    public ServiceInfo getReportingService() {
        return m_reportingService;
    }

    /**
     * Get the DataStore Service in this location.
     * @return The ServiceInfo.
     */
    public ServiceInfo getDataStoreService() {
        return m_dataStoreService;
    }

    /**
     * Get the update service for this location.
     * It is derived from the URLs of the Maestro, Results or Collector service, in that order.
     * @return The ServiceInfo, or null if it cannot be derived.
     */
    public ServiceInfo getUpdateService() {
    	// The update service is derived once and cached; later changes to the source services are
    	// not picked up. A null result is not cached, so it is retried on every call. Any
    	// exception during derivation returns null.
    	try
    	{
    		// Only the first non-null source service among Maestro, Results and Collector is used,
    		// even if its URLs are null.
    		if(m_updateService == null)
    		{
    			ServiceInfo maestroServiceInfo = this.getMaestroService();
    			String strInternalUrl=null;
    			String strExternalUrl=null;
    			
    			if(maestroServiceInfo!=null)
    			{
    				strInternalUrl = maestroServiceInfo.getURLInsideLocation();
    				strExternalUrl = maestroServiceInfo.getURLOutsideLocation();
    				
    				if (strInternalUrl != null) {
    	                // replace changes every occurrence. For example, ".../services/Maestro"
    	                // becomes ".../services/UpdateService".
    	                strInternalUrl = strInternalUrl.replace("Maestro", "UpdateService");
    				}
    				if (strExternalUrl != null) {
    					strExternalUrl = strExternalUrl.replace("Maestro", "UpdateService");
    				}
    				m_updateService = new ServiceInfo(ServiceType.UPDATE, maestroServiceInfo.getServer(), strInternalUrl, strExternalUrl, maestroServiceInfo.getHTTPUserName(), maestroServiceInfo.getHTTPPassword(), null);
    				// The derived service points back to this location, as the copied services do.
    				m_updateService.setLocation(this);
    			}
    			else
    			{
	    	        ServiceInfo resultsServiceInfo = this.getResultsService();
	    	        if(resultsServiceInfo!=null)
	    	        {
	    	        	strInternalUrl = resultsServiceInfo.getURLInsideLocation();
	    				strExternalUrl = resultsServiceInfo.getURLOutsideLocation();
	    				
	    				if (strInternalUrl != null) {
	    	                strInternalUrl = strInternalUrl.replace("ResultsService", "UpdateService");
	    				}
	    				if (strExternalUrl != null) {
	    					strExternalUrl = strExternalUrl.replace("ResultsService", "UpdateService");
	    				}
	    				m_updateService = new ServiceInfo(ServiceType.UPDATE, resultsServiceInfo.getServer(), strInternalUrl, strExternalUrl, resultsServiceInfo.getHTTPUserName(), resultsServiceInfo.getHTTPPassword(), null);
	    				m_updateService.setLocation(this);
	    	        }
	    	        else
	    	        {
	    	        	ServiceInfo collectorServiceInfo = this.getCollectorService();
	        	        if(collectorServiceInfo!=null)
	        	        {
	        	        	strInternalUrl = collectorServiceInfo.getURLInsideLocation();
	        				strExternalUrl = collectorServiceInfo.getURLOutsideLocation();

	        				if (strInternalUrl != null) {
	        	                strInternalUrl = strInternalUrl.replace("CollectorService", "UpdateService");
	        				}
	        				if (strExternalUrl != null) {
	        					strExternalUrl = strExternalUrl.replace("CollectorService", "UpdateService");
	        				}
	        				m_updateService = new ServiceInfo(ServiceType.UPDATE, collectorServiceInfo.getServer(), strInternalUrl, strExternalUrl, collectorServiceInfo.getHTTPUserName(), collectorServiceInfo.getHTTPPassword(), null);
	        				m_updateService.setLocation(this);
	        	        }
	    	        }
	    		}
    		}
    	}
    	catch(Exception ex)
    	{
    		return null;
    	}
    	return m_updateService;
    }

    /**
     * Get a particular service in this location.
     * @param serviceType The service type.
     * @return The ServiceInfo.
     */
    public ServiceInfo getServiceByType(ServiceType serviceType) {

    	// A null type throws rather than returning null.
    	if (serviceType == null) {
    		throw new ServerListException("ServerList.ServiceTypeMissing");
    	}
    	else {
    		switch(serviceType) {
    		case REPOSITORY : return m_repositoryService;
    		case MAESTRO : return m_maestroService;
    		case COORDINATOR : return m_coordinatorService;
    		case MONITOR : return m_monitorService;
    		case RESULTS : return m_resultsService;
    		case EXTERNAL_DATA : return m_externalDataService;
    		case REPORTING : return m_reportingService;
    		case COLLECTOR : return m_collectorService;
    		// UPDATE is the only type that is derived, not stored, and it may still come back
    		// null.
    		case UPDATE : return getUpdateService();
    		case DATA_STORE : return m_dataStoreService;
    		}
    	}
    	// This is reached only for an enum constant that the switch does not list.
    	throw new ServerListException("ServerList.ServiceTypeUnknown", serviceType.toString());
    }

    /**
     * Get the string representation of this object.
     * @return The string.
     */
    @Override
    public String toString() {
        return "Location \"" + m_name + "\"";
    }

    /**
     * The update service is not a constructor argument; getUpdateService derives it. The server
     * list starts null until setServerList is called.
     */
    protected LocationInfo(String name,
                           long id,
                           boolean isThisLocation,
                           boolean isEnabled,
                           ServiceInfo maestroService,
                           ServiceInfo repositoryService,
                           ServiceInfo coordinatorService,
                           ServiceInfo monitorService,
                           ServiceInfo resultsService,
                           ServiceInfo externalDataService,
                           ServiceInfo collectorService,
                           ServiceInfo reportingService,
                           ServiceInfo dataStoreService,
                           boolean isRepositoryClustered,
                           String cloudProvider,
                           String cloudRegion,
                           String geoCode) {
        m_name = name;
        m_id = id;
        m_isThisLocation = isThisLocation;
        m_isEnabled = isEnabled;
        m_maestroService = maestroService;
        m_repositoryService = repositoryService;
        m_coordinatorService = coordinatorService;
        m_monitorService = monitorService;
        m_resultsService = resultsService;
        m_collectorService = collectorService;
        m_reportingService = reportingService;
        m_dataStoreService = dataStoreService;
        m_externalDataService = externalDataService;
        m_isRepositoryClustered = isRepositoryClustered;
        m_cloudProvider = cloudProvider;
        m_cloudRegion = cloudRegion;
        m_geoCode = geoCode;
        m_serverList = null;
    }

    /**
     * This stores the caller's array itself, and that array is what getAllServers returns.
     */
    protected void setServerList(ServerInfo[] serverList) {

		m_serverList = serverList;
    }

    protected void setIsThisLocation(boolean isThisLocation) {
        m_isThisLocation = isThisLocation;
    }

    protected void setIsEnabled(boolean isEnabled) {
        m_isEnabled = isEnabled;
    }

    /**
     * super.clone copies fields shallowly. The steps below replace the server array and every
     * service with copies owned by the new location, so they do not point back to this one. A
     * zero-length array stays shared, and null entries stay null.
     */
    protected LocationInfo makeCopy() throws Exception {
        LocationInfo info = (LocationInfo)super.clone();
        info.m_isThisLocation = false;
        if (m_serverList != null && m_serverList.length > 0) {
            info.m_serverList = new ServerInfo[m_serverList.length];

            for (int i = 0; i < m_serverList.length; i++) {
                if (m_serverList[i] != null) {
                    info.m_serverList[i] = m_serverList[i].makeCopy(info);
                }
            }
        }

        if (m_maestroService != null)
            info.m_maestroService = m_maestroService.makeCopy(null, info);
        if (m_repositoryService != null)
            info.m_repositoryService = m_repositoryService.makeCopy(null, info);
        if (m_coordinatorService != null)
            info.m_coordinatorService = m_coordinatorService.makeCopy(null, info);
        if (m_monitorService != null)
            info.m_monitorService = m_monitorService.makeCopy(null, info);
        if (m_resultsService != null)
            info.m_resultsService = m_resultsService.makeCopy(null, info);
        if (m_collectorService != null)
            info.m_collectorService = m_collectorService.makeCopy(null, info);
        if (m_externalDataService != null)
			info.m_externalDataService=m_externalDataService.makeCopy(null,info);
        if (m_updateService != null)
            info.m_updateService = m_updateService.makeCopy(null, info);
        if (m_reportingService != null)
            info.m_reportingService = m_reportingService.makeCopy(null, info);
        if (m_dataStoreService != null)
            info.m_dataStoreService = m_dataStoreService.makeCopy(null, info);

        return info;
    }
}
