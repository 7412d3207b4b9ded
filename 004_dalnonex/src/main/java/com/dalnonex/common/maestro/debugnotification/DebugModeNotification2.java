package com.dalnonex.common.maestro.debugnotification;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.maestro.webservice.MaestroFault;
import com.dalnonex.common.maestro.webservice.MaestroFaultBase;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlNodeList;
import com.dalnonex.common.xml.XmlUtil;

import java.io.StringWriter;
import java.util.HashSet;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Node;

/**
 * superclass for any debug mode notification.
 * A notification relates to 1 of several different notification types.
 *
 */
public abstract class DebugModeNotification2
{

    /**
     * Reads a debug mode notification from an XML String
     * 
     * @param debugModeNotificationXML XML text
     * @return Maestro notification object
     * @throws Throwable something went wrong
     */
    static public DebugModeNotification2 fromXMLString (String debugModeNotificationXML)
	throws Throwable
    {
	// Element paths in fromXML are resolved relative to the node passed here, which is expected to
	// be the DebugModeNotification element written by toXML.
	return fromXML (XmlUtil.parseDocument(debugModeNotificationXML).getFirstChild());
    }

    // --------------------------------------------------------------------------------

    /**
     * Reads a debug mode notification from an XML node
     * 
     * @param rootNode XML root node
     * @throws Throwable something went wrong while reading the XML
     */
    static public DebugModeNotification2 fromXML (Node rootNode)
	throws Throwable
    {
	// process notification type
	DebugModeNotificationType type = null;
	// The numeric id takes precedence. The name is consulted only when the id attribute is absent,
	// so a malformed id fails at once instead of falling back to the name.
	Node notificationTypeNode = XmlUtil.selectNode (rootNode, "NotificationType/@id");
	if (notificationTypeNode != null && notificationTypeNode.getNodeValue() != null)
	{
	    short typeAsshort;
	    try
	    {
		// Values outside the short range fail here as well and are reported as invalid XML rather
		// than as a number format error.
		typeAsshort = Short.parseShort (notificationTypeNode.getNodeValue ());
	    }
	    catch (Throwable T)
	    {
		throw new CommonException ("CommonException.Maestro.DebugMode.Invalid.NotificationXML");
	    }
	    type = DebugModeNotificationType.getDebugModeNotificationTypeFromValue (typeAsshort);
	    if (type == null)
	    {
		throw new CommonException ("CommonException.Maestro.DebugMode.Invalid.NotificationXML");
	    }
	}
	else
	{
	    notificationTypeNode = XmlUtil.selectNode (rootNode, "NotificationType/@name");
	    if (notificationTypeNode == null || notificationTypeNode.getNodeValue() == null)
	    {
		throw new CommonException ("CommonException.Maestro.DebugMode.Invalid.NotificationXML");
	    }
	    type = DebugModeNotificationType.getDebugModeNotificationTypeFromName (notificationTypeNode.getNodeValue());
	    if (type == null)
	    {
		throw new CommonException ("CommonException.Maestro.DebugMode.Invalid.NotificationXML");
	    }
	}

	// process debug notification from concrete class reading the remaining XML
	DebugModeNotification2 notification = null;
	// Several types share one class, so the type read above is passed on. The single-type
	// completion classes set their own type.
	switch (type)
	{
	case BREAKPOINT_SESSION_PAUSED:
	case BREAKPOINT_SESSION_START:
	    notification = new SessionItemNotification (type, rootNode);
	    break;
	case BREAKPOINT_SESSION_END:
	case BREAKPOINT_SESSION_STEPPING:
	case BREAKPOINT_SESSION_STEPPING_IN:
	case BREAKPOINT_SESSION_STEPPING_OUT:
	case BREAKPOINT_SESSION_RESUMING:
	case BREAKPOINT_SESSION_STEPPING_BACK:
	    notification = new SessionNotification (type, rootNode);
	    break;
	case BREAKPOINT_CHANGE_REQUEST_COMPLETION:
	    notification = new BreakpointChangeRequestCompletion (rootNode);
	    break;
	case SET_ITEM_PROPERTIES_COMPLETION:
	    notification = new SetItemPropertiesCompletion (rootNode);
	    break;
	case SET_DEBUG_MODE_PLAY_SETTINGS_COMPLETION:
	    notification = new SetDebugModePlaySettingsCompletion (rootNode);
	    break;
	case ITEM_REPEAT_STARTING:
	    notification = new ItemRepeatStartingNotification (rootNode);
	    break;
	default: // unknown notification type
	    throw new CommonException ("CommonException.Maestro.DebugMode.Invalid.NotificationXML");
	}

	return notification;
    }

    // --------------------------------------------------
    // MEMBER
    // --------------------------------------------------

    protected DebugModeNotificationType _type;   // debug notification type
    /**
     * Creation time of this object, which is never written by toXML. A notification read from XML
     * therefore carries the time it was parsed, not the time it was sent.
     */
    protected long _debugModeNotificationTimestamp;   

    // --------------------------------------------------
    // CONSTRUCTOR 
    // --------------------------------------------------

    /**
     * Constructor for debug notifications created locally
     */
    public DebugModeNotification2 (DebugModeNotificationType type)
    {
        _type = type;
    	_debugModeNotificationTimestamp = System.currentTimeMillis();
    }

