/*
 * Parses an HTML page into a DOM and walks its elements depth first. Each resource attribute, and
 * the CSS of style elements and style attributes, goes to a LinkCollector backed by a
 * LinkedHashSet, so links keep first-seen order and repeats are dropped. A one-slot array carries
 * the current base URL through the recursion, so a base element changes how every element after it
 * is resolved.
 */
package com.dalnonex.common.responsehandling.jm;

import com.dalnonex.common.responsehandling.cssparser.CssParser;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.cyberneko.html.parsers.DOMParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Finds the resources an HTML page loads: images, scripts, style sheets, applets, embedded
 * objects, backgrounds and the URLs in its CSS, each resolved against the page URL (or its base
 * href), in page order and without duplicates. The contents of noscript are skipped.
 */
public class ResourceExtractor
{
    public Iterator<URL> extract(byte[] page, URL pageUrl) throws Exception
    {
        DOMParser parser = new DOMParser();
        // element names as written, so the checks below ignore case
        parser.setProperty("http://cyberneko.org/html/properties/names/elems", "lower");
        parser.parse(new InputSource(new ByteArrayInputStream(page)));
        LinkCollector collector = new LinkCollector(new LinkedHashSet<URL>());
        // An array so the recursive calls share one slot; a base href rewrites it for the rest of
        // the walk in document order, and a malformed one throws out of extract.
        URL[] base = { pageUrl };
        extractFromNode(parser.getDocument().getDocumentElement(), base, collector);
        return collector.getLinks();
    }

    private void extractFromNode(Node node, URL[] base, LinkCollector collector) throws Exception
    {
        // Text, comments and other node kinds are skipped; style element text is read through its
        // element instead.
        if (node == null || node.getNodeType() != Node.ELEMENT_NODE)
        {
            return;
        }
        Element element = (Element) node;
        String name = element.getNodeName().toLowerCase();
        if (name.equals("noscript"))
        {
            // Returning before the child loop skips the whole noscript subtree, its style
            // attributes included.
            return;
        }
        if (name.equals("base"))
        {
            String href = attribute(element, "href");
            if (href != null)
            {
                // Resolved against the current base, so a relative href builds on the page URL or
                // on an earlier base.
                base[0] = new URL(base[0], href);
            }
        }
        else if (name.equals("img"))
        {
            String src = attribute(element, "src");
            // Tabs, carriage returns and line feeds are removed from an image src before it is
            // resolved.
            collector.addLink(src == null ? null : src.replaceAll("[\\t\\r\\n]", ""), base[0]);
        }
        else if (name.equals("applet"))
        {
            collector.addLink(attribute(element, "code"), base[0]);
        }
        else if (name.equals("input") && "image".equalsIgnoreCase(attribute(element, "type")))
        {
            collector.addLink(attribute(element, "src"), base[0]);
        }
        else if (name.equals("link") && "stylesheet".equalsIgnoreCase(attribute(element, "rel")))
        {
            collector.addLink(attribute(element, "href"), base[0]);
        }
        else if (name.equals("script") || name.equals("embed") || name.equals("bgsound"))
        {
            collector.addLink(attribute(element, "src"), base[0]);
        }
        else if (name.equals("style"))
        {
            CssParser.parse(base[0], collector, element.getTextContent());
        }
        else
        {
            // Any other element is checked for a background attribute; when it is absent, addLink
            // gets null and skips it.
            collector.addLink(attribute(element, "background"), base[0]);
        }
        // Runs for every element reached, after its own link and before its children, which sets
        // the order of the links.
        CssParser.parse(base[0], collector, attribute(element, "style"));
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
        {
            extractFromNode(child, base, collector);
        }
    }

    private static String attribute(Element element, String name)
    {
        // DOM getAttribute gives an empty string for a missing attribute, so hasAttribute is
        // checked to return null instead.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
}
