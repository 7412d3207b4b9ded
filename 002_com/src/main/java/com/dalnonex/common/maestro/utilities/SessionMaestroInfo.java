package com.dalnonex.common.maestro.utilities;

import com.dalnonex.common.maestro.webservice.CallDestinationType;
import com.dalnonex.common.maestro.webservice.MaestroServiceClient;
import com.dalnonex.common.maestro.webservice.RoutingInformation;
import com.dalnonex.common.serverlist.ServerList;

import java.io.Serializable;

/**
 *  Class that implements a session structure. It will be used to store
 *  routing information when opening a session with the Maestro service.
 **/
public class SessionMaestroInfo implements Serializable
{
    /**
     * Fixed serialization version. If fields are added or removed without changing it, older
     * serialized copies still load, and the missing fields get default values.
     */
    private static final long serialVersionUID = 1L;

    /**
     *  Default constructor
     **/
    public SessionMaestroInfo()
    {
        serverID = -1;
    }

    /**
     *  Creates a new session info object from the list of all servers.
     *  The session name is built from the server list version.
     *
     *  @param serverList the list of all servers
     *  @param keepSessionActive if true, the serialized server list is stored
     *         and passed along with the routing information
     *  @param serviceClient the Maestro service client to use
     *  @param callerType the caller we present to the MaestroService
     *  @throws Exception in case the server list cannot be read or serialized
     **/
    public SessionMaestroInfo(ServerList serverList, boolean keepSessionActive,
                              MaestroServiceClient serviceClient,
                              RoutingInformation.CallerType callerType)
        throws Exception
    {
        //----------------------------------------------------------------------
        //  Set service proxy
        //----------------------------------------------------------------------
        this.serviceClient = serviceClient;

        // -1 marks a server that is not in the list. It is passed unchanged into the routing
        // information.
        serverID = serverList.isCurrentServerKnown()
                        ? serverList.getIDOfThisServer()
                        : -1;

        //----------------------------------------------------------------------
        //  Get caller info
        //----------------------------------------------------------------------
        listVersion = serverList.getListVersion();
        // The serialized list is kept only when keepSessionActive is true. Otherwise the field
        // stays null, and the routing information carries null.
        if(keepSessionActive == true)
            serializedServerList = serverList.serialize();

        // Name of this server and its location. It is read even when the server ID is unknown, so
        // routing information always has a name from the list.
        serverName = serverList.getNameOfThisServerAndLocation();

        //----------------------------------------------------------------------
        //  Save caller type and destination type
        //----------------------------------------------------------------------
        this.callerType = callerType;
        // Every constructor starts with SERVER as the destination. To route elsewhere, call
        // setDestinationType and then rebuild the routing information.
        destinationType = CallDestinationType.SERVER;

        //----------------------------------------------------------------------
        //  Create session name
        //----------------------------------------------------------------------
        sessionName = "SessionMaestroInfo-" + listVersion;
    }

    /**
     *  Creates a new session info object from the list of all servers.
     *  The serialized server list is not kept.
     *  The session name is built from the server list version.
     *
     *  @param serverList the list of all servers
     *  @param serviceClient the Maestro service client to use
     *  @param callerType the caller we present to the MaestroService
     *  @throws Exception in case the server list cannot be read or serialized
     **/
    public SessionMaestroInfo(ServerList serverList, MaestroServiceClient serviceClient,
                              RoutingInformation.CallerType callerType)
        throws Exception
    {
        //----------------------------------------------------------------------
        //  Set service proxy
        //----------------------------------------------------------------------
        this.serviceClient = serviceClient;

        serverID = serverList.isCurrentServerKnown()
                        ? serverList.getIDOfThisServer()
                        : -1;

        //----------------------------------------------------------------------
        //  Get caller info
        //----------------------------------------------------------------------
        listVersion = serverList.getListVersion();
        serializedServerList = serverList.serialize();
        serializedServerList = null;
        serverName = serverList.getNameOfThisServerAndLocation();

        //----------------------------------------------------------------------
        //  Save caller type and destination type
        //----------------------------------------------------------------------
        this.callerType = callerType;
        destinationType = CallDestinationType.SERVER;

        //----------------------------------------------------------------------
        //  Create session name
        //----------------------------------------------------------------------
        sessionName = "SessionMaestroInfo-" + Long.toString(listVersion);
    }

