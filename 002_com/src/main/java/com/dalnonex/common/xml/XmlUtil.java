/*
 * Static XML helpers that parse text, streams, files and URLs into DOM documents, apply XSLT
 * stylesheets, serialize nodes and documents back to strings or files, run XPath queries, and
 * escape, unescape, format dates and stream nodes to an XMLStreamWriter. Every parse borrows a
 * DocumentBuilder from one of two pools, split by namespace awareness, and returns it in a finally
 * block, so each pool grows to the peak number of parses running at once. Stylesheet Templates and
 * Schemas sit in concurrent maps, and transformDocumentToString also consults TransformedXMLCache
 * under a key built from the stylesheet plus a hash of the document and parameters. The public
 * cacheDisabled flag, true by default, controls which of these stored values are read back.
 */
package com.dalnonex.common.xml;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.security2.Hashes;
import com.dalnonex.common.xml2.ErrorListenerImpl;
import com.dalnonex.common.xml2.TransformedXMLCache;
import com.dalnonex.common.xml2.XmlStreamWriterLenient;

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
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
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
 * <p>
 * This class provides various utilities for retrieving XML documents and nodes.
 * 
 */
public final class XmlUtil {

	/**
	 * Disables the template, schema and transformation result caches.
	 */
	public static boolean cacheDisabled = true;

	/**
	 * Private constructor to prevent instantiation.
	 */
	private XmlUtil() {
	}

	/**
	 * Transforms the input using the given source stylesheet.
	 * 
	 * @param stylesheetSource
	 * @param inputUrl
	 * @param results
	 * @throws Exception
	 */
	public static void transformSource(String stylesheetSource, String inputUrl, PrintWriter results) throws Exception {

		// getCachedTransformer compiles the stylesheet at this system id into Templates and hands
		// back a fresh Transformer, so no Transformer instance is shared between callers.
		Transformer transformer = getCachedTransformer(stylesheetSource);
		// inputUrl is used as a system id, so it must be a URI or path that the StreamSource can
		// resolve; nothing is read until transform runs.
		StreamSource source = new StreamSource(inputUrl);
		StreamResult result = new StreamResult(results);
		// Output goes straight to the caller's PrintWriter, which is neither flushed nor closed
		// here.
		transformer.transform(source, result);
	}

	/**
	 * The text is parsed namespace-unaware by parseXmlString, so malformed text raises
	 * CommonException and is also dumped to invalidXML.xml before any stylesheet work is
	 * attempted.
	 */
	public static void transformXmlText(String stylesheet, String xmlText, PrintWriter result) throws Exception {

		Transformer transformer = getCachedTransformer(stylesheet);
		Document doc = parseXmlString(xmlText);
		DOMSource source = new DOMSource(doc);
		StreamResult streamResult = new StreamResult(result);
		transformer.transform(source, streamResult);
	}

	public static String transformToString(String stylesheet, String xmlText) throws Exception {

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		transformXmlText(stylesheet, xmlText, pw);
		String xmlResult = sw.toString();
		// The string has already been copied out of the buffer, so closing both writers afterwards
		// does not affect the returned value.
		sw.close();
		pw.close();
		return xmlResult;
	}

	public static void writeDocumentToFile(Document doc, String fileName) throws Exception {

		TransformerFactory tFactory = TransformerFactory.newInstance();
		// A factory transformer with no stylesheet is an identity transform, so the DOM is written
		// out unchanged; any existing file of that name is overwritten.
		Transformer transformer = tFactory.newTransformer();
		DOMSource source = new DOMSource(doc);
		FileOutputStream out = new FileOutputStream(new File(fileName));
		try {
			StreamResult result = new StreamResult(out);
			transformer.transform(source, result);
		} finally {
			// The finally block closes the file stream even when the transform throws.
			out.close();
		}
	}

	/**
	 * Transforms an XML document using an XSLT stylesheet given as a
	 * document. The Templates are cached under the client signature.
	 * 
	 * @param srcDocument
	 *            - the stylesheet document.
	 * @param targetDocument
	 *            - the document subjected to the transformation.
	 * @param result
	 *            - the writer to receive results of the transformation.
	 * @param xsltClientSignature
	 *            - the key of the cached templates.
	 * @param xsltSource
	 *            - the system id of the stylesheet.
	 * @throws Exception
	 */
	public static void transformWithCachedStylesheet(DocumentWrapper srcDocument, Document targetDocument, Writer result,
			String xsltClientSignature, String xsltSource) throws Exception {

		Templates templates = null;

		if (!cacheDisabled)
			templates = templatesCache.get(xsltClientSignature);

		if (templates == null) {
			TransformerFactory transFactory = TransformerFactory.newInstance();
			DOMSource docSource = new DOMSource(srcDocument);
			// Setting the system id lets relative xsl:include, xsl:import and document()
			// references in a DOM-built stylesheet resolve against xsltSource.
			docSource.setSystemId(xsltSource);
			templates = transFactory.newTemplates(docSource);
			templatesCache.put(xsltClientSignature, templates);
		}
		// Templates can be reused across threads but a Transformer cannot, so a new Transformer is
		// made for each call.
		Transformer transformer = templates.newTransformer();
		DOMSource source = new DOMSource(targetDocument);
		StreamResult streamResult = new StreamResult(result);
		transformer.transform(source, streamResult);
	}

	public static void transformDocument(String xsltSource, Document document, Writer result) throws Exception {

		// Passing null params sends the call through the parameterless getCachedTransformer branch
		// and the result cache in transformDocumentToString.
		transformDocumentTo(xsltSource, document, null, result);
	}

