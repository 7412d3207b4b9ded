/*
 * Builds a server list from repository objects and works out how a server should reach a
 * repository. Construction fetches every serverlocation object with its children through a
 * RemoteRepositoryAccessor. It sorts them so locations come before their servers, parses each
 * object's XML body into linked LocationInfo, ServerInfo and ServiceInfo objects, then marks the
 * running server by system properties or by host identity. The location array, list version,
 * default-list flag and current indexes are fields inherited from ServerList.
 * determineRepoAccessForRemoteServer reads them and needs the current indexes to have been set by
 * marking first. The failure handler callbacks pass repository errors through unchanged and ignore
 * retry notices.
 */
package com.dalnonex.common.serverlist;

import com.dalnonex.common.repository.ConfigLookup;
import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessor;
import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessorFailureHandler;
import com.dalnonex.common.repository.utilities.RepositoryCallType;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.Selector;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.Serializable;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loading happens inside the constructors, so a constructed instance already holds the parsed
 * list. The class also acts as failure handler for the accessor it builds from a bare binding.
 */
public class ServerListStandard extends ServerList implements RemoteRepositoryAccessorFailureHandler, Serializable
{
	/**
	 * Performs no repository load; the fields keep whatever the ServerList constructor set.
	 */
	protected ServerListStandard() throws Exception
	{
		super();
	}
	
	/**
	 * Loads through a caller-supplied accessor, which loadServerList closes when it finishes,
	 * whether loading succeeds or fails.
	 */
	protected ServerListStandard(RemoteRepositoryAccessor repoAccessor, String repoToken, ServerIdentityMatch serverIdentityMatch)
	throws Exception
	{
		super();
		loadServerList(repoAccessor, repoToken, serverIdentityMatch);
	}

	protected ServerListStandard(RepositoryService repoBinding, String repoToken, ServerIdentityMatch serverIdentityMatch)
	throws Exception
	{
		super();
		// Wraps the bare binding in an accessor that reports failures to this object through the
		// handler methods below; that accessor is closed at the end of loadServerList like any
		// other.
		loadServerList(new RemoteRepositoryAccessor(this, repoBinding, 1,
									Long.MAX_VALUE,
									2000,
									RemoteRepositoryAccessor.BindingLifespan.CLOSE_IGNORED),
						repoToken, serverIdentityMatch);
	}
	
