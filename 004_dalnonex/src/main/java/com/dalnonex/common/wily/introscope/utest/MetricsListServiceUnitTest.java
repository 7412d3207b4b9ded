/*
 * JUnit 3 tests that call a live metrics list service through a MetricsListClient, built fresh by
 * setUp before each test. Every call passes the same agent regular expression of three
 * pipe-separated groups. The fixed counts and names in the assertions hold only for the server
 * contents the tests were written against.
 */
package com.dalnonex.common.wily.introscope.utest;

import com.dalnonex.common.wily.introscope.MetricInfo;
import com.dalnonex.common.wily.introscope.MetricPath;
import com.dalnonex.common.wily.introscope.MetricsListClient;

import junit.framework.TestCase;

public class MetricsListServiceUnitTest extends TestCase {
    private final static String metricsListServiceUrl = "http://localhost:8081/introscope-web-services/services/MetricsListService";
    private final static String userName = "Admin";
    private final static String password = "";
    private MetricsListClient service;

    /**
     * The final -1 is passed through to the client unchanged, as in the data-service test.
     */
    protected void setUp() throws Exception {
        service = new MetricsListClient(metricsListServiceUrl, userName, password, -1);
    }

    public void testListAgents() throws Exception {
        // In Java source "\\|" becomes the regex \|, a literal pipe. The pattern therefore matches
        // agent names of three pipe-separated parts, such as the two names asserted below.
        String[] agents = service.listAgents("(.*)\\|(.*)\\|(.*)");

        assertNotNull("The list of agents should never be null.", agents);
        assertEquals("Incorrect # of agents.", 2, agents.length);

        // Checks by index, so the test relies on the service returning agents in this order.
        assertEquals("Incorrect agent name.",
                     "Custom Metric Host (Virtual)|Custom Metric Process (Virtual)|Custom Metric Agent (Virtual)",
                     agents[0]);
        assertEquals("Incorrect agent name.",
                     "test-workstation|JBoss|default",
                     agents[1]);
    }

    public void testListMetrics() throws Exception {
        MetricInfo[] metrics = service.listMetrics(
                "(.*)\\|(.*)\\|(.*)",
                "Enterprise Manager:Overall Capacity \\(%\\)");

        assertNotNull("The list of metrics should never be null.", metrics);
        assertEquals("Incorrect # of metrics.", 1, metrics.length);

        for (int i = 0; i < metrics.length; ++i) {
            assertNotNull("Metric should never be null.", metrics[i]);
        }
    }

    public void testListMetricPaths() throws Exception {
        MetricPath[] metricPaths = service.listMetricPaths("(.*)\\|(.*)\\|(.*)", "Enterprise Manager", true);

        assertNotNull("The list of metric paths should never be null.", metricPaths);
        // Exactly 92 paths are expected; adding or removing any metric under this prefix on the
        // server changes the count.
        assertEquals("Incorrect # of metric paths.", 92, metricPaths.length);

        for (int i = 0; i < metricPaths.length; ++i) {
            assertNotNull("Metric path should never be null.", metricPaths[i]);
        }
    }

    public void testListMetricsForMetricPath() throws Exception {
        MetricInfo[] metricInfos = service.listMetricsForMetricPath("(.*)\\|(.*)\\|(.*)", "Enterprise Manager|Internal|GC Heap|Pools|Code Cache");

        assertNotNull("The list of metrics should never be null.", metricInfos);
        // The three metrics are only printed after the null check; only their count is asserted.
        assertEquals("Incorrect # of metrics.", 3, metricInfos.length);

        for (int i = 0; i < metricInfos.length; ++i) {
            MetricInfo metricInfo = metricInfos[i];
            assertNotNull("Metric should never be null.", metricInfo);

            System.out.println("Got metric: " + metricInfo);
        }
    }
}
