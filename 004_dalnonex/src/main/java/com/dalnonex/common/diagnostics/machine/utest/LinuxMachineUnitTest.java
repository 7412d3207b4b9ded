/*
 * Tests the Red Hat machine implementation without a real host by feeding canned command output
 * through a mocked CommandExecutor. Each test maps exact command strings to stdout text, builds a
 * machine in testing mode around that mock, calls one metric method and checks the parsed number.
 * Only the command strings a test registers are stubbed; any other command string gets Mockito's
 * default null from the mocked executor.
 */
package com.dalnonex.common.diagnostics.machine.utest;

import com.dalnonex.common.diagnostics.machine.Machine;
import com.dalnonex.common.diagnostics.machine.RedHatMachineInfo;
import com.dalnonex.common.diagnostics.machine.CommandStreams;
import com.dalnonex.common.diagnostics.machine.CommandExecutor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import junit.framework.TestCase;

import org.mockito.Mockito;

public class LinuxMachineUnitTest extends TestCase {

  private static final String HOST = "localhost";
  private static final String OS_NAME = "Red Hat Enterprise Linux";
  
  public void testGetCPU() throws Exception {
    // The expected 25 follows from the last sample's id column of 75 (100 - 75), not from the
    // first sample's 99, so the parser must read the second data row.
    final String OUTPUT_1 = 
      "procs -----------memory---------- ---swap-- -----io---- --system-- ----cpu----\n"+
      "r  b   swpd   free   buff  cache   si   so    bi    bo   in    cs us sy id wa st\n"+
      "0  0      0 1033864  71380 1568100    0    0     1     5   30     9  1  0 99  0  0\n"+
      "1  0      0 1033864  71380 1568100    0    0     0     0 1007  2080  0  0 75  0  50\n";
      
    Machine machine = createMachine(mockExecutor("vmstat 1 2", OUTPUT_1));
    float cpu = machine.getCpuUsage();
    
    assertEquals("Incorrect CPU percentage (should be 100 - 75% idle).", Float.valueOf(25F), Float.valueOf(cpu));
  }
  
  public void testGetCPUByProcess() throws Exception {
    // Two "processor" lines stand for two cores; the per-process sum is divided by this count.
    final String GREP_OUT = 
      "processor : 0\n" +
      "processor : 1\n";
    
    // Only rows whose COMMAND is httpd count: PIDs 2 and 7 give 10 and 20 %CPU, while init and
    // ksoftirqd/0 must be ignored even though they appear in the same table.
    final String TOP_OUT = 
      "top - 13:26:43 up 272 days, 14:58,  2 users,  load average: 0.00, 0.01, 0.00\n"+
      "Tasks: 116 total,   1 running, 115 sleeping,   0 stopped,   0 zombie\n"+
      "Cpu(s):  1.8% us,  0.6% sy,  0.0% ni, 97.3% id,  0.3% wa,  0.0% hi,  0.1% si\n"+
      "Mem:   4040896k total,  3150772k used,   890124k free,    55740k buffers\n"+
      "Swap:  4194296k total,   479480k used,  3714816k free,  1347712k cached\n"+
      "\n"+
      "PID USER      PR  NI  VIRT  RES  SHR S %CPU %MEM    TIME+  COMMAND\n"+
      "  1 root      16   0  4752  436  404 S    0  0.0   0:40.68 init\n"+
      "  2 root      RT   0     0    0    0 S   10  0.0   0:05.95 httpd\n"+
      "  3 root      34  19     0    0    0 S    0  0.0   0:00.21 ksoftirqd/0\n"+
      "  7 root      34  19     0    0    0 S   20  0.0   0:00.46 httpd\n";
    
    Machine machine = createMachine(mockExecutor("/bin/grep processor /proc/cpuinfo", GREP_OUT, "/usr/bin/top -b -n 1", TOP_OUT));
    float cpu = machine.getCpuUsageByProcess("httpd");
    
    assertEquals("Incorrect CPU percentage (should be (10% + 20%) divided by two cores).", Float.valueOf(15F), Float.valueOf(cpu));
  }
  
  public void testGetIOBytesRead() throws Exception {
  }
  
  public void testGetIOBytesWritten() throws Exception {
  }
  
  public void testCustomCommandNoResponse() throws Exception {
    // Empty stdout must yield 0 rather than a number-format failure.
    final String COMMAND = "echo -n";
    
    Machine machine = createMachine(mockExecutor(COMMAND, ""));
    float value = machine.getCustomValue(COMMAND);
    
    assertEquals("Should return zero if the command has no output.", Float.valueOf(0F), Float.valueOf(value));
  }
  
