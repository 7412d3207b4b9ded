/*
 * Loads a recorded XML resource, finds the recorded HTTP message whose sequenceNumber attribute is
 * 20, and base64-decodes its BinaryData. It takes the bytes from the Content-Length offset onward,
 * runs them through the TARSIN RESPONSE conversion, and compares the text with a stored expected
 * result. The helper methods locate the message, read the sequence number and header, and slice
 * the bytes. Each lookup returns null on a missing node, so a broken resource surfaces later as a
 * null body or a failed comparison rather than at the lookup.
 */
package com.dalnonex.common.binaryconvert.tarsin.utest;

import com.dalnonex.common.binaryconvert.BinaryConvertHelper;
import com.dalnonex.common.binaryconvert.BinaryConvertType;
import com.dalnonex.common.binaryconvert.BinaryMessageType;
import com.dalnonex.common.misc.ByteArrays;
import com.dalnonex.common.xml2.XmlNode;

import junit.framework.TestCase;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * These tests verify the ability to convert binary to xml via Tarsin.
 */
public class TarsinTest extends TestCase
{
	/**
	 * Overwritten for every recordinghttpmessage object scanned, so after the search it holds the
	 * Attributes node of the last object examined.
	 */
	private XmlNode attributesNode;
	
	public void test_binary_to_xml_convert() throws Exception
	{
		// load the xml from which we will extract binary to convert
		Document doc = ByteArrays.loadXmlResource(getClass(), "TestObjects/Tarsin_download_install_and_use_app.xml");
		NodeList objects = new XmlNode(doc.getDocumentElement()).findChildNodesWithName("Object");
		
		// get the binary message body from that xml
		byte[] binaryBody = findBinaryBodyBySequence(objects, 20);
		
		// convert the binary to xml
		BinaryConvertHelper.ConvertedString xml = BinaryConvertHelper.convert(BinaryMessageType.RESPONSE, BinaryConvertType.TARSIN, binaryBody, null);
		
		// get the expected converted xml
		String expectedXml = ByteArrays.loadTextResource(getClass(), "TestObjects/binary_to_xml_verify.txt");

		// Both sides are trimmed, so leading and trailing whitespace differences, such as a final
		// newline in the resource file, do not fail the test.
		assertEquals("did not get expected xml from binary conversion", expectedXml.trim(), xml.text.trim());
	}
	
	private byte[] findBinaryBodyBySequence(NodeList objects, int sequenceNum) throws Exception
	{
		byte[] binaryBody = null;
		
		for (int i = 0; i < objects.getLength(); i++)
		{
			XmlNode obj = new XmlNode(objects.item(i));
			// Objects of any other type are skipped without their attributes being read.
			if (obj.getAttribute("type").equals("recordinghttpmessage"))
			{
				attributesNode = obj.findChildNodeWithName("Attributes");
				int sn = getSequenceNumber(attributesNode);
				if (sn == sequenceNum)
				{
					binaryBody = extractBinaryData(obj);
					break;
				}
			}
		}
		
		return binaryBody;
	}
	
	private int getSequenceNumber(XmlNode attributesNode) throws Exception
	{
		String snAttrString = getAttributeValue("sequenceNumber", attributesNode);
		
		// A missing sequenceNumber attribute yields null here, and parseInt then throws
		// NumberFormatException, which aborts the search.
		return Integer.parseInt(snAttrString);
	}
	
	private String getAttributeValue(String attrName, XmlNode attributesNode) throws Exception
	{
		String attributeInnerText = null;
		
		if (attributesNode != null)
		{
			// Matches an Attribute child whose name attribute equals attrName; returns null when
			// the node, attribute or Value child is absent.
			XmlNode attribute = attributesNode.findChildNodeWithName("Attribute", new String[] { "name" }, new String[] { attrName });
			if (attribute != null)
			{
				XmlNode value = attribute.findChildNodeWithName("Value");
				if (value != null)
					attributeInnerText = value.getInnerText();
			}
		}
		
		return attributeInnerText;
	}
	
	private byte[] extractBinaryData(XmlNode recordingHttpMessage) throws Exception
	{
		byte[] binaryBody = null;

		// the content-length request header gives the offset of the body within the binary data
		int binaryBodyLength = -1;
		
		XmlNode headers = recordingHttpMessage.findDescendentNodeWithName("RequestHeaders");
		
		if (headers == null)
			return binaryBody;
		
		NodeList headerServerNodes = headers.findChildNodesWithName("Header");
		for (int i = 0; i < headerServerNodes.getLength(); i++)
		{
			XmlNode headerServerNode = new XmlNode(headerServerNodes.item(i));
			String name = headerServerNode.getAttribute("name");
			// Header names match case-insensitively, but the value child must be named exactly
			// "value"; the first matching header with a value wins.
			if (name.equalsIgnoreCase("content-length"))
			{
				XmlNode valueNode = headerServerNode.findChildNodeWithName("value");
				if (valueNode != null)
				{
					binaryBodyLength = Integer.parseInt(valueNode.getInnerText());
					break;
				}
			}
		}
		
		if (binaryBodyLength >= 0)
		{
			XmlNode bodyNode = recordingHttpMessage.findDescendentNodeWithName("BinaryData");

			if (bodyNode == null)
				return binaryBody;

			String base64Body = bodyNode.getInnerText();
			
			byte[] binaryData = Base64.decodeBase64(base64Body.getBytes());
			
			// The copy runs from the Content-Length offset to the end of the decoded data, for
			// example 100 decoded bytes with Content-Length 30 gives 70 bytes starting at index
			// 30. A Content-Length larger than the data makes the length negative and the array
			// allocation throws.
			int headerLength = binaryData.length - binaryBodyLength;
			binaryBody = new byte[headerLength];
			System.arraycopy(binaryData, binaryBodyLength, binaryBody, 0, headerLength);
		}
		
		return binaryBody;
	}
}
