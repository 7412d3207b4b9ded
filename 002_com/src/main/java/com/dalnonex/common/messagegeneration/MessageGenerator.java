package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.message.ChoiceSelection;
import com.dalnonex.common.message.DefaultValue;
import com.dalnonex.common.message.Extension;
import com.dalnonex.common.message.Field2;
import com.dalnonex.common.message.MessageSpec;
import com.dalnonex.common.message.NameTriple;
import com.dalnonex.common.message.WsdlSupplements;
import com.dalnonex.common.messagehandling.DocumentCursor;
import com.dalnonex.common.messagehandling.MessageCursor;
import com.dalnonex.common.messagehandling.MessageHandler;
import com.dalnonex.common.messagehandling.XmlNodeView;
import com.dalnonex.common.misc.WsdlManager;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlNodeList;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base for generating example messages from a WSDL. Generation runs under a per-instance lock,
 * because every generation call replaces canonicalBuilder and later steps read it back.
 */
public abstract class MessageGenerator {

    /**
     * Binding, service and operation lookups run against this node. The wsdl arguments of the
     * post-processing steps only feed MessageSpec and WsdlSupplements.
     */
    protected XmlNode xmlNode;


    private final Log log = LogFactory.getLog(getClass());

    protected MessageGenerator(XmlNode wsdl) {
        xmlNode = wsdl;
    }

    protected MessageGenerator(String a_bindingName, XmlNode wsdl){
        xmlNode = wsdl;
        bindingName=a_bindingName;
    }

    public static MessageGenerator createGenerator(XmlNode wsdl, String operationName) throws Exception {
        return createGenerator(wsdl, null, operationName);
    }

    /**
     * Returns null when the detected type is 0, or any code other than 1, 2 or 9. Each code
     * matches the getType value of the subclass built for it. The binding name is kept for
     * generateMessage.
     */
    public static MessageGenerator createGenerator(XmlNode wsdl, String a_bindingName, String operationName) throws Exception {
        MessageGenerator generator = null;
        int messageType = MessageHandler.detectWsdlMessageType(wsdl, a_bindingName, operationName, 0);
        if (messageType != MessageHandler.TYPE_NONE) {
            switch (messageType) {
                // SOAP Message
                case MessageHandler.TYPE_SOAP:
                    generator = new SoapMessageGenerator(a_bindingName,wsdl);
                    break;

                // REST Message
                case MessageHandler.TYPE_REST:
                    generator = new PostProcessedMessageGenerator(a_bindingName,wsdl);
                    break;

                case MessageHandler.TYPE_JMS:
                    generator = new UnsupportedMessageGenerator(a_bindingName,wsdl);
                    break;

                // Unknown message type
                default:
                    generator = null;
                    break;
            }
        }
        return generator;
    }

    /**
     * Generate an example message for this specific service operation.
     *
     * @param operationName
     * @param messageKind
     * @param pretty
     * @return an example message suitable for use in a test definition
     */
    public String generateMessage(String operationName, int messageKind, boolean pretty) throws Exception {
        // Uses the binding name given at construction, which may be null. raw is always false
        // here.
        return generateForOperation(bindingName, operationName, messageKind, pretty, false);
    }

    /**
     * Generate an example message for this specific service operation.
     *
     * @param wsdlBindingName
     * @param operationName
     * @param messageKind
     * @param pretty
     * @return an example message suitable for use in a test definition
     */
    public abstract String generateForOperation(String wsdlBindingName, String operationName, int messageKind, boolean pretty, boolean raw) throws Exception;

    /**
     * Return the message type
     *
     * @return the message type
     */
    public abstract int getType();

    /**
     * Generate a canonical form message.
     *
     * @param wsdl
     * @param wsdlBindingName
     * @param operationName
     * @param messageKind
     * @return an example message suitable for use in a test definition
     */
    public String generateCanonicalMessage(XmlNode wsdl, String wsdlBindingName, String operationName, int messageKind, MessageCursor nodeCursor) throws Exception {
        String message = null;

        // REST shortcut: for the four verb operations with no binding, or one of the four
        // Rest*Binding names, no WSDL lookup is done. The cursor's current node is wrapped as is
        // in a FORM element. The cursor must then be a DocumentCursor positioned on an
        // XmlNodeView, or the casts throw ClassCastException. operationName must not be null.
        if ((operationName.equals("get") || operationName.equals("post") ||
             operationName.equals("put") || operationName.equals("delete")) &&
            (wsdlBindingName == null || wsdlBindingName.equals("RestGetBinding") ||
                                        wsdlBindingName.equals("RestPostBinding") ||
                                        wsdlBindingName.equals("RestPutBinding") ||
                                        wsdlBindingName.equals("RestDeleteBinding"))) {
            XmlNodeView currentNode = (XmlNodeView) ((DocumentCursor) nodeCursor).getCurrentNode();
            message = "<FORM type=\"REST\">" + currentNode.getXmlNode().getOuterXml() + "</FORM>";
        }

        else {
            try {

                // The message stays null when the binding has no such operation, or the operation
                // has no location attribute.
                XmlNode wsdlBinding = MessageGenerator.findBindingOperation(wsdlBindingName, this.xmlNode, operationName);
                if (wsdlBinding != null) {

                    String operationLocation = wsdlBinding.getAttribute("location");

                    WsdlSupplements supplements = null;
                    if (operationLocation != null) {
                        // The writer is built and used under the lock, so no other call can swap
                        // canonicalBuilder between building and reading the message.
                        synchronized(lock) {
                            // Supplements are always null on this path.
                            canonicalBuilder = new SoapFormMessageWriter(this.xmlNode, messageKind, supplements);
                            message = canonicalBuilder.generateMessage(wsdlBindingName, operationName, nodeCursor);
                        }
                    }
                }
            }
            catch (Exception e) {
                log.error("unable to generate canonical message", e);
                throw e;
            }
        }
        return message;
    }

