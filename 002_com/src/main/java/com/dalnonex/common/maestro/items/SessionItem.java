/*
 * Adds a required session id to the configured item fields. The node constructor reads it from
 * Session/@id and throws CommonException if it is absent. writeContent appends a Session element
 * after the inherited Item element under those same names, so the id reads back.
 */
package com.dalnonex.common.maestro.items;

import com.dalnonex.common.maestro.debugmode.DebugModeType;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml2.XmlUtilities;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Node;

/**
 * This is the class for all the items involving a session.
 * 
 *
 */
public class SessionItem extends ConfiguredItem {
    private String sessionId;


    /**
     * The given dimension is passed through, and the other attributes start unset as in
     * ConfiguredItem.
     */
    public SessionItem(DebugModeType dimension, String sessionId) {
        super(dimension);
        this.sessionId = sessionId;
    }


    public SessionItem(DebugModeType dimension, Node node) throws Throwable {
        super(dimension, node);

        Node n = XmlUtilities.getNode(node, "Session/@id");
        if ((n != null) && (n.getNodeValue() != null)) {
            sessionId = n.getNodeValue();
        } else {
            throw new CommonException(
                    "CommonException.Maestro.DebugMode.Invalid.NotificationXML");
        }
    }


    @Override
    public String getSessionId() {
        return sessionId;
    }


    @Override
    protected void writeContent(XMLStreamWriter writer) throws Throwable {
        super.writeContent(writer);

        writer.writeStartElement("Session");
        writer.writeAttribute("id", sessionId);
        writer.writeEndElement();
    }


    @Override
    public boolean matches(MaestroItem item) {
        // The session id is not part of the comparison, so two items that differ only in session
        // still match.
        return super.matches(item);
    }
}
