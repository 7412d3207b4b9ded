/*
 * Bundles the endpoints needed to reach a results service: a primary binding, its repository
 * connection information and service entry, an optional failover trio, and the database, tenant
 * and pool settings they were built with. Static factories resolve a database id through the
 * repository (by result, monitor, token or domain) and pass it to buildAccessor, which finds the
 * assigned server in the server list and creates the bindings. Each query or update method reads
 * the "ha.enabled" property on every call. When it is false the primary binding is called
 * directly; when true an inner HaExecutor.Call subclass runs against the targets from getTargets,
 * reading its arguments by position. Those targets are cached in consolidatorsCache under one
 * static lock, and setServerList and reselectConsolidator clear the cache so the next call
 * rebuilds it.
 */
package com.dalnonex.common.resultsservice.clientaccess;

import com.dalnonex.common.health.HaExecutor;
import com.dalnonex.common.health.HealthStatus;
import com.dalnonex.common.properties.PropertyRegistry;
import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessor;
import com.dalnonex.common.repository.webservice.AttrList;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.Selector;
import com.dalnonex.common.resultsservice.BatchMetadata;
import com.dalnonex.common.resultsservice.DimensionQueryValue;
import com.dalnonex.common.resultsservice.MonitorBatch;
import com.dalnonex.common.resultsservice.QueryFilter;
import com.dalnonex.common.resultsservice.QueryOutput;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.ResultsServiceFault;
import com.dalnonex.common.resultsservice.SilentResultsServiceFault;
import com.dalnonex.common.resultsservice.rum.RumDomainBatch;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.utilities.FailedServerList;
import com.dalnonex.common.resultsservice.utilities.ResultsDatabaseInfo;
import com.dalnonex.common.resultsservice.utilities.ResultsDatabaseResolver;
import com.dalnonex.common.resultsservice.utilities.ResultsServiceCalls;
import com.dalnonex.common.resultsservice.webservice.returntypes.RSHeterogeneousBatchReturn;
import com.dalnonex.common.serverlist.LocationInfo;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.serverlist.ServiceType;
import com.dalnonex.common.util.interval.TimeInterval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class provides a utility reference to the connectors of a Results Service. This is intended so that client
 * code doesn't have to know about the several endpoints that are needed to interact with a ResultsService.
 */
public class ResultsServiceAccessor {

    /**
     * Static, so every accessor in the process takes the same monitor while building its
     * consolidator targets; building targets for one accessor blocks the others.
     */
    private static final Object LOCK = new Object();

    /**
     * Used directly only when non-null; getPrimaryBinding returns fallbackBinding while this is
     * null.
     */
    private ResultsServiceBinding primaryBinding;
    /**
     * Repository connection information passed alongside the primary binding on non-HA calls, and
     * copied into every entry built by getConsolidators.
     */
    private RSRepositoryInformation primaryInformation;
    private ServiceInfo primaryServiceInfo; // may be null
    /**
     * The failover binding, information and service entry are only used as a second target when
     * all three are non-null (see hasFailover).
     */
    private ResultsServiceBinding failoverBinding;
    private RSRepositoryInformation failoverInformation;
    private ServiceInfo failoverServiceInfo; // may be null

    /**
     * Volatile because setServerList may replace it while other threads read it to build targets
     * or to name this server for HA calls.
     */
    private volatile ServerList serverList;
    private String databaseName; // may be null
    /**
     * Zero when built through the public constructor and -1 for the remote factories that have no
     * database; buildAccessor stores the id of the resolved resultsdatabase object.
     */
    private long databaseId;
    /**
     * True when the resolved database id equals the tenant's database id, or always for
     * createFromBinding.
     */
    private boolean isDefaultDatabase;
    private boolean isCloudServer;

    /**
     * Read only by reselectConsolidator when it builds the new binding; -1 until a factory sets
     * it.
     */
    private int timeoutSeconds = -1;
    /**
     * poolMin and poolMax are reused whenever a further binding is created, by newPooledBinding,
     * reselectConsolidator and getConsolidators.
     */
    private int poolMin = -1;
    private int poolMax = -1;
    /**
     * Taken from the security token by fetchTenantId, or given to createFromBinding; zero through
     * the public constructor.
     */
    private long tenantId; // tenant id

    // these are for the consolidator selection algorithm
    private boolean isReselectable = false;
    /**
     * Set after the last-resort lookup in reselectConsolidator and cleared on the next call that
     * again finds no consolidator.
     */
    private boolean usedLastResortConsolidator;// used by last resort consolidator selection
    /**
     * Stays -1 unless openDomain or the binding variant of openAlert sets it;
     * reloadCustomVariables2 and queryRumDomainRegion send this value.
     */
    private long domainId = -1;
    /**
     * reselectConsolidator acts only when this is 6, the value openRemoteWithBinding passes.
     */
    private int accessorType;

    /**
     * Volatile so the unlocked fast path in getTargets and getConsolidators sees a fully built
     * object; null means rebuild on next use.
     */
    private volatile ConsolidatorTargets consolidatorsCache;

    /**
     * Substituted for a missing primary binding and for any consolidator that has no binding of
     * its own.
     */
    private ResultsServiceBinding fallbackBinding;

    // the timeout takes the value of poolMin
    @Deprecated
    private ResultsServiceAccessor(ServerList serverList, ResultsServiceBinding primaryBinding, RSRepositoryInformation primaryInformation, ServiceInfo primaryServiceInfo,
                                   ResultsServiceBinding failoverBinding, RSRepositoryInformation failoverInformation, ServiceInfo failoverServiceInfo, String databaseName, long databaseId,
                                   boolean isDefaultDatabase, boolean isCloudServer, int poolMin, int poolMax, long tenantId, boolean isReselectable, int accessorType) {
        this(serverList, primaryBinding, primaryInformation, primaryServiceInfo, failoverBinding, failoverInformation, failoverServiceInfo, databaseName, databaseId,
                isDefaultDatabase, isCloudServer, poolMin, poolMin, poolMax, tenantId, isReselectable, accessorType);
    }

    /**
     * Stores every argument unchanged; domainId stays -1, fallbackBinding null and the target
     * cache empty until something sets them later.
     */
    private ResultsServiceAccessor(ServerList serverList, ResultsServiceBinding primaryBinding, RSRepositoryInformation primaryInformation, ServiceInfo primaryServiceInfo,
                                   ResultsServiceBinding failoverBinding, RSRepositoryInformation failoverInformation, ServiceInfo failoverServiceInfo, String databaseName, long databaseId,
                                   boolean isDefaultDatabase, boolean isCloudServer, int timeoutSeconds, int poolMin, int poolMax, long tenantId, boolean isReselectable, int accessorType) {
        this.serverList = serverList;
        this.primaryBinding = primaryBinding;
        this.primaryInformation = primaryInformation;
        this.primaryServiceInfo = primaryServiceInfo;
        this.failoverBinding = failoverBinding;
        this.failoverInformation = failoverInformation;
        this.failoverServiceInfo = failoverServiceInfo;
        this.databaseName = databaseName;
        this.databaseId = databaseId;
        this.isDefaultDatabase = isDefaultDatabase;
        this.isCloudServer = isCloudServer;
        this.timeoutSeconds = timeoutSeconds;
        this.poolMin = poolMin;
        this.poolMax = poolMax;
        this.tenantId = tenantId;
        this.isReselectable = isReselectable;
        this.accessorType = accessorType;
    }

    /**
     * @param primaryBinding        a binding to connect to the primary location
     * @param primaryInformation    the results service connection information
     * @param primaryServiceInfo    the results service
     * @param serverList            the server list
     */
    public ResultsServiceAccessor(ResultsServiceBinding primaryBinding, RSRepositoryInformation primaryInformation, ServiceInfo primaryServiceInfo, ServerList serverList) {
        // Leaves the failover trio null, so getTargets builds a single target, and keeps timeout
        // and pool bounds at -1, tenant, database id and accessor type at zero.
        this.primaryBinding = primaryBinding;
        this.primaryInformation = primaryInformation;
        this.primaryServiceInfo = primaryServiceInfo;
        this.serverList = serverList;
    }

    /**
     * Set the server list to the new value and reset {@link #getConsolidators() consolidators list} to null.
     */
    public void setServerList(ServerList serverList) {
        // Targets depend on the server list, through the location checks in getTargets and the
        // consolidator lookup in getConsolidators, so they must be rebuilt after it changes.
        this.serverList = serverList;
        this.consolidatorsCache = null;
    }

