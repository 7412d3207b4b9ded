/*
 * Remote contract of the collector SOAP service, exposed under the collector namespace and turned
 * into client proxies by CollectorServiceFactory. It covers service lookup and registration,
 * routing updates, commands and status, data queries, peer links, RUM report and data exchange,
 * start, stop, pause and resume by service id, and runtime counters. updateRouting and isAlive are
 * the only methods declaring CollectorServiceException, which AbstractCollectorCall treats as not
 * retryable.
 */
package com.dalnonex.common.collector.client;

import com.dalnonex.common.resultsservice.rum.RumDataSet;
import com.dalnonex.common.resultsservice.rum.RumPage;
import com.dalnonex.common.resultsservice.rum.RumSession;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

import java.util.Calendar;
import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(serviceName = "CollectorService", targetNamespace = "http://www.dalnonex.com/services/collector")
public interface CollectorService {
	/**
	 * Each WebParam name is the element name in the SOAP message, so changing a name attribute
	 * changes the wire format while renaming the Java parameter does not.
	 */
	String lookupServiceUrl(@WebParam(name = "serviceType") String serviceType, @WebParam(name = "serviceVersion") String serviceVersion);

	String registerService(@WebParam(name = "serviceType") String serviceType, @WebParam(name = "serviceVersion") String serviceVersion, @WebParam(name = "desiredHostName") String desiredHostName,
			@WebParam(name = "desiredIPAddress") String desiredIPAddress, @WebParam(name = "serviceURL") String serviceURL, @WebParam(name = "serviceHttpUserName") String serviceHttpUserName,
			@WebParam(name = "serviceHttpPassword") String serviceHttpPassword);

	/**
	 * Declares CollectorServiceException, so AbstractCollectorCall will not retry a call that
	 * fails with it.
	 */
	void updateRouting(@WebParam(name = "routingInfo") RoutingInformation routingInfo, @WebParam(name = "repoInfo") RepositoryInformation repoInfo,
			@WebParam(name = "peerSharedSecret") String peerSharedSecret) throws CollectorServiceException;

	boolean isAlive() throws CollectorServiceException;

	String executeCommand(@WebParam(name = "command") String command);

	String getServerName();

	String getStatusText();

	DataQueryResult queryData(@WebParam(name = "apiKey") String apiKey, @WebParam(name = "fromDate") Calendar fromDate, @WebParam(name = "toDate") Calendar toDate);

	void addPeer(@WebParam(name = "peerCollectorServiceURL") String peerCollectorServiceURL);

	/**
	 * From here on parameters carry no WebParam, so their element names are left to the binding's
	 * defaults rather than the Java names.
	 */
	RumDataSet fetchRumReport(String customerAPIKey, String reportId) throws SecurityException;

	void grantAccess(String customerAPIKey, String userName, String permissionList) throws Exception, SecurityException;

	/**
	 * RUM records travel as a list and sessions as an array, together with the target store URL
	 * and an auth token.
	 */
	void submitRumData(String daristoreUrl, String authToken, List<RumPage> records, RumSession[] sessions) throws Exception, SecurityException;

	public List<RumPage> getRumRecords(String authToken) throws SecurityException;

	RumSession[] getRumBatches(String authToken) throws SecurityException;

	void stopService(String serviceId) throws SecurityException;

	void startService(String serviceId) throws SecurityException;

	void pauseService(String serviceId) throws SecurityException;

	void resumeService(String serviceId) throws SecurityException;

	/**
	 * @return the amount of free memory of the service
	 */
	long getFreeMemory();

	/**
	 * @return the total amount of memory of the service
	 */
	long getTotalMemory();

	/**
	 * @return the number of requests completed by the service
	 */
	long getRequestCount();

	/**
	 * @return the number of calls to the service that resulted in an error
	 */
	long getErrorCount();

	/**
	 * @return the number of threads in the service process
	 */
	int getThreadCount();
}
