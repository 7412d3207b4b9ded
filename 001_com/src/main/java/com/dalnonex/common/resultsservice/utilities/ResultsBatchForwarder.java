package com.dalnonex.common.resultsservice.utilities;

import com.dalnonex.common.resultsservice.MonitorBatch;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.ResultsServiceFault;
import com.dalnonex.common.resultsservice.group.ResultsServiceAccessor;
import com.dalnonex.common.resultsservice.resolution.ResolutionType;
import com.dalnonex.common.resultsservice.rum.RumRecord2;
import com.dalnonex.common.serverlist.ServerList;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sends batches of monitor and RUM data to a results service, retrying on other
 * servers when communication fails.
 */
public class ResultsBatchForwarder {

    /**
     * Provides a "listener" for callback when servers fail or recover.
     */
    public interface ForwardListener {
        /**
         * Called after repeated failures communicating with a server.
         *
         * @param server the URL of the server that failed
         */
        public void onProgress(String server);

        /**
         * Called when a server that had been marked as failing is used successfully again.
         *
         * @param server the URL of the server that recovered
         */
        public void onFailure(String server);
    }

    //
    // Lazily created singleton, guarded by a lock.
    //
    private static volatile ResultsBatchForwarder instance = null;
    private static Object instanceLock = new Object();

    /**
     * Get the singleton instance of this class.
     *
     * @return the shared forwarder
     */
    public static synchronized ResultsBatchForwarder getInstance() {
        if (instance == null) {
            // instance is volatile, so any thread that sees it non-null also sees a fully
            // constructed forwarder.
            synchronized(instanceLock) {
                if (instance == null)
                    instance = new ResultsBatchForwarder();
            }
        }

        return instance;
    }


    // log handle for logging events and errors
    private static final Log log = LogFactory.getLog(ResultsBatchForwarder.class);

    /**
     * This class should only be instantiated by the "getInstance" operation.
     */
    private ResultsBatchForwarder() {
    }


    /**
     * Forwards batches of monitor and RUM data to a results service.
     *
     * @param masterLog the log handle passed on to the send operation
     * @param serverList the list of servers to choose from
     * @param accessor the accessor to communicate via
     * @param instanceData the keys identifying the target repository
     * @param destinationStartTime the start time passed on with the batch
     * @param rollupThresholdAge the rollup threshold age passed on with the batch
     * @param version the version number used with the server list
     * @param batches the monitor batches to send
     * @param monitors the RUM records to send
     * @param listener the handler notified of server failures and recoveries
     *
     * @return the result of the send operation
     */
    public Object forwardBatch(Log masterLog, ServerList serverList,
            ResultsServiceAccessor accessor,
            RSRepositoryInformation instanceData,
            long destinationStartTime, long rollupThresholdAge,
            long version,
            MonitorBatch[] batches, RumRecord2[] monitors,
            ForwardListener listener) throws Throwable {

        // Each call builds a new task, so retry state belongs to one call; only the static tracker
        // is shared between calls and threads.
        return new ForwardTask(masterLog, serverList,
                accessor, "heterogeniousBatchForwarder", instanceData,
                destinationStartTime, rollupThresholdAge,
                version, batches, monitors, listener).execute();
    }


    //
    // Retry logic shared by the forwarding tasks.
    //

    /** Shared by all tasks to track the state of the servers. */
    private static LookupHint tracker = new LookupHint();

    /**
     The base class for a re-attempted task.

     <p>A handler of this class needs only to override the attempt
     and retryAllowed operations to do its particular thing.

     <p>The execute operation of this class needs to be called from within a try/catch
     block, as it can throw exceptions.
     */
    protected abstract class RetryTask<T> {

        protected Log                        log;
        protected ServerList                 serverList;
        protected ResultsServiceAccessor     context;
        protected String                     taskName;
        protected RSRepositoryInformation    information;
        protected ResolutionType             resolution;
        protected List<Throwable>            errors;

        /**
         * Allocate an object to manage the attempts to execute a task with retries.
         *
         * @param masterLog the Log handle for this object's operations
         * @param serverList the set of servers to choose the "target" from
         * @param context the access to the servers
         * @param taskName a short name for this operation
         * @param information the keys needed to address the target object
         * @param version the version number to use with the server list
         */
        protected RetryTask(Log masterLog, ServerList serverList,
                ResultsServiceAccessor context, String taskName, RSRepositoryInformation information,
                long version) throws Exception {

            log = masterLog;
            this.serverList = serverList;
            this.context = context;
            this.taskName = taskName;
            this.information = information;
            resolution = ResolutionType.RESOLUTION_TYPE_RS_SUCCESS;
            errors = new ArrayList<Throwable>();

            // update the shared tracker with this server list version
            tracker.updateListVersion(serverList.getListVersion(), version);
        }

