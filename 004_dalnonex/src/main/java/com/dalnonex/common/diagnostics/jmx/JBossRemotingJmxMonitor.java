package com.dalnonex.common.diagnostics.jmx;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.Demographics;
import com.dalnonex.common.diagnostics.machine.OperatingSystemInfo;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.Query;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.naming.NamingException;

/**
 * Monitor for a JBoss application server instance, using
 * the JBoss <i>remoting-jmx</i> protocol.
 */
public class JBossRemotingJmxMonitor extends AbstractJmxCollector {

    /** The remote mbean server connection. */
    protected MBeanServerConnection mBeanConnection;

    /** The jmx connector. */
    protected JMXConnector connector;

    /**
     * Runs until the process is killed; close() in the finally block only runs if a call inside
     * the loop throws.
     */
    public static void main(String[] args) throws Exception {
        AbstractJmxCollector jm = new JBossRemotingJmxMonitor("localhost", 9999, null, null, null);
        jm.connect();
        try {
            System.out.println(jm.describeServer());
            while (true) {
                System.out.println("=============");
                System.out.println("\tCurrent heap size: " + jm.getHeapMax());
                System.out.println("\tHeap usage: " + jm.getHeapUsed());
                System.out.println("\tActive thread count: " + jm.getActiveThreadCount());
                System.out.println("\tServlet requests: " + jm.getServletRequests());
                System.out.println("\tPool size: " + jm.getPoolSize("jdbc/example-results-ds"));
                System.out.println("\tPool in use: " + jm.getPoolInUse("jdbc/example-results-ds"));
                System.out.println("\tPool created: " + jm.getPoolCreated("jdbc/example-results-ds"));

                System.out.println("\tThread pool size: " + jm.getThreadPoolSize());
                System.out.println("\tThreads in use: " + jm.getThreadsInUse());

                // Pause between rounds. getServletRequests already blocks for one second, so each
                // round takes about two seconds plus the remote calls.
                Thread.sleep(1000);
            }
        }
        finally {
            jm.close();
        }
    }

    /**
     * Constructs a new monitor for the specified host.
     */
    public JBossRemotingJmxMonitor(String host, int port, String login, String password, String options) {
        super(host, port, login, password, options);
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * Establish a JMX remote connection to the JBoss application server.
     */
    @Override
    public void connect() throws NamingException, JMException, IOException {
        String hostStr = getHost();
        // A port of zero or below is left out of the URL, so the connector's own default port
        // applies.
        if (getPort() > 0) {
            hostStr += ":" + getPort();
        }
        final String urlStr = "service:jmx:remoting-jmx://" + hostStr;

        final Map env = new HashMap();
        // Credentials are sent when either value is set. A missing login or password is passed as
        // a null element of the two-element array.
        if (getLogin() != null || getPassword() != null) {
            env.put("jmx.remote.credentials", new String[] {getLogin(), getPassword()});
        }
        this.connector = JMXConnectorFactory.connect(new JMXServiceURL(urlStr), env);

        try {
            // A failure getting the server connection is rethrown as a DiagnosticsException that
            // names the host.
            this.mBeanConnection = connector.getMBeanServerConnection();
        }
        catch (Exception e) {
            closeConnectorQuietly();
            throw DiagnosticsException.fromConnectException(e, getHost());
        }

        // Call an actual method so that invalid credentials are detected here.
        try {
            // Forces a real round trip, so rejected credentials fail here as InvalidCredentials
            // and not on the first metric call.
            this.mBeanConnection.getMBeanCount();
        }
        catch (SecurityException e) {
            closeConnectorQuietly();
            throw new DiagnosticsException ("DiagnosticsException.InvalidCredentials", e, new Object[] {getHost()});
        }
    }

    /** Closes the connector after a failed connect, keeping the original failure as the one reported. */
    private void closeConnectorQuietly() {
        try {
            connector.close();
        }
        catch (IOException ignored) {
            // the connect failure is reported instead
        }
    }

    /** {@inheritDoc} */
    @Override
    public void close() throws IOException {
        // connect() must have run first; connector is only assigned there.
        connector.close();
    }

    /**
     * Retrieve the size of heap memory presently used.
     */
    @Override
    public long getHeapUsed() throws java.io.IOException, JMException {

        return getMemoryStat("memory", "used", "heap-memory-usage");
    }

    /**
     * Retrieve the maximum available heap memory.
     */
    @Override
    public long getHeapMax() throws java.io.IOException, JMException {

        return getMemoryStat("memory", "max", "heap-memory-usage");
    }

    /**
     * Retrieve the number of servlet requests serviced during a one second interval.
     */
    @Override
    public long getServletRequests() throws IOException, JMException {

        // The rate is the difference between two samples of a counter taken one second apart.
        final long first = sampleServletRequests();

        try {
            // sleep for 1 sec
            Thread.sleep(1000);
        }
        catch (InterruptedException ex) {
            // If interrupted, the interrupt flag is restored and no second sample is taken.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while sampling servlet requests");
        }

        final long second = sampleServletRequests();

        final long diff = second - first;

        // A negative difference is only logged and is still returned to the caller.
        if (diff < 0) {
            log.warn("Negative servlet requests count!  First sample is " + first + ", second sample is " + second);
        }

        return diff;
    }

    /**
     * Retrieve the number of JSP requests serviced during a one second interval.
     */
    @Override
    public long getJspRequests() throws IOException, javax.management.JMException {
        final long first = sampleJspRequests();

        try {
            // sleep for 1 sec
            Thread.sleep(1000);
        }
        catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while sampling JSP requests");
        }

        final long second = sampleJspRequests();

        final long diff = second - first;

        if (diff < 0) {
            log.warn("Negative JSP requests count!  First sample is " + first + ", second sample is " + second);
        }

        return diff;
    }

