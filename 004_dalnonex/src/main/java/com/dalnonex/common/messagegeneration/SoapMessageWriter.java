package com.dalnonex.common.messagegeneration;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.dalnonex.common.messagehandling.DomCursor;
import com.dalnonex.common.messagehandling.ElementView;
import com.dalnonex.common.messagehandling.MessageEntry;
import com.dalnonex.common.messagehandling.MessageHandler;
import com.dalnonex.common.messagehandling.MessageSource;
import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

public class SoapMessageWriter extends Visitor
{
	public SoapMessageWriter(XmlNode root, int type) throws Exception
	{
		context = new TrackingWsdlManager(root, type, this);
	}
	
	/**
	 * Generate the default version of messages found within a named operation.
	 * 
	 * @param operationName the name of the operation
	 * @param resolved true to generate a resolved document, false to generate the default document
	 * @param ready if true, mark the context as ready
	 * @return the XML string generated 
	 * @throws Exception if an error occurs
	 */
	public String generate(String operationName, String serviceName, boolean resolved, boolean ready) throws Exception
	{
		String xml = null;

		try
		{
			OperationNode operationNode;
			XmlNode bindingElement;
			XmlNode operationElement;
			String bindingType;

			// These fields carry state between visitor callbacks on the same instance and must be
			// cleared before each traversal.
			partSeparatorValue = null;
			separator = ',';
			arrayOffset = 0;

			headerWritten = false;
			bodyWritten = false;
			inOperation = false;
			envelopeWritten = false;
			started = false;
			restBinding = false;

			setEnvelopeNamespace(MessageHandler.getSoapEnvelopeNamespace(context.getRoot(), operationName));

			context.setResolved(resolved);

			if (ready)
			{
				context.markReady();
			}
			
			bindingType = null;
			bindingElement = MessageGenerator.findBinding(operationName, context.getRoot(), serviceName);

			if (bindingElement != null)
			{
				bindingType = XmlUtil.getLocalName(bindingElement.getAttribute("type"));
			}
			
			operationElement = MessageGenerator.findOperation(bindingType, context.getRoot(), serviceName);

            if (operationElement != null)
            {
    			operationNode = new OperationNode(context.getTargetNamespace(), operationElement, bindingElement.getParent());
    			operationNode.accept(operationNode, this);
    			xml = getOutput();
    			
                DocumentWrapper wrapper = new DocumentWrapper(XmlUtil.parseDocument(xml));
    			
    			XmlNode enode = new XmlNode(wrapper.getFirstChild()).findElement("Envelope");
    			
                if (enode != null)
                {
                    Map<String, String> gprefixes = context.getGeneratedPrefixes();
                    
                    for (String uri : gprefixes.keySet())
                    {
                        // Skips namespaces already declared on the Envelope (both SOAP envelope
                        // versions, xsi, xsd and the current envelope namespace). This keeps them
                        // from being declared twice.
                        if (!uri.equals("http://schemas.xmlsoap.org/soap/envelope/") && !uri.equals("http://www.w3.org/2003/05/soap-envelope") &&
                            !uri.equals("http://www.w3.org/2001/XMLSchema-instance") && !uri.equals(envelopeNs) && !uri.equals("http://www.w3.org/2001/XMLSchema"))
                        {
                            String prefix = gprefixes.get(uri);
                            enode.setAttribute("xmlns:" + prefix, uri);
                        }
                    }
        
                    // Add Web Services Addressing elements as needed by the message
                    addAddressingHeaders(operationName, serviceName, wrapper.getDocument());
        
                    xml = XmlUtil.documentToString(wrapper.getDocument());
                }
            }
		}
		finally
		{
			// Clears the resolved flag even on failure, so a later generate call on this instance
			// does not inherit it.
			context.setResolved(false);
		}

		// Re-parses the final text so malformed output surfaces as an exception instead of being
		// returned.
		XmlUtil.parseDocument(xml);

		return xml;
	}

    public Document addAddressingHeaders(String operationName, String serviceName, Document doc) throws Exception
    {
        XmlNode bindingElement = MessageHandler.findBinding(context.getRoot(), operationName);
        
        if (bindingElement != null && MessageHandler.hasAddressing(bindingElement))
        {
            String soapPrefix = "soapenv";
            XmlNode dnode = new XmlNode(doc.getDocumentElement());
            XmlNode senode = dnode.getChild("Envelope");

            if (senode == null)
                senode = dnode;
            
            senode.setAttribute("xmlns:wsa", "http://www.w3.org/2005/08/addressing");

            XmlNode soapHeaderNode = senode.getChild("Header");
            StringBuilder headerBuffer = new StringBuilder();
            // When no Header exists, a whole new Header is inserted before Body. Otherwise only
            // the addressing children are appended to the existing Header.
            boolean headerAdded = (soapHeaderNode == null);

            headerBuffer.append("<");
            headerBuffer.append(soapPrefix);
            headerBuffer.append(":");
            headerBuffer.append("Header>");
            // The fragment uses the soapenv and wsa prefixes literally, so it relies on soapPrefix
            // staying "soapenv".
            headerBuffer.append("<wsa:Action  soapenv:mustUnderstand=\"1\" />");
            headerBuffer.append("<wsa:MessageId/>");
            headerBuffer.append("<wsa:ReplyTo>");
            headerBuffer.append("<wsa:Address/>");
            headerBuffer.append("</wsa:ReplyTo>");
            headerBuffer.append("<wsa:To soapenv:mustUnderstand=\"1\"/>");
            headerBuffer.append("</");
            headerBuffer.append(soapPrefix);
            headerBuffer.append(":");
            headerBuffer.append("Header>");

            XmlNode xnode = new XmlNode(XmlUtil.parseNode(headerBuffer.toString()));
            
            if (headerAdded)
            {
                // Insert the Header before the <Body> element
                XmlNode bodyNode = senode.getChild("Body");
                // The fragment belongs to a different Document. DOM rejects nodes from another
                // document, so each one is imported before insertion.
                Node node = doc.importNode(xnode.getNode(), true);
                senode.getNode().insertBefore(node, bodyNode.getNode());
            }
            else
            {
                // Insert the elements at the end of the Header
                NodeList list = xnode.getChildNodes();
                // The children are copied out first, so the loop below does not depend on the live
                // NodeList.
                ArrayList<Node> savedList = new ArrayList<Node>();

                for (int i = 0; i < list.getLength(); i++)
                    savedList.add(list.item(i));
                
                for (int i = 0; i < savedList.size(); i++)
                {
                    Node node = doc.importNode(savedList.get(i), true);
                    soapHeaderNode.getNode().appendChild(node);
                }
            }
            
            // Apply the addressing values to the Header of the new document
            XmlNode rnode = new XmlNode(doc.getDocumentElement());
            // Finds the Header whether it was just inserted or already existed, so addressing
            // values are applied in both cases.
            rnode = rnode.findElement("Header");
            MessageHandler.applyAddressing(rnode, context.getRoot(), operationName, serviceName);
        }
        
        return doc;
    }
    
