package com.dalnonex.common.resultsservice.utilities;

import com.dalnonex.common.maestro.constants.EventCodes;
import com.dalnonex.common.resultsservice.Attribute;
import com.dalnonex.common.resultsservice.RSObject;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultInfo;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.group.ResultsServiceAccessor;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlNodeList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Utility methods used to build reports.
 */
public class ReportUtils {


    /**
     * Get list of monitor ids that were used to create this composition.
     *
     * @param executionInfo the result whose composition definition is examined
     * @return ids of the monitor specs referenced by the composition definition
     */
    public static long[] getCompositionMonitorIds(ResultInfo executionInfo) throws Exception {
        // Always returns an array, empty rather than null when there is no composition definition
        // or no monitorspec reference. Ids keep document order, and duplicates are kept.
        long[] monitorIds  = null;
        ArrayList<String> referenceList = new ArrayList<String>();
        String compositionDef = executionInfo.getCompositionDef();

        if (compositionDef != null && compositionDef.length() > 0 ) {

            XmlDocument xmlDoc = new XmlDocument(compositionDef, false);
            NodeIterator nodeIterator = xmlDoc.selectNodes("//Object/References/Reference");
            Node refNode = nodeIterator.nextNode();

            while (refNode != null) {
                XmlNode referenceNode = new XmlNode(refNode);
                if (referenceNode.getAttribute("type").equals("monitorspec")) {
                    referenceList.add(referenceNode.getAttribute("id"));
                }
                refNode = nodeIterator.nextNode();
            }
            if (referenceList.size() > 0) {
                monitorIds = new long[referenceList.size()];
                for (int i = 0; i < monitorIds.length; i++) {
                    // Long.parseLong throws NumberFormatException for a non-numeric id, which
                    // fails the whole call.
                    monitorIds[i] = Long.parseLong(referenceList.get(i));
                }
            }
        }

        if (monitorIds == null) {
            monitorIds = new long[0];
        }
        return monitorIds;
    }


    /**
     * Build a SQL expression that should provide the std. deviation for a set of
     * result summary fields.
     *
     * @param summaryTable - the prefix of the summary table columns
     * @param examinePageSummaries - whether to use the page-level duration columns
     * @return string - expression that can be used in select list for std. dev.
     */
    static public String buildStdDevSql(String summaryTable, boolean examinePageSummaries) {

        // summaryTable is a column-name prefix spliced directly into the SQL text. For example,
        // "s." gives SUM(s.TotalDuration).
        String summaryDurationSum =  "SUM(" + ReportUtils.chooseColumn(examinePageSummaries, summaryTable + "PageEffectiveDuration", summaryTable + "TotalDuration") + ")";
        
        // The CountStarted sum is the n of the average and of the deviation, so it appears in
        // every divisor.
        String summaryCountStartSum = "SUM(" + summaryTable + "CountStarted)";
        String summarySquareSum = "SUM(" + ReportUtils.chooseColumn(examinePageSummaries, summaryTable + "PageEffectiveDurationSquared", summaryTable + "TotalDurationSquared") + ")";

        // Create an element of the equation that corresponds to the average for this group, sans rounding
        String avgExpression =  " " + summaryDurationSum + "/" + summaryCountStartSum + " ";


        //----------------
        // build string for std. dev.
        //---------------------
        String stdDevExpressionCore = "SQRT( (" + summarySquareSum + " + ( " + summaryCountStartSum +"*" + avgExpression + "*" + avgExpression + " )" 
        + " - (" + "2*" + avgExpression + "* " + summaryDurationSum + " )" + ")/" + summaryCountStartSum + ")";

        // test for degrees of freedom - there must be at least two values or else std. deviation is zero
        String stdDevExpression = "CASE WHEN (" + summaryCountStartSum + " > 1 )" 
        + "THEN " + stdDevExpressionCore 
        + "ELSE 0 END";

        // The expression is SQRT((Σx² + n·avg² − 2·avg·Σx)/n), which divides by n. Example:
        // durations 2 and 4 give Σx=6, Σx²=20, n=2 and avg=3, so (20 + 18 − 36)/2 = 1 and the
        // result is 1. A count of 0 or 1 yields 0.
        return stdDevExpression;
    }


    /**
     * zScoreForPercentile returns a hard-coded value for standard deviations from the mean for 90th, 95th, and 98th percentiles. Other percentiles will throw an exception
     */
    static public double zScoreForPercentile(int percentile) throws Exception {
        double zScore = 0.0;
        // percentile is a whole number such as 95, not a fraction such as 0.95.
        switch (percentile) {
            case 90: zScore = 1.29; break;
            case 95: zScore = 1.65; break;
            case 98: zScore = 2.06; break;
            default: throw new Exception("Requested percentile \"" + percentile + "\"is not supported.");
        }
        return zScore;
    }


