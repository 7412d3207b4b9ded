/*
 * Sets up the AMFX serializer as usual, then replaces its output with an ExtendedAmfxOutput on the
 * same stream.
 */
package com.dalnonex.common.amf.serialization;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.AmfTrace;
import flex.messaging.io.amfx.AmfxMessageSerializer;

import java.io.OutputStream;

public class ExtendedAmfxMessageSerializer extends AmfxMessageSerializer {
	
	public void initialize(SerializationContext context, OutputStream out, AmfTrace trace) {
		super.initialize(context, out, trace);
		// This must follow super.initialize, which sets amfxOut itself and would overwrite this
		// one if called later.
		amfxOut = new ExtendedAmfxOutput(context);
		amfxOut.setOutputStream(out);
	}
}
