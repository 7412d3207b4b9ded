package com.dalnonex.common.coordinator.webservice;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Web service interface of the Coordinator.
 */
@WebService(
	    targetNamespace = "http://www.dalnonex.com/services/coordinator",
	    name = "Coordinator")
public interface CoordinatorService {

    /**
     * Registers a Conductor.
     */
    public ConductorRegisterInfo conductorRegister(
        @WebParam(name = "conductorName")
        String conductorName,
        @WebParam(name = "repoURL")
        String repositoryURL,
        @WebParam(name = "tenant")
        String tenantName,
        @WebParam(name = "repoUserId")
        String repositoryHttpUserName,
        @WebParam(name = "repoPassword")
        String repositoryHttpPassword,
        @WebParam(name = "sslId")
        String conductorPassword,
        @WebParam(name = "sslPassword")
        String sslPassword,
        @WebParam(name = "version")
        String conductorVersion,
        @WebParam(name = "ipAddress")
        String ipAddress,
        @WebParam(name = "registrationAttributes")
        NVPair[] plugInAttrs,
        @WebParam(name = "force")
        boolean force)
        throws CoordinatorFault
    ;

    /**
     * Notifies Coordinator that the Conductor is disconnecting.
     *
     * @param conductorToken the connection token.
     * @param disconnectReason the reason given for the disconnection (if any).
     */
    public void conductorDisconnect(
        @WebParam(name = "conductorToken")
        String conductorToken,
        @WebParam(name = "reasonCode")
        String disconnectReason)
        throws CoordinatorFault
    ;

    /**
     * Notifies Coordinator that the Device Agent is disconnecting.
     *
     * @param deviceAgentToken the connection token.
     * @param disconnectReason the reason given for the disconnection (if any).
     */
    public void deviceAgentDisconnect(
        @WebParam(name = "deviceAgentToken")
        String deviceAgentToken,
        @WebParam(name = "reasonCode")
        String disconnectReason)
        throws CoordinatorFault
    ;

    /**
     * Terminates the sessions associated with the given Device Agent token.
     */
    public boolean terminateDeviceAgentSessions(
	     @WebParam(name = "deviceAgentToken")
		 String deviceAgentToken,
		 @WebParam(name="reasonCode")
		 String disconnectReason)
	     throws CoordinatorFault 
	 ;

    /**
     * Returns the status of the given session.
     */
    public NVPair[] getSessionStatus(
        @WebParam(name = "sessionId")
        String sessionId)
        throws CoordinatorFault
    ;

    /**
     * Returns the attributes of the given session.
     */
    public NVPair[] getSessionAttributes(
        @WebParam(name = "sessionId")
        String sessionId)
        throws CoordinatorFault
    ;

    /**
     * Performs the given task in the given session.
     */
    public String performRemoteAction(
        @WebParam(name = "sessionId")
        String sessionId,
        @WebParam(name = "task")
        Task task)
        throws CoordinatorFault
    ;

    /**
     * Interrupts the task with the given tag in the given session.
     */
    public void interruptTask(
        @WebParam(name = "sessionId")
        String sessionId,
        @WebParam(name = "tag")
        String tag)
        throws CoordinatorFault
    ;

    /**
     * Delivers the responses to the tasks of the given confirmation ID.
     */
    public void taskResponseNotification(
        @WebParam(name = "confirmationID")
        String confirmationID,
        @WebParam(name = "conductorToken")
        String conductorToken,
        @WebParam(name = "taskResponses")
        TaskResponse[] taskResponses)
        throws CoordinatorFault
    ;

    /**
     * Returns the status of the given agent.
     */
    public NVPair[] getAgentStatus(
		@WebParam(name = "conductorId")
    	String agentName,
    	@WebParam(name = "token")
        String token,
        @WebParam(name = "repoURL")
        String repoURL,
        @WebParam(name = "sslId")
        String sslId,
        @WebParam(name = "sslPassword")
        String sslPassword)
        throws CoordinatorFault
    ;

    /**
     * The WebParam names, not the Java parameter names, are the wire element names. Renaming a
     * Java parameter leaves clients intact; changing an annotation does not.
     */
    public boolean isActive(
        @WebParam(name = "conductorToken")
        String conductorToken)
        throws CoordinatorFault
    ;

