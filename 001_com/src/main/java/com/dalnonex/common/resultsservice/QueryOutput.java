/*
 * Carries a query's result string and cursor, plus an expired-items string and a delta flag, as a
 * serializable bean whose annotated getters map to XML elements under the XFire Aegis binding.
 * Callers fill it through the two-argument constructor or the setters.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Holds a query result string and its cursor.
 * 
 */
@XmlType(namespace = "http://www.resultsvendor.example/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class QueryOutput implements Serializable {
	private static final long serialVersionUID = 1L;

	private String resultString;

	private String cursor;

	private String expiredItems;

	private boolean delta;

	/**
	 * Default Constructor
	 */
	public QueryOutput() {
	}

	/**
	 * Constructor to initialize members
	 * 
	 * @param strResult
	 * @param strCursor
	 */
	public QueryOutput(String strResult, String strCursor) {
		resultString = strResult;
		cursor = strCursor;
	}

	@XmlElement
	public String getResultString() {
		return resultString;
	}

	public void setResultString(String value) {
		resultString = value;
	}

	@XmlElement
	public String getCursor() {
		return cursor;
	}

	public void setCursor(String value) {
		cursor = value;
	}

	@XmlElement
	public String getExpiredItems() {
		return expiredItems;
	}

	public void setExpiredItems(String expiredItems) {
		this.expiredItems = expiredItems;
	}

	/**
	 * Unlike the three string getters, this one has no XmlElement annotation.
	 */
	public boolean isDelta() {
		return delta;
	}

	public void setDelta(boolean isDelta) {
		this.delta = isDelta;
	}

	@Override
	public String toString() {
		// The cursor is appended only when delta is set: result "r" with cursor "c" gives "r [c]",
		// or just "r" when delta is false. A null result prints as "null".
		return resultString + (delta ? " [" + cursor + "]" : "");
	}

}
