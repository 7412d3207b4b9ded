package com.dalnonex.common.resultsservice.binding;

import com.dalnonex.common.misc.ValueHolder;
import com.dalnonex.common.repository.AttributeUtilities;
import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessor;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.DimensionQueryValue;
import com.dalnonex.common.resultsservice.MonitorBatch;
import com.dalnonex.common.resultsservice.QueryFilter;
import com.dalnonex.common.resultsservice.QueryOutput;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.ResultsServiceFault;
import com.dalnonex.common.resultsservice.SilentResultsServiceFault;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumSummary2;
import com.dalnonex.common.resultsservice.utilities.FailedServerCache;
import com.dalnonex.common.resultsservice.utilities.ResultsDatabaseInfo;
import com.dalnonex.common.resultsservice.utilities.ResultsDatabaseLookup;
import com.dalnonex.common.resultsservice.utilities.ResultsServiceCalls;
import com.dalnonex.common.serverlist.LocationInfo;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.serverlist.ServiceType;
import com.dalnonex.common.settings.Settings;
import com.dalnonex.common.ha.call.FailoverCall;
import com.dalnonex.common.ha.call.MulticastCall;
import com.dalnonex.common.ha.ServiceCall.ThreadState;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * ResultsServiceAccessor - holder for a results service binding, along with supporting
 * data to make a connection to it.
 */
public class ResultsServiceAccessor {

	private ResultsServiceBinding serviceInfoBinding;
	private RSRepositoryInformation repositoryInfo;
	private ServiceInfo serviceInfo;
	/**
	 * The failover binding, repository info and service info are used only when all three are
	 * non-null.
	 */
	private ResultsServiceBinding failoverBinding;
	private RSRepositoryInformation failoverRepositoryInfo;
	private ServiceInfo failoverServiceInfo;
	private ServerList serverList;
	private String databaseName;
	private long databaseId;
	private boolean defaultDatabase;
	private boolean cloudServer;
	/**
	 * Both limits stay -1 unless a factory passes values. They are handed unchanged to
	 * BindingFactory on every rebind.
	 */
	private int connectionMin = -1;
	private int connectionMax = -1;
	private long tenantId;
	private boolean haEnabled = false;
	/**
	 * refreshBinding toggles this flag so the anywhere search is tried on alternate misses only.
	 */
	private boolean failoverTried;
	/**
	 * This stays -1 unless a RUM-domain factory sets it after construction.
	 */
	private long rumDomainId = -1;
	private int accessorType;

	private ResultsServiceBinding overrideBinding;

	// ----------------------------------------------------------------------------
	// Constructors
	// ----------------------------------------------------------------------------

	/**
	 * Internal constructor.
	 */
	private ResultsServiceAccessor(ServerList list, ResultsServiceBinding serviceInfoBinding,
			RSRepositoryInformation repositoryInfo, ServiceInfo serviceInfo,
			ResultsServiceBinding failoverBinding, RSRepositoryInformation failoverRepositoryInfo,
			ServiceInfo failoverServiceInfo, String databaseName, long databaseId, boolean defaultDatabase,
			boolean cloudServer, int connectionMin, int connectionMax, long tenantId, boolean haEnabled,
			int accessorType) {
		super();
		this.serverList = list;
		this.serviceInfoBinding = serviceInfoBinding;
		this.repositoryInfo = repositoryInfo;
		this.serviceInfo = serviceInfo;
		this.failoverBinding = failoverBinding;
		this.failoverRepositoryInfo = failoverRepositoryInfo;
		this.failoverServiceInfo = failoverServiceInfo;
		this.databaseName = databaseName;
		this.databaseId = databaseId;
		this.defaultDatabase = defaultDatabase;
		this.cloudServer = cloudServer;
		this.connectionMin = connectionMin;
		this.connectionMax = connectionMax;
		this.tenantId = tenantId;
		this.haEnabled = haEnabled;
		this.accessorType = accessorType;
	}

	/**
	 * Create an accessor from an existing binding.
	 * @param serviceInfoBinding The ResultsServiceBinding.
	 * @param repositoryInfo The RSRepositoryInformation for calling the binding.
	 * @param serviceInfo The service info.
	 */
	public ResultsServiceAccessor(ResultsServiceBinding serviceInfoBinding,
	        RSRepositoryInformation repositoryInfo, ServiceInfo serviceInfo) {
		// Other fields keep their defaults: accessorType 0, so refreshBinding does nothing.
		// databaseId and tenantId are 0, connection limits are -1, and there is no server list or
		// failover.
		super();
		this.serviceInfoBinding = serviceInfoBinding;
		this.repositoryInfo = repositoryInfo;
		this.serviceInfo = serviceInfo;
	}

	// ----------------------------------------------------------------------------
	// Factory code
	// ----------------------------------------------------------------------------

	/**
	 * Get the ResultsServiceAccessor for the result with the specified ID.
	 * @param oRepoSvc The RepositoryService.
	 * @param oRepoInfo The RSRepositoryInformation object.
	 * @param maxUsages The max usages.
	 * @param serverList The ServerList.
	 * @param resultID The result ID.
	 * @return The ResultsServiceAccessor object.
	 * @throws Exception If an error occurs.
	 */
	public static ResultsServiceAccessor forService(RepositoryService oRepoSvc,
			RSRepositoryInformation oRepoInfo, int maxUsages, int connectionMin, int connectionMax,
			ServerList serverList, long resultID, int accessorType) throws Exception {

		return forServiceWithBinding(oRepoSvc, null, oRepoInfo, maxUsages, connectionMin, connectionMax,
				serverList, resultID, accessorType);
	}


	/**
	 * Get the ResultsServiceAccessor for the result with the specified ID.
	 * @param oRepoSvc The RepositoryService.
	 * @param oResultsSvc The ResultsServiceBinding.
	 * @param oRepoInfo The RSRepositoryInformation object.
	 * @param maxUsages The max usages.
	 * @param serverList The ServerList.
	 * @param resultID The result ID.
	 * @return The ResultsServiceAccessor object.
	 * @throws Exception If an error occurs.
	 */
	public static ResultsServiceAccessor forServiceWithBinding(RepositoryService oRepoSvc,
			ResultsServiceBinding oResultsSvc, RSRepositoryInformation oRepoInfo, int maxUsages, int connectionMin,
			int connectionMax, ServerList serverList, long resultID, int accessorType) throws Exception {

		long resultsDatabaseID = -1;

		// A ResultsServiceFault is rethrown unchanged so its message ID reaches the caller. Any
		// other failure is logged and replaced by NoResultsServiceForResult, with the result ID as
		// a string.
		try {
			resultsDatabaseID = ResultsDatabaseLookup.getResultsDatabaseIdForResult(oRepoSvc,
					oRepoInfo.getSecurityToken(), resultID);
		} catch (ResultsServiceFault e) {
			throw e;
		} catch (Exception e) {
			LOG.error("Exception while getting accessor", e);
			throw new ResultsServiceException("ResultsServiceClient.NoResultsServiceForResult",
					new Object[] { resultID + "" });
		}

		return forDatabaseIdService(oRepoSvc, oResultsSvc, oRepoInfo, maxUsages, connectionMin, connectionMax,
				serverList, resultsDatabaseID, accessorType);
	}

