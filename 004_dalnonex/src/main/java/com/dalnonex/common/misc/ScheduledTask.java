/*
 * Base class for jobs that schedule themselves on one shared two-thread scheduler while they are
 * being constructed, and register their future under a name. Subclasses implement execute. run
 * catches anything execute throws and logs it, with the construction stack trace attached as the
 * root cause. cancelTask stops one task by name, and cancelAll shuts the scheduler down for good.
 */
package com.dalnonex.common.misc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.dalnonex.common.threading.NamedThreadFactory;

public abstract class ScheduledTask implements Runnable {
    private static final Log LOG = LogFactory.getLog(ScheduledTask.class);

    /**
     * All tasks share these two threads, so a long execute delays other tasks.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newScheduledThreadPool(2, new NamedThreadFactory(true, "Scheduled Alarm"));

    /**
     * Registering a name again replaces the stored future, so cancelTask then reaches only the
     * latest task with that name.
     */
    private static final Map<String,ScheduledFuture> scheduledTasks = new ConcurrentHashMap<String, ScheduledFuture>();

    /**
     * Captures the stack at construction, so a logged failure shows where the task was created.
     */
    private final Exception creationTrace = new Exception();
    private final String name;

    public enum ScheduleType {
        FIXED_RATE, DELAY, NON_RECURRING
    }

    /**
     * Scheduling happens inside this constructor, so a task with zero delay may run before a
     * subclass constructor finishes. NON_RECURRING ignores initialDelay and uses period as the
     * delay; for example, (5, 30, SECONDS) runs once after 30 seconds.
     */
    public ScheduledTask(String name, 
                         long initialDelay, 
                         long period, 
                         TimeUnit unit,
                         ScheduleType type) {
        this.name = name;
        ScheduledFuture future = null;

        switch (type) {
        case NON_RECURRING:
            future = SCHEDULER.schedule(this, period, unit);
            break;
        case FIXED_RATE:
            future = SCHEDULER.scheduleAtFixedRate(this, initialDelay, period, unit);
            break;
        case DELAY:
            future = SCHEDULER.scheduleWithFixedDelay(this, initialDelay, period, unit);
            break;
        default:
            break;
        }
        scheduledTasks.put(name, future);
    }

    public abstract void execute() throws Exception;

    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable t) {
            // The identity check stops the trace from being attached to itself. initCause throws
            // IllegalStateException when the root's cause was already set, and that is caught so
            // the error is still logged.
            if (getRootCause(t) != creationTrace) {
                try {
                    getRootCause(t).initCause(creationTrace);
                } catch (IllegalStateException e) {
                    // The cause was already set explicitly; log the failure without the creation trace.
                }
            }
            LOG.error(t.getMessage(), t);
        }
    }

    public String getName() {
        return name;
    }

    /**
     * Returns false for an unknown name. cancel(false) lets an execution already in progress
     * finish.
     */
    public static boolean cancelTask(String name) {
        ScheduledFuture future = scheduledTasks.remove(name);
        if (null == future) {
            return false;
        }
        future.cancel(false);
        return true;
    }
    
    /**
     * After shutdown the static scheduler accepts no new tasks, so tasks constructed later fail
     * with RejectedExecutionException.
     */
    public static void cancelAll() {
        SCHEDULER.shutdown();
        for (ScheduledFuture future : scheduledTasks.values()) {
            future.cancel(false);
        }
        scheduledTasks.clear();
    }

    /**
     * Follows getCause until it reaches a throwable without a cause.
     */
    private Throwable getRootCause(Throwable t) {
        if (null == t.getCause()) {
            return t;
        }
        return getRootCause(t.getCause());
    }
}
