package com.dalnonex.common.monitor.resource;

import com.dalnonex.common.diagnostics.ServerConnection;
import com.dalnonex.common.diagnostics.machine.Machine;
import com.dalnonex.common.monitor.sink.ResourceValueSink;

/**
 * Collects machine-category resource types from a single Machine.
 */
public class MachineMonitor extends ResourceMonitor {
	/**
	 * Constructs a monitor.
	 * 
	 * @param machine Machine that provides diagnostics.
	 * @param type Machine {@link ResourceType} to be monitored.
	 * @param name Optional name required by certain ResourceTypes.
	 * @param frequency Frequency at which data is collected.
	 * @param target Destination of data extracted by the monitor.
	 * @see ResourceType
	 * @see Machine
	 */
	public MachineMonitor(
		Machine machine,
		ResourceType type,
		String name,
		long frequency,
		ResourceValueSink target)
	{
		super(type, name, frequency, target);
		this.machine = machine;
	}

	/**
	 * @return The machine from where data is being extracted.
	 */
	public Machine getMachine() {
		return machine;
	}

	
	@Override
	public void collect() throws Exception {
		switch (type) {
		case CPU:
			// CPU and PerProcessCPU are reported as floats; every other type here is reported as a
			// long.
			sink.reportFloat(this, machine.getCPU());
			break;
		case Memory:
			sink.reportLong(this, machine.getMemory());
			break;
		case IOBytesRead:
			sink.reportLong(this, machine.getIOBytesRead());
			break;
		case IOBytesWritten:
			sink.reportLong(this, machine.getIOBytesWritten());
			break;
		case NetworkBytesReceived:
			// NetworkBytesReceived, NetworkBytesSent and ProcessCount allow a name. A null name
			// selects the machine-wide getter; any other value, including an empty string, selects
			// the per-name getter.
			if (name == null) {
				sink.reportLong(this, machine.getNetworkBytesReceived());
			}
			else {
				sink.reportLong(
					this,
					machine.getNetworkBytesReceived(name)
				);
			}
			break;
		case NetworkBytesSent:
			if (name == null) {
				sink.reportLong(this, machine.getNetworkBytesSent());
			}
			else {
				sink.reportLong(this, machine.getNetworkBytesSent(name));
			}
			break;
		case PerformanceCounter:
			// NAME_REQUIRED types pass name unchecked, so a null name reaches the Machine getter.
			sink.reportLong(this, machine.getPerformanceCounter(name));
			break;
		case PerProcessCPU:
			sink.reportFloat(this, machine.getCPU(name));
			break;
		case PerProcessMemory:
			sink.reportLong(this, machine.getMemory(name));
			break;
		case PerProcessThreads:
			sink.reportLong(this, machine.getThreads(name));
			break;
		case PerProcessVirtualMemory:
			sink.reportLong(this, machine.getVirtualMemory(name));
			break;
		case ProcessCount:
			if (name == null) {
				sink.reportLong(this, machine.getProcesses());
			}
			else {
				sink.reportLong(this, machine.getProcesses(name));
			}
			break;
		default:
			log.warn("Un-recognized resource type: " + type);
			break;
		}
	}

	@Override
	public ServerConnection getSource() {
		return machine;
	}

	@Override
	public String getHost() {
		return machine.getHost();
	}


	private Machine machine;
}
