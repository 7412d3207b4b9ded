package com.dalnonex.common.xml2;

/**
 * A pool of HTTP connections that a request is sent through, as the request classes see it.
 */
public interface HttpConnectionManager
{
    int getConnectionTimeout();

    int getMaxTotalConnections();

    int getMaxConnectionsPerHost();

    void shutdown() throws Exception;
}
