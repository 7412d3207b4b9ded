/*
 * JUnit tests for TimingType that check the XML list written inside a wrapper element, the
 * enumeration order with each type's localized display text, and lookup by name, including an
 * unknown name. The expected text repeats the localized strings and the stream writer's exact
 * formatting, so a change to either fails these tests.
 */
package com.dalnonex.common.timingdistribution.utest;

import com.dalnonex.common.timingdistribution.TimingType;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.StringWriter;
import java.util.Enumeration;

import javax.xml.stream.XMLStreamWriter;

import junit.framework.TestCase;

public class TestType
	extends TestCase
	{
	public void test_getListAsXML()
	    throws Exception
	    {
		String
			expected = "<Test>\n" +
				"<TimingDistributions><Distribution type=\"sequenced\" displayText=\"Sequenced\" canGenerate=\"false\" /><Distribution type=\"manual\" displayText=\"Manually timed\" canGenerate=\"false\" /><Distribution type=\"even\" displayText=\"Evenly timed\" canGenerate=\"true\" /></TimingDistributions>\n" +
				"</Test>",
			actual;
		
		StringWriter buffer = new StringWriter();
		XMLStreamWriter writer = XmlUtilities.getXMLStreamWriter(buffer);
		
		writer.writeStartElement("Test");
		// These newlines around the list are the only line breaks in the expected text; the list
		// itself is written without any.
		writer.writeCharacters("\n");
		TimingType.writeList(writer);
		writer.writeCharacters("\n");
		writer.writeEndElement();
		writer.flush();
		actual = buffer.toString();
		buffer.close();
		writer.close();
		
		System.out.println(actual);
		assertEquals(expected, actual);
	    }
	
	public void test_enumerationAndDisplayStrings()
	    throws Exception
	    {
		String
			actual = "",
			expected = "sequenced\nSequenced\nmanual\nManually timed\neven\nEvenly timed\n";
		
		// The order follows declaration order in TimingType, which is why the expected string
		// lists sequenced, manual and even.
		for (Enumeration<TimingType> types = TimingType.all(); types.hasMoreElements(); )
			{
			final TimingType type = types.nextElement();
			actual += type.getName() + "\n";
			actual += type.getDisplayText() + "\n";
			}
		
		System.out.println(actual);
		assertEquals(expected, actual);
	    }
	
	public void test_parseClipType()
	    {
	    //test option 1
	    assertEquals(TimingType.SEQUENCED, TimingType.forName("sequenced"));
	
		//test option 2
	    assertEquals(TimingType.MANUAL, TimingType.forName("manual"));
	    
        //test option 3
	    assertEquals(TimingType.EVEN, TimingType.forName("even"));
	    
        //test bad value
	    assertNull(TimingType.forName("badvalue"));
	    
	    System.out.println("Test completed successfully.");
	    }
	}
