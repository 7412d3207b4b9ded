/*
 * Receives pending-write notifications from a persistent queue and logs fatal alerts in two cases:
 * when the queue stops accepting entries, and when queued entries exceed a fraction of queued plus
 * active entries. Both alerts go through shouldAlert, which shares one per-minute limit.
 */
package com.dalnonex.common.persistence;

import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WriteQueueMonitor implements PersistentQueue.PendingWriteListener {
    private static final Log log = LogFactory.getLog(WriteQueueMonitor.class);

    private final float alertThreshold;

    private volatile long nextAlertTime;

    /**
     * Create a new write queue monitor with the alert threshold percentage. 
     * @param threshold fractional percentage value between 0 and 1
     */
    public WriteQueueMonitor(float threshold) {
        alertThreshold = threshold;
    }
    
    @Override
    public void onPendingWrite(int queueSize, int activeSize, boolean isAccepting) {
        // If this alert fires, nextAlertTime has just moved forward, so the threshold alert below
        // is suppressed in the same call.
        if (! isAccepting && shouldAlert() ) {
            log.fatal("Write queue has exceeded its capacity and is now dropping incoming entries. This is probably caused by data volume exceeding disk throughput. The system will likely be crashing soon due to thread starvation");
        }
        // Example: queueSize 80, activeSize 20, threshold 0.75 gives 100 and 75; since 80 > 75, an
        // alert is logged if the minute limit allows.
        int maxCapacity = queueSize + activeSize;
        float alertCapacity = maxCapacity * alertThreshold;
        if( queueSize > alertCapacity && shouldAlert()) {
            log.fatal("Write queue has exceeded the alert threshold capacity of " + alertCapacity + " percent of max capacity: " + maxCapacity + " it is recommended that more servers be deployed immediately to distribute system load");
        }
    }
    
    // allows at most one alert per minute
    private boolean shouldAlert() {
        // The volatile read skips locking in the common case. The recheck under the lock lets only
        // one thread per minute win. nextAlertTime starts at 0, so the first check always passes.
        if( nextAlertTime < System.currentTimeMillis()) {
            synchronized(this) {
                if(nextAlertTime < System.currentTimeMillis()) {
                    nextAlertTime = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1);
                    return true;
                }
            }
        }
        return false;
    }
}