	/**
	 * Chooses the repository URL and HTTP credentials that a server in destLocation should use.
	 * The repository host is the location or server matching useRepoServiceURL, or this server
	 * when no URL is given. A host in another location yields an outside-location URL and a host
	 * in the same location an inside URL, while some same-location cases return an all-null
	 * RepoAccessInfo.
	 */
	public ServerList.RepoAccessInfo	determineRepoAccessForRemoteServer(LocationInfo destLocation,
																ServerInfo destServer,
																String useRepoServiceURL,
																String useRepoServiceUserName,
																String useRepoServicePassword)
	throws Exception
	{
		RepoAccessInfo		accessInfo;
		LocationInfo		location;
		ServerInfo			server;
		Object				repoHost;
		ServiceInfo			service;
		ServerInfo[]		servers;
		
		if (destLocation == null)
			throw new ServerListException("ServerList.RepoLocationRequired");
		// The current indexes must already be set, as markThisServer does, even when a URL is
		// supplied.
		if ((currentServerIndex < 0) || (currentLocationIndex < 0))
			throw new ServerListException("ServerList.CurrentServerUnknown", "determineRepoAccessForRemoteServer");
		
		if (useRepoServiceURL != null)
		{
			// The lookup may return a LocationInfo or a ServerInfo; the branches below treat any
			// result that is not a location as a ServerInfo.
			repoHost = findLocationOrServerByRepositoryURL(useRepoServiceURL);
			if (repoHost == null)
			{
				log.info("Could not find repo URL in server list.  URL:" + useRepoServiceURL);
				log.info(toString());
				throw new ServerListException("ServerList.RepoURLInvalid", useRepoServiceURL);
			}
		}
		else
		{
			// With no URL given, this server itself must host a repository service.
			if (getThisServer().getRepositoryService() == null)
				throw new ServerListException("ServerList.NoLocalRepositoryService", getNameOfThisServer(), getNameOfThisLocation());
			repoHost = getThisServer();
		}
		
		if (repoHost instanceof LocationInfo)
		{
			location = (LocationInfo)repoHost;
			service = null;
			
			// Only enabled, verified repository servers count here, and more than one is allowed
			// only when the location declares a clustered repository.
			servers = location.findAllServersWithService(ServiceType.REPOSITORY, DisabledServers.EXCLUDE, UnverifiedServers.EXCLUDE);
			if ((servers == null) || (servers.length == 0))
				throw new ServerListException("ServerList.NoRepositoryServerAtLocation.1", location.getName());
			if ((servers.length > 1) && (!location.isRepositoryClustered()))
				throw new ServerListException("ServerList.RepositoryClusterRequired.1", location.getName());
			
			// Cross-location case: start from the location-level service and prefer the first
			// enabled server whose repository has an outside URL. Example: servers A (no outside
			// URL) and B (outside URL set) yield B's outside URL and credentials.
			if (location.getID() != destLocation.getID())
			{
				service = location.getRepositoryService();
				for (ServerInfo checkServer : servers)
				{
					if (checkServer.isEnabled() && (checkServer.getRepositoryService().getURLOutsideLocation() != null))
					{
						service = checkServer.getRepositoryService();
						break;
					}
				}
				accessInfo = new RepoAccessInfo(service.getURLOutsideLocation(),
												service.getHTTPUserName(),
												service.getHTTPPassword());
			}
			else
			{
				// Same location: a destination with no repository of its own gets the first listed
				// server's inside URL, while one that runs a repository gets all-null access info.
				if ((destServer == null) || (destServer.getRepositoryService() == null))
				{
					service = servers[0].getRepositoryService();
					accessInfo = new RepoAccessInfo(service.getURLInsideLocation(),
													service.getHTTPUserName(),
													service.getHTTPPassword());
				}
				else
					accessInfo = new RepoAccessInfo(null, null, null);
			}
		}
		else
		{
			// repoHost here is a single server, either matched by URL or this server.
			server = (ServerInfo)repoHost;
			service = null;
			location = server.getLocation();
			
			if (location.getID() != destLocation.getID())
			{
				// The host server has no outside URL, so another enabled server at its location
				// that has one is sought, falling back to the location-level service.
				if (server.getRepositoryService().getURLOutsideLocation() == null)
				{
					servers = location.findAllServersWithService(ServiceType.REPOSITORY, DisabledServers.EXCLUDE, UnverifiedServers.EXCLUDE);
					if ((servers == null) || (servers.length == 0))
						throw new ServerListException("ServerList.NoRepositoryServerAtLocation.2", location.getName());
					if ((servers.length > 1) && (!location.isRepositoryClustered()))
						throw new ServerListException("ServerList.RepositoryClusterRequired.2", location.getName());
					
					service = location.getRepositoryService();
					for (ServerInfo checkServer : servers)
					{
						if (checkServer.isEnabled() && (checkServer.getRepositoryService().getURLOutsideLocation() != null))
						{
							service = checkServer.getRepositoryService();
							break;
						}
					}
					// Reached with null only when the location has no service of its own and no
					// server supplied one.
					if (service == null)
						throw new ServerListException("ServerList.NoRouteToRepo", location.getName());
					accessInfo = new RepoAccessInfo(service.getURLOutsideLocation(),
													service.getHTTPUserName(),
													service.getHTTPPassword());
				}
				else
				{
					service = server.getRepositoryService();
					accessInfo = new RepoAccessInfo(service.getURLOutsideLocation(),
													service.getHTTPUserName(),
													service.getHTTPPassword());
				}
			}
			else
			{
				// Same location: a destination that runs its own repository in a clustered
				// location, or that is the host server itself, gets all-null info. Any other
				// destination gets the host's inside URL. Example: host S1 and destination S2
				// without a repository yield S1's inside URL.
				if ((destServer != null) && (destServer.getRepositoryService() != null) && destServer.getLocation().isRepositoryClustered())
				{
					accessInfo = new RepoAccessInfo(null, null, null);
				}
				else
				if ((destServer != null) && (destServer.getID() == server.getID()))
				{
					accessInfo = new RepoAccessInfo(null, null, null);
				}
				else
				{
					service = server.getRepositoryService();
					accessInfo = new RepoAccessInfo(service.getURLInsideLocation(),
													service.getHTTPUserName(),
													service.getHTTPPassword());
				}
			}
		}
		
		return accessInfo;
	}
	
	/**
	 * Asks the binding directly for the current version, without building an accessor or loading
	 * any objects.
	 */
	protected static long	fetchServerListVersion(RepositoryService repoBinding, String repoToken) throws Exception
	{
		return repoBinding.getServerListVersion(repoToken);
	}

	/* RemoteRepositoryAccessorFailureHandler */
	
	public void	notificationOfRetryableRepositoryFailure(RepositoryCallType call, Throwable t, long callDuration)
	{
		// The notice is ignored, so retries carry on without any action from this handler.
		return;
	}
	
	public Throwable 	translateRepositoryFailure(RepositoryCallType call, Throwable t)
	{
		// Hands back the failure unchanged, so callers see the repository's own exception.
		return t;
	}

	public Throwable 	translateRepositoryFailureRetriesExhausted(RepositoryCallType call, int retryCount, long retryTime,
										Throwable lastFailure, long lastCallDuration)
	{
		// Once retries run out, the last failure is returned as is; the count and timings are not
		// used.
		return lastFailure;
	}
	
	public void notificationOfRepositoryRetriesRequired(RepositoryCallType call, int retryCount, long lastDuration, long totalDuration)
	{
		// Retry counts and durations are dropped here and in the no-retry notice below.
		return;
	}
	
	public void notificationOfNoRepositoryRetriesRequired(RepositoryCallType call, long lastDuration)
	{
		return;
	}
	
	/* Internals */
	
