/*
 * Builds a self-contained copy of a WSDL held under a ServiceDefinition node, then generates
 * messages for each operation of each port's port type. It fetches imported WSDLs and imported
 * schemas, and resolves included schemas, inlining what it finds. consolidateWsdl clones the
 * stored WSDL and passes it to processSchemaImports, which walks wsdl-level and schema-level
 * imports recursively. mergeDocuments and processIncludes resolve schema includes and nested
 * imports through the XmlSchema library. All of these record fetched documents in three maps
 * shared across the calls. The maps are then serialized into ConsolidatedWSDL, ExternalSchemas and
 * ExternalWSDLs elements that replace earlier ones under ServiceDefinition, and direct downloads
 * go through fetchSchemaText.
 */
package com.dalnonex.common.misc;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.http.HttpClientFactory;
import com.dalnonex.common.http.HttpClientSettings;
import com.dalnonex.common.messagegeneration.SoapMessageWriter;
import com.dalnonex.common.supplements.SupplementRegistry;
import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlHttpRequest;
import com.dalnonex.common.xml.XmlNamespaceContext;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.net.URI;
import java.net.URL;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultRedirectStrategy;
import org.apache.http.util.EntityUtils;
import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaExternal;
import org.apache.ws.commons.schema.XmlSchemaImport;
import org.apache.ws.commons.schema.XmlSchemaObjectCollection;
import org.apache.ws.commons.schema.XmlSchemaSerializer;
import org.apache.ws.commons.schema.utils.NodeNamespaceContext;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps the root node and base URI between calls; consolidate or consolidateWsdl must run before
 * hasExternalSchemas or getConsolidatedWsdl can see the generated elements.
 */
public class WsdlConsolidator {

    /**
     * The base URI resolves relative import locations and becomes the url attribute of
     * ConsolidatedWSDL; null or "undefined" is only turned into an empty string once
     * consolidateWsdl runs.
     */
    public WsdlConsolidator(String baseUri, XmlNode node) {

        this.baseUri = baseUri;
        root = node;
    }

    /**
     * Consolidates only when node contains a ServiceDefinition element, adopting node as the new
     * root; otherwise root stays as it was and false is returned.
     */
    public boolean consolidate(XmlNode node, String authUserName, String authPassword, XmlHttpRequest.AuthType authType, KeyStore keyStore, String keyStorePassword) throws Exception {

        boolean wsdlSuccess = false;

        if (node.findElement("ServiceDefinition") != null) {
            root = node;
            wsdlSuccess = consolidateWsdl(authUserName, authPassword, authType, keyStore, keyStorePassword);
        }

        return wsdlSuccess;
    }

