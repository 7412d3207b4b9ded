/*
 * Serializable value holding a dimension type plus an optional repository name and path, bound to
 * XML elements in the results service namespace by XFire Aegis annotations; equals and hashCode
 * both cover all three fields.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(
        namespace = "http://www.dalnonex.com/services/resultsservice",
        extensibleAttributes = false,
        extensibleElements = false)
public class DimensionQueryValue implements Serializable {
    private static final long serialVersionUID = 1L;
    private short type;
    private String repoName;
    private String repoPath;

    /**
     * The type element is required and not nillable; a type never set reads 0.
     */
    @XmlElement(minOccurs="1", nillable=false)
    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    @XmlElement
    public String getRepoName() {
        return repoName;
    }

    public void setRepoName(String repoName) {
        this.repoName = repoName;
    }

    @XmlElement
    public String getRepoPath() {
        return repoPath;
    }

    public void setRepoPath(String repoPath) {
        this.repoPath = repoPath;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DimensionQueryValue) {
            DimensionQueryValue rhs = (DimensionQueryValue) obj;
            // A null name or path equals only a null in the other object.
            return type == rhs.type
                    && (   (repoName == null && rhs.repoName == null)
                            || (repoName != null && repoName.equals(rhs.repoName)))
                    && (   (repoPath == null && rhs.repoPath == null)
                            || (repoPath != null && repoPath.equals(rhs.repoPath))
                    );
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Boxes the short and hashes the three values together, with null counting as 0, so
        // objects equal under equals get equal hashes.
        return Arrays.deepHashCode(new Object[]{type, repoName, repoPath});
    }
}
