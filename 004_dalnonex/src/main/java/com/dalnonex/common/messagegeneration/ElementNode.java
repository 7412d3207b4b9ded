package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.messagehandling.MessageEntry;
import com.dalnonex.common.messagehandling.MessageSource;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Element definition node. With a message handler, traversal follows the handler's entries;
 * without one, matching candidate types are visited directly.
 */
public class ElementNode extends SchemaNode
{
	public ElementNode(
					XmlNode element,
					String typeName,
					XmlNode typeElement)
	{
		init("", element);
		this.typeName = typeName;
		this.typeElement = typeElement;
	}

	public void accept(Visitor visitor) throws Exception
	{
		log.debug("Accepting visitor.");
		visitor.visit(this);
	}

	public void exit(Visitor visitor) throws Exception
	{
		log.debug("Exiting visitor.");
		visitor.leave(this);
	}

	/**
	 * Traverse an element definition.  First visit any compatible matching
	 * types, then visit the definition itself.  A global element is only
	 * entered when the context allows it, and is released afterwards.
	 *
	 * Timing is paused while a child node traverses, so that only this node's
	 * own work is counted.
	 */
	public void traverse(Visitor visitor) throws Exception
	{
		log.debug("Traversing.");
		startTimer();
		WsdlManager context = visitor.getContext();
		context.pushElement(getElement());
		String explicitType = element.getAttribute("type");
		String explicitName = element.getAttribute("name");
		XmlNode referencedNode = null;
		boolean traverseDirectly = true;

		// An element whose parent is schema is global. It is entered only when tryEnterInput
		// allows it, and it is released at the end of that branch.
		boolean isRoot = XmlUtil.getLocalName(element.getParent().getNodeName()).equals("schema");
		if (isRoot)
		{
			setGlobal(true);
			traverseDirectly = context.tryEnterInput(explicitName, 0, context.hasHandler());
		}

		if (traverseDirectly)
		{
			MessageEntry entry = null;
			boolean inputCreated = false;
			boolean hasHandler = false;
			MessageSource handler = null;
			String elementName = null;
			if (context.hasHandler())
			{
				handler = context.getHandler();
				hasHandler = true;
				// With a handler and no type attribute, the type is taken from the current entry's
				// "type" attribute, whatever its prefix. This happens only when the entry's local
				// name equals this element's name.
				if (explicitType == null || explicitType.length() == 0)
				{
					entry = handler.getCurrentEntry();
					elementName = XmlUtil.getLocalName(entry.getName());
					if (elementName.equals(explicitName))
					{
						Map attributes = entry.getAttributes();
						Object [] names = attributes.keySet().toArray();
						for (int k = 0; k < names.length; k++)
						{
							String attrName = (String)names[k];
							if (XmlUtil.getLocalName(attrName).equals("type"))
							{
								explicitType = (String)attributes.get(attrName);
								break;
							}
						}
					}
				}
			}
			String namespace = context.resolveQName(getElement(), explicitType);
			if (explicitType != null && explicitType.length() > 0)
			{
				referencedNode = context.findAttributeGroup(namespace, XmlUtil.getLocalName(explicitType));
				if (referencedNode != null && context.getResolved())
				{
					// Collect the candidate types; they are visited directly
					// only when there is no handler.
					List<String> names = new Vector<String>();
					List<XmlNode> nodes = collectMatches(context, referencedNode, context.isReady(), names);
					// Candidates are visited here only when there is no handler. inputCreated then
					// suppresses the plain accept and exit below.
					if (nodes != null && nodes.size() > 0 && !hasHandler)
					{
						visitCandidates(visitor, nodes, names);
						inputCreated = true;
					}
				}
			}
			// With a handler, the body is matched against handler entries instead of being visited
			// once.
			if (context.hasHandler())
			{
				handler = context.getHandler();
				setVisited(true);
				visitElementBody(visitor, handler, referencedNode);
			}
			if (!inputCreated && !hasHandler)
			{
				accept(visitor);
				visitor.getContext().setCurrent((XmlNode)null);
				if (!isStopped())
					visitTypeRef(visitor, referencedNode);
				exit(visitor);
			}
			if (isRoot)
				context.releaseInput(explicitName);
		}
		// popElement balances pushElement on every path, including when tryEnterInput refuses
		// entry.
		context.popElement();
		accumulateTimer();
	}

