/*
 * Collects static helpers for XML handling: parsing strings, streams, files, URLs and HTML into
 * DOM documents, running XPath queries, serializing nodes and documents back to text, escaping and
 * date conversion, and writing DOM trees through StAX writers. Every DOM parse borrows a
 * DocumentBuilder from one of two shared pools, split by namespace awareness, and hands it back in
 * a finally block through releaseDocumentBuilder. The public bDebug flag is shared state: it
 * decides whether writeStringToFile and its callers touch the disk at all, and whether compiled
 * XSD schemas are kept in the cache. A per-thread start time and a class-wide total measure time
 * spent in the timed getNodeList overload.
 */
package com.dalnonex.common.xml2;

import com.dalnonex.common.exceptions.CommonException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.xpath.XPathAPI;
import org.cyberneko.html.parsers.DOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public final class XmlUtilities 
{
    /**
     * Blocks instantiation; every member of the class is static.
     */
    private XmlUtilities() {}

    
	 /**
	  * Serializes the document unchanged with a default identity Transformer straight to the named
	  * file, replacing its contents. The stream is opened before the try, so a failed open leaves
	  * nothing to close, and the finally closes it even when the transform throws.
	  */
	 public static void transformDoctoFile(final Document xmlDoc, final String fileName) throws Exception
	 {

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(xmlDoc);
			FileOutputStream out = new FileOutputStream(new File(fileName));
			StreamResult result = new StreamResult(out);
			try {
				transformer.transform(source, result);
			} finally {
				out.close();
			}
			
	 }

	 
	 
	 /**
	  * Builds a fresh StAX writer from a new XMLOutputFactory on each call and wraps it in
	  * XmlStreamWriterLenient; nothing here closes the returned writer or the underlying Writer.
	  */
	 public static XmlStreamWriterLenient getXMLStreamWriter(final Writer writer) throws XMLStreamException
	{
		return new XmlStreamWriterLenient(XMLOutputFactory.newInstance().createXMLStreamWriter(writer));
	}

	 
	/**
	 * Same as the Writer overload but writes bytes to the stream, so the character encoding is
	 * left to the StAX implementation's default.
	 */
	public static XmlStreamWriterLenient getXMLStreamWriter(final OutputStream stream) throws XMLStreamException
	{
		return new XmlStreamWriterLenient(XMLOutputFactory.newInstance().createXMLStreamWriter(stream));
	}
	

    /*************************************************************************************************************************************/
    /********************************************      Various to XMLDocument Converters     *********************************************/
    /*************************************************************************************************************************************/
    public static Document getXMLDocument(String strXML) throws Exception
    {
        // The parse is not namespace aware, so prefixed names stay plain qualified names and DOM's
        // getLocalName returns null on the resulting nodes.
        return getXMLDocument(strXML, false);
    }

    public static Document getXMLDocument(String strXML, boolean namespaceAware) throws Exception
    {
        Document document;

        // The builder comes from the pool and must be returned; the finally below does that on
        // every path, including the parse-error path.
        DocumentBuilder documentBuilder = getDocumentBuilder(namespaceAware);
        try
        {
            document = documentBuilder.parse(parseStringToIS(strXML));
        }
        catch(SAXParseException e)
        {
            // Write invalid XML to a file
            XmlUtilities.writeStringToFile(strXML, "invalidXML.xml");
            // The file write above only happens when bDebug is true; either way the parse error is
            // rethrown wrapped in CommonException with the message key, keeping the
            // SAXParseException as its cause.
            throw new CommonException("CommonException.NotWellFormedXML", e);
        } 
        finally 
        {
            releaseDocumentBuilder(documentBuilder);
        }
        return document;
    }

    public static Document getXMLDocument(InputStream inputStream) throws Exception
    {
        Document document;

        // Same flow as the string overload, but invalid input is not written to a debug file
        // because the stream's content is not kept as text.
        DocumentBuilder documentBuilder = getDocumentBuilder(false);
        try
        {
            document = documentBuilder.parse(inputStream);
        }
        catch(SAXParseException e)
        {
            throw new CommonException("CommonException.NotWellFormedXML", e);
        } 
        finally 
        {
            releaseDocumentBuilder(documentBuilder);
        }
        return document;
    }
    
    public static Document getXMLDocumentFromFile(String fileName) throws Exception
    {
        return getXMLDocumentFromFile(new File(fileName), false);
    }

    public static Document getXMLDocumentFromFile(String fileName, boolean namespaceAware) throws Exception
    {
        return getXMLDocumentFromFile(new File(fileName), namespaceAware);
    }

    public static Document getXMLDocumentFromFile(File file) throws Exception
    {
        return getXMLDocumentFromFile(file, false);
    }
    
    public static Document getXMLDocumentFromFile(File file, boolean namespaceAware) throws Exception
    {
        Document document;
        DocumentBuilder documentBuilder = getDocumentBuilder(namespaceAware);
        try
        {
            // Unlike the string and stream overloads, a SAXParseException from this parse
            // propagates unwrapped to the caller.
            document = documentBuilder.parse(file);
        } 
        finally 
        {
            releaseDocumentBuilder(documentBuilder);
        }
        return document;
    }

    public static Document getXMLDocumentFromURL(URL url) throws Exception
    {
        Document document;
        DocumentBuilder documentBuilder = getDocumentBuilder(false);
        try
        {
            // The URL is handed to the parser as a system ID string; URL.toURI throws
            // URISyntaxException for URLs that are not valid URIs, such as ones holding unescaped
            // spaces.
            document = documentBuilder.parse(url.toURI().toString());
        } 
        finally 
        {
            releaseDocumentBuilder(documentBuilder);
        }
        return document;
    }

    public static Document getHTMLDocument(InputStream inputStream, boolean turnOffNamespaceProcessing) throws Exception
    {
        return XmlUtilities.getHTMLDocument(new InputSource(inputStream), turnOffNamespaceProcessing);
    }
    
    public static Document getHTMLDocument(Reader reader, boolean turnOffNamespaceProcessing) throws Exception
    {
        return XmlUtilities.getHTMLDocument(new InputSource(reader), turnOffNamespaceProcessing);
    }
    
    /**
     * Parses possibly malformed HTML with the NekoHTML DOMParser instead of the pooled builders,
     * so no pool bookkeeping applies; a new parser is created on each call.
     */
    private static Document getHTMLDocument(InputSource inputSource, boolean turnOffNamespaceProcessing) throws Exception
    {
    	DOMParser domParser;
        domParser = new DOMParser();
        if (turnOffNamespaceProcessing)
        {
        	// This sets the namespace feature to false
        	domParser.setFeature("http://xml.org/sax/features/namespaces", false);
        }
        // The encoding hint only applies when the InputSource wraps a byte stream; for the Reader
        // overload the characters are already decoded and SAX ignores it.
        inputSource.setEncoding("UTF-8");
        domParser.parse(inputSource);
        return domParser.getDocument();
    }
    
    /*************************************************************************************************************************************/
    /****************************************       Various to XML Fragments (Element) Converters     ************************************/
    /*************************************************************************************************************************************/
    public static Node getXMLNodeFromString(String fragment) throws Exception
    {
        Node fragmentNode = null;
        Document fragmentDoc;

        // getFirstChild of the parsed document is the root element unless a comment, processing
        // instruction or DOCTYPE comes before it in the fragment.
        fragmentDoc = getXMLDocument(fragment);
        if (fragmentDoc != null)
            fragmentNode = fragmentDoc.getFirstChild();
        return fragmentNode;
    }
    
    // Compiled schemas cached by XSD file name (not cached in debug mode)
    private static Map<String, Schema> s_oSchemas = new ConcurrentHashMap<String, Schema>();
    public static void validate(String strXML, String strXSDFileName) throws Exception
    {
        // Check-then-put on a ConcurrentHashMap: two threads missing together may each compile the
        // schema, and the later put simply replaces the earlier one.
        Schema oSchema = s_oSchemas.get(strXSDFileName);
        if(oSchema == null)
        {
            SchemaFactory oSchemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            oSchema = oSchemaFactory.newSchema(new File(strXSDFileName));
            if (!bDebug)
            {
            	s_oSchemas.put(strXSDFileName, oSchema);
            }
        }
        // Validators are not thread-safe, so a new one is made from the shared Schema on each
        // call; with no error handler set, validate throws SAXException at the first error.
        Validator oValidator = oSchema.newValidator();
        oValidator.validate(new StreamSource(new StringReader(strXML)));
    }

    public static InputStream parseStringToIS(String strXML) throws UnsupportedEncodingException
    {
        // A null string gives a null stream here instead of an exception.
        if(strXML == null) 
            return null;
        // An XML declaration must be the very first text of a document, so leading whitespace or a
        // newline before '<?xml' would make the parser reject it; trimming avoids that.
        strXML = strXML.trim();
        return new ByteArrayInputStream(strXML.getBytes("UTF-8"));
    }

    // Removes the XMLProcessing instruction.
    public static String removeProcessingInstruction(String strXml)
    {
        // Matches only when the text begins exactly with '<?xml'; everything through the first
        // '?>' is cut, e.g. <?xml version="1.0"?><a/> gives <a/>.
        if(strXml.startsWith("<?xml")) 
        {
            strXml = strXml.substring(strXml.indexOf("?>") + 2);
        }
        return strXml;
    }

    /* Clones doc by serializing and reparsing it.*/
    public static Document cloneDocument(Document doc, boolean namespaceAware)throws Exception
    {
        // The serialized text keeps its XML declaration; reparsing yields a fully independent
        // Document whose namespace awareness follows the flag rather than the source document.
        String serializedXML = serializeDocument(doc);
        return getXMLDocument(serializedXML,namespaceAware);
    }

    //**********************************************************************************/
    // DocumentBuilder pool -- Use getDocumentBuilder and releaseDocumentBuidler
    //**********************************************************************************/
    /**
     * To obtain a DocumentBuilder use getDocumentBuilder, which pools DocumentBuilder-s to save time,
     * and hand it back with releaseDocumentBuilder.
     */

    private static ArrayList<DocumentBuilder> s_docBuilders = new ArrayList<DocumentBuilder>();
    /**
     * Two LIFO stacks of idle builders, one per namespace-awareness setting, each guarded by
     * synchronizing on the list itself; they grow to the largest number of builders ever out at
     * once and are never trimmed.
     */
    private static ArrayList<DocumentBuilder> s_docBuildersNSAware = new ArrayList<DocumentBuilder>();

    private static DocumentBuilder getDocumentBuilder(boolean namespaceAware) throws Exception
    {
        DocumentBuilder documentBuilder = null;
        // The flag picks the pool and the last idle builder is popped under that list's lock; the
        // lock is released before any new builder is constructed.
        if (namespaceAware){
            synchronized (s_docBuildersNSAware)
            {
                if (!s_docBuildersNSAware.isEmpty())
                {
                    documentBuilder = s_docBuildersNSAware.remove(s_docBuildersNSAware.size() - 1);
                }
            }
        }
        else
        {
            synchronized (s_docBuilders)
            {
                if (!s_docBuilders.isEmpty())
                {
                    documentBuilder = s_docBuilders.remove(s_docBuilders.size() - 1);
                }
            }
        }

        // An empty pool falls through to creating a builder; it joins the pool only when released,
        // so a builder that is never released is simply not reused.
        if (documentBuilder == null)
        {
            DocumentBuilderFactory oDOMBuilderFactory;
            oDOMBuilderFactory = DocumentBuilderFactory.newInstance();
            oDOMBuilderFactory.setNamespaceAware(namespaceAware);
            oDOMBuilderFactory.setValidating(false);
            // Do not load external DTDs or resolve external entities
            oDOMBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            oDOMBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            oDOMBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            
            // newDocumentBuilder fixes the factory settings into the builder; the namespace flag
            // set here is what releaseDocumentBuilder later reads back through isNamespaceAware to
            // pick the pool. DocumentBuilderFactory.setFeature throws ParserConfigurationException
            // if the parser does not recognize one of the features above.
            documentBuilder = oDOMBuilderFactory.newDocumentBuilder();
        }
        // Resetting the handler on each checkout clears any ErrorHandler a previous borrower
        // installed; with null the builder falls back to its own default reporting.
        documentBuilder.setErrorHandler(null);
        return documentBuilder;
    }

    private static void releaseDocumentBuilder(DocumentBuilder documentBuilder)
    {
        // The builder's own isNamespaceAware decides the pool, so it returns to the stack it was
        // taken from; the caller must not use it after this call, as another thread may already
        // hold it.
        if (documentBuilder.isNamespaceAware()){
            synchronized (s_docBuildersNSAware)
            {
                s_docBuildersNSAware.add(documentBuilder);
            }
        }
        else
        {
            synchronized (s_docBuilders)
            {
                s_docBuilders.add(documentBuilder);
            }
        }
    }
    
    // NodeList/Node/String utilities
    public static NodeList getNodeList(Node oNode, String strXPath) throws XPathExpressionException
    {
    	NodeList nodeList = null;
    	// Only this overload is timed: the elapsed milliseconds are added to the class-wide total.
    	// If evaluation throws, endTiming is skipped and the total is left unchanged.
    	XmlUtilities.beginTiming();
    	nodeList = (NodeList)XmlUtilities.getNodeResultSet(oNode, strXPath, XPathConstants.NODESET);
        XmlUtilities.endTiming();
        return nodeList;
    }
    
    public static NodeList getNodeList(Node oNode, String strXPath, NamespaceContext context) throws XPathExpressionException 
    {
    	return (NodeList)XmlUtilities.getNodeResultSet(oNode, strXPath, context, XPathConstants.NODESET);
    }
    
    public static Node getNode(Node oNode, String strXPath) throws XPathExpressionException 
    {
    	return (Node)XmlUtilities.getNodeResultSet(oNode, strXPath, XPathConstants.NODE);
    }
    
    public static Node getNode(Node oNode, String strXPath, NamespaceContext context) throws XPathExpressionException 
    {
    	return (Node)XmlUtilities.getNodeResultSet(oNode, strXPath, context, XPathConstants.NODE);
    }
    
    public static String getString(Node oNode, String strXPath) throws XPathExpressionException 
    {
    	return (String)XmlUtilities.getNodeResultSet(oNode, strXPath, XPathConstants.STRING);
    }

    public static String getString(Node oNode, String strXPath, NamespaceContext context) throws XPathExpressionException
    {
    	return (String)XmlUtilities.getNodeResultSet(oNode, strXPath, context, XPathConstants.STRING);
    }
    
    public static Object getNodeResultSet(Node oNode, String strXPath, QName iXPathConstant) throws XPathExpressionException 
    {
    	// A null NamespaceContext means prefixed steps in the expression cannot be resolved.
    	return getNodeResultSet(oNode, strXPath, (NamespaceContext)null, iXPathConstant);
    }
    
    public static Object getNodeResultSet(Node oNode, String strXPath, NamespaceContext context, QName iXPathConstant) throws XPathExpressionException 
    {
    	// A new XPathFactory and XPath are made per call, as XPath objects are not thread-safe; no
    	// compiled expression is cached.
    	XPath xpath = XPathFactory.newInstance().newXPath();
    	if (context != null)
    	{
    		xpath.setNamespaceContext(context);
    	}
    	// The QName constant decides the Java type of the result: NODESET gives a NodeList, NODE a
    	// Node or null when nothing matches, STRING the string value or an empty string.
    	return xpath.evaluate(strXPath, oNode, iXPathConstant);
    }

    public static String serializeNode(Node oNode) throws Exception
    {
        return XmlUtilities.serializeNode(oNode, false);
    }

    public static String serializeNode(Node oNode, boolean bStripNamespaces) throws Exception
    {
    	TransformerFactory tFactory = TransformerFactory.newInstance();
    	Transformer oTransformer = tFactory.newTransformer();
    	// The declaration is always left out, so even a whole Document serialized here comes back
    	// without '<?xml ...?>'.
    	oTransformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    	java.io.StringWriter sw = new java.io.StringWriter();
    	StreamResult result = new StreamResult(sw);
    	DOMSource source = new DOMSource(oNode);
    	oTransformer.transform(source, result);
    	String strXml = sw.getBuffer().toString();
    	// Namespace stripping runs as regular-expression edits on the finished text, not on the
    	// DOM, so the node itself is unchanged.
    	return bStripNamespaces ? stripNamespacesFromXml(strXml) : strXml;
    }

    // Overloaded serializeNode(Node) method that takes an URIResolver parameter for resolving external URI reference
    // added this for resolving URI references for XSL import and include element, for pre-transform transformations
    public static String serializeNode(Node oNode, URIResolver oResolver) throws Exception
    {
        TransformerFactory tFactory = TransformerFactory.newInstance();
        Transformer oTransformer = tFactory.newTransformer();
        // The resolver is only consulted when the transform has to fetch an external URI; unlike
        // the two-argument overload this version never strips namespaces.
        oTransformer.setURIResolver(oResolver);
        
        oTransformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        java.io.StringWriter sw = new java.io.StringWriter();
        StreamResult result = new StreamResult(sw);
        DOMSource source = new DOMSource(oNode);
        oTransformer.transform(source, result);
        return sw.getBuffer().toString();
    }

    public static String getNodeInnerText(Node node) throws Exception
    {
        int nodeIndex;
        String out = "";
        
        NodeList nodeList = node.getChildNodes();
        // Element children are serialized as markup without declarations, and every other child
        // contributes its raw node value, e.g. <p>a<b>c</b></p> gives a<b>c</b>. Text values are
        // not re-escaped, so a text child holding '<' comes out as a bare '<'.
        if (nodeList != null)
            for (nodeIndex = 0; nodeIndex < nodeList.getLength(); nodeIndex++)
            	// If we have a node, serialize it to text.
	        	if (nodeList.item(nodeIndex).getNodeType() == Node.ELEMENT_NODE)
	        		out = out + XmlUtilities.serializeNode(nodeList.item(nodeIndex));
            	// otherwise gather the text value of the child.
	        	else
	        		out = out + nodeList.item(nodeIndex).getNodeValue();
        return out;    
    }
    
    /* 
     * Returns the name of the node with no leading prefix.
     * 
     * @param node
     * @return local name of the node.
     */
    public static String getNodeNameWithoutPrefix(Node node)
    {
        // getNodeName returns the qualified name even for non-namespace-aware documents, so this
        // works where DOM's getLocalName would return null.
        String name = node.getNodeName();
        return XmlUtilities.getLocalName(name);
    }
    
    public static String getAttribute(Node node, String strAttribute) 
    {
        String strReturn = "";
        Attr oAttribute;
        NamedNodeMap oAttributes;
        
        // getAttributes returns null for nodes other than elements; that case, like a missing
        // attribute, yields the empty string rather than null.
        oAttributes = node.getAttributes();
        if (oAttributes != null)
        {
            oAttribute = (Attr)oAttributes.getNamedItem(strAttribute);
            if (oAttribute != null)
                return oAttribute.getNodeValue();
        }
        return strReturn;
    }
    
    /* Returns the local name of the node.
     * 
     * @param name
     * @return String
     */
    public static String getLocalName(final String name)
    {
        String localName = name;
        if(name != null && name.length() > 0)
        {
            int colon = name.indexOf(':');
            // The colon must come after at least one character: 'xs:element' gives 'element',
            // while ':a' and 'plain' come back unchanged; only the first colon counts, so 'a:b:c'
            // gives 'b:c'.
            if(colon > 0)
            {
                localName = name.substring(colon+1);
            }
        }
        return localName;
    }
    
    /* Returns the prefix of the node.
     * 
     * @param name
     * @return String
     */
    public static String getPrefix(final String name)
    {
        String prefix = "";
        if(name != null && name.length() > 0)
        {
            int colon = name.indexOf(':');
            // Same first-colon rule as getLocalName: 'xs:element' gives 'xs', and a name with no
            // colon, a leading colon, or null gives the empty string.
            if(colon > 0)
            {
                prefix = name.substring(0,colon);
            }
        }
        return prefix;
    }
    
    // Returns a string representation of the document, including the XML Declaration (<?xml version="1.0" encoding="UTF-8" ?>)
    public static String serializeDocument(Document oDocument) throws Exception
    {
    	return XmlUtilities.serializeDocument(oDocument, false);
    }

    // Returns a string representation of the document. bOmitXmlDeclaration determines if XML Declaration is left out of the string
    public static String serializeDocument(Document oDocument, boolean bOmitXmlDeclaration) throws Exception
    {
    	TransformerFactory tFactory = TransformerFactory.newInstance();
    	Transformer oTransformer = tFactory.newTransformer();
    	// The 'no' branch is set explicitly so the declaration is emitted whatever the
    	// transformer's default is.
    	if (bOmitXmlDeclaration)
    		oTransformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    	else
        	oTransformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
    	java.io.StringWriter sw = new java.io.StringWriter();
    	StreamResult result = new StreamResult(sw);
    	DOMSource source = new DOMSource(oDocument);
    	oTransformer.transform(source, result);
    	return sw.getBuffer().toString();
    }

    // Inserts the source node into the destination document at the location selected by the XPath
    public static XmlDocument InsertNodeIntoDocument(XmlDocument oDestination, Node oSource, String strDestinationXPath) throws Exception
    {
    	// The XPath is evaluated with Xalan's XPathAPI relative to the document element, and the
    	// first match becomes the parent. With no match the parent is null and the append throws
    	// NullPointerException.
    	AppendNodeToNode(oSource, XPathAPI.selectSingleNode(oDestination.getDocumentElement(), strDestinationXPath));
    	return oDestination;
    }

    public static void AppendNodeToNode(Node oNewNode, Node oParentNode) throws Exception
    {
        // importNode makes a deep copy owned by the parent's document, so nodes from any other
        // document can be appended and the source node stays where it was; the copy, not oNewNode,
        // ends up in the tree.
        oParentNode.appendChild(oParentNode.getOwnerDocument().importNode(oNewNode, true));
    }

    public static void InsertStringUnderNode(Node oParentNode, String strXml) throws Exception
    {
        NodeList oChildren;
        Document oFragmentDoc;

        // Wrapping lets the string hold several top-level elements, which on its own would not be
        // a well-formed document; e.g. <a/><b/> parses as one tempWrapper root with two children.
        oFragmentDoc = getXMLDocument("<tempWrapper>" + strXml + "</tempWrapper>");
        oChildren = XPathAPI.selectNodeList(oFragmentDoc, "tempWrapper/*");
        for (int i = 0; i < oChildren.getLength(); i++)
        {
            AppendNodeToNode(oChildren.item(i), oParentNode);
        }
    }
    
    public static XmlDocument RemoveNamespaces(XmlDocument oXmlDocument, String[] oNamespaces) throws Exception
    {
        // The document is serialized without its declaration before prefixes are removed, and the
        // edited text is then handed to the XmlDocument constructor.
        return new XmlDocument(XmlUtilities.RemoveNamespaces(XmlUtilities.serializeDocument(oXmlDocument, true), oNamespaces));
    }

    public static String RemoveNamespaces(String strDocument, String[] oNamespaces) throws Exception
    {
        int i;

        // Each "prefix:" is used as a regular expression
        for (i = 0; i < oNamespaces.length; i++)
        {
        	// The replacement runs over the whole text, so matches inside attribute values and
        	// text content are removed too; e.g. with the prefix soap, <soap:Body> becomes <Body>.
        	strDocument = strDocument.replaceAll((oNamespaces[i] + ":"), "");
        }
        return strDocument;
    }
    
    public static void setAttribute(Node oNode, String strAttribute, long lValue) throws Exception
    {
    	setAttribute(oNode, strAttribute, Long.toString(lValue));
    }
    
    public static void setAttribute(Node oNode, String strAttribute, String strValue) throws Exception
    {
        Attr oAttribute;

        // An existing attribute of that name is updated in place; otherwise a new one is created
        // in the node's document. getAttributes is null for non-element nodes, so oNode must be an
        // element.
        oAttribute = (Attr)oNode.getAttributes().getNamedItem(strAttribute);
        if (oAttribute == null)
            oAttribute = oNode.getOwnerDocument().createAttribute(strAttribute);
        
        oAttribute.setValue((strValue));
        
        oNode.getAttributes().setNamedItem(oAttribute);
    }
    
    public static Node getChildNodeByName(Node parentNode, String childName)
    {
        Node childNode = null;
        NodeList childNodes = parentNode.getChildNodes();
        String nameWithPrefix = ":" + childName;
        
        // The first direct child whose name equals childName, or contains ':' plus childName
        // anywhere, is returned, so 'ns:item' matches 'item'. Null comes back when no child
        // matches; grandchildren are not searched.
        for (int index = 0; index < childNodes.getLength(); index++)
        {
            if (childNodes.item(index).getNodeName().equals(childName) ||
                    childNodes.item(index).getNodeName().indexOf(nameWithPrefix) >= 0)
            {
                childNode = childNodes.item(index);
                break;
            }
        }
        
        return childNode;
    }

    

    //set this true to have output to logs/ directory of .xml messages
	public static boolean bDebug = false; 
    public static void writeXmlToFile(Node oXmlNode, String strFileName) throws Exception {
		// Every writeXmlToFile overload ends in writeStringToFile, so nothing reaches disk unless
		// bDebug is true; the node is still serialized first either way.
		writeStringToFile(XmlUtilities.serializeNode(oXmlNode), strFileName,null);
	}
	
	// Caller may supply strDirectory to copy to special directory instead of ~/workspace
	public static void writeXmlToFile(Node oXmlNode, String strFileName, String strDirectory) throws Exception {
		writeStringToFile(XmlUtilities.serializeNode(oXmlNode), strFileName,strDirectory);
	}
	
	public static void writeXmlToFile(Document oXmlDocument, String strFileName ) throws Exception{
		// The Document form keeps the XML declaration, unlike the Node overloads, which omit it.
		writeStringToFile(XmlUtilities.serializeDocument(oXmlDocument), strFileName,null);
	}
	
	// Caller may supply strDirectory to copy to special directory instead of ~/workspace
	public static void writeXmlToFile(Document oXmlDocument, String strFileName, String strDirectory ) throws Exception{
		writeStringToFile(XmlUtilities.serializeDocument(oXmlDocument), strFileName,strDirectory);
	}


	
    // Writes (built or edited) documents to file to inspect them
    public static void writeStringToFile(String str, String strFileName) throws Exception
    {
    	writeStringToFile(str,strFileName,null);
    }
    public static void writeStringToFile(String str, String strFileName, String strDirectory) throws Exception
    {
    	// The whole method is a no-op when bDebug is false, so in normal runs callers pay only for
    	// building the string.
    	if(bDebug)
    	{
    		// Adding strDirectory to facilitate different value
	        if (strDirectory == null){
	        	
	        	// With no directory given, files go to a fixed logs folder under the user's home
	        	// directory.
	        	strDirectory = System.getProperty("user.home") + "/Documents/workspace/Concerto/WebContent/logs/";
	        }else{
	        	// A supplied directory gets a trailing platform separator so the file name can be
	        	// appended directly.
	        	if(!strDirectory.endsWith(System.getProperty("file.separator"))){
	        		strDirectory = strDirectory + System.getProperty("file.separator");
	        	}
	        }
	        File oFile = new File(strDirectory);
	        // Missing directories are created, including parents; the mkdirs result is not
	        // checked, so a failure shows up when the file is opened.
	        if(!oFile.exists()) {
	        	oFile.mkdirs();
	        	
	        }
	        oFile = new File(strDirectory + strFileName);
			// createNewFile does nothing when the file exists, and FileWriter then truncates it,
			// so each call overwrites the previous content. FileWriter uses the platform default
			// charset.
			oFile.createNewFile();
			FileWriter oFW = new FileWriter(oFile);  	
			oFW.write(str);
			oFW.flush();
			oFW.close();
			
    	}
    }
    
    public static String XmlEncode(String strXml) 
    {
        // Null comes back as null and an empty string unchanged.
        if (strXml == null)
            return null;
        
        int len = strXml.length();
        if (len <= 0)
            return strXml;
    
        StringBuffer out = new StringBuffer();
        // Each of the five characters with predefined XML entities is replaced, e.g. a<b & 'c'
        // becomes a&lt;b &amp; &apos;c&apos;; all other characters, including invalid XML
        // characters, pass through.
        for (int pos = 0; pos < len; pos++) {
            char chr = strXml.charAt(pos);
            switch (chr) {
                case '&' :
                    out.append("&amp;");
                    break;
                case '<' :
                    out.append("&lt;");
                    break;
                case '>' :
                    out.append("&gt;");
                    break;
                case '"' :
                    out.append("&quot;");
                    break;
                case '\'' :
                    out.append("&apos;");
                    break;
                default :
                    out.append(chr);
                    break;
            }
        }
        return out.toString();
    }
    public static String XmlDecode(String strXml)
    {
        strXml = strXml.replaceAll("&lt;", "<");
        strXml = strXml.replaceAll("&gt;", ">");
        strXml = strXml.replaceAll("&quot;", "\"");
        strXml = strXml.replaceAll("&apos;", "'");
        // &#39; also decodes to an apostrophe. Null input throws NullPointerException.
        strXml = strXml.replaceAll("&#39;", "'");
        // &amp; is decoded last so encoded entity text survives one round: '&amp;lt;' becomes
        // '&lt;', not '<'.
        strXml = strXml.replaceAll("&amp;", "&");
        
        return strXml;
    }
    
    // Encodes XML special characters and carriage returns
    public static String MessageDocumentXmlEncode(String strXml) 
    {
    	// & must be replaced first. Doing it later would turn the & of the entities added by the
    	// following lines into &amp;.
    	strXml = strXml.replaceAll("&", "&amp;");
    	strXml = strXml.replaceAll("<", "&lt;");
    	strXml = strXml.replaceAll(">", "&gt;");
    	strXml = strXml.replaceAll("\"", "&quot;");
    	strXml = strXml.replaceAll("'", "&apos;");
        // Carriage returns become the &#13; character reference because an XML parser would
        // otherwise normalize a literal CR, or CR LF, to a single line feed and the CR would be
        // lost.
        strXml = strXml.replaceAll("\r", "&#13;");
        return strXml;
    }
    
    // Decodes what MessageDocumentXmlEncode encodes
    public static String MessageDocumentXmlDecode(String strXml)
    {
        // Inverse of MessageDocumentXmlEncode. &amp; again comes last, after &#13;, so '&amp;#13;'
        // decodes to the text '&#13;' rather than to a carriage return. A null argument throws
        // NullPointerException.
        strXml = strXml.replaceAll("&lt;", "<");
        strXml = strXml.replaceAll("&gt;", ">");
        strXml = strXml.replaceAll("&quot;", "\"");
        strXml = strXml.replaceAll("&apos;", "'");

        strXml = strXml.replaceAll("&#13;", "\r");
        strXml = strXml.replaceAll("&amp;", "&");
        
        return strXml;
    }
    
    public static String getDateXml(Calendar oCalendar) 
    {
        // Converts via getTime, so the Calendar's own time zone is dropped and the JVM default
        // zone supplies the offset.
        return getDateXml(oCalendar.getTime());
    }
       
    public static String getDateXml(Date dt) 
    {
        return getDateXml(dt, false);
    }
       
    public static String getDateXml(Date dt, boolean zulu) 
    {
        String formattedString = null;
        if (dt == null) {
	        return null;
        }
        // A new SimpleDateFormat per call, since instances are not thread-safe. Without zulu the
        // JVM default time zone supplies the offset.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");  
        if (zulu){
	        formatter.setTimeZone( TimeZone.getTimeZone("UTC") );
        }
        // The pattern yields 28 characters: date and time with milliseconds fill indexes 0 to 22,
        // and the offset in +hhmm form fills 23 to 27. The buffer is sized for the 29 characters
        // after the colon is inserted.
        StringBuffer buffer = new StringBuffer(29);
        // FieldPosition(0) is required by the format API; the field position it reports is not
        // used.
        formatter.format(dt, buffer, new FieldPosition(0));
        // Inserting ':' at index 26 splits the offset hours from its minutes, turning +0100 into
        // +01:00 as XML Schema dateTime expects; with zulu the offset is +0000, giving +00:00
        // rather than 'Z'.
        buffer.insert(26, ':');
        formattedString = buffer.toString();
 
	      return formattedString;
    }
      
    public static Date getXmlDate(String str) throws ParseException
    {
        SimpleDateFormat formatter;
        StringBuilder builder;
        
        if (str == null)
            return null;
        
        // A trailing 'Z' is parsed as a literal with the formatter in UTC, so the text must carry
        // exactly three millisecond digits before it.
        if (str.endsWith("Z"))
        {
        	formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
	        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	        return formatter.parse(str);
        }
        else
        {
	        builder = new StringBuilder(str);
	        // Index 26 is the colon in an offset such as +01:00, given the fixed 29-character
	        // layout getDateXml produces; removing it gives +0100, which the Z pattern letter
	        // parses. Text shorter than 27 characters throws StringIndexOutOfBoundsException.
	        builder.deleteCharAt(26);
	        formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
	        return formatter.parse(builder.toString());
        }
    }
    public static Date getXmlDateJS(String str) throws ParseException
    {
        SimpleDateFormat formatter;
        
        if (str == null)
        {
            return null;
        }
        
        if(str.contains("."))
        {
        	// Everything from the first dot on is dropped, fractional seconds and any offset after
        	// them alike, and 'Z' is added back, so the time is read as UTC; e.g.
        	// ...T10:20:30.123Z becomes ...T10:20:30Z.
        	String[] dateParts = str.split("\\."); // Backslashes are needed to escape the period as part of a regex special treatment
        	String parseDate = dateParts[0] + "Z";
	        formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	        return formatter.parse(parseDate);
        }
        else
        {
	        // Without a dot the string must already have a literal 'Z' right after the seconds.
	        formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
	        return formatter.parse(str);
        }
    }
    
    /**
     * Total milliseconds spent in the timed getNodeList overload, summed over all threads since
     * the last initClassProcessTime; it is only added to inside the synchronized endTiming.
     */
    private static long m_classProcessTime = 0;
    /**
     * The start time is kept per thread so concurrent timed calls do not overwrite one another's
     * start.
     */
    private static final ThreadLocal<Long> s_processStartTime = new ThreadLocal<Long>();
    private static void beginTiming()
    {
        s_processStartTime.set(System.currentTimeMillis());
    }

    private static synchronized void endTiming()
    {
        // Adds this thread's elapsed time under the class lock, then clears the thread's start
        // value. endTiming must follow a beginTiming on the same thread, or unboxing the missing
        // start throws NullPointerException.
        m_classProcessTime = m_classProcessTime + (System.currentTimeMillis() - s_processStartTime.get());
        s_processStartTime.remove();
    }

    public static void initClassProcessTime()
    {
        // Resets the shared total; together with getClassProcessTime this lets a caller measure
        // one stretch of work.
        m_classProcessTime = 0;
    }

    public static long getClassProcessTime()
    {
        return m_classProcessTime;
    }
    
    /* 
     * @param node The node you want to lookup a namespace for
     * @param prefix The namespace prefix. Empty prefix will return the default
     *               namespace (xmlns, or targetNamespace if xmlns is empty)
     * 
     * @return The namespace for the given prefix, or null if the node
     *         declares no namespace for the prefix
     */
    public static String findNamespaceForPrefixInNode(final Node node, final String prefix)
    {
        String namespace = null;
        
        // Both branches read only this node's own attributes; declarations on ancestors are not
        // searched, and a null prefix throws NullPointerException.
        if(prefix.length() == 0)
        {
            XmlNode xmlNode = new XmlNode(node);
            namespace = xmlNode.getAttribute("xmlns");
            if(namespace == null || namespace.length() == 0)
            {
                namespace = xmlNode.getAttribute("targetNamespace");
            }
        }
        else
        {
            // getAttributes is null for non-element nodes, which then give null.
            NamedNodeMap nodeMap = node.getAttributes();
            
            if(nodeMap != null)
            {
                for(int i=0; i<nodeMap.getLength(); ++i)
                {
                    Attr attributeNode = (Attr)nodeMap.item(i);

                    String attrName = attributeNode.getNodeName();
                    String attrValue = attributeNode.getNodeValue();
                    if (attrName.startsWith("xmlns"))
                    {
                        // The part of the attribute name after 'xmlns:' is compared with the
                        // prefix, e.g. xmlns:xs="..." matches prefix 'xs'; the first match in
                        // attribute-map order wins.
                        String nsSpec = XmlUtilities.getLocalName(attrName);
                        if(nsSpec.equals(prefix))
                        {
                            namespace = attrValue;
                            break;
                        }
                    }
                }
            }
        }
        return namespace;
    }
    /*
     * 
     * @param oNodeList : nodelist of xml elements
     * @param iDefault : return this if there is no node in nodelist
     * @return Max value from textcontent of input node list
     */
    public static int getMaxTextContent (NodeList oNodeList, int iDefault)// If oNodeList is empty, return idefault else max(oNodeList.item)
    {
    	if(oNodeList.getLength() == 0)
    		return iDefault;
    	else
    	{
    		// Starting from Integer.MIN_VALUE lets any parsed value, even a negative one, replace
    		// it; e.g. texts 3, 12 and 7 give 12. Integer.parseInt does not trim, so text with
    		// surrounding whitespace or non-digits throws NumberFormatException.
    		int iMax = Integer.MIN_VALUE;
    		for (int i=0; i< oNodeList.getLength(); i++)
    		{
    			iMax = Math.max(Integer.parseInt(oNodeList.item(i).getTextContent()), iMax);
    		}
    		return iMax;
    	}
    }
	//***********************************************************************************************************/
	// Writes an XmlNode and its children to an XMLStreamWriter
	//**********************************************************************************************************/
    public static void recursiveXmlTextWrite(XMLStreamWriter writer, XmlNode node) throws Exception
    {
        // Walks the tree depth-first, writing start tag, attributes, children and end tag in
        // document order.
        int type = node.getNodeType();
        switch(type)
        {
            case Node.ELEMENT_NODE:
            {
                // The qualified name is written as given, so a prefix stays part of the name;
                // namespace declarations reach the output only as the ordinary xmlns attributes
                // copied below.
                writer.writeStartElement(node.getNodeName());
                NamedNodeMap attributeMap = node.getAttributes();
                for(int i=0; i < attributeMap.getLength(); i++)
                {
                    String name = attributeMap.item(i).getNodeName();
                    String value = attributeMap.item(i).getNodeValue();      
                    writer.writeAttribute(name, value);
                }
                NodeList nodeList = node.getChildNodes();
                for(int i=0; i<nodeList.getLength(); i++)
                {
                    XmlNode childNode = new XmlNode(nodeList.item(i));
                    recursiveXmlTextWrite(writer, childNode);
                }
                writer.writeEndElement();
                break;
            }
            case Node.TEXT_NODE:
            	// if there's no child node, write nodeValue.
            	// if there's child node, when recursion comes to it, it will write either cDATA or value.
            	if (!node.hasChildNodes())
            	{
	                writer.writeCharacters(node.getNodeValue());
            	}
                break;
                
            // writeCData emits the value unescaped inside a CDATA section, while writeCharacters
            // above escapes text.
            case Node.CDATA_SECTION_NODE:
                writer.writeCData(node.getNodeValue());
                break;
            
            case Node.COMMENT_NODE:
                writer.writeComment(node.getNodeValue());
                break;
            // Processing instructions, entity references and any other node type are dropped; a
            // Document node passed in writes nothing, so the document element has to be passed
            // instead.
            default:
            	// No-op.
            	break;
        }
    }
    
    // Writes a CData section.  Wraps the possibly large data in the element specified as well.
    public static void writeCDataElement(XMLStreamWriter writer, String name, String data) throws Exception
    {
    	writer.writeStartElement(name);
    	// Null or empty data gives an element with no content and no empty CDATA section.
    	if(data != null && !data.isEmpty())
    	{
    		writer.writeCData(data);
    	}
    	writer.writeEndElement();
    }
    
    /**
     * String to wrap inside a single quote.
     * If the string contains "'", then allow the string to be enclosed by '"'.
     * If the string contains both "'" and '"', then use the concat function to concatenate the strings.
     * Example:
     * 		a 'theScan' b -> "a 'theScan' b"
     * 		a 'd"'c -> concat('a ', "'", 'd', '"', '', "'", 'c')
     * @param strValue
     */
    public static String getAttributeValueXPath(String strValue)
    {
    	// Chooses the simplest XPath literal: single quotes when the value has no apostrophe,
    	// double quotes when it has apostrophes but no double quote.
    	if (strValue.indexOf("'") == -1)
    	{
    		return "'" + strValue + "'";
    	}
    	else if (strValue.indexOf('"') == -1)
    	{
    		return '"' + strValue + '"';
    	}
    	else
    	{
    		String strReturn = "concat(";
    		// Each pass emits the text before the next quote as a single-quoted piece, then that
    		// quote in the other quote style, and continues after it; e.g. x'y"z gives concat('x',
    		// "'", 'y', '"', 'z'). A quote at the very start yields an empty '' piece.
    		for (int iQuote = getIndexOfQuote(strValue); iQuote != -1; iQuote = getIndexOfQuote(strValue))
    		{
    			strReturn += "'" + strValue.substring(0, iQuote) + "', ";
    			strReturn += ((strValue.charAt(iQuote) == '"') ? "'\"', " : "\"'\", ");
    			strValue = strValue.substring(iQuote + 1);
    		}
    		strReturn += "'" + strValue + "')";
    		return strReturn;
    	}
    }
    /**
     * Returns the index of the first occurrence of ''' or '"'.
     */
    private static int getIndexOfQuote(String str)
    {
    	int iSingle = str.indexOf("'");
    	int iDouble = str.indexOf('"');
    	if (iSingle == -1)
    	{
    		return iDouble;
    	}
    	else if (iDouble == -1)
    	{
    		return iSingle;
    	}
    	else
    	{
    		// When both appear the earlier one wins; -1 means neither is present, which ends the
    		// caller's loop.
    		return Math.min(iSingle, iDouble);
    	}
    }
    public static void removeNodeList(NodeList oNodeList)
    {
    	// Each node is detached from its own parent, so the list may mix nodes with different
    	// parents.
    	for(int i = 0; i < oNodeList.getLength(); i++)
    	{
    		Node oNode = oNodeList.item(i);
    		removeNode(oNode);
    	}
    }
    
    public static void removeNode(Node oNode)
    {
    	// A node without a parent, such as a Document or an already detached node, throws
    	// NullPointerException here.
    	oNode.getParentNode().removeChild(oNode);
    }
    
    public static void importStringIntoXmlDocument(XmlDocument oXmlDocument, String strXml) throws Exception
    {
        XmlNode root = new XmlNode(oXmlDocument.getDocumentElement());
        // The string goes through an XmlDocument and is serialized again without the XML
        // declaration, so the fragment handed to importXmlFragment carries no '<?xml ...?>'
        // header.
        root.importXmlFragment(XmlUtilities.serializeDocument(new XmlDocument(strXml), true));
    }
    
	public static void writeXmlNodeList(NodeList xlNodes, XMLStreamWriter xmlsw) throws XMLStreamException{
		if(xlNodes == null){
			return;
		}
		for (int i = 0; i < xlNodes.getLength() ; i++){
			Node oNode = xlNodes.item(i);
			// Non-element nodes are skipped, so only element names and attributes are written, never
			// text content.
			if(oNode.getNodeType() == Node.ELEMENT_NODE){
				XmlNode xn = new XmlNode(oNode);
				// Element names and attributes are copied as given, and children are written by
				// recursion before the end tag, so the nesting matches the source.
				xmlsw.writeStartElement(xn.getNodeName());
				for(int iAttr = 0; iAttr < xn.getAttributes().getLength(); iAttr++) {
					Node attr = xn.getAttributes().item(iAttr);
					xmlsw.writeAttribute(attr.getNodeName(), attr.getNodeValue());
				}
				writeXmlNodeList(xn.getChildNodes(), xmlsw);
				xmlsw.writeEndElement();
			}
			
		}
	}
	/*
	 * Will parse and get the text from a node
	 * 
	 *		<aa>abc<b>def</b></aa> will return (abc<b>def</b>); 
	 *		<aa><![CDATA[abc]]></aa> will return (abc);
	 *		<aa> abc <b>def</b></aa> will return ( abc <b>def</b>);
	 */
    public static String getTextFromNode(Node node) throws Exception
    {
    	String out = null;
		boolean valueObtained = false; 

    	short type = node.getNodeType();

    	switch (type)
    	{
    		case Node.ELEMENT_NODE :
    			// Short path: an element whose only child is one text or CDATA node returns that
    			// value unescaped, e.g. <x>a&amp;b</x> gives a&b.
    			if (node.hasChildNodes())
    			{
    				NodeList nodeSubList = node.getChildNodes();
	    			if (nodeSubList.getLength() == 1)
	    			{
	    				Node subNode = nodeSubList.item(0);
	    				if ( (subNode.getNodeType() == Node.TEXT_NODE) ||
	    					 (subNode.getNodeType() == Node.CDATA_SECTION_NODE)
	    				   )
	    				{
	    					out = subNode.getNodeValue();
	    					valueObtained = true;
	    				}
	    			}
    			}
    			break;
    		case Node.ATTRIBUTE_NODE :
					// Get the attribute value.
					out = node.getNodeValue();
					valueObtained = true;
    			break;
    		case Node.TEXT_NODE :
    			{
    				out = node.getTextContent();
					valueObtained = true;
    			}
    	}	

    	// Every other case, including elements with several or mixed children and node types not
    	// handled above, serializes each child through the transformer and joins them; childless
    	// nodes give the empty string. Text serialized this way comes back escaped, unlike the
    	// short path.
    	if ( ! valueObtained )
    	{
        	NodeList nodeList = node.getChildNodes();
	        if ((nodeList != null) )
	        {
	        	out = "";
	            for (int nodeIndex = 0; nodeIndex < nodeList.getLength(); nodeIndex++)
	            {
	            	out =  out + XmlUtilities.serializeNode(nodeList.item(nodeIndex));
	            }
	        } 
    	}
    	return out;
    }
    
    /**
     * <pre>
     * Checks if a string contains a character that is not a valid XML character
     * </pre>
     * 
     * @param s 
     *          String to check
     * @return 
     * 			Invalid character found = true, otherwise false
     */
    public static boolean containsInvalidXMLCharacter( String s ) 
    {
    	// Steps by whole code points so a valid surrogate pair counts as one supplementary
    	// character; a lone surrogate falls outside every range and counts as invalid.
    	for(int i=0 ; i<s.length() ; i += Character.charCount(s.codePointAt(i)))
    	{
    		int c = s.codePointAt(i);
    		     // The accepted ranges are the XML 1.0 Char production: tab, line feed and
    		     // carriage return pass, while U+0000 or U+0001 makes the method return true at
    		     // once. An empty string gives false.
    		     if( (c == 0x9)                  
      		      || (c == 0xA) 
      		      || (c == 0xD)
      		      || ((c >= 0x20) && (c <= 0xD7FF)) 
      		      || ((c >= 0xE000) && (c <= 0xFFFD))
      		      || ((c >= 0x10000) && (c <= 0x10FFFF)))
      		     {
      		    	 //Valid Character; do Nothing
      		     }
    		     else {
    		    	 //Invalid Character return invalid (true)
    		    	 return true; 
    		     }
    			
    	}
    	return false;
    } 
    
    /**
     * <pre>
     * Replaces each character that is not a valid XML character
     * </pre>
     * 
     * @param input 
     *          String to check
     * @param replaceWith
     * 		    string to replace with         
     * @return 
     * 			the string with invalid characters replaced
     */
    public static String replaceInvalidXMLCharacters( String input, String replaceWith)
    {
    	StringBuilder sb = new StringBuilder();
    	for(int i=0 ; i<input.length() ; i += Character.charCount(input.codePointAt(i)))
    	{
    		int c = input.codePointAt(i);
    		// Same ranges as containsInvalidXMLCharacter; each invalid code point is replaced as a
    		// whole, e.g. 'a', U+0001, 'b' with '?' gives 'a?b'. An empty replaceWith simply
    		// deletes them.
    		if( (c == 0x9)                  
  		      || (c == 0xA) 
  		      || (c == 0xD)
  		      || ((c >= 0x20) && (c <= 0xD7FF)) 
  		      || ((c >= 0xE000) && (c <= 0xFFFD))
  		      || ((c >= 0x10000) && (c <= 0x10FFFF)))
  		     {
  		    	sb.appendCodePoint(c);
  		     }
    		 else{
    			 sb.append(replaceWith);
    		 }
    	}
    	
    	return sb.toString();
    }
    private static String stripNamespacesFromXml(String xml)
    {
    	String strippedXml = xml;
    	// Removes processing instructions such as the XML declaration; the optional group also
    	// matches empty text everywhere, which replaces nothing.
    	strippedXml = strippedXml.replaceAll("(<\\?[^<]*\\?>)?", "");
    	// Removes from 'xmlns' up to the closing quote of its value, matching lazily, e.g. <a
    	// xmlns:p="u"> becomes <a >.
    	strippedXml = strippedXml.replaceAll("xmlns.*?(\"|\').*?(\"|')", "");
    	// Drops the first prefix after '<' in start tags, e.g. <p:item id='1'> becomes <item
    	// id='1'>; prefixes on attributes are left alone. End tags start with '</', and '/' is not
    	// matched by \w, so they need the next line.
    	strippedXml = strippedXml.replaceAll("(<)(\\w+:)(.*?>)", "$1$3");
    	strippedXml = strippedXml.replaceAll("(</)(\\w+:)(.*?>)", "$1$3");
    	return strippedXml;
    }

    /**
     * Helper method which removes any empty or all-whitespace text node in the given node and its children.
     * @param node - xml node to remove whitespace text nodes in.
     * @return true if the given node itself was a whitespace text node and was removed
     */
    public static boolean removeWhitespaceNodes(Node node)
    {
        // Text nodes are tested; every other node type recurses into its children. CDATA sections
        // are not TEXT_NODE, so whitespace-only CDATA stays.
        if (node.getNodeType() != Node.TEXT_NODE)
        {
            // Delete all child text nodes that are empty or are all whitespaces. Index only advances when nothing was removed.
            for(int i=0; i < node.getChildNodes().getLength(); )
            {
                Node childNode = node.getChildNodes().item(i);
                // The child list is live, so a removed child shifts the next one into index i;
                // e.g. <a> <b/> </a> loses both space nodes and keeps b.
                if(!removeWhitespaceNodes(childNode))
                {
                    i++;
                }
            }
            return false;
        }
        else
        {
            // trim treats every character up to U+0020 as whitespace, so a text node holding only
            // tabs or line breaks is removed as well.
            if (node.getNodeValue().trim().isEmpty()) 
            {
                node.getParentNode().removeChild(node);
                return true;
            }
            else
            {
                return false;
            }
        }
    }
    
    public static String urlDecodeString(String s)
    {
    	try
    	{
    		// Form decoding: '+' turns into a space and %XX sequences into UTF-8 characters. A
    		// malformed escape or a null argument throws inside and is swallowed, giving null.
    		return URLDecoder.decode(s, "utf-8");
    	}
    	catch(Exception e)
    	{//no op
    	}
    	return null;
    }
    
    public static String urlEncodeString(String s)
    {
    	try
		{
    		// Form encoding: spaces become '+' and other reserved or non-ASCII characters become
    		// UTF-8 %XX escapes; a null argument gives null through the swallowed exception.
    		return URLEncoder.encode(s, "utf-8");
		}
		catch(Exception e)
		{// no op
		}
		return null;
    }    
    
    public static String stripNameSpace(String strNodeName)
    {
    	// Unlike getLocalName, a colon at index 0 is stripped too, so ':a' gives 'a'; a name
    	// without a colon comes back unchanged and null throws.
    	int iColon = strNodeName.indexOf(":");
    	return iColon >= 0 ? strNodeName.substring(iColon + 1) : strNodeName;
    }
}
