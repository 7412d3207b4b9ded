package com.dalnonex.common.diagnostics.machine.win32.utest;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.machine.CPUDiagnostics;
import com.dalnonex.common.diagnostics.machine.MachineDiagnostics;
import com.dalnonex.common.diagnostics.machine.OperatingSystem;
import com.dalnonex.common.diagnostics.machine.WmiMachine;

import java.math.BigDecimal;

import junit.framework.TestCase;

///////////////////////////////////////////////////////////////////////////////
/// THINGS TO DO BEFORE RUNNING THIS TEST                                  ///
///                                                                        ///
/// 1. Update the credentials in the host/password variable                ///
///                                                                        ///
///////////////////////////////////////////////////////////////////////////////
public class RemoteWindowsMachineUnitTest extends TestCase
{
    /**
     * Connection under test. setUp builds and connects a fresh one for every test method, and
     * tearDown disconnects whichever instance this field holds when the method ends.
     */
    private WmiMachine machine;
    
     /**
      * All tests target this one live Windows host, except the unreachable-host scenario in
      * testConnect, so results depend on that machine's state.
      */
     private static final String host = "192.168.3.187";
     /**
      * Port 0 and the empty auth string are passed unchanged to every WmiMachine built in this
      * class.
      */
     private static final int port = 0;
     private static final String auth = "";
    
    private static final String user = "Administrator";
    
    /**
     * testConnect reuses this password, so the correct-credentials scenario there can only connect
     * if it is valid.
     */
    private static final String password = "INSERT PASSWORD HERE";
    
    @Override
    protected void setUp()
    {
        // If connect throws, JUnit 3 skips both the test body and tearDown, so no disconnect is
        // attempted for this instance.
        machine = new WmiMachine(host, port, user, password, auth, "Windows");
        /*
         * If this setUp() fails at connect() call, it should throw
         * a DiagnosticsException which can either be in the form of:-
         * 
         * DiagnosticsException.InvalidCredentials
         * DiagnosticsException.ConnectFailureRefused
         * DiagnosticsException.ConnectFailure
         */
        machine.connect();
    }
    
    @Override
    protected void tearDown()
    {
        // In testConnect this acts on the last WmiMachine assigned there, not the one built in
        // setUp.
        machine.disconnect();
    }
    
    public void testGetCPU()
    {
        /*
         * getCPU() should return a valid %CPU usage between 0.0 - 100.0 %.
         */        
        float retVal = machine.getCPU();
        // Both bounds are inclusive, so exactly 0.0 and exactly 100.0 pass.
        assertTrue("CPU Usage must be greater than or equal to zero (0.0). " + "Value received - " + retVal, retVal >= 0.0);
        assertTrue("CPU Usage must be less than or equal to 100.0. " + "Value received - " + retVal, retVal <= 100.0);
    }
    
    public void testGetVirtualMemory()
    {
        /*
         * Test getVirtualMemory(String process) which should return the virtual bytes
         * occupied by the process in bytes.
         */
        assertEquals("Virtual Memory for testProcess should be zero as this process " + "does not exist.", 0, machine.getVirtualMemory("testProcess"));
        // Only the range is checked, so this passes even when firefox is not running, since an
        // absent process reads 0.
        long lRetVal = machine.getVirtualMemory("firefox");
        assertTrue("Virtual Memory used by firefox should be equal to or greater " + "than zero. Value received - " + lRetVal, lRetVal >= 0);
        // 4293496832 is the installed RAM that testGetDemographics expects from this host, and the
        // bound is inclusive.
        assertTrue("Virtual Memory used by firefox should be less than 4GB for a " + "32-bit system. Value received - " + lRetVal, lRetVal <= 4293496832L);
        // Check if the extension .exe works fine or not for process name
        lRetVal = machine.getVirtualMemory("firefox.exe");
        // The name with the .exe suffix must give a reading in the same range as the bare name.
        assertTrue("Virtual Memory used by firefox.exe should be equal to or " + "greater than zero. Value received - " + lRetVal, lRetVal >= 0);
        assertTrue("Virtual Memory used by firefox.exe should be less than 4GB for " + "a 32-bit system. Value received - " + lRetVal, lRetVal <= 4293496832L);
    }
    
