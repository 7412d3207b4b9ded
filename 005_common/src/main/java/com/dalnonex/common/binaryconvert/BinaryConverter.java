package com.dalnonex.common.binaryconvert;

import org.apache.http.Header;

/** Binary conversion interface */
public interface BinaryConverter
{
	/** Can the converter intercept request messages? */
	public boolean acceptsRequest();

	/** Can the converter intercept response messages? */
	public boolean acceptsResponse();

	/**
	 * Test whether this converter handles binary messages that match the purpose
	 * of the communication between the given client and server.
	 * 
	 * @param clientHost
	 *            Host from the client side of the server connection
	 * @param server
	 *            Address of the server
	 * @param serverPort
	 *            Port of the server
	 * @param headers
	 *            HTTP headers of the request
	 * @param request
	 *            Method and URI of the HTTP request
	 * @return whether this converter should handle this communication
	 */
	public boolean matchesRequest(
		String clientHost,
		String server,
		int serverPort,
		Header[] headers,
		String request);

	/**
	 * Determine whether this request/response is handled by this converter
	 * 
	 * @param headers
	 *            HTTP headers of the message
	 * @param method
	 *            HTTP method for this message, if the message is a request
	 * @param url
	 *            URL of this contact
	 * @return boolean indicating whether this converter handles this message
	 */
	public boolean matchesHeaders(
		Header[] headers,
		String method,
		String url);

	/**
	 * Convert a binary message to plain text
	 * 
	 * @param bytes
	 *            Array of binary data from the binary message
	 * @return Plain text of the converted binary message
	 */
	public String convertToText(BinaryMessageType messageType, byte[] bytes)
		throws Exception;

	/**
	 * Convert plain text to a binary message
	 *
	 * @param text
	 *            Plain text to convert
	 * @return byte array of the converted text
	 */
	public byte[] convertToBinary(String text)
		throws Exception;

	/** Does this converter support streaming? */
	public boolean supportsStreaming();

	/** Does this converter support replacing the content in a message? */
	public boolean supportsDecoding();

	/** Set the input context for the converter */
	public void setContext(Object context);

	/** Returns the type of converter */
	public BinaryConvertType getType();
}
