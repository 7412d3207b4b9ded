package com.dalnonex.common.stats;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Collects timing and error statistics for runtime operations, grouped by
 * operation name. Attempt information is optional - a call can be recorded
 * with just its timing, or with its result and timing, without attempt
 * information.
 */
public class OperationStats
{
  /**
   * Record a timing for an operation without any result or attempt
   * information. The operation is counted as a success with a single attempt
   * of the same time.
   */
  public void recordTime(String operationName, long operationTime)
  {
    // Treated as one successful operation with one attempt of operationTime, so attempt stats stay
    // in step with operation stats.
    recordAttempts(operationName, null, null, operationTime);
  }

  /**
   * Record a result and timing for an operation. Timing and "attempt" are
   * implied to be the same. A null result means the operation succeeded.
   */
  public void recordOperation(String operationName, Throwable attemptResult,
      long attemptTime)
  {
    if (attemptResult == null)
      recordAttempts(operationName, null, null, attemptTime);
    else
    {
      // A failure is stored as one attempt. Attempts then equal operations, and toString leaves
      // out the attempt section.
      Throwable[] attempts = { attemptResult };
      long[] attemptTimes = { attemptTime };
      recordAttempts(operationName, attempts, attemptTimes, attemptTime);
    }
  }

  /**
   * Records a result and timing for an operation given information about
   * individual attempts and retries. The attempts should be in order of their
   * execution - the first in the array was the first attempted. The last value
   * indicates the result of the operation - the result it returned to the user
   * or caller.
   */
  public void recordAttempts(String operationName, Throwable[] attemptResults,
      long[] attemptTimes, long operationTime)
  {
    // A null array counts as length 0. One null array and one empty array pass the length check.
    int attemptCount = attemptResults == null ? 0 : attemptResults.length;
    int timesCount = attemptTimes == null ? 0 : attemptTimes.length;
    // Invalid input is logged and dropped, not thrown, so a recording call never fails its caller.
    if (operationName == null)
      log.error("Null operation name.");
    else if (attemptCount != timesCount)
      log.error("attemptResults.length != attemptTimes.length.");
    else
      synchronized (operations)
      {
        // The entry is created on first use under the map lock, so two threads recording a new
        // name share one entry.
        OperationEntry operationEntry = operations.get(operationName);
        if (operationEntry == null)
        {
          operationEntry = new OperationEntry(operationName);
          operations.put(operationName, operationEntry);
        }
        operationEntry.recordOperation(attemptResults, attemptTimes,
            operationTime);
      }
  }

  /**
   * Removes all previously recorded stats.
   */
  public void clear()
  {
    synchronized (operations)
    {
      operations.clear();
    }
  }

  /**
   * Loads the operation statistics collected thus far into the given snapshot.
   */
  public void snapshotInto(StatsSnapshot snapshot)
  {
    synchronized (operations)
    {
      // loadFrom reads the live entries without locking them. It must run inside this lock.
      snapshot.loadFrom(this);
    }
  }

  /**
   * Merges an existing, external snapshot into these stats.
   */
  public void merge(StatsSnapshot stats)
  {
    // A null snapshot is ignored.
    if (stats == null)
      return;
    synchronized (operations)
    {
      for (StatsSnapshot.OperationRecord row : stats.getRecords())
      {
        OperationEntry entry = operations.get(row.getName());
        if (entry == null)
        {
          entry = new OperationEntry(row.getName());
          operations.put(row.getName(), entry);
        }
        entry.succeeded += row.getSucceeded();
        entry.failed += row.getFailed();
        entry.totalTime += row.getTotalTime();

        // A record built with the no-arg constructor has min times of 0. Set them before merging,
        // or 0 becomes the merged minimum.
        if (row.getMinTime() < entry.minTime)
          entry.minTime = row.getMinTime();
        if (row.getMaxTime() > entry.maxTime)
          entry.maxTime = row.getMaxTime();

        entry.attempts += row.getAttempts();
        entry.totalAttemptTime += row.getTotalAttemptTime();
        if (row.getMinAttemptTime() < entry.minAttemptTime)
          entry.minAttemptTime = row.getMinAttemptTime();
        if (row.getMaxAttemptTime() > entry.maxAttemptTime)
          entry.maxAttemptTime = row.getMaxAttemptTime();

        StatsSnapshot.ErrorRecord[] errors = row.getErrors();
        if (errors != null)
        {
          for (StatsSnapshot.ErrorRecord error : errors)
          {
            // Errors with the same message add to one count instead of making a new entry.
            entry.recordError(error.getMessage(), error.getCount());
          }
        }
      }
    }
  }

  /**
   * Gets a human-readable summary of the currently collected stats.
   */
  @Override
  public String toString()
  {
    OperationEntry[] entries;
    // The array copy is made under the lock, and the entries are formatted under it again, because
    // recording threads update them (and their error maps) in place.
    synchronized (operations)
    {
      if (operations.size() == 0)
        return "No operations recorded.";

      entries = new OperationEntry[operations.size()];
      operations.values().toArray(entries);
    }

    // Sort the operations by name
    Arrays.sort(entries, sorter);

    // Assemble the results
    String stats = "";
    synchronized (operations)
    {
      for (OperationEntry entry : entries)
      {
        stats += entry.toString();
      }
    }
    return stats;
  }

