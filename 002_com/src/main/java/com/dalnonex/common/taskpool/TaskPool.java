package com.dalnonex.common.taskpool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.dalnonex.common.concurrent.Counter;
import com.dalnonex.common.concurrent.Signal;

/**
 * Task pool.
 * <p>
 * This class implements a thread pool for tasks with priorities and start times. It provides
 * capability for external logging, maintains state information that can be written to an XML
 * output stream, and provides the ability to cancel execution of queued tasks.
 */

public class TaskPool extends Thread
{
	//--------------------------------------------------------------------------
	// Definitions
	//--------------------------------------------------------------------------

	public static final short TASK_PRIORITY_HIGH	=100;
	public static final short TASK_PRIORITY_NORMAL	=101;
	public static final short TASK_PRIORITY_LOW		=102;

	//--------------------------------------------------------------------------
	// Instance variables
	//--------------------------------------------------------------------------

	protected String namePrefix;								// Prefix for worker names.
	private Log log;											// Logger for this pool.
	private PoolLogger listener;								// Optional pool event logger.
	
	/**
	 * Guarded by the pool monitor. Entries are sorted by TaskComparator, and obsolete entries are
	 * trimmed from the end by sortEntries.
	 */
	private ArrayList<TaskEntry> taskEntries;					// List of active task entries.
	private WorkerList workerList;								// Worker list.

	protected HashMap<String,WorkUnitCounter> pausedUnits;		// Paused work units (if any).
	
	private TaskComparator taskComparator;						// Task comparator for task chain.
	private ArrayList<Signal> nameWaiters;						// List of signals for work unit named wait requests.

	/**
	 * -1 means no unassigned task has been recorded since the last reset.
	 */
	private long firstUnassignedTime;							// Earliest unassigned task time.
	/**
	 * -1 means none. After a removal it must be shifted down to keep pointing at the same entry.
	 */
	private int firstUnassignedIndex;							// Index in taskEntries of first unassigned task.

	/**
	 * Set when a task refuses to start; it shortens the background sleep to 100 ms.
	 */
	private boolean refusingTasks;								// Are some tasks being refused by handlers?

	//--------------------------------------------------------------------------
	// Task pool management methods
	//--------------------------------------------------------------------------

	/**
	 * Constructor for task pool. Initializes the datastructures of the pool and starts the background
	 * thread that schedules the events on the worker threads.
	 *
	 * @param name				pool friendly name for logging
	 * @param listener			Optional object that will listen to pool event for logging.
	 * @param maxWorkers		maximum number of worker threads
	 * @param reassignThreshold	reassignment threshold in milliseconds
	 * @param idleTimeout		idle timeout in milliseconds
	 * @param workerTimeout		timeout passed to new workers
	 * */

	public TaskPool(String name,PoolLogger listener,long maxWorkers,long reassignThreshold,long idleTimeout,long workerTimeout)
	{
		super(name);

		this.namePrefix=name+"-";
		this.log=LogFactory.getLog("TaskPool:"+name);
		this.listener=listener;
		// Zero makes the first capacity warning log immediately.
		lastCapacityWarning=0L;
		this.firstUnassignedTime=-1L;
		firstUnassignedIndex=-1;

		this.refusingTasks=false;

		// log and listener must already be set, because logInfo uses both.
		logInfo("Starting.");

		this.taskEntries=new ArrayList<TaskEntry>();

		this.workerList=new WorkerList(this);

		this.pausedUnits=new HashMap<String,WorkUnitCounter>();

		this.taskComparator=new TaskComparator();

		this.nameWaiters=new ArrayList<Signal>();

		// workerList must exist before configure, and configure must run before start() so the
		// background thread sees the configured limits.
		configure(maxWorkers,reassignThreshold,idleTimeout,workerTimeout);

		// shuttingDown, wakeSignal, pendingTasks and rescanRequested must be set before start(),
		// because run() reads them at once.
		this.shuttingDown=false;

		this.wakeSignal=new Signal(false);
		this.pendingTasks=null;
		this.rescanRequested=false;

		start();
		
		logInfo("Startup completed.");
	}

	/**
	 * Test if the pool is idle.
	 *
	 * @return true if pool has no tasks
	 */

	public boolean isIdle() throws Exception
	{
		if (getTaskCount() > 0) return false;

		return true;
	}

	/**
	 * Shutdown the task pool gracefully.
	 */

	public void shutdown()
	{
		long elapsed,stopTime;

		logInfo("Shutting down.");

		try {
			stopTime=System.currentTimeMillis();
			// Repeats cancel and worker shutdown every 100 ms until nothing is left, giving up
			// after 60 seconds (about 600 rounds).
			while (getTaskCount() > 0 || this.workerList.getWorkerCount() > 0) {
				// A null name makes cancel select every work unit.
				cancel(null,null);
				// The blocked result is ignored; the loop condition decides when to stop.
				this.workerList.hasBlockedWorker();

				elapsed=System.currentTimeMillis()-stopTime;
				if (elapsed > 60000L) {
					logInfo("Shutdown timeout: Tasks="+getTaskCount()+", Workers="+this.workerList.getWorkerCount()+".");
					break;
				}

				//------------------------------------------------------------------------
				// Give workers some time to complete, then check again.
				//------------------------------------------------------------------------

				try {
					Thread.sleep(100L);
				}
				catch (InterruptedException ex) {
				}
			}

			//------------------------------------------------------------------------
			// Signal the TaskPool thread that it can terminate and wait for it to
			// complete its operations.
			//------------------------------------------------------------------------

			this.shuttingDown=true;

			join(60000L);
			if (isAlive()) logInfo("Shutdown background thread timeout.");

			logInfo("Shutdown completed.");
		}
		catch (Throwable ex) {
			// Catches Throwable, so shutdown never throws to its caller.
			logException("Shutdown failed.",ex);
		}
	}

