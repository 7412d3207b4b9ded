/*
 * Defines one pass/fail threshold: a named, typed limit with a comparison operator, value text,
 * units and an optional integer limit, mapped to XML by Aegis. The full constructor derives the
 * operator from the threshold type, and clone copies a threshold field by field.
 */
package com.dalnonex.common.resultsservice.model;

import com.dalnonex.common.resultsservice.ResultsServiceFault;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.vendor.example/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class Threshold implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    /**
     * Leaves every reference field null and position at 0, so such an instance gets its values
     * only through the setters.
     */
    public Threshold(){}

    /**
     * type must be non-null, because a switch on a null enum throws NullPointerException. Each
     * current ThresholdType reaches a case that sets GE; for example, ERROR_PERCENTAGE gets
     * ComparisonOperator.GE. A type with no case here leaves operator null until setOperator is
     * called.
     */
    public Threshold(String name, int position, ThresholdType type, String value, String description, String units, Integer limit)
    {
        this.name = name;
        this.position = position;
        this.type = type;
        this.value = value;
        // An empty description is stored as null
        this.description = (description == null || description.isEmpty() ? null : description);
        this.units = units;
        this.limit = limit;

        switch(type)
        {
            case COUNT_COMPLETED_PER_SECOND:
                operator = ComparisonOperator.GE;
                break;
            case EFFECTIVE_DURATION_NTH_PERCENTILE:
                operator = ComparisonOperator.GE;
                break;
            case ERROR_PERCENTAGE:
                operator = ComparisonOperator.GE;
                break;
        }
    }

    private String name;
    private ThresholdType type;
    private ComparisonOperator operator;
    private String value;
    private String description;
    private String units;
    private Integer limit;
    private int position;


    @XmlElement(minOccurs = "1", nillable = false)
    public String getName()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
    }



    /**
     * The fields are Strings, enums, an Integer and an int, none of which can be changed in place,
     * so this shallow copy stands apart from the original; the catch is not reached while the
     * class implements Cloneable.
     */
    public Threshold clone()
    {
        Threshold clone = null;
        try
        {
            clone = (Threshold) super.clone();


        }
        catch(CloneNotSupportedException ex)
        {
            throw new ResultsServiceFault("ResultsService.Intercom.InternalError.1");
        }

        return clone;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public ThresholdType getType()
    {
        return type;
    }
    public void setType(ThresholdType type)
    {
        this.type = type;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public ComparisonOperator getOperator()
    {
        return operator;
    }
    public void setOperator(ComparisonOperator operator)
    {
        this.operator = operator;
    }
    @XmlElement(minOccurs = "1", nillable = false)
    public String getValue()
    {
        return value;
    }
    public void setValue(String value)
    {
        this.value = value;
    }
    @XmlElement(minOccurs = "1", nillable = false)
    public String getDescription()
    {
        return description;
    }
    public void setDescription(String description)
    {
        this.description = description;
    }
    @XmlElement(minOccurs = "1", nillable = false)
    public String getUnits()
    {
        return units;
    }
    public void setUnits(String units)
    {
        this.units = units;
    }
    
    /**
     * This is the element declared optional and nillable, so a null limit is valid in XML.
     */
    @XmlElement(minOccurs = "0", nillable = true)
    public Integer getLimit()
    {
        return limit;
    }
    public void setLimit(Integer limit)
    {
        this.limit = limit;
    }
    /**
     * Returns the value given to the full constructor; an instance built with no arguments reports
     * 0.
     */
    @XmlElement(minOccurs = "0", nillable = true)
    public int getPosition()
    {
        return position;
    }

}
