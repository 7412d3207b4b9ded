package com.dalnonex.common.parser;

import com.dalnonex.common.misc.ObjectUtils;
import com.dalnonex.common.xml2.XmlUtilities;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

/**
 * <p>
 * Parses embedded substitution tags ("ISSE tags") according to this syntax:
 * </p>
 * <p>
 * <pre>
 * 	{%%tagType<#, encoding=type, encoding=type, ...#>:token%%}
 * </pre>
 * </p>
 * <p>
 * tagType - one of
 * <ul>
 * <li>empty, prop, custom-prop or custom-property: <i>Custom property</i></li>
 * <li>sys-prop, sys-property or system-property: <i>System property</i></li>
 * <li>global-prop, global-property, global-custom-prop or global-custom-property: <i>Global property</i></li>
 * <li>expr or expression: <i>Expression</i></li>
 * <li>random or randomvalue: <i>Random</i></li>
 * </ul>
 * </p>
 * <p>
 * token - depends on the tag type.
 * <ul>
 * <li>For custom and system properties, the token is name:defaultValue.</li>
 * <li>Global property values consist of a single prop name.</li>
 * <li>Expressions consist of all text after the first colon</li>
 * <li>Random values consist of type,length. Type is one of Alphanumeric, Alpha, DecimalDigits or HexDigits. Length is a
 * number.</li>
 * </ul>
 * </p>
 * <p>
 * encoding - provides extra parameters to the built-in encoder ("base64", "urlencode", "urldecode").
 * </p>
 * 
 */
public class IsseParser
{
	/**
	 * Replaces each ISSE tag in the text with the value resolved by the visitor.
	 * 
	 * @param text
	 * @param xmlEncodeTokenValues
	 * @param elementVisitor
	 * @param userObject
	 */
	public static String parse(String text, boolean xmlEncodeTokenValues, ElementVisitor elementVisitor, Object userObject) throws Throwable
	{
		// Null input returns null without calling the visitor.
		if (text == null)
		{
			return null;
		}
		
		int index = 0;
		int copiedIndex = 0; // end of the text already copied into substitutedText
		int startBraceIndex = 0;
		int endBraceIndex = 0;
		// Stays null until the first replacement, so text with no resolved tag is returned as the
		// same String.
		StringBuilder substitutedText = null;
		
		String tagContents;
		while (true)
		{
			// Searching resumes after the previous closer. A second opener inside a tag becomes
			// part of its contents: "{%%a{%%b%%}" has contents "a{%%b".
			startBraceIndex = text.indexOf(ParserConstants.OPEN_TAG, index);
			if (startBraceIndex < 0)
			{
				break;
			}
			endBraceIndex = text.indexOf(ParserConstants.CLOSE_TAG, startBraceIndex);
			if (endBraceIndex < 0)
			{
				// An opener with no closer ends the scan; the rest of the text is kept unchanged.
				break;
			}
			
			// Contents are trimmed, but tagText keeps the original spacing for error messages and
			// the element.
			tagContents = text.substring(startBraceIndex + ParserConstants.OPEN_TAG.length(), endBraceIndex).trim();
			String tagText = text.substring(startBraceIndex, endBraceIndex + ParserConstants.CLOSE_TAG.length());
			
			String replacement = evaluateTag(elementVisitor, userObject, tagText, tagContents, xmlEncodeTokenValues);
			// A null replacement means the visitor did not resolve the tag. copiedIndex is not
			// advanced, so the original tag text stays in the output.
			if (replacement != null)
			{
				if (substitutedText == null)
				{
					substitutedText = new StringBuilder();
				}
				substitutedText.append(text.substring(copiedIndex, startBraceIndex));
				substitutedText.append(replacement);
				copiedIndex = endBraceIndex + ParserConstants.CLOSE_TAG.length();
			}
			
			// Scanning always continues in the original text, so a replacement value is never
			// parsed again for tags.
			index = endBraceIndex + ParserConstants.CLOSE_TAG.length();
		}
		
		if (substitutedText != null)
		{
			// Appends the text after the last replaced tag.
			substitutedText.append(text.substring(copiedIndex));
			text = substitutedText.toString();
		}
		
		return text;
	}
	
	/**
	 * Indicates whether the specified String contains an ISSE tag
	 * 
	 * @param text
	 *            the String to check
	 * @return true if it contains an ISSE tag, false otherwise
	 */
	public static boolean hasTag(String text)
	{
		if (text == null)
		{
			return false;
		}
		
		// Uses the same opener/closer rule as parse but does not check the tag contents, so parse
		// may still reject a tag this accepts.
		int start = text.indexOf(ParserConstants.OPEN_TAG, 0);
		if (start < 0)
		{
			return false;
		}
		
		int end = text.indexOf(ParserConstants.CLOSE_TAG, start);
		if (end < 0)
		{
			return false;
		}
		
		return true;
	}
	
