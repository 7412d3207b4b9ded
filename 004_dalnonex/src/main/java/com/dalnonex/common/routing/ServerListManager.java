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

/**
 * The ServerListManager keeps track of which server list to use for routing calls. It also contains
 * utility methods for code that deals with the server list.
 */
public class ServerListManager {
    /**
     * Holder class is initialized only on the first getInstance call, and the JVM runs that
     * initialization once, so the singleton needs no locking.
     */
    private static class InstanceHolder {
        public static final ServerListManager instance = new ServerListManager();
    }

    public static ServerListManager getInstance() {
        return InstanceHolder.instance;
    }
    
    private ServerListManager() {
    }
    
    /**
     * Guards the compare-and-replace in updateServerList so two updates cannot both pass the
     * version check.
     */
    private final Object lock = new Object();
    
    private volatile ServerList serverList;
    
    private Log log = LogFactory.getLog(ServerListManager.class);

    public ServerList getServerList() {
        return serverList;
    }
    
    /**
     * Returns true only when a strictly newer list was fetched and installed. It returns false
     * when there is no security token, when the current list is already at least as new as the
     * routing's version, when no URL is set, or when both attempts fail.
     */
    public static boolean refreshServerList(RepositoryInformation repositoryInfo, RoutingInformation routingInformation) {
        ServerListManager mgr = ServerListManager.getInstance();
        ServerList serverList = mgr.getServerList();
        
        // A refresh is attempted when there is no routing information, no local list yet, or the
        // caller routed with a higher list version than the local one.
        if (repositoryInfo == null || repositoryInfo.getSecurityToken() == null) {
            // A security token is required to request a new copy of the server list.
            return false;
        } else if (routingInformation == null || serverList == null ||
                serverList.getListVersion() < routingInformation.getServerListVersion()) {
            // The request may be routed using a newer server list than the one we currently have.
            // Attempt to get the latest server list
            RepositoryService repo = null;
            try {
                repo = mgr.createRepositoryService(repositoryInfo);
                if (repo == null) {
                    return false;
                }
                
                // A fetched list that is not newer than the current one is rejected, so this can
                // be false even when the fetch succeeds.
                boolean ret = mgr.loadServerList(repo, repositoryInfo.getSecurityToken());
                 
                return ret;
            } catch (Exception err) {
                // The first attempt failed, so the URL is retried with "hessian" replaced by
                // "soap". The replacement is written into the caller's repositoryInfo, so later
                // uses of that object see the rewritten URL.
                try {
                    // Retry using soap instead of hessian.
                    repositoryInfo.setURL(repositoryInfo.getURL().replace("hessian", "soap"));
                    repo = mgr.createRepositoryService(repositoryInfo);
                    if (repo == null) {
                        return false;
                    }
                    
                    boolean ret = mgr.loadServerList(repo,repositoryInfo.getSecurityToken());
                     
                    return ret;
                } catch (Exception e) {
                    mgr.log.warn("Unable to load the server list from the repository.", err);
                    mgr.log.warn("Unable to load the server list from the repository using soap.", e);
                }
            }
        }
       
        return false;
    }
    
   /**
     * Load the list from the specified repository.
     * @return true if the list was loaded and set.
     */
    public boolean loadServerList(RepositoryService repo, String securityToken) throws Exception {
        ServerList list = ServerList.loadList(repo, securityToken, ServerList.ServerIdentityMatch.OPTIONAL);

        // The list must be non-null; it is only installed if its version beats the current one.
        return updateServerList(list);
    }
    
    /**
     * Updates the server list used by the server (can also be used to initialize the list).
     * If the passed server list is not newer than the list currently in use by this server, then
     * the list will not be replaced, and false will be returned.
     * @param list
     * @return true if the passed list was used to replace the old list. False if the passed list was
     * rejected because it was not newer than the old list.
     */
    public boolean updateServerList(ServerList list) {
        synchronized (lock) {
            // Only a strictly higher version replaces the list. An equal version returns false,
            // and a null current list always accepts.
            if (serverList == null || serverList.getListVersion() < list.getListVersion()) {
                log.debug("The internal server list is not current. Replacing the server list with the specified version: " + list.toString());
                serverList = list;
                return true;
            } else {
                log.info("The internal server list is current. Not updating server list");
                return false;
            }
        }
    }    
    