    /**
     * Builds a sql expression to calculate the 90th 95th or 98th percentile with hard-coded zscores.
     *
     * @param summaryTable   the summary table to get the columns
     * @param percentile     the percentile used to look up the z-score when none is given
     * @param zScore         the standard deviations from the mean. A value from the 'ztable'. 0 will default to a lookup on percentile
     * @param examinePageSummaries whether to use the page-level duration columns
     * @return               the expression for the 90th, 95th, or 98th percentile
     */
    static public String buildPercentileSql(String summaryTable, int percentile, double zScore, boolean examinePageSummaries) throws Exception {

        String summaryDurationSum =  "SUM(" + ReportUtils.chooseColumn(examinePageSummaries, summaryTable + "PageEffectiveDuration", summaryTable + "TotalDuration") + ")";
        String summaryCountStartSum = "SUM(" + summaryTable + "CountStarted)";

        // Create an element of the equation that corresponds to the average for this group, sans rounding
        String avgExpression =  " " + summaryDurationSum + "/" + summaryCountStartSum + " ";

        double zScoreValue = 0.0;
        // A zScore of exactly 0.0 means look it up by percentile. Any other value, even a negative
        // one, is used as given; percentile is then ignored and an unsupported one does not throw.
        if (0.0 != zScore) {
            zScoreValue = zScore;
        } else {
            zScoreValue = zScoreForPercentile(percentile);
        }

        // The result is the average plus z deviations. Example: average 3, deviation 1 and
        // percentile 95 give 3 + 1.65 × 1 = 4.65. The z value is written into the SQL with
        // Double.toString.
        String percentileExpressionCore = "( (" + avgExpression + ") + ( " + zScoreValue + " * "+ buildStdDevSql(summaryTable, examinePageSummaries) + ") )";

        // Repeats the count test, so a count of 0 or 1 yields 0 rather than the average.
        String percentileExpression = "CASE WHEN (" + summaryCountStartSum + " > 1 )"
        + "THEN " + percentileExpressionCore
        + "ELSE 0 END";

        return percentileExpression;

    }

    /**
     * Generate an estimated average for the provided data, adding a
     * weighted remainder to the average of sum and count.
     *
     * @param remainder - the fractional remainder to incorporate
     * @param sum - the currently known sum for this element in the time window
     * @param count - the currently known count (N) for this element for
     * the time window.
     * @param delay - the weight applied to the remainder
     *
     * @return double - approximate average.
     */
    static public double estimateAverage(double remainder, long sum, long count, double delay) {

        // if there are no hits, then the shared fraction of a hit should not
        // be assigned out to others.  The average is undefined.
        if (count == 0.0)
            return 0.0;

        // calculate a new average
        double  sharedValue = (double) sum / count;

        // cover any "shared fraction" left over from last update.
        sharedValue += (delay*remainder);

        // Example: sum 10, count 2, delay 0.4 and remainder 0.5 give 10/2 + 0.4 × 0.5 = 5.2. A
        // count of 0 returns 0 whatever the remainder.
        return sharedValue;
    }

    /**
     * Generate an estimated standard deviation for the provided data points,
     * for the case where we can use only summarized numbers.
     *
     * @param sum - the currently known sum for this element in the time
     *               window
     * @param sum2 - the current known sum of squared duration, for this element
     * @param count - the currently known count (N) for this
     *                 element for the time window.
     *
     * @return double - approximate standard deviation.
     */
    static public double estimateStdDev(long sum, long sum2, long count) {

        double  stdDev = 0.0;
        double  average = 0;

        // if there are less than two elements, then the standard deviation is zero.
        if (count < 2.0)
            return 0;

        // calculate the per point average
        average = (double) sum/count;
        // Same formula as buildStdDevSql. Sum 6, sum2 20 and count 2 give average 3 and sqrt((20 +
        // 18 − 36)/2) = 1. Counts below 2 return earlier, so count is never 0 here.
        stdDev = Math.sqrt(((sum2 + ((count)*Math.pow(average,2)))-(2*average*sum))/count);
        return stdDev;
    }

    /**
     * These codes must stay in step with the names in describeType and typeCodeFromName. None of
     * them is also accepted by isStructuralType.
     */
    static public boolean isActionType (short type) {

        boolean isAnAction = false;

        switch (type) {
            case 6  : // Message
            case 28 : // AppAction
            case 7  : // Transition
            case 8  : // Checkpoint
            case 9  : // Delay
            case 26 : // Nop
            case 27 : // Control
            case 10 : // BrowserAction
            case 39 : // DatabaseAction
            case 45 : // UIAutomationScript
                isAnAction = true;
                break;

            default:
                isAnAction = false;
        }

        return isAnAction;
    }

