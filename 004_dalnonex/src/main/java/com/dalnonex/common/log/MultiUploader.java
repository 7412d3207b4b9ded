/*
 * Sends one file to a list of LogUploaders in parallel and reports success only when every one of
 * them succeeds. Each upload runs on an executor, by default a 10-thread pool shared by every
 * instance. Each uploader is called with deleteSource false, so none of them removes the file
 * while another still reads it. The source is deleted here once, after all uploads finish.
 * Uploaders are deduplicated by equals, and equality and hash of the whole object follow the list
 * in order.
 */
package com.dalnonex.common.log;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.dalnonex.common.threading.FixedThreadPoolExecutor;
import com.dalnonex.common.threading.NamedThreadFactory;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MultiUploader implements LogUploader {
	private Log log = LogFactory.getLog(MultiUploader.class);
	
	private static final int THREAD_COUNT = 10;
	/**
	 * Static, so every instance that keeps the default shares these threads.
	 */
	private static ListeningExecutorService sharedExecutor = 
			MoreExecutors.listeningDecorator(FixedThreadPoolExecutor.create(THREAD_COUNT, "MultiUploadersThread"));

	//use the shared executor
	private ListeningExecutorService executor;
	
	/**
	 * Holds uploaders in the order they were added; contains checks use each uploader's equals.
	 */
	private List<LogUploader> uploaders = new LinkedList<LogUploader>();

	public MultiUploader() {
		executor = sharedExecutor;
	}
	
	public MultiUploader(LogUploader... uploaders) {
		//use the shared executor
		executor = sharedExecutor;
		
		for(LogUploader uploader : uploaders) {
			addUploader(uploader);
		}
	}

	public void addUploader(LogUploader uploader) {
		// Null and equal uploaders are skipped, so uploaderCount reports distinct, non-null
		// uploaders.
		if (uploader != null && !uploaders.contains(uploader)) {
			uploaders.add(uploader);
		}
	}
	
	public int uploaderCount() {
		return uploaders.size();
	}
	
	/**
	 * changes the executor to an own single-threaded one, so uploads run one at a time.
	 */
	public void useSingleThreadExecutor() {
		// Replaces the executor for this instance only; each call builds a new single-thread
		// executor, and other instances keep the shared pool.
		this.executor = MoreExecutors.listeningDecorator(
				Executors.newSingleThreadExecutor(new NamedThreadFactory(true, "MultiUploadersThread")));
	}
	
	private boolean uploadAll(final File file, final String remoteDirectory, boolean deleteSource) {
		try {
			
			if (log.isDebugEnabled()) {
				log.debug("MultiUploaders: Uploading " + file.getAbsolutePath() + " to " + 
						uploaders.size() + " uploaders.");
			}
			
			// With no uploaders the result is true and the file is kept, even when deleteSource is
			// set.
			if (uploaders.isEmpty()) {
				return true;
			}
			
			boolean successful = true;
			
			//now, if we're here, submit work items and wait for them to finish.
			List<ListenableFuture<Boolean>> uploadFutures = new LinkedList<ListenableFuture<Boolean>>();
			for(final LogUploader uploader : uploaders) {
				final Callable<Boolean> callable = new Callable<Boolean>() {
					public Boolean call() throws Exception {
						return uploader.upload(file, remoteDirectory, false);
					}
				};
				
				ListenableFuture<Boolean> future = executor.submit(callable);
				
				uploadFutures.add(future);
			}
			
			log.debug("Now waiting for uploaders to complete.");
			// Waits for every upload. A failure yields null instead of throwing; the source is
			// deleted only if every upload ended and returned true.
			List<Boolean> results = Futures.successfulAsList(uploadFutures).get();
			// For example, results [true, null, true] give false because one upload threw, and
			// [true, true] give true. Only the true case allows the deletion below.
			successful = !results.contains(null) && !results.contains(Boolean.FALSE);
			
			if (deleteSource && successful) {
				if (log.isDebugEnabled()) log.debug("Delete gzip: " + file.getAbsolutePath());
				file.delete();
			}
			
			return successful;
		} catch (Exception e) {
			// Restores the interrupt flag that get cleared, so callers can still see the
			// interrupt.
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			log.error("Failed to upload file " + file.getAbsolutePath(), e);
			return false;
		}
	}
	
	@Override
	public boolean upload(File tarGz, String remoteDirectory, boolean deleteSource) {
		// Delegates to uploadAll, which handles the parallel uploads and the single deletion of
		// the source.
		return uploadAll(tarGz, remoteDirectory, deleteSource);
	}
	
	@Override
	public String toString() {
		return "MultiUploaders " + uploaders;
	}

	@Override
	public int hashCode() {
		return uploaders.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof MultiUploader)) {
			return false;
		}
		MultiUploader other = (MultiUploader) obj;
		if (uploaders == null) {
			if (other.uploaders != null) {
				return false;
			}
		} else if (!uploaders.equals(other.uploaders)) {
			return false;
		}
		return true;
	}
}