	/**
	 * Returns the default timeout.
	 *
	 * @deprecated
	 * @return			10 seconds
	 */

	@Deprecated
	public long getDefaultTimeout() { return 10000L; }
	
	//--------------------------------------------------------------------------
	// Task public methods
	//--------------------------------------------------------------------------

	/**
	 * Submit a task for execution.
	 *
	 * @param priority		execution priority index
	 * @param task			task to submit
	 * @return number of tasks actually submitted
	 */
		
	public int submit(short priority,Task2 task) throws Exception
	{
		// A count of 1 submits exactly the single task.
		return submitSliceWithCounter(priority,new Task2[] { task },0,1,null);
	}
	
	/**
	 * Submit array of tasks for execution.
	 *
	 * @param priority		execution priority index
	 * @param tasks			array tasks to submit
	 * @return number of tasks actually submitted
	 */
	
	public int submit(short priority,Task2[] tasks) throws Exception
	{
		// A count of -1 means from start to the end of the array.
		return submitSliceWithCounter(priority,tasks,0,-1,null);
	}
	
	/**
	 * Submit array slice of tasks for execution.
	 *
	 * @param priority		execution priority index
	 * @param tasks			array tasks to submit
	 * @param start			slice starting index in array of tasks
	 * @param count			slice count of tasks in array (-1 for to end of array)
	 * @return number of tasks actually submitted
	 */

	public int submitSlice(short priority,Task2[] tasks,int start,int count) throws Exception
	{
		return submitSliceWithCounter(priority,tasks,start,count,null);
	}
	
	/**
	 * Submit array slice of tasks for execution.
	 *
	 * @param priority		execution priority index
	 * @param tasks			array tasks to submit
	 * @param start			slice starting index in array of tasks
	 * @param count			slice count of tasks (-1 for to end of array)
	 * @param counter		optional counter incremented by the number of tasks added to the pool
	 * @return number of tasks actually submitted
	 */
		
	public int submitSliceWithCounter(short priority,Task2[] tasks,int start,int count,Counter counter) throws Exception
	{
		Task2 task;
		TaskEntry entry;
		ArrayList<TaskEntry> list;
		int i,size,end;
		
		list=new ArrayList<TaskEntry>();
		
		// With start 2 and count 3, indices 2 to 4 are submitted. There is no bounds check, so a
		// slice past the array end throws ArrayIndexOutOfBoundsException.
		end=(count < 0)?tasks.length:start+count;
		
		for (i=start;i < end;i++) {
			task=tasks[i];
			// Tasks that refuse to join the pool are skipped and are not included in the returned
			// count.
			if (!task.taskCanAddToPool()) continue;

			entry=new TaskEntry(this,task);
			// The back link is what cancelUnits, pauseTask and isReady use to find the entry.
			entry.task.entry=entry;
			entry.assign(null,false);
			
			list.add(entry);
			// onScheduled runs before the background thread can see the entry.
			task.onScheduled();
		}
		
		size=list.size();
		// An empty batch neither wakes the background thread nor touches the counter.
		if (size == 0) return 0;
		
		// Entries are only staged here under queueLock. The background thread moves them into
		// taskEntries, so submitters never take the pool monitor.
		synchronized (this.queueLock) {
			if (this.pendingTasks == null) {
				this.pendingTasks=list;
			}
			else {
				this.pendingTasks.addAll(list);
			}
			
			// The counter grows by the number actually staged, not by the slice length.
			if (counter != null) counter.add(size);
		}
		
		wakeWorker();
		
		return size;
	}
	
	/**
	 * Cancel tasks with the given work unit name (all tasks if the name is null). Busy workers
	 * are asked to shut down matching tasks, and queued tasks without a worker are marked
	 * obsolete and handed to a cancel task.
	 *
	 * @param workUnitName			work unit name to cancel
	 * @param cancelArg				argument passed to the cancel task
	 */

	public void cancel(String workUnitName,Object cancelArg) throws Exception 
	{
      	Task2 task;
      	ArrayList<Task2> list;
      
      	list=new ArrayList<Task2>();
      
      	// Lock order is pool monitor, then WorkerList, then entry. Other paths must take them in
      	// the same order.
      	synchronized (this) {
      		this.workerList.cancelByName(workUnitName);
      
	        for (TaskEntry scan:this.taskEntries) {
	          	synchronized (scan) {
		            if (scan.obsolete) continue;
		            task=scan.task;
		            if (task == null) continue;
	
	        		// A null name matches every entry.
	        		if (workUnitName != null && !workUnitName.equals(scan.task.taskGetWorkUnitName())) continue;
		            
	        		// Entries that already have a worker are left to the cancelByName shutdown
	        		// above.
	        		if (scan.worker != null) continue;

	        		if (!scan.task.isEnabled()) continue;
	        		
	        		list.add(scan.task);
	        		// Obsolete entries stay in the table until sortEntries trims those that sort
	        		// to the end.
	        		scan.setObsolete(true);        			
	          	}
	        }
	        
	        if (list.size() > 0) sortEntries();
      	}
		
		// Submitted after the monitor is released. Only tasks collected here are passed to
		// CancelTask, and only when there is at least one.
		if (list.size() > 0) submit(TASK_PRIORITY_HIGH,new CancelTask(this,list,cancelArg));
	}
	