    public void testGetPerProcessCPU()
    {
        /*
         * Test getCPU(String process) which should return the
         * current CPU % occupied by the process.
         */          
          float retVal = machine.getCPU("testProcess");
          // Exact float equality works here because an unknown process must report exactly 0.
          assertTrue("CPU Usage for invalid process should be zero. Value received - " + retVal, retVal == 0.0F);
          retVal = machine.getCPU("firefox");
          assertTrue("CPU Usage by process firefox must be greater than or equal to zero (0.0). " + "Value received - " + retVal, retVal >= 0.0);
          assertTrue("CPU Usage by process firefox must be less than or equal to 100.0. " + "Value received - " + retVal, retVal <= 100.0);
          retVal = machine.getCPU("firefox.exe");
          assertTrue("CPU Usage by process firefox.exe must be greater than or equal to zero (0.0). " + "Value received - " + retVal, retVal >= 0.0);
          assertTrue("CPU Usage by process firefox.exe must be less than or equal to 100.0. " + "Value received - " + retVal, retVal <= 100.0);
    }
    
    public void testGetThreads()
    {
        /*
         * Test getThreads(String process) which should return the threads currently used by the process.
         */        
        assertEquals("Thread count for invalid process should be zero.", 0, machine.getThreads("testProcess"));
        // Only non-negativity is checked, so a count of 0 for a process that is not running also
        // passes.
        long lRetVal = machine.getThreads("firefox");
        assertTrue("Thread count for the process firefox should be greater " + "than zero. Value received - " + lRetVal, lRetVal >= 0);
        lRetVal = machine.getThreads("firefox.exe");
        assertTrue("Thread count for the process firefox.exe should be greater " + "than zero. Value received - " + lRetVal, lRetVal >= 0);
    }
    
    public void testGetProcesses()
    {
        /*
         * Test getProcesses() to return the number of processes on the machine
         */        
        long lRetVal = machine.getProcesses();
        assertTrue("Number of processes on a windows machine must be greater " + "than or equal to zero. Value received - " + lRetVal, lRetVal >= 0);
        // 4294967295 is 2^32 - 1, the largest unsigned 32-bit value. It needs the L suffix because
        // it does not fit in an int.
        assertTrue("Number of process on a windows machine must be less than or " + "equal to 4294967295. Value received - " + lRetVal, lRetVal <= 4294967295L);
    }
    
    public void testGetProcessesOfApplication()
    {
        /*
         * Test getProcesses(String application) which should return the
         * current number of processes related to the application.
         */        
        assertEquals("Number of processes for invalid application should be zero.", 0, machine.getProcesses("testProcess"));
        // Both the bare name and the .exe form are expected to resolve. Only a lower bound is
        // asserted.
        long lRetVal = machine.getProcesses("svchost");
        assertTrue("Number of processes of svchost application should be greater " + "than or equal to zero. Value received - " + lRetVal, lRetVal >= 0);
        lRetVal = machine.getProcesses("svchost.exe");
        assertTrue("Number of processes of svchost.exe application should be greater " + "than or equal to zero. Value received - " + lRetVal, lRetVal >= 0);
    }
    
    public void testGetIOBytesRead()
    {
        /*
         * Test getIOBytesRead() to return the current IO bytes read.
         */        
        long lRetVal = machine.getIOBytesRead();
        assertTrue("Number of IO bytes read should be greater than or equal to " + "zero. Value received - " + lRetVal, lRetVal >= 0);
        // 220 * 1000 * 1000 = 220,000,000 is computed in int before widening for the comparison.
        // It stays under Integer.MAX_VALUE (2,147,483,647), but a factor ten larger would overflow
        // first.
        assertTrue("Number of IO bytes read should be less than 220MB/sec. Value " + "received - " + lRetVal, lRetVal <= 220 * 1000 * 1000);
        // TODO Check from where to get the speed of IO
        // This is currently set at 220MB/sec speed.
    }
    
    public void testGetIOBytesWritten()
    {
        /*
         * Test getIOBytesWritten() to return the current IO bytes written.
         */        
        long lRetVal = machine.getIOBytesWritten();
        assertTrue("Number of IO bytes written should be greater than or equal to " + "zero. Value received - " + lRetVal, lRetVal >= 0);
        // 180 * 1000 * 1000 = 180,000,000, with the same int arithmetic as the read limit.
        assertTrue("Number of IO bytes written should be less than 180MB/sec. " + "Value received - " + lRetVal, lRetVal <= 180 * 1000 * 1000);
        // TODO Check from where to get the speed of IO
        // This is currently set at 180MB/sec speed.
    }
    
