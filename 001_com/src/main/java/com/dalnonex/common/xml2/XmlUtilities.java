package com.dalnonex.common.xml2;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.hashing.HashUtil;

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
 * Static helpers for parsing, XPath queries, XSLT transforms, serialization, encoding and ISO date
 * text. All state is static and shared by every caller.
 */
public final class XmlUtilities
{
	
	/**
	 * When true, getTransformedString always transforms and transformDocFromDynamicXSLDocument
	 * never reads the template cache. Compiled schemas are also not cached. It is public and
	 * mutable, so the setting applies process-wide.
	 */
	public static boolean bDebug = true;

	// cache compiled stylesheets (ThreadSafe)
	private static Map<String, Templates> templateCache = new ConcurrentHashMap<String, Templates>();

	// cache: Schemas are immuatble, and are thread safe
	private static Map<String, Schema> schemaCache = new ConcurrentHashMap<String, Schema>();

	// /////////////////////////////////////////////////////////////////////////////
	// Constructors.
	// /////////////////////////////////////////////////////////////////////////////
	private XmlUtilities()
	{
	}

	// //////////////////////////////////////////////////////////////////////////////
	// transformFileFromFile
	// //////////////////////////////////////////////////////////////////////////////
	public static void transformFileFromFile(String strXslFile, String strXmlFile, PrintWriter oPrintWriter)
			throws Exception
	{
		Transformer oTransformer = getTransformerForFile(strXslFile);

		oTransformer.transform(new StreamSource(strXmlFile), new StreamResult(oPrintWriter));
	}

	// //////////////////////////////////////////////////////////////////////////////
	// transformFileFromXml
	// //////////////////////////////////////////////////////////////////////////////
	public static void transformFileFromXml(String strXslFile, String strXml, PrintWriter oPrintWriter) throws Exception
	{
		Transformer oTransformer = getTransformerForFile(strXslFile);

		oTransformer.transform(new DOMSource(getXMLDocument(strXml)), new StreamResult(oPrintWriter));
	}

