/*
 * Declares a two-way codec that turns request text into bytes and response bytes back into text.
 */
package com.dalnonex.codec;

public interface MessageCodec {
	byte[] serializeRequest(String request) throws Exception;
	String deserializeResponse(byte[] response) throws Exception;
}
