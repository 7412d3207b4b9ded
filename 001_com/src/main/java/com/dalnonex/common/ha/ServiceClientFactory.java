package com.dalnonex.common.ha;

import com.dalnonex.common.remoting.RemoteProxyFactory;

import java.net.MalformedURLException;

/**
 * A factory class used to generate remote proxies for ServiceClient implementations.
 */
public final class ServiceClientFactory {

    /**
     * Static factory only, never instantiated.
     */
    private ServiceClientFactory() {
    }

    /**
     * Creates a remote proxy client
     *
     * @param newEndpoint the endpoint used to query
     * @param timeoutMillis read/connect timeouts
     * @return a new ServiceClient instance
     * @throws MalformedURLException when the new endpoint is malformed
     * @deprecated see {@link ServiceClientFactory#createClientWithTimeouts}
     */
    @Deprecated
    public static ServiceClient createClient(String newEndpoint, int timeoutMillis) throws MalformedURLException {
        // The single timeout is used for both the connect timeout and the read timeout.
        return createClientWithTimeouts(newEndpoint, timeoutMillis, timeoutMillis);
    }

    /**
     * Creates a remote proxy client
     *
     * @param newEndpoint the endpoint used to query
     * @param connectTimeoutMillis connect timeout
     * @param readTimeoutMillis read timeout
     * @return a new ServiceClient instance
     * @throws MalformedURLException when the new endpoint is malformed
     */
    public static ServiceClient createClientWithTimeouts(String newEndpoint, int connectTimeoutMillis, int readTimeoutMillis) throws MalformedURLException {
        // Builds a proxy for the ServiceClient interface at the given endpoint, with the two
        // timeouts applied.
        return RemoteProxyFactory.create(ServiceClient.class, newEndpoint, null, null, connectTimeoutMillis, readTimeoutMillis, 1);
    }

}
