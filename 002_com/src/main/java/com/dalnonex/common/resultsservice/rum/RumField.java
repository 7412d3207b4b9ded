package com.dalnonex.common.resultsservice.rum;

/**
* Common interface for the enums describing RUM table fields.
*/
public interface RumField extends RumQueryColumn
{
   /**
    * The name of the id field.
    */
    public static final String ID = "id";

   /**
    * The name of the serial number field.
    */
    public static final String SERIAL_NUMBER = "serialNumber";
    public static final String SN = "sn";

   /**
    * The name of the key lookup column for additional data blobs
    */
    public static final String KEY = "_key";

   /**
    * List eligibility for index, not index status specifically.
    *
    *       @return "true" if indexed is specified true for this field
    */
    public boolean indexed();

   /**
    * List eligibility for unique, not unique status explicitly.
    *
    *       @return "true" if unique is specified true for this field
    */
    public boolean unique();

    public boolean isDimensionTable();

    public boolean isImmutable();

    public boolean isNullable();

    public boolean isApplyDefault();

    public boolean isHistogram();

    public boolean isCustomTimerOrMetric();

    /**
     * Implementations without a custom timer or metric return -1, as RumInvalidDomainTablesField
     * does.
     */
    public int getCustomTypeDBIndex();
    
    /**
     * name() and ordinal() match the methods every Java enum already has, so enum implementations
     * need no body for them.
     */
    public String name();

    public int ordinal();
}
