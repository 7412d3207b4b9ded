package com.dalnonex.common.intercom;

import com.dalnonex.common.maestro.webservice.PlaceInformation;
import com.dalnonex.common.maestro.webservice.PlaceType;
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
 * The IntercomRouter contains methods allowing the user to check if commands are destined for the current server,
 * as well as methods to handle the routing of commands to the correct server destination.
 *
 */
public class IntercomRouter
{
    IntercomRouter parent;
    volatile ServerList serverList;
    private static final Log log = LogFactory.getLog(IntercomRouter.class);

    private static class InstanceHolder
    {
        public static final IntercomRouter INSTANCE = new IntercomRouter();
    }

    public static IntercomRouter getInstance()
    {
        return InstanceHolder.INSTANCE;
    }

    private IntercomRouter()
    {}

    /**
     * Change which <code>ServerList</code> object the
     * IntercomRouter utilizes. This ServerList holds all of the information about the available servers on the grid.
     * @see IntercomRouter#getServerList() getServerList
     *
     * @param serverList
     * 			The ServerList object containing the server listing information
     * 			to set the current server list to.
     */
    public void setServerList(ServerList serverList)
    {
        this.serverList = serverList;
    }

    /**
     * Get the <code>ServerList</code> being used
     * by this <code>IntercomRouter</code> object.
     * @see IntercomRouter#setServerList(ServerList) setServerList
     */
    public ServerList getServerList()
    {
        return this.serverList;
    }

