/*
 * Regression test for the Tarsin binary-to-XML path. It loads a recorded session resource and
 * finds the recordinghttpmessage Object whose sequenceNumber attribute is 20. It base64-decodes
 * that Object's BinaryData, skips the first content-length bytes, converts the rest as a TARSIN
 * response and compares the trimmed result with a stored expected text.
 */
package com.dalnonex.common.binaryconvert.tarsin.utest;

import com.dalnonex.common.binaryconvert.BinaryFormat;
import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.binaryconvert.AmfConverter;
import com.dalnonex.common.misc.TestUtils;
import com.dalnonex.common.xml.XmlNode;

import junit.framework.TestCase;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class TarsinTest extends TestCase
{
	/**
	 * findRecordingBody overwrites this for each recording Object it checks, so it ends as the
	 * Attributes of the match or of the last recording seen.
	 */
	private XmlNode attributes;

	public void test_binary_to_xml_convert() throws Exception
	{
		Document doc = TestUtils.loadXmlResource(getClass(), "TestObjects/Tarsin_download_install_and_use_app.xml");

		NodeList objects = new XmlNode(doc.getDocumentElement()).getChildElementsNamed("Object");
		byte[] binary = findRecordingBody(objects, 20); // sequence number of the entry under test
		AmfConverter.AmfxResult res = AmfConverter.convert(MessageDirection.RESPONSE, BinaryFormat.TARSIN, binary, null);
		String expected = TestUtils.loadResourceText(getClass(), "TestObjects/binary_to_xml_verify.txt");

		// Both sides are trimmed, so differences in leading or trailing whitespace do not fail the
		// test.
		assertEquals("did not get expected xml from binary conversion", expected.trim(), res.text.trim());
	}

	private byte[] findRecordingBody(NodeList objects, int requestNum) throws Exception {

		byte[] body = null;

		// Objects of other types are skipped, and body stays null when no recording has the
		// requested number.
		for (int i = 0; i < objects.getLength(); i++)
		{
			XmlNode obj = new XmlNode(objects.item(i));

			if (obj.getAttribute("type").equals("recordinghttpmessage"))
			{
				this.attributes = obj.getChild("Attributes");
				if (getSequenceNumber(this.attributes) == requestNum)
				{
					// This is the entry we want, grab the body bytes and bail
					body = extractBody(obj);
					break;
				}
			}
		}

		return body;
	}

	private int getSequenceNumber(XmlNode attributes) throws Exception
	{
		// A missing Attribute or Value gives null here, which Integer.parseInt rejects with a
		// NumberFormatException.
		return Integer.parseInt(getAttributeValue("sequenceNumber", attributes));
	}

	private String getAttributeValue(String name, XmlNode attributes) throws Exception
	{
		String value = null;
		XmlNode child;

		if (attributes != null)
		{
			child = attributes.findChild("Attribute", new String[]{"name"}, new String[]{name});

			if (child != null)
			{
				child = child.getChild("Value");
				if (child != null)
					value = child.serialize();
			}
		}
		return value;
	}

	/*
	 *   Extract the body out of the recording entry
	 *
	 */
	private byte[] extractBody(XmlNode reqResp) throws Exception
	{
		byte[] body = null;
		int cl = -1;

		XmlNode headers = reqResp.findElement("RequestHeaders");

		if(headers != null) {
			NodeList headerList = headers.getChildElementsNamed("Header");

			for(int i = 0; i < headerList.getLength(); i++) {
				XmlNode header = new XmlNode(headerList.item(i));

				// Header names match case-insensitively, but the child element must be named
				// exactly value.
				if(header.getAttribute("name").equalsIgnoreCase("content-length")) {
					XmlNode value = header.getChild("value");
					if (value != null) {
						cl = Integer.parseInt(value.serialize());
						break;
					}
				}
			}

			// Without a content-length header the body stays null.
			if(cl >= 0) {

				XmlNode binaryNode = reqResp.findElement("BinaryData");
				if (binaryNode != null) {

					byte[] enc = Base64.decodeBase64(binaryNode.serialize().getBytes());

					// Now chop out just the body
					int size = enc.length - cl;
					body = new byte[size];
					// The copy starts at offset cl and runs to the end: with 1000 decoded bytes
					// and a content-length of 200, body holds bytes 200 to 999, which is 800
					// bytes.
					System.arraycopy(enc, cl, body, 0, size);
				}            
			}
		}

		return body;
	}
}
