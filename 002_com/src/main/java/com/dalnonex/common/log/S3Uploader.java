/*
 * Uploads one local file to an S3 bucket per call and reports the outcome as true or false instead
 * of throwing. Credentials, bucket and region are fixed at construction. Each upload builds a
 * fresh client aimed at the region's endpoint and passes the file to a TransferManager. It then
 * blocks until the transfer ends and shuts the manager down whether or not the upload succeeded.
 */
package com.dalnonex.common.log;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.transfer.Transfer;
import com.amazonaws.services.s3.transfer.TransferManager;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class S3Uploader implements Uploader {
    private final Log log = LogFactory.getLog(S3Uploader.class);

    private String accessKey;
    private String secretKey;
    private String bucketName;
    private S3Region region;

    public S3Uploader(String accessKey, String secretKey, String bucketName) {
        this(S3Region.US_STANDARD, accessKey, secretKey, bucketName);
    }

    public S3Uploader(S3Region region, String accessKey, String secretKey, String bucketName) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.bucketName = bucketName;
        this.region = region;
    }

    @Override
    public boolean upload(File localFile, String key, boolean deleteOnComplete) {
        // The object key is the given prefix, a slash, then the file name, with platform
        // separators turned into slashes; on Windows, prefix app\web and file a.log give
        // app/web/a.log.
        key = (key + "/" + localFile.getName()).replace(File.separatorChar, '/');
        
        if (log.isDebugEnabled()) {
            log.debug("Uploading object " + key + " (" + localFile.length() + " bytes).");
        }

        BasicAWSCredentials awsCredentials = new BasicAWSCredentials(this.accessKey, this.secretKey);
        AmazonS3 s3Client = new AmazonS3Client(awsCredentials);
        s3Client.setEndpoint(this.region.getEndpoint());
        TransferManager tm = new TransferManager(s3Client);

        Transfer xfer = tm.upload(this.bucketName, key, localFile);
        try {
            xfer.waitForCompletion();
            if (log.isDebugEnabled()) {
                log.debug("Successfully uploaded: " + localFile.getAbsolutePath());
            }
            
            return true;
        } catch (Exception exc) {
            // Restores the interrupt flag that the blocking wait cleared, so callers further up
            // can still see the interruption; every failure then returns false.
            if (exc instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            log.error("Failed to upload " + localFile.getAbsolutePath(), exc);
            return false;
        } finally {
            // Runs on success and failure alike, so the manager created for this call does not
            // outlive it.
            tm.shutdownNow();
        }
    }
}
