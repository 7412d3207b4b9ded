/*
 * Holds the result of a results-service call: a ResolutionType, any throwables collected, and the
 * entry details returned. Each setter assigns the reference, so the lists are shared with the
 * caller. The no-argument constructor leaves all three fields null.
 */
package com.dalnonex.common.resultsservice.resolution;

import java.util.List;

import com.dalnonex.common.resultsservice.webservice.results.EntryDetails;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Resolution 
{

	public Resolution( ResolutionType type){
		setType( type);
	}	
	public Resolution(){
	}	
	
	public Resolution( ResolutionType type, List<Throwable> theExceptions){
		setType( type);
		setThrowables( theExceptions);
	}	

	public void setType(ResolutionType resolutionType) {
		this.type = resolutionType;
	}

	public ResolutionType getType() {
		return type;
	}

	public void setThrowables(List<Throwable> throwables) {
		this.throwables = throwables;
	}

	public List<Throwable> getThrowables() {
		return throwables;
	}
	
	public void setResultItems( List<EntryDetails> theResultItems){
		resultItems = theResultItems;		
	}
	
	public List<EntryDetails> getResultItems(){
		return resultItems;
	}
	
	private ResolutionType type;
	private List<Throwable>throwables;
	private List<EntryDetails> resultItems;

	private Log log = LogFactory.getLog( Resolution.class);
}
