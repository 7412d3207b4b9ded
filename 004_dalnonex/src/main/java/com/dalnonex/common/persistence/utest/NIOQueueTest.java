/*
 * Exercises a file-backed transactional queue through its public operations. Records are offered
 * asynchronously and awaitDrain waits for them to be written. Consumers read them through a
 * transaction that commit finalises or rollback returns to the queue. Records are stored in
 * numbered chunk files named after the queue file plus ".chunk.N", starting at 1. Several tests
 * shut a queue down, alter or inspect those files directly, and then build a new queue on the same
 * path to check what reloading recovers.
 */
package com.dalnonex.common.persistence.utest;

import com.dalnonex.common.misc.ScheduledTask;
import com.dalnonex.common.misc.ScheduledTask.ScheduleType;
import com.dalnonex.common.misc.TestUtils.ConcurrentRunner;
import com.dalnonex.common.persistence.ByteSerializable;
import com.dalnonex.common.persistence.PersistentQueue.PendingWriteListener;
import com.dalnonex.common.persistence.QueueTransaction;
import com.dalnonex.common.persistence.nio.NioQueue;
import com.dalnonex.common.threading.FixedThreadPoolExecutor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import junit.framework.Assert;
import junit.framework.TestCase;

public class NIOQueueTest extends TestCase {

	/**
	 * Chunk capacity passed to every queue built here; test1MillionRecords expects its million
	 * records to span chunk files 1 to 8 with this value.
	 */
	private static int maxRecordsPerChunk = 10000;
	private File queueFile;
	private NioQueue<DataObj> queue;

	/**
	 * One shared record instance offered by every test; tests compare it by payload, not identity.
	 */
	private static final DataObj sampleRecord = new DataObj();
	/**
	 * Set by the pending-write listener when any write reports failure, and read only by
	 * test1MillionRecords.
	 */
	private final AtomicBoolean writeFailed = new AtomicBoolean();

	@Override
	protected void setUp() throws IOException {
		// Each test starts from an empty directory: every file in it, including chunk files left
		// by a previous test, is deleted before the queue is built.
		File d = new File(System.getProperty("java.io.tmpdir") + File.separator + "nioqueuetest" + File.separator);
		d.mkdir();
		queueFile = new File(System.getProperty("java.io.tmpdir") + File.separator + "nioqueuetest" + File.separator + "niotest");
		String[] files = d.list();
		for (int i = 0; i < files.length; i++) {
			new File(d + File.separator + files[i]).delete();
		}

		// The listener only records failure; counts and remaining capacity are ignored. Queues
		// rebuilt inside tests pass null instead, so failures after a reload go unobserved.
		queue = new NioQueue<DataObj>(queueFile, DataObj.class, maxRecordsPerChunk, new PendingWriteListener() {
			@Override
			public void onPendingWrite(final int pendingWritesCount, final int remainingCapacity, final boolean success) {
				if (!success) {
					writeFailed.set(true);
				}
			}
		});
		// Reset after construction, so the flag describes only writes made during the test itself.
		writeFailed.set(false);
	}

	@Override
	protected void tearDown() {
		// Shuts the queue down before clearing it, so that the next setUp can delete the chunk
		// files.
		queue.shutdown();
		queue.clear();
	}

	public void testNIOOps() throws Exception {
		queue.clear();
		assertFalse(queue.isShutdown());
		QueueTransaction tran = queue.beginTransaction();
		assertNull(queue.poll(tran));
		queue.offer(sampleRecord);
		assertTrue(queue.awaitDrain(10, TimeUnit.SECONDS));
		DataObj rec = queue.poll(tran);
		// poll must return a freshly deserialized object, not the offered instance, otherwise the
		// equality check below would prove nothing about persistence.
		assertFalse(sampleRecord == rec); // That would be bad
		assertEquals(sampleRecord, rec);
		assertNull(queue.poll(tran));
		queue.offer(sampleRecord);
		// take blocks until a record is available, unlike poll which returns null; this second
		// record is written without awaitDrain.
		assertNotNull(queue.take(tran));
		assertNull(queue.poll(tran));
		// Both records taken under this transaction go back to the queue, so two more polls
		// succeed before it is empty again.
		tran.rollback();
		assertNotNull(queue.poll(tran));
		assertNotNull(queue.poll(tran));
		assertNull(queue.poll(tran));
		tran.commit();
	}

