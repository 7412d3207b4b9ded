/*
 * Query description passed to repository calls such as getList: a set of optional criteria
 * covering type, path, owner, name, search text, IDs, parent, a modification window, paging, sort
 * keys, filters, and options to add referenced, referring or child objects. Boxed Long and Integer
 * fields can be null when unset, while the primitive boolean options start out false. equals and
 * hashCode take in every field, so two selectors given the same values compare equal. clone
 * rebuilds the sort and filter arrays element by element, so changing a clone's sorts or filters
 * leaves the original unchanged.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

//--------------------------------------------------------------------------------

/**
 * Query terms for selecting repository objects.
 **/

@XmlType( namespace = "http://www.dalnonex.com/services/repository", extensibleAttributes = false, extensibleElements = false )
public class Selector implements Serializable, Cloneable
{
  private String objectType;                    // filter these results to return objects of the given type
  private String path;                          // return child objects of this parent path
  private Long ownerID;                         // return only objects owned by this user ID
  private String objectName;                    // return objects with this name
  private String searchQuery;                   // return objects matching this query string
  private Long objectID;                        // do specific object lookup by record ID
  /**
   * Boxed, so it can be left null when unset; callers passing a primitive long, as the test does,
   * get it autoboxed.
   */
  private Long parentID;                        // hierarchical lookup - return child objects of this parent ID
  private String parentUID;                     // hierarchical lookup - return child objects of this parent UID
  private String parentType;                    // return objects of this type, whose parent is unknown
  private Calendar modifiedBefore;               // filter for objects last modified before this instant
  private Calendar modifiedAfter;                // filter for objects last modified after this instant
  private Integer firstResult;                  // index of first result to return (0-based)
  private Integer maxResults;                   // maximum number of results to return
  /**
   * null and an empty array are different values for equals, because Arrays.equals treats null as
   * equal only to null.
   */
  private Sort[] sortBy = null;                 // to be sorted on this field, optionally in descending order
  private Filter[] filters = null;              // applies this set of calculated filters
  /**
   * Stored as a free string; nothing in this class checks it against the filters present.
   */
  private String filterBooleanOperator;         // combine all filters with this boolean operator
  
  /**
   * The include flags are primitive, so they start false on a new Selector and can never be left
   * unset the way the boxed fields can.
   */
  private boolean includeReferencedObjects;     // if true, return objects referenced by object(s) matching selector
  private String referencedObjectType;          // filter referenced objects using this type (if exists)
  private Integer referencedObjectMaxDepth;     // recursion limit, only if including references
  
  private boolean includeReferringObjects;      // if true, return objects which refer to object(s) that matched selector
  private String referringObjectType;           // filter referring objects using this type (if exists)
  private Integer referringObjectMaxDepth;      // recursion limit, only if including referring objects
  
  private boolean includeChildObjects;          // if set, also return child objects of the matched object(s)
  
  private boolean canUse;                       // for specific object lookup, does caller have permission to use it?
  private boolean includeServerListVersion;     // if set, fetch serverListVersion (specific objectID needed)

  private static final long serialVersionUID = 1L;

