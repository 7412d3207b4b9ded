/*
 * Runs the typed property getters of WMIObject against live Win32_Process rows from a remote WMI
 * session. setUp connects a WMISession, runs the process query, keeps the resulting list and
 * caches its first element, and tearDown closes the session, so every test starts on a fresh
 * connection and fresh data. The tests expect that first row to be the System Idle Process with a
 * Handle of 0. Numeric getters must reject a text property with UnexpectedResponseNonNumeric and
 * an unknown property with UnexpectedType, and the object's text dump must not be empty.
 */
package com.dalnonex.common.diagnostics.machine.win32.utest;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.machine.win32.WMIObject;
import com.dalnonex.common.diagnostics.machine.win32.WMISession;

import java.util.ArrayList;

import junit.framework.TestCase;

public class WMIObjectUnitTest extends TestCase 
{
    /**
     * Rows of the Win32_Process query, rebuilt in every setUp; several tests read objects.get(0),
     * which is the same row as firstObject.
     */
    private ArrayList<WMIObject> objects;
    
    private WMISession session;
    
    private WMIObject firstObject;

    private static String host = "192.168.3.187";
    
    protected void setUp()
    {
    // connect must run before getAllInstances, because the query is sent over this session's
    // connection.
    session = new WMISession(host, "Administrator", "INSERT PASSWORD HERE");
        session.connect();
        objects = session.getAllInstances("SELECT * FROM Win32_Process").
                getWMIObjectList();
        // If the query returns no rows, get(0) throws IndexOutOfBoundsException, so every test
        // fails inside setUp instead of in its own assertions.
        firstObject = objects.get(0); 
    }
    
    protected void tearDown()
    {
        // JUnit 3 runs tearDown even after a failed assertion, so the session opened in setUp is
        // released for each test.
        session.disconnect();
    }
    
    public void testGetPropertyAsString()
    {
        // Relies on the remote host listing the System Idle Process first, with that name as its
        // Caption.
        assertEquals("Process Name incorrect.", "System Idle Process", 
                        firstObject.getPropertyAsString("Caption"));
    }
    
    public void testGetPropertyAsInt()
    {
        assertEquals("Handle No. of System Idle Process should be zero.", 0,
                        firstObject.getPropertyAsInt("Handle"));
    }
    
    public void testGetPropertyAsIntNonNumeric()
    {
        try
        {
            // Caption holds text, so an int read must fail with a DiagnosticsException carrying a
            // message ID, not with a raw parse error.
            objects.get(0).getPropertyAsInt("Caption");
            fail("Should never get here!!");
        }
        catch(DiagnosticsException de)
        {
            assertEquals("Incorrect exception message.",
                    "DiagnosticsException.UnexpectedResponseNonNumeric", 
                    de.getMessageID());
        }
    }
    
    public void testGetPropertyAsIntUnexpectedResponse()
    {
        try
        {
            // A name the object lacks is a different failure from a non-numeric value and must
            // give UnexpectedType instead.
            objects.get(0).getPropertyAsInt("non-existantProperty");
            fail("Should never get here!!");
        }
        catch(DiagnosticsException de)
        {
            assertEquals("Incorrect exception message.",
                    "DiagnosticsException.UnexpectedType", 
                    de.getMessageID());
        }
    }
    
    public void testGetPropertyAsLong()
    {
        // The expected value 0 is an int and widens to long here, so this resolves to the long
        // overload of assertEquals.
        assertEquals("Handle No. of System Idle Process should be zero.", 0,
                        firstObject.getPropertyAsLong("Handle"));
    }
    
    public void testGetPropertyAsLongNonNumeric()
    {
        try
        {
            objects.get(0).getPropertyAsLong("Caption");
            fail("Should never get here!!");
        }
        catch(DiagnosticsException de)
        {
            assertEquals("Incorrect exception message.",
                    "DiagnosticsException.UnexpectedResponseNonNumeric", 
                    de.getMessageID());
        }
    }
    
    public void testGetPropertyAsLongUnexpectedResponse()
    {
        try
        {
            objects.get(0).getPropertyAsLong("non-existantProperty");
            fail("Should never get here!!");
        }
        catch(DiagnosticsException de)
        {
            assertEquals("Incorrect exception message.",
                    "DiagnosticsException.UnexpectedType", 
                    de.getMessageID());
        }
    }
    
    public void testGetPropertyAsFloat()
    {
        // The exact == test holds because 0 converts to 0.0F with no rounding.
        assertTrue("Handle No. of System Idle Process should be zero.", 
                        firstObject.getPropertyAsFloat("Handle") == 0.0F);
    }
    
    public void testGetPropertyAsFloatNonNumeric()
    {
        try
        {
            objects.get(0).getPropertyAsFloat("Caption");
            fail("Should never get here!!");
        }
        catch(DiagnosticsException de)
        {
            assertEquals("Incorrect exception message.",
                    "DiagnosticsException.UnexpectedResponseNonNumeric", 
                    de.getMessageID());
        }
    }
    
    public void testGetPropertyAsFloatUnexpectedResponse()
    {
        try
        {
            objects.get(0).getPropertyAsFloat("non-existantProperty");
            fail("Should never get here!!");
        }
        catch(DiagnosticsException de)
        {
            assertEquals("Incorrect exception message.",
                    "DiagnosticsException.UnexpectedType", 
                    de.getMessageID());
        }
    }
    
    public void testGetObjectText()
    {
        // Only non-emptiness is asserted; the format of the object text is not checked.
        assertTrue("Win32 Process list should not be empty.", 
                        !objects.get(0).getObjectText().isEmpty());
    }
}
