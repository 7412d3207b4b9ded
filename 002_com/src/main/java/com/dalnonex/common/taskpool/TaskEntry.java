package com.dalnonex.common.taskpool;

/**
 * This class represents a Task's location in the Pool (both the worker to which it 
 * is assigned, if any, and the pool which contains it).
 */
public class TaskEntry
{
  protected TaskPool pool;
  protected Task2 task;
  protected Worker worker;
  /** Entry has been removed from Pool, Task has been nulled out */
  protected boolean obsolete;
  /** Entry is suspended and cannot be assigned */
  protected boolean suspended;
  /** Pinned entries are not reported as active by Task2.hasActiveEntry() */
  protected boolean pinned;
  protected long  startTime;
  
  protected TaskEntry(TaskPool p, Task2 t)
  {
    pool = p;
    task = t;
    worker = null;
    obsolete = false;
    suspended = false;
    pinned = false;
  }
  
  /**
   * Assign the TaskEntry to a Worker and set whether it is obsolete.
   */
  protected synchronized void assign(Worker w, boolean o)
  {
    // Setting obsolete before releaseTask lets the task be released in the same locked call.
    obsolete = o;
    worker = w;
    releaseTask();
  }
  
  /**
   * Set whether the TaskEntry is obsolete.
   */
  protected synchronized void setObsolete(boolean b)
  {
    obsolete = b;
    releaseTask();
  }

  /**
   * Set the Worker for the Entry only.
   */
  protected synchronized void setWorker(Worker w)
  {
    worker = w;
  }

  /**
   * States that an entry can be in:
   * <p>
   * OBSOLETE -- we've lost the reference to the Task
   * ASSIGNABLE -- the Entry is available for Task assignment to next available worker
   * ALREADY_ASSIGNED -- the Entry is assigned to a Worker
   * NOT_ASSIGNABLE -- the Entry is suspended
   */
  protected enum AssignmentState { OBSOLETE, ASSIGNABLE, ALREADY_ASSIGNED, NOT_ASSIGNABLE };
  
  /**
   * Obsolete is checked first, then worker. A suspended entry that has a worker reports
   * ALREADY_ASSIGNED.
   */
  protected synchronized AssignmentState getAssignability()
  {
    if (obsolete)
      return AssignmentState.OBSOLETE;
    if (worker != null)
      return AssignmentState.ALREADY_ASSIGNED;
    if (suspended)
      return AssignmentState.NOT_ASSIGNABLE;
    return AssignmentState.ASSIGNABLE;
  }

  /**
   * Signal the assigned worker, unless the entry is obsolete.
   * @param s flag passed on to the worker
   */
  protected synchronized void notifyWorker(boolean s)
  {
    if (obsolete)
      return;
    if (worker != null)
      worker.signalWork(s);
  }
  
  /**
   * Update the cached value returned by taskGetStartTime() for the Task
   */
  protected synchronized void updateStartTime()
  {
    // Long.MAX_VALUE makes TaskComparator sort these entries after every entry that can be
    // scheduled.
    if (obsolete || suspended || task == null)
    {
      startTime = Long.MAX_VALUE;
    }
    else
    {
      startTime = task.taskGetStartTime();
    }
  }
  
  /**
   * Return the Task referenced by this Entry, or null if the Entry has been removed
   * from its Pool.
   */
  protected synchronized Task2 getTask()
  {
    return task;
  }
  
  /**
   * Return true if this Entry is obsolete
   */
  protected synchronized boolean isObsolete()
  {
    return obsolete;
  }

  /**
   * Updates the work unit bookkeeping after the task has executed, and notifies
   * the work unit's pause listener when the work unit has no more counted tasks.
   */
  protected void onTaskExecuted(Task2.ExecuteResult r)
  {
    String workUnitName = null;
    WorkUnitPauseListener eventListener = null;

    // Hold the pool's pausedUnits lock so the work unit count stays consistent
    // with the entry state.
    synchronized (pool.pausedUnits)
    {
      synchronized (this)
      {
        if (!suspended)
        {
          workUnitName = task.taskGetWorkUnitName();

          WorkUnitCounter wuCounter = pool.pausedUnits.get(workUnitName);
          // A work unit with no counter in pausedUnits is not counted and never notifies a
          // listener.
          if (wuCounter != null)
          {
            // A completed task leaves its work unit. A rescheduled task leaves it
            // only if it is removable, and is then suspended.
            if (r == Task2.ExecuteResult.COMPLETED)
              wuCounter.count--;
            else if (task.isRemovable())
            {
              suspended = true;
              --wuCounter.count;
            }

            // The listener is only notified when the count lands exactly on 0.
            if (wuCounter.count == 0)
              eventListener = wuCounter.pauseListener;
          }
        }
      }
    }
    
    // Notify the pauseListener that its work unit has no more counted tasks.
    if (eventListener != null)
        eventListener.poolEventWorkUnitPaused(workUnitName);
  }

  /**
   * Gets a String array containing the task name and status. The array will
   * contain a "null" for any null values of the underlying run-time objects.
   * 
   * @return array of task info elements.
   */
  protected synchronized String[] getTaskInfo()
  {
    String[] tasks = new String[] { null, null };
    // Any Throwable from the task is swallowed. The caller gets whichever elements were filled
    // before it, the rest null.
    try
    {
      if (!obsolete && task != null)
      {
        tasks[0] = task.taskGetName();
        tasks[1] = task.taskGetStatus();
      }
    }
    catch (Throwable t)
    {
    }
    return tasks;
  }
  
  /**
   * Returns the name of the task, or indicates that it has been made obsolete.
   */
  @Override
  public String toString()
  {
    try
    {
      // The method is not synchronized. The task is read once, so the null check and the name call
      // use the same reference.
      Task2 currentTask = task;
      if (currentTask == null)
        return obsolete ? "Obsolete" : "Null task";
      String name = currentTask.taskGetName();
      return (name == null || name.length() == 0) ? "Unnamed task" : name;
    }
    catch (Throwable t)
    {
      return t.toString();
    }
  }
  
  /**
   * Called only from synchronized methods, so the entry's lock is held here.
   */
  private void releaseTask()
  {
    if (obsolete && task != null)
    {
      // Tell the task that it's been removed, catching anything it throws.
      try
      {
        task.onRemoved();
      }
      catch (Throwable t1)
      {
        String name;
        try 
        {
          name = task.taskGetName();
        }
        catch (Throwable t2)
        {
          // Used when the task throws while giving its name, so the removal error can still be
          // logged.
          name = "???";
        }
        
        pool.logException("Exception while notifying task of removal from Pool: " + name, t1);
      }
      // Even if we get an exception, get rid of the task. Clean up.
      task.entry = null;
      // Clearing both links makes hasActiveEntry return false, and later releaseTask calls do
      // nothing.
      task = null;
    }
  }
}
