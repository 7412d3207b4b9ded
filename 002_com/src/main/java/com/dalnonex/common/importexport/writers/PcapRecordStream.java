/*
 * Extends the jnetstream pcap output stream so writers in this package can create one over any
 * stream and write packet record headers.
 */
package com.dalnonex.common.importexport.writers;

import com.voytechs.jnetstream.io.PcapOutputStream;

import java.io.IOException;
import java.io.OutputStream;

public class PcapRecordStream extends PcapOutputStream {

	PcapRecordStream(OutputStream out) throws Exception {
		super(out);
	}

	@Override
	public void writeRecordHeader(long sec, int usec, long len, long orgLen)
			throws IOException {
		super.writeRecordHeader(sec, usec, len, orgLen);
	}
}
