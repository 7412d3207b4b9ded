/*
 * Describes one filter condition as an attribute type, a comparator, a single value, a list of
 * values and a secondary value, as a serializable web-service bean whose getters all map to
 * required, non-nillable elements. equals compares the four strings null-aware, then walks
 * valueList position by position, so list order matters. hashCode combines the same five fields
 * through Arrays.hashCode.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice",extensibleAttributes=false,extensibleElements=false)
public class QueryFilterCriterion implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private String attributeType;
    private String comparator;
    private String value; //to hold the single string value for the comparator
    private List<String> valueList; //to hold the list of values for the comparator
    private String secondaryValue;

    public void setAttributeType(String attributeType)
    {
        this.attributeType = attributeType;
    }
    
    @XmlElement(minOccurs="1", nillable=false)
    public String getAttributeType()
    {
        return this.attributeType;
    }
    
    public void setComparator(String comparator)
    {
        this.comparator = comparator;
    }
    
    @XmlElement(minOccurs="1", nillable=false)
    public String getComparator()
    {
        return this.comparator;
    }
    
    public void setValue(String value)
    {
        this.value = value;
    }
    
    @XmlElement(minOccurs="1", nillable=false)
    public String getValue()
    {
        return this.value;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list also change what equals and
     * hashCode return.
     */
    public void setValueList(List<String> valueList)
    {
        this.valueList = valueList;
    }
    
    @XmlElement(minOccurs="1", nillable=false)
    public List<String> getValueList()
    {
        return this.valueList;
    }

    public void setSecondaryValue(String secondaryValue)
    {
        this.secondaryValue = secondaryValue;
    }
    
    @XmlElement(minOccurs="1", nillable=false)
    public String getSecondaryValue()
    {
        return this.secondaryValue;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof QueryFilterCriterion))
            return false;

        QueryFilterCriterion rhs = (QueryFilterCriterion) o;
        if (attributeType == null ? rhs.attributeType != null : !attributeType.equals(rhs.attributeType))
            return false;
        if (comparator == null ? rhs.comparator != null : !comparator.equals(rhs.comparator))
            return false;
        if (value == null ? rhs.value != null : !value.equals(rhs.value))
            return false;
        if (secondaryValue == null ? rhs.secondaryValue != null : !secondaryValue.equals(rhs.secondaryValue)) {
            return false;
        }
        
        // not equal if only one side is null or the sizes differ
        if (valueList == null && rhs.valueList != null ||
                valueList != null && rhs.valueList == null ||
                valueList != null && valueList.size() != rhs.valueList.size()) {
            return false;
        }
        
        // Reached only when both lists are null, or both are non-null and the same size, so
        // indexing rhs.valueList by i stays in bounds. For example, [a, b] and [b, a] differ at
        // index 0 and are unequal.
        if (valueList != null) {
            for (int i = 0; i < valueList.size(); ++i) {
                // Calls equals on this side's element, so each element of this list must be
                // non-null for the comparison to run.
                if (!valueList.get(i).equals(rhs.valueList.get(i))) {
                    return false;
                }
            }
        }
        
        return true;
    }
    
    @Override
    public int hashCode() {
        // Arrays.hashCode counts a null field as 0 and uses valueList's own List hashCode, which
        // depends on element order; this matches the ordered comparison in equals.
        return Arrays.hashCode(new Object[] {
                attributeType,
                comparator,
                value,
                valueList,
                secondaryValue
        });
    }
}
