package com.dalnonex.common.resultsservice.utilities;

/**
 * The results server that owns a results database, and its failover server if it has one.
 */
public class ResultsDatabaseInfo {

    private final long serverId;
    private final Long failoverServerId;

    public ResultsDatabaseInfo(long serverId, Long failoverServerId) {
        this.serverId = serverId;
        this.failoverServerId = failoverServerId;
    }

    /**
     * -1 when the database names no results server.
     */
    public long getServerId() {
        return serverId;
    }

    /**
     * Null when the database has no failover server.
     */
    public Long getFailoverServerId() {
        return failoverServerId;
    }
}
