/*
 * Exports repository objects by copying each object's binary data straight to the given output
 * stream, with nothing added before, between or after it. Only writeObject produces output. Open,
 * close and every other callback do nothing, so the stream is neither flushed nor closed here and
 * stays with whoever passed it in. Consecutive objects are simply concatenated.
 */
package com.dalnonex.common.importexport.writers;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.tables.ResultTableExport;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;

import java.io.OutputStream;

/**
 * Provides a writer which saves the binary data of each object as it is.
 */
public class BinaryWriter implements ExportWriter {

	/**
	 * The stream supplied at construction; this writer never replaces it and never closes it.
	 */
	private OutputStream out = null;

	/**
	 * Constructs a new writer
	 * 
	 * @param os
	 */
	public BinaryWriter(OutputStream os) {
		// Keeps a reference only; nothing is written until writeObject runs.
		this.out = os;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalnonex.common.importexport.writers.ExportWriter#open()
	 */
	@Override
	public void open() throws Exception {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalnonex.common.importexport.writers.ExportWriter#writeBytes(byte[])
	 */
	@Override
	public void writeBytes(byte[] data) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalnonex.common.importexport.writers.ExportWriter#writeObject(com.dalnonex.common.repository.webservice.Object)
	 */
	@Override
	public void writeObject(com.dalnonex.common.repository.webservice.Object object) throws Exception {
		// The bytes go out unchanged, with no length prefix or delimiter, so a reader cannot split
		// this output back into separate objects from the stream alone.
		this.out.write(object.getBinaryData());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalnonex.common.importexport.writers.ExportWriter#writeBindingResults
	 */
	@Override
	public void writeBindingResults(RepositoryService service, String token, ResultsServiceBinding resultServiceBinding, RSRepositoryInformation rsRepository,
			com.dalnonex.common.repository.webservice.Object objectInfo, Short sheetSelection, ExportOptions options) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalnonex.common.importexport.writers.ExportWriter#writeResultTable(com.dalnonex.common.importexport.tables.ResultTableExport, com.dalnonex.common.importexport.ExportOptions)
	 */
	@Override
	public void writeResultTable(ResultTableExport resultTable, ExportOptions options) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalnonex.common.importexport.writers.ExportWriter#startObject
	 */
	@Override
	public void startObject(ResultsServiceBinding resultServiceBinding, RSRepositoryInformation rsRepository, com.dalnonex.common.repository.webservice.Object objectInfo, ExportOptions options) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalnonex.common.importexport.writers.ExportWriter#endObject
	 */
	@Override
	public void endObject(ResultsServiceBinding resultServiceBinding, RSRepositoryInformation rsRepository, com.dalnonex.common.repository.webservice.Object objectInfo, ExportOptions options) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalnonex.common.importexport.writers.ExportWriter#close()
	 */
	@Override
	public void close() throws Exception {
	}

}
