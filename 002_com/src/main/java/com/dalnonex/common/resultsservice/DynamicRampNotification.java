/*
 * Serializable notification record holding an ID, a timestamp, a type string and XML content,
 * bound to XML elements by XFire Aegis annotations. It does not override equals or hashCode, so
 * two notifications are equal only when they are the same object.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(
        namespace = "http://www.dalnonex.com/services/resultsservice",
        extensibleAttributes = false,
        extensibleElements = false)
public class DynamicRampNotification implements Serializable {
    /**
     * Leaves ID and timestamp at 0 and the type and content null until setters run.
     */
    public DynamicRampNotification() {}

    public DynamicRampNotification(long ID,
                                   long timeStamp,
                                   String notificationType,
                                   String xmlContent) {
        // Values pass through the setters unchecked; a null type is accepted here even though its
        // element is declared non-nillable.
        setID(ID);
        setTimeStamp(timeStamp);
        setDynamicRampNotificationType(notificationType);
        setContent(xmlContent);
    }

    public void setID(long m_lID) {
        this.id = m_lID;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public long getID() {
        return this.id;
    }

    public void setTimeStamp(long m_lTimeStamp) {
        this.timeStamp = m_lTimeStamp;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public long getTimeStamp() {
        return this.timeStamp;
    }

    public void setDynamicRampNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public String getDynamicRampNotificationType() {
        return this.notificationType;
    }

    public void setContent(String m_xmlContent) {
        this.content = m_xmlContent;
    }

    /**
     * Unlike the type, content is declared nillable, so a null body is allowed in the XML.
     */
    @XmlElement(minOccurs="1", nillable=true)
    public String getContent() {
        return this.content;
    }

    private static final long serialVersionUID = 1L;
    private long id;
    private long timeStamp;
    private String notificationType;
    private String content;

}