    /**
     * Open a connection to the results service that handles {@code resultsId}
     * @param repository - a connection to repository to query metadata about the database to use
     * @param token - an authorization token - may not be {@code null}
     * @param poolMax - the connection pool parameter for how to handle pooled connections
     * @param poolMin - the connection pool parameter for how to handle pooled connections
     * @param resultsId - the results id
     * @param timeoutSeconds - maximum timeout in seconds
     */
    public static ResultsServiceAccessor openDatastore(RepositoryService repository, RSRepositoryInformation token, int timeoutSeconds, int poolMin, int poolMax, ServerList serverList, long resultsId, int accessType) throws Exception {
        // Passes a null binding, so if no binding can be created for the resolved service
        // buildAccessor has nothing to fall back to.
        return openDatastore(repository, null, token, timeoutSeconds, poolMin, poolMax, serverList, resultsId, accessType);
    }

    public static ResultsServiceAccessor openDatastore(RepositoryService repository, ResultsServiceBinding binding, RSRepositoryInformation security, int timeoutSeconds, int poolMin, int poolMax, ServerList serverList, long resultsId, int accessType) throws Exception {
        // Looks up which results database holds the result, then builds the accessor for that
        // database.
        long id = -1L;

        try {
            id = ResultsDatabaseResolver.getDatabaseIdForResult(repository, security.getSecurityToken(), resultsId);
        } catch(ResultsServiceFault e) {
            // Service faults propagate unchanged; any other failure is logged and turned into a
            // client exception that carries the results id.
            throw e;
        } catch (Exception e) {
            LOG.error("Exception while getting accessor", e);
            throw new ResultsServiceClientException("ResultsServiceClient.NoResultsServiceForResult", new Object[]{ "" + resultsId });
        }

        return openFromDatabaseIdWithBinding(repository, binding, security, timeoutSeconds, poolMin, poolMax, serverList, id,accessType);
    }

    public static ResultsServiceAccessor openDatastore(RemoteRepositoryAccessor repositoryAccessor, RSRepositoryInformation token, int timeoutSeconds, int poolMin, int poolMax, ServerList serverList, long resultsId, int accessType) throws Exception {
        long id = -1L;

        try {
            // Same resolution as the RepositoryService variant, but the accessor is built without
            // a fallback binding.
            id = ResultsDatabaseResolver.getDatabaseIdForResult(repositoryAccessor, token.getSecurityToken(), resultsId);
        } catch(ResultsServiceFault e) {
            throw e;
        } catch (Exception e) {
            LOG.error("Exception while getting accessor", e);
            throw new ResultsServiceClientException("ResultsServiceClient.NoResultsServiceForResult", new Object[]{resultsId + ""});
        }

        return openFromDatabaseIdRemote(repositoryAccessor, token, timeoutSeconds, poolMin, poolMax, serverList, id, accessType);
    }

    public static ResultsServiceAccessor openRemote(RemoteRepositoryAccessor remoteRepository, RSRepositoryInformation rpToken, int timeoutSeconds, int poolMin, int poolMax, ServerList serverList, boolean checkNeighbourOnly)
            throws Exception
    {

        // Any failure reading the token becomes a ResultsServiceClientException from fetchTenantId
        // before any service is located.
        long tenantId = fetchTenantId(remoteRepository, rpToken);

        // Finds a results service for the tenant without consulting a database, so the accessor
        // has no database name and id -1.
        ServiceInfo rsinfo = ResultsServiceLocator.findResultsService(rpToken.getSecurityToken(), 1,
                        serverList, tenantId, checkNeighbourOnly, 3);

        RSRepositoryInformation repInfo = ResultsServiceLocator.createRemoteRepositoryInformation(rpToken, rsinfo.getLocation(), rsinfo.getServer(), serverList);

        ResultsServiceBinding rsBinding = ResultsServiceLocator.createBindingForService(rsinfo, poolMin, poolMax);

        // Accessor type 3, no failover and not re-selectable, so reselectConsolidator ignores it
        // and getTargets yields only the primary.
        return new ResultsServiceAccessor(
                /* Server List     */ serverList,
                /* Primary   Binding */ rsBinding,
                /* Primary   Info    */ repInfo,
                /* Primary   Target  */ rsinfo,
                /* Failover  Binding */ null,
                /* Failover  Info    */ null,
                /* Failover  Target  */ null,
                /* databaseName      */ null,
                /* databaseId        */ -1L,
                /* isDefaultDatabase */ false,
                /* isCloudServer     */ false,
                /* timeout interval  */ poolMin,
                /* poolMin           */ poolMin,
                /* poolMax           */ poolMax,
                /* tenantId          */ tenantId,
                /* reselection       */ false,
                3
        );
    }

    /**
     * This method is designed to be used when we are interested in writing to an active consolidator;
     * the given binding is used as fallback when no binding to the consolidator exists.
     */
    public static ResultsServiceAccessor openRemoteWithBinding(RemoteRepositoryAccessor remoteRepository,
                                                               RSRepositoryInformation rpToken,
                                                               ResultsServiceBinding   aCompetingBinding,
                                                               int timeoutSeconds,
                                                               int poolMin,
                                                               int poolMax,
                                                               int aPoolMaxExtra,
                                                               ServerList serverList,
                                                               boolean checkNeighbourOnly,
                                                               boolean isReselectable)
            throws Exception
    {
        // Same steps as openRemote, but the binding comes from createBindingForServiceInfo with
        // the extra pool bound, and the result has accessor type 6, the only type
        // reselectConsolidator acts on.
        long tenantId = fetchTenantId(remoteRepository, rpToken);

        ServiceInfo rsinfo =
                ResultsServiceLocator.findResultsService(rpToken.getSecurityToken(),
                        1,
                        serverList,
                        tenantId,
                        checkNeighbourOnly,
                        6);

        RSRepositoryInformation repInfo = ResultsServiceLocator.createRemoteRepositoryInformation(rpToken, rsinfo.getLocation(), rsinfo.getServer(), serverList);
        ResultsServiceBinding rsBinding = ResultsServiceLocator.createBindingForServiceInfo(rsinfo, poolMin, poolMax, aPoolMaxExtra);

        ResultsServiceAccessor r = new ResultsServiceAccessor(
        /* Server List          */ serverList,
        /* Primary  Binding     */ rsBinding,
        /* Primary  Info        */ repInfo,
        /* Primary  Target      */ rsinfo,
        /* Failover Binding     */ null,
        /* Failover Info        */ null,
        /* Failover Target      */ null,
        /* databaseName         */ null,
        /* databaseId           */ -1L,
        /* isDefaultDatabase    */ false,
        /* isCloudServer        */ false,
        /* timeout interval     */ poolMin,
        /* poolMin              */ poolMax,
        /* poolMax              */ aPoolMaxExtra,
        /* tenantId             */ tenantId,
        /* reselection          */ isReselectable,
                6
        );
        // Set after construction so getPrimaryBinding returns the competing binding whenever
        // rsBinding is null, and getConsolidators uses it for any consolidator it cannot bind.
        r.setFallbackBinding(aCompetingBinding);

        return r;
    }

    /**
     * Open a connection to the monitor service containing {@code databaseId}
     * @param repository - a connection to repository to query metadata about the database to use
     * @param token - an authorization token - may not be {@code null}
     * @param poolMax - the connection pool parameter for how to handle pooled connections
     * @param poolMin - the connection pool parameter for how to handle pooled connections
     * @param timeoutSeconds - maximum timeout in seconds
     */
    public static ResultsServiceAccessor openMonitor(RepositoryService repository, RSRepositoryInformation token, int timeoutSeconds, int poolMin, int poolMax, ServerList serverList, long databaseId, int accessType) throws Exception {
        // Passes a null binding; see openFromDatabaseIdWithBinding for the checks on the resolved
        // id.
        return openMonitor(repository, null, token, timeoutSeconds, poolMin, poolMax, serverList, databaseId, accessType);
    }

    public static ResultsServiceAccessor openMonitor(RepositoryService repository, ResultsServiceBinding binding, RSRepositoryInformation token, int timeoutSeconds, int poolMin, int poolMax, ServerList serverList, long databaseId, int accessType)
            throws Exception
    {
        // The monitor's database id is mapped to the results database that serves it before the
        // accessor is built.
        long id = -1L;

        try {
            id = ResultsDatabaseResolver.getDatabaseIdForMonitor(repository, token.getSecurityToken(), databaseId);
        } catch(ResultsServiceFault e) {
            // Service faults pass through; other failures are logged and reported with the monitor
            // database id.
            throw e;
        } catch (Exception e) {
            LOG.error("Exception while getting accessor for monitor", e);
            throw new ResultsServiceClientException("ResultsServiceClient.NoResultsServiceForMonitor", new Object[]{ databaseId + ""});
        }

        return openFromDatabaseIdWithBinding(repository, binding, token, timeoutSeconds, poolMin, poolMax, serverList, id, accessType);
    }

