package com.dalnonex.common.taskpool;

/**
 * This is a small structure which links a task count and a WorkUnitPauseListener
 * for a work unit.
 */
public class WorkUnitCounter
{
  /**
   * TaskEntry.onTaskExecuted lowers this count under the pool's pausedUnits lock and notifies
   * pauseListener at zero.
   */
  protected long count;
  protected WorkUnitPauseListener pauseListener;
  
  protected WorkUnitCounter(WorkUnitPauseListener l)
  {
    // Start with nothing in the work unit.
    count = 0;
    pauseListener = l;
  }
}
