package com.dalnonex.common.concurrent;

/**
 * Represents a node in a LinkedQueue.
 * <p>
 * A node contains an element in the queue and a linked list pointer to the next node in the queue.
 *
 * @param <E> The type of element
 */

public class Node2<E>
{
  /**
   * Null in the sentinel head node, and in a node whose value has already been taken.
   */
  public E value;
  /**
   * Null marks the last node; a newly appended node always starts with next unset.
   */
  public Node2<E> next;


  public Node2()
  {
    super();
  }


  public Node2(E valueIn)
  {
    super();

    value = valueIn;
  }


  public Node2(E valueIn,
               Node2<E> nextIn)
  {
    super();

    value = valueIn;
    next  = nextIn;
  }
}
