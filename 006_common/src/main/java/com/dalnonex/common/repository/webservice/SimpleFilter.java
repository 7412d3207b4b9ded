/*
 * Filter that compares one field against a single string value. The two-argument constructor
 * defaults the operator to "EQ". equals, hashCode and clone combine the inherited field name and
 * operator with that value. Unlike the field name and operator, the value is marked nillable for
 * the XML form.
 */
package com.dalnonex.common.repository.webservice;

import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

//--------------------------------------------------------------------------------

/**
 * Filter comparing a field against a single value.
 **/


@XmlType( namespace = "http://www.dalnonex.com/services/repository", extensibleAttributes = false, extensibleElements = false )
public class SimpleFilter extends Filter implements Cloneable
{
  private String value;

  private static final long serialVersionUID = 1L;

  //---------------------------------------------------------------------------
  public SimpleFilter()
  {
  }

  //---------------------------------------------------------------------------
  public SimpleFilter( String strFieldName, String strValue )
  {
    // For example SimpleFilter("name", "x") equals SimpleFilter("name", "EQ", "x").
    this( strFieldName, "EQ", strValue );
  }

  //---------------------------------------------------------------------------
  public SimpleFilter( String strFieldName, String strOperator, String strValue )
  {
    super( strFieldName, strOperator );
    this.value = strValue;
  }

  //---------------------------------------------------------------------------
  @XmlElement( name = "Value", nillable = true, minOccurs = "1")
  public String getValue()
  {
    return( this.value );
  }

  //---------------------------------------------------------------------------
  public void setValue(String value) 
  {
    this.value = value;
  }

  //---------------------------------------------------------------------------
  public String toString()
  {
    return( getFieldName() + " " + getOperator() + " " + this.value );
  }

  //---------------------------------------------------------------------------
  public boolean equals( java.lang.Object p_o )
  {
    if( p_o instanceof SimpleFilter )
    {
      SimpleFilter p_SimpleFilter = (SimpleFilter) p_o;
      // Matches only another SimpleFilter, so a ListFilter with the same field and operator never
      // equals this one.
      return(   super.fieldsEqual( p_SimpleFilter )
        && ( ( this.value == null && p_SimpleFilter.value == null ) || this.value != null && this.value.equals( p_SimpleFilter.value )));
    }
    return( false );
  }

  //---------------------------------------------------------------------------
  public int hashCode()
  {
    String elements[] =
    {  
      super.getFieldName()
      , super.getOperator()
      , this.value
    };
    // Arrays.hashCode combines the three strings in order, counting null as zero, so filters that
    // are equal here get equal codes.
    return( Arrays.hashCode( elements ));
  }

  //---------------------------------------------------------------------------
  /**
   * The clone() method should not cause any changes to be made to "this" instance.
   **/
  public SimpleFilter clone()
  {
    SimpleFilter clonedFilter = (SimpleFilter) super.clone();
    // The value string is shared, which is enough because strings cannot change; field name and
    // operator were already copied by Filter.clone.
    clonedFilter.value      = value;
    return( clonedFilter );
  }

  //---------------------------------------------------------------------------

}
