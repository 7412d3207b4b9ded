/*
 * Renders repository objects as an RSS 2.0 feed. open must run first: it builds the stream writer
 * and starts the rss and channel elements, with a title only when one is given. Each writeObject
 * call then adds one item, and finish closes channel and rss and closes the writer. Object
 * attributes become elements in an extension namespace under the prefix "s". The results, row,
 * seed-data and object-boundary callbacks do nothing here, so a feed holds only item metadata.
 */
package com.dalnonex.common.importexport.writers;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.events.ExportEvent;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.xml.NamespaceXmlStreamWriter;
import com.dalnonex.common.xml.XmlUtil;

import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class RssWriter implements ExportWriter
{
	private OutputStream outputStream;
	private String channelTitle;
	private XMLStreamWriter writer;
	private static final String EXTENSION_NAMESPACE = "http://www.vendor.example";
	
	public RssWriter(OutputStream outputStream, String channelTitle)
	{
		this.outputStream = outputStream;
		this.channelTitle = channelTitle;
	}
	
	@Override
	public void open() throws Exception
	{
		writer = XmlUtil.createXmlWriter(outputStream);
        writer = new NamespaceXmlStreamWriter(writer);
		writer.writeStartDocument();
		
		// Binding the prefix before any element is written lets writeStartElement(namespace, name)
		// in writeObject resolve to s:name.
		writer.setPrefix("s", EXTENSION_NAMESPACE);

		writer.writeStartElement("rss");
        writer.writeAttribute("version", "2.0");
        
        // The declaration sits on the root element, so it is in scope for every item's attribute
        // elements.
        writer.writeNamespace("s", EXTENSION_NAMESPACE);
		writer.writeStartElement("channel");
		
		if(!isEmpty(channelTitle))
		{
			writeElement("title", channelTitle);
		}
	}

	@Override
	public void writeObject(Object object) throws Exception 
	{
		writer.writeStartElement("item");
		 
		 if(!isEmpty(object.getName()))
	     {
			 writeElement("title", object.getName());
	     }
	        
		 if(!isEmpty(object.getDescription()))
		 {
			 writeElement("description", object.getDescription());
		 }
		 
		 // getLastModified is read without a null check, so each object passed in needs a
		 // last-modified time.
		 writeElement("pubDate", formatDate(object.getLastModified().getTime()));
		 
		//Write all of the attributes out
	        if(object.getAttributes() != null){
	        	for(int i = 0; i < object.getAttributes().length; i++){
	        		Attribute curAttribute = object.getAttributes()[i];	        		 
	        		// The attribute name is used directly as the element's local name, so it must
	        		// already be a valid XML name.
	        		writer.writeStartElement(EXTENSION_NAMESPACE, curAttribute.getName());
	        		
	        		// A null value still produces the element, left empty, rather than being
	        		// skipped.
	        		if(curAttribute.getValue() != null){
	        			writer.writeCharacters(curAttribute.getValue());
	        		}
	        		writer.writeEndElement();
	        	}
	        }
	        
	    writer.writeEndElement();
	}
	
	@Override
	public void writeExcelResults(RepositoryService repositoryService, String sessionID, ResultsServiceBinding resultsBinding, RSRepositoryInformation rsRepositoryInformation, Object object, Short dataType, ExportOptions options)
	{
		//NO OP
	}
	
	@Override
	public void writeRows(ExportEvent exportEvent, ExportOptions exportOptions)
	{
		//NO OP
	}
	
	@Override
	public void beginObject(ResultsServiceBinding resultsBinding, RSRepositoryInformation rsRepositoryInformation, Object object, ExportOptions options)
	{
		//NO OP
	}
	
	@Override
	public void endObject(ResultsServiceBinding resultsBinding, RSRepositoryInformation rsRepositoryInformation, Object object, ExportOptions options)
	{
		//NO OP
	}
	
	@Override
	public void skipObject(ResultsServiceBinding resultsBinding, RSRepositoryInformation rsRepositoryInformation, Object object, ExportOptions options)
	{
		//NO OP
	}
	
	@Override
	public void writeCsv(byte[] data)
	{
		//NO OP
	}

	@Override
	public void finish() throws Exception 
	{
		// The two calls close channel and then rss, the two elements open left open; each item was
		// already closed in writeObject.
		writer.writeEndElement();
		writer.writeEndElement();
		writer.writeEndDocument();
		writer.flush();
		writer.close();       		
	}

	private String formatDate(Date date){
		// A fresh formatter is built per call because SimpleDateFormat is not thread-safe. The
		// output is a day name, a two-digit day, a month abbreviation, a four-digit year, 24-hour
		// time and a numeric zone such as -0800. Names are always English.
		DateFormat formatter = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
		return formatter.format(date);
	}
	
	private boolean isEmpty(String str)
	{
		return str == null || str.length() == 0;
	}
	
	private void writeElement(String name, String value) throws XMLStreamException
	{
		 // Unlike XmlObjectWriter's helper, this one writes a null value straight to
		 // writeCharacters; title and description are guarded by isEmpty before they get here.
		 writer.writeStartElement(name);
		 writer.writeCharacters(value);
		 writer.writeEndElement();
	}
}
