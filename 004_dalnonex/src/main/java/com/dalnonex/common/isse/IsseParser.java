package com.dalnonex.common.isse;

import com.dalnonex.common.misc.ObjectUtils.RandomType;
import com.dalnonex.common.xml.XmlUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

/**
 * A parsing class designed to handle ISSE values of parameters and XML attributes.
 */
public class IsseParser
{
	/**
	 * Parses an ISSE string and resolves all placeholders.
	 * @param input						The isse encoded string to parse.
	 * @param system 	If true, resolved values are XML escaped unless an encoding already encoded them.
	 * @param visitor					A visitor interface used to resolve property placeholders.
	 * @param data 						Any custom data to be used by the visitor
	 * @return		The input string with all placeholders and encodings applied. NULL if the input is NULL.
	 */
	public static String resolve(String input, boolean system, IsseVisitor visitor, Object data) throws Throwable
	{
		// A null input yields null rather than an empty string.
		if (input == null)
		{
			return null;
		}
		
		// The builder used for the result
		StringBuilder builder = null;
		
		// read through the input until we find placeholders that need to be translated by the visitor
		int start = 0;
		int index = 0, end = 0;
		// Searching resumes after the last placeholder, so text returned by the visitor is never
		// scanned for further placeholders.
		while ((index = input.indexOf(IsseDelimiters.START_DELIMITER, end)) >= 0)
		{
			// Find the end marker
			end = input.indexOf(IsseDelimiters.END_DELIMITER, index);
			// A start delimiter with no end after it stops scanning; the remaining input is kept
			// as-is.
			if (end < 0)
			{
				break;
			}
			end += IsseDelimiters.END_DELIMITER.length();
			String field = input.substring(index, end);
			String parameters = input.substring(index + IsseDelimiters.START_DELIMITER.length(),
				end - IsseDelimiters.END_DELIMITER.length()).trim();
			String value = parsePlaceholder(visitor, data, field, parameters, system);
			if (value != null)
			{
				if (builder == null)
				{
					builder = new StringBuilder();
				}
				builder.append(input.substring(start, index));
				builder.append(value);
				start = end;
			}
		}
		
		// Add any remaining parts of the input
		if (builder != null)
		{
			builder.append(input.substring(start));
		}
		
		// If no placeholder resolved, the same input instance is returned.
		return (builder == null ? input : builder.toString());
	}
	
