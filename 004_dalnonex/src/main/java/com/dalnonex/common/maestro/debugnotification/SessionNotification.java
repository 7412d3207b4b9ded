/*
 * Notification whose only content is a debug session ID. fromXML builds it for the session end,
 * stepping, stepping in, stepping out, resuming and stepping back types. Its XML holds a single
 * Session element whose id attribute is required on reading and written back by writeContent.
 */
package com.dalnonex.common.maestro.debugnotification;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml.XmlUtil;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Node;

public class SessionNotification extends DebugModeNotification2
{
    // --------------------------------------------------
    // MEMBER
    // --------------------------------------------------

    protected String _sessionID;

    // --------------------------------------------------
    // CONSTRUCTOR
    // --------------------------------------------------

    public SessionNotification (DebugModeNotificationType type,
                                String sessionID)
    {
        super(type);

        // The session ID is the only content and getSessionID returns it unchanged.
        _sessionID = sessionID;
    }

    // --------------------------------------------------

    /**
     * XML constructor
     */
    public SessionNotification (DebugModeNotificationType type,
				Node rootNode)
	throws Throwable
    {
        super(type);

	// A missing Session element or id attribute rejects the notification with the
	// invalid-notification exception.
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
	xmlWriter.writeStartElement ("Session");
	// Writes the same Session/@id path that the XML constructor reads, so the ID survives a toXML
	// and fromXML round trip.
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
	// The result comes from the base check of notification type and class.
	return super.isSameAs (other);
    }

}
