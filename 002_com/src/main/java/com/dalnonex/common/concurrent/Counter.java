/*
 * Keeps a long count that threads change under the object's monitor, and lets other threads block
 * until the count reaches zero. Each mutator wakes every waiter only when the new value is exactly
 * zero and someone is registered in waiters. Waiting threads therefore re-check the count in a
 * loop after each wake.
 */
package com.dalnonex.common.concurrent;

public class Counter
{
  private volatile long count;
  /**
   * Number of threads currently inside awaitZero or awaitZeroTimeout; mutators skip notifyAll
   * while it is zero.
   */
  private volatile long waiters;


  public Counter()
  {
    count   = 0L;
    waiters = 0L;
  }


  public Counter(long countIn)
  {
    count = countIn;
  }


  public synchronized void reset()
  {
    count = 0;

    if (waiters > 0)
    {
      notifyAll();
    }
  }


  public synchronized void awaitZero()
    throws Exception
  {
    ++waiters;

    try
    {
      while (count != 0)
      {
        wait();
      }
    }
    finally
    {
      --waiters;
    }
  }


  /**
   * Returns the count seen when waiting ends, so a nonzero result means the timeout ran out. For
   * timeout 100 with 40 ms already gone, the next wait lasts 60 ms.
   */
  public synchronized long awaitZeroTimeout(long timeout)
    throws Exception
  {
    long start;

    {
      long waitTime = timeout;
      start = System.currentTimeMillis();
      ++waiters;

      try
      {
        while (count != 0)
        {
          waitTime = timeout - (System.currentTimeMillis() - start);

          if (waitTime <= 0)
          {
            break;
          }
          else
          {
            wait(waitTime);
          }
        }
      }
      finally
      {
        --waiters;
      }
    }

    return count;
  }


  public synchronized long increment()
  {
    ++count;

    if ((count == 0) && (waiters > 0))
    {
      notifyAll();
    }

    return count;
  }


  public synchronized long add(long val)
  {
    count += val;

    if ((count == 0) && (waiters > 0))
    {
      notifyAll();
    }

    return count;
  }


  public synchronized long decrement()
  {
    --count;

    if ((count == 0) && (waiters > 0))
    {
      notifyAll();
    }

    return count;
  }


  public synchronized long subtract(long val)
  {
    count -= val;

    if ((count == 0) && (waiters > 0))
    {
      notifyAll();
    }

    return count;
  }


  public synchronized void setCount(long newCount)
  {
    count = newCount;

    if ((count == 0) && (waiters > 0))
    {
      notifyAll();
    }
  }


  public synchronized long getCount()
  {
    return count;
  }


  public long getCountUnlocked()
  {
    return count;
  }
}
