/*
 * Loads a server list from a repository service, builds the locations and their servers from the
 * XML body of each returned object, and finds which server entry describes the running machine.
 * Loading runs through internalLoad: one request returns serverlocation objects with their child
 * objects and the list version object. These are sorted so locations come before servers, and each
 * location is collected in a LocationUnderConstruction keyed by ID. The result is then copied into
 * m_locationList and the per-location server arrays, and identifyCurrentServer runs last. The
 * indices set by identification are required by determineRepoAccessForRemoteServer, which picks
 * the repository URL and HTTP credentials for reaching a destination. The class is also its own
 * repository failure handler: it passes failures back untranslated and ignores retry
 * notifications.
 */
package com.dalnonex.common.serverlist;

import com.dalnonex.common.repository.ObjectAttributes;
import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessor;
import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessorFailureHandler;
import com.dalnonex.common.repository.utilities.RepositoryCallType;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.Selector;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Specialized sub-class representing a "standard" server list.
 */
public class ServerListStandard extends ServerList implements RemoteRepositoryAccessorFailureHandler, Serializable
{
  /**
   * Constructs an uninitialized instance of ServerListStandard.
   *
   * @throws Exception Indicates an error occurred during construction of the ServerListStandard instance.
   */

  protected ServerListStandard() throws Exception
  {
    // Performs no repository access and loads nothing, leaving the list in its unloaded state.
    super();
  }

  /**
   * Constructs and initializes an instance of ServerListStandard using an existing RemoteRepositoryAccessor.  The server list
   * and its version are loaded from the repository.  If the server data obtained from the repository is invalid, an exception
   * will occur.
   *
   * @param repoAccessor          Remote repository accessor.
   * @param repositoryToken       Token for accessing the repository using this methods parameters.
   * @param serverIdentityMatch   Indicates whether inability to determine 'current server' is acceptable or not.
   * @throws Exception Indicates an error occurred during construction of the ServerListStandard instance.
   */

  protected ServerListStandard(RemoteRepositoryAccessor repoAccessor, String repositoryToken, ServerIdentityMatch serverIdentityMatch) throws Exception
  {
    super();

    // internalLoad closes the given accessor in its finally block, so the caller's accessor is
    // closed once this constructor returns or throws.
    internalLoad(repoAccessor, repositoryToken, serverIdentityMatch);
  }

  /**
   * Constructs and initializes an instance of ServerListStandard using an existing binding to a repository service instance.  The server
   * list and its version are loaded from the repository.  If the server data obtained from the repository is invalid, an exception
   * will occur.
   *
   * @param repoBinding           Binding to repository service instance
   * @param repositoryToken       Token for accessing the repository using this methods parameters.
   * @param serverIdentityMatch   Indicates whether inability to determine 'current server' is acceptable or not.
   * @throws Exception Indicates an error occurred during construction of the ServerListStandard instance.
   */

  protected ServerListStandard(RepositoryService repoBinding, String repositoryToken, ServerIdentityMatch serverIdentityMatch) throws Exception
  {
    // This instance is passed to the accessor built below, and the class implements the
    // failure-handler callbacks defined further down.
    super();

    // internalLoad closes the accessor when done
    internalLoad(new RemoteRepositoryAccessor(this, repoBinding, 1, Long.MAX_VALUE, 2000, RemoteRepositoryAccessor.BindingLifespan.CLOSE_IGNORED), repositoryToken, serverIdentityMatch);
  }

  //-----------------------------------------------------------


  /**
   * Determines how a specific remote server may be accessed from the server associated with
   * this server list instance.
   *
   * @param destinationLocation
   *    Location in the server list which must be accessed.
   * @param destinationServer
   *    Server in the server list which must be accessed.  May be null.  If null, the destination server has no
   *    explicit consideration, and does not affect the results.
   * @param currentRepoURL
   *    The repository URL being used now.  If null, the repository associated with the server list
   *    instance's server is used.
   * @param currentRepoUserName
   *    User name for current repository authentication.  Currently unused.
   * @param currentRepoPassword
   *    Password for current repository authentication.  Currently unused.
   * @return
   *    Info about how to access the server.
   * @throws Exception
   *    Invalid or incomplete server list data.
   */