    /**
     * Validate a message against the canonical form of the operation.
     *
     * @param wsdl
     * @param wsdlBindingName
     * @param operationName
     * @param messageKind
     * @return true if the message was generated without errors
     */
    public boolean validateMessage(XmlNode wsdl, String wsdlBindingName, String operationName, int messageKind, MessageCursor node) throws Exception {
        boolean valid = false;
        // The operation is looked up across all bindings, since the binding name given here is
        // null, while the writer is given wsdlBindingName.
        XmlNode wsdlBinding = MessageGenerator.findBindingOperation(null, this.xmlNode, operationName);
        if (wsdlBinding != null) {

            String operationLocation = wsdlBinding.getAttribute("location");

            WsdlSupplements supplements = null;
            if (operationLocation != null) {
                synchronized(lock) {
                    canonicalBuilder = new SoapFormMessageWriter(this.xmlNode, messageKind, supplements);
                    canonicalBuilder.generateMessage(wsdlBindingName, operationName, node);
                    // Also false when no operation with a location attribute is found; that case
                    // raises no exception.
                    valid = !canonicalBuilder.getContext().hasErrors();
                }
            }
        }

        return valid;
    }


    /**
     * Generate a example of a specific service operation.
     *
     * @param wsdl
     * @param operationName
     * @param messageKind
     * @param pretty
     * @return an example message suitable for use in a test definition
     */
    public String generateFromNode(XmlNode wsdl, String operationName, int messageKind, boolean pretty) throws Exception {
        return generateFromNodeWithFlags(wsdl,operationName,messageKind,pretty,false);
    }

    public String generateFromNodeWithFlags(XmlNode wsdl, String operationName, int messageKind, boolean pretty, boolean alwaysPrefixNestedElements) throws Exception {
        return generateMessageWithOptions(wsdl, null, operationName, messageKind, pretty, alwaysPrefixNestedElements);
    }

    /**
     * Generate an example message for this specific service operation.
     *
     * @param operationName
     * @param messageKind
     * @param pretty
     * @param wsdl
     * @return an example message suitable for use in a test definition
     */
    public String generateWithNode(String operationName, int messageKind, boolean pretty, XmlNode wsdl) throws Exception {
        // Passing the WSDL node turns on complex-type expansion in generateMessageBody. No
        // supplements are supplied. The binding given at construction picks the operation when
        // several bindings have one of that name.
        return generateMessageBody(bindingName, operationName, messageKind, pretty, false, null, wsdl);
    }

    public String generateWithContext(String operationName, int messageKind, boolean pretty, boolean alwaysPrefixNestedElements, WsdlSupplements supplements) throws Exception {
        // With no WSDL node, complex-type expansion is skipped.
        return generateMessageBody(bindingName, operationName, messageKind, pretty, alwaysPrefixNestedElements, supplements, null);
    }

    /**
     * Generate a example of a specific service operation.
     *
     * @param wsdl
     * @param operationName
     * @param messageKind
     * @param pretty
     * @return an example message suitable for use in a test definition
     */
    public String generateMessageWithOptions(XmlNode wsdl, String wsdlBindingName, String operationName, int messageKind, boolean pretty, boolean alwaysPrefixNestedElements) throws Exception {

        String message = null;
        WsdlSupplements supplements = null;

        // The post-processing steps run only when alwaysPrefixNestedElements is false, in this
        // order: extension types replace nodes, choice selections rebuild their subtrees, default
        // values are applied to the resulting nodes, and xsd:any paths are filled last. Each step
        // parses the previous step's output and re-serializes it. A null result skips the
        // remaining steps.
        try {
            supplements = new WsdlSupplements(wsdl);
            // The lock is held across the body and every later step, because importXmlFragments
            // reads the any-element paths from the canonicalBuilder created in
            // generateMessageBody. Java monitors are reentrant, so the nested synchronized block
            // there does not block this thread.
            synchronized(lock) {
                message = generateMessageBody(wsdlBindingName, operationName, messageKind, pretty, alwaysPrefixNestedElements, supplements, wsdl);

                if (!alwaysPrefixNestedElements) {
                    if (message != null) {
                        log.debug("Adding default extensions and types.");
                        message = addDefaultExtensions(wsdl, wsdlBindingName, operationName, message);
                    }

                    if (message != null) {
                        log.debug("Adding selected options.");
                        message = addSelectedOptions(wsdl,messageKind, wsdlBindingName, operationName, message);
                    }

                    if (message != null) {
                        log.debug("Adding default values.");
                        message = applyNodeRules(wsdl, wsdlBindingName, operationName, message);
                    }

                    if (message != null) {
                        log.debug("Applying \"xsd:any\" replacements.");
                        // message can be non-null here only if generateMessageBody built a writer
                        // in this same call, so these paths belong to this message.
                        message = importXmlFragments(message, canonicalBuilder.getContext().getPaths());
                    }
                }
            }
        }
        catch (Exception e) {
            log.error("unable to generate canonical message", e);
            throw e;
        }

        return message;
    }


