/*
 * Serializes repository objects as XML under an ObjectSet root, together with their result,
 * monitor, alert and RUM domain data. The stream writer comes from open() when the first
 * constructor is used, or is passed in directly by the second constructor. Every write method then
 * shares that writer. The export callbacks each write an object element or a wrapper element. They
 * then ask a ResultsServiceBinding for numbered XML chunks until it returns null, and copy each
 * chunk's root node into the output. On failure they write an ExportError element and rethrow.
 * finish closes the root and flushes.
 */
package com.dalnonex.common.importexport.writers;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.events.ExportEvent;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultInfo;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.ResultsServiceFault;
import com.dalnonex.common.resultsservice.utilities.ComponentTypes;
import com.dalnonex.common.xml.ChunkReader;
import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.NamespaceXmlStreamWriter;
import com.dalnonex.common.xml.XmlUtil;

import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.codec.binary.Base64;

public class XmlObjectWriter implements ExportWriter
{
	/**
	 * Read only by open(); the constructor that takes a ready writer leaves it unset.
	 */
	private OutputStream outputStream;
	private boolean writeXmlDeclaration;
	/**
	 * When true, writeObject adds ids, dates, owner, draft, parent and explicit false flags that
	 * are otherwise left out.
	 */
	private boolean verbose;
	private boolean includeSchemaVersion = true;
	
	/**
	 * Protected so subclasses such as the CSV seed writer can write into the same element stream.
	 */
	protected XMLStreamWriter writer;	
	
	public XmlObjectWriter(OutputStream outputStream, boolean writeXmlDeclaration)
	{
		this.outputStream = outputStream;
		this.writeXmlDeclaration = writeXmlDeclaration;
	}
	
	public XmlObjectWriter(XMLStreamWriter writerObj, boolean writeXmlDeclaration, boolean verbose)
	{
		writer = writerObj;
		this.writeXmlDeclaration = writeXmlDeclaration;
		this.verbose = verbose;
	}
	
	public boolean isWriteXmlDeclaration() {
		return writeXmlDeclaration;
	}