	/**
	 * Applies an xsl transformation to an XML document.
	 * 
	 * @param xsltSource
	 *            - xsl source.
	 * @param document
	 *            - the XML document to be subjected to the stylesheet.
	 * @param writer
	 *            - the writer for the output of the transformation.
	 * @param params
	 *            - parmeter array consising of elements { "key", "value" }.
	 */
	public static void transformDocumentTo(String xsltSource, Document document, String[][] params, Writer writer)
			throws Exception {

		// The entire result is built in memory before a single write; the writer is left unflushed
		// and open for the caller.
		writer.write(transformDocumentToString(xsltSource, document, params));
	}

	/**
	 * Pairs are concatenated as key:value with no separator, e.g. {{"a","b"},{"c","d"}} gives
	 * "a:bc:d"; null or empty params give "". Each row needs at least two entries. The result only
	 * feeds the cache signature.
	 */
	private static String joinParams(String[][] params) {
		String str = "";
		for (int i = 0; params != null && (i < params.length); i++) {
			str += params[i][0] + ":" + params[i][1];
		}
		return str;
	}

	/**
	 * Stores Templates keyed either by client signature or by stylesheet source; nothing in this
	 * class removes entries.
	 */
	private static Map<String, Templates> templatesCache = new ConcurrentHashMap<String, Templates>();
	/**
	 * Compiled schemas keyed by the schema file path passed to validateXml.
	 */
	private static Map<String, Schema> schemasCache = new ConcurrentHashMap<String, Schema>();

	public static String transformDocumentToString(String xsltSource, Document document, String[][] params)
			throws Exception {

		// The full document, declaration included, is serialized and hashed on every call, even
		// when the transformed result is later served from cache.
		String signature = Hashes.md5Hex(documentToString(document) + joinParams(params));
		// Prefixing the stylesheet source keeps the same document under two different stylesheets
		// from sharing a cache entry.
		String cacheKey = xsltSource + signature;
		String value = TransformedXMLCache.getInstance().getCachedHTML(cacheKey);
		// When cacheDisabled is true the cached value is ignored and the transform always runs,
		// although the lookup above still happens.
		if (cacheDisabled || value == null) {
			StringWriter resultWriter = new StringWriter();
			// Without parameters the transformer comes straight from getCachedTransformer; with
			// parameters createTransformer builds one the same way and then sets each parameter on
			// it.
			Transformer transformer = params == null || params.length == 0 ? getCachedTransformer(xsltSource)
					: createTransformer(xsltSource, params);
			ErrorListenerImpl errorListener = new ErrorListenerImpl();
			transformer.setErrorListener(errorListener);
			DOMSource source = new DOMSource(document);
			StreamResult streamResult = new StreamResult(resultWriter);
			transformer.transform(source, streamResult);
			errorListener.checkThrowFatalException();
			value = resultWriter.toString();
			// The result is stored under cacheKey whether or not caching is disabled.
			TransformedXMLCache.getInstance().putCachedHTML(cacheKey, value);
		}
		return value;
	}

	public static void transformNode(String xsltSource, Node node, Writer result) throws Exception {

		Transformer transformer = getCachedTransformer(xsltSource);
		// A DOMSource over a node rather than a whole document lets a subtree be transformed; the
		// stylesheet sees that node as its input root.
		DOMSource source = new DOMSource(node);
		StreamResult streamResult = new StreamResult(result);
		transformer.transform(source, streamResult);
	}

	/**
	 * Compiles the stylesheet at xsltSource with a new TransformerFactory, records the Templates
	 * in templatesCache under xsltSource, and returns a fresh Transformer from them.
	 */
	private static Transformer getCachedTransformer(String xsltSource) throws TransformerConfigurationException {

		Templates templates = null;
		if (templates != null)
			return templates.newTransformer();

		TransformerFactory tFactory = TransformerFactory.newInstance();
		StreamSource source = new StreamSource(xsltSource);
		templates = tFactory.newTemplates(source);
		templatesCache.put(xsltSource, templates);
		return templates.newTransformer();
	}

	public static Transformer createTransformer(String xsltSource, String[][] params)
			throws TransformerConfigurationException {

		Transformer transformer = getCachedTransformer(xsltSource);
		// Parameters are applied in array order, so a repeated key ends with its last value; null
		// params leave the transformer unchanged.
		for (int i = 0; params != null && (i < params.length); i++) {
			transformer.setParameter(params[i][0], params[i][1]);
		}
		return transformer;
	}

	public static XmlStreamWriterLenient createXmlStreamWriter(Writer out) throws XMLStreamException {

		// A new factory is created per call, and the StAX writer it produces is wrapped in
		// XmlStreamWriterLenient before being returned.
		XMLOutputFactory output = XMLOutputFactory.newInstance();
		XMLStreamWriter writer = output.createXMLStreamWriter(out);
		return new XmlStreamWriterLenient(writer);
	}

	public static XmlStreamWriterLenient createXmlStreamWriter(OutputStream out) throws XMLStreamException {

		XMLOutputFactory output = XMLOutputFactory.newInstance();
		XMLStreamWriter writer = output.createXMLStreamWriter(out);
		return new XmlStreamWriterLenient(writer);
	}

	/*
	 * The 004 line's names for the parse and writer methods.
	 */
	public static Document parseDocument(String text) throws Exception {
		return parseXmlString(text);
	}