    /**
     * Returns true once a definitions element was found and root is non-null, throws InvalidWsdl
     * when the WSDL has no definitions element, and logs then rethrows any exception unchanged.
     */
    public boolean consolidateWsdl(String authUserName, String authPassword, XmlHttpRequest.AuthType authType, KeyStore keyStore, String keyStorePassword) throws Exception {

        boolean wsdlSuccess = false;
        XmlNode xmlWsdl = root.findElement("WSDL");

        try {

            // Normalizing here keeps the later trim, space replacement and escapeAttribute calls
            // from running on null.
            if ((baseUri == null) || baseUri.equals("undefined")) {
                baseUri = "";
            }

            // these maps will hold the 'included' or 'imported documents - in the event that there are multiple
            // include/import statements for the same location and/or namespace
            Map<String, SchemaDocument> externalWsdls = new HashMap<String, SchemaDocument>();
            // Includes are keyed by resolved location, and imported schemas and external WSDLs by
            // namespace, so an imported schema namespace reached twice is appended only once.
            Map<String, Document> includedDocuments = new HashMap<String, Document>();
            Map<String, SchemaDocument> importedSchemas = new HashMap<String, SchemaDocument>();

            // A deep clone is worked on so that appending imported schemas into its types section
            // leaves the stored WSDL element untouched.
            XmlNode consolidated = new XmlNode(xmlWsdl.cloneNode(true));
            XmlNode definitions = consolidated.findElement("definitions");

            if (definitions != null) {

                DocumentWrapper schemas = null;
                DocumentWrapper externalWsdlDocument = null;
                DocumentWrapper documentFinal = null;

                // process all the schema imports
                processSchemaImports(definitions, baseUri, authUserName, authPassword, authType, includedDocuments, importedSchemas,
                                     externalWsdls, keyStore, keyStorePassword);

                // build the external schemas
                if ((includedDocuments.size() > 0) || (importedSchemas.size() > 0)) {
                    // buildExternalSchemas can return an empty string, and the length check skips
                    // parsing in that case.
                    String externalSchemas = buildExternalSchemas(includedDocuments, importedSchemas);
                    if ((externalSchemas != null) && (externalSchemas.length() > 0)) {
                        schemas = new DocumentWrapper(XmlUtil.parseDocument(externalSchemas));
                    }
                }

                // The map is keyed by namespace, so two wsdl imports with the same namespace leave
                // only the later document here.
                if (externalWsdls.size() > 0) {
                    String externalWsdlDocuments = buildExternalWsdls(externalWsdls);
                    if ((externalWsdlDocuments != null) && (externalWsdlDocuments.length() > 0)) {
                        externalWsdlDocument = new DocumentWrapper(XmlUtil.parseDocument(externalWsdlDocuments));
                    }
                }

                // The consolidated WSDL is rebuilt only when something external was fetched;
                // otherwise documentFinal stays null and the original definitions drive message
                // generation below.
                if ((includedDocuments.size() > 0) || (importedSchemas.size() > 0) || (externalWsdls.size() > 0)) {
                    String finalDocument = buildConsolidatedWsdl(consolidated, externalWsdls);

                    if ((finalDocument != null) && (finalDocument.length() > 0)) {
                        documentFinal = new DocumentWrapper(XmlUtil.parseDocument(finalDocument));
                    }
                }

                // save the consolidated wsdl to the root ServiceDefinition node
                if (root != null) {
                    // Success is reported as soon as root exists, whether or not anything external
                    // was found.
                    wsdlSuccess = true;
                    XmlNode testNode = root.findElement("ServiceDefinition");

                    if (testNode != null) {
                        // Earlier ConsolidatedWSDL, ExternalSchemas and ExternalWSDLs children are
                        // removed first so a repeated run replaces results instead of stacking
                        // them; each new element is appended only if its document was built.
                        XmlNode wsdlNode = testNode.findElement("ConsolidatedWSDL");
                        if (wsdlNode != null) {
                            testNode.removeChild(wsdlNode.getNode());
                        }
                        wsdlNode = testNode.findElement("ExternalSchemas");
                        if (wsdlNode != null) {
                            testNode.removeChild(wsdlNode.getNode());
                        }
                        wsdlNode = testNode.findElement("ExternalWSDLs");
                        if (wsdlNode != null) {
                            testNode.removeChild(wsdlNode.getNode());
                        }

                        if (documentFinal != null) {
                            testNode.appendNode(documentFinal.getDocumentElement());
                        }
                        if (schemas != null) {
                            testNode.appendNode(schemas.getDocumentElement());
                        }
                        if (externalWsdlDocument != null) {
                            testNode.appendNode(externalWsdlDocument.getDocumentElement());
                        }

                    }
                }

                // now generate the messages
                NodeList portList;
                // Two writers are built over the same root with the arguments 0 and 1, and each
                // receives the full set of generate calls for every port.
                SoapMessageWriter[] writers = new SoapMessageWriter[2];
                writers[0] = new SoapMessageWriter(root, 0);
                writers[1] = new SoapMessageWriter(root, 1);

                // look up ports, bindings and port types in the consolidated document when one was built
                XmlNode finalDefinitions;
                // When a consolidated document exists, lookups search it, so ports, bindings and
                // port types from imported WSDLs appended beside the main definitions are found
                // too.
                if (documentFinal != null) {
                    finalDefinitions = new XmlNode(documentFinal);
                } else {
                    finalDefinitions = definitions;
                }

                // Matching by local-name finds port elements under any prefix, anywhere in the
                // searched document.
                portList = finalDefinitions.selectNodes("//*[local-name()='port']");

                for (SoapMessageWriter writer : writers) {

                    // loop through the <port> elements in the wsdl
                    for (int i = 0; i < portList.getLength(); i++) {

                        XmlNode portNode = new XmlNode(portList.item(i));
                        String portBindingFull = portNode.getAttributes().getNamedItem("binding").getNodeValue();
                        // For a binding attribute of "tns:OrderBinding" the prefix is "tns", which
                        // the writer's context resolves to a namespace URI in the scope of the
                        // port element.
                        String bindingPrefix = XmlUtil.getPrefix(portBindingFull);
                        XmlNamespaceContext namespaceContext = new XmlNamespaceContext();
                        namespaceContext.declareNamespace(bindingPrefix, writer.getContext().resolveNamespace(portNode, bindingPrefix));

                        // the <binding element for the current port
                        String portBinding = portBindingFull.replace(bindingPrefix + ":", "");
                        // After the replace only "OrderBinding" is left, matched against the name
                        // attribute of binding elements by local name.
                        XmlNode bindingNode = finalDefinitions.selectNode("//*[local-name()='binding'][@name='" + portBinding + "']", namespaceContext);
                        if (bindingNode == null) {
                            // A port naming a binding that is not in the searched document aborts
                            // the whole run, reporting the binding name and the port name.
                            throw new CommonException("CommonException.WsdlManager.NoBindingFound", portBinding, portNode.getAttributes().getNamedItem("name").getNodeValue());
                        }

                        // the <portType.. element for this <binding..
                        String bindingTypeFull = bindingNode.getAttributes().getNamedItem("type").getNodeValue();
                        // The type attribute of the binding is split the same way, so
                        // "tns:OrderPortType" is looked up as the portType named "OrderPortType".
                        String bindingTypePrefix = XmlUtil.getPrefix(bindingTypeFull);
                        namespaceContext = new XmlNamespaceContext();
                        namespaceContext.declareNamespace(bindingTypePrefix, writer.getContext().resolveNamespace(bindingNode, bindingTypePrefix));
                        String bindingType = bindingTypeFull.replace(bindingTypePrefix + ":", "");
                        XmlNode portTypeNode = finalDefinitions.selectNode("//*[local-name()='portType'][@name='" + bindingType + "']", namespaceContext);
                        if (portTypeNode == null) {
                            throw new CommonException("CommonException.WsdlManager.NoPortTypeFound", bindingType, portBinding);
                        }

                        // Each operation child of the port type gives one generate call keyed by
                        // the unprefixed binding name and the operation name, with both flags
                        // true.
                        NodeList nl = portTypeNode.getChildrenNamed("operation");

                        for (int j = 0; j < nl.getLength(); j++) {

                            String operationName = nl.item(j).getAttributes().getNamedItem("name").getNodeValue();

                            writer.generate(portBinding, operationName, true, true);

                        }
                    }
                }
            } else {
                // Reached when the cloned WSDL has no definitions element, so nothing is fetched
                // or written.
                throw new CommonException("CommonException.WsdlManager.InvalidWsdl");
            }
        } catch (Exception e) {
            // The exception is logged and rethrown unchanged, so wrapped CommonExceptions from the
            // import and include steps reach the caller as they are.
            log.error("Error attempting to generate consolidated WSDL", e);
            throw e;
        }

        return wsdlSuccess;
    }

