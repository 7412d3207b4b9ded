/*
 * Ties seed data to a track name, item path and property name, with row and column counts. It also
 * says how rows are ordered, how they are represented and what happens at end of data. All members
 * are plain get/set pairs for XML-mapped serialization.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
public class ICSeedDataReference implements Serializable {

    public String getTrackName() {
        return this.trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getItemPath() {
        return this.itemPath;
    }

    public void setItemPath(String itemPath) {
        this.itemPath = itemPath;
    }

    public String getPropertyName() {
        return this.propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public int getColumnCount() {
        return this.columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getRowCount() {
        return this.rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public ICSeedDataEOFAction getEOFAction() {
        return this.EOFAction;
    }

    /**
     * The parameter has the same name as the field, so this.EOFAction is needed to reach the
     * field.
     */
    public void setEOFAction(ICSeedDataEOFAction EOFAction) {
        this.EOFAction = EOFAction;
    }
    
    public ICSeedDataRowOrder getRowOrder() {
        return this.rowOrder;
    }
    
    public void setRowOrder(ICSeedDataRowOrder rowOrder) {
        this.rowOrder = rowOrder;
    }
    
    public ICSeedDataRowRepresentation getRowRepresentation() {
        return this.rowRepresentation;
    }
    
    public void setRowRepresentation(ICSeedDataRowRepresentation rowRepresentation) {
        this.rowRepresentation = rowRepresentation;
    }

    private static final long serialVersionUID = 1L;

    private String trackName;
    private String itemPath;
    private String propertyName;
    /**
     * The counts default to 0 and are checked neither against each other nor against any seed data
     * here.
     */
    private int columnCount;
    private int rowCount;
    /**
     * The three enum settings default to null; nothing here picks a value for a caller who leaves
     * them unset.
     */
    private ICSeedDataEOFAction EOFAction;
    private ICSeedDataRowOrder rowOrder;
    private ICSeedDataRowRepresentation rowRepresentation;
}
