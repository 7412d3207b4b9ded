/*
 * Carries three independent break flags (on failure, on validation failure, on error) as a
 * serializable bean that Aegis binds to XML in the given namespace, with no extra attributes or
 * elements allowed. Each flag has a getter and setter pair, and toString prints all three as
 * name=value pairs.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
public class DebugModePlaySettings implements Serializable
{
	/**
	 * All three flags are already false from their field initializers, so this constructor only
	 * makes the default explicit; bean-style binding builds an instance through a no-argument
	 * constructor and then calls the setters.
	 */
	public DebugModePlaySettings( )
		{
		breakOnFailure		 		= false;
		breakOnValidationFailure	= false;
		breakOnError		 		= false;
		}
	
	/**
	 * Field initializers run before this body, so these assignments replace the default false
	 * values.
	 */
	public DebugModePlaySettings( boolean breakOnFailure, boolean breakOnValidationFailure, boolean breakOnError )
		{
		this.breakOnFailure 		= breakOnFailure;
		this.breakOnValidationFailure = breakOnValidationFailure;
		this.breakOnError 			= breakOnError;
		}
	
	//
	// Accessor methods
	//
	
	public boolean getBreakOnFailure( ) { return breakOnFailure; }
	public void setBreakOnFailure( boolean newValue ) { breakOnFailure = newValue; }

	public boolean getBreakOnValidationFailure( ) { return breakOnValidationFailure; }
	public void setBreakOnValidationFailure( boolean newValue ) { breakOnValidationFailure = newValue; }

	public boolean getBreakOnError( ) { return breakOnError; }
	public void setBreakOnError( boolean newValue ) { breakOnError = newValue; }

	//------------------------------------------------------------------------------
	// Method toString
	//------------------------------------------------------------------------------
	@Override
	public String toString( )
		{
		// Example: new DebugModePlaySettings(true, false, true) yields "breakOnFailure=true,
		// breakOnValidationFailure=false, breakOnError=true".
		String desc = "breakOnFailure=" + breakOnFailure;
		desc += ", breakOnValidationFailure=" + breakOnValidationFailure;
		desc += ", breakOnError=" + breakOnError;

		return desc;
		}


	//
	// Instance variables
	//
	private boolean breakOnFailure = false;
	private boolean breakOnValidationFailure = false;
	private boolean breakOnError = false;

	private static final long serialVersionUID = 1L;
}
