package com.dalnonex.common.diagnostics.machine.ssh;

import ch.ethz.ssh2.Session;
import ch.ethz.ssh2.StreamGobbler;

import com.dalnonex.common.diagnostics.machine.CommandStreams;

import java.io.IOException;
import java.io.InputStream;

/**
 * An SSH implementation of CommandStreams to handle the streams provided by the SSH
 * session.
 * 
 * @see StreamGobbler
 */
public final class SshCommandStreams implements CommandStreams {

  private Session session;
  private InputStream stdout;
  private InputStream stderr;
  
  public SshCommandStreams(Session session) {
    this.session = session;
    // Each StreamGobbler drains its session stream on its own thread, so the remote command is not
    // blocked when the caller reads only one of the streams.
    this.stdout = new StreamGobbler(session.getStdout());
    this.stderr = new StreamGobbler(session.getStderr());
  }
  /**
   * {@inheritDoc}
   */
  @Override
  public void close() throws IOException {
    // Only the session is closed; the gobbled streams are not closed here.
    session.close();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public InputStream getStdout() {
    return stdout;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public InputStream getStderr() {
    return stderr;
  }
}
