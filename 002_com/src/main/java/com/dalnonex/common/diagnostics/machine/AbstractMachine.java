/*
 * Base class for one monitored machine. It opens a local or SSH command connection and refuses
 * every public metric read until that connection is up. Subclasses supply the platform-specific
 * `read*` methods. They run shell commands through `executeCommand` and parse the text with the
 * tokenizing and numeric helpers here. `connect` must run first, because it also loads the
 * interface names that the network totals skip. Network traffic is measured by sampling all
 * interface counters twice, one second apart. Per-process figures come from a `ps` listing
 * filtered with `matchesProcessName`.
 */
package com.dalnonex.common.diagnostics.machine;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.machine.ssh.SshConnection;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

public abstract class AbstractMachine extends Machine
{
    /**
     * Created by `connect`, and a new one is made each time `connect` runs while disconnected.
     * `executeCommand` dereferences it, so subclasses may only run commands after `connect` has
     * assigned it.
     */
    private RemoteConnection connection;
    /**
     * Volatile, so a change made by `connect` or `disconnect` on one thread is seen by the
     * getters' guards on another.
     */
    private volatile boolean connected;
    /**
     * Loaded by `readInterfaceNames` during `connect`. The summing helpers skip these names, but
     * the per-interface lookups do not consult it.
     */
    private Collection<String> ignoredInterfaces;


    public AbstractMachine(String host, int port, String login, String password, String keyFile, String os)
    {
        super(host, port, login, password, keyFile, os);
    }


    public AbstractMachine(String host, String os)
    {
        super(host, os);
    }


    protected abstract float readCPU()
        throws IOException;


    protected abstract float readCPU(String query)
        throws IOException;


    protected abstract long readMemory()
        throws IOException;


    protected abstract long readThreadCount(String query)
        throws IOException;


    protected abstract long readIOBytesRead()
        throws IOException;


    protected abstract long readIOBytesWritten()
        throws IOException;


    protected abstract MachineDiagnostics readDemographics()
        throws IOException;


    protected abstract InterfaceStats[] readNetworkInterfaces()
        throws IOException;


    protected abstract Collection<String> readInterfaceNames()
        throws IOException;


    protected CommandExecution executeCommand(String command)
        throws IOException
    {
        // The caller owns the returned execution and must close it. Every caller in these classes
        // does so in a `finally` block.
        return connection.execute(command);
    }


    public final float getCPU()
        throws IOException
    {
        // Every public getter repeats this guard, so a read before `connect` or after `disconnect`
        // throws a `DiagnosticsException` with the NotConnected key instead of running a command.
        if (!connected)
            throw new DiagnosticsException("DiagnosticsException.NotConnected");

        return readCPU();
    }


    public float getCPU(String command)
        throws IOException
    {
        if (!connected)
            throw new DiagnosticsException("DiagnosticsException.NotConnected");

        return readCPU(command);
    }


    public long getThreads(String query)
        throws IOException
    {
        if (!connected)
            throw new DiagnosticsException("DiagnosticsException.NotConnected");

        return readThreadCount(query);
    }


    public long getVirtualMemory(String query)
        throws IOException
    {
        if (!connected)
            throw new DiagnosticsException("DiagnosticsException.NotConnected");

        // Goes to the concrete `readVirtualMemory` below rather than an abstract hook, so only an
        // override changes how it is measured.
        return readVirtualMemory(query);
    }


    public long getProcesses()
        throws IOException
    {
        if (!connected)
            throw new DiagnosticsException("DiagnosticsException.NotConnected");

        // Counts every process in the `ps` listing, with no name filter.
        return countProcesses();
    }


    public long getProcesses(String command)
        throws IOException
    {
        if (!connected)
            throw new DiagnosticsException("DiagnosticsException.NotConnected");

        return countProcesses(command);
    }


    public final long getIOBytesRead()
        throws IOException
    {
        if (!connected)
            throw new DiagnosticsException("DiagnosticsException.NotConnected");

        return readIOBytesRead();
    }


    public final long getIOBytesWritten()
        throws IOException
    {
        if (!connected)
            throw new DiagnosticsException("DiagnosticsException.NotConnected");

        return readIOBytesWritten();
    }


    public final long getMemory()
        throws IOException
    {
        if (!connected)
            throw new DiagnosticsException("DiagnosticsException.NotConnected");

        return readMemory();
    }


