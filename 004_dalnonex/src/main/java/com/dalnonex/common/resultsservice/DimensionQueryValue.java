package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Web service class used when running dimension queries to return a value that will act as the
 * display name for the query.
 * 
 * There is one field for a single repoId, and one field for the set of repoIDs so that you have the option 
 * to specify either the single ID or the set of IDs.  If repoIds is set, it takes precedence over repoId.
 */
@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class DimensionQueryValue implements Serializable 
{
	/**
	 * Changing this number stops previously serialized instances from deserializing into this
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	private short m_type;
	private int m_repoId;
	/**
	 * Comma-delimited ids. When this is non-null, toString shows it in place of m_repoId.
	 */
	private String m_repoIds;
	private String m_repoName;
	private String m_repoPath;
	
	public DimensionQueryValue()
	{
		// Nothing special to do.
	}
	
	/**
	 * Return a represenation suitable for logging
	 */
	@Override
	public String toString()
	{
		// Falls back to m_repoId when m_repoIds is null. For example, type 3, id 17, path a/b and
		// name c give "[DimensionQueryValue: 3 - 17=a/b / c]".
		return "[DimensionQueryValue: " + m_type + " - " + (m_repoIds == null? m_repoId : m_repoIds) + "=" + m_repoPath + " / " + m_repoName + "]";
	}
	
	/**
	 * Gets the type of the query for which this result is datapoint.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public short getType()
	{
		return m_type;
	}

	/**
	 * Sets the type of the query for which this result is a datapoint.
	 * @param type
	 */
	public void setType(short type)
	{
		m_type = type;
	}

	/**
	 * Gets the single result repo id.  This number is meaningless outside of the context
	 * of a query result.
	 * 
	 * @return the repo id for which the name is valid.
	 */
	@XmlElement
	public int getRepoId()
	{
		return m_repoId;
	}
	
	/**
	 * Sets the single result repo id for this value.
	 * @param repoId
	 */
	public void setRepoId(int repoId)
	{
		m_repoId = repoId;
	}
	
	/**
	 * Gets a comma-delimited set of repo ids for which this value represents the aggregated
	 * attribute across all the resources.
	 * 
	 * @return a String of comma-delimited repo ids.
	 */
	@XmlElement
	public String getRepoIds()
	{
		return m_repoIds;
	}
	
	/**
	 * Sets the comma-delimited repo IDs (used when the value represents an aggregate of a set of
	 * resources.)
	 * @param repoIds
	 */
	public void setRepoIds(String repoIds)
	{
		m_repoIds = repoIds;
	}

	/**
	 * Gets the logical name of the result.
	 * 
	 * @return the logical name for the label value.
	 */
	@XmlElement
	public String getRepoName()
	{
		return m_repoName;
	}

	/**
	 * Sets the logical name of the result.
	 * @param repoName
	 */
	public void setRepoName(String repoName)
	{
		m_repoName = repoName;
	}

	/**
	 * Gets the path, to avoid duplicate names.
	 * 
	 * @return the path, if any, of the item.
	 */
	@XmlElement
	public String getRepoPath()
	{
		return m_repoPath;
	}

	/**
	 * Sets the path of the item.  Used to disambiguate value of the same name.
	 * @param repoPath
	 */
	public void setRepoPath(String repoPath)
	{
		m_repoPath = repoPath;
	}

	/**
	 * m_repoIds takes no part in equality, so two values that differ only in their id lists are
	 * equal. Names and paths match when both are null or both are equal strings.
	 */
	@Override
	public boolean equals( Object object ) 
	{
		if ( object instanceof DimensionQueryValue ) 
		{
			final DimensionQueryValue another = ( DimensionQueryValue ) object;
			
			return m_type == another.m_type 
				&& m_repoId == another.m_repoId 
				&& ((m_repoName == null && another.m_repoName == null) || (m_repoName != null && m_repoName.equals(another.m_repoName))) 
				&& ((m_repoPath == null && another.m_repoPath == null) || (m_repoPath != null && m_repoPath.equals(another.m_repoPath)));
		}

		return false;
	}
	
	@Override
	public int hashCode() 
	{
		// Covers exactly the four fields that equals compares, so equal values hash alike. A null
		// name or path contributes 0.
		return Arrays.deepHashCode( new Object [] {m_type, m_repoId, m_repoName, m_repoPath});
	}
	
}
