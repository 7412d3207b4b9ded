/*
 * Builds a single self-contained WSDL from a WSDL stored under an XmlNode tree by downloading,
 * over HTTP, every WSDL and schema that it references through import and include elements,
 * recursively. consolidateServiceDefinition or consolidateWsdl work on a copy of the WSDL node.
 * processImports walks the WSDL-level imports and the types section, and calls mergeImports, which
 * uses processIncludes to resolve schemas through XmlSchemaCollection. Three maps passed down the
 * recursion record what was already fetched, keyed by location or namespace, and later drive the
 * serializers. The results replace the ConsolidatedWSDL, ExternalSchemas and ExternalWSDLs
 * children of ServiceDefinition, which the getter methods read back.
 */
package com.dalnonex.common.misc;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.http.HttpClientFactory;
import com.dalnonex.common.message.WsdlSupplements;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlHttpRequest;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.net.URI;
import java.net.URL;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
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
import org.w3c.dom.NodeList;

public class WsdlManager 
{
	/**
	 * Pairs a fetched or serialized XML document with the absolute URI it was resolved from; the
	 * namespace is kept as the map key, not here.
	 */
	private class ImportedDocument
	{
		/**
		 * Resolved absolute location, written later as the location attribute of ExternalSchema
		 * and ExternalWSDL entries.
		 */
		String location;
		Document document;
	}
	
	/**
	 * Base for resolving relative import locations; consolidateWsdl overwrites it with an empty
	 * string when it is null or "undefined", and buildConsolidatedWsdl writes it into the url
	 * attribute.
	 */
	private String baseUrl;
	/**
	 * Tree that holds the ServiceDefinition and WSDL nodes; consolidateServiceDefinition may
	 * replace it, and every lookup method searches it by element name.
	 */
	private XmlNode rootNode;

	/**
	 * No argument is checked here; the getters catch lookup exceptions, so a null rootNode makes
	 * them return false or null rather than throw.
	 */
	public WsdlManager(String baseUrl, XmlNode rootNode)
	{
		this.baseUrl = baseUrl;
		this.rootNode = rootNode;
	}	
	
	/**
	 * consolidateServiceDefinition 
	 *	Pass in the root document that contains the ServiceDefinition node.
	 */	

	public boolean consolidateServiceDefinition(XmlNode rootNode, String id, String password, XmlHttpRequest.AuthenticationScheme authScheme, KeyStore keystore, String keyStorePassword) throws Exception
	{
		boolean success = false;
		 
		// Without a ServiceDefinition descendant nothing is changed, the field keeps its old tree
		// and the result is false.
		if (rootNode.findDescendentNodeWithName("ServiceDefinition") != null)
		{	 
			// The field must be set first because consolidateWsdl reads rootNode, not a parameter.
			this.rootNode = rootNode;
			success = consolidateWsdl(id, password, authScheme, keystore, keyStorePassword);
		}
		
		return success;
	}
	
	/**
	 * consolidateWsdl
	 * 	1. Imports any files that are referenced by <import> tags.  Files are imported along with any files they might reference (recursively).
	 *  2. Parses <import> tags to find other WSDL/schemas to include (and include files referenced recursively)
	 *  3. Adds both imports and included files to node <ExternalSchemas>, imported WSDLs to <ExternalWSDLs>, and
	 *     generates a consolidated WSDL document to node <ConsolidatedWSDL>
	 */
	
