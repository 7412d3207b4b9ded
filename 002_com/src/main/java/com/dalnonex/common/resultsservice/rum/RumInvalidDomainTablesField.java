package com.dalnonex.common.resultsservice.rum;

/**
 * RumInvalidDomainTablesField.java - DimensionTable representation of Invalidated Domain Tables
 */
public enum RumInvalidDomainTablesField implements RumField
{
   /**
    * Rows being unique ids.
    */
   id(true),

   /**
    * Name of Domain Table to be invalidated.
    */
   tableName(false),

   /**
    * Processing invalidate requested time.
    */
   timestamp(false);

    /**
     * Only id is marked for indexing.
     */
    private final boolean indexed;

    private RumInvalidDomainTablesField(boolean indexed)
    {
        this.indexed = indexed;
    }

   /**
    * Eligible for index status.
    *
    * @return "true" if indexed is specified true for this field
    */
    public boolean indexed()
    {
        return indexed;
    }

    /** {@inheritDoc} */
    public boolean unique()
    {
        // Every field reports unique, whether or not it is indexed.
        return true;
    }

    /** {@inheritDoc} */
    public boolean isDimensionTable()
    {
        return true;
    }

    /** {@inheritDoc} */
    public boolean isImmutable()
    {
        return true;
    }

    /** {@inheritDoc} */
    public boolean isNullable()
    {
        return false;
    }

    /** {@inheritDoc} */
    public boolean isApplyDefault()
    {
        return false;
    }

    /** {@inheritDoc} */
    public boolean isHistogram()
    {
        return false;
    }

    /** {@inheritDoc} */
    public boolean isCustomTimerOrMetric()
    {
        return false;
    }

    /** {@inheritDoc} */
    public int getCustomTypeDBIndex()
    {
        // None of these fields is a custom timer or metric, so every one returns -1.
        return -1;
    }
}
