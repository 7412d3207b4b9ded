/*
 * Base for update-service tasks. createUpdateService builds a new UpdateService client for the
 * UPDATE URL that ServiceLocator resolves from routingInformation. It uses only connect and read
 * timeouts, with no client credentials, unlike the results tasks. shouldRetry treats every failure
 * as retryable.
 */
package com.dalnonex.common.routing.update;

import com.dalnonex.common.cluster.ServiceLocator;
import com.dalnonex.common.routing.RoutedTask;
import com.dalnonex.common.serverlist.ServiceType;
import com.dalnonex.common.updater.service.UpdateService;
import com.dalnonex.common.updater.service.UpdateServiceFactory;

import java.lang.reflect.Proxy;

public abstract class UpdateServiceTask<AbstractResult> extends RoutedTask<AbstractResult>
{

    protected UpdateService createUpdateService() throws Exception
    {
        UpdateService service = UpdateServiceFactory.createClient(ServiceLocator.getInstance().getServiceUrl(ServiceType.UPDATE, this.routingInformation), this.connectTimeout, this.readTimeout);
        registerInvocationHandler(Proxy.getInvocationHandler(service));
        return service;
    }
	protected boolean shouldRetry(Throwable t) {
		return true;
	}
}
