package com.dalnonex.common.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An element under the older names of XmlNode's child lookups.
 */
public class XmlElement extends XmlNode
{
    public XmlElement(Node node)
    {
        super(node);
    }

    /**
     * The first child element with the local name, or null.
     */
    @Override
    public XmlElement getChild(String localName)
    {
        XmlNode child = super.getChild(localName);
        return child == null ? null : new XmlElement(child.getNode());
    }

    public NodeList getChildElements(String localName)
    {
        return getChildElementsNamed(localName);
    }

    public NodeList getChildElementNodesByAttValues(String localName, String[] attNames, String[] attValues)
    {
        return getChildElementsByAttributes(localName, attNames, attValues);
    }
}
