/*
 * Collects the same JBoss metrics and server snapshot as a JMX RMI connector client whose service
 * URL leaves the host out of the connector part and names it only in the JNDI registry path.
 * connect opens the connector, keeps its MBeanServerConnection and checks the credentials with an
 * MBean count; every reading method depends on that stored connection. Single reads serve the
 * heap, thread and pool gauges, and the servlet and JSP counts are differences of two totals taken
 * a second apart. getState returns the same JmxDemographics that getServerSnapshot builds.
 */
package com.dalnonex.common.diagnostics.jmx;

import com.dalnonex.common.diagnostics.Demographics;
import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.machine.OperatingSystemInfo;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.AttributeNotFoundException;
import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.Query;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.NamingException;

public class JBossJmxRmiMonitor extends AbstractJmxCollector {

	/**
	 * Polls a local server on port 1090 until stopped or until a call throws; only then does the
	 * finally block disconnect. The servlet and JSP counts sleep a second each, so one pass lasts
	 * about three seconds.
	 */
	public static void main(String[] args) throws Exception {
		AbstractJmxCollector monitor = new JBossJmxRmiMonitor("localhost", 1090, null, null, null); 
		monitor.connect();
		
		try {
			System.out.println(monitor.getServerSnapshot());
			
			for (;;) {
				System.out.println("=============");
				System.out.println("\tCurrent heap size: " + monitor.getHeapSize());
				System.out.println("\tHeap usage: " + monitor.getHeapUsed());
				System.out.println("\tActive thread count: " + monitor.getActiveThreadCount());
				System.out.println("\tServlet requests: " + monitor.getServletRequestCount());
				System.out.println("\tJSP requests: " + monitor.getJspRequestCount());
				System.out.println("\tPool size: " + monitor.getPoolSize("jdbc/dalnonex-resultsservice-ds"));
				System.out.println("\tPool in use: " + monitor.getPoolInUse("jdbc/dalnonex-resultsservice-ds"));
				System.out.println("\tPool created: " + monitor.getPoolCreated("jdbc/dalnonex-resultsservice-ds"));
				System.out.println("\tThread pool size: " + monitor.getThreadPoolSize());
				System.out.println("\tThreads in use: " + monitor.getThreadsInUse());
				Thread.sleep(1000);
			}
		} finally {
			monitor.disconnect();
		}
	}
	
	
	/**
	 * Set by connect; null before it runs.
	 */
	protected MBeanServerConnection connection;
	protected JMXConnector connector;
	

	public JBossJmxRmiMonitor(String host, int port, String optionalParameters, String user, String password) {
		super(host, port, optionalParameters, user, password);
	}


	@Override
	public void connect() throws NamingException, JMException, IOException {
		String rmiHost = getHost();
		if (getPort() > 0) {
			rmiHost += ":" + getPort();
		}
		String url = "service:jmx:rmi:///jndi/rmi://" + rmiHost + "/jmxconnector";
		Map<String,Object> environment = new HashMap<String,Object>();
		// Either value being non-null sends both in one array, the missing one as null; otherwise
		// no credentials key is set.
		if (getUser() != null || getPassword() != null) {
			environment.put("jmx.remote.credentials", new String[] { getUser(), getPassword() });
		}
		connector = JMXConnectorFactory.connect(new JMXServiceURL(url), environment);
		// A failure here closes the just-opened connector before it is rethrown as a
		// DiagnosticsException for the host.
		try {
			connection = connector.getMBeanServerConnection();
		} catch (Exception ex) {
			closeConnectorQuietly();
			throw DiagnosticsException.fromConnectException(ex, getHost());
		}

		// a simple query verifies that the credentials are accepted
		try {
			connection.getMBeanCount();
		} catch (SecurityException ex) {
			closeConnectorQuietly();
			// Only SecurityException maps to invalid credentials; other errors from getMBeanCount
			// pass through unchanged.
			throw new DiagnosticsException("DiagnosticsException.InvalidCredentials", ex, new Object[] { getHost() });
		}
	}

	/**
	 * Called only while another exception is being raised, so an IOException from close is dropped
	 * rather than masking it.
	 */
	private void closeConnectorQuietly() {
		try {
			connector.close();
		} catch (IOException ex) {
			// the original connect failure is reported instead
		}
	}

	@Override
	public void disconnect()
		throws IOException
	{
		// Depends on connect having set connector.
		connector.close();
	}

	@Override
	public long getHeapUsed()
		throws IOException, JMException
	{
		// TotalMemory and FreeMemory are fetched in two calls, so they are not one consistent
		// sample; 1073741824 total and 268435456 free report 805306368 used.
		return readServerInfoLong("TotalMemory") - readServerInfoLong("FreeMemory");
	}
	
	@Override
	public long getHeapSize()
		throws IOException, JMException
	{
		return readServerInfoLong("TotalMemory");
	}
	
	@Override
	public long getServletRequestCount()
		throws IOException, JMException
	{
		// Holds the calling thread for about a second and returns how many requests were counted
		// between the two totals; 980 then 1012 gives 32.
		long requests1 = readServletRequestTotal();
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// An interrupt during the wait restores the interrupt status and throws without a second sample.
			Thread.currentThread().interrupt();
			throw new InterruptedIOException("Interrupted while sampling servlet requests");
		}

		long requests2 = readServletRequestTotal();
		
