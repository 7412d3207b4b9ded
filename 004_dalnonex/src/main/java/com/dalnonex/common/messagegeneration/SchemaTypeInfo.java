/*
 * Holds a summary of one schema definition: its name, declared type, node, kind, occurrence value,
 * content model and base type. It is built either from explicit values or by parsing a node. When
 * parsing, the kind comes from the node name and the content model from the first child that names
 * one.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml.XmlNode;
import org.w3c.dom.NodeList;

public class SchemaTypeInfo
{
	/**
	 * Kinds, modes and content models are separate code sets that reuse the same small integers,
	 * so a value has meaning only together with the field that holds it.
	 */
	public static final int
		KIND_NONE = 0,
		KIND_ELEMENT = 1,
		KIND_SIMPLE_TYPE = 2,
		KIND_GROUP = 3,

		MODE_NONE = 0,
		MODE_SINGLE = 1,
		MODE_MULTIPLE = 2,

		CONTENT_NONE	= 0,
		CONTENT_GROUP	= 1,
		CONTENT_ALL		= 2,
		CONTENT_CHOICE	= 3,
		CONTENT_SEQUENCE = 4,
		CONTENT_RESTRICTION = 5,
		CONTENT_EXTENSION = 6;

	private String	name;
	private String	type;
	private XmlNode	element;
	private int	kind;
	/**
	 * parse never assigns occurs, so a parsed info keeps the reset value 0 until setOccurs is
	 * called.
	 */
	private int	occurs;
	private int 	content;
	private String	base;

	public SchemaTypeInfo() { reset(); }

	public SchemaTypeInfo(
					String name,
					String type,
					XmlNode element,
					int kind,
					int occurs,
					int content,
					String base)
	{
		reset();
		this.name = name;
		this.type = type;
		this.element = element;
		this.kind = kind;
		this.occurs = occurs;
		this.content = content;
		this.base = base;
	}

	public SchemaTypeInfo(XmlNode element)
	{
		reset();
		parse(element);
	}

	private void reset()
	{
		this.name = null;
		this.type = null;
		this.element = null;
		this.kind = KIND_NONE;
		this.occurs = 0;
		this.content = CONTENT_NONE;
		this.base = null;
	}

	public String	getName() { return name; }
	public String	getType() { return type; }
	public XmlNode	getElement() { return element; }
	public int	getKind() { return kind; }
	public int	getOccurs() { return occurs; }

	public void	setName(String name) { this.name = name; }
	public void	setType(String type) { this.type = type; }
	public void	setElement(XmlNode node) { this.element = node; }
	public void	setKind(int kind) { this.kind = kind; }
	public void	setOccurs(int occurs) { this.occurs = occurs; }

	public int	getContent() { return content; }
	public void	setContent(int content) { this.content = content; }

	public String	getBase() { return base; }
	public void	setBase(String base) { this.base = base; }

	private void parse(XmlNode element)
	{
		this.name = element.getAttribute("name");
		this.type = element.getAttribute("type");
		this.element = element;
		String nodeName = element.getName();
		// Any node name other than simpleType or group counts as KIND_ELEMENT.
		if (nodeName.equals("simpleType"))
			this.kind = KIND_SIMPLE_TYPE;
		else if (nodeName.equals("group"))
			this.kind = KIND_GROUP;
		else
			this.kind = KIND_ELEMENT;
		NodeList nodes = element.getChildNodes();

		for (int i = 0; i < nodes.getLength(); i++)
		{
			XmlNode child = new XmlNode(nodes.item(i));
			String name = child.getName();
			if (name.equals("simpleContent") || name.equals("complexContent"))
			{
				// For simpleContent or complexContent, the first element child decides. A
				// restriction or extension sets the content model and records its base attribute;
				// any other child leaves content at 0, and the scan continues.
				XmlNode next = child.getFirstElementChild();
				name = next.getName();
				if (name.equals("restriction"))
				{
					this.content = CONTENT_RESTRICTION;
					this.base = next.getAttribute("base");
				}
				else if (name.equals("extension"))
				{
					this.content = CONTENT_EXTENSION;
					this.base = next.getAttribute("base");
				}
			}
			else if (name.equals("choice"))
				this.content = CONTENT_CHOICE;
			else if (name.equals("all"))
				this.content = CONTENT_ALL;
			else if (name.equals("group"))
				this.content = CONTENT_GROUP;
			else if (name.equals("sequence"))
					this.content = CONTENT_SEQUENCE;
			// Content starts at CONTENT_NONE from reset, and the scan stops at the first child
			// that sets a model. For example, a sequence followed by attribute children yields
			// CONTENT_SEQUENCE.
			if (this.content != 0)
				break;
		}
	}
}
