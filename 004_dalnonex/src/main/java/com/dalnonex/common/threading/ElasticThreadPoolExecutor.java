package com.dalnonex.common.threading;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Creates a thread pool executor which creates threads as necessary to keep the pool busy with up to a maximum number
 * of threads. See {@link #create(int, long, TimeUnit, ThreadFactory)}.
 * 
 */
public final class ElasticThreadPoolExecutor extends ThreadPoolExecutor {
	private final BlockingQueue<Runnable> queue;
	
	private ElasticThreadPoolExecutor(int corePoolSize, int maxPoolSize, BlockingQueue<Runnable> queue, 
			long keepAliveTime, TimeUnit unit, ThreadFactory threadFactory) {
		
		super(corePoolSize, maxPoolSize, keepAliveTime, unit, queue, threadFactory);
		// Even the one core thread may time out, so an idle pool shrinks to zero threads.
		allowCoreThreadTimeOut(true);
		this.queue = queue;
		// A rejection means offer refused the item and no thread could be added. put bypasses the
		// overridden offer, so the task is queued anyway. An interrupt while waiting rejects it,
		// keeping the interrupt status.
		setRejectedExecutionHandler(new RejectedExecutionHandler() {
			public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
				try {
					// cheap pseudo recycle
					executor.getQueue().put(r);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					throw new RejectedExecutionException(e);
				}
			}
		});
	}
	
	/**
	 * Creates a thread pool executor which creates threads as necessary to keep the pool busy with
	 * up to {@code maxThreads}. Inactive threads are killed as per the thread pool specification (see
	 * {@link java.util.concurrent.ThreadPoolExecutor#allowCoreThreadTimeOut(boolean)}).
	 */
	public static ThreadPoolExecutor create(int maxThreads, long keepAliveTime, TimeUnit unit, ThreadFactory threadFactory) {
		ElasticQueue<Runnable> queue = new ElasticQueue<Runnable>(maxThreads);
		// A core size of 1, plus a queue that refuses items while the pool can grow, makes the
		// pool add threads up to maxThreads before it queues anything.
		ElasticThreadPoolExecutor executor = new ElasticThreadPoolExecutor(1, maxThreads, queue, keepAliveTime, unit, threadFactory);
		// The queue and the executor need each other, so the queue is wired here; offer must not
		// run before this.
		queue.executor = executor;
		return executor;
	}

	public void clearQueue() {
		queue.clear();
	}

	private static class ElasticQueue<E> extends LinkedBlockingQueue<E> {
		private static final long serialVersionUID = 1L;
		private final int maxThreads;
		private volatile ThreadPoolExecutor executor;
		
		private ElasticQueue(int maxThreads) {
			this.maxThreads = maxThreads;
		}
		
		@Override
		public boolean offer(E o) {
			// Read once into a local so both checks use the same reference.
			ThreadPoolExecutor executor = this.executor;
			// refuse the item while the pool can still grow and all threads are busy, so a new thread is started
			if ((executor.getPoolSize() < maxThreads) && (executor.getActiveCount() >= executor.getPoolSize())) { 
				return false;
			} 
			// With maxThreads 10, pool size 4 and 3 active, a thread is idle, so the item is
			// queued.
			return super.offer(o);
		}
	}
}