    /**
     * Verifies that a take blocked on an empty queue is woken when a rollback makes records
     * available again.
     */
    public void testRollbackUnblocks() throws Exception {
        final QueueTransaction tx = queue.beginTransaction();
	    queue.offer(sampleRecord);
        queue.offer(sampleRecord);
        queue.offer(sampleRecord);
	    // Three takes empty the queue while the records stay held by tx.
	    assertNotNull(queue.take(tx));
        assertNotNull(queue.take(tx));
        assertNotNull(queue.take(tx));
	    final AtomicReference<Exception> r = new AtomicReference<Exception>();
        final AtomicBoolean b = new AtomicBoolean();
        Thread t = new Thread() {
            public void run() {
                try {
                    queue.take(tx);
                    // b is set only after awaitDrain, just before rollback, so take returning
                    // while b is still false means it returned before any record was released.
                    if (!b.get()) {
                        throw new Exception("take() did not block");
                    }
                } catch (Exception e) {
                    r.set(e);
                }
            }
        };
        t.setName("NIOQueueTestThread");
        t.setDaemon(true);
        t.start();
        // Waits for the three offered records to be persisted before the rollback is issued.
        assertTrue(queue.awaitDrain(10, TimeUnit.SECONDS));
        b.set(true);
	    tx.rollback();
        t.join(1000);
        // The thread gets one second after rollback to finish; a still-running thread means it
        // missed the wake-up.
        assertFalse("take() did not wake after rollback", t.isAlive());
        if (r.get() != null) {
            throw r.get();
        }
	}

	public void testShutdown() throws Exception {
		assertFalse(queue.isShutdown());
		queue.offer(sampleRecord);
		assertTrue(queue.awaitDrain(10, TimeUnit.SECONDS));
		queue.shutdown();
		assertTrue(queue.isShutdown());
		try {
			QueueTransaction tran;
			// After shutdown, take is expected to throw even though a persisted record remains;
			// any exception type passes.
			queue.take(tran = queue.beginTransaction());
			fail();
		} catch (Exception e) {
			// expected
		}

	}

	/**
	 * Fills exactly one chunk's worth of records (10000) and reads them all back under one
	 * uncommitted transaction; testLoadLargeNumberOfRecords reuses it as its setup.
	 */
	public void testLargeNumberOfRecords() throws Exception {
		int max = 10000;
		for (int i = 0; i < max; i++) {
			queue.offer(sampleRecord);
		}

		assertTrue(queue.awaitDrain(10, TimeUnit.SECONDS));
		QueueTransaction tran = queue.beginTransaction();
		for (int i = 0; i < max; i++) {
			assertNotNull(queue.poll(tran));
		}
	}

	public void testClear() throws Exception {
		for (int i = 0; i < 100; i++) {
			queue.offer(sampleRecord);
		}

		assertTrue(queue.awaitDrain(10, TimeUnit.SECONDS));
		QueueTransaction tran = queue.beginTransaction();
		assertNotNull(queue.poll(tran));
		// clear drops even the record just polled under the open transaction, and the same
		// transaction then sees nothing.
		queue.clear();
		assertNull(queue.poll(tran));
		// Ensure that the file sizes have been reset
		RandomAccessFile files = new RandomAccessFile(queueFile + ".chunk." + 1, "r");
		FileChannel fc = files.getChannel();
		assertEquals(0, fc.size());
		fc.close();
		files.close();

		for (int i = 0; i < 100; i++) {
			queue.offer(sampleRecord);
		}

		assertTrue(queue.awaitDrain(10, TimeUnit.SECONDS));
		for (int i = 0; i < 100; i++) {
			assertNotNull(queue.poll(tran));
		}

	}

