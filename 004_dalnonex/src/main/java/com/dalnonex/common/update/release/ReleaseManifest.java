/*
 * Parses an XML release document into release lists and picks which release name to announce.
 * parseReleases either records an error code and message, or fills the current release and the
 * minor, major and non-automatic lists. It then sorts each list newest build first and, against a
 * pipe-separated set of build strings, picks the newest release not in that set, with majors
 * taking precedence over minors. getUpdateMessage and the has methods read that state afterwards.
 * clearReleases nulls the lists; the has methods accept that, but the add methods and
 * parseReleases do not.
 */
package com.dalnonex.common.update.release;

import com.dalnonex.common.misc.Version;
import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.w3c.dom.NodeList;

public class ReleaseManifest
{
    /**
     * Filled only when the root element is Error; otherwise it keeps whatever was set before.
     */
    private String  errorMessage;
    private String  errorCode;
    
    /**
     * Not touched by parsing; only the setter changes it.
     */
    private String  currentVersion;
    /**
     * First Release under CurrentRelease, or unchanged when that section is missing or empty.
     */
    private Release currentRelease;
    
    private List<Release> minorReleases = new LinkedList<Release>();
    private List<Release> majorReleases = new LinkedList<Release>();
    private List<Release> nonAutomaticReleases = new LinkedList<Release>();

    /**
     * Name of the newest release whose build is not in the caller's set; null means none found,
     * and getUpdateMessage and hasAvailableRelease both key off it.
     */
    private String        availableReleaseName = null;
    
    public ReleaseManifest()
    {}
    
    public String getCurrentVersion()
    {
        return currentVersion;
    }
    
    public void setCurrentVersion(final String currentVersion)
    {
        this.currentVersion = currentVersion;
    }
    
    public Release getCurrentRelease()
    {
        return currentRelease;
    }

    public void setCurrentRelease(final Release currentRelease)
    {
        this.currentRelease = currentRelease;
    }
    
    public List<Release> getMinorReleases()
    {
        return minorReleases;
    }

    public void setMinorReleases(final List<Release> minorReleases)
    {
        this.minorReleases = minorReleases;
    }

    public List<Release> getMajorReleases()
    {
        return majorReleases;
    }

    public void setMajorReleases(final List<Release> majorReleases)
    {
        this.majorReleases = majorReleases;
    }
    
    public List<Release> getNonAutomaticReleases()
    {
        return nonAutomaticReleases;
    }
    
    public void setNonAutomaticReleases(final List<Release> nonAutomaticReleases)
    {
        this.nonAutomaticReleases = nonAutomaticReleases;
    }
    
    /**
     * Prefers naming the specific release, falls back to a generic message when any list has
     * entries, and returns null when there is nothing to announce.
     */
    public String getUpdateMessage()
    {
        String updateMessage = null;
        
        if(availableReleaseName != null) 
        {
            updateMessage = availableReleaseName + " is available for download.";
        }
        else if(hasReleases())
        {
            updateMessage = "There are updates available for CloudTest.";
        }
        
        return updateMessage;
    }
    
    /**
     * Null lists count as empty, so after clearReleases this returns false rather than throwing.
     */
    public boolean hasReleases()
    {
        if ((this.minorReleases != null && this.minorReleases.size() > 0)
                || (this.majorReleases != null && this.majorReleases.size() > 0)
                || (nonAutomaticReleases != null && nonAutomaticReleases.size() > 0)
                )
        {
            return true;
        }
        
        return false;
    }
    
    public boolean hasMajorReleases()
    {
        if (this.majorReleases != null && this.majorReleases.size() > 0)
        {
            return true;
        }
        
        return false;
    }
    
    public boolean hasAvailableRelease()
    {
        return availableReleaseName != null;
    }
    
    /**
     * Appends without sorting or duplicate checks; order is restored only by the sort in
     * parseReleases. After clearReleases the list is null and this throws a NullPointerException.
     */
    public void addMinorRelease(final Release release)
    {
        this.minorReleases.add(release);
    }
    
    public void addMajorRelease(final Release release)
    {
        this.majorReleases.add(release);
    }

    public void addNonAutomaticRelease(final Release release)
    {
        this.nonAutomaticReleases.add(release);
    }
    
    public String getErrorMessage()
    {
        return errorMessage;
    }

    public void setErrorMessage(final String errorMessage)
    {
        this.errorMessage = errorMessage;
    }
    
