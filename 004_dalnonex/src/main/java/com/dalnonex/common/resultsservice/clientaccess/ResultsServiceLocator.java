package com.dalnonex.common.resultsservice.clientaccess;

import com.dalnonex.common.misc.RunMode;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.ResultsServiceClientFactory;
import com.dalnonex.common.serverlist.LocationInfo;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.serverlist.ServiceType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is used for getting the ResultsServiceClient Object and also in locating available ResultServices It is
 * also used for creating RSRepositoryInformation object
 */

public class ResultsServiceLocator {

	/**
	 * Role codes passed as the role argument throughout this class; the MODE_ constants below are
	 * aliases with the same values, so MODE_READER == ROLE_READER == 2.
	 */
	public static final int ROLE_DIRECT = 1;
	public static final int ROLE_READER = 2;
	public static final int ROLE_MAESTRO = 3;

	// TODO: Refactor and move these 3
	public static final int MODE_DIRECT = ROLE_DIRECT;
	public static final int MODE_READER = ROLE_READER;
	public static final int MODE_MAESTRO = ROLE_MAESTRO;

	public static final int ROLE_WRITER = 4;
	public static final int ROLE_MONITOR = 5;
	public static final int ROLE_COLLECTOR = 6;

	private final static Log LOG = LogFactory.getLog(ResultsServiceLocator.class);
	/**
	 * Time of the last server list dump in ms; it is zero until then, so the first debug call
	 * always logs.
	 */
	private static long lastLogTime;

	/**
	 * Create a binding to the Results Service, using the standard timeout.
	 */
	public static ResultsServiceBinding createBinding(RepositoryService repositoryService, String securityToken, int role, int numRetries)
			throws Exception {
		return createBindingWithPorts(securityToken, role, -1, -1, 2, ServerList.loadList(repositoryService, securityToken), numRetries);
	}

	/**
	 * Create a binding to the Results Service, using the ServerList passed in.
	 */
	public static ResultsServiceBinding createBindingForList(String securityToken, int role, ServerList serverList, int numRetries)
			throws Exception {
		return createBindingWithPorts(securityToken, role, -1, -1, 2, serverList, numRetries);
	}

	/**
	 * Create a binding to the Results Service, using the specified timeout.
	 */
	@Deprecated
	public static ResultsServiceBinding createBindingWithServers(String securityToken, int role, int requestTimeout, int connectTimeout,
			ServerList serverList, int numRetries) throws Exception {
		return createBindingWithPorts(securityToken, role, requestTimeout, requestTimeout, connectTimeout, serverList, numRetries);
	}

	/**
	 * Create a binding to the Results Service, using the specified timeout.
	 */
	public static ResultsServiceBinding createBindingWithPorts(String securityToken, int role, int requestTimeout, int connectTimeout,
			int altConnectTimeout, ServerList serverList, int numRetries) throws Exception {
		// Returns null when the caller should call the Results Service directly; otherwise a
		// Hessian client for the chosen URL is returned.
		ServiceInfo resultsService = null;
		String resultServiceUrl = null;
		String userName = null;
		String password = null;

		if (resultsService == null && resultServiceUrl == null) {
			if (serverList == null)
				throw new Exception("No Server List");

			// Find the Results Service in the server list
			if (resultsService == null) {
				resultsService = serverList.findServiceByType(ServiceType.RESULTS, ServerList.DisabledServers.EXCLUDE, false, -1);
			}

			if (resultsService != null) {
				// A server at this location is reached through its inside URL, any other through
				// its outside URL.
				resultServiceUrl = ((resultsService.getServer() != null) && resultsService.getServer().isAtThisLocation())
						? resultsService.getURLInsideLocation() : resultsService.getURLOutsideLocation();
				userName = resultsService.getHTTPUserName();
				password = resultsService.getHTTPPassword();
			}

			// Reader does not have the server name -- use hardcoded URL
			// FIXME: !!! HACK
			if (role == ROLE_READER && resultServiceUrl == null)
				resultServiceUrl = "http://localhost:8080/concerto/services/hessian/ResultsService";

			// Maestro never uses a URL
			// FIXME: !!! HACK
			if (role == ROLE_MAESTRO)
				resultServiceUrl = null;

			// Some modes don't use the resultsService
			if ((role != ROLE_READER) && ((resultsService == null) || resultsService.isOnThisServer()) && !RunMode.isStopping())
				resultServiceUrl = null;

		}

		// By here the URL has gone through three overrides in order: a reader with no URL gets the
		// local default, Maestro always gets null, and any role but reader gets null when the
		// service is missing or on this server, unless the run mode is stopping.
		if (LOG.isDebugEnabled())
			LOG.debug(" RS URL: " + ((resultServiceUrl == null) ? "null (direct calls will be used)" : resultServiceUrl));

		// Null means no services or use this service...
		if (resultServiceUrl == null) {
			// Null tells the caller to make direct calls instead of using a remote binding.
			return (null);
		}

		// Make the connection -- we use Hessian to connect
		return (ResultsServiceClientFactory.getResultsServiceClient(resultServiceUrl, userName, password, requestTimeout, connectTimeout,
				altConnectTimeout));
	}

