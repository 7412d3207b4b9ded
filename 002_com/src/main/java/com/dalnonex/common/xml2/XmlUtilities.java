package com.dalnonex.common.xml2;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.security2.Hashes;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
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
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
 * The XMLUtilities class provides an API to common XML methods
 *
 */
public final class XmlUtilities {
    /**
     * Debug mode bypasses cache reads for stylesheets and transformed output. It also stops
     * schemas from being cached and enables the file dumps made by writeStringToFile.
     */
    public static boolean bDebug = false;

    /**
     * The trailing Z is a literal, so this pattern only fits times that are written and parsed in
     * UTC.
     */
    public static final String FORMAT_DATE_ISO_GMT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    private XmlUtilities() {
    }

    /**
     * TransformFile - static method uses XSLT parser to transform XML file as specified in
     * the stylesheet to a PrintWriter
     *
     * @param strXslFile   XSL file to transform from
     * @param strXmlFile   XML file to transform
     * @param oPrintWriter Output document to write transformed XML to
     */
    public static void transformFileFromFile(String strXslFile, String strXmlFile, PrintWriter oPrintWriter) throws
            Exception {
        // Get XSL transformer with the source specified XSL file
        Transformer oTransformer = getTransformer(strXslFile);
        oTransformer.transform(new StreamSource(strXmlFile), new StreamResult(oPrintWriter));
    }

    /**
     * TransformFileFromXml - static method automates using XSLT parser to transform a XML document as specified in
     * the stylesheet to a PrintWriter
     *
     * @param strXslFile   XSL file to transform from
     * @param strXml       XML document to transform, in String format
     * @param oPrintWriter Output document to write transformed XML to
     */
    public static void transformFileFromXml(String strXslFile, String strXml, PrintWriter oPrintWriter) throws
            Exception {
        // Get XSL transformer with the source specified XSL file
        Transformer oTransformer = getTransformer(strXslFile);
        // The XML string is parsed into a DOM before transforming, so malformed input fails with
        // CommonException and nothing is written.
        oTransformer.transform(new DOMSource(XmlUtilities.getXMLDocument(strXml)), new StreamResult(oPrintWriter));
    }

    /**
     * transformToString - static method that converts an xml string to a formatted string using an xslt file
     *
     * @param strXslFile String name of XSLT file to use as stylesheet
     * @param strXml     Source xml document to be transformed as a String
     */
    public static String transformXmlToString(String strXslFile, String strXml) throws Exception {
        StringWriter oWriter = new StringWriter();
        PrintWriter oPrintWriter = new PrintWriter(oWriter);
        transformFileFromXml(strXslFile, strXml, oPrintWriter);
        String strFormattedString = oWriter.toString();
        oWriter.close();
        oPrintWriter.close();
        return strFormattedString;
    }

    /**
     * transformDoctoFile - static method that converts W3C Document from memory to formatted xml file using a DOMSource
     *
     * @param xmlDoc   org.w3c.dom.Document object to be serialized to FileOutputStream
     * @param fileName name of final xml file
     */
    public static void transformDoctoFile(Document xmlDoc, String fileName) throws Exception {
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer oTransformer = tf.newTransformer();
        FileOutputStream out = new FileOutputStream(new File(fileName));
        try {
            oTransformer.transform(new DOMSource(xmlDoc), new StreamResult(out));
        } finally {
            out.close();
        }
    }

    /**
     * TransformDocFromFile - static method automates using XSLT parser to transform a Document Object as specified in
     * the stylesheet to a PrintWriter
     *
     * @param strXslFile   XSL file to transform from
     * @param xmlDoc       XML Document Object to be transformed
     * @param oPrintWriter Output document to write transformed XML to
     */
    public static void transformDocFromFile(String strXslFile, Document xmlDoc, Writer oPrintWriter) throws
            Exception {
        XmlDocument document = new XmlDocument(xmlDoc);
        // The cache key is the XSL path followed by the MD5 of the serialized input. A changed
        // document or a different stylesheet therefore gets its own entry. Identical input reuses
        // the stored output.
        String hash = Hashes.md5Hex(document.getOuterXml());
        String key = strXslFile + hash;
        String html = TransformedXMLCache.getInstance().getCachedHTML(key);
        // In debug mode the cached output is ignored and the transform always runs. The fresh
        // result still overwrites the cache entry.
        if (bDebug || html == null) {
            StringWriter oWriter = new StringWriter();
            Transformer oTransformer = getTransformer(strXslFile);
            oTransformer.transform(new DOMSource(xmlDoc), new StreamResult(oWriter));
            TransformedXMLCache.getInstance().putCachedHTML(key, oWriter.toString());
            oPrintWriter.write(oWriter.toString());
        } else {
            oPrintWriter.write(html);
        }
    }

    /**
     * TransformDocFromFile - static method automates using XSLT parser to transform a Document Object as specified in
     * the stylesheet to a PrintWriter
     *
     * @param strXslFile   XSL file to transform from
     * @param xmlDoc       XML Document Object to be transformed
     * @param strParamName name of parameter
     * @param strParamValue value of param
     * @param oPrintWriter Output document to write transformed XML to
     */
    public static void transformDocFromFile(String strXslFile, Document xmlDoc, String strParamName, String strParamValue, Writer oPrintWriter) throws
            Exception {
        // Get XSL transformer with the source specified XSL file
        Transformer oTransformer = getTransformerWithParam(strXslFile, strParamName, strParamValue);
        oTransformer.transform(new DOMSource(xmlDoc), new StreamResult(oPrintWriter));
    }

    /**
     * TransformDocFromFile - static method automates using XSLT parser to transform a Document Object as specified in
     * the stylesheet to a PrintWriter
     *
     * @param strXslFile   XSL file to transform from
     * @param xmlDoc       XML Document Object to be transformed
     * @param astrParams   2-d array of param names and their values.  [][0] = ParamName, [][1] = ParamValue
     * @param oPrintWriter Output document to write transformed XML to
     */
    public static void transformDocFromFile(String strXslFile, Document xmlDoc, String[][] astrParams, Writer oPrintWriter) throws
            Exception {
        Transformer oTransformer = getTransformerWithParams(strXslFile, astrParams);

        ErrorListenerImpl errorHandler = new ErrorListenerImpl();
        oTransformer.setErrorListener(errorHandler);
        // The error listener is installed before transform runs. It is queried only after
        // transform returns.
        oTransformer.transform(new DOMSource(xmlDoc), new StreamResult(oPrintWriter));
        errorHandler.checkThrowFatalException();
    }