    /**
     * Constructor reading content of XML notification in subtype from anode in a DOM tree.
     */
    public DebugModeNotification2 (DebugModeNotificationType type, Node rootNode)
    	throws Throwable
    {
        _type = type;
    	// Assigned exactly as in the local constructor. Subclasses read their own fields from
    	// rootNode after this returns.
    	_debugModeNotificationTimestamp = System.currentTimeMillis();
    }

    // --------------------------------------------------
    // GETTER
    // --------------------------------------------------

    public DebugModeNotificationType getType()
    {
	return _type;
    }

    /**
     * @return timestamp when notification was created
     */
    public long getTimestamp ()
    {
        return _debugModeNotificationTimestamp;
    }

    // --------------------------------------------------
    // WRITE
    // --------------------------------------------------

    /**
     * serialize object to string
     */
    public String toXML()
	throws Throwable
    {
	StringWriter buffer;
	XMLStreamWriter xmlWriter;

	buffer = new StringWriter();

	// create XML stream writer
	xmlWriter = XmlUtil.createXmlWriter (buffer);

	// output type and delegate rest to concrete implementation
	xmlWriter.writeStartElement ("DebugModeNotification");
		xmlWriter.writeStartElement ("NotificationType");
	    xmlWriter.writeAttribute ("name", _type.getName());
	    xmlWriter.writeAttribute ("id", Short.toString (_type.getValue()));
		xmlWriter.writeEndElement (); // end type
	        // Subclass elements become siblings of NotificationType inside DebugModeNotification,
	        // which is where the subclasses' relative XPaths look for them.
	        writeContent (xmlWriter);
	xmlWriter.writeEndElement (); // end notification

	// close writer and return XML as string
	xmlWriter.close ();

	return buffer.toString ();
    }

    // --------------------------------------------------------

    /**
     * compares the notification with another,  this implementation checks type and class.
     */
    public boolean isSameAs (DebugModeNotification2 other)
    {
	boolean sameAs = true;
	if (other==null || other._type != _type ||
	    !other.getClass().equals(this.getClass()))
	    sameAs = false;
	return sameAs;
    }

    // --------------------------------------------------

    abstract public String getSessionID ();

    // --------------------------------------------------
    // ABSTRACT METHODS
    // --------------------------------------------------

    /**
     * serialize content of subclass to XML element writer.
     */
    abstract protected void writeContent (XMLStreamWriter xmlWriter)
	throws Throwable;

    // --------------------------------------------------
    // HELPER
    // --------------------------------------------------

    @Override
    public String toString ()
    {
	return _type.getName();
    }

    protected boolean equalStrings (String val1, String val2)
    {
	// Two nulls count as equal, and null never equals a non-null string.
	if (val1==null)
	    return val2==null;
	return val1.equals (val2);
    }

    // --------------------------------------------------

    protected void writeFaults (XMLStreamWriter xmlWriter, String elementName, MaestroFault[] faults)
	throws Throwable
    {
	xmlWriter.writeStartElement (elementName);
	if (faults!=null && faults.length>0)
	{
	    for (MaestroFault fault: faults)
	    {
		if (fault != null)
		    fault.writeXML (xmlWriter);
	    }
	}
	xmlWriter.writeEndElement ();
    }

    /**
     * Returns null, not an empty array, when there are no MaestroFault children. An empty Faults
     * element written by writeFaults therefore reads back as null, which sameFaults treats as
     * equal to empty.
     */
    protected MaestroFault[] readFaults (Node faultsNode)
	throws Throwable
    {
	MaestroFault[] faults;

	XmlNode parentNode = new XmlNode (faultsNode);
	XmlNodeList faultsList = parentNode.getChildElementsNamed ("MaestroFault");
	if (faultsList != null && faultsList.getLength()>0)
	{
	    faults = new MaestroFault[faultsList.getLength()];
	    int index = 0;
	    for (Node node : faultsList)
	    {
		faults[index++] = (MaestroFault) MaestroFaultBase.readFromXML (node);
	    }
	}
	else
	    faults = null;
	return faults;
    }

    // --------------------------------------------------------

    /**
     * compares if two MaestroFault arrays contain equal faults.
     * this method compares the message IDs only
     */
    public boolean sameFaults (MaestroFault[] faults1, MaestroFault[] faults2)
    {
	if (faults1 != null && faults1.length>0)
	{
	    // both must contain the same numbers of faults
	    if (faults2 == null || faults2.length != faults1.length)
		return false;

	    // execute unsorted comparison
	    // store all message IDs from faults1 in a hash set
	    HashSet<String> messageIDs = new HashSet<> ();
	    for (int i=0; i<faults1.length; ++i)
	    {
		String msgId = faults1[i].getMessageID ();
		// A fault without a message ID adds nothing to the set. A null ID in faults2 can then
		// never match, and the comparison returns false.
		if (msgId != null)
		    messageIDs.add (msgId);
	    }

	    // lookup all message IDs in faults2
	    for (int i=0; i<faults2.length; ++i)
	    {
		if (!messageIDs.contains (faults2[i].getMessageID ()))
		    return false;
	    }
	}
	else if (faults2!=null && faults2.length>0)
	{
	    return false;
	}
	return true;
    }
}