	protected static void	markThisServer(ServerList serverList, ServerIdentityMatch serverIdentityMatch)
	throws Exception
	{
		LocationInfo	location;
		ServerInfo		server;
		MachineInfo		machineInfo;
		String			thisHostName;
		InetAddress[]	thisHostAddresses;
		boolean			foundServerMatch;
		String			serverListProperty, locationListProperty;
		
		// Finds the running server and sets the current location and server indexes plus the
		// this-server and this-location flags, starting from a cleared current server.
		serverList.clearCurrentServer();
		foundServerMatch = false;
		
		// The two system properties must be set together. When both are present they pick the
		// server by location name and server name instead of by host identity.
		locationListProperty = System.getProperty("DALNONEX.serverlist.location");
		serverListProperty = System.getProperty("DALNONEX.serverlist.server");
		if ((serverListProperty != null) && (locationListProperty == null))
			throw new ServerListException("ServerList.SystemParams");
		if ((serverListProperty == null) && (locationListProperty != null))
			throw new ServerListException("ServerList.SystemParams");
		
		// Host name and addresses are fetched up front, for isThisServer and for the no-match
		// error text.
		machineInfo = serverList.getMachineInfo(serverIdentityMatch);
		thisHostName = machineInfo.hostName;
		thisHostAddresses = machineInfo.addresses;
		
		if (serverList.locations != null)
		{
			for (int locIndex = 0; locIndex < serverList.locations.length; locIndex++)
			{
				location = serverList.locations[locIndex];
				
				if (location.servers != null)
				{
					for (int serverIndex = 0; serverIndex < location.servers.length; serverIndex++)
					{
						server = location.servers[serverIndex];
						
						// With properties set, the flag only ever turns true, while host matching
						// recomputes it for each server. Either way, the first match in
						// location-then-server order wins and both loops stop.
						if ((serverListProperty != null) && (locationListProperty != null))
						{
							if (location.getName().equals(locationListProperty) && server.getName().equals(serverListProperty))
								foundServerMatch = true;
						}
						else
							foundServerMatch = isThisServer(server.getHostName(), server.getAddress(),
														location.getName(), server.getName(),
														thisHostName, thisHostAddresses);
						if (foundServerMatch)
						{
							serverList.currentServerIndex = serverIndex;
							serverList.currentLocationIndex = locIndex;
							
							server.setThisServer(true);
							location.setThisLocation(true);
							
							break;
						}
					}
				}
				if (foundServerMatch)
					break;
			}
		}
		
		// A miss is an error only under REQUIRED; other modes return without marking any server.
		if ((!foundServerMatch) && (serverIdentityMatch == ServerIdentityMatch.REQUIRED))
		{
			if ((serverListProperty != null) && (locationListProperty != null))
				throw new ServerListException("ServerList.ServerNoMatch.Params", locationListProperty, serverListProperty);
			else
				throw new ServerListException("ServerList.ServerNoMatch", thisHostName, serverList.addressesToString(thisHostAddresses));
		}
	}
	
	@Override
	protected void	verifyCurrentServer(ServerIdentityMatch serverIdentityMatch)
	throws Exception
	{
		// Marks this object's current server by the same rules used for any ServerList.
		markThisServer(this, serverIdentityMatch);
	}
	
