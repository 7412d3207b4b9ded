/*
 * Appends messages to a series of log files, closing the current file and opening a new one when a
 * message-count or age limit is reached. Each closed, non-empty file is queued for upload through
 * its LogManager. Files live under logDirectory/yyyy-MM-dd/hostAddress and are named by their open
 * time in GMT, to the second. Writes and rolls run under the lock object, which LogService also
 * takes around a whole message. The uploader set at the time of a roll travels with that file's
 * upload task.
 */
package com.dalnonex.common.log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import com.dalnonex.common.messaging.TimestampedMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RollingLogFile {
	private static final Log log = LogFactory.getLog(RollingLogFile.class);

	private static final byte[] lineSeparator = System.getProperty(
			"line.separator").getBytes();

	private int maxMessages;
	private int flushInterval;
	private long rollIntervalMillis;
	private int bufferSize;

	/**
	 * messageCount counts writes since the file opened and drives rolling; flushedCount counts
	 * writes since the last flush and drives flushing.
	 */
	private int messageCount;
	private int flushedCount;
	private long fileOpenTime;
	/**
	 * Together these two fields keep names unique when several files open within the same second.
	 */
	private String lastTimestamp = "";
	private int sameSecondCount = 0;
	
	private String baseDirectory;
	private File logDirectory;
	private File currentFile;
	private OutputStream outputStream;
	
	private String hostAddress;
	private String remoteDirectory;
	private Object lock = new Object();
	private LogUploader uploader;
	private LogManager roller;


	public RollingLogFile(String baseDirectory, File logDirectory, 
	                      int maxMessages, 
	                      int flushInterval, int rollIntervalMillis, 
	                      int bufferSize, 
	                      LogManager roller) throws IOException {
		this.roller = roller;
		this.baseDirectory = baseDirectory;
		// Limits and hostAddress must be set before openFile, which reads rollIntervalMillis,
		// bufferSize and hostAddress.
		configure(logDirectory, maxMessages, flushInterval, rollIntervalMillis, bufferSize);
		hostAddress = InetAddress.getLocalHost().getHostAddress();
		openFile(false);
	}

	
	public void configure(File logDirectory, int maxMessages, int flushInterval, int rollIntervalMillis, int bufferSize) {
		//only update this if not null
		if (logDirectory != null) {
			this.logDirectory = logDirectory;
		}
		this.maxMessages = maxMessages;
		this.flushInterval = flushInterval;
		this.rollIntervalMillis = rollIntervalMillis;
		this.bufferSize = bufferSize;
	}
	
	public Object getLock() {
		return lock;
	}
	
	public void setUploader(LogUploader uploader) {
		this.uploader = uploader;
	}

	public File getCurrentFile() {
		return new File(currentFile.getPath());
	}

	private File fileFor(long timestamp) {
		SimpleDateFormat dirFormat = new SimpleDateFormat();
		dirFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		dirFormat.applyPattern("yyyy-MM-dd");

		SimpleDateFormat fmt = new SimpleDateFormat();
		fmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		fmt.applyPattern("yyyy-MM-dd_HH_mm_ss");

		Date d = new Date(timestamp);
		String dirDateString = dirFormat.format(d);
		String s = logDirectory.getAbsolutePath() + File.separator
				+ dirDateString + File.separator + hostAddress;
		// Recomputed on every open, so it always names the remote directory of the file currently
		// being written.
		remoteDirectory = baseDirectory + File.separator + dirDateString + File.separator + hostAddress;
		
		new File(s).mkdirs();

		String nameBase = fmt.format(d);

		// For example, three opens within the same second at 12:00:05 give 2024-...-12_00_05.log,
		// then _1.log, then _2.log.
		if (nameBase.equals(lastTimestamp)) {
			sameSecondCount++;
		} else {
			lastTimestamp = nameBase;
			sameSecondCount = 0;
		}

		String suffix = "";
		if (sameSecondCount > 0)
			suffix = "_" + sameSecondCount;

		File f = new File(s + File.separator + nameBase + suffix + ".log");
		// If a name is still taken, for example by a file left in the directory, the counter keeps
		// rising until a free name is found.
		while (f.exists()) {
			sameSecondCount++;
			f = new File(s + File.separator + nameBase + "_" + sameSecondCount
					+ ".log");
		}

		return f;
	}

	private void openFile(boolean currentFileFinal) throws IOException {
		fileOpenTime = System.currentTimeMillis();
		File f = fileFor(fileOpenTime);
		// Aligns the open time down to an interval boundary. With a 300000 ms interval, an open at
		// 1000000 is stored as 900000, so the age limit is reached once the clock passes 1200000.
		fileOpenTime -= (fileOpenTime % rollIntervalMillis);

		// True only when rolling an empty file: that file is renamed to the fresh name and reused
		// instead of being uploaded.
		if (currentFileFinal) {
			if (log.isDebugEnabled()) log.debug("Renaming file " + currentFile + " to " + f);
			currentFile
					.renameTo(f);

			currentFile = f;
		} else {
			if (log.isDebugEnabled()) log.debug("Opening file " + f + " for writing.");
			currentFile = f;
		}
		outputStream = new BufferedOutputStream(new FileOutputStream(
				currentFile), bufferSize);

		messageCount = 0;
		flushedCount = 0;
	}

	public void writeMessage(TimestampedMessage<String> s) {

		try {
			synchronized (lock) {
				rollIfNeeded();
				
				outputStream.write(s.getMessage().getBytes());
				outputStream.write(lineSeparator);
				
				messageCount++;
				flushedCount++;
				flushIfNeeded();
			}
		} catch (IOException e) {
			log.error(e);
		}
	}

	public void flushIfRolling() {
		try {
			synchronized (lock) {
				rollIfNeeded();
			}
		} catch (IOException e) {
			log.error(e);
		}	
	}
	
	public void writeNewline(){
		try {
			synchronized(lock) {
				outputStream.write(lineSeparator);
				messageCount++;
				flushedCount++;
				flushIfNeeded();
			}
		} catch (IOException e) {
			log.error(e);
		}
	}
	
	public void rollIfNeeded() throws IOException {
		synchronized (lock) {
			long now = System.currentTimeMillis();
			// For example, with maxMessages 1000 the file rolls on reaching 1000 messages, or
			// earlier once its aligned age exceeds rollIntervalMillis.
			if (messageCount >= maxMessages
					|| (now - fileOpenTime) > rollIntervalMillis) {
				roll(currentFile);
			}
		}
	}

	public void forceRoll() throws IOException {
		synchronized (lock) {
			roll(currentFile);
		}
	}

	private void roll(File currentFile) throws IOException {		
		if (log.isDebugEnabled()) log.debug("Going to roll log file " + currentFile.getAbsolutePath());
		
		//nothing written yet: rename the empty file instead of uploading it.
		if (messageCount == 0) {
			outputStream.close();
			openFile(true);
		} else {
			flush();
			outputStream.close();

			if (log.isDebugEnabled())
				log.debug("Going to UploadCall for "
						+ currentFile.getAbsolutePath());
				
			// The task captures the file, the uploader and remoteDirectory before openFile
			// overwrites remoteDirectory for the next file.
			LogUploadTask upload = new LogUploadTask(currentFile, uploader, remoteDirectory);
			roller.enqueueUpload(upload);
			
			openFile(false);
		}
	}

	private void flushIfNeeded() throws IOException {
		// For example, with flushInterval 10 the buffer is flushed on every tenth write.
		if (flushedCount >= flushInterval) {
			flush();
		}
	}

	private void flush() throws IOException {
		if (log.isDebugEnabled()) log.debug("Flushing file " + currentFile);
		outputStream.flush();
		flushedCount = 0;
	}

	public OutputStream getStream() {
		return outputStream;
	}

	public void close() throws IOException {
		// Flushes and closes the stream; any later write fails with an IOException, which the
		// write methods log.
		flush();
		outputStream.close();
	}
}