  // ---------------------------------------------------------------------------
  public Selector()
  {
  }
  // ---------------------------------------------------------------------------
  public java.lang.String getObjectType()
  {
    return this.objectType;
  }
  // ---------------------------------------------------------------------------
  public void setObjectType( java.lang.String value )
  {
    this.objectType = value;
  }
  // ---------------------------------------------------------------------------
  public java.lang.String getPath()
  {
    return this.path;
  }
  // ---------------------------------------------------------------------------
  public void setPath( java.lang.String value )
  {
    this.path = value;
  }
  // ---------------------------------------------------------------------------
  public java.lang.Long getOwnerID()
  {
    return this.ownerID;
  }
  // ---------------------------------------------------------------------------
  public void setOwnerID( java.lang.Long value )
  {
    this.ownerID = value;
  }
  // ---------------------------------------------------------------------------
  public java.lang.String getObjectName()
  {
    return this.objectName;
  }
  // ---------------------------------------------------------------------------
  public void setObjectName( java.lang.String value )
  {
    this.objectName = value;
  }
  // ---------------------------------------------------------------------------
  public java.lang.String getSearchQuery() 
  {
    return this.searchQuery;
  }
  // ---------------------------------------------------------------------------
  public void setSearchQuery(java.lang.String value) 
  {
    this.searchQuery = value;
  }
  // ---------------------------------------------------------------------------
  public java.lang.Long getObjectID() 
  {
    return this.objectID;
  }
  // ---------------------------------------------------------------------------
  public void setObjectID( java.lang.Long value )
  {
    this.objectID = value;
  }
  // ---------------------------------------------------------------------------
  public java.lang.Long getParentID() 
  {
    return this.parentID;
  }
  // ---------------------------------------------------------------------------
  public void setParentID( java.lang.Long value )
  {
    this.parentID = value;
  }
  // ---------------------------------------------------------------------------
  public java.lang.String getParentUID() 
  {
    return this.parentUID;
  }
  // ---------------------------------------------------------------------------
  public void setParentUID( java.lang.String value )
  {
    this.parentUID = value;
  }
  // ---------------------------------------------------------------------------
  public java.lang.String getParentType()
  {
    return this.parentType;
  }
  // ---------------------------------------------------------------------------
  public void setParentType( java.lang.String value )
  {
    this.parentType = value;
  }
  // ---------------------------------------------------------------------------
  public java.util.Calendar getModifiedBefore() 
  {
    return this.modifiedBefore;
  }
  // ---------------------------------------------------------------------------
  public void setModifiedBefore(java.util.Calendar value) 
  {
    this.modifiedBefore = value;
  }
  // ---------------------------------------------------------------------------
  public java.util.Calendar getModifiedAfter()
  {
    return this.modifiedAfter;
  }
  // ---------------------------------------------------------------------------
  public void setModifiedAfter(java.util.Calendar value)
  {
    this.modifiedAfter = value;
  }
  // ---------------------------------------------------------------------------
  public java.lang.Integer getFirstResult() 
  {
    return this.firstResult;
  }
  // ---------------------------------------------------------------------------
  public void setFirstResult( java.lang.Integer value )
  {
    this.firstResult = value;
  }
  // ---------------------------------------------------------------------------
  public java.lang.Integer getMaxResults() 
  {
    return this.maxResults;
  }
  // ---------------------------------------------------------------------------
  public void setMaxResults( java.lang.Integer value )
  {
    this.maxResults = value;
  }
  // ---------------------------------------------------------------------------
  public com.dalnonex.common.repository.webservice.Sort[] getSortBy() 
  {
    // Returns the held array, so changing its elements changes this selector.
    return this.sortBy;
  }
  // ---------------------------------------------------------------------------
  public void setSortBy( com.dalnonex.common.repository.webservice.Sort ... value )
  {
    // Varargs, so setSortBy() with no arguments stores an empty array while setSortBy((Sort[])
    // null) stores null, and equals tells the two apart; the array passed in is kept, not copied.
    this.sortBy = value;
  }
  // ---------------------------------------------------------------------------
  @XmlElement(name = "Filters")
  public com.dalnonex.common.repository.webservice.Filter[] getFilters()
  {
    // Returns the held array, not a copy, so its elements can be changed through it.
    return( this.filters );
  }
  //---------------------------------------------------------------------------
  public void setFilters( com.dalnonex.common.repository.webservice.Filter ... value )
  {
    // Varargs like setSortBy, with the same empty-versus-null distinction; the passed array is
    // kept as is.
    this.filters = value;
  }
  // ---------------------------------------------------------------------------
  public void setFilterBooleanOperator( java.lang.String value )
  {
    this.filterBooleanOperator = value;
  }
  // ---------------------------------------------------------------------------
  public java.lang.String getFilterBooleanOperator()
  {
    return this.filterBooleanOperator;
  }
  // ---------------------------------------------------------------------------
  public boolean getIncludeReferencedObjects() 
  {
    return this.includeReferencedObjects;
  }
  // ---------------------------------------------------------------------------
  public void setIncludeReferencedObjects( boolean value )
  {
    this.includeReferencedObjects = value;
  }
  // ---------------------------------------------------------------------------
  public java.lang.String getReferencedObjectType() 
  {
    return this.referencedObjectType;
  }
  // ---------------------------------------------------------------------------
  public void setReferencedObjectType(java.lang.String value) 
  {
    this.referencedObjectType = value;
  }
  // ---------------------------------------------------------------------------
  public java.lang.Integer getReferencedObjectMaxDepth() 
  {
    return this.referencedObjectMaxDepth;
  }
  // ---------------------------------------------------------------------------
  public void setReferencedObjectMaxDepth(java.lang.Integer value) 
  {
    this.referencedObjectMaxDepth = value;
  }
  // ---------------------------------------------------------------------------
  public boolean getIncludeReferringObjects()
  {
    return this.includeReferringObjects;
  }
  // ---------------------------------------------------------------------------
  public void setIncludeReferringObjects(boolean value)
  {
    this.includeReferringObjects = value;
  }
  // ---------------------------------------------------------------------------
  public java.lang.String getReferringObjectType()
  {
    return this.referringObjectType;
  }
  // ---------------------------------------------------------------------------
  public void setReferringObjectType(java.lang.String value)
  {
    this.referringObjectType = value;
  }
  // ---------------------------------------------------------------------------
  public java.lang.Integer getReferringObjectMaxDepth()
  {
    return this.referringObjectMaxDepth;
  }
  // ---------------------------------------------------------------------------
  public void setReferringObjectMaxDepth( java.lang.Integer value )
  {
    this.referringObjectMaxDepth = value;
  }
  // ---------------------------------------------------------------------------
  public boolean getIncludeChildObjects()
  {
    return this.includeChildObjects;
  }
  // ---------------------------------------------------------------------------
  public void setIncludeChildObjects(boolean value)
  {
    this.includeChildObjects = value;
  }
  // ---------------------------------------------------------------------------
  public boolean getCanUse()
  {
    return this.canUse;
  }
  // ---------------------------------------------------------------------------
  public void setCanUse( boolean value )
  {
    this.canUse = value;
  }
  // ---------------------------------------------------------------------------
  public boolean getIncludeServerListVersion()
  {
    return this.includeServerListVersion;
  }
  // ---------------------------------------------------------------------------
  public void setIncludeServerListVersion( boolean value )
  {
    this.includeServerListVersion = value;
  }
  //---------------------------------------------------------------------------
  public boolean equals( java.lang.Object p_o )
  {
    // Only another Selector can match; since every field takes part, adding a field means adding
    // it here, in hashCode and, for an array field, in clone.
    if( p_o instanceof Selector )
    {
      Selector p_Selector = (Selector) p_o;
      // Each reference field matches when both sides are null or both are equal; Calendar.equals
      // also compares settings such as time zone, so one instant held in two different zones does
      // not match, and the two arrays match by element equals, so filters compare through their
      // subclass equals.
      boolean result 
      =    ( ( this.objectType == null && p_Selector.objectType == null ) || this.objectType != null && this.objectType.equals( p_Selector.objectType ) )
      && ( ( this.path == null && p_Selector.path == null ) || this.path != null && this.path.equals( p_Selector.path ) )
      && ( ( this.ownerID == null && p_Selector.ownerID == null ) || this.ownerID != null && this.ownerID.equals( p_Selector.ownerID ) )
      && ( ( this.objectName == null && p_Selector.objectName == null ) || this.objectName != null && this.objectName.equals( p_Selector.objectName ) )
      && ( ( this.searchQuery == null && p_Selector.searchQuery == null ) || this.searchQuery != null && this.searchQuery.equals( p_Selector.searchQuery ) )
      && ( ( this.objectID == null && p_Selector.objectID == null ) || this.objectID != null && this.objectID.equals( p_Selector.objectID ) )
      && ( ( this.parentID == null && p_Selector.parentID == null ) || this.parentID != null && this.parentID.equals( p_Selector.parentID ) )
      && ( ( this.parentUID == null && p_Selector.parentUID == null ) || this.parentUID != null && this.parentUID.equals( p_Selector.parentUID ) )
      && ( ( this.parentType == null && p_Selector.parentType == null ) || this.parentType != null && this.parentType.equals( p_Selector.parentType ) )
      && ( ( this.modifiedBefore == null && p_Selector.modifiedBefore == null ) || this.modifiedBefore != null && this.modifiedBefore.equals( p_Selector.modifiedBefore ) )
      && ( ( this.modifiedAfter == null && p_Selector.modifiedAfter == null ) || this.modifiedAfter != null && this.modifiedAfter.equals( p_Selector.modifiedAfter ) )
      && ( ( this.firstResult == null && p_Selector.firstResult == null ) || this.firstResult != null && this.firstResult.equals( p_Selector.firstResult ) )
      && ( ( this.maxResults == null && p_Selector.maxResults == null ) || this.maxResults != null && this.maxResults.equals( p_Selector.maxResults ) )
      && java.util.Arrays.equals( this.sortBy, p_Selector.sortBy )
      && java.util.Arrays.equals( this.filters, p_Selector.filters )
      && ( ( this.filterBooleanOperator == null && p_Selector.filterBooleanOperator == null ) || this.filterBooleanOperator != null && this.filterBooleanOperator.equals( p_Selector.filterBooleanOperator ) )
      && ( this.includeReferencedObjects == p_Selector.includeReferencedObjects )
      && ( ( this.referencedObjectType == null && p_Selector.referencedObjectType == null ) || this.referencedObjectType != null && this.referencedObjectType.equals( p_Selector.referencedObjectType ) )
      && ( ( this.referencedObjectMaxDepth == null && p_Selector.referencedObjectMaxDepth == null ) || this.referencedObjectMaxDepth != null && this.referencedObjectMaxDepth.equals( p_Selector.referencedObjectMaxDepth ) )
      && ( this.includeReferringObjects == p_Selector.includeReferringObjects )
      && ( ( this.referringObjectType == null && p_Selector.referringObjectType == null ) || this.referringObjectType != null && this.referringObjectType.equals( p_Selector.referringObjectType ) )
      && ( ( this.referringObjectMaxDepth == null && p_Selector.referringObjectMaxDepth == null ) || this.referringObjectMaxDepth != null && this.referringObjectMaxDepth.equals( p_Selector.referringObjectMaxDepth ) )
      && ( this.includeChildObjects == p_Selector.includeChildObjects )
      && ( this.canUse == p_Selector.canUse )
      && ( this.includeServerListVersion == p_Selector.includeServerListVersion );
      // True only when all twenty-five field tests hold.
      return result;
    }
    return( false );
  }
  //---------------------------------------------------------------------------
  public int hashCode()
  {
    // Lists the same twenty-five fields as equals, in the same order; the booleans are autoboxed
    // so they fit the Object array.
    java.lang.Object elements[] =
    {  
      this.objectType
      , this.path
      , this.ownerID
      , this.objectName
      , this.searchQuery
      , this.objectID
      , this.parentID
      , this.parentUID
      , this.parentType
      , this.modifiedBefore
      , this.modifiedAfter
      , this.firstResult
      , this.maxResults
      , this.sortBy
      , this.filters
      , this.filterBooleanOperator
      , this.includeReferencedObjects
      , this.referencedObjectType
      , this.referencedObjectMaxDepth
      , this.includeReferringObjects
      , this.referringObjectType
      , this.referringObjectMaxDepth
      , this.includeChildObjects
      , this.canUse
      , this.includeServerListVersion
    };
    // deepHashCode goes into the sortBy and filters arrays and hashes their elements, so arrays
    // equal by content give equal codes, matching the Arrays.equals tests above; a null array
    // contributes zero.
    return( Arrays.deepHashCode( elements ));
  }
  //---------------------------------------------------------------------------
  /**
   * The clone() method should not cause any changes to be made to "this" instance.
   **/
  public Selector clone()
  {
    try
    {
      // Object.clone copies every field shallowly, so without the steps below the clone would
      // share the sortBy and filters arrays with this instance.
      Selector clonedSelector = (Selector) super.clone();
      
      // A null sortBy needs no work, since super.clone already copied the null.
      if( this.sortBy != null )
      {
        // clone any sort elements
        Sort sorts[] = new Sort[ this.sortBy.length ];
        for( int i = 0; i < this.sortBy.length; ++i )
        {
          Sort sort = this.sortBy[ i ];
          // Each Sort is rebuilt from its field name and descending flag, so the clone holds new
          // Sort instances with the same values.
          sorts[ i ] = new Sort( sort.getFieldName(), sort.isDescending());
        }
        
        clonedSelector.sortBy = sorts; // sorts[] never null
      }
      
      // Likewise, a null filters array is left as copied.
      if( filters != null )
      {
        // clone any filter elements
        Filter clonedFilters[] = new Filter[ this.filters.length ];
        for ( int i = 0; i != this.filters.length; ++i )
        {
          // Dynamic dispatch picks the subclass clone, so a ListFilter copies its values array and
          // a SimpleFilter keeps its immutable value string.
          clonedFilters[ i ] = this.filters[ i ].clone();
        }

        clonedSelector.filters = clonedFilters;
      }
      
      return( clonedSelector );
    }
    catch( CloneNotSupportedException e )
    {
      // Selector implements Cloneable, so super.clone cannot throw; the wrap exists only to meet
      // the throws clause.
      throw new RuntimeException( e );   // Can never happen
    }
  }
  //---------------------------------------------------------------------------
}
//--------------------------------------------------------------------------------
