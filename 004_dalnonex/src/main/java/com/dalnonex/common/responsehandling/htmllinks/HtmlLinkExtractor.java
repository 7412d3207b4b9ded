package com.dalnonex.common.responsehandling.htmllinks;

import com.dalnonex.common.exceptions.ResponseHandlingException;
import com.dalnonex.common.responsehandling.cssparser.CssUrlExtractor;
import com.dalnonex.common.xml.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Walks the parsed page depth-first and reports resource URLs from tag attributes and from CSS to
 * the link collector. Each URL is resolved against the page URL, or against a base href.
 */
public class HtmlLinkExtractor extends ContentParser {

    @Override
    protected boolean acceptsHtml()
    {
        return true;
    }

    @Override
    public Iterator<?> extractLinks(byte[] responseBody, URL url, LinkCollector linkCollector)
        throws Exception, ResponseHandlingException
    {
        InputStream input = null;
        try
        {
            input = new ByteArrayInputStream(responseBody);
            // Any failure while parsing or walking the tree is rethrown as a
            // ResponseHandlingException. A malformed base href is one such failure.
            Document htmlDoc = XmlUtil.parseDocument(input, true);
            extractFromNode(htmlDoc, url, linkCollector);
        }
        catch(Exception ex)
        {
            throw new ResponseHandlingException(ex);
        }
        finally
        {
            if(input != null)
            {
                input.close();
            }
        }

        // Returns the collector's links, not a list built by this call, so the result holds
        // everything this collector has gathered.
        return linkCollector.getLinks();
    }

    /**
     * Recursion depth follows the depth of the element tree. Only element and document nodes
     * contribute, so URLs written in text, comments or script bodies are never reported.
     */
    private void extractFromNode(Node node, URL pageUrl, LinkCollector linkCollector)
        throws Exception, ResponseHandlingException
    {
        if(node == null)
        {
            return;
        }

        Document ownerDoc = node.getOwnerDocument();
        if(ownerDoc != null && ownerDoc.getUserData("baseUrl") instanceof URL)
        {
            pageUrl = (URL) ownerDoc.getUserData("baseUrl");
        }

        String nodeName = node.getNodeName();

        switch(node.getNodeType())
        {
            case Node.ELEMENT_NODE:
                // Returning here also skips this element's own style attribute, not just its
                // children.
                if(nodeName.equalsIgnoreCase("noscript"))//don't process the contents of <noscript> tags.
                {
                    return;
                }
                if(nodeName.equalsIgnoreCase("body"))
                {
                    // The attribute value is passed on unchecked, so addLink receives null
                    // whenever the attribute is absent.
                    String backgroundURL = XmlUtil.getAttributeValue(node,
                            "background");//The background="<URL>" attribute exists on this tag.
                    linkCollector.addLink(backgroundURL, pageUrl);
                }
                else if(nodeName.equalsIgnoreCase("base"))
                {
                    String baseURL = XmlUtil.getAttributeValue(node, "href");//The href="<URL>" attribute exists on this tag.
                    if(baseURL != null)
                    {
                        try
                        {
                            pageUrl = new URL(pageUrl, baseURL);
                            node.getOwnerDocument().setUserData("baseUrl", pageUrl, null);
                        }
                        catch (MalformedURLException mal)
                        {
                            throw new ResponseHandlingException(mal);
                        }
                    }
                }
                else if(nodeName.equalsIgnoreCase("img"))
                {
                    String imageURL = XmlUtil.getAttributeValue(node, "src");//The src="<URL>" attribute exists on this tag.

                    /* Tabs and newlines are stripped from image URLs */
                    imageURL = removeTabsAndNewlines (imageURL);

                    linkCollector.addLink(imageURL, pageUrl);
                }
                else if(nodeName.equalsIgnoreCase("applet"))
                {
                    String appletURL = XmlUtil.getAttributeValue(node, "code");//The code="<URL>" attribute exists on this tag.
                    linkCollector.addLink(appletURL,pageUrl);
                }
                else if( nodeName.equalsIgnoreCase("input") && "image".equalsIgnoreCase(XmlUtil.getAttributeValue(node, "type") ) )
                {
                    //src="<URL>" attribute exists on this tag with type="image" attribute.
                    String inputImageURL = XmlUtil.getAttributeValue(node, "src");
                    linkCollector.addLink(inputImageURL, pageUrl);
                }
                else if( nodeName.equalsIgnoreCase("link") && "stylesheet".equalsIgnoreCase(XmlUtil.getAttributeValue(node, "rel") ) )
                {
                    //href="<URL>" attribute exists on this tag with rel="stylesheet" attribute.
                    String cssURL = XmlUtil.getAttributeValue(node, "href");
                    linkCollector.addLink(cssURL, pageUrl);
                }
                else if( nodeName.equalsIgnoreCase("script") ||
                           nodeName.equalsIgnoreCase("embed") ||
                           nodeName.equalsIgnoreCase("bgsound") )
                {
                    String srcURL = XmlUtil.getAttributeValue(node, "src");
                    linkCollector.addLink(srcURL, pageUrl);
                }
                else if(nodeName.equalsIgnoreCase("style"))
                {
                    // Extract the URLs from the serialized CSS content of the <style> element.
                    String styleTagContent = toXmlString(node);
                    CssUrlExtractor.extract(pageUrl, linkCollector, styleTagContent);
                }
                else
                {
                    //The background="<URL>" attribute is included in this tag.
                    String backgroundURL = XmlUtil.getAttributeValue(node, "background");
                    linkCollector.addLink(backgroundURL, pageUrl);
                }

                //The style="<CSS Content Here>" attribute is included in this tag.
                String inlineCssContent = XmlUtil.getAttributeValue(node, "style");
                if (inlineCssContent != null)
                {
                    CssUrlExtractor.extract(pageUrl, linkCollector, inlineCssContent);
                }

                NodeList childNodes = null;
                int childNodeCount;
                childNodes = node.getChildNodes();
                if (childNodes != null)
                {
                    childNodeCount = childNodes.getLength();
                    for (int i = 0; i < childNodeCount; i++)
                    {
                        extractFromNode(childNodes.item(i), pageUrl, linkCollector);
                    }
                }
                break;

            case Node.DOCUMENT_NODE:
                // The contents of the document element contain all other nodes.
                // Therefore we do no need to continue looping through the DOM here.
                extractFromNode(((Document)node).getDocumentElement(), pageUrl, linkCollector);
                break;

            default:
                break;
        }
    }

