package com.dalnonex.common.log;

import java.io.File;

/**
 * Simple interface for uploading log files.
 */
public interface LogUploader {

  /**
   * Returns true on success. On false, LogUploadTask keeps the gzipped file for another try.
   */
  public boolean upload(File logFile, String shortServiceName, boolean computeServiceName) throws Exception;

}
