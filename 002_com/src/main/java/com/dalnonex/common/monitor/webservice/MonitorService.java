/*
 * Declares the SOAP contract of the monitor service, published as MonitorService under the monitor
 * namespace. The operations fall into five groups: instance lifecycle calls keyed by instance ID,
 * per-server diagnostics keyed by server ID, loading and stopping by monitor spec ID, status
 * queries returning GlobalStatus or ServiceStatus, and version checks. Each WebParam name is the
 * element name on the wire, so that name, not the Java parameter name, must stay in step with
 * clients.
 */
package com.dalnonex.common.monitor.webservice;

import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 ***********************************************************************
 * <p/>
 * Interface for the monitor Web service.
 * <p/>
 ***********************************************************************
 */
@WebService(targetNamespace = "http://www.dalnonex.com/services/monitor", serviceName = "MonitorService")
public interface MonitorService
	{
	/**
	 * Start, stop, unload and abort share one signature: a confirmation ID, routing and repository
	 * information, and the instance ID the call acts on. Errors reach callers as MonitorFault.
	 */
	public void start(@WebParam(name="confirmationID") String strConfirmationID, @WebParam(name="routingInfo") RoutingInformation ri, @WebParam(name="repoInfo") RepositoryInformation ri2, @WebParam(name = "instanceID") String strInstanceID) throws MonitorFault;

	public void stop(@WebParam(name="confirmationID")  String strConfirmationID, @WebParam(name="routingInfo") RoutingInformation ri, @WebParam(name="repoInfo") RepositoryInformation ri2, @WebParam(name = "instanceID") String strInstanceID) throws MonitorFault;

	public void unload(@WebParam(name="confirmationID")  String strConfirmationID, @WebParam(name="routingInfo") RoutingInformation ri, @WebParam(name="repoInfo") RepositoryInformation ri2, @WebParam(name = "instanceID") String strInstanceID) throws MonitorFault;

	public void abort(@WebParam(name="confirmationID")  String strConfirmationID, @WebParam(name="routingInfo") RoutingInformation ri, @WebParam(name="repoInfo") RepositoryInformation ri2, @WebParam(name = "instanceID") String strInstanceID) throws MonitorFault;

	/**
	 * getDiagnosticStatus, getDiagnosticLog and diagnosticCommand each address a single server by
	 * its numeric ID and return their result as a plain string.
	 */
	public String getDiagnosticStatus(@WebParam(name = "routingInfo") RoutingInformation ri, @WebParam(name="repoInfo")  RepositoryInformation ri2, @WebParam(name = "serverID") long svrid) throws MonitorFault;

	public String getDiagnosticLog(@WebParam(name = "routingInfo") RoutingInformation ri, @WebParam(name="repoInfo")  RepositoryInformation ri2, @WebParam(name = "serverID") long svrid) throws MonitorFault;

	public String diagnosticCommand(@WebParam(name = "routingInfo") RoutingInformation ri, @WebParam(name="repoInfo")  RepositoryInformation ri2, @WebParam(name = "serverID") long svrid, @WebParam(name = "command") String strCommand) throws MonitorFault;

	public boolean isIdle(@WebParam(name = "routingInfo") RoutingInformation ri, @WebParam(name="repoInfo")  RepositoryInformation ri2, @WebParam(name = "serverID") long svrid) throws MonitorFault;

	/**
	 * Returns nothing, so a caller learns the outcome only from a normal return or a thrown
	 * MonitorFault.
	 */
	public void verifyServiceCondition(@WebParam(name = "routingInfo") RoutingInformation ri, @WebParam(name="repoInfo")  RepositoryInformation ri2, @WebParam(name = "serverID") long svrid) throws MonitorFault;

	/**
	 * Unlike the instance calls above, load takes no routing information or server ID. It takes
	 * only the server-list version, the spec ID and an InstanceSettings object, and returns a
	 * String.
	 */
	public String load(@WebParam(name="confirmationID")  String strConfirmationID, @WebParam(name="repoInfo") RepositoryInformation ri,
		@WebParam(name = "serverListVersion") String strServerListVersion, @WebParam(name = "monitorSpecID") long nMonitorSpecID, @WebParam(name = "instanceSettings") InstanceSettings instanceSettings) throws MonitorFault;

	/**
	 * Adds a portion index, a portion count and a host to the spec ID. Unlike load, it targets one
	 * server through routing information and a server ID.
	 */
	public String loadPortion(@WebParam(name="confirmationID")  String strConfirmationID, @WebParam(name="routingInfo") RoutingInformation ri, @WebParam(name = "repoInfo") RepositoryInformation ri2, @WebParam(name = "serverID") long svrid,
		@WebParam(name = "monitorSpecID") long nMonitorSpecID, @WebParam(name = "portionIndex") int nPortionIndex, @WebParam(name = "portionCount") int nPortionCount, @WebParam(name = "host") String sHost) throws MonitorFault;

	/**
	 * stopAll names one server ID, while stopAllGlobal and abortAll take only the server-list
	 * version and the spec ID.
	 */
	public void stopAll(@WebParam(name="repoInfo") RepositoryInformation ri, @WebParam(name = "serverListVersion") String strServerListVersion, @WebParam(name = "serverID") long svrid, @WebParam(name = "monitorSpecID") long nMonitorSpecID) throws MonitorFault;

	public void stopAllGlobal(@WebParam(name="repoInfo") RepositoryInformation ri, @WebParam(name = "serverListVersion") String strServerListVersion, @WebParam(name = "monitorSpecID") long nMonitorSpecID) throws MonitorFault;

	public void abortAll(@WebParam(name="repoInfo") RepositoryInformation ri, @WebParam(name = "serverListVersion") String strServerListVersion, @WebParam(name = "monitorSpecID") long nMonitorSpecID) throws MonitorFault;

	/**
	 * Takes only repository information; the GlobalStatus it returns holds ServiceStatus entries
	 * and ServiceStatusFailure entries.
	 */
	public GlobalStatus getGlobalStatus(@WebParam(name="repoInfo") RepositoryInformation ri) throws MonitorFault;

	/**
	 * Returns one server's ServiceStatus, naming the server by ID together with the server-list
	 * version.
	 */
	public ServiceStatus getServiceStatus(@WebParam(name="repoInfo") RepositoryInformation ri, @WebParam(name = "serverListVersion") String strServerListVersion, @WebParam(name = "serverID") long svrid) throws MonitorFault;

	/**
	 * Takes only repository information and returns the key as a String.
	 */
	public String getPublicKey(@WebParam(name="repoInfo") RepositoryInformation ri) throws MonitorFault;

	/**
	 * Returns the demographic values derived from the given target XML.
	 */
	public List<String> getDemographicsFromTargetXML(
		@WebParam(name = "repoInfo") RepositoryInformation ri, @WebParam(name = "targetXML") String strTargetXMLDocElementID, @WebParam(name = "serverID") String strServerListVersion) throws MonitorFault;

	/**
	 * Checks a monitor service version.
	 *
	 * @param type
	 * 		The service type.
	 * @param strServiceBuildLabel
	 * 		The service version.
	 */
	public String verifyServiceVersion(@WebParam(name = "serviceType") String type, @WebParam(name = "serviceVersion") String strServiceBuildLabel) throws MonitorFault;

	/**
	 * Checks a monitor service version.
	 *
	 * @param type
	 * 		The service type.
	 * @param strServiceBuildLabel
	 * 		The service version.
	 * @param desiredHostName
	 * 		The desired relay host name
	 * @param desiredIPAddress
	 * 		The desired relay IP address
	 * @param strServiceURL
	 * 		The monitor service URL
	 * @param strServiceHttpUserName
	 * 		The HTTP service user name
	 * @param strServiceHttpPassword
	 * 		The HTTP service password
	 */
	public String verifyServiceVersionRelayable(@WebParam(name="serviceType") String type, @WebParam(name = "serviceVersion") String strServiceBuildLabel,
		@WebParam(name="desiredHostName") String desiredHostName, @WebParam(name="desiredIPAddress")String desiredIPAddress,
		@WebParam(name = "serviceURL") String strServiceURL, @WebParam(name = "serviceHttpUserName") String strServiceHttpUserName, @WebParam(name = "serviceHttpPassword") String strServiceHttpPassword);
	}