  public void testCustomCommandTrimOutput() throws Exception {
    // The output carries leading and trailing spaces, so parsing only succeeds if they are trimmed
    // first.
    final String COMMAND = "echo ' 1.2823939 '";
    final String OUTPUT = " 1.2823939 ";
    
    Machine machine = createMachine(mockExecutor(COMMAND, OUTPUT));
    float value = machine.getCustomValue(COMMAND);
    
    assertEquals("Incorrect value (whitespace should be trimmed).", Float.valueOf(1.2823939F), Float.valueOf(value));
  }

  public void testGetMemory() throws Exception {
    final String OUTPUT_FROM_CAT = 
        "MemTotal:       15404808 kB\n" + 
        "MemFree:         3851304 kB\n" + 
        "MemAvailable:    4836624 kB\n" + 
        "Buffers:           23072 kB\n" + 
        "Cached:          1074904 kB\n" + 
        "SwapCached:            0 kB\n" + 
        "Active:         10731996 kB\n" + 
        "Inactive:         217540 kB\n" + 
        "Active(anon):    9851572 kB\n" + 
        "Inactive(anon):       64 kB\n" + 
        "Active(file):     880424 kB\n" + 
        "Inactive(file):   217476 kB\n" + 
        "Unevictable:           0 kB\n" + 
        "Mlocked:               0 kB\n" + 
        "SwapTotal:             0 kB\n" + 
        "SwapFree:              0 kB\n" + 
        "Dirty:                64 kB\n" + 
        "Writeback:             0 kB\n" + 
        "AnonPages:       9851572 kB\n" + 
        "Mapped:            21240 kB\n" + 
        "Shmem:                80 kB\n" + 
        "Slab:             347596 kB\n" + 
        "SReclaimable:     112712 kB\n" + 
        "SUnreclaim:       234884 kB\n" + 
        "KernelStack:       77720 kB\n" + 
        "PageTables:        50072 kB\n" + 
        "NFS_Unstable:          0 kB\n" + 
        "Bounce:                0 kB\n" + 
        "WritebackTmp:          0 kB\n" + 
        "CommitLimit:     7702404 kB\n" + 
        "Committed_AS:   23346872 kB\n" + 
        "VmallocTotal:   34359738367 kB\n" + 
        "VmallocUsed:       34756 kB\n" + 
        "VmallocChunk:   34359691259 kB\n" + 
        "AnonHugePages:         0 kB\n" + 
        "HugePages_Total:       0\n" + 
        "HugePages_Free:        0\n" + 
        "HugePages_Rsvd:        0\n" + 
        "HugePages_Surp:        0\n" + 
        "Hugepagesize:       2048 kB\n" + 
        "DirectMap4k:        8192 kB\n" + 
        "DirectMap2M:    15720448 kB\n";
    
    Machine machine = createMachine(mockExecutor("cat /proc/meminfo", OUTPUT_FROM_CAT));
    long memory = machine.getMemoryUsed();
    
    // 10706460672 bytes is (MemTotal 15404808 - MemFree 3851304 - Buffers 23072 - Cached 1074904)
    // = 10455528 kB, times 1024.
    assertEquals("Incorrect value", 10706460672L, memory);
  }
  
  /**
   * Arguments alternate command, output, command, output; an odd count throws
   * ArrayIndexOutOfBoundsException on args[i + 1]. A repeated command keeps only its last output,
   * since the map overwrites the earlier entry.
   */
  private CommandExecutor mockExecutor(String... args) throws IOException {
    Map<String, String> commandsOutput = new LinkedHashMap<String, String>();
    for (int i = 0; i < args.length; i += 2) {
      commandsOutput.put(args[i], args[i + 1]);
    }
    
    return mockExecutor(commandsOutput);
  }
  
  private CommandExecutor mockExecutor(Map<String, String> commandsOutput) throws IOException {
    CommandExecutor executor = (CommandExecutor) Mockito.mock(CommandExecutor.class);

    for (Map.Entry<String, String> entry : commandsOutput.entrySet()) {
      String command = entry.getKey();
      String stdout = entry.getValue();
      
      // The stub returns the same ByteArrayInputStream on every getStdout call, so a second read
      // of one command's output finds the stream already consumed; stderr is left unstubbed and
      // returns null.
      CommandStreams streams = Mockito.mock(CommandStreams.class);
      Mockito.when(streams.getStdout()).thenReturn(new ByteArrayInputStream(stdout.getBytes("UTF-8")));
      Mockito.when(executor.execute(command)).thenReturn(streams);
    }

    return executor;
  }
  
  private Machine createMachine(CommandExecutor executor) {
    // Host and OS name are fixed constants, so each test varies only the executor and its scripted
    // output.
    Machine machine = new RedHatMachineInfo(HOST, OS_NAME, executor);
    machine.setTesting(true);
    
    return machine;
  }
  
}
