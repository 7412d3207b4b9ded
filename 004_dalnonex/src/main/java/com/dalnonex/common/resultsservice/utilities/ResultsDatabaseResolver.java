/*
 * Static helpers that resolve results database IDs and details from repository objects, with
 * near-identical overloads for RemoteRepositoryAccessor and RepositoryService clients. IDs come
 * from a tenant's "resultsdatabase" reference (tenant found from a token or a login), from a
 * "resultsDatabaseID" attribute on result and monitorspec objects, or from a domain's reference
 * with a fall back to the tenant's. Other helpers decide whether this server writes a database,
 * find the running database owned by this server, read owner and failover IDs of a running
 * database, fetch a database name and build CREATE INDEX SQL. Missing objects, references or
 * attributes surface as ResultsServiceFault with a message ID.
 */
package com.dalnonex.common.resultsservice.utilities;

import com.dalnonex.common.repository.ObjectAttributes;
import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessor;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.Selector;
import com.dalnonex.common.repository.webservice.SimpleFilter;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceFault;
import com.dalnonex.common.resultsservice.clientaccess.ResultsServiceAccessor;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServiceInfo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utilities to resolve results database information
 * from objects stored in the Repository.
 */
public class ResultsDatabaseResolver {
	
	/**
	 * The token yields the tenant ID, and the tenant object then yields the database reference.
	 */
	public static long getDatabaseIdByToken(RemoteRepositoryAccessor repository, String token) 
		throws Exception {

		try {
			return getDatabaseIdForTenant(repository, token, repository.getToken(token).getTenantID());
		} catch (Exception e) {
			throw e;
		} catch (Throwable t) {
			// Exceptions pass through unchanged, and any other Throwable is rethrown as Error, so
			// the method needs to declare only Exception.
			throw (Error)t;
		}

	}

	public static long getDatabaseIdForTenant(RemoteRepositoryAccessor repository, String token, long tenantId) 
		throws Exception {

		Object tenant;
		try {
			tenant = repository.getObjectByID(token,
				                              "tenant",
				                              tenantId);
		} catch (Exception e) {
			throw e;
		} catch (Throwable t) {
			throw (Error)t;
		}

		return getDatabaseIdFromObject(tenant);
	}

	/**
	 * The RepositoryService client throws checked Exceptions at most, so no Throwable handling is
	 * needed here.
	 */
	public static long getDatabaseIdByToken(RepositoryService repository, String token) 
		throws Exception {

		return getDatabaseIdForTenant(repository,
                                      token,
                                      repository.getToken(token).getTenantID());
	}

	public static long getDatabaseIdForTenant(RepositoryService repository, String token, long tenantId) 
		throws Exception {

		Object tenant;
		tenant = repository.getObjectByID(token,
                                          "tenant",
                                          tenantId);

		return getDatabaseIdFromObject(tenant);
	}

	/**
	 * Opens a session just for this lookup; the finally block disconnects even when the lookup
	 * throws, but if connectAPI itself throws there is no token to disconnect.
	 */
	public static long getDatabaseIdByLogin(RepositoryService repository, String loginName, String password) 
		throws Exception {

		String token;
		token = repository.connectAPI(null, loginName, password);
		
		try {
			return getDatabaseIdByToken(repository, token);
		} finally {
			repository.disconnect(token);
		}
	}

	/**
	 * The first reference of type "resultsdatabase" wins: for references [user 5, resultsdatabase
	 * 12, resultsdatabase 30] the result is 12. A null object or empty references gives
	 * InvalidResultsDatabase, and no match or a negative ID gives NoDefaultResultsDatabase.
	 */
	private static long getDatabaseIdFromObject(Object object) 
		throws Exception {
		Reference[] references;
		long        databaseId;
		
		databaseId = -1l;
		if (object == null || object.getReferences() == null || object.getReferences().length == 0)
			throw new ResultsServiceFault("ResultsService.InvalidResultsDatabase");
			
		references = object.getReferences();		
		for (Reference reference : references) {
			if (reference.getType().equals("resultsdatabase")) {
				databaseId = reference.getId();
				break;
			}
		}
		
		// databaseId starts at -1, so a negative value here means no resultsdatabase reference was
		// found.
		if (databaseId < 0L) {
			throw new ResultsServiceFault("ResultsService.NoDefaultResultsDatabase");
		}
		
		return databaseId;
	}
	
