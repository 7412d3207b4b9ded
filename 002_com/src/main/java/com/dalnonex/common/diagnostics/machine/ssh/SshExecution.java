/*
 * Adapts an SSH-2 session whose command has already been started to the CommandExecution
 * interface, exposing its stdout and stderr and closing the session on close.
 */
package com.dalnonex.common.diagnostics.machine.ssh;

import ch.ethz.ssh2.Session;
import ch.ethz.ssh2.StreamGobbler;

import com.dalnonex.common.diagnostics.machine.CommandExecution;

import java.io.IOException;
import java.io.InputStream;

/**
 * Command execution over an SSH-2 session.
 */
public final class SshExecution implements CommandExecution
{
    /**
     * Wraps the given session and buffers its output streams.
     */
    public SshExecution(Session session)
    {
        this.session = session;
        // StreamGobbler reads the session stream on a background thread into a buffer, so output
        // keeps being collected even when the caller reads only one of the two streams.
        stdout = new StreamGobbler(session.getStdout());
        stderr = new StreamGobbler(session.getStderr());
    }

    @Override
    public void close() throws IOException
    {
        // Closing the session ends the remote channel, so callers read the output first, as each
        // machine class does before its finally block.
        session.close();
    }

    @Override
    public InputStream getStdout()
    {
        return stdout;
    }

    @Override
    public InputStream getStderr()
    {
        return stderr;
    }

    //// PRIVATE /////////////////////////////////////////////////////////////

    private Session session;
    private InputStream stdout;
    private InputStream stderr;
}
