/*
 * Eleven value types for custom variables; None means untyped.
 */
package com.dalnonex.common.resultsservice.rum;

public enum CustomVariableDataType {
	
	General,
	Number,
	Currency,
	Percentage,
	Seconds,
	Milliseconds,
	Nanoseconds,
	Boolean,
	Numeric,
	Text,
	None;
}
