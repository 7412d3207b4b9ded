/*
 * Tests the accessor registry by writing the XML for every ProtocolType inside one TestAccessorXML
 * root, printing it, and then printing the JSON array for every type. It then walks the four
 * definition lists the registry is built from and fails if any entry with a non-null public name
 * cannot be found under its target type. The printed output is not checked; only a lookup miss or
 * a thrown exception fails the test.
 */
package com.dalnonex.common.accessors.utest;

import com.dalnonex.common.accessors.Accessors;
import org.json.JSONArray;
import com.dalnonex.common.maestro.constants.ProtocolType;
import com.dalnonex.common.uiaction.appaction.AppActionOutput;
import com.dalnonex.common.uiaction.appaction.WaitCommand;
import com.dalnonex.common.uiaction.browseraction.BrowserAction2;
import com.dalnonex.common.uiaction.browseraction.BrowserWait;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.StringWriter;

import javax.xml.stream.XMLStreamWriter;

import junit.framework.TestCase;

public class Test extends TestCase {

	public void test_Accessors() throws Exception {
		StringWriter strWriter = new StringWriter();
		XMLStreamWriter w = XmlUtilities.getXMLStreamWriter(strWriter);
		
		w.writeStartElement("TestAccessorXML");
		w.writeCharacters("\n\n");
		ProtocolType[] types = ProtocolType.values();
		// Looping over every enum value also covers types without a map, which produce empty
		// Accessors elements and empty JSON arrays.
		for (ProtocolType t:types) {
			Accessors.writeAccessors(w, t);
			w.writeCharacters("\n\n");
		}
		w.writeEndElement();
		// Flushing before reading the StringWriter ensures buffered writer output is in the
		// string.
		w.flush();
		String s = strWriter.toString();
		strWriter.close();
		w.close();
		
		System.out.println(s);
		
		
		ProtocolType[] types2 = ProtocolType.values();
		for (ProtocolType t:types2) {
			System.out.println("\nJSON for: "+t.toString()+"\n");
			JSONArray j = Accessors.toJson(t);
			System.out.println(j.toString(2)+"\n\n");
		}
		
		for (AppActionOutput apo:AppActionOutput.list()) {
			// Null names are skipped here because registerAccessor skips them too.
			if (apo.getAccessorPublicName() != null) {
				if (Accessors.getAccessor(ProtocolType.APP, apo.getAccessorPublicName()) == null) {
					fail("App Accessor not found: "+apo.getAccessorPublicName());
				} else {
					System.out.println("App Accessor found: "+apo.getAccessorPublicName());
				}
			}
		}
		
		
		// Wait commands are looked up under APP, the type the static block registered them under.
		for (WaitCommand wc:WaitCommand.list()) {
			if (wc.getAccessorPublicName() != null) {
				if (Accessors.getAccessor(ProtocolType.APP, wc.getAccessorPublicName()) == null) {
					fail("App Accessor not found: "+wc.getAccessorPublicName());
				} else {
					System.out.println("App Accessor found: "+wc.getAccessorPublicName());
				}
			}
		}
		
		
		for (BrowserAction2 ba:BrowserAction2.list()) {
			if (ba.getAccessorPublicName() != null) {
				if (Accessors.getAccessor(ProtocolType.BROWSER, ba.getAccessorPublicName()) == null) {
					fail("Browser Accessor not found: "+ba.getAccessorPublicName());
				} else {
					System.out.println("Browser Accessor found: "+ba.getAccessorPublicName());
				}
			}
		}
		
		
		for (BrowserWait bw:BrowserWait.list()) {
			if (bw.getAccessorPublicName() != null) {
				if (Accessors.getAccessor(ProtocolType.BROWSER, bw.getAccessorPublicName()) == null) {
					fail("Browser Accessor not found: "+bw.getAccessorPublicName());
				} else {
					System.out.println("Browser Accessor found: "+bw.getAccessorPublicName());
				}
			}
		}
	}
}
