/*
 * Describes one available report image as a serializable bean for the reporting web service, whose
 * findReports returns arrays of it. The XFire Aegis binding maps each annotated getter into the
 * service namespace, with extensible attributes and elements turned off.
 */
package com.dalnonex.common.reporting;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * 
 * ReportSummary represents an available image.
 * 
 * @see ImageRequest
 * 
 */

@XmlType(namespace = "http://www.dalnonex.com/services/webservice/reporting", extensibleAttributes = false, extensibleElements = false)
public class ReportSummary implements Serializable {
	private static final long serialVersionUID = 1L;

	private String label;
	/**
	 * Boxed, so the start and end times can be absent (null), unlike count and total, which
	 * default to 0.
	 */
	private Long startedAt;
	private Long endedAt;
	private long count;
	private String description;
	/**
	 * Boxed Byte elements, so any entry may be null; the array is stored and returned by
	 * reference, not copied.
	 */
	private Byte[] data;
	private String title;
	private long total;

	public void setLabel(String label) {
		this.label = label;
	}

	@XmlElement
	public String getLabel() {
		return label;
	}

	public void setStartedAt(Long startedAt) {
		this.startedAt = startedAt;
	}

	/**
	 * Only startedAt is declared required and non-nillable; endedAt stays an optional element.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public Long getStartedAt() {
		return startedAt;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@XmlElement
	public String getTitle() {
		return title;
	}

	@XmlElement
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@XmlElement
	public Byte[] getData() {
		return data;
	}

	public void setData(Byte[] data) {
		this.data = data;
	}

	@XmlElement
	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public void setEndedAt(Long endedAt) {
		this.endedAt = endedAt;
	}

	@XmlElement
	public Long getEndedAt() {
		return endedAt;
	}

	@XmlElement
	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

}
