/*
 * Imports repository objects in batches on one background daemon thread and lets callers look up
 * the repository id assigned to each object. add queues an object and returns a sequential entry
 * id; run drains the queue into batches of up to batchSize, imports each through writeBatch and
 * stores each result id in idByIndex; getResultId polls that map. A failure on the importer thread
 * sets failed and failure, which add, getResultId and stop rethrow. stop sets closing and waits on
 * stopLatch while the thread empties the queue.
 */
package com.dalnonex.common.packetprocessing;

import com.dalnonex.common.concurrent.TimedSignal;
import com.dalnonex.common.concurrent.WorkQueue;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;

public class RepositoryImporter2 implements Runnable {	
	private static final int POLL_TIMEOUT_MS = 100;
	/**
	 * Number of import attempts per batch in writeBatch before its last exception is rethrown.
	 */
	private static final int MAX_RETRIES = 100;
	private static final int QUEUE_WARN_THRESHOLD = 10; // warn when more entries than this are waiting
	private static final	int				RESULT_POLL_INTERVAL_MS = 10; // interval in ms. at which to poll the asynchronous results
	private static final long DEFAULT_STOP_TIMEOUT_MS = 1000;

	// major components
	private int batchSize;
	private String repositoryName;
	private WorkQueue<com.dalnonex.common.repository.webservice.Object> writeQueue;

	private volatile boolean									closing;

	private TimedSignal									stopLatch;

	/**
	 * The batch being written; run replaces it with an array sized to each batch, so the batchSize
	 * array from the constructor only lasts until the first batch.
	 */
	private com.dalnonex.common.repository.webservice.Object[]	pendingObjects;
	private int												pendingCount;

	// accessor thread management
	private volatile boolean									failed = false;
	private volatile Exception								failure = null;
	private Log													log;
	/**
	 * True until the first add completes; stop waits on stopLatch only once a thread has been
	 * started.
	 */
	private boolean											threadPending;

	// result set for async imports
	private Map<Long, Long>									idByIndex;
	/**
	 * Entry ids whose result a caller may still ask for; guarded, like idByIndex, by the idByIndex
	 * lock.
	 */
	private Set<Long>										pendingIds;

	private volatile long									submittedCount;
	private volatile long									completedCount;

	// repository manipulation
	private RepositoryService												service;
	
	public RepositoryImporter2(RepositoryService service, String repositoryName, int batchSize, long batchTimeoutMs,
			Log log) {
		this.service = service;
		this.repositoryName = repositoryName;
		this.batchSize = batchSize;
		this.writeQueue = new WorkQueue<com.dalnonex.common.repository.webservice.Object>();
		this.stopLatch = new TimedSignal(true);
		this.closing = false;
		submittedCount = 0;
		completedCount = 0;
		pendingObjects = new com.dalnonex.common.repository.webservice.Object[this.batchSize];
		pendingCount = 0;

		this.service = service;
		this.log = log;
		this.threadPending = true;

		this.idByIndex = new HashMap<Long, Long>();
		this.pendingIds = new HashSet<Long>();
	}

	public RepositoryService getService() throws Exception {
		return service;
	}

	/*
	 * Queues an object for import and returns its entry id; the importer
	 * thread is started on first use.
	 */
	public long add(com.dalnonex.common.repository.webservice.Object obj, boolean purgeOnly) throws Exception {
		Long result;
		// Entry ids run 0, 1, 2, ... in add order, matching the keys run computes for results.
		long entryId = submittedCount;
		int entryIndex = (int) (entryId % 1000);

		if (failed) {
			throw failure;
		}

		// get the thread started if not already
		if (threadPending) {
			Thread thread = new Thread(this);
			thread.setName("RepositoryImporterThread");
			thread.setDaemon(true);
			thread.start();
		}

		// once every 1000 entries check the async queue, and purge it if
		// there's anything in it
		if (entryIndex == 0) {
			synchronized (idByIndex) {
				// results nobody waits for (purgeOnly, or already read) are dropped
				Object[] current = idByIndex.keySet().toArray();
				for (int i = 0; i < current.length; i++) {
					if (!pendingIds.contains(current[i])) {
						idByIndex.remove(current[i]);
					}
				}
			}
		}

		writeQueue.put(obj);
		// purgeOnly entries are not put in pendingIds, so their stored result is removed at the
		// next purge on a 1000th add.
		if (!purgeOnly) {
			result = new Long(entryId);
			synchronized (idByIndex) {
				pendingIds.add(result);
			}
		}
		submittedCount++;
		threadPending = false;
		return entryId;
	}

