/*
 * Acts as a message sink that appends each published message to a rolling log file named after its
 * topic, through a LogManager this service creates and owns. Every write installs on that file a
 * MultiUploader built from the service's uploader and an optional per-call one, so the file's next
 * roll uploads to both. Close shuts the manager down.
 */
package com.dalnonex.common.log;

import com.dalnonex.common.messaging.MessageSink;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogService implements MessageSink, Closeable {

	private static final Log log = LogFactory.getLog(LogService.class);

	protected final LogManager manager;
	protected LogUploader uploader;

	public LogService(String remoteDirectory,
			  String prefix, String root, LogUploader uploader,
			  int maxMessagesPerFile, int flushInterval, int rollInterval,
			  int bufferSize, LogManager.LogManagerListener listener) {
		this.uploader = uploader;

		manager = new LogManager(remoteDirectory, prefix, root,
				maxMessagesPerFile, flushInterval, rollInterval, bufferSize,
				listener);
	}

	public void configure(String rootDirectory, int maxMessagesPerFile, int flushInterval, 
			int rollInterval, int bufferSize) {
		manager.configure(rootDirectory, maxMessagesPerFile, flushInterval, rollInterval, bufferSize);
	}
	
	public LogUploader getUploader() {
		return uploader;
	}

	public void setUploader(LogUploader uploader) {
		this.uploader = uploader;
	}

	@Override
	public boolean publish(String topic, Object message) {
		// Publishing with no domain uploader leaves only the service's own uploader, if one is
		// set.
		return writeWithUploader(topic, message, null);
	}
	
	public boolean writeWithUploader(String topic, Object message, LogUploader domainUploader) {
		try {
			// A fresh MultiUploader is built on each write; nulls and equal uploaders are dropped.
			// For example, passing the primary uploader again as domain gives a count of 1. The
			// uploader installed by the latest write is the one used when the file rolls.
			MultiUploader uploader = new MultiUploader(this.uploader, domainUploader);
			if (log.isDebugEnabled()) {
				log.debug("Setting " + uploader.uploaderCount() + " uploaders for " + 
						topic + " ("  + (this.uploader != null ? " primary" : "") + (domainUploader != null ?  " domain" : "") + " )");
			}
			
			RollingLogFile logFile = manager.getOrCreateFile(topic, true);
			logFile.setUploader(uploader);
			
			// Holding the file's lock across the roll check, the message and the newline keeps a
			// roll from splitting a message from its separator. Only writeNewline increments the
			// file's message count, so each publish counts once toward maxMessagesPerFile.
			synchronized(logFile.getLock()) {
				logFile.flushIfRolling();
				writeTo(message, logFile.getStream());
				logFile.writeNewline();
			}
			return true;
		} catch (IOException e) {
			log.error(e);
			return false;
		}
	}

	@Override
	public void writeTo(Object message, OutputStream stream) throws IOException {
		// Writes the message's toString in the platform default charset. A null message throws a
		// NullPointerException, which the IOException handler above does not catch.
		stream.write(message.toString().getBytes());
	}

	public File currentFileFor(String topic) throws IOException {
		// Passing create false means asking about an unknown topic returns null and creates
		// nothing.
		RollingLogFile logFile = manager.getOrCreateFile(topic, false);
		if (logFile == null) {
			return null;
		}
		return logFile.getCurrentFile();
	}

	public void rollAll() {
		manager.rollAll();
	}

	@Override
	public void close() {
		manager.close();
	}
}
