/*
 * Holds one node of a results hierarchy (root, band, track, container, clip element, type 4 and
 * others) as a serializable bean that the XFire Aegis annotations map to XML. The full constructor
 * chooses the name, index and position from the level that matches the type code and copies every
 * level's fields. It then builds a slash path from the band, track and container titles and gets
 * the designator, unique ID and parent designator from Designator. isParentOf applies the type
 * table in checkValidParentalType, then compares band, track and container keys. Setters only
 * assign their own field and never recompute the derived ones.
 */
package com.dalnonex.common.resultsservice;

import com.dalnonex.common.resultsservice.utilities.ComponentTypes;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * With extensibleAttributes and extensibleElements false, the generated schema type admits only
 * the annotated properties below.
 */
@XmlType(namespace = "http://www.vendor.example/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class Component implements Serializable, ComponentBase
{
private static final long serialVersionUID = 1L;
    
/**
 * Type code. The constructor accepts codes that ComponentTypes reports as clip element or
 * container, plus 0, 1, 2 and 4; it throws for any other code.
 */
private short           	m_sType;
private String          	m_strName;
/**
 * Index of this node within its own level. It is -1 for types 0 and 4, and toString leaves out the
 * bracketed index when it is -1.
 */
private int             	m_iIndex;
private Integer         	m_iPosition;
/**
 * Slash-separated path of the ancestors' display names; the constructor always starts it with "/".
 */
private String 	        	m_strPath;
private String          	m_strDesignator;
private String				m_strParentDesignator;
private String          	m_strImageDesignator;
/**
 * Set equal to the designator by the constructor, but after that it changes only through its own
 * setter.
 */
private String          	m_strUniqueID;
private String          	m_strParentUniqueID;
/**
 * Derived once in the constructor from the status (true for 2 or 3); later status changes do not
 * update it.
 */
private boolean         	m_bAnyErrors;
private int					m_iComponentStatus;
private short				m_slaStatus;
private boolean         	m_bErrorsInDescendents;
private long            	m_lTimeOfFirstEvent;
private String          	m_strOperation;
private String        		m_strBandName;
private short				m_sBandID;
private int					m_iBandIndex;
private Integer	         	m_iBandPosition;
private String        		m_strTrackName;
private short				m_sTrackID;
private int					m_iTrackIndex;
private Integer         	m_iTrackPosition;
private String        		m_strContainerName;
private int					m_iContainerID;
private int					m_iContainerIndex;
private Integer         	m_iContainerPosition;
private String        		m_strContainerDesignator;
private String        		m_strClipElementName;
private int					m_iClipElementID;
private int					m_iClipElementIndex;
private Integer         	m_iClipElementPosition;
private short				m_sTargetID;
private String				m_strRepoUID;
private String				m_strRepoParentID;
private String				m_previousDesignator;
/**
 * -1 after the full constructor, but 0 after the no-argument constructor.
 */
private int                 m_iSerialNumber;
private Long                m_lChildResultID;

/**
 * Leaves every field at its Java default (null, 0, false), so designator and path stay null until
 * setters fill them; equals on such an instance throws NullPointerException.
 */
public Component() {
	
}

public Component(
		short		    sType,
		int 		    iComponentStatus,
		boolean		    bErrorsInDescendents,
		long 		    lTimeOfFirstEvent,
		String 		    strBandName,
		short			sBandID,
		int				iBandIndex,
		Integer	 	    iBandPosition,
		String 		    strTrackName,
		short			sTrackID,
		int				iTrackIndex,
		Integer	        iTrackPosition,
		String 		    strContainerName,
		int				iContainerID,
		int				iContainerIndex,
		Integer	        iContainerPosition,
		String 		    strContainerDesignator,
		String 		    strContainerPathTitle,
		String		    strClipElementName,
		int				iClipElementID,
		int				iClipElementIndex,
		Integer	        iClipElementPosition,
		short		    sTargetID
		)
{
	String strDesignator;
	String strParentDesignator = null;
	String strImageDesignator;
	
	// The ComponentTypes checks run before the switch, so a code they classify never reaches it,
	// and its name, index and position come from the clip-element or container arguments.
	if(ComponentTypes.isClipElement(sType))
	{
		m_strName = strClipElementName;
		m_iIndex = iClipElementIndex; 
		m_iPosition = iClipElementPosition;
	}
	else if (ComponentTypes.isContainer(sType))
	{
		m_strName = strContainerName;
		m_iIndex = iContainerIndex; 
		m_iPosition = iContainerPosition;
	}
	else 
	{
		// Handles the codes left over. Each case takes the name, index and position of its own
		// level; the other levels' values are still stored below.
		switch(sType) 
		{
			// Root: no name or position, and index -1, so toString prints only the path and name.
			case 0:
				m_iIndex = -1;
												
				break;
			case 1:
				m_strName = strBandName;
				m_iIndex = iBandIndex;
				m_iPosition = iBandPosition;
				
				break;	
			case 2:
				m_strName = strTrackName;
				m_iIndex = iTrackIndex;
				m_iPosition = iTrackPosition;
				
				break;
	
			// Like the root, type 4 gets no name and an index of -1.
			case 4:
				m_iIndex = -1;
				
				break;
				
			default:
				// Thrown before any shared field is assigned, so no half-built object escapes.
				throw new IllegalArgumentException();
		}
	}
	
	m_sType = sType;
	// Example: status 2 or 3 gives true; status 0 or 1 gives false.
	m_bAnyErrors = ((iComponentStatus == 2) || (iComponentStatus == 3)) ? true : false;
	m_iComponentStatus = iComponentStatus;
	m_bErrorsInDescendents = bErrorsInDescendents;
	m_lTimeOfFirstEvent = lTimeOfFirstEvent;
	
	m_strBandName = strBandName;
	m_sBandID = sBandID;
	m_iBandIndex = iBandIndex;
	m_iBandPosition = iBandPosition;
	m_strTrackName = strTrackName;
	m_sTrackID = sTrackID;
	m_iTrackIndex = iTrackIndex;
	m_iTrackPosition = iTrackPosition;
	m_strContainerName = strContainerName;
	m_iContainerID = iContainerID;
	m_iContainerIndex = iContainerIndex;
	m_iContainerPosition = iContainerPosition;
	// The setter only assigns, so this is the same as a direct field write.
	setContainerDesignator(strContainerDesignator);
	m_strClipElementName = strClipElementName;
	m_iClipElementID = iClipElementID;
	m_iClipElementIndex = iClipElementIndex;
	m_iClipElementPosition = iClipElementPosition;
	m_sTargetID = sTargetID;
	
	// Example: band "B" index 2, track "T" index -1, container title "C", type 3 gives "/" + "B
	// [2]" + "/T" + "/C" = "/B [2]/T/C". The band piece gets no separator because the path already
	// begins with "/".
	m_strPath = "/";
	// A band (type 1) leaves out its own name, and a track (type 2) leaves out its own name on the
	// next check, so a path holds only ancestors plus the container title.
	if(strBandName != null && sType != 1)
		m_strPath += pathPiece(strBandName, iBandIndex);
	if(strTrackName != null && sType != 2)
		m_strPath += "/" + pathPiece(strTrackName, iTrackIndex);
	// A null or empty container title adds nothing.
	if(strContainerPathTitle != null && strContainerPathTitle.length() > 0)
		m_strPath += "/" + strContainerPathTitle;
	
	// The designator is built from IDs, indexes and the container designator, never from names.
	// Renaming a node therefore leaves its designator and unique ID unchanged.
	Designator oDesignator = new Designator(sType, sBandID, iBandIndex, sTrackID, iTrackIndex, 
			iContainerID, iContainerIndex, strContainerDesignator, iClipElementID, 
			iClipElementIndex, sTargetID);

	strDesignator = oDesignator.asString();
	m_strDesignator = strDesignator;
	// Unique ID and designator start out identical.
	m_strUniqueID = strDesignator;
	// The root component has no parent
	if (sType != 0) {
		// Every non-root component gets its parent's designator from Designator. The root keeps
		// null, so both parent fields are null for type 0.
		strParentDesignator = oDesignator.getUnTypedParentDesignator().asString();
	}
	m_strParentDesignator = strParentDesignator;
	m_strParentUniqueID = strParentDesignator;
	// A target ID of -1 gives an empty image designator; otherwise it is the decimal text, for
	// example 7 gives "7".
	strImageDesignator = (sTargetID == -1)? "" : sTargetID+"";
	
	m_strImageDesignator = strImageDesignator;
	// Sentinel -1 marks that no serial number has been assigned yet by this constructor.
	m_iSerialNumber = -1;
}

/**
 * Appends the index in brackets unless it is -1. Example: ("Track", 3) gives "Track [3]" and
 * ("Track", -1) gives "Track". The long parameter accepts int indexes by widening.
 */
public static String pathPiece(String strName, long lIndex)
{
	String piece = strName;
	
	if (lIndex != -1)
	{
		piece = piece + " [" + lIndex + "]";
	}
	return piece;
}

/**
 * Removes the space before each bracket and one leading slash. Example: "/B [2]/T [0]" becomes
 * "B[2]/T[0]". An empty string throws StringIndexOutOfBoundsException at the substring call, and
 * null throws NullPointerException.
 */
public static String toMaestroStylePath(String strPath)
{
	String path = strPath.replace(" [", "[");
	
	// Only the first character is checked, so "//x" becomes "/x".
	if(path.substring(0, 1).equals("/"))
	{
		path = path.substring(1);
	}
	
	return path;
}

/**
 * Compares designators only, so two components with the same IDs but different names or statuses
 * are equal. It overloads rather than overrides Object.equals, so collections and equals(Object)
 * calls still compare by identity.
 */
public boolean equals(Component oOtherComponent) {
	
	return m_strDesignator.equals(oOtherComponent.getDesignator());
}

/**
 * Returns true when the other component's type is allowed below this one's and its band, track and
 * container keys match this component's. Each check returns false as soon as it fails.
 */
public boolean isParentOf(Component oOtherComponent) {
	// Despite the name, this holds the type of the argument, which is the candidate child.
	short sParentType = oOtherComponent.getType();

	// Rejects a pair the type table does not allow before any keys are compared.
	if (!checkValidParentalType (sParentType)) {
		return false;
	} 
	// The band keys are compared only when this is a band with a positive ID; for other types the
	// band is not checked.
	if (m_sType == 1) {
		if (m_sBandID > 0 ) {
			if (m_sBandID != oOtherComponent.m_sBandID || m_iBandIndex != oOtherComponent.m_iBandIndex) {
				return false;
			}
		}
	}
	// The track keys are compared for any type of this component whenever its own track ID is
	// positive; a track ID of 0 or less skips the check.
	if (m_sTrackID > 0) {
		if (m_sTrackID != oOtherComponent.m_sTrackID || m_iTrackIndex != oOtherComponent.m_iTrackIndex) {
			return false;
		}
	}
	
	// For a clip-element child, its container ID and index must equal this component's directly.
	if (ComponentTypes.isClipElement(sParentType)) {
		if (m_iContainerID != oOtherComponent.getContainerID() || 
			m_iContainerIndex != oOtherComponent.getContainerIndex()) {
			return false;
		}
	} else {
		// For any other child, the keys come from ContainerDesignator.getContainerKeysOfParent on
		// the child's container designator: element 0 is the ID and element 1 the index.
		String[] a_strContainerDesignatorMembers = ContainerDesignator.getContainerKeysOfParent(
			oOtherComponent.getContainerDesignator());
		long 		 lContainerID;
		Integer 	 iContainerIndex;

		// Throws NumberFormatException if element 0 is not a numeric string.
		lContainerID = (Long.parseLong (a_strContainerDesignatorMembers[0]));
		// A null index element stands for -1. For example, keys {"12", null} give ID 12 and index
		// -1.
		iContainerIndex = (a_strContainerDesignatorMembers[1] == null) ? -1 : new Integer (a_strContainerDesignatorMembers[1]).intValue();
		
		// The int container ID widens to long and the Integer unboxes for the comparison.
		if (m_iContainerID != lContainerID || m_iContainerIndex != iContainerIndex) {
			return false;
		}
	}
	return true;
}

/**
 * Type table keyed on this component's own type. Type 0 accepts only children of type 1, type 1
 * only type 2, type 2 only type 3, and type 3 any type. Type 4 accepts none. The listed codes 5,
 * 20–25 and 62–69 accept any type except 4, and all other codes accept nothing.
 */
private boolean checkValidParentalType(short parentType)
{
	switch(m_sType)
	{
		case 0:
			if (parentType == 1) {
				return true;
			} else {
				return false;
			}
		case 1:
			if (parentType == 2) {
				return true;
			} else {
				return false;
			}
		case 2:
			if (parentType == 3) {
				return true;
			} else {
				return false;
			}
		case 3:
			return true;
		case 4:
			return false;
		case 5:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 62:
		case 63:
		case 64:
		case 65:
		case 66:
		case 67:
		case 68:
		case 69:
			if (parentType == 4) {
				return false;
			} else {
				return true;
			}
		default:
			return false;		
	}
}


/*   GETTERS / SETTERS   */



public String toString() {
	// True when the path is null or does not already end with "/", so exactly one slash ends up
	// between the path and the name.
	boolean noLastSlash = (m_strPath == null || m_strPath.lastIndexOf('/') != (m_strPath.length()-1));
	// Example: path "/B [2]", name "T", index 0 with errors gives "/B [2]/T [0] <<ERR>>". A null
	// path prints only the name, and a null name prints "null".
	String pathString = (m_strPath == null ? "" : m_strPath + (noLastSlash ? "/" : ""));
	String indexString = (m_iIndex == -1 ? "" : " [" + m_iIndex + "]");
	String errorString = (m_bAnyErrors ? " <<ERR>>" : "");
	
	return pathString + m_strName + indexString + errorString;
}

/**
 * @return Returns the m_sType.
 */
@XmlElement(minOccurs = "1", nillable = false)
public short getType() {
	return m_sType;
}

/**
 * @param val
 *            The m_sType to set.
 */
public void setType(short val) {
	// Changes only the code. Designator, path, name and index keep the values computed for the old
	// type.
	m_sType = val;
}

	/**
	 * @return Returns the m_strName.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public String getName() {
		return m_strName;
	}

	/**
	 * @param val
	 *            The m_strName to set.
	 */
	public void setName(String val) {
		m_strName = val;
	}

/**
 * @return Returns the m_iIndex.
 */
@XmlElement(minOccurs = "1", nillable = false)
public int getIndex() {
	return m_iIndex;
}

/**
 * @param val
 *            The m_iIndex to set.
 */
public void setIndex(int val) {
	m_iIndex = val;
}

/**
 * @return Returns the m_iPosition.
 */
@XmlElement(minOccurs = "1", nillable = false)
public Integer getPosition() {
	return m_iPosition;
}

/**
 * @param val
 *            The m_iPosition to set.
 */
public void setPosition(Integer val) {
	m_iPosition = val;
}

	/**
	 * @return Returns the m_bAnyErrors.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public boolean isAnyErrors() {
		return m_bAnyErrors;
	}

	/**
	 * @param val
	 *            The m_bAnyErrors to set.
	 */
	public void setAnyErrors(boolean val) {
		m_bAnyErrors = val;
	}
	
	/**
	 * @return Returns the m_iComponentStatus.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public int getComponentStatus() {
		return m_iComponentStatus;
	}

	/**
	 * @param val
	 *            The m_iComponentStatus to set.
	 */
	public void setComponentStatus(int val) {
		// Does not update the any-errors flag, which still reflects the status given to the
		// constructor.
		m_iComponentStatus = val;
	}

	/**
	 * @return Returns the m_bErrorsInDescendents.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public boolean hasErrorsInDescendents() {
		return m_bErrorsInDescendents;
	}
	
	/**
	 * @param val
	 *            The m_bErrorsInDescendents to set.
	 */
	public void setErrorsInDescendents(boolean val) {
		m_bErrorsInDescendents = val;
	}

	/**
	 * @return Returns the m_slaStatus.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public short getSlaStatus() {
		return m_slaStatus;
	}
	
	/**
	 * @param val
	 *            The m_slaStatus to set.
	 */
	public void setSlaStatus(short val) {
		m_slaStatus = val;
	}

	/**
	 * @return Returns the m_lTimeOfFirstEvent.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public long getTimeOfFirstEvent() {
		return m_lTimeOfFirstEvent;
	}

	/**
	 * @param val
	 *            The m_lTimeOfFirstEvent to set.
	 */
	public void setTimeOfFirstEvent(long val) {
		m_lTimeOfFirstEvent = val;
	}

	/**
	 * @return Returns the m_strOperation.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public String getOperation() {
		return m_strOperation;
	}
	
	/**
	 * @param val
	 *            The m_strOperation to set.
	 */
	public void setOperation(String val) {
		m_strOperation = val;
	}

	/**
	 * @return Returns the m_strPath.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public String getPath() {
		return m_strPath;
	}

	/**
	 * @param val
	 *            The m_strPath to set.
	 */
	public void setPath(String val) {
		// The stored path is used as-is by toString; nothing recomputes it from the names.
		m_strPath = val;
	}

/**
 * @return Returns the m_strDesignator.
 */
@XmlElement(minOccurs = "1", nillable = false)
public String getDesignator() {
	return m_strDesignator;
}

/**
 * @param val
 *            The m_strDesignator to set.
 */
public void setDesignator(String val) {
	// equals compares this value, but the unique ID and the parent designators keep their old
	// values.
	m_strDesignator = val;
}

/**
 * @return Returns the m_strUniqueID.
 */
@XmlElement(minOccurs = "1", nillable = false)
public String getUniqueID() {
	return m_strUniqueID;
}

/**
 * @param val
 *            The m_strUniqueID to set.
 */
public void setUniqueID(String val) {
	m_strUniqueID = val;
}

/**
 * @return Returns the m_strParentUniqueID.
 */
@XmlElement(minOccurs = "1", nillable = false)
public String getParentUniqueID() {
	return m_strParentUniqueID;
}

/**
 * @param val
 *          The m_strParentUniqueID to set.
 */
public void setParentUniqueID(String val) {
	m_strParentUniqueID = val;
}

/**
 * @return Returns the m_strParentDesignator.
 */
@XmlElement(minOccurs = "1", nillable = false)
public String getParentDesignator() {
	return m_strParentDesignator;
}

/**
 * @param val
 *          The m_strParentDesignator to set.
 */
public void setParentDesignator(String val) {
	m_strParentDesignator = val;
}

/**
 * @return Returns the m_strImageDesignator.
 */
@XmlElement(minOccurs = "1", nillable = false)
public String getImageDesignator() {
	return m_strImageDesignator;
}

/**
 * @param val
 *            The m_strImageDesignator to set.
 */
public void setImageDesignator(String val) {
	m_strImageDesignator = val;
}

	/**
	 * @return Returns the m_strBandName.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public String getBandName() {
		return m_strBandName;
	}
	
	/**
	 * @param val
	 *            The m_strBandName to set.
	 */
	public void setBandName(String val) {
		m_strBandName = val;
	}

	/**
	 * @return Returns the m_sBandID.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public short getBandID() {
		return m_sBandID;
	}

	/**
	 * @param val
	 *            The m_sBandID to set.
	 */
	public void setBandID(short val) {
		m_sBandID = val;
	}
	
	/**
	 * @return Returns the m_iBandIndex.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public int getBandIndex() {
		return m_iBandIndex;
	}
	
	/**
	 * @param val
	 *            The m_iBandIndex to set.
	 */
	public void setBandIndex(int val) {
		m_iBandIndex = val;
	}
	
	/**
	 * @return Returns the m_iBandPosition.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public Integer getBandPosition() {
		return m_iBandPosition;
	}
	
	/**
	 * @param val
	 *            The m_iBandPosition to set.
	 */
	public void setBandPosition(Integer val) {
		m_iBandPosition = val;
	}

	/**
	 * @return Returns the m_strTrackName.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public String getTrackName() {
		return m_strTrackName;
	}
	
	/**
	 * @param val
	 *            The m_strTrackName to set.
	 */
	public void setTrackName(String val) {
		m_strTrackName = val;
	}

	/**
	 * @return Returns the m_sTrackID.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public short getTrackID() {
		return m_sTrackID;
	}
	
	/**
	 * @param val
	 *            The m_sTrackID to set.
	 */
	public void setTrackID(short val) {
		m_sTrackID = val;
	}
	
	/**
	 * @return Returns the m_iTrackIndex.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public int getTrackIndex() {
		return m_iTrackIndex;
	}
	
	/**
	 * @param val
	 *            The m_iTrackIndex to set.
	 */
	public void setTrackIndex(int val) {
		m_iTrackIndex = val;
	}
	
	/**
	 * @return Returns the m_iTrackPosition.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public Integer getTrackPosition() {
		return m_iTrackPosition;
	}
	
	/**
	 * @param val
	 *            The m_iTrackPosition to set.
	 */
	public void setTrackPosition(Integer val) {
		m_iTrackPosition = val;
	}

	/**
	 * @return Returns the m_strContainerName.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public String getContainerName() {
		return m_strContainerName;
	}

	/**
	 * @param val
	 *            The m_strContainerName to set.
	 */
	public void setContainerName(String val) {
		m_strContainerName = val;
	}
	
	/**
	 * @return Returns the m_iContainerID.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public int getContainerID() {
		return m_iContainerID;
	}
	
	/**
	 * @param val
	 *            The m_iContainerID to set.
	 */
	public void setContainerID(int val) {
		m_iContainerID = val;
	}
	
	/**
	 * @return Returns the m_iContainerIndex.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public int getContainerIndex() {
		return m_iContainerIndex;
	}
	
	/**
	 * @param val
	 *            The m_iContainerIndex to set.
	 */
	public void setContainerIndex(int val) {
		m_iContainerIndex = val;
	}
	
	/**
	 * @return Returns the m_iContainerPosition.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public Integer getContainerPosition() {
		return m_iContainerPosition;
	}
	
	/**
	 * @param val
	 *            The m_iContainerPosition to set.
	 */
	public void setContainerPosition(Integer val) {
		m_iContainerPosition = val;
	}

	/**
	 * @return Returns the m_strContainerDesignator.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public String getContainerDesignator() {
		return m_strContainerDesignator;
	}

	/**
	 * @param val
	 *            The m_strContainerDesignator to set.
	 */
	public void setContainerDesignator(String val) {
		// isParentOf parses this value of a candidate child, so it must be a string that
		// ContainerDesignator.getContainerKeysOfParent can split into a numeric ID and an optional
		// index.
		m_strContainerDesignator = val;
	}

	/**
	 * @return Returns the m_strClipElementName.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public String getClipElementName() {
		return m_strClipElementName;
	}

	/**
	 * @param val
	 *            The m_strClipElementName to set.
	 */
	public void setClipElementName(String val) {
		m_strClipElementName = val;
	}
	
	/**
	 * @return Returns the m_iClipElementID.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public int getClipElementID() {
		return m_iClipElementID;
	}
	
	/**
	 * @param val
	 *            The m_iClipElementID to set.
	 */
	public void setClipElementID(int val) {
		m_iClipElementID = val;
	}
	
	/**
	 * @return Returns the m_iClipElementIndex.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public int getClipElementIndex() {
		return m_iClipElementIndex;
	}
	
	/**
	 * @param val
	 *            The m_iClipElementIndex to set.
	 */
	public void setClipElementIndex(int val) {
		m_iClipElementIndex = val;
	}
	
	/**
	 * @return Returns the m_iClipElementPosition.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public Integer getClipElementPosition() {
		return m_iClipElementPosition;
	}
	
	/**
	 * @param val
	 *            The m_iClipElementPosition to set.
	 */
	public void setClipElementPosition(Integer val) {
		m_iClipElementPosition = val;
	}

	/**
	 * @return Returns the m_sTargetID.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public short getTargetID() {
		return m_sTargetID;
	}

	/**
	 * @param val
	 *            The m_sTargetID to set.
	 */
	public void setTargetID(short val) {
		m_sTargetID = val;
	}

	/**
	 * minOccurs 0 and nillable true make this element optional in the schema, unlike the required
	 * elements above.
	 */
	@XmlElement(minOccurs = "0", nillable = true)
	public String getRepoUID() {
		return m_strRepoUID;
	}

	public void setRepoUID(String val) {
		m_strRepoUID = val;
	}
	
	@XmlElement(minOccurs = "0", nillable = true)
	public String getParentClipRepositoryID() {
		return m_strRepoParentID;
	}

	/**
	 * Stores the value read back by getParentClipRepositoryID; the field name and the property
	 * name differ.
	 */
	public void setParentClipRepositoryID(String val) {
		m_strRepoParentID = val;
	}
	
	@XmlElement(minOccurs = "0", nillable = true)
	public String getPreviousDesignator() {
		return m_previousDesignator;
	}
	
	public void setPreviousDesignator(String val) {
		m_previousDesignator = val;
	}

	/**
	 * Required element; it carries -1 when no serial number has been set after the full
	 * constructor.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public int getSerialNumber() {
		return m_iSerialNumber;
	}

	public void setSerialNumber(int val) {
		m_iSerialNumber = val;
	}
	
	/**
	 * The element is required (minOccurs 1) but may be nil, so a null child result ID is sent as
	 * an explicit nil element.
	 */
	@XmlElement(minOccurs = "1", nillable = true)
	public Long getChildResultID() {
		return m_lChildResultID;
	}

	public void setChildResultID(Long val) {
		m_lChildResultID = val;
	}
}