	/**
	 * Get the ResultsServiceAccessor for the result with the specified ID.
	 * @param client The remote repository accessor.
	 * @param oRepoInfo The RSRepositoryInformation object.
	 * @param maxUsages The max usages.
	 * @param serverList The ServerList.
	 * @param resultID The result ID.
	 * @return The ResultsServiceAccessor object.
	 * @throws Exception If an error occurs.
	 */
	public static ResultsServiceAccessor forAccessor(RemoteRepositoryAccessor client,
			RSRepositoryInformation oRepoInfo, int maxUsages, int connectionMin, int connectionMax,
			ServerList serverList, long resultID, int accessorType) throws Exception {
		long resultsDatabaseID = -1;

		// The error handling matches forServiceWithBinding, but the lookup goes through the remote
		// repository accessor.
		try {
			resultsDatabaseID = ResultsDatabaseLookup.getResultsDatabaseIdForResult(client,
					oRepoInfo.getSecurityToken(), resultID);
		} catch (ResultsServiceFault e) {
			throw e;
		} catch (Exception e) {
			LOG.error("Exception while getting accessor", e);
			throw new ResultsServiceException("ResultsServiceClient.NoResultsServiceForResult",
					new Object[] { resultID + "" });
		}

		return forDatabaseIdAccessor(client, oRepoInfo, maxUsages, connectionMin, connectionMax, serverList,
				resultsDatabaseID, accessorType);
	}


	/**
	 * Get the ResultsServiceAccessor given the created RemoteRepositoryAccessor.
	 * Setting an override binding can be done with {@link ResultsServiceAccessor#setBinding(ResultsServiceBinding)}
	 * @param client The remote repository accessor.
	 * @param oRepoInfo The RSRepositoryInformation object.
	 * @param maxUsages The max usages.
	 * @param serverList The ServerList.
	 * @param useLocalLocation For HA.
	 * @return The ResultsServiceAccessor object.
	 * @throws Exception If an error occurs.
	 */
	public static ResultsServiceAccessor forAccessorAutoService(RemoteRepositoryAccessor client,
	        RSRepositoryInformation oRepoInfo, int maxUsages, int connectionMin, int connectionMax,
	        ServerList serverList, boolean useLocalLocation) throws Exception {

		// The tenant ID is needed first because the service search filters on it. Type 3 is used
		// both for the search and as the accessor type, which is the only type refreshBinding acts
		// on.
		long tenantId = getTenantIdFromAccessor(client, oRepoInfo);
		ServiceInfo oResultsServiceInfo = BindingFactory.findResultsService(oRepoInfo.getSecurityToken(), 1,
		        serverList, tenantId, useLocalLocation, 3);

		RSRepositoryInformation oRepoInfoForRemoteServer = BindingFactory.createRemoteRepositoryInformation(
		        oRepoInfo, oResultsServiceInfo.getLocation(), oResultsServiceInfo.getServer(), serverList);

		ResultsServiceBinding oResultsSvc = BindingFactory.createBindingForService(oResultsServiceInfo,
		        connectionMin, connectionMax);
		// No database is associated here, so the database ID is -1 and the name is null. haEnabled
		// is false.
		return new ResultsServiceAccessor(serverList, oResultsSvc, oRepoInfoForRemoteServer,
		        oResultsServiceInfo, null, null, null, null, -1, false, false, connectionMin,
		        connectionMax, tenantId, false, 3);
	}

	/**
	 * Get the ResultsServiceAccessor given the created RemoteRepositoryAccessor, with the given binding set
	 * as its override binding (see {@link ResultsServiceAccessor#setBinding(ResultsServiceBinding)}).
	 * @param client The remote repository accessor.
	 * @param oRepoInfo The RSRepositoryInformation object.
	 * @param maxUsages The max usages.
	 * @param serverList The ServerList.
	 * @param useLocalLocation For HA.
	 * @param binding The results service binding.
	 * @param haEnabled True if high availability is turned on.
	 * @return The ResultsServiceAccessor object.
	 * @throws Exception If an error occurs.
	 */
	public static ResultsServiceAccessor forAccessorWithBinding(RemoteRepositoryAccessor client,
	        RSRepositoryInformation oRepoInfo, ResultsServiceBinding binding, int maxUsages,
	        int connectionMin, int connectionMax, ServerList serverList, boolean useLocalLocation,
	        boolean haEnabled) throws Exception {

		long tenantId = getTenantIdFromAccessor(client, oRepoInfo);
		ServiceInfo oResultsServiceInfo = BindingFactory.findResultsService(oRepoInfo.getSecurityToken(), 1,
		        serverList, tenantId, useLocalLocation, 3);

		RSRepositoryInformation oRepoInfoForRemoteServer = BindingFactory.createRemoteRepositoryInformation(
		        oRepoInfo, oResultsServiceInfo.getLocation(), oResultsServiceInfo.getServer(), serverList);

		ResultsServiceBinding oResultsSvc = BindingFactory.createBindingForService(oResultsServiceInfo,
		        connectionMin, connectionMax);

		// haEnabled comes from the caller here, so refreshBinding can rebind this accessor.
		ResultsServiceAccessor oRSAccessor = new ResultsServiceAccessor(serverList, oResultsSvc,
		        oRepoInfoForRemoteServer, oResultsServiceInfo, null, null, null, null, -1, false, false,
		        connectionMin, connectionMax, tenantId, haEnabled, 3);

		oRSAccessor.setBinding(binding);
		return oRSAccessor;
	}

	/**
	 * Get the ResultsServiceAccessor given the created RemoteRepositoryAccessor, for the results database
	 * of the specified monitor.
	 * @param client The remote repository accessor.
	 * @param oRepoInfo The RSRepositoryInformation object.
	 * @param maxUsages The max usages.
	 * @param serverList The ServerList.
	 * @param useLocalLocation For HA.
	 * @param monitorId The monitor ID.
	 * @return The ResultsServiceAccessor object.
	 * @throws Exception If an error occurs.
	 */
	public static ResultsServiceAccessor forAccessorWithDatabaseId(RemoteRepositoryAccessor client,
			RSRepositoryInformation oRepoInfo, int maxUsages, int connectionMin, int connectionMax,
			ServerList serverList, boolean useLocalLocation, long monitorId) throws Exception {

		long tenantId = getTenantIdFromAccessor(client, oRepoInfo);
		// This variant searches with type 5 and stores type 5, so refreshBinding never rebinds it.
		ServiceInfo oResultsServiceInfo = BindingFactory.findResultsService(oRepoInfo.getSecurityToken(), 1,
				serverList, tenantId, useLocalLocation, 5);

		RSRepositoryInformation oRepoInfoForRemoteServer = BindingFactory.createRemoteRepositoryInformation(
				oRepoInfo, oResultsServiceInfo.getLocation(), oResultsServiceInfo.getServer(), serverList);

		ResultsServiceBinding oResultsSvc = BindingFactory.createBindingForService(oResultsServiceInfo,
				connectionMin, connectionMax);

		// The database ID and name are looked up after the binding is built. Lookup failures
		// propagate unwrapped here.
		long resultsDatabaseId = ResultsDatabaseLookup.getResultsDatabaseIdForMonitor(client,
				oRepoInfo.getSecurityToken(), monitorId);
		String resultsDatabaseName = ResultsDatabaseLookup.getResultsDatabaseName(client,
				oRepoInfo.getSecurityToken(), serverList, resultsDatabaseId);

		return new ResultsServiceAccessor(serverList, oResultsSvc, oRepoInfoForRemoteServer, oResultsServiceInfo,
				null, null, null, resultsDatabaseName, resultsDatabaseId, false, false, connectionMin,
				connectionMax, tenantId, false, 5);
	}