  @Override
  public RepoAccessInfo determineRepoAccessForRemoteServer(
      LocationInfo destinationLocation,
      ServerInfo destinationServer,
      String currentRepoURL,
      String currentRepoUserName,
      String currentRepoPassword) throws Exception
  {
    // A destination location is mandatory; destinationServer may be null and only refines the
    // same-location cases below.
    if (destinationLocation == null) throw new ServerListException("ServerList.RepoLocationRequired");

    // Both indices stay at -1 until identifyCurrentServer finds a match, so this method works only
    // on a list whose current server was identified. A load with a non-required identity match
    // does not guarantee that.
    if ((m_indexOfThisServer < 0) || (m_indexOfThisLocation < 0)) throw new ServerListException("ServerList.CurrentServerUnknown", "determineRepoAccessForRemoteServer");

    // Current repository server is represented by LocationInfo or ServerInfo

    Object currentServerInfo = null;

    // Determine current server info

    if (currentRepoURL != null)
    {
      // The lookup yields a LocationInfo, a ServerInfo or null, and the instanceof test below
      // picks the branch based on which type came back.
      currentServerInfo = findLocationOrServerByRepositoryURL(currentRepoURL);

      if (currentServerInfo == null) // no match
      {
        s_log.info("Could not find repo URL in server list.  URL:" + currentRepoURL);
        s_log.info(this.toString());
        throw new ServerListException("ServerList.RepoURLInvalid", currentRepoURL);
      }
    }

    else
    {
      // Without an explicit URL, this server's own repository is the starting point, so this
      // server must itself host a repository service.
      if (getThisServer().getRepositoryService() == null) throw new ServerListException("ServerList.NoLocalRepositoryService", getNameOfThisServer(), getNameOfThisLocation());

      currentServerInfo = getThisServer();
    }

    // If the current repository server can only be determined at the location level, it is
    // represented by LocationInfo, otherwise by ServerInfo.

    RepoAccessInfo repoAccessInfo;

    if (currentServerInfo instanceof LocationInfo)
    {
      LocationInfo currentLocation = (LocationInfo) currentServerInfo;

      // Only enabled, verified repository servers count when the current repository is known just
      // by its location.
      ServerInfo[] activeRepoServerList = currentLocation.findAllServersWithService(
          ServiceType.REPOSITORY,
          DisabledServers.EXCLUDE,
          UnverifiedServers.EXCLUDE);

      if ((activeRepoServerList == null) || (activeRepoServerList.length == 0))
      {
        throw new ServerListException("ServerList.NoRepositoryServerAtLocation.1", currentLocation.getName());
      }

      // Several active repository servers are accepted only when the location is marked clustered;
      // e.g. two active servers in an unclustered location throw here.
      if ((activeRepoServerList.length > 1) && !currentLocation.isRepositoryClustered())
      {
        throw new ServerListException("ServerList.RepositoryClusterRequired.1", currentLocation.getName());
      }

      if (currentLocation.getID() != destinationLocation.getID())
      {
        // The location-level repository service is the fallback. The loop replaces it with the
        // first enabled active server that has a wide-area URL, so a server-level outside URL
        // takes precedence over the location's.
        ServiceInfo repoServer = currentLocation.getRepositoryService();

        for (ServerInfo activeServerInfo : activeRepoServerList)
        {
          if (activeServerInfo.isEnabled() && (activeServerInfo.getRepositoryService().getURLOutsideLocation() != null))
          {
            repoServer = activeServerInfo.getRepositoryService();
            break;
          }
        }

        // Access will be from outside the location, so answer with the wide area access URL
        repoAccessInfo = new RepoAccessInfo(repoServer.getURLOutsideLocation(), repoServer.getHTTPUserName(), repoServer.getHTTPPassword());
      }

      else // same location
      {
        // Within one location, a destination server that runs its own repository service needs no
        // URL, so the result carries all three values as null.
        if ((destinationServer != null) && (destinationServer.getRepositoryService() != null))
        {
          // Destination server can be considered, so include no access info.

          repoAccessInfo = new RepoAccessInfo(null, null, null);
        }

        else // ignore destination server, use the first active repository server
        {
          // Index 0 exists because the list was checked to be non-empty above. The inside-location
          // URL is used because caller and repository share the location.
          ServiceInfo repoServer = activeRepoServerList[0].getRepositoryService();
          repoAccessInfo = new RepoAccessInfo(repoServer.getURLInsideLocation(), repoServer.getHTTPUserName(), repoServer.getHTTPPassword());
        }
      }
    }

    else // current server info is ServerInfo
    {
      // Here the current repository is one specific server, so that server's location decides
      // whether the destination is local or remote.
      ServerInfo currentServer = (ServerInfo) currentServerInfo;
      LocationInfo currentLocation = currentServer.getLocation();

      if (currentLocation.getID() != destinationLocation.getID())
      {
        // A server without an outside URL cannot be reached from another location. Another active
        // repository server at the same location is searched for, under the same rules as the
        // location branch.
        if (currentServer.getRepositoryService().getURLOutsideLocation() == null)
        {
          // Current server does not support wide area access, so must choose another

          ServerInfo[] activeRepoServerList = currentLocation.findAllServersWithService(
              ServiceType.REPOSITORY,
              DisabledServers.EXCLUDE,
              UnverifiedServers.EXCLUDE);

          if ((activeRepoServerList == null) || (activeRepoServerList.length == 0))
          {
            throw new ServerListException("ServerList.NoRepositoryServerAtLocation.2", currentLocation.getName());
          }

          if ((activeRepoServerList.length > 1) && !currentLocation.isRepositoryClustered())
          {
            throw new ServerListException("ServerList.RepositoryClusterRequired.2", currentLocation.getName());
          }

          ServiceInfo repoServer = currentLocation.getRepositoryService();

          for (ServerInfo activeServerInfo : activeRepoServerList)
          {
            if (activeServerInfo.isEnabled() && (activeServerInfo.getRepositoryService().getURLOutsideLocation() != null))
            {
              repoServer = activeServerInfo.getRepositoryService();
              break;
            }
          }

          // If the location has no repository service and no active server offered an outside URL,
          // repoServer is still null and no route exists.
          if (repoServer == null) throw new ServerListException("ServerList.NoRouteToRepo", currentLocation.getName());

          repoAccessInfo = new RepoAccessInfo(repoServer.getURLOutsideLocation(), repoServer.getHTTPUserName(), repoServer.getHTTPPassword());
        }

        else // current server has repo URL for wide area access, so answer with it.
        {
          // The current server already has a wide-area URL, so it is used directly without any
          // search.
          ServiceInfo repoServer = currentServer.getRepositoryService();
          repoAccessInfo = new RepoAccessInfo(repoServer.getURLOutsideLocation(), repoServer.getHTTPUserName(), repoServer.getHTTPPassword());
        }
      }

      else // same location
      {
        // A same-location destination gets empty access info when it hosts a repository in a
        // clustered location, or when it is the current server. Otherwise the current server's
        // inside URL is returned. Example: a destination with a repository in an unclustered
        // location, whose ID differs from the current server's, falls through to the inside URL.
        if ((destinationServer != null) && (destinationServer.getRepositoryService() != null) && destinationServer.getLocation().isRepositoryClustered())
        {
          // Destination server can be considered, so include no access info.

          repoAccessInfo = new RepoAccessInfo(null, null, null);
        }

        else if ((destinationServer != null) && (destinationServer.getID() == currentServer.getID()))
        {
          // Destination is the current server, so return empty repoAccessInfo

          repoAccessInfo = new RepoAccessInfo(null, null, null);
        }

        else // use current server as default
        {
          ServiceInfo repoServer = currentServer.getRepositoryService();
          repoAccessInfo = new RepoAccessInfo(repoServer.getURLInsideLocation(), repoServer.getHTTPUserName(), repoServer.getHTTPPassword());
        }
      }
    }

    return repoAccessInfo;
  }

  //-----------------------------------------------------------


