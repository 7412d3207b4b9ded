/*
 * Builds WCF binary type maps from the XML Schema inside a WSDL and checks how WcfConverter writes
 * and reads binary XML with them. SchemaTypeMapBuilder is given a root path, then parses the
 * schemas, then maps a sample element; the map it returns gives a binary record type per element
 * path. The tests cover typed ints and booleans, an element given by ref, and an xsi:type whose
 * prefix is declared on the envelope. They also cover a long element name and a dictionary string,
 * and indexOf searches the binary for the expected byte runs.
 */
package com.dalnonex.common.binaryconvert.wcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.wcf.BinaryXmlTypeMap;
import com.dalnonex.common.wcf.SchemaTypeMapBuilder;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * W7: a type map built from the schema of a WSDL makes the WCF converter write typed records
 * (here an int), and the binary reads back to the same XML.
 */
public class WcfTypeMapTest
{
	/**
	 * count is declared xs:int and label xs:string; only count gets a typed record in the test
	 * below.
	 */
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
		// Paths in the map start with the root given here, so Add's count maps to
		// /Envelope/Body/Add/count.
		BinaryXmlTypeMap map = new SchemaTypeMapBuilder("/Envelope/Body")
				.parseSchemas(parse(WSDL).getDocumentElement())
				.mapElement(parse(ADD).getDocumentElement())
				.getTypeMap();
		assertEquals(0x8c, map.getBinaryType("/Envelope/Body/Add/count"));

