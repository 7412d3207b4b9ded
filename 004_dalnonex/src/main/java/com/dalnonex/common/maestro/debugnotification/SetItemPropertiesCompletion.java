/*
 * Reports the completion of an item-property change, with a confirmation ID and one fault list per
 * property. The faults form a two-level array: the outer index stands for one PropertyFaults
 * element inside Faults, and the inner array holds that element's MaestroFault entries.
 * writeContent writes this nesting, and the XML constructor reads it back by calling readFaults
 * for each PropertyFaults element. Positions are therefore kept across a round trip.
 */
package com.dalnonex.common.maestro.debugnotification;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.maestro.webservice.MaestroFault;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlNodeList;
import com.dalnonex.common.xml.XmlUtil;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Node;

public class SetItemPropertiesCompletion extends DebugModeNotification2
{
    // --------------------------------------------------
    // MEMBER
    // --------------------------------------------------

    private String _confirmationID;
    /**
     * An inner entry may be null, meaning that property had no faults.
     */
    private MaestroFault _propertyFaults[][];

    // --------------------------------------------------
    // CONSTRUCTOR
    // --------------------------------------------------

    public SetItemPropertiesCompletion (String confirmationID,
					MaestroFault[][] propertyFaults)
    {
        super(DebugModeNotificationType.SET_ITEM_PROPERTIES_COMPLETION);
	_confirmationID = confirmationID;
	// The array is stored as given, so the caller and this notification share the same array.
	_propertyFaults = propertyFaults;
    }

    // --------------------------------------------------

    /**
     * XML constructor
     */
    public SetItemPropertiesCompletion (Node rootNode)
	throws Throwable
    {
        super(DebugModeNotificationType.SET_ITEM_PROPERTIES_COMPLETION, rootNode);

	Node node = XmlUtil.selectNode (rootNode, "ConfirmationID/@id");
	if (node == null || node.getNodeValue() == null)
	    throw new CommonException ("CommonException.Maestro.DebugMode.Invalid.NotificationXML");
	_confirmationID = node.getNodeValue ();

	// read property faults
	node = XmlUtil.selectNode (rootNode, "Faults");
	if (node != null)
	{
	    XmlNode parentNode = new XmlNode (node);
	    // Only children named PropertyFaults are taken. A Faults element without them leaves
	    // _propertyFaults null.
	    XmlNodeList propertyFaultsList = parentNode.getChildElementsNamed ("PropertyFaults");
	    if (propertyFaultsList != null && propertyFaultsList.getLength()>0)
	    {
		_propertyFaults = new MaestroFault[propertyFaultsList.getLength()][];
		int index = 0;
		// readFaults returns null for a PropertyFaults element without MaestroFault children. XML
		// with an empty first element and a one-fault second element therefore gives [null,
		// [fault]].
		for (Node nextPropertyNode : propertyFaultsList)
		    _propertyFaults[index++] = readFaults (nextPropertyNode);
	    }
	}
    }

    // --------------------------------------------------
    // GETTER
    // --------------------------------------------------

    @Override
    public String getSessionID ()
    {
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

	// Faults is always written, and stays empty when _propertyFaults is null.
	xmlWriter.writeStartElement ("Faults");
	if (_propertyFaults != null)
	{
	    // Each entry becomes a PropertyFaults element, and a null entry is written as an empty
	    // element. That empty element reads back as null at the same index.
	    for (MaestroFault[] faults: _propertyFaults)
		writeFaults (xmlWriter, "PropertyFaults", faults);
	}
	xmlWriter.writeEndElement ();
    }

    // --------------------------------------------------------

    @Override
    public boolean isSameAs (DebugModeNotification2 other)
    {
	if (!super.isSameAs (other))
	    return false;
	
	// compare remaining notification properties
	SetItemPropertiesCompletion completion = (SetItemPropertiesCompletion) other;

	if (!equalStrings (_confirmationID, completion._confirmationID))
	    return false;
	// Null and empty outer arrays count as equal. Otherwise the lengths must match, and each
	// property's faults are compared by message ID in any order.
	if (_propertyFaults != null && _propertyFaults.length>0)
	{
	    if (completion._propertyFaults == null || completion._propertyFaults.length != _propertyFaults.length)
		return false;
	    for (int i=0; i<_propertyFaults.length; ++i)
	    {
		if (!sameFaults (_propertyFaults[i], completion._propertyFaults[i]))
		    return false;
	    }
	}
	else if (completion._propertyFaults != null && completion._propertyFaults.length>0)
	{
	    return false;
	}
	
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

    public boolean hasPropertyFaults ()
    {
	// Returns true as soon as any entry is non-null: [null, [fault]] gives true at the second
	// entry, while [null, null] gives false.
	for (int i=0; _propertyFaults != null && i<_propertyFaults.length; ++i)
	{
	    if (_propertyFaults [i] != null)
		return true;
	}
	return false;
    }
}