    /**
     *  Creates a new session info for a given list version.
     *  The server ID is unknown (-1) and no serialized server list is stored.
     *
     *  @param listVersion the list version
     *  @param serverName the name of the current server and location,
     *         needed to initialize the caller object for logging
     *  @param serviceClient the Maestro service client to use
     *  @param callerType the caller we present to the MaestroService
     *  @throws Exception declared for compatibility with the other constructors
     **/
    public SessionMaestroInfo(long listVersion, String serverName,
                          MaestroServiceClient serviceClient,
                          RoutingInformation.CallerType callerType)
        throws Exception
    {
        //----------------------------------------------------------------------
        //  Set service proxy
        //----------------------------------------------------------------------
        this.serviceClient = serviceClient;

        // There is no server list here, so the server ID is always the unknown marker -1.
        serverID = -1;

        //----------------------------------------------------------------------
        //  Store caller info
        //----------------------------------------------------------------------
        this.listVersion = listVersion;
        // There is no list to serialize, so routing information built from this object always
        // carries a null serialized list.
        serializedServerList = null;
        this.serverName = serverName;

        //----------------------------------------------------------------------
        //  Save caller type and destination type
        //----------------------------------------------------------------------
        this.callerType = callerType;
        destinationType = CallDestinationType.SERVER;


        //----------------------------------------------------------------------
        //  Create session name
        //----------------------------------------------------------------------
        sessionName = "SessionMaestroInfo-" + this.listVersion;
    }


    //--------------------------------------------------------------------------
    //  Access routines
    //--------------------------------------------------------------------------
    public MaestroServiceClient getServiceClient()
    { return serviceClient; }

    public void setServiceClient(MaestroServiceClient newValue)
    { serviceClient = newValue; }

    public long getListVersion()
    { return listVersion; }

    /**
     * The setters change only the field. A routing information object that was already built keeps
     * the old values until buildRoutingInformation runs again.
     */
    public void setListVersion(long newValue)
    { listVersion = newValue; }

    public long getServerID()
    { return serverID; }

    public void setServerID(long newValue)
    { serverID = newValue; }

    public String getSessionName()
    { return sessionName; }

    public void setSessionName(String newValue)
    { sessionName = newValue; }

    public String getServerName()
    { return serverName; }

    public void setServerName(String newValue)
    { serverName = newValue; }

    public RoutingInformation.CallerType getCallerType()
    { return( callerType); }

    public void setCallerType( RoutingInformation.CallerType newValue)
    { callerType = newValue; }

    public CallDestinationType getDestinationType()
    { return( destinationType); }

    public void setDestinationType( CallDestinationType newValue)
    { destinationType = newValue; }


    /**
     *  Build a new routing information object and save it in our routingInformation
     *  member. This method needs to be called anytime
     *  a source/destination gets changed.
     **/
    public void buildRoutingInformation()
    {
        // This always replaces the cached object, so anyone holding the previous one keeps stale
        // values. For example, after setServerID(7) and a rebuild, only the new object carries 7.
        routingInformation = new RoutingInformation(listVersion,
                                                    callerType,
                                                    destinationType,
                                                    serverID,
                                                    serverName);
        // The serialized list is null unless the first constructor ran with keepSessionActive
        // true.
        routingInformation.setSerializedServerList(serializedServerList);
    }

    /**
     *  Return the routing information object for this session.
     *  <br><br>
     *  The routing information object is created lazily (i.e., upon demand through this method).
     *
     *  @return the routing information object for this session
     **/
    public RoutingInformation getRoutingInformation()
    {
        // The object is built only on the first request. Setter calls made after that are ignored
        // until buildRoutingInformation is called explicitly.
        if(routingInformation == null)
            buildRoutingInformation();
        return this.routingInformation;
    }


    //--------------------------------------------------------------------------
    //  Member variables
    //--------------------------------------------------------------------------
    private String sessionName;
    private MaestroServiceClient serviceClient;

    private long listVersion;
    /**
     * -1 when this server was not found in the list, or when the default or list-version
     * constructor was used.
     */
    private long serverID;
    private byte[] serializedServerList;
    private String serverName;

    private RoutingInformation.CallerType callerType;
    private CallDestinationType destinationType;

    /**
     * Cache for getRoutingInformation. It is null until the first build.
     */
    private RoutingInformation routingInformation;
}