  protected static long loadListVersionImpl(
      RepositoryService repoBinding,
      String repositoryToken) throws Exception
  {
    // Reads only the list version number, without loading locations or servers; being static, it
    // needs no instance.
    return repoBinding.getServerListVersion(repositoryToken);
  }

  //-----------------------------------------------------------


  @Override
  public void notificationOfRetryableRepositoryFailure(
      RepositoryCallType callType,
      Throwable failure,
      long callTime)
  {
    // no action by default
  }

  //-----------------------------------------------------------


  @Override
  public Throwable translateRepositoryFailure(
      RepositoryCallType callType,
      Throwable failure)
  {
    // Failures are handed back unchanged, so callers see the repository's own exception rather
    // than a translated one.
    return failure;
  }

  //-----------------------------------------------------------


  @Override
  public Throwable translateRepositoryFailureRetriesExhausted(
      RepositoryCallType callType,
      int retryCount,
      long retryTime,
      Throwable lastPriorFailure,
      long lastCallTime)
  {
    // When retries run out, the last failure seen is what is thrown back; the retry count and
    // timing values are not used.
    return lastPriorFailure;
  }

  //-----------------------------------------------------------


  @Override
  public void notificationOfRepositoryRetriesRequired(
      RepositoryCallType callType,
      int retryCount,
      long lastCallTime,
      long totalTime)
  {
    // no action by default
  }

  //-----------------------------------------------------------


  @Override
  public void notificationOfNoRepositoryRetriesRequired(
      RepositoryCallType callType,
      long callTime)
  {
    // no action by default
  }


  //-----------------------------------------------------------


  // -- implementation of ServerList abstract base class --


  protected static void identifyCurrentServerImpl(ServerList serverListInstance, ServerIdentityMatch serverIdentityMatch) throws Exception
  {
    // Called before the property checks, so even when those checks throw, the instance is left in
    // the state clearCurrentServerInfo sets.
    serverListInstance.clearCurrentServerInfo();

    // These two system properties name the current server explicitly instead of matching it by
    // host. They must be set together, so setting only one of them fails at once.
    String systemLocation = System.getProperty("DALNONEX.serverlist.location");
    String systemServer = System.getProperty("DALNONEX.serverlist.server");

    if ((systemLocation != null) && (systemServer == null)) throw new ServerListException("ServerList.SystemParams");
    if ((systemLocation == null) && (systemServer != null)) throw new ServerListException("ServerList.SystemParams");

    // Host name and addresses of this machine come from the base class and are used for matching
    // only when the properties are absent.
    MachineInfo currentMachine = serverListInstance.getCurrentMachineInfo(serverIdentityMatch);
    String hostName = currentMachine.m_hostName;
    InetAddress[] hostAddresses = currentMachine.m_hostAddresses;

    // Iterate over list to find server matching this local host

    boolean serverIdentified = false;

    // Locations and servers are scanned in list order and the first match wins; later entries that
    // would also match are never marked.
    if (serverListInstance.m_locationList != null)
    {
      for (int L = 0; L < serverListInstance.m_locationList.length; L++)
      {
        LocationInfo nextLocation = serverListInstance.m_locationList[L];

        if (nextLocation.m_serverList != null)
        {
          for (int S = 0; S < nextLocation.m_serverList.length; S++)
          {
            ServerInfo nextServer = nextLocation.m_serverList[S];

            // With explicit properties, the match is an exact, case-sensitive comparison of both
            // the location name and the server name.
            if ((systemLocation != null) && (systemServer != null))
            {
              if (nextLocation.getName().equals(systemLocation) && nextServer.getName().equals(systemServer))
              {
                serverIdentified = true;
              }
            }

            else
            {
              // The flag is reassigned on each pass, so a false from one server does not carry
              // over. Once it is true, the loop breaks before the flag can be overwritten.
              serverIdentified = isThisServer(
                  nextServer.getHostName(),
                  nextServer.getAddress(),
                  nextLocation.getName(),
                  nextServer.getName(),
                  hostName,
                  hostAddresses);
            }

            if (serverIdentified)
            {
              // S and L are positions in m_serverList and m_locationList, which
              // determineRepoAccessForRemoteServer later tests against -1.
              serverListInstance.m_indexOfThisServer = S;
              serverListInstance.m_indexOfThisLocation = L;

              nextServer.setIsThisServer(true);
              nextLocation.setIsThisLocation(true);

              break;
            }
          }
        }

        // The inner break only leaves the server loop, so the flag is tested again to stop the
        // location loop as well.
        if (serverIdentified) break;
      }
    }

    if (!serverIdentified)
    {
      ServerListException serverListExcept = null;

      // The error text follows how matching was attempted: by the property values, or by host name
      // and address list.
      if ((systemLocation != null) && (systemServer != null))
      {
        serverListExcept = new ServerListException("ServerList.ServerNoMatch.Params", systemLocation, systemServer);
      }

      else
      {
        serverListExcept = new ServerListException(
            "ServerList.ServerNoMatch",
            hostName,
            serverListInstance.addressListToString(hostAddresses));
      }

      // Only ServerIdentityMatch.REQUIRED makes a missing match fatal; any other value logs a
      // warning and leaves both indices at -1.
      if (serverIdentityMatch == ServerIdentityMatch.REQUIRED) throw serverListExcept;
      else s_log.warn("This server not found", serverListExcept);
    }
  }

  //-----------------------------------------------------------


  @Override
  protected void identifyCurrentServer(ServerIdentityMatch serverIdentityMatch) throws Exception
  {
    // Delegates to the static implementation, which works on any ServerList instance it is given.
    identifyCurrentServerImpl(this, serverIdentityMatch);
  }


  //-----------------------------------------------------------