		WcfConverter converter = new WcfConverter();
		// The same converter writes once before prepare and once after, so the two outputs differ
		// only by the map.
		byte[] untyped = converter.deserialize(SOAP);
		converter.prepare(map);
		byte[] typed = converter.deserialize(SOAP);
		// "300" as a 32-bit int record (0x8C, little-endian) instead of text
		assertTrue(indexOf(typed, new byte[] { (byte) 0x8c, 0x2c, 0x01, 0, 0 }) >= 0);
		assertTrue(indexOf(untyped, new byte[] { (byte) 0x8c, 0x2c, 0x01, 0, 0 }) < 0);
		// A new converter with no map reads the typed binary back to the same SOAP text.
		assertEquals(SOAP, new WcfConverter().serialize(MessageDirection.RESPONSE, typed));
	}

	/**
	 * A sequence item that refers to a global element maps with that element's type.
	 */
	@Test
	public void elementByReference() throws Exception
	{
		String wsdl = "<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\"><wsdl:types>"
				+ "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" xmlns:tns=\"http://tempuri.org/\" targetNamespace=\"http://tempuri.org/\" elementFormDefault=\"qualified\">"
				+ "<xs:element name=\"count\" type=\"xs:int\"/><xs:element name=\"Add\"><xs:complexType><xs:sequence>"
				+ "<xs:element ref=\"tns:count\"/></xs:sequence></xs:complexType></xs:element></xs:schema></wsdl:types></wsdl:definitions>";
		// Here count has no type of its own; the ref to tns:count must resolve to the global
		// element declared xs:int.
		BinaryXmlTypeMap map = new SchemaTypeMapBuilder("/Envelope/Body")
				.parseSchemas(parse(wsdl).getDocumentElement())
				.mapElement(parse(ADD).getDocumentElement())
				.getTypeMap();
		assertEquals(0x8c, map.getBinaryType("/Envelope/Body/Add/count"));
	}

	/**
	 * "1" is the schema's other spelling of true, so a boolean path writes it as true.
	 */
	@Test
	public void booleanOneWritesTrue() throws Exception
	{
		String wsdl = "<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\"><wsdl:types>"
				+ "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"http://tempuri.org/\" elementFormDefault=\"qualified\">"
				+ "<xs:element name=\"Flag\"><xs:complexType><xs:sequence><xs:element name=\"on\" type=\"xs:boolean\"/>"
				+ "</xs:sequence></xs:complexType></xs:element></xs:schema></wsdl:types></wsdl:definitions>";
		String flag = "<Flag xmlns=\"http://tempuri.org/\"><on>1</on></Flag>";
		BinaryXmlTypeMap map = new SchemaTypeMapBuilder("/Envelope/Body")
				.parseSchemas(parse(wsdl).getDocumentElement())
				.mapElement(parse(flag).getDocumentElement())
				.getTypeMap();

		WcfConverter converter = new WcfConverter();
		converter.prepare(map);
		byte[] typed = converter.deserialize("<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"><s:Body>" + flag
				+ "</s:Body></s:Envelope>");
		// Read back without a map, the boolean record becomes true, so the text "1" is not kept as
		// written.
		String xml = new WcfConverter().serialize(MessageDirection.RESPONSE, typed);
		assertTrue(xml, xml.contains("<on>true</on>"));
	}

	/**
	 * An element name of 130 bytes carries its length as a MultiByteInt31 (0x82 0x01) and reads
	 * back whole.
	 */
	@Test
	public void longElementNameRoundTrip() throws Exception
	{
		String name = StringUtils.repeat("n", 130);
		String soap = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"><s:Body><" + name + ">x</" + name
				+ "></s:Body></s:Envelope>";
		byte[] binary = new WcfConverter().deserialize(soap);
		// 0x82 holds the low seven bits, 2, with its high bit set to continue; 0x01 adds 1 × 128,
		// so 2 + 128 = 130, and the name's bytes follow.
		assertTrue(indexOf(binary, new byte[] { (byte) 0x82, 0x01, 'n', 'n' }) >= 0);
		assertEquals(soap, new WcfConverter().serialize(MessageDirection.RESPONSE, binary));
	}

	/**
	 * The last dictionary string, the SOAP 1.1 "Detail" (key 972 = 0xCC 0x07), reads as Detail.
	 */
	@Test
	public void soap11DetailDictionaryString() throws Exception
	{
		// 0xCC gives 0x4C = 76 with the continue bit set, and 0x07 adds 7 × 128 = 896, so the key
		// is 972.
		byte[] binary = { 0x42, (byte) 0xcc, 0x07, 0x01 };
		assertEquals("<Detail></Detail>", new WcfConverter().serialize(MessageDirection.RESPONSE, binary));
	}

	/**
	 * The body's root mapped inside its envelope: the xsi:type prefix declared on the Envelope
	 * still resolves.
	 */
	@Test
	public void xsiTypePrefixFromEnvelope() throws Exception
	{
		String wsdl = "<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\"><wsdl:types>"
				+ "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"http://tempuri.org/\" elementFormDefault=\"qualified\">"
				+ "<xs:simpleType name=\"Qty\"><xs:restriction base=\"xs:int\"/></xs:simpleType>"
				+ "<xs:element name=\"Put\"><xs:complexType><xs:sequence><xs:element name=\"item\" type=\"xs:anyType\"/>"
				+ "</xs:sequence></xs:complexType></xs:element></xs:schema></wsdl:types></wsdl:definitions>";
		Document soap = parse("<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:tns=\"http://tempuri.org/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><s:Body><Put xmlns=\"http://tempuri.org/\">"
				+ "<item xsi:type=\"tns:Qty\">4</item></Put></s:Body></s:Envelope>");
		// Put is taken from the whole parsed envelope rather than parsed alone, so the tns prefix
		// used by xsi:type is still in scope.
		BinaryXmlTypeMap map = new SchemaTypeMapBuilder("/Envelope/Body")
				.parseSchemas(parse(wsdl).getDocumentElement())
				.mapElement((Element) soap.getElementsByTagNameNS("http://tempuri.org/", "Put").item(0))
				.getTypeMap();
		// item is declared xs:anyType, but its xsi:type names Qty, a restriction of xs:int, so the
		// path maps to the int type.
		assertEquals(0x8c, map.getBinaryType("/Envelope/Body/Put/item"));
	}

	private static int indexOf(byte[] data, byte[] part)
	{
		// Tries each start offset whose window fits in data and returns the first full match, or
		// -1 if none matches.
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