    public static ResultsServiceAccessor openMonitor(RemoteRepositoryAccessor repository, RSRepositoryInformation token, int timeoutSeconds, int poolMin, int poolMax, ServerList serverList, long databaseId, int accessType) throws Exception {
        // Remote counterpart of the monitor lookup; the accessor is built with no fallback
        // binding.
        long id = -1L;

        try {
            id = ResultsDatabaseResolver.getDatabaseIdForMonitor(repository, token.getSecurityToken(), databaseId);
        } catch(ResultsServiceFault e) {
            throw e;
        } catch (Exception e) {
            LOG.error("Exception while getting accessor for monitor", e);
            throw new ResultsServiceClientException("ResultsServiceClient.NoResultsServiceForMonitor", new Object[]{ databaseId + ""});
        }

        return openFromDatabaseIdRemote(repository, token, timeoutSeconds, poolMin, poolMax, serverList, id, accessType);
    }

    public static ResultsServiceAccessor openRemoteMonitor(RemoteRepositoryAccessor remoteRepository, RSRepositoryInformation rpToken, int timeoutSeconds, int poolMin, int poolMax, ServerList serverList, boolean checkNeighbourOnly, long databaseId)
            throws Exception
    {

        // Unlike openMonitor, the results service is located for the tenant first and the database
        // is only resolved afterwards for its id and name.
        long tenantId = fetchTenantId(remoteRepository, rpToken);

        ServiceInfo rsinfo = ResultsServiceLocator.findResultsService(rpToken.getSecurityToken(), 1,
                        serverList, tenantId, checkNeighbourOnly, 5);
        RSRepositoryInformation repInfo = ResultsServiceLocator.createRemoteRepositoryInformation(rpToken, rsinfo.getLocation(), rsinfo.getServer(), serverList);
        ResultsServiceBinding rsBinding = ResultsServiceLocator.createBindingForService(rsinfo, poolMin, poolMax);

        // Both lookups go through the remote repository; any exception here propagates as thrown,
        // without the client-exception wrapping the other factories apply.
        long dbId = ResultsDatabaseResolver.getDatabaseIdForMonitor(remoteRepository, rpToken.getSecurityToken(), databaseId);
        String databaseName = ResultsDatabaseResolver.getResultsDatabaseName(remoteRepository, rpToken.getSecurityToken(), serverList, dbId);

        // Accessor type 5 with the resolved database id and name but no failover;
        // isDefaultDatabase is fixed at false here rather than compared with the tenant database.
        return new ResultsServiceAccessor(
                /* Server List          */ serverList,
                /* Primary   Binding    */ rsBinding,
                /* Primary   Info       */ repInfo,
                /* Primary   Target     */ rsinfo,
                /* Failover  Binding    */ null,
                /* Failover  Info       */ null,
                /* Failover  Target     */ null,
                /* databaseName         */ databaseName,
                /* databaseId           */ dbId,
                /* isDefaultDatabase    */ false,
                /* isCloudServer        */ false,
                /* timeout int millis   */ poolMin,
                /* poolMin              */ poolMin,
                /* poolMax              */ poolMax,
                /* tenantId             */ tenantId,
                /* reselectable         */ false,
                5
        );
    }

    public static ResultsServiceAccessor openForType(RemoteRepositoryAccessor repository, RSRepositoryInformation rpToken, int timeoutSeconds, int poolMin, int poolMax, ServerList serverList, String type, long id, int accessType) throws Exception {
        // Only "datastore" is accepted; the database comes from the security token, and id appears
        // only in the error message. A null type throws NullPointerException from equals.
        if (type.equals("datastore")) {
            long databaseId = -1;
            try {
                databaseId = ResultsDatabaseResolver.getDatabaseIdByToken(repository, rpToken.getSecurityToken());
            } catch (ResultsServiceFault e) {
                throw e;
            } catch (Exception e) {
                LOG.error("Exception while getting accessor for " + type, e);
                throw new ResultsServiceClientException("ResultsServiceClient.NoResultsServiceForAlert", new Object[]{id + ""});
            }

            return openFromDatabaseIdRemote(repository, rpToken, timeoutSeconds, poolMin, poolMax, serverList, databaseId, accessType);
        } else {
            // Any type other than "datastore" is rejected before the repository is contacted.
            throw new IllegalArgumentException("Illegal type for getResultsServiceAccessorForType");
        }
    }

    public static ResultsServiceAccessor openForType(RepositoryService repository, RSRepositoryInformation rpToken, int timeoutSeconds, int poolMin, int poolMax, ServerList serverList, String type, long id, int accessType) throws Exception {
        return openForType(repository, null, rpToken, timeoutSeconds, poolMin, poolMax, serverList, type, id, accessType);
    }

    public static ResultsServiceAccessor openForType(RepositoryService repository, ResultsServiceBinding binding, RSRepositoryInformation rpToken, int timeoutSeconds, int poolMin, int poolMax, ServerList serverList, String type, long id, int accessType) throws Exception {
        // Accepts three types, all resolved the same way from the token; id is used only in the
        // error message.
        if (type.equals("datastore") || type.equals("domain") || type.equals("tenant")) {
            long databaseId = -1;
            try {
                databaseId = ResultsDatabaseResolver.getDatabaseIdByToken(repository, rpToken.getSecurityToken());
            } catch(ResultsServiceFault e) {
                throw e;
            } catch (Exception e) {
                LOG.error("Exception while getting accessor", e);
                throw new ResultsServiceClientException("ResultsServiceClient.NoResultsServiceForAlert", new Object[]{ Long.toString(id) });
            }

            return openFromDatabaseIdWithBinding(repository, binding, rpToken, timeoutSeconds, poolMin, poolMax, serverList, databaseId, accessType);
        } else {
            throw new IllegalArgumentException("Illegal type for getResultsServiceAccessorForType");
        }
    }

    public static ResultsServiceAccessor openAlert(RemoteRepositoryAccessor repository, RSRepositoryInformation rpToken, int timeoutSeconds, int poolMin, int poolMax, ServerList serverList, long alertId, int accessType) throws Exception {
        long id = -1L;
        try {
            // The alert id does not influence which database is chosen; it is resolved from the
            // token alone.
            id = ResultsDatabaseResolver.getDatabaseIdByToken(repository, rpToken.getSecurityToken());
        } catch(ResultsServiceFault e) {
            throw e;
        } catch (Exception e) {
            LOG.error("Exception while getting accessor for alert", e);
            throw new ResultsServiceClientException("ResultsServiceClient.NoResultsServiceForAlert", new Object[]{ alertId + ""});
        }

        // This remote variant leaves domainId at -1, unlike the RepositoryService variant that
        // stores the alert id.
        return openFromDatabaseIdRemote(repository, rpToken, timeoutSeconds, poolMin, poolMax, serverList, id, accessType);

    }

    public static ResultsServiceAccessor openAlert(RepositoryService repository, RSRepositoryInformation rpToken, int timeoutSeconds, int poolMin, int poolMax, ServerList serverList, long alertId, int accessType) throws Exception {
        return openAlert(repository, null, rpToken, timeoutSeconds, poolMin, poolMax, serverList, alertId, accessType);
    }

    public static ResultsServiceAccessor openAlert(RepositoryService repository, ResultsServiceBinding binding, RSRepositoryInformation rpToken, int timeoutSeconds, int poolMin, int poolMax, ServerList serverList, long alertId, int accessType) throws Exception {
        long id = -1L;
        try {
            // Database resolution from the token, with service faults passed through and other
            // errors wrapped with the alert id.
            id = ResultsDatabaseResolver.getDatabaseIdByToken(repository, rpToken.getSecurityToken());
        } catch(ResultsServiceFault e) {
            throw e;
        } catch (Exception e) {
            LOG.error("Exception while getting accessor", e);
            throw new ResultsServiceClientException("ResultsServiceClient.NoResultsServiceForAlert", new Object[]{ Long.toString(alertId) });
        }

        ResultsServiceAccessor accessor = openFromDatabaseIdWithBinding(repository, binding, rpToken, timeoutSeconds, poolMin, poolMax, serverList, id, accessType);
        // Stores the alert id as domainId, so reloadCustomVariables2 and queryRumDomainRegion on
        // this accessor send it.
        accessor.domainId = alertId;

        return accessor;

    }

    public static ResultsServiceAccessor openDomain(RepositoryService repository, RSRepositoryInformation rpToken, int timeoutSeconds, int poolMin, int poolMax, ServerList serverList, long domainId, int accessType) throws Exception {
        return openDomain(repository, null, rpToken, timeoutSeconds, poolMin, poolMax, serverList, domainId, accessType);
    }

