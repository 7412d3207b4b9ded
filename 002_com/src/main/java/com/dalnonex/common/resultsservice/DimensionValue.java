/*
 * Serializable value describing one dimension entry: a type and ID, repository and naming strings,
 * an optional image with its MIME type, and integer parent keys and a position in the parent.
 * XFire Aegis annotations bind each getter to an XML element, and only type and ID are marked
 * required and non-nillable. equals and hashCode cover the same sixteen fields, comparing the
 * image by content rather than by reference.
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
public class DimensionValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private short type;

    private long id;

    private String repoName;

    private String repoPath;

    private String localName;

    private String collectionName;

    private String clipRepoName;

    private String definition;

    private String operation;

    private String mimeType;

    /**
     * The array reference is stored and returned as given, not copied, so changing its bytes
     * afterwards changes what equals and hashCode report.
     */
    private byte[] image;

    /**
     * Like the three parent keys below, a primitive int that reads 0 until its setter runs, so a
     * stored 0 cannot be told apart from an unset value.
     */
    private int physicalPositionInParent;

    private int parentKey;

    private int transParentKey;

    private int transClipParentKey;

    private String parentContainerPathHash;

    /**
     * Required and non-nillable, so the short type is always written; it is 0 until setType runs.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public short getType() {
        return type;
    }

    /**
     * No range check; any short is accepted.
     */
    public void setType(short type) {
        this.type = type;
    }

    /**
     * Required element; the primitive long reads 0 until setID is called.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getID() {
        return id;
    }

    /**
     * Any long, negative included, is stored unchecked.
     */
    public void setID(long id) {
        this.id = id;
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

    @XmlElement
    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    @XmlElement
    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    @XmlElement
    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    @XmlElement
    public String getMimeType() {
        return mimeType;
    }

    /**
     * The MIME type is held apart from the image; nothing here checks that the two agree or that
     * both are set.
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    @XmlElement
    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public void setCollectionName(String m_collectionName) {
        this.collectionName = m_collectionName;
    }

    @XmlElement
    public String getCollectionName() {
        return this.collectionName;
    }

    public void setClipRepoName(String m_clipRepoName) {
        this.clipRepoName = m_clipRepoName;
    }

    @XmlElement
    public String getClipRepoName() {
        return this.clipRepoName;
    }

    public void setPhysicalPositionInParent(int m_physicalPositionInParent) {
        this.physicalPositionInParent = m_physicalPositionInParent;
    }

    /**
     * Not marked minOccurs, unlike type and ID, though as an int it always holds some value.
     */
    @XmlElement
    public int getPhysicalPositionInParent() {
        return this.physicalPositionInParent;
    }

    public void setParentKey(int m_iParentKey) {
        this.parentKey = m_iParentKey;
    }

    @XmlElement
    public int getParentKey() {
        return this.parentKey;
    }

    public void setTransParentKey(int m_iTransParentKey) {
        this.transParentKey = m_iTransParentKey;
    }

    @XmlElement
    public int getTransParentKey() {
        return this.transParentKey;
    }

    public void setTransClipParentKey(int m_iTransClipParentKey) {
        this.transClipParentKey = m_iTransClipParentKey;
    }

    @XmlElement
    public int getTransClipParentKey() {
        return this.transClipParentKey;
    }

    public void setParentContainerPathHash(String m_parentContainerPathHash) {
        this.parentContainerPathHash = m_parentContainerPathHash;
    }

    @XmlElement
    public String getParentContainerPathHash() {
        return this.parentContainerPathHash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DimensionValue) {
            DimensionValue rhs = (DimensionValue) obj;
            // Primitives compare by value; each string matches when both sides are null or both
            // are equal, and the image bytes match by content, so two separate arrays holding the
            // same bytes count as equal.
            return type == rhs.type && id == rhs.id
                    && physicalPositionInParent == rhs.physicalPositionInParent
                    && (   (repoName == null && rhs.repoName == null)
                            || (repoName != null && repoName.equals(rhs.repoName)))
                    && (   (repoPath == null && rhs.repoPath == null)
                            || (repoPath != null && repoPath.equals(rhs.repoPath)))
                    && (   (localName == null && rhs.localName == null)
                            || (localName != null && localName.equals(rhs.localName)))
                    && (   (definition == null && rhs.definition == null)
                            || (definition != null && definition.equals(rhs.definition)))
                    && (   (operation == null && rhs.operation == null)
                            || (operation != null && operation.equals(rhs.operation)))
                    && (   (collectionName == null && rhs.collectionName == null)
                            || (collectionName != null && collectionName.equals(rhs.collectionName)))
                    && (   (clipRepoName == null && rhs.clipRepoName == null)
                            || (clipRepoName != null && clipRepoName.equals(rhs.clipRepoName)))
                    && parentKey == rhs.parentKey
                    && transParentKey == rhs.transParentKey
                    && transClipParentKey == rhs.transClipParentKey
                    && (   (parentContainerPathHash == null && rhs.parentContainerPathHash == null)
                            || (parentContainerPathHash != null && parentContainerPathHash.equals(rhs.parentContainerPathHash)))
                    && (   (mimeType == null && rhs.mimeType == null)
                            || (mimeType != null && mimeType.equals(rhs.mimeType)))
                    && Arrays.equals(image, rhs.image);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // deepHashCode boxes each primitive, treats nulls as 0 and hashes the byte array by its
        // contents, matching the Arrays.equals test above; for example two objects each holding
        // its own array of bytes 1 and 2 get the same hash, which hashing the array reference
        // would not give.
        return Arrays.deepHashCode(new Object[] {
                type, id, repoName, repoPath, localName, definition, physicalPositionInParent,
                operation, collectionName, clipRepoName, parentKey, transParentKey,
                transClipParentKey, parentContainerPathHash, mimeType, image
        });
    }
}
