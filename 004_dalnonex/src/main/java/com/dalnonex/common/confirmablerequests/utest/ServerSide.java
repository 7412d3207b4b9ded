/*
 * JUnit 3 tests for Custodian. The tests check that the constructor rejects bad expiration and
 * check-interval pairs, that getRecord reports bad IDs, wrong security tokens and termination by
 * message ID, and how a record's touched flag changes once it has a response. Tests 03 to 07 each
 * build their own Custodian with the valid 10000/1000 pair and call terminate() when done. The
 * helper methods add a record with a token derived from its ID, check its ID and touched flag, and
 * give it a response or a failure. Tests 04 and 06 sleep for about 20 and 21 seconds, so the class
 * runs slowly.
 */
package com.dalnonex.common.confirmablerequests.utest;

import com.dalnonex.common.confirmablerequests.exception.ConfirmableRequestException;
import com.dalnonex.common.confirmablerequests.server.Custodian;
import com.dalnonex.common.confirmablerequests.server.Record;
import com.dalnonex.common.xml.NamespaceXmlStreamWriter;

import java.io.StringWriter;

import junit.framework.TestCase;

public class ServerSide extends TestCase
    {
    /**
     * The expiration time of 10000 ms and check interval of 1000 ms form the pair the constructor
     * accepts; tests 01 and 02 use pairs it rejects.
     */
    private static final long EXPIRATION_TIME = 10000;
    private static final long CHECK_INTERVAL = 1000;
    
    // Delay between the repeated checks in the touch test.
    private static final long DELAY_BETWEEN_TEST_REQUESTS = 3000;
    
    public void setUp() throws Exception
        {
        }
    
    public void test_01_InvalidExpirationTime() throws Exception
        {
        log ("Test " + getName () + " starting.");
        
        try
            {
            // The test expects 9000 ms expiration with a 5000 ms interval to be rejected with
            // InvalidExpirationTime; the object is built only to trigger that exception.
            new Custodian (9000, 5000, "Test custodian");
            
            fail ("Didn't get expected exception.");
            }
        catch (ConfirmableRequestException ex)
            {
            assertEquals ("Got different exception than expected.", "ConfirmableRequest.InvalidExpirationTime", ex.getMessageID ());
            }
        
        log ("Test " + getName () + " completed.");
        }
    
    public void test_02_InvalidCheckInterval() throws Exception
        {
        log ("Test " + getName () + " starting.");
        
        try
            {
            // A valid 10000 ms expiration with a 510 ms interval must fail with
            // InvalidCheckInterval, so the interval is checked on its own.
            new Custodian (10000, 510, "Test custodian");
            
            fail ("Didn't get expected exception.");
            }
        catch (ConfirmableRequestException ex)
            {
            assertEquals ("Got different exception than expected.", "ConfirmableRequest.InvalidCheckInterval", ex.getMessageID ());
            }
        
        log ("Test " + getName () + " completed.");
        }
    
    public void test_03_InvalidconfirmationID() throws Exception
        {
        log ("Test " + getName () + " starting.");
        
        Custodian custodian = new Custodian (EXPIRATION_TIME, CHECK_INTERVAL, "Test custodian");
        
        try
            {
            // A null confirmation ID must be rejected with InvalidConfirmationID. The second catch
            // turns any other throwable into a test failure rather than an error.
            custodian.getRecord (null, null, null, true);
            
            fail ("Didn't get expected exception.");
            }
        catch (ConfirmableRequestException ex)
            {
            assertEquals ("Got different exception than expected.", "ConfirmableRequest.InvalidConfirmationID", ex.getMessageID ());
            }
        catch (Throwable t)
            {
            fail ("Got different exception than expected: " + t.toString ());
            }
        
        custodian.terminate ();
        
        log ("Test " + getName () + " completed.");
        }
    
    public void test_04_AddAndGet() throws Throwable
        {
        log ("Test " + getName () + " starting.");
        
        Custodian custodian = new Custodian (EXPIRATION_TIME, CHECK_INTERVAL, "Test custodian");
        
        // addRequest already checks that each new record has the right ID and is not yet touched.
        Record record1 = addRequest (custodian, "ID1");
        Record record2 = addRequest (custodian, "ID2");
        Record record3 = addRequest (custodian, "ID3");
        Record record4 = addRequest (custodian, "ID4");
        
        verifyRecord (record1, "ID1", false);
        verifyRecord (record2, "ID2", false);
        verifyRecord (record3, "ID3", false);
        verifyRecord (record4, "ID4", false);
        
        // Giving each record a response is what test 06 expects to set the touched flag.
        respondToRequest (record1, "Response1");
        respondToRequest (record2, "Response2");
        respondToRequest (record3, "Response3");
        respondToRequest (record4, "Response4");
        
        log ("Waiting for requests to be cleared.");
        
        // Waits 2 × 10000 = 20000 ms, two full expiration periods. The custodian is then only
        // serialized and logged; nothing about the cleared records is asserted.
        Thread.sleep (EXPIRATION_TIME * 2);
        
        serializeCustodian (custodian);
        
        custodian.terminate ();
        
        log ("Test " + getName () + " completed.");
        }
    
    public void test_05_RequestFail() throws Throwable
        {       
        log ("Test " + getName () + " starting.");
        
        Custodian custodian = new Custodian (EXPIRATION_TIME, CHECK_INTERVAL, "Test custodian");
        
        Record record1 = addRequest (custodian, "ID1");
        Record record2 = addRequest (custodian, "ID2");
        Record record3 = addRequest (custodian, "ID3");
        Record record4 = addRequest (custodian, "ID4");
        
        verifyRecord (record1, "ID1", false);
        verifyRecord (record2, "ID2", false);
        verifyRecord (record3, "ID3", false);
        verifyRecord (record4, "ID4", false);
        
        respondToRequest (record1, "Response1");
        failRequest (record2);
        respondToRequest (record3, "Response3");
        respondToRequest (record4, "Response4");
        
        try
            {
            // ID2 was added with the token "Security-ID2", so asking for it with "Security2" must
            // raise SecurityTokenMismatch; any other throwable fails the test.
            custodian.getRecord ("ID2", "Security2", null, true);
            
            fail ("Didn't get expected exception.");
            }
        catch (Throwable t)
            {
            if (t instanceof ConfirmableRequestException)
                {
                if (((ConfirmableRequestException)t).getMessageID () != "ConfirmableRequest.SecurityTokenMismatch")
                    {
                    fail ("Got different exception than expected: " + t.toString ());
                    }
                }
            else
                {
                fail ("Got different exception than expected: " + t.toString ());
                }
            } 
                    
        custodian.terminate ();
        
        log ("Test " + getName () + " completed.");
        }
    
    public void test_06_Touch() throws Throwable
        {
        log ("Test " + getName () + " starting.");
        
        Custodian custodian = new Custodian (EXPIRATION_TIME, CHECK_INTERVAL, "Test custodian");
        
        Record record1 = addRequest (custodian, "ID1");
        Record record2 = addRequest (custodian, "ID2");
        Record record3 = addRequest (custodian, "ID3");
        Record record4 = addRequest (custodian, "ID4");
        
        verifyRecord (record1, "ID1", false);
        verifyRecord (record2, "ID2", false);
        verifyRecord (record3, "ID3", false);
        verifyRecord (record4, "ID4", false);
        
        respondToRequest (record1, "Response1");
        respondToRequest (record2, "Response2");
        respondToRequest (record3, "Response3");
        respondToRequest (record4, "Response4");
        
        // Once a record has a response, isTouched must report true.
        verifyRecord (record1, "ID1", true);
        verifyRecord (record2, "ID2", true);
        verifyRecord (record3, "ID3", true);
        verifyRecord (record4, "ID4", true);
        
        // Repeatedly check that record3 is still in place.
        for (int i = 0 ; i < 7 ; ++i)
            {
            // Seven sleeps of 3000 ms add up to 21000 ms, more than twice EXPIRATION_TIME. Each
            // check reads only the Record object held here, not the custodian.
            Thread.sleep (DELAY_BETWEEN_TEST_REQUESTS);
            
            verifyRecord (record3, "ID3", true);
            }
        
        verifyRecord (record3, "ID3", true);
        
        // After the wait, asking again for ID1, ID2 and ID4 must give records that are not yet
        // touched; ID3 is not asked for again.
        Record record5 = addRequest (custodian, "ID1");
        Record record6 = addRequest (custodian, "ID2");
        Record record7 = addRequest (custodian, "ID4");
        
        verifyRecord (record5, "ID1", false);
        verifyRecord (record6, "ID2", false);
        verifyRecord (record7, "ID4", false);
        
        custodian.terminate ();
        
        log ("Test " + getName () + " completed.");
        }
    
    public void test_07_Termination() throws Throwable
        {
        log ("Test " + getName () + " starting.");
        
        Custodian custodian = new Custodian (EXPIRATION_TIME, CHECK_INTERVAL, "Test custodian");
        
        Record record1 = addRequest (custodian, "ID1");
        Record record2 = addRequest (custodian, "ID2");
        Record record3 = addRequest (custodian, "ID3");
        Record record4 = addRequest (custodian, "ID4");
        
        verifyRecord (record1, "ID1", false);
        verifyRecord (record2, "ID2", false);
        verifyRecord (record3, "ID3", false);
        verifyRecord (record4, "ID4", false);
        
        respondToRequest (record1, "Response1");
        respondToRequest (record2, "Response2");
        respondToRequest (record3, "Response3");
        respondToRequest (record4, "Response4");
        
        // Terminate before the lookup, so the getRecord call below meets a terminated custodian.
        custodian.terminate ();
        
        try
            {
            // Any lookup after terminate() must fail with the Terminated message ID, even for an
            // ID that was added earlier.
            custodian.getRecord ("ID1", "Security1", null, true);
            
            fail ("Didn't get expected exception.");
            }
        catch (ConfirmableRequestException ex)
            {
            assertEquals ("Got different exception than expected.", "ConfirmableRequest.Terminated", ex.getMessageID ());
            }
        catch (Throwable t)
            {
            fail ("Got different exception than expected: " + t.toString ());
            }
        
        log ("Test " + getName () + " completed.");
        }
    
    private Record addRequest (Custodian custodian, String id) throws Throwable
        {
        // The security token is always "Security-" plus the ID; test 05 relies on this to build a
        // token that does not match.
        Record record = custodian.getRecord (id, "Security-" + id, null, true);
        
        assertNotNull ("Couldn't get record", record);
        assertEquals ("Record ID mismatch", record.getId (), id);
        
        verifyRecord (record, id, false);
        
        return record;
        }
    
    private void verifyRecord (Record record, String expectedID, boolean expectedTouch)
        {
        String id = record.getId ();
        
        assertEquals ("Unexpected ID", expectedID, id);
        // The touched flag separates a newly added record (false) from one that has a response
        // (true).
        assertEquals ("Unexpected state", expectedTouch, record.isTouched ());
        }
    
    private void respondToRequest (Record record, String responseData) throws Throwable
        {
        record.respond (responseData);
        }
    
    private void failRequest (Record record) throws Throwable
        {
        // Fails the record with an IllegalArgumentException; test 05 then requests ID2 again.
        record.fail (new IllegalArgumentException ());
        }
    
    private void serializeCustodian (Custodian custodian) throws Throwable
        {
        StringWriter XmlData = new StringWriter ();
        NamespaceXmlStreamWriter xsw = new NamespaceXmlStreamWriter (XmlData);    
        
        xsw.writeStartDocument ();
        
        // The custodian writes its XML between the start and end document calls, so it must be
        // given the writer after writeStartDocument.
        custodian.writeXml (xsw);
        
        xsw.writeEndDocument ();
        // Flush before reading the StringWriter so any output still held by the stream writer
        // reaches the string.
        xsw.flush ();
        
        String data = XmlData.toString ();
        
        XmlData.close ();
        xsw.close ();
        
        log (data);
        }
    
    private void log (String text)
        {
        // Output goes to standard out only and has no effect on whether a test passes.
        System.out.println (text);
        }
    }