  private void internalLoad(
      RemoteRepositoryAccessor repoAccessor,
      String repositoryToken,
      ServerIdentityMatch serverIdentityMatches) throws Exception
  {
    try
    {
      // Keyed by location ID so each server object can find its parent through getParentID.
      LinkedHashMap<Long, LocationUnderConstruction> locationsUnderConstruction = new LinkedHashMap<Long, LocationUnderConstruction>();

      // All state is reset first, so a failure part-way through leaves -1 markers and no location
      // list rather than data from an earlier load.
      m_version = -1;
      m_isDefaultList = false;
      m_locationList = null;
      m_indexOfThisLocation = -1;
      m_indexOfThisServer = -1;

      // Load complete hierarchy of list data from repo.  Locations are kept in a linked hash keyed by ID, so the
      // location list created from it keeps the order in which the locations were added.

      Selector selector = new Selector();

      // One request returns the location objects, their child server objects and the server list
      // version object.
      selector.setObjectType("serverlocation");
      selector.setIncludeChildObjects(true);
      selector.setIncludeServerListVersion(true);

      ObjectSet objectSet = repoAccessor.getList(repositoryToken, selector, null);

      // A missing set or object array means the version object is missing too, so both cases
      // report the same error.
      if (objectSet == null) throw new ServerListException("ServerList.RepositoryVersionObjectMissing");

      com.dalnonex.common.repository.webservice.Object[] objectSetObjects = objectSet.getObjects();
      if (objectSetObjects == null) throw new ServerListException("ServerList.RepositoryVersionObjectMissing");

      // Sort so the locations are unmarshalled before the servers.

      Arrays.sort(objectSetObjects, s_serverListObjectComparator);

      // The token's tenant ID is read once and compared with each server's tenant reference below.
      long currentTenantID = repoAccessor.getToken(repositoryToken).getTenantID();

      for (com.dalnonex.common.repository.webservice.Object nextObject : objectSetObjects)
      {
        if (s_log.isDebugEnabled()) s_log.debug("************************* " + nextObject.getType() + "   " + nextObject.getId() + "   " + nextObject.getName());

        String objectType = nextObject.getType();

        // Every object must carry a type; any type other than the three handled below is rejected.
        if (objectType == null) throw new ServerListException("ServerList.RepositoryObjectTypeMissing");

        if (objectType.equals("serverlistversion"))
        {
          // -1 marks that no version has been read yet, so a second version object is detected and
          // rejected.
          if (m_version != -1) throw new ServerListException("ServerList.DuplicateRepositoryVersion");

          // Example: a version attribute of " 42 " is trimmed and parsed to 42. "abc" throws with
          // the parse failure attached, and "-5" parses but is rejected as negative.
          String versionText = ObjectAttributes.getAttribute(nextObject, "version");
          if (versionText == null) throw new ServerListException("ServerList.RepositoryVersionAttributeMissing");

          try
          { m_version = Long.parseLong(versionText.trim()); }

          catch (Throwable except)
          { throw new ServerListException("ServerList.RepositoryVersionValueInvalid", except, versionText); }

          if (m_version < 0) throw new ServerListException("ServerList.RepositoryVersionValueInvalid", versionText);
        }

        else if (objectType.equals("serverlocation"))
        {
          Element bodyElement = nextObject.getBodyDOM();

          // At location level the first six services are parsed with locationInsteadOfServer true,
          // so their outside URL is copied from the single url attribute. Collector and Reporting
          // read urlOutsideLocation separately.
          String[] maestroContact = parseServerContactInfo(bodyElement, "Maestro", true);
          String[] repoContact = parseServerContactInfo(bodyElement, "Repository", true);
          String[] coordinatorContact = parseServerContactInfo(bodyElement, "Coordinator", true);
          String[] monitorContact = parseServerContactInfo(bodyElement, "Monitor", true);
          String[] resultsContact = parseServerContactInfo(bodyElement, "Results", true);
          String[] extDataContact = parseServerContactInfo(bodyElement, "ExternalData", true);
          String[] collectorContact = parseServerContactInfo(bodyElement, "Collector", false);
          String[] reportingContact = parseServerContactInfo(bodyElement, "Reporting", false);

          boolean isEnabled = parseEnabledOption(bodyElement);
          boolean isClustered = parseClusterOption(bodyElement);
          String cloudProvider = parseCloudProviderOption(bodyElement);
          String cloudRegion = parseCloudRegionOption(bodyElement);
          String geoCode = parseGeoCodeOption(bodyElement);

          // Each contact array holds inside URL, outside URL, HTTP user name and HTTP password. A
          // service without a Contact element gives null and is left out; location-level services
          // take no settings map.
          ServiceInfo maestroService = (maestroContact != null) ? new ServiceInfo(ServiceType.MAESTRO, null, maestroContact[0], maestroContact[1], maestroContact[2], maestroContact[3]) : null;
          ServiceInfo repoService = (repoContact != null) ? new ServiceInfo(ServiceType.REPOSITORY, null, repoContact[0], repoContact[1], repoContact[2], repoContact[3]) : null;
          ServiceInfo coordinatorService = (coordinatorContact != null) ? new ServiceInfo(ServiceType.COORDINATOR, null, coordinatorContact[0], coordinatorContact[1], coordinatorContact[2], coordinatorContact[3]) : null;
          ServiceInfo monitorService = (monitorContact != null) ? new ServiceInfo(ServiceType.MONITOR, null, monitorContact[0], monitorContact[1], monitorContact[2], monitorContact[3]) : null;
          ServiceInfo resultsService = (resultsContact != null) ? new ServiceInfo(ServiceType.RESULTS, null, resultsContact[0], resultsContact[1], resultsContact[2], resultsContact[3]) : null;
          ServiceInfo extDataService = (extDataContact != null) ? new ServiceInfo(ServiceType.EXTERNAL_DATA, null, extDataContact[0], extDataContact[1], extDataContact[2], extDataContact[3]) : null;
          ServiceInfo collectorService = (collectorContact != null) ? new ServiceInfo(ServiceType.COLLECTOR, null, collectorContact[0], collectorContact[1], collectorContact[2], collectorContact[3]) : null;
          ServiceInfo reportingService = (reportingContact != null) ? new ServiceInfo(ServiceType.REPORTING, null, reportingContact[0], reportingContact[1], reportingContact[2], reportingContact[3]) : null;

          LocationInfo nextLocation = new LocationInfo(
              nextObject.getName(),
              nextObject.getId(),
              false,
              isEnabled,
              maestroService,
              repoService,
              coordinatorService,
              monitorService,
              resultsService,
              extDataService,
              collectorService,
              reportingService,
              null,
              isClustered,
              cloudProvider,
              cloudRegion,
              geoCode
          );

          // Services are created before their location exists, so each back-reference is attached
          // once the LocationInfo has been built.
          if (maestroService != null) maestroService.setLocation(nextLocation);
          if (repoService != null) repoService.setLocation(nextLocation);
          if (coordinatorService != null) coordinatorService.setLocation(nextLocation);
          if (monitorService != null) monitorService.setLocation(nextLocation);
          if (resultsService != null) resultsService.setLocation(nextLocation);
          if (extDataService != null) extDataService.setLocation(nextLocation);
          if (collectorService != null) collectorService.setLocation(nextLocation);
          if (reportingService != null) reportingService.setLocation(nextLocation);

          // A repeated location ID replaces the earlier map value, dropping servers already
          // collected for it, while the key keeps its first insertion position.
          locationsUnderConstruction.put(nextLocation.getID(), new LocationUnderConstruction(nextLocation));
        }

        else if (objectType.equals("server"))
        {
          // The sort places locations before servers, so a parent ID that names a returned
          // location is already in the map; any other parent ID fails the load.
          LocationUnderConstruction priorLocationUnderConstruction = locationsUnderConstruction.get(nextObject.getParentID());

          if (priorLocationUnderConstruction == null)
          {
            throw new ServerListException(
                "ServerList.RepositoryServerNoPriorLocation",
                nextObject.getName(),
                Long.toString(nextObject.getParentID()));
          }

          Element bodyElement = nextObject.getBodyDOM();

          // Server-level services keep separate inside and outside URLs, and DataStore is read
          // only at this level.
          String[] maestroContact = parseServerContactInfo(bodyElement, "Maestro", false);
          String[] repoContact = parseServerContactInfo(bodyElement, "Repository", false);
          String[] coordinatorContact = parseServerContactInfo(bodyElement, "Coordinator", false);
          String[] monitorContact = parseServerContactInfo(bodyElement, "Monitor", false);
          String[] resultsContact = parseServerContactInfo(bodyElement, "Results", false);
          String[] extDataContact = parseServerContactInfo(bodyElement, "ExternalData", false);
          String[] collectorContact = parseServerContactInfo(bodyElement, "Collector", false);
          String[] reportingContact = parseServerContactInfo(bodyElement, "Reporting", false);
          String[] dataStoreContact = parseServerContactInfo(bodyElement, "DataStore", false);

          // A server is enabled only when its location is; e.g. a server with enabled="true" under
          // a location with enabled="false" is loaded as disabled.
          boolean isEnabled = (priorLocationUnderConstruction.m_locationInfo.isEnabled())
              ? parseEnabledOption(bodyElement) : false;

          boolean isVerified = parseVerifiedOption(bodyElement);

          // Host name, address and auth key come from object attributes, not from the XML body;
          // host name and address are what isThisServer later matches against.
          String serverHostName = ObjectAttributes.getAttribute(nextObject, "hostName");
          String serverAddress = ObjectAttributes.getAttribute(nextObject, "address");
          String serverAuthKey = ObjectAttributes.getAttribute(nextObject, "authKey");

          CloudInfo cloudInfo = parseCloudInfo(nextObject, bodyElement);

          Reference currentTenantRef = null;

          // Only the first reference of type tenant is used. With no references, or no tenant
          // reference, the server counts as the current tenant's, with a null name and ID -1.
          if (nextObject.getReferences() != null)
          {
            for (Reference nextRef : nextObject.getReferences())
            {
              if (nextRef.getType().equals("tenant"))
              {
                currentTenantRef = nextRef;
                break;
              }
            }
          }

          boolean isCurrentTenant;
          String serverTenantName;
          long serverTenantID;

          if (currentTenantRef == null)
          {
            // No tenant reference to compare with, so no further check is possible.

            isCurrentTenant = true;
            serverTenantName = null;
            serverTenantID = -1L;
          }

          else if (currentTenantRef.getId() == currentTenantID)
          {
            // Matching IDs mark the server as the current tenant's; any other ID keeps the server
            // in the list but flags it as another tenant's.
            isCurrentTenant = true;
            serverTenantName = currentTenantRef.getName();
            serverTenantID = currentTenantRef.getId();
          }

          else
          {
            isCurrentTenant = false;
            serverTenantName = currentTenantRef.getName();
            serverTenantID = currentTenantRef.getId();
          }

          // Settings are parsed for every service name even without a Contact; such a map is then
          // dropped because no ServiceInfo is created. Location and server names serve only in
          // error text.
          HashMap<String,String> maestroSettings = parseServerSettingsInfo(bodyElement, "Maestro", priorLocationUnderConstruction.m_locationInfo.getName(), nextObject.getName());
          HashMap<String,String> repoSettings = parseServerSettingsInfo(bodyElement, "Repository", priorLocationUnderConstruction.m_locationInfo.getName(), nextObject.getName());
          HashMap<String,String> coordinatorSettings = parseServerSettingsInfo(bodyElement, "Coordinator", priorLocationUnderConstruction.m_locationInfo.getName(), nextObject.getName());
          HashMap<String,String> monitorSettings = parseServerSettingsInfo(bodyElement, "Monitor", priorLocationUnderConstruction.m_locationInfo.getName(), nextObject.getName());
          HashMap<String,String> resultsSettings = parseServerSettingsInfo(bodyElement, "Results", priorLocationUnderConstruction.m_locationInfo.getName(), nextObject.getName());
          HashMap<String,String> extDataSettings = parseServerSettingsInfo(bodyElement, "ExternalData", priorLocationUnderConstruction.m_locationInfo.getName(), nextObject.getName());
          HashMap<String,String> collectorSettings = parseServerSettingsInfo(bodyElement, "Collector", priorLocationUnderConstruction.m_locationInfo.getName(), nextObject.getName());
          HashMap<String,String> reportingSettings = parseServerSettingsInfo(bodyElement, "Reporting", priorLocationUnderConstruction.m_locationInfo.getName(), nextObject.getName());
          HashMap<String,String> dataStoreSettings = parseServerSettingsInfo(bodyElement, "DataStore", priorLocationUnderConstruction.m_locationInfo.getName(), nextObject.getName());

          ServiceInfo maestroService = (maestroContact != null) ? new ServiceInfo(ServiceType.MAESTRO, null, maestroContact[0], maestroContact[1], maestroContact[2], maestroContact[3], maestroSettings) : null;
          ServiceInfo repoService = (repoContact != null) ? new ServiceInfo(ServiceType.REPOSITORY, null, repoContact[0], repoContact[1], repoContact[2], repoContact[3], repoSettings) : null;
          ServiceInfo coordinatorService = (coordinatorContact != null) ? new ServiceInfo(ServiceType.COORDINATOR, null, coordinatorContact[0], coordinatorContact[1], coordinatorContact[2], coordinatorContact[3], coordinatorSettings) : null;
          ServiceInfo monitorService = (monitorContact != null) ? new ServiceInfo(ServiceType.MONITOR, null, monitorContact[0], monitorContact[1], monitorContact[2], monitorContact[3], monitorSettings) : null;
          ServiceInfo resultsService = (resultsContact != null) ? new ServiceInfo(ServiceType.RESULTS, null, resultsContact[0], resultsContact[1], resultsContact[2], resultsContact[3], resultsSettings) : null;
          ServiceInfo extDataService = (extDataContact != null) ? new ServiceInfo(ServiceType.EXTERNAL_DATA, null, extDataContact[0], extDataContact[1], extDataContact[2], extDataContact[3], extDataSettings) : null;
          ServiceInfo collectorService = (collectorContact != null) ? new ServiceInfo(ServiceType.COLLECTOR, null, collectorContact[0], collectorContact[1], collectorContact[2], collectorContact[3], collectorSettings) : null;
          ServiceInfo reportingService = (reportingContact != null) ? new ServiceInfo(ServiceType.REPORTING, null, reportingContact[0], reportingContact[1], reportingContact[2], reportingContact[3], reportingSettings) : null;
          ServiceInfo dataStoreService = (dataStoreContact != null) ? new ServiceInfo(ServiceType.DATA_STORE, null, dataStoreContact[0], dataStoreContact[1], dataStoreContact[2], dataStoreContact[3], dataStoreSettings) : null;

          ServerInfo nextServer = new ServerInfo(
              nextObject.getName(),
              nextObject.getId(),
              priorLocationUnderConstruction.m_locationInfo,
              false,
              isCurrentTenant,
              serverTenantName,
              serverTenantID,
              serverHostName,
              serverAddress,
              isEnabled,
              maestroService,
              repoService,
              coordinatorService,
              monitorService,
              resultsService,
              extDataService,
              collectorService,
              reportingService,
              dataStoreService,
              cloudInfo,
              isVerified,
              serverAuthKey
          );

          // As for locations, service back-references are set after the ServerInfo exists; the
          // server already holds its parent location from the constructor.
          if (maestroService != null) maestroService.setServer(nextServer);
          if (repoService != null) repoService.setServer(nextServer);
          if (coordinatorService != null) coordinatorService.setServer(nextServer);
          if (monitorService != null) monitorService.setServer(nextServer);
          if (resultsService != null) resultsService.setServer(nextServer);
          if (extDataService != null) extDataService.setServer(nextServer);
          if (collectorService != null) collectorService.setServer(nextServer);
          if (reportingService != null) reportingService.setServer(nextServer);
          if (dataStoreService != null) dataStoreService.setServer(nextServer);

          // Servers accumulate in sorted order, i.e. by name within their location.
          priorLocationUnderConstruction.m_serverInfos.add(nextServer);
        }

        else throw new ServerListException("ServerList.RepositoryObjectTypeUnrecognized", objectType);
      }

      // The version object is mandatory even when no locations were returned.
      if (m_version == -1) throw new ServerListException("ServerList.RepositoryVersionObjectMissing");

      // An empty repository still yields a list, built by createDefaultList, and m_isDefaultList
      // records that it did not come from stored data. identifyCurrentServer is not called on this
      // path.
      if (locationsUnderConstruction.isEmpty())
      {
        createDefaultList(serverIdentityMatches);
        m_isDefaultList = true;

        s_log.info("No Server List found, default list created, version: " + m_version);
      }

      else
      {
        // Unmarshalled list is complete, so build structures

        m_isDefaultList = false;
        // Map values are copied in insertion order, so positions in m_locationList follow the
        // sorted name order of the locations.
        m_locationList = new LocationInfo[locationsUnderConstruction.size()];
        int locationIndex = 0;

        for (LocationUnderConstruction nextLocationUnderConstruction : locationsUnderConstruction.values())
        {
          m_locationList[locationIndex++] = nextLocationUnderConstruction.m_locationInfo;

          // A location without servers keeps the null server array it was constructed with, which
          // identifyCurrentServerImpl checks before scanning.
          if (!nextLocationUnderConstruction.m_serverInfos.isEmpty())
          {
            nextLocationUnderConstruction.m_locationInfo.m_serverList = new ServerInfo[nextLocationUnderConstruction.m_serverInfos.size()];
          }

          int serverIndex = 0;
          int nbrEnabledServers = 0;

          for (ServerInfo nextServerInfo : nextLocationUnderConstruction.m_serverInfos)
          {
            nextLocationUnderConstruction.m_locationInfo.m_serverList[serverIndex++] = nextServerInfo;
            if (nextServerInfo.isEnabled()) nbrEnabledServers++;
          }

          // A location with no enabled servers, including one with no servers at all, is forced to
          // disabled; e.g. three servers all with enabled="false" disable their location.
          if (nbrEnabledServers == 0)
          {
            nextLocationUnderConstruction.m_locationInfo.setIsEnabled(false);
          }
        }

        // Identification runs last because it reads the finished location and server arrays and
        // stores indices into them.
        identifyCurrentServer(serverIdentityMatches);
      }

      s_log.info(
          "Server List loaded: Server \""
              + getNameOfThisServer()
              + "\" at location \""
              + getNameOfThisLocation()
              + "\", list version: "
              + m_version);
    }

    catch (Exception excpt)
    {
      // Checked exceptions, including ServerListException, are logged and rethrown as they are.
      s_log.error("Unable to load Server List.", excpt);
      throw excpt;
    }

    catch (Throwable excpt)
    {
      // Errors and other throwables are wrapped in a ServerListException, so callers only have to
      // handle Exception.
      s_log.error("Unable to load Server List.", excpt);
      throw new ServerListException("ServerList.LoadFailed", excpt, excpt.toString());
    }

    finally
    {
      // The accessor is closed on every path, success or failure, so it cannot be reused by the
      // caller after a load.
      repoAccessor.close();
    }
  }

