/*
 * Schedules a delayed abort for pending service calls on a one-thread scheduled executor.
 * scheduleAbort queues an AbortTask. When the delay ends and the caller's shared cancelled flag is
 * still false, the task removes the call's attempt from ServiceCall.RequestRegistry.pendingCalls,
 * sets the shared aborted flag and runs the attempt. The executor wraps each queued task in an
 * AbortableFuture so purgeService can find tasks by service id and fire them early. Setting
 * cancelled before the delay elapses turns the abort into a no-op.
 */
package com.dalnonex.common.ha;

import com.dalnonex.common.threading.NamedThreadFactory;

import java.util.UUID;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Schedules the abort of calls that are still running after a given delay.
 */
public final class LongCallAborter {
    private static final Log LOG = LogFactory.getLog(LongCallAborter.class);

    private LongCallAborter() { }

    private static NamedThreadFactory threadFactory = new NamedThreadFactory(true, LongCallAborter.class.getSimpleName());
    /**
     * One core thread, so aborts run one after another in the order of their delays.
     */
    private static final ScheduledThreadPoolExecutor executor = new AbortExecutor(1, threadFactory);

    public static void scheduleAbort(final long serviceId, final UUID callId, final AtomicBoolean cancelled,
            final AtomicBoolean aborted, final int delayMillis) {
        // A call already marked cancelled gets no task queued at all.
        if (cancelled.get())
            return;
        AbortTask task = new AbortTask(serviceId, callId, cancelled, aborted);
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    static void purgeService(long serviceId) {
        LOG.info("serviceId: " + serviceId + " is down, purging pending requests");
        for (Runnable runnable : executor.getQueue()) {
            // The cast holds because decorateTask wraps every scheduled task, and only
            // scheduleAbort submits to this executor.
            AbortableFuture abortableFuture = (AbortableFuture)runnable;
            if (abortableFuture.task.serviceId == serviceId) {
                // Runs the abort now on the purging thread. The entry stays queued, but a
                // FutureTask body runs only once, so the later scheduled run does nothing.
                abortableFuture.run();
                abortableFuture.task.cancelled.set(true);
            }
        }
    }

    private static final class AbortTask implements Runnable {
        private final long serviceId;
        private final UUID callId;
        private final AtomicBoolean cancelled;
        private final AtomicBoolean aborted;

        private AbortTask(final long serviceId, final UUID callId, final AtomicBoolean cancelled,
                final AtomicBoolean aborted) {
            this.serviceId = serviceId;
            this.callId = callId;
            this.cancelled = cancelled;
            this.aborted = aborted;
        }

        @Override
        public void run() {
            // abort the call unless it has been cancelled in the meantime
            if (!cancelled.get()) {
                // Removing the entry claims the attempt for this task. A null result means the id
                // is no longer registered, and nothing is done.
                ServiceCall.Attempt activeCall = ServiceCall.RequestRegistry.pendingCalls.remove(callId);
                if (activeCall != null) {
                    try {
                        // Set before run() so callers see the flag even when run() throws.
                        aborted.set(true);
                        activeCall.run();
                        LOG.warn("Aborted long running call: " + activeCall.describe());
                    } catch (Exception e) {
                        LOG.error("Unable to abort long running call: " + activeCall.describe(), e);
                    }
                }
            }
        }
    }

    private static final class AbortExecutor extends ScheduledThreadPoolExecutor {

        public AbortExecutor(final int corePoolSize, final ThreadFactory threadFactory) {
            super(corePoolSize, threadFactory);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        protected <V> RunnableScheduledFuture<V> decorateTask(final Runnable runnable,
                final RunnableScheduledFuture<V> task) {
            // Wraps the executor's own future so the AbortTask stays reachable from the queue. The
            // runnable cast holds because only AbortTask instances are scheduled.
            return (RunnableScheduledFuture<V>) new AbortableFuture((RunnableScheduledFuture) task,
                    (AbortTask) runnable);
        }
    }

    /**
     * Delegates all future behaviour to the wrapped future. It only adds the public task field
     * that purgeService reads.
     */
    private static final class AbortableFuture implements RunnableScheduledFuture {
        public final AbortTask task;
        private final RunnableScheduledFuture future;

        public AbortableFuture(final RunnableScheduledFuture future, final AbortTask task) {
            this.future = future;
            this.task = task;
        }

        @Override
        public void run() {
            future.run();
        }

        @Override
        public boolean cancel(final boolean mayInterruptIfRunning) {
            return future.cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean isCancelled() {
            return future.isCancelled();
        }

        @Override
        public boolean isDone() {
            return future.isDone();
        }

        @Override
        public Object get() throws InterruptedException, ExecutionException {
            return future.get();
        }

        @Override
        public Object get(final long timeout, final TimeUnit unit)
                throws InterruptedException, ExecutionException, TimeoutException {
            return future.get(timeout, unit);
        }

        @Override
        public long getDelay(final TimeUnit unit) {
            return future.getDelay(unit);
        }

        public int compareDelay(final Delayed o) {
            return future.compareTo(o);
        }

        @Override
        public boolean isPeriodic() {
            return future.isPeriodic();
        }

        @Override
        public int compareTo(final Object o) {
            // Ordering is delegated to the wrapped future, so the executor's delay queue keeps
            // sorting entries by remaining delay.
            return compareDelay((Delayed) o);
        }
    }
}
