package com.dalnonex.common.resultsservice;

import com.dalnonex.common.resultsservice.dispatch.ResultsServiceKeyedException;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.xfire.ClientFactory;

import java.net.MalformedURLException;

/**
 * Resultsservice Client Factory class used to generate new client instances to make requests to
 * the resultservice.
 *
 */
public final class ResultsServiceClientFactory extends ClientFactory<ResultsServiceBinding>
{
    /**
     * Same holder pattern: the factory is built and initialized once, on the first client request.
     */
    private static class SingletonHolder {
        private static final ResultsServiceClientFactory instance;
        static
        {
            instance = new ResultsServiceClientFactory();
            instance.initialize();
        }
    }

    /**
     * Returns null when the service runs on this server, which tells the caller to make no network
     * client.
     */
    public static ResultsServiceBinding getServiceClient(ServiceInfo servinfo, int connTimeout, int soTimeout, int maxConnectionPoolSize) throws Exception {
        String url = null;
        String name = null;
        String password = null;
        
        if ( servinfo.isOnThisServer() )
            return null;
        
        if ( servinfo != null && servinfo.getServer() != null ) 
        {
            // A server at this location is reached through its inside URL, any other server
            // through its outside URL.
            url = servinfo.getServer().isAtThisLocation() ? servinfo.getURLInsideLocation() : servinfo.getURLOutsideLocation();
            name = servinfo.getHTTPUserName();
            password = servinfo.getHTTPPassword();
        }
        // Fallback when the service has no server or no URL: the location's own results service is
        // used, always through its outside URL.
        if ( url == null ) 
        {
            ServiceInfo locationresultssvc = servinfo.getLocation().getResultsService();
            //If we don't have results service for this location, that is a configuration error
            if ( locationresultssvc == null)
                throw new ResultsServiceKeyedException("ResultsServiceClient.NoResultsServiceAtLocation",new Object[] {servinfo.getLocation().getName()});

            // Credentials are replaced together with the URL, so they always belong to the host
            // being called.
            url = locationresultssvc.getURLOutsideLocation();
            name = locationresultssvc.getHTTPUserName();
            password = locationresultssvc.getHTTPPassword();
            // Both fallback failures surface as keyed exceptions naming the location, never as a
            // null client.
            if ( url == null ) 
                throw new ResultsServiceKeyedException("ResultsServiceClient.NoLocationURL",new Object[] {locationresultssvc.getLocation().getName()});
        }
        
        return getResultsServiceClient(url,name,password, connTimeout, soTimeout, maxConnectionPoolSize);
    }
    
    /**
     * Create a new interface to make calls on the results service
     * @param serviceURL Results service url
     * @param name HTTP authentication name
     * @param password HTTP authentication password
     * @param socketTimeout timeout in milliseconds to use for network reads and writes
     * @param maxConnectionPoolSize maximum number of pooled connections
     * @return interface to make calls on the services
     * @throws MalformedURLException
     */
    @Deprecated
    public static ResultsServiceBinding getResultsServiceClient(String serviceURL, String name, String password, int socketTimeout, int maxConnectionPoolSize) throws MalformedURLException
    {
        // socketTimeout is also used as the connect timeout.
        return getResultsServiceClient(serviceURL,name,password,socketTimeout,socketTimeout,maxConnectionPoolSize);
    }

    /**
     * Create a new interface to make calls on the results service
     * @param serviceURL Results service url
     * @param name HTTP authentication name
     * @param password HTTP authentication password
     * @param connectTimeout timeout in milliseconds to use for connect to the server
     * @param socketTimeout timeout in milliseconds to use for network reads and writes
     * @param maxConnectionPoolSize maximum number of pooled connections
     * @return interface to make calls on the services
     * @throws MalformedURLException
     */
    public static ResultsServiceBinding getResultsServiceClient(String serviceURL, String name, String password, int connectTimeout, int socketTimeout, int maxConnectionPoolSize) throws MalformedURLException
    {
        return (ResultsServiceBinding)SingletonHolder.instance.createClient(serviceURL,name,password,connectTimeout,socketTimeout,maxConnectionPoolSize);
    }

    private ResultsServiceClientFactory()
    {
        super(ResultsServiceBinding.class);
    }

    @Override
    protected Class<?>[] getFaultClasses()
    {
        return new Class<?>[] { ResultsServiceFault.class };
    }
}