	public static Document parseDocument(String text, boolean namespaceAware) throws Exception {
		return parseXmlString(text, namespaceAware);
	}

	public static Document parseDocument(InputStream inputStream) throws Exception {
		return parseXmlStream(inputStream);
	}

	public static Document parseDocument(InputStream inputStream, boolean namespaceAware) throws Exception {
		return parseXmlStream(inputStream, namespaceAware);
	}

	public static XmlStreamWriterLenient createXmlWriter(Writer out) throws XMLStreamException {
		return createXmlStreamWriter(out);
	}

	public static XmlStreamWriterLenient createXmlWriter(OutputStream out) throws XMLStreamException {
		return createXmlStreamWriter(out);
	}

	public static Document parseXmlString(String text) throws Exception {

		// Defaults to namespace-unaware parsing, so node names keep their prefixes, which is why
		// helpers like stripPrefix and findChild match on prefixed names.
		return parseXmlString(text, false);
	}

	public static Document parseXmlString(String text, boolean namespaceAware) throws Exception {

		// The builder is handed back in the finally block, so a failed parse does not shrink the
		// pool.
		DocumentBuilder db = borrowDocumentBuilder(namespaceAware);
		Document doc;
		try {
			// The text is trimmed and encoded as UTF-8; trimming matters because whitespace before
			// an XML declaration makes the parse fail. Null text yields a null stream, for which
			// DocumentBuilder.parse throws IllegalArgumentException.
			doc = db.parse(toUtf8Stream(text));
		} catch (SAXParseException spe) {
			// On malformed input the raw text is written to invalidXML.xml in writeStringToFile's
			// default directory; if that write fails, its exception propagates instead of the
			// CommonException below.
			writeStringToFile(text, "invalidXML.xml");
			// Only SAXParseException is wrapped; IOException and other parse failures propagate
			// unchanged.
			throw new CommonException("CommonException.NotWellFormedXML", spe, new Object[0]);
		} finally {
			returnDocumentBuilder(db);
		}
		return doc;
	}

	public static Document parseXmlStream(InputStream inputStream) throws Exception {

		return parseXmlStream(inputStream, false);
	}

	public static Document parseXmlStream(InputStream inputStream, boolean namespaceAware) throws Exception {

		DocumentBuilder db = borrowDocumentBuilder(namespaceAware);
		Document doc;
		try {
			// The stream is not closed here, so its owner must close it.
			doc = db.parse(inputStream);
		} catch (SAXParseException spe) {
			throw new CommonException("CommonException.NotWellFormedXML", spe, new Object[0]);
		} finally {
			returnDocumentBuilder(db);
		}
		return doc;
	}

	public static Document parseXmlFile(String fileName) throws Exception {
		
		return parseXmlFile(new File(fileName), false);
	}

	public static Document parseXmlFile(String fileName, boolean namespaceAware) throws Exception {

		return parseXmlFile(new File(fileName), namespaceAware);
	}

	public static Document parseXmlFile(File file) throws Exception {

		return parseXmlFile(file, false);
	}

	public static Document parseXmlFile(File file, boolean namespaceAware) throws Exception {

		DocumentBuilder db = borrowDocumentBuilder(namespaceAware);
		Document doc;
		try {
			// Unlike the string and stream variants, parse errors from a file are not wrapped in
			// CommonException.
			doc = db.parse(file);
		} finally {
			returnDocumentBuilder(db);
		}
		return doc;
	}

	public static Document parseXmlUrl(URL url) throws Exception {
		
		DocumentBuilder db = borrowDocumentBuilder(false);
		Document doc;
		try {
			// Converting through toURI can throw URISyntaxException for URLs that are not valid
			// URIs; the builder used is always namespace-unaware.
			doc = db.parse(url.toURI().toString());
		} finally {
			returnDocumentBuilder(db);
		}
		return doc;
	}

	public static Node parseXmlNode(String text) throws Exception {
		
		Node rootNode = null;
		Document doc = parseXmlString(text);
		if (doc != null) {
			// getFirstChild returns the document's first node, not necessarily its document
			// element, so a leading comment or processing instruction would be returned instead.
			rootNode = doc.getFirstChild();
		}
		return rootNode;
	}

	public static void validateXml(String xml, String schemaFile) throws Exception {

		Schema schema = schemasCache.get(schemaFile);
		if (schema == null) {
			String language = XMLConstants.W3C_XML_SCHEMA_NS_URI;
			SchemaFactory factory = SchemaFactory.newInstance(language);
			schema = factory.newSchema(new File(schemaFile));
			if (!cacheDisabled) {
				schemasCache.put(schemaFile, schema);
			}
		}

		Validator validator = schema.newValidator();
		StringReader input = new StringReader(xml);
		// The validator's default error handling throws SAXException on the first error, ending
		// validation there.
		validator.validate(new StreamSource(input));
	}

	public static InputStream toUtf8Stream(String text) throws UnsupportedEncodingException {

		if (text == null)
			return null;
		String text2 = text.trim();
		return new ByteArrayInputStream(text2.getBytes("UTF-8"));
	}

	public static String stripXmlDeclaration(String xml) {
		// Only a string that begins exactly with "<?xml" is changed: "<?xml version=\"1.0\"?><a/>"
		// becomes "<a/>", while leading whitespace leaves the declaration in place.
		if (xml.startsWith("<?xml")) {
			xml = xml.substring(xml.indexOf("?>") + 2);
		}
		return xml;
	}