    /**
     * Serializes the node to a string without the XML declaration.
     *
     * @param node : Any instance of a node.
     * @return String representing the node - without the xml declarations, or null if the node is null.
     * @throws javax.xml.transform.TransformerFactoryConfigurationError
     * @throws javax.xml.transform.TransformerException
     */
    private String toXmlString(Node node) throws TransformerFactoryConfigurationError, TransformerException {
        String returnStr = null;
        if(node != null){
            StringWriter stringWriter = new StringWriter();
            // A new factory and transformer are made on each call. Transformer instances are not
            // thread-safe, so none is shared between concurrent extractions.
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer transformer = factory.newTransformer();
            transformer.setOutputProperty(javax.xml.transform.OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(new DOMSource(node), new StreamResult(stringWriter));
            returnStr = stringWriter.toString();
        }
        return returnStr;
    }


    /**
     * Remove all tabs and newlines from the input string.
     * @param in input string
     * @return the input string with tabs and newlines removed.
     */
    private String removeTabsAndNewlines (String in){
        // Null and empty values are returned unchanged, so a missing src stays null.
        if (in == null || in.length() == 0)
            return in;

        StringBuilder out = new StringBuilder();
        for(int i = 0, len = in.length(); i < len; i++)
        {
            char ch = in.charAt(i);
            switch (ch)
            {
                case '\t':
                case '\n':
                // Carriage returns are removed along with line feeds.
                case '\r':
                    //skip the character
                    break;
                default:
                    out.append(ch);
            }
        }
        return out.toString();
    }
}