	/**
	 * Replaces the list from the repository: resets the fields, fetches all serverlocation objects
	 * with their children and the list version, parses them into a location array and marks the
	 * current server. Any Exception is logged and rethrown, other throwables are wrapped as
	 * LoadFailed, and the accessor is closed in every case.
	 */
	private void	loadServerList(RemoteRepositoryAccessor repoAccessor, String repoToken,
									ServerIdentityMatch serverIdentityMatch)
	throws Exception
	{
		HashMap				locations;
		com.dalnonex.common.repository.webservice.Object[]	objects;
		Selector			selector;
		ObjectSet			objectSet;
		Element				objectElement;
		LocationUnderConstruction	locationUnderConstruction;
		String				maestroConnection[], repositoryConnection[], coordinatorConnection[],
							monitorConnection[], resultsConnection[], externalDataConnection[],
							collectorConnection[];
		ServiceInfo			maestroInfo, repositoryInfo, coordinatorInfo, monitorInfo, resultsInfo,
							externalDataInfo, collectorInfo;
		LocationInfo		locationInfo;
		ServerInfo			serverInfo;
		String				stringAttribVal;
		Reference			tenantReference;
		
		String				hostName, address;
		String				authKey;
		CloudInfo			cloudInfo;
		boolean				locationEnabled, serverEnabled, serverVerified;
		long				useTenantID, referencedTenantID;
		String				referencedTenantName;
		boolean				tenantMatch;
		
		boolean				isClusterRepo;
		String				cloudProvider, cloudRegion, cloudGeoCode;
		
		HashMap<String,String>		maestroSettings, repositorySettings, coordinatorSettings, monitorSettings, resultsSettings,
							externalDataSettings, collectorSettings;
		
		try
		{
			// A LinkedHashMap keyed by location ID lets each server find its parent, and it keeps
			// locations in the sorted name order for the final array.
			locations = new LinkedHashMap();
			// -1 means no version seen yet; the duplicate check and the missing-version check
			// below both rely on it, and parsed versions below zero are rejected.
			listVersion = -1L;
			defaultList = false;
			this.locations = null;
			currentLocationIndex = currentServerIndex = -1;
			
			selector = new Selector();
			selector.setObjectType("serverlocation");
			selector.setIncludeChildObjects(true);
			selector.setIncludeServerListVersion(true);
			objectSet = repoAccessor.getList(repoToken, selector, null);
			if (objectSet == null)
				throw new ServerListException("ServerList.RepositoryVersionObjectMissing");
			objects = objectSet.getObjects();
			if (objects == null)
				throw new ServerListException("ServerList.RepositoryVersionObjectMissing");
			
			// Sort by type in descending order (serverlocation, serverlistversion, server), then by name,
			// so every location comes before its servers
			Arrays.sort(objects, objectComparator);

			// Tenant of the calling token, compared with each server's tenant reference further
			// down.
			useTenantID = repoAccessor.getToken(repoToken).getTenantID();

			for (com.dalnonex.common.repository.webservice.Object o : objects)
			{
		    	if (log.isDebugEnabled()) log.debug("************************* "+ o.getType()+"   "+o.getId()+"   "+o.getName());
				
				if (o.getType() == null)
					throw new ServerListException("ServerList.RepositoryObjectTypeMissing");
				else
				if (o.getType().equals("serverlistversion"))
				{
					// Exactly one version object is allowed. Surrounding spaces are trimmed and
					// negatives rejected, so " 42 " gives 42, while "-1" or "abc" fails.
					if (listVersion != -1L)
						throw new ServerListException("ServerList.DuplicateRepositoryVersion");
					stringAttribVal = ConfigLookup.getAttributeValue(o, "version");
					if (stringAttribVal == null)
						throw new ServerListException("ServerList.RepositoryVersionAttributeMissing");
					try
					{
						listVersion = Long.parseLong(stringAttribVal.trim());
					}
					catch (Throwable t)
					{
						throw new ServerListException("ServerList.RepositoryVersionValueInvalid", t, stringAttribVal);
					}
					if (listVersion < 0L)
						throw new ServerListException("ServerList.RepositoryVersionValueInvalid", stringAttribVal);
				}
				else
				if (o.getType().equals("serverlocation"))
				{
					objectElement = o.getBodyDOM();

					// Location contacts pass true, so each service's outside URL copies its plain
					// url. Collector passes false and reads urlOutsideLocation instead.
					maestroConnection = parseServiceContacts(objectElement, "Maestro", true);
					repositoryConnection = parseServiceContacts(objectElement, "Repository", true);
					coordinatorConnection = parseServiceContacts(objectElement, "Coordinator", true);
					monitorConnection = parseServiceContacts(objectElement, "Monitor", true);
					resultsConnection = parseServiceContacts(objectElement, "Results", true);
					externalDataConnection = parseServiceContacts(objectElement, "ExternalData", true);
					collectorConnection = parseServiceContacts(objectElement, "Collector", false);

					locationEnabled = parseEnabledOption(objectElement);

					isClusterRepo = parseClusterOption(objectElement);

			        cloudProvider = parseCloudProvider(objectElement);
			        cloudRegion = parseCloudRegion(objectElement);
			        cloudGeoCode = parseGeoCode(objectElement);

					// Each contact array maps to url, outside URL, user name and password; a
					// service with no Contact element stays null.
					maestroInfo = (maestroConnection == null) ? null : new ServiceInfo(ServiceType.MAESTRO,
																						null,
																						maestroConnection[0],
																						maestroConnection[1],
																						maestroConnection[2],
																						maestroConnection[3]);
					repositoryInfo = (repositoryConnection == null) ? null : new ServiceInfo(ServiceType.REPOSITORY,
																							null,
																							repositoryConnection[0],
																							repositoryConnection[1],
																							repositoryConnection[2],
																							repositoryConnection[3]);
					coordinatorInfo = (coordinatorConnection == null) ? null : new ServiceInfo(ServiceType.COORDINATOR,
																							null,
																							coordinatorConnection[0],
																							coordinatorConnection[1],
																							coordinatorConnection[2],
																							coordinatorConnection[3]);
					monitorInfo = (monitorConnection == null) ? null : new ServiceInfo(ServiceType.MONITOR,
																						null,
																						monitorConnection[0],
																						monitorConnection[1],
																						monitorConnection[2],
																						monitorConnection[3]);
					resultsInfo = (resultsConnection == null) ? null : new ServiceInfo(ServiceType.RESULTS,
																						null,
																						resultsConnection[0],
																						resultsConnection[1],
																						resultsConnection[2],
																						resultsConnection[3]);
					externalDataInfo = (externalDataConnection == null) ? null : new ServiceInfo(ServiceType.EXTERNAL_DATA,
																								null,
																								externalDataConnection[0],
																								externalDataConnection[1],
																								externalDataConnection[2],
																								externalDataConnection[3]);
					collectorInfo = (collectorConnection == null) ? null : new ServiceInfo(ServiceType.COLLECTOR,
																							null,
																							collectorConnection[0],
																							collectorConnection[1],
																							collectorConnection[2],
																							collectorConnection[3]);
												  
					locationInfo = new LocationInfo(o.getName(), o.getId(), false, locationEnabled,
													maestroInfo, repositoryInfo, coordinatorInfo, 
													monitorInfo, resultsInfo, externalDataInfo, collectorInfo,
													isClusterRepo, cloudProvider, cloudRegion, cloudGeoCode);
					// Each service gets a back-link to its location only after the location
					// exists, because the location constructor takes the services.
					if (maestroInfo != null)
						maestroInfo.setLocation(locationInfo);
					if (repositoryInfo != null)
						repositoryInfo.setLocation(locationInfo);
					if (coordinatorInfo != null)
						coordinatorInfo.setLocation(locationInfo);
					if (monitorInfo != null)
						monitorInfo.setLocation(locationInfo);
					if (resultsInfo != null)
						resultsInfo.setLocation(locationInfo);
					if (externalDataInfo != null)
						externalDataInfo.setLocation(locationInfo);
					if (collectorInfo != null)
						collectorInfo.setLocation(locationInfo);

					locations.put(locationInfo.getID(), new LocationUnderConstruction(locationInfo));
				}
				else
				if (o.getType().equals("server"))
				{
					// Sorting places every location first, so a missing parent here means the
					// server names a location ID that is not in the list.
					locationUnderConstruction = (LocationUnderConstruction)locations.get(o.getParentID());
					if (locationUnderConstruction == null)
						throw new ServerListException("ServerList.RepositoryServerNoPriorLocation", o.getName(), Long.toString(o.getParentID()));
						
					objectElement = o.getBodyDOM();
					// Server contacts read urlOutsideLocation separately, unlike location
					// contacts.
					maestroConnection = parseServiceContacts(objectElement, "Maestro", false);
					repositoryConnection = parseServiceContacts(objectElement, "Repository", false);
					coordinatorConnection = parseServiceContacts(objectElement, "Coordinator", false);
					monitorConnection = parseServiceContacts(objectElement, "Monitor", false);
					resultsConnection = parseServiceContacts(objectElement, "Results", false);
					externalDataConnection = parseServiceContacts(objectElement, "ExternalData", false);
					collectorConnection = parseServiceContacts(objectElement, "Collector", false);
					// A server in a disabled location is always disabled, whatever its own option
					// says.
					if (locationUnderConstruction.location.isEnabled())
						serverEnabled = parseEnabledOption(objectElement);
					else
						serverEnabled = false;
					serverVerified = parseVerifiedOption(objectElement);

					hostName = ConfigLookup.getAttributeValue(o, "hostName");
					address = ConfigLookup.getAttributeValue(o, "address");
					stringAttribVal = ConfigLookup.getAttributeValue(o, "authKey");
					authKey = stringAttribVal;
                                                
					cloudInfo = parseCloudInfo(objectElement);
				
					// Only the first reference of type tenant is used.
					tenantReference = null;
					if (o.getReferences() != null)
					{
						for (Reference r : o.getReferences())
						{
						  	if (r.getType().equals("tenant"))
						  	{
						  		tenantReference = r;
						  		break;
						  	}
						}
					}
					tenantMatch	= false;
					referencedTenantName = null;
					referencedTenantID = -1L;
					if (tenantReference == null)
					{
						// A server without a tenant reference counts as belonging to the current tenant
						tenantMatch = true;
					}
					else
					{
						// A reference to another tenant still loads the server, with tenantMatch
						// false and the referenced name and ID kept on it.
						if (tenantReference.getId() == useTenantID)
							tenantMatch = true;
						referencedTenantName = tenantReference.getName();
						referencedTenantID = tenantReference.getId();
					}
				
					// Settings are read per service and stay null when a service lists none; name
					// errors are reported with the location and server names.
					maestroSettings = parseServiceSettings(objectElement, "Maestro", locationUnderConstruction.location.getName(), o.getName());
					repositorySettings = parseServiceSettings(objectElement, "Repository", locationUnderConstruction.location.getName(), o.getName());
					coordinatorSettings = parseServiceSettings(objectElement, "Coordinator", locationUnderConstruction.location.getName(), o.getName());
					monitorSettings = parseServiceSettings(objectElement, "Monitor", locationUnderConstruction.location.getName(), o.getName());
					resultsSettings = parseServiceSettings(objectElement, "Results", locationUnderConstruction.location.getName(), o.getName());
					externalDataSettings = parseServiceSettings(objectElement, "ExternalData", locationUnderConstruction.location.getName(), o.getName());
					collectorSettings = parseServiceSettings(objectElement, "Collector", locationUnderConstruction.location.getName(), o.getName());
					
					maestroInfo = (maestroConnection == null) ? null : new ServiceInfo(ServiceType.MAESTRO,
																						null,
																						maestroConnection[0],
																						maestroConnection[1],
																						maestroConnection[2],
																						maestroConnection[3],
																						maestroSettings);
					repositoryInfo = (repositoryConnection == null) ? null : new ServiceInfo(ServiceType.REPOSITORY,
																							null,
																							repositoryConnection[0],
																							repositoryConnection[1],
																							repositoryConnection[2],
																							repositoryConnection[3],
																							repositorySettings);
					coordinatorInfo = (coordinatorConnection == null) ? null : new ServiceInfo(ServiceType.COORDINATOR,
																							null,
																							coordinatorConnection[0],
																							coordinatorConnection[1],
																							coordinatorConnection[2],
																							coordinatorConnection[3],
																							coordinatorSettings);
					monitorInfo = (monitorConnection == null) ? null : new ServiceInfo(ServiceType.MONITOR,
																						null,
																						monitorConnection[0],
																						monitorConnection[1],
																						monitorConnection[2],
																						monitorConnection[3],
																						monitorSettings);
					resultsInfo = (resultsConnection == null) ? null : new ServiceInfo(ServiceType.RESULTS,
																						null,
																						resultsConnection[0],
																						resultsConnection[1],
																						resultsConnection[2],
																						resultsConnection[3],
																						resultsSettings);
					externalDataInfo = (externalDataConnection == null) ? null : new ServiceInfo(ServiceType.EXTERNAL_DATA,
																								null,
																								externalDataConnection[0],
																								externalDataConnection[1],
																								externalDataConnection[2],
																								externalDataConnection[3],
																								externalDataSettings);
					collectorInfo = (collectorConnection == null) ? null : new ServiceInfo(ServiceType.COLLECTOR,
																							null,
																							collectorConnection[0],
																							collectorConnection[1],
																							collectorConnection[2],
																							collectorConnection[3],
																							collectorSettings);
												  
					serverInfo = new ServerInfo(o.getName(), o.getId(),
												locationUnderConstruction.location,
												false,
												tenantMatch, referencedTenantName, referencedTenantID,
												hostName, address,
												serverEnabled,
												maestroInfo, repositoryInfo, coordinatorInfo, monitorInfo,
												resultsInfo, externalDataInfo, collectorInfo,
												cloudInfo, serverVerified, authKey);
					// Services get a back-link to their server once it exists, and the server then
					// joins its location's list in sorted name order.
					if (maestroInfo != null)
						maestroInfo.setServer(serverInfo);
					if (repositoryInfo != null)
						repositoryInfo.setServer(serverInfo);
					if (coordinatorInfo != null)
						coordinatorInfo.setServer(serverInfo);
					if (monitorInfo != null)
						monitorInfo.setServer(serverInfo);
					if (resultsInfo != null)
						resultsInfo.setServer(serverInfo);
					if (externalDataInfo != null)
						externalDataInfo.setServer(serverInfo);
					if (collectorInfo != null)
						collectorInfo.setServer(serverInfo);
						
					locationUnderConstruction.servers.add(serverInfo);
				}
				else
					throw new ServerListException("ServerList.RepositoryObjectTypeUnrecognized", o.getType());
			}
			
			// The version object must be present even when no locations exist.
			if (listVersion == -1L)
				throw new ServerListException("ServerList.RepositoryVersionObjectMissing");
			
			// No locations at all means a default location is set up and the list is flagged as
			// default; verifyCurrentServer is not called on this path.
			if (locations.isEmpty())
			{
				setUpDefaultLocation(serverIdentityMatch);
				defaultList = true;
				log.info("No Server List found, default list created, version: " + listVersion);
			}
			else
			{
				defaultList = false;
				
				// Copies each location's collected servers into its array, leaving the array
				// untouched when it has none. A location whose servers are all disabled, or which
				// has no servers, is itself disabled. For example, two servers that are both off
				// disable the location.
				this.locations = new LocationInfo[locations.size()];
				int index = 0;
				for (LocationUnderConstruction lInfo : (Collection<LocationUnderConstruction>)locations.values())
				{
					this.locations[index++] = lInfo.location;
					if (!lInfo.servers.isEmpty())
						lInfo.location.servers = new ServerInfo[lInfo.servers.size()];
					int numEnabled = 0;
					if (!lInfo.servers.isEmpty())
					{
						int i = 0;
						for (ServerInfo s : lInfo.servers)
						{
							lInfo.location.servers[i++] = s;
 							if (s.isEnabled())
								numEnabled++;
						}
					}
					if (numEnabled == 0)
						lInfo.location.setEnabled(false);
				}
				
				// Marking needs the finished arrays, so it runs after the copy.
				verifyCurrentServer(serverIdentityMatch);
			}

			log.info("Server List loaded: Server \"" + getNameOfThisServer() + "\" at location \"" +
					   getNameOfThisLocation() + "\", list version: " + listVersion);
		}
		catch (Exception e)
		{
			// Exceptions are logged and then rethrown unchanged; anything else, such as an Error,
			// is wrapped below.
			log.error("Unable to load Server List.", e);
			throw (e);
		}
		catch (Throwable t)
		{
			log.error("Unable to load Server List.", t);
			throw new ServerListException("ServerList.LoadFailed", t, t.toString());
		}
		finally
		{
			// The accessor is closed on success and on failure alike.
			repoAccessor.close();
		}
	}
	
