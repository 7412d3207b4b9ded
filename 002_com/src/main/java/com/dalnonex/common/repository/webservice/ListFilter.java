/*
 * A filter whose comparison value is a list of strings, held alongside the field name and operator
 * from Filter. Equality and hashing cover all three parts, so two ListFilters with the same field,
 * operator and values in the same order act as the same key in a set or map.
 */
package com.dalnonex.common.repository.webservice;

import java.util.Arrays;
import java.util.Collection;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.vendor.example/services/repository", extensibleAttributes = false, extensibleElements = false)
/**
 * A filter that is applied to a given class being searched.
 */
public class ListFilter extends Filter
{

   private static final long serialVersionUID = 1L;
   private String[] values;

   public ListFilter()
   {
      super();
   }

   public ListFilter( String strFieldName, String strOperator, String[] strValues )
   {
      super(strFieldName, strOperator);
      values = strValues;
   }
   
   /**
    * Copies each element's toString into a new array in iteration order, so a list [1, 2] gives
    * {"1", "2"}; a null element throws NullPointerException.
    */
   public ListFilter( String strFieldName, String strOperator, Collection<? extends Object> strValues )
   {
      super(strFieldName, strOperator);
      values = new String[strValues.size()];
      int i = 0;
      for (Object o: strValues)
      {
         values[i] = o.toString();
         i++;
      }
   }

   @XmlElement(name = "Values", nillable = false, minOccurs = "1")
   public String[] getValues()
   {
      return values;
   }

   public void setValues( String[] value )
   {
      values = value;
   }
   
   @Override
   public String toString()
   {
      return getFieldName() + " " + getOperator() + " " + Arrays.toString(values);
   }
   
   @Override
   public boolean equals(Object obj)
   {
      if (obj instanceof ListFilter)
      {
         ListFilter filter = (ListFilter)obj;
         return super.matchesFilter(filter) && Arrays.equals(values, filter.values);
      }
      else
         return false;
   }
   
   @Override
   public int hashCode()
   {
      // Hashes the same three parts that equals compares, so equal filters give equal hashes.
      return Arrays.deepHashCode(new Object[] {getFieldName(), getOperator(), values});
   }
}
