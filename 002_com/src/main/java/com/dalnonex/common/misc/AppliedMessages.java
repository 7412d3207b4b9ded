/*
 * Finds ExtractMessage or AppliedMessage elements nested anywhere under an AppliedSessionTemplates
 * element in a SOAP object's body DOM. It either returns them all or overwrites the text of those
 * whose text equals a given value. Both public methods build their query through buildXPath, which
 * matches by local name, so namespace prefixes don't matter.
 */
package com.dalnonex.common.misc;

import com.dalnonex.common.xml2.XmlUtilities;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.NodeList;

public final class AppliedMessages {

    public static NodeList getExtractMessageNodes(com.dalnonex.common.repository.webservice.Object soapObject) {

        NodeList nodes = null;

        try {
            // If the expression is rejected, the stack trace is printed and null is returned.
            nodes = XmlUtilities.getNodeList(soapObject.getBodyDOM(), // DOM
                    buildXPath(null)); // XPATH
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return nodes;
    }

    public static void setMessageText(com.dalnonex.common.repository.webservice.Object soapObject, String oldValue,
            String newValue) {

        String xpath = buildXPath(oldValue); // XPATH

        try {
            NodeList nodes = XmlUtilities.getNodeList(soapObject.getBodyDOM(),
                    xpath); // XPATH
            for (int i = 0; i < nodes.getLength(); i++) {
                nodes.item(i).setTextContent(newValue);
            }
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
    }

    private static String buildXPath(String oldValue) {
        // A null oldValue adds no text predicate, so every matching element is selected. For
        // "abc", the predicate "and text()='abc'" is appended.
        String value = oldValue == null ? "" : " and text()=" + toXPathLiteral(oldValue);

        return "//*[local-name()='AppliedSessionTemplates']//*[(local-name()='ExtractMessage' or local-name()='AppliedMessage') "
                + value + " ]";
    }

    /** Quotes a value as an XPath 1.0 string literal, whatever quotes it contains. */
    private static String toXPathLiteral(String value) {
        if (value.indexOf('\'') < 0) {
            return "'" + value + "'";
        }
        if (value.indexOf('"') < 0) {
            return "\"" + value + "\"";
        }
        // When both quote kinds occur, single quotes are split out, e.g. a'b"c becomes
        // concat('a',"'",'b"c').
        return "concat('" + value.replace("'", "',\"'\",'") + "')";
    }
}