	/**
	 * Reads objElem/contactName/Contact and returns url, outside URL, httpUserName and
	 * httpPassword in that order, or null when either element is missing. Absent attributes leave
	 * their slot null, and with locationContact true the outside slot repeats url. Example: a
	 * Repository element with Contact url="u", read as a location contact, gives {u, u, null,
	 * null}.
	 */
	private String[]	parseServiceContacts(Node objElem, String contactName, boolean locationContact)
	throws Exception
	{
		Node		mainElem, contactElem;
		NamedNodeMap	attribs;
		Node		attribNode;
		String[]		connection;
		
		connection = null;
		mainElem = XmlUtilities.getChildNodeByName(objElem, contactName);
		if (mainElem != null)
		{
			contactElem = XmlUtilities.getChildNodeByName(mainElem, "Contact");
			if (contactElem != null)
			{
				connection = new String[]{null, null, null, null};
				attribs = contactElem.getAttributes();
				attribNode = attribs.getNamedItem("url");
				if (attribNode != null)
					connection[0] = attribNode.getNodeValue();
				if (locationContact)
					connection[1] = connection[0];
				else
				{
					attribNode = attribs.getNamedItem("urlOutsideLocation");
					if (attribNode != null)
						connection[1] = attribNode.getNodeValue();
				}
				attribNode = attribs.getNamedItem("httpUserName");
				if (attribNode != null)
					connection[2] = attribNode.getNodeValue();
				attribNode = attribs.getNamedItem("httpPassword");
				if (attribNode != null)
					connection[3] = attribNode.getNodeValue();
			}
		}
		
		return connection;
	}
	
