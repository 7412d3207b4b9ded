package com.dalnonex.common.ha;

/**
 * Wraps the cause of a failed {@link ServiceCall} attempt that was aborted for exceeding its time limit
 */
public class FailoverException extends Exception
{
  private static final long serialVersionUID = 1L;

  /**
   * FailoverCall creates this when its abort flag was set during an attempt, wrapping whatever
   * exception that attempt raised.
   */
  public FailoverException(Exception cause)
  {
    super(cause);
  }
}