	/**
	 * Get the ResultsServiceAccessor for the results from the specified monitor.
	 * @param oRepoSvc The RepositoryService.
	 * @param oRepoInfo The RSRepositoryInformation object.
	 * @param maxUsages The max usages.
	 * @param serverList The ServerList.
	 * @param monitorID The monitor ID.
	 * @param accessorType The service type to binding against
	 * @return The ResultsServiceAccessor object.
	 * @throws Exception If an error occurs.
	 */
	public static ResultsServiceAccessor forMonitorService(RepositoryService oRepoSvc,
			RSRepositoryInformation oRepoInfo, int maxUsages, int connectionMin, int connectionMax,
			ServerList serverList, long monitorID, int accessorType) throws Exception {

		return forMonitorServiceWithBinding(oRepoSvc, null, oRepoInfo, maxUsages, connectionMin,
				connectionMax, serverList, monitorID, accessorType);
	}

	/**
	 * Get the ResultsServiceAccessor for the results from the specified monitor.
	 * @param oRepoSvc The RepositoryService.
	 * @param oResultsSvc The ResultsServiceBinding.
	 * @param oRepoInfo The RSRepositoryInformation object.
	 * @param maxUsages The max usages.
	 * @param serverList The ServerList.
	 * @param monitorID The monitor ID.
	 * @param accessorType The service type to binding against
	 * @return The ResultsServiceAccessor object.
	 * @throws Exception If an error occurs.
	 */
	public static ResultsServiceAccessor forMonitorServiceWithBinding(RepositoryService oRepoSvc,
	        ResultsServiceBinding oResultsSvc, RSRepositoryInformation oRepoInfo, int maxUsages,
	        int connectionMin, int connectionMax, ServerList serverList, long monitorID, int accessorType)
	        throws Exception {

		long resultsDatabaseID = -1;

		// Faults pass through unchanged. Other failures become NoResultsServiceForMonitor carrying
		// the monitor ID.
		try {
			resultsDatabaseID = ResultsDatabaseLookup.getResultsDatabaseIdForMonitor(oRepoSvc,
					oRepoInfo.getSecurityToken(), monitorID);
		} catch (ResultsServiceFault e) {
			throw e;
		} catch (Exception e) {
			LOG.error("Exception while getting accessor for monitor", e);
			throw new ResultsServiceException("ResultsServiceClient.NoResultsServiceForMonitor",
					new Object[] { monitorID + "" });
		}

		return forDatabaseIdService(oRepoSvc, oResultsSvc, oRepoInfo, maxUsages, connectionMin, connectionMax,
				serverList, resultsDatabaseID, accessorType);
	}

	/**
	 * Get the ResultsServiceAccessor for the results from the specified monitor,
	 * @param client The remote repository accessor.
	 * @param oRepoInfo The RSRepositoryInformation object.
	 * @param maxUsages The max usages.
	 * @param serverList The ServerList.
	 * @param monitorID The monitor ID.
	 * @param accessorType The service type to binding against
	 * @return The ResultsServiceAccessor object.
	 * @throws Exception If an error occurs.
	 */
	public static ResultsServiceAccessor forMonitorAccessor(RemoteRepositoryAccessor client,
	        RSRepositoryInformation oRepoInfo, int maxUsages, int connectionMin, int connectionMax,
	        ServerList serverList, long monitorID, int accessorType) throws Exception {

		long resultsDatabaseID = -1;
		try {
			resultsDatabaseID = ResultsDatabaseLookup.getResultsDatabaseIdForMonitor(client,
					oRepoInfo.getSecurityToken(), monitorID);
		} catch (ResultsServiceFault e) {
			throw e;
		} catch (Exception e) {
			LOG.error("Exception while getting accessor for monitor", e);
			throw new ResultsServiceException("ResultsServiceClient.NoResultsServiceForMonitor",
					new Object[] { monitorID + "" });
		}

		return forDatabaseIdAccessor(client, oRepoInfo, maxUsages, connectionMin, connectionMax, serverList,
				resultsDatabaseID, accessorType);
	}

	/**
	 * Get the ResultsServiceAccessor for the specified RUM domain.
	 * @param oRepoSvc The RepositoryService.
	 * @param oRepoInfo The RSRepositoryInformation object.
	 * @param maxUsages The max usages.
	 * @param serverList The ServerList.
	 * @param rumDomainID The RUM domain ID.
	 * @param accessorType The service type to binding against
	 * @return The ResultsServiceAccessor object.
	 * @throws Exception If an error occurs.
	 */
	public static ResultsServiceAccessor forRumDomainService(RepositoryService oRepoSvc,
			RSRepositoryInformation oRepoInfo, int maxUsages, int connectionMin, int connectionMax,
			ServerList serverList, long rumDomainID, int accessorType) throws Exception {

		return forRumDomainServiceWithBinding(oRepoSvc, null, oRepoInfo, maxUsages, connectionMin,
				connectionMax, serverList, rumDomainID, accessorType);
	}

	/**
	 * Get the ResultsServiceAccessor for the specified RUM domain.
	 * @param oRepoSvc The RepositoryService.
	 * @param oResultsSvc The ResultsServiceBinding.
	 * @param oRepoInfo The RSRepositoryInformation object.
	 * @param maxUsages The max usages.
	 * @param serverList The ServerList.
	 * @param rumDomainID The RUM domain ID.
	 * @param accessorType The service type to binding against
	 * @return The ResultsServiceAccessor object.
	 * @throws Exception If an error occurs.
	 */
	public static ResultsServiceAccessor forRumDomainServiceWithBinding(RepositoryService oRepoSvc,
	        ResultsServiceBinding oResultsSvc, RSRepositoryInformation oRepoInfo, int maxUsages,
	        int connectionMin, int connectionMax, ServerList serverList, long rumDomainID, int accessorType)
			        throws Exception {
		long resultsDatabaseID = -1;
		try {
			resultsDatabaseID = ResultsDatabaseLookup.getResultsDatabaseIdForDomain(oRepoSvc,
					oRepoInfo.getSecurityToken(), rumDomainID);
		} catch (ResultsServiceFault e) {
			// A RUM domain with no database of its own falls back to the default results database.
			// A failure in that fallback lookup is thrown from inside the catch block, so it
			// propagates as is and is not wrapped by the Exception handler below.
			if (e.getMessageID().equals("ResultsService.NoResultsDatabaseForRUMDomain")) {
				resultsDatabaseID = ResultsDatabaseLookup.getDefaultResultsDatabaseId(oRepoSvc,
						oRepoInfo.getSecurityToken());
			} else {
				throw e;
			}
		} catch (Exception e) {
			LOG.error("Exception while getting accessor", e);
			throw new ResultsServiceException("ResultsServiceClient.NoResultsServiceForRUMDomain",
					new Object[] { Long.toString(rumDomainID) });
		}

		ResultsServiceAccessor accessor = forDatabaseIdService(oRepoSvc, oResultsSvc, oRepoInfo, maxUsages,
				connectionMin, connectionMax, serverList, resultsDatabaseID, accessorType);
		// The RUM domain ID is set after construction. The RUM query and clear methods send it,
		// while every other factory leaves it at -1.
		accessor.rumDomainId = rumDomainID;

		return accessor;
	}

