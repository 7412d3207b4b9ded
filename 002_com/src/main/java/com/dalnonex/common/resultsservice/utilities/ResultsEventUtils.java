package com.dalnonex.common.resultsservice.utilities;

import com.dalnonex.common.maestro.constants.EventCodes.TransportEventCode;
import com.dalnonex.common.maestro.constants.EventCodes.ValidationEventCode;
import com.dalnonex.common.resultsservice.Attribute;
import com.dalnonex.common.resultsservice.RSObject;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultInfo;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.binding.ResultsServiceAccessor;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlNodeList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Class containing static utility methods to support the finding and processing of 
 * events related to a maestro result object. 
 */
public class ResultsEventUtils {

	/**
	 * Traverses the composition definition in order to determine the set of spec IDs that 
	 * exist in the definition; and returns an array containing the IDs. Note that if zero IDs 
	 * are found, then an empty array will be returned (this is not treated as an exception)
	 * @param resultInfo ResultInfo
	 * @return an array of monitor IDs; or an empty array if no monitors are found
	 * @throws Exception
	 */
    public static long[] getMonitorSpecIds( ResultInfo resultInfo ) throws Exception {
    	long[] monitorSpecIds = null;
    	List<String> specIdStrings = new ArrayList<String>();
    	String compositionDef = resultInfo.getCompositionDef();
    	if( compositionDef != null && compositionDef.length() > 0 ) {
    		XmlDocument compositionXml = new XmlDocument(compositionDef, false);
    		NodeIterator refNodeIterator = compositionXml.selectNodes("//Object/References/Reference");
    		Node refNode = refNodeIterator.nextNode();
    		while( refNode != null ) {    			
    			XmlNode n = new XmlNode(refNode);
    			// Only references typed "monitorspec" are kept, in document order.
    			if( n.getAttribute("type").equals("monitorspec") ) {
    				specIdStrings.add( n.getAttribute("id") );
    			}
    			refNode = refNodeIterator.nextNode();
    		}
    		//convert the collected id strings to the long array
    		if( specIdStrings.size() > 0 ) {
    			monitorSpecIds = new long[specIdStrings.size()];
        		for( int i = 0; i < monitorSpecIds.length; i++ ) {
        			// A non-numeric id makes parseLong throw a NumberFormatException.
        			monitorSpecIds[i] = Long.parseLong( specIdStrings.get(i) );
        		}
    		}
    	}
    	// An empty array is returned rather than null for a missing definition or no matches.
    	if( monitorSpecIds == null ) {
    		monitorSpecIds = new long[0];
    	}    	
    	return monitorSpecIds;
    }
	
	/**
	 * Builds a SQL expression computing the standard deviation of the page times.
	 * @param colPrefix
	 * @param dayAggregation
	 */
	public static String buildStdDevExpression(String colPrefix, boolean dayAggregation) {
		String totalResultPageTimes = "SUM(" + buildPageTimeColumn(dayAggregation, colPrefix+"PageEffectiveDuration", colPrefix+"TotalDuration") + ")";
		String totalCount = "SUM(" + colPrefix+"CountStarted" + ")";
		String sumXSquared =  "SUM(" + buildPageTimeColumn(dayAggregation,colPrefix+"PageEffectiveDurationSquared",colPrefix+"TotalDurationSquared") + ")";
		// The mean is padded with spaces so it can be pasted between operators without joining
		// tokens.
		String mean = " "+ totalResultPageTimes + "/" + totalCount + " ";
		// This is the same expansion as computeStdDev, written in SQL: SQRT((SUM(x^2) +
		// n*mean*mean - 2*mean*SUM(x)) / n).
		String stdDevCalc =
			"SQRT( ("	+ sumXSquared + " + ( " + totalCount + "*" + mean + "*" + mean + " )" + " - (" +
			"2*" + mean + "* " + totalResultPageTimes + " )" + ")/" +
			totalCount + ")";
		
		// The count > 1 guard keeps the SQL from dividing by a zero count and returns 0 for a
		// single sample.
		return "CASE WHEN (" + totalCount + " > 1 )" + "THEN " + stdDevCalc + "ELSE 0 END"; //zero count or 1 count sqrt expression would be undefined or 0
	
	}
	