    public MessageSource removeAddressingHeaders(String operationName, MessageSource handler) throws Exception
    {
        XmlNode bindingElement = MessageHandler.findBinding(context.getRoot(), operationName);
        
        if (bindingElement != null && MessageHandler.hasAddressing(bindingElement))
        {
            if (handler instanceof DomCursor)
            {
                // Get this Header and remove all of the addressing elements from it
                DomCursor mj = (DomCursor)handler;
                ElementView xdoc = (ElementView)mj.getRoot();
                // Works on a re-parsed copy of the handler's document. The handler passed in is
                // returned unchanged unless it is a DomCursor on an addressing binding.
                String xml = XmlUtil.nodeToString(xdoc.getElement().getNode());
                Document doc = XmlUtil.parseDocument(xml, true);
                XmlNode dnode = new XmlNode(doc.getDocumentElement());
                XmlNode senode = dnode.getChild("Envelope");

                if (senode == null)
                    senode = dnode;
                
                XmlNode hnode = senode.findElement("Header");
                
                if (hnode != null)
                {
                    NodeList list = hnode.getChildNodes();
                    // Matches are collected first and removed afterwards. Removing from a live DOM
                    // NodeList while walking it shifts the indexes and skips the next sibling.
                    ArrayList<Node> savedList = new ArrayList<Node>();
                    // Only element children count. The Header is dropped when every element in it
                    // was an addressing element, which includes a Header with no element children
                    // at all.
                    boolean onlyAddressing = true;

                    for (int i = 0; i < list.getLength(); i++)
                    {
                        if (list.item(i).getNodeType() == Node.ELEMENT_NODE)
                        {
                            if ("http://www.w3.org/2005/08/addressing".equals(list.item(i).getNamespaceURI()))
                                savedList.add(list.item(i));
                            else
                                onlyAddressing = false;
                        }
                    }
                    
                    // Remove all of the addressing elements
                    for (int i = 0; i < savedList.size(); i++)
                        savedList.get(i).getParentNode().removeChild(savedList.get(i));
                    
                    if (onlyAddressing)
                        hnode.getParent().removeXmlChild(hnode);
                }

                // The caller gets a new cursor over the stripped copy.
                handler = new DomCursor(new DocumentWrapper(doc));
            }
        }
        
        return handler;
    }
	
	/**
	 * @param elementName name of the complexType or part to generate
	 * @return the result XML string
	 * @throws Exception
	 */
	public String generate(String elementName) throws Exception
	{
		return generate(elementName, null, true, false, null, ' ');
	}

	/**
	 * Generate the specified message part.
	 * 
	 * @param partName
	 * @param location element name to use instead of the part name
	 * @param resolved true to generate a resolved document
	 * @param ready if true, mark the context as ready
	 * @param wsdlTypes separated values used for array items
	 * @param separator token separator for parsing the wsdlTypes data
	 * @return the result XML string
	 * @throws Exception
	 */
	public String generate(String partName, String location, boolean resolved, boolean ready, String wsdlTypes, char separator) throws Exception
	{
		XmlNode definitions, types;
		XmlNode elem;
		XmlNode ctype;
		NodeList schemas;
		NodeList ctypes;
		String tns;
		String schemaTns;
	
		partSeparatorValue = wsdlTypes;
		this.separator = separator;
		arrayOffset = 0;
	
		try
		{
			context.setResolved(resolved);

			if (ready)
			{
				context.markReady();
			}
	
			definitions = null;
			types = null;
			schemas = null;
			ctypes = null;
			ctype = null;
			tns = "";
			schemaTns = null;
			targetNamespace = null;
	
	        if (context.getRoot() != null)
	        {
	        	// A definitions element under ConsolidatedWSDL takes precedence over the first
	        	// definitions found in the root.
	        	definitions = context.getRoot().findElement("definitions");
	        	
	        	XmlNode cnode = context.getRoot().findElement("ConsolidatedWSDL");
	        	
	        	if (cnode != null)
	        		definitions = cnode.findElement("definitions");
	        	
	        	if (definitions != null)
	        	{
	        		tns = definitions.getAttribute("targetNamespace");
	        		if (tns != null && tns.length() > 0)
	        			targetNamespace = tns;
	        	}
	        }
	    
	    	if (definitions != null)
	    	{
	    		types = definitions.findElement("types");
	    	}
	    
	    	if (types != null)
	    	{
	    		schemas = types.getChildElementsNamed("schema");
	    	}
	    	
	    	if (schemas != null)
	    	{
	    		for (int i = 0; i < schemas.getLength(); i++)
	    		{ 
	    			ctypes = new XmlNode(schemas.item(i)).getChildElementsNamed("complexType");
	    		
	    			schemaTns = new XmlNode(schemas.item(i)).getAttribute("targetNamespace");
	    		
	    			// A schema without its own targetNamespace inherits the one from definitions.
	    			if (schemaTns == null || schemaTns.length() == 0)
	        			schemaTns = tns;
	    		
	    			for (int j = 0; j < ctypes.getLength(); j++)
	    			{
	    				elem = new XmlNode(ctypes.item(j));
	    				
	    				String xpath = elem.getAttribute("name");
	    				String xpathLocal = null;
	    				int ic = xpath.indexOf(':');
	    				
	    				// A name with a prefix also matches on its local part, so "ns:Foo" matches
	    				// the part name "Foo".
	    				if (ic > 0)
	    					xpathLocal = xpath.substring(ic + 1);
	    				
	    				if (xpath.equals(partName))
	    				{
	    					ctype = elem;
	    					break;
	    				}
	    				
	    				if (xpathLocal != null && xpathLocal.equals(partName))
	    				{
	    					ctype = elem;
	    					break;
	    				}
	    			}
	    			
	    			// The first matching complexType in document order wins. The schemaTns left in
	    			// place belongs to that schema.
	    			if (ctype != null)
	    				break;
	    		}
	    	}
	    
	    	if (ctype != null)
	    	{
	    		generateElement(new TypeNode(ctype, schemaTns, ctype.getParent()), location, resolved, ready, wsdlTypes, separator);
	    	}
	    	else
	    	{
	    		// With no matching complexType, output is produced only for names like
	    		// "string[3]". That case writes an array of "string".
	    		generate(tns, partName, location);
	    	}
		}
		finally
		{
			partSeparatorValue = null;
			this.separator = ',';
			arrayOffset = 0;
			context.setResolved(false);
		}

		// The buffer was replaced by begin(), so this returns only what the last generation step
		// wrote. If no step wrote anything, it is the empty string.
		return buffer.toString();
	}