	public boolean consolidateWsdl(String id, String password, XmlHttpRequest.AuthenticationScheme authScheme, KeyStore keystore, String keyStorePassword) throws Exception
	{
		boolean success = false;
		// The WSDL node is expected to exist; the copy made below dereferences it.
		XmlNode wsdlNode = rootNode.findDescendentNodeWithName("WSDL");
		
		try
		{	
			// An empty base turns relative locations into plain relative URIs, since resolving
			// "a.xsd" against an empty URI gives "a.xsd".
			if (baseUrl == null || baseUrl.equals("undefined"))
				baseUrl = "";

			// Included schemas are keyed by absolute location; imported schemas and imported WSDLs
			// are keyed by namespace. The recursion fills all three and uses them to avoid
			// fetching or merging the same file twice.
			Map<String, Document> includedSchemas = new HashMap<String, Document>();
			Map<String, ImportedDocument> importedSchemas = new HashMap<String, ImportedDocument>();
			Map<String, ImportedDocument> importedWsdls = new HashMap<String, ImportedDocument>();
			
			// make a copy of the original WSDL 
			XmlNode copyOfWsdl = new XmlNode(wsdlNode.cloneNode(true));
			// Imports are merged into this copy, so the stored WSDL node stays as it was fetched.
			XmlNode definitionsNode = copyOfWsdl.findDescendentNodeWithName("definitions");				

			// ---------------------------------------------------
			// Process imports - this may modify the WSDL document 
			// ---------------------------------------------------

			processImports(definitionsNode, baseUrl, id, password, authScheme, includedSchemas, importedSchemas, importedWsdls, keystore, keyStorePassword);

			// --------------------
			// Save external files   
			// --------------------

			XmlDocument externalSchemasDoc = null;
			XmlDocument externalWsdlsDoc = null;
			XmlDocument consolidatedWsdlDoc = null;
			
			// save external schemas
			if (includedSchemas.size() > 0 || importedSchemas.size() > 0)
			{
				// Serialized as text and reparsed so the result is a separate document whose root
				// can be imported under ServiceDefinition.
				String externalSchemas = serializeExternalSchemas(includedSchemas, importedSchemas);				
				if (externalSchemas != null && externalSchemas.length() > 0)
					externalSchemasDoc = new XmlDocument(XmlUtilities.getXMLDocument(externalSchemas));
			}
			
			// save external WSDLs
			if (importedWsdls.size() > 0)
			{					
				// Same text-then-parse step as for schemas, producing an ExternalWSDLs root
				// element.
				String externalWsdls = serializeExternalWsdls(importedWsdls);				
				if (externalWsdls != null && externalWsdls.length() > 0)
					externalWsdlsDoc = new XmlDocument(XmlUtilities.getXMLDocument(externalWsdls));
			}

			// save consolidated WSDL
			if (includedSchemas.size() > 0 || importedSchemas.size() > 0 || importedWsdls.size() > 0)
			{
				// With no includes or imports at all, this document stays null; the old result
				// nodes below are still removed, so a rerun on a WSDL without imports clears
				// earlier results.
				String consolidatedWsdl = buildConsolidatedWsdl(copyOfWsdl, importedWsdls);
				if (consolidatedWsdl != null && consolidatedWsdl.length() > 0)
					consolidatedWsdlDoc = new XmlDocument(XmlUtilities.getXMLDocument(consolidatedWsdl));
			}
			
			// Success means only that no exception occurred and a root tree exists; it is true
			// even when no ServiceDefinition is found.
			if (rootNode != null)
			{
				success = true;
				XmlNode serviceDefinitionNode = rootNode.findDescendentNodeWithName("ServiceDefinition");
				if (serviceDefinitionNode != null)
				{
					// Stale results are removed first so each of the three nodes appears at most
					// once after the new ones are appended.
					XmlNode consolidatedWsdlNode = serviceDefinitionNode.findDescendentNodeWithName("ConsolidatedWSDL");
					if (consolidatedWsdlNode != null)
						serviceDefinitionNode.removeChild(consolidatedWsdlNode.getNode());
				
					XmlNode externalSchemasNode = serviceDefinitionNode.findDescendentNodeWithName("ExternalSchemas");
					if (externalSchemasNode != null)
						serviceDefinitionNode.removeChild(externalSchemasNode.getNode());
				
					XmlNode externalWsdlsNode = serviceDefinitionNode.findDescendentNodeWithName("ExternalWSDLs");
					if (externalWsdlsNode != null)
						serviceDefinitionNode.removeChild(externalWsdlsNode.getNode());
				
					// New nodes are appended in the order ConsolidatedWSDL, ExternalSchemas,
					// ExternalWSDLs, each only when its document was built.
					if (consolidatedWsdlDoc != null)
						serviceDefinitionNode.importChildNode(consolidatedWsdlDoc.getDocumentElement());
					
					if (externalSchemasDoc != null)
						serviceDefinitionNode.importChildNode(externalSchemasDoc.getDocumentElement());

					if (externalWsdlsDoc != null)
						serviceDefinitionNode.importChildNode(externalWsdlsDoc.getDocumentElement());
				}
			}
		}
		catch (Exception e)
		{
			// The failure is logged here and the same exception is rethrown unchanged to the
			// caller.
			log.error("Error attempting to generate consolidated WSDL", e);
			throw e;
		}
		
		return success;
	}

	/**
	 * processImports
	 * 		1.  Reads imports (WSDL) and stores the imported WSDL in map importedWsdls keyed by namespace
	 * 		2.  Process <types> children (schemas).  Merges included schemas into each schema and imported
	 * 			schemas into <types>.  Reads and processes any top-level imports.  Puts newly imported schemas
	 * 			into map importedSchemas keyed by namespace and into <types> (modifies document)
	 */