  /**
   * Stats for a group of operations. Each OperationEntry tracks a logical
   * operation and aggregates statistics for various instances of the operation.
   * Updates are made with the operations map lock held, so the methods need
   * not be synchronized.
   */
  protected class OperationEntry
  {
    protected String name;
    protected long succeeded = 0;
    protected long failed = 0;
    protected long totalTime = 0;
    protected long minTime = Long.MAX_VALUE;
    protected long maxTime = Long.MIN_VALUE;
    protected long attempts = 0;
    protected long totalAttemptTime = 0;
    protected long minAttemptTime = Long.MAX_VALUE;
    protected long maxAttemptTime = Long.MIN_VALUE;
    protected HashMap<String, ErrorEntry> errors = new HashMap<String, ErrorEntry>();

    /**
     * Constructor
     * 
     * @param name
     *          human-readable name for the logical operation
     */
    protected OperationEntry(String name)
    {
      this.name = name;
    }

    @Override
    public String toString()
    {
      String entry = name + ":\n";

      if (succeeded > 0)
        entry += "  " + succeeded + " succeeded.\n";
      if (failed > 0)
        entry += "  " + failed + " failed.\n";

      if (succeeded + failed > 0)
      {
        entry += "  " + minTime + " ms per operation, minimum.\n";
        entry += "  " + maxTime + " ms per operation, maximum.\n";
        // Integer division truncates the average. A total of 10 ms over 3 operations prints 3.
        entry += "  " + totalTime / (succeeded + failed)
            + " ms per operation, average.\n";
      }

      // Attempt timings are only shown when the number of attempts differs
      // from the number of operations.
      if (attempts > 0 && attempts != succeeded + failed)
      {
        entry += "  " + attempts + " attempts.\n";
        entry += "  " + minAttemptTime + " ms per attempt, minimum.\n";
        entry += "  " + maxAttemptTime + " ms per attempt, maximum.\n";
        entry += "  " + totalAttemptTime / attempts + " ms per attempt, average.\n";
      }

      // Dump the errors?
      if (errors.size() > 0)
      {
        entry += "  Errors:\n";
        for (ErrorEntry error : errors.values())
        {
          entry += "  " + error.toString();
        }
      }

      return entry;
    }

    /**
     * Each call counts exactly one operation and at least one attempt. With no attempt data, the
     * operation time is used as the single attempt.
     */
    protected void recordOperation(Throwable[] attemptResults,
        long[] attemptTimes, long operationTime)
    {
      // Record the overall time for the operation.
      this.totalTime += operationTime;
      if (operationTime < this.minTime)
        this.minTime = operationTime;
      if (operationTime > this.maxTime)
        this.maxTime = operationTime;

      // Bump our count of succeeded or failed operations. Only the last attempt
      // equates to the operation result.
      if (attemptResults == null || attemptResults.length == 0)
      {
        // Unknown attempts, but assume it succeeded
        this.succeeded += 1;
        recordAttempt(null, operationTime);
      }
      else
      {
        // Attempt info known.
        if (attemptResults[attemptResults.length - 1] == null)
          this.succeeded += 1;
        else
          this.failed += 1;
        // attemptTimes has the same length as attemptResults here, because recordAttempts checked
        // this before calling.
        for (int index = 0; index < attemptResults.length; ++index)
        {
          recordAttempt(attemptResults[index], attemptTimes[index]);
        }
      }
    }

    protected void recordException(Throwable result)
    {
      if (result == null)
        return;

      // Use the deepest cause to build the error message.
      Throwable cause = result;
      // Chained exceptions are grouped by their root cause, not by the wrapper.
      while (cause.getCause() != null)
      {
        cause = cause.getCause();
      }

      // Build a friendly message from the deepest result.
      String message = cause.getLocalizedMessage();
      if (message == null || message.length() < 1)
        message = cause.getMessage();
      if (message == null || message.length() < 1)
        message = cause.toString();
      if (message == null || message.length() < 1)
        message = "";
      // The class name is always appended. Even an empty message gives a key like "
      // (java.io.IOException)".
      message += " (" + cause.getClass().getName() + ")";
      recordError(message, 1);
    }

    protected void recordError(String message, long count)
    {
      // A null message is skipped, so merged error records with no message are dropped.
      if (message == null)
        return;

      // Remember the error, or add to the count of an identical one.
      ErrorEntry errorEntry = errors.get(message);
      if (errorEntry == null)
      {
        errors.put(message, new ErrorEntry(message, count));
      }
      else
      {
        errorEntry.count += count;
      }
    }

    private void recordAttempt(Throwable result, long time)
    {
      this.attempts += 1;
      this.totalAttemptTime += time;
      if (time < this.minAttemptTime)
        this.minAttemptTime = time;
      if (time > this.maxAttemptTime)
        this.maxAttemptTime = time;

      // A null result is a successful attempt, and no error is recorded for it.
      recordException(result);
    }
  }

  /**
   * A particular error - errors are grouped by unique error message and
   * counted.
   */
  protected class ErrorEntry
  {
    protected String message;
    protected long count;

    protected ErrorEntry(String message, long count)
    {
      this.message = message;
      this.count = count;
    }

    @Override
    public String toString()
    {
      return count + ":  " + message + "\n";
    }
  }

  /**
   * A comparator class for sorting OperationEntries by their operation names.
   */
  private class NameComparator implements Comparator<OperationEntry>
  {
    @Override
    public int compare(OperationEntry entry1, OperationEntry entry2)
    {
      // Entries are listed in String.compareTo order, so upper-case names sort before lower-case
      // ones.
      return entry1.name.compareTo(entry2.name);
    }
  }

  /**
   * Map used to track the overall statistics, indexed on the operation name.
   */
  protected HashMap<String, OperationEntry> operations = new HashMap<String, OperationEntry>();

  /**
   * Comparator instance used to sort the operations.
   */
  private NameComparator sorter = new NameComparator();

  private Log log = LogFactory.getLog(OperationStats.class);
}
