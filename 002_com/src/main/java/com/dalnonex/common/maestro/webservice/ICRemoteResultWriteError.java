/*
 * Describes one result-write error as a time and a text, built from a ranked entry for the remote
 * status report.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.misc.RankedEntry;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
public class ICRemoteResultWriteError implements Serializable {

	//--------------------------------------
	// Constructors
	//--------------------------------------
	public ICRemoteResultWriteError() {
	}

	/**
	 * The entry's value becomes the time and its name the text. A null entry throws
	 * NullPointerException.
	 */
	public ICRemoteResultWriteError (RankedEntry source) {
		this.time = source.value;
		this.text = source.name;
	}

	//--------------------------------------
	// Accessors
	//--------------------------------------

	public long getTime() {
		return this.time;
	}

	public void setTime(long newValue) {
		this.time = newValue;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String newValue) {
		this.text = newValue;
	}

	//--------------------------------------
	// Members
	//--------------------------------------
	private static final long serialVersionUID = 1L;
	private long time;
	private String text;
}
