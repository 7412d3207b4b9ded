package com.dalnonex.common.amf.serialization;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.AmfMessageSerializer;
import flex.messaging.io.amf.AmfTrace;

import java.io.OutputStream;

/**
 * This class is responsible for serializing objects into AMF messages.
 */
public class ExtendedAmfMessageSerializer extends AmfMessageSerializer {
	/**
	 * Initialize this instance with an <code>SerializationContext</code>,
	 * <code>OutputStream</code> and optional <code>AmfTrace</code> object.
	 *
	 * @param context SerializationContext associated with this serialization.
	 * @param out The stream to write to.
	 * @param trace Optional trace stream.
	 */
	public void initialize(SerializationContext context, OutputStream out, AmfTrace trace) {
		// super.initialize is not called, so every field the base would set is set here. The AMF0
		// output, and through it the AMF3 output, use the extended writers.
		amfOut = new ExtendedAmf0Output(context);
		amfOut.setOutputStream(out);
		// With AMF version 3 or higher, enable the avmplus switch on the AMF0 output.
		amfOut.setAvmPlus(this.version >= 3);
		debugTrace = trace;
		this.isDebug = false;
		if (debugTrace != null) {
			isDebug = true; // Cache the debug flag locally.
		}
		amfOut.setDebugTrace(debugTrace);
	}
}
