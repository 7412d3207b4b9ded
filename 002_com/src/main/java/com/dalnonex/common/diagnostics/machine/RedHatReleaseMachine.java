/*
 * Supplies the distribution name for Red Hat-style hosts as the first line of /etc/redhat-release,
 * read over the connection that LinuxMachine sets up.
 */
package com.dalnonex.common.diagnostics.machine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Monitors a remote Red Hat Enterprise Linux-compatible system.
 */
public class RedHatReleaseMachine extends LinuxMachine
{
    /**
     * {@link LinuxMachine#LinuxMachine(String,int,String,String,String,String)}
     */
    public RedHatReleaseMachine(String host, int port, String userName, 
                                String password, String privateKey, 
                                String operatingSystem)
    {
        super(host, port, userName, password, privateKey, operatingSystem);
    }

    /**
     * {@link LinuxMachine#LinuxMachine(String,String)}
     */
    public RedHatReleaseMachine(String host, String operatingSystem)
    {
        super(host, operatingSystem);
    }

    @Override
    protected String getDistribution() throws IOException
    {
        CommandExecution release = executeCommand("cat /etc/redhat-release");
        try {
            BufferedReader r = 
                new BufferedReader(new InputStreamReader(release.getStdout()));
            // Only the first line is read. If the command prints nothing, readLine returns null
            // and that null is returned as the distribution.
            return r.readLine();
        } finally {
            // The execution is closed in finally, after the line has been read, so the output
            // stream is never used after close.
            release.close();
        }
    }
}