    /**
     * Unlike isGroupingType, MessageClip (3) is not counted as structural here.
     */
    static public boolean isStructuralType(short type) {
        boolean isStructure = false;
        switch (type) {
            case 21: // Group
            case 20: // Page
            case 22: // Transaction
            case 5:  // Chain
            case 25: // Burst
            case 23: // IfThenElse
            case 24: // TypeSwitch
                isStructure = true;
                break;
            default:
                break;
        }
        return isStructure;
    }


    /**
     * Short display names. "If" and "Switch" are also accepted by typeCodeFromName, and unlisted
     * codes give "Unknown".
     */
    public static String shortTypeName(short typeCode) {
        switch (typeCode) {
            case 25 : return("Burst"); 
            case 5  : return("Chain");
            case 20 : return("Page");
            case 22 : return("Transaction");
            case 21 : return("Group"); 
            case 1  : return("Band"); 
            case 2  : return("Track"); 
            case 3  : return("Clip");  
            case 23 : return("If"); 
            case 24 : return("Switch");  
        }
        return "Unknown";
    }

    /**
     * Codes 4 and 88 both describe as "Target", and typeCodeFromName maps that name to neither,
     * returning -1. Distribution (17), which typeCodeFromName accepts, falls to the default here.
     */
    public static String describeType (short typeCode) {
        switch (typeCode) {
            case 0 : return("Composition");
            case 1 : return("Band"); 
            case 2 : return("Track");
            case 3 : return("MessageClip"); 
            case 4 : return("Target");

            case 5  : return("Chain"); 
            case 21 : return("Group"); 
            case 20 : return("Page");
            case 23 : return("IfThenElse");

            case 25 : return("Burst");  
            case 24 : return("TypeSwitch");      
            case 22 : return("Transaction");

            case 88 : return("Target"); 

            case 6  : return "Message";
            case 45 : return "UIAutomationScript";
            case 10 : return "BrowserAction";
            case 28 : return "AppAction";
            case 7  : return "Transition";
            case 8  : return "Checkpoint";
            case 9  : return "Delay";
            case 39 : return "DatabaseAction";
            case 26 : return "Nop";
            case 27 : return "Control";

            default: return ("Undefined type constant");
        }
    }

    /**
     * Matching ignores case, and unknown names give -1. A null name throws NullPointerException.
     * "Script", "If" and "Switch" are aliases for 7, 23 and 24.
     */
    public static short typeCodeFromName(String typeName) {

        short typeCode = -1;

        if (typeName.equalsIgnoreCase("Message"))
            typeCode = 6;
        else if (typeName.equalsIgnoreCase("BrowserAction"))
            typeCode = 10;
        else if (typeName.equalsIgnoreCase("Transition") || typeName.equalsIgnoreCase("Script"))
            typeCode = 7;
        else if (typeName.equalsIgnoreCase("Nop"))
            typeCode = 26;
        else if (typeName.equalsIgnoreCase("Control"))
            typeCode = 27;
        else if (typeName.equalsIgnoreCase("AppAction"))
            typeCode = 28;
        else if (typeName.equalsIgnoreCase("DatabaseAction"))
            typeCode = 39;
        else if (typeName.equalsIgnoreCase("Delay"))
            typeCode = 9;
        else if (typeName.equalsIgnoreCase("Checkpoint"))
            typeCode = 8;
        else if (typeName.equalsIgnoreCase("UIAutomationScript"))
            typeCode = 45;
        else if (typeName.equalsIgnoreCase("Chain"))
            typeCode = 5;
        else if (typeName.equalsIgnoreCase("Page"))
            typeCode = 20;
        else if (typeName.equalsIgnoreCase("Group"))
            typeCode = 21;
        else if (typeName.equalsIgnoreCase("Transaction"))
            typeCode = 22;
        else if (typeName.equalsIgnoreCase("IfThenElse")|| typeName.equalsIgnoreCase("If"))
            typeCode = 23;
        else if (typeName.equalsIgnoreCase("TypeSwitch")|| typeName.equalsIgnoreCase("Switch"))
            typeCode = 24;
        else if (typeName.equalsIgnoreCase("Burst"))
            typeCode = 25;
        else if (typeName.equalsIgnoreCase("MessageClip"))
            typeCode = 3;
        else if (typeName.equalsIgnoreCase("Distribution"))
            typeCode = 17;
        else if (typeName.equalsIgnoreCase("Track"))
            typeCode = 2;
        else if (typeName.equalsIgnoreCase("Band"))
            typeCode = 1;
        else if (typeName.equalsIgnoreCase("Composition"))
            typeCode = 0;

        return typeCode;
    }

