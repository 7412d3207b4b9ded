package com.dalnonex.common.responsehandling;

import com.jayway.jsonpath.JsonPath;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.exceptions.ResponseHandlingException;
import com.dalnonex.common.json.JSONObject;
import com.dalnonex.common.json.JsonArray;
import com.dalnonex.common.json.JsonException;
import com.dalnonex.common.json.JsonXmlConverter;
import com.dalnonex.common.misc.MatchUtil;
import com.dalnonex.common.misc.MatchUtil.MatchMode;
import com.dalnonex.common.xml.XmlNamespaceContext;
import com.dalnonex.common.xml.XmlUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Base class for parsing a response and extracting values from it
 * by XPath, JsonPath or regular expressions.
 */
public abstract class ResponseParser
{

    public static final short TYPE_DEFAULT = 1;
    public static final short TYPE_DEFAULT_ALT = 2;
    public static final short TYPE_XML_BODY = 3;
    public static final short TYPE_ERROR = 4;
    public static final short TYPE_SOAP_FAULT = 5;

    public static final String JSON_FORMAT = "JSON";

    public static final int DEFAULT_LIMIT = 32;

    /** Represent a response body extraction option. */
    public static final int TYPE_SINGLE = 1;
    /** Represent a response body extraction option. */
    public static final int TYPE_FIRST = 2;
    /** Represent a response body extraction option. */
    public static final int TYPE_ALL = 3;
    /** Represent a response body extraction option. */
    public static final int TYPE_RANDOM = 4;
    /** Represent a response body extraction option. */
    public static final int TYPE_LAST = 5;
    /** Represent a response body extraction option. */
    public static final int TYPE_NTH = 6;

    /**
     * Creates the appropriate parser. If the <code>websiteContentType</code> is 9 (JSON)
     * then <code>ResponseJsonParser</code> is used, otherwise <code>ResponseTextParser</code>
     * is used.
     * 
     * @param websiteContentType
     * @param _text
     */
    public static ResponseParser create(int websiteContentType, String _text) throws Exception
    {
        // Only the value 9 selects the JSON parser. Every other value, including unknown ones,
        // gets the text parser.
        return websiteContentType == 9 ? new ResponseJsonParser(_text) : new ResponseTextParser(_text);
    }

    /**
     * Creates the appropriate parser. Determines the appropriate content parser
     * based on the text content.
     * 
     * @param _text
     */
    public static ResponseParser createFromText(String _text) throws Exception
    {
        ResponseParser parser;
        // There are only two outcomes here: any text that fails the plain-text check goes to the
        // JSON parser.
        if (ResponseTextParser.isPlainText(_text))
        {
            parser = (new ResponseTextParser(_text));
        }
        else
        {
            parser = (new ResponseJsonParser(_text));
        }
        return parser;
    }

    /**
     * Creates the text version of the parser.
     * 
     * @param _text
     */
    public static ResponseParser createWithFlag(String _text, boolean _b)
            throws Exception
    {
        return new ResponseTextParser(_text, _b);
    }

    public ResponseParser()
    {
    }

    /**
     * @param _content the response text, must not be null
     * @throws Exception
     */
    public ResponseParser(String _content) throws Exception
    {
        // Only null is rejected here, so an empty string is accepted, whereas setText rejects it.
        if (_content == null)
        {
            throw new CommonException("CommonException.Response.Parse.NoText");
        }
        rawText = _content;
        // Both fields start as the same string. getText and getRawText differ only if text is
        // reassigned afterwards.
        text = rawText;
    }

    /**
     * This keeps a copy of the raw text and updates the parser text. If the
     * <code>_text</code> is of length 0 or null then an exception is thrown,
     * a valid response must at least have some content.
     * 
     * @param _text
     */
    protected void setText(String _text)
    {
        if (_text == null || _text.length() < 1)
        {
            throw new CommonException("CommonException.Response.Parse.NoText");
        }
        rawText = _text;
        text = rawText;
    }

    abstract public boolean isWellFormed();

    abstract public boolean isEmpty();

    abstract public String getBody() throws Exception;

    abstract public String getHeader() throws Exception;

    abstract public String getFault() throws Exception;

    abstract public String getElementText(String arg) throws Exception;

    /**
     * Return the response body as a table value.
     * 
     * @return the 2 dimension table results
     * @throws Exception any number of exceptions
     */
    abstract public String[][] getTable() throws Exception;

    abstract public String[] extractRegex(String _pattern, Pattern _m,
            String _m2, int _type, int _nth) throws Exception;

