/*
 * Collects the facts of one error report (browser user agent, client-side error details, server
 * details and a license key) and turns them into an XML string. The three-argument constructor
 * stamps the time of creation, while the setters let callers fill or replace each part afterwards.
 * toXMLString writes a root element with four child sections in a fixed order: LicenseDetails,
 * ClientErrorDetails, UserAgentSpec and ServerErrorDetails. Each section element is written even
 * when its details object is null, so the document shape stays the same and only the contents
 * vary. writeOptionalElement handles every leaf value, so each expected child name appears whether
 * or not it has a value.
 */
package com.dalnonex.common.errorreporting;

import com.dalnonex.common.xml2.XmlUtilities;

import java.io.StringWriter;
import java.util.Date;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class ErrorReportBean {

    private UserAgentSpec userAgent;

    private ClientErrorDetails clientErrorDetails;

    private ServerErrorDetails serverErrorDetails;

    /**
     * Held only through getDialogHTML and setDialogHTML; toXMLString does not write it.
     */
    private String dialogHtml;

    /**
     * Set only by the three-argument constructor and has no setter, so a bean built with the empty
     * constructor reports null here.
     */
    private Date dateOccurred;

    private String licenseKey;

    /**
     * Stored and returned by its accessors but left out of the XML output.
     */
    private String licenseName;

    /**
     * Empty constructor.
     */
    public ErrorReportBean() {
    }

    /**
     * @param userAgent
     * @param clientErrorDetails
     * @param serverErrorDetails
     */
    public ErrorReportBean(final UserAgentSpec userAgent,
            final ClientErrorDetails clientErrorDetails,
            final ServerErrorDetails serverErrorDetails) {
        this.userAgent = userAgent;
        this.clientErrorDetails = clientErrorDetails;
        this.serverErrorDetails = serverErrorDetails;
        // The report time is the moment of construction, not the moment toXMLString runs.
        this.dateOccurred = new Date();
    }
    
    /**
     * Builds the whole document in memory through a StringWriter. With every field null, the
     * result reads as a root with suiteName="CloudTest" holding LicenseDetails with an empty
     * licenseKey, followed by empty ClientErrorDetails, UserAgentSpec and ServerErrorDetails
     * elements.
     */
    public String toXMLString() throws Exception {
        StringWriter sw = new StringWriter();
        XMLStreamWriter xml = XmlUtilities.getXMLStreamWriter(sw);
        xml.writeStartDocument();
        xml.writeStartElement("ErrorReportBean");
        // The attribute value is constant and does not depend on any field of the bean.
        xml.writeAttribute("suiteName", "CloudTest");
        
        // This section carries only licenseKey, even though the bean also has a licenseName.
        xml.writeStartElement("LicenseDetails");
        //  Application info...
        writeOptionalElement(xml, "licenseKey", licenseKey);
        xml.writeEndElement();

        //  Error details..
        xml.writeStartElement("ClientErrorDetails");
        // When clientErrorDetails is null, the section is left as an empty element rather than
        // omitted.
        if (clientErrorDetails != null) {
            writeOptionalElement(xml, "errorType", clientErrorDetails
                    .getErrorType());
            writeOptionalElement(xml, "serverException", clientErrorDetails
                    .getServerException());
            writeOptionalElement(xml, "serverExceptionMessage",
                    clientErrorDetails.getServerExceptionMessage());
            writeOptionalElement(xml, "jsErrorMessage", clientErrorDetails
                    .getJsErrorMessage());
            writeOptionalElement(xml, "jsErrorURL", clientErrorDetails
                    .getJsErrorURL());
            writeOptionalElement(xml, "jsErrorURLShort", clientErrorDetails
                    .getJsErrorURLShort());
            writeOptionalElement(xml, "jsErrorLine", clientErrorDetails
                    .getJsErrorLine());
            writeOptionalElement(xml, "ajaxUrl", clientErrorDetails
                    .getAjaxUrl());
            writeOptionalElement(xml, "location", clientErrorDetails.getLocation());
        }
        xml.writeEndElement();

        //  User agent...
        xml.writeStartElement("UserAgentSpec");
        if (userAgent != null) {
            writeOptionalElement(xml, "browser", userAgent.getBrowser());
            writeOptionalElement(xml, "version", userAgent.getVersion());
            writeOptionalElement(xml, "OS", userAgent.getOS());
            writeOptionalElement(xml, "UAString", userAgent.getUAString());
        }
        xml.writeEndElement();

        xml.writeStartElement("ServerErrorDetails");
        // The server section is reduced to four values; other state on ServerErrorDetails is not
        // written.
        if (serverErrorDetails != null) {
            writeOptionalElement(xml, "hostname", serverErrorDetails.getHostname());
            writeOptionalElement(xml, "concertoBuild", serverErrorDetails.getConcertoBuild());
            writeOptionalElement(xml, "username", serverErrorDetails.getUsername());
            writeOptionalElement(xml, "tenant", serverErrorDetails.getTenant());
        }
        xml.writeEndElement();
        // Closes the ErrorReportBean root opened before the four sections, so the start and end
        // calls must stay balanced whenever a section is added or removed.
        xml.writeEndElement();
        xml.close();
        return sw.toString();
    }

    /**
     * @param writer
     * @param elName
     * @param value
     * @throws XMLStreamException
     */
    private void writeOptionalElement(final XMLStreamWriter writer,
            final String elName, final String value) throws XMLStreamException {
        // An empty string is treated the same as null. For example, licenseKey "" and licenseKey
        // null both give a self-closing licenseKey element.
        if (value == null || value.length() == 0) {
            writer.writeEmptyElement(elName);
        } else {
            writer.writeStartElement(elName);
            // writeCharacters escapes markup characters such as < and &, so values like URLs or
            // exception messages cannot break the document structure.
            writer.writeCharacters(value);
            writer.writeEndElement();
        }
    }

    /**
     * @return Returns the dialogHTML.
     */
    public String getDialogHTML() {
        return dialogHtml;
    }

    /**
     * @param dialogHTML
     *            The dialogHTML to set.
     */
    public void setDialogHTML(final String dialogHTML) {
        this.dialogHtml = dialogHTML;
    }

    /**
     * @return Returns the clientErrorDetails.
     */
    public ClientErrorDetails getClientErrorDetails() {
        return clientErrorDetails;
    }

    /**
     * @param clientErrorDetails
     *            The clientErrorDetails to set.
     */
    public void setClientErrorDetails(
            final ClientErrorDetails clientErrorDetails) {
        this.clientErrorDetails = clientErrorDetails;
    }

    /**
     * @return Returns the serverErrorDetails.
     */
    public ServerErrorDetails getServerErrorDetails() {
        return serverErrorDetails;
    }

    /**
     * @param serverErrorDetails
     *            The serverErrorDetails to set.
     */
    public void setServerErrorDetails(
            final ServerErrorDetails serverErrorDetails) {
        this.serverErrorDetails = serverErrorDetails;
    }


    /**
     * @return Returns the userAgent.
     */
    public UserAgentSpec getUserAgent() {
        return userAgent;
    }

    /**
     * @param userAgent
     *            The userAgent to set.
     */
    public void setUserAgent(final UserAgentSpec userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * @return the dateOccurred
     */
    public Date getDateOccured() {
        // The getter name is spelled getDateOccured and returns the shared Date instance held by
        // the bean.
        return dateOccurred;
    }

    public void setLicenseKey(final String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    /**
     * @param licenseName the licenseName to set
     */
    public void setLicenseName(final String licenseName) {
        this.licenseName = licenseName;
    }

    /**
     * @return the licenseName
     */
    public String getLicenseName() {
        return licenseName;
    }
}
