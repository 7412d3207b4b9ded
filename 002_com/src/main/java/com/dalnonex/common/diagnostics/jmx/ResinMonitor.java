/*
 * Monitors a server through the standard JMX RMI connector. It combines the platform's java.lang
 * MBeans for memory, threads, runtime and operating system with server-specific MBeans for web
 * applications, connection pools and ports. connect opens the connector and stores its
 * MBeanServerConnection, which getServerConnection hands to the base class helpers; disconnect
 * closes the connector, so connect has to succeed before either. Heap figures come from the
 * HeapMemoryUsage composite value. The servlet request rate samples a cumulative total twice, a
 * second apart.
 */
package com.dalnonex.common.diagnostics.jmx;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.machine.OperatingSystem;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.Query;
import javax.management.openmbean.CompositeData;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.NamingException;

public final class ResinMonitor extends AppServerMonitor {
	
	//  Properties ---------------------------------------------------------------------------------
	
	private JMXConnector connector;
	private MBeanServerConnection connection;
	
	//  Class initialization -----------------------------------------------------------------------

	public static void main(String args[]) throws Exception {
		// Demo entry point that polls the thread pool figures once a second until a call throws.
		ResinMonitor m = new ResinMonitor("localhost", 9005, null, null, null);
		m.connect();

		try {
			System.out.println(m.getDemographics());

			while (true) {
				System.out.println("=============");
				System.out.println("\tThread pool size: " + m.getThreadPoolSize());
				System.out.println("\tThreads in use: " + m.getBusyThreads());
				Thread.sleep(1000);
			}
		} finally {
			m.disconnect();
		}
	}
	
	public ResinMonitor(String host, int port, String user, String password, String serverType) {
		super(host, port, user, password, serverType);
	}
	
	//  Public methods -----------------------------------------------------------------------------
	
	/**
	 * @see com.dalnonex.common.diagnostics.ServerConnection#connect()
	 */
	@Override
	public void connect() throws IOException, NamingException {
		// Prepare the connection URL:
		
		JMXServiceURL url = new JMXServiceURL(
			"service:jmx:rmi:///jndi/rmi://" + getHost() + ":" + getPort() + "/jmxrmi");
		
		if (log.isDebugEnabled())
			log.debug("Establishing RMI connection to " + url);
		
		// Prepare credentials:
		
		Map<String, Object> env = new HashMap<String, Object>();
		
		// Credentials are passed as a two-element array of user then password, either of which may
		// be null; with neither set, no credentials entry is added.
		if (getUser() != null || getPassword() != null)
			env.put("jmx.remote.credentials", new String[] { getUser(), getPassword() });
		
		// Make the connection and retrieve the servers:
		
		try {
			// An IOException becomes a connect failure and a SecurityException an
			// invalid-credentials failure; other exceptions propagate unchanged.
			connector = JMXConnectorFactory.connect(url, env);
		} catch (IOException ex) {
			throw DiagnosticsException.connectFailure(ex, getHost());
		} catch (SecurityException ex) {
			// Bogus username or password
			throw new DiagnosticsException("DiagnosticsException.InvalidCredentials", ex,
			                                getHost());
		}
		
		// getMBeanServerConnection runs outside the try, so its IOException propagates directly.
		connection = connector.getMBeanServerConnection();
	}

	/**
	 * @see com.dalnonex.common.diagnostics.ServerConnection#disconnect()
	 */
	@Override
	public void disconnect() throws IOException {
		// Requires a successful connect, since connector is only set there.
		connector.close();
	}
	
	/**
	 * @see com.dalnonex.common.diagnostics.ServerConnection#getDemographics()
	 */
	@Override
	public ServerDemographics getDemographics() throws IOException, JMException {
		// Java info

		String javaVendor = (String) getRuntimeAttribute("VmVendor", true);
		// Java details come from the standard Runtime MBean, and each of them may be null.
		String javaVersion = (String) getRuntimeAttribute("VmVersion", true);
		String javaVmName = (String) getRuntimeAttribute("VmName", true);

		JavaInfo javaInfo = new JavaInfo(javaVendor, javaVersion, javaVmName);

		// J2EE info

		String j2eeVersion = (String) getAttribute("resin:type=Resin", "Version", false);

		// Version is read with nulls disallowed, so a missing value aborts getDemographics with
		// DiagnosticsException.
		J2eeInfo j2eeInfo = new J2eeInfo("Resin", j2eeVersion);

		// Operating system

		String osName = (String) getOperatingSystemAttribute("Name", true);
		String osVersion = (String) getOperatingSystemAttribute("Version", true);
		String osRevision = null;

		OperatingSystem osInfo = new OperatingSystem(osName, osVersion, osRevision);

		// Maximum Java memory

		CompositeData memStat = (CompositeData) super.getAttribute("java.lang:type=Memory", "HeapMemoryUsage", false); 
		// Maximum heap comes from the same composite used below. The platform's memory usage
		// reports -1 when no maximum is defined, and that value passes through unchanged.
		long memoryMax = (Long) memStat.get("max");

		return new ServerDemographics(getHost(), javaInfo, j2eeInfo, osInfo, memoryMax);
	}

