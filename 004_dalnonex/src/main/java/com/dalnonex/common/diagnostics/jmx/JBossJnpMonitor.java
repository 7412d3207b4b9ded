/*
 * Collects JBoss heap, thread, request and connection pool metrics plus a server snapshot,
 * reaching the MBean server through a JNDI lookup of an RMI adaptor over the JNP naming service
 * instead of a JMX connector. connect fills the naming environment, looks up the adaptor, closes
 * the naming context and checks the credentials by reading the Server MBean's Version attribute.
 * Every reading method then uses the stored connection. No connector is held, so disconnect has
 * nothing to release.
 */
package com.dalnonex.common.diagnostics.jmx;

import com.dalnonex.common.diagnostics.Demographics;
import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.machine.OperatingSystemInfo;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Hashtable;

import javax.management.AttributeNotFoundException;
import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.Query;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JBossJnpMonitor extends AbstractJmxCollector {

	/**
	 * Connects to a local naming service on port 1099, prints the snapshot, then only the thread
	 * pool figures once a second until stopped or until a call throws.
	 */
	public static void main(String[] args) throws Exception {
		AbstractJmxCollector monitor = new JBossJnpMonitor("localhost", 1099, null, null, null);
		monitor.connect();
		
		try {
			System.out.println(monitor.getServerSnapshot());
			
			for (;;) {
				System.out.println("=============");
				System.out.println("\tThread pool size: " + monitor.getThreadPoolSize());
				System.out.println("\tThreads in use: " + monitor.getThreadsInUse());
				Thread.sleep(1000);
			}
		} finally {
			monitor.disconnect();
		}
	}
	
	
	/**
	 * Assigned by connect from the JNDI lookup; null before that.
	 */
	protected MBeanServerConnection connection;
	

	public JBossJnpMonitor(String host, int port, String optionalParameters, String user, String password) {
		super(host, port, optionalParameters, user, password);
	}
	
	@Override
	public void connect()
		throws NamingException, JMException, IOException
	{
		// Host localhost with port 1099 gives provider localhost:1099; a port of zero or less
		// leaves just the host.
		String provider = getHost();
		if (getPort() > 0)
			provider += ":" + getPort();
	
		// The keys are the standard JNDI environment properties; user and password are added
		// independently, each only when non-null.
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put("java.naming.provider.url", provider);
		env.put("java.naming.factory.initial", "org.jnp.interfaces.NamingContextFactory");
		env.put("java.naming.factory.url.pkgs", "org.jboss.naming:org.jnp.interfaces");
		if (getUser() != null) env.put("java.naming.security.principal", getUser());
		if (getPassword() != null) env.put("java.naming.security.credentials", getPassword());
		
		log.debug("Establishing JNDI connection to " + provider);
		InitialContext ctx  = new InitialContext(env);
		// Any lookup failure, including a bound object that is not an MBeanServerConnection,
		// becomes a DiagnosticsException naming the host.
		try {
			connection = (MBeanServerConnection) ctx.lookup("jmx/invoker/RMIAdaptor");	
		} catch (Exception ex) {
			throw DiagnosticsException.fromConnectException(ex, getHost());
		} finally {
			try {
				ctx.close();
			} catch (NamingException ex) {
				log.debug("Failed to close JNDI context for " + provider, ex);
			}
		}

		// reading a server attribute verifies that the credentials are accepted
		try {
			// Only a SecurityException becomes invalid credentials; other failures of this read
			// propagate as thrown.
			readServerAttribute("Version", true);
		} catch (SecurityException ex) {
			throw new DiagnosticsException("DiagnosticsException.InvalidCredentials", ex, new Object[] { getHost() });
		}
	}

	@Override
	public void disconnect() {
		// nothing to do - we have already completed the JNDI lookup
	}

	@Override
	public long getHeapUsed()
		throws IOException, JMException
	{
		// Two separate reads of ServerInfo: TotalMemory 268435456 minus FreeMemory 67108864
		// reports 201326592 bytes used.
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
		// Waits about a second between two totals and returns their difference; 300 then 318 gives
		// 18.
		long requests1 = readServletRequestTotal();
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// An interrupt during the wait restores the interrupt status and throws without taking the second sample.
			Thread.currentThread().interrupt();
			// initCause attaches the interrupt as the cause; the cast is needed because initCause
			// returns Throwable.
			throw (InterruptedIOException) new InterruptedIOException("Interrupted while sampling servlet requests").initCause(e);
		}

		long requests2 = readServletRequestTotal();
		
		long requestCount = requests2 - requests1;
		// A drop between the samples is logged, and the negative value is returned as it is.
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
			throw (InterruptedIOException) new InterruptedIOException("Interrupted while sampling JSP requests").initCause(e);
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
		// The wildcard pattern can match several MBeans, read together by readLongAttributeTotal.
		return readLongAttributeTotal("jboss.web:type=GlobalRequestProcessor,*", "requestCount");
	}
	
	private long readJspRequestTotal()
		throws IOException, JMException
	{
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
		// The pool name is used unquoted inside the ObjectName, so it must be a valid ObjectName
		// value.
		return readLongAttribute("jboss.jca:name=" + poolName + ",service=ManagedConnectionPool", name);
	}
	
	@Override
	public long getThreadPoolSize()
		throws IOException, JMException
	{
		// Counts only ThreadPool MBeans whose name attribute starts with http.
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
		String jvmVendor = (String) readServerInfoAttribute("JavaVendor", true);
		String jvmVersion = (String) readServerInfoAttribute("JavaVersion", true);
		String jvmDetail = (String) readServerInfoAttribute("JavaVMName", true);
		JvmInfo jvm = new JvmInfo(jvmVendor, jvmVersion, jvmDetail);
		
		String productName = "JBoss";
		String productVersion;
		try {
			// Reads with doLogException true; the numeric reads below pass false.
			productVersion = (String) readServerAttribute("VersionNumber", true);
		} catch (AttributeNotFoundException ex) {
			// fall back to the "Version" attribute when "VersionNumber" is not available
			productVersion = (String) readServerAttribute("Version", true);
		}
		J2eeServerInfo app = new J2eeServerInfo(productName, productVersion);
		
		String osName = (String) readServerInfoAttribute("OSName", true);
		String osVersion = (String) readServerInfoAttribute("OSVersion", true);
		OperatingSystemInfo os = new OperatingSystemInfo(osName, osVersion, null);
		
		long maxHeap = readServerInfoLong("MaxMemory");
		
		return new JmxDemographics(getHost(), jvm, app, os, maxHeap);
	}
	
	private long readServerInfoLong(String attributeName)
		throws IOException, JMException
	{
		// The value must be a Number, or ClassCastException is thrown; a null value throws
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
		// Null until connect stores the looked-up connection.
		return connection;
	}
	

	@Override
	public Demographics getState() throws Exception {
		// Every call runs all the snapshot reads again.
		return getServerSnapshot();
	}
}
