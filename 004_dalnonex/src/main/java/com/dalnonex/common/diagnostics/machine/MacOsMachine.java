package com.dalnonex.common.diagnostics.machine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;

import com.dalnonex.common.diagnostics.DiagnosticsException;

/**
 * <code>MacOsMachine</code> is a <code>MachineDiagnostics</code>
 * implementation for the Mac OS X operating system.
 */
public class MacOsMachine extends UnixMachine {
  /**
   * Constructs a new <code>MacOsMachine</code>.
   * 
   * @param name machine name
   * @param port port number
   * @param username user name
   * @param password password
   * @param keyData key data
   * @param os operating system ID
   */
  public MacOsMachine(String name, int port, String username, String password, String keyData, String os) {
    super(name, port, username, password, keyData, os);
  }

  /**
   * Constructs a new <code>MacOsMachine</code>.
   * 
   * @param host host name of the local machine
   * @param os operating system ID
   */
  public MacOsMachine(String host, String os) {
    super(host, os);
  }

  @Override
  protected float readCPU() throws IOException {
    // Sum the user and system CPU columns of iostat
    String[] fields = readIostat(0);
    // With no devices requested (-n 0), the first two columns are the user and system CPU
    // percentages.
    String cpuUserStr = fields[0];
    String cpuSystemStr = fields[1];

    float cpuUserPercent = parseFloatField(cpuUserStr);
    float cpuSystemPercent = parseFloatField(cpuSystemStr);

    return cpuUserPercent + cpuSystemPercent;
  }

  @Override
  protected long readThreadCount(String processCommand) throws IOException {
    CommandExecution streams = executeCommand("/bin/ps axM");
    try {
      BufferedReader in =
        new BufferedReader(new InputStreamReader(streams.getStdout()));
  
      String line = in.readLine();
  
      if (line == null) {
        throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
      }
  
      long processCount = 0;
      boolean matches = false;
      for (line = in.readLine(); line != null; line = in.readLine()) {
        // Any given process can have multiple rows,
        // if it has more than one task. We note whether we've seen the
        // parent command name, and if we've seen the parent,
        // use all subsequent lines until we reach the next matched
        // parent.
        String[] fields = tokenize(line);
        // Rows with eight or fewer fields are extra thread rows. They keep the match state of the
        // last full row, so the count is of rows, not processes. Rows before the first full row
        // never match.
        if (fields.length > 8) {
          String command = fields[8];
          matches = matchesProcessName(processCommand, command);
        }
        if (matches) {
          ++processCount;
        }
      }
  
      return processCount;
    } finally {
      streams.close();
    }
  }

  @Override
  protected MachineDiagnostics readDemographics() throws IOException {
    // Read CPU information
    int cpuCount = getSysctlInt("hw.ncpu");
    String cpuModel = getSysctlValue("machdep.cpu.brand_string", false);
    int blankIndex = cpuModel.indexOf("            ");
    if (blankIndex >= 0) {
      // get rid of the stuff after the "              "
      cpuModel = cpuModel.substring(0, blankIndex);
    }

    BigDecimal cpuFreqHz = parseCustomCommandValue("hw.cpufrequency");
    // The second argument is a rounding mode (4 is half-up), not a scale. The result keeps the
    // dividend's scale, so whole-Hz input gives whole MHz. For example, 2693500000 gives 2694.
    BigDecimal cpuFreqMhz = cpuFreqHz.divide(new BigDecimal(1000000), 4);
    CPUDiagnostics[] cpuInfo = new CPUDiagnostics[cpuCount];
    for (int i=0;i<cpuCount; i++) {
      cpuInfo[i] = new CPUDiagnostics(cpuModel, cpuFreqMhz);
    }

    // Read physical memory
    long ramBytes = getSysctlLong("hw.memsize");

    // Read OS version
    String osName = execFirstLine("sw_vers -productName");
    String osVersion = execFirstLine("sw_vers -productVersion");
    String osBuild = execFirstLine("sw_vers -buildVersion");

    // Construct statistics object
    OperatingSystem operatingSystem = new OperatingSystem("MacOSX", osName + " " + osVersion, osBuild);
    return new MachineDiagnostics(getHost(), cpuInfo, ramBytes, operatingSystem, null);
  }

