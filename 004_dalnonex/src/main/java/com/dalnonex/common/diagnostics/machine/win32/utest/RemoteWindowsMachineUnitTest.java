/*
 * Runs JUnit 3 tests of WmiMachine against one live remote Windows host, so every test needs that
 * host reachable with the given credentials. setUp builds and initializes a fresh machine before
 * each test and tearDown disconnects it afterward, so each test body starts connected. Most tests
 * only check that counters fall inside fixed bounds and that an unknown process or interface name
 * reads as zero. testGetDemographics expects exact values from one specific machine, and
 * testConnect checks the message ID of each kind of connect failure.
 */
package com.dalnonex.common.diagnostics.machine.win32.utest;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.machine.CpuInfo;
import com.dalnonex.common.diagnostics.machine.MachineDemographics;
import com.dalnonex.common.diagnostics.machine.OperatingSystemInfo;
import com.dalnonex.common.diagnostics.machine.WmiMachine;

import java.math.BigDecimal;

import junit.framework.TestCase;

/**
 * RemoteWindowsMachine Unit Test.
 * 
 */
public class RemoteWindowsMachineUnitTest extends TestCase
{

    /**
     * Replaced inside testConnect and testDisconnect; tearDown disconnects whichever instance is
     * held at the end, so disconnect must tolerate being called on an instance that was already
     * disconnected.
     */
    private WmiMachine machine;

    /**
     * Target of every test except the connection-refused case in testConnect, which uses a
     * different host.
     */
    private static final String HOST = "192.168.3.187";

    //~ Public Methods
    // =============================================================================================

    /*
     * (non-Javadoc)
     * @see junit.framework.TestCase#setUp()
     */
    @Override
    protected void setUp()
    {
        // initialize runs before each test body, so a connect failure here fails every test in the
        // class, not just one.
        machine = new WmiMachine(HOST, 0, "Administrator", "INSERT PASSWORD HERE", "", "Windows");
        machine.initialize();
    }

    /*
     * (non-Javadoc)
     * @see junit.framework.TestCase#tearDown()
     */
    @Override
    protected void tearDown()
    {
        // Runs after every test, including after testConnect and testDisconnect have already
        // disconnected this same instance.
        machine.disconnect();
    }

    public void testGetCPU()
    {
        // Usage is a float and both ends of the 0 to 100 range are accepted.
        final float cpuUsage = machine.getCpuTotalUsage();
        assertTrue("CPU Usage must be greater than or equal to zero (0.0). Value received - "
            + cpuUsage, cpuUsage >= 0.0);
        assertTrue("CPU Usage must be less than or equal to 100.0. Value received - " + cpuUsage,
            cpuUsage <= 100.0);
    }

    public void testGetVirtualMemory()
    {
        // A name with no matching process must read as exactly 0 rather than throwing.
        assertEquals("Virtual Memory for testProcess should be zero as this process does not exist.",
            0, machine.getProcessVirtualBytes("testProcess"));

        // The same process is queried with and without the .exe suffix; each result is only
        // range-checked, so the test passes whether or not both names match the same process.
        final long firefoxBytes = machine.getProcessVirtualBytes("firefox");
        assertTrue("Virtual Memory used by firefox should be equal to or greater than zero. Value received - "
            + firefoxBytes, firefoxBytes >= 0);
        // The upper bound is the same constant that testGetDemographics expects as the machine's
        // RAM.
        assertTrue("Virtual Memory used by firefox should be less than 4GB for a 32-bit system. Value received - "
            + firefoxBytes, firefoxBytes <= 4293496832L);

        final long firefoxExeBytes = machine.getProcessVirtualBytes("firefox.exe");
        assertTrue("Virtual Memory used by firefox.exe should be equal to or greater than zero. Value received - "
            + firefoxExeBytes, firefoxExeBytes >= 0);
        assertTrue("Virtual Memory used by firefox.exe should be less than 4GB for a 32-bit system. Value received - "
            + firefoxExeBytes, firefoxExeBytes <= 4293496832L);

    }