	/**
	 * Cancel tasks if they have not yet started being executed. If possible, entries for
	 * these will be marked obsolete. The tasks are first detached from their workers.
	 *
	 * @param units			array of tasks to cancel
	 * @param cancelArg		argument passed to the cancel task
	 */
	
	public void cancelUnits(Task2[] units,Object cancelArg) throws Exception
	{
		TaskEntry entry;
		ArrayList<Task2> list;

		list=new ArrayList<Task2>();

		synchronized (this) {
			//-----------------------------------------------------------------------
			// Avoid raciness by unbinding all abandoned tasks from their workers
			// first.
			//-----------------------------------------------------------------------

			this.workerList.detachTasks(units);

			//-----------------------------------------------------------------------
			// Mark all tasks for cancellation that are actually being canceled in
			// this call. Skip pinned entries and entries with a worker.
			//-----------------------------------------------------------------------

			for (Task2 task:units) {
				if (task == null) continue;
				
				entry=task.entry;
				if (entry == null) continue;

				synchronized (entry) {
					if (entry.obsolete) continue;
					// Pinned entries are never cancelled here, even without a worker.
					if (entry.pinned) continue;
					if (entry.worker != null) continue;

					if (!task.isEnabled()) continue;
					list.add(task);
					entry.setObsolete(true);
				}
			}

			if (list.size() > 0) sortEntries();
		}

		if (list.size() > 0) submit(TASK_PRIORITY_HIGH,new CancelTask(this,list,cancelArg));
	}

	/**
	 * Pause all Tasks associated with the specified work unit name, and register
	 * a listener to be notified when the pausing is complete. If there are
	 * tasks that cannot be suspended right away, the event will be fired only
	 * when those tasks are paused. If there are no such tasks, the
	 * WorkUnitPauseListener is notified immediately.
	 * <p>
	 * This method sets the suspended flag for all tasks with the given name,
	 * effectively suspending their execution until the pool is resumed. The
	 * counter for the work unit is set to the current outstanding task count.
	 * <p>
	 * Note: This method assumes that there is only one outstanding pause / resume
	 * operation per work unit name.
	 *
	 * @param workUnitName		restricts the pause operation to the work unit with this name
	 * @param pauseListener		if not null, will be called when the pause is complete
	 */

	public void pause(String workUnitName,WorkUnitPauseListener pauseListener) throws Exception
	{
		WorkUnitCounter counter;
		boolean fire,fire2;

		fire=false;
		fire2=false;

		synchronized (this) {
			synchronized (this) {
				// Lock order is pool monitor, then pausedUnits, then each entry.
				synchronized (this.pausedUnits) {
					// A second pause of the same name is ignored; its listener is neither
					// registered nor fired.
					if (this.pausedUnits.containsKey(workUnitName)) return;

					counter=new WorkUnitCounter(pauseListener);
					this.pausedUnits.put(workUnitName,counter);

					//---------------------------------------------------------
					// Drop waiting tasks of this work unit from busy workers.
					//---------------------------------------------------------

					this.workerList.abortByName(workUnitName);

					//---------------------------------------------------------
					// Suspend all Tasks with matching name. We set their
					// suspended flag at this point, so that the background
					// thread won't try to execute any more events for this
					// workUnit.
					//---------------------------------------------------------

			        for (TaskEntry scan:this.taskEntries) {
			        	synchronized (scan) {
				            if (scan.obsolete) continue;
				            if (scan.suspended) continue;

		        			if (!scan.task.taskGetWorkUnitName().equals(workUnitName)) continue;

			    			// Tasks attached to a worker or not removable are
			        		// counted as outstanding instead of being suspended.

			        		if (scan.worker != null || !scan.task.isRemovable()) {
				        		// Example: three matching entries, one with a worker, one not
				        		// removable and one suspended, give a count of 2. The listener
				        		// fires after two pauseTask calls.
				        		counter.count++;
				        		continue;
			        		}

			        		scan.suspended=true;
			        		fire2=true;
			        	}
			        }

			        // If there are no outstanding tasks, we just fire the
					// listener event.

					if (pauseListener != null && counter.count == 0L) fire=true;
				}

				//-------------------------------------------------------------
				// If we found any work items to suspend, rebuild the list.
				//-------------------------------------------------------------

				if (fire2) sortEntries();
			}
		}

		// Waking happens outside all locks, so the background thread does not block on the monitor
		// immediately.
		if (fire2) wakeWorker();

		// The listener runs outside all locks, so it may call back into the pool.
		if (fire) pauseListener.poolEventWorkUnitPaused(workUnitName);
	}

	/**
	 * Test if a work unit with the given name is currently paused, i.e. it is in
	 * the pausedUnits table.
	 *
	 * @param workUnitName		work unit name
	 * @return					true if the work unit's tasks are paused, false if not
	 */

	public boolean isPaused(String workUnitName)
	{
		// Only the pausedUnits lock is taken, so this does not wait for the pool monitor.
		synchronized (this.pausedUnits) {
			return this.pausedUnits.containsKey(workUnitName);
		}
	}

	/**
	 * Test if the pause of the given work unit is complete, i.e. the work unit is
	 * in the pausedUnits table and has no outstanding tasks.
	 *
	 * @param workUnitName		work unit name
	 * @return					true if the work unit is paused with no outstanding tasks, false if not
	 */

