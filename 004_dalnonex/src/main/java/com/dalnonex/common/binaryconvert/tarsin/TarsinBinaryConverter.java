/*
 * Turns a binary page into XML. Loader.parsePage extracts forms and references, and convertToXml
 * emits a response element holding a references list and a forms element. Conversion runs one way
 * only: convertToBinary always throws, shouldConvertRequest is always false, and responses are
 * picked by URL suffix. The skeleton is written with a StAX writer into a byte buffer and parsed
 * back into a DOM, and then each form's own XML is imported under forms.
 */
package com.dalnonex.common.binaryconvert.tarsin;

import com.dalnonex.common.binaryconvert.BinaryFormat;
import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;
import com.tarsin.common.content.xhtml.Form;
import com.tarsin.test.load.Loader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import javax.xml.stream.XMLStreamWriter;

import org.apache.http.Header;
import org.w3c.dom.Document;

public class TarsinBinaryConverter implements BinaryConverter
{
	private static final String RESPONSE_ELEMENT = "response";
	private static final String REFERENCES_ELEMENT = "references";
	private static final String FORMS_ELEMENT = "forms";
	private static final String REFERENCE_ELEMENT = "reference";

	@Override
	public boolean supportsXmlToBinary()
	{
		return false;
	}

	@Override
	public boolean supportsBinaryToXml()
	{
		return true;
	}

	@Override
	public boolean shouldConvertResponse(String method, String url, int status, Header[] headers, String content)
	{
		// A case-sensitive suffix test on the full URL: "/app/page.jsf" and "/index.html" match,
		// while "/page.HTML" and "/page.jsf?x=1" do not.
		boolean ret = (url.endsWith("jsf") || url.endsWith("html"));
		
		return ret;
	}
	
	@Override
	public boolean shouldConvertRequest(Header[] headers, String method, String url)
	{
		return false;
	}
	
	@Override
	public String convertToXml(MessageDirection direction, byte[] binary) throws Exception
	{
		Loader loader = null;
		List forms = null;
		List references = null;

		// Only an IOException from parsing is wrapped, with the format name and the cause's
		// message; other exceptions pass through unchanged.
		try
		{
			loader = Loader.parsePage(binary);
		}
		catch (IOException ex)
		{
			throw new CommonException(
			    "CommonException.BinaryToXmlConvert.InvalidFormatForBinaryConvert", ex, 
			    "Tarsin", ex.getMessage());
		}
		
		forms = loader.getForms();
		references = loader.getReferences();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(baos);
		XMLStreamWriter xmlWriter = XmlUtil.createXmlWriter(dataOutputStream);
		xmlWriter.writeStartDocument();
		xmlWriter.writeStartElement(RESPONSE_ELEMENT);

		// The references element is left out when the list is null or empty; each entry is cast to
		// String.
		if (references != null && references.size() > 0)
		{
			xmlWriter.writeStartElement(REFERENCES_ELEMENT);
			for (int i = 0; i < references.size(); i++)
			{
				xmlWriter.writeStartElement(REFERENCE_ELEMENT);
				xmlWriter.writeCharacters((String) references.get(i));
				xmlWriter.writeEndElement();
			}
			xmlWriter.writeEndElement();
		}
		
		// Only an empty forms element is written here; the forms are added below via DOM.
		if (forms != null && forms.size() > 0)
		{
			xmlWriter.writeStartElement(FORMS_ELEMENT);
			xmlWriter.writeEndElement();
		}

		xmlWriter.writeEndElement();
		xmlWriter.writeEndDocument();
		baos.flush();
		baos.close();
		
		// Now that we have the Document, add the forms directly via DOM.
		Document document = XmlUtil.parseDocument(new String(baos.toByteArray()));
		if (forms != null && forms.size() > 0) {

			XmlNode formsNode = new XmlNode(document.getDocumentElement()).findElement(FORMS_ELEMENT);

			if(formsNode != null) {
				for (int i = 0; i < forms.size(); i++) {
					// Each Form's toString is parsed as a separate document, so its root must be
					// deep-imported into the target document before it can be appended, because
					// DOM does not allow adding nodes owned by another document.
					Document formDocument = XmlUtil.parseDocument(((Form)forms.get(i)).toString());
					formsNode.appendChild(document.importNode(
							new XmlNode(formDocument.getDocumentElement()).getNode(), true));
				}
			}

		}
		
		return XmlUtil.documentToString(document);

	}

	@Override
	public void setOptions(Object options)
	{
		// no options
	}

	@Override
	public boolean requiresAuthentication()
	{
		return false;
	}

	@Override
	public boolean supportsCaching()
	{
		return true;
	}

	@Override
	public byte[] convertToBinary(String xml) throws Exception
	{
		// Always throws, which matches supportsXmlToBinary returning false.
		throw new CommonException("CommonException.BinaryToXmlConvert.XmlToBinaryNotSupported", "Tarsin");
	}

	@Override
	public BinaryFormat getType()
	{
		return BinaryFormat.TARSIN;
	}
}
