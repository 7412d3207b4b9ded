/*
 * Stands in for a remote Unix machine's SSH daemon: an SSH server (Apache MINA SSHD) on loopback
 * that takes one user's password and runs the commands it is sent on this machine. It offers the
 * older key exchange, host key and MAC algorithms that the diagnostics' SSH client (ganymed-ssh2)
 * speaks.
 */
package com.dalnonex.stubs.ssh;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.mac.BuiltinMacs;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;

public final class SshServerStub
{
    private SshServer server;

    /** Starts on a free loopback port and returns it. */
    public int start(final String user, final String password) throws IOException
    {
        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(0);
        SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider();
        hostKey.setAlgorithm("RSA");
        server.setKeyPairProvider(hostKey);
        server.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false,
            Arrays.asList(BuiltinDHFactories.dhg14, BuiltinDHFactories.dhg1), ServerBuilder.DH2KEX));
        server.setSignatureFactories(Collections.singletonList(BuiltinSignatures.rsa));
        server.setMacFactories(Arrays.asList(BuiltinMacs.hmacsha1));
        server.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password.equals(p));
        server.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
        server.start();
        return server.getPort();
    }

    public void stop() throws IOException
    {
        server.stop(true);
    }
}
