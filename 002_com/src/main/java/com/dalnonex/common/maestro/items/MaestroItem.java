package com.dalnonex.common.maestro.items;

import com.dalnonex.common.maestro.debugmode.DebugModeType;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Node;

/**
 *
 * This is the base class of the items that debug mode notifications are about. Each item has the
 * kind of notification (its dimension); subclasses read and write their own content.
 *
 */
public abstract class MaestroItem {
    protected final DebugModeType dimension;


    public MaestroItem(DebugModeType dimension) {
        this.dimension = dimension;
    }


    /**
     * The node holds the item's content; subclasses read it.
     */
    public MaestroItem(DebugModeType dimension, Node node) throws Throwable {
        this(dimension);
    }


    public DebugModeType getDimension() {
        return dimension;
    }


    /**
     * @return the id of the session the item belongs to, or null when it belongs to none
     */
    public abstract String getSessionId();


    /**
     * Writes the item's content as XML.
     */
    protected abstract void writeContent(XMLStreamWriter writer) throws Throwable;


    /**
     * Two items match when they are of the same dimension.
     */
    public boolean matches(MaestroItem item) {
        return (item != null) && (item.dimension == dimension);
    }


    protected static boolean stringsMatch(String s1, String s2) {
        return (s1 == null) ? (s2 == null) : s1.equals(s2);
    }
}
