/*
 * Describes the columns of the operating-system dimension table, with fixed answers to the
 * RumField questions: both columns are unique, immutable, non-nullable and non-histogram. Only the
 * indexed flag is set per constant.
 */
package com.dalnonex.common.resultsservice.rum;

/**
 * Field list for the OS table
 */
public enum RumOSField
implements
	RumField
{
	id(
		true // indexed
		),
	nameVersion(
		true // indexed
		);

	private final boolean indexed;

	private RumOSField(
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
	 * -1 marks a column with no custom-metric slot. RumSessionField uses 0 to 9 for its custom
	 * metric histograms.
	 */
	public int getCustomTypeDBIndex() {return -1;} // N/A

}