    /**
     * Is this (structural) element type capable of containing other elements?
     *
     * @return boolean true if the element type of containers, false otherwise
     */
    public static boolean isGroupingType(short type) {

        // MessageClip (3) counts as a container here, although isStructuralType excludes it.
        switch (type) {
            case 5:  // Chain
            case 20: // Page
            case 21: // Group
            case 22: // Transaction
            case 23: // IfThenElse
            case 24: // TypeSwitch
            case 25: // Burst
            case 3:  // MessageClip
                return true;
            default:
                return false;
        }
    }

    /**
     * is this archive currently processing or waiting for more results?
     *
     * @param executionInfo the ResultInfo object describing the state of the execution
     */
    public static boolean isInProgress(ResultInfo executionInfo) {
        // An execution with no start time is reported as not in progress, whatever its status.
        boolean inProgress = false;

        if (null == executionInfo.getStartTime()) {
            return inProgress;
        } else {
            // The execution is still in progress while results are being written, even after a
            // terminal status.
            inProgress = ReportUtils.isActiveStatus(executionInfo.getStatus()) || !executionInfo.isResultWritingCompleted();
        }

        return inProgress;
    }

    public static boolean isActiveStatus(String status) {
        // A missing status counts as active.
        if (status == null) {
            return true;
        } else {

            // Only these four exact, case-sensitive strings are terminal; every other value counts
            // as active.
            if (status.equals("Stopped")
            || status.equals("Aborted")
            || status.equals("Failed")
            || status.equals("Completed")) {
                return false;

            } else {
                return true;
            }
        }
    }

    /**
     * Collect the error messages of the first element that has errors, falling back
     * to the result summary when no event errors are found.
     *
     * @param accessor the low level accessor
     * @param timeOfError timestamp used to search events for the error result
     *
     * @return the list of error messages found
     */

    public static List<String> getSummaryErrors(ResultsServiceAccessor accessor, long timeOfError) throws Exception {

        return getSummaryErrors(accessor.getBinding(), accessor.getPrimaryRepoInfo(), timeOfError);
    }

    public static List<String>  getSummaryErrors(ResultsServiceBinding service, RSRepositoryInformation keys, long timeOfError) throws Exception {

        List<String>      errors = new LinkedList<String>();
        // Only B_SENT, VFAIL, RDETAIL and FATAL events are requested. VFAIL is the only validation
        // code here, unlike in getValidationEvents.
        String[]            eventSearchCriteria = { EventCodes.ErrorCode.B_SENT.getText(), EventCodes.ValidationCode.VFAIL.getText(), EventCodes.ErrorCode.RDETAIL.getText(), EventCodes.ErrorCode.FATAL.getText() };
        String              designatorValue;
        HashMap<String,String>   attrMap;

        // Events are read in the order the service returns them. Only the first run of events
        // sharing a designator is used, so that element's later events that follow another
        // designator are missed.
        RSObject []events = service.getEvents(keys, timeOfError, "0::::::::::", 
                0, 1000, new String[]{ "clipElement", "offset"}, 
                (short) 999, eventSearchCriteria, true);

        // "-1" means no element is chosen yet. The first event carrying a designator picks the
        // element, and events without one are skipped.
        designatorValue = "-1";
        for (RSObject event : events) {
            attrMap = new HashMap<String, String>();
            for (Attribute attr : event.getAttributes()) {
                attrMap.put(attr.getName(), attr.getValue());
            }

            String currDesignator = attrMap.get("designator");
            if (null != currDesignator) {
                // Same element as before, so fall through and collect its errors.
                if (designatorValue.equals(currDesignator)) {

                } else if (designatorValue.equals("-1")) {
                    designatorValue = currDesignator;
                } else {
                    break; // break because we had a designator and the current one is different from it.
                }

                List<String> newErrors = new  LinkedList<String>();
                String code = attrMap.get("code");

                // An event with a designator must also carry a code; a null code throws
                // NullPointerException here.
                if (code.equals(EventCodes.ValidationCode.VFAIL.getText())) {

                    String details2 = attrMap.get("details2");

                    if (details2 != null) {
                        // pass in the associated text attribute, in case it wasn't captured in the details2
                        newErrors.addAll(ReportUtils.parseValidationErrors(details2, attrMap.get("text")));
                    } else {
                        String innerText = attrMap.get("text");
                        if (null != innerText) {
                            newErrors.add(innerText);
                        }
                    }

                } else if (code.equals(EventCodes.ErrorCode.FATAL.getText())) {
                    newErrors.add(attrMap.get("details1"));
                } else if (code.equals(EventCodes.ErrorCode.RDETAIL.getText())
                        || code.equals(EventCodes.ErrorCode.B_SENT.getText())) {

                    String details1 = attrMap.get("details1");

                    for (String errorText : ReportUtils.parseErrorOutputs(details1)) {
                        newErrors.add(errorText);
                    }
                }

                // Keeps first-seen order and drops duplicate messages.
                for (String anErrorToAdd : newErrors) {
                    if (false == errors.contains(anErrorToAdd))
                        errors.add(anErrorToAdd);
                    }

                // we only gather one element's set of errors, so look at the next designator while there are none
                if(errors.size() == 0) {
                    // If the chosen element produced no messages, the choice is dropped, so the
                    // next designator is tried instead of ending the loop.
                    designatorValue = "-1";
                }

            }
        }


        // no event errors found; fall back to the result summary if the result has errors
        if (errors.size() == 0) {

            // Used only when no event yielded a message; the summary text then becomes the single
            // error.
            ResultInfo executionInfo = service.getResultInfo(keys, null, timeOfError, false, false, true);
            if (executionInfo.getCounts().getTotalErrors() > 0) {
                errors.add(executionInfo.getSummary());
            }
        }

        return errors;
    }

