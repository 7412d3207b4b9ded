package com.dalnonex.common.diagnostics.jmx;

import com.dalnonex.common.diagnostics.Demographics;
import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.machine.OperatingSystemInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.Query;
import javax.management.openmbean.CompositeData;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.NamingException;

/**
 * Collects diagnostics by talking to Tomcat's JMX interface.
 */
public class TomcatJmxCollector extends AbstractJmxCollector
{
    private JMXConnector connector; // Connection to the remote machine
    private MBeanServerConnection serverConnection;

    /**
     * Manual check against a local Tomcat on port 9004 with no credentials. It loops until
     * interrupted or a read fails, and only then disconnects.
     */
    public static void main(String[] args) throws Exception
    {
	TomcatJmxCollector rjc =
	    new TomcatJmxCollector("localhost", 9004, null, null, null);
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

    public TomcatJmxCollector(String machineName,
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
            environment.put(JMXConnector.CREDENTIALS, new String[] { getUserName(), getPassword() });
        }
	try {
	    connector = JMXConnectorFactory.connect(url, environment);
	} catch (IOException x) {
	    // DiagnosticsException is unchecked, as it is thrown where it is not declared. Callers
	    // must catch it separately from IOException.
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

	// The version stays null when the Server MBean is missing and becomes "" when only the
	// attribute is missing. This keeps the two cases distinct in J2eeServerInfo.
	String serverInfo = null;
	try {
	    serverInfo = (String) readAttribute("Catalina:type=Server",
			    "serverInfo", true);
	} catch (InstanceNotFoundException x) {
	    logger.warn("Catalina:type=Server MBean not found.  This is probably not a real Tomcat server.");
	} catch (AttributeNotFoundException x) {
	    logger.warn("The \"serverInfo\" attribute could not be not found.  This is probably an older version of Tomcat.");
	    serverInfo = "";
	}
        J2eeServerInfo j2eeServerInfo = new J2eeServerInfo("Tomcat", serverInfo);

        String osName = (String) readOsAttribute("Name", true);
        String osVersion = (String) readOsAttribute("Version", true);
        OperatingSystemInfo osInfo =
	    new OperatingSystemInfo(osName, osVersion, null);

        CompositeData memUsage =
	    (CompositeData) super.readAttribute("java.lang:type=Memory", "HeapMemoryUsage",
						 false);
        // Unboxing requires a "max" entry. A value of -1 means the heap has no defined maximum and
        // is passed on unchanged.
        long maxHeap = (Long) memUsage.get("max");
	return new JmxDemographics(getMachineName(), jvmInfo, 
				   j2eeServerInfo, osInfo, maxHeap);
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
	    // Blocks the calling thread for about one second. Sampling both servlet and JSP rates
	    // therefore takes about two seconds in total.
	    Thread.sleep(1000L);
	} catch (InterruptedException x) {
	    // An interrupt yields 0, and the interrupt status is kept so the caller can see it.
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
     * Reads the JSP request count twice, one second apart, and returns the
     * difference. In other words, repeated calls to this method should be
     * separated by at least one second.
     * 
     * @return the number of JSP requests processed per second, or 0 if the
     *         wait was interrupted.
     */
    @Override
    public long getJspRequestsPerSecond() throws IOException, JMException
    {
	// Uses the same one-second blocking sample as the servlet rate, with the same rule that an
	// interrupt returns 0.
	long first = countJspRequests();
	try {
	    Thread.sleep(1000L);
	} catch (InterruptedException x) {
	    Thread.currentThread().interrupt();
	    return 0L;
	}
	long second = countJspRequests();
	// With samples of 40 and then 55 this returns 15. A negative value is logged and returned as
	// is.
	long n = second - first;
	if (n < 0) {
	    logger.warn("Negative JSP requests count!  First sample is "
		+ first + ", second sample is " + second);
	}
	return n;
    }

    /**
     * Reads the request count of the global request processors.
     */
    private long countServletRequests() throws IOException, JMException
    {
        // Matches every GlobalRequestProcessor, whatever its other key properties are.
        return readMatchingAttribute("Catalina:type=GlobalRequestProcessor,*", 
		    "requestCount");
    }

    /**
     * Reads the request count of the JSP servlet.
     */
    private long countJspRequests() throws IOException, JMException
    {
        // Matches only the servlet named "jsp", regardless of its other key properties.
        return readMatchingAttribute("Catalina:j2eeType=Servlet,name=jsp,*",
			    "requestCount");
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
     * Connection pools are not read from Tomcat; always returns 0.
     */
    @Override
    public long getConnectionCount(String configurationUnitName) throws IOException, JMException
    {
	return 0L;
    }

    /**
     * Connection pools are not read from Tomcat; always returns 0.
     */
    @Override
    public long getActiveConnectionCount(String configurationUnitName) throws IOException, JMException
    {
	return 0L;
    }

    /**
     * Connection pools are not read from Tomcat; always returns 0.
     */
    @Override
    public long getCreatedConnectionCount(String configurationUnitName) throws IOException, JMException
    {
	return 0L;
    }

    /**
     * Gets the size of the thread pool.
     */
    @Override
    public long getThreadPoolSize() throws IOException, JMException
    {
	// initialSubString matches names that begin with "http", so both "http-8080" and "https-8443"
	// are included. A pool named "ajp-8009" is not.
	return readQueriedAttribute("Catalina:type=ThreadPool,*",
			    Query.initialSubString(
				Query.attr("name"),
				Query.value("http")),
			    "currentThreadCount");
    }

    /**
     * Gets the number of threads in use.
     */
    @Override
    public long getThreadsInUse() throws IOException, JMException
    {
	// Uses the same pool filter as getThreadPoolSize, so the two values describe the same pools.
	return readQueriedAttribute("Catalina:type=ThreadPool,*",
			    Query.initialSubString(
				Query.attr("name"),
				Query.value("http")),
			    "currentThreadsBusy");
    }

    @Override
    protected MBeanServerConnection getServerConnection()
    {
	// Null until connect has succeeded.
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