	/**
	 * Generate the specified part element.
	 * 
	 * @param namespace the namespace to use
	 * @param partName
	 * @param location element name to use instead of the part name
	 * @return the result XML string
	 * @throws Exception
	 */
	public String generate(String namespace, String partName, String location) throws Exception
	{
		try
		{
			begin(namespace);
		
			// A bracket at position 0 does not count as an array name.
			if (partName.indexOf('[') > 0)
			{
				if (location != null && location.length() > 0)
				{
					writeStartElement(namespace, location);
				}
				else
				{
					writeStartElement(namespace, partName);
				}
	
				writeArray(partName.substring(0, partName.indexOf('[')));
			
				writer.writeEndElement();
				writer.flush();
				buffer.flush();
			}
		}
		finally
		{
			partSeparatorValue = null;
			separator = ',';
			arrayOffset = 0;
			context.setResolved(false);
		}

		return buffer.toString();
	}

	/**
	 * Generate the specified complexType element.
	 * 
	 * @param typeNode
	 * @param location element name to use instead of the type name
	 * @param resolved true to generate a resolved document
	 * @param ready if true, mark the context as ready
	 * @param wsdlTypes separated values used for array items
	 * @param separator token separator for parsing the wsdlTypes data
	 * @return the result XML string
	 * @throws Exception
	 */
	public String generateElement(TypeNode typeNode, String location, boolean resolved, boolean ready, String wsdlTypes, char separator) throws Exception
	{
		partSeparatorValue = wsdlTypes;
		this.separator = separator;
		arrayOffset = 0;
	
		try
		{
			context.setResolved(resolved);

			if (ready)
			{
				context.markReady();
			}
	
			String namespace = typeNode.getTypeName();
			String elementName = typeNode.getElement().getAttribute("name");
			String prefix = context.getGeneratedPrefix(namespace);
			begin(namespace);
	
			if (location != null && location.length() > 0)
			{
				writeStartElement(namespace, location);
			}
			else
			{
				writeStartElement(namespace, elementName);
			}

			String value = typeNode.getElement().getNodeName();
			
			// Without a generated prefix, the xsi:type falls back to the node name of the schema
			// element.
			if (prefix != null) 
				value = prefix + ":" + elementName;
			
			writeXsiType(value);
			typeNode.traverse(this);

			writer.writeEndElement();
			writer.flush();
			buffer.flush();
		}
		finally
		{
			partSeparatorValue = null;
			this.separator = ',';
			arrayOffset = 0;
			context.setResolved(false);
		}

		return buffer.toString();
	}

	/**
	 * Begin generating a SOAP message.  Initializes the Writer and binds the envelope and target namespace prefixes.
	 * 
	 * @param namespace the namespace to use
	 * @throws Exception if an error occurs
	 */
	public void begin(String namespace) throws Exception
	{
		// Create our output buffer and writer
		buffer = new ByteArrayOutputStream();
		writer = XmlUtil.createXmlWriter(buffer);
		writer.setPrefix("soapenv", "http://schemas.xmlsoap.org/soap/envelope/");
		targetNamespace = namespace;
		targetNamespace = namespace;
		// The target namespace is bound to "ns" on the new writer for the elements that follow.
		writer.setPrefix("ns", targetNamespace);
	}
	
	@Override
	public void start() throws Exception
	{
		buffer = new ByteArrayOutputStream();
		writer = XmlUtil.createXmlWriter(buffer);
	}

	/**
	 * Finish serialization.  Flush the Writer and convert the contents into a String.
	 * 
	 * @throws Exception
	 */
	@Override
	public void finish() throws Exception
	{
		writer.flush();
		buffer.flush();
		output = buffer.toString();
	}
	
	/**
	 * Operation Handler.  Starts the Envelope, writes the namespaces and encoding style.
	 * 
	 * @see Visitor.visit(OperationNode)
	 */
	@Override
	public void visit(OperationNode node) throws Exception
	{
		log.debug("Visiting node: " + node);
		String name = node.getElement().getAttribute("name");
		
		if (name != null && name.length() > 0)
		{
			// setPrefix only binds the prefix for names written later. The writeNamespace calls
			// after the start tag are what actually put the declarations on the Envelope.
			writer.setPrefix("soapenv", envelopeNs);
			writer.setPrefix("xsi", "http://www.w3.org/2001/XMLSchema-instance");
			writer.setPrefix("xsd", "http://www.w3.org/2001/XMLSchema");
			writeStartElement(envelopeNs, "Envelope");

			MessageSource handler = context.getHandler();
			if (handler != null)
			{
				// The handler is rewound so its entries are consumed from the start for each new
				// Envelope.
				handler.reset();
			}

			envelopeWritten = true;
			writer.writeNamespace("soapenv", envelopeNs);
			writer.writeNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
			writer.writeNamespace("xsd", "http://www.w3.org/2001/XMLSchema");
			// An empty string means no encoded body was found. In that case neither the soap
			// encoding namespace nor encodingStyle is written.
			encodingStyle = findEncodingStyle(name);
	
			if (encodingStyle.length() > 0)
			{
				writer.writeNamespace("soap", "http://schemas.xmlsoap.org/soap/encoding/");
			}
	
			if (encodingStyle.length() > 0)
			{
				writeAttribute("soapenv:encodingStyle", encodingStyle);
			}
		
			targetNamespace = null;
	
			if (context.getRoot() != null)
			{
				XmlNode definitions = context.getRoot().findElement("definitions");
	
				if (definitions != null)
				{
					String element = definitions.getAttribute("targetNamespace");
	
					if (element != null && element.length() > 0)
					{
						targetNamespace = element;
						writer.writeNamespace("ns", targetNamespace);
		            
						// Also bind the prefix for the elements that follow
						writer.setPrefix("ns", targetNamespace);
					}
				}
			}
		}
	}
	
