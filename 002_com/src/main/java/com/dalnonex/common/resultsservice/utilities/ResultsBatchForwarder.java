package com.dalnonex.common.resultsservice.utilities;

import com.dalnonex.common.resultsservice.MonitorBatch;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.ResultsServiceFault;
import com.dalnonex.common.resultsservice.resolution.ResolutionType;
import com.dalnonex.common.resultsservice.binding.ResultsServiceAccessor;
import com.dalnonex.common.resultsservice.rum.RumSummary2;
import com.dalnonex.common.serverlist.ServerList;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class centralizes the methods used by callers to forward batches to Results Service
 */

public class ResultsBatchForwarder {

    // Prevent constructing this carelessly
    private ResultsBatchForwarder() {
    }

    /**
   * Gets the singleton instance of the ResultsBatchForwarder.
   */
    public static synchronized ResultsBatchForwarder getInstance() {
    // instance is volatile and is assigned only while holding the lock, so at most one forwarder
    // is ever created.
    if (instance == null) {
      synchronized (lock) {
        if (instance == null) {
          instance = new ResultsBatchForwarder();
        }
      }
    }
    return instance;
  }

    /**
     * This method is used to send a batch to Results-Service.
  * @param rangeStart The smallest measurement time of the batches being forwarded
  * @param rangeEnd The highest measurement time of the batches being forwarded
     * @param forwardTimeout How long, in milliseconds, a failed server is skipped
     * @param monitorBatches list of monitor batches to forward to the result service
     * @param rumBatches list of rum batches to forward to the result service
   * @throws Throwable Any errors that we encounter trying to push the data to Results Service are
   *   rethrown
     */
    public Object forwardBatches(Log log, ServerList serverList, ResultsServiceAccessor serverSelector, RSRepositoryInformation repositoryInformation,
            long rangeStart, long rangeEnd, long forwardTimeout, MonitorBatch[] monitorBatches,
            RumSummary2[] rumBatches) throws Throwable {

        // A new task is built for every call. Its constructor configures the shared failed-server
        // cache from the server list version before any attempt is made.
        HeterogeneousBatchForwarder hbf = new HeterogeneousBatchForwarder(log, serverList, serverSelector, "heterogeniousBatchForwarder", repositoryInformation, rangeStart, rangeEnd, forwardTimeout, monitorBatches, rumBatches);
        return hbf.execute();
    }

    /**
     * A wrapper for service invocations that handle picking a server for a particular Results Service cluster.
     * 
     */
    protected abstract class RetryingServerTask<T> {
        protected Log log;
        protected ServerList serverList;
        protected ResultsServiceAccessor serverSelector;
        // This is a String used for logging and exception strings
        protected String operationName;
        protected RSRepositoryInformation repositoryInformation;
        // Indicates the Resolution Type Code of this task
        protected ResolutionType resolutionType;
        // A list for the failures encountered while talking to the results service cluster
        protected List<Throwable> failures;

        /**
         * The shared failed-server cache is configured every time a task is built. A changed list
         * version clears the failures recorded by all tasks.
         */
        protected RetryingServerTask(Log log, ServerList serverList, ResultsServiceAccessor serverSelector,
                                             String operationName, RSRepositoryInformation repositoryInformation, long forwardTimeout) throws Exception {
            this.log = log;
            this.serverList = serverList;
            this.serverSelector = serverSelector;
            this.operationName = operationName;
            this.repositoryInformation = repositoryInformation;
            // The default assumption for the resolution type is that we successfully communicated with Results Service, individual Service calls can adjust this.
            this.resolutionType = ResolutionType.RESOLUTION_TYPE_RS_SUCCESS;
            this.failures = new ArrayList<Throwable>();
            // Verify that the cached set of failed servers is configured for the current list and the configured timeout
            failedServerCache.configure(serverList.getListVersion(), forwardTimeout);
        }