    /**
     * Takes only the connection token and returns nothing; problems surface as CoordinatorFault.
     */
    public void ping(
        @WebParam(name = "conductorToken")
        String conductorToken)
        throws CoordinatorFault
    ;

    /**
     * getOnlyTTAgentTasks is typed RequestType, so callers send a RequestType constant, not a
     * boolean.
     */
    public Task[] getTasks(
        @WebParam(name = "confirmationID")
        String confirmationID,
        @WebParam(name = "conductorToken")
        String conductorToken,
        @WebParam(name = "getOnlyTTAgentTasks")
        RequestType getOnlyTTAgentTasks)
        throws CoordinatorFault
    ;

    /**
     * Returns a plain flag; getSessionStatus gives the detailed status pairs.
     */
    public boolean isSessionAlive(
        @WebParam(name = "sessionId")
        String sessionId)
        throws CoordinatorFault
    ;

    /**
     * Returns name-value pairs describing the ended session.
     */
    public NVPair[] terminateSession(
        @WebParam(name = "sessionId")
        String sessionId)
        throws CoordinatorFault
    ;

    /**
     * Keyed by confirmation ID and Conductor token, like getTasks and taskResponseNotification.
     */
    public void plugInRequests(
        @WebParam(name = "confirmationID")
        String confirmationID,
        @WebParam(name = "conductorToken")
        String conductorToken,
        @WebParam(name = "plugInRequests")
        PlugInRequest[] plugInRequests)
        throws CoordinatorFault
    ;

    /**
     * Initiates a new session.
     *
     * @param conductorToken - The Conductor connection token.
     * @param repositoryURL - A specific repository URL
     * @param httpUsername - An HTTP username.
     * @param httpPassword - An HTTP password.
     * @param sessionServiceName - The session type.
     * @param sessionDescription - The session attributes in an array of NVPair
     */
    public String initiateSession(
        @WebParam(name = "token")
        String conductorToken,
        @WebParam(name = "repoURL")
        String repositoryURL,
        @WebParam(name = "sslUsername")
        String httpUsername,
        @WebParam(name = "sslPassword")
        String httpPassword,
        @WebParam(name = "sessionType")
        String sessionServiceName,
        @WebParam(name = "sessionAttributes")
        NVPair[] sessionDescription)
        throws CoordinatorFault
    ;

    /**
     * Connects a Conductor.
     *
     * @param tenantName - The current tenant name.
     * @param conductorId - The name of the Conductor requesting to connect.
     * @param password - The password for the given Conductor.
     * @param conductorVersion - The Conductor version.
     * @param repositoryURL - The repository URL.
     * @param repositoryHttpUserName - An HTTP username.
     * @param repositoryHttpPassword - An HTTP password.
     * @param stagingLocationMap - The connection attributes.
     */
    public String conductorConnect(
        @WebParam(name = "tenantName")
        String tenantName,
        @WebParam(name = "conductorName")
        String conductorId,
        @WebParam(name = "conductorPassword")
        String password,
        @WebParam(name = "conductorVersion")
        String conductorVersion,
        @WebParam(name = "repositoryURL")
        String repositoryURL,
        @WebParam(name = "repositoryHttpUserName")
        String repositoryHttpUserName,
        @WebParam(name = "repositoryHttpPassword")
        String repositoryHttpPassword,
        @WebParam(name = "connectionAttributes")
        NVPair[] stagingLocationMap)
        throws CoordinatorFault
    ;

    /**
     * Same parameter shape as conductorConnect; here connectionAttributes carries the mobile
     * device pairs.
     */
    public String deviceAgentConnect(
        @WebParam(name = "tenantName")
        String tenantName,
        @WebParam(name = "deviceAgentName")
        String deviceAgentName,
        @WebParam(name = "deviceAgentPassword")
        String deviceAgentPassword,
        @WebParam(name = "deviceAgentVersion")
        String deviceAgentVersion,
        @WebParam(name = "repositoryURL")
        String repositoryURL,
        @WebParam(name = "repositoryHttpUserName")
        String repositoryHttpUserName,
        @WebParam(name = "repositoryHttpPassword")
        String repositoryHttpPassword,
        @WebParam(name = "connectionAttributes")
        NVPair[] mobileDevices)
        throws CoordinatorFault
    ;

