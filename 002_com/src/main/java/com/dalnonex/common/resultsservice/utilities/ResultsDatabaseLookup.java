/*
 * Looks up results-database IDs and details in a repository: the default database, the database of
 * a result, a monitor or a domain, whether this server resolves as the database's writer, and a
 * database's running state and name. Most lookups come in pairs, one taking a RepositoryService
 * and one a RemoteRepositoryAccessor, and each pair shares a parse method, so the overloads differ
 * only in how fetch errors are logged and wrapped. The parse methods turn a missing object,
 * attribute or reference into a ResultsServiceFault that carries a message key and, in most cases,
 * the requested ID. The checks tied to this server return false or -1 when the ServerList does not
 * know the current server.
 */
package com.dalnonex.common.resultsservice.utilities;

import com.dalnonex.common.repository.AttributeUtilities;
import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessor;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.Selector;
import com.dalnonex.common.repository.webservice.SimpleFilter;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceFault;
import com.dalnonex.common.resultsservice.binding.ResultsServiceAccessor;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServiceInfo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * A utility class for looking up information about result databases.
 *
 */
public class ResultsDatabaseLookup
{
  
  private static final Log log = LogFactory.getLog(ResultsDatabaseLookup.class);
  
  /**
   * Retrieves the ID of the Results Database that is marked as default.
   * @param repositoryService
   * @param sessionId
   * @return The default Results Database ID.
   * @throws Exception
   */
  public static long getDefaultResultsDatabaseId(RemoteRepositoryAccessor repositoryService, String sessionId) throws Exception
  {
    // No filters are set, so every results database is listed and the default is picked locally by
    // findDefaultResultsDatabaseId.
    Selector selector = new Selector();
    selector.setObjectType("resultsdatabase");

    ObjectSet resultsDBList;
    try
    {
      resultsDBList = repositoryService.getList(sessionId, selector, null);
    }
    catch (Throwable t)
    {
      // Any Throwable from the remote call is wrapped in an Exception, so callers only see the
      // declared Exception type.
      throw new Exception(t);
    }
    
    return findDefaultResultsDatabaseId(resultsDBList);
  }
  public static long getDefaultResultsDatabaseId(RepositoryService repositoryService, String sessionId) throws Exception
  {
    Selector selector = new Selector();
    selector.setObjectType("resultsdatabase");

    // In this overload, exceptions from getList propagate unwrapped.
    ObjectSet resultsDBList = repositoryService.getList(sessionId, selector, null);
    return findDefaultResultsDatabaseId(resultsDBList);
  }
        
  public static long getDefaultResultsDatabaseIdWithAuth(RepositoryService repositoryService, String userName, String password) throws Exception
  {
    Selector selector = new Selector();
    selector.setObjectType("resultsdatabase");

    // A null first argument is passed, and the user name and password take the place of a session
    // ID.
    ObjectSet resultsDBList = repositoryService.getListWithAuthentication(null, userName, password,selector, null);
    return findDefaultResultsDatabaseId(resultsDBList);
  }
  //parse the result db set and return the default
  private static long findDefaultResultsDatabaseId(ObjectSet resultsDBList) throws Exception {
        
    // -1 stays in place when no listed object has isDefault set to true, and the check after the
    // loop then raises NoDefaultResultsDatabase.
    long defaultID = -1;
    // A null set, a null object array and an empty array all raise InvalidResultsDatabase instead
    // of returning.
    if (resultsDBList != null && resultsDBList.getObjects() != null && resultsDBList.getObjects().length >= 1)
    {
      Object[] results = resultsDBList.getObjects();
      
      // The loop does not stop at the first match, so when several objects are marked default the
      // last one wins; with IDs 5 ("true") and 9 ("TRUE") the result is 9, since parseBoolean
      // ignores case.
      for (int i = 0; i < results.length; i++)
      {
        String default_ = AttributeUtilities.getAttributeValue(results[i], "isDefault");
        if (default_ != null && Boolean.parseBoolean(default_))
          defaultID = results[i].getId();
      }
      
      if (defaultID < 0)
        throw new ResultsServiceFault("ResultsService.NoDefaultResultsDatabase");
    }
    else
      throw new ResultsServiceFault("ResultsService.InvalidResultsDatabase");
    return defaultID;

  }
  /**
   * Retrieves the ID of the Results Database associated with a given result.
   * @param repositoryService
   * @param sessionId
   * @param resultId
   * @return The ID.
   * @throws Exception
   */
  public static long getResultsDatabaseIdForResult(RepositoryService repositoryService, String sessionId, long resultId) throws Exception
  {
    Object resultObj;
    
    try
    {
      // Exceptions are logged with the result ID and rethrown unchanged.
      resultObj = repositoryService.getObjectByID(sessionId, "result", resultId);
    }
    catch (Exception e)
    {
      log.error("Error getting result with ID " + resultId + " from Repository.  ", e);
      throw e;
    }
    return parseResultsDatabaseId(resultObj, resultId);
  }
  public static long getResultsDatabaseIdForResult(RemoteRepositoryAccessor repositoryService, String sessionId, long resultId) throws Exception
  {
    Object resultObj;
    
    try
    {
      resultObj = repositoryService.getObjectByID(sessionId, "result", resultId);
    }
    catch (Throwable t)
    {
      log.error("Error getting result with ID " + resultId + " from Repository.  ", t);
      // Any Throwable is logged and then wrapped in an Exception to fit the declared signature.
      throw new Exception(t);
    }
    return parseResultsDatabaseId(resultObj, resultId);
  }
  
