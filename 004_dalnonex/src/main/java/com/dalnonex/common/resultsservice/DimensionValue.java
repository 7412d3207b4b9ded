package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Defines the information for a single dimension (scenario, test, testrun, mediafile resource)
 * as stored in the testresults database.
 * 
 * This is used to return the results for a metric query.
 */
@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class DimensionValue implements Serializable 
{
	/**
	 * Changing this number stops previously serialized instances from deserializing into this
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	// see MetricGroup for the definition of the types below.
	private short m_type;				// scenario, test, test run, or media file
	private long m_id;					// long to support run IDs
	
	private String m_repoName;			// the label of the dimension (hopefully provided - helps browsing results)
	private String m_repoPath;			// the path to the dimension (may be null - helps browsing results)
	/**
	 * This flag has three states: null when unset, TRUE and FALSE. equals treats null and FALSE as
	 * different values.
	 */
	private Boolean m_bAggregateValue;	// true, if the repoID is an aggregate of multiple resources
	
	// The following are specific to resource types, but aren't needed for metric query results:
	private String m_localName;			// Node name
	private String m_collectionName;	// Name of collection associated with node
	private String m_clipRepoName;		// Name of clip associated with node
	private String m_definition;		// XML definition of the resource
	private String m_operation;			// used in browser playback results
	private String m_mimeType;			// for image previews
	private byte[] m_image;				// for image previews
	private String m_IPAddress;			// for maestro resources
	private int m_physicalPositionInParent; // for browser playback resources
	private int m_iParentKey;			// for proxied items
	private int m_iTransParentKey;		// for embedded items (Adobe)
	private int m_iTransClipParentKey;	// for embedded items (Adobe)
	private String m_parentContainerPathHash; // for embedded obj, which path the res is reference.
	
	/**
	 * Instances start with every string, Boolean and array null and every number 0 until the
	 * setters fill them.
	 */
	public DimensionValue()
	{
		// Nothing special to do.
	}
	
	/**
	 * Type and ID are the only properties declared with minOccurs of 1. Every other property may
	 * be left null or 0.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public short getType() 
	{
		return m_type;
	}

	public void setType(short type) 
	{
		m_type = type;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getID() 
	{
		return m_id;
	}

	public void setID(long id) 
	{
		m_id = id;
	}
	
	@XmlElement
	public String getRepoName() 
	{
		return m_repoName;
	}

	public void setRepoName(String repoName) 
	{
		m_repoName = repoName;
	}

	@XmlElement
	public String getRepoPath() 
	{
		return m_repoPath;
	}

	public void setRepoPath(String repoPath) 
	{
		m_repoPath = repoPath;
	}
	
	@XmlElement
	public String getLocalName() 
	{
		return m_localName;
	}

	public void setLocalName(String localName) 
	{
		m_localName = localName;
	}
	
	@XmlElement
	public String getDefinition() 
	{
		return m_definition;
	}

	public void setDefinition(String definition) 
	{
		m_definition = definition;
	}
	
	@XmlElement
	public String getOperation() 
	{
		return m_operation;
	}

	public void setOperation(String operation) 
	{
		m_operation = operation;
	}
	
	/**
	 * Gets the MIME associated with the preview image.
	 * @return MIME type
	 */
	@XmlElement
	public String getMimeType() 
	{
		return m_mimeType;
	}
	
	/**
	 * Sets the MIME type of the image.
	 * @param mimeType
	 */
	public void setMimeType(String mimeType) 
	{
		m_mimeType = mimeType;
	}

	/**
	 * Gets the image representation for the dimension value.  Valid only for media file resources.
	 * @return
	 */
	@XmlElement
	public byte[] getImage() 
	{
		return m_image;
	}

	/**
	 * Sets the image for the dimension value.  Valid only for media file resources.
	 * @param image
	 */
	public void setImage(byte[] image) 
	{
		// The caller's array is kept without copying. Changing its bytes afterwards changes what
		// equals and hashCode report for this value.
		m_image = image;
	}

	/**
	 * Gets the IP address for the dimension value.  This only makes sense for maestro resources.
	 * @return
	 */
	@XmlElement
	public String getIPAddress() 
	{
		return m_IPAddress;
	}

	/**
	 * Sets the IP address of the dimension value.  This only makes sense for maestro resources.
	 * @param ipAddress
	 */
	public void setIPAddress(String ipAddress) 
	{
		m_IPAddress = ipAddress;
	}
	
	
	/**
	 * Sets the collection name of the dimension value.  This only makes sense for clip/media resources.
	 * @param collectionName
	 */
	public void setCollectionName(String collectionName) 
	{
		m_collectionName = collectionName;
	}
	
	/**
	 * Gets the collection name of the dimension value.  This only makes sense for clip/media resources.
	 * @return
	 */
	@XmlElement
	public String getCollectionName() 
	{
		return m_collectionName;
	}
	
	/**
	 * Sets the associated clip name of the dimension value.  This only makes sense for media resources.
	 * @param clipRepoName
	 */
	public void setClipRepoName(String clipRepoName) 
	{
		m_clipRepoName = clipRepoName;
	}
	
	/**
	 * Gets the associated clip name of the dimension value.  This only makes sense for media resources.
	 * @return
	 */
	@XmlElement
	public String getClipRepoName() 
	{
		return m_clipRepoName;
	}
	
	/**
	 * Sets the physical position of the dimension value in parent.  This only makes sense for resources 
	 * downloaded from web and haven't got a local name.
	 * @param physicalPositionInParent
	 */
	public void setPhysicalPositionInParent(int physicalPositionInParent) 
	{
		m_physicalPositionInParent = physicalPositionInParent;
	}
	
	/**
	 * Gets the physical position of the dimension value in parent.  This only makes sense for resources 
	 * downloaded from web and haven't got a local name.
	 * @return
	 */
	@XmlElement
	public int getPhysicalPositionInParent() 
	{
		return m_physicalPositionInParent;
	}
	
	/**
	 * Sets the parent key of the dimension value.  This only makes sense for proxied items.
	 * @param parentKey
	 */
	public void setParentKey(int parentKey) 
	{
		m_iParentKey = parentKey;
	}
	
	/**
	 * Gets the parent key of the dimension value.  This only makes sense for proxied items.
	 * @return
	 */
	@XmlElement
	public int getParentKey() 
	{
		return m_iParentKey;
	}
	
	/**
	 * Sets the transparent parent key of the dimension value.  This only makes sense for embedded items (e.g. Adobe).
	 * @param transParentKey
	 */
	public void setTransParentKey(int transParentKey) 
	{
		m_iTransParentKey = transParentKey;
	}
	
	/**
	 * Gets the transparent parent key of the dimension value.  This only makes sense for embedded items (e.g. Adobe).
	 * @return
	 */
	@XmlElement
	public int getTransParentKey() 
	{
		return m_iTransParentKey;
	}
	
	/**
	 * Sets the transparent clip parent key of the dimension value.  This only makes sense for embedded items (e.g. Adobe).
	 * @param transClipParentKey
	 */
	public void setTransClipParentKey(int transClipParentKey) 
	{
		m_iTransClipParentKey = transClipParentKey;
	}
	
	/**
	 * Gets the transparent clip parent key of the dimension value.  This only makes sense for embedded items (e.g. Adobe).
	 * @return
	 */
	@XmlElement
	public int getTransClipParentKey() 
	{
		return m_iTransClipParentKey;
	}
	
	/**
	 * Sets the parent container path hash of the dimension value.  This only makes sense for embedded items (e.g. Adobe).
	 * @param parentContainerPathHash
	 */
	public void setParentContainerPathHash(String parentContainerPathHash) 
	{
		m_parentContainerPathHash = parentContainerPathHash;
	}
	
	/**
	 * Gets the parent container path hash of the dimension value.  This only makes sense for embedded items (e.g. Adobe).
	 * @return
	 */
	@XmlElement
	public String getParentContainerPathHash() 
	{
		return m_parentContainerPathHash;
	}
	
	/**
	 * Set the flag to indicate if the repo ID is an aggregate of multiple resources or not.
	 */
	public void setAggregateValue(Boolean bAggregateValue)
	{
		m_bAggregateValue = bAggregateValue;
	}
	
	/**
	 * Gets the flag that indicates if the repo ID is an aggregate of multiple resources or not.
	 * @return
	 */
	@XmlElement
	public Boolean isAggregateValue()
	{
		return this.m_bAggregateValue;
	}

	/**
	 * Compares every field except m_IPAddress. String and Boolean fields match when both are null
	 * or both are equal. The image is compared byte by byte, and two null images count as equal.
	 */
	@Override
	public boolean equals( Object object ) 
	{
		if ( object instanceof DimensionValue ) 
		{
			final DimensionValue another = ( DimensionValue ) object;
			
			return m_type == another.m_type 
				&& m_id == another.m_id 
				&& m_physicalPositionInParent == another.m_physicalPositionInParent
				&& ((m_repoName == null && another.m_repoName == null) || (m_repoName != null && m_repoName.equals(another.m_repoName))) 
				&& ((m_repoPath == null && another.m_repoPath == null) || (m_repoPath != null && m_repoPath.equals(another.m_repoPath)))
				&& ((m_localName == null && another.m_localName == null) || (m_localName != null && m_localName.equals(another.m_localName)))
				&& ((m_definition == null && another.m_definition == null) || (m_definition != null && m_definition.equals(another.m_definition))) 
				&& ((m_operation == null && another.m_operation == null) || (m_operation != null && m_operation.equals(another.m_operation))) 
				&& ((m_collectionName == null && another.m_collectionName == null) || (m_collectionName != null && m_collectionName.equals(another.m_collectionName))) 
				&& ((m_clipRepoName == null && another.m_clipRepoName == null) || (m_clipRepoName != null && m_clipRepoName.equals(another.m_clipRepoName)))
				&& m_iParentKey == another.m_iParentKey
				&& m_iTransParentKey == another.m_iTransParentKey
				&& m_iTransClipParentKey == another.m_iTransClipParentKey
				&& ((m_parentContainerPathHash == null && another.m_parentContainerPathHash == null) || (m_parentContainerPathHash != null && m_parentContainerPathHash.equals(another.m_parentContainerPathHash)))
				&& ((m_mimeType == null && another.m_mimeType == null) || (m_mimeType != null && m_mimeType.equals(another.m_mimeType))) 
				&& ((m_bAggregateValue == null && another.m_bAggregateValue == null) || (m_bAggregateValue != null && m_bAggregateValue.equals(another.m_bAggregateValue)))
				&& java.util.Arrays.equals(m_image, another.m_image);
		}

		return false;
	}
	
	@Override
	public int hashCode() 
	{
		// deepHashCode hashes m_image by its contents, which matches the Arrays.equals check in
		// equals. An identity hash on the array would give equal values different codes.
		// m_IPAddress is left out here as it is in equals, so the two stay consistent.
		return Arrays.deepHashCode( new Object [] {m_type, m_id, m_repoName, m_repoPath, m_localName, m_definition, m_physicalPositionInParent, m_operation, m_collectionName, m_clipRepoName, m_iParentKey, m_iTransParentKey, m_iTransClipParentKey, m_parentContainerPathHash, m_mimeType, m_bAggregateValue, m_image });
	}
}
