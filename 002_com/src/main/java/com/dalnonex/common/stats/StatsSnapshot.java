package com.dalnonex.common.stats;

import java.io.Serializable;

/**
 * Snapshot of a set of operation statistics.
 */
public abstract class StatsSnapshot
{

  /**
   * Gets the operation rows contained within this snapshot.
   * 
   * @return The records.
   */
  public OperationRecord[] getRecords()
  {
    // Returns the internal array itself. Changes to it change this snapshot.
    return records;
  }

  /**
   * Sets the operation rows contained within this snapshot.
   * 
   * @param records
   *          The records to set.
   */
  public void setRecords(OperationRecord[] records)
  {
    this.records = records;
  }

  /**
   * Copies other into this statssnapshot, for easy cloning in derived classes.
   * 
   * @param other
   *          Snapshot to clone.
   */
  public void copyFrom(StatsSnapshot other)
  {
    // Makes a deep copy: each record and its errors are copied, so changes to other do not reach
    // this snapshot.
    if (other.records == null)
      records = null;
    else
    {
      records = new OperationRecord[other.records.length];
      int i = 0;
      for (StatsSnapshot.OperationRecord record : other.records)
      {
        records[i++] = new OperationRecord(record);
      }
    }
  }

  /**
   * Loads this snapshot of internal stats from a live set of operation stats -
   * up to the caller to synchronize with necessary locks. The ErrorRecord
   * section will contain a snapshot in time of the current records and their
   * counts.
   * 
   * @param stats
   *          OperationStats which should be dumped into this snapshot.
   */
  protected void loadFrom(OperationStats stats)
  {
    if (stats.operations != null)
    {
      records = new OperationRecord[stats.operations.size()];

      int index = 0;
      for (OperationStats.OperationEntry entry : stats.operations.values())
      {
        records[index++] = new OperationRecord(entry);
      }
    }
  }

  /**
   * The operation rows in this statistics snapshot.
   */
  private OperationRecord[] records;

  /**
   * Statistics for a particular logical operation, aggregated across its
   * instances and attempts.
   */
  public static class OperationRecord implements Serializable
  {
    /**
     * All fields start at 0 or null. Every value, including the min and max times, must be set
     * through the setters.
     */
    public OperationRecord()
    {
    }

    protected OperationRecord(OperationRecord other)
    {
      this.name = other.name;
      this.succeeded = other.succeeded;
      this.failed = other.failed;
      this.totalTime = other.totalTime;
      this.minTime = other.minTime;
      this.maxTime = other.maxTime;
      this.attempts = other.attempts;
      this.totalAttemptTime = other.totalAttemptTime;
      this.minAttemptTime = other.minAttemptTime;
      this.maxAttemptTime = other.maxAttemptTime;

      // Null errors stay null, and OperationStats.merge accepts that. Any other array is copied
      // one record at a time.
      if (other.errors != null)
      {
        this.errors = new ErrorRecord[other.errors.length];
        int index = 0;
        for (StatsSnapshot.ErrorRecord error : other.errors)
        {
          this.errors[index++] = new ErrorRecord(error);
        }
      }
    }

    /**
     * Constructor - loads it from an OperationEntry.
     */
    protected OperationRecord(OperationStats.OperationEntry entry)
    {
      this.name = entry.name;
      this.succeeded = entry.succeeded;
      this.failed = entry.failed;
      this.totalTime = entry.totalTime;
      // An entry always has at least one operation and one attempt, so the min and max values here
      // are real times.
      this.minTime = entry.minTime;
      this.maxTime = entry.maxTime;
      this.attempts = entry.attempts;
      this.totalAttemptTime = entry.totalAttemptTime;
      this.minAttemptTime = entry.minAttemptTime;
      this.maxAttemptTime = entry.maxAttemptTime;

      // The entry's error map is always created, so a record loaded from an entry has an errors
      // array, possibly empty.
      if (entry.errors != null)
      {
        this.errors = new ErrorRecord[entry.errors.size()];
        int index = 0;
        for (OperationStats.ErrorEntry error : entry.errors.values())
        {
          this.errors[index++] = new ErrorRecord(error);
        }
      }
    }

    /**
     * Gets the human readable name for the logical operation.
     * 
     * @return The name.
     */
    public String getName()
    {
      return name;
    }

    /**
     * Sets the human readable name for the logical operation.
     * 
     * @param name
     *          The name to set.
     */
    public void setName(String name)
    {
      this.name = name;
    }

    /**
     * Gets the number of times the operation has succeeded.
     * 
     * @return The succeeded.
     */
    public long getSucceeded()
    {
      return succeeded;
    }

    /**
     * Sets the number of times the operation has succeeded.
     * 
     * @param succeeded
     *          The succeeded to set.
     */
    public void setSucceeded(long succeeded)
    {
      this.succeeded = succeeded;
    }

    /**
     * Gets the number of times the operation has failed.
     * 
     * @return The failed.
     */
    public long getFailed()
    {
      return failed;
    }

    /**
     * Sets the number of times the operation has failed.
     * 
     * @param failed
     *          The failed to set.
     */
    public void setFailed(long failed)
    {
      this.failed = failed;
    }

    /**
     * Gets the sum total time spent executing the operation.
     * 
     * @return The totalTime.
     */
    public long getTotalTime()
    {
      return totalTime;
    }

    /**
     * Sets the sum total time spent executing the operation.
     * 
     * @param totalTime
     *          The totalTime to set.
     */
    public void setTotalTime(long totalTime)
    {
      this.totalTime = totalTime;
    }

