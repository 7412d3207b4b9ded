package com.dalnonex.common.health;

import com.dalnonex.common.hessian.HessianClients;

import java.net.MalformedURLException;

/**
 * A factory for creating {@link HealthService} object.
 */
public final class HealthFactory
{
    /**
     * Holds only static factory methods and is never instantiated.
     */
    private HealthFactory()
    {
    }
    
    /**
     * Create New health service.
     *
     * @param url the URL
     * @param socketTimeout the socket timeout
     * @return the health service
     * @throws MalformedURLException the malformed URL exception
     * @deprecated
     */
    @Deprecated
    public static HealthService create(String url, int socketTimeout) throws MalformedURLException
    {
        // The single value is used for both the socket timeout and the read timeout, so 5000 gives
        // 5000 ms for each.
        return create(url, socketTimeout, socketTimeout);
    }
    
    /**
     * Create New health service.
     *
     * @param url the URL
     * @param socketTimeout the socket timeout
     * @param readTimeout the read timeout
     * @return the health service
     * @throws MalformedURLException the malformed URL exception
     */
    public static HealthService create(String url, int socketTimeout, int readTimeout) throws MalformedURLException
    {
        // Returns a remote HealthService proxy for the given URL; no call is made to the service
        // here.
        return HessianClients.createProxy(HealthService.class, url, null, null, socketTimeout, readTimeout, 1);
    }
}
