package com.dalnonex.common.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.health.HealthCheck.Cause;
import com.dalnonex.common.health.HealthCheck.Health;
import com.dalnonex.common.health.HealthCheck.HealthCheckConfig;
import com.dalnonex.common.health.HealthCheck.HealthControl;
import com.dalnonex.common.health.HealthCheck.HealthListener;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryPoolMXBean;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * D10: this JVM's health. Low free old-generation memory counts only once a collection has
 * crossed the threshold: here a retained block and a full collection do that, and the listeners
 * hear of it.
 */
public class HealthCheckTest
{
    @Test
    public void oldGenerationAfterCollection() throws Exception
    {
        HealthCheckConfig config = new HealthCheckConfig();
        config.setStartMonitorThread(false);
        // Unhealthy once less than 99% of the old generation is free after a collection.
        config.setFreeMemoryThreshold(99);
        HealthCheck check = new HealthCheck(config);
        final CountDownLatch unhealthy = new CountDownLatch(1);
        check.addListener(new HealthListener()
        {
            public void onUnhealthy(Health health, HealthControl control)
            {
                if (health.getCauses()[Cause.MEMORY.ordinal()] == Cause.MEMORY)
                    unhealthy.countDown();
            }

            public void onRecovered(Health health, HealthControl control)
            {
            }
        });
        byte[] retained = null;
        try
        {
            Health first = check.checkHealth();
            assertTrue(first.isHealthy());
            assertTrue(check.checkHealth().isCached());
            assertTrue(check.isLoadNormal());

            retained = new byte[(int) Math.min(Integer.MAX_VALUE / 2, Runtime.getRuntime().maxMemory() / 25)];
            System.gc();
            assertTrue("no collection-threshold notification", unhealthy.await(10, TimeUnit.SECONDS));
            Health after = check.checkHealth();
            assertFalse(after.isHealthy());
            assertTrue(after.isGcInvoked());
            assertTrue(after.getPercentFreeMemory() < 99);
            // The block stays reachable until here.
            assertEquals(0, retained[retained.length - 1]);
        }
        finally
        {
            check.stop();
            for (MemoryPoolMXBean pool : ManagementFactory.getMemoryPoolMXBeans())
            {
                if (pool.isCollectionUsageThresholdSupported())
                    pool.setCollectionUsageThreshold(0);
            }
        }
    }

    @Test
    public void loadNormalWithoutLoadAverage()
    {
        HealthCheckConfig config = new HealthCheckConfig();
        config.setStartMonitorThread(false);
        HealthCheck check = new HealthCheck(config);
        try
        {
            // A cleared health has no load average yet.
            check.clearCachedHealth();
            assertTrue(check.isLoadNormal());
        }
        finally
        {
            check.stop();
        }
    }
}
