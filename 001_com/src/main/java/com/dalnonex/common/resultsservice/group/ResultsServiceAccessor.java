/*
 * Builds and holds a client's link to a results service: a primary binding, repository information
 * and ServiceInfo, an optional failover trio of the same kinds, and the database, tenant and
 * timeout values used to rebuild bindings. Most factories resolve a results database ID from a
 * result, monitor or RUM domain, load that database object from the repository, and let
 * createFromDatabaseObject map its assigned servers to bindings. The token-lookup, with-binding
 * and monitor-database factories instead pick a tenant results service straight from the
 * ServerList. Operation methods read the global ha.enabled setting on every call: when it is set
 * they run a FailoverCall task over the cached getHaServerBindings list, and otherwise they call
 * getBinding() directly.
 */
package com.dalnonex.common.resultsservice.group;

import com.dalnonex.common.config.AppConfig;
import com.dalnonex.common.repository.ConfigLookup;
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
import com.dalnonex.common.resultsservice.rum.RumRecord2;
import com.dalnonex.common.resultsservice.utilities.BatchDispatcher;
import com.dalnonex.common.resultsservice.utilities.DatabaseIdResolver;
import com.dalnonex.common.resultsservice.utilities.LookupHint;
import com.dalnonex.common.resultsservice.utilities.ServerLookupResult;
import com.dalnonex.common.serverlist.LocationInfo;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.serverlist.ServiceType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResultsServiceAccessor
{
    // Lock for creating the cached server bindings
    private static final Object								LOCK	= new Object();
    
    // Primary server
    private ResultsServiceBinding				oResultsServiceBinding;
    private RSRepositoryInformation				oRepositoryInformation;
    /**
     * Stays null when createFromDatabaseObject used a caller-supplied binding for an unassigned
     * default database, and getPrimaryServiceBinding then throws.
     */
    private ServiceInfo							oPrimaryService;
    
    // Failover server
    private ResultsServiceBinding				oFailoverBinding;
    /**
     * The failover trio is filled only by createFromDatabaseObject when the database names a
     * failover server, and its repository information only when the current server is known;
     * hasFailover() needs all three.
     */
    private RSRepositoryInformation				oFailoverRepositoryInformation;
    private ServiceInfo							oFailoverResultsService;
    
    // Services
    private ServerList							oServerList;
    /**
     * Name and ID stay null and -1 for accessors from createForTokenLookup and createWithBinding,
     * which are not tied to a database.
     */
    private String								oDatabaseName;
    private long								iDatabaseId;
    /**
     * Computed only by createFromDatabaseObject; createFromBinding forces true, and the other
     * factories and the public constructor leave false.
     */
    private boolean								bDefault;
    /**
     * Taken from the assigned server's flag only; an accessor whose service came from a default or
     * repository lookup keeps false.
     */
    private boolean								bIsCloudServer;
    
    // Arguments for creating the service binding from a ServiceInfo object
    private int									iSocketTimeoutBinding1		= -1;
    /**
     * These slots start at -1. getPrimaryServiceBinding and getServerBindings replay slots 1 and 2
     * as the two values after the ServiceInfo, and switchToServer passes all three in the order
     * socket, 2, 1.
     */
    private int									iConnectionTimeoutBinding1	= -1;
    private int									iConnectionTimeoutBinding2	= -1;
    
    // Tenant of the security token
    private long								iTenantId;

	/**
	 * Set only through the constructor's highAvailability argument and read only by
	 * switchToServer. Every factory passes false except createWithBinding, which passes its
	 * checkHealth argument. This flag is separate from the global ha.enabled setting that the
	 * operation methods read.
	 */
	private boolean haEnabled = false;
	/**
	 * Alternates between failed switchToServer rounds so that the default results service is tried
	 * on every other round with no HA service.
	 */
	private boolean fallbackUsed;
	/**
	 * Stays -1 unless a RUM domain factory sets it after construction; the RUM queries and
	 * reloadCustomVariables2 send whatever value it holds.
	 */
	private long rumDomainId = -1;

	/**
	 * Passed through from the factories, which fix 3, 5 or 6 or take the caller's value; the only
	 * comparison in this class is the test for 6 in switchToServer.
	 */
	private int mode;

	/**
	 * Folds two timeouts into three slots by repeating the first: the socket slot and slot 1 both
	 * get in_iSocketTimeoutBinding, and slot 2 gets in_iConnectionTimeoutBinding. For example,
	 * createFromDatabaseObject passes (30000, 20), which stores 30000, 30000 and 20.
	 * getPrimaryServiceBinding then rebuilds with (30000, 20), the same pair that built the
	 * original binding.
	 */
	@Deprecated
    private ResultsServiceAccessor(
            ServerList in_oServerList,
            ResultsServiceBinding in_oResultsServiceBinding, RSRepositoryInformation in_oRepositoryInformation,
            ServiceInfo prs,
            ResultsServiceBinding in_oFailoverBinding, RSRepositoryInformation in_oFailoverRepositoryInformation,
            ServiceInfo in_oFailoverResultsService,
            String in_oDatabaseName, long in_iDatabaseId, boolean in_bDefault, boolean in_bIsCloudServer,
            int in_iSocketTimeoutBinding, int in_iConnectionTimeoutBinding,
            long tenantId, boolean highAvailability, int mode)
    {
    	this(in_oServerList,
    			in_oResultsServiceBinding, in_oRepositoryInformation, prs,
    			in_oFailoverBinding, in_oFailoverRepositoryInformation, in_oFailoverResultsService,
    			in_oDatabaseName, in_iDatabaseId, in_bDefault, in_bIsCloudServer,
    			in_iSocketTimeoutBinding, in_iSocketTimeoutBinding, in_iConnectionTimeoutBinding, 
    			tenantId,
    			highAvailability,
    			mode
        );
    }
    
    /**
     * Stores every argument as given; apart from the deprecated constructor, only
     * createWithBinding calls it, and it uses its own slot order.
     */
    private ResultsServiceAccessor(
    		ServerList serverList,
    		ResultsServiceBinding resultsServiceBinding, RSRepositoryInformation repositoryInformation,
    		ServiceInfo primaryService, 
    		ResultsServiceBinding failoverBinding, RSRepositoryInformation failoverRepositoryInformation,
    		ServiceInfo failoverResultsService,
    		String databaseName, long databaseId,
    		boolean isDefault, boolean isCloudServer,
    		int socketTimeoutBinding, int connectionTimeoutBinding1, int connectionTimeoutBinding2, long tenantId, boolean highAvailability,
    		int mode)
    {
    	oServerList = serverList;
    	oResultsServiceBinding = resultsServiceBinding;
    	oRepositoryInformation = repositoryInformation;
    	oPrimaryService = primaryService;
    	oFailoverBinding = failoverBinding;
    	oFailoverRepositoryInformation = failoverRepositoryInformation;
    	oFailoverResultsService = failoverResultsService;
    	oDatabaseName = databaseName;
    	iDatabaseId = databaseId;
    	bDefault = isDefault;
    	bIsCloudServer = isCloudServer;
    	iSocketTimeoutBinding1 = socketTimeoutBinding;
    	iConnectionTimeoutBinding1 = connectionTimeoutBinding1;
    	iConnectionTimeoutBinding2 = connectionTimeoutBinding2;
    	
    	iTenantId = tenantId;
    	haEnabled = highAvailability;
    	this.mode = mode;
    }

    /**
     * Sets only the primary trio, so the server list, failover, database and tenant fields keep
     * their defaults: mode 0, the HA flag off, timeout slots -1 and rumDomainId -1.
     */
    public ResultsServiceAccessor(
            ResultsServiceBinding in_oResultsServiceBinding,
            RSRepositoryInformation in_oRepositoryInformation,
            ServiceInfo in_oService)
   {
       this.oResultsServiceBinding = in_oResultsServiceBinding;
       this.oRepositoryInformation = in_oRepositoryInformation;
       this.oPrimaryService = in_oService;
   }
   
    /**
     * Same as createForRepositoryWithBinding with no caller binding, so an unassigned default
     * database gets a looked-up results service rather than a supplied one.
     */
    static public ResultsServiceAccessor createForRepository(
		RepositoryService in_oRepositoryService,
        RSRepositoryInformation in_oTokenRepositoryInformation,
        int in_iConnectionTimeout, int in_iSocketTimeout, int in_iMaxConnections, ServerList in_oServerList, long databaseId,
        int mode)
        throws Exception
    {
    	return createForRepositoryWithBinding(in_oRepositoryService, null, in_oTokenRepositoryInformation, in_iConnectionTimeout, in_iSocketTimeout,
    			in_iMaxConnections, in_oServerList, databaseId, mode);
    }

    /**
     * Resolves the results database that holds the given result, then builds the accessor through
     * createFromDatabaseId. A ResultsServiceFault passes through unchanged; any other failure is
     * logged and replaced by an AccessorException keyed NoResultsServiceForResult that carries the
     * requested ID as text, not a resolved one.
     */
    static public ResultsServiceAccessor createForRepositoryWithBinding(
    		RepositoryService in_oRepositoryService,
            ResultsServiceBinding binding,
            RSRepositoryInformation in_oTokenRepositoryInformation,
            int in_iConnectionTimeoutBinding1,
            int in_iConnectionTimeoutBinding2,
            int in_iMaxConnections,
            ServerList in_oServerList,
            long resultsDatabaseId,
            int mode)
            throws Exception
        {
            long iResultsDatabaseId = -1;
            try
            {
                iResultsDatabaseId = DatabaseIdResolver.getResultsDatabaseIdForResult(in_oRepositoryService, in_oTokenRepositoryInformation.getSecurityToken(), resultsDatabaseId);
                
            } 
            catch (ResultsServiceFault te) { throw te; }
            catch (Exception oException)
        	{
                LOG.error("Exception while getting accessor", oException);

                throw new AccessorException("ResultsServiceClient.NoResultsServiceForResult", new Object[] { resultsDatabaseId + "" });
        	}

            return createFromDatabaseId(in_oRepositoryService,
            		binding, in_oTokenRepositoryInformation,
    				in_iConnectionTimeoutBinding1, in_iConnectionTimeoutBinding2, in_iMaxConnections, in_oServerList, iResultsDatabaseId,
    				mode);
        }

    
    /**
     * RemoteRepositoryAccessor counterpart of createForRepository, with the same resolution and
     * error wrapping; createFromDatabaseIdAccessor never receives a caller binding.
     */
    static public ResultsServiceAccessor createForAccessor(
    		RemoteRepositoryAccessor in_oRepositoryAccessor,
            RSRepositoryInformation in_oTokenRepositoryInformation,
            int in_iConnectionTimeout, int in_iSocketTimeout, int in_iMaxConnections, ServerList in_oServerList, long databaseId,
            int mode)
            throws Exception
        {
            long iResultsDatabaseId = -1;
            try
            {
                iResultsDatabaseId = DatabaseIdResolver.getResultsDatabaseIdForResult(in_oRepositoryAccessor, in_oTokenRepositoryInformation.getSecurityToken(), databaseId);
                
            } 
            catch (ResultsServiceFault te) { throw te; }
            catch (Exception oException)
        	{
                LOG.error("Exception while getting accessor", oException);

                throw new AccessorException("ResultsServiceClient.NoResultsServiceForResult", new Object[] { databaseId + "" });
        	}

            return createFromDatabaseIdAccessor(in_oRepositoryAccessor, in_oTokenRepositoryInformation,
    				in_iConnectionTimeout, in_iSocketTimeout, in_iMaxConnections, in_oServerList, iResultsDatabaseId,
    				mode);
        }
    
    /**
     * Ignores database assignment: it picks a results service for the token's tenant, passing the
     * given HA flag and mode 3 to findResultsService. It then builds repository information for
     * that service's location and server and stores no database. The deprecated constructor stores
     * the socket timeout in the socket slot and in slot 1 and the max connections in slot 2,
     * matching the binding built below; the stored HA flag is false.
     */
    static public ResultsServiceAccessor createForTokenLookup(
    		RemoteRepositoryAccessor in_oRepositoryAccessor,
            RSRepositoryInformation in_oTokenRepositoryInformation,
            int in_iConnectionTimeout, int in_iSocketTimeout, int in_iMaxConnections, ServerList in_oServerList, boolean highAvailability)
            throws Exception
        {
            
            // The tenant is read from the security token before the service search, which takes it
            // as an argument; a failure here becomes an AccessorException keyed UnspecifiedError.
            long tenantId = getTenantIdFromAccessor(in_oRepositoryAccessor, in_oTokenRepositoryInformation);
            ServiceInfo rs = ServiceFactory.findResultsService(in_oTokenRepositoryInformation.getSecurityToken(), 1, in_oServerList, tenantId, highAvailability, 3);

            RSRepositoryInformation repoInfo = ServiceFactory.createRepositoryInformation(in_oTokenRepositoryInformation, rs.getLocation(), rs.getServer(), in_oServerList);
            ResultsServiceBinding binding = ServiceFactory.createBinding(rs, in_iSocketTimeout, in_iMaxConnections);

            return new ResultsServiceAccessor(in_oServerList,
            		binding, repoInfo, rs,
    				null, null, null,
    				null, -1, false, false,
    				in_iSocketTimeout, in_iMaxConnections, tenantId, false, 3);
        }
    
    /**
     * Like createForTokenLookup but with mode 6 and a binding built from four settings. It stores
     * checkHealth, not highAvailability, as the accessor's HA flag, which makes it the only
     * factory whose accessors switchToServer acts on.
     */
    static public ResultsServiceAccessor createWithBinding(
    		RemoteRepositoryAccessor in_oRepositoryAccessor,
            RSRepositoryInformation in_oTokenRepositoryInformation,
            ResultsServiceBinding binding,
            int in_iConnectionTimeoutBinding1,
            int in_iConnectionTimeoutBinding2,
            int in_iMaxConnections,
            int socketTimeout,
            ServerList in_oServerList, 
            boolean highAvailability,
            boolean checkHealth) throws Exception
       {
        	
           long tenantId = getTenantIdFromAccessor(in_oRepositoryAccessor, in_oTokenRepositoryInformation);
           ServiceInfo rs = ServiceFactory.findResultsService(in_oTokenRepositoryInformation.getSecurityToken(), 1, in_oServerList, tenantId, highAvailability, 6);

           RSRepositoryInformation repoInfo = ServiceFactory.createRepositoryInformation(in_oTokenRepositoryInformation, rs.getLocation(), rs.getServer(), in_oServerList);
           ResultsServiceBinding bindingObj = ServiceFactory.createBinding(rs, in_iConnectionTimeoutBinding2, in_iMaxConnections, socketTimeout);
           // The slots become (connection timeout 2, socket timeout, max connections), so the
           // three-argument replays get (socket timeout, max connections). switchToServer
           // reorders them to rebuild bindings with the settings of bindingObj.
           ResultsServiceAccessor accessor = new ResultsServiceAccessor(in_oServerList,
           		bindingObj, repoInfo, 
           		rs, null,  null, null, 
           		null, -1,  false, false, 
           		in_iConnectionTimeoutBinding2, socketTimeout, in_iMaxConnections, tenantId, checkHealth, 6);
           
           // The caller's binding does not replace bindingObj; it only becomes the fallback for
           // getBinding and for entries that getServerBindings cannot build.
           accessor.setDefaultBinding(binding);
           return accessor;
       }
       
    
    /**
     * Picks the tenant's results service with mode 5 before looking at the database. The results
     * database of the given monitor database and its name are resolved afterwards and only
     * recorded, so they do not affect which server is called.
     */
    static public ResultsServiceAccessor createForMonitorDatabase(
    		RemoteRepositoryAccessor in_oRepositoryAccessor,
            RSRepositoryInformation in_oTokenRepositoryInformation,
            int in_iConnectionTimeout, int in_iSocketTimeout, int in_iMaxConnections, ServerList in_oServerList, boolean highAvailability, long monitorDatabaseId)
            throws Exception
        {

            long tenantId = getTenantIdFromAccessor(in_oRepositoryAccessor, in_oTokenRepositoryInformation);
            ServiceInfo rs = ServiceFactory.findResultsService(in_oTokenRepositoryInformation.getSecurityToken(), 1, in_oServerList, tenantId, highAvailability, 5);
            
            RSRepositoryInformation repoInfo = ServiceFactory.createRepositoryInformation(in_oTokenRepositoryInformation, rs.getLocation(), rs.getServer(), in_oServerList);
            ResultsServiceBinding binding = ServiceFactory.createBinding(rs, in_iSocketTimeout, in_iMaxConnections);

            long databaseId = DatabaseIdResolver.getResultsDatabaseIdForMonitor(in_oRepositoryAccessor, in_oTokenRepositoryInformation.getSecurityToken(), monitorDatabaseId);
            String databaseName = DatabaseIdResolver.getResultsDatabaseName(in_oRepositoryAccessor, in_oTokenRepositoryInformation.getSecurityToken(), in_oServerList, databaseId);
            
            return new ResultsServiceAccessor(in_oServerList,
            		binding, repoInfo, rs,
    				null, null, null,
    				databaseName, databaseId, false, false,
    				in_iSocketTimeout, in_iMaxConnections, tenantId, false, 5);
        }

    /**
     * Same as createForMonitorWithBinding with no caller binding.
     */
    static public ResultsServiceAccessor createForMonitor(
		RepositoryService 				in_oRepositoryService,
        RSRepositoryInformation 		in_oTokenRepositoryInformation,
        int 							in_iConnectionTimeout,
        int 							in_iSocketTimeout,
        int 							in_iMaxConnections,
        ServerList 						in_oServerList,
        long							in_iMonitorId,
        int mode)
        throws Exception
    {
    	return createForMonitorWithBinding(in_oRepositoryService, null, in_oTokenRepositoryInformation, in_iConnectionTimeout, in_iSocketTimeout,
    			in_iMaxConnections, in_oServerList, in_iMonitorId, mode);

    }
    
    
    /**
     * Resolves the results database used by the monitor. Faults pass through and other failures
     * are wrapped as in createForRepositoryWithBinding, but under the NoResultsServiceForMonitor
     * key with the monitor ID.
     */
    static public ResultsServiceAccessor createForMonitorWithBinding(
    		RepositoryService 				in_oRepositoryService,
    		ResultsServiceBinding 				binding,
            RSRepositoryInformation 		in_oTokenRepositoryInformation,
            int 							in_iConnectionTimeoutBinding1,
            int 							in_iConnectionTimeoutBinding2,
            int 							in_iMaxConnections,
            ServerList 						in_oServerList,
            long							in_iMonitorId,
            int mode)
        throws Exception
    {
        long iResultsDatabaseId = -1;
        try
        {
            iResultsDatabaseId = DatabaseIdResolver.getResultsDatabaseIdForMonitor(in_oRepositoryService, in_oTokenRepositoryInformation.getSecurityToken(), in_iMonitorId);
        } 
        catch (ResultsServiceFault te) { throw te; }
        catch (Exception oException)
    	{
            LOG.error("Exception while getting accessor for monitor", oException);

            throw new AccessorException("ResultsServiceClient.NoResultsServiceForMonitor", new Object[] { in_iMonitorId + "" });
    	}

        return createFromDatabaseId(in_oRepositoryService,
        		binding, in_oTokenRepositoryInformation,
        		in_iConnectionTimeoutBinding1, in_iConnectionTimeoutBinding2, in_iMaxConnections, in_oServerList, iResultsDatabaseId, mode);
    }
    
    /**
     * RemoteRepositoryAccessor counterpart of createForMonitorWithBinding; no caller binding
     * reaches createFromDatabaseObject.
     */
    static public ResultsServiceAccessor createForMonitorAccessor(
    		RemoteRepositoryAccessor 				in_oRepositoryAccessor,
            RSRepositoryInformation 		in_oTokenRepositoryInformation,
            int 							in_iConnectionTimeoutBinding1,
            int 							in_iConnectionTimeoutBinding2,
            int 							in_iMaxConnections,
            ServerList 						in_oServerList,
            long	monitorId,
            int mode)
        throws Exception
    {
        long iResultsDatabaseId = -1;
        try
        {
            iResultsDatabaseId = DatabaseIdResolver.getResultsDatabaseIdForMonitor(in_oRepositoryAccessor, in_oTokenRepositoryInformation.getSecurityToken(), monitorId);
        } 
        catch (ResultsServiceFault te) { throw te; }
        catch (Exception oException)
    	{
            LOG.error("Exception while getting accessor for monitor", oException);

            throw new AccessorException("ResultsServiceClient.NoResultsServiceForMonitor", new Object[] { monitorId + "" });
    	}

        return createFromDatabaseIdAccessor(in_oRepositoryAccessor,
        		in_oTokenRepositoryInformation,
        		in_iConnectionTimeoutBinding1, in_iConnectionTimeoutBinding2, in_iMaxConnections, in_oServerList, iResultsDatabaseId, mode);
    }

    /**
     * Same as createForRumDomainWithBinding with no caller binding.
     */
    static public ResultsServiceAccessor createForRumDomain(
		RepositoryService 				in_oRepositoryService,
        RSRepositoryInformation 		in_oTokenRepositoryInformation,
        int 							in_iConnectionTimeout,
        int 							in_iSocketTimeout,
        int 							in_iMaxConnections,
        ServerList 						in_oServerList,
        long							in_iDomainId,
        int mode)
        throws Exception
    {
    	return createForRumDomainWithBinding(in_oRepositoryService, null, in_oTokenRepositoryInformation, in_iConnectionTimeout, in_iSocketTimeout,
    			in_iMaxConnections, in_oServerList, in_iDomainId, mode);

    }
    
    /**
     * Resolves the results database assigned to a RUM domain, falling back to the default results
     * database when the domain has none, and records the domain ID on the result.
     */
    static public ResultsServiceAccessor createForRumDomainWithBinding(
    		RepositoryService 				in_oRepositoryService,
    		ResultsServiceBinding 				binding,
            RSRepositoryInformation 		in_oTokenRepositoryInformation,
            int 							in_iConnectionTimeoutBinding1,
            int 							in_iConnectionTimeoutBinding2,
            int 							in_iMaxConnections,
            ServerList 						in_oServerList,
            long							in_iDomainId,
            int mode)
        throws Exception
    {
        long iResultsDatabaseId = -1;
        try
        {
            iResultsDatabaseId = DatabaseIdResolver.getResultsDatabaseIdForRumDomain(in_oRepositoryService, in_oTokenRepositoryInformation.getSecurityToken(), in_iDomainId);
            
        } 
        catch (ResultsServiceFault te) 
        {
        	
            // No domain db associated with that domain. Fall back to the default db.
        	
        	String condition = "ResultsService.NoResultsDatabaseForRUMDomain";
        	// Only this exact message ID triggers the fallback; any other ResultsServiceFault is
        	// rethrown unchanged.
        	if (te.getMessageID().equals(condition))
        	{
	            // If this default lookup fails, its exception leaves the catch block unwrapped,
	            // because the catch (Exception) below does not cover code that runs inside a
	            // sibling catch.
	            iResultsDatabaseId = DatabaseIdResolver.getDefaultResultsDatabaseId(in_oRepositoryService, in_oTokenRepositoryInformation.getSecurityToken());
        	}
           
        	else throw te; 
        }
        catch (Exception oException)
    	{
            LOG.error("Exception while getting accessor", oException);

            throw new AccessorException("ResultsServiceClient.NoResultsServiceForRUMDomain", new Object[] { Long.toString(in_iDomainId)});
    	}

        ResultsServiceAccessor accessor = createFromDatabaseId(in_oRepositoryService,
        		binding, in_oTokenRepositoryInformation,
        		in_iConnectionTimeoutBinding1, in_iConnectionTimeoutBinding2, in_iMaxConnections, in_oServerList, iResultsDatabaseId, mode);
        
        // Assigned after createFromDatabaseId returns, so it records the requested domain even
        // when the default database was used instead.
        accessor.rumDomainId = in_iDomainId;
        return accessor;

    }
    
    /**
     * RemoteRepositoryAccessor counterpart of createForRumDomainWithBinding with the same
     * default-database fallback; no caller binding reaches createFromDatabaseObject.
     */
    static public ResultsServiceAccessor createForRumDomainAccessor(
    		RemoteRepositoryAccessor 				in_oRepositoryAccessor,
            RSRepositoryInformation 		in_oTokenRepositoryInformation,
            int 							in_iConnectionTimeoutBinding1,
            int 							in_iConnectionTimeoutBinding2,
            int 							in_iMaxConnections,
            ServerList 						in_oServerList,
            long							in_iDomainId,
            int mode)
        throws Exception
    {
        long iResultsDatabaseId = -1;
        try
        {
            iResultsDatabaseId = DatabaseIdResolver.getResultsDatabaseIdForRumDomain(in_oRepositoryAccessor, in_oTokenRepositoryInformation.getSecurityToken(), in_iDomainId);
            
        } 
        catch (ResultsServiceFault te) 
        {
        	
            // No domain db associated with that domain. Fall back to the default db.
        	String condition = "ResultsService.NoResultsDatabaseForRUMDomain";
        	if (te.getMessageID().equals(condition))
        	{
        		// As in the RepositoryService variant, a failure of this fallback lookup is not
        		// turned into an AccessorException.
        		iResultsDatabaseId = DatabaseIdResolver.getDefaultResultsDatabaseId(in_oRepositoryAccessor, in_oTokenRepositoryInformation.getSecurityToken());
        	}
           
        	else throw te; 
        }
        catch (Exception oException)
    	{
            LOG.error("Exception while getting accessor", oException);

            throw new AccessorException("ResultsServiceClient.NoResultsServiceForRUMDomain", new Object[] { Long.toString(in_iDomainId)});
    	}

        ResultsServiceAccessor accessor = createFromDatabaseIdAccessor(in_oRepositoryAccessor,
        		in_oTokenRepositoryInformation,
        		in_iConnectionTimeoutBinding1, in_iConnectionTimeoutBinding2, in_iMaxConnections, in_oServerList, iResultsDatabaseId, mode);
        
        accessor.rumDomainId = in_iDomainId;
        return accessor;

    }
    
    /**
     * Skips resolution: the given ID goes straight to createFromDatabaseId, where zero or below is
     * rejected.
     */
    static public ResultsServiceAccessor createForDatabaseId(
    		RepositoryService 				in_oRepositoryService,
            RSRepositoryInformation 		in_oTokenRepositoryInformation,
            int 							in_iConnectionTimeout,
            int 							in_iSocketTimeout,
            int 							in_iMaxConnections,
            ServerList 						in_oServerList,
            long							in_iDatabaseId,
            int mode)
        throws Exception
    {
        return createFromDatabaseId(in_oRepositoryService,
                null,
        		in_oTokenRepositoryInformation,
        		in_iConnectionTimeout, in_iSocketTimeout, in_iMaxConnections, in_oServerList, in_iDatabaseId, mode);
    }

    /**
     * Skips resolution and passes the ID straight to createFromDatabaseIdAccessor.
     */
    static public ResultsServiceAccessor createForDatabaseIdAccessor(
    		RemoteRepositoryAccessor 				in_oRepositoryAccessor,
            RSRepositoryInformation 		in_oTokenRepositoryInformation,
            int 							in_iConnectionTimeout,
            int 							in_iSocketTimeout,
            int 							in_iMaxConnections,
            ServerList 						in_oServerList,
            long							in_iDatabaseId,
            int mode)
        throws Exception
    {
        return createFromDatabaseIdAccessor(in_oRepositoryAccessor,
        		in_oTokenRepositoryInformation,
        		in_iConnectionTimeout, in_iSocketTimeout, in_iMaxConnections, in_oServerList, in_iDatabaseId, mode);
    }
    
   public RSRepositoryInformation getPrimaryRepoInfo()
   {
       return oRepositoryInformation;
   }
   
   public RSRepositoryInformation getFailoverRepoInfo()
   {
	   return oFailoverRepositoryInformation;
   }
   
    /**
     * Returns the primary binding, or oDefaultBinding when the primary is null; after
     * switchToServer it returns the new server's binding.
     */
    public ResultsServiceBinding getBinding()
    {
    	if (oResultsServiceBinding == null) return oDefaultBinding;
    	else return oResultsServiceBinding;
    }
        
    public ResultsServiceBinding getFailoverBinding()
    {
    	return this.oFailoverBinding;
    }
    
    public void setDefaultBinding(ResultsServiceBinding binding) { this.oDefaultBinding = binding; }
    
    /**
     * Asks ServiceFactory for a binding to the primary service on every call, replaying slots 1
     * and 2, whereas getBinding returns the stored binding.
     */
    public ResultsServiceBinding getPrimaryServiceBinding()
    	throws Exception
    {
    	if (oPrimaryService == null) throw new AccessorException("ResultsServiceClient.NoServiceInfoConnectionPoolingRequired");
    	else return ServiceFactory.createBinding(oPrimaryService, iConnectionTimeoutBinding1, iConnectionTimeoutBinding2);
    }
    
    public ServiceInfo getPrimaryService()
    {
    	return oPrimaryService;
    }
    
    public ServiceInfo getFailoverService()
    {
    	return oFailoverResultsService;
    }

    public String getDatabaseName()
    {
        return oDatabaseName;
    }
    
    public long getDatabaseId() { return iDatabaseId; }
    
    public long getTenantId() { return iTenantId; }
   
    public boolean isDefault() { return bDefault; }
    
    public boolean isCloudServer2() { return bIsCloudServer; }
    
    public int getMode() { return mode; }
    
    // --------------------------------------------------------------------------------
    
    /**
     * In high availability situations, a server may switch and therefore we need an updated accessor to which to persist.
     * 
     * This function does that.
     */
    public void switchToServer(RSRepositoryInformation repositoryInformation, ServerList serverList, LookupHint hint) throws Exception
    {
    	// Only accessors in mode 6 with high availability switch servers.
    	if (mode != 6) return;
    	// Of the factories, only createWithBinding stores a true HA flag (its checkHealth
    	// argument) together with mode 6; accessors from every other path return here.
    	if (!haEnabled) return;
    	
    	// The current primary server's ID and the caller's hint are passed along to the HA service
    	// search.
    	ServiceInfo oServiceInfo = ServiceFactory.findHaResultsService(1, serverList, iTenantId, 6, oPrimaryService.getServer().getID(), hint);
    	
		// Trace: a round with no HA service tries the default results service with mode 4 and sets
		// fallbackUsed. The next such round clears it and throws, and the round after that tries
		// the fallback again. A round that finds an HA service leaves fallbackUsed unchanged.
		if (oServiceInfo == null) {
			if (fallbackUsed) fallbackUsed = false; // reset - allow another attempt for failover next time
			else { // try the fallback results service
				oServiceInfo = ServiceFactory.findDefaultResultsService(serverList, iTenantId, 4, true);
				fallbackUsed = true;
			}
		}

		if (oServiceInfo == null) 
			throw new ResultsServiceFault("ResultsService.Intercom.LocationNoResultsServices", serverList.getNameOfThisLocation());
    	// Choosing the server already in use returns before anything is rebuilt, so the current
    	// binding and repository information stay in place.
    	if (oServiceInfo.getServer().getID() == oPrimaryService.getServer().getID()) return;	// enforce ==, not equals

    	// New repository information is derived from the caller's, moved to the new service's
    	// location and server. cachedServerBindings is not cleared, so HA tasks created later
    	// still receive the bindings cached before the switch.
    	RSRepositoryInformation repoInfo = ServiceFactory.createRepositoryInformation(repositoryInformation, oServiceInfo.getLocation(), oServiceInfo.getServer(), serverList);
    	
    	oResultsServiceBinding = ServiceFactory.createBinding(oServiceInfo, iSocketTimeoutBinding1, iConnectionTimeoutBinding2, iConnectionTimeoutBinding1);
    	oRepositoryInformation = repoInfo;
    	oPrimaryService = oServiceInfo;
    }
    
    /**
     * Forwards the given monitor batches and RUM records to the results service.
     *
     * @param in_oMonitorBatch  array of MonitorBatch instances to send to the ResultsService
     */
    public Object forwardHeterogeneousBatch(Log log, ServerList in_oServerList, final long lServerID, final long lBatchCount, final MonitorBatch [] in_oMonitorBatch, final RumRecord2[] in_oRumRecord2, int socketTimeout)
    	throws Throwable
    {
        // The debug line reads the primary repository URL, so it needs oRepositoryInformation to
        // be set whenever debug logging is on.
        if( log.isDebugEnabled() )
            log.debug("forwarding consolidated heterogenious batch to rpinfo: " + this.oRepositoryInformation.getURL() + " batch count: " + lBatchCount);

        Object ohtNewErrorRecords = null;

    	// The global ha.enabled setting is read on every call and alone picks the path; the
    	// accessor's own HA flag plays no part.
    	boolean highAvailability = AppConfig.getBoolean("ha.enabled");

    	if (!highAvailability)
        {
        	// Direct path: one dispatcher call on getBinding() with the primary repository
        	// information and the caller's socket timeout; the dispatcher's result is returned as
        	// is.
        	ohtNewErrorRecords = BatchDispatcher.getInstance().forwardBatch(log, in_oServerList, getBinding(), this.oRepositoryInformation,
        			lServerID, lBatchCount, in_oMonitorBatch, in_oRumRecord2, socketTimeout);
    	}
    	
    	else
    	{
    		// HA path: the args order (server list, RUM records, monitor batches) must match the
    		// indices HeterogeneousBatchTask.call reads. That call returns null and reports
    		// through the success flag and retry requests instead of a result.
    		HeterogeneousBatchTask task = new HeterogeneousBatchTask(this,
    				"ResultsServiceAccessor.heterogeniousBatchPersistence()", in_oServerList.getThisServer(), getHaServerBindings(),
    				new Object[] { in_oServerList, in_oRumRecord2, in_oMonitorBatch}, lServerID, lBatchCount);
    		ohtNewErrorRecords = task.execute();
    	}
        
        return ohtNewErrorRecords;
    } 

    /**
     * Both paths send rumDomainId, which is -1 unless a RUM domain factory built this accessor,
     * together with the caller's queries; the direct path uses the current primary repository
     * information.
     */
    public QueryOutput[] queryRumDomain2( RumDomainQuery [] in_oQueries )
 	    throws Exception
    {
    	if (AppConfig.getBoolean("ha.enabled")) 
    	{
    		QueryRumDomainTask task = new QueryRumDomainTask(this, "ResultsServiceAccessor.queryRumDomain()", oServerList.getThisServer(), getHaServerBindings(),
    				rumDomainId, in_oQueries);
    		return task.execute();
    	}

    	else return getBinding().queryRumDomain(getPrimaryRepoInfo(), rumDomainId, in_oQueries);
    }
    


	/** Cached services, bindings and repository information of the servers to call.
	 * The cache is shared by multiple threads.
	 */
	public static final class ServerBindings
	{
		/**
		 * The three arrays are parallel: index i of each describes the same server, and both
		 * builders give them equal lengths.
		 */
		public ServiceInfo[] serviceInfos;
		public ResultsServiceBinding[] bindings;
		public RSRepositoryInformation[] repoInfos;
	}
	
	/**
	 * Filled once per accessor by whichever of getServerBindings or getHaServerBindings runs
	 * first, then returned by both. The two builders fill it differently, so the first caller
	 * decides the list for both, and nothing in this class resets it.
	 */
	private volatile ServerBindings cachedServerBindings;

	/**
	 * Set only through setDefaultBinding. It is used by getBinding when no primary binding exists
	 * and by getServerBindings for servers whose binding came back null.
	 */
	private ResultsServiceBinding oDefaultBinding;

    /**
     * Lists every results service of the primary server's tenant, taking the tenant from the
     * primary ServiceInfo's server rather than from iTenantId, and every entry shares the primary
     * repository information. The volatile is read once outside the lock and again inside it, so
     * only one thread builds the list. LOCK is static, so the first builds of all accessors wait
     * on one monitor.
     */
    public ServerBindings getServerBindings()
    	throws Exception
    {
    	// Client must know tenant ID to extract only those servers belonging to its tenant.
    	
    	ServerBindings bindingList = this.cachedServerBindings;	// local copy: we only read the volatile once.

    	if (bindingList != null) return bindingList;
		
    	synchronized(LOCK)
    	{
    		bindingList = this.cachedServerBindings;	// local copy: we only read the volatile once.

			if (bindingList != null) return bindingList;
			
	       	List<ServiceInfo> si = ServiceFactory.getTenantResultsServices(oServerList, oPrimaryService.getServer().getTenantID());
	       	int count = si.size();
	
	       	bindingList = new ServerBindings();
	       	bindingList.serviceInfos = si.toArray(new ServiceInfo[0]);

	       	ResultsServiceBinding[] bindings = new ResultsServiceBinding[count];
	       	RSRepositoryInformation[] repos = new RSRepositoryInformation[count];
	       	Arrays.fill(repos, oRepositoryInformation);
	       	
	       	bindingList.repoInfos = repos;

	       	for(int i = 0; i < count; i++)
	       	{
	       		bindings[i] = ServiceFactory.createBinding(si.get(i), iConnectionTimeoutBinding1, iConnectionTimeoutBinding2);
	       		// The replacement may itself be null when setDefaultBinding was never called.
	       		if (bindings[i] == null) bindings[i] = oDefaultBinding;
	       	}
	       	
	       	bindingList.bindings = bindings;

	       	// Published only after all three arrays are set, so a reader of the volatile never
	       	// sees a partly built list.
	       	this.cachedServerBindings = bindingList;
		}
		return bindingList;
    }
    
    /**
     * Builds at most two entries: primary and failover ordered by locality when hasFailover()
     * holds, otherwise the primary alone. getBinding() is captured at build time, so a later
     * switchToServer or setDefaultBinding does not change the cached list.
     */
    public ServerBindings getHaServerBindings()
    {

    	ServerBindings bindingList = this.cachedServerBindings;	// local copy: we only read the volatile once.

    	if (bindingList != null) return bindingList;
		
    	synchronized(LOCK)
    	{
    		bindingList = this.cachedServerBindings;	// local copy: we only read the volatile once.

			if (bindingList != null) return bindingList;
		
			bindingList = new ServerBindings();
	       	
			if (hasFailover()) 
			{
				// The order flips only when the failover is local and the primary is not; when
				// both or neither are local, the primary stays first.
				if (isLocalService(oFailoverResultsService) && !isLocalService(oPrimaryService))
				{
					// The failover server is in this location and the primary is not: give precedence to the failover.
					LOG.debug("HA service has failover location closer than the primary - using failover instead");
					
					bindingList.serviceInfos = new ServiceInfo[] { oFailoverResultsService, oPrimaryService };
					bindingList.bindings = new ResultsServiceBinding[] { oFailoverBinding, getBinding() };
					bindingList.repoInfos = new RSRepositoryInformation[] { oFailoverRepositoryInformation, oRepositoryInformation };
				}
				
				else
				{
					bindingList.serviceInfos = new ServiceInfo[] { oPrimaryService, oFailoverResultsService};
					bindingList.bindings = new ResultsServiceBinding[] { getBinding(), oFailoverBinding};
					bindingList.repoInfos = new RSRepositoryInformation[] { oRepositoryInformation, oFailoverRepositoryInformation };
				}
			}
			
			else
			{
				bindingList.serviceInfos = new ServiceInfo[] { oPrimaryService};
				bindingList.bindings = new ResultsServiceBinding[] { getBinding()};
				bindingList.repoInfos = new RSRepositoryInformation[] { oRepositoryInformation };
			}
	       	
	       	this.cachedServerBindings = bindingList;
		}
		return bindingList;
    }

	/**
	 * tokenRepositoryInformation is used only on the direct path, while the HA task receives just
	 * the RUM domain ID. Any exception from the task is wrapped in a new ResultsServiceFault, and
	 * the direct path returns null.
	 */
	public Void reloadCustomVariables2( RSRepositoryInformation tokenRepositoryInformation )
	{
		if (AppConfig.getBoolean("ha.enabled"))
		{
			try
			{
				ReloadCustomVariablesTask task = new ReloadCustomVariablesTask(this, "ResultsServiceAccessor.reloadCustomVariables()", oServerList.getThisServer(), getHaServerBindings(),
						this.rumDomainId);
				return task.execute();
			}
			catch(Exception ex) { throw new ResultsServiceFault(ex); }
		}
		else 
		{
			getBinding().reloadCustomVariables(tokenRepositoryInformation, rumDomainId);
		}
		
		return null;
		
	}

	
	/**
	 * argin0 serves only the direct path; the HA task gets argin1 to argin6. A
	 * SilentResultsServiceFault from the task is logged and returned as an empty list, which
	 * callers see the same as no values; any other exception is wrapped in a ResultsServiceFault.
	 */
	public java.util.List<DimensionQueryValue> getDimensionValues2(
		  com.dalnonex.common.resultsservice.RSRepositoryInformation argin0 ,
		  long argin1 ,
		  long argin2 ,
		  short argin3 ,
		  short argin4 ,
		  java.lang.Long argin5 ,
		  java.lang.Long argin6 )
		  throws com.dalnonex.common.resultsservice.ResultsServiceFault
 	    {
		
		
		if (AppConfig.getBoolean("ha.enabled"))
		{
			try
			{
				FetchDimensionValuesTask task = new FetchDimensionValuesTask(this, "ResultsServiceAccessor.getDimensionValues()", oServerList.getThisServer(), getHaServerBindings(),
		argin1, argin2, argin3, argin4, argin5, argin6);
				// The cast checks only that the result is a List; a ClassCastException here is
				// caught below and wrapped like any other failure.
				return (List<DimensionQueryValue>)task.execute();
			}
			catch(SilentResultsServiceFault ssf)
			{
				LOG.error(ssf.getMessage(), ssf);
				return new ArrayList<DimensionQueryValue>(0);
			}
			catch(Exception ex) {  throw new ResultsServiceFault(ex); }
		}

		return getBinding().getDimensionValues(argin0, argin1, argin2, argin3, argin4, argin5, argin6);
    }
	
	
	/**
	 * Same split as queryRumDomain2: both paths send rumDomainId and the eight caller arguments,
	 * the direct call uses the current primary repository information, and task failures are
	 * wrapped in a ResultsServiceFault.
	 */
	public QueryOutput queryRumDomainRegion2( java.lang.String[] argin0 ,
			  java.lang.String argin1 ,
			  java.lang.String argin2 ,
			  QueryFilter argin3 ,
			  java.lang.Float lowerTime ,
			  java.lang.Float upperTime ,
			  java.lang.Float lowerBound ,
			  java.lang.Float upperBound )
			  throws com.dalnonex.common.resultsservice.ResultsServiceFault
	 	    {
			
			if (AppConfig.getBoolean("ha.enabled"))
			{
				try {
					QueryRumDomainRegionTask task = new QueryRumDomainRegionTask(this, "ResultsServiceAccessor.queryRumDomainRegion()", oServerList.getThisServer(), getHaServerBindings(),
							rumDomainId, argin0, argin1, argin2, argin3, lowerTime, upperTime, lowerBound, upperBound);
					
					return task.execute();
					
				} catch(Exception ex) { throw new ResultsServiceFault(ex); }
			}

	        return getBinding().queryRumDomainRegion(oRepositoryInformation, rumDomainId, argin0, argin1, argin2, argin3, lowerTime, upperTime, lowerBound, upperBound);

	 	    }



    // --------------------------------------------------------------------------------
   
    static public ResultsServiceAccessor createFromBinding(ResultsServiceBinding binding, RSRepositoryInformation repoInfo, String name, long id, ServiceInfo pService,
    		long tenantId, int mode)
    	throws Exception
    {
    	// Marks the accessor as a default database with no server list, no failover and the HA
    	// flag off, and sets every timeout slot to -1, so getPrimaryServiceBinding passes -1 for
    	// both settings.
    	return new ResultsServiceAccessor(null, binding, repoInfo, pService, null, null, null, name, id, true, false, -1, -1, tenantId, false, mode); 
    }
    
    /**
     * Prefers the service's URL inside the location and falls back to the outside URL, and a
     * service without a server is logged as location. Any Exception, including one from a null
     * primary service or null repository information, is logged and not rethrown.
     */
    public void logNewAccessor(String from)
    {
        try
        {
            String rsURL = getPrimaryService().getURLInsideLocation() == null ?
                                    getPrimaryService().getURLOutsideLocation() :
                                    getPrimaryService().getURLInsideLocation();
            
            LOG.info("New RSAccessor for " + from + " Client  "
                    + (getPrimaryService().getServer() == null ? "location" : getPrimaryService().getServer().getID())
                    + " URL: "
		            + (getPrimaryRepoInfo().getURL() == null ? " null" : getPrimaryRepoInfo().getURL())
                    + " DB: " + getDatabaseName()  
		            + " RS: " + rsURL);
        }
        catch(Exception ex) { LOG.error("Error in accessor to RS", ex); }
    }

    // --------------------------------------------------------------------------------
    
    private boolean hasFailover()
    {
    	// Failover repository information exists only when the current server was known at
    	// creation; otherwise a failover binding may be built yet stay out of getHaServerBindings.
    	return (oFailoverResultsService != null && oFailoverRepositoryInformation != null && oFailoverBinding != null);
    }    
    
    /**
     * Uses the service's own location when set, else its server's location; a service with neither
     * counts as not local.
     */
    private boolean isLocalService(ServiceInfo oServiceInfo)
    {
    	if (oServiceInfo.getLocation() != null) return isThisLocation(oServiceInfo.getLocation()); 
    	else if (oServiceInfo.getServer() != null && oServiceInfo.getServer().getLocation() != null) return isThisLocation(oServiceInfo.getServer().getLocation());
    	else return false;
    }
    
    /**
     * Only location IDs are compared, through the server list's notion of this location.
     */
    private boolean isThisLocation(LocationInfo locationInfo)
    {
    	return oServerList.isThisLocation(locationInfo.getID());
    }
    
    /**
     * Creates an accessor for the results database with the given ID
     *
     * @param in_oRepositoryService a binding to a RepositoryService - the binding should be one to the same repository as the one on which the token was issued
     * @param in_oRepositoryInformation necessary information regarding the binding to the RepositoryService utilized to obtain the SecurityToken
     * @param in_oServerList a ServerList instance of the environment - based upon the the complete ServerList the ResultsService binding configuration will be obtained
     * @param databaseId the database ID to which a ResultsService instance is obtained
     * 
     */
    private static ResultsServiceAccessor createFromDatabaseId(
    		RepositoryService 			in_oRepositoryService, ResultsServiceBinding binding,
            RSRepositoryInformation 	in_oRepositoryInformation,
            int 						in_iSocketTimeoutBinding, int in_iConnectionTimeoutBinding1, int in_iConnectionTimeoutBinding2,
            ServerList 					in_oServerList,
            long 						databaseId,
            int mode)
        throws Exception
    {
        // Zero and negative IDs are rejected before any repository call.
        if (databaseId <= 0)
        	throw new AccessorException("ResultsServiceClient.NoResultsDatabaseSpecified");

        if (LOG.isDebugEnabled())
        {
        	LOG.debug("getResultsServiceAccessorFromDatabaseID, database: " + databaseId);
        }
        
        com.dalnonex.common.repository.webservice.Object oResultsDatabase = null;
        // Failures of this lookup propagate unwrapped, whereas createFromDatabaseIdAccessor wraps
        // any Throwable in an Exception.
        oResultsDatabase = in_oRepositoryService.getObjectByID(
                                        in_oRepositoryInformation.getSecurityToken(),
                                        "resultsdatabase",
                                                   databaseId);
        

        // The three int parameters shift names on the way: this method's (socket, connection 1,
        // connection 2) arrive in createFromDatabaseObject as (connection 1, connection 2, max
        // connections). For example, createForDatabaseId(..., 5000, 30000, 20, ...) builds
        // bindings with (30000, 20). The tenant comes from a second token lookup made after the
        // object was fetched.
        return createFromDatabaseObject(oResultsDatabase, binding,
                in_oRepositoryInformation,
                in_iSocketTimeoutBinding, in_iConnectionTimeoutBinding1, in_iConnectionTimeoutBinding2, in_oServerList, getTenantIdFromService(in_oRepositoryService, in_oRepositoryInformation), mode);
    }
    
    /**
     * Any Throwable from the object lookup, Errors included, is logged and wrapped in a plain
     * Exception. A null binding is always passed on, so an unassigned default database is served
     * by a looked-up results service.
     */
    private static ResultsServiceAccessor createFromDatabaseIdAccessor(
    		RemoteRepositoryAccessor 			in_oRepositoryAccessor,
            RSRepositoryInformation 	in_oRepositoryInformation,
            int 						in_iSocketTimeoutBinding, int in_iConnectionTimeoutBinding1, int in_iConnectionTimeoutBinding2,
            ServerList 					in_oServerList,
            long 						databaseId,
            int mode)
        throws Exception
    {

        com.dalnonex.common.repository.webservice.Object oResultsDatabase = null;
         try
        {
            oResultsDatabase = in_oRepositoryAccessor.getObjectByID(
                                        in_oRepositoryInformation.getSecurityToken(),
                                        "resultsdatabase",
                                                   databaseId);
        } 
        catch (  Throwable e)
        {
        	LOG.error("Error getting resultsdatabase object with id: " + databaseId, e);
        	throw new Exception(e);
        }
      
        return createFromDatabaseObject(oResultsDatabase, null,
                in_oRepositoryInformation,
                in_iSocketTimeoutBinding, in_iConnectionTimeoutBinding1, in_iConnectionTimeoutBinding2, in_oServerList,
                getTenantIdFromAccessor(in_oRepositoryAccessor, in_oRepositoryInformation), mode);
    }

    /**
     * Creates an accessor for the results service of the given results database object
     *
     * @param in_oResultsDatabase database object with which the server is determined
     * @param in_oTokenRepositoryInformation necessary information regarding the binding to the RepositoryService utilized to obtain the SecurityToken
     * @param in_oServerList a ServerList instance of the environment - based upon the the complete ServerList the ResultsService binding configuration will be obtained
     */
    private static ResultsServiceAccessor createFromDatabaseObject(
    		com.dalnonex.common.repository.webservice.Object in_oResultsDatabase, ResultsServiceBinding binding,
    		RSRepositoryInformation 	in_oTokenRepositoryInformation,
            int 						in_iConnectionTimeoutBinding1,
            int 						in_iConnectionTimeoutBinding2,
            int 						in_iMaxConnections,
            ServerList 					in_oServerList,
            long tenantId,
            int mode)
        throws Exception
    {
        ResultsServiceBinding oResultsServiceBinding = null;
        RSRepositoryInformation oRepositoryInformationForRemoteServer = null;
        ServiceInfo rs = null;
        ResultsServiceBinding oFailoverBinding = null;
        RSRepositoryInformation oFailoverRepositoryInformationForRemoteServer = null;
        ServiceInfo oFailoverResultsService = null;

        String oDatabaseName = in_oResultsDatabase.getName();
        long iDatabaseId = in_oResultsDatabase.getId();
        // A missing isDefault attribute counts as default; otherwise Boolean.parseBoolean treats
        // only a case-insensitive true as default, so values such as yes or 1 give false.
        boolean bDefault = true;
        String isDefaultString = ConfigLookup.getAttribute(in_oResultsDatabase, "isDefault");
        if( isDefaultString != null )
        {
            bDefault = Boolean.parseBoolean(isDefaultString);
        }
        
        boolean bIsCloudServer = false;

        // A server ID below zero is handled as a database with no assigned server; the failover ID
        // is null when none is set.
        ServerLookupResult lookup = DatabaseIdResolver.getServerIds(in_oResultsDatabase, in_oServerList);
        long	server_ID = lookup.getServerId();
        Long failoverServer = lookup.getFailoverServerId();
        
        if (LOG.isDebugEnabled())
        {
        	LOG.debug("getResultsServiceAccessorFromDatabaseObject, rs server id: " + server_ID);
        }
        
        // Unassigned database: only a default database may continue. A caller binding is used
        // first; otherwise a single-server environment reuses the repository's results service,
        // and any other environment looks up the default results service for the tenant and mode.
        if (server_ID < 0)
        {
            if (!bDefault)
            {
                throw new AccessorException("ResultsServiceClient.NoResultsServiceForResultDatabase", new Object[] { in_oResultsDatabase.getId() + "" });
            }
            else if (binding != null)
            {
                // The caller's binding and token repository information are used as they are. rs
                // stays null, so the accessor keeps no primary ServiceInfo and
                // getPrimaryServiceBinding will throw.
                oResultsServiceBinding = binding;
                if (in_oTokenRepositoryInformation != null)
                {
                	oRepositoryInformationForRemoteServer = in_oTokenRepositoryInformation;
                }
            }
            else
            {
            	boolean bUseTheRepositoryServiceAsTheResultsService = false;
            	// An empty location list leaves the flag false, and a single location whose server
            	// list is empty counts as single-server.
            	LocationInfo[] mainLocations = in_oServerList.getAllLocations();
            	
            	// Use the repository's results service only with a single location holding a single server.
            	if (mainLocations.length > 1) bUseTheRepositoryServiceAsTheResultsService = false;
            	else if (mainLocations.length == 1)
            	{
            		if (mainLocations[0].getAllServers().length > 1) bUseTheRepositoryServiceAsTheResultsService = false;
            		else bUseTheRepositoryServiceAsTheResultsService = true;
            	}

            	
            	if (bUseTheRepositoryServiceAsTheResultsService)
            	{
        			ServiceInfo myRPService = in_oServerList.findServiceByType(ServiceType.REPOSITORY);
                	
                	if (myRPService == null)
                	{
                		throw new AccessorException("ResultsServiceClient.NoResultsServiceForResultDatabase", new Object[] { in_oResultsDatabase.getId() + "" });
                	}
                	
                	// A repository service not bound to a server takes the results service of its
                	// location instead.
                	if (myRPService.getServer() == null)
                	{
                		rs = myRPService.getLocation().getResultsService();
                	}

                	else rs = myRPService.getServer().getResultsService();
                	
                	if (rs == null)
                	{
                    	throw new AccessorException("ResultsServiceClient.NoResultsServiceForResultDatabase", new Object[] { in_oResultsDatabase.getId() + "" });
                	}
            	}
            	

            	else rs = ServiceFactory.findDefaultResultsService(in_oServerList, tenantId, mode, true);

            	
            	
                // By this point only the default lookup can still leave rs null, and this error
                // carries no database ID.
                if (rs == null)
                {
                    throw new AccessorException("ResultsServiceClient.NoResultsServiceForResultDatabase");
                }
               
            }
        }
        else
        {
        	// Find the results service of the database's server
            rs = findServerResultsService(in_oServerList, server_ID, iDatabaseId, true);
            // raiseException false only lets a disabled failover server be skipped. A missing
            // failover server, or one without a results service, still throws and stops accessor
            // creation.
            if (failoverServer != null) oFailoverResultsService = findServerResultsService(in_oServerList, failoverServer, iDatabaseId, false);

            // The cloud flag comes from the primary server alone, not from the failover.
            bIsCloudServer = rs.getServer().isCloudServer();
        }

        // Skipped only when the caller-binding path already took the token repository information.
        if (oRepositoryInformationForRemoteServer == null)
        {
            // Only this branch also builds failover repository information; in the two branches
            // below it stays null, so hasFailover() is false even though a failover binding is
            // created further down.
            if (in_oServerList.isCurrentServerKnown())
            {
                oRepositoryInformationForRemoteServer =
                        ServiceFactory.createRepositoryInformation(in_oTokenRepositoryInformation,
                                                    rs.getServer() == null ? rs.getLocation() : rs.getServer().getLocation(),
                                                    rs.getServer(),
                                                    in_oServerList);

                if (LOG.isDebugEnabled())
                    LOG.debug("server known, oRepoInfoForRemoteServer: " + oRepositoryInformationForRemoteServer.getURL());
                
                if (oFailoverResultsService != null)
                {
                    oFailoverRepositoryInformationForRemoteServer =
                            ServiceFactory.createRepositoryInformation(in_oTokenRepositoryInformation,
                                                        oFailoverResultsService.getServer() == null ? oFailoverResultsService.getLocation() : oFailoverResultsService.getServer().getLocation(),
                                                        oFailoverResultsService.getServer(),
                                                        in_oServerList);
                    
                }
            }
            else if (in_oTokenRepositoryInformation.getURL() == null)
            {
                ServiceInfo rpService = in_oServerList.findServiceByType(ServiceType.REPOSITORY);
                // When either side lacks a server, the same-server test fails and the location
                // test decides, using the results service's own location if it has no server.
                if (rpService.getServer() != null && rs.getServer() != null &&
                        rpService.getServer().getID() == rs.getServer().getID())
                {
                    // same server: no repository URL needed
                    oRepositoryInformationForRemoteServer =
                            new RSRepositoryInformation(null, null, null, in_oTokenRepositoryInformation.getSecurityToken());
                }
                else if (rpService.getLocation().getID() == (rs.getServer() == null ? rs.getLocation() : rs.getServer().getLocation()).getID())
                {
                    // same location: use the URL inside the location
                    oRepositoryInformationForRemoteServer =
                        new RSRepositoryInformation(rpService.getURLInsideLocation(),
                                                    rpService.getHTTPUserName(),
                                                    rpService.getHTTPPassword(),
                                                    in_oTokenRepositoryInformation.getSecurityToken());
                }
                else
                {
                    // different location: use the URL outside the location
                    oRepositoryInformationForRemoteServer =
                        new RSRepositoryInformation(rpService.getURLOutsideLocation(),
                                                    rpService.getHTTPUserName(),
                                                    rpService.getHTTPPassword(),
                                                    in_oTokenRepositoryInformation.getSecurityToken());
                }

                if (LOG.isDebugEnabled())
                    LOG.debug("getURL() == null, oRepoInfoForRemoteServer: " + oRepositoryInformationForRemoteServer.getURL());
            }
            else
            {
                oRepositoryInformationForRemoteServer =
                    new RSRepositoryInformation(in_oTokenRepositoryInformation.getURL(),
                                                in_oTokenRepositoryInformation.getUserName(),
                                                in_oTokenRepositoryInformation.getPassword(),
                                                in_oTokenRepositoryInformation.getSecurityToken());

                if (LOG.isDebugEnabled())
                    LOG.debug("getURL() != null and server unknown, oRepoInfoForRemoteServer: " + oRepositoryInformationForRemoteServer.getURL());
            }
        }
        
        // Both bindings are built from (in_iConnectionTimeoutBinding2, in_iMaxConnections), the
        // same pair the deprecated constructor stores for getPrimaryServiceBinding and
        // getServerBindings to replay.
        if (oResultsServiceBinding == null)
            oResultsServiceBinding = ServiceFactory.createBinding(rs, in_iConnectionTimeoutBinding2, in_iMaxConnections);
        
        if (oFailoverResultsService != null) 
        	 oFailoverBinding = ServiceFactory.createBinding(oFailoverResultsService, in_iConnectionTimeoutBinding2, in_iMaxConnections);

        // The HA flag is false here, so accessors from this path never switch servers, whatever
        // their mode.
        return new ResultsServiceAccessor(in_oServerList, 
        		oResultsServiceBinding, oRepositoryInformationForRemoteServer, rs,
        		oFailoverBinding, oFailoverRepositoryInformationForRemoteServer, oFailoverResultsService,
        		oDatabaseName, iDatabaseId, bDefault, bIsCloudServer,
        		in_iConnectionTimeoutBinding2, in_iMaxConnections, tenantId, false, mode);
    }
    
    /**
     * An unknown server ID is logged and then thrown; a disabled server throws when raiseException
     * is set and otherwise returns null; an enabled server without a results service is logged and
     * then thrown. So null comes back only for a disabled server with raiseException false, and
     * every throw uses ResultsServiceNotFound with the server ID.
     */
    private static ServiceInfo findServerResultsService(ServerList in_oServerList, long server_ID, long iDatabaseId, boolean raiseException) {

    	ServerInfo server = in_oServerList.getServerByID(server_ID);
    	ServiceInfo rs = null;
    	
    	if (server == null) LOG.error("Server ID " + server_ID + " does not exist, for database ID " + iDatabaseId + " (Server List version: " + in_oServerList.getListVersion() + ")");
    	else if (! server.isEnabled()) {
    		if (raiseException) {
    			LOG.error("Server \"" + server.getName() + "\" (ID: " + server_ID + ", host: " + server.getHostName()
    					+ ") is not enabled, for database ID " + iDatabaseId + " (Server List version: " + in_oServerList.getListVersion()
    					+ ")");
    			throw new AccessorException("ResultsServiceClient.ResultsServiceNotFound", new Object[] { server_ID });
    		} else {
    			LOG.warn("Server \"" + server.getName() + "\" (ID: " + server_ID + ", host: " + server.getHostName()
    					+ ") is not enabled, for database ID " + iDatabaseId + " (Server List version: " + in_oServerList.getListVersion() + ")");
    			return null;
    		}
    	}

    	else {
    		rs = server.getResultsService();
    		if (rs == null) {
    			LOG.error("Server \"" + server.getName() + "\" (ID: " + server_ID + ", host: " + server.getHostName()
    					+ ") does not have a Results Service, for database ID " + iDatabaseId + " (Server List version: " + in_oServerList.getListVersion()
    					+ ")");
    		}
    	}

    	if (rs == null) {
			throw new AccessorException("ResultsServiceClient.ResultsServiceNotFound", new Object[] { server_ID });
    	}

		return rs;
	}
    
    /**
     * Any Throwable becomes an AccessorException keyed UnspecifiedError, and the cause appears
     * only in the log. Since this method declares no exceptions, AccessorException is unchecked.
     */
    private static long getTenantIdFromAccessor(RemoteRepositoryAccessor in_oRepositoryAccessor, RSRepositoryInformation  in_oTokenRepositoryInformation)
    {
    	long tenantId = 0;
    	try
        {
        	tenantId = in_oRepositoryAccessor.getToken(in_oTokenRepositoryInformation.getSecurityToken()).getTenantID();
        } 
        catch (  Throwable e)
        {
        	LOG.error("Error getting token from RP ", e);
        	throw new AccessorException("ResultsServiceClient.UnspecifiedError");
        }
        return tenantId;
    }
    
    /**
     * Same as getTenantIdFromAccessor, through a RepositoryService.
     */
    private static long getTenantIdFromService(RepositoryService in_oRepositoryService, RSRepositoryInformation  in_oTokenRepositoryInformation)
    {
    	long tenantId = 0;
    	try
        {
        	tenantId = in_oRepositoryService.getToken(in_oTokenRepositoryInformation.getSecurityToken()).getTenantID();
        } 
        catch (Throwable e)
        {
        	LOG.error("Error getting token from RP ", e);
        	throw new AccessorException("ResultsServiceClient.UnspecifiedError");
        }
        return tenantId;
    }
    
    
    
    /**
     * Package-private so the task classes in this package can use it; HeterogeneousBatchTask
     * passes it to BatchDispatcher.
     */
    static final Log LOG = LogFactory.getLog(ResultsServiceAccessor.class);
}
