/*
 * Reports the distribution name of an LSB-style Linux host by running cat on /etc/lsb-release over
 * the inherited remote connection and taking the quoted value on its fourth line. Everything else
 * comes from LinuxMachine.
 */
package com.dalnonex.common.diagnostics.machine;

import com.dalnonex.common.diagnostics.DiagnosticsException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Monitors a remote Ubuntu-compatible system.
 */
public class LsbReleaseMachine extends LinuxMachine
{
    /**
     * {@link LinuxMachine#LinuxMachine(String,int,String,String,String,String)}
     */
    public LsbReleaseMachine(String host, int port, String userName, 
                             String password, String privateKey, 
                             String operatingSystem)
    {
        super(host, port, userName, password, privateKey, operatingSystem);
    }

    @Override
    protected String getDistribution() throws IOException
    {
        CommandExecution release = executeCommand("cat /etc/lsb-release");
        try {
            BufferedReader r = 
                new BufferedReader(new InputStreamReader(release.getStdout()));
            // Skip past the first three lines.
            String descLine;
            // Empty output fails here with UnexpectedResponse. The first line's text is then
            // discarded, because the variable is reassigned below.
            if ((descLine = r.readLine()) == null)
                throw new DiagnosticsException
                    ("DiagnosticsException.UnexpectedResponse");
            r.readLine();
            r.readLine();
            // A line with no quote or only one makes indexOf equal lastIndexOf, so it is rejected.
            // For KEY="Some Name" the substring runs from just after the first quote to one
            // character before the end, giving Some Name.
            if ((descLine = r.readLine()) == null
                || descLine.indexOf('"') == descLine.lastIndexOf('"'))
                throw new DiagnosticsException
                    ("DiagnosticsException.UnexpectedResponse");
            // Parse fourth line for full name.
            String description = 
                descLine.substring(descLine.indexOf('"') + 1,
                                   descLine.length() - 1);
            return description;
        } finally {
            // The finally block releases the execution even when parsing throws.
            release.close();
        }
    }
}