	/**
	 * Get the ResultsServiceAccessor for the specified RUM domain.
	 * @param client The remote repository accessor.
	 * @param oRepoInfo The RSRepositoryInformation object.
	 * @param maxUsages The max usages.
	 * @param serverList The ServerList.
	 * @param rumDomainID The RUM domain ID.
	 * @param accessorType The service type to binding against
	 * @return The ResultsServiceAccessor object.
	 * @throws Exception If an error occurs.
	 */
	public static ResultsServiceAccessor forRumDomainAccessor(RemoteRepositoryAccessor client,
	        RSRepositoryInformation oRepoInfo, int maxUsages, int connectionMin, int connectionMax,
	        ServerList serverList, long rumDomainID, int accessorType) throws Exception {
		long resultsDatabaseID = -1;
		try {
			resultsDatabaseID = ResultsDatabaseLookup.getResultsDatabaseIdForDomain(client,
					oRepoInfo.getSecurityToken(), rumDomainID);
		} catch (ResultsServiceFault e) {
			// The fallback rule and error handling match forRumDomainServiceWithBinding.
			if (e.getMessageID().equals("ResultsService.NoResultsDatabaseForRUMDomain")) {
				resultsDatabaseID = ResultsDatabaseLookup.getDefaultResultsDatabaseId(client,
						oRepoInfo.getSecurityToken());
			} else {
				throw e;
			}
		} catch (Exception e) {
			LOG.error("Exception while getting accessor", e);
			throw new ResultsServiceException("ResultsServiceClient.NoResultsServiceForRUMDomain",
					new Object[] { Long.toString(rumDomainID) });
		}

		ResultsServiceAccessor accessor = forDatabaseIdAccessor(client, oRepoInfo, maxUsages, connectionMin,
				connectionMax, serverList, resultsDatabaseID, accessorType);
		accessor.rumDomainId = rumDomainID;

		return accessor;
	}

	/**
	 * Get the ResultsServiceAccessor for the specified results database.
	 * @param oRepoSvc The RepositoryService.
	 * @param oRepoInfo The RSRepositoryInformation object.
	 * @param maxUsages The max usages.
	 * @param serverList The ServerList.
	 * @param resultsDatabaseID The results database ID.
	 * @param accessorType The service type to binding against
	 * @return The database ResultsServiceAccessor.
	 * @throws Exception If an error occurs.
	 */
	public static ResultsServiceAccessor forDatabaseService(RepositoryService oRepoSvc,
			RSRepositoryInformation oRepoInfo, int maxUsages, int connectionMin, int connectionMax,
			ServerList serverList, long resultsDatabaseID, int accessorType) throws Exception {

		return forDatabaseIdService(oRepoSvc, null, oRepoInfo, maxUsages, connectionMin, connectionMax,
				serverList, resultsDatabaseID, accessorType);
	}

	/**
	 * Get the ResultsServiceAccessor for the specified results database.
	 * @param client The remote repository accessor.
	 * @param oRepoInfo The RSRepositoryInformation object.
	 * @param maxUsages The max usages.
	 * @param serverList The ServerList.
	 * @param resultsDatabaseID The results database ID.
	 * @param accessorType The service type to binding against
	 * @return The database ResultsServiceAccessor.
	 * @throws Exception If an error occurs.
	 */
	public static ResultsServiceAccessor forDatabaseAccessor(RemoteRepositoryAccessor client,
	        RSRepositoryInformation oRepoInfo, int maxUsages, int connectionMin, int connectionMax,
	        ServerList serverList, long resultsDatabaseID, int accessorType) throws Exception {

		return forDatabaseIdAccessor(client, oRepoInfo, maxUsages, connectionMin, connectionMax, serverList,
				resultsDatabaseID, accessorType);
	}

	/**
	 * Get the ResultsServiceAccessor for the specified results database.
	 * @param oRepoSvc The RepositoryService.
	 * @param oResultsSvc The ResultsServiceBinding.
	 * @param oRepoInfo The RSRepositoryInformation object.
	 * @param maxUsages The max usages.
	 * @param serverList The ServerList.
	 * @param resultsDatabaseID The results database ID.
	 * @param accessorType The service type to binding against
	 * @return The database ResultsServiceAccessor.
	 * @throws Exception If an error occurs.
	 */
	private static ResultsServiceAccessor forDatabaseIdService(RepositoryService oRepoSvc,
			ResultsServiceBinding oResultsSvc, RSRepositoryInformation oRepoInfo, int maxUsages,
			int connectionMin, int connectionMax, ServerList serverList, long resultsDatabaseID, int accessorType)
			throws Exception {

		// Non-positive IDs are rejected before any repository call. The accessor-based path has no
		// such check.
		if (resultsDatabaseID <= 0) {
			throw new ResultsServiceException("ResultsServiceClient.NoResultsDatabaseSpecified");
		}

		if (LOG.isDebugEnabled()) {
			LOG.debug("getResultsServiceAccessorFromDatabaseID, database: " + resultsDatabaseID);
		}

		com.dalnonex.common.repository.webservice.Object oResultsDatabaseObj = null;

		oResultsDatabaseObj = oRepoSvc.getObjectByID(oRepoInfo.getSecurityToken(), "resultsdatabase",
				resultsDatabaseID);

		// The tenant ID is read from the security token after the database object is fetched. A
		// token failure surfaces as UnspecifiedError.
		return fromDatabaseObject(oResultsDatabaseObj, oResultsSvc, oRepoInfo, maxUsages, connectionMin,
				connectionMax, serverList, getTenantIdFromService(oRepoSvc, oRepoInfo), accessorType);
	}

	/**
	 * Get the ResultsServiceAccessor for the specified results database.
	 * @param client The remote repository accessor.
	 * @param oRepoInfo The RSRepositoryInformation object.
	 * @param maxUsages The max usages.
	 * @param serverList The ServerList.
	 * @param resultsDatabaseID The results database ID.
	 * @param accessorType The service type to binding against
	 * @return The database ResultsServiceAccessor.
	 * @throws Exception If an error occurs.
	 */
	private static ResultsServiceAccessor forDatabaseIdAccessor(RemoteRepositoryAccessor client,
			RSRepositoryInformation oRepoInfo, int maxUsages, int connectionMin, int connectionMax,
			ServerList serverList, long resultsDatabaseID, int accessorType) throws Exception {

		com.dalnonex.common.repository.webservice.Object oResultsDatabaseObj = null;

		try {
			// Any failure, including Errors, is logged and rethrown wrapped in a plain Exception.
			oResultsDatabaseObj = client.getObjectByID(oRepoInfo.getSecurityToken(), "resultsdatabase",
					resultsDatabaseID);
		} catch (Throwable e) {
			LOG.error("Error getting resultsdatabase object with id: " + resultsDatabaseID, e);
			throw new Exception(e);
		}

		// The accessor-based path never supplies a caller binding, so fromDatabaseObject always
		// builds its own.
		return fromDatabaseObject(oResultsDatabaseObj, null, oRepoInfo, maxUsages, connectionMin,
				connectionMax, serverList, getTenantIdFromAccessor(client, oRepoInfo), accessorType);
	}


	// ----------------------------------------------------------------------------
	// Methods
	// ----------------------------------------------------------------------------

	/**
	 * Get the repository information for the results service of this accessor.
	 * @return The repository information for the results service of this accessor.
	 */
	public RSRepositoryInformation getRepositoryInfo() {
		return repositoryInfo;
	}

	/**
	 * Get the repository information for the failover results service.
	 * @return The repository information for the failover results service, or null if there is none.
	 */
	public RSRepositoryInformation getFailoverRepositoryInfo() {
		// Failover repository info, or null when there is none.
		return failoverRepositoryInfo;
	}

	/**
	 * Get the Results Service Web Service binding for this accessor.
	 * @return The Results Service Web Service binding for this accessor.
	 */
	public ResultsServiceBinding getDescription() {
		// The override binding is returned while it is set; otherwise the service binding is used.
		// refreshBinding clears the override when it moves to another service.
		if (overrideBinding != null) {
			return overrideBinding;
		} else {
			return serviceInfoBinding;
		}
	}

