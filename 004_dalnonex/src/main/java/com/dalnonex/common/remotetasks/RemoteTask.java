package com.dalnonex.common.remotetasks;

import com.dalnonex.common.remote.RetryableCall;
import com.dalnonex.common.routing.ServerListManager;
import com.dalnonex.common.serverlist.ServiceType;
import com.dalnonex.common.update.resultsservice.ResultsServiceClient;
import com.dalnonex.common.update.resultsservice.ResultsServiceClientFactory2;

import java.lang.reflect.Proxy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A remote task is a call against the update service that is retried
 * when it fails.
 * @param <AbstractResult>  essentially whatever your concrete implementation 
 * of execRemote() needs to return.
 */
public abstract class RemoteTask<AbstractResult> extends RetryableCall<AbstractResult>
{
	protected Log log;

	/**
	 * Default constructor; creates the Log for the concrete subclass.
	 */
	public RemoteTask() 
	{
		super();
		// getClass() resolves to the concrete subclass, so each task logs under its own class
		// name, not RemoteTask.
		log = LogFactory.getLog(getClass());
	}
  
	/**
	 * Before performing a remote call, the proxy handler needs to be set to 
	 * the correct information.  The proxy object is not kept beyond this call.
	 */
	protected ResultsServiceClient createService() throws Exception 
	{
		// A new client is built on every attempt, so each retry looks up the current UPDATE entry
		// for serverId and uses the timeouts as they are at that moment.
		ResultsServiceClient service = ResultsServiceClientFactory2.createClientForService(
				ServerListManager.getInstance().getServiceInfo(ServiceType.UPDATE, 
						serverId), connectTimeout, readTimeout);
		// The service must be a java.lang.reflect.Proxy, or getInvocationHandler throws
		// IllegalArgumentException; the handler is configured before the client is returned.
		configureHandler(Proxy.getInvocationHandler(service));
		return service;
	}
	
	//Every failure is retried; this object is stateless and it is up to the
	//caller to deal with a network that is down.
	@Override
	protected boolean shouldRetry(Throwable exception) 
	{
		return true;
	}
}
