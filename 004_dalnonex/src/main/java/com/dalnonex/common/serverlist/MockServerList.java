package com.dalnonex.common.serverlist;

import java.util.HashMap;

/**
 * MockServerList is a ServerList variant used for unit testing.
 * MockServerList contains mock*() methods for setting all necessary data.
 * 
 */
public class MockServerList
        extends ServerList
{
    /**
     * Bump this if the serialized form of the mock changes.
     */
    private static final long serialVersionUID = 1;

    // Constructor

    protected MockServerList() throws Throwable
    {
        super();
        // A mock list is built by hand through the mock*() methods, so it is never marked as the
        // default list.
        m_isDefaultList = false;
    }

    // ServerList code relating to repository access

    @Override
    public ServerList.RepoAccessInfo determineRepoAccessForRemoteServer(
            LocationInfo locDest,
            ServerInfo servDest,
            String sRepoURLCurrent,
            String sUserNameCurrent,
            String sPasswordCurrent) throws Exception
    {
        // Three outcomes are possible: an external URL, an internal URL, or all-null access info,
        // which means the destination uses its own repository.
        ServerList.RepoAccessInfo raiRet;

        if (locDest == null)
            throw new ServerListException("ServerList.RepoLocationRequired"); //$NON-NLS-1$
        // Both indexes must be set first, through mockSetThisServer or mockCreateServer with
        // fThisServer true; a negative index means the current server is unknown.
        if ((m_indexOfThisServer < 0) || (m_indexOfThisLocation < 0))
            throw new ServerListException("ServerList.CurrentServerUnknown", "determineRepoAccessForRemoteServer"); //$NON-NLS-1$ //$NON-NLS-2$

        // Determine the repository service currently being accessed
        ServiceInfo servRepoCurrent;
        Object oSrc;

        // An explicit current URL takes priority; without one, the repository service of this
        // server is the source.
        if (sRepoURLCurrent != null)
        {
            // Try to find the current repository by its URL
            oSrc = findLocationOrServerByRepositoryURL(sRepoURLCurrent);
            if (oSrc == null)
                throw new ServerListException("ServerList.RepoURLInvalid", sRepoURLCurrent); //$NON-NLS-1$
        }
        else
        {
            if (getThisServer().getRepositoryService() == null)
                throw new ServerListException("ServerList.NoLocalRepositoryService", getNameOfThisServer(), getNameOfThisLocation()); //$NON-NLS-1$

            oSrc = getThisServer();
        }
        // The URL lookup may resolve to a whole location rather than a single server.
        if (oSrc instanceof LocationInfo)
        {
            // The source is a location, which (for a clustered location) need not have a single repository
            LocationInfo locSrc = (LocationInfo)oSrc;
            ServerInfo[] arrSrcRepoServers = locSrc.findAllServersWithService(
                    ServiceType.REPOSITORY, DisabledServers.EXCLUDE, UnverifiedServers.EXCLUDE);
            // Disabled and unverified servers are already excluded, so an empty result means no
            // usable repository at the source.
            if ((arrSrcRepoServers == null) || (arrSrcRepoServers.length == 0))
                throw new ServerListException("ServerList.NoRepositoryServerAtLocation.1", locSrc.getName()); //$NON-NLS-1$
            // Several repository servers at one location are only accepted when the location is
            // marked as a repository cluster.
            if ((arrSrcRepoServers.length > 1) && (!locSrc.isRepositoryClustered()))
                throw new ServerListException("ServerList.RepositoryClusterRequired.1", locSrc.getName()); //$NON-NLS-1$

            // Locations are compared by ID, not by reference, so copies of the same location count
            // as equal.
            if (locSrc.getID() != locDest.getID())
            {
                // Try to find an access URL supported by an enabled server (if possible)
                servRepoCurrent = locSrc.getRepositoryService();
                // The location's own repository service is the fallback; the first enabled server
                // with an external URL replaces it, in array order.
                for (ServerInfo serv : arrSrcRepoServers)
                {
                    // A server without an external URL cannot be reached from another location, so
                    // it is skipped.
                    if (serv.isEnabled() && (serv.getRepositoryService().getURLOutsideLocation() != null))
                    {
                        servRepoCurrent = serv.getRepositoryService();
                        break;
                    }
                }

                if (servRepoCurrent == null)
                    throw new ServerListException("ServerList.NoRouteToRepo", locSrc.getName()); //$NON-NLS-1$

                // Use the current service's external URL for accessing the destination services
                raiRet = new ServerList.RepoAccessInfo(
                        servRepoCurrent.getURLOutsideLocation(),
                        servRepoCurrent.getHTTPUserName(),
                        servRepoCurrent.getHTTPPassword());
            }
            else
            {
                // Both the source and destination are at the same location.
                // If the destination server has its own repository service, null access info
                // lets it use that repository.
                if ((servDest != null) && (servDest.getRepositoryService() != null))
                    raiRet = new ServerList.RepoAccessInfo(null, null, null);
                else
                {
                    // Otherwise use the internal URL of the first repository server at the location
                    servRepoCurrent = arrSrcRepoServers[0].getRepositoryService();
                    // With a cluster, the first server in the array is used; which one that is
                    // depends on the order the list returns.
                    raiRet = new ServerList.RepoAccessInfo(
                            servRepoCurrent.getURLInsideLocation(),
                            servRepoCurrent.getHTTPUserName(),
                            servRepoCurrent.getHTTPPassword());
                }
            }
        }
        else
        {
            // The source is a server
            ServerInfo servSrc = (ServerInfo)oSrc;
            LocationInfo locSrc = servSrc.getLocation();
            // Another location can only reach the source through an external URL.
            if (locSrc.getID() != locDest.getID())
            {
                // If the current server does not have an external URL for the repository,
                // try to find one among the current location's servers, as needed below
                if (servSrc.getRepositoryService().getURLOutsideLocation() != null)
                {
                    // The current server has an external repository URL, and we use it
                    servRepoCurrent = servSrc.getRepositoryService();
                    raiRet = new ServerList.RepoAccessInfo(
                            servRepoCurrent.getURLOutsideLocation(),
                            servRepoCurrent.getHTTPUserName(),
                            servRepoCurrent.getHTTPPassword());
                }
                else
                {
                    // Try to find a server with an external URL among the location's repository servers
                    ServerInfo[] arrSrcRepoServers = locSrc.findAllServersWithService(
                            ServiceType.REPOSITORY, DisabledServers.EXCLUDE, UnverifiedServers.EXCLUDE);
                    if ((arrSrcRepoServers == null) || (arrSrcRepoServers.length == 0))
                        throw new ServerListException("ServerList.NoRepositoryServerAtLocation.2", locSrc.getName()); //$NON-NLS-1$
                    if ((arrSrcRepoServers.length > 1) && (!locSrc.isRepositoryClustered()))
                        throw new ServerListException("ServerList.RepositoryClusterRequired.2", locSrc.getName()); //$NON-NLS-1$

                    // Origin server does not have an external repository URL, so try to find another server with one
                    servRepoCurrent = locSrc.getRepositoryService();
                    // The same search as the location case, starting from the location's
                    // repository service as the fallback.
                    for (ServerInfo serv : arrSrcRepoServers)
                    {
                        if (serv.isEnabled() && (serv.getRepositoryService().getURLOutsideLocation() != null))
                        {
                            servRepoCurrent = serv.getRepositoryService();
                            break;
                        }
                    }
                    // Without the location-level service and with no server offering an external
                    // URL, there is no route to the repository.
                    if (servRepoCurrent == null)
                        throw new ServerListException("ServerList.NoRouteToRepo", locSrc.getName()); //$NON-NLS-1$

                    raiRet = new ServerList.RepoAccessInfo(
                            servRepoCurrent.getURLOutsideLocation(),
                            servRepoCurrent.getHTTPUserName(),
                            servRepoCurrent.getHTTPPassword());
                }
            }
            else
            {
                // The source and destination are at the same location.
                // If the destination has its own repository in a clustered location, null access info
                // lets it use that repository.
                if ((servDest != null) && (servDest.getRepositoryService() != null) && servDest.getLocation().isRepositoryClustered())
                    raiRet = new ServerList.RepoAccessInfo(null, null, null);
                else
                {
                    // The source and destination are both on the same server
                    if ((servDest != null) && (servDest.getID() == servSrc.getID()))
                        raiRet = new ServerList.RepoAccessInfo(null, null, null);
                    else
                    {
                        // The source and destination servers are both in the same location
                        servRepoCurrent = servSrc.getRepositoryService();
                        // Inside one location the internal URL is enough; credentials come from
                        // the source server's service.
                        raiRet = new ServerList.RepoAccessInfo(
                                servRepoCurrent.getURLInsideLocation(),
                                servRepoCurrent.getHTTPUserName(),
                                servRepoCurrent.getHTTPPassword());
                    }
                }
            }
        }
        return raiRet;
    }

    /**
     * Each service is created without its owning server; mockCreateServer later attaches it to
     * one.
     */
    public ServiceInfo mockCreateService(
            ServiceType svctype,
            LocationInfo locInfo,
            String URLInsideLocation,
            String URLOutsideLocation,
            String HTTPUserName,
            String HTTPPassword,
            HashMap<String,String> hmstrSettings) throws Throwable
    {
        ServiceInfo servInfo = new ServiceInfo(
                svctype,
                locInfo,
                URLInsideLocation,
                URLOutsideLocation,
                HTTPUserName,
                HTTPPassword);

        // The settings map is handed to the service as given.
        servInfo.setAllSettings(hmstrSettings);

        return servInfo;
    }

    public ServerInfo mockCreateServer(
            String name,
            long id,
            LocationInfo locInfo,
            boolean fCrossTenantAllowed,
            String tenantName,
            long tenantID,
            String hostName,
            String address,
            boolean enabled,
            ServiceInfo maestroServiceInfo,
            ServiceInfo repositoryServiceInfo,
            ServiceInfo coordinatorServiceInfo,
            ServiceInfo monitorServiceInfo,
            ServiceInfo resultsServiceInfo,
            ServiceInfo externalDataServiceInfo,
            ServiceInfo collectorServiceInfo,
            ServiceInfo reportingServiceInfo,
            CloudInfo cloudInfo,
            boolean isVerified,
            boolean fThisServer) throws Throwable
    {
        // The server always starts with the this-server flag off; fThisServer is applied below
        // once the server has been added to its location.
        ServerInfo servInfo = new ServerInfo(
                name,
                id,
                locInfo,
                false,
                fCrossTenantAllowed,
                tenantName,
                tenantID,
                hostName,
                address,
                enabled,
                maestroServiceInfo,
                repositoryServiceInfo,
                coordinatorServiceInfo,
                monitorServiceInfo,
                resultsServiceInfo,
                externalDataServiceInfo,
                collectorServiceInfo,
                reportingServiceInfo,
                null,
                cloudInfo,
                isVerified,
                null);

        // Complete setup for the services, and append this new server to the location's server list
        if (maestroServiceInfo != null)
        {
            maestroServiceInfo.setLocation(locInfo);
            maestroServiceInfo.setServer(servInfo);
        }

        if (repositoryServiceInfo != null)
        {
            repositoryServiceInfo.setLocation(locInfo);
            repositoryServiceInfo.setServer(servInfo);
        }

        if (coordinatorServiceInfo != null)
        {
            coordinatorServiceInfo.setLocation(locInfo);
            coordinatorServiceInfo.setServer(servInfo);
        }

        if (monitorServiceInfo != null)
        {
            monitorServiceInfo.setLocation(locInfo);
            monitorServiceInfo.setServer(servInfo);
        }

        if (resultsServiceInfo != null)
        {
            resultsServiceInfo.setLocation(locInfo);
            resultsServiceInfo.setServer(servInfo);
        }

        if (externalDataServiceInfo != null)
        {
            externalDataServiceInfo.setLocation(locInfo);
            externalDataServiceInfo.setServer(servInfo);
        }

        if (collectorServiceInfo != null)
        {
            collectorServiceInfo.setLocation(locInfo);
            collectorServiceInfo.setServer(servInfo);
        }

        if (reportingServiceInfo != null)
        {
            reportingServiceInfo.setLocation(locInfo);
            reportingServiceInfo.setServer(servInfo);
        }

        // The server array grows by one element on each call, keeping insertion order; the new
        // server is always last.
        if (locInfo.m_serverList == null)
            locInfo.m_serverList = new ServerInfo[] { servInfo };
        else
        {
            ServerInfo[] arrServersNew = new ServerInfo[locInfo.m_serverList.length + 1];

            System.arraycopy(locInfo.m_serverList, 0, arrServersNew, 0, locInfo.m_serverList.length);
            arrServersNew[locInfo.m_serverList.length] = servInfo;
            locInfo.m_serverList = arrServersNew;
        }

        // Any previous current server is cleared first, so at most one server is marked as this
        // server.
        if (fThisServer)
        {
            clearCurrentServerInfo();
            servInfo.setIsThisServer(true);
            locInfo.setIsThisLocation(true);
            // The new server is last in the array, so its index is length - 1; with 3 servers
            // already present it becomes 3.
            m_indexOfThisServer = locInfo.m_serverList.length - 1;
            // The location must already have been added through mockAddLocation: the loop needs a
            // non-null m_locationList and matches by reference.
            for (int i = 0; i < m_locationList.length; i++)
            {
                if (m_locationList[i] == locInfo)
                {
                    m_indexOfThisLocation = i;
                    break;
                }
            }
        }

        return servInfo;
    }

    public LocationInfo mockCreateLocation(
            String name,
            long id,
            boolean enabled,
            ServiceInfo maestroServiceInfo,
            ServiceInfo repositoryServiceInfo,
            ServiceInfo coordinatorServiceInfo,
            ServiceInfo monitorServiceInfo,
            ServiceInfo resultsServiceInfo,
            ServiceInfo externalDataServiceInfo,
            ServiceInfo collectorServiceInfo,
            ServiceInfo reportingServiceInfo,
            boolean isRepositoryClustered,
            String cloudProviderID,
            String cloudRegion,
            String locationGeographicCode) throws Throwable
    {
        // The location is created without any servers; mockCreateServer appends them later.
        LocationInfo locInfo = new LocationInfo(
                name,
                id,
                false,
                enabled,
                maestroServiceInfo,
                repositoryServiceInfo,
                coordinatorServiceInfo,
                monitorServiceInfo,
                resultsServiceInfo,
                externalDataServiceInfo,
                collectorServiceInfo,
                reportingServiceInfo,
                null,
                isRepositoryClustered,
                cloudProviderID,
                cloudRegion,
                locationGeographicCode);

        // Complete setup for this location
        if (maestroServiceInfo != null)
            maestroServiceInfo.setLocation(locInfo);

        if (repositoryServiceInfo != null)
            repositoryServiceInfo.setLocation(locInfo);

        if (coordinatorServiceInfo != null)
            coordinatorServiceInfo.setLocation(locInfo);

        if (monitorServiceInfo != null)
            monitorServiceInfo.setLocation(locInfo);

        if (resultsServiceInfo != null)
            resultsServiceInfo.setLocation(locInfo);

        if (externalDataServiceInfo != null)
            externalDataServiceInfo.setLocation(locInfo);

        if (collectorServiceInfo != null)
            collectorServiceInfo.setLocation(locInfo);

        if (reportingServiceInfo != null)
            reportingServiceInfo.setLocation(locInfo);

        return locInfo;
    }

    /**
     * The array is extended by one on each call. The same instance is not checked for twice; if it
     * is added twice, searches find the first copy.
     */
    public void mockAddLocation(LocationInfo locInfo) throws Throwable
    {
        if (m_locationList == null)
            m_locationList = new LocationInfo[] { locInfo };
        else
        {
            LocationInfo[] arrLocNew = new LocationInfo[m_locationList.length + 1];
            System.arraycopy(m_locationList, 0, arrLocNew, 0, m_locationList.length);
            arrLocNew[m_locationList.length] = locInfo;
            m_locationList = arrLocNew;
        }
    }

    /**
     * This method is used for unit tests to determine which server is this server.
     * 
     * @param sLocationName
     *            The name of the location containing the server that is to be this server
     * @param sServerName
     *            The name of the server to be identified as this server
     */
    public void mockSetThisServer(
            String sLocationName,
            String sServerName) throws Throwable
    {
        // 1. Find the specified location
        if (m_locationList == null || sLocationName == null)
            return;

        LocationInfo locNew;
        int i;

        // Names are matched exactly (case-sensitive) and the first match wins.
        for (i = 0; i < m_locationList.length; i++)
        {
            if (m_locationList[i].getName() != null && m_locationList[i].getName().equals(sLocationName))
                break;
        }

        // An unknown location name leaves the current server unchanged.
        if (i < m_locationList.length)
            locNew = m_locationList[i];
        else
            return;

        // 2. Find the specified server
        ServerInfo[] arrServers = locNew.getAllServers();

        if (arrServers == null)
            return;

        int j;

        // A null server name matches only a server whose name is also null.
        for (j = 0; j < arrServers.length; j++)
        {
            if (sServerName != null && arrServers[j].getName() != null)
            {
                if (arrServers[j].getName().equals(sServerName))
                    break;
            }
            else if (sServerName == null && arrServers[j].getName() == null)
                break;
        }
        // An unknown server name leaves the current server unchanged.
        if (j >= arrServers.length)
            return;

        // 3. Mark the found location and server as this location and this server
        clearCurrentServerInfo();
        // The indexes are positions in m_locationList and in the location's server array, matching
        // the positions used by mockCreateServer.
        m_indexOfThisLocation = i;
        m_indexOfThisServer = j;
        m_locationList[i].setIsThisLocation(true);
        arrServers[j].setIsThisServer(true);
    }

    public void mockSetCurrentServerUnknown()
    {
        // This leaves no current server, so determineRepoAccessForRemoteServer throws
        // CurrentServerUnknown.
        clearCurrentServerInfo();
    }

    /**
     * Creates a RepoAccessInfo object with the given repository URL and credentials.
     */
    public ServerList.RepoAccessInfo createRepoAccessInfo(
            String sRepositoryURL,
            String sUserName,
            String sPassword) throws Throwable
    {
        return new ServerList.RepoAccessInfo(sRepositoryURL, sUserName, sPassword);
    }

    public void mockSetVersion(long lVersion)
    {
        // The version is set directly, without checks.
        m_version = lVersion;
    }

    // identifyCurrentServer access for testing

    @Override
    protected void identifyCurrentServer(ServerIdentityMatch implBasis) throws Exception
    {
        // This delegates to the standard implementation, so tests run the real identification
        // logic against mock data.
        ServerListStandard.identifyCurrentServerImpl(this, implBasis);
    }

}
