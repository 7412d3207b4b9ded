/*
 * Builds the in-memory server list from repository objects and works out which repository URL and
 * credentials to use when acting on a server at another location. Location objects of type
 * serverlocation are fetched first, then the server objects under each one. The XML body of each
 * object is parsed into ServiceInfo, LocationInfo, ServerInfo and CloudInfo values, which are then
 * linked back to each other. While loading, each server is compared with the local machine by host
 * name and address, or by the two location and server system properties, and a match sets
 * currentLocationIndex and currentServerIndex, which determineRepoAccessForRemoteServer requires.
 * A version string built from the newest modification time, the location count and the server
 * count is stored in listVersion, and computeListVersion derives the same string without building
 * the list.
 */
package com.dalnonex.common.serverlist;

import com.dalnonex.common.repository.AttributeUtilities;
import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessor;
import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessorFailureHandler;
import com.dalnonex.common.repository.utilities.RepositoryCallType;
import com.dalnonex.common.repository.webservice.AttrList;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.Selector;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Also acts as the failure handler for the repository accessor it creates; the five handler
 * callbacks shown here either do nothing or return the failure they are given.
 */
public class ServerListStandard extends ServerList
  implements RemoteRepositoryAccessorFailureHandler, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Builds the instance without contacting the repository, so no locations are loaded here.
   */
  protected ServerListStandard() throws Exception {
    super();
  }

  /**
   * Loads the list at once through the given accessor; loadServerList calls close() on that
   * accessor in its finally block, whether loading succeeds or fails.
   */
  protected ServerListStandard(RemoteRepositoryAccessor repoAccessor,
                               String repositoryToken,
                               ServerIdentityMatch serverIdentityMatch)
    throws Exception {
    super();
    loadServerList(repoAccessor, repositoryToken, serverIdentityMatch);
  }

  /**
   * Wraps a raw repository binding in a RemoteRepositoryAccessor that uses this object as its
   * failure handler, then loads the list the same way as the accessor constructor.
   */
  protected ServerListStandard(RepositoryService repoBinding,
                               String repositoryToken,
                               ServerIdentityMatch serverIdentityMatch)
    throws Exception {
    super();
    loadServerList(
      new RemoteRepositoryAccessor(
        this,
        repoBinding,
        1,
        Long.MAX_VALUE,
        2000,
        RemoteRepositoryAccessor.BindingLifespan.CLOSE_IGNORED),
      repositoryToken,
      serverIdentityMatch);
  }

  /**
   * Chooses the repository URL and HTTP credentials for acting on a server at destinationLocation.
   * The starting point is the location or server that owns currentRepoURL, or this server when
   * that URL is null. Across locations an outside URL is returned. Within the same location the
   * result is either an inside URL or a RepoAccessInfo whose URL, user name and password are all
   * null.
   */
  @Override
  public ServerList.RepoAccessInfo determineRepoAccessForRemoteServer(LocationInfo destinationLocation,
                                                                      ServerInfo destinationServer,
                                                                      String currentRepoURL,
                                                                      String currentRepoUserName,
                                                                      String currentRepoPassword)
    throws Exception {
    if (destinationLocation == null) {
      throw new ServerListException("ServerList.RepoLocationRequired");
    }
    // An index below zero means no server in the list was matched to this machine, which
    // loadServerList allows when matching is not REQUIRED; every branch below depends on a current
    // server.
    if ((currentServerIndex < 0) || (currentLocationIndex < 0)) {
      throw new ServerListException(
        "ServerList.CurrentServerUnknown",
        "determineRepoAccessForRemoteServer");
    }
    Object currentLocationOrServer = null;
    // A supplied URL must belong to some location or server in the list, and the instanceof test
    // below tells which of the two was found.
    if (currentRepoURL != null) {
      currentLocationOrServer =
        findLocationOrServerByRepositoryURL(currentRepoURL);
      if (currentLocationOrServer == null) {
        throw new ServerListException(
          "ServerList.RepoURLInvalid",
          currentRepoURL);
      }
    } else {
      // With no URL, this server is the starting point and must offer a repository service itself;
      // on this path the check also ensures getRepositoryService() is non-null in the server
      // branch below.
      ServiceInfo currentRepoService =
        getThisServer().getRepositoryService();
      if (currentRepoService == null) {
        throw new ServerListException(
          "ServerList.NoLocalRepositoryService",
          getNameOfThisServer(),
          getNameOfThisLocation());
      }
      currentLocationOrServer = getThisServer();
    }
    ServiceInfo destinationRepoService = null;
    ServerList.RepoAccessInfo result = null;
    // Starting from a location: only its repository servers that are enabled and verified count,
    // because of the two EXCLUDE flags.
    if (currentLocationOrServer instanceof LocationInfo) {
      LocationInfo currentLocation = (LocationInfo) currentLocationOrServer;
      ServerInfo[] currentRepoServers =
        currentLocation.findAllServersWithService(
          ServiceType.REPOSITORY,
          ServerList.DisabledServers.EXCLUDE,
          ServerList.UnverifiedServers.EXCLUDE);
      // At least one such server is needed, and more than one is accepted only when the location
      // is clustered. Example: two enabled, verified repository servers in a location whose
      // cluster option is false raise RepositoryClusterRequired.1.
      if ((currentRepoServers == null) || (currentRepoServers.length == 0)) {
        throw new ServerListException(
          "ServerList.NoRepositoryServerAtLocation.1",
          currentLocation.getName());
      }
      if ((currentRepoServers.length > 1)
          && !currentLocation.isRepositoryClustered()) {
        throw new ServerListException(
          "ServerList.RepositoryClusterRequired.1",
          currentLocation.getName());
      }
      // Crossing locations: the location-level repository service is the fallback. It is replaced
      // by the first enabled candidate whose own service has an outside URL, and the chosen
      // service's outside URL and credentials are returned.
      if (currentLocation.getID() != destinationLocation.getID()) {
        destinationRepoService = currentLocation.getRepositoryService();
        for (ServerInfo candidate : currentRepoServers) {
          if (candidate.isEnabled()
              && (candidate.getRepositoryService().getURLOutsideLocation() != null)) {
            destinationRepoService = candidate.getRepositoryService();
            break;
          }
        }
        result =
          new ServerList.RepoAccessInfo(
            destinationRepoService.getURLOutsideLocation(),
            destinationRepoService.getHTTPUserName(),
            destinationRepoService.getHTTPPassword());
      } else if ((destinationServer != null)
                 && (destinationServer.getRepositoryService() != null)) {
        // Same location, and the destination server runs its own repository service: the result
        // carries null URL, user name and password.
        result =
          new ServerList.RepoAccessInfo(
            null,
            null,
            null);
      } else {
        // Same location, but no destination server was given or it has no repository service: the
        // first qualifying repository server's inside URL and credentials are used.
        destinationRepoService = currentRepoServers[0].getRepositoryService();
        result =
          new ServerList.RepoAccessInfo(
            destinationRepoService.getURLInsideLocation(),
            destinationRepoService.getHTTPUserName(),
            destinationRepoService.getHTTPPassword());
      }
    } else {
      // Any value that is not a LocationInfo is handled as a ServerInfo, and its own location
      // decides whether the destination is elsewhere.
      ServerInfo currentServer = (ServerInfo) currentLocationOrServer;
      LocationInfo currentLocation = currentServer.getLocation();
      if (currentLocation.getID() != destinationLocation.getID()) {
        // The starting server has no outside URL, so the search falls back to its location's
        // enabled, verified repository servers, with the same count and cluster checks as the
        // location branch.
        if (currentServer.getRepositoryService().getURLOutsideLocation() == null) {
          ServerInfo[] currentRepoServers =
            currentLocation.findAllServersWithService(
              ServiceType.REPOSITORY,
              ServerList.DisabledServers.EXCLUDE,
              ServerList.UnverifiedServers.EXCLUDE);
          if ((currentRepoServers == null) || (currentRepoServers.length == 0)) {
            throw new ServerListException(
              "ServerList.NoRepositoryServerAtLocation.2",
              currentLocation.getName());
          }
          if ((currentRepoServers.length > 1)
              && !currentLocation.isRepositoryClustered()) {
            throw new ServerListException(
              "ServerList.RepositoryClusterRequired.2",
              currentLocation.getName());
          }
          destinationRepoService = currentLocation.getRepositoryService();
          for (ServerInfo candidate : currentRepoServers) {
            if (candidate.isEnabled()
                && (candidate.getRepositoryService().getURLOutsideLocation() != null)) {
              destinationRepoService = candidate.getRepositoryService();
              break;
            }
          }
          // Here a null choice is reported as NoRouteToRepo. That happens when the location has no
          // repository service of its own and no candidate has an outside URL.
          if (destinationRepoService == null) {
            throw new ServerListException(
              "ServerList.NoRouteToRepo",
              currentLocation.getName());
          }
          result =
            new ServerList.RepoAccessInfo(
              destinationRepoService.getURLOutsideLocation(),
              destinationRepoService.getHTTPUserName(),
              destinationRepoService.getHTTPPassword());
        } else {
          // The starting server can be reached from outside its location, so its own outside URL
          // and credentials are returned without looking at other servers.
          destinationRepoService = currentServer.getRepositoryService();
          result =
            new ServerList.RepoAccessInfo(
              destinationRepoService.getURLOutsideLocation(),
              destinationRepoService.getHTTPUserName(),
              destinationRepoService.getHTTPPassword());
        }
      } else if ((destinationServer != null)
                 && (destinationServer.getRepositoryService() != null)
                 && destinationServer.getLocation().isRepositoryClustered()) {
        // Same location, and the destination runs a repository service inside a clustered
        // location: the result carries all nulls.
        result =
          new ServerList.RepoAccessInfo(
            null,
            null,
            null);
      } else if ((destinationServer != null)
                 && (destinationServer.getID() == currentServer.getID())) {
        // Same location, and the destination is the starting server itself (compared by ID): the
        // result carries all nulls.
        result =
          new ServerList.RepoAccessInfo(
            null,
            null,
            null);
      } else {
        // Any other same-location case, for example a different server in an unclustered location,
        // or no destination server: the starting server's inside URL and credentials are returned.
        destinationRepoService = currentServer.getRepositoryService();
        result =
          new ServerList.RepoAccessInfo(
            destinationRepoService.getURLInsideLocation(),
            destinationRepoService.getHTTPUserName(),
            destinationRepoService.getHTTPPassword());
      }
    }
    return result;
  }

  /**
   * Computes the same version string that loadServerList stores in listVersion, from the same
   * three inputs: the newest last-modified time over all location and server objects, the number
   * of locations, and the total number of servers. It makes one getList call for locations plus
   * one per location. Example: locations modified at 100 and 250, with three servers whose newest
   * time is 300, give buildVersionString(300, 2, 3).
   */
  protected static String computeListVersion(RepositoryService repoService,
                                             String sessionToken)
    throws Exception {
    String result = null;
    Selector selector = null;
    ObjectSet objectSet = null;
    selector = new Selector();
    selector.setObjectType("serverlocation");
    objectSet = repoService.getList(sessionToken, selector, null);
    // With no location objects there is no server list in the repository, so the no-list marker is
    // returned in place of a version.
    if (objectSet == null
        || objectSet.getObjects() == null
        || objectSet.getObjects().length < 1) {
      result = ServerList.getNoListMarker();
    } else {
      // Both totals start at zero. A location with no servers adds nothing to the count, but its
      // own timestamp still takes part in the maximum.
      long latestLastModifiedTime = 0;
      long totalServerCount = 0;
      com.dalnonex.common.repository.webservice.Object[] locationObjects =
        objectSet.getObjects();
      for (com.dalnonex.common.repository.webservice.Object locationObject : locationObjects) {
        if (locationObject.getLastModified().getTimeInMillis()
            > latestLastModifiedTime) {
          latestLastModifiedTime =
            locationObject.getLastModified().getTimeInMillis();
        }
        selector = new Selector();
        selector.setObjectType("server");
        selector.setParentID(new Long(locationObject.getId()));
        // objectSet is reused for each per-location query; the outer loop is unaffected because it
        // iterates over locationObjects, captured earlier.
        objectSet = repoService.getList(sessionToken, selector, null);
        if ((objectSet != null)
            && (objectSet.getObjects() != null)
            && (objectSet.getObjects().length > 0)) {
          com.dalnonex.common.repository.webservice.Object[] serverObjects =
            objectSet.getObjects();
          totalServerCount += serverObjects.length;
          for (com.dalnonex.common.repository.webservice.Object serverObject : serverObjects) {
            if (serverObject.getLastModified().getTimeInMillis()
                > latestLastModifiedTime) {
              latestLastModifiedTime =
                serverObject.getLastModified().getTimeInMillis();
            }
          }
        }
      }
      result =
        ServerList.buildVersionString(
          latestLastModifiedTime,
          locationObjects.length,
          totalServerCount);
    }
    return result;
  }

  @Override
  public void notificationOfRetryableRepositoryFailure(RepositoryCallType callType,
                                                       Throwable failure,
                                                       long callTime) {
    // optional method - no operation by default
  }

  @Override
  public Throwable translateRepositoryFailure(RepositoryCallType callType,
                                              Throwable failure) {
    // optional method - default behavior is to return the failure as is
    return failure;
  }

  /**
   * The last failure seen before retries ran out is the one returned.
   */
  @Override
  public Throwable translateRepositoryFailureRetriesExhausted(RepositoryCallType callType,
                                                              int retryCount,
                                                              long retryTime,
                                                              Throwable lastPriorFailure,
                                                              long lastCallTime) {
    // optional method - default behavior is to return the failure as is
    return lastPriorFailure;
  }

  @Override
  public void notificationOfRepositoryRetriesRequired(RepositoryCallType callType,
                                                      int retryCount,
                                                      long lastCallTime,
                                                      long totalTime) {
    // optional method - no operation by default
  }

  @Override
  public void notificationOfNoRepositoryRetriesRequired(RepositoryCallType callType,
                                                        long callTime) {
    // optional method - no operation by default
  }

  /**
   * Marks the entry for this machine on a list that is already built, and serves
   * applyIdentityMatch. The selection is cleared first, so a failed search with matching not
   * required leaves no current server. Unlike loadServerList, the first matching server wins and
   * later matches are never examined.
   */
  protected static void identifyThisServer(ServerList serverList,
                                           ServerIdentityMatch serverIdentityMatch)
    throws Exception {
    serverList.clearCurrentSelection();
    // look at system properties to determine if they've been provided
    // to identify the current location and server...
    String testLocation = System.getProperty("DALNONEX.serverlist.location");
    String testServer = System.getProperty("DALNONEX.serverlist.server");
    // The two override properties must be given together; either one alone raises SystemParams
    // before any host lookup.
    if ((testLocation != null) && (testServer == null)) {
      throw new ServerListException("ServerList.SystemParams");
    }
    if ((testLocation == null) && (testServer != null)) {
      throw new ServerListException("ServerList.SystemParams");
    }
    // determine the hostnames and ip addresses of the current server...
    MachineInfo localMachineInfo = null;
    // The local host is resolved even when both properties are set, although only the host
    // comparison uses the result on the match path.
    localMachineInfo = serverList.resolveLocalMachine(serverIdentityMatch);
    String resolvedHostName = localMachineInfo.hostName;
    InetAddress[] resolvedIPAddresses = localMachineInfo.hostAddresses;
    LocationInfo searchCurrentLocationInfo = null;
    ServerInfo searchCurrentServerInfo = null;
    boolean thisIsTheCurrentServer = false;
    // check each of the servers defined in the server list...
    if (serverList.locations != null) {
      for (int searchLocationIndex = 0;
          (searchLocationIndex < serverList.locations.length); searchLocationIndex++) {
        searchCurrentLocationInfo = serverList.locations[searchLocationIndex];
        if (searchCurrentLocationInfo.servers != null) {
          for (int searchServerIndex = 0;
              (searchServerIndex < searchCurrentLocationInfo.servers.length); searchServerIndex++) {
            searchCurrentServerInfo =
              searchCurrentLocationInfo.servers[searchServerIndex];
            // check this server for matching hostname or ip address
            if ((testLocation != null) && (testServer != null)) {
              // determine if identity check was satisfied by special system props...
              if (searchCurrentLocationInfo.getName().equals(testLocation)
                  && searchCurrentServerInfo.getName().equals(testServer)) {
                thisIsTheCurrentServer = true;
              }
            } else {
              // determine if identity check was satisfied by local server info...
              thisIsTheCurrentServer =
                isThisServer(
                  searchCurrentServerInfo.getHostName(),
                  searchCurrentServerInfo.getAddress(),
                  searchCurrentLocationInfo.getName(),
                  searchCurrentServerInfo.getName(),
                  resolvedHostName,
                  resolvedIPAddresses);
            }
            // Both indices and both this-server and this-location flags are set, and the inner
            // break plus the outer check stop the search at the first match.
            if (thisIsTheCurrentServer) {
              // current server found for this iteration
              serverList.currentServerIndex = searchServerIndex;
              serverList.currentLocationIndex = searchLocationIndex;
              searchCurrentServerInfo.setThisServer(true);
              searchCurrentLocationInfo.setThisLocation(true);
              break;
            }
          }
        }
        if (thisIsTheCurrentServer) {
          break;
        }
      }
    }
    // A missing match is an error only when matching is REQUIRED. The message names the properties
    // when they were used, and otherwise the resolved host name and joined addresses.
    if (!thisIsTheCurrentServer
        && (serverIdentityMatch == ServerIdentityMatch.REQUIRED)) {
      if (testLocation != null && testServer != null) {
        // we didn't find a placement for this user's special system props...
        throw new ServerListException(
          "ServerList.ServerNoMatch.Params",
          testLocation,
          testServer);
      }
      // no match was found on the local hostname and addresses...
      throw new ServerListException(
        "ServerList.ServerNoMatch",
        resolvedHostName,
        serverList.joinAddresses(resolvedIPAddresses));
    }
  }

  @Override
  protected void applyIdentityMatch(ServerList.ServerIdentityMatch serverIdentityMatch)
    throws Exception {
    // Re-runs identification on the list already built, using the given matching mode.
    ServerListStandard.identifyThisServer(this, serverIdentityMatch);
  }

  /**
   * Reads every location and its servers from the repository and fills locations, the current
   * indices and listVersion; an empty repository produces defaults instead. Each location body
   * yields location-level services and options. Each server body yields server-level services,
   * per-service settings, options and cloud data, and the object's references supply tenant
   * ownership. Exceptions are logged and rethrown unchanged, other throwables are wrapped in a
   * LoadFailed ServerListException, and the accessor is closed on every exit.
   */
  private void loadServerList(RemoteRepositoryAccessor repoAccessor,
                              String sessionToken,
                              ServerIdentityMatch serverIdentityMatch)
    throws Exception {
    String[] serviceProps = null;
    Selector selector = null;
    ObjectSet objectSet = null;
    try {
      selector = new Selector();
      selector.setObjectType("serverlocation");
      objectSet = repoAccessor.getList(sessionToken, selector, null);
      // No location objects: initializeDefaults builds the list and sets the listVersion that the
      // debug line prints.
      if (objectSet == null
          || objectSet.getObjects() == null
          || objectSet.getObjects().length < 1) {
        // there is no server list in the repository
        initializeDefaults(serverIdentityMatch);
        if (log.isDebugEnabled()) {
          log.debug(
            "No Server List found, default list created, version: "
            + listVersion);
        }
      } else {
        com.dalnonex.common.repository.webservice.Object[] locationObjects =
          objectSet.getObjects();
        // The array is sized to the location count, and each loop pass fills the slot with the
        // same index.
        locations = new LocationInfo[locationObjects.length];
        LocationInfo currentLocationInfo = null;
        // Same rule as in identifyThisServer: the two override properties must be set together,
        // and this is checked before any server is read.
        String testLocation =
          System.getProperty("DALNONEX.serverlist.location");
        String testServer = System.getProperty("DALNONEX.serverlist.server");
        if ((testLocation != null) && (testServer == null)) {
          throw new ServerListException("ServerList.SystemParams");
        }
        if ((testLocation == null) && (testServer != null)) {
          throw new ServerListException("ServerList.SystemParams");
        }
        MachineInfo localMachineInfo = null;
        // The local host details are resolved once and reused for every server comparison and for
        // the no-match and multiple-match messages.
        localMachineInfo = resolveLocalMachine(serverIdentityMatch);
        String resolvedHostName = localMachineInfo.hostName;
        InetAddress[] resolvedIPAddresses = localMachineInfo.hostAddresses;
        long tenantID = 0;
        // The session's tenant ID is the reference against which each server's tenant reference is
        // compared.
        tenantID = repoAccessor.getToken(sessionToken).getTenantID();
        Selector serverSelector = null;
        ObjectSet serverObjectSet = null;
        com.dalnonex.common.repository.webservice.Object currentLocationObject =
          null;
        com.dalnonex.common.repository.webservice.Object currentServerObject =
          null;
        ServerInfo[] currentServerInfos = null;
        ServiceInfo currentMaestroInfo = null;
        ServiceInfo currentRepositoryInfo = null;
        ServiceInfo currentCoordinatorInfo = null;
        ServiceInfo currentMonitorInfo = null;
        ServiceInfo currentResultsInfo = null;
        ServiceInfo currentExternalDataInfo = null;
        ServiceInfo currentCollectorInfo = null;
        Element currentLocationOrServerDOM = null;
        // These working variables are declared once and reassigned on each location or server
        // pass; the service infos, for example, are set back to null whenever a contact is
        // missing.
        int currentServerProcessingIndex = 0;
        int currentServerEnabledCount = 0;
        boolean currentThisServer = false;
        Reference tenantRefAttr = null;
        boolean currentServerEnabled = false;
        boolean currentServerVerified = false;
        boolean currentServerTenantMatch = false;
        String currentServerTenantName = null;
        long currentServerTenantID = -1;
        String currentServerHostName = null;
        String currentServerAddress = null;
        boolean currentLocationEnabled = false;
        boolean currentLocationClustered = false;
        String currentLocationCloudProvider = null;
        String currentLocationCloudRegion = null;
        String currentLocationGeoCode = null;
        HashMap currentMaestroSettings = null;
        HashMap currentRepositorySettings = null;
        HashMap currentCoordinatorSettings = null;
        HashMap currentMonitorSettings = null;
        HashMap currentResultsSettings = null;
        HashMap currentExternalDataSettings = null;
        HashMap currentCollectorSettings = null;
        ServiceInfo currentServerMaestroInfo = null;
        ServiceInfo currentServerRepositoryInfo = null;
        ServiceInfo currentServerCoordinatorInfo = null;
        ServiceInfo currentServerMonitorInfo = null;
        ServiceInfo currentServerResultsInfo = null;
        ServiceInfo currentServerExternalDataInfo = null;
        ServiceInfo currentServerCollectorInfo = null;
        ServerInfo currentServer = null;
        CloudInfo currentServerCloudInfo = null;
        AttrList attrList = null;
        // matchCount becomes 1 on the first server identified as this machine, and a second match
        // anywhere in the list aborts the load.
        int matchCount = 0;
        // These totals are accumulated the same way as in computeListVersion, so both methods
        // derive the same version from unchanged repository contents.
        long latestLastModifiedTime = 0;
        long totalServerCount = 0;
        for (int locationIteration = 0;
            (locationIteration < locationObjects.length); locationIteration++) {
          currentLocationObject = locationObjects[locationIteration];
          if (currentLocationObject.getLastModified().getTimeInMillis()
              > latestLastModifiedTime) {
            latestLastModifiedTime =
              currentLocationObject.getLastModified().getTimeInMillis();
          }
          // Parse the current location's DOM...
          currentLocationOrServerDOM = currentLocationObject.getBodyDOM();
          // Location contacts are parsed with parsingLocation true, which copies url into the
          // second slot, so the two URL arguments of each location service hold the same value.
          serviceProps =
            parseServiceContact(currentLocationOrServerDOM, "Maestro", true);
          if (serviceProps != null) {
            currentMaestroInfo =
              new ServiceInfo(
                ServiceType.MAESTRO,
                null,
                serviceProps[0],
                serviceProps[1],
                serviceProps[2],
                serviceProps[3]);
          } else {
            currentMaestroInfo = null;
          }
          serviceProps =
            parseServiceContact(currentLocationOrServerDOM, "Repository", true);
          if (serviceProps != null) {
            currentRepositoryInfo =
              new ServiceInfo(
                ServiceType.REPOSITORY,
                null,
                serviceProps[0],
                serviceProps[1],
                serviceProps[2],
                serviceProps[3]);
          } else {
            currentRepositoryInfo = null;
          }
          serviceProps =
            parseServiceContact(currentLocationOrServerDOM, "Coordinator", true);
          if (serviceProps != null) {
            currentCoordinatorInfo =
              new ServiceInfo(
                ServiceType.COORDINATOR,
                null,
                serviceProps[0],
                serviceProps[1],
                serviceProps[2],
                serviceProps[3]);
          } else {
            currentCoordinatorInfo = null;
          }
          serviceProps =
            parseServiceContact(currentLocationOrServerDOM, "Monitor", true);
          if (serviceProps != null) {
            currentMonitorInfo =
              new ServiceInfo(
                ServiceType.MONITOR,
                null,
                serviceProps[0],
                serviceProps[1],
                serviceProps[2],
                serviceProps[3]);
          } else {
            currentMonitorInfo = null;
          }
          serviceProps =
            parseServiceContact(currentLocationOrServerDOM, "Results", true);
          if (serviceProps != null) {
            currentResultsInfo =
              new ServiceInfo(
                ServiceType.RESULTS,
                null,
                serviceProps[0],
                serviceProps[1],
                serviceProps[2],
                serviceProps[3]);
          } else {
            currentResultsInfo = null;
          }
          serviceProps =
            parseServiceContact(currentLocationOrServerDOM, "ExternalData", true);
          if (serviceProps != null) {
            currentExternalDataInfo =
              new ServiceInfo(
                ServiceType.EXTERNAL_DATA,
                null,
                serviceProps[0],
                serviceProps[1],
                serviceProps[2],
                serviceProps[3]);
          } else {
            currentExternalDataInfo = null;
          }
          // Collector is the exception among location contacts: it is parsed with parsingLocation
          // false, so its urlOutsideLocation attribute is read separately instead of copying url.
          serviceProps =
            parseServiceContact(currentLocationOrServerDOM, "Collector", false);
          if (serviceProps != null) {
            currentCollectorInfo =
              new ServiceInfo(
                ServiceType.COLLECTOR,
                null,
                serviceProps[0],
                serviceProps[1],
                serviceProps[2],
                serviceProps[3]);
          } else {
            currentCollectorInfo = null;
          }
          // Missing Options attributes fall back to defaults: enabled is true unless stated, and
          // the cloud provider, cloud region and geo code are null.
          currentLocationEnabled = parseEnabledOption(currentLocationOrServerDOM);
          currentLocationClustered =
            parseClusterOption(currentLocationOrServerDOM);
          currentLocationCloudProvider =
            parseCloudProviderOption(currentLocationOrServerDOM);
          currentLocationCloudRegion =
            parseCloudRegionOption(currentLocationOrServerDOM);
          currentLocationGeoCode = parseGeoCodeOption(currentLocationOrServerDOM);
          // Create the location's ServiceInfo and ServerInfo objects...
          currentLocationInfo =
            new LocationInfo(
              currentLocationObject.getName(),
              currentLocationObject.getId(),
              false,
              currentLocationEnabled,
              currentMaestroInfo,
              currentRepositoryInfo,
              currentCoordinatorInfo,
              currentMonitorInfo,
              currentResultsInfo,
              currentExternalDataInfo,
              currentCollectorInfo,
              currentLocationClustered,
              currentLocationCloudProvider,
              currentLocationCloudRegion,
              currentLocationGeoCode);
          // Link the ServiceInfo objects that were discovered to current location...
          if (currentMaestroInfo != null) {
            currentMaestroInfo.setLocation(currentLocationInfo);
          }
          if (currentRepositoryInfo != null) {
            currentRepositoryInfo.setLocation(currentLocationInfo);
          }
          if (currentCoordinatorInfo != null) {
            currentCoordinatorInfo.setLocation(currentLocationInfo);
          }
          if (currentMonitorInfo != null) {
            currentMonitorInfo.setLocation(currentLocationInfo);
          }
          if (currentResultsInfo != null) {
            currentResultsInfo.setLocation(currentLocationInfo);
          }
          if (currentExternalDataInfo != null) {
            currentExternalDataInfo.setLocation(currentLocationInfo);
          }
          if (currentCollectorInfo != null) {
            currentCollectorInfo.setLocation(currentLocationInfo);
          }
          // Reporting is parsed like the other location contacts but attached afterwards through a
          // setter, and setLocation is not called on it here.
          serviceProps =
            parseServiceContact(currentLocationOrServerDOM, "Reporting", true);
          if (serviceProps != null) {
            currentLocationInfo.setReportingService(
              new ServiceInfo(
                ServiceType.REPORTING,
                null,
                serviceProps[0],
                serviceProps[1],
                serviceProps[2],
                serviceProps[3]));
          }
          // Get the list of servers in the current location...
          serverSelector = new Selector();
          serverSelector.setObjectType("server");
          serverSelector.setParentID(new Long(currentLocationObject.getId()));
          // All attributes and references are requested because each server's tenant reference is
          // read below.
          attrList = AttrList.all();
          attrList.setIncludeReferences(true);
          serverObjectSet =
            repoAccessor.getList(sessionToken, serverSelector, attrList);
          // The enabled count restarts for each location and feeds the disable check after the
          // server loop.
          currentServerEnabledCount = 0;
          // Check if the location contained at least one server...
          if ((serverObjectSet != null)
              && (serverObjectSet.getObjects() != null)
              && (serverObjectSet.getObjects().length > 0)) {
            com.dalnonex.common.repository.webservice.Object[] serverObjects =
              serverObjectSet.getObjects();
            // Server entries fill this array by index in repository order, and that index becomes
            // currentServerIndex on a match.
            currentServerInfos = new ServerInfo[serverObjects.length];
            totalServerCount += serverObjects.length;
            for (currentServerProcessingIndex = 0;
                (currentServerProcessingIndex < currentServerInfos.length);
 currentServerProcessingIndex++) {
              currentServerObject = serverObjects[currentServerProcessingIndex];
              if (currentServerObject.getLastModified().getTimeInMillis()
                  > latestLastModifiedTime) {
                latestLastModifiedTime =
                  currentServerObject.getLastModified().getTimeInMillis();
              }
              // Parse the current server's DOM...
              currentLocationOrServerDOM = currentServerObject.getBodyDOM();
              // Server contacts are parsed with parsingLocation false, so urlOutsideLocation comes
              // from its own attribute and stays null when that attribute is absent.
              String[] serverMaestroResult =
                parseServiceContact(currentLocationOrServerDOM, "Maestro", false);
              String[] serverRepositoryResult = parseServiceContact(
                currentLocationOrServerDOM,
                "Repository",
                false);
              String[] serverCoordinatorResult = parseServiceContact(
                currentLocationOrServerDOM,
                "Coordinator",
                false);
              String[] serverMonitorResult =
                parseServiceContact(currentLocationOrServerDOM, "Monitor", false);
              String[] serverResultsResult =
                parseServiceContact(currentLocationOrServerDOM, "Results", false);
              String[] serverExternalDataResult = parseServiceContact(
                currentLocationOrServerDOM,
                "ExternalData",
                false);
              String[] serverCollectorResult =
                parseServiceContact(currentLocationOrServerDOM, "Collector", false);
              // A server counts as enabled only if its location is enabled and its own option does
              // not disable it. Example: a location with enabled="false" makes every server
              // disabled and leaves the count at zero, whatever the servers declare.
              if (currentLocationEnabled) {
                currentServerEnabled = parseEnabledOption(currentLocationOrServerDOM);
                if (currentServerEnabled) {
                  currentServerEnabledCount++;
                }
              } else {
                currentServerEnabled = false;
              }
              // Verified defaults to true when the Options element or its verified attribute is
              // missing.
              currentServerVerified = parseVerifiedOption(currentLocationOrServerDOM);
              // Host name and address come from the repository object's attributes rather than
              // from the XML body.
              currentServerHostName =
                AttributeUtilities.getAttributeValue(currentServerObject, "hostName");
              currentServerAddress =
                AttributeUtilities.getAttributeValue(currentServerObject, "address");
              currentServerCloudInfo = parseCloudInfo(currentLocationOrServerDOM);
              // SUPPRESSED skips identification entirely. Otherwise the override properties, when
              // set, decide by exact location and server names, and the host comparison is used
              // only when they are absent.
              if (serverIdentityMatch == ServerIdentityMatch.SUPPRESSED) {
                currentThisServer = false;
              } else if (testLocation != null && testServer != null) {
                // determine if identity check was satisfied by special system testVals...
                if (currentLocationInfo.getName().equals(testLocation)
                    && currentServerObject.getName().equals(testServer)) {
                  currentThisServer = true;
                } else {
                  currentThisServer = false;
                }
              } else {
                // determine if identity check was satisfied by local server info...
                currentThisServer =
                  isThisServer(
                    currentServerHostName,
                    currentServerAddress,
                    currentLocationObject.getName(),
                    currentServerObject.getName(),
                    resolvedHostName,
                    resolvedIPAddresses);
              }
              // Determine if the tenant containing the current server matches current tenant...
              tenantRefAttr = null;
              // The first reference of type tenant decides ownership, and any later tenant
              // references are ignored.
              if (currentServerObject.getReferences() != null) {
                for (Reference currentReference : currentServerObject.getReferences()) {
                  if (currentReference.getType().equals("tenant")) {
                    tenantRefAttr = currentReference;
                    break;
                  }
                }
              }
              // Example with session tenant 7: no tenant reference gives a shared server with ID
              // -1 that matches; a reference with ID 7 matches and keeps its name and ID; a
              // reference with ID 9 keeps its name and ID but is marked as not matching.
              if (tenantRefAttr == null) {
                // shared server
                currentServerTenantMatch = true;
                currentServerTenantName = null;
                currentServerTenantID = -1;
              } else if (tenantRefAttr.getId() == tenantID) {
                // server is owned by current tenant
                currentServerTenantMatch = true;
                currentServerTenantName = tenantRefAttr.getName();
                currentServerTenantID = tenantRefAttr.getId();
              } else {
                // server is owned by another tenant
                currentServerTenantMatch = false;
                currentServerTenantName = tenantRefAttr.getName();
                currentServerTenantID = tenantRefAttr.getId();
              }
              // Get setting hash maps for current server...
              currentMaestroSettings =
                parseServiceSettings(
                  currentLocationOrServerDOM,
                  "Maestro",
                  currentLocationObject.getName(),
                  currentServerObject.getName());
              currentRepositorySettings =
                parseServiceSettings(
                  currentLocationOrServerDOM,
                  "Repository",
                  currentLocationObject.getName(),
                  currentServerObject.getName());
              currentCoordinatorSettings =
                parseServiceSettings(
                  currentLocationOrServerDOM,
                  "Coordinator",
                  currentLocationObject.getName(),
                  currentServerObject.getName());
              currentMonitorSettings =
                parseServiceSettings(
                  currentLocationOrServerDOM,
                  "Monitor",
                  currentLocationObject.getName(),
                  currentServerObject.getName());
              currentResultsSettings =
                parseServiceSettings(
                  currentLocationOrServerDOM,
                  "Results",
                  currentLocationObject.getName(),
                  currentServerObject.getName());
              currentExternalDataSettings =
                parseServiceSettings(
                  currentLocationOrServerDOM,
                  "ExternalData",
                  currentLocationObject.getName(),
                  currentServerObject.getName());
              currentCollectorSettings =
                parseServiceSettings(
                  currentLocationOrServerDOM,
                  "Collector",
                  currentLocationObject.getName(),
                  currentServerObject.getName());
              // Create the server's ServiceInfo and ServerInfo objects...
              if (serverMaestroResult != null) {
                // Server-level services use the constructor that also takes the settings map,
                // unlike the location-level ones. A service is created only when its Contact
                // element exists, so settings parsed for a service without a contact are not
                // attached anywhere.
                currentServerMaestroInfo =
                  new ServiceInfo(
                    ServiceType.MAESTRO,
                    null,
                    serverMaestroResult[0],
                    serverMaestroResult[1],
                    serverMaestroResult[2],
                    serverMaestroResult[3],
                    currentMaestroSettings);
              } else {
                currentServerMaestroInfo = null;
              }
              if (serverRepositoryResult != null) {
                currentServerRepositoryInfo =
                  new ServiceInfo(
                    ServiceType.REPOSITORY,
                    null,
                    serverRepositoryResult[0],
                    serverRepositoryResult[1],
                    serverRepositoryResult[2],
                    serverRepositoryResult[3],
                    currentRepositorySettings);
              } else {
                currentServerRepositoryInfo = null;
              }
              if (serverCoordinatorResult != null) {
                currentServerCoordinatorInfo =
                  new ServiceInfo(
                    ServiceType.COORDINATOR,
                    null,
                    serverCoordinatorResult[0],
                    serverCoordinatorResult[1],
                    serverCoordinatorResult[2],
                    serverCoordinatorResult[3],
                    currentCoordinatorSettings);
              } else {
                currentServerCoordinatorInfo = null;
              }
              if (serverMonitorResult != null) {
                currentServerMonitorInfo =
                  new ServiceInfo(
                    ServiceType.MONITOR,
                    null,
                    serverMonitorResult[0],
                    serverMonitorResult[1],
                    serverMonitorResult[2],
                    serverMonitorResult[3],
                    currentMonitorSettings);
              } else {
                currentServerMonitorInfo = null;
              }
              if (serverResultsResult != null) {
                currentServerResultsInfo =
                  new ServiceInfo(
                    ServiceType.RESULTS,
                    null,
                    serverResultsResult[0],
                    serverResultsResult[1],
                    serverResultsResult[2],
                    serverResultsResult[3],
                    currentResultsSettings);
              } else {
                currentServerResultsInfo = null;
              }
              if (serverExternalDataResult != null) {
                currentServerExternalDataInfo =
                  new ServiceInfo(
                    ServiceType.EXTERNAL_DATA,
                    null,
                    serverExternalDataResult[0],
                    serverExternalDataResult[1],
                    serverExternalDataResult[2],
                    serverExternalDataResult[3],
                    currentExternalDataSettings);
              } else {
                currentServerExternalDataInfo = null;
              }
              if (serverCollectorResult != null) {
                currentServerCollectorInfo =
                  new ServiceInfo(
                    ServiceType.COLLECTOR,
                    null,
                    serverCollectorResult[0],
                    serverCollectorResult[1],
                    serverCollectorResult[2],
                    serverCollectorResult[3],
                    currentCollectorSettings);
              } else {
                currentServerCollectorInfo = null;
              }
              // The ServerInfo is built after its services, so each service can only be linked
              // back to it once it exists, just as with the location.
              currentServer =
                new ServerInfo(
                  currentServerObject.getName(),
                  currentServerObject.getId(),
                  currentLocationInfo,
                  currentThisServer,
                  currentServerTenantMatch,
                  currentServerTenantName,
                  currentServerTenantID,
                  currentServerHostName,
                  currentServerAddress,
                  currentServerEnabled,
                  currentServerMaestroInfo,
                  currentServerRepositoryInfo,
                  currentServerCoordinatorInfo,
                  currentServerMonitorInfo,
                  currentServerResultsInfo,
                  currentServerExternalDataInfo,
                  currentServerCollectorInfo,
                  currentServerCloudInfo,
                  currentServerVerified);
              // Link the ServiceInfo objects to the current server ServiceInfo...
              if (currentServerMaestroInfo != null) {
                currentServerMaestroInfo.setServer(currentServer);
              }
              if (currentServerRepositoryInfo != null) {
                currentServerRepositoryInfo.setServer(currentServer);
              }
              if (currentServerCoordinatorInfo != null) {
                currentServerCoordinatorInfo.setServer(currentServer);
              }
              if (currentServerMonitorInfo != null) {
                currentServerMonitorInfo.setServer(currentServer);
              }
              if (currentServerResultsInfo != null) {
                currentServerResultsInfo.setServer(currentServer);
              }
              if (currentServerExternalDataInfo != null) {
                currentServerExternalDataInfo.setServer(currentServer);
              }
              if (currentServerCollectorInfo != null) {
                currentServerCollectorInfo.setServer(currentServer);
              }
              currentServerInfos[currentServerProcessingIndex] = currentServer;
              // A match records this location and server as current. The multiple-match error
              // reports the resolved host name and addresses even when the match came from the
              // override properties.
              if (currentThisServer) {
                if (matchCount != 0) {
                  throw new ServerListException(
                    "ServerList.ServerMultipleMatch",
                    resolvedHostName,
                    joinAddresses(resolvedIPAddresses));
                }
                matchCount = 1;
                currentLocationInfo.setThisLocation(true);
                currentLocationIndex = locationIteration;
                currentServerIndex = currentServerProcessingIndex;
              }
            }
            // setServers is not called for a location whose server query returned nothing.
            currentLocationInfo.setServers(currentServerInfos);
          }
          // Fix currentLocationEnabled if none of its servers are enabled...
          if (currentServerEnabledCount == 0) {
            currentLocationInfo.setEnabled(false);
          }
          locations[locationIteration] = currentLocationInfo;
        }
        if (matchCount == 0) {
          if (serverIdentityMatch == ServerIdentityMatch.REQUIRED) {
            if (testLocation != null && testServer != null) {
              // we didn't find a placement for this user's special system props...
              throw new ServerListException(
                "ServerList.ServerNoMatch.Params",
                testLocation,
                testServer);
            }
            throw new ServerListException(
              "ServerList.ServerNoMatch",
              resolvedHostName,
              joinAddresses(resolvedIPAddresses));
          }
          // With no match and matching not REQUIRED, both indices become -1, which
          // determineRepoAccessForRemoteServer rejects as an unknown current server.
          currentLocationIndex = -1;
          currentServerIndex = -1;
        }
        // Example: three locations, five servers in total and newest timestamp T give
        // buildVersionString(T, 3, 5).
        listVersion =
          ServerList.buildVersionString(
            latestLastModifiedTime,
            locationObjects.length,
            totalServerCount);
        if (log.isDebugEnabled()) {
          log.debug(
            "Server List loaded: Server \""
            + getNameOfThisServer()
            + "\" at location \""
            + getNameOfThisLocation()
            + "\", list version: "
            + listVersion);
        }
      }
    } catch (Exception e) {
      // Checked and runtime exceptions are logged and rethrown as they are; only throwables that
      // are not Exceptions reach the next handler and are wrapped.
      log.error("Unable to load Server List.", e);
      throw e;
    } catch (Throwable t) {
      log.error("Unable to load Server List.", t);
      throw new ServerListException("ServerList.LoadFailed", t, t.toString());
    } finally {
      // Closing happens on every exit path, including the empty-repository path and failures.
      repoAccessor.close();
    }
  }

  /**
   * Returns null when the role element or its Contact child is missing. Otherwise it returns a
   * four-slot array of url, outside URL, HTTP user name and HTTP password, any of which may be
   * null. Example: a Contact with only url="u" gives {u, u, null, null} when parsingLocation is
   * true and {u, null, null, null} when it is false.
   */
  private String[] parseServiceContact(Node locationOrServerDOM,
                                       String roleName,
                                       boolean parsingLocation)
    throws Exception {
    String[] result = null;
    NamedNodeMap roleAttrs = null;
    Node roleNode = XmlUtilities.getChildNodeByName(locationOrServerDOM, roleName);
    if (roleNode != null) {
      Node contactNode = XmlUtilities.getChildNodeByName(roleNode, "Contact");
      if (contactNode != null) {
        // The array is created as soon as Contact exists, so an empty Contact element still yields
        // a non-null array of four nulls.
        result = new String[]{null, null, null, null};
        roleAttrs = contactNode.getAttributes();
        Node url = roleAttrs.getNamedItem("url");
        if (url != null) {
          result[0] = url.getNodeValue();
        }
        if (parsingLocation) {
          result[1] = result[0];
        } else {
          Node urlOutsideLocation =
            roleAttrs.getNamedItem("urlOutsideLocation");
          if (urlOutsideLocation != null) {
            result[1] = urlOutsideLocation.getNodeValue();
          }
        }
        Node httpUserName = roleAttrs.getNamedItem("httpUserName");
        if (httpUserName != null) {
          result[2] = httpUserName.getNodeValue();
        }
        Node httpPassword = roleAttrs.getNamedItem("httpPassword");
        if (httpPassword != null) {
          result[3] = httpPassword.getNodeValue();
        }
      }
    }
    return result;
  }

  /**
   * Collects Setting name/value pairs under the role's Settings element into a map. Null is
   * returned when the role, Settings or any Setting child is missing, so a returned map always has
   * at least one entry. Names must be present, non-empty and unique, and a value is null when its
   * attribute is absent. Example: name="a" value="1" followed by name="a" raises Setting.Duplicate
   * with the location, server and setting names.
   */
  private HashMap<String, String> parseServiceSettings(Node locationOrServerDOM,
                                                       String roleName,
                                                       String locationName,
                                                       String serverName)
    throws Exception {
    HashMap<String, String> result = null;
    NamedNodeMap settingAttrs = null;
    Node roleNode = XmlUtilities.getChildNodeByName(locationOrServerDOM, roleName);
    if (roleNode != null) {
      Node settingsListNode = XmlUtilities.getChildNodeByName(roleNode, "Settings");
      if (settingsListNode != null) {
        NodeList settingNodes =
          new XmlNode(settingsListNode).findChildNodesWithName("Setting");
        if (settingNodes != null && settingNodes.getLength() > 0) {
          result = new HashMap<>(settingNodes.getLength());
          for (int settingsNodeIndex = 0;
              (settingsNodeIndex < settingNodes.getLength()); settingsNodeIndex++) {
            settingAttrs = settingNodes.item(settingsNodeIndex).getAttributes();
            Node settingNameAttr = settingAttrs.getNamedItem("name");
            if (settingNameAttr == null) {
              throw new ServerListException(
                "ServerList.Setting.NameMissing",
                locationName,
                serverName);
            }
            String settingName = settingNameAttr.getNodeValue();
            // A name attribute that is present but empty is rejected with the same error as a
            // missing one.
            if (settingName == null || settingName.length() < 1) {
              throw new ServerListException(
                "ServerList.Setting.NameMissing",
                locationName,
                serverName);
            }
            Node settingValAttr = settingAttrs.getNamedItem("value");
            String settingVal = null;
            if (settingValAttr == null) {
              settingVal = null;
            } else {
              settingVal = settingValAttr.getNodeValue();
            }
            // The duplicate check runs before the put, so the first value of a repeated name is
            // never overwritten.
            if (result.containsKey(settingName)) {
              throw new ServerListException(
                "ServerList.Setting.Duplicate",
                locationName,
                serverName,
                settingName);
            }
            result.put(settingName, settingVal);
          }
        }
      }
    }
    return result;
  }

  /**
   * Returns null when there is no CloudInfo child. Otherwise each of the seven fields comes from
   * the text of its child element and stays null when that child is absent; the state field is
   * read from InstanceState.
   */
  private CloudInfo parseCloudInfo(Node serverDOM)
    throws Exception {
    CloudInfo result = null;
    String provider = null;
    String vendorID = null;
    String region = null;
    String zone = null;
    String state = null;
    String publicHostName = null;
    String securityGroup = null;
    Node cloudNode = XmlUtilities.getChildNodeByName(serverDOM, "CloudInfo");
    if (cloudNode != null) {
      Node providerElement = XmlUtilities.getChildNodeByName(cloudNode, "Provider");
      if (providerElement != null) {
        provider = providerElement.getTextContent();
      }
      Node vendorIDElement = XmlUtilities.getChildNodeByName(cloudNode, "VendorID");
      if (vendorIDElement != null) {
        vendorID = vendorIDElement.getTextContent();
      }
      Node regionElement = XmlUtilities.getChildNodeByName(cloudNode, "Region");
      if (regionElement != null) {
        region = regionElement.getTextContent();
      }
      Node zoneElement = XmlUtilities.getChildNodeByName(cloudNode, "Zone");
      if (zoneElement != null) {
        zone = zoneElement.getTextContent();
      }
      Node stateElement = XmlUtilities.getChildNodeByName(cloudNode, "InstanceState");
      if (stateElement != null) {
        state = stateElement.getTextContent();
      }
      Node publicHostNameElement =
        XmlUtilities.getChildNodeByName(cloudNode, "PublicHostName");
      if (publicHostNameElement != null) {
        publicHostName = publicHostNameElement.getTextContent();
      }
      Node securityGroupElement =
        XmlUtilities.getChildNodeByName(cloudNode, "SecurityGroup");
      if (securityGroupElement != null) {
        securityGroup = securityGroupElement.getTextContent();
      }
      result =
        new CloudInfo(
          provider,
          vendorID,
          region,
          zone,
          state,
          publicHostName,
          securityGroup);
    }
    return result;
  }

  /**
   * Boolean.valueOf treats only a case-insensitive "true" as true, so any other text, such as
   * "yes", disables. A missing Options element or enabled attribute leaves the default of true.
   */
  private boolean parseEnabledOption(Node locationOrServerDOM)
    throws Exception {
    boolean result = true;
    NamedNodeMap optionsAttrList = null;
    Node optionsNode =
      XmlUtilities.getChildNodeByName(locationOrServerDOM, "Options");
    if (optionsNode != null) {
      optionsAttrList = optionsNode.getAttributes();
      Node enabledAttr = optionsAttrList.getNamedItem("enabled");
      if (enabledAttr != null) {
        result = Boolean.valueOf(enabledAttr.getNodeValue());
      }
    }
    return result;
  }

  /**
   * Follows the same rules as the enabled option, but for the verified attribute, and defaults to
   * true when it is absent.
   */
  private boolean parseVerifiedOption(Node serverDOM)
    throws Exception {
    boolean result = true;
    NamedNodeMap optionsAttrList = null;
    Node optionsNode = XmlUtilities.getChildNodeByName(serverDOM, "Options");
    if (optionsNode != null) {
      optionsAttrList = optionsNode.getAttributes();
      Node verifiedAttr = optionsAttrList.getNamedItem("verified");
      if (verifiedAttr != null) {
        result = Boolean.valueOf(verifiedAttr.getNodeValue());
      }
    }
    return result;
  }

  /**
   * Returns the cloudProvider attribute of Options, or null when Options or the attribute is
   * missing; in this class it is called only for locations.
   */
  private String parseCloudProviderOption(Node locationOrServerDOM)
    throws Exception {
    String result = null;
    NamedNodeMap optionsAttrList = null;
    Node optionsNode =
      XmlUtilities.getChildNodeByName(locationOrServerDOM, "Options");
    if (optionsNode != null) {
      optionsAttrList = optionsNode.getAttributes();
      Node cloudProviderAttr = optionsAttrList.getNamedItem("cloudProvider");
      if (cloudProviderAttr != null) {
        result = cloudProviderAttr.getNodeValue();
      }
    }
    return result;
  }

  /**
   * Returns the cloudRegion attribute of Options, or null when Options or the attribute is
   * missing; in this class it is called only for locations.
   */
  private String parseCloudRegionOption(Node locationOrServerDOM)
    throws Exception {
    String result = null;
    NamedNodeMap optionsAttrList = null;
    Node optionsNode =
      XmlUtilities.getChildNodeByName(locationOrServerDOM, "Options");
    if (optionsNode != null) {
      optionsAttrList = optionsNode.getAttributes();
      Node cloudRegionAttr = optionsAttrList.getNamedItem("cloudRegion");
      if (cloudRegionAttr != null) {
        result = cloudRegionAttr.getNodeValue();
      }
    }
    return result;
  }

  /**
   * Returns the geoCode attribute of Options, or null when Options or the attribute is missing; in
   * this class it is called only for locations.
   */
  private String parseGeoCodeOption(Node locationOrServerDOM)
    throws Exception {
    String result = null;
    NamedNodeMap optionsAttrList = null;
    Node optionsNode =
      XmlUtilities.getChildNodeByName(locationOrServerDOM, "Options");
    if (optionsNode != null) {
      optionsAttrList = optionsNode.getAttributes();
      Node geoCodeAttr = optionsAttrList.getNamedItem("geoCode");
      if (geoCodeAttr != null) {
        result = geoCodeAttr.getNodeValue();
      }
    }
    return result;
  }
}
