package com.dalnonex.common.diagnostics.machine.win32;

import com.dalnonex.common.diagnostics.DiagnosticsException;

import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.impls.automation.IJIDispatch;

/**
 * Represents a remote object retrieved from WMI.
 *
 */
public class WMIObject {
	/**
	 * Every property read and method call below goes through this remote handle.
	 */
	private IJIDispatch dispatch;

	/**
	 * Creates a new WMI object.
	 *
	 * @param dispatch an automation dispatch that corresponds to this object
	 */
	public WMIObject(final IJIDispatch dispatch) {
		this.dispatch = dispatch;
	}

	/**
	 * Gets a property of this object as a string.
	 * <p>
	 * String properties are returned as they are; any other property is converted
	 * with its string representation.
	 *
	 * @param propertyName the name of the property to retrieve
	 * @return the named property as a string
	 * @throws DiagnosticsException if a remote error occurs
	 */
	public String getPropertyAsString(final String propertyName) {
		try {
			JIVariant result = dispatch.get(propertyName);
			// Strings arrive as BSTR and are unwrapped; any other variant type falls back to the
			// variant's own toString, so this method never rejects a type.
			switch (result.getType()) {
				case JIVariant.VT_BSTR:
					return result.getObjectAsString2();
				default:
					return result.toString();
			}
		} catch (JIException e) {
			throw wrapException(e);
		}
	}

	/**
	 * Gets a property of this object as an integer.
	 * <p>
	 * The object must have a numeric property with the given name; otherwise, an
	 * exception will be thrown.
	 *
	 * @param propertyName the name of the property to retrieve
	 * @return the named property as an integer
	 * @throws DiagnosticsException if a remote error occurs, or if the property is not
	 * an integer
	 */
	public int getPropertyAsInt(final String propertyName) {
		try {
			JIVariant result = dispatch.get(propertyName);
			switch (result.getType()) {
				case JIVariant.VT_BSTR:
					try {
						// Numbers may arrive as BSTR text, so they are parsed; a non-numeric
						// string is reported together with the offending text.
						return Integer.parseInt(result.getObjectAsString2());
					} catch (NumberFormatException e) {
						throw new DiagnosticsException("DiagnosticsException.UnexpectedResponseNonNumeric", e, new Object[] { result.getObjectAsString2() });
					}
				case JIVariant.VT_I4:
					return result.getObjectAsInt();
				// Type code 20 is accepted alongside VT_I4, read as a long and narrowed to int.
				case 20:
					return (int) result.getObjectAsLong();
				default:
					// Any other variant type is rejected rather than coerced.
					throw new DiagnosticsException("DiagnosticsException.UnexpectedType");
			}
		} catch (JIException e) {
			throw wrapException(e);
		}
	}

	/**
	 * Gets a property of this object as a long integer.
	 * <p>
	 * The object must have a numeric property with the given name; otherwise, an
	 * exception will be thrown.
	 *
	 * @param propertyName the name of the property to retrieve
	 * @return the named property as a long
	 * @throws DiagnosticsException if a remote error occurs, or if the property is not
	 * a long
	 */
	public long getPropertyAsLong(final String propertyName) {
		try {
			JIVariant result = dispatch.get(propertyName);
			switch (result.getType()) {
				case JIVariant.VT_BSTR:
					try {
						// Same BSTR parsing rule as getPropertyAsInt, but to a long.
						return Long.valueOf(result.getObjectAsString2());
					} catch (NumberFormatException e) {
						throw new DiagnosticsException("DiagnosticsException.UnexpectedResponseNonNumeric", e, new Object[] { result.getObjectAsString2() });
					}
				case JIVariant.VT_I4:
					// Variant integers are read through getObjectAsInt and widened to long.
					return result.getObjectAsInt();
				case 20:
					return result.getObjectAsLong();
				default:
					// Unlike getPropertyAsInt, the rejected type code is passed along as a message
					// argument.
					throw new DiagnosticsException("DiagnosticsException.UnexpectedType", result.getType());
			}
		} catch (JIException e) {
			throw wrapException(e);
		}
	}

	/**
	 * Gets a property of this object as a float.
	 * <p>
	 * The object must have a numeric string property with the given name; otherwise, an
	 * exception will be thrown.
	 *
	 * @param propertyName the name of the property to retrieve
	 * @return the named property as a float
	 * @throws DiagnosticsException if a remote error occurs, or if the property is not
	 * a float
	 */
	public float getPropertyAsFloat(final String propertyName) {
		try {
			JIVariant result = dispatch.get(propertyName);
			switch (result.getType()) {
				case JIVariant.VT_BSTR:
					// the float value is returned as a string, need to do the conversion while getting it
					try {
						return Float.valueOf(result.getObjectAsString2());
					} catch (NumberFormatException e) {
						throw new DiagnosticsException("DiagnosticsException.UnexpectedResponseNonNumeric", e, new Object[] { result.getObjectAsString2() });
					}
				default:
					// Only string-typed values are accepted; numeric variants are rejected here.
					throw new DiagnosticsException("DiagnosticsException.UnexpectedType");
			}
		} catch (JIException e) {
			throw wrapException(e);
		}
	}

	/**
	 * Converts a JIException into a DiagnosticsException.
	 *
	 * @param e the exception to wrap
	 * @return the wrapped exception
	 */
	private DiagnosticsException wrapException(final JIException e) {
		// A remote failure with this code is reported as UnexpectedType, so it matches the local
		// type checks; every other remote failure becomes DCOMError.
		if (e.getErrorCode() == 0x80020006) {
			return new DiagnosticsException("DiagnosticsException.UnexpectedType", e, e.getMessage());
		}
		return new DiagnosticsException("DiagnosticsException.DCOMError", e, e.getMessage());
	}

	/**
	 * Gets this object's definition (i.e. all of its property names and types) as a
	 * human-readable string.
	 * <p>
	 * This method is generally only useful as a diagnostic tool to find out what
	 * properties an object has.
	 *
	 * @return this object's definition as a string
	 * @throws DiagnosticsException if a remote error occurs
	 */
	public String getObjectText() {
		try {
			// The single argument 1 is passed as is, and the text comes back in the first returned
			// variant.
			return dispatch.callMethodA("GetObjectText_", new Object[] { 1 })[0].getObjectAsString2();
		} catch (Exception e) {
			// Any exception is caught, not only JIException, so an empty result or a variant of
			// the wrong type also surfaces as DCOMError.
			throw new DiagnosticsException("DiagnosticsException.DCOMError", e, e.getMessage());
		}
	}
}
