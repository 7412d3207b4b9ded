/*
 * Groups QueryFilterCriterion entries under a union type string for querying data, and gives the
 * filter value equality. equals compares the union type, then whether the arrays are present, then
 * their lengths, then each criterion in order. hashCode feeds the same two fields to
 * Arrays.deepHashCode, so it hashes the array by content and agrees with equals.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This class has filter criterion used while querying the data
 */
@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice",extensibleAttributes=false,extensibleElements=false)
public class QueryFilter implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private String unionType;
    private QueryFilterCriterion[] criteria;
    
    public void setCriteria(QueryFilterCriterion[] criteria)
    {
        this.criteria = criteria;
    }
    
    @XmlElement(minOccurs="1", nillable=false)
    public QueryFilterCriterion[] getCriteria()
    {
        return this.criteria;
    }
    
    public void setUnionType(String unionType)
    {
        this.unionType = unionType;
    }
    
    @XmlElement(minOccurs="1", nillable=false)
    public String getUnionType()
    {
        return this.unionType;
    }
    
    /**
     * Looks only at the criteria array: it returns true when the array is null, and false for a
     * non-null array even if it has no elements.
     */
    public boolean isEmptyBatch() {
        return (getCriteria() == null && getCriteria() == null);
    }
    
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof QueryFilter))
            return false;
        QueryFilter rhs = (QueryFilter)o;
        if (unionType == null ? rhs.unionType != null : !unionType.equals(rhs.unionType))
            return false;
        // If one side is null and the other is not, the filters are unequal. After this check, a
        // non-null criteria on this side means rhs.criteria is non-null too, which the length test
        // below relies on.
        if (criteria == null && rhs.criteria != null ||
            criteria != null && rhs.criteria == null)
            return false;
        if (criteria != null && criteria.length != rhs.criteria.length)
            return false;
        // each QueryFilterCriterion
        if (criteria != null) {
            for (int i = 0; i < criteria.length; ++i) {
                if (!criteria[i].equals(rhs.criteria[i]))
                    return false;
            }
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        return Arrays.deepHashCode(new Object[] {
            unionType,
            criteria,
        });
    }
}
