package com.dalnonex.common.diagnostics.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnonex.stubs.jmx.LoopbackJmxServer;
import com.dalnonex.stubs.jmx.ServletContainerMBeansStub;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;

import org.junit.Test;

/**
 * D4: heap, threads, the servlet container's figures and the demographics of this JVM, served over
 * JMX RMI on loopback, read through AppServerMonitor.create(..., "Tomcat").
 */
public class JmxMonitorTest
{
    @Test
    public void readsServerOverJmx() throws Exception
    {
        MBeanServer platform = ManagementFactory.getPlatformMBeanServer();
        // The 8 is the pool size that getThreadPoolSize must report below.
        final ServletContainerMBeansStub container = new ServletContainerMBeansStub(8);
        container.register(platform);
        LoopbackJmxServer server = new LoopbackJmxServer();
        // start returns the port the JMX server listens on, and the monitor is pointed at that
        // port.
        int port = server.start();

        AppServerMonitor monitor = AppServerMonitor.create("127.0.0.1", port, null, null, "Tomcat");
        monitor.connect();
        try
        {
            assertTrue(monitor.getUsedMemory() > 0);
            assertTrue(monitor.getTotalMemory() >= monitor.getUsedMemory());
            // Thread.activeCount estimates only the current thread group, so the assertion sets
            // just a lower bound.
            assertTrue(monitor.getActiveThreads() >= Thread.activeCount());

            // While the container is held, exactly one busy thread is expected. hold(false) ends
            // this before the load phase starts.
            container.hold(true);
            assertEquals(8, monitor.getThreadPoolSize());
            assertEquals(1, monitor.getBusyThreads());
            container.hold(false);

            // Requests served while the monitor samples its one-second window.
            Thread load = new Thread()
            {
                @Override
                public void run()
                {
                    for (int i = 0; i < 30; i++)
                    {
                        // 30 requests, 20 ms apart, span about 600 ms, so part of the load falls
                        // inside the monitor's one-second window.
                        container.serve(false);
                        try
                        {
                            Thread.sleep(20);
                        }
                        catch (InterruptedException e)
                        {
                            return;
                        }
                    }
                }
            };
            load.start();
            // getServletRequests returns after its window. join then waits for the load thread, so
            // no thread outlives the test.
            long requests = monitor.getServletRequests();
            load.join();
            // At least one request must land in the window, and no more than the 30 served can be
            // counted.
            assertTrue("requests " + requests, requests > 0 && requests <= 30);

            ServerDemographics demographics = monitor.getDemographics();
            assertEquals(System.getProperty("java.vm.vendor"), demographics.getJvmInfo().getVendor());
            assertEquals("servlet-container-stub/1.0", demographics.getJ2eeInfo().getVersion());
            assertEquals(Runtime.getRuntime().maxMemory(), demographics.getMaxHeap());
            // Written to XML and parsed back; the JVM name and OS id must survive the round trip.
            ServerDemographics parsed = ServerDemographics.fromXml(demographics.toXML());
            assertEquals(demographics.getJvmInfo().getName(), parsed.getJvmInfo().getName());
            assertEquals(demographics.getOsInfo().getID(), parsed.getOsInfo().getID());
        }
        finally
        {
            monitor.disconnect();
            server.stop();
            container.unregister(platform);
        }
    }

    @Test
    public void interruptedSampleKeepsInterrupt() throws Exception
    {
        MBeanServer platform = ManagementFactory.getPlatformMBeanServer();
        ServletContainerMBeansStub container = new ServletContainerMBeansStub(8);
        container.register(platform);
        LoopbackJmxServer server = new LoopbackJmxServer();
        int port = server.start();

        AppServerMonitor monitor = AppServerMonitor.create("127.0.0.1", port, null, null, "Tomcat");
        monitor.connect();
        try
        {
            // A monitoring thread asked to stop during its one-second window still sees the request.
            Thread.currentThread().interrupt();
            monitor.getServletRequests();
            // Thread.interrupted reports the flag and clears it, so a true result proves
            // getServletRequests left the flag set.
            assertTrue(Thread.interrupted());
        }
        finally
        {
            // Clears the flag in case a failure skipped the check above, so the teardown calls and
            // later tests do not run interrupted.
            Thread.interrupted();
            monitor.disconnect();
            server.stop();
            container.unregister(platform);
        }
    }
}
