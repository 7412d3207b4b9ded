/*
 * Collects Solaris host metrics by running commands such as vmstat, iostat, kstat, uname, pagesize
 * and ifconfig over the connection held by AbstractMachine, then parsing their text output line by
 * line. Most read methods open their own CommandExecution and close it in a finally block, so no
 * output is shared between calls. readMemory and readDemographics both use the private page-size
 * and physical-memory helpers, which run those commands again on each call. Unexpected output is
 * reported as a DiagnosticsException with the UnexpectedResponse key.
 */
package com.dalnonex.common.diagnostics.machine;

import com.dalnonex.common.diagnostics.DiagnosticsException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Monitors a remote Solaris system.
 */
public class SolarisMachine extends AbstractMachine
{
    /**
     * Passes the connection settings straight to AbstractMachine. The shorter constructor below
     * supplies only the host and operating system.
     */
    public SolarisMachine(String host, int port, String userName, 
                          String password, String privateKey, 
                          String operatingSystem)
    {
        super(host, port, userName, password, privateKey, operatingSystem);
    }

	/**
	 * {@link AbstractMachine#AbstractMachine(String,String)}
	 */
	public SolarisMachine(String host, String operatingSystem) {
		super(host, operatingSystem);
	}

	/**
	 * Build Solaris "ps" command, with some custom fields.
	 */
	@Override
	protected String buildPsCommand(String customFields)
	{
		// The caller's fields come first and comm is requested last as its own -o option, so the
		// command name is the final column. For "pid,nlwp" the result is /bin/ps -e -o pid,nlwp -o
		// comm.
		return "/bin/ps -e -o " + customFields + " -o comm";
	}

    @Override
    protected float readCPU() throws IOException
    {
        // readVmstatRow guarantees exactly 22 tokens, so indexes 19 and 20 are in range. Their
        // values are summed, so 12 and 3 give 15.
        String[] tokens = readVmstatRow();
        String user = tokens[19];
        String sys = tokens[20];
        return parseFloatField(user) + parseFloatField(sys);
    }

    @Override
    protected float readCPU(String processName) throws IOException
    {
        // TODO: Implement.
        return 0;
    }

    @Override
    protected long readMemory() throws IOException
    {
        // Used memory is physical pages minus free pages, times the page size. For example, 1000
        // physical and 400 free pages of 8192 bytes give 600 * 8192 = 4915200 bytes. Each call
        // runs three remote commands.
        long physMem = getPhysicalMemory();
        CommandExecution freemem = 
            executeCommand("/usr/bin/kstat -m unix -n system_pages -s freemem -p");
        long freepages;
        try {
            BufferedReader r = 
                new BufferedReader(new InputStreamReader(freemem.getStdout()));
            String line = r.readLine();
            if (line == null)
                throw new DiagnosticsException
                    ("DiagnosticsException.UnexpectedResponse");
            // The kstat -p line is split on colons, and the entry at index 4 is parsed as the free
            // page count.
            freepages = parseLongField(tokenizeWithDelimiters(line, ":")[4]);
        } finally {
            freemem.close();
        }
        return (physMem - freepages) * getPageSize();
    }

    @Override
    protected MachineDiagnostics readDemographics() throws IOException
    {
        CPUDiagnostics[] cpus;
        CommandExecution clock = executeCommand("/usr/bin/kstat -c misc -m cpu_info -p");
        try {
            List<CPUDiagnostics> diags = new ArrayList<CPUDiagnostics>();
            BufferedReader r =
                    new BufferedReader(new InputStreamReader(clock.getStdout()));
            String line;
            String brand = null;
            while ((line = r.readLine()) != null) {
                if (line.trim().length() > 0) {
                    // Lines with fewer than five fields carry no property value and are skipped,
                    // as are blank lines.
                    String[] fields = tokenizeWithDelimiters(line, ":");
                    if (fields.length < 5)
                        continue;

                    // Fields 0, 1, and 2 are not used.  Field 3 is the
                    // property name; the fields from 4 on form the value.
                    String key = fields[3].trim();
                    // Any pieces the tokenizer split the value into are rejoined with single
                    // spaces.
                    String value = joinFrom(fields, 4, " ");
                    if (key.equals("brand")) {
                        // The brand is remembered and attached to each later clock_MHz line. Each
                        // CPU therefore takes the most recent brand seen before its frequency, and
                        // a clock_MHz line that comes before any brand gets null.
                        brand = value;
                    } else if (key.equals("clock_MHz")) {
                        // A non-numeric value makes the BigDecimal constructor throw
                        // NumberFormatException, which is not caught here.
                        BigDecimal frequency = new BigDecimal(value);
                        diags.add(new CPUDiagnostics(brand, frequency));
                    }
                }
            }
            // This check runs only when assertions are enabled. Otherwise, output with no
            // clock_MHz lines yields an empty CPU array.
            assert diags.size() > 0 : "There should always be at least one CPU.";
            cpus = diags.toArray(new CPUDiagnostics[diags.size()]);
        } finally {
            clock.close();
        }

        // Total physical memory in bytes.
        long totalBytes = getPhysicalMemory() * getPageSize();

        // Read OS name and release.
        CommandExecution uname = executeCommand("/usr/bin/uname -sr");
        String os_version;
        try {
            BufferedReader r = 
                new BufferedReader(new InputStreamReader(uname.getStdout()));
            // uname -sr prints the system name and release on one line. The whole line is kept as
            // the version string, or null if there is no output.
            os_version = r.readLine();
        } finally {
            uname.close();
        }

        CommandExecution patch = executeCommand("/usr/bin/uname -v");
        String patchLevel;
        try {
            BufferedReader r = 
                new BufferedReader(new InputStreamReader(patch.getStdout()));
            // The uname -v output is passed to OperatingSystem as the patch level.
            patchLevel = r.readLine();
        } finally {
            patch.close();
        }

        OperatingSystem os = new OperatingSystem("Solaris", os_version,
                                                 patchLevel);
        return new MachineDiagnostics(getHost(), cpus, totalBytes, os, null);
    }

