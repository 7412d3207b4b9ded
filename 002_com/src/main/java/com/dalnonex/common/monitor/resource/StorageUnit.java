package com.dalnonex.common.monitor.resource;

/**
 * Units in which resource values are stored or displayed.
 */
public enum StorageUnit {
	/**
	 * PERCENT and RAW are not sizes; the other units are bit and byte multiples.
	 */
	PERCENT,
	BIT,
	KILOBIT,
	MEGABIT,
	BYTE,
	KILOBYTE,
	MEGABYTE,
	RAW
}
