package com.dalnonex.common.monitor.request;

import com.dalnonex.common.confirmablerequests.retry.RetryCallback;
import com.dalnonex.common.confirmablerequests.retry.RetryExecutor;
import com.dalnonex.common.monitor.webservice.MonitorFault;
import com.dalnonex.common.monitor.webservice.MonitorService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base of all Monitor calls - handles retries and confirmable requests.
 * 
 * Each subclass holds the arguments of one service call and makes that call in
 * submitConfirmableRequest, so the whole call can be submitted again on failure.
 *
 * @param <T> the result type of the call
 */
@SuppressWarnings("PMD.GuardLogStatement")
public abstract class MonitorRequest<T> implements RetryCallback<T> {
    /**
     * Subclasses reach the service only through getService, which returns this reference.
     */
    private MonitorService service;

    // logger of the concrete subclass
    private Log log = LogFactory.getLog(getClass());

    /**
     * null means execute generates a new key with generateId(-1L) on every call.
     */
    private String requestKey;
    private int maxRetries;
    private long retryInterval;
    private int maxAttempts;

    /**
     * Create a request to send to a monitor.
     *
     * @param service the typed service for this call to go to
     */
    public MonitorRequest(MonitorService service) {
        this.service = service;
    }

    /**
     * Bean setter for requestKey.
     *
     * @param requestKey the requestKey to set
     */
    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

    /**
     * Bean setter for maxRetries.
     *
     * @param maxRetries the maxRetries to set
     */
    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    /**
     * Bean setter for retryInterval.
     *
     * @param retryInterval the retryInterval to set
     */
    public void setRetryInterval(long retryInterval) {
        this.retryInterval = retryInterval;
    }

    /**
     * Bean setter for maxAttempts.
     *
     * @param maxAttempts the maxAttempts to set
     */
    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    /**
     * Getter for service.
     *
     * @return the service
     */
    protected MonitorService getService() {
        return service;
    }

    /**
     * Submit to endpoint. Retry where necessary using the com.dalnonex.common.confirmablerequests package.
     *
     * @return the result of the request, if any.
     * @throws Exception if anything goes wrong.
     */
    public T execute() throws Exception {
        try {
            // The key chosen here is what RetryExecutor hands to submitConfirmableRequest.
            // Subclasses decide whether to send it on to the service.
            return RetryExecutor.executeWithRetries(requestKey == null ? RetryExecutor.generateId(-1L) : requestKey, this, maxRetries, retryInterval,
                    maxAttempts);
        } catch (Exception e) {
            // Checked and unchecked exceptions are rethrown unchanged. This clause must stay
            // before the Throwable clause.
            throw e;
        } catch (Throwable t) {
            // Anything that is not an Exception is cast to Error so it can be thrown under the
            // throws Exception signature.
            throw (Error) t;
        }
    }

    //
    // Implement these methods for the RetryCallback interface
    //

    /**
     * {@inheritDoc}
     */
    @Override
    public void notificationOfNoRetriesRequired(String key, long elapsedTime) {
        // nothing to do
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void notificationOfRetriesRequired(String key, int retries, long elapsedTime, long totalRetryTime) {
        // Only calls that needed at least one retry are logged. Calls that succeed first time go
        // to the empty method above.
        log.info(retries + " retries were required to complete call.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Throwable notificationOfRetriesExhausted(int retries, long elapsedTime, Throwable lastException, long totalRetryTime) {
        // The last failure is logged with its stack trace and handed back unchanged.
        log.error("Unable to complete call after " + retries + " retries for " + elapsedTime + " ms.", lastException);

        return lastException;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Throwable notificationOfSingleFailure(Throwable throwable, long elapsedTime) {

        // A MonitorFault is handed back, which ends retrying. Any other failure is logged and
        // returns null, which asks for another attempt.
        if (throwable instanceof MonitorFault) {
            return throwable;
        } else {
            log.warn("Call failed, will retry.");

            return null; // retry
        }
    }
}
