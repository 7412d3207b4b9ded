/*
 * Lists five beacon properties with a public indexed flag; only beaconTime is indexed.
 */
package com.dalnonex.common.resultsservice.rum;

public enum BeaconProperty
{
    beaconTime(true),
    latitude(false),
    longitude(false),
    beaconCount(false),
    totalPageLoadTime(false);

    public final boolean indexed;

    private BeaconProperty(boolean idxed)
    {
        indexed = idxed;
    }

}// enum BeaconProperty