    public void testGetNetworkBytesReceived()
    {
        /*
         * Test getNetworkBytesReceived() method to return the current number of NW bytes received.
         */        
        long lRetVal = machine.getNetworkBytesReceived();
        // The upper bound of 125 * 1000 * 1000 = 125,000,000 bytes is 1000 Mbit/s divided by 8
        // bits per byte.
        assertTrue("Number of NW bytes received should be greater than or equal " + "to zero. Value received - " + lRetVal, lRetVal >= 0);
        // This test might erroneously fail when the inflow of the packets of the server is huge.
        assertTrue("Number of NW bytes received should be less than or equal to " + "network bandwidth. Value received - " + lRetVal, lRetVal <= 125 * 1000 * 1000);
    }
    
    public void testGetNetworkBytesSent()
    {
        /*
         * Test getNetworkBytesSent() method to return the current number of NW bytes sent.
         */        
        long lRetVal = machine.getNetworkBytesSent();
        assertTrue("Number of NW bytes sent should be greater than or equal " + "to zero. Value received - " + lRetVal, lRetVal >= 0);
 
        // Uses the same 125,000,000-byte ceiling as the received-bytes test.
        assertTrue("Number of NW bytes sent should be less than or equal to " + "network bandwidth. Value received - " + lRetVal, lRetVal <= 125 * 1000 * 1000);
    }
    
    public void testGetNetworkBytesReceivedPerInterface()
    {
        /*
         * Test getNetworkBytesReceived(String interface) to return the NW bytes
         * received for the given interface.
         */        
        long lRetVal = machine.getNetworkBytesReceived("testInterface");
        // An unknown interface name must yield 0 rather than throw.
        assertEquals("NW bytes received for invalid interface should be zero. Value received - " + lRetVal, 0, lRetVal);
        // The interface name has to match exactly as written, brackets and underscore included. An
        // unmatched name would read 0 and still pass both range checks.
        lRetVal = machine.getNetworkBytesReceived("Intel[R] PRO_1000 MT Network Connection"); 
        assertTrue("NW bytes received by interface " 
                + "Intel[R] PRO_1000 MT Network Connection "
                + "should be greater than or equal to zero. Value received - " + lRetVal, lRetVal >= 0);
        // Using default speed of 1000MBPS
        assertTrue("NW bytes received by interface " +
                "Intel[R] PRO_1000 MT Network Connection "
                + "should be less than or equal to network bandwidth. Value received - " + lRetVal, lRetVal <= 125 * 1000 * 1000);
    }
    
    public void testGetNetworkBytesSentPerInterface()
    {
        /*
         * Test getNetworkBytesSent(String interface) to return the NW bytes sent
         * by the given interface.
         */        
        long lRetVal = machine.getNetworkBytesSent("testInterface");
        assertEquals("NW bytes sent for invalid interface should be zero. Value received - " + lRetVal, 0, lRetVal);
        // Uses the same exact interface name and the same 125,000,000-byte ceiling as the
        // received-bytes test.
        lRetVal = machine.getNetworkBytesSent("Intel[R] PRO_1000 MT Network Connection"); 
        assertTrue("NW bytes sent by interface " 
                + "Intel[R] PRO_1000 MT Network Connection "
                + "should be greater than or equal to zero. Value received - " + lRetVal, lRetVal >= 0);
        // Using default speed of 1000MBPS
        assertTrue("NW bytes sent by interface " 
                +"Intel[R] PRO_1000 MT Network Connection "
                + "should be less than or equal to network bandwidth. Value received - " + lRetVal, lRetVal <= 125 * 1000 * 1000);
    }

    public void testGetMemory()
    {
        /*
         * Test getMemory() method to return the current RAM being used by the system.
         */          
        long lRetVal = machine.getMemory();
        assertTrue("Current used memory of a system should be greater than or " + "equal to zero. Value received - " + lRetVal, lRetVal >= 0);
        // The inclusive bound is the same installed-RAM figure that testGetDemographics asserts.
        assertTrue("Current used memory of a system should be less than or equal " + "to available RAM. Value received - " + lRetVal, lRetVal <= 4293496832L);
    }

    public void testGetMemoryPerProcess()
    {
        /*
         * Test getMemory(String process) to return the current RAM being used
         * by the application.
         */        
        assertEquals("Memory used by invalid process shoud be zero.", 0, machine.getMemory("testProcess"));
        // A firefox process that is not running reads 0 and passes.
        long lRetVal = machine.getMemory("firefox");
        assertTrue("Memory used by firefox shoud be greater than or equal to " + "zero. Value received - " + lRetVal, lRetVal >= 0);
        lRetVal = machine.getMemory("firefox.exe");
        assertTrue("Memory used by firefox.exe shoud be greater than or equal to " + "zero. Value received - " + lRetVal, lRetVal >= 0);
    }
    
