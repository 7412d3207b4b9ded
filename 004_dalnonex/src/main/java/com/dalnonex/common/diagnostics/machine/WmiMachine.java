/*
 * Reads the same machine metrics through WMI: each metric is one WQL query against formatted
 * performance-data or Win32 classes over a single WmiConnection built in the constructor. A
 * read-write lock guards that connection. initialize() and disconnect() take the write lock and
 * every query takes the read lock, so queries may run together but never overlap setup or
 * teardown. Multi-row results are summed, and process names lose ".exe" and are escaped before
 * being placed inside a WQL string literal.
 */
package com.dalnonex.common.diagnostics.machine;

import com.dalnonex.common.diagnostics.Demographics;
import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.machine.win32.WmiConnection;
import com.dalnonex.common.diagnostics.machine.win32.WmiObject;
import com.dalnonex.common.diagnostics.machine.win32.WmiResultSet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class WmiMachine extends DiagnosticsBase {
    
    /**
     * The connection gets only host, username and password; the port and key arguments go to the
     * superclass alone.
     */
    private WmiConnection wmi;
    
    /**
     * Read lock for queries, write lock for connection setup and teardown.
     */
    private ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private Lock readLock = rwLock.readLock();
    private Lock writeLock = rwLock.writeLock();
    
    public WmiMachine(String host, int port, String username, String password, String privateKey, String privateKeyPassphrase) {
        super(host, port, username, password, privateKey, privateKeyPassphrase);
        // Constructing the object does not connect; initialize() must be called before any query.
        this.wmi = new WmiConnection(host, username, password);
    }
    
    @Override
    public void initialize() {
        // The write lock waits for running queries to finish and blocks new ones while the
        // connection is set up.
        writeLock.lock();
        try {
            wmi.initialize();
        } finally {
            writeLock.unlock();
        }
    }
    
    @Override
    public void disconnect() {
        writeLock.lock();
        try {
            wmi.disconnect();
        } finally {
            writeLock.unlock();
        }
    }
    
    @Override
    public float getCpuTotalUsage() {
        readLock.lock();
        try {
            // The formatted-data classes hold precomputed values, so these reads do not sleep to
            // take a second sample.
            String query = "SELECT PercentProcessorTime FROM Win32_PerfFormattedData_PerfOS_Processor WHERE Name = '_Total'";
            return queryWmiValue(query, "PercentProcessorTime");
        } finally {
            readLock.unlock();
        }
    }
    
    @Override
    public float getProcessCpuUsage(String processName) {
        readLock.lock();
        try {
            processName = escapeWql(toProcessName(processName));
            // WMI names duplicate process instances "java", "java#1", "java#2" and so on, so
            // matching both the exact name and "name#..." catches all of them; two java processes
            // at 30 and 20 percent give 50.
            String query = "SELECT PercentProcessorTime FROM Win32_PerfFormattedData_PerfProc_Process WHERE Name = '" + processName
                    + "' OR Name LIKE '" + processName + "#%'";
            return queryWmiValue(query, "PercentProcessorTime");
        } finally {
            readLock.unlock();
        }
    }
    
    @Override
    public long getProcessThreadCount(String processName) {
        readLock.lock();
        try {
            processName = escapeWql(toProcessName(processName));
            String query = "SELECT ThreadCount FROM Win32_PerfFormattedData_PerfProc_Process WHERE Name = '" + processName
                    + "' OR Name LIKE '" + processName + "#%'";
            return queryWmiValue(query, "ThreadCount");
        } finally {
            readLock.unlock();
        }
    }
    
    @Override
    public long getProcessVirtualBytes(String processName) {
        readLock.lock();
        try {
            processName = escapeWql(toProcessName(processName));
            String query = "SELECT VirtualBytes FROM Win32_PerfFormattedData_PerfProc_Process WHERE Name = '" + processName
                    + "' OR Name LIKE '" + processName + "#%'";
            return queryWmiValue(query, "VirtualBytes");
        } finally {
            readLock.unlock();
        }
    }
    
    /**
     * Sums the named counter over every returned row, truncating each value to a long; an empty
     * result gives 0.
     */
    private long queryWmiValue(String query, String name) {
        WmiResultSet result = wmi.query(query);
        ArrayList<WmiObject> rows = result.getObjects();
        if (rows.size() == 0) {
            return 0L;
        }
        long value = 0L;
        for (int i = 0; i < rows.size(); i ++) {
            value += (long) (rows.get(i).getCounterValue(name));
        }
        return value;
    }
    
    @Override
    public long getProcessCount() {
        readLock.lock();
        try {
            // The count is the number of Win32_Process rows, and a null result counts as 0.
            String query = "SELECT Caption FROM Win32_Process";
            WmiResultSet result = wmi.query(query);
            if (result == null) {
                return 0L;
            } else {
                return result.getObjects().size();
            }
        } finally {
            readLock.unlock();
        }
    }
    
    @Override
    public long getProcessCountByName(String processName) {
        readLock.lock();
        try {
            processName = escapeWql(toProcessName(processName));
            // Counts rows rather than summing a value; "svchost.exe" becomes "svchost" and matches
            // svchost, svchost#1 and so on.
            String query = "SELECT Name FROM Win32_PerfFormattedData_PerfProc_Process WHERE Name = '" + processName
                    + "' OR Name LIKE '" + processName + "#%'";
            WmiResultSet result = wmi.query(query);
            if (result == null) {
                return 0L;
            } else {
                return result.getObjects().size();
            }
        } finally {
            readLock.unlock();
        }
    }
    
    @Override
    public long getDiskReadBytes() {
        readLock.lock();
        try {
            // Disk metrics here use the LogicalDisk _Total instance.
            String selectPart = "SELECT DiskReadBytesPersec FROM Win32_PerfFormattedData_PerfDisk_LogicalDisk WHERE Name = '_Total'";
            return queryWmiValue(selectPart, "DiskReadBytesPersec");
        } finally {
            readLock.unlock();
        }
    }
    
    @Override
    public long getDiskWriteBytes() {
        readLock.lock();
        try {
            String query = "SELECT DiskWriteBytesPersec FROM Win32_PerfFormattedData_PerfDisk_LogicalDisk WHERE Name = '_Total'";
            return queryWmiValue(query, "DiskWriteBytesPersec");
        } finally {
            readLock.unlock();
        }
    }
    
    @Override
    public long getUsedMemory() {
        readLock.lock();
        try {
            // Used memory is read directly as committed bytes rather than computed from total and
            // free.
            String query = "SELECT CommittedBytes FROM Win32_PerfFormattedData_PerfOS_Memory";
            return queryWmiValue(query, "CommittedBytes");
        } finally {
            readLock.unlock();
        }
    }
    
    @Override
    public long getProcessWorkingSet(String processName) {
        readLock.lock();
        try {
            processName = escapeWql(toProcessName(processName));
            String query = "SELECT WorkingSet FROM Win32_PerfFormattedData_PerfProc_Process WHERE Name = '" + processName
                    + "' OR Name LIKE '" + processName + "#%'";
            return queryWmiValue(query, "WorkingSet");
        } finally {
            readLock.unlock();
        }
    }

    @Override
    public long getNetworkBytesReceived() {
        readLock.lock();
        try {
            // There is no WHERE clause, so the value is summed over every network interface row.
            String query = "SELECT BytesReceivedPersec FROM Win32_PerfFormattedData_Tcpip_NetworkInterface";
            return queryWmiValue(query, "BytesReceivedPersec");
        } finally {
            readLock.unlock();
        }
    }
    
    @Override
    public long getNetworkBytesReceivedFor(String adapterName) {
        readLock.lock();
        try {
            // The adapter name must equal the WMI Name exactly; it is escaped so quotes in it stay
            // inside the literal.
            String query = "SELECT BytesReceivedPersec FROM Win32_PerfFormattedData_Tcpip_NetworkInterface WHERE Name = '" + escapeWql(adapterName) + "'";
            return queryWmiValue(query, "BytesReceivedPersec");
        } finally {
            readLock.unlock();
        }
    }
    
    @Override
    public long getNetworkBytesSent() {
        readLock.lock();
        try {
            String selectPart = "SELECT BytesSentPersec FROM Win32_PerfFormattedData_Tcpip_NetworkInterface";
            return queryWmiValue(selectPart, "BytesSentPersec");
        } finally {
            readLock.unlock();
        }
    }
    
    @Override
    public long getNetworkBytesSentFor(String adapterName) {
        readLock.lock();
        try {
            String selectPart = "SELECT BytesSentPersec FROM Win32_PerfFormattedData_Tcpip_NetworkInterface WHERE Name = '" + escapeWql(adapterName) + "'";
            return queryWmiValue(selectPart, "BytesSentPersec");
        } finally {
            readLock.unlock();
        }
    }
    
    @Override
    public MachineDemographics getSystemInfo() {
        readLock.lock();
        try {
            // Each Win32_Processor row becomes one CpuInfo, using its maximum clock speed in MHz.
            String query = "SELECT Name,MaxClockSpeed FROM Win32_Processor";
            
            List<CpuInfo> cpuList = new ArrayList<CpuInfo>();
            WmiResultSet result = wmi.query(query);
            ArrayList<WmiObject> objects = result.getObjects();
            for (int i = 0; i < objects.size(); i ++) {
                WmiObject object = objects.get(i);
                String name = object.getString("Name");
                BigDecimal mhzSpeed = BigDecimal.valueOf(object.getLong("MaxClockSpeed"));
                cpuList.add(new CpuInfo(name, mhzSpeed));
            }
            CpuInfo[] cpus = cpuList.toArray(new CpuInfo[cpuList.size()]);
            
            query = "SELECT TotalVisibleMemorySize,Caption,BuildNumber,CSDVersion,CSName FROM Win32_OperatingSystem";
            
            result = wmi.query(query);
            objects = result.getObjects();
            // TotalVisibleMemorySize is in kilobytes, so 8388608 becomes 8589934592 bytes; only
            // the first row is read, and at least one row is expected.
            long physicalMemory = objects.get(0).getLong("TotalVisibleMemorySize") * 1024;
            String osName = objects.get(0).getString("Caption");
            String buildNumber = objects.get(0).getString("BuildNumber");
            String servicePack = objects.get(0).getString("CSDVersion");
            // The host name comes from the machine's own CSName, not from the connection settings.
            String host = objects.get(0).getString("CSName");
            
            // A service pack such as "Service Pack 1" is added to the name in parentheses.
            if ((servicePack != null) && (servicePack.trim().length() > 0)) {
                osName += " (" + servicePack + ")";
            }
            
            OperatingSystemInfo os = new OperatingSystemInfo(getArchitecture(), osName, buildNumber);
            
            return new MachineDemographics(host, cpus, physicalMemory, os, null);
        } finally {
            readLock.unlock();
        }
    }
    
    /**
     * Null passes through unchanged, and only a lowercase ".exe" suffix is removed.
     */
    private String toProcessName(String processName) {
        if (processName == null) {
            return null;
        }
        if (processName.endsWith(".exe")) {
            String newName = processName.substring(0, processName.length() - 4);
            if (logger.isDebugEnabled()) {
                logger.debug("Converting " + processName + " to " + newName);
            }
            processName = newName;
        }
        return processName;
    }
    
    // Escapes a value for use inside a quoted WQL string literal
    private static String escapeWql(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes get their backslash; in the other order, the
        // backslash just added would be doubled too. "O'Brien" becomes "O\'Brien".
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
    
    @Override
    public long getCounter(String counterPath) {
        // Counter paths are not supported here; every call gives 0.
        return 0L;
    }

    @Override
    public float getCustomCommand(String commandName) throws Exception {
        throw new DiagnosticsException("DiagnosticsException.CustomCommandsOperationNotSupported");
    }

    @Override
    public Demographics getSnapshot() throws Exception {
        // A snapshot is the full system info, which costs two WMI queries.
        return getSystemInfo();
    }
}