	public void testLoadCorruptEOF() throws Exception {
		// Each stored record takes its payload bytes plus 12 more bytes, so chunk offsets are
		// multiples of this size.
		int recordSize = sampleRecord.payload.getBytes().length + 3 * 4;
		for (int i = 0; i < 100; i++) {
			queue.offer(sampleRecord);
		}
		assertTrue(queue.awaitDrain(10, TimeUnit.SECONDS));
		queue.shutdown();
		RandomAccessFile files = new RandomAccessFile(queueFile + ".chunk." + 1, "rw");
		FileChannel fc = files.getChannel();
		assertEquals(100 * recordSize, fc.size());
		// Cuts the last record down to one byte, leaving 99 complete records and a torn tail.
		fc.truncate(99 * recordSize + 1);
		fc.close();
		files.close();

		// Reloading must discard the torn tail; after one more offer the file holds exactly 100
		// whole records: 99 recovered plus the new one.
		queue = new NioQueue<DataObj>(queueFile, DataObj.class, maxRecordsPerChunk, null);
		queue.offer(sampleRecord);
		assertTrue(queue.awaitDrain(10, TimeUnit.SECONDS));

		QueueTransaction tran = queue.beginTransaction();
		for (int i = 0; i < 100; i++) {
			assertNotNull("Iteration: " + i, queue.poll(tran));
		}
		// Ensure that the file sizes have been reduced
		files = new RandomAccessFile(queueFile + ".chunk." + 1, "r");
		fc = files.getChannel();
		assertEquals(100 * recordSize, fc.size());
		fc.close();
		files.close();
		queue.shutdown();

		// Rebuilds a fresh empty directory and queue for a second corruption case; the previous
		// queue was already shut down above.
		setUp();
		for (int i = 0; i < 100; i++) {
			queue.offer(sampleRecord);
		}
		assertTrue(queue.awaitDrain(10, TimeUnit.SECONDS));
		queue.shutdown();
		files = new RandomAccessFile(queueFile + ".chunk." + 1, "rw");
		fc = files.getChannel();
		assertEquals(100 * recordSize, fc.size());
		// This time 50 bytes of the final record survive; reload must still drop it and shrink the
		// file to 99 * recordSize.
		fc.truncate(99 * recordSize + 50);
		fc.close();
		files.close();

		queue = new NioQueue<DataObj>(queueFile, DataObj.class, maxRecordsPerChunk, null);
		assertTrue(queue.awaitDrain(10, TimeUnit.SECONDS));
		tran = queue.beginTransaction();
		for (int i = 0; i < 99; i++) {
			assertNotNull(queue.poll(tran));
		}
		// Ensure that the file sizes have been reduced
		files = new RandomAccessFile(queueFile + ".chunk." + 1, "r");
		fc = files.getChannel();
		assertEquals(99 * recordSize, fc.size());
		fc.close();
		files.close();

	}

	public void testCommit() throws Exception {
		for (int i = 0; i < 100; i++) {
			queue.offer(sampleRecord);
		}

		assertTrue(queue.awaitDrain(10, TimeUnit.SECONDS));
		QueueTransaction tran = queue.beginTransaction();
		for (int i = 0; i < 100; i++) {
			queue.poll(tran);
		}

		assertNull(queue.poll(tran));
		tran.commit();
		// After commit the transaction can still be polled and stays empty.
		assertNull(queue.poll(tran));
		queue.shutdown();

		// Reopening proves the commit was persisted: nothing is returned, and chunk 1 has been
		// shrunk to zero bytes.
		queue = new NioQueue<DataObj>(queueFile, DataObj.class, maxRecordsPerChunk, null);
		tran = queue.beginTransaction();
		assertNull(queue.poll(tran));

		// Ensure that the file sizes have been reset
		RandomAccessFile files = new RandomAccessFile(queueFile + ".chunk." + 1, "r");
		assertTrue(files.length() == 0);

		files.close();
	}

