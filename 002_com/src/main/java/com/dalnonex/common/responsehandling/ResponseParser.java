package com.dalnonex.common.responsehandling;

import com.dalnonex.common.exceptions.CommonException;
import org.json.JSONArray;
import org.json.JSONObject;
import com.dalnonex.common.json.JsonToXml;
import com.dalnonex.common.misc.ObjectUtils;
import com.dalnonex.common.xml2.XmlNamespaceList;
import com.dalnonex.common.xml2.XmlUtilities;

import java.net.URL;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.cyberneko.html.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Base class for parsed responses. The XML, HTML and JSON documents are built on first use and
 * kept for the life of the instance.
 */
public abstract class ResponseParser
{
    // Class Variables

    //  XmlDocument type used as id
    public static final short TYPE_XML = 1;

    //  XmlDocument source type used as id
    public static final short TYPE_XML_SOURCE = 2;

    //  JSON type used as id
    public static final short TYPE_JSON = 3;

    //  Text type used as id
    public static final short TYPE_TEXT = 4;

    //  HTML type used as id
    public static final short TYPE_HTML = 5;

    /**
     * This constant is used to identify the root tag when
     * converting an JSON segment to XML.
     */
    public static final String SJsonRootTag = "JSON";

    /**
     * The buffer size to be used when reading the body as a stream.
     */
    public static final int ILBuffer = 32;

    /**
     * SINGLE fails on more than one match, FIRST takes the first, ALL returns every match, and
     * RANDOM returns one match picked with the shared generator.
     */
    public static final int MODE_SINGLE = 1;

    public static final int MODE_FIRST = 2;

    public static final int MODE_ALL = 3;

    public static final int MODE_RANDOM = 4;

    /** factory methods **/

    public static ResponseParser createByType(int type, String content) throws Exception
    {
        ResponseParser retVal = null;
        // Only the value 9 selects PlainResponse. Every other value, including the TYPE_ ids,
        // yields HttpResponse2.
        switch (type)
        {

            case 9:
                retVal = new PlainResponse(content);
                break;
            default:
                // HTTP
                retVal = new HttpResponse2(content);
        }
        return retVal;
    }

    public static ResponseParser createByContent(String content) throws Exception
    {
        ResponseParser retVal = null;

        // Content that does not start like an HTTP message is treated as plain text.
        if (HttpResponse2.isHttpStart(content))
        {
            retVal = new HttpResponse2(content);
        }
        else
        {
            retVal = new PlainResponse(content);
        }
        return retVal;
    }

    public static ResponseParser createWithFlag(String content, boolean isSSL) throws Exception
    {
        return new HttpResponse2(content, isSSL);
    }

    public ResponseParser()
    {

    }

    // Constructors
    public ResponseParser(String rawResponse) throws Exception
    {

        // Null is rejected here, but an empty string is accepted, unlike setText.
        if (rawResponse == null)
        {
            throw new CommonException("CommonException.Response.Parse.NoText");
        }
        this.rawText = rawResponse;

        this.bodyText = this.rawText; // by default, for simple text based responses is the entire reply.
    }

    protected void setText(String rawResponse)
    {
        // this allows the creation of default constructor and only set the text.
        if ((rawResponse == null) || (rawResponse.length() < 1))
        {
            throw new CommonException("CommonException.Response.Parse.NoText");
        }
        this.rawText = rawResponse;

        this.bodyText = this.rawText; // by default, for simple text based responses is the entire reply.
    }

    public abstract boolean isValid();

    public abstract boolean isSoap();

    // Methods

    public abstract String toXml() throws Exception;

    public abstract String toJsonString() throws Exception;

    public abstract String toText() throws Exception;

    public abstract String selectValue(String selector) throws Exception;

    public abstract String[][] getTable() throws Exception;

    public abstract String[] extractMatches(String selector, Pattern pattern, String tag, int mode) throws Exception;

    public abstract String[] extractBetween(String before, String after, String regex, Integer section, int mode) throws Exception;

    public abstract URL[] extractLinks(URL baseURL) throws Exception;

    /**
     * Extracts the part of the response that represents the body, as text.
     * @return a string representing the body of the response.
     */
    public String getBodyText()
    {
        return this.bodyText;

    }

    /**
     * Returns the raw response. This includes the headers .. etc.
     * @return A string consisting of the headers received from the server and the
     * textual or XML/JSON of the response.
     */
    public String getRawText()
    {
        return this.rawText;
    }

