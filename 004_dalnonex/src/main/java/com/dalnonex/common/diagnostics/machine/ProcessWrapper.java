/*
 * Adapts a running Process to CommandStreams: stdout and stderr are the process's own output and
 * error streams, and close() destroys the process rather than closing the streams.
 */
package com.dalnonex.common.diagnostics.machine;

import java.io.InputStream;

public final class ProcessWrapper implements CommandStreams {
    
    private Process process;
    
    public ProcessWrapper(Process process) {
        this.process = process;
    }
    
    @Override
    public void close() {
        process.destroy();
    }
    
    @Override
    public InputStream getStdout() {
        return process.getInputStream();
    }
    
    @Override
    public InputStream getStderr() {
        return process.getErrorStream();
    }
}
