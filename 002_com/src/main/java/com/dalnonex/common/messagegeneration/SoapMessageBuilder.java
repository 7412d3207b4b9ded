package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.messagehandling.DocumentCursor;
import com.dalnonex.common.messagehandling.MessageCursor;
import com.dalnonex.common.messagehandling.MessageHandler;
import com.dalnonex.common.messagehandling.XmlNodeView;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoapMessageBuilder extends SchemaVisitor {


  /**
   * Constructor for the SoapMessageBuilder.
   * 
   * @param rootNode The WSDL root node.
   * @param messageKind The message kind passed to the schema index.
   * @throws Exception 
   */
  public SoapMessageBuilder(XmlNode rootNode, int messageKind) throws Exception {
    // The index gets this builder as its visitor, so traversal calls back into the visit methods
    // below.
    context = new ScopedSchemaIndex(rootNode, messageKind, this);
  }
  

  /**
   * Generates the SOAP envelope for the given operation from the WSDL. The resolved flag indicates whether
   * choices should be resolved using placeholders.
   * 
   * @param bindingName The binding name. 
   * @param operationName The operation name. 
   * @param resolved Indicates whether choices should be resolved using placeholders. 
   * @param complete Indicates whether the schema index is marked complete before generating. 
   */
  public String generateSoapMessage(String bindingName, String operationName, boolean resolved, boolean complete) throws Exception {
    
    // Per-call state is reset because one builder instance can generate several messages.
    arrayValues = null;
    arrayDelimiter = ',';
    arrayOffset = 0;
    
    headerOpen = false;
    bodyOpen = false;
    attributeFlag = false;
    elementOpen = false;
    messageOpen = false;
    restBinding = false;
    
    String soapMessage = null;
    
    try {
      // The envelope namespace must be set before visiting, since visit(OperationNode) binds the
      // soapenv prefix to it.
      setEnvelopeNamespace(MessageHandler.getSoapNamespace(context.getRootNode(), bindingName));
      context.setResolved(resolved);
      
      if (complete)
        context.markComplete();
      
      XmlNode bindingNode = null;
      String portTypeName = null;
      
      bindingNode = MessageGenerator.findBindingOperation(bindingName, context.getRootNode(), operationName);
      
      if (bindingNode != null) 
        portTypeName = XmlUtilities.getLocalName(bindingNode.getAttribute("type"));

      // Find the portType for this binding.
      XmlNode operationNode = MessageGenerator.findPortTypeOperation(portTypeName, context.getRootNode(), operationName);
      
      if (operationNode != null) {

        // Generate the SOAP message.
        OperationNode node = new OperationNode(context.getTargetNamespace(), operationNode, bindingNode.getParentXmlNode());
        node.visitChild(node, this);
        
        // getGeneratedXml returns what end() last stored after the visit.
        soapMessage = getGeneratedXml();
        
        XmlDocument xmlDocument = new XmlDocument(XmlUtilities.getXMLDocument(soapMessage));
        // Envelope is searched for at any depth under the first child, not only at the root.
        XmlNode rootNode = (new XmlNode(xmlDocument.getFirstChild())).findDescendentNodeWithName("Envelope");

        if (rootNode != null) {

          // The visit wrote its declarations on a stream writer, so the output is parsed back into
          // a DOM to add the prefixes that the schema index assigned while generating.
          Map prefixes = context.getNamespacePrefixes();
          Iterator entries = prefixes.keySet().iterator();
          
          // Add namespace declarations for the assigned prefixes, except the standard ones.
          while (entries.hasNext()) {
          
            String namespace = (String)entries.next();
            // These namespaces are already declared on the Envelope by visit(OperationNode), or
            // need no extra prefix; declaring them again would repeat an xmlns attribute.
            if ( namespace.equals("http://schemas.xmlsoap.org/soap/envelope/") ||
                 namespace.equals("http://www.w3.org/2003/05/soap-envelope") ||
                 namespace.equals("http://www.w3.org/2001/XMLSchema-instance") ||
                 namespace.equals(envelopeNamespace) ||
                 namespace.equals("http://www.w3.org/2001/XMLSchema"))
              continue;
            String prefix = (String)prefixes.get(namespace);
            rootNode.setAttribute("xmlns:" + prefix, namespace);
          }
          
          // Addressing headers go into the same parsed document, after the prefix declarations, so
          // they are part of the serialized result.
          addAddressingHeaders(bindingName, operationName, xmlDocument.getDocument());
          soapMessage = XmlUtilities.serializeDocument(xmlDocument.getDocument());
        }      
          
      }
    }
    
    finally {
      // Always cleared, so a failed run does not leave placeholder choice resolution on for the
      // next caller.
      context.setResolved(false);
    }
    
    // The parsed document is discarded; this call only re-reads the final text.
    XmlUtilities.getXMLDocument(soapMessage);
    
    return soapMessage;
  }

  
  /**
   * Adds WS-Addressing headers only when the operation's binding uses addressing; otherwise the
   * document is returned unchanged.
   */
  public Document addAddressingHeaders(String bindingName, String operationName, Document document) throws Exception {
    XmlNode bindingNode = null;
    
    bindingNode = MessageHandler.findBinding(context.getRootNode(), bindingName);
    if (bindingNode != null && MessageHandler.usesAddressing(bindingNode)) {
            
      String soapPrefix = "soapenv";
      XmlNode rootNode = new XmlNode(document.getDocumentElement());
      
      XmlNode envelopeNode = rootNode.findChildNodeWithName("Envelope");
      if (envelopeNode != null)
        rootNode = envelopeNode;
      
      // Declared on the envelope so the wsa-prefixed headers imported below resolve when
      // serialized.
      rootNode.setAttribute("xmlns:wsa", "http://www.w3.org/2005/08/addressing");
      
      XmlNode header = rootNode.findChildNodeWithName("Header");
      boolean addHeader = false;
      
      // The fixed header fragment is built with the soapenv prefix; its values are filled in after
      // insertion.
      StringBuilder addressingHeaders = new StringBuilder();
      
      if (header == null) {
        addHeader = true;
      }
      
      addressingHeaders.append("<");
      addressingHeaders.append(soapPrefix);
      addressingHeaders.append(":");
      
      addressingHeaders.append("Header>");
      addressingHeaders.append("<wsa:Action  soapenv:mustUnderstand=\"1\" />");
      addressingHeaders.append("<wsa:MessageId/>");
      addressingHeaders.append("<wsa:ReplyTo>");
      addressingHeaders.append("<wsa:Address/>");
      addressingHeaders.append("</wsa:ReplyTo>");
      addressingHeaders.append("<wsa:To soapenv:mustUnderstand=\"1\"/>");
      addressingHeaders.append("</");
      addressingHeaders.append(soapPrefix);
      addressingHeaders.append(":");
      addressingHeaders.append("Header>");
      
      XmlNode headerNode = new XmlNode(XmlUtilities.getXMLNodeFromString(addressingHeaders.toString()));
      
      // If there was no Header, add the new one before soap:Body.
      if (addHeader) {
        XmlNode bodyNode = rootNode.findChildNodeWithName("Body");
        
        // importNode is required because the parsed fragment belongs to a different document.
        org.w3c.dom.Node tempNode = document.importNode(headerNode.getNode(), true);
        rootNode.getNode().insertBefore(tempNode, bodyNode.getNode());
        
      }
      // Else, append the addressing headers.
      else {
        // Only the children of the parsed Header are appended, so the existing Header is kept and
        // not nested.
        NodeList children = headerNode.getChildNodes();
        ArrayList childList = new ArrayList();
        
        // Copy the child list first, since the live NodeList may change while nodes are imported.
        for (int i = 0; i < children.getLength(); i ++) {
          childList.add (children.item(i));
        }
        
        // Append required headers after the existing headers.
        for (int i = 0; i < childList.size(); i ++) {
          org.w3c.dom.Node tempNode = document.importNode((org.w3c.dom.Node)childList.get(i), true);
          header.getNode().appendChild(tempNode);
        }
      }
            
      // Fill in the values of the addressing headers.
      MessageHandler.replaceAddressingValues((new XmlNode(document.getDocumentElement())).findDescendentNodeWithName("Header"), context.getRootNode(), bindingName, operationName);
    }
    
    return document;
  }

  
  /**
   * Strips WS-Addressing elements from the Header. Only a DocumentCursor is handled; any
   * other cursor is returned as given.
   */
  public MessageCursor removeAddressingHeaders(String bindingName, MessageCursor cursor) throws Exception {

    XmlNode bindingNode = null;
    
    bindingNode = MessageHandler.findBinding(context.getRootNode(), bindingName);
    if (bindingNode != null && MessageHandler.usesAddressing(bindingNode)) {
            
      if (cursor instanceof DocumentCursor) {
        // Serializing and re-parsing gives an independent copy, so the cursor's own view is left
        // unchanged.
        String message = XmlUtilities.serializeNode(((XmlNodeView)((DocumentCursor) cursor).getCurrentView()).getXmlNode().getNode());
        Document document = XmlUtilities.getXMLDocument(message, true);
        
        XmlNode rootNode = new XmlNode(document.getDocumentElement());
        
        XmlNode envelopeNode = rootNode.findChildNodeWithName("Envelope");
        if (envelopeNode != null)
          rootNode = envelopeNode;
        
        XmlNode header = rootNode.findDescendentNodeWithName("Header");
        if (header != null) {
          NodeList children = header.getChildNodes();
          ArrayList childList = new ArrayList();
          boolean onlyAddressingHeader = true;
          
          // Only element children count; whitespace text does not stop the Header from being
          // treated as addressing-only.
          for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i).getNodeType() == Node.ELEMENT_NODE) {
              if ("http://www.w3.org/2005/08/addressing".equals(children.item(i).getNamespaceURI()))
                childList.add (children.item(i));
              else
                onlyAddressingHeader = false;  
            }   
          }
          
          // Removal runs after the scan because removing from a live NodeList while iterating over
          // it would skip nodes.
          for (int i = 0; i < childList.size(); i++) 
            ((Node)childList.get(i)).getParentNode().removeChild((Node)childList.get(i));
          
          // If there was no other Header than the Addressing Headers, remove the whole header element.
          if (onlyAddressingHeader)
            header.getParentXmlNode().removeChild(header);
        }
        
        // A new cursor over the edited copy replaces the caller's cursor.
        cursor = new DocumentCursor(new XmlDocument(document));
      }
    }
    
    return cursor;

  }

  
  /**
   * Generates the payload for the given type or operation name.
   * 
   * @param operationName The operation name. 
   */
  public String generateRequest(String operationName) throws Exception {
    // Resolved choices, no array values and no port name; the delimiter does not matter without
    // array values.
    return generateForType(operationName, null, true, false, null, ' ');
  }
  

  /**
   * Generates the payload from the WSDL complexType with the given name. If no such complexType is found,
   * the payload is generated by generateForOperation. The resolved flag indicates whether choices should be
   * resolved using placeholders.
   * 
   * @param typeName The name of the schema type. 
   * @param portName The port name. 
   * @param resolved Indicates whether choices should be resolved using placeholders. 
   * @param complete Indicates whether the schema index is marked complete before generating. 
   * @param arrayValues For array types, this attribute is used for the values in the array. They are 
   * separated by the arrayDelimiter param.
   * @param arrayDelimiter This is the delimiter for the values in the arrayValues parameter.
   */
  public String generateForType(String typeName, String portName, boolean resolved, boolean complete, String arrayValues, char arrayDelimiter) throws Exception {

    // These fields drive writeArrayType and are cleared again in the finally block.
    this.arrayValues = arrayValues;
    this.arrayDelimiter = arrayDelimiter;
    arrayOffset = 0;
    
    try {
      context.setResolved(resolved);
      
      if (complete)
        context.markComplete();

      String targetNamespace = "";
      this.targetNamespace = null;
      
      XmlNode definitions = null;
            
      if (context.getRootNode() != null) {
       
        definitions = context.getRootNode().findDescendentNodeWithName("definitions");
        XmlNode consolidatedNode =  context.getRootNode().findDescendentNodeWithName("ConsolidatedWSDL");
        
        // Inside a ConsolidatedWSDL node, its own definitions element takes precedence.
        if (consolidatedNode != null)
          definitions = consolidatedNode.findDescendentNodeWithName("definitions");
        
        if (definitions != null) {
          targetNamespace = definitions.getAttribute("targetNamespace");
          if (targetNamespace != null && targetNamespace.length() > 0)
            this.targetNamespace = targetNamespace;           
        }
      }
      
      XmlNode typeNode = null;
      
      XmlNode types = null;
      NodeList schemas = null;
      
      String schemaNamespace = null;

      
      if (definitions != null) 
        types = definitions.findDescendentNodeWithName("types");            

      
      if (types != null) 
        schemas = types.findChildNodesWithName("schema");
      
      if (schemas != null) {
        
        for (int i = 0; i < schemas.getLength(); i ++) {
          NodeList complexTypes = (new XmlNode(schemas.item(i))).findChildNodesWithName("complexType");
          
          schemaNamespace = (new XmlNode(schemas.item(i))).getAttribute("targetNamespace");
          
          // A schema without its own targetNamespace inherits the one from definitions.
          if (schemaNamespace == null || schemaNamespace.length() == 0)
            schemaNamespace = targetNamespace;
                    
          for (int j = 0; j < complexTypes.getLength(); j++) {
           
            XmlNode tmpNode = new XmlNode(complexTypes.item(j));
            String tmpTypeName = tmpNode.getAttribute("name");
            String localName = null;
            
            // Matches either the full name or the part after the prefix, e.g. "tns:Order" matches
            // a requested "Order".
            int prefixEnd = tmpTypeName.indexOf(':');
            if (prefixEnd > 0)
              localName = tmpTypeName.substring(prefixEnd + 1);

            
            if (tmpTypeName.equals(typeName)) {
              typeNode = tmpNode;
              break;
            }
            else if (localName != null && localName.equals(typeName)) {
              typeNode = tmpNode;
              break;
            }
          }
          
          if (typeNode != null)
            break;
        }
      }
       
      // When no complexType matches, the name is tried as an array type such as "string[3]".
      if (typeNode != null) {
       ComplexType complexTypeNode = new ComplexType(typeNode, schemaNamespace, typeNode.getParentXmlNode());
       generateForElement(complexTypeNode, portName, resolved, complete, arrayValues, arrayDelimiter);
      }
      else 
        generateForOperation(targetNamespace, typeName, portName);
    }
    finally {
      this.arrayValues = null;
      this.arrayDelimiter = ',';
      this.arrayOffset = 0;
      context.setResolved(false);
    }

    // The called generator started a fresh buffer, so this holds only that call's output.
    return outputBuffer.toString();
  }
  
  
  /**
   * Generates an array payload for an array type name (a name containing '[').
   * 
   * @param targetNamespace The target namespace for the element. 
   * @param typeName The type name of the array. 
   * @param methodName Element name used instead of the type name, if given. 
   */
  public String generateForOperation(String targetNamespace, String typeName, String methodName)  throws Exception {
    
    try {
      startDocument(targetNamespace);
      
      if (typeName.indexOf('[') > 0) {
       
        if ( methodName != null && methodName.length() > 0)
          startNamespacedElement(targetNamespace, methodName);
        else
          startNamespacedElement(targetNamespace, typeName);
        
        writeArrayType(typeName.substring(0, typeName.indexOf('[')));       
        writer.writeEndElement();
        writer.flush();
        outputBuffer.flush();
      }
    }
    finally {
      // Clears the array fields even on failure; callers that set them rely on this too.
      this.arrayValues = null;
      this.arrayDelimiter = ',';
      this.arrayOffset = 0;
      context.setResolved(false);
    }

    return outputBuffer.toString();
  }
  
  
  /**
   * Generates the payload from the given complexType definition. The resolved flag indicates whether choices
   * should be resolved using placeholders.
   * 
   * @param complexTypeNode The complexType definition node. 
   * @param portName The port name. 
   * @param resolved Indicates whether choices should be resolved using placeholders. 
   * @param complete Indicates whether the schema index is marked complete before generating. 
   * @param arrayValues For array types, this attribute is used for the values in the array. They are 
   * separated by the arrayDelimiter param.
   * @param arrayDelimiter This is the delimiter for the values in the arrayValues parameter.
   */
  public String generateForElement(ComplexType complexTypeNode, String portName, boolean resolved, boolean complete, String arrayValues, char arrayDelimiter) throws Exception {

    this.arrayValues = arrayValues;
    this.arrayDelimiter = arrayDelimiter;
    arrayOffset = 0;
    
    try {
      context.setResolved(resolved);
      
      if (complete)
        context.markComplete();
      
      // The type name serves as the element namespace and as the namespace bound to "ns".
      String typeName = complexTypeNode.getTypeName();
      String elementName = complexTypeNode.getXmlNode().getAttribute("name");
      String namespacePrefix = context.getAssignedPrefix(typeName);
      
      startDocument(typeName);
      
      // A given port name replaces the type's own name as the root element name.
      if (portName != null && portName.length() > 0)          
        startNamespacedElement(typeName, portName);  
      else
        startNamespacedElement(typeName, elementName);
      
      // Without an assigned prefix, xsi:type falls back to the tag name of the definition node
      // itself.
      String suffix = complexTypeNode.getXmlNode().getNodeName();
      if (namespacePrefix != null) 
        suffix = namespacePrefix + ":" + elementName;
        
      writeXsiType(suffix);      
      
      complexTypeNode.traverse(this);
      writer.writeEndElement();
      writer.flush();
      outputBuffer.flush();
    }
    finally {
      this.arrayValues = null;
      this.arrayDelimiter = ',';
      this.arrayOffset = 0;
      context.setResolved(false);
    }

    return outputBuffer.toString();
  }
  
  

  /**
   * Creates a new writer and binds the soapenv and ns prefixes.
   * @param namespaceToWrite the namespace bound to the ns prefix.
   */
  public void startDocument(String namespaceToWrite) throws Exception {

    outputBuffer = new ByteArrayOutputStream();
    writer = XmlUtilities.getXMLStreamWriter(outputBuffer);
        
    writer.setPrefix("soapenv", "http://schemas.xmlsoap.org/soap/envelope/");
    targetNamespace = namespaceToWrite;

    this.targetNamespace = namespaceToWrite;      
    // setPrefix only binds the prefix for later writes; it does not emit an xmlns attribute.
    writer.setPrefix("ns", this.targetNamespace);
  }
  
  
  /**
   * Creates a new output buffer and writer.
   * @throws Exception 
   */
  @Override
  public void begin() throws Exception {
    outputBuffer = new ByteArrayOutputStream();
    writer = XmlUtilities.getXMLStreamWriter(outputBuffer);
  }

  @Override
  public void end() throws Exception {
    writer.flush();
    outputBuffer.flush();
    generatedXml = outputBuffer.toString();
  }

  
  /**
   * Visit generation node.
   * @param node the node to process
   */
  @Override
  public void visit(OperationNode node) throws Exception {
   
    log.debug("Visiting node: " + node);
    
    String operationName = node.getXmlNode().getAttribute("name");
    
    if (operationName != null && operationName.length() > 0) {

      // Prefixes are bound before the start tag so the Envelope element is written with soapenv.
      writer.setPrefix("soapenv", envelopeNamespace);
      writer.setPrefix("xsi", "http://www.w3.org/2001/XMLSchema-instance");
      writer.setPrefix("xsd", "http://www.w3.org/2001/XMLSchema");
      
      startNamespacedElement(envelopeNamespace, "Envelope");
      
      MessageCursor messageHandler = context.getMessageHandler();
      // The cursor is rewound so values are read from the start of the message view.
      if (messageHandler != null)
        messageHandler.reset();
      
      // Set so that endVisit(OperationNode) closes the Envelope.
      elementOpen = true;
    
      // Declarations are written after the start tag; the stream writer accepts them only while a
      // start tag is open.
      writer.writeNamespace("soapenv", envelopeNamespace);
      writer.writeNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
      writer.writeNamespace("xsd", "http://www.w3.org/2001/XMLSchema");
      
      encodingStyle = getEncodingStyle(operationName);
      
      // The soap prefix is needed only for encoded messages, where soap:arrayType and soap:Array
      // are written.
      if (encodingStyle.length() > 0)
        writer.writeNamespace("soap", "http://schemas.xmlsoap.org/soap/encoding/");
            
      if (encodingStyle.length() > 0)
        writeOptionalAttribute("soapenv:encodingStyle", encodingStyle);

      
      targetNamespace = null;
              
      if (context.getRootNode() != null) {
        XmlNode definitions = context.getRootNode().findDescendentNodeWithName("definitions");
        
        if (definitions != null) {
          String targetNamespace = definitions.getAttribute("targetNamespace");
          
          if (targetNamespace != null && targetNamespace.length() > 0) {
            this.targetNamespace = targetNamespace;
            // Declared on the Envelope and also bound, so later "ns" elements need no declaration
            // of their own.
            writer.writeNamespace("ns", targetNamespace);
            writer.setPrefix("ns", this.targetNamespace);            
          }
        }
      }
    }
  }
  
  
  /**
   * Visit generation node.
   * @param node the node to process
   */
  @Override
   public void endVisit(OperationNode node) throws Exception {
    log.debug("Exiting node: " + node);    
    
     if (elementOpen) 
      writer.writeEndElement();
  }
    

  /**
   * Visit generation node.
   * @param node the node to process
   */
  @Override
  public void visit(HeaderNode node) throws Exception {}
  
  
  /**
   * Visit generation node.
   * @param node the node to process
   */
  @Override
   public void endVisit(HeaderNode node) throws Exception {
    log.debug("Exiting node: " + node);
    
    // Closes the Header that visit(MessagePartNode) opened, and only if it did.
    if (headerOpen) 
       writer.writeEndElement();
  }

    
  /**
   * Visit generation node.
   * @param node the node to process
   */
  @Override
  public void visit(MessagePartNode node) throws Exception {
    
    log.debug("Visiting node: " + node);
    
    String messageParts = node.getXmlNode().getAttribute("part");
    
    if (messageParts != null && messageParts.length() > 0) {
      
      // Header is opened once, on the first header part; headerOpen stops a second Header element.
      if (!headerOpen) {
        startNamespacedElement(envelopeNamespace, "Header");
        headerOpen = true;
      }
    }
  }
  
  /**
   * Visit generation node.
   * @param node the node to process
   */
  @Override
   public void endVisit(MessagePartNode node) throws Exception {}

  
  /**
   * Visit generation node.
   * @param node the node to process
   */
  @Override
  public void visit(MessageReference node) throws Exception {
    
    log.debug("Visiting node: " + node);
    
    String name = node.getXmlNode().getAttribute("name");
    
    if (name != null && name.length() > 0) {
      
      startNamespacedElement(envelopeNamespace, "Body");
      // Whitespace keeps the generated Body readable; it is text content, not markup.
      writer.writeCharacters("\n              ");
      operationName = name;
    
      // Direction 1 names the wrapper after the response, e.g. "getQuote" becomes
      // "getQuoteResponse".
      if (getContext().getMessageKind() == WsdlSchemaIndex.MESSAGE_OUTPUT)
        operationName += "Response";
      
      bodyOpen = true;
      MessageCursor messageHandler = context.getMessageHandler();
      // Moves the cursor into the body and onto its first entry so element values come from there.
      if (messageHandler != null) {
        messageHandler.enterBody();
        messageHandler.advance();        
      }
    }
  }
  
  
  /**
   * Visit generation node.
   * @param node the node to process
   */
  @Override
   public void endVisit(MessageReference node) throws Exception {
    log.debug("Exiting node: " + node);
    
    // The operation wrapper is closed before Body because end tags close the innermost open
    // element. REST content was already closed in visit(MessageNode).
    if (messageOpen && !restBinding)
      writer.writeEndElement();

    if (bodyOpen) {
      writer.writeCharacters("\n            ");
      writer.writeEndElement();
    }
  }

  
  /**
   * Visit generation node.
   * @param node the node to process
   */
  @Override
   public void visit(MessageNode node) throws Exception {
    log.debug("Visiting node: " + node);
    
    NodeList messageParts = node.getXmlNode().findChildNodesWithName("part");
    // Only a message without parts gets a wrapper here; messages with parts get it from
    // visit(ElementReference).
    if (messageParts.getLength() ==  0) {
      String messageName = node.getXmlNode().getAttribute("name");
  
      if (this instanceof SoapFormMessageWriter) {
        String name = ((SoapFormMessageWriter)this).bindingName;
    
        // A REST request on one of these binding names gets a REST block instead of the operation
        // wrapper.
        if (messageName.equals("RestRequestMsg") && (name.equals("RestGetBinding") || name.equals("RestPostBinding") || name.equals("RestPutBinding") || name.equals("RestDeleteBinding") )) 
          restBinding = true;
      }
      
    // messageOpen keeps the wrapper to one per message.
    if (!messageOpen) {
      messageOpen = true;
        if (!restBinding) {
          writeStartElement(node, operationName, true);
          // Written as a plain attribute so the ns declaration appears on the wrapper itself.
          writer.writeAttribute("xmlns:ns", targetNamespace);
        }
  
        if (restBinding) {
          writeStartElement(node, "Content", true);
          writeStartElement(node, "REST", true );
          // The verb is the upper-cased operation name, e.g. "get" gives "GET".
          writer.writeAttribute("verb", operationName.toUpperCase());
            
          writer.writeEmptyElement("Location");
          writer.writeEmptyElement("Params");
          writer.writeEmptyElement("Document");
            
          // Both REST elements are closed here, so nothing stays open for endVisit.
          writer.writeEndElement();
          writer.writeEndElement();                
        }
      }
    }
  }

  
  /**
   * Visit generation node.
   * @param node the node to process
   */
  @Override
   public void endVisit(MessageNode node) throws Exception {
    log.debug("Exiting node: " + node);
    
    // Writes an end tag only when popScope returns true, pairing it with a pushScope made when a
    // start tag was written.
    if (((ScopedSchemaIndex)context).popScope(node))
      writer.writeEndElement();    
  }
  
  
  /**
   * Visit generation node.
   * @param node the node to process
   */
  @Override
  public void visit(ElementReference node) throws Exception {
    
    log.debug("Visiting node: " + node);
    
    String elementRef = node.getXmlNode().getAttribute("element");
    String elementName = node.getXmlNode().getAttribute("name");
    
    // Parts that refer to an element write nothing here.
    if (elementRef == null || elementRef.length() <= 0) {
     
      if (!messageOpen) {
        messageOpen = true;
        writeStartElement(node, operationName, true);
        writer.writeAttribute("xmlns:ns", targetNamespace);      
      }
      
      if (elementName != null && elementName.length() > 0) {
        String entityType = node.getXmlNode().getAttribute("type");
    
        // anyType content is copied from the message view and has no pushScope, so endVisit writes
        // no end tag for it.
        if (entityType != null && GenerationNode.stripPrefix(entityType).equals("anyType"))
          writeAnyContent(node.getXmlNode());
        else {

          // The occurrence comment is written before the start tag so it sits in front of the
          // element.
          writeOccurrenceComment(node.getXmlNode());
          writeStartElement(node, elementName, false);

          if (entityType != null && entityType.length() > 0 && encodingStyle != null && encodingStyle.length() > 0)
              writeXsiType(entityType);
        
          ((ScopedSchemaIndex)context).pushScope(node);
        }
      }
    }
  }
  
  
  /**
   * Visit generation node.
   * @param node the node to process
   */
  @Override
  public void endVisit(ElementReference node) throws Exception {
    
    log.debug("Exiting node: " + node);

    if (((ScopedSchemaIndex)context).popScope(node))
      writer.writeEndElement();
  }  

  
  /**
   * Visit generation node.
   * @param node the node to process
   */
  @Override
   public void visit(ElementNode node) throws Exception {
    
    log.debug("Visiting node: " + node);
    String name = node.getXmlNode().getAttribute("name");    
    String entityType = null;
   
    // skipElement suppresses one element only; it is cleared at the end of every visit.
    if (skipElement || name == null || name.length() <= 0)
      ;
    else {
      writeOccurrenceComment(node.getXmlNode());
      
      if ( beginField(name, false, node)) {

        ((ScopedSchemaIndex)context).pushScope(node);
        
        // Read before writeElementType, which clears it; the value then tells whether an xsi:type
        // was already written.
        XmlNode pendingNode = context.getCurrentNode();
        
        writeElementType((GenerationNode)node);

        // Copy the xsi attributes and the uid and xpath attributes of the current message view.
        if (context.hasMessageHandler()) {
          
          com.dalnonex.common.messagehandling.MessageNode messageNode = context.getMessageHandler().getCurrentView();
          Map attributes = messageNode.getAttributes();
          
          Object[] keys = attributes.keySet().toArray();
          
          for (int i=0; i < keys.length; i ++) {
            
            // Only attributes in the XMLSchema-instance namespace and the uid and xpath attributes
            // are copied; all others are dropped.
            String prefix = XmlUtilities.getPrefix((String)keys[i]);
            
            if (prefix != null){           
              String namespace = ((XmlNodeView)messageNode).getXmlNode().getNamespaceForPrefix(prefix);
              // The message's xsi:type is copied only when no pending type was written, to avoid a
              // second xsi:type.
              if (namespace != null && namespace.contains("XMLSchema-instance"))
                if (!XmlUtilities.getLocalName((String)keys[i]).equals("type") || pendingNode == null)     
                  writer.writeAttribute((String)keys[i], (String)attributes.get(keys[i]));
            }
            else if (((String)keys[i]).equals("uid") || ((String)keys[i]).equals("xpath"))
              writer.writeAttribute((String)keys[i], (String)attributes.get(keys[i]));

          }

          entityType = node.getXmlNode().getAttribute("type");
          if (entityType != null)
            entityType = XmlUtilities.getLocalName(entityType);
          
          Object replaceValue = null;
          
          // If this is anyType, then add the child elements of the message view to the new element.
          // Otherwise, set the value of the new element with the message view value.
          if (entityType.equals("anyType")) {
            NodeList nodes = ((XmlNodeView)messageNode).getXmlNode().findAllChildElements();
            
            for (int i = 0; i < nodes.getLength(); i++)
              writeNode(writer, new XmlNode(nodes.item(i)));            
          }
          else {
            // An empty or null value leaves the element without text.
            String value = messageNode.getValue();
            if (value != null && value.length() > 0)
               writer.writeCharacters(value);
          }
        }
      }
      else 
        node.setFinished(true);
    }
        
    skipElement = false;
  }
  
  
  /**
   * Visit generation node.
   * @param node the node to process
   */
  @Override
   public void endVisit(ElementNode node) throws Exception {
    log.debug("Exiting node: " + node);
    
    // The marker is written before the end tag, while attributes can still be added.
    if (node.finished) 
      writer.writeAttribute("DALNONEX_TYPE_REENTRY", "true");
    
    if (((ScopedSchemaIndex)context).popScope(node))
      closeElement();    
  }
  
    
  /**
   * Visit generation node.
   * @param node the node to process
   */
  @Override
   public void visit(ArrayNode node) throws Exception {
    
    log.debug("Visiting node: " + node);
    
    // With an arrayType, the node opens an element for the item type; e.g. "tns:Item[]" gives
    // "Item".
    String arrayType = node.getXmlNode().getAttributeWithLocalName("arrayType");
    
    if (arrayType != null && arrayType.length() > 0) {
      String namespaceURI = context.resolveNamespaceOrDefault(node.getXmlNode(), arrayType);    
      String name = XmlUtilities.getLocalName(arrayType);
    
      String typeName = name.substring(0, name.indexOf('['));
      XmlNode typeNode = context.findType(namespaceURI, typeName);
    
      if (typeNode != null) {
        writeStartElement(new ComplexType(typeNode, namespaceURI, typeNode.getParentXmlNode()), typeName, false);
        ((ScopedSchemaIndex)context).pushScope(node);
      }
    }
    else {
      // Without arrayType the node is written as an attribute. With a cursor, a missing attribute
      // writes nothing; without one, an empty value is written.
      String value = "";
      boolean attributeDefined = true;
      
      String name = node.getXmlNode().getAttribute("name"); 
      
      if (context.hasMessageHandler()) {
        Map attributes = context.getMessageHandler().getPreviousView().getAttributes();
      
        if (attributes.containsKey(name))
          value = (String)attributes.get(name);
        else
          attributeDefined = false;
      } 
      
      if (attributeDefined) {
        
        // Qualified attributes get a namespace and a prefix; unqualified ones are written bare.
        boolean attributeFormQualified = (context.isAttributeFormQualified(node.getParentNode()));
        
        String namespaceURI = null;
        if (attributeFormQualified) 
          namespaceURI = context.resolveNamespaceOrDefault(node.getXmlNode(), name);
        
        writeNamespacedAttribute(namespaceURI, name, value);
      }
    }
  }
  
  
  /**
   * Visit generation node.
   * @param node the node to process
   */
  @Override
  public void endVisit(ArrayNode node) throws Exception {
    
    log.debug("Exiting node: " + node);
    
    if (((ScopedSchemaIndex)context).popScope(node))
      writer.writeEndElement();
  }
    

  /**
   * Visit generation node.
   * @param node the node to process
   */
  @Override
  public void visit(ComplexType node) throws Exception {
    
    // If the node is abstract, don't process or generate anything.
    log.debug("Visiting node: " + node);
    
    // Abstract types produce no output.
    String isAbstract = node.getXmlNode().getAttribute("abstract");
    
    if (isAbstract == null || !isAbstract.equals("true")) {
      SchemaNodeInfo schemaNodeInfo = new SchemaNodeInfo(node.getXmlNode());
      XmlNode nodeToResolve = null;
      
      int contentType = schemaNodeInfo.getContent();
      // Only this content kind is examined, through the first non-text grandchild.
      if (contentType == SchemaNodeInfo.CONTENT_RESTRICTION) 
        nodeToResolve = node.getXmlNode().getFirstNonTextChild().getFirstNonTextChild();
      
      if (nodeToResolve != null) {

        String baseType = nodeToResolve.getAttribute("base");
        
        // Only types whose base is Array, after the prefix is stripped, are handled.
        if (baseType != null && GenerationNode.stripPrefix(baseType).equals("Array")) {
          XmlNode attributeNode = nodeToResolve.findDescendentNodeWithName("attribute");
          
          if (attributeNode != null) {
            String arrayType = attributeNode.getAttributeWithLocalName("arrayType");
                  
            if (arrayType != null && arrayType.length() > 0) {
              // e.g. "tns:Item[]" becomes "tns:Item".
              int offset = arrayType.indexOf('[');
              if (offset > 0)
                arrayType = arrayType.substring(0, offset);
              
              String namespaceURI = context.resolveNamespaceOrDefault(node.getXmlNode(), arrayType);
              String name = XmlUtilities.getLocalName(arrayType);
            
              // Supplied array values are written as items only when the item type is not found as
              // a named type.
              if (arrayValues == null || arrayValues.length() <= 0 || context.findType(namespaceURI, name) != null) {
                String range = "[0]";
                // Resolved output declares one item, otherwise zero.
                if (context.isResolved())
                  range = "[1]";
              
                if (context.findType(namespaceURI, name) == null) {
                  writer.writeStartElement("Item");
                  writer.writeEndElement();        
                }
                else {
                  String prefix = context.assignPrefix(namespaceURI);
                  writer.setPrefix(prefix, namespaceURI);
                  writeOptionalAttribute("soap:arrayType", prefix + ":" + XmlUtilities.getLocalName(name) + range);
                }
              }
              else 
                writeArrayType(name);
            }
          }
        }
      }
    }
  }
  
  
  /**
   * Visit generation node.
   * @param node the node to process
   */
  @Override
  public void endVisit(ComplexType node) throws Exception {
    log.debug("Exiting node: " + node);
    
    if (((ScopedSchemaIndex)context).popScope(node))
      writer.writeEndElement();
  }
  
  
  /**
   * Visit generation node.
   * @param node the node to process
   */
  @Override   
  public void visit(RepeatingNode node) throws Exception {
    
    log.debug("Visiting node: " + node);
    
    if (context.hasMessageHandler()) {
      String xml = context.getMessageHandler().getCurrentView().serialize();
      writeRawXml(writer, xml);
    }    
  }

    
  /**
   * Visit generation node.
   * @param node the node to process
   */
  @Override
  public void endVisit(RepeatingNode node) throws Exception {
  }


  protected String getEncodingStyle(String operationName) throws Exception {

    String returnValue = "";
    
    if (operationName != null && operationName.length() > 0) {
      
      // Single-entry arrays match the operation by its name attribute.
      String[] attributeNames = new String[1];
      String[] attributeValues = new String[1];
    
      XmlNode bindingNode = null;
      XmlNode operationNode = null;
      XmlNode inputNode = null;
      XmlNode outputNode = null;

          // Find the binding for this operation.
      XmlNode  definitionsNode = context.getRootNode().findDescendentNodeWithName("definitions");
      
      // Only the first binding under definitions is searched.
      if (definitionsNode != null)  
        bindingNode = definitionsNode.findDescendentNodeWithName("binding");
      
      if (bindingNode != null) {
        // Find the binding operation with this name.
        attributeNames[0] = "name";
        attributeValues[0] = operationName;
        operationNode = bindingNode.findChildNodeWithName("operation", attributeNames, attributeValues);  
      }
      
      if (operationNode != null)
        inputNode = operationNode.findDescendentNodeWithName("input");
      
      if (inputNode != null)
        returnValue = findEncodingStyle(inputNode.findChildNodesWithName("body"));
      
      if (returnValue == null || returnValue.length() == 0) {
      
        if (operationNode != null)
          outputNode = operationNode.findDescendentNodeWithName("output");
      
        if (outputNode != null)
          returnValue = findEncodingStyle(outputNode.findChildNodesWithName("body"));
      }    
    }
    
    return returnValue;
  }
  
  
  public String getGeneratedXml() {
    return generatedXml;
  }

  
  /**
   * Finds the first instance of the encoding style.
   * @param bodyNodes the body nodes to examine
   * @return the encoding style, or the empty string if not found
   */
  private String findEncodingStyle(NodeList bodyNodes) {

    // An empty string means not encoded; a non-empty result makes the visit write the soap
    // namespace and xsi:type attributes.
    String encodingStyle = "";
    
    if (bodyNodes != null) {
      
      org.w3c.dom.Node bodyNode;
      XmlNode tempNode;
      
      for (int i = 0; i < bodyNodes.getLength(); i++) {
      
        bodyNode = bodyNodes.item(i);
        tempNode = new XmlNode(bodyNode);
        
        String use = tempNode.getAttribute("use");
        // The first body with use="encoded" and a non-empty encodingStyle wins.
        if (use != null && use.equals("encoded")) {
          String style = tempNode.getAttribute("encodingStyle");     
          
          if (style != null && style.length() > 0)
            return style;          
        }
      }
    }
    
    return encodingStyle;
  }

  
  /**
   * Writes the pending xsi:type of the element, or else the declared type if the encoding style is set.
   * @param node the element node.
   */
  private void writeElementType(GenerationNode node) throws Exception {
    
    XmlNode xmlNode = node.getXmlNode();
    
    String name = xmlNode.getAttribute("name");
    if (name == null || name.length() == 0)
      writer.writeComment("Error in WSDL: No name or ref attribute on element, complexType, or part.");
    else {

      String type = xmlNode.getAttribute("type");
      
      if (type != null && type.length() > 0) {

        XmlNode pendingNode = context.getCurrentNode();
        if (pendingNode != null) {
          String pendingType = pendingNode.getAttribute("name");
         
          // For qualified forms the pending type name gets the prefix assigned to the node's type
          // namespace.
          if (context.isAttributeFormQualified(node.parentNode)) 
            pendingType = context.getAssignedPrefix(node.typeName) + ":" + pendingType;
            
          writer.writeAttribute("xsi:type", pendingType);        

          // Reset the pending xsi:type, so it is only used once.
          context.setCurrentNode (null);
          
          if (context.isSuppressed()) {
            // Marks the element once, then clears the flag so it does not carry over to the next
            // element.
            writer.writeAttribute("DALNONEXEnum", "yes");
            context.setSuppressed(false);
          }
        }        
        if (pendingNode == null && encodingStyle != null && encodingStyle.length() > 0) 
            writeXsiType(type);
      }    
    }
  }
  

  /**
   * Write the array type.
   * @param arrayName name of the array to write
   */
  private void writeArrayType(String arrayName) throws Exception {
    
    // The declared size is the number of delimited values, e.g. "a,b,c" with ',' gives 3; no
    // values give 0.
    int arraySize = 0;
    String prefix = "soap";
    
    if (arrayValues != null && arrayValues.length() > 0) {

      int offset = 0;
      arraySize = 1;
      int pos = arrayValues.indexOf(arrayDelimiter, offset);
      
      while (pos != -1) {
        // Each match advances pos past the delimiter; the loop ends when indexOf returns -1.
        pos = arrayValues.indexOf(arrayDelimiter, pos);
        
        if (pos >= 0) {
          pos++;
          arraySize++;
        }
      }
    }
    
    writeOptionalAttribute("xsi:type", "soap:Array");
    writeOptionalAttribute("soap:arrayType", prefix + ":" + GenerationNode.stripPrefix(arrayName) + "[" + arraySize + "]");
    
    String[] segment = new String[1];

    // arrayOffset starts at 0 on every entry point, so at least one item element is written; the
    // loop stops once indexOfSegment returns a negative offset.
    while (arrayOffset >= 0) {
      segment[0] = "";
    
      arrayOffset = GenerationNode.indexOfSegment(arrayValues, arrayOffset, arrayDelimiter, segment);
    
      writer.writeStartElement(GenerationNode.stripPrefix(arrayName));
      writer.writeCharacters(segment[0]);
      writer.writeEndElement();
    }
  }
  
  
  /**
   * Writes the start element, with its namespace if the node has an assigned prefix and is qualified.
   * @param node the generation node.
   * @param name the element name.
   */
  private void writeStartElement(GenerationNode node, String name, boolean localNameOnly) throws Exception {
    String namespace = null;
    String namespacePrefix = null;
  
    // Whether elements are qualified is decided by the parent node's schema.
    boolean elementFormQualified = context.isElementFormQualified(node.getParentNode());
    
    if (node != null) {
      namespace = node.getTypeName();
      namespacePrefix = context.getAssignedPrefix(namespace);
      
      if (namespacePrefix != null && namespacePrefix.length() > 0) 
        writer.setPrefix(namespacePrefix, namespace);
    }
    
  if (!elementFormQualified) {
    // Top-level elements under schema count as qualified when the schema has a target namespace.
    String prefix = context.findTargetNamespace(node.getXmlNode());
    
    /* Top-level schema elements are qualified. */
    if (prefix != null && prefix.length() > 0 && 
          XmlUtilities.getLocalName(node.getXmlNode().getParentXmlNode().getNodeName()).equals("schema") && 
          XmlUtilities.getLocalName(node.getXmlNode().getNodeName()).equals("element")) 
        elementFormQualified = true;
    }
  
    // The namespaced form is used only with an assigned prefix and either a qualified form or
    // localNameOnly.
    if (!(namespacePrefix != null && (elementFormQualified || localNameOnly)))
      writer.writeStartElement(GenerationNode.stripPrefix(name));
    else
      writer.writeStartElement(namespace, GenerationNode.stripPrefix(name));
  }
  
    
  /**  
   * Binds the node's prefix and writes the start element.
   * @param name the element name.
   * @return always true
   */
  private boolean beginField(String name, boolean requestNamespacePrefix, GenerationNode node) throws Exception {
    
    String namespace = node.getTypeName();
    String namespacePrefix = context.getAssignedPrefix(namespace);
          
    writer.setPrefix(namespacePrefix, namespace);
   
    writeStartElement(node, name, requestNamespacePrefix);

    return true;
  }
    
  private void closeElement() throws Exception {
    writer.writeEndElement();
  }
  
  
  private void writeNamespacedAttribute(String namespaceURI, String name, String value) throws Exception {
    
    // An empty value is still written; only a null value or empty name is skipped.
    if (name != null && value != null && name.length() > 0) {
      if (namespaceURI == null || namespaceURI.length() == 0 ) 
        writer.writeAttribute(GenerationNode.stripPrefix(name), value);
      else {
        String prefix = context.assignPrefix(namespaceURI);
        writer.setPrefix(prefix, namespaceURI);
        
        writer.writeAttribute(namespaceURI, GenerationNode.stripPrefix(name), value);
      }
    }
  }
  
  
  /**
   * If minOccurs is 0 and maxOccurs is empty or 1, writes the comment "Optional". Otherwise writes the
   * minOccurs and maxOccurs attributes that are present as a comment.
   *
   * If a pending node is set, its minOccurs and maxOccurs attributes are used instead of those
   * of the element.
   */
  private void writeOccurrenceComment(XmlNode node) throws Exception {
    String minOccurs = node.getAttribute("minOccurs");
    String maxOccurs = node.getAttribute("maxOccurs");
    
    XmlNode pendingNode = context.getPendingNode(); 
    if (pendingNode != null) {
      minOccurs = pendingNode.getAttribute("minOccurs");
      maxOccurs = pendingNode.getAttribute("maxOccurs");
    }
      
    if (minOccurs.equals("0") && (maxOccurs.length() == 0 || maxOccurs.equals("1")))
      writer.writeComment("Optional");    
    else if (minOccurs.length() > 0 || maxOccurs.length() > 0) {
      String occurrences = "";
      if (minOccurs.length() > 0) 
        occurrences += " minOccurs=" + minOccurs + " ";
      if (maxOccurs.length() > 0)
        occurrences += " maxOccurs=" + maxOccurs + " ";

      writer.writeComment(occurrences);
    }
  }
  
  
  private void startNamespacedElement(String namespace, String name) throws Exception {
    writer.writeStartElement(namespace, name);
  }
  
  
  private void writeOptionalAttribute(String name, String value) throws Exception {
    if (name != null && name.length() > 0 && value != null && value.length() > 0)
      writer.writeAttribute(name, value);
  }
  

  private void writeXsiType(String value) throws Exception {
    writer.writeAttribute("xsi:type", value);
  }
  
    
  private void writeAnyContent(XmlNode node) throws Exception {
    
    if (context.hasMessageHandler()) {
      String xml = context.getMessageHandler().getCurrentView().serialize();
      writeRawXml(writer, xml);
    }    
  }

  
  /**
   * The XML is parsed and rewritten node by node so it goes into the open stream writer.
   */
  protected void writeRawXml(XMLStreamWriter writer, String xml) throws Exception { 
    XmlDocument xmlDocument = new XmlDocument(xml);
    writeNode(writer, new XmlNode(xmlDocument.getDocumentElement()));
  }

  
  private void writeNode(XMLStreamWriter writer, XmlNode node) throws Exception {
    
    switch (node.getNodeType()) {
      
      case Node.ELEMENT_NODE:
        // Names are copied as qualified names and namespace declarations as plain attributes;
        // other node kinds, such as processing instructions, are dropped.
        writer.writeStartElement(node.getNodeName());
        NamedNodeMap map = node.getAttributes();

        for (int i = 0; i < map.getLength(); i++) 
          writer.writeAttribute(map.item(i).getNodeName(), map.item(i).getNodeValue());

        NodeList children = node.getChildNodes();
        for (int i=0; i<children.getLength(); i++) 
          writeNode(writer, new XmlNode(children.item(i)));

        writer.writeEndElement();
        break;
      
      case Node.CDATA_SECTION_NODE:
        writer.writeCData(node.getNodeValue());
        break;

      case Node.TEXT_NODE:
        writer.writeCharacters(node.getNodeValue());
        break;
       
      case Node.COMMENT_NODE:
        writer.writeComment(node.getNodeValue());
        break;
    }
  }

  
  public void setEnvelopeNamespace(String namespace) {
    envelopeNamespace = namespace;
  }

  
  protected XMLStreamWriter writer = null;
  protected String targetNamespace = null;
  protected String encodingStyle = null;
  
  private String generatedXml = null;
  protected boolean headerOpen = false;
  protected boolean bodyOpen = false;
  protected boolean attributeFlag = false;
  protected boolean elementOpen = false;
  protected boolean messageOpen = false;
  protected boolean skipElement = false;
  protected boolean restBinding = false;

  private String arrayValues = null;
  private char arrayDelimiter = ',';
  private int arrayOffset = 0;
  private String operationName = null;
    
  private ByteArrayOutputStream outputBuffer = null;
  
  protected static final String soap11Namespace = "http://schemas.xmlsoap.org/soap/envelope/";
  protected static final String soap12Namespace = "http://www.w3.org/2003/05/soap-envelope";
  /**
   * SOAP 1.1 by default; generateSoapMessage replaces it with the namespace found for the
   * operation.
   */
  protected String envelopeNamespace = soap11Namespace;
}