	/**
	 * Unbounded LIFO stacks of idle builders, one per namespace setting; each list doubles as its
	 * own lock.
	 */
	private static ArrayList<DocumentBuilder> builderPool = new ArrayList<DocumentBuilder>();
	private static ArrayList<DocumentBuilder> namespaceBuilderPool = new ArrayList<DocumentBuilder>();

	private static DocumentBuilder borrowDocumentBuilder(boolean namespaceAware) throws Exception {
		DocumentBuilder db = null;
		if (namespaceAware) {
			synchronized (namespaceBuilderPool) {
				if (!namespaceBuilderPool.isEmpty()) {
					// Taking from the end of the list makes removal constant time.
					db = namespaceBuilderPool.remove(namespaceBuilderPool.size() - 1);
				}
			}
		} else {
			synchronized (builderPool) {
				if (!builderPool.isEmpty()) {
					db = builderPool.remove(builderPool.size() - 1);
				}
			}
		}
		if (db == null) {
			// A new builder is configured non-validating with external DTD loading and external
			// general and parameter entities turned off.
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			dbFactory.setNamespaceAware(namespaceAware);
			dbFactory.setValidating(false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// do not resolve external entities
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			db = dbFactory.newDocumentBuilder();
		}
		// The error handler is reset on every borrow so the builder uses the parser's default
		// handling.
		db.setErrorHandler(null);
		return db;
	}

	private static void returnDocumentBuilder(DocumentBuilder db) {
		// The pool is chosen from the builder's own namespace awareness, so it always returns to
		// the pool it came from.
		if (db.isNamespaceAware()) {
			synchronized (namespaceBuilderPool) {
				namespaceBuilderPool.add(db);
			}
		} else {
			synchronized (builderPool) {
				builderPool.add(db);
			}
		}
	}

	/******************************************************************************
	 * XPATH UTILITIES
	 ******************************************************************************/
	private static long xpathStartMillis;
	/**
	 * Only selectNodes(Node, String) adds to this running total; resetXpathTimer sets it back to
	 * zero.
	 */
	private static long xpathElapsedMillis;

	public static NodeList selectNodes(Node context, String xpath) throws XPathExpressionException {
		// This is the one overload that is timed; the namespace-aware and single-node selectors
		// are not.
		startXpathTimer();
		Object value = null;
		{
			value = evaluateXPath(context, xpath, XPathConstants.NODESET);
		}
		stopXpathTimer();
		return (NodeList) value;
	}

	public static NodeList selectNodes(Node context, String xpath, NamespaceContext ns) throws XPathExpressionException {
		return (NodeList) evaluateXPath(context, xpath, ns, XPathConstants.NODESET);
	}

	public static Node selectNode(Node context, String xpath) throws XPathExpressionException {
		return (Node) evaluateXPath(context, xpath, XPathConstants.NODE);
	}

	public static Node selectNode(Node context, String xpath, NamespaceContext ns) throws XPathExpressionException {
		return (Node) evaluateXPath(context, xpath, ns, XPathConstants.NODE);
	}

	public static String selectString(Node context, String xpath) throws XPathExpressionException {
		return (String) evaluateXPath(context, xpath, XPathConstants.STRING);
	}

	public static String selectString(Node context, String xpath, NamespaceContext ns) throws XPathExpressionException {

		return (String) evaluateXPath(context, xpath, ns, XPathConstants.STRING);
	}

	public static Object evaluateXPath(Node context, String xpath, QName result) throws XPathExpressionException {

		return evaluateXPath(context, xpath, null, result);
	}

	public static Object evaluateXPath(Node context, String xpath, NamespaceContext ns, QName result)
			throws XPathExpressionException {

		// A new XPathFactory and XPath are made per call, so the expression is compiled each time
		// and no XPath object is shared.
		XPath xpathCompiler = XPathFactory.newInstance().newXPath();
		if (ns != null)
			xpathCompiler.setNamespaceContext(ns);
		// With NODE an empty match returns null; with STRING it returns an empty string.
		return xpathCompiler.evaluate(xpath, context, result);
	}

	public static String nodeToString(Node node) throws Exception {

		return nodeToString(node, false);
	}

	public static String nodeToString(Node node, boolean omitDeclaration) throws Exception {

		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// The declaration is always omitted here; omitDeclaration instead chooses whether
		// stripXmlMarkup also removes xmlns attributes and tag prefixes.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter sw = new StringWriter();
		Result result = new StreamResult(sw);
		transformer.transform(new DOMSource(node), result);
		String resultSt = sw.getBuffer().toString();

		return omitDeclaration ? stripXmlMarkup(resultSt) : resultSt;
	}

	public static String nodeToString(Node node, URIResolver uriResolver) throws Exception {

		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// The resolver answers any URI lookups the identity transform makes; the declaration is
		// omitted as in the other overload.
		transformer.setURIResolver(uriResolver);
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter sw = new StringWriter();
		Result result = new StreamResult(sw);
		transformer.transform(new DOMSource(node), result);
		return sw.getBuffer().toString();
	}

	public static String getInnerXml(Node node) throws Exception {

		String xml = "";
		NodeList kids = node.getChildNodes();
		if (kids != null) {
			for (int i = 0; i < kids.getLength(); i++) {

				// Element children are serialized as markup while other children contribute their
				// raw node value, so text is not re-escaped: a text child "a &lt; b" comes back as
				// "a < b".
				if (kids.item(i).getNodeType() == Node.ELEMENT_NODE) {
					xml += nodeToString(kids.item(i));
				} else {
					xml += kids.item(i).getNodeValue();
				}
			}
		}

		return xml;
	}

	public static String getLocalName(Node node) {

		// Works on the qualified node name, e.g. "soap:Envelope" gives "Envelope".
		String name = node.getNodeName();
		return stripPrefix(name);
	}

	/**
	 * The local part of a qualified name; the 004 line's name for stripPrefix.
	 */
	public static String getLocalName(String name) {
		return stripPrefix(name);
	}

	public static String getAttributeValue(Node node, String name) {

		// Returns "" rather than null when the node has no attribute map or the attribute is
		// absent.
		String value = "";
		NamedNodeMap atts = node.getAttributes();
		if (atts != null) {
			Attr att = (Attr) atts.getNamedItem(name);
			if (att != null)
				value = att.getNodeValue();
		}
		return value;
	}

	public static String stripPrefix(String name) {
		String result = name;
		if (name != null && name.length() > 0) {
			// Only the first colon counts and it must not be at index 0: "a:b:c" gives "b:c",
			// while ":a" is returned unchanged.
			int index = name.indexOf(':');
			if (index > 0)
				result = name.substring(index + 1);
		}
		return result;
	}

	public static String getPrefix(String name) {
		String prefix = "";
		if (name != null && name.length() > 0) {
			// "x:y" gives "x"; a name with no colon, or one starting with a colon, gives "".
			int index = name.indexOf(':');
			if (index > 0)
				prefix = name.substring(0, index);
		}
		return prefix;
	}

	public static String documentToString(Document doc) throws Exception {

		return documentToString(doc, false);
	}

	public static String documentToString(Document doc, boolean omitDeclaration) throws Exception {

		// Unlike nodeToString, this honours omitDeclaration through the transformer's output
		// property.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		if (omitDeclaration) {
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		} else {
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		}
		StringWriter sw = new StringWriter();
		Result result = new StreamResult(sw);
		transformer.transform(new DOMSource(doc), result);
		return sw.getBuffer().toString();
	}

