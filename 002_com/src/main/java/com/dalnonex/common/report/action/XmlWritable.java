/*
 * Contract for report objects that write themselves to a StAX writer. The Jackson annotation
 * records each object's concrete class in an @class property, so polymorphic JSON can be read
 * back.
 */
package com.dalnonex.common.report.action;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "@class")
public interface XmlWritable {
    void writeXml(XMLStreamWriter xsw) throws XMLStreamException;
}