    public long getMemory(String command)
        throws IOException
    {
        if (!connected)
            throw new DiagnosticsException("DiagnosticsException.NotConnected");

        // Unlike `getMemory()`, this returns the resident memory summed over the processes
        // matching the command name.
        return readResidentMemory(command);
    }


    public final long getNetworkBytesReceived()
        throws IOException
    {
        if (!connected)
            throw new DiagnosticsException("DiagnosticsException.NotConnected");

        return readNetworkBytesReceived();
    }


    public final long getNetworkBytesReceived(String interfaceName)
        throws IOException
    {
        if (!connected)
            throw new DiagnosticsException("DiagnosticsException.NotConnected");

        return readNetworkBytesReceived(interfaceName);
    }


    public final long getNetworkBytesSent()
        throws IOException
    {
        if (!connected)
            throw new DiagnosticsException("DiagnosticsException.NotConnected");

        return readNetworkBytesSent();
    }


    public final long getNetworkBytesSent(String interfaceName)
        throws IOException
    {
        if (!connected)
            throw new DiagnosticsException("DiagnosticsException.NotConnected");

        return readNetworkBytesSent(interfaceName);
    }


    public final MachineDiagnostics getDemographics()
        throws IOException
    {
        if (!connected) {
            throw new DiagnosticsException("DiagnosticsException.NotConnected");
        }
        return readDemographics();
    }


    public final long getPerformanceCounter(String counterPath)
    {
        // Throws for every input, whether or not the machine is connected.
        throw new UnsupportedOperationException();
    }


    public void connect()
        throws IOException
    {
        // Calling `connect` again while connected does nothing, so the connection is not reopened.
        if (!connected) {
            // A null host means the commands run on this machine rather than over SSH.
            if (getHost() == null) {
                log.debug("Using local connection");

                connection = new LocalCommandExecutor();
            }
            else {
                log.debug("Establishing SSH connection to " + getHost());
                connection = new SshConnection(getHost(), getPort(), getUserName(), getPrivateKey(), getPassword());
            }

            connection.connect();
            // If `readInterfaceNames` throws, the `finally` block closes the connection just
            // opened and the exception propagates. `connected` then stays false.
            boolean namesRead = false;
            try {
                ignoredInterfaces = readInterfaceNames();
                namesRead = true;
            }
            finally {
                if (!namesRead)
                    connection.disconnect();
            }

            // Set only after the interface names are loaded, so no getter can pass its guard
            // before the ignored set exists.
            connected = true;
        }
    }


    public void disconnect()
        throws IOException
    {
        // `connected` is cleared only after `connection.disconnect` returns. If that call throws,
        // the machine still counts as connected and a later `disconnect` retries.
        if (connected) {
            if (getHost() == null) {
                log.debug("Cleaning up local connection");
            }
            else {
                log.debug("Closing SSH connection to " + getHost());
            }

            connection.disconnect();
            connected = false;
        }
    }


    protected String[] tokenize(String source)
    {
        // Splits on whitespace only. For example, `"  1234 /bin/sh"` gives `"1234"` and
        // `"/bin/sh"`.
        return tokenizeWithDelimiters(source, "");
    }


    protected String[] tokenizeWithDelimiters(String source, String delimiters)
    {
        // The caller's delimiters are added to the whitespace set. For example, `("en0: flags=8",
        // ":")` yields `"en0"` and `"flags=8"`. `StringTokenizer` never returns empty tokens, so
        // runs of delimiters collapse.
        String defaultDelimiters = " \t\n\r\f";
        String finalDelimiters = defaultDelimiters + delimiters;
        StringTokenizer tokenizer = new StringTokenizer(source, finalDelimiters);
        List<String> tokens = new ArrayList<String>();

        while (tokenizer.hasMoreTokens()) {
            tokens.add(tokenizer.nextToken());
        }

        return tokens.toArray(new String[tokens.size()]);
    }


    protected String joinFrom(String tokens[], int start, String delimiter)
    {
        // For example, `{"a","b","c"}` from 1 with `"-"` gives `"b-c"`. Any start at or past the
        // end gives an empty string.
        if (tokens.length <= start)
            return "";

        StringBuilder builder = new StringBuilder();

        for (int i = start; i < tokens.length; ++i) {
            if (i > start)
                builder.append(delimiter);
            builder.append(tokens[i]);
        }

        return builder.toString();
    }


