/*
 * Carries the outcome of a breakpoint change request: a confirmation ID, a count of changes and an
 * optional list of faults. It is built either locally from values or, through
 * DebugModeNotification2.fromXML, from the XML that the base toXML produces. The base class writes
 * the NotificationType element and then calls writeContent for the ConfirmationID, Counts and
 * Faults elements. The element names read in the XML constructor must therefore match those
 * written by writeContent. isSameAs checks type and class first, then these three values.
 */
package com.dalnonex.common.maestro.debugnotification;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.maestro.webservice.MaestroFault;
import com.dalnonex.common.xml.XmlUtil;

import java.util.ArrayList;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Node;

public class BreakpointChangeRequestCompletion extends DebugModeNotification2
{
    // --------------------------------------------------
    // MEMBER
    // --------------------------------------------------

    private String _confirmationID;
    private long _changeCount;
    private MaestroFault[] _faults;

    // --------------------------------------------------
    // CONSTRUCTOR
    // --------------------------------------------------

    public BreakpointChangeRequestCompletion (String confirmationID,
                                              long changeCount,
                                              ArrayList<MaestroFault> faults)
    {
        super(DebugModeNotificationType.BREAKPOINT_CHANGE_REQUEST_COMPLETION);
        _confirmationID = confirmationID;
        _changeCount = changeCount;
        // A null list stays null. Otherwise the list is copied into a new array, so later changes
        // to the caller's list do not reach this notification. Null and empty both count as no
        // faults in hasFaults and sameFaults.
        _faults = (faults==null) ? null : faults.toArray(new MaestroFault[faults.size()]);
    }

    // --------------------------------------------------

    /**
     * XML constructor
     */
    public BreakpointChangeRequestCompletion (Node rootNode)
	throws Throwable
    {
        // Every missing or malformed value below raises the same invalid-notification exception
        // key, whichever field caused it.
        super(DebugModeNotificationType.BREAKPOINT_CHANGE_REQUEST_COMPLETION, rootNode);

	Node node = XmlUtil.selectNode (rootNode, "ConfirmationID/@id");
	if (node == null || node.getNodeValue() == null)
	    throw new CommonException ("CommonException.Maestro.DebugMode.Invalid.NotificationXML");
	_confirmationID = node.getNodeValue ();

	node = XmlUtil.selectNode (rootNode, "Counts/@changeCount");
	if (node == null || node.getNodeValue() == null)
	    throw new CommonException ("CommonException.Maestro.DebugMode.Invalid.NotificationXML");
	try
	{
	    // A value such as "12x" raises NumberFormatException, which is turned into the
	    // invalid-notification exception. An absent Counts element is already rejected above.
	    _changeCount = Long.parseLong (node.getNodeValue());
	}
	catch (NumberFormatException NFE)
	{
	    throw new CommonException ("CommonException.Maestro.DebugMode.Invalid.NotificationXML");
	}

	// read faults
	node = XmlUtil.selectNode (rootNode, "Faults");
	// Without a Faults element _faults stays null. A Faults element with no MaestroFault children
	// also gives null from readFaults.
	if (node != null)
	    _faults = readFaults (node);
    }

    // --------------------------------------------------
    // GETTER
    // --------------------------------------------------

    @Override
    public String getSessionID ()
    {
	// This notification holds no session ID, so null is returned.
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

    	xmlWriter.writeStartElement ("Counts");
    	xmlWriter.writeAttribute ("changeCount", Long.toString(_changeCount));
    	xmlWriter.writeEndElement (); // end Counts
	// writeFaults always emits a Faults element, left empty when there are no faults. Reading it
	// back through readFaults then yields null again.
	writeFaults (xmlWriter, "Faults", _faults);
    }

    // --------------------------------------------------------

    @Override
    public boolean isSameAs (DebugModeNotification2 other)
    {
	if (!super.isSameAs (other))
	    return false;
	
	// compare remaining notification properties
	BreakpointChangeRequestCompletion completion = (BreakpointChangeRequestCompletion) other;

	if (!equalStrings (_confirmationID, completion._confirmationID))
	    return false;
	if (_changeCount != completion._changeCount)
	    return false;
	// sameFaults compares the count and the message IDs regardless of order. Faults with IDs A,B
	// match faults B,A, but A,B does not match a single fault A.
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
	return _faults != null && _faults.length > 0;
    }
}