	/**
	 * Resolves a tag reference; passes along to the appropriate handler method
	 * 
	 * @param visitor
	 *            handler
	 * @param userObject
	 *            user-specified object, passed through to visitor
	 * @param tagText
	 *            full tag text including brace-pairs
	 * @param tagContents
	 *            tag contents inside the brace-pairs
	 * @throws Throwable
	 */
	private static String evaluateTag(ElementVisitor visitor, Object userObject, String tagText, String tagContents,
		boolean xmlEncodeResult) throws Throwable
	{
		String typeText = null;
		String[][] encodings = null;
		
		// Limit 3 keeps colons in the default: "prop:name:a:b" gives "prop", "name", "a:b". Text
		// with no colon is a format error.
		String[] nameParts = ParserConstants.COLON_PATTERN.split(tagContents, 3); // limit to two colons
		if (nameParts.length < 2) // need 2 parts
		{
			throw new IsseParseException(IsseParseException.FORMAT_ERROR, tagText);
		}
		
		// Check for optional encodings after the type, e.g.:
		// "type,encoding=type"
		typeText = nameParts[0].trim();
		if (typeText.length() == 0)
		{
			// Empty type, e.g. {%%:name:defaultValue%%}
			// Nothing to do here.
		}
		else
		{
			// Check for encoding
			String[] typeParts = ParserConstants.COMMA_PATTERN.split(typeText, 0);
			// Only commas, e.g. ",,", give zero parts. typeText then stays ",," and is rejected
			// below as an unknown type.
			if (typeParts == null || typeParts.length == 0)
			{
				// Nothing to do here
			}
			else
			{
				// 1st element is type; others are encodings
				typeText = typeParts[0].trim();
				ArrayList<String[]> encodingList = new ArrayList<String[]>();
				for (int i = 1; i < typeParts.length; i++)
				{
					// Limit 2 keeps any further '=' in the value. A bare "encoding" gives one
					// element and is rejected in applyEncodings.
					String[] encodingValues = ParserConstants.EQUALS_PATTERN.split(typeParts[i], 2); // one equals only
					encodingList.add(encodingValues);
				}
				if (encodingList.isEmpty())
				{
					encodings = null;
				}
				else
				{
					encodings = encodingList.toArray(new String[encodingList.size()][]);
				}
			}
		}
		
		// Run the appropriate handler
		ParsedElement element = null;
		String value = null;
		
		// Type names match case-insensitively; an empty type means a custom property.
		if (typeText.length() == 0
			|| typeText.equalsIgnoreCase("prop")
			|| typeText.equalsIgnoreCase("custom-prop")
			|| typeText.equalsIgnoreCase("custom-property"))
		{
			// nameParts must be exactly 3; the default value may contain colons.
			// type[,encoding=type,...]:name:defaultValue
			element = createPropertyElement(visitor, userObject, tagText, nameParts, false);
		}
		else if (typeText.equalsIgnoreCase("sys-prop") || // sys-prop
			typeText.equalsIgnoreCase("sys-property") || // sys-property
			typeText.equalsIgnoreCase("system-property")) // system-property
		{
			// Same story as with custom properties: nameParts must be exactly 3.
			// type[,encoding=type,...]:name:defaultValue
			element = createPropertyElement(visitor, userObject, tagText, nameParts, true);
		}
		else if (typeText.equalsIgnoreCase("global-prop") || // global-prop
			typeText.equalsIgnoreCase("global-property") || // global-property
			typeText.equalsIgnoreCase("global-custom-prop") || // global-custom-prop
			typeText.equalsIgnoreCase("global-custom-property")) // global-custom-property
		{
			// the name is everything after the first ':' and may contain ':'
			// type[,encoding=type,...]:name
			element = createGlobalPropertyElement(visitor, userObject, tagText, tagContents);
		}
		else if (typeText.equalsIgnoreCase("expr") || // expr
			typeText.equalsIgnoreCase("expression")) // expression
		{
			// type[,encoding=type,...]:expression
			element = createExpressionElement(visitor, userObject, tagText, tagContents);
		}
		else if (typeText.equalsIgnoreCase("random") || // random
			typeText.equalsIgnoreCase("randomvalue")) // randomvalue
		{
			// type[,encoding=type,...]:randomType,length
			element = createRandomElement(visitor, userObject, tagText, tagContents);
		}
		else
		{
			// Unknown tag, throw exception
			throw new IsseParseException(IsseParseException.TYPE_ERROR, nameParts[0]);
		}
		
		// An unresolved element returns null, which keeps the tag text in place.
		if (element.isResolved())
		{
			value = element.getValue();
			if (value == null)
			{
				// A null resolved value becomes "" without any encoding or XML escaping.
				value = "";
			}
			else if (encodings != null)
			{
				// Encodings run in tag order, each applied to the previous result.
				ParseResult parseResult = applyEncodings(tagText, value, encodings);
				// Only the last encoding decides: base64 followed by urlencode is XML-escaped.
				if (xmlEncodeResult && !parseResult.base64)
				{
					// Base64 results are not XML-escaped.
					value = XmlUtilities.XmlEncode(parseResult.value);
				}
				else
				{
					value = parseResult.value;
				}
			}
			else if (xmlEncodeResult)
			{
				value = XmlUtilities.XmlEncode(value);
			}
		}
		
		return value;
	}
	
