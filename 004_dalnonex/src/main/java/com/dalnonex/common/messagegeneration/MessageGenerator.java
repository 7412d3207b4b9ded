/*
 * Turns a WSDL description into sample request messages. The static create picks a concrete
 * generator from the format code MessageHandler reports, and the static find and select helpers
 * locate portType, binding, operation and service elements under each definitions element. The
 * main generateMessage path builds a skeleton with a fresh SoapRequestGenerator for the binding
 * operation and can expand complex types. It then rewrites the XML in a fixed order: extensions
 * and array sizes, type content for referenced parts, default values, and last the tracking
 * targets recorded by that same generator. Each rewrite pass reparses the string, edits the DOM
 * and serializes it again, and the shared messageBuilder is assigned and read only inside blocks
 * synchronized on one lock.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.messagehandling.DomCursor;
import com.dalnonex.common.messagehandling.ElementView;
import com.dalnonex.common.messagehandling.MessageHandler;
import com.dalnonex.common.messagehandling.MessageSource;
import com.dalnonex.common.misc.WsdlConsolidator;
import com.dalnonex.common.supplement.ComplexType;
import com.dalnonex.common.supplements.DefaultExtension;
import com.dalnonex.common.supplements.DefaultValue;
import com.dalnonex.common.supplements.FieldSupplement;
import com.dalnonex.common.supplements.MessageDefinition;
import com.dalnonex.common.supplements.SupplementRegistry;
import com.dalnonex.common.supplement.TypeReference;
import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlNodeList;
import com.dalnonex.common.xml.XmlUtil;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Subclasses supply the five-argument generateMessage and getKind; the static helpers use no
 * instance state.
 */
