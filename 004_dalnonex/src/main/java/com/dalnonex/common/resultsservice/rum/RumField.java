/*
 * Declares the properties every RUM field reports on top of RumQueryColumn, plus shared
 * column-name strings. name() and ordinal() match the signatures of java.lang.Enum's final
 * methods, so an enum implementing this interface satisfies them without writing them.
 */
package com.dalnonex.common.resultsservice.rum;

public interface RumField extends RumQueryColumn {

    public final static String ID = "id";
    public final static String SHORT_ID = "shortId";
    public final static String SERIAL_NUMBER = "serialNumber";
    public final static String TIMESTAMP = "timestamp";
    public final static String SN = "sn";
    public final static String KEY = "_key";
    public final static String ENUM_KEY = "Key";
    public final static String VERSION = "version";

    String name();

    int ordinal();

    public boolean indexed();

    public boolean unique();

    public int version();
    
    public boolean caseInsensitive();

    public boolean isDimensionTable();

    public boolean isImmutable();

    public boolean isNullable();

    public boolean isApplyDefault();

    public boolean isHistogram();

    public boolean isCustomTimerOrMetric();
    
    /**
     * The non-custom enums in this package return -1 here.
     */
    public int getCustomTypeDBIndex();
    
    public RumDomainQuery.Flag getAggregationType();

    public boolean isCustomDimension();
}