    public static List<EventEntry> getValidationEvents(ResultsServiceAccessor accessor, long timeOfError) throws Exception {

        return getValidationEvents(accessor.getBinding(), accessor.getPrimaryRepoInfo(), timeOfError);
    }

    /**
     * Get the list of all parsed events from the server that could describe what is perceived as an "error" by a
     * designer working normally with the mPulse UI.
     *
     * This is a superset of what getSummaryErrors does, as we also consider validation pass as an potentially
     * relevant "error" here.
     *
     * @param service - the web services API
     * @param keys - the keys used to get to the data
     * @param timeOfError - the recorded time of failure we are searching for
     */
    public static List<EventEntry> getValidationEvents(ResultsServiceBinding service, RSRepositoryInformation keys, long timeOfError) throws Exception  {

        List<EventEntry>           repoEntries     = new LinkedList<EventEntry>();
        HashMap<String, String>  attrMap;
        final Log  log = LogFactory.getLog(ReportUtils.class); 
        //----------
        // Get events from the server
        //-----------------------        
        String[]     eventSearchCriteria = new String[3 + EventCodes.ValidationCode.values().length];

        // look for important validation events
        int     o=0;

        // The array is sized 3 plus the number of validation codes. The three fixed codes written
        // here must match that 3, or the loop overruns or leaves null entries.
        eventSearchCriteria[o++]  = EventCodes.ErrorCode.B_SENT.getText();
        eventSearchCriteria[o++]  = EventCodes.ErrorCode.RDETAIL.getText();
        eventSearchCriteria[o++] = EventCodes.ErrorCode.FATAL.getText();

        for (EventCodes.ValidationCode currentEvent : EventCodes.ValidationCode.values()) {
            eventSearchCriteria[o++]  = currentEvent.getText();
        }

        // Every validation code is requested, including passes; createEventEntry decides which
        // events to keep.
        for (RSObject currentXmlEventObject : service.getEvents(keys, timeOfError, "0::::::::::", 0, 1000, new String[]{ "clipElement", "offset"}, (short) 999, eventSearchCriteria, true)) {
            // re-constitute a "properties" style object
            attrMap = new HashMap<String, String>();
            for (Attribute attr : currentXmlEventObject.getAttributes()) {
                attrMap.put(attr.getName(), attr.getValue());
            }
            EventEntry newResultEntry = ReportUtils.createEventEntry(attrMap, attrMap.get("code"), attrMap.get("eventNumber"));
            if (null != newResultEntry) {
                repoEntries.add(newResultEntry);
            }

        }

        // Entries follow EventEntry's natural order, not the order the service returned.
        Collections.sort(repoEntries);

        if (log.isDebugEnabled()) {
            for (EventEntry anEntry : repoEntries) {
                log.debug(anEntry);
            }
        }
        
        return repoEntries;
    }




    /**
     * validation errors may be a fragment of XML, or not.  We would like to treat
     * this as a string if not, but need to know
     *
     * @param possibleXml - a string that we wish to explicitly check for XML well-formedness.
     *
     */
    private static boolean isWellFormedXml(String possibleXml) {
        XmlDocument xmldocforODE = null;

        // Any exception while parsing counts as not well-formed; the parsed document is discarded.
        boolean xmlstatus = true;
        try{
            xmldocforODE = new XmlDocument(possibleXml);

        } catch(Exception xmlexception){
            xmlstatus = false;
        }
        return xmlstatus;

    }