public abstract class MessageGenerator
  {
    /**
     * Leaves defaultOperation null, so generate then passes null as the first argument to
     * generateMessage.
     */
    protected MessageGenerator (XmlNode wsdl)
      {
        this.wsdl = wsdl;
      }

    /**
     * The first argument is kept as defaultOperation, which generate forwards as the first
     * argument of the abstract generateMessage.
     */
    protected MessageGenerator (String service, XmlNode wsdl)
      {
        this.wsdl = wsdl;
        this.defaultOperation = service;
      }

    /**
     * Forwards null as the second argument and this method's operation as the third, the binding
     * position of the three-argument create.
     */
    public static MessageGenerator create (XmlNode wsdl, String operation)
      throws Exception
      {
        return create(wsdl, null, operation);
      }

    public static MessageGenerator create (XmlNode wsdl, String operation, String binding)
      throws Exception
      {
        MessageGenerator result = null;
        int format = MessageHandler.getMessageTypeFromWsdl(wsdl, operation, binding, 0);
        // A format code of 0 yields null without reaching the switch. Codes 1, 2 and 9 map to the
        // SOAP, formatting and unsupported generators, and any other code also yields null. Each
        // generator gets the operation as its constructor's first argument.
        if (format != 0)
          {
            switch (format)
              {
                case 1:
                  result = new SoapMessageGenerator(operation, wsdl);
                  break;
                case 2:
                  result = new FormattingMessageGenerator(operation, wsdl);
                  break;
                case 9:
                  result = new UnsupportedMessageGenerator(operation, wsdl);
                  break;
                default:
                  result = null;
              }
          }
        return result;
      }

    /**
     * Calls the subclass generateMessage with defaultOperation first, this method's operation
     * second and differenceWrapper fixed at false.
     */
    public String generate (String operation, int encType, boolean stripPrefixes)
      throws Exception
      {
        return generateMessage(this.defaultOperation, operation, encType, stripPrefixes, false);
      }

    public abstract String generateMessage (String operation, String binding, int encType,
                                            boolean addDocs, boolean differenceWrapper)
      throws Exception;

    /**
     * FormattingMessageGenerator returns 2 and UnsupportedMessageGenerator 9, the same codes
     * create maps to those classes.
     */
    public abstract int getKind ();

    /**
     * Builds the request either as a FORM wrapper for REST-style calls or by running a
     * SoapRequestGenerator over requestSource. Returns null when the binding operation is not
     * found or lacks a location attribute. operation must be non-null because equals is called on
     * it.
     */
    public String generateCanonicalMessage (XmlNode wsdl, String binding, String operation, int form,
                                            MessageSource requestSource)
      throws Exception
      {
        String result = null;
        // REST requests are wrapped directly in a FORM element
        if ((operation.equals("get") || operation.equals("post") || operation.equals("put") || operation.equals("delete")) &&
                (binding == null || binding.equals("RestGetBinding") || binding.equals("RestPostBinding") ||
                        binding.equals("RestPutBinding") || binding.equals("RestDeleteBinding")))
          {
            // requestSource must be a DomCursor whose root is an ElementView, otherwise these
            // casts throw ClassCastException. Example: operation "get", binding null and element
            // text a=1 give <FORM type="REST">a=1</FORM>.
            ElementView view = (ElementView)((DomCursor)requestSource).getRoot();
            result = "<FORM type=\"REST\">" + view.getElement().getText() + "</FORM>";
          }
        else
          {
            try
              {
                // findBinding returns the operation element inside a binding, so the location
                // attribute read next is on that operation element, not on the binding itself.
                XmlNode bindingElement = findBinding(binding, this.wsdl, operation);
                if (bindingElement != null)
                  {
                    String path = bindingElement.getAttribute("location");
                    SupplementRegistry supplements = null;
                    // The generator is built with a null SupplementRegistry. Creating it and
                    // calling generate happen under the lock because messageBuilder is shared with
                    // the other generation methods.
                    if (path != null)
                      synchronized (this.lock)
                        {
                          this.messageBuilder = new SoapRequestGenerator(this.wsdl, form, supplements);
                          result = this.messageBuilder.generate(binding, operation, requestSource);
                        }
                  }
              }
            catch (Exception exc)
              {
                // Failures are logged here and rethrown unchanged to the caller.
                this.log.error("unable to generate canonical message", exc);
                throw exc;
              }
          }
        return result;
      }

    /**
     * Runs the same generation as generateCanonicalMessage but looks the operation up in any
     * binding and discards the message. Returns true only when the run's tracking is non-empty.
     * Returns false when no binding operation is found or it has no location attribute.
     */
    public boolean isEmptyResult (XmlNode wsdl, String binding, String operation, int form,
                                  MessageSource requestSource)
      throws Exception
      {
        boolean result = false;
        XmlNode bindingElement = findBinding(null, this.wsdl, operation);
        if (bindingElement != null)
          {
            String path = bindingElement.getAttribute("location");
            SupplementRegistry supplements = null;
            if (path != null)
              synchronized (this.lock)
                {
                  this.messageBuilder = new SoapRequestGenerator(this.wsdl, form, supplements);
                  this.messageBuilder.generate(binding, operation, requestSource);
                  result = !this.messageBuilder.getTracking().isEmpty();
                }
          }
        return result;
      }

    /**
     * Shortcut that sets differenceWrapper to false and, through the next overload, the port type
     * to null.
     */
    public String generateMessage (XmlNode wsdl, String operation, int encType, boolean stripPrefixes)
      throws Exception
      {
        return generateMessage(wsdl, operation, encType, stripPrefixes, false);
      }

    /**
     * A null port type makes the seven-argument overload pick the first binding name listed for
     * the operation.
     */
    public String generateMessage (XmlNode wsdl, String operation, int encType, boolean stripPrefixes,
                                   boolean differenceWrapper)
      throws Exception
      {
        return generateMessage(wsdl, null, operation, encType, stripPrefixes, differenceWrapper);
      }

    /**
     * The skeleton comes from the seven-argument overload with a SupplementRegistry built from
     * wsdl, and unless differenceWrapper is set it is rewritten by four passes. Each pass runs
     * only while the previous result is non-null, and exceptions are logged and rethrown.
     */
    public String generateMessage (XmlNode wsdl, String portType, String operation, int encType,
                                   boolean stripPrefixes, boolean differenceWrapper)
      throws Exception
      {
        String result = null;
        Log targetLog = null;
        try
          {
            SupplementRegistry supplements = new SupplementRegistry(wsdl);
            // Holding the lock across all passes keeps messageBuilder on the generator that built
            // this message, so the targets read by the last pass belong to the same run. Java
            // monitors are reentrant, so the nested synchronized block in the seven-argument
            // overload does not block here.
            synchronized (this.lock)
              {
                result = generateMessage(portType, operation, encType, stripPrefixes, differenceWrapper,
                                         supplements, wsdl);
                // With differenceWrapper set, the bare skeleton, complex types included, is
                // returned as is.
                if (!differenceWrapper)
                  {
                    if (result != null)
                      {
                        this.log.debug("Adding default extensions and types.");
                        // Extensions run first, sizing arrays and replacing nodes with typed
                        // content, so the later passes select nodes from the rewritten tree.
                        result = addDefaultExtensions(wsdl, portType, operation, result);
                      }
                    if (result != null)
                      {
                        this.log.debug("Adding selected options.");
                        result = appendParts(wsdl, encType, portType, operation, result);
                      }
                    if (result != null)
                      {
                        this.log.debug("Adding default values.");
                        // Default values come after generated content is in place, so a default
                        // can still remove, nil out or fill a node the earlier passes produced.
                        result = applyRules(wsdl, portType, operation, result);
                      }
                    if (result != null)
                      {
                        this.log.debug("Applying \"xsd:any\" replacements.");
                        // The targets come from the tracking of the SoapRequestGenerator created
                        // by the seven-argument call above; no pass in between replaces
                        // messageBuilder.
                        result = replaceContent(result, this.messageBuilder.getTracking().getTargets());
                      }
                  }
              }
          }
        catch (Exception exc)
          {
            this.log.error("unable to generate canonical message", exc);
            throw exc;
          }
        return result;
      }

    /**
     * Builds with no supplements, a null port type and differenceWrapper false; the wsdl argument
     * makes the complex-type expansion run.
     */
    public String generateMessage (String operation, int encType, boolean stripPrefixes,
                                   XmlNode wsdl)
      throws Exception
      {
        return generateMessage(null, operation, encType, stripPrefixes, false, null, wsdl);
      }

    /**
     * Passes a null wsdl, so addComplexTypes is skipped and only the SoapRequestGenerator output
     * is returned.
     */
    public String generateMessage (String operation, int encType, boolean stripPrefixes,
                                   boolean differenceWrapper, SupplementRegistry supplements)
      throws Exception
      {
        return generateMessage(null, operation, encType, stripPrefixes, differenceWrapper,
                               supplements, null);
      }

    /**
     * Finds the binding operation in the wsdl field and builds the skeleton with a fresh
     * SoapRequestGenerator. When the wsdl argument is non-null, complex types are expanded against
     * that argument. Returns null when no binding operation matches.
     */
    public String generateMessage (String portType, String operation, int encType, boolean stripPrefixes,
                                   boolean differenceWrapper, SupplementRegistry supplements,
                                   XmlNode wsdl)
      throws Exception
      {
        String result = null;
        Log targetLog = null;
        try
          {
            if ((portType == null) || (portType.length() == 0))
              {
                String[] bindings = SupplementRegistry.getBindingNames(this.wsdl, operation);
                // With no binding names listed, the port type stays empty and findBinding then
                // searches every binding.
                if (bindings.length > 0)
                  portType = bindings[0];
              }
            XmlNode bindingElement = findBinding(portType, this.wsdl, operation);
            if (bindingElement != null)
              synchronized (this.lock)
                {
                  // A new generator replaces messageBuilder on every call; later passes read its
                  // tracking.
                  this.messageBuilder = new SoapRequestGenerator(this.wsdl, encType, supplements);
                  result = this.messageBuilder.buildMessage(portType, operation, stripPrefixes, differenceWrapper);
                  if ((result != null) && (wsdl != null))
                    result = addComplexTypes(wsdl, portType, operation, result);
                }
          }
        catch (Exception exc)
          {
            this.log.error("unable to generate canonical message", exc);
            throw exc;
          }
        return result;
      }

    /**
     * Only delegates to applyBindings, passing binding as the port type.
     */
    public String applyRules (XmlNode wsdl, String binding, String operation, String message)
      throws Exception
      {
        return applyBindings(wsdl, binding, operation, message);
      }

    /**
     * Same as the six-argument form with wrapResponse false.
     */
    public String generateTyped (String fieldName, String operation, boolean attach, String ns,
                                 char extraChar)
      throws Exception
      {
        return generateTyped(fieldName, operation, attach, false, ns, extraChar);
      }

    public String generateTyped (String fieldName, String operation, boolean attach,
                                 boolean wrapResponse, String namespace, char extraChar)
      throws Exception
      {
        String result = null;
        Log targetLog = null;
        // A new SoapMessageWriter over the wsdl field with encoding 0 is used on every call, so
        // this path never touches messageBuilder or the lock.
        SoapMessageWriter writer = new SoapMessageWriter(this.wsdl, 0);
        result = writer.generate(fieldName, operation, attach, wrapResponse, namespace, extraChar);
        return result;
      }

    /**
     * For each field of the operation's message definition that has type references, generates
     * content for the first referenced type with an XPathTrackingGenerator. That content replaces
     * the children of the matching node, and the whole document is serialized again.
     */
    private String appendParts (XmlNode wsdl, int encType, String portType, String operation,
                                String message)
      throws Exception
      {
        FieldSupplement field;
        Log targetLog = null;
        String result = null;
        // Element 0 of both the service and binding name arrays is used below, so at least one of
        // each must be listed for the operation; an empty array throws
        // ArrayIndexOutOfBoundsException.
        String[] services = SupplementRegistry.getServiceNames(this.wsdl, operation);
        List oldLinks = null;
        if ((portType == null) || (portType.length() == 0))
          portType = SupplementRegistry.getBindingNames(this.wsdl, operation)[0];
        MessageDefinition message_definition = new MessageDefinition(operation, portType, services[0], wsdl);
        Document doc = XmlUtil.parseDocument(message);
        DocumentWrapper wrapper = null;
        if (doc != null)
          wrapper = new DocumentWrapper(doc);
        Iterator itr = message_definition.getOrderedFields().iterator();
        while (itr.hasNext())
          {
            field = (FieldSupplement)itr.next();
            List references = field.getTypeReferences();
            if ((references != null) && (references.size() > 0))
              {
                TypeReference reference = (TypeReference)references.get(0);
                String typeName = reference.getName();
                DomCursor pathCursor = new DomCursor(wrapper);
                XPathTrackingGenerator generator = new XPathTrackingGenerator(this.wsdl, wsdl,
                                                                              encType, pathCursor, typeName);
                String typeMessage = generator.generate(portType, operation);
                if (typeMessage != null)
                  {
                    Document typeDoc = XmlUtil.parseDocument(typeMessage);
                    // The target node is looked up by the type name, not by the field's element
                    // name. Only the first match under the document element is filled, and if none
                    // matches the generated content is dropped.
                    XmlNode fieldNode = new XmlNode(wrapper.getDocumentElement()).selectNode(typeName);
                    if (fieldNode != null)
                      {
                        // replace the field's content with the generated type content
                        fieldNode.clearChildren();
                        XmlNode typeNode = new XmlNode(typeDoc.getDocumentElement());
                        NodeList list = typeNode.getChildNodes();
                        for (int i = 0; i < list.getLength(); i++)
                          {
                            // Each child is imported into the message document first, because DOM
                            // refuses to append a node owned by another document.
                            Node newNode = wrapper.importNode(list.item(i), true);
                            fieldNode.getNode().appendChild(newNode);
                          }
                      }
                  }
              }
          }
        result = XmlUtil.wrapperToString(wrapper);
        return result;
      }

    /**
     * Appends generated content for every complex type of each field whose element is present,
     * repeating passes because an expansion can bring in elements of fields not yet found. The
     * message is returned as given only when the definition has no fields.
     */
    private String addComplexTypes (XmlNode wsdl, String portType, String operation, String message)
      throws Exception
      {
        String result = message;
        String[] services = SupplementRegistry.getServiceNames(this.wsdl, operation);
        List oldLinks = null;
        if ((portType == null) || (portType.length() == 0))
          portType = SupplementRegistry.getBindingNames(this.wsdl, operation)[0];
        MessageDefinition message_definition = new MessageDefinition(operation, portType, services[0], wsdl);
        Document doc = XmlUtil.parseDocument(message);
        DocumentWrapper wrapper = new DocumentWrapper(doc);
        // A separate Vector is used so that removing finished fields does not alter the list held
        // by the definition.
        Vector fields = new Vector();
        fields.addAll(message_definition.getOrderedFields());
        boolean read_all = false;
        // repeat while a pass still expanded some field, since expansions may expose new fields
        while ((fields.size() > 0) && !read_all)
          {
            read_all = true;
            Iterator itr = fields.iterator();
            while (itr.hasNext())
              {
                FieldSupplement field = (FieldSupplement)itr.next();
                Vector complexTypes = field.getComplexTypes();
                if ((complexTypes == null) || (complexTypes.size() == 0))
                  {
                    itr.remove();
                    continue;
                  }
                XmlNode fieldNode = wrapper.selectNode(field.getElementName());
                // A field whose element is not in the document yet stays in the list for a later
                // pass.
                if (fieldNode == null)
                  continue;
                // Example: fields A and B, with B's element appearing only inside A's generated
                // content. Pass 1 expands and drops A, keeps B and sets read_all false; pass 2
                // finds and expands B; the list is then empty and the loop stops. A field never
                // found ends the loop once a pass expands nothing.
                read_all = false;
                ListIterator litr = complexTypes.listIterator();
                while (litr.hasNext())
                  {
                    ComplexType ct = (ComplexType)litr.next();
                    // Each complex type is generated with the marker operation COMPLEX_TYPE and a
                    // comma, and its root's children are appended after the field node's existing
                    // content.
                    String compMessage = generateTyped(ct.getName(), "COMPLEX_TYPE", true, null, ',');
                    Document compDoc = XmlUtil.parseDocument(compMessage);
                    XmlNode typeNode = new XmlNode(compDoc.getDocumentElement());
                    NodeList list = typeNode.getChildNodes();
                    for (int i = 0; i < list.getLength(); i++)
                      {
                        Node newNode = list.item(i);
                        fieldNode.getNode().appendChild(doc.importNode(newNode, true));
                      }
                    fieldNode.removeAttribute("DALNONEX_TYPE_REENTRY");
                  }
                itr.remove();
              }
            // The document is serialized after every pass, so result holds all expansions made so
            // far when the loop ends.
            result = XmlUtil.documentToString(doc);
          }
        return result;
      }

    /**
     * Applies each field's default values to the message. A value's default text is an XPath
     * selecting the nodes to change, and a missing or empty one means the field's element name.
     * Returns the reserialized document.
     */
    private String applyBindings (XmlNode wsdl, String portType, String operation, String message)
      throws Exception
      {
        String result = null;
        String[] services = SupplementRegistry.getServiceNames(this.wsdl, operation);
        List oldLinks = null;
        if ((portType == null) || (portType.length() == 0))
          portType = SupplementRegistry.getBindingNames(this.wsdl, operation)[0];
        MessageDefinition message_definition =
                new MessageDefinition(operation, portType, services[0], wsdl);
        Document doc = XmlUtil.parseDocument(message);
        DocumentWrapper wrapper = null;
        if (doc != null)
          wrapper = new DocumentWrapper(doc);
        Iterator itr = message_definition.getOrderedFields().iterator();
        while (itr.hasNext())
          {
            FieldSupplement field = (FieldSupplement)itr.next();
            String fieldName = field.getElementName();
            boolean hasFound = false;
            NodeList nodes = null;
            Iterator ditr = field.getDefaultValues().iterator();
            while (ditr.hasNext())
              {
                DefaultValue option = (DefaultValue)ditr.next();
                String xpath = option.getDefaultText();
                if (xpath == null)
                  xpath = "";
                if (xpath.length() == 0)
                  xpath = fieldName;
                // the node list is selected only once, for the first option
                if (!hasFound)
                  {
                    nodes = wrapper.selectNodeList(xpath);
                    hasFound = true;
                  }
                Node root;
                for (int r = 0; r < nodes.getLength(); r++)
                  {
                    root = nodes.item(r);
                    XmlNode xmlRoot = new XmlNode(root);
                    // When the path is just the field name, the option goes to the nodes matching
                    // that name relative to each selected node; for any other path it goes to each
                    // selected node itself.
                    if (!xpath.equals(fieldName))
                      applyOption(xmlRoot, option);
                    else
                      {
                        NodeList matches = xmlRoot.selectNodes(xpath);
                        for (int j = 0; j < matches.getLength(); j++)
                          {
                            XmlNode leaf = new XmlNode(matches.item(j));
                            applyOption(leaf, option);
                          }
                      }
                  }
              }
          }
        result = XmlUtil.wrapperToString(wrapper);
        return result;
      }

    /**
     * Changes one node by one default value. An absent value removes the node, and a nil value
     * sets xsi:nil="true" and empties an element. Otherwise the value is parsed as XML when
     * isRequired is true, or set as text or attribute value when it is not.
     */
    private void applyOption (XmlNode matchNode, DefaultValue option)
      throws Exception
      {
        boolean hasValue = option.isPresent();
        boolean useNil = option.isNil();
        boolean wantXml = option.isRequired();
        if (!hasValue)
          {
            // remove the node together with a preceding comment
            if (matchNode.getNodeType() == Node.ELEMENT_NODE)
              {
                XmlNode comment = null;
                XmlNode parent = matchNode.getParent();
                // Only a comment directly before the element goes with it; whitespace between them
                // is a sibling text node and keeps the comment.
                Node sibling = matchNode.getPreviousSibling();
                if ((sibling != null) && (sibling.getNodeType() == Node.COMMENT_NODE))
                  comment = new XmlNode(sibling);
                parent.removeXmlChild(matchNode);
                if (comment != null)
                  parent.removeXmlChild(comment);
              }
            else if (matchNode.getNodeType() == Node.ATTRIBUTE_NODE)
              {
                // An attribute has no parent node in DOM, so its owner element is used to remove
                // it by name.
                XmlNode parent = new XmlNode(((Attr)matchNode.getNode()).getOwnerElement());
                parent.removeAttribute(matchNode.getNodeName());
              }
          }
        else if (useNil)
          {
            matchNode.setAttribute("xsi:nil", "true");
            if (matchNode.getNodeType() == Node.ELEMENT_NODE)
              {
                // Children are collected before removal because a removed node's getNextSibling
                // returns null, which would end a walk that removed as it went.
                List children = new Vector();
                Node temp = matchNode.getFirstChild();
                while (temp != null)
                  {
                    children.add(temp);
                    temp = temp.getNextSibling();
                  }
                for (int c = 0; c < children.size(); c++)
                  matchNode.getNode().removeChild((Node)children.get(c));
              }
          }
        else
          {
            String defaultValue = option.getValue();
            if (wantXml)
              {
                Document defaultDoc = null;
                boolean wrapped = false;
                try
                  {
                    // parseDocument may return null or throw; both lead to the wrapped retry
                    // below.
                    defaultDoc = XmlUtil.parseDocument(defaultValue);
                  }
                catch (Exception exc)
                  {
                    defaultDoc = null;
                  }
                // the value may be a fragment without a single root
                if (defaultDoc == null)
                  {
                    // Example: "<a/><b/>" has two roots and fails alone, but parses as
                    // <root><a/><b/></root>, after which a and b are appended; plain text such as
                    // "abc" becomes one text node under root.
                    wrapped = true;
                    try
                      {
                        defaultDoc = XmlUtil.parseDocument("<root>" + defaultValue + "</root>");
                      }
                    catch (Exception exc)
                      {
                        // If even the wrapped text does not parse, the error is printed and
                        // rethrown, ending the whole rules pass.
                        exc.printStackTrace();
                        throw exc;
                      }
                  }
                // Parsed nodes are appended after any content the node already holds. A value
                // that parsed as a document is appended whole, its root element included.
                if (!wrapped)
                  matchNode.appendNode(defaultDoc.getDocumentElement());
                else
                  {
                    NodeList nodes = defaultDoc.getDocumentElement().getChildNodes();
                    for (int n = 0; n < nodes.getLength(); n++)
                      {
                        matchNode.appendNode(nodes.item(n));
                      }
                  }
              }
            else if (matchNode.getNodeType() == Node.ELEMENT_NODE)
              matchNode.setText(defaultValue);
            else if (matchNode.getNodeType() == Node.ATTRIBUTE_NODE)
              ((Attr)matchNode.getNode()).setValue(defaultValue);
          }
      }

    /**
     * For each field, sizes arrays when maxOccurs is above 1 and replaces nodes named by the
     * field's extensions with content generated for the extension's type. Returns the document
     * serialized again.
     */
    private String addDefaultExtensions (XmlNode wsdl, String portType, String operation, String message)
      throws Exception
      {
        String result = null;
        Log targetLog = null;
        String[] services = SupplementRegistry.getServiceNames(this.wsdl, operation);
        List oldLinks = null;
        if ((portType == null) || (portType.length() == 0))
          portType = SupplementRegistry.getBindingNames(this.wsdl, operation)[0];
        MessageDefinition message_definition = new MessageDefinition(operation, portType, services[0], wsdl);
        Document doc = XmlUtil.parseDocument(message);
        DocumentWrapper wrapper = null;
        if (doc != null) wrapper = new DocumentWrapper(doc);
        Iterator itr = message_definition.getOrderedFields().iterator();
        while (itr.hasNext())
          {
            FieldSupplement field = (FieldSupplement)itr.next();
            String fieldName = field.getElementName();
            boolean hasFound = false;
            int maxOccurs = field.getMaxOccurs();
            // Only the first node with the field's name is sized; a maxOccurs of 1 or less leaves
            // it alone.
            if (maxOccurs > 1)
              {
                XmlNode fieldNode = wrapper.selectNode(fieldName);
                if (fieldNode != null)
                  setArrayType(fieldNode, maxOccurs);
              }
            NodeList nodes = null;
            Iterator ditr = field.getExtensions().iterator();
            while (ditr.hasNext())
              {
                DefaultExtension option = (DefaultExtension)ditr.next();
                String xpath = option.getLocation();
                if (xpath == null)
                  xpath = "";
                // An extension is used only if getExtensionFor finds one for its location; the
                // type then comes from that looked-up extension, which may differ from the one
                // being iterated.
                DefaultExtension match = field.getExtensionFor(xpath);
                if (match == null)
                  continue;
                if (xpath.length() == 0)
                  xpath = fieldName;
                // Nodes are selected once per field, from the first extension that passes the
                // lookup, and later extensions act on that same list.
                if (!hasFound)
                  {
                    nodes = wrapper.selectNodeList(xpath);
                    hasFound = true;
                  }
                Node root;
                for (int r = 0; r < nodes.getLength(); r++)
                  {
                    root = nodes.item(r);
                    XmlNode xmlRoot = new XmlNode(root);
                    String type = match.getType();
                    replaceWithType(xmlRoot, type);
                  }
              }
          }
        result = XmlUtil.wrapperToString(wrapper);
        return result;
      }

    /**
     * Replaces a node with content generated for type, using the node's name without prefix as the
     * operation argument of generateTyped. A null or still empty result leaves the node in place.
     */
    private void replaceWithType (XmlNode matchNode, String type)
      throws Exception
      {
        String newText = generateTyped(type, SchemaNode.stripPrefix(matchNode.getNodeName()), true, null, ' ');
        // An empty result for a type that MessageHandler.isXsdType accepts becomes an empty
        // element carrying xsi:type; for node ns:count and an accepted type int the text is
        // <ns:count xsi:type="xsd:int" />.
        if ((newText != null) && (newText.length() == 0))
          {
            if (MessageHandler.isXsdType(type))
              newText = "<" + matchNode.getNodeName() + " xsi:type=\"xsd:" + type + "\" />";
          }
        if ((newText != null) && (newText.length() > 0))
          {
            Document newDoc = XmlUtil.parseDocument(newText);
            // The first child of the parsed document becomes the replacement, imported into the
            // message document because DOM will not insert nodes owned by another document.
            Node newNode = newDoc.getFirstChild();
            if (newNode != null)
              {
                Node parent = matchNode.getParentNode();
                // A node without a parent, such as one already replaced, is left as it is.
                if (parent != null)
                  parent.replaceChild(parent.getOwnerDocument().importNode(newNode, true), matchNode.getNode());
              }
          }
      }

    /**
     * Sizes an array field node to _maxOccurs entries. An arrayType attribute marks a SOAP-encoded
     * array, whose declared size is rewritten and whose first child is appended repeatedly.
     * Otherwise insertNode is called on the field's parent _maxOccurs - 1 times with the field
     * node.
     */
    private void setArrayType (XmlNode fieldNode, int _maxOccurs)
      throws Exception
      {
        XmlNode clone = null;
        XmlNode parent = null;
        String oldType = SchemaNode.getAttributeValue(fieldNode, "arrayType");
        if ((oldType != null) && (oldType.length() > 0))
          {
            // SOAP encoded array: set the size and repeat the first item
            String oldBase = SchemaNode.stripPrefix(oldType);
            // Example: if stripPrefix turns xsd:string[3] into string[3], the cut at '[' leaves
            // string, and with _maxOccurs 5 soap:arrayType becomes ns:string[5]. A '[' at position
            // 0 is not cut.
            int leftParen = oldBase.indexOf('[');
            if (leftParen > 0)
              oldBase = oldBase.substring(0, leftParen);
            fieldNode.setAttribute("soap:arrayType", "ns:" + oldBase + "[" + _maxOccurs + "]");
            XmlNode first = fieldNode;
            XmlNode newNode = new XmlNode(fieldNode.getFirstChild());
            // The loop starts at 1 because the existing entry counts as the first; _maxOccurs of 2
            // appends once and 1 or less appends nothing.
            for (int t = 1; t < _maxOccurs; t++)
              {
                first.appendNode(newNode.getNode());
              }
          }
        else
          {
            // literal array: repeat the element itself in its parent
            XmlNode first = fieldNode;
            XmlNode newNode = new XmlNode(fieldNode.getParentNode());
            for (int t = 1; t < _maxOccurs; t++)
              {
                newNode.insertNode(first.getNode(), fieldNode.getNode());
              }
          }
      }

    /**
     * For each node selected by a tracking target path, records the node's serialized form, clears
     * its text, and appends the first node of that form parsed as a document. With no targets, or
     * when parseDocument returns null, the input string is returned.
     */
    private String replaceContent (String xml, List<String> targets)
      throws Exception
      {
        String result = xml;
        if (targets.size() > 0)
          {
            Document doc = XmlUtil.parseDocument(xml);
            DocumentWrapper wrapper = null;
            if (doc != null)
              wrapper = new DocumentWrapper(doc);
            if (wrapper != null)
              {
                Iterator itr = targets.iterator();
                while (itr.hasNext())
                  {
                    String path = (String)itr.next();
                    NodeList nodes = wrapper.selectNodeList(path);
                    for (int i = 0; i < nodes.getLength(); i++)
                      {
                        Node node = nodes.item(i);
                        if (node != null)
                          {
                            XmlNode xmlNode = new XmlNode(node);
                            // The serialization is taken before setText clears the node, since
                            // clearing first would lose the content being re-parsed.
                            String oldXml = xmlNode.serialize();
                            xmlNode.setText("");
                            // content that is not XML is left cleared
                            try
                              {
                                Document tempDoc = XmlUtil.parseDocument(oldXml);
                                if (tempDoc != null)
                                  xmlNode.appendNode(tempDoc.getFirstChild());
                              }
                            catch (Exception e)
                              {
                              }
                          }
                      }
                  }
                result = XmlUtil.wrapperToString(wrapper);
              }
          }
        return result;
      }

    /**
     * Finds the operation element with the given name in the named portType, or in every portType
     * when the name is null or empty. Returns the first match in portType order, or null. Throws
     * CommonException when no portType is selected at all.
     */
    public static XmlNode findOperation (String portTypeName, XmlNode wsdl, String operationName)
      throws Exception
      {
        XmlNode operationElement = null;
        if ((portTypeName != null) && (portTypeName.length() == 0))
          portTypeName = null;
        NodeList portTypes = selectDefinitionElements(wsdl, "portType", "name", portTypeName);
        if (portTypes.getLength() == 0)
          throw new CommonException("CommonException.MessageGenerator.PortTypeElementNotFound", operationName);
        for (int j = 0; j < portTypes.getLength(); j++)
          {
            XmlNode portType = new XmlNode(portTypes.item(j));
            String[] names = new String[1];
            String[] values = new String[1];
            names[0] = "name";
            values[0] = operationName;
            operationElement = portType.findChild("operation", names, values);
            if (operationElement != null)
              break;
          }
        return operationElement;
      }

    /**
     * Returns an operation element inside a binding, not the binding itself: the one named
     * operationName, or the binding's first operation when operationName is null or empty. An
     * empty binding name searches all bindings, and unlike findOperation no binding found just
     * gives null.
     */
    public static XmlNode findBinding (String portTypeName, XmlNode wsdl, String operationName)
      throws Exception
      {
        XmlNode result = null;
        if ((portTypeName != null) && (portTypeName.length() == 0))
          portTypeName = null;
        NodeList portTypes = selectDefinitionElements(wsdl, "binding", "name", portTypeName);
        for (int j = 0; j < portTypes.getLength(); j++)
          {
            XmlNode portType = new XmlNode(portTypes.item(j));
            String[] names = new String[1];
            String[] values = new String[1];
            if ((operationName != null) && (operationName.length() > 0))
              {
                names[0] = "name";
                values[0] = operationName;
                result = portType.findChild("operation", names, values);
              }
            else
              result = portType.getChild("operation");
            if (result != null)
              break;
          }
        return result;
      }

    public static XmlNode findService (String portTypeName, XmlNode wsdl, String operationName)
      throws Exception
      {
        XmlNode result = null;
        XmlNode operationElement = null;
        XmlNode bindingOperation = null;
        XmlNode bindingElement = null;
        XmlNode servicePort = null;
        if ((portTypeName != null) && (portTypeName.length() == 0))
          portTypeName = null;
        // Without a binding name, the binding is the parent of the first binding operation found
        // for operationName, and its name is matched against the ports' binding attribute.
        if (portTypeName == null)
          {
            bindingOperation = findBinding(portTypeName, wsdl, operationName);
            if (bindingOperation != null)
              bindingElement = bindingOperation.getParent();
            if ((bindingElement != null) && (portTypeName == null))
              {
                portTypeName = bindingElement.getAttribute("name");
              }
          }
        if (portTypeName != null)
          {
            // Services are read from the definitions element of the given node directly, without
            // the WsdlConsolidator lookup the select helpers use.
            XmlNode wsdlNode = wsdl.findElement("definitions");
            if (wsdlNode != null)
              {
                NodeList services = wsdlNode.getChildElementsNamed("service");
                for (int j = 0; j < services.getLength(); j++)
                  {
                    String[] names = new String[1];
                    String[] values = new String[1];
                    names[0] = "binding";
                    values[0] = portTypeName;
                    result = new XmlNode(services.item(j));
                    // The first service with a port whose binding attribute equals the name is
                    // returned; result is reset to null so a service without such a port is never
                    // returned.
                    servicePort = result.findChild("port", names, values);
                    if (servicePort != null)
                      {
                        break;
                      }
                    result = null;
                  }
              }
          }
        return result;
      }

    /**
     * With a null name, selectChildElements applies no filter, so the first binding collected is
     * returned.
     */
    public static XmlNode findBindingElement (String portTypeName, XmlNode wsdl)
      throws Exception
      {
        XmlNode result = null;
        NodeList portTypes = selectDefinitionElements(wsdl, "binding", "name", portTypeName);
        if (portTypes.getLength() > 0)
          result = new XmlNode(portTypes.item(0));
        return result;
      }

    /**
     * A null name returns the first portType collected; null when none exists.
     */
    public static XmlNode findPortTypeElement (String portTypeName, XmlNode wsdl)
      throws Exception
      {
        XmlNode result = null;
        NodeList portTypes = selectDefinitionElements(wsdl, "portType", "name", portTypeName);
        if (portTypes.getLength() > 0)
          result = new XmlNode(portTypes.item(0));
        return result;
      }

    /**
     * A null or empty attribute name, or a null value, returns every service under each
     * definitions element.
     */
    public static NodeList findServices (XmlNode wsdl, String name, String value)
      throws Exception
      {
        NodeList result = null;
        result = selectDefinitionElements(wsdl, "service", name, value);
        return result;
      }

    /**
     * Collects matching direct children of each definitions element below the node
     * WsdlConsolidator finds, keeping definitions order. With a filter, each definitions element
     * contributes at most one match, because selectChildElements then returns a single node.
     */
    public static NodeList selectDefinitionElements (XmlNode wsdl, String targetTagName, String targetAttrib, String targetValue)
      throws Exception
      {
        NodeList result = new XmlNodeList();
        XmlNode freshWsdl = new WsdlConsolidator(null, wsdl).findWsdlNode();
        NodeList definitions = freshWsdl.getChildElementsNamed("definitions");
        for (int d = 0; d < definitions.getLength(); d++)
          {
            XmlNodeList children = new XmlNodeList();
            children = (XmlNodeList)selectChildElements(new XmlNode(definitions.item(d)), targetTagName,
                                                        targetAttrib, targetValue, false);
            ((XmlNodeList)result).addAll(children);
          }
        return result;
      }

    /**
     * Same filter rules as selectChildElements with deepSearch on, starting at the given node
     * rather than at the definitions elements.
     */
    public static NodeList selectDeepElements (XmlNode wsdl, String targetTagName, String targetAttrib, String targetValue)
      throws Exception
      {
        return selectChildElements(wsdl, targetTagName, targetAttrib, targetValue, true);
      }

    /**
     * Without a complete filter (attribute name null or empty, or value null), returns all direct
     * children named targetTagName and ignores deepSearch. With a filter, returns at most the one
     * node findChild finds, with deepSearch passed on. A null wsdl gives an empty list.
     */
    public static NodeList selectChildElements (XmlNode wsdl, String targetTagName, String targetAttrib,
                                                String targetValue, boolean deepSearch)
      throws Exception
      {
        XmlNode resultNode = null;
        XmlNodeList result = new XmlNodeList();
        String[] names = new String[1];
        String[] values = new String[1];
        if (wsdl != null)
          if ((targetAttrib == null) || (targetAttrib.length() <= 0) || (targetValue == null))
            {
              NodeList list = wsdl.getChildElementsNamed(targetTagName);
              for (int i = 0; i < list.getLength(); i++)
                {
                  result.addNode(list.item(i));
                }
            }
          else
            {
              names[0] = targetAttrib;
              values[0] = targetValue;
              resultNode = wsdl.findChild(targetTagName, names, values, deepSearch);
              if (resultNode != null)
                result.addNode(resultNode.getNode());
            }
        return result;
      }

    /**
     * Returns the value of the definitions attribute whose local name equals the prefix of the
     * binding root's first operation child; a node name soap:operation gives prefix soap. Null
     * when there is no such child, no prefix or no definitions element.
     */
    public static String findOperationDefinition (XmlNode schemaRoot, XmlNode bindingRoot)
      {
        String result = null;
        XmlNode typeElement = bindingRoot.getChild("operation");
        if (typeElement != null)
          {
            String type = typeElement.getNodeName();
            String prefix = XmlUtil.getPrefix(type);
            if ((prefix != null) && (prefix.length() > 0))
              {
                XmlNode definitions = schemaRoot.findElement("definitions");
                if (definitions != null)
                  result = definitions.getAttributeByLocalName(prefix);
              }
          }
        return result;
      }

    private final Log log = LogFactory.getLog(getClass());
    /**
     * The WSDL node that instance methods pass to findBinding, SupplementRegistry and the request
     * generators; subclasses read it too.
     */
    protected XmlNode wsdl = null;
    /**
     * Replaced by each generation run and read afterwards for its tracking; assigned and read only
     * while holding lock.
     */
    private SoapRequestGenerator messageBuilder = null;
    /**
     * Monitor for messageBuilder, held across the whole rewrite chain of the six-argument
     * generateMessage.
     */
    private Object lock = new Object();
    /**
     * Operation given to the two-argument constructor; null after the one-argument one.
     */
    private String defaultOperation = null;
  }
