package com.dalnonex.common.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.collector.CollectorStandIn;

/**
 * Job S6: the RUM collector service through CollectorServiceFactory: register a service, configure
 * the collector, and read its status and an API key's usage, against the collector stand-in.
 */
public class CollectorServiceTest
{
    private HessianStandInServer m_server;

    @Before
    public void setUp() throws Exception
    {
        m_server = new HessianStandInServer(0);
    }

    @After
    public void tearDown()
    {
        m_server.close();
    }

    @Test
    public void registerConfigureAndReadUsage() throws Exception
    {
        CollectorStandIn collector = new CollectorStandIn();
        collector.recordBeacon("key-1", new GregorianCalendar(2024, Calendar.MARCH, 1, 10, 0), "/home");
        collector.recordBeacon("key-1", new GregorianCalendar(2024, Calendar.MARCH, 2, 10, 0), "/cart");
        collector.recordBeacon("key-2", new GregorianCalendar(2024, Calendar.MARCH, 1, 11, 0), "/home");
        CollectorService service = CollectorServiceFactory.createClient(collector.start(m_server), null, null, 10000);

        assertFalse(service.isReady());
        assertEquals("Results@node1", service.registerService("Results", "3.2", "node1", "127.0.0.1",
            "http://127.0.0.1:8081/concerto/services/hessian/ResultsService", null, null));
        service.configure(new RoutingInformation("1"), new RepositoryInformation("token"));
        assertTrue(service.isReady());
        assertEquals("ready, 1 services, 3 beacons", service.getStatus());

        UsageReport usage = service.getUsage("key-1", new GregorianCalendar(2024, Calendar.MARCH, 1),
            new GregorianCalendar(2024, Calendar.MARCH, 2));
        assertEquals(1, usage.getCount());
        assertEquals(Arrays.asList("/home"), usage.getItems());
    }
}
