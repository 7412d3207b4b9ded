/*
 * Monitors a remote Java application server over JMX, reading standard platform MBeans (runtime,
 * OS, memory, threading) and Tomcat "Catalina" MBeans. connect must be called first: it opens the
 * RMI connector and stores the MBean server connection, which getServerConnection hands to the
 * inherited attribute helpers used by every query. getDemographics builds a one-off
 * ServerDemographics snapshot. The request-rate methods take two samples of summed Tomcat counters
 * one second apart and return the difference. disconnect closes the connector that connect opened.
 */
package com.dalnonex.common.diagnostics.jmx;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.machine.OperatingSystem;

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

public class JmxMonitor extends AppServerMonitor
{
    /**
     * Opened by connect and closed by disconnect; it stays null until connect succeeds.
     */
    private         JMXConnector            connector;
    /**
     * Taken from the connector once it opens; every attribute read goes through it via
     * getServerConnection.
     */
    private         MBeanServerConnection   serverConnection;

	
	/**
	 * Manual check against a local server on port 9004 with no credentials. It prints the
	 * demographics once, then the HTTP thread pool size and busy count every second until the
	 * process is stopped or a query throws, and the finally block then disconnects.
	 */
	public static void main(      String[]    args)
        throws Exception
    {
        JmxMonitor      mon = new JmxMonitor("localhost", 9004, null, null, null);

        mon.connect();

        try
        {
            System.out.println(mon.getDemographics());
            for (;;)
            {
                System.out.println("=============");
                System.out.println("\tThread pool size: " + mon.getThreadPoolSize());
                System.out.println("\tThreads in use: " + mon.getBusyThreads());

                Thread.sleep(1000);
            }
        }
        finally
        {
            mon.disconnect();
        }
    }

	public JmxMonitor(  String  host,
                        int     port,
                        String  user,
                        String  password,
                        String  serverType)
    {
        super(host, port, user, password, serverType);
    }

    @Override
    public void connect()
        throws IOException, NamingException
    {
        JMXServiceURL       url =
            new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + getHost() + ":" + getPort() + "/jmxrmi");
        Map                 env;

        if (log.isDebugEnabled())
            log.debug("Establishing RMI connection to " + url);

        env = new HashMap();

        // Credentials are sent when at least one of user or password is set, so a pair with one
        // null side is still sent as a two-element array holding a null entry.
        if (getUser() != null || getPassword() != null)
        {
            env.put(JMXConnector.CREDENTIALS, new String[] {getUser(), getPassword()});
        }

        try
        {
            // An I/O failure becomes a connection failure for the host, while a SecurityException,
            // which the JMX remote API raises when the connection is refused for security reasons,
            // becomes an invalid-credentials error.
            connector = JMXConnectorFactory.connect(url, env);
        }
        catch (IOException x)
        {
            throw DiagnosticsException.connectFailure(x, getHost());
        }
        catch (SecurityException x)
        {
            throw new DiagnosticsException("DiagnosticsException.InvalidCredentials", x, new Object[] {getHost()});
        }
        