	public boolean isActive(String workUnitName)
	{
		WorkUnitCounter counter;
		
		synchronized (this.pausedUnits) {
			counter=this.pausedUnits.get(workUnitName);
			// An unknown name yields false, as does a paused unit with tasks still outstanding.
			return counter == null?false:counter.count == 0L;
		}
	}

	/**
	 * Pause the specified task.
	 * <p>
	 * This method sets the suspended flag for the given task, effectively
	 * suspending its execution until the pool is resumed. When the last task
	 * for a given work unit is paused, the WorkUnitPauseListener given to the
	 * pause method is notified.
	 *
	 * @param task			Task to be paused
	 */

	public void pauseTask(Task2 task) throws Exception
	{
		WorkUnitCounter counter;
		WorkUnitPauseListener listener;
		String workUnitName;
		boolean fire;

		fire=false;
		listener=null;

		synchronized (this) {
			synchronized (this.pausedUnits) {
				workUnitName=task.taskGetWorkUnitName();

				// No counter means the work unit is not being paused, so the call is a no-op.
				counter=this.pausedUnits.get(workUnitName);

				//---------------------------------------------------------
				// Nothing to do if the work unit is not being paused.
				//---------------------------------------------------------

				if (counter == null) return;

				//---------------------------------------------------------
				// Suspend the task so that the background thread won't try
				// to execute it.
				//---------------------------------------------------------

                TaskEntry entry=task.entry;

                // Ignore duplicate pause requests.

                if (entry.suspended) return;

                entry.suspended=true;
                // Each pausable task decrements the count once; a repeat call is stopped by the
                // suspended check above.
                counter.count--;

                // If there are no outstanding tasks left, fire the listener
				// event.

                if (counter.count == 0L) {
                    fire=true;
                    listener=counter.pauseListener;
                }
			}
		}

		// The listener is called outside all locks.
		if (fire && listener != null) listener.poolEventWorkUnitPaused(workUnitName);
	}

	/**
	 * Resume all Tasks that have been paused for the specified work unit.
	 *
	 * @param workUnitName		name of work unit to resume
	 */

	public void resume(String workUnitName) throws Exception
	{
		boolean requeue;
		
		requeue=false;

		synchronized (this) {
			synchronized (this.pausedUnits) {
				// Resuming a name that is not paused does nothing.
				if (!this.pausedUnits.containsKey(workUnitName)) return;
				// Removed before unsuspending, so entries submitted from now on are not suspended
				// by run().
				this.pausedUnits.remove(workUnitName);

				//-------------------------------------------------------------
				// Unsuspend all entries associated with the given work unit.
				//-------------------------------------------------------------

		        for (TaskEntry scan:this.taskEntries) {
		        	synchronized (scan) {
			        	if (scan.obsolete) continue;
			        	if (!scan.suspended) continue;
			        	if (!scan.task.taskGetWorkUnitName().equals(workUnitName)) continue;
			        	scan.suspended=false;
			        	requeue=true;
		        	}
		        }
			}

	        //-----------------------------------------------------------------
	        // Resort the list so the unsuspended entries take their place.
	        //-----------------------------------------------------------------

		   if (requeue) sortEntries();
		}

		//---------------------------------------------------------------------
		// We've gotten a change in the state, so scan the list again. This will
		// include the unsuspended items.
		//---------------------------------------------------------------------

		if (requeue) wakeWorker();
	}

	/**
	 * Wait for the next available worker dedicated to the specified work unit
	 * name. If no worker can be reserved right away, the request waits until an
	 * idle worker takes the reservation or the timeout expires.
	 *
	 * @param workUnitName		name of work unit requesting the worker
	 * @param timeout			timeout in milliseconds
	 * @return					true if worker was assigned, false on timeout
	 */

	public boolean awaitWorker(String workUnitName,long timeout) throws Exception
	{
		Signal signal;

		// Fast path: reserve an idle worker, create one, or restrict a busy one without waiting.
		if (this.workerList.reserveByName(workUnitName)) return true;

		synchronized (this.nameWaiters) {
			// The signal's value holds the requested name while waiting. onWorkerIdle sets it to
			// null when a worker takes the reservation.
			signal=new Signal(false);
			signal.setValue(workUnitName);

			this.nameWaiters.add(signal);
		}

		// The timeout result is not used; the outcome is read from the signal's value.
		signal.awaitSignalTimeout(timeout);

		synchronized (this.nameWaiters) {
			// Removed whether or not it was signalled, so onWorkerIdle never serves a request that
			// has already returned.
			this.nameWaiters.remove(signal);
		}

		// A null value means an idle worker accepted the name.
		return signal.getValue() == null;
	}

	/**
	 * Release a worker dedicated to the specified work unit name.
	 *
	 * @param workUnitName		work unit to release
	 */

	public void releaseWorkers(String workUnitName) { this.workerList.releaseByName(workUnitName); }
    
	/**
	 * Request scan of task list. This forces the TaskPool thread to resort and scan the
	 * whole task list.
	 */
	
	public void requestRescan()
	{
		synchronized (this.queueLock) {
			// Consumed by run(), whose next pass resorts the list and scans from index 0.
			this.rescanRequested=true;
		}
		
		wakeWorker();
	}

	/**
	 * Put the task into the task queue and try to assign it. This is only done if no
	 * submitted tasks are pending and no rescan was requested.
	 *
	 * @param task			task to add
	 */
	