	/**
	 * Create a binding for the given ServiceInfo (typically corresponds to a remote service)
	 */
	@Deprecated
	public static ResultsServiceBinding createBindingForService(ServiceInfo service, int timeoutMs, int retries) throws Exception {
		// The single timeout is used both for requests and for connecting.
		return createBindingForServiceInfo(service, timeoutMs, timeoutMs, retries);
	}

	/**
	 * Create a binding for the given ServiceInfo (typically corresponds to a remote service), with given timeout for
	 * actual requests and a different shorter timeout for establishing the connection.
	 */
	public static ResultsServiceBinding createBindingForServiceInfo(ServiceInfo service, int requestTimeoutMs, int connectTimeoutMs,
			int retries) throws Exception {
		// The service's own URL is used when it has a server; otherwise the outside URL of the
		// Results Service at the service's location is used, and an exception names the location
		// when there is none or it has no URL.
		String resultServiceUrl = null;
		String userName = null;
		String password = null;

		// No binding is needed if the service is on this server
		if (service.isOnThisServer())
			return (null);
		else if ((service != null) && (service.getServer() != null)) {
			resultServiceUrl = (service.getServer().isAtThisLocation()) ? service.getURLInsideLocation() : service.getURLOutsideLocation();
			userName = service.getHTTPUserName();
			password = service.getHTTPPassword();
		}

		// Null means no service at location
		if (resultServiceUrl == null) {
			// The location's Results Service is always reached through its outside URL here.
			ServiceInfo location = service.getLocation().getResultsService();
			if (location == null)
				throw new ResultsServiceClientException("ResultsServiceClient.NoResultsServiceAtLocation",
						new Object[] {service.getLocation().getName()});
			resultServiceUrl = location.getURLOutsideLocation();
			userName = location.getHTTPUserName();
			password = location.getHTTPPassword();

			// Results Service not listed as having an URL?
			if (resultServiceUrl == null)
				throw new ResultsServiceClientException("ResultsServiceClient.NoLocationURL",
						new Object[] {location.getLocation().getName()});
		}

		// Make the connection -- we use Hessian to connect
		return (ResultsServiceClientFactory.getResultsServiceClient(resultServiceUrl, userName, password, requestTimeoutMs, connectTimeoutMs,
				retries));
	}

	/*
	 * Find a Results Service from the Server List
	 */
	public static ServiceInfo findResultsService(String securityToken, int role, ServerList serverList, long tenantId,
			boolean distributedFlag, int roleOfService) throws Exception {
		// Search order: a distributed service for roleOfService, then a writer-designated
		// non-cloud service with this location first when this server has a Repository Service,
		// then any Results Service for the tenant.
		ServiceInfo resultsService = null;

		// Always prefer an distributed Results Service
		resultsService = findDistributedService(serverList, tenantId, roleOfService, distributedFlag);

		// Prefer any Results Service at this location to one not
		if ((resultsService == null) && serverList.isCurrentServerKnown() && (serverList.getThisServer().getRepositoryService() != null)) {
			resultsService = findServiceInLocations(serverList, tenantId, ROLE_WRITER, true);
		}

		// Use any Results Service
		if (resultsService == null)
			resultsService = serverList.findServiceByType(ServiceType.RESULTS, ServerList.DisabledServers.EXCLUDE, true, tenantId);

		// A null from every search still yields this server's own Results Service, except for a
		// reader, whose default local URL keeps the null.
		return (adjustServiceInfoForEnvironment(resultsService, role, serverList));
	}

	/*
	 * Get Repository Authentication information from a connect request, used for GWT client to connect to a Results
	 * Service
	 */
	public static RSRepositoryInformation createRepositoryInformation(RepositoryService repositoryService, String securityToken)
			throws Exception {

		return (createRepositoryInformationForList(securityToken, ServerList.loadList(repositoryService, securityToken)));
	}

	/*
	 * Get Repository Authentication information from a given ServerList, used for both the createBinding method and for
	 * getting the GWT client to connect to a Results Service
	 */
	public static RSRepositoryInformation createRepositoryInformationForList(String securityToken, ServerList serverList)
			throws Exception {

		// Locate the repository service
		ServiceInfo resultsService = serverList.findServiceByType(ServiceType.REPOSITORY);
		// The variable holds the service found by type REPOSITORY, not RESULTS.
		return (createRepositoryInformationForService(securityToken, resultsService));
	}

