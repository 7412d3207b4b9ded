package com.dalnonex.common.taskpool;

import com.dalnonex.common.concurrent.Counter;

/**
 * CountedTask is a base class for tasks which count parallel execution towards
 * a threshold counter.  While the counter is at or above the limit, the task
 * cannot start.
 */
public abstract class CountedTask extends Task2
{
  /**
   * Constructor for the task
   * @param limit maximum number of counted tasks which can execute at once
   * @param counter shared counter indicating the number of tasks executing
   */
  public CountedTask(long limit, Counter counter)
  {
    this.limit = limit;
    this.counter = counter;
  }
  
  @Override
  public boolean taskCanStart()
  {
    // A null counter means no limit.
    return (counter == null) ? true : counter.getCount() < limit;
  }
  
  @Override
  public void taskCancelled(Object arg0)
  {
    super.taskCancelled(arg0);
    if (counter != null && counted)
    {
      synchronized (counter)
      {
        counter.decrement();
        counted = false;
      }
    }
  }
  
  @Override
  public void onExecutionStart()
  {
    super.onExecutionStart();
    
    // The counted flag keeps increments and decrements paired. One start adds 1, and either an end
    // or a cancel takes it back once.
    if (counter != null && !counted)
    {
      synchronized (counter)
      {
        counter.increment();
        counted = true;
      }
    }
  }
  
  @Override
  public void onExecutionEnd()
  {
    if (counter != null && counted)
    {
      synchronized (counter)
      {
        counter.decrement();
        counted = false;
      }
    }
  }
  
  private long limit = 0;
  private Counter counter = null;
  private boolean counted = false;
}