    /**
     * Pairs a fetched document with the absolute location it came from; the location is written as
     * the location attribute of the ExternalSchema and ExternalWSDL wrappers.
     */
    private class SchemaDocument {
        String location;
        Document document;
    }

    /**
     * Process all of the schema imports found in either the Types element or the definitions element
     */
    private void processSchemaImports(XmlNode xmlWsdl, String uri, String authUserName, String authPassword,
                                      XmlHttpRequest.AuthType authType, Map<String, Document> includedDocuments, Map<String, SchemaDocument> importedSchemas, Map<String, SchemaDocument> externalWsdls,
                                      KeyStore keyStore, String keyStorePassword)
        throws Exception {

        XmlNode xmlImport;
        NodeList nodes;
        String location;
        URI locationInfo;
        URI codeLocation;

        // Trimming before the space replacement keeps leading or trailing blanks from turning into
        // %20 inside the base URI.
        uri = uri.trim();

        // First pass: wsdl-level import children with a location attribute are fetched, parsed,
        // searched recursively with their own location as base, and stored by namespace.
        nodes = xmlWsdl.getChildElementsNamed("import");
        for (int i = 0; i < nodes.getLength(); i++) {

            // import the external wsdl
            xmlImport = new XmlNode(nodes.item(i));
            String schemaLocation = xmlImport.getAttribute("location");
            String namespace = xmlImport.getAttribute("namespace");

            if ((schemaLocation != null) && !schemaLocation.isEmpty()) {

                // Spaces are encoded so new URI accepts a path such as a folder named "my wsdls";
                // resolve then maps a relative location against the base, e.g. base
                // .../svc/main.wsdl with types.xsd gives .../svc/types.xsd, while an absolute
                // location is kept as given.
                codeLocation = new URI(uri.replaceAll(" ", "%20"));
                locationInfo = codeLocation.resolve(schemaLocation);
                location = locationInfo.toString();

                String fileData = null;

                try {
                    // The final true makes fetchSchemaText throw for 404, 401 and transport
                    // failures; the failure is rewrapped as UnableToImport with the resolved
                    // location and the cause's message, or its toString when the message is null.
                    fileData = fetchSchemaText(location, authUserName, authPassword, authType, keyStore, keyStorePassword, true);
                } catch (Exception e) {

                    String eMsg = e.getMessage();
                    if (eMsg == null) {
                        eMsg = e.toString();
                    }

                    throw new CommonException("CommonException.WsdlManager.UnableToImport", e, location, eMsg);
                }

                Document sourceDoc = null;

                if ((fileData != null) && (fileData.length() > 0)) {
                    try {

                        sourceDoc = XmlUtil.parseDocument(fileData, true);
                    } catch (Exception e) {

                        String eMsg = e.getMessage();
                        if (eMsg == null) {
                            eMsg = e.toString();
                        }

                        throw new CommonException("CommonException.WsdlManager.UnableToImport", e, location, eMsg);
                    }

                    // The recursion runs before this document is stored, so WSDLs nested deeper
                    // are recorded before the one that imports them, and their schemas are merged
                    // into their own types sections.
                    processSchemaImports(new XmlNode(sourceDoc.getDocumentElement()), location, authUserName, authPassword,
                                         authType, includedDocuments, importedSchemas, externalWsdls, keyStore, keyStorePassword);

                    SchemaDocument doc = new SchemaDocument();
                    doc.location = location;
                    doc.document = sourceDoc;

                    externalWsdls.put(namespace, doc);
                }
            }
        }

        // Second pass: each schema under types gets its includes merged, then its own import
        // elements carrying a schemaLocation are fetched.
        XmlNode types = xmlWsdl.getChild("types");

        if (types != null) {
            nodes = types.getChildElementsNamed("schema");

            for (int n = 0; n < nodes.getLength(); n++) {
                XmlNode xmlSchemaRef = new XmlNode(nodes.item(n));

                // mergeDocuments runs before the import loop, so this schema's includes and
                // anything reached through them are already recorded in the shared maps.
                mergeDocuments(types, xmlSchemaRef, uri, authUserName, authPassword, authType, includedDocuments,
                               importedSchemas, keyStore, keyStorePassword);

                // now let's process any imports found in this schema
                NodeList imports = xmlSchemaRef.getChildElementsNamed("import");
                for (int i = 0; i < imports.getLength(); i++) {

                    // import the external schema
                    xmlImport = new XmlNode(imports.item(i));
                    String schemaLocation = xmlImport.getAttribute("schemaLocation");
                    String namespace = xmlImport.getAttribute("namespace");
                    String fileData = null;
                    Document sourceDoc = null;

                    if ((schemaLocation != null) && !schemaLocation.equals("")) {

                        codeLocation = new URI(uri.replaceAll(" ", "%20"));
                        locationInfo = codeLocation.resolve(schemaLocation);
                        location = locationInfo.toString();

                        try {
                            fileData = fetchSchemaText(location, authUserName, authPassword, authType, keyStore, keyStorePassword, true);
                        } catch (Exception e) {

                            String eMsg = e.getMessage();
                            if (eMsg == null) {
                                eMsg = e.toString();
                            }

                            throw new CommonException("CommonException.WsdlManager.UnableToImport", e, location, eMsg);
                        }

                        if ((fileData != null) && (fileData.length() > 0)) {
                            try {
                                sourceDoc = XmlUtil.parseDocument(fileData, true);
                            } catch (Exception e) {

                                String eMsg = e.getMessage();
                                if (eMsg == null) {
                                    eMsg = e.toString();
                                }

                                throw new CommonException("CommonException.WsdlManager.UnableToImport", e, location, eMsg);
                            }

                            // imports of the XML namespace are skipped
                            if (namespace.equals("http://www.w3.org/XML/1998/namespace")) {
                                continue;
                            }

                            SchemaDocument doc = new SchemaDocument();
                            doc.location = location;
                            doc.document = sourceDoc;

                            // Includes of the imported schema are merged into types with the
                            // imported document's location as base, so its relative paths resolve
                            // against where it was fetched.
                            mergeDocuments(types, new XmlNode(sourceDoc.getDocumentElement()), location, authUserName,
                                           authPassword, authType, includedDocuments, importedSchemas, keyStore, keyStorePassword);

                            String uniqueId = namespace;

                            // The imported schema root is appended under types, the parent of the
                            // current schema, only for a namespace not yet recorded, including one
                            // recorded earlier in this call by mergeDocuments.
                            if (!importedSchemas.containsKey(uniqueId)) {
                                xmlSchemaRef.getParent().appendNode(sourceDoc.getDocumentElement());
                                importedSchemas.put(uniqueId, doc);
                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * Works on copies of the shared maps, so after processIncludes any key in a copy but not in
     * the original marks a document first found by this call.
     */
    public void mergeDocuments(XmlNode types, XmlNode xmlSchemaRef, String uri, String authUserName, String authPassword,
                               XmlHttpRequest.AuthType authType, Map<String, Document> includedDocuments, Map<String, SchemaDocument> importedSchemas,
                               KeyStore keyStore, String keyStorePassword) throws Exception {

        Map<String, Document> localIncludedDocuments = new HashMap<String, Document>();
        Map<String, SchemaDocument> localImportedSchemas = new HashMap<String, SchemaDocument>();

        // copy the existing maps
        localIncludedDocuments.putAll(includedDocuments);
        localImportedSchemas.putAll(importedSchemas);

        // now process the includes for the file before we determine whether the items have already been added
        processIncludes(xmlSchemaRef, uri, authUserName, authPassword, authType, localIncludedDocuments, localImportedSchemas,
                        keyStore, keyStorePassword);

        // now let's check each of the included documents
        if (localIncludedDocuments.size() > 0) {
            // The first next is only reached when the map has entries; each newly found include
            // has annotation and unique elements stripped, then its schema's children are appended
            // into xmlSchemaRef, inlining the include, and afterwards all keys are merged into the
            // shared map.
            Iterator iterator = localIncludedDocuments.entrySet().iterator();
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            while (mapEntry != null) {
                // let's see if we need to add this document (i.e.) check if it already exists in our map of includes
                if (!includedDocuments.containsKey(mapEntry.getKey())) {

                    Document doc = (Document) mapEntry.getValue();
                    hoistAnnotations(new XmlNode(doc.getDocumentElement()));

                    NodeList elements = doc.getDocumentElement().getChildNodes();
                    int l = elements.getLength();

                    for (int i = 0; i < l; i++) {
                        xmlSchemaRef.appendNode(elements.item(i));
                    }
                }
                if (iterator.hasNext()) {
                    mapEntry = (Map.Entry) iterator.next();
                } else {
                    mapEntry = null;
                }
            }

            // add the included records to the main map of included records
            includedDocuments.putAll(localIncludedDocuments);
        }

        // now add the imported schemas that are not yet known
        if (localImportedSchemas.size() > 0) {
            // Newly found imports are appended as separate schema elements under types instead of
            // being inlined, and afterwards the shared map takes over all local entries.
            Iterator iterator = localImportedSchemas.entrySet().iterator();
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            while (mapEntry != null) {
                // let's see if we need to add this document (i.e.) check if it already exists in our map of imports
                if (!importedSchemas.containsKey(mapEntry.getKey())) {

                    SchemaDocument sDoc = (SchemaDocument) mapEntry.getValue();

                    types.appendNode(sDoc.document.getDocumentElement());
                }
                if (iterator.hasNext()) {
                    mapEntry = (Map.Entry) iterator.next();
                } else {
                    mapEntry = null;
                }
            }

            // add the imported records to the main map of imported records
            importedSchemas.putAll(localImportedSchemas);
        }

    }

    /**
     * Reports whether root holds an ExternalSchemas element, which consolidateWsdl appends only
     * when includes or imported schemas were fetched; a failing lookup counts as false.
     */
    public boolean hasExternalSchemas() {

        boolean isExternal = false;
        XmlNode testNode;

        try {
            testNode = root.findElement("ExternalSchemas");
            if (testNode != null) {
                isExternal = true;
            }
        } catch (Exception e1) {
            isExternal = false;
        }

        return isExternal;

    }

    /**
     * Returns the ConsolidatedWSDL element written by consolidateWsdl, or null when none exists or
     * the lookup throws.
     */
    public XmlNode getConsolidatedWsdl() {

        XmlNode wsdlNode = null;

        try {
            wsdlNode = root.findElement("ConsolidatedWSDL");
        } catch (Exception e) {
            wsdlNode = null;
        }

        return wsdlNode;

    }

    /**
     * Returns the original WSDL element under root, or null when it is absent or the lookup
     * throws.
     */
    public XmlNode getWsdl() {

        XmlNode wsdlNode = null;

        try {
            wsdlNode = root.findElement("WSDL");
        } catch (Exception e) {
            wsdlNode = null;
        }

        return wsdlNode;
    }

    /**
     * Prefers ConsolidatedWSDL and falls back to WSDL under the ServiceDefinition that
     * SupplementRegistry locates; exceptions are swallowed, so null means neither was found or the
     * lookup failed.
     */
    public XmlNode findWsdlNode() {

        XmlNode wsdlNode = null;
        try {
            XmlNode node = SupplementRegistry.findServiceDefinition(root);
            wsdlNode = new XmlNode(node).getChild("ConsolidatedWSDL");
            if (wsdlNode == null) {
                wsdlNode = new XmlNode(node).getChild("WSDL");
            }
        } catch (Exception e) {
        }

        return wsdlNode;
    }

    /**
     * Holds the constructor value until consolidateWsdl has normalized null or "undefined" to an
     * empty string.
     */
    public String getBaseUri() {
        return baseUri;
    }

    /**
     * Process document includes
     */
    private void processIncludes(XmlNode xmlWsdl, String xmlBaseUri, String authUserName, String authPassword,
                                 XmlHttpRequest.AuthType authType, Map<String, Document> includedDocuments,
                                 Map<String, SchemaDocument> importedSchemas, KeyStore keyStore, String keyStorePassword) throws Exception {

        // create the Schema collection
        XmlSchemaCollection collection = null;
        XmlSchema xmlSchema = null;

        try {

            // The in-scope namespace declarations of the schema element are handed to the
            // collection so prefixed references still resolve when the schema relies on prefixes
            // declared on its WSDL ancestors.
            NodeNamespaceContext namespaceContext = NodeNamespaceContext.getNamespaceContext(xmlWsdl.getNode());

            collection = new XmlSchemaCollection();
            collection.setNamespaceContext(namespaceContext);
            // The base URI lets the collection resolve relative include and import locations;
            // spaces are encoded as in processSchemaImports.
            collection.setBaseUri(xmlBaseUri.replaceAll(" ", "%20"));

            // The resolver receives the same credentials, authentication type and key store as the
            // direct fetches.
            collection.setSchemaResolver(new XmlEntityResolver(authUserName, authPassword, authType, keyStore, keyStorePassword));

            xmlSchema = collection.read((Element) xmlWsdl.getNode());

            // The collection holds both include and import entries, which are told apart below by
            // the class name.
            XmlSchemaObjectCollection objectCollection = xmlSchema.getIncludes();

            // process the included elements
            for (int i = 0; i < objectCollection.getCount(); i++) {
                XmlSchemaExternal xse = (XmlSchemaExternal) objectCollection.getItem(i);
                XmlSchema inc = xse.getSchema();
                boolean isInclude = false;

                // xse is of type XmlSchemaInclude or XmlSchemaImport - and XmlSchemaExternal is the superclass
                if ((xse.getClass()).getName().endsWith("XmlSchemaInclude")) {
                    isInclude = true;
                }

                // now serialize the included file
                if (inc != null) {

                    XmlSchemaSerializer xmlSchemaSerial = new XmlSchemaSerializer();

                    // serializeSchema with false returns the loaded schema as DOM documents; only
                    // the first is used, and an empty result skips the entry.
                    Document[] incDoc = xmlSchemaSerial.serializeSchema(inc, false);

                    if (incDoc.length > 0) {

                        URI incURI = new URI(xmlBaseUri.replaceAll(" ", "%20"));
                        // The map key is the schemaLocation resolved against this schema's base,
                        // so one file reached through different relative paths gets a single key.
                        URI incUri = incURI.resolve(xse.getSchemaLocation());
                        String location = incUri.toString();

                        SchemaDocument sDoc = new SchemaDocument();
                        sDoc.document = incDoc[0];
                        sDoc.location = location;

                        if (isInclude) {
                            // Checking the map before recursing ends include cycles: if a.xsd
                            // includes b.xsd and b.xsd includes a.xsd, b and then a are recorded,
                            // and the next visit to b finds it already present and stops.
                            if (!includedDocuments.containsKey(location)) {
                                includedDocuments.put(location, incDoc[0]);

                                // process any includes of the included document
                                processIncludes(new XmlNode(incDoc[0].getFirstChild()), location, authUserName, authPassword, authType, includedDocuments,
                                                importedSchemas, keyStore, keyStorePassword);
                            }
                        } else {

                            // Imports are keyed by namespace, so a second import of a recorded
                            // namespace is neither stored nor followed, and the XML namespace is
                            // skipped.
                            String namespace = ((XmlSchemaImport) xse).getNamespace();

                            if (!importedSchemas.containsKey(namespace)) {

                                if (namespace.equals("http://www.w3.org/XML/1998/namespace")) {
                                    continue;
                                }

                                SchemaDocument sImport = new SchemaDocument();
                                sImport.location = location;
                                sImport.document = incDoc[0];

                                importedSchemas.put(namespace, sImport);

                                // process any includes of the imported document
                                processIncludes(new XmlNode(incDoc[0].getFirstChild()), location, authUserName, authPassword, authType, includedDocuments,
                                                importedSchemas, keyStore, keyStorePassword);
                            }
                        }

                    }
                }
            }

        } catch (Exception e1) {

            // Any failure, including one from a nested call, is logged and rethrown as
            // UnableToLocateImportOrInclude carrying only the message text.
            log.error("Error during WsdlManager:processIncludes", e1);
            String eMsg = e1.getMessage();
            if (eMsg == null) {
                eMsg = e1.toString();
            }
            throw new CommonException("CommonException.WsdlManager.UnableToLocateImportOrInclude", eMsg);
        }
    }

    /**
     * Remove all <include and <import elements from the schema
     */
    private void hoistImportsAndIncludes(XmlNode xmlWsdl) throws Exception {
        NodeList includes;

        // remove any include statements
        includes = xmlWsdl.getChildElementsNamed("include");
        // Runs over each schema of the consolidated document, where referenced content has already
        // been inlined or appended alongside.
        appendNodes(xmlWsdl, includes);

        // remove any import statements
        includes = xmlWsdl.getChildElementsNamed("import");
        appendNodes(xmlWsdl, includes);
    }

    /**
     * Removes each node of the list from xmlWsdl through removeXmlChild.
     */
    private void appendNodes(XmlNode xmlWsdl, NodeList nodes) throws Exception {
        for (int i = 0; i < nodes.getLength(); i++) {
            XmlNode xmlNode = new XmlNode(nodes.item(i));
            xmlWsdl.removeXmlChild(xmlNode);
        }
    }

    /**
     * Recursively removes annotation and unique elements
     */
    private void hoistAnnotations(XmlNode xmlNode) {

        // The NodeList is live, so every removal shifts later children down one slot; subtracting
        // removed keeps the index on the next unvisited child.
        NodeList nodes = xmlNode.getChildNodes();

        int l = nodes.getLength();
        int removed = 0;

        // For children annotation, element, unique: at i=0 the annotation is removed and removed
        // becomes 1; i=1 reads slot 0, the element, and recurses into it; i=2 reads slot 1, the
        // unique, and removes it.
        for (int i = 0; i < l; i++) {
            String s = nodes.item(i - removed).getLocalName();
            if (s.equals("annotation") || s.equals("unique")) {
                xmlNode.removeXmlChild(new XmlNode(nodes.item(i - removed)));
                removed++;
            } else {
                hoistAnnotations(new XmlNode(nodes.item(i - removed)));
            }
        }
    }

    /**
     * Downloads a document by HTTP GET and returns its text with empty bindings removed; with
     * throwError false, failures come back as strings starting with ERROR: or 401_ERROR: instead
     * of exceptions.
     */
    public static String fetchSchemaText(String uri, String authUserName, String authPassword, XmlHttpRequest.AuthType authType,
            KeyStore keyStore, String keyStorePassword, boolean throwError)
        throws Exception {

        String response = null;

        HttpResponse httpResponse = null;
        HttpClient connector = null;

        // attempt to retrieve the document from the server
        String authScheme = (authType == null ? null : authType.name());

        // Credentials and authentication scheme come from the caller, 30000 is passed as the
        // timeout, and the default redirect strategy lets redirects be followed.
        HttpClientSettings settings = new HttpClientSettings().userName(authUserName).password(authPassword)
                .authScheme(authScheme).timeout(30000).redirectStrategy(new DefaultRedirectStrategy());

        // The key store and its password are set only when a key store was passed.
        if (keyStore != null) {
            settings = settings.keyStore(keyStore).keyStorePassword(keyStorePassword);
        }

        URL baseURLReal = new URL(uri);

        connector = HttpClientFactory.createClient(baseURLReal, settings);

        int responseCode = 0;
        HttpGet get = new HttpGet(uri);

        try {

            httpResponse = connector.execute(get);

            responseCode = httpResponse.getStatusLine().getStatusCode();

            try {

                switch (responseCode) {
                    case 200:
                        // now, let's handle possible BOM strings
                        BOMInputStream bomInput = new BOMInputStream(httpResponse.getEntity().getContent(), true,
                                                                     ByteOrderMark.UTF_16BE, ByteOrderMark.UTF_16LE, ByteOrderMark.UTF_32BE,
                                                                     ByteOrderMark.UTF_32LE, ByteOrderMark.UTF_8);
                        String encoding = bomInput.getBOMCharsetName();

                        if (encoding == null) {
                            encoding = "UTF-8";
                        }

                        response = (IOUtils.toString(bomInput, encoding));
                        response = cleanWsdl(response);

                        // Returning from inside the try still runs the finally block below, so the
                        // entity is consumed on success too.
                        return response;

                    case 404:
                        if (throwError) {
                            throw new CommonException("Common.XmlHttpRequest.FileNotFound", uri);

                        } else {
                            response = "ERROR: HTTP Status 404: File not found.";
                        }

                        break;

                    case 401:
                        // retrieve the WWW-Authenticate header:
                        String authError = httpResponse.getFirstHeader("WWW-Authenticate") != null ? httpResponse.getFirstHeader("WWW-Authenticate").getValue() : "";
                        if (throwError) {

                            throw new CommonException("Common.XmlHttpRequest.ReturnCode_401", authError);
                        } else {
                            response = "401_ERROR:" + authError;
                        }

                        break;
                    default:
                        // Any other status, such as 500, yields ERROR: plus the status line even
                        // when throwError is true; no exception is raised for these codes.
                        response = "ERROR:" + httpResponse.getStatusLine();
                        break;
                }
            } finally {
                // Consuming the entity releases the response stream on every path, including after
                // a thrown CommonException.
                EntityUtils.consume(httpResponse.getEntity());
            }
        } catch (Exception e) {
            // The CommonExceptions thrown for 404 and 401 also arrive here and are rethrown; with
            // throwError false any exception becomes ERROR: followed by its message.
            if (throwError) {
                throw e;
            } else {
                response = "ERROR:" + e.getMessage();
            }
        }

        return response;
    }

    /**
     * Returns an empty string when both maps are empty; otherwise one ExternalSchemas element with
     * an ExternalSchema child per document, included ones first, each group in the maps' iteration
     * order.
     */
    private String buildExternalSchemas(Map<String, Document> includedDocs, Map<String, SchemaDocument> importedDocs) throws Exception {

        String externalSchemas = "";
        Object[] includedKeys = includedDocs.keySet().toArray();
        Object[] importedKeys = importedDocs.keySet().toArray();

        if ((includedKeys.length + importedKeys.length) > 0) {

            externalSchemas = "<ExternalSchemas>";

            for (int i = 0; i < includedKeys.length; i++) {
                String externalXML = XmlUtil.documentToString((Document) (includedDocs.get(includedKeys[i])), true);
                // Included documents are keyed by location, so the key itself becomes the escaped
                // location attribute.
                externalSchemas += "<ExternalSchema type=\"included\" location=\"" + escapeAttribute((String) (includedKeys[i])) + "\">" + externalXML + "</ExternalSchema>";

            }
            for (int i = 0; i < importedKeys.length; i++) {
                // Imported schemas pass through normalizeDocument, and one that yields null is
                // left out of the output.
                String externalXML = normalizeDocument(((SchemaDocument) importedDocs.get(importedKeys[i])).document);
                if (externalXML != null) {
                    externalSchemas += "<ExternalSchema type=\"imported\" location=\"" + escapeAttribute(((SchemaDocument) importedDocs.get(importedKeys[i])).location) + "\" namespace=\"" + ((String) (importedKeys[i])) + "\">" + externalXML + "</ExternalSchema>";
                }
            }

            externalSchemas += "</ExternalSchemas>";

        }

        return externalSchemas;
    }

    /**
     * Ampersand is replaced first so the entities added afterwards are not escaped again; a&b"c
     * becomes a&amp;b&quot;c.
     */
    private static String escapeAttribute(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /**
     * Returns an empty string for an empty map; otherwise one ExternalWSDLs element with an
     * ExternalWSDL child per namespace, carrying the escaped location and the namespace key.
     */
    private String buildExternalWsdls(Map<String, SchemaDocument> externalWsdls) throws Exception {

        String externalWsdlsXml = "";
        Object[] keys = externalWsdls.keySet().toArray();

        if (keys.length > 0) {

            externalWsdlsXml = "<ExternalWSDLs>";

            for (int i = 0; i < keys.length; i++) {

                SchemaDocument sDoc = (SchemaDocument) externalWsdls.get(keys[i]);
                String externalXML = XmlUtil.documentToString(sDoc.document, true);

                externalWsdlsXml += "<ExternalWSDL location=\"" + escapeAttribute(sDoc.location) + "\" namespace=\"" + ((String) (keys[i])) + "\">" + externalXML + "</ExternalWSDL>";

            }

            externalWsdlsXml += "</ExternalWSDLs>";

        }

        return externalWsdlsXml;

    }

    private String buildConsolidatedWsdl(XmlNode wsdl, Map<String, SchemaDocument> externalWsdls) throws Exception {

        String consolidatedWSDL = "";

        XmlNode xmlWsdl = wsdl.getChild("definitions");

        // The wrapper element records the escaped base URI as its url attribute and receives the
        // definitions element next.
        String parent = new StringBuilder().append("<ConsolidatedWSDL url=\"").append(escapeAttribute(baseUri)).append("\" >").append("</ConsolidatedWSDL>").toString();

        DocumentWrapper doc = new DocumentWrapper(XmlUtil.parseDocument(parent));
        XmlNode consolidated = new XmlNode(doc.getDocumentElement());
        consolidated.appendNode((Node) xmlWsdl);
        XmlNode definitions = consolidated.getChild("definitions");

        if (externalWsdls.size() > 0) {
            Object[] keys = externalWsdls.keySet().toArray();

            for (int i = 0; i < externalWsdls.size(); i++) {
                Element ext = ((SchemaDocument) (externalWsdls.get(keys[i]))).document.getDocumentElement();
                // Each external WSDL root is appended as a sibling of the main definitions inside
                // ConsolidatedWSDL, which is where the binding and port type lookups in
                // consolidateWsdl search.
                definitions.getParent().appendNode(ext);
            }
        }

        // Import and include references are stripped only after everything is assembled, so
        // appended external WSDL roots named definitions are cleaned too.
        hoistSchemas(doc.getDocument());
        consolidatedWSDL = XmlUtil.documentToString(doc.getDocument());

        return consolidatedWSDL;
    }

    /**
     * Visits each definitions child of the wrapper, each types element inside it and each schema
     * inside that, stripping include and import children from every schema.
     */
    private void hoistSchemas(Document doc) throws Exception {

        XmlNode xmlDoc = new XmlNode(doc.getDocumentElement());

        if (xmlDoc != null) {

            NodeList definitionsElements = xmlDoc.getChildElementsNamed("definitions");

            for (int i = 0; i < definitionsElements.getLength(); i++) {

                XmlNode xmlDefinitionsNode = new XmlNode(definitionsElements.item(i));
                NodeList types = xmlDefinitionsNode.getChildElementsNamed("types");

                for (int j = 0; j < types.getLength(); j++) {

                    XmlNode xmlSchemaNode = new XmlNode(types.item(j));
                    NodeList schemas = xmlSchemaNode.getChildElementsNamed("schema");

                    for (int k = 0; k < schemas.getLength(); k++) {
                        hoistImportsAndIncludes(new XmlNode(schemas.item(k)));
                    }

                }

            }

        }

    }

    private String normalizeDocument(Document incDoc) throws Exception {

        String returnStr = null;
        boolean errorFound = false;
        boolean errorFound2 = false;

        // A text round trip is tried first, and on success the serialized text is returned
        // unchanged.
        try {
            returnStr = XmlUtil.documentToString(incDoc, true);
            incDoc = XmlUtil.parseDocument(returnStr, true);
        } catch (Exception e1) {

            // Only this exact parser message leads to the second attempt; any other failure
            // returns returnStr as it stood, which is null when serialization itself failed.
            if (e1.getMessage().equals("The XML document is not well-formed.")) {
                errorFound = true;
            }
        }

        if (errorFound) {
            try {
                returnStr = XmlUtil.documentToString(incDoc, true);
                // The retry parses with false instead; if that also fails, the text from this
                // second serialization is returned as is.
                incDoc = XmlUtil.parseDocument(returnStr, false);
            } catch (Exception e2) {
                errorFound2 = true;
            }

            if (!errorFound2) {
                DocumentWrapper wrapper = new DocumentWrapper(incDoc);
                XmlNode xDoc = new XmlNode(wrapper.getFirstChild());

                Element definitions = (Element) xDoc.getNode();
                NamedNodeMap attList = xDoc.getAttributes();
                Attr attNode;

                for (int i = 0; i < attList.getLength(); i++) {

                    attNode = (Attr) attList.item(i);
                    String attName = attNode.getNodeName();
                    String attValue = attNode.getNodeValue();

                    // An attribute such as xmlns:xml whose value is the XML namespace is removed
                    // from the root, while other namespace declarations stay.
                    if (attName.startsWith("xmlns") && attValue.equals("http://www.w3.org/XML/1998/namespace")) {
                        definitions.removeAttribute(attName);
                    }

                }

                NodeList imports = xDoc.getChildElementsNamed("import");

                for (int i = 0; i < imports.getLength(); i++) {

                    XmlNode eachImport = new XmlNode(imports.item(i));

                    String importNs = eachImport.getAttribute("namespace");

                    // Import elements for the XML namespace are removed from the root before the
                    // document is serialized again.
                    if ((importNs != null) && importNs.equals("http://www.w3.org/XML/1998/namespace")) {
                        xDoc.removeChild(imports.item(i));
                    }
                }

                returnStr = XmlUtil.documentToString(incDoc, true);
            }

        }

        return returnStr;
    }

    private static String cleanWsdl(String response) throws Exception {

        // An empty response is returned as is; otherwise it is parsed, empty bindings are removed
        // and the remaining tree is serialized back to text.
        if (!response.equals("")) {
            DocumentWrapper doc = new DocumentWrapper(response);

            XmlNode xmlDoc = new XmlNode(doc.getDocumentElement());

            removeEmptyBindings(xmlDoc);

            response = xmlDoc.getXml();

        }

        return response;
    }

    private static void removeEmptyBindings(XmlNode root) {

        NodeList nl;
        XmlNode node;

        if (root != null) {
            try {

                // Selects each binding that has an operation whose input element has no element
                // children, whatever prefixes are used.
                nl = root.selectNodes("//*[local-name()='binding'][*[local-name()='operation']/*[local-name()='input'][not(*)]]");

                for (int i = 0; i < nl.getLength(); i++) {
                    node = new XmlNode(nl.item(i));
                    String bindingName = node.getAttribute("name");

                    // A port matches when its binding attribute equals the name exactly or after
                    // its prefix, so binding "B" matches both binding="B" and binding="tns:B";
                    // only the first matching port is removed.
                    XmlNode portNode = root.selectNode("//*[local-name()='port' and (@binding='" + bindingName + "' or substring-after(@binding, ':')='" + bindingName + "')]");

                    node.getParent().removeXmlChild(node);
                    if (portNode != null) {
                        portNode.getParent().removeXmlChild(portNode);
                    }

                }

            } catch (Exception e) {
                // Failures are printed to standard output, and the document keeps whatever
                // removals were already done.
                e.printStackTrace(System.out);
            }
        }
    }

    /**
     * Base for resolving relative locations and value of the url attribute; normalized by
     * consolidateWsdl.
     */
    private String baseUri;
    /**
     * Node holding the ServiceDefinition whose WSDL is consolidated and which receives the
     * generated elements; replaced by consolidate when the given node qualifies.
     */
    private XmlNode root;
    /**
     * Logger named after the runtime class, used for the errors logged during consolidation and
     * include processing.
     */
    private Log log = LogFactory.getLog(getClass());
}
