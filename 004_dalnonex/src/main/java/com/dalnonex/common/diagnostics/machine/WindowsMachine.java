/*
 * Reads Windows machine metrics by three routes. Rate and size metrics go through a native
 * performance counter query that is sampled twice, one second apart. Process counts come from
 * running tasklist.exe and counting its output lines. System info combines wmic.exe output,
 * registry keys and WindowsSystemInfo. initialize() must run before any counter read, because it
 * loads the native library and, when a host is set, connects the counter API to that host.
 * disconnect() does nothing, and a single-counter read that hits a PerformanceCounterException
 * logs a warning and returns 0.
 */
package com.dalnonex.common.diagnostics.machine;

import com.dalnonex.common.diagnostics.Demographics;
import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.machine.win32.PerformanceCounter;
import com.dalnonex.common.diagnostics.machine.win32.PerformanceCounterException;
import com.dalnonex.common.diagnostics.machine.win32.PerformanceCounterQuery;
import com.dalnonex.common.diagnostics.machine.win32.WindowsPerformanceCounterAPI;
import com.dalnonex.common.diagnostics.machine.win32.WindowsRegistryKey;
import com.dalnonex.common.diagnostics.machine.win32.WindowsSystemInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class WindowsMachine extends DiagnosticsBase {
    
    /**
     * Demo entry point: prints system info once, then prints the total process count and the
     * dllhost count every second until the thread is interrupted or a call throws.
     */
    public static void main(String[] args) throws Exception {
        
        // Both constructor arguments are null; if getHost() then returns null, initialize() makes
        // no connectMachine call.
        WindowsMachine target = new WindowsMachine(null, null);
        
        target.initialize();
        try {
            System.out.println(target.getSystemInfo());
            
            // The loop has no exit condition, so the finally block with disconnect() only runs
            // when sleep or a metric call throws.
            while (true) {
                System.out.println(target.getProcessCount());
                System.out.println(target.getProcessCountByName("dllhost"));
                Thread.sleep(1000);
            }
        } finally {
            target.disconnect();
        }
    }
    
    public WindowsMachine(String host, int port, String username, String password, String privateKey, String privateKeyPassphrase) {
        super(host, port, username, password, privateKey, privateKeyPassphrase);
    }
    
    public WindowsMachine(String host, String domainOrMachineName) {
        super(host, domainOrMachineName);
    }
    
	@Override
	public void initialize() throws IOException {
        try {
            // The library must be loaded before any WindowsPerformanceCounterAPI or
            // PerformanceCounterQuery call. A missing library surfaces as a DiagnosticsException
            // keyed NativeLibrariesNotFound, with the link error as its cause.
            System.loadLibrary("WindowsPerformanceCounterAPI");
        } catch (UnsatisfiedLinkError e) {
            throw new DiagnosticsException("DiagnosticsException.NativeLibrariesNotFound", e);
        }
        
        // With a null host no connect call is made at all.
        String hostName = getHost();
        if (hostName != null) {
            WindowsPerformanceCounterAPI.connectMachine(hostName);
        }
	}

	@Override
	public void disconnect() throws IOException {
        // Nothing to do
    }
    
    @Override
    public float getCpuTotalUsage() throws IOException {
        // The path built is \Processor(_Total)\% Processor Time; readCounter returns a long, so
        // any fraction is dropped before the float cast.
        return (float) readCounter("Processor", "_Total", "% Processor Time");
    }
    
    @Override
    public float getProcessCpuUsage(String processName) throws IOException {
        // Counter instance names carry no extension, so "java.exe" becomes the instance "java".
        processName = toProcessName(processName);
        return (float) readCounter("Process", processName, "% Processor Time");
    }
    
    @Override
    public long getProcessThreadCount(String processName) throws IOException {
        processName = toProcessName(processName);
        return readCounter("Process", processName, "Thread Count");
    }
    
    @Override
    public long getProcessVirtualBytes(String processName) throws IOException {
        processName = toProcessName(processName);
        return readCounter("Process", processName, "Virtual Bytes");
    }
    
    @Override
    public long getProcessCount() throws IOException {
        // Execute task list, and count the number of lines (process list header is suppressed)
        Process process = Runtime.getRuntime().exec("tasklist.exe /nh");
        // Only stdout is read; stderr is not drained while the loop runs.
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        // Blank lines are skipped, so each remaining line counts as one process.
        long count = 0;
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0) {
                    count ++;
                }
            }
        } finally {
            // The reader, stdin, stderr and the process itself are released here even when reading
            // throws.
            reader.close();
            process.getOutputStream().close();
            process.getErrorStream().close();
            process.destroy();
        }
        return count;
    }
    
    @Override
    public long getProcessCountByName(String processName) throws IOException {
        // Execute task list, and count the number of lines (process list header is suppressed)
        if (! processName.endsWith(".exe")) {
            processName = processName + ".exe";
        }
        // With /fo csv each matching process prints as one line that starts with a double quote.
        Process process = Runtime.getRuntime().exec("tasklist.exe /nh /fo csv /fi \"imagename eq " + processName + "\"");
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        long count = 0;
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines that do not start with a quote, such as a message saying nothing matched,
                // are not counted, so no match yields 0.
                if (line.trim().startsWith("\"")) {
                    count ++;
                }
            }
        } finally {
            reader.close();
            process.getOutputStream().close();
            process.getErrorStream().close();
            process.destroy();
        }
        return count;
    }
    
    @Override
    public long getDiskReadBytes() throws IOException {
        // Both disk metrics are per-second rates summed over all physical disks through the _Total
        // instance.
        return readCounter("PhysicalDisk", "_Total", "Disk Read Bytes/sec");
    }
    
    @Override
    public long getDiskWriteBytes() throws IOException {
        return readCounter("PhysicalDisk", "_Total", "Disk Write Bytes/sec");
    }
    
    @Override
    public long getUsedMemory() {
        // Used memory is total minus free as reported by WindowsSystemInfo; for example, 8000
        // total and 3000 free gives 5000, in whatever unit those methods use.
        WindowsSystemInfo si = WindowsSystemInfo.getInstance();
        return si.getTotalMemory() - si.getFreeMemory();
    }
    
    @Override
    public long getProcessWorkingSet(String processName) throws IOException {
        processName = toProcessName(processName);
        return readCounter("Process", processName, "Working Set");
    }
    
    @Override
    public long getNetworkBytesReceived() throws IOException {
        // expandWildcard turns the (*) path into one path per network interface instance, and
        // readCounters sums their values.
        return readCounters(PerformanceCounterQuery.expandWildcard("\\Network Interface(*)\\Bytes Received/sec"));
    }
    
    @Override
    public long getNetworkBytesReceivedFor(String adapterName) throws IOException {
        // adapterName goes into the counter path unchanged, so it must match the counter instance
        // name exactly.
        return readCounter("Network Interface", adapterName, "Bytes Received/sec");
    }
    
    @Override
    public long getNetworkBytesSent() throws IOException {
        return readCounters(PerformanceCounterQuery.expandWildcard("\\Network Interface(*)\\Bytes Sent/sec"));
    }
    
    @Override
    public long getNetworkBytesSentFor(String adapterName) throws IOException {
        return readCounter("Network Interface", adapterName, "Bytes Sent/sec");
    }
    
    @Override
    public MachineDemographics getSystemInfo() throws IOException {
        
        WindowsSystemInfo si = WindowsSystemInfo.getInstance();
        
        CpuInfo[] cpus;
        
        // wmic prints a header line, then one line per CPU with the clock speed followed by the
        // name.
        Process process = Runtime.getRuntime().exec("wmic.exe CPU GET CurrentClockSpeed,Name");
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            List<CpuInfo> cpuList = new ArrayList<CpuInfo>();
            String line;
            // The child's stdin is closed before reading so the command sees end of input.
            process.getOutputStream().close();
            // Reading the first line consumes the header; null means no output at all, and the
            // registry is used instead.
            if (reader.readLine() == null) {
                // an empty result indicates the query failed
                
                logger.debug("Fetching CPU List using wmic.exe command failed. Trying Windows Registry.");
                
                // One registry key is opened per processor index, from 0 to procCount - 1;
                // ProcessorNameString gives the name and ~MHZ the clock speed.
                int procCount = si.getProcessorCount();
                cpus = new CpuInfo[procCount];
                for (int i = 0; i < procCount; i ++) {
                    WindowsRegistryKey regKey = WindowsRegistryKey.open(WindowsRegistryKey.LOCAL_MACHINE,
                            "HARDWARE\\DESCRIPTION\\System\\CentralProcessor\\" + i, true);
                    
                    String name = regKey.getStringValue("ProcessorNameString");
                    int mhz = regKey.getIntValue("~MHZ");
                    cpus[i] = new CpuInfo(name, BigDecimal.valueOf(mhz));
                }
            } else {
                // Example of output
                // CurrentClockSpeed Name
                // 2400              Intel Core 2 Duo
                while ((line = reader.readLine()) != null) {
                    if (line.trim().length() == 0) {
                        continue;
                    }
                    // The split happens at the first whitespace character: "2400
                    // Intel Core 2 Duo" gives "2400" and a padded name that trim() cleans. A line
                    // without whitespace, or a speed that is not a number, raises
                    // UnexpectedResponse.
                    String[] parts = line.split("\\s", 2);
                    if (parts.length != 2) {
                        throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
                    }
                    try {
                        BigDecimal mhzSpeed = new BigDecimal(parts[0]);
                        String name = parts[1].trim();
                        cpuList.add(new CpuInfo(name, mhzSpeed));
                    } catch (NumberFormatException e) {
                        throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
                    }
                }
                // Only the wmic branch fills cpuList; the registry branch writes straight into
                // cpus.
                cpus = cpuList.toArray(new CpuInfo[cpuList.size()]);
            }
        } finally {
            reader.close();
        }
        
        long physicalMemory = si.getTotalMemory();
        
        // The OS name comes from ProductName, with CSDVersion appended in parentheses when it is
        // not blank, for example "Windows 7 Professional (Service Pack 1)".
        WindowsRegistryKey regKey = WindowsRegistryKey.open(WindowsRegistryKey.LOCAL_MACHINE,
                "SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion", true);
        
        String name = regKey.getStringValue("ProductName");
        String buildNumber = regKey.getStringValue("CurrentBuildNumber");
        String servicePack = regKey.getStringValue("CSDVersion");
        
        if ((servicePack != null) && (servicePack.trim().length() > 0)) {
            name += " (" + servicePack + ")";
        }
        
        OperatingSystemInfo os = new OperatingSystemInfo(getArchitecture(), name, buildNumber);
        
        // The host reported is getHost(), not a name read from the machine.
        return new MachineDemographics(getHost(), cpus, physicalMemory, os, null);
    }
    
    private long readCounter(String object, String instance, String counter) {
        // ("Process", "java", "Thread Count") becomes \Process(java)\Thread Count.
        String path = '\\' + object + '(' + instance + ')' + '\\' + counter;
        return getCounter(path);
    }
    
    @Override
    public long getCounter(String counterPath) {
        // Rate counters need two samples. The first collect() sets a baseline and the second, one
        // second later, yields the value, so each call blocks for about a second.
        PerformanceCounterQuery perfCollector = new PerformanceCounterQuery();
        perfCollector.open();
        try {
            PerformanceCounter counter = perfCollector.addCounter(counterPath);
            perfCollector.collect();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Keep the interrupt status for the caller
                Thread.currentThread().interrupt();
                // On interrupt the method returns 0 instead of a half-sampled value.
                return 0;
            }
            perfCollector.collect();
            return counter.getValue();
        } catch (PerformanceCounterException ex) {
            // A PerformanceCounterException from adding or collecting the counter is logged and
            // turned into 0.
            logger.warn("The performance counter \"" + counterPath + "\" does not exist on " + getHost());
            return 0;
        } finally {
            // The query is closed on every path, including the early returns above.
            perfCollector.close();
        }
    }
    
    /**
     * Uses the same two-sample pattern as getCounter, but for many paths, and sums the results. It
     * does not catch PerformanceCounterException, so that exception reaches the caller.
     */
    private long readCounters(List<String> paths) {
        PerformanceCounterQuery perfCollector = new PerformanceCounterQuery();
        perfCollector.open();
        try {
            List<PerformanceCounter> counters = new ArrayList<PerformanceCounter>();
            for (String path : paths) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Querying counter \"" + path + "\"");
                }
                PerformanceCounter counter = perfCollector.addCounter(path);
                counters.add(counter);
            }
            perfCollector.collect();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Keep the interrupt status for the caller
                Thread.currentThread().interrupt();
                return 0;
            }
            perfCollector.collect();
            long value = 0;
            for (PerformanceCounter counter : counters) {
                // Each value is truncated before it is added: 1.7 and 2.6 give 1 + 2 = 3.
                value += (long) counter.getDoubleValue();
            }
            return value;
        } finally {
            perfCollector.close();
        }
    }
    
    /**
     * Null passes through unchanged. Only a lowercase ".exe" suffix is removed, so "java.exe"
     * gives "java" while "JAVA.EXE" stays as it is.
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

    @Override
    public float getCustomCommand(String commandName) throws Exception {
        throw new DiagnosticsException("DiagnosticsException.CustomCommandsOperationNotSupported");
    }

    @Override
    public Demographics getSnapshot() throws Exception {
        // A snapshot is the full system info, so it also spawns wmic.exe each time.
        return getSystemInfo();
    }
}
