/*
 * Serializable result of a heterogeneous batch call, mapped to XML by XFire Aegis through the
 * getters marked @XmlElement. It carries a validity flag, a checkpoint flag, beacon count
 * feedback, a list of Long values for domains showing globe data, and an optional rate change
 * event, each set on its own.
 */
package com.dalnonex.common.resultsservice.webservice.returntypes;

import com.dalnonex.common.persistence.throttling.RateChangeEvent;
import com.dalnonex.common.resultsservice.rum.RumBeaconCountFeedback;

import java.io.Serializable;
import java.util.List;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Extensible elements and attributes are turned off for the XML type in this namespace.
 */
@XmlType(namespace = "http://www.vendor.example/services/resultsservice",extensibleElements=false,extensibleAttributes=false)
public class RSHeterogeneousBatchReturn  implements Serializable {
	private static final long serialVersionUID = 1L;

	public void setBeaconCountFeeback(List<RumBeaconCountFeedback> lstBeaconCountFeeback){
		beaconCountFeeback = lstBeaconCountFeeback;
	}
	
	@XmlElement
	public List<RumBeaconCountFeedback> getBeaconCountFeeback(){
		return beaconCountFeeback;
	}
	
	public void setValid(boolean valid) {
		this.valid = valid;
	}

	@XmlElement
	public boolean isValid() {
		return valid;
	}

	public void setCheckpoint(boolean checkpoint) {
		this.checkpoint = checkpoint;
	}

	@XmlElement
	public boolean isCheckpoint() {
		return checkpoint;
	}
	
	public void setDomainsShowingGlobeData(List<Long> domainsShowingGlobeData) {
		this.domainsShowingGlobeData = domainsShowingGlobeData;
	}

	@XmlElement
	public List<Long> getDomainsShowingGlobeData() {
		return domainsShowingGlobeData;
	}
	
	@XmlElement
	public RateChangeEvent getRateChangeEvent(){
		return rateChangeEvent;
	}
	
	public void setRateChangeEvent(RateChangeEvent rateChangeEvent) {
		this.rateChangeEvent = rateChangeEvent;
	}

	/**
	 * A new instance starts valid and not a checkpoint. The lists and the rate change event stay
	 * null until set, and setters keep the reference they are given.
	 */
	private boolean valid = true;
	private boolean checkpoint = false;
	private List<RumBeaconCountFeedback> beaconCountFeeback;
	private List<Long> domainsShowingGlobeData;
	private RateChangeEvent rateChangeEvent;
}
