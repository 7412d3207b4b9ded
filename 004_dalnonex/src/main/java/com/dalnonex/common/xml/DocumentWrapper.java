package com.dalnonex.common.xml;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * A parsed document as the 004 line uses it: the w3c Document of xml2.XmlDocument, with XPath
 * lookups that return this package's XmlNode.
 */
public class DocumentWrapper extends com.dalnonex.common.xml2.XmlDocument
{
    private static final long serialVersionUID = 1L;

    public DocumentWrapper(Document document)
    {
        super(document);
    }

    public DocumentWrapper(String xml) throws Exception
    {
        super(xml);
    }

    public DocumentWrapper(String xml, boolean namespaceAware) throws Exception
    {
        super(xml, namespaceAware);
    }

    public DocumentWrapper(InputStream stream) throws Exception
    {
        super(stream);
    }

    /**
     * No match gives null.
     */
    public XmlNode selectNode(String xpath) throws Exception
    {
        Node n = XmlUtil.selectNode(getDocument(), xpath);
        return n == null ? null : new XmlNode(n);
    }
}