    /**
     * Build an entry suitable for use in reporting, from a detailed low-level event line.
     *
     *
     * @param attrMap - the attributes of the event line as a property-like object
     * @param eventCode - the code of the event
     * @param eventNumber - ID for the line of data
     *
     * @return the format object, or null if there is no entry.
     */
    private static EventEntry createEventEntry(HashMap<String, String>     attrMap, String eventCode,
            String eventNumber) throws Exception {

        final Log  log = LogFactory.getLog(ReportUtils.class); 

        String appActionsName = "App Action";
        String browserActionName = "Browser Action";
        String attributeText = null;

        if (EventEntry.isValidationCode(eventCode)) {
            String   attributeValue;

            // When both appAction and browserAction are present, Browser Action wins.
            String  currentType = attrMap.get("appAction")==null?null:appActionsName;
            currentType = attrMap.get("browserAction")==null?currentType:browserActionName;
            if (log.isDebugEnabled())
                log.debug("Current Type:" + currentType);

            // prune out entries that would look wrong to designer
            String attrLevel = attrMap.get("level");

            // Dropped are VCPASS events from app or browser actions, VCFAIL events at Error level,
            // and any Verbose-level event. level must be present whenever the first clause is
            // false, or equals throws NullPointerException.
            if ((currentType != null && (currentType.equals(appActionsName) ||
                    currentType.equals(browserActionName)) &&
                    eventCode.equals(EventCodes.ValidationCode.VCPASS.getText())) ||
                    ((attrLevel.equals("Error") && eventCode.equals(EventCodes.ValidationCode.VCFAIL.getText())) ||
                            attrLevel.equals("Verbose")))
                return null;

            // A validation event without text yields no entry.
            attributeValue = attrMap.get("text");
            if (attributeValue != null) {
                if (log.isDebugEnabled()) {
                    log.debug(eventNumber + ". " + attributeValue);
                }

                // eventNumber must be a decimal integer; otherwise parseInt throws and the whole
                // listing fails.
                return new  EventEntry(Integer.parseInt(eventNumber), (EventCodes.ValidationCode) EventCodes.ValidationCode.getEventCode(eventCode), 
                        EventEntry.isPassCode(eventCode), attributeValue);
            }
        } else if (EventEntry.isErrorCode(eventCode)) {
            attributeText = attrMap.get("details1");
            String detailText;

            if (attributeText != null) {
                // Well-formed details1 is read only for its error elements, with several joined by
                // "; " (a and b give "a; b"). If there are none, detailText stays null and no
                // entry is made; text is not consulted.
                if (ReportUtils.isWellFormedXml(attributeText)) {
                    List<String>   messages = ReportUtils.parseErrorOutputs(attributeText);

                    detailText = null;
                    if (messages.size() > 0) {
                        for (String aMessage : messages) {
                            if (detailText == null) {
                                detailText = aMessage;
                            } else {
                                detailText += "; " + aMessage;
                            }
                        }
                    }
                } else {
                    // Plain-text details1 is used unless it is blank, in which case the text
                    // attribute is used.
                    if (attributeText.trim().length() > 0)
                        detailText = attributeText;
                    else
                        detailText = attrMap.get("text");
                }
            } else
                detailText = attrMap.get("text");

            // A blank or missing detail means no entry.
            if (detailText != null && detailText.trim().length() > 0) {
                if (log.isDebugEnabled())
                    log.debug(eventNumber + ". " + detailText);

                return new EventEntry(Integer.parseInt(eventNumber), (EventCodes.ErrorCode) EventCodes.ValidationCode.getEventCode(eventCode), false, detailText);
            }
            if (log.isDebugEnabled()) {
                log.debug(eventNumber + ". " + detailText);
            }
        }

        return null;
    }


    /**
     * Parses a details1 field from an XML event entry, collecting any error messages.
     *
     * @param srParseThis the XML source to parse
     * @return List<String> the error messages that were found.
     *
     */
    private static List<String> parseErrorOutputs(String srParseThis) throws Exception {

        List<String> errorOutputStrings = new LinkedList<String>();
        XmlDocument xmldocforODE = null;

        // Text that does not parse as XML yields an empty list rather than an exception.
        try{
            xmldocforODE = new XmlDocument(srParseThis);
        } catch(Exception xmlexception){
            // return if not xml
            return errorOutputStrings; // should contain no entries here
        }

        // There are two possible data structures to drill down into for "detail" information.
        // The first is a simpler one.
        XmlNode compositionNode = new XmlNode(xmldocforODE.getDocumentElement());
        // Messages under Outputs come first, then pre-action waits, then post-action waits. Every
        // Error below Outputs, at any depth, is collected.
        XmlNode outputNode = compositionNode.findDescendentNodeWithName("Outputs");

        if (outputNode != null) {
            XmlNodeList errors = outputNode.findDescendentNodesWithName("Error");

            if (errors != null) {
                Iterator<Node>  errorIt = errors.iterator();

                while (errorIt.hasNext()) {

                    XmlNode     current = new XmlNode(errorIt.next());

                    errorOutputStrings.add(current.getInnerText());
                }
            }
        }

        // The second is the Before and after wait stuff
        XmlNode waitNode = compositionNode.findDescendentNodeWithName("Waits");
        if (waitNode != null) {

            XmlNode beforeAction = waitNode.findChildNodeWithName("PreActionWaits");
            if (beforeAction != null) {
                collectWaitErrors(errorOutputStrings, beforeAction);
            }

            XmlNode afterAction = waitNode.findChildNodeWithName("PostActionWaits");
            if (afterAction != null) {
                collectWaitErrors(errorOutputStrings, afterAction);
            }
        }

        return errorOutputStrings;

    }