  @Override
  protected long readIOBytesRead() throws IOException {
    // Disks: 64169/47G read, 62401/12G written.
    String line = readTopDisksLine();
    // The line must give exactly seven tokens. For "Disks: 64169/47G read, 62401/12G written." the
    // read amount is field 2 ("47G"), with "read," in field 3. The other accepted layout has
    // "reads" in field 2 and the amount in field 3.
    String[] fields = tokenizeWithDelimiters(line, "/");
    if (fields.length != 7) {
      throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
    }
    // Checked only when assertions are enabled.
    assert fields[0].equals("Disks:");
    String readAmount;
    if (fields[2].equals("reads")) {
      readAmount = fields[3];
    } else {
      if (!fields[3].equals("read,")) {
        throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
      }
      readAmount = fields[2];
    }
    // 47G becomes 47 * 1073741824 = 50465865728. Precision is limited to whole units of the
    // printed suffix.
    return parseSizeBytes(readAmount);
  }

  @Override
  protected long readIOBytesWritten() throws IOException {
    // Disks: 64169/47G read, 62401/12G written.
    String line = readTopDisksLine();
    String[] fields = tokenizeWithDelimiters(line, "/");
    if (fields.length != 7) {
      throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
    }
    assert fields[0].equals("Disks:");
    String writeAmount;
    // Same two layouts as for reads, shifted to fields 5 and 6.
    if (fields[5].equals("writes")) {
      writeAmount = fields[6];
    } else {
      if (!fields[6].equals("written.")) {
        throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
      }
      writeAmount = fields[5];
    }
    return parseSizeBytes(writeAmount);
  }
  
