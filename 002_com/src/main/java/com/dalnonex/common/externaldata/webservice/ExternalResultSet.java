/*
 * Carries one query result from queryData: a value type paired with its data as a string. It is a
 * serializable bean mapped into the service's XML namespace.
 */
package com.dalnonex.common.externaldata.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/externaldata", extensibleAttributes = false, extensibleElements = false)
public class ExternalResultSet implements Serializable {
    private static final long serialVersionUID = 1L;

    private ExternalDataType dataType;
    private String data;

    public ExternalResultSet(ExternalDataType dataType, String data) {
        this.dataType = dataType;
        this.data = data;
    }

    /**
     * Leaves both fields null until the setters fill them.
     */
    public ExternalResultSet() {
    }

    /**
     * Declares both getters as required, non-nillable elements in the schema, so both fields
     * should be set before an instance is sent.
     */
    @XmlElement(minOccurs="1", nillable=false)
    public ExternalDataType getDataType() {
        return dataType;
    }

    public void setDataType(ExternalDataType dataType) {
        this.dataType = dataType;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "[dataType=" + dataType + ", data=" + data + "]";
    }
}
