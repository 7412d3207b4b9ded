/*
 * Base for commands that call the results service. Each openResultsService call looks up a
 * results-service endpoint for the command's routing, builds a client with the command's timeout
 * and retry limit, and passes that client's proxy invocation handler to applyHeaders. Subclasses
 * call it inside executeRemotely.
 */
package com.dalnonex.common.results.task;

import com.dalnonex.common.call.AbstractCommand;
import com.dalnonex.common.intercom.IntercomRouter;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.ResultsServiceClientFactory;
import com.dalnonex.common.serverlist.ServiceType;

import java.lang.reflect.Proxy;

public abstract class ResultsServiceTask<AbstractResult> extends AbstractCommand<AbstractResult> {
    private ResultsServiceBinding binding;

    /**
     * The results service of this server, for the tasks that run locally.
     */
    public ResultsServiceBinding getBinding() {
        return this.binding;
    }

    public void setBinding(ResultsServiceBinding binding) {
        this.binding = binding;
    }

    /**
	 * Open a Results service provider
	 * 
	 * @return Results service proxy
	 */
    protected ResultsServiceBinding openResultsService() throws Exception {
        ResultsServiceBinding service = ResultsServiceClientFactory.getServiceClient(
                IntercomRouter.getInstance().findService(ServiceType.RESULTS, super.requestRouting),
                super.timeout, super.retryLimit);
        // Proxy.getInvocationHandler requires the client to be a java.lang.reflect.Proxy instance
        // and throws IllegalArgumentException otherwise.
        applyHeaders(Proxy.getInvocationHandler(service));

        return service;
    }

    @Override
    protected boolean isRetryable(Throwable throwable) {
        // Every failure, of any type, counts as retryable.
        return true;
    }
}