    /**
     * xmlReleases is the full document text, and installedBuilds is a pipe-separated build list
     * that may be null. Lists are replaced only for sections that are present.
     * availableReleaseName is only ever assigned here, never reset, so a document with no unseen
     * build keeps the previous value.
     */
    public void parseReleases(final String xmlReleases, final  String installedBuilds) throws Exception
    {
    	DocumentWrapper doc = new DocumentWrapper(xmlReleases);
        XmlNode rootNode = new XmlNode(doc.getDocumentElement());
        
        if (rootNode.getNodeName().equals("Error"))
        {
            // This is an error response.
            XmlNode errorCode = rootNode.getChild("Code");
            
            if (errorCode != null)
            {
                // The serialized child becomes the code; a missing Code or Message child leaves
                // that field untouched.
                setErrorCode(errorCode.serialize());
            }
            
            XmlNode errorMessage = rootNode.getChild("Message");
            if (errorMessage != null)
            {
                this.errorMessage = errorMessage.serialize();
            }
        }
        else
        {
        	XmlNode currentReleaseNode = rootNode.getChild("CurrentRelease");
            if (currentReleaseNode != null)
            {
                // Parsed with the same rules as the lists, so this Release must carry every child
                // the list parser requires; entries after the first are dropped.
                List<Release> currentReleases = parseReleaseList(currentReleaseNode);
                
                if (currentReleases.size() > 0)
                {
                    setCurrentRelease(currentReleases.get(0));
                }
            }
        	
            XmlNode minorReleasesNode = rootNode.getChild("MinorReleases");
            if (minorReleasesNode != null)
            {
                // Replaces the list as a whole, discarding anything added earlier through
                // addMinorRelease.
                this.minorReleases = parseReleaseList(minorReleasesNode);
            }
            
            XmlNode majorReleasesNode = rootNode.getChild("MajorReleases");
            if (majorReleasesNode != null)
            {
                this.majorReleases = parseReleaseList(majorReleasesNode);
            }
            
            XmlNode nonAutomaticReleasesNode = rootNode.getChild("NonAutomaticReleases");
            if (nonAutomaticReleasesNode != null)
            {
                this.nonAutomaticReleases = parseReleaseList(nonAutomaticReleasesNode);
            }
        }
            
        // sort releases
        Collections.sort(this.minorReleases, new Comparator<Release>()
        {
            // Builds are reparsed on every comparison, so each must be accepted by Version.parse.
            // Collections.sort is stable, so equal versions keep their document order. The sort
            // also runs after an Error response, on whatever lists are held.
            public int compare(final Release release1, final Release release2)
            {
                Version release1Version = Version.parse(release1.getBuild());
                Version release2Version = Version.parse(release2.getBuild());
               
                return release2Version.compareTo(release1Version); // we want sort from latest to oldest.
            }
        });
        
        Collections.sort(this.majorReleases, new Comparator<Release>()
        {
            // Same descending build order as the minor list.
            public int compare(final Release release1, final Release release2)
            {
                Version release1Version = Version.parse(release1.getBuild());
                Version release2Version = Version.parse(release2.getBuild());
               
                return release2Version.compareTo(release1Version); // we want sort from latest to oldest.
            }
        });
        
        Collections.sort(this.nonAutomaticReleases, new Comparator<Release>()
        {
            // Same descending build order as the minor list.
            public int compare(final Release release1, final Release release2)
            {
                Version release1Version = Version.parse(release1.getBuild());
                Version release2Version = Version.parse(release2.getBuild());
               
                return release2Version.compareTo(release1Version); // we want sort from latest to oldest.
            }
        });
        
        // Example: "7.1.0| 7.2.0 ||" yields {"7.1.0", "7.2.0"}, and builds are then matched
        // exactly.
        Set<String> previouslyAvailableReleases = splitBuildNames(installedBuilds);
        
        for(Release minor : minorReleases)
        {
        	// Only grab the first one, the newest in the newest-first list
        	if(!previouslyAvailableReleases.contains(minor.getBuild()))
        	{
            	// The list is sorted newest first, so this is the newest minor build not in the
            	// set.
            	this.availableReleaseName = minor.getName();
            	break;
        	}
        }
        
        // Runs after the minor loop, so an unseen major release overwrites the minor choice; if
        // every major build is in the set, the minor choice stands.
        for(Release major : majorReleases)
        {
        	// Only grab the first one
        	if(!previouslyAvailableReleases.contains(major.getBuild()))
        	{
            	this.availableReleaseName = major.getName();
            	break;
        	}
        }
    }
    
    /**
     * Trims each part and drops blank ones; duplicates collapse in the set, and null gives an
     * empty set.
     */
    public static Set<String> splitBuildNames(final String bnames)
    {
        if(bnames == null)
        {
            return new HashSet<String>();
        }
        
        // The pipe is escaped because split takes a regular expression, in which a bare | means
        // alternation.
        String[] buildsArray = bnames.split("\\|");
        Set<String> builds = new HashSet<String>();

        for(String build : buildsArray)
        {
            if(build.trim().length() != 0)
            {
                builds.add(build.trim());
            }
        }
        
        return builds;
    }