	public static DocumentWrapper appendNodeByXPath(DocumentWrapper doc, Node node, String xpath) throws Exception {

		Node context = doc.getDocumentElement();
		// The path is evaluated from the document element with XPathAPI; when it matches nothing,
		// parent is null and appendImportedNode fails on it.
		Node parent = XPathAPI.selectSingleNode(context, xpath);
		appendImportedNode(node, parent);
		return doc;
	}

	public static void appendImportedNode(Node node, Node parent) throws Exception {

		Document doc = parent.getOwnerDocument();
		// importNode makes a deep copy owned by the parent's document, so nodes from another
		// document can be appended and the source node is left untouched.
		Node copy = doc.importNode(node, true);
		parent.appendChild(copy);
	}

	public static void appendXmlFragment(Node parent, String xml) throws Exception {

		String wrapper = "tempWrapper";
		// Wrapping lets a fragment with several top-level elements parse as one document; a
		// fragment carrying its own XML declaration would not parse inside the wrapper.
		Document top = XmlUtil.parseXmlString("<" + wrapper + ">" + xml + "</" + wrapper + ">");
		// Only element children of the wrapper are selected, so top-level text between the
		// fragment's elements is not appended.
		String xpath = wrapper + "/*";

		NodeList list = XPathAPI.selectNodeList(top, xpath);

		for (int i = 0; i < list.getLength(); i++) {
			XmlUtil.appendImportedNode(list.item(i), parent);
		}

	}

	public static DocumentWrapper stripNamespacePrefixes(DocumentWrapper doc, String prefixes[]) throws Exception {

		// A round trip: serialize without declaration, strip the prefixes by regex, and reparse
		// into a new DocumentWrapper; the input document is not modified.
		String xml = XmlUtil.documentToString(doc, true);
		String strippedXml = stripPrefixes(xml, prefixes);
		return new DocumentWrapper(strippedXml);
	}

	public static String stripPrefixes(String xml, String[] prefixes) throws Exception {

		// The lookbehind stops a match inside a longer name such as "myns:", and the lookahead
		// requires a '>' before any '<', limiting matches to tag text. With {"soap"}, "<soap:Body
		// xmlns:soap=\"u\">" becomes "<Body xmlns:soap=\"u\">" because "xmlns:soap" is followed by
		// '=', not ':'.
		for (int i = 0; i < prefixes.length; i++)
			xml = xml.replaceAll("(?<![\\w.-])" + Pattern.quote(prefixes[i]) + ":(?=[^<>]*>)", "");
		return xml;
	}

	public static void setLongAttribute(Node node, String attName, long value) throws Exception {

		setAttribute(node, attName, Long.toString(value));
	}

	public static void setAttribute(Node node, String attName, String attValue) throws Exception {

		// The node must be an element, since its attribute map is dereferenced; an existing
		// attribute is updated in place and otherwise a new one is created from the owner
		// document.
		Attr attribute = (Attr) node.getAttributes().getNamedItem(attName);
		if (attribute == null) {
			Document doc = node.getOwnerDocument();
			attribute = doc.createAttribute(attName);
		}
		attribute.setValue(attValue);
		node.getAttributes().setNamedItem(attribute);
	}

	public static Node findChild(Node context, String nodeName) {
		Node found = null;
		NodeList list = context.getChildNodes();
		String qName = ":" + nodeName;
		for (int i = 0; i < list.getLength(); i++) {
			// Only direct children are searched, and the first child whose name equals nodeName or
			// ends with ":" + nodeName wins, so "Body" matches "soap:Body"; null when none match.
			if (list.item(i).getNodeName().equals(nodeName) || list.item(i).getNodeName().endsWith(qName)) {
				found = list.item(i);
				break;
			}
		}

		return found;
	}

