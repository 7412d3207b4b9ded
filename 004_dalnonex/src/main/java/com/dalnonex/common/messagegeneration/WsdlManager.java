/*
 * Builds lookup tables over a service definition's WSDL definitions and schemas, and holds the
 * changing state used while an input, output or fault message is generated. The constructor finds
 * the definitions element, any external WSDLs and any external schemas under the root. It files
 * every schema under a target namespace and indexes named complex types, simple types, elements,
 * groups, attribute groups and attributes by (namespace, name). The find and lookup methods then
 * search the per-namespace schema lists and resolve prefixes by walking up through ancestor xmlns
 * declarations, while getOrCreatePrefix hands out prefixes ns, ns1, ns2 in first-seen order.
 * During generation, callers push and pop elements on the path stack, guard re-entry per operation
 * with the tryEnter and release counters, and record path strings; each successful tryEnter is
 * expected to be paired with a release.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.messagehandling.MessageSource;
import com.dalnonex.common.misc.StringArrayKey;
import com.dalnonex.common.supplements.SupplementRegistry;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Stack;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Indexes the definitions and schemas of a service definition and keeps the state used while
 * generating an input, output or fault message.
 */
public class WsdlManager
{
    /**
     * Pairs a registered definitions node with the xmlns declarations found directly on it, so
     * that findMessageDefinition can resolve a prefix against that definitions' own bindings.
     */
    private class DefinitionInfo
    {
        private Map<String, String> namespaces;
        private XmlNode node;
    }

    /**
     * Keyed by (namespace, local name). Complex types are stored as the node SchemaTypeInfo
     * reports as its element, and simple types as the node itself; a later duplicate name replaces
     * an earlier one.
     */
    private Map<StringArrayKey, XmlNode> types = null;
    private Map<StringArrayKey, XmlNode> elements = null;
    private Map<StringArrayKey, XmlNode> attributes = null;
    /**
     * Maps a base type's (namespace, local name) to the type nodes that name it as base, built in
     * the constructor and read back by findElementsOfType.
     */
    private Map<StringArrayKey, List<XmlNode>> typeReferences = null;
    private Map<StringArrayKey, XmlNode> groups = null;
    private Map<StringArrayKey, XmlNode> attributeGroups = null;
    /**
     * One of KIND_INPUT, KIND_OUTPUT or KIND_FAULT; getKindName turns it into a label.
     */
    private int kind;
    private boolean resolved;
    /**
     * Set only by markReady; isReady needs both this and resolved to be true.
     */
    private boolean complete;
    private XmlNode parent;
    private boolean strict;
    private XmlNode current;
    /**
     * Per-operation entry counters for output generation, kept by tryAcquire and release; an
     * operation with no entry counts as zero.
     */
    private Map<String, Integer> outputCounts;
    /**
     * Elements currently being visited, from outermost to innermost; recordPath reads it bottom to
     * top, and the reporter receives it when entry is refused.
     */
    private Stack<XmlNode> path;
    private List<String> paths;
    /**
     * Schema indexes grouped by the namespace each schema was filed under, in the order addSchema
     * appended them.
     */
    private Map<String, List<SchemaIndex>> schemas;
    private Map<String, String> namespacesByPrefix;
    private int prefixCounter;
    /**
     * Namespace to generated prefix; entries are only ever added, so a namespace keeps its first
     * prefix.
     */
    private Map<String, String> generatedPrefixes;
    /**
     * Prefix last handed out by getOrCreatePrefix or chosen by updateCurrentPrefix; it starts as
     * ns.
     */
    private String currentPrefix;
    private String prefix;
    private String targetNamespace;
    private XmlNode definitions;
    private MessageSource handler;
    private boolean optional;
    private boolean expanded;
    private SupplementRegistry validator;
    public static final int KIND_INPUT = 0;
    public static final int KIND_OUTPUT = 1;
    public static final int KIND_FAULT = 2;
    /**
     * Maps a minOccurs value to the maxOccurs to use for it; getOccurrenceLimit falls back to 1
     * when no entry exists.
     */
    private Map<Integer, Integer> occurrenceLimits;
    public static final String DEFAULT_PREFIX = "ns";
    private Map<String, Integer> inputCounts = null;
    private XmlNode root = null;
    private Visitor reporter = null;
    /**
     * Target namespace to definitions info for the main definitions and each external WSDL that
     * declares a non-empty targetNamespace.
     */
    private Map<String, DefinitionInfo> definitionsByNamespace = null;