  //-----------------------------------------------------------

  /**
   * Parses the URLs for a specific service contained within a location or server definition.
   *
   * @return
   *        [urlInsideLocation, urlOutsideLocation, httpUserName, httpPassword] or null if service not present
   */

  private String[] parseServerContactInfo(Node parentElement, String serviceName, boolean locationInsteadOfServer) throws Exception
  {
    // Returns null when the service element or its Contact child is missing. A present Contact
    // gives a four-element array whose entries stay null for absent attributes.
    String[] urls = null;

    Node serviceNode = XmlUtil.findChild(parentElement, serviceName);

    if (serviceNode != null)
    {
      Node contactNode = XmlUtil.findChild(serviceNode, "Contact");

      if (contactNode != null)
      {
        urls = new String[] { null, null, null, null };

        NamedNodeMap contactAttrs = contactNode.getAttributes();

        Node urlNode = contactAttrs.getNamedItem("url");
        if (urlNode != null) urls[0] = urlNode.getNodeValue();

        // For a location definition, the single url attribute serves both inside and outside; e.g.
        // url="X" sets urls[0] and urls[1] to "X", and urlOutsideLocation is not read.
        if (locationInsteadOfServer)
        {
          urls[1] = urls[0];
        }

        else
        {
          urlNode = contactAttrs.getNamedItem("urlOutsideLocation");
          if (urlNode != null) urls[1] = urlNode.getNodeValue();
        }

        urlNode = contactAttrs.getNamedItem("httpUserName");
        if (urlNode != null) urls[2] = urlNode.getNodeValue();

        urlNode = contactAttrs.getNamedItem("httpPassword");
        if (urlNode != null) urls[3] = urlNode.getNodeValue();
      }
    }

    return urls;
  }

