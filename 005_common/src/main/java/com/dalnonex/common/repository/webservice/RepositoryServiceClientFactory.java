package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.xfire.ClientFactory;

import java.net.MalformedURLException;

/**
 * All clients come from one shared instance. The constructor is private, so the static methods
 * below are the only way to get a client.
 */
public final class RepositoryServiceClientFactory extends ClientFactory<RepositoryService>
{
    /**
     * The JVM runs this holder's static block once, on first use of instance, and makes other
     * threads wait until it finishes. So initialize() has always completed before any createClient
     * call.
     */
    private static class SingletonHolder
    {
        private static final RepositoryServiceClientFactory instance;
        static {
            instance = new RepositoryServiceClientFactory();
            instance.initialize();
        }
    }

    public static RepositoryService getRepositoryServiceClient(String serviceURL) throws MalformedURLException
    {
        // Passes -1 as the socket timeout and 0 as the pool size. The five-argument overload then
        // uses -1 for both the connect and the socket timeout.
        return getRepositoryServiceClient(serviceURL,null,null, -1, 0);
    }
    
    public static RepositoryService getRepositoryServiceClient(String serviceURL,
            String name, String password) throws MalformedURLException
    {
        return getRepositoryServiceClient(serviceURL,name,password, -1, 0);
    }

    @Deprecated
    public static RepositoryService getRepositoryServiceClient(String serviceURL, String name, String password, int socketTimeout) throws MalformedURLException
    {
        // The single timeout is used as both the connect and the socket timeout, with a pool size
        // of 0.
        return getRepositoryServiceClient(serviceURL,name,password,socketTimeout,socketTimeout,0);
    }

    /**
    *
    * @param serviceURL Repository server url
    * @param name HTTP authentication name
    * @param password HTTP authentication password
    * @param socketTimeout timeout in milliseconds to use for network reads and writes
    * @param maxConnectionPoolSize maximum number of pooled connections
    * @return interface to make calls on the services
    * @throws MalformedURLException
    */
    @Deprecated
    public static RepositoryService getRepositoryServiceClient(String serviceURL, String name, String password, int socketTimeout, int maxConnectionPoolSize) throws MalformedURLException
    {
        // socketTimeout is reused as the connect timeout, so the two cannot differ on this path.
        return getRepositoryServiceClient(serviceURL,name,password,socketTimeout,socketTimeout,maxConnectionPoolSize);
    }

    /**
     * 
     * @param serviceURL Repository server url
     * @param name HTTP authentication name
     * @param password HTTP authentication password
     * @param connectTimeout timeout in milliseconds to use for connect to the server
     * @param socketTimeout timeout in milliseconds to use for network reads and writes
     * @param maxConnectionPoolSize maximum number of pooled connections
     * @return interface to make calls on the services
     * @throws MalformedURLException
     */
     public static RepositoryService getRepositoryServiceClient(String serviceURL, String name, String password, int connectTimeout, int socketTimeout, int maxConnectionPoolSize) throws MalformedURLException
     {
         return (RepositoryService)SingletonHolder.instance.createClient(serviceURL,name,password,connectTimeout,socketTimeout,maxConnectionPoolSize);
     }
    private RepositoryServiceClientFactory()
    {
        super(RepositoryService.class);
    }

    @Override
    protected Class<?>[] getFaultClasses()
    {
        return new Class<?>[] { RepositoryFault.class };
    }

    @Override
    protected Class<?>[] getFilterClasses()
    {
        return new Class<?>[] { SimpleFilter.class, ListFilter.class };
    }
}
