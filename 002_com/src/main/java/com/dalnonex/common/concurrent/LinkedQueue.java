/*
 * An unbounded FIFO of non-null elements, kept as a singly linked list behind a dummy head node.
 * Producers append at tail while holding lock, and consumers advance head under the queue's own
 * monitor. Consumers first try a dequeue without blocking, and only then register in waiting and
 * sleep on lock, which enqueue notifies once per element. count tracks the number of elements and
 * drives size and clear.
 */
package com.dalnonex.common.concurrent;

/**
 * A linked list based channel implementation. The algorithm avoids contention between puts and takes, although it does not
 * eliminate contention among producers or among consumers.
 *
 * @param <E> The type of element in the queue.
 */

public class LinkedQueue<E>
{
  /**
   * Always a dummy node whose value is null; the first element lives in head.next.
   */
  protected Node2<E> head;
  protected final Object lock = new Object();
  protected Node2<E> tail;
  /**
   * Consumers blocked in take or poll; enqueue sends a notify only while this is above zero.
   */
  protected int waiting = 0;

  protected long count = 0;


  public LinkedQueue()
  {
    super();

    head = new Node2<>(null);
    tail = head;
  }


  protected void enqueue(E value)
  {
    synchronized (lock)
    {
      Node2<E> node = new Node2<>(value);

      synchronized (tail)
      {
        tail.next = node;
        tail      = node;
      }

      if (waiting > 0)
      {
        lock.notify();
      }
    }

    synchronized (this)
    {
      count++;
    }
  }


  protected synchronized E dequeue()
  {
    E result;

    synchronized (head)
    {
      result = null;
      Node2<E> first = head.next;

      if (first != null)
      {
        result     = first.value;
        // Clearing the value turns the old first node into the new dummy head without keeping the
        // element reachable from the queue.
        first.value = null;

        head = first;
      }

      if (result != null)
      {
        count--;
      }
    }
    return result;
  }


  /**
   * Return the size of the queue
   *
   * @return the size
   */

  public synchronized long size()
  {
    return count;
  }


  public void put(E o)
    throws InterruptedException
  {
    if (o == null)
    {
      throw new IllegalArgumentException();
    }

    if (Thread.interrupted())
    {
      throw new InterruptedException();
    }

    enqueue(o);
  }


  public boolean offer(E o,
                       long msecs)
    throws InterruptedException
  {
    if (o == null)
    {
      throw new IllegalArgumentException();
    }

    if (Thread.interrupted())
    {
      throw new InterruptedException();
    }

    enqueue(o);
    return true;
  }


  public E take()
    throws InterruptedException
  {
    if (Thread.interrupted())
    {
      throw new InterruptedException();
    }

    E old = dequeue();
    if (old != null)
    {
      return old;
    }
    else
    {
      // Dequeue is retried while holding lock, because enqueue appends and notifies under the same
      // lock and so cannot slip in between this check and the wait.
      synchronized (lock)
      {
        try
        {
          ++waiting;

          for (;;)
          {
            old = dequeue();

            if (old != null)
            {
              waiting--;
              return old;
            }
            else
            {
              lock.wait();
            }
          }
        }
        catch (InterruptedException abort)
        {
          --waiting;
          // Passes on a notify this thread may have received just before the interrupt, so another
          // consumer is not left asleep while an element sits in the queue.
          lock.notify();
          throw abort;
        }
      }
    }
  }


  public void clear()
  {
    synchronized (this)
    {
      while (count > 0)
      {
        dequeue();
      }
    }
  }


  public E peek()
  {
    synchronized (head)
    {
      Node2<E> first = head.next;
      if (first != null)
      {
        return first.value;
      }
      return null;
    }
  }


  public boolean isEmpty()
  {
    synchronized (head)
    {
      return head.next == null;
    }
  }


  public E poll(long msecs)
    throws InterruptedException
  {
    if (Thread.interrupted())
    {
      throw new InterruptedException();
    }

    E old = dequeue();
    if (old != null)
    {
      return old;
    }
    else
    {
      synchronized (lock)
      {
        try
        {
          long waitTime = msecs;
          long start    = (msecs <= 0) ? 0 : System.currentTimeMillis();
          ++waiting;

          for (;;)
          {
            old = dequeue();

            if ((old != null) || (waitTime <= 0))
            {
              --waiting;
              return old;
            }
            else
            {
              lock.wait(waitTime);
              // With msecs 500, a wake after 200 ms leaves waitTime 300; once it reaches zero or
              // below, the loop returns whatever the last dequeue gave, possibly null.
              waitTime = msecs - (System.currentTimeMillis() - start);
            }
          }
        }
        catch (InterruptedException abort)
        {
          --waiting;
          lock.notify();
          throw abort;
        }
      }
    }
  }
}
