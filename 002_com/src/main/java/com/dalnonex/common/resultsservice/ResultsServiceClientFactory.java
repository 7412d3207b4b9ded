package com.dalnonex.common.resultsservice;

import com.dalnonex.common.resultsservice.binding.ResultsServiceException;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.xfire.ClientFactory;

import java.net.MalformedURLException;

/**
 * Builds results-service clients through one shared factory instance.
 */
public final class ResultsServiceClientFactory extends ClientFactory<ResultsServiceBinding>
{
    /**
     * Holder idiom: the factory is built and initialized on first use of instance. Class
     * initialization runs initialize once and makes this thread-safe.
     */
    private static class SingletonHolder
    {
        private static final ResultsServiceClientFactory instance;
        static
        {
            instance = new ResultsServiceClientFactory();
            instance.initialize();
        }
    }
    
    @Override
    protected Class<?>[] getFaultClasses()
    {
        // Declares ResultsServiceFault as the fault class for clients this factory creates.
        return new Class[] { ResultsServiceFault.class };
    }

    /**
     * Creates a ResultsService client instance for the given service.
     * @param servinfo -- The service info of the instance of the results service.
     * @param timeout -- The socket timeout
     * @param maxConnectionPoolSize -- The max number of connections in the connection pool.
     * @return The client if successful
     * @throws Exception
     */
    public static ResultsServiceBinding getServiceClient(ServiceInfo servinfo, int timeout, int maxConnectionPoolSize) throws Exception
    {
    	String url = null;
        String userName = null;
		String password = null;
		ServiceInfo rsIn = servinfo;

		// if same server, return null
    	if(servinfo.isOnThisServer()){
    		return null;
    	}    	

    	if(rsIn!=null && rsIn.getServer()!=null){
	    	// Uses the inside URL when the server is at this location and the outside URL
	    	// otherwise. Credentials come from servinfo.
	    	if (rsIn.getServer().isAtThisLocation()) {
         	   url = rsIn.getURLInsideLocation();
            } else {
         	   url = rsIn.getURLOutsideLocation();
            }
	        userName = servinfo.getHTTPUserName();
	        password = servinfo.getHTTPPassword();
    	}
        // Fallback when no URL was found: use the location's own results service, always through
        // its outside URL and with its own credentials.
        if(url==null){
			rsIn = servinfo.getLocation().getResultsService();
			if(rsIn==null){
				// Fails with a ResultsServiceException naming the location when that location has
				// no results service.
				throw new ResultsServiceException("ResultsServiceClient.NoResultsServiceAtLocation", new Object[]{servinfo.getLocation().getName()});
			}
	        url = rsIn.getURLOutsideLocation();
	        userName = rsIn.getHTTPUserName();
	        password = rsIn.getHTTPPassword();
	        // The fallback service must also have an outside URL, or the call fails here.
	        if(url==null){
				throw new ResultsServiceException("ResultsServiceClient.NoLocationURL", new Object[]{rsIn.getLocation().getName()});
	        }
        }
        return getResultsServiceClient(url, userName, password, timeout, maxConnectionPoolSize);
   }

    /**
     * Creates a ResultsService client instance for the given service at this location
     * @param url -- The ResultsService instance url
     * @param userName -- The ResultsService instance username.
     * @param password -- The ResultsService instance password
     * @param timeout -- The socket timeout
     * @param maxConnectionPoolSize -- The max number of connections in the connection pool.
     * @return The client if successful
     * @throws MalformedURLException
     */
    public static ResultsServiceBinding getResultsServiceClient(final String url, final String userName, final String password, final int timeout, final int maxConnectionPoolSize) throws MalformedURLException
    {
        // The first call triggers creation and initialization of the shared factory.
        return SingletonHolder.instance.createClient(url, userName, password, timeout, maxConnectionPoolSize);
    }
    
    
    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private ResultsServiceClientFactory()
    {
        super(ResultsServiceBinding.class);
    }
}