    abstract public String[] extractWithMatcher(String _matcherType, String _s,
            String _response, Integer _m, final int _matcherType2, int _type2)
            throws Exception;

    abstract public URL[] extractUrls(URL _url) throws Exception;

    public String getText()
    {
        return text;
    }

    public String getRawText()
    {
        return rawText;
    }

    /**
     * Extracts content according to the kind supported by the implementation.
     * 
     * @param nKind the extraction kind most orientated to the ResponseParser implementation.
     * @param pattern the value that depends on the type.
     * @return the resulting extracted tokens.
     * @throws Exception at least
     */
    abstract public String extractByType(short nKind, String pattern)
            throws Exception;

    /**
     * Extracts content from the response body based on the type.
     * 
     * @param _type
     * @param factory
     * @param p_query
     * @param multiMatchType
     * @param index
     */
    public String[] extractBody(BodyExtractType _type, XPathFactory factory, String p_query,
            int multiMatchType, int index) throws Exception
    {
        // Kind 3 runs XPath over the JSON converted to XML, and kind 4 is rejected. Kind 5 skips
        // the namespace context. Every other kind uses namespace-aware XPath over the parsed body.
        switch (_type.type)
        {
        // XPath over the JSON converted to XML
        case 3:
            return extractJsonXPath(factory, p_query, multiMatchType, index);
        case 4:
            throw new CommonException("CommonException.Response.BodyExtractType", _type.toString());
        // XPath without namespace context
        case 5:
            return extractPlainXPath(factory, p_query, multiMatchType, index);
        default:
            return extractXPathBody(factory, p_query, multiMatchType, index);
        }
    }

    /**
     * JsonPath extraction.
     * 
     * null: 
     * A null is returned when there is no result, or when the only
     * result is null. Null entries may still appear as items in the
     * list of results.
     * 
     * for example, the follow could return null entries
     * 
     *     [
     *         null,
     *         "hello",
     *         null
     *     ]
     * 
     * @param _content
     * @param _jsonPath
     * @param multiMatchType
     * @param limit the index used with TYPE_NTH
     * @param _body
     */
    public static String[] extractJsonPath(final String _content,
            final String _jsonPath, int multiMatchType, int limit,
            final boolean _body) throws Exception
    {
        if (_jsonPath == null || _jsonPath.trim().length() == 0)
        {
            throw new ResponseHandlingException(
                    "ResponseHandling.EmptyJSONPath");
        }

        final JsonPath path;
        try
        {
            path = JsonPath.compile(_jsonPath);
        }
        catch (Exception e)
        {
            final ResponseHandlingException re = new ResponseHandlingException("ResponseHandling.InvalidJSONPath", e);
            // Emptying the cause's stack trace leaves only its message in the reported error. The
            // same is done for every wrapped exception below.
            re.getCause().setStackTrace(new StackTraceElement[0]);
            throw re;
        }

        final List<Object> result;
        try
        {
            final Object obj = path.read(_content);
            // If the search result is null then there is not result.
            if (obj == null)
            {
                result = null;
            }
            else if (obj instanceof List<?>)
            {
                result = (List<Object>) obj;
            }
            else
            {
                result = new ArrayList<Object>();
                result.add(obj);
            }
        }
        catch (Exception e1)
        {
            // Attempt to parse the content to tell the user whether the
            // JSON itself is not well formed.
            try
            {
                // This parse only decides which error to report. If it succeeds, the JSONPath
                // error itself is thrown below.
                if (_content.trim().startsWith("[")) new com.dalnonex.common.json.JSONArray(_content); else new com.dalnonex.common.json.JSONObject(_content);
            }
            catch (com.dalnonex.common.json.JsonException eJson)
            {
                final ResponseHandlingException re = new ResponseHandlingException("ResponseHandling.NotWellFormedJSON", eJson);
                re.getCause().setStackTrace(new StackTraceElement[0]);
                throw re;
            }
            final ResponseHandlingException re = new ResponseHandlingException("ResponseHandling.ErrorApplyingJSONPathToJsonDoc", e1);
            re.getCause().setStackTrace(new StackTraceElement[0]);
            throw re;
        }

        String[] strValues;

        // Null means nothing was found, or the only hit was a JSON null. A list such as [null,
        // "a"] carries on, so null entries can still come back.
        if (result == null || result.size() == 0 || (result.size() == 1 && result.get(0) == null))
        {
            return null;
        }

        // Enforce the expected number of returned matches.
        if (multiMatchType == TYPE_SINGLE && result.size() > 1)
        {
            throw new ResponseHandlingException(_body ? "ResponseHandling.ResponseJSONExtractMultiple" : "ResponseHandling.MessageJSONExtractMultiple", _jsonPath);
        }
 
        if (multiMatchType == TYPE_ALL)
        {
            strValues = new String[result.size()];
            for (int c = 0; c < result.size(); ++c)
            {
                strValues[c] = toStringValue(result.get(c));
            }
        }
        else if (multiMatchType == TYPE_RANDOM)
        {
            strValues = new String[1];
            strValues[0] = toStringValue(result.get(random.nextInt(result.size())));
        }
        else if (multiMatchType == TYPE_LAST)
        {
            strValues = new String[1];
            strValues[0] = toStringValue(result.get(result.size() - 1));
        }
        else if (multiMatchType == TYPE_NTH)
        {

            // limit counts from 1, so limit 2 over 3 results returns the second. It must be at
            // least 1: with 0 the size check passes and get(-1) throws.
            if (result.size() >= limit)
            {
                strValues = new String[1];
                strValues[0] = toStringValue(result.get(limit - 1));
            }
            else
            {
                return null;
            }
        }
        else
        {
            // TYPE_SINGLE, TYPE_FIRST and any unrecognised type all take the first result. This
            // differs from extractByPattern, which throws on unknown types.
            strValues = new String[1];
            strValues[0] = toStringValue(result.get(0));
        }
        return strValues;
    }