    /**
     * Sample the servlet request count.
     */
    private long sampleServletRequests() throws IOException, JMException {
        // This value is treated as a counter by getServletRequests, which subtracts one sample
        // from the next.
        final long sum =  sumLongAttribute("jboss.as:subsystem=web,http=", "requestCount");

        return sum;
    }

    /**
     * Sample the jsp request count.
     */
    private long sampleJspRequests() throws IOException, JMException {
        final long sum = 0;

        return sum;
    }

    /**
     * Retrieve the number of threads that presently active.
     */
    @Override
    public long getActiveThreadCount() throws java.io.IOException, JMException {

        // The attribute's string form is parsed as a long, so a non-integer value throws
        // NumberFormatException.
        return getPlatformStat("threading", "thread-count");

    }

    /**
     * The pool size of the specified JDBC connection pool.
     */
    @Override
    public long getPoolSize(String dataSource) throws IOException, JMException {

        return queryDataSourceStat(dataSource, "ActiveCount");
    }

    /**
     * The number of connections from the JDBC connection pool that are presently in use.
     */
    @Override
    public long getPoolInUse(String dataSource) throws IOException, JMException {

        return queryDataSourceStat(dataSource, "InUseCount");
    }

    /**
     * The number of connections that have been created in the JDBC connection pool.
     */
    @Override
    public long getPoolCreated(String dataSource) throws IOException, JMException {

        return queryDataSourceStat(dataSource, "CreatedCount");
    }

    /** Query information about a data source. */
    private long queryDataSourceStat(String dataSource, String stat) throws java.io.IOException, JMException {
        // dataSource is inserted unquoted. It must not contain characters that ObjectName reserves
        // in values (comma, equals, colon, quote, asterisk, question mark).
        return getLongAttribute("jboss.as:subsystem=datasources,data-source="  + dataSource + ",statistics=pool", stat);

    }

    /**
     * The number of threads in the <em>request</em> thread pool.
     *
     * Known issue: counts only the <tt>http</tt> thread pool.
     */
    @Override
    public long getThreadPoolSize() throws java.io.IOException, JMException {

        // Only MBeans whose "name" attribute starts with "http" are included in the sum.
        return sumQueriedLongAttribute("jboss.as:core-service=platform-mbean,type=threading", Query.initialSubString(Query.attr("name"), Query.value("http")),
                "thread-count");
    }