    public static ResultsServiceAccessor openDomain(RepositoryService repository, ResultsServiceBinding binding, RSRepositoryInformation rpToken, int timeoutSeconds, int poolMin, int poolMax, ServerList serverList, long domainId, int accessType) throws Exception {
        long id = -1;
        // Positive domain ids are resolved through the repository; zero or negative ones fall back
        // to database 1 without a lookup.
        if (domainId > 0) {
            id = ResultsDatabaseResolver.getDatabaseIdForDomain(repository, rpToken.getSecurityToken(), domainId);
        } else {
            // no domain given: use database 1
            id = 1;
        }

        ResultsServiceAccessor accessor = openFromDatabaseIdWithBinding(repository, binding, rpToken, timeoutSeconds, poolMin, poolMax, serverList, id, accessType);
        // The caller's domainId is stored even when database 1 was chosen, so a later call may
        // send 0 or a negative id.
        accessor.domainId = domainId;

        return accessor;
    }

    public static ResultsServiceAccessor openDomain(RemoteRepositoryAccessor repository, RSRepositoryInformation rpToken, int timeoutSeconds, int poolMin, int poolMax, ServerList serverList, long domainId, int accessType) throws Exception {
        // No guard for non-positive ids here; the value is passed straight to the resolver, and
        // any exception propagates unwrapped.
        long id = ResultsDatabaseResolver.getDatabaseIdForDomain(repository, rpToken.getSecurityToken(), domainId);

        ResultsServiceAccessor accessor = openFromDatabaseIdRemote(repository, rpToken, timeoutSeconds, poolMin, poolMax, serverList, id, accessType);
        accessor.domainId = domainId;

        return accessor;
    }

    /**
     * Gets the results service accessor for the resultsdatabase that refers to the datastore with identifier databaseId
     */
    public static ResultsServiceAccessor openFromReferringDatabase(RepositoryService repository, RSRepositoryInformation token, int timeoutSeconds, int poolMin, int poolMax, ServerList serverList, long databaseId, int accessType) throws Exception {
        // first find the resultsdatabase that's linked to the datastore
        
        Selector selector = new Selector();

        // Asks for the datastore together with objects that refer to it, one level deep,
        // restricted to resultsdatabase objects.
        selector.setObjectType("datastore");
        selector.setObjectID(databaseId);
        selector.setIncludeReferringObjects(true);
        selector.setReferringObjectType("resultsdatabase");
        selector.setReferringObjectMaxDepth(1);

        AttrList attrs = new AttrList();

        // An empty attribute list is passed; only the type and id of each returned object are
        // read.
        for (com.dalnonex.common.repository.webservice.Object obj : repository.getList(token.getSecurityToken(), selector, attrs).getObjects()) {
            // The first resultsdatabase in the returned order wins; later ones are ignored.
            if (obj.getType().equals("resultsdatabase")) {
                return openFromDatabaseId(repository, token, timeoutSeconds, poolMin, poolMax, serverList, obj.getId(), accessType);
            }
        }

        // Null when no resultsdatabase refers to the datastore, so callers must check the result.
        return null;
    }

    public static ResultsServiceAccessor openFromDatabaseId(RepositoryService repository, RSRepositoryInformation token,
                                                            int timeoutSeconds, int poolMin, int poolMax,
                                                            ServerList serverList, long databaseId, int accessType) throws Exception {

        // Delegates with a null binding; ids of zero or less are rejected there.
        return openFromDatabaseIdWithBinding(repository, null, token, timeoutSeconds, poolMin, poolMax, serverList, databaseId, accessType);
    }

    public static ResultsServiceAccessor openFromDatabaseId(RemoteRepositoryAccessor repository, RSRepositoryInformation token,
                                                                      int timeoutSeconds, int poolMin, int poolMax,
                                                                      ServerList serverList, long databaseId, int accessType) throws Exception {

        // The remote path performs no check on the id before asking the repository for the object.
        return openFromDatabaseIdRemote(repository, token, timeoutSeconds, poolMin, poolMax, serverList, databaseId, accessType);
    }

    /*use primary information to determine the correct repository URL */
    public RSRepositoryInformation getPrimaryInformation() {
        return primaryInformation;
    }

    /*use failover information to determine the correct repository URL */
    public RSRepositoryInformation getFailoverInformation() {
        return failoverInformation;
    }

    public ResultsServiceBinding getPrimaryBinding() {
        // A missing primary binding is covered by the fallback, which can itself be null if none
        // was set.
        if (primaryBinding == null) {
            return fallbackBinding;
        }
        return primaryBinding;
    }

    public ResultsServiceBinding getFailoverBinding() {
        return failoverBinding;
    }

    public void setFallbackBinding(ResultsServiceBinding fallbackBinding) {
        this.fallbackBinding = fallbackBinding;
    }

    public ResultsServiceBinding newPooledBinding() throws Exception {
        // A new binding needs the primary service entry, which the public constructor and
        // createFromBinding may leave null.
        if (primaryServiceInfo == null) {
            throw new ResultsServiceClientException("ResultsServiceClient.NoServiceInfoConnectionPoolingRequired");
        }
        // Creates a fresh binding on every call with the stored pool bounds; nothing is cached, so
        // each caller owns the result.
        return ResultsServiceLocator.createBindingForService(primaryServiceInfo, poolMin, poolMax);
    }

    public ServiceInfo getPrimaryServiceInfo() {
        return primaryServiceInfo;
    }