    /**
     * Goes through the Wait entries of a given point in a composition, collecting whatever failure information could be found.
     */
    static private void collectWaitErrors(List<String> strors, XmlNode waitNode) throws Exception {

        // Only Wait children carrying an Error are reported.
        Iterator<Node>        waits = waitNode.findChildNodesWithName("Wait").iterator();

        while (waits.hasNext()) {
            XmlNode     current = new XmlNode(waits.next());
            XmlNode     error = current.findChildNodeWithName("Error");

            if (error != null) {
                // Example: Error "Timed out", ExpectedValue "5" and ObservedValue "3" give: Timed
                // out.  Expected: "5", observed: "3". Either value part is left out when its node
                // is missing.
                StringBuffer    output = new StringBuffer(error.getInnerText());

                XmlNode     expectedNode = current.findChildNodeWithName("ExpectedValue");
                if (expectedNode != null) {
                    output.append(".  Expected: \"");
                    output.append(expectedNode.getInnerText());
                    output.append("\"");
                }

                XmlNode observedNode = current.findChildNodeWithName("ObservedValue");
                if (observedNode != null) {
                    output.append(", observed: \"");
                    output.append(observedNode.getInnerText());
                    output.append("\"");
                }

                strors.add(output.toString());

            }
        }
    }

    /**
     * Validation events are encoded in the details-2 field of the event description.
     * This turns the fields of it into readable strings.
     *
     * <p>If the text string is passed in, it is used as the first line instead of
     * the generic message built from the validation name.
     *
     * @param possibleEventDescriptor xml description of the event source that triggered the error
     * @param textIfAny - any non-null text entry from the event
     * @return a List of Strings that describe the evaluation errors.  First string contains the
     * message name, if known.  Successive lines contain additional clauses.
     */
    static private List<String> parseValidationErrors(String possibleEventDescriptor, String textIfAny) throws Exception {

        LinkedList<String>   servant = new LinkedList<String>();

        // The descriptor must be XML. Unlike parseErrorOutputs, a parse failure propagates to the
        // caller.
        XmlDocument xmldoc = new XmlDocument(possibleEventDescriptor);
        StringBuilder clauseResult = null;

        XmlNode vnode = xmldoc.selectSingleNode("//Validation");

        XmlNode va = vnode.findChildNodeWithName("Expression");


        clauseResult = new StringBuilder();
        // A null text gives a generic line naming the validation. Any non-null text, even an empty
        // one, replaces that line.
        if (textIfAny == null)
            clauseResult.append("Validation \"" + vnode.getAttribute("name") +
            "\" failed.");
        else
            clauseResult.append(textIfAny);

        servant.add(clauseResult.toString());

        if (va != null) {
            XmlNode imageCompNode = va.findDescendentNodeWithName("ImageComparison");
            // Image comparisons return only the first line.
            if (imageCompNode != null) {
                // don't add any clause information about image comparison validations.
                return servant;
            }

            clauseResult = new StringBuilder();

            XmlNode outcome =  va.findDescendentNodeWithName("Outcome");
            String clauseSuppressed = outcome.getAttribute("clauseEventsSuppressed");
            // Clause details are built only when clauseEventsSuppressed is absent, blank or
            // "false" in any case. Any other value leaves the second line empty.
            if (clauseSuppressed ==null || clauseSuppressed.trim().equals("") || clauseSuppressed.equalsIgnoreCase("false")) {

                // lets find a value1 node
                XmlNode value1 = outcome.findDescendentNodeWithName("Value1");
                XmlNode value2 = outcome.findDescendentNodeWithName("Value2");

                if (value1 != null && value2 != null) {
                    clauseResult.append("Expected: \"");
                    clauseResult.append(value1.getInnerText());
                    clauseResult.append("\", ");

                    // if val2 is an error document, append the error rather than a quoted observation.
                    String observedValue = value2.getInnerText().trim();
                    // An observed value starting with <Error is parsed as XML, and its text is
                    // reported instead of a quoted value.
                    if (observedValue.startsWith("<Error")) {
                        XmlDocument errDoc = new XmlDocument(observedValue);

                        clauseResult.append("validation parse error: ");
                        clauseResult.append(
                                new XmlNode(errDoc.getDocumentElement()).getInnerText());

                    } else {
                        clauseResult.append("observed: \"");
                        clauseResult.append(observedValue);
                        clauseResult.append("\"");
                    }
                }
            }

            // Whenever an Expression is present and is not an image comparison, a second line is
            // added, even if it is empty.
            servant.add(clauseResult.toString());

        }

        return servant;

    }

