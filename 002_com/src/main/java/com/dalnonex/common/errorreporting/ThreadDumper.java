/*
 * Produces a readable text dump of every thread the JVM reports, using the platform ThreadMXBean.
 * Each thread gets a header line (name, state, id, the lock it waits on and that lock's owner),
 * then one tab-indented line per stack frame and a blank line. Lines end with the platform line
 * separator.
 */
package com.dalnonex.common.errorreporting;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;

/**
 * Utility for producing thread dumps.
 */
public class ThreadDumper {
    /**
     * Generate a thread dump.
     *
     * @return the thread dump.
     */
    public static String dump() {
        StringBuilder out = new StringBuilder();
        String newLine = System.getProperty("line.separator");
        ThreadMXBean tmbean = ManagementFactory.getThreadMXBean();
        long[] ids = tmbean.getAllThreadIds();
        // Passing Integer.MAX_VALUE as the depth asks for each thread's full stack trace.
        ThreadInfo[] infos = tmbean.getThreadInfo(ids, Integer.MAX_VALUE);
        for (ThreadInfo info : infos) {
            // Threads that end between getAllThreadIds and getThreadInfo come back as null
            // entries, so they are skipped.
            if (info == null) {
                continue;
            }
            // When a thread is not blocked or waiting, the lock name and owner are null and
            // StringBuilder prints them as the text "null".
            out.append(info.getThreadName()).append(": state=")
               .append(info.getThreadState()).append(", id=")
               .append(info.getThreadId()).append(", lockName=")
               .append(info.getLockName()).append(", lockOwner=")
               .append(info.getLockOwnerName())
               .append(newLine);
            for (StackTraceElement ste : info.getStackTrace()) {
                out.append("\t").append(ste.toString()).append(newLine);
            }
            out.append(newLine);

        }

        return out.toString();
    }



}
