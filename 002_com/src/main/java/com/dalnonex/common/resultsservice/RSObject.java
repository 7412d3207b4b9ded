/*
 * Carries one repository object as a numeric id, an array of Attribute entries and optional raw
 * bytes. It is a serializable web-service bean whose id maps to a required, non-nillable element.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice",extensibleAttributes=false,extensibleElements=false)
public class RSObject implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private long objectId;
    private Attribute[] attributes;
    private byte[] binaryData;
    
	@XmlElement(minOccurs="1", nillable=false)
	public long getID() {
        return objectId;
    }
    public void setID(long value) {
        this.objectId = value;
    }

	@XmlElement()
    public byte[] getBinaryData()
    {
        return binaryData;
    }
    public void setBinaryData(byte[] value)
    {
        binaryData = value;
    }
    
    @XmlElement()
    public Attribute[] getAttributes()
    {
        return attributes;
    }
    public void setAttributes(Attribute[] value)
    {
        attributes = value;
    }
    
    @Override
    public String toString()
    {
        // Describes only the first attribute. A null or empty attributes array yields an empty
        // string instead of an error.
        return (attributes == null || attributes.length == 0) ? "" 
                : "name: " + attributes[0].getName() + " value: " + attributes[0].getValue();
    }
}