    /**
     * Converts a JSON result value to its string form.
     * 
     * @param obj
     * @return the string form, or null for null
     */
    public static String toStringValue(Object obj)
    {
        // Numbers keep their Java type's form. A value read as Double 1 becomes "1.0", while
        // Integer 1 becomes "1".
        if (obj == null)
        {
            return null;
        }
        if (obj instanceof String)
        {
            return (String) obj;
        }
        if (obj instanceof Integer)
        {
            return Integer.toString((Integer) obj);
        }
        if (obj instanceof Long)
        {
            return Long.toString((Long) obj);
        }
        if (obj instanceof Double)
        {
            return Double.toString((Double) obj);
        }
        if (obj instanceof Float)
        {
            return Float.toString((Float) obj);
        }
        if (obj instanceof Short)
        {
            return Short.toString((Short) obj);
        }
        if (obj instanceof Boolean)
        {
            return Boolean.toString((Boolean) obj);
        }
        if (obj instanceof Byte)
        {
            return Byte.toString((Byte) obj);
        }
        if (obj instanceof Character)
        {
            return Character.toString((Character) obj);
        }
        if (obj instanceof BigDecimal)
        {
            return ((BigDecimal) obj).toString();
        }
        if (obj instanceof BigInteger)
        {
            return ((BigInteger) obj).toString();
        }
        return obj.toString();
    }

    public String[] extractPattern(Pattern _m, String _m2, int _type, int _nth)
            throws Exception
    {
        return extractByPattern(text, _m, _m2, _type, _nth, true);
    }

    /**
     * Matches the response text using MatchUtil.
     * 
     * @param _matchType
     * @param _expr
     * @param _type
     * @param extractType
     * @param limit
     */
    public String[] extractMatches(String _matchType, String _expr,
            Integer _type, int extractType, int limit) throws Exception
    {
        // Defines the result buffer type.
        MatchMode type;
        // Random and last need every match from MatchUtil, because the choice is made after the
        // call.
        switch (extractType)
        {
        case TYPE_ALL:
        case TYPE_RANDOM:
        case TYPE_LAST:
            type = MatchMode.MATCH_ALL;
            break;

        case TYPE_NTH:
            type = MatchMode.MATCH_NTH;
            break;

        // Including TYPE_SINGLE & TYPE_FIRST
        default:
            type = MatchMode.MATCH_FIRST;
        }
        String[] rc = MatchUtil.match(text, _matchType, _expr, _type,
                type, limit);

        // The user may have wanted TYPE_RANDOM | TYPE_LAST
        if (rc != null && rc.length > 1)
        {
            if (extractType == TYPE_RANDOM)
            {
                rc = new String[]
                { rc[random.nextInt(rc.length)] };
            }
            else if (extractType == TYPE_LAST)
            {
                rc = new String[]
                { rc[rc.length - 1] };
            }
        }
        return rc;
    }

