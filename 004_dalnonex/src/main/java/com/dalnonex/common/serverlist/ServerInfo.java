/*
 * Holds one server's identity, tenant ownership, enabled/verified flags, cloud details and one
 * ServiceInfo per service type, plus a link back to its LocationInfo. Callers filter servers with
 * the OPERATIONAL predicate or matches(place), and reach services either through the typed getters
 * or through getServiceByType, which maps a ServiceType onto those same getters. getExternalUrl
 * and getInternalUrl walk the service types in enum order and cut the first matching service URL
 * down to its base. The update service is not passed in but derived on first request from the
 * Maestro, Results or Collector service and then cached. makeCopy produces an independent server
 * for a copied list, relinking each copied service to the new server.
 */
package com.dalnonex.common.serverlist;

import com.google.common.base.Predicate;
import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.maestro.webservice.PlaceInformation;
import com.dalnonex.common.repository.webservice.Token;

import java.io.Serializable;

/**
 * Contains information about an individual server known to a ServerList (through its association with a
 * LocationInfo). This information is also used for the metadata for each ServerInfo's embedded
 * ServiceInfo objects.
 * 
 */
public class ServerInfo
        implements Serializable, Cloneable
{
    /**
     * Returns a predicate that tests for a server being in the "operational" state.
     * <p>
     * A server is in the operational state if it is both enabled and verified.
     *
     */
    public static Predicate<ServerInfo> OPERATIONAL()
    {
        // A new anonymous Guava predicate is built on each call; it has no state of its own and
        // defers entirely to isOperational, so enabled and verified must both be true.
        return new Predicate<ServerInfo>()
        {
            @Override
            public boolean apply(ServerInfo serv)
            {
                return serv.isOperational();
            }
        };
    }

    /**
     * A null place never matches; otherwise the answer depends only on the place type, and for
     * LOCATION and SERVER also on the place ID.
     */
    public boolean matches(PlaceInformation place)
    {
        if (place == null)
            return false;

        switch (place.getPlaceType())
        {
        // These five place types accept every server, whatever its location, ID or flags.
        case ANY:   // Matches everything
        case DIST_TRACKS_LOAD:   // Matches everything
        case ANY_GENERAL_SERVER:  // Matches everything
            return true;

        case ANY_LOAD_SERVER:
        case SEPARATE_LOAD_SERVER:
            return true;

        case LOCATION:
            // A server with no location cannot match a LOCATION place; the null check guards the
            // getID call.
            if (getLocation() != null  &&  getLocation().getID() == place.getPlaceID())
                return true;
            return false;

        case SERVER:
            // For SERVER the place ID is compared with this server's own ID, not its location's.
            if (this.getID() == place.getPlaceID())
                return true;
            return false;

        default:
            // Any place type not listed above falls through to the false result.
            break;
        }
        return false;
    }

    /**
     * Within the full URL, separate out the initial part up to and including "concerto".
     * 
     * @param longURL The full URL
     * @return The shortened URL, or null if the URL is null or does not contain "concerto"
     */
    private String extractConcertoUrl(String longURL)
    {
        if (longURL == null)
            return null;

        // indexOf is case-sensitive, so a URL spelling the word with capitals yields null.
        int ndx = longURL.indexOf("concerto");
        String shortURL = null;
        if (ndx != -1)
            shortURL = longURL.substring(0, ndx+8);

        return shortURL;
    }

    public String getExternalUrl()
    {
        String result = null;

        // Types are tried in ServiceType declaration order, skipping those without a stored URL;
        // the first service whose outside URL contains the word wins, and null is returned when
        // none does.
        for (ServiceType serviceType : ServiceType.values())
        {
            if (serviceType.hasStoredURL())
            {
                // getServiceByType may build the update service on the fly, so this loop can
                // populate the cached update service as a side effect.
                ServiceInfo si = getServiceByType(serviceType);
                if (si != null)
                {
                    result = extractConcertoUrl(si.getURLOutsideLocation());
                    if (result != null)
                        break;
                }
            }
        }
        return result;
    }

    public String getInternalUrl()
    {
        String result = null;

        for (ServiceType serviceType : ServiceType.values())
        {
            if (serviceType.hasStoredURL())
            {
                // Same scan as getExternalUrl but over the inside URLs, so the two results may
                // come from different services.
                ServiceInfo si = getServiceByType(serviceType);
                if (si != null)
                {
                    result = extractConcertoUrl(si.getURLInsideLocation());
                    if (result != null)
                        break;
                }
            }
        }
        return result;
    }

    public String getName()
    {
        return m_name;
    }
    public String getNameOfServerAndLocation()
    {
        // Needs a non-null location, unlike matches, which tolerates its absence.
        return Localizer.getLocalizedString("ServerList.ServerAndLocationName", m_name, m_location.getName());
    }
    public long getID()
    {
        return m_id;
    }
    public boolean isThisServer()
    {
        return m_isThisServer;
    }
    public boolean isEnabled()
    {
        return m_isEnabled;
    }
    public boolean isVerified()
    {
        return m_isVerified;
    }
    public boolean isOperational()
    {
        return m_isEnabled && m_isVerified;
    }
    public boolean isAtThisLocation()
    {
        // Dereferences the location directly, so it fails for a server built with a null location.
        return (m_location.isThisLocation());
    }
    public boolean isCloudServer()
    {
        return (m_cloudInfo != null);
    }
    public boolean isMockCloudInstance()
    {
        // The && stops before getProviderID when there is no cloud info, so servers without it
        // simply return false.
        return isCloudServer() && (m_cloudInfo.getProviderID().equals("MOCK"));
    }

    public boolean isInThisTenant()
    {
        return m_isInThisTenant;
    }
    /**
     * Tell if a user in the given tenant is allowed to see this server and its services.
     * @param tenantID  The tenant ID of a user.
     * @return True if the given server should be visible to the user.
     */
    public boolean isOkForTenant(long tenantID)
    {
        // A tenant ID of -1 makes the server visible to every tenant; otherwise only an exact
        // match passes, e.g. server tenant 7 with user tenant 7 gives true and user tenant 8 gives
        // false.
        return (m_tenantID == -1 || m_tenantID == tenantID);
    }

    /**
     * Super users always pass; server resource administrators pass outright if they are also
     * tenant administrators, otherwise only for servers visible to their own tenant; any other
     * token is refused.
     */
    public boolean allowAdminAccess(Token token)
    {
        if (token.isSuperUser())
            return true;
        if (token.isServerResourceAdministrator())
        {
            if (token.isTenantAdministrator())
                return true;
            return isOkForTenant(token.getTenantID());
        }
        return false;
    }
    /**
     * Return the name of the tenant that owns this server.
     */
    public String getTenantName()
    {
        return m_tenantName;
    }
    /**
     * Return the tenant ID of the tenant that owns this server.
     */
    public long getTenantID()
    {
        return m_tenantID;
    }
    public LocationInfo getLocation()
    {
        return m_location;
    }
    public String getHostName()
    {
        return m_hostName;
    }
    public String getAddress()
    {
        return m_address;
    }
    public ServiceInfo getMaestroService()
    {
        return m_maestroService;
    }
    public ServiceInfo getRepositoryService()
    {
        return m_repositoryService;
    }
    public ServiceInfo getCoordinatorService()
    {
        return m_coordinatorService;
    }
    public ServiceInfo getMonitorService()
    {
        return m_monitorService;
    }
    public ServiceInfo getResultsService()
    {
        return m_resultsService;
    }
    public ServiceInfo getCollectorService()
    {
        return m_collectorService;
    }
    public ServiceInfo getExternalDataService()
    {
        return m_externalDataService;
    }
    public ServiceInfo getReportingService()
    {
        return m_reportingService;
    }
    public ServiceInfo getDataStoreService()
    {
        return m_dataStoreService;
    }
    public ServiceInfo getUpdateService()
    {
        try
        {
            // Once built, the update service is cached in the field, so later calls skip
            // derivation and return the same object.
            if (m_updateService == null)
            {
                // Here, we construct the update-service from known other services.
                // We check Maestro, Results, and Collector in that order and derive the
                // update service from the first one present.
                ServiceInfo servInfoHelper;

                servInfoHelper = getMaestroService();
                if (servInfoHelper != null)
                {
                    String strURLOut = servInfoHelper.getURLInsideLocation();
                    String strURLIn = servInfoHelper.getURLOutsideLocation();
                    // String.replace changes every occurrence of the service name, so
                    // "…/Maestro/Maestro" would become "…/UpdateService/UpdateService".
                    if (strURLOut != null) strURLOut = strURLOut.replace("Maestro", "UpdateService");
                    if (strURLIn != null) strURLIn = strURLIn.replace("Maestro", "UpdateService");
                    m_updateService = new ServiceInfo(
                            ServiceType.UPDATE,
                            servInfoHelper.getServer(),
                            strURLOut,
                            strURLIn,
                            servInfoHelper.getHTTPUserName(),
                            servInfoHelper.getHTTPPassword(),
                            null);
                    return m_updateService;
                }
                // Reached only when there is no Maestro service; Results is the second choice and
                // Collector the third.
                servInfoHelper = getResultsService();
                if (servInfoHelper != null)
                {
                    String strURLOut = servInfoHelper.getURLInsideLocation();
                    String strURLIn = servInfoHelper.getURLOutsideLocation();
                    if (strURLOut != null) strURLOut = strURLOut.replace("ResultsService", "UpdateService");
                    if (strURLIn != null) strURLIn = strURLIn.replace("ResultsService", "UpdateService");
                    m_updateService = new ServiceInfo(
                            ServiceType.UPDATE,
                            servInfoHelper.getServer(),
                            strURLOut,
                            strURLIn,
                            servInfoHelper.getHTTPUserName(),
                            servInfoHelper.getHTTPPassword(),
                            null);
                    return m_updateService;
                }
                servInfoHelper = getCollectorService();
                if (servInfoHelper != null)
                {
                    String strURLOut = servInfoHelper.getURLInsideLocation();
                    String strURLIn = servInfoHelper.getURLOutsideLocation();
                    if (strURLOut != null) strURLOut = strURLOut.replace("CollectorService", "UpdateService");
                    if (strURLIn != null) strURLIn = strURLIn.replace("CollectorService", "UpdateService");
                    m_updateService = new ServiceInfo(
                            ServiceType.UPDATE,
                            servInfoHelper.getServer(),
                            strURLOut,
                            strURLIn,
                            servInfoHelper.getHTTPUserName(),
                            servInfoHelper.getHTTPPassword(),
                            null);
                    return m_updateService;
                }
            }
        }
        catch (Exception e)
        {
            // Errors are ignored; the current (possibly null) update service is returned.
        }
        // Returns the cached service, or null when none of the three source services exists or an
        // exception was thrown during derivation.
        return m_updateService;
    }
    public CloudInfo getCloudInfo()
    {
        return m_cloudInfo;
    }

    public String getCurrentBuild()
    {
        return m_currentBuild;
    }
    public void setCurrentBuild(String currentBuild)
    {
        m_currentBuild = currentBuild;
    }

    /**
     * Gets the corresponding ServiceInfo in this ServerInfo for the given ServiceType, or null if none exists.
     */
    public ServiceInfo getServiceByType(ServiceType serviceType)
    {
        ServiceInfo retServInfo;

        // A null type is an error here rather than a null result, which is kept for a type whose
        // service is absent.
        if (serviceType == null)
            throw new ServerListException("ServerList.ServiceTypeMissing"); //$NON-NLS-1$

        switch (serviceType)
        {
        case MAESTRO:           retServInfo = getMaestroService(); break;
        case REPOSITORY:        retServInfo = getRepositoryService(); break;
        case COORDINATOR:       retServInfo = getCoordinatorService(); break;
        case MONITOR:           retServInfo = getMonitorService(); break;
        case RESULTS:           retServInfo = getResultsService(); break;
        case COLLECTOR:         retServInfo = getCollectorService(); break;
        case EXTERNAL_DATA:     retServInfo = getExternalDataService(); break;
        case REPORTING:         retServInfo = getReportingService(); break;
        case DATA_STORE:        retServInfo = getDataStoreService(); break;
        // Unlike the other cases, UPDATE may construct and cache a service instead of only reading
        // a field.
        case UPDATE:            retServInfo = getUpdateService(); break;
        // Reached only for a ServiceType constant added to the enum without a case here.
        default:              throw new ServerListException("ServerList.ServiceTypeUnknown", serviceType.toString()); //$NON-NLS-1$
        }
        return retServInfo;
    }
    public String getAuthKey()
    {
        return m_authKey;
    }
    public void setAuthKey(String key)
    {
        m_authKey = key;
    }

    /**
     * A short textual name for this object.
     */
    @Override
    public String toString()
    {
        return "Server \"" + m_name + "\""; //$NON-NLS-1$ //$NON-NLS-2$
    }

    // Protected constructor for use in ServerList creation

    protected ServerInfo(
            String name,
            long id,
            LocationInfo locInfo,
            boolean fThisServer,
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
            ServiceInfo dataStoreServiceInfo,
            CloudInfo cloudInfo,
            boolean isVerified,
            String authKey)
    {
        m_name = name;
        m_id = id;
        m_location = locInfo;
        // The update service and current build are not set here; the former is derived lazily and
        // the latter arrives through setCurrentBuild.
        m_isThisServer = fThisServer;
        m_isInThisTenant = fCrossTenantAllowed;
        m_tenantName = tenantName;
        m_tenantID = tenantID;
        m_hostName = hostName;
        m_address = address;
        m_isEnabled = enabled;
        m_isVerified = isVerified;
        m_maestroService = maestroServiceInfo;
        m_repositoryService = repositoryServiceInfo;
        m_coordinatorService = coordinatorServiceInfo;
        m_monitorService = monitorServiceInfo;
        m_resultsService = resultsServiceInfo;
        m_collectorService = collectorServiceInfo;
        m_reportingService = reportingServiceInfo;
        m_externalDataService = externalDataServiceInfo;
        m_dataStoreService = dataStoreServiceInfo;
        m_cloudInfo = cloudInfo;
        m_authKey = authKey;
    }

    // Protected methods

    /**
     * Sets whether this server is marked as "this server".
     */
    protected void setIsThisServer(boolean isThisServer)
    {
        m_isThisServer = isThisServer;
    }

    /**
     * Make a copy of this server, to be included in a copy of the server list.
     * 
     * @return A clone of this server with the isThisServer flag off, linked to the given location
     *         and holding copies of this server's services.
     */
    protected ServerInfo makeCopy(LocationInfo locInfo) throws Exception
    {
        // Object.clone copies fields shallowly, so names, tenant data, cloud info and the auth key
        // stay shared with the original while the services are replaced below.
        ServerInfo copyOfServer = (ServerInfo) super.clone();
        // Cleared because the copy belongs to a different list that marks its own current server.
        copyOfServer.m_isThisServer = false;
        copyOfServer.m_location = locInfo;
        // Each present service is copied with the new server as owner, so the copies point back to
        // copyOfServer rather than to this object; absent services stay null.
        if (m_maestroService != null)
            copyOfServer.m_maestroService = m_maestroService.makeCopy(copyOfServer, null);
        if (m_repositoryService != null)
            copyOfServer.m_repositoryService = m_repositoryService.makeCopy(copyOfServer, null);
        if (m_coordinatorService != null)
            copyOfServer.m_coordinatorService = m_coordinatorService.makeCopy(copyOfServer, null);
        if (m_monitorService != null)
            copyOfServer.m_monitorService = m_monitorService.makeCopy(copyOfServer, null);
        if (m_resultsService != null)
            copyOfServer.m_resultsService = m_resultsService.makeCopy(copyOfServer, null);
        if (m_collectorService != null)
            copyOfServer.m_collectorService = m_collectorService.makeCopy(copyOfServer, null);
        if (m_externalDataService != null)
            copyOfServer.m_externalDataService = m_externalDataService.makeCopy(copyOfServer, null);
        if (m_updateService != null)
            copyOfServer.m_updateService = m_updateService.makeCopy(copyOfServer, null);
        if (m_reportingService != null)
            copyOfServer.m_reportingService = m_reportingService.makeCopy(copyOfServer, null);
        if (m_dataStoreService != null)
            copyOfServer.m_dataStoreService = m_dataStoreService.makeCopy(copyOfServer, null);
        return copyOfServer;
    }


    // ServerInfo object members
    private String m_name;
    protected long m_id;
    private boolean m_isEnabled;
    private boolean m_isVerified;
    private boolean m_isInThisTenant;
    private String m_tenantName;
    private long m_tenantID;
    private String m_hostName;
    private String m_address;
    private ServiceInfo m_maestroService;
    private ServiceInfo m_repositoryService;
    private ServiceInfo m_coordinatorService;
    private ServiceInfo m_monitorService;
    private ServiceInfo m_resultsService;
    private ServiceInfo m_collectorService;
    private ServiceInfo m_externalDataService;
    /**
     * Filled only by getUpdateService or makeCopy, never by the constructor.
     */
    private ServiceInfo m_updateService;
    private ServiceInfo m_reportingService;
    private ServiceInfo m_dataStoreService;
    private CloudInfo m_cloudInfo;
    private String m_currentBuild;
    private String m_authKey;

    /**
     * Transient, so a deserialized server always starts with this flag false and must be re-marked
     * by its list.
     */
    private transient boolean m_isThisServer;

    // Explicit links for the ServerList object itself
    private LocationInfo m_location;

    private static final long serialVersionUID = 1L;

}
