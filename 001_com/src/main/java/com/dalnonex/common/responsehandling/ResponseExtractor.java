/*
 * Extracts values from a response's text by regular expression, substring match, JSONPath, or
 * XPath, with XPath applied to the text parsed as XML, as HTML, or as JSON converted into XML.
 * Static factories pick the concrete subclass, TextResponse or HttpResponseMessage, and the
 * constructor or setText stores the text that every extractor reads. Each extractor reduces its
 * hits according to a MODE constant: a single required match, the first, all, a random one, the
 * last, or the nth counted from one. Parsed XML, HTML and JSON documents are cached in private
 * fields on first use, and the XML and JSON paths share one namespace list.
 */
package com.dalnonex.common.responsehandling;

import com.jayway.jsonpath.JsonPath;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.exceptions.ResponseHandlingException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.dalnonex.common.json.JsonToXml;
import com.dalnonex.common.misc.ObjectEquality;
import com.dalnonex.common.xml2.XmlNamespaceList;
import com.dalnonex.common.xml2.XmlUtilities;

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

import org.cyberneko.html.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** The base class that can extract data from HTTP responses.
 *  It is not directly instantiated; use one of the factory methods or a subclass. */

public abstract class ResponseExtractor {
    /**
     * Values for the kind argument of the abstract extractByKind; how each kind is handled lies in
     * the subclass implementing that method.
     */
    public static final short KIND_TEXT = 1;

    public static final short KIND_ATTRIBUTE = 2;

    public static final short KIND_ELEMENT   = 3;

    public static final short KIND_NODE      = 4;

    public static final short KIND_DOCUMENT  = 5;

    /** Name of the root element when converting JSON text to XML */
    public static final String JSON_ROOT_ELEMENT = "JSON";



    public static final int DEFAULT_CAPACITY = 32;

    /** Modes for text/JSON matching */
    public static final int
        MODE_SINGLE = 1,
        MODE_FIRST  = 2,
        MODE_ALL    = 3,
        MODE_RANDOM = 4,
        MODE_LAST   = 5,
        MODE_NTH    = 6;

    //-------------------- factory method(s)

    /**
     *  Creates an HTTP or Text response extractor based on content type.
     */
    public static ResponseExtractor createByType(int ct, String text) throws Exception
    {
        // A content type of 9 yields a plain-text extractor; every other value, including unknown
        // ones, yields an HTTP message extractor.
        if(ct == 9) {
            return new TextResponse(text);
        } else {
            return new HttpResponseMessage(text);
        }
    }

    /**
     *  Creates an HTTP or Text response extractor based on content heuristic.
     */
    public static ResponseExtractor createByDetection(String text) throws Exception
    {
        // HttpResponseMessage.isResponseLine inspects the text; when it reports true the text is
        // parsed as a full HTTP message, otherwise it is kept as plain text.
        if(HttpResponseMessage.isResponseLine(text)) {
            return new HttpResponseMessage(text);
        } else {
            return new TextResponse(text);
        }
    }

    /*
     *  Returns an HTTP response extractor created with the given flag.
     */
    public static ResponseExtractor createWithFlag(String text, boolean isChained1)
        throws Exception {
        // Always builds an HttpResponseMessage, handing the flag to its two-argument constructor;
        // the text is not inspected here.
        return new HttpResponseMessage(text, isChained1);
    }



    //-------------------- constructors/initializers (essentially internal)

    public ResponseExtractor() {}

    /**
     * Rejects null, then stores the same string as both rawText and text.
     */
    public ResponseExtractor(String text1) throws Exception {
        if(text1 == null) throw new CommonException("CommonException.Response.Parse.NoText");
        rawText = text1;
        text = rawText;
    }
    
    /**
     * Unlike the constructor, this also rejects the empty string. It resets text and rawText but
     * leaves any cached documents in place, so the text must be set before the first XPath or SOAP
     * lookup for those to see it.
     */
    protected void setText(String text1) {
        if(text1 == null || text1.length() < 1) {
            throw new CommonException("CommonException.Response.Parse.NoText");
        }
        rawText = text1;
        text = rawText;
    }
    
    public abstract boolean isValid();
    
