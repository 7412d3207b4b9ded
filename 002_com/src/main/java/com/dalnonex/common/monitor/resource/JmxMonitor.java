package com.dalnonex.common.monitor.resource;

import com.dalnonex.common.diagnostics.ServerConnection;
import com.dalnonex.common.diagnostics.jmx.AppServerMonitor;
import com.dalnonex.common.monitor.sink.ResourceValueSink;

/**
 * Data collector for java metrics.
 */
public final class JmxMonitor extends ResourceMonitor {
	/**
	 * Constructs a monitor.
	 * 
	 * @param jmx Jmx instance that provides diagnostics.
	 * @param type Jmx {@link ResourceType} to monitor.
	 * @param name Optional name required by certain
	 * {@link ResourceType}s.
	 * @param frequency Frequency at which data is collected.
	 * @param target Destination of data extracted by the monitor.
	 * @see ResourceType
	 * @see AppServerMonitor
	 */
	public JmxMonitor(
		AppServerMonitor jmx,
		ResourceType type,
		String name,
		long frequency,
		ResourceValueSink target)
	{
		super(type, name, frequency, target);
		this.jmx = jmx;
	}

	@Override
	public ServerConnection getSource() {
		return jmx;
	}
	
	@Override
	public String getHost() {
		return jmx.getHost();
	}
	
	@Override
	public void collect() throws Exception {
		switch (type) {
		case JVMThreads:
			sink.reportLong(this, jmx.getActiveThreads());
			break;
		case Heap:
			sink.reportLong(this, jmx.getUsedMemory());
			break;
		case HeapSize:
			sink.reportLong(this, jmx.getTotalMemory());
			break;
		case ServletRequests:
			sink.reportLong(this, jmx.getServletRequests());
			break;
		case JSPRequests:
			sink.reportLong(this, jmx.getJspRequests());
			break;
		case JMXAttribute:
			if (name != null) {
				// Split at the last colon because a JMX object name already contains one. For
				// example, "java.lang:type=Threading:ThreadCount" gives the object name
				// "java.lang:type=Threading" and the attribute "ThreadCount".
				int separator = name.lastIndexOf(':');
				// A null name, a name with no colon, or a name starting with its only colon
				// reports nothing and logs nothing.
				if (separator > 0) {
					String objectName = name.substring(0, separator);
					String attribute = name.substring(separator + 1);
					sink.reportLong(this, jmx.getLongAttribute(objectName, attribute));
				}
			}
			break;
		case DatabaseConnections:
			// These three types are NAME_REQUIRED and pass name through unchanged.
			sink.reportLong(this, jmx.getConnectionCount(name));
			break;
		case DatabaseConnectionsInUse:
			sink.reportLong(this, jmx.getInUseConnectionCount(name));
			break;
		case DatabaseConnectionsCreated:
			sink.reportLong(this, jmx.getCreatedConnectionCount(name));
			break;
		case HTTPThreads:
			sink.reportLong(this, jmx.getThreadPoolSize());
			break;
		case HTTPThreadsBusy:
			sink.reportLong(this, jmx.getBusyThreads());
			break;
		default:
			log.warn("Un-recognized resource type: " + type);
			break;
		}
	}
	
	private AppServerMonitor jmx;
}
