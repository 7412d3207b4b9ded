/*
 * Holds one release's metadata as filled in by ReleaseManifest, including per-package checksums
 * and a shared key. It also builds time-limited signed download URLs from its base file URL and
 * that key.
 */
package com.dalnonex.common.update.release;

import com.dalnonex.common.security2.Hashes;

import java.util.Date;

public class Release
{
    private String    name;
    private String    build;
    private String    shortDescription;
    private boolean   endOfLife;
    private String    releaseNotesUrl;
    
    private String    fileUrl;
    private String    dalnonexEarChecksum;
    private String    concertoChecksum;
    private String    maestroChecksum;
    private String    resultsServiceChecksum;
    
    /**
     * Prepended to the URL text before hashing in createSignedUrl; it never appears in the URL
     * itself.
     */
    private String    sharedSecretKey;

    public Release()
    {}
    
    public String getName()
    {
        return name;
    }

    public void setName(final String name)
    {
        this.name = name;
    }

    public String getBuild()
    {
        return build;
    }

    public void setBuild(final String buildVersion)
    {
        this.build = buildVersion;
    }
    

    public String getShortDescription()
    {
        return shortDescription;
    }

    public void setShortDescription(final String shortDescription)
    {
        this.shortDescription = shortDescription;
    }

    public boolean isEndOfLife()
    {
        return endOfLife;
    }

    public void setEndOfLife(final boolean endOfLife)
    {
        this.endOfLife = endOfLife;
    }
    
    
    public String getReleaseNotesUrl()
    {
        return releaseNotesUrl;
    }

    public void setReleaseNotesUrl(final String releaseNotesUrl)
    {
        this.releaseNotesUrl = releaseNotesUrl;
    }

    public String getFileUrl()
    {
        return fileUrl;
    }

    public void setFileUrl(final String fileUrl)
    {
        this.fileUrl = fileUrl;
    }

    public String getDalnonexEarChecksum()
    {
        return dalnonexEarChecksum;
    }

    public void setDalnonexEarChecksum(final String dalnonexEarChecksum)
    {
        this.dalnonexEarChecksum = dalnonexEarChecksum;
    }

    public String getConcertoChecksum()
    {
        return concertoChecksum;
    }

    public void setConcertoChecksum(final String concertoChecksum)
    {
        this.concertoChecksum = concertoChecksum;
    }

    public String getMaestroChecksum()
    {
        return maestroChecksum;
    }

    public void setMaestroChecksum(final String maestroChecksum)
    {
        this.maestroChecksum = maestroChecksum;
    }

    public String getResultsServiceChecksum()
    {
        return resultsServiceChecksum;
    }

    public void setResultsServiceChecksum(final String resultsServiceChecksum)
    {
        this.resultsServiceChecksum = resultsServiceChecksum;
    }

    public String getSharedSecretKey()
    {
        return sharedSecretKey;
    }

    public void setSharedSecretKey(final String sharedSecretKey)
    {
        this.sharedSecretKey = sharedSecretKey;
    }
    
    /**
     * The result is fileUrl, a slash if needed, the "Standard" segment, the filename, an expiry
     * parameter e and a hash parameter h. For fileUrl "base" and filename "/a.zip" it has the form
     * base/Standard/a.zip?e=<expiry>&h=<hex>. fileUrl must be non-null, since endsWith is called
     * on it.
     */
    public String createSignedUrl(final String filename)
    {
        StringBuilder signedUrl = new StringBuilder();
        
        // Append main base url
        signedUrl.append(fileUrl);
        
        // Add tailing slash if it isn't present.
        if (!fileUrl.endsWith("/"))
        {
            signedUrl.append("/");
        }
        
        boolean isStandard = true;

        if (isStandard)
        {
            signedUrl.append("Standard");
        }
        else
        {
            signedUrl.append("Lite");
        }
        signedUrl.append("/");
        // Stripping one leading slash keeps "/a.zip" from producing a double slash after the
        // segment.
        signedUrl.append(filename.startsWith("/") ? filename.substring(1) : filename);
        
        // Add expires date is 1 hour from now.
        long tsExpires = new Date().getTime() + 3600000;
        // Expiry is epoch milliseconds one hour (3600000 ms) ahead of the local clock.
        signedUrl.append("?e=");
        signedUrl.append(tsExpires);
        
        // Create checksum
        String baseMessage = sharedSecretKey + signedUrl;
        // The input is the secret followed by everything built so far, including e, so the hash is
        // tied to this exact path and expiry; the h parameter is appended after hashing.
        String checksum = Hashes.md5Hex(baseMessage);
        
        // Add checksum
        signedUrl.append("&h=");
        signedUrl.append(checksum);
        
        return signedUrl.toString();
    }
}