	/**
	 * Creates a PropertyElement or SysPropertyElement
	 * 
	 * @param visitor
	 *            managed object, receives creation callback
	 * @param userObject
	 *            user-specified object; managed object will receive this object on callback
	 * @param tagText
	 *            entire tag contents, including tag start/end (e.g. {%% and %%}
	 * @param nameParts
	 *            name parts
	 * @param system
	 *            true if a system property is being resolved, false if a custom property
	 * @return the created element
	 */
	private static ParsedElement createPropertyElement(ElementVisitor visitor, Object userObject, String tagText,
		String[] nameParts, boolean system) throws Throwable
	{
		// type:name:defaultValue
		if (nameParts.length != 3)
		{
			// A default is required: "prop:name" with no second colon is a format error, even when
			// the default would be empty.
			throw new IsseParseException(IsseParseException.FORMAT_ERROR, tagText);
		}
		
		String name = nameParts[1].trim();
		String defaultValue = nameParts[2].trim();
		if (system)
		{
			SysPropertyElement sysElement = new SysPropertyElement(tagText, name, defaultValue);
			visitor.visitSysProperty(sysElement, userObject);
			return sysElement;
		}
		PropertyElement element = new PropertyElement(tagText, name, defaultValue);
		visitor.visitProperty(element, userObject);
		return element;
	}
	
	/**
	 * Creates an ExpressionElement.
	 * 
	 * @param visitor
	 *            managed object, receives creation callback
	 * @param userObject
	 *            user-specified object
	 * @param tagText
	 *            entire tag contents, including tag start/end (e.g. {%% and %%}
	 * @param tagContents
	 *            tag contents inside the brace-pairs
	 * @return ExpressionElement
	 */
	private static ParsedElement createExpressionElement(ElementVisitor visitor, Object userObject, String tagText,
		String tagContents) throws Throwable
	{
		// the expression is everything after the first colon
		
		String expression = tagContents.substring(tagContents.indexOf(":") + 1);
		if (expression == null || expression.trim().length() < 1)
		{
			throw new IsseParseException(IsseParseException.FORMAT_ERROR, tagText);
		}
		ExpressionElement element = new ExpressionElement(tagText, expression);
		visitor.visitExpression(element, userObject);
		return element;
	}
	
	/**
	 * Creates a GlobalPropertyElement.
	 * 
	 * @param visitor
	 *            managed object, receives creation callback
	 * @param userObject
	 *            user-specified object
	 * @param tagText
	 *            entire tag contents, including tag start/end (e.g. {%% and %%}
	 * @param tagContents
	 *            tag contents inside the brace-pairs
	 * @return
	 */
	private static ParsedElement createGlobalPropertyElement(ElementVisitor visitor, Object userObject, String tagText,
		String tagContents) throws Throwable
	{
		// type:globalproperty
		String[] nameParts = ParserConstants.COLON_PATTERN.split(tagContents, 2);
		// Always two parts here, because the caller verified a colon; the name may be empty.
		if (nameParts.length != 2)
		{
			throw new IsseParseException(IsseParseException.FORMAT_ERROR, tagText);
		}
		
		GlobalPropertyElement element = new GlobalPropertyElement(tagText, nameParts[1]);
		visitor.visitGlobalProperty(element, userObject);
		return element;
	}
	