	private void processImports(XmlNode rootDefinitionsNode, String baseUrl, String userName, String passWord, XmlHttpRequest.AuthenticationScheme authScheme, Map<String, Document> includedSchemas, Map<String, ImportedDocument> importedSchemas, Map<String, ImportedDocument> importedWsdls, KeyStore keystore, String keyStorePassword) throws Exception
	{
	    // Leading and trailing spaces are removed because the URI constructor rejects them; inner
	    // spaces are encoded as %20 just before parsing.
	    baseUrl = baseUrl.trim();
		// Only direct import children of the given definitions node are read; these use the
		// location attribute, unlike schema imports below.
		NodeList importNodesInDefinitions = rootDefinitionsNode.findChildNodesWithName("import");
	    	
		// Fetch imports
		
		for (int i = 0; i < importNodesInDefinitions.getLength(); i++)
		{
    		XmlNode importNode = new XmlNode(importNodesInDefinitions.item(i));
    		String location = importNode.getAttribute("location");
    		String namespace = importNode.getAttribute("namespace");

    		if (location != null && !location.isEmpty())
    		{
        		// Example: base "dir/my file.wsdl" becomes "dir/my%20file.wsdl", and resolving
        		// "types.xsd" against it gives "dir/types.xsd".
        		URI uri = new URI(baseUrl.replaceAll(" ", "%20"));
        		URI resolvedUri = uri.resolve(location);
        		String resolvedUriStr = resolvedUri.toString();
        		Document document = null;
        		String schemaContent = null;
        		try
        		{
                    // With the flag true, HTTP 401 and 404 and transport errors throw; any other
                    // non-200 status returns an "ERROR:" string, which then fails in the XML parse
                    // below and is reported through that path.
                    schemaContent = fetchUrl(resolvedUriStr, userName, passWord, authScheme, keystore, keyStorePassword, true);
        		}
        		catch (Exception e)	        		
        		{
    	    		String msg = e.getMessage();
    	    		if (msg == null)
    	    			msg = e.toString();
    	    		// The resolved URI and the error text are the message arguments; toString
    	    		// stands in when the exception has no message.
    	    		throw new CommonException("CommonException.WsdlManager.UnableToImport", e, new Object[] {resolvedUriStr, msg});
        		}

        		// An empty response leaves this import out without any error.
        		if (schemaContent != null && schemaContent.length() > 0)
        		{
        			// Parse the imported WSDL so we can recurse through it's imports/includes
        			
                	try
                	{
                		document = XmlUtilities.getXMLDocument(schemaContent, true);
            		}
            		catch (Exception e)
            		{
            	    	String msg = e.getMessage();
            	    	if (msg == null)
            	    		msg = e.toString();
            	    	throw new CommonException("CommonException.WsdlManager.UnableToImport", e, new Object[] {resolvedUriStr, msg});
            		}
    	    		XmlNode importedDefinitionNode = new XmlNode(document.getDocumentElement());
    	    		// The imported file's own URI becomes the base, so its nested relative
    	    		// locations resolve against it; nested WSDLs are recorded before this one
    	    		// because the recursion runs first.
    	    		processImports(importedDefinitionNode, resolvedUriStr, userName, passWord, authScheme, includedSchemas, importedSchemas, importedWsdls, keystore, keyStorePassword);    	    		
                				
            		ImportedDocument importedDocument = new ImportedDocument();
            		importedDocument.location = resolvedUriStr;
            		importedDocument.document = document;
        			// Keyed by the namespace attribute, so a later import with the same namespace
        			// replaces the earlier entry.
        			importedWsdls.put(namespace, importedDocument);
        		}
    		}
		}

		// Now process types

    	XmlNode typesNode = rootDefinitionsNode.findChildNodeWithName("types");
    	// Each recursion level handles the types section of its own definitions node, so imported
    	// WSDL documents are modified the same way as the main copy.
    	if (typesNode != null)
    	{
    	    NodeList schemaNodesInDefinitions = typesNode.findChildNodesWithName("schema"); 
    		for (int ii=0; ii<schemaNodesInDefinitions.getLength(); ii++)
    		{
        		XmlNode schemaNode = new XmlNode(schemaNodesInDefinitions.item(ii));
				// Includes and imports that the schema processor finds in this schema are merged
				// first: included content into the schema itself, imported schemas into types.
				mergeImports(typesNode, schemaNode, baseUrl, userName, passWord, authScheme, includedSchemas, importedSchemas, keystore, keyStorePassword);

        		// Fetch top-level imports
        		
        		NodeList topImports = schemaNode.findChildNodesWithName("import");
        		for (int i = 0; i < topImports.getLength(); i++)
        		{
            		XmlNode importNode = new XmlNode(topImports.item(i));
            		// Schema imports carry schemaLocation; an import without one only names a
            		// namespace and is not fetched.
            		String location = importNode.getAttribute("schemaLocation");
            		String namespace = importNode.getAttribute("namespace");
            		if (location!= null && !location.equals(""))
            		{
            			URI uri = new URI(baseUrl.replaceAll(" ", "%20"));
            			URI resolvedUri = uri.resolve(location);
            			String resolvedUriStr = resolvedUri.toString();
            			Document document = null;
            			String schemaContent = null;
            			try
            			{
            	    		schemaContent = fetchUrl(resolvedUriStr, userName, passWord, authScheme, keystore, keyStorePassword, true);
            			}
            			catch (Exception e)	        		
            			{
            	    		String msg = e.getMessage();
            	    		if (msg == null)
            	    			msg = e.toString();
            	    		throw new CommonException("CommonException.WsdlManager.UnableToImport", e, new Object[] {resolvedUriStr, msg});
                    	}
            	    
            	    	if (schemaContent != null && schemaContent.length() > 0)
            	    	{
        	        	    try
        	        	    {
        	        			document = XmlUtilities.getXMLDocument(schemaContent, true);
        	        		}
        	        		catch (Exception e)
        	        		{
        	        	    	String msg = e.getMessage();
        	        	    	if (msg == null)
        	        	    		msg = e.toString();
        	        	    	throw new CommonException("CommonException.WsdlManager.UnableToImport", e, new Object[] {resolvedUriStr, msg});
        	        		}

        	        		// Imports of the standard XML namespace are fetched but neither merged
        	        		// nor recorded.
        	        		if (!namespace.equals("http://www.w3.org/XML/1998/namespace"))
        	        		{
        	        		    ImportedDocument importedDocument = new ImportedDocument();
        	        		    importedDocument.location = resolvedUriStr;
        	        		    importedDocument.document = document;
        	                	XmlNode importedSchema = new XmlNode(document.getDocumentElement());        		
    	        	    		// Here the imported schema is the merge target, so its own
    	        	    		// includes are copied into it before it is appended to types.
    	        	    		mergeImports(typesNode, importedSchema, resolvedUriStr, userName, passWord, authScheme, includedSchemas, importedSchemas, keystore, keyStorePassword);    	    
        	        		    
        	        			// The first document per namespace wins; the parent of the current
        	        			// schema is the types node found above, so the imported schema
        	        			// becomes a sibling schema there.
        	        			if (!importedSchemas.containsKey(namespace))
        	        			{
        	            	   		XmlNode definitionsNodeInPrimary = (schemaNode.getParentXmlNode()); 
        	        	       		definitionsNodeInPrimary.importChildNode(document.getDocumentElement());
         	        				importedSchemas.put(namespace, importedDocument);
        	        			}
        	            	}	        		
            	    	}
        	    	}
        		}
    		}
    	}
	}

