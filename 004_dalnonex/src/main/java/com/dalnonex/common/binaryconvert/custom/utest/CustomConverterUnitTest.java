/*
 * JUnit 3 tests that build a CustomBinaryConverter from the thread context class loader and a
 * class name. They check a UTF-8 round trip through a pass-through codec and the message ID raised
 * on each failure path. The two nested codec classes are the implementations the converter loads
 * by name.
 */
package com.dalnonex.common.binaryconvert.custom.utest;

import com.dalnonex.codec.MessageCodec;
import com.dalnonex.common.binaryconvert.custom.CustomBinaryConverter;
import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.misc.TestUtils;

import junit.framework.TestCase;

/**
 * Basic unit tests for the custom binary converter implementation.
 */
public class CustomConverterUnitTest
	extends TestCase
{
	/**
	 * SimpleConverterImpl encodes as UTF-8, so the expected bytes are those of the input string
	 * itself.
	 */
	public void testSerialize() throws Exception {
		CustomBinaryConverter converter = new CustomBinaryConverter(Thread.currentThread().getContextClassLoader(),
			SimpleConverterImpl.class.getName());
		String xmlRequest = "<request/>";
		TestUtils.assertBytesEqual(xmlRequest.getBytes("UTF-8"), converter.convertToBinary(xmlRequest));
	}

	public void testDeserialize() throws Exception {
		CustomBinaryConverter converter = new CustomBinaryConverter(Thread.currentThread().getContextClassLoader(),
			SimpleConverterImpl.class.getName());
		byte[] data = new byte[] { 'h', 'e', 'l', 'l', 'o', '!' };
		String xmlResponse = "hello!";
		// The six ASCII bytes decode as UTF-8 to the same six characters.
		assertEquals("Incorrect XML response.", "hello!", converter.convertToXml(MessageDirection.RESPONSE, data));
	}
	
	/**
	 * "foo" names no loadable class, so the failure comes from loading rather than from
	 * instantiation.
	 */
	public void testClassLoaderFailure() throws Exception {
		CustomBinaryConverter converter = new CustomBinaryConverter(Thread.currentThread().getContextClassLoader(), "foo");
		try {
			converter.convertToBinary("<xml/>");
			fail("Should not have been able to load invalid class name.");
		} catch (CommonException ex) {
			assertEquals("Incorrect exception message.", "CommonException.BinaryToXmlConvert.BinaryConverterClassLoaderFailure",
				ex.getMessageID());
		}
	}

	public void testClassInstantiationFailure() throws Exception {
		// java.lang.Object loads and instantiates but cannot be cast to MessageCodec, and the
		// expected ID for that is an instantiation failure.
		CustomBinaryConverter converter = new CustomBinaryConverter(Thread.currentThread().getContextClassLoader(), "java.lang.Object");
		try {
			converter.convertToBinary("<xml/>");
			fail("Should not have been able to instantiate non-conforming class.");
		} catch (CommonException ex) {
			assertEquals("Incorrect exception message.", "CommonException.BinaryToXmlConvert.BinaryConverterClassInstantiationFailure",
				ex.getMessageID());
		}
	}

	/**
	 * Here the codec itself throws, so the test expects the request-conversion message ID rather
	 * than a loading error.
	 */
	public void testSerializeFailure() throws Exception {
		CustomBinaryConverter converter = new CustomBinaryConverter(Thread.currentThread().getContextClassLoader(),
			FailingConverterImpl.class.getName());
		try {
			converter.convertToBinary("<xml/>");
			fail("Serialization should have failed (internal converter should throw).");
		} catch (CommonException ex) {
			assertEquals("Incorrect exception message.", "CommonException.BinaryToXmlConvert.BinaryConverterCustomRequestConversionFailure",
				ex.getMessageID());
		}
	}

	public void testDeserializeFailure() throws Exception {
		CustomBinaryConverter converter = new CustomBinaryConverter(Thread.currentThread().getContextClassLoader(),
			FailingConverterImpl.class.getName());
		try {
			// The REQUEST direction and the empty array still expect the response-conversion ID,
			// since the codec throws whatever the input.
			converter.convertToXml(MessageDirection.REQUEST, new byte[] { });
			fail("De-serialization should have failed (internal converter should throw).");
		} catch (CommonException ex) {
			assertEquals("Incorrect exception message.", "CommonException.BinaryToXmlConvert.BinaryConverterCustomResponseConversionFailure",
				ex.getMessageID());
		}
	}
	
	
	/*
	 * Helper converter implementations used by the tests.
	 */
	
	public static class FailingConverterImpl
		implements MessageCodec
	{
		/**
		 * Both methods throw UnsupportedOperationException, so each conversion reaches the
		 * codec-failure branch.
		 */
		@Override
		public byte[] serializeRequest(String xmlRequest)
			throws Exception
		{
			throw new UnsupportedOperationException();
		}

		@Override
		public String deserializeResponse(byte[] binaryResponse) throws Exception
		{
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Public and static, so the class can be created by name through its implicit no-argument
	 * constructor without an enclosing instance.
	 */
	public static class SimpleConverterImpl
		implements MessageCodec
	{
		@Override
		public byte[] serializeRequest(String xmlRequest)
			throws Exception
		{
			return xmlRequest.getBytes("UTF-8");
		}

		@Override
		public String deserializeResponse(byte[] binaryResponse)
			throws Exception
		{
			return new String(binaryResponse, "UTF-8");
		}
	}
	
}
