/*
 * Checks WMISession query results and failures against a live remote host, and checks that
 * j-Interop leaves no log file in the Java temp directory. setUp connects a session for each test
 * and tearDown disconnects it. A query that fails must surface as a DiagnosticsException with ID
 * DCOMError, whose cause is a JIAutomationException that itself wraps a JIRuntimeException.
 */
package com.dalnonex.common.diagnostics.machine.win32.utest;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.machine.win32.WMIObjectSet;
import com.dalnonex.common.diagnostics.machine.win32.WMISession;

import java.io.File;
import java.util.Collection;

import junit.framework.TestCase;

import org.apache.commons.io.FileUtils;
import org.jinterop.dcom.common.JIRuntimeException;
import org.jinterop.dcom.impls.automation.JIAutomationException;

public class WMISessionUnitTest extends TestCase {
    
    private static String host = "192.168.3.187";
    
    /**
     * Set again by each setUp, so no test sees the session of another.
     */
    public WMISession m_session;
    
    @Override
    protected void setUp()
    {
        m_session = new WMISession(host, "Administrator", "INSERT PASSWORD HERE");
        m_session.connect();
    }
    
    @Override
    protected void tearDown()
    {
        m_session.disconnect();
    }
    
    public void testGetAllInstances()
    {
        // TODO
        // Test null and empty string values for classFile also.
        try
        {
            // an empty query must be rejected
            m_session.getAllInstances("");
            // should never be reached.
            fail("Should never get here.");
        }
        catch (DiagnosticsException de)
        {
            // An empty query string is passed to the remote side and is expected to fail there,
            // reported as a DCOM error rather than as a local argument check.
            assertEquals("Incorrect exception message.", "DiagnosticsException.DCOMError", de.getMessageID());
            // TODO
            // both exception has to be asserted as string check here
            assertTrue("Incorrect exception cause. Should be originated by " + "JIAutomationException.", de.getCause() instanceof JIAutomationException);
            assertTrue("Incorrect exception cause. Should be originated by " + "JIRuntimeException.", de.getCause().getCause() instanceof JIRuntimeException);
        }
        
        String classFile = "SELECT * FROM Win32_Process";
        // The same session is still usable after the failed query above, so a failed query is
        // expected not to break the connection.
        WMIObjectSet allInstances = m_session.getAllInstances(classFile);
        assertNotNull("Instance list of the requested class should not be null.", allInstances.getWMIObjectList());
        // A running Windows host always has processes, so an empty list here means rows were lost
        // between the query and the object list.
        assertTrue("Instance list size of requested class should be greater " + "than 0.", allInstances.getWMIObjectList().size() > 0);
        
        // Check if VideoModeDescription Video class file can be queried or not.
        String NSclassfile = "SELECT * FROM VideoModeDescriptorVideo";
        try
        {
            // The class is not found in the namespace the session queries, so this must fail with
            // the same exception chain as the empty query.
            allInstances = m_session.getAllInstances(NSclassfile);
            fail("Incorrect namespace class file requested. Shoud fail.");
        }
        catch (DiagnosticsException de)
        {
            // Outputting the error stack trace
            de.printStackTrace();
            assertEquals("Incorrect exception message.", "DiagnosticsException.DCOMError", de.getMessageID());
            // TODO
            // both exception has to be asserted as string check here
            assertTrue("Incorrect exception cause. Should be originated by " + "JIAutomationException.", de.getCause() instanceof JIAutomationException);
            assertTrue("Incorrect exception cause. Should be originated by " + "JIRuntimeException.", de.getCause().getCause() instanceof JIRuntimeException);
        }
    }
    
    public void testJInteropLogFileCreation()
    {
        String tempDirPath = System.getProperty("java.io.tmpdir");
        File tempDir = new File(tempDirPath);
        // Only files in the temp directory itself whose extension is "log" are listed;
        // subdirectories are not searched (third argument false).
        Collection<File> c = FileUtils.listFiles(tempDir, new String[]{"log"}, false);
        boolean logFileFound = false;
        for(File f : c)
        {
            // Case-sensitive substring match on the file name; the loop stops at the first match.
            if(f.getName().contains("j-Interop"))
            {
                logFileFound = true;
                break;
            }
        }
        // Any matching file fails the test, including one left by an earlier run on the same
        // machine.
        assertFalse("Log file creation test failed. j-Interop log file found in Java " +
                    "temp directory.", logFileFound);
    }
}
