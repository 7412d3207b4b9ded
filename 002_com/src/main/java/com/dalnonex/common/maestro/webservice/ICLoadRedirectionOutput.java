/*
 * Holds an instance ID string and a reason string in a serializable XML-bound bean. It can be
 * built empty and filled through setters, or built from both values at once.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
public class ICLoadRedirectionOutput implements Serializable
	{
	//------------------------------------------------------------------------------
	// Method ICLoadRedirectionOutput (Constructor)
	//------------------------------------------------------------------------------
	public ICLoadRedirectionOutput( )
		{
		// Both fields are already null by default; these assignments only make the empty state
		// explicit.
		instanceID = null;
		reason = null;
		}

	//------------------------------------------------------------------------------
	// Method ICLoadRedirectionOutput (Constructor)
	//------------------------------------------------------------------------------
	public ICLoadRedirectionOutput( String instanceID, String reason )
		{
		this.instanceID = instanceID;
		this.reason = reason;
		}

	//------------------------------------------------------------------------------
	// Accessor methods
	//------------------------------------------------------------------------------
	public String       getInstanceID( )					{ return instanceID; }
	/**
	 * setInstance writes the same field as setInstanceID, and there is no matching getInstance, so
	 * either setter leaves getInstanceID returning the new value.
	 */
	public void         setInstance( String newValue )		{ instanceID = newValue; }
	public void         setInstanceID( String newValue )	{ instanceID = newValue; }

	public String       getReason( )            			{ return reason; }
	public void         setReason( String newValue )		{ reason = newValue; }

	//------------------------------------------------------------------------------
	// Instance Variables
	//------------------------------------------------------------------------------
	private String      instanceID;
	private String      reason;

	private static final long serialVersionUID = 1L;
	}
