/*
 * Keeps one RollingLogFile per topic name under a root directory, plus a periodic alarm that rolls
 * those files and uploads the closed ones. Writers reach files through getOrCreateFile. A roll
 * calls enqueueUpload, which adds a LogUploadTask to pendingUploads. Every ROLL_ALARM_MINUTES the
 * alarm rolls due files, drops finished tasks and hands the rest to a ThrottlingScheduler,
 * reporting progress to the listener. While that scheduler is still running, alarms do nothing.
 * The lock field keeps configure, getOrCreateFile, rollAll and close from interleaving.
 */
package com.dalnonex.common.log;

import com.dalnonex.common.misc.ScheduledTask;
import com.dalnonex.common.misc.ThrottlingScheduler;
import com.dalnonex.common.properties.PropertyRegistry;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class LogManager implements Closeable {

	private static final Log log = LogFactory.getLog(LogManager.class);

	// Alarm every five minutes by default
	private static final int ROLL_ALARM_MINUTES = PropertyRegistry.getInteger("logmanager.roller.alarm.interval.mins", 5);
	// Schedule uploads in a 30 minute window
	private static final int THROTTLE_PERIOD_MINUTES = PropertyRegistry.getInteger("logmanager.roller.throttling.period.mins", 30);
	// use at most two threads for uploads by default.
	private static final int THROTTLE_THREADS_MAX = PropertyRegistry.getInteger("logmanager.roller.throttling.threads.max", 2);
	// Assume that uploads take 5 seconds
	private static final int WORK_TIME_ESTIMATE_SECS = PropertyRegistry.getInteger("logmanager.roller.throttling.work.time.estimate.secs", 5);
	
	
	/**
	 * Each LogManager keeps its own limits; configure changes only this instance's.
	 */
	private int maxMessagesPerFile;
	private int flushIntervalMessages;
	private int rollIntervalMinutes;
	private int bufferSize;
	private File directory;

	/**
	 * Keyed by topic name. It is a concurrent map because the alarm iterates it without taking
	 * lock.
	 */
	private ConcurrentHashMap<String, RollingLogFile> files = new ConcurrentHashMap<String, RollingLogFile>();
	private Object lock = new Object();

	/**
	 * Volatile because the alarm thread reads it while the scheduler listener may set it to null
	 * from another thread.
	 */
	private volatile ThrottlingScheduler scheduler;
	/**
	 * This is a sorted set with no comparator, so tasks are ordered and deduplicated by their
	 * natural ordering. A task leaves the set only when a later alarm finds it uploaded, so an
	 * unfinished task is queued again in the next batch.
	 */
	private Collection<LogUploadTask> pendingUploads = new ConcurrentSkipListSet<LogUploadTask>();
	private final LogManagerListener listener;
	private final LogRollerAlarm rollerAlarm;
	/**
	 * Set when the root directory changes and cleared by applyConfig after every file has been
	 * pointed at its new subdirectory.
	 */
	private boolean configDirty = false;

	public LogManager(String remoteDirectory, String directoryPrefix, String rootDirectory,
			int maxMessagesPerFile, int flushInterval,
	                  int rollInterval, int bufferSize, LogManagerListener listener) {
		if (rootDirectory == null) {
			throw new IllegalArgumentException("Null root directory.");
		}
		
		// A null listener is replaced, so the callbacks below never need null checks.
		this.listener = listener == null ? new NoOpRollListener() : listener;

		// Runs before the alarm is built, so invalid limits throw before any task is created.
		configure(rootDirectory, maxMessagesPerFile, flushInterval, rollInterval, bufferSize);

		// directoryPrefix becomes the alarm task's name; close cancels the alarm by that name.
		rollerAlarm = new LogRollerAlarm(remoteDirectory, directoryPrefix);
	}

	/**
	 * configures the log manager.
	 * If rootDirectory is null, then the original directory remains unchanged
	 */
	public void configure(String rootDirectory, int maxMessagesPerFile, int flushInterval, 
			int rollInterval, int bufferSize) {
		
		if (maxMessagesPerFile <= 0) {
			throw new IllegalArgumentException("Max messages per file: " + maxMessagesPerFile);
		}
		
		if (flushInterval <= 0) {
			throw new IllegalArgumentException("Flush interval: " + flushInterval);
		}
		
		if (rollInterval <= 0) {
			throw new IllegalArgumentException("Roll interval: " + rollInterval);
		}
		
		if (bufferSize <= 0) {
			throw new IllegalArgumentException("Buffer size: " + bufferSize);
		}
		
		synchronized (lock) {
			//this could be null
			if (rootDirectory != null && !new File(rootDirectory).equals(directory)) {
				directory = new File(rootDirectory);
				configDirty = true;
				if (!directory.exists()) {
					directory.mkdirs();
				}
			}

			this.maxMessagesPerFile = maxMessagesPerFile;
			this.flushIntervalMessages = flushInterval;
			this.rollIntervalMinutes = rollInterval;
			this.bufferSize = bufferSize;
			
			applyConfig();
		}
	}
	
	
	/**
	 * sets the log files with the configured parameters.
	 */
	private void applyConfig() {
		// Runs under lock from configure. A null subdirectory tells RollingLogFile to keep its
		// directory. The interval is converted from minutes to milliseconds, for example 5 to
		// 300000, and the cap applies only above about 35791 minutes.
		for (Map.Entry<String, RollingLogFile> entry : files.entrySet()) {
			String key = entry.getKey();
			File subdirectory = null;
			
			if (configDirty) {
				subdirectory = directoryFor(key);
			}
			
			// RollingLogFile reads milliseconds, capped at Integer.MAX_VALUE.
			entry.getValue().configure(subdirectory, maxMessagesPerFile, 
					flushIntervalMessages, (int) Math.min(Integer.MAX_VALUE, TimeUnit.MINUTES.toMillis(rollIntervalMinutes)), bufferSize);	
		}
		
		//config is no longer dirty.
		configDirty = false;
	}
	
	private File directoryFor(String suffix) {
		// For example, root "/logs" and topic "orders" give "/logs/orders", created if absent.
		String s = directory.getAbsolutePath() + File.separator + suffix;
		File d = new File(s);

		if (!d.exists()) {
			d.mkdirs();
		}

		return d;
	}

	public RollingLogFile getOrCreateFile(String name, boolean create)
			throws IOException {

		RollingLogFile file;
		synchronized (lock) {
			file = files.get(name);
			// With create false this is a plain lookup that returns null for an unknown topic and
			// creates no directory.
			if (file == null && create) {
				File d = directoryFor(name);

				file = new RollingLogFile(name, d, maxMessagesPerFile, flushIntervalMessages,
						(int) Math.min(Integer.MAX_VALUE, TimeUnit.MINUTES.toMillis(rollIntervalMinutes)), bufferSize, this);
				files.put(name, file);
			}
		}

		return file;
	}

	public void enqueueUpload(LogUploadTask upload) {
		pendingUploads.add(upload);
	}

	public File getDirectory() {
		return directory;
	}

	@Override
	public void close() {
		// The alarm is cancelled by name before the files are flushed and closed. Tasks still in
		// pendingUploads are left there.
		ScheduledTask.cancelTask(rollerAlarm.getName());
		synchronized (lock) {
			for (RollingLogFile file : files.values()) {
				try {
					file.close();
				} catch (IOException e) {
					log.error(e);
				}
			}
		}
	}

	/**
	 * Forces every file to roll. An IOException on one file is logged and the loop continues.
	 * Files that held messages enqueue uploads that the next alarm sends.
	 */
	public void rollAll() {
		synchronized (lock) {
			for (RollingLogFile file : files.values()) {
				try {
					file.forceRoll();
				} catch (IOException e) {
					log.error(e);
				}
			}
		}
	}

	private final class LogRollerAlarm extends ScheduledTask {
		private final String remoteDirectory;

		private LogRollerAlarm(String remoteDirectory,String name) {
			// Initial delay and period are both ROLL_ALARM_MINUTES, so with the default of 5 the
			// first run comes five minutes after creation.
			super(name, ROLL_ALARM_MINUTES, ROLL_ALARM_MINUTES, TimeUnit.MINUTES, ScheduleType.DELAY);
			this.remoteDirectory = remoteDirectory;
			log.debug("Created LogRollerAlarm");
		}

		@Override
		public void execute() throws Exception {
			
			//if we're currently processing/throttling uploads, don't do anything.
			final ThrottlingScheduler currentScheduler = scheduler;
			// A batch from an earlier alarm is still being worked through, so no new rolls or
			// batch start until it is done.
			if (currentScheduler != null && !currentScheduler.isDone()) {
				log.debug("scheduler currently running... skipping");
				return;
			}
			
			// roll each log file
			for (Map.Entry<String, RollingLogFile> entry : files.entrySet()) {
				String key = entry.getKey();
				RollingLogFile file = entry.getValue();
				
				if (log.isDebugEnabled()) {
					log.debug("Trying to rotate log for " + key);	
				}
				
				//a roll happens if the file has too many messages 
				//or is older than the roll interval
				file.rollIfNeeded();
			}
			
			//any rolls that just happened will enqueue pending uploads.
			if (log.isDebugEnabled()) {
				log.debug("Got " + pendingUploads.size() + " pending Uploads.");
			}
			
			if (pendingUploads.isEmpty()) {
				return;
			}
			
			//try scheduling again.
			BlockingQueue<LogUploadTask> uploadQueue = new LinkedBlockingQueue<LogUploadTask>();
			
			//ignore uploads that are already finished
			Iterator<LogUploadTask> uploads = pendingUploads.iterator();
			// Iterator removal is allowed on this concurrent set, so finished tasks are dropped in
			// place.
			while(uploads.hasNext()) {
				if (uploads.next().isUploaded()) {
					uploads.remove();
				}
			}
			
			// The queue receives a snapshot. The tasks also stay in pendingUploads until a later
			// alarm sees them uploaded.
			uploadQueue.addAll(pendingUploads);
			if (log.isDebugEnabled()) {
				log.debug("Now have " + (uploadQueue != null ? uploadQueue.size() : 0) + " ready Uploads");
			}
			
			if (uploadQueue == null || uploadQueue.isEmpty()) {
				return;
			}
			
			//call the listener to indicate the upload has started.
			listener.onBatchStart(uploadQueue.size());
			listener.onItemBegin();
			scheduler = new ThrottlingScheduler(remoteDirectory, uploadQueue,
					TimeUnit.MINUTES, THROTTLE_PERIOD_MINUTES, TimeUnit.SECONDS,
					WORK_TIME_ESTIMATE_SECS, uploadQueue.size(), 1,
					THROTTLE_THREADS_MAX, 10,
					TimeUnit.SECONDS.toMillis(WORK_TIME_ESTIMATE_SECS), 
					true, true);

			scheduler.setListener(new ThrottlingScheduler.Listener() {

				public void nextFrameInitialized(long limitPerCycle) {

				}

				public void normalCompletionOfPeriod() {
					log.info("Completed log upload, shut down scheduler");
					// Clearing the field lets the next alarm start a new batch.
					scheduler = null;
					listener.onBatchFinished();

				}

				public void missedFrame() {

				}

				public void exception(Callable<?> workItem, Exception e) {
					log.error("Exception while executing log upload task for "
							+ workItem + ": ", e);
				}

				public void error(Error e) {
					log.error("Error while executing log upload task: ", e);
				}

				public void endOfFrame(long iterations) {

				}

				// A dropped item is counted as done and also ends the batch for the listener.
				public void droppedWorkItem(Callable<?> task, Exception cause) {
					listener.onItemDone();
					listener.onBatchEnd();
				}

				public void workItemProcessed(Callable<?> task) {
					listener.onItemDone();
				}
			});

			scheduler.start();
		}
	}

	/**
	 * Default listener used when none is given; every callback does nothing.
	 */
	public static final class NoOpRollListener implements LogManagerListener {

		public void onBatchStart(long size) {

		}

		public void onBatchEnd() {

		}

		public void onItemBegin() {

		}

		public void onItemDone() {

		}

		public void onBatchFinished() {

		}
	}
	
	/**
	 * Callbacks arrive in this order from this file: onBatchStart with the ready count, then
	 * onItemBegin, then onItemDone per processed or dropped item, and finally onBatchFinished on
	 * normal completion.
	 */
	public interface LogManagerListener {
		void onBatchStart(long size);

		void onBatchEnd();

		void onItemBegin();

		void onItemDone();

		void onBatchFinished();
	}

}