	/**
	 * Returns the Z score appropriate for the given percentile value.
	 * Only 90, 95 and 98 are supported.
	 * @param percentile
	 * @return the z score
	 * @throws Exception
	 */
	public static double getZScore( int percentile ) throws Exception {		
		double zScore = 0.0;;
		switch( percentile ) {
			case 90: zScore = 1.29; break;
			case 95: zScore = 1.65; break;
			case 98: zScore = 2.06; break;
			default:				
				throw new Exception("Requested percentile \"" + percentile + "\"is not supported.");
		}
		return zScore;
		
	}
	
	/**
	 * Builds a SQL expression estimating the given percentile of the page times as mean + zScore * stddev.
	 * @param colPrefix
	 * @param percentile
	 * @param zScore
	 * @param dayAggregation
	 * @throws Exception 
	 */
	public static String buildPercentileExpression(String colPrefix, int percentile, double zScore, boolean dayAggregation) throws Exception {
		String totalResultPageTimes = "SUM(" + buildPageTimeColumn(dayAggregation, colPrefix+"PageEffectiveDuration", colPrefix+"TotalDuration") + ")";
		String totalCount = "SUM(" + colPrefix+"CountStarted" + ")";
		String mean = " "+ totalResultPageTimes + "/" + totalCount + " ";
		// A zScore of exactly 0 means "look it up from the percentile". A caller therefore cannot
		// request a zero multiple, and an unsupported percentile throws only on this path.
		zScore = zScore == 0 ? getZScore(percentile) : zScore ; //if value passed in use this, otherwise use the table and the given percentile
		// The whole standard-deviation CASE expression is embedded here, so the SQL repeats the
		// page-time sums several times.
		String percentileCalc = "( (" + mean + ") + ( " + zScore + " * " + buildStdDevExpression( colPrefix, dayAggregation) + ") )";
		return "CASE WHEN (" + totalCount + " > 1 )" + "THEN " + percentileCalc + "ELSE 0 END"; //zero count or 1 count sqrt expression would be undefined or 0		 
	}
	
	/**
	 * Computes the mean of the raw values shifted by the given multiple of the standard deviation
	 * @param stddev
	 * @param rawTotal
	 * @param rawCount
	 * @param percentile multiple of the standard deviation
	 */	
    public static double computeScaledMean( double stddev, long rawTotal, long rawCount, double percentile ) {
    	// This guard avoids dividing by a zero count below.
    	if( rawCount == 0 ) {
    		return 0;
    	}    	
        // rawTotal/rawCount is computed in floating point, so the mean keeps its fraction before
        // the shift is added.
        return (double)rawTotal/rawCount + percentile*stddev;
    }
    
    /**
     * Computes the standard deviation from raw totals and raw counts.
     * @param sumT raw total
     * @param sumT2 raw "total-squared"
     * @param count raw count
     */
    public static double computeStdDev( long sumT, long sumT2, long count) {
    	// Fewer than two samples return 0.0 rather than a spread, matching the CASE guard in
    	// buildStdDevExpression.
    	if( count < 2 ) {
    		return 0.0;
    	}
    	double stddev = 0;
    	// The variance expands sum((x - t)^2)/count as (sumT2 + count*t^2 - 2*t*sumT)/count. For
    	// example, values 2 and 4 give sumT=6, sumT2=20, count=2, t=3, so variance is (20+18-36)/2
    	// = 1 and the result is 1.0.
    	double t = (double)sumT/count;
    	double variance = ( sumT2 + count*Math.pow(t,2) - 2*t*sumT )/count;
    	stddev = Math.sqrt( variance );
    	return stddev;
    }
    
    public static boolean isActionType( short typeCode ) {
    	return ( typeCode == 6 ||  //message
    			 typeCode == 7 ||   //script
    			 typeCode == 8 ||  //checkpoint
    			 typeCode == 9 ||  //delay
    			 typeCode == 10 ||  //browserAction
    			 typeCode == 26 ||    //nop
    			 typeCode == 27 ||   	//control
    			 typeCode == 28 ||    	//app action
    			 typeCode == 39 );  //DB action
    }
    