	public void requeueTask(Task2 task)
	{
		boolean empty;
		
		synchronized (this.queueLock) {
			// With pending tasks or a rescan due, nothing is done here, because the next
			// background pass resorts the whole list anyway.
			empty=this.pendingTasks == null && !this.rescanRequested;
		}
		
		if (empty) {
			synchronized (this) {
				int offset=insertTask(task);
				// insertTask returns -1 when the entry is not in the table, in which case nothing
				// is assigned.
				if (offset >= 0) assignEntry(task.entry,offset);
			}
		}
	}
	
	/**
	 * Update of the current configuration for the worker lists to those given in the
	 * arguments.
	 *
	 * @param maxWorkers			maximum number of workers
	 * @param reassignThreshold 	reassignment threshold in milliseconds
	 * @param idleTimeout			idle timeout in milliseconds
	 * @param workerTimeout			timeout passed to new workers
	 */

	public void configure(long maxWorkers,long reassignThreshold,long idleTimeout,long workerTimeout)
	{
		// Takes effect for the next assignment; workers already created keep their timeout.
		this.workerList.configure(maxWorkers,reassignThreshold,idleTimeout,workerTimeout);
		logInfo("Pool configuration updated.");
	}
	
	/**
	 * Get the Task currently being executed in the calling thread.
	 *
	 * @return currently executing Task or a null if none
	 */

	public Task2 getCurrentUnit() { return this.currentUnitHolder.get(); }
	
	/**
	 * Check if a task is ready to be processed.
	 *
	 * @param task				task to check
	 * @return					true if task is ready to start
	 */

    public boolean isReady(Task2 task)
    {
    	TaskEntry entry;
		
    	entry=task.entry;
    	// No entry means the task was never submitted through this pool.
    	if (entry == null || entry.isObsolete()) return false;

    	//-------------------------------------------------------------------------
    	// Pinned tasks are reported as ready.
    	//-------------------------------------------------------------------------
    	
    	if (entry.pinned) return true;
    	
    	//-------------------------------------------------------------------------
    	// If the task already has a worker, it's already ready.
    	//-------------------------------------------------------------------------
    	
    	if (entry.worker != null) return true;
    	
    	//-------------------------------------------------------------------------
    	// Ask the task whether it can be started.
    	//-------------------------------------------------------------------------
    	
    	if (!task.taskCanStart()) return false;
    	
    	//-------------------------------------------------------------------------
    	// If the starting time is in the future, we're not ready yet.
    	//-------------------------------------------------------------------------
    	
    	if (task.taskGetStartTime() > System.currentTimeMillis()) return false;
    	
    	return true;
    }
    
	//--------------------------------------------------------------------------
	// State exchange methods
	//--------------------------------------------------------------------------
	
	/**
	 * Write the task pool state to an XML output stream. This method writes the
	 * task pool header, and calls the individual methods to write the pool's
	 * current tasks and the workers' states.
	 *
	 * @param out				XML output stream
	 * @throws Exception		if writing fails
	 */

	public void writeXml(XMLStreamWriter out) throws Exception
	{
		out.writeStartElement("TaskPool");

		synchronized (this) {
			out.writeAttribute("refusalTasks",this.refusingTasks?"Y":"N");

			if (this.firstUnassignedIndex < 0) {
				out.writeAttribute("unassignedTask","-");
			}
			else {
				// The recorded index may be past the end of the list. Index 7 is then written as
				// "?7?".
				try {
					out.writeAttribute("unassignedTask",this.taskEntries.get(this.firstUnassignedIndex).toString());
				}
				catch (Throwable ex) {
					out.writeAttribute("unassignedTask","?"+Long.toString(this.firstUnassignedIndex)+"?");
				}
			}

			if (this.firstUnassignedTime == -1) {
				out.writeAttribute("deltaOfUnassignedTask","-");
			}
			else {
				// Now minus the earliest unassigned start time. The value is negative when that
				// start is still in the future, for example about -3000 for a task due in 3
				// seconds.
				out.writeAttribute("deltaOfUnassignedTask",Long.toString(System.currentTimeMillis()-this.firstUnassignedTime));
			}

			out.writeEndElement();
			out.writeStartElement("Tasks");

			//-----------------------------------------------------------------
			// List all tasks that are currently active in the queue.
			//-----------------------------------------------------------------

			for (TaskEntry scan:this.taskEntries) {
				// Entries are read without their own monitors. Obsolete ones are left out.
				if (scan.obsolete) continue;
				scan.task.writeXml(out,scan);
			}
		}

		// TaskPool, Tasks and Workers are sibling elements. Workers are written after the pool
		// monitor is released, so they are a separate snapshot.
		out.writeEndElement();

		//---------------------------------------------------------------------
		// List all workers currently active.
		//---------------------------------------------------------------------

		this.workerList.writeXml(out);
	}

	//--------------------------------------------------------------------------
	// Protected support methods for Worker threads
	//--------------------------------------------------------------------------

	/**
	 * Process termination event of a worker.
	 *
	 * @param worker			terminating worker
	 */
	
	protected void onWorkerTerminated(Worker worker) { this.workerList.workerTerminated(worker); }
	
	/**
	 * Process ready event from worker. This method updates the task pool
	 * datastructure to reflect the change.
	 *
	 * @param worker			worker becoming idle
	 */

	protected void onWorkerIdle(Worker worker)
	{
		// See if any of the waiters would like the worker

		if (worker.getWorkUnitRestriction() == null) {
			// Only unrestricted workers are offered to waiters. The first waiter, in insertion
			// order, whose name the worker accepts is served.
			synchronized (this.nameWaiters) {
				for (Signal signal:this.nameWaiters) {
					// A null value marks a request that has already been served.
					if (signal.getValue() == null) continue;

					if (worker.setWorkUnitRestriction((String)signal.getValue())) {
						// Cleared before signalling, so the waiter reads null and reports success.
						signal.setValue(null);
						signal.signal();
						break;
					}
				}
	        }
		}

		// Mark the worker as idle.

		this.workerList.workerIdle(worker);

		// Signal the main TaskPool thread in the case where there was something pending

		wakeWorker();
	}