    public abstract boolean isXml(); 
    
    public abstract String getXmlText() throws Exception;
    
    public abstract String getHtmlText() throws Exception;
    
    public abstract String getJsonText() throws Exception;
    
    public abstract String getValueByName(String name) throws Exception;
    
    public abstract String[][] extractTable() throws Exception;

    public abstract String[] extractRegexMatches(String regex, Pattern pat, String scope, int maxCount, int mode)
        throws Exception;

    public abstract String[] extractPatternMatches(String regex, String strG, String scope, Integer matchType, int maxCount, int mode)
        throws Exception;
    
    public abstract URL[] extractLinks(URL base) throws Exception;
    

    public String getText() { 
        return text; 
    }
    
    public String getRawText() {
        return rawText;
    }

    //-------------------- extractors

    public abstract String extractByKind (short kind, String name)
        throws Exception;

    /**
     * Chooses the document form from spec.mode: 3 reads the text as JSON converted to XML, 5 as
     * HTML, 4 is refused with BodyExtractType, and any other value parses it as XML. The separate
     * mode and maxCount arguments pass through unchanged to choose among the matching nodes.
     */
    public String[] extract(ExtractSpec spec, XPathFactory xpathF0, String strippedSpec,
            int mode, int maxCount) throws Exception {
        switch (spec.mode) {
        case 3:
            return extractXPathJson(xpathF0, strippedSpec, mode, maxCount);
        case 4:
            throw new CommonException("CommonException.Response.BodyExtractType",
                                   spec.toString());
        case 5:
            return extractXPathHtml(xpathF0, strippedSpec, mode, maxCount);
        default:
            return extractXPath(xpathF0, strippedSpec, mode, maxCount);
        }
    }

    /**
     * One generator shared by all instances and by every random mode in this class.
     */
    protected static Random random = new Random();
    
    // Code to get a match for a JSONPath expression
    public String[] extractJsonPath(String jsonPath, int mode, int maxCount) throws Exception { 
        
        // A null or whitespace-only path is refused before compilation.
        if (jsonPath == null || jsonPath.trim().length() == 0){
            throw new ResponseHandlingException ("ResponseHandling.EmptyJSONPath");
        }
        
        // process/validate JSONPath
        JsonPath jp = null;
        try{
            // A compilation failure is wrapped as InvalidJSONPath; the original exception stays as
            // the cause with its stack trace emptied, the same handling the read errors below
            // receive.
            jp = JsonPath.compile(jsonPath);
        }
        catch(Exception e){
            ResponseHandlingException rhe = new ResponseHandlingException ("ResponseHandling.InvalidJSONPath", e);
            rhe.getCause().setStackTrace(new StackTraceElement[0]);
            throw rhe;
        }
        
        // read JSONPath expression
        List <Object> returnList = null;
        try{
            // The read parses this.text itself. A definite path, one naming a single location,
            // yields that one value, which is wrapped in a list; an indefinite path with wildcards
            // or filters yields a list already.
            Object o = jp.read(this.text);
            if(jp.isPathDefinite()){ // JSONPath was explicit
                returnList = new ArrayList<>();
                returnList.add(o);
            }
            else{
                returnList = (List <Object>) o;
            }
        }
        catch(Exception e){
            // The path could not be applied, so the text is parsed as a JSON object or array to tell
            // malformed JSON apart from a path that fails on well-formed JSON. The first case
            // rethrows with the parse error as the cause.
            try{
                if(this.text.trim().startsWith("[")) new JSONArray(this.text); else new JSONObject(this.text);
            }
            catch(JSONException e1){
                ResponseHandlingException rhe = new ResponseHandlingException ("ResponseHandling.NotWellFormedJSON", e1);
                rhe.getCause().setStackTrace(new StackTraceElement[0]);
                throw rhe;
            }
            ResponseHandlingException rhe = new ResponseHandlingException ("ResponseHandling.ErrorApplyingJSONPathToJsonDoc", e);
            rhe.getCause().setStackTrace(new StackTraceElement[0]);
            throw rhe;
        }
       
        // No result, an empty list, or a definite path that resolved to a null value all return
        // null rather than an empty array.
        if (returnList == null || returnList.size() == 0 || (returnList.size() == 1 && returnList.get(0) == null)){
            return null;
        } 

        String [] retvals = null;
        // MODE_SINGLE demands at most one hit; with exactly one it falls through to the final
        // branch and returns it.
        if(mode == ResponseExtractor.MODE_SINGLE && returnList.size() > 1){
            throw new ResponseHandlingException ("ResponseHandling.JSONExtractMultiple", jsonPath);
        
        }
        
        if(mode == ResponseExtractor.MODE_ALL) {
            retvals = new String [returnList.size()];
            for(int i = 0; i < returnList.size(); i++){
                retvals[i] = toStringValue(returnList.get(i));
            }
        } else if(mode == ResponseExtractor.MODE_RANDOM) {
            // nextInt(size) gives an index from 0 to size-1, so each element has an equal chance.
            retvals = new String [] {toStringValue(returnList.get(ResponseExtractor.random.nextInt(returnList.size())))};
        } else if(mode == ResponseExtractor.MODE_LAST) {
            retvals = new String [] {toStringValue(returnList.get(returnList.size() - 1))};
        } else if(mode == ResponseExtractor.MODE_NTH) {
            // maxCount is a one-based position here: maxCount 3 against five results returns the
            // third, index 2; against two results retvals stays null and null is returned.
            if(returnList.size() >= maxCount) {
                retvals = new String [] {toStringValue(returnList.get(maxCount - 1))};
            } 
        } else {
            // MODE_FIRST, MODE_SINGLE with one result, and any unlisted mode value take the first
            // element.
            retvals = new String [] {toStringValue(returnList.get(0))};
        }
        
        return retvals;
    } 
    