	public static void writeNodeToFile(Node node, String fileName) throws Exception {

		writeStringToFile(nodeToString(node), fileName);
	}

	public static void writeNodeToFile(Node node, String fileName, String directoryName) throws Exception {

		writeStringToFile(nodeToString(node), fileName, directoryName);
	}

	public static void writeDocumentToFile2(Document doc, String fileName) throws Exception {

		writeStringToFile(documentToString(doc), fileName);
	}

	public static void writeDocumentToFile(Document doc, String fileName, String directoryName) throws Exception {

		writeStringToFile(documentToString(doc), fileName, directoryName);
	}

	public static void writeStringToFile(String string, String fileName) throws Exception {

		writeStringToFile(string, fileName, null);
	}

	public static void writeStringToFile(String string, String fileName, String directoryName) throws Exception {

		if (directoryName == null) {
			// A null directory means a fixed logs folder under the user's home directory.
			directoryName = System.getProperty("user.home") + "/Documents/workspace/Concerto/WebContent/logs/";
		} else if (!directoryName.endsWith(System.getProperty("file.separator"))) {
			directoryName += System.getProperty("file.separator");
		}

		File dir = new File(directoryName);
		if (!dir.exists()) {
			// Missing parent directories are created; if that fails, opening the FileWriter below
			// throws.
			dir.mkdirs();
		}

		File file = new File(directoryName + fileName);
		// createNewFile does nothing if the file exists, and FileWriter then truncates it; content
		// is written in the platform default charset.
		file.createNewFile();

		FileWriter fw = new FileWriter(file);
		fw.write(string);
		fw.flush();
		fw.close();
	}

	//
	// methods to escape and unescape xml strings
	//
	public static String escapeXml(String text) {
		// Null and empty input are returned as they are.
		if (text == null)
			return null;
		int size = text.length();
		if (size <= 0)
			return text;
		// Each of the five special characters becomes its entity, e.g. "a<b & 'c'" becomes "a&lt;b
		// &amp; &apos;c&apos;".
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < size; i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<':
				buffer.append("&lt;");
				break;
			case '>':
				buffer.append("&gt;");
				break;
			case '&':
				buffer.append("&amp;");
				break;
			case '"':
				buffer.append("&quot;");
				break;
			case '\'':
				buffer.append("&apos;");
				break;
			default:
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	public static String unescapeXml(String text) {

		// &amp; is replaced last, so "&amp;lt;" becomes "&lt;" rather than "<"; the numeric form
		// &#39; is also mapped back to an apostrophe.
		String unescaped = text.replaceAll("&lt;", "<").replaceAll("&gt;", ">")
				.replaceAll("&quot;", "\"").replaceAll("&apos;", "'").replaceAll("&#39;", "'").replaceAll("&amp;", "&");
		return unescaped;
	}

	/**
	 * Escape all characters that need escapes in both xml text and attributes.
	 * 
	 * @param text
	 *            - string to escape
	 * @return - escaped string.
	 */
	public static String escapeXmlAll(String text) {

		// The ampersand must be replaced first, or the ampersands just added by the other entities
		// would be escaped again, turning &lt; into &amp;lt;. CR becomes &#13; so that parsers do
		// not normalize it to LF.
		String escaped = text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;")
				.replaceAll("\"", "&quot;").replaceAll("'", "&apos;").replaceAll("\r", "&#13;");
		return escaped;
	}

	/**
	 * Unescape all characters that may have been escaped to avoid erraneous xml
	 * incorrectly formatted xml containing the CR&LF characters.
	 * 
	 * @param text
	 *            - string to unescape
	 * @return - unescaped string.
	 */
	public static String unescapeXmlAll(String text) {

		// Same ordering rule as unescapeXml, with &#13; turned back into a carriage return to
		// mirror escapeXmlAll.
		String unescaped = text.replaceAll("&lt;", "<").replaceAll("&gt;", ">")
				.replaceAll("&quot;", "\"").replaceAll("&apos;", "'").replaceAll("&#13;", "\r").replaceAll("&amp;", "&");
		return unescaped;
	}

	//
	// utility methods for formatting dates
	//
	public static final String DATE_FORMAT_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	/**
	 * The trailing 'Z' is quoted literal text, not a zone pattern, so the parsers here must set
	 * UTC themselves.
	 */
	public static final String DATE_FORMAT_SECONDS = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	public static String formatDate(Calendar cal) {

		return formatDate(cal.getTime());
	}

	public static String formatDate(Date date) {
		return formatDate(date, false);
	}

	public static String formatDate(Date date, boolean utc) {
		if (date == null)
			return null;
		// The Z pattern emits an RFC 822 offset such as -0530 at positions 23 to 27 after the
		// 23-character date-time prefix.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		if (utc)
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		StringBuffer sb = new StringBuffer(29); // yyyy-MM-ddTHH:mm:ss.SSS+HH:mm
		sdf.format(date, sb, new FieldPosition(0));
		// rfc822 will have +HHmm, we want +HH:mm
		sb.insert(26, ':');
		return sb.toString();
	}

	public static Date parseDate(String date) throws ParseException {
		if (date == null)
			return null;
		if (date.endsWith("Z")) {
			// Input ending in 'Z' must carry milliseconds to match this pattern and is read as
			// UTC.
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_MILLIS);
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			return sdf.parse(date);
		}

		StringBuilder sb = new StringBuilder(date);
		// Removes the colon that formatDate inserted at index 26, so "+05:30" becomes "+0530" for
		// the Z pattern; inputs shorter than 27 characters throw StringIndexOutOfBoundsException.
		sb.deleteCharAt(26);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		return sdf.parse(sb.toString());
	}

