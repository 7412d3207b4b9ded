/*
 * Abstract base for search filters that carry a field name and an operator, exposed to the web
 * service as required FieldName and Operator elements. Subclasses add their own values and use
 * matchesFilter to compare the shared part.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.vendor.example/services/repository", extensibleAttributes = false, extensibleElements = false)
/**
 * A filter that is applied to a given class being searched.
 */
public abstract class Filter implements Serializable
{

   private static final long serialVersionUID = 1L;

   private String fieldName;
   private String operator;

   public Filter()
   {
   }

   public Filter( String strFieldName, String strOperator )
   {
      fieldName = strFieldName;
      operator = strOperator;
   }

   @XmlElement(name = "FieldName", nillable = false, minOccurs = "1")
   public String getFieldName()
   {
      return fieldName;
   }

   public void setFieldName( String value )
   {
      fieldName = value;
   }

   @XmlElement(name = "Operator", nillable = false, minOccurs = "1")
   public String getOperator()
   {
      return operator;
   }

   public void setOperator( String value )
   {
      operator = value;
   }

   // Checks to see if this filter matches another filter.
   protected boolean matchesFilter(Filter filter)
   {
      // Each field counts as equal when both sides are null or the strings are equal, so (null,
      // "=") matches (null, "=") but not ("name", "="); a null argument throws
      // NullPointerException.
      return (fieldName == null && filter.fieldName == null || fieldName != null && fieldName.equals(filter.fieldName)) &&
             (operator == null && filter.operator == null || operator != null && operator.equals(filter.operator));
   }
}
