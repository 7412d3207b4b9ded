package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Represents a single batch of monitor results that belong together. A batch can consists of either detailed or aggregate data or both (normally the data is split into separate batches by type).
 * Each batch must be associated with a monitor specifications ID.
 */
@XmlType(namespace="http://www.dalnonex.com/services/resultsservice", extensibleAttributes=false, extensibleElements=false)
public class MonitorBatch implements Serializable, Batch {
	private static final long serialVersionUID = 1L;

	/**
	 * The RepositoryID field identifies the Monitor Specification ID that this batch belongs to (You can think of Monitor Specifications as "recipies" for monitoring
	 * results. Nodes contain lots of monitoring results of different types like CPU Usage, Disk Usage, Network etc. A Monitor Specification combines specific
	 * types of information that belong together like "All the CPU information" from multiple server/hosts. It may optionally group those results together by collecting
	 * results into different groups (eg. "All Art department servers", "All Load Generators" etc.).
	 */
	private long m_lMonitorSpecID;

	/**
	 * Token for security purposes
	 */
	private String m_token;

	/**
	 * A single detailed monitor reading
	 */
	private MonitorData [] m_oMonitorDetailData;

	/**
	 * A single aggregate monitor reading
	 */
	private MonitorAggregateData [] m_oMonitorAggregateData;

	/**
	 * Monitor Spec Results Service ID associated with this batch of monitor data
	 * @return Monitor Spec ID
	 */
	@XmlElement(minOccurs="1", nillable=false)
	public long getMonitorSpecID() {
		return m_lMonitorSpecID; 
	}

	/**
	 * Monitor Spec Results Service ID associated with this batch of monitor data
	 * @param val Monitor Spec ID
	 */
	public void setMonitorSpecID(long val) {
		m_lMonitorSpecID = val; 
	}

	/**
	 * Collection of detailed monitor readings
	 * @return Readings
	 */
	@XmlElement(minOccurs="0", nillable=true)
	public MonitorData [] getMonitorDetailData() {
		return m_oMonitorDetailData; 
	}

	/**
	 * Collection of detailed monitor readings
	 * @param val Readings
	 */
	public void setMonitorDetailData(MonitorData [] val) {
		m_oMonitorDetailData = val; 
	}

	/**
	 * Collection of aggregate monitor readings
	 * @return Readings
	 */
	@XmlElement(minOccurs="0", nillable=true)
	public MonitorAggregateData [] getMonitorAggregateData() {
		return m_oMonitorAggregateData; 
	}

	/**
	 * Collection of aggregate monitor readings
	 * @param val Readings
	 */
	public void setMonitorAggregateData(MonitorAggregateData [] val) {
		m_oMonitorAggregateData = val; 
	}
	
	/**
	 * Return the token assigned for security purposes.
	 * 
	 * @return the token
	 */
	@XmlElement(minOccurs="1", nillable=false)
	public String getToken() {
		return m_token;
	}

	/**
	 * Sets the token assigned for security purposes.
	 * 
	 * @param m_token the token to set
	 */
	public void setToken(String m_token) {
		this.m_token = m_token;
	}

	/**
	 * Returns true if this is batch is empty
	 * @return True if empty
	 */
	public boolean isEmptyBatch()
	{
		// A batch counts as empty only when both arrays are null. A zero-length array makes the
		// batch non-empty, so callers that drop empty batches will still send a batch whose arrays
		// are present but hold no readings.
		if (getMonitorDetailData() == null && getMonitorAggregateData() == null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Check to see if the object specified in the parameter has the same values as the current object
	 * @param obj Object to check
	 * @return True if the two objects are equal
	 */
	@Override
	public boolean equals(Object obj) {
		// The comparison runs in a fixed order: spec ID, then whether each array is null and its
		// length, then each element. The length checks must come first, because the loops below
		// index the other batch's arrays with this batch's indices. The token is not compared.
		if (obj instanceof MonitorBatch) {
			MonitorBatch batch = (MonitorBatch) obj;

			if (m_lMonitorSpecID != batch.m_lMonitorSpecID) {
				return false;
			}

			if ((m_oMonitorDetailData == null && batch.m_oMonitorDetailData != null)
				|| (m_oMonitorDetailData != null && batch.m_oMonitorDetailData == null)
				|| (m_oMonitorDetailData != null && m_oMonitorDetailData.length != batch.m_oMonitorDetailData.length)) {
				return false;
			}

			if ((m_oMonitorAggregateData == null && batch.m_oMonitorAggregateData != null)
				|| (m_oMonitorAggregateData != null && batch.m_oMonitorAggregateData == null)
				|| (m_oMonitorAggregateData != null && m_oMonitorAggregateData.length != batch.m_oMonitorAggregateData.length)) {
				return false;
			}

			// Elements are compared by position, so the same readings in a different order are
			// unequal. Elements of this batch must be non-null, since equals is called on them.
			if (m_oMonitorDetailData != null) {
				for (int i = 0; i < m_oMonitorDetailData.length; i++) {
					if (!m_oMonitorDetailData[i].equals(batch.m_oMonitorDetailData[i])) {
						return false;
					}
				}
			}

			if (m_oMonitorAggregateData != null) {
				for (int i = 0; i < m_oMonitorAggregateData.length; i++) {
					if (!m_oMonitorAggregateData[i].equals(batch.m_oMonitorAggregateData[i])) {
						return false;
					}
				}
			}

			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		 // The token is left out of the hash, as it is left out of equals. Arrays.deepHashCode treats
		 // a null array as 0.
		 return Arrays.deepHashCode( new Object[] { m_lMonitorSpecID, m_oMonitorDetailData, m_oMonitorAggregateData } );
	}

	@Override
	public boolean fullEquals(Object obj) {
		return false;
	}
}
