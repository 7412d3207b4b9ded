package com.dalnonex.common.confirmablerequests.server;

import com.dalnonex.common.concurrent.Signal;
import com.dalnonex.common.confirmablerequests.exceptions.ConfirmableRequestException;

import java.text.DecimalFormat;

import javax.xml.stream.XMLStreamWriter;

//-------------------------------------------------------------------------
/**
 * A {@link ConfirmationRecord} is used internally by
 * {@link ConfirmationCustodian}.
 * 
 * @see ConfirmationCustodian
 *
 */
// -------------------------------------------------------------------------
public class ConfirmationRecord
{
   // ----------------------------------------------------------
   /**
    * Reports whether the request is completed successfully or with a failure.
    * 
    * @return true If the request is completed successfully or with a failure
    */
   public synchronized boolean isCompleted()
   {
      // Does not refresh lastAccess, so polling for completion does not reset a record's age.
      return state != RequestState.PENDING;
   }


   // ----------------------------------------------------------
   /**
    * Get a completed request's response.
    * 
    * @return The response, or {@code null} if the request failed.
    * 
    * @throws ConfirmableRequestException If the request is still pending.
    */
   public synchronized Object getResponse() throws Throwable
   {
      // Reading refreshes lastAccess but not accessCount; only recordAccess and touch increment
      // the count.
      lastAccess = System.nanoTime();
      if( state == RequestState.PENDING )
      {
         throw new ConfirmableRequestException(
            "ConfirmableRequest.ResponseNotAvailable", confirmationId );
      }

      // A failed record returns null here rather than throwing; verifyCompleted is what rethrows
      // the failure.
      return response;
   }


   // ----------------------------------------------------------
   /**
    * Get a request's response. If the request was pending or failed,
    * {@code null} will be returned.
    * 
    * @return The response, or {@code null} if the request was pending or
    *         failed.
    */
   public synchronized Object peekResponse() throws Throwable
   {
      lastAccess = System.nanoTime();
      // Never throws and never checks the state, so it returns null for both pending and failed
      // records.
      return response;
   }


   // ----------------------------------------------------------
   /**
    * Verify whether the request is completed successfully or not.
    * 
    * @throws Throwable If the request failed, and this is the exception.
    * 
    * @throws ConfirmableRequestException If the request is still pending.
    */
   public synchronized void verifyCompleted() throws Throwable
   {
      lastAccess = System.nanoTime();
      if( state == RequestState.PENDING )
      {
         throw new ConfirmableRequestException(
            "ConfirmableRequest.ResponseNotAvailable", confirmationId );
      }

      // failure is non-null only in COMPLETED_FAILED, because complete clears it and fail rejects
      // null.
      if( failure != null )
      {
         throw failure;
      }
   }


   // ----------------------------------------------------------
   /**
    * Specify the normal completion of a request, and the associated response.
    * 
    * @param newResponse The response
    * @throws ConfirmableRequestException If completion has already occurred.
    */
   public synchronized void complete( Object newResponse ) throws Throwable
   {
      // Completion happens only once: a second complete or fail throws and keeps the first
      // outcome.
      if( state != RequestState.PENDING )
      {
         throw new ConfirmableRequestException(
            "ConfirmableRequest.AlreadyCompleted", confirmationId );
      }

      response = newResponse;
      failure = null;
      state = RequestState.COMPLETED_SUCCESS;
      // getAge counts from completion, not from creation or the last read.
      lastAccess = System.nanoTime();

      // Notify the possibly waiting client thread.

      notifier.signal();
   }


   // ----------------------------------------------------------
   /**
    * Specify the failure of a request.
    * 
    * @param newFailure The exception describing the failure
    * @throws ConfirmableRequestException If completion has already occurred, or
    *         {@code newFailure} was {@code null}.
    */
   public synchronized void fail( Throwable newFailure ) throws Throwable
   {
      if( state != RequestState.PENDING )
      {
         throw new ConfirmableRequestException(
            "ConfirmableRequest.AlreadyCompleted", confirmationId );
      }
      // The state is checked first, so passing a null failure to an already completed record
      // reports AlreadyCompleted.
      if( newFailure == null )
      {
         throw new ConfirmableRequestException(
            "ConfirmableRequest.NullFailure", confirmationId );
      }

      response = null;
      failure = newFailure;
      state = RequestState.COMPLETED_FAILED;
      lastAccess = System.nanoTime();

      // Notify the possibly waiting client thread.

      notifier.signal();
   }