	// Create an RSRepositoryInformation object using the given resultsService
	private static RSRepositoryInformation createRepositoryInformationForService(String securityToken, ServiceInfo resultsService)
			throws Exception {
		RSRepositoryInformation repositoryInformation = new RSRepositoryInformation();

		// Null means no services or don't use the resultsService
		if ((resultsService == null) || resultsService.isOnThisServer()) {
			repositoryInformation.setSecurityToken(securityToken);
			repositoryInformation.setURL(null);
			repositoryInformation.setUserName(null);
			repositoryInformation.setPassword(null);
		} else {
			repositoryInformation.setSecurityToken(securityToken);
			String rsHost = (resultsService.getServer() != null && resultsService.getServer().isAtThisLocation())
					? resultsService.getURLInsideLocation() : resultsService.getURLOutsideLocation();
			repositoryInformation.setURL(rsHost);
			repositoryInformation.setUserName(resultsService.getHTTPUserName());
			repositoryInformation.setPassword(resultsService.getHTTPPassword());

			if (LOG.isDebugEnabled())
				LOG.debug("Using SOAP binding for Repository Service (URL: " + repositoryInformation.getURL() + ")");
		}

		return repositoryInformation;
	}

	// Create an RSRepositoryInformation object to be used by a *remote* Result Service.
	// The RepositoryService URL is based on knowledge about the remote location, the remote server,
	// and our current client request.
	public static RSRepositoryInformation createRemoteRepositoryInformation(RSRepositoryInformation clientRepInformation,
			LocationInfo remoteLocation, ServerInfo remoteServer, ServerList localServerList) throws Exception {
		// Only the client's token, URL and credentials are read; the local ServerList decides
		// which repository access the remote server uses.
		return (determineRemoteRepositoryInformation(clientRepInformation.getSecurityToken(), clientRepInformation.getURL(),
				clientRepInformation.getUserName(), clientRepInformation.getPassword(), remoteLocation, remoteServer, localServerList));
	}

	/*
	 * Find a distributed Results Service for the roles that use one
	 */
	private static ServiceInfo findDistributedService(ServerList serverList, long tenantId, int role, boolean distributedFlag)
			throws Exception {
		// Only Maestro, monitor and collector roles use a distributed service, and only when
		// distributedFlag is set; otherwise null lets findResultsService fall through to the other
		// searches.
		ServiceInfo distributed = null;

		// Role has to be MAESTRO or MONITOR or COLLECTOR
		if (((role == ROLE_MAESTRO) || (role == ROLE_MONITOR) || (role == ROLE_COLLECTOR)) && distributedFlag)
			// look for a distributed RS
			distributed = findDistributedServiceAtLocation(serverList, tenantId, role);

		return (distributed);
	}

