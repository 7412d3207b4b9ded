/*
 * JUnit 3 tests that run query, update and delete operations against a DataObjectStore. They check
 * either the stored values or how many times a CountingListener counted each operation class. The
 * value tests never call setExecutor. The listener tests install a five-thread pool, execute an
 * operation a random number of times, then shut the pool down and wait before comparing the
 * listener's count with the number of executions. Every test catches Throwable and prints it, so a
 * test fails only through an assertion it rethrows or makes outside its try block.
 */
package com.dalnonex.common.core.data.utest;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.dalnonex.common.core.data.utest.support.CountingListener;
import com.dalnonex.common.core.data.utest.support.DataObject;
import com.dalnonex.common.core.data.utest.support.DataObjectStore;
import com.dalnonex.common.core.data.utest.support.DeleteDataObject;
import com.dalnonex.common.core.data.utest.support.QueryDataObject;
import com.dalnonex.common.core.data.utest.support.UpdateDataObject;
import com.dalnonex.common.threading.FixedThreadPoolExecutor;

import java.util.concurrent.TimeUnit;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;

@SuppressWarnings({"NonThreadSafeLazyInitialization", "WeakerAccess", "unused", "DoubleCheckedLocking"})
public class DataObjectUnitTest extends TestCase {

	@Override
	protected void setUp() {
		// Nothing to configure at this time
	}

	@Override
	protected void tearDown() {
		// Nothing to tear down at this time
	}

	public void testDataObjectQuery() {
		final DataObjectStore store = new DataObjectStore(0L);
		// Values are written straight into the store before the query, so the returned object must
		// carry exactly these.
		store.firstValue().set(101);
		store.secondValue().set(202);
		store.thirdValue().set(303);

		DataObject queried = null;
		final QueryDataObject qdo = new QueryDataObject(store, null);
		try {
			queried = store.execute(qdo);
			assertTrue (queried.firstValue() == 101);
			assertTrue (queried.secondValue() == 202);
			assertTrue (queried.thirdValue() == 303);
		} catch (final AssertionFailedError e) {
			throw e;
		} catch (final Throwable t) {
			t.printStackTrace();
		}
	}

	public void testDataObjectUpdate() {
		final DataObjectStore store = new DataObjectStore(0L);
		final UpdateDataObject update1 =
				new UpdateDataObject(store, null, 101, 202, 303);
		final UpdateDataObject update2 =
				new UpdateDataObject(store, null, 10, 20, 30);
		try {
			// 1st time: values become 101,202,303
			store.execute(update1);
			assertTrue(store.firstValue().get() == 101);
			assertTrue(store.secondValue().get() == 202);
			assertTrue(store.thirdValue().get() == 303);

			// The expected 111, 222 and 333 are 101+10, 202+20 and 303+30, so the assertions
			// expect an update to add its arguments to the current values.
			store.execute(update2);
			// 2nd time: values become 111,222,333
			assertTrue(store.firstValue().get() == 111);
			assertTrue(store.secondValue().get() == 222);
			assertTrue(store.thirdValue().get() == 333);

		} catch (final AssertionFailedError e) {
			throw e;
		} catch (final Throwable t) {
			t.printStackTrace();
		}
	}

	public void testDataObjectDelete() {
		final DataObjectStore store = new DataObjectStore(0L);
		final DeleteDataObject ddo = new DeleteDataObject(store, null);
		try {
			// No assertion follows; the test only runs the delete, and any Throwable is printed
			// rather than failing the test.
			store.execute(ddo);
		} catch (final Throwable t) {
			t.printStackTrace();
		}
	}

	public void testDataObjectQueryListener() {
		final DataObjectStore store = new DataObjectStore(0L);
		final QueryDataObject qdo = new QueryDataObject(store, null);

		// listeningDecorator wraps the five-thread pool so the store receives a Guava
		// ListeningExecutorService.
		final ListeningExecutorService executor = MoreExecutors.listeningDecorator(FixedThreadPoolExecutor.create(5, "DataObjectUnitTestThread"));
		store.setExecutor(executor);

		final CountingListener cl = new CountingListener();
		store.addListener(cl);

		// Math.random() lies in [0, 1), so the product truncates to 0..99 and queryCount ranges
		// from 1 to 100.
		final int queryCount = 1 + (int)(Math.random() * 100);
		try {
			for (int idx = 0; idx < queryCount; idx++) {
				store.execute(qdo);
			}
			// The pool is taken back from the store and shut down. Awaiting termination lets
			// queued work finish before the count is read; an interrupt ends the wait early, and
			// the count is then checked at once.
			final ListeningExecutorService es = store.getExecutor();
			es.shutdown();
			try {
				es.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
			} catch (final InterruptedException ix) {
				// Ignore
			}
		} catch (final Throwable t) {
			t.printStackTrace();
		}

		// The same qdo instance runs every time, and the listener counts by class, so one class
		// total must equal queryCount.
		assertTrue(cl.countOf(QueryDataObject.class) == queryCount);
	}

