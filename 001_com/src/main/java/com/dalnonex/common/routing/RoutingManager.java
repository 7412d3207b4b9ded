package com.dalnonex.common.routing;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.maestro.webservice.PlaceInformation;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.serverlist.LocationInfo;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.serverlist.ServiceType;
import com.dalnonex.common.ws.CallDestinationType;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

import java.net.MalformedURLException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RoutingManager
{     
    /**
     * The interface to the Server List and all of its sub-objects.
     */
    private volatile ServerList serverList;

    private static final Log log = LogFactory.getLog(RoutingManager.class);
   
    /**
     * Holder idiom: the JVM creates INSTANCE lazily and exactly once, when getInstance first
     * touches this class.
     */
    private static class InstanceHolder
    {
        public static final RoutingManager INSTANCE = new RoutingManager();
    }
   
    public static RoutingManager getInstance()
    {
        return InstanceHolder.INSTANCE;
    }
   
    private RoutingManager()
    {}

    /**
     * This guards only the compare-and-replace in updateServerList. The other methods read
     * serverList without taking it.
     */
    private final Object lock = new Object();
   
    public ServerList getServerList()
    {
        return serverList;
    }
    
    /**
     * Loads the Server List from the Repository if either (a) we don't have a Server List already loaded,
     * or (b) we do have a Server List previously loaded but it is an older version than what is called for by the routingInformation object.
     * 
     * @param repositoryInformation specifies how to connect to the repository
     * @param routingInformation specifies the required Server List version. This may be null.  
     * @return true if the Server List was loaded. 
     */
    public static boolean loadServerListFromRepository(
        RepositoryInformation repositoryInformation, RoutingInformation routingInformation)
    {
        RoutingManager routingManager = 
            com.dalnonex.common.routing.RoutingManager.getInstance();

        // This is read once, and the version comparison below uses this snapshot. updateServerList
        // repeats the check under the lock.
        ServerList serverList = routingManager.getServerList(); 

        // Cannot load a Server List without connection information for the Repository,
        // or without a security token.
        
        if (repositoryInformation == null || repositoryInformation.getSecurityToken() == null)
        {
            return false;
        }
        
        // If there is already a Server List loaded and the version is adequate, we are done.
        
        if (routingInformation != null && serverList != null) {
            long listVersionRequiredForCall = routingInformation.getServerListVersion();
            long listVersionLoaded = serverList.getListVersion();
            
            // Equal versions count as adequate. Only a required version above the loaded one
            // causes a reload.
            if (listVersionLoaded >= listVersionRequiredForCall) {
                return false;
            }
        }
     
        // We have to load a Server List from the Repository.
        
        try
        {
            com.dalnonex.common.repository.webservice.RepositoryService repositoryService =
                routingManager.getRepositoryService(repositoryInformation);
            
            if (repositoryService == null)
            {
                return false;
            }
            
           String securityToken = repositoryInformation.getSecurityToken();

            return 
                routingManager.loadServerList(repositoryService, securityToken);
        }
        catch (Exception ex) {
            // Retry with a URL using "soap" instead of "hessian".
            
            try {
                // The retry rewrites every "hessian" in the URL to "soap" on the caller's own
                // RepositoryInformation, so the caller keeps the changed URL afterwards. A null
                // URL throws here and ends in false.
                repositoryInformation.setURL(repositoryInformation.getURL().replace("hessian", "soap"));
                
                com.dalnonex.common.repository.webservice.RepositoryService repositoryService =
                    routingManager.getRepositoryService(repositoryInformation);
                
                if (repositoryService == null)
                {
                    return false;
                }
                
               String securityToken = repositoryInformation.getSecurityToken();

                return 
                    routingManager.loadServerList(repositoryService, securityToken);
            }
            catch (Exception ex2) {
            
                log.warn("Unable to load the server list from the repository.", ex);
                log.warn("Unable to load the server list from the repository using soap.", ex2);
                return false;
            }
        }
    }

    public boolean loadServerList(RepositoryService repositoryService, String securityToken)
        throws Exception
    {
       // This returns true only if the fetched list was newer and was installed.
       return updateServerList(ServerList.loadList(
          repositoryService, securityToken, 
          ServerList.ServerIdentityMatch.OPTIONAL));
    }

    public boolean updateServerList(ServerList newList)
    {
       synchronized (lock)
       {
          // Only a strictly newer list replaces the current one. The version check and the
          // assignment share the lock, so two concurrent loads cannot install an older list over a
          // newer one.
          if (this.serverList != null &&
                this.serverList.getListVersion() >= newList.getListVersion())
             return false;
          this.serverList = newList;
          return true;
       }
    }
    
    public com.dalnonex.common.repository.webservice.RepositoryService getRepositoryService(RepositoryInformation repositoryInformation)
        throws MalformedURLException
    { 
        if (repositoryInformation.getURL() == null)
        {
            return null;
        }

        // A null URL returns null before any client is built, and loadServerListFromRepository
        // treats that as false.
        return 
            RepositoryServiceClientFactory.getRepositoryServiceClient(repositoryInformation.getURL(),
                repositoryInformation.getUserName(), repositoryInformation.getPassword(), 180000, 180000, 1);
    }
    
    public boolean isCurrentServer(long serverID)
        throws Exception
    {
        // A Server List must already be loaded, or this throws NullPointerException.
        return serverList.getIDOfThisServer() == serverID;
    }
    
    /**
     * Use information in the provided ServerList to determine the Repository access information
     * for a remote endpoint. We call the ServerList method determineRepoAccessForRemoteServer
     * to get the Repository connection properties for the target. If that information
     * is available, we use it to make a new RepositoryInformation object and return that.  Otherwise,
     * we return the same RepositoryInformation that was passed in.
     *
     * @param newList provides the ServerList.
     * @param routingInformation provides the target routing information.
     * @param repositoryInformation provides the Repository information for the target context.
     * @return a new RepositoryInformation object or the same one that was passed in.
     * @throws Exception
     */
    public RepositoryInformation resolveRepositoryInformation(
    	ServerList newList, RoutingInformation routingInformation, RepositoryInformation repositoryInformation)
    	throws Exception
    {
        ServerList.RepoAccessInfo repoAccessInfo = null;

        if (routingInformation.getCallDestinationType() == CallDestinationType.SERVER) {
            // The destination ID must exist in newList, because serverInfo is dereferenced without
            // a null check.
            final ServerInfo serverInfo =
                newList.getServerByID(routingInformation.getCallDestinationID());
            
            repoAccessInfo = 
                newList.determineRepoAccessForRemoteServer(
                    serverInfo.getLocation(), serverInfo,
                    repositoryInformation.getURL(), repositoryInformation.getUserName(), repositoryInformation.getPassword());
        }
        else if (routingInformation.getCallDestinationType() == CallDestinationType.LOCATION) {
            repoAccessInfo = 
                newList.determineRepoAccessForRemoteServer(
                    newList.getLocationByID(routingInformation.getCallDestinationID()), null,
                    repositoryInformation.getURL(), repositoryInformation.getUserName(), repositoryInformation.getPassword());
        }
        else {
            // Create a new RepoAccessInfo object, using the data already in the provided
            // RepositoryInformation.
            
            repoAccessInfo = newList.new RepoAccessInfo(
                repositoryInformation.getURL(), repositoryInformation.getUserName(), repositoryInformation.getPassword());
            repoAccessInfo.m_URL = repositoryInformation.getURL();
            repoAccessInfo.m_password = repositoryInformation.getPassword();
            repoAccessInfo.m_userName = repositoryInformation.getUserName();
        }
        
        // This is null only when a determineRepoAccessForRemoteServer call found nothing. The else
        // branch always produces an object.
        if (repoAccessInfo != null) {
            RepositoryInformation finalRepositoryInformation = new RepositoryInformation();
            finalRepositoryInformation.setUserName(repoAccessInfo.m_userName);
            finalRepositoryInformation.setPassword(repoAccessInfo.m_password);
            finalRepositoryInformation.setURL(repoAccessInfo.m_URL);
            // The security token always comes from the incoming information, never from the Server
            // List.
            finalRepositoryInformation.setSecurityToken(repositoryInformation.getSecurityToken());
            
            return finalRepositoryInformation;
        }

        // Can't determine a different URL to use, so re-use the current properties.
        
        return repositoryInformation;
    }
    
    /**
     * Takes a PlaceInformation and returns a RoutingInformation
     * @throws Exception
     */
    public RoutingInformation buildRoutingInformation(
        PlaceInformation placeInfo, RoutingInformation callerRoutingInfo, RoutingInformation.CallerType callerType)
        throws Exception
    {
        if (placeInfo == null)
        {
            return null;
        }
        
        RoutingInformation routingInfo = null;
        
        switch (placeInfo.getPlaceType())
        {
            case LOCATION:
            {
                long placeID = placeInfo.getPlaceID();
                // Routing to our own location returns null, meaning "handle locally". This check
                // runs first because routeToLocationByID throws for the same case.
                if (serverList.getIDOfThisLocation() == placeID)
                {
                    return null;
                }
                routingInfo = routeToLocationByID(serverList, placeID);
                break;
            }
            
            case SERVER:
            {
                long placeID = placeInfo.getPlaceID();
                if (serverList.getIDOfThisServer() == placeID)
                {
                    return null;
                }
                routingInfo = routeToServerByID(serverList, placeInfo.getPlaceID());
                break;
            }

            // No direct routing information for these place types
            case SEPARATE_LOAD_SERVER:
            // These types yield null with no trace, the same as a local call.
            case ANY_LOAD_SERVER:
            case ANY:
            case ANY_GENERAL_SERVER:
            case DIST_TRACKS_LOAD:
                return null;

            default:
                throw RoutingExceptions.create("Maestro.Intercom.InvalidPlaceType",
                        placeInfo.getPlaceType().toString());
        }
        
        // If we are routing, append this location's routing information to the RoutingInformation
        // object so that if we come back to here again, we'll recognize that we're in a loop.
        
        if (callerRoutingInfo == null) {
            // With no caller info, both traces start with this server alone. The display trace is
            // for messages, and the ID trace is what loop detection uses.
            routingInfo.setCallRouteTrace(
               appendToRoute(null, RoutingInformation.constructRouteNodeDisplayText(callerType, serverList.getNameOfThisServer())));
            routingInfo.setServerIdRouteTrace(
               appendToRoute(null, getThisServerIdentifier(serverList)));
            return routingInfo;
        }

        routingInfo.setCallRouteTrace(
            appendToRoute(callerRoutingInfo.getCallRouteTrace(), RoutingInformation.constructRouteNodeDisplayText(callerType, serverList.getNameOfThisServer())));
        routingInfo.setServerIdRouteTrace(
            appendToRoute(callerRoutingInfo.getServerIdRouteTrace(), getThisServerIdentifier(serverList)));
        return routingInfo;
    }

   /**
    * A known server yields its numeric ID, e.g. 42 gives "42". Otherwise the result is "-" plus
    * the machine name. These strings make up the ID route trace that checkRouteLoop compares
    * against.
    */
   public static String getThisServerIdentifier(ServerList serverList)
      throws Exception
   {
      if (serverList.isCurrentServerKnown())
         return Long.toString(serverList.getIDOfThisServer());
      else
         return "-" + ServerList.getCurrentPhysicalMachineDisplayName();
   }

    /**
     * This throws when this server's identifier already appears in previousRoute, meaning the call
     * has looped back here. A null route means there is nothing to check. previousNamedRoute only
     * feeds the message.
     */
    public static void checkRouteLoop(ServerList serverList,
        String[] previousRoute, RoutingInformation.CallerType routingOutsideDevice, String[] previousNamedRoute)
    throws Exception
    {
        if (previousRoute != null)
        {
           String thisServerID = getThisServerIdentifier(serverList);

           for (String previousRouteNode : previousRoute)
           {
              if (thisServerID.equals(previousRouteNode)) {
                 throw new CommonException(
                     "CommonException.WebService.RoutingInfo.ServerListLoop",
                     buildRouteTrace(routingOutsideDevice, serverList, previousNamedRoute));
              }
           }
        }
    }
    
    /**
     * Example: previous ["A","B"] and this node "C" give "A->B->C". With no previous names the
     * result is just "C".
     */
    private static String buildRouteTrace(
        RoutingInformation.CallerType routingOutsideDevice, ServerList serverList, String[] previousNamedRoute)
    {
        String routeTrace = "";
        String callerRouteNode = RoutingInformation.constructRouteNodeDisplayText(routingOutsideDevice, serverList.getNameOfThisServer());
        
        if (previousNamedRoute == null || previousNamedRoute.length < 1) {
            routeTrace = callerRouteNode;
        }
        else {
            for (String previousNamedRouteNode : previousNamedRoute)
            {
                routeTrace += (previousNamedRouteNode + "->");
            }
            
            routeTrace += callerRouteNode;
        }
        
        return routeTrace;
    }
    
    /**
     * This always returns a new array and never modifies previousRoute. Null or empty input gives
     * a one-element route. For example, ["1","2"] plus "3" gives ["1","2","3"].
     */
    public static String[] appendToRoute(String[] previousRoute, String currentRouteNode)
    {
        String[] updatedRoute = null;
        
        if (previousRoute == null || previousRoute.length < 1) {
            updatedRoute = new String[1];
            updatedRoute[0] = currentRouteNode;
        }
        else {
            updatedRoute = new String [previousRoute.length + 1];
            System.arraycopy(previousRoute, 0, updatedRoute, 0, previousRoute.length);
            updatedRoute[previousRoute.length] = currentRouteNode;
        }
        
        return updatedRoute;
    }

    RoutingInformation routeToServer(ServerList serverList, ServerInfo targetServer)
    {
        if (targetServer.isThisServer())
        {
            throw RoutingExceptions.create("Maestro.Intercom.RelayToCurrentServer2");
        }

        // A server at another location without an external URL is reached through its location
        if (!targetServer.isAtThisLocation() && targetServer.getExternalUrl() == null)
        {
            // The result targets the server's location with type LOCATION, not the server itself.
            return routeToLocation(serverList, targetServer.getLocation());
        }

        RoutingInformation routingInformation = new RoutingInformation();
        routingInformation.setCallDestinationID(targetServer.getID());
        routingInformation.setCallDestinationType(CallDestinationType.SERVER);
        // The list version is stamped so the receiver can reload if its own list is older; see
        // loadServerListFromRepository.
        routingInformation.setServerListVersion(serverList.getListVersion());
        return routingInformation;
    }

    RoutingInformation routeToServerByID(ServerList serverList, long serverID)
        throws Exception
    {
        if (serverList.getIDOfThisServer() == serverID)
        {
            throw RoutingExceptions.create("Maestro.Intercom.RelayToCurrentServer1");
        }

        ServerInfo targetServer = serverList.getServerByID(serverID);

        if (targetServer == null)
        {
            throw RoutingExceptions.create("Maestro.Intercom.InvalidServerID", Long.toString(serverID));
        }
        return routeToServer(serverList, targetServer);
    }

    RoutingInformation routeToLocationByID(ServerList serverList, long locationID)
    {
        if (serverList.getIDOfThisLocation() == locationID)
        {
            throw RoutingExceptions.create("Maestro.Intercom.RelayToCurrentLocation1");
        }
        LocationInfo targetLocation = serverList.getLocationByID(locationID);
        
        if (targetLocation == null)
        {
            throw RoutingExceptions.create("Maestro.Intercom.InvalidLocationID", Long.toString(locationID));
        }
        return routeToLocation(serverList, targetLocation);
    }

    RoutingInformation routeToLocation(ServerList serverList, LocationInfo targetLocation)
    {
        RoutingInformation routingInformation = new RoutingInformation();
        routingInformation.setCallDestinationID(targetLocation.getID());
        routingInformation.setCallDestinationType(CallDestinationType.LOCATION);
        routingInformation.setServerListVersion(serverList.getListVersion());
        return routingInformation;
    }

   /**
    * Returns a ServiceInfo object of the specified type at the target of the routingInformation object,
    * or at the current server if routingInformation is null.
    *
    * @param serviceType = Load, Proxy, Repo etc.
    * @param routingInformation specifies target route info; may be null.
    * @return the target service, or null for other destination types.
    */
    public ServiceInfo getService(ServiceType serviceType, RoutingInformation routingInformation)
    {
        // If routingInformation was not specified, then we infer that the client
        // intends to talk to the local server.
        
        if (routingInformation == null) {
            // A null routingInformation means the local server. If the local ID cannot be read,
            // the exception is printed and rethrown as an IllegalStateException.
            routingInformation = new RoutingInformation();
            routingInformation.setCallDestinationType(CallDestinationType.SERVER);
            
            try {
               routingInformation.setCallDestinationID(serverList.getIDOfThisServer());
            }
            catch (Exception ex) {
                ex.printStackTrace();
                throw new IllegalStateException(ex);
            }
        }
                
        switch (routingInformation.getCallDestinationType())
        {
            case SERVER:
                // The ID must exist in the loaded list. An unknown ID throws NullPointerException.
                return serverList.getServerByID(routingInformation.getCallDestinationID()).getServiceByType(serviceType);
                
            case LOCATION:
                return serverList.getLocationByID(routingInformation.getCallDestinationID()).getServiceByType(serviceType);
        }
        
        // Destination types other than SERVER and LOCATION yield null.
        return null;
    }
}
