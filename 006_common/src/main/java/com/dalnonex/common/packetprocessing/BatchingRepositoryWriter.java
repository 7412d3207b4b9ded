package com.dalnonex.common.packetprocessing;

import com.dalnonex.common.concurrent.CompletionLatch;
import com.dalnonex.common.concurrent.WorkQueue;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.RepositoryService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

//--------------------------------------------------------------------------------

/**
 * Writes items to a repository in a separate thread, allowing a user
 *   to buffer a number of items and then bulk-write them efficiently.
 * <p>
 * The length of time between updates, as well as the size of the update batch,
 *   can be configured.
 * <p>
 * After all items have been retrieved, notify this class by calling
 *   {@link #awaitCompletion(long)}, which will wait for the accumulation
 *   thread to finish handing off its batches.  <strong>This method
 *   must be called successfully after a successful enqueue() - otherwise,
 *   your resources will leak.</strong>
 *   If this wait times out, you must
 *   mark the state of the system Fubar, as this thread may still
 *   be attempting to write objects to the repository.
 */
//--------------------------------------------------------------------------------

public class BatchingRepositoryWriter implements Runnable
{
	/**
	 * A batch is handed off as soon as it holds this many objects, and the inner collection loop
	 * never grows it past this size. The first polled object is always added, so a value of zero
	 * or less gives one-object batches.
	 */
	private int batchSize;
	/**
	 * A smaller non-empty batch is handed off once this many milliseconds have passed since
	 * lastFlushTime. The check runs only after each poll, so the real delay can run up to about
	 * POLL_TIMEOUT_MS longer.
	 */
	private long maxWaitMillis;
	private String token;
	private WorkQueue<Object> queue;
	private volatile boolean finished;
	/**
	 * Set at the first enqueue and again at every hand-off; the max-wait clock counts from here.
	 */
	private long lastFlushTime;
	private CompletionLatch completionLatch;
	private volatile boolean failed = false;
	private Log log;
	/**
	 * Stays true until the first enqueue finishes, so the accumulation thread is started exactly
	 * once by a single caller.
	 */
	private boolean notStarted;
	/**
	 * enqueuedCount minus writtenCount is the number of objects still queued or being collected;
	 * it is checked against WARN_QUEUE_THRESHOLD after each hand-off.
	 */
	private volatile long enqueuedCount;		// total number of items accepted for writing to the repository
	private volatile long writtenCount;			// total number of items handed off for writing to the repository
	/**
	 * Upper bound on each poll, so the finished flag and the max-wait limit are rechecked at least
	 * this often even when nothing arrives.
	 */
	private static final int POLL_TIMEOUT_MS = 100;
	private static final int WARN_QUEUE_THRESHOLD = 10;		// log warnings while the write queue size is above this threshold
	
	/**
	 * With one worker the executor runs batches one at a time, in the order they are handed off. A
	 * larger pool lets batches run at the same time.
	 */
	private static final int THREAD_POOL_SIZE = 1;			// set to >1 to use a thread pool
	
	private RepositoryService repositoryService;
	//--------------------------------------------------------------------------------
	
	public BatchingRepositoryWriter( RepositoryService repositoryService, String token, int batchSize, long maxWaitMillis, Log log )
	{
		this.repositoryService = repositoryService;
		this.token = token;
		this.batchSize = batchSize;
		this.maxWaitMillis = maxWaitMillis;
		
		this.queue = new WorkQueue<Object>();
		// Released by run() on every exit path; awaitCompletion waits on it.
		this.completionLatch = new CompletionLatch( true );
		this.lastFlushTime = 0;
		this.finished = false;
		this.enqueuedCount = 0L;
		this.writtenCount = 0L;
		
		this.repositoryService = repositoryService;
		this.notStarted = true;
		
		// Offsets start at zero for each writer and advance by the size of every batch handed off.
		nextOffset = 0;
		lock = new Object();
		// The pool is created here but shut down only in awaitCompletion, which is why every
		// writer that has enqueued must reach that call.
		executor = Executors.newFixedThreadPool( THREAD_POOL_SIZE );
		
		this.log = log;
		// A null log falls back to a class-named logger, so log is never null after construction.
		if( this.log == null )
		{
			this.log = LogFactory.getLog( getClass() );
		}
	}
	//--------------------------------------------------------------------------------
	
	public RepositoryService getRepositoryService() throws Exception
	{
		return this.repositoryService;
	}
	//--------------------------------------------------------------------------------
	
	/**
	 * Adds an object to the queue of items to be written to the
	 *   repository.
	 *   Any errors that may have occurred during a prior write
	 *   will have their exception re-thrown here.
	 * 
	 * @param object
	 * @throws Exception
	 */
	
