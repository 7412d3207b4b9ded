package com.dalnonex.common.threading;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates a fixed size, safely resizable ThreadPoolExecutor.
 *
 */
public class FixedThreadPoolExecutor extends ThreadPoolExecutor {
	private int size;
	private LinkedBlockingQueue<Runnable> queue;

	/**
	 * Creates a fixed size thread pool.
	 * @param size The size of the thread pool.
	 * @param queue The queue to use for the work items.
	 * @param name The name of the threads in this thread pool.
	 */
	public FixedThreadPoolExecutor(int size, LinkedBlockingQueue<Runnable> queue, String name) {
		// Core and max are equal, so the pool never passes size. The 60 s keep-alive matters only
		// once core timeout is allowed.
		super(size, size, 60, TimeUnit.SECONDS, queue, new NamedThreadFactory(true, name));
		this.size = size;
		this.queue = queue;
	}

	/**
	 * Creates a FixedThreadPoolExecutor complete with an
	 * assigned Unbounded Queue.
	 *
	 * @param size The fixed number of threads for this pool.
	 * @param name A name to assign to the threads in the pool
	 *
	 * @return A new FixedThreadPoolExecutor
	 *
	 */
	public static FixedThreadPoolExecutor create(int size, String name) {
		// Integer.MAX_VALUE capacity makes the queue effectively unbounded, so submissions queue
		// rather than being rejected.
		LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE);

		FixedThreadPoolExecutor executor = new FixedThreadPoolExecutor(size, queue, name);
		// Only pools built through create let idle core threads time out.
		executor.allowCoreThreadTimeOut(true);
		log.info("FixedThreadPoolExecutor for " + name + " size:" + size);
		return executor;
	}

	/**
	 * Resize with new core and maximum pool size. Must guarantee that max >= core or exception will be
	 * thrown in the underlying thread pool.
	 * @param size The new size.
	 */
	public void resize(int size) {
		if (this.size != size) {
			boolean growing = size > this.size;
			this.size = size;
			// The order keeps max >= core at every step. Going from 5 to 7 sets max 7, then core
			// 7; going from 7 to 5 sets core 5, then max 5.
			if (growing) {
				setMaximumPoolSize(size);
				setCorePoolSize(size);
			} else {
				setCorePoolSize(size);
				setMaximumPoolSize(size);
			}
		}
	}

	private static final Log log = LogFactory.getLog(FixedThreadPoolExecutor.class);
}
