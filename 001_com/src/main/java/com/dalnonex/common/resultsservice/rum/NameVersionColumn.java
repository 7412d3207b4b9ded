package com.dalnonex.common.resultsservice.rum;

/**
 * Common dimension table column keys.
 * 
 */
public enum NameVersionColumn implements ColumnDefinition {
    /**
     * The surrogate primary key - id.
     */
    id(true),
    /**
     * Name and version of the dimension. The field is constrained to unique values.
     */
    nameVersion(true);

    private final boolean indexedFlag;

    private NameVersionColumn(boolean indexed) {
        this.indexedFlag = indexed;
    }

    @Override
    public boolean indexed() {
        return indexedFlag;
    }

    @Override
    public boolean unique() {
        return true;
    }

    @Override
    public boolean isDimensionTable() {
        return true;
    }

    @Override
    public boolean isImmutable() {
        return true;
    }

    @Override
    public boolean isNullable() {
        return false;
    }

    @Override
    public boolean isApplyDefault() {
        return false;
    }

    @Override
    public boolean isHistogram() {
        return false;
    }

    @Override
    public boolean isCustomTimerOrMetric() {
        return false;
    }

    @Override
    public int getCustomTypeDBIndex() {
        return -1;
    }

}
