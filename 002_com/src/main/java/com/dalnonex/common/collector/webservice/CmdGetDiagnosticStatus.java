/*
 * Reads the collector's diagnostic status as a string, from the injected local service or from a
 * remote client that getRemoteCollectorService builds anew on each call.
 */
package com.dalnonex.common.collector.webservice;

/**
 * Gets the diagnostic status from the collector
 */
public final class CmdGetDiagnosticStatus extends AbstractCollectorCommand<String> {

    @Override
    protected boolean requiresConfirmation() {
        // Returns false, as CmdGetDiagnosticConfiguration does.
        return false;
    }

    @Override
    protected String executeLocally() throws Exception {
        return getLocalCollectorService().getDiagnosticStatus();
    }

    @Override
    protected String executeRemotely() throws Exception {
        return getRemoteCollectorService().getDiagnosticStatus();
    }

}