	/**
	 * Called when leaving the OperationNode.  Writes out </Envelope>.
	 * 
	 * @see Visitor.leave(OperationNode)
	 */
	@Override
	public void leave(OperationNode node) throws Exception
	{
		log.debug("Exiting node: " + node);
		
		if (envelopeWritten)
		{
			writer.writeEndElement();
		}
	}
	
	@Override
	public void visit(HeadersNode node) throws Exception
	{
	}
	
	/**
	 * Called when leaving the HeadersNode.  Writes out </Header>.
	 * 
	 * @see Visitor.leave(HeadersNode)
	 */
	@Override
	public void leave(HeadersNode node) throws Exception
	{
		log.debug("Exiting node: " + node);
		
		if (headerWritten)
		{
			writer.writeEndElement();
		}
	}
	
	/**
	 * Visit a HeaderPartNode.  Writes out <Header> if one is not already started.
	 * 
	 * @see Visitor.visit(HeaderPartNode)
	 */
	@Override
	public void visit(HeaderPartNode node) throws Exception
	{
		log.debug("Visiting node: " + node);
		String name = node.getElement().getAttribute("part");
	
		if (name != null && name.length() > 0)
		{
			if (!headerWritten)
			{
			    writeStartElement(envelopeNs, "Header");
				headerWritten = true;
			}
		}
	}
	
	@Override
	public void leave(HeaderPartNode node) throws Exception
	{
	}

	/**
	 * Called when a message (in or out) is encountered.  Writes out <Body>. Sets to generate the response
	 * if this is the output message.
	 * 
	 * @see Visitor.visit(NamedMessageNode)
	 */
	@Override
	public void visit(NamedMessageNode node) throws Exception
	{
	    log.debug("Visiting node: " + node);
	    
		String name = node.getElement().getAttribute("name");

		if (name != null && name.length() > 0)
		{
			writeStartElement(envelopeNs, "Body");
			writer.writeCharacters("\n              ");
			elementName = name;
		
			// When the context count is 1 the wrapper element name gets a "Response" suffix, so
			// "getQuote" becomes "getQuoteResponse".
			if (getContext().getCount() == 1)
			{
				elementName += "Response";
			}
		
			bodyWritten = true;

			// If we have a handler, tell it this is where the body begins
			MessageSource handler = context.getHandler();
			if (handler != null)
			{
				handler.beginBody();
				handler.flush();
			}
		}
	}
	
	/**
	 * Called when leaving the NamedMessageNode.  Writes out </Body>.
	 * 
	 * @see Visitor.leave(NamedMessageNode)
	 */
	@Override
	public void leave(NamedMessageNode node) throws Exception
	{
	    log.debug("Exiting node: " + node);
	    
		// Closes the wrapper element that MessageNode or ElementReferenceNode opened when they set
		// started. REST output closes its own elements in visit(MessageNode).
		if (started && !restBinding)
		{
			writer.writeEndElement();
		}
    
		// Body is closed only if this visitor opened it. This keeps the writer's element stack
		// balanced.
		if (bodyWritten)
		{
			writer.writeCharacters("\n            ");
			writer.writeEndElement();
		}
	}
	
	/**
	 * Called when a named message is encountered.  Writes out the element and namespace declaration if
	 * this node has not yet been visited.
	 * <p>
	 * Example WSDL element: &lt;message name="startDuplicationRequest" ...&gt;
	 * 
	 * @see Visitor.visit(MessageNode)
	 */
	@Override
	public void visit(MessageNode node) throws Exception
	{
	    log.debug("Visiting node: " + node);

		int count = node.getElement().getChildElementsNamed("part").getLength();

		if (count == 0)
		{
	        String name = node.getElement().getAttribute("name");
	        
	        if ((this instanceof SoapRequestGenerator))
	        {
	            String dbg = ((SoapRequestGenerator)this).elementName2;
		        if (name.equals("RestRequestMsg") &&
		            (dbg.equals("RestGetBinding") || dbg.equals("RestPostBinding") ||
		             dbg.equals("RestPutBinding") || dbg.equals("RestDeleteBinding")))
		        {
		            restBinding = true;
		        }
	        }
	        
			// The wrapper element is opened at most once per traversal, whichever node reaches
			// this point first.
			if (!started)
			{
				started = true;

				if (!restBinding)
				{
	                writeStartTag(node, elementName, true);
	                writer.writeAttribute("xmlns:ns", targetNamespace);
				}
	            
				// REST output writes Content and REST with empty Location, Params and Document
				// children, and closes both immediately. The verb is the upper-cased element name,
				// for example "get" becomes "GET".
				if (restBinding)
				{
			        // write out the content and REST elements
				    writeStartTag(node, "Content", true);
				    writeStartTag(node, "REST", true);
				    writer.writeAttribute("verb", elementName.toUpperCase());
				    writer.writeEmptyElement("Location");
				    writer.writeEmptyElement("Params");
				    writer.writeEmptyElement("Document");
				    writer.writeEndElement();
				    writer.writeEndElement();
				}
			}
		}
	}
	
	@Override
	public void leave(MessageNode node) throws Exception
	{
	    log.debug("Exiting node: " + node);
	    
		if (((TrackingWsdlManager) context).popPartIfCurrent(node))
		{
			writer.writeEndElement();
		}
	}
	
