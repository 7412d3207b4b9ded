package com.dalnonex.common.model.xml;

import com.dalnonex.common.xml2.XmlUtilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Represents an XmlProperty element
 */
public class XmlProperty
{
    /**
     * The output mode of this property
     */
    private String outputMode;

    /**
     * The name of this property
     */
    private String name;

    /**
     * The value of this property
     */
    private String value;

    /**
     * The sub property written in place of the value, if any
     */
    private XmlSubProperty child;

    /**
     * Write the contents of this object to an XML stream
     * 
     * @param writer
     *            the stream to write to
     * @param elementName
     *            the name of the element that this property is bound to
     * @throws XMLStreamException
     */
    public void writeXml(XMLStreamWriter writer, String elementName) throws XMLStreamException
    {
        // Start the element
        writer.writeStartElement(elementName);
        // Writes one property element with a name attribute and either a nested child or the text
        // value; with neither, the element is empty.
        writer.writeAttribute("name", name);

        // A child takes precedence, and the value is ignored whenever a child is set.
        if (child != null)
        {
            this.child.writeXml(writer);
        }
        else if (value != null)
        {
            // Encode a copy, so the stored value stays as it was set.
            String value = this.value;
            if (XmlUtilities.containsInvalidXMLCharacter(value))
            {
                try
                {
                    // URL encoding also turns commas into %2C, so an encoded value yields a
                    // single array entry below.
                    value = URLEncoder.encode(value, "UTF-8");
                    // The attribute must be written before any character content of the element,
                    // which is why it comes before the value.
                    writer.writeAttribute("encode", "true");
                }
                catch (UnsupportedEncodingException unused)
                {
                    // Shouldn't happen, just ignore it
                }
            }

            // output-all or output-webAll
            if (outputMode != null && (outputMode.startsWith("output-all") || outputMode.startsWith("output-webAll")))
            {
                // PropSet and Output values are written as an array of comma-separated entries
                if (elementName.equals("PropSet") || elementName.equals("Output"))
                {
                    writer.writeStartElement("Array");

                    // Commas inside an entry are carried as CSV_COMMA so they survive this split.
                    // "a,bCSV_COMMAc" gives two Values, "a" and "b,c". String.split drops trailing
                    // empty entries, so "," yields no items and an empty Array.
                    String[] items = value.split(",");

                    if (items != null && items.length > 0)
                    {
                        for (String item : items)
                        {
                            writer.writeStartElement("Value");
                            writer.writeCharacters(item.replaceAll("CSV_COMMA", ","));
                            writer.writeEndElement();
                        }
                    }

                    writer.writeEndElement();
                }
                else
                {
                    // replace escaped-commas with the real-world representation
                    writer.writeCharacters(value.replaceAll("CSV_COMMA", ","));
                }
            }
            else
            {
                // In other output modes CSV_COMMA is left as it stands.
                writer.writeCharacters(value);   
            }
        }

        // End the property element
        writer.writeEndElement();
    }

    /**
     * Gets the name of this property
     * 
     * @return the name of this property
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the name of this property
     * 
     * @param name
     *            the new name for this property
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Gets the output mode of this property
     * 
     * @return the output mode of this property
     */
    public String getOutputMode()
    {
        return outputMode;
    }

    /**
     * Sets the output mode of this property
     * 
     * @param outputMode
     *            the new value for the output mode of this property
     */
    public void setOutputMode(String outputMode)
    {
        this.outputMode = outputMode;
    }

    /**
     * Gets the value of this property
     * 
     * @return the value of this property
     */
    public String getValue()
    {
        return value;
    }

    /**
     * Sets the value of this property
     * 
     * @param value
     *            the new value for this property
     */
    public void setValue(String value)
    {
        this.value = value;
    }

    /**
     * Gets the child for this property
     * 
     * @return the child for this property
     */
    public XmlSubProperty getChild()
    {
        return child;
    }

    /**
     * Sets the child for this property
     * 
     * @param child
     *            the new child for this property
     */
    public void setChild(XmlSubProperty child)
    {
        this.child = child;
    }
}