    /**
     * TransformNodeFromFile - static method automates using XSLT parser to transform a Node Object as specified in
     * the stylesheet to a PrintWriter
     *
     * @param strXslFile   XSL file to transform from
     * @param oNode        Node Object to be transformed
     * @param oPrintWriter Output document to write transformed XML to
     */
    public static void transformNodeFromFile(String strXslFile, Node oNode, Writer oPrintWriter) throws
            Exception {
        // Get XSL transformer with the source specified XSL file
        Transformer oTransformer = getTransformer(strXslFile);
        oTransformer.transform(new DOMSource(oNode), new StreamResult(oPrintWriter));
    }

    /**
     * Utility to retrieve a transformer for a given XSL file
     *
     * @param xslFile The full path to the XSL file
     * @return An XSL transformer
     */
    private static Transformer getTransformer(String xslFile) throws TransformerConfigurationException {
        // Compiled Templates are cached per XSL path. Each call still gets its own Transformer, so
        // parameters and error listeners set on it never leak to other callers.
        Templates oTemplate = null;
        // Debug mode skips the cache lookup, so stylesheet edits take effect on the next call. The
        // newly compiled Templates still replaces the cached entry.
        if (!bDebug) {
            oTemplate = XmlUtilities.templateCache.get(xslFile);
        }
        if (oTemplate != null) return oTemplate.newTransformer();

        TransformerFactory oFactory = TransformerFactory.newInstance();
        oTemplate = oFactory.newTemplates(new StreamSource(xslFile));
        XmlUtilities.templateCache.put(xslFile, oTemplate);
        return oTemplate.newTransformer();
    }

    /**
     * Utility to retrieve a transformer with a single parameter for a given XSL file
     *
     * @param xslFile     The path to the SLT file
     * @param paramName
     * @param paramValue
     * @return An XSLT Transformer
     */
    private static Transformer getTransformerWithParam(String xslFile, String paramName, String paramValue) throws TransformerConfigurationException {
        Transformer transformer = getTransformer(xslFile);
        // The parameter is set only on this call's Transformer, never on the cached Templates.
        transformer.setParameter(paramName, paramValue);
        return transformer;
    }

    /**
     * Utility to retrieve a transformer with parameters for a given XSL file
     *
     * @param xslFile     The path to the SLT file
     * @param params      2-d array of param names and their values.  [][0] = ParamName, [][1] = ParamValue
     * @return An XSLT Transformer
     */
    private static Transformer getTransformerWithParams(String xslFile, String[][] params) throws TransformerConfigurationException {
        Transformer transformer = getTransformer(xslFile);

        // Every row needs at least two entries: index 0 is the name and index 1 is the value. Any
        // further entries are ignored.
        for (int iParamIndex = 0; iParamIndex < params.length; iParamIndex++) {
            transformer.setParameter(params[iParamIndex][0], params[iParamIndex][1]);
        }

        return transformer;
    }

    /**
     * Get a lenient instance of xmlstreamwriter that does not throw an exception when xml data contain invalid characters
     *
     * @param writer
     * @return
     */
    public static XmlStreamWriterLenient getXMLStreamWriter(Writer writer) throws XMLStreamException {
        return new XmlStreamWriterLenient(XMLOutputFactory.newInstance().createXMLStreamWriter(writer));
    }

    public static XmlStreamWriterLenient getXMLStreamWriter(OutputStream outputStream) throws XMLStreamException {
        return new XmlStreamWriterLenient(XMLOutputFactory.newInstance().createXMLStreamWriter(outputStream));
    }

    //==========================================================================
    //  Static Method :  getXMLDocument
    //	Input : (String) XML
    //	Output : (Document) XML
    //	Overview : Returns a Document object constructed from the provided XML
    //		   string. Invalid XML is written to a file in debug mode.
    //==========================================================================
    public static Document getXMLDocument(String strXML) throws Exception {
        return getXMLDocument(strXML, false);
    }

    public static Document getXMLDocument(String strXML, boolean namespaceAware) throws Exception {
        // The builder is always released in the finally block. A malformed string is rethrown as
        // CommonException with the parse error as its cause.
        Document oXmlDoc = null;
        // Get document
        DocumentBuilder oBuilder = getDocumentBuilder(namespaceAware);
        try {
            try {
                InputStream stream = parseStringToIS(strXML);
                oXmlDoc = oBuilder.parse(stream);
            } catch (SAXParseException e) {
                // The failing input is written to invalidXML.xml, but only when bDebug is set.
                // Otherwise writeStringToFile does nothing.
                writeStringToFile(strXML, "invalidXML.xml");
                throw new CommonException(
                        "CommonException.NotWellFormedXML",
                        e);
            }
        } finally {
            releaseDocumentBuilder(oBuilder);
        }
        return oXmlDoc;
    }

    public static Document getXMLDocument(InputStream inputStream) throws Exception {
        Document oXmlDoc = null;

        // Get document
        DocumentBuilder oBuilder = getDocumentBuilder(false);
        try {
            try {
                oXmlDoc = oBuilder.parse(inputStream);
            } catch (SAXParseException e) {
                throw new CommonException("CommonException.NotWellFormedXML", e);
            }
        } finally {
            releaseDocumentBuilder(oBuilder);
        }

        return oXmlDoc;
    }

    //==========================================================================
    //  Static Method :  getXMLDocumentFromFile
    //	Input : (String) XML File Name
    //	Output : (Document) XML
    //	Overview : Returns a Document object constructed from the XML in the
    //		   provided FileName
    //==========================================================================
    public static Document getXMLDocumentFromFile(String fileName) throws Exception {
        return getXMLDocumentFromFile(new File(fileName), false);
    }

