package com.dalnonex.common.diagnostics.machine;

import java.io.IOException;

/**
 * Represents a connection to remote operating system.
 */
public interface RemoteConnection
{
    /**
     * Connects to the remote machine.
     */
	void connect() throws IOException;

	/**
	 * Disconnects from the remote machine.
	 */
	void disconnect() throws IOException;

	/**
	 * Executes a command on the remote machine.
	 */
	CommandExecution execute(String cmd) throws IOException;
}