    /** ----- Methods ----- **/

    public abstract String extractByKind(short kind, String selector) throws Exception;

    /**
     * This method extracts one or more elements from the body of the response based on
     * the response and the selector given.
     * @param rType The response type as detected by the content
     * @param selector The selector to use to extract the values.
     * @param factory the XPathFactory to use when creating the extractor
     * @param mode The mode for result extraction.
     * @return An array that has a string entry for every match.
     * if there is no match, then it it could return null or an array of size 0
     * @throws Exception
     */
    public String[] extractByType(ResponseType rType, XPathFactory factory, String selector, int mode) throws Exception
    {
        // JSON and HTML bodies have their own extractors; every other type, SOAP and unknown
        // included, is evaluated as XML.
        if (rType == ResponseType.JSON)
        {
            return this.extractJson(factory, selector, mode);
        }
        else if (rType == ResponseType.HTML)
        {
            return this.extractHtml(factory, selector, mode);
        }
        else if (rType == ResponseType.TEXT)
        {
            // Plain text has no structure for a selector to address, so selector extraction is
            // refused for it.
            throw new CommonException("CommonException.Response.BodyExtractType", rType.toString());
        }
        return this.extractXml(factory, selector, mode);
    }

    /**
     * This method will extract from the body of the response all elements that match
     * the provided regular expression. The result of each match of the regular expression
     * will be returned.
     * @param pattern the regular expression to use in the extraction
     * @param tag an optional tag/description to use in exception reporting.
     * @param mode The mode for result extraction.
     * @return One or more matches inside the body. This can be null or of size 0 if no match is
     * found.
     * @throws Exception If there is any problem in the regular expression. If configured to return one result only,
     * if multiple result matches, it will also throw an exception.
     */
    public String[] extractRegex(Pattern pattern, String tag, int mode) throws Exception
    {
        return this.matchRegex(bodyText, pattern, tag, mode);
    }

    /**
     * This method returns the values that are between two delimiters.
     * @param before the String before
     * @param after the String after
     * @param section for multiple matches which index should be used
     * @param mode the mode in which the value picking should be done.
     * @return the array of matches (that can be null or a empty array when no match ).
     * @throws Exception -
     */
    public String[] extractDelimited(String before, String after, Integer section, int mode) throws Exception
    {
        boolean multipleMatches = mode == MODE_ALL || mode == MODE_RANDOM; // the call will get all and we chose one.
        String[] result = ObjectUtils.extractBetween(bodyText, before, after, section, multipleMatches);

        // For RANDOM, several matches are reduced to one; for example, three matches yield an
        // array holding one of them. A single match or null passes through unchanged.
        if (mode == MODE_RANDOM && result != null && result.length > 1)
        {
            result = new String[] { result[random.nextInt(result.length)] };
        }
        return result;
    }

