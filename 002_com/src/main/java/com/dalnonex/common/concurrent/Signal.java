/*
 * A boolean latch with an attached value: signal sets the flag and wakes waiters, and the await
 * methods block on the object's monitor until it is set. The Reset variants clear the flag after
 * waking, so one signal releases a single such waiter. awaitSignal and awaitSignalTimeout leave
 * the flag set for every waiter. When interruptible is false, an interrupt during wait is
 * swallowed and the thread waits on.
 */
package com.dalnonex.common.concurrent;

public class Signal
{
  private boolean signaled;
  private boolean interruptible;
  private Object value;
  private long waiters;


  public Signal(boolean interruptibleIn)
  {
    signaled      = false;
    interruptible = interruptibleIn;
    value         = null;
    waiters       = 0;
  }


  public Signal(boolean interruptibleIn,
                boolean initiallyOnIn)
  {
    signaled      = initiallyOnIn;
    interruptible = interruptibleIn;
    value         = null;
  }


  public synchronized void setValue(Object aValue)
  {
    value = aValue;
  }


  public synchronized Object getValue()
  {
    return value;
  }


  /**
   * Does nothing if already signaled, so repeated signals before a reset count as one; with
   * exactly one waiter a plain notify is enough.
   */
  public synchronized void signal()
  {
    if (!signaled)
    {
      signaled = true;

      if (waiters == 1)
      {
        notify();
        return;
      }

      if (waiters > 1)
      {
        notifyAll();
      }
    }
  }


  public synchronized void reset()
  {
    signaled = false;
  }


  public synchronized boolean isSignaled()
  {
    return signaled;
  }


  public synchronized boolean awaitAndReset()
  {
    boolean success = true;
    ++waiters;

    try
    {
      while (!signaled)
      {
        try
        {
          wait();
        }
        catch (InterruptedException ex)
        {
          if (interruptible)
          {
            success = false;
            break;          // note here that we don't treat interuption as a runtime exception.
          }
        }
      }
    }
    finally
    {
      --waiters;
    }

    if (!success)
    {
      return false;
    }
    else
    {
      // Consuming the flag here means that other threads woken by the same notifyAll find it false
      // again and go back to waiting.
      signaled = false;
    }

    return true;
  }


  public synchronized boolean awaitAndResetTimeout(long timeout)
  {
    long start;
    {
      long waitTime = timeout;
      start = System.currentTimeMillis();
      ++waiters;

      try
      {
        while (!signaled)
        {
          waitTime = timeout - (System.currentTimeMillis() - start);

          if (waitTime <= 0)
          {
            break;
          }

          try
          {
            wait(waitTime);
          }
          catch (InterruptedException ex)
          {
            if (interruptible)
            {
              break;
            }
          }
        }
      }
      finally
      {
        --waiters;
      }
    }

    // Returns and clears whatever state the flag had when waiting stopped, so a timeout or
    // interrupt yields false unless a signal arrived first.
    boolean success = signaled;
    signaled = false;
    return success;
  }


  public synchronized boolean awaitSignal()
  {
    ++waiters;

    try
    {
      while (!signaled)
      {
        try
        {
          wait();
        }
        catch (InterruptedException ex)
        {
          if (interruptible)
          {
            break;
          }
        }
      }
    }
    finally
    {
      --waiters;
    }

    // After an interruptible break, this still reports true if a signal landed before the monitor
    // was re-acquired.
    return signaled;
  }


  /**
   *
   * @param timeout in millis
   * @return true if we have been signaled.
   */

  public synchronized boolean awaitSignalTimeout(long timeout)
  {
    long start;
    {
      start = System.currentTimeMillis();
      ++waiters;

      try
      {
        while (!signaled)
        {
          long waitTime = timeout - (System.currentTimeMillis() - start);

          if (waitTime <= 0)
          {
            break;
          }

          try
          {
            wait(waitTime);
          }
          catch (InterruptedException ex)
          {
            if (interruptible)
            {
              break;
            }
          }
        }
      }
      finally
      {
        --waiters;
      }
    }

    return signaled;
  }
}
