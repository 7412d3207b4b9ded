/*
 * Writes CSV seed data as readable CSV text instead of the base64 form the parent class uses. The
 * bytes are decoded as UTF-8 and parsed row by row with opencsv. Each row is written again into an
 * in-memory buffer, and the result goes out as one CDATA section inside a SeedDataChunk element. A
 * parse failure inside the inner try is printed and does not propagate.
 */
package com.dalnonex.common.importexport.writers;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;

import javax.xml.stream.XMLStreamException;

public class CsvSeedDataWriter extends XmlObjectWriter
{

	public CsvSeedDataWriter(OutputStream outputStream, boolean writeXmlDeclaration) {
		super(outputStream, writeXmlDeclaration);
	}
	
	@Override
	public void writeCsv(byte[] data) throws XMLStreamException
	{
		writer.writeStartElement("SeedDataChunk");
				
		ByteArrayInputStream bais = null;
		Reader reader = null;
		CSVReader csvReader = null;
		StringWriter stringWriter = null;
		CSVWriter csvWriter = null;
		
		try
		{
			try
			{
				bais = new ByteArrayInputStream(data);
				reader = new InputStreamReader(bais, "UTF-8");
				csvReader = new CSVReader(reader);
				stringWriter = new StringWriter();
				csvWriter = new CSVWriter(stringWriter);
				
				String[] curData;
				while ((curData = csvReader.readNext()) != null)
				{
					csvWriter.writeNext(curData);			
				}
				
				// CSVWriter buffers its output, so it is flushed before toString; otherwise the
				// last rows could be missing from the CDATA.
				csvWriter.flush();
				writer.writeCData(stringWriter.toString());
			}
			catch(Exception excep)
			{
				excep.printStackTrace();
			}
			finally
			{
				csvReader.close();
				reader.close();
				bais.close();
				stringWriter.close();
				csvWriter.close();			
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		writer.writeEndElement();
	}
}
