package com.dalnonex.common.diagnostics.machine;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class exposes the Java method for executing commands locally.
 *
 * @see LocalProcess
 *
 */
public final class LocalCommandExecutor implements RemoteConnection
{
	private Log log = LogFactory.getLog(this.getClass());

	/* (non-Javadoc)
	 * @see com.dalnonex.common.diagnostics.machine.RemoteConnection#connect()
	 */
	@Override
	public void connect() throws IOException
	{
	}

	/* (non-Javadoc)
	 * @see com.dalnonex.common.diagnostics.machine.RemoteConnection#disconnect()
	 */
	@Override
	public void disconnect() throws IOException
	{
	}

	/* (non-Javadoc)
	 * @see com.dalnonex.common.diagnostics.machine.RemoteConnection#execute(java.lang.String)
	 */
	@Override
	public CommandExecution execute(String cmd) throws IOException
	{
		log.debug("Executing command: \"" + cmd + "\" on local machine.");
		// Runtime.exec(String) splits cmd on whitespace and runs it without a shell, so quotes,
		// pipes and redirection are not interpreted. Closing the returned execution destroys the
		// process.
		Process process = Runtime.getRuntime().exec(cmd);
		return new LocalProcess(process);
	}
}