		long requestCount = requests2 - requests1;
		// A negative difference is only logged; the caller still receives it.
		if (requestCount < 0) {
			log.warn("Negative servlet requests count!  First sample is " + requests1
					+ ", second sample is " + requests2);
		}
		
		return requestCount;
	}
	
	@Override
	public long getJspRequestCount()
		throws IOException, JMException
	{
		long jspRequests1 = readJspRequestTotal();
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new InterruptedIOException("Interrupted while sampling JSP requests");
		}
		
		long jspRequests2 = readJspRequestTotal();
		
		long jspCount = jspRequests2 - jspRequests1;
		if (jspCount < 0) {
			log.warn("Negative JSP requests count!  First sample is " + jspRequests1
					+ ", second sample is " + jspRequests2);
		}
		
		return jspCount;
	}

	private long readServletRequestTotal()
		throws IOException, JMException
	{
		// With the wildcard the pattern can match several MBeans, whose requestCount values
		// readLongAttributeTotal reads.
		return readLongAttributeTotal("jboss.web:type=GlobalRequestProcessor,*", "requestCount");
	}
	
	private long readJspRequestTotal()
		throws IOException, JMException
	{
		// Narrows the count to the servlet named jsp, whatever its other key properties.
		return readLongAttributeTotal("jboss.web:j2eeType=Servlet,name=jsp,*", "requestCount");
	}

	@Override
	public long getActiveThreadCount()
		throws IOException, JMException
	{
		return readServerInfoLong("ActiveThreadCount");
	}

	@Override
	public long getPoolSize(String poolName)
		throws IOException, JMException
	{

		return readPoolAttribute(poolName, "ConnectionCount");
	}

	@Override
	public long getPoolInUse(String poolName)
		throws IOException, JMException
	{
		return readPoolAttribute(poolName, "InUseConnectionCount");
	}

	@Override
	public long getPoolCreated(String poolName)
		throws IOException, JMException
	{
		return readPoolAttribute(poolName, "ConnectionCreatedCount");
	}

	private long readPoolAttribute(String poolName, String name)
		throws IOException, JMException
	{
		// The pool name goes into the ObjectName unquoted, so it must be a legal ObjectName value;
		// jdbc/app-ds yields jboss.jca:name=jdbc/app-ds,service=ManagedConnectionPool.
		return readLongAttribute("jboss.jca:name=" + poolName + ",service=ManagedConnectionPool", name);
	}
	
	@Override
	public long getThreadPoolSize()
		throws IOException, JMException
	{
		// Only ThreadPool MBeans whose name attribute begins with http pass the query.
		return queryLongAttribute("jboss.web:type=ThreadPool,*", Query.initialSubString(Query.attr("name"), Query.value("http")), "currentThreadCount");
	}

	@Override
	public long getThreadsInUse()
		throws IOException, JMException
	{
		return queryLongAttribute("jboss.web:type=ThreadPool,*", Query.initialSubString(Query.attr("name"), Query.value("http")), "currentThreadsBusy");
	}

	@Override
	public JmxDemographics getServerSnapshot()
		throws IOException, JMException
	{
		// Text attributes are read with doLogException true; numeric ones through
		// readServerInfoLong use false.
		String jvmVendor = (String) readServerInfoAttribute("JavaVendor", true);
		String jvmVersion = (String) readServerInfoAttribute("JavaVersion", true);
		String jvmDetail = (String) readServerInfoAttribute("JavaVMName", true);
		JvmInfo jvm = new JvmInfo(jvmVendor, jvmVersion, jvmDetail);
		
		String productName = "JBoss";
		String productVersion;
		try {
			productVersion = (String) readServerAttribute("VersionNumber", true);
		} catch (AttributeNotFoundException ex) {
			// fall back to the "Version" attribute when "VersionNumber" is not available
			productVersion = (String) readServerAttribute("Version", true);
		}
		J2eeServerInfo app = new J2eeServerInfo(productName, productVersion);
		
		String osName = (String) readServerInfoAttribute("OSName", true);
		String osVersion = (String) readServerInfoAttribute("OSVersion", true);
		// Only name and version are read, so the third argument is null.
		OperatingSystemInfo os = new OperatingSystemInfo(osName, osVersion, null);
		
		long maxHeap = readServerInfoLong("MaxMemory");
		
		return new JmxDemographics(getHost(), jvm, app, os, maxHeap);
	}

	
	private long readServerInfoLong(String attributeName)
		throws IOException, JMException
	{
		// Needs a Number value; a different type fails with ClassCastException, a null with
		// NullPointerException.
		return ((Number) readServerInfoAttribute(attributeName, false)).longValue();
	}
	
	private Object readServerInfoAttribute(String attributeName, boolean doLogException)
		throws IOException, JMException
	{
		return readAttribute("jboss.system:type=ServerInfo", attributeName, doLogException);
	}

	private Object readServerAttribute(String attributeName, boolean doLogException)
		throws IOException, JMException
	{
		return readAttribute("jboss.system:type=Server", attributeName, doLogException);
	}
	

	@Override
	protected MBeanServerConnection getConnection() {
		// Gives back the connection stored by connect, null until it has been assigned.
		return connection;
	}
	

	@Override
	public Demographics getState() throws Exception {
		// Each call rebuilds the full snapshot through getServerSnapshot.
		return getServerSnapshot();
	}
}