    /**
     * Container types are the nesting types without 3.
     */
    public static boolean isContainerType( short typeCode ) {
    	return ( typeCode == 5 || //chain 
    			 typeCode == 20 || //page 
    			 typeCode == 21 ||  //group
    			 typeCode == 22 ||  //transaction
    			 typeCode == 23 ||  //if
    			 typeCode == 24 ||  //switch
    			 typeCode == 25 );  //burst
    }
    
    /**
     * Any code not listed, including all action types, gives "Unknown".
     */
    public static String getShortTypeName( short typeCode ) {
    	String shortName = "Unknown";
    	switch( typeCode ) {
    		case 1: shortName = "Band"; break;
    		case 2: shortName = "Track"; break;
    		case 3: shortName = "Clip"; break;
    		case 5: shortName = "Chain"; break;
    		case 20: shortName = "Page"; break;
    		case 21: shortName = "Group"; break;
    		case 22: shortName = "Transaction"; break;
    		case 23:  shortName = "If"; break;
    		case 24:  shortName = "Switch"; break;
    		case 25: shortName = "Burst"; break;
    	} 
    	return shortName;
    }
    
    /**
     * Returns the name of the type corresponding to the given constant
     * @param typeCode type code
     * @return Type name, or "Undefined type constant" if not found
     */
    public static String getTypeLabel( short typeCode ) {
    	String name = "Undefined type constant";
    	switch( typeCode ) {
    		case 0: name= "Composition";
    			break;
    		case 1: name="Band";
    			break;
    		case 2: name="Track";
    			break;
    		case 3: name="MessageClip";
    			break;
    		case 5: name="Chain";
    			break;
    		case 6: name="Message";
    			break;
    		case 7: name="Transition";
    			break;
			case 8:  name="Checkpoint";
				break;
			case 9:  name="Delay";
				break;
			// Both 4 and 88 are labelled "Target".
			case 4:  name="Target";
				break;
			case 88:  name="Target";
				break;
			case 10:  name="BrowserAction";
				break;
			case 20:  name="Page";
				break;
			case 21:  name="Group";
				break;
			case 22:  name="Transaction";
				break;
			case 23:  name="IfThenElse";
				break;
			case 24:  name="TypeSwitch";
				break;
			case 25:  name="Burst";
				break;
			case 26:  name="Nop";
				break;
			case 27:  name="Control";
				break;
			case 28:  name="AppAction";
				break;
			case 39:  name="DatabaseAction";
				break;
    	}
    	
    	return name;
    }
    
    public static short parseTypeCode( String typeText ) {
    	// Unknown text yields -1. "Transition" and "Script" both map to 7, and "If" and "Switch"
    	// are accepted aliases.
    	int typeCode = -1;
    	if( typeText.equalsIgnoreCase("Message") ) {
    		typeCode = 6;  
    	}
    	else if( typeText.equalsIgnoreCase("BrowserAction")) {
    		typeCode = 10;
    	}
    	else if( typeText.equalsIgnoreCase("Transition") || typeText.equalsIgnoreCase("Script") ) {
    		typeCode = 7;
    	}
    	else if( typeText.equalsIgnoreCase("Nop") ) {
    		typeCode = 26;
    	}
    	else if( typeText.equalsIgnoreCase("Control") ) {
    		typeCode = 27;
    	}
    	else if( typeText.equalsIgnoreCase("AppAction") ) {
    		typeCode = 28;
    	}
    	else if( typeText.equalsIgnoreCase("DatabaseAction") ) {
    		typeCode = 39;
    	}
    	else if( typeText.equalsIgnoreCase("Delay")) {
    		typeCode = 9;
    	}
    	else if( typeText.equalsIgnoreCase("Checkpoint")) {
    		typeCode = 8;
    	}
    	else if( typeText.equalsIgnoreCase("Chain")) {
    		typeCode = 5;
    	}
    	else if( typeText.equalsIgnoreCase("Page")) {
    		typeCode = 20;
    	}
    	else if( typeText.equalsIgnoreCase("Group")) {
    		typeCode = 21;
    	}
    	else if( typeText.equalsIgnoreCase("Transaction")) {
    		typeCode = 22;
    	}
    	else if( typeText.equalsIgnoreCase("IfThenElse") || typeText.equalsIgnoreCase("If")) {
    		typeCode = 23;
    	}
    	else if( typeText.equalsIgnoreCase("TypeSwitch") || typeText.equalsIgnoreCase("Switch")) {
    		typeCode = 24;
    	}
    	else if( typeText.equalsIgnoreCase("Burst"))  {
    		typeCode = 25;
    	}
    	else if( typeText.equalsIgnoreCase("MessageClip"))  {
    		typeCode = 3;
    	}
    	else if( typeText.equalsIgnoreCase("Distribution"))  {
    		typeCode = 17;
    	}
    	else if( typeText.equalsIgnoreCase("Track"))  {
    		typeCode = 2;
    	}
    	else if( typeText.equalsIgnoreCase("Band"))  {
    		typeCode = 1;
    	}
    	else if( typeText.equalsIgnoreCase("Composition"))  {
    		typeCode = 0;
    	}
    	
    	return (short) typeCode;
    }
    