    /**
     * Generate a example of a specific service operation.
     *
     * @param wsdlBindingName
     * @param operationName
     * @param messageKind
     * @param pretty
     * @return an example message suitable for use in a test definition
     */
    public String generateMessageBody(String wsdlBindingName, String operationName, int messageKind, boolean pretty, boolean alwaysPrefixNestedElements, WsdlSupplements supplements, XmlNode wsdl) throws Exception {
        String message = null;
        try {

            // Without a binding name, the first binding that lists the operation is used. If none
            // does, the lookup below searches every binding.
            if (wsdlBindingName == null || wsdlBindingName.length() == 0) {
                String names[] = WsdlSupplements.getBindingNames(xmlNode, operationName);
                if (names.length > 0) {
                    wsdlBindingName = names[0];
                }
            }

            XmlNode wsdlBinding = MessageGenerator.findBindingOperation(wsdlBindingName, this.xmlNode, operationName);
            if (wsdlBinding != null) {
                synchronized(lock) {
                    canonicalBuilder = new SoapFormMessageWriter(this.xmlNode, messageKind, supplements);
                    message = canonicalBuilder.generateMessage(wsdlBindingName, operationName, pretty, alwaysPrefixNestedElements);

                    // Complex types are expanded only when the caller passed a WSDL node.
                    if ((message != null) && (wsdl != null)) {
                        message = expandComplexTypes(wsdl, wsdlBindingName, operationName, message);
                    }
                }
            }
        }
        catch (Exception e) {
            log.error("unable to generate canonical message", e);
            throw e;
        }

        return message;
    }

    public String applyNodeRules(XmlNode wsdl, String wsdlBindingName, String operationName, String message) throws Exception {
        return applyParameterValues(wsdl, wsdlBindingName, operationName, message);
    }


    /**
     * Generate an example of a specific service operation.
     *
     * @param typeName
     * @param typeReference
     * @param pretty
     * @param nameTypeReference
     * @param delimiter
     * @return an example message suitable for use in a test definition
     */
    public String generateSimpleMessage(String typeName, String typeReference, boolean pretty, String nameTypeReference, char delimiter) throws Exception {
        return generateSimpleMessageWithFlags(typeName,typeReference,pretty,false,nameTypeReference,delimiter);
    }

    public String generateSimpleMessageWithFlags(String typeName, String typeReference, boolean pretty, boolean alwaysPrefixNestedElements, String nameTypeReference, char delimiter) throws Exception {
        // A new builder with message kind 0 is made on every call; it shares no state with
        // canonicalBuilder.
        SoapMessageBuilder builder = new SoapMessageBuilder(this.xmlNode, 0);
        return builder.generateForType(typeName, typeReference, pretty, alwaysPrefixNestedElements, nameTypeReference, delimiter);

    }


    /**
     * Add the selected options for each of the choice elements in the wsdl.
     *
     * @param wsdl
     * @param messageKind
     * @param wsdlBindingName
     * @param operationName
     * @param message
     * @return the updated message
     */
    private String addSelectedOptions(XmlNode wsdl, int messageKind, String wsdlBindingName, String operationName, String message) throws Exception {
        XmlDocument doc = null;

        // Get the port type (service) for this service operation
        String serviceNameArray[] = WsdlSupplements.getServiceNames(xmlNode, operationName);

        // find the binding for the service operation
        String bindingNameArray[] = null;
        if (wsdlBindingName == null || wsdlBindingName.length() == 0) {
            bindingNameArray = WsdlSupplements.getBindingNames(xmlNode, operationName);
            // Assumes some binding lists the operation; an empty array throws
            // ArrayIndexOutOfBoundsException here. serviceNameArray[0] below has the same
            // requirement, as in the other post-processing steps.
            wsdlBindingName = bindingNameArray[0];
        }

        MessageSpec spec = new MessageSpec(operationName, wsdlBindingName, serviceNameArray[0], wsdl);

        Document document = XmlUtilities.getXMLDocument(message);

        if (document != null) {
            doc = new XmlDocument(document);
        }


        Iterator fieldList = spec.getFieldList().iterator();
        while (fieldList.hasNext()) {
            Field2 field = (Field2) fieldList.next();

            List attrList = null;

            // Get the list of child attributes for this element
            if ((attrList = field.getAttributeList()) != null && (attrList.size() > 0)) {

                // Only the first selection's path is used. The subtree at that path is regenerated
                // with only the selected fields and replaces the existing children.
                String path = ((ChoiceSelection) attrList.get(0)).getPath();

                // Set the path and options for the select node choice
                DocumentCursor nodeCursor = new DocumentCursor(doc);
                // The cursor wraps the document as already changed by earlier fields.
                XPathTrackingMessageGenerator gen = new XPathTrackingMessageGenerator(this.xmlNode, wsdl, messageKind, nodeCursor, path);

                // Generate a message with only the selected fields
                String xml = gen.generate(wsdlBindingName, operationName);

                if (xml != null) {

                    Document newXmlDoc = XmlUtilities.getXMLDocument(xml);
                    XmlNode updateNode = new XmlNode(doc.getDocumentElement()).selectSingleNode(path);

                    if (updateNode != null) {
                        // Existing children are removed first, so the regenerated content replaces
                        // the subtree instead of being appended after it.
                        updateNode.removeChildren();

                        XmlNode nwDoc = new XmlNode(newXmlDoc.getDocumentElement());
                        NodeList nl2 = nwDoc.getChildNodes();

                        for (int j = 0; j < nl2.getLength(); j++) {
                            // These nodes belong to another Document. DOM appendChild rejects
                            // foreign nodes with WRONG_DOCUMENT_ERR, so each one is imported
                            // first.
                            Node importedNode = doc.importNode(nl2.item(j), true);
                            updateNode.getNode().appendChild(importedNode);
                        }
                    }
                }
            }
        }

        return XmlUtilities.serializeDocument(doc);
    }


