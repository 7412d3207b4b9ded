/*
 * Holds the configuration attributes shared by debug-mode items and moves them between a DOM node,
 * an XML stream and plain fields. One constructor starts empty; the other reads the Item
 * attributes under a node and throws CommonException when required data is missing or malformed.
 * writeContent emits one Item element holding only the attributes that are set, under the same
 * names the reading constructor looks for, so a written item reads back as long as type and path
 * are set. matches compares another item field by field once the base class comparison passes.
 */
package com.dalnonex.common.maestro.items;

import com.dalnonex.common.maestro.debugmode.DebugModeType;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml2.XmlUtilities;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Node;

/**
 *
 * This is the class for all the items that have configuration data.
 * 
 *
 */
public abstract class ConfiguredItem extends MaestroItem {
    /**
     * type and path are required when reading from XML. The remaining strings are optional and
     * stay null when absent.
     */
    protected String type;
    protected String path;
    protected String position;
    protected String uid;
    protected String breakpointSetting;
    /**
     * Both repository IDs use -1 to mean unset, which keeps them out of the written XML.
     */
    protected long clipRepositoryID;
    protected long parentClipRepositoryID;


    /**
     * Starts with every attribute unset, so writeContent on a fresh item writes a bare Item
     * element until the setters fill it in.
     */
    public ConfiguredItem(DebugModeType dimension) {
        super(dimension);

        type = null;
        path = null;
        position = null;
        uid = null;
        breakpointSetting = null;
        clipRepositoryID = -1;
        parentClipRepositoryID = -1;
    }


    public ConfiguredItem(DebugModeType dimension, Node node) throws Throwable {
        super(dimension, node);

        // A missing type or path aborts construction with the same message key, so callers cannot
        // tell which one was absent.
        Node n = XmlUtilities.getNode(node, "Item/@type");
        if ((n != null) && (n.getNodeValue() != null)) {
            type = n.getNodeValue();
        } else {
            throw new CommonException(
                    "CommonException.Maestro.DebugMode.Invalid.NotificationXML");
        }

        n = XmlUtilities.getNode(node, "Item/@path");
        if ((n != null) && (n.getNodeValue() != null)) {
            path = n.getNodeValue();
        } else {
            throw new CommonException(
                    "CommonException.Maestro.DebugMode.Invalid.NotificationXML");
        }

        // Optional attributes only replace the null default when the attribute is found.
        n = XmlUtilities.getNode(node, "Item/@position");
        if (n != null) {
            position = n.getNodeValue();
        }

        n = XmlUtilities.getNode(node, "Item/@uid");
        if (n != null) {
            uid = n.getNodeValue();
        }

        n = XmlUtilities.getNode(node, "Item/@breakpointSetting");
        if (n != null) {
            breakpointSetting = n.getNodeValue();
        }
        
        // When present, the attribute must hold a number. "42" gives 42. "abc", or anything
        // outside long range, throws the same CommonException. An explicit "-1" is kept but reads
        // as unset, so writeContent will not write it back. The parent ID below follows the same
        // rules.
        n = XmlUtilities.getNode(node, "Item/@clipRepositoryID");
        if (n != null) {
            if (n.getNodeValue() == null) {
                throw new CommonException(
                        "CommonException.Maestro.DebugMode.Invalid.NotificationXML");
            }
            String clipRepositoryIDStr = n.getNodeValue();
            try {
                clipRepositoryID = Long.parseLong(clipRepositoryIDStr);
            } catch (NumberFormatException nfe) {
                throw new CommonException(
                        "CommonException.Maestro.DebugMode.Invalid.NotificationXML");
            }
        } else {
            clipRepositoryID = -1;
        }
        
        n = XmlUtilities.getNode(node, "Item/@parentClipRepositoryID");
        if (n != null) {
            if (n.getNodeValue() == null) {
                throw new CommonException(
                        "CommonException.Maestro.DebugMode.Invalid.NotificationXML");
            }
            String parentClipRepositoryIDStr = n.getNodeValue();
            try {
                parentClipRepositoryID = Long.parseLong(parentClipRepositoryIDStr);
            } catch (NumberFormatException nfe) {
                throw new CommonException(
                        "CommonException.Maestro.DebugMode.Invalid.NotificationXML");
            }
        } else {
            parentClipRepositoryID = -1;
        }
    }


