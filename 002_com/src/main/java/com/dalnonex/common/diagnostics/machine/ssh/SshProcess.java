/*
 * Wraps one SSH session started by SshMachine.executeCommand as a RemoteProcess, exposing the
 * remote output and error streams and closing the session on close.
 */
package com.dalnonex.common.diagnostics.machine.ssh;

import ch.ethz.ssh2.Session;
import ch.ethz.ssh2.StreamGobbler;

import com.dalnonex.common.diagnostics.machine.RemoteProcess;

import java.io.IOException;
import java.io.InputStream;

public final class SshProcess implements RemoteProcess {
    private Session session;
    private InputStream stdout;
    private InputStream stderr;

    public SshProcess(Session session) {
        this.session = session;

        // StreamGobbler buffers each remote stream on its own thread, so reading only one stream
        // does not stall output on the other.
        this.stdout = new StreamGobbler(session.getStdout());
        this.stderr = new StreamGobbler(session.getStderr());
    }

    @Override
    public void close() throws IOException {
        session.close();
    }

    @Override
    public InputStream getStdout() {
        return stdout;
    }

    @Override
    public InputStream getStderr() {
        return stderr;
    }
}
