package com.dalnonex.common.diagnostics.machine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.dalnonex.common.diagnostics.DiagnosticsException;

/**
 * <code>UnixMachine</code> includes operations that are common to several Unix
 * operating systems/distributions.
 */
public abstract class UnixMachine extends AbstractMachine {
  /**
   * Constructs a new <code>UnixMachine</code>.
   * 
   * @param name machine name
   * @param port port number
   * @param username user name
   * @param password password
   * @param keyData key data
   * @param os operating system ID
   */
  public UnixMachine(String name, int port, String username, String password, String keyData, String os) {
    super(name, port, username, password, keyData, os);
  }

  /**
   * Constructs a new <code>UnixMachine</code>.
   * 
   * @param host host name of the local machine
   * @param os operating system ID
   */
  public UnixMachine(String host, String os) {
    super(host, os);
  }

  /**
   * The pcpu values summed across matching processes are divided by hw.ncpu to give a share of the
   * whole machine. For example, 350 summed over 4 CPUs gives 87.5. A hw.ncpu of 0 does not throw
   * here, because float division yields Infinity or NaN.
   */
  @Override
  protected float readCPU(String processCommand)
  throws IOException {
    // Read CPU core count
    int cpuCount = getSysctlInt("hw.ncpu");

    // Read process CPU usage percent
    float cpuUsagePercent = sumFloatColumn(processCommand, "pcpu");

    // Normalize process CPU usage percentage
    return cpuUsagePercent / (float)cpuCount;
  }

