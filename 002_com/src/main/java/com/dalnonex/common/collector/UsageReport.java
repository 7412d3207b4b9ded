/*
 * Serializable result of a usage query: a collection of item strings and a count. The XmlType
 * annotation maps it into the collector namespace.
 */
package com.dalnonex.common.collector;

import java.io.Serializable;
import java.util.Collection;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/collector",extensibleAttributes= false, extensibleElements=false)
public class UsageReport implements Serializable{

    private static final long serialVersionUID = 1L;


	//////////////////////
    // CONSTRUCTORS

    public UsageReport() {
    }


    /**
     * Keeps the caller's collection reference rather than copying it, so later changes to that
     * collection show through getItems.
     */
    public UsageReport(Collection<String> items, long count) {
        this.items = items;
        this.count = count;
    }


    //////////////////////
    // INSTANCE MEMBERS

    private Collection<String> items;
    /**
     * With the no-argument constructor, count starts at 0 and items at null until the setters run.
     */
    private long count;


    /////////////////////////////////////////
    // PROPERTY ACCESSORS


    public Collection<String> getItems() {
        return this.items;
    }
    public void setItems(Collection<String> items) {
        this.items = items;
    }


    public long getCount() {
        return this.count;
    }
    public void setCount(long count) {
        this.count = count;
    }


} // UsageReport
