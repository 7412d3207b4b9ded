package com.dalnonex.common.diagnostics.jmx;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.Demographics;
import com.dalnonex.common.diagnostics.machine.OperatingSystemInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.HashMap;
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
 * Monitor for an OC4J server, using the OC4J JMX remote provider over RMI.
 * Statistics are summed over all mbeans that match a pattern.
 */
public class Oc4jJmxMonitor extends AbstractJmxCollector   {

    /** The connection to the server. */
    private JMXConnector connector;

    /** The <tt>MBeanServerConnection</tt> instance, that connects to the server as an administrative user. */
    private MBeanServerConnection mBeanConnection;

    public static void main(String[] args) throws Exception {
        AbstractJmxCollector jm = new Oc4jJmxMonitor("localhost", 23791, "oc4jadmin", "PASSWORD_PLACEHOLDER", null);
        jm.connect();
        try {
            System.out.println(jm.describeServer());
            // No sleep is needed here; getJspRequests itself blocks for one second each round.
            while(true) {
                System.out.println("=============");
                System.out.println("\tJSP requests: " + jm.getJspRequests());
            }
        }
        finally {
            jm.close();
        }
    }

    /**
     * Constructs a new monitor for the specified host.
     */
    public Oc4jJmxMonitor(String host, int port, String login, String password, String options) {
        super(host, port, login, password, options);
    }

    /**
     * {@inheritDoc}
     *
     * <p>
     * Establish a JMX remote connection to the OC4J server.
     */
    @Override
    public void connect() throws IOException {

        // Connect using the OC4J JMX remote provider package.

        final Map env = new HashMap();
        // Tells JMXConnectorFactory which package supplies the remote protocol provider for the
        // rmi URL below.
        env.put("jmx.remote.protocol.provider.pkgs", "oracle.oc4j.admin.jmx.remote");

        // Credentials go in as a map keyed "login" and "password", not the String array used by
        // other monitors.
        if ((getLogin() != null) || (getPassword()!= null)) {

            final Map credentials = new HashMap();

            if (getLogin() != null) {
                credentials.put("login", getLogin());
            }

            if (getPassword() != null) {
                credentials.put("password", getPassword());
            }

            env.put("jmx.remote.credentials", credentials);
        }

        int effectivePort = getPort();
        // A port of zero falls back to 23791. Any other value, including a negative one, is used
        // as given.
        if (effectivePort == 0 ) effectivePort = 23791;

        final
        JMXServiceURL url = new JMXServiceURL("service:jmx:rmi://" + getHost() + ":" + effectivePort);

        if (log.isDebugEnabled()) {
            log.debug("Establishing RMI connection to " + url.toString());
        }

        try {
            // Both connecting and getting the server connection sit in one try, so either failure
            // is translated below.
            this.connector = JMXConnectorFactory.connect(url, env);
            this.mBeanConnection = connector.getMBeanServerConnection();
        }
        catch (Exception e) {
            Throwable t = e;
            // Walks the cause chain starting from e's cause. An AuthenticationException anywhere
            // in it means rejected credentials.
            while ((t = t.getCause()) != null) {
                if (t instanceof AuthenticationException) {
                    throw new DiagnosticsException ("DiagnosticsException.InvalidCredentials", e, new Object[] {getHost()});
                }
            }
            
            // Any other failure, including an IOException from connecting, is reported as a
            // connect failure for this host.
            throw new DiagnosticsException ("DiagnosticsException.ConnectFailure", e, new Object[] {getHost()});
        }
    }

    /** {@inheritDoc} */
    @Override
    public void close() throws IOException {
        // connect() must have succeeded first; connector is only assigned there.
        connector.close();
    }

    /**
     * Retrieve the size of heap memory presently used.
     */
    @Override
    public long getHeapUsed() throws javax.management.JMException, java.io.IOException {

        // Used heap is total minus free, for example 512 MB total and 200 MB free gives 312 MB.
        // The two values come from separate remote calls.
        return getLongStat("totalMemory") - getLongStat("freeMemory");
    }

    /**
     * Retrieve the total heap memory of the JVM.
     */
    @Override
    public long getHeapMax() throws javax.management.JMException, java.io.IOException {
        // Reports the JVM's current totalMemory value.
        return getLongStat("totalMemory");
    }

