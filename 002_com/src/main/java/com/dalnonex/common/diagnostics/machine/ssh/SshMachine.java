/*
 * Connects to a host over SSH with the Ganymed library, authenticates, and runs commands that come
 * back as RemoteProcess objects. connect must run first: it builds the Connection that disconnect
 * and executeCommand later use. Without a private key it tries password authentication, then
 * keyboard-interactive, answering each prompt with the password. With a key it uses public-key
 * authentication, and the password serves as the key's passphrase. Failed or unsupported
 * authentication raises DiagnosticsException and closes the connection before the exception
 * propagates.
 */
package com.dalnonex.common.diagnostics.machine.ssh;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.ConnectionMonitor;
import ch.ethz.ssh2.InteractiveCallback;
import ch.ethz.ssh2.Session;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.common.diagnostics.machine.RemoteMachine2;
import com.dalnonex.common.diagnostics.machine.RemoteProcess;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class SshMachine implements RemoteMachine2 {
    Log log = LogFactory.getLog(this.getClass());

    String host;
    private int port;
    private String user;
    /**
     * Key text, passed to the library as characters; null sends connect down the password-based
     * branches instead.
     */
    private String privateKey;
    /**
     * Depending on the branch connect takes, this is the login password, every
     * keyboard-interactive answer, or the private key's passphrase.
     */
    String password;
    /**
     * Null until connect runs; disconnect and executeCommand both depend on it having been
     * assigned.
     */
    private Connection connection;

    public SshMachine(String host, int port, String user, String privateKey, String password) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.privateKey = privateKey;
        this.password = password;
    }

    @Override
    public void connect() throws IOException {
        // Port 0 means no explicit port, so the library's default SSH port is used; any other
        // value is passed through unchanged.
        if (port == 0) {
            log.debug("Establishing connection to " + host + " (default port).");
            this.connection = new Connection(this.host);
        } else {
            log.debug("Establishing connection to " + host + " (port " + port + ").");
            this.connection = new Connection(this.host, this.port);
        }

        // The monitor is registered before connecting, so a transport dropped at any later point
        // is logged together with its cause.
        this.connection.addConnectionMonitor(new ConnectionMonitor() {
            @Override
            public void connectionLost(Throwable reason) {
                log.error("Lost connection to " + host, reason);
            }
        });

        try {
            this.connection.connect();
        } catch (IOException e) {
            // Rethrown through DiagnosticsException.wrap with the host name attached, before any
            // authentication is tried.
            throw DiagnosticsException.wrap(e, host);
        }

        // Set only after one authentication branch succeeds; the finally block closes the
        // connection whenever it is still false, whether a branch threw a DiagnosticsException or
        // another error escaped.
        boolean authenticated = false;
        try {
        if (privateKey == null) {
            // try normal password
            if (this.connection.isAuthMethodAvailable(this.user, "password")) {
                boolean isAuthenticated = this.connection.authenticateWithPassword(this.user, this.password);
                if (!isAuthenticated) {
                    throw new DiagnosticsException("DiagnosticsException.InvalidCredentials", host);
                }
            } else {
                // try keyboard interactive
                if (this.connection.isAuthMethodAvailable(this.user, "keyboard-interactive")) {
                    boolean isAuthenticated = this.connection
                            .authenticateWithKeyboardInteractive(this.user, null, new InteractiveCallback() {
                                @Override
                                public String[] replyToChallenge(String name, String instruction, int numPrompts,
                                        String[] prompt, boolean[] echo) {
                                    // Gives every prompt in a challenge the same password, so a
                                    // challenge with two prompts gets the password twice.
                                    String[] toReturn = new String[numPrompts];
                                    for (int i = 0; i < numPrompts; i++) {
                                        toReturn[i] = password;
                                    }

                                    return toReturn;
                                }
                            });

                    if (!isAuthenticated) {
                        throw new DiagnosticsException("DiagnosticsException.InvalidCredentials", host);
                    }
                } else {
                    // Reached when the server offers neither password nor keyboard-interactive for
                    // this user.
                    throw new DiagnosticsException("DiagnosticsException.PasswordAuthenticationNotSupported", host);
                }
            }
        } else {
            // When a key is supplied, only public-key authentication is tried; there is no
            // fallback to a password method.
            if (this.connection.isAuthMethodAvailable(this.user, "publickey")) {
                boolean isAuthenticated = this.connection.authenticateWithPublicKey(this.user,
                        this.privateKey.toCharArray(), this.password);
                if (!isAuthenticated) {
                    throw new DiagnosticsException("DiagnosticsException.InvalidCredentials", host);
                }
            } else {
                throw new DiagnosticsException("DiagnosticsException.PublicKeyAuthenticationNotSupported", host);
            }
        }
        authenticated = true;
        } finally {
            if (!authenticated) {
                this.connection.close();
            }
        }
    }

    @Override
    public void disconnect() throws IOException {
        log.debug("Disconnecting from " + host);
        // Must follow connect, which assigns connection; instead of the no-argument close, it
        // passes a reason throwable and false.
        this.connection.close(new Throwable("Closed due to user request."), false);
    }

    @Override
    public RemoteProcess executeCommand(String command) throws IOException {
        log.debug("Executing command: \"" + command + "\" on " + host);

        // Each command gets its own session on the shared connection, and closing the returned
        // process closes only that session.
        Session session = this.connection.openSession();
        session.execCommand(command);

        return new SshProcess(session);
    }
}
