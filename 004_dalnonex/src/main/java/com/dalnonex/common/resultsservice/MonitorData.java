package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Encapsulates one monitor reading. "Detail" because it represents one single reading from a host. It is
 * classified by "Monitor Spec", "Group" and "Host" IDs, for each unique "Resource". The reading must be
 * "typed", i.e. represents a descriptor value not numerical data, but one that gives the reading numerical
 * data a special meaning, or even describes something that's not numerical. Whether the reading is
 * numerical data or not is indicated by the TYPE_NUMBER bit in the type value. If it is a numerical "type",
 * it resides in the "Value" field, where any meaning must be given to it by the consumer of this
 * information (see above). If instead, a descriptor value is used (meaning that TYPE_NUMBER is off) the
 * "Value" field contains 0. In this case the ID into the Resources List represents the ID for the given "type".
 */
@XmlType(namespace="http://www.dalnonex.com/services/resultsservice", extensibleAttributes=false, extensibleElements=false)
public class MonitorData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The GroupID is the Monitor Specification's group within which the Host was collected. Groups are
	 * arbitrary divisions defined by the user when creating a Monitor Specification. For long term
	 * performance graphs a single Group is mandatory, as only a single group's hosts are graphed at a
	 * time.
	 */
	private long m_lGroupKey;

	/**
	 * The Host is an ID that is used across hosts, groups and throughout results to uniquely identify a
	 * host. It is derived from the host factory ID, and is only translated into a server/port pair and a name
	 * for easy reading purposes. This field uniquely identifies a host within all groups, monitor
	 * specifications for which a host/port pair have been defined. A host is what you specify when creating
	 * new host lists. The same server can have multiple Host IDs if it belongs to multiple Host Lists. Host IDs
	 * are auto-generated for every unique host/port combination whenever new host lists are created.
	 */
	private long m_lHostKey;

	/**
	 * Represents the specific resource that this reading is associated with
	 */
	private long m_lResourceKey;

	/**
	 * Even if a single reading has an implied timestamp containing year, month and day that are
	 * identical to the current time in the current time zone, a full "Datetime" value is being used. This
	 * is to allow for mass inserts of observations recorded outside of a live testing situation. The time-
	 * stamp represents the date/time at which this monitor reading occurred
	 */
	private Calendar m_dtTimestamp;

	/**
	 * The type defines in which way to interpret the "numerical" value stored.
	 */
	private short m_sType;

	/**
	 * Value that represents this single monitor reading
	 */
	private Long m_lValue;

	/**
	 * Value that represents this single decimal monitor reading.
	 * This value is stored as concatinated whole part and decimal part.
	 * Example:
	 * <ul>
	 * <li>For number 53894.00000 whole part is 53894, decimal part is 0</li>
	 * <li>For number 0.000025 whole part is 0, decimal part is 25</li>
	 * <li>For number 53894.000025 whole part is 53894, decimal part is 25</li>
	 * </ul>
	 */
	private String m_dValue1;

	/**
	 * Decimal part of the value.
	 * This value is stored as concatinated whole part and decimal part.
	 * <ul>
	 * <li>For number 53894.00000 whole part is 53894, decimal part is 0</li>
	 * <li>For number 0.000025 whole part is 0, decimal part is 25</li>
	 * <li>For number 53894.000025 whole part is 53894, decimal part is 25</li>
	 * </ul>
	 */
	private String m_dValue2;

	/**
	 * Group ID this reading is associated with
	 * @return Group ID
	 */
	@XmlElement(minOccurs="1", nillable=false)
	public long getGroupKey() {
		return m_lGroupKey; 
	}

	/**
	 * Group ID this reading is associated with
	 * @param val Group ID
	 */
	public void setGroupKey(long val) {
		m_lGroupKey = val; 
	}

	/**
	 * Host ID of the host this reading is associated with
	 * @return Host ID
	 */
	@XmlElement(minOccurs="1", nillable=false)
	public long getHostKey() {
		return m_lHostKey; 
	}

	/**
	 * Host ID of the host this reading is associated with
	 * @param val Host ID
	 */
	public void setHostKey(long val) {
		m_lHostKey = val; 
	}

	/**
	 * Resource ID of the resource this reading is associated with
	 * @return Resource ID
	 */
	@XmlElement(minOccurs="1", nillable=false)
	public long getResourceKey() {
		return m_lResourceKey; 
	}

	/**
	 * Resource ID of the resource this reading is associated with
	 * @param val Resource ID
	 */
	public void setResourceKey(long val) {
		m_lResourceKey = val; 
	}

	/**
	 * Date and time when this reading was created
	 * @return Timestamp
	 */
	@XmlElement
	public Calendar getTimestamp() {
		return m_dtTimestamp; 
	}

	/**
	 * Date and time when this reading was created
	 * @param val Timestamp
	 */
	public void setTimestamp(Calendar val) {
		// The Calendar is stored by reference, not copied. A caller that later changes its
		// Calendar also changes this reading's timestamp, its equality and its hash.
		m_dtTimestamp = val; 
	}

	/**
	 * Type for the value stored in this reading
	 * @return Type
	 */
	@XmlElement(minOccurs="1", nillable=false)
	public short getType() {
		return m_sType; 
	}

	/**
	 * Type for the value stored in this reading
	 * @param val Type
	 */
	public void setType(short val) {
		m_sType = val; 
	}

	/**
	 * Value that represents this single monitor reading
	 * @return Value
	 */
	@XmlElement(minOccurs="0", nillable=true)
	public Long getValue() {
		return m_lValue; 
	}

	/**
	 * Value that represents this single monitor reading
	 * @param val Value
	 */
	public void setValue(Long val) {
		m_lValue = val; 
	}

	/**
	 * Value that represents this single decimal monitor reading.
	 * This value is stored as concatinated whole part and decimal part.
	 * Example:
	 * <ul>
	 * <li>For number 53894.00000 whole part is 53894, decimal part is 0</li>
	 * <li>For number 0.000025 whole part is 0, decimal part is 25</li>
	 * <li>For number 53894.000025 whole part is 53894, decimal part is 25</li>
	 * </ul>
	 * @return Value1
	 */
	@XmlElement(minOccurs="0", nillable=true)
	public String getDecimalValue1() {
		return m_dValue1; 
	}

	/**
	 * Value that represents this single decimal monitor reading.
	 * This value is stored as concatinated whole part and decimal part.
	 * Example:
	 * <ul>
	 * <li>For number 53894.00000 whole part is 53894, decimal part is 0</li>
	 * <li>For number 0.000025 whole part is 0, decimal part is 25</li>
	 * <li>For number 53894.000025 whole part is 53894, decimal part is 25</li>
	 * </ul>
	 * 
	 * @param val Value
	 */
	public void setDecimalValue1(String val) {
		m_dValue1 = val; 
	}

	/**
	 * Decimal part of the value.
	 * This value is stored as concatinated whole part and decimal part.
	 * <ul>
	 * <li>For number 53894.00000 whole part is 53894, decimal part is 0</li>
	 * <li>For number 0.000025 whole part is 0, decimal part is 25</li>
	 * <li>For number 53894.000025 whole part is 53894, decimal part is 25</li>
	 * </ul>
	 * @return Value2
	 */
	@XmlElement(minOccurs="0", nillable=true)
	public String getDecimalValue2() {
		return m_dValue2; 
	}

	/**
	 * Decimal part of the value.
	 * This value is stored as concatinated whole part and decimal part.
	 * <ul>
	 * <li>For number 53894.00000 whole part is 53894, decimal part is 0</li>
	 * <li>For number 0.000025 whole part is 0, decimal part is 25</li>
	 * <li>For number 53894.000025 whole part is 53894, decimal part is 25</li>
	 * </ul>
	 * 
	 * @param val Value
	 */
	public void setDecimalValue2(String val) {
		m_dValue2 = val; 
	}

	/**
	 * Check to see if the object specified in the parameter has the same values as the current object
	 * @param obj Object to check
	 * @return True if the two objects are equal
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof MonitorData) {
			MonitorData data = (MonitorData) obj;
			// The timestamp of this reading must be non-null before equals is called,
			// since equals is invoked on it directly. Calendar.equals also compares calendar
			// settings such as the time zone. So two readings at the same instant but in different
			// zones compare unequal.
			return
				m_lGroupKey == data.m_lGroupKey
				&& m_lHostKey == data.m_lHostKey
				&& m_lResourceKey == data.m_lResourceKey
				&& m_dtTimestamp.equals(data.m_dtTimestamp)
				&& m_sType == data.m_sType
				&& (m_lValue == null ? data.m_lValue == null : m_lValue.equals(data.m_lValue))
				&& (m_dValue1 == null ? data.m_dValue1 == null : m_dValue1.equals(data.m_dValue1))
			    && (m_dValue2 == null ? data.m_dValue2 == null : m_dValue2.equals(data.m_dValue2));
		}
		return false;
	}

	@Override
	public int hashCode() {
		// The hash covers the same eight fields that equals compares. The long and short keys are
		// boxed into the array, and null fields contribute 0 through Arrays.hashCode.
		return Arrays.hashCode( new Object[] { m_lGroupKey, m_lHostKey, m_lResourceKey, m_dtTimestamp, m_sType, m_lValue, m_dValue1, m_dValue2 } );
	}
}
