/*
 * Stand-in for the MBeans that a servlet container (the "Tomcat" server type of the JMX monitor)
 * registers, with its attribute names: the server info, one HTTP connector's request processor and
 * thread pool, and the JSP servlet. They sit in a given MBean server; serve() counts a request the
 * way the container would, hold() keeps a pool thread busy.
 */
package com.dalnonex.stubs.jmx;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

public final class ServletContainerMBeansStub
{
    private static final String CONNECTOR = "http-stub-0";

    private final AtomicLong servletRequests = new AtomicLong();
    private final AtomicLong jspRequests = new AtomicLong();
    private final AtomicInteger busy = new AtomicInteger();
    private final int poolSize;

    public ServletContainerMBeansStub(int poolSize)
    {
        this.poolSize = poolSize;
    }

    public void register(MBeanServer server) throws Exception
    {
        server.registerMBean(new Bean().with("serverInfo", new Callable<Object>()
        {
            public Object call()
            {
                // A fixed string, where a real container reports its own name and version.
                return "servlet-container-stub/1.0";
            }
        }), new ObjectName("Catalina:type=Server"));
        server.registerMBean(new Bean().with("requestCount", new Callable<Object>()
        {
            public Object call()
            {
                return servletRequests.get();
            }
        }), new ObjectName("Catalina:type=GlobalRequestProcessor,name=\"" + CONNECTOR + "\""));
        server.registerMBean(new Bean().with("requestCount", new Callable<Object>()
        {
            public Object call()
            {
                return jspRequests.get();
            }
        }), new ObjectName("Catalina:j2eeType=Servlet,name=jsp,WebModule=//localhost/,J2EEApplication=none,J2EEServer=none"));
        server.registerMBean(new Bean().with("name", new Callable<Object>()
        {
            public Object call()
            {
                return CONNECTOR;
            }
        }).with("currentThreadCount", new Callable<Object>()
        {
            public Object call()
            {
                // This stays at the constructor's pool size however many threads are busy, while a
                // real pool's thread count changes as threads are started and stopped.
                return poolSize;
            }
        }).with("currentThreadsBusy", new Callable<Object>()
        {
            public Object call()
            {
                return busy.get();
            }
        }), new ObjectName("Catalina:type=ThreadPool,name=\"" + CONNECTOR + "\""));
    }

    public void unregister(MBeanServer server) throws Exception
    {
        for (ObjectName name : server.queryNames(new ObjectName("Catalina:*"), null))
            server.unregisterMBean(name);
    }

    /** One request; a JSP request also passes the connector's request processor. */
    public void serve(boolean jsp)
    {
        servletRequests.incrementAndGet();
        if (jsp)
            jspRequests.incrementAndGet();
    }

    /** Marks a pool thread busy (true) or free again (false). */
    public void hold(boolean busyThread)
    {
        if (busyThread)
            busy.incrementAndGet();
        else
            busy.decrementAndGet();
    }

    /** A read-only MBean whose attributes are computed when read. */
    private static final class Bean implements DynamicMBean
    {
        private final Map<String, Callable<Object>> attributes = new LinkedHashMap<String, Callable<Object>>();

        Bean with(String name, Callable<Object> value)
        {
            attributes.put(name, value);
            return this;
        }

        public Object getAttribute(String name) throws AttributeNotFoundException, MBeanException
        {
            Callable<Object> value = attributes.get(name);
            if (value == null)
                throw new AttributeNotFoundException(name);
            try
            {
                return value.call();
            }
            catch (Exception e)
            {
                throw new MBeanException(e);
            }
        }

        public AttributeList getAttributes(String[] names)
        {
            AttributeList list = new AttributeList();
            for (String name : names)
            {
                try
                {
                    list.add(new Attribute(name, getAttribute(name)));
                }
                catch (Exception e)
                {
                    // Left out, as the platform MBeans do with unreadable attributes.
                }
            }
            return list;
        }

        public MBeanInfo getMBeanInfo()
        {
            List<MBeanAttributeInfo> infos = new ArrayList<MBeanAttributeInfo>();
            for (Map.Entry<String, Callable<Object>> e : attributes.entrySet())
            {
                Object value;
                try
                {
                    value = e.getValue().call();
                }
                catch (Exception x)
                {
                    value = "";
                }
                infos.add(new MBeanAttributeInfo(e.getKey(), value.getClass().getName(), e.getKey(), true, false, false));
            }
            return new MBeanInfo(getClass().getName(), "stand-in", infos.toArray(new MBeanAttributeInfo[infos.size()]), null, null, null);
        }

        /**
         * Every attribute is read-only here: setting one or invoking an operation throws, and
         * setAttributes ignores its list and returns an empty one, whereas a real container lets
         * some attributes, such as a thread pool's maximum size, be set.
         */
        public void setAttribute(Attribute attribute)
        {
            throw new UnsupportedOperationException();
        }

        public AttributeList setAttributes(AttributeList attributes)
        {
            return new AttributeList();
        }

        public Object invoke(String action, Object[] params, String[] signature)
        {
            throw new UnsupportedOperationException();
        }
    }
}
