package com.dalnonex.common.binaryconvert.manifest;

import com.dalnonex.common.binaryconvert.BinaryConvertHelper;
import com.dalnonex.common.binaryconvert.BinaryConvertType;
import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.binaryconvert.BinaryMessageType;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;

import java.io.StringWriter;
import java.util.List;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

/**
 * Response-only converter for "text/xml" content whose URL contains ".f4m". It decodes the base64
 * bootstrapInfo payload and inserts its box XML after that element.
 */
public class F4mConverter implements BinaryConverter
//------------------------------------------------------------------------------
{
	/** Content type for this converter */
	public static final String CONTENT_TYPE = "text/xml";

	//------------------------------------------------------------------------------
	/** Create a manifest converter */
	public F4mConverter()
	//------------------------------------------------------------------------------
	{
		// Nothing here
	}

	//------------------------------------------------------------------------------
	/** Can this converter intercept requests? */
	@Override
	public boolean acceptsRequest()
	//------------------------------------------------------------------------------
	{
		return false;
	}

	//------------------------------------------------------------------------------
	/** Can this converter intercept responses? */
	@Override
	public boolean acceptsResponse()
	//------------------------------------------------------------------------------
	{
		return true;
	}

	//------------------------------------------------------------------------------
	/** This converter never matches by connection, hence this is false */
	@Override
	public boolean matchesRequest(String clientHost, String server, int serverPort, Header[] headers, String request)
	//------------------------------------------------------------------------------
	{
		return false;
	}

	//------------------------------------------------------------------------------
	/**
	 * Determine whether this request/response is handled by this converter
	 * 
	 * @param headers List of headers for the HTTP contact
	 * @return boolean indicating whether this converter handles this message
	 */
	@Override
	public boolean matchesHeaders(Header[] headers, String method, String url)
	//------------------------------------------------------------------------------
	{
		String contentType = BinaryConvertHelper.getContentType(headers);

		if (contentType != null &&
			contentType.equals(CONTENT_TYPE) &&
			url != null &&
			url.contains(".f4m"))
		{
			return true;
		}
		
		return false;
	}

	//------------------------------------------------------------------------------
	/**
	 * Return a String with plain XML text from a binary file
	 * 
	 * @param messageType Type of file this packet is destined for
	 * @param data Array of binary data from the pcap or capture file
	 */
	@Override
	public String convertToText(BinaryMessageType messageType, byte[] data)
		throws Exception
	//------------------------------------------------------------------------------
	{
		// Bytes are decoded with the platform default charset. Tabs become three spaces each
		// before parsing.
		String output = new String(data);
		
		// Replace tabs with spaces
		output = output.replaceAll("\t", "   ");
		
		XmlDocument manifest = new XmlDocument(output);

		if (manifest != null)
		{
			// Get the manifest top level element
			XmlNode manifestNode = manifest.selectSingleNode("/manifest");
			
			// Get the bootstrap info element
			XmlNode bootstrapInfoNode = manifest.selectSingleNode("/manifest/bootstrapInfo");
			// With no bootstrapInfo element, or an empty one, this returns null rather than the
			// input. decodeResponse then reports type AF4M with null text.
			if (bootstrapInfoNode == null) return null;
			
			String base64 = bootstrapInfoNode.getInnerText();
			if (base64 == null || base64.length() == 0) return null;
			
			// The commons-codec decoder skips characters outside the base64 alphabet, so line
			// breaks inside the element do not break decoding.
			byte[] decoded = Base64.decodeBase64(base64);
			
			BootstrapReader bootstrap = new BootstrapReader(decoded);
			List boxes = bootstrap.parseBoxes();

			StringWriter sw = new StringWriter();
			// A plain writer is used because formatting is applied to the whole document during
			// serialization below.
			XMLOutputFactory outputFactory = XMLOutputFactory.newInstance();
			XMLStreamWriter xsw = outputFactory.createXMLStreamWriter(sw);
			
			BootstrapXmlWriter.writeBoxes(boxes, xsw);
			
			// manifestNode cannot be null here, since bootstrapInfo was found under /manifest.
			xsw.flush();
			xsw.close();
			
			// Insert XML children into the manifest XMLDocument after bootstrapInfo
			manifestNode.importXmlFragmentAfter(sw.toString(), bootstrapInfoNode);

			// Serialize the XML so it looks nice
			DOMImplementation domImpl = manifest.getImplementation();
			// Pretty serialization needs DOM Load and Save 3.0. Without it, the method falls
			// through to the fallback return.
			if (domImpl.hasFeature("LS", "3.0") && domImpl.hasFeature("Core", "2.0"))
			{
				DOMImplementationLS feature = (DOMImplementationLS) domImpl.getFeature("LS",
						"3.0");

				LSSerializer serializer = feature.createLSSerializer();
				// If pretty-printing cannot be set, the fallback returns the tab-replaced input,
				// and the inserted box XML does not appear in the result.
				if (serializer.getDomConfig().canSetParameter("format-pretty-print",
						Boolean.TRUE))
				{
					serializer.getDomConfig().setParameter("format-pretty-print",
							Boolean.TRUE);
					// Suppresses the <?xml ...?> header so the text starts at the manifest
					// element.
					serializer.getDomConfig().setParameter("xml-declaration",
							Boolean.FALSE);
					
					LSOutput lsOutput = feature.createLSOutput();
					lsOutput.setEncoding("UTF-8");
					
					StringWriter stringWriter = new StringWriter();
					lsOutput.setCharacterStream(stringWriter);				
					
					serializer.write(manifest, lsOutput);
					
					return stringWriter.toString();
				}
			}
			
			// If we couldn't serialize nicely, just return what we started with
			return output;
		}
		
		return output;
	}
	
	//------------------------------------------------------------------------------
	/** Not implemented */
	@Override
	public byte[] convertToBinary(String xmlString)
		throws Exception
	//------------------------------------------------------------------------------
	{
		return null;
	}

	//------------------------------------------------------------------------------
	@Override
	public boolean supportsStreaming()
	//------------------------------------------------------------------------------
	{
		return false;
	}

	//------------------------------------------------------------------------------
	@Override
	public boolean supportsDecoding()
	//------------------------------------------------------------------------------
	{
		return true;
	}

	//------------------------------------------------------------------------------
	/** Set the input context for the converter */
	@Override
	public void setContext(Object context)
	//------------------------------------------------------------------------------
	{
	}

	//------------------------------------------------------------------------------
	/** Returns the type of converter */
	@Override
	public BinaryConvertType getType()
	//------------------------------------------------------------------------------
	{
		// decodeResponse copies this into the result's type.
		return BinaryConvertType.AF4M;
	}

}