	/**
	 * Failover binding, or null when no failover is configured.
	 */
	public ResultsServiceBinding getFailoverBinding() {
		return failoverBinding;
	}

	/**
	 * When non-null, getDescription returns this in place of serviceInfoBinding.
	 * forAccessorWithBinding sets it after the constructor has already stored a service binding.
	 */
	public void setBinding(ResultsServiceBinding binding) {
		overrideBinding = binding;
	}

	/**
	 * Create a new binding for the service info of this accessor.
	 * @return The new {@link ResultsServiceBinding}.
	 * @throws Exception If an error occurs.
	 */
	public ResultsServiceBinding createBinding() throws Exception {

		// A service info is required to build a new binding. Accessors built with a null service
		// info cannot create one.
		if (serviceInfo == null) {
			throw new ResultsServiceException("ResultsServiceClient.NoServiceInfoConnectionPoolingRequired");
		}

		return BindingFactory.createBindingForService(serviceInfo, connectionMin, connectionMax);
	}


	/**
	 * Get the ServiceInfo of the results service for this accessor.
	 * @return The ServiceInfo of the results service for this accessor.
	 */
	public ServiceInfo getServiceInfo() throws Exception {
		// The current primary service info. refreshBinding may replace it.
		return serviceInfo;
	}

	/**
	 * Get the failover service info.
	 * @return The failover service info.
	 */
	public ServiceInfo getFailoverServiceInfo() {
		return failoverServiceInfo;
	}

	/**
	 * Get the name of the results database that the ResultsServiceAccessor is associated with, if known.
	 * @return To the name of the results database that the ResultsServiceAccessor is associated with, or null
	 * if the ResultsServiceAccessor was not created from a database.
	 */
	public String getDatabaseName() {
		return databaseName;
	}

	/**
	 * Get the id of the results database that the ResultsServiceAccessor is associated with.
	 * @return To the id of the results database that the ResultsServiceAccessor is associated with.
	 */
	public long getDatabaseId() {
		return databaseId;
	}

	/**
	 * Get the tenant id.
	 * @return The tenant id.
	 */
	public long getTenantId() {
		return tenantId;
	}

	/**
	 * Return whether this is the default results database. Only available for results database accessors.
	 * @return Whether this is the default results database.
	 */
	public boolean isDefaultDatabase() {
		return defaultDatabase;
	}

	/**
	 * Return whether this is a cloud server when associated with a results database.
	 * @return True if the results database is associated with a cloud server.
	 */
	public boolean isCloudServer2() {
		return cloudServer;
	}

	/**
	 * Get the accessor type (e.g. results service, consolidator, etc.).
	 * @return The accessor type.
	 */
	public int getAccessorType() {
		return accessorType;
	}

	/**
	 * To "refresh" our binding, we will generate a new binding, but we will attempt to binding to a different
	 * results service than previously.
	 * @param repositoryInfo The repository info.
	 * @param serverList The server list.
	 * @throws Exception If an error occurs.
	 */
	public void refreshBinding(RSRepositoryInformation repositoryInfo, ServerList serverList,
			FailedServerCache failedServerCache) throws Exception {

		// first make sure we're interested in failing over
		if (accessorType != 3) {
			return;
		}

		// This checks the instance flag, not the global ha.enabled setting that the query methods
		// check. Accessors built from a database object always have it false.
		if (!haEnabled) {
			return;
		}

		// find a new service
		ServiceInfo serviceInfo = BindingFactory.findNextConsolidator(1, serverList, tenantId,
				3, this.serviceInfo.getServer().getID(), failedServerCache);

		// if necessary, try to find any other service elsewhere
		if (serviceInfo == null) {
			// The anywhere search alternates across consecutive misses. On a miss with the flag
			// clear, it searches anywhere and sets the flag. On the next miss it only clears the
			// flag, so serviceInfo stays null and the fault below is thrown.
			if (failoverTried) {
				failoverTried = false;
			} else {
				// try to find a results service anywhere
				serviceInfo = BindingFactory.findResultsServiceAnywhere(serverList, tenantId,
						4, true);
				failoverTried = true;
			}
		}

		if (serviceInfo == null) {
			throw new ResultsServiceFault("ResultsService.Intercom.LocationNoResultsServices");
		}

		// if this is the same server, no need to recreate the binding
		if (serviceInfo.getServer().getID() == this.serviceInfo.getServer().getID()) {
			return;
		}

		// build the repository info for the new service from our primary repository info
		RSRepositoryInformation newRepositoryInformation = BindingFactory.createRemoteRepositoryInformation(
				repositoryInfo, serviceInfo.getLocation(), serviceInfo.getServer(), serverList);
		ResultsServiceBinding newBinding = BindingFactory.createBindingForService(serviceInfo, connectionMin,
				connectionMax);

		// copy the values
		this.overrideBinding = null;
		this.serviceInfoBinding = newBinding;
		this.repositoryInfo = newRepositoryInformation;
		this.serviceInfo = serviceInfo;
	}

	public Object forwardHeterogeneousBatch(final Log log, final ServerList serverList, final long lServerID,
			final long lBatchCount, final MonitorBatch[] batches, final RumSummary2[] rumsummary,
			final int rpInfoNode) throws Throwable {

		if(log.isDebugEnabled()){
			log.debug("forwarding consolidated heterogenious batch to rpinfo: " +  repositoryInfo.getURL() + " batch count: " + lBatchCount );
		}

		//HA not enabled lets use the original call instead
		if(!Settings.getBoolean("ha.enabled")){
			return ResultsServiceCalls.getInstance().heterogeniousMonitorBatchInsert(log, serverList,
					getDescription(), repositoryInfo, lServerID, lBatchCount, batches, rumsummary, rpInfoNode);
		}

		// The params order is serverList, rumsummary, batches. call() reads index 1 as
		// RumSummary2[] and index 2 as MonitorBatch[], so any reordering must change both places.
		return new MulticastCall<Object>("ResultsServiceAccessor.heterogeniousBatchPersistence()",
				serverList.getThisServer(),
				getServiceTargets(),
				new Object[] { serverList, rumsummary, batches } )
		{
			@Override
			public Object call() throws Exception {
				try{
					ValueHolder result = (ValueHolder) ResultsServiceCalls.getInstance().
							heterogeniousMonitorBatchInsertOnce(LOG, (ServerList)params[0], getCurrentBinding(),
							getCurrentRepository(), lServerID, lBatchCount,(MonitorBatch[])params[2],(RumSummary2[])params[1]);
					if(result != null){
						if (!result.enabled){
							// A result whose enabled flag is false switches failover off for the
							// current thread through ThreadState.
							ThreadState.failoverEnabled.set(false);
						}
					}

					// The insert result is consumed here only for its flag, so execute() yields
					// null to the caller.
					return null;
				}
				catch(Exception e){
					throw e;
				}
				catch (Throwable e){
					throw (Error)e;
				}
			}
		}.execute();
	}

	public QueryOutput[] queryRumDomain2(final RumDomainQuery batches[]) throws Exception {
		if (Settings.getBoolean("ha.enabled")) {
			return new FailoverCall<QueryOutput[]>("ResultsServiceAccessor.queryRumDomain()",
			        serverList.getThisServer(), getServiceTargets(), rumDomainId, batches) {
				@Override
				public QueryOutput[] call() throws Exception {
					return getCurrentBinding().queryRumDomain(getCurrentRepository(), (Long) params[0],
					        (RumDomainQuery[]) params[1]);
				}

				// Failover is forced on for this call regardless of FailoverCall's own default.
				@Override
				protected final boolean isFailoverEnabled() {
					return true;
				}
			}.execute();
		}

		// The non-HA path uses the field repositoryInfo and rumDomainId. rumDomainId is -1 unless
		// a RUM-domain factory set it.
		return getDescription().queryRumDomain(repositoryInfo, rumDomainId, batches);
	}

