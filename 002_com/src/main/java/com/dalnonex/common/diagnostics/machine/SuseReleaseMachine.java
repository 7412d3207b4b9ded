/*
 * Supplies the distribution name for SuSE-style hosts as the first line of /etc/SuSE-release. The
 * class is final and adds nothing else to LinuxMachine.
 */
package com.dalnonex.common.diagnostics.machine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Monitors a remote Novell SuSE-compatible system.
 */
public final class SuseReleaseMachine extends LinuxMachine
{
    /**
     * {@link LinuxMachine#LinuxMachine(String,int,String,String,String,String)}
     */
    public SuseReleaseMachine(String host, int port, String userName, 
                              String password, String privateKey, 
                              String operatingSystem)
    {
        super(host, port, userName, password, privateKey, operatingSystem);
    }

    @Override
    protected String getDistribution() throws IOException
    {
        CommandExecution release = executeCommand("cat /etc/SuSE-release");
        try {
            BufferedReader r = 
                new BufferedReader(new InputStreamReader(release.getStdout()));
            // If the output is empty, readLine returns null and that null is passed back
            // unchanged. The finally block closes the execution either way.
            return r.readLine();
        } finally {
            release.close();
        }
    }
}