   // ----------------------------------------------------------
   /**
    * Get the current state of a request.
    * 
    * @return The state
    */
   public synchronized RequestState getState()
   {
      lastAccess = System.nanoTime();
      return state;
   }


   // ----------------------------------------------------------
   /**
    * Get a request's confirmationID.
    * 
    * @return The request's confirmationID
    */
   public synchronized String getConfirmationId()
   {
      lastAccess = System.nanoTime();
      return confirmationId;
   }


   // ----------------------------------------------------------
   /**
    * Set a description for this {@link ConfirmationRecord}. This can be useful
    * for debugging. Null descriptions are fine.
    * 
    * @param newDescription The new description
    */
   public synchronized void setDescription( String newDescription )
   {
      description = newDescription;
   }


   // ----------------------------------------------------------
   /**
    * Get the description of this {@link ConfirmationRecord}.
    * 
    * @return The description
    * 
    * @see #setDescription(String)
    */
   public synchronized String getDescription()
   {
      return description;
   }


   // ----------------------------------------------------------
   /**
    * Write XML for this object.
    * 
    * @param writer Writer to use
    */
   public synchronized void writeXml( XMLStreamWriter writer ) throws Throwable
   {
      // Writing XML leaves lastAccess and accessCount unchanged, so dumping records does not alter
      // their age.
      writer.writeStartElement( "Record" );
      writer.writeAttribute( "id", confirmationId );
      writer.writeAttribute( "state", state.toString() );
      writer.writeAttribute( "stateDisplay", state.getDisplayText() );
      // Age is shown in seconds with two decimals and digit grouping; for example,
      // 1,234,500,000,000 ns gives "1,234.50".
      double ageSeconds = getAge() / 1e9;
      String ageText;
      synchronized( ageFormatter )
      {
         ageText = ageFormatter.format( ageSeconds );
      }
      writer.writeAttribute( "age", ageText );
      writer.writeAttribute( "accessCount", Long.toString( accessCount ) );
      if( failure != null )
      {
         // Only failed records carry failureText, and desc is omitted when no description was set.
         writer.writeAttribute( "failureText", failure.toString() );
      }
      if( description != null )
      {
         writer.writeAttribute( "desc", description );
      }

      writer.writeEndElement();
   }


   // ==========================================================
   // protected methods
   // ==========================================================

   // ----------------------------------------------------------
   /**
    * Creates a {@link ConfirmationRecord} instance. This constructor fails
    * with an exception if the confirmationID is {@code null}, but does not
    * check to make sure the same confirmationID isn't used more than once.
    * <p>
    * @param aConfirmationId The request's confirmationID
    * @param aCustodian The associated custodian
    * @throws ConfirmableRequestException if the confirmationID is
    *         {@code null}.
    */
   protected ConfirmationRecord(
      String aConfirmationId,
      String aCustodian )
      throws Throwable
   {
      if( aConfirmationId == null )
      {
         throw new ConfirmableRequestException(
            "ConfirmableRequest.InvalidConfirmationID" );
      }

      confirmationId = aConfirmationId;
      custodian = aCustodian;
      state = RequestState.PENDING;
      response = null;
      failure = null;
      description = null;
      lastAccess = System.nanoTime();
      // The count starts at 1, so creation counts as the first access.
      accessCount = 1;
      // Expiration stays -1 until setExpiration is called.
      expiration = -1;

      // Signalled by complete or fail and awaited in touch.
      notifier = new Signal( false );
   }