  @Override
  protected long readMemory() throws IOException {
    CommandExecution streams = executeCommand("vm_stat");
    try {
      BufferedReader in =
        new BufferedReader(new InputStreamReader(streams.getStdout()));
  
      // Example output:
      //   Mach Virtual Memory Statistics: (page size of 4096 bytes)
      //   Pages free:                        139042.
      //   Pages active:                      119425.
      //   Pages inactive:                     75743.
      //   Pages speculative:                  11236.
      //   Pages wired down:                   72704.
      //   Translation faults:             140444857.
      //   Pages copy-on-write:             30223062.
      //   Pages zero filled:               54049915.
      //   Pages reactivated:                 449252.
      //   Pageins:                          3584923.
      //   Pageouts:                           96658.
      //   
      // Read page size
      int pageSize = getSysctlInt("hw.pagesize");

      // Parse detail fields
      String activeCountStr = null;
      String inactiveCountStr = null;
      String wiredCountStr = null;
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        // Every line up to "Pages wired down" must split into exactly two parts on ':', or the
        // read aborts. The header line does. The break below keeps later lines from being checked.
        String[] fields = line.split("\\:");
        if (fields.length != 2) {
          throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
        }

        String detailName = fields[0].trim();
        String detailValue = fields[1].trim();
        if (detailName.equals("Pages active")) {
          activeCountStr = detailValue;
        } else if (detailName.equals("Pages inactive")) {
          inactiveCountStr = detailValue;
        } else if (detailName.equals("Pages wired down")) {
          wiredCountStr = detailValue;
          break;
        }
      }

      if (activeCountStr == null || inactiveCountStr == null ||
          wiredCountStr == null) {
        throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
      }
      // Eliminate trailing periods
      activeCountStr = stripTrailingPeriod(activeCountStr);
      inactiveCountStr = stripTrailingPeriod(inactiveCountStr);
      wiredCountStr = stripTrailingPeriod(wiredCountStr);

      // Compute total paging pages
      try {
        long activePageCount = Long.parseLong(activeCountStr);
        long inactivePageCount = Long.parseLong(inactiveCountStr);
        long wiredPageCount = Long.parseLong(wiredCountStr);
        // pageSize is promoted to long. With the sample above: (119425 + 75743 + 72704) * 4096 =
        // 1097203712.
        return (activePageCount + inactivePageCount + wiredPageCount) * pageSize;
      } catch (NumberFormatException e) {
        throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
      }
    } finally {
      streams.close();
    }
  }

  /**
   * Runs the top command via execute and returns the second line starting
   * with "Disks:", for example:
   * Disks:  64169/60G read, 62402/15G written.
   */
  private String readTopDisksLine() throws IOException {
    // Two samples, in logging mode
    CommandExecution streams = executeCommand("top -ca -n 0 -l 2");
    try {
      BufferedReader in  = new BufferedReader(new InputStreamReader(streams.getStdout()));
  
      // There will be 2 samples shown, from which we want the second.
      // Sample output:
      //   top -ca -n 0 -l 2
  
      // Example output:
      //     Processes: 107 total, 3 running, 4 stuck, 100 sleeping, 366 threads 
      //   3:20:50
      //     Load Avg: 0.04, 0.07, 0.02  CPU usage: 15.1% user, 7.5% sys, 77.3% idle 
      //   Disks:  64169/60G read, 62402/15G written.
      //     
      //     SharedLibs: num =    5643, resident =   88456K code,    31000K data, 
      //   88712K LinkEdit
      //     MemRegions: num =  179585, resident =  148095M + 20142B private, 
      //   19911M shared.
  
      // Scan until the second sample is reached
      boolean foundSample = false;
      // The first "Disks:" line is skipped. If fewer than two appear, the method throws after the
      // loop.
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        if (line.startsWith("Disks:")) {
          if (foundSample) {
            return line;
          } else {
            foundSample = true;
          }
        }
      }
  
      throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
    } finally {
      streams.close();
    }
  }

  /**
   * Converts a string representing a disk size presented as Mac OS X
   * <code>top</code> would, using G to represent gigabytes, M for
   * megabytes, K for kilobytes, and B for bytes.
   * @param str a <code>String</code>
   * @return a <code>long</code>
   */
  private long parseSizeBytes(String str) {
    // The last character is the unit and the rest is the number. For example, "12G" gives
    // 12884901888. An empty string throws StringIndexOutOfBoundsException.
    String unit = str.substring(str.length() - 1, str.length());
    String number = str.substring(0, str.length() - 1);
    if (unit.equalsIgnoreCase("B")) {
      return parseLongField(number);
    } else if (unit.equalsIgnoreCase("K")) {
      return parseLongField(number) * 1024L;
    } else if (unit.equalsIgnoreCase("M")) {
      return parseLongField(number) * 1024L * 1024L;
    } else if (unit.equalsIgnoreCase("G")) {
      return parseLongField(number) * 1024L * 1024L * 1024L;
    } else {
      throw new DiagnosticsException("DiagnosticsException.UnexpectedResponse");
    }
  }
   
  /**
   * Gets rid of a trailing "." character in the specified string, if present.
   */
  private String stripTrailingPeriod(String str) {
    // Null and empty input are returned unchanged. At most one trailing period is removed.
    if (str == null || str.length() == 0) {
      return str;
    }
    if (str.endsWith(".")) {
      return str.substring(0, str.length() - 1);
    } else {
      return str;
    }
  }

  public static void main(String[] args) throws Exception {
    Machine f = Machine.getLocalMachine();
    f.connect();

    try {
      System.out.println(f.getDemographics());

      // This loop never ends normally, so disconnect runs only if a call throws.
      while (true) {
        System.out.println(f.getIOBytesWritten());
      }
    } finally {
      f.disconnect();
    }
  }
}