    /**
     * Returns null instead of throwing when no URL is set; refreshServerList treats that as a
     * failed refresh.
     */
    public RepositoryService createRepositoryService(RepositoryInformation connectInfo) throws MalformedURLException {
        if (connectInfo.getURL() == null){
            return null;
        } else {
            return RepositoryServiceClientFactory.getRepositoryServiceClient(connectInfo.getURL(),
                    connectInfo.getUserName(),
                    connectInfo.getPassword(), 
                    180000, 
                    180000,
                    1);
        }
    }
    
    public boolean isThisServer(long serverID) throws Exception {
        // Requires a loaded server list.
        return this.serverList.getIDOfThisServer() == serverID;
    }
    
    /**
     * Determine what connectivity information should be used for repository
     * servers within a given call.
     * <p>
     * Repository connect information consists of a security token, a url, a username,
     * and a password. The security token is copied from the passed information; the
     * URL / username / password fields are resolved for the call's destination.
     */
    public RepositoryInformation resolveRepositoryInformation(ServerList serverList, 
            RoutingInformation routingInfo, RepositoryInformation repositoryInformation) throws Exception
    {
        ServerList.RepoAccessInfo repoAccessInfo = null;
        
        // For a server destination, access is resolved with both the server and its location. For
        // a location destination, the server argument is null.
        if (routingInfo.getCallDestinationType() == CallDestinationType.SERVER ) {
           ServerInfo destinationServer = serverList.getServerByID(routingInfo.getCallDestinationID());
           
           repoAccessInfo = serverList.determineRepoAccessForRemoteServer(
                   destinationServer.getLocation(), 
                   destinationServer, 
                   repositoryInformation.getURL(), 
                   repositoryInformation.getUserName(), 
                   repositoryInformation.getPassword());
           
        } else if (routingInfo.getCallDestinationType() == CallDestinationType.LOCATION ) {
            LocationInfo destinationLocation = serverList.getLocationByID(routingInfo.getCallDestinationID());

            repoAccessInfo = serverList.determineRepoAccessForRemoteServer(
                            destinationLocation, 
                            null, 
                            repositoryInformation.getURL(), 
                            repositoryInformation.getUserName(), 
                            repositoryInformation.getPassword());
        } else {
            // We're making a local call.
            repoAccessInfo = serverList.new RepoAccessInfo(repositoryInformation.getURL(), 
                    repositoryInformation.getUserName(), repositoryInformation.getPassword());
            
            repoAccessInfo.m_URL = repositoryInformation.getURL();
            repoAccessInfo.m_password = repositoryInformation.getPassword();
            repoAccessInfo.m_userName = repositoryInformation.getUserName();
        }
        
        // If no access info was resolved, the passed object itself is returned rather than a copy.
        if (repoAccessInfo != null) {
            RepositoryInformation returnedRepoInfo = new RepositoryInformation();
            returnedRepoInfo.setUserName(repoAccessInfo.m_userName);
            returnedRepoInfo.setPassword(repoAccessInfo.m_password);
            returnedRepoInfo.setURL(repoAccessInfo.m_URL);
            // The security token always comes from the passed information, whatever the
            // destination.
            returnedRepoInfo.setSecurityToken(repositoryInformation.getSecurityToken());
            
            return returnedRepoInfo;
        }
        
        return repositoryInformation;
    }
    
