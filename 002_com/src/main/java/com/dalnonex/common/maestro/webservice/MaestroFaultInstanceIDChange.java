/*
 * Carries the new instance ID of an instance ID change fault, adding a New instance ID line to
 * toString and a NewInstanceID element after the base XML fields.
 */
package com.dalnonex.common.maestro.webservice;

import javax.xml.stream.XMLStreamWriter;

import org.codehaus.xfire.aegis.type.java5.XmlType;
import org.w3c.dom.Node;

@XmlType(namespace = "http://www.dalnonex.com/services/maestro", extensibleAttributes = false, extensibleElements = false)
public class MaestroFaultInstanceIDChange extends MaestroFaultBase {
	/**
	 * Only this constructor applies defaults: operation Unknown, the local host, and the
	 * placeholder ID unknown.
	 */
	public MaestroFaultInstanceIDChange() {
		super(MaestroFault.c_faultGenericInstanceIDChange);
		initDefaults();
		newInstanceID = "unknown";
	}
	
	public MaestroFaultInstanceIDChange(String strMessageID) {
		super(strMessageID);
	}
	
	public MaestroFaultInstanceIDChange(String strMessageID, Object[] vArgs) {
		super(strMessageID, vArgs);
	}

	public MaestroFaultInstanceIDChange(String strMessageID, String newInstID) {
		super(strMessageID);
		newInstanceID = newInstID;
	}
	
	public String getNewInstanceID() {
		return newInstanceID;
	}
	public void setNewInstanceID(String value) {
		newInstanceID = value;
	}

	@Override
	protected String getTitle() {
		return "Maestro fault, Instance ID change";
	}
	@Override
	protected void appendDetails(StringBuilder sb) {
		if (newInstanceID != null)
			sb.append("  New instance ID:    " + newInstanceID + "\n");
	}

	@Override
	protected void writeExtraXML(XMLStreamWriter xmlStreamWriter) throws Throwable {
		writeElement(xmlStreamWriter, "NewInstanceID", newInstanceID);
	}

	/**
	 * NewInstanceID is mandatory when reading; since writeExtraXML omits a null ID, only faults
	 * with an ID set can be read back.
	 */
	@Override
	protected void readExtraXML(Node rootNode) throws Throwable {
		newInstanceID = readElementText(rootNode, "NewInstanceID", true);
	}

	private String newInstanceID = null;

	private static final long serialVersionUID = 1L;
}