	/**
	 * This builds fresh arrays on every call, so targets always reflect the latest refreshBinding.
	 * Index i of all three arrays describes the same target.
	 */
	public ServiceTargets getServiceTargets() {
		ServiceTargets serviceTargets = new ServiceTargets();

		// A failover target is used only when all three failover parts are present. Otherwise a
		// single primary target is returned.
		if (hasFailover()) {
			// use the failover service first if it is in this location and the primary is not
			if (isInThisLocation(failoverServiceInfo) && !isInThisLocation(serviceInfo)) {
				LOG.debug("HA service has failover location closer than the primary - using failover instead");
				serviceTargets.serviceInfos = new ServiceInfo[] {
						failoverServiceInfo,
						this.serviceInfo
				};
				serviceTargets.bindings = new ResultsServiceBinding[] {
						failoverBinding,
						getDescription()
				};
				serviceTargets.repositoryInfos = new RSRepositoryInformation[] {
						failoverRepositoryInfo,
						this.repositoryInfo
				};
			} else {
				// otherwise use the primary first and the failover second
				serviceTargets.serviceInfos = new ServiceInfo[] {
						this.serviceInfo,
						failoverServiceInfo,
				};
				serviceTargets.bindings = new ResultsServiceBinding[] {
						getDescription(),
						failoverBinding
				};
				serviceTargets.repositoryInfos = new RSRepositoryInformation[] {
						this.repositoryInfo,
						failoverRepositoryInfo
				};
			}
		} else {
			serviceTargets.serviceInfos = new ServiceInfo[] { this.serviceInfo };
			serviceTargets.bindings = new ResultsServiceBinding[] { this.getDescription() };
			serviceTargets.repositoryInfos = new RSRepositoryInformation[] { this.repositoryInfo };
		}

		return serviceTargets;
	}

	/**
	 * The three arrays run in parallel: same length, same order, one entry per target, tried in
	 * array order.
	 */
	public static final class ServiceTargets
	{
		public ServiceInfo[] serviceInfos;
		public ResultsServiceBinding[] bindings;
		public RSRepositoryInformation[] repositoryInfos;
	}

	public int clearHistoricTimerData2(final RSRepositoryInformation information, final long retention,
			final long timeZone, final int maxSize) {

		if (Settings.getBoolean("ha.enabled")) {
			try {
				// The params order is rumDomainId, retention, timeZone, maxSize, boxed as Long,
				// Long, Long, Integer. It must match the casts in call().
				return (int) new FailoverCall<Integer>("ResultsServiceAccessor.clearHistoricTimerData()",
						serverList.getThisServer(),
						getServiceTargets(),
						rumDomainId, retention, timeZone, maxSize) {
					@Override
					public Integer call() throws Exception {
						return getCurrentBinding().clearHistoricTimerData(getCurrentRepository(),
								(Long) params[0], (Long) params[1], (Long) params[2],
								(Integer) params[3]);
					}
				}.execute();
			} catch (Exception e) {
				// Any failure from the failover call, including one from every target, is wrapped
				// in a ResultsServiceFault.
				throw new ResultsServiceFault(e);
			}
		}

		// The non-HA path sends the caller's information argument. The HA path instead uses each
		// target's own repository info.
		return getDescription().clearHistoricTimerData(information, rumDomainId, retention, timeZone, maxSize);
	}

	public int clearHistoricMetricData2(final RSRepositoryInformation information, final long retention,
			final long timeZone, final int maxSize) {
		if (Settings.getBoolean("ha.enabled")) {
			try {
				// The params order and boxing match the timer variant: Long, Long, Long, Integer.
				return (int) new FailoverCall<Integer>("ResultsServiceAccessor.clearHistoricMetricData()",
						serverList.getThisServer(),
						getServiceTargets(),
						rumDomainId, retention, timeZone, maxSize) {
					@Override
					public Integer call() throws Exception {
						return getCurrentBinding().clearHistoricMetricData(getCurrentRepository(),
								(Long) params[0], (Long) params[1], (Long) params[2],
								(Integer) params[3]);
					}
				}.execute();
			} catch (Exception e) {
				throw new ResultsServiceFault(e);
			}
		}

		return getDescription().clearHistoricMetricData(information, rumDomainId, retention, timeZone, maxSize);
	}

	public List<DimensionQueryValue> getDimensionValues2(final RSRepositoryInformation information, final long startTime, final long stopTime, final short dimension, final short subDimension, final Long regionId,
		final Long monitorId) throws ResultsServiceFault {
		if (Settings.getBoolean("ha.enabled")) {
			try {
				return new FailoverCall<List<DimensionQueryValue>>("ResultsServiceAccessor.getDimensionValues()",
						serverList.getThisServer(),
						getServiceTargets(),
						startTime, stopTime, dimension, subDimension, regionId, monitorId) {
					@Override
					public List<DimensionQueryValue> call() throws Exception {
						return getCurrentBinding().getDimensionValues(getCurrentRepository(),
								(Long) params[0], (Long) params[1], (Short) params[2], (Short) params[3],
								(Long) params[4], (Long) params[5]);
					}
				}.execute();
			} catch (SilentResultsServiceFault e) {
				// A silent fault is caught ahead of the general case. It is logged and turned into
				// an empty list instead of an error.
				LOG.error(e.getMessage(), e);
				return new ArrayList<DimensionQueryValue>(0);
			} catch (Exception e) {
				// Any other failure is wrapped in a ResultsServiceFault.
				throw new ResultsServiceFault(e);
			}
		}

		// The non-HA path uses the caller's information argument, not the accessor's repository
		// info.
		return getDescription().getDimensionValues(information, startTime, stopTime, dimension, subDimension, regionId, monitorId);
	}

	public QueryOutput queryRumDomainRegion2(final String[] dimensions, final String groupBy,
			final String sorting, final QueryFilter filters, final Float monitorMin,
			final Float monitorMax, final Float domainMin, final Float domainMax) throws ResultsServiceFault {

		if (Settings.getBoolean("ha.enabled")) {
			try {
				// params[0] is rumDomainId, followed by the eight query arguments in signature
				// order. call() casts them back by index.
				return new FailoverCall<QueryOutput>("ResultsServiceAccessor.queryRumDomainRegion()", serverList
				        .getThisServer(), getServiceTargets(), rumDomainId, dimensions, groupBy, sorting,
				        filters, monitorMin, monitorMax, domainMin, domainMax) {
					@Override
					public QueryOutput call() throws Exception {
						return getCurrentBinding().queryRumDomainRegion(getCurrentRepository(),
						        (Long) params[0], (String[]) params[1], (String) params[2],
						        (String) params[3], (QueryFilter) params[4], (Float) params[5],
						        (Float) params[6], (Float) params[7], (Float) params[8]);
					}
				}.execute();
			} catch (Exception e) {
				throw new ResultsServiceFault(e);
			}
		}
		// The non-HA path uses the field repositoryInfo, unlike the clear and dimension methods,
		// which take it as an argument.
		return getDescription().queryRumDomainRegion(repositoryInfo, rumDomainId, dimensions, groupBy, sorting, filters,
		        monitorMin, monitorMax, domainMin, domainMax);
	}

