package com.dalnonex.common.resultsservice.rum;

/**
 * Common interface for enum definitions for table column names and properties.
 * 
 */
public interface ColumnDefinition extends ColumnKey {
	/** The identity primary key column name. */
	public static final String ID_KEY = "id";
	/** The serial number column name. */
	public static final String SERIAL_NUMBER_KEY = "serialNumber";
	/** The short serial number column name. */
	public static final String SN_KEY = "sn";
	/** The suffix for the key fields. */
	public static final String KEY_NAME = "_key";

	/**
	 * These let callers use any enum constant through this interface. Enum's own name() and
	 * ordinal() satisfy them.
	 */
	public String name();

	public int ordinal();

	public boolean indexed();

	public boolean unique();

	public boolean isDimensionTable();

	public boolean isImmutable();

	public boolean isNullable();

	public boolean isApplyDefault();

	/**
	 * Returns {@code true} if the column holds a histogram.
	 */
	public boolean isHistogram();

	public boolean isCustomTimerOrMetric();

	/**
	 * Columns that are not custom timers or metrics return -1. Custom ones return their slot
	 * number.
	 */
	public int getCustomTypeDBIndex();

}
