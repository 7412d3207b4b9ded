/*
 * Holds a Number minimum and maximum, both null until set; nothing checks that minimum is below
 * maximum.
 */
package com.dalnonex.common.binaryconvert.box;

public class Range {
	private Number minimum;
	private Number maximum;

	public Number getMinimum() {
		return minimum;
	}

	public void setMinimum(Number minimum) {
		this.minimum = minimum;
	}

	public Number getMaximum() {
		return maximum;
	}

	public void setMaximum(Number maximum) {
		this.maximum = maximum;
	}
}