    public String getFaultString()
    {
        // The parsed document and namespace context are shared with extractXPathBody, so whichever
        // call runs first parses for both.
        if (bodyDocument == null)
        {
            try
            {
                bodyDocument = XmlUtil.parseDocument(text, true);

                namespaceContext = new XmlNamespaceContext();
                namespaceContext.registerDocument(bodyDocument);
            }
            // Not XML.
            catch (Exception e)
            {
                // Non-XML text leaves bodyDocument null, so every call tries the parse again.
                return null;
            }
        }

        String stringPath = null;
        String strWhichNamespace = "http://schemas.xmlsoap.org/soap/envelope/";
        // Check if it's SOAP 1.1
        try
        {
            String prefix = namespaceContext.getPrefix(strWhichNamespace);
            // The envelope namespace is looked up both with and without a trailing slash.
            if (prefix == null)
            {
                prefix = namespaceContext.getPrefix("http://schemas.xmlsoap.org/soap/envelope");
            }
            // With no prefix found, the path becomes "Envelope/Body/Fault/faultstring". With
            // prefix "soap" it becomes "soap:Envelope/soap:Body/soap:Fault/faultstring".
            // faultstring stays unprefixed because SOAP 1.1 leaves it unqualified.
            prefix = (prefix == null) ? "" : prefix + ":";
            stringPath = prefix + "Envelope/" + prefix + "Body/" + prefix
                    + "Fault/faultstring";

            NodeList matches = XmlUtil.selectNodes(bodyDocument, stringPath,
                    namespaceContext);
            if (matches != null && matches.getLength() > 0)
            {
                String temp = XmlUtil.getInnerXml(matches.item(0));
                // A fault with an empty string gives "". Null is kept for "no fault found".
                return (temp == null) ? "" : temp.trim();
            }

            // It's probably SOAP 1.2
            else
            {
                prefix = namespaceContext
                        .getPrefix("http://www.w3.org/2003/05/soap-envelope/");
                if (prefix == null)
                {
                    prefix = namespaceContext
                            .getPrefix("http://www.w3.org/2003/05/soap-envelope");
                }
                prefix = (prefix == null) ? "" : prefix + ":";
                // In SOAP 1.2, Reason and Text are namespace-qualified, so every step carries the
                // prefix.
                stringPath = prefix + "Envelope/" + prefix + "Body/" + prefix
                        + "Fault/" + prefix + "Reason/" + prefix + "Text";

                matches = XmlUtil.selectNodes(bodyDocument, stringPath,
                        namespaceContext);
                if (matches != null && matches.getLength() > 0)
                {
                    String temp = XmlUtil.getInnerXml(matches.item(0));
                    return (temp == null) ? "" : temp.trim();
                }
            }
        }
        catch (Exception e)
        {
            // nothing to do here
        }
        // Reached when neither SOAP form matches or the lookup throws.
        return null;
    }

    public String describeDifference(ResponseParser rhs, boolean _detail)
    {
        // At least same class.
        if (!getClass().equals(rhs.getClass()))
        {
            return "Classes don't match: " + getClass().getName() + " vs "
                    + rhs.getClass().getName();
        }

        if (text == null && rhs.text != null)
        {
            return MatchUtil.describeDifference(null, null);
        }
        if (text != null && rhs.text == null)
        {
            return MatchUtil.describeDifference(null, null);
        }
        // Returns null when both texts are equal.
        if (text != null && rhs.text != null && !text.equals(rhs.text))
        {
            return MatchUtil.describeDifference(text, rhs.text);
        }
        return null;
    }

    /**
     * XPathFactory could be null, this will lead to a default
     * construction of the factory.
     */
    private String[] extractXPathBody(XPathFactory factory, String p_expr, int p_type, int p_nth) throws Exception
    {
        // Create on-demand.
        if (this.bodyDocument == null)
        {
            // Blank text returns null without parsing or caching anything.
            if (text == null || text.trim().length() == 0)
            {
                return null;
            }
            // A parse failure propagates and leaves bodyDocument null, so the next call parses
            // again.
            this.bodyDocument = XmlUtil.parseDocument(text, true);
            namespaceContext = new XmlNamespaceContext();
            namespaceContext.registerDocument(bodyDocument);
        }
        return extractXPath(bodyDocument, factory, namespaceContext, p_expr, p_type, p_nth);
    }