    /**
     * Every expected value here is fixed to one particular machine, so pointing host at another
     * machine fails these assertions.
     */
    public void testGetDemographics()
    {
        // Get the demographics of the remote machine
        MachineDiagnostics demoMachine = machine.getDemographics();
        // Check if the host name is the expected one
        assertEquals("Host Name does not match.", "WIN-A3IPCL5HL8Q", demoMachine.getHost());
        // Check if the installed RAM is same as the proposed one
        assertEquals("RAM amount does not match.", 4293496832L, demoMachine.getMemory());
 
        // Get the operating system details of the remote machine
        OperatingSystem localOS = demoMachine.getOperatingSystem();
        // Test if the build version of the machine is the same as the expected 
        // or not
        assertEquals("Build Name does not match.", "6002", localOS.getBuildName());
        // Test if the product name of the operating system is the same as the 
        // expected or not
        assertEquals("Release Name does not match.", "Microsoft\u00AE Windows Server\u00AE 2008 Enterprise  (Service Pack 2)", localOS.getReleaseName());
        // Check the operating system id as returned by the Machine Diagnostic 
        // wrapper
        assertEquals("Operating System ID does not match.", "Windows", localOS.getID());
 
        // Get the processors available on the machine
        CPUDiagnostics localCPU[] = demoMachine.getProcessors();
        // The checks run per processor. An empty array makes the loop assert nothing. The expected
        // model string keeps its inner runs of spaces exactly as reported.
        for (int i = 0; i < localCPU.length; i++)
        {
            // Test if the processor model name is the same as the expected one
            assertEquals("Processor Model Name does not match.", "Intel(R) Xeon(R) CPU           X5670  @ 2.93GHz", localCPU[i].getModel());
            // Test if the clock speed of the processor is same as the expected one
            assertEquals("Processor Clock Speed does not match.", new BigDecimal(2926), localCPU[i].getMHz());
        }
    }
    
    /**
     * Each scenario reassigns the machine field and calls disconnect even after connect threw,
     * before moving on.
     */
    public void testConnect()
    {
        /*
         * Test connect() method for incorrect and correct scenarios
         */
        // Credentials entered in this test are used to test incorrect scenarios for connect
        // INCORRECT SCENARIO - 1
        // Check if the user does not have DCOM connect privileges or not
        machine.disconnect();
        machine = new WmiMachine(host,port, "nodcomuser", password, auth, "Windows");
        // Message IDs are compared as exact strings, so each failure kind must map to its own ID.
        try
        {
            machine.connect();
            fail("Should never get here!!");
        }
        catch (DiagnosticsException de)
        {
            assertEquals("User does not have DCOM access permision. Incorrect " + "exception message.", "DiagnosticsException.ConnectFailure", de.getMessageID());
        }
        machine.disconnect();
        // INCORRECT SCENARIO - 2
        // Check if the host name we want to connect to is reachable or not.
        machine = new WmiMachine("192.168.1.1", port, user, password, auth, "Windows");
        // This scenario uses a different host from the rest of the class and expects
        // ConnectFailureRefused rather than ConnectFailure.
        try
        {
            machine.connect();
            fail("Should never get here!!");
        }
        catch (DiagnosticsException de)
        {
            assertEquals("Incorrect exception message.", "DiagnosticsException.ConnectFailureRefused", de.getMessageID());
        }
        machine.disconnect();
        // INCORRECT SCENARIO - 3
        // Check that empty user name and password are rejected
        machine = new WmiMachine(host, port, "", "", auth, "Windows");
        // Empty user and empty password must both map to InvalidCredentials.
        try
        {
            machine.connect();
            fail("Should never get here!!");
        }
        catch (DiagnosticsException de)
        {
            assertEquals("Invalid Credentials. Incorrect exception message.", "DiagnosticsException.InvalidCredentials", de.getMessageID());
        }
        machine.disconnect();

        // This section of code should be kept at the end.
        // CORRECT SCENARIO
        // Check if the user connects to the server successfully in case of
        // correct credentials
        machine = new WmiMachine(host,port, user, password, auth, "Windows");
        // This block ends the test with an instance built from valid credentials, and that
        // instance is the one tearDown disconnects. This is why it must stay last.
        machine.connect();
        machine.disconnect();
    }
    /**
     * tearDown calls disconnect again on this same, already disconnected instance, so disconnect
     * has to tolerate a repeated call.
     */
    public void testDisconnect()
    {
        /*
         * Test disconnect() method
         */
        // CORRECT SCENARIO
        // Check if a user disconnects successfully from the server
        machine.disconnect();
        machine = new WmiMachine(host, port, user, password, auth, "Windows");
        machine.connect();
        machine.disconnect();
    }
}
