/*
 * Uploads a file to an S3 bucket under a key built from the remote directory and the file name,
 * using credentials, bucket and region fixed per instance. Each call builds a new S3 client and
 * TransferManager, waits for the transfer, optionally deletes the local file, and shuts the
 * manager down whatever the outcome. Client errors and interrupts are logged through a throttled
 * log and turn into false. Equality and hash cover all four fields, so MultiUploader treats two
 * uploaders with the same settings as one.
 */
package com.dalnonex.common.log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.transfer.Transfer;
import com.amazonaws.services.s3.transfer.TransferManager;
import com.dalnonex.common.log4j.ThrottledLog;
import com.dalnonex.common.properties.PropertyRegistry;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Uploads a file to an S3 bucket with TransferManager. Serves both log families: LogService
 * (LogUploader) and LogAppender (Uploader).
 */
public class S3Uploader implements LogUploader, Uploader {
	
	private static final Log log = LogFactory.getLog(S3Uploader.class);
	public static final ThrottledLog logLimiter = new ThrottledLog(S3Uploader.class, TimeUnit.MINUTES, 10L);
	
	private String accessKey;
	private String secretKey;
	private String bucket;
	private S3Region region;
	
	public S3Uploader(String accessKey, String secretKey, String bucket) {
		// Without an explicit region, uploads go to S3Region.US_STANDARD.
		this(S3Region.US_STANDARD, accessKey, secretKey, bucket);
	}
	
	public S3Uploader(S3Region region, String accessKey, String secretKey, String bucket) {
		this.accessKey = accessKey;
		this.secretKey = secretKey;
		this.bucket = bucket;
		this.region = region;
	}

	@Override
	public boolean upload(File tarGz, String remoteDirectory, boolean deleteSource) {
		return uploadToS3(tarGz, remoteDirectory, deleteSource, accessKey, secretKey, bucket, region);
	}

	/**
	 * Static, so it can be called with explicit settings and no instance.
	 */
	public static boolean uploadToS3(File tarGz, String remoteDirectory,
			boolean deleteSource, String accessKey, String secretKey,
			String bucket, S3Region region) {
		// When uploads are disabled this returns true without contacting S3 or deleting the file,
		// so MultiUploader counts it as a success.
		if (!PropertyRegistry.getBoolean("logmanager.s3.upload.enabled")) {
			return true;
		}
		
		// S3 keys are separated by "/", whatever the local file separator.
		String remoteName = (remoteDirectory + "/" + tarGz.getName()).replace(File.separatorChar, '/');
		// For example, remoteDirectory "app\h1" and file "a.log" on Windows give the key
		// "app/h1/a.log".
		if (log.isDebugEnabled()) log.debug("S3Uploader: Uploading object " + remoteName + " (" + 
				tarGz.length() + " bytes).");
		
		BasicAWSCredentials credentials = new BasicAWSCredentials(accessKey, secretKey);
		// A new client is built per call, so a change to the endpoint setting takes effect on the
		// next upload.
		AmazonS3 s3 =  new AmazonS3Client(credentials);
		// The setting logmanager.s3.endpoint points the uploads at another S3 server than the
		// region's; such a server is addressed by path, with the bucket in the path.
		String endpoint = PropertyRegistry.getString("logmanager.s3.endpoint", "");
		if (endpoint.isEmpty()) {
			s3.setEndpoint(region.getEndpoint());
		} else {
			s3.setEndpoint(endpoint);
			s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).disableChunkedEncoding().build());
		}
		
		TransferManager mgr = new TransferManager(s3);
		// The upload call returns at once; waitForCompletion then blocks and throws
		// AmazonClientException if the transfer fails.
		Transfer upload = mgr.upload(bucket, remoteName, tarGz);
		try {
			upload.waitForCompletion();
		
			if (log.isDebugEnabled()) log.debug("Successfully uploaded: " + tarGz.getAbsolutePath());
			
			//delete the uploaded file afterwards if specified
			if (deleteSource) {
				if (log.isDebugEnabled()) log.debug("Deleting file: " + tarGz.getAbsolutePath());
				tarGz.delete();
			}
			return true;
		} catch (AmazonClientException amazonClientException) {
			logLimiter.warnThrottled("[S3 Uploader] exception: " + amazonClientException.getMessage(), 
					"S3Upload:AmazonClientException" + amazonClientException.getMessage(), amazonClientException);
		} catch (InterruptedException interruptedException) {
			// Restores the interrupt flag before logging, so callers can still see the interrupt.
			Thread.currentThread().interrupt();
			logLimiter.warnThrottled("[S3 Uploader] exception: " + interruptedException.getMessage(), 
					"S3Upload:Interrupted" + interruptedException.getMessage(), interruptedException);
		} finally {
			// Runs after success and after both caught failures alike.
			mgr.shutdownNow();
		}
        
    	// Reached only after one of the caught exceptions.
    	return false;
	}
	
	@Override
	public String toString() {
		return "S3: " + accessKey + ":****@" + region + "/" + bucket;
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares.
		return Arrays.deepHashCode(new Object[] {accessKey, secretKey, region, bucket});
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof S3Uploader)) {
			return false;
		}
		S3Uploader other = (S3Uploader) obj;
		if (accessKey == null) {
			if (other.accessKey != null) {
				return false;
			}
		} else if (!accessKey.equals(other.accessKey)) {
			return false;
		}
		if (bucket == null) {
			if (other.bucket != null) {
				return false;
			}
		} else if (!bucket.equals(other.bucket)) {
			return false;
		}
		// Region is compared by reference, not with equals.
		if (region != other.region) {
			return false;
		}
		if (secretKey == null) {
			if (other.secretKey != null) {
				return false;
			}
		} else if (!secretKey.equals(other.secretKey)) {
			return false;
		}
		return true;
	}
}
