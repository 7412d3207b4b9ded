/*
 * Runs MetricsListClient against a live metrics list service, asking for agents, metrics and
 * metric paths that match regular expressions. Each test relies on the client created in setUp and
 * on the exact data held by that server, because the expected counts and names are fixed.
 */
package com.dalnonex.common.wily.introscope.utest;

import com.dalnonex.common.wily.introscope.IntroscopeAgentInfo;
import com.dalnonex.common.wily.introscope.IntroscopeMetricInfo;
import com.dalnonex.common.wily.introscope.MetricsListClient;

import junit.framework.TestCase;

public class MetricsListServiceUnitTest extends TestCase {

	private static final String serviceUrl = "http://localhost:8081/introscope-web-services/services/MetricsListService";
	private static final String userName = "Admin";
	private static final String password = "";

	private MetricsListClient service;

	protected void setUp() throws Exception {
		service = new MetricsListClient(serviceUrl, userName, password);
	}

	public void testListAgents() throws Exception {
		// Each \\| escapes the pipe, which would otherwise mean alternation, so the pattern
		// matches names made of three pipe-separated parts.
		String[] agentNames = service.listAgents("(.*)\\|(.*)\\|(.*)");
		assertNotNull("The list of agents should never be null.", agentNames);
		assertEquals("Incorrect # of agents.", 2, agentNames.length);
		assertEquals("Incorrect agent name.", "Custom Metric Host (Virtual)|Custom Metric Process (Virtual)|Custom Metric Agent (Virtual)", agentNames[0]);
		assertEquals("Incorrect agent name.", "workstation.example|JBoss|default", agentNames[1]);
	}

	public void testListMetrics() throws Exception {
		// The parentheses are escaped so that the literal text (%) in the metric name is matched
		// rather than read as a group.
		IntroscopeMetricInfo[] metrics = service.listMetrics("(.*)\\|(.*)\\|(.*)", "Enterprise Manager:Overall Capacity \\(%\\)");
		assertNotNull("The list of metrics should never be null.", metrics);
		assertEquals("Incorrect # of metrics.", 1, metrics.length);
		for (int i = 0; i < metrics.length; i++) {
			assertNotNull("Metric should never be null.", metrics[i]);
		}
	}

	public void testListMetricPaths() throws Exception {
		IntroscopeAgentInfo[] paths = service.listMetricPaths("(.*)\\|(.*)\\|(.*)", "Enterprise Manager", true);
		assertNotNull("The list of metric paths should never be null.", paths);
		// The count of 92 here, like the 3 further down, holds only for the metrics the server
		// currently has.
		assertEquals("Incorrect # of metric paths.", 92, paths.length);
		for (int i = 0; i < paths.length; i++) {
			assertNotNull("Metric path should never be null.", paths[i]);
		}
	}

	public void testListMetricsForMetricPath() throws Exception {
		IntroscopeMetricInfo[] metrics = service.listMetricsForMetricPath("(.*)\\|(.*)\\|(.*)", "Enterprise Manager|Internal|GC Heap|Pools|Code Cache");
		assertNotNull("The list of metrics should never be null.", metrics);
		assertEquals("Incorrect # of metrics.", 3, metrics.length);
		for (int i = 0; i < metrics.length; i++) {
			IntroscopeMetricInfo metric = metrics[i];
			assertNotNull("Metric should never be null.", metric);
			System.out.println("Got metric: " + metric);
		}
	}

}
