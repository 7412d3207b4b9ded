/*
 * Checks Tarsin conversion against a recorded session. The test loads a recording XML resource and
 * finds the recorded HTTP message with sequence number 20. It extracts that message's body from
 * the Base64 data and converts it as a response. The resulting XML is compared with stored
 * expected text, ignoring leading and trailing whitespace.
 */
package com.dalnonex.common.binaryconvert.tarsin.utest;

import com.dalnonex.common.binaryconvert.ConversionType;
import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.binaryconvert.ConversionHelper;
import com.dalnonex.common.misc.TestHelpers;
import com.dalnonex.common.xml2.XmlNode;

import junit.framework.TestCase;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class TarsinTest extends TestCase
{
	/**
	 * Attributes element of the recorded message that findRequestBySequence examined most
	 * recently.
	 */
	private XmlNode currentAttributes;
	
	
	public TarsinTest()
	{
	}
	
	public void test_binary_to_xml_convert() throws Exception
	{
		Document data = TestHelpers.loadXmlResource( getClass(), "TestObjects/Tarsin_download_install_and_use_app.xml" );
		
		byte[] rawdata = findRequestBySequence( new XmlNode( data.getDocumentElement() ).findChildNodesWithName( "Object" ), 20 );
		ConversionHelper.EncodedMessage actual = ConversionHelper.encode( MessageDirection.RESPONSE, ConversionType.TARSIN, rawdata );
		
		assertEquals( "did not get expected xml from binary conversion", TestHelpers.loadStringResource( getClass(), "TestObjects/binary_to_xml_verify.txt" ).trim(), actual.body.trim() );
		
	}
	
	/**
	 * Stops at the first Object of type recordinghttpmessage whose sequenceNumber matches; returns
	 * null if none does.
	 */
	private byte[] findRequestBySequence( NodeList nodes, int sequence ) throws Exception
	{
		byte[] data = null;
		for ( int i=0; i<nodes.getLength(); ++i )
		{
			XmlNode node = new XmlNode( nodes.item( i ) );
			if ( node.getAttribute( "type" ).equals( "recordinghttpmessage" ) )
			{
				currentAttributes = node.findChildNodeWithName( "Attributes" );
				if ( getSequenceNumber( currentAttributes ) == sequence )
				{
					data = extractRequestBody( node );
					break;
				}	
			}
		}
		return data;
	}	
	
	private int getSequenceNumber( XmlNode attributes ) throws Exception
	{
		// A message without a sequenceNumber attribute gives null here, and parseInt then throws
		// NumberFormatException.
		return Integer.parseInt( getAttributeValue( "sequenceNumber", attributes ) );
	}	

	private String getAttributeValue( String key, XmlNode attributes ) throws Exception
	{
		String  value = null;
		
		if ( attributes != null )
		{
			// Looks for an Attribute child whose name attribute equals key, then reads the text of
			// its Value child; a missing element at any level gives null.
			XmlNode node = attributes.findChildNodeWithName( "Attribute", new String[]{"name"},
			 																				 new String[]{key});
			if ( node != null )
			{
				XmlNode node2 = node.findChildNodeWithName( "Value" );
				if ( node2 != null )
				{
					value = node2.getInnerText();
				}
			}
		}

		return value;
	}	
	
	private byte[] extractRequestBody( XmlNode recordinghttpmessage ) throws Exception
	{
		byte[] binaryBody = null;
		int contentLength = -1;
		
		XmlNode headers = recordinghttpmessage.findDescendentNodeWithName( "RequestHeaders" );
		if ( headers != null )
		{
			NodeList nodes = headers.findChildNodesWithName ("Header" );
			for ( int i=0; i<nodes.getLength(); ++i )
			{
				XmlNode header = new XmlNode( nodes.item( i ) );
				
				// The header name is matched without regard to case; the first content-length
				// header that has a value child is used.
				if ( header.getAttribute( "name" ).equalsIgnoreCase( "content-length" ) )
				{
					XmlNode value = header.findChildNodeWithName( "value" ); 
					if ( value != null )
					{
						contentLength = Integer.parseInt( value.getInnerText() );
						break;
					}
				}
			}
			
			if ( contentLength >= 0 )
			{
				XmlNode data = recordinghttpmessage.findDescendentNodeWithName( "BinaryData" );
				if ( data != null )
				{
					// the body is whatever follows the first content-length bytes of the decoded data
					byte[] encodedBinaryData = Base64.decodeBase64( data.getInnerText().getBytes() );
					// For example, 500 decoded bytes with a content-length of 120 give a 380-byte
					// body copied from offset 120.
					binaryBody = new byte[encodedBinaryData.length - contentLength];
					System.arraycopy( encodedBinaryData, contentLength, binaryBody, 0, binaryBody.length );
				}
			}
		}
		
		return binaryBody;
	}
}