	public void mergeImports(XmlNode types, XmlNode schemaNodeToMergeInto, String baseUrl, String userName, String password, XmlHttpRequest.AuthenticationScheme authScheme, Map<String, Document> includedSchemas, Map<String, ImportedDocument> importedSchemas, KeyStore keystore, String keyStorePassword) throws Exception
	{
		// Working copies let processIncludes add freely; comparing them with the caller's maps
		// afterwards tells which entries are new in this call.
		Map<String, Document> workingIncludedSchemas = new HashMap<String, Document>();
		Map<String, ImportedDocument> workingImportedSchemas = new HashMap<String, ImportedDocument>();
		
		workingIncludedSchemas.putAll(includedSchemas);
		workingImportedSchemas.putAll(importedSchemas);
	
		processIncludes(schemaNodeToMergeInto, baseUrl, userName, password, authScheme, workingIncludedSchemas, workingImportedSchemas, keystore, keyStorePassword);

		if (workingIncludedSchemas.size() > 0)
		{
			// The map is known to be non-empty, so the first next() cannot fail; the loop ends by
			// setting pair to null when the iterator runs out.
			Iterator<Map.Entry<String, Document>> pairs = workingIncludedSchemas.entrySet().iterator();
			Map.Entry<String, Document> pair = pairs.next();
			while (pair != null)
			{				
			    // Only schemas unknown before this call are copied, so an included file's content
			    // goes into the first schema that reaches it and is not merged again later.
			    if (!includedSchemas.containsKey( pair.getKey() ))
			    {
			        Document document = pair.getValue();
		    		// The stored Document itself loses its annotation and unique elements, so the
		    		// ExternalSchemas output later shows the stripped form too.
		    		removeAnnotations(new XmlNode(document.getDocumentElement()));
				   	NodeList childSchemaNodes = document.getDocumentElement().getChildNodes();
					int numSchemas = childSchemaNodes.getLength();
					// Every child node of the included schema root is copied, including text
					// nodes, into the target schema.
					for (int ii = 0; ii < numSchemas; ii++) {
						schemaNodeToMergeInto.importChildNode(childSchemaNodes.item(ii));
					}
			    }
			    if (pairs.hasNext())
			    	pair = pairs.next();
			    else
			    	pair = null;
			}

			// Updated only after the loop so that the containsKey checks compare against the state
			// from before this call.
			includedSchemas.putAll(workingIncludedSchemas);
		}

		if (workingImportedSchemas.size() > 0)
		{
			Iterator<Map.Entry<String, ImportedDocument>> pairs = workingImportedSchemas.entrySet().iterator();
			Map.Entry<String, ImportedDocument> pair = pairs.next();
			while (pair != null)
			{
			    if (!importedSchemas.containsKey( pair.getKey() ))
			    {
			        ImportedDocument importedDocument = pair.getValue();
		       		// A newly found imported schema is appended whole to types as one more schema
		       		// element.
		       		types.importChildNode(importedDocument.document.getDocumentElement());
			    }
			    if (pairs.hasNext())
			    	pair = pairs.next();
			    else
			    	pair = null;
			}

			// From now on these namespaces count as known, so later calls do not append them
			// again.
			importedSchemas.putAll(workingImportedSchemas);
		}
	}

	public boolean hasExternalSchemas()
	{
		boolean hasExternalSchemas = false;
		
		try
		{
			// Searches all descendants, so an ExternalSchemas element anywhere in the tree counts.
			XmlNode exernalSchemas = rootNode.findDescendentNodeWithName("ExternalSchemas");
			if (exernalSchemas != null)
				hasExternalSchemas = true;
		}
		catch (Exception e) {}
		
		return hasExternalSchemas;
	}
	
	public XmlNode getConsolidatedWsdl()
	{
		XmlNode consolidatedWsdl = null;
		
		try
		{
			// Lookup failures, such as a null rootNode, are swallowed and give null.
			XmlNode consolidatedWsdlNode = rootNode.findDescendentNodeWithName("ConsolidatedWSDL");
			if (consolidatedWsdlNode != null)
				consolidatedWsdl = consolidatedWsdlNode;
		}
		catch (Exception e)	{}
		
		return consolidatedWsdl;
	}
	
