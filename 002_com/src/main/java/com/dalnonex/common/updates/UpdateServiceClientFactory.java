/*
 * Builds UpdateService web-service clients through one shared factory instance, created and
 * initialized when the holder class first loads. createClient chooses a URL and HTTP credentials
 * from a ServiceInfo, then passes them to createClientForUrl, which delegates to that shared
 * instance.
 */
package com.dalnonex.common.updates;

import com.dalnonex.common.resultsservice.binding.ResultsServiceException;
import com.dalnonex.common.resultsservice.ResultsServiceFault;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.xfire.ClientFactory;

import java.net.MalformedURLException;

public class UpdateServiceClientFactory extends ClientFactory<UpdateService>
{
	private static class InstanceHolder
    {
        public static final UpdateServiceClientFactory instance = new UpdateServiceClientFactory();
        static {
            // Runs inside class initialization, so the JVM finishes it exactly once before any
            // getInstance caller sees the instance.
            instance.initialize();
        }
    }

    public static UpdateServiceClientFactory getInstance()
    {
        return InstanceHolder.instance;
    }

    public static UpdateService createClient( ServiceInfo resultsService, int connnectTimeout, int readTimeout )
        throws Exception
    {
        String 	url = null;
        String	httpUserName = null;
        String	httpPassword = null;

        // A service hosted on this server gets no remote client; callers receive null.
        if (resultsService.isOnThisServer()) return null;

        if( resultsService != null && resultsService.getServer() != null )
        {
            // Uses the inside-location URL when the server sits at this location, otherwise the
            // outside URL.
            url = resultsService.getServer().isAtThisLocation() ? resultsService.getURLInsideLocation() : resultsService.getURLOutsideLocation();
            httpUserName = resultsService.getHTTPUserName();
            httpPassword = resultsService.getHTTPPassword();
        }

        // Reached when there is no server or the chosen URL was null; falls back to the location's
        // update service, which is always reached by its outside URL.
        if( url == null )
        {
            ServiceInfo updateService = resultsService.getLocation().getUpdateService();
            if( updateService == null )
            {
                throw new ResultsServiceException("ResultsServiceClient.NoResultsServiceAtLocation", new Object[] { resultsService.getLocation().getName() });
            }

            url = updateService.getURLOutsideLocation();
            httpUserName = updateService.getHTTPUserName();
            httpPassword = updateService.getHTTPPassword();
            if( url == null )
            {
                throw new ResultsServiceException("ResultsServiceClient.NoLocationURL", new Object[] { updateService.getLocation().getName() });
            }
        }

        return createClientForUrl(url, httpUserName, httpPassword, connnectTimeout, readTimeout);
    }

    public static UpdateService createClientForUrl( String url, String httpUserName, String httpPassword,
    		int connnectTimeout, int readTimeout ) throws MalformedURLException
    {
        return getInstance().createClient(url, httpUserName, httpPassword, connnectTimeout, readTimeout );
    }

	@Override
	protected Class<?>[] getFaultClasses() {
        // Remote faults from these clients are mapped to ResultsServiceFault.
        return new Class<?>[]{ResultsServiceFault.class};
	}

	/**
	 * Private, so the holder's instance is the only factory.
	 */
	private UpdateServiceClientFactory() {
        super(UpdateService.class);
    }

}
