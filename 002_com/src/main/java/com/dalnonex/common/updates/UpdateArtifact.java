package com.dalnonex.common.updates;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Represents an artifact that needs to be downloaded.
 */
@XmlType(namespace = "http://www.dalnonex.com/services/updates", extensibleAttributes = false, extensibleElements = false)
public class UpdateArtifact implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Holds the only type state. The "Type" string element is read from and written to this field.
     */
    private UpdateArtifactType artifactType;

    private String url;

    private String checksum;

    private String localPath;

    /**
     * Gets the traits of the currently loaded artifact
     */
    public UpdateArtifactType getArtifactType()
    {
        return artifactType;
    }

    /**
     * Loads the traits of the specified artifact
     */
    public void setArtifactType(UpdateArtifactType artifactType)
    {
        this.artifactType = artifactType;
    }

    /**
     * Returns the file type string identifier initialized with setArtifactType. Important: use setArtifactType to set this value.
     *
     * @return an identifier string that can be used to display and identify the type within the GUI.
     */
    @XmlElement(name="Type",nillable=false, minOccurs="1")
    public String getType()
    {
    	// Throws NullPointerException if neither setArtifactType nor setType has been called.
    	return artifactType.ArtifactType();
    }

    /**
     * Initializes the type of file based on the string identifier, which must name an UpdateArtifactType constant.
     */
    public void setType(String pvType)
    {
        // Accepts only exact constant names such as "DALNONEX_EAR". Any other string throws
        // IllegalArgumentException.
        artifactType = UpdateArtifactType.fromString(pvType);
    }

    @XmlElement(name="Url",nillable=false, minOccurs="1")
    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * Returns the checksum for the update file.
     */
    @XmlElement(name="Checksum",nillable=false, minOccurs="1")
    public String getChecksum()
    {
        return checksum;
    }

    /**
     * Sets the checksum for the update file.
     */
    public void setChecksum( String checksum )
    {
        this.checksum = checksum;
    }

    /**
     * Returns the file name of the update artifact.
     * <b>Important: Do not apply XmlElement annotation.</b>
     */
    public String getFilename()
    {
        // Derived from the type rather than stored, so it needs no element of its own. It returns
        // "dalnonex.ear" for DALNONEX_EAR and null for UNKNOWN, and it throws if no type is set.
        return artifactType.getFilename();
    }

    public String getLocalPath()
    {
        return this.localPath;
    }

    public void setLocalPath(String localPath)
    {
        this.localPath = localPath;
    }

}
