package com.dalnonex.common.coordinator.webservice;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Webservice interface to the coordinator.
 */
@WebService(name = "Coordinator", targetNamespace = "http://www.dalnonex.com/services/coordinator")
public interface CoordinatorService
{

  /**
   * Attempt to connect this conductor to the performance environment, return
   * the password that the conductor should use for connecting to the database
   */
  public abstract ConductorRegisterInfo conductorRegister(
          @WebParam(name = "conductorName") String conductorName,
          @WebParam(name = "repoURL") String repoURL,
          @WebParam(name = "tenant") String tenant,
          @WebParam(name = "repoUserId") String repoUserId,
          @WebParam(name = "repoPassword") String repoPassword,
          @WebParam(name = "sslId") String sslId,
          @WebParam(name = "sslPassword") String sslPassword,
          @WebParam(name = "version") String version,
          @WebParam(name = "ipAddress") String ipAddress,
          @WebParam(name = "registrationAttributes") NVPair[] registrationAttributes,
          @WebParam(name = "force") boolean force)
          throws CoordinatorFault;

  /**
   * Given the name of the machine requesting the id of the corresponding
   * conductor return the id of the conductor. This is not an approved
   * webservice call.
   */
  public abstract long findConductorAtLocation(
          @WebParam(name = "conductorName") String conductorName,
          @WebParam(name = "repoURL") String repoURL,
          @WebParam(name = "token") String token,
          @WebParam(name = "httpUsername") String httpUsername,
          @WebParam(name = "httpPassword") String httpPassword)
          throws CoordinatorFault;

  /**
   * Disconnect this conductor from the performance environment
   */
  public abstract void conductorDisconnect(
          @WebParam(name = "conductorToken") String conductorToken,
          @WebParam(name = "reasonCode") String reasonCode) throws CoordinatorFault;

  /**
   * Disconnect the conductor and all its children devices at the local agent
   * ID.  Only the TTA can use this method.  No more tasks will be delegated
   * to the conductor and devices after sending this request to the coordinator.
   * 
   * @param localAgentToken The conductor's token, which identifies the whole TTA
   *   and all devices at its location.
   *   
   * @param reasonCode This should be SH-ThinTestAgent, to indicate that the
   *   agent connection is shutting down.
   *   
   * @throws CoordinatorFault
   */
  public abstract boolean terminateDeviceAgentSessions(
          @WebParam(name = "deviceAgentToken") String localAgentToken,
          @WebParam(name = "reasonCode") String reasonCode,
          @WebParam(name = "isTTA") boolean isTTA) throws CoordinatorFault;

  /**
   * Noop, exists for now to communicate conductor disconnect status for
   * vUserTurbo.  Will not work w/ mobile devices.
   */
  public abstract void deviceAgentDisconnect(
          @WebParam(name = "deviceAgentToken") String deviceAgentToken,
          @WebParam(name = "reasonCode") String reasonCode) throws CoordinatorFault;

  /**
   * Get DR node states and session states
   */
  public abstract NVPair[] getSessionStatus(
          @WebParam(name = "sessionId") String sessionId) throws CoordinatorFault;

  /**
   * Get DR session attributes
   */
  public abstract NVPair[] getSessionAttributes(
          @WebParam(name = "sessionId") String sessionId) throws CoordinatorFault;

  /**
   * Have the indicated node perform the specified action (task)
   */
  public abstract String performRemoteAction(
          @WebParam(name = "sessionId") String sessionId,
          @WebParam(name = "task") Task task) throws CoordinatorFault;

  /**
   * Interrupts the specified task on the given node.
   * 
   * @param sessionId the session id the caller is interested in.
   * @param tag
   *          the tag that was specified when the action was executed
   *          off the indicated node.
   * @throws CoordinatorFault
   * @see CoordinatorService#performRemoteAction(String, Task)
   */
  public abstract void interruptTask(
          @WebParam(name = "sessionId") String sessionId,
          @WebParam(name = "tag") String tag) throws CoordinatorFault;

  /**
   * Notifies DR that a set of tasks have been successfully executed and
   * logged and are ready for image/data capture, and actual removal from DR. 
   */
  public abstract void taskResponseNotification(
          @WebParam(name = "confirmationID") String confirmationID,
          @WebParam(name = "conductorToken") String conductorToken,
          @WebParam(name = "taskResponses") TaskResponse[] taskResponse)
          throws CoordinatorFault;

