package com.dalnonex.common.threading;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * ThreadFactory that prefixes all thread names with a fixed prefix and applies a fixed daemon setting.
 */
public final class NamedThreadFactory implements ThreadFactory {
	private ThreadFactory delegate;
	private boolean daemon;
	private String namePrefix;
	/**
	 * NORM_PRIORITY means the delegate's priority is left as it is.
	 */
	private int priority = Thread.NORM_PRIORITY;

	/**
	 * Same as {@link #NamedThreadFactory(ThreadFactory, boolean, String)} but uses the default thread factory.
	 * @param daemon {@code true} to create daemon threads, {@code false} otherwise.
	 * @param namePrefix new threads are named [namePrefix] + " " + [delegate's generated name]
	 */
	public NamedThreadFactory(boolean daemon, String namePrefix) {
		this(Executors.defaultThreadFactory(), daemon, namePrefix);
	}

	/**
	 * Creates a {@code NamedThreadFactory}. Useful as a {@code ThreadFactory} to <code>Executors</code>.
	 * @param delegate the thread factory that creates the actual threads.
	 * @param daemon {@code true} to create daemon threads, {@code false} otherwise.
	 * @param namePrefix new threads are named [namePrefix] + " " + [delegate's generated name]
	 */
	public NamedThreadFactory(ThreadFactory delegate, boolean daemon, String namePrefix) {
		this.delegate = delegate;
		this.daemon = daemon;
		this.namePrefix = namePrefix;
	}

	/**
	 * Creates a {@code NamedThreadFactory}. Useful as a {@code ThreadFactory} to <code>Executors</code>.
	 * @param daemon {@code true} to create daemon threads, {@code false} otherwise.
	 * @param namePrefix new threads are named [namePrefix] + " " + [delegate's generated name]
	 * @param priority The new threads will have its priority set to to this value.
	 */
	public NamedThreadFactory(boolean daemon, String namePrefix, int priority) {
		// Priority is set after chaining because the chained constructor has no priority
		// parameter.
		this(Executors.defaultThreadFactory(), daemon, namePrefix);

		this.priority = priority;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread t = delegate.newThread(r);

		// The daemon flag always overrides whatever the delegate set.
		t.setDaemon(daemon);
		// The default factory yields names like "pool-1-thread-2", so prefix "Worker" gives
		// "Worker pool-1-thread-2". An empty prefix still adds the leading space.
		t.setName(namePrefix + " " + t.getName());
		// An explicit NORM_PRIORITY cannot reset a thread the delegate gave another priority.
		if (priority != Thread.NORM_PRIORITY) {
			t.setPriority(priority);
		}
		return t;
	}
}
