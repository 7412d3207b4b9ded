/*
 * Holds five timing totals for one action and writes them as a Statistics element with one child
 * per total. The children come in a fixed order: action, outputs, prop sets, validations, total.
 * Each value goes through XmlHelper's long overload, so 1500 is written as the text 1500. A total
 * that was never set is written as 0.
 */
package com.dalnonex.common.report.action;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class Statistics2 {
    private long actionTime;
    private long outputsTime;
    private long propSetsTime;
    private long validationsTime;
    private long totalTime;
    
    /**
     * ActionReport calls this only when a Statistics2 has been set on the report.
     */
    public void writeXml(XMLStreamWriter xsw) throws XMLStreamException {
        xsw.writeStartElement("Statistics");
        
        XmlHelper.writeElement(xsw, "ActionTime", this.actionTime);
        XmlHelper.writeElement(xsw, "OutputsTime", this.outputsTime);
        XmlHelper.writeElement(xsw, "PropSetsTime", this.propSetsTime);
        XmlHelper.writeElement(xsw, "ValidationsTime", this.validationsTime);
        XmlHelper.writeElement(xsw, "TotalTime", this.totalTime);

        xsw.writeEndElement();
    }
    
    public long getActionTime() {
        return actionTime;
    }
    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }
    public long getOutputsTime() {
        return outputsTime;
    }
    public void setOutputsTime(long outputsTime) {
        this.outputsTime = outputsTime;
    }
    public long getPropSetsTime() {
        return propSetsTime;
    }
    public void setPropSetsTime(long propSetsTime) {
        this.propSetsTime = propSetsTime;
    }
    public long getValidationsTime() {
        return validationsTime;
    }
    public void setValidationsTime(long validationsTime) {
        this.validationsTime = validationsTime;
    }
    public long getTotalTime() {
        return totalTime;
    }
    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }
}