  /**
   * A null object raises NonexistantResult and a missing resultsDatabaseID attribute raises
   * NoResultsDatabaseForResult, both carrying the result ID as text; attribute text that is not a
   * number throws NumberFormatException from parseLong rather than a fault.
   */
  private static long parseResultsDatabaseId(Object resultObj, long resultId) throws Exception {
    if (resultObj == null)
      throw new ResultsServiceFault("ResultsService.NonexistantResult", String.valueOf(resultId));
    
    String dbId = AttributeUtilities.getAttributeValue(resultObj, "resultsDatabaseID");
    if (dbId == null)
      throw new ResultsServiceFault("ResultsService.NoResultsDatabaseForResult", String.valueOf(resultId));
    
    return Long.parseLong(dbId);
  }
  
  /**
   * Gets the result database id for a given monitor.
   * @param repositoryService
   * @param sessionId
   * @param monitorId
   * @return The result database id.
   * @throws Exception
   */
  public static long getResultsDatabaseIdForMonitor(RepositoryService repositoryService, String sessionId, long monitorId) throws Exception
  {
    Object monitorObj;
    
    try
    {
      // The monitor is fetched as a "monitorspec" object and then parsed the same way as a result,
      // but with the monitor fault keys.
      monitorObj = repositoryService.getObjectByID(sessionId, "monitorspec", monitorId);
    }
    catch (Exception e)
    {
      log.error("Error getting result with ID " + monitorId + " from Repository.  ");
      throw e;
    }
    return parseMonitorResultsDatabaseId(monitorObj, monitorId);
  }
  public static long getResultsDatabaseIdForMonitor(RemoteRepositoryAccessor repositoryService, String sessionId, long monitorId) throws Exception
  {
    Object monitorObj;
    
    try
    {
      monitorObj = repositoryService.getObjectByID(sessionId, "monitorspec", monitorId);
    }
    catch (Throwable t)
    {
      log.error("Error getting result with ID " + monitorId + " from Repository.  ");
      throw new Exception(t);
    }
    return parseMonitorResultsDatabaseId(monitorObj, monitorId);
  }
  