	public void testRollback() throws Exception {
		for (int i = 0; i < 100; i++) {
			queue.offer(sampleRecord);
		}

		assertTrue(queue.awaitDrain(10, TimeUnit.SECONDS));
		QueueTransaction tran = queue.beginTransaction();
		for (int i = 0; i < 100; i++) {
			queue.poll(tran);
		}

		assertNull(queue.poll(tran));
		// Rollback returns all 100 records, so the same transaction can poll them all again before
		// the final commit.
		tran.rollback();
		for (int i = 0; i < 100; i++) {
			queue.poll(tran);
		}

		assertNull(queue.poll(tran));
		tran.commit();
	}

	/**
	 * Offers far more data than the queue can hold at once; the listener must see at least one
	 * failed write, yet all 1,000,000 records are expected back.
	 */
	public void test1MillionRecords() throws Exception {
		System.out.println("Writing 1,000,000 recods at 397 bytes each ~400MB");
		for (int i = 0; i < 1000000; i++) {
			queue.offer(sampleRecord);
		}
		// Ensure that the queue rejected records
		assertTrue(writeFailed.get());
		long d = System.currentTimeMillis();
		assertTrue(queue.awaitDrain(10, TimeUnit.SECONDS));
		System.out.println("Write duration [single threaded] for 1,000,000 records: " + (System.currentTimeMillis() - d));
		// With 10000 records per chunk the writes are expected to have created at least chunk
		// files 1 through 8.
		for (int i = 1; i <= 8; i++) {
			assertTrue(new File(queueFile + ".chunk." + i).exists());
		}

		int count = 0;
		QueueTransaction tran = queue.beginTransaction();
		d = System.currentTimeMillis();
		System.out.println("Polling 1,000,000 records...");
		while (queue.poll(tran) != null) {
			count++;
		}
		assertEquals(1000000, count);
		System.out.println("Duration to poll [single threaded] 1,000,000 records: " + (System.currentTimeMillis() - d));
		System.out.println("Committing 1,000,000 records...");
		d = System.currentTimeMillis();
		tran.commit();
		System.out.println("Committed 1,000,000 records [single threaded] in: " + (System.currentTimeMillis() - d));
		// Committing deletes fully consumed chunks 1 to 7 but keeps chunk 8 as the head file,
		// which reload leaves at zero length.
		for (int i = 1; i <= 7; i++) {
			assertFalse(new File(queueFile + ".chunk." + i).exists());
		}
		assertTrue(new File(queueFile + ".chunk." + 8).exists());

		queue.shutdown();

		queue = new NioQueue<DataObj>(queueFile, DataObj.class, maxRecordsPerChunk, null);
		tran = queue.beginTransaction();
		assertNull(queue.poll(tran));

		// Ensure that the file sizes have been reset
		RandomAccessFile files = new RandomAccessFile(queueFile + ".chunk." + 8, "r");
		assertTrue(files.length() == 0);

		files.close();

	}

	/**
	 * Checks that 10000 written but uncommitted records survive a shutdown and are all readable
	 * from a new queue.
	 */
	public void testLoadLargeNumberOfRecords() throws Exception {
		testLargeNumberOfRecords();
		queue.shutdown();
		queue = new NioQueue<DataObj>(queueFile, DataObj.class, maxRecordsPerChunk, null);
		QueueTransaction tran = queue.beginTransaction();
		for (int i = 0; i < 10000; i++) {
			assertNotNull(queue.poll(tran));
		}
	}

