/*
 * Exposes HistogramData state to the web-service layer by extending it with bean-style getter and
 * setter pairs. Aegis can then bind the inherited fields to XML under this class's property names.
 * No fields are declared here, so every accessor reads or writes state that lives in
 * HistogramData.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.misc.HistogramData;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com" , extensibleAttributes=false , extensibleElements=false )
public class HistoData extends HistogramData implements Serializable
	{
	//------------------------------------------------------------------------------
	// Method HistoData (Constructor)
	//------------------------------------------------------------------------------
	public HistoData( )
		{
		}

	//------------------------------------------------------------------------------
	// Method HistoData (Constructor)
	//------------------------------------------------------------------------------
	public HistoData( HistogramData source )
		{
		// Delegates to the HistogramData copy constructor, so whether the source's arrays are
		// shared or copied is decided there.
		super( source );
		}

	//------------------------------------------------------------------------------
	// Accessor Methods
	//------------------------------------------------------------------------------
	public long getStartTime( ) { return startTime; }
	public void setStartTime( long newValue ) { startTime = newValue; }
	
	/**
	 * The PointCounts property reads and writes the inherited counts field directly, and the
	 * getter hands out the live two-dimensional array.
	 */
	public long[][] getPointCounts( ) { return counts; }
	public void setPointCounts( long[][] newValue ) { counts = newValue; }
	
	/**
	 * Max and Min are backed by the inherited maxIndex and minIndex fields.
	 */
	public int getMax( ) { return maxIndex; }
	public void setMax( int newValue ) { maxIndex = newValue; }

	public int getMin( ) { return minIndex; }
	public void setMin( int newValue ) { minIndex = newValue; }

	/**
	 * The Keys property is backed by the inherited labels array, returned by reference.
	 */
	public char[] getKeys( ) { return labels; }
	public void setKeys( char[] newValue ) { labels = newValue; }

	private static final long serialVersionUID = 1L;
	}
