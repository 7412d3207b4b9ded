package com.dalnonex.common.repository.webservice;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Base class for all types of selector.
 */
@XmlType(namespace="http://www.vendor.example/services/repository",
                 extensibleAttributes=false, extensibleElements=false)
public class Selector implements Serializable
{
    /** Serial version UID for serializable classes. */
    private static final long serialVersionUID = 1L;

    /** Object type to select. */
    private String objectType;

    /** Path for selecting an object by folder and name. */
    private String path;

    /** The owner of the object. */
    private Long ownerID;

    /** Object name for selecting a named object, or null. */
    private String objectName;

    /** A search query to select on. */
    private String searchQuery;

    /** The ID of the object. */
    private Long objectID;

    /** The parent ID of the object. */
    private Long parentID;

    /** The parent UID of the object. */
    private String parentUID;

    /** The parent type of the object. */
    private String parentType;

    /** The newest date on an object to retrieve. */
    private Calendar modifiedBefore;

    /** The oldest date on an object to retrieve. */
    private Calendar modifiedAfter;

    /** The first result in the list to return. */
    private Integer firstResult;

    /** The maximum number of objects to return. */
    private Integer maxResults;

    /** The sort order to use. */
    private Sort [] sortBy;

    /** The filters to apply to the returned data. */
    private Filter [] filters;

    /** The boolean operator used to combine the filters. */
    private String filterBooleanOperator;

    /** If true, referenced objects will also be returned. */
    private boolean includeReferencedObjects;

    /** The type of referenced objects to return. */
    private String referencedObjectType;

    /** The maximum depth of referenced objects to return. */
    private Integer referencedObjectMaxDepth;

    /** If true, referring objects will also be returned. */
    private boolean includeReferringObjects;

    /** The type of referring objects to return. */
    private String referringObjectType;

    /** The maximum depth of referring objects to return. */
    private Integer referringObjectMaxDepth;

    /** If true, child objects will also be returned. */
    private boolean includeChildObjects;

    /** Returns only objects that can be used. */
    private boolean canUse;

    public String getObjectType()
    {
        return objectType;
    }

    public void setObjectType(String newValue)
    {
        objectType = newValue;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String newValue)
    {
        path = newValue;
    }

    public Long getOwnerID()
    {
        return ownerID;
    }

    public void setOwnerID(Long newValue)
    {
        ownerID = newValue;
    }

    public String getObjectName()
    {
        return objectName;
    }

    public void setObjectName(String newValue)
    {
        objectName = newValue;
    }

    public String getSearchQuery()
    {
        return searchQuery;
    }

    public void setSearchQuery(String newValue)
    {
        searchQuery = newValue;
    }

    public Long getObjectID()
    {
        return objectID;
    }

    public void setObjectID(Long newValue)
    {
        objectID = newValue;
    }

    public Long getParentID()
    {
        return parentID;
    }

    public void setParentID(Long newValue)
    {
        parentID = newValue;
    }

    public String getParentUID()
    {
        return parentUID;
    }

    public void setParentUID(String newValue)
    {
        parentUID = newValue;
    }

    public String getParentType()
    {
        return parentType;
    }

    public void setParentType(String newValue)
    {
        parentType = newValue;
    }

    public Calendar getModifiedBefore()
    {
        return modifiedBefore;
    }

    public void setModifiedBefore(Calendar newValue)
    {
        modifiedBefore = newValue;
    }

    public Calendar getModifiedAfter()
    {
        return modifiedAfter;
    }

    public void setModifiedAfter(Calendar newValue)
    {
        modifiedAfter = newValue;
    }

    /**
     * This is boxed, so it can be null as well as 0. equals treats null and 0 as different values.
     */
    public Integer getFirstResult()
    {
        return firstResult;
    }

    public void setFirstResult(Integer newValue)
    {
        firstResult = newValue;
    }

    /**
     * This is boxed like firstResult, so null and 0 are distinct values under equals and hashCode.
     */
    public Integer getMaxResults()
    {
        return maxResults;
    }

    public void setMaxResults(Integer newValue)
    {
        maxResults = newValue;
    }

    public Sort [] getSortBy()
    {
        // This returns the stored array itself, so changes to its elements show up in this
        // selector.
        return(sortBy);
    }

    /**
     * Varargs: a call with no arguments stores an empty array, not null. Under Arrays.equals an
     * empty array is not equal to null. An array passed in is kept as is, not copied.
     */
    public void setSortBy(Sort... newValue)
    {
        sortBy = newValue;
    }

    /**
     * This fixes the XML element name to "Filters". Renaming it changes the wire format.
     */
    @XmlElement(name="Filters")
    public Filter [] getFilters()
    {
        return(filters);
    }

    /**
     * As with setSortBy, a call with no arguments stores an empty array rather than null. A passed
     * array is kept by reference.
     */
    public void setFilters(Filter... newValue)
    {
        filters = newValue;
    }

    public String getFilterBooleanOperator()
    {
        return(filterBooleanOperator);
    }

    public void setFilterBooleanOperator(String newValue)
    {
        filterBooleanOperator = newValue;
    }

    public boolean getIncludeReferencedObjects()
    {
        return includeReferencedObjects;
    }

    public void setIncludeReferencedObjects(boolean newValue)
    {
        includeReferencedObjects = newValue;
    }

    public String getReferencedObjectType()
    {
        return referencedObjectType;
    }

