package com.dalnonex.common.responsehandling;

import com.dalnonex.common.localization.Localizer;

import java.util.Enumeration;

/**
 * Enumeration of ResponseTypes.
 * 
 * Also provided as constants:
 * <table>
 * 	<tr><th>Type</th><th>Shorthand Code</th></tr>
 * 	<tr><td>{@link #UNKNOWN}</td> <td>0</td></tr>
 * 	<tr><td>{@link #SOAP}</td> <td>1</td></tr>
 * 	<tr><td>{@link #XML}</td> <td>2</td></tr>
 * 	<tr><td>{@link #JSON}</td> <td>3</td></tr>
 * 	<tr><td>{@link #PHP}</td> <td>4</td></tr>
 * 	<tr><td>{@link #HTML}</td> <td>5</td></tr>
 * 	<tr><td>{@link #TEXT}</td> <td>6</td></tr>
 * </table>
 */
public final class ResponseType {
	/**
	 * Creates a new instance of a named response type
	 * 
	 * @param name	Name of this response type
	 */
	private ResponseType(String name) {
		// Ordinals follow declaration order, so the *_CODE constants below must match the order in
		// which the instances are declared. Inserting a type shifts every later ordinal.
		this.name = name;
		this.ordinal = ordinalCounter++;
		
		// Only the first instance created becomes the head of the list.
		if (first == null) {
			first = this;
		}
		// Links the new instance after the previous one, forming a doubly linked list in
		// declaration order.
		if (last != null) {
			previous = last;
			last.next = this;
		}
		last = this;
	}
	
	/**
	 * Provides an enumeration of all Response Types.
	 * 
	 * @return An enumeration
	 */
	public static Enumeration<ResponseType> values() {
		// Each call returns a new enumeration starting at the first type.
		return new ResponseTypeEnumeration();
	}
	
	/**
	 * @return	the number of distinct ResponseType objects
	 */
	public static int getCount() {
		// Counts the instances created: 7 once the class is initialized.
		return ordinalCounter;
	}

	/**
	 * @return	the first declared instance of a ResponseType.
	 */
	public static ResponseType getFirst() {
		return first;
	}
	
	/**
	 * @return	the most recently declared instance of a ResponseType.
	 */
	public static ResponseType getLast() {
		return last;
	}
	
	/**
	 * @return	the ResponseType declared before this one.
	 */
	public ResponseType getPrevious() {
		return previous;
	}
	
	/**
	 * @return	the ResponseType declared after this one.
	 */
	public ResponseType getNext() {
		return next;
	}

	
	/**
	 * @return a human-readable representation of this ResponseType
	 */
	@Override
	public String toString() {
		try {
			String name;
			// Ordinals outside 0 to 6 map to the Invalid key.
			switch (ordinal) {
			case UNKNOWN_CODE: name = "ResponseHandling.ResponseType.Unknown"; break;
			case SOAP_CODE: name = "ResponseHandling.ResponseType.SOAP"; break;
			case XML_CODE: name = "ResponseHandling.ResponseType.XML"; break;
			case JSON_CODE: name = "ResponseHandling.ResponseType.JSON"; break;
			case PHP_CODE: name = "ResponseHandling.ResponseType.PHP"; break;
			case HTML_CODE: name = "ResponseHandling.ResponseType.HTML"; break;
			case TEXT_CODE: name = "ResponseHandling.ResponseType.Text"; break;
			default: name = "ResponseHandling.ResponseType.Invalid"; break;
			}
			return Localizer.getLocalizedString("Common", name);
		} catch(Exception e) {
			// A lookup failure is returned as text, so toString does not throw.
			return e.toString();
		}
	}
	
	/**
	 * Gets the ResponseType whose name matches (case insensitive)
	 * with the given string.
	 * 
	 * @param name	The reponse type name
	 * 
	 * @return	The response type object, or {@code null} if there is no such object
	 */
	public static ResponseType fromName(String name) {
		ResponseType result = null;
		for (Enumeration<ResponseType> e = values(); e.hasMoreElements(); ) {
			ResponseType type = e.nextElement();
			// A null name matches nothing, so null is returned. The first match in declaration
			// order wins.
			if (type.name.equalsIgnoreCase(name)) {
				result = type;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Represents any other response type. This has to be the first
	 * declared response type.
	 * 
	 * The constant {@link #UNKNOWN_CODE} for this response type is 0.
	 */
	public static final ResponseType UNKNOWN = new ResponseType("unknown");

	/**
	 * Represents a SOAP response type.
	 * The constant {@link #SOAP_CODE} for this response type is 1.
	 */
	public static final ResponseType SOAP = new ResponseType("soap");

	/**
	 * Represents an XML response type.
	 * The constant {@link #XML_CODE} for this response type is 2.
	 */
	public static final ResponseType XML = new ResponseType("xml");

	/**
	 * Represents a JSON response type.
	 * The constant {@link #JSON_CODE} for this response type is 3.
	 */
	public static final ResponseType JSON = new ResponseType("json");

	/**
	 * Represents a PHP response type.
	 * The constant {@link #PHP_CODE} for this response type is 4.
	 */
	public static final ResponseType PHP = new ResponseType("php");

	/**
	 * Represents an HTML response type.
	 * The constant {@link #HTML_CODE} for this response type is 5.
	 */
	public static final ResponseType HTML = new ResponseType("html");

	/**
	 * Represents a plain-text response type.
	 * The constant {@link #TEXT_CODE} for this response type is 6.
	 */
	public static final ResponseType TEXT = new ResponseType("text");
	

	/**
	 * The ordinal value of the {@link #UNKNOWN} response type. This value
	 * is always 0. 
	 */
	public static final short UNKNOWN_CODE = 0;

	/**
	 * The ordinal value of the {@link #SOAP} response type. This value
	 * is always 1. 
	 */
	public static final short SOAP_CODE = 1;

	/**
	 * The ordinal value of the {@link #XML} response type. This value
	 * is always 2. 
	 */
	public static final short XML_CODE = 2;

	/**
	 * The ordinal value of the {@link #JSON} response type. This value
	 * is always 3. 
	 */
	public static final short JSON_CODE = 3;
	
	/**
	 * The ordinal value of the {@link #PHP} response type. This value
	 * is always 4. 
	 */
	public static final short PHP_CODE = 4;
	
	/**
	 * The ordinal value of the {@link #HTML} response type. This value
	 * is always 5. 
	 */
	public static final short HTML_CODE = 5;

	/**
	 * The ordinal value of the {@link #TEXT} response type. This value
	 * is always 6. 
	 */
	public static final short TEXT_CODE = 6;

	
	// Left without initializers so that the instances created above are not reset.
	private static int ordinalCounter;
	/**
	 * Package-private so that ResponseTypeEnumeration can start its walk here.
	 */
	static ResponseType first;
	private static ResponseType last;
	private ResponseType previous;
	private ResponseType next;
	
	/**
	 * The technical name of this response type, e.g. "soap".
	 */
	public final String name;
	
	/**
	 * The short code of this response type, e.g. 1 for SOAP responses.
	 */
	public final int ordinal;
}
