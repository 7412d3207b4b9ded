/*
 * Configures one multi-threaded Apache Commons HttpClient connection pool with total, per-host and
 * connect-timeout limits at construction. The getters then read those limits back from the pool's
 * own parameters. getMgr exposes the underlying pool itself, and shutdown closes it. No setter is
 * offered, so the limits stay as constructed.
 */
package com.dalnonex.common.xml2;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

public class XmlHttpRequestConnectionManager implements HttpConnectionManager {
    
    // Methods
    
    public XmlHttpRequestConnectionManager(int numTotalConnections, int numConnectionsPerHost, int connectionTimeout) throws Exception {
        connectionManager = new MultiThreadedHttpConnectionManager();
        
        HttpConnectionManagerParams cmgr_params = new HttpConnectionManagerParams();
        // Binding the limit to ANY_HOST_CONFIGURATION makes it the default for every host, which
        // is the value getMaxConnectionsPerHost reads back.
        cmgr_params.setMaxConnectionsPerHost(HostConfiguration.ANY_HOST_CONFIGURATION, numConnectionsPerHost);
        cmgr_params.setMaxTotalConnections(numTotalConnections);
        cmgr_params.setConnectionTimeout(connectionTimeout);
        
        // The getters below query this same parameter object through the pool.
        connectionManager.setParams(cmgr_params);
    }   // init
    
    @Override
    public int getConnectionTimeout() {
        return connectionManager.getParams().getConnectionTimeout();
    }   // getConnectionTimeout
    
    @Override
    public void shutdown() {
        connectionManager.shutdown();
    }
    
    public MultiThreadedHttpConnectionManager getMgr() {
        return connectionManager;
    }   // getMgr
    
    @Override
    public int getMaxTotalConnections() {
        return connectionManager.getParams().getMaxTotalConnections();
    }
    
    @Override
    public int getMaxConnectionsPerHost() {
        return connectionManager.getParams().getDefaultMaxConnectionsPerHost();
    }
    
    
    // Field(s)
    
    private MultiThreadedHttpConnectionManager connectionManager;
}
