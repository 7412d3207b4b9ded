/*
 * Checks ObjectUtils.isPositiveInteger and ObjectUtils.isIPv4Address against fixed strings,
 * expecting a NullPointerException for null and false for the empty string.
 */
package com.dalnonex.common.misc.utest;

import com.dalnonex.common.misc.ObjectUtils;

import junit.framework.TestCase;

public class StringUtilityUnitTest extends TestCase {
	public StringUtilityUnitTest() {
	}
	
	/**
	 * If no exception is thrown, fail raises an AssertionFailedError, which the
	 * NullPointerException catch does not intercept, so the test fails.
	 */
	public void testIsPositiveIntegerNullValue() {
		try {
			ObjectUtils.isPositiveInteger(null);
			fail("Should fail.");
		}
		catch (NullPointerException e) {}
	}
	  
	public void testIsPositiveIntegerEmptyString()
	{
	  assertFalse(
	    "The empty string should not be considered a positive integer.", 
	    ObjectUtils.isPositiveInteger("")
	  );
	}

	public void testIsPositiveInteger()
	{
		assertFalse(
			"Non-numeric string should not be considered a positive integer.", 
			ObjectUtils.isPositiveInteger("abc")
		);
		assertFalse(
			"String containing a negative number should not be considered a positive integer.", 
	    ObjectUtils.isPositiveInteger("-123")
		);
		// The test expects "0" to pass even though "-123" fails.
		assertTrue( 
			"Zero should be considered a positive integer.", 
			ObjectUtils.isPositiveInteger("0")
		);
		assertTrue( 
			"String containing a number should be considered a positive integer.", 
			ObjectUtils.isPositiveInteger("123")
		);
	}
	  
	public void testIsIPv4AddressNullValue() {
	  try {
			ObjectUtils.isIPv4Address(null);
			fail("Should fail.");
		}
		catch (NullPointerException e) {}
	}
	
	  public void testIsIPv4AddressEmptyString()
		{
		  assertFalse(
		    "The empty string should not be considered an IPv4 address.", 
		    ObjectUtils.isIPv4Address("")
		  );
		}

		public void testIsIPv4Address()
		{
			// Three or five parts, a hostname and the octet 256 are expected to fail, while both
			// bounds, 0 and 255, pass.
			assertFalse(ObjectUtils.isIPv4Address("1.2.3"));
			assertFalse(ObjectUtils.isIPv4Address("1.2.3.4.5"));
			assertFalse(ObjectUtils.isIPv4Address("images.static.example"));
			assertFalse(ObjectUtils.isIPv4Address("1.2.3.256"));
			assertTrue(ObjectUtils.isIPv4Address("1.2.3.4"));
			assertTrue(ObjectUtils.isIPv4Address("0.0.0.0"));
			assertTrue(ObjectUtils.isIPv4Address("255.255.255.255"));
		}
	
}