	/**
	 * Collects the name and value pairs of objElem/contactName/Settings/Setting into a map, or
	 * returns null when there are no Setting nodes. A missing or empty name, or a repeated name,
	 * throws with the location and server names; a missing value is stored as null.
	 */
	private HashMap<String,String>	parseServiceSettings(Node objElem, 
								String contactName,
								String locationName,
								String serverName)
	throws Exception
	{
		Node			mainElem;
		Node			settingsElem;
		NodeList		settingNodes;
		String			settingNameString, settingValueString;
		NamedNodeMap	settingAttributes;
		Node			settingNameNode, settingValueNode;
		HashMap<String,String>	settings;
		
		settings = null;
		mainElem = XmlUtilities.getChildNodeByName(objElem, contactName);
		if (mainElem != null)
		{
			settingsElem = XmlUtilities.getChildNodeByName(mainElem, "Settings");
			if (settingsElem != null)
			{
				settingNodes = new XmlNode(settingsElem).findChildNodesWithName("Setting");
				if ((settingNodes != null) && (settingNodes.getLength() > 0))
				{
					settings = new HashMap(settingNodes.getLength());
					for (int i = 0; i < settingNodes.getLength(); i++)
					{
						settingAttributes = settingNodes.item(i).getAttributes();
						settingNameNode = settingAttributes.getNamedItem("name");
						if (settingNameNode == null)
							throw new ServerListException("ServerList.Setting.NameMissing", locationName, serverName);
						settingNameString = settingNameNode.getNodeValue();
						if ((settingNameString == null) || (settingNameString.length() < 1))
							throw new ServerListException("ServerList.Setting.NameMissing", locationName, serverName);
						settingValueNode = settingAttributes.getNamedItem("value");
						if (settingValueNode == null)
							settingValueString = null;
						else
							settingValueString = settingValueNode.getNodeValue();
						if (settings.containsKey(settingNameString))
							throw new ServerListException("ServerList.Setting.Duplicate", locationName, serverName, settingNameString);
						settings.put(settingNameString, settingValueString);
					}
				}
			}
		}
		
		return (settings);
	}
	