  /**
   * Same rules as parseResultsDatabaseId: a null object or a missing resultsDatabaseID attribute
   * becomes a fault carrying the monitor ID.
   */
  private static long parseMonitorResultsDatabaseId(Object resultObj, long monitorId) throws Exception {
    if (resultObj == null)
      throw new ResultsServiceFault("ResultsService.NonexistantMonitor", String.valueOf(monitorId));
    
    String dbId = AttributeUtilities.getAttributeValue(resultObj, "resultsDatabaseID");
    if (dbId == null)
      throw new ResultsServiceFault("ResultsService.NoResultsDatabaseForMonitor", String.valueOf(monitorId));
    
    return Long.parseLong(dbId);
  }
  /**
   * Gets the result database id for a given domain.
   * @param repositoryService
   * @param sessionId
   * @param domainId
   * @return The result database id.
   * @throws Exception
   */
  public static long getResultsDatabaseIdForDomain(RepositoryService repositoryService, String sessionId, long domainId) throws Exception
  {
    Object monitorObj;
    
    try
    {
      // The domain is fetched as a "domain" object; its database comes from its references, not
      // from an attribute.
      monitorObj = repositoryService.getObjectByID(sessionId, "domain", domainId);
    }
    catch (Exception e)
    {
      log.error("Error getting domain with ID " + domainId + " from Repository.", e);
      throw e;
    }
    return parseDomainResultsDatabaseId(monitorObj, domainId);
  }
  public static long getResultsDatabaseIdForDomain(RemoteRepositoryAccessor repositoryService, String sessionId, long domainId) throws Exception
  {
    Object monitorObj;
    
    try
    {
      monitorObj = repositoryService.getObjectByID(sessionId, "domain", domainId);
    }
    catch (Exception e)
    {
      // Exceptions are logged and rethrown unchanged; the next clause handles the other
      // Throwables, which are rethrown through a cast to Error.
      log.error("Error getting domain with ID " + domainId + " from Repository.", e);
      throw e;
    }
    catch (Throwable t)
    {
      log.error("Error getting domain with ID " + domainId + " from Repository.", t);
      throw (Error)t;
    }
    return parseDomainResultsDatabaseId(monitorObj, domainId);
  }
  
  /**
   * The first reference whose type is "resultsdatabase" supplies the ID; a null reference array or
   * no such reference raises NoResultsDatabaseForRUMDomain with the domain ID.
   */
  public static long parseDomainResultsDatabaseId(Object domainObj, long domainId) throws Exception {
    if (domainObj == null)
      throw new ResultsServiceFault("ResultsService.NonexistantRUMDomain", String.valueOf(domainId));
    
    Reference[] refs = domainObj.getReferences();
    if (refs != null) {
      for (Reference ref : refs) {
        if (ref.getType().equals("resultsdatabase")) {
          return ref.getId();
        }
      }
    }

    // We can only get here if this domain has no results database reference.
    throw new ResultsServiceFault("ResultsService.NoResultsDatabaseForRUMDomain", String.valueOf(domainId));
  }
  
  /**
   * Returns false at once when the ServerList does not know the current server; otherwise an
   * accessor for databaseId resolves the serving server, and the answer is whether that server is
   * this one.
   */
  public static boolean isThisServerRSWriter(RemoteRepositoryAccessor rr, RSRepositoryInformation rsRepositoryInformation, String sessionKey, ServerList serverList, long databaseId) throws Exception {

    if (!serverList.isCurrentServerKnown()) {
      return false;
    }
    
    ResultsServiceAccessor databaseAccessor = ResultsServiceAccessor.forDatabaseAccessor(rr, rsRepositoryInformation, 1, -1, 0, serverList, databaseId, 4);
    
    ServiceInfo serviceInfo = databaseAccessor.getServiceInfo();
    
    // If the accessor resolves no ServiceInfo or no server, the method logs and raises
    // InvalidResultsDatabase instead of returning false.
    if (serviceInfo != null && serviceInfo.getServer() != null) {
      return serviceInfo.getServer().isThisServer();
    }
    
    //Couldn't resolve server object for this serviceInfo
    log.error("Error isThisServerTheRSWriterForDatabase for resultsdatabase with id " + databaseId);
    throw new ResultsServiceFault("ResultsService.InvalidResultsDatabase", databaseId + "");
    
  }
  

  //Finds a running results database on this server.
  //Returns its ID, or -1 if there is none
  public static long findRunningResultsDatabaseId(RemoteRepositoryAccessor rr, String sessionKey, ServerList serverList) throws Throwable {
    
    // -1 is returned when the current server is unknown or no running database matches it.
    long rdbID = -1;
    
    if (!serverList.isCurrentServerKnown()) {
      return rdbID;
    }
    
    // Define a selector for looking up results databases.
    Selector selector = new Selector();
    selector.setObjectType("resultsdatabase");
    
    // Both filters must match: status exactly RUNNING and serverId equal to this server's ID
    // written as a decimal string.
    selector.setFilters(new SimpleFilter("status", "EQ", "RUNNING"), new SimpleFilter("serverId", "EQ", Long.toString(serverList.getIDOfThisServer())));
    ObjectSet databaseList = rr.getList(sessionKey, selector, null);
    
    Object myRunningDB = null;
    // If several databases match, only the first object in the returned array is used.
    if ((databaseList.getObjects() != null) && (databaseList.getObjects().length > 0))
      myRunningDB = databaseList.getObjects()[0];
    
    if (myRunningDB != null) {
      rdbID = myRunningDB.getId();
    }
    
    return rdbID;
  }
  
