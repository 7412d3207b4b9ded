package com.dalnonex.common.maestro.utilities;

import com.dalnonex.common.maestro.webservice.CallDestinationType;
import com.dalnonex.common.maestro.webservice.MaestroServiceClient;
import com.dalnonex.common.maestro.webservice.RoutingInformation;
import com.dalnonex.common.serverlist.ServerList;

/**
 * This class contains all the information that defines the "current Maestro session".
 */
public class MaestroSessionInfo
{
/**
 * The Maestro web service client to use to perform operations.
 */
private MaestroServiceClient  client;
/**
 * The list version that Maestro should be using.
 */
private String                listVersion;
/**
 * The ID of the server that makes the calls.  If this is set to -1, it means 
 * that the value is not known.
 */
private long                  serverId;
/**
 * The name of the session.
 */
private String                sessionName;
/**
 * The name of the server (with location name), or null if not required / 
 * not known.
 */
private String                serverName;
/**
 * The type of the caller of the Maestro service.
 */
private RoutingInformation.CallerType  callerType;
/**
 * The type of destination for Maestro calls.
 */
private CallDestinationType   destinationType;
/**
 * Information object for routing.  If this is null, one will be created based 
 * on other member variables the next time one is requested.
 */
private RoutingInformation    routingInformation;
/**
 * Instantiates an empty object.
 */
public MaestroSessionInfo()
   {
   // Leaves every reference null and sets serverId to the -1 "unknown" marker.
   super();
   this.serverId  = -1;
   }
/**
 * Instantiates a new Maestro info object.
 * @param serverList The ServerList object that's being used for server 
 * information, from which the list version can be obtained. 
 * @param client The Maestro service client to use for calls.
 * @param callerType The caller type.
 * @throws Exception If the object cannot be created.
 */
public MaestroSessionInfo(ServerList         serverList,
                          MaestroServiceClient      client,
                          RoutingInformation.CallerType  callerType)
                 throws Exception
   {
   // serverList must not be null. Its current values are copied once, and later changes to the
   // list are not seen here.
   super();
   this.client           = client;
   // -1 marks an unknown server, matching what getServerId documents.
   this.serverId         = serverList.isCurrentServerKnown() ? serverList.getIDOfThisServer() : -1;
   this.listVersion      = serverList.getListVersion();
   this.serverName       = serverList.getNameOfThisServerAndLocation();
   this.callerType       = callerType;
   // Both constructors default to SERVER. Use setDestinationType to change it.
   this.destinationType  = CallDestinationType.SERVER;
   // Derived from the list version: "7" gives "SessionMaestroInfo-7", and a null version gives
   // "SessionMaestroInfo-null".
   this.sessionName      = "SessionMaestroInfo-" + this.listVersion;
   }
/**
 * Instantiates a new Maestro info object.
 * @param listVersion The list version that Maestro will be using.
 * @param serverName The name of the server (with location name) that will be 
 * making the call.
 * @param client The Maestro service client to use for calls.
 * @param callerType The caller type.
 * @throws Exception If the object cannot be created.
 */
public MaestroSessionInfo(String               listVersion,
                          String               serverName,
                          MaestroServiceClient client,
                          RoutingInformation.CallerType  callerType)
                 throws Exception
   {
   super();
   this.client           = client;
   // With no ServerList, the server ID always starts as unknown. Set it with setServerId.
   this.serverId         = -1;
   this.listVersion      = listVersion;
   this.serverName       = serverName;
   this.callerType       = callerType;
   this.destinationType  = CallDestinationType.SERVER;
   this.sessionName      = "SessionMaestroInfo-" + this.listVersion;
   }
/**
 * Obtains the Maestro web service client to use to perform operations.
 */
public MaestroServiceClient getClient()
   {
   return(this.client);
   }
/**
 * Sets the Maestro web service client to use to perform operations.
 */
public void setClient(MaestroServiceClient client)
   {
   this.client  = client;
   }
/**
 * Obtains the list version that Maestro should be using.
 */
public String getListVersion()
   {
   return(this.listVersion);
   }
/**
 * Sets the list version that Maestro should be using.
 */
public void setListVersion(String listVersion)
   {
   // None of the setters clear the cached routing information. Once getRoutingInformation has run,
   // changes take effect only after createRoutingInformation is called again.
   this.listVersion  = listVersion;
   }
/**
 * Obtains the ID of the server that makes the calls.  If this is set to -1, 
 * it means that the value is not known.
 */
public long getServerId()
   {
   return(this.serverId);
   }
/**
 * Sets the ID of the server that makes the calls.
 */
public void setServerId(long serverId)
   {
   this.serverId  = serverId;
   }
/**
 * Gets the name of the session.
 */
public String getSessionName()
   {
   return(this.sessionName);
   }
/**
 * Sets the name of the session.
 */
public void setSessionName(String sessionName)
   {
   this.sessionName  = sessionName;
   }
/**
 * Obtains the name of the server (with location name), or null if not 
 * required / not known.
 */
public String getServerName()
   {
   return(this.serverName);
   }
/**
 * Sets the name of the server (with location name), or null if not 
 * required / not known.
 */
public void setServerName(String serverName)
   {
   this.serverName  = serverName;
   }
/**
 * Obtains the type of the caller of the Maestro service.
 */
public RoutingInformation.CallerType getCallerType()
   {
   return(this.callerType);
   }
/**
 * Sets the type of the caller of the Maestro service.
 */
public void setCallerType(RoutingInformation.CallerType callerType)
   {
   this.callerType  = callerType;
   }
/**
 * Obtains the type of destination to which Maestro is being called.  
 * @return The destination type; <code>CallDestinationType.SERVER</code> 
 * unless set otherwise.
 */
public CallDestinationType getDestinationType()
   {
   return(this.destinationType);
   }
/**
 * Sets the type of destination to which Maestro is being called.
 */
public void setDestinationType(CallDestinationType destinationType)
   {
   this.destinationType  = destinationType;
   }
/**
 * Creates the routing information object based on various member variables.
 */
public void createRoutingInformation()
   {
   // Takes a snapshot of the current list version, caller type, destination type, server ID and
   // server name.
   this.routingInformation  = new RoutingInformation(this.listVersion,
                                                     this.callerType,
                                                     this.destinationType,
                                                     this.serverId,
                                                     this.serverName);
   }
/**
 * Obtains the information to use in Maestro calls for routing.
 */
public RoutingInformation getRoutingInformation()
   {
   // Built lazily on first request and then reused, even if fields change later.
   if (this.routingInformation == null)
      createRoutingInformation();
   return(this.routingInformation);
   }
}
