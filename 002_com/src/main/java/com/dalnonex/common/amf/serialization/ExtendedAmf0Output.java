/*
 * An Amf0Output whose AMF3 output is an ExtendedAmf3Output, built on the same stream with the same
 * debug trace.
 */
package com.dalnonex.common.amf.serialization;

import flex.messaging.io.SerializationContext;
import flex.messaging.io.amf.Amf0Output;

public class ExtendedAmf0Output extends Amf0Output {
	
	public ExtendedAmf0Output(SerializationContext context) {
		super(context);
	}
	
	protected void createAMF3Output() {
		avmPlusOutput = new ExtendedAmf3Output(context);
		avmPlusOutput.setOutputStream(out);
		avmPlusOutput.setDebugTrace(trace);
	}
}
