package com.dalnonex.common.diagnostics.machine;

import java.io.InputStream;

/**
 * This class represents an executable program running locally.
 *
 * @see LocalCommandExecutor
 *
 */
public final class LocalProcess implements CommandExecution
{
	private Process process;

	/**
	 * Constructs a {@link LocalProcess} object.
	 *
	 * @param process the running local process
	 */
	public LocalProcess(Process process)
	{
		this.process = process;
	}

	/* (non-Javadoc)
	 * @see com.dalnonex.common.diagnostics.machine.CommandExecution#close()
	 */
	@Override
	public void close()
	{
		// Terminates the child process rather than waiting for it to exit.
		this.process.destroy();
	}

	/* (non-Javadoc)
	 * @see com.dalnonex.common.diagnostics.machine.CommandExecution#getStdout()
	 */
	@Override
	public InputStream getStdout()
	{
		// The child's standard output is this side's input stream.
		return this.process.getInputStream();
	}

	/* (non-Javadoc)
	 * @see com.dalnonex.common.diagnostics.machine.CommandExecution#getStderr()
	 */
	@Override
	public InputStream getStderr()
	{
		return this.process.getErrorStream();
	}
}
