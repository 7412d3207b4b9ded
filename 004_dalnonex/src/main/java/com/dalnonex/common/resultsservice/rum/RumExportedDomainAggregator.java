/*
 * Holds one exported domain record of ID, name, API key and timestamp, converting it to and from
 * the ExportedDomainRecord protobuf message and, through the deprecated byte methods, to and from
 * pipe-separated text. The domain field is an untyped attachment left out of equals, hashCode,
 * toString and both export forms.
 */
package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.persistence.ByteSerializable;
import com.dalnonex.common.resultsservice.rum.proto.ExportedDomainProto.ExportedDomainList.ExportedDomainRecord;

import java.io.Serializable;

public class RumExportedDomainAggregator implements Serializable, ByteSerializable
{
	public static final String DELETED = "deleted";
	
	private static final long serialVersionUID = 1L;
	
	private long domainId;
	private String domainName;
	private String apiKey;
	private long timestamp;
	
	/**
	 * Transient, so it is null after Java deserialization as well as after either import.
	 */
	transient private Object domain;
	
	public RumExportedDomainAggregator()
	{
		super();
	}
	
	public RumExportedDomainAggregator(long domainId, String domainName, String apiKey, long timestamp)
	{
		super();
		this.domainId = domainId;
		this.domainName = domainName;
		this.apiKey = apiKey;
		this.timestamp = timestamp;
	}
	
	public RumExportedDomainAggregator(ExportedDomainRecord record)
	{
		super();
		this.domainId = record.getDomainId();
		this.domainName = record.getDomainName();
		this.apiKey = record.getApiKey();
		this.timestamp = record.getTimestamp();
	}
	
	public ExportedDomainRecord export()
	{
		// Generated protobuf setters reject null strings, so domainName and apiKey must be
		// non-null before this is called.
		ExportedDomainRecord.Builder builder = ExportedDomainRecord.newBuilder();
		builder.setDomainId(domainId);
		builder.setDomainName(domainName);
		builder.setApiKey(apiKey);
		builder.setTimestamp(timestamp);
		return builder.build();
	}

	public long getDomainId()
	{
		return domainId;
	}

	public void setDomainId(long domainId)
	{
		this.domainId = domainId;
	}

	public String getDomainName()
	{
		return domainName;
	}

	public void setDomainName(String domainName)
	{
		this.domainName = domainName;
	}

	public String getApiKey()
	{
		return apiKey;
	}

	public void setApiKey(String apiKey)
	{
		this.apiKey = apiKey;
	}

	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public Object getDomain() {
		return domain;
	}

	public void setDomain(Object domain) {
		this.domain = domain;
	}

	@Override
	public String toString()
	{
		// Leaves out domainName and the attached domain.
		return "RumExportedDomainAggregator [domainId=" + domainId + ", apiKey="
		+ apiKey + ", timestamp=" + timestamp + "]";
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof RumExportedDomainAggregator)) {
			return false;
		}
		RumExportedDomainAggregator other = (RumExportedDomainAggregator) obj;
		// Compares the four persisted fields; a null string equals only null.
		if (apiKey == null) {
			if (other.apiKey != null) {
				return false;
			}
		} else if (!apiKey.equals(other.apiKey)) {
			return false;
		}
		if (domainId != other.domainId) {
			return false;
		}
		if (domainName == null) {
			if (other.domainName != null) {
				return false;
			}
		} else if (!domainName.equals(other.domainName)) {
			return false;
		}
		if (timestamp != other.timestamp) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((apiKey == null) ? 0 : apiKey.hashCode());
		// Folds the 64-bit ID into 32 bits by XORing its upper and lower halves; e.g. domainId 1
		// contributes 1.
		result = prime * result + (int) (domainId ^ (domainId >>> 32));
		result = prime * result + ((domainName == null) ? 0 : domainName.hashCode());
		result = prime * result + (int) (timestamp ^ (timestamp >>> 32));
		return result;
	}

	@Override
	@Deprecated
	public byte[] exportObjectBytes() {
		StringBuilder sb = new StringBuilder();
		// Produces id|name|key|timestamp in the platform default charset, e.g. 7|shop|abc|1000; a
		// null name or key is written as the text null.
		sb.append(domainId).append('|').append(domainName).append('|').append(apiKey).append('|').append(timestamp);
		return sb.toString().getBytes();
	}
	
	@Override
	@Deprecated
	public void importObjectBytes(byte[] bytes) {
		// Splits on the pipe, so name and key must not contain one; a null written by export comes
		// back as the string null, fewer than four parts throws ArrayIndexOutOfBoundsException,
		// and a non-numeric ID or timestamp throws NumberFormatException.
		String[] tags = new String(bytes).split("\\|");
		domainId = Long.parseLong(tags[0]);
		domainName = tags[1];
		apiKey = tags[2];
		timestamp = Long.parseLong(tags[3]);
	}
}