	public void setWriteXmlDeclaration(boolean writeXmlDeclaration) {
		this.writeXmlDeclaration = writeXmlDeclaration;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

	public boolean isIncludeSchemaVersion() {
		return includeSchemaVersion;
	}

	public void setIncludeSchemaVersion(boolean includeSchemaVersion) {
		this.includeSchemaVersion = includeSchemaVersion;
	}

	@Override
	public void open() throws Exception 
	{
		writer = XmlUtil.createXmlWriter(outputStream);
		writer = new NamespaceXmlStreamWriter(writer);
			// The flag only decides whether the XML declaration is written; the root element is
			// written either way.
			if (writeXmlDeclaration) {	
				writer.writeStartDocument();
			}
		 // The prefix is bound before the root is started, so ObjectSet comes out prefixed. Child
		 // elements written without a namespace stay unprefixed.
		 writer.setPrefix("rp", "http://www.vendor.example/services/repository");
		 writer.writeStartElement("http://www.vendor.example/services/repository", "ObjectSet");
		 writer.writeNamespace("rp", "http://www.vendor.example/services/repository");
	}
	
	@Override
	public void writeObject(Object object) throws Exception 
	{
		writeObject(object, "Object");
	}
	
	public void writeObject(Object object, String elementName) throws Exception
	{
		writeObject(object, elementName, null);
	}
	
	public void writeObject(Object object, String elementName, Hashtable<String, String> writerAttributes) throws Exception
	{
		writer.writeStartElement(elementName);	
		
		// StAX needs every attribute before the first child node, so all attribute writes come
		// before Body, BinaryData, Description, Attributes, References and TipText.
		writer.writeAttribute("type", object.getType());
		
		if(writerAttributes != null)
		{
			// Hashtable keys enumerate in no defined order, so extra attributes appear in no fixed
			// order.
			Enumeration<String> e = writerAttributes.keys();
			while(e.hasMoreElements())
			{
				String key = e.nextElement();
				writer.writeAttribute(key, writerAttributes.get(key));
			}
		}
		
		if (includeSchemaVersion) {
			writer.writeAttribute("schemaVersion", Integer.toString(object.getSchemaVersion()));
		}
		
		if (verbose) {
			// In verbose mode the created and lastModified calendars are read without null checks.
			writer.writeAttribute("created", XmlUtil.formatDate(object.getCreated().getTime()));
			writer.writeAttribute("id", Long.toString(object.getId()));
			writer.writeAttribute("lastModified", XmlUtil.formatDate(object.getLastModified().getTime()));
			writer.writeAttribute("owner", String.valueOf(object.getOwnerID()));
			writer.writeAttribute("draft", String.valueOf(object.isDraft()));
			writer.writeAttribute("parentID", String.valueOf(object.getParentID()));
		}
		
		// embedded is written when it is true, or always in verbose mode. A non-verbose,
		// non-embedded object carries no embedded attribute.
		if (object.isEmbedded() || verbose) {
			writer.writeAttribute("embedded", String.valueOf(object.isEmbedded()));
		}
		
		if (object.getName() != null) {
			writer.writeAttribute("name", object.getName());
		}
		
		if (object.getPath() != null) {
			writer.writeAttribute("path", object.getPath());
		}
		
		
		if (object.getParentType() != null) {
			writer.writeAttribute("parentType", object.getParentType());
		}
		
		// A null readOnly counts as false. Verbose output writes readOnly="false" for it, and
		// non-verbose output omits it.
		if (verbose || (object.getReadOnly() != null && object.getReadOnly())) {
			writer.writeAttribute("readOnly", String.valueOf(object.getReadOnly() != null && object.getReadOnly()));
		}
		
		if (object.getUid() != null) {
			writer.writeAttribute("uid", object.getUid());
		}
		
		if (object.getLicenseType() != null) {
			writer.writeAttribute("licenseType", object.getLicenseType());
		}
		
		if(object.getBodyDOM() != null)
		{
			writer.writeStartElement("Body");
			ChunkReader.writeNode(object.getBodyDOM(), writer, false);
			writer.writeEndElement();
		}
		
		// BinaryData is always present: an empty element when the object has no binary data,
		// otherwise the bytes encoded as base64 text.
		writeElement("BinaryData", object.getBinaryData() == null? null : new String(Base64.encodeBase64(object.getBinaryData())));
		
		if(object.getDescription() != null)
		{
			writeElement("Description", object.getDescription());
		}
		
		if(object.getAttributes() != null && object.getAttributes().length > 0)
		{
			writer.writeStartElement("Attributes");
			
			for(int i = 0; i < object.getAttributes().length; i++)
			{
				com.dalnonex.common.repository.webservice.Attribute attribute = object.getAttributes()[i];
				
				writer.writeStartElement("Attribute");
				writer.writeAttribute("name", attribute.getName());
				
				// A null value is marked with null="true". An empty string instead goes through
				// writeElement and gives a Value with text but no marker.
				if(attribute.getValue() == null)
				{
					writer.writeStartElement("Value");
					writer.writeAttribute("null", "true");
					writer.writeEndElement();					
				}
				else
				{	
					writeElement("Value", attribute.getValue());
				}
				
				writer.writeEndElement();
			}
			
			writer.writeEndElement();
		}
		
		if(object.getReferences() != null && object.getReferences().length > 0)
		{
			writer.writeStartElement("References");
			
			for(int i = 0; i < object.getReferences().length; i++)
			{
				com.dalnonex.common.repository.webservice.Reference reference = object.getReferences()[i];
				
				writer.writeStartElement("Reference");				
				writer.writeAttribute("id", Long.toString(reference.getId()));
				writer.writeAttribute("internalID", reference.getInternalID());
				writer.writeAttribute("name", reference.getName());
				if (reference.getPath() != null) {
					writer.writeAttribute("path", reference.getPath());
				}
				writer.writeAttribute("type", reference.getType());
				if (reference.isEmbedded()) {
					writer.writeAttribute("embedded","true");
				}
				writer.writeEndElement();
			}
			
			writer.writeEndElement();
		}
		
		if(object.getTipText() != null)
		 {
			writeElement("TipText", object.getTipText());
		}
		
		writer.writeEndElement();
	}

	@Override
	public void writeExcelResults(RepositoryService repositoryService, String sessionID, ResultsServiceBinding resultsBinding, RSRepositoryInformation rsRepositoryInformation, Object object, Short dataType, ExportOptions options) throws Exception
	{
		// writeObject closes its own element, so ResultObject is written as its sibling, not its
		// child.
		writeObject(object);
		
		writer.writeStartElement("ResultObject");
		
		String xmlString;
		
		try					
		{
			// The result's main export document is written first, then the chunked data for each
			// type below.
			xmlString = resultsBinding.exportResult(rsRepositoryInformation, object.getId());
			
			DocumentWrapper temp = new DocumentWrapper(xmlString, false);
			ChunkReader.writeNode(temp.getDocumentElement(), writer, false);
			
			// The type codes are requested in exactly this order, one chunk loop per code.
			short[] dataTypes = new short[] {
					1, 2, 27, 3, 5, 6, 7, 13, 15, 20, 16, 17, 23, 18, 33, 28,
					29, 31, 32, 21, 22, 10, 19, 11, 14, 25, 26, 24, 30, 8, 9, 12
							};
					
			for(short dataChunkType : dataTypes){
				int chunkNum = 0;
				while(true){
					// Prints progress every hundred chunks, for example at chunks 100 and 200,
					// never at chunk 0.
					if(chunkNum % 100 == 0 && chunkNum > 0){
						System.out.println("Exporting of results data, type: " + dataChunkType + " chunk: " + chunkNum + " ...");					
					}
					
					xmlString = null;					
					try{
						xmlString = resultsBinding.exportChunk(rsRepositoryInformation, object.getId(), dataChunkType, chunkNum);			
					}
					catch(ResultsServiceFault rsf){
						
						/**
						 * If the chunking issues a fault when attempting to get the next chunk,
						 * then check the message to see if the requested chunk doesn't exist.
						 */						
					    if(rsf.getMessage() != null && (rsf.getMessage().indexOf("aggregate") > -1 || rsf.getMessage().indexOf("errortype") > -1 || rsf.getMessage().indexOf("messageuri") > -1)){
					    	// Only a fault whose message carries one of the three markers and also
					    	// says "doesn't exist" ends the current type's loop and moves to the
					    	// next type. Any other fault is rethrown.
					    	if(rsf.getMessage().indexOf("doesn't exist") > -1){
					    		break;
					    	}
					    	else{
					    		throw rsf;
					    	}
					    }
					    else{
					    	throw rsf;
					    }
					}
					
					if(xmlString == null) // chunk value returned null and no fault was thrown
					{
						break;
					}
					
					DocumentWrapper chunk = new DocumentWrapper(xmlString, false);
					ChunkReader.writeNode(chunk.getDocumentElement(), writer, false);
					
					chunkNum++;
				}
			}
			
			// Result info is fetched after all chunks so its component ids can pick which monitors
			// to export.
			ResultInfo curResultInfo = resultsBinding.getResultInfo(null, rsRepositoryInformation, null, object.getId(), true, false, false);
			//Get monitor data
			long [] monitorIds = ComponentTypes.getComponentIds(curResultInfo);
			
			if(monitorIds != null && monitorIds.length > 0)
			{
				//Get the start and end times according to 2 seconds before and after the results
				
				long buffer = 2000;
				
				// With a start of 10000 ms and an end of 20000 ms, the monitor window becomes 8000
				// to 22000 ms.
				Date monitorStartTime = new Date(curResultInfo.getStartTime() - buffer);
				Date monitorEndTime = new Date(curResultInfo.getEndTime() + buffer);
				
				for(int i = 0; i < monitorIds.length; i++)
				{
					//Get the monitor object
					Object monitor = repositoryService.getObjectByID(sessionID, "monitorspec", monitorIds[i]);
					// ResultObject is still open here, so each monitor's MonitorData element is
					// nested inside it.
					writeMonitorData(resultsBinding, rsRepositoryInformation, monitor, monitorStartTime, monitorEndTime, options);
				}
			}			
			
			// ResultObject is closed only on success. On failure the ExportError is written inside
			// it and the exception is rethrown with ResultObject still open.
			writer.writeEndElement();
		} catch (Exception e) {
			writeErrorElement(writer, e);
			throw e;
		}
		finally
		{
			// Printed whether the export succeeded or failed.
			System.out.println("Exporting of Result data complete");
		}
	}
	
	private static void writeErrorElement(XMLStreamWriter writer, Exception e) throws XMLStreamException
	{
		writer.writeStartElement("ExportError");
		writer.writeStartElement("ExportErrorMessage");
		// Falls back to toString when the exception has no localized message, so the element
		// always gets text.
		writer.writeCharacters(e.getLocalizedMessage() != null ? e.getLocalizedMessage() : e.toString());
		writer.writeEndElement();
		writer.writeStartElement("ExportErrorStackTrace");
		writer.writeCharacters(stackTraceToString(e));
		writer.writeEndElement();
		writer.writeEndElement();
	}
	
	/**
	 * Writes one frame per line, with the exception's own frames only; causes are not followed.
	 */
	private static String stackTraceToString(Exception e)
	{
		StringBuilder sb = new StringBuilder();
		StackTraceElement[] elements = e.getStackTrace();
		
		if(elements != null)
		{
			for(StackTraceElement el : elements)
			{
				sb.append(el.toString() + "\n");
			}
		}
		
		return sb.toString();
	}
	
	@Override
	public void writeRows(ExportEvent exportEvent, ExportOptions exportOptions)
	{
		//NO OP
	}
	
	/**
	 * Monitor data for the object uses the export options' time window, with no buffer added.
	 */
	@Override
	public void endObject(ResultsServiceBinding resultsBinding, RSRepositoryInformation rsRepositoryInformation, Object object, ExportOptions options) throws Exception
	{
		//Export any monitor data
		writeMonitorData(resultsBinding, rsRepositoryInformation, object, options.getStartTime(), options.getEndTime(), options);
	}
	
	public void writeMonitorData(ResultsServiceBinding resultsBinding, RSRepositoryInformation rsRepositoryInformation, Object object, Date startTime, Date endTime, ExportOptions options) throws Exception
	{		
		// A null object writes nothing, not even the MonitorData wrapper.
		if(object == null)
		{
			return;
		}
		
		
		writer.writeStartElement("MonitorData");
				        		
		writeElement("Path", object.getPath());
		writeElement("Name", object.getName());
		
		
		Calendar computedStart = null;
		Calendar computedEnd = null;
		
		// A missing start or end time is passed on as a null Calendar, not a default.
		if(startTime != null){
			computedStart = Calendar.getInstance();
			computedStart.setTime(startTime);
    	}
    	
		if(endTime != null){
			computedEnd = Calendar.getInstance();
			computedEnd.setTime(endTime);			
    	}
		
		// Each of these five types is read to exhaustion before the next one starts.
		short[] dataChunkTypes = new short[]{
				74, 70, 71, 72, 73
		};
		
		try{
			for(short dataType : dataChunkTypes){
				int chunkNum = 0;
				while(true){
					if(chunkNum % 100 == 0 && chunkNum > 0){
						System.out.println("Exporting of Monitor data, chunk: " + chunkNum + " ...");
					}
					
					String xmlString = null;
					// Unlike writeExcelResults, no fault is treated as the end of data here: only
					// a null chunk ends a loop, and any exception goes to the catch below.
					xmlString = resultsBinding.exportMonitorData(rsRepositoryInformation, object.getId(), computedStart, computedEnd, dataType, chunkNum);			
				
					if(xmlString == null) // chunk value returned null and no fault was thrown
					{
						break;
					}
					
					DocumentWrapper chunk = new DocumentWrapper(xmlString, false);
					ChunkReader.writeNode(chunk.getDocumentElement(), writer, false);
					
					chunkNum++;
				}
			}
		} catch (Exception e) {
			writeErrorElement(writer, e);
			throw e;
		}
		finally
		{
			// MonitorData is closed even after a failure, so the ExportError written by the catch
			// ends up inside a balanced element.
			writer.writeEndElement();
			System.out.println("Exporting of Monitor data complete");
		}
	}
	
	@Override
	public void skipObject(ResultsServiceBinding resultsBinding, RSRepositoryInformation rsRepositoryInformation, Object object, ExportOptions options) throws Exception
	{
		// For a skipped object, only alert data is written, with no object element.
		writeAlertData(resultsBinding, rsRepositoryInformation, object, options.getStartTime(), options.getEndTime(), options);
	}
	
	/**
	 * Follows the same steps as writeMonitorData but uses the alert export call and one type, and
	 * wraps its output in AlertData.
	 */
	private void writeAlertData(ResultsServiceBinding resultsBinding, RSRepositoryInformation rsRepositoryInformation, Object object, Date startTime, Date endTime, ExportOptions options) throws Exception
	{
		if(object == null)
		{
			return;
		}
		
		writer.writeStartElement("AlertData");
				        		
		writeElement("Path", object.getPath());
		writeElement("Name", object.getName());
		
		
		Calendar computedStart = null;
		Calendar computedEnd = null;
		
		if(startTime != null){
			computedStart = Calendar.getInstance();
			computedStart.setTime(startTime);
    	}
    	
		if(endTime != null){
			computedEnd = Calendar.getInstance();
			computedEnd.setTime(endTime);			
    	}
		
		short[] dataChunkTypes = new short[]{
				110
		};
		
		try{
			for(short dataType : dataChunkTypes){
				int chunkNum = 0;
				while(true){
					if(chunkNum % 100 == 0 && chunkNum > 0){
						System.out.println("Exporting of Alert incident data, chunk: " + chunkNum + " ...");
					}
					
					String xmlString = null;
					xmlString = resultsBinding.exportAlertData(rsRepositoryInformation, object.getId(), computedStart, computedEnd, dataType, chunkNum);			
				
					if(xmlString == null) // chunk value returned null and no fault was thrown
					{
						break;
					}
					
					DocumentWrapper chunk = new DocumentWrapper(xmlString, false);
					ChunkReader.writeNode(chunk.getDocumentElement(), writer, false);
					
					chunkNum++;
				}
			}
		} catch (Exception e) {
			writeErrorElement(writer, e);
			throw e;
		}
		finally
		{
			// AlertData is closed on both success and failure, after any ExportError.
			writer.writeEndElement();
			System.out.println("Exporting of Alert data complete");
		}
	}
	
	@Override
	public void beginObject(ResultsServiceBinding resultsBinding, RSRepositoryInformation rsRepositoryInformation, Object object, ExportOptions options) throws Exception
	{
		if(object == null)
		{
			return;
		}
		
		// The object element is written and closed first; RumDomainData follows as its sibling.
		writeObject(object);
		
		writer.writeStartElement("RumDomainData");
		writeElement("Name", object.getName());
		
		Calendar computedStart = null;
		Calendar computedEnd = null;
		
		if(options.getStartTime() != null){
			computedStart = Calendar.getInstance();
			computedStart.setTime(options.getStartTime());
    	}
    	
		if(options.getEndTime() != null){
			computedEnd = Calendar.getInstance();
			computedEnd.setTime(options.getEndTime());			
    	}
		
		short[] domainDimensionTypes = new short[]{
			88, 83, 80, 81, 82, 95, 96, 89, 90, 91, 92, 93, 94
		};
		
		short[] dataChunkTypes = new short[]{
				87, 86
		};
				
		try{
			//Export Domain Dimension Data
			for(short domainDimensionType : domainDimensionTypes){
				int chunkNum = 0;
				
				while(true){
					if(chunkNum % 100 == 0 && chunkNum > 0){
						System.out.println("Exporting of Rum Domain dimension data, chunk: " + chunkNum + " ...");
					}
					
					String xmlString = null;						
					
					// Dimension data is requested with the start calendar only; the end time does
					// not limit it.
					xmlString = resultsBinding.exportRumDomainData(rsRepositoryInformation, object.getId(), computedStart, domainDimensionType, chunkNum);			
					
					if(xmlString == null) // chunk value returned null and no fault was thrown
					{
						break;
					}
					
					DocumentWrapper chunk = new DocumentWrapper(xmlString, false);
					ChunkReader.writeNode(chunk.getDocumentElement(), writer, false);
					
					chunkNum++;
				}
			}		
			
			//Export Rum Domain data
			//From specified start day to specified end day
			Calendar calendarDay = computedStart;
			
			// Runs only when both bounds are set, and the end is exclusive. A start at midnight of
			// day D and an end at midnight of D+2 gives two passes, D and D+1. A start at 10:00
			// and an end at 09:00 the next day gives one pass.
			while(calendarDay != null && computedEnd != null && calendarDay.compareTo(computedEnd) < 0){
				
				for(int typeIndex = 0; typeIndex < dataChunkTypes.length; typeIndex++){
					short dataType = dataChunkTypes[typeIndex];
					int chunkNum = 0;
					while(true){
						if(chunkNum % 100 == 0 && chunkNum > 0){
							// The message shows the array index of the type, not its type code.
							System.out.println("Exporting of Rum Domain data for type:" + typeIndex + ", chunk: " + chunkNum + " ...");
						}
						
						String xmlString = null;						
						
						xmlString = resultsBinding.exportRumDomainData(rsRepositoryInformation, object.getId(), calendarDay, dataType, chunkNum);			
						
						if(xmlString == null) // chunk value returned null and no fault was thrown
						{
							break;
						}
						
						DocumentWrapper chunk = new DocumentWrapper(xmlString, false);
						ChunkReader.writeNode(chunk.getDocumentElement(), writer, false);
						
						chunkNum++;
					}
				}
				
				//Increment to next day
				calendarDay.add(Calendar.DAY_OF_MONTH, 1);
			}
		} catch (Exception e) {
			writeErrorElement(writer, e);
			throw e;
		}
		finally
		{
			// RumDomainData is closed even on failure, after any ExportError.
			writer.writeEndElement();
			System.out.println("Exporting of Rum Domain data complete");
		}
	}
	
	@Override
	public void writeCsv(byte[] data) throws XMLStreamException
	{
		// Seed data goes out as base64 text with an encoding attribute so it can be decoded back
		// to the exact bytes; the CSV subclass writes CDATA instead.
		writer.writeStartElement("SeedDataChunk");
		writer.writeAttribute("encoding", "base64");
		
		String encodedString = Base64.encodeBase64String(data);
		writer.writeCharacters(encodedString);
		writer.writeEndElement();
	}

	@Override
	public void finish() throws Exception {
		// Closes only the ObjectSet root and flushes. The stream writer and output stream are left
		// open for the caller.
		writer.writeEndElement();
        writer.flush();		
	}
	
	private void writeElement(String name, String value) throws XMLStreamException
	{
		// A null value becomes an empty element, so calls such as Path and Name always produce
		// their element.
		if(value == null)
		{
			writer.writeEmptyElement(name);
		}
		else
		{
			writer.writeStartElement(name);
			writer.writeCharacters(value);
			writer.writeEndElement();	 
		}
	}
}
