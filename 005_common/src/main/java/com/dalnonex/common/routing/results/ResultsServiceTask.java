/*
 * Base for the results-service tasks in this package. It keeps an optional binding supplied from
 * outside. createBinding builds a new client for the RESULTS URL that ServiceLocator resolves from
 * routingInformation, using the task's credentials and timeouts. shouldRetry treats every failure
 * as retryable.
 */
package com.dalnonex.common.routing.results;

import com.dalnonex.common.cluster.ServiceLocator;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.ResultsServiceClientFactory;
import com.dalnonex.common.routing.RoutedTask;
import com.dalnonex.common.serverlist.ServiceType;

import java.lang.reflect.Proxy;

public abstract class ResultsServiceTask<AbstractResult> extends RoutedTask<AbstractResult>
{
    private ResultsServiceBinding binding;

    public ResultsServiceBinding getBinding()
    {
        return this.binding;
    }

    public void setBinding(ResultsServiceBinding binding)
    {
        this.binding = binding;
    }

    /**
     * Returns a new client on each call and leaves the binding field untouched.
     */
    protected ResultsServiceBinding createBinding() throws Exception
    {
        ResultsServiceBinding binding = ResultsServiceClientFactory.getServiceClient(ServiceLocator.getInstance().getServiceUrl(ServiceType.RESULTS, this.routingInformation), this.clientCredentials, this.connectTimeout, this.readTimeout);
        // Proxy.getInvocationHandler throws IllegalArgumentException if the factory's client is
        // not a dynamic proxy instance.
        registerInvocationHandler(Proxy.getInvocationHandler(binding));
        return binding;
    }
	protected boolean shouldRetry(Throwable t) {
		return true;
	}
}