	public XmlNode getWsdl()
	{
		XmlNode wsdl = null;
		
		try
		{
			XmlNode wsdlNode = rootNode.findDescendentNodeWithName("WSDL");
			if (wsdlNode != null)
				wsdl = wsdlNode;
		}
		catch (Exception e)	{}
		
		return wsdl;
	}
	

	/**
	 * getWsdlOrConsolidated
	 * 	returns ConsolidatedWSDL of ServiceDefinition if present or WSDL if ConsolidatedWSDL 
	 * 	is not present.  Returns null if neither node is found
	 */
	
	public XmlNode getWsdlOrConsolidated()
	{
		XmlNode wsdl = null;
		
		try
		{
			// Unlike the other getters, the ConsolidatedWSDL and WSDL nodes are looked up only as
			// direct children of the ServiceDefinition; any exception in the lookup gives null.
			XmlNode serviceDefinitionNode = WsdlSupplements.findServiceDefinition(rootNode);
			// first priority is ConsolidatedWSDL
			wsdl = new XmlNode(serviceDefinitionNode).findChildNodeWithName("ConsolidatedWSDL");
			if (wsdl == null) 
				wsdl = new XmlNode(serviceDefinitionNode).findChildNodeWithName("WSDL");
		}
		catch (Exception e)	{}
		
		return wsdl;
	}
	
	
	public String getBaseUrl()
	{
		return baseUrl;
	}
	

	/**
	 * processIncludes
	 * 
	 * 		1. Reads each include tag and parses it to an Xmlschema object
	 * 		2. If it is an include tag, saves it in the map keyed by it's schema location
	 * 		  If it is an imported tag, save it in map keyed by namespace
	 * 		3. Recursively calls itself looking for additional includes/imports
	 */

	private void processIncludes(XmlNode definitionsNode, String baseUrl, String username, String password, XmlHttpRequest.AuthenticationScheme authScheme, Map<String, Document> includedSchemas, Map<String, ImportedDocument> importedSchemas, KeyStore keystore, String keyStorePassword) throws Exception
	{
		XmlSchemaCollection schemaCol = null;
		XmlSchemaObjectCollection items = null;		

		try
		{
    		// The namespace context taken from the node lets prefixed names and types in the
    		// schema resolve while it is read.
    		NodeNamespaceContext nnc = NodeNamespaceContext.getNamespaceContext(definitionsNode.getNode());

    		schemaCol = new XmlSchemaCollection();        	
    		schemaCol.setNamespaceContext(nnc);
    		// The base URI lets XmlSchema resolve relative schemaLocation values, and the resolver
    		// below fetches them with the same credentials and keystore as fetchUrl.
    		schemaCol.setBaseUri(baseUrl);

    		schemaCol.setSchemaResolver(new AuthenticatedUriResolver(username, password, authScheme, keystore, keyStorePassword));
    		// The cast assumes the passed node is an element, namely a schema element.
    		XmlSchema schemaObject = schemaCol.read((Element) definitionsNode.getNode());
    				
	    	// The returned collection holds both include and import items; the class-name test
	    	// below tells them apart.
	    	items = schemaObject.getIncludes();
	        for (int i = 0; i < items.getCount(); i++)        		
	        {
	        	XmlSchemaExternal item = (XmlSchemaExternal) items.getItem(i);
	        	XmlSchema schema = item.getSchema();
	        		
	        	boolean isInclude = false;
				if (item.getClass().getName().endsWith("XmlSchemaInclude"))
				{
					isInclude = true;
				}
	        		
	        	// Items whose schema could not be loaded have no schema object and are skipped.
	        	if (schema != null)
	        	{
	        	    XmlSchemaSerializer ser = new XmlSchemaSerializer();
	        	    // The first serialized document is taken as the schema for this item.
	        	    Document[] schemaDoc = ser.serializeSchema(schema, false);
	        	    if (schemaDoc.length > 0)
	        	    {
    	        		// build absolute url using base url and relative url from schemaLocation
    	        		String includeUrl = new URI(baseUrl.replaceAll(" ", "%20")).resolve(item.getSchemaLocation()).toString();
    	        		
    	        	    ImportedDocument document = new ImportedDocument();
    	        	    document.document = schemaDoc[0];
    	        	    document.location = includeUrl;
    	        		
    	        		if (isInclude)
    	        		{
    	        			// Checking the absolute location before recursing stops include
    	        			// cycles, such as two files that include each other, from looping.
    	        			if (!includedSchemas.containsKey(includeUrl))
    	        			{
    	        				includedSchemas.put(includeUrl, schemaDoc[0]); 
    	        		    	// recurse on the included schema
    	        		    	processIncludes(new XmlNode(schemaDoc[0].getFirstChild()), includeUrl, username, password, authScheme, includedSchemas, importedSchemas, keystore, keyStorePassword);
    	        			}
    	        		}
    	        		else
    	        		{
    	        	        String namespace = ((XmlSchemaImport)item).getNamespace();
    	        			// Imports are deduplicated by namespace, so a second location for an
    	        			// already known namespace is ignored; the XML namespace is never
    	        			// recorded.
    	        			if (!importedSchemas.containsKey( namespace ) && !namespace.equals("http://www.w3.org/XML/1998/namespace"))
    	        			{
    	        				document.location = includeUrl;
    	        				document.document = schemaDoc[0];
    	            			importedSchemas.put(namespace, document); 
    	        		    	// recurse on the imported schema
    	        		    	processIncludes(new XmlNode(schemaDoc[0].getFirstChild()), includeUrl, username, password, authScheme, includedSchemas, importedSchemas, keystore, keyStorePassword);
    	        			}
    	        		}
	        	    }
	        	}
	        }
		}
		catch (Exception e)
		{
	    	log.error("Error during WsdlManager:processIncludes", e);
	    	String msg = e.getMessage();
	    	if (msg == null)
	    		msg = e.toString();
	        // Every failure, including ones from deeper recursion, ends here; the cause is only
	        // logged, while the rethrown exception carries the key and message text.
	        throw new CommonException("CommonException.WsdlManager.UnableToLocateImportOrInclude", msg);
		}
	}

