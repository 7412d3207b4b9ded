/*
 * Describes one downloadable release: its name, build, description, end-of-life flag, links,
 * checksums for each package and a shared secret key. It also builds time-limited signed download
 * URLs from these values.
 */
package com.dalnonex.common.update.model;

import com.dalnonex.common.security2.Hashes;

import java.util.Date;

public class Release 
{
    private String name;
    private String build;
    private String shortDescription;
    private boolean endOfLife;
    private String releaseNotesUrl;
    private String fileUrl;
    private String earChecksum;
    private String zipChecksum;
    private String maestroChecksum;
    private String resultsChecksum;
    private String sharedSecretKey;
    
    
    public Release()
    {
    }
    
    public String getName() 
    {
        return name;
    }
    
    public void setName(String name) 
    {
        this.name = name;
    }
    
    public String getBuild() 
    {
        return build;
    }
    
    public void setBuild(String build) 
    {
        this.build = build;
    }
    
    public String getShortDescription() 
    {
        return shortDescription;
    }
    
    public void setShortDescription(String description) 
    {
        this.shortDescription = description;
    }
    
    public boolean isEndOfLife() 
    {
        return endOfLife;
    }
    
    public void setEndOfLife(boolean isEndOfLife) 
    {
        this.endOfLife = isEndOfLife;
    }
    
    public String getReleaseNotesUrl() 
    {
        return releaseNotesUrl;
    }
    
    public void setReleaseNotesUrl(String releaseUrl) 
    {
        this.releaseNotesUrl = releaseUrl;
    }
    
    public String getFileUrl() 
    {
        return fileUrl;
    }
    
    public void setFileUrl(String url) 
    {
        this.fileUrl = url;
    }

    public String getEarChecksum()
    {
        return earChecksum;
    }

    public void setEarChecksum(String earChecksum)
    {
        this.earChecksum = earChecksum;
    }

    public String getZipChecksum()
    {
        return zipChecksum;
    }

    public void setZipChecksum(String zipChecksum)
    {
        this.zipChecksum = zipChecksum;
    }
    
    public String getMaestroChecksum()
    {
        return maestroChecksum;
    }

    public void setMaestroChecksum(String maestroChecksum)
    {
        this.maestroChecksum = maestroChecksum;
    }
    
    public String getResultsChecksum()
    {
        return resultsChecksum;
    }

    public void setResultsChecksum(String resultsChecksum)
    {
        this.resultsChecksum = resultsChecksum;
    }
    
    public String getSharedSecretKey()
    {
        return sharedSecretKey;
    }

    public void setSharedSecretKey(String sharedSecretKey)
    {
        this.sharedSecretKey = sharedSecretKey;
    }
    
    /**
     * The result is built from these parts in order: fileUrl, a slash if fileUrl does not end with
     * one, "Standard/", the file name with one leading slash removed, "?e=" with an expiry in
     * epoch milliseconds, and "&h=" with the hash. Example: fileUrl "base" and fileName "/a.zip"
     * give "base/Standard/a.zip?e=<time>&h=<hash>". Both fileUrl and fileName must be non-null.
     */
    public String buildSignedUrl(String fileName)
    {
        StringBuilder signedURL = new StringBuilder();
        signedURL.append(fileUrl);
        if(!(fileUrl.endsWith("/")))
        {
            signedURL.append("/");
        }
        
        // The lease type is fixed, so every signed URL uses the Standard path segment.
        String leaseType = "Standard";
        signedURL.append(leaseType);
        signedURL.append("/");
        signedURL.append(fileName.startsWith("/") ? fileName.substring(1) : fileName);

        // signed URL expires one hour from now
        long expireTime = new Date().getTime() + 3600000L;
        signedURL.append("?e=");
        signedURL.append(expireTime);
        
        // The hash input is the secret key followed by the URL up to and including the expiry. The
        // expiry is therefore covered by the hash, while the h parameter is not.
        String hash = Hashes.md5Hex(sharedSecretKey + signedURL);
        signedURL.append("&h=");
        signedURL.append(hash);
        
        return signedURL.toString();
    }
}