    /**
     * Create a routing information block for the specified place.
     * @return the routing information, or null if no routing is necessary.
     */
    public RoutingInformation routeForPlace(
            PlaceInformation placeInformation,
            /* In/out */ RoutingInformation currentRouting,
            /* in */ RoutingInformation.CallerType currentCaller
            )
            throws Exception
    {
        // A null place means no routing.
        if (placeInformation == null)
            return null;

        // Determine the routing for this place.
        RoutingInformation routing = null;
        
        // A place naming this server or this location also yields null, because only a different
        // destination builds routing.
        switch (placeInformation.getPlaceType()) {
        case ANY:
        case DIST_TRACKS_LOAD:
        case ANY_GENERAL_SERVER:
        case ANY_LOAD_SERVER:
        case SEPARATE_LOAD_SERVER:
            // Do nothing. No routing is necessary for these place types.
            break;
        case LOCATION:
            long thisLocation = serverList.getIDOfThisLocation();
            if (thisLocation != placeInformation.getPlaceID()) {
                // This call will be routed to another location.
                routing = routeToLocationById(serverList, placeInformation.getPlaceID());
            }
            break;
        case SERVER:
            if (serverList.getIDOfThisServer() != placeInformation.getPlaceID()) {
                // This call will be routed to another server.
                routing = routeToServerById(serverList, placeInformation.getPlaceID());
            }
            break;
        // Any place type not listed above is an error rather than a silent local call.
        default:
            // Unknown place type.
            throw RoutingErrors.create("Maestro.Intercom.InvalidPlaceType", placeInformation.getPlaceType().toString());
        }
        
        // If the call is being routed, the "routing" object has been created, but its
        // trace fields have not yet been set.
        if (routing != null) {
            // Update the routing trace for this place.
            routing.setCallRouteTrace(appendRouteNode(
                    (currentRouting == null) ? null : currentRouting.getCallRouteTrace(),
                    RoutingInformation.constructRouteNodeDisplayText(currentCaller, serverList.getNameOfThisServer())
                    ));
            
            // Update the server route trace.
            routing.setServerIdRouteTrace(appendRouteNode(
                    (currentRouting == null) ? null : currentRouting.getServerIdRouteTrace(),
                    getThisServerId(serverList)
                    ));
        }
        
        // When non-null, both the call trace and the server-ID trace have been extended by one
        // node for this server.
        return routing;
    }
    
    /**
     * When a server relays a call, it appends its serverID to a list of servers involved in the call.
     * This method returns the "serverID" that will be appended to the list of servers. It might be 
     * either the server's ID, or a placeholder value for the current physical machine.
     */
    public static String getThisServerId(ServerList serverList) throws Exception {
        // If the current server is not known, then we return a value as a placeholder.
        if (!serverList.isCurrentServerKnown()) {
            // The placeholder is "-" followed by the machine's display name; a machine shown as
            // host1 yields "-host1".
            return "-" + ServerList.getCurrentPhysicalMachineDisplayName();
        }
        // Otherwise return the server's ID for the server trace.
        else {
            // The trace entry is the decimal ID; server 42 yields "42".
            return Long.toString(serverList.getIDOfThisServer());
        }
    }
    
    /**
     * Throw an exception if there appears to be a routing loop. Otherwise do nothing.
     */
    public static void checkRoutingLoop(ServerList serverList, String[] servers_, RoutingInformation.CallerType currentCaller, String[] routes)
        throws Exception
    {
        // Check for routing loops by comparing the list of servers we've passed through with
        // the current server.
        if (servers_ != null) {
            // This uses the same form that routeForPlace appends to the server trace, so a server
            // that already relayed this call finds its own entry.
            String thisServer = ServerListManager.getThisServerId(serverList);
            for (String s : servers_) {
                if (thisServer.equals(s)) {
                    // There's a routing loop.
                    throw new CommonException("CommonException.WebService.RoutingInfo.ServerListLoop",
                            ServerListManager.buildRouteTrace(currentCaller, serverList, routes));
                }
            }
        }
    }

    /**
     * Build the text of a route trace with pieces for prior routes and the current server.
     */
    private static String buildRouteTrace(RoutingInformation.CallerType currentCaller, ServerList serverList, String[] routes) {
        // Assemble all of the string parts of a route trace into a single string.
        String ret = "";
        
        String thisServerNode = RoutingInformation.constructRouteNodeDisplayText(currentCaller, serverList.getNameOfThisServer());
        
        // Routes A and B with this server's node C give "A->B->C"; with no routes the result is
        // just "C".
        if (routes == null || routes.length < 1) {
            ret = thisServerNode;
        } else {
            for (String node : routes) {
                ret += node + "->";
            }
            ret += thisServerNode;
        }
        return ret;
    }
    
    /**
     * Create a new array that contains the elements of previousNodes, with the newNode at the end.
     * If previousNodes is null or empty, return the new node in array form.
     */
    public static String[] appendRouteNode(String[] previousNodes, String newNode) {
        // The input array is never modified. ["a","b"] plus "c" yields a new ["a","b","c"], and
        // null or empty plus "c" yields ["c"].
        String[] nodes = null;
        
        if (previousNodes == null || previousNodes.length < 1) {
            nodes = new String[] { newNode };
        } else {
            nodes = new String[previousNodes.length + 1];
            System.arraycopy(previousNodes, 0, nodes, 0, previousNodes.length);
            nodes[previousNodes.length] = newNode;
        }
        
        return nodes;
    }
        
