/*
 * Monitors a server through JMX. It first looks up a remote MBean server connection over JNDI,
 * then reads attributes of fixed ServerInfo, Server, web and connection-pool MBeans through the
 * base class's getAttribute, getLongAttribute and sum helpers. connect must run before any
 * statistic call, because every read goes through the connection field that connect sets and
 * getServerConnection returns. Rate statistics take two samples of a cumulative request counter
 * one second apart and return the difference, so each such call sleeps the caller for at least a
 * second. disconnect does nothing, so the looked-up connection is simply dropped.
 */
package com.dalnonex.common.diagnostics.jmx;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.machine.OperatingSystem;

import java.io.IOException;
import java.util.Hashtable;

import javax.management.AttributeNotFoundException;
import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.Query;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JBossMonitor extends AppServerMonitor {
	
	//  Properties ---------------------------------------------------------------------------------
	
	/** The JMX connection to this server.  Only null before a {@link #connect()} call. */
	protected MBeanServerConnection connection;
	
	//  Class initialization -----------------------------------------------------------------------

	public static void main(String args[]) throws Exception {
		// Demo entry point. With null user and password no JNDI security properties are set, and
		// port 1099 is appended to the host as host:port.
		AppServerMonitor m = new JBossMonitor("localhost", 1099, null, null, null);
		m.connect();

		try {
			System.out.println(m.getDemographics());

			// Polls forever once per second; the finally block only runs when a call throws, such
			// as a failed read or an interrupted sleep.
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
	
	public JBossMonitor(String host, int port, String user, String password, String serverType) {
		super(host, port, user, password, serverType);
	}
	
	//  Public methods -----------------------------------------------------------------------------
	
	/**
	 * @see com.dalnonex.common.diagnostics.ServerConnection#connect()
	 */
	@Override
	public void connect() throws NamingException, JMException, IOException {
		String hp = getHost();
		
		// A port of zero or less leaves the provider URL as the bare host; e.g. host localhost
		// with port 1099 gives "localhost:1099", but port 0 gives "localhost".
		if (getPort() > 0)
			hp += ":" + getPort();
		
		Hashtable<String, Object> jndiProps = new Hashtable<String, Object>();
		jndiProps.put(Context.PROVIDER_URL, hp);
		jndiProps.put(Context.INITIAL_CONTEXT_FACTORY, "org.jnp.interfaces.NamingContextFactory");
		jndiProps.put(Context.URL_PKG_PREFIXES, "org.jboss.naming:org.jnp.interfaces");
		
		// Security keys are only added when the value is non-null, so an anonymous connection
		// carries neither key.
		if (getUser() != null)
			jndiProps.put(Context.SECURITY_PRINCIPAL, getUser());
		
		if (getPassword() != null)
			jndiProps.put(Context.SECURITY_CREDENTIALS, getPassword());
		
		log.debug("Establishing JNDI connection to " + hp);
		Context ctx = new InitialContext(jndiProps);
		
		try {
			// Any lookup failure, including a ClassCastException when the bound object is not an
			// MBeanServerConnection, is wrapped as a connect failure. The context is closed either
			// way, because only the looked-up connection is kept.
			connection = (MBeanServerConnection)
			    ctx.lookup("jmx/invoker/RMIAdaptor");
		} catch (Exception ex) {
			throw DiagnosticsException.connectFailure(ex, getHost());
		} finally {
			ctx.close();
		}
		
		// Verify username and password
		
		try {
			// Credentials are only exercised by a real MBean read: a SecurityException from
			// reading Version is reported as invalid credentials, and any other failure propagates
			// unchanged.
			getServerAttribute("Version", true);
		} catch (SecurityException ex) {
			throw new DiagnosticsException("DiagnosticsException.InvalidCredentials", ex,
			                                getHost());
		}
	}
	
	/**
	 * @see com.dalnonex.common.diagnostics.ServerConnection#disconnect()
	 */
	@Override
	public void disconnect() {
		// Do nothing
	}
	
	/**
	 * @see AppServerMonitor#getUsedMemory()
	 */
	@Override
	public long getUsedMemory() throws IOException, JMException {
		// Used memory is TotalMemory minus FreeMemory, read in two separate calls; e.g. 512 MB
		// total and 200 MB free gives 312 MB.
		return getServerInfoLong("TotalMemory") -
		       getServerInfoLong("FreeMemory");
	}
	
	/**
	 * @see AppServerMonitor#getTotalMemory()
	 */
	@Override
	public long getTotalMemory() throws IOException, JMException {
		return getServerInfoLong("TotalMemory");
	}
	
	/**
	 * @see AppServerMonitor#getServletRequests()
	 */
	@Override
	public long getServletRequests() throws IOException, JMException {
		// The counter is cumulative, so the rate is the difference of two samples taken one second
		// apart; e.g. 1200 then 1275 gives 75.
		long then = getServletRequestCount();
		
		// Wait 1000 ms
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ex) {
			// Restores the interrupt flag so callers can still see it, and reports zero instead of
			// a half-finished sample.
			Thread.currentThread().interrupt();
			return 0;
		}
		
		// This won't average to exactly 1000 ms, 
		long now = getServletRequestCount();
		
		long delta = now - then;
		
		// A negative delta is logged but still returned unchanged.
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
		// Same two-sample scheme as getServletRequests, applied to the servlet named jsp.
		long then = getJspRequestCount();
		
		// Wait 1000 ms
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
			return 0;
		}
		
		// This won't average to exactly 1000 ms, 
		long now = getJspRequestCount();
		
		long delta = now - then;
		
		if (delta < 0)
			log.warn("Negative JSP requests count!  First sample is " +
			         then + ", second sample is " + now);
		
		return delta;
	}
	
	private long getServletRequestCount() throws IOException, JMException {
		// Sums requestCount over every GlobalRequestProcessor MBean, so several connectors add up;
		// no match gives 0.
		return sumAttribute("jboss.web:type=GlobalRequestProcessor,*", "requestCount");
	}
	
	private long getJspRequestCount() throws IOException, JMException {
		return sumAttribute("jboss.web:j2eeType=Servlet,name=jsp,*", "requestCount");
	}
	
	/**
	 * @see AppServerMonitor#getActiveThreads()
	 */
	@Override
	public long getActiveThreads() throws IOException, JMException {
		return getServerInfoLong("ActiveThreadCount");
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
		return getPoolAttribute(pool, "InUseConnectionCount");
	}

	/**
	* @see AppServerMonitor#getCreatedConnectionCount(String)
	*/
	@Override
	public long getCreatedConnectionCount(String pool) throws IOException, JMException {
		return getPoolAttribute(pool, "ConnectionCreatedCount");
	}
	
	private long getPoolAttribute(String pool, String attribute) throws IOException, JMException {
		// A missing pool MBean or attribute yields 0 with a logged warning through
		// getLongAttribute, rather than an exception.
		return getLongAttribute("jboss.jca:name=" + pool + ",service=ManagedConnectionPool", attribute);
	}
	
	/**
	 * @see AppServerMonitor#getThreadPoolSize()
	 */
	@Override
	public long getThreadPoolSize() throws IOException, JMException {
		// Only ThreadPool MBeans whose name attribute starts with http are summed; e.g. two such
		// pools with 25 and 40 threads give 65.
		return sumMatchingAttribute("jboss.web:type=ThreadPool,*",
		                      Query.initialSubString(Query.attr("name"), Query.value("http")),
		                      "currentThreadCount");
	}
	
	/**
	 * @see AppServerMonitor#getBusyThreads()
	 */
	@Override
	public long getBusyThreads() throws IOException, JMException {
		return sumMatchingAttribute("jboss.web:type=ThreadPool,*",
		                      Query.initialSubString(Query.attr("name"), Query.value("http")),
		                      "currentThreadsBusy");
	}
	
	/**
	 * @see com.dalnonex.common.diagnostics.ServerConnection#getDemographics()
	 */
	@Override
	public ServerDemographics getDemographics() throws IOException, JMException {
		// Java info
		
		String javaVendor = (String) getServerInfo("JavaVendor", true);
		String javaVersion = (String) getServerInfo("JavaVersion", true);
		String javaVmName = (String) getServerInfo("JavaVMName", true);
		
		JavaInfo javaInfo = new JavaInfo(javaVendor, javaVersion, javaVmName);
		
		// J2EE info (typically JBoss)
		
		String j2eeVersion;
		
		try {
			// Prefers VersionNumber and falls back to Version only when the first attribute does
			// not exist on the Server MBean.
			j2eeVersion = (String) getServerAttribute("VersionNumber", true);
		} catch (AttributeNotFoundException ex) {
			j2eeVersion = (String) getServerAttribute("Version", true);
		}
		
		J2eeInfo j2eeInfo = new J2eeInfo("JBoss", j2eeVersion);

		// Operating system
		
		String osName = (String) getServerInfo("OSName", true);
		String osVersion = (String) getServerInfo("OSVersion", true);
		// No revision is read from the server, so it stays null.
		String osRevision = null;
		
		OperatingSystem osInfo = new OperatingSystem(osName, osVersion, osRevision);
		
		// Maximum Java memory
		
		long memoryMax = getServerInfoLong("MaxMemory");
		
		return new ServerDemographics(getHost(), javaInfo, j2eeInfo, osInfo, memoryMax);
	}
	
	@Override
	protected MBeanServerConnection getServerConnection() {
		// The base class routes every attribute read through this connection.
		return connection;
	}
	
	//  Private methods ----------------------------------------------------------------------------
	
	private long getServerInfoLong(String attribute) throws IOException, JMException {
		// Nulls are disallowed, so a null value raises DiagnosticsException from getAttribute; the
		// value must also be a Number for the cast.
		return ((Number) getServerInfo(attribute, false)).longValue();
	}
	
	private Object getServerInfo(String attribute, boolean allowNull) throws IOException, JMException {
		// All JVM, memory and operating-system facts come from this one ServerInfo MBean.
		return getAttribute("jboss.system:type=ServerInfo", attribute, allowNull);
	}
	
	private Object getServerAttribute(String attribute, boolean allowNull) throws IOException, JMException {
		// The Server MBean supplies the version attributes and serves as the credential probe in
		// connect.
		return getAttribute("jboss.system:type=Server", attribute, allowNull);
	}
	
}
