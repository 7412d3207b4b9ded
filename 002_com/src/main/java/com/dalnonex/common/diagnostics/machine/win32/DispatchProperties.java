/*
 * Reads named properties from a COM automation object and converts their variant values to Java
 * string, int, long or float. Each getter fetches the property again on every call and switches on
 * the variant type. Types a getter cannot convert raise UnexpectedType, and unparsable strings
 * raise UnexpectedResponseNonNumeric. toDcomException turns an unknown property name into
 * UnexpectedType and any other DCOM error into DCOMError.
 */
package com.dalnonex.common.diagnostics.machine.win32;

import org.jinterop.dcom.common.JIException;
import org.jinterop.dcom.core.JIVariant;
import org.jinterop.dcom.impls.automation.IJIDispatch;

import com.dalnonex.common.diagnostics.DiagnosticsException;

public class DispatchProperties
{
	private IJIDispatch dispatch;
	
	public DispatchProperties(IJIDispatch dispatch)
	{
		super();
		this.dispatch = dispatch;
	}

	// Simply returns the property value as a string. If we can't parse it, well, fine.
	public String getString(String name)
	{
		try
		{
			JIVariant valueVariant = this.dispatch.get(name);
			
			switch(valueVariant.getType())
			{
				// String variants are unwrapped to a plain Java string, and every other type falls
				// back to the variant's own toString.
				case JIVariant.VT_BSTR: return valueVariant.getObjectAsString2();
				default: return valueVariant.toString();
			}
		}
		catch(JIException e)
		{
			throw toDcomException(e);
		}
	}
	
	public int getInt(String name)
	{
		try
		{
			JIVariant valueVariant = this.dispatch.get(name);
			
			switch(valueVariant.getType())
			{
				case 3: return valueVariant.getObjectAsInt();  // VT_I4
				case 20:  // VT_I8
				{
					// A 64-bit value is narrowed only when it fits; for example, 3000000000
					// exceeds 2147483647 and raises UnexpectedType with the type code.
					long value = valueVariant.getObjectAsLong();
					if(value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
						throw new DiagnosticsException("DiagnosticsException.UnexpectedType", valueVariant.getType());
					return (int) value;
				}
				case JIVariant.VT_BSTR:
					// String values are parsed as decimal, so "42" gives 42, while "4.2" or ""
					// raises UnexpectedResponseNonNumeric.
					try { return Integer.parseInt(valueVariant.getObjectAsString2()); }
					catch(NumberFormatException nfe)
					{
						throw new DiagnosticsException("DiagnosticsException.UnexpectedResponseNonNumeric", nfe, valueVariant.getObjectAsString2());
					}
				// Any other variant type is rejected, including floating-point and boolean values.
				default: throw new DiagnosticsException("DiagnosticsException.UnexpectedType");
			}
		}
		catch(JIException e)
		{
			throw toDcomException(e);
		}
	}

	public long getLong(String name)
	{
		try
		{
			JIVariant valueVariant = this.dispatch.get(name);
			
			switch(valueVariant.getType())
			{
				// A 32-bit value is widened to long without loss.
				case 3: return valueVariant.getObjectAsInt();  // VT_I4
				case 20: return valueVariant.getObjectAsLong();  // VT_I8
				case JIVariant.VT_BSTR:
					// Long.valueOf boxes the parsed value, and the return statement unboxes it to
					// long.
					try { return Long.valueOf(valueVariant.getObjectAsString2()); }
					catch(NumberFormatException nfe)
					{
						throw new DiagnosticsException("DiagnosticsException.UnexpectedResponseNonNumeric", nfe, valueVariant.getObjectAsString2());
					}
				default: throw new DiagnosticsException("DiagnosticsException.UnexpectedType", valueVariant.getType());
			}
		}
		catch(JIException e)
		{
			throw toDcomException(e);
		}
	}
	
	public float getFloat(String name)
	{
		try
		{
			JIVariant valueVariant = this.dispatch.get(name);
			
			switch(valueVariant.getType())
			{
				// Only string variants are accepted; a numeric variant is rejected as
				// UnexpectedType even though it holds a number.
				case JIVariant.VT_BSTR:
					try { return Float.valueOf(valueVariant.getObjectAsString2()); }
					catch(NumberFormatException nfe)
					{
						throw new DiagnosticsException("DiagnosticsException.UnexpectedResponseNonNumeric", nfe, valueVariant.getObjectAsString2());
					}
				default: throw new DiagnosticsException("DiagnosticsException.UnexpectedType");
			}
		}
		catch(JIException e)
		{
			throw toDcomException(e);
		}
	}
	
	private DiagnosticsException toDcomException(JIException e)
	{
		// 0x80020006 (DISP_E_UNKNOWNNAME)
		if(e.getErrorCode() == -2147352570)
		{
			return new DiagnosticsException("DiagnosticsException.UnexpectedType", e, e.getMessage());
		}

		return new DiagnosticsException("DiagnosticsException.DCOMError", e, e.getMessage());
	}
	
	public String getObjectText()
	{
		try
		{
			// The first element of the returned array is read as the text; any failure, including
			// an empty array, becomes DCOMError.
			JIVariant ret [] = (this.dispatch.callMethodA("GetObjectText_", new Object[] { new Integer(1)}));
			return ret[0].getObjectAsString2();
		}
		catch(Exception e)
		{
			throw new DiagnosticsException("DiagnosticsException.DCOMError", e, e.getMessage());
		}
	}
}