	/**
	 * Locates the system results database and returns it.
	 */
	public static Object getSystemDatabase(RepositoryService repositoryObject, String token) 
	{
		// Selects results databases whose "system" attribute is "true" and returns the first one
		// the repository lists.
		Selector systemDbSelector = new Selector();
		systemDbSelector.setObjectType("resultsdatabase");
		systemDbSelector.setFilters(new SimpleFilter("system", "true"));
		ObjectSet systemDatabases = repositoryObject.getList(token, systemDbSelector, null);
		if (systemDatabases.getObjects().length == 0)
			throw new ResultsServiceFault("ResultsService.NoSystemResultsDatabase");

		return systemDatabases.getObjects()[0];
	}
	
	
	/**
	 * Logs the failed lookup with its ID and rethrows the same exception.
	 */
	public static long getDatabaseIdForResult(RepositoryService repository, String token, long resultId) 
		throws Exception {

		Object result;
		try {
			result = repository.getObjectByID(token,
                                              "result",
                                              resultId);
		} catch(Exception e) {
			log.error("Error getting result with ID " + resultId + " from Repository.  ", e);
			throw(e);
		}

		return getDatabaseIdFromResult(result, resultId);
	}

	public static long getDatabaseIdForResult(RemoteRepositoryAccessor repository, String token, long resultId) 
		throws Exception {

		Object result;
		try {
			result = repository.getObjectByID(token,
                                              "result",
                                              resultId);
		}catch(Exception e) {
			log.error("Error getting result with ID " + resultId + " from Repository.  ", e);
			throw(e);
		}catch(Throwable t) {
			log.error("Error getting result with ID " + resultId + " from Repository.  ", t);
			// Any non-Exception Throwable is wrapped in an Exception to fit the declared throws
			// clause.
			throw(new Exception(t));
		}

		return getDatabaseIdFromResult(result, resultId);
	}
	
	/**
	 * A null object gives NonexistantResult and a missing attribute gives
	 * NoResultsDatabaseForResult, both carrying the result ID as text.
	 */
	private static long getDatabaseIdFromResult(Object result, long resultId) 
		throws Exception {
		
		String resultDatabaseId;
		
		if (result == null)
			throw new ResultsServiceFault("ResultsService.NonexistantResult", String.valueOf(resultId));
		
		resultDatabaseId = ObjectAttributes.getAttribute(result, "resultsDatabaseID");
		if (resultDatabaseId == null)
			throw new ResultsServiceFault("ResultsService.NoResultsDatabaseForResult", String.valueOf(resultId));
		
		// The attribute is stored as text, so a non-numeric value makes Long.parseLong throw
		// NumberFormatException.
		return Long.parseLong(resultDatabaseId);
	}


	public static long getDatabaseIdForMonitor(RepositoryService repository, String token, long monitorId) 
		throws Exception {

		Object monitor;
		try {
			monitor = repository.getObjectByID(token,
                                               "monitorspec",
                                               monitorId);
		} catch(Exception e) {
			log.error("Error getting result with ID " + monitorId + " from Repository.  ");
			throw(e);
		}

		return getDatabaseIdFromMonitor(monitor, monitorId);
	}

	public static long getDatabaseIdForMonitor(RemoteRepositoryAccessor repository, String token, long monitorId) 
		throws Exception {

		Object monitor;
		try {
			monitor = repository.getObjectByID(token,
                                               "monitorspec",
                                               monitorId);
		} catch(Exception e) {
			log.error("Error getting result with ID " + monitorId + " from Repository.  ");
			throw(e);
		}catch(Throwable t) {
			log.error("Error getting result with ID " + monitorId + " from Repository.  ");
			throw(new Exception(t));
		}

		return getDatabaseIdFromMonitor(monitor, monitorId);
	}

	/**
	 * Same rules as getDatabaseIdFromResult, with monitor-specific fault IDs.
	 */
	private static long getDatabaseIdFromMonitor(Object monitor, long monitorId) 
		throws Exception {
		
		String monitorDatabaseId;
		
		if (monitor == null)
			throw new ResultsServiceFault("ResultsService.NonexistantMonitor", String.valueOf(monitorId));
		
		monitorDatabaseId = ObjectAttributes.getAttribute(monitor, "resultsDatabaseID");
		if (monitorDatabaseId == null)
			throw new ResultsServiceFault("ResultsService.NoResultsDatabaseForMonitor", String.valueOf(monitorId));
		
		return Long.parseLong(monitorDatabaseId);
	}

	public static long getDatabaseIdForDomain(RepositoryService repository, String token, long domainId) 
		throws Exception {

		Object domain;
		try {
			domain = repository.getObjectByID(token,
		                                      "domain",
		                                      domainId);
		} catch(Exception e) {
			log.error("Error getting domain with ID " + domainId + " from Repository.", e);
			throw(e);
		}

		// Only a domain without a resultsdatabase reference falls back to the token's tenant
		// database; a missing domain still propagates as NonexistantRUMDomain.
		try {
			return getDatabaseIdFromDomain(domain, domainId);
		} catch (ResultsServiceFault rsf) {			
			if (rsf.getMessageID().equals("ResultsService.NoResultsDatabaseForRUMDomain"))
				return getDatabaseIdByToken(repository, token);
			else
				throw rsf;
		}
	}

