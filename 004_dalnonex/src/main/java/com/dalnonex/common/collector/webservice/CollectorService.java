/*
 * Declares the operations a Collector publishes as a web service. Clients of it are built by
 * CollectorServiceClientFactory, and AbstractCollectorCommand wraps calls to it in retries. The
 * operations cover version and condition checks, diagnostics, beacon replay, forwarding beacons
 * between collectors, moving RUM session snapshots between collectors, beacon counters and beacon
 * tracing. CollectorFault is the only application fault declared here, and
 * AbstractCollectorCommand never retries a call that throws it.
 */
package com.dalnonex.common.collector.webservice;

import com.dalnonex.common.resultsservice.rum.RumBoomerangSessionV3;
import com.dalnonex.common.resultsservice.rum.RumCollectorInMemoryStateExport;
import com.dalnonex.common.resultsservice.rum.RumExportedDomainAggregator;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

import java.util.Calendar;
import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * The service name and target namespace become part of the published contract, so server and
 * clients must use the same values.
 */
@WebService(serviceName = "CollectorService", targetNamespace = "http://vendor.example/services/collector")
public interface CollectorService {
    String verifyServiceVersion(
            @WebParam(name = "serviceType") String serviceType,
            @WebParam(name = "serviceVersion") String serviceVersion);

    String verifyServiceVersionRelayable(
            @WebParam(name = "serviceType") String serviceType,
            @WebParam(name = "serviceVersion") String serviceVersion,
            @WebParam(name = "desiredHostName") String desiredHostName,
            @WebParam(name = "desiredIPAddress") String desiredIPv4Address,
            @WebParam(name = "serviceURL") String serviceURL,
            @WebParam(name = "serviceHttpUserName") String serviceHttpUserName,
            @WebParam(name = "serviceHttpPassword") String serviceHttpPassword);

    /**
     * Declares CollectorFault; AbstractCollectorCommand.shouldRetry returns false for it, so a
     * fault thrown here ends a retrying command at once instead of being tried again.
     */
    void verifyServiceCondition(
        @WebParam(name = "routingInfo") RoutingInformation routingInfo,
        @WebParam(name = "repoInfo") RepositoryInformation repoInfo,
        @WebParam(name = "peerSharedSecret") String peerSharedSecret) throws CollectorFault;
    
    /**
     * Also throws CollectorFault, so a failed idle check is not retried by
     * AbstractCollectorCommand either.
     */
    boolean isIdle() throws CollectorFault;
    
    String diagnosticCommand(@WebParam(name = "command") String diagnosticCommand);

    String getDiagnosticStatus();
    
    String getDiagnosticConfiguration();

    void setDiagnosticConfiguration(@WebParam(name = "list") String[][] configurationList);
    
    BeaconReplayResult replayBeacons(
    		@WebParam(name = "apiKey") String apiKey, 
    		@WebParam(name = "fromDate") Calendar fromDate, 
    		@WebParam(name = "toDate") Calendar toDate);

    /**
     * Takes the peer's service URL as a plain String; no other subscription details are passed in
     * this call.
     */
    void subscribeToPeer(@WebParam(name = "peerCollectorServiceURL") String peerCollectorServiceUrl);
    
    // Collector-to-collector live status replication and forwarding APIs...    
    RumCollectorInMemoryStateExport connectToPeerAndBeginForwarding(
        String peerCollectorServiceUrl, 
        String subscriberHttpUserName, 
        String subscriberHttpPassword
        ) throws SecurityException;
    
    /**
     * Variant of <code>connectToPeerAndBeginForwarding()</code> that returns its result
     * as a <code>byte[]</code>.
     */
    byte[] connectToPeerAndBeginForwardingV3(
        String peerCollectorServiceUrl, 
        String subscriberHttpUserName, 
        String subscriberHttpPassword
        ) throws Exception;

    void pausePeerForwarding(String peerCollectorServiceUrl) throws SecurityException;

    void resumePeerForwarding(String peerCollectorServiceUrl) throws SecurityException;

    void stopPeerForwarding(String peerCollectorServiceUrl) throws SecurityException;
    
    void clearPeerForwardingStats() throws SecurityException;
   
    /**
     * Argument order is user name, password, then forwarder URL, the reverse of
     * connectToPeerAndBeginForwarding, which takes the URL first; all three are Strings, so a
     * swapped order still compiles.
     */
    void connectToPeer(String subscriberHttpUserName, String subscriberHttpPassword, String forwarderHttpURL) throws Exception, SecurityException;
    
    // Collector-to-collector RUM session snapshot APIs...

    void importSessionsSnapshot(
        String apiKey, 
        String peerId, 
        List<RumExportedDomainAggregator> importedDomainAggregatorExports,
        RumBoomerangSessionV3[] importedSessions
        ) throws Exception, SecurityException;
    
    /**
     * The return type matches the aggregator list parameter of importSessionsSnapshot, so one
     * collector's export can be passed directly to another collector's import.
     */
    List<RumExportedDomainAggregator> getDomainAggregatorExports(String apiKey) throws SecurityException;
    
    /**
     * Likewise matches the RumBoomerangSessionV3[] parameter of importSessionsSnapshot for the
     * same API key.
     */
    RumBoomerangSessionV3[] getSessionsSnapshot(String apiKey) throws SecurityException;
    
    void clearSessionData(String apiKey) throws SecurityException;

    void forceActiveSessionsCheckpoint(String apiKey, long ts) throws SecurityException;
    
    void forceEvictSessions(String apiKey, long cutoffTS) throws SecurityException;
    
    long getTotalBeaconsReceived();
    
    /**
     * Each counter is a separate remote call, so several values read one after another do not come
     * from a single moment.
     */
    long getPeerForwardingTotalBeaconsSent();
    long getPeerForwardingTotalBeaconsReceived();
    long getPeerForwardingTotalBeaconsForwarded();
    int getPeerForwardingHoldQueueSize();
    long getPeerForwardingTotalBatchesReceived();

    /**
     * Enables or disables beacon tracing.
     * @param enable boolean indicating whether the trace feature should be enabled/disabled.
     * @param repoInfo RepositoryInformation representing where the request originated.
     */
    public Boolean setBeaconTracingEnabled(@WebParam(name = "enable") boolean enable, 
    									   @WebParam(name = "repoInfo") RepositoryInformation repoInfo);

    /**
     * Retrieves the trace details of the beacon identified by this traceId.
     * @param traceId a unique Id that identifies an incoming beacon
     * @param repoInfo RepositoryInformation representing where the request originated.
     * @return BeaconTrace containing details of how the beacon was handled.
     */
    BeaconTrace getBeaconTrace(@WebParam(name = "id") String traceId,
		 	   			   	   @WebParam(name = "repoInfo") RepositoryInformation repoInfo);
}