    public ServiceInfo getFailoverServiceInfo() {
        return failoverServiceInfo;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public long getDatabaseId() {
        return databaseId;
    }

    public long getTenantId() {
        return tenantId;
    }

    public boolean isDefaultDatabase() {
        return isDefaultDatabase;
    }

    public boolean isCloudServer2() {
        return isCloudServer;
    }

    public int getAccessorType() {
        return accessorType;
    }

    /*
     Re-select the primary consolidator if needed. Only HA accessors that are re-selectable are affected.
    */
    public void reselectConsolidator(RSRepositoryInformation repositoryInfo, ServerList serverList, FailedServerList failedServerList) throws Exception {
        // only bother about selection of consolidator
        if (accessorType != 6) {
            // Only type-6 accessors, those from openRemoteWithBinding, take part in consolidator
            // selection.
            return;
        }
        // must be re-selectable
        if (!isReselectable) {
            return;
        }

        // Looks for another consolidator for the tenant, excluding the current primary server and
        // anything in failedServerList; primaryServiceInfo must have a server.
        ServiceInfo newConsolidator = ResultsServiceLocator.findNextConsolidator(1,
                serverList, tenantId, 6, primaryServiceInfo.getServer().getID(), failedServerList);

        if (newConsolidator == null) {
            // no other active consolidator
            // we ask last resort ACTIVE consolidator from anywhere available
            if (!usedLastResortConsolidator) {
                // The first miss takes a service from any location. A second consecutive miss
                // clears the flag, leaves newConsolidator null and so reaches the fault below.
                newConsolidator =
                        ResultsServiceLocator.findServiceInLocations(serverList,  tenantId, 4, true);
                LOG.warn("Calling RS RW as consolidator of last resort");
                usedLastResortConsolidator = true;
            } else {
                // last resort consolidator is already used
                // so we suppose that original one is healthy
                usedLastResortConsolidator = false;
            }
        }
        if (newConsolidator == null) {
            // Reached both when the last-resort lookup finds nothing and on the second consecutive
            // miss; the fault names this location.
            throw new ResultsServiceFault("ResultsService.Intercom.LocationNoResultsServices", serverList.getNameOfThisLocation());
        }
        // Matching on server id means a lookup that returns the current primary changes nothing
        // and keeps the cache.
        if (newConsolidator.getServer().getID() == primaryServiceInfo.getServer().getID()) {
            // the selected consolidator == original one
            // return without any reselection
            return;
        }

        // update the consolidator information
        RSRepositoryInformation rsInfo =
                ResultsServiceLocator.createRemoteRepositoryInformation(repositoryInfo, newConsolidator.getLocation(),
                        newConsolidator.getServer(), serverList);
        // Unlike the other binding paths this one passes timeoutSeconds along with the pool
        // bounds.
        ResultsServiceBinding rsBinding = ResultsServiceLocator.createBindingForServiceInfo(newConsolidator, timeoutSeconds, poolMin, poolMax);

        // Only the three primary fields are replaced and the failover fields are left as they
        // were. consolidatorsCache is cleared so the next HA call rebuilds its targets.
        primaryBinding = rsBinding;
        primaryInformation = rsInfo;
        primaryServiceInfo = newConsolidator;
        consolidatorsCache = null;
    }

    public RSHeterogeneousBatchReturn persistHeterogeneousBatch(final Log log, final ServerList sl, final BatchMetadata bmd, final MonitorBatch[] mbs, final RumDomainBatch[] rdbs, final int maxMillis)
            throws Throwable
    {
        if (log.isDebugEnabled()) {
            // Logs the primary URL and batch number; primaryInformation must be non-null even when
            // only debugging.
            log.debug("forwarding consolidated heterogenious batch to rpinfo: " + primaryInformation.getURL()+ " batch count: "+bmd.getBatchNumber());
        }
        if(!PropertyRegistry.getBoolean("ha.enabled")) {
            // Without HA the batch goes only to the primary (or fallback) binding, with the
            // caller's time limit.
            return ResultsServiceCalls.getInstance().heterogeniousBatchPersistence(log, sl, getPrimaryBinding(), primaryInformation, bmd, mbs, rdbs, maxMillis);
        }
        // Arguments are packed as server list, metadata, RUM batches, monitor batches;
        // HeterogeneousBatchCall reads them back by those positions.
        return new HeterogeneousBatchCall(this, "ResultsServiceAccessor.heterogeniousBatchPersistence()", sl.getThisServer(), getTargets(), sl, bmd, rdbs, mbs).execute();
    }

    class HeterogeneousBatchCall extends HaExecutor.Call<RSHeterogeneousBatchReturn>{
                HeterogeneousBatchCall(ResultsServiceAccessor o, String s, ServerInfo serverInfo, ConsolidatorTargets targets, Object...args){
                        super(s, serverInfo, targets, args);
                }
            
                @Override
                public RSHeterogeneousBatchReturn call() throws Exception {
                        // Positions 3 and 2 are swapped back into the monitor-then-RUM order the
                        // persistence call expects; the time limit passed is 1.
                        RSHeterogeneousBatchReturn rshbr = ResultsServiceCalls.getInstance().bestEffortHeterogeniousBatchPersistence(LOG, (ServerList)args[0], getBinding(), getInformation(), (BatchMetadata)args[1], (MonitorBatch[])args[3], (RumDomainBatch[])args[2], 1);
                        // an invalid result marks the service as unhealthy
                        if(rshbr!=null && !rshbr.isValid()) {
                            // Marks this process unhealthy through the shared HealthStatus flag;
                            // nothing here sets it back to true.
                            HealthStatus.Local.healthy.set(false);
                        }
                        if(rshbr!=null && rshbr.isCheckpoint()) {
                            // A checkpoint reply is handed to the executor through
                            // checkpoint(this).
                            checkpoint(this);
                        }
                        // Always returns null, whatever the reply contained.
                        return null;
                }
        } 

    /**
     * Three parallel arrays: entry i of servers, bindings and informations describe the same
     * target, so they must stay the same length and order.
     */
    public static final class ConsolidatorTargets {
        public ServiceInfo[] servers;
        public ResultsServiceBinding[] bindings;
        public RSRepositoryInformation[] informations;
    }


    public QueryOutput[] queryRumDomain2(long domainId, RumDomainQuery[] queries) throws Exception {
        if(PropertyRegistry.getBoolean("ha.enabled")) {
            // The domain id and query array are passed in that order and read back as args[0] and
            // args[1].
            return new RumDomainQueryCall(this, "ResultsServiceAccessor.queryRumDomain()", serverList.getThisServer(), getTargets(), domainId, queries).execute();
        }
        // Without HA the primary (or fallback) binding is queried with the primary information.
        return getPrimaryBinding().queryRumDomain(primaryInformation, domainId, queries);
    }

    class RumDomainQueryCall extends HaExecutor.Call<QueryOutput[]> {
                RumDomainQueryCall(ResultsServiceAccessor o, String s, ServerInfo serverInfo, ConsolidatorTargets targets, Object...args){
                super(s, serverInfo, targets, args);
            }
        @Override
        public QueryOutput[] call() throws Exception {
            // Each HA target is queried with its own binding and connection information from the
            // target arrays.
            return getBinding().queryRumDomain(getInformation(), (Long) args[0], (RumDomainQuery[]) args[1]);
        }
    }


    public Map<Long, Boolean> queryRumDomainEnabledStatus2() throws Exception {
        if(PropertyRegistry.getBoolean("ha.enabled")) {
            // No arguments are packed; each target is asked for its enabled status with only its
            // binding.
            return new RumDomainEnabledStatusCall(this, "ResultsServiceAccessor.queryRumDomainEnabledStatus()", serverList.getThisServer(), getTargets()).execute();
        }
        return getPrimaryBinding().queryRumDomainEnabledStatus();
    }

    class RumDomainEnabledStatusCall extends HaExecutor.Call<Map<Long, Boolean>> {
                RumDomainEnabledStatusCall(ResultsServiceAccessor o, String s, ServerInfo serverInfo, ConsolidatorTargets targets, Object...args){
                super(s, serverInfo, targets, args);
            }
        @Override
        public Map<Long, Boolean> call() throws Exception {
            return getBinding().queryRumDomainEnabledStatus();
        }
    }


    /**
     * Create the collection of consolidators if it hasn't been yet created.
    **/
    public ConsolidatorTargets getConsolidators() throws Exception {
        // Unlocked fast path; the second check inside the lock stops two threads from both
        // rebuilding after a reset.
        if(consolidatorsCache!=null) {
            return consolidatorsCache;
        }
        synchronized(LOCK) {
            if(consolidatorsCache!=null) {
                return consolidatorsCache;
            }
            // Lists every consolidator for the tenant of the primary server; primaryServiceInfo
            // and its server must be non-null.
            List<ServiceInfo> servers = ResultsServiceLocator.findConsolidators(serverList, primaryServiceInfo.getServer().getTenantID());
            int count = servers.size();
            // With zero consolidators the arrays are empty and the log omits the primary URL
            // instead of calling get(0).
            LOG.info(" Updating Consolidators list for HA size: " + count + ((count==0) ? "" : " primary:" + servers.get(0).getURLInsideLocation()));
            ConsolidatorTargets targets = new ConsolidatorTargets();
            targets.servers = servers.toArray(new ServiceInfo[0]);
            ResultsServiceBinding[] bindings = new ResultsServiceBinding[count];
            RSRepositoryInformation[] info = new RSRepositoryInformation[count];
            // Every target shares the primary connection information; only the binding differs per
            // consolidator.
            Arrays.fill(info, primaryInformation);
            targets.informations = info;
            for(int i = 0; i < count; ++i) {
                // Each binding uses the stored pool bounds, for example poolMin 2 and poolMax 10
                // for every consolidator.
                bindings[i] = ResultsServiceLocator.createBindingForService(servers.get(i),
                                      poolMin, poolMax);
                if(bindings[i]==null) {
                    // no binding could be created for this consolidator
                    bindings[i] = fallbackBinding;
                }
            }

            targets.bindings = bindings;
            // Shares the cache with getTargets, so whichever runs first after a reset decides the
            // targets both return.
            consolidatorsCache = targets;
            return targets;
        }
    }

    public ConsolidatorTargets getTargets() {
        if(consolidatorsCache!=null) {
            return consolidatorsCache;
        }

        synchronized(LOCK) {
            if(consolidatorsCache!=null) {
                return consolidatorsCache;
            }

            ConsolidatorTargets targets = new ConsolidatorTargets();
            // Two targets only when all three failover fields exist; otherwise a single primary
            // target.
            if(hasFailover()) {
                // Prefers a failover in this location over a remote primary: a primary in another
                // location with a failover here puts the failover at index 0 so it is tried first.
                if(isInThisLocation(failoverServiceInfo) && !isInThisLocation(primaryServiceInfo)) {
                    LOG.debug("HA service has failover location closer than the primary - using failover instead");
                    targets.servers = new ServiceInfo[]{
                        failoverServiceInfo,
                        primaryServiceInfo
                    };
                    // getPrimaryBinding is used so a missing primary binding is replaced by the
                    // fallback at build time.
                    targets.bindings = new ResultsServiceBinding[] {
                        failoverBinding,
                        getPrimaryBinding()
                    };
                    targets.informations = new RSRepositoryInformation[] {
                        failoverInformation,
                        primaryInformation
                    };
                } else {
                    // Primary first in every other case, including both targets local or both
                    // remote.
                    targets.servers = new ServiceInfo[]{
                        primaryServiceInfo,
                        failoverServiceInfo
                    };
                    targets.bindings = new ResultsServiceBinding[] {
                        getPrimaryBinding(),
                        failoverBinding
                    };
                    targets.informations = new RSRepositoryInformation[] {
                        primaryInformation,
                        failoverInformation
                    };
                }
            } else {
                // Single-entry arrays; the primary binding may still be the fallback or null.
                targets.servers = new ServiceInfo[]{
                    primaryServiceInfo
                };
                targets.bindings = new ResultsServiceBinding[] {
                    getPrimaryBinding()
                };
                targets.informations = new RSRepositoryInformation[] {
                    primaryInformation
                };
            }
            // Published only after all three arrays are filled, so readers of the volatile field
            // see a complete object.
            consolidatorsCache = targets;
            return targets;
        }
    }

    public Void reloadCustomVariables2(RSRepositoryInformation info) {
        if(PropertyRegistry.getBoolean("ha.enabled")) {
            try {
                // The field domainId, not a parameter, is sent; any failure in the HA run is
                // wrapped in ResultsServiceFault.
                return new ReloadVariablesCall(this, "ResultsServiceAccessor.reloadCustomVariables()", serverList.getThisServer(), getTargets(), domainId).execute();
            } catch(Exception e) {
                throw new ResultsServiceFault(e);
            }
        }
        // The non-HA path uses the caller's info instead of primaryInformation.
        getPrimaryBinding().reloadCustomVariables(info, domainId);
        return null;
    }

    class ReloadVariablesCall extends HaExecutor.Call<Void> {
                ReloadVariablesCall(ResultsServiceAccessor o, String s, ServerInfo serverInfo, ConsolidatorTargets targets, Object...args){
            super(s, serverInfo, targets, args);
        }
        @Override
        public Void call() throws Exception {
            getBinding().reloadCustomVariables(getInformation(), (Long) args[0]);
            return null;
        }
    }

    public List<DimensionQueryValue> getDimensionValues(RSRepositoryInformation info,
            long start,
            long endTime,
            short dimension,
            short measure,
            Map<RumField, RumDomainQuery.Arg> filter,
            TimeInterval filterDuration) throws ResultsServiceFault
    {
        // The HA path ignores the info parameter and uses each target's own information.
        if(PropertyRegistry.getBoolean("ha.enabled")) {
            try {
                // start and endTime box to Long and dimension and measure to Short, matching the
                // casts in DimensionValuesCall.
                return new DimensionValuesCall(this, "ResultsServiceAccessor.getDimensionValues()", serverList.getThisServer(), getTargets(), start, endTime, dimension, measure, filter, filterDuration).execute();
            } catch(SilentResultsServiceFault srsf) {
                LOG.error(srsf.getMessage(), srsf);
                // A silent fault from the HA run is logged and turned into an empty list instead
                // of an error.
                return new ArrayList<>(0);
            }
            catch(Exception e) {
                throw new ResultsServiceFault(e);
            }
        }

        try {
            // Without HA the caller's info is used and every throwable, errors included, becomes a
            // ResultsServiceFault.
            return ResultsServiceCalls.getInstance().getDimensionValues(LOG, serverList, getPrimaryBinding(), info, start, endTime, dimension, measure, filter, filterDuration);
        } catch(Throwable e) {
            throw new ResultsServiceFault(e);
        }
    }
    
    class DimensionValuesCall extends HaExecutor.Call<List<DimensionQueryValue>> {
        DimensionValuesCall(ResultsServiceAccessor o, String s, ServerInfo serverInfo, ConsolidatorTargets targets, Object...args){
                super(s, serverInfo, targets, args);
            }
        @Override
        public List<DimensionQueryValue> call() throws Exception {
            // Casts follow the packing order start, end, dimension, measure, filter, duration; the
            // first argument sent is null.
            return getBinding().getDimensionValues(null, getInformation(), (Long) args[0], (Long) args[1], (Short) args[2], (Short) args[3], (Map<RumField, RumDomainQuery.Arg>) args[4], (TimeInterval) args[5]);
        }
    }

    public QueryOutput queryRumDomainRegion(String[] regions, String tag, String metric, QueryFilter filter, Float minLat, Float maxLat, Float minLong, Float maxLong) throws ResultsServiceFault {
        if(PropertyRegistry.getBoolean("ha.enabled")) {
            try {
                // Nine arguments in the order domainId, regions, tag, metric, filter, then the
                // four coordinate bounds, read back by RumDomainRegionCall at positions 0 to 8.
                return new RumDomainRegionCall(this, "ResultsServiceAccessor.queryRumDomainRegion()", serverList.getThisServer(), getTargets(), domainId, regions, tag, metric, filter, minLat, maxLat, minLong, maxLong).execute();
            } catch(Exception e) {
                throw new ResultsServiceFault(e);
            }
        }
        try {
            // The non-HA path uses the primary information and the stored domainId, wrapping any
            // throwable.
            return ResultsServiceCalls.getInstance().getQueryRumDomainRegion(LOG, serverList, getPrimaryBinding(), primaryInformation, domainId, regions, tag, metric, filter, minLat, maxLat, minLong, maxLong);
        } catch(Throwable e) {
            throw new ResultsServiceFault(e);
        }
    }
    
    class RumDomainRegionCall extends HaExecutor.Call<QueryOutput> {
        RumDomainRegionCall(ResultsServiceAccessor o, String s, ServerInfo serverInfo, ConsolidatorTargets targets, Object...args){
                super(s, serverInfo, targets, args);
            }
        @Override
        public QueryOutput call() throws Exception {
            // The coordinate bounds are read as boxed Float and may be null if the caller passed
            // null.
            return getBinding().queryRumDomainRegion(null, getInformation(), (Long) args[0], (String[]) args[1], (String) args[2], (String) args[3], (QueryFilter) args[4], (Float) args[5], (Float) args[6], (Float) args[7], (Float) args[8]);
        }
    }

    public Void setGlobeDataDomains2(List<Long> domains) throws ResultsServiceFault {
        if(PropertyRegistry.getBoolean("ha.enabled")) {
            try {
                // The domain list is passed whole to every HA target.
                return new GlobeDataDomainsCall(this, "ResultsServiceAccessor.setGlobeDataDomains()", serverList.getThisServer(), getTargets(), domains).execute();
            } catch(Exception e) {
                throw new ResultsServiceFault(e);
            }
        }
        // Without HA only the primary (or fallback) binding receives the list.
        getPrimaryBinding().setGlobeDataDomains(primaryInformation, domains);
        return null;
    }

    class GlobeDataDomainsCall extends HaExecutor.Call<Void> {
        GlobeDataDomainsCall(ResultsServiceAccessor o, String s, ServerInfo serverInfo, ConsolidatorTargets targets, Object...args) {
            super(s, serverInfo, targets, args);
        }
        @Override
        public Void call() throws Exception{
            // Unchecked cast of the single packed argument back to the list of domain ids.
            getBinding().setGlobeDataDomains(getInformation(), (List<Long>) args[0]);
            return null;
        }
    }

    public static ResultsServiceAccessor createFromBinding(ResultsServiceBinding binding, RSRepositoryInformation security, String databaseName, long databaseId, ServiceInfo serviceinfo, long tenantId, int accessType) throws Exception {

        // No server list, no failover and all timeout and pool values -1; the database is marked
        // as default and the accessor is not re-selectable.
        return new ResultsServiceAccessor(
                /* Server List          */ null,
                /* Primary   Binding    */ binding,
                /* Primary   Info       */ security,
                /* Primary   Target     */ serviceinfo,
                /* Failover  Binding    */ null,
                /* Failover  Info       */ null,
                /* Failover  Target     */ null,
                /* databaseName         */ databaseName,
                /* databaseId           */ databaseId,
                /* isDefaultDatabase    */ true,
                /* isCloudServer        */ false,
                /* timeout interval     */ -1,
                /* poolMin              */ -1,
                /* poolMax              */ -1,
                /* tenantId             */ tenantId,
                /* reselection          */ false,
                accessType
        );
    }

    /**
     * Helper to the domain creation wizard to determine if beacons have been received
     * for a newly created domain
     * @param domainId - the rum domain id
     */
    public boolean domainHasReceivedBeacons2(long domainId) {
        // Always uses the primary (or fallback) binding, whatever "ha.enabled" says.
        return getPrimaryBinding().domainHasReceivedBeacons(primaryInformation, domainId);
    }

    /**
     * Helper to the domain creation wizard to determine if beacons have been received
     * of the given type
     * @param domainId  - the rum domain id
     * @param contentType - the rum beacon content type
     */
    public boolean domainHasReceivedBeaconsByType2(long domainId, String contentType) {
        // Like domainHasReceivedBeacons2, this bypasses the HA path and asks only the primary.
        return getPrimaryBinding().domainHasReceivedBeaconsByType(primaryInformation, domainId, contentType);
    }

    public void logAccessorCreated(String oper) {
        try{
            RSRepositoryInformation repoSerInfo = this.getPrimaryInformation();
            // A missing repository URL is printed as " null" so the log line keeps its shape.
            String repoURL = (repoSerInfo.getURL() == null ? " null" : repoSerInfo.getURL());
            // Prefers the URL inside the location and uses the outside one only when the inside
            // URL is null.
            String clientUrl = this.getPrimaryServiceInfo().getURLInsideLocation() == null ? this.getPrimaryServiceInfo().getURLOutsideLocation() : this.getPrimaryServiceInfo().getURLInsideLocation() ;
            long serverId = this.getPrimaryServiceInfo().getServer() == null ? -1: this.getPrimaryServiceInfo().getServer().getID();
            // A service with no server entry is reported as "location" rather than a server id.
            String clientId = this.getPrimaryServiceInfo().getServer() == null ? "location": String.valueOf(serverId);
            LOG.info("New RSAccessor for " + oper + " Client  "  + clientId + " URL: " + repoURL + " DB: " + this.getDatabaseName() +
                    " RS: " + clientUrl);
        } catch (Exception e){
            // Failures such as a null primary service are logged only; callers never see an
            // exception from this method.
            LOG.error("Error in accessor to RS", e);
        }
    }

    private boolean hasFailover() {
        // All three must be present; a failover service whose binding could not be created is not
        // used.
        return (failoverServiceInfo!=null
                && failoverInformation!=null
                && failoverBinding!=null);
    }

    private boolean isInThisLocation(ServiceInfo serviceInfo) {
        // The service's own location is checked first; its server's location is used only when
        // that is null, and a service with neither counts as remote.
        LocationInfo l = serviceInfo.getLocation();
        if(l!=null) {
            return isThisLocation(l);
        }
        if(serviceInfo.getServer()!=null&&serviceInfo.getServer().getLocation()!=null) {
            return isThisLocation(serviceInfo.getServer().getLocation());
        }
        return false;
    }

    private boolean isThisLocation(LocationInfo serviceInfo) {
        // Compared by location id through the current server list.
        return serverList.isThisLocation(serviceInfo.getID());
    }

    private static ResultsServiceAccessor openFromDatabaseIdWithBinding(RepositoryService accessor,
                                ResultsServiceBinding binding, RSRepositoryInformation token, int timeoutSeconds, int poolMin, int poolMax,
                                ServerList serverList, long databaseId, int accessType) throws Exception {
                
        // Ids of zero or less are rejected before any repository call, so the domain fallback to
        // database 1 passes but 0 does not.
        if (databaseId <= 0) {
            throw new ResultsServiceClientException("ResultsServiceClient.NoResultsDatabaseSpecified");
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("getResultsServiceAccessorFromDatabaseID, database: " + databaseId);
        }

        // Fetches the resultsdatabase object, whose name and id end up in the accessor.
        com.dalnonex.common.repository.webservice.Object obj = accessor.getObjectByID(token.getSecurityToken(), "resultsdatabase", databaseId);

        long tenantId = fetchTenantId(accessor, token);
        // The tenant's own database id is what buildAccessor compares against to set
        // isDefaultDatabase.
        long tenantDB = ResultsDatabaseResolver.getDatabaseIdForTenant(accessor, token.getSecurityToken(), tenantId);
        return buildAccessor(obj, binding, token, timeoutSeconds, poolMin, poolMax, serverList, tenantId, tenantDB, accessType);

    }

    private static ResultsServiceAccessor openFromDatabaseIdRemote(RemoteRepositoryAccessor accessor, RSRepositoryInformation token, int timeoutSeconds, int poolMin, int poolMax,
                                                                   ServerList serverList, long databaseId, int accessType) throws Exception {

        com.dalnonex.common.repository.webservice.Object obj;
        long tenantId;
        long tenantDB;
        // Same three lookups as the RepositoryService path but through the remote accessor, with
        // no check on databaseId.
        try{
                obj = accessor.getObjectByID(token.getSecurityToken(), "resultsdatabase", databaseId);

                tenantId = fetchTenantId(accessor, token);
                tenantDB = ResultsDatabaseResolver.getDatabaseIdForTenant(accessor, token.getSecurityToken(), tenantId);
        } catch(Exception e){
                // Exceptions are rethrown unchanged; any other throwable is logged with the
                // database id before being rethrown.
                throw e;
        } catch(Throwable t){
                LOG.error("Error getting resultsdatabase object with id: " + databaseId, t);
                throw (Error)t;
        }

        // A null target binding means there is nothing to fall back to if no binding can be
        // created for the service.
        return buildAccessor(obj, null, token, timeoutSeconds, poolMin, poolMax, serverList, tenantId, tenantDB, accessType);
    }

    private static ResultsServiceAccessor buildAccessor(com.dalnonex.common.repository.webservice.Object obj, ResultsServiceBinding targetBinding, RSRepositoryInformation token, int timeoutSeconds, int poolMin, int poolMax, ServerList serverList, long tenantId, long defaultDatabaseId,
                                                        int accessType)
            throws Exception {
        ServiceInfo oRemoteServerInfo;
        ResultsServiceBinding oBinding = null;
        RSRepositoryInformation oRepoInfoForRemoteServer = null;
        ResultsServiceBinding oFailoverBinding = null;
        RSRepositoryInformation oFailoverInformation = null;
        ServiceInfo oFailoverInfo = null;

        String databaseName;
        long realDatabaseId;
        boolean isDefaultDB = false;
        databaseName = obj.getName();
        realDatabaseId = obj.getId();
        // For example, object id 12 with tenant database 12 marks the accessor as the default
        // database; 12 against 7 does not.
        isDefaultDB = (realDatabaseId == defaultDatabaseId);

        boolean isCloudServer = false;

        // Server and failover server ids are read from the object through the resolver; the
        // failover id may be null.
        ResultsDatabaseInfo resultsDbInfo = ResultsDatabaseResolver.getResultsDatabaseInfoFromObject(obj, serverList);
        long rsServerID = resultsDbInfo.getServerId();
        Long rsFailoverServerID = resultsDbInfo.getFailoverServerId();
        if (LOG.isDebugEnabled()) {
            LOG.debug("getResultsServiceAccessorFromDatabaseObject, rs server id: " + rsServerID);
        }
        // A negative server id means the database has no assigned server.
        if (rsServerID < 0) {
            // The database is not assigned to a server. Find a suitable RS:
            if (obj.getTenantID() > 0) {
                LOG.error("DBObject " + realDatabaseId + " has no server id and this db is not the default DB " + defaultDatabaseId);
                serverList.toString();
                throw new ResultsServiceClientException("ResultsServiceClient.NoResultsServiceForResultDatabase", new Object[]{obj.getId() + ""});
            }

            // For an unassigned database the results service beside the repository service is
            // used.
            oRemoteServerInfo = findResultsService(serverList, realDatabaseId);
            if (oRemoteServerInfo == null) {
                serverList.toString();
                throw new ResultsServiceClientException("ResultsServiceClient.NoResultsServiceForResultDatabase", new Object[]{obj.getId() + ""});
            }
        } else {
            try {
                // The primary server must exist and be enabled; the failover lookup passes false
                // so a disabled failover gives null and simply disables failover.
                oRemoteServerInfo = findServerResultsService(serverList, rsServerID, realDatabaseId, true);
                if (rsFailoverServerID != null) {
                    oFailoverInfo = findServerResultsService(serverList, rsFailoverServerID.longValue(), realDatabaseId, false);
                }
            } catch (ResultsServiceClientException rsce) {
                // Re-raises the not-found error with the database name in place of the server id;
                // other client errors pass through.
                if (rsce.getMessageID().equals("ResultsServiceClient.ResultsServiceNotFound")) {
                    throw new ResultsServiceClientException("ResultsServiceClient.ResultsServiceNotFound", new Object[]{databaseName});
                }
                throw rsce;
            }
            // Only assigned databases can be cloud hosted; unassigned ones keep false.
            isCloudServer = oRemoteServerInfo.getServer().isCloudServer();
        }
        if (oRepoInfoForRemoteServer == null) {
            if (serverList.isCurrentServerKnown()) {
                // With the current server known, repository information is derived from the
                // location of the service's server, or the service's own location when it has no
                // server.
                oRepoInfoForRemoteServer = ResultsServiceLocator.createRemoteRepositoryInformation(token,
                        oRemoteServerInfo.getServer() == null ? oRemoteServerInfo.getLocation() :
                                oRemoteServerInfo.getServer().getLocation(), oRemoteServerInfo.getServer(), serverList);
                if (LOG.isDebugEnabled()) {
                    LOG.debug("server known, oRepoInfoForRemoteServer: " + oRepoInfoForRemoteServer.getURL());
                }
                if (oFailoverInfo != null) {
                    oFailoverInformation = ResultsServiceLocator.createRemoteRepositoryInformation(token,
                            oFailoverInfo.getServer() == null ? oFailoverInfo.getLocation() :
                                    oFailoverInfo.getServer().getLocation(), oFailoverInfo.getServer(), serverList);
                }
            } else if (token.getURL() == null) {
                // Without a known server or token URL, the repository entry in the server list
                // decides the URL.
                ServiceInfo srvInf =
                        serverList.findServiceByType(ServiceType.REPOSITORY);
                if (srvInf == null) {
                    throw new ResultsServiceClientException("ResultsServiceClient.NoRepositoryInList");
                }
                if (srvInf.getServer() != null &&
                        oRemoteServerInfo.getServer() != null &&
                        srvInf.getServer().getID() == oRemoteServerInfo.getServer().getID()) {
                    // Same server as the results service: no URL or credentials are set, only the
                    // security token.
                    oRepoInfoForRemoteServer = new RSRepositoryInformation(null, null, null, token.getSecurityToken());
                } else if (srvInf.getLocation().getID() == oRemoteServerInfo.getLocation().getID()) {
                    oRepoInfoForRemoteServer =
                    new RSRepositoryInformation(srvInf.getURLInsideLocation(),
                                                srvInf.getHTTPUserName(),
                                                srvInf.getHTTPPassword(),
                                                token.getSecurityToken());
                } else {
                    oRepoInfoForRemoteServer =
                    new RSRepositoryInformation(srvInf.getURLOutsideLocation(),
                                                srvInf.getHTTPUserName(),
                                                srvInf.getHTTPPassword(),
                                                token.getSecurityToken());
                }
                if (LOG.isDebugEnabled()) {
                    LOG.debug("getURL() == null, oRepoInfoForRemoteServer: " + oRepoInfoForRemoteServer.getURL());
                }

            } else {
                // With a token URL but an unknown current server, the token's own URL and
                // credentials are copied.
                oRepoInfoForRemoteServer =
                new RSRepositoryInformation(token.getURL(),
                                            token.getUserName(),
                                            token.getPassword(),
                                            token.getSecurityToken());
                if (LOG.isDebugEnabled()) {
                    LOG.debug("getURL() != null and server unknown, oRepoInfoForRemoteServer: " + oRepoInfoForRemoteServer.getURL());
                }
            }
        }
        if (oBinding == null) {
            oBinding = ResultsServiceLocator.createBindingForService(oRemoteServerInfo, poolMin, poolMax);
        }

        // Fall back to original binding in the worst case.
        if(oBinding == null) {
            // Only when no binding could be created for the resolved service: the caller's binding
            // is used, and with it the caller's repository information replaces the derived one.
            oBinding = targetBinding;
            // Also use the given repository info if available
            if(token!=null) {
                oRepoInfoForRemoteServer = token;
            }
        }

        if (oFailoverInfo != null) {
            // The failover binding may come back null, in which case hasFailover treats the
            // accessor as having no failover.
            oFailoverBinding = ResultsServiceLocator.createBindingForService(oFailoverInfo, poolMin, poolMax);
        }
        // Database-based accessors are never re-selectable and keep the caller's accessor type.
        return new ResultsServiceAccessor(
                /* Server List          */ serverList,
                /* Primary   Binding    */ oBinding,
                /* Primary   Info       */ oRepoInfoForRemoteServer,
                /* Primary   Target     */ oRemoteServerInfo,
                /* Failover  Binding    */ oFailoverBinding,
                /* Failover  Info       */ oFailoverInformation,
                /* Failover  Target     */ oFailoverInfo,
                /* databaseName         */ databaseName,
                /* databaseId           */ realDatabaseId,
                /* isDefaultDatabase    */ isDefaultDB,
                /* isCloudServer        */ isCloudServer,
                /* timeout int mills    */ poolMin,
                /* poolMin              */ poolMin,
                /* poolMax              */ poolMax,
                /* tenantId             */ tenantId,
                /* reselectable         */ false,
                accessType
        );
    }

    /**
     * Finds the results service co-located with the repository service of the server list
     */
    private static ServiceInfo findResultsService(ServerList serverList, long databaseId) throws Exception {
        ServiceInfo oResultsService = null;
        ServiceInfo repoService = null;
        // The repository entry must exist; without it the database cannot be placed and the error
        // carries its id.
        repoService = serverList.findServiceByType(ServiceType.REPOSITORY);
        if (repoService == null) {
            serverList.toString();
            throw new ResultsServiceClientException("ResultsServiceClient.NoResultsServiceForResultDatabase", new Object[]{databaseId + ""});
        }
        // A repository without a server entry takes its location's results service; otherwise its
        // server's. Either may be null.
        if (repoService.getServer() == null) {
            oResultsService = repoService.getLocation().getResultsService();
        } else {
            oResultsService = repoService.getServer().getResultsService();
        }
        return oResultsService;
    }

    /**
     * Finds the result service from the server identified by serverId
     *
     * @param serverList      The server list to look the server up in
     * @param serverId        The server to look up.
     * @param databaseId      The id of the database the serverId belongs to
     * @param failIfDisabled  If a server is found but disabled, fail otherwise do not fail but return null.
     * @return The result found from the serverId
     */
    private static ServiceInfo findServerResultsService(ServerList serverList, long serverId, long databaseId, boolean failIfDisabled) {
        // if the results service found below is null, an exception will be thrown
        ServiceInfo oResultsService = null;
        // Returns null only when the server is disabled and failIfDisabled is false; a missing
        // server or service is logged and then throws below.
        ServerInfo resultsServer = serverList.getServerByID(serverId);
        if (resultsServer == null) {
            LOG.error("Server ID " + serverId + " does not exist, for database ID " + databaseId + " (Server List version: " + serverList.getListVersion() + ")");
        } else {
            // Disabled servers fail hard for the primary lookup but only warn for the failover
            // lookup.
            if (!resultsServer.isEnabled()) {
                if(failIfDisabled) {
                    LOG.error("Server \"" + resultsServer.getName() + "\" (ID: " + serverId + ", host: " + resultsServer.getHostName() + ") is not enabled, for database ID " + databaseId + " (Server List version: " + serverList.getListVersion() + ")");
                    throw new ResultsServiceClientException("ResultsServiceClient.ResultsServiceNotFound", new Object[]{serverId});
                }
                LOG.warn("Server \"" + resultsServer.getName() + "\" (ID: " + serverId + ", host: " + resultsServer.getHostName() + ") is not enabled, for database ID " + databaseId + " (Server List version: " + serverList.getListVersion() + ")");
                return null;
            }
            oResultsService = resultsServer.getResultsService();
            if (oResultsService == null) {
                LOG.error("Server \"" + resultsServer.getName() + "\" (ID: " + serverId + ", host: " + resultsServer.getHostName() + ") does not have a Results Service, for database ID " + databaseId + " (Server List version: " + serverList.getListVersion() + ")");
            }
        }

        // Covers both an unknown server id and a server without a results service.
        if (oResultsService == null) {
            throw new ResultsServiceClientException("ResultsServiceClient.ResultsServiceNotFound", new Object[]{serverId});
        }
        return oResultsService;
    }
        
    private static long fetchTenantId(RemoteRepositoryAccessor repositoryAccessor, RSRepositoryInformation rpToken){
        long tenantId = 0;
        // determine the tenantID
        try {
            // The tenant id comes from the repository's record of the security token.
            tenantId = repositoryAccessor.getToken(rpToken.getSecurityToken()).getTenantID();
        } catch (Throwable t){
            LOG.error("Error getting token from RP ", t);
            // Any throwable, errors included, is logged and replaced by a generic client
            // exception, so the cause is visible only in the log.
            throw new ResultsServiceClientException("ResultsServiceClient.UnspecifiedError");
        }
        return tenantId;
    }

    private static long fetchTenantId(RepositoryService repositoryAccessor, RSRepositoryInformation rpToken){
        long tenantId = 0;
        // determine the tenantID
        try {
            // Same lookup through the RepositoryService interface, with identical error handling.
            tenantId = repositoryAccessor.getToken(rpToken.getSecurityToken()).getTenantID();
        } catch (Throwable t){
            LOG.error("Error getting token from RP ", t);
            throw new ResultsServiceClientException("ResultsServiceClient.UnspecifiedError");
        }
        return tenantId;
    }

    /**
     * Shared by the static factories and the inner call classes, which log through it even though
     * it is declared last.
     */
    final static Log LOG = LogFactory.getLog(ResultsServiceAccessor.class);
}
