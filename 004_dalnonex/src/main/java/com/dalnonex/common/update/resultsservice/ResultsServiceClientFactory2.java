package com.dalnonex.common.update.resultsservice;

import com.dalnonex.common.resultsservice.ResultsServiceFault;
import com.dalnonex.common.resultsservice.clientaccess.ResultsServiceClientException;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.xfire.ClientFactory;

import java.net.MalformedURLException;

/**
 * Singleton factory to create ResultsServiceClient instances
 */
public class ResultsServiceClientFactory2 extends ClientFactory<ResultsServiceClient>
{
	/**
	 * Holder idiom: JVM class initialization creates and initializes the instance exactly once, on
	 * the first getInstance call, without explicit locking.
	 */
	private static class InstanceHolder
	{
		public static final ResultsServiceClientFactory2 INSTANCE = new ResultsServiceClientFactory2();
		static
		{
			// Builds the XFire service and registers ResultsServiceFault. The holder guarantees
			// this finishes before any caller can reach createClient.
			INSTANCE.initialize();
		}
	}
		
	/**
	 * Get a single instance of this class 
	 * @return an instance of this class
	 */
	public static ResultsServiceClientFactory2 getInstance()
	{
		return InstanceHolder.INSTANCE;
	}

	/**
	 * Creates a ResultsService client for a service on another server.
	 *
	 * @param info service info of the service whose client end-point we wish to access
	 * @param connectTimeout connect timeout
	 * @param readTimeout read timeout
	 * @return a ResultsService client. null if the service is running in this server.
	 */
	public static ResultsServiceClient createClientForService(ServiceInfo info, int connectTimeout, int readTimeout) throws Exception
	{
		String url = null;
		String username = null;
		String password = null;

		//If info is this server and this service, no remote client is needed.
		if (info.isOnThisServer())
		{
			return null;
		}

		if (info != null && info.getServer() != null)
		{
				// The inside-location URL is used when the target server is at this location,
				// otherwise the outside URL. Either one may be null.
				url = (info.getServer().isAtThisLocation() ? info.getURLInsideLocation() : info.getURLOutsideLocation());
				username = info.getHTTPUserName();
				password = info.getHTTPPassword();
		}

		// if no url found yet, check for update service
		if (url == null)
		{
			// Fallback: use the location's update service, reached by its outside URL and its own
			// credentials.
			ServiceInfo uinfo = info.getLocation().getUpdateService();
			if (uinfo != null)
			{
				url = uinfo.getURLOutsideLocation();
				username = uinfo.getHTTPUserName();
				password = uinfo.getHTTPPassword();
				if (url == null)
				{
					throw new ResultsServiceClientException("ResultsServiceClient.NoLocationURL", new Object[] { uinfo.getLocation().getName() });
				}
			}
			else
			{
				throw new ResultsServiceClientException("ResultsServiceClient.NoResultsServiceAtLocation", new Object[] { info.getLocation().getName() });
			}
		}

		// A null userName or password is allowed here. The XFire path then sets no credential
		// property.
		return createClientForUrl(url, username, password, connectTimeout, readTimeout);
	}

	/**
	 * Creates a ResultsService client for any ResultsService installation on the network using its client endpoint URL,
	 * credentials and timeouts.
	 *
	 * @param serviceUrl URL of the service's client endpoint
	 * @param userName Name of the server user to authenticate us as on the remote service.
	 * @param password Password for the specified user name on the remote service.
	 * @param connectTimeout connect timeout
	 * @param readTimeout read timeout
	 * @return a ResultsService client.
	 */
	public static ResultsServiceClient createClientForUrl(String serviceUrl, String userName, String password, int connectTimeout, int readTimeout)
			throws MalformedURLException
	{
		return ResultsServiceClientFactory2.getInstance().createClient(serviceUrl, userName, password, connectTimeout, readTimeout);
	}

	/**
	 * Construct ResultsServiceClientFactory2
	 */
	private ResultsServiceClientFactory2()
	{
		super(ResultsServiceClient.class);
	}
	
	/**
	 * Return set of fault classes to register
	 * @return array of classes
	 */
	@Override
	protected Class<?>[] getFaultClasses()
	{
		return new Class<?>[] { ResultsServiceFault.class };
	}
}