	// //////////////////////////////////////////////////////////////////////////////
	// transformXmlToString
	// //////////////////////////////////////////////////////////////////////////////
	public static String transformXmlToString(String strXslFile, String strXml) throws Exception
	{
		StringWriter oStringWriter = new StringWriter();
		PrintWriter oPrintWriter = new PrintWriter(oStringWriter);
		transformFileFromXml(strXslFile, strXml, oPrintWriter);

		// Serialize return value.
		String strRetVal = oStringWriter.toString();

		// Cleanup and return.
		oStringWriter.close();
		oPrintWriter.close();
		return strRetVal;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// transformDoctoFile
	// //////////////////////////////////////////////////////////////////////////////
	public static void transformDoctoFile(Document oXMLDoc, String strFileName) throws Exception
	{
		// Create the transformer and IO objects.
		Transformer oTransformer = TransformerFactory.newInstance().newTransformer();
		FileOutputStream oOutputStream = new FileOutputStream(new File(strFileName));
		Result oOutputTarget = new StreamResult(oOutputStream);

		try
		{
			oTransformer.transform(new DOMSource(oXMLDoc), oOutputTarget);
		}
		finally
		{
			oOutputStream.close();
		}
	}

	// //////////////////////////////////////////////////////////////////////////////
	// transformDocFromDynamicXSLDocument
	// //////////////////////////////////////////////////////////////////////////////
	public static void transformDocFromDynamicXSLDocument(XmlDocument oXslDocument, Document oXmlDoc, Writer oPrintWriter,
			String strCacheKey, String realPath) throws Exception
	{
		Templates oTemplates = null;
	
		// In debug mode the cache is never read, so every call recompiles the stylesheet. The
		// result is still stored below, so leaving debug mode later starts with a warm cache.
		if( !bDebug )
		{
			// Attempt to load compiled XSL from cache.
			oTemplates = templateCache.get(strCacheKey);
		}
			
		if (oTemplates == null)
		{ // cache miss -- need to compile
			TransformerFactory oTransformerFactory = TransformerFactory.newInstance();
			javax.xml.transform.Source src = new DOMSource(oXslDocument);
			// The system id lets relative xsl:include, xsl:import and document() references
			// resolve against realPath. Without it, a stylesheet built from a DOM has no base
			// location.
			src.setSystemId(realPath);
			oTemplates = oTransformerFactory.newTemplates(src);
			// The cache is keyed only by strCacheKey. Callers must not reuse a key for a different
			// stylesheet, or later calls run the first one compiled.
			templateCache.put(strCacheKey, oTemplates);
		}
		oTemplates.newTransformer().transform(new DOMSource(oXmlDoc), new StreamResult(oPrintWriter));
	}

	// //////////////////////////////////////////////////////////////////////////////
	// transformDocFromFile
	// //////////////////////////////////////////////////////////////////////////////
	public static void transformDocFromFile(String strXslFile, Document oXMLDoc, Writer oWriter) throws Exception
	{
		transformDocFromFile(strXslFile, oXMLDoc, null, oWriter);
	}

	// //////////////////////////////////////////////////////////////////////////////
	// transformDocFromFile
	// //////////////////////////////////////////////////////////////////////////////
	public static void transformDocFromFile(String strXslFile, Document oXMLDoc, String[][] astrParams, Writer oWriter)
			throws Exception
	{
		// get the transformed string
		String strHTML = getTransformedString(strXslFile, oXMLDoc, astrParams);
		oWriter.write(strHTML);
	}

	private static String buildParamString(String[][] astrParams)
	{
		String strOutput = "";
		// Pairs are joined as "name:value" with no separator between them. An empty or null array
		// yields "".
		for (int i = 0; (astrParams != null && i < astrParams.length); i++)
		{
			strOutput += astrParams[i][0] + ":" + astrParams[i][1];
		}
		return strOutput;
	}
	
	public static String getTransformedString( String strXslFile, Document oXMLDoc, String[][] astrParams ) throws Exception
	{
		// Attempt to get transformed HTML from cache.
		String strHashCodeParms = new XmlDocument(oXMLDoc).getOuterXml() + buildParamString(astrParams);
		String strHashCode = HashUtil.hash(strHashCodeParms);

		// The key combines the stylesheet path with a hash of the serialized document and its
		// parameters. A different document, or different parameter values, therefore gets its own
		// cache entry.
		String strCacheKey = strXslFile + strHashCode;
		String strHTML = TransformedXMLCache.getInstance().getCachedHTML(strCacheKey);

		// Transform if in debug mode or on a cache miss.
		if (bDebug || strHTML == null)
		{
			StringWriter oWriter = new StringWriter();
			Transformer oTransformer = null;
			// Without parameters the plain transformer is used. Otherwise each pair is set as a
			// stylesheet parameter.
			if (astrParams == null || astrParams.length == 0)
			{
				oTransformer = getTransformerForFile(strXslFile);
			}
			else
			{
				oTransformer = getTransformerFromXslFile(strXslFile, astrParams);
			}

			// Fatal transform errors are collected by the listener rather than always thrown. They
			// are rethrown after transform so a broken result is not cached.
			ErrorListenerImpl errorListener = new ErrorListenerImpl();
			oTransformer.setErrorListener(errorListener);

			DOMSource oDOMSource = new DOMSource(oXMLDoc);
			StreamResult oStreamResult = new StreamResult(oWriter);

			oTransformer.transform(oDOMSource, oStreamResult);

			// Throw any fatal exceptions that might have occured.
			errorListener.checkThrowFatalException();

			strHTML = oWriter.toString();
			
			// cache this result
			TransformedXMLCache.getInstance().putCachedHTML(strCacheKey, strHTML);
		}

		
		return strHTML;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// transformNodeFromFile
	// //////////////////////////////////////////////////////////////////////////////
	public static void transformNodeFromFile(String strXslFile, Node oNode, Writer oPrintWriter) throws Exception
	{
		Transformer oTransformer = getTransformerForFile(strXslFile);
		oTransformer.transform(new DOMSource(oNode), new StreamResult(oPrintWriter));
	}

	private static Transformer getTransformerForFile(String strXslFile) throws TransformerConfigurationException
	{
		Templates oTemplates = null;
		
		if (oTemplates != null)
		{
			return oTemplates.newTransformer();
		}
		// compile the stylesheet
		TransformerFactory tFactory = TransformerFactory.newInstance();
		oTemplates = tFactory.newTemplates(new StreamSource(strXslFile));
		templateCache.put(strXslFile, oTemplates);

		Transformer oTransformer = oTemplates.newTransformer();
		return oTransformer;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// getTransformerFromXslFile
	// //////////////////////////////////////////////////////////////////////////////
	public static Transformer getTransformerFromXslFile(String strXslFile, String[][] astrParams)
			throws TransformerConfigurationException
	{
		Transformer oTransformer = getTransformerForFile(strXslFile);

		for (int iCnt = 0; (astrParams != null && iCnt < astrParams.length); iCnt++)
		{
			oTransformer.setParameter(astrParams[iCnt][0], astrParams[iCnt][1]);
		}
		return oTransformer;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// getXMLStreamWriter
	// //////////////////////////////////////////////////////////////////////////////
	public static XmlStreamWriterLenient getXMLStreamWriter(Writer oResponseWriter) throws XMLStreamException
	{
		XMLOutputFactory oXmlOutputFactory = XMLOutputFactory.newInstance();
		return new XmlStreamWriterLenient(oXmlOutputFactory.createXMLStreamWriter(oResponseWriter));
	}

	// //////////////////////////////////////////////////////////////////////////////
	// getXMLStreamWriter
	// //////////////////////////////////////////////////////////////////////////////
	public static XmlStreamWriterLenient getXMLStreamWriter(OutputStream oResponseWriter) throws XMLStreamException
	{
		XMLOutputFactory oXmlOutputFactory = XMLOutputFactory.newInstance();
		return new XmlStreamWriterLenient(oXmlOutputFactory.createXMLStreamWriter(oResponseWriter));
	}

	// //////////////////////////////////////////////////////////////////////////////
	// getXMLDocument
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Returns a non-namespace aware XmlDocument from a String.
	 * 
	 * @param strXML
	 *            XML as a string.
	 */
	public static Document getXMLDocument(String strXML) throws Exception
	{
		return getXMLDocument(strXML, false);
	}

	// //////////////////////////////////////////////////////////////////////////////
	// getXMLDocument
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Returns an XmlDocument from a String.
	 * 
	 * @param strXML
	 *            XML as a string.
	 * @param bNamespaceAware
	 *            True will produce a namespace aware document and false will produce a non-aware document.
	 */
	public static Document getXMLDocument(String strXML, boolean bNamespaceAware) throws Exception
	{
		// Borrow the document builder so we don't have to recreate it.
		DocumentBuilder oDocumentBuilder = borrowDocumentBuilder(bNamespaceAware);

		Document oDocument = null;
		try
		{
			// Get the XmlDocument.
			oDocument = oDocumentBuilder.parse(parseStringToIS(strXML));
		}
		catch (SAXParseException e)
		{
			// The rejected input is written to "invalidXML.xml" in the default log directory. Each
			// failure overwrites the previous dump before the wrapped exception is thrown.
			writeStringToFile(strXML, "invalidXML.xml");
			CommonException ce = new CommonException("CommonException.NotWellFormedXML", e);
			throw ce;
		}
		finally
		{
			// Return the document builder back into the pool.
			returnDocumentBuilder(oDocumentBuilder);
		}

		return oDocument;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// getXMLDocument
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Returns a non-namespace aware XmlDocument from an InputStream.
	 * 
	 * @param oInputStream
	 *            Input stream to the XML document to parse.
	 */
	public static Document getXMLDocument(InputStream oInputStream) throws Exception
	{
		DocumentBuilder oDocumentBuilder = borrowDocumentBuilder(false);

		Document oDocument = null;
		try
		{
			// Unlike the String overload, a parse failure here does not dump the input to a file.
			oDocument = oDocumentBuilder.parse(oInputStream);
		}
		catch (SAXParseException e)
		{
			CommonException ce = new CommonException("CommonException.NotWellFormedXML", e);
			throw ce;
		}
		finally
		{
			// Return the document builder back into the pool.
			returnDocumentBuilder(oDocumentBuilder);
		}

		return oDocument;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// getXMLDocumentFromFile
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Returns a non-namespace aware XmlDocument from a file.
	 * 
	 * @param strFile
	 *            File name.
	 */
	public static Document getXMLDocumentFromFile(String strFile) throws Exception
	{
		// All file overloads default to a non-namespace-aware parse.
		return getXMLDocumentFromFile(new File(strFile), false);
	}

	// //////////////////////////////////////////////////////////////////////////////
	// getXMLDocumentFromFile
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Returns an XmlDocument from a file.
	 * 
	 * @param strFile
	 *            File name.
	 * @param bNamespaceAware
	 *            True will produce a namespace aware document and false will produce a non-aware document.
	 */
	public static Document getXMLDocumentFromFile(String strFile, boolean bNamespaceAware) throws Exception
	{
		return getXMLDocumentFromFile(new File(strFile), bNamespaceAware);
	}

	// //////////////////////////////////////////////////////////////////////////////
	// getXMLDocumentFromFile
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Returns a non-namespace aware XmlDocument from a file.
	 * 
	 * @param oFile
	 *            File.
	 */
	public static Document getXMLDocumentFromFile(File oFile) throws Exception
	{
		return getXMLDocumentFromFile(oFile, false);
	}

	// //////////////////////////////////////////////////////////////////////////////
	// getXMLDocumentFromFile
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Returns an XmlDocument from a file.
	 * 
	 * @param oFile
	 *            File.
	 * @param bNamespaceAware
	 *            True will produce a namespace aware document and false will produce a non-aware document.
	 */
	public static Document getXMLDocumentFromFile(File oFile, boolean bNamespaceAware) throws Exception
	{
		// Get the document builder from the pool.
		DocumentBuilder oDocumentBuilder = borrowDocumentBuilder(bNamespaceAware);

		Document oDocument = null;
		try
		{
			// Get the XmlDocument.
			oDocument = oDocumentBuilder.parse(oFile);
		}
		finally
		{
			// Return the document builder back into the pool.
			returnDocumentBuilder(oDocumentBuilder);
		}

		return oDocument;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// getXMLDocumentFromURL
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Returns an XmlDocument from a URL.
	 * 
	 * @param oURL
	 *            URL.
	 */
	public static Document getXMLDocumentFromURL(URL oURL) throws Exception
	{
		// Get the document builder from the pool.
		DocumentBuilder oDocumentBuilder = borrowDocumentBuilder(false);

		Document oDocument = null;
		try
		{
			// Get the XmlDocument.
			oDocument = oDocumentBuilder.parse(oURL.toURI().toString());
		}
		finally
		{
			// Return the document builder back into the pool.
			returnDocumentBuilder(oDocumentBuilder);
		}

		return oDocument;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// getXMLNodeFromString
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Returns the first node of the document parsed from a string.
	 * 
	 * @param strXml
	 *            XML as a string.
	 */
	public static Node getXMLNodeFromString(String strXml) throws Exception
	{

		Node oNode = null;
		// The first child can be a comment or processing instruction before the root element, so
		// this is not always the document element.
		Document oXmlDoc = getXMLDocument(strXml);
		if (oXmlDoc != null)
			oNode = oXmlDoc.getFirstChild();
		return oNode;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// validate
	// //////////////////////////////////////////////////////////////////////////////
	public static void validate(String strXML, String strXSDFileName) throws Exception
	{
		Schema oSchema = schemaCache.get(strXSDFileName);
		if (oSchema == null)
		{
			SchemaFactory oSchemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
			oSchema = oSchemaFactory.newSchema(new File(strXSDFileName));

			//
			// Only add to cache if not in debug mode.
			//
			if( !bDebug )
			{
				schemaCache.put(strXSDFileName, oSchema);
			}
			
		}

		// Create a Validator object, which can be used to validate
		// an instance document

		Validator oValidator = oSchema.newValidator();

		oValidator.validate(new StreamSource(new StringReader(strXML)));
	}

	// //////////////////////////////////////////////////////////////////////////////
	// parseStringToIS
	// //////////////////////////////////////////////////////////////////////////////
	public static InputStream parseStringToIS(String strXml) throws UnsupportedEncodingException
	{
		if (strXml == null)
			return null;

		// Leading whitespace before an XML declaration makes the document not well formed, so the
		// text is trimmed before it is encoded as UTF-8. A null input returns null, and
		// DocumentBuilder.parse then throws IllegalArgumentException.
		strXml = strXml.trim();
		ByteArrayInputStream oStream = new ByteArrayInputStream(strXml.getBytes("UTF-8"));
		return oStream;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// removeProcessingInstruction
	// //////////////////////////////////////////////////////////////////////////////
	public static String removeProcessingInstruction(String strXml)
	{

		// <?xml version="1.0"?>
		if (strXml.startsWith("<?xml"))
		{
			strXml = strXml.substring(strXml.indexOf("?>") + 2);
		}
		return strXml;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// borrowDocumentBuilder
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Borrow a DocumentBuilder object. This is private because creating DocumentBuilder objects is expensive and thus should
	 * be reused. This enables that. Make sure to return this object using returnDocumentBuilder() when finished.
	 * 
	 * @param bNamespaceAware
	 *            True if we want a DocumentBuilder that can read namespace aware XML.
	 */
	private static DocumentBuilder borrowDocumentBuilder(boolean bNamespaceAware) throws Exception
	{
		DocumentBuilder oDocumentBuilder = null;
		
		if( bNamespaceAware )
		{
			// Synchronize access to the pool.
			synchronized( XmlUtilities.namespaceAwareBuilderPool )
			{
				// Get the last document builder that is not checked out.
				if( !namespaceAwareBuilderPool.isEmpty() )
					oDocumentBuilder = namespaceAwareBuilderPool.remove( namespaceAwareBuilderPool.size() - 1 );
			}
		}
		else
		{
			// Synchronize access to the pool.
			synchronized( XmlUtilities.builderPool )
			{
				// Get the last document builder that is not checked out.
				if( !builderPool.isEmpty() )
					oDocumentBuilder = builderPool.remove( builderPool.size() - 1 );
			}
		}
		
		// We didn't find one, create a new object.
		if( oDocumentBuilder == null )
		{
			// Create a new document builder factory.
			DocumentBuilderFactory oDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
			
			// Set the namespace awareness.
			oDocumentBuilderFactory.setNamespaceAware( bNamespaceAware );
			
            // ignore external entities. warning: We will not resolve
            // any external entity here
            oDocumentBuilderFactory.setValidating(false); 
			// External DTDs and external entities are turned off on every new factory, so parsing
			// never fetches or expands outside resources. Documents that rely on them lose those
			// definitions.
			oDocumentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			oDocumentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			oDocumentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			
			oDocumentBuilder = oDocumentBuilderFactory.newDocumentBuilder();
		}
		
		// Prevent the parser from writing to the log.
		oDocumentBuilder.setErrorHandler( null );
		
		return oDocumentBuilder;
	}
	
	// //////////////////////////////////////////////////////////////////////////////
	// returnDocumentBuilder
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Return a DocumentBuilder that was borrowed using borrowDocumentBuilder.
	 * 
	 * @param oDocumentBuilder
	 *            The document builder object to return back to the pool.
	 */
	private static void returnDocumentBuilder( DocumentBuilder oDocumentBuilder )
	{
		// The builder is routed back by its own namespace awareness, so each pool only ever holds
		// builders of one kind. Each borrowed builder must come back exactly once, or two threads
		// end up sharing it.
		if( oDocumentBuilder.isNamespaceAware() )
		{
			// Synchronize access to the pool.
			synchronized( namespaceAwareBuilderPool )
			{
				namespaceAwareBuilderPool.add( oDocumentBuilder );
			}
		}
		else
		{
			// Synchronize access to the pool.
			synchronized( XmlUtilities.builderPool )
			{
				builderPool.add( oDocumentBuilder );
			}
		}
		
	}
	
	// //////////////////////////////////////////////////////////////////////////
	// Static members.
	// //////////////////////////////////////////////////////////////////////////
	private static ArrayList<DocumentBuilder> builderPool = new ArrayList<DocumentBuilder>();
	/**
	 * Pools of idle parsers, kept separately by namespace awareness. They have no size limit and
	 * grow to the peak number of concurrent borrowers. Each is locked on its own list object.
	 */
	private static ArrayList<DocumentBuilder> namespaceAwareBuilderPool = new ArrayList<DocumentBuilder>();
	private static long classProcessTime;
	private static final ThreadLocal<Long> classTimerStart = new ThreadLocal<Long>();

	// //////////////////////////////////////////////////////////////////////////
	// Statics
	// //////////////////////////////////////////////////////////////////////////
	// Date formats.
	public static final String FORMAT_DATE_ISO_GMT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	public static final String FORMAT_DATE_ISO_GMT_JS = "yyyy-MM-dd'T'HH:mm:ss'Z'" ;

	public static NodeList getNodeList(Node oNode, String strXPath) throws XPathExpressionException
	{
		// Only this overload is timed. The elapsed milliseconds are added to the shared
		// classProcessTime total.
		startClassTimer();
		NodeList oNodeList = null;
		oNodeList = getNodeList(oNode, strXPath, null);
		stopClassTimer();
		return oNodeList;
	}

	// //////////////////////////////////////////////////////////////////////////
	// getNodeList
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Returns a NodeList from the XmlDocument using the XPath expression.
	 * 
	 * @param oNode
	 *            Xml node.
	 * @param strXPath
	 *            XPath string.
	 * @param oNamespaceContext
	 *            Namespace context.
	 */
	public static NodeList getNodeList(Node oNode, String strXPath, NamespaceContext oNamespaceContext)
			throws XPathExpressionException
	{
		return (NodeList) getNodeResultSet(oNode, strXPath, oNamespaceContext, XPathConstants.NODESET);
	}

	// //////////////////////////////////////////////////////////////////////////
	// getNode
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Returns an Node from the XmlDocument using the XPath expression.
	 * 
	 * @param oNode
	 *            Xml node.
	 * @param strXPath
	 *            XPath string.
	 */
	public static Node getNode(Node oNode, String strXPath) throws XPathExpressionException
	{
		return (Node) getNodeResultSet(oNode, strXPath, XPathConstants.NODE);
	}

	// //////////////////////////////////////////////////////////////////////////
	// getNode
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Returns an Node from the XmlDocument using the XPath expression.
	 * 
	 * @param oNode
	 *            Xml node.
	 * @param strXPath
	 *            XPath string.
	 * @param oNamespaceContext
	 *            Namespace context.
	 */
	public static Node getNode(Node oNode, String strXPath, NamespaceContext oNamespaceContext)
			throws XPathExpressionException
	{
		return (Node) getNodeResultSet(oNode, strXPath, oNamespaceContext, XPathConstants.NODE);
	}

	// //////////////////////////////////////////////////////////////////////////
	// getString
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Returns a String from the XmlDocument using the XPath expression.
	 * 
	 * @param oNode
	 *            Xml node.
	 * @param strXPath
	 *            XPath string.
	 */
	public static String getString(Node oNode, String strXPath) throws XPathExpressionException
	{
		return (String) getNodeResultSet(oNode, strXPath, XPathConstants.STRING);
	}

	// //////////////////////////////////////////////////////////////////////////
	// getString
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Returns a String from the XmlDocument using the XPath expression.
	 * 
	 * @param oNode
	 *            Xml node.
	 * @param strXPath
	 *            XPath string.
	 * @param oNamespaceContext
	 *            Namespace context.
	 */
	public static String getString(Node oNode, String strXPath, NamespaceContext oNamespaceContext)
			throws XPathExpressionException
	{
		return (String) getNodeResultSet(oNode, strXPath, oNamespaceContext, XPathConstants.STRING);
	}

	// //////////////////////////////////////////////////////////////////////////
	// getNodeResultSet
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Returns an evaluated XPath.
	 * 
	 * @param oNode
	 *            Xml node.
	 * @param strXPath
	 *            XPath string.
	 * @param iXPathConstant
	 *            XPath constant: XPathConstants.BOOLEAN, XPathConstants.NODESET, XPathConstants.NUMBER,
	 *            XPathConstants.STRING
	 */
	public static Object getNodeResultSet(Node oNode, String strXPath, QName iXPathConstant)
			throws XPathExpressionException
	{
		return getNodeResultSet(oNode, strXPath, null, iXPathConstant);
	}

	// //////////////////////////////////////////////////////////////////////////
	// getNodeResultSet
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Returns an evaluated XPath.
	 * 
	 * @param oNode
	 *            Xml node.
	 * @param strXPath
	 *            XPath string.
	 * @param oNamespaceContext
	 *            Namespace context.
	 * @param iXPathConstant
	 *            XPath constant: XPathConstants.BOOLEAN, XPathConstants.NODESET, XPathConstants.NUMBER, XPathConstants.STRING
	 */
	public static Object getNodeResultSet(Node oNode, String strXPath, NamespaceContext oNamespaceContext,
			QName iXPathConstant) throws XPathExpressionException
	{

		// Create the XPath object.
		Object oNodeResultSet = null;
		// A new factory and XPath are created per call because XPath objects are not thread-safe.
		XPathFactory oXPathFactory = XPathFactory.newInstance();
		XPath oXPath = oXPathFactory.newXPath();

		// Set the name space context.
		if (oNamespaceContext != null)
			oXPath.setNamespaceContext(oNamespaceContext);

		// The caller must pass one of the XPathConstants types and cast the result to match it.
		oNodeResultSet = oXPath.evaluate(strXPath, oNode, iXPathConstant);

		// return the result.
		return oNodeResultSet;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// serializeNode
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Returns the serialization of the document, including namespace declarations.
	 * 
	 * @param oNode
	 * @return
	 * @throws Exception
	 * 
	 */
	public static String serializeNode(Node oNode) throws Exception
	{
		return serializeNode(oNode, false);
	}

	// //////////////////////////////////////////////////////////////////////////////
	// serializeNode
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Returns the serialization of the document, including namespace declarations.
	 * 
	 * @param oNode
	 * @param bStripNamespaces
	 *            should we strip namespace markup?
	 * @return
	 * @throws Exception
	 * 
	 */
	public static String serializeNode(Node oNode, boolean bStripNamespaces) throws Exception
	{
		String szOuterXml = "";

		Transformer t = TransformerFactory.newInstance().newTransformer();
		// Node output has no XML declaration, so it can be embedded in other documents.
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

		StringWriter sw = new StringWriter();
		StreamResult result = new StreamResult(sw);

		DOMSource source = new DOMSource(oNode);
		t.transform(source, result);

		String strSerialized = sw.getBuffer().toString();
		// Stripping works on the serialized text, so the returned string may no longer match the
		// node's namespaces.
		szOuterXml = bStripNamespaces ? stripNamespaceMarkup(strSerialized) : strSerialized;

		return szOuterXml;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// serializeNode
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Serialize a node to a string.
	 * 
	 * @param oNode
	 *            Node to serialize.
	 * @param oResolver
	 *            Uri resolver to use. Can be null.
	 */
	public static String serializeNode(Node oNode, URIResolver oResolver) throws Exception
	{
		String szOuterXml = "";

		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setURIResolver(oResolver);

		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");

		StringWriter sw = new StringWriter();
		StreamResult result = new StreamResult(sw);

		DOMSource source = new DOMSource(oNode);
		t.transform(source, result);

		szOuterXml = sw.getBuffer().toString();

		return szOuterXml;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// getNodeInnerText
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Gets the inner text of the node, even with children.
	 * 
	 * @throws Exception
	 * 
	 */
	public static String getNodeInnerText(Node oNode) throws Exception
	{
		String strReturn = "";

		// Get the list of child nodes to loop through.
		NodeList oChildNodeList = oNode.getChildNodes();
		if (oChildNodeList != null)
		{
			for (int iCntr = 0; iCntr < oChildNodeList.getLength(); iCntr++)
			{
				// If the child node is a XML node, serialize it.
				if (oChildNodeList.item(iCntr).getNodeType() == Node.ELEMENT_NODE)
				{
					strReturn += serializeNode(oChildNodeList.item(iCntr));
				}
				// If it is a text node, grab the value and add it.
				else
				{
					// Non-element children contribute their raw value, so text is not escaped and
					// comments or CDATA content appear as plain text.
					strReturn += oChildNodeList.item(iCntr).getNodeValue();
				}
			}
		}
		return strReturn;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// getNodeNameWithoutPrefix
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Gets the node name without the namespace prefix.
	 * 
	 * @param oNode
	 * @return
	 */
	public static String getNodeNameWithoutPrefix(Node oNode)
	{
		return XmlUtilities.getLocalName(oNode.getNodeName());
	}

	public static String getAttribute(Node oNode, String strAttribute)
	{
		String strReturn = "";

		NamedNodeMap oNodeMap = oNode.getAttributes();
		if (oNodeMap != null)
		{
			// Missing attributes and nodes without attributes both yield "", never null.
			Attr oAttr = (Attr) oNodeMap.getNamedItem(strAttribute);
			if (oAttr != null)
				strReturn = oAttr.getNodeValue();
		}
		return strReturn;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// getLocalName
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Strips out the namespace prefix from a node name.
	 * 
	 * @param strNodeName
	 * @return
	 */
	public static String getLocalName(String strNodeName)
	{
		String strLocalName = strNodeName;

		if (strNodeName != null && strNodeName.length() > 0)
		{
			// Find the position of the colon (if any).
			int iSplitLocation = strNodeName.indexOf(':');

			// A colon at index 0 does not count as a separator, so ":x" is returned unchanged.
			// Only the first colon splits the name.
			if (iSplitLocation > 0)
				strLocalName = strNodeName.substring(iSplitLocation + 1);
		}

		return strLocalName;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// getPrefix
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Returns the namespace prefix portion of a node name
	 * 
	 * @param strNodeName
	 * @return
	 */
	public static String getPrefix(String strNodeName)
	{
		String strPrefix = "";

		if (strNodeName != null && strNodeName.length() > 0)
		{
			// Find the position of the colon (if any).
			int iSplitLocation = strNodeName.indexOf(':');

			// Without a colon, or with only a leading one, the prefix is the empty string, never
			// null.
			if (iSplitLocation > 0)
				strPrefix = strNodeName.substring(0, iSplitLocation);
		}

		return strPrefix;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// serializeDocument
	// //////////////////////////////////////////////////////////////////////////////
	public static String serializeDocument(Document oXmlDocument) throws Exception
	{
		return serializeDocument(oXmlDocument, false);
	}

	// //////////////////////////////////////////////////////////////////////////////
	// serializeDocument
	// //////////////////////////////////////////////////////////////////////////////
	public static String serializeDocument(Document oXmlDocument, boolean bOmitXmlDeclaration) throws Exception
	{
		Transformer t = TransformerFactory.newInstance().newTransformer();
		if (bOmitXmlDeclaration)
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		else
		{
			// The declaration is requested explicitly so the output does not depend on the
			// transformer's default.
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		}

		StringWriter sw = new StringWriter();
		StreamResult result = new StreamResult(sw);

		DOMSource source = new DOMSource(oXmlDocument);
		t.transform(source, result);

		return sw.getBuffer().toString();
	}

	// //////////////////////////////////////////////////////////////////////////////
	// InsertNodeIntoDocument
	// //////////////////////////////////////////////////////////////////////////////
	public static XmlDocument InsertNodeIntoDocument(XmlDocument oDestination, Node oSource, String strDestinationXPath)
			throws Exception
	{
		Node oDestinationNode;

		oDestinationNode = XPathAPI.selectSingleNode(oDestination.getDocumentElement(), strDestinationXPath);

		AppendNodeToNode(oSource, oDestinationNode);

		return oDestination;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// AppendNodeToNode
	// //////////////////////////////////////////////////////////////////////////////
	public static void AppendNodeToNode(Node oNewNode, Node oParentNode) throws Exception
	{
		// importNode makes a deep copy owned by the destination document. A node from another
		// document cannot be appended directly.
		oParentNode.appendChild(oParentNode.getOwnerDocument().importNode(oNewNode, true));
	}

	// //////////////////////////////////////////////////////////////////////////////
	// InsertStringUnderNode
	// //////////////////////////////////////////////////////////////////////////////
	public static void InsertStringUnderNode(Node oParentNode, String strXml) throws Exception
	{
		Document oXdocElements;
		NodeList oElementList;

		// The wrapper lets a fragment with several top-level elements parse as one document.
		oXdocElements = getXMLDocument("<tempWrapper>" + strXml + "</tempWrapper>");
		// Only element children of the wrapper are copied. Text, comments and processing
		// instructions between them are dropped.
		oElementList = XPathAPI.selectNodeList(oXdocElements, "tempWrapper/*");

		for (int iCntr = 0; iCntr < oElementList.getLength(); iCntr++)
		{
			AppendNodeToNode(oElementList.item(iCntr), oParentNode);
		}

	}

	// //////////////////////////////////////////////////////////////////////////////
	// RemoveNamespaces
	// //////////////////////////////////////////////////////////////////////////////
	public static XmlDocument RemoveNamespaces(XmlDocument oXmlDocument, String[] oNamespaces) throws Exception
	{
		String strDocument;

		strDocument = serializeDocument(oXmlDocument, true);

		strDocument = RemoveNamespaces(strDocument, oNamespaces);

		return new XmlDocument(strDocument);
	}

	// //////////////////////////////////////////////////////////////////////////////
	// RemoveNamespaces
	// //////////////////////////////////////////////////////////////////////////////
	public static String RemoveNamespaces(String strDocument, String[] oNamespaces) throws Exception
	{
		for (int iCntr = 0; iCntr < oNamespaces.length; iCntr++)
		{
			// The prefix is used as a regular expression, and every "prefix:" occurrence in the
			// text is removed, including inside attribute values and text content.
			strDocument = strDocument.replaceAll(oNamespaces[iCntr] + ":", "");
		}

		return strDocument;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// setAttribute
	// //////////////////////////////////////////////////////////////////////////////
	public static void setAttribute(Node oNode, String strAttribute, long lValue) throws Exception
	{
		setAttribute(oNode, strAttribute, Long.toString(lValue));
	}

	// //////////////////////////////////////////////////////////////////////////////
	// setAttribute
	// //////////////////////////////////////////////////////////////////////////////
	public static void setAttribute(Node oNode, String strAttribute, String strValue) throws Exception
	{
		// The node must be an element, since getAttributes returns null for other node kinds.
		Attr oAttr = (Attr) oNode.getAttributes().getNamedItem(strAttribute);
		if (oAttr == null)
		{
			oAttr = oNode.getOwnerDocument().createAttribute(strAttribute);
		}

		oAttr.setValue(strValue);

		// Setting the attribute by name replaces any existing one, so calling this twice keeps a
		// single attribute.
		oNode.getAttributes().setNamedItem(oAttr);
	}

	// //////////////////////////////////////////////////////////////////////////////
	// getChildNodeByName
	// //////////////////////////////////////////////////////////////////////////////
	public static Node getChildNodeByName(Node oParentNode, String strChildName)
	{
		Node oReturnNode = null;

		String strLookFor;
		NodeList oNodeList = oParentNode.getChildNodes();

		strLookFor = ":" + strChildName;

		for (int iCntr = 0; iCntr < oNodeList.getLength(); iCntr++)
		{
			// A node matches on its exact name or on any name containing ":" plus the child name.
			// For example "a:fooBar" also matches "foo". Only the first match in document order is
			// returned, or null.
			if (oNodeList.item(iCntr).getNodeName().equals(strChildName)
					|| oNodeList.item(iCntr).getNodeName().indexOf(strLookFor) >= 0)
			{
				oReturnNode = oNodeList.item(iCntr);
				break;
			}
		}

		return oReturnNode;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// writeXmlToFile
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Writes an XML node into a file. The logs directory will be the default directory used.
	 * 
	 * @param oXmlNode
	 *            Node to write.
	 * @param strFileName
	 *            File name.
	 */
	public static void writeXmlToFile(Node oXmlNode, String strFileName) throws Exception
	{
		// Write the node to a file.
		writeStringToFile(serializeNode(oXmlNode), strFileName, null);
	}

	// //////////////////////////////////////////////////////////////////////////////
	// writeXmlToFile
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Writes an XML node into a file.
	 * 
	 * @param oXmlNode
	 *            Node to write.
	 * @param strFileName
	 *            File name.
	 * @param strDirectory
	 *            Directory path, or can be null. If null is passed, the default logs directory is used.
	 */
	public static void writeXmlToFile(Node oXmlNode, String strFileName, String strDirectory) throws Exception
	{
		// Write the node to a file.
		writeStringToFile(serializeNode(oXmlNode), strFileName, strDirectory);
	}

	// //////////////////////////////////////////////////////////////////////////////
	// writeXmlToFile
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Writes an XML document into a file. The logs directory will be the default directory used.
	 * 
	 * @param oXmlDocument
	 *            XmlDocument to write.
	 * @param strFileName
	 *            File name.
	 */
	public static void writeXmlToFile(Document oXmlDocument, String strFileName) throws Exception
	{
		// Write the node to a file.
		writeStringToFile(serializeDocument(oXmlDocument), strFileName, null);
	}

	// //////////////////////////////////////////////////////////////////////////////
	// writeXmlToFile
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Writes an XML document into a file.
	 * 
	 * @param oXmlDocument
	 *            XmlDocument to write.
	 * @param strFileName
	 *            File name.
	 * @param strDirectory
	 *            Directory path, or can be null. If null is passed, the default logs directory is used.
	 */
	public static void writeXmlToFile(Document oXmlDocument, String strFileName, String strDirectory) throws Exception
	{
		// Write the node to a file.
		writeStringToFile(serializeDocument(oXmlDocument), strFileName, strDirectory);
	}

	// //////////////////////////////////////////////////////////////////////////////
	// writeStringToFile
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Writes a string into a file. The logs directory will be the default directory used.
	 * 
	 * @param strData
	 *            String to write.
	 * @param strFileName
	 *            File name.
	 */
	public static void writeStringToFile(String strData, String strFileName) throws Exception
	{
		writeStringToFile(strData, strFileName, null);
	}

	// //////////////////////////////////////////////////////////////////////////////
	// writeStringToFile
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Writes a string into a file.
	 * 
	 * @param strData
	 *            String to write.
	 * @param strFileName
	 *            File name.
	 * @param strDirectory
	 *            Directory path, or can be null. If null is passed, the default logs directory is used.
	 */
	public static void writeStringToFile(String strData, String strFileName, String strDirectory) throws Exception
	{
		// Ensure we have something.
		if (strDirectory == null)
		{
			// The default directory already ends with '/', so no separator is appended to it.
			strDirectory = System.getProperty("user.home") + "/Documents/workspace/Concerto/WebContent/logs/";
		}
		// As we have something, make sure we have trailing path separator.
		else
		{
			// A trailing separator is appended only when missing, so the file name can be joined
			// directly below.
			if (!strDirectory.endsWith(System.getProperty("file.separator")))
				strDirectory += System.getProperty("file.separator");
		}

		// Create the directory if we have to.
		File oFile = new File(strDirectory);
		if (!oFile.exists())
		{
			oFile.mkdirs();
		}

		// Create the file.
		File oFileToWriteTo = new File(strDirectory + strFileName);
		// createNewFile returns false for an existing file, and that file is then overwritten.
		oFileToWriteTo.createNewFile();
		// FileWriter truncates any existing file and writes with the platform default charset.
		FileWriter oFileWriter = new FileWriter(oFileToWriteTo);

		// Write to the file.
		oFileWriter.write(strData);
		oFileWriter.flush();
		oFileWriter.close();
	}

	// //////////////////////////////////////////////////////////////////////////
	// XmlEncode
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Encodes the Xml special characters.
	 * 
	 * @param strXml
	 *            Xml string.
	 * @return Encoded string.
	 */
	public static String XmlEncode( String strXml )
	{
		// Test for nullity.
		if( strXml == null )
			return null;

		// Get length, test for empty.
		int iSourceLength = strXml.length();
		// A null input returns null and an empty input returns the same empty string.
		if( iSourceLength <= 0 )
			return strXml;

		// Create string buffer.
		StringBuffer oBuffer = new StringBuffer();

		// Loop through all characters.
		char cCurrentChar;
		// Each character is encoded once in a single pass, so existing entities in the input are
		// encoded again. For example "&amp;" becomes "&amp;amp;".
		for( int iCnt = 0; iCnt < iSourceLength; iCnt++ )
		{
			// Get the character.
			cCurrentChar = strXml.charAt( iCnt );
			switch( cCurrentChar )
			{
				case '&':
					oBuffer.append( "&amp;" );
					break;
				case '<':
					oBuffer.append( "&lt;" );
					break;
				case '>':
					oBuffer.append( "&gt;" );
					break;
				case '"':
					oBuffer.append( "&quot;" );
					break;
				case '\'':
					oBuffer.append( "&apos;" );
					break;
				default:
					oBuffer.append( cCurrentChar );
					break;
			}
		}

		// Return the string.
		return oBuffer.toString();
	}

	// //////////////////////////////////////////////////////////////////////////
	// XmlDecode
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Decodes the Xml special characters.
	 * 
	 * @param strXml
	 *            Xml string.
	 * @return Decoded string.
	 */
	public static String XmlDecode( String strXml )
	{
		// replaceAll treats the search text as a regular expression. These entity strings hold no
		// regex metacharacters, so they match literally.
		return strXml
				.replaceAll( "&lt;", "<" )
				.replaceAll( "&gt;", ">" )
				.replaceAll( "&quot;", "\"" )
				.replaceAll( "&apos;", "'" )
				.replaceAll( "&#39;", "'" ) // numeric form of the apostrophe
				.replaceAll( "&amp;", "&" );
	}
	
	// //////////////////////////////////////////////////////////////////////////
	// MessageDocumentXmlEncode
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Encodes the Xml special and carriage return characters.
	 * 
	 * @param strXml
	 *            Xml string.
	 * @return Encoded string.
	 */
	public static String MessageDocumentXmlEncode( String strXml )
	{
		// '&' must be replaced first. Otherwise the '&' introduced by "&lt;" and the other
		// entities would be encoded again, for example "<" would end up as "&amp;lt;".
		return strXml
				.replaceAll( "&", "&amp;" )
				.replaceAll( "<", "&lt;" )
				.replaceAll( ">", "&gt;" )
				.replaceAll( "\"", "&quot;" )
				.replaceAll( "'", "&apos;" )
				.replaceAll( "\r", "&#13;" );
	}

	// //////////////////////////////////////////////////////////////////////////
	// MessageDocumentXmlDecode
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Decodes the Xml special and carriage return characters.
	 * 
	 * @param strXml
	 *            Xml string.
	 * @return Decoded string.
	 */
	public static String MessageDocumentXmlDecode( String strXml )
	{
		return strXml
				.replaceAll( "&lt;", "<" )
				.replaceAll( "&gt;", ">" )
				.replaceAll( "&quot;", "\"" )
				.replaceAll( "&apos;", "'" )
				.replaceAll( "&#13;", "\r" )
				.replaceAll( "&amp;", "&" );
	}
	
	public static String getDateXml(Calendar oCalendar)
	{
		return getDateXml(oCalendar.getTime());
	}
	
	// //////////////////////////////////////////////////////////////////////////////
	// getDateXml
	// //////////////////////////////////////////////////////////////////////////////
	public static String getDateXml(Date dt)
	{
		return getDateXml( dt, false );
	}

	/**
	 * When isUTC is false, the JVM default time zone is used for both the fields and the offset. A
	 * null date returns null.
	 */
	public static String getDateXml(Date dt, boolean isUTC)
	{

		if(dt == null)
			return null;
		//1970-01-01T00:00:00.000-05:00
		SimpleDateFormat oDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		
		if( isUTC )
		{
			oDateFormat.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
		}
		
		// The pattern renders an offset as "+hhmm", so the text is 28 chars: 23 for the date and
		// time with milliseconds, the sign at index 23, hours at 24-25, minutes at 26-27.
		// Inserting ':' at index 26 gives "+hh:mm" and 29 chars in total. This relies on the
		// pattern always emitting three millisecond digits.
		StringBuffer buffer = new StringBuffer(29); //ISO8601 formatted date is at most 29 chars (keeping 3 digits millisecond precision)
		// insert a colon into the time zone offset (+hhmm -> +hh:mm)
		return oDateFormat.format(dt, buffer, new FieldPosition(0)).insert(26, ':').toString();
	}

	public static Date getXmlDate(String szDate) throws ParseException
	{
		Date dt;

		if (szDate == null)
			return null;

		// A trailing 'Z' means UTC text with milliseconds in the FORMAT_DATE_ISO_GMT layout.
		if ( szDate.endsWith("Z" ) )
		{
			SimpleDateFormat oDateFormat = new SimpleDateFormat(FORMAT_DATE_ISO_GMT); 
			oDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			dt = oDateFormat.parse(szDate);
		}
		else
		{
			StringBuilder sb = new StringBuilder(szDate);

			// Index 26 is the colon in "+hh:mm" of the text getDateXml produces. Dropping it gives
			// the "+hhmm" form the 'Z' pattern letter parses. The input must have three
			// millisecond digits and a colon offset; otherwise a different character is removed,
			// or the call throws if the string is shorter than 27 chars.
			sb.deleteCharAt(26);

			// Without a timezone set, the parsed text carries its own offset.
			SimpleDateFormat oDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
			dt = oDateFormat.parse(sb.toString());
		}
		
		return dt;
	}
	
	// //////////////////////////////////////////////////////////////////////////////
	// getXmlDateJs
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Parses a UTC date string, dropping any fractional seconds.
	 * 
	 * @param szDate
	 * @return
	 * @throws ParseException
	 */
	public static Date getXmlDateJS(String szDate) throws ParseException
	{
		if (szDate == null)
			return null;
		
		if ( szDate.contains(".") )
		{
			String[] data = szDate.split("\\.");

			// Everything from the first '.' on is dropped and 'Z' is put back. For example
			// "...T10:20:30.456Z" becomes "...T10:20:30Z". Without a '.', the string must already
			// end in 'Z' to match FORMAT_DATE_ISO_GMT_JS.
			szDate = data[0] +"Z";
		}
		
		SimpleDateFormat oDateFormat = new SimpleDateFormat(FORMAT_DATE_ISO_GMT_JS) ;
		oDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return oDateFormat.parse(szDate);
	}

	// //////////////////////////////////////////////////////////////////////////
	// startClassTimer
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Starts the timer for the class. Use the classProcessTime to get the time processed.
	 */
	private static void startClassTimer()
	{
		// Each thread keeps its own start time, so overlapping timed calls don't overwrite each
		// other's start.
		classTimerStart.set(System.currentTimeMillis());
	}

	// //////////////////////////////////////////////////////////////////////////
	// stopClassTimer
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Stops the timer for the class. Use the classProcessTime to get the time processed.
	 */
	private static synchronized void stopClassTimer()
	{
		// Get the ending time.
		long lTotalTime = System.currentTimeMillis();

		// Subtract the starting time and add it to total.
		classProcessTime += (lTotalTime - classTimerStart.get());

		// Remove the start time to indicate it is stopped.
		classTimerStart.remove();
	}

	// //////////////////////////////////////////////////////////////////////////
	// initClassProcessTime
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Init the class level processing time. This will only need to be called once before usage.
	 */
	public static void initClassProcessTime()
	{
		classProcessTime = 0;
	}

	// //////////////////////////////////////////////////////////////////////////
	// getClassProcessTime
	// //////////////////////////////////////////////////////////////////////////
	/**
	 * Gets the running total for the class processing time. Use this to tune processing.
	 */
	public static long getClassProcessTime()
	{
		return classProcessTime;
	}

	public static String findNamespaceForPrefixInNode( Node oNode, String strPrefix )
	{
		String strnamespace = null;
		
		// An empty prefix means the default namespace. If xmlns is absent or empty,
		// targetNamespace on the same node is used instead.
		if(strPrefix.length()==0)
		{
			XmlNode oXNode = new XmlNode( oNode );
			
			// Check for xmlns.
			strnamespace = oXNode.getAttribute("xmlns");
			
			if(strnamespace == null || strnamespace.length() == 0)
			{
				// Check for targetNamespace.
				strnamespace = oXNode.getAttribute("targetNamespace");
			}
		}
		else
		{
			NamedNodeMap oNamedNodeMap = oNode.getAttributes();
			if( oNamedNodeMap != null )
			{
				// Attributes exist.
				String strAttrName, strAttrValue, strCurrentName;
				Attr oCurrentAttr;
				
				// Loop through all the attributes.
				for( int iCntr = 0; iCntr < oNamedNodeMap.getLength(); iCntr++ )
				{
					// Get the attribute.
					oCurrentAttr = (Attr)oNamedNodeMap.item( iCntr );
					
					// Get the name and value.
					strAttrName = oCurrentAttr.getNodeName();
					strAttrValue = oCurrentAttr.getNodeValue();
					
					// Check for namespace.
					if( strAttrName.startsWith( "xmlns" ) )
					{
						// For "xmlns:p" the local name is "p". For a bare "xmlns" it stays
						// "xmlns", so it only matches a prefix spelled that way.
						strCurrentName = getLocalName( strAttrName );
						
						// This is a match.
						if( strCurrentName.equals( strPrefix ) )
						{
							strnamespace = strAttrValue;
							break;
						}
					}
				}
			}
		}
		// Only this node's own attributes are searched, not its ancestors. Null means no
		// declaration was found for a non-empty prefix.
		return strnamespace;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// getMaxTextContent
	// //////////////////////////////////////////////////////////////////////////////
	public static int getMaxTextContent( NodeList oNodeList, int iDefault )
	{
		if( oNodeList.getLength() == 0 )
			return iDefault;
		
		// The list is known to be non-empty here, so MIN_VALUE is always replaced by a parsed
		// value.
		int iMax = Integer.MIN_VALUE;
		
		for( int iCntr = 0; iCntr < oNodeList.getLength(); iCntr++ )
		{
			// Every node's text must parse as an int, or NumberFormatException is thrown. An empty
			// list returns iDefault instead of Integer.MIN_VALUE.
			iMax = Math.max( Integer.parseInt( oNodeList.item( iCntr ).getTextContent() ), iMax );
		}
		
		return iMax;
	}
	
	// //////////////////////////////////////////////////////////////////////////////
	// recursiveXmlTextWrite
	// //////////////////////////////////////////////////////////////////////////////
	public static void recursiveXmlTextWrite( XMLStreamWriter oXMLStreamWriter, XmlNode oNode ) throws Exception
	{	
		XmlNode oChildNode = null; 
		
		// Processing instructions, entity references and other node kinds fall through and produce
		// no output.
		switch( oNode.getNodeType() )
		{
			case Node.ATTRIBUTE_NODE:
				break;
				
			case Node.CDATA_SECTION_NODE:
				
				oXMLStreamWriter.writeCData( oNode.getNodeValue() );
				
				break;
				
			case Node.COMMENT_NODE:
				
				oXMLStreamWriter.writeComment( oNode.getNodeValue() );
				
				break;
				
			// A document node writes nothing and does not descend, so callers must pass an element
			// to get any output.
			case Node.DOCUMENT_NODE:
				break;
				
			case Node.ELEMENT_NODE:
				
				oXMLStreamWriter.writeStartElement( oNode.getNodeName() );
				
				NamedNodeMap oNamedNodeMap = oNode.getAttributes();
				
				for( int iCntr = 0; iCntr < oNamedNodeMap.getLength(); iCntr++ )
				{
					// Attributes are written by qualified name only, with no namespace binding on
					// the writer. Declarations come out as ordinary attributes.
					oXMLStreamWriter.writeAttribute( oNamedNodeMap.item( iCntr ).getNodeName(), oNamedNodeMap.item( iCntr ).getNodeValue() );
				}
				
				NodeList oNodeList = oNode.getChildNodes(); 
				
				for( int iCntr = 0; iCntr < oNodeList.getLength(); iCntr++ )
				{
					oChildNode = new XmlNode( oNodeList.item( iCntr ) );
					
					recursiveXmlTextWrite( oXMLStreamWriter, oChildNode );
				}
				
				oXMLStreamWriter.writeEndElement();
				
				break;
				
			case Node.ENTITY_NODE:
				break;
				
			case Node.TEXT_NODE:
				
				if( !oNode.hasChildNodes() )
				{
					oXMLStreamWriter.writeCharacters( oNode.getNodeValue() );
				}
				
				break;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////
	// writeCDataElement
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Creates a CData tag element and writes it to the stream writer.
	 * 
	 * @param oXMLStreamWriter
	 * @param strName
	 * @param strData
	 */
	public static void writeCDataElement(XMLStreamWriter oXMLStreamWriter, String strName, String strData)
			throws Exception
	{
		oXMLStreamWriter.writeStartElement(strName);
		// Null or empty data produces an empty element with no CDATA section.
		if (strData != null && !strData.isEmpty())
			oXMLStreamWriter.writeCData(strData);
		oXMLStreamWriter.writeEndElement();
	}

	// //////////////////////////////////////////////////////////////////////////////
	// getAttributeValueXPath
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Produces a safe xpath string literal from a string, handling embedded quotes.
	 * 
	 * @param str
	 * @return
	 */
	public static String getAttributeValueXPath(String str)
	{
		// look for Single quote
		int index = str.indexOf("'");
		// Without a single quote the value can be wrapped in single quotes as is.
		if (index == -1)
		{
			return "'" + str + "'";
		}

		// contains a single quote, look for double quote
		index = str.indexOf('"');
		// There is a single quote but no double quote, so double-quote delimiters are enough.
		if (index == -1)
		{
			return '"' + str + '"';
		}

		// must be mixed, need to use concat
		String strXpath = "concat(";

		// ok now we know we are going to have a mix of ' and " -- ugh!
		index = indexOfFirstQuote(str);
		// XPath 1.0 literals have no escape syntax, so each quote becomes its own literal inside
		// the other quote kind. For example a'b"c becomes concat('a', "'", 'b', '"', 'c').
		while (index != -1)
		{

			// delimit the start
			strXpath += "'" + str.substring(0, index) + "', ";

			// add the quote to be escaped
			strXpath += str.charAt(index) == '"' ? "'\"', " : "\"'\", ";

			// continue with the rest
			str = str.substring(index + 1);

			// see if there's more
			index = indexOfFirstQuote(str);
		}

		// delimit the end
		strXpath += "'" + str + "')";
		return strXpath;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// indexOfFirstQuote
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Finds the first occurrence of a single or double quote.
	 * 
	 * @param str
	 * @return Index of the first occurrence of a single or double quote. -1 if none were found.
	 */
	private static int indexOfFirstQuote(String str)
	{
		int indexSingle = str.indexOf("'");
		int indexDouble = str.indexOf('"');

		if (indexSingle == -1)
		{
			return indexDouble;
		}
		if (indexDouble == -1)
		{
			return indexSingle;
		}
		return Math.min(indexSingle, indexDouble);
	}

	// //////////////////////////////////////////////////////////////////////////////
	// removeNodeList
	// //////////////////////////////////////////////////////////////////////////////
	public static void removeNodeList( NodeList oNodeList )
	{
		for( int iCntr = 0; iCntr < oNodeList.getLength(); iCntr++ )
		{
			removeNode( oNodeList.item( iCntr ) );
		}
	}
	
	// //////////////////////////////////////////////////////////////////////////////
	// removeNode
	// //////////////////////////////////////////////////////////////////////////////
	public static void removeNode( Node oNode )
	{
		// Get the parent node and remove this child.
		oNode.getParentNode().removeChild( oNode );
	}

	// //////////////////////////////////////////////////////////////////////////////
	// importStringIntoXmlDocument
	// //////////////////////////////////////////////////////////////////////////////
	public static void importStringIntoXmlDocument( XmlDocument oXmlDocument, String strXml) throws Exception
	{
		// Get the XmlNode from the document.
		XmlNode oNode = new XmlNode( oXmlDocument.getDocumentElement() );	
		
		// The parsed string is serialized again without an XML declaration before it is passed to
		// importXmlFragment.
		oNode.importXmlFragment(serializeDocument( new XmlDocument(strXml), true ));

	}
	
	public static void writeXmlNodeList( NodeList xlNodes, XMLStreamWriter xmlsw ) throws XMLStreamException {

		if(xlNodes == null) {
			return;
		}
		
		for (int i = 0; i < xlNodes.getLength(); i++)
		{
			Node node = xlNodes.item(i);
			
			// Non-element children are skipped, so only markup is copied and any text content inside
			// the elements is lost.
			if (node.getNodeType() != Node.ELEMENT_NODE)
				continue;
			
			// write start element
			
			XmlNode xNode = new XmlNode(node);
			
			xmlsw.writeStartElement(xNode.getNodeName());

			// write attributes
			for (int j = 0; j < xNode.getAttributes().getLength(); j++)
			{
				Node attr = xNode.getAttributes().item(j);
				xmlsw.writeAttribute( attr.getNodeName(), attr.getNodeValue());
			}
			
			// write children
			writeXmlNodeList( xNode.getChildNodes(), xmlsw );

			// write end element
			xmlsw.writeEndElement();
		}
		
	}
	
	// //////////////////////////////////////////////////////////////////////////////
	// containsInvalidXMLCharacter
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Tests a string for invalid XML characters.
	 * 
	 * @param 	str
	 * 			String to test.
	 * 
	 * @return 	True if an invalid character was found, false if not.
	 */
	public static boolean containsInvalidXMLCharacter(String str)
	{
		for(int i = 0; i < str.length(); i += Character.charCount(str.codePointAt(i)))
		{
			int ch = str.codePointAt(i);
			
			//
			// Test invalid characters.
			//
			if(	ch == 0x9 || ch == 0xA || ch == 0xD || (ch >= 0x20 && ch <= 0xD7FF) || 
				(ch >= 0xE000 && ch <= 0xFFFD) || (ch >= 0x10000 && ch <= 0x10FFFF))
			{
				continue;
			}
			else
			{
				//
				// Invalid character.
				//
				return true;
			}
		}
		return false;
	}
	
	// //////////////////////////////////////////////////////////////////////////////
	// replaceInvalidXMLCharacters
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Replaces invalid XML characters with the replacement string.
	 * 
	 * @param 	str
	 * 			String to test.
	 * @param 	strReplacement
	 * 			The replacement string to replace each invalid character with.
	 * 
	 * @return 	The modified string, or the original.
	 */
	public static String replaceInvalidXMLCharacters(String str, String strReplacement)
	{
		StringBuilder sbBuffer = new StringBuilder();
		
		for(int i = 0; i < str.length(); i += Character.charCount(str.codePointAt(i)))
		{
			int ch = str.codePointAt(i);
			
			//
			// Test invalid characters.
			//
			if(	ch == 0x9 || ch == 0xA || ch == 0xD || (ch >= 0x20 && ch <= 0xD7FF) || 
				(ch >= 0xE000 && ch <= 0xFFFD) || (ch >= 0x10000 && ch <= 0x10FFFF))
			{
				sbBuffer.appendCodePoint(ch);
			}
			else
			{
				//
				// Replace invalid character with replacement string.
				//
				sbBuffer.append(strReplacement);
			}
		}
		return sbBuffer.toString();
	}
	

	private static String stripNamespaceMarkup( String xml )
	{
		// These regular expressions strip XML declarations and processing instructions, every
		// xmlns attribute, and the prefix on start and end tags. Prefixes on attribute names are
		// left in place.
		String r = xml;
				
		//remove processor instructions
		r = r.replaceAll("(<\\?[^<]*\\?>)?", ""); /* remove xml declaration */
		
		//remove inline namespace attributes
		r = r.replaceAll("xmlns.*?(\"|').*?(\"|')", "");
		
		//remove namespace prefixes from element tags
		r = r.replaceAll("(<)(\\w+:)(.*?>)", "$1$3");
		r = r.replaceAll("(</)(\\w+:)(.*?>)", "$1$3");
		
		return r;
	}
	
	// //////////////////////////////////////////////////////////////////////////////
	// removeWhitespaceNodes
	// //////////////////////////////////////////////////////////////////////////////
	/**
	 * Removes text nodes that are whitespace-only. 
	 * 
	 * @param 	node
	 * 			Node to traverse.
	 * 
	 * @return 	True if node was removed, and no further looping should occur.
	 */
	public static boolean removeWhitespaceNodes(Node node)
	{

		Node childNode = null;
		
		if(node.getNodeType() == Node.TEXT_NODE)
		{
			if(node.getNodeValue().trim().isEmpty())
			{
				node.getParentNode().removeChild(node);
				return true;
			}
		}
		else
		{
			// The index moves on only when the child was kept. A removal shifts later siblings
			// down in the live child list, so the same index then holds the next child.
			for(int i = 0; i < node.getChildNodes().getLength(); )
			{
				// The child list is fetched again on every pass because removals change it.
				childNode = node.getChildNodes().item(i);
				if(!removeWhitespaceNodes(childNode))
					i++;
			}
		}
		
		return false;
	}
}
