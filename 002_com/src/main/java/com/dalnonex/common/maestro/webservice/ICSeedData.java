/*
 * Carries a block of seed data with its source name, column names, starting row and references, as
 * a serializable XML-mapped value.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
public class ICSeedData implements Serializable {

    public String getSourceName() { return sourceName; }
    public void setSourceName(String sourceName) { this.sourceName = sourceName; }

    /**
     * The arrays are stored and returned by reference rather than copied, so a caller's later
     * changes to them show here.
     */
    public String[][] getValues() { return values; }
    public void setValues(String[][] values) { this.values = values; }

    public String[] getColumnNames() { return columnNames; }
    public void setColumnNames(String[] newColumnNames) { columnNames = newColumnNames; }
    
    public long getStartingRow() { return startingRow; }
    public void setStartingRow(long newStartingRow) { startingRow = newStartingRow; }

    public ICSeedDataReference[] getReferences() { return references; }
    public void setReferences(ICSeedDataReference[] references) { this.references = references; }

    public boolean getIsSharedSlice() { return isSharedSlice; }
    public void setIsSharedSlice(boolean newIsSharedSlice) { isSharedSlice = newIsSharedSlice; }

    private static final long serialVersionUID = 1L;

    private String sourceName;
    private String[][] values;
    private String[] columnNames;
    private long startingRow;
    private ICSeedDataReference[] references;
    /**
     * This is the only field with an explicit initializer; the others start at Java's defaults of
     * null and 0.
     */
    private boolean isSharedSlice = false;
}