    private String expandComplexTypes(XmlNode wsdl, String wsdlBindingName, String operationName, String message) throws Exception {
        // For each field with headers, a fragment of every header type is appended to the field's
        // node. If the spec has no fields, the original string is returned unchanged.
        String outString = message;
        XmlDocument doc = null;

        // Get the port type (service) for this service operation
        String serviceNameArray[] = WsdlSupplements.getServiceNames(xmlNode, operationName);

        // find the binding for the service operation
        String bindingNameArray[] = null;
        if (wsdlBindingName == null || wsdlBindingName.length() == 0) {
            bindingNameArray = WsdlSupplements.getBindingNames(xmlNode, operationName);
            wsdlBindingName = bindingNameArray[0];
        }

        MessageSpec spec = new MessageSpec(operationName, wsdlBindingName, serviceNameArray[0], wsdl);

        Document document = XmlUtilities.getXMLDocument(message);

        doc = new XmlDocument(document);

        Vector tasks = new Vector();
        tasks.addAll(spec.getFieldList());

        boolean complete = false;
        // Each pass either handles at least one field, which clears complete and removes that
        // field, or leaves complete true and ends the loop. The loop therefore always terminates.
        // Fields without headers are dropped on the first pass.
        while ((tasks.size() > 0) && !complete) {
            complete = true;

            Iterator fieldList = tasks.iterator();

            while (fieldList.hasNext()) {
                Field2 field = (Field2) fieldList.next();

                Vector headers = field.getHeaderList();

                // If there are no headers for this field, then remove it from the queue
                if ((headers == null) || (headers.size() == 0)) {
                    // Removal goes through the iterator; removing from tasks directly during
                    // iteration would throw ConcurrentModificationException.
                    fieldList.remove();
                    continue;
                }


                // Ok, we have some headers.  Let's see if we have any reentry fields.
                String path = field.getPath();

                XmlNode fieldNode = doc.selectSingleNode(path);
                if (fieldNode == null) {
                    // The node may not exist yet, because fragments appended for other fields can
                    // create it, so the field stays queued for the next pass. If no queued field's
                    // node is found in a pass, the loop ends with those fields unprocessed.
                    continue;
                }

                complete = false;

                Iterator typeI = headers.iterator();
                while (typeI.hasNext()) {
                    NameTriple header = (NameTriple) typeI.next();
                    // Header types are generated as complex types, pretty-printed, with ',' as the
                    // delimiter.
                    String subFrag = generateSimpleMessage(header.getTypeName(), "COMPLEX_TYPE", true, null, ',');

                    Document fragment = XmlUtilities.getXMLDocument(subFrag);

                    XmlNode fragDoc = new XmlNode(fragment.getDocumentElement());
                    NodeList nl2 = fragDoc.getChildNodes();

                    for (int j = 0; j < nl2.getLength(); j++) {
                        Node child = nl2.item(j);
                        Node importedNode = document.importNode(child, true);
                        fieldNode.getNode().appendChild(importedNode);
                    }

                    // Remove the annotation so that we can continue to process this field.
                    fieldNode.removeAttribute("DALNONEX_TYPE_REENTRY");
                }

                // The field has been completely processed.  Remove it from the task list.
                fieldList.remove();
            }

            // The message is re-serialized after every pass, so the returned string holds all
            // fragments appended so far.
            outString = XmlUtilities.serializeDocument(document);
        }

        return outString;
    }


