package com.dalnonex.common.diagnostics.machine;

import java.io.IOException;
import java.io.InputStream;

/**
 * Represents the execution of a command on a remote machine.
 */
public interface CommandExecution
{
    /**
     * Closes this command execution.
     */
    void close() throws IOException;

    /**
     * Returns a stream that reads the standard output of this command.
     */
    InputStream getStdout();

    /**
     * Returns a stream that reads the standard error of this command.
     */
    InputStream getStderr();
}
