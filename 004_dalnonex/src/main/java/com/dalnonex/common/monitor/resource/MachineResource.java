/*
 * Samples one machine metric per call: collect picks the diagnostics getter that matches the
 * inherited resource type, reads the value through the held connection and hands it, with this
 * resource, to the inherited collector. The same connection object is returned by both
 * getConnection and getDiagnostics, and its description serves as this resource's description. An
 * IOException carrying one exact closed-connection message makes collect disconnect that
 * connection before rethrowing.
 */
package com.dalnonex.common.monitor.resource;

import com.dalnonex.common.diagnostics.Diagnostics;
import com.dalnonex.common.diagnostics.machine.DiagnosticsBase;
import com.dalnonex.common.monitor.collector.ResourceCollector;

import java.io.IOException;

public class MachineResource extends ResourceBase {

    /**
     * Diagnostics source for this resource, set once in the constructor; every metric read in
     * collect goes through it.
     */
    private DiagnosticsBase connection;

    public MachineResource(DiagnosticsBase diagnostics, ResourceType resourceType, String name, long creditId, ResourceCollector collector) {
        super(resourceType, name, creditId, collector);
        connection = diagnostics;
    }

    public DiagnosticsBase getConnection() {
        return connection;
    }

    @Override
    public void collect() throws Exception {
        try {
            // Cases cover only machine-category types; any other type, such as JVMThreads, reaches
            // default, which logs a warning and records nothing.
            switch (resourceType) {
            case CPU:
                collector.record(this, connection.getCpuUsage());
                break;

            case Memory:
                collector.record(this, connection.getMemoryUsage());
                break;

            case IOBytesRead:
                collector.record(this, connection.getIoBytesRead());
                break;

            case IOBytesWritten:
                collector.record(this, connection.getIoBytesWritten());
                break;

            case NetworkBytesReceived:
                // A null name asks for the total and a non-null name goes to the per-name getter;
                // NetworkBytesSent and ProcessCount below split the same way, and these are the
                // three NAME_ALLOWED types.
                if (name == null) {
                    collector.record(this, connection.getTotalNetworkBytesReceived());
                } else {
                    collector.record(this, connection.getNetworkBytesReceived(name));
                }
                break;

            case NetworkBytesSent:
                if (name == null) {
                    collector.record(this, connection.getTotalNetworkBytesSent());
                } else {
                    collector.record(this, connection.getNetworkBytesSent(name));
                }
                break;

            case PerformanceCounter:
                // From here on the name is passed to the getter as is; nothing in this method
                // checks it for null.
                collector.record(this, connection.getPerformanceCounter(name));
                break;

            case PerProcessCPU:
                collector.record(this, connection.getProcessCpu(name));
                break;

            case PerProcessMemory:
                collector.record(this, connection.getProcessMemory(name));
                break;

            case PerProcessThreads:
                collector.record(this, connection.getProcessThreads(name));
                break;

            case PerProcessVirtualMemory:
                collector.record(this, connection.getProcessVirtualMemory(name));
                break;

            case ProcessCount:
                if (name == null) {
                    collector.record(this, connection.getTotalProcessCount());
                } else {
                    collector.record(this, connection.getProcessCount(name));
                }
                break;

            case CustomCommand:
                collector.record(this, connection.runCustomCommand(name));
                break;

            default:
                log.warn("Un-recognized resource type: " + resourceType);
                break;
            }
        } catch (IOException e) {
            // The null check comes first so getMessage is never dereferenced when empty; only this
            // one message, compared case-insensitively, triggers the disconnect.
            if (e.getMessage() != null && e.getMessage().equalsIgnoreCase("Sorry, this connection is closed.")) {
                log.error("Channel manager initialization under SSHConnection failed. Shutting down machine monitoring connection so the no ssh connection sessions are leaked.", e);
                connection.disconnect();
            }

            // Rethrown in every IOException case, so the caller still sees the failure after a
            // disconnect; exceptions of other types skip this catch entirely.
            throw e;
        }
    }

    @Override
    public Diagnostics getDiagnostics() {
        // The same object as getConnection, returned under the Diagnostics type the overridden
        // method declares.
        return connection;
    }

    @Override
    public String getDescription() {
        return connection.getConnectionDescription();
    }
}
