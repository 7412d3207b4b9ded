/*
 * Enum of RumField dimensions for a browser user agent. Both constants are indexed, and every
 * other RumField answer is the same for each constant: unique, dimension table, immutable,
 * non-nullable, no default, not a histogram and not custom.
 */
package com.dalnonex.common.resultsservice.rum;

/**
 * Fields/dimensions belonging to a RUM BrowserUserAgent
 *
 */
public enum RumUserAgentField implements RumField
{
    id(true),
    nameVersion(true);

    private final boolean indexed;
    
    private RumUserAgentField(boolean indexed)
    {
        
        this.indexed = indexed;
    }

    @Override
    public boolean indexed()
    {
        return this.indexed;
    }

    @Override
    public boolean unique()
    {
        return true;
    }

    @Override
    public boolean isDimensionTable()
    {
        return true;
    }

    @Override
    public boolean isImmutable()
    {
        return true;
    }

    @Override
    public boolean isNullable()
    {
        return false;
    }

    @Override
    public boolean isApplyDefault()
    {
        return false;
    }

    @Override
    public boolean isHistogram()
    {
        return false;
    }

    @Override
    public boolean isCustomTimerOrMetric()
    {
        return false;
    }

    @Override
    public int getCustomTypeDBIndex()
    {
        // Returns -1 for both constants, matching isCustomTimerOrMetric returning false.
        return -1;
    }

    
}
