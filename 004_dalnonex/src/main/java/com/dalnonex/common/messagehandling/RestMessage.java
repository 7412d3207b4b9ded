/*
 * Represents a REST message as up to two sub-handlers, params and document, chosen from the WSDL
 * binding's input, output or fault element by initFromPart. decodeContent decodes each encoded
 * section through its handler and splices the results into a generated template message, and
 * encodeContent wraps each handler's output in a Content/REST element with Params and Document
 * children. preProcess and postProcess URL-encode or decode those sections when a FormMessage
 * handles them. When a generic get/post/put/delete binding leaves both handlers null, encoding and
 * decoding fall back to plain XML handling. The static helpers split, decode, re-encode and rejoin
 * name=value strings, keeping '&' inside "{%% encode:" template text.
 */
package com.dalnonex.common.messagehandling;

import com.dalnonex.common.coordinator.webservice.NVPair;
import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RestMessage extends MessageHandler
{
	public RestMessage(XmlNode wsdlDocument, String wsdlName, String operationName, int variant) throws Exception
	{
		super(wsdlDocument, wsdlName, operationName, variant);
		initFromPart(wsdlDocument, wsdlName, operationName, variant);
	}


	protected void initFromPart(
		XmlNode			wsdlDocument,
		String			wsdlName, 
		String			operationName,
		int				variant) throws Exception
	{
		// With no binding for the operation, params and document stay null, which selects the
		// fallback path in decodeContent and encodeContent.
		XmlNode binding = MessageGenerator.findBinding(wsdlName, wsdlDocument, operationName);
		if (binding == null)
			return;
		
		String urlMessageType = null;
		// 0, 1 and 2 select the binding's input, output or fault element; toResponseType makes the
		// same mapping for port types.
		switch(variant)
		{
			case 0: 
				urlMessageType = "input";
				break;

			case 1:
				urlMessageType = "output";
				break;

			case 2:
				urlMessageType = "fault";
				break;
		}
		
		// Generic verb operations on an unnamed or generic REST binding keep both handlers null.
		if ((operationName.equals("get")
			|| operationName.equals("post")
			|| operationName.equals("put")
			|| operationName.equals("delete"))
			&& (wsdlName == null
				|| wsdlName.equals("RestGetBinding")
				|| wsdlName.equals("RestPostBinding")
				|| wsdlName.equals("RestPutBinding")
				|| wsdlName.equals("RestDeleteBinding")))
			return;

		XmlNode ioElement = binding.getChild(urlMessageType);
		if (ioElement != null && ioElement.getChild("urlEncoded") != null)
		{
			// A urlEncoded child means the parameters arrive as a form body with no part name.
			this.params		= new FormMessage(this);
			paramsContentType = "application/x-www-form-urlencoded";
		}
		else if (ioElement != null)
		{
			NodeList nl		= ioElement.getChildElementsNamed("content");
			int numMimes	= nl.getLength();
			for (int i = 0; i < numMimes; i++)
			{
				XmlNode content = new XmlNode(nl.item(i));
				String type		= content.getAttribute("type");
				String part		= content.getAttribute("part");
				
				if (type.equals("application/x-www-form-urlencoded"))
				{
					// One form-encoded content is the message body; with several contents the
					// form-encoded one carries the parameters and another becomes the document.
					if (numMimes == 1) // single content part: form-encoded document
					{
						document = new FormMessage(this, part);
						documentContentType = type;
					}
					else // several content parts: form-encoded params
					{
						this.params = new FormMessage(this, part);
						paramsContentType = type;
					}
				}
				else
					documentContentType = type;
				if (type.equals("text/xml"))
					document = new XmlMessageHandler(this, part);
				else if (type.equals("application/json"))
					document = new JsonMessageHandler(this, part);
			}
		}
	}


	protected RestMessage(XmlNode wsdlDocument, XmlNode part, String wsdlName, String operationName, int variant) throws Exception
	{
		super(wsdlDocument, part, wsdlName, operationName, variant);
	}


	protected RestMessage(MessageHandler existingMessage)
	{
		super(existingMessage);
		// existingMessage must itself be a RestMessage, or the cast throws ClassCastException.
		this.encoded		= ((RestMessage)existingMessage).encoded;
	}


	public RestMessage createSubMessage(XmlNode wsdlDoc, String mimeType, int messageType) throws Exception
	{
		RestMessage rv = null;
		// Codes 5 and 8 match the values XmlMessageHandler and FormMessage report through
		// getMessageType; code 3 and any other code give null.
		int kindToCreate = getMessageTypeForMime(wsdlDoc, mimeType, messageType);
		
		switch(kindToCreate)
		{
			case 3:
				rv = null;
				break;

			case 5:
				rv	= new XmlMessageHandler(this);
				break;

			case 8:
				rv	= new FormMessage(this);
				break;

			default:
				rv = null;
				break;
		}
		return rv;
	}


	@Override
	public int getMessageType()
	{
		return 2;
	}


	@Override
	public String getOperationName()
	{
		return "REST";
	}

	
	@Override
	public boolean supportsHttpHeaders()
	{
		return true;
	}
	
	
	@Override
	protected String getPrefix()
	{
		// don't need < or >
		return "";
	}


	@Override
	protected String getSuffix()
	{
		// don't need </ or >
		return "";
	}
	

	@Override
	public String serialize(XmlNode node)
	{
		String rv = null;
		try
		{
			if (node != null)
			{
				// Returns the XML of the element that contains REST (normally Content), or null
				// when there is no REST element or serializing fails.
				XmlNode restNode	= node.findElement("REST");
				if (restNode != null)
					rv = restNode.getParent().getXml();
			}
		}
		catch(Exception e)
		{
		}
		return(rv);
	}
	
	
	public String rebuildParams(String xmlData) throws Exception
	{
		String rv = xmlData;
		// Type 5 is the code createSubMessage maps to XmlMessageHandler; other document handlers
		// return xmlData unchanged.
		if (document != null && document.getMessageType() == 5)
		{
			Document doc = XmlUtil.parseDocument(xmlData);
			if (doc != null)
			{				
				Node nd = doc.getFirstChild();
				if (nd != null)
				{
					XmlNode parent = new XmlNode(nd);
					XmlNode params = parent.findElement("Params");
					if (params != null)
					{
						// The Params text is reparsed inside a Document wrapper so it becomes a
						// real element, which then replaces Params as the last child of Params'
						// former parent.
						String xStr = params.serialize();
						Document dd = XmlUtil.parseDocument("<Document>" + xStr + "</Document>");
						Node child = dd.getFirstChild();
						XmlNode xParent = params.getParent();
						xParent.removeChild(params.getNode());
						xParent.appendNode(child);
						rv = XmlUtil.documentToString(doc);
					}
				}
			}
		}
		return rv;
	}
	

	@Override
	public String decodeContent(String encodedContent) throws Exception
	{
		String rv				= null;
		String paramStr			= MessageHandler.getParams(encodedContent);
		String documentStr		= MessageHandler.getDocument(encodedContent);
		boolean isB64Doc		= MessageHandler.isBase64Document(encodedContent);


		// special case
		if (params == null && document == null)
		{
			MessageGenerator gen = MessageGenerator.create(wsdlDocument, wsdlName, operationName);
			Document doc = XmlUtil.parseDocument(encodedContent);
			DomCursor dw = new DomCursor(new DocumentWrapper(doc));
			return gen.generateCanonicalMessage(wsdlDocument, wsdlName, operationName, 0, dw);
		}

		if (params != null && document != null) // both != null
		{
			String paramXml						= null;
			String docXml						= null;
			DocumentWrapper encodedParamsDoc	= null;
			DocumentWrapper docDoc				= null;
			if (paramStr != null)
			{
				paramXml = params.decodeContent(paramStr);
				if (paramXml != null && paramXml.length() > 0)
				{
					Document doc = XmlUtil.parseDocument(paramXml);
					if (doc != null)
						encodedParamsDoc = new DocumentWrapper(doc);
				}
			}
			if (documentStr != null)
			{
				docXml = document.decodeContent(documentStr);
				if (docXml != null && docXml.length() > 0)
				{
					Document doc = XmlUtil.parseDocument(docXml);
					if (doc != null)
					{
						docDoc = new DocumentWrapper(doc);
						// Marks base64 input on the decoded root so later processing can tell the
						// body was base64.
						if (isB64Doc)
						{
							XmlNode xx = new XmlNode(docDoc.getDocumentElement());
							xx.setAttribute("base64Encoded", "true");
						}
					}
				}
			}
			// Now I need to construct the full xml.
			MessageGenerator gen = MessageGenerator.create(wsdlDocument, wsdlName, operationName);
			String xx = gen.generateMessage(operationName, variant, false, null);
			Document doc = XmlUtil.parseDocument(xx);
			if (doc != null)
			{
				DocumentWrapper cd = new DocumentWrapper(doc);
				Node child = null;

				String paramsName = params.getPartName();
				String docName = document.getPartName();
				
				child = cd.getFirstChild();
				XmlNode parrent = new XmlNode(child);
				XmlNode childToBeReplaced = parrent.findElement(paramsName);
				if (childToBeReplaced != null)
				{
					XmlNode childsParrent = childToBeReplaced.getParent();
					childsParrent.removeXmlChild(childToBeReplaced);
					if (encodedParamsDoc != null)
						childsParrent.appendNode(encodedParamsDoc.getFirstChild());
				}
				childToBeReplaced = parrent.findElement(docName);
				if (childToBeReplaced != null)
				{
					XmlNode childsParrent = childToBeReplaced.getParent();
					childsParrent.removeXmlChild(childToBeReplaced);
					if (docDoc != null)
						childsParrent.appendNode(docDoc.getFirstChild());
				}
				rv = XmlUtil.documentWrapperToString(cd);
			}
		}
		else if (params != null)
			rv = params.decodeContent(paramStr);
		else if (document != null)
			rv = document.decodeContent(documentStr);
		if (params == null && paramStr != null && paramStr.length() > 0 && !paramsContentType.equals("text/*"))
			valid = false;
		if (document == null && documentStr != null && documentStr.length() > 0 && !documentContentType.equals("text/*"))
			valid = false;
		return rv;
	}


	// Take the encoded stuff and get it ready.
	@Override
	public String postProcess(String encodedContent) throws Exception
	{
		// Location is always URL-decoded; Params and Document only when a FormMessage produced
		// them, mirroring preProcess.
		String res = findElement(encodedContent, "Location");
		if (params != null && params instanceof FormMessage)
			res = this.findElement(res, "Params");
		if (document != null && document instanceof FormMessage)
			res = this.findElement(res, "Document");
		return(res);
	}
	
	
	// before we run the thing, lets get it ready.
	@Override
	public String preProcess(String encodedContent) throws Exception
	{
		String res = encodedContent;
		// Location is not encoded here, although postProcess always decodes it.
		if (params != null && params instanceof FormMessage)
			res = this.encodeElement(res, "Params");
		if (document != null && document instanceof FormMessage)
			res = this.encodeElement(res, "Document");
		return(res);
	}
	
	
	public String findElement(String data, String elementName) throws Exception
	{
		String rv = data;
		if (rv != null && rv.length() > 0)
		{
			Document doc = XmlUtil.parseDocument(data);
			XmlNode node = new XmlNode(doc.getDocumentElement());
			if (node != null)
			{
				node = node.findElement(elementName);
				if (node != null)
				{
					String newVal = XmlUtil.unescapeXml(node.serialize());
					// Protects "{%%" and "%%}" template markers from URLDecoder, which rejects a
					// "%" not followed by two hex digits: "%7B%%x%%%7D" becomes
					// "%7B%25%25x%25%25%7D" and decodes to "{%%x%%}".
					newVal = newVal.replace("%7B%%", "%7B%25%25").replace("%%%7D", "%25%25%7D");
					newVal = URLDecoder.decode(newVal, "utf-8");
					node.setText(newVal);
					rv = XmlUtil.documentToString(doc, true);
				}
			}
		}
		return(rv);
	}


	public String encodeElement(String data, String elementName) throws Exception
	{
		String rv = data;
		if (rv != null && rv.length() > 0)
		{
			Document doc = XmlUtil.parseDocument(data);
			XmlNode node = new XmlNode(doc.getDocumentElement());
			if (node != null)
			{
				node = node.findElement(elementName);
				if (node != null)
				{
					String newVal = null;
					String origVal = node.serialize();
					if (origVal != null && origVal.length() > 0)
					{
						URI uri = null;
						// The host is a placeholder; only the encoded path or query of the URI is used.
						if (elementName.equals("Document"))
							newVal = URLEncoder.encode(origVal, "utf-8");
						else 
						{
							// Location becomes a path whose raw form keeps its leading '/'; e.g.
							// "a b" gives "/a%20b". Params becomes a query, where URI quotes
							// illegal characters such as spaces but keeps '&' and '='; e.g. "x=a
							// b" gives "x=a%20b".
							String path = "/";
							String query = null;
							if ( elementName.equals("Location") )
							{
								path += origVal;
							}
							else
							{
								query = origVal;
							}
							uri = new URI("http", null, "www.fakehost.com", 80, path, query, null);

							if (elementName.equals("Location"))
								newVal = uri.getRawPath();
							else
								newVal = uri.getRawQuery();
						}
					}
					log.debug("*** Encoding. original: " + origVal + " encoded: " + newVal);
					// An empty original leaves newVal null.
					node.setText(newVal);
					rv = XmlUtil.documentToString(doc, true);
				}
			}
		}
		return(rv);
	}


	@Override
	public String encodeContent(String decodedContent) throws Exception
	{
		String res					= null;
		String encodedParams		= null;
		String encodedDocument		= null;

		if (params == null && document == null)
		{
			// Fallback path: returns the Content element's XML with every "ns:" removed from
			// anywhere in the text.
			Document tmpDoc		= XmlUtil.parseDocument(decodedContent);
			XmlNode node = new XmlNode(tmpDoc.getDocumentElement());
			node = node.findElement("Content");
			encodedDocument = node.getXml();
			
			// strip the "ns:" prefixes from the element names
			return(encodedDocument.replaceAll("ns:", ""));
		}

		String verbName = MessageHandler.getVerbFromBinding(wsdlDocument, wsdlName, operationName);
		res = "<Content><REST verb=\"" + verbName + "\">";

		if (params != null)
		{
			encodedParams = params.encodeContent(decodedContent);
			// Escaping keeps the '&' separators of the encoded pairs from being read as XML markup
			// inside Params.
			if (encodedParams != null)
				res += "<Params>" + XmlUtil.escapeXml(encodedParams) + "</Params>";
		}

		if (document != null)
		{
			encodedDocument = document.encodeContent(decodedContent);
			if (encodedDocument != null)
				res += "<Document>" + XmlUtil.escapeXml(encodedDocument) + "</Document>";
		}

		res += "</REST></Content>";

		return(res);
	}


	/**
	 * Walks from the named binding to its port type operation, then to the message referenced by
	 * the variant's input, output or fault element, then to the part named defaultValue. Returns
	 * that part's element name without a prefix (element "tns:Foo" gives "Foo"), defaultValue when
	 * the part has no element attribute, or null when no message is found.
	 */
	protected String findPartElement(String defaultValue) throws Exception
	{
		String elementName			= null;
		XmlNode bindNode			= MessageGenerator.findBindingElement(wsdlName, wsdlDocument);
		String tName				= null;
		if (bindNode != null)
		{
			tName = bindNode.getAttribute("type");
			if (tName != null && tName.length() > 0)
				tName = XmlUtil.getLocalName(tName);
		}
		XmlNode operation			= MessageGenerator.findOperation(tName, wsdlDocument, operationName);
		XmlNode portTypePart		= null;
		if (operation != null)
			portTypePart = operation.getChild(toResponseType(variant));
		XmlNode message				= null; 
		String mName				= null;
		String attributeNames[]		= new String[1];
		String attributeValues[]	= new String[1];

		if (portTypePart != null)
		{
			mName	= portTypePart.getAttribute("message");
			if (mName != null && mName.length() > 0)
			{
				int ipos = mName.indexOf(":");
				if (ipos > 0)
					mName = mName.substring(ipos+1);
				attributeNames[0]	= "name";
				attributeValues[0]	= mName;
				XmlNode xx = wsdlDocument.findElement("definitions");
				if (xx != null)
					message = xx.findChild("message", attributeNames, attributeValues);
			}
		}

		if (message != null)
		{
			attributeNames[0]	= "name";
			attributeValues[0]	= defaultValue;	
			XmlNode part	= message.findChild("part", attributeNames, attributeValues);
			if (part != null)
			{
				elementName = defaultValue;
				String cName = part.getAttribute("element");
				if (cName != null && cName.length() > 0)
				{
					int ipos = cName.indexOf(":");
					if (ipos > 0)
						elementName = cName.substring(ipos + 1);
					else
						elementName = cName;
				}
			}
			// restParams and restDocument are kept even without a matching part, so the
			// parameter child element can be added to them later.
			else if (defaultValue.equals("restParams") || defaultValue.equals("restDocument"))
				elementName = defaultValue;
		}
		return(elementName);
	}


	protected String extractElementXml(DocumentWrapper domInfo, String elementName) throws Exception
	{
		String xmlValue = null;
		Node node = domInfo.getFirstChild();
		if (node != null)
		{
			XmlNode xx = new XmlNode(node);
			XmlNode xNode = xx.findElement(elementName);
			if (xNode != null)
				xmlValue = XmlUtil.nodeToString(xNode.getNode());
		}
		return(xmlValue);
	}


	/**
	 * The optional flag is not used; the result is exactly encodeContent's.
	 */
	public String buildRequestOptional(String reqContent, boolean optional) throws Exception
	{
		// The elements are not checked here; they are assumed to be present as generated.
		return(encodeContent(reqContent));
	}
	
	
	public String getPartValue(String xpathString) throws Exception
	{
		String rv = null;
		
		if (params != null)
		{
			// Params are read only for a url-encoded input; a document handler's value then
			// replaces it whenever document exists.
			if (params.hasUrlEncodedInput())
				rv = params.getPartValue(xpathString);
		}

		if (document != null)
			rv = document.getPartValue(xpathString);
		return(rv);
	}


	/**
	 * Checks the binding that findElement returns under definitions for the named operation's
	 * input/urlEncoded, whatever the variant; any exception gives false.
	 */
	protected boolean hasUrlEncodedInput()
	{
		boolean rv = false;
		try
		{
			XmlNode ndefinitions	= wsdlDocument.findElement("definitions");
			XmlNode binding			= null;
			if (ndefinitions != null)
				binding = ndefinitions.findElement("binding");

			XmlNode operation		= null;
			if (binding != null)
			{
				String operationAttributes[]				= new String[1];
				String operationAttributeValues[]			= new String[1];
				operationAttributes[0]						= "name";
				operationAttributeValues[0]					= operationName;
				operation									= binding.findChild("operation", operationAttributes, operationAttributeValues);
			}

			XmlNode inputNode = null;
			if (operation != null)
				inputNode = operation.findElement("input");

			XmlNode urlEncodedNode = null;
			if (inputNode != null)
				urlEncodedNode = inputNode.findElement("urlEncoded");

			if (urlEncodedNode != null)
				rv = true;
		}
		catch(Exception e)
		{
			rv = false;
		}
		return(rv);
	}


	public void setEncoded(boolean encoded)
	{
		this.encoded	= encoded;
	}


	public String getPartName()
	{
		return(partName);
	}

	
	public void setPartName(String part)
	{
		partName	= part;
	}


	@Override
	public int getEncodingId()
	{
		// 0 when there is no document handler; otherwise that handler's type code, such as 5 or 8.
		int rv = 0;
		if (document != null)
			rv = document.getMessageType();
		return(rv);
	}


	public int parseContent()
	{
		// Same scheme as getEncodingId, applied to the params handler.
		int rv = 0;
		if (params != null)
			rv = params.getMessageType();
		return(rv);
	}


	protected String toResponseType(int msgType)
	{
		String rv						= null;
		switch(msgType)
		{
			case 0:
				rv = "input";
				break;

			case 1:
				rv = "output";
				break;

			case 2:
				rv = "fault";
				break;

			default:
				rv = "input";
		}																						
		return(rv);
	}


	public RestMessage getParams()
	{
		return(params);
	}


	public RestMessage getParamsPart()
	{
		return((RestMessage)params);
	}


	public boolean isValid()
	{
		// Valid only when this message and each existing sub-handler are valid.
		boolean rv = valid;
		if (rv && params != null)
			rv = params.isValid();
		if (rv && document != null)
			rv = document.isValid();
		return(rv);
	}
	
	// Values are taken as already URL-encoded: they are decoded here and re-encoded by encodeForm.
	public static String decodeForm(String params) throws Exception
	{
		String rv = params;
		
		if (params != null && params.length() > 0)
		{
			// Pairs without '=' come back null from splitPairs and are skipped here and dropped by
			// joinPairs.
			NVPair pairs[] = splitPairs(params);
			if (pairs != null && pairs.length > 0)
			{
				for (int i = 0; i < pairs.length; i++)
				{
					if (pairs[i] == null)
						continue;
					try
					{
						// Only values are decoded; names pass through unchanged.
						String decodedValue = URLDecoder.decode(pairs[i].getValue(), "utf-8");
						pairs[i].setValue(decodedValue);
					}
					catch(Exception e)
					{
						throw e;
					}
					// A decoded value may contain "&" or "="; protect them so the pairs can be split again.
					pairs[i].setValue(escapeAmpersandEquals(pairs[i].getValue()));
				}
				rv = joinPairs(pairs);
			}
		}
		return(rv);
	}
	
	
	public static String encodeForm(String params) throws Exception
	{
		String rv = params;
		
		if (params != null && params.length() > 0)
		{
			NVPair pairs[] = splitPairs(params);
			if (pairs != null && pairs.length > 0)
			{
				for (int i = 0; i < pairs.length; i++)
				{
					if (pairs[i] != null)
					{
						// Restores '&' and '=' protected by decodeForm before encoding, so they
						// are encoded as data rather than kept as separators.
						pairs[i].setValue(unescapeAmpersandEquals(pairs[i].getValue()));
						String encodedValue = URLEncoder.encode(pairs[i].getValue(), "utf-8");
						pairs[i].setValue(encodedValue);
					}
				}
				rv = joinPairs(pairs);
			}
		}
		return(rv);
	}
	
	
	// Replace & and = with placeholders so that they can be restored later.
	public static String escapeAmpersandEquals(String value)
	{
		value = value.replace("&", encodePlaceholder(Character.valueOf('&')));
		value = value.replace("=", encodePlaceholder(Character.valueOf('=')));
		
		return(value);
	}
	
	
	public static String unescapeAmpersandEquals(String value)
	{
		value = value.replace(encodePlaceholder(Character.valueOf('&')), "&");
		value = value.replace(encodePlaceholder(Character.valueOf('=')), "=");
		
		return(value);
	}

	
	/**
	 * Pieces ending in "{%% encode:" are joined with the next piece so an '&' inside that template
	 * text is not a separator: "x={%% encode:&y%%}&z=1" yields "x={%% encode:&y%%}" and "z=1".
	 * Empty pieces are skipped, and accumulated text with no following piece is not added.
	 */
	static NVPair[] splitPairs(String params)
	{
		NVPair rv[] = null;
		if (params != null && params.length() > 0)
		{
			String pairs[] = params.split("&");
			ArrayList <String> al = new ArrayList<String>();
			String accumulated = "";
			for (int i = 0; i < pairs.length; i++)
			{
				if (pairs[i] == null || pairs[i].length() == 0)
					continue;
				if (pairs[i].endsWith("{%% encode:"))
					accumulated += pairs[i] + "&";
				else 
				{
					pairs[i] = accumulated + pairs[i];
					accumulated = "";
					al.add(pairs[i]);
				}
			}
			if (pairs != null && al.size() > 0)
			{
				rv = new NVPair[al.size()];
				for (int i = 0; i < al.size(); i++)
				{
					rv[i] = parsePair(al.get(i));
				}
			}
		}
		return(rv);
	}
	
	
	static NVPair parsePair(String pairStr)
	{
		NVPair rv = null;
		if (pairStr != null && pairStr.length() > 0)
		{
			// Splits at the first '=' only, so the value may contain further '=' signs; "a="
			// yields an empty value.
			int ipos = pairStr.indexOf("=");
			if (ipos != -1)
			{
				String name = pairStr.substring(0, ipos);
				String value = "";
				if (ipos + 1 < pairStr.length())
					value = pairStr.substring(ipos + 1);
				rv = new NVPair();
				rv.setName(name);
				rv.setValue(value);
			}
		}
		return(rv);
	}
	
	
	static String joinPairs(NVPair pairs[])
	{
		String rv = "";
		if (pairs != null && pairs.length > 0)
		{
			for (int i = 0; i < pairs.length; i++)
			{
				if (pairs[i] != null)
				{
					rv += pairs[i].getName() + "=" + pairs[i].getValue();
					// The separator depends on the position, so a null last entry leaves a
					// trailing '&': [a=1, null] gives "a=1&".
					if (i < pairs.length - 1)
						rv += "&";
				}
			}
		}
		return(rv);
	}
	
	
	protected Log log						= LogFactory.getLog(this.getClass());

	protected boolean encoded				= false;
	/**
	 * Handler for the parameter section; may also hold a FormMessage created with no part name.
	 */
	protected RestMessage params			= null;
	/**
	 * Handler for the body section, a FormMessage, XmlMessageHandler or JsonMessageHandler.
	 */
	protected RestMessage document			= null;
	/**
	 * Element name from findPartElement that this handler's section maps to in the generated
	 * template.
	 */
	protected String partName;
	/**
	 * Cleared during decoding when content does not match the WSDL; isValid combines it with the
	 * sub-handlers.
	 */
	protected boolean valid					= true;
	protected String paramsContentType		= "";
	protected String documentContentType	= "";

}