	/**
	 * Returns null when there is no CloudInfo child. Otherwise each present child's text fills its
	 * field, absent ones stay null, and PublicHostName supplies the host name.
	 */
	private CloudInfo	parseCloudInfo(Node objElem)
	throws Exception
	{
		Node				mainElem;
		CloudInfo			cloudInfo;
		String				provider, vendorID;
		String				region, zone, instanceState;
		String				hostName, securityGroup;
		Node				elem;
		
		cloudInfo = null;
		mainElem = XmlUtilities.getChildNodeByName(objElem, "CloudInfo");
		if (mainElem != null)
		{
			provider = vendorID = region = zone = instanceState = hostName = securityGroup = null;
			
			elem = XmlUtilities.getChildNodeByName(mainElem, "Provider");
			if (elem != null)
				provider = elem.getTextContent();
			elem = XmlUtilities.getChildNodeByName(mainElem, "VendorID");
			if (elem != null)
				vendorID = elem.getTextContent();
			elem = XmlUtilities.getChildNodeByName(mainElem, "Region");
			if (elem != null)
				region = elem.getTextContent();
			elem = XmlUtilities.getChildNodeByName(mainElem, "Zone");
			if (elem != null)
				zone = elem.getTextContent();
			elem = XmlUtilities.getChildNodeByName(mainElem, "InstanceState");
			if (elem != null)
				instanceState = elem.getTextContent();
			elem = XmlUtilities.getChildNodeByName(mainElem, "PublicHostName");
			if (elem != null)
				hostName = elem.getTextContent();
			elem = XmlUtilities.getChildNodeByName(mainElem, "SecurityGroup");
			if (elem != null)
				securityGroup = elem.getTextContent();
			
			cloudInfo = new CloudInfo(provider, vendorID, region, zone, instanceState, hostName, securityGroup);
		}
		
		return (cloudInfo);
	}
	
	
	/**
	 * Defaults to enabled when Options or its enabled attribute is absent. Boolean.valueOf makes
	 * only a case-insensitive "true" enable, so "yes" or "1" disables.
	 */
	private boolean		parseEnabledOption(Node objElem) throws Exception
	{
		boolean			enabled = true;
		
		Node mainElem = XmlUtilities.getChildNodeByName(objElem, "Options");
		if (mainElem != null)
		{
			NamedNodeMap attribs = mainElem.getAttributes();
			Node attrib = attribs.getNamedItem("enabled");
			if (attrib != null)
				enabled = Boolean.valueOf(attrib.getNodeValue());
		}
		
		return enabled;
	}
	
	
	/**
	 * Same rules as the enabled option, applied to the verified attribute.
	 */
	private boolean parseVerifiedOption(Node objElem) throws Exception
	{
		boolean			verified = true;
		
		Node mainElem = XmlUtilities.getChildNodeByName(objElem, "Options");
		if (mainElem != null)
		{
			NamedNodeMap attribs = mainElem.getAttributes();
			Node attrib = attribs.getNamedItem("verified");
			if (attrib != null)
				verified = Boolean.valueOf(attrib.getNodeValue());
		}
		
		return verified;
	}
	
