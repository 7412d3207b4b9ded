package com.dalnonex.common.binaryconvert.box;

import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.binaryconvert.ConversionType;
import com.dalnonex.common.binaryconvert.MessageDirection;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.InputSource;

/**
 * Response-only converter for "text/xml" content whose URL contains ".f4m" (an HDS manifest). It
 * decodes the base64 bootstrapInfo payload and inserts its box XML after that element.
 */
public class ManifestXmlConverter implements BinaryConverter {

	/** Content type for this converter */
	public static final String CONTENT_TYPE = "text/xml";

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public boolean canParseRequest() {
		return false;
	}

	@Override
	public boolean canParseResponse() {
		return true;
	}

	@Override
	public boolean acceptsRequest(String contentType, String uri, int size, Header[] headers, String requestTarget) {
		return false;
	}

	@Override
	public boolean acceptsResponse(Header[] primaryHeader, String contentType, String target) {
		return CONTENT_TYPE.equals(contentType) && target != null && target.contains(".f4m");
	}

	/**
	 * Returns null when the manifest has no bootstrapInfo element or an empty one.
	 */
	@Override
	public String serialize(MessageDirection direction, byte[] data) throws Exception {
		// Tabs become three spaces each before parsing.
		String output = new String(data, "UTF-8").replaceAll("\t", "   ");
		DocumentBuilderFactory manifestFactory = DocumentBuilderFactory.newInstance();
		// External DTDs and entities are not loaded; secure processing limits entity expansion.
		manifestFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		manifestFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		manifestFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		manifestFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document manifest = manifestFactory.newDocumentBuilder()
				.parse(new InputSource(new StringReader(output)));
		Element manifestNode = manifest.getDocumentElement();
		NodeList infos = manifestNode.getElementsByTagName("bootstrapInfo");
		if (!"manifest".equals(manifestNode.getNodeName()) || infos.getLength() == 0) {
			return null;
		}
		Node bootstrapInfoNode = infos.item(0);
		String base64 = bootstrapInfoNode.getTextContent();
		if (base64 == null || base64.trim().length() == 0) {
			return null;
		}
		// The decoder skips characters outside the base64 alphabet, such as line breaks.
		byte[] decoded = Base64.decodeBase64(base64);

		StringWriter sw = new StringWriter();
		XMLStreamWriter xsw = XMLOutputFactory.newInstance().createXMLStreamWriter(sw);
		ManifestWriter.writeBoxes(new BootstrapReader(decoded).parseBoxes(), xsw);
		xsw.flush();
		xsw.close();

		// Insert the box XML into the manifest after bootstrapInfo
		Node boxes = manifest.importNode(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(sw.toString()))).getDocumentElement(), true);
		bootstrapInfoNode.getParentNode().insertBefore(boxes, bootstrapInfoNode.getNextSibling());

		DOMImplementationLS feature = (DOMImplementationLS) manifest.getImplementation().getFeature("LS", "3.0");
		LSSerializer serializer = feature.createLSSerializer();
		if (serializer.getDomConfig().canSetParameter("format-pretty-print", Boolean.TRUE)) {
			serializer.getDomConfig().setParameter("format-pretty-print", Boolean.TRUE);
		}
		serializer.getDomConfig().setParameter("xml-declaration", Boolean.FALSE);
		LSOutput lsOutput = feature.createLSOutput();
		lsOutput.setEncoding("UTF-8");
		StringWriter stringWriter = new StringWriter();
		lsOutput.setCharacterStream(stringWriter);
		serializer.write(manifest, lsOutput);
		return stringWriter.toString();
	}

	/** Not implemented: the manifest is only read. */
	@Override
	public byte[] deserialize(String serialized) throws Exception {
		return null;
	}

	@Override
	public boolean isStreamable() {
		return false;
	}

	@Override
	public boolean isCompressed() {
		return false;
	}

	@Override
	public void prepare(Object options) {
	}

	@Override
	public ConversionType getType() {
		return ConversionType.AF4M;
	}
}