    /**
     * Turns a JSONPath result into text: null stays null, so a MODE_ALL array may hold null
     * entries; strings pass through; boxed numbers, booleans and characters use their own
     * toString, and anything else, such as a nested map or list, falls back to its toString.
     */
    private String toStringValue(Object obj) {
        if(obj == null) {
            return null;
        } else if(obj instanceof String) {
            return (String) obj;
        } else if(obj instanceof Integer) {
            return Integer.toString((Integer) obj);
        } else if(obj instanceof Long) {
            return Long.toString((Long) obj);
        } else if(obj instanceof Double) {
            return Double.toString((Double) obj);
        } else if(obj instanceof Float) {
            return Float.toString((Float) obj);
        } else if(obj instanceof Short) { //can Short and Byte exist?
            return Short.toString((Short) obj);
        } else if(obj instanceof Boolean) {
            return Boolean.toString((Boolean) obj);
        } else if(obj instanceof Byte) {
            return Byte.toString((Byte) obj);
        } else if(obj instanceof Character) {
            return Character.toString((Character) obj);
        } else if(obj instanceof BigDecimal) {
            return ((BigDecimal) obj).toString();
        } else if(obj instanceof BigInteger) {
            return ((BigInteger) obj).toString();
        } else {
            return obj.toString();
        }
    }
    
    

    /**
     * Runs the pattern over text through matchPattern; scope only appears in the error raised when
     * MODE_SINGLE finds a second match.
     */
    public String[] extractRegex(Pattern pat, String scope, int mode, int maxCount)
        throws Exception
    {
        return matchPattern(this.text, pat, scope, mode, maxCount);
    }