	public void testLoadWithManyRollbackGaps() throws Exception {
		// Enough records to fill about 48 MiB of chunk data at recordSize bytes per record.
		int max = 48 * 1024 * 1024 / (sampleRecord.payload.getBytes().length + 3 * 4);
		System.out.println("record count: " + max);
		for (int i = 0; i < max; i++) {
			queue.offer(sampleRecord);
		}

		assertTrue(queue.awaitDrain(10, TimeUnit.SECONDS));
		QueueTransaction tran = queue.beginTransaction();
		QueueTransaction tranToRollback = queue.beginTransaction();

		int remainingAfterLoad = 0;
		for (int i = 0; i < max; i++) {
			// Every 30th record (i = 0, 30, 60, ...) is held by a transaction that is never
			// committed; with max = 90 that is records 0, 30 and 60, so remainingAfterLoad = 3.
			if (i % 30 == 0) {
				remainingAfterLoad++;
				queue.poll(tranToRollback);
			} else {
				queue.poll(tran);
			}
		}

		tran.commit();
		queue.shutdown();

		// Only the committed records are gone after reload; the uncommitted ones scattered through
		// the files must be found again, and no more than that.
		queue = new NioQueue<DataObj>(queueFile, DataObj.class, maxRecordsPerChunk, null);
		tran = queue.beginTransaction();

		for (int i = 0; i < remainingAfterLoad; i++) {
			assertNotNull(queue.poll(tran));
		}

		assertNull(queue.poll(tran));

	}

