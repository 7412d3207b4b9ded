package com.dalnonex.common.repository.webservice;

import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * A simple filter that compares a field to a single value.
 */
@XmlType(namespace="http://www.vendor.example/services/repository",
                 extensibleAttributes=false, extensibleElements=false)
public class SimpleFilter extends Filter
{
    private static final long serialVersionUID = 1L;

    /**
     * Required for de-serialization.
     */
    public SimpleFilter()
    {
    }

    /**
     * Simple value compare with default operator, EQ.
     * @param strFieldName The name of the field to compare.
     * @param value The value to compare.
     */
    public SimpleFilter(String strFieldName, String value)
    {
        // With no operator given, the comparison defaults to "EQ".
        this(strFieldName, "EQ", value);
    }

    /**
     * @param strFieldName The name of the field to compare.
     * @param strOperator The type of comparison.
     * @param value The value to compare.
     */
    public SimpleFilter(String strFieldName, String strOperator, String value)
    {
        // The field name and operator are held by the Filter base class; this class adds only the
        // compared value.
        super(strFieldName, strOperator);
        this.value = value;
    }

    /** The value to compare. */
    private String value;

    /** The value to compare. */
    @XmlElement(name="Value", nillable=true, minOccurs="1")
    public String getValue()
    {
        // nillable=true together with minOccurs 1 means the Value element is always present,
        // written as nil when value is null.
        return(value);
    }

    /**
     * @param newValue The value to set.
     */
    public void setValue(String newValue)
    {
        value = newValue;
    }

    @Override
    public String toString()
    {
        // A null value prints as "null", for example "name EQ null".
        return(getFieldName() + " " + getOperator() + " " + value);
    }

    @Override
    public boolean equals(java.lang.Object obj)
    {
        if(obj instanceof SimpleFilter)
        {
            SimpleFilter filter = (SimpleFilter)obj;
            // The base fields are compared through matchesFilter. The value is compared
            // null-safely, so two null values are equal.
            return(
                   super.matchesFilter(filter)
                   && (value == null && filter.value == null || value != null && value.equals(filter.value))
            );
        }

        return(false);
    }

    @Override
    public int hashCode()
    {
        // The hash is built from field name, operator and value, in that order.
        return Arrays.hashCode(new String[] {getFieldName(), getOperator(), value});
    }
}