  /**
   * Retrieves conductor information for all online or all conductors.
   * Set repoURL to an empty string to get information for all conductors.
   */
  public abstract NVPair[] getAgentStatus(
          @WebParam(name = "conductorId") String conductorId,
          @WebParam(name = "token") String token,
          @WebParam(name = "repoURL") String repoURL,
          @WebParam(name = "sslId") String sslId,
          @WebParam(name = "sslPassword") String sslPassword)
          throws CoordinatorFault;

  /**
   * Returns true if the coordinator considers the specified conductor token to
   * be active, in other words, if the conductor has been issued an active
   * token. This can be used to determine if the coordinator considers the
   * conductor to be registered.
   */
  public abstract boolean isActive(
          @WebParam(name = "conductorToken") String conductorToken) throws CoordinatorFault;

  /**
   * Returns the status of the coordinator connection.
   * 
   * @param conductorToken  If null, the status of the connection to the DB will
   *            be returned.   If not null, the validity 
   *            of this token will be checked and returned.
   * @throws CoordinatorFault  If the connection is not ok, or the
   *           conductor token is not valid.
   */
  public abstract void ping(
          @WebParam(name = "conductorToken") String conductorToken) throws CoordinatorFault;

  /**
   * Returns the tasks delegated to the caller. Only the node and session to
   * which the tasks were originally delegated may retrieve those tasks.
   * 
   * @param conductorToken The conductor's token
   * @param getOnlyAgentTasks Which kind of tasks to return.
   * @return The tasks.   An empty array is returned if none.
   * @throws CoordinatorFault if the node or session is not valid.
   */
  public abstract Task[] getTasks(
          @WebParam(name = "confirmationID") String confirmationID,
          @WebParam(name = "conductorToken") String conductorToken,
          @WebParam(name = "getOnlyTTAgentTasks") RequestType getOnlyAgentTasks)
          throws CoordinatorFault;

  /**
   * Checks if the session is expired. In some cases we want to check before
   * trying to log an action.
   */
  public abstract boolean isSessionAlive(
          @WebParam(name = "sessionId") String sessionId) throws CoordinatorFault;

  /**
   * Terminate the specified session.
   */
  public abstract NVPair[] terminateSession(
          @WebParam(name = "sessionId") String sessionId) throws CoordinatorFault;

  /**
   * Notifies DR that a set of plugin requests have been sent.
   * 
   * @param confirmationID String.  A unique identifier for this call.
   * @param conductorToken The token of the conductor or device agent that sent
   *          the requests.
   * @param plugInRequests The array of plugin requests.
   * @throws CoordinatorFault
   */
  public abstract void plugInRequests(
          @WebParam(name = "confirmationID") String confirmationID,
          @WebParam(name = "conductorToken") String conductorToken,
          @WebParam(name = "plugInRequests") PlugInRequest[] plugInRequests)
          throws CoordinatorFault;

  /**
   * Given the name of the machine requesting the id of the running conductor
   * on that machine. This call is not approved for WS use.
   */
  public abstract long findConductorOnMachine(
          @WebParam(name = "conductorName") String conductorName,
          @WebParam(name = "token") String token,
          @WebParam(name = "repoUrl") String repoUrl,
          @WebParam(name = "httpUsername") String httpUsername,
          @WebParam(name = "httpPassword") String httpPassword)
          throws CoordinatorFault;

  /**
   * Initiate a session and return the session name
   */
  public abstract String initiateSession(
          @WebParam(name = "token") String token,
          @WebParam(name = "repoURL") String repoURL,
          @WebParam(name = "sslUsername") String sslUsername,
          @WebParam(name = "sslPassword") String sslPassword,
          @WebParam(name = "sessionType") String sessionType,
          @WebParam(name = "sessionAttributes") NVPair[] sessionAttributes)
          throws CoordinatorFault;

  /**
   * Attempt to connect this conductor to the performance environment
   */
  public abstract String conductorConnect(
          @WebParam(name = "tenantName") String tenantName,
          @WebParam(name = "conductorName") String conductorName,
          @WebParam(name = "conductorPassword") String conductorPassword,
          @WebParam(name = "conductorVersion") String conductorVersion,
          @WebParam(name = "repositoryURL") String repositoryURL,
          @WebParam(name = "repositoryHttpUserName") String repositoryHttpUserName,
          @WebParam(name = "repositoryHttpPassword") String repositoryHttpPassword,
          @WebParam(name = "connectionAttributes") NVPair[] connectionAttributes)
          throws CoordinatorFault;