    /**
     * Apply the default values of each field to the message.
     *
     * @param wsdlBindingName
     * @param operationName
     * @param message
     * @return the updated message
     */
    private String applyParameterValues(XmlNode wsdl, String wsdlBindingName, String operationName, String message) throws Exception {
        // Get the port type (service) for this service operation
        String serviceNameArray[] = WsdlSupplements.getServiceNames(xmlNode, operationName);

        // find the binding for the service operation
        String bindingNameArray[] = null;
        if (wsdlBindingName == null || wsdlBindingName.length() == 0) {
            bindingNameArray = WsdlSupplements.getBindingNames(xmlNode, operationName);
            wsdlBindingName = bindingNameArray[0];
        }

        MessageSpec spec = new MessageSpec(operationName, wsdlBindingName, serviceNameArray[0], wsdl);

        Document document = XmlUtilities.getXMLDocument(message);

        XmlDocument doc = null;
        if (document != null) {
            doc = new XmlDocument(document);
        }

        // For each field, nodes are selected only once, from the first default value's path. Later
        // default values of the same field apply to those same nodes, even when their paths
        // differ.
        Iterator fieldList = spec.getFieldList().iterator();
        while (fieldList.hasNext()) {
            Field2 field = (Field2) fieldList.next();

            // get the xpath name of the current field object
            String qualifiedName = field.getPath();

            boolean nlv = false;
            NodeList nl = null;
            List valueList = field.getDefaultValueList();
            Iterator attrList = valueList.iterator();
            while (attrList.hasNext()) {

                DefaultValue defaultValue = (DefaultValue) attrList.next();
                String path = defaultValue.getPath();
                // A null path is handled like an empty one.
                if (path == null) {
                    path = "";
                }

                // An empty path refers to the field itself.
                if (path.length() == 0)
                    path = qualifiedName;

                // The nodes are selected only once, with the first path
                if (nlv == false) {

                    // Select the correct node
                    nl = doc.selectNodeList(path);

                    nlv = true;
                }

                for (int j = 0; j < nl.getLength(); j++) {
                    Node node = nl.item(j);
                    XmlNode parent = new XmlNode(node);
                    // A path other than the field's own is applied to each selected node directly.
                    // The field's own path is selected again with each node as context, and the
                    // rule is applied to every result.
                    if (!path.equals(qualifiedName)) {
                        applyValueRule(parent, defaultValue);
                    }
                    else {
                        NodeList children = parent.selectNodeList(path);
                        for (int k = 0; k < children.getLength(); k++) {
                            applyValueRule(new XmlNode(children.item(k)), defaultValue);
                        }
                    }
                }
            }
        }

        return XmlUtilities.serializeDocument(doc);
    }


    /**
     * Replace the nodes of each field that has extensions with nodes of the extension type.
     *
     * @param wsdlBindingName
     * @param operationName
     * @param message
     * @return the updated message
     */
    private String addDefaultExtensions(XmlNode wsdl, String wsdlBindingName, String operationName, String message) throws Exception {
        XmlDocument doc = null;

        // Get the port type (service) for this service operation
        String serviceNameArray[] = WsdlSupplements.getServiceNames(xmlNode, operationName);

        // find the binding for the service operation
        String bindingNameArray[] = null;
        if (wsdlBindingName == null || wsdlBindingName.length() == 0) {
            bindingNameArray = WsdlSupplements.getBindingNames(xmlNode, operationName);
            wsdlBindingName = bindingNameArray[0];
        }

        MessageSpec spec = new MessageSpec(operationName, wsdlBindingName, serviceNameArray[0], wsdl);

        Document document = XmlUtilities.getXMLDocument(message);

        if (document != null) {
            doc = new XmlDocument(document);
        }

        Iterator fieldList = spec.getFieldList().iterator();
        while (fieldList.hasNext()) {
            Field2 field = (Field2) fieldList.next();

            // get the xpath name of the current field object
            String qualifiedName = field.getPath();

            boolean nlv = false;
            NodeList nl = null;

            // A field with cardinality above 1 has its first matching node expanded to that many
            // entries before extensions are applied.
            int cardinality = field.getCardinality();
            if (cardinality > 1) {
                XmlNode docNode = doc.selectSingleNode(qualifiedName);
                if (docNode != null) {
                    setArrayCount(docNode, cardinality);
                }
            }

            List attrList = field.getExtensionList();
            Iterator attributes = attrList.iterator();
            while (attributes.hasNext()) {

                String path = ((Extension) attributes.next()).getPath();
                if (path == null) {
                    path = "";
                }

                // Get the full definition o this element
                Extension extension = field.getExtension(path);
                // Extensions with no full definition for their path are skipped and do not use up
                // the one-time node selection.
                if (extension == null) {
                    continue;
                }

                // An empty path refers to the field itself.
                if (path.length() == 0) {
                    path = qualifiedName;
                }

                // The nodes are selected only once, with the first path
                if (nlv == false) {

                    // Select the correct node
                    nl = doc.selectNodeList(path);

                    // As in applyParameterValues, every later extension of this field replaces the
                    // nodes selected for the first one.
                    nlv = true;
                }

                for (int j = 0; j < nl.getLength(); j++) {

                    // Get the extension object.  The type we want
                    Node node = nl.item(j);
                    XmlNode parent = new XmlNode(node);

                    replaceWithTypedNode(parent, extension.getType());
                }
            }
        }

        return XmlUtilities.serializeDocument(doc);
    }


    /**
     * Searches one level below each definitions element of the document returned by
     * getWsdlOrConsolidated. With an attribute name and value, at most one match per definitions
     * element is returned; otherwise all childTagName children are returned.
     */
    public static NodeList findDefinitionElements(XmlNode wsdlScout, String childTagName, String attributeName, String attributeValue) throws Exception {
        XmlNodeList childNodeList = new XmlNodeList();

        NodeList nl = new WsdlManager(null,wsdlScout).getWsdlOrConsolidated().findChildNodesWithName("definitions");
        for (int i = 0; i < nl.getLength(); i++) {
            childNodeList.addAll((XmlNodeList) findChildNodesByAttribute(new XmlNode(nl.item(i)), childTagName, attributeName, attributeValue, false));
        }

        return childNodeList;
    }