    /**
     * Unlike the other connect calls, takes no tenant, password or repository credentials.
     */
    public String mpulseAgentConnect(
        @WebParam(name = "mpulseAgentName")
        String mpulseAgentName,
        @WebParam(name = "mpulseAgentVersion")
        String mpulseAgentVersion,
        @WebParam(name = "connectionAttributes")
        NVPair[] extraParams)
        throws CoordinatorFault
    ;

    /**
     * The wire names sslId and sslPassword carry the HTTP username and password.
     */
    public NVPair[] getPlugInAttributes(
        @WebParam(name = "conductor")
        String conductorId,
        @WebParam(name = "token")
        String conductorToken,
        @WebParam(name = "repoURL")
        String repositoryURL,
        @WebParam(name = "sslId")
        String httpUsername,
        @WebParam(name = "sslPassword")
        String httpPassword,
        @WebParam(name = "plugInName")
        String plugInName)
        throws CoordinatorFault
    ;

    /**
     * conductorType selects the agent kind, so the same call serves every AgentType; the wire name
     * for the agent is conductorId.
     */
    public void setPlugInAttributes(
        @WebParam(name = "confirmationID")
        String confirmationID,
        @WebParam(name = "conductorId")
        String conductorId,
        @WebParam(name = "conductorType")
        AgentType conductorType,
        @WebParam(name = "token")
        String conductorToken,
        @WebParam(name = "repoURL")
        String repositoryURL,
        @WebParam(name = "sslId")
        String httpUsername,
        @WebParam(name = "sslPassword")
        String httpPassword,
        @WebParam(name = "plugInName")
        String plugInName,
        @WebParam(name = "plugInAttributes")
        NVPair[] plugInAttrs)
        throws CoordinatorFault
    ;

	/**
	 * Declares no CoordinatorFault, unlike most operations here.
	 */
	public String verifyServiceVersion(
		@WebParam(name = "serviceType")
	    String service,
	    @WebParam(name = "serviceVersion")
	    String version);

    /**
     * Also declares no CoordinatorFault; carries the desired host, address and service credentials
     * in addition to the version check.
     */
    public String verifyServiceVersionRelayable(
        @WebParam(name = "serviceType")
        String service,
        @WebParam(name = "serviceVersion")
        String version,
        @WebParam(name = "desiredHostName")
        String desiredHostName,
        @WebParam(name = "desiredIPAddress")
        String desiredIPAddress,
        @WebParam(name = "serviceURL")
        String serviceURL,
        @WebParam(name = "serviceHttpUserName")
        String serviceHttpUserName,
        @WebParam(name = "serviceHttpPassword")
        String serviceHttpPassword);

    /**
     * serverListVersion is a long on the wire.
     */
    public void verifyServiceCondition(
        @WebParam(name = "repoURL")
        String repoURL,
        @WebParam(name = "repoHTTPUserName")
        String repoHTTPUserName,
        @WebParam(name = "repoHTTPPassword")
        String repoHTTPPassword,
        @WebParam(name = "repoSecurityToken")
        String repoSecurityToken,
        @WebParam(name = "serverListVersion")
        long serverListVersion)
        throws CoordinatorFault
    ;

    
    /**
     * Checks whether the Conductor associated with the given token is idle.
     */
    public boolean isIdle(
        @WebParam(name = "token")
        String conductorToken,
        @WebParam(name = "repoURL")
        String repoURL,
        @WebParam(name = "sslUsername")
        String sslId,
        @WebParam(name = "sslPassword")
        String sslPassword)
        throws CoordinatorFault
    ;

    /**
     * Session is addressed by ID alone; resumeSession is its counterpart.
     */
    public void pauseSession(
        @WebParam(name = "sessionId")
        String sessionId)
        throws CoordinatorFault
    ;

    /**
     * Counterpart of pauseSession, addressed by the same session ID.
     */
    public void resumeSession(
        @WebParam(name = "sessionId")
        String sessionId)
        throws CoordinatorFault
    ;

    
    /**
     * Returns the currently connected agents of the given type.
     */
    public String[] getConnectedAgents(
        @WebParam(name = "agentType")
        AgentType agentType);
}
