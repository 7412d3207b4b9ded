package com.dalnonex.common.diagnostics.machine;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Provides access to the standard output and standard error streams when
 * running a command.
 */
public interface CommandStreams extends Closeable {
  /**
   * Closes the streams and frees any resources held.
   * @throws IOException if an error occurs.
   */
  @Override
  public void close() throws IOException;
  
  /**
   * @return {@link java.io.InputStream} for standard output.
   */
  public InputStream getStdout();

  /**
   * @return {@link java.io.InputStream} for standard error.
   */
  public InputStream getStderr();
}