	/**
	 * Collect nodes derived from the provided global type node, optionally
	 * (and recursively) all of them, and optionally the global type itself.
	 *
	 * @param seekElementChildren	if true, collect all matches and the global type, too
	 * @param associatedNames		list corresponding to returned nodes
	 */
	private List<XmlNode> collectMatches
	(
		WsdlManager				context,
		XmlNode					globalType,
		boolean					seekElementChildren,
		List<String>			associatedNames
	)
	throws Exception
	{
		// nodes and associatedNames grow together, so index i of one pairs with index i of the
		// other. Derived nodes come first; with seekElementChildren, the global type is appended
		// last.
		List<XmlNode> nodes = new Vector<XmlNode>();
		String typeName = globalType.getAttribute("name");
		String namespace = globalType.getParent().getAttribute("targetNamespace");
		// Look up the nodes referring to the globalType by name.
		List<XmlNode> elements = context.findElementsOfType(namespace, XmlUtil.getLocalName(typeName));
		if (elements != null)
		{
			for (int i = 0; i < elements.size(); i++)
			{
				collectNamed(context, elements.get(i), nodes, seekElementChildren, associatedNames);
				// Without seekElementChildren, only the first element that yields any nodes is
				// used.
				if (!seekElementChildren && nodes.size() > 0)
					break;
			}
		}
		if (seekElementChildren)
		{
			nodes.add(globalType);
			associatedNames.add(namespace);
		}
		return nodes;
	}

	/**
	 * Collect a named node (after the nodes derived from it).
	 */
	private void collectNamed
	(
		WsdlManager				context,
		XmlNode					node,
		List<XmlNode>			nodes,
		boolean					seekElementChildren,
		List<String>			names
	)
	throws Exception
	{
		String namespace = new XmlNode(node.getParentNode()).getAttribute("targetNamespace");
		// Fall back to the context's namespace when the parent has no
		// targetNamespace.
		if (namespace == null || namespace.length() == 0)
			namespace = context.getPrefix();
		String name = node.getAttribute("name");
		if (name != null && name.length() > 0)
		{
			List<XmlNode> immediateChildren = context.findElementsOfType(namespace, name);
			if (immediateChildren != null && immediateChildren.size() > 0)
			{
				for (int j = 0; j < immediateChildren.size(); j++)
				{
					// Recursion adds deeper derivations before this node. Without
					// seekElementChildren, only the first child chain is followed.
					collectNamed(context, immediateChildren.get(j), nodes, seekElementChildren, names);
					if (!seekElementChildren)
						break;
				}
			}
			nodes.add(node);
			names.add(namespace);
		}
	}

	/**
	 * Visit each of the possible matching elements in order.
	 */
	private void visitCandidates
	(
		Visitor					visitor,
		List<XmlNode>			candidates,
		List<String>			namespaceList
	)
	throws Exception
	{
		WsdlManager context = visitor.getContext();
		for (int i = 0; i < candidates.size(); i++)
		{
			// Each candidate is the context parent only during its accept, then the parent is
			// cleared and strict mode is reset.
			context.setParent(candidates.get(i));
			// Strict mode for every candidate after the first.
			if (i > 0)
				context.setStrict(true);
			accept(visitor);
			context.setParent((XmlNode)null);
			context.setStrict(false);
			XmlNode parentNode = visitor.getContext().findEnclosingSchema(candidates.get(i));
			TypeNode typeNode = new TypeNode(candidates.get(i), namespaceList.get(i), parentNode);
			// The timer is paused around the child's traversal. Because the total is shared, each
			// interval is counted once, by the node that is running.
			accumulateTimer();
			typeNode.traverse(visitor);
			startTimer();
			exit(visitor);
			// A stopped flag ends the candidate loop after the current candidate's exit.
			if (isStopped())
				break;
		}
  	}

