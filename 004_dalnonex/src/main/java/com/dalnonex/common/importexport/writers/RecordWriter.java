/*
 * Exports objects as records through a CaptureFileWriter, each record being a header built from
 * the object's timestamp attribute followed by its binary data. Open creates the CaptureFileWriter
 * once, and writeObject writes nothing until that has happened. Finish flushes and closes the
 * CaptureFileWriter and clears the opened flag, so a later open wraps the same stream in a new
 * one. Every other callback is a no-op.
 */
package com.dalnonex.common.importexport.writers;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.events.ExportEvent;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;

import java.io.OutputStream;

public class RecordWriter implements ExportWriter
{
	public RecordWriter (OutputStream out)
	{
		opened = false;
		this.out = out;
	}
	
	@Override
	public void open() throws Exception
	{
		// The opened flag makes repeated open calls keep the existing writer instead of wrapping
		// the stream again.
		if (opened == false)
		{
			writer = new CaptureFileWriter(out);
			if (null != writer)
				opened = true;
		}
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
		if (opened)
		{
			byte[] b = obj.getBinaryData();
			Attribute[] attrs = obj.getAttributes();
			
			// split the millisecond timestamp into seconds and remaining milliseconds
			long secs = 0;
			int ms = 0;
			for (int i = 0; i < attrs.length; i++)
			{
				Attribute a = attrs[i];
				if (a.getName().equals("timestamp"))
				{
					// Example: a timestamp of 1234567 gives secs 1234 and ms 567. With no
					// timestamp attribute, both stay 0. A non-numeric value makes parseLong throw
					// NumberFormatException.
					secs = Long.parseLong(attrs[i].getValue()) / 1000;
					ms = (int)(Long.parseLong(attrs[i].getValue()) - (secs*1000));
					break;
				}
			}
			
			// The payload length is passed for both size arguments, and the header is written
			// before the data bytes.
			writer.writeRecordHeader(secs, ms, b.length, b.length);
			writer.write(b);
		}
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
		if (opened)
		{
			writer.flush();
			writer.close();
			opened = false;
		}
	}
	
	private CaptureFileWriter writer = null;
	private OutputStream out = null;
	private boolean opened = false;
}