    /**
     * Refresh the list of servers in the same grid as this server and check when it was created (its serverListVersion)
     * against what is currently held.
     * If no repository information with a security token is given we leave the method and do not refresh the server list.
     * If we find that the current list version differs from what has been loaded, we reload the list.
     * @param repositoryInformation information concerning the location of the repository for refreshing the serverList
     * 			(url, username, password, token)
     * @param routingInformation information used for routing concerning the location of the calling server (server vs location)
     * 							 and the version of the server list calling the refresh method.
     * @return a boolean which indicates if the server list was successfully refreshed or not
     * @see com.dalnonex.common.intercom.IntercomHeaders#HEADER_REPOSITORY_USERNAME HEADER_REPOSITORY_USERNAME
     * @see com.dalnonex.common.intercom.IntercomHeaders#HEADER_REPOSITORY_PASSWORD HEADER_REPOSITORY_PASSWORD
     * @see com.dalnonex.common.intercom.IntercomHeaders#HEADER_REPOSITORY_URL HEADER_REPOSITORY_URL
     * @see com.dalnonex.common.ws.RepositoryInformation
     * @see com.dalnonex.common.ws.RoutingInformation
     */
    public static boolean refreshServerList(RepositoryInformation repositoryInformation, RoutingInformation routingInformation)
    {
        IntercomRouter tl = IntercomRouter.getInstance();
        ServerList sl = tl.getServerList();

        // repository information with a security token is required to load the server list
        if (repositoryInformation == null || repositoryInformation.getSecurityToken() == null)
        {
            return false;
        }

        // reload unless the caller's server list version matches the one already held
        if ((routingInformation == null || routingInformation.getServerListVersion() == null) || (sl == null || !sl.getListVersion().equals(routingInformation.getServerListVersion())))
        {
            try {
                RepositoryService rs = tl.createRepositoryService(repositoryInformation);
                // no service can be created without a repository URL
                if (rs == null)
                {
                    return false;
                }

                tl.setServerList(ServerList.loadList(rs, repositoryInformation.getSecurityToken(), ServerList.ServerIdentityMatch.OPTIONAL));
                return true;
            } catch (Exception ex) {
                // try again with the SOAP service
                try
                {
                    repositoryInformation.setURL(repositoryInformation.getURL().replace("hessian", "soap"));

                    RepositoryService rs = tl.createRepositoryService(repositoryInformation);
                    if (rs == null) return false;
                    tl.setServerList(ServerList.loadList(rs, repositoryInformation.getSecurityToken(), ServerList.ServerIdentityMatch.OPTIONAL));
                    return true;
                } catch (Exception e) {
                    log.warn("Unable to load the server list from the repository.", ex);
                    log.warn("Unable to load the server list from the repository using soap.", e);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * This creates a new RepositoryService object using data given by the calling routine.
     * Returns null if no repository URL is given.
     * @param ri information concerning the location of the repository for refreshing the serverList
     * 			(url, username, password, token)
     * @see com.dalnonex.common.intercom.IntercomHeaders#HEADER_REPOSITORY_USERNAME HEADER_REPOSITORY_USERNAME
     * @see com.dalnonex.common.intercom.IntercomHeaders#HEADER_REPOSITORY_PASSWORD HEADER_REPOSITORY_PASSWORD
     * @see com.dalnonex.common.intercom.IntercomHeaders#HEADER_REPOSITORY_URL HEADER_REPOSITORY_URL
     * @see com.dalnonex.common.ws.RepositoryInformation
     */
    public RepositoryService createRepositoryService(RepositoryInformation ri) throws MalformedURLException
    {
        if (ri.getURL() == null) return null;

        return RepositoryServiceClientFactory.getRepositoryServiceClient(ri.getURL(), ri.getUserName(), ri.getPassword(), 180000, 1);
    }

    /**
     * Checks whether the given ID is the ID of this server in the current server list.
     * @param serverId an ID used for comparison to the ID of this server
     * @return true or false depending on if serverId is equal to the ID of this server
     * @see com.dalnonex.common.serverlist.ServerList ServerList
     */
    public boolean isThisServer(long serverId) throws Exception
    {
        return this.serverList.getIDOfThisServer() == serverId;
    }

    /**
     * This resolves the location of the repository by checking the repositoryInformation of the
     * server/location the callerinformation points to. Return that repository information for the calling routine
     * to use for communication.  if no information is stored, we use the default repository information.
     * @param sl the <code>ServerList</code> object which holds information concerning where servers are located
     * @param callerInformation the <code>RoutingInformation</code> object which lets the user know whether they are dealing with a server
     * 							or location.
     * @param defaultRepoInformation the default repository information to use in case no specific repository information has been provided
     * 								 for the call destination.
     * @return the repositoryInformation object either found by the routine, or the default repository information passed in.
     * @see com.dalnonex.common.ws.RoutingInformation RoutingInformation
     * @see com.dalnonex.common.serverlist.ServerList ServerList
     * @see com.dalnonex.common.serverlist.ServerList.RepoAccessInfo RepoAccessInfo
     * @see com.dalnonex.common.ws.RepositoryInformation RepositoryInformation
     */
    public RepositoryInformation resolveRepoAccess(ServerList sl,
                                                   RoutingInformation callerInformation,
                                                   RepositoryInformation defaultRepoInformation) throws Exception
    {
        ServerList.RepoAccessInfo repoAccessInfo;

        // get the call destination ID and type of connector the call is connecting to
        if (callerInformation.getCallDestinationType() == CallDestinationType.SERVER)
        {
            // if the destination is a server, we resolve the repository based on the called server
            // get the serverinfo object to give more information about the destination
            ServerInfo serverInfo = sl.getServerByID( callerInformation.getCallDestinationID() );
            repoAccessInfo = serverInfo == null ? null : sl.determineRepoAccessForRemoteServer(serverInfo.getLocation(), serverInfo, defaultRepoInformation.getURL(), defaultRepoInformation.getUserName(), defaultRepoInformation.getPassword());

        }
        else if (callerInformation.getCallDestinationType() == CallDestinationType.LOCATION)
        {
            // if the destination is a location, we resolve the repository based on the called location
            // get the locationinfo object to give more information about the destination
            LocationInfo locationInfo = sl.getLocationByID(callerInformation.getCallDestinationID());
            repoAccessInfo = sl.determineRepoAccessForRemoteServer(locationInfo, null,  defaultRepoInformation.getURL(), defaultRepoInformation.getUserName(), defaultRepoInformation.getPassword());
        }
        else
        {
            // for any other destination type we use the default repository information
            repoAccessInfo = sl.new RepoAccessInfo(defaultRepoInformation.getURL(), defaultRepoInformation.getUserName(), defaultRepoInformation.getPassword());
            repoAccessInfo.m_URL = defaultRepoInformation.getURL();
            repoAccessInfo.m_password = defaultRepoInformation.getPassword();
            repoAccessInfo.m_userName = defaultRepoInformation.getUserName();
        }

		/*
			if repoAccessInfo is not null, we have a valid set of repository info to log into the
			correct repository.
		 */
        if (repoAccessInfo != null)
        {
            RepositoryInformation ri = new RepositoryInformation();
            ri.setUserName(repoAccessInfo.m_userName);
            ri.setPassword(repoAccessInfo.m_password);
            ri.setURL(repoAccessInfo.m_URL);
            ri.setSecurityToken(defaultRepoInformation.getSecurityToken());
            return ri;
        }

		/*
			if we have not found any new values we return the current repository information.
		 */
        return defaultRepoInformation;
    }

    public RoutingInformation createRoutingInformation(PlaceInformation placeInfo, RoutingInformation parent, RoutingInformation.CallerType callerType) throws Exception
    {
        // if the placeInfo object equals null, then we will not be able to create routing information
        if (placeInfo == null) return null;

        PlaceType placeType = placeInfo.getPlaceType();
        RoutingInformation result = null;
        long id;

        switch (placeType)
        {
            case ANY:
            case DIST_TRACKS_LOAD:
            case ANY_GENERAL_SERVER:
            case ANY_LOAD_SERVER:
            case SEPARATE_LOAD_SERVER:
                // if we are not going to a specific server or location, no routing information is needed
                return null;
            case LOCATION:
                id = serverList.getIDOfThisLocation();

                // if requested location ID is the same as this location ID, do not create routing information
                if (id == placeInfo.getPlaceID()) return null;

                result = routeToLocationByID(serverList, placeInfo.getPlaceID());

                break;
            case SERVER:

                // if requested server ID is the same as this server ID, do not create routing information
                if (serverList.getIDOfThisServer() == placeInfo.getPlaceID()) return null;

                result = routeToServerByID(serverList, placeInfo.getPlaceID());

                break;
            default:
                throw IntercomException.create("Maestro.Intercom.InvalidPlaceType", placeType.toString());
        }

        // append this server to the parent's route trace, or start a new trace
        String[] routeTrace = null;

        if(parent != null)
        {
            routeTrace = parent.getCallRouteTrace();
        }

        if (routeTrace == null || routeTrace.length < 1)
        {
            routeTrace = new String[] { RoutingInformation.constructRouteNodeDisplayText(callerType, serverList.getNameOfThisServer()) };
        }
        else
        {
            String[] newTrace = new String[routeTrace.length + 1];
            System.arraycopy(routeTrace, 0, newTrace, 0, routeTrace.length);
            newTrace[routeTrace.length] = RoutingInformation.constructRouteNodeDisplayText(callerType, serverList.getNameOfThisServer());
            routeTrace = newTrace;
        }

        result.setCallRouteTrace(routeTrace);

        return result;
    }

    RoutingInformation routeToServer(ServerList sl, ServerInfo serverInfo)
    {
        // a call cannot be relayed to this server itself
        if (serverInfo.isThisServer())
            throw IntercomException.create("Maestro.Intercom.RelayToCurrentServer2");

		/*
			a server at another location without an external URL is reached through its location,
			so the routing record is created for that location instead.
		 */
        if (!serverInfo.isAtThisLocation() && serverInfo.getExternalUrl() == null)
            return routeToLocation(sl, serverInfo.getLocation());

        // otherwise the call goes directly to the server
        RoutingInformation outInfo = new RoutingInformation();
        outInfo.setCallDestinationID(serverInfo.getID());
        outInfo.setCallDestinationType(CallDestinationType.SERVER);
        outInfo.setServerListVersion(sl.getListVersion());
        return outInfo;
    }

    RoutingInformation routeToServerByID(ServerList sl, long destinationServerID) throws Exception
    {
        if (sl.getIDOfThisServer() == destinationServerID)
            throw IntercomException.create("Maestro.Intercom.RelayToCurrentServer1");

        // look up the server with the given ID
        ServerInfo serverInfo = sl.getServerByID(destinationServerID);
        if (serverInfo == null)
            throw IntercomException.create("Maestro.Intercom.InvalidServerID", Long.toString(destinationServerID));

        return routeToServer(sl, serverInfo);
    }


    RoutingInformation routeToLocationByID(ServerList sl, long destinationLocationID)
    {
        if (sl.getIDOfThisLocation() == destinationLocationID)
            throw IntercomException.create("Maestro.Intercom.RelayToCurrentLocation1");

        // look up the location with the given ID
        LocationInfo locationInfo = sl.getLocationByID(destinationLocationID);
        if (locationInfo == null)
            throw IntercomException.create("Maestro.Intercom.InvalidLocationID", Long.toString(destinationLocationID));

        return routeToLocation(sl, locationInfo);
    }

    RoutingInformation routeToLocation(ServerList sl, LocationInfo locationInfo)
    {
        RoutingInformation outInfo = new RoutingInformation();
        outInfo.setCallDestinationID(locationInfo.getID());
        outInfo.setCallDestinationType(CallDestinationType.LOCATION);
        outInfo.setServerListVersion(sl.getListVersion());
        return outInfo;
    }

    /**
     * Finds the service of the given type at the destination of the routing information.
     * Without routing information, this server is used.
     * @param serviceType
     * 			the type of service that is being called
     * @param routingInformation
     * 			the destination server or location, or null for this server
     * @return the service found, or null for any other destination type
     */
    public ServiceInfo findService(
            ServiceType serviceType,
            RoutingInformation routingInformation)
    {
        if (routingInformation == null)
        {
            routingInformation = new RoutingInformation();
            routingInformation.setCallDestinationType(CallDestinationType.SERVER);
            try{
                routingInformation.setCallDestinationID(this.serverList.getIDOfThisServer());
            }
            catch(Exception e)
            {
                throw new IllegalStateException("Unable to determine the ID of this server.", e);
            }
        }

        switch (routingInformation.getCallDestinationType())
        {
            case SERVER:
                return this.serverList.getServerByID(routingInformation.getCallDestinationID()).getServiceByType(serviceType);
            case LOCATION:
                return this.serverList.getLocationByID(routingInformation.getCallDestinationID()).getServiceByType(serviceType);
            default:
                return null;
        }
    }
}