    private String[] extractJsonXPath(XPathFactory factory, String p_expr, int p_type, int p_nth) throws Exception
    {
        // Create on-demand.
        if (jsonDocument == null)
        {
            // Null text yields an empty JSON root document rather than an error.
            jsonDocument = parseJson(text);
            // This replaces the shared namespace context. That context holds the prefixes of
            // whichever document was parsed last.
            namespaceContext = new XmlNamespaceContext();
            namespaceContext.registerDocument(jsonDocument);
        }
        return extractXPath(jsonDocument, factory, namespaceContext, p_expr, p_type, p_nth);
    }

    private String[] extractPlainXPath(XPathFactory factory, String p_expr, int p_type, int p_nth) throws Exception
    {
        // Warning
        // Currently there is no enforcement for the supplied pattern.
        if (plainDocument == null)
        {
            // No namespace context is registered for this document, so expressions should use
            // unprefixed names.
            plainDocument = parseXml(text);
        }
        return extractXPath(plainDocument, factory, null, p_expr, p_type, p_nth);
    }

    /**
     * Default support for extracting using XPath.
     * 
     * @param doc
     * @param p_factory
     * @param ns
     * @param p_expr
     * @param p_type
     * @param p_nth
     */
    private String[] extractXPath(final Document doc, XPathFactory p_factory, 
            XmlNamespaceContext ns, final String p_expr, final int p_type, 
            int p_nth) throws Exception
    {
        XPathFactory factory;
        if (p_factory == null)
        {
            // A new factory is built on every call when none is supplied.
            factory = XPathFactory.newInstance();
        }
        else
        {
            factory = p_factory;
        }
        XPath xpath = factory.newXPath();
        if (ns != null)
        {
            xpath.setNamespaceContext(ns);
        }
        return extractNodes(doc, xpath, p_expr, p_type, p_nth, true);
    }

    /**
     * Applies an XPath extraction to a document, for either a message or a body.
     * 
     * @param doc
     * @param xpath
     * @param p_expr
     * @param p_type
     * @param p_nth
     * @param _body
     */
    public static String[] extractNodes(final Document doc, XPath xpath, final String p_expr, final int p_type, final int p_nth, final boolean _body) throws Exception
    {
        // The expression is always evaluated as a node set, so an expression that does not yield
        // nodes fails inside evaluate.
        final Object obj = xpath.evaluate(p_expr, doc, XPathConstants.NODESET);
        // The top level object is always a node list.
        final NodeList nodelist = (NodeList) obj;
        if (nodelist == null || nodelist.getLength() == 0)
        {
            return null;
        }

        // TYPE_SINGLE is the only type that rejects extra matches. The others pick from the list.
        if (p_type == TYPE_SINGLE && nodelist.getLength() > 1)
        {
            throw new CommonException(_body ? "CommonException.Response.BodyExtractMultiple" : "CommonException.Response.MessageExtractMultiple", p_expr);
        }
        String[] strValues;

        if (p_type == TYPE_ALL)
        {
            strValues = new String[nodelist.getLength()];
            for (int c = 0; c < strValues.length; ++c)
            {
                strValues[c] = XmlUtil.getTextValue(nodelist.item(c));
            }
        }
        else if (p_type == TYPE_RANDOM)
        {
            strValues = new String[1];
            strValues[0] = XmlUtil.getTextValue(nodelist.item(random
                    .nextInt(nodelist.getLength())));
        }
        else if (p_type == TYPE_LAST)
        {
            strValues = new String[1];
            strValues[0] = XmlUtil.getTextValue(nodelist.item(nodelist
                    .getLength() - 1));
        }
        else if (p_type == TYPE_NTH)
        {
            // p_nth counts from 1: a value of 2 takes item(1).
            if (nodelist.getLength() >= p_nth)
            {
                strValues = new String[1];
                strValues[0] = XmlUtil.getTextValue(nodelist.item(p_nth - 1));
            }
            else
            {
                return null;
            }
        }
        else
        {
            // TYPE_SINGLE with one node, TYPE_FIRST and unrecognised types all take the first
            // node.
            strValues = new String[1];
            strValues[0] = XmlUtil.getTextValue(nodelist.item(0));
        }
        return strValues;
    }

