/*
 * Holds the outcome of an update check: release lists split into minor and major, an error code
 * and message, and the name of a release that can be downloaded. parseReleases fills this state
 * from an XML reply. An Error root sets the error fields; otherwise each release section that is
 * present replaces its list. Both lists are then ordered by build and compared with the installed
 * builds to choose availableDownload. getUpdateMessage, hasUpdates and isDownloadAvailable read
 * the resulting state.
 */
package com.dalnonex.common.update.model;

import com.dalnonex.common.misc.Version;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.w3c.dom.NodeList;

public class UpdateInfo 
{
    private String currentVersion;
    /**
     * Name of the release chosen by parseReleases. A null value means there is nothing to
     * download, which isDownloadAvailable and getUpdateMessage both test.
     */
    private String availableDownload = null;
    private List<Release> minorReleases = new LinkedList<>();
    private List<Release> majorReleases = new LinkedList<>();
    private String errorMessage;
    private String errorCode;
    
    public String getCurrentVersion() 
    {
        return currentVersion;
    }
    
    public void setCurrentVersion(String currentVersion) 
    {
        this.currentVersion = currentVersion;
    }
    
    public List<Release> getMinorReleases() 
    {
        return minorReleases;
    }
    
    public void setMinorReleases(List<Release> minorReleases) 
    {
        this.minorReleases = minorReleases;
    }
    
    public List<Release> getMajorReleases() 
    {
        return majorReleases;
    }
    
    public void setMajorReleases(List<Release> majorReleases) 
    {
        this.majorReleases = majorReleases;
    }
    
    /**
     * A named download takes precedence over the generic message. With no download and no releases
     * at all, this returns null.
     */
    public String getUpdateMessage()
    {
        if(availableDownload != null) {
            return availableDownload + " is available for download.";
        } else if(hasUpdates())
        {
            return "There are updates available for CloudTest.";
        }
        
        return null;
    }
    
    public boolean hasUpdates()
    {
        // The null checks let this return false after clearReleases has set both lists to null.
        if ((minorReleases != null && minorReleases.size() > 0)||
            (majorReleases != null && majorReleases.size() > 0)) 
        {
            return true;
        }
        return false;
    }
    
    public boolean isDownloadAvailable()
    {
        return availableDownload != null;
    }
    
    public void addMinorRelease(Release minorRelease)
    {
        this.minorReleases.add(minorRelease);
    }
    
