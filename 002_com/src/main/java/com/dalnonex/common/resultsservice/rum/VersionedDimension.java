/*
 * Defines the two columns, id and nameVersion, of a versioned dimension table. Both are indexed.
 * Each column answers true for unique, dimension-table and immutable, and false for nullable,
 * apply-default and histogram.
 */
package com.dalnonex.common.resultsservice.rum;

public enum VersionedDimension implements Attribute2 {
    //tables:
    id (true),
    nameVersion (true),
    ;
    private final boolean indexedFlag;
    VersionedDimension(boolean indexed){
        this.indexedFlag=indexed;
    }
    public boolean indexed() {
        return indexedFlag;
    }

    public boolean unique() {
        return true;
    }

    public boolean isDimensionTable() {
        return true;
    }

    public boolean isImmutable() {
        return true;
    }

    public boolean isNullable() {
        return false;
    }

    public boolean isApplyDefault() {
        return false;
    }

    public boolean isHistogram() {
        return false;
    }
}
