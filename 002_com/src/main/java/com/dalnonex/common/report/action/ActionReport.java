/*
 * Base for reports of one executed action, written as a single XML element whose name each
 * subclass supplies. Fields are filled through setters, and writeXml emits them in a fixed layout.
 * The error counts come first as attributes, then an optional Error, an Outputs block, a Waits
 * block and optional Statistics. Entry and wait objects write their own elements; this class
 * decides only their order and wrappers.
 */
package com.dalnonex.common.report.action;

import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public abstract class ActionReport implements XmlWritable {
    private List<WaitResult> preActionWaits;
    private List<WaitResult> postActionWaits;

    private List<ResultEntry> outputs;
    private List<ResultEntry> validations;
    private List<ResultEntry> propSets;
    
    private ErrorInfo error;

    private int totalErrors;
    private int fatalErrors;
    
    private Statistics2 statistics;

    /**
     * Supplies the root element name; AppAction and BrowserAction return fixed names.
     */
    public abstract String getElementName();
    
    @Override
    public void writeXml(XMLStreamWriter xsw) throws XMLStreamException {
        xsw.writeStartElement(getElementName());
        // StAX accepts attributes only straight after the start element, so both counts are
        // written before any child, including the Error.
        xsw.writeAttribute("totalErrors", Integer.toString(this.totalErrors));
        xsw.writeAttribute("fatalErrors", Integer.toString(this.fatalErrors));
        
        if (this.error != null) this.error.writeXml(xsw);
        
        // Outputs is written even when all three lists are null, giving an empty element. Inside
        // it, validations come before outputs and prop sets.
        xsw.writeStartElement("Outputs");
        writeEntries(xsw, this.validations, "Validation");
        writeEntries(xsw, this.outputs, "Output");
        writeEntries(xsw, this.propSets, "PropSet");
        xsw.writeEndElement(); //</Outputs>
        
        // Waits is likewise always present, but each sub-block appears only when its list has at
        // least one item.
        xsw.writeStartElement("Waits");
        writeWaits(xsw, this.preActionWaits, "PreActionWaits");
        writeWaits(xsw, this.postActionWaits, "PostActionWaits");
        xsw.writeEndElement(); //</Waits>

        if (this.statistics != null) { 
            this.statistics.writeXml(xsw);
        }
        
        xsw.writeEndElement();
    }

    /**
     * Writes nothing for a null list and adds no wrapper; each entry opens and closes its own
     * element under the given tag.
     */
    private void writeEntries(XMLStreamWriter xsw, List<ResultEntry> entries, String tag) throws XMLStreamException {
        if (entries != null) {
            for (ResultEntry entry : entries) {
                entry.writeXml(xsw, tag);
            }
        }
    }
    
    /**
     * Unlike writeEntries, wraps the waits in an element named by tag, and skips null and empty
     * lists so that no empty wrapper appears.
     */
    private void writeWaits(XMLStreamWriter xsw, List<WaitResult> waits, String tag) throws XMLStreamException {
        if (waits != null && waits.size() > 0) {
            xsw.writeStartElement(tag);
            
            for (WaitResult wait : waits) {
                wait.writeXml(xsw);
            }
            
            xsw.writeEndElement();
        }
    }

    public List<WaitResult> getPreActionWaits() {
        return preActionWaits;
    }

    public void setPreActionWaits(List<WaitResult> preActionWaits) {
        this.preActionWaits = preActionWaits;
    }

    public List<WaitResult> getPostActionWaits() {
        return postActionWaits;
    }

    public void setPostActionWaits(List<WaitResult> postActionWaits) {
        this.postActionWaits = postActionWaits;
    }

    public List<ResultEntry> getOutputs() {
        return outputs;
    }

    public void setOutputs(List<ResultEntry> outputs) {
        this.outputs = outputs;
    }

    public List<ResultEntry> getValidations() {
        return validations;
    }

    public void setValidations(List<ResultEntry> validations) {
        this.validations = validations;
    }

    public List<ResultEntry> getPropSets() {
        return propSets;
    }

    public void setPropSets(List<ResultEntry> propSets) {
        this.propSets = propSets;
    }

    public ErrorInfo getError() {
        return error;
    }

    public void setError(ErrorInfo error) {
        this.error = error;
    }

    public int getTotalErrors() {
        return totalErrors;
    }

    public void setTotalErrors(int totalErrors) {
        this.totalErrors = totalErrors;
    }

    public int getFatalErrors() {
        return fatalErrors;
    }

    public void setFatalErrors(int fatalErrors) {
        this.fatalErrors = fatalErrors;
    }

    public Statistics2 getStatistics() {
        return statistics;
    }

    public void setStatistics(Statistics2 statistics) {
        this.statistics = statistics;
    }
}
