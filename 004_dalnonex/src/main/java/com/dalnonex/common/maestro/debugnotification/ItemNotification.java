/*
 * Base for notifications about one item, holding the Item element attributes shared by subclasses
 * such as SessionItemNotification. The XML constructor reads type and path as required attributes,
 * and position, uid, breakpointSetting and the two clip repository IDs as optional ones.
 * writeContent writes the same attributes back into a single Item element, skipping nulls and IDs
 * of -1, so reading and then writing keeps the same set of attributes. Subclasses call
 * super.writeContent and super.isSameAs first and then add their own elements and checks.
 */
package com.dalnonex.common.maestro.debugnotification;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml.XmlUtil;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Node;

public abstract class ItemNotification extends DebugModeNotification2
{
    // --------------------------------------------------
    // MEMBER
    // --------------------------------------------------

    // Compulsory attributes on Item
    protected String _type;
    protected String _path;
    // Optional attributes on Item
    protected String _position;
    protected String _uid;
    protected String _breakpointSetting;  
    // Optional clip repository attributes on Item
    protected long _clipRepositoryID;
    protected long _parentClipRepositoryID;

    // --------------------------------------------------
    // CONSTRUCTOR
    // --------------------------------------------------

    /**
     * default constructor setting members to default values
     */
    public ItemNotification (DebugModeNotificationType type)
    {
	super (type);
	// _type here is the item type string and hides the inherited DebugModeNotificationType _type
	// set by super. The inherited getType still returns the notification type, while getType2
	// returns this string.
	_type = null;
	_path = null;
	_position = null;
	_uid = null;
	_breakpointSetting = null;
	// -1 marks an absent clip repository ID: writeContent leaves the attribute out, and the XML
	// constructor uses -1 when the attribute is missing.
	_clipRepositoryID = -1;
	_parentClipRepositoryID = -1;
    }	

    // --------------------------------------------------

    /**
     * XML constructor
     */
    public ItemNotification (DebugModeNotificationType type,
			     Node rootNode)     // session element / session item element
	throws Throwable
    {
	// Item attributes are looked up relative to rootNode, the notification element, through
	// Item/@name paths.
	super (type, rootNode);

	// process attributes on Item element
	Node node = XmlUtil.selectNode (rootNode, "Item/@type");
	// A missing type or path attribute rejects the whole notification with the
	// invalid-notification exception.
	if (node == null || node.getNodeValue() == null)
	    throw new CommonException ("CommonException.Maestro.DebugMode.Invalid.NotificationXML");
	_type = node.getNodeValue ();

	node = XmlUtil.selectNode (rootNode, "Item/@path");
	if (node == null || node.getNodeValue() == null)
	    throw new CommonException ("CommonException.Maestro.DebugMode.Invalid.NotificationXML");
	_path = node.getNodeValue ();

	// optional attributes on item element
	node = XmlUtil.selectNode (rootNode, "Item/@position");
	// Optional string attributes stay null when absent, and no check is made on their values.
	if (node != null)
	    _position = node.getNodeValue ();
	node = XmlUtil.selectNode (rootNode, "Item/@uid");
	if (node != null)
	    _uid = node.getNodeValue ();
	node = XmlUtil.selectNode (rootNode, "Item/@breakpointSetting");
	if (node != null)
	    _breakpointSetting = node.getNodeValue ();

	// optional clip repository attributes
	node = XmlUtil.selectNode (rootNode, "Item/@clipRepositoryID");
	// An attribute that is present must parse as a long: clipRepositoryID="abc" is rejected, while
	// an absent attribute falls back to -1.
	if (node != null)
	{
	    if (node.getNodeValue() == null)
		throw new CommonException ("CommonException.Maestro.DebugMode.Invalid.NotificationXML");
	    try
	    {
		// Parsed as long, so values outside the long range are rejected as invalid XML.
		_clipRepositoryID = Long.parseLong (node.getNodeValue ());
	    }
	    catch (NumberFormatException NFE)
	    {
		throw new CommonException ("CommonException.Maestro.DebugMode.Invalid.NotificationXML");
	    }
	}
	else    // default
	    _clipRepositoryID = -1;

	// Same rule as clipRepositoryID: absent means -1, and present but not a long rejects the
	// notification.
	node = XmlUtil.selectNode (rootNode, "Item/@parentClipRepositoryID");
	if (node != null)
	{
	    if (node.getNodeValue() == null)
		throw new CommonException ("CommonException.Maestro.DebugMode.Invalid.NotificationXML");
	    try
	    {
		_parentClipRepositoryID = Long.parseLong (node.getNodeValue ());
	    }
	    catch (NumberFormatException NFE)
	    {
		throw new CommonException ("CommonException.Maestro.DebugMode.Invalid.NotificationXML");
	    }
	}
	else    // default
	    _parentClipRepositoryID = -1;
    }

