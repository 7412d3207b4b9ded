package com.dalnonex.common.collector.webservice;

import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.xfire.ClientFactory;

import java.net.MalformedURLException;

/**
 * The ClientFactory for generating clients of the CollectorService web service.
 */
public final class CollectorServiceClientFactory extends ClientFactory<CollectorService> {

    /**
     * The singleton holder.
     */
    private static class SingletonHolder {
        /**
         * Initialization-on-demand holder: the JVM creates the factory once, on first use, and
         * class initialization makes this thread-safe without locking.
         */
        private static final CollectorServiceClientFactory s_singleton = new CollectorServiceClientFactory();

        /**
         * Static initializer.
         */
        static {
            // Runs inside class initialization, so initialize completes before any caller can
            // reach s_singleton.
            s_singleton.initialize();
        }
    }

    /**
     * Generates a client proxy for communicating with the web service specified
     * in the passed in URL (which is the SOAP endpoint address for the desired service).
     * This method uses a maximum pool size of 0.
     *
     * @param url               The endpoint URL of the web service.
     * @param httpUserName      The Basic HTTP user name. Optional.
     * @param httpPassword      The Basic HTTP password. Optional.
     * @param socketTimeout     The timeout to anticipate reading from the given socket.
     *
     * @return The generated client instance.
     * @throws MalformedURLException
     */
    public static CollectorService getCollectorServiceClient(final String url,
            final String httpUserName, final String httpPassword, final int socketTimeout) throws MalformedURLException {

        return getCollectorServiceClient(url, httpUserName, httpPassword, socketTimeout, 0);
    }

    /**
     * Generates a client proxy for communicating with the web service specified
     * in the passed in URL (which is the SOAP endpoint address for the desired service).
     * @param url             The endpoint URL of the web service.
     * @param httpUserName    The Basic HTTP user name. Optional.
     * @param httpPassword    The Basic HTTP password. Optional.
     * @param socketTimeout   The timeout to anticipate reading from the given socket.
     * @param maxPoolSize     The maximum size of the communication pool.
     *
     * @return The generated client instance.
     * @throws MalformedURLException
     */
    public static CollectorService getCollectorServiceClient(final String url,
            final String httpUserName, final String httpPassword, final int socketTimeout,
            final int maxPoolSize) throws MalformedURLException {

        // Every client comes from the one shared factory instance.
        return SingletonHolder.s_singleton.createClient(url, httpUserName, httpPassword, socketTimeout, maxPoolSize);
    }

    /**
     * Generates a client proxy for communicating with the specified web service with
     * the given service information.
     * @param oServiceInfo The service information describing the web service to
     *                     which the client will communicate
     * @param socketTimeout   The timeout to anticipate reading from the given socket.
     * @param maxPoolSize     The maximum size of the communication pool.
     *
     * @return The generated client instance.
     * @throws MalformedURLException
     */
    public static CollectorService getCollectorServiceClient(final ServiceInfo oServiceInfo,
            final int socketTimeout, final int maxPoolSize) throws MalformedURLException {

        String strURL;
        // A null server is treated as local, so the inside-location URL is used unless the server
        // is known to be elsewhere.
        if ((oServiceInfo.getServer() != null) && !oServiceInfo.getServer().isAtThisLocation()) {
            strURL = oServiceInfo.getURLOutsideLocation();
        }
        else {
            strURL = oServiceInfo.getURLInsideLocation();
        }

        // HTTP credentials come from the service info, whichever URL was chosen.
        return getCollectorServiceClient(strURL, oServiceInfo.getHTTPUserName(), oServiceInfo.getHTTPPassword(),
                socketTimeout, maxPoolSize);
    }

    /**
     * Constructor.
     */
    private CollectorServiceClientFactory() {
        // Private so that only the holder creates an instance.
        super(CollectorService.class);
    }

    /**
     * The fault class used by this service.
     *
     * @return the fault class
     */
    @Override
    protected Class<?>[] getFaultClasses() {
        return new Class[] {CollectorFault.class};
    }

}
