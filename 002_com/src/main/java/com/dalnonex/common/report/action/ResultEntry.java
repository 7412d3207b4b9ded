/*
 * Holds one named result of an output, validation or prop set and writes it as an element whose
 * name the caller passes in. An error, when present, is written instead of the value. Otherwise
 * the value is written as text, URL-encoded if it holds characters XML cannot carry. For two
 * specific commands it is split into an Array of Value elements instead.
 */
package com.dalnonex.common.report.action;

import com.dalnonex.common.xml2.XmlUtilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class ResultEntry {
    private String cmd;
    private String name;
    private String value;
    private ErrorInfo error;
    
    public void writeXml(XMLStreamWriter xsw, String elementName) throws XMLStreamException {
        xsw.writeStartElement(elementName);
        xsw.writeAttribute("name", this.name);
        
        if (this.error != null) {
            this.error.writeXml(xsw);
        } else if (this.value != null) {
            String value = this.value;
            // The encode attribute goes out before any text, as StAX requires. Encoding also turns
            // commas into %2C, so an encoded value later yields a single Value.
            if (XmlUtilities.containsInvalidXMLCharacter(value)) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                    xsw.writeAttribute("encode", "true");
                } catch (UnsupportedEncodingException ex) { }
            }
            
            // Commas separate items, and each CSV_COMMA inside an item is turned back into a
            // comma: a,bCSV_COMMAc gives Value a and Value b,c. split drops trailing empty items,
            // so a,b, gives two values.
            if (this.cmd != null && (this.cmd.equals("output-allElementText") || this.cmd.equals("output-allElementPropertyValue"))) {

                if (elementName.equals("PropSet") || elementName.equals("Output")) {
                    xsw.writeStartElement("Array");

                    String[] values = value.split(",");
                    if (values != null && values.length > 0) {
                        for (String s : values) {
                            xsw.writeStartElement("Value");
                            xsw.writeCharacters(s.replaceAll("CSV_COMMA", ","));
                            xsw.writeEndElement();
                        }
                    }

                    xsw.writeEndElement();
                } else {
                    xsw.writeCharacters(value.replaceAll("CSV_COMMA", ","));
                }

            } else {
                xsw.writeCharacters(value);
            }
        }
        
        xsw.writeEndElement();
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ErrorInfo getError() {
        return error;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }
}