	/**
	 *  Traverse element body.  The tag will already have matched.
	 */
	private void visitElementBody
	(
		Visitor					v,
		MessageSource			handler,
		XmlNode					referencedNode
	)
	throws Exception
	{
		String elementName = element.getAttribute("name");
		String refName = element.getAttribute("ref");
		String refElement = "";
		if (refName != null && refName.length() > 0)
			refElement = XmlUtil.getLocalName(refName);
		// Match either element name or ref, depending on which was specified.
		if (elementName == null || elementName.length() == 0)
			elementName = refElement;
		String entryElement = XmlUtil.getLocalName(handler.getCurrentEntry().getName());
		List<XmlNode> candidates = null;
		List<String> namespaceList = null;

		// If this field's type refers to a resolved type, collect the
		// candidate nodes for it.
		WsdlManager context = v.getContext();
		if (referencedNode != null && context.getResolved())
		{
			// The list receives the namespaces of the candidates.
			namespaceList = new Vector<String>();
			candidates = collectMatches(context, referencedNode, context.isReady(), namespaceList);
		}

		// The element may occur repeatedly: process this occurrence, then
		// continue while the next entry is for this element, too.
		if (entryElement.equals(elementName) ||
			entryElement.equals("schema") && refElement.equals("schema"))
		{
			int msgEvent;
			String nextElement;
			do
			{
				// Pick the matching candidate type and make it the parent.
				if (candidates != null && candidates.size() > 0)
				{
					referencedNode = pickCandidate(v, handler, candidates);
					v.getContext().setParent(referencedNode);
				}

				accept(v);
				v.getContext().setCurrent((XmlNode)null);
				if (candidates != null && candidates.size() > 0)
					v.getContext().setParent((XmlNode)null);
				String type = element.getAttribute("type");
				String typeName = "";
				if (type != null)
					typeName = XmlUtil.getLocalName(type);
				// Without a handler there is a single pass, and no further entries are consumed.
				if (v.getContext().getHandler() == null)
				{
					visitTypeRef(v, referencedNode);
					exit(v);
					break;
				}

				// anyType and schema content are skipped, anything else advances
				// to the next event.
				if (!typeName.equals("anyType") && !refElement.equals("schema"))
					msgEvent = handler.nextEvent();
				else
					msgEvent = handler.skipEvent();
				nextElement = XmlUtil.getLocalName(handler.getCurrentEntry().getName());
				// When the step returns 1, the type is visited first. The handler is then fetched
				// again and advanced once more before exit.
				if (msgEvent == 1)
				{
					visitTypeRef(v, referencedNode);
					handler = context.getHandler();
					if (handler == null)
					{
						exit(v);
						break;
					}
					entryElement = XmlUtil.getLocalName(handler.getCurrentEntry().getName());
					msgEvent = handler.nextEvent();
					nextElement = XmlUtil.getLocalName(handler.getCurrentEntry().getName());
				}
				exit(v);
			} while (msgEvent == 0 && nextElement.equals(elementName));
		}
		else
		{
			// The current entry doesn't match this element: unless the element
			// is optional, flag the context.
			int minZero = -1;
			String minOccurs = element.getAttribute("minOccurs");
			if (minOccurs != null && minOccurs.length() > 0)
			{
				// Only the literal "0" makes the element optional; "00" or a missing minOccurs
				// counts as required.
				if (minOccurs.equals("0"))
					minZero = 1;
			}
			// A ref to schema never flags the context.
			if (minZero < 0 && !refElement.equals("schema"))
			{
				context.setOptional(true);
			}
		}
	}

