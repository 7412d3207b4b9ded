/*
 * Gathers CPU, memory, thread, disk-paging and network figures from a Linux host by running shell
 * commands through executeCommand and parsing their text output. Every reader goes through
 * readLines, which collects a command's whole stdout and then closes the execution. Output in an
 * unexpected shape raises DiagnosticsException with the UnexpectedResponse key, while missing
 * optional values fall back to zero or null. Both disk readers block for about one second between
 * their two samples, and readCPU without a query blocks for vmstat's one-second interval.
 */
package com.dalnonex.common.diagnostics.machine;

import com.dalnonex.common.diagnostics.DiagnosticsException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Monitors a Linux system through /proc and the procps tools. Subclasses tell the distribution
 * apart by its release file.
 */
public abstract class LinuxMachine extends AbstractMachine
{
    public LinuxMachine(String host, int port, String userName,
                        String password, String privateKey,
                        String operatingSystem)
    {
        super(host, port, userName, password, privateKey, operatingSystem);
    }


    public LinuxMachine(String host, String operatingSystem)
    {
        super(host, operatingSystem);
    }


    /**
     * Returns the full name of the distribution, as its release file gives it.
     */
    protected abstract String getDistribution()
        throws IOException;


    protected float readCPU()
        throws IOException
    {
        // The first vmstat row is the average since boot; the last one is the one-second sample.
        List<String> lines = readLines("vmstat 1 2");

        // vmstat prints two header lines and then one row per sample, so two samples need at least
        // four lines.
        if (lines.size() < 4)
            throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

        // The idle column is found by its name in the second header line rather than at a fixed
        // position.
        int idle = Arrays.asList(tokenize(lines.get(1))).indexOf("id");
        String[] tokens = tokenize(lines.get(lines.size() - 1));

        if (idle < 0 || tokens.length <= idle)
            throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

        // The busy share is the complement of idle: an id value of 97 gives 3.0.
        return 100.0f - parseFloatField(tokens[idle]);
    }


    /**
     * Each processor line of /proc/cpuinfo counts as one core; with 4 cores and matching processes
     * at 150.0 and 50.0, the result is 200 / 4 = 50.0.
     */
    protected float readCPU(String query)
        throws IOException
    {
        // top gives each process's share of one core; the sum is divided by the core count.
        int cores = readLines("/bin/grep processor /proc/cpuinfo").size();
        List<String> lines = readLines("/usr/bin/top -b -n 1");
        // Both column indexes stay -1 until the header row is seen, and that switch moves the loop
        // from skipping lines to summing them.
        int cpuColumn = -1;
        int commandColumn = -1;
        float sum = 0;

        for (String line : lines) {
            String[] tokens = tokenize(line);

            if (cpuColumn < 0) {
                // Skip the summary lines down to the column header.
                if (tokens.length > 0 && tokens[0].equals("PID")) {
                    List<String> header = Arrays.asList(tokens);
                    cpuColumn = header.indexOf("%CPU");
                    commandColumn = header.indexOf("COMMAND");

                    // A header that lacks either column means a top layout this parser cannot
                    // read.
                    if (cpuColumn < 0 || commandColumn < 0)
                        throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
                }
            }
            else if (tokens.length > commandColumn && matchesProcessName(query, tokens[commandColumn])) {
                // Commas become points, so a value printed with a decimal comma, such as 12,5,
                // parses as 12.5.
                sum += parseFloatField(tokens[cpuColumn].replace(',', '.'));
            }
        }

        // Without this check, a float division by zero would return an infinite or NaN share
        // instead of failing.
        if (cores == 0)
            throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

        return sum / cores;
    }


    protected long readMemory()
        throws IOException
    {
        // Used memory leaves out the free, buffer and page-cache memory; /proc gives kilobytes.
        long total = 0, free = 0, buffers = 0, cached = 0;

        // A field that is absent from meminfo keeps its value of 0 in the subtraction below.
        for (String line : readLines("cat /proc/meminfo")) {
            String[] tokens = tokenizeWithDelimiters(line, ":");

            if (tokens.length < 2)
                continue;
            if (tokens[0].equals("MemTotal"))
                total = parseLongField(tokens[1]);
            else if (tokens[0].equals("MemFree"))
                free = parseLongField(tokens[1]);
            else if (tokens[0].equals("Buffers"))
                buffers = parseLongField(tokens[1]);
            else if (tokens[0].equals("Cached"))
                cached = parseLongField(tokens[1]);
        }

        // MemTotal is the only field that must be present.
        if (total == 0)
            throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

        // For example, a total of 8000000, free 1000000, buffers 500000 and cached 2500000 give
        // 4000000 kB, which is 4096000000 bytes.
        return (total - free - buffers - cached) * 1024L;
    }


    protected long readThreadCount(String query)
        throws IOException
    {
        // nlwp is the procps column for the number of threads of a process.
        return sumColumn(query, "nlwp");
    }


    protected long readIOBytesRead()
        throws IOException
    {
        return readPagingDelta("pgpgin");
    }


    protected long readIOBytesWritten()
        throws IOException
    {
        return readPagingDelta("pgpgout");
    }


