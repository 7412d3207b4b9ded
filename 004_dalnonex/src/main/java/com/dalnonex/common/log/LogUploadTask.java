/*
 * Compresses a log file with gzip unless its name already ends in .gz, then passes the compressed
 * file to a LogUploader and deletes the uncompressed original. call records the result in a flag,
 * which isUploaded reads, so isUploaded is meaningful only after call returns. equals, hashCode
 * and compareTo all use the log file and short service name.
 */
package com.dalnonex.common.log;

import com.dalnonex.common.misc.ZipUtils;

import java.io.File;
import java.util.concurrent.Callable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class LogUploadTask implements Callable<Void>, Comparable<LogUploadTask> {

  private final Log log = LogFactory.getLog(this.getClass());

  /**
   * Not final, because call points it at the gzip copy when an upload fails. A later call then
   * starts from that .gz file and skips compressing.
   */
  private File logFile;

  private final LogUploader uploader;

  private final String shortServiceName;

  private boolean uploaded;

  public LogUploadTask(File logFile, LogUploader logUploader,
                       String shortServiceName) {
    this.logFile = logFile;
    this.uploader = logUploader;
    this.shortServiceName = shortServiceName;
  }

  @Override
  public Void call() throws Exception {

    // A file that no longer exists counts as uploaded, so nothing is left to retry.
    if (!this.logFile.exists()) {
      this.uploaded = true;
      if (this.log.isDebugEnabled()) {
        this.log.debug("Skipping upload of " + this.logFile.getAbsolutePath()
          + " because it doesn't exist.");
      }
      return null;
    }

    File fileToUpload;
    if (!this.logFile.getName().endsWith(".gz")) {
      if (this.log.isDebugEnabled()) {
        this.log.debug("Going to gzip " + this.logFile.getAbsolutePath());
      }
      fileToUpload = ZipUtils.gzip(this.logFile);
    }
    else {
      fileToUpload = this.logFile;
    }

    if (this.uploader != null) {
      if (this.log.isDebugEnabled()) {
        this.log.debug("Going to upload " + fileToUpload.getAbsolutePath()
          + " using " + this.uploader.getClass().getCanonicalName());
      }
      // The third argument is always true. If upload throws, the exception leaves call with
      // uploaded still false and the original file not deleted.
      this.uploaded = this.uploader.upload(fileToUpload, this.shortServiceName, true);
    }
    else {
      // With no uploader configured the file counts as handled, so the original is still deleted
      // below.
      this.uploaded = true;
      if (this.log.isDebugEnabled()) {
        this.log.debug("Skipping upload of " + fileToUpload.getAbsolutePath()
          + " because no uploader is configured.");
      }
    }

    if (!this.logFile.getName().endsWith(".gz")) {
      if (this.log.isDebugEnabled()) {
        this.log.debug("Deleting original log file: " + this.logFile);
      }
      // Runs whether or not the upload succeeded, because the gzip copy already holds the content.
      // The boolean from delete is ignored.
      this.logFile.delete();
      if (!this.uploaded) {
        this.logFile = fileToUpload;
      }
    }
    return null;
  }

  public boolean isUploaded() {
    return this.uploaded;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((this.logFile == null) ? 0 : this.logFile.hashCode());
    result = prime * result + ((this.shortServiceName == null) ? 0 : this.shortServiceName.hashCode());
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof LogUploadTask)) {
      return false;
    }
    final LogUploadTask other = (LogUploadTask) obj;
    if (this.logFile == null) {
      if (other.logFile != null) {
        return false;
      }
    }
    else if (!this.logFile.equals(other.logFile)) {
      return false;
    }
    if (this.shortServiceName == null) {
      if (other.shortServiceName != null) {
        return false;
      }
    }
    else if (!this.shortServiceName.equals(other.shortServiceName)) {
      return false;
    }
    return true;
  }

  @Override
  public int compareTo(final LogUploadTask o) {
    // Unlike equals, this assumes both fields are non-null on both tasks.
    final int c = this.logFile.compareTo(o.logFile);
    if (c != 0) {
      return c;
    }
    return this.shortServiceName.compareTo(o.shortServiceName);
  }

}