	/**
	 * Utility method for parsing UTC dates without milliseconds; any
	 * fractional part of the input is dropped.
	 * 
	 * @param date
	 *            - the date to parse in format yyyy-MM-dd'T'HH:mm:ss'Z'
	 * @return the Date instance corresponding to the input.
	 * @throws ParseException
	 */
	public static Date parseDateSeconds(String date) throws ParseException {
		if (date == null)
			return null;
		if (date.contains(".")) {
			// Everything after the first dot is dropped and 'Z' re-added, so "...:ss.123Z" becomes
			// "...:ssZ"; any offset after the fraction is lost too.
			String[] kv = date.split("\\.");
			date = kv[0] + "Z";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_SECONDS);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.parse(date);
	}

	//
	// utilities for timing xpath evaluations
	//
	private static void startXpathTimer() {
		xpathStartMillis = System.currentTimeMillis();
	}

	private static void stopXpathTimer() {
		// The interval is added to the running total and the start time is cleared.
		xpathElapsedMillis += System.currentTimeMillis() - xpathStartMillis;
		xpathStartMillis = 0;
	}

	public static void resetXpathTimer() {
		xpathElapsedMillis = 0;
	}

	public static long getXpathElapsedMillis() {
		return xpathElapsedMillis;
	}

	//
	// Misc utilities
	//

	public static String getNamespaceUri(Node node, String prefix) {

		String namespace = null;

		// For an empty prefix the default namespace comes from the xmlns attribute, falling back
		// to targetNamespace when that is null or empty.
		if (prefix.length() == 0) {
			XmlNode element = new XmlNode(node);
			namespace = element.getAttribute("xmlns");
			if (namespace == null || namespace.length() == 0)
				namespace = element.getAttribute("targetNamespace");
		} else {
			NamedNodeMap attributes = node.getAttributes();
			if (attributes != null) {
				for (int i = 0; i < attributes.getLength(); i++) {
					Attr attribute = (Attr) attributes.item(i);
					String fullName = attribute.getNodeName();
					String value = attribute.getNodeValue();
					// "xmlns:soap" has local part "soap" and matches prefix "soap"; only this
					// node's own attributes are searched, so a prefix declared on an ancestor
					// gives null. The prefix must be non-null.
					if (fullName.startsWith("xmlns") && stripPrefix(fullName).equals(prefix)) {
						namespace = value;
						break;
					}
				}
			}
		}
		return namespace;
	}

	public static int maxIntValue(NodeList nl, int defaultValue) {

		// An empty list gives defaultValue; otherwise each text content must be a plain integer,
		// since Integer.parseInt rejects surrounding whitespace. Values "3" and "7" give 7.
		if (nl.getLength() == 0)
			return defaultValue;
		int max = Integer.MIN_VALUE;
		for (int i = 0; i < nl.getLength(); i++) {
			int i1 = Integer.parseInt(nl.item(i).getTextContent());
			max = Math.max(i1, max);
		}
		return max;
	}

	/**
	 * Writes the supplied node using the suppled XMLStreamWriter.
	 * 
	 * @param writer
	 *            - stream object that will do the work of writing the input to
	 *            the destination.
	 * @param node
	 *            - the node to write to the destination.
	 * @throws Exception
	 *             - potential exception when interacting with the stream.
	 */
	public static void writeNode(XMLStreamWriter writer, XmlNode node) throws Exception {

		// Recurses through elements, writing names and attributes as qualified strings without
		// namespace handling; node types other than the four handled are skipped silently.
		switch (node.getNodeType()) {
		case Node.ELEMENT_NODE: {
			writer.writeStartElement(node.getNodeName());

			// write the attributes, if any
			NamedNodeMap attributes = node.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				writer.writeAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
			}

			// write child nodes.
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				writeNode(writer, new XmlNode(child));
			}

			writer.writeEndElement();
			break;
		}

		// write text node
		case Node.TEXT_NODE: {
			// The DOM gives text nodes no children, so this branch writes the text, which the StAX
			// writer escapes.
			if (!node.hasChildNodes()) {
				writer.writeCharacters(node.getNodeValue());
			}
			break;
		}

		// write cdata section
		case Node.CDATA_SECTION_NODE: {
			writer.writeCData(node.getNodeValue());
			break;
		}