    /**
     * Extracts the fault string returned by the server if the message is a SOAP message and contains
     * a fault string.
     * @return the fault string if one exists, otherwise returns null.
     */
    public String getFaultString()
    {

        // The parsed document and namespace list are kept, so later calls and extractXml reuse
        // them. A body that is not XML makes this return null without keeping anything.
        if (xmlDocument == null)
        {

            try
            {
                // try to parse the body as an XML document
                xmlDocument = XmlUtilities.getXMLDocument(bodyText, true);

                namespaces = new XmlNamespaceList();
                namespaces.addNamespacesFromDocument(xmlDocument);

            }
            catch (Exception ex)
            {
                return null;
            }

        }

        // An exception while evaluating the SOAP 1.1 path returns null at once. SOAP 1.2 is tried
        // only when the 1.1 path finds no node.
        try
        {
            // try soap 1.1 first..
            String prefix = namespaces.getPrefix("http://schemas.xmlsoap.org/soap/envelope/"); // most common
            if (prefix == null)
            {
                prefix = namespaces.getPrefix("http://schemas.xmlsoap.org/soap/envelope");
            } // try without the trailing slash
            String prefixValue = (prefix == null)? "" : (prefix + ":"); // if not found, use none
            // With prefix "soapenv" this builds
            // "soapenv:Envelope/soapenv:Body/soapenv:Fault/faultstring". The faultstring step
            // stays unprefixed because SOAP 1.1 leaves that element unqualified. With no prefix
            // found, every name is matched unqualified.
            String soap11FaultPathExpression = prefixValue + "Envelope/" +
                    prefixValue + "Body/" +
                    prefixValue + "Fault/" +
                    "faultstring";

            NodeList nodes = XmlUtilities.getNodeList(xmlDocument, soap11FaultPathExpression, namespaces);

            if (nodes != null && nodes.getLength() > 0)
            {
                String elementInnerText = XmlUtilities.getNodeInnerText(nodes.item(0));
                if (elementInnerText == null)
                {
                    // An element with no text yields "" rather than null, so callers can tell an
                    // empty fault from no fault.
                    return ""; // empty element
                }
                else
                {
                    return elementInnerText.trim();
                }
            }
        }
        catch (Exception ex)
        {
            return null; //no fault string
        }

        // next try Soap 1.2 if applicable
        try
        {
            String prefix = namespaces.getPrefix("http://www.w3.org/2003/05/soap-envelope/"); // most common
            if (prefix == null)
            {
                prefix = namespaces.getPrefix("http://www.w3.org/2003/05/soap-envelope");
            } // try without the trailing slash
            String prefixValue = (prefix == null)? "" : (prefix + ":"); // if not found, use none
            // In SOAP 1.2 the fault text sits in Reason/Text, and both are in the envelope
            // namespace, so every step gets the prefix.
            String soap12FaultPathExpression = prefixValue + "Envelope/" +
                    prefixValue + "Body/" +
                    prefixValue + "Fault/" +
                    prefixValue + "Reason/" +
                    prefixValue + "Text";
            NodeList nodes = XmlUtilities.getNodeList(xmlDocument, soap12FaultPathExpression, namespaces);

            if (nodes != null && nodes.getLength() > 0)
            {
                String elementInnerText = XmlUtilities.getNodeInnerText(nodes.item(0));
                if (elementInnerText == null)
                {
                    return ""; // empty element
                }
                else
                {
                    return elementInnerText.trim();
                }
            }
        }
        catch (Exception ex)
        { //do nothing
        }

        return null;

    }

    /** ------------ privates that support the process --------------- **/

    private Document xmlDocument = null;

    private Document htmlDocument = null;

    private Document jsonDocument = null;

    private XmlNamespaceList namespaces = null;

    /**
     * Evaluates the selector against the body parsed as an xml document.
     * @return the extracted values, or null if the body is empty
     * @throws Exception in case parsing fails
     */
    private String[] extractXml(XPathFactory factory, String selector, int mode) throws Exception
    {
        // A blank body returns null before any parsing. A parse failure propagates and leaves the
        // document unset, so the next call parses again.
        if (xmlDocument == null)
        {

            if (bodyText == null || bodyText.trim().length() == 0)
            {
                return null;
            }
            // try to parse the body as an XML document
            xmlDocument = XmlUtilities.getXMLDocument(bodyText, true);
            namespaces = new XmlNamespaceList();
            namespaces.addNamespacesFromDocument(xmlDocument);

        }
        return evaluate(xmlDocument, factory, this.namespaces, selector, mode);
    }

    /**
     * Evaluates the selector against the body converted from JSON into an XML document.
     * @return the extracted values
     * @throws Exception If conversion fails, this exception is thrown
     */
    private String[] extractJson(XPathFactory factory, String selector, int mode) throws Exception
    {
        // There is no blank check here: a null body becomes an empty JSON root, so selectors
        // simply match nothing.
        if (jsonDocument == null)
        {
            jsonDocument = parseJson(bodyText);
            namespaces = new XmlNamespaceList();
            namespaces.addNamespacesFromDocument(jsonDocument);
        }

        return evaluate(jsonDocument, factory, this.namespaces, selector, mode);
    }

    private String[] extractHtml(XPathFactory factory, String selector, int mode) throws Exception
    {
        if (htmlDocument == null)
        {
            htmlDocument = parseHtml(bodyText);
        }
        // HTML is evaluated without a namespace context.
        return evaluate(htmlDocument, factory, null, selector, mode);
    }

    private String[] evaluate(Document xDoc, XPathFactory factory, XmlNamespaceList namespaces, String selector, int mode) throws Exception
    {
        XPath xpath;
        // With no factory supplied, a default JAXP factory is created on every call.
        if (factory == null)
        {
            xpath = XPathFactory.newInstance().newXPath();
        }
        else
        {
            xpath = factory.newXPath();
        }

        if (namespaces != null)
        {
            xpath.setNamespaceContext(namespaces);
        }

        return evaluateNodes(xDoc, xpath, selector, mode);
    }

