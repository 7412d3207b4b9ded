/*
 * Base for commands that call the update service. Each openUpdateService call looks up an
 * update-service endpoint for the command's routing, builds a client with the command's timeout
 * and retry limit, and passes that client's proxy invocation handler to applyHeaders. Every
 * failure is reported as retryable.
 */
package com.dalnonex.common.update.task;

import com.dalnonex.common.call.AbstractCommand;
import com.dalnonex.common.intercom.IntercomRouter;
import com.dalnonex.common.serverlist.ServiceType;
import com.dalnonex.common.updates.UpdateService;
import com.dalnonex.common.updates.UpdateServiceClientFactory;

import java.lang.reflect.Proxy;

public abstract class UpdateServiceTask<AbstractResult> extends AbstractCommand<AbstractResult> {
    /**
	 * Open a Updates service provider
	 * 
	 * @return UpdateService service proxy
	 */
    protected UpdateService openUpdateService() throws Exception {
        UpdateService service = UpdateServiceClientFactory.createClient(
                IntercomRouter.getInstance().findService(ServiceType.UPDATE, super.requestRouting),
                super.timeout, super.retryLimit);
        applyHeaders(Proxy.getInvocationHandler(service));

        return service;
    }

    @Override
    protected boolean isRetryable(Throwable throwable) {
        return true;
    }
}
