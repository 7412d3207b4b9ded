/*
 * Checks that NamedThreadFactory applies the daemon flag it was given, puts the given prefix at
 * the start of each thread name, and creates threads through the delegate factory passed to it.
 */
package com.dalnonex.common.threading.utest;

import com.dalnonex.common.misc.TestUtils;
import com.dalnonex.common.threading.NamedThreadFactory;

import java.util.concurrent.ThreadFactory;

import junit.framework.TestCase;

/**
 * Unit tests for {@link NamedThreadFactory}.
 */
public class ThreadFactoryUnitTest extends TestCase {

	private static class DummyRunnable implements Runnable {
		public void run() {
		}
	}
	/**
	 * Records whether newThread was called, so testInner can tell that NamedThreadFactory
	 * delegated thread creation to it.
	 */
	private static class DummyThreadFactory implements ThreadFactory {
		public boolean wasCalled;
		public Thread newThread(Runnable r) {
			wasCalled = true;
			return new Thread(r);
		}
	}

	public void testDaemon() {
		assertTrue("Daemon setting does not match what we passed to the constructor",
				   new NamedThreadFactory(true, "").newThread(new DummyRunnable()).isDaemon());

		assertFalse("Daemon setting does not match what we passed to the constructor",
					new NamedThreadFactory(false, "").newThread(new DummyRunnable()).isDaemon());
	}

	public void testNamePrefix() {
		String prefix1 = "Prefix #1";
		String prefix2 = "Prefix #2";

		// The full name never equals the bare prefix, because newThread appends a space and the
		// delegate's generated name, so only the start of the name is compared with the prefix.
		TestUtils.assertNotEquals("Name prefix does not match what we passed to the constructor",
								  prefix1,
								  new NamedThreadFactory(true, prefix1).newThread(new DummyRunnable()).getName());
		assertTrue("Name prefix does not match what we passed to the constructor",
				   new NamedThreadFactory(true, prefix1).newThread(new DummyRunnable()).getName().startsWith(prefix1));

		TestUtils.assertNotEquals("Name prefix does not match what we passed to the constructor",
								  prefix2,
								  new NamedThreadFactory(true, prefix2).newThread(new DummyRunnable()).getName());
		assertTrue("Name prefix does not match what we passed to the constructor",
				   new NamedThreadFactory(true, prefix2).newThread(new DummyRunnable()).getName().startsWith(prefix2));
	}

	public void testInner() {
		DummyThreadFactory innerThreadFactory = new DummyThreadFactory();

		// The created thread is discarded; only the change to wasCalled matters.
		new NamedThreadFactory(innerThreadFactory, false, "").newThread(new DummyRunnable());

		assertTrue("The thread factory that we passed to the constructor was not used.",
				   innerThreadFactory.wasCalled);
	}
}
