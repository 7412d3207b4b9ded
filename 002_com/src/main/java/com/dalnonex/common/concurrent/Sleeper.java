package com.dalnonex.common.concurrent;

/**
 * Provides a static method that sleeps the current thread for a given time, going back to sleep after early wake-ups
 * until the time has passed or, if interruptible, until the thread is interrupted.
 *
 * @threadsafe
 */

public class Sleeper
{
  public static long sleepFor(final long timeInMillis,
                              final boolean interruptible)
  {
    long firstTime = System.currentTimeMillis();

    for (;;)
    {
      long now       = System.currentTimeMillis();
      long elapsed   = now - firstTime;

      // Measured from the first call, so after an early wakeup the thread sleeps only for what is
      // left. The elapsed milliseconds are returned and may exceed timeInMillis.
      long remaining = timeInMillis - elapsed;

      if (remaining <= 0)
      {
        return elapsed;
      }

      try
      {
        Thread.sleep(remaining);
      }
      catch (Throwable ignored)
      {
        if (interruptible)
        {
          now       = System.currentTimeMillis();
          elapsed   = now - firstTime;

          return elapsed;
        }
      }
    }
  }
}
