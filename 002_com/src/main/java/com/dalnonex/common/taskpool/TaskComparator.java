package com.dalnonex.common.taskpool;

import java.util.Comparator;

/**
 * Comparator for determining the order in which Entries which can be assigned to
 * a worker are processed: earliest start time first, obsolete last.
 * <p>
 * Note that there is a potential inconsistency with equals() here with respect to
 * the Comparator spec; if neither item is obsolete and the start times are equal,
 * compare() returns 0 but equals() will not always return true.
 */
public class TaskComparator implements Comparator<TaskEntry>
{
  protected TaskComparator()
  {
  }
  
  /**
   * Compare two TaskEntry instances based on their start times.
   * @param entry1 the first Entry
   * @param entry2 the second Entry
   * @return -1, 0, or 1, depending on whether entry1 is less than, equal to,
   *          or greater than entry2
   */
  @Override
  public int compare(TaskEntry entry1, TaskEntry entry2) throws ClassCastException 
  {        
    // Stay consistent while we derive times.
    synchronized (entry1)
    {
      synchronized (entry2)
      {
        // Obsolete entries compare greater than those that are valid, so they
        // are placed at the end of the candidate list.
        if (entry1.obsolete)
        {
          return entry2.obsolete ? 0 : 1;
        }
        if (entry2.obsolete)
        {
          return entry1.obsolete ? 0 : -1;
        }
        // Earlier start times come first.
        long diff = entry1.startTime - entry2.startTime;
        if (diff == 0)
          return 0;
        else
          return diff < 0 ? -1 : 1;
      }
    }
  }
}
