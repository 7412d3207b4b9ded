package com.dalnonex.common.externaldata;

import com.dalnonex.common.externaldata.webservice.ExternalDataType;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.StringWriter;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes the metadata tree that the plug-ins return from queryMetadata, in the form of the test
 * plug-in's structure: folders are Node elements holding their children, metrics are empty Node
 * elements with a dataType.
 * <pre>
 * &lt;Metadata&gt;&lt;Node name="A"&gt;&lt;Node name="x" dataType="INTEGER"/&gt;&lt;/Node&gt;&lt;/Metadata&gt;
 * </pre>
 * Calls run begin, then startNode/endNode pairs and writeQueryableNode, then close; toString then
 * gives the document.
 */
public final class ExternalDataXmlWriter {
	private StringWriter buffer = new StringWriter();
	private XMLStreamWriter writer;

	public void begin() throws XMLStreamException {
		writer = XmlUtilities.getXMLStreamWriter(buffer);
		writer.writeStartDocument();
		writer.writeStartElement("Metadata");
	}

	/**
	 * Opens a folder; its children follow until the matching endNode.
	 */
	public void startNode(String name) throws XMLStreamException {
		writer.writeStartElement("Node");
		writer.writeAttribute("name", name);
	}

	public void endNode() throws XMLStreamException {
		writer.writeEndElement();
	}

	/**
	 * Writes a metric that queryData can read.
	 */
	public void writeQueryableNode(String name, ExternalDataType dataType) throws XMLStreamException {
		writer.writeEmptyElement("Node");
		writer.writeAttribute("name", name);
		writer.writeAttribute("dataType", dataType.name());
	}

	public void close() throws XMLStreamException {
		writer.writeEndDocument();
		writer.close();
	}

	@Override
	public String toString() {
		return buffer.toString();
	}
}
