/*
 * Reports a server-list version conflict by carrying the local and caller version strings, printed
 * as two detail lines and written as LocalVersion and CallerVersion elements after the base
 * fields.
 */
package com.dalnonex.common.maestro.webservice;

import javax.xml.stream.XMLStreamWriter;

import org.codehaus.xfire.aegis.type.java5.XmlType;
import org.w3c.dom.Node;

@XmlType(namespace = "http://www.dalnonex.com/services/maestro", extensibleAttributes = false, extensibleElements = false)
public class MaestroFaultServerListConflict extends MaestroFaultBase {
	/**
	 * Only this constructor applies defaults, including unknown for both versions.
	 */
	public MaestroFaultServerListConflict() {
		super(MaestroFault.c_faultGenericServerListConflict);
		initDefaults();
		localVersion = "unknown";
		callerVersion = "unknown";
	}
	
	public MaestroFaultServerListConflict(String strMessageID) {
		super(strMessageID);
	}
	
	public MaestroFaultServerListConflict(String strMessageID, Object[] vArgs) {
		super(strMessageID, vArgs);
	}

	/**
	 * The versions come before the message ID; any trailing values become message arguments, and a
	 * call with just (local, caller, id) forwards an empty array.
	 */
	public MaestroFaultServerListConflict(String strLocalVersion, String strCallerVersion, String strMessageID, Object... vArgs) {
		super(strMessageID, vArgs);
		localVersion = strLocalVersion;
		callerVersion = strCallerVersion;
	}

	public String getLocalVersion() {
		return localVersion;
	}
	public void setLocalVersion(String value) {
		localVersion = value;
	}

	public String getCallerVersion() {
		return callerVersion;
	}
	public void setCallerVersion(String value) {
		callerVersion = value;
	}

	@Override
	protected String getTitle() {
		return "Maestro fault, Server List change";
	}
	@Override
	protected void appendDetails(StringBuilder sb) {
		if (localVersion != null)
			sb.append("  Local version:      " + localVersion + "\n");
		if (callerVersion != null)
			sb.append("  Caller version:     " + callerVersion + "\n");
	}
	@Override
	protected void writeExtraXML(XMLStreamWriter xmlStreamWriter) throws Throwable {
		writeElement(xmlStreamWriter, "LocalVersion", localVersion);
		writeElement(xmlStreamWriter, "CallerVersion", callerVersion);
	}

	/**
	 * Both versions are mandatory when reading, and writeExtraXML skips nulls, so a fault missing
	 * either version cannot be read back by readFromXML.
	 */
	@Override
	protected void readExtraXML(Node rootNode) throws Throwable {
		localVersion = readElementText(rootNode, "LocalVersion", true);
		callerVersion = readElementText(rootNode, "CallerVersion", true);
	}

	private String localVersion = null;
	private String callerVersion = null;

	private static final long serialVersionUID = 1L;
}