	/**
	 * @return				True if the given string contains a property placeholder, false otherwise.
	 */
	public static boolean containsPlaceholder(String input)
	{
		if (input == null)
		{
			return false;
		}
		
		// read through the input until we find placeholders that need to be translated
		int index = 0, end = 0;
		while ((index = input.indexOf(IsseDelimiters.START_DELIMITER, index)) >= 0)
		{
			// Find the end marker
			end = input.indexOf(IsseDelimiters.END_DELIMITER, index);
			// Only the first start delimiter needs checking: if no end delimiter follows it, none
			// can follow any later one.
			if (end < 0)
			{
				return false;
			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * Parses a single placeholder and resolves it.
	 * @param visitor				The visitor.
	 * @param data 					Any custom data to be used by the visitor
	 * @param field					The placeholder string.
	 * @param parameters			The placeholder parameters.
	 * @param system 	If true, resolved values are XML escaped unless an encoding already encoded them.
	 * @return		The value that the placeholder should be replaced with or null if there was no replacement.
	 */
	private static String parsePlaceholder(IsseVisitor visitor, Object data, String field, String parameters, boolean system) throws Throwable 
	{
		// Get the parts of the placeholder. The general format is "type[,encodings]:arguments", where
		// the type part and at least one further part must exist.
		String[] type = IsseDelimiters.COLON_PATTERN.split(parameters, 3);
		// With limit 3, further colons stay in the last part, e.g. "prop:a:x:y" gives ["prop",
		// "a", "x:y"]. A bare "prop" is rejected here.
		if (type.length < 2)
		{
			throw new IsseException(IsseException.FORMAT_ERROR, field);
		}
		
		// Get the type and encodings from the first part
		String specifier = type[0].trim();
		String typeString = null;
		String[][] encodings = null;
		// An empty type, as in ":name:default", means a plain property.
		if (specifier.length() == 0)
		{
			// The property type was not specified, use the default
			typeString = specifier;
		}
		else
		{
			// Limit 0 drops trailing empty parts, so a specifier of only commas splits to nothing.
			// It then falls through to the type error.
			String[] specifierParts = IsseDelimiters.COMMA_PATTERN.split(specifier, 0);
			if (specifierParts == null || specifierParts.length == 0)
			{
				// The property type was not specified, use the default
				typeString = specifier;
			}
			else
			{
				// The property type was specified, possibly followed by encodings
				typeString = specifierParts[0].trim();
				ArrayList<String[]> encodingList = new ArrayList<String[]>();
				for (int i = 1; i < specifierParts.length; i++)
				{
					// "encoding=base64" gives ["encoding", "base64"]; a bare "encoding" gives one
					// part and is rejected in applyEncodings.
					encodingList.add(IsseDelimiters.EQUALS_PATTERN.split(specifierParts[i], 2));
				}

				// Store the encodings
				encodings = (encodingList.isEmpty() ? null : encodingList.toArray(new String[encodingList.size()][]));
			}
		}
		
		// Create the placeholder corresponding to the type specified
		Placeholder expression = null;
		// Type names match case-insensitively.
		if (typeString.length() == 0 || typeString.equalsIgnoreCase("prop") || typeString.equalsIgnoreCase("custom-prop")
			|| typeString.equalsIgnoreCase("custom-property"))
		{
			expression = createPropertyPlaceholder(visitor, data, field, type, false);
		}
		else if (typeString.equalsIgnoreCase("sys-prop") || typeString.equalsIgnoreCase("sys-property")
			|| typeString.equalsIgnoreCase("system-property"))
		{
			expression = createPropertyPlaceholder(visitor, data, field, type, true);
		}
		else if (typeString.equalsIgnoreCase("global-prop") || typeString.equalsIgnoreCase("global-property")
			|| typeString.equalsIgnoreCase("global-custom-prop") || typeString.equalsIgnoreCase("global-custom-property"))
		{
			// These types get the whole parameter string rather than the three-way split, so their
			// arguments may contain colons.
			expression = createGlobalPropertyPlaceholder(visitor, data, field, parameters);
		}
		else if (typeString.equalsIgnoreCase("expr") || typeString.equalsIgnoreCase("expression"))
		{
			expression = createExpressionPlaceholder(visitor, data, field, parameters);
		}
		else if (typeString.equalsIgnoreCase("random") || typeString.equalsIgnoreCase("randomvalue"))
		{
			expression = createRandomPlaceholder(visitor, data, field, parameters);
		}
		else
		{
			// The message shows the raw first part, including any encodings.
			throw new IsseException(IsseException.TYPE_ERROR, type[0]);
		}
		
		// If the placeholder was resolved, apply any encodings that need to be applied
		String value = null;
		// An unresolved placeholder returns null; its encodings are never validated.
		if (expression.isResolved())
		{
			// Get the result of the placeholder
			String result = expression.getValue();
			
			// If encodings were given, only escape the value when 
			// the encodings did not encode it already
			if (result == null)
			{
				// A resolved null becomes empty, skipping encodings and escaping.
				value = "";
			}
			else if (encodings != null)
			{
				EncodedValue encodedValue = applyEncodings(field, result, encodings);
				// Base64 output contains no XML-special characters, so escaping is skipped only
				// when the last encoding was base64.
				if (system && !encodedValue.encoded)
				{ 
					value = XmlUtil.escapeXml(encodedValue.value);
				}
				else
				{
					value = encodedValue.value;
				}
			}
			else if (system)
			{
				value = XmlUtil.escapeXml(result);
			}
			else
			{
				value = result;
			}
		}
		
		return value;
	}
	
	/**
	 * Parses a property from an ISSE expression.
	 * @param visitor					The visitor interface used to resolve the ISSE property via a callback.
	 * @param field						The ISSE encoded string of the field.
	 * @param parts						The data about the property.
	 * @param system 	If true, a system property placeholder is created, otherwise a property placeholder.
	 * @return		The placeholder.
	 */
	private static Placeholder createPropertyPlaceholder(IsseVisitor visitor, Object data, String field, String[] parts, boolean system) throws Throwable
	{
		// Get the property name and default value
		if (parts.length != 3)
		{
			// Both name and default are required; "prop:name" fails but "prop:name:" gives an
			// empty default.
			throw new IsseException(IsseException.FORMAT_ERROR, field);
		}
		String name = parts[1].trim();
		String defaultValue = parts[2].trim();
		
		// Let the user map the property to the proper value via a callback
		Placeholder expression = null;
		if (system)
		{
			SystemPropertyPlaceholder sysExp = new SystemPropertyPlaceholder(field, name, defaultValue);
			visitor.visit(sysExp, data);
			expression = sysExp;
		}
		else
		{
			PropertyPlaceholder exp = new PropertyPlaceholder(field, name, defaultValue);
			visitor.visit(exp, data);
			expression = exp;
		}
		
		return expression;
	}
	
	/**
	 * Parses an expression from an ISSE expression.
	 * @param visitor					The visitor interface used to resolve the ISSE expression via a callback.
	 * @param field						The ISSE encoded string of the field.
	 * @param parameters					The data about the property.
	 * @return		The placeholder.
	 */
	private static Placeholder createExpressionPlaceholder(IsseVisitor visitor, Object data, String field, String parameters) throws Throwable
	{
		// Extract the value
		int firstColonIndex = parameters.indexOf(":");
		// The caller guarantees a colon exists, so this is never -1.
		String expression = parameters.substring(firstColonIndex + 1);
		// A blank expression is rejected, but a non-blank one is kept untrimmed, e.g. "expr: a ? b
		// : c".
		if (expression == null || expression.trim().length() < 1)
		{
			throw new IsseException(IsseException.FORMAT_ERROR, field);
		}
		
		// Let the user map the expression to the proper value via a callback
		ExpressionPlaceholder exp = new ExpressionPlaceholder(field, expression);
		visitor.visit(exp, data);
		
		return exp;
	}
	
	/**
	 * Parses a global property from an ISSE expression.
	 * @param visitor					The visitor interface used to resolve the ISSE expression via a callback.
	 * @param field						The ISSE encoded string of the field.
	 * @param parameters				The data about the property.
	 * @return		The placeholder.
	 */
	private static Placeholder createGlobalPropertyPlaceholder(IsseVisitor visitor, Object data, String field, String parameters) throws Throwable
	{
		// Extract the values
		String[] parts = IsseDelimiters.COLON_PATTERN.split(parameters, 2);
		// Limit 2 keeps later colons in the name.
		if (parts.length != 2)
		{
			throw new IsseException(IsseException.FORMAT_ERROR, field);
		}
		
		// Let the user map the expression to the proper value via a callback
		GlobalPropertyPlaceholder exp = new GlobalPropertyPlaceholder(field, parts[1]);
		visitor.visit(exp, data);
		
		return exp;
	}
	
	/**
	 * Parses a random value placeholder from an ISSE parameters.
	 * @param visitor					The visitor used to resolve some random expressions.
	 * @param data	The data associated with the property.
	 * @param field						The ISSE encoded string of the field.
	 * @param parameters				The parameters.
	 * @return		The placeholder.
	 */
	private static Placeholder createRandomPlaceholder(IsseVisitor visitor, Object data, String field, String parameters) throws Throwable
	{
		// Extract the values
		int firstColonIndex = parameters.indexOf(":");
		String expression = parameters.substring(firstColonIndex + 1);
		if (expression == null || expression.trim().length() < 1)
		{
			throw new IsseException(IsseException.FORMAT_ERROR, field);
		}
		
		// Split into the character set and the length
		String[] parts = expression.split(IsseDelimiters.COMMA, 2);
		// "random:alpha,8" gives ["alpha", "8"]; without a comma the placeholder is rejected.
		if (parts.length != 2)
		{
			throw new IsseException(IsseException.FORMAT_ERROR, field);
		}
		String typeString = parts[0].trim();
		RandomType characterSet = null;
		if (typeString.equalsIgnoreCase("alphanumeric"))
		{
			characterSet = RandomType.ALPHANUMERIC;
		}
		else if (typeString.equalsIgnoreCase("alpha"))
		{
			characterSet = RandomType.ALPHA;
		}
		else if (typeString.equalsIgnoreCase("decimaldigits"))
		{
			characterSet = RandomType.DIGITS_DECIMAL;
		}
		else if (typeString.equalsIgnoreCase("hexdigits"))
		{
			characterSet = RandomType.DIGITS_HEX;
		}
		else
		{
			throw new IsseException(IsseException.RANDOM_TYPE_ERROR, field);
		}
		
		// Get the length
		int length = 0;
		try
		{
			// Non-numeric or out-of-int-range lengths, e.g. "8,9" or "3000000000", fail here with
			// the cause attached.
			length = Integer.valueOf(parts[1].trim());
		}
		catch (Throwable e)
		{
			throw new IsseException(IsseException.RANDOM_LENGTH_ERROR, e, field);
		}
		// Zero and negative lengths are rejected.
		if (length < 1)
		{
			throw new IsseException(IsseException.RANDOM_LENGTH_ERROR, field);
		}
		
		// Let the user map the expression to the proper value via a callback
		RandomPlaceholder exp = new RandomPlaceholder(field, characterSet, length);
		visitor.visit(exp, data);
		
		return exp;
	}
	
	/**
	 * Applies the specified encodings in order to the given value. 
	 * @param field								The ISSE encoded string of the field.
	 * @param value								The value to encode.
	 * @param encodings							The encodings to apply.
	 * @return		The encoded value.
	 * @throws Throwable	Thrown if anything goes wrong during an encoding.
	 */
	private static EncodedValue applyEncodings(String field, String value, String[][] encodings) throws Throwable
	{
		// Create the return object
		EncodedValue newValue = new EncodedValue();
		
		// Read through each of the encoding arrays
		if (encodings != null && encodings.length > 0)
		{
			// Encodings apply left to right, so "urlencode" then "base64" base64-encodes the
			// URL-encoded text.
			for (String[] encoding : encodings)
			{
				// Validate the encoding
				if (encoding == null || encoding.length == 0)
				{
					throw new IsseException(IsseException.PARAM_NULL_ERROR, field);
				}
				
				// Validate the property name
				String property = encoding[0].trim();
				// Only the key "encoding" is accepted, case-insensitively.
				if (!property.equalsIgnoreCase("encoding"))
				{
					throw new IsseException(IsseException.PARAM_UNKNOWN_ERROR, field, property);
				}
				
				// Validate the value
				if (encoding.length != 2 || encoding[1] == null)
				{
					// This catches "encoding" with no '='; "encoding=" is caught just below.
					throw new IsseException(IsseException.PARAM_VALUE_MISSING_ERROR, field, property);
				}
				String encodingString = encoding[1].trim();
				if (encodingString.length() == 0)
				{
					throw new IsseException(IsseException.PARAM_VALUE_MISSING_ERROR, field, property);
				}
				
				// Get the type of encoding to apply
				if (encodingString.equalsIgnoreCase("urlencode"))
				{
					// Form encoding: "a b&c" becomes "a+b%26c".
					value = URLEncoder.encode(value, "utf-8");
					// The flag reflects only the last encoding; URL-decoded text can again contain
					// '&' or '<', so it still needs escaping.
					newValue.encoded = false;
				}
				else if (encodingString.equalsIgnoreCase("urldecode"))
				{
					value = URLDecoder.decode(value, "utf-8");
					newValue.encoded = false;
				}
				else if (encodingString.equalsIgnoreCase("base64"))
				{
					// Encodes the UTF-8 bytes, e.g. "hi" gives "aGk=". The output is ASCII, so the
					// default charset does not affect it.
					value = new String(Base64.encodeBase64(value.getBytes("utf-8")));
					newValue.encoded = true;
				}
				else
				{
					// An unknown encoding aborts the whole resolve call.
					throw new IsseException(IsseException.ENCODING_INVALID_ERROR, field, encodingString);
				}
			}
		}
		
		// Update the value
		newValue.value = value;
		
		return newValue;
	}
}
