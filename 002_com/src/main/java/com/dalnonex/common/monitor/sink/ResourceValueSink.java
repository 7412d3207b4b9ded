/*
 * Receives values produced by resource monitors: whole numbers, fractional numbers or a
 * minimum/maximum range, each keyed by the monitor. Text messages are keyed by a connection and
 * provider category instead. Every method may throw.
 */
package com.dalnonex.common.monitor.sink;

import com.dalnonex.common.diagnostics.ServerConnection;
import com.dalnonex.common.monitor.resource.ResourceMonitor;
import com.dalnonex.common.monitor.resource.ResourceProviderCategory;

public interface ResourceValueSink
{
	public void reportLong(ResourceMonitor resource, long nValue) throws Exception;

	public void reportFloat(ResourceMonitor resource, float flValue) throws Exception;

	public void reportRange(ResourceMonitor resource, double dMinimum, double dMaximum) throws Exception;

	public void reportMessage(ServerConnection connection, ResourceProviderCategory category, String sMessage) throws Exception;
}
