/*
 * Runs a background daemon thread that wakes every timeout period and walks the registered HTTP
 * connection managers. For each one it closes expired connections and connections idle for 30
 * seconds, and it drops entries whose manager has been garbage collected. register and the sweep
 * in run lock the same list, so managers can be added while the thread runs. The shared instance
 * is built and started by the holder class on the first getInstance call, with a 5000 ms period.
 */
package com.dalnonex.common.http;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.conn.HttpClientConnectionManager;

public class IdleConnectionMonitor extends Thread {

    private static class MonitorHolder {

        private static final IdleConnectionMonitor INSTANCE;

        static {
            INSTANCE = new IdleConnectionMonitor(5000);
            INSTANCE.setDaemon(true);
            INSTANCE.setName("Idle Connection Monitor Thread");
            INSTANCE.start();
        }
    }

    /**
     * Weak references keep registration from holding a manager alive; once get() returns null the
     * entry is removed on the next sweep.
     */
    private List<WeakReference<HttpClientConnectionManager>> connectionManagers = new ArrayList<>();

    private int timeoutMillis;

    private Log log = LogFactory.getLog(getClass());

    public static IdleConnectionMonitor getInstance() {
        return MonitorHolder.INSTANCE;
    }

    public IdleConnectionMonitor(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void register(HttpClientConnectionManager connectionManager) {
        synchronized (connectionManagers) {
            connectionManagers.add(new WeakReference<>(connectionManager));
        }
    }

    @Override
    public void run() {
        log.debug("Starting monitor thread.");
        try {
            while (true) {
                // The thread sleeps before its first sweep, so a newly started monitor waits one
                // full period. An interrupt during the sleep lands in the catch below and ends the
                // thread.
                Thread.sleep(timeoutMillis);

                synchronized (connectionManagers) {
                    Iterator<WeakReference<HttpClientConnectionManager>> i = connectionManagers.iterator();
                    while (i.hasNext()) {
                        HttpClientConnectionManager manager = i.next().get();
                        if (manager == null) {
                            log.debug("Detected GC'd connection manager.");
                            i.remove();
                        } else {
                            log.debug("Found active connection manager: " + manager);
                            manager.closeExpiredConnections();
                            manager.closeIdleConnections(30, TimeUnit.SECONDS);
                        }
                    }
                }
            }
        } catch (InterruptedException ex) {
            log.debug("Stopping monitor thread.");
        }
    }
}