  /**
   * Connect this device agent to the db.
   */
  public abstract String deviceAgentConnect(
          @WebParam(name = "tenantName") String tenantName,
          @WebParam(name = "deviceAgentName") String deviceAgentName,
          @WebParam(name = "deviceAgentPassword") String deviceAgentPassword,
          @WebParam(name = "deviceAgentVersion") String deviceAgentVersion,
          @WebParam(name = "repositoryURL") String repositoryURL,
          @WebParam(name = "repositoryHttpUserName") String repositoryHttpUserName,
          @WebParam(name = "repositoryHttpPassword") String repositoryHttpPassword,
          @WebParam(name = "connectionAttributes") NVPair[] connectionAttributes)
          throws CoordinatorFault;

  /**
   * Returns conductor information, given conductor location.
   */
  public abstract String getConductorInfoForLocation(
          @WebParam(name = "repoURL") String repoURL,
          @WebParam(name = "token") String token,
          @WebParam(name = "httpUsername") String httpUsername,
          @WebParam(name = "httpPassword") String httpPassword,
          @WebParam(name = "futureUse") String futureUse) throws CoordinatorFault;

  /**
   * Returns conductor information, given conductor id.
   */
  public abstract String getConductorInfoForMachine(
          @WebParam(name = "repoURL") String repoURL,
          @WebParam(name = "token") String token,
          @WebParam(name = "httpUsername") String httpUsername,
          @WebParam(name = "httpPassword") String httpPassword,
          @WebParam(name = "futureUse") String futureUse) throws CoordinatorFault;

  /**
   * Get the fully qualified name for a conductor, given it's token.
   */
  public abstract String getConductorInfo(
          @WebParam(name = "repoURL") String repoURL,
          @WebParam(name = "token") String token,
          @WebParam(name = "httpUsername") String httpUsername,
          @WebParam(name = "httpPassword") String httpPassword)
          throws CoordinatorFault;

  /**
   * Given the name of the plugin, obtain the plugin attributes for the given
   * conductor. These are defined during agent installation.
   */
  public abstract NVPair[] getPlugInAttributes(
          @WebParam(name = "conductor") String conductor,
          @WebParam(name = "token") String token,
          @WebParam(name = "repoURL") String repoURL,
          @WebParam(name = "sslId") String sslId,
          @WebParam(name = "sslPassword") String sslPassword,
          @WebParam(name = "plugInName") String plugInName)
          throws CoordinatorFault;

  /**
   * Given the name of the plugin, set the plugin attributes for the determined
   * conductor.
   */
  public abstract void setPlugInAttributes(
          @WebParam(name = "confirmationID") String confirmationID,
          @WebParam(name = "conductorId") String conductorId,
          @WebParam(name = "conductorType") AgentType conductorType,
          @WebParam(name = "token") String token,
          @WebParam(name = "repoURL") String repoURL,
          @WebParam(name = "sslId") String sslId,
          @WebParam(name = "sslPassword") String sslPassword,
          @WebParam(name = "plugInName") String plugInName,
          @WebParam(name = "plugInAttributes") NVPair[] plugInAttributes)
          throws CoordinatorFault;

  /**
   * Make sure that I can maintain a useful relationship with you
   */
  public abstract String verifyServiceVersion(
          @WebParam(name = "serviceType") String serviceType,
          @WebParam(name = "serviceVersion") String serviceVersion);

  /**
   * Make sure that I can maintain a useful relationship with you,
   * and see if you can talk to the target service.
   */
  public abstract String verifyServiceVersionRelayable(
          @WebParam(name = "serviceType") String serviceType,
          @WebParam(name = "serviceVersion") String serviceVersion,
          @WebParam(name = "desiredHostName") String desiredHostName,
          @WebParam(name = "desiredIPAddress") String desiredIPAddress,
          @WebParam(name = "serviceURL") String serviceURL,
          @WebParam(name = "serviceHttpUserName") String serviceHttpUserName,
          @WebParam(name = "serviceHttpPassword") String serviceHttpPassword);

  /**
   * Make sure that device can communicate effectively with a certain repository.
   */
  public abstract void verifyServiceCondition(
          @WebParam(name = "repoURL") String repoURL,
          @WebParam(name = "repoHTTPUserName") String repoHTTPUserName,
          @WebParam(name = "repoHTTPPassword") String repoHTTPPassword,
          @WebParam(name = "repoSecurityToken") String repoSecurityToken,
          @WebParam(name = "serverListVersion") String serverListVersion)
          throws CoordinatorFault;

  /**
   * Returns true if the coordinator considers itself idle.
   */
  public abstract boolean isIdle(@WebParam(name = "token") String token,
          @WebParam(name = "repoURL") String repoURL,
          @WebParam(name = "sslUsername") String sslUsername,
          @WebParam(name = "sslPassword") String sslPassword) throws CoordinatorFault;
}
