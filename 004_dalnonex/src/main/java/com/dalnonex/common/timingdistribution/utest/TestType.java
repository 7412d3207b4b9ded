/*
 * Checks the TimingDistribution values in three ways: the XML that writeTypes emits, the order in
 * which enumerate() walks them with their localized display strings, and lookup by name through
 * fromName. The expected display strings depend on the localized resources that Localizer loads.
 */
package com.dalnonex.common.timingdistribution.utest;

import com.dalnonex.common.timingdistribution.TimingDistribution;
import com.dalnonex.common.xml.XmlUtil;

import java.io.StringWriter;
import java.util.Enumeration;

import javax.xml.stream.XMLStreamWriter;

import junit.framework.TestCase;

/**
 * Unit test for TimingDistribution.
 *
 */
public class TestType extends TestCase {

    public void test_getListAsXML() throws Exception {
        String expected = "<Test>\n<TimingDistributions><Distribution type=\"sequenced\"" +
                " displayText=\"Sequenced\"" +
                " canGenerate=\"false\" />" +
                "<Distribution type=\"manual\"" +
                " displayText=\"Manually timed\"" +
                " canGenerate=\"false\" />" +
                "<Distribution type=\"even\"" +
                " displayText=\"Evenly timed\"" +
                " canGenerate=\"true\" /></TimingDistributions>\n</Test>";

        StringWriter stringWriter = new StringWriter();
        XMLStreamWriter xmlWriter = XmlUtil.createXmlWriter(stringWriter);

        // The newline characters written around writeTypes are what put the "\n" just after the
        // opening Test tag and just before the closing one in the expected string.
        xmlWriter.writeStartElement("Test");     xmlWriter.writeCharacters("\n");
        TimingDistribution.writeTypes(xmlWriter);    xmlWriter.writeCharacters("\n");
        xmlWriter.writeEndElement();

        xmlWriter.flush();
        String actual = stringWriter.toString();
        stringWriter.close();
        xmlWriter.close();

        System.out.println(actual);
        assertEquals(expected, actual);

    }

    public void test_enumerationAndDisplayStrings() throws Exception {
        String actual = "";
        String expected = "sequenced\n" + "Sequenced\n" +
                "manual\n" + "Manually timed\n" +
                "even\n" + "Evenly timed\n";

        // The walk must visit the values in the order they are declared (sequenced, manual, even),
        // because the expected string is compared as a whole.
        for (Enumeration<TimingDistribution> e = TimingDistribution.enumerate(); e.hasMoreElements();) {
            TimingDistribution type = e.nextElement();
            actual += type.getName() + "\n";
            actual += type.getDisplayText() + "\n";
        }
        System.out.println(actual);
        assertEquals(expected, actual);

     }

    public void test_parseClipType() {
        assertEquals(TimingDistribution.SEQUENCED, TimingDistribution.fromName("sequenced"));
        assertEquals(TimingDistribution.MANUAL, TimingDistribution.fromName("manual"));
        assertEquals(TimingDistribution.EVEN, TimingDistribution.fromName("even"));
        // A name that matches no value has to return null and not throw.
        assertNull(TimingDistribution.fromName("badvalue"));
        System.out.println("Test completed successfully.");
    }
}
