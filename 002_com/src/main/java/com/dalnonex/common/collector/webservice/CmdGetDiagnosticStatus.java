package com.dalnonex.common.collector.webservice;

/**
 * Gets the diagnostic status from the collector
 */
public final class CmdGetDiagnosticStatus extends AbstractCollectorCommand<String> {

    @Override
    protected boolean requiresIdempotence() {
        return false;
    }

    @Override
    protected String execLocal() throws Exception {
        // Same call on either path; only the service instance differs.
        return getLocalCollectorService().getDiagnosticStatus();
    }

    @Override
    protected String execRemote() throws Exception {
        return getRemoteCollectorService().getDiagnosticStatus();
    }

}
