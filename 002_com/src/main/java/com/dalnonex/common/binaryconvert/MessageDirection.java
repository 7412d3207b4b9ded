/*
 * Tells a converter whether the data it serializes came from a request or a response.
 */
package com.dalnonex.common.binaryconvert;

public enum MessageDirection{
	REQUEST,
	RESPONSE;
}