	/*
	 * Thread to drain the write queue.
	 */
	@Override
	public void run() {
		ArrayList<com.dalnonex.common.repository.webservice.Object> batch = new ArrayList<com.dalnonex.common.repository.webservice.Object>();

		try {
			// Keeps looping while not closing or while objects remain, so stop lets the queue
			// drain before the thread ends.
			while (!closing || (batch.size() > 0) || (writeQueue.peek() != null)) {
				batch.clear();
				// Waits up to 100 ms for a first object, then takes only what is already queued,
				// up to batchSize objects.
				com.dalnonex.common.repository.webservice.Object oneEntry = writeQueue.poll(POLL_TIMEOUT_MS);
				if (oneEntry != null) {
					batch.add(oneEntry);
					while ((batch.size() < batchSize) && (writeQueue.peek() != null)) {
						oneEntry = writeQueue.take();
						batch.add(oneEntry);
					}
					pendingObjects = new com.dalnonex.common.repository.webservice.Object[batch.size()];
					for (int i = 0; i < pendingObjects.length; i++) {
						pendingObjects[i] = batch.get(i);
					}

					// write the batch
					completedCount += batch.size();
					// completedCount was advanced before the import, so it counts objects taken
					// from the queue rather than objects written.
					pendingCount = batch.size();
					// For example, 25 submitted and 12 taken gives 13, above the threshold of 10,
					// so a warning is logged.
					long currentQueueSize = submittedCount - completedCount;
					if (currentQueueSize > QUEUE_WARN_THRESHOLD) {
						if (log != null) {
							log.warn("Repository write queue size is now: " + currentQueueSize);
						}
					}
					ImportResult[] results = writeBatch();
					if (results != null) {
						synchronized (idByIndex) {
							for (int i = 0; i < results.length; i++) {
								// If completedCount is now 8 after a 3-object batch, the results
								// go under entry ids 5, 6 and 7, which matches add's ids when
								// there is one result per object in queue order.
								idByIndex.put(
										new Long(completedCount - results.length + i),
										results[i].getId());
							}
						}
					}
				}
				else {
					// An empty 100 ms poll after stop was requested ends the thread.
					if (closing) {
						break;
					}
				}
			}

			// purge the remaining pending entries if any
			if (pendingCount > 0) {
				writeBatch();
			}
		} catch (Exception ex) {
			// Any exception, including one rethrown by writeBatch after all retries, ends the loop
			// with the rest of the queue unwritten.
			closing = true;
			failure = ex;
			failed = true;
		} finally {
			// return stop signal
			stopLatch.signal();
		}
	}

	/**
	 * Polls every 10 ms until the result appears, timeoutMs runs out or the thread fails;
	 * timeoutMs 50 allows five checks. A found result is removed from both sets, so a second call
	 * for the same id waits out its timeout and returns -1.
	 */
	public long getResultId(long entryId, long timeoutMs) throws Exception {
		long count = timeoutMs;
		Long result = null;
		long entryIdResult = -1;

		while ((count > 0) && (result == null) && !failed) {

			synchronized (idByIndex) {
				result = idByIndex.get(new Long(entryId));
				if (result != null) {
					idByIndex.remove(new Long(entryId));
					pendingIds.remove(new Long(entryId));
					entryIdResult = result.longValue();
				}
			}

			if (result == null) {
				Thread.sleep(RESULT_POLL_INTERVAL_MS);
				count -= RESULT_POLL_INTERVAL_MS;
			}
		}

		// propagate any failure
		if (failed) {
			throw failure;
		}

		return (entryIdResult);
	}

	/**
	 * Copies the first pendingCount objects and resets pendingCount before importing, then tries
	 * the import up to MAX_RETRIES times with no delay between attempts.
	 */
	private ImportResult[] writeBatch() throws Exception {
		com.dalnonex.common.repository.webservice.Object[] remaining = null;
		ObjectSet objectSet = new ObjectSet();
		int attempt;
		Exception lastFailure = null;

		remaining = new com.dalnonex.common.repository.webservice.Object[pendingCount];
		System.arraycopy(pendingObjects, 0, remaining, 0, pendingCount);
		pendingCount = 0;

		objectSet.setObjects(remaining);
		for (attempt = 0; attempt < MAX_RETRIES; attempt++) {
			try {
				return service.importObjectSet(repositoryName, objectSet, null).getResults();
			} catch (Exception ex) {
				lastFailure = ex;
			}
		}
		throw lastFailure;
	}

	/**
	 * Before the first add there is no thread, so stop returns at once unless a failure is
	 * recorded.
	 */
	public void stop(long timeoutMs) throws Exception {
		closing = true;
		if (!threadPending) {
			stopLatch.waitFor(timeoutMs);
		}
		if (failed) {
			throw failure;
		}
	}
}
