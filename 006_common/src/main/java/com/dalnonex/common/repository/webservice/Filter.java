/*
 * Abstract base for repository query filters, holding the field name and operator that every
 * subclass shares. Subclasses add their own value data and build equals on fieldsEqual. clone
 * copies the shared pair, so each subclass clone only has to copy its own data.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

//--------------------------------------------------------------------------------

/**
 * Base class for repository query filters on a field.
 **/


@XmlType( namespace = "http://www.dalnonex.com/services/repository", extensibleAttributes = false, extensibleElements = false )
public abstract class Filter implements Serializable, Cloneable
{
	private String fieldName;
	private String operator;

	private static final long serialVersionUID = 1L;

	//---------------------------------------------------------------------------
	public Filter()
	{
	}

	//---------------------------------------------------------------------------
	public Filter( String strFieldName, String strOperator )
	{
		this.fieldName = strFieldName;
		this.operator = strOperator;
	}

	//---------------------------------------------------------------------------
	@XmlElement(name = "FieldName", nillable = false, minOccurs = "1")
	public String getFieldName()
	{
		return( this.fieldName );
	}

	//---------------------------------------------------------------------------
	public void setFieldName( java.lang.String value )
	{
		this.fieldName = value;
	}

	//---------------------------------------------------------------------------
	@XmlElement( name = "Operator", nillable = false, minOccurs = "1") 
	public java.lang.String getOperator()
	{
		return( this.operator );
	}

	//--------------------------------------------------------------------------------
	public void setOperator(java.lang.String value) 
	{
		this.operator = value;
	}

	//---------------------------------------------------------------------------
	protected boolean fieldsEqual( Filter p_Filter )
	{
		// Each field matches when both sides are null or both are equal; for example field "size"
		// with operator "EQ" matches another filter with that same pair, while a null operator
		// matches only another null operator.
		return 
		( ( this.fieldName == null && p_Filter.fieldName == null ) || this.fieldName != null && this.fieldName.equals( p_Filter.fieldName ) ) 
		&& ( ( this.operator == null && p_Filter.operator == null ) || this.operator != null && this.operator.equals( p_Filter.operator ) );
	}

	//---------------------------------------------------------------------------
	@Override
	public Filter clone()
	{
		try
		{
			// Object.clone returns a shallow copy of the runtime subclass, so ListFilter and
			// SimpleFilter can cast the result to their own type.
			Filter clonedFilter = (Filter) super.clone();
			// new String makes a distinct but equal instance, so fieldsEqual still holds between
			// the original and the clone.
			clonedFilter.fieldName = new String( this.fieldName );
			clonedFilter.operator = new String( this.operator );
			return( clonedFilter );
		}
		catch( CloneNotSupportedException e )
		{
			// Filter implements Cloneable, so super.clone cannot throw here; the checked exception
			// is wrapped only to meet the throws clause.
			throw new RuntimeException( e );   // Can never happen
		}
	}


	//---------------------------------------------------------------------------

}
