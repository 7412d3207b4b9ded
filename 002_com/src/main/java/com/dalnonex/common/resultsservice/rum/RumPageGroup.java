/*
 * Holds a page group summary row, made of dimension strings plus an array of per-timer statistics,
 * and merges another page group's statistics into it. setTimers stores deep clones, while copyFrom
 * shares the source's array. Merging writes only to the target's timers: it clones source entries
 * into empty slots and otherwise calls BucketStats.merge with that timer's mask row.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false, extensibleElements =false)
public class RumPageGroup extends RumRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pageGroup;
    private String abTest;
    private String userAgent;
    private String operatingSystem;
    private String region;
    private BucketStats[] timers;

    public RumPageGroup() {
        super();
    }
    public void setPageGroup(String pageGroup) {
        this.pageGroup = pageGroup;
    }
    public String getPageGroup() {
        return pageGroup;
    }


    public String getAbTest() {
        return abTest;
    }
    public void setAbTest(String abTest) {
        this.abTest = abTest;
    }
    public String getUserAgent() {
        return userAgent;
    }
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
    public String getOperatingSystem() {
        return operatingSystem;
    }
    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }
    public String getRegion() {
        return region;
    }
    public void setRegion(String region) {
        this.region = region;
    }
    public BucketStats[] getTimers() {
        return timers;
    }
    public void setTimers(BucketStats[] timers) { // clones the timers.
        // A null argument throws NullPointerException here. Null entries stay null, and
        // CloneNotSupportedException is rethrown as an unchecked exception.
        this.timers = timers.clone();
        for (int i=0; i<this.timers.length; ++i) {
            try {
                this.timers[i] = (this.timers[i] == null) ? null : (BucketStats) this.timers[i].clone();
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }

    }
    @Override
    public boolean isSummary() {
        return true;
    }

    @Override
    public void copyFrom(RumRecord source) throws NullPointerException, IllegalArgumentException {
        super.validateCopySource(source);
        // The source's array itself is shared, so later merges into either object change the
        // other.
        timers=((RumPageGroup)source).timers;

    }

    public void mergeFrom(RumPageGroup mergeFromPageGroup, boolean[][] mergeMask) {
        mergeInto(this, mergeFromPageGroup, mergeMask);
    }

    private static void mergeInto(RumPageGroup mergeInto,
                                  RumPageGroup mergeFromPageGroup,
                                  boolean[][] mergeMask) {

        BucketStats[] mergeIntoTimers = mergeInto.getTimers();
        BucketStats[] mergeFromTimers = mergeFromPageGroup.getTimers();

        // A target without timers takes a deep clone of the source's array through setTimers, so
        // the two stay independent.
        if (mergeIntoTimers == null)  {
            mergeInto.setTimers(mergeFromTimers);

            return;
        }

        // The target is indexed by the source's positions, so the target's array must be at least
        // as long, and mergeMask needs a row for each position.
        for (int i = 0; i < mergeFromTimers.length; i++)  {

            if (mergeFromTimers[i] == null) {
                continue;
            }

            // An empty target slot gets a clone rather than the source's object, so later merges
            // leave the source unchanged.
            if (mergeIntoTimers[i] == null)  {
                try {
                    mergeIntoTimers[i] = (BucketStats) mergeFromTimers[i].clone();
                } catch (CloneNotSupportedException e) {
                    throw new RuntimeException(e);
                }
                continue;
            }

            mergeIntoTimers[i].merge(mergeFromTimers[i], mergeMask[i]);
        }

    }
}
