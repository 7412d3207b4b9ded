package com.dalnonex.common.reporting;

import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(serviceName = "ReportingService", targetNamespace = "http://www.dalnonex.com/services/reportingservice")
/**
 * 
 * ReportingWebService is the web service interface of the Reporting Service.
 * 
 */
public interface ReportingWebService {

	/**
	 * Determine Reporting Service Endpoint.
	 * 
	 * @param serviceType
	 *            the type of Reporting Endpoint to return
	 * @param serviceVersion
	 *            the version of Reporting Endpoint source
	 * @return URL to the specific Reporting Endpoint
	 * @throws ReportingException
	 */

	public String findServiceUrl(
			@WebParam(name = "serviceType") String serviceType,
			@WebParam(name = "serviceVersion") String serviceVersion)
			throws ReportingException;

	/**
	 * Register a Reporting Service Endpoint.
	 * 
	 * @param serviceType
	 *            the Reporting Endpoint type
	 * @param serviceVersion
	 *            the source version Reporting Endpoint
	 * @param desiredHostName
	 *            the hostname to register
	 * @param desiredIPAddress
	 *            the IPAddress to register
	 * @param serviceURL
	 *            the service url to register
	 * @param serviceHttpUserName
	 *            the user name for user authentication
	 * @param serviceHttpPassword
	 *            the user password for user authentication
	 * @return the registered Reporting Endpoint
	 */
	public String registerService(
			@WebParam(name = "serviceType") String serviceType,
			@WebParam(name = "serviceVersion") String serviceVersion,
			@WebParam(name = "desiredHostName") String desiredHostName,
			@WebParam(name = "desiredIPAddress") String desiredIPAddress,
			@WebParam(name = "serviceURL") String serviceURL,
			@WebParam(name = "serviceHttpUserName") String serviceHttpUserName,
			@WebParam(name = "serviceHttpPassword") String serviceHttpPassword);

	/**
	 * Associate repository
	 * 
	 * @param routingInfo
	 *            the routing information of the repository
	 * @param repoInfo
	 *            the repository
	 * @throws ReportingException
	 */
	public void assignRepository(
			@WebParam(name = "routingInfo") RoutingInformation routingInfo,
			@WebParam(name = "repoInfo") RepositoryInformation repoInfo)
			throws ReportingException;

	/**
	 * Test if the repository exists.
	 * 
	 * @param oRepoInfo
	 *            the repository to validate
	 * @return true if the repository exists.
	 * @throws ReportingException
	 */
	public boolean checkRepository(
			@WebParam(name = "oRepoInfo") RepositoryInformation oRepoInfo)
			throws ReportingException;

	/**
	 * Submit Image Request.
	 * 
	 * @param oRepoInfo
	 *            the repository information
	 * @param routingInfo
	 *            the routing information
	 * @param imageRequest
	 *            the Image Request
	 * @throws ReportingException
	 */

	public long submitImageRequest(
			@WebParam(name = "oRepoInfo") RepositoryInformation oRepoInfo,
			@WebParam(name = "routingInfo") RoutingInformation routingInfo,
			@WebParam(name = "imageRequest") ImageRequest imageRequest)
			throws ReportingException;

	/**
	 * Get the available reports.
	 * 
	 * @param oRepoInfo
	 *            the repository information
	 * @param routingInfo
	 *            the routing information
	 * 
	 * @return the ReportSummary objects
	 * @throws ReportingException
	 * 
	 */

	public ReportSummary[] findReports(
			@WebParam(name = "oRepoInfo") RepositoryInformation oRepoInfo,
			@WebParam(name = "routingInfo") RoutingInformation routingInfo)
			throws ReportingException;
}