	/**
	 * Returns the cloudProvider attribute of Options, or null when either is absent; the region
	 * and geo code readers below follow the same pattern.
	 */
	private String	parseCloudProvider(Node objElem) throws Exception
	{
		String			cloudProvider = null;
		
		Node mainElem = XmlUtilities.getChildNodeByName(objElem, "Options");
		if (mainElem != null)
		{
			NamedNodeMap attribs = mainElem.getAttributes();
			Node attrib = attribs.getNamedItem("cloudProvider");
			if (attrib != null)
				cloudProvider = attrib.getNodeValue();
		}
		
		return cloudProvider;
	}
	
	private String	parseCloudRegion(Node objElem) throws Exception
	{
		String			cloudRegion = null;
		
		Node mainElem = XmlUtilities.getChildNodeByName(objElem, "Options");
		if (mainElem != null)
		{
			NamedNodeMap attribs = mainElem.getAttributes();
			Node attrib = attribs.getNamedItem("cloudRegion");
			if (attrib != null)
				cloudRegion = attrib.getNodeValue();
		}
		
		return cloudRegion;
	}
	
	private String	parseGeoCode(Node objElem) throws Exception
	{
		String			geoCode = null;
		
		Node mainElem = XmlUtilities.getChildNodeByName(objElem, "Options");
		if (mainElem != null)
		{
			NamedNodeMap attribs = mainElem.getAttributes();
			Node attrib = attribs.getNamedItem("geoCode");
			if (attrib != null)
				geoCode = attrib.getNodeValue();
		}
		
		return geoCode;
	}
	
	/**
	 * Pairs a parsed location with the servers collected for it while objects are read, before
	 * they are copied into the location's array.
	 */
	private class	LocationUnderConstruction
	{
		protected LocationInfo	location;
		protected ArrayList<ServerInfo>	servers;
		
		protected LocationUnderConstruction(LocationInfo location)
		{
			this.location = location;
			servers = new ArrayList<ServerInfo>();
		}
	}
	
	/**
	 * Orders objects by type descending, then by name ascending. compareNullable puts null before
	 * any string, so after the negation a null type sorts after all typed objects, while a null
	 * name sorts before other names of the same type.
	 */
	private static class	ServerListObjectComparator implements Comparator<com.dalnonex.common.repository.webservice.Object>
	{
		public int	compare(com.dalnonex.common.repository.webservice.Object o1, com.dalnonex.common.repository.webservice.Object o2)
		{
			int		result;
			
			result = compareNullable(o1.getType(), o2.getType());
			if (result == 0)
				result = compareNullable(o1.getName(), o2.getName());
			else
				result = -result;	// types in descending order
			
			return result;
		}
		
		private int compareNullable(String s1, String s2)
		{
			if (s1 == null)
				return (s2 == null) ? 0 : -1;
			else
				return (s2 == null) ? 1 : s1.compareTo(s2);
		}
	}
	/**
	 * One shared instance serves every sort; it holds no state.
	 */
	private static ServerListObjectComparator	objectComparator = new ServerListObjectComparator();
	private static final long serialVersionUID = 1L;
		
}
