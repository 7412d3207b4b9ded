/*
 * Wraps a list of Descriptor items as a serializable, cloneable bean for XML; the list stays null
 * until the constructor gives one or the first addItem call creates it.
 */
package com.dalnonex.common.resultsservice.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.vendor.example/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class DescriptorList implements Cloneable, Serializable
{
    private static final long serialVersionUID = 1L;

    private List<Descriptor> items;

    public DescriptorList(){}

    public DescriptorList(List<Descriptor> items)
    {
        this.items = items;
    }

    /**
     * Shallow copy: the clone shares the items list, and the Descriptor objects in it, with the
     * original.
     */
    public DescriptorList clone() throws CloneNotSupportedException
    {
        return  (DescriptorList) super.clone();
    }
    public void addItem(Descriptor anItem)
    {
        // Creating the list on first use lets an instance built with no arguments still take
        // items.
        if(items==null)
            items = new ArrayList<Descriptor>();

        items.add(anItem);
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public List<Descriptor> getItems()
    {
        return items;
    }

    public void setItems(List<Descriptor> items)
    {
        this.items = items;
    }
}