	/**
	 * Visit the base type definition, if any.
	 */
	private void visitTypeRef(Visitor v, XmlNode referencedNode)
	throws Exception
	{
		String ref = element.getAttribute("ref");
		WsdlManager context = v.getContext();
		context.setCurrent((XmlNode)null);
		TypeNode typeNode;

		if (referencedNode != null)
		{
			// the namespace of the type's own schema, which a picked candidate may not share
			String namespace = context.findNodeNamespace(referencedNode.getParent());
			typeNode = new TypeNode(referencedNode, namespace, referencedNode.getParent());
			accumulateTimer();
			typeNode.traverse(v);
			// A stop raised inside the type propagates to this node.
			stopped = typeNode.isStopped();
			startTimer();
		}
		else if (ref != null && ref.length() > 0)
		{
			// Look here for both elements and types
			String namespace = v.getContext().resolveQName(getElement(), ref);
			// A ref is looked up as a complex definition first, then as a simple type.
			XmlNode element = v.getContext().findComplexType(namespace, XmlUtil.getLocalName(ref));
			v.getContext().setCurrent(this.element);
			if (element != null)
			{
				ElementNode e = new ElementNode(element, namespace, element.getParent());
				accumulateTimer();
				e.traverse(v);
				startTimer();
				stopped = e.isStopped();
			}
			else
			{
				element = v.getContext().findSimpleType(namespace, XmlUtil.getLocalName(ref));
				if (element != null)
				{
					TypeNode typeElement = new TypeNode(element, namespace, element.getParent());
					accumulateTimer();
					typeElement.traverse(v);
					startTimer();
					stopped = typeElement.isStopped();
				}
			}
		}
		else
		{
			// look here only for types
			XmlNode type = element.getChild("complexType");
			if (type == null)
				type = element.getChild("simpleType");
			if (type != null)
			{
				typeNode = new TypeNode(type, typeName, typeElement);
				accumulateTimer();
				typeNode.traverse(v);
				startTimer();
			}
		}
	}

	/**
	 * Test a candidate node by validating it against the handler.
	 *
	 * @param	visitor			most-derived class that accepts visitors
	 * @param	candidate		candidate element definition to be tested
	 * @param	handler			source of instructions for user input
	 * @return					whether to consider this candidate
	 */
	private boolean matchesCandidate
	(
		Visitor					visitor,
		XmlNode					candidate,
		MessageSource			handler
	)
	throws Exception
	{
		boolean match = false;
		String namespace = visitor.getContext().lookupNamespace(candidate, "");
		XmlNode schemaNode = visitor.getContext().findEnclosingSchema(candidate);
		TypeNode typeNode = new TypeNode(candidate, namespace, schemaNode);
		// Each candidate is checked by a separate ValidatingVisitor. It matches when that
		// validator's context was not flagged optional.
		ValidatingVisitor validator = new ValidatingVisitor(visitor.getContext().getRoot(), handler);
		accumulateTimer();
		typeNode.visitChild(typeNode, validator);
		startTimer();
		match = !validator.getContext().getOptional();
		return match;
	}

	/**
	 * Choose among matching candidate types
	 *
	 * @param candidates		potential types, in order of consideration
	 */
	private XmlNode pickCandidate
	(
		Visitor					visitor,
		MessageSource			handler,
		List<XmlNode>			candidates
	)
	throws Exception
	{
		XmlNode found = null;
		boolean match = false;

		for (int i = 0; i < candidates.size(); i++)
		{
			// Each candidate is tested against its own copy of the handler.
			MessageSource workHandler = handler.copy();
			int msgEvent = workHandler.nextEvent();
			if (msgEvent != 1)
				continue;
			match = matchesCandidate(visitor, candidates.get(i), workHandler);
			if (match)
			{
				found = candidates.get(i);
				break;
			}
 		}
		return found;
	}

	/*
	 * Record start time for timer.
	 */
	private void startTimer()
	{
		startTime = System.currentTimeMillis();
	}

	/*
	 * Stop this timer and accumulate elapsed time.
	 */
	private void accumulateTimer()
	{
		elapsedTime += System.currentTimeMillis() - startTime;
		startTime = 0;
	}

	/*
	 * Reset the accumulated time.
	 */
	public static void resetTimer()
	{
		elapsedTime = 0;
	}

	public static long getTotalTimeMillis() { return elapsedTime; }

	/**
	 * Shared by every ElementNode and kept until resetTimer is called. startTime is per instance.
	 */
	private static long elapsedTime = 0;
	private long startTime;
}
