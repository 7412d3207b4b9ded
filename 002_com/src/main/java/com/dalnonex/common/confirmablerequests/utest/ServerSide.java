package com.dalnonex.common.confirmablerequests.utest;

import com.dalnonex.common.confirmablerequests.exceptions.ConfirmableRequestException;
import com.dalnonex.common.confirmablerequests.server.ConfirmationCustodian;
import com.dalnonex.common.confirmablerequests.server.ConfirmationRecord;
import com.dalnonex.common.xml2.XmlStreamWriterFormatted;

import java.io.StringWriter;

import junit.framework.TestCase;

// -------------------------------------------------------------------------
/**
 * Testing of the classes used by the ConfirmableRequest logic(server side).
 * 
 *
 */
public class ServerSide extends TestCase
{
   // ==========================================================
   // public methods
   // ==========================================================

   // ----------------------------------------------------------
   /**
    * Create a test object.
    * <p>
    * @see junit.framework.TestCase
    */
   public ServerSide()
   {
      super();
   }


   // ----------------------------------------------------------
   /**
    * Set up the test. Nothing is needed.
    * <p>
    * @throws Exception Thrown on failure.
    */
   public void setUp()
      throws Exception
   {
      // No action
   }


   // ----------------------------------------------------------
   /**
    * Construct a custodian with an invalid expiration time.
    * <p>
    * @throws Exception Thrown on failure.
    */
   public void test_01_InvalidExpirationTime()
      throws Exception
   {
      print( "Test " + getName() + " starting." );

      try
      {
         // These arguments must be rejected with InvalidExpirationTime, while the 10000 and 1000
         // used in later tests are accepted.
         new ConfirmationCustodian( 9000, 5000, "Test custodian" );
         fail( "Didn't get expected exception." );
      }
      catch( ConfirmableRequestException ex )
      {
         assertEquals( "Got different exception than expected.",
            "ConfirmableRequest.InvalidExpirationTime",
            ex.getMessageID() );
      }

      print( "Test " + getName() + " completed." );
   }


   // ----------------------------------------------------------
   /**
    * Construct a custodian with an invalid check interval.
    * <p>
    * @throws Exception Thrown on failure.
    */
   public void test_02_InvalidCheckInterval()
      throws Exception
   {
      print( "Test " + getName() + " starting." );

      try
      {
         // Only the second argument differs from the accepted 10000/1000 pair, so 510 alone must
         // trigger InvalidCheckInterval.
         new ConfirmationCustodian( 10000, 510, "Test custodian" );
         fail( "Didn't get expected exception." );
      }
      catch( ConfirmableRequestException ex )
      {
         assertEquals( "Got different exception than expected.",
            "ConfirmableRequest.InvalidCheckInterval",
            ex.getMessageID() );
      }

      print( "Test " + getName() + " completed." );
   }


   // ----------------------------------------------------------
   /**
    * Request a record with an invalid (null) confirmation ID.
    * <p>
    * @throws Exception Thrown on failure.
    */
   public void test_03_InvalidconfirmationID()
      throws Exception
   {
      print( "Test " + getName() + " starting." );

      ConfirmationCustodian custodian =
         new ConfirmationCustodian( 10000, 1000, "Test custodian" );
      try
      {
         // A null confirmation ID must be refused with the same message ID the ConfirmationRecord
         // constructor uses.
         custodian.request( null, null, null, true );
         fail( "Didn't get expected exception." );
      }
      catch( ConfirmableRequestException ex )
      {
         assertEquals( "Got different exception than expected.",
            "ConfirmableRequest.InvalidConfirmationID",
            ex.getMessageID() );
      }
      catch( Throwable t )
      {
         fail( "Got different exception than expected: " + t.toString() );
      }

      custodian.terminate();

      print( "Test " + getName() + " completed." );
   }


   // ----------------------------------------------------------
   /**
    * Add records, complete them and wait for them to be cleared.
    * <p>
    * @throws Throwable Thrown on failure.
    */
   public void test_04_AddAndGet()
      throws Throwable
   {
      print( "Test " + getName() + " starting." );

      ConfirmationCustodian custodian =
         new ConfirmationCustodian( 10000, 1000, "Test custodian" );

      // Create the records, then complete them

      ConfirmationRecord c1 = createRecord( custodian, "ID1" );
      ConfirmationRecord c2 = createRecord( custodian, "ID2" );
      ConfirmationRecord c3 = createRecord( custodian, "ID3" );
      ConfirmationRecord c4 = createRecord( custodian, "ID4" );

      checkRecord( c1, "ID1", false );
      checkRecord( c2, "ID2", false );
      checkRecord( c3, "ID3", false );
      checkRecord( c4, "ID4", false );

      // Completing moves each record out of PENDING, so isCompleted turns true.
      completeRecord( c1, "Response1" );
      completeRecord( c2, "Response2" );
      completeRecord( c3, "Response3" );
      completeRecord( c4, "Response4" );

      print( "Waiting for requests to be cleared." );
      // Twenty seconds is twice the first constructor argument of 10000. The dump then shows which
      // completed, untouched records remain.
      Thread.sleep( 20000 );

      printCustodian( custodian );

      custodian.terminate();

      print( "Test " + getName() + " completed." );
   }


