package com.dalnonex.common.taskpool;

/**
 * States the worker threads can be in
 */
public enum TaskState
{
  /** first state after a worker starts up */
  AWAITINGFIRSTTASK("AwaitingFirstTask"),
  /** worker has a new assignment */
  NEWTASK("NewTask"),
  /** worker is waiting */
  WAITING("Waiting"),
  /** worker was cancelled */
  CANCELLED("Cancelled"),
  /** worker is currently running the task */
  EXECUTING("Exec"),
  /** worker is idle */
  IDLE("Idle"),
  /** worker is in the process of shutting down */
  TERMINATING("Terminating"),
  /** worker has shutdown */
  SHUTDOWN("Shutdown");

  // human readable state name
  private String apiName;
  
  private TaskState(String name) 
  {
    this.apiName = name;
  }
  
  /**
   * Returns the short display name, not name(). EXECUTING gives "Exec".
   */
  public String toAPIString()
  {
    return apiName;
  }
}
