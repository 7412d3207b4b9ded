package com.dalnonex.common.diagnostics.jmx;

import com.dalnonex.common.diagnostics.Demographics;
import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.machine.OperatingSystemInfo;

import java.io.IOException;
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

/**
 * Collects diagnostics by talking to Resin's JMX interface.
 */
public final class ResinJmxCollector extends AbstractJmxCollector
{
    private JMXConnector connector;  // Connection to the remote machine
    private MBeanServerConnection serverConnection;

    /**
     * Manual check against a local Resin on port 9005 with no credentials. It prints every second
     * until interrupted or a read fails, and only then reaches disconnect.
     */
    public static void main(String[] args) throws Exception
    {
	ResinJmxCollector rjc =
	    new ResinJmxCollector("localhost", 9005, null, null, null);
	rjc.connect();

	try {
	    System.out.println(rjc.readDemographics());
	    while (true) {
		System.out.println("=============");
		System.out.println("\tThread pool size: " + rjc.getThreadPoolSize());
		System.out.println("\tThreads in use: " + rjc.getThreadsInUse());
		Thread.sleep(1000L);
	    }
	} finally {
	    rjc.disconnect();
	}
    }

    public ResinJmxCollector(String machineName,
			     int portNumber,
			     String userName,
			     String password,
			     String channel)
    {
	super(machineName, portNumber, userName, password, channel);
    }

    @Override
    public void connect() throws IOException, NamingException 
    {
        JMXServiceURL url = new JMXServiceURL(
	        "service:jmx:rmi:///jndi/rmi://" + getMachineName() + ":" +
		getPortNumber() + "/jmxrmi");
        if (logger.isDebugEnabled()) {
            logger.debug("Establishing RMI connection to " + url);
        }
        Map<String, Object> environment = new HashMap<String, Object>();
        // Credentials are sent when either value is set, so one element of the pair may be null.
        if (getUserName() != null || getPassword() != null) {
            environment.put(JMXConnector.CREDENTIALS, new String[] { getUserName(), 
		    getPassword() });
        }
	try {
	    connector = JMXConnectorFactory.connect(url, environment);
	} catch (IOException x) {
	    // DiagnosticsException is thrown here and from methods that declare neither it nor a
	    // common supertype, so it is unchecked. Callers must catch it separately from IOException.
	    throw DiagnosticsException.fromConnectException(x, getMachineName());
	} catch (SecurityException x) {
	    throw new DiagnosticsException
		("DiagnosticsException.InvalidCredentials", x, new Object[] {getMachineName()});
	}
	// Assigned only after the connection succeeds. Until then getServerConnection returns null.
	serverConnection = connector.getMBeanServerConnection();
    }

    @Override
    public void disconnect() throws IOException
    {
        // Precondition: connect must have succeeded, because connector is null before that.
        connector.close();
    }

    @Override
    public JmxDemographics readDemographics() throws IOException, JMException 
    {
        String vmVendor = (String) readRuntimeAttribute("VmVendor", true);
        String vmVersion = (String) readRuntimeAttribute("VmVersion", true);
        String vmName = (String) readRuntimeAttribute("VmName", true);
        JvmInfo jvmInfo = new JvmInfo(vmVendor, vmVersion, vmName);

        String version = (String) readAttribute("resin:type=Resin", "Version", 
		false);
        J2eeServerInfo serverInfo = new J2eeServerInfo("Resin", version);

        String osName = (String) readOsAttribute("Name", true);
        String osVersion = (String) readOsAttribute("Version", true);
        OperatingSystemInfo osInfo =
	    new OperatingSystemInfo(osName, osVersion, null);

        CompositeData memUsage =
	    (CompositeData) super.readAttribute("java.lang:type=Memory", "HeapMemoryUsage",
						 false);
        // Unboxing requires a "max" entry. The JVM reports -1 when the heap has no defined
        // maximum, and that value is passed on unchanged.
        long maxHeap = (Long) memUsage.get("max");
	return new JmxDemographics(getMachineName(), jvmInfo, serverInfo, 
				   osInfo, maxHeap);
    }

    @Override
    public long getHeapUsed() throws IOException, JMException
    {
	CompositeData memUsage =
	    (CompositeData) super.readAttribute("java.lang:type=Memory", "HeapMemoryUsage",
						 false);
	// The value is in bytes, as reported by the JVM's heap MemoryUsage.
	return (Long) memUsage.get("used");
    }

    @Override
    public long getHeapCommitted() throws IOException, JMException
    {
	CompositeData memUsage =
	    (CompositeData) super.readAttribute("java.lang:type=Memory", "HeapMemoryUsage",
						 false);
	return (Long) memUsage.get("committed");
    }

