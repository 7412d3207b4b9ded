/*
 * A Serializable holder, bound to XML by XFire Aegis, that pairs a list of Component objects with
 * two cursor strings, one for clip elements and one for composition elements. It meets
 * ComponentListBase<Component> through getComponentList. Every constructor and setter assigns its
 * field directly, with no checks and no copying.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.List;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.vendor.example/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class ComponentList implements Serializable, ComponentListBase<Component>
{
    private static final long serialVersionUID = 1L;

    public ComponentList()
    {
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through
     * getComponentList; any argument may be null.
     */
    public ComponentList(List<Component> aComponents, String clipElementCursor, String compositionElementCursor)
    {
        m_aComponents = aComponents;
        m_clipElementCursor = clipElementCursor;
        m_compositionElementCursor = compositionElementCursor;
    }

    @XmlElement
    @Override
    public List<Component> getComponentList()
    {
        return m_aComponents;
    }

    public void setComponentList(List<Component> value)
    {
        m_aComponents = value;
    }

    @XmlElement
    public String getClipElementCursor()
    {
        return m_clipElementCursor;
    }

    public void setClipElementCursor(String clipElementCursor)
    {
        m_clipElementCursor = clipElementCursor;
    }

    @XmlElement
    public String getCompositionElementCursor()
    {
        return m_compositionElementCursor;
    }

    public void setCompositionElementCursor(String compositionElementCursor)
    {
        m_compositionElementCursor = compositionElementCursor;
    }

    /**
     * Null after the no-argument constructor until setComponentList is called.
     */
    private List<Component> m_aComponents;
    private String m_clipElementCursor;
    private String m_compositionElementCursor;
}
