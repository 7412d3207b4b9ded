/*
 * Holds one node of a composition's tree as a serializable transfer object whose getters carry
 * XFire Aegis schema annotations. The node can be the composition, a band, track, container,
 * target or clip element. The detailed constructor stores the arguments for all four levels of
 * ancestry (band, track, container, clip element) and picks from them the node's own name, index
 * and position according to the numeric type. It also derives the error flag, a slash-separated
 * display path, the designator and the image designator. isParentOf and acceptsChildType compare
 * two nodes to decide whether one directly contains the other in a flattened list, while equals
 * compares designators only. The no-argument constructor and the setters fill fields one at a time
 * and derive nothing.
 */
package com.dalnonex.common.resultsservice;

import com.dalnonex.common.resultsservice.utilities.ResultsEventUtils;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Data Transfer Object used to represent a component of a composition. Both for clips and non-clips.
 */


@XmlType(namespace = "http://www.vendor.example/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class Component implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Numeric component type. The constructor accepts 0 to 10, 20 to 28 and 39, the same codes
     * that ComponentType values carry apart from 17.
     */
    private short type;
    /**
     * Own name, copied in the constructor from the band, track, container or clip element name
     * that matches the type. It stays null for a composition or a target.
     */
    private String name;
    
    private int index;  // Index of this component, -1 when it has none.
    /**
     * Own position, chosen the same way as name; it stays null for types 0 and 4.
     */
    private Integer position;

    /**
     * Display path of the ancestors, built in the constructor; toString joins it with name and
     * index.
     */
    private String path;
    
	/**
	 * Key compared by equals, produced by Designator.createDesignator from the IDs and indexes of
	 * every level.
	 */
	private String designator;
	private String imageDesignator;
    /**
     * Derived from the status only in the detailed constructor. setComponentStatus and
     * setAnyErrors each change one of the two without the other.
     */
    private boolean anyErrors;
    private int componentStatus;
    private long timeOfFirstEvent;
    /**
     * Not set by either constructor; only setOperation fills it.
     */
    private String operation;
    
    /**
     * The ancestor fields for each level (name, numeric ID, index and position) are copied
     * unchanged from the constructor arguments, whatever the type.
     */
    private String bandName;
    private short bandID;
    private int bandIndex;
   	private Integer bandPosition;

    private String trackName;
    private short trackID;
    private int trackIndex;
   	private Integer trackPosition;
	
    private String containerName;
    private int containerID;
    private int containerIndex;
   	private Integer containerPosition;
	private String containerDesignator; // Compressed Container (action, chain, page ...) hierachy down to and including itself.

    private String clipElementName;
    private int clipElementID;
    private int clipElementIndex; 
    private Integer clipElementPosition;

    private short targetID;
    /**
     * repoUID, parentClipRepositoryID and previousDesignator are likewise filled only through
     * their setters. They are the only properties declared optional and nillable in the schema.
     */
    private String repoUID;
    private String parentClipRepositoryID;
    private String previousDesignator;
   
    private int serialNumber;		// Sequence number, -1 when not set.


	/**
	 * Leaves every field at its Java default, so index and serialNumber are 0 here rather than -1,
	 * and path and designator are null.
	 */
	public Component() {
	}


    /**
     * Stores every level's arguments as given, then derives the node's own fields from the level
     * that the type selects. strContainerPathTitle feeds only the path and is not stored. An
     * unsupported type throws IllegalArgumentException before any field is assigned.
     */
    public Component(short sType, int iComponentStatus, long lTimeOfFirstEvent,
                     String strBandName, short sBandID, int iBandIndex, Integer iBandPosition,
                     String strTrackName, short sTrackID, int iTrackIndex, Integer iTrackPosition,
                     String strContainerName, int iContainerID, int iContainerIndex, Integer iContainerPosition, String strContainerDesignator, String strContainerPathTitle,
                     String strClipElementName, int iClipElementID, int iClipElementIndex, Integer iClipElementPosition, short sTargetID) {
    	
    	// Chooses which level supplies name, index and position. For example, type 2 with track
    	// name 'T' and track index 4 gives name 'T' and index 4.
    	switch (sType) {
    		// Composition (scenario).
    		case 0: {
    			// Scenario does not have index or position.
    			this.index = -1;
    			break;
    		}
    		// Band: immediate parent is the scenario.
    		case 1: {
    			this.name = strBandName;
    			this.index = iBandIndex;
    			this.position = iBandPosition;
    			break;
    		}
    		// Track: immediate parent is the band.
    		case 2: {
    			this.name = strTrackName;
    			this.index = iTrackIndex;
    			this.position = iTrackPosition;
    			break;
    		}    		
    		// Clip, chain, page, group, transaction, if, switch, burst.
    		case 3:
     		case 5: 
     		case 20:
     		case 21:
      		case 22:
      		case 23:
      		case 24:
      		case 25: {
    			this.name = strContainerName;
    			this.index = iContainerIndex;
    			this.position = iContainerPosition;
    			break;
    		}  
      		// Target.
      		case 4: {
    			// Target does not have index or position.
      			this.index = -1; 
    			break;
      		}
      		// Clip elements: immediate parent is the clip. 
    		case 6:
     		case 7:
     		case 8:
     		case 9:
     		case 10:
     		case 26:
     		case 27:
     		case 28:
     		case 39: {
     			this.name = strClipElementName;
     			this.index = iClipElementIndex;
     			this.position = iClipElementPosition;
    			break;	    			
    		}
    		// Any other code is rejected, including 17, which ComponentType lists as a
    		// distribution.
    		default: {
    			throw new java.lang.IllegalArgumentException();
    		}
    	}
    	this.type = sType;
		// Widening comparison of the int status against the short codes. A status of 2 (failed) or
		// 3 (error) sets the flag; 0, 1 and -1 do not.
		this.anyErrors = (iComponentStatus == ComponentCompletionStatus.COMPONENT_STATUS_ERROR.getValue()) ||
				(iComponentStatus == ComponentCompletionStatus.COMPONENT_STATUS_FAILED.getValue());
    	this.componentStatus = iComponentStatus;
    	this.timeOfFirstEvent = lTimeOfFirstEvent;

    	this.bandName = strBandName;
    	this.bandID = sBandID;
    	this.bandIndex = iBandIndex;
    	this.bandPosition = iBandPosition;

    	this.trackName = strTrackName;
    	this.trackID = sTrackID;
    	this.trackIndex = iTrackIndex;
    	this.trackPosition = iTrackPosition;

    	this.containerName = strContainerName;  // Note: it is allowed to have a null container name, in case of a target which cannot have a container.
     	this.containerID = iContainerID;  
    	this.containerIndex = iContainerIndex;  
    	this.containerPosition = iContainerPosition;
       	this.setContainerDesignator(strContainerDesignator);

     	this.clipElementName = strClipElementName;
    	this.clipElementID = iClipElementID;
    	this.clipElementIndex = iClipElementIndex;
    	this.clipElementPosition = iClipElementPosition;

    	this.targetID = sTargetID;

    	// Now create the path.
    	this.path = "/";
    	// A band's own name is left out of its path because toString appends it, and likewise a
    	// track's. For example, type 3 with band 'B' index 0, track 'T' index 2 and title 'C'
    	// gives '/B [0]/T [2]/C'.
    	if ((strBandName != null) && (sType != 1))
    		this.path = this.path + pathPiece(strBandName, iBandIndex);
    	if ((strTrackName != null) && (sType != 2))
    		this.path = this.path + "/" + pathPiece(strTrackName, iTrackIndex);
    	// A null or empty container title adds nothing, so a track's path stays '/B [0]'.
    	if ((strContainerPathTitle != null) && (strContainerPathTitle.length() > 0))
    		this.path = this.path + "/" + strContainerPathTitle;
 
    	// The designator depends on every level's IDs and indexes, so two components are equal
    	// under equals only when all of those keys produce the same string.
    	this.designator = Designator.createDesignator(sType, sBandID, iBandIndex, sTrackID, iTrackIndex, iContainerID, iContainerIndex, strContainerDesignator,
    			iClipElementID, iClipElementIndex, sTargetID);

    	// Empty when there is no target (-1); otherwise the decimal target ID, so 12 gives '12'.
    	this.imageDesignator = (sTargetID == -1) ? "" : "" + sTargetID; 
    	// Starts unset; a value is assigned later through setSerialNumber.
    	this.serialNumber = -1;
    }
    

    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Utility functions
    //
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////

    public static String pathPiece(String strName, long lIndex) {
    	// Appends the index in brackets unless it is -1. For example, ('Band', 0) gives 'Band [0]'
    	// and ('Band', -1) gives 'Band'.
    	String s = strName;
    	if (lIndex != -1)
    		s = s + " [" + lIndex + "]";
    	return s;
    }
    
    /**
     * Convert from the Results Service path representation to the Maestro style path.
     * @param strPath is the original path, can contain spaces within the path, or at the end of a band, track, container, clip element name (f.e. "DAS Rev. 2.0 [0]", or "Composition 7 [3]/scripts/AddEventToCalendar")
     */
    public static String toMaestroStylePath(String strPath) {
    	// Only the space-bracket sequence changes; other spaces stay. For example, '/Composition 7
    	// [3]/scripts' becomes 'Composition 7[3]/scripts' once the next step also drops the slash.
    	String s = strPath.replace(" [", "[");  // Otherwise spaces separate the values :( 
    	// Removes at most one leading slash. The input must be non-null and at least one character
    	// long, or substring throws.
    	if (s.substring(0, 1).equals("/"))  // We have seen paths which did not start with "/"...
    		s = s.substring(1);
    	return s;
    }

    
    
    /**
     * Overloads rather than overrides Object.equals, so it runs only when the argument's static
     * type is Component; collections still use the inherited identity equality. It needs a
     * non-null designator on this side and a non-null argument.
     */
    public boolean equals(Component oOtherComponent) {
    	return this.designator.equals(oOtherComponent.getDesignator());
    }

    /**
     * Check whether this component is the parent of the other component.
     * @param oOtherComponent
     */
    public boolean isParentOf(Component oOtherComponent) {
    	// Rejects pairs whose types cannot be direct parent and child before any key is compared.
    	if (!this.acceptsChildType(oOtherComponent.getType()))
    		return(false);

    	// A band must match band and index.
    	if (this.type == 1) {
    		// A band whose ID is 0 or less skips the band check entirely.
    		if (this.bandID > 0)
    			if ((this.bandID != oOtherComponent.bandID) || (this.bandIndex != oOtherComponent.bandIndex))
    				return(false);
    	}
       	// Track and index must match.
    	if (this.trackID > 0) {
    		// Runs for every parent type whose trackID is positive, not only tracks, so a
    		// container must also share the child's track ID and index.
    		if ((this.trackID != oOtherComponent.trackID) || (this.trackIndex != oOtherComponent.trackIndex))
    			return(false);
    	}
    	// Child types that ResultsEventUtils.isActionType accepts are matched directly on the
    	// container ID and index they carry.
    	if (ResultsEventUtils.isActionType(oOtherComponent.getType())) {
    		// At clip level we can do a normal comparison.
        	if ((this.containerID == oOtherComponent.getContainerID()) && 
        		(this.containerIndex == oOtherComponent.getContainerIndex()))
        		return(true);
        	else
        		return(false);
        }
        // Now we need to recognize that for example '22.0 163.0 0.0 0.0 0.0' as the designator of a clip is the parent of '22.0 163.0 0.0 73.0 0.0'.
       	String[] astrParent = ContainerDesignator.getContainerKeysOfParent(oOtherComponent.getContainerDesignator());
       	// Element 0 is read as the parent's container ID and element 1 as its index, with null
       	// taken as -1. For example, {'163', null} matches a parent with containerID 163 and
       	// containerIndex -1. A non-numeric element throws NumberFormatException.
       	long lContainerID = Long.parseLong(astrParent[0]);
       	Integer iContainerIndex = new Integer((astrParent[1] == null) ? -1 : Integer.parseInt(astrParent[1]));
       	
       	if ((this.containerID == lContainerID) && (this.containerIndex == iContainerIndex.intValue()))
       		return(true);
        // No match was found.
        return(false);        
    }
    
    /**
     * Indicate which child types can follow the parent in a flattened list.
     */
    private boolean acceptsChildType(short sChildType) {
    	// Table of direct children: a composition takes a band, a band takes a track, a track
    	// takes a clip, and a clip takes anything. Other containers take anything but a target.
    	// Targets, clip elements and unlisted codes such as 17 take nothing.
    	switch (type) {
    		// Composition: only a band can follow.
        	case 0: {
        		if (sChildType == 1)
        			return(true);
        		else
        			return(false);
        	}
    		// Band: only a track can follow.
    		case 1: {
    			if (sChildType == 2)
    				return(true);
    			else
    				return(false);
    		}
    		// Track: only a clip can follow.
    		case 2: {
    			if (sChildType == 3)
    				return(true);
    			else
    				return(false);
    		}
    		// Clip: any child can follow.
    		case 3:
    			return(true);
    		// Chain, page, group, transaction, if, switch, burst: anything but a target can follow.
     		case 5: 
     		case 20:
     		case 21:
      		case 22:
      		case 23:
      		case 24:
      		case 25:
      			if (sChildType == 4)
      				return(false);
      			return(true);
      		// Target.
      		case 4:
     			return(false);
      		// Clip elements. 
    		case 6:
     		case 7:
     		case 8:
     		case 9:
     		case 10:
     		case 26:
     		case 27:
     		case 28:
     		case 39:
     			return(false);  // No child can ever follow an action...
    	}
    	return(false);
    }
    
    
    @Override
    public String toString() {
    	// True when the path already ends in '/', such as '/' for a band. It is also true for an
    	// empty path, where both sides are -1. In either case no separator is added.
    	boolean bNeedTrailingSlash = ((this.path != null) && (this.path.lastIndexOf('/') == (this.path.length() - 1)));
    	String strPrefix = (this.path == null) ? "" : this.path + ((bNeedTrailingSlash) ? "" : "/");
    	String strIndex = (this.index == -1) ? "" : " [" + this.index + "]";
    	String strError = this.anyErrors ? " <<ERR>>" : "";
    	// For example, path '/B [0]', name 'T', index 2 and an error status give '/B [0]/T [2]
    	// <<ERR>>'. A null name prints as 'null'.
    	return(strPrefix + this.name + strIndex + strError);
    }
    
    
    
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // XFire properties
    //
    // ///////////////////////////////////////////////////////////////////////////////////////////////////////

    @XmlElement(minOccurs = "1", nillable = false)
    public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

    @XmlElement(minOccurs = "1", nillable = false)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

    @XmlElement(minOccurs = "1", nillable = false)
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

    @XmlElement(minOccurs = "1", nillable = false)
	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}
    
    @XmlElement(minOccurs = "1", nillable = false)
	public boolean isAnyErrors() {
		return anyErrors;
	}


	public void setAnyErrors(boolean anyErrors) {
		this.anyErrors = anyErrors;
	}


	@XmlElement(minOccurs = "1", nillable = false)
	public int getComponentStatus() {
		return componentStatus;
	}


	/**
	 * Does not recompute anyErrors.
	 */
	public void setComponentStatus(int componentStatus) {
		this.componentStatus = componentStatus;
	}


    @XmlElement(minOccurs = "1", nillable = false)
	public long getTimeOfFirstEvent() {
		return timeOfFirstEvent;
	}

	public void setTimeOfFirstEvent(long timeOfFirstEvent) {
		this.timeOfFirstEvent = timeOfFirstEvent;
	}
	

    @XmlElement(minOccurs = "1", nillable = false)
	public String getOperation() {
		return operation;
	}

	

	public void setOperation(String operation) {
		this.operation = operation;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public String getPath() {
		return path;
	}

	/**
	 * Replacing the path changes the toString output but not the designator.
	 */
	public void setPath(String path) {
		this.path = path;
	}

    @XmlElement(minOccurs = "1", nillable = false)
	public String getDesignator() {
		return designator;
	}

	/**
	 * equals compares this value, so changing it changes which components count as equal.
	 */
	public void setDesignator(String designator) {
		this.designator = designator;
	}

    @XmlElement(minOccurs = "1", nillable = false)
	public String getImageDesignator() {
		return imageDesignator;
	}

	public void setImageDesignator(String imageDesignator) {
		this.imageDesignator = imageDesignator;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public String getBandName() {
		return bandName;
	}

	public void setBandName(String bandName) {
		this.bandName = bandName;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public short getBandID() {
		return bandID;
	}

	public void setBandID(short bandID) {
		this.bandID = bandID;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public int getBandIndex() {
		return bandIndex;
	}

	public void setBandIndex(int bandIndex) {
		this.bandIndex = bandIndex;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public Integer getBandPosition() {
		return bandPosition;
	}

	public void setBandPosition(Integer bandPosition) {
		this.bandPosition = bandPosition;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public String getTrackName() {
		return trackName;
	}

	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public short getTrackID() {
		return trackID;
	}

	public void setTrackID(short trackID) {
		this.trackID = trackID;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public int getTrackIndex() {
		return trackIndex;
	}

	public void setTrackIndex(int trackIndex) {
		this.trackIndex = trackIndex;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public Integer getTrackPosition() {
		return trackPosition;
	}

	public void setTrackPosition(Integer trackPosition) {
		this.trackPosition = trackPosition;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public String getContainerName() {
		return containerName;
	}

	public void setContainerName(String containerName) {
		this.containerName = containerName;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public int getContainerID() {
		return containerID;
	}

	public void setContainerID(int containerID) {
		this.containerID = containerID;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public int getContainerIndex() {
		return containerIndex;
	}

	public void setContainerIndex(int containerIndex) {
		this.containerIndex = containerIndex;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public Integer getContainerPosition() {
		return containerPosition;
	}

	public void setContainerPosition(Integer containerPosition) {
		this.containerPosition = containerPosition;
	}

    @XmlElement(minOccurs = "1", nillable = false)
	public String getContainerDesignator() {
		return containerDesignator;
	}

	public void setContainerDesignator(String containerDesignator) {
		this.containerDesignator = containerDesignator;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public String getClipElementName() {
		return clipElementName;
	}

	public void setClipElementName(String clipElementName) {
		this.clipElementName = clipElementName;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public int getClipElementID() {
		return clipElementID;
	}

	public void setClipElementID(int clipElementID) {
		this.clipElementID = clipElementID;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public int getClipElementIndex() {
		return clipElementIndex;
	}

	public void setClipElementIndex(int clipElementIndex) {
		this.clipElementIndex = clipElementIndex;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public Integer getClipElementPosition() {
		return clipElementPosition;
	}

	public void setClipElementPosition(Integer clipElementPosition) {
		this.clipElementPosition = clipElementPosition;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public short getTargetID() {
		return targetID;
	}

	public void setTargetID(short targetID) {
		this.targetID = targetID;
	}


	@XmlElement(minOccurs = "0", nillable = true)
	public String getRepoUID() {
		return repoUID;
	}


	public void setRepoUID(String repoUID) {
		this.repoUID = repoUID;
	}


    @XmlElement(minOccurs = "0", nillable = true)
	public String getParentClipRepositoryID() {
		return parentClipRepositoryID;
	}


	public void setParentClipRepositoryID(String parentClipRepositoryID) {
		this.parentClipRepositoryID = parentClipRepositoryID;
	}
	
    @XmlElement(minOccurs = "0", nillable = true)
	public String getPreviousDesignator() {
		return previousDesignator;
	}

	public void setPreviousDesignator(String previousDesignator) {
		this.previousDesignator = previousDesignator;
	}

    @XmlElement(minOccurs = "1", nillable = false)
	public int getSerialNumber() {
		return serialNumber;
	}
	
	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}

}