	/**
	 * Process release event from worker. This method updates the task pool
	 * datastructure to reflect the change.
	 *
	 * @param worker			worker becoming idle
	 * @param entry				TaskEntry to reinsert (can be null)
	 */

	protected void onWorkerReleased(Worker worker,TaskEntry entry)
	{
		boolean empty;
		
		// Mark the worker as idle.

		this.workerList.workerIdle(worker);

		synchronized (this.queueLock) {
			empty=this.pendingTasks == null && !this.rescanRequested;
		}
		
		// Reinsert the entry only if there is no queue of pending tasks.

		if (empty) {
			synchronized (this) {
				// insertTask only repositions an entry that is still in the table.
				if (entry != null) insertTask(entry.task);
			}
			
			wakeWorker();
		}
	}
	
    //--------------------------------------------------------------------------
    // Private methods.
    //--------------------------------------------------------------------------
	
	/**
	 * Reinsert a task's entry into the task entry table, keeping it sorted.
 	 *<p>
 	 * The entry is removed from its old place and inserted before the first
	 * entry that compares greater or equal to it. Entries not found in the table
 	 * are not inserted.
 	 *
 	 * @param task				Task whose entry is reinserted
	 * @return index of the entry in the table, or -1 if it was not inserted
	 */
	
	private int insertTask(Task2 task)
	{
		TaskEntry entry,scan;
		int index,offset,cmp;

        entry=(task == null)?null:task.entry;

        // Remove the entry from its old place in the table.

		if (entry != null) {
			index=this.taskEntries.indexOf(entry);
			if (index >= 0) {
				entry=this.taskEntries.remove(index);

		        // Adjust the first unassigned task index if the entry was
				// before that index.

				if (this.firstUnassignedIndex != -1 && this.firstUnassignedIndex > index) this.firstUnassignedIndex--;
			}
			else {
				entry=null;
			}
		}

		//-----------------------------------------------------------------
        // Re-insert the entry into the table.
		//-----------------------------------------------------------------

		offset=-1;
		if (entry != null) {
			entry.updateStartTime();

		    // Entries with a start time of Long.MAX_VALUE are appended without scanning.
		    if (entry.startTime != Long.MAX_VALUE && !this.taskEntries.isEmpty()) {
		        // Scan the array to the first entry where the new entry
				// needs to be inserted. Obsolete entries are skipped.

		        for (int i=0;i<this.taskEntries.size();i++) {
		            scan=this.taskEntries.get(i);
		            if (scan == null) continue;

		            synchronized (scan) {
		                // An obsolete entry never stops the scan, so the new entry is placed after
		                // it.
		                if (scan.obsolete) cmp=-1;
		                else cmp=this.taskComparator.compare(scan,entry);
		            }

		            // Insert before the first entry that compares >= the new entry.

		            if (cmp >= 0) {
		                this.taskEntries.add(i,entry);
		                offset=i;
		                break;
		            }
		        }

		        if (offset < 0) {
		            this.taskEntries.add(entry);
		            offset=this.taskEntries.size()-1;
		        }
			}
   			else {
				this.taskEntries.add(entry);
				offset=this.taskEntries.size()-1;
			}

		    //-----------------------------------------------------------------
		    // If the task we inserted is assignable, adjust the unassigned
	        // time and index.
		    //-----------------------------------------------------------------

	        if (entry.getAssignability() == TaskEntry.AssignmentState.ASSIGNABLE) {
				// The first unassigned index only moves down, and the time only moves earlier.
				if (this.firstUnassignedIndex == -1 || this.firstUnassignedIndex >= offset) this.firstUnassignedIndex=offset;

				if (this.firstUnassignedTime == -1 || this.firstUnassignedTime > entry.startTime) this.firstUnassignedTime=entry.startTime;
	        }
		}

		return offset;
	}
	
	/**
	 * Assign a task to a worker if possible. If that is not possible, it will
	 * update the first unassigned record.
	 *
	 * @param entry				entry to assign
	 * @param offset			index of entry in task queue
	 */

