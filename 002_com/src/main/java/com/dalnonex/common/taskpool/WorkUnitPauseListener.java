package com.dalnonex.common.taskpool;

/**
 * Listener interface to listen to pause events for a particular work unit in the
 * Taskpool.  Work units are named groups of tasks in a pool; the listener is
 * notified when the work unit no longer has any counted tasks.
 */
public interface WorkUnitPauseListener
{
  /** 
   * Tell the listener of the name of the work unit which no longer has
   * any active tasks.
   */
  public void poolEventWorkUnitPaused(String unitName);
}