  //-----------------------------------------------------------

  /**
   * Parses the settings for a specific service contained within a location or server definition.
   *
   * @return Map with named settings, or null if none
   */

  private HashMap<String,String> parseServerSettingsInfo(Node parentElement, String serviceName, String locationName, String serverName) throws Exception
  {
    // Stays null both when there is no Settings element and when Settings has no Setting children.
    HashMap<String,String> settings = null;

    Node serviceNode = XmlUtil.findChild(parentElement, serviceName);

    if (serviceNode != null)
    {
      Node contactNode = XmlUtil.findChild(serviceNode, "Settings");

      if (contactNode != null)
      {
        XmlNode settingsNode = new XmlNode(contactNode);

        NodeList settingsList = settingsNode.getChildElementsNamed("Setting");

        if (settingsList != null)
        {
          if (settingsList.getLength() > 0)
          {
            settings = new HashMap<String,String> (settingsList.getLength());

            for (int idx = 0; idx < settingsList.getLength(); idx++)
            {
              NamedNodeMap settingAttrs = settingsList.item(idx).getAttributes();

              // Each Setting needs a non-empty name attribute; value may be absent, which stores
              // null under that name.
              Node nameNode = settingAttrs.getNamedItem("name");
              if (nameNode == null) throw new ServerListException("ServerList.Setting.NameMissing", locationName, serverName);
              String name = nameNode.getNodeValue();
              if ((name == null) || (name.length() < 1)) throw new ServerListException("ServerList.Setting.NameMissing", locationName, serverName);

              String val;
              Node valNode = settingAttrs.getNamedItem("value");
              if (valNode == null)
              {
                val = null;
              }
              else
              {
                val = valNode.getNodeValue();
              }

              // Names must be unique within one service; e.g. two Setting elements named "timeout"
              // fail the whole load rather than letting the later one win.
              if (settings.containsKey(name))
              {
                throw new ServerListException("ServerList.Setting.Duplicate", locationName, serverName, name);
              }
              settings.put(name, val);
            }
          }
        }
      }
    }

    return settings;
  }