    /**
     * Samples a /proc/vmstat counter of kilobytes moved to or from the block devices twice, one
     * second apart, and returns the growth in bytes.
     */
    private long readPagingDelta(String counter)
        throws IOException
    {
        long before = readVmstatCounter(counter);

        try {
            // The one-second sleep between the two reads makes the result the amount moved in that
            // second.
            Thread.sleep(1000);
        }
        catch (InterruptedException e) {
            // Restores the interrupt flag before converting to InterruptedIOException, because the
            // method may only throw IOException.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }

        long after = readVmstatCounter(counter);

        // A counter that went back, for example after a reset, is logged and reported as zero
        // rather than as a negative amount.
        if (after < before) {
            log.warn("Negative " + counter + " count!  First sample is " + before + ", second sample is " + after);
            return 0;
        }

        // For example, 1000 and then 1250 give 250 * 1024 = 256000 bytes.
        return (after - before) * 1024L;
    }


    private long readVmstatCounter(String counter)
        throws IOException
    {
        for (String line : readLines("cat /proc/vmstat")) {
            String[] tokens = tokenize(line);

            // Only a line of exactly a name and a value matching the counter counts; if no line
            // matches, the loop ends and the method throws.
            if (tokens.length == 2 && tokens[0].equals(counter))
                return parseLongField(tokens[1]);
        }

        throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
    }


    protected MachineDiagnostics readDemographics()
        throws IOException
    {
        List<CPUDiagnostics> cpus = new ArrayList<CPUDiagnostics>();
        CPUDiagnostics cpu = null;

        // One block per processor; "model name" and "cpu MHz" follow its "processor" line.
        for (String line : readLines("cat /proc/cpuinfo")) {
            int colon = line.indexOf(':');

            // Lines without a colon, such as the blank lines between processor blocks, are
            // skipped.
            if (colon < 0)
                continue;

            String key = line.substring(0, colon).trim();
            String value = line.substring(colon + 1).trim();

            // Each processor line starts a new entry; keys that come before the first one are
            // ignored because cpu is still null.
            if (key.equals("processor")) {
                cpu = new CPUDiagnostics();
                cpus.add(cpu);
            }
            else if (cpu != null && key.equals("model name")) {
                cpu.setModel(value);
            }
            else if (cpu != null && key.equals("cpu MHz")) {
                // new BigDecimal throws NumberFormatException if the value is not a plain decimal
                // number.
                cpu.setMHz(new BigDecimal(value));
            }
        }

        // Stays 0 when MemTotal is missing; otherwise the kilobyte figure is turned into bytes.
        long physicalMemory = 0;

        for (String line : readLines("cat /proc/meminfo")) {
            String[] tokens = tokenizeWithDelimiters(line, ":");

            if (tokens.length >= 2 && tokens[0].equals("MemTotal"))
                physicalMemory = parseLongField(tokens[1]) * 1024L;
        }

        // Only the first line of uname -r is used as the kernel release, and no output gives null.
        List<String> kernel = readLines("uname -r");
        OperatingSystem operatingSystem = new OperatingSystem(getOperatingSystem(), getDistribution(),
                                                              kernel.isEmpty() ? null : kernel.get(0));

        return new MachineDiagnostics(getHost(), cpus.toArray(new CPUDiagnostics[cpus.size()]),
                                      physicalMemory, operatingSystem, null);
    }


    /**
     * The loopback interface is left out of the machine-wide network counters.
     */
    protected Collection<String> readInterfaceNames()
        throws IOException
    {
        Collection<String> result = new HashSet<String>();

        for (InterfaceStats stats : readNetworkInterfaces()) {
            if (stats.interfaceName.equals("lo"))
                result.add(stats.interfaceName);
        }

        return result;
    }


    protected InterfaceStats[] readNetworkInterfaces()
        throws IOException
    {
        List<String> lines = readLines("cat /proc/net/dev");
        List<InterfaceStats> results = new ArrayList<InterfaceStats>();

        // The loop below skips exactly two header lines.
        if (lines.size() < 2)
            throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

        // Two header lines, then "name: 8 receive columns, 8 transmit columns"; bytes come first
        // in each group.
        for (String line : lines.subList(2, lines.size())) {
            String[] tokens = tokenizeWithDelimiters(line, ":");

            // 17 tokens are the name plus 16 counters; a shorter line means the format is not
            // understood, and the whole read fails.
            if (tokens.length < 17)
                throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

            InterfaceStats stats = new InterfaceStats();
            stats.interfaceName = tokens[0];
            stats.receivedBytes = parseLongField(tokens[1]);
            // tokens[1] to tokens[8] are the receive columns, so tokens[9] is the first transmit
            // column, its byte count.
            stats.sentBytes = parseLongField(tokens[9]);
            results.add(stats);
        }

        return results.toArray(new InterfaceStats[results.size()]);
    }


    private List<String> readLines(String command)
        throws IOException
    {
        CommandExecution execution = executeCommand(command);

        try {
            // InputStreamReader decodes with the platform default charset.
            BufferedReader reader = new BufferedReader(new InputStreamReader(execution.getStdout()));
            List<String> lines = new ArrayList<String>();
            String line;

            // All output is read before returning, so the command must finish for the call to
            // return.
            while ((line = reader.readLine()) != null)
                lines.add(line);

            return lines;
        }
        finally {
            // The execution is closed in finally, including when reading fails.
            execution.close();
        }
    }
}