   // ----------------------------------------------------------
   /**
    * Creates a {@link ConfirmationRecord} instance. This constructor fails
    * with an exception if the confirmationID is {@code null}, but does not
    * check to make sure the same confirmationID isn't used more than once.
    * <p>
    * @param aConfirmationId The request's confirmationID
    * @param aCustodian The associated custodian
    * @param aDescription The description to apply to the record
    * @throws ConfirmableRequestException if the confirmationID is
    *         {@code null}.
    */
   public ConfirmationRecord(
      String aConfirmationId,
      String aCustodian,
      String aDescription )
      throws Throwable
   {
      if( aConfirmationId == null )
      {
         throw new ConfirmableRequestException(
            "ConfirmableRequest.InvalidConfirmationID" );
      }

      confirmationId = aConfirmationId;
      custodian = aCustodian;
      state = RequestState.PENDING;
      response = null;
      failure = null;
      // Differs from the protected constructor only in setting the description.
      description = aDescription;
      lastAccess = System.nanoTime();
      accessCount = 1;
      expiration = -1;

      notifier = new Signal( false );
   }


   // ----------------------------------------------------------
   /**
    * Get the time since the last access.
    * 
    * @return The age <i>in nanoseconds</i>
    */
   public synchronized long getAge()
   {
      // A difference of System.nanoTime values, meaningful only within the same JVM.
      return System.nanoTime() - lastAccess;
   }


   // ----------------------------------------------------------
   /**
    * Record an access: update the access time and count.
    */
   protected synchronized void recordAccess()
   {
      lastAccess = System.nanoTime();
      accessCount++;
   }


   // ----------------------------------------------------------
   /**
    * Get the expiration time for this record.
    * 
    * @return The expiration time in nanoseconds
    */
   public long getExpiration()
   {
      // Not synchronized; the field is volatile, so a read sees the latest write.
      return expiration;
   }


   // ----------------------------------------------------------
   /**
    * Set the expiration for this record.
    * 
    * @param newExpiration The new expiration in <i>milliseconds</i>
    */
   public void setExpiration( long newExpiration )
   {
      // Converts milliseconds to nanoseconds: 10000 ms is stored as 10,000,000,000 ns. The product
      // is a long, so inputs up to about 9.2e12 ms fit.
      expiration = newExpiration * 1000000;
   }


   // ==========================================================
   // package methods
   // ==========================================================

   // ----------------------------------------------------------
   /**
    * Record an access, then wait for the associated request's state to change
    * to completed.
    */
   protected void touch()
   {
      // Counts the access under the lock, then releases the lock before waiting.
      synchronized( this )
      {
         lastAccess = System.nanoTime();
         accessCount++;
      }

      // Waits outside the monitor. complete and fail are synchronized, so holding the lock here
      // would stop them from ever signalling.
      notifier.awaitSignal();

      synchronized( this )
      {
         // Refreshes after waking so the age counts from when the waiter got the result.
         lastAccess = System.nanoTime();
      }
   }


   // ==========================================================
   // public fields
   // ==========================================================

   // ----------------------------------------------------------
   /**
    * The request's confirmationID.
    */
   public String confirmationId;


   // ==========================================================
   // protected fields
   // ==========================================================
   /**
    * The custodian serving this request. This is mainly for debugging.
    */
   protected String custodian;
   /**
    * Current state of the request.
    */
   protected RequestState state;
   /**
    * Response to the request. If the request has been completed successfully,
    * this holds the response.
    */
   private Object response;
   /**
    * Exception from the request. If the request has been completed unsuccessfully,
    * this holds the exception.
    */
   private Throwable failure;
   /**
    * Time of last access, in nanoseconds.
    */
   private long lastAccess;
   /**
    * How many times the record has been accessed.
    */
   private long accessCount;
   /**
    * Description string of this record. This is entirely cosmetic but
    * sometimes useful for debugging.
    */
   private String description;
   /**
    * Signal to notify when the request completes.
    */
   private Signal notifier;
   /**
    * Expiration time (in nanoseconds) for this record.
    */
   private volatile long expiration;


   // ==========================================================
   // private constants
   // ==========================================================

   // ----------------------------------------------------------
   /**
    * Formatter to use for displaying ages
    */
   private static DecimalFormat ageFormatter =
      new DecimalFormat( "#,###,###,###,##0.00" );
   // ----------------------------------------------------------
}