    /**
     * Indexes the definitions, external WSDLs and external schemas found below the given root.
     */
    public WsdlManager(XmlNode e, int kind, Visitor reporter) throws Exception
    {
        this.root = e;
        this.kind = kind;
        this.reporter = reporter;
        parent = null;
        current = null;
        this.outputCounts = new HashMap<String, Integer>();
        this.inputCounts = new HashMap<String, Integer>();
        this.path = new Stack<XmlNode>();
        this.paths = new Vector<String>();
        this.schemas = new HashMap<String, List<SchemaIndex>>();
        this.namespacesByPrefix = new HashMap<String, String>();
        this.prefixCounter = 0;
        this.generatedPrefixes = new HashMap<String, String>();
        this.typeReferences = new HashMap<StringArrayKey, List<XmlNode>>();
        this.definitionsByNamespace = new HashMap<String, DefinitionInfo>();
        this.occurrenceLimits = new HashMap<Integer, Integer>();
        this.currentPrefix = DEFAULT_PREFIX;
        this.prefix = "";
        this.targetNamespace = "";
        this.resolved = false;
        complete = false;
        this.strict = false;
        this.optional = false;
        handler = null;
        this.validator = null;
        definitions = null;
        NodeList schemas = null;
        NodeList wsdls = null;

        // Get all ExternalSchema and ExternalWSDL nodes
        XmlNode n = root.findElement("ExternalSchemas");
        // A missing ExternalSchemas or ExternalWSDLs container leaves its list null, and the loops
        // below skip it.
        if (n != null)
            schemas = n.getChildElementsNamed("ExternalSchema");

        n = root.findElement("ExternalWSDLs");
        if (n != null)
            wsdls = n.getChildElementsNamed("ExternalWSDL");

        // Collect ServiceDefinition definitions and any ExternalWSDLS as
        // indexable definitions.
        n = root.findElement("definitions");
        // External WSDLs are only read when the root has a definitions element, because their loop
        // is nested inside this branch.
        if (n != null)
        {
            definitions = n;
            targetNamespace = definitions.getAttribute("targetNamespace");
            // A definitions element without a targetNamespace is not registered, so its schemas
            // are never indexed, although it is still kept as definitions.
            if (targetNamespace != null && targetNamespace.length() > 0)
            {
                Map<String, String> nsmap = collectNamespaceDeclarations(definitions);
                DefinitionInfo di = new DefinitionInfo();
                di.namespaces = nsmap;
                di.node = definitions;
                definitionsByNamespace.put(targetNamespace, di);
                // Registering here first gives the main target namespace the prefix ns, because
                // the counter is still zero at this point.
                getOrCreatePrefix(targetNamespace);
            }

            if (wsdls != null)
            {
                for (int i = 0; i < wsdls.getLength(); i++)
                {
                    XmlNode wsdl = new XmlNode(wsdls.item(i));
                    // Each ExternalWSDL wrapper is expected to hold its own definitions child; a
                    // wrapper without one is skipped.
                    wsdl = wsdl.getChild("definitions");
                    if (wsdl != null)
                    {
                        String targetNamespace = wsdl.getAttribute("targetNamespace");
                        if (targetNamespace != null && targetNamespace.length() > 0)
                        {
                            Map<String, String> nsmap = collectNamespaceDeclarations(wsdl);
                            DefinitionInfo di = new DefinitionInfo();
                            di.namespaces = nsmap;
                            di.node = wsdl;
                            // A later definitions with the same target namespace replaces the
                            // earlier entry.
                            definitionsByNamespace.put(targetNamespace, di);
                            getOrCreatePrefix(targetNamespace);
                        }
                    }
                }
            }
        }
        // Index all the types,elements,groups, attributes, etc. for each
        // definition we know about.
        types = new HashMap<StringArrayKey, XmlNode>();
        elements = new HashMap<StringArrayKey, XmlNode>();
        groups = new HashMap<StringArrayKey, XmlNode>();
        attributes = new HashMap<StringArrayKey, XmlNode>();
        attributeGroups = new HashMap<StringArrayKey, XmlNode>();

        // HashMap iteration order is unspecified, so when several definitions add schemas to one
        // namespace, their order in that namespace's list is not fixed.
        Iterator<Entry<String, DefinitionInfo>> it = definitionsByNamespace.entrySet().iterator();

        while (it.hasNext())
        {
            Map.Entry<String, DefinitionInfo> pairs = (Map.Entry<String, DefinitionInfo>) it.next();
            String studyNamespace = pairs.getKey();
            DefinitionInfo dif = pairs.getValue();
            n = dif.node;
            n = n.getChild("types");
            NodeList list = null;

            if (n != null)
                list = n.getChildElementsNamed("schema");

            if (list != null)
            {
                // addSchema files a schema without its own targetNamespace under the namespace of
                // the definitions that contains it.
                for (int l = 0; l < list.getLength(); l++)
                    addSchema(studyNamespace, this.schemas, list.item(l));
            }
        }

        if (schemas != null)
        {
            for (int i = 0; i < schemas.getLength(); i++)
            {
                XmlNode dif = new XmlNode(schemas.item(i));
                XmlNode schema = dif.getChild("schema");

                if (schema != null)
                    addSchema("", this.schemas, schema.getNode());
            }
        }

        // The keys are copied to an array first, so the loop works on a snapshot of the namespaces
        // that addSchema produced.
        Object[] studyNamespaces = this.schemas.keySet().toArray();

        for (int d = 0; d < studyNamespaces.length; d++)
        {
            String[] key = new String[2];
            key[0] = (String) studyNamespaces[d];
            List<SchemaIndex> schemaIndex = this.schemas.get(studyNamespaces[d]);

            for (int i = 0; i < schemaIndex.size(); i++)
            {
                SchemaIndex index = schemaIndex.get(i);
                // Records the name of each indexed type by position, so the pass below can revisit
                // complex and simple types in one loop. Complex types use their position in the
                // node list, and simple types follow at offset k, the number of complex types
                // recorded.
                Map<Integer, String> iIndex = new HashMap<Integer, String>();
                NodeList nodes = index.getSchema().getChildElementsNamed("complexType");

                for (int l = 0; l < nodes.getLength(); l++)
                {
                    XmlNode node = new XmlNode(nodes.item(l));
                    String name = node.getAttribute("name");

                    if (name != null && name.length() > 0)
                    {

                        String[] typeKey = new String[2];
                        typeKey[0] = (String) studyNamespaces[d];
                        typeKey[1] = name;

                        StringArrayKey compoundKey = new StringArrayKey(typeKey);
                        SchemaTypeInfo info = new SchemaTypeInfo(node);
                        // The stored node is whatever SchemaTypeInfo returns as its element, which
                        // the later pass wraps again in SchemaTypeInfo.
                        this.types.put(compoundKey, info.getElement());
                        iIndex.put(l, name);
                    }
                }

                int k = iIndex.size();
                nodes = index.getSchema().getChildElementsNamed("simpleType");

                for (int l = 0; l < nodes.getLength(); l++)
                {
                    XmlNode node = new XmlNode(nodes.item(l));
                    String name = node.getAttribute("name");

                    if (name != null && name.length() > 0)
                    {
                        String[] typeKey = new String[2];
                        typeKey[0] = (String) studyNamespaces[d];
                        typeKey[1] = name;

                        StringArrayKey compoundKey = new StringArrayKey(typeKey);
                        this.types.put(compoundKey, node);
                        iIndex.put(k + l, name);
                    }
                }

                // Second pass over the types just indexed for this schema, reading each back from
                // the types map by (namespace, name).
                for (int l = 0; l < iIndex.size(); l++)
                {
                    String name = iIndex.get(l);

                    if (name != null && name.length() > 0)
                    {
                        key[0] = (String) studyNamespaces[d];
                        key[1] = name;

                        StringArrayKey compoundKey = new StringArrayKey(key);
                        XmlNode node = this.types.get(compoundKey);
                        SchemaTypeInfo info = new SchemaTypeInfo(node);

                        // Only types whose SchemaTypeInfo content code is 6 and that name a base
                        // are added to typeReferences, under the base's namespace and local name.
                        if (info.getContent() == 6)
                        {
                            String base = info.getBase();

                            if (base != null && base.length() > 0)
                            {
                                String baseName = XmlUtil.getLocalName(base);
                                String ns = null;
                                String prefix = XmlUtil.getPrefix(base);

                                // The base prefix is resolved against the type's own ancestors, so
                                // the xmlns declarations in scope there decide it; an empty prefix
                                // uses the nearest targetNamespace instead, and an unresolved one
                                // is skipped.
                                ns = lookupNamespace(info.getElement(), prefix);
                                if (ns != null && ns.length() > 0)
                                {
                                    String[] unionKey = new String[2];
                                    unionKey[0] = ns;
                                    unionKey[1] = baseName;

                                    StringArrayKey unionCompoundKey = new StringArrayKey(unionKey);
                                    List<XmlNode> unionList = this.typeReferences.get(unionCompoundKey);

                                    // The first type that names a base creates that base's list;
                                    // later ones append to it.
                                    if (unionList == null)
                                        unionList = new Vector<XmlNode>();

                                    unionList.add(info.getElement());
                                    this.typeReferences.put(unionCompoundKey, unionList);
                                }
                            }
                        }
                    }
                }

                nodes = index.getSchema().getChildElementsNamed("element");

                for (int l = 0; l < nodes.getLength(); l++)
                {
                    XmlNode node = new XmlNode(nodes.item(l));
                    String name = node.getAttribute("name");

                    // A key is built even for an unnamed entry, but only named entries are stored;
                    // the same holds for the group, attributeGroup and attribute loops below.
                    String[] elementKey = new String[2];
                    elementKey[0] = (String) studyNamespaces[d];
                    elementKey[1] = name;

                    StringArrayKey compoundKey = new StringArrayKey(elementKey);

                    if (name != null && name.length() > 0)
                        this.elements.put(compoundKey, node);
                }

                nodes = index.getSchema().getChildElementsNamed("group");

                for (int l = 0; l < nodes.getLength(); l++)
                {
                    XmlNode node = new XmlNode(nodes.item(l));
                    String name = node.getAttribute("name");

                    String[] elementKey = new String[2];
                    elementKey[0] = (String) studyNamespaces[d];
                    elementKey[1] = name;

                    StringArrayKey compoundKey = new StringArrayKey(elementKey);

                    if (name != null && name.length() > 0)
                        this.groups.put(compoundKey, node);
                }

                nodes = index.getSchema().getChildElementsNamed("attributeGroup");

                for (int l = 0; l < nodes.getLength(); l++)
                {
                    XmlNode node = new XmlNode(nodes.item(l));
                    String name = node.getAttribute("name");

                    String[] elementKey = new String[2];
                    elementKey[0] = (String) studyNamespaces[d];
                    elementKey[1] = name;

                    StringArrayKey compoundKey = new StringArrayKey(elementKey);

                    if (name != null && name.length() > 0)
                        this.attributeGroups.put(compoundKey, node);
                }

                nodes = index.getSchema().getChildElementsNamed("attribute");
                for (int l = 0; l < nodes.getLength(); l++)
                {
                    XmlNode node = new XmlNode(nodes.item(l));
                    String name = node.getAttribute("name");
                    String[] elementKey = new String[2];
                    elementKey[0] = (String) studyNamespaces[d];
                    elementKey[1] = name;
                    StringArrayKey compoundKey = new StringArrayKey(elementKey);
                    if (name != null && name.length() > 0)
                        this.attributes.put(compoundKey, node);
                }
            }
        }
    }