	// Look for a distributed Results Service at our location (if any)
	private static ServiceInfo findDistributedServiceAtLocation(ServerList serverList, long tenantId, int role) throws Exception {
		LocationInfo localLocation = null;
		ServerInfo resultsServers[] = null;
		ServerInfo targetServer = null;
		ServiceInfo resultsService = null;
		String name = null;

		int distributedCount = 0;
		int reqdPos = 0;
		int index = 0;
		int pos = 0;
		int positionInList = 0;

		// Find the location to look in
		localLocation = serverList.getThisServer().getLocation();

		// Find the position of the current server among the servers with this role
		positionInList = positionInServerList(serverList, tenantId, role);

		if (LOG.isDebugEnabled()) {
			LOG.debug(" Attempting to find distributed results service at location : " + localLocation.getName()
					+ " rs client position in list: " + positionInList);
		}
		// Find all the servers at the location
		try {
			resultsServers = localLocation.getAllServers();

			if (LOG.isDebugEnabled()) {
				LOG.debug(" location has : " + resultsServers.length + " servers ");
			}
			// Count all the aggregators in the location
			for (int i = 0; i < resultsServers.length; i++) {
				// A server counts only if it is allowed for the tenant, enabled, verified and has
				// a Results Service whose ServerType.Consolidator setting is not false, with true
				// passed as the default; a monitor also counts unverified servers.
				if ((resultsServers[i].isOkForTenant(tenantId)) && (resultsServers[i].isEnabled())
						&& ((resultsServers[i].getResultsService() != null)
								&& (resultsServers[i].isVerified() || (role == ROLE_MONITOR)))
						&& (resultsServers[i].getResultsService().getSettingAsBoolean("ServerType.Consolidator", true)))
					distributedCount++;
			}

		} catch (Exception ex) {
			LOG.error("Exception while counting servers ", ex);
			throw ex;
		}

		// The modulo below needs at least one consolidator, so zero ends the search with an
		// exception naming the location.
		if (distributedCount == 0) {
			LOG.error("No Result Services at location: " + localLocation.getName());
			throw new ResultsServiceClientException("ResultsServiceClient.NoResultsServiceOfTypeConsolidator",
					new Object[] {localLocation.getName()});
		}

		// Round robin -- calculate the position of the aggregator to be used
		reqdPos = (positionInList % distributedCount);
		// positionInList is 1-based, so with 2 consolidators positions 1, 2, 3 give reqdPos 1, 0,
		// 1.
		if (LOG.isDebugEnabled()) {
			LOG.debug(" Attempting to find distributed rs.  RS count at location : " + distributedCount
					+ " and index of RS to use :" + reqdPos);
		}
		// Return the aggregator store at that position in the location
		for (targetServer = null, pos = 0, index = 0; index < resultsServers.length; index++) {
			// pos counts only matching servers, so the break leaves index on the reqdPos-th match.
			if ((resultsServers[index].isOkForTenant(tenantId)) && (resultsServers[index].isEnabled()) && (resultsServers[index]
					.getResultsService() != null) && (resultsServers[index].isVerified() || (role == ROLE_MONITOR))
					&& (resultsServers[index].getResultsService().getSettingAsBoolean("ServerType.Consolidator", true))) {

				if (reqdPos == pos) {
					targetServer = resultsServers[index];
					break;
				}

				pos++;
			}
		}

		targetServer = resultsServers[index];

		if (targetServer == null) {
			LOG.error("Results Service not found in location: " + localLocation.getName());
			throw new ResultsServiceClientException("ResultsServiceClient.NoResultsServiceInList");
		}

		// Get Results Service info
		name = targetServer.getName();
		resultsService = targetServer.getServiceByType(ServiceType.RESULTS);

		if (resultsService == null) {
			LOG.error("Results Service not found in location: " + localLocation.getName() + " and server: " + targetServer.getName());
			throw new ResultsServiceClientException("ResultsServiceClient.ResultsServiceNotFound", new Object[] {name});
		}

		LOG.debug("RS Client to use server: " + name + " at location: " + localLocation.getName());
		return (resultsService);
	}

	// Find the 1-based position of the current server among the servers at its location that have the given role
	private static int positionInServerList(ServerList serverList, long tenantId, int role) throws Exception {
		LocationInfo localLocation;
		// Stays -1 unless the current server is among the matching servers, which the check below
		// turns into an exception.
		int position = -1;
		int count = 0;
		ServerInfo localServer;
		ServerInfo resultsServers[];
		long myId;

		// Get current server
		localServer = serverList.getThisServer();
		localLocation = localServer.getLocation();
		myId = localServer.getID();

		// Find all the servers they are likely to have to choose from and count them all
		resultsServers = localLocation.getAllServers();

		// Count the servers with this role up to the current one
		for (int i = 0; i < resultsServers.length; i++) {
			// Maestro counts verified servers with a Maestro service, monitor counts servers with
			// a monitor service, collector counts servers with a collector service, and any other
			// role counts every enabled server allowed for the tenant.
			if ((resultsServers[i].isEnabled())
					&& (resultsServers[i].isOkForTenant(tenantId))
					&& (role == ROLE_MAESTRO ? ((resultsServers[i].getMaestroService() != null)
							&& (resultsServers[i].isVerified()))
							: role == ROLE_MONITOR ? resultsServers[i].getMonitorService() != null
									: (role != ROLE_COLLECTOR || resultsServers[i].getCollectorService() != null))) {
				count++;
				// Counting stops at this server, so position is its 1-based rank: the third
				// matching server gets 3.
				if (resultsServers[i].getID() == myId) {
					position = count;
					break;
				}
			}
		}

		// We should exit the loop with the position set -- otherwise something is wrong with our logic
		if (position < 0) {
			LOG.error("Server List problem in getPositionOfMaestroInServerList for server: " + serverList.getThisServer().getName()
					+ " in locatin: " + localLocation.getName());
			throw new ResultsServiceClientException("ResultsServiceClient.UnspecifiedError");
		}

		// All done
		return (position);

	}