    public static Document getXMLDocumentFromFile(String fileName, boolean namespaceAware) throws Exception {
        return getXMLDocumentFromFile(new File(fileName), namespaceAware);
    }

    public static Document getXMLDocumentFromFile(File oFile) throws Exception {
        return getXMLDocumentFromFile(oFile, false);
    }

    public static Document getXMLDocumentFromFile(File oFile, boolean namespaceAware) throws Exception {
        Document oXmlDoc;

        // Get document
        DocumentBuilder
                oBuilder =
                getDocumentBuilder(namespaceAware);

        try {
            oXmlDoc = oBuilder.parse(oFile);
        } finally {
            releaseDocumentBuilder(oBuilder);
        }

        return oXmlDoc;
    }

    public static Document getXMLDocumentFromURL(URL url) throws Exception {
        Document oXmlDoc;

        // Get document
        DocumentBuilder
                oBuilder =
                getDocumentBuilder(false);

        try {
            oXmlDoc = oBuilder.parse(url.toURI().toString());
        } finally {
            releaseDocumentBuilder(oBuilder);
        }

        return oXmlDoc;
    }

    /**
     * getXMLNodeFromString - static method returns a Node object when passed XML
     * in String format
     *
     * @param strXML String format of XML to be transformed
     * @return Node Object of XML fragment
     */
    public static Node getXMLNodeFromString(String strXML) throws Exception {
        // Initialize return object
        Node oXMLNode = null;

        // Get XML document object of XML String
        Document oXMLDocument = getXMLDocument(strXML);

        // Set return object
        if (oXMLDocument != null) {
            // This is the Document's first child. It is the root element only when no comment,
            // processing instruction or DOCTYPE comes before it.
            oXMLNode = oXMLDocument.getFirstChild();
        }

        // return Node Object
        return oXMLNode;
    }

    /**
     * Validate the XML string against the XML schema in the given XSD file
     */
    public static void validate(String strXML, String strXSDFileName) throws Exception {
        // Create a Schema using the XSD, cached unless in debug mode
        Schema oSchema = schemaCache.get(strXSDFileName);
        // Compiled schemas are cached per XSD path. In debug mode a schema is compiled but not
        // stored. It can still be read from the cache if it was stored before debug was switched
        // on.
        if (oSchema == null) {
            SchemaFactory oFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
            oSchema = oFactory.newSchema(new File(strXSDFileName));
            if (!bDebug) {
                schemaCache.put(strXSDFileName, oSchema);
            }
        }

        // Retrieve the Validator
        Validator oValidator = oSchema.newValidator();

        // Validate the file given as XML String
        oValidator.validate(new StreamSource(new StringReader(strXML)));
    }

    /**
     * Parse string input stream and return as InputStream
     */
    public static InputStream parseStringToIS(String strXML) throws UnsupportedEncodingException {
        // A null string gives a null stream. Surrounding whitespace is trimmed because an XML
        // declaration is only allowed at the very start of the document. The text is encoded as
        // UTF-8 bytes.
        if (strXML == null) {
            return null;
        }
        //strip leading and trailing whitespace out of input
        strXML = strXML.trim();
        // Prepare to write String to InputStream
        return new ByteArrayInputStream(strXML.getBytes("UTF-8"));
    }

    /**
     * removeProcessingInstruction - method removes any character data before and including the end of the
     * processing instruction (?>).  Otherwise, the original string passed in is returned.
     * Because the processing instruction itself must be all lowercase, no case-insensitive is used
     * when looking for the first <?xml.
     *
     * @param strXml XML String that possibly includes a processing-instruction structed node
     * @return XML without a processing-instruction structure at all
     */
    public static String removeProcessingInstruction(String strXml) {
        if (strXml.startsWith("<?xml")) {
            // Drops everything up to and including the first "?>". The check is case-sensitive and
            // applies only when the string begins with "<?xml".
            strXml = strXml.substring(strXml.indexOf("?>") + 2);
        }
        return strXml;
    }


    /**
     * Get a document builder, recycling old ones from a pool if possible
     *
     * @return A document builder to use
     */
    private static DocumentBuilder getDocumentBuilder(boolean namespaceAware) throws Exception {
        // Builders are pooled separately by namespace awareness, because that setting is fixed
        // when the factory creates the builder. Taking from the end of the list avoids shifting
        // the other elements.
        DocumentBuilder oDocBuilder = null;
        if (namespaceAware) {
            synchronized (XmlUtilities.namespaceAwareBuilderPool) {
                if (!XmlUtilities.namespaceAwareBuilderPool.isEmpty()) {
                    oDocBuilder = XmlUtilities.namespaceAwareBuilderPool.remove(XmlUtilities.namespaceAwareBuilderPool.size() - 1);
                }
            }
        } else {
            synchronized (XmlUtilities.nonNamespaceAwareBuilderPool) {
                if (!XmlUtilities.nonNamespaceAwareBuilderPool.isEmpty()) {
                    oDocBuilder = XmlUtilities.nonNamespaceAwareBuilderPool.remove(XmlUtilities.nonNamespaceAwareBuilderPool.size() - 1);
                }
            }
        }

        if (oDocBuilder == null) {
            DocumentBuilderFactory oDocBuilderFactory = DocumentBuilderFactory.newInstance();
            oDocBuilderFactory.setNamespaceAware(namespaceAware);
            oDocBuilderFactory.setValidating(false);
            // DTD loading and external general and parameter entities are switched off. Parsing
            // then never fetches external resources named by the input.
            oDocBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",
                    false);
            // Do not resolve external entities
            oDocBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            oDocBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            oDocBuilder = oDocBuilderFactory.newDocumentBuilder();
        }
        // This resets the error handler each time a builder is handed out, so a pooled builder
        // starts in the same state as a new one.
        oDocBuilder.setErrorHandler(null);

