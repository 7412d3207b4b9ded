/*
 * Asks a collector to replay beacons for one API key between two Calendar bounds and returns a
 * BeaconReplayResult.
 */
package com.dalnonex.common.collector.webservice;

import java.util.Calendar;

/**
 * Replay beacons from the time interval specified for the API key.
 */
public final class CmdReplayBeacons extends AbstractCollectorCommand<BeaconReplayResult> {

    private String m_apiKey;
    private Calendar m_fromDate;
    private Calendar m_toDate;

    public CmdReplayBeacons(String apiKey, Calendar fromDate, Calendar toDate) {
        super();
        m_apiKey = apiKey;
        // The calendars are kept by reference, so changing them before execution changes the range
        // that is sent.
        m_fromDate = fromDate;
        m_toDate = toDate;
    }

    @Override
    protected boolean requiresConfirmation() {
        // Returns true, like CmdDiagnosticCommand.
        return true;
    }

    @Override
    protected BeaconReplayResult executeLocally() throws Exception {
        return getLocalCollectorService().replayBeacons(m_apiKey, m_fromDate, m_toDate);
    }

    @Override
    protected BeaconReplayResult executeRemotely() throws Exception {
        // A CollectorFault thrown here is not retried, because isRetryable returns false for it;
        // other failures are retryable.
        return getRemoteCollectorService().replayBeacons(m_apiKey, m_fromDate, m_toDate);
    }

}