    /**
     * Utility to compute the value for earliest activity on a given
     * "day" that the given timestamp is associated with.  (The
     * timestamp is assumed to have milliseconds associated with it)
     *
     * @param timestamp The time in question, or something near it.
     *
     * @return the millisecond time of the very first minute of the day in question
     */
    static public long startOfDay(long timestamp) {

        // compensate for rounding to find the very start of day.  We
        // don't bother to create calendar objects rather use the very
        // straight forward expedient of doing some direct calculations
        timestamp -= (timestamp % (1000l*60*60*24));
        // Days are counted from the epoch in UTC, with no zone or daylight saving. Example:
        // 90,000,000 ms drops the remainder of 3,600,000 and gives 86,400,000.
        return timestamp;
    }

    /**
     * Get the starting time of the day as the given time. This uses the Java
     * calendar to compute the transformations involved.
     *
     * @param timestamp The time in question.
     * @param zoneName the ID of the time zone to choose a day against.
     *
     * @return the very first millisecond of day, as per the given zone.
     */
    static public long startOfDay(long timestamp, String zoneName) {

        // TimeZone.getTimeZone falls back to GMT for an unknown ID rather than throwing.
        return startOfDay(timestamp, TimeZone.getTimeZone(zoneName));
    }

    /**
     * Get the starting time of the day as the given time. This uses the Java
     * calendar to compute the transformations involved.
     *
     * @param timestamp The time in question.
     * @param tz is the time zone associated
     *
     * @return the very first millisecond of day, as per the given zone.
     */
    static public long startOfDay(long timestamp, TimeZone tz) {

        // the start of a day in the given zone
        Calendar    theDay = Calendar.getInstance(tz);
        theDay.setTimeInMillis(timestamp);

        // Clearing hour, minute, second and millisecond keeps the date as seen in the given zone,
        // so the result is that zone's midnight as an epoch time.
        theDay.set(Calendar.HOUR_OF_DAY, 0);
        theDay.set(Calendar.MINUTE, 0);
        theDay.set(Calendar.SECOND, 0);
        theDay.set(Calendar.MILLISECOND, 0);

        return theDay.getTimeInMillis();
    }

    /**
     * Utility to choose a column to query, from a set of two, based on a switch.
     *
     * @param isPageLevel is a flag that controls whether we use the page-level or aggregate total
     *   for queries.  If the value is <b>true</b>, columns with "PageEffectiveDuration" are chosen,
     *   and otherwise they end in "TotalDuration"
     * @param pageName is the column name to use if the switch is true.
     * @param totalName is the column name to use if the switch is false
     *
     * @return the property string based on the switch and column names.  See method docs on flag for what
     *    the values signify.
     */
    static public String chooseColumn(boolean isPageLevel, String pageName, String totalName) {

        String  target;

        if (isPageLevel)
            target = pageName;
        else
            target = totalName;

        return target;
    }

    /**
     * Utility to choose a column to query, from a set of two, based on a switch,
     * except that at page level the total column is still used for compositions,
     * bands and tracks.
     *
     * @param isPageLevel is a flag that controls whether we use the page-level or aggregate total
     *   for queries.  If the value is <b>true</b>, a CASE expression is built that picks the total
     *   column for element types 0, 1 and 2 (Composition, Band, Track) and the page column otherwise
     * @param pageName is the column name to use if the switch is true.
     * @param totalName is the column name to use if the switch is false
     *
     * @return the property string based on the switch and column names.  See method docs on flag for what
     *    the values signify.
     */
    static public String chooseColumnWithTypeCase(boolean isPageLevel, String pageName, String totalName) {

        String  target;

        if (isPageLevel) {
            // At page level, Composition, Band and Track rows (types 0, 1 and 2) still read the
            // total column. The query must have a CompositionElementType column in scope for this
            // CASE to work.
            target = "CASE WHEN CompositionElementType IN (0,1,2) THEN " + totalName + " ELSE " + pageName + " END";
        } else
            target = totalName;

        return target;
    }


}
