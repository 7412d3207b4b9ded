/*
 * Lists the id and nameVersion columns of a versioned software dimension table. Both are indexed,
 * and all the fixed flags match VersionedDimension: unique, immutable, non-nullable, no defaults
 * and no histogram.
 */
package com.dalnonex.common.resultsservice.rum;

public enum VersionedSoftwareDimension implements Attribute2 {
    //tables:
    id (true),
    nameVersion (true),
    ;
    private final boolean indexedFlag;
    VersionedSoftwareDimension(boolean indexed){
        this.indexedFlag=indexed;
    }
    public boolean indexed() {return indexedFlag;}
    public boolean unique() {return true;}
    public boolean isDimensionTable() {return true;}
    public boolean isImmutable() {return true;}
    public boolean isNullable() {return false;}
    public boolean isApplyDefault() {return false;}
    public boolean isHistogram() {return false;}
}