	// ----------------------------------------------------------------------------
	// Utilities
	// ----------------------------------------------------------------------------

	public static ResultsServiceAccessor fromBinding(ResultsServiceBinding oResultsSvc, RSRepositoryInformation oRepoInfo,
		    String name, long id, ServiceInfo serviceInfo, long tenantId, int accessorType)
		    throws Exception {

		// This accessor is marked as a default database and has no server list or failover.
		// Connection limits are -1 and haEnabled is false.
		return new ResultsServiceAccessor(null, oResultsSvc, oRepoInfo, serviceInfo, null, null, null, name, id,
		        true, false, -1, -1, tenantId, false, accessorType);
	}

	public void logAccessorInfo(String prefix){
		try{
			// The inside-location URL is preferred, and the outside URL is used when it is null.
			String serviceUrl = getServiceInfo().getURLInsideLocation() == null ? getServiceInfo().getURLOutsideLocation() : getServiceInfo().getURLInsideLocation();
			// The server ID is logged, or "location" when the service has no server.
			LOG.info("New RSAccessor for " + prefix + " Client  " + (getServiceInfo().getServer() == null ? "location" : Long.valueOf(getServiceInfo().getServer().getID())) +
					" URL: " + (getRepositoryInfo().getURL() == null ? " null" : getRepositoryInfo().getURL()) +
					" DB: " + getDatabaseName() + " RS: " + serviceUrl);
		}catch(Exception e){
			// Failures while building the message are logged and swallowed, so this method never
			// throws.
			LOG.error("Error in accessor to RS" , e);
		}
	}

	// ----------------------------------------------------------------------------
	// Private methods
	// ----------------------------------------------------------------------------

	private boolean hasFailover() {
		return failoverServiceInfo != null && failoverRepositoryInfo != null && failoverBinding != null;
	}

	private boolean isInThisLocation(ServiceInfo serviceInfo) {
		// The service's own location is checked first, then its server's location. With neither,
		// the service counts as not in this location.
		if (serviceInfo.getLocation() != null) {
			return isThisLocation(serviceInfo.getLocation());
		} else if (serviceInfo.getServer() != null && serviceInfo.getServer().getLocation() != null) {
			return isThisLocation(serviceInfo.getServer().getLocation());
		}
		return false;
	}

	private boolean isThisLocation(LocationInfo location) {
		return this.serverList.isThisLocation(location.getID());
	}

	private static ResultsServiceAccessor fromDatabaseObject(
			com.dalnonex.common.repository.webservice.Object oResultsDatabaseObj,
			ResultsServiceBinding oResultsSvc, RSRepositoryInformation oRepoInfo, int maxUsages,
			int connectionMin, int connectionMax, ServerList serverList, long tenantId, int accessorType)
					throws Exception {

		ResultsServiceBinding newBinding = null;
		RSRepositoryInformation oRepoInfoForRemoteServer = null;
		ServiceInfo oResultsServiceInfo = null;

		ResultsServiceBinding newFailoverBinding = null;
		RSRepositoryInformation oFailoverRepoInfoForRemoteServer = null;
		ServiceInfo oFailoverResultsServiceInfo = null;

		String name = oResultsDatabaseObj.getName();

		long rsServerId = -1;
		long resultsDatabaseId = oResultsDatabaseObj.getId();
		// A database counts as default when the isDefault attribute is absent. Only an explicit
		// attribute value can make it non-default.
		boolean defaultDatabase = true;
		Long rsFailoverServerId;
		boolean cloudServer = false;

		String strIsDefault = AttributeUtilities.getAttributeValue(oResultsDatabaseObj, "isDefault");
		if (strIsDefault != null) {
			defaultDatabase = Boolean.parseBoolean(strIsDefault);
		}

		ResultsDatabaseInfo info = ResultsDatabaseLookup.parseResultsDatabaseInfo(oResultsDatabaseObj,
				serverList);
		rsServerId = info.getServerId();
		rsFailoverServerId = info.getFailoverServerId();

		if (LOG.isDebugEnabled()) {
			LOG.debug("getResultsServiceAccessorFromDatabaseObject, rs server id: " + rsServerId);
		}

		// A negative server ID means the database names no results server. Only a default database
		// may fall back. Any other database fails here.
		if (rsServerId < 0) {
			if (!defaultDatabase) {
				throw new ResultsServiceException("ResultsServiceClient.NoResultsServiceForResultDatabase",
						new Object[] { oResultsDatabaseObj.getId() + "" });
			} else {
				// sort out what binding we should use
				if (oResultsSvc != null) {
					// use override binding
					newBinding = oResultsSvc;

					// A caller-supplied binding is used as is, together with the caller's
					// repository info. Neither is derived from the server list.
					if (oRepoInfo != null) {
						oRepoInfoForRemoteServer = oRepoInfo;
					}
				} else {
					// with one location holding just one server, use the results service of the
					// repository server
					boolean usesRepository = false;

					LocationInfo[] locations = serverList.getAllLocations();

					// The repository server's results service is used only when there is exactly
					// one location holding at most one server. Zero or several locations, or
					// several servers, lead to a search anywhere.
					if (locations.length <= 1) {
						if (locations.length == 1) {
							if (locations[0].getAllServers().length > 1) {
								// more than one server
							} else {
								usesRepository = true;
							}
						}
					}

					ServiceInfo oRepoSvcInfo = null;

					if (usesRepository) {
						oRepoSvcInfo = serverList.findServiceByType(ServiceType.REPOSITORY);

						if (oRepoSvcInfo == null) {
							throw new ResultsServiceException(
									"ResultsServiceClient.NoResultsServiceForResultDatabase",
									new Object[] { oResultsDatabaseObj.getId() + "" });
						}

						// A repository service not tied to a server takes its location's results
						// service.
						if (oRepoSvcInfo.getServer() == null) {
							oResultsServiceInfo = oRepoSvcInfo.getLocation().getResultsService();
						} else {
							oResultsServiceInfo = oRepoSvcInfo.getServer().getResultsService();
						}

						if (oResultsServiceInfo == null) {
							throw new ResultsServiceException(
									"ResultsServiceClient.NoResultsServiceForResultDatabase",
									new Object[] { oResultsDatabaseObj.getId() + "" });
						}
					} else {
						// find any results service
						oResultsServiceInfo = BindingFactory.findResultsServiceAnywhere(serverList, tenantId,
								accessorType, true);

						if (oResultsServiceInfo == null) {
							throw new ResultsServiceException(
									"ResultsServiceClient.NoResultsServiceForResultDatabase");
						}
					}

				}
			}
		} else {
			// The primary lookup throws when its server is disabled. The failover lookup passes
			// false, so a disabled failover server yields null and the database is served without
			// failover. An unknown failover server, or one without a results service, still
			// throws.
			oResultsServiceInfo = findResultsService(serverList, rsServerId, resultsDatabaseId, true);
			if (rsFailoverServerId != null) {
				oFailoverResultsServiceInfo = findResultsService(serverList, rsFailoverServerId
				        .longValue(), resultsDatabaseId, false);
			}
			// cloudServer is read only for a database with an assigned server. Fallback paths
			// leave it false.
			cloudServer = oResultsServiceInfo.getServer().isCloudServer();
		}

		// Repository info is built only when it was not taken from the caller alongside an
		// override binding.
		if (oRepoInfoForRemoteServer == null) {
			if (serverList.isCurrentServerKnown()) {
				// The target's location comes from its server when it has one, else from the
				// service itself.
				oRepoInfoForRemoteServer = BindingFactory.createRemoteRepositoryInformation(oRepoInfo,
						oResultsServiceInfo.getServer() == null ? oResultsServiceInfo.getLocation() :
								oResultsServiceInfo.getServer().getLocation(),
						oResultsServiceInfo.getServer(), serverList);
				if (LOG.isDebugEnabled()) {
					LOG.debug("server known, oRepoInfoForRemoteServer: " + oRepoInfoForRemoteServer.getURL());
				}

				// Failover repository info is built only on this path. When the current server is
				// unknown, the failover target gets a binding but no repository info, so
				// hasFailover is false.
				if (oFailoverResultsServiceInfo != null) {
					oFailoverRepoInfoForRemoteServer = BindingFactory.createRemoteRepositoryInformation(
							oRepoInfo, oFailoverResultsServiceInfo.getServer() == null ? oFailoverResultsServiceInfo
							.getLocation() : oFailoverResultsServiceInfo.getServer().getLocation(),
									oFailoverResultsServiceInfo.getServer(), serverList);
				}
			} else {
				// With no caller URL, the repository address is derived from the server list. On
				// the same server, no URL is used. In the same location, the inside URL is used.
				// Otherwise the outside URL is used. The caller's security token is always kept.
				if (oRepoInfo.getURL() == null) {
					ServiceInfo oRepoSvcInfo = serverList.findServiceByType(ServiceType.REPOSITORY);

					if (oRepoSvcInfo.getServer() != null && oResultsServiceInfo.getServer() != null &&
							oRepoSvcInfo.getServer().getID() == oResultsServiceInfo.getServer().getID()) {
						// the results service runs on the repository server, so use repository info
						// without a URL
						oRepoInfoForRemoteServer = new RSRepositoryInformation(null, null, null, oRepoInfo
								.getSecurityToken());
					} else if (oRepoSvcInfo.getLocation().getID() == oResultsServiceInfo.getLocation()
							.getID()) {
						oRepoInfoForRemoteServer = new RSRepositoryInformation(oRepoSvcInfo
								.getURLInsideLocation(), oRepoSvcInfo.getHTTPUserName(), oRepoSvcInfo
								.getHTTPPassword(), oRepoInfo.getSecurityToken());
					} else {
						oRepoInfoForRemoteServer = new RSRepositoryInformation(oRepoSvcInfo
								.getURLOutsideLocation(), oRepoSvcInfo.getHTTPUserName(), oRepoSvcInfo
								.getHTTPPassword(), oRepoInfo.getSecurityToken());
					}

					if (LOG.isDebugEnabled()) {
						LOG.debug("getURL() == null, oRepoInfoForRemoteServer: " + oRepoInfoForRemoteServer
								.getURL());
					}
				} else {
					// The caller's URL and credentials are reused as given, with only the security
					// token carried over.
					oRepoInfoForRemoteServer = new RSRepositoryInformation(oRepoInfo.getURL(), oRepoInfo
							.getUserName(), oRepoInfo.getPassword(), oRepoInfo.getSecurityToken());
					if (LOG.isDebugEnabled()) {
						LOG.debug("getURL() != null and server unknown, oRepoInfoForRemoteServer: "
								+ oRepoInfoForRemoteServer.getURL());
					}
				}
			}
		}

		// A binding is created only when no caller binding was supplied.
		if (newBinding == null) {
			newBinding = BindingFactory.createBindingForService(oResultsServiceInfo, connectionMin,
					connectionMax);
		}

		if (oFailoverResultsServiceInfo != null) {
			newFailoverBinding = BindingFactory.createBindingForService(oFailoverResultsServiceInfo,
					connectionMin, connectionMax);
		}

		// haEnabled is always false for accessors built from a database object.
		return new ResultsServiceAccessor(serverList, newBinding, oRepoInfoForRemoteServer,
				oResultsServiceInfo, newFailoverBinding, oFailoverRepoInfoForRemoteServer,
				oFailoverResultsServiceInfo, name, resultsDatabaseId, defaultDatabase, cloudServer,
				connectionMin, connectionMax, tenantId, false, accessorType);
	}

