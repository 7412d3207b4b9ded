/*
 * Web service contract for the collector, published as CollectorService in the collector
 * namespace. CollectorServiceFactory builds clients for it. The CollectorTask subclasses call its
 * methods either on a locally set instance or through a remote proxy.
 */
package com.dalnonex.common.collector;

import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

import java.util.Calendar;

import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(serviceName = "CollectorService", targetNamespace = "http://www.dalnonex.com/services/collector")
public interface CollectorService
{

    /**
     * The WebParam names, not the Java parameter names, become the element names on the wire, so
     * changing a WebParam name breaks existing callers.
     */
    String lookupService(@WebParam(name = "serviceType")
    String type, @WebParam(name = "serviceVersion")
    String version);
    
    String registerService(@WebParam(name = "serviceType") String type, @WebParam(name = "serviceVersion")
    String version, @WebParam(name = "desiredHostName")
    String desiredHostName, @WebParam(name = "desiredIPAddress")
    String desiredIPAddress, @WebParam(name = "serviceURL")
    String serviceURL, @WebParam(name = "serviceHttpUserName")
    String serviceHttpUserName, @WebParam(name = "serviceHttpPassword")
    String serviceHttpPassword);

	/**
	 * Only configure and isReady declare CollectorException; the other operations declare no
	 * checked fault.
	 */
	void configure(@WebParam(name = "routingInfo")
	RoutingInformation routingInfo, @WebParam(name = "repoInfo")
	RepositoryInformation repoInfo)
		throws CollectorException;
	
	boolean isReady() throws CollectorException;

    String runCommand(@WebParam(name = "command") String command);
    String getVersion();
    String getStatus();

	UsageReport getUsage(@WebParam(name = "apiKey")
	String apiKey, @WebParam(name = "fromDate")
	Calendar fromDate, @WebParam(name = "toDate")
	Calendar toDate);	


} // CollectorService
