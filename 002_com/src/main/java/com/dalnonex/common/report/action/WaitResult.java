/*
 * Records the outcome of one wait: its name, the numbers time, interval and limit, an optional
 * error, and optional expected and observed values. writeXml emits a Wait element with name, time,
 * interval and limit as attributes, then the optional parts as children. ActionReport calls it for
 * each item in a non-empty wait list.
 */
package com.dalnonex.common.report.action;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class WaitResult {
    private String name;
    private long time;
    private long interval;
    private long limit;
    private String value;
    
    private ErrorInfo error;
    private ExpectedValue expectedValue;
    private ObservedValue observedValue;
    
    public void writeXml(XMLStreamWriter xsw) throws XMLStreamException {
        xsw.writeStartElement("Wait");
        xsw.writeAttribute("name", this.name);
        // Long fields that were never set are written as 0.
        xsw.writeAttribute("time", Long.toString(this.time));
        xsw.writeAttribute("interval", Long.toString(this.interval));
        xsw.writeAttribute("limit", Long.toString(this.limit));
        
        // The error attribute must be written here, before error.writeXml adds a child, because
        // StAX accepts attributes only before the element's first child.
        if (this.error != null) {
            xsw.writeAttribute("error", "true");
            this.error.writeXml(xsw);
        }
        
        // Expected comes before observed whenever both are present, and either may appear with or
        // without an error.
        if (this.expectedValue != null) {
            this.expectedValue.writeXml(xsw);
        }
        
        if (this.observedValue != null) {
            this.observedValue.writeXml(xsw);
        }
        
        xsw.writeEndElement();
    }
    
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public long getTime() {
        return time;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public long getInterval() {
        return interval;
    }
    public void setInterval(long interval) {
        this.interval = interval;
    }
    public long getLimit() {
        return limit;
    }
    public void setLimit(long limit) {
        this.limit = limit;
    }
    public ErrorInfo getError() {
        return error;
    }
    public void setError(ErrorInfo error) {
        this.error = error;
    }
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public ExpectedValue getExpectedValue() {
        return expectedValue;
    }
    public void setExpectedValue(ExpectedValue expectedValue) {
        this.expectedValue = expectedValue;
    }
    public ObservedValue getObservedValue() {
        return observedValue;
    }
    public void setObservedValue(ObservedValue observedValue) {
        this.observedValue = observedValue;
    }
}
