package com.dalnonex.common.taskpool;

import java.util.List;

import com.dalnonex.common.concurrent.Counter;

public final class TaskPoolHelper
{
  private TaskPoolHelper()
  { 
  }
  
  /**
   * Submit a list of tasks to the TaskPool and wait for the counter to reach zero.
   * 
   * @param t TaskPool instance for submitting
   * @param priority priority at which to submit the tasks
   * @param tasks List of tasks to be submitted to the TaskPool
   * @param tc counter passed with the submission and awaited
   * @throws Exception
   */
  public static void submitTasks(TaskPool t, short priority, List<? extends Task2> tasks,
      Counter tc) throws Exception
  {
    // The list is copied into an array and submitted as one slice.
    submitTasks(t, priority, tasks.toArray(new Task2[tasks.size()]), tc);
  }
  
  /**
   * Submit an array of tasks to the TaskPool and wait for the counter to reach zero.
   * 
   * @param t TaskPool instance for submitting
   * @param priority priority at which to submit the tasks
   * @param tasks Array of tasks to be submitted to the TaskPool
   * @param tc counter passed with the submission and awaited
   * @throws Exception
   */
  public static void submitTasks(TaskPool t, short priority, Task2[] tasks,
      Counter tc) throws Exception
  {
    // Submits the whole array as one slice, then blocks the calling thread until tc reaches zero.
    // tc is passed with the submission.
    t.submitSliceWithCounter(priority, tasks, 0, tasks.length, tc);
    tc.awaitZero();
  }
}