    /**
     * Returns a list of child nodes as NodeList objects
     *
     * @param nodeScout
     * @param childTagName
     * @param attributeName
     * @param attributeValue
     * @return list of nodes with the specified child element name.
     */
    public static NodeList findChildNodes(XmlNode nodeScout, String childTagName, String attributeName, String attributeValue) throws Exception {
        return findChildNodesByAttribute(nodeScout, childTagName, attributeName, attributeValue, true);
    }

    /**
     * Returns a list of child nodes as NodeList objects
     *
     * @param nodeScout
     * @param childTagName
     * @param attributeName
     * @param attributeValue
     * @return list of nodes with the specified child element name.
     */

    public static NodeList findChildNodesByAttribute(XmlNode nodeScout, String childTagName, String attributeName, String attributeValue, boolean childRecursion) throws Exception {
        // With a non-empty attribute name and a non-null value, only the first matching node is
        // returned, and childRecursion is passed to that search. Otherwise every node named
        // childTagName is returned and childRecursion is not used. A null nodeScout yields an
        // empty list.
        XmlNode xmlNode = null;
        XmlNodeList childNodeList = new XmlNodeList();

        String attributeArray[] = new String[1];
        String valueArray[] = new String[1];

        if (nodeScout != null) {

            // Find a single node.
            if ((attributeName != null) && (attributeName.length() > 0) && (attributeValue != null)) {
                attributeArray[0] = attributeName;
                valueArray[0] = attributeValue;

                xmlNode = nodeScout.findChildNodeWithName(childTagName, attributeArray, valueArray, childRecursion);
                if (xmlNode != null) {
                    childNodeList.add(xmlNode.getNode());
                }
            }

            // Find a list of nodes with the tag name
            else {
                NodeList nl = nodeScout.findChildNodesWithName(childTagName);
                for (int i = 0; i < nl.getLength(); i++) {
                    childNodeList.add(nl.item(i));
                }
            }
        }

        return childNodeList;
    }

    /**
     * The prefix of the operation child is matched against attribute local names on definitions.
     * For a child named soap:operation, an attribute xmlns:soap is found by its local name soap.
     * Returns null when there is no operation child, no prefix, or no definitions element.
     */
    public static String getOperationNamespace(XmlNode rootNode, XmlNode operation) {
        String namespace = null;

        XmlNode op = operation.findChildNodeWithName("operation");
        if (op != null) {

            // Get the namespace for the operation
            String prefix = com.dalnonex.common.xml2.XmlUtilities.getPrefix(op.getNodeName());
            if ((prefix != null) && (prefix.length() > 0)) {

                XmlNode declarationNode = rootNode.findDescendentNodeWithName("definitions");
                if (declarationNode != null) {
                    namespace = declarationNode.getAttributeWithLocalName(prefix);
                }
            }
        }

        return namespace;
    }


    /**
     * Rules are checked in this order: not present removes the node; nil sets xsi:nil and empties
     * it; otherwise the value is written, and parsed as XML when isRequired is true.
     */
    private void applyValueRule(XmlNode nodeObject, DefaultValue attribute) throws Exception {

        // Test case attributes
        boolean isNodePresent = attribute.isPresent();
        boolean isNodeNil = attribute.isNil();
        boolean literalText = attribute.isRequired();
        XmlNode parentNode = null;

        if (!isNodePresent) {
            if (nodeObject.getNodeType() == Node.ELEMENT_NODE) {
                XmlNode documentationComment=null;
                parentNode = nodeObject.getParentXmlNode();
                // The preceding sibling is read before removal, since a removed node has no
                // siblings. An element's immediately preceding comment is removed with it.
                Node commentNode = nodeObject.getPreviousSibling();
                if (commentNode != null && commentNode.getNodeType() == Node.COMMENT_NODE) {
                    documentationComment=new XmlNode(commentNode);
                }

                parentNode.removeChild(nodeObject);
                
                if (documentationComment != null) {
                    parentNode.removeChild(documentationComment);
                }
            }
            else if (nodeObject.getNodeType() == Node.ATTRIBUTE_NODE) {
                Attr attr = (Attr) nodeObject.getNode();
                XmlNode elementNode = new XmlNode(attr.getOwnerElement());
                elementNode.removeAttribute(nodeObject.getNodeName());
            }
        }
        else if (isNodeNil) {
            nodeObject.setAttribute("xsi:nil", "true");

            // Remove the children
            if (nodeObject.getNodeType() == Node.ELEMENT_NODE) {

                // Get a list of the children
                List childList = new Vector();
                // Children are collected before any are removed, because a removed node's
                // nextSibling is null and walking while removing would stop after the first child.
                Node child = nodeObject.getFirstChild();
                while (child != null) {
                    childList.add(child);
                    child = child.getNextSibling();
                }

                // Remove the children
                for (int j = 0; j < childList.size(); j++) {
                    nodeObject.getNode().removeChild((Node) childList.get(j));
                }
            }
        }
        else {
            String value = attribute.getValue();
            if (literalText) {
                Document doc = null;
                boolean wrapped = false;
                try {
                    // A value that is not a well-formed document, such as plain text or several
                    // top-level elements, is wrapped in root and parsed again. The children of the
                    // resulting document element are imported, so "<a/><b/>" imports both a and b.
                    // A second parse failure is rethrown.
                    doc = XmlUtilities.getXMLDocument(value);
                }
                catch (Exception e0) {
                    doc = null;
                }

                if (doc == null) {
                    wrapped = true;
                    try {
                        doc = XmlUtilities.getXMLDocument("<root>" + value + "</root>");
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }
                }

                if (!wrapped) {
                    nodeObject.importChildNode(doc.getDocumentElement());
                }
                else {
                    NodeList list = doc.getDocumentElement().getChildNodes();
                    for (int j = 0; j < list.getLength(); j++) {
                        nodeObject.importChildNode(list.item(j));
                    }
                }
            }
            else {
                // Without the required flag, the value replaces an element's text or sets an
                // attribute's value. Other node types are left unchanged.
                if (nodeObject.getNodeType() == Node.ELEMENT_NODE) {
                    nodeObject.setInnerText(value);
                }
                else if (nodeObject.getNodeType() == Node.ATTRIBUTE_NODE) {
                    Attr attr = (Attr) nodeObject.getNode();
                    attr.setValue(value);
                }
            }
        }
    }