	public void enqueue( Object object ) throws Exception
	{
		//--------------------------
		// if the writer threw an error, re-throw it
		//--------------------------
		
		if( this.failed )
		{
			// Once a failure is recorded nothing more is queued. The first recorded error is
			// rethrown on every call until drainErrors clears the flag.
			throwFirstError();
		}
		
		//--------------------------
		// fire up a thread when we get our first one
		//--------------------------

		if( this.notStarted )
		{
			// The max-wait clock starts at the first object, not at construction. With
			// maxWaitMillis 5000, a partial first batch goes out about five seconds after the
			// first enqueue.
			this.lastFlushTime = System.currentTimeMillis();
			// The thread runs this instance's run() as the single accumulation loop.
			Thread thread = new Thread( this );
			thread.start();
		}
		
		//--------------------------
		// enqueue the object and add to the work queue
		//--------------------------

		this.queue.put( object );
		// Counted only after the put succeeds, so a failed put does not inflate the backlog
		// figure.
		++this.enqueuedCount;

		//--------------------------
		// we finished 'not started'ing
		//--------------------------

		this.notStarted = false;
	}
	//--------------------------------------------------------------------------------
	
	/**
	 * Runs the accumulation loop until the writer has been
	 *   told it is finished and the queue is empty, handing
	 *   each batch to the thread pool.  Any error is recorded
	 *   and ends the loop.
	 */
	
	public void run()
	{
		// Any Throwable from the loop is recorded and marks the writer failed and finished. The
		// finally block always releases the latch so awaitCompletion can return.
		try
		{
			// continue running the flush loop until we've been
			//   told we're finished and the queue is empty

			while( ( this.finished == false ) || ( this.queue.isEmpty() == false ))
			{
				// accumulate elements if they're available
				// until a batch flush is triggered (see conditions below
				// within the loop)
				
				ArrayList<Object> objects = new ArrayList<Object>();	// stores the collected elements until flush
				boolean isFlushable = false;
				long elapsedSinceFlush = 0;
	
				// requires: isFlushable == false
	
				while( isFlushable == false )
				{
					// wait up to the poll timeout for the first element in the batch
	
					Object r = this.queue.poll( POLL_TIMEOUT_MS );
	
					// A null means the poll timed out with nothing queued. The flush conditions
					// are still evaluated, so a finished flag or an expired wait is not missed.
					if( r != null )
					{
						objects.add( r );
	
						// we have the first element in the batch,
						// so if elements are available, collect as many
						// as possible without blocking
	
						while( ( objects.size() < this.batchSize ) && ( this.queue.peek() != null ))
						{
							// Only this thread removes objects from the queue, so after a non-null
							// peek this take does not block.
							final Object r2 = this.queue.take();
							objects.add( r2 );
						}
					}
	
					// if we've reached our batch size, flush
					// if we've exceeded the maximum time delay and our batch
					//    is non-empty, flush
					// if we've been flagged as finished we flush regardless
					
					elapsedSinceFlush = ( System.currentTimeMillis() - this.lastFlushTime );
					
					// Example with batchSize 10 and maxWaitMillis 5000: ten objects go at once;
					// three objects go once 5000 ms have passed since the last hand-off; after
					// finished is set, any non-empty batch goes immediately.
					if( ( objects.size() >= this.batchSize ) ||
					    (( elapsedSinceFlush >= this.maxWaitMillis ) && ( objects.size() > 0 )) ||
					    ( this.finished && ( objects.size() > 0 )) )
					{
						isFlushable = true;
					}
					else if( this.finished )
					{
						// we're finished and we have no queued items to flush
						break;
					}
				}
	
				if( this.log != null )
				{
					this.log.debug( "exiting accumulation loop with " + objects.size() + " elements after elapsed time of: " + elapsedSinceFlush );
				}
				
				// Reached only when finished is set and the last poll collected nothing.
				if( isFlushable == false )
				{
					// we've finished and have no further work
					break;
				}
	
				// we have a batchable queue, so flush it
	
				this.lastFlushTime = System.currentTimeMillis();
				// Counts objects handed to the executor, not objects confirmed written.
				this.writtenCount += objects.size();
				
				if( this.log != null )
				{
					// Example: 25 enqueued and 10 handed off leaves 15, which is above 10 and is
					// logged as a warning.
					long writeQueueSize = ( this.enqueuedCount - this.writtenCount );
					if( writeQueueSize > WARN_QUEUE_THRESHOLD )
					{
						this.log.warn( "Repository write queue size is now: " + writeQueueSize );
					}
				}
				
				// Each task gets a fresh list and the offset of its first object. With full
				// batches of 10, the offsets are 0, 10, 20 and so on.
				BatchImportTask task = new BatchImportTask( repositoryService, this.token, this, this.nextOffset, objects );
				executor.execute( task );
				// Advanced only after execute returns, so a rejected hand-off does not move the
				// offset.
				this.nextOffset += objects.size();
			}
		}
		catch( Throwable t )
		{
			// Setting failed makes the next enqueue or awaitCompletion rethrow the first recorded
			// error.
			synchronized( this.lock )
			{
				this.errors.add( t );
				this.failed = true;
				this.finished = true;
			}
		}
		finally
		{
			// Released on normal exit, on a finished break, and after an error alike.
			this.completionLatch.release();
		}
	}
	//--------------------------------------------------------------------------------