        /**
         * This is the starter method that puts the desired task through the retry-loop.
         * 
         * @return The task result type
         * @throws Throwable Failure once shouldRetry() declines another attempt
         */
        protected T execute() throws Throwable {
            int currentRetryNumber = 0;

            // The loop ends only on success, on a ResultsServiceFault, or when shouldRetry() returns false
            do {
                // ResultsServiceFault must be caught before Throwable. Faults end the loop at once
                // and leave the failed-server cache untouched.
                try {
                    T result = attempt(currentRetryNumber);
                    // If we've succeeded in the call, remove the entry for this server from our cached list of failed servers
                    long serverId = serverSelector.getServiceInfo().getServer().getID();
                    // The server ID is read from the selector after the call returns, so it is
                    // whichever server the binding pointed at when attempt() finished.
                    failedServerCache.removeServer(serverId);
                    return result;
                } catch (ResultsServiceFault rsFault) {
                    // Service faults are rethrown without retrying and without affecting the failed server cache
                    throw rsFault;
                } catch (Throwable failure) {
                    // The failure is recorded before shouldRetry() runs, so the binding refresh
                    // there already sees this server as recently failed.
                    long serverId = serverSelector.getServiceInfo().getServer().getID();
                    ResultsBatchForwarder.log.error("failure communicating with server: " + serverId);
                    failedServerCache.recordFailure(System.currentTimeMillis(), serverId);
                    // Rethrow unless the task asks for another attempt
                    if (!shouldRetry()) {
                        // The original failure is rethrown, not a wrapper, so callers see its own
                        // type.
                        throw failure;
                    }
                }
            } while (true);
        }

        /**
         * This is the implementation-specific code that performs one attempt of the call.
         * @param retryCount The retry count passed by execute()
         */
        public abstract T attempt(int retryCount) throws Throwable;

        /**
         * This determines if we should retry or not.  If we return false, we rethrow the error we encountered.  If we return true, then we will attempt the call again
         * @return If we should reattempt the call
         * @throws Throwable Any error raised while deciding
         */
        public abstract boolean shouldRetry() throws Throwable;

    }

    /**
     * The Forwarder is encapsulated by this class to simplify the retry logic
     */
    protected class HeterogeneousBatchForwarder extends RetryingServerTask<Object> {

        private long rangeStart;
        private long rangeEnd;
        private MonitorBatch[] batches;
        private RumSummary2[] rumBatches;

        protected HeterogeneousBatchForwarder(Log log, ServerList serverList, ResultsServiceAccessor serverSelector, String operationName, RSRepositoryInformation repositoryInformation, long rangeStart,
                long rangeEnd, long connectTimeout, MonitorBatch[] batches, RumSummary2[] rumBatches) throws Exception {
            super(log, serverList, serverSelector, operationName, repositoryInformation, connectTimeout);

            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
            this.batches = batches;
            this.rumBatches = rumBatches;
        }

        /**
         * This is the implementation of the RetryingServerTask that actually forwards the batch of measurements (and rum data) to Results Service
         * @param retryCount The current count of attempts on the current call
         */
        @Override
        public Object attempt(int retryCount) throws Throwable {
            // Refresh the binding so that recently failed servers are taken into account
            serverSelector.refreshBinding(repositoryInformation, serverList, failedServerCache);
            // The description is read after refreshBinding, so the call goes to the server chosen
            // with the latest failure data.
            ResultsServiceBinding serviceBinding = serverSelector.getDescription();
            if (ResultsBatchForwarder.log.isDebugEnabled()) {
                ResultsBatchForwarder.log.debug("Sending batch using server: " + serverSelector.getServiceInfo().getServer().getID());
            }
            return ResultsServiceCalls.getInstance().heterogeniousMonitorBatchInsert(log, serverList, serviceBinding, repositoryInformation, rangeStart, rangeEnd, batches, rumBatches, 10);
        }

        /**
         * No retry is made for accessor type 4; otherwise the binding is refreshed and the call is retried.
         * @return true indicates connecting to the servers should be retried
         * @throws Throwable Any error raised while refreshing the binding
         */
        @Override
        public boolean shouldRetry() throws Throwable {
            // With accessor type 4 the first failure is final. Every other type retries with no
            // limit, so the loop ends only on success, a fault, or an exception from
            // refreshBinding.
            if (serverSelector.getAccessorType() == 4) {
                return false;
            }
            // Refresh the binding so it gets the latest information (relevant to failover) about the Results Service cluster
            serverSelector.refreshBinding(repositoryInformation, serverList, failedServerCache);
            return true;
        }

    }

    private static volatile ResultsBatchForwarder instance = null;

    /**
     * since locks are required to create instance, need an object
     * for synchronization.
     */
    private static Object lock = new Object();

    /**
     * This field is static, so all tasks in the JVM share one cache, and the cache's own map is
     * static as well.
     */
    private static FailedServerCache failedServerCache = new FailedServerCache(); 
    private static final Log log = LogFactory.getLog(ResultsBatchForwarder.class);

}