  /**
   * Lists the names of the loopback interfaces active on the Unix
   * machine (for example, the "lo0" in Mac OS X). There will usually
   * be only one loopback.
   * 
   * @return Collection&lt;String&gt; 
   * @throws IOException 
   * @throws DiagnosticsException
   */
  @Override
  protected Collection<String> readInterfaceNames() throws IOException {
    CommandExecution streams = executeCommand("/sbin/ifconfig");
    try {
      BufferedReader in =
        new BufferedReader(new InputStreamReader(streams.getStdout()));
  
      // A set, so an interface name that appears on more than one header line is reported once.
      // Iteration order is unspecified.
      Collection<String> loopbackSet = new HashSet<String>();
  
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        // Indented lines continue the previous interface's block. Only lines starting at column 0
        // name an interface.
        if (line.startsWith(" ") || line.startsWith("\t")) {
          continue;
        }
  
        String[] fields = tokenizeWithDelimiters(line, ":");
        // A header line with fewer than three ':'-separated fields aborts the whole listing
        // instead of being skipped.
        if (fields.length < 3) {
          throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
        }
  
        String interfaceName = fields[0];
  
        // Only the second field, which follows the interface name, is searched for LOOPBACK.
        boolean loopback = (fields[1].indexOf("LOOPBACK") > 0);
        if (loopback) {
          log.debug("Found loopback interface " + interfaceName + "; be ignored.");
          loopbackSet.add(interfaceName);
        }
      }
  
      return loopbackSet;
    } finally {
      // Runs on every exit, including the exception paths above.
      streams.close();
    }
  }

  /**
   * Gathers network statistics about the interfaces on the
   * target machine from <code>netstat -i -b</code>.
   * 
   * @return <code>NetworkInterfaceStats[]</code>
   * @throws IOException 
   */
  @Override
  protected InterfaceStats[] readNetworkInterfaces()
  throws IOException {
    CommandExecution streams = executeCommand("netstat -i -b");

    try {
      BufferedReader in =
        new BufferedReader(new InputStreamReader(streams.getStdout()));
  
      // Unix can provide multiple records for one interface
      // only use first record
      Set<String> seenInterfaceNames = new HashSet<String>();
      List<InterfaceStats> statsList = new ArrayList<InterfaceStats>();
  
      // First line is column names, skip the line
      if (in.readLine() == null) {
        throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
      }
  
      // Process the lines of data
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        // Tokenize the line
        String[] fields = tokenize(line);
        // Reject lines with an unexpected number of columns
        if (fields.length != 10 && fields.length != 11) {
          throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
        }
  
        InterfaceStats stats = new InterfaceStats();
  
        // Byte counter columns depend on the number of columns
        int rxIndex;
        int txIndex;
        // The 11-column layout has one extra column before the byte counters, so both indexes
        // shift right by one. With 10 columns, received bytes are at 5 and sent bytes at 8.
        if (fields.length == 10) {
          rxIndex = 5;
          txIndex = 8;
        } else {
          assert fields.length == 11;
          rxIndex = 6;
          txIndex = 9;
        }
        stats.interfaceName = fields[0];
  
        // The duplicate check comes after the column-count check, so a malformed repeat of a known
        // interface still throws. The first record's counters are the ones kept.
        if (seenInterfaceNames.contains(stats.interfaceName)) {
          continue;
        } else {
          seenInterfaceNames.add(stats.interfaceName);
        }
        try {
          // A non-numeric counter aborts the whole read, and the offending text is carried in the
          // exception.
          stats.receivedBytes = Long.parseLong(fields[rxIndex]);
        } catch (NumberFormatException e) {
          throw new DiagnosticsException("DiagnosticsException.UnexpectedResponseNonNumeric", fields[rxIndex]);
        }
        try {
          stats.sentBytes = Long.parseLong(fields[txIndex]);
        } catch (NumberFormatException e) {
          throw new DiagnosticsException("DiagnosticsException.UnexpectedResponseNonNumeric", fields[txIndex]);
        }
  
        statsList.add(stats);
      }
  
      return statsList.toArray(new InterfaceStats[statsList.size()]);
    } finally {
      streams.close();
    }
  }

  /**
   * Executes the <code>iostat</code> command on the target machine and
   * tokenizes the fourth line of its output.
   * 
   * @param intervals value passed to the <code>-n</code> option
   * @return a <code>String[]</code>
   * @throws IOException 
   */
  protected String[] readIostat(int intervals) throws IOException {
    // Two samples at a 1 second interval
    CommandExecution streams = executeCommand("iostat -w 1 -c 2 -n " + intervals);
    try {
      BufferedReader in =
        new BufferedReader(new InputStreamReader(streams.getStdout()));
  
      // Read first header line
      String line = in.readLine();
  
      if (line == null) {
        throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
      }
  
      // Skip the next two lines
      line = in.readLine();
      // Lines two and three are the second header line and the first sample, which covers the time
      // since boot. The fourth line is the sample taken over the one-second interval.
      line = in.readLine();
  
      // Read data line
      line = in.readLine();
  
      return tokenize(line);
    } finally {
      streams.close();
    }
  }
  
  /**
   * Returns null on empty output. Only the first line is read before the streams are closed.
   */
  protected String execFirstLine(String command) throws IOException {
    CommandExecution streams = executeCommand(command);

    try {
      return new BufferedReader(new InputStreamReader(streams.getStdout())).readLine();
    } finally {
      streams.close();
    }
  }

  /**
   * Retrieves a value from <code>sysctl</code>.
   * @param key sysctl name
   * @param allowMissing true to allow missing key in result, false to throw an
   *                <code>DiagnosticsException</code> (subclass) if key missing
   * @return a <code>String</code>
   */
  protected String getSysctlValue(String key, boolean allowMissing)
  throws IOException {
    String result = execFirstLine("sysctl " + key);

    if (result != null) {
      // For "hw.ncpu: 4" this yields "4". Only the text between the first and second ':' is
      // returned, so a value containing ':' is cut short.
      String[] fields = result.split("\\:");

      if (fields.length >= 2) {
        return fields[1].trim();
      }
    }

    // Empty output, or a line without ':', counts as a missing key.
    if (allowMissing) {
      return null;
    } else {
      throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
    }
  }

  /**
   * Retrieves a numeric value from <code>sysctl</code>.
   * @param key sysctl name
   * @return a <code>int</code>
   */
  protected int getSysctlInt(String key) throws IOException {
    // allowMissing is false, so text is never null here.
    String text = getSysctlValue(key, false);

    try {
      return Integer.parseInt(text);
    } catch (NumberFormatException e) {
      throw new DiagnosticsException("DiagnosticsException.UnexpectedResponseNonNumeric", e, text);
    }
  }
  
  /**
   * Retrieves a numeric value from <code>sysctl</code>.
   * @param key sysctl name
   * @return a <code>long</code>
   */
  protected long getSysctlLong(String key) throws IOException {
    String text = getSysctlValue(key, false);

    try {
      return Long.parseLong(text);
    } catch (NumberFormatException e) {
      throw new DiagnosticsException("DiagnosticsException.UnexpectedResponseNonNumeric", e, text);
    }
  }

  
  /**
   * Retrieves a decimal value from <code>sysctl</code>.
   * 
   * @param commandName sysctl name
   * @return BigDecimal a <code>BigDecimal</code> containing the value
   * @throws IOException 
   */
  protected BigDecimal parseCustomCommandValue(String commandName) throws IOException {
    // BigDecimal keeps any fraction in the sysctl value, for example "2.4" as well as "2400".
    String text = getSysctlValue(commandName, false);

    try {
      return new BigDecimal(text);
    } catch (NumberFormatException e) {
      throw new DiagnosticsException("DiagnosticsException.UnexpectedResponseNonNumeric", e, text);
    }
  }
}