	/**
	 * @see AppServerMonitor#getUsedMemory()
	 */
	@Override
	public long getUsedMemory() throws IOException, JMException {
		CompositeData memStat = (CompositeData)super.getAttribute("java.lang:type=Memory", "HeapMemoryUsage", false);
		// Used heap bytes, taken from the HeapMemoryUsage composite.
		return (Long) memStat.get("used");
	}

	/**
	 * @see AppServerMonitor#getTotalMemory()
	 */
	@Override
	public long getTotalMemory() throws IOException, JMException {
		CompositeData memStat = (CompositeData)super.getAttribute("java.lang:type=Memory", "HeapMemoryUsage", false);
		// Total memory is the committed heap, not the maximum; e.g. 256 MB committed out of a 1 GB
		// maximum gives 256 MB.
		return (Long) memStat.get("committed");
	}

	/**
	 * @see AppServerMonitor#getServletRequests()
	 */
	@Override
	public long getServletRequests() throws IOException, JMException {
		// RequestCountTotal is cumulative and summed over all web apps, then sampled twice a
		// second apart; e.g. 900 then 930 gives 30.
		long then = getServletRequestCount();
		
		// Wait 1000 ms
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ex) {
			// An interrupt here restores the flag and throws InterruptedIOException with the
			// original exception as its cause, so callers see it through the IOException contract
			// instead of a zero result.
			Thread.currentThread().interrupt();
			InterruptedIOException iex = new InterruptedIOException("Interrupted while sampling servlet requests");
			iex.initCause(ex);
			throw iex;
		}
		
		// This won't average to exactly 1000 ms, 
		long now = getServletRequestCount();
		
		long delta = now - then;
		
		// A negative delta is logged and still returned.
		if (delta < 0)
			log.warn("Negative servlet requests count!  First sample is " +
			         then + ", second sample is " + now);
		
		return delta;
	}

	/**
	 * @see AppServerMonitor#getJspRequests()
	 */
	@Override
	public long getJspRequests() throws IOException, JMException {
		return 0; //No statistic to get from this server type
	}

	private long getServletRequestCount() throws IOException, JMException {
		// No matching web app gives a sum of 0.
		return sumAttribute("resin:type=WebApp,*", "RequestCountTotal");
	}

	/**
	 * @see AppServerMonitor#getActiveThreads()
	 */
	@Override
	public long getActiveThreads() throws IOException, JMException {
		// ThreadCount of the platform Threading MBean counts live JVM threads; a missing MBean or
		// attribute gives 0 through getLongAttribute.
		return super.getLongAttribute("java.lang:type=Threading", "ThreadCount");
	}

	/**
	 * @see AppServerMonitor#getConnectionCount(String)
	 */
	@Override
	public long getConnectionCount(String pool) throws IOException, JMException {
		return getPoolAttribute(pool, "ConnectionCount");
	}

	/**
	 * @see AppServerMonitor#getInUseConnectionCount(String)
	 */
	@Override
	public long getInUseConnectionCount(String pool) throws IOException, JMException {
		return getPoolAttribute(pool, "ConnectionActiveCount");
	}

	/**
	 * @see AppServerMonitor#getCreatedConnectionCount(String)
	 */
	@Override
	public long getCreatedConnectionCount(String pool) throws IOException, JMException {
		return getPoolAttribute(pool, "ConnectionCreateCountTotal");
	}

	private long getPoolAttribute(String pool, String attribute) throws IOException, JMException {
		// The pool name goes into the object name as given; a missing pool or attribute yields 0
		// with a logged warning.
		return getLongAttribute("resin:type=ConnectionPool,name=" + pool, attribute);
	}

	/**
	 * @see AppServerMonitor#getThreadPoolSize()
	 */
	@Override
	public long getThreadPoolSize() throws IOException, JMException {
		// Sums ThreadCount over ports whose ProtocolName is exactly http or https; e.g. http with
		// 20 threads and https with 10 gives 30.
		return sumMatchingAttribute(
			"resin:type=Port,*", 
			Query.or(
				Query.eq(Query.attr("ProtocolName"), Query.value("http")), 
				Query.eq(Query.attr("ProtocolName"), Query.value("https"))
			), 
			"ThreadCount");
	}

	/**
	 * @see AppServerMonitor#getBusyThreads()
	 */
	@Override
	public long getBusyThreads() throws IOException, JMException {
		// Same port filter as getThreadPoolSize, summing ThreadActiveCount instead.
		return sumMatchingAttribute(
			"resin:type=Port,*", 
			Query.or(
				Query.eq(Query.attr("ProtocolName"), Query.value("http")), 
				Query.eq(Query.attr("ProtocolName"), Query.value("https"))
			), 
			"ThreadActiveCount");
	}

	@Override
	protected MBeanServerConnection getServerConnection() {
		// Null until connect has set it.
		return connection;
	}
	
	//  Private methods ----------------------------------------------------------------------------

	private Object getOperatingSystemAttribute(String attribute, boolean allowNull) throws IOException, JMException {
		// Operating system name and version come from the standard OperatingSystem MBean.
		return getAttribute("java.lang:type=OperatingSystem", attribute, allowNull);
	}

	private Object getRuntimeAttribute(String attribute, boolean allowNull) throws IOException, JMException {
		return getAttribute("java.lang:type=Runtime", attribute, allowNull);
	}
	
}
