/*
 * Uploads a local file under a key and reports success as a boolean.
 */
package com.dalnonex.common.log;

import java.io.File;

public interface Uploader {
    boolean upload(File localFile, String key, boolean deleteOnComplete);
}
