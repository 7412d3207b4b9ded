/*
 * Reads the collector's diagnostic configuration as a string, from the injected local service or
 * from a remote client that getRemoteCollectorService builds anew on each call.
 */
package com.dalnonex.common.collector.webservice;

/**
 * Gets the diagnostic configuration from the collector
 */
public final class CmdGetDiagnosticConfiguration extends AbstractCollectorCommand<String> {

    @Override
    protected boolean requiresConfirmation() {
        // Returns false, unlike CmdDiagnosticCommand and CmdReplayBeacons.
        return false;
    }

    @Override
    protected String executeLocally() throws Exception {
        return getLocalCollectorService().getDiagnosticConfiguration();
    }

    @Override
    protected String executeRemotely() throws Exception {
        return getRemoteCollectorService().getDiagnosticConfiguration();
    }

}