	private void assignEntry(TaskEntry entry,int offset)
	{
		WorkerList.AssignResult assignResult;

		switch (entry.getAssignability()) {
			case ALREADY_ASSIGNED:
				entry.notifyWorker(true);
				break;

			case ASSIGNABLE:
				//-------------------------------------------------------------
				// If the task should not be started yet, leave it for later.
				//-------------------------------------------------------------
				
				if (!entry.task.taskCanStart()) {
					// A refusal shortens the background sleep to 100 ms so the task is retried
					// soon.
					this.refusingTasks=true;
					
					if (this.firstUnassignedIndex == -1 || this.firstUnassignedIndex >= offset) this.firstUnassignedIndex=offset;
					if (this.firstUnassignedTime == -1 || this.firstUnassignedTime > entry.startTime) this.firstUnassignedTime=entry.startTime;
					break;
				}
				
				assignResult=this.workerList.assignTask(entry);
				if (assignResult != WorkerList.AssignResult.ASSIGNED) {
					// Only a capacity failure is logged. A start time too far ahead is silent.
					if (assignResult == WorkerList.AssignResult.CAPACITY_EXCEEDED) logCapacityExceeded();

					if (this.firstUnassignedIndex == -1 || this.firstUnassignedIndex >= offset) this.firstUnassignedIndex=offset;
					if (this.firstUnassignedTime == -1 || this.firstUnassignedTime > entry.startTime) this.firstUnassignedTime=entry.startTime;
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Resort the task list. The start time of each entry is updated, the list
	 * is sorted and the obsolete entries at its end are removed.
	 * <p>
	 * Afterwards the firstUnassignedTime and firstUnassignedIndex variables are
	 * reset.
	 */

	private void sortEntries()
	{
		//---------------------------------------------------------------------
		// Update the start time of each entry before sorting.
		//---------------------------------------------------------------------

		for (TaskEntry scan:this.taskEntries) scan.updateStartTime();

        // Sort the taskEntries array with the task comparator.
		
		Collections.sort(this.taskEntries,this.taskComparator);

		// Remove the obsolete entries at the end of the array.

		for (int i=this.taskEntries.size()-1;i>=0;i--) {
			// Only the trailing run of obsolete entries is trimmed. Obsolete entries before a live
			// one stay.
			if (!this.taskEntries.get(i).obsolete) break;
			this.taskEntries.remove(i);
        }

		// Reset because indices are stale after sorting. The next pass of run() then scans from
		// index 0.
		this.firstUnassignedTime=-1;
		firstUnassignedIndex=-1;
	}
	
	/**
	 * Returns the taskEntry count.
	 *
	 * @return number of entries live in the data structures
	 */
	
	public int getTaskCount()
	{
		int count;
		
		count=0;
		
		synchronized (this) {
			for (int i=0;i<this.taskEntries.size();i++) {
				TaskEntry entry=this.taskEntries.get(i);
				// Null and obsolete entries are not counted.
				if (entry != null && !entry.obsolete) count++;
			}
		}
		
		return count;
	}
	
	/**
	 * Getter for the currentUnitHolder. This thread local variable holds the task
	 * being executed in the current thread.
	 *
	 * @return thread local for current work unit
	 */

	protected ThreadLocal<Task2> getCurrentUnitHolder() { return this.currentUnitHolder; }

	/**
	 * Log that the maximum pool request capacity has been exceeded, at most once a minute.
 	*/

	protected void logCapacityExceeded()
	{
		// At most one warning per 60 seconds. With the last warning at 100,000, nothing is logged
		// again before 160,001.
		if (System.currentTimeMillis()-this.lastCapacityWarning > 60000L) {
			logWarn("Taskpool capacity exceeded.");
			lastCapacityWarning=System.currentTimeMillis();
		}
	}
	
	/**
	 * Passes information to the configured logging.
	 *
	 * @param msg				message to log
	 */

    protected void logInfo(String msg)
    {
    	this.log.info(msg);
    	
    	// A failing listener is caught and logged, so logging never throws to its caller.
    	try {
    		if (this.listener != null) this.listener.logInfo(msg);
    	}
    	catch (Throwable ex) {
    		this.log.error(ex);
    	}
    }
    
	/**
	 * Passes a warning to the configured logging. 
	 *
	 * @param msg				message to log
	 */

    protected void logWarn(String msg)
    {
    	this.log.warn(msg);
    	
    	try {
    		if (this.listener != null) this.listener.logWarning(msg);
    	}
    	catch (Throwable ex) {
    		this.log.error(ex);
    	}
    }
    
	/**
	 * Logs an error.
	 *
	 * @param msg				message to log
	 */

    protected void logError(String msg)
    {
    	this.log.error(msg);
    	
    	try {
    		if (this.listener != null) this.listener.logError(msg);
    	}
    	catch (Throwable ex) {
    		this.log.error(ex);
    	}
    }
    
	/**
	 * Passes an exception to the configured logging. 
	 *
	 * @param msg				message to log
	 * @param ex				exception to log
	 */

    protected void logException(String msg,Throwable ex)
    {
    	this.log.error(msg,ex);
    	
    	try {
    		if (this.listener != null) this.listener.logException(msg,ex);
    	}
    	catch (Throwable logex) {
    		this.log.error(logex);
    	}
    }
	
    /**
     * Signal the background thread that new work is available.
     */
    
    private void wakeWorker() { this.wakeSignal.signal(); }
    
    //--------------------------------------------------------------------------
    // Background thread main method
    //--------------------------------------------------------------------------

	@Override
	public void run()
	{
		ArrayList<TaskEntry> pending;
		TaskEntry entry;
		int offset,startOffset,offsetEntry;
		long sleepTime,scheduledTime;
		boolean obsolete,rescan;
		
		try {
			while (!this.shuttingDown) {
				try {
					//-----------------------------------------------------------------
					// Take over the submitted tasks, then scan the task list from the
					// first unassigned entry (or from the start after a resort) and
					// assign tasks to workers.
					//-----------------------------------------------------------------

					synchronized (this) {
						// Lock order is pool monitor, then queueLock. Submitters take only
						// queueLock.
						synchronized (this.queueLock) {
							if (this.pendingTasks != null) {
								pending=this.pendingTasks;
								// The batch is detached, so submitters start a new list while this
								// one is merged.
								this.pendingTasks=null;
								rescan=true;
							}
							else {
								pending=null;
								rescan=this.rescanRequested;
							}
							// A new batch always forces a resort. The request flag is cleared in
							// both cases.
							this.rescanRequested=false;
						}

						if (pending != null) {
							// Suspend new tasks that belong to paused work units.

							synchronized (this.pausedUnits) {
								if (!this.pausedUnits.isEmpty()) {
									for (TaskEntry scan:pending) {
										// Same rule as pause: only removable tasks of a paused
										// unit are suspended.
										if (this.pausedUnits.containsKey(scan.task.taskGetWorkUnitName()) && scan.task.isRemovable()) scan.suspended=true;
									}
								}
							}

							this.taskEntries.ensureCapacity(this.taskEntries.size()+pending.size());
							// Appended unsorted; rescan is true in this case, so they are sorted
							// below.
							this.taskEntries.addAll(pending);
						}
						
						if (rescan) {
							sortEntries();
							startOffset=0;
						}
						else {
							startOffset=this.firstUnassignedIndex;
							if (startOffset == -1) startOffset=0;
						}
						
						// Rebuilt by this scan from the entries it fails to assign.
						this.firstUnassignedTime=-1L;
						this.firstUnassignedIndex=-1;
						this.refusingTasks=false;
                        
						boolean clear=true;
						// The list size is taken once before the loop.
						offsetEntry=(this.taskEntries.size());

						for (offset=startOffset;offset<offsetEntry;offset++) {
							entry=this.taskEntries.get(offset);

							obsolete=false;

							switch (entry.getAssignability()) {
								case ALREADY_ASSIGNED:
									clear=false;
									entry.notifyWorker(false);
									break;

								case ASSIGNABLE:
									clear=false;
									
									//---------------------------------------------------------------------
									// If the task should not be started yet, leave it for later.
									//---------------------------------------------------------------------

									if (!entry.task.taskCanStart()) {
										this.refusingTasks=true;
										// Here obsolete only means the entry stays unassigned;
										// entry.obsolete is not changed.
										obsolete=true;
										break;
									}
									
									switch (this.workerList.assignTask(entry)) {
										case ASSIGNED:
											// continue skips the unassigned tracking below.
											continue;
												
										case CAPACITY_EXCEEDED:
											logCapacityExceeded();
											//$FALL-THROUGH$
										case NOT_ASSIGNED:
											break;
									}

									obsolete=true;
									break;

								case NOT_ASSIGNABLE:
									clear=false;
									obsolete=true;
									break;

								default:
									break;
							}
							
							//---------------------------------------------------------------------
							// If the task was not assigned, we track it as the first unassigned task.
							//---------------------------------------------------------------------

							if (obsolete) {
								// The index is set once, so it is the lowest unassigned index; the
								// time is the minimum start time.
								if (this.firstUnassignedIndex == -1) this.firstUnassignedIndex=offset;
								if (this.firstUnassignedTime == -1 || this.firstUnassignedTime > entry.startTime) this.firstUnassignedTime=entry.startTime;
							}
						}
						
						scheduledTime=this.firstUnassignedTime;

						//-----------------------------------------------------------------
						// If a full scan found nothing to do, we can just clear the task
						// list.
						//-----------------------------------------------------------------

						if (startOffset == 0 && clear && offsetEntry > 0) {
							this.taskEntries.clear();
							this.firstUnassignedTime=-1L;
							this.firstUnassignedIndex=-1;
							this.refusingTasks=false;
						}
					}

					// Wait until the first unassigned task is due, at most 2 seconds.

					sleepTime=2000L;

					// Due in 700 ms gives a 700 ms sleep; due in 5 s gives 2000 ms. An overdue
					// task makes the value negative, so the loop runs again without waiting. A
					// value of -1 keeps 2000.
					if (scheduledTime > 0L) sleepTime=Math.min(sleepTime,scheduledTime-System.currentTimeMillis());

					// If tasks are being refused, check again sooner.

					if (this.refusingTasks && sleepTime > 100L) sleepTime=100L;

					// Sleep until we need to look at the next entry again if that time is in the future

					if (sleepTime > 0L) this.wakeSignal.awaitAndResetTimeout(sleepTime);
				}
				catch (Throwable ex) {
					// The failed pass is logged and retried after a 1 second pause. An interrupt
					// during that sleep ends the thread through the outer catch.
					logException("Unexpected exception in TaskPool.run processing loop - will retry",ex);
					Thread.sleep(1000L);
				}
			}

			logInfo("Taskpool background thread ending.");
		}
		catch (Throwable ex) {
			logException("Unexpected exception in TaskPool.run", ex);
		}
	}

    //--------------------------------------------------------------------------
    // Instance variables.
    //--------------------------------------------------------------------------

	// Task pool management variables

	private ThreadLocal<Task2> currentUnitHolder=new ThreadLocal<Task2>();	// Task being executed in the current thread.
    /**
     * Time in milliseconds of the last capacity warning; 0 until the first one.
     */
    private long lastCapacityWarning;										// Time of last capacity exceeded warning.

	// Task pool signal that new task(s) were stored in the taskpool and need to 
	// be scheduled for a worker(s).

	private Signal wakeSignal;												// Used to signal background thread.
	/**
	 * Volatile because it is written by the thread calling shutdown and read by the background
	 * thread.
	 */
	private volatile boolean shuttingDown;									// Signals thread that we want it to stop.

	/**
	 * Guards both pendingTasks and rescanRequested.
	 */
	private Object queueLock=new Object();									// Protects access to pending attribute.
	/**
	 * Null when nothing is waiting to be merged into taskEntries.
	 */
	private ArrayList<TaskEntry> pendingTasks;								// Tasks entries that were submitted and are held before being scheduled 
	private boolean rescanRequested;										// Set if a rescan is being requested.
}