    /**
     * Reads the servlet request count twice, one second apart, and returns
     * the difference.  In other words, repeated calls to this
     * method should be separated by at least one second.
     * 
     * @return the number of HTTP servlet requests processed per second,
     *         or 0 if the wait was interrupted.
     */
    @Override
    public long getServletRequestsPerSecond() throws IOException, JMException
    {
	long first = countServletRequests();
	try {
	    // Blocks the calling thread for about one second on every call.
	    Thread.sleep(1000L);
	} catch (InterruptedException x) {
	    // An interrupt yields 0, which cannot be told apart from a second with no requests.
	    // The thread's interrupt status is restored so callers can still see it.
	    Thread.currentThread().interrupt();
	    return 0L;
	}
	long second = countServletRequests();
	// With samples of 1200 and then 1350 this returns 150. A negative difference is logged but
	// still returned.
	long n = second - first;
	if (n < 0) {
	    logger.warn("Negative servlet requests count!  First sample is "
		+ first + ", second sample is " + second);
	}
	return n;
    }

    /**
     * JSP requests are not read from Resin; always returns 0.
     */
    @Override
    public long getJspRequestsPerSecond() throws IOException, JMException
    {
	return 0L;
    }

    /**
     * Reads the total servlet request count of the web applications.
     */
    private long countServletRequests() throws IOException, JMException
    {
        return readMatchingAttribute("resin:type=WebApp,*", "RequestCountTotal");
    }

    /**
     * Read the Java thread count.
     */
    @Override
    public long getThreadCount() throws IOException, JMException
    {
        return super.readLongAttribute("java.lang:type=Threading", "ThreadCount");
    }

    /**
     * Reads the connection count for the connection pool specified by the
     * given configuration unit name.
     */
    @Override
    public long getConnectionCount(String configurationUnitName) throws IOException, JMException
    {
	return queryConnectionPool(configurationUnitName, "ConnectionCount");
    }

    /**
     * Reads the active connection count for the connection pool specified
     * by the given configuration unit name.
     */
    @Override
    public long getActiveConnectionCount(String configurationUnitName) throws IOException, JMException
    {
	return queryConnectionPool(configurationUnitName,
				   "ConnectionActiveCount");
    }

    /**
     * Reads the connection creation count for the connection pool specified
     * by the given configuration unit name.
     */
    @Override
    public long getCreatedConnectionCount(String configurationUnitName) throws IOException, JMException
    {
	return queryConnectionPool(configurationUnitName,
				   "ConnectionCreateCountTotal");
    }

    /**
     * Queries a connection pool's statistics.
     */
    private long queryConnectionPool(String poolName,
				     String attribute) throws IOException, JMException
    {
	// The pool name must be a valid ObjectName value. A comma, equals sign, colon or quote in it
	// makes the name malformed, which surfaces as a JMException.
	return readLongAttribute("resin:type=ConnectionPool,name=" + poolName,
			  attribute);
    }

    /**
     * Gets the size of the thread pool.
     */
    @Override
    public long getThreadPoolSize() throws IOException, JMException
    {
	// Only ports whose ProtocolName is exactly "http" or "https" are counted. Ports for any other
	// protocol are ignored.
	return readQueriedAttribute("resin:type=Port,*",
			    Query.or(
				Query.eq(
				    Query.attr("ProtocolName"), 
				    Query.value("http")),
				Query.eq(
				    Query.attr("ProtocolName"), 
				    Query.value("https"))),
			    "ThreadCount");
    }

    /**
     * Gets the number of threads in use.
     */
    @Override
    public long getThreadsInUse() throws IOException, JMException
    {
	return readQueriedAttribute("resin:type=Port,*",
			    Query.or(
				Query.eq(
				    Query.attr("ProtocolName"),
				    Query.value("http")),
				Query.eq(
				    Query.attr("ProtocolName"),
				    Query.value("https"))),
			    "ThreadActiveCount");
    }

    /**
     * Null until connect has succeeded.
     */
    @Override
    protected MBeanServerConnection getServerConnection()
    {
	return serverConnection;
    }

    /**
     * Reads a single attribute of the <code>OperatingSystemMXBean</code>.
     */
    private Object readOsAttribute(String attribute,
	boolean mandatory) throws IOException, JMException {
        return readAttribute("java.lang:type=OperatingSystem",
			attribute, mandatory);
    }

    /**
     * Reads a single attribute of the <code>RuntimeMXBean</code>.
     */
    private Object readRuntimeAttribute(String attribute, 
	boolean mandatory) throws IOException, JMException
    {
	return readAttribute("java.lang:type=Runtime", attribute,
			mandatory);
    }

    @Override
    public Demographics getDemographics() throws Exception
    {
	return readDemographics();
    }
}