    private String[] evaluateNodes(Document xDoc, XPath xpath, String selector, int mode) throws Exception
    {
        // No match returns null, not an empty array, in every mode.
        NodeList nodes = (NodeList)xpath.evaluate(selector, xDoc, XPathConstants.NODESET);
        if (nodes == null || nodes.getLength() == 0)
        {
            return null;
        }
        if (mode == MODE_SINGLE && nodes.getLength() > 1)
        {
            throw new CommonException("CommonException.Response.BodyExtractMultiple", selector);
        }

        String[] retVal;
        // Any mode other than ALL and RANDOM, including unknown values, returns only the first
        // node.
        if (mode == MODE_ALL)
        {
            retVal = new String[nodes.getLength()];

            for (int i = 0; i < retVal.length; i++)
            {
                retVal[i] = nodeText(nodes.item(i));
            }
        }
        else if (mode == MODE_RANDOM)
        {
            retVal = new String[] { nodeText(nodes.item(random.nextInt(nodes.getLength()))) };
        }
        else
        {
            retVal = new String[] { nodeText(nodes.item(0)) };
        }
        return retVal;
    }

    /**
     * Returns an attribute's value, a text node's text, or the text of an element whose only child
     * is text or CDATA; for example, <a>x</a> gives "x". Any other node gives its children
     * serialized and concatenated, so <a><b/>x</a> gives the markup of both children, and a
     * childless element gives "".
     */
    private String nodeText(Node node) throws Exception
    {

        String textNode = null;
        boolean isTextNode = false;

        // attributes and text nodes return their value directly
        switch (node.getNodeType())
        {
            case Node.ATTRIBUTE_NODE:
                textNode = node.getNodeValue();
                isTextNode = true;
                break;

            case Node.ELEMENT_NODE:

                // in the case of an element node whose only child node is a text node, return the body of the node:
                if (node.hasChildNodes())
                {
                    NodeList childNodes = node.getChildNodes();
                    if (childNodes.getLength() == 1)
                    {
                        Node childNode = childNodes.item(0);

                        // if it is a text or CData section, return the text value of that node
                        if (childNode.getNodeType() == Node.TEXT_NODE || childNode.getNodeType() == Node.CDATA_SECTION_NODE)
                        {
                            textNode = childNode.getNodeValue();
                            isTextNode = true;

                        }
                    }

                }
                break;

            case Node.TEXT_NODE:
                textNode = node.getTextContent();
                isTextNode = true;
                break;

        }
        if (!isTextNode)
        {
            // in any other case, return the Xml text value of the node and all children
            NodeList childNodes = node.getChildNodes();

            if (childNodes != null)
            {
                textNode = "";
                for (int cNode = 0; cNode < childNodes.getLength(); cNode++)
                {
                    Node currentNode = childNodes.item(cNode);

                    // get the node as a string and add it to the nodeText:
                    String rawXml = XmlUtilities.serializeNode(currentNode);
                    textNode += rawXml;
                }
            }

        }

        // finally, return the value either text of nodevalue
        return textNode;
    }

    /**
     * finds all regular expression matches on the provided input text.
     */
    protected String[] matchRegex(String bodyText, Pattern pattern, String tag, int mode) throws Exception
    {
        // Returns null for null text, a null pattern or no match, never an empty array. Unlike
        // evaluateNodes, an unknown mode throws here.
        String[] result;

        if (bodyText == null)
        {
            result = null;
        }
        else if (pattern == null)
        {
            result = null;
        }
        else
        {
            Matcher m = pattern.matcher(bodyText);
            switch (mode)
            {
                case MODE_ALL:
                {
                    ArrayList<String> list = new ArrayList<String>();
                    while (m.find())
                    {
                        list.add(m.group());
                    }
                    result = list.isEmpty() ? null : list.toArray(new String[list.size()]);
                    break;
                }
                case MODE_FIRST:
                    // Search for the pattern
                    if (m.find())
                    {
                        result = new String[] { m.group() };
                    }
                    else
                    { // noting found.
                        result = null;
                    }
                    break;
                case MODE_RANDOM:
                {
                    ArrayList<String> list = new ArrayList<String>();
                    while (m.find())
                    {
                        list.add(m.group());
                    }
                    if (list.isEmpty())
                    {
                        result = null;

                    }
                    else
                    {
                        result = new String[] { list.get(random.nextInt(list.size())) };

                    }
                    break;
                }
                case MODE_SINGLE:
                {
                    // search for a single instance
                    if (m.find())
                    {
                        // SINGLE looks for a second match and throws, labelled with the caller's
                        // tag, when one exists.
                        result = new String[] { m.group() };
                        // makes sure that there are no other instances of the pattern
                        if (m.find())
                        {
                            throw new CommonException("CommonException.Response.BodyExtractMultiple", tag);
                        }
                    }
                    else
                    {
                        // nothing found
                        result = null;
                    }
                    break;
                }
                default:
                {
                    throw new CommonException("CommonException.Response.MultiMatchTypeInvalid", Integer.toString(mode));
                }
            }

        }
        return result;
    }

