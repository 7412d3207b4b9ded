/*
 * Hands out client proxies for the external data web service through one lazily built factory
 * instance, which is created and initialized the first time either getExternalDataServiceClient
 * overload runs. Both overloads delegate to the inherited createClient, and getFaultClasses
 * registers ExternalDataServiceFault as the service's only fault type.
 */
package com.dalnonex.common.externaldata.webservice;

import com.dalnonex.common.xfire.ClientFactory;

import java.net.MalformedURLException;

public final class ExternalDataServiceClientFactory extends ClientFactory<ExternalDataService>
{

    /**
     * The holder class is not initialized until first use, and the JVM runs its static
     * initialization once, so the constructor and initialize() are not repeated even when threads
     * race.
     */
    private static class SingletonHolder
    {
        private static final ExternalDataServiceClientFactory instance = new ExternalDataServiceClientFactory();
        
        static
        {
            instance.initialize();
        }
    }
    
    private ExternalDataServiceClientFactory()
    {
        super(ExternalDataService.class);
    }

    public static ExternalDataService getExternalDataServiceClient(String strWsdlUrl, String strServiceHttpUserName, 
        String strServiceHttpPassword, int soTimeout) throws MalformedURLException 
    {
        return getExternalDataServiceClient(strWsdlUrl, strServiceHttpUserName, strServiceHttpPassword,
            soTimeout, 0);
    }

    public static ExternalDataService getExternalDataServiceClient(String strWsdlUrl, String strServiceHttpUserName, 
            String strServiceHttpPassword, int soTimeout, int maxConnections) throws MalformedURLException 
    {
        return SingletonHolder.instance.createClient(strWsdlUrl, strServiceHttpUserName, strServiceHttpPassword,
            soTimeout, maxConnections);
    }
    
    @Override
    protected Class<?>[] getFaultClasses()
    {
        return new Class<?>[] { ExternalDataServiceFault.class };
    }    
}
