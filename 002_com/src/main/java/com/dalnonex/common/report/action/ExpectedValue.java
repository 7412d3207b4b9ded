/*
 * Wraps one string that WaitResult writes as the text of an ExpectedValue child inside its Wait
 * element.
 */
package com.dalnonex.common.report.action;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class ExpectedValue {
    private String value;

    public void writeXml(XMLStreamWriter xsw) throws XMLStreamException {
        xsw.writeStartElement("ExpectedValue");
        xsw.writeCharacters(this.value);
        xsw.writeEndElement();
    }
    
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