	public static long getDatabaseIdForDomain(RemoteRepositoryAccessor repository, String token, long domainId) 
		throws Exception {

		Object domain;
		try {
			domain = repository.getObjectByID(token,
                                              "domain",
                                              domainId);
		} catch(Exception e) {
			log.error("Error getting domain with ID " + domainId + " from Repository.", e);
			throw(e);
		}catch(Throwable t) {
			log.error("Error getting domain with ID " + domainId + " from Repository.", t);
			// As in getDatabaseIdByToken, non-Exception throwables are rethrown as Error.
			throw((Error)t);
		}

		try {
			return getDatabaseIdFromDomain(domain, domainId);
		}catch (ResultsServiceFault rsfe) {			
			if (rsfe.getMessageID().equals("ResultsService.NoResultsDatabaseForRUMDomain"))
				return getDatabaseIdByToken(repository, token);
			else
				throw rsfe;
		}
	}
	
	/**
	 * Returns the first "resultsdatabase" reference ID as is, with no negative check, unlike
	 * getDatabaseIdFromObject.
	 */
	public static long getDatabaseIdFromDomain(Object domain, long domainId) 
		throws Exception {
		
		Reference[] references;
		
		if (domain == null)
			throw new ResultsServiceFault("ResultsService.NonexistantRUMDomain", String.valueOf(domainId));
		
		// Null references fall through to the NoResultsDatabaseForRUMDomain fault, which the
		// domain lookups treat as "use the tenant default".
		if (domain.getReferences() != null) {
			references = domain.getReferences();
			for (Reference reference : references) {
				if (reference.getType().equals("resultsdatabase"))
					return reference.getId();
			}
		}
		
		throw new ResultsServiceFault("ResultsService.NoResultsDatabaseForRUMDomain", String.valueOf(domainId));
	}
	