   // ----------------------------------------------------------
   /**
    * Fail some requests.
    * <p>
    * @throws Throwable Thrown on failure.
    */
   public void test_05_RequestFail()
      throws Throwable
   {
      print( "Test " + getName() + " starting." );

      ConfirmationCustodian custodian =
         new ConfirmationCustodian( 10000, 1000, "Test custodian" );

      // Create the records, then complete or fail them

      ConfirmationRecord c1 = createRecord( custodian, "ID1" );
      ConfirmationRecord c2 = createRecord( custodian, "ID2" );
      ConfirmationRecord c3 = createRecord( custodian, "ID3" );
      ConfirmationRecord c4 = createRecord( custodian, "ID4" );

      checkRecord( c1, "ID1", false );
      checkRecord( c2, "ID2", false );
      checkRecord( c3, "ID3", false );
      checkRecord( c4, "ID4", false );

      completeRecord( c1, "Response1" );
      // Only ID2 fails, so the token check below runs against a failed record.
      failRecord( c2 );
      completeRecord( c3, "Response3" );
      completeRecord( c4, "Response4" );

      // Try to provide a bad security token to a failed request

      try
      {
         // createRecord registered "Security-ID2", so "Security2" must be reported as
         // SecurityTokenMismatch.
         custodian.request( "ID2", "Security2", null, true );
         fail( "Didn't get expected exception." );
      }
      catch( Throwable t )
      {
         if( !( t instanceof ConfirmableRequestException ) )
         {
            fail( "Got different exception than expected: " + t.toString() );
         }
         else if( ( (ConfirmableRequestException)t ).getMessageID() != "ConfirmableRequest.SecurityTokenMismatch" )
         {
            fail( "Got different exception than expected: " + t.toString() );
         }
      }

      custodian.terminate();

      print( "Test " + getName() + " completed." );
   }


   // ----------------------------------------------------------
   /**
    * Touch completed records over time, then create new records with the
    * IDs of the other ones.
    * <p>
    * @throws Throwable Thrown on failure.
    */
   public void test_06_Touch()
      throws Throwable
   {
      print( "Test " + getName() + " starting." );

      ConfirmationCustodian custodian =
         new ConfirmationCustodian( 10000, 1000, "Test custodian" );

      // Create the records, then complete them

      ConfirmationRecord c1 = createRecord( custodian, "ID1" );
      ConfirmationRecord c2 = createRecord( custodian, "ID2" );
      ConfirmationRecord c3 = createRecord( custodian, "ID3" );
      ConfirmationRecord c4 = createRecord( custodian, "ID4" );

      checkRecord( c1, "ID1", false );
      checkRecord( c2, "ID2", false );
      checkRecord( c3, "ID3", false );
      checkRecord( c4, "ID4", false );

      completeRecord( c1, "Response1" );
      completeRecord( c2, "Response2" );
      completeRecord( c3, "Response3" );
      completeRecord( c4, "Response4" );

      // Completion is visible at once through isCompleted, without waiting.
      checkRecord( c1, "ID1", true );
      checkRecord( c2, "ID2", true );
      checkRecord( c3, "ID3", true );
      checkRecord( c4, "ID4", true );

      // Check record 3 at 3 second intervals, 7 times

      for( int i = 0; i < 7; i++ )
      {
         // checkRecord calls getConfirmationId, which refreshes lastAccess. So c3 never sits idle
         // for more than about 3 s, while the other records idle for 21 s.
         Thread.sleep( 3000 );
         checkRecord( c3, "ID3", true );
      }

      checkRecord( c3, "ID3", true );

      // Create new records with IDs matching the other three

      ConfirmationRecord c5 = createRecord( custodian, "ID1" );
      ConfirmationRecord c6 = createRecord( custodian, "ID2" );
      ConfirmationRecord c7 = createRecord( custodian, "ID4" );

      // Pending records here show that IDs 1, 2 and 4 were issued afresh after their long idle
      // time, rather than returning the completed ones.
      checkRecord( c5, "ID1", false );
      checkRecord( c6, "ID2", false );
      checkRecord( c7, "ID4", false );

      custodian.terminate();

      print( "Test " + getName() + " completed." );
   }