        // Reached only when the connector opened, so a failed attempt never sets serverConnection.
        serverConnection = connector.getMBeanServerConnection();
    }

    @Override
    public void disconnect()
        throws IOException
    {
        connector.close();
    }

    @Override
    public ServerDemographics getDemographics()
        throws IOException, JMException
    {
        JavaInfo            jvmInfo;
        J2eeInfo            j2eeInfo;
        OperatingSystem     osInfo;
        String              vendor, version, name;
        long                maxHeap;
        CompositeData       stats;

        // The three VM attributes come from the platform Runtime MBean and are requested with the
        // required flag set.
        vendor = (String)getRuntimeAttribute("VmVendor", true);
        version = (String)getRuntimeAttribute("VmVersion", true);
        name = (String)getRuntimeAttribute("VmName", true);

        jvmInfo = new JavaInfo(vendor, version, name);

        //  Tomcat-specific, but that's okay.
        version = null;
        // A server without the Catalina Server MBean leaves the version null, while one whose
        // MBean lacks serverInfo gets an empty string, so the J2EE name is "Tomcat" in both cases
        // and only the version tells them apart.
        try
        {
            version = (String)getAttribute("Catalina:type=Server", "serverInfo", true);
        }
        catch (InstanceNotFoundException x)
        {
            log.warn("Catalina:type=Server MBean not found.  This is probably not a real Tomcat server.");
        }
        catch (AttributeNotFoundException x)
        {
            log.warn("The \"serverInfo\" attribute could not be not found.  This is " +
                     "probably an older version of Tomcat.");
            version = "";
        }
        j2eeInfo = new J2eeInfo("Tomcat", version);

        // Comes from the platform OperatingSystem MBean; the third OperatingSystem argument is
        // left null, which matches how ServerDemographics.fromXml rebuilds it.
        name = (String)getOsAttribute("Name", true);
        version = (String)getOsAttribute("Version", true);
        osInfo = new OperatingSystem(name, version, null);

        // HeapMemoryUsage is the standard MemoryUsage composite with init, used, committed and max
        // keys; max is -1 when the JVM defines no heap limit, and that value is passed through
        // unchanged.
        stats = (CompositeData)super.getAttribute("java.lang:type=Memory", "HeapMemoryUsage", false);
        maxHeap = (Long)stats.get("max");

        // Uses the host name given to the constructor, not a name reported by the server.
        return new ServerDemographics(getHost(), jvmInfo, j2eeInfo, osInfo, maxHeap);
    }

    @Override
    public long getUsedMemory()
        throws IOException, JMException
    {
        CompositeData       stats;

        stats = (CompositeData)super.getAttribute("java.lang:type=Memory", "HeapMemoryUsage", false);

        return (Long)stats.get("used");
    }

    @Override
    public long getTotalMemory()
        throws IOException, JMException
    {
        CompositeData       stats;

        stats = (CompositeData)super.getAttribute("java.lang:type=Memory", "HeapMemoryUsage", false);

        return (Long)stats.get("committed");
    }

    @Override
    public long getServletRequests()
        throws IOException, JMException
    {
        long                before, after, delta;

        // Two samples of the summed counter one second apart give requests per second; for
        // example, 1200 then 1275 yields 75. A drop between samples, such as a counter reset, is
        // logged and the negative delta is still returned.
        before = getServletRequestCount();

        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException x)
        {
            // Restores the interrupt flag so callers can see it, and reports zero instead of a
            // partial sample.
            Thread.currentThread().interrupt();
            return 0;
        }

        after = getServletRequestCount();

        delta = after - before;
        if (delta < 0)
            log.warn("Negative servlet requests count!  First sample is " + before + ", second sample is " + after);

        return delta;
    }

    @Override
    public long getJspRequests()
        throws IOException, JMException
    {
        long                before, after, delta;

        // Uses the same one-second sampling as getServletRequests, applied to the jsp servlet
        // counters; a negative delta is likewise logged and returned.
        before = getJspRequestCount();

        try
        {
            Thread.sleep(1000);
        }
        catch (InterruptedException x)
        {
            Thread.currentThread().interrupt();
            return 0;
        }

        after = getJspRequestCount();

        delta = after - before;
        if (delta < 0)
            log.warn("Negative JSP requests count!  First sample is " + before + ", second sample is " + after);

        return delta;
    }

    /**
     *  Gets the total number of requests processed via the global request processor.
     *  If multiple Tomcat Connectors are defined, this sums the values from each.
     */
    private long getServletRequestCount()
        throws IOException, JMException
    {
        return sumAttribute("Catalina:type=GlobalRequestProcessor,*", "requestCount");
    }

    /**
     *  Get the number of JSP requests processed.
     */
    private long getJspRequestCount()
        throws IOException, JMException
    {
        // The pattern matches every Catalina Servlet MBean named jsp, whatever its other key
        // properties, so the counts from all matches are added together.
        return sumAttribute("Catalina:j2eeType=Servlet,name=jsp,*", "requestCount");
    }

    @Override
    public long getActiveThreads()
        throws IOException, JMException
    {
        // ThreadCount is the JVM's whole live thread count, daemon threads included, not only
        // request-handling threads.
        return super.getLongAttribute("java.lang:type=Threading", "ThreadCount");
    }

    @Override
    public long getConnectionCount(String jndiName)
        throws IOException, JMException
    {
        return 0;
    }

    @Override
    public long getInUseConnectionCount(String jndiName)
        throws IOException, JMException
    {
        return 0;
    }

    @Override
    public long getCreatedConnectionCount(String jndiName)
        throws IOException, JMException
    {
        return 0;
    }

    /**
     * Adds currentThreadCount across the Catalina ThreadPool MBeans whose name attribute starts
     * with "http", so a pool named "http-8080" counts and one named "ajp-8009" does not.
     */
    @Override
    public long getThreadPoolSize()
        throws IOException, JMException
    {
        //  This query is Tomcat-specific.  We want the thread
        //  pool that contains the HTTP listener(s).
        return sumMatchingAttribute("Catalina:type=ThreadPool,*",
                                    Query.initialSubString(Query.attr("name"), Query.value("http")),
                                    "currentThreadCount");
    }

    /**
     * Uses the same HTTP-pool filter as getThreadPoolSize, but sums currentThreadsBusy.
     */
    @Override
    public long getBusyThreads()
        throws IOException, JMException
    {
        //  This query is Tomcat-specific.  We want the thread
        //  pool that contains the HTTP listener(s).
        return sumMatchingAttribute("Catalina:type=ThreadPool,*",
                                    Query.initialSubString(Query.attr("name"), Query.value("http")),
                                    "currentThreadsBusy");
    }

    /**
     *  Returns the connection to the server.  This is used by the superclass
     *  to query server attributes.
     */
    @Override
    protected MBeanServerConnection getServerConnection()
    {
        // Null until connect succeeds, so an attribute query made before then has no connection to
        // use.
        return serverConnection;
    }

    private Object getOsAttribute(          String  name,
                                            boolean required)
        throws IOException, JMException
    {
        // Fixes the MBean name to the platform OperatingSystem MBean and passes the attribute name
        // and required flag through.
        return getAttribute("java.lang:type=OperatingSystem", name, required);
    }

    private Object getRuntimeAttribute(          String  name,
                                                 boolean required)
        throws IOException, JMException
    {
        // Fixes the MBean name to the platform Runtime MBean and passes the attribute name and
        // required flag through.
        return getAttribute("java.lang:type=Runtime", name, required);
    }
}