    public static boolean isNestingType( short typeCode ) {
    	return ( typeCode == 3 || //clip
    		 typeCode == 5 || //chain 
			 typeCode == 20 || //page 
			 typeCode == 21 ||  //group
			 typeCode == 22 ||  //transaction
			 typeCode == 23 ||  //if
			 typeCode == 24 ||  //switch
			 typeCode == 25 );  //burst
    }
    
    public static boolean isResultInProgress(ResultInfo info) {
        // A result with no start time is never in progress.
        if( info.getStartTime() == null) {
            return false;
        }
        // A terminal status still counts as in progress until result writing has completed.
        return( isActiveStatus( info.getStatus() ) || !info.isResultWritingCompleted() );
    }
    
    public static boolean isActiveStatus( String status ) {
        // A null status, or any string other than these four exact, case-sensitive values, counts
        // as active.
        if( status != null && ( status.equals("Stopped") || status.equals("Aborted") || 
                status.equals("Failed") || status.equals("Completed") ) ) {
            return false;
        }
        return true;
    }
    
    public static List<String> getErrorMessages( ResultsServiceAccessor resultsAccessor, long resultId ) throws Exception {
    	return collectErrorMessages( resultsAccessor.getDescription(), resultsAccessor.getRepositoryInfo(), resultId );
    }
    
    /**
     * Gets the error messages for a given result.
     * @param resultsService  ResultsService object 
     * @param repositoryInfo RSRepositoryInformation
     * @param resultId long
     * @return List of well formated error messages related to the first failure event designator found.  If no event
     * messages are found, the result summary is returned when the result has errors.
     * @throws Exception
     */
    public static List<String> collectErrorMessages( ResultsServiceBinding resultsService, RSRepositoryInformation repositoryInfo, long resultId ) throws Exception {
    	List<String> errors = new LinkedList<String>();
    	//Build the list of parameters necessary to make the GetResultEvents call
    	String rangeStartDesignator = "0::::::::::";
    	String[] sortKeys = { "clipElement","offset" };
        short level = 999;  
        int maxResults = 1000;
        int start = 0;
    	String[] eventCodes = {
    		TransportEventCode.B_SENT.getText(),
    		ValidationEventCode.VFAIL.getText(),
    		TransportEventCode.RDETAIL.getText(),
    		TransportEventCode.FATAL.getText()
    	};
    	
    	// At most maxResults (1000) events are requested, so later events are never examined.
    	RSObject[] events = resultsService.getEvents(repositoryInfo, resultId, rangeStartDesignator, start, maxResults, 
				sortKeys, level, eventCodes, true );
    	String currentDesignator = "-1";
    	for( RSObject event: events ) {
    		//capture the attributes for each event
    		HashMap<String,String> attributes = new HashMap<String,String>();  //will hold all the attributes
    		Attribute[] eventAttributes = event.getAttributes();
    		for( Attribute a: eventAttributes ) {
    			attributes.put(a.getName(), a.getValue() );
    		}
    		//message designator
    		String designator = attributes.get("designator");
    		if( designator != null ) {    			
    			// Events must arrive grouped by designator. Once a designator has produced
    			// messages, the first different designator ends the loop.
    			if( !currentDesignator.equals( designator ) ) {
    				// "-1" is the "no designator chosen yet" sentinel. The first designator seen
    				// becomes the current one.
    				if( currentDesignator.equals("-1")) {
    					currentDesignator = designator;    					
    				} 
    				else {
    					//on to the second designator so exit    					
    					break;       						
    				}
    		    }
    			List<String> eventMessages = new LinkedList<String>();
    			String eventCode = attributes.get("code");
    			//process validation failure messages 
    			if( eventCode.equals( ValidationEventCode.VFAIL.getText() ) ) {
    					String valXml = attributes.get("details2");  //get validation XML and grab out the expected and observed values
    					if( valXml != null ) {
    						//build the messages from the validation xml
    					   List<String> messages = buildValidationMessages(valXml, attributes.get("text"));    					   
    					   eventMessages.addAll(messages);
    					} else {
    						String nonXmlMessage = attributes.get("text");
    						if( nonXmlMessage != null ) {    						
    							eventMessages.add( nonXmlMessage );
    						} 
    					}
    			}
    			//transport failure
        		else if( eventCode.equals( TransportEventCode.FATAL.getText() ) ) {
        			eventMessages.add( attributes.get("details1") );
        		}
    			//otherwise try to pull out the error details
        		else if( eventCode.equals( TransportEventCode.RDETAIL.getText() ) || 
        				eventCode.equals( TransportEventCode.B_SENT.getText() ) ) {
        			eventMessages.addAll( extractErrorDetails(attributes.get("details1") ) );
        		}
        		//add messages to error list avoid those that are already present
        		for( String message: eventMessages ) {
        			// Duplicate texts across events are kept only once, in first-seen order.
        			if( !errors.contains( message ) ) {
        				errors.add( message );
        			}
        		}
        		//if no messages were collected yet then reset the designator so the next one is tried
        		if( errors.size() == 0 ) {
        			currentDesignator = "-1";
        		}
    		}    		
    	}
    	//still no errors so get summary as a fallback
    	if( errors.size() == 0 ) {
    		ResultInfo resultInfo = resultsService.getResultInfo(repositoryInfo, resultId, false, false, true );
    		if( resultInfo.getCounts().getTotalErrors() > 0 ) {
    			errors.add( resultInfo.getSummary() );
    		}    		
    	}
    	return errors;
    }
    
