/*
 * Defines the two columns of a RUM lookup table; both are indexed, and every other
 * ColumnDefinition property is the same for both: unique, joined as a dimension table, immutable,
 * not nullable, no default, no histogram, custom index -1.
 */
package com.dalnonex.common.resultsservice.rum;

public enum RumLookupColumn implements ColumnDefinition {
    id(true),
    nameVersion(true);

    private final boolean indexedFlag; // Column needs to be indexed

    RumLookupColumn(boolean indexed) {
        this.indexedFlag = indexed;
    }

    public boolean indexed() {
        return this.indexedFlag;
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

    public boolean isCustomTimerOrMetric() {
        return false;
    }

    public int getCustomTypeDBIndex() {
        return -1;
    }
}
