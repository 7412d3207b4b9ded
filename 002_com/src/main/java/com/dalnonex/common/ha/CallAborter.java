/*
 * Enforces per-call time limits on one shared scheduler thread: scheduleAbort queues an AbortTask
 * that, once its delay passes and the call has not completed, removes the call from
 * ServiceCall.RequestRegistry.pendingCalls, sets the aborted flag and runs the removed attempt.
 * The caller owns the completed and aborted flags and must set completed when the call ends, which
 * makes a still-queued task do nothing. Every queued task is wrapped in an AbortableFuture that
 * exposes its AbortTask, so abortServiceCalls can walk the queue and fire early every abort
 * belonging to one service.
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

public final class CallAborter
{
	private static final Log LOG = LogFactory.getLog(CallAborter.class);

	private static NamedThreadFactory threadFactory = new NamedThreadFactory(true, CallAborter.class.getSimpleName());

	/**
	 * A single core thread runs every abort in due-time order; the subclass exists so that queued
	 * entries can be matched to a service id.
	 */
	private static final ScheduledThreadPoolExecutor executor = new AbortSchedulerExecutor(1, threadFactory);

	private CallAborter() {}

	public static void scheduleAbort(long serviceId, UUID callId, AtomicBoolean completed, AtomicBoolean aborted, int timeoutMillis)
	{
		if (completed.get())
			return;

		AbortTask task = new AbortTask(serviceId, callId, completed, aborted);
		executor.schedule(task, timeoutMillis, TimeUnit.MILLISECONDS);
	}

	static void abortServiceCalls(long serviceId)
	{
		LOG.info("serviceId: " + serviceId + " is down, purging pending requests");
		// Matching entries are run in place and stay queued; when their delay later elapses the
		// wrapped future is already done, and the completed flag set below makes the AbortTask
		// itself return as well.
		for (Runnable runnable : executor.getQueue())
		{
			AbortableFuture future = (AbortableFuture) runnable;
			if (future.task.serviceId != serviceId)
				continue;

			future.run();
			future.task.completed.set(true);
		}
	}

	private static final class AbortTask implements Runnable
	{
		private final long serviceId;
		private final UUID callId;
		private final AtomicBoolean completed;
		private final AtomicBoolean aborted;

		private AbortTask(long serviceId, UUID callId, AtomicBoolean completed, AtomicBoolean aborted)
		{
			this.serviceId = serviceId;
			this.callId = callId;
			this.completed = completed;
			this.aborted = aborted;
		}

		@Override
		public void run()
		{
			if (completed.get())
				return;

			// Removing the entry first hands the attempt to this task; a null result means the
			// call already left the registry, and nothing is aborted.
			final ServiceCall.Attempt technicalClientRequest = ServiceCall.RequestRegistry.pendingCalls.remove(callId);

			if (technicalClientRequest != null)
				try
				{
					// aborted is set before the attempt runs, so the caller's failure handling, as
					// in HealthMonitor's check loop, can already read it.
					aborted.set(true);
					technicalClientRequest.run();
					LOG.warn("Aborted long running call: " + technicalClientRequest.describe());
				}
				catch (Exception e)
				{
					LOG.error("Unable to abort long running call: " + technicalClientRequest.describe(), e);
				}
		}
	}

	private static final class AbortSchedulerExecutor extends ScheduledThreadPoolExecutor
	{

		public AbortSchedulerExecutor(int corePoolSize, ThreadFactory threadFactory)
		{
			super(corePoolSize, threadFactory);
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		@Override
		protected <V> RunnableScheduledFuture<V> decorateTask(Runnable runnable, RunnableScheduledFuture<V> task)
		{
			// Every runnable scheduled on this executor must be an AbortTask because of this cast.
			return new AbortableFuture(task, (AbortTask) runnable);
		}
	}

	private static final class AbortableFuture<V> implements RunnableScheduledFuture<V>
	{
		public final AbortTask task;
		private final RunnableScheduledFuture<V> future;

		public AbortableFuture(RunnableScheduledFuture<V> future, AbortTask task)
		{
			super();
			this.future = future;
			this.task = task;
		}

		@Override
		public void run()
		{
			future.run();
		}

		@Override
		public boolean cancel(boolean mayInterruptIfRunning)
		{
			return future.cancel(mayInterruptIfRunning);
		}

		@Override
		public boolean isCancelled()
		{
			return future.isCancelled();
		}

		@Override
		public boolean isDone()
		{
			return future.isDone();
		}

		@Override
		public V get() throws InterruptedException, ExecutionException
		{
			return future.get();
		}

		@Override
		public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException
		{
			return future.get(timeout, unit);
		}

		@Override
		public long getDelay(TimeUnit unit)
		{
			return future.getDelay(unit);
		}

		@Override
		public int compareTo(Delayed o)
		{
			return future.compareTo(o);
		}

		@Override
		public boolean isPeriodic()
		{
			return future.isPeriodic();
		}
	}
}