        return oDocBuilder;
    }

    /**
     * Place the document builder back in the pool for reuse.
     *
     * @param oDocBuilder The DocumentBuilder to place in the reusable pool
     */
    private static void releaseDocumentBuilder(DocumentBuilder oDocBuilder) {
        // The builder goes back to the pool that matches its own namespace awareness, which is the
        // same pool it was taken from. Callers release it in a finally block, so builders are
        // returned even when parsing throws.
        if (oDocBuilder.isNamespaceAware()) {
            synchronized (XmlUtilities.namespaceAwareBuilderPool) {
                XmlUtilities.namespaceAwareBuilderPool.add(oDocBuilder);
            }
        } else {
            synchronized (XmlUtilities.nonNamespaceAwareBuilderPool) {
                XmlUtilities.nonNamespaceAwareBuilderPool.add(oDocBuilder);
            }
        }
    }

    private static ArrayList<DocumentBuilder> nonNamespaceAwareBuilderPool = new ArrayList<DocumentBuilder>();
    private static ArrayList<DocumentBuilder> namespaceAwareBuilderPool = new ArrayList<DocumentBuilder>();

    /**
     * Templates cache used to not parse the same XSL twice
     */
    private static Map<String, Templates>
            templateCache = new ConcurrentHashMap<String, Templates>();

    /**
     * Schema cache used to not parse the same XSD twice
     */
    private static Map<String, Schema>
            schemaCache = new ConcurrentHashMap<String, Schema>();

    private static long classProcessTotal;

    private static final ThreadLocal<Long> classProcessStartLocal = new ThreadLocal<Long>();

    public static NodeList getNodeList(Node oNode, String strXPath) throws XPathExpressionException {
        startClassTimer();
        NamespaceContext oNamespaceContext = null;
        NodeList oResult = null;
        // This is the only query that adds its elapsed time to the class-wide total.
        oResult = (NodeList) getNodeResultSet(oNode, strXPath, XPathConstants.NODESET);
        stopClassTimer();
        return oResult;
    }

    public static NodeList getNodeList(Node oNode, String strXPath, NamespaceContext oNamespaceContext) throws XPathExpressionException {
        return (NodeList) getNodeResultSet(oNode, strXPath, oNamespaceContext, XPathConstants.NODESET);
    }

    public static Node getNode(Node oNode, String strXPath) throws XPathExpressionException {
        return (Node) getNodeResultSet(oNode, strXPath, XPathConstants.NODE);
    }

    public static Node getNode(Node oNode, String strXPath, NamespaceContext oNamespaceContext) throws XPathExpressionException {
        return (Node) getNodeResultSet(oNode, strXPath, oNamespaceContext, XPathConstants.NODE);
    }

    public static String getString(Node oNode, String strXPath) throws XPathExpressionException {
        return (String) getNodeResultSet(oNode, strXPath, XPathConstants.STRING);
    }

    public static String getString(Node oNode, String strXPath, NamespaceContext oNamespaceContext) throws XPathExpressionException {
        return (String) getNodeResultSet(oNode, strXPath, oNamespaceContext, XPathConstants.STRING);
    }

    public static Object getNodeResultSet(Node oNode, String strXPath, QName iXPathConstant) throws XPathExpressionException {
        return getNodeResultSet(oNode, strXPath, null, iXPathConstant);
    }

    public static Object getNodeResultSet(Node oNode, String strXPath, NamespaceContext oNamespaceContext, QName iXPathConstant) throws XPathExpressionException {
        XPath oXP = null;
        // A new XPath object is created per call because XPath objects are not thread-safe and
        // must not be shared across threads.
        XPathFactory factory = XPathFactory.newInstance();
        oXP = factory.newXPath();
        if (oNamespaceContext != null) {
            oXP.setNamespaceContext(oNamespaceContext);
        }
        return oXP.evaluate(strXPath, oNode, iXPathConstant);
    }

    /**
     * Serialize an XML node to a string
     *
     * @param oNode
     * @return
     */
    public static String serializeNode(Node oNode) throws Exception {
        return serializeNode(oNode, false);
    }

    public static String serializeNode(Node oNode, boolean bStripNamespaces) throws Exception {
        Transformer oTransformer = TransformerFactory.newInstance().newTransformer();
        // The XML declaration is omitted so the result can be embedded inside other XML.
        oTransformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter oStringWriter = new StringWriter();
        StreamResult oStreamResult = new StreamResult(oStringWriter);
        oTransformer.transform(new DOMSource(oNode), oStreamResult);
        String strOuterXML = oStringWriter.getBuffer().toString();
        return bStripNamespaces ? stripNamespaces(strOuterXML) : strOuterXML;
    }

    public static String serializeNode(Node oNode, URIResolver oResolver) throws Exception {
        Transformer oTransformer = TransformerFactory.newInstance().newTransformer();
        oTransformer.setURIResolver(oResolver);
        oTransformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter oStringWriter = new StringWriter();
        StreamResult oStreamResult = new StreamResult(oStringWriter);
        oTransformer.transform(new DOMSource(oNode), oStreamResult);
        return oStringWriter.getBuffer().toString();
    }

    /**
     * Get the inner text/xml of a node.  This is helpful when innerxml or innertext properties are not available.
     *
     * @param oNode
     * @return
     */
    public static String getNodeInnerText(Node oNode) throws Exception {
        String strInnerText = "";
        NodeList oChildren = oNode.getChildNodes();
        if (oChildren != null) {
            for (int i = 0; i < oChildren.getLength(); i++) {
                if (oChildren.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    // Element children are serialized with their markup. Every other child
                    // contributes only its node value, so for example a comment adds its bare
                    // text.
                    strInnerText += serializeNode(oChildren.item(i));
                } else {
                    strInnerText += oChildren.item(i).getNodeValue();
                }
            }
        }
        return strInnerText;
    }

    public static String getNodeNameWithoutPrefix(Node oNode) {
        return getLocalName(oNode.getNodeName());
    }

    public static String getAttribute(Node oNode, String strAttribute) {
        String strValue = "";
        NamedNodeMap oAttributes = oNode.getAttributes();
        if (oAttributes != null) {
            Attr oAttribute = (Attr) oAttributes.getNamedItem(strAttribute);
            if (oAttribute != null) {
                return oAttribute.getNodeValue();
            }
        }
        return strValue;
    }

    /**
     * Return the node name without prefix
     */
    public static String getLocalName(String strNodeNameWithPrefix) {
        String strNodeNameWithoutPrefix = strNodeNameWithPrefix;
        if (strNodeNameWithPrefix != null && strNodeNameWithPrefix.length() > 0) {
            int iPrefixStartIdx = strNodeNameWithPrefix.indexOf(':');
            // A prefix is recognized only when the colon is not the first character. For example,
            // "soap:Body" gives "Body", while ":x" and "Body" are returned unchanged. Null and
            // empty names are returned as given.
            if (iPrefixStartIdx > 0) {
                strNodeNameWithoutPrefix = strNodeNameWithPrefix.substring(iPrefixStartIdx + 1);
            }
        }

        return strNodeNameWithoutPrefix;
    }

    public static String getPrefix(String strNodeNameWithPrefix) {
        String strNodeNamePrefix = "";
        if (strNodeNameWithPrefix != null && strNodeNameWithPrefix.length() > 0) {
            int iPrefixStartIdx = strNodeNameWithPrefix.indexOf(':');
            // For example, "soap:Body" gives "soap". A name with no colon, or with the colon
            // first, gives "".
            if (iPrefixStartIdx > 0) {
                strNodeNamePrefix = strNodeNameWithPrefix.substring(0, iPrefixStartIdx);
            }
        }

        return strNodeNamePrefix;
    }

    public static String serializeDocument(Document oDocument) throws Exception {
        return serializeDocument(oDocument, false);
    }

    public static String serializeDocument(Document oDocument, boolean bOmitXmlDeclaration) throws Exception {
        Transformer oTransformer = TransformerFactory.newInstance().newTransformer();
        // The declaration is written unless the caller asks for it to be omitted.
        if (bOmitXmlDeclaration) {
            oTransformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        } else {
            oTransformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
        }
        StringWriter oStringWriter = new StringWriter();
        StreamResult oStreamResult = new StreamResult(oStringWriter);
        oTransformer.transform(new DOMSource(oDocument), oStreamResult);
        return oStringWriter.getBuffer().toString();
    }

    /**
     * Insert a node into an XML [XmlDocument] using XPathAPI
     */
    public static XmlDocument InsertNodeIntoDocument(XmlDocument oDestination, Node oSource, String strDestinationXPath) throws Exception {
        AppendNodeToNode(oSource, XPathAPI.selectSingleNode(oDestination.getDocumentElement(), strDestinationXPath));
        return oDestination;
    }

    public static void AppendNodeToNode(Node oNewNode, Node oParentNode) throws Exception {
        // A deep importNode copies the node and its subtree into the parent's document. Appending
        // a node owned by another document directly raises a DOM exception. The source node is
        // left unchanged.
        oParentNode.appendChild(oParentNode.getOwnerDocument().importNode(oNewNode, true));
    }

    public static void InsertStringUnderNode(Node oParentNode, String strXml) throws Exception {
        // The wrapper element lets a fragment with several top-level elements parse as one
        // document. Only element children are copied, so text between them is dropped.
        Document oParentDoc = XmlUtilities.getXMLDocument("<tempWrapper>" + strXml + "</tempWrapper>");
        NodeList oChildren = XPathAPI.selectNodeList(oParentDoc, "tempWrapper/*");
        for (int i = 0; i < oChildren.getLength(); i++) {
            AppendNodeToNode(oChildren.item(i), oParentNode);
        }
    }

    public static XmlDocument RemoveNamespaces(XmlDocument oXmlDocument, String[] oNamespaces) throws Exception {
        return new XmlDocument(RemoveNamespaces(serializeDocument(oXmlDocument, true), oNamespaces));
    }

    public static String RemoveNamespaces(String strDocument, String[] oNamespaces) throws Exception {
        for (int i = 0; i < oNamespaces.length; i++) {
            // Each prefix is used as a regular expression, and every occurrence of prefix plus
            // colon is removed from the whole text.
            strDocument = strDocument.replaceAll(oNamespaces[i] + ":", "");
        }

        return strDocument;
    }

    public static void setAttribute(Node oNode, String strAttribute, String strValue) throws Exception {
        // Only element nodes have an attribute map, so oNode must be an element. An existing
        // attribute is updated in place. Otherwise a new attribute is created and attached.
        Attr oAttribute = (Attr) oNode.getAttributes().getNamedItem(strAttribute);
        if (oAttribute == null) {
            oAttribute = oNode.getOwnerDocument().createAttribute(strAttribute);
        }

        oAttribute.setValue(strValue);
        oNode.getAttributes().setNamedItem(oAttribute);
    }

    public static Node getChildNodeByName(Node oParentNode, String strChildNodeName) {
        Node oChildNode = null;
        NodeList oChildren = oParentNode.getChildNodes();
        // A child matches when its name equals the given name, or when its name contains ':'
        // followed by the given name. For example, "item" matches "ns:item". The first match wins,
        // and null is returned when nothing matches.
        String
                strPrefixedNodeName =
                ":" +
                        strChildNodeName;
        for (int i = 0; i < oChildren.getLength(); i++) {
            if (oChildren.item(i).getNodeName().equals(strChildNodeName)
                    ||
                    oChildren.item(i).getNodeName().indexOf(strPrefixedNodeName)
                            >=
                            0) {
                oChildNode = oChildren.item(i);
                break;
            }
        }
        return oChildNode;
    }


    public static void writeXmlToFile(Node oXmlNode,
                                      String strFileName)
            throws Exception {
        String strXml = serializeNode(oXmlNode);
        writeStringToFile(strXml, strFileName);

    }

    public static void writeXmlToFile(Node oXmlNode, String strFileName, String strDirectory) throws
            Exception {
        String strXml = serializeNode(oXmlNode);
        writeStringToFile(strXml, strFileName, strDirectory);

    }

    public static void writeXmlToFile(Document oXmlDocument,
                                      String strFileName)
            throws Exception {
        String strXml = serializeDocument(oXmlDocument);
        writeStringToFile(strXml, strFileName, null);
    }

    public static void writeXmlToFile(Document oXmlDocument,
                                      String strFileName, String strDirectory)
            throws Exception {
        String strXml = serializeDocument(oXmlDocument);
        writeStringToFile(strXml, strFileName, strDirectory);
    }

    public static void writeStringToFile(String strContent, String strFileName) throws Exception {
        writeStringToFile(strContent, strFileName, null);
    }

    /**
     * This method is used for logging string/xml to the file on the server
     * NOTE: This is only used in development mode and/or for debugging when XmlUtilities.bDebug = true
     *
     * @param strContent
     * @param strFileName
     * @param strDirectory
     * @throws Exception
     */
    public static void writeStringToFile(String strContent,
                                         String strFileName, String strDirectory)
            throws Exception {
        // This does nothing unless bDebug is set. Without a directory, files go under a fixed path
        // in the user's home directory.
        if (bDebug) {
            if (strDirectory == null) {
                String
                        strWorkingDir =
                        System.getProperty("user.home");
                strDirectory =
                        strWorkingDir +
                                "/Documents/workspace/Concerto/WebContent/logs/";
            } else if (!strDirectory.endsWith(System.getProperty("file.separator"))) {
                // A trailing separator is added so the file name can be appended directly.
                strDirectory += System.getProperty("file.separator");
            }
            File oFile = new File(strDirectory);
            if (!oFile.exists()) {
                // Missing parent directories are created first, so writing the file does not fail
                // on a fresh path.
                oFile.mkdirs();
            }
            oFile = new File(strDirectory + strFileName);
            oFile.createNewFile();
            Writer out =
                    new FileWriter(oFile);
            out.write(strContent);
            out.flush();
            out.close();
        }
    }

    /**
     * Encode a string to be XML compatible
     *
     * @param strXml Source String to encode
     * @return Encoded XML string
     */
    public static String XmlEncode(String strXml){
        if (strXml == null) {
            return null;
        }

        int iLength = strXml.length();

        if (iLength <= 0) {
            return strXml;
        }

        StringBuffer oReturnBuffer = new java.lang.StringBuffer();

        for (int i = 0; i < iLength; i++) {
            char c = strXml.charAt(i);

            // Each character is escaped in a single pass, so the '&' of an inserted entity is
            // never escaped again.
            switch (c) {
                case '<': {
                    oReturnBuffer.append("&lt;");
                    break;
                }
                case '>': {
                    oReturnBuffer.append("&gt;");
                    break;
                }
                case '"': {
                    oReturnBuffer.append("&quot;");
                    break;
                }
                case '\'': {
                    oReturnBuffer.append("&apos;");
                    break;
                }
                case '&': {
                    oReturnBuffer.append("&amp;");
                    break;
                }
                default: {
                    oReturnBuffer.append(c);
                }
            }
        }

        return oReturnBuffer.toString();
    }

    public static String XmlDecode(String strXml){
        /* Replace XML entities with characters */
        return strXml.replaceAll("&lt;", "<").replaceAll("&gt;",
                ">").replaceAll("&quot;", "\"").replaceAll("&apos;", "'").replaceAll("&#39;", "'").replaceAll("&amp;", "&");
    }

    /**
     * Encode a string for inside an xml Message Document.  For example, if the node contains &quot;Hello&quot; this
     * will be encoded as &amp;quot;Hello&amp;quot;.  Only &, <, >, ', ", and carriage return are encoded.  All other
     * HTML/XML entities are not encoded.
     *
     * @param strXml Source String to encode
     * @return Encoded XML string
     */
    public static String MessageDocumentXmlEncode(String strXml){
        /* Replace characters with XML entities */
        return strXml.replaceAll("&", "&amp;").replaceAll("<", "&lt;")
                .replaceAll(">", "&gt;").replaceAll("\"", "&quot;")
                .replaceAll("'", "&apos;").replaceAll("\r", "&#13;");

    }

    /**
     * Decode a string encoded by MessageDocumentXmlEncode
     *
     * @param strXml Source String to decode
     * @return Decoded XML string
     */
    public static String MessageDocumentXmlDecode(String strXml) {
        /* Replace XML entities with characters */
        return strXml.replaceAll("&lt;", "<").replaceAll("&gt;",
                ">").replaceAll("&quot;", "\"")
                .replaceAll("&apos;", "'").replaceAll("&#13;", "\r").replaceAll("&amp;", "&");
    }

    public static String getDateXml(Date dt) {
        return getDateXml(dt, false);
    }

    public static String getDateXml(Date dt, boolean bZulu) {
        if (dt == null) {
            return null;
        }

        // Without bZulu the JVM's default time zone is used, and the offset written reflects it.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        if (bZulu) {
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        StringBuffer sbDate = new StringBuffer(29);
        df.format(dt, sbDate, new FieldPosition(0));
        // SimpleDateFormat's Z pattern writes the offset as +hhmm, so the text is 28 characters:
        // 23 for yyyy-MM-ddTHH:mm:ss.SSS, then five for the offset at indices 23 to 27. Inserting
        // ':' at index 26 puts it between the offset hours and minutes, so +0530 becomes +05:30
        // and the result is 29 characters. That is why the buffer starts with a capacity of 29.
        sbDate.insert(26, ':');
        return sbDate.toString();
    }

    public static Date getXmlDate(String strXmlDate) throws ParseException {
        if (strXmlDate == null) {
            return null;
        }
        Date dtResult;
        // A trailing literal Z marks a UTC timestamp, so it is parsed with the fixed UTC pattern.
        // Any other input is expected to end in a numeric +hh:mm offset.
        if (strXmlDate.endsWith("Z")) {
            DateFormat format = new SimpleDateFormat(FORMAT_DATE_ISO_GMT);
            format.setTimeZone( TimeZone.getTimeZone( "UTC"));
            dtResult = format.parse(strXmlDate);
        } else {
            StringBuilder strbXmlDate = new StringBuilder(strXmlDate);
            // This reverses getDateXml. Index 26 holds the colon of a +hh:mm offset. Removing it
            // gives the +hhmm form that the Z pattern parses. The input must be at least 27
            // characters long, or deleteCharAt throws StringIndexOutOfBoundsException.
            strbXmlDate.deleteCharAt(26);

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            dtResult = df.parse(strbXmlDate.toString());
        }

        return dtResult;
    }

    /**
     * startClassTimer - Start timing the time spent in class public methods.
     */
    private static void startClassTimer() {
        classProcessStartLocal.set(System.currentTimeMillis());
    }

    /**
     * stopClassTimer - Stop timing and add the elapsed time to the class processing total.
     */
    private static synchronized void stopClassTimer() {
        // Adds the elapsed milliseconds since startClassTimer to the running total. The total
        // keeps growing until initClassProcessTime resets it.
        classProcessTotal += System.currentTimeMillis() - classProcessStartLocal.get();
        classProcessStartLocal.remove();
    }

    /**
     * initClassProcessTime - Initialize the timing of class processing time.
     */
    public static void initClassProcessTime() {
        classProcessTotal = 0L;
    }

    /**
     * getClassProcessTime - Return the total time spent in timed class methods.
     */
    public static long getClassProcessTime() {
        return classProcessTotal;
    }

    public static String findNamespaceForPrefixInNode(Node oNode, String strNodeNamePrefix) {
        String strNamespace = null;
        // An empty prefix means the default namespace. Its URI is read from this node's xmlns
        // attribute, or from targetNamespace for a schema element. Only this node's own attributes
        // are searched, not its ancestors'.
        if (strNodeNamePrefix.length() == 0) {
            // The node uses the default namespace -- get the namespace
            XmlNode oXmlNode = new XmlNode(oNode);
            strNamespace = oXmlNode.getAttribute("xmlns");
            if (strNamespace == null || strNamespace.length() == 0) {
                // Check for the targetNamespace - schema node
                strNamespace = oXmlNode.getAttribute("targetNamespace");
            }
        } else {
            NamedNodeMap oAttributes = oNode.getAttributes();
            if (oAttributes == null) {
                // node has no attributes
                return strNamespace;
            }

            // iterate the attributes until we find the match to the prefix
            for (int i = 0; i < oAttributes.getLength(); i++) {
                Attr oAttribute = (Attr) oAttributes.item(i);
                String strAttributeName = oAttribute.getNodeName();
                String strAttributeValue = oAttribute.getNodeValue();
                if (strAttributeName.startsWith("xmlns")) {
                    // getLocalName maps "xmlns:tns" to "tns", so this compares the declared prefix
                    // with the one requested. Returns null when no declaration matches.
                    String strNamespacePrefix = XmlUtilities.getLocalName(strAttributeName);
                    if (strNamespacePrefix.equals(strNodeNamePrefix)) {
                        strNamespace = strAttributeValue;
                        break;
                    }
                }
            }
        }
        return strNamespace;
    }

    public static int getMaxTextContent(NodeList oList, int iDefault) {
        if (oList.getLength() == 0) {
            return iDefault;
        }

        // Starting at Integer.MIN_VALUE means any parsed value replaces it. Every item's text must
        // be a plain integer, or parseInt throws NumberFormatException. An empty list returns
        // iDefault.
        int iMax = Integer.MIN_VALUE;
        for (int i = 0; i < oList.getLength(); i++) {
            iMax = Math.max(Integer.parseInt(oList.item(i).getTextContent()), iMax);
        }

        return iMax;
    }

    public static void recursiveXmlTextWrite(XMLStreamWriter xmlOut, XmlNode oXmlNode) throws Exception {
        switch (oXmlNode.getNodeType()) {
            case Node.ELEMENT_NODE: {
                xmlOut.writeStartElement(oXmlNode.getNodeName());

                //Process any attributes for the Element
                NamedNodeMap attrs = oXmlNode.getAttributes();

                for (int iIndex = 0; iIndex < attrs.getLength(); iIndex++) {
                    xmlOut.writeAttribute(attrs.item(iIndex).getNodeName(), attrs.item(iIndex).getNodeValue());
                }

                NodeList oXmlChilds = oXmlNode.getChildNodes();

                //Process all sub-elements and text elements
                for (int iNodeIndex = 0; iNodeIndex < oXmlChilds.getLength(); iNodeIndex++) {
                    recursiveXmlTextWrite(xmlOut, new XmlNode(oXmlChilds.item(iNodeIndex)));
                }

                xmlOut.writeEndElement();
                break;
            }
            case Node.TEXT_NODE: {
                // Only text with no child nodes is written. A TEXT_NODE's value becomes the
                // element content.
                if (!oXmlNode.hasChildNodes()) {
                    xmlOut.writeCharacters(oXmlNode.getNodeValue());
                }
                break;
            }
            case Node.COMMENT_NODE: {
                xmlOut.writeComment(oXmlNode.getNodeValue());
                break;
            }
            case Node.CDATA_SECTION_NODE: {
                xmlOut.writeCData(oXmlNode.getNodeValue());
                break;
            }
            default: {
                //do nothing for other node types
            }
        }
    }

    public static void writeCDataElement(XMLStreamWriter xmlOut, String strElementName, String strValue)
            throws
            Exception {
        xmlOut.writeStartElement(strElementName);
        // A null or empty value produces an empty element with no CDATA section.
        if (strValue != null && !strValue.isEmpty()) {
            xmlOut.writeCData(strValue);
        }
        xmlOut.writeEndElement();
    }

    /**
     * XPath 1.0 string literals have no escape character. A value is wrapped in whichever quote it
     * does not contain. If it contains both kinds, it is built with concat() instead. For example,
     * a'b"c becomes concat('a', "'", 'b', '"', 'c').
     */
    public static String getAttributeValueXPath(String strValue) {
        // If the value doesnt contain single quotes, then it can be safely wrapped in single quotes
        if (strValue.indexOf("'") == -1) {
            return "'" +
                    strValue +
                    "'";
        } else if (strValue.indexOf('"') == -1) {
            // There were no double quotes, so we can wrap this in double quotes
            return '"' +
                    strValue +
                    '"';
        } else {
            //NO we have to use the barbaric concat form
            String strOutput = "concat(";
            // Each pass emits the text before the first quote, then that quote wrapped in the
            // other kind of quote. It then continues on the remainder after that quote. The text
            // left after the last quote becomes the final concat argument.
            int iIndex = XmlUtilities.indexOfFirstQuote(strValue);
            while (iIndex != -1) {
                strOutput +=
                        "'" +
                                strValue.substring(0,
                                        iIndex) + "', ";
                if (strValue.charAt(iIndex) == '"') {
                    strOutput +=
                            "'\"', ";
                } else {
                    strOutput +=
                            "\"'\", ";
                }
                strValue = strValue.substring(iIndex + 1);
                iIndex =
                        XmlUtilities.indexOfFirstQuote(strValue);
            }

            strOutput +=
                    "'" +
                            strValue + "')";
            return strOutput;
        }
    }

    /**
     * Returns the index of whichever quote kind comes first, or -1 when the value has neither.
     */
    private static int indexOfFirstQuote(String strValue) {
        int iIndexSingle = strValue.indexOf("'");
        int iIndexDouble = strValue.indexOf('"');
        if (iIndexSingle == -1) {
            return iIndexDouble;
        } else if (iIndexDouble == -1) {
            return iIndexSingle;
        } else {
            return Math.min(iIndexSingle, iIndexDouble);
        }
    }

    public static void removeNodeList(NodeList oNodeList) {
        for (int i = 0; i < oNodeList.getLength(); i++) {
            XmlUtilities.removeNode(oNodeList.item(i)); //remove node from doc
        }
    }

    public static void removeNode(Node oNode) {
        Node oParentNode = oNode.getParentNode();
        oParentNode.removeChild(oNode);
    }

    public static void importStringIntoXmlDocument(XmlDocument oXmlDocument, String strXml) throws Exception {
        XmlNode oDocRoot = new XmlNode(oXmlDocument.getDocumentElement());
        XmlDocument oXmlDoc = new XmlDocument(strXml);

        oDocRoot.importXmlFragment(XmlUtilities.serializeDocument(oXmlDoc, true));
    }


    public static void writeXmlNodeList(NodeList xlNodes, XMLStreamWriter xmlsw) throws XMLStreamException {

        // Writes element nodes with their attributes and children recursively; other nodes are skipped
        if (xlNodes == null) {
            return;
        }

        for (int i = 0; i < xlNodes.getLength(); i++) {
            Node n = xlNodes.item(i);


            // Non-element nodes are skipped, so only the element structure and attributes are written.
            if (n.getNodeType() != XmlNode.ELEMENT_NODE) {
                continue;
            }
            XmlNode o = new XmlNode(n);

            xmlsw.writeStartElement(o.getNodeName());

            for (int j = 0; j < o.getAttributes().getLength(); j++) {

                Node oa = o.getAttributes().item(j);
                xmlsw.writeAttribute(oa.getNodeName(), oa.getNodeValue());
            }
            writeXmlNodeList(o.getChildNodes(), xmlsw);
            xmlsw.writeEndElement();
        }
    }

    /**
     * Verify if the given string contain any XML invalid character.  Invalid character are encoded using UTF-16 encoding.
     *
     * @param xmlString
     * @return true if string contain invalid xml character, false otherwise
     */
    public static boolean containsInvalidXMLCharacter(String xmlString) {
        for (int i = 0; i < xmlString.length(); i += Character.charCount(xmlString.codePointAt(i))) {
            int codePoint = xmlString.codePointAt(i);
            // Each code point is tested against the XML character ranges: tab, LF, CR, 0x20 to
            // 0xD7FF, 0xE000 to 0xFFFD and 0x10000 to 0x10FFFF. The first outside them returns true.
            if (codePoint == 0x9 ||
                    codePoint == 0xA ||
                    codePoint == 0xD ||
                    (codePoint >= 0x20 && codePoint <= 0xD7FF) ||
                    (codePoint >= 0xE000 && codePoint <= 0xFFFD) ||
                    (codePoint >= 0x10000 && codePoint <= 0x10FFFF)) {
                continue;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Replace any XML invalid character with input parameter replaceWith, invalid characters are encoded using UTF-16 encoding.
     *
     * @param xmlString
     * @param replaceWith replace invalid characters with
     * @return string with replaced XML invalid characters
     */
    public static String replaceInvalidXMLCharacters(String xmlString, String replaceWith) {
        StringBuilder updatedString = new StringBuilder();
        for (int i = 0; i < xmlString.length(); i += Character.charCount(xmlString.codePointAt(i))) {
            int codePoint = xmlString.codePointAt(i);
            // Valid chars are copied one by one. Each invalid char is replaced by the whole
            // replaceWith string.
            if (codePoint == 0x9 ||
                    codePoint == 0xA ||
                    codePoint == 0xD ||
                    (codePoint >= 0x20 && codePoint <= 0xD7FF) ||
                    (codePoint >= 0xE000 && codePoint <= 0xFFFD) ||
                    (codePoint >= 0x10000 && codePoint <= 0x10FFFF)) {
                updatedString.appendCodePoint(codePoint);
            } else {
                updatedString.append(replaceWith);
            }
        }
        return updatedString.toString();
    }

    private static String stripNamespaces(String originalXML) {
        // Removes the XML declaration and every xmlns attribute, then any prefix on an opening or
        // closing tag. For example, <a:b xmlns:a="u"> becomes <b >.
        String strippedCRXML =
            originalXML
                //strip any xml start tag
                .replaceAll("(<\\?[^<]*\\?>)?", "")
                // strip namespaces
                .replaceAll("xmlns.*?(\"|').*?(\"|')", "")
                // strip out namespace from opening tags
                .replaceAll("(<)(\\w+:)(.*?>)", "$1$3")
                // strip out namespace from closing tags
                .replaceAll("(</)(\\w+:)(.*?>)", "$1$3");
        return strippedCRXML;
    }

}