    protected int parseIntField(String data)
    {
        try {
            // A null argument also raises `NumberFormatException`, so it is reported as a
            // non-numeric response carrying the offending text.
            return Integer.parseInt(data);
        }
        catch (NumberFormatException e) {
            throw new DiagnosticsException("DiagnosticsException.UnexpectedResponseNonNumeric", e, new Object[]{data});
        }
    }


    protected long parseLongField(String data)
    {
        try {
            return Long.parseLong(data);
        }
        catch (NumberFormatException e) {
            throw new DiagnosticsException("DiagnosticsException.UnexpectedResponseNonNumeric", e, new Object[]{data});
        }
    }


    protected float parseFloatField(String data)
    {
        try {
            return Float.parseFloat(data);
        }
        catch (NumberFormatException e) {
            throw new DiagnosticsException("DiagnosticsException.UnexpectedResponseNonNumeric", e, new Object[]{data});
        }
    }

     // Samples the counters twice, one second apart, and returns the difference.
     protected long readNetworkBytesReceived()
         throws IOException
     {
         InterfaceStats[] interfaces = readNetworkInterfaces();

         long count_old = sumReceivedBytes(interfaces);

         try {
             Thread.sleep(1000);
         }
         catch (InterruptedException e) {
             // Restores the interrupt flag and converts to `InterruptedIOException`, so the
             // interruption fits the `IOException` signature and callers can still see it.
             Thread.currentThread().interrupt();
             throw new InterruptedIOException();
         }

         // The interface list is read again, so an interface that appears or vanishes between the
         // samples changes the second total.
         interfaces = readNetworkInterfaces();

         long count_new = sumReceivedBytes(interfaces);

         // The result is bytes over roughly one second. For example, totals of 1000 then 5000 give
         // 4000. A second total lower than the first is logged and reported as 0.
         long delta = count_new - count_old;

         if (delta < 0) {
             log.warn("Negative network bytes received count!  First sample is " + count_old + ", second sample is " + count_new);
             return 0;
         }
         else
             return delta;
    }

     protected long readNetworkBytesReceived(String interfaceName)
         throws IOException
     {
         InterfaceStats[] interfaces = readNetworkInterfaces();

         // If the named interface is missing from a sample, that sample counts as 0. The
         // ignored-interface set is not applied here.
         long count_old = receivedBytesFor(interfaces, interfaceName);

         try {
             Thread.sleep(1000);
         }
         catch (InterruptedException e) {
             Thread.currentThread().interrupt();
             throw new InterruptedIOException();
         }

         interfaces = readNetworkInterfaces();

         long count_new = receivedBytesFor(interfaces, interfaceName);

         // For example, 0 then 700 returns 700. If the interface appears only in the first sample,
         // the result is negative and clamps to 0.
         long delta = count_new - count_old;

         if (delta < 0) {
             log.warn("Negative network bytes received count!  First sample is " + count_old + ", second sample is " + count_new);
             return 0;
         }
         else
             return delta;
    }


    protected long readNetworkBytesSent()
        throws IOException
    {
        InterfaceStats[] interfaces = readNetworkInterfaces();

        long count_old = sumSentBytes(interfaces);

        try {
            Thread.sleep(1000);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }

        interfaces = readNetworkInterfaces();

        long count_new = sumSentBytes(interfaces);

        long delta = count_new - count_old;

        if (delta < 0) {
            log.warn("Negative network bytes sent count!  First sample is " + count_old + ", second sample is " + count_new);
            return 0;
        }
        else
            return delta;
    }


    protected long readNetworkBytesSent(String interfaceName)
        throws IOException
    {
        InterfaceStats[] interfaces = readNetworkInterfaces();

        long count_old = sentBytesFor(interfaces, interfaceName);

        try {
            Thread.sleep(1000);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException();
        }

        interfaces = readNetworkInterfaces();

        long count_new = sentBytesFor(interfaces, interfaceName);

        long delta = count_new - count_old;

        if (delta < 0) {
            log.warn("Negative network bytes sent count!  First sample is " + count_old + ", second sample is " + count_new);
            return 0;
        }
        else
            return delta;
    }


    /**
     * Requires `ignoredInterfaces` to be non-null, which holds only once `connect` has run.
     */
    private long sumReceivedBytes(InterfaceStats[] values)
    {
        long sum = 0;

        for (int i = 0; i < values.length; ++i) {
            if (!ignoredInterfaces.contains(values[i].interfaceName))
                sum += values[i].receivedBytes;
        }

        return sum;
    }