  /**
   * Any fetch failure is logged with its cause and reported as InvalidResultsDatabase carrying the
   * database ID; the cause is not attached to the fault.
   */
  public static ResultsDatabaseInfo getResultsDatabaseInfo(RepositoryService repositoryService, String sessionKey, ServerList serverList, long databaseId) throws Exception {
    
    Object database = null;
    try
    {
      database = repositoryService.getObjectByID(sessionKey, "resultsdatabase", databaseId);
    }
    catch (Throwable t)
    {
      log.error("Error getting resultsdatabase with id " + databaseId + " from Repository.  ", t);
      throw new ResultsServiceFault("ResultsService.InvalidResultsDatabase", databaseId + "");
    }
    
    return parseResultsDatabaseInfo(database, serverList);
  }
  public static ResultsDatabaseInfo getResultsDatabaseInfo(RemoteRepositoryAccessor repositoryService, String sessionKey, ServerList serverList, long databaseId) throws Exception {
    
    Object database = null;
    try
    {
      database = repositoryService.getObjectByID(sessionKey, "resultsdatabase", databaseId);
    }
    catch (Throwable t)
    {
      log.error("Error getting resultsdatabase with id " + databaseId + " from Repository.  ", t);
      throw new ResultsServiceFault("ResultsService.InvalidResultsDatabase", databaseId + "");
    }
    
    return parseResultsDatabaseInfo(database, serverList);
  }
  
  /**
   * Requires status to equal "RUNNING" exactly, and raises ResultsDatabaseNotRunning with the
   * database name otherwise. A missing serverId leaves -1 and a missing failoverServerId leaves
   * null; for example serverId "12" with no failover gives ResultsDatabaseInfo(12, null).
   */
  public static ResultsDatabaseInfo parseResultsDatabaseInfo(Object database, ServerList serverList) throws Exception {
     
    long serverID = -1;
    Long failoverServerID = null;
    
    if (database == null)
    {
      throw new ResultsServiceFault("ResultsService.InvalidResultsDatabase");
    }
    
    String status = AttributeUtilities.getAttributeValue(database, "status");
    if ((status != null) && (status.equals("RUNNING")))
    {
      String serverIdAttr = AttributeUtilities.getAttributeValue(database, "serverId");
      String failoverServerIdAttr = AttributeUtilities.getAttributeValue(database, "failoverServerId");
      
      if (serverIdAttr != null)
      {
        serverID = Long.parseLong(serverIdAttr);
      }
      
      if (failoverServerIdAttr != null)
      {
        failoverServerID = Long.parseLong(failoverServerIdAttr);
      }
    }
    else 
      throw new ResultsServiceFault("ResultsService.ResultsDatabaseNotRunning", database.getName());
    
    return new ResultsDatabaseInfo(serverID, failoverServerID);
  }
  
  /**
   * A failed fetch and a null object both raise InvalidResultsDatabase with the database ID, so a
   * returned name always comes from an existing object.
   */
  public static String getResultsDatabaseName(RemoteRepositoryAccessor repositoryService, String sessionKey, ServerList serverList, long databaseId) throws Exception {
    String name = null;
    
    Object database = null;
    try
    {
      database = repositoryService.getObjectByID(sessionKey, "resultsdatabase", databaseId);
    }
    catch (Throwable t)
    {
      log.error("Error getting resultsdatabase with id " + databaseId + " from Repository.  ", t);
      throw new ResultsServiceFault("ResultsService.InvalidResultsDatabase", databaseId + "");
    }
    
    if (database == null)
      throw new ResultsServiceFault("ResultsService.InvalidResultsDatabase", databaseId + "");
    name = database.getName();
    
    return name;
  }
}
