/*
 * Stand-in for jnetstream (com.voytechs.jnetstream), which no registry serves: told of each header
 * that a Decoder decodes.
 */
package com.voytechs.jnetstream.codec.event;

public interface DecoderListener
{
	void processDecoderEvent(DecoderEvent event);
}
