package com.dalnonex.common.responsehandling.jm;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

/**
 * Gathers the resource URLs found in a page, each resolved against the URL it is relative to.
 */
public class LinkCollector
{
    private final Collection<URL> links;

    public LinkCollector(Collection<URL> links)
    {
        this.links = links;
    }

    /**
     * Adds the link resolved against the base URL; a missing or empty link, or one that does not
     * form a URL, is skipped.
     */
    public void addLink(String link, URL base)
    {
        if (link == null || link.trim().length() == 0)
        {
            return;
        }
        try
        {
            links.add(new URL(base, link.trim()));
        }
        catch (MalformedURLException e)
        {
            // not a link that can be fetched
        }
    }

    public Iterator<URL> getLinks()
    {
        return links.iterator();
    }
}