    /**
     * Converts a string that represents a html doc into an html Doc.
     * @param html a string containing a html doc
     * @return an Document with the parsed html
     * @throws Exception If conversion fails, this exception is thrown
     */
    public static Document parseHtml(String html) throws Exception
    {
        // NekoHTML builds a DOM from HTML that need not be well-formed XML.
        DOMParser parser = new DOMParser();

        InputSource src = new InputSource(XmlUtilities.parseStringToIS(html));
        src.setEncoding("UTF-8");
        parser.parse(src);

        return parser.getDocument();
    }

    /**
     * Converts a string that represents a JSON doc into an XML Doc. The root element is
     * named <i>JSON</i>.
     * @param json a string containing a json doc
     * @return an XML document with the converted json
     * @throws Exception If conversion fails, this exception is thrown
     */
    public static Document parseJson(String json) throws Exception
    {
        // Convert the JSON data to a string that represents and XML document
        String jsonxml;
        // Both shapes end under a JSON root, so selectors start at /JSON either way. For example,
        // "[1,2]" is wrapped as <JSON> around the array converted under the name Array, while an
        // object is converted with JSON as its own root. Leading whitespace before "[" is ignored
        // when choosing the shape.
        if (json == null)
        {
            // this will parse into an empty document:
            jsonxml = "<JSON/>";
        }
        else if (json.trim().startsWith("["))
        {
            JSONArray array = new JSONArray(json);
            jsonxml = "<JSON>" + JsonToXml.toXml(array, "Array") + "</JSON>";

        }
        else
        {
            JSONObject jsonObj = new JSONObject(json);

            jsonxml = JsonToXml.toXml(jsonObj, SJsonRootTag);
        }

        // parse the newly created json based xml string into a document
        return XmlUtilities.getXMLDocument(jsonxml, true);

    }

    /**
     * This method returns a printable description for a value matching mode flag
     * used for matching and extraction routines.
     * @param mode an int that represents the extraction mode
     * @return a printable label
     */
    public static String describeMode(int mode)
    {
        switch (mode)
        {
            case MODE_SINGLE:
                return "single";

            case MODE_FIRST:
                return "first";

            case MODE_ALL:
                return "all";

            case MODE_RANDOM:
                return "random";

            default:
                // Unknown modes return null rather than a label.
                return null;

        }

    }

    /**
     * Returns null when the classes match and both body texts are equal or both null. A class
     * mismatch names both classes.
     */
    public String describeDifference(ResponseParser other, boolean checkHeaders)
    {
        String result = null;
        if (!this.getClass().equals(other.getClass()))
        {
            result = "Classes don't match: " + this.getClass().getName() + " vs " + other.getClass().getName();
        }
        else
        {
            if (this.bodyText == null && other.bodyText != null)
            {
                result = ObjectUtils.describeDifference(null, null);
            }
            else if (this.bodyText != null && other.bodyText == null)
            {
                result = ObjectUtils.describeDifference(this.bodyText, other.bodyText);

            }
            else if (this.bodyText != null && other.bodyText != null)
            {
                if (!this.bodyText.equals(other.bodyText))
                {
                    result = ObjectUtils.describeDifference(this.bodyText, other.bodyText);
                }
            }
        }
        return result;
    }

    // a random number generator for the extraction query
    protected static Random random = new Random();

    protected String bodyText;

    protected String rawText;
}