    public void testGetPerProcessCPU()
    {
        // Exact float comparison with 0.0f: an unknown process must report zero itself, not a
        // small nonzero value.
        final float testProcessCpu = machine.getProcessCpuUsage("testProcess");
        assertTrue("CPU Usage for invalid process should be zero. Value received - "
            + testProcessCpu, testProcessCpu == 0.0f);

        final float firefoxCpu = machine.getProcessCpuUsage("firefox");
        assertTrue("CPU Usage by process firefox must be greater than or equal to zero (0.0). Value received - "
            + firefoxCpu, firefoxCpu >= 0.0);
        assertTrue("CPU Usage by process firefox must be less than or equal to 100.0. Value received - "
            + firefoxCpu, firefoxCpu <= 100.0);

        final float firefoxExeCpu = machine.getProcessCpuUsage("firefox.exe");
        assertTrue("CPU Usage by process firefox.exe must be greater than or equal to zero (0.0). Value received - "
            + firefoxExeCpu, firefoxExeCpu >= 0.0);
        assertTrue("CPU Usage by process firefox.exe must be less than or equal to 100.0. Value received - "
            + firefoxExeCpu, firefoxExeCpu <= 100.0);
    }

    public void testGetThreads()
    {
        // Same zero rule for an unknown process name, here for the thread count.
        assertEquals("Thread count for invalid process should be zero.", 0, machine
            .getProcessThreadCount("testProcess"));

        final long firefoxThreads = machine.getProcessThreadCount("firefox");
        assertTrue("Thread count for the process firefox should be greater than zero. Value received - "
            + firefoxThreads, firefoxThreads >= 0);

        final long firefoxExeThreads = machine.getProcessThreadCount("firefox.exe");
        assertTrue("Thread count for the process firefox.exe should be greater than zero. Value received - "
            + firefoxExeThreads, firefoxExeThreads >= 0);

    }

    public void testGetProcesses()
    {
        // Only bounds are checked, since the process count changes from run to run.
        final long processCount = machine.getProcessCount();
        assertTrue("Number of processes on a windows machine must be greater than or equal to zero. Value received - "
            + processCount, processCount >= 0);
        assertTrue("Number of process on a windows machine must be less than or equal to 4294967295. Value received - "
            + processCount, processCount <= 4294967295L);

    }

    public void testGetProcessesOfApplication()
    {
        // An unknown name must give a count of 0; the real process name is then queried with and
        // without the .exe suffix and only range-checked.
        assertEquals("Number of processes for invalid application should be zero.", 0, machine
            .getProcessCountByName("testProcess"));
        final long svchostCount = machine.getProcessCountByName("svchost");
        assertTrue("Number of processes of svchost application should be greater than or equal to zero. Value received - "
            + svchostCount, svchostCount >= 0);

        final long svchostExeCount = machine.getProcessCountByName("svchost.exe");
        assertTrue("Number of processes of svchost.exe application should be greater than or equal to zero. Value received - "
            + svchostExeCount, svchostExeCount >= 0);

    }

    public void testGetIOBytesRead()
    {
        // The bound is in bytes; 220000000 is the 220 MB of the message, counted in decimal
        // megabytes.
        final long readBytes = machine.getDiskReadBytes();
        assertTrue("Number of IO bytes read should be greater than or equal to zero. Value received - "
            + readBytes, readBytes >= 0);
        assertTrue("Number of IO bytes read should be less than 220MB/sec. Value received - "
            + readBytes, readBytes <= 220000000L);
    }

    public void testGetIOBytesWritten()
    {
        // Same form as the read test, with a lower bound of 180000000 bytes.
        final long writtenBytes = machine.getDiskWriteBytes();
        assertTrue("Number of IO bytes written should be greater than or equal to zero. Value received - "
            + writtenBytes, writtenBytes >= 0);
        assertTrue("Number of IO bytes written should be less than 180MB/sec. Value received - "
            + writtenBytes, writtenBytes <= 180000000L);
    }

