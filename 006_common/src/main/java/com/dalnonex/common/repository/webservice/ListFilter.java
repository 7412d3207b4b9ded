/*
 * Filter that compares one field against a list of values, held as a String array. The Collection
 * constructor converts each element with toString. equals, hashCode and clone all treat the array
 * by content. Two filters with the same field, operator and values are therefore equal, and a
 * clone shares no array with its original.
 */
package com.dalnonex.common.repository.webservice;

import java.util.Arrays;
import java.util.Collection;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

//--------------------------------------------------------------------------------

/**
 * Filter matching a field against a list of values.
 **/


@XmlType( namespace = "http://www.dalnonex.com/services/repository", extensibleAttributes = false, extensibleElements = false )
public class ListFilter extends Filter implements Cloneable
{
  private String [] values;
  
  private static final long serialVersionUID = 1L;
  
  //---------------------------------------------------------------------------
  public ListFilter()
  {
  }
  //---------------------------------------------------------------------------
  public ListFilter( String strFieldName, String strOperator, String [] strValues )
  {
    super( strFieldName, strOperator );
    // Keeps the caller's array itself, so later changes to that array show up in this filter.
    this.values = strValues;
  }
  //---------------------------------------------------------------------------
  public ListFilter( String strFieldName, String strOperator, Collection<?> strValues )
  {
    super( strFieldName, strOperator );
    // For example, a collection holding the Integers 3 and 7 becomes the values "3" and "7" in
    // iteration order; a null element throws NullPointerException from toString.
    this.values = new String[strValues.size()];
    int i = 0;
    for ( java.lang.Object v : strValues )
      this.values[i++] = v.toString();
  }
  //---------------------------------------------------------------------------
  @XmlElement(name = "Values", nillable = false, minOccurs = "1")
  public String[] getValues()
  {
    // Returns the held array, not a copy.
    return( this.values );
  }
  //---------------------------------------------------------------------------
  public void setValues(java.lang.String[] value) 
  {
    this.values = value;
  }
  //---------------------------------------------------------------------------
  public String toString()
  {
    return( getFieldName()
      + " " + getOperator()
      + " " + Arrays.toString(this.values) );
  }
  //---------------------------------------------------------------------------
  public boolean equals( java.lang.Object o )
  {
    if( o instanceof ListFilter )
    {
      ListFilter that = (ListFilter) o;
      // Arrays.equals compares element by element, so two separately built arrays holding the same
      // strings match.
      return super.fieldsEqual( that )
        && Arrays.equals( this.values, that.values );
    }
    return( false );
  }
  //---------------------------------------------------------------------------
  public int hashCode()
  {
    // deepHashCode hashes the array by content, in step with the element-wise test in equals, so
    // equal filters get equal hash codes.
    return( Arrays.deepHashCode( new java.lang.Object[] {
      getFieldName(),
      getOperator(),
      this.values
      }));
  }
  //---------------------------------------------------------------------------
  public ListFilter clone()
  {
    // super.clone has already copied field name and operator; only the array needs a new copy, and
    // its String elements can be shared because strings cannot change.
    ListFilter clonedFilter = (ListFilter) super.clone();
    String[] cloneValues = new String[this.values.length];
    System.arraycopy( this.values, 0, cloneValues, 0, this.values.length );
    clonedFilter.values = cloneValues;
    return( clonedFilter );
  }
  //---------------------------------------------------------------------------
}
//--------------------------------------------------------------------------------