    public String[] extractMatches(String strG, String strM, Integer matchType, int mode, int maxCount)
    throws Exception
    {
        // The six modes collapse onto three ObjectEquality match types: SINGLE and FIRST ask for
        // the first match, so no multiple-match error arises here; ALL, RANDOM and LAST ask for
        // all; NTH asks for the one at maxCount; unknown modes default to first.
        ObjectEquality.MatchType mt;
        switch(mode) {
        case ResponseExtractor.MODE_SINGLE:
        case ResponseExtractor.MODE_FIRST:
            mt = ObjectEquality.MatchType.MATCH_FIRST;
            break;
        case ResponseExtractor.MODE_ALL:
        case ResponseExtractor.MODE_RANDOM:
        case ResponseExtractor.MODE_LAST:
            mt = ObjectEquality.MatchType.MATCH_ALL;
            break;
        case ResponseExtractor.MODE_NTH:
            mt = ObjectEquality.MatchType.MATCH_NTH;
            break;
        default:
            mt = ObjectEquality.MatchType.MATCH_FIRST;
            break;

        }
        // matchType and maxCount are forwarded as given; the reduction below depends only on the
        // returned array and the mode.
        String [] m2j = ObjectEquality.findMatches(this.text, strG, strM, matchType, mt, maxCount);

        if(m2j != null && m2j.length > 1) { // reduce multiple matches for the random and last modes

            if(mode == ResponseExtractor.MODE_RANDOM) {
                m2j = new String [] {m2j[ResponseExtractor.random.nextInt(m2j.length)]};
            } else if(mode == ResponseExtractor.MODE_LAST) {
                // For example, three matches with MODE_LAST return only the third, while MODE_ALL
                // returns all three unchanged; a one-element array is returned as is for every
                // mode.
                m2j = new String [] {m2j[m2j.length - 1]};
            }

        }

        return m2j;



    }



    /**   Extract the first soap fault string that exists:
     *<pre>
     *    v1.1/xmlns="http://schemas.xmlsoap.org/soap/envelope/":
     *      <faultstring>
     *      from one of these hierarchies
     *        .../soap:Envelope/soap:Body/soap:Fault
     *        .../Envelope/Body/Fault
     *        
     *    v1.2/xmlns="http://www.w3.org/2003/05/soap-envelope/":
     *      <soap:Reason><soap:Text>
     *      from .../Envelope/Body/Fault/Reason/Text
     *</pre>
     *  It ignores the faultcodes that define the kind of error.
     *
     *  @return        if a fault string exists, return its trimmed content;
     *                 returns null if no fault/no string
     */
    public String getSoapFaultString() {
        try {

            // Parses once and caches the XML document and namespace list in the fields shared with
            // extractXPath; any parse error, such as non-XML text, makes the method return null.
            if (xmlDocument == null) {
                xmlDocument = XmlUtilities.getXMLDocument(text, true);
                namespaces = new XmlNamespaceList();
                namespaces.addNamespacesFromDocument(xmlDocument);
            }

        } catch (Exception e) {
            return null;  // error parsing; therefore no fault info
        }

        // Find Fault/faultstring under a Body

        try {

            // The SOAP 1.1 namespace URI is looked up with and without a trailing slash. With a
            // prefix such as soap the path becomes soap:Envelope/soap:Body/soap:Fault/faultstring;
            // without one the names stay unprefixed. faultstring itself never carries the prefix.
            String ns  = namespaces.getPrefix ("http://schemas.xmlsoap.org/soap/envelope/");
            if (ns == null)  ns = namespaces.getPrefix ("http://schemas.xmlsoap.org/soap/envelope");
            if (ns == null)  ns  = "";
            else             ns += ":";

            String xmlPart1 = ns + "Envelope/" + ns + "Body/" + ns + "Fault/faultstring";
            NodeList nodes = XmlUtilities.getNodeList(xmlDocument, xmlPart1, namespaces);

            // Only the first match counts; a match with null inner text returns the empty string,
            // which callers can tell apart from null meaning no fault.
            if (nodes != null && nodes.getLength() > 0) {
                String txt = XmlUtilities.getNodeInnerText(nodes.item(0));
                if (txt == null)  { return  "";     }
                else              { return  txt.trim(); }
            }

            // Reached only when no SOAP 1.1 fault string was found; the SOAP 1.2 lookup prefixes
            // every step down to Reason/Text.
            ns  = namespaces.getPrefix ("http://www.w3.org/2003/05/soap-envelope/");
            if (ns == null)  ns = namespaces.getPrefix ("http://www.w3.org/2003/05/soap-envelope");
            if (ns == null)  ns   = "";
            else             ns  += ":";

            xmlPart1  = ns + "Envelope/" + ns + "Body/" + ns + "Fault/" + ns + "Reason/" + ns + "Text";
            nodes = XmlUtilities.getNodeList(xmlDocument, xmlPart1, namespaces);

            if (nodes != null && nodes.getLength() > 0) {
                String txt = XmlUtilities.getNodeInnerText(nodes.item(0));
                if (txt == null)  { return  "";     }
                else              { return  txt.trim(); }
            }

            return null;  // no match found

        } catch (Exception e) {
            // Errors during lookup, like parse errors above, are reported as no fault.
            return null;
        }
    }


