/*
 * Chooses a LogUploader from three string keys: a local-directory uploader, or an S3 uploader
 * built with or without a region.
 */
package com.dalnonex.common.log;

import java.io.File;

public final class LogUploaderFactory {

  /**
   * Needs at least three keys. For example, "-", "-" and a path starting with File.separator
   * selects local output.
   */
  public static LogUploader createUploader(final S3Region s3Config, final String ... keys) {

    // check if the user asked for a local upload type
    if (keys[0].equals("-") && keys[1].equals("-")
        && keys[2].startsWith(File.separator)) {
      return new LocalUploader(keys[2]);
    }
    else if (s3Config != null) {
      return new S3Uploader(s3Config, keys[0], keys[1], keys[2]);
    }
    else {
      return new S3Uploader(keys[0], keys[1], keys[2]);
    }
  }

}