	// Find next aggregator
	public static ServiceInfo findNextConsolidator(int role, ServerList serverList, long tenantId, int roleOfService, long afterId,
			com.dalnonex.common.resultsservice.utilities.FailedServerList failed) throws Exception {
		// Returns the first eligible consolidator for the tenant after the server with ID afterId
		// at this location, skipping recently failed servers; afterId 0 starts at the first
		// server. If none is found, the search restarts once from the start, where the afterId
		// server itself can be returned.
		LocationInfo localLocation;
		ServerInfo localServer;
		ServerInfo serverList2[];

		// Find the location to look in
		localServer = serverList.getThisServer();
		localLocation = localServer.getLocation();

		if (LOG.isDebugEnabled())
			logServerListOnce(serverList, failed);

		// Find all the servers at the location
		try {
			serverList2 = localLocation.getAllServers();

			// Iterate the servers after the given one
			boolean afterReached = (afterId == 0);
			for (int i = 0; i < serverList2.length; i++) {
				ServerInfo server = serverList2[i];
				if (server.isOkForTenant(tenantId)) {

					// Start looking after this server
					if (server.getID() == afterId) {
						afterReached = true;
						continue;
					}

					// Do we need to start to go through the servers?
					if (!afterReached)
						continue;

					// Unverified servers pass only when the service sought is a monitor.
					if (!server.isEnabled() || (server.getResultsService() == null) || (!server.isVerified() && (roleOfService != ROLE_MONITOR))
							|| (!(server.getResultsService().getSettingAsBoolean("ServerType.Consolidator", true)))) {
						continue;
					}

					if (failed.isRecentlyFailed(server.getID())) {
						continue;
					}

					return (adjustServiceInfoForEnvironment(server.getResultsService(), role, serverList));
				}
			}

		} catch (Exception ex) {
			LOG.error("Exception while getting the next consolidator from server list ", ex);
			throw ex;
		}

		// If we got here and started at the beginning, fail
		if (afterId == 0)
			return (null);

		// Loop around and start at the beginning...
		return (findNextConsolidator(role, serverList, tenantId, roleOfService, 0, failed));
	}

	// Logs the failed servers and the server list at most once every five minutes
	private static void logServerListOnce(ServerList serverList, com.dalnonex.common.resultsservice.utilities.FailedServerList failed) {
		// Not synchronized -- not important enough to guarantee uniqueness
		if (System.currentTimeMillis() - lastLogTime > 5 * 60 * 1000) {
			// Five minutes is 5 * 60 * 1000 = 300000 ms.
			lastLogTime = System.currentTimeMillis();

			LOG.info(failed.toString());
			LOG.info(serverList.toString());
		}
	}

	/**
	 * Logs at info for every candidate that has a collector service, eligible or not; eligible
	 * means allowed for the tenant, enabled, verified and having a collector service.
	 */
	public static boolean isEligibleCollector(ServerInfo candidate, long tenantId) throws Exception {

		if (candidate.getCollectorService() != null) {
			LOG.info("isEligibleCollector server: " + candidate.getNameOfServerAndLocation() + "isOkForTenant:"
					+ candidate.isOkForTenant(tenantId) + " enabled:" + candidate.isEnabled() + " verfied:" + candidate.isVerified());
		}
		if ((candidate.isOkForTenant(tenantId)) && (candidate.isEnabled()) && (candidate.isVerified())
				&& (candidate.getCollectorService() != null))

			return true;
		else
			return false;
	}

	public static boolean isEligibleConsolidator(ServerInfo candidate, long tenantId) throws Exception {
		if (candidate.getResultsService() != null) {
			LOG.info("isEligibleCollector server: " + candidate.getNameOfServerAndLocation() + " isOkForTenant:"
					+ candidate.isOkForTenant(tenantId) + " enabled:" + candidate.isEnabled() + " verfied:" + candidate.isVerified()
					+ " consolidator:" + candidate.getResultsService().getSettingAsBoolean("ServerType.Consolidator", true));
		}
		// A missing ServerType.Consolidator setting counts as true, since true is passed as the
		// default.
		if ((candidate.isOkForTenant(tenantId)) && (candidate.isEnabled()) && (candidate.isVerified())
				&& (candidate.getResultsService() != null)) {
			if (candidate.getResultsService().getSettingAsBoolean("ServerType.Consolidator", true))
				return true;
			else
				return false;
		} else
			return false;
	}