    //-------------------- comparison

    /** Returns 'null' (no error) if both responses are "equal",
     *  or a string describing why they are not equal */
    public String compareWith(ResponseExtractor other, boolean allowErrorMsg)  {
        // Different concrete classes never compare equal, whatever their text.
        if(! getClass().equals(other.getClass()))
            return "Classes don't match: "
                + this .getClass().getName() + " vs "
                + other.getClass().getName();

        // Exactly one null text is a mismatch described with two null arguments; two null texts
        // count as equal.
        if(this.text == null && other.text != null)
            return ObjectEquality.describeMismatch(null, null);
        if(this.text != null && other.text == null)
            return ObjectEquality.describeMismatch(null, null);

        if(this.text != null) {
            // Texts must match exactly, with case and whitespace significant.
            if (!this.text.equals(other.text)) {
                return ObjectEquality.describeMismatch(this.text,other.text);
            }
        }

        return null;  // OK, no error -> "equal"
    }


    //-------------------- XML matching/extraction support

    private String[] extractXPath(XPathFactory xpathF0, String xpath, int mode, int maxCount)
    throws Exception {

        // Blank text returns null without parsing; otherwise the XML document and its namespace
        // list are parsed once and reused by later calls and by getSoapFaultString.
        if (xmlDocument == null) {
            if (text == null || text.trim().length() == 0)
                return null;  // no text provided -> no match
            
            xmlDocument = XmlUtilities.getXMLDocument(text, true);
                
            namespaces = new XmlNamespaceList();
            namespaces.addNamespacesFromDocument(xmlDocument);
        }

        String[] ret = evaluateXPath(xmlDocument, xpathF0, namespaces, xpath, mode, maxCount);
        
        return ret;
    }
    
    private String [] extractXPathJson(XPathFactory xpathF0, String xpath, int mode, int maxCount)
    throws Exception {
        // The JSON form is converted and cached on first call; this also writes the namespaces
        // field that the XML path reads.
        if (jsonDocument == null) {
            jsonDocument = parseJsonAsXml(text);
            namespaces = new XmlNamespaceList();
            namespaces.addNamespacesFromDocument(jsonDocument);
        }

        String[] ret = evaluateXPath(jsonDocument, xpathF0, namespaces, xpath, mode, maxCount);
        
        return ret;
    }
    
    private String [] extractXPathHtml(XPathFactory xpathF0, String xpath, int mode, int maxCount)
    throws Exception {
        if (htmlDocument == null) {
            // HTML is parsed once and cached; no namespace list is built for it.
            htmlDocument = parseHtml(text);
        }

        // Passing null namespaces means no prefix mapping is installed for HTML queries.
        String[] ret = evaluateXPath(htmlDocument, xpathF0, null, xpath, mode, maxCount);
        
        return ret;
    }

    private String [] evaluateXPath(Document domDocument, XPathFactory xpathF0, XmlNamespaceList namespaces, 
            String xpath, int mode, int maxCount) throws Exception {
        // A null factory falls back to the default from XPathFactory.newInstance.
        if(xpathF0 == null) xpathF0 = XPathFactory.newInstance();
        XPath xpathX = xpathF0.newXPath();
        if(namespaces != null) {
            xpathX.setNamespaceContext(namespaces);
        }
        String ret[] = selectNodes(domDocument, xpathX, xpath, mode, maxCount);
        
        return ret;
    }
    