    public void addMajorRelease(Release majorRelease)
    {
        this.majorReleases.add(majorRelease);
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }
    
    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }

    /**
     * installedBuilds is a '|'-separated list, read by parseBuildSet. availableDownload is not
     * reset here, so a value from before the call stays when every listed release is already
     * installed.
     */
    public void parseReleases(String xml, String installedBuilds) throws Exception
    {
        XmlDocument doc = new XmlDocument(xml);
        XmlNode node = new XmlNode(doc.getDocumentElement());
        // With an Error root, the release lists keep their earlier contents, and they are still
        // sorted and scanned below.
        if (node.getNodeName().equals("Error")) 
        {
            XmlNode codeNode = node.findChildNodeWithName("Code");
            if (codeNode != null) 
            {
                setErrorCode(codeNode.getInnerText());
            }
            
            XmlNode messageNode = node.findChildNodeWithName("Message");
            if (messageNode != null) 
            {
                errorMessage = messageNode.getInnerText();
            }
        }
        else 
        {
            XmlNode minorNode = node.findChildNodeWithName("MinorReleases");
            // A missing section keeps the existing list instead of clearing it.
            if(minorNode != null) {
                minorReleases = parseReleaseList(minorNode);
            }

            XmlNode majorNode = node.findChildNodeWithName("MajorReleases");
            if(majorNode != null) {
                majorReleases = parseReleaseList(majorNode);
            }
        }
        
        // Each comparator compares c2 against c1, which reverses Version's own ordering, so the
        // first release in each list is the one Version ranks highest.
        Collections.sort(minorReleases, new Comparator<Release>() {
          public int compare(Release c1, Release c2) {
            Version v2 = Version.parse(c2.getBuild());
            Version v1 = Version.parse(c1.getBuild());
            return v2.compareTo(v1);
          }
        });
        Collections.sort(majorReleases, new Comparator<Release>() {
          public int compare(Release c1, Release c2) {
            Version v2 = Version.parse(c2.getBuild());
            Version v1 = Version.parse(c1.getBuild());
            return v2.compareTo(v1);
          }
        });

        Set<String> installedBuildSet = parseBuildSet(installedBuilds);
        
        // Picks the first minor release, in sorted order, whose build is not installed. Example:
        // with installed "5.1|5.2" and minor builds sorted as 5.3 then 5.2, the name of 5.3 is
        // chosen.
        for(Release r : minorReleases)
        {
            if(!installedBuildSet.contains(r.getBuild())) {
                availableDownload = r.getName();
                break;
            }
        }
        
        // This scan runs after the minor scan, so a major release that is not installed overwrites
        // the minor choice.
        for(Release r : majorReleases)
        {
            if(!installedBuildSet.contains(r.getBuild())) {
                availableDownload = r.getName();
                break;
            }
        }
    }
    
    /**
     * Splits on '|', which is escaped because split takes a regular expression in which a bare '|'
     * matches the empty string. Each piece is trimmed and blank pieces are dropped. Example: " 5.1
     * | |5.2" gives {"5.1", "5.2"}, and null gives an empty set.
     */
    public static Set<String> parseBuildSet(String buildSetString)
    {
        if(buildSetString == null)
        {
            return new HashSet<>();
        }
        
        String[] builds = buildSetString.split("\\|");
        Set<String> buildSet = new HashSet<>();
        for(String s : builds)
        {
            if(s.trim().length() != 0) {
                buildSet.add(s.trim());
            }
        }
        
        return buildSet;
    }
    
    /**
     * Builds one Release for each Release child of node, in document order. Name, Build,
     * ShortDescription, EndOfLife, SharedSecretKey, FileURL, ReleaseNotesURL and
     * PackageChecksumsStandard are read without null checks, so each Release element is expected
     * to contain all of them.
     */
    private List<Release> parseReleaseList(XmlNode node) throws Exception
    {
        NodeList list = node.selectNodeList("Release");
        List<Release> releases = new ArrayList<>(list.getLength());
        
        for(int i = 0; i < list.getLength(); i++)
        {
            XmlNode releaseNode = new XmlNode(list.item(i));
            String name = releaseNode.findChildNodeWithName("Name").getInnerText();
            String build = releaseNode.findChildNodeWithName("Build").getInnerText();
            String shortDescription = releaseNode.findChildNodeWithName("ShortDescription").getInnerText();
            // Boolean.parseBoolean returns true only for "true" in any letter case; any other text
            // gives false.
            boolean endOfLife = Boolean.parseBoolean(releaseNode.findChildNodeWithName("EndOfLife").getInnerText());
            // The key is read with getInnerXml, unlike the text fields around it.
            String secretKey = releaseNode.findChildNodeWithName("SharedSecretKey").getInnerXml();
            String downloadUrl = releaseNode.findChildNodeWithName("FileURL").getInnerText();
            String releaseNotesUrl = releaseNode.findChildNodeWithName("ReleaseNotesURL").getInnerText();

            String earChecksum = null;
            String zipChecksum = null;
            String maestroChecksum = null;
            String resultsChecksum = null;
            
            // Each checksum comes from the PackageChecksum child whose packagename attribute
            // matches the query. When no such child exists, that checksum stays null.
            XmlNode packageChecksumsNode = releaseNode.findChildNodeWithName("PackageChecksumsStandard");
            XmlNode earNode = packageChecksumsNode.selectSingleNode("PackageChecksum[@packagename='dalnonex.ear']");
            if(earNode != null) {
                earChecksum = earNode.getAttribute("checksum");
            }
            
            XmlNode maestroNode = packageChecksumsNode.selectSingleNode("PackageChecksum[@packagename='maestro.war']");
            if(maestroNode != null) {
                maestroChecksum = maestroNode.getAttribute("checksum");
            }
            
            XmlNode resultsServiceNode = packageChecksumsNode.selectSingleNode("PackageChecksum[@packagename='resultsservice.war']");
            if(resultsServiceNode != null) {
                resultsChecksum = resultsServiceNode.getAttribute("checksum");
            }
            
            XmlNode clientZipNode = packageChecksumsNode.selectSingleNode("PackageChecksum[@packagename='concerto-client-apps.zip']");
            if(clientZipNode != null) {
                zipChecksum = clientZipNode.getAttribute("checksum");
            }
            
            releases.add(createRelease(build, name, releaseNotesUrl, shortDescription, downloadUrl, earChecksum, zipChecksum, maestroChecksum, resultsChecksum, secretKey, endOfLife));
        }
        
        return releases;
    }
    
    /**
     * The call passes many String arguments by position, so their order must match this parameter
     * list exactly.
     */
    private Release createRelease(String build, String name, String releaseNotesUrl, 
                                  String shortDescription, String downloadUrl, 
                                  String earChecksum, String zipChecksum,
                                  String maestroChecksum, String resultsChecksum, 
                                  String secretKey, boolean endOfLife)
    {
        Release release = new Release();
        release.setBuild(build);
        release.setName(name);
        release.setReleaseNotesUrl(releaseNotesUrl);
        release.setShortDescription(shortDescription);
        release.setFileUrl(downloadUrl);
        release.setEarChecksum(earChecksum);
        release.setZipChecksum(zipChecksum);
        release.setMaestroChecksum(maestroChecksum);
        release.setResultsChecksum(resultsChecksum);
        release.setSharedSecretKey(secretKey);
        release.setEndOfLife(endOfLife);
        return release;
    }

    public String getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(String errorCode)
    {
        this.errorCode = errorCode;
    }
    
    /**
     * Sets both lists to null rather than emptying them. After this, addMinorRelease and
     * addMajorRelease need new lists supplied through the setters, while hasUpdates already
     * handles null.
     */
    public void clearReleases()
    {
        this.minorReleases = null;
        this.majorReleases = null;
    }
    
    public String getAvailableDownload()
    {
        return availableDownload;
    }
    
    public void setAvailableDownload(String availableDownload)
    {
        this.availableDownload = availableDownload;
    }
}
