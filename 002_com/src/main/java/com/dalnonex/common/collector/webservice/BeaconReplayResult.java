/*
 * Carries the outcome of a beacon replay back from CollectorService.replayBeacons as a
 * serializable bean mapped into the collector namespace, holding a collection of file strings and
 * a long beacon total.
 */
package com.dalnonex.common.collector.webservice;

import java.io.Serializable;
import java.util.Collection;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Results of replaying beacons
 */
@XmlType(namespace = "http://www.vendor.example/services/collector", extensibleAttributes = false, extensibleElements = false)
public class BeaconReplayResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private Collection<String> m_files;
    private long m_totalBeacons;

    /**
     * Left empty for the XML binding and serialization, which create the bean and then fill it
     * through the setters; until then files is null and the total is 0.
     */
    public BeaconReplayResult() {}

    public BeaconReplayResult(final Collection<String> files, final long totalBeacons) {
        super();
        // The collection is stored as passed, not copied, so the caller and this result share it.
        m_files = files;
        m_totalBeacons = totalBeacons;
    }

    /**
     * @return the files
     */
    public Collection<String> getFiles() {
        // Returns the stored collection itself, which is null if it was never set.
        return m_files;
    }

    /**
     * @param files the files to set
     */
    public void setFiles(final Collection<String> files) {
        m_files = files;
    }

    /**
     * @return the totalBeacons
     */
    public long getTotalBeacons() {
        return m_totalBeacons;
    }

    /**
     * @param totalBeacons the totalBeacons to set
     */
    public void setTotalBeacons(final long totalBeacons) {
        m_totalBeacons = totalBeacons;
    }

}