    private String [] selectNodes(Document domDocument, XPath xpathX, String xpath2, int mode, int maxCount) throws Exception {
        // The expression is evaluated as a node set; one whose result cannot be converted to a
        // node set, such as count(...), makes evaluate throw.
        NodeList nl2 = (NodeList)xpathX.evaluate(xpath2, domDocument, XPathConstants.NODESET);
        
        if(nl2 == null || nl2.getLength() == 0 ) {
            return null;
        }
        else {

            // MODE_SINGLE throws BodyExtractMultiple naming the expression when more than one node
            // matches.
            if(mode == ResponseExtractor.MODE_SINGLE && nl2.getLength() > 1) {
                throw new CommonException("CommonException.Response.BodyExtractMultiple", xpath2);
            }

            String [] matches = null;

            if(mode == ResponseExtractor.MODE_ALL) {
                matches = new String[nl2.getLength()];
                for(int i = 0; i < matches.length; i++) {
                    matches[i] = nodeToString(nl2.item(i));
                }
            }  else if(mode == ResponseExtractor.MODE_RANDOM) {
                matches = new String[] {nodeToString(nl2.item(ResponseExtractor.random.nextInt(nl2.getLength())))};
            } else if(mode == ResponseExtractor.MODE_LAST) {
                matches = new String[] {nodeToString(nl2.item((nl2.getLength() - 1)))};
            } else if(mode == ResponseExtractor.MODE_NTH) {
                // One-based like the JSONPath case: maxCount 2 with three nodes returns item 1;
                // with fewer nodes than maxCount, null is returned.
                if(nl2.getLength() >= maxCount) {
                    matches = new String[] {nodeToString(nl2.item((maxCount - 1)))};
                }
            } else { //default and MODE_FIRST
                matches = new String[] {nodeToString(nl2.item(0))};
            }

            return matches;
        }
    }
    
    /**
     * Attributes give their value and text nodes their content. An element whose only child is a
     * text or CDATA node gives that child's raw value, so <a>x</a> yields x. Any other node gives
     * the serialized markup of its children joined together, so <a><b/>t</a> yields its inner XML
     * and an empty element yields the empty string.
     */
    private String nodeToString(Node node) throws Exception {
        String ret = null;
        boolean done = false;
        switch(node.getNodeType()) {
        //add more cases here for other node types
        case Node.ATTRIBUTE_NODE:
            ret = node.getNodeValue();
            done = true;
            break;
        case Node.TEXT_NODE:
            ret = node.getTextContent();
            done = true;
            break;
        case Node.ELEMENT_NODE:
            //use the value directly if the only child is a text or CDATA node
            if(node.hasChildNodes()) {
                NodeList nl = node.getChildNodes();
                if(nl.getLength() == 1) {
                    Node child = nl.item(0);
                    if(child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                        ret = child.getNodeValue();
                        done = true;
                    } 
                }
            } 
        }
        if(!done) {
            NodeList nl = node.getChildNodes();
            if(nl != null) {
                ret  = "";
                for(int i = 0; i < nl.getLength(); i++) {
                    ret += XmlUtilities.serializeNode(nl.item(i));
                }
            }
        }
        return ret;
    }

    

    // Applies the pattern to the given text according to the match mode
    protected String[] matchPattern(String strM, Pattern pat, String scope, int mode, int maxCount)
    throws Exception {

        // A null text or null pattern yields null before any matching.
        if (strM == null) {
            return null;
        }

        if (pat == null) {
            return null;  // defensive, just in case
        }

        String[] matches = null;

        //-- select matching against the specific filter -----------------

        Matcher matcher = pat.matcher(strM);
        // Each branch makes its own pass of find calls over one matcher; ALL and RANDOM collect
        // every match into a list first, and an empty list gives null.
        if(mode == ResponseExtractor.MODE_ALL) { // match all
            ArrayList<String> m2a = new ArrayList<>();
            while (matcher.find()) {
                m2a.add(matcher.group());
            }
            matches = m2a.isEmpty() ? null : m2a.toArray(new String[m2a.size()]);

        } else if(mode == ResponseExtractor.MODE_FIRST) { //match first
            if (matcher.find()) {
                matches = new String[] {matcher.group()};
            } else {
                matches = null; // no match
            }

        } else if(mode == ResponseExtractor.MODE_RANDOM) {
            ArrayList<String> m2r = new ArrayList<>();
            while (matcher.find()) {
                m2r.add(matcher.group());
            }


            if(m2r.isEmpty()) {
                matches = null;
            } else {

            matches = new String[] {m2r.get(ResponseExtractor.random.nextInt(m2r.size()))};
            }



        } else if(mode == ResponseExtractor.MODE_LAST) { //match last
            // MODE_LAST keeps overwriting slot 0, so with no match it returns a one-element array
            // holding null rather than null itself.
            matches = new String[1];
            while (matcher.find()) {
                matches[0] = matcher.group();
            }


        } 
        else if(mode == ResponseExtractor.MODE_NTH) { //match nth
            // Calls find up to maxCount times; maxCount 3 succeeds only if three matches exist and
            // returns the third. A maxCount of zero or less skips the loop and returns null.
            int n2s = maxCount;
            boolean found2 = false;

            while (n2s > 0) {
                found2 = matcher.find();
                if(!found2) {
                    break;
                }
                n2s--;
            }

            if(found2) {
                matches = new String[] {matcher.group()};
            } else {
                matches = null; // nth match not found
            }

        } 

        else if(mode == ResponseExtractor.MODE_SINGLE) { // match single
            // A second find after the first one checks for another match; if there is one,
            // BodyExtractMultiple is thrown with scope as its detail.
            if (matcher.find()) {
                matches = new String[] {matcher.group()};
            } else {
                matches = null; // no match
            }
            if (matcher.find()) {
                // more than one match for regex
                throw new CommonException("CommonException.Response.BodyExtractMultiple",
                        scope);
            }
        } else { // match type invalid
            // Any mode outside the six constants throws with the mode number as its detail.
            throw new CommonException("CommonException.Response.MultiMatchTypeInvalid",
                    Integer.toString(mode));
        }

        return matches;
    }