    /**
     * 
     * @param resultsAccessor accessor providing the results service and repository information
     * @param resultId long
     * @return List of ValidationResult objects that are success or fail related to an assertion.
     * @throws Exception
     */
    public static List<ValidationResult> getResultEvents( ResultsServiceAccessor resultsAccessor, long resultId ) throws Exception {
    	return collectResultEvents( resultsAccessor.getDescription(), resultsAccessor.getRepositoryInfo(), resultId );
    }

    public static List<ValidationResult> collectResultEvents( ResultsServiceBinding resultsService, RSRepositoryInformation repositoryInfo, long resultId ) throws Exception {
       	//Build the list of parameters necessary to make the GetResultEvents call
    	Log log = LogFactory.getLog(ResultsEventUtils.class);
    	List<ValidationResult> allEvents = new LinkedList<ValidationResult>();
    	String rangeStartDesignator = "0::::::::::";
    	String[] sortKeys = { "clipElement","offset" };
        short level = 999;  
        int maxResults = 1000;
        int start = 0;
        //event codes to request
    	String[] eventCodes = new String[3+ValidationEventCode.values().length];
    	eventCodes[0] = TransportEventCode.B_SENT.getText();
    	eventCodes[1] = TransportEventCode.RDETAIL.getText();
    	eventCodes[2] = TransportEventCode.FATAL.getText();
    	int index = 3;
    	for( ValidationEventCode vCode: ValidationEventCode.values() ) {
    		eventCodes[index++] = vCode.getText();
    	}
    	//Call GetEvents and create a ValidationResult for each returned event.
    	RSObject[] events =  resultsService.getEvents(repositoryInfo, resultId, rangeStartDesignator, start, maxResults, 
				sortKeys, level, eventCodes, true );
    	for( RSObject event: events ) {
    		//capture the attributes for each event
    		HashMap<String,String> attributes = new HashMap<String,String>();  //will hold all the attributes
    		Attribute[] eventAttributes = event.getAttributes();
    		for( Attribute a: eventAttributes ) {
    			attributes.put(a.getName(), a.getValue() );
    		}
    		ValidationResult r = createEvent( attributes, attributes.get("code"), attributes.get("eventNumber") );
    		if( r != null ) {
    			allEvents.add( r );
    		}
    	}
    	// This sorts using ValidationResult's natural ordering, not the order the service
    	// returned.
    	Collections.sort( allEvents );    
    	//dump out the events?
    	if( log.isDebugEnabled() ) {
    		for(ValidationResult event: allEvents) {
    			log.debug( event);
    		}
    	}
    	return allEvents;
    }
    