  //-----------------------------------------------------------

  /**
   * Parses cloud status information from the CloudInfo element, and the state attribute of the server list object.
   *
   * @return CloudInfo, or null if there is no CloudInfo element
   */

  private CloudInfo parseCloudInfo(com.dalnonex.common.repository.webservice.Object parentObject, Node infoElement) throws Exception
  {
    CloudInfo cloudInfo = null;

    // Only server objects are passed here; a server without a CloudInfo element gets null cloud
    // info.
    Node cloudInfoElement = XmlUtil.findChild(infoElement, "CloudInfo");
    
    if (cloudInfoElement != null)
    {
      String provider = null;
      String vendorID = null;
      String region = null;
      String zone = null;
      String state = null;
      String publicHostName = null;
      String securityGroup = null;
      
      // A missing child element leaves its field null; otherwise the element's full text content
      // is taken, untrimmed.
      Node providerElement = XmlUtil.findChild(cloudInfoElement, "Provider");
      if (providerElement != null)
      {
        provider = providerElement.getTextContent();
      }
      Node vendorIDElement = XmlUtil.findChild(cloudInfoElement, "VendorID");
      if (vendorIDElement != null)
      {
        vendorID = vendorIDElement.getTextContent();
      }
      Node regionElement = XmlUtil.findChild(cloudInfoElement, "Region");
      if (regionElement != null)
      {
        region = regionElement.getTextContent();
      }
      Node zoneElement = XmlUtil.findChild(cloudInfoElement, "Zone");
      if (zoneElement != null)
      {
        zone = zoneElement.getTextContent();
      }
      Node publicHostNameElement = XmlUtil.findChild(cloudInfoElement, "PublicHostName");
      if (publicHostNameElement != null)
      {
        publicHostName = publicHostNameElement.getTextContent();
      }
      Node securityGroupElement = XmlUtil.findChild(cloudInfoElement, "SecurityGroup");
      if (securityGroupElement != null)
      {
        securityGroup = securityGroupElement.getTextContent();
      }
      
      // The state comes from the repository object's attribute rather than the XML body, and is
      // read only when CloudInfo exists.
      state = ObjectAttributes.getAttribute(parentObject, "state");
      
      cloudInfo = new CloudInfo(provider, vendorID, region, zone, state, publicHostName, securityGroup);
    }
    
    return cloudInfo;
  }
  
