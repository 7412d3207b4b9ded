package com.dalnonex.common.taskpool;

/**
 * Logging interface used to log errors produced by the Pool's activities.
 */
public interface PoolLogger
{
  /** Used to log messages related to worker or task status */
  public void logInfo(String message);
  /** Used to log rare or unexpected worker or task conditions */
  public void logWarning(String message);
  /** Used to log very unusual events */
  public void logError(String message);
  /** Used to log a message with exception information */
  public void logException(String message, Throwable t);
}
