/*
 * Serializable value object describing a batch of results: the sending server's ID, a batch
 * number, a realtime flag, a permits-per-second figure and a change sequence number, all reached
 * through plain getters and setters.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

public class BatchMetadata implements Serializable {
    private static final long serialVersionUID = 1L;
    private long serverID;
    private long batchNumber;
    private boolean realtime;
    private int numberOfPermitsPerSecond;
    /**
     * Starts at -1 rather than 0, so metadata whose sequence number was never set can be told
     * apart from one set to 0.
     */
    private int changeSequenceNumber = -1;

    public BatchMetadata() {
    }

    /**
     * Leaves numberOfPermitsPerSecond at 0 and changeSequenceNumber at -1.
     */
    public BatchMetadata(long fromServerID, long batchNumber, boolean realtime) {
        this.serverID = fromServerID;
        this.batchNumber = batchNumber;
        this.realtime = realtime;
    }

    /**
     * the serverID is the ID of the server that sent the batch
     * of results.
     */
    public long getServerID() {
        return this.serverID;
    }

    public void setServerID(long serverID) {
        this.serverID = serverID;
    }

    public long getBatchNumber() {
        return this.batchNumber;
    }

    public void setBatchNumber(long batchNumber) {
        this.batchNumber = batchNumber;
    }

    public boolean isRealtime() {
        return this.realtime;
    }

    public void setRealtime(boolean realtime) {
        this.realtime = realtime;
    }

    /**
     * returns the number of permits per second.
     * 
     * @return the number of permits per second.
     */
    public int getNumberOfPermitsPerSecond() {
        return this.numberOfPermitsPerSecond;
    }

    public void setNumberOfPermitsPerSecond(int numberOfPermitsPerSecond) {
        this.numberOfPermitsPerSecond = numberOfPermitsPerSecond;
    }

    public int getChangeSequenceNumber() {
        return this.changeSequenceNumber;
    }

    public void setChangeSequenceNumber(int changeSequenceNumber) {
        this.changeSequenceNumber = changeSequenceNumber;
    }
}
