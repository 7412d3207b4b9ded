/*
 * Builds an HDS bootstrap box by hand, holding one segment run table and one fragment run table,
 * and checks the XML that BootstrapBinaryConverter makes of it. The same bytes, Base64-encoded
 * inside an F4M manifest's bootstrapInfo element, go through ManifestXmlConverter. That converter
 * must place the decoded boxes after the bootstrapInfo element, and it gives null for a manifest
 * with no bootstrap.
 */
package com.dalnonex.common.binaryconvert.box;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.binaryconvert.MessageDirection;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

/**
 * W10: an HDS bootstrap (abst with one asrt and one afrt) and an F4M manifest that carries it,
 * converted to XML.
 */
public class BootstrapConverterTest
{
	private static byte[] box(String type, byte[] body) throws Exception
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		// The size counts the whole box: 4 bytes of size, 4 of type and 4 of version and flags, so
		// 12 plus the body.
		d.writeInt(12 + body.length);
		d.writeBytes(type);
		d.writeInt(0); // version and flags
		d.write(body);
		return b.toByteArray();
	}

	static byte[] bootstrap() throws Exception
	{
		ByteArrayOutputStream asrt = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(asrt);
		d.writeByte(0); // quality entries
		// Two run entries, (1, 10) and (3, 5); the XML shows 20 for the second, which is (3 − 1) ×
		// 10 fragments from the first.
		d.writeInt(2);
		d.writeInt(1); d.writeInt(10);
		d.writeInt(3); d.writeInt(5);
		ByteArrayOutputStream afrt = new ByteArrayOutputStream();
		d = new DataOutputStream(afrt);
		d.writeInt(1000);
		d.writeByte(0);
		d.writeInt(2);
		d.writeInt(1); d.writeLong(0); d.writeInt(4000);
		// This entry has zero duration and carries one more byte, which the XML shows as disc.
		d.writeInt(21); d.writeLong(80000); d.writeInt(0); d.writeByte(2);
		ByteArrayOutputStream abst = new ByteArrayOutputStream();
		d = new DataOutputStream(abst);
		d.writeInt(7); // bootstrap info version
		d.writeByte(0x20); // live
		d.writeInt(1000);
		d.writeLong(123456);
		d.writeLong(0);
		d.writeBytes("movie\0");
		d.writeByte(1); d.writeBytes("srv1\0");
		d.writeByte(0);
		// Two empty null-terminated strings.
		d.writeBytes("\0\0");
		// Each table box is preceded by a one-byte count of 1.
		d.writeByte(1); d.write(box("asrt", asrt.toByteArray()));
		d.writeByte(1); d.write(box("afrt", afrt.toByteArray()));
		return box("abst", abst.toByteArray());
	}

	@Test
	public void bootstrapAndManifestToXml() throws Exception
	{
		String xml = new BootstrapBinaryConverter().serialize(MessageDirection.RESPONSE, bootstrap());
		assertTrue(xml, xml.contains("<bootstrapVersion>7</bootstrapVersion><currentMediaTime>123456</currentMediaTime>"));
		assertTrue(xml, xml.contains("<live>true</live>") && xml.contains("<movieId>movie</movieId>"));
		assertTrue(xml, xml.contains("<servers><server>srv1</server></servers>"));
		assertTrue(xml, xml.contains("<sfp><fs>3</fs><fa>20</fa><fps>5</fps></sfp>"));
		assertTrue(xml, xml.contains("<fdp><disc>2</disc><dur>0</dur><acc>80000</acc><first>21</first></fdp>"));

		String manifest = "<manifest xmlns=\"http://ns.adobe.com/f4m/1.0\"><id>movie</id>\n\t<bootstrapInfo profile=\"named\">"
				+ Base64.encodeBase64String(bootstrap()) + "</bootstrapInfo><media url=\"m\"/></manifest>";
		String out = new ManifestXmlConverter().serialize(MessageDirection.RESPONSE, manifest.getBytes("UTF-8"));
		assertTrue(out, out.indexOf("</bootstrapInfo>") < out.indexOf("<boxes"));
		assertTrue(out, out.indexOf("<movieId>movie</movieId>") < out.indexOf("<media"));
		assertNull(new ManifestXmlConverter().serialize(MessageDirection.RESPONSE, "<manifest/>".getBytes()));
	}
}
