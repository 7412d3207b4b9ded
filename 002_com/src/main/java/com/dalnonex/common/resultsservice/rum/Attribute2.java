package com.dalnonex.common.resultsservice.rum;

public interface Attribute2 extends FieldKey {
    
    public static final String ID = "id";
    public static final String SERIAL_NUMBER = "serialNumber";
    public static final String SERIAL_NUMBER_SHORT = "sn";
    public static final String KEY = "_key";
    
    /**
     * name() and ordinal() match the methods every Java enum already has, so enum constants can
     * implement this interface directly.
     */
    String name();
    
    /**
     * @return A 0-based index of the ordinal defining this item in its enum.
     */
    int ordinal();
    
    boolean unique();
    boolean indexed();
    boolean isDimensionTable();
    boolean isImmutable();
    boolean isNullable();
    boolean isApplyDefault();
    boolean isHistogram();
}
