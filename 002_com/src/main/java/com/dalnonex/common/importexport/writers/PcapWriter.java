/*
 * Writes repository objects as packet records of a pcap capture file. Open wraps the given stream
 * in a PcapRecordStream once, and writeObject turns each object's binary data into one record
 * whose header time comes from its timestamp attribute. Close flushes and closes that record
 * stream. The opened flag ties these together, so writes before open or after close are silently
 * ignored. Result sets, tables and raw bytes are not exported by this writer.
 */
package com.dalnonex.common.importexport.writers;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.tables.ResultTableExport;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;

import java.io.OutputStream;

/**
 * Writer for PCAP packet file
 * 
 */
public class PcapWriter implements ExportWriter {

	/**
	 * c'tor
	 */
	public PcapWriter(OutputStream os) {
		// Nothing is written here; the record stream is created later, in open.
		this.opened = false;
		this.out = os;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalnonex.common.importexport.writers.ExportWriter#open()
	 */
	@Override
	public void open() throws Exception {
		// Repeated open calls keep the first record stream instead of starting a second one over
		// the same output.
		if (!this.opened) {
			this.recordStream = new PcapRecordStream(this.out);
			if (this.recordStream != null) {
				this.opened = true;
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalnonex.common.importexport.writers.ExportWriter
	 * #writeObject(com.dalnonex.common.repository.webservice.Object)
	 */
	@Override
	public void writeObject(com.dalnonex.common.repository.webservice.Object object)
			throws Exception {
		if (this.opened) {
			byte[] data = object.getBinaryData();
			// The loop below reads attrs directly, so each object passed here needs a non-null
			// attributes array.
			com.dalnonex.common.repository.webservice.Attribute[] attrs = object.getAttributes();

			long sec = 0;
			int usec = 0;

			// Only the first timestamp attribute is used; without one, the header carries zero
			// time values. The value is in milliseconds, so 1500 gives 1 second and 500000
			// microseconds.
			for (int i = 0; i < attrs.length; i++) {
				com.dalnonex.common.repository.webservice.Attribute attr = attrs[i];
				if (attr.getName().equals("timestamp")) {
					sec = Long.parseLong(attr.getValue()) / 1000;
					usec = (int) (Long.parseLong(attr.getValue()) - (sec * 1000)) * 1000;
					break;
				}
			}

			// The captured and original lengths are both the data length, so each record states
			// that the packet was stored whole.
			this.recordStream.writeRecordHeader(sec, usec, data.length,
					data.length);

			// The record body follows its header immediately; nothing pads or truncates the bytes.
			this.recordStream.write(data);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalnonex.common.importexport.writers.ExportWriter
	 * #writeBindingResults
	 */
	@Override
	public void writeBindingResults(
			RepositoryService service,
			String token,
			ResultsServiceBinding resultServiceBinding,
			RSRepositoryInformation rsRepository,
			com.dalnonex.common.repository.webservice.Object objectInfo,
			Short sheetSelection, ExportOptions options) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalnonex.common.importexport.writers.ExportWriter#writeResultTable
	 * (com.dalnonex.common.importexport.tables.ResultTableExport,
	 * com.dalnonex.common.importexport.ExportOptions)
	 */
	@Override
	public void writeResultTable(ResultTableExport resultTable,
			ExportOptions options) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalnonex.common.importexport.writers.ExportWriter
	 * #startObject
	 */
	@Override
	public void startObject(ResultsServiceBinding binding,
			RSRepositoryInformation information,
			com.dalnonex.common.repository.webservice.Object object,
			ExportOptions options) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalnonex.common.importexport.writers.ExportWriter
	 * #endObject
	 */
	@Override
	public void endObject(ResultsServiceBinding binding,
			RSRepositoryInformation information,
			com.dalnonex.common.repository.webservice.Object object,
			ExportOptions options) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalnonex.common.importexport.writers.ExportWriter
	 * #writeBytes(byte[])
	 */
	@Override
	public void writeBytes(
			byte[] data) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.dalnonex.common.importexport.writers.ExportWriter#close()
	 */
	@Override
	public void close() throws Exception {
		// Resetting the flag makes a second close do nothing and stops later writeObject calls
		// from writing.
		if (this.opened) {
			this.recordStream.flush();
			this.recordStream.close();
			this.opened = false;
		}
	}

	private PcapRecordStream recordStream = null;

	private OutputStream out = null;

	/**
	 * Set only by open once a stream exists and cleared by close; every write and close checks it.
	 */
	private boolean opened = false;

}
