/*
 * Fans a write out to every service the health monitor reports alive and returns once a configured
 * minimum number of them have succeeded. multicastWrite submits one task per alive service to a
 * shared static pool; each task calls the subclass's invokeService, retries IO, interrupt, Hessian
 * connection and certain query or connection failures, and reports each outcome to
 * FailureReporter. Tasks and the calling thread meet at a WriteBarrier sized for the minimum plus
 * the caller. Shared atomic counters of pending calls, failures and outstanding successes let a
 * failing task break the barrier once the minimum can no longer be reached. The caller waits with
 * a timeout and then returns a success value or throws the timeout, a task's failure or an
 * IOException.
 */
package com.dalnonex.common.ha;

import com.caucho.hessian.client.HessianConnectionException;
import com.dalnonex.common.config.AppConfig;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.threading.NamedThreadFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @param <V> the return type from this callable
 */
public abstract class MulticastWriter<V> extends HaOperation implements Callable<V> {

    private static final Log log = LogFactory.getLog(MulticastWriter.class);

    /**
     * Shared by every instance. The queue is unbounded, so ThreadPoolExecutor never adds threads
     * beyond the core size; the static block below exists for that reason.
     */
    private static final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
            AppConfig.getInteger("ha.multicast.thread.pool.size.min", Integer.valueOf(10)),
            AppConfig.getInteger("ha.multicast.thread.pool.size.max", Integer.valueOf(100)),
            60,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new NamedThreadFactory(true, MulticastWriter.class.getSimpleName())
    );

    static {
        // Raising the core size to the maximum lets the pool use up to the maximum number of
        // threads. Allowing core threads to time out lets idle ones exit after the five-minute
        // keep-alive, which replaces the 60 seconds given to the constructor.
        threadPool.setKeepAliveTime(5, TimeUnit.MINUTES);
        threadPool.setCorePoolSize(threadPool.getMaximumPoolSize());
        threadPool.allowCoreThreadTimeOut(true);
    }

    public MulticastWriter(String methodName, ServiceInfo[] services) {
        super(methodName, services);
    }

    /**
     * Issue a multicast write to all alive services with the methods to be invoked specified in subclasses
     *
     * @return the value from the service
     */
    @Override
    public final V multicastWrite() throws Exception {
        final int minimumSuccess = AppConfig.getInteger("ha.multicast.minimum.success", 2);
        final AtomicReference firstSuccessValue = new AtomicReference();
        // Example with the default minimum of 2: the barrier has 3 parties (two successful workers
        // plus this caller), and at least 2 services must be alive.
        final WriteBarrier barrier = new WriteBarrier(minimumSuccess + 1, null);
        // Indexes of alive services; each worker passes alive[index] to invokeService.
        final Integer[] alive = getHealthMonitor().getAliveServices();

        // Fails fast, because even if every alive service succeeded the minimum could not be
        // reached.
        if (alive.length < minimumSuccess) {
            Exception ex = new Exception(new StringBuilder().append("[HA Critical] Unable to issue ")
                    .append("remote multicast write because the number of alive services ")
                    .append("(").append(alive.length).append(") is ")
                    .append("less than the minimum required to succeed ")
                    .append("(").append(minimumSuccess).append(")").toString());
            getLog().error(ex.getMessage());
            throw ex;
        }

        // pendingCalls drops once per worker when it stops for good, not once per attempt.
        // failedCalls counts workers that ended in failure, and successWritesLeft counts down the
        // successes still needed.
        final AtomicInteger pendingCalls = new AtomicInteger(alive.length);
        final AtomicInteger failedCalls = new AtomicInteger();
        final AtomicInteger successWritesLeft = new AtomicInteger(minimumSuccess);
        final List<Future> workers = new ArrayList<Future>(alive.length);

        for (int i = 0; i < alive.length; i++) {
            final int index = i;
            final HealthMonitor.HealthCheckProvider elp;
            {
                // A service without its own health check provider falls back to the default one,
                // whose endpoint and timeout are then used for call monitoring and failure
                // reports.
                HealthMonitor.HealthCheckProvider ep = getHealthMonitor().getHealthCheckProvider(alive[i]);
                if (ep == null) {
                    ep = defaultHealthCheckProvider;
                    handleMissingHealthCheckProvider();
                }
                elp = ep;
            }
            // The futures are kept so the caller can collect worker exceptions if the barrier
            // breaks.
            workers.add(
                    threadPool.submit(
                            new Callable() {
                                public Object call() throws Exception {
                                    final String threadName = Thread.currentThread().getName();
                                    Object result = null;
                                    Exception lastException = null;
                                    // Example with attempts = 2: the post-decrement test runs the
                                    // body with retriesLeft 1, then 0, so each service is tried at
                                    // most twice.
                                    final int attempts = AppConfig.getInteger("ha.multicast.attempts", 2);
                                    int retriesLeft = attempts;
                                    while (retriesLeft-- > 0) {
                                        final UUID uuid = UUID.randomUUID();
                                        final AtomicBoolean returned = new AtomicBoolean();
                                        final AtomicBoolean killed = new AtomicBoolean();
                                        try {
                                            lastException = null;
                                            Thread.currentThread().setName(threadName + " - " + services[index].getURLInsideLocation());
                                            HaOperation.CallContext.currentCallId.set(uuid);
                                            // CallMonitor receives the endpoint, the call id, both
                                            // flags and the provider's timeout. killed is read
                                            // afterwards to wrap a failure in a RetryException.
                                            CallMonitor.watch(elp.getEndpoint(),
                                                    uuid,
                                                    returned,
                                                    killed,
                                                    elp.getSettings().timeout());
                                            // True from the second attempt on. With attempts = 2,
                                            // the first pass sees retriesLeft 1 (not below 1) and
                                            // the second sees 0.
                                            if (retriesLeft < attempts - 1) {
                                                log.warn(new StringBuilder().append("[HA Multicast] retrying call").toString());
                                            }
                                            result = invokeService(alive[index]);
                                            returned.set(true);
                                            HaOperation.CallContext.currentCallId.remove();
                                            FailureReporter.INSTANCE.reportSuccess(getHealthMonitor(), elp.getEndpoint());
                                            // The finally block still runs before this return
                                            // takes effect, so a success also goes through the
                                            // barrier bookkeeping below.
                                            return result;
                                        } catch (IOException ioe) {
                                            lastException = ioe;
                                        } catch (InterruptedException ie) {
                                            lastException = ie;
                                        } catch (NoRetryException nre) {
                                            lastException = nre;
                                        } catch (HessianConnectionException hce) {
                                            lastException = hce;
                                        } catch (Exception e) {
                                            // only query execution and connection failures are retried
                                            if ((e.getMessage() != null) && (e.getMessage().contains("could not execute query") ||
                                                                             e.getMessage().contains("Cannot open connection"))) {
                                                lastException = e;
                                            }
                                            // Any other exception is not retried. The finally
                                            // block counts it as a failure and throws.
                                            if (lastException == null) {
                                                lastException = e;
                                                retriesLeft = 0;
                                                throw e;
                                            }
                                        } finally {

                                            // Runs after every attempt, successful or not: the
                                            // call id and the active-call entry are cleared and
                                            // the thread name is restored before the retry
                                            // decision.
                                            returned.set(true);
                                            HaOperation.CallContext.currentCallId.remove();
                                            HaOperation.CallContext.activeCalls.remove(uuid);
                                            Thread.currentThread().setName(threadName);

                                            // Retry only when attempts remain and the failure is
                                            // not a NoRetryException; the continue at the end of
                                            // this branch starts the next attempt.
                                            if (lastException != null && retriesLeft > 0 && !(lastException instanceof NoRetryException)) {
                                                if (killed.get()) {
                                                    // A call that CallMonitor marked as killed is
                                                    // reported as a RetryException wrapping the original
                                                    // cause.
                                                    lastException = new RetryException(lastException);
                                                }
                                                log.warn(new StringBuilder()
                                                        .append(getDescription()).append(" [HA retry] retries left: ")
                                                        .append(retriesLeft).append(" - service: ")
                                                        .append(services[index].getURLInsideLocation())
                                                        .toString(),
                                                        lastException);
                                                if (!(lastException instanceof NoRetryException)) {
                                                    FailureReporter.INSTANCE.reportFailure(getHealthMonitor(), elp.getEndpoint(), lastException);
                                                }
                                                try {
                                                    // The delay between attempts defaults to 1000 ms,
                                                    // and -1 retries immediately. If the sleep is
                                                    // interrupted, the worker falls through and fails
                                                    // with the last exception.
                                                    final long wait = AppConfig.getLong("ha.multicast.retry.delay", 1000L);
                                                    if (wait != -1) {
                                                        Thread.sleep(wait);
                                                    }
                                                    continue;
                                                } catch (InterruptedException ie) {
                                                    // swallowed; lastException is thrown below instead
                                                }
                                            }

                                            // Reached once per worker, when it stops retrying, so
                                            // pendingCalls counts the workers still running.
                                            pendingCalls.decrementAndGet();

                                            if (lastException != null) {
                                                failedCalls.incrementAndGet();
                                                if (killed.get()) {
                                                    lastException = new RetryException(lastException);
                                                }
                                                logFailure(new StringBuilder().append("failure: ").append(methodName).toString(), lastException, alive[index]);
                                                if (!(lastException instanceof NoRetryException)) {
                                                    FailureReporter.INSTANCE.reportFailure(getHealthMonitor(), elp.getEndpoint(), lastException);
                                                }
                                                // If the workers still running cannot supply the
                                                // successes still needed, the reset gives every
                                                // waiting party, the caller included, a
                                                // BrokenBarrierException. Example: minimum 2, three
                                                // services, one success and then two failures; after
                                                // the last failure pending is 0, which is below the
                                                // 1 success left, so the barrier breaks.
                                                if (pendingCalls.get() < successWritesLeft.get()) {
                                                    barrier.reset();
                                                }
                                                // The worker's future completes with this exception,
                                                // which the caller may rethrow after a broken
                                                // barrier.
                                                throw createException(null, lastException);
                                            } else {
                                                // Successes arriving after the barrier broke, or
                                                // after the minimum was met, skip the counters and
                                                // the barrier.
                                                if (!barrier.isBroken() && successWritesLeft.get() > 0) {
                                                    try {
                                                        // A success is counted only when invokeService left
                                                        // a true flag in the thread-local
                                                        // WriteResult.success. The flag is removed so a
                                                        // later task on this pooled thread does not see it.
                                                        if (HaOperation.WriteResult.success.get()) {
                                                            HaOperation.WriteResult.success.remove();
                                                            // Each counted success overwrites the stored value,
                                                            // so the caller returns whichever counted result was
                                                            // stored last before it reads it.
                                                            firstSuccessValue.set(result);
                                                            successWritesLeft.decrementAndGet();

                                                            if (!barrier.isBroken()) {
                                                                // Blocks until the required number of workers and
                                                                // the caller have arrived; workers counted past that
                                                                // number return at once.
                                                                barrier.awaitIfNotLast();
                                                            }
                                                        }
                                                    } catch (BrokenBarrierException e) {
                                                        // Reached when the caller's timed wait expired or a
                                                        // failing worker reset the barrier while this worker
                                                        // was waiting.
                                                        log.warn("Workers failed to complete within timeout", e);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // On every pass the finally block continues, lets the result
                                    // return, or throws, so control reaches here only when
                                    // attempts is zero and the loop never runs.
                                    throw createException("unreachable.regression", null);
                                }
                            }
                    )
            );
        }
        // Wait only if the calls still pending can supply the missing successes; otherwise fail
        // if too many calls have failed, or return without waiting.
        if (pendingCalls.get() >= successWritesLeft.get()) {
            try {
                // The default wait is 15000 ms. The barrier trips once the required number of
                // successful workers and this caller have arrived.
                barrier.awaitTimed(AppConfig.getInteger("ha.suspect.level.timeout.high", 15000), TimeUnit.MILLISECONDS);
                // Workers that arrive after the trip are unaffected by this reset, because
                // awaitIfNotLast lets them return at once.
                barrier.reset();
            } catch (TimeoutException te) {
                log.error(new StringBuilder()
                        .append("Failed Calls: ").append(failedCalls.get())
                        .append(" Pending Calls: ").append(pendingCalls.get())
                        .append(" Remaining Writes: ").append(successWritesLeft.get())
                        .append(" Alive Services: ").append(alive.length)
                        .append(" Pool Size: ").append(threadPool.getPoolSize())
                        .append(" Max Pool Size: ").append(threadPool.getMaximumPoolSize())
                        .toString()
                );
                // A timed-out await also breaks the barrier, so workers still waiting get
                // BrokenBarrierException.
                throw te;
            } catch (BrokenBarrierException broken) {
                final String errorMessage = new StringBuilder()
                        .append("[HA error] multicast failed - not enough remaining multicast calls (")
                        .append(pendingCalls.get()).append(") to fulfill minimum write requirement. ")
                        .append("Attempted calls that have failed: ")
                        .append(failedCalls.get())
                        .toString();
                log.error(errorMessage, broken);
                // Scans only finished workers in submission order and rethrows the
                // ExecutionException from Future.get for the minimumSuccess-th failure found. With
                // fewer failures, the IOException below is thrown instead.
                int failures = 0;
                for (Future worker : workers) {
                    if (worker.isDone()) {
                        try {
                            worker.get();
                        } catch (Exception ex) {
                            if (++failures == minimumSuccess) {
                                throw ex;
                            }
                        }
                    }
                }
                throw new IOException(errorMessage, broken);
            } catch (InterruptedException ie) {
                // An interrupt is ignored once all required successes have been recorded, and the
                // stored value is returned.
                if (successWritesLeft.get() > 0) {
                    throw ie;
                }
            }
        } else if (alive.length - failedCalls.get() < minimumSuccess) {
            // Reached when fewer calls were pending than successes still needed as the caller
            // arrived. The write fails only if alive services minus failed calls fall below the
            // minimum; otherwise the method returns without waiting.
            final String errorMessage = new StringBuilder()
                    .append("[HA error] multicast failed - not enough remaining multicast calls (")
                    .append(pendingCalls.get()).append(") to fulfill minimum write requirement. ")
                    .append("Attempted calls that have failed: ")
                    .append(failedCalls.get())
                    .toString();
            log.error(errorMessage);
            throw new IOException(errorMessage);
        }

        // Unchecked cast of the stored result; it is null if no worker recorded a counted success.
        return (V) firstSuccessValue.get();
    }

    /**
     * @return the value from the remote service
     */
    protected abstract V invokeService(int serviceId) throws Exception;

    @Override
    protected final Log getLog() {
        return log;
    }

    /**
     * CyclicBarrier that counts worker arrivals itself. Once threshold workers have called
     * awaitIfNotLast, later workers return instead of blocking on the barrier's next generation.
     */
    private static final class WriteBarrier extends CyclicBarrier {
        private final int threshold;
        private final AtomicInteger arrivals = new AtomicInteger();

        public WriteBarrier(int parties, Runnable barrierAction) {
            super(parties, barrierAction);
            // Example: 3 parties give a threshold of 2, the number of workers that wait alongside
            // the caller.
            this.threshold = parties - 1;
        }

        /**
         * Used by the caller, whose arrival is not counted in arrivals.
         */
        public int awaitTimed(long timeout, TimeUnit unit) throws InterruptedException, BrokenBarrierException, TimeoutException {
            return await(timeout, unit);
        }

        /**
         * Parties arriving once the threshold has been reached return -1 without waiting.
         */
        public int awaitIfNotLast() throws InterruptedException, BrokenBarrierException, TimeoutException {
            // arrivals is never reset, so after the first threshold calls every later call returns
            // -1, even after reset(). Example with threshold 2: calls that read 0 and 1 await, and
            // the call that reads 2 returns -1.
            if (arrivals.getAndIncrement() >= threshold) {
                return -1;
            }
            return await();
        }
    }
}