	/**
	 * Returns every consolidator once, with the one at sourceIndex % size first and the rest in
	 * list order starting from (sourceIndex / size + 1) % size. With 3 consolidators and
	 * sourceIndex 4: primary 1, nextIndex 2, order [1, 2, 0]. An empty list is returned as given.
	 */
	public static List<ServiceInfo> distributeEvenly(List<ServiceInfo> consolidators, int sourceCount, int sourceIndex) {
		int size = consolidators.size();

		LOG.info("distributeEvenly:" + size + " source count:" + sourceCount + " src index:" + sourceIndex);
		if (size == 0)
			return consolidators;

		// Choose a primary consolidator
		int primaryIndex = (sourceIndex % size);

		// Put the primary consolidator in the list.
		List<ServiceInfo> orderedList = new ArrayList<ServiceInfo>();
		orderedList.add(consolidators.get(primaryIndex));

		// Sources sharing a primary get different backup orders: with 3 consolidators, source 0
		// gets [0, 1, 2] and source 3 gets [0, 2, 1].
		int roundCounter = (sourceIndex / size);
		// roundCounter is the number of times a complete sequence of calls have been initiated.
		// So we start the next sequence at the next consolidator.
		int nextIndex = ((roundCounter + 1) % size);

		// Starting at nextIndex, append to orderedList all elements EXCEPT the primary consolidator.
		// This might result in the primary consolidator appearing last but not more than one time
		// on the list.
		for (int i = nextIndex; i < size; i++) {
			if (i == primaryIndex)
				continue;
			orderedList.add(consolidators.get(i));
		}

		// Since we started at nextIndex, we have elements up to size-1 used.
		// Now go back to the beginning of the list and use elements 0 to nextIndex-1.
		for (int i = 0; i < nextIndex; i++) {
			if (i == primaryIndex)
				continue;
			orderedList.add(consolidators.get(i));
		}

		return orderedList;
	}

	// Get list of designated consolidators at this location and at remote locations
	public static List<ServiceInfo> findConsolidators(ServerList serverList, long tenantId) throws Exception {
		LocationInfo localLocation;
		long myId;

		// Get my current server and my current location
		ServerInfo myServer = serverList.getThisServer();
		myId = myServer.getID();
		localLocation = myServer.getLocation();

		// position is the 0-based rank of this server among eligible collectors here; collector k
		// gets consolidator k % size first, and the remote list reuses the same position.
		int position = 0;
		int distributedCount = 0;
		List<ServiceInfo> consolidators = new ArrayList<ServiceInfo>();

		// a) Make a list of local consolidators.
		// b) Evenly distribute that list among the collectors in this location.
		// c) Append that list to the return list.
		List<ServiceInfo> localConsolidatorList = new ArrayList<ServiceInfo>();
		ServerInfo resultsServers[] = localLocation.getAllServers();
		for (int i = 0; i < resultsServers.length; i++) {
			if (ResultsServiceLocator.isEligibleCollector(resultsServers[i], tenantId)) {
				if (resultsServers[i].getID() == myId) {
					position = distributedCount;
				}
				distributedCount++;
			}
			if (ResultsServiceLocator.isEligibleConsolidator(resultsServers[i], tenantId)) {
				localConsolidatorList.add(resultsServers[i].getResultsService());
			}
		}
		if (localConsolidatorList.size() > 0) {
			consolidators.addAll(distributeEvenly(localConsolidatorList, distributedCount, position));
		}

		// a) Make a list of remote consolidators.
		// b) Distribute that list among the same number of collectors as are in this location.
		// c) Append that list to the return list.
		List<ServiceInfo> remoteConsolidatorList = new ArrayList<ServiceInfo>();
		LocationInfo allLocations[] = serverList.getAllLocations();
		for (int j = 0; j < allLocations.length; j++) {
			// Every other location is searched, enabled or not; each candidate is still checked by
			// isEligibleConsolidator.
			if (!allLocations[j].equals(localLocation)) {
				ServerInfo remoteResultServers[] = allLocations[j].getAllServers();
				// A null server array is skipped.
				if (remoteResultServers != null) {
					for (int k = 0; k < remoteResultServers.length; k++) {
						if (ResultsServiceLocator.isEligibleConsolidator(remoteResultServers[k], tenantId)) {
							remoteConsolidatorList.add(remoteResultServers[k].getResultsService());
						}
					}
				}
			}
		}
		if (remoteConsolidatorList.size() > 0) {
			consolidators.addAll(distributeEvenly(remoteConsolidatorList, distributedCount, position));
		}

		return consolidators;
	}

	/**
	 * Make a call to find a location and server that supports this role.
	 */
	public static ServiceInfo findServiceInLocations(ServerList serverList, long tenantId, int role, boolean skipCloud) throws Exception {
		// This location is searched first, and only when the current server is known.
		ServiceInfo resultsService = null;

		// First see if we are part of a server list, and if so check this location
		if (serverList.isCurrentServerKnown())
			if ((resultsService = findServiceInLocation(serverList, serverList.getThisServer().getLocation(), role, skipCloud,
					tenantId)) != null)
				return (resultsService);

		// Check all other locations
		LocationInfo[] locations = serverList.getAllLocations();
		for (int i = 0; i < locations.length; i++) {
			LocationInfo location = locations[i];

			// Don't check disabled locations or this location again
			if (!location.isEnabled() || location.isThisLocation())
				continue;

			// Look for a service at that location
			if ((resultsService = findServiceInLocation(serverList, location, role, skipCloud, tenantId)) != null)
				return (resultsService);
		}
		// Reaching here means no location had a match, so this is null.
		return (resultsService);
	}

