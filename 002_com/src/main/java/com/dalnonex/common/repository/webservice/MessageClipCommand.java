/*
 * Describes one clip command as a serializable bean. It holds a type string and three
 * ClipElementIdentifier slots for the element, a sibling and a destination container. It also
 * holds a payload element, a new name and uid, and two numeric ids. The getters carry XFire Aegis
 * XmlElement annotations that fix each XML element name and whether it may be nil. The setters
 * only store values and validate nothing.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/repository", extensibleAttributes = false, extensibleElements = false)
public class MessageClipCommand implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String type;
	private ClipElementIdentifier clipElementIdentifier;
	private ClipElementIdentifier siblingIdentifier;
	private ClipElementIdentifier destinationContainerIdentifier;
	/**
	 * Object here resolves to this package's repository Object class, not java.lang.Object,
	 * because a type in the same package shadows the implicit java.lang import. The payload
	 * therefore has to be a repository object.
	 */
	private Object clipElement;
	private String newClipElementName;
	private String newClipElementUid;
	/**
	 * Both ids are primitives, so one that is never set reads as 0 rather than null.
	 */
	private long sourceMessageClipID;
	private long clipboardID;

	/**
	 * Type is the only element declared with minOccurs 1 and nillable false, so the mapped schema
	 * demands it; this class itself does not check it.
	 */
	@XmlElement(name = "Type", nillable = false, minOccurs = "1")
	public String getType()
	{
		return type;
	}
	public void setType(String strType)
	{
		this.type = strType;
	}

	@XmlElement(name = "ClipElement")
	public Object getClipElement()
	{
		return clipElement;
	}
	public void setClipElement(Object oClipElement)
	{
		this.clipElement = oClipElement;
	}

	/**
	 * The three identifier elements are marked nillable, so a null identifier can be written as an
	 * explicit nil element instead of being rejected.
	 */
	@XmlElement(name = "ClipElementIdentifier",	nillable = true)
	public ClipElementIdentifier getClipElementIdentifier()
	{
		return clipElementIdentifier;
	}
	public void setClipElementIdentifier(ClipElementIdentifier oClipElementIdentifier)
	{
		this.clipElementIdentifier = oClipElementIdentifier;
	}

	@XmlElement(name = "SiblingIdentifier", nillable = true)
	public ClipElementIdentifier getSiblingIdentifier()
	{
		return siblingIdentifier;
	}
	public void setSiblingIdentifier(ClipElementIdentifier oSiblingIdentifier)
	{
		this.siblingIdentifier = oSiblingIdentifier;
	}

	@XmlElement(name = "DestinationContainerIdentifier", nillable = true)
	public ClipElementIdentifier getDestinationContainerIdentifier()
	{
		return destinationContainerIdentifier;
	}
	public void setDestinationContainerIdentifier(ClipElementIdentifier oDestinationContainerIdentifier)
	{
		this.destinationContainerIdentifier = oDestinationContainerIdentifier;
	}

	@XmlElement(name = "NewClipElementName")
	public String getNewClipElementName()
	{
		return newClipElementName;
	}
	public void setNewClipElementName(String strNewClipElementName)
	{
		this.newClipElementName = strNewClipElementName;
	}

	@XmlElement(name = "NewClipElementUid")
	public String getNewClipElementUid()
	{
		return newClipElementUid;
	}
	public void setNewClipElementUid(String strNewClipElementUid)
	{
		this.newClipElementUid = strNewClipElementUid;
	}

	@XmlElement(name = "SourceMessageClipID", nillable = false)
	public long getSourceMessageClipID()
	{
		return sourceMessageClipID;
	}
	public void setSourceMessageClipID(long sourceMessageClipID)
	{
		this.sourceMessageClipID = sourceMessageClipID;
	}

	@XmlElement(name = "ClipboardID", nillable = false)
	public long getClipboardID()
	{
		return clipboardID;
	}
	public void setClipboardID(long clipboardID)
	{
		this.clipboardID = clipboardID;
	}

	/**
	 * Only the type is printed: a command whose type is "X" gives "[type: X]", and every other
	 * field is left out.
	 */
	@Override
	public String toString()
	{
		return "[type: " + type + "]";
	}
}