	/**
	 * Returns true only when the primary service resolved for the database runs on this server.
	 */
	public static boolean isThisServerWriter(RemoteRepositoryAccessor repository,
		            RSRepositoryInformation   resultsRepositoryInformation,
		            String                     uuid,
					ServerList                 servers,
		            long                       databaseId) throws Exception {
		
		ResultsServiceAccessor client;
		ServiceInfo serviceInfo;

		// Without a known current server there is nothing to compare, so the answer is false
		// without contacting the repository.
		if (servers.isCurrentServerKnown() == false)
			return false;
		
		client = ResultsServiceAccessor.openFromDatabaseId(repository,
			                                               resultsRepositoryInformation,
                                                           1,
                                                           -1,
                                                           0,
                                                           servers,
                                                           databaseId,
                                                           4);
		serviceInfo = client.getPrimaryServiceInfo();
		
		// An unresolved primary service or server is reported as InvalidResultsDatabase carrying
		// the database ID.
		if (serviceInfo == null || serviceInfo.getServer() == null) {
			log.error("Error isThisServerTheRSWriterForDatabase for resultsdatabase with id " + databaseId);
			throw new ResultsServiceFault("ResultsService.InvalidResultsDatabase", (databaseId + ""));
		}
		if (serviceInfo.getServer().isThisServer() == true) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Returns -1 when the current server is unknown or no database matches; otherwise the ID of
	 * the first match.
	 */
	public static long getRunningDatabaseIdForThisServer(RemoteRepositoryAccessor repository,
			String uuid,
			ServerList servers) throws Throwable {
		ObjectSet resultSet;
		Object resultsDatabase = null;
		Selector selector;
		long runningDatabaseID = -1;

		if (servers.isCurrentServerKnown() == false)
			return -1l;

		selector = new Selector();
		selector.setObjectType("resultsdatabase");
		// Both filters apply: status EQ RUNNING and serverId EQ this server's ID, the ID passed as
		// text.
		selector.setFilters(new SimpleFilter("status",
				"EQ",
				"RUNNING"),
				new SimpleFilter("serverId",
						"EQ",
						Long.toString(servers.getIDOfThisServer())));

		resultSet = repository.getList(uuid, selector, null);
		// A null or empty object array both mean no running database for this server.
		if ((resultSet.getObjects() != null) && (resultSet.getObjects().length > 0)) {
			resultsDatabase = resultSet.getObjects()[0];
		}

		if (resultsDatabase != null){
			runningDatabaseID = resultsDatabase.getId();
		}
		return runningDatabaseID;
	}

	/**
	 * Any Throwable from the lookup is logged and replaced by InvalidResultsDatabase carrying the
	 * database ID.
	 */
	public static ResultsDatabaseInfo getResultsDatabaseInfo(RepositoryService resultsRepository,
	                                                         String uuid,
	                                                         ServerList servers,
                                                             long databaseId) 
		throws Exception {
		
		Object resultsDatabase;
		
		resultsDatabase = null;
		
		try {
			resultsDatabase = resultsRepository.getObjectByID(uuid,
													          "resultsdatabase",
                                                              databaseId);
		} catch(Throwable t){
			log.error("Error getting resultsdatabase with id " + databaseId + " from Repository.  ", t);
			throw new ResultsServiceFault("ResultsService.InvalidResultsDatabase", (databaseId + ""));
		}
		
		return getResultsDatabaseInfoFromObject(resultsDatabase, servers);
	}

	public static ResultsDatabaseInfo getResultsDatabaseInfo(RemoteRepositoryAccessor resultsRepository,
                                                             String uuid,
                                                             ServerList servers,
                                                             long databaseId) 
		throws Exception {
		
		Object resultsDatabase;
		
		resultsDatabase = null;
		
		try {
			resultsDatabase = resultsRepository.getObjectByID(uuid,
													          "resultsdatabase",
                                                              databaseId);
		} catch(Throwable t){
			log.error("Error getting resultsdatabase with id " + databaseId + " from Repository.  ", t);
			throw new ResultsServiceFault("ResultsService.InvalidResultsDatabase", (databaseId + ""));
		}
		
		return getResultsDatabaseInfoFromObject(resultsDatabase, servers);
	}
	
	/**
	 * Only a RUNNING database is accepted; any other or missing status gives
	 * ResultsDatabaseNotRunning with the database name. With serverId "7" and no failoverServerId
	 * the result is ResultsDatabaseInfo(7, null).
	 */
	public static ResultsDatabaseInfo getResultsDatabaseInfoFromObject(Object resultsDatabase,
                                                                       ServerList servers) 
		throws Exception {
		String status;
		Long owner;
		Long failoverOwner;
		String ownerString;
		String failoverOwnerString;
		
		owner = -1L;
		failoverOwner = null;
		if (resultsDatabase == null) {
			throw new ResultsServiceFault("ResultsService.InvalidResultsDatabase");
		}
		
		status = ObjectAttributes.getAttribute(resultsDatabase,
											     "status");
		if (status != null && status.equals("RUNNING")) {
			ownerString = ObjectAttributes.getAttribute(resultsDatabase,
					                                      "serverId");
			failoverOwnerString = ObjectAttributes.getAttribute(resultsDatabase,
                    								 "failoverServerId");
			// A missing serverId leaves the owner at -1 rather than failing.
			if (ownerString != null) {
				owner = Long.parseLong(ownerString);
			}
			if (failoverOwnerString != null)
				failoverOwner = Long.parseLong(failoverOwnerString);
			return new ResultsDatabaseInfo(owner.longValue(), failoverOwner);
		}
		else {
			throw new ResultsServiceFault("ResultsService.ResultsDatabaseNotRunning", resultsDatabase.getName());
		}
	}
	
	/**
	 * Lookup errors and a null object both give InvalidResultsDatabase carrying the database ID.
	 */
	public static String getResultsDatabaseName(RemoteRepositoryAccessor resultsRepository,
			String uuid,
			ServerList servers,
			long databaseId) 
	throws Exception {

		Object resultsDatabase;

		resultsDatabase = null;

		try {
			resultsDatabase = resultsRepository.getObjectByID(uuid,
					"resultsdatabase",
					databaseId);
		} catch(Throwable t){
			log.error("Error getting resultsdatabase with id " + databaseId + " from Repository.  ", t);
			throw new ResultsServiceFault("ResultsService.InvalidResultsDatabase", (databaseId + ""));
		}

		if (resultsDatabase == null) {
			throw new ResultsServiceFault("ResultsService.InvalidResultsDatabase", (databaseId + ""));
		}

		return(resultsDatabase.getName());
	}

	/**
	 * For table "RESULTS", description "TIME", columns {"A","B"} and uniqueIndex true this returns
	 * "CREATE UNIQUE INDEX IXRESULTS_TIME ON RESULTS (A,B)"; an empty column array yields "()".
	 */
	public static String buildCreateIndexSql(String tableName, String indexDescription, String[] columns, boolean uniqueIndex) {
		String createIndexSql = "";
		String columnsList    = "";
		String indexName      = "";
		String uniqueClause   = "";
		
		for (String column : columns) {
			// Adds a comma before every column except the first, so the list has no leading or
			// trailing comma.
			if (!columnsList.isEmpty())
				columnsList += ",";
			columnsList += column;
		}
				
		indexName = "IX" + tableName + "_" + indexDescription;
		if (uniqueIndex == true)
			uniqueClause = " UNIQUE";
		
		createIndexSql = "CREATE" + uniqueClause + " INDEX " + 
				         indexName + " ON " + tableName + " (" +
				         columnsList + 
				         ")";
		
		return(createIndexSql);
	}
	
	
	private static final Log log = LogFactory.getLog(ResultsDatabaseResolver.class);
}
