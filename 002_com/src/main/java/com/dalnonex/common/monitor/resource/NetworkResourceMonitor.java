/*
 * Samples one network statistic from an SNMP-backed connection each time collect runs, and passes
 * it to the sink supplied at construction. The resource type given to the constructor fixes which
 * reading is taken. For the Gauge and Counter types, the monitor's name also selects the value to
 * read. The same SnmpMonitor object is returned as the source connection and is used for the host
 * lookup.
 */
package com.dalnonex.common.monitor.resource;

import com.dalnonex.common.diagnostics.ServerConnection;
import com.dalnonex.common.diagnostics.network.SnmpMonitor;
import com.dalnonex.common.monitor.sink.ResourceValueSink;

public final class NetworkResourceMonitor extends ResourceMonitor
{
	public NetworkResourceMonitor(SnmpMonitor serverAccessor, ResourceType resourceType, String sResourceName, long nMonitoringFrequency, ResourceValueSink resultsSink)
		{
		super(resourceType, sResourceName, nMonitoringFrequency, resultsSink);

		this.resource = serverAccessor;
		}

	@Override
	public ServerConnection getSource()
		{
		return (this.resource);
		}

	@Override
	public String getHost()
		{
		return (this.resource.getHost());
		}

	@Override
	public void collect() throws Exception
		{
		long nCurrentValue = 0;

		// Each recognized type makes one read and one sink report, and errors from either call
		// propagate out of collect. Gauge is the only branch that reports a float; every other
		// branch reports a long.
		switch (this.type)
			{
			case ErrorPacketsReceived:
				nCurrentValue = this.resource.getErrorsReceivedDelta();

				this.sink.reportLong(this, nCurrentValue);
				break;

			case ErrorPacketsSent:
				nCurrentValue = this.resource.getErrorsSentDelta();

				this.sink.reportLong(this, nCurrentValue);
				break;

			case DiscardedInboundPackets:
				nCurrentValue = this.resource.getDiscardedInDelta();

				this.sink.reportLong(this, nCurrentValue);
				break;

			case DiscardedOutboundPackets:
				nCurrentValue = this.resource.getDiscardedOutDelta();

				this.sink.reportLong(this, nCurrentValue);
				break;

			case QueuedOutboundPackets:
				nCurrentValue = this.resource.getOutQueueLength();

				this.sink.reportLong(this, nCurrentValue);
				break;

			case OctetsReceived:
				nCurrentValue = this.resource.getBytesReceivedDelta();

				this.sink.reportLong(this, nCurrentValue);
				break;

			case OctetsSent:
				nCurrentValue = this.resource.getBytesSentDelta();

				this.sink.reportLong(this, nCurrentValue);
				break;

			case Gauge:
				float flValue = this.resource.getCounter(this.name);

				this.sink.reportFloat(this, flValue);
				break;

			case Counter:
				nCurrentValue = this.resource.counterDelta(this.name);

				this.sink.reportLong(this, nCurrentValue);
				break;

			// An unmatched type only logs a warning, so that run reports nothing to the sink.
			default:
				log.warn("Un-recognized resource type: " + this.type);
				break;
			}
		}

	private SnmpMonitor resource;
}