        /**
         * Attempt an operation, retrying it on failure until retryAllowed() returns false.
         *
         * @return the result of the successful attempt
         */
        protected T execute() throws Throwable {

            // Both listener calls cast this to ForwardTask, so another RetryTask subclass would
            // throw ClassCastException when either call is reached.
            int         tries = 0;
            int         brownoutFailureSeries = 0;

            // Loops until an attempt succeeds, a ResultsServiceFault escapes, or retryAllowed
            // returns false; nothing here caps the number of attempts.
            while (true) {
                try {
                    // attempt the operation
                    T     result = attempt(tries);

                    // the attempt worked; if this server had been marked as failing, report its recovery
                    Object have = tracker.clearFailure(context.getPrimaryService().getServer().getID());
                    // clearFailure is non-null only when the tracker held a failure for this
                    // server; only then is the recovery callback made.
                    if (have != null) {
                        ((ForwardTask) this).listener.onFailure(context.getPrimaryService().getServer().getExternalUrl());
                    }

                    return result;

                } catch (ResultsServiceFault se) {
                    // A fault reported by the results service is passed straight to the caller. It
                    // is neither counted as a server failure nor retried.
                    throw se;
                } catch (Throwable x) {
                    long        where = context.getPrimaryService().getServer().getID();

                    // The series counter is local to this execute call, so only failures across
                    // retries of one batch are counted. The post-increment test sees 0, 1 and then
                    // 2, so the server is reported and recorded on the third consecutive failure;
                    // the count then restarts.
                    ResultsBatchForwarder.log.error("failure communicating with server: " + where);
                    // after repeated failures, report the server and mark it as failing
                    if (brownoutFailureSeries++ > 1) {
                        ((ForwardTask) this).listener.onProgress(context.getPrimaryService().getServer().getExternalUrl());
                        tracker.recordFailure(System.currentTimeMillis(), where);
                        brownoutFailureSeries = 0;
                    }
                    // test whether we should retry or not.
                    if (!retryAllowed())
                        throw x;
                }
            }
        }

        /**
         * Override this method to do the actual work.
         *
         * <p>Attempt your thing, and if you have a normal response return it.  If
         * you don't, throw an exception of your choice.
         *
         * @param tries the number of "previous" attempts to do this.
         *
         * @return whatever your attempt produces.
         */
        public abstract T attempt(int tries)  throws Throwable;

        /**
         * Override this method to decide whether another attempt should be made.
         *
         * @return true if the task should be rerun, or false to give up
         */
        public abstract boolean retryAllowed() throws Throwable;
    }


    //
    // Task for forwarding a collection of results
    //

    /**
     * Forward a batch of data to a results service.
     */
    protected class ForwardTask extends RetryTask<Object> {

        private ForwardListener                 listener;
        private long                            destinationStartTime;
        private long                            rollupThresholdAge;
        private MonitorBatch[] batches;
        private RumRecord2[] monitors;

        protected ForwardTask(Log masterLog, ServerList serverList,
                ResultsServiceAccessor context, String taskName,
                RSRepositoryInformation instanceData,
                long destinationStartTime, long rollupThresholdAge, 
                long version,
                MonitorBatch[] batches, RumRecord2[] monitors,
                ForwardListener listener) throws Exception {

            super(masterLog, serverList, context, taskName, instanceData, version);

            this.destinationStartTime = destinationStartTime;
            this.rollupThresholdAge = rollupThresholdAge;
            this.batches = batches;
            this.monitors = monitors;
            this.listener = listener;
        }


        /**
         * Every attempt, including the first, selects a server through the accessor and passes in
         * the shared tracker.
         */
        @Override
        public Object attempt(int tries) throws Throwable {

            // choose a server to use
            context.switchToServer(information, serverList, tracker);

            // bind to the correct service endpoint
            ResultsServiceBinding binding = context.getBinding();

            if (ResultsBatchForwarder.log.isDebugEnabled())
                ResultsBatchForwarder.log.debug("Sending batch using server: " + context.getPrimaryService().getServer().getID());

            return BatchDispatcher.getInstance().sendBatch(log, serverList,
                    binding, information, destinationStartTime, rollupThresholdAge,
                    batches, monitors, 10);
        }


        @Override
        public boolean retryAllowed() throws Throwable {

            // Accessor mode 4 ends retries, and execute rethrows the last error.
            if (context.getMode() == 4) {
                return false;
            }

            // move on to the next server
            context.switchToServer(information, serverList, tracker);

            // In any other mode the task switches servers and always retries, so the loop only
            // ends on success or a ResultsServiceFault.
            return true;
        }


    }


}