    //===================================================================================
    // Private methods
    //===================================================================================
    private void replaceWithTypedNode(XmlNode node, String namespacedTypeReference) throws Exception {
        String localRef = namespacedTypeReference;

        // An empty result means no fragment was generated for the type. For a simple XSD type, an
        // element carrying xsi:type is built instead: a node ns:amount with type decimal gives
        // <ns:amount xsi:type="xsd:decimal" />.
        String newFrag = generateSimpleMessage(localRef, GenerationNode.stripPrefix(node.getNodeName()), true, null, ' ');

        // Type not found, let's generate a generic one
        if (newFrag != null) {
            if (newFrag.length() == 0) {
                if (MessageHandler.isSimpleXsdType(localRef)) {
                    newFrag = "<" + node.getNodeName() + " xsi:type=\"xsd:" + localRef + "\" />";
                }
            }
        }

        // Set the node
        if ((newFrag != null) && (newFrag.length() > 0)) {
            // If nothing was generated, the node stays as it is, and a node with no parent is
            // never replaced. The fragment belongs to another document, so it is imported before
            // replaceChild.
            Document fragDoc = XmlUtilities.getXMLDocument(newFrag);
            Node frnode = fragDoc.getFirstChild();
            if (frnode != null) {
                Node parent = node.getParentNode();
                if (parent != null) {
                    parent.replaceChild(parent.getOwnerDocument().importNode(frnode, true), node.getNode());
                }
            }
        }
    }


    /**
     *  Set the length for an array
     *
     * @param node
     * @param length
     */
    private void setArrayCount(XmlNode node, int length) throws Exception {
        XmlNode currentNode;
        XmlNode newNode;

        // We will either use the array type or just dupe the node.
        String localRef = null;
        // Example: arrayType "xsd:string[2]" with length 3 becomes soap:arrayType "ns:string[3]",
        // and the first child is copied twice. Without arrayType, the node itself is copied length
        // - 1 times under its parent.
        String arrayType = GenerationNode.getAttributeByLocalName(node, "arrayType");

        if ((arrayType != null) && (arrayType.length() > 0)) {
            localRef = GenerationNode.stripPrefix(arrayType);
            int bPos = localRef.indexOf('[');
            // A '[' at index 0 leaves the reference whole.
            if (bPos > 0) {
                localRef = localRef.substring(0, bPos);
            }

            node.setAttribute("soap:arrayType", "ns:" + localRef + "[" + length + "]");

            currentNode = node;
            newNode = new XmlNode(node.getFirstChild());

            for (int i = 1; i < length; i++) {
                currentNode.importChildNode(newNode.getNode());
            }
        }

        // Otherwise duplicate the node itself.
        else {

            currentNode = node;
            XmlNode parentNode = new XmlNode(node.getParentNode());

            for (int i = 1; i < length; i++) {
                parentNode.importChildNode(currentNode.getNode(), node.getNode());
            }
        }
    }


    private String importXmlFragments(String xmlMessage, List xPathList) throws Exception {
        String message = xmlMessage;
        int i;

        // An empty path list returns the message as given, without parsing or re-serializing it.
        if (xPathList.size() > 0) {

            Document document = XmlUtilities.getXMLDocument(message);
            XmlDocument xmlDoc = null;
            if (document != null) {
                xmlDoc = new XmlDocument(document);
            }

            if (xmlDoc != null) {
                Node node;
                XmlNode xmlNode;
                Document fragment;
                String data;
                for (Iterator xp = xPathList.iterator(); xp.hasNext();) {
                    NodeList nl = xmlDoc.selectNodeList((String) xp.next());
                    for (i = 0; i < nl.getLength(); i++) {
                        node = nl.item(i);
                        if (node != null) {
                            xmlNode = new XmlNode(node);
                            data = xmlNode.getInnerText();
                            // The text is cleared before parsing, so a node whose text is not XML
                            // ends up empty. Only the fragment's first child is imported.
                            xmlNode.setInnerText("");
                            try {

                                fragment = XmlUtilities.getXMLDocument(data);
                                if (fragment != null) {
                                    xmlNode.importChildNode(fragment.getFirstChild());
                                }
                            }
                            catch (Exception xppe) {
                                // Not an XML fragment; the node is left empty.
                            }
                        }
                    }
                }

                message = XmlUtilities.serializeDocument(xmlDoc);
            }
        }

        return message;
    }



