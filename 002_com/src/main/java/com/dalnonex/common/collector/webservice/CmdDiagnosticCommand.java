/*
 * Sends one command string to a collector's diagnosticCommand and returns its text reply, through
 * either the injected local service or a remote client built for each call.
 */
package com.dalnonex.common.collector.webservice;

/**
 * Executes a command on the collector
 */
public final class CmdDiagnosticCommand extends AbstractCollectorCommand<String> {

    private String m_command;

    public CmdDiagnosticCommand(String command) {
        super();
        m_command = command;
    }

    @Override
    protected boolean requiresConfirmation() {
        // Returns true, like CmdReplayBeacons.
        return true;
    }

    @Override
    protected String executeLocally() throws Exception {
        // Throws NullPointerException if setLocalCollectorService was never called.
        return getLocalCollectorService().diagnosticCommand(m_command);
    }

    @Override
    protected String executeRemotely() throws Exception {
        return getRemoteCollectorService().diagnosticCommand(m_command);
    }

}
