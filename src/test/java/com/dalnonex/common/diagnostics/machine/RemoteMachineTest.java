/*
 * Tests Machine against an SshServerStub started on a loopback port that accepts the user
 * "monitor" with the password "secret". The first test checks that the "CentOS" type yields a
 * RedHatReleaseMachine. It then reads memory, the java process count and the processors over the
 * connection, and checks that a wrong password makes connect throw DiagnosticsException with
 * INVALID_CREDENTIALS. The second test repeats the refused connect, then waits until no thread
 * runs code from the ch.ethz.ssh2 package. Both tests stop the daemon in a finally block.
 */
package com.dalnonex.common.diagnostics.machine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.diagnostics.DiagnosticsException;
import com.dalnonex.stubs.ssh.SshServerStub;

import org.junit.Test;

/**
 * D1 over SSH: a Linux machine measured through Machine.getMachine, its commands run by the SSH
 * daemon stand-in on loopback; a wrong password is refused.
 */
public class RemoteMachineTest
{
    @Test
    public void measuresOverSsh() throws Exception
    {
        SshServerStub sshd = new SshServerStub();
        int port = sshd.start("monitor", "secret");
        try
        {
            Machine machine = Machine.getMachine("127.0.0.1", port, "monitor", null, "secret", "CentOS");
            // The operating system name given to getMachine chooses the Machine subclass.
            assertTrue(machine instanceof RedHatReleaseMachine);
            machine.connect();
            try
            {
                assertTrue(machine.getMemory() > 0);
                assertTrue(machine.getProcesses("java") >= 1);
                assertTrue(machine.getDemographics().getProcessors().length > 0);
            }
            finally
            {
                machine.disconnect();
            }

            try
            {
                Machine.getMachine("127.0.0.1", port, "monitor", null, "wrong", "CentOS").connect();
                // Reached only if connect returns. It is an AssertionError, not a
                // DiagnosticsException, so the catch below lets it through.
                throw new AssertionError("wrong password accepted");
            }
            catch (DiagnosticsException e)
            {
                assertEquals(DiagnosticsException.INVALID_CREDENTIALS, e.getMessageID());
            }
        }
        finally
        {
            sshd.stop();
        }
    }

    @Test
    public void wrongPasswordClosesConnection() throws Exception
    {
        SshServerStub sshd = new SshServerStub();
        int port = sshd.start("monitor", "secret");
        try
        {
            try
            {
                Machine.getMachine("127.0.0.1", port, "monitor", null, "wrong", "CentOS").connect();
                throw new AssertionError("wrong password accepted");
            }
            catch (DiagnosticsException e)
            {
                assertEquals(DiagnosticsException.INVALID_CREDENTIALS, e.getMessageID());
            }

            // The refused connection is closed, so its reader thread ends.
            for (int i = 0; i < 50 && sshThreads() > 0; i++)
                Thread.sleep(100);
            // The loop above waits at most 50 × 100 ms, about five seconds, for a closed
            // connection's thread to exit before this strict check.
            assertEquals(0, sshThreads());
        }
        finally
        {
            sshd.stop();
        }
    }

    /**
     * Counts live threads in the whole JVM that have at least one frame from a class under
     * ch.ethz.ssh2. The break keeps a thread with several such frames from being counted more than
     * once.
     */
    private static int sshThreads()
    {
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
        {
            for (StackTraceElement frame : stack)
            {
                if (frame.getClassName().startsWith("ch.ethz.ssh2."))
                {
                    count++;
                    break;
                }
            }
        }
        return count;
    }
}