    public void testGetNetworkBytesReceived()
    {
        // Received and sent counters, in total and per interface, all share the 125000000-byte
        // upper bound.
        final long received = machine.getNetworkBytesReceived();
        assertTrue("Number of NW bytes received should be greater than or equal to zero. Value received - "
            + received, received >= 0);
        assertTrue("Number of NW bytes received should be less than or equal to network bandwidth. Value received - "
            + received, received <= 125000000L);
    }

    public void testGetNetworkBytesSent()
    {
        final long sent = machine.getNetworkBytesSent();
        assertTrue("Number of NW bytes sent should be greater than or equal to zero. Value received - "
            + sent, sent >= 0);
        assertTrue("Number of NW bytes sent should be less than or equal to network bandwidth. Value received - "
            + sent, sent <= 125000000L);
    }

    public void testGetNetworkBytesReceivedPerInterface()
    {
        // An unknown interface name must read as exactly 0.
        final long testInterfaceReceived = machine.getNetworkBytesReceivedFor("testInterface");
        assertEquals(
            "NW bytes received for invalid interface should be zero. Value received - "
                + testInterfaceReceived, 0, testInterfaceReceived);

        // The interface is looked up by its full display name as it appears on the test host,
        // square brackets included; any other name reads as 0 and still passes these range checks.
        final long intelReceived = machine
            .getNetworkBytesReceivedFor("Intel[R] PRO_1000 MT Network Connection");
        assertTrue("NW bytes received by interface Intel[R] PRO_1000 MT Network Connection should be greater than or equal to zero. Value received - "
            + intelReceived, intelReceived >= 0);
        assertTrue("NW bytes received by interface Intel[R] PRO_1000 MT Network Connection should be less than or equal to network bandwidth. Value received - "
            + intelReceived, intelReceived <= 125000000L);

    }

    public void testGetNetworkBytesSentPerInterface()
    {
        final long testInterfaceSent = machine.getNetworkBytesSentFor("testInterface");
        assertEquals("NW bytes sent for invalid interface should be zero. Value received - "
            + testInterfaceSent, 0, testInterfaceSent);

        final long intelSent = machine.getNetworkBytesSentFor("Intel[R] PRO_1000 MT Network Connection");
        assertTrue("NW bytes sent by interface Intel[R] PRO_1000 MT Network Connection should be greater than or equal to zero. Value received - "
            + intelSent, intelSent >= 0);
        assertTrue("NW bytes sent by interface Intel[R] PRO_1000 MT Network Connection should be less than or equal to network bandwidth. Value received - "
            + intelSent, intelSent <= 125000000L);

    }

    public void testGetMemory()
    {
        // Used memory shares its upper bound with the RAM figure that testGetDemographics expects.
        final long usedMemory = machine.getUsedMemory();
        assertTrue("Current used memory of a system should be greater than or equal to zero. Value received - "
            + usedMemory, usedMemory >= 0);
        assertTrue("Current used memory of a system should be less than or equal to available RAM. Value received - "
            + usedMemory, usedMemory <= 4293496832L);
    }

    public void testGetMemoryPerProcess()
    {
        // Working set follows the same rule: exactly 0 for an unknown name and only a lower bound
        // for the real process with or without the suffix.
        assertEquals("Memory used by invalid process shoud be zero.", 0, machine
            .getProcessWorkingSet("testProcess"));
        final long firefoxMemory = machine.getProcessWorkingSet("firefox");
        assertTrue("Memory used by firefox shoud be greater than or equal to zero. Value received - "
            + firefoxMemory, firefoxMemory >= 0);

        final long firefoxExeMemory = machine.getProcessWorkingSet("firefox.exe");
        assertTrue("Memory used by firefox.exe shoud be greater than or equal to zero. Value received - "
            + firefoxExeMemory, firefoxExeMemory >= 0);
    }