	/**
	 * Visit an ElementReferenceNode.  Write out the element and namespace declaration if a name has
	 * been found.
	 * 
	 * @see Visitor.visit(ElementReferenceNode)
	 */
	@Override
	public void visit(ElementReferenceNode node) throws Exception
	{
	    log.debug("Visiting node: " + node);

		String partName = node.getElement().getAttribute("element");
    	String dataName = node.getElement().getAttribute("name");
    	
    	// Only parts without an element reference are written here
    	if (partName == null || partName.length() <= 0)
    	{
			if (!started)
			{
				started = true;

				writeStartTag(node, elementName, true);
				writer.writeAttribute("xmlns:ns", targetNamespace);
			}
    		
    		if (dataName != null && dataName.length() > 0)
    		{
    		    String type = node.getElement().getAttribute("type");

    		    // anyType content is copied from the handler as raw XML. Nothing is pushed, so
    		    // leave does not close an element for it.
    		    if (SchemaNode.stripPrefix(type).equals("anyType"))
    		    {
    		        writeContent(node.getElement());
    		    }
    		    else
    		    {
    		        writeOccurrence(node.getElement());
            	
    		        writeStartTag(node, dataName, false);
            	
    		        if (type != null && type.length() > 0 && encodingStyle != null && encodingStyle.length() > 0)
    		        {
    		            // The element should have a proper type element
    		            writeXsiType(type);
    		        }
            	
    		        ((TrackingWsdlManager) context).pushPart(node);
    		    }
    		}
    	}
	}
	
	@Override
	public void leave(ElementReferenceNode node) throws Exception
	{
	    log.debug("Exiting node: " + node);
	    
		if (((TrackingWsdlManager) context).popPartIfCurrent(node))
		{
			writer.writeEndElement();
		}
	}
	
	/**
	 * Visit an ElementNode.  Writes out the element.
	 * 
	 * @see Visitor.visit(ElementNode)
	 */
	@Override
	public void visit(ElementNode node) throws Exception
	{
	    log.debug("Visiting node: " + node);
	    
		String elementName = node.getElement().getAttribute("name");
	
		// skipNext suppresses one element only and is cleared at the end of this method on every
		// path.
		if (skipNext)
		{
			// Skip this element once when flagged
		}
		else if (elementName != null && elementName.length() > 0)
		{
			writeOccurrence(node.getElement());
			
			if (writeNamedElement(elementName, false, node))
			{
				((TrackingWsdlManager) context).pushPart(node);
				XmlNode parent = context.getParent();
				writeElementType(node);
				
				// Written while the start tag is still open, before any value or child content.
				if (node.reentry)
				{
					writer.writeAttribute("DALNONEX_TYPE_REENTRY", "true");
				}
		
				// If a handler is set, hand-off to it
				if (context.hasHandler())
				{
					String key = null;
	
					// Get the attributes and apply them to this element
					MessageEntry entry = context.getHandler().getEntry();
	
					Map<String, String> attributes = entry.getAttributes();
					Object[] nameArray = attributes.keySet().toArray();
									
					for (int i = 0; i < nameArray.length; i++)
					{
						key = (String)nameArray[i];
	
						String namespace = XmlUtil.getPrefix(key);
	
						// Prefixed attributes from the entry are copied only when their prefix
						// resolves to a namespace containing "XMLSchema-instance". Other prefixed
						// attributes are dropped, and so are unprefixed ones other than uid and
						// xpath.
						if (namespace != null)
						{
							// See if the prefix represents the Schema-Instance namespace
							String namespaceValue = "";
		
							ElementView xdoc = (ElementView)entry;
							namespaceValue = xdoc.getElement().getInheritedAttribute(namespace);
		    			
							if (namespaceValue != null && namespaceValue.contains("XMLSchema-instance"))
							{
	                            // writeElementType has already written xsi:type when a parent was
	                            // recorded, and parent was captured before that call cleared it.
	                            // Copying the entry's xsi:type as well would give the element a
	                            // duplicate attribute.
	                            if (!XmlUtil.getLocalName(key).equals("type") || parent == null)  // Type is not allowed here
	    						{
	                                writer.writeAttribute(key, attributes.get(key));
	    						}
							}
						}
						else if (key.equals("uid") || key.equals("xpath"))
						{
							// These are special attributes that we do not want to treat
							// as XML name spaces
							writer.writeAttribute(key, attributes.get(key));
						}
					}
		            
	                String elementType = node.getElement().getAttribute("type");
	                
	                if (elementType != null)
	                    elementType = XmlUtil.getLocalName(elementType);
	                
	                // anyType elements get the entry's child elements copied in. Any other type
	                // gets the entry's text value, and an empty value leaves the element empty.
	                if (elementType.equals("anyType"))
	                {
	                    ElementView ev = (ElementView)entry;
	                    NodeList list = ev.getElement().getChildElementList();
	                    
	                    for (int i = 0; i < list.getLength(); i++)
	                    {
	                        XmlNode xnode = new XmlNode(list.item(i));
	                        
	                        writeNode(writer, xnode);
	                    }
	                }
	                else
	                {
	                    String value = null;
	                    
	                    value = entry.getValue();
	                    
	                    if (value != null && value.length() > 0)
	                        writer.writeCharacters(value);
	                }
				}
			}
			else
			{
				node.setStopped(true);
			}
		}
		
		// Reset the skip flag
		skipNext = false;
	}

	/**
	 * Called when leaving the ElementNode.  End the element.
	 * 
	 * @see Visitor.leave(ElementNode)
	 */
	@Override
	public void leave(ElementNode node) throws Exception
	{
	    log.debug("Exiting node: " + node);
	    
		// Only closes the element if this node is the part currently on top of the tracking stack.
		if (((TrackingWsdlManager) context).popPartIfCurrent(node))
		{
			endElement();
		}
	}
	
