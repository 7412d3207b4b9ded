package com.dalnonex.common.monitor.resource;

import com.dalnonex.common.diagnostics.ServerConnection;
import com.dalnonex.common.diagnostics.coldfusion.ColdFusionConnection;
import com.dalnonex.common.monitor.sink.ResourceValueSink;

/**
 * Data collector for ColdFusion diagnostics.
 */
public final class ColdFusionMonitor extends ResourceMonitor {
	/**
	 * Constructs a monitor.
	 * 
	 * @param coldFusion ColdFusion instance that provides
	 * diagnostics.
	 * @param type ColdFusion {@link ResourceType} to monitor.
	 * @param name Optional name required by certain
	 * {@link ResourceType}s.
	 * @param frequency Frequency at which data is collected.
	 * @param target Destination of data extracted by the monitor.
	 * @see ResourceType
	 * @see ColdFusionConnection
	 */
	public ColdFusionMonitor(
		ColdFusionConnection coldFusion,
		ResourceType type,
		String name,
		long frequency,
		ResourceValueSink target)
	{
		super(type, name, frequency, target);
		this.coldFusion = coldFusion;
	}

	@Override
	public ServerConnection getSource() {
		return coldFusion;
	}
	
	@Override
	public String getHost() {
		return coldFusion.getHost();
	}
	
	@Override
	public void collect() throws Exception {
		// Reports exactly one long per call for the ColdFusion types. A type from another category
		// only logs a warning and reports nothing, so the sink receives no value for that call.
		switch (type) {
		// Each case is bound to its own getter. The getter numbers do not follow ResourceType
		// order, so keep the pairings by type name when editing.
		case PagesServed:
			sink.reportLong(this, coldFusion.getStat0());
			break;
		case DatabaseAccesses:
			sink.reportLong(this, coldFusion.getStat2());
			break;
		case Timeouts:
			sink.reportLong(this, coldFusion.getStat8());
			break;
		case QueuedRequests:
			sink.reportLong(this, coldFusion.getStat6());
			break;
		case ActiveRequests:
			sink.reportLong(this, coldFusion.getStat7());
			break;
		case AverageRequestQueueTime:
			sink.reportLong(this, coldFusion.getStat9());
			break;
		case AverageRequestTime:
			sink.reportLong(this, coldFusion.getStat10());
			break;
		case AverageDatabaseAccessTime:
			sink.reportLong(this, coldFusion.getStat11());
			break;
		default:
			log.warn("Un-recognized resource type: " + type);
			break;
		}
	}
	
	private ColdFusionConnection coldFusion;
}
