/*
 * Gives RumField metadata for the two fields id and name: both are indexed, unique, immutable,
 * non-nullable dimension-table fields with no default and no histogram. getCustomTypeDBIndex
 * returns -1 to mark that neither has a custom slot.
 */
package com.dalnonex.common.resultsservice.rum;

public enum RumABTestField implements RumField {

	id(true),
	name(true);

	private final boolean indexed;

	private RumABTestField(boolean indexed){
		this.indexed = indexed;
	}

	public boolean indexed(){
		return indexed;
	}

	public boolean unique(){
		return true;
	}

	public boolean isDimensionTable(){
		return true;
	}

	public boolean isImmutable(){
		return true;
	}

	public boolean isNullable(){
		return false;
	}

	public boolean isApplyDefault() {
		return false;
	}
	
	public boolean isHistogram(){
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
