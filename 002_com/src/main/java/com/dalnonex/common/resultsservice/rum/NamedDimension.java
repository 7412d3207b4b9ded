/*
 * Defines the two columns of a named dimension table, id and name. Both are indexed, and every
 * column reports itself unique, immutable, non-nullable, without defaults and not a histogram.
 */
package com.dalnonex.common.resultsservice.rum;

public enum NamedDimension implements Attribute2 {
    //tables:
    id (true),
    name (true),
    ;
    private final boolean indexedFlag;
    NamedDimension(boolean indexed){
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
