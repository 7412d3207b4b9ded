package com.dalnonex.common.diagnostics.jmx;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.ServerConnection;
import com.dalnonex.common.misc.UncheckedCast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Retrieves certain JMX statistics about an application server.
 */
public abstract class AppServerMonitor implements ServerConnection {
	
	protected Log log = LogFactory.getLog(getClass());
	
	//  Properties ---------------------------------------------------------------------------------
	
	private String host;
	private int port;
	private String user;
	private String password;
	private String serverType;
	
	//  Class initialization -----------------------------------------------------------------------
	
	public static AppServerMonitor create(String host, int port, String user, String password,
	                                      String serverType) {
		// Matching is exact and case-sensitive, so serverType must not be null. "Tomcat" is served
		// by JmxMonitor. Any other name throws DiagnosticsException carrying the unrecognized
		// value.
		if (serverType.equals("JBoss"))
			return new JBossMonitor(host, port, user, password, serverType);
		
		else if (serverType.equals("OC4J"))
			return new Oc4jMonitor(host, port, user, password, serverType);
		
		else if (serverType.equals("Tomcat"))
			return new JmxMonitor(host, port, user, password, serverType);
		
		else if (serverType.equals("Resin"))
			return new ResinMonitor(host, port, user, password, serverType);
		
		else
			throw new DiagnosticsException("DiagnosticsException.ApplicationServerNotRecognized",
			                               serverType);
	}
	
	/**
	 * Port, user and password are stored unchecked. Subclasses decide what a port of 0 or a null
	 * credential means.
	 */
	public AppServerMonitor(String host, int port, String user, String password, String serverType) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.password = password;
		this.serverType = serverType;
		
