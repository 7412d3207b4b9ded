/*
 * Lists the id and name columns of a dimension table, both indexed; every constant reports unique,
 * dimension table and immutable, and none is nullable, defaulted or a histogram.
 */
package com.dalnonex.common.resultsservice.rum;

public enum
        DimensionColumn
        implements Attribute2 {
    
    id(true),
    name(true);
    
    private final boolean indexedFlag;
    
    private DimensionColumn(boolean i) { indexedFlag = i; }
    
    public boolean indexed() { return indexedFlag; }
    public boolean unique() { return true; }
    public boolean isDimensionTable() { return true; }
    public boolean isImmutable() { return true; }
    public boolean isNullable() { return false; }
    public boolean isApplyDefault(){ return false; }    
    public boolean isHistogram() { return false; }

}// enum DimensionColumn
