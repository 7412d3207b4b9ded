package com.dalnonex.common.taskpool;

import javax.xml.stream.XMLStreamWriter;

/**
 * Base type for work run by a TaskPool. A new task is enabled and removable, has a null status,
 * and has no entry until the pool gives it one.
 */
public abstract class Task2
{
  /**
   * Outcome of taskExecute. TaskEntry.onTaskExecuted uses it to decide whether the task leaves its
   * work unit's count.
   */
  public enum ExecuteResult
  {
	  /**
	   * Task has completed operation and it is safe to allow it to be removed.
	   */
    COMPLETED,
    /**
	   * Task still needs processing and should be rescheduled.
	   */
	SUSPEND_AND_RESCHEDULE
  }

  /**
   * Called whenever an allocated worker thread is ready to process this task.
   * 
   * @return COMPLETED if the task has completed, or SUSPEND_AND_RESCHEDULE if
   *         it needs further processing.
   */
  public abstract ExecuteResult taskExecute();

  /**
   * @return true if the task wants to be added to the pool, false if it should
   *         be dropped.
   */
  public abstract boolean taskCanAddToPool();

  /**
   * Asks the Task if it thinks it can start now.
   * 
   * @return true if this Task is ready to start running, or false if it is not.
   */
  public abstract boolean taskCanStart();

  /**
   * Gets a particular Task's start time. An immediately runnable task should
   * return 0; Long.MAX_VALUE means never.
   * 
   * @return the time at which the Task is to be started, in milliseconds.
   */
  public abstract long taskGetStartTime();

  /**
   * Gets the work unit name.
   * 
   * @return name of the current work unit.
   */
  public abstract String taskGetWorkUnitName();

  /**
   * Gets the name of this Task.
   */
  public abstract String taskGetName();

  /**
   * Gets the current status for a particular Task.
   * 
   * @return the current status for the particular Task, if any. May be null.
   */
  public String taskGetStatus()
  {
    return status;
  }

  /**
   * Replaces the task's status completely.
   * 
   * @param status
   *          new status information. May be null to represent nothing.
   */
  public void setStatus(String status)
  {
    this.status = status;
  }

  /**
   * Appends to the current status string, if any is set; otherwise sets it.
   * 
   * @return the original status, in case it is needed. May be null.
   */
  public String appendStatus(String newStatus)
  {
    // Returns the status as it was before the append, so a caller can restore it later with
    // setStatus.
    String oldStatus = status;
    if (status == null)
      status = newStatus;
    else
      status += newStatus;
    return oldStatus;
  }

  /**
   * Called when this Task is scheduled in the Pool.
   */
  public void onScheduled()
  {
  }

  /**
   * Called when this entry is removed from the pool.
   */
  public void onRemoved()
  {
  }
  
  /**
   * Called when the task is cancelled.
   */
  public void taskCancelled(Object arg0)
  {
  }
  
  /**
   * Called when execution of the task starts.
   */
  public void onExecutionStart()
  {
  }
  
  /**
   * Called when execution of the task ends.
   */
  public void onExecutionEnd()
  {
  }
  
  /**
   * Enabling a task allows it to be executed
   */
  public void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
  
  /**
   * @return true if the task can be run, false otherwise
   */
  public boolean isEnabled()
  {
    return enabled;
  }
  
  /**
   * @param removable call with "false" if the task is not removable.
   */
  public void setRemovable(boolean removable)
  {
    this.removable = removable;
  }
  
  /**
   * @return whether task can be removed
   */
  public boolean isRemovable()
  {
    return removable;
  }
  
  /**
   * @return whether a task's entry is active and visible
   */
  public boolean hasActiveEntry()
  {
    // False when the task has no entry, or when its entry is pinned. TaskEntry.releaseTask clears
    // the entry once the task is removed.
    if (entry == null) return false;
    else return !(entry.pinned);
  }

  /**
   * Writes one Task element that describes this task and the given entry. The entry argument is
   * read, not this.entry.
   */
  protected void writeXml(XMLStreamWriter xml, TaskEntry entry) throws Exception
  {
    xml.writeStartElement("Task");
    xml.writeAttribute("workUnitName", this.taskGetWorkUnitName());
    xml.writeAttribute("taskName", this.taskGetName());
    String status = this.taskGetStatus();
    if (status != null && status.length() > 0)
      xml.writeAttribute("taskStatus", status);
    if (entry.worker != null)
    {
      xml.writeAttribute("workerAssigned", entry.worker.getWorkerName());
      xml.writeAttribute("workerState", entry.worker.getStateName());
      // An assigned task shows "-" for canStart, and taskCanStart is not called.
      xml.writeAttribute("canStart", "-");
    }
    else
    {
      xml.writeAttribute("canStart", this.taskCanStart() ? "Y" : "N");
    }
    String startTime;
    if (entry.suspended)
    {
      startTime = "(paused)";
    }
    else
    {
      long time = this.taskGetStartTime();
      if (time == Long.MAX_VALUE)
      {
        startTime = "(never)";
      }
      else if (time == 0)
      {
        startTime = "(immed)";
      }
      else
      {
        // Relative to now, in milliseconds. A start time 1500 ms ahead prints "1500". A time
        // already passed prints a negative number.
        startTime = Long.toString(time - System.currentTimeMillis());
      }
    }
    xml.writeAttribute("startTime", startTime);
    xml.writeAttribute("canAdd", this.taskCanAddToPool() ? "Y" : "N");
    xml.writeEndElement();
  }
  
  /**
   * The Entry that represents this Task in the Pool, if any.
   */
  protected TaskEntry entry;
  
  /**
   * The task's status. Starts off null.
   */
  private String status = null;
  
  /**
   * Determines whether a task can be executed. The initial state is enabled.
   */
  private boolean enabled = true;
  
  /**
   * Determines whether a task can be removed. The initial state is removable.
   */
  private boolean removable = true;
}