    @Override
    protected void writeContent(XMLStreamWriter writer) throws Throwable {

        // Attributes are written in field order, and null strings and -1 IDs are skipped rather
        // than written empty.
        writer.writeStartElement("Item");

        if (type != null) {
            writer.writeAttribute("type", type);
        }

        if (path != null) {
            writer.writeAttribute("path", path);
        }

        if (position != null) {
            writer.writeAttribute("position", position);
        }

        if (uid != null) {
            writer.writeAttribute("uid", uid);
        }

        if (breakpointSetting != null) {
            writer.writeAttribute("breakpointSetting", breakpointSetting);
        }
        
        if (clipRepositoryID != -1) {
            writer.writeAttribute("clipRepositoryID", Long.toString(clipRepositoryID));
        }
        
        if (parentClipRepositoryID != -1) {
            writer.writeAttribute("parentClipRepositoryID", Long.toString(parentClipRepositoryID));
        }

        writer.writeEndElement();
    }


    @Override
    public boolean matches(MaestroItem item) {

        // Any difference reported by the base class ends the comparison before this class's fields
        // are read.
        if (!super.matches(item)) {
            return false;
        }

        ConfiguredItem cI = (ConfiguredItem) item;

        // Each string field goes to the shared stringsMatch helper, and the first mismatch returns
        // false without checking the later fields.
        if (!stringsMatch(this.type, cI.type)) {
            return false;
        }

        if (!stringsMatch(this.path, cI.path)) {
            return false;
        }

        if (!stringsMatch(this.position, cI.position)) {
            return false;
        }

        if ((this.uid == null) && (cI.uid != null)) {
            return false;
        }

        if (!stringsMatch(this.breakpointSetting, cI.breakpointSetting)) {
            return false;
        }
        
        // Repository IDs are compared only for being set or unset. 5 against 9 matches, 5 against
        // -1 does not, and -1 against -1 does.
        if ((this.clipRepositoryID == -1) && (cI.clipRepositoryID != -1)) {
            return false;
        }
        if ((this.clipRepositoryID != -1) && (cI.clipRepositoryID == -1)) {
            return false;
        }
        
        if ((this.parentClipRepositoryID == -1) && (cI.parentClipRepositoryID != -1)) {
            return false;
        }
        if ((this.parentClipRepositoryID != -1) && (cI.parentClipRepositoryID == -1)) {
            return false;
        }

        if (!stringsMatch(this.position, ((ConfiguredItem) item).position)) {
            return false;
        }

        return true;
    }


    public void setType(String type) {
        this.type = type;
    }


    public void setPath(String path) {
        this.path = path;
    }


    public void setPosition(String position) {
        this.position = position;
    }


    public void setUid(String uid) {
        this.uid = uid;
    }
    
    public void setBreakpointSetting (String breakpointSetting) {
        this.breakpointSetting = breakpointSetting;
    }
    
    
    /**
     * Passing -1 marks the ID as unset, so writeContent then leaves the attribute out.
     */
    public void setClipRepositoryID (long clipRepositoryID) {
        this.clipRepositoryID = clipRepositoryID;
    }
    
    public void setParentClipRepositoryID (long parentClipRepositoryID) {
        this.parentClipRepositoryID = parentClipRepositoryID;
    }
    

    /**
     * An item built from XML never has a null type, because that constructor rejects a missing
     * one. An item built empty may have a null type.
     */
    public String getType() {
        return type;
    }


    public String getPath() {
        return path;
    }


    public String getPosition() {
        return position;
    }


    public String getUid() {
        return uid;
    }


    /**
     * Returns -1 when no parent ID was given.
     */
    public long getParentClipRepositoryID() {
        return parentClipRepositoryID;
    }
}
