package com.dalnonex.common.http.dns;

/**
 * Statistics for the data transmission during resolution of a DNS request.
 */
public final class DnsTransferStats {
    /** Start time for the first transfer to the server. */
    private long startTime;
    /** End time for last transfer from the server. */
    private long endTime;
    /** Number of bytes sent. */
    private long bytesSent;
    /** Number of bytes received. */
    private long bytesReceived;
    /** Number of packets sent. */
    private long packetsSent;
    /** Number of packets received. */
    private long packetsReceived;
    /** Number of errors. */
    private long errors;

    /**
     * Create an object with only send statistics.
     */
    public DnsTransferStats(
            long startTime,
            long endTime,
            long bytesSent) {
        // Only send data is recorded here. Received bytes, packet counts and errors are all zero;
        // packetsSent is zero even when bytesSent is not.
        this(startTime, endTime,
            bytesSent, 0L,
            0L, 0L, 0L);
    }

    /**
     * Create an object with information about the send and receive operations.
     */
    public DnsTransferStats(
            long startTime,
            long endTime,
            long bytesSent,
            long bytesReceived,
            long packetsSent,
            long packetsReceived,
            long errors) {
        // Values are stored as given, with no check that endTime is at least startTime or that
        // counts are non-negative. The fields are private and have no setters, so they never
        // change after construction.
        this.startTime = startTime;
        this.endTime = endTime;
        this.bytesSent = bytesSent;
        this.bytesReceived = bytesReceived;
        this.packetsSent = packetsSent;
        this.packetsReceived = packetsReceived;
        this.errors = errors;
    }

    /**
     * Get the startTime field.
     * 
     * @return the startTime field
     */
    public long getStartTime() {
        return this.startTime;
    }

    /**
     * Get the endTime field.
     * 
     * @return the endTime field
     */
    public long getEndTime() {
        return this.endTime;
    }

    /**
     * Get the bytesSent field.
     * 
     * @return the bytesSent field
     */
    public long getBytesSent() {
        return this.bytesSent;
    }

    /**
     * Get the bytesReceived field.
     * 
     * @return the bytesReceived field
     */
    public long getBytesReceived() {
        return this.bytesReceived;
    }

    /**
     * Get the packetsSent field.
     * 
     * @return the packetsSent field
     */
    public long getPacketsSent() {
        return this.packetsSent;
    }

    /**
     * Get the packetsReceived field.
     * 
     * @return the packetsReceived field
     */
    public long getPacketsReceived() {
        return this.packetsReceived;
    }

    /**
     * Get the errors field.
     * 
     * @return the errors field
     */
    public long getErrors() {
        return this.errors;
    }

}