	/*
	 * Look for a given Results Service for a given location
	 */
	private static ServiceInfo findServiceInLocation(ServerList serverList, LocationInfo location, int role, boolean skipCloud,
			long tenantId) throws Exception {
		ServiceInfo resultsService = null;
		boolean foundService = false;

		// Look through the servers to see if we have a Results Service
		ServerInfo[] servers = location.getAllServers();
		for (int i = 0; i < servers.length; i++) {
			// Monitor roles also accept unverified servers.
			if (servers[i].isOkForTenant(tenantId) && servers[i].isEnabled() && (servers[i].getResultsService() != null)
					&& ((servers[i].isVerified() || (role == ROLE_MONITOR)))) {
				// resultsService is overwritten for every candidate; only foundService decides
				// whether it is returned.
				resultsService = servers[i].getResultsService();

				// Check if this server is suitable to be used as a consolidator
				if (skipCloud && (resultsService.getServer().isCloudServer())) {
					continue;
				}

				// Check if this server has the designations we need.
				boolean gotDesignation = false;
				// Each role checks its own designation setting, with true passed as the default; a
				// role not listed, such as ROLE_DIRECT, never matches.
				switch (role) {
					case ROLE_READER :
						gotDesignation = (resultsService.getSettingAsBoolean("ServerType.Reader", true));
						break;
					case ROLE_WRITER :
						gotDesignation = (resultsService.getSettingAsBoolean("ServerType.Writer", true));
						break;
					case ROLE_MAESTRO :
					case ROLE_MONITOR :
					case ROLE_COLLECTOR :
						gotDesignation = (resultsService.getSettingAsBoolean("ServerType.Consolidator", true));
						break;
				}

				if (gotDesignation) {
					foundService = true;
					break;
				}
			}
		}

		if (foundService)
			return (resultsService);
		return (null);
	}

	// Helper method to find Repository Information for a remote Result Service
	private static RSRepositoryInformation determineRemoteRepositoryInformation(String securityToken, String clientUrl,
			String clientUserName, String clientPassword, LocationInfo remoteLocation, ServerInfo remoteServer, ServerList localServerList)
			throws Exception {
		RSRepositoryInformation repositoryInformation = new RSRepositoryInformation();

		ServerList.RepoAccessInfo remoteRepoAccess = localServerList.determineRepoAccessForRemoteServer(remoteLocation, remoteServer,
				clientUrl, clientUserName, clientPassword);
		repositoryInformation.setSecurityToken(securityToken);
		repositoryInformation.setURL(remoteRepoAccess.m_URL);
		repositoryInformation.setUserName(remoteRepoAccess.m_userName);
		repositoryInformation.setPassword(remoteRepoAccess.m_password);

		if (LOG.isDebugEnabled()) {
			LOG.debug("Repository URL to be used by Remote ResultsService :  "
					+ ((repositoryInformation.getURL() == null) ? "null (direct calls will be used)" : repositoryInformation.getURL())
					+ "  Client Repository URL:  " + clientUrl);
		}

		return (repositoryInformation);
	}

	/*
	 * Adjust the service returned to meet other criteria, e.g, if things are on the same server
	 */
	private static ServiceInfo adjustServiceInfoForEnvironment(ServiceInfo serviceInfo, int role, ServerList serverList) throws Exception {
		// Same overrides as createBindingWithPorts but without the stopping check; a null URL
		// makes this return this server's own Results Service.
		String resultServiceUrl = null;

		if (serviceInfo != null) {
			resultServiceUrl = ((serviceInfo.getServer() != null) && serviceInfo.getServer().isAtThisLocation())
					? serviceInfo.getURLInsideLocation() : serviceInfo.getURLOutsideLocation();
		}

		// Reader does not have the server name -- use hardcoded URL
		if (role == ROLE_READER && resultServiceUrl == null)
			resultServiceUrl = "http://localhost:8080/concerto/services/hessian/ResultsService";

		// Maestro never uses a URL
		if (role == ROLE_MAESTRO)
			resultServiceUrl = null;

		// Some modes don't use the resultsService
		if ((role != ROLE_READER) && ((serviceInfo == null) || serviceInfo.isOnThisServer()))
			resultServiceUrl = null;

		if (LOG.isDebugEnabled())
			LOG.debug(" adjustServiceInfoForEnvironment" + "  RS URL: "
					+ ((resultServiceUrl == null) ? "null (direct calls will be used)" : resultServiceUrl));

		// Use original service that we found if we found a URL
		return ((resultServiceUrl == null) ? serverList.getThisServer().getResultsService() : serviceInfo);
	}

