/*
 * Implements the machine metrics for AIX by running AIX command-line tools through the inherited
 * connection and parsing their text output by fixed token positions. CPU and memory come from
 * `vmstat`, `pagesize` and `ps`, disk traffic from `iostat`, and the hardware and OS description
 * from `lscfg`, `lsattr`, `prtconf` and `oslevel`. Network counters come from `entstat` for each
 * non-loopback interface found by `ifconfig`. The loopback names are returned as the ignored set.
 * Every command's execution is closed in a `finally` block, and output of an unexpected shape
 * becomes a `DiagnosticsException`.
 */
package com.dalnonex.common.diagnostics.machine;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public class AixMachine extends AbstractMachine
{
    public AixMachine(String host, int port, String login, String password, String keyFile, String os)
    {
        super(host, port, login, password, keyFile, os);
    }


    protected float readCPU()
        throws IOException
    {
        String[] tokens = runVmstat();

        // Subtracts the sixteenth `vmstat` field from 100. For example, 92.5 gives 7.5.
        return 100.0f - parseFloatField(tokens[15]);
    }


    protected float readCPU(String query)
        throws IOException
    {
        float result = 0;

        // The query is quoted so it reaches `grep` as one literal word. `grep` only narrows the
        // lines, and the exact name check below decides which lines count.
        CommandExecution execution = executeCommand("/bin/ps avxw | grep -e " + shellQuote(query));

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(execution.getStdout()));

            String line;

            while ((line = reader.readLine()) != null)
            {
                String[] tokens = tokenize(line);

                // Sums field 10 over the lines whose field 12 matches the query. With no matching
                // line the result is 0.
                if (matchesProcessName(query, tokens[12])) {
                    result += parseFloatField(tokens[10]);
                }
            }

            return result;
        }
        finally {
            execution.close();
        }
    }

    protected long readResidentMemory(String query)
        throws IOException
    {
        // AIX `ps` is asked for `rssize` instead of the base class's `rss`. The value is still
        // scaled from kilobytes to bytes.
        return sumColumn(query, "rssize") * 1024L;
    }


    protected long readMemory()
        throws IOException
    {
        CommandExecution execution = executeCommand("/bin/vmstat -v");
        long size;
        long used;

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(execution.getStdout()));
            String s = reader.readLine();

            if (s == null)
                throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

            // Uses the first token of the first line as the total and the first token of the third
            // line as the used count.
            size = parseLongField(tokenize(s)[0]);

            // the second line is not used
            s = reader.readLine();

            s = reader.readLine();

            used = parseLongField(tokenize(s)[0]);
        }
        finally {
            execution.close();
        }

        // Converts the page difference to bytes. For example, (1000000 - 400000) pages at 4096
        // bytes give 2457600000.
        return (size - used) * readPageSize();
    }


    protected MachineDiagnostics readDemographics()
        throws IOException
    {
        List<CPUDiagnostics> cpus = new ArrayList<CPUDiagnostics>();

        for (String device : listProcessorDevices())
        {
            String kind;
            // For each processor device, the one `type` line must split into exactly five tokens,
            // and its second token is the CPU kind.
            CommandExecution execution = executeCommand("lsattr -El " + device + " | grep type");

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(execution.getStdout()));

                String kindLine = reader.readLine();

                if (kindLine == null)
                    throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

                String[] fields = tokenize(kindLine);

                if (fields.length != 5)
                    throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

                kind = fields[1];
            }
            finally {
                execution.close();
            }

            String[] speedFields = runCommandSplit("lsattr -El " + device + " | grep frequency", 5);
            // frequency is reported in Hz
            BigDecimal mhz = new BigDecimal(speedFields[1]).divide(new BigDecimal(1000000), 4);

            cpus.add(new CPUDiagnostics(kind, mhz));
        }

        long physicalMemory = readPhysicalMemory();
        CPUDiagnostics[] cpuData = cpus.toArray(new CPUDiagnostics[cpus.size()]);
        // `oslevel` and `oslevel -s` must each print exactly one token on their first line.
        String[] osFields = runCommandSplit("oslevel", 1);
        String release = osFields[0];
        String[] osFields2 = runCommandSplit("oslevel -s", 1);
        String version = osFields2[0];
        OperatingSystem operatingSystem = new OperatingSystem("AIX", release, version);

        return new MachineDiagnostics(getHost(), cpuData, physicalMemory, operatingSystem, null);
    }


    private String[] runCommandSplit(String command, int expectedTokens)
        throws IOException
    {
        CommandExecution execution = executeCommand(command);

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(execution.getStdout()));

            String line = reader.readLine();

            if (line == null)
                throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

            String[] fields = tokenize(line);

            // Only the first output line is read. A wrong token count or empty output throws
            // rather than returning a partial array.
            if (fields.length != expectedTokens)
                throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

            return fields;
        }
        finally {
            execution.close();
        }
    }


    private List<String> listProcessorDevices()
        throws IOException
    {
        CommandExecution execution = executeCommand("/usr/sbin/lscfg | grep Processor");
        List<String> result = new ArrayList<String>();

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(execution.getStdout()));
            String s;

            while ((s = reader.readLine()) != null) {
                String[] fields = tokenize(s);

                // Keeps lines whose last token is `"Processor"` and takes the second token as the
                // device name.
                if (fields[fields.length - 1].equals("Processor")) {
                    result.add(fields[1]);
                }
            }
        }
        finally {
            execution.close();
        }

        return result;
    }


    private long readPhysicalMemory()
        throws IOException
    {
        CommandExecution execution = executeCommand("prtconf -m");

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(execution.getStdout()));
            String line = reader.readLine();

            if (line == null)
                throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

            String[] fields = tokenize(line);
            int scale = 1;
            long memory = parseLongField(fields[2]);

            // For example, `"Memory Size: 8192 MB"` gives 8192 × 1048576 bytes. An unrecognised
            // unit leaves the scale at 1.
            if (fields[3].equalsIgnoreCase("KB"))
                scale = 1024;
            else if (fields[3].equalsIgnoreCase("MB"))
                scale = 1024 * 1024;
            else if (fields[3].equalsIgnoreCase("GB"))
                scale = 1024 * 1024 * 1024;

            return memory * scale;
        }
        finally {
            execution.close();
        }
    }


    private long readPageSize()
        throws IOException
    {
        CommandExecution execution = executeCommand("/usr/bin/pagesize");

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(execution.getStdout()));

            // The first output line must be the page size as a plain number.
            return parseLongField(reader.readLine());
        }
        finally {
            execution.close();
        }
    }


    protected long readIOBytesRead()
        throws IOException
    {
        List<String[]> lines = runIostat();

        double total = 0.0;

        for (String[] fields : lines) {
            // Adds the fifth field of every disk line, then scales by 1024. For example, 12.5 and
            // 3.0 give 15872.
            total += parseFloatField(fields[4]);
        }

        return (long)(total * 1024.0f);
    }


    protected long readIOBytesWritten()
        throws IOException
    {
        List<String[]> lines = runIostat();

        double total = 0.0;

        for (String[] fields : lines) {
            total += parseFloatField(fields[5]);
        }

        return (long)(total * 1024.0f);
    }


    private List<String[]> runIostat()
        throws IOException
    {
        CommandExecution execution = executeCommand("iostat -d 1 1");

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(execution.getStdout()));
            String s = reader.readLine();

            if (s == null)
                throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

            // skip the header lines
            reader.readLine();
            reader.readLine();
            reader.readLine();
            List<String[]> lines = new ArrayList<String[]>();

            while ((s = reader.readLine()) != null) {
                String[] fields = tokenize(s);

                // Only six-field lines are kept, so blank lines and lines of any other width are
                // dropped.
                if (fields.length == 6) {
                    lines.add(fields);
                }
            }

            return lines;
        }
        finally {
            execution.close();
        }
    }


    private String[] runVmstat()
        throws IOException
    {
        CommandExecution execution = executeCommand("vmstat 1 1");

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(execution.getStdout()));
            String s = reader.readLine();

            if (s == null)
                throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

            // skip the header lines
            reader.readLine();
            reader.readLine();
            reader.readLine();
            reader.readLine();
            reader.readLine();
            // Reads the seventh line. Requiring at least 17 tokens guarantees that the index used
            // by `readCPU` exists.
            String[] tokens = tokenize(reader.readLine());

            if (tokens.length < 17)
                throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

            return tokens;
        }
        finally {
            execution.close();
        }
    }


    protected Collection<String> readInterfaceNames()
        throws IOException
    {
        // These loopback names become the base class's ignored set, so they are left out of the
        // network totals.
        return listInterfaces(true);
    }


    private Collection<String> listInterfaces(boolean loopback)
        throws IOException
    {
        CommandExecution execution = executeCommand("/etc/ifconfig -a | grep flags");

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(execution.getStdout()));
            Collection<String> result = new HashSet<String>();
            String line;

            while ((line = reader.readLine()) != null) {
                // The name is the text before the first colon or whitespace.
                String name = tokenizeWithDelimiters(line, ":")[0];

                if (loopback) {
                    // With `loopback` set, a line counts only when `"LOOPBACK"` appears after its
                    // first character. Otherwise only lines without it are kept.
                    if (line.indexOf("LOOPBACK") > 0) {
                        result.add(name);
                    }
                }
                else {
                    if (line.indexOf("LOOPBACK") == -1) {
                        result.add(name);
                    }
                }
            }

            return result;
        }
        finally {
            execution.close();
        }
    }


    protected InterfaceStats[] readNetworkInterfaces()
        throws IOException
    {
        // Reads the counters of each non-loopback interface. The order follows the `HashSet`, not
        // the `ifconfig` output.
        Collection<String> names = listInterfaces(false);
        List<InterfaceStats> results = new ArrayList<InterfaceStats>();

        for (String name : names)
        {
            CommandExecution execution = executeCommand("/bin/entstat " + name + " | grep Bytes");

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(execution.getStdout()));
                String s = reader.readLine();

                String[] tokens = tokenize(s);

                // The first `Bytes` line must have exactly four tokens. The second becomes the
                // sent count and the fourth the received count.
                if (tokens.length != 4)
                    throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

                InterfaceStats stats = new InterfaceStats();
                stats.interfaceName = name;
                stats.receivedBytes = Long.parseLong(tokens[3]);
                stats.sentBytes = Long.parseLong(tokens[1]);

                results.add(stats);
            }
            finally {
                execution.close();
            }
        }

        return results.toArray(new InterfaceStats[results.size()]);
    }


    protected long readThreadCount(String query)
        throws IOException
    {
        // Counts the lines whose fifth token matches the query. Any line with fewer than five
        // tokens aborts the count with an exception.
        CommandExecution execution = executeCommand("/bin/ps ag | grep -e " + shellQuote(query));

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(execution.getStdout()));
            String line;
            long totalThreads = 0;

            while ((line = reader.readLine()) != null) {
                String[] tokens = tokenize(line);

                if (tokens.length < 5)
                    throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

                if (matchesProcessName(query, tokens[4])) {
                    ++totalThreads;
                }
            }

            return totalThreads;
        }
        finally {
            execution.close();
        }
    }


    protected String buildPsCommand(String stats)
    {
        // Keeps the requested column first and the command second, as listMatchingValues expects.
        return "/bin/ps -Alo " + stats + ",command";
    }


    /**
     * Wraps the value in single quotes and rewrites each inner quote as `'\''`. For example,
     * `it's` becomes `'it'\''s'`.
     */
    private static String shellQuote(String value)
    {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
