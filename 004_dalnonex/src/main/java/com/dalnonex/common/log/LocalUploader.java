/*
 * Places a finished log file at root/remoteDirectory/name on the local disk. It moves the file
 * when the source is to be deleted and copies it otherwise. The upload returns false when no root
 * is set, the source is missing, the destination parent is a plain file, or the move or copy
 * throws. It returns true otherwise, including when source and destination already resolve to the
 * same path. Equality and hash depend on root alone, so MultiUploader drops a second uploader with
 * the same root.
 */
package com.dalnonex.common.log;

import com.google.common.io.Files;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Uploads a log file by moving or copying it into a local directory. Serves both log families:
 * LogService (LogUploader) and LogAppender (Uploader).
 */
public class LocalUploader implements LogUploader, Uploader {
	
	private final Log log = LogFactory.getLog(LocalUploader.class);
	private String root;

	public LocalUploader(String root) {
		this.root = root;
	}
	
	@Override
	public boolean upload(File fileToUpload, String remoteDirectory, boolean deleteSource) {
		//not configured to upload, never mind.
		if (root == null || root.isEmpty()) {
			if (log.isDebugEnabled()) log.debug("No root directory configured, skipping upload of " + fileToUpload.getAbsolutePath());
			return false;
		}
		
		if (!fileToUpload.exists()) {
			if (log.isDebugEnabled()) log.debug("Source file doesn't exist: " + fileToUpload.getAbsolutePath());	
			return false;
		}	
		
		
		// This name is only logged; the real target is built from root below. For example, root
		// "/data", remoteDirectory "logs/h1" and file "a.log" give "/data/logs/h1/a.log".
		String remoteName = remoteDirectory + File.separator + fileToUpload.getName();
		if (log.isDebugEnabled()) log.debug("LocalTestUploader: Uploading object " + remoteName + " (" + 
				fileToUpload.length() + " bytes).");
		
		//copy the file to the directory specified. 
		File dir = new File(root + File.separator + remoteDirectory);
		if (!dir.exists()) {
			dir.mkdirs();
		} else if (!dir.isDirectory()) {
			//path exists, but is not a directory.
			log.error("Destination is not a directory: " + dir.getAbsolutePath());
			return false;
		}
		
		File destination = new File(dir.getAbsolutePath() + File.separator + fileToUpload.getName());
	    // Normalizing both paths treats "/data/./logs/a.log" and "/data/logs/a.log" as the same
	    // file. Without this check, the delete below would remove the source itself before it
	    // could be moved.
	    if(destination.toPath().toAbsolutePath().normalize().equals(fileToUpload.toPath().toAbsolutePath().normalize())){
	       log.debug("Not moving file to itself... source and destination are the same.");
	       return true;
	    }
		//if it already exists, just delete it.
		if (destination.exists()) {
			if(log.isDebugEnabled()) log.debug("Destination already exists: " + destination.getAbsolutePath() + "... deleting");
			// Clearing the old destination first means the move or copy writes to a path that no
			// longer holds the earlier file.
			destination.delete();
		}
		
		try {
			//move instead of copy when the source should be deleted
			if (deleteSource) {
				if (log.isDebugEnabled()) log.debug("Moving file: " + fileToUpload.getAbsolutePath() + " to " + destination.getAbsolutePath());
				// A move leaves nothing at the source path, which is how deleteSource is honoured
				// here.
				Files.move(fileToUpload, destination);
			} else {
				if (log.isDebugEnabled()) log.debug("Copying file: " + fileToUpload.getAbsolutePath() + " to " + destination.getAbsolutePath());
				Files.copy(fileToUpload, destination);
			}
			
			if (log.isDebugEnabled()) log.debug("Successfully completed: " + fileToUpload.getAbsolutePath());
		} catch (Exception e) {
			log.error("Failed to upload " + fileToUpload.getAbsolutePath(), e);
			return false;
		}
		
		return true;
	}

	@Override
	public String toString() {
		return "Destination: " + root;
	}

	@Override
	public int hashCode() {
		// Hashes the same single field that equals compares, so equal uploaders share a hash.
		return root == null ? 0 : root.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof LocalUploader)) {
			return false;
		}
		LocalUploader other = (LocalUploader) obj;
		if (root == null) {
			if (other.root != null) {
				return false;
			}
		} else if (!root.equals(other.root)) {
			return false;
		}
		return true;
	}
}
