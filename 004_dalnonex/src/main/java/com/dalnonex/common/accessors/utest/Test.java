/*
 * Writes one XML document holding the accessor XML of every ProtocolType and prints it, then
 * prints each protocol's accessor JSON indented by two spaces. It then checks that every non-null
 * accessor public name used by app output and wait actions resolves under ProtocolType.APP, and
 * that every one used by browser output and wait actions resolves under ProtocolType.BROWSER. The
 * first name that does not resolve ends the test through fail.
 */
package com.dalnonex.common.accessors.utest;

import com.dalnonex.common.accessors.Accessors;
import com.dalnonex.common.json.JsonArray;
import com.dalnonex.common.maestro.constants.ProtocolType;
import com.dalnonex.common.uiaction.appaction.OutputAction;
import com.dalnonex.common.uiaction.appaction.WaitAction;
import com.dalnonex.common.uiaction.browseraction.BrowserActionOutput;
import com.dalnonex.common.uiaction.browseraction.BrowserWaitAction;
import com.dalnonex.common.xml.XmlUtil;

import java.io.StringWriter;

import javax.xml.stream.XMLStreamWriter;

import junit.framework.TestCase;

public class Test extends TestCase {

	public void test_Accessors() throws Exception {
		// Build a full XML.
		StringWriter sw = new StringWriter();
		XMLStreamWriter xsw = XmlUtil.createXmlWriter(sw);
		xsw.writeStartElement("TestAccessorXML");
		// Newlines are written as character content so each protocol's section stands apart in the
		// printed XML.
		xsw.writeCharacters("\n\n");
		for (ProtocolType protocol : ProtocolType.values()) {
			Accessors.writeAccessorXml(xsw, protocol);
			xsw.writeCharacters("\n\n");
		}
		xsw.writeEndElement();
		// Flushing before reading the StringWriter puts any output the stream writer still buffers
		// into the string.
		xsw.flush();
		String xml = sw.toString();
		sw.close();
		xsw.close();
		
		// Print the XML to command line.
		System.out.println(xml);
		
		for (ProtocolType protocol : ProtocolType.values()) {
			System.out.println("\nJSON for: " + protocol.toString()+"\n");
			JsonArray json = Accessors.getAccessorJson(protocol);
			System.out.println(json.toIndentedString(2)+"\n\n");
		}
		
		// Verify that all the AppActions and App Verifications are correct.
		for (OutputAction oa : OutputAction.list()) {
			// Actions without an accessor name are skipped rather than looked up.
			if (oa.getAccessorPublicName() != null) {
				if (Accessors.getAccessor(ProtocolType.APP, oa.getAccessorPublicName()) == null) {
					fail("App Accessor not found: " + oa.getAccessorPublicName());
				} else {
					System.out.println("App Accessor found: " + oa.getAccessorPublicName());
				}
			}
		}
		for (WaitAction oa : WaitAction.list()) {
			if (oa.getAccessorPublicName() != null) {
				if (Accessors.getAccessor(ProtocolType.APP, oa.getAccessorPublicName()) == null) {
					fail("App Accessor not found: " + oa.getAccessorPublicName());
				} else {
					System.out.println("App Accessor found: " + oa.getAccessorPublicName());
				}
			}
		}
		
		// Verify that all the BrowserActions and Browser Verifications are correct.
		for (BrowserActionOutput bao : BrowserActionOutput.list()) {
			// Browser actions are looked up under BROWSER, not APP, so a name that resolves only
			// under APP fails here.
			if (bao.getAccessorPublicName() != null) {
				if (Accessors.getAccessor(ProtocolType.BROWSER, bao.getAccessorPublicName()) == null) {
					fail("Browser Accessor not found: " + bao.getAccessorPublicName());
				} else {
					System.out.println("Browser Accessor found: " + bao.getAccessorPublicName());
				}
			}
		}
		for (BrowserWaitAction bwa : BrowserWaitAction.list()) {
			if (bwa.getAccessorPublicName() != null) {
				if (Accessors.getAccessor(ProtocolType.BROWSER, bwa.getAccessorPublicName()) == null) {
					fail("Browser Accessor not found: " + bwa.getAccessorPublicName());
				} else {
					System.out.println("Browser Accessor found: " + bwa.getAccessorPublicName());
				}
			}
		}
	}
}
