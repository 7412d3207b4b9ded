/*
 * Downloads a batch of artifacts into one destination directory on a background thread and checks
 * each file against its expected checksum. run walks the artifacts in order and passes each one to
 * downloadArtifact. That method rejects filenames that resolve outside the directory, then loops:
 * stream the URL to disk through downloadFromUrl, hash the file, and retry after a pause until the
 * hash matches or attempts run out. Progress, speed and remaining time go to the shared
 * DownloadProgress under downloadId. Status, errors and cancellation go through the
 * DownloadListener, which is polled before each attempt, after it and after every byte read.
 */
package com.dalnonex.common.update.download;

import com.dalnonex.common.crypto.Digests;
import com.dalnonex.common.http.HttpClientConfig;
import com.dalnonex.common.http.HttpClientFactory;
import com.dalnonex.common.update.listener.DownloadListener;
import com.dalnonex.common.update.resultsservice.Artifact;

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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class ArtifactDownloader implements Runnable
{

    /**
     * Limit on retries after the first attempt; the loop gives up once the counter exceeds it, so
     * an artifact gets at most 11 attempts.
     */
    public static final int    MAX_RETRIES       = 10;

    private Log                      logger;
    /**
     * Key passed with every DownloadProgress call, so several downloads can report into one
     * progress object.
     */
    private int                      downloadId;
    private DownloadProgress         progress;
    private String                   destinationDir;
    private Artifact[]               artifacts;

    /**
     * Supplies the cancellation flag and receives status and error text for the user; both methods
     * below consult it throughout.
     */
    private DownloadListener         listener;

    public ArtifactDownloader(int downloadId, DownloadProgress progress, DownloadListener listener,
            Artifact[] artifacts, String destinationDir)
    {
        this.logger = LogFactory.getLog(getClass());
        this.downloadId = downloadId;
        this.progress = progress;
        this.destinationDir = destinationDir;
        this.listener = listener;
        this.artifacts = artifacts;
    }

    @Override
    public void run()
    {
        // Artifacts are handled one at a time, and a failed or rejected artifact does not stop the
        // loop. After a cancel, each later artifact still runs its path check and then returns at
        // its cancellation check.
        for (int i = 0; i < artifacts.length; i++)
        {
            Artifact artifact = artifacts[i];
            downloadArtifact(artifact, artifacts.length, i);
        }
    }

    /**
     * The index and total are used only to scale progress so the percentage spans the whole batch.
     * It returns on success, cancel, invalid destination or exhausted retries, and reports failure
     * to progress only in the last two cases.
     */
    private void downloadArtifact(Artifact artifact, int totalArtifacts, int currentArtifactIndex)
    {
        boolean success = false;
        String filename = artifact.getInfo().getFilename();
        String description = artifact.getInfo().getDescriptiveName();
        String hash = artifact.getChecksum();
        String url = artifact.getUrl();
        String outPath = destinationDir + File.separator + filename;

        logger.info("Attempting to download artifact. Filename: " + filename
                + ", from URL: " + url + ", to destination: " + outPath);

        boolean insideDestination;
        try
        {
            // A path that cannot be canonicalized counts as outside, so the artifact is rejected
            // rather than written.
            insideDestination = isInsideDirectory(destinationDir, outPath);
        }
        catch (IOException e)
        {
            logger.error("Failed to resolve destination path " + outPath, e);
            insideDestination = false;
        }
        if (!insideDestination)
        {
            logger.error("Artifact filename \"" + filename + "\" resolves outside of " + destinationDir);
            listener.reportError("Invalid artifact filename for " + description);
            // Marks the whole downloadId as failed and skips every download attempt for this
            // artifact.
            this.progress.downloadFailed(this.downloadId);
            return;
        }

        // Try to download download a number of times, checking the hash
        // after each attempt.
        int retries = 0;
        // Each pass opens the output fresh, which truncates any earlier partial file, so a retry
        // never appends to old bytes.
        while (!success)
        {
            try
            {
                // Make sure that we aren't cancelled while going through all of the
                // artifacts downloads.
                if (listener.isCancelled())
                {
                    logger.info("Download for artifact \"" + outPath
                            + "\" being cancelled");
                    return;
                }

                // If the file cannot be opened, the exception is caught below and the pass falls
                // through to the hash check of whatever file already exists.
                OutputStream output = new BufferedOutputStream(
                        new FileOutputStream(outPath));
                try
                {
                    logger.info("Downloading " + url + " to " + outPath);
                    downloadFromUrl(url, output, totalArtifacts,
                            currentArtifactIndex);
                }
                finally
                {

                    // The nested finally makes close run even if flush throws, so the file handle
                    // is released before the file is hashed or reopened.
                    try
                    {
                        output.flush();
                    }
                    finally
                    {
                        output.close();
                    }
                }

                // downloadFromUrl returns normally when it sees a cancel, so this second check is
                // what ends the loop and tells the user.
                if (listener.isCancelled())
                {
                    logger.info("Download canceled");
                    listener.reportStatus("Download canceled.");
                    return;
                }

            }
            catch (Exception e)
            {
                // Any failure, such as a bad URL or an I/O error, is only logged here; the pass
                // goes on to verification, which decides whether to retry.
                logger.error("Failed to download " + url + " to " + outPath, e);
            }

            // Check the file hash to make sure that we are good to go.
            String dlPath = destinationDir + File.separator + filename;
            // Same path as outPath; the existence check keeps a missing file away from the digest
            // call, and such a pass simply counts as a failed attempt.
            File file = new File(dlPath);
            if (file.exists())
            {
                try
                {
                    listener.reportStatus("Verifying " + description + " download"
                            + (artifact.getTargetName() == null ? "" : " on "
                                    + artifact.getTargetName()));
                    String hashMatch = Digests.digestFile(file);
                    // String equality, so the digest text must match the artifact's checksum
                    // exactly, including case; a null expected checksum never matches.
                    success = hashMatch.equals(hash);
                    if (success)
                    {
                        listener.reportStatus(description + " download verified"
                                + (artifact.getTargetName() == null ? "" : " on " + artifact.getTargetName()));
                        // Integer progress at artifact boundaries: with 3 artifacts, finishing
                        // index 0 gives (1*100)/3 = 33 and finishing index 2 gives 100.
                        this.progress.setProgressPercent(this.downloadId, ((currentArtifactIndex + 1) * 100)
                                / totalArtifacts);
                        // indicate success
                    }
                    else
                    {
                        listener.reportError("Checksum mismatch for " + description + (artifact.getTargetName() == null ? "" : " on " + artifact.getTargetName()));
                        listener.reportStatus("Attempting to download again.");
                    }
                }
                catch (IOException e)
                {
                    logger.error("Encountered error while verifying checksum for " + description);
                    e.printStackTrace();
                }
            }

            // Counted on every pass; on success the while condition ends the loop before another
            // pass.
            retries++;

            // The counter is incremented before this test, so failing passes 1 to 10 retry and the
            // 11th gives up.
            if (!success && retries > MAX_RETRIES)
            {
                logger.error("Retry count exhausted.  Giving up.");
                logger.error("Please affirm that your CloudTest installation can reach the internet and that there aren't any firewalls, virus scanners or other network components interfering with binary downloads.");
                listener.reportError("Retry count exhausted.  Giving up.");
                listener.reportError("Please affirm that your CloudTest installation can reach the internet and that there aren't any firewalls, virus scanners or other network components interfering with binary downloads.");
                this.progress.downloadFailed(this.downloadId);
                // indicate failure
                return;
            }

            if (!success)
            {
                try
                {
                    logger.info("Sleeping for 3 seconds before attempting to retry");
                    // Fixed three-second pause between attempts; an interruption is only printed,
                    // and the next attempt then starts at once.
                    Thread.sleep(3000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Canonicalizing both paths resolves "..", "." and symbolic links before comparing. The
     * trailing separator stops a sibling with a longer name from matching: with dir /data/dl, a
     * path resolving to /data/dl2/x fails the prefix "/data/dl/", and a filename "../x" resolves
     * to /data/x and also fails. The endsWith test avoids doubling the separator when the base is
     * a root directory.
     */
    private static boolean isInsideDirectory(String dir, String path) throws IOException
    {
        String base = new File(dir + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator))
        {
            base += File.separator;
        }
        return new File(path).getCanonicalPath().startsWith(base);
    }

    /**
     * Downloads a URL to an OutputStream, continually updating the download
     * progress.
     * 
     * @throws IOException
     */
    private void downloadFromUrl(String url, OutputStream output,
            int totalArtifacts, int currentArtifactIndex) throws IOException
    {
        // The client is created per call and asks for zero retries, leaving repetition to the loop
        // in downloadArtifact.
        HttpClient httpClient = (HttpClient) HttpClientFactory.create(new URL(url), new HttpClientConfig()
                .withTimeout(30000)
                .withRetryCount(0));

        HttpGet get = new HttpGet(url);
        // Only the request is executed here; the body is streamed below, and the finally releases
        // the response on every exit path.
        HttpResponse response = httpClient.execute(get);

        try
        {
            if (response.getStatusLine().getStatusCode() == 200 /* HTTP Success OK */)
            {
                logger.info("HTTP request succeeded for download of: " + url);

                // The buffer means the one-byte reads below do not each go to the socket.
                InputStream in = new BufferedInputStream(response.getEntity()
                        .getContent());
                int b;
                long totalBytesDownloaded = 0;
                long contentLength = 0;

                // Optimizations to be smart about how often the listener is
                // notified of download progress.
                long lastNotificationTimeMillis = 0;
                // Byte count at the last speed computation; it stays 0 until the first computed
                // update, so that interval's byte count runs from the start of the stream.
                long lastTotalBytesDownloaded = 0;
                // Progress is considered only when the byte count is an exact multiple of this,
                // that is every 10000 bytes.
                long notificationInterval = 10000;
                // Weight of each new sample in an exponential moving average, so one slow or fast
                // interval moves the shown speed by only 5 percent of the difference.
                float downloadSpeedSmoothingFactor = 0.05f;
                float downloadSpeed = -1; // -1 indicates uninitialized
                                          // download speed value.

                Header contentLengthHeader = response
                        .getFirstHeader("Content-Length");

                // Without a usable length, contentLength stays 0, which turns off every progress
                // update below while bytes are still written out.
                if (contentLengthHeader == null)
                {
                    logger.warn("\"Content-Length\" header is missing.  Cannot notify of download progress.");
                }
                else
                {
                    try
                    {
                        logger.info("Got \"Content-Length\" header value: "
                                + contentLengthHeader.getValue());
                        contentLength = Long.parseLong(contentLengthHeader
                                .getValue());

                        this.progress.setContentLength(downloadId, contentLength);
                    }
                    catch (NumberFormatException e)
                    {
                        logger.warn("Failed to parse \"Content-Length\" header value: "
                                + contentLengthHeader.getValue()
                                + ".  Cannot notify of download progress.");
                    }
                }

                while ((b = in.read()) >= 0)
                {
                    // Checked on every byte so a cancel takes effect at once; abort stops the
                    // transfer and the partial file is left for the caller's cancel check.
                    if (listener.isCancelled())
                    {
                        get.abort();
                        return;
                    }

                    output.write(b);
                    totalBytesDownloaded++;

                    // Check if we need to notify the listener of the download
                    // progress.
                    if (totalBytesDownloaded % notificationInterval == 0)
                    {
                        // If we have a valid content length, then we know we
                        // can notify the listener of progress.
                        if (contentLength > 0)
                        {
                            long currentTimeMillis = System
                                    .currentTimeMillis();

                            // If we have a valid last notification time, then
                            // we
                            // can compute download speed.
                            if (lastNotificationTimeMillis == 0)
                            {
                                // The first checkpoint only records a time reference; continue is
                                // harmless because nothing follows it in the loop body.
                                lastNotificationTimeMillis = currentTimeMillis;
                                continue;
                            }
                            else
                            {
                                long timeSinceLastNotifiedMillis = currentTimeMillis
                                        - lastNotificationTimeMillis;

                                // If we have a non-zero interval since last
                                // notification to avoid division by zero.
                                if (timeSinceLastNotifiedMillis > 1000)
                                {
                                    // More than one second must pass between updates, so at most
                                    // one update per second is pushed whatever the byte rate.
                                    lastNotificationTimeMillis = currentTimeMillis;
                                    long totalBytesInterval = totalBytesDownloaded
                                            - lastTotalBytesDownloaded;
                                    // Bytes per second, for example 500000 bytes over 2500 ms
                                    // gives 500000 / 2.5 = 200000.
                                    float rawDownloadSpeed = totalBytesInterval
                                            / (timeSinceLastNotifiedMillis / 1000.0f);

                                    // setup initial value for
                                    // downloadSpeed, or use a weighted average
                                    // for smoothing.
                                    if (downloadSpeed < 0)
                                    {
                                        downloadSpeed = rawDownloadSpeed;
                                    }
                                    else
                                    {
                                        // Example: previous 100000 and raw 200000 give 0.05*200000
                                        // + 0.95*100000 = 105000 bytes per second.
                                        downloadSpeed = downloadSpeedSmoothingFactor
                                                * rawDownloadSpeed
                                                + (1 - downloadSpeedSmoothingFactor)
                                                * downloadSpeed;
                                    }

                                    // Overall percent across the batch: artifact index 1 of 4 with
                                    // half its bytes read gives round(100 * (1 + 0.5) / 4) =
                                    // round(37.5) = 38.
                                    int progressPercent = Math
                                            .round(100 * ((currentArtifactIndex + (((float) totalBytesDownloaded) / ((float) contentLength))) / ((float) totalArtifacts)));
                                    this.progress.setProgressPercent(downloadId,
                                            progressPercent);
                                    this.progress.setBytesDownloaded(downloadId,
                                            totalBytesDownloaded);
                                    this.progress.setDownloadSpeed(downloadId,
                                            (long) downloadSpeed);
                                    // Seconds left for this artifact only, truncated: 1000000
                                    // bytes left at 105000 per second is 9.52, reported as 9.
                                    this.progress.setTimeRemaining(downloadId,
                                            (long) ((contentLength - totalBytesDownloaded) / downloadSpeed));
                                    lastTotalBytesDownloaded = totalBytesDownloaded;
                                }
                            }
                        }
                    }
                }
                // Reached when the stream ends; a short body is not detected here, so the caller's
                // checksum comparison decides success.
                logger.info("Download finished.");
            }
            else
            {
                // A non-200 status writes nothing, so the caller verifies an empty file like any
                // other attempt.
                logger.warn("HTTP request failed (" + response.getStatusLine()
                        + "), re-trying.");
                listener.reportError("Received HTTP response code "
                        + response.getStatusLine().getStatusCode()
                        + ".  Will retry.");
            }
        }
        finally
        {
            try
            {
                // Drains and releases the response in every case, including a non-200 status. After
                // a cancel the request is already aborted, so nothing is left to drain.
                EntityUtils.consume(response.getEntity());
            }
            catch (Exception e)
            {
                logger.error(
                        "Failed to consuming remaining response data (if any).",
                        e);
            }
        }
    }
}