	/**
	 * Handle an ArrayNode.  Write out the element name and type.  If the WSDL defined an object as an array
	 * we write it out and set the current Array Type.
	 * <p>
	 * Example WSDL element: &lt;complexType name="doubleArray"&gt;<p>
	 * Example WSDL attribute: &lt;attribute ref="SOAP-ENC:arrayType" wsdl:arrayType="xsd:double[]"/&gt;<p>
	 * 
	 * @see Visitor.visit(ArrayNode)
	 */
	@Override
	public void visit(ArrayNode node) throws Exception
	{
	    log.debug("Visiting node: " + node);
	    
		String arrayType = node.getElement().getAttributeByLocalName("arrayType");
	
		// An arrayType attribute such as "xsd:double[]" gives typeName "double". An element is
		// opened only when an attribute group of that name exists.
		if (arrayType != null && arrayType.length() > 0)
		{
			String namespace = context.resolveQName(node.getElement(), arrayType);
			String typeName = XmlUtil.getLocalName(arrayType);
			typeName = typeName.substring(0, typeName.indexOf('['));
	        
			XmlNode typeElement = context.findAttributeGroup(namespace, typeName);
        	
			if (typeElement != null)
			{
				writeStartTag(new TypeNode(typeElement, namespace, typeElement.getParent()), typeName, false);
				((TrackingWsdlManager) context).pushPart(node);
			}
		}
		else
		{
			String value = "";
			boolean found = true;
	
			String name = node.getElement().getAttribute("name");
	
			// With a handler, the attribute is written only if the current entry has it. Without a
			// handler it is written with an empty value.
			if (context.hasHandler())
			{
				Map<String, String> attributes = context.getHandler().getCurrentEntry().getAttributes();
	
				if (attributes.containsKey(name))
				{
					value = attributes.get(name);
				}
				else
				{
					found = false;
				}
			}
	
			if (found)
			{
				boolean qualified = context.isAttributeFormQualified(node.getTypeElement());
    			
				if (qualified)
				{
					String namespace = context.resolveQName(node.getElement(), name);
					writeAttributeNamespaced(namespace, name, value);
				}
				else
				{
					writeAttributeNamespaced(null, name, value);
				}
			}
		}
	}

	/**
	 * Finish an ArrayNode.  Writes out the ending element.
	 * 
	 * @see Visitor.leave(ArrayNode)
	 */
	@Override
	public void leave(ArrayNode node) throws Exception
	{
	    log.debug("Exiting node: " + node);
	    
		if (((TrackingWsdlManager) context).popPartIfCurrent(node))
		{
			writer.writeEndElement();
		}
	}
	
	/**
	 * Handle a TypeNode.  Ignores abstract types.  Writes out arrays.
	 * 
	 * Example abstract type: &lt;complexType name="Service" abstract="true"&gt;
	 * 
	 * @see Visitor.visit(TypeNode)
	 */
	@Override
	public void visit(TypeNode node) throws Exception
	{
	    log.debug("Visiting node: " + node);
	    
		// Abstract types should be ignored
		String abstractValue = node.getElement().getAttribute("abstract");
	
		// Abstract types produce no output.
		if (abstractValue == null || !abstractValue.equals("true"))
		{
			XmlNode delement = null;
	    	
			// See if this is an Array node
	    	SchemaTypeInfo info = new SchemaTypeInfo(node.getElement());
	    	
	    	if (info.getContent() == 5)
	    	{
	    		// Takes the first element grandchild of the type. Its base attribute must end in
	    		// "Array" for the arrayType handling below to apply.
	    		delement = node.getElement().getFirstElementChild().getFirstElementChild();
	    	}
	    	
	    	if (delement != null)
	    	{
	    		// Check for the Soap Array
	    		String base = delement.getAttribute("base");
	    		
	    		if (base != null && SchemaNode.stripPrefix(base).equals("Array"))
	    		{
	    			XmlNode attribute = delement.findElement("attribute");
	    			
	    			if (attribute != null)
	    			{
	    				String arrayType = attribute.getAttributeByLocalName("arrayType");
	    				
	    				if (arrayType != null && arrayType.length() > 0)
	    				{
	    					int code = arrayType.indexOf('[');
	    					
	    					if (code > 0)
	    					{
	    						// Drops the dimension, so "xsd:string[]" becomes "xsd:string" and
	    						// typeName becomes "string".
	    						arrayType = arrayType.substring(0, code);
	    					}
	    					
	    					String namespace = context.resolveQName(node.getElement(), arrayType);
	    					String typeName = XmlUtil.getLocalName(arrayType);
	    					
	    					// Items are written only when separated values were supplied and the
	    					// item type is not an attribute group.
	    					if (partSeparatorValue != null && partSeparatorValue.length() > 0 && context.findAttributeGroup(namespace, typeName) == null)
	    					{
	    						writeArray(typeName);
	    					}
	    					else
	    					{
	    						// "[1]" is used for resolved documents and "[0]" otherwise, for
	    						// example "ns1:Foo[0]".
	    						String value = "[0]";
	    						
	    						if (context.getResolved())
	    							value = "[1]";
	    						
	    						if (context.findAttributeGroup(namespace, typeName) == null)
	    						{
	    							// Without separated values, a non-attribute-group item type
	    							// gets one empty Item as a placeholder.
	    							writer.writeStartElement("Item");
	    							writer.writeEndElement();
	    						}
	    						else
	    						{
		    						String prefix = context.getOrCreatePrefix(namespace);
		    						writer.setPrefix(prefix, namespace);
		    						writeAttribute("soap:arrayType", prefix + ":" + XmlUtil.getLocalName(typeName) + value);
	    						}
	    					}
	    				}
	    			}
	    		}
	    	}
		}
	}
	
	/**
	 * Ends the element if this node is the current part.
	 * 
	 * @see Visitor.leave(TypeNode)
	 */
	@Override
	public void leave(TypeNode node) throws Exception
	{
	    log.debug("Exiting node: " + node);
	    
		if (((TrackingWsdlManager) context).popPartIfCurrent(node))
		{
			writer.writeEndElement();
		}
	}
	
	@Override
	public void visit(RepeatNode node) throws Exception
	{
	    log.debug("Visiting node: " + node);
	    
		String value;
	
		if (context.hasHandler())
		{
			value = context.getHandler().getEntry().getXml();
			writeXml(writer, value);
		}
	}
	
	@Override
	public void leave(RepeatNode node) throws Exception
	{
	}

