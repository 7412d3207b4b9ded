/*
 * Holds one shard map row, made of its ShardMapType, tenant ID, data store ID and date, as a
 * serializable bean with XmlElement getters for XFire binding. The four-argument constructor sets
 * every field; the no-argument one leaves the type null and the three longs at 0 for the setters
 * to fill.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;

public class ShardMapEntry implements Serializable {
	private static final long serialVersionUID = 1L;

	private ShardMapType m_type;
	private long m_tenantId;
	private long m_dataStoreId;
	private long m_date;
	
	public ShardMapEntry() { }
	public ShardMapEntry(ShardMapType type, long tenantId, long dataStoreId, long date)
	{
		m_type = type;
		m_tenantId = tenantId;
		m_dataStoreId = dataStoreId;
		m_date = date;
	}
	@XmlElement
	public ShardMapType getType() {
		return m_type;
	}
	public void setType(ShardMapType type) {
		this.m_type = type;
	}
	@XmlElement
	public long getTenantId() {
		return m_tenantId;
	}
	public void setTenantId(long id) {
		this.m_tenantId = id;
	}
	@XmlElement
	public long getDatastoreId() {
		return m_dataStoreId;
	}
	/**
	 * Writes the same field as setDatastoreId, but only setDatastoreId matches the getter's bean
	 * property name, datastoreId.
	 */
	public void setDataStoreId(long id) {
		this.m_dataStoreId = id;
	}
	public void setDatastoreId(long id) {
		this.m_dataStoreId = id;
	}
	@XmlElement
	public long getDate() {
		return m_date;
	}
	public void setDate(long date) {
		this.m_date = date;
	}
}
