/*
 * Checks that CustomVariableValue.parseBooleanFromString reads only a few string forms as false
 * and reads every other string as true.
 */
package com.dalnonex.common.resultsservice.utest;

import com.dalnonex.common.resultsservice.rum.CustomVariableValue;

import junit.framework.TestCase;

public class CustomVariableValueTests extends TestCase
{
	/**
	 * null, the empty string, "false" and "0" are the only inputs checked for false.
	 */
	public void test_parseBooleanFromString_false() {

		assertFalse( CustomVariableValue.parseBooleanFromString(null) );
		assertFalse( CustomVariableValue.parseBooleanFromString("") );
		assertFalse( CustomVariableValue.parseBooleanFromString("false") );
		assertFalse( CustomVariableValue.parseBooleanFromString("0") );

	}

	/**
	 * Any other text is true, including "-1", "undefined" and the literal word "null".
	 */
	public void test_parseBooleanFromString_true() {

		assertTrue( CustomVariableValue.parseBooleanFromString("true") );
		assertTrue( CustomVariableValue.parseBooleanFromString("happy") );
		assertTrue( CustomVariableValue.parseBooleanFromString("1") );
		assertTrue( CustomVariableValue.parseBooleanFromString("100") );
		assertTrue( CustomVariableValue.parseBooleanFromString("-1") );
		assertTrue( CustomVariableValue.parseBooleanFromString("undefined") );
		assertTrue( CustomVariableValue.parseBooleanFromString("null") );

	}
}
