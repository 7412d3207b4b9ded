/*
 * Checks TARSIN binary-to-XML conversion against a recorded HTTP exchange. The test loads an XML
 * recording and picks the "recordinghttpmessage" object whose Attributes carry sequence number 20.
 * It Base64-decodes that object's BinaryData, skips a leading slice as long as its Content-Length
 * header value, and passes the remaining bytes to the converter as a response. The converter's XML
 * is then compared with a stored expected text, with both sides trimmed.
 */
package com.dalnonex.common.binaryconvert.tarsin.utest;

import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.binaryconvert.BinaryFormat;
import com.dalnonex.common.binaryconvert.BinaryMessageType;
import com.dalnonex.common.misc.TestHelpers;
import com.dalnonex.common.xml2.XmlNode;

import junit.framework.TestCase;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class TarsinTest extends TestCase
{

  /**
   * Holds the Attributes node of the most recently inspected message object. findMessageBody
   * overwrites it for each object of the right type, so after a search it points at the match, or
   * at the last one checked if none matched.
   */
  private XmlNode attributes;

  public void test_binary_to_xml_convert() throws Exception
  {
    Document doc = TestHelpers.loadXmlResource(this.getClass(),
                                               "TestObjects/Tarsin_download_install_and_use_app.xml");
    XmlNode childRoot = new XmlNode(doc.getDocumentElement());
    NodeList nl = childRoot.findChildNodesWithName("Object");
    // Only the message with sequence number 20 is used. If none matches, b stays null and is
    // handed to the converter as is.
    byte[] b = findMessageBody(nl, 20);
    BinaryConverter.ConversionResult r = BinaryConverter.convert(BinaryMessageType.RESPONSE,
                                                                 BinaryFormat.TARSIN,
                                                                 b,
                                                                 null);

    String verifyXml = TestHelpers.loadStringResource(this.getClass(),
                                                      "TestObjects/binary_to_xml_verify.txt");
    // Both sides are trimmed, so leading or trailing whitespace in the resource file does not fail
    // the comparison.
    assertEquals("did not get expected xml from binary conversion",
                 verifyXml.trim(),
                 r.xml.trim());
  }

  /**
   * Scans the nodes in document order and stops at the first message-type object whose sequence
   * number equals the one asked for. Returns null when no object qualifies.
   */
  private byte[] findMessageBody(NodeList nl, int sequenceNumber) throws Exception
  {
    byte[] b = null;
    for(int i = 0; i < nl.getLength(); ++i)
    {
      XmlNode n = new XmlNode(nl.item(i));
      String typeAttr = n.getAttribute("type");
      if(typeAttr.equals("recordinghttpmessage"))
      {
        attributes = n.findChildNodeWithName("Attributes");
        int sequence = getSequenceNumber(attributes);
        if(sequence == sequenceNumber )
        {
          b = extractRequestBody(n);
          break;
        }
      }
    }
    return b;
  }

  private int getSequenceNumber(XmlNode attrs) throws Exception
  {
    String seqStr = getAttributeValue("sequenceNumber", attrs);
    // A missing attribute yields null here, and Integer.parseInt(null) throws
    // NumberFormatException, which ends the test.
    return Integer.parseInt(seqStr);
  }

  /**
   * Looks for an Attribute child whose name attribute matches, then returns the inner text of its
   * Value child. A null attrs, a missing Attribute or a missing Value all give null.
   */
  private String getAttributeValue(String attributeName, XmlNode attrs) throws Exception
  {
    String attrValue = null;
    if(attrs != null)
    {
      XmlNode attrNode = attrs.findChildNodeWithName("Attribute",
          new String[] { "name" },
          new String[] { attributeName });

      if(attrNode != null)
      {
        XmlNode valueNode = attrNode.findChildNodeWithName("Value");
        if(valueNode != null)
          attrValue = valueNode.getInnerText();
      }

    }
    return attrValue;
  }

  /**
   * Reads the Content-Length header and uses it as an offset into the decoded BinaryData: with 500
   * decoded bytes and Content-Length 120, the returned array holds the last 380 bytes. It returns
   * null without RequestHeaders, without a content-length value, or without BinaryData.
   */
  private byte[] extractRequestBody(XmlNode messageNode) throws Exception
  {
    byte[] body = null;
    int contentLength = -1;
    XmlNode requestHeaders = messageNode.findDescendentNodeWithName("RequestHeaders");

    if(requestHeaders == null)
      return body;

    NodeList headers = requestHeaders.findChildNodesWithName("Header");
    for(int i = 0; i < headers.getLength(); ++i)
    {
      XmlNode h = new XmlNode(headers.item(i));
      // Header names are matched case-insensitively, and the first Content-Length header that has
      // a value child wins.
      if(h.getAttribute("name").equalsIgnoreCase("content-length"))
      {
        XmlNode valueNode = h.findChildNodeWithName("value");
        if(valueNode != null)
        {
          contentLength = Integer.parseInt(valueNode.getInnerText());
          break;
        }

      }
    }

    if(contentLength >= 0 )
    {
      XmlNode binaryNode = messageNode.findDescendentNodeWithName("BinaryData");
      if(binaryNode != null)
      {
        String valueBinStr = binaryNode.getInnerText();
        byte[] encoded = valueBinStr.getBytes();
        byte[] decoded = Base64.decodeBase64(encoded);
        int bodyLength = decoded.length - contentLength;
        body = new byte[bodyLength];
        System.arraycopy(decoded, contentLength, body, 0, bodyLength);
      }

    }
    return body;
  }
}