    /**
     * Return the portType service operation associated with the specified operation name.
     */
    public static XmlNode findPortTypeOperation(String portTypeName, XmlNode node, String targetSeriviceOperation) throws Exception {

        XmlNode operationNode=null;

        // An empty portType name is treated as null, which searches every portType.
        if (portTypeName != null && portTypeName.length()==0) portTypeName=null;

        // Get the port type element node
        NodeList nl = findDefinitionElements(node,"portType", "name", portTypeName);
        // Throws when the WSDL has no matching portType. The result is null when no portType has
        // the operation.
        if (nl.getLength() == 0) {
            throw new CommonException("CommonException.MessageGenerator.PortTypeElementNotFound", targetSeriviceOperation);
        }

        // Try to find the service operation
        for (int i = 0; i < nl.getLength(); i++) {
            XmlNode portTypeNode = new XmlNode(nl.item(i));
            operationNode = portTypeNode.findChildNodeWithName("operation", new String[]{"name"}, new String[]{targetSeriviceOperation});

            if (operationNode != null) {
                break;
            }
        }

        return operationNode;
    }


    public static XmlNode findBindingOperation(String bindingName, XmlNode node, String targetSeriviceOperation) throws Exception {

        XmlNode operationNode=null;

        // An empty binding name searches every binding. With no operation name, the first
        // operation of the first binding that has one is returned. Null when nothing matches.
        if (bindingName != null && bindingName.length()==0) bindingName=null;

        // Get the binding element node
        NodeList nl = findDefinitionElements(node,"binding", "name", bindingName);

        // Try to find the service operation
        for (int i = 0; i < nl.getLength(); i++) {
            XmlNode bindingNode = new XmlNode(nl.item(i));

            if (targetSeriviceOperation != null && targetSeriviceOperation.length() > 0) {
                operationNode = bindingNode.findChildNodeWithName("operation", new String[]{"name"}, new String[]{targetSeriviceOperation});
            }
            else {
                operationNode = bindingNode.findChildNodeWithName("operation");
            }
            if (operationNode != null) {
                break;
            }
        }

        return operationNode;
    }


    /**
     * Returns the service element, not the port, that has a port whose binding attribute equals
     * bindingName.
     */
    public static XmlNode findServicePort(String bindingName, XmlNode node, String targetSeriviceOperation) throws Exception {

        XmlNode servicePortNode = null;

        XmlNode operationNode=null;
        XmlNode serviceNode=null;

        if (bindingName != null && bindingName.length()==0) bindingName=null;

        // Without a binding name, take it from the binding of the operation.
        if (bindingName == null) {
            // Without a name, the name of the binding holding the operation is used.
            operationNode = findBindingOperation(bindingName, node, targetSeriviceOperation);
            if (operationNode != null) {
                serviceNode = operationNode.getParentXmlNode();
            }

            if (serviceNode != null && bindingName==null) {
                bindingName = serviceNode.getAttribute("name");
            }
        }

        if (bindingName != null) {

            XmlNode definitionsNode = node.findDescendentNodeWithName("definitions");
            if (definitionsNode != null) {
                NodeList nl = definitionsNode.findChildNodesWithName("service");
                for (int i = 0; i < nl.getLength(); i++) {
                    servicePortNode = new XmlNode(nl.item(i));
                    if (servicePortNode.findChildNodeWithName("port", new String[]{"binding"}, new String[]{bindingName}) != null) {
                        break;
                    }

                    // Reset, so that null is returned when no service matches.
                    servicePortNode = null;
                }
            }
        }

        return servicePortNode;
    }


    public static XmlNode findBinding(String targetBinding, XmlNode node) throws Exception {

        XmlNode bindingNode = null;
        // A null name matches the first binding found.
        NodeList nl = findDefinitionElements(node,"binding", "name", targetBinding);
        if (nl.getLength() > 0) {
            bindingNode = new XmlNode(nl.item(0));
        }

        return bindingNode;
    }


    public static XmlNode findPortType(String targetPortType, XmlNode node) throws Exception {

        XmlNode portTypeNode = null;
        NodeList nl = findDefinitionElements(node,"portType", "name", targetPortType);
        if (nl.getLength() > 0) {
            portTypeNode = new XmlNode(nl.item(0));
        }

        return portTypeNode;
    }


    public static NodeList findServices(XmlNode node,String type, String name) throws Exception {
        // type and name are the attribute name and value that filter the services; with both
        // null, every service element of every definitions element is returned.
        return findDefinitionElements(node,"service", type, name);
    }

    // Writer of the most recently generated message.
    private SoapFormMessageWriter canonicalBuilder = null;
    /**
     * Guards canonicalBuilder. There is one lock per generator, so separate generators do not
     * block each other.
     */
    private Object lock = new Object();
    private String bindingName = null;



}
