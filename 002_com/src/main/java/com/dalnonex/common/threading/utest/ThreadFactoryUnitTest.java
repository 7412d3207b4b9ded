/*
 * JUnit tests for NamedThreadFactory that check the daemon flag, the name prefix and that a
 * supplied inner factory is the one asked to build the thread, using a runnable that does nothing
 * and a factory that records its call.
 */
package com.dalnonex.common.threading.utest;

import com.dalnonex.common.threading.NamedThreadFactory;

import java.util.concurrent.ThreadFactory;

import junit.framework.TestCase;

/**
 * unit tests for NamedThreadFactory
 * 
 *
 */
public class ThreadFactoryUnitTest extends TestCase
    {
    public void testDaemon()
        {
        // Both flag values are checked, because the default factory makes non-daemon threads and a
        // false result alone would not show that the wrapper set anything.
        assertTrue("Daemon setting does not match what we passed to the constructor",
                new NamedThreadFactory(true, "").newThread(new DummyRunnable()).isDaemon());
        assertFalse("Daemon setting does not match what we passed to the constructor",
                new NamedThreadFactory(false, "").newThread(new DummyRunnable()).isDaemon());
        }
    
    public void testNamePrefix()
        {
        String prefix1 = "Prefix #1";
        String prefix2 = "Prefix #2";
        // startsWith checks only the front of the name, so the space and the delegate's own name
        // after the prefix are not tested.
        assertTrue("Name prefix does not match what we passed to the constructor",
                new NamedThreadFactory(true, prefix1).newThread(new DummyRunnable()).getName().startsWith(prefix1));
        assertTrue("Name prefix does not match what we passed to the constructor",
                new NamedThreadFactory(true, prefix2).newThread(new DummyRunnable()).getName().startsWith(prefix2));
        }
    
    public void testInner()
        {
        DummyThreadFactory dtf = new DummyThreadFactory();
        // The returned thread is never started; only the flag set by the dummy factory matters
        // here.
        new NamedThreadFactory(dtf, false, "").newThread(new DummyRunnable());
        assertTrue("The thread factory that we passed to the constructor was not used.",
                dtf.wasCalled);
        }

    private static class DummyRunnable implements Runnable
        {
        public void run() {}
        }

    private static class DummyThreadFactory implements ThreadFactory
        {
        /**
         * Public so the test can read it after the call; it stays true once any thread has been
         * made.
         */
        public boolean wasCalled = false;
        
        public Thread newThread(Runnable r)
            {
            wasCalled = true;
            return new Thread(r);
            }
        }
    }
