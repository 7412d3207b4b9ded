/*
 * Defines the sink that export code drives with objects, paged rows, Excel results and raw CSV.
 * The implementations shown expect open first and finish last: CsvWriter builds its character
 * writer in open and flushes it in finish, and RecordWriter creates its capture writer in open and
 * closes it in finish. Each implementation ignores the callbacks its format does not use.
 */
package com.dalnonex.common.importexport.writers;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.events.ExportEvent;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;

public interface ExportWriter
{
	public void open() throws Exception;
	public void writeObject(Object obj) throws Exception;
	public void writeExcelResults(RepositoryService repositoryService, String token,
			ResultsServiceBinding binding, RSRepositoryInformation rsInfo,
			Object obj, Short resultType, ExportOptions options) throws Exception;
	public void writeRows(ExportEvent e, ExportOptions options) throws Exception;
	public void beginObject(ResultsServiceBinding binding, RSRepositoryInformation rsInfo,
			Object obj, ExportOptions options) throws Exception;
	public void endObject(ResultsServiceBinding binding, RSRepositoryInformation rsInfo,
			Object obj, ExportOptions options) throws Exception;	
	public void skipObject(ResultsServiceBinding binding,
			RSRepositoryInformation rsInfo, Object obj, ExportOptions options) throws Exception;
	/**
	 * Takes a complete CSV document as bytes; CsvWriter decodes it as UTF-8 and re-emits its
	 * records.
	 */
	public void writeCsv(byte[] csv) throws Exception;
	public void finish() throws Exception;
}
