/*
 * Holds the criteria for one repository query as a serializable bean that XFire Aegis binds to XML
 * in the namespace shown. Each setter stores its argument as given, with no checks or copies, and
 * each getter returns the stored value. equals and hashCode work from the same subset of fields,
 * so selectors that compare equal also hash alike. clone copies the sort and filter arrays element
 * by element, so the copy's arrays can be changed without touching the original's.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType (namespace = "http://www.dalnonex.com/services/repository", extensibleAttributes = false,
		extensibleElements = false)
public class Selector implements Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;
	// Boxed fields start as null and primitive flags as false, so a new Selector has no criteria
	// set.
	private String m_strObjectType;
	private String m_strPath;
	private Long m_lOwnerID;
	private String m_strObjectName;
	private String m_strSearchQuery;
	private Long m_lObjectID;
	private Long m_lParentID;
	private String m_strParentUID;
	private String m_strParentType;
	// Both bounds go through Calendar.equals in equals, which compares the calendar settings such
	// as time zone as well as the instant, so two values for the same moment in different zones
	// make selectors unequal.
	private Calendar m_dtModifiedBefore;
	private Calendar m_dtModifiedAfter;
	// Paging values are kept as given; nothing here checks that they are positive or that they fit
	// together.
	private Integer m_iFirstResult;
	private Integer m_iMaxResults;
	// Read and written through getSortBy and setSortBy, so the bound property is named sortBy, not
	// after this field.
	private Sort[] m_oSortOrder;
	private Filter[] m_oFilters;
	// Kept as given and compared case-sensitively in equals, so "AND" and "and" give selectors
	// that are not equal.
	private String m_strFilterBooleanOperator;
	private boolean m_bIncludeReferencedObjects;
	private String m_strReferencedObjectType;
	private Integer m_iReferencedObjectMaxDepth;
	private boolean m_bIncludeReferringObjects;
	private String m_strReferringObjectType;
	private Integer m_iReferringObjectMaxDepth;
	private boolean m_bIncludeChildObjects;
	private boolean m_bCanUse;
	private boolean m_bIncludeServerListVersion;
	private boolean m_bIncludeVersionedDeletedObjects;
	private boolean m_bIncludeAllTenants;
	private Long m_lTenantID;
	private boolean m_bIncludeExpiredPersistentURLs;


	
	public String getObjectType()
	{
		return m_strObjectType;
	}

	public void setObjectType(String value)
	{
		m_strObjectType = value;
	}

	public String getPath()
	{
		return m_strPath;
	}

	public void setPath(String value)
	{
		m_strPath = value;
	}

	public Long getOwnerID()
	{
		return m_lOwnerID;
	}

	public void setOwnerID( Long value )
	{
		m_lOwnerID = value;
	}

	public String getObjectName()
	{
		return m_strObjectName;
	}

	public void setObjectName(String value)
	{
		m_strObjectName = value;
	}

	public String getSearchQuery()
	{
		return m_strSearchQuery;
	}

	public void setSearchQuery(String value)
	{
		m_strSearchQuery = value;
	}

	public Long getObjectID()
	{
		return m_lObjectID;
	}

	public void setObjectID( Long value )
	{
		m_lObjectID = value;
	}

	public Long getParentID()
	{
		return m_lParentID;
	}

	public void setParentID( Long value )
	{
		m_lParentID = value;
	}

	public String getParentUID()
	{
		return m_strParentUID;
	}

	public void setParentUID(String value)
	{
		m_strParentUID = value;
	}

	public String getParentType()
	{
		return m_strParentType;
	}

	public void setParentType(String value)
	{
		m_strParentType = value;
	}

	public Calendar getModifiedBefore()
	{
		return m_dtModifiedBefore;
	}

	public void setModifiedBefore(Calendar value)
	{
		m_dtModifiedBefore = value;
	}

	public Calendar getModifiedAfter()
	{
		return m_dtModifiedAfter;
	}

	public void setModifiedAfter(Calendar value)
	{
		m_dtModifiedAfter = value;
	}

	public Integer getFirstResult()
	{
		return m_iFirstResult;
	}

	public void setFirstResult( Integer value )
	{
		m_iFirstResult = value;
	}

	public Integer getMaxResults()
	{
		return m_iMaxResults;
	}

	public void setMaxResults(Integer value)
	{
		m_iMaxResults = value;
	}

	public Sort[] getSortBy()
	{
		return m_oSortOrder;
	}

	// A call with no arguments stores an empty array, not null. An explicit array is stored by
	// reference, so later changes to it show through this selector.
	public void setSortBy(Sort ... value)
	{
		m_oSortOrder = value;
	}

	// Fixes the XML element name at Filters instead of leaving it to the binding's default naming.
	@XmlElement(name="Filters")
	public Filter[] getFilters()
	{
		return m_oFilters;
	}

	// A call with no arguments stores an empty array, which equals and hashCode treat as different
	// from null.
	public void setFilters(Filter... value)
	{
		m_oFilters = value;
	}

	public String getFilterBooleanOperator()
	{
		return m_strFilterBooleanOperator;
	}

	public void setFilterBooleanOperator(String value)
	{
		m_strFilterBooleanOperator = value;
	}

	public boolean getIncludeReferencedObjects()
	{
		return m_bIncludeReferencedObjects;
	}

	public void setIncludeReferencedObjects(boolean value)
	{
		m_bIncludeReferencedObjects = value;
	}
	
	public void setIncludeExpiredPersistentURLs(boolean value)
	{
		m_bIncludeExpiredPersistentURLs = value;
	}
	
	public boolean getIncludeExpiredPersistentURLs()
	{
		return m_bIncludeExpiredPersistentURLs;
	}

	public String getReferencedObjectType()
	{
		return m_strReferencedObjectType;
	}

	public void setReferencedObjectType(String value)
	{
		m_strReferencedObjectType = value;
	}

	public Integer getReferencedObjectMaxDepth()
	{
		return m_iReferencedObjectMaxDepth;
	}

	public void setReferencedObjectMaxDepth(Integer value)
	{
		m_iReferencedObjectMaxDepth = value;
	}

	public boolean getIncludeReferringObjects()
	{
		return m_bIncludeReferringObjects;
	}

	public void setIncludeReferringObjects(boolean value)
	{
		m_bIncludeReferringObjects = value;
	}

	public String getReferringObjectType()
	{
		return m_strReferringObjectType;
	}

	public void setReferringObjectType(String value)
	{
		m_strReferringObjectType = value;
	}

	public Integer getReferringObjectMaxDepth()
	{
		return m_iReferringObjectMaxDepth;
	}

	public void setReferringObjectMaxDepth(Integer value)
	{
		m_iReferringObjectMaxDepth = value;
	}

	public boolean getIncludeChildObjects()
	{
		return m_bIncludeChildObjects;
	}

	public void setIncludeChildObjects(boolean value)
	{
		m_bIncludeChildObjects = value;
	}

	public boolean getIncludeVersionedDeletedObjects()
	{
		return m_bIncludeVersionedDeletedObjects;
	}

	public void setIncludeVersionedDeletedObjects(boolean value)
	{
		m_bIncludeVersionedDeletedObjects = value;
	}

	public boolean getCanUse()
	{
		return m_bCanUse;
	}

	public void setCanUse(boolean value)
	{
		m_bCanUse = value;
	}

	public boolean getIncludeServerListVersion()
	{
		return m_bIncludeServerListVersion;
	}

	public void setIncludeServerListVersion(boolean value)
	{
		m_bIncludeServerListVersion = value;
	}

	public boolean getIncludeAllTenants()
	{
		return m_bIncludeAllTenants;
	}

	public void setIncludeAllTenants(boolean value)
	{
		m_bIncludeAllTenants = value;
	}

	public Long getTenantID()
	{
		return m_lTenantID;
	}

	public void setTenantID(Long value)
	{
		m_lTenantID = value;
	}

	@Override
	public boolean equals(java.lang.Object obj)
	{
		// instanceof is false for null, so equals(null) returns false. Subclass instances pass
		// this test too.
		if (obj instanceof Selector)
		{
			// The sort and filter arrays are compared element by element using each element's
			// equals, so a null array and an empty array differ. Both arrays must also hold their
			// elements in the same order.
			Selector selector = (Selector)obj;
			// Only the fields listed here count. The tenant ID and expired persistent URLs flags
			// are ignored, so selectors differing only in those are equal. A null field matches
			// only a null field.
			return ((m_strObjectType == null && selector.m_strObjectType == null)
						|| (m_strObjectType != null && m_strObjectType.equals(selector.m_strObjectType)))
					&& ((m_strPath == null && selector.m_strPath == null)
						|| (m_strPath != null && m_strPath.equals(selector.m_strPath)))
					&& ((m_lOwnerID == null && selector.m_lOwnerID == null)
						|| (m_lOwnerID != null && m_lOwnerID.equals(selector.m_lOwnerID)))
					&& ((m_strObjectName == null && selector.m_strObjectName == null)
						|| (m_strObjectName != null && m_strObjectName.equals(selector.m_strObjectName)))
					&& ((m_strSearchQuery == null && selector.m_strSearchQuery == null)
						|| (m_strSearchQuery != null && m_strSearchQuery.equals(selector.m_strSearchQuery)))
					&& ((m_lObjectID == null && selector.m_lObjectID == null)
						|| (m_lObjectID != null && m_lObjectID.equals(selector.m_lObjectID)))
					&& ((m_lParentID == null && selector.m_lParentID == null)
						|| (m_lParentID != null && m_lParentID.equals(selector.m_lParentID)))
					&& ((m_strParentUID == null && selector.m_strParentUID == null)
						|| (m_strParentUID != null && m_strParentUID.equals(selector.m_strParentUID)))
					&& ((m_strParentType == null && selector.m_strParentType == null)
						|| (m_strParentType != null && m_strParentType.equals(selector.m_strParentType)))
					&& ((m_dtModifiedBefore == null && selector.m_dtModifiedBefore == null)
						|| (m_dtModifiedBefore != null && m_dtModifiedBefore.equals(selector.m_dtModifiedBefore)))
					&& ((m_dtModifiedAfter == null && selector.m_dtModifiedAfter == null)
						|| (m_dtModifiedAfter != null && m_dtModifiedAfter.equals(selector.m_dtModifiedAfter)))
					&& ((m_iFirstResult == null && selector.m_iFirstResult == null)
						|| (m_iFirstResult != null && m_iFirstResult.equals(selector.m_iFirstResult)))
					&& ((m_iMaxResults == null && selector.m_iMaxResults == null)
						|| (m_iMaxResults != null && m_iMaxResults.equals(selector.m_iMaxResults)))
					&& Arrays.equals(m_oSortOrder, selector.m_oSortOrder)
					&& Arrays.equals(m_oFilters, selector.m_oFilters)
					&& ((m_strFilterBooleanOperator == null && selector.m_strFilterBooleanOperator == null)
						|| (m_strFilterBooleanOperator != null && m_strFilterBooleanOperator
																					.equals(selector.m_strFilterBooleanOperator)))
					&& m_bIncludeReferencedObjects == selector.m_bIncludeReferencedObjects
					&& ((m_strReferencedObjectType == null && selector.m_strReferencedObjectType == null)
						|| (m_strReferencedObjectType != null && m_strReferencedObjectType.equals(selector.m_strReferencedObjectType)))
					&& ((m_iReferencedObjectMaxDepth == null && selector.m_iReferencedObjectMaxDepth == null)
						|| (m_iReferencedObjectMaxDepth != null && m_iReferencedObjectMaxDepth
																					.equals(selector.m_iReferencedObjectMaxDepth)))
					&& m_bIncludeReferringObjects == selector.m_bIncludeReferringObjects
					&& ((m_strReferringObjectType == null && selector.m_strReferringObjectType == null)
						|| (m_strReferringObjectType != null && m_strReferringObjectType.equals(selector.m_strReferringObjectType)))
					&& ((m_iReferringObjectMaxDepth == null && selector.m_iReferringObjectMaxDepth == null)
						|| (m_iReferringObjectMaxDepth != null && m_iReferringObjectMaxDepth
																					.equals(selector.m_iReferringObjectMaxDepth)))
					&& m_bIncludeChildObjects == selector.m_bIncludeChildObjects
					&& m_bCanUse == selector.m_bCanUse
					&& m_bIncludeServerListVersion == selector.m_bIncludeServerListVersion
					&& m_bIncludeVersionedDeletedObjects == selector.m_bIncludeVersionedDeletedObjects
					&& m_bIncludeAllTenants == selector.m_bIncludeAllTenants;
		}

		// Reached for null and for any object that is not a Selector.
		return false;
	}

	@Override
	public int hashCode()
	{
		// Hashes the same fields that equals compares and leaves out the tenant ID and expired
		// persistent URLs flag, so equal selectors get equal hashes. deepHashCode hashes the
		// contents of the two arrays, not their identity, which matches the element-wise
		// Arrays.equals. Boolean flags are boxed automatically for the Object array.
		return Arrays.deepHashCode(new java.lang.Object[] {
			m_strObjectType,
			m_strPath,
			m_lOwnerID,
			m_strObjectName,
			m_strSearchQuery,
			m_lObjectID,
			m_lParentID,
			m_strParentUID,
			m_strParentType,
			m_dtModifiedBefore,
			m_dtModifiedAfter,
			m_iFirstResult,
			m_iMaxResults,
			m_oSortOrder,
			m_oFilters,
			m_strFilterBooleanOperator,
			m_bIncludeReferencedObjects,
			m_strReferencedObjectType,
			m_iReferencedObjectMaxDepth,
			m_bIncludeReferringObjects,
			m_strReferringObjectType,
			m_iReferringObjectMaxDepth,
			m_bIncludeChildObjects,
			m_bCanUse,
			m_bIncludeServerListVersion,
			m_bIncludeVersionedDeletedObjects,
			m_bIncludeAllTenants
		});
	}
	
	
	@Override
	public Selector clone()
	{
		try
		{
			// Object.clone gives a shallow copy, so the strings, numbers and Calendar values are
			// still shared with the original after this line.
			Selector selector = (Selector) super.clone();

			if( m_oSortOrder != null )
			{
				// Each Sort is rebuilt from its field name and descending flag, so the copy holds
				// no Sort object of the original. A null element here throws NullPointerException.
				Sort[] sortOrderClone = new Sort[ m_oSortOrder.length ];
				for( int i = 0; i < m_oSortOrder.length; ++ i )
				{
					Sort sort = m_oSortOrder[ i ];
					sortOrderClone[ i ] = new Sort( sort.getFieldName(), sort.isDescending() );
				}
				// Replaces only the copy's array reference. The original keeps its own array.
				selector.m_oSortOrder = sortOrderClone;
			}

			if( m_oFilters != null )
			{
				Filter[] filtersClone = new Filter[ m_oFilters.length ];
				for( int i = 0; i < m_oFilters.length; ++ i )
				{
					Filter filter = m_oFilters[ i ];

					// Each element is copied through its own clone, so how deep the copy goes
					// depends on Filter. A null element throws NullPointerException.
					filtersClone[ i ] = filter.clone();
				}
				selector.m_oFilters = filtersClone;
			}
			
			return selector;
		}
		catch( CloneNotSupportedException cnse )
		{
			// Selector implements Cloneable, so super.clone does not throw here. The wrapping
			// keeps the checked exception out of clone's signature.
			throw new RuntimeException( cnse );
		}
		
	}

}