	/**
	 * The log flag selects the handling of a disabled server. With true, it logs an error and
	 * throws. With false, it logs a warning and returns null. An unknown server ID, or a server
	 * without a results service, always throws ResultsServiceNotFound.
	 */
	private static ServiceInfo findResultsService(ServerList serverList, long resultsServiceID,
			long resultsDatabaseId, boolean log) {
		ServerInfo oRSServer = serverList.getServerByID(resultsServiceID);
		ServiceInfo oResultsServiceInfo = null;

		if (oRSServer == null) {
			LOG.error("Server ID "
			        + resultsServiceID
			        + " does not exist, for database ID "
			        + resultsDatabaseId
			        + " (Server List version: "
			        + serverList.getListVersion()
			        + ")");
		} else {
			if (!oRSServer.isEnabled()) {
				if (log) {
					LOG.error("Server \"" + oRSServer.getName() + "\" (ID: " + resultsServiceID
					        + ", host: " + oRSServer.getHostName() + ") is not enabled, for database ID "
					        + resultsDatabaseId + " (Server List version: " + serverList.getListVersion()
					        + ")");
					throw new ResultsServiceException("ResultsServiceClient.ResultsServiceNotFound",
					        new Object[] { Long.valueOf(resultsServiceID) });
				} else {
					LOG.warn("Server \"" + oRSServer.getName() + "\" (ID: " + resultsServiceID
					        + ", host: " + oRSServer.getHostName() + ") is not enabled, for database ID "
					        + resultsDatabaseId + " (Server List version: " + serverList.getListVersion()
					        + ")");
					return null;
				}
			} else {
				oResultsServiceInfo = oRSServer.getResultsService();

				if (oResultsServiceInfo == null) {
					LOG.error("Server \"" + oRSServer.getName() + "\" (ID: " + resultsServiceID
					        + ", host: " + oRSServer.getHostName()
					        + ") does not have a Results Service, for database ID " + resultsDatabaseId
					        + " (Server List version: " + serverList.getListVersion() + ")");
				}
			}
		}

		if (oResultsServiceInfo == null) {
			throw new ResultsServiceException("ResultsServiceClient.ResultsServiceNotFound",
			        new Object[] { Long.valueOf(resultsServiceID) });
		}

		return oResultsServiceInfo;
	}

	private static long getTenantIdFromAccessor(RemoteRepositoryAccessor client,
			RSRepositoryInformation oRepoInfo) {
		long tenantId = 0;
		try{
			// Any failure here, including Errors, is logged and replaced by an UnspecifiedError
			// exception, so the original cause is not rethrown.
			return client.getToken(oRepoInfo.getSecurityToken()).getTenantID();
		} catch (Throwable e) {
			LOG.error("Error getting token from RP ", e);
			throw new ResultsServiceException("ResultsServiceClient.UnspecifiedError");
		}
	}

	private static long getTenantIdFromService(RepositoryService oRepoSvc, RSRepositoryInformation oRepoInfo) {
		long tenantId = 0;
		try{
			// The same rule as getTenantIdFromAccessor applies: every failure becomes
			// UnspecifiedError after logging.
			return oRepoSvc.getToken(oRepoInfo.getSecurityToken()).getTenantID();
		} catch (Throwable e) {
			LOG.error("Error getting token from RP ", e);
			throw new ResultsServiceException("ResultsServiceClient.UnspecifiedError");
		}
	}

	// ----------------------------------------------------------------------------
	// Static variables
	// ----------------------------------------------------------------------------
	static final Log LOG = LogFactory.getLog(ResultsServiceAccessor.class);

}
