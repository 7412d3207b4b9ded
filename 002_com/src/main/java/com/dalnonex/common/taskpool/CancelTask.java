/*
 * A pool task that, when executed, tells each task in a given list that it was cancelled, passing
 * each the same argument. It can always be added and always start, and its start time of 0 means
 * immediately.
 */
package com.dalnonex.common.taskpool;

import java.util.ArrayList;

/**
 * This class is a special purpose task which notifies a list of tasks that
 * they have been cancelled.
 */
public class CancelTask extends Task2
{
  private ArrayList<Task2> tasks;
  private TaskPool pool;
  private Object cancelArg;
  
  public CancelTask(TaskPool p, ArrayList<Task2> t, Object a)
  {
    pool = p;
    tasks = t;
    cancelArg = a;
  }

  @Override
  public boolean taskCanAddToPool()
  {
    return true;
  }

  @Override
  public boolean taskCanStart()
  {
    return true;
  }

  @Override
  public ExecuteResult taskExecute()
  {
    if (tasks == null)
    {
      return ExecuteResult.COMPLETED;
    }
    // Removing from the front notifies tasks in list order, once each, and leaves the shared list
    // empty.
    while (tasks.size() > 0)
    {
      Task2 task = tasks.remove(0);
      // A failure in one task is logged through the pool so the rest are still notified.
      try
      {
        task.taskCancelled(cancelArg);
      }
      catch(Exception e)
      {
        pool.logException("Unexpected exception from Task.taskCancelled (" + task.toString() + ").", e);
      }
    }
    return ExecuteResult.COMPLETED;
  }

  @Override
  public long taskGetStartTime()
  {
    // Start immediately.
    return 0;
  }

  @Override
  public String taskGetWorkUnitName()
  {
    return "TaskPool.CancelTask.WorkUnit";
  }

  @Override
  public String taskGetName()
  {
    return pool.namePrefix + "CancelTask";
  }
  
  @Override
  public String toString()
  {
    return this.taskGetWorkUnitName();
  }
}