	/**
	 * Find the encoding style for an operation.
	 * 
	 * @param operationName
	 * @return the encoding style, or an empty string
	 * @throws Exception
	 */
	protected String findEncodingStyle(String operationName) throws Exception
	{
		// findChild takes parallel arrays of attribute names and values; one pair is used here.
		String searchName[] = new String[1];
		String searchValue[] = new String[1];
		String value = "";
		
		if (operationName != null && operationName.length() > 0)
		{
			XmlNode definitionsNode;
			XmlNode bindingNode;
			XmlNode operationNode;
			XmlNode inputNode;
			XmlNode outputNode;
			NodeList nodeSet;
		
			definitionsNode = null;
			bindingNode = null;
			operationNode = null;
			inputNode = null;
			outputNode = null;
			nodeSet = null;
	
			definitionsNode = context.getRoot().findElement("definitions");
		
			if (definitionsNode != null)
			{
				// Only the first binding in definitions is searched for the operation.
				bindingNode = definitionsNode.findElement("binding");
			}
		
			if (bindingNode != null)
			{
				searchName[0] = "name";
				searchValue[0] = operationName;
				operationNode = bindingNode.findChild("operation", searchName, searchValue);
			}
		
			if (operationNode != null)
			{
				inputNode = operationNode.findElement("input");
			}
		
			if (inputNode != null)
			{
				nodeSet = inputNode.getChildElementsNamed("body");
			}
	
			// The result is "" when the operation, its input or an encoded body is not found.
			value = encodingStyleOf(nodeSet);
			
			if (value == null || value.length() == 0)
			{
				if (operationNode != null)
				{
					outputNode = operationNode.findElement("output");
				}
	            
				if (outputNode != null)
				{
					nodeSet = outputNode.getChildElementsNamed("body");
				}
	            
				value = encodingStyleOf(nodeSet);
			}
		}
	
		return value;
	}

	public String getOutput()
	{
		return output;
	}

	private String encodingStyleOf(NodeList nodeSet)
	{
		String encodingStyle = "";
		
		if (nodeSet != null)
		{
			for (int i = 0; i < nodeSet.getLength(); i++)
			{
				Node node = nodeSet.item(i);
	    		XmlNode xnode = new XmlNode(node);
				String use = xnode.getAttribute("use");
	    	
				// The first body with use="encoded" and a non-empty encodingStyle wins.
				if (use != null && use.equals("encoded"))
				{
					String value = xnode.getAttribute("encodingStyle");
	        
					if (value != null && value.length() > 0)
					{
						return value;
					}
				}
			}
		}
	    
		return encodingStyle;
	}
	
	private void writeStartTag(SchemaNode node, String name, boolean declareNamespace) throws Exception
	{
		String namespace = null;
		String prefix = null;
		boolean qualified = context.isElementFormQualified(node.getTypeElement());
		
		if (node != null)
		{
			namespace = node.getTypeName();
			prefix = context.getGeneratedPrefix(namespace);
        	
			if (prefix != null && prefix.length() > 0)
			{
				writer.setPrefix(prefix, namespace);
			}
		}
	
		// A global element, one that is a direct child of schema, is written namespace-qualified
		// even when the form default is unqualified, provided its namespace is known.
		if (!qualified)
		{
			String childElementNamespace = context.findNodeNamespace(node.getElement());
	        
			if (childElementNamespace != null && childElementNamespace.length() > 0 && 
				XmlUtil.getLocalName(node.getElement().getParent().getNodeName()).equals("schema") &&
				XmlUtil.getLocalName(node.getElement().getNodeName()).equals("element"))
			{
				qualified = true;
			}
		}
		
		// The namespaced form is used only when a generated prefix exists. Otherwise the element
		// is written without a namespace.
		if (prefix != null && (qualified || declareNamespace))
		{
			writer.writeStartElement(namespace, SchemaNode.stripPrefix(name));
		}
		else
		{
			writer.writeStartElement(SchemaNode.stripPrefix(name));
		}
	}
	
	private boolean writeNamedElement(String child, boolean declareNamespace, SchemaNode parent) throws Exception
	{
		String name = parent.getTypeName();
		String prefix = context.getGeneratedPrefix(name);
		writer.setPrefix(prefix, name);
		writeStartTag(parent, child, declareNamespace);
	
		return true;
	}
	
	private void endElement() throws Exception
	{
		writer.writeEndElement();
	}
	
	private void writeElementType(SchemaNode node) throws Exception
	{
		XmlNode childElement = node.getElement();
		String name = childElement.getAttribute("name");
	    
		if (name != null && name.length() != 0)
		{
			String childElementType = null;
	    
			// Check for a type
			childElementType = childElement.getAttribute("type");
    	    
			if (childElementType != null && childElementType.length() > 0)
			{
				XmlNode parent = context.getParent();
		        
				// The parent name becomes the xsi:type, prefixed when attribute form is qualified.
				// The parent is then cleared so only this element receives it.
				if (parent != null)
				{
					String parentName = parent.getAttribute("name");
	            
					if (context.isAttributeFormQualified(node.typeElement))
					{
						parentName = context.getGeneratedPrefix(node.typeName) + ":" + parentName;
					}
		        	
					writer.writeAttribute("xsi:type", parentName);
					context.setParent(null);
	                
					// The strict flag is also cleared after one use, so DALNONEXEnum marks only this
					// element.
					if (context.getStrict())
					{
						writer.writeAttribute("DALNONEXEnum", "yes");
						context.setStrict(false);
					}
				}
		        
				// Encoded messages also carry the schema type of the element itself, unless a
				// parent type was already written above.
				if (parent == null && encodingStyle != null && encodingStyle.length() > 0)
				{
					writeXsiType(childElementType);
				}
			}
		}
	    else
	    {
	    	writer.writeComment("Error in WSDL: No name or ref attribute on element, complexType, or part.");
	    }
	}
	
