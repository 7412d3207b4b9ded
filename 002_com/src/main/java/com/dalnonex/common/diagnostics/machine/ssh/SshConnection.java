package com.dalnonex.common.diagnostics.machine.ssh;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.ConnectionMonitor;
import ch.ethz.ssh2.InteractiveCallback;
import ch.ethz.ssh2.Session;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.machine.CommandExecution;
import com.dalnonex.common.diagnostics.machine.RemoteConnection;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of {@link RemoteConnection} using the ch.ethz.ssh2 library.
 */
public final class SshConnection implements RemoteConnection
{
	/**
	 * Creates a new SSH connection with the given parameters.
	 *
	 * @param host     The hostname of the remote machine.
	 * @param port     The port over which the SSH connection will be made.
	 *                   Specify 0 to use the default port.
	 * @param username The username for SSH authentication.
	 * @param keyFile  The PEM-encoded private key to use for SSH
	 *                   authentication.  If null, then password
	 *                   authentication will be used.
	 * @param password The password for SSH authentication, or the
	 *                   passphrase of the private key.
	 */
	public SshConnection(String host, int port, String username,
	                     String keyFile, String password)
	{
		this.host = host;
        this.port = port;
		this.username = username;
		this.keyFile = keyFile;
		this.password = password;
	}

	@Override
	public void connect() throws IOException
	{
        // Connect to target.
        if (port == 0) {
            log.debug("Establishing connection to " + host + " (default port).");
            connection = new Connection(host);
        } else {
            log.debug("Establishing connection to " + host + " (port " + port + ").");
            connection = new Connection(host, port);
        }
        connection.addConnectionMonitor(new ConnectionMonitor()
        {
            @Override
            public void connectionLost(Throwable reason)
            {
                log.debug("Disconnected from " + host + ": " + reason);
            }
        });
        try {
            connection.connect();
        } catch (IOException ex) {
            throw DiagnosticsException.connectFailure(ex, host);
        }

        boolean authenticated = false;
        try {
        if (keyFile == null) { /* No private key?  Use password auth. */

            // Password authentication is tried first, then
            // keyboard-interactive.

            // Attempt password authentication.
            if (connection.isAuthMethodAvailable(username, "password")) {
                boolean result;
                result = connection.authenticateWithPassword(username, password);
                if (!result)
                    throw new DiagnosticsException("DiagnosticsException.InvalidCredentials", host);

            /* Attempt keyboard interactive authentication. */
            } else if (connection.isAuthMethodAvailable(username, "keyboard-interactive")) {

                boolean result = connection.authenticateWithKeyboardInteractive(
                        username, null, new InteractiveCallback() {
                            public String[] replyToChallenge(String name, String instruction,
                                                             int numPrompts, String[] prompts,
                                                             boolean[] echo)
                                    throws Exception {
                                if (numPrompts == 0) {
                                    log.debug("Keyboard-interactive authentication with no prompts.  " +
                                              "Returning password.");
                                    return new String[0];
                                } else if (numPrompts > 1) {
                                    throw new DiagnosticsException
                                            ("DiagnosticsException.KeyboardInteractiveAuthenticationMultiplePrompts");
                                } else {
                                    log.debug("Keyboard-interactive prompt: \"" + prompts[0] +
                                              "\" (echo: " + echo[0] + ")");
                                    return new String[] { password };
                                }
                            }
                        });
                if (!result)
                    throw new DiagnosticsException("DiagnosticsException.InvalidCredentials", host);
            } else {
                // Neither method was available.  Bail.
                throw new DiagnosticsException("DiagnosticsException.PasswordAuthenticationNotSupported", host);
            }

        } else { /* Private key?  Use public key auth. */
            if (!connection.isAuthMethodAvailable(username, "publickey"))
                throw new DiagnosticsException("DiagnosticsException.PublicKeyAuthenticationNotSupported", host);

            boolean result = connection.authenticateWithPublicKey(username, keyFile.toCharArray(), password);
            if (!result)
                throw new DiagnosticsException("DiagnosticsException.InvalidCredentials", host);
        }
        authenticated = true;
        } finally {
            if (!authenticated)
                connection.close();
        }
	}

	@Override
	public void disconnect() throws IOException
	{
        log.debug("Disconnecting from " + host);
        connection.close(new Throwable("Closed due to user request."), false);
	}

	@Override
	public CommandExecution execute(String cmd) throws IOException
	{
        log.debug("Executing command: \"" + cmd + "\" on " + host);
		Session session = connection.openSession();
		session.execCommand(cmd);
		return new SshExecution(session);
	}

	//// PRIVATE //////////////////////////////////////////////////////////////

	Log log = LogFactory.getLog(getClass());
	
	String host;

    private int port;

	private String username;

	private String keyFile;

	String password;
	
	private Connection connection;
}
