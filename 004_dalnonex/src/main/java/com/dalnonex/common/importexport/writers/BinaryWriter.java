/*
 * Exports each repository object as its raw binary payload, written straight to the stream given
 * to the constructor. Only writeObject produces output. Open, finish and every other callback do
 * nothing, so objects are concatenated with no separators or framing. The caller keeps the stream,
 * which this class never flushes or closes.
 */
package com.dalnonex.common.importexport.writers;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.events.ExportEvent;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;

import java.io.OutputStream;

public class BinaryWriter implements ExportWriter
{
	private OutputStream out = null;
	
	public BinaryWriter (OutputStream out)
	{
		this.out = out;
	}

	@Override
	public void open() throws Exception
	{
		
	}
	
	@Override
	public void writeExcelResults(RepositoryService repositoryService, String token,
			ResultsServiceBinding binding, RSRepositoryInformation repoInfo,
			Object obj, Short resultType, ExportOptions options) 
			{ }

	@Override
	public void writeRows(ExportEvent e, ExportOptions options) {}
	
	@Override
	public void writeObject(Object obj) throws Exception
	{
		byte[] data = obj.getBinaryData();
		// Bytes follow the previous object's bytes directly, so the output alone does not show
		// where one object ends and the next begins.
		out.write(data);
	}
	
	@Override
	public void beginObject(ResultsServiceBinding binding, RSRepositoryInformation rsInfo,
			Object obj, ExportOptions options) {	}
	
	@Override
	public void endObject(ResultsServiceBinding binding, RSRepositoryInformation rsInfo,
			Object obj, ExportOptions options) {  }
	
	@Override
	public void skipObject(ResultsServiceBinding binding,
			RSRepositoryInformation rsInfo, Object obj, ExportOptions options) { }
	
	@Override
	public void writeCsv(byte[] csv) {}

	@Override
	public void finish() throws Exception
	{
	}
}