    private long getPageSize() throws IOException
    {
        CommandExecution pagesize = executeCommand("/usr/bin/pagesize");
        try {
            BufferedReader r = 
                new BufferedReader(new InputStreamReader(pagesize.getStdout()));
            String pageSize = r.readLine();
            // The single line printed by pagesize is parsed as the page size in bytes.
            return parseLongField(pageSize);
        } finally {
            pagesize.close();
        }
    }

    private long getPhysicalMemory() throws IOException
    {
        CommandExecution physmem = 
            executeCommand("/usr/bin/kstat -m unix -n system_pages -s physmem -p");
        try {
            // Parse output line.
            BufferedReader r = 
                new BufferedReader(new InputStreamReader(physmem.getStdout()));
            String line = r.readLine();
            if (line == null)
                throw new DiagnosticsException
                    ("DiagnosticsException.UnexpectedResponse");
            // As in readMemory, index 4 of the colon-split kstat line is a page count. Callers
            // multiply it by getPageSize to get bytes.
            String physMemPages = tokenizeWithDelimiters(line, ":")[4];
            return parseLongField(physMemPages);
        } finally {
            physmem.close();
        }
    }

    @Override
    protected long readIOBytesRead() throws IOException
    {
        // Combine sum for all devices.
        float readKBytes = 0;
        // Index 3 of each device row is iostat's kr/s column, kilobytes read per second. Summing
        // over the rows gives a host total: 1.5 and 2.5 give 4.0, times 1024 is 4096 bytes, and
        // the cast drops any fraction.
        List<String[]> statRows = readIostatRows();
        for (String[] tokens : statRows) {
            readKBytes += parseFloatField(tokens[3]);
        }
        return (long) (readKBytes * 1024);
    }

    @Override
    protected long readIOBytesWritten() throws IOException
    {
        // Combine sum for all devices.
        float writtenKBytes = 0;
        // This uses index 4, kw/s, in the same way. It runs iostat again, so the read and written
        // totals come from separate samples.
        List<String[]> statRows = readIostatRows();
        for (String[] tokens : statRows) {
            writtenKBytes += parseFloatField(tokens[4]);
        }
        return (long) (writtenKBytes * 1024);
    }

    private List<String[]> readIostatRows() throws IOException
    {
        // Run two iterations, 1 second apart to calculate 1 second averages.
        CommandExecution iostat = executeCommand("iostat -x -s 1 2");
        // The output holds two blocks, each with a title line and a device header. The first block
        // covers the time since boot, so only the rows of the second, one-second block are
        // returned.
        try {
            BufferedReader r = 
              new BufferedReader(new InputStreamReader(iostat.getStdout()));
            String line;
            String[] tokens;

            // Read and validate header.
            if ((line = r.readLine()) == null)
                throw new DiagnosticsException
                    ("DiagnosticsException.UnexpectedResponse");
            line = r.readLine();
            // These asserts run only when assertions are enabled. Without them, an unexpected
            // header is not detected here.
            assert line.startsWith("device");

            // Skip rows until one starting with a space; the next line is
            // the second "device" header.
            do {
                line = r.readLine();
            } while (!line.startsWith(" "));
            line = r.readLine();
            assert line.startsWith("device");

            // Tokenize the rest of the lines and return them.
            List<String[]> statRows = new ArrayList<String[]>();
            while ((line = r.readLine()) != null) {
                tokens = tokenize(line);
                // Each device row must split into exactly 10 tokens: the device name plus nine
                // statistics. Any other count aborts the whole read.
                if (tokens.length != 10)
                    throw new DiagnosticsException
                        ("DiagnosticsException.UnexpectedResponse");
                statRows.add(tokens);
            }
            return statRows;
        } finally {
            iostat.close();
        }
    }