    /**
     * Retrieve the number of servlet requests serviced during a one second interval.
     */
    @Override
    public long getServletRequests() throws IOException, JMException {

        // The rate is the difference between two counter samples taken one second apart.
        final long first = sampleServletRequests();

        try {
            // sleep for 1 sec
            Thread.sleep(1000);
        }
        catch (InterruptedException ex) {
            // If interrupted, the interrupt status is kept and the method stops without a second sample.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Interrupted while sampling servlet requests");
        }

        final long second = sampleServletRequests();

        final long diff = second - first;
        // A negative difference is only logged and is still returned.
        if (diff < 0) {
            log.warn("Negative servlet requests count!  First sample is " + first + ", second sample is " + second);
        }
        return diff;
    }

    /**
     * Retrieve the number of JSP requests serviced during a one second interval.
     */
    @Override
    public long getJspRequests() throws java.io.IOException, javax.management.JMException {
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
    private long sampleServletRequests() throws java.io.IOException, javax.management.JMException {
        // Sums the invocation counts of the ProcessRequestTime statistic, not its times.
        return sumTimeStat("oc4j:j2eeType=WebModule,*", "ProcessRequestTime");
    }

    /**
     * Sample the jsp request count.
     */
    private long sampleJspRequests() throws java.io.IOException, javax.management.JMException {
        // Sums the invocation counts of the ServiceTime statistic across JSP MBeans.
        return sumTimeStat("oc4j:j2eeType=JSP,*", "ServiceTime");
    }

    /**
     * Iterate over the OC4J mbeans matching a specified pattern,
     *  to sum the counts of the specified <tt>TimeStatistic</tt>
     *  attribute.
     */
    private long sumTimeStat(String pattern, String stat) throws java.io.IOException, javax.management.JMException {

        long sum = 0;

        final Object[] values = getAttributes(pattern, "stats", true);

        // MBeans without stats, or without the named statistic, add nothing. No match gives 0.
        for (Object value : values) {
            final Stats stats = (Stats) value;
            if (stats != null) {
                final TimeStatistic info = (TimeStatistic) stats.getStatistic(stat);
                if (info != null) {
                    sum += info.getCount();
                }
            }
        }

        return sum;
    }


    /**
     * Iterate over the OC4J mbeans matching a specified pattern,
     *  to sum the current values of the specified <tt>RangeStatistic</tt>
     *  attribute.
     */
    private long sumRangeStat(String pattern, String stat) throws java.io.IOException, javax.management.JMException {

        long sum = 0;

        final Object[] values = getAttributes(pattern, "stats", true);

        for (Object value : values) {
            final Stats stats = (Stats) value;
            if (stats != null) {
                final RangeStatistic info = (RangeStatistic) stats.getStatistic(stat);
                if (info != null) {
                    // Adds the current value of each range, so the total reflects the moment of
                    // sampling.
                    sum += info.getCurrent();
                }
            }
        }

        return sum;
    }


    /**
     * Retrieve the number of threads that presently active.
     */
    @Override
    public long getActiveThreadCount() throws javax.management.JMException, java.io.IOException {
        final JVMStats jvmStats = (JVMStats) getServerAttribute("stats", false);
        // No null check here: a missing JVM stats object or ActiveThreads statistic throws
        // NullPointerException.
        final BoundedRangeStatistic activeThreads = (BoundedRangeStatistic)jvmStats.getStatistic("ActiveThreads");
        return activeThreads.getCurrent();
    }

    /**
     * The pool size of the specified JDBC connection pool.
     */
    @Override
    public long getPoolSize(String dataSource) throws java.io.IOException, javax.management.JMException {
        // dataSource goes inside quotes as an ObjectName quoted value, so it must not itself
        // contain an unescaped quote or backslash.
        return sumRangeStat("oc4j:j2eeType=JDBCDataSource,JDBCResource=\"" + dataSource  + "\"","PoolSize");
    }

    /**
     * The number of connections from the JDBC connection pool that are presently in use.
     */
    @Override
    public long getPoolInUse(String dataSource) throws java.io.IOException, javax.management.JMException {

        final String pattern = "oc4j:j2eeType=JDBCDataSource,JDBCResource=\"" + dataSource  + "\"";

        long sum = 0;

        final Object[] values = getAttributes(pattern, "stats", true);

        // In-use is pool size minus free size per MBean, for example 10 - 4 = 6. An MBean missing
        // either statistic is skipped.
        for (Object value : values) {
            final Stats stats = (Stats) value;
            if (stats != null) {
                final RangeStatistic poolSize = (RangeStatistic) stats.getStatistic("PoolSize");
                final RangeStatistic freePoolSize = (RangeStatistic) stats.getStatistic("FreePoolSize");

                if ((poolSize != null) && (freePoolSize != null)) {
                    sum += (poolSize.getCurrent() - freePoolSize.getCurrent());
                }
            }
        }

        return sum;
    }

    /**
     * The number of connections that have been created in the JDBC connection pool.
     */
    @Override
    public long getPoolCreated(String dataSource) throws java.io.IOException, javax.management.JMException {
        return sumRangeStat("oc4j:j2eeType=JDBCDataSource,JDBCResource=\"" + dataSource  + "\"","CreateConnectionCount");
    }

    /**
     * The number of threads in the <em>request</em> thread pool.
     *
     * Known issue: counts only the <tt>http</tt> thread pool.
     */
    @Override
    public long getThreadPoolSize() throws java.io.IOException, javax.management.JMException {
        // The trailing ",*" lets extra key properties match beyond j2eeType and name.
        return sumLongAttribute("oc4j:j2eeType=ThreadPool,name=http,*",
                        "poolSize");

    }

    /**
     * The number of threads presently in use by the application server;
     * not available for this server, always 0.
     */
    @Override
    public long getThreadsInUse() throws java.io.IOException, javax.management.JMException  {
        // Always 0, so callers cannot tell this apart from an idle server.
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public JmxDemographics describeServer() throws java.io.IOException, javax.management.JMException {

        final String java_vendor = (String) getServerAttribute("javaVendor", true);
        final String java_version = (String) getServerAttribute("javaVersion", true);

        // The remaining information comes from the server's properties,
        //  which are provided as a multiline String attribute (that
        //  is why <tt>loadProperties</tt> is called to deserialize it.)
        String java_vm = null;
        String container_name = null;
        String container_version = null;
        OperatingSystemInfo osi = null;

        // A null result leaves the VM name, container and operating system info all null.
        final Properties props = loadProperties();

        if (props != null) {
            java_vm = props.getProperty("java.vm.name");
            container_name = props.getProperty("oracle.j2ee.container.name");
            container_version = props.getProperty("oracle.j2ee.container.version");

           final String os_name = props.getProperty("os.name");
           final String os_version = props.getProperty("os.version");
           osi = new OperatingSystemInfo(os_name, os_version, null);
        }

        // Heap maximum is not filled in for this server and is always reported as 0.
        long memoryMax = 0;

        final JvmInfo jvmInfo = new JvmInfo(java_vendor, java_version, java_vm);
        final J2eeServerInfo srvInfo = new J2eeServerInfo(container_name, container_version);

        return new JmxDemographics(getHost(), jvmInfo, srvInfo, osi, memoryMax);
    }

    /** {@inheritDoc} */
    @Override
    protected MBeanServerConnection getConnection() {
        return mBeanConnection;
    }

    /** Utility method to convert string properties into a <tt>java.util.Properties</tt> object. */
    private Properties loadProperties() throws java.io.IOException, javax.management.JMException {

        Properties props = null;

        final Object attrObj = getServerAttribute("properties", true);

        final String propsStr = (String) attrObj;

        // A null properties attribute yields null rather than an empty Properties object.
        if (propsStr != null) {
            props = new Properties();
            // String.getBytes uses the platform charset, while Properties.load(InputStream)
            // decodes the bytes as ISO 8859-1.
            props.load (new ByteArrayInputStream (propsStr.getBytes()));
        }

        return props;
    }

    /** Utility method to get a <tt>long</tt> stat from the JVM MBean. */
    private long getLongStat(String attr) throws java.io.IOException, javax.management.JMException {
        // The attribute must be a Number; a null value throws NullPointerException.
        return ((Number) getServerAttribute(attr, false)).longValue();
    }

    /** Utility method to get an attribute from the JVM MBean. */
    private Object getServerAttribute(String attr, boolean single)
                    throws java.io.IOException, javax.management.JMException {

        // Every server-level attribute, including stats, properties and memory values, comes from
        // this one JVM MBean.
        return super.getAttribute("oc4j:j2eeType=JVM,name=single,J2EEServer=standalone", attr, single);
    }

    @Override
    public Demographics getInfo() throws Exception {
        return describeServer();
    }
}
