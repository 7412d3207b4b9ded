/*
 * Serializable result holder for an aggregation summary: a count, a total, a domain id and four
 * optional arrays of grouped records. Each value is exposed through a getter and setter pair, and
 * the getters carry XML mapping annotations for the web-service binding. isEmpty reports whether
 * none of the four arrays is set, whatever the scalar fields hold. equals compares count plus the
 * arrays, first by presence and length and then element by element.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://www.dalnonex.com/services/resultsservice", extensibleAttributes=false, extensibleElements=false)
public class RumSummary2 implements Serializable  {

    private static final long serialVersionUID = 1L;    
	/**
	 * Compared by equals and hashed by hashCode, unlike total.
	 */
	private long count;
	private long total;
	private String domainId;
	private BeaconRecord regions[];
	private RumPageGroup countries[];
	private RumSummary[] browsers;	
	private RumCustomMetrics platforms[];

	/**
	 * Marked required and non-nillable for the web-service schema; the array getters below are
	 * optional and nillable.
	 */
	@XmlElement(minOccurs="1", nillable=false)
	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}
	
	public void setTotal(long total) {
		this.total = total;
	}

	@XmlElement(minOccurs="1", nillable=false)
	public long getTotal() {
		return total;
	}
	
	@XmlElement(minOccurs="0", nillable=true)
	public BeaconRecord[] getRegions() {
		return regions;
	}
	
	public void setRegions(BeaconRecord[] regions) {
		this.regions = regions;
	}

	@XmlElement(minOccurs="0", nillable=true)
	public RumPageGroup[] getCountries() {
		return countries;
	}
	
	public void setCountries(RumPageGroup[] countries) {
		this.countries = countries;
	}

	@XmlElement(minOccurs="0", nillable=true)
	public RumSummary[] getBrowsers() {
		return browsers;
	}
	
	public void setBrowsers(RumSummary[] browsers) {
		this.browsers = browsers;
	}
	
	@XmlElement(minOccurs="0", nillable=true)
	public RumCustomMetrics[] getPlatforms() {
		return platforms;
	}
	
	public void setPlatforms(RumCustomMetrics[] platforms) {
		this.platforms = platforms;
	}

	@XmlElement(minOccurs="1", nillable=false)
	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}
	
	/**
	 * Looks only at the four arrays; count, total and domainId do not affect the result.
	 */
	public boolean isEmpty() {
		if (this.getRegions()==null && this.getCountries()==null && 
				this.getBrowsers()==null && this.getPlatforms()==null)
			return true;
		return false;
	}
	/**
	 * Any object that is not a RumSummary2, including null, is unequal. Count must match, and each
	 * array must be null on both sides or have the same length, before elements are compared
	 * pairwise with their own equals.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof RumSummary2) {
			RumSummary2 r = (RumSummary2)obj;
			if (this.count != r.count)
				return false;
			if (((this.regions==null && r.regions != null) || (this.regions!=null && r.regions == null) ||
					(this.regions!=null && this.regions.length != r.regions.length)))
				return false;
			if (((this.countries==null && r.countries != null) || (this.countries!=null && r.countries == null) ||
					(this.countries!=null && this.countries.length != r.countries.length)))
				return false;
			if (((this.browsers==null && r.browsers != null) || (this.browsers!=null && r.browsers == null) ||
					(this.browsers!=null && this.browsers.length != r.browsers.length)))
				return false;
			if (((this.platforms==null && r.platforms != null) || (this.platforms!=null && r.platforms == null) ||
					(this.platforms!=null && this.platforms.length != r.platforms.length)))
				return false;
			// The length checks above guarantee that r's array is non-null and as long as this one
			// here.
			if (this.regions!=null)
				for(int i=0;i<this.regions.length;i++)
					if (!this.regions[i].equals(r.regions[i]))
						return false;
			if (this.countries!=null)
				for(int i=0;i<this.countries.length;i++)
					if (!this.countries[i].equals(r.countries[i]))
						return false;
			if (this.browsers!=null)
				for(int i=0;i<this.browsers.length;i++)
					if (!this.browsers[i].equals(r.browsers[i]))
						return false;
			if (this.platforms!=null)
				for(int i=0;i<this.platforms.length;i++)
					if (!this.platforms[i].equals(r.platforms[i]))
						return false;
			return true;
			
		}
	
		return false;
	}
	
	/**
	 * Hashes count and the contents of the four arrays, and leaves out total and domainId.
	 */
	public int hashCode() {
		return Arrays.deepHashCode(new Object[]{count, regions, countries, browsers, platforms});
	}
	
}
