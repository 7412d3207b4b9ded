/*
 * Builds CollectorService clients through one ClientFactory instance that is created and
 * initialized on first use. Every overload ends in createClientWithLimits. The deprecated forms
 * reuse their single socket timeout for both timeouts, and the ServiceInfo forms first choose
 * between the inside and outside URL. CollectorFault is registered as the fault class of the
 * clients it makes.
 */
package com.dalnonex.common.collector.webservice;

import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.xfire.ClientFactory;

import java.net.MalformedURLException;

public final class CollectorServiceClientFactory extends ClientFactory<CollectorService> {
    /**
     * The JVM initializes this holder only when s_singleton is first read, which happens only
     * inside getCollectorServiceClient. Class initialization then builds the factory and runs
     * initialize() exactly once, with thread safety from class loading.
     */
    private static class SingletonHolder {
        private static final CollectorServiceClientFactory s_singleton =
            new CollectorServiceClientFactory();
        
        static {
            // Runs during the holder's static initialization, so no caller can obtain the instance
            // before initialize() has finished.
            s_singleton.initialize();
        }
    }
    
    /*
     * Superseded by the overload with separate settings for the
     * connection-established socket timeout and the set-up-conversation timeout.
     */
    @Deprecated
    public static CollectorService getCollectorServiceClient(String url, String httpUserName, String httpPassword, int socketTimeout) throws MalformedURLException {
        // The one socketTimeout fills both the established-socket and the conversation timeout,
        // and maxPoolSize is passed as 0.
        return getCollectorServiceClient(url, httpUserName, httpPassword, socketTimeout, socketTimeout, 0);
    }
    
    /*
     * Superseded by the overload with separate settings for the
     * connection-established socket timeout and the set-up-conversation timeout.
     */
    @Deprecated
    public static CollectorService getCollectorServiceClient(String url, String httpUserName, String httpPassword, int socketTimeout, int maxPoolSize) throws MalformedURLException {
        return getCollectorServiceClient(url, httpUserName, httpPassword, socketTimeout, socketTimeout, maxPoolSize);
    }
    
    /*
     * Superseded by the overload with separate connect and socket timeouts.
     */
    @Deprecated
    public static CollectorService getCollectorServiceClient(ServiceInfo serviceInfo, int socketTimeout, int maxPoolSize) throws MalformedURLException {
        return getCollectorServiceClient(serviceInfo, socketTimeout, socketTimeout, maxPoolSize);
    }
    
    public static CollectorService getCollectorServiceClient(String url, String httpUserName, String httpPassword, int establishedSocketTimeout, int conversationTimeout, int maxPoolSize) throws MalformedURLException {
        return SingletonHolder.s_singleton.createClientWithLimits(url, httpUserName, httpPassword, establishedSocketTimeout, conversationTimeout, maxPoolSize);
    }

    public static CollectorService getCollectorServiceClient(ServiceInfo serviceInfo, int connectTimeout, int socketTimeout, int maxPoolSize) throws MalformedURLException {
        // Despite its name, this variable holds the inside URL when the server is null or at this
        // location. For example, a ServiceInfo whose server is elsewhere yields
        // getURLOutsideLocation().
        String urlOutsideLocation = (serviceInfo.getServer() == null || serviceInfo.getServer().isAtThisLocation()) ? serviceInfo.getURLInsideLocation() : serviceInfo.getURLOutsideLocation();
        // connectTimeout fills the establishedSocketTimeout position and socketTimeout fills
        // conversationTimeout in the overload above.
        return getCollectorServiceClient(urlOutsideLocation, serviceInfo.getHTTPUserName(), serviceInfo.getHTTPPassword(), connectTimeout, socketTimeout, maxPoolSize);
    }

    /**
     * Private, so the holder's static field is the only instance.
     */
    private CollectorServiceClientFactory() {
        super(CollectorService.class);
    }
    
    @Override
    protected Class<?>[] getFaultClasses() {
        // Registers CollectorFault for the clients; AbstractCollectorCommand treats the same type
        // as not worth retrying.
        return (new Class[] { CollectorFault.class }) ;
    }

}
