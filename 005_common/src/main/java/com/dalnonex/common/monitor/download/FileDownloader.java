/*
 * Downloads a list of entries one after another into a destination directory and retries each one
 * until its checksum matches or the attempts run out. It reports progress to a ProgressListener
 * keyed by downloadId and status text to a StatusReporter. run walks the entries; downloadFile
 * opens the target file, has fetchToStream copy the HTTP body into it byte by byte, then verifies
 * it and decides whether to retry, give up or stop. The reporter's cancel flag is checked before
 * each attempt, after each fetch and on every byte read.
 */
package com.dalnonex.common.monitor.download;

import com.dalnonex.common.checksum.ChecksumUtil;
import com.dalnonex.common.http.HttpClientFactory;
import com.dalnonex.common.update.model.DownloadEntry;
import com.dalnonex.common.update.status.StatusReporter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class FileDownloader implements Runnable {

	public static final int MAX_RETRIES = 10;

	private int downloadId;

	private ProgressListener progressListener;
	private String destinationDir;
	private StatusReporter statusReporter;
	private DownloadEntry[] downloadEntries;

	private Log logger = LogFactory.getLog(this.getClass());

	public FileDownloader(int downloadId, ProgressListener progressListener, StatusReporter statusReporter,
			DownloadEntry[] downloadEntries, String destinationDir) {
		this.downloadId = downloadId;
		this.progressListener = progressListener;
		this.destinationDir = destinationDir;
		this.statusReporter = statusReporter;
		this.downloadEntries = downloadEntries;
	}

	public void run() {
		for (int i = 0; i < downloadEntries.length; i++) {
			// The index and total are passed down so percentages cover the whole batch, not just
			// the current file.
			downloadFile(downloadEntries[i], downloadEntries.length, i);
		}
	}

	private void downloadFile(DownloadEntry downloadEntry, int length, int i) {

		boolean allDone = false;

		String filename = downloadEntry.getComponent().getFilename();
		String descriptiveName = downloadEntry.getComponent().getDescriptiveName();
		String expectedChkSum = downloadEntry.getChecksum();
		String urlString = downloadEntry.getUrl();
		String pathname = this.destinationDir + File.separator + filename;
		int retryCount = 0;

		while (!allDone) {

			try {

				if (this.statusReporter.isCancelled()) {
					return;
				}

				// Opening truncates any earlier attempt's file, and the file exists even when the
				// response is not 200, so it still reaches verification.
				OutputStream out = new BufferedOutputStream(new FileOutputStream(pathname));
				try {
					logger.info("Downloading " + urlString + " to " + pathname);
					fetchToStream(urlString, out, length, i);
				} finally {
					try {
						out.flush();
					} finally {
						out.close();
					}
				}

				if (this.statusReporter.isCancelled()) {
					this.statusReporter.reportMessage("Download canceled.");
					// Breaking skips verification and the retry count.
					break;
				}

			} catch (Exception e) {
				// Any failure here only ends this attempt; the loop goes on to check whatever file
				// exists.
				logger.error("Failed to download " + urlString + " to " + pathname, e);
			}

			String sourcePath = this.destinationDir + File.separator + filename;
			File file = new File(sourcePath);
			// If the file could not be created, verification is skipped and the attempt counts as
			// failed.
			if (file.exists()) {
				try {
					String expectedTargetDescription = descriptiveName + " download"
							+ ((downloadEntry.getLocation() == null) ? "" : (" on " + downloadEntry.getLocation()));
					this.statusReporter.reportMessage("Verifying " + expectedTargetDescription);
					String normChkSum = ChecksumUtil.computeChecksum(file);
					if (!normChkSum.equals(expectedChkSum)) {
						this.statusReporter.reportError("Checksum mismatch for " + descriptiveName
								+ ((downloadEntry.getLocation() == null) ? "" : (" on " + downloadEntry.getLocation())));
						this.statusReporter.reportMessage("Attempting to download again.");
					} else {
						this.statusReporter.reportMessage(descriptiveName + " download verified"
								+ ((downloadEntry.getLocation() == null) ? "" : (" on " + downloadEntry.getLocation())));
						// With integer math, i=0 and length=4 give 25; the last entry gives 100.
						progressListener.setPercentComplete(downloadId, (int) ((i + 1) * 100 / length));
						allDone = true;
					}
				} catch (IOException e) {
					// allDone stays false, so a checksum error counts as a failed attempt.
					e.printStackTrace();
				}
			}

			// Counted after every failed attempt, so the eleventh failure is the last.
			if (!allDone && ++retryCount > MAX_RETRIES) {
				this.statusReporter.reportError("Retry count exhausted.  Giving up.");
				this.statusReporter
						.reportError("Please affirm that your CloudTest installation can reach the internet and that there aren't any firewalls, virus scanners or other network components interfering with binary downloads.");
				progressListener.downloadFailed(downloadId);
				allDone = true;
			}

			if (!allDone) {
				try {
					// An interrupt only ends this pause early; the retry loop keeps going.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void fetchToStream(String urlString, OutputStream out, int length, int i) throws IOException {

		HttpClient client = HttpClientFactory.createClient(new URL(urlString), null, null, null, 30000, 0);
		HttpGet request = new HttpGet(urlString);
		HttpResponse response = client.execute(request);

		try {
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				logger.debug("HTTP request succeeded.");

				InputStream urlStream = new BufferedInputStream(response.getEntity().getContent());

				long totalBytes = 0;
				Header contentLengthHeader = response.getFirstHeader("Content-Length");
				// totalBytes stays 0 when the header is missing or unparsable, which turns off
				// every progress update in the read loop.
				if (contentLengthHeader == null) {
					logger.warn("\"Content-Length\" header is missing.  Cannot notify of download progress.");
				} else {
					try {
						logger.debug("Got \"Content-Length\" header value: " + contentLengthHeader.getValue());
						totalBytes = Long.parseLong(contentLengthHeader.getValue());
						progressListener.setTotalBytes(downloadId, totalBytes);
					} catch (NumberFormatException e) {
						logger.warn("Failed to parse \"Content-Length\" header value: "
								+ contentLengthHeader.getValue() + ".  Cannot notify of download progress.");
					}
				}

				long byteCount = 0;
				long prevByteCount = 0;

				float rateMix = 0.05f;
				long prevTime = 0;
				float currentRate = -1;

				// Progress is considered only every 10000 bytes, keeping the clock calls off the
				// per-byte path.
				int updateCount = 10 * 1000;

				int c;
				while ((c = urlStream.read()) >= 0) {

					if (this.statusReporter.isCancelled()) {
						request.abort();
						return;
					}

					out.write(c);

					byteCount++;
					if (((byteCount % updateCount) == 0) && (totalBytes > 0)) {
						long curTime = System.currentTimeMillis();
						// The first checkpoint only records a start time, so nothing is reported
						// until a later checkpoint.
						if (prevTime == 0)
							prevTime = curTime;
						else {
							long timeDiffMillis = curTime - prevTime;
							// Updates are sent at most once per second; checkpoints inside that
							// window change nothing.
							if (timeDiffMillis > 1000) {
								prevTime = curTime;
								float timeDiffSeconds = timeDiffMillis / 1000f;
								float instantRate = (byteCount - prevByteCount) / timeDiffSeconds;
								// Seeding with the first sample keeps the average from starting at
								// -1; later, a rate of 1000 and a sample of 2000 give
								// 0.05*2000+0.95*1000 = 1050.
								if (currentRate < 0)
									currentRate = instantRate;
								// exponentially smoothed transfer rate in bytes per second
								currentRate = rateMix * instantRate + (1 - rateMix) * currentRate;
								// For example i=1, length=4 and half the file give
								// round(100*1.5/4) = 38.
								progressListener.setPercentComplete(downloadId,
										Math.round(100 * ((i + (float) byteCount / totalBytes) / length)));
								progressListener.setBytesDownloaded(downloadId, byteCount);
								progressListener.setTransferRate(downloadId, (long) currentRate);
								// For example 500000 bytes left at 1050 bytes per second gives 476
								// seconds.
								progressListener.setTimeRemaining(downloadId,
										(long) ((totalBytes - byteCount) / currentRate));
								// prevByteCount moves only when an update is sent, so the next
								// sample covers every byte since then.
								prevByteCount = byteCount;
							}
						}
					}
				}
				logger.info("Download finished.");

			} else {
				logger.warn("HTTP request failed (" + response.getStatusLine() + "), re-trying.");
				// A non-200 reply returns normally, leaving the truncated file for downloadFile to
				// verify and retry.
				this.statusReporter.reportError("Received HTTP response code " + response.getStatusLine().getStatusCode()
						+ ".  Will retry.");
			}
		} finally {
			try {
				// Runs after failures too, so the response is always drained; after a cancel the
				// request is already aborted, so nothing is left to drain.
				EntityUtils.consume(response.getEntity());
			} catch (Exception e) {
				logger.error("Failed to consuming remaining response data (if any).", e);
			}
		}
	}
}
