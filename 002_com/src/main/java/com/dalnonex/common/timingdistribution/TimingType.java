/*
 * Hand-built type-safe enumeration of timing types: each private constructor call gives the
 * instance the next code and links it to the end of a static doubly linked list, which all() walks
 * in declaration order. Name lookup scans that list, display text comes from the localizer by
 * code, and writeList, toXml and appendList serialize the list as XML for clients.
 */
package com.dalnonex.common.timingdistribution;

import com.dalnonex.common.exceptions.TimingDistributionException;
import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.StringWriter;
import java.util.Enumeration;

import javax.xml.stream.XMLStreamWriter;

public final class TimingType
	{
    public static Enumeration<TimingType> all()
        {return new TimingTypeIterator();}
    
    public String toString(){return name;}
    public String getName(){return name;}
    public boolean canGenerate(){return canGenerate;}

    public static int getCount(){return count;}
    public static TimingType getFirst(){return first;}
    public static TimingType getLast(){return last;}
    public TimingType getPrevious(){return previous;}
    public TimingType getNext(){return next;}
    
    public String getDisplayText()
    	{
    	try
    		{
    		String key;
    		
    		// Any failure, whether an unknown code or an error from the localizer, is returned as
    		// the exception's text rather than thrown, so writing the list does not stop on a
    		// missing string.
    		switch (code)
    			{
    			case CODE_SEQUENCED: key = "TimingDistribution.Type.Sequenced"; break;
    			case CODE_MANUAL: key = "TimingDistribution.Type.Manual"; break;
    			case CODE_EVEN: key = "TimingDistribution.Type.Even"; break;
    			
    			default:
    				throw new TimingDistributionException
    					("TimingDistribution.InternalError.1");
    			}
    		
    		return Localizer.getLocalizedString("Common", key);
    		}
    	
    	catch (Exception e)
    		{return e.toString();}
    	}
    
    public static TimingType forName(String name)
        {
        java.util.Enumeration<TimingType> enumeration = all();
        
        while (enumeration.hasMoreElements())
            {
            TimingType candidate = enumeration.nextElement();
            // The match is exact and case-sensitive; a null name matches nothing and gives null.
            if (candidate.getName().equals(name))
                return candidate;
            }
        
        return null; //could not locate it
        }
    
    /**
     * Writes the list of timing types, with their display text and whether
     * they can be generated, so that a client can choose one.
     */
    
    public static void writeList(final XMLStreamWriter writer)
        throws Exception
        {
        writer.writeStartElement("TimingDistributions");
        
        java.util.Enumeration<TimingType> distributions = all();
        
        while (distributions.hasMoreElements())
            {
            final TimingType distribution = distributions.nextElement();
                
            writer.writeStartElement("Distribution");
            writer.writeAttribute("type", distribution.getName());
            writer.writeAttribute("displayText", distribution.getDisplayText());
            writer.writeAttribute("canGenerate", Boolean.toString(distribution.canGenerate()));
            writer.writeEndElement(); //Distribution
            }
        
        writer.writeEndElement(); //TimingDistributions
        }

    public static void appendList(final XmlDocument doc) throws Exception
        {
        // Builds a separate document from the list and imports its root with all children so it
        // can be appended under the root of doc.
        doc.getDocumentElement().appendChild(doc.importNode(TimingType.toXml().getDocumentElement(), true));
        }
    
    public static XmlDocument toXml() throws Exception
        {
        final StringWriter writer = new StringWriter();
        final XMLStreamWriter xmlWriter = XmlUtilities.getXMLStreamWriter(writer);
        writeList(xmlWriter);
        // Flushed before the buffer is read so that all output written so far is in the string.
        xmlWriter.flush();
        final String xml = writer.toString();
        writer.close();
        xmlWriter.close();
        return new XmlDocument(xml);
        }
    
    
    /**
     * Taken from the running count, so it equals the position in declaration order and must agree
     * with the CODE_ constants below.
     */
    public final int code;
    
    private TimingType(String name, boolean canGenerate)
    	{
    	this.name = name;
    	this.canGenerate = canGenerate;
    	this.code = count++;
    	
    	// Only the first instance constructed becomes the head of the list.
    	if (first == null)
    	    first = this;
    	
    	//set up list
    	if (last != null)
    	    {
    	    this.previous = last;
    	    last.next = this;
    	    }
    	
    	last = this;
    	}

    /**
     * These fields must stay above the constants at the end: static initializers run in text
     * order, so constants placed earlier would be built first and then have their count and links
     * reset by these initializers.
     */
    private static int count = 0;
    private String name;
    private boolean canGenerate;
    private TimingType previous, next;
    /**
     * Package-private so the iterator in this package can start from the head.
     */
    static TimingType first = null;
    private static TimingType last = null;
    
    
    public static final short CODE_SEQUENCED = 0;
    public static final short CODE_MANUAL = 1;
    public static final short CODE_EVEN = 2;
    
    /**
     * Declaration order sets the codes, SEQUENCED 0, MANUAL 1 and EVEN 2, and the order of all(),
     * so reordering these lines breaks the CODE_ constants and the expected test output.
     */
    public static final TimingType
	    SEQUENCED = new TimingType("sequenced", false),
	    MANUAL = new TimingType("manual", false),
	    EVEN = new TimingType("even", true);
	}