    /**
     * Build routing information telling the current server to forward a command to
     * the specified server. If the specified server is not at this location and doesn't have
     * a registered external URL, the routing is directed to the server's location instead.
     * The call trace isn't initialized on the routing information. That's the 
     * job of the caller.
     * <p>
     * NOTE: An exception is thrown if the server is the current server.
     */
    RoutingInformation routeToServer(ServerList serverList, ServerInfo destServer) {
        // Relaying to itself is rejected before anything else.
        if (destServer.isThisServer())
            throw RoutingErrors.create("Maestro.Intercom.RelayToCurrentServer2");

        // If the server doesn't have an externally accessible URL, point the destination to
        // the location where the server is.
        if (!destServer.isAtThisLocation() && (destServer.getExternalUrl() == null)) 
            return routeToLocation(serverList, destServer.getLocation());
        
        // Construct/initialize the routing information.
        RoutingInformation originalRouting = new RoutingInformation();
        
        originalRouting.setCallDestinationID(destServer.getID());
        originalRouting.setCallDestinationType(CallDestinationType.SERVER);
        // Stamping the sender's list version lets the receiver detect that its own list is older
        // and refresh before using this routing.
        originalRouting.setServerListVersion(serverList.getListVersion());
        
        return originalRouting;
    }
    
    /**
     * Build routing information to the server with the specified ID. The call trace isn't
     * initialized on the routing information. That's the job of the caller.
     * <p>
     * NOTE: An exception is thrown if the serverID is for the current server or is unknown.
     */
    RoutingInformation routeToServerById(ServerList serverList, long serverID) throws Exception {
        // The self check comes before the lookup, so this server's ID reports a relay error rather
        // than an unknown ID.
        if (serverList.getIDOfThisServer() == serverID)
            throw RoutingErrors.create("Maestro.Intercom.RelayToCurrentServer1");
        
        ServerInfo destServer = serverList.getServerByID(serverID);
        if (destServer == null)
            throw RoutingErrors.create("Maestro.Intercom.InvalidServerID", Long.toString(serverID));
        
        return routeToServer(serverList, destServer);
    }
        
    /**
     * Construct routing information that points to the location with the specified ID.
     */
    RoutingInformation routeToLocationById(ServerList serverList, long locationID) {
        // The self check is done here; routeToLocation itself accepts this server's own location.
        if (serverList.getIDOfThisLocation() == locationID)
            throw RoutingErrors.create("Maestro.Intercom.RelayToCurrentLocation1");
        
        LocationInfo destLoc = serverList.getLocationByID(locationID);
        if (destLoc == null)
            throw RoutingErrors.create("Maestro.Intercom.InvalidLocationID", Long.toString(locationID));
        
        return routeToLocation(serverList, destLoc);
    }
    
    /**
     * Build routing information telling the current server to forward a command to
     * the specified location. The call trace isn't initialized on the routing information. That's the 
     * job of the caller.
     */
    RoutingInformation routeToLocation(ServerList serverList, LocationInfo loc) {
        // Construct/initialize the routing information.
        RoutingInformation originalRouting = new RoutingInformation();
        
        // No trace fields are set here; routeForPlace adds them afterwards.
        originalRouting.setCallDestinationID(loc.getID());
        originalRouting.setCallDestinationType(CallDestinationType.LOCATION);
        originalRouting.setServerListVersion(serverList.getListVersion());
        
        return originalRouting;
    }
    
    public ServiceInfo getServiceInfo(ServiceType serviceType, RoutingInformation routingInformation) {

        // Null routing means the service on this server.
        if (routingInformation == null) {
            routingInformation = new RoutingInformation();
            routingInformation.setCallDestinationType(CallDestinationType.SERVER);
            try {
                routingInformation.setCallDestinationID(serverList.getIDOfThisServer());
            } catch (Exception e) {
                throw new IllegalStateException("Unable to determine the ID of this server.", e);
            }
        }
        
        switch (routingInformation.getCallDestinationType()) {
                    
        case SERVER:
            ServerInfo serverInfo = serverList.getServerByID(routingInformation.getCallDestinationID());
            
            return serverInfo.getServiceByType(serviceType);
           
        case LOCATION:
            LocationInfo locationInfo = serverList.getLocationByID(routingInformation.getCallDestinationID());
            
            return locationInfo.getServiceByType(serviceType);
        
        // Any other destination type has no service and returns null.
        default:
            return null;
        }
    }
}