    private static boolean isWellFormedXml( String textXml ) { 
    	XmlDocument xmlDoc = null;
    	try {
    		xmlDoc = new XmlDocument( textXml );
    		 
    	} catch( Exception e ) {
    		return false;
    	}
    	// Reaching this line means the constructor parsed the text. Failure to parse is the only
    	// way to get false.
    	return (xmlDoc != null);
    }
    
    /**
     * Method creates an Event object that is used for processing assert.
     * @param attributes Map of String->String attribute key-value pairs related to a given message from GetEvents
     * @param code String of the code of the event.
     * @param eventNumber String of the API event number which is the event designator
     * @return an appropriate Event object - currently only a ValidationResult object or null
     * @throws Exception
     */
    private static ValidationResult createEvent( HashMap<String,String> attributes, String code, String eventNumber ) throws Exception {
    	Log log = LogFactory.getLog(ResultsEventUtils.class);
    	String actionTypeApp = "App Action";
    	String actionTypeWeb = "Browser Action";
    	ValidationResult r = null;
    	//Create validation result object from follow-on data from the event.
    	String details = null;
    	if( ValidationResult.isValidationFailureText(code) ) {
    		String currentActionType = attributes.get("appAction") == null ? null : actionTypeApp;
    		// When both attributes are present, browserAction wins over appAction.
    		currentActionType = attributes.get("browserAction") == null ? currentActionType : actionTypeWeb;
    		if( log.isDebugEnabled() ) {
    			log.debug("Current Type:" + currentActionType);
    		}
    		String severity = attributes.get("level");
    		// Passing clauses of app or browser actions, error-level clause failures and all
    		// verbose events yield no result. This check runs before the text is read.
    		if( (currentActionType != null && (currentActionType.equals(actionTypeApp) || currentActionType.equals(actionTypeWeb) ) &&
					code.equals(ValidationEventCode.VCPASS.getText()) )
					||
				( severity.equals("Error") &&
					code.equals(ValidationEventCode.VCFAIL.getText() ) ) ||
            ( severity.equals("Verbose") ) )	{  //ignore passing app/browser action clauses, error-level clause failures and verbose events
				return null;
			}
    		details = attributes.get("text");
    		if( details != null ) {
    			if( log.isDebugEnabled() ) {
    				log.debug(eventNumber + ". " + details);
    			}
    			// eventNumber must be a decimal integer string or parseInt throws.
    			r = new ValidationResult( Integer.parseInt(eventNumber),  //event designator  
    					(ValidationEventCode) ValidationEventCode.getEventCode(code),  //event code 
    					ValidationResult.isPassingEventCode(code), //failure or success 
    					details );    //detailed message
    		}
    	} 
    	else if (ValidationResult.isTransportFailureText(code)) {   //transport failure messages
			String detailsXml = attributes.get("details1");
			if (detailsXml != null) {
				// Well-formed XML contributes only its extracted errors, joined with "; ". If none
				// are found, details stay null and no result is made.
				if (isWellFormedXml(detailsXml)) {
					List<String> messages = extractErrorDetails(detailsXml);
					if (messages.size() > 0) {
						for( String message: messages) {
							if( details == null ) {
								details = message; 
							} else {
								details += "; " + message;
							}
						}
					}					
				} else {
				    //no xml so take the details only if they contain something
					if (detailsXml.trim().length() > 0) {
						details = detailsXml;
					} else {
						details = attributes.get("text");
					}
				}
			} else {
				details = attributes.get("text");
			}
			// Transport events whose details end up null or blank are only logged, and null is
			// returned.
			if (details != null && details.trim().length() > 0) {
				if (log.isDebugEnabled()) {
					log.debug(eventNumber + ". " + details);
				}
				r = new ValidationResult(Integer.parseInt(eventNumber), // event designator
						(TransportEventCode) TransportEventCode.getEventCode(code), // event code
						false, // failure or success
						details); // detailed message
			}
			else {
				if (log.isDebugEnabled()) {
					log.debug(eventNumber + ". " + details);
				}
			}
		}
    	return r;
    }
    
