/*
 * Base class for coordinator calls that run under RetryExecutor. A subclass supplies
 * submitConfirmableRequest, and the caller sets token, retries, delay and limit before calling
 * execute(). execute() then passes this object as the callback to executeWithRetries and returns
 * the subclass's result. The notification methods control how failures are reported: a coordinator
 * fault is handed back as-is, and other failures are logged as retryable.
 */
package com.dalnonex.common.coordinator.requests;

import com.dalnonex.common.confirmablerequests.retry.RetryCallback;
import com.dalnonex.common.confirmablerequests.retry.RetryExecutor;
import com.dalnonex.common.coordinator.webservice.CoordinatorFault;
import com.dalnonex.common.coordinator.webservice.CoordinatorService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Encapsulates a confirmable request.
 */
public abstract class ConfirmableRequest<T>
    implements RetryCallback<T>
{
    // ----------------------------------------------------------------
    // Creation
    // ----------------------------------------------------------------

    /**
     * Create a ConfirmableRequest.
     */
    public ConfirmableRequest(CoordinatorService service)
    {
        this.service = service;
    }

    // ----------------------------------------------------------------
    // Operations
    // ----------------------------------------------------------------

    public void setToken(String token)
    {
        // A null token, the default, makes execute() generate an id with
        // RetryExecutor.generateId(-1L).
        this.token = token;
    }

    /**
     * Retries, delay and limit default to 0 and are read only inside execute(), so they must be
     * set before it runs.
     */
    public void setRetries(int retries)
    {
        this.retries = retries;
    }

    public void setDelay(long delay)
    {
        this.delay = delay;
    }

    public void setLimit(int nextDelayLimit)
    {
        this.limit = nextDelayLimit;
    }

    protected CoordinatorService getService()
    {
        return service;
    }

    /**
     * Executes this request.
     * @throws java.lang.Exception Thrown if retries are exhausted or some other problem occurs.
     */
    public T execute() throws Exception
    {
        try
        {
            // The token or generated id, this callback and the three settings are passed straight
            // through. The result is whatever submitConfirmableRequest returned on the successful
            // attempt.
            return RetryExecutor.executeWithRetries((token == null ? RetryExecutor.generateId(-1L) : token), this, retries, delay, limit);
        }
        catch (Exception e)
        {
            // An Exception is rethrown unchanged, and any other Throwable is cast to Error so the
            // method keeps its throws Exception signature.
            throw e;
        }
        catch (Throwable t)
        {
            throw (Error)t;
        }
    }

    /**
     * @see RetryCallback#notificationOfSingleFailure
     */
    @Override
    public Throwable notificationOfSingleFailure(Throwable t, long duration)
    {
        // A CoordinatorFault is returned to the executor as the failure to report. Any other
        // Throwable is logged as retryable and null is returned.
        if (t instanceof CoordinatorFault)
        {
            return t;
        }
        else
        {
            log.warn("Call failed, will retry.");
            return null;
        }
    }

    /**
     * @see RetryCallback#notificationOfNoRetriesRequired
     */
    @Override
    public void notificationOfNoRetriesRequired(String token, long duration)
    {
    }

    /**
     * @see RetryCallback#notificationOfRetriesRequired
     */
    @Override
    public void notificationOfRetriesRequired(String token, int nRetries, long duration, long delay)
    {
        log.info(nRetries + " retries were required to complete call.");
    }

    /**
     * @see RetryCallback#notificationOfRetriesExhausted
     */
    @Override
    public Throwable notificationOfRetriesExhausted(int retries, long duration, Throwable lastException, long totalDelay)
    {
        // The last failure is logged with its stack trace and then handed back to the executor.
        log.error("Unable to complete call after " + retries + " retries for " + duration + " ms.", lastException);
        return lastException;
    }

    // ----------------------------------------------------------------
    // Members
    // ----------------------------------------------------------------

    private CoordinatorService service;
    /**
     * getClass() gives the concrete subclass, so messages are logged under that subclass's name
     * rather than this base class.
     */
    private Log log = LogFactory.getLog(getClass());
    private String token;
    private int retries;
    private long delay;
    private int limit;
}