		// A null host becomes "localhost" here, so getHost() never returns null.
		if (this.host == null) {
			// assume local host
			log.debug("No host provided; assuming \"localhost\".");
			this.host = "localhost";
		}
	}
	
	/**
	 * @see ServerConnection#getHost()
	 */
	@Override
	public String getHost() {
		return host;
	}
	
	/**
	 * @return the port
	 */
	public int getPort() {
		return port;
	}
	
	/**
	 * @return the user
	 */
	public String getUser() {
		return user;
	}
	
	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}
	
	/**
	 * @return The type of the server (JBoss, OC4J, etc.)
	 */
	public String getServerType() {
		return serverType;
	}
	
	/**
	 * @return The memory currently used by the server.
	 */
	public abstract long getUsedMemory() throws IOException, JMException;
	
	/**
	 * @return The total memory of the server.
	 */
	public abstract long getTotalMemory() throws IOException, JMException;
	
	/**
	 * @return The number of active threads.
	 */
	public abstract long getActiveThreads() throws IOException, JMException;
	
	/**
	 * @return The number of servlet requests within a sampling interval.
	 */
	public abstract long getServletRequests() throws IOException, JMException;
	
	/**
	 * @return The number of JSP requests within a sampling interval.
	 */
	public abstract long getJspRequests() throws IOException, JMException;
	
	/**
	 * @return The number of connections in the given pool.
	 */
	public abstract long getConnectionCount(String pool) throws IOException, JMException;
	
	/**
	 * @return The number of connections in use in the given pool.
	 */
	public abstract long getInUseConnectionCount(String pool) throws IOException, JMException;
	
	/**
	 * @return The number of connections created by the given pool.
	 */
	public abstract long getCreatedConnectionCount(String pool) throws IOException, JMException;
	
	/**
	 * @return The size of the request thread pool.
	 */
	public abstract long getThreadPoolSize() throws IOException, JMException;
	
	/**
	 * @return The number of busy request threads.
	 */
	public abstract long getBusyThreads() throws IOException, JMException;
	
	/**
	 * @see ServerConnection#getDemographics()
	 */
	@Override
	public abstract ServerDemographics getDemographics() throws IOException, JMException;
	
	/**
	 * @see ServerConnection#connect()
	 */
	@Override
	public abstract void connect() throws IOException, NamingException, JMException;
	
	/**
	 * @see ServerConnection#disconnect()
	 */
	@Override
	public abstract void disconnect() throws IOException;
	
	//  Public methods -----------------------------------------------------------------------------
	
	/**
	 * @return The JMX connection to this server.
	 */
	protected abstract MBeanServerConnection getServerConnection();
	
	/**
	 * Retrieves a long-valued attribute.
	 */
	public long getLongAttribute(String objectName, String attribute) throws IOException, JMException {
		// A missing MBean, a missing attribute or a malformed name each yield 0 with a log entry
		// instead of an exception. Callers therefore cannot tell an absent value from a real zero.
		// A null value still throws because allowNull is false. The value must be a Number.
		// IOException and other JMExceptions propagate.
		try {
			return ((Number) getAttribute(objectName, attribute, false)).longValue();
		} catch (InstanceNotFoundException ex) {
			log.warn("JMX object \"" + objectName + "\" does not exist on " + getHost());
			return 0;
		} catch (AttributeNotFoundException ex) {
			log.warn("JMX object \"" + objectName + "\" does not have a \"" + attribute + "\" attribute.");
			return 0;
		} catch (MalformedObjectNameException ex) {
			log.error("The object name \"" + objectName + "\" is not properly formed (" + ex.getMessage() + ")");
			return 0;
		}
	}
	
	/**
	 * Retrieves an arbitrary attribute.
	 */
	protected Object getAttribute(String objectName, String attribute, boolean allowNull)
	                            throws IOException, JMException {
		if (log.isDebugEnabled())
			log.debug("Getting attribute \"" + attribute + "\" from object \"" + objectName + "\" on " + host);
		
		// Requires a connection from connect(). An unparsable objectName throws
		// MalformedObjectNameException here.
		Object val = getServerConnection().getAttribute(new ObjectName(objectName), attribute);
		
		// With allowNull set, a null attribute value is returned as is and the caller must handle
		// it.
		if (val == null && !allowNull)
			throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
		
		return val;
	}
	
	/**
	 * Retrieves an arbitrary attribute from all MBeans matching the given wildcard expression.
	 */
	protected <T> List<T> getAttributeList(String objectName, String attribute, boolean allowNulls)
	                                    throws IOException, JMException {		
		return queryAttributeList(objectName, null, attribute, allowNulls);
	}
	
	/**
	 * The cast to T is not checked here. A wrong element type only fails with ClassCastException
	 * when the caller uses the element.
	 */
	@SuppressWarnings("unchecked")
	protected <T> List<T> queryAttributeList(String objectName, QueryExp query, String attribute,
	                                            boolean allowNulls) throws IOException, JMException {		
		if (log.isDebugEnabled())
			log.debug("Getting attribute \"" + attribute + "\" from object(s) matching \"" +
			          objectName + "\" on " + host);
		
		// The name may be a wildcard pattern. A null query applies no extra filter, so every MBean
		// matching the pattern is read.
		ObjectName objectNamePattern = new ObjectName(objectName);
		
		MBeanServerConnection c = getServerConnection();
		// No match gives an empty collection and so an empty list. Result order follows the
		// returned set, not any sort.
		Collection<ObjectName> s = UncheckedCast.collection(c.queryNames(objectNamePattern, query));
		
		List<T> values = new ArrayList<T>();
		
		for (ObjectName o : s) {
			if (log.isDebugEnabled())
				log.debug("Found object \"" + o.getCanonicalName() + "\".");
			
			// This makes one remote read per matching MBean. If an MBean is unregistered between
			// the query and this read, the resulting InstanceNotFoundException propagates.
			Object val = c.getAttribute(o, attribute);
			
			// When nulls are allowed they are added, so the returned list may contain null
			// elements.
			if (val == null && !allowNulls)
				throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
			
			values.add(UncheckedCast.<T>instance(val));
		}
		
		return values;
	}
	
	/**
	 * Computes the sum of attributes over all MBeans matching the given wildcard expression.
	 */
	protected long sumAttribute(String objectName, String attribute) throws IOException, JMException {
		return sumMatchingAttribute(objectName, null, attribute);
	}
	
	/**
	 * Computes the sum of attributes over all MBeans matching the given wildcard expression, which
	 * also match the given query.
	 */
	protected long sumMatchingAttribute(String objectName, QueryExp query, String attribute)
	                                 throws IOException, JMException {
		// No matching MBean gives 0. A null value throws because nulls are not allowed. Example:
		// three pools reporting 5, 7 and 0 sum to 12. The long sum wraps silently on overflow.
		long sum = 0;
		for (Number n : this.<Number>queryAttributeList(objectName, query, attribute, false))
			sum += n.longValue();

		return sum;
	}
	
	@Override
	public String toString() {
		// Used for log and display text, e.g. "localhost (JBoss)".
		return host + " (" + serverType + ")";
	}
	
}