    /**
     * Reads a given string of XML, pulling out the contents of the <Error> nodes under <Outputs>
     * and the errors of the pre- and post-action waits.
     * @param original
     * @return  The collection of error messages in list form
     * @throws Exception
     */
    private static List<String> extractErrorDetails(String original) throws Exception {
		List<String> messages = new LinkedList<String>();
		XmlDocument xmlDoc = null;
		// Input that does not parse as XML yields an empty list rather than an exception.
		try {
			xmlDoc = new XmlDocument( original );
		} catch (Exception e) {		
			//not XML so there are no details to extract
			return messages;
		}
		XmlNode root = new XmlNode(xmlDoc.getDocumentElement());
		// on error
		XmlNode outputsNode = root.findDescendentNodeWithName("Outputs");
		if (outputsNode != null ) {
			// handle the case if one or more error nodes are present
			XmlNodeList errorNodes = outputsNode
					.findDescendentNodesWithName("Error");
			if (errorNodes != null) {
				for (Node n : errorNodes) {
					XmlNode errorNode = new XmlNode(n);
					messages.add(errorNode.getInnerText());
				}
			}
		}
		XmlNode waitsNode = root.findDescendentNodeWithName("Waits");
        if (waitsNode != null ) {
			// handle the case if pre-action waits are present
			XmlNode preActionNode = waitsNode
					.findChildNodeWithName("PreActionWaits");
			// Pre-action wait errors are appended before post-action ones, which fixes the message
			// order.
			if (preActionNode != null) {
				addWaitErrors(messages, preActionNode);
			}			
			XmlNode postActionNode = waitsNode
					.findChildNodeWithName("PostActionWaits");
			if (postActionNode != null) {
				addWaitErrors(messages, postActionNode);
			}
        }
		return messages;
	}
	
    /**
     * Method reads the Wait nodes and adds a resulting wait error to the messages list.
     * @param messages
     * @param waitNodes
     * @throws Exception
     */
	private static void addWaitErrors(List<String> messages, XmlNode waitNodes)
			throws Exception {
		// Each message has the form: Timeout.  Expected: "a", observed: "b". The Expected and
		// observed parts are present only when those child nodes exist.
		for (Node w : waitNodes.findChildNodesWithName("Wait")) {		
			XmlNode waitNode = new XmlNode(w);			
			XmlNode errorNode = waitNode.findChildNodeWithName("Error");  
			if (errorNode == null ) {
				continue;
			}				
			StringBuffer error = new StringBuffer(errorNode.getInnerText());
			XmlNode expectedNode = waitNode.findChildNodeWithName("ExpectedValue");
			if (expectedNode != null ) {
				error.append(".  Expected: \"");
				error.append(expectedNode.getInnerText());
				error.append("\"");
			}	
			XmlNode observedNode = waitNode.findChildNodeWithName("ObservedValue");
			if (observedNode != null ) {
				error.append(", observed: \"");
				error.append(observedNode.getInnerText());
				error.append("\"");
			}
			messages.add(error.toString());
		}
	}
    