    // --------------------------------------------------
    // WRITE
    // --------------------------------------------------

    /**
     * write member to XML
     */
    @Override
    protected void writeContent (XMLStreamWriter xmlWriter)
	throws Throwable
    {
	xmlWriter.writeStartElement ("Item");
	// Null attributes are skipped. A notification built locally without calling setType and
	// setPath therefore produces an Item element that the XML constructor would reject for missing
	// type and path.
	if (_type != null)
	    xmlWriter.writeAttribute ("type", _type);
	if (_path != null)
	    xmlWriter.writeAttribute ("path", _path);
	if (_position != null)
	    xmlWriter.writeAttribute ("position", _position);
	if (_uid != null)
	    xmlWriter.writeAttribute ("uid", _uid);
	if (_breakpointSetting != null)
	    xmlWriter.writeAttribute ("breakpointSetting", _breakpointSetting);
	// An ID of -1 is treated as unset and omitted; reading the XML back gives -1 again through the
	// default branch.
	if (_clipRepositoryID != -1)
	    xmlWriter.writeAttribute ("clipRepositoryID", Long.toString(_clipRepositoryID));
	if (_parentClipRepositoryID != -1)
	    xmlWriter.writeAttribute ("parentClipRepositoryID", Long.toString(_parentClipRepositoryID));
	xmlWriter.writeEndElement (); // end Item
    }

    // --------------------------------------------------------

    @Override
    public boolean isSameAs (DebugModeNotification2 other)
    {
	// The base check returns false unless other is non-null and of exactly this class, so the cast
	// below cannot fail.
	if (!super.isSameAs (other))
	    return false;
	
	// compare remaining notification properties
	ItemNotification itemNotification = (ItemNotification) other;

	// type
	if (!equalStrings (_type, itemNotification._type))
	    return false;
	// path
	if (!equalStrings (_path, itemNotification._path))
	    return false;
	// position
	if (!equalStrings (_position, itemNotification._position))
	    return false;
	// UID
	if (!equalStrings (_uid, itemNotification._uid))
	    return false;
	// breakpoint setting
	if (!equalStrings (_breakpointSetting, itemNotification._breakpointSetting))
	    return false;
	// clip repository IDs
	if (_clipRepositoryID==-1 && itemNotification._clipRepositoryID!=-1)
	    return false;
	if (_clipRepositoryID!=-1 && itemNotification._clipRepositoryID==-1)
	    return false;
	if (_parentClipRepositoryID==-1 && itemNotification._parentClipRepositoryID!=-1)
	    return false;
	if (_parentClipRepositoryID!=-1 && itemNotification._parentClipRepositoryID==-1)
	    return false;
	// Position
	if (!equalStrings (_position, ((ItemNotification) other)._position))
	    return false;

	return true;
    }

    // --------------------------------------------------------

    // -------------------------------------------------
    // SETTER
    // -------------------------------------------------

    public void setType (String type)
    {
        // The setters fill in a locally constructed notification before toXML. Type and path are
        // needed for the resulting XML to be read back.
        _type = type;
    }

    public void setPath (String path)
    {
        _path = path;
    }
    
    public void setPosition (String position)
    {
        _position = position;
    }
    
    public void setUid (String uid)
    {
        _uid = uid;
    }

    public void setBreakpointSetting (String breakpointSetting)
    {
        _breakpointSetting = breakpointSetting;
    }

    public void setClipRepositoryID (long clipRepositoryID)
    {
        _clipRepositoryID = clipRepositoryID;
    }

    public void setParentClipRepositoryID (long parentClipRepositoryID)
    {
        _parentClipRepositoryID = parentClipRepositoryID;
    }

    // -------------------------------------------------
    // Helper
    // -------------------------------------------------

    /**
     * Gets Type.
     */
    public String getType2()
    {
	// Returns the item type string; the inherited getType returns the notification type instead.
	return _type;
    }

    /**
     * Gets Path related to Item.
     */
    public String getPath()
    {
	return _path;
    }

    /**
     * Gets Position related to Item.
     */
    public String getPosition()
    {
	return _position;
    }

    /**
     * Gets unique identifier related to Item.
     */
    public String getUid()
    {
	return _uid;
    }

    /**
     * Gets ParentClipRepositoryID related to Item.
     */
    public long getParentClipRepositoryID()
    {
	// Holds -1 when the attribute was absent in the XML or was never set.
	return _parentClipRepositoryID;
    }
}