	/**
	 * Declares the array size from the separated values, then writes one item element per token.
	 * The size is one plus the number of separators, so "a,b,c" with ',' gives "soap:T[3]". An
	 * empty or null value list gives "[0]".
	 */
	private void writeArray(String typeName) throws Exception
	{
		int count = 0;
		String prefix = "soap";
	
		if (partSeparatorValue != null && partSeparatorValue.length() > 0)
		{
			int index = 0;
			int start = 0;
	    	
			count = 1;
			index = partSeparatorValue.indexOf(separator, start);
	    	
			// The first search only finds out whether any separator exists. Each pass then finds
			// the separator again from index and steps past it, so every separator adds exactly
			// one to count.
			while (index != -1)
			{
				index = partSeparatorValue.indexOf(separator, index);
			
				if (index >= 0)
				{
					index++;
	        		count++;
				}
			}
		}
	
		writeAttribute("xsi:type", "soap:Array");
		writeAttribute("soap:arrayType", prefix + ":" + SchemaNode.stripPrefix(typeName) + "[" + count + "]");
	
		String[] itemNameValue = new String[1];
	
		// Runs until SchemaNode.nextToken returns a negative offset. arrayOffset is a field and
		// stays negative afterwards, so every entry point must reset it to 0 before the next array
		// is written.
		while (arrayOffset >= 0)
		{
			itemNameValue[0] = "";
			arrayOffset = SchemaNode.nextToken(partSeparatorValue, arrayOffset, separator, itemNameValue);
			writer.writeStartElement(SchemaNode.stripPrefix(typeName));
			writer.writeCharacters(itemNameValue[0]);
			writer.writeEndElement();
		}
	}
	
	private void writeAttributeNamespaced(String namespace, String key, String value) throws Exception
	{
		if (key != null && value != null && key.length() > 0)
		{
			if (namespace == null || namespace.length() == 0)
			{
				writer.writeAttribute(SchemaNode.stripPrefix(key), value);
			}
			else
			{
				String prefix = context.getOrCreatePrefix(namespace);
				writer.setPrefix(prefix, namespace);
				writer.writeAttribute(namespace, SchemaNode.stripPrefix(key), value);
			}
		}
	}
	/**
	 * Writes out an occurrence value like "minOccurs" and/or "maxOccurs".
	 * 
	 * @param element
	 * @throws Exception
	 */
	private void writeOccurrence(XmlNode element) throws Exception
	{
		String min = element.getAttribute("minOccurs");
		String max = element.getAttribute("maxOccurs");
		
		XmlNode current = context.getCurrent();
		
		// Occurrence bounds from the context's current node take precedence over those on the
		// element.
		if (current != null)
		{
			min = current.getAttribute("minOccurs");
			max = current.getAttribute("maxOccurs");
		}
	
		// minOccurs 0 with maxOccurs empty or 1 becomes an "Optional" comment. Other bounds are
		// spelled out, for example min 1 and max unbounded give " minOccurs=1  maxOccurs=unbounded
		// ".
		if (min.equals("0") && (max.length() == 0 || max.equals("1")))
		{
			writer.writeComment("Optional");
		}
		else if (min.length() > 0 || max.length() > 0)
		{
			String comment = "";
			
			if (min.length() > 0)
				comment += " minOccurs=" + min + " ";
			
			if (max.length() > 0)
				comment += " maxOccurs=" + max + " ";
			
			writer.writeComment(comment);
		}
	}
	
	private void writeStartElement (String namespace, String name) throws Exception
	{
		writer.writeStartElement(namespace, name);
	}
	
	private void writeAttribute (String key, String value) throws Exception
	{
		// Attributes with an empty key or value are silently omitted.
		if (key != null && key.length() > 0 &&
		    value != null && value.length() > 0)
		{
			writer.writeAttribute(key, value);
		}
	}
	
	private void writeXsiType (String typeName) throws Exception
	{
		writer.writeAttribute("xsi:type", typeName);
	}
	
	private void writeContent(XmlNode node) throws Exception
	{
		String value;
	    
		// If a handler is set, hand-off to it
		if (context.hasHandler())
		{
			// Get the XML and write it into this element
			value = context.getHandler().getEntry().getXml();
			writeXml(writer, value);
		}
	}
	
	protected void writeXml(XMLStreamWriter writer, String xml) throws Exception
	{
        DocumentWrapper wrapper = new DocumentWrapper(xml);
	    XmlNode dnode = new XmlNode(wrapper.getDocumentElement());
        
        writeNode(writer, dnode);
	}
	
    /**
     * Copies a DOM subtree by qualified node name without namespace binding. xmlns attributes are
     * copied as ordinary attributes. Node types other than element, CDATA, text and comment are
     * dropped.
     */
    private void writeNode(XMLStreamWriter writer, XmlNode node) throws Exception
    {
        switch (node.getNodeType())
        {
            case Node.ELEMENT_NODE:
                writer.writeStartElement(node.getNodeName());

                NamedNodeMap attributes = node.getAttributes();

                for (int i = 0; i < attributes.getLength(); i++)
                    writer.writeAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
                // Only elements fall through to have their children written and an end tag added.
                // The other node types return at once.
                break;

            case Node.CDATA_SECTION_NODE: writer.writeCData(node.getNodeValue()); return;
            case Node.TEXT_NODE: writer.writeCharacters(node.getNodeValue()); return;
            case Node.COMMENT_NODE: writer.writeComment(node.getNodeValue()); return;
            default: return;
        }
        
        // Recursively add all of the children
        NodeList list = node.getChildNodes();
        
        for (int i = 0; i < list.getLength(); i++)
        {
            XmlNode xnode = new XmlNode(list.item(i));
            writeNode(writer, xnode);
        }
        
        writer.writeEndElement();
    }
    
    public void setEnvelopeNamespace(String ns)
    {
        envelopeNs = ns;
    }

	protected XMLStreamWriter writer = null;
	protected String targetNamespace = null;
	
	protected String encodingStyle = null;
	private String output = null;
	protected boolean headerWritten = false;
	protected boolean bodyWritten = false;
	protected boolean inOperation = false;
	protected boolean envelopeWritten = false;
	protected boolean started = false;
	protected boolean skipNext = false;
	protected boolean restBinding = false;
	private String partSeparatorValue = null;
	private char separator = ',';
	private int arrayOffset = 0;
	private String elementName = null;
	
	private ByteArrayOutputStream buffer = null;
	
	protected static final String soapEnvelopeNs = "http://schemas.xmlsoap.org/soap/envelope/";
	protected static final String soapEnvelope2003Ns = "http://www.w3.org/2003/05/soap-envelope";
	/**
	 * Defaults to the SOAP 1.1 envelope. generate replaces it with the namespace found for the
	 * operation.
	 */
	protected String envelopeNs = soapEnvelopeNs;
}
