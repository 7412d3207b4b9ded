/*
 * Describes the columns of the page group dimension table. Both columns answer the RumField
 * questions the same way: unique, immutable, non-nullable and non-histogram, with the indexed flag
 * set per constant.
 */
package com.dalnonex.common.resultsservice.rum;

/**
 * Field list for the page group table
 */
public enum RumPageGroupField
implements
	RumField
{
	id(
		true // indexed
		),
	name(
		true // indexed
		);

	private final boolean indexed;

	private RumPageGroupField(
		boolean indexed
		)
	{
		this.indexed = indexed;
	}
	public boolean indexed() {return this.indexed;}
	public boolean unique() {return true;}
	public boolean isDimensionTable() {return true;}
	public boolean isImmutable() {return true;}
	public boolean isNullable() {return false;}
	public boolean isApplyDefault() {return false;}
	public boolean isHistogram() {return false;}
	public boolean isCustomTimerOrMetric() {return false;}
	/**
	 * -1 marks a column with no custom-metric slot, the same as in the OS table.
	 */
	public int getCustomTypeDBIndex() {return -1;} // N/A

}
