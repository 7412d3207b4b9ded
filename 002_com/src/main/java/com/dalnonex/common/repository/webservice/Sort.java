package com.dalnonex.common.repository.webservice;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlAttribute;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Data structure to allow sorting on one field.
 */
@XmlType(namespace="http://www.vendor.example/services/repository",
                 extensibleAttributes=false, extensibleElements=false)
public class Sort implements Serializable
{
    /** Serial version UID for serializable classes. */
    private static final long serialVersionUID = 1L;

    /** Parameterless constructor for de-serialization. */
    public Sort()
    {
    }

    /**
     * Assumes ascending direction.
     * @param strFieldName The name of the field to sort by.
     */
    public Sort(String strFieldName)
    {
        // Ascending is the default, because descending is false.
        this(strFieldName, false);
    }

    /**
     * @param strFieldName The name of the field to sort by.
     * @param bDescending Whether the field should be sorted in descending order.
     */
    public Sort(String strFieldName, boolean bDescending)
    {
        // The field name is stored unchecked and may be null.
        fieldName = strFieldName;
        descending = bDescending;
    }

    /** The name of the field to sort by. */
    private String fieldName;

    /** Whether the field should be sorted in descending order. */
    private boolean descending;

    /**
     * @return The name of the field to sort by.
     */
    @XmlAttribute
    public String getFieldName()
    {
        // This is written as an XML attribute of the sort element, not as a child element.
        return(fieldName);
    }

    /**
     * @param newValue The field to sort by.
     */
    public void setFieldName(String newValue)
    {
        fieldName = newValue;
    }

    /**
     * @return Whether the field should be sorted in descending order.
     */
    @XmlAttribute
    public boolean isDescending()
    {
        // This is also written as an attribute, so both sort fields travel on a single element.
        return(descending);
    }

    /**
     * @param newValue The value to set.
     */
    public void setDescending(boolean newValue)
    {
        descending = newValue;
    }

    @Override
    public String toString()
    {
        // For example, Sort("name", true) gives "name DESC". A null field name prints as "null
        // ASC".
        return(fieldName + " " + (descending ? "DESC" : "ASC"));
    }

    @Override
    public boolean equals(java.lang.Object obj)
    {
        if(obj instanceof Sort)
        {
            Sort sort = (Sort)obj;
            // Two sorts are equal only if direction and field name both match. The name comparison
            // is case-sensitive, and two null names are equal.
            return(descending == sort.descending && (fieldName == null && sort.fieldName == null || fieldName != null && fieldName.equals(sort.fieldName)));
        }

        return(false);
    }

    @Override
    public int hashCode()
    {
        // This hashes the same two fields that equals compares. The boolean is boxed to Boolean.
        return Arrays.hashCode(new java.lang.Object[] {descending, fieldName});
    }
}