		case Node.COMMENT_NODE:
			writer.writeComment(node.getNodeValue());
			break;
		}
	}

	public static void writeCDataElement(XMLStreamWriter writer, String nodeName, String value) throws Exception {

		writer.writeStartElement(nodeName);
		// A null or empty value yields an empty element with no CDATA section.
		if (value != null && !value.isEmpty())
			writer.writeCData(value);
		writer.writeEndElement();
	}

	public static String toXPathLiteral(String value) {

		// "it's" has no double quote, so it becomes "\"it's\"". A value with both kinds is split
		// into concat parts: a'b"c gives concat('a', "'", 'b', '"', 'c').
		if (value.indexOf("'") == -1) {
			return "'" + value + "'";
		}
		if (value.indexOf('"') == -1) {
			return '"' + value + '"';
		} else {
			String xpathLiteral = "concat(";
			int index = findFirstQuote(value);
			while (index != -1) {
				xpathLiteral += "'" + value.substring(0, index) + "', ";
				xpathLiteral += (value.charAt(index) == '"') ? "'\"', " : "\"'\", ";
				value = value.substring(index + 1);
				index = findFirstQuote(value);
			}
			xpathLiteral += "'" + value + "')";
			return xpathLiteral;
		}
	}

	private static int findFirstQuote(String value) {
		// Returns the earlier of the two quote positions, or -1 only when neither is present.
		int quote = value.indexOf("'");
		int doubleQuote = value.indexOf('"');
		if (quote == -1) {
			return doubleQuote;
		} else if (doubleQuote == -1) {
			return quote;
		} else {
			return Math.min(quote, doubleQuote);
		}
	}

	/**
	 * Removes all child nodes from the parent node that match supplied node
	 * list.
	 * 
	 * @param nodes
	 *            - nodes to remove from containing parent node.
	 */
	public static void removeNodes(NodeList nodes) {
		// Pass a static list such as one from selectNodes; in a live child list each removal
		// shifts later items down while i still advances.
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			removeNode(node);
		}
	}

	/**
	 * Removes the node from its containing parent.
	 * 
	 * @param node
	 *            - node to remove.
	 */
	public static void removeNode(Node node) {
		// The node must have a parent; a detached node or a document makes getParentNode return
		// null.
		node.getParentNode().removeChild(node);
	}

	/**
	 * Appends the given XML, serialized without its declaration, to the
	 * document element of the given document.
	 * 
	 * @param xmldocAuthzRequest
	 * @param xml
	 * @throws Exception
	 */
	public static void appendXmlRoot(DocumentWrapper xmldocAuthzRequest, String xml) throws Exception {

		// Parsing and reserializing without a declaration lets the XML be embedded as child
		// content by XmlNode.appendXml.
		String strUHOut = documentToString(new DocumentWrapper(xml), true);
		XmlNode elemRequest = new XmlNode(xmldocAuthzRequest.getDocumentElement());
		elemRequest.appendXml(strUHOut);

	}

	/**
	 * Writes the nodes in the supplied node list using the destination stream.
	 * 
	 * @param nodes
	 *            - the nodes to process
	 * @param writer
	 *            - the stream object that will do the writing the node to the
	 *            destination
	 * @throws XMLStreamException
	 */
	public static void writeNodeList(NodeList nodes, XMLStreamWriter writer) throws XMLStreamException {

		// A null list is a no-op; recursion ends at nodes with no children.
		if (nodes == null)
			return;

		for (int i = 0; i < nodes.getLength(); i++) {

			Node child = nodes.item(i);

			// skip text nodes
			if (child.getNodeType() != Node.TEXT_NODE) {

				XmlNode element = new XmlNode(child);
				// Only text nodes are skipped; every other node is written as an element named
				// after its node name, with its attributes and children.
				writer.writeStartElement(element.getNodeName());

				// write the attributes, if any
				for (int j = 0; j < element.getAttributes().getLength(); j++) {
					Node attribute = element.getAttributes().item(j);
					writer.writeAttribute(attribute.getNodeName(), attribute.getNodeValue());
				}

				// write child nodes, if any
				writeNodeList(element.getChildNodes(), writer);

				writer.writeEndElement();
			}
		}
	}

	/**
	 * Checks whether the string contains a character that is not valid in XML.
	 */
	public static boolean hasInvalidXmlChar(String input) {

		for (int i = 0; i < input.length(); i++) {
			int c = input.codePointAt(i);
			// Skipping the extra char keeps a surrogate pair counted as one code point; the
			// accepted ranges are the XML 1.0 Char production, so a lone surrogate is rejected. An
			// empty string returns false.
			i += Character.charCount(c) - 1;
			if ((c == 0x9) || (c == 0xA) || (c == 0xD) || ((c >= 0x20) && (c <= 0xD7FF)) || ((c >= 0xE000) && (c <= 0xFFFD))
					|| ((c >= 0x10000) && (c <= 0x10FFFF)))
				continue;
			else
				return true;
		}
		return false;
	}

	/**
	 * Replaces each character that is not valid in XML with the given string.
	 */
	public static String replaceInvalidXmlChars(String input, String replaceWith) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			int c = input.codePointAt(i);
			i += Character.charCount(c) - 1;
			if ((c == 0x9) || (c == 0xA) || (c == 0xD) || ((c >= 0x20) && (c <= 0xD7FF)) || ((c >= 0xE000) && (c <= 0xFFFD))
					|| ((c >= 0x10000) && (c <= 0x10FFFF))) {
				buffer.appendCodePoint(c);
			} else {
				buffer.append(replaceWith);
			}
		}
		return buffer.toString();
	}

	private static String stripXmlMarkup(String xml) {

		// Removes the declaration, then every xmlns attribute up to its closing quote, then the
		// prefix on start and end tag names: "<ns:a xmlns:ns=\"u\">x</ns:a>" becomes "<a >x</a>".
		return xml.replaceAll("(<\\?[^<]*\\?>)?", "") // remove xml declaration
				.replaceAll("xmlns.*?(\"|').*?(\"|')", "") // remove xmlns
															// declaration
				.replaceAll("(<)(\\w+:)(.*?>)", "$1$3") // remove namespace
														// prefixes in start
														// tag
				.replaceAll("(</)(\\w+:)(.*?>)", "$1$3"); // remove namespace
															// prefixes in end
															// tag
	}
}