	/**
	 * Signals that all items have been retrieved and sent to this
	 *   instance of BatchingRepositoryWriter.
	 * <p>
	 * The method waits for the accumulation thread to finish and
	 *   then shuts down the thread pool.
	 * 
	 * @param millisecondTimeout notification timeout
	 * @throws Exception the first recorded error, or if waiting for
	 *   the accumulation thread fails
	 */
	
	public void awaitCompletion( long millisecondTimeout ) throws Exception
	{
		// signal to our completion worker that work is finished
		this.finished = true;
		
		// wait for the completion worker to terminate; without a prior enqueue none was started
		if( this.notStarted == false )
		{
			this.completionLatch.await( millisecondTimeout );
		}
		if( !this.failed && this.writtenCount < this.enqueuedCount )
		{
			throw new TimeoutException( "Objects still queued after " + millisecondTimeout + " ms" );
		}
		
		// terminate the thread pool
		executor.shutdown();
		
		// throw our exception back to the caller if there was an error
		if( this.failed )
		{
			// The executor is already shut down at this point, so the pool ends even when an error
			// is rethrown.
			throwFirstError();
		}
	}

	private void throwFirstError() throws Exception
	{
		Throwable t;
		synchronized( this.lock )
		{
			t = this.errors.isEmpty() ? null : this.errors.get( 0 );
		}
		if( t instanceof Exception )
		{
			throw (Exception) t;
		}
		if( t instanceof Error )
		{
			throw (Error) t;
		}
		if( t != null )
		{
			throw new Exception( t );
		}
	}
	//--------------------------------------------------------------------------------

	/**
	 * Records the error and result of a batch-import operation so
	 *   that any possible exceptions returned by it can be reported to
	 *   the caller before more elements are enqueued.
	 */

	public void recordBatchResult( ImportResult[] results, Throwable writeException )
	{
		// Uses the same lock as both drain methods, so a drain sees all of a batch's failures
		// together or none of them.
		synchronized( this.lock )
		{
			// A write failure makes enqueue and awaitCompletion rethrow the error until drainErrors
			// clears it; the loop keeps running, so objects enqueued after the drain are still
			// written.
			if( writeException != null )
			{
				// record the error
				errors.add( writeException );
				++writeErrorCount;
				failed = true;
			}
			
			if( results != null )
			{
				// record any errors
				for( int i = 0; i < results.length; ++i )
				{
					// Successful results are dropped; only failures are kept for
					// drainUnsuccessfulResults.
					if( results[ i ].getSuccess() == false )
					{
						// there was an error, so track it
						
						hasResultErrors = true;
						unsuccessfulResults.add( results[ i ] );
					}
				}
			}
		}
	}
	//--------------------------------------------------------------------------------
	
	/**
	 * Atomically pulls any results from the queue that
	 *   did not successfully write to the repository
	 *   and returns them to the caller - returns a
	 *   zero-length List if no errors occurred.
	 * 
	 * @returns a List of containing any ImportResults
	 *   that failed
	 */
	
	public List<ImportResult> drainUnsuccessfulResults()
	{
		// Always a new list, empty when there were no failures, so the caller may keep or modify
		// it.
		List<ImportResult> results = new ArrayList<ImportResult>();
		synchronized( this.lock )
		{
			if( this.hasResultErrors )
			{
				// there were errors
				results.addAll( unsuccessfulResults );
				unsuccessfulResults.clear();
				this.hasResultErrors = false;
			}
		}
		
		return( results );
	}
	//--------------------------------------------------------------------------------
	
	/**
	 * Atomically pulls any errors from the queue
	 *   and returns them to the caller - returns a
	 *   zero-length list if no errors occurred.
	 * 
	 * @returns a list of Throwables recorded by
	 *   this writer, if any exist
	 */

	public List<Throwable> drainErrors()
	{
		List<Throwable> errs = new ArrayList<Throwable>();
		synchronized( this.lock )
		{
			// Clearing failed here means a later enqueue or awaitCompletion no longer rethrows the
			// drained errors.
			if( failed )
			{
				// there were errors
				errs.addAll( errors );
				errors.clear();
				failed = false;
			}
		}
		
		return( errs );
	}
	//--------------------------------------------------------------------------------
	
	/**
	 * Returns the write error count held by this instance.
	 * 
	 * @return the write error count
	 */
	
	public long getWriteErrorCount()
	{
		return( this.writeErrorCount );
	}
	//--------------------------------------------------------------------------------

	//
	// private attributes
	//

	private long nextOffset = 0;				// the next object offset to send to importObjectSet()
	/**
	 * Kept in step with unsuccessfulResults: set when a failure is added and cleared only when the
	 * list is drained.
	 */
	private boolean hasResultErrors = false;	// true if unsuccessfulResults is non-empty (internal use)
	private volatile long writeErrorCount = 0L;
	
	private ExecutorService executor = null;
	private List<Throwable> errors = new ArrayList<Throwable>();
	private List<ImportResult> unsuccessfulResults = new ArrayList<ImportResult>();
	/**
	 * Guards errors, failed, unsuccessfulResults and hasResultErrors in recordBatchResult and the
	 * drain methods.
	 */
	private Object lock;
	//--------------------------------------------------------------------------------
}
//--------------------------------------------------------------------------------
