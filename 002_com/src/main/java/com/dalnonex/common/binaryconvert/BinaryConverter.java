package com.dalnonex.common.binaryconvert;

import org.apache.http.Header;

/**
 * ConversionHelper picks an implementation by content type and URI. It drops one whose
 * canParseRequest or canParseResponse is false for that direction. BinaryConverterFactory returns
 * a new instance on every call and returns null in place of an instance whose isAvailable is
 * false. Because instances are not shared, state set by prepare only affects the call that follows
 * it.
 */
public interface BinaryConverter {

	/**
	 * Returns true if this converter can parse request headers.
	 * 
	 * @return True if this converter can parse request headers.
	 */
	public boolean canParseRequest();

	/**
	 * Returns true if this converter can parse response headers.
	 * 
	 * @return True if this converter can parse response headers.
	 */
	public boolean canParseResponse();

	/**
	 * Returns true if this converter accepts the given request.
	 * 
	 * @param contentType
	 *            The request content type
	 * @param uri
	 *            The URI of the request
	 * @param size
	 *            The size of the request, in bytes
	 * @param headers
	 *            The headers on the request
	 * @return true If this converter accepts the given request.
	 */
	public boolean acceptsRequest(String contentType, String uri, int size,
			Header[] headers, String requestTarget);

	/**
	 * Returns true if this converter accepts the given response.
	 * 
	 * @param primaryHeader
	 *            The primary headers on the response
	 * @param contentType
	 *            The content type
	 * @param target
	 *            The request target
	 * @return true If this converter accepts the given response.
	 */
	public boolean acceptsResponse(Header[] primaryHeader,
			String contentType, String target);

	/**
	 * Serializes binary data to text.
	 * 
	 * @param direction
	 *            The direction of the binary data, request or response
	 * @param data
	 *            The binary data to serialize
	 * @return The serialized data
	 * @throws Exception
	 *             This needs to be handled by caller.
	 */
	public String serialize(MessageDirection direction, byte[] data)
			throws Exception;

	/**
	 * Deserializes text data to binary data.
	 * 
	 * @param serialized
	 *            The text data to deserialize
	 * @return The deserialized data
	 * @throws Exception
	 *             This needs to be handled by caller.
	 */
	public byte[] deserialize(String serialized) throws Exception;

	/**
	 * Returns true if this converter is available on this system.
	 * 
	 * @return True if this converter is available on this system.
	 */
	public boolean isAvailable();

	/**
	 * Returns true if this converter's serialized form is textual and streamable
	 * back to the client (as opposed to sending the entire buffered response.)
	 * 
	 * @return True if this converter's serialized form is streamable
	 */
	public boolean isStreamable();

	public boolean isCompressed();
	
	/**
	 * ConversionHelper.decode calls this with the caller's options immediately before deserialize.
	 */
	public void prepare(Object options);
	
	/**
	 * Returns type represented by this converter.
	 * 
	 * @return Type represented by this converter.
	 */
	public ConversionType getType();
}