	private void removeIncludesAndImports(XmlNode node) throws Exception
	{
		// Remove any <includes> from the schema

		NodeList includeNodes = node.findChildNodesWithName("include");
		// Runs on each schema in the consolidated output, whose included and imported content was
		// merged into it earlier.
		removeNodes(node, includeNodes);
		
		// Remove any top-level <imports> from the schema

		NodeList importNodes = node.findChildNodesWithName("import");
		removeNodes(node, importNodes);
	}
	
	private void removeNodes(XmlNode xmlNode, NodeList nodeList) throws Exception
	{
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			// Each listed node is removed from the given parent node.
			xmlNode.removeChild(new XmlNode(nodeList.item(i)));
		}
	}
	
	private void removeAnnotations(XmlNode node)
	{
		// The child list shrinks on each removal, so offset counts removals to keep the index on
		// the next unvisited child.
		NodeList children = node.getChildNodes();
		int length = children.getLength();
		int offset = 0;
		for (int ii = 0; ii < length; ii++) {
			// Example: children [annotation, element, unique] give index 0 for the first removal,
			// index 0 again for element, which is recursed into, and index 1 for unique.
			String localName = children.item(ii - offset).getLocalName();
			if (localName.equals("annotation") || localName.equals("unique")) {
				node.removeChild(new XmlNode(children.item(ii - offset)));
				offset++;
			} else {
				removeAnnotations(new XmlNode(children.item(ii - offset)));
			}
		}
	}
	
	/**
	 * The timeout argument is 30 * 1000, that is 30000; a keystore selects the factory instance
	 * path, otherwise the static factory is used, with the same other arguments.
	 */
	public static String fetchUrl(String url, String username, String password, XmlHttpRequest.AuthenticationScheme authenticationScheme, KeyStore keystore, String keyStorePassword, boolean throwExceptionOnError) throws Exception
	{ 
		String string = null;
		HttpClient client = null;

		if (keystore == null)
		{
			String schemeName = (authenticationScheme == null) ? null : authenticationScheme.name();
			client = HttpClientFactory.create(new URL(url), username, password, schemeName, 30 * 1000);
		}
		else
		{
			String schemeName = (authenticationScheme == null) ? null : authenticationScheme.name();
			client = new HttpClientFactory(new URL(url), username, password, schemeName, 30 * 1000, keystore, keyStorePassword).createClient();
		}

		HttpGet get = new HttpGet(url);
		
		try
		{
			HttpResponse response = client.execute(get);

			try
			{
				StatusLine statusLine = response.getStatusLine();	

				switch(statusLine.getStatusCode())
				{
				case 200:
					// Only successful responses are returned as content, after bindings whose
					// operations have an empty input are removed.
					string = stripBindings(EntityUtils.toString(response.getEntity()));
					break;
								
				case 401:
					// The WWW-Authenticate header value, or an empty string without one, is the
					// realm passed on in the error.
					String realm = response.getFirstHeader("WWW-Authenticate") != null ? response.getFirstHeader("WWW-Authenticate").getValue() : "";

					if (throwExceptionOnError)
						throw new CommonException("Common.XmlHttpRequest.ReturnCode_401", realm);
					else
						string = "401_ERROR:" + realm;
					
					break;
					
				case 404:
					if (throwExceptionOnError)
						throw new CommonException("Common.XmlHttpRequest.FileNotFound", url);
					else
						string = "ERROR: HTTP Status 404: File not found.";
					
					break;
					
				// Other status codes never throw, whatever the flag says; the caller gets "ERROR:"
				// followed by the status line.
				default:
					string = "ERROR:" + statusLine;
					break;
				}
			}
			finally
			{
				// Consuming the entity in finally releases the response even when the 401 or 404
				// branch throws.
				EntityUtils.consume(response.getEntity());
			}
		}
		catch (Exception e)
		{
			// With the flag false, any failure during execution becomes an "ERROR:" string;
			// failures while creating the client happen before this try and always propagate.
			if (throwExceptionOnError)
				throw e;
			else
				string = "ERROR:" + e.getMessage();
		}

		return string;
	}
	
	private String serializeExternalSchemas(Map<String, Document> includedSchemas, Map<String, ImportedDocument> importedSchemas) throws Exception
	{
		// Returns an empty string when both maps are empty; the callers check for that before
		// parsing.
		String serializedDocument = "";
		
		Object[] docArr = includedSchemas.keySet().toArray();
		Object[] docImpArr = importedSchemas.keySet().toArray();

		if (docArr.length + docImpArr.length > 0)
		{
			serializedDocument = "<ExternalSchemas>";
			
			for (int i=0; i<docArr.length; i++)
			{
				String strDoc = XmlUtilities.serializeDocument(includedSchemas.get(docArr[i]), true);
				// Included schemas are written first, each tagged with its absolute location.
				serializedDocument += ("<ExternalSchema type=\"included\" location=\"" + escapeAttribute((String)docArr[i]) + "\">" + strDoc + "</ExternalSchema>");
			}

			for (int i=0; i<docImpArr.length; i++)
			{
				// Imported schemas that cannot be normalized come back null and are skipped here.

				String strDoc = normalizeSchemaDocument(importedSchemas.get(docImpArr[i]).document);
				if (strDoc != null)
				{
    				serializedDocument += "<ExternalSchema type=\"imported\" location=\"" + escapeAttribute(importedSchemas.get(docImpArr[i]).location) + "\" namespace=\"" + (String)docImpArr[i] + "\">";
					serializedDocument += (strDoc + "</ExternalSchema>");
				}
			}
			
			serializedDocument += "</ExternalSchemas>";
		}
		
		return serializedDocument;
	}

	private static String escapeAttribute(String value)
	{
		// Ampersand is replaced first so the entities added afterwards are not escaped again; for
		// example a&b"c becomes a&amp;b&quot;c.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private String serializeExternalWsdls(Map<String, ImportedDocument> importedWsdls) throws Exception
	{
		String serializedDocument = "";
		
		Object[] docArr = importedWsdls.keySet().toArray();
		if (docArr.length > 0)
		{
			serializedDocument = "<ExternalWSDLs>";
			
			for (int i=0; i<docArr.length; i++)
			{
				ImportedDocument importedDocument = importedWsdls.get(docArr[i]);
				// Each imported WSDL is written with its resolved location and the namespace it
				// was keyed by.
				String strDoc = XmlUtilities.serializeDocument(importedDocument.document, true);
				serializedDocument += ("<ExternalWSDL location=\"" + escapeAttribute(importedDocument.location) + "\" namespace=\"" + (String)docArr[i] + "\">" + strDoc + "</ExternalWSDL>");
			}

			serializedDocument += "</ExternalWSDLs>";
		}
		
		return serializedDocument;
	}

	private String buildConsolidatedWsdl(XmlNode wsdlNode, Map<String, ImportedDocument> importedWsdls) throws Exception
	{
		String serializedDocument = "";

		// create an empty 'consolidated' schema document
		
		XmlNode definitionsNode = wsdlNode.findChildNodeWithName("definitions"); 
		// The url attribute holds baseUrl as normalized in consolidateWsdl, so it is empty when no
		// base was given.
		String strDoc = "<ConsolidatedWSDL url=\"" + escapeAttribute(baseUrl) + "\" >" + "</ConsolidatedWSDL>";
    	XmlDocument consolidatedWsdlDoc = new XmlDocument(XmlUtilities.getXMLDocument(strDoc));
    	XmlNode root = new XmlNode(consolidatedWsdlDoc.getDocumentElement());
   		// The copy's definitions element is copied into the new document, which leaves the copy
   		// itself unchanged.
   		root.importChildNode(definitionsNode);
	   	
   		// find the copied 'definitions' node
		
		XmlNode definitionsChild = root.findChildNodeWithName("definitions");
		
		// add the imported WSDL documents next to the 'definitions' element of the new consolidated WSDL
		
		if (importedWsdls.size() > 0)
		{
			Object[] docArr = importedWsdls.keySet().toArray();
		    for (int i=0; i<importedWsdls.size(); i++)
		    {
				ImportedDocument importedDocument = importedWsdls.get(docArr[i]);
                // Imported WSDL roots are appended to the ConsolidatedWSDL root, next to the main
                // definitions element, which is why flattening walks every definitions child.
                definitionsChild.getParentXmlNode().importChildNode(importedDocument.document.getDocumentElement());
		    }
		}
		
		// Include and import elements are removed because their content was already merged into
		// the schemas and types.
		flattenSchemaImports(consolidatedWsdlDoc.getDocument());
		    
    	serializedDocument = XmlUtilities.serializeDocument(consolidatedWsdlDoc.getDocument());		

	    return serializedDocument;
	}

	/**
	 * flattenSchemaImports
	 * 	Removes the include and import elements from every schema in the types of each definitions node.
	 */
	
	private void flattenSchemaImports(Document consolidatedWsdlDoc) throws Exception
	{
	    Element importSchemaElement = consolidatedWsdlDoc.getDocumentElement();
	    XmlNode rootElement = new XmlNode(importSchemaElement);

	    NodeList elementNodes = rootElement.findChildNodesWithName("definitions");
	    	
		for (int ii = 0; ii < elementNodes.getLength(); ++ii) 
		{
		    XmlNode definitionNode = new XmlNode(elementNodes.item(ii));
		    	
	    	NodeList elementTypeNodes = definitionNode.findChildNodesWithName("types");
	    		
			for (int jj = 0; jj < elementTypeNodes.getLength(); jj++)
			{
   	    		// Only schema elements directly under types are processed, in the main WSDL and in
   	    		// each imported WSDL.
   	    		NodeList schemaNodes = new XmlNode(elementTypeNodes.item(jj)).findChildNodesWithName("schema");
			    	
				for (int kk = 0; kk < schemaNodes.getLength(); kk++)
				{
					XmlNode schemaElement = new XmlNode(schemaNodes.item(kk));
			        removeIncludesAndImports(schemaElement);
				}
			}
		}
	}
	
	private String normalizeSchemaDocument(Document schemaDoc) throws Exception
	{
	    String normalizedDocument = null;
	    boolean reparseFailed = false;
	    boolean exceptionFound = false;
	    
	    try
	    {
	        // First pass: serialize and reparse with the flag true; when this succeeds the
	        // serialized text is returned and the reparsed document is not used.
	        normalizedDocument = XmlUtilities.serializeDocument(schemaDoc, true);
    		schemaDoc = XmlUtilities.getXMLDocument(normalizedDocument, true);
	    }
	    catch (Exception e)
	    {
	    	// Only the not-well-formed message leads to the second pass; any other failure returns
	    	// whatever text was serialized before it, or null.
	    	if(e.getMessage().equals("The XML document is not well-formed."))
	    	{
	    		exceptionFound = true;
	    	}
	    }
	    
	    if (exceptionFound)
	    {
		    try
		    {
		        normalizedDocument = XmlUtilities.serializeDocument(schemaDoc, true);
	    		// Second pass reparses with the flag false; if this fails, the text serialized
	    		// just before it is returned as is.
	    		schemaDoc = XmlUtilities.getXMLDocument(normalizedDocument, false);
		    }
		    catch (Exception e)
		    {
		    	reparseFailed = true;
		    }
		    
		    if (!reparseFailed)
		    {
		    	XmlDocument tempSchemaDoc = new XmlDocument(schemaDoc);
		    	XmlNode node = new XmlNode(tempSchemaDoc.getFirstChild());	// instantiate on the <schema> node
		    	Element element = (Element) node.getNode();
		    	
		    	NamedNodeMap nodeMap = node.getAttributes();
		    	for (int ii = 0; ii < nodeMap.getLength();ii++)
		    	{
		    		Attr schemaAttribute = (Attr) nodeMap.item(ii);
		    		String attrName = schemaAttribute.getNodeName();
		    		String attrValue = schemaAttribute.getNodeValue();
		    		
		    		// Namespace declarations bound to the standard XML namespace are removed from
		    		// the schema element's attributes.
		    		if (attrName.startsWith("xmlns") 
		    			&& attrValue.equals("http://www.w3.org/XML/1998/namespace"))
		    		{
		    			element.removeAttribute(attrName);
		    		}
		    	}
		    	
		    	NodeList importNodes = node.findChildNodesWithName("import");
	        	for (int jj=0; jj<importNodes.getLength(); jj++)
	        	{		    		
	        		XmlNode importElement = new XmlNode(importNodes.item(jj));
	        		String importNamespace = importElement.getAttribute("namespace");
	        		
	        		if (importNamespace != null
        				&& importNamespace.equals("http://www.w3.org/XML/1998/namespace"))
	        		{
	        			// Imports of the standard XML namespace are removed before the schema is
	        			// serialized again.
	        			node.removeChild(importNodes.item(jj));
	        		}
	        	}
	        	
	        	normalizedDocument = XmlUtilities.serializeDocument(schemaDoc, true);
		    }
		}
		
		return normalizedDocument;
	}

	private static String stripBindings(String schema) throws Exception
	{
		// An empty body is returned as is, without parsing.
		if (schema.equals(""))
    		return schema;
		
		XmlDocument doc = new XmlDocument(schema);
    	XmlNode docRoot = new XmlNode(doc.getDocumentElement());
    	
		removeBindingsWithoutInput(docRoot);
		
		// Only the root element's markup is returned.
		return docRoot.getOuterXml();

	}
	
	// Removes every binding that has an operation with an empty input, together with the port that references it
	private static void removeBindingsWithoutInput(XmlNode root)
	{
		if (root != null)
		{
			try
			{
				// Matches, by local name regardless of prefix, each binding that has an operation
				// whose input element has no child elements.
				String xPath = "//*[local-name()='binding'][*[local-name()='operation']/*[local-name()='input'][not(*)]]";

				NodeList nl = root.selectNodeList(xPath);

				for (int ii = 0; ii < nl.getLength(); ii++)
				{
					XmlNode binding = new XmlNode(nl.item(ii));
					String name = binding.getAttribute("name");
					
					// find the port

					XmlNode port = root.selectSingleNode("//*[local-name()='port' and (@binding='" + name + "' or substring-after(@binding, ':')='" + name + "')]");
					
					// remove binding
					XmlNode parent = binding.getParentXmlNode();
					parent.removeChild(binding);
					
					// remove port
					if (port != null)
					{
						parent = port.getParentXmlNode();
						// Only the first matching port is removed, because selectSingleNode
						// returns a single node.
						parent.removeChild(port);
					}
					
				}
				
			} catch (Exception e) { e.printStackTrace(System.out);}
	    }
	}	
	
	/**
	 * Instance initializers run before the constructor body, so the logger is set for every
	 * instance method; the static methods do not use it.
	 */
	private Log log = LogFactory.getLog(getClass());
}