	public void testDataObjectUpdateListener() {
		final DataObjectStore store = new DataObjectStore(0L);
		final UpdateDataObject udo = new UpdateDataObject(store, null, 1, 2, 3);

		final ListeningExecutorService executor = MoreExecutors.listeningDecorator(FixedThreadPoolExecutor.create(5, "DataObjectUnitTestThread"));
		store.setExecutor(executor);

		final CountingListener cl = new CountingListener();
		store.addListener(cl);

		final int updateCount = 1 + (int)(Math.random() * 100);
		try {
			for (int idx = 0; idx < updateCount; idx++) {
				store.execute(udo);
			}
			final ListeningExecutorService es = store.getExecutor();
			es.shutdown();
			try {
				es.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
			} catch (final InterruptedException ix) {
				// Ignore
			}
		} catch (final Throwable t) {
			t.printStackTrace();
		}

		// Checked after the pool has terminated, outside the try, so a mismatch fails the test
		// even if execute threw.
		assertTrue(cl.countOf(UpdateDataObject.class) == updateCount);
	}

	public void testDataObjectDeleteListener() {
		final DataObjectStore store = new DataObjectStore(0L);
		final DeleteDataObject ddo = new DeleteDataObject(store, null);

		final ListeningExecutorService executor = MoreExecutors.listeningDecorator(FixedThreadPoolExecutor.create(5, "DataObjectUnitTestThread"));
		store.setExecutor(executor);

		final CountingListener cl = new CountingListener();
		store.addListener(cl);

		final int deleteCount = 1 + (int)(Math.random() * 100);
		try {
			for (int idx = 0; idx < deleteCount; idx++) {
				store.execute(ddo);
			}
			final ListeningExecutorService es = store.getExecutor();
			es.shutdown();
			try {
				es.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
			} catch (final InterruptedException ix) {
				// Ignore
			}
		} catch (final Throwable t) {
			t.printStackTrace();
		}

		// Same pattern as the query and update listener tests, here counting DeleteDataObject
		// executions.
		assertTrue(cl.countOf(DeleteDataObject.class) == deleteCount);
	}

	// All three operation kinds share one store, pool and listener, and each kind's count is
	// asserted separately against its own random total.
	public void testAllListeners() {
		final DataObjectStore store = new DataObjectStore(0L);
		final ListeningExecutorService executor = MoreExecutors.listeningDecorator(FixedThreadPoolExecutor.create(5, "DataObjectUnitTestThread"));
		store.setExecutor(executor);

		final QueryDataObject qdo = new QueryDataObject(store, null);
		final CountingListener cl = new CountingListener();
		store.addListener(cl);
		final int queryCount = 1 + (int)(Math.random() * 100);

		final UpdateDataObject udo = new UpdateDataObject(store, null, 1, 2, 3);
		final int updateCount = 1 + (int)(Math.random() * 100);

		final DeleteDataObject ddo = new DeleteDataObject(store, null);
		final int deleteCount = 1 + (int)(Math.random() * 100);

		try {
			for (int idx = 0; idx < queryCount; idx++) {
				store.execute(qdo);
			}
			for (int idx = 0; idx < updateCount; idx++) {
				store.execute(udo);
			}
			for (int idx = 0; idx < deleteCount; idx++) {
				store.execute(ddo);
			}
			// A single shutdown after all three loops covers every queued execution.
			final ListeningExecutorService es = store.getExecutor();
			es.shutdown();
			try {
				es.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
			} catch (final InterruptedException ix) {
				// Ignore
			}
		} catch (final Throwable t) {
			t.printStackTrace();
		}

		assertTrue(cl.countOf(QueryDataObject.class) == queryCount);
		assertTrue(cl.countOf(UpdateDataObject.class) == updateCount);
		assertTrue(cl.countOf(DeleteDataObject.class) == deleteCount);
	}

}
