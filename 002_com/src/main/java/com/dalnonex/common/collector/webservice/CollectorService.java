package com.dalnonex.common.collector.webservice;

import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

import java.util.Calendar;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * The interface for the collector web service.
 */
@WebService(targetNamespace = "http://www.vendor.example/services/collector", serviceName = "CollectorService")
public interface CollectorService {

    /**
     * Verify that the service specified by the listed type and version exists.
     *
     * @param serviceType the service type
     * @param serviceVersion the service version
     * @return the verification result
     */
    public String verifyServiceVersion(@WebParam(name = "serviceType") String serviceType,
            @WebParam(name = "serviceVersion") String serviceVersion);

    /**
     * Verifies and sets the service version parameters for performing relay operations
     *
     * @param serviceType the target service type
     * @param serviceVersion the service version
     * @param desiredHostName target host for relay operations
     * @param desiredIPAddress target ip for relay operations
     * @param serviceURL the declared service URL
     * @param serviceHttpUserName basic HTTP user name, if any
     * @param serviceHttpPassword basic HTTP password, if any
     * @return the verification result
     */
    public String verifyServiceVersionRelayable(
            @WebParam(name = "serviceType") String serviceType,
            @WebParam(name = "serviceVersion") String serviceVersion,
            @WebParam(name = "desiredHostName") String desiredHostName,
            @WebParam(name = "desiredIPAddress") String desiredIPAddress,
            @WebParam(name = "serviceURL") String serviceURL,
            @WebParam(name = "serviceHttpUserName") String serviceHttpUserName,
            @WebParam(name = "serviceHttpPassword") String serviceHttpPassword);

    /**
     * Verifies the service condition.
     * @param routingInformation relay information for downstream calls
     * @param repositoryInformation the repository type and other useful data
     * @throws CollectorFault upon failure
     */
    public void verifyServiceCondition(@WebParam(name = "routingInfo") RoutingInformation routingInformation,
            @WebParam(name = "repoInfo") RepositoryInformation repositoryInformation) throws CollectorFault;

    /**
     * Returns true if idle
     */
    public boolean isIdle() throws CollectorFault;

    /**
     * Executes a command on the collector.
     * @param command The command to execute
     * @return the command result
     */
    String diagnosticCommand(@WebParam(name = "command") String command);

    /**
     * Returns the diagnostic status
     */
    String getDiagnosticStatus();

    /**
     * Returns the diagnostic configuration
     */
    String getDiagnosticConfiguration();

    /**
     * Replay beacons for the specified API key and time range.
     */
    BeaconReplayResult replayBeacons(@WebParam(name = "apiKey") String apiKey,
                                     @WebParam(name = "fromDate") Calendar fromDate,
                                     @WebParam(name = "toDate") Calendar toDate);



}