    /**
     * The number of threads in use by the application server, taken from the
     * total started thread count.
     *
     * Known issue: counts only the <tt>http</tt> thread pool.
     */
    @Override
    public long getThreadsInUse() throws java.io.IOException, JMException {

        // Uses the same "http" name filter as getThreadPoolSize but reads the started-thread
        // total.
        return sumQueriedLongAttribute("jboss.as:core-service=platform-mbean,type=threading",
                Query.initialSubString(Query.attr("name"), Query.value("http")), "total-started-thread-count");
    }


    /** {@inheritDoc} */
    @Override
    public JmxDemographics describeServer() throws java.io.IOException, JMException {

        // Each String cast fails with ClassCastException if the server returns a non-string value.
        final String java_vendor = (String) getPlatformAttribute("runtime", "vm-vendor", true);
        final String java_version = (String) getPlatformAttribute("runtime", "vm-version", true);
        final String java_vm = (String) getPlatformAttribute("runtime", "vm-name", true);

        final JvmInfo jvmInfo = new JvmInfo(java_vendor, java_version, java_vm);

        // The container version comes from the management root MBean, not the platform MBeans.
        final String container_version = (String) getServerAttribute("releaseVersion", true);

        final J2eeServerInfo srvInfo = new J2eeServerInfo("JBoss", container_version);

        final String os_name = (String) getPlatformAttribute("operating-system", "name", true);
        final String os_version = (String) getPlatformAttribute("operating-system", "version", true);
        // The third OperatingSystemInfo field is always null here.
        final OperatingSystemInfo osi = new OperatingSystemInfo(os_name, os_version, null);

        // The reported memory is the heap maximum, read the same way as getHeapMax.
        long memoryMax = getMemoryStat("memory", "max", "heap-memory-usage");

        return new JmxDemographics(getHost(), jvmInfo, srvInfo, osi, memoryMax);

    }

    /** {@inheritDoc} */
    @Override
    protected MBeanServerConnection getConnection() {
        return mBeanConnection;
    }

    /** Utility method to get an attribute from the <tt>CompositeData</tt> instance of the <tt>Memory</tt> MBean.
     *  @param type type of memory report (<tt>memory</tt>)
     *  @param valueType the value to return (<tt>max</tt>, <tt>used</tt>)
     *  @param stat, the stat requested (<tt>heap-memory-usage</tt> or <tt>non-heap-memory-usage</tt>). */
    private long getMemoryStat(String type, String valueType, String stat) throws java.io.IOException, JMException {
        String valueStr = null;
        // The heap attribute is a composite value holding both "max" and "used", cast below to
        // CompositeDataSupport.
        final Object attrObj = getPlatformAttribute(type, stat, false);
        final CompositeDataSupport memInfo = (CompositeDataSupport) attrObj;

        if (valueType == "max") {
            valueStr = memInfo.get("max").toString();
        } else if (valueType == "used") {
            valueStr = memInfo.get("used").toString();
        }

        // Parses the chosen composite entry's string form. A valueType other than "max" or "used"
        // leaves valueStr null, and then parsing throws.
        return Long.valueOf(valueStr);
    }

    /** Utility method to get a numeric attribute from a platform MBean. */
    private long getPlatformStat(String platformService, String stat) throws java.io.IOException, JMException {

        final Object attrObj = getPlatformAttribute(platformService, stat, false);
        // Parsed from the string form, so any numeric attribute type is accepted as long as it
        // prints as an integer.
        return Long.valueOf(attrObj.toString());
    }

    /** Utility method to get an attribute from the platform MBeans. */
    private Object getPlatformAttribute(String platformService, String stat, boolean single)
            throws java.io.IOException, JMException {
        // For example, "threading" gives "jboss.as:core-service=platform-mbean,type=threading".
        return getAttribute("jboss.as:core-service=platform-mbean,type=" + platformService, stat, single);
    }

    /** Utility method to get an attribute from the server management root MBean. */
    private Object getServerAttribute(String stat, boolean single) throws java.io.IOException, JMException {
        return getAttribute("jboss.as:management-root=server", stat, single);
    }


    @Override
    public Demographics getInfo() throws Exception {
        return describeServer();
    }
}