    /**
     * Gets the smallest time spent executing this operation.
     * 
     * @return The minTime.
     */
    public long getMinTime()
    {
      return minTime;
    }

    /**
     * Sets the smallest time spent executing this operation.
     * 
     * @param minTime
     *          The minTime to set.
     */
    public void setMinTime(long minTime)
    {
      this.minTime = minTime;
    }

    /**
     * Gets the largest time spent executing this operation.
     * 
     * @return The maxTime.
     */
    public long getMaxTime()
    {
      return maxTime;
    }

    /**
     * Sets the largest time spent executing this operation.
     * 
     * @param maxTime
     *          The maxTime to set.
     */
    public void setMaxTime(long maxTime)
    {
      this.maxTime = maxTime;
    }

    /**
     * Gets the number of attempts - note this can be greater than
     * succeeded+failed.
     * 
     * @return The attempts.
     */
    public long getAttempts()
    {
      return attempts;
    }

    /**
     * Sets the number of attempts.
     * 
     * @param attempts
     *          The attempts to set.
     */
    public void setAttempts(long attempts)
    {
      this.attempts = attempts;
    }

    /**
     * Gets the total time spent executing across all attempts.
     * 
     * @return The totalAttemptTime.
     */
    public long getTotalAttemptTime()
    {
      return totalAttemptTime;
    }

    /**
     * Sets the total time spent executing across all attempts.
     * 
     * @param totalAttemptTime
     *          The totalAttemptTime to set.
     */
    public void setTotalAttemptTime(long totalAttemptTime)
    {
      this.totalAttemptTime = totalAttemptTime;
    }

    /**
     * Gets the minimum time spent in a single attempt of this operation.
     * 
     * @return The minAttemptTime.
     */
    public long getMinAttemptTime()
    {
      return minAttemptTime;
    }

    /**
     * Sets the minimum time spent in a single attempt of this operation.
     * 
     * @param minAttemptTime
     *          The minAttemptTime to set.
     */
    public void setMinAttemptTime(long minAttemptTime)
    {
      this.minAttemptTime = minAttemptTime;
    }

    /**
     * Gets the maximum time spent in a single attempt of this operation.
     * 
     * @return The maxAttemptTime.
     */
    public long getMaxAttemptTime()
    {
      return maxAttemptTime;
    }

    /**
     * Sets the maximum time spent in a single attempt of this operation.
     * 
     * @param maxAttemptTime
     *          The maxAttemptTime to set.
     */
    public void setMaxAttemptTime(long maxAttemptTime)
    {
      this.maxAttemptTime = maxAttemptTime;
    }

    /**
     * Gets the unique errors which were thrown at some point during the
     * operation.
     * 
     * @return The errors.
     */
    public ErrorRecord[] getErrors()
    {
      return errors;
    }

    /**
     * Sets the unique errors which were thrown at some point.
     * 
     * @param errors
     *          The errors to set.
     */
    public void setErrors(ErrorRecord[] errors)
    {
      this.errors = errors;
    }

    /**
     * Fixed so serialized records stay compatible as long as the fields do not change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The human readable name for the operation for which these statistics are
     * collected.
     */
    private String name;

    /**
     * Count of operations which succeeded.
     */
    private long succeeded;
    /**
     * Count of operations which failed.
     */
    private long failed;

    /**
     * The time spent executing the operations, in milliseconds.
     */
    private long totalTime;
    /**
     * The minimum time spent on the operation, in milliseconds.
     */
    private long minTime;
    /**
     * The maximum time spent on the operation, in milliseconds.
     */
    private long maxTime;

    /**
     * The number of attempts for this operation.
     */
    private long attempts;

    /**
     * The time spent executing all attempts for the operation.
     */
    private long totalAttemptTime;
    /**
     * The minimum time spent in a particular attempt for this operation.
     */
    private long minAttemptTime;
    /**
     * The maximum time spent in a particular attempt for this operation.
     */
    private long maxAttemptTime;

    /**
     * The unique errors that occurred for this operation.
     */
    private ErrorRecord[] errors;
  }

  /**
   * A unique error message and the number of times it occurred.
   */
  public static class ErrorRecord implements Serializable
  {
    /**
     * All fields start at 0 or null. Fill them with setCount and setMessage.
     */
    public ErrorRecord()
    {
    }

    protected ErrorRecord(OperationStats.ErrorEntry entry)
    {
      this.count = entry.count;
      this.message = entry.message;
    }

    protected ErrorRecord(ErrorRecord error)
    {
      this.count = error.count;
      this.message = error.message;
    }

    /**
     * Gets the number of times this error has occurred for the operation.
     * 
     * @return The count.
     */
    public long getCount()
    {
      return count;
    }

    /**
     * Sets the number of times this error has occurred for the operation.
     * 
     * @param count
     *          The count to set.
     */
    public void setCount(long count)
    {
      this.count = count;
    }

    /**
     * Gets the human readable error message for this error.
     * 
     * @return The message.
     */
    public String getMessage()
    {
      return message;
    }

    /**
     * Sets the human readable error message for this error.
     * 
     * @param message
     *          The message to set.
     */
    public void setMessage(String message)
    {
      this.message = message;
    }

    private static final long serialVersionUID = 1L;

    /**
     * The number of times this error occurred while processing this operation.
     */
    private long count;

    /**
     * The human-readable error message which should be displayed for the error.
     */
    private String message;
  }
}
