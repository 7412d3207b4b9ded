/*
 * Creates client proxies for CollectorService through one lazily built ClientFactory instance.
 * Callers either pass a URL and credentials directly or pass a ServiceInfo that supplies them.
 * Every path ends in the shared instance's createClient.
 */
package com.dalnonex.common.collector;

import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.xfire.ClientFactory;

import java.net.MalformedURLException;

public final class CollectorServiceFactory extends ClientFactory<CollectorService>
{

    /**
     * The instance is built and initialized only on first use, and JVM class initialization runs
     * this once even when several threads make the first call together.
     */
    private static class Holder {
        private static final CollectorServiceFactory INSTANCE = new CollectorServiceFactory();
        static {
            INSTANCE.initialize();
        }
    }


    public static CollectorService createClient(String url, String username, String password, int timeout) throws MalformedURLException
    {
        // The plain variant passes a retry count of 0.
        return createClientWithOptions(url, username, password, timeout, 0);
    }


    public static CollectorService createClientWithOptions(String url, String username, String password, int timeout, int retries) throws MalformedURLException {
        return Holder.INSTANCE.createClient(url, username, password, timeout, retries);
    }

    public static CollectorService createForService(ServiceInfo service, int timeout, int retries) throws MalformedURLException
    {
        // A service with no server record, or whose server is at this location, is reached by its
        // inside URL; any other service uses its outside URL.
        String urlBase = (service.getServer() == null) || service.getServer().isAtThisLocation()
            ? service.getURLInsideLocation()
            : service.getURLOutsideLocation();

        return CollectorServiceFactory.createClientWithOptions( 
            urlBase, service.getHTTPUserName(), service.getHTTPPassword(), timeout, retries
        );
    }

    private CollectorServiceFactory()
    {
        super(CollectorService.class);
    }

	@Override
	protected Class<?>[] getFaultClasses() {
		return new Class<?>[]{CollectorException.class};
	}

}
