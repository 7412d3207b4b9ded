/*
 * Monitors a server over a JMX remote RMI connector. It reads most figures from the J2EE Stats
 * objects held in each MBean's stats attribute, rather than from plain numeric attributes. connect
 * opens the connector and keeps both it and its MBeanServerConnection; every read goes through
 * getServerConnection and disconnect closes the connector, so connect has to succeed first.
 * Request rates sample a cumulative statistic count twice, a second apart, and return the
 * difference. JVM figures, versions and system properties all come from one JVM MBean, whose
 * properties attribute is parsed as Properties text.
 */
package com.dalnonex.common.diagnostics.jmx;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.machine.OperatingSystem;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.j2ee.statistics.BoundedRangeStatistic;
import javax.management.j2ee.statistics.JVMStats;
import javax.management.j2ee.statistics.RangeStatistic;
import javax.management.j2ee.statistics.Stats;
import javax.management.j2ee.statistics.TimeStatistic;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.AuthenticationException;

/**
 * Properties for OC4J access:
 *
 * <ul>
 * <li>RMI host name or IP</li>
 * <li>Port number (default 23791)</li>
 * </ul>
 */
public class Oc4jMonitor extends AppServerMonitor {
	
	//  Properties ---------------------------------------------------------------------------------
	
	private JMXConnector connector;
	private MBeanServerConnection connection;
	
	//  Class initialization -----------------------------------------------------------------------
	
	public static void main(String[] args) throws Exception {
		// Demo entry point; port 23791 is the same default that connect applies when the port is
		// 0.
		AppServerMonitor m = new Oc4jMonitor("localhost", 23791, "oc4jadmin", "welcome1", null);
		m.connect();

		try {
			System.out.println(m.getDemographics());

			// Loops without its own pause, but each iteration still takes at least a second
			// because getJspRequests sleeps between its two samples.
			while (true) {
				System.out.println("=============");
				System.out.println("\tJSP requests: " + m.getJspRequests());
			}
		} finally {
			m.disconnect();
		}
	}

	public Oc4jMonitor(String host, int port, String user, String password, String serverType) {
		super(host, port, user, password, serverType);
	}
	
	//  Public methods -----------------------------------------------------------------------------
	
	/**
	 * @see com.dalnonex.common.diagnostics.ServerConnection#connect()
	 */
	@Override
	public void connect() throws IOException {
		Map<String, Object> env = new HashMap<String, Object>();
		// Tells the connector factory which package provides the protocol handler for this rmi
		// service URL.
		env.put("jmx.remote.protocol.provider.pkgs", "oracle.oc4j.admin.jmx.remote");
		
		// The credentials map is only added when a user or a password is set, and it holds only
		// the non-null entries, under the login and password keys.
		if (getUser() != null || getPassword() != null) {
			Map<String, Object> credentials = new HashMap<String, Object>();
			
			if (getUser() != null)
				credentials.put("login", getUser());
			
			if (getPassword() != null)
				credentials.put("password", getPassword());
			
			env.put("jmx.remote.credentials", credentials);
		}
		
		int port = getPort();
		// Zero selects the default port 23791; any other value, even a negative one, is used as
		// given.
		if (port == 0)
			port = 23791;
		
		JMXServiceURL url = new JMXServiceURL("service:jmx:rmi://" + getHost() + ":" + port);
		
		if (log.isDebugEnabled())
			log.debug("Establishing RMI connection to " + url.toString());
		
		// Catches failures both from opening the connector and from fetching its
		// MBeanServerConnection.
		try {
			connector = JMXConnectorFactory.connect(url, env);
			connection = connector.getMBeanServerConnection();
		} catch (Exception ex) {
			// Look for an AuthenticationException among the causes
			for (Throwable t = ex.getCause(); t != null; t = t.getCause()) {
				// An AuthenticationException anywhere in the cause chain, not just the direct
				// cause, marks the failure as bad credentials; the caught exception itself is not
				// tested. Anything else is reported as a generic connect failure.
				if (t instanceof AuthenticationException)
					throw new DiagnosticsException("DiagnosticsException.InvalidCredentials",
				                                    ex, getHost());
			}
			
			throw new DiagnosticsException("DiagnosticsException.ConnectFailure", ex, getHost());
		}
	}
	
	/**
	 * @see com.dalnonex.common.diagnostics.ServerConnection#disconnect()
	 */
	@Override
	public void disconnect() throws IOException {
		// Requires a prior successful connect, since connector is only set there.
		connector.close();
	}
	
