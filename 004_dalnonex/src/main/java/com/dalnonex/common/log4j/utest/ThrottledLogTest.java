/*
 * Checks ThrottledLog's error throttling against a stub commons-logging Log whose only working
 * method, error with a throwable, counts the lines written and pulls the incident count out of
 * summary messages. Four phases run in a fixed order on one ThrottledLog, and each phase resets
 * the counters it checks. Each phase sleeps 1000 ms before counting, so that delayed summary lines
 * have already been written.
 */
package com.dalnonex.common.log4j.utest;

import com.dalnonex.common.log4j.ThrottledLog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import junit.framework.TestCase;

import org.apache.commons.logging.Log;

public class ThrottledLogTest extends TestCase {
    public void testBasicOps() throws Exception {
        final AtomicInteger printCount = new AtomicInteger();
        final AtomicInteger incidents = new AtomicInteger();
        final ThrottledLog throttledLog = new ThrottledLog(getClass().getName(), TimeUnit.MILLISECONDS, 500 , 0 , new Log() {
            @Override
            public void warn(final Object o, final Throwable throwable) {

            }

            @Override
            public void warn(final Object o) {

            }

            @Override
            public void trace(final Object o, final Throwable throwable) {

            }

            @Override
            public void trace(final Object o) {

            }

            @Override
            public boolean isWarnEnabled() {
                return false;
            }

            @Override
            public boolean isTraceEnabled() {
                return false;
            }

            @Override
            public boolean isInfoEnabled() {
                return false;
            }

            @Override
            public boolean isFatalEnabled() {
                return false;
            }

            @Override
            public boolean isErrorEnabled() {
                return false;
            }

            @Override
            public boolean isDebugEnabled() {
                return false;
            }

            @Override
            public void info(final Object o, final Throwable throwable) {

            }

            @Override
            public void info(final Object o) {

            }

            @Override
            public void fatal(final Object o, final Throwable throwable) {

            }

            @Override
            public void fatal(final Object o) {

            }

            @Override
            public void error(final Object o, final Throwable throwable) {
                // A summary message holds the prefix, then a number, then " --". The text between
                // the end of the prefix and the first " --" is parsed, so "[Throttled-log]
                // incidents: 1001 -- ..." gives 1001. Messages without the prefix are only
                // counted.
                System.out.println(o);
                final String msg = o.toString();
                final String prefix = "[Throttled-log] incidents: ";
                if (msg.indexOf(prefix) != -1) {
                    incidents.set(Integer.parseInt(msg.substring(prefix.length(), msg.indexOf(" --"))));
                }
                // Counts every error line, first reports and summaries alike.
                printCount.incrementAndGet();
            }

            @Override
            public void error(final Object o) {

            }

            @Override
            public void debug(final Object o, final Throwable throwable) {

            }

            @Override
            public void debug(final Object o) {

            }
        });

        assertEquals(0, printCount.get());

        // test basic one-shot throttling
        throttledLog.errorThrottled("The barn is on fire!", "pigs", new Throwable());
        // The first incident is written at once. The repeat at 693 is held back, and after the
        // sleep a summary of 2 incidents makes the second line.
        assertEquals(1, printCount.get());
        throttledLog.errorThrottled("The barn is on fire!", "pigs", new Throwable());
        assertEquals(1, printCount.get());
        Thread.sleep(1000);
        assertEquals(2, printCount.get());
        assertEquals(2, incidents.get());

        // test frequent incidents still only generate one line per throttling interval
        printCount.set(0);
        // One immediate line, then 1000 held-back repeats. After the sleep a single summary
        // reports all 1001 incidents, so only 2 lines are written.
        throttledLog.errorThrottled("The barn is on fire!", "pigs", new Throwable());
        assertEquals(1, printCount.get());
        for (int i = 0; i < 1000; i++) {
            throttledLog.errorThrottled("The barn is on fire!", "pigs", new Throwable());
        }
        Thread.sleep(1000);
        assertEquals(2, printCount.get());
        assertEquals(1001, incidents.get());

        // test recovery
        printCount.set(0);
        incidents.set(0);
        // A lone incident is written once. With no repeats no summary follows, so incidents stays
        // at the 0 it was reset to.
        throttledLog.errorThrottled("The barn is on fire!", "pigs", new Throwable());
        assertEquals(1, printCount.get());
        Thread.sleep(1000);
        assertEquals(1, printCount.get());
        assertEquals(0, incidents.get());

        // test throttling after recovery
        printCount.set(0);
        incidents.set(0);
        // Throttling still works after that quiet period: two incidents give one immediate line
        // plus one summary of 2.
        throttledLog.errorThrottled("The barn is on fire!", "pigs", new Throwable());
        assertEquals(1, printCount.get());
        throttledLog.errorThrottled("The barn is on fire!", "pigs", new Throwable());
        Thread.sleep(1000);
        assertEquals(2, printCount.get());
        assertEquals(2, incidents.get());
    }
}