    /**
     * Searches each schema filed under the namespace, in list order, and returns the first hit for
     * the local part of qname. A null or empty namespace, or one with no schemas, gives null, and
     * updateCurrentPrefix runs whether or not a node is found.
     */
    public XmlNode findComplexType(String namespace, String qname)
    {
        XmlNode node = null;
        List<SchemaIndex> list = null;

        if (namespace != null && namespace.length() > 0)
            list = this.schemas.get(namespace);

        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                SchemaIndex index = list.get(i);
                String typeName = XmlUtil.getLocalName(qname);

                node = index.getElement(typeName);

                if (node != null)
                    break;
            }
        }

        updateCurrentPrefix(qname);

        return node;
    }

    /**
     * Uses the same first-match search and prefix update as findComplexType: a null namespace or
     * no match gives null, and the current prefix may still change.
     */
    public XmlNode findSimpleType(String namespace, String qname)
    {
        XmlNode node = null;
        List<SchemaIndex> list = null;

        if (namespace != null && namespace.length() > 0)
            list = this.schemas.get(namespace);

        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                SchemaIndex index = list.get(i);
                String typeName = XmlUtil.getLocalName(qname);
                node = index.getGroup(typeName);

                if (node != null)
                    break;
            }
        }

        updateCurrentPrefix(qname);

        return node;
    }

    /**
     * Same first-match search over the namespace's schema list as findComplexType, with the same
     * null result for an unknown namespace and the same prefix update.
     */
    public XmlNode findElement(String namespace, String qname)
    {
        XmlNode node = null;
        List<SchemaIndex> list = null;

        if (namespace != null && namespace.length() > 0)
            list = this.schemas.get(namespace);

        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                SchemaIndex index = list.get(i);
                String typeName = XmlUtil.getLocalName(qname);

                node = index.getAttributeGroup(typeName);
                if (node != null)
                    break;
            }
        }

        updateCurrentPrefix(qname);

        return node;
    }

    /**
     * Walks from e up through element ancestors and returns the first value of the matching
     * attribute: xmlns:prefix for a non-empty prefix, or the targetNamespace attribute for an
     * empty prefix. A null prefix gives null without any walk.
     */
    public String lookupNamespace(XmlNode e, String prefix) throws Exception
    {
        String ns = null;

        if (prefix != null)
        {
            XmlNode node = e;
            String key = "xmlns";

            if (prefix.length() > 0)
                key += ":" + prefix;
            else
                key = "targetNamespace";

            do
            {
                if (node == null)
                    break;
                String name = node.getNodeName();
                String parentName = node.getParent().getNodeName();

                // When the walk reaches an ExternalSchemas container under ServiceDefinition, it
                // jumps to the first definitions element found by a document-wide //definitions
                // search, so external schemas are resolved against the main WSDL's declarations;
                // null is returned if none is found.
                if (name.equalsIgnoreCase("ExternalSchemas") && parentName.equalsIgnoreCase("ServiceDefinition"))
                {
                    XmlNode parentNode = node.getParent();
                    if (parentNode.getNodeType() != Node.ELEMENT_NODE)
                        return ns;
                    node = parentNode.selectNode("//" + "definitions");
                    if (node == null)
                        return ns;
                }

                NamedNodeMap nodeMap = node.getAttributes();
                if (nodeMap != null)
                {
                    Node aNode = nodeMap.getNamedItem(key);

                    if (aNode != null)
                    {
                        Attr attr = (Attr) aNode;
                        ns = attr.getNodeValue();
                        break;
                    }
                }

                // Moving to the parent before the loop test means a non-element parent, such as
                // the document node, ends the walk without its attributes being read.
                node = node.getParent();
            }
            while (node.getNodeType() == Node.ELEMENT_NODE);
        }

        return ns;
    }

    /**
     * Unlike lookupNamespace with an empty prefix, an unprefixed name gives null here rather than
     * a targetNamespace. Example: tns:Order resolves tns from the xmlns:tns declaration nearest to
     * e.
     */
    public String lookupNamespaceFromName(XmlNode e, String name) throws Exception
    {
        String ns = null;
        String prefix = XmlUtil.getPrefix(name);
        if (prefix != null && prefix.length() > 0)
            ns = lookupNamespace(e, prefix);
        return ns;
    }

    /**
     * Only "xmlns:" declarations match, so a namespace declared only as the default namespace
     * gives null. The walk stops at the nearest match.
     */
    public String lookupPrefixForNamespace(XmlNode e, String targetNS)
    {
        XmlNode node = e;
        String prefix = null;

        if (targetNS != null && targetNS.length() > 0)
        {
            do
            {
                if (node == null)
                    break;
                NamedNodeMap nodeMap = node.getAttributes();
                int l = nodeMap != null ? nodeMap.getLength() : 0;

                for (int i = 0; i < l; i++)
                {
                    Attr attr = (Attr) nodeMap.item(i);
                    String attrName = attr.getName();
                    String attrValue = attr.getValue();

                    if (attrName.startsWith("xmlns:") && attrValue.equals(targetNS))
                    {
                        prefix = XmlUtil.getLocalName(attrName);
                        break;
                    }
                }

                // If no ancestor declares the namespace, the walk goes on until getParent gives
                // null and the result stays null.
                node = node.getParent();
            }
            while (prefix == null);
        }

        return prefix;
    }

    /**
     * Example: tns:Order takes the prefix tns, tries namespacesByPrefix, and then the xmlns:tns
     * declarations above e; an unprefixed name uses the targetNamespace walk instead. A leading
     * colon, as in :Order, throws at once, and any prefix left unresolved throws CommonException
     * with the prefix and qname.
     */
    public String resolveQName(XmlNode e, String qname) throws Exception
    {
        String ns = null;
        String prefix = "";
        int n = qname.indexOf(":");
        if (n > -1)
        {
            prefix = qname.substring(0, n);

            if (prefix.length() > 0)
                ns = (String) this.namespacesByPrefix.get(prefix);
            else
                throw (new CommonException("CommonException.WsdlManager.NamespaceNotFoundForQName", prefix, qname));
        }

        if (ns == null)
            ns = lookupNamespace(e, prefix);
        if (ns == null)
            throw (new CommonException("CommonException.WsdlManager.NamespaceNotFoundForQName", prefix, qname));
        return ns;
    }

    /**
     * Follows the findComplexType pattern: the first schema in the namespace's list that yields a
     * node wins, an empty namespace gives null, and qname's prefix may update currentPrefix.
     */
    public XmlNode findGroup(String namespace, String qname)
    {
        XmlNode node = null;
        List<SchemaIndex> list = null;

        if (namespace != null && namespace.length() > 0)
            list = this.schemas.get(namespace);

        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                SchemaIndex index = list.get(i);
                String groupName = XmlUtil.getLocalName(qname);

                node = index.getAttribute(groupName);
                if (node != null)
                    break;
            }
        }

        updateCurrentPrefix(qname);

        return node;
    }

    /**
     * Same first-match search and prefix update as the other find methods; a null result means no
     * schema under the namespace produced a node.
     */
    public XmlNode findAttributeGroup(String namespace, String qname)
    {
        XmlNode node = null;
        List<SchemaIndex> list = null;

        if (namespace != null && namespace.length() > 0)
            list = this.schemas.get(namespace);

        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                SchemaIndex index = list.get(i);
                String typeName = XmlUtil.getLocalName(qname);

                node = index.getComplexType(typeName);

                if (node != null)
                    break;
            }
        }

        updateCurrentPrefix(qname);

        return node;
    }

    public XmlNode getRoot()
    {
        return this.root;
    }

    public int getKind()
    {
        return this.kind;
    }

    public void setKind(int kind)
    {
        this.kind = kind;
    }

    /**
     * Any kind other than the three constants gives an empty string.
     */
    public String getKindName()
    {
        String kind = "";

        switch (this.kind)
        {
        case KIND_INPUT:
            kind = "input";
            break;
        case KIND_OUTPUT:
            kind = "output";
            break;
        case KIND_FAULT:
            kind = "fault";
            break;
        }

        return kind;
    }

    public boolean getResolved()
    {
        return this.resolved;
    }

    public void setResolved(boolean resolved)
    {
        this.resolved = resolved;
    }

    public XmlNode getParent()
    {
        return this.parent;
    }

    public void setParent(XmlNode parent)
    {
        this.parent = parent;
    }

    public void setCurrent(XmlNode current)
    {
        this.current = current;
    }

    public XmlNode getCurrent()
    {
        return this.current;
    }

    /**
     * Returns false when tryAcquire refuses the operation, after the current path and limit are
     * passed to the reporter. A true result should later be matched by releaseInput, so that the
     * count goes back down.
     */
    public boolean tryEnterInput(String wsdlOperation, int calls, boolean allowDuplicates)
    {
        boolean gainedEntry = true;
        gainedEntry = tryAcquire(this.inputCounts, wsdlOperation, calls, allowDuplicates);

        if (!gainedEntry)
            reporter.pushPath(path, calls);

        return gainedEntry;
    }

    /**
     * Each pushElement must be paired with popElement, because the stack is what recordPath turns
     * into a string; popping an empty Stack throws EmptyStackException.
     */
    public void pushElement(XmlNode element)
    {
        path.push(element);
    }

    public void popElement()
    {
        path.pop();
    }

    public void releaseInput(String wsdlOperation)
    {
        release(this.inputCounts, wsdlOperation);
    }

    /**
     * Output counterpart of tryEnterInput, using the separate outputCounts map, so input and
     * output entries for one operation are limited independently.
     */
    public boolean tryEnterOutput(String wsdlOperation, int calls, boolean allowDuplicates)
    {
        boolean gainedEntry = true;
        gainedEntry = tryAcquire(this.outputCounts, wsdlOperation, calls, allowDuplicates);

        if (!gainedEntry)
            reporter.popPath(path, calls);
        return gainedEntry;
    }

    public void releaseOutput(String wsdlOperation)
    {
        release(this.outputCounts, wsdlOperation);
    }

    /**
     * An empty operation name is never counted and is always admitted. Otherwise the first entry
     * stores 1, and later entries add one while the stored count is at most calls, or at any count
     * when allowDuplicates is set. Example with calls 1: the counts go 1, then 2, and the third
     * attempt sees 2 > 1 and is refused without changing the map.
     */
    private boolean tryAcquire(Map<String, Integer> map, String wsdlOperation, int calls, boolean allowDuplicates)
    {
        boolean gainedEntry = true;
        if (wsdlOperation.length() > 0)
        {
            Integer counter = map.get(wsdlOperation);
            if (counter != null)
            {
                if (counter.intValue() > calls && !allowDuplicates)
                    gainedEntry = false;
                else
                    map.put(wsdlOperation, new Integer(counter.intValue() + 1));
            }
            else
            {
                map.put(wsdlOperation, 1);
            }
        }
        return gainedEntry;
    }

    /**
     * Decrements the operation's count and drops the entry instead of storing zero, so the name
     * counts as fresh again. It expects an earlier successful tryAcquire for the same name in the
     * same map.
     */
    public void release(Map<String, Integer> map, String wsdlOperation)
    {
        if (wsdlOperation.length() > 0)
        {
            int counter = map.get(wsdlOperation);
            if (counter > 1)
                map.put(wsdlOperation, counter - 1);
            else
                map.remove(wsdlOperation);
        }
    }

    public void recordPath()
    {
        String path = "/*/*/*";

        for (int i = 0; i < this.path.size(); i++)
        {
            String name = this.path.get(i).getAttribute("name");
            path += "/" + name;
        }
        paths.add(path);
    }

    public List<String> getPaths()
    {
        return paths;
    }

    /**
     * Only a qname with text before its colon changes state. Prefixes xsd, xsi and soapenv are
     * ignored, and any other prefix is mapped through namespacesByPrefix to a namespace whose
     * generated prefix becomes current; an unknown prefix leaves currentPrefix as it was.
     */
    private void updateCurrentPrefix(String qname)
    {
        int n = qname.indexOf(":");

        if (n > 0)
        {
            String prefix = qname.substring(0, n);

            if (prefix != null && prefix.length() > 0)
            {
                if (!prefix.equals("xsd") && !prefix.equals("xsi") && !prefix.equals("soapenv"))
                {
                    String ns = (String) this.namespacesByPrefix.get(prefix);

                    if (ns != null && ns.length() > 0)
                    {
                        this.currentPrefix = getOrCreatePrefix(ns);
                    }
                }
            }
            else
                this.currentPrefix = DEFAULT_PREFIX;
        }
    }

    /**
     * Example: the first new namespace gets ns and the counter becomes 1, the next gets ns1, then
     * ns2. A namespace seen before returns its stored prefix and leaves currentPrefix alone, while
     * a null or empty namespace returns null.
     */
    public String getOrCreatePrefix(String namespace)
    {
        String prefix = null;

        if (namespace != null && namespace.length() > 0)
        {
            prefix = this.generatedPrefixes.get(namespace);

            if (prefix == null || prefix.length() == 0)
            {
                this.currentPrefix = DEFAULT_PREFIX;
                if (this.prefixCounter > 0)
                    this.currentPrefix = DEFAULT_PREFIX + this.prefixCounter;

                this.generatedPrefixes.put(namespace, this.currentPrefix);
                prefix = this.currentPrefix;
                this.prefixCounter++;
            }
        }

        return prefix;
    }

    public String getTargetNamespace()
    {
        return this.targetNamespace;
    }

    /**
     * Returns the nearest non-empty targetNamespace found on nodeArg or its ancestors, and throws
     * only when the walk ends with a null value.
     */
    public String findNodeNamespace(XmlNode nodeArg) throws Exception
    {
        String targetNamespace = null;
        XmlNode node = nodeArg;
        while (node != null)
        {
            targetNamespace = node.getAttribute("targetNamespace");
            if (targetNamespace != null && targetNamespace.length() > 0)
                break;
            node = node.getParent();
        }

        if (targetNamespace == null)
            throw new Exception("WsdlVisitor unable to get targetNamespace for node.");

        return targetNamespace;
    }

    public String getPrefix()
    {
        return this.prefix;
    }

    /**
     * Returns the live map, so changes made by a caller also change what getOrCreatePrefix later
     * returns.
     */
    public Map<String, String> getGeneratedPrefixes()
    {
        return this.generatedPrefixes;
    }

    public String getGeneratedPrefix(String namespace)
    {
        return (String) generatedPrefixes.get(namespace);
    }

    /**
     * When several prefixes map to one namespace, the one returned depends on HashMap iteration
     * order; no match gives null.
     */
    public String findPrefixForNamespace(String namespace)
    {
        String prefix = null;
        Iterator<Entry<String, String>> it = this.namespacesByPrefix.entrySet().iterator();

        while (it.hasNext())
        {
            Map.Entry<String, String> pairs = (Map.Entry<String, String>) it.next();

            String value = (String) pairs.getValue();
            if (value.equals(namespace))
            {
                prefix = (String) pairs.getKey();
                break;
            }
        }

        return prefix;
    }

    public String getNamespaceForPrefix(String prefix)
    {
        return (String) this.namespacesByPrefix.get(prefix);
    }

    /**
     * Resolves the prefix of qName through the xmlns map of the definitions registered for
     * wsdlNamespace, then returns the definitions registered under the namespace found. Example:
     * if those definitions declare xmlns:tns, then tns:X yields the definitions whose
     * targetNamespace is tns's namespace. An unknown wsdlNamespace or prefix gives null.
     */
    public XmlNode findMessageDefinition(String wsdlNamespace, String qName)
    {
        XmlNode node = null;
        Map<String, String> nsmap = getDefinitionNamespaces(wsdlNamespace);

        if (nsmap != null)
        {
            String prefix = XmlUtil.getPrefix(qName);

            String ns = (String) nsmap.get(prefix);
            if (ns != null && ns.length() > 0)
                node = getDefinitions(ns);
        }

        // Only the exact qName tns:RestRequestMsg falls back to the root's definitions element
        // when resolution gives nothing.
        if (node == null && qName.equals("tns:RestRequestMsg"))
            node = this.root.findElement("definitions");

        return node;

    }

    public XmlNode getDefinitions(String wsdlNamespace)
    {
        XmlNode node = null;
        DefinitionInfo info = (DefinitionInfo) this.definitionsByNamespace.get(wsdlNamespace);

        if (info != null)
            node = info.node;

        return node;
    }

    public Map<String, String> getDefinitionNamespaces(String wsdlNamespace)
    {
        Map<String, String> map = null;
        DefinitionInfo info = (DefinitionInfo) this.definitionsByNamespace.get(wsdlNamespace);

        if (info != null)
            map = info.namespaces;

        return map;
    }

    /**
     * Both flags must be set; calling setResolved(false) after markReady makes this false again.
     */
    public boolean isReady()
    {
        return resolved && complete;
    }

    public void markReady()
    {
        this.resolved = true;
        this.complete = true;
    }

    public boolean getStrict()
    {
        return this.strict;
    }

    public void setStrict(boolean strict)
    {
        this.strict = strict;
    }

    public void setHandler(MessageSource handler)
    {
        this.handler = handler;
    }

    public MessageSource getHandler()
    {
        return this.handler;
    }

    public boolean hasHandler()
    {
        return handler != null;
    }

    public void setExpanded(boolean flag)
    {
        this.expanded = flag;
    }

    public boolean getExpanded()
    {
        return this.expanded;
    }

    public void setOptional(boolean flag)
    {
        this.optional = flag;
    }

    public boolean getOptional()
    {
        return this.optional;
    }

    /**
     * Returns the stored typeReferences list for the base (namespace, name), so changes to it
     * affect later calls, or null when no indexed type names that base.
     */
    public List<XmlNode> findElementsOfType(String namespace, String name)
    {
        String[] typeKey = new String[2];
        typeKey[0] = namespace;
        typeKey[1] = name;

        StringArrayKey compoundKey = new StringArrayKey(typeKey);

        return this.typeReferences.get(compoundKey);
    }

    public void setValidator(SupplementRegistry validator)
    {
        this.validator = validator;
    }

    public SupplementRegistry getValidator()
    {
        return this.validator;
    }

    /**
     * Starts at the parent, so a schema node passed in is not returned for itself. Matching on the
     * local name accepts both prefixed and unprefixed schema elements, and the result is null when
     * no ancestor is a schema.
     */
    public XmlNode findEnclosingSchema(XmlNode node)
    {
        node = node.getParent();
        while (node != null)
        {
            String nodeKind = XmlUtil.getLocalName(node.getNodeName());
            if (nodeKind.equals("schema"))
                break;
            node = node.getParent();
        }
        return node;
    }

    /**
     * A null schema counts as qualified; otherwise only an attributeFormDefault of exactly
     * qualified does.
     */
    public boolean isAttributeFormQualified(XmlNode schemaNode)
    {
        if (schemaNode == null)
            return true;
        String form = schemaNode.getAttribute("attributeFormDefault");
        return form != null && form.equals("qualified");
    }

    /**
     * A null schema, a missing attribute or any value other than qualified gives false.
     */
    public boolean isElementFormQualified(XmlNode schemaNode)
    {
        boolean isQualified = false;
        String form = null;

        if (schemaNode != null)
        {
            form = schemaNode.getAttribute("elementFormDefault");

            if (form != null && form.length() > 0)
            {
                if (form.equals("qualified"))
                    isQualified = true;
            }
        }

        return isQualified;
    }

    String getNamespace()
    {
        return this.targetNamespace;
    }

    /**
     * Maps the default declaration xmlns to the empty key and xmlns:p to p. Example: an xmlns:tns
     * attribute becomes an entry under key tns with the attribute's value. Only the node's own
     * attributes are read, not its ancestors'.
     */
    private Map<String, String> collectNamespaceDeclarations(XmlNode d)
    {
        Map<String, String> map = new HashMap<String, String>();
        NamedNodeMap nodeMap = d.getAttributes();

        for (int i = 0; i < nodeMap.getLength(); i++)
        {
            Node node = nodeMap.item(i);

            String key = node.getNodeName();
            String value = node.getNodeValue();

            if (key.startsWith("xmlns"))
            {
                if (key.equals("xmlns"))
                    map.put("", value);
                else
                    map.put(key.substring(key.indexOf(":") + 1), value);
            }
        }

        return map;
    }

    /**
     * Files the schema under its own targetNamespace, or under study when it has none, and appends
     * it to that namespace's list, so lookups search schemas in the order they were added. The
     * first schema of a namespace also gets a generated prefix.
     */
    private void addSchema(String study, Map<String, List<SchemaIndex>> map, Node node) throws Exception
    {
        XmlNode schemaNode = new XmlNode(node);
        SchemaIndex index = new SchemaIndex(schemaNode);

        String namespace = schemaNode.getAttribute("targetNamespace");

        if (namespace == null || namespace.length() == 0)
            namespace = study;

        List<SchemaIndex> list = this.schemas.get(namespace);

        if (list == null)
        {
            List<SchemaIndex> iList = new Vector<SchemaIndex>();
            iList.add(index);
            this.schemas.put(namespace, iList);
            getOrCreatePrefix(namespace);
        }
        else
            list.add(index);
    }

    /**
     * Setting the same minOccurs again replaces its earlier maxOccurs.
     */
    public void setOccurrenceLimit(int minOccurs, int maxOccurs)
    {
        this.occurrenceLimits.put(new Integer(minOccurs), new Integer(maxOccurs));
    }

    /**
     * Example: after setOccurrenceLimit(0, 5), getOccurrenceLimit(0) gives 5 while
     * getOccurrenceLimit(1) gives the default 1.
     */
    public int getOccurrenceLimit(int minOccurs)
    {
        int maxOccurs = 1;
        if (this.occurrenceLimits.containsKey(minOccurs))
            maxOccurs = occurrenceLimits.get(minOccurs);

        return maxOccurs;
    }

    public void clearOccurrenceLimits()
    {
        this.occurrenceLimits.clear();
    }
}