	/**
	 * Six threads block in take with no transaction; one offer must wake exactly one of them
	 * within the one-second sleep.
	 */
	public void testTakeConcurrency() throws Exception {
		ExecutorService es = FixedThreadPoolExecutor.create(20, "NIOQueueTestThread");
		final AtomicInteger takeCounter = new AtomicInteger();
		for (int i = 0; i < 6; i++) {
			es.submit(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					queue.take((QueueTransaction)null);
					takeCounter.incrementAndGet();
					return null;
				}
			});
		}
		try {
			assertEquals(0, takeCounter.get());
			queue.offer(sampleRecord);
			Thread.sleep(1000);
			assertEquals(1, takeCounter.get());
		} finally {
			// shutdownNow interrupts the five takers that are still blocked.
			es.shutdownNow();
		}
	}
	
	/**
	 * Not run by JUnit 3 because its name lacks the "test" prefix. Sixteen worker threads each
	 * offer or take for about 8 seconds, while recordCount tracks how many records should remain.
	 */
	public void xtestConcurrentOps() throws Exception {
		System.out.println("Running concurrent load test for 10 seconds...");
		final AtomicBoolean stop = new AtomicBoolean();
		final AtomicInteger recordCount = new AtomicInteger();
		ConcurrentRunner concurrentRunner = new ConcurrentRunner(16);
		List<Callable<Object>> callables = new ArrayList<Callable<Object>>();
		for (int i = 0; i < 6; i++) {
			callables.add(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
					while (!stop.get()) {
						Assert.assertTrue(queue.offer(sampleRecord));
						recordCount.incrementAndGet();
					}
					return null;
				}
			});
		}

		for (int i = 0; i < 10; i++) {
			callables.add(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
					int count = 0;
					int takesSinceCommit = 0;
					QueueTransaction requeueTran = queue.beginTransaction();
					while (!stop.get()) {
						// count is incremented before the rollback check, so old count 99 fails
						// the commit test and the new value 100 triggers rollback; the commit
						// branch runs when the old count is 0, 20, 40, and so on.
						if (count++ % 20 == 0) {
							requeueTran.commit();
							takesSinceCommit = 0;
							continue;
						} else if (count % 100 == 0) {
							requeueTran.rollback();
							// Records returned by rollback count as still queued, undoing the
							// decrements made by their takes.
							recordCount.addAndGet(takesSinceCommit);
							takesSinceCommit = 0;
							continue;
						}
						try {
							if (queue.take(requeueTran) == null) {
								System.out.println("take() returned null");
								Assert.fail();
							}
							recordCount.decrementAndGet();
							takesSinceCommit++;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					requeueTran.commit();
					return null;
				}
			});
		}
		
		// Sets the stop flag once after 8 seconds, inside runConcurrently's 10-second limit.
		new ScheduledTask("NIOQueueConcurrencyTest", 0, 8, TimeUnit.SECONDS, ScheduleType.NON_RECURRING) {
			@Override
			public void execute() throws Exception {
				stop.set(true);
				System.out.println("Stopped concurrent operations.");
			}
		};
		
		try {
			concurrentRunner.runConcurrently("NIOQueue concurrency", callables, 10, TimeUnit.SECONDS);
		} finally {
			// Stop the workers even if runConcurrently fails.
			stop.set(true);
		}

		System.out.println("Test completed.");
		
		// Whatever remains by the running tally must be pollable, with nothing beyond it.
		if (recordCount.get() > 0) {
			QueueTransaction tran = queue.beginTransaction();
			for (int i = 0; i < recordCount.get(); i++) {
				assertNotNull(queue.poll(tran));
			}
			assertNull(queue.poll(tran));
			tran.commit();
		}

		// Once everything is committed, the directory should hold only the head chunk file.
		assertEquals("All chunk files except the head should be fully committed and delted at this point", 1, queueFile.getParentFile().list().length);
	}

	/**
	 * Not run by JUnit 3. Fourteen consumers each take and commit in their own transaction
	 * forever, while one producer offers until offer fails or about a million records have been
	 * offered.
	 */
	public void xtestFileHandleLeak() throws Exception {
		System.out.println("Running concurrent load test ... this must be killed manually");
		ConcurrentRunner concurrentRunner = new ConcurrentRunner(16);
		List<Callable<Object>> callables = new ArrayList<Callable<Object>>();
		for (int i = 0; i < 14; i++) {
			callables.add(new Callable<Object>() {
				@Override
				public Object call() throws Exception {
					while (true) {
						QueueTransaction t = queue.beginTransaction();
						if (queue.take(t) == null) {
							System.out.println("NULL RECORD!");
							return null;
						}
						t.commit();
					}
				}
			});
		}

		callables.add(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				int count = 0;
				// Offer runs before the count test, so the loop makes one more offer than the
				// count limit.
				while (queue.offer(sampleRecord) && count++ < 1000000)
					;
				return null;
			}
		});
		concurrentRunner.runConcurrently("NIOQueue concurrency", callables, 10, TimeUnit.MINUTES);
	}

	/**
	 * Record type used by every test; serialization is just the payload string's bytes in the
	 * platform default charset.
	 */
	public static final class DataObj implements ByteSerializable {
		private String payload = "yyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyymmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx";

		@Override
		public byte[] exportObjectBytes() {
			return payload.getBytes();
		}

		@Override
		public void importObjectBytes(final byte[] fields) {
			payload = new String(fields);
		}

		@Override
		public boolean equals(final Object obj) {
			// Equality is by payload only, which lets tests compare a deserialized copy with the
			// shared sample record.
			return payload.equals(((DataObj) obj).payload);
		}
	}
	
	/**
	 * Runs NioQueue.recover on each of the eight chunk files the large test can leave in the test
	 * directory.
	 */
	public static void main(String[] args) throws Exception {
		NioQueue.recover(new File("/tmp/nioqueuetest/niotest.chunk.1"));
		NioQueue.recover(new File("/tmp/nioqueuetest/niotest.chunk.2"));
		NioQueue.recover(new File("/tmp/nioqueuetest/niotest.chunk.3"));
		NioQueue.recover(new File("/tmp/nioqueuetest/niotest.chunk.4"));
		NioQueue.recover(new File("/tmp/nioqueuetest/niotest.chunk.5"));
		NioQueue.recover(new File("/tmp/nioqueuetest/niotest.chunk.6"));
		NioQueue.recover(new File("/tmp/nioqueuetest/niotest.chunk.7"));
		NioQueue.recover(new File("/tmp/nioqueuetest/niotest.chunk.8"));
	}
	
}