    /**
     * Function extracts the instanteous value from an xml document of format <XmlTestResult><Validations><Validation>...
     * @param xml
     * @param eventText
     * @throws Exception
     */
	private static List<String> buildValidationMessages ( String xml, String eventText ) throws Exception {
    	LinkedList<String> messages = new LinkedList<String>();
    	String observed = null;
    	XmlDocument xmlDoc = new XmlDocument(xml);
    	StringBuilder messageBuilder = new StringBuilder();
    	// Only the first Validation element is used.
    	XmlNode valNode = xmlDoc.selectSingleNode("//Validation");
    	XmlNode exprNode = valNode.findChildNodeWithName("Expression");
    	// The first message is either the event text or a generated "Validation "name" failed."
    	// line.
    	if( eventText == null ) {
    		messageBuilder.append("Validation \"");
        	messageBuilder.append(valNode.getAttribute("name"));
        	messageBuilder.append("\" failed.");
    	} else {
    		messageBuilder.append(eventText);
    	}
    	messages.add(messageBuilder.toString());
    	if( exprNode != null ) {
    		//we don't put out any additional text for image comparison
    		if( exprNode.findDescendentNodeWithName("ImageComparison") != null ) {
    			return messages;
    		}
    		StringBuilder messageBuilder2 = new StringBuilder();
    		
    		XmlNode outcomeNode = exprNode.findDescendentNodeWithName("Outcome");
    		String suppressedAttribute = outcomeNode.getAttribute("clauseEventsSuppressed");
    		boolean eventsSuppressed;
    		// A missing, blank or "false" attribute means events were not suppressed. Any other
    		// value suppresses the expected/observed text.
    		eventsSuppressed = ( suppressedAttribute == null || suppressedAttribute.trim().equals("") ||
    		            suppressedAttribute.equalsIgnoreCase("false"))? false : true;
    		if (!eventsSuppressed) {
		    	XmlNode value1Node = outcomeNode.findDescendentNodeWithName("Value1");
		    	XmlNode value2Node = outcomeNode.findDescendentNodeWithName("Value2");
				if( value1Node != null && value2Node != null ) {
					messageBuilder2.append("Expected: \"");
			    	messageBuilder2.append(value1Node.getInnerText());
			    	messageBuilder2.append("\", ");
			    	observed = value2Node.getInnerText().trim();
			    	// An observed value starting with "<Error" is parsed as XML, and a parse
			    	// failure propagates to the caller.
			    	if( observed.startsWith("<Error") ) {
			    		XmlDocument errorDoc = new XmlDocument(observed);
			    		messageBuilder2.append("validation parse error: ");
			    		XmlNode errNode = new XmlNode(errorDoc.getDocumentElement());
			    		messageBuilder2.append(errNode.getInnerText());
			    	} else {
			    		messageBuilder2.append("observed: \"");
				    	messageBuilder2.append(observed);
				    	messageBuilder2.append("\"");
			    	}					
				}
    		}
			// A second message is added whenever an Expression exists. It is an empty string when
			// events were suppressed or either value is missing.
			messages.add(messageBuilder2.toString());
    	}
    	return messages;
    }
 
	
	/**
	 * Rounds the given time down to a multiple of the length of a day (86400000 ms)
	 * and returns it in milliseconds since the epoch.
	 */
	public static long truncateToDay(long timeInMillisecs) {
		// Days are measured from the epoch in UTC. For negative times the remainder is negative,
		// so the result moves toward zero, e.g. -1 becomes 0.
		return timeInMillisecs - (timeInMillisecs % 86400000L );
	}
	
	/**
	 * Method truncates the timestamp value passed in to the start of the day in the TimeZone passed in.  For example, if passing in
	 * the time for the current day at 4pm GMT and the time zone is set to GMT -0500 then this would return a time corresponding to
	 * the start of day in milliseconds representing midnight in GMT -0500.
	 * @param timeInMilliSecs
	 * @param TimeZoneId
	 */
	public static long truncateToDayInZone(long timeInMilliSecs, String TimeZoneId ) {
		// TimeZone.getTimeZone falls back to GMT for an ID it does not recognise.
		return truncateToDayInZone( timeInMilliSecs, TimeZone.getTimeZone(TimeZoneId));		
	}
	
	public static long truncateToDayInZone( long timeInMilliSecs, TimeZone timeZone ) {
		Calendar c = Calendar.getInstance(timeZone);
		c.setTimeInMillis( timeInMilliSecs );
		// Fields are cleared in the given zone, so the result is local midnight of that day. This
		// is not a multiple of 86400000 unless the zone is UTC.
		c.set( Calendar.HOUR_OF_DAY, 0 );
		c.set( Calendar.MINUTE, 0 );
		c.set( Calendar.SECOND, 0 );
		c.set( Calendar.MILLISECOND, 0 );
		
		return c.getTimeInMillis();		
	}
	
	public static String buildPageTimeColumn( boolean dayAggregation, String effectiveCol, String totalCol ) {
		if( dayAggregation ) {
			// Type 20 is Page. With day aggregation, page rows use the effective-duration column
			// and all other rows use the total.
			return "CASE WHEN CompositionElementType = 20 THEN " + effectiveCol + " ELSE " + totalCol + " END";
		} else {
			return totalCol;
		}
	}

}
