package com.dalnonex.common.diagnostics.machine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.dalnonex.common.diagnostics.DiagnosticsException;

/**
 * <code>FreeBsdMachine</code> is an implementation of
 * <code>MachineDiagnostics</code> for computers running
 * the FreeBSD operating system. It reads machine
 * diagnostics via the standard diagnostic programs
 * that ship with FreeBSD: <code>iostat</code>,
 * <code>sysctl</code>, etc.
 */
public class FreeBsdMachine extends UnixMachine {
  /**
   * Constructs a new <code>FreeBsdMachine</code>.
   * 
   * @param name stored internally as the name of the machine to be monitored
   */
  public FreeBsdMachine(String name, int port, String username, String password, String keyData,
      String os) {
    super(name, port, username, password, keyData, os);
  }

  @Override
  protected float readCPU() throws IOException {
    // Sum the user, nice and system CPU columns of iostat
    String[] fields = readIostat(0);

    String cpuUserStr = fields[2];
    String cpuNiceStr = fields[4];
    String cpuSystemStr = fields[5];

    try {
      return Float.parseFloat(cpuUserStr) + Float.parseFloat(cpuNiceStr) +
        Float.parseFloat(cpuSystemStr);
    } catch (NumberFormatException e) {
      throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
    }
  }

  @Override
  protected MachineDiagnostics readDemographics() throws IOException {
    // Read CPU information
    int cpuCount = getSysctlInt("hw.ncpu");
    String cpuModel = getSysctlValue("hw.model", false);
    int blankIndex = cpuModel.indexOf("            ");
    if (blankIndex >= 0) {
      // get rid of the stuff after the "              "
      cpuModel = cpuModel.substring(0, blankIndex);
    }
    // hw.clockrate is used as MHz directly, without the Hz-to-MHz division done on Mac OS X.
    BigDecimal cpuFreqMhz = parseCustomCommandValue("hw.clockrate");
    // One entry per reported CPU, all with the same model and clock. A negative hw.ncpu throws
    // NegativeArraySizeException.
    CPUDiagnostics[] cpuInfo = new CPUDiagnostics[cpuCount];
    for (int i=0;i<cpuCount; i++) {
      cpuInfo[i] = new CPUDiagnostics(cpuModel, cpuFreqMhz);
    }

    // Read physical memory
    long ramBytes = getSysctlLong("hw.physmem");

    // Read OS version
    String osName = null;
    String osVersion = null;
    String osBuild = null;

    CommandExecution streams = executeCommand("/usr/bin/uname -r");
    try {
      osVersion = new BufferedReader(new InputStreamReader(streams.getStdout())).readLine();
    } finally {
      streams.close();
    }

    streams = executeCommand("/usr/bin/uname -i");
    try {
      osBuild = new BufferedReader(new InputStreamReader(streams.getStdout())).readLine();
    } finally {
      streams.close();
    }


    // Construct system info object
    OperatingSystem operatingSystem = new OperatingSystem("FreeBSD", osVersion, osBuild);
    return new MachineDiagnostics(getHost(), cpuInfo, ramBytes, operatingSystem, null);
  }

  @Override
  protected long readIOBytesRead() throws IOException {
    // Get the disk stats
    List<String[]> list = readDiskStats();

    // Sum the kilobytes read (kr/s column)
    float count = 0.0f;
    // Column 3 is kr/s from the one-second report, so the total is a rate. For example, 12.5 kr/s
    // gives 12800 bytes.
    for (String[] stats : list)
      count += parseFloatField(stats[3]);

    // Convert to bytes
    return (long)(count * 1024.0f);
  }

  @Override
  protected long readIOBytesWritten() throws IOException {
    // Get the disk stats
    List<String[]> list = readDiskStats();
    
    // Sum the kilobytes written (kw/s column)
    float count = 0.0f;
    for (String[] stats : list)
      count += parseFloatField(stats[4]);

    // Convert to bytes
    return (long)(count * 1024.0f);
  }

  private List<String[]> readDiskStats() throws IOException {
    List<String[]> list = new ArrayList<String[]>();
    // the first iostat report is for the time since the system boot
    CommandExecution streams = executeCommand("iostat -c 2 -w 1 -xz");
    try {
      BufferedReader in  = new BufferedReader(new InputStreamReader(streams.getStdout()));

      // Get 1st extended diskstats report which represents average diskstats since boot
      String line = in.readLine();
      if (!line.trim().startsWith("extended"))
        throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

      line = in.readLine();
      if (!line.trim().startsWith("device"))
        throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

      // Read until the 2nd extended stats diskstats report
      while ((line = in.readLine()) != null && !line.trim().startsWith("extended"));

      line = in.readLine();
      if (!line.trim().startsWith("device"))
        throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");

      // BSD Output Header: device r/s w/s kr/s kw/s qlen tps msps
      // Read now the real data
      while ((line = in.readLine()) != null) {
        String[] fields = tokenize(line);
        // Every device row must have exactly the eight header columns. With -z, idle devices are
        // left out, so the list can be empty and the total is 0.
        if (fields.length != 8)
          throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
        
        list.add(fields);
      }
    } finally {
      streams.close();
    }
    return list;
  }
  
  @Override
  protected long readMemory() throws IOException {
    // Read page counts per queue
    long activePages = getSysctlLong("vm.stats.vm.v_active_count");
    long inactivePages = getSysctlLong("vm.stats.vm.v_inactive_count");
    long wiredPages = getSysctlLong("vm.stats.vm.v_wire_count");
    // The int page size widens to long, so the product is computed in long. For example, 1000
    // pages at 4096 bytes gives 4096000.
    long pageSize = getSysctlInt("vm.stats.vm.v_page_size");

    // Compute total paging memory
    return pageSize * (activePages + inactivePages + wiredPages);
  }

  @Override
  protected long readThreadCount(String processCommand) throws IOException {
    // The H flag prints one row per thread, so the count is of matching thread rows, not
    // processes.
    CommandExecution streams = executeCommand("/bin/ps axH");
    try {
      BufferedReader in  = new BufferedReader(new InputStreamReader(streams.getStdout()));

      String line = in.readLine();
      if (line == null) {
        throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
      }

      long processCount = 0;
      for (line = in.readLine(); line != null; line = in.readLine()) {
        String[] fields = tokenize(line);
        if (fields.length < 5) {
          throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
        }

        // The fifth column is the command. Only its first whitespace-separated word is compared.
        String command = fields[4];

        boolean matches = matchesProcessName(processCommand, command);
        if (matches) {
          ++processCount;
        }
      }

      return processCount;
    } finally {
      streams.close();
    }
  }
}