    private long sumSentBytes(InterfaceStats[] values)
    {
        long sum = 0;

        for (int i = 0; i < values.length; ++i) {
            if (!ignoredInterfaces.contains(values[i].interfaceName))
                sum += values[i].sentBytes;
        }

        return sum;
    }


    private long receivedBytesFor(InterfaceStats[] values, String interfaceName)
    {
        // The first entry with an equal name wins. No match returns 0 rather than failing.
        for (int i = 0; i < values.length; ++i) {
            if (values[i].interfaceName.equals(interfaceName))
                return values[i].receivedBytes;
        }

        return 0;
    }


    private long sentBytesFor(InterfaceStats[] values, String interfaceName)
    {
        for (int i = 0; i < values.length; ++i) {
            if (values[i].interfaceName.equals(interfaceName))
                return values[i].sentBytes;
        }

        return 0;
    }


    /**
     * Mutable holder for one reading of an interface's byte counters. It is filled by the
     * subclass's `readNetworkInterfaces`.
     */
    protected static class InterfaceStats
    {
        public String interfaceName;
        public long receivedBytes;
        public long sentBytes;


        public String toString()
        {
            return "Name: " + interfaceName + ", received bytes: " + receivedBytes + ", sent bytes: " + sentBytes;
        }
    }


    protected long readResidentMemory(String query)
        throws IOException
    {
        // Treats each `ps` value as kilobytes. For example, rss values 1024 and 1024 sum to 2048
        // and return 2097152 bytes.
        return sumColumn(query, "rss") * 1024L;
    }


    protected long readVirtualMemory(String query)
        throws IOException
    {
        return sumColumn(query, "vsz") * 1024L;
    }


    protected long countProcesses()
        throws IOException
    {
        CommandExecution execution = executeCommand(buildPsCommand("pid"));

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(execution.getStdout()));
            String s = reader.readLine();

            // The first line is the `ps` header. Output with no lines at all is rejected, while a
            // header alone counts as zero processes.
            if (s == null)
                throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

            int count = 0;

            // Counts every line after the header. For example, a header plus three lines gives 3.
            while ((s = reader.readLine()) != null) {
                ++count;
            }

            return count;
        }
        finally {
            execution.close();
        }
    }


    protected long countProcesses(String query)
        throws IOException
    {
        // Counts the matching lines, so each process whose command matches adds one.
        return listMatchingValues(query, "pid").size();
    }


    protected long sumColumn(String query, String column)
        throws IOException
    {
        List<String> values = listMatchingValues(query, column);
        long sum = 0;

        // Any non-numeric value aborts the whole sum with a `DiagnosticsException`. No matching
        // process gives 0.
        for (String value : values)
            sum += parseLongField(value);

        return sum;
    }


    protected float sumFloatColumn(String query, String column)
        throws IOException
    {
        List<String> values = listMatchingValues(query, column);
        float sum = 0;

        for (String value : values)
            sum += parseFloatField(value);

        return sum;
    }


    // Returns the first column of every ps line whose command matches the query.
    private List<String> listMatchingValues(String query, String column)
        throws IOException
    {
        CommandExecution execution = executeCommand(buildPsCommand(column));

        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(execution.getStdout()));
            String s = reader.readLine();

            // Output without even the header line is treated as an unexpected response.
            if (s == null)
                throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

            List<String> values = new ArrayList<String>();

            while ((s = reader.readLine()) != null) {
                String[] tokens = tokenize(s);

                // Only the first word of the command column is compared, so arguments after the
                // program path never affect the match.
                if (tokens.length < 2)
                    continue;

                if (matchesProcessName(query, tokens[1]))
                    values.add(tokens[0]);
            }

            return values;
        }
        finally {
            execution.close();
        }
    }


    /**
     * The requested column must come first and the command second, because listMatchingValues reads
     * tokens[0] and tokens[1].
     */
    protected String buildPsCommand(String stats)
    {
        // For example, `"rss"` gives `"/bin/ps ax -o rss,command"`.
        return "/bin/ps ax -o " + stats + ",command";
    }


    protected boolean matchesProcessName(String query, String command)
    {
        // For example, query `"java"` matches `"/usr/bin/java"`: `lastIndexOf` gives 8 and
        // `substring(9)` is `"java"`. Without a slash the index is -1 and the whole command is
        // compared.
        if (query.equals(command))
            return true;

        int index = command.lastIndexOf('/');

        return query.equals(command.substring(index + 1));
    }
}
