package com.dalnonex.common.resultsservice.utilities;

import java.io.File;

/**
 * This is a utility class for getting the disk space information on a particular
 * file system denoted by the absolute file path handed in to the constructor
 */

public class DiskSpaceInfo {


    /**
     * Sizes are read once, when the object is built. The getters never query the file system
     * again, so build a new instance to get current figures.
     */
    public DiskSpaceInfo(String absoluteFilePath)  {
        File file = new File(absoluteFilePath);

        // java.io.File reports 0 for all three sizes when the path names no partition, so a
        // missing path gives zeros rather than an error.
        setTotalSpace(file.getTotalSpace());
        setFreeSpace(file.getFreeSpace());
        setUsableSpace(file.getUsableSpace());
    }

    public void setTotalSpace(long totalSpace) {
        this.totalSpace = totalSpace;
    }


    public long getTotalSpace() {
        return totalSpace;
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
    }


    public long getFreeSpace() {
        return freeSpace;
    }

    public void setUsableSpace(long usableSpace) {
        this.usableSpace = usableSpace;
    }


    public long getUsableSpace() {
        return usableSpace;
    }

    // sizes are in bytes
    private long totalSpace;
    private long freeSpace;
    private long usableSpace;

}