    public void testGetDemographics()
    {
        // Unlike the range tests, every assertion here compares exact values from one specific
        // host, so this test fails on any other machine.
        final MachineDemographics demographics = machine.getSystemInfo();

        assertEquals("Host Name does not match.", "testhost.example", demographics.getName());
        assertEquals("RAM amount does not match.", 4293496832L, demographics.getMemory());
        
        final OperatingSystemInfo osInfo = demographics.getOperatingSystem();
        assertEquals("Build Name does not match.", "6002", osInfo.getBuildName());
        assertEquals("Release Name does not match.",
            "Microsoft\u00ae Windows Server\u00ae 2008 Enterprise  (Service Pack 2)", osInfo.getReleaseName());
        assertEquals("Operating System ID does not match.", "Windows", osInfo.getId());

        final CpuInfo[] processors = demographics.getProcessors();
        // An empty processor array runs the loop zero times, so no processor assertion is made.
        for (int i=0; i < processors.length; i++)
        {
            assertEquals("Processor Model Name does not match.", "Intel(R) Xeon(R) CPU           X5670  @ 2.93GHz", processors[i].getModelName());
            // BigDecimal.equals also compares scale, so the clock speed must come back as 2926
            // with scale 0; a value of 2926.0 would fail.
            assertEquals("Processor Clock Speed does not match.", new BigDecimal(2926), processors[i].getClockSpeed());
        }
    }

    public void testConnect()
    {
        //Invalid User
        machine.disconnect();
        // Drops the setUp connection first. Each failure case then builds a new machine, expects
        // initialize to throw DiagnosticsException with one exact message ID, and disconnects that
        // machine before the next case.
        machine = new WmiMachine(HOST, 0, "limiteduser", "INSERT PASSWORD HERE", "", "Windows");
        try
        {
            machine.initialize();
            // fail throws AssertionFailedError, which is not a DiagnosticsException, so it escapes
            // the catch and fails the test.
            fail("Should never get here!!");
        }
        catch (DiagnosticsException exception)
        {
            assertEquals("User does not have DCOM access permision. Incorrect exception message.",
                "DiagnosticsException.ConnectFailure", exception.getMessageID());
        }
        machine.disconnect();

        //Connection Refused
        machine = new WmiMachine("192.168.1.1", 0, "Administrator", "INSERT PASSWORD HERE", "",
            "Windows");
        // A different host is used here, and its failure must be reported as ConnectFailureRefused
        // rather than as the generic ConnectFailure.
        try
        {
            machine.initialize();
            fail("Should never get here!!");
        }
        catch (DiagnosticsException exception)
        {
            assertEquals("Incorrect exception message.",
                "DiagnosticsException.ConnectFailureRefused", exception.getMessageID());
        }
        machine.disconnect();

        //Invalid Credentials
        machine = new WmiMachine(HOST, 0, "", "", "", "Windows");
        // Empty user and password must map to InvalidCredentials rather than to a generic connect
        // failure.
        try
        {
            machine.initialize();
            fail("Should never get here!!");
        }
        catch (DiagnosticsException exception)
        {
            assertEquals("Invalid Credentials. Incorrect exception message.",
                "DiagnosticsException.InvalidCredentials", exception.getMessageID());
        }
        machine.disconnect();

        // Ends with a successful connect and disconnect; tearDown then calls disconnect once more
        // on this same instance.
        machine = new WmiMachine(HOST, 0, "Administrator", "INSERT PASSWORD HERE", "", "Windows");
        machine.initialize();
        machine.disconnect();
    }

    public void testDisconnect()
    {
        //Valid
        machine.disconnect();
        // A fresh connect followed by disconnect must raise no exception; tearDown later
        // disconnects this instance a second time.
        machine = new WmiMachine(HOST, 0, "Administrator", "INSERT PASSWORD HERE", "", "Windows");
        machine.initialize();
        machine.disconnect();
    }
}
