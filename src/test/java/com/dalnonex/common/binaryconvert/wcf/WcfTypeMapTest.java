package com.dalnonex.common.binaryconvert.wcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.wcf.BinaryXmlTypeMap;
import com.dalnonex.common.wcf.SchemaTypeMapBuilder;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * W7: a type map built from the schema of a WSDL makes the WCF converter write typed records
 * (here an int), and the binary reads back to the same XML.
 */
public class WcfTypeMapTest
{
	private static final String WSDL = "<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\"><wsdl:types>"
			+ "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"http://tempuri.org/\" elementFormDefault=\"qualified\">"
			+ "<xs:element name=\"Add\"><xs:complexType><xs:sequence>"
			+ "<xs:element name=\"count\" type=\"xs:int\"/><xs:element name=\"label\" type=\"xs:string\"/>"
			+ "</xs:sequence></xs:complexType></xs:element></xs:schema></wsdl:types></wsdl:definitions>";

	private static final String ADD = "<Add xmlns=\"http://tempuri.org/\"><count>300</count><label>x</label></Add>";

	private static final String SOAP = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"><s:Body>" + ADD
			+ "</s:Body></s:Envelope>";

	private static Document parse(String xml) throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}

	@Test
	public void typedRoundTripWithMapFromWsdl() throws Exception
	{
		BinaryXmlTypeMap map = new SchemaTypeMapBuilder("/Envelope/Body")
				.parseSchemas(parse(WSDL).getDocumentElement())
				.mapElement(parse(ADD).getDocumentElement())
				.getTypeMap();
		assertEquals(0x8c, map.getBinaryType("/Envelope/Body/Add/count"));

		WcfConverter converter = new WcfConverter();
		byte[] untyped = converter.deserialize(SOAP);
		converter.prepare(map);
		byte[] typed = converter.deserialize(SOAP);
		// "300" as a 32-bit int record (0x8C, little-endian) instead of text
		assertTrue(indexOf(typed, new byte[] { (byte) 0x8c, 0x2c, 0x01, 0, 0 }) >= 0);
		assertTrue(indexOf(untyped, new byte[] { (byte) 0x8c, 0x2c, 0x01, 0, 0 }) < 0);
		assertEquals(SOAP, new WcfConverter().serialize(MessageDirection.RESPONSE, typed));
	}

	private static int indexOf(byte[] data, byte[] part)
	{
		outer: for (int i = 0; i + part.length <= data.length; i++)
		{
			for (int j = 0; j < part.length; j++)
			{
				if (data[i + j] != part[j])
				{
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