   // ----------------------------------------------------------
   /**
    * Try sending requests to a custodian that has been terminated.
    * <p>
    * @throws Throwable Thrown on failure.
    */
   public void test_07_Termination()
      throws Throwable
   {
      print( "Test " + getName() + " starting." );

      ConfirmationCustodian custodian =
         new ConfirmationCustodian( 10000, 1000, "Test custodian" );

      // Create the records, then complete them

      ConfirmationRecord c1 = createRecord( custodian, "ID1" );
      ConfirmationRecord c2 = createRecord( custodian, "ID2" );
      ConfirmationRecord c3 = createRecord( custodian, "ID3" );
      ConfirmationRecord c4 = createRecord( custodian, "ID4" );

      checkRecord( c1, "ID1", false );
      checkRecord( c2, "ID2", false );
      checkRecord( c3, "ID3", false );
      checkRecord( c4, "ID4", false );

      completeRecord( c1, "Response1" );
      completeRecord( c2, "Response2" );
      completeRecord( c3, "Response3" );
      completeRecord( c4, "Response4" );

      // Terminating before the request is exactly what this test checks.
      custodian.terminate();

      try
      {
         // The token also differs from "Security-ID1", so Terminated is expected to be reported
         // ahead of any token check.
         custodian.request( "ID1", "Security1", null, true );
         fail( "Didn't get expected exception." );
      }
      catch( ConfirmableRequestException ex )
      {
         assertEquals( "Got different exception than expected.",
            "ConfirmableRequest.Terminated",
            ex.getMessageID() );
      }
      catch( Throwable t )
      {
         fail( "Got different exception than expected: " + t.toString() );
      }

      print( "Test " + getName() + " completed." );
   }

   // ==========================================================
   // private methods
   // ==========================================================

   // ----------------------------------------------------------
   /**
    * Create a record with a given name.
    * <p>
    * @param custodian The {@link ConfirmationCustodian} instance to use
    * @param id The identifier to use for the request
    * @return The new record
    * @throws Throwable Thrown on failure.
    */
   private ConfirmationRecord createRecord(
      ConfirmationCustodian custodian,
      String id )
      throws Throwable
   {
      // The security token is "Security-" plus the ID, e.g. "Security-ID3". Tests that pass a
      // different token expect a mismatch.
      ConfirmationRecord record =
         custodian.request( id, "Security-" + id, null, true );
      assertNotNull( "Couldn't get record", record );
      assertEquals( "Record ID mismatch", record.getConfirmationId(), id );
      checkRecord( record, id, false );

      return record;
   }


   // ----------------------------------------------------------
   /**
    * Verify that a record is as expected.
    * <p>
    * @param record The {@link ConfirmationRecord} instance to verify
    * @param id The identifier to use for the request
    * @param completed True if the request is expected to be completed, false if
    *        not
    */
   private void checkRecord(
      ConfirmationRecord record,
      String id,
      boolean completed )
   {
      // Neither call touches the access counter; getConfirmationId refreshes lastAccess, but
      // isCompleted does not.
      assertEquals( "Unexpected ID", id, record.getConfirmationId() );
      assertEquals( "Unexpected state", completed, record.isCompleted() );
   }


   // ----------------------------------------------------------
   /**
    * Complete a record with a given response
    * <p>
    * @param record The {@link ConfirmationRecord} instance to complete
    * @param response The response to apply
    * @throws Throwable Thrown on failure.
    */
   private void completeRecord(
      ConfirmationRecord record,
      String response )
      throws Throwable
   {
      record.complete( response );
   }


   // ----------------------------------------------------------
   /**
    * Complete a record with a failure exception
    * <p>
    * @param record The {@link ConfirmationRecord} instance to fail
    * @throws Throwable Thrown on failure.
    */
   private void failRecord( ConfirmationRecord record )
      throws Throwable
   {
      // Any non-null Throwable works here, since fail refuses null.
      record.fail( new IllegalArgumentException() );
   }


   // ----------------------------------------------------------
   /**
    * Print the state of a {@link ConfirmationCustodian} instance.
    * <p>
    * @param custodian The instance to print
    * @throws Throwable Thrown on failure.
    */
   private void printCustodian( ConfirmationCustodian custodian )
      throws Throwable
   {
      StringWriter w = new StringWriter();
      XmlStreamWriterFormatted xml = new XmlStreamWriterFormatted( w );
      xml.writeStartDocument();
      custodian.writeXml( xml );
      xml.writeEndDocument();
      // Flush before reading the buffer so that all written XML has reached the StringWriter.
      xml.flush();
      String s = w.toString();
      w.close();
      xml.close();
      print( s );
   }


   // ----------------------------------------------------------
   /**
    * Display a string.
    * <p>
    * @param s The string to display
    */
   private void print( String s )
   {
      System.out.println( s );
   }
}