	/**
	 * @see AppServerMonitor#getUsedMemory()
	 */
	@Override
	public long getUsedMemory() throws JMException, IOException {
		// Used memory is totalMemory minus freeMemory from the JVM MBean; e.g. 1024 MB total and
		// 300 MB free gives 724 MB.
		return getJvmLongAttribute("totalMemory") -
		       getJvmLongAttribute("freeMemory");
	}
	
	/**
	 * @see AppServerMonitor#getTotalMemory()
	 */
	@Override
	public long getTotalMemory() throws JMException, IOException {
		return getJvmLongAttribute("totalMemory");
	}
	
	/**
	 * @see AppServerMonitor#getServletRequests()
	 */
	@Override
	public long getServletRequests() throws IOException, JMException {
		// Two samples of the summed ProcessRequestTime count, one second apart; e.g. counts 5000
		// then 5042 give 42 requests.
		long then = getServletRequestCount();
		
		// Wait 1000 ms
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ex) {
			// The interrupt flag is restored and zero is returned instead of a partial
			// measurement.
			Thread.currentThread().interrupt();
			return 0;
		}
		
		// This won't average to exactly 1000 ms, 
		long now = getServletRequestCount();
		
		long delta = now - then;
		
		// A negative delta is logged but returned unchanged.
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
		// Same two-sample scheme as getServletRequests, using the JSP ServiceTime count.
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
		// The number of requests is taken as the count field of each web module's
		// ProcessRequestTime time statistic, summed over all modules.
		return sumTimeStatistic("oc4j:j2eeType=WebModule,*", "ProcessRequestTime");
	}
	
	private long getJspRequestCount() throws IOException, JMException {
		return sumTimeStatistic("oc4j:j2eeType=JSP,*", "ServiceTime");
	}
	
	/**
	 * Sums the count of one TimeStatistic across all matching MBeans. Null Stats objects and
	 * missing statistics are skipped, so no match gives 0, and a statistic of another type would
	 * fail the cast.
	 */
	private long sumTimeStatistic(String objectName, String stat) throws IOException, JMException {
		long sum = 0;
		
		List<Stats> statList = getAttributeList(objectName, "stats", true);
		
		for (Stats stats : statList) {
			if (stats != null) {
				TimeStatistic s = (TimeStatistic) stats.getStatistic(stat);
				
				if (s != null)
					sum += s.getCount();
			}
		}
		
		return sum;
	}
	
	/**
	 * Like sumTimeStatistic, but adds the current value of a RangeStatistic, a present level
	 * rather than a cumulative count.
	 */
	private long sumRangeStatistic(String objectName, String stat) throws IOException, JMException {
		long sum = 0;
		
		List<Stats> statList = getAttributeList(objectName, "stats", true);
		
		for (Stats stats : statList) {
			if (stats != null) {
				RangeStatistic s = (RangeStatistic) stats.getStatistic(stat);
				
				if (s != null)
					sum += s.getCurrent();
			}
		}
		
		return sum;
	}
	
	/**
	 * @see AppServerMonitor#getActiveThreads()
	 */
	@Override
	public long getActiveThreads() throws JMException, IOException {
		// Nulls are disallowed, so stats must be present and must be a JVMStats; the ActiveThreads
		// statistic is cast to BoundedRangeStatistic and its current value returned.
		JVMStats statsObject = (JVMStats) getJvmAttribute("stats", false);

		BoundedRangeStatistic threadCount = (BoundedRangeStatistic)
		    statsObject.getStatistic("ActiveThreads");

		return threadCount.getCurrent();
	}
	
	/**
	 * @see AppServerMonitor#getConnectionCount(String)
	 */
	@Override
	public long getConnectionCount(String pool) throws IOException, JMException {
		// The pool name is wrapped in double quotes inside the object name, which has no wildcard,
		// so it matches at most one MBean; a pool that does not exist gives 0.
		return sumRangeStatistic("oc4j:j2eeType=JDBCDataSource,JDBCResource=\"" + pool + "\"",
		                      "PoolSize");
	}

	/**
	 * @see AppServerMonitor#getInUseConnectionCount(String)
	 */
	@Override
	public long getInUseConnectionCount(String pool) throws IOException, JMException {
		// In-use connections per data source are PoolSize minus FreePoolSize, both current values;
		// e.g. a pool of 20 with 6 free gives 14.
		long sum = 0;
		
		List<Stats> statList = getAttributeList("oc4j:j2eeType=JDBCDataSource,JDBCResource=\"" +
		                                        pool + "\"", "stats", true);
		
		for (Stats stats : statList) {
			if (stats == null)
				continue;
			
			RangeStatistic poolSize = (RangeStatistic) stats.getStatistic("PoolSize");
			RangeStatistic freePoolSize = (RangeStatistic) stats.getStatistic("FreePoolSize");
			
			// Both statistics are needed for the subtraction, so a source that lacks either one is
			// skipped and adds nothing.
			if (poolSize == null || freePoolSize == null)
				continue;
			
			// Used connections are pool size minus free connections
			long poolCurrent = poolSize.getCurrent();
			long freeCurrent = freePoolSize.getCurrent();
			
			sum += poolCurrent - freeCurrent;
		}
		
		return sum;
	}
	
	/**
	 * @see AppServerMonitor#getCreatedConnectionCount(String)
	 */
	@Override
	public long getCreatedConnectionCount(String pool) throws IOException, JMException {
		// CreateConnectionCount is read as a RangeStatistic current value, so sumRangeStatistic
		// applies.
		return sumRangeStatistic("oc4j:j2eeType=JDBCDataSource,JDBCResource=\"" + pool + "\"",
		                      "CreateConnectionCount");
	}
	
	/**
	 * @see AppServerMonitor#getThreadPoolSize()
	 */
	@Override
	public long getThreadPoolSize() throws IOException, JMException {
		// Reads a plain numeric poolSize attribute, summed over http thread pools, unlike the
		// Stats-based reads above.
		return sumAttribute("oc4j:j2eeType=ThreadPool,name=http,*", "poolSize");
	}
	
	/**
	 * @see AppServerMonitor#getBusyThreads()
	 */
	@Override
	public long getBusyThreads() throws IOException, JMException {
		// Not supported for this server type; always 0
		return 0;
	}
	
	/**
	 * @see com.dalnonex.common.diagnostics.ServerConnection#getDemographics()
	 */
	@Override
	public ServerDemographics getDemographics() throws IOException, JMException {
		// Java info
		
		String javaVendor = (String) getJvmAttribute("javaVendor", true);
		String javaVersion = (String) getJvmAttribute("javaVersion", true);
		// No VM name attribute is read from the JVM MBean; it is filled from the parsed properties
		// below when they are available.
		String javaVmName = null;
		
		// J2EE info
		
		String j2eeContainer = null;
		String j2eeVersion = null;
		
		// Operating system
		
		OperatingSystem osInfo = null;
		
		// Maximum Java memory (not retrieved)
		
		long memoryMax = 0;
		
		// Retrieve some properties (each of which can be null, even when the collection itself
		// is not null):
		
		Properties jvmProps = getJvmProperties();
		
		// When the properties attribute is null, the VM name, the container details and the
		// operating system all stay null, while Java vendor and version are still reported.
		if (jvmProps != null) {
			javaVmName = jvmProps.getProperty("java.vm.name");
			j2eeContainer = jvmProps.getProperty("oracle.j2ee.container.name");
			j2eeVersion = jvmProps.getProperty("oracle.j2ee.container.version");
			String osName = jvmProps.getProperty("os.name");
			String osVersion = jvmProps.getProperty("os.version");
			String osRevision = null;
			
			osInfo = new OperatingSystem(osName, osVersion, osRevision);
		}
		
		// Assemble the results
		
		JavaInfo javaInfo = new JavaInfo(javaVendor, javaVersion, javaVmName);
		J2eeInfo j2eeInfo = new J2eeInfo(j2eeContainer, j2eeVersion);
		
		// memoryMax stays 0 for this server type.
		return new ServerDemographics(getHost(), javaInfo, j2eeInfo, osInfo, memoryMax);
	}
	
	@Override
	protected MBeanServerConnection getServerConnection() {
		return connection;
	}
	
	//  Private methods ----------------------------------------------------------------------------
	
	private Properties getJvmProperties() throws IOException, JMException {
		// Returns null, not an empty Properties, when the attribute is null, so getDemographics
		// can tell the two cases apart.
		Properties props = null;
		
		// Retrieve the JVM properties as a string
		String propString = (String) getJvmAttribute("properties", true);
		
		if (propString != null) {
			// Unpack the string into a Properties collection
			props = new Properties();
			// Properties.load parses the text as key=value lines; e.g. a line os.name=Linux yields
			// property os.name with value Linux.
			props.load(new ByteArrayInputStream(propString.getBytes()));
		}
		
		return props;
	}
	
	private long getJvmLongAttribute(String attribute) throws IOException, JMException {
		// Nulls are disallowed, so a missing value raises DiagnosticsException; the value must
		// also be a Number.
		return ((Number) getJvmAttribute(attribute, false)).longValue();
	}
	
	private Object getJvmAttribute(String attribute, boolean allowNull) throws IOException, JMException {
		// Every JVM reading comes from this single fixed MBean name.
		return super.getAttribute("oc4j:j2eeType=JVM,name=single,J2EEServer=standalone", attribute, allowNull);
	}
	
}