    /**
     *  Parse HTML text into a Document
     *
     *  @param html   input text to parse
     *  @return       the parsed Document
     */
    public static Document parseHtml (String html)
        throws Exception
    {
        // NekoHTML's DOMParser builds a DOM even from markup that is not well-formed XML; the
        // source is declared UTF-8 before parsing.
        DOMParser parser = new DOMParser();
        InputSource source = new InputSource( XmlUtilities.parseStringToIS(html));
        source.setEncoding("UTF-8");
        parser.parse(source);
        return parser.getDocument();
    }


    /**
     *  Convert JSON into XML, and return a Document object
     *
     *  @param text   input JSON text
     *  @return       Document (the converted JSON)
     */
    public static Document parseJsonAsXml (String text)
        throws Exception
    {
        String xml;
        // Null text becomes an empty JSON root element, so XPath against it finds nothing below
        // the root.
        if(text == null) {
            xml = "<" + ResponseExtractor.JSON_ROOT_ELEMENT + "/>";
        } else if(text.trim().startsWith("[")) {
            // A top-level array is converted under the name Array and then wrapped in a JSON
            // element; an object instead passes the JSON root name to JsonToXml directly.
            xml = JsonToXml.toXml(new JSONArray(text), "Array");
            xml = '<' + ResponseExtractor.JSON_ROOT_ELEMENT + '>' + xml + "</" + ResponseExtractor.JSON_ROOT_ELEMENT + '>';
        } else {
            JSONObject ombj = new JSONObject(text);
            xml = JsonToXml.toXml(ombj, ResponseExtractor.JSON_ROOT_ELEMENT);
        }
        
        // The produced XML is parsed with the same call used for response XML.
        return XmlUtilities.getXMLDocument(xml, true);
    }
    
    /**
     * Only the first four modes have names; LAST, NTH and any other value return null.
     */
    public static String modeName(int mode){
           
        switch(mode) {
        case ResponseExtractor.MODE_SINGLE: return "single";
        case ResponseExtractor.MODE_FIRST:  return "first";
        case ResponseExtractor.MODE_ALL:    return "all";
        case ResponseExtractor.MODE_RANDOM: return "random";
        }
        return null;
           
              
    }

    //-------------------- data
    protected String text;
    /**
     * text is what every extractor reads; rawText holds the string as stored by the constructor or
     * setText, and getRawText returns it.
     */
    protected String rawText;

    // internal
    private Document xmlDocument = null;
    /**
     * Lazily built documents, each filled on first use of its extraction path and kept for the
     * life of the instance; the namespaces field serves both the XML and JSON documents.
     */
    private Document htmlDocument = null;
    private Document jsonDocument = null;
    private XmlNamespaceList namespaces = null;


}
