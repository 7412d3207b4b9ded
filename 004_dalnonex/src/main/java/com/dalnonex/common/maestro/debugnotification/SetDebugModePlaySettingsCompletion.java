/*
 * Reports the completion of a debug-mode play-settings change, with a confirmation ID and optional
 * faults. It follows the same pattern as BreakpointChangeRequestCompletion but has no change
 * count. The base toXML writes the type, writeContent adds ConfirmationID and Faults, and the XML
 * constructor reads those back. A null or empty fault list counts as no faults in both hasFaults
 * and isSameAs.
 */
package com.dalnonex.common.maestro.debugnotification;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.maestro.webservice.MaestroFault;
import com.dalnonex.common.xml.XmlUtil;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Node;

public class SetDebugModePlaySettingsCompletion extends DebugModeNotification2
{
    // --------------------------------------------------
    // MEMBER
    // --------------------------------------------------

    private String _confirmationID;
    private MaestroFault _faults[];

    // --------------------------------------------------
    // CONSTRUCTOR
    // --------------------------------------------------

    public SetDebugModePlaySettingsCompletion (String confirmationID,
					       ArrayList<MaestroFault> faults)
    {
	super (DebugModeNotificationType.SET_DEBUG_MODE_PLAY_SETTINGS_COMPLETION);
	_confirmationID = confirmationID;
	// A non-null list is copied into a new array, so later edits to the caller's list are not seen
	// here.
	_faults = (faults==null) ? null : faults.toArray(new MaestroFault[faults.size()]);
    }

    // --------------------------------------------------

    /**
     * XML constructor
     */
    public SetDebugModePlaySettingsCompletion (Node rootNode)
	throws Throwable
    {
        super(DebugModeNotificationType.SET_DEBUG_MODE_PLAY_SETTINGS_COMPLETION, rootNode);

	Node node = XmlUtil.selectNode (rootNode, "ConfirmationID/@id");
	// ConfirmationID/@id is required, and its absence rejects the notification.
	if (node == null || node.getNodeValue() == null)
	    throw new CommonException ("CommonException.Maestro.DebugMode.Invalid.NotificationXML");
	_confirmationID = node.getNodeValue ();

	// read faults
	node = XmlUtil.selectNode (rootNode, "Faults");
	// Faults is optional. When it is missing, or holds no MaestroFault children, _faults ends up
	// null.
	if (node != null)
	    _faults = readFaults (node);
    }

    // --------------------------------------------------
    // GETTER
    // --------------------------------------------------

    @Override
    public String getSessionID ()
    {
	// No session ID belongs to this notification, so null is returned.
	return null;
    }

    // --------------------------------------------------
    // WRITE
    // --------------------------------------------------

    @Override
    protected void writeContent (XMLStreamWriter xmlWriter)
	throws Throwable
    {
	xmlWriter.writeStartElement ("ConfirmationID");
	xmlWriter.writeAttribute ("id", _confirmationID);
    	xmlWriter.writeEndElement (); // end ConfirmationID

	// An empty Faults element is written even when there are no faults, and it reads back as null.
	writeFaults (xmlWriter, "Faults", _faults);
    }

    // --------------------------------------------------------

    @Override
    public boolean isSameAs (DebugModeNotification2 other)
    {
	if (!super.isSameAs (other))
	    return false;
	
	// compare remaining notification properties
	SetDebugModePlaySettingsCompletion completion = (SetDebugModePlaySettingsCompletion) other;

	if (!equalStrings (_confirmationID, completion._confirmationID))
	    return false;
	// The order of faults is ignored and only their message IDs and count are matched.
	if (!sameFaults (_faults, completion._faults))
	    return false;
	
	return true;
    }    
    
    // -------------------------------------------------
    // SETTER
    // -------------------------------------------------

    public void setConfirmationID (String confirmationID)
    {
        _confirmationID = confirmationID;
    }

    // --------------------------------------------------
    // Helper
    // --------------------------------------------------

    /**
     * Gets ConfirmationID.
     */
    public String getConfirmationID()
    {
	return _confirmationID;
    }

    public boolean hasFaults ()
    {
	// An empty array counts as no faults, the same as null.
	return _faults != null && _faults.length > 0;
    }
}
