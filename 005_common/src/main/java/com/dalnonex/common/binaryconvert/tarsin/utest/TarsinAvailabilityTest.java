/*
 * Checks that the TARSIN conversion type reports itself available, failing with a message when it
 * does not.
 */
package com.dalnonex.common.binaryconvert.tarsin.utest;

import com.dalnonex.common.binaryconvert.BinaryConvertType;

import junit.framework.TestCase;

public class TarsinAvailabilityTest extends TestCase
{
	public void test_tarsin_availability() throws Exception
	{
		assertTrue("Tarsin jar did not load", BinaryConvertType.TARSIN.available());
	}
}
