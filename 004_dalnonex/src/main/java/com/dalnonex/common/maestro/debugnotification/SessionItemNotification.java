/*
 * Item notification that also names the debug session it belongs to.
 * DebugModeNotification2.fromXML builds it for the session-paused and session-start types. It
 * reuses the ItemNotification reading, writing and comparison, and adds a required Session element
 * whose id attribute is returned by getSessionID.
 */
package com.dalnonex.common.maestro.debugnotification;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml.XmlUtil;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Node;

public class SessionItemNotification extends ItemNotification
{
    // --------------------------------------------------
    // MEMBER
    // --------------------------------------------------

    // compulsory attr on session tag
    protected String _sessionID;

    // --------------------------------------------------
    // CONSTRUCTOR
    // --------------------------------------------------

    public SessionItemNotification (DebugModeNotificationType type,
                                String sessionID)
    {
        super(type);

        // The item attributes stay null or -1 here and can be filled through the inherited setters
        // before toXML.
        _sessionID = sessionID;
    }

    // --------------------------------------------------

    /**
     * XML constructor
     */
    public SessionItemNotification (DebugModeNotificationType type,
				Node rootNode)
	throws Throwable
    {
        super(type, rootNode);

	// This is read after the Item attributes, so a missing type or path is reported before a
	// missing session id. Both cases raise the same exception.
	Node idNode = XmlUtil.selectNode (rootNode, "Session/@id");
	if (idNode == null || idNode.getNodeValue() == null)
	    throw new CommonException ("CommonException.Maestro.DebugMode.Invalid.NotificationXML");
	_sessionID = idNode.getNodeValue ();
    }

    // --------------------------------------------------
    // GETTER
    // --------------------------------------------------

    @Override
    public String getSessionID ()
    {
        return _sessionID;
    }

    // --------------------------------------------------
    // WRITE
    // --------------------------------------------------

    @Override
    protected void writeContent (XMLStreamWriter xmlWriter)
	throws Throwable
    {
	// add item fields
	super.writeContent (xmlWriter);

	// add session fields
	xmlWriter.writeStartElement ("Session");
	// The session is written as its own element after Item, matching the Session/@id path read by
	// the XML constructor.
	xmlWriter.writeAttribute ("id", _sessionID);
    	xmlWriter.writeEndElement ();
    }

    // -------------------------------------------------
    // Helper
    // -------------------------------------------------

    /**
     * compare with another session notification
     */
    @Override
    public boolean isSameAs (DebugModeNotification2 other)
    {
	// Delegates to ItemNotification, so class, notification type and item attributes decide the
	// result.
	return super.isSameAs (other);
    }

}