    private List<Release> parseReleaseList(final XmlNode releasesNode) throws Exception
    {
        // Only the Release elements matched here are read; other elements in the section are
        // ignored.
        final NodeList releaseNodes = releasesNode.selectNodes("Release");
        final List<Release> releases = new ArrayList<Release>(releaseNodes.getLength());
        
        for (int i = 0; i < releaseNodes.getLength(); i++)
        {
            XmlNode releaseNode = new XmlNode(releaseNodes.item(i));
            
            // Each child is used directly, so every Release must contain Name, Build,
            // ShortDescription, EndOfLife, SharedSecretKey, FileURL, ReleaseNotesURL and
            // PackageChecksumsStandard.
            String    name                  = releaseNode.getChild("Name").serialize();
            String    build                 = releaseNode.getChild("Build").serialize();
            String    shortDescription      = releaseNode.getChild("ShortDescription").serialize();
            String    endOfLife             = releaseNode.getChild("EndOfLife").serialize();
            String    sharedSecretKey       = releaseNode.getChild("SharedSecretKey").getInnerXml();
            String    fileUrl               = releaseNode.getChild("FileURL").serialize();
            String    releaseNotesUrl       = releaseNode.getChild("ReleaseNotesURL").serialize();
            
            String dalnonexEarChecksum      = null;
            String maestroChecksum        = null;
            String resultsServiceChecksum = null;
            String concertoChecksum = null;
            
            XmlNode packageChecksumsNode = releaseNode.getChild("PackageChecksumsStandard");

            // Package checksums are optional: each PackageChecksum is found by its packagename
            // attribute, and a missing one leaves that checksum null.
            XmlNode dalnonexPackageChecksumNode = packageChecksumsNode.selectNode("PackageChecksum[@packagename='dalnonex.ear']");
            if (dalnonexPackageChecksumNode != null)
            {
                dalnonexEarChecksum = dalnonexPackageChecksumNode.getAttribute("checksum");
            }
            
            XmlNode maestroPackageChecksumNode = packageChecksumsNode.selectNode("PackageChecksum[@packagename='maestro.war']");
            if (maestroPackageChecksumNode != null)
            {
                maestroChecksum = maestroPackageChecksumNode.getAttribute("checksum");
            }
            
            XmlNode resultsServicePackageChecksumNode = packageChecksumsNode.selectNode("PackageChecksum[@packagename='resultsservice.war']");
            if (resultsServicePackageChecksumNode != null)
            {
                resultsServiceChecksum = resultsServicePackageChecksumNode.getAttribute("checksum");
            }
            
            XmlNode concertoAppsPackageChecksumNode =  packageChecksumsNode.selectNode("PackageChecksum[@packagename='concerto-client-apps.zip']");
            if(concertoAppsPackageChecksumNode != null)
            {
            	concertoChecksum = concertoAppsPackageChecksumNode.getAttribute("checksum");
            }

            // Boolean.parseBoolean gives true only for "true" in any letter case; any other text,
            // including text with surrounding whitespace, gives false.
            releases.add(createRelease(build,
                                       name,
                                       releaseNotesUrl,
                                       shortDescription,
                                       fileUrl,
                                       dalnonexEarChecksum,
                                       concertoChecksum,
                                       maestroChecksum,
                                       resultsServiceChecksum,
                                       sharedSecretKey,
                                       Boolean.parseBoolean(endOfLife)));
        }
        
        return releases;
    }
    
    /**
     * Copies the parsed values into a new Release; endOfLife arrives already converted to a
     * boolean.
     */
    private Release createRelease(final String    build,
                                  final String    name,
                                  final String    releaseNotesUrl,
                                  final String    shortDescription,
                                  final String    fileUrl,
                                  final String    dalnonexChecksum,
                                  final String    concertoChecksum,
                                  final String    maestroChecksum,
                                  final String    resultsServiceChecksum,
                                  final String    sharedSecretKey,
                                  final boolean   endOfLife)
    {
        Release release = new Release();
        
        release.setBuild(build);
        release.setName(name);
        release.setReleaseNotesUrl(releaseNotesUrl);
        release.setShortDescription(shortDescription);
        release.setFileUrl(fileUrl);
        release.setDalnonexEarChecksum(dalnonexChecksum);
        release.setConcertoChecksum(concertoChecksum);
        release.setMaestroChecksum(maestroChecksum);
        release.setResultsServiceChecksum(resultsServiceChecksum);
        release.setSharedSecretKey(sharedSecretKey);
        release.setEndOfLife(endOfLife);
        
        return release;
    }
    
    public String getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(final String errorCode)
    {
        this.errorCode = errorCode;
    }

    /**
     * Afterwards the list getters return null until a setter installs new lists.
     */
    public void clearReleases()
    {
        this.minorReleases = null;
        this.majorReleases = null;
        this.nonAutomaticReleases = null;
    }

	public String getAvailableReleaseName() 
	{
		return availableReleaseName;
	}

	public void setAvailableReleaseName(String availableReleaseName) 
	{
		this.availableReleaseName = availableReleaseName;
	}
}
