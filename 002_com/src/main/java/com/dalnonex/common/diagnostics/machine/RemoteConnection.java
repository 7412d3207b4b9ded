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
	void connect2() throws IOException;

	/**
	 * Disconnects from the remote machine.
	 */
	void disconnect2() throws IOException;

	/**
	 * Executes a command on the remote machine.
	 */
	CommandExecution execute(String cmd) throws IOException;
}
