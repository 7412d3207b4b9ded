package com.dalnonex.common.maestro.utilities;

import com.dalnonex.common.maestro.webservice.CallDestinationType;
import com.dalnonex.common.maestro.webservice.MaestroServiceClient;
import com.dalnonex.common.maestro.webservice.RoutingInformation;
import com.dalnonex.common.maestro.webservice.RoutingInformation.CallerType;
import com.dalnonex.common.serverlist.ServerList;

import java.io.Serializable;

/**
 * Each instance of this class holds information that allows the
 * usual Maestro calls to be made, via {@link MakeConfirmedMaestroCall}:
 *   - Version of the server list against which we're working
 *   - For the "caller" portion of the {@link RoutingInformation},
 *       server ID, server name, caller type, and call destination type
 *   - The underlying {@link MaestroServiceClient} to make the actual call
 */
public class SessionMaestroInfo implements Serializable
	{
	/**
	 * Changing this value makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The {@link MaestroServiceClient} via which to make calls.
	 */
	private MaestroServiceClient serviceClient;

	/**
	 * The version of the server list against which we're working.
	 */
	private long listVersion;

	/**
	 * The list of servers that correspond to the {@link #listVersion} value.
	 */
	private ServerList serverList;

	/**
	 * The ID of the server from which we're running; -1 if unknown.
	 */
	private long serverId;

	/**
	 * The Maestro session name.
	 */
	private String sessionName;

	/**
	 * The name of the server from which we are running.
	 */
	private String serverName;

	/**
	 * What type of caller this is.
	 */
	private CallerType callerType;

	/**
	 * What type of destination we're talking to.
	 */
	private CallDestinationType destinationType;

	/**
	 * The {@link RoutingInformation} object built by
	 * {@link #buildRoutingInformation()}, on demand from
	 * {@link #getRoutingInformation()}.
	 */
	private RoutingInformation routingInformation;
	
	/**
	 * Dummy constructor, needed for certain serialization.
	 */
	public SessionMaestroInfo ()
		{
		this.serverId      = -1;
		}

	/**
	 * Base constructor.
	 * 
	 * @param	serverList
	 * 			The server list against which we're working.
	 * @param	serviceClient
	 * 			The {@link MaestroServiceClient} that will actually make the
	 * 			Maestro calls.
	 * @param	callerType
	 * 			The type of caller this is.
	 */
	public SessionMaestroInfo (ServerList serverList, MaestroServiceClient serviceClient, CallerType callerType) throws Exception
		{
		this.serviceClient = serviceClient;
		// The ID is -1 whenever the list cannot identify the current server. The serverList
		// argument must not be null in this constructor or the next one.
		this.serverId      = serverList.isCurrentServerKnown () ? serverList.getIDOfThisServer () : -1L;
		this.listVersion   = serverList.getListVersion ();
		this.serverList    = serverList;
		this.serverName    = serverList.getNameOfThisServerAndLocation ();
		this.callerType    = callerType;
		this.destinationType = CallDestinationType.SERVER;
		// The session name is derived from the list version. For example, version 42 gives
		// "SessionMaestroInfo-42", so all instances built on the same version share a name.
		this.sessionName     = "SessionMaestroInfo-" + Long.toString (listVersion);
		}

	/**
	 * Constructor with option to cache the server list.
	 * 
	 * @param	serverList
	 * 			The server list against which we're working.
	 * @param	cacheServerList
	 * 			Whether to cache the server list object within this session object
	 * 			or not.
	 * @param	serviceClient
	 * 			The {@link MaestroServiceClient} that will actually make the
	 * 			Maestro calls.
	 * @param	callerType
	 * 			The type of caller this is.
	 */
	public SessionMaestroInfo (ServerList serverList, boolean cacheServerList, MaestroServiceClient serviceClient, CallerType callerType) throws Exception
		{
		this.serviceClient = serviceClient;
		this.serverId      = serverList.isCurrentServerKnown () ? serverList.getIDOfThisServer () : -1L;
		this.listVersion   = serverList.getListVersion ();
		// When not caching, the server list is dropped. buildRoutingInformation then passes null
		// to setServerList.
		this.serverList    = (cacheServerList) ? serverList : null;
		this.serverName    = serverList.getNameOfThisServerAndLocation ();
		this.callerType    = callerType;
		this.destinationType = CallDestinationType.SERVER;
		this.sessionName     = "SessionMaestroInfo-" + listVersion;
		}

	/**
	 * Constructor.
	 * 
	 * @param	listVersion
	 * 			The version of the server list against which we're working.
	 * @param	serverName
	 * 			The server name.
	 * @param	serviceClient
	 * 			The {@link MaestroServiceClient} that will actually make the
	 * 			Maestro calls.
	 * @param	callerType
	 * 			The type of caller this is.
	 */
	public SessionMaestroInfo (long listVersion, String serverName, MaestroServiceClient serviceClient, CallerType callerType) throws Exception
		{
		this.serviceClient = serviceClient;
		// This constructor never has a server list, so the server ID is always -1 and the routing
		// information gets a null list.
		this.serverId      = -1;
		this.listVersion   = listVersion;
		this.serverList    = null;
		this.serverName    = serverName;
		this.callerType    = callerType;
		this.destinationType = CallDestinationType.SERVER;
		this.sessionName     = "SessionMaestroInfo-" + listVersion;
		}

	/**
	 * Get the underlying {@link MaestroServiceClient} to which we will
	 * forward calls.
	 * 
	 * @return	The {@link MaestroServiceClient} to which we will
	 * 			forward calls.
	 */
	public MaestroServiceClient getServiceClient ()
		{
		return serviceClient;
		}
	
	/**
	 * Set the underlying {@link MaestroServiceClient} to which we will
	 * forward calls.
	 * 
	 * @param	serviceClient
	 * 			The {@link MaestroServiceClient} to which we will
	 * 			forward calls.
	 */
	public void setServiceClient (MaestroServiceClient serviceClient)
		{
		this.serviceClient = serviceClient;
		}
	
	/**
	 * Get the list version against which we're working.
	 * 
	 * @return	The list version against which we're working.
	 */
	public long getListVersion ()
		{
		return listVersion;
		}

	/**
	 * Set the list version against which we're working.
	 * 
	 * @param	listVersion
	 * 			The list version against which we're working.
	 */
	public void setListVersion (long listVersion)
		{
		// This changes neither the session name nor routing information that has already been
		// built. Call buildRoutingInformation afterwards for the change to reach calls. The same
		// applies to the other setters.
		this.listVersion = listVersion;
		}

	/**
	 * Get the ID of this server.
	 * 
	 * @return	The ID of this server.
	 */
	public long getServerId ()
		{
		return serverId;
		}
	
	/**
	 * Set the ID of the server from which we're running.
	 * 
	 * @param	serverId
	 * 			The ID of the server from which we're running; -1 if unknown.
	 */
	public void setServerId (long serverId)
		{
		this.serverId = serverId;
		}

	/**
	 * Get the session name, used when forwarding calls.
	 * 
	 * @return	The session name, used when forwarding calls.
	 */
	public String getSessionName ()
		{
		return this.sessionName;
		}
	
	/**
	 * Set the session name, used when forwarding calls.
	 * 
	 * @param	sessionName
	 * 			The session name, used when forwarding calls.
	 */
	public void setSessionName (String sessionName)
		{
		this.sessionName = sessionName;
		}
	
	/**
	 * Get the server name against which we're working.
	 * 
	 * @return	The server name against which we're working.
	 */
	public String getServerName ()
		{
		return serverName;
		}

	/**
	 * Set the server name against which we're working.
	 * 
	 * @param	serverName
	 * 			The server name against which we're working.
	 */
	public void setServerName (String serverName)
		{
		this.serverName = serverName;
		}

	/**
	 * Get the caller type.
	 * 
	 * @return	The caller type.
	 */
	public CallerType getCallerType ()
		{
		return callerType;
		}
	
	/**
	 * Set the caller type.
	 * 
	 * @param	callerType
	 * 			The caller type.
	 */
	public void setCallerType (CallerType callerType)
		{
		this.callerType = callerType;
		}
	
	/**
	 * Get the destination call type.
	 * 
	 * @return	The destination call type.
	 */
	public CallDestinationType getDestinationType ()
		{
		return destinationType;
		}
	
	/**
	 * Set the destination call type.
	 * 
	 * @param	destinationType
	 * 			The destination call type.
	 */
	public void setDestinationType (CallDestinationType destinationType)
		{
		this.destinationType = destinationType;
		}
	
	/**
	 * Build the {@link #routingInformation} object.
	 * 
	 * @throws	Exception
	 */
	public void buildRoutingInformation () throws Exception
		{
		// Rebuilds from the current field values and replaces any cached object. This is the only
		// way later setter changes reach the routing information.
		this.routingInformation = new RoutingInformation (
			listVersion,
			callerType,
			destinationType,
			serverId,
			serverName);
		this.routingInformation.setServerList (this.serverList);
		}
	
	/**
	 * Get the underlying {@link RoutingInformation} object for use
	 * in calls.  The {@link RoutingInformation} object is managed within
	 * this object; on the first call it is built and returned.
	 * 
	 * @return	The {@link RoutingInformation} object to use when making
	 * 			Maestro calls.
	 */
	public RoutingInformation getRoutingInformation () throws Exception
		{
		// The object is built only on the first call. After that the cached object is returned,
		// even if fields have changed since.
		if (this.routingInformation == null)
			buildRoutingInformation ();
		return this.routingInformation;
		}
	}