  //-----------------------------------------------------------


  private boolean parseEnabledOption(Node parentElement) throws Exception
  {
    // Defaults to enabled when Options or its attribute is absent. Boolean.valueOf is true only
    // for "true" in any case, so "yes" or "1" mean disabled.
    boolean isEnabled = true;
    Node optionsElement = XmlUtil.findChild(parentElement, "Options");

    if (optionsElement != null)
    {
      NamedNodeMap optionAttrs = optionsElement.getAttributes();
      Node enabledNode = optionAttrs.getNamedItem("enabled");
      if (enabledNode != null) isEnabled = Boolean.valueOf(enabledNode.getNodeValue()).booleanValue();
    }

    return isEnabled;
  }

  //-----------------------------------------------------------


  private boolean parseVerifiedOption(Node parentElement) throws Exception
  {
    // Defaulting matches parseEnabledOption: absent means verified, and any value other than a
    // case-insensitive "true" means unverified.
    boolean isVerified = true;
    Node optionsElement = XmlUtil.findChild(parentElement, "Options");

    if (optionsElement != null)
    {
      NamedNodeMap optionAttrs = optionsElement.getAttributes();
      Node verifiedNode = optionAttrs.getNamedItem("verified");
      if (verifiedNode != null) isVerified = Boolean.valueOf(verifiedNode.getNodeValue()).booleanValue();
    }

    return isVerified;
  }

  //-----------------------------------------------------------


  private String parseCloudProviderOption(Node parentElement) throws Exception
  {
    // Options is looked up again on each call; a missing element or attribute gives null, and any
    // value is returned as written.
    String cloudProvider = null;

    Node optionsElement = XmlUtil.findChild(parentElement, "Options");

    if (optionsElement != null)
    {
      NamedNodeMap optionAttrs = optionsElement.getAttributes();
      Node cloudProviderNode = optionAttrs.getNamedItem("cloudProvider");
      if (cloudProviderNode != null) cloudProvider = cloudProviderNode.getNodeValue();
    }

    return cloudProvider;
  }

  //-----------------------------------------------------------


  private String parseCloudRegionOption(Node parentElement) throws Exception
  {
    // Null when Options or its cloudRegion attribute is absent; the value is returned as written.
    String cloudRegion = null;

    Node optionsElement = XmlUtil.findChild(parentElement, "Options");

    if (optionsElement != null)
    {
      NamedNodeMap optionAttrs = optionsElement.getAttributes();
      Node cloudRegionNode = optionAttrs.getNamedItem("cloudRegion");
      if (cloudRegionNode != null) cloudRegion = cloudRegionNode.getNodeValue();
    }

    return cloudRegion;
  }

  //-----------------------------------------------------------


  private String parseGeoCodeOption(Node parentElement) throws Exception
  {
    // Null when Options or its geoCode attribute is absent; the value is returned as written.
    String geoCode = null;

    Node optionsElement = XmlUtil.findChild(parentElement, "Options");

    if (optionsElement != null)
    {
      NamedNodeMap optionAttrs = optionsElement.getAttributes();
      Node geoCodeNode = optionAttrs.getNamedItem("geoCode");
      if (geoCodeNode != null) geoCode = geoCodeNode.getNodeValue();
    }

    return geoCode;
  }


  //-----------------------------------------------------------


  /**
   * Used during repository retrieval to represent partially unmarshalled location.
   */

  private class LocationUnderConstruction
  {
    /**
     * The location built from its repository object; its server array is filled only after all
     * objects have been read.
     */
    protected LocationInfo m_locationInfo;
    /**
     * Servers collected for this location, in the order they were unmarshalled.
     */
    protected ArrayList<ServerInfo> m_serverInfos;

    protected LocationUnderConstruction(LocationInfo locationInfo)
    {
      m_locationInfo = locationInfo;
      m_serverInfos = new ArrayList<ServerInfo>();
    }
  }


  //-----------------------------------------------------------


  private static class ServerListObjectComparator implements Comparator<com.dalnonex.common.repository.webservice.Object>
  {
    /**
     * Orders by type descending, then by name ascending within a type. "serverlocation" sorts
     * ahead of "serverlistversion" because 'o' > 'i' at their first difference.
     * "serverlistversion" sorts ahead of "server" because a longer string sorts after its prefix,
     * so locations come first, then the version, then servers.
     */
    @Override
    public int compare(com.dalnonex.common.repository.webservice.Object object1, com.dalnonex.common.repository.webservice.Object object2)
    {
      int compare = compareStrings(object1.getType(), object2.getType());

      // Types are sorted in descending order, so location objects come first.

      if (compare == 0) compare = compareStrings(object1.getName(), object2.getName());
      else compare = -compare;

      return compare;
    }

    /**
     * Null sorts before any non-null string and two nulls are equal, so objects with a missing
     * name come first within their type.
     */
    private int compareStrings(String string1, String string2)
    {
      int compareStatus;

      if (string1 == null)
      {
        compareStatus = (string2 == null) ? 0 : -1;
      }

      else
      {
        compareStatus = (string2 == null) ? 1 : string1.compareTo(string2);
      }

      return compareStatus;
    }
  }


  //-----------------------------------------------------------


  private static final long serialVersionUID = 1L;
  /**
   * One shared comparator instance; it keeps no state, so every load can use it.
   */
  private static ServerListObjectComparator s_serverListObjectComparator = new ServerListObjectComparator();
}
