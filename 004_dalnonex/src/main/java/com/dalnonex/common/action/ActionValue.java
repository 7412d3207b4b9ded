/*
 * Serializes one named value as an XML element through a StAX writer, with the tag chosen by the
 * caller. A nested ValueElement, when set, is written instead of the text value. Otherwise the
 * text becomes character content, URL-encoded first when it holds characters not allowed in XML,
 * and for Output and PropSet tags whose mode starts with output-all or output-webAll it is split
 * into an Array of Value elements.
 */
package com.dalnonex.common.action;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.dalnonex.common.xml.XmlUtil;

/**
 * Helper class that writes a named action value as XML.
 */
public class ActionValue {
    
    private String name;
    
    private String mode;
    
    private String value;
    
    /**
     * When non-null, value and mode are not written at all.
     */
    private ValueElement child;
    
    public void write(XMLStreamWriter writer, String tag) throws XMLStreamException {        
        // Container
        writer.writeStartElement(tag);
        // Name
        writer.writeAttribute("name", this.name);
        // Child value?
        if (this.child != null) {
            this.child.write(writer);
        } else {
            // Value
            if (this.value != null) {
                // Do our best to encode our CDATA
                if (XmlUtil.containsInvalidXmlChar(this.value)) {
                    // The encode attribute must be written here, before any character content,
                    // because StAX attributes can only follow the start element; the encoded text
                    // also replaces the value field.
                    try {
                        this.value = URLEncoder.encode(value, "UTF-8");
                        writer.writeAttribute("encode", "true");
                    } catch (UnsupportedEncodingException e) {
                        // Leave the value unencoded.
                    }
                }
                // startsWith lets any mode beginning with either prefix take this branch.
                if (this.mode != null && (this.mode.startsWith("output-all") || this.mode.startsWith("output-webAll"))) {
                    if (tag.equals("PropSet") || tag.equals("Output")) {
                        // Output value is an array value and needs to have a value tag for each value entered
                        writer.writeStartElement("Array");
                        // Example: a,bCSV_COMMAc gives two Value elements, a and b,c; split drops
                        // trailing empty parts, so a,b, gives two. A URL-encoded value has its
                        // commas as %2C and yields one Value.
                        String[] values = this.value.split(",");
                        if (values != null && values.length > 0) {
                            for (String tmpValue : values) {
                                writer.writeStartElement("Value");
                                writer.writeCharacters(tmpValue.replaceAll("CSV_COMMA", ","));
                                writer.writeEndElement(); // Value
                            }
                        }
                        writer.writeEndElement(); // Array
                    } else {
                        writer.writeCharacters(this.value.replaceAll("CSV_COMMA", ","));
                    }
                } else {
                    // Written as-is; the writer escapes markup characters such as < and &.
                    writer.writeCharacters(this.value);
                }
            }
        }
        // Container
        writer.writeEndElement();
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getMode() {
        return mode;
    }
    
    public void setMode(String mode) {
        this.mode = mode;
    }
    
    public String getValue() {
        return value;
    }
    
    public void setValue(String value) {
        this.value = value;
    }
    
    public ValueElement getChild() {
        return child;
    }
    
    public void setChild(ValueElement child) {
        this.child = child;
    }
    
}