	/**
	 * Creates a RandomElement.
	 * 
	 * @param visitor
	 *            managed object, receives creation callback
	 * @param userObject
	 *            user-specified object
	 * @param tagText
	 *            entire tag contents, including tag start/end (e.g. {%% and %%}
	 * @param tagContents
	 *            tag contents inside the brace-pairs
	 * @return RandomElement
	 */
	private static ParsedElement createRandomElement(ElementVisitor visitor, Object userObject, String tagText,
		String tagContents) throws Throwable
	{
		// type:randomType,length
		String nameText = tagContents.substring(tagContents.indexOf(":") + 1);
		
		if (nameText == null || nameText.trim().length() < 1)
		{
			throw new IsseParseException(IsseParseException.FORMAT_ERROR, tagText);
		}
		
		// "Alpha,8" gives "Alpha" and "8". With no comma, the text is a format error.
		String[] parts = nameText.split(",", 2);
		if (parts.length != 2)
		{
			throw new IsseParseException(IsseParseException.FORMAT_ERROR, tagText);
		}
		
		String tagTypeString = parts[0].trim(); // first part should be type
		ObjectUtils.RandomType randomType;
		if (tagTypeString.equalsIgnoreCase("alphanumeric"))
		{
			randomType = ObjectUtils.RandomType.ALPHANUMERIC;
		}
		else if (tagTypeString.equalsIgnoreCase("alpha"))
		{
			randomType = ObjectUtils.RandomType.ALPHA;
		}
		else if (tagTypeString.equalsIgnoreCase("decimaldigits"))
		{
			randomType = ObjectUtils.RandomType.DIGITS_DECIMAL;
		}
		else if (tagTypeString.equalsIgnoreCase("hexdigits"))
		{
			randomType = ObjectUtils.RandomType.DIGITS_HEX;
		}
		else
		// Unknown tag random type, throw exception
		{
			throw new IsseParseException(IsseParseException.RANDOM_TYPE_ERROR, tagText);
		}
		
		int length;
		try
		{
			// Limit 2 keeps any later comma, so "8,9" fails here. Non-numeric text or a number
			// beyond int range raises RANDOM_LENGTH_ERROR with the cause.
			length = Integer.valueOf(parts[1].trim());
		}
		catch (Throwable t)
		{
			throw new IsseParseException(IsseParseException.RANDOM_LENGTH_ERROR, t, tagText);
		}
		// Zero and negative lengths are rejected.
		if (length < 1)
		{
			throw new IsseParseException(IsseParseException.RANDOM_LENGTH_ERROR, tagText);
		}
		
		RandomElement element = new RandomElement(tagText, randomType, length);
		visitor.visitRandom(element, userObject);
		return element;
	}
	
	/**
	 * Applies encodings to an expression
	 * 
	 * @param tagName
	 * @param value
	 * @param encoding
	 * @return
	 * @throws IsseParseException
	 */
	private static ParseResult applyEncodings(String tagName, String value, String[][] encoding) throws Throwable
	{
		ParseResult finalValue = new ParseResult();
		
		if (encoding != null && encoding.length > 0)
		{
			// Find encoding type
			String encodingName;
			String encodingValue;
			for (String[] nameValueArray : encoding)
			{
				if (nameValueArray == null || nameValueArray.length == 0)
				{
					throw new IsseParseException(IsseParseException.PARAM_NULL, tagName);
				}
				encodingName = nameValueArray[0].trim();
				// "encoding" is the only parameter name accepted; any other name raises
				// PARAM_UNKNOWN.
				if (!encodingName.equalsIgnoreCase("encoding"))
				{
					throw new IsseParseException(IsseParseException.PARAM_UNKNOWN, tagName, encodingName);
				}
				if (nameValueArray.length != 2 || nameValueArray[1] == null)
				{
					throw new IsseParseException(IsseParseException.PARAM_VALUE_MISSING, tagName, encodingName);
				}
				
				// Retrieve encoding type
				encodingValue = nameValueArray[1].trim();
				// "encoding=" splits into "encoding" and "", so it is reported as a missing value.
				if (encodingValue.length() == 0)
				{
					throw new IsseParseException(IsseParseException.PARAM_VALUE_MISSING, tagName, encodingName);
				}
				if (encodingValue.equalsIgnoreCase("urlencode"))
				{
					// URLEncoder uses form encoding, so a space becomes "+". URLDecoder throws on
					// a malformed '%' sequence, and that escapes parse.
					value = URLEncoder.encode(value, "utf-8");
					finalValue.base64 = false;
				}
				else if (encodingValue.equalsIgnoreCase("urldecode"))
				{
					value = URLDecoder.decode(value, "utf-8");
					finalValue.base64 = false;
				}
				else if (encodingValue.equalsIgnoreCase("base64"))
				{
					// Convert to base64 here
					value = new String(Base64.encodeBase64(value.getBytes("utf-8")));
					// Encodes the UTF-8 bytes; the result is plain ASCII, e.g. "hi" becomes
					// "aGk=".
					finalValue.base64 = true;
				}
				else
				{
					throw new IsseParseException(IsseParseException.ENCODING_INVALID, tagName, encodingValue);
				}
			}
		}
		
		finalValue.value = value;
		return finalValue;
	}
}
