package com.dalnonex.common.xml;

/**
 * stop() may throw any exception; callers must handle or propagate it.
 */
public interface Timer {

  public int getStart();

  public int getEnd();

  public int getCount();

  public void stop()
    throws Exception;
}