    /**
     * Runs vmstat on system and returns tokenized result.
     */
    private String[] readVmstatRow() throws IOException
    {
        // Run two iterations, 1 second apart to calculate 1 second averages.
        CommandExecution vmstat = executeCommand("vmstat -q 1 2");
        
        try {
            BufferedReader r = 
                new BufferedReader(new InputStreamReader(vmstat.getStdout()));
    
            // Read the first header line.
            String headerLine = r.readLine();
            // Only the header is checked for null. The data line read below is the fourth line of
            // output, after the header and two skipped lines.
            if (headerLine == null)
                throw new DiagnosticsException
                    ("DiagnosticsException.UnexpectedResponse");
            // Skip the next two lines.
            r.readLine();
            r.readLine();
            // Read data line and tokenize.
            String dataLine = r.readLine();
            String[] tokens = tokenize(dataLine);
            // Requiring exactly 22 tokens lets readCPU index 19 and 20 directly.
            if (tokens.length != 22)
                throw new DiagnosticsException
                    ("DiagnosticsException.UnexpectedResponse");
            return tokens;
        } finally {
            vmstat.close();
        }
    }

    @Override
    protected Collection<String> readInterfaceNames() throws IOException
    {
        CommandExecution ifconfig = executeCommand("/sbin/ifconfig -a");
        try {
            BufferedReader r =
                    new BufferedReader(new InputStreamReader(ifconfig.getStdout()));
    
            Collection<String> ifaces = new HashSet<String>();
            String line;
            while ((line = r.readLine()) != null) {
                // Collect loopback interfaces, which are to be ignored.
                String[] fields = tokenizeWithDelimiters(line, ":");
                // A line with at least three colon-separated fields is taken as an interface
                // heading, with the name first and the flags second.
                if (fields.length >= 3) {
                    String ifname = fields[0];
                    String flags = fields[1];
    
                    // Only names whose flags contain LOOPBACK after their first character are
                    // collected. The HashSet keeps a name listed more than once only once.
                    if (flags.indexOf("LOOPBACK") > 0) {
                        log.debug("Found loopback interface " + ifname + "; be ignored.");
                        ifaces.add(ifname);
                    }
                }
            }
            return ifaces;
        } finally {
            ifconfig.close();
        }
    }

    @Override
    protected InterfaceStats[] readNetworkInterfaces() throws IOException
    {
        // Each output line is one counter. Split on colons, index 2 is the interface, index 3 the
        // statistic name and index 4 its value.
        CommandExecution kstat = executeCommand("/usr/bin/kstat -p -c net -s \"[o|r]bytes64\"");
        try {
            BufferedReader r =
                    new BufferedReader(new InputStreamReader(kstat.getStdout()));
    
            Map<String, InterfaceStats> stats = new HashMap<String, InterfaceStats>();
            String line;
            while ((line = r.readLine()) != null) {
                String[] fields = tokenizeWithDelimiters(line, ":");
                // Every kstat row must have five fields.
                if (fields.length != 5)
                    throw new DiagnosticsException
                        ("DiagnosticsException.UnexpectedResponse");
    
                String ifaceName = fields[2];
                // Rows for the same interface are merged into one InterfaceStats keyed by name, so
                // an obytes64 row and an rbytes64 row for one interface give a single entry. A
                // counter with any other name is logged and ignored rather than failing.
                InterfaceStats effStats = stats.get(ifaceName);
                if (effStats == null) {
                    effStats = new InterfaceStats();
                    effStats.interfaceName = ifaceName;
                    stats.put(ifaceName, effStats);
                }
                // bytes sent or received?
                if (fields[3].equals("obytes64"))
                    effStats.sentBytes = parseLongField(fields[4]);
                else if (fields[3].equals("rbytes64"))
                    effStats.receivedBytes = parseLongField(fields[4]);
                else
                    log.warn("Unrecognized network statistic \"" + fields[3] + "\"");
            }
            // HashMap values come back in no fixed order, so the array order can differ between
            // calls.
            return stats.values().toArray(new InterfaceStats[stats.size()]);
        } finally {
            kstat.close();
        }
    }

    @Override
    protected long readThreadCount(String processName) throws IOException
    {
        // Delegates to the inherited sumColumn, naming the ps column nlwp.
        return sumColumn(processName, "nlwp");
    }
}