    public void setReferencedObjectType(String newValue)
    {
        referencedObjectType = newValue;
    }

    /**
     * Boxed, so null and 0 are distinct under equals.
     */
    public Integer getReferencedObjectMaxDepth()
    {
        return(referencedObjectMaxDepth);
    }

    public void setReferencedObjectMaxDepth(Integer newValue)
    {
        referencedObjectMaxDepth = newValue;
    }

    public boolean getIncludeReferringObjects()
    {
        return(includeReferringObjects);
    }

    public void setIncludeReferringObjects(boolean newValue)
    {
        includeReferringObjects = newValue;
    }

    public String getReferringObjectType()
    {
        return referringObjectType;
    }

    public void setReferringObjectType(String newValue)
    {
        referringObjectType = newValue;
    }

    /**
     * Boxed, so null and 0 are distinct under equals.
     */
    public Integer getReferringObjectMaxDepth()
    {
        return(referringObjectMaxDepth);
    }

    public void setReferringObjectMaxDepth(Integer newValue)
    {
        referringObjectMaxDepth = newValue;
    }

    public boolean getIncludeChildObjects()
    {
        return(includeChildObjects);
    }

    public void setIncludeChildObjects(boolean newValue)
    {
        includeChildObjects = newValue;
    }

    public boolean getCanUse()
    {
        return(canUse);
    }

    public void setCanUse(boolean newValue)
    {
        canUse = newValue;
    }

    @Override
    public boolean equals(java.lang.Object obj)
    {
        // instanceof lets an instance of a subclass compare equal to a plain Selector that has the
        // same fields.
        if(obj instanceof Selector)
        {
            Selector selector = (Selector)obj;
            // Each field is compared null-safely: two nulls count as equal, and one null never
            // equals a value. Sort and filter arrays match element by element in order, so [a, b]
            // differs from [b, a]. Calendar.equals also compares calendar parameters such as time
            // zone, so the same instant in two zones is not equal.
            return(
                   (objectType == null && selector.objectType == null || objectType != null && objectType.equals(selector.objectType))
                   && (path == null && selector.path == null || path != null && path.equals(selector.path))
                   && (ownerID == null && selector.ownerID == null || ownerID != null && ownerID.equals(selector.ownerID))
                   && (objectName == null && selector.objectName == null || objectName != null && objectName.equals(selector.objectName))
                   && (searchQuery == null && selector.searchQuery == null || searchQuery != null && searchQuery.equals(selector.searchQuery))
                   && (objectID == null && selector.objectID == null || objectID != null && objectID.equals(selector.objectID))
                   && (parentID == null && selector.parentID == null || parentID != null && parentID.equals(selector.parentID))
                   && (parentUID == null && selector.parentUID == null || parentUID != null && parentUID.equals(selector.parentUID))
                   && (parentType == null && selector.parentType == null || parentType != null && parentType.equals(selector.parentType))
                   && (modifiedBefore == null && selector.modifiedBefore == null || modifiedBefore != null && modifiedBefore.equals(selector.modifiedBefore))
                   && (modifiedAfter == null && selector.modifiedAfter == null || modifiedAfter != null && modifiedAfter.equals(selector.modifiedAfter))
                   && (firstResult == null && selector.firstResult == null || firstResult != null && firstResult.equals(selector.firstResult))
                   && (maxResults == null && selector.maxResults == null || maxResults != null && maxResults.equals(selector.maxResults))
                   && Arrays.equals(sortBy, selector.sortBy)
                   && Arrays.equals(filters, selector.filters)
                   && (filterBooleanOperator == null && selector.filterBooleanOperator == null
                       || filterBooleanOperator != null && filterBooleanOperator.equals(selector.filterBooleanOperator))
                   && (includeReferencedObjects == selector.includeReferencedObjects)
                   && (referencedObjectType == null && selector.referencedObjectType == null
                       || referencedObjectType != null && referencedObjectType.equals(selector.referencedObjectType))
                   && (referencedObjectMaxDepth == null && selector.referencedObjectMaxDepth == null
                       || referencedObjectMaxDepth != null && referencedObjectMaxDepth.equals(selector.referencedObjectMaxDepth))
                   && (includeReferringObjects == selector.includeReferringObjects)
                   && (referringObjectType == null && selector.referringObjectType == null
                       || referringObjectType != null && referringObjectType.equals(selector.referringObjectType))
                   && (referringObjectMaxDepth == null && selector.referringObjectMaxDepth == null
                       || referringObjectMaxDepth != null && referringObjectMaxDepth.equals(selector.referringObjectMaxDepth))
                   && (includeChildObjects == selector.includeChildObjects)
                   && (canUse == selector.canUse)
            );
        }

        return(false);
    }

    @Override
    public int hashCode()
    {
        // This hashes the same fields that equals compares, so equal selectors get equal hashes.
        // deepHashCode hashes the sort and filter arrays by content, matching Arrays.equals. Any
        // field added to equals must be added here too.
        return Arrays.deepHashCode(new java.lang.Object[]
        {
                objectType, path, ownerID, objectName, searchQuery, objectID, parentID, parentUID, parentType, modifiedBefore, modifiedAfter,
                firstResult, maxResults, sortBy, filters, filterBooleanOperator, includeReferencedObjects, referencedObjectMaxDepth,
                includeReferringObjects, referringObjectMaxDepth, includeChildObjects, referencedObjectType, referringObjectType, canUse});
    }
}