    /**
     * Applies a regular expression extraction to a message or a body.
     * 
     * @param _expr
     * @param _m
     * @param _m2
     * @param _type
     * @param _nth
     * @param _body
     */
    public static String[] extractByPattern(String _expr, Pattern _m,
            String _m2, int _type, int _nth, boolean _body) throws Exception
    {
        if (_expr == null)
        {
            return null;
        }
        if (_m == null)
        {
            return null;
        }
        final Matcher matcher;
        matcher = _m.matcher(_expr);
        String[] results;

        // Each type scans the matcher in its own way. Unknown types throw, unlike the XPath and
        // JSONPath extractors, which fall back to the first match.
        switch (_type)
        {
        case TYPE_ALL:
            List<String> multiResult = new ArrayList<String>();
            while (matcher.find())
            {
                multiResult.add(matcher.group());
            }
            results = multiResult.isEmpty() ? null : multiResult
                    .toArray(new String[multiResult.size()]);
            break;

        case TYPE_RANDOM:
            List<String> xs = new ArrayList<String>();
            while (matcher.find())
            {
                xs.add(matcher.group());
            }
            if (xs.isEmpty())
            {
                return null;
            }
            results = new String[]
            { xs.get(random.nextInt(xs.size())) };

            break;

        // So called last()
        case TYPE_LAST:
            // With no match this returns a one-element array holding null, not null itself as the
            // other types do.
            results = new String[]
            { null };

            while (matcher.find())
            {
                results[0] = matcher.group();
            }
            break;

        case TYPE_FIRST:
            if (matcher.find())
            {
                results = new String[]
                { matcher.group() };
            }
            else
            {
                results = null;
            }
            break;

        case TYPE_SINGLE:
            if (matcher.find())
            {
                results = new String[]
                { matcher.group() };

                // Unlike XPath, regular expression require multi-pass to
                // determine
                // if lists have a single item.
                boolean bMultiple = matcher.find();

                if (bMultiple)
                {
                    // The error names _m2, not the pattern string.
                    throw new CommonException(_body ? "CommonException.Response.BodyExtractMultiple" : "CommonException.Response.MessageExtractMultiple", _m2);
                }
            }
            else
            {
                results = null;
            }
            break;

        case TYPE_NTH:
            boolean found = false;
            int nth = _nth;
            // With _nth 3, find runs three times and the third match is returned. The loop stops
            // early when matches run out. An _nth of 0 or less never enters the loop and returns
            // null.
            while (nth-- > 0)
            {
                found = matcher.find();
                if (!found)
                {
                    break;
                }
            }
            if (found)
            {
                results = new String[]
                {
                    matcher.group()
                };
            }
            else
            {
                results = null;
            }
            break;

        default:
            throw new CommonException("CommonException.Response.MultiMatchTypeInvalid", Integer.toString(_type));
        }
        return results;
    }

    public static Document parseXml(String p_contentString)
            throws Exception
    {
        return XmlUtil.parseStream(
                XmlUtil.toInputStream(p_contentString), false);
    }

    /**
     * Takes a JSON string and converts it to an XML document
     */
    public static Document parseJson(String p_contentString) throws Exception
    {
        String xmlString;
        if (p_contentString == null)
        {
            xmlString = "<JSON/>";
        }
        // Leading whitespace is ignored when detecting an array.
        else if (p_contentString.trim().startsWith("["))
        {
            xmlString = ("<JSON>" + JsonXmlConverter.arrayToXml(new JsonArray(
                    p_contentString), "Array") + "</JSON>");
        }
        else
        {
            xmlString = JsonXmlConverter.objectToXml(new JSONObject(
                    p_contentString), "JSON");
        }

        return XmlUtil.parseDocument(xmlString, true);

    }

    /**
     * Only four types are named here. TYPE_LAST, TYPE_NTH and any other value give null.
     */
    public static String getTypeName(int p_type)
    {
        switch (p_type)
        {
        case TYPE_SINGLE:
            return "single";
        case TYPE_FIRST:
            return "first";
        case TYPE_ALL:
            return "all";
        case TYPE_RANDOM:
            return "random";
        default:
            return null;
        }
    }

    /**
     * The response text.
     */
    protected String text;
    /**
     * This is the raw text of the response.
     */
    protected String rawText;
    /**
     * Cached DOM document of the response text, kept between
     * the multiple invocations of XPath body extraction.
     */
    private Document bodyDocument = null;
    /**
     * The plain document parsed without a namespace context.
     */
    private Document plainDocument = null;
    /**
     * The XML version of the JSON response text.
     */
    private Document jsonDocument = null;
    /**
     * Shared by extractXPathBody, extractJsonXPath and getFaultString. Each assignment replaces
     * the previous one.
     */
    private XmlNamespaceContext namespaceContext = null;

    /**
     * One Random is shared by every parser instance and by the static extractors.
     */
    protected static Random random = new Random();
}
