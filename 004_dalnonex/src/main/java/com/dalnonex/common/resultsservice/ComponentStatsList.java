/*
 * Bundles a list of ComponentAggregateStatistics with two cursor strings as a serializable Aegis
 * XML type, with each getter exposed as an XML element. It implements ComponentListBase by
 * returning the list through getComponentList, and only stores and returns these values, never
 * reading or building the cursors.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.List;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://www.dalnonex.com/services/resultsservice", extensibleAttributes=false, extensibleElements=false)
public class ComponentStatsList implements Serializable, ComponentListBase<ComponentAggregateStatistics>
{
    private static final long serialVersionUID = 1L;

    public ComponentStatsList() {}

    /**
     * Stores the given list reference without copying, so later changes the caller makes to that
     * list show in what getComponentList returns; null arguments are stored as null.
     */
    public ComponentStatsList(List<ComponentAggregateStatistics> aComponents, String clipElementCursor, String compositionElementCursor)
    {
        m_aComponents = aComponents;
        m_clipElementCursor = clipElementCursor;
        m_compositionElementCursor = compositionElementCursor;
    }

    @Override
    @XmlElement
    public List<ComponentAggregateStatistics> getComponentList()
    {
        return m_aComponents;
    }

    public void setComponentList(List<ComponentAggregateStatistics> value)
    {
        m_aComponents = value;
    }

    @XmlElement
    public String getClipElementCursor() {
        return m_clipElementCursor;
    }

    public void setClipElementCursor(String clipElementCursor) {
        this.m_clipElementCursor = clipElementCursor;
    }

    @XmlElement
    public String getCompositionElementCursor() {
        return m_compositionElementCursor;
    }

    public void setCompositionElementCursor(String compositionElementCursor) {
        this.m_compositionElementCursor = compositionElementCursor;
    }


    /**
     * All three start null under the no-argument constructor, which lets XML binding create an
     * instance before calling the setters.
     */
    private List<ComponentAggregateStatistics> m_aComponents;
    private String m_clipElementCursor;
    private String m_compositionElementCursor;
}
