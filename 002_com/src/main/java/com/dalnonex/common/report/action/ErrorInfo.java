/*
 * Carries an error message and a fatal flag. It writes them as one Error element, with fatal as a
 * true or false attribute and the message as escaped text. ActionReport, ResultEntry and
 * WaitResult each embed it.
 */
package com.dalnonex.common.report.action;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class ErrorInfo {
    private String message;
    private boolean fatal;
    
    public void writeXml(XMLStreamWriter xsw) throws XMLStreamException {
        xsw.writeStartElement("Error");
        xsw.writeAttribute("fatal", Boolean.toString(this.fatal));
        xsw.writeCharacters(this.message);
        xsw.writeEndElement();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getFatal() {
        return fatal;
    }

    public void setFatal(boolean fatal) {
        this.fatal = fatal;
    }
}