	/*
	 * Abort results writing
	 */
	public static com.dalnonex.common.resultsservice.abort.ResultAbortInfo abortResults(ServerList serverList, ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation, long testResultId, boolean verificationOnly) throws Exception {
		com.dalnonex.common.resultsservice.abort.ResultAbortInfo abortInfo = null;

		try {
			abortInfo = com.dalnonex.common.resultsservice.utilities.ResultsServiceCalls.getInstance(). // get the
																										// ResultsServiceCalls
																										// singleton
					abortResultWriting(LOG, serverList, binding, repositoryInformation, testResultId, verificationOnly);
		} catch (Exception ex) {
			LOG.error("Exception during result abort ", ex);
			throw ex;
		} catch (Throwable ex) {
			LOG.error("Exception during result abort ", ex);
			throw (Error)ex;
		}

		return abortInfo;
	}

	/**
	 * Splits on commas outside double quotes and keeps the quotes, so a,"b,c",d gives a, "b,c" and
	 * d. A trailing comma adds a final empty value, and an unterminated quote runs to the end of
	 * the string.
	 */
	public static String[] parseCommaSeparated(String str) {
		final char QUOTE_CHAR_1 = '\"';
		final char COMMA_CHAR = ',';

		StringBuilder sb = new StringBuilder();
		List<String> outList = new ArrayList<String>();

		int length = str.length();
		int outIDX = 0;
		int idx;
		for (idx = 0; idx < length; idx++) {
			char c = str.charAt(idx);

			// A quoted section is kept with its quotes; a doubled quote inside it stays doubled
			if (c == QUOTE_CHAR_1) {
				boolean inQuote = true;
				sb.append(c);
				idx++;
				for (; inQuote && idx < length; idx++) {
					char quotedChar = str.charAt(idx);
					if (quotedChar == QUOTE_CHAR_1) {
						// '|' stands in for the end of the string
						char nextChar = (idx < length - 1) ? str.charAt(idx + 1) : '|';
						if (nextChar == QUOTE_CHAR_1) {
							sb.append(nextChar);
							idx++;
						} else {
							inQuote = false;
						}
					}
					sb.append(quotedChar);
				}
				if (idx >= length)
					break;
				// idx is now on the character after the closing quote, which is handled as
				// ordinary input, so a comma right after a quote still splits.
				c = str.charAt(idx);
			}

			if (c == COMMA_CHAR) {
				outList.add(outIDX++, sb.toString());
				sb = new StringBuilder();
			} else {
				sb.append(c);
			}
		}

		// idx is 0 only for an empty string, which yields an empty array; any other input adds its
		// last value even if empty.
		if (idx > 0) {
			outList.add(outIDX++, sb.toString());
		}

		String[] values = new String[outList.size()];
		outList.toArray(values);
		return values;
	}

	/**
	 * Same splitting as parseCommaSeparated but on '|', and quotes are dropped: a|"b|c"|d gives a,
	 * b|c and d, and "x""y" gives x"y.
	 */
	public static String[] parsePipeSeparated(String str) {
		final char QUOTE_CHAR_1 = '\"';
		final char PIPE_CHAR = '|';

		StringBuilder sb = new StringBuilder();
		List<String> outList = new ArrayList<String>();

		int length = str.length();
		int outIDX = 0;
		int idx;
		for (idx = 0; idx < length; idx++) {
			char c = str.charAt(idx);

			// A quoted section loses its quotes; a doubled quote inside it becomes a single quote
			if (c == QUOTE_CHAR_1) {
				boolean inQuote = true;
				idx++;
				for (; inQuote && idx < length; idx++) {
					char quotedChar = str.charAt(idx);
					if (quotedChar == QUOTE_CHAR_1) {
						// '|' stands in for the end of the string
						char nextChar = (idx < length - 1) ? str.charAt(idx + 1) : '|';
						if (nextChar == QUOTE_CHAR_1) {
							sb.append(nextChar);
							idx++;
						} else {
							inQuote = false;
						}
					} else {
						sb.append(quotedChar);
					}
				}
				if (idx >= length)
					break;
				c = str.charAt(idx);
			}

			if (c == PIPE_CHAR) {
				outList.add(outIDX++, sb.toString());
				sb = new StringBuilder();
			} else {
				sb.append(c);
			}
		}

		if (idx > 0) {
			outList.add(outIDX++, sb.toString());
		}

		String[] values = new String[outList.size()];
		outList.toArray(values);
		return values;
	}

	/*
	 * Use a comma separated list inside brackets.
	 */
	public static String[] parseBracketList(String list) {
		// Drops the first and last characters whatever they are, so the input needs at least two
		// characters; [a, b] gives a and b, [] gives one empty string, and entries must be
		// separated by a comma and one space.
		String end = list.substring(1, list.length() - 1);
		return end.split(", ");
	}
}
