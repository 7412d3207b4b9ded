package com.dalnonex.common.resultsservice.utilities;

import com.dalnonex.common.maestro.constants.MaestroEventConstants.EventCode;
import com.dalnonex.common.maestro.constants.MaestroEventConstants.EventType;
import com.dalnonex.common.resultsservice.Attribute;
import com.dalnonex.common.resultsservice.RSObject;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultInfo;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.services.HAServiceSets;
import com.dalnonex.common.xml.XmlDocument;
import com.dalnonex.common.xml.XmlElement2;
import com.dalnonex.common.xml.XmlNodeList;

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

public class ResultsUtilities {

   /**
    * Reads every Reference of type "monitorspec" in the composition XML. A null or empty
    * definition, or no monitors, gives an empty array, never null. A non-numeric id makes
    * Long.parseLong throw NumberFormatException.
    */
   public static long[] getMonitorIds(ResultInfo result) throws Exception {
      long [] answer = null;
      List<String> monitors = new ArrayList<String>();
      XmlElement2 refE;
      String type;
      // first find all monitors in the composition.
      String compDef = result.getCompositionDef();
      if (compDef != null && compDef.length() > 0) {
         NodeIterator nodeIter = 
            new XmlDocument(compDef,false).selectNodeIterator("//Object/References/Reference");
         Node node = nodeIter.nextNode();
         while(node != null) {
            refE = new XmlElement2(node);
            type = refE.getAttributeValue("type");
            if (type.equals("monitorspec")) {
               monitors.add(refE.getAttributeValue("id"));
            }
            node = nodeIter.nextNode();
         }
         if (monitors.size() > 0) {
            answer = new long[monitors.size()];
            for (int i = 0; i < answer.length; ++i) {
               answer[i] = Long.parseLong(monitors.get(i));
            }
         }
      }
      
      if(answer == null) {
         answer = new long[0];
      }
      
      return answer;
      
   }
   
   /**
    * Build SQL statement for calculating standard-deviation.
    * 
    * Standard Deviation for n values s1, s2, s3, ... with mean m is:
    * sqrt( ( (s1^2 + s2^2 + s3^2 ...) + n*m*m - 2*m*(s1 + s2 + s3 ...) ) / n )
    * 
    * @param metricPrefix prefix of the metric column names
    * @param effectiveDur use the effective duration columns instead of the total duration columns
    * @return String SQL select stating
    */
   public static String buildStandardDeviationSql(String metricPrefix, boolean effectiveDur) {
      
      final String durColName = chooseColumn(effectiveDur, 
         metricPrefix + "PageEffectiveDuration", 
         metricPrefix + "TotalDuration");
      final String durSqrColName = chooseColumn(effectiveDur, 
         metricPrefix+ "PageEffectiveDurationSquared", 
         metricPrefix + "TotalDurationSquared");
      final String sumOfDurations = "SUM(" + durColName + ")";
      final String sumOfCounts = "SUM(" + metricPrefix + "CountStarted)";
      final String sumOfDurationsSqrd = "SUM(" + durSqrColName + ")";
      
      String meanOfDurations =  " " + sumOfDurations + "/" +
         sumOfCounts + " " ;
      // For durations 2 and 4: sum 6, sum of squares 20, count 2, mean 3. That gives (20 + 2*3*3 -
      // 2*3*6)/2 = 1, so SQRT gives 1.
      String sqrt = "SQRT( (" + 
         sumOfDurationsSqrd + " + ( " + sumOfCounts + "*" + 
         meanOfDurations + "*" + meanOfDurations +
          " )" + 
         " - (2*" + meanOfDurations + "* " + sumOfDurations + " )" + 
         ")/" +
         sumOfCounts + ")";
      
      // A count of 0 or 1 gives 0. This avoids division by zero, and a single sample has no
      // spread. No space is needed before THEN because ")" ends the token.
      String avoidDivBy0ErrorPrefix = "CASE WHEN (" + sumOfCounts + " > 1 )"; 

      return avoidDivBy0ErrorPrefix + "THEN " + sqrt + "ELSE 0 END";      
      
   }
   
   
   /**
    * Only 90, 95 and 98 are supported; any other value throws. The factor times the standard
    * deviation is added to the mean in buildPercentileSql.
    */
   public static double getPercentileFactor(int percentile) throws Exception {
      
      double factor = 0.0;
      
      switch (percentile) {
      case 90:
         factor = 1.29D;
         break;
      case 95:
         factor = 1.65D;
         break;
      case 98:
         factor = 2.06D;
         break;
      default:
         throw new Exception("Requested percentile \"" + percentile +
            "\"is not supported.");
      }  
      
      return factor;
      
   }
   
   public static String buildPercentileSql (String  metricPrefix, int percentile, 
      double percentileFactor, boolean effectiveDur) throws Exception {
      
      final String durColName = chooseColumn(effectiveDur, 
         metricPrefix + "PageEffectiveDuration", 
         metricPrefix + "TotalDuration");
      
      final String sumOfDurations = "SUM(" + durColName + ")";
      final String countColName = metricPrefix + "CountStarted";
      
      final String sumOfCounts = "SUM(" + countColName + ")";
      
      // AVG = (sum of all duration values)/(sum of all counts)
      final String avg = " " + sumOfDurations + "/" +
         sumOfCounts + " " ;
      
      // A nonzero percentileFactor wins, and percentile is then ignored and not validated. Zero
      // means look the factor up.
      double percentileValue;
      if (percentileFactor != 0.0) {
         percentileValue = percentileFactor;
      } 
      else {
         percentileValue = getPercentileFactor(percentile);
      }
      
      // percentile = AVG + (factor * stdDev); 
      final String tileExpr = "( (" + avg + ") + ( " + percentileValue + " * " 
         + buildStandardDeviationSql(metricPrefix, effectiveDur) + ") )";   
      
      
      // With a single sample the mean exists, but the result is still 0.
      String avoidDivBy0ErrorPrefix = "CASE WHEN (" + sumOfCounts + " > 1 )"; 
      
      return avoidDivBy0ErrorPrefix + "THEN " + tileExpr + "ELSE 0 END";
   
   }
   
   public static double computePercentileValue ( double stdDev, long sumOfDurations, long sumOfCounts, 
      double factor){
      if (sumOfCounts == 0) {
         return 0.0;
      }
      
      // The mean is computed in floating point: durations 7 over counts 2 give 3.5. A zero count
      // returns 0 instead of dividing.
      double avg = (double) sumOfDurations / sumOfCounts;
      
      return  avg + factor * stdDev;
   }
   
   public static double computeStandardDeviation(long sumOfDurations,
      long sumOfSqrdDurations, long sumOfCounts) {
      // Fewer than two samples have no spread, so 0 is returned. This uses the same formula as the
      // SQL: durations 2 and 4 give 1.0. The mean is computed in floating point here too.
      if (sumOfCounts < 2){
         return 0.0;
      }
      final double stdDev = 0.0;
      double meanOfDurations = (double) sumOfDurations / sumOfCounts;
      
      double sqrt = 
         Math.sqrt ((sumOfSqrdDurations + sumOfCounts*Math.pow(meanOfDurations, 2.0) -
         2 * meanOfDurations * sumOfDurations )/
          sumOfCounts);
      
      return sqrt;
      
   }
    
   /**
    * None of these codes is also a container type. Their display names are in getTypeDisplayName.
    */
   public static boolean isActionType(short type) {
      // actions: message, transition, checkpoint, delay, browseraction, nop
      // control, appaction, databaseaction, uiautomationscript
      switch (type) {
      
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 26:
      case 27:
      case 28: 
      case 39: 
      case 45:
         return true;

      default: 
      }
      return false;
   }
   
   public static boolean isContainerType(short type) {
      // containers: chain, page, group, transaction, if, switch, burst
      switch (type) {
      case 5:
      case 20:
      case 21: 
      case 22: 
      case 23: 
      case 24: 
      case 25: 
         return true;
      default: 
      }
      return false;
   }
   
   /**
    * Only structural codes 1, 2, 3, 5 and 20 to 25 have short names. Action codes and anything
    * else give "Unknown".
    */
   public static String getShortTypeName(short type) {
      String answer = "Unknown";
      switch(type) {
      case 1: answer = "Band"; break;      
      case 2: answer = "Track"; break;
      case 3: answer = "Clip"; break;
      case 5: answer = "Chain"; break;
      case 20: answer = "Page"; break;
      case 21: answer = "Group"; break;
      case 22: answer = "Transaction"; break;
      case 23: answer = "If"; break;
      case 24: answer = "Switch"; break;
      case 25: answer = "Burst"; break;
      default:
      }
      return answer;
   }
   
   /**
    * Never null; unknown codes give "Undefined type constant". Both 4 and 88 map to "Target".
    */
   public static String getTypeDisplayName(short type) {
      
      String answer = null;
      
      switch(type) {
      case 0: answer = "Composition"; break;
      case 1: answer = "Band"; break;      
      case 2: answer = "Track"; break;
      case 3: answer = "MessageClip"; break;
      case 6: answer = "Message"; break;
      case 7: answer = "Transition"; break;
      case 8: answer = "Checkpoint"; break;
      case 9: answer = "Delay"; break;
      case 26: answer = "Nop"; break;
      case 4: answer = "Target"; break;
      case 88: answer = "Target"; break;
      case 27: answer = "Control"; break;
      case 28: answer = "AppAction"; break;
      case 39: answer = "DatabaseAction"; break;
      case 10: answer = "BrowserAction"; break;
      case 45: answer = "UIAutomationScript"; break;
      case 5: answer = "Chain"; break;
      case 20: answer = "Page"; break;
      case 21: answer = "Group"; break;
      case 22: answer = "Transaction"; break;
      case 23: answer = "IfThenElse"; break;
      case 24: answer = "TypeSwitch"; break;
      case 25: answer = "Burst"; break;
      default: answer = "Undefined type constant";
      }
      return answer;
   }
   
   /**
    * Matching is case-insensitive and accepts the aliases Script (7), If (23) and Switch (24). An
    * unknown name returns -1. A null name throws NullPointerException.
    */
   public static short parseTypeCode(String shortName) {
      short answer = -1;
      if (shortName.equalsIgnoreCase("Message")){
         answer = 6;            
      } 
      else if (shortName.equalsIgnoreCase("BrowserAction")){
         answer = 10;
      } 
      else if (shortName.equalsIgnoreCase("Transition")
            || shortName.equalsIgnoreCase("Script")){
         answer = 7;
      } 
      else if (shortName.equalsIgnoreCase("Nop")){
         answer = 26;
      } 
      else if (shortName.equalsIgnoreCase("Control")){
         answer = 27;
      } 
      else if (shortName.equalsIgnoreCase("AppAction")){
          answer = 28;
      } 
      else if (shortName.equalsIgnoreCase("DatabaseAction")){
          answer = 39;
      } 
      else if (shortName.equalsIgnoreCase("Delay")){
         answer = 9;
      } 
      else if (shortName.equalsIgnoreCase("Checkpoint")){
         answer = 8;
      } 
      else if (shortName.equalsIgnoreCase("UIAutomationScript")){
         answer = 45;
      } 
      else if (shortName.equalsIgnoreCase("Chain")){
         answer = 5;
      } 
      else if (shortName.equalsIgnoreCase("Page")){
         answer = 20;
      } 
      else if (shortName.equalsIgnoreCase("Group")){
         answer = 21;
      } 
      else if (shortName.equalsIgnoreCase("Transaction")){
         answer = 22;
      } 
      else if (shortName.equalsIgnoreCase("IfThenElse")
            || shortName.equalsIgnoreCase("If")){
         answer = 23;
      } 
      else if (shortName.equalsIgnoreCase("TypeSwitch")
            || shortName.equalsIgnoreCase("Switch")){
         answer = 24;
      } 
      else if (shortName.equalsIgnoreCase("Burst")){
         answer = 25;
      } 
      else if (shortName.equalsIgnoreCase("MessageClip")){
         answer = 3;
      } 
      else if (shortName.equalsIgnoreCase("Distribution")){
         // 17 has no entry in getTypeDisplayName, so its display name is "Undefined type
         // constant".
         answer = 17;
      } 
      else if (shortName.equalsIgnoreCase("Track")){
         answer = 2;
      } 
      else if (shortName.equalsIgnoreCase("Band")){
         answer = 1;
      } 
      else if (shortName.equalsIgnoreCase("Composition")){
         answer = 0;
      }
      
      return answer;
   }
   
   /**
    * The container types plus 3, which getTypeDisplayName names MessageClip.
    */
   public static boolean isNestingType(short type) {
      switch (type) {
      case 5:
      case 20:
      case 21: 
      case 22: 
      case 23: 
      case 24: 
      case 25: 
      case 3: 
         return true;
      default: 
      }
      return false;
   }
   
   /**
    * Is this result in process of running, or is it not yet
    * fully written to disk?
    * Return false if startTime is null. Otherwise return true if
    * the status is not an ending status or if 
    * isResultWritingCompleted() returns false.
    * 
    * @param result ResultInfo object
    * @return boolean indicating completion status
    */
   public static boolean isResultInProgress(ResultInfo result) {
      
      // A result that never started is not in progress, whatever its status.
      if (result.getStartTime() == null) {
         return false;
      } 

      final String status = result.getStatus();
      
      return isRunningStatus(status) || 
             (! result.isResultWritingCompleted());
   }
   
   /**
    * Only these four exact, case-sensitive statuses end a run. Null and any other string count as
    * running.
    */
   public static boolean isRunningStatus(String status) {
      if (status != null 
         && (status.equals("Stopped")
             || status.equals("Aborted")
             || status.equals("Failed")
             || status.equals("Completed"))) {
         return false;
      }
      return true;
   }
   
   /**
    * Get a list of error messages found in RSEvents for
    * this run.
    * 
    * @param cred service set providing the binding and repository
    * @param beacon id passed to the results service
    * @return List of Strings - never null
    * @throws Exception general
    */
   public static List<String> getErrorMessages(HAServiceSets cred, 
      long beacon) throws Exception {
         return getErrorMessages(cred.getResultsServiceBinding(),
            cred.getRepositoryInformation(), beacon);
   }
   
    public static List<String> getErrorMessages(ResultsServiceBinding binding, 
      RSRepositoryInformation repositoryInfo, 
      long beacon) throws Exception {

      List<String> answer = new LinkedList<String>();
      String pageIEID = "0::::::::::";
      
      String[] selectAttrs = 
      {
          "clipElement", 
          "offset"
      };
      
      /*
       *  We are only interested in these events:
       *  B_SENT
       *  VFAIL
       *  RDETAIL
       *  FATAL
       */
      
      String[] filterList = 
      {
          EventType.B_SENT.getText(), 
          EventCode.VFAIL.getText(),
          EventType.RDETAIL.getText(),
          EventType.FATAL.getText()      
      };
      
      // Always get the first 1000 events
      final RSObject[] events = 
         binding.getEvents(repositoryInfo, beacon, pageIEID, 0, 1000, selectAttrs,
               (short) 999, filterList, true);
      
      // "-1" means no offset is locked yet. The first event with a designator locks its offset.
      // While answer is still empty after an event, the lock is released so the next offset is
      // tried. Once messages exist, the first event with a different offset ends the loop, so
      // later events of the locked offset are never read.
      String lastOffset = "-1";
      
      for (RSObject event : events) {
         
         HashMap<String,String> props = new HashMap<String,String>();
         for(Attribute attr : event.getAttributes()) {
            props.put(attr.getName(), attr.getValue());
         }

         // The offset comes from the "designator" attribute. Events without it are skipped and
         // leave the lock unchanged.
         String offset = props.get("designator");
         
         if (offset == null) {
            continue;
         }
         
         // Only the events of the first offset that yields
         // errors are processed; stop at the next change.
         if (!(lastOffset.equals(offset))) {
            if (! lastOffset.equals("-1")){
               break;
            }
            else{
               lastOffset = offset;
            }
           
         }
         
         List<String> messages = new ArrayList<String>();
         String code = props.get("code");
         if (code.equals(EventCode.VFAIL.getText())) {
            String message2 = props.get("details2");
            if (message2 != null) {
               messages.addAll(buildValidationErrors(message2, props.get("text")));
            }
            else {
               String msg = props.get("text");
               if (msg != null) {
                  messages.add(msg);
               }
            }
         }
         else if (code.equals(EventType.FATAL.getText())) {
            messages.add((String)props.get("details1"));
         }
         else if (code.equals(EventType.RDETAIL.getText()) ||
                  code.equals(EventType.B_SENT.getText())) {
            messages.addAll(parseErrorDetails(props.get("details1")));
         }
         
         // copy new messages
         for (String msg : messages) {
            // Duplicates across events are dropped; first-seen order is kept.
            if (! answer.contains(msg)) {
               answer.add(msg);
            }
         }
         
         if (answer.size() == 0) {
            // No errors yet: accept the next offset
            lastOffset = "-1";
         }
      }
      
      if (answer.size() == 0) {         
         // Last chance to find errors.
         // Scan values in the result summary.
         final ResultInfo resultInfo = binding.getResultInfo(repositoryInfo, beacon, false, false, true);
         // Only a run with a positive error total contributes its summary, so the list can still
         // come back empty.
         if (resultInfo.getCounts().getTotalErrors() > 0L) {
            answer.add(resultInfo.getSummary());
         }
            
      }
      return answer;
   }

   /**
    * Get a list of event messages found in RSEvents for
    * this run.
    * 
    * @param cred service set providing the binding and repository
    * @param beacon id passed to the results service
    * @return List of EventMessage objects - never null
    * @throws Exception general
    */
   public static List<EventMessage> getMessageEvents(HAServiceSets cred, 
      long beacon) throws Exception {
      return getMessageEvents(cred.getResultsServiceBinding(),
         cred.getRepositoryInformation(), beacon);
   }
   
   /**
    * Get a list of event messages found in RSEvents for
    * this run.
    * 
    * @param binding results service binding
    * @param repositoryInfo repository information
    * @param beacon id passed to the results service
    * @return List of EventMessage objects - never null
    * @throws Exception general
    */
   public static List<EventMessage> getMessageEvents(ResultsServiceBinding binding, 
      RSRepositoryInformation repositoryInfo, 
      long beacon) throws Exception {

      List<EventMessage> answer = new LinkedList<EventMessage>();
      String pageIEID = "0::::::::::";
      
      final Log log = LogFactory.getLog(ResultsUtilities.class);
      
      final String[] selectAttrs = 
      {
          "clipElement",
          "offset"
      };
      
      /*
       *  We are only interested in these events:
       *  B_SENT
       *  RDETAIL
       *  FATAL
       *  all event codes
       */
      
      int i= 3;
      final EventCode[] eventCodes = EventCode.values();
      
      String[] filterList = new String[3 + eventCodes.length];
      filterList[0] = EventType.B_SENT.getText();
      filterList[1] = EventType.RDETAIL.getText();
      filterList[2] = EventType.FATAL.getText();
      // i starts at 3 so the codes fill the slots after the three fixed event types; the array is
      // sized exactly for that.
      for (EventCode ec : eventCodes) {
            filterList[i++] = ec.getText();
      }
      
      // Always get the first 1000 events
      final RSObject[] events = 
         binding.getEvents(repositoryInfo, beacon, pageIEID, 0, 1000, selectAttrs,
               (short) 999, filterList, true);     
      
      for (RSObject event : events) {
         
         HashMap<String,String> props = new HashMap<String,String>();
         for(Attribute attr : event.getAttributes()) {
            props.put(attr.getName(), attr.getValue());
         }
         
         String code = props.get("code");
         String eventId = props.get("eventNumber");
         
         EventMessage message = 
            createEventMessage(props , code, eventId);
         
         if(message != null) {
            answer.add(message);
         }
      }
      
      // Returned order is EventMessage's natural ordering, not the order the service returned.
      Collections.sort(answer);
      
      if(log.isDebugEnabled()) {
         for(EventMessage m: answer) {
            log.debug(m);
         }
      }
      
      return answer;
   }
   
   /**
    * Parse-only check. The parsed document is discarded, and parseErrorDetails parses the same
    * string again.
    */
   private static boolean isWellFormedXml(final String data) {
      boolean answer = true;
      XmlDocument xml = null;
      try {
         xml = new XmlDocument(data);
      } 
      catch (final Exception e) {
         answer = false;
      }
      return answer;
   }

   private static EventMessage createEventMessage(
      HashMap<String, String> props, 
      String code,
      String eventId
   ) throws Exception {
      
      final Log log = LogFactory.getLog(ResultsUtilities.class);
      
      final String APP_ACTION = "App Action";
      final String BROWSER_ACTION = "Browser Action";
      
      String message = null;
      
      // Only validation and wait codes produce a message; any other code returns null.
      if (EventMessage.isValidationCode(code)) {  
         // validation event
         
         // A browser action takes precedence over an application action.
         String currentType = props.get("appAction") == null ? null : APP_ACTION;
         currentType = props.get("browserAction") == null ? 
               currentType : BROWSER_ACTION;
         
         if (log.isDebugEnabled()){
            log.debug("Current Type:" + currentType);
         }
         
         String level = props.get("level");
      
         if (   (currentType != null && (currentType.equals(APP_ACTION) || currentType.equals(BROWSER_ACTION)) 
                     && code.equals(EventCode.VCPASS.getText()))
             // Level of the event is Error and its code is VCFAIL
             || (level.equals("Error") && code.equals(EventCode.VCFAIL.getText()))
             || (level.equals("Verbose")))  {
            // the event is a Browser Action or Application Action with a PASS,
            // an Error level VCFAIL or a Verbose level event. Skip these.
            
            return null;
            
         } else {
            
            message = props.get("text");
            
            // A validation event with no text attribute yields null.
            if (message != null) {
               
               if (log.isDebugEnabled()) {
                  log.debug(eventId + ". " + message);
               }
               
               return new EventMessage(
                  Integer.parseInt(eventId), 
                  (EventCode) EventCode.getEventCode(code),
                  EventMessage.isFailureCode(code),
                  message);
            }
            
         }
         
      } else if (EventMessage.isWaitCode(code)) { // wait event
      
         String message1 = props.get("details1");
            
         if (message1 != null) {
            
            // Parsed XML details are joined with "; ", e.g. errors "A" and "B" give "A; B". A
            // well-formed document with no error entries leaves message null, and text is not
            // consulted.
            if (isWellFormedXml(message1)) {
               List<String> details = parseErrorDetails(message1);
               if (details.size() > 0) {
                  for (String det : details) {
                     if (message == null){
                        message = det;
                     }
                     else{
                        message = message + "; " + det; 
                     }
                  }
               }
               
            } else {
               // Blank non-XML details fall back to the text attribute.
               if (message1.trim().length() > 0) {
                  // message1 is a non-empty string, not an XML document.
                  message = message1;
               } else {
                  message = props.get("text");
               }
            }
            
         } else { // message1 is not present, retrieve the text attribute
            message = props.get("text");
         }
         
         // A missing or blank message drops the event and null is returned.
         if (message != null && message.trim().length() > 0) {
            
            if (log.isDebugEnabled()) {
               log.debug(eventId + ". " + message);
            }
            // Wait events always carry a false failure flag. The code is cast to EventType here
            // but to EventCode for validation events, so getEventCode must return the matching
            // kind.
            return new EventMessage(
               Integer.parseInt(eventId), 
               (EventType) EventCode.getEventCode(code),
               false,
               message);
         } else {
            
            if (log.isDebugEnabled()) {
               log.debug(eventId + ". " + message);
            }
            
         }
      } 
         
      return null;
   }
   
   

   /**
    * Parses the Outputs Error elements and the Waits
    * (PreActionWaits, PostActionWaits) errors of an XML
    * details document into a list of error Strings.
    * @param xmlDetails XML details document.
    * @return List of Strings - never null
    * @throws Exception
    */
   private static List<String> parseErrorDetails(String xmlDetails) 
      throws Exception {

      // Never null; a string that is not well-formed XML gives an empty list. Order is the Error
      // children of Outputs first, then PreActionWaits errors, then PostActionWaits errors.
      List<String> answer = new LinkedList<String>();

      XmlDocument xml = null;

      try {
         xml = new XmlDocument(xmlDetails);
      } catch (Exception e) {
         // not a well-formed XML doc - no details
         return answer;
      }

      XmlElement2 details = new XmlElement2(xml.getDocumentElement());


      XmlElement2 outputs = details.getChildElement("Outputs");
      XmlNodeList outputNodeList = null;

      if (outputs != null) {
         outputNodeList  = outputs.getChildElements("Error");

         if (outputNodeList != null) {
            for (Node node : outputNodeList) {
               XmlElement2 error = new XmlElement2(node);
               answer.add(error.getText());
            }
         }
      }

      XmlElement2 waits = details.getChildElement("Waits");

      if (waits != null) {

         XmlElement2 preActionWaitsE = waits.findElement("PreActionWaits");
         if (preActionWaitsE != null) {
            collectWaitErrors(answer, preActionWaitsE);
         }

         XmlElement2 postActionWaitsE = waits.findElement("PostActionWaits");
         if (postActionWaitsE != null) {
            collectWaitErrors(answer, postActionWaitsE);
         }

      }

      return answer;
   }

   private static void collectWaitErrors(List<String> answer,
            XmlElement2 waitsElement) throws Exception {

      // A Wait without an Error is skipped; the expected and observed parts are each optional. For
      // example, Error "Timeout", expected "OK" and observed "X" give Timeout.  Expected: "OK",
      // observed: "X".
      XmlNodeList waitNodes = waitsElement.findElements("Wait");
      XmlElement2 wait;
      for (Node node : waitNodes) {
         wait = new XmlElement2(node);

         XmlElement2 error = wait.findElement("Error");
         if (error == null) {
            continue;
         }

         StringBuffer msg = new StringBuffer(error.getText());

         XmlElement2 expected = wait.findElement("ExpectedValue");

         if (expected != null) {
            msg.append(".  Expected: \"");
            msg.append(expected.getText());
            msg.append("\"");
         }

         XmlElement2 observed = wait.findElement("ObservedValue");
         if (observed != null) {
            msg.append(", observed: \"");
            msg.append(observed.getText());
            msg.append("\"");
         }

         answer.add(msg.toString());
      }
   }

   
   /**
    * Get list of Strings describing validations that failed.
    *   
    * @param xmlDetails Event attribute (String)
    * @param shortMessage Event Text attribute (String)
    * @return List of String values
    * @throws Exception
    */
   private static List<String> buildValidationErrors(String xmlDetails, String shortMessage)
      throws Exception {
      
      // The first entry is always shortMessage, or "Validation "<name>" failed." when it is null.
      // With no Expression, or with an ImageComparison, only that entry is returned. Otherwise a
      // second entry is always added, which is empty when clause events are suppressed or Value1
      // or Value2 is missing.
      LinkedList<String> answer = new LinkedList<String>();
      
      XmlDocument xml = new XmlDocument(xmlDetails);
      StringBuilder message = new StringBuilder();
      XmlElement2 errElement;
      
      XmlElement2 validation = xml.selectSingleElement("//Validation");
      XmlElement2 expr = validation.findElement("Expression");

      if (shortMessage == null){
         message.append("Validation \"");
         message.append(validation.getAttributeValue("name"));
         message.append("\" failed.");
      }
      else {
         message.append(shortMessage);
      }
      answer.add(message.toString());
      
      if (expr != null) {

         XmlElement2 imgComp = expr.getChildElement("ImageComparison");
         if (imgComp != null) {
            return answer;
         }

         // Continue with cases other the ImageComparison

         // Add separate line with observed value of the
         // first value compared (since this is a compare op).

         message = new StringBuilder();

         XmlElement2 output = expr.getChildElement("Outcome");

         String topLevelMsg = output.getAttributeValue("clauseEventsSuppressed");

         // When clause events are suppressed an empty string is added.
         if (topLevelMsg == null || topLevelMsg.trim().equals("") ||
            topLevelMsg.equalsIgnoreCase("false")) {

            errElement = output.getChildElement("Value1");
            XmlElement2 val2 = output.getChildElement("Value2");

            if (errElement != null && val2 != null) {
               message.append("Expected: \"");
               message.append(errElement.getText());
               message.append("\", ");
               String msg2 = val2.getText().trim();

               // A Value2 that holds an <Error> document is reported as a parse error and replaces
               // the observed value. For example, Value1 "200" and Value2 "404" give Expected:
               // "200", observed: "404".
               if (msg2.startsWith("<Error")) {
                  XmlDocument err = new XmlDocument(msg2);
                  message.append("validation parse error: ");
                  message.append(new XmlElement2(err.getDocumentElement()).getText());
               } else {
                  message.append("observed: \"");
                  message.append(msg2);
                  message.append("\"");
               }
            }
         }

         // add message (String) to answer
         answer.add(message.toString());

         return answer;
      }

         
      // found nothing more descriptive than 
      // the method arg shortMessage above.
      return answer;
   }


   /** 
    * Truncate a time to the start of its day (UTC).
    * 
    * @param millis current time in millis
    * @return truncated time in millis
    */
   public static long truncateToDay(long millis){
      // number is every msec in a day
      return millis - millis % 86400000;
   }
   
   /** 
    * Truncate a time to midnight in a particular 
    * time zone.
    * 
    * @param millis current time in millis
    * @param tzName name of local time zone
    * @return truncated time in millis
    */
   public static long truncateToDay(long millis, String tzName){
      // An unknown zone ID falls back to GMT through TimeZone.getTimeZone instead of raising an
      // error.
      TimeZone tz = TimeZone.getTimeZone(tzName);
      return truncateToDay(millis, tz);
   }
   
   /** 
    * Truncate a time to midnight in a particular 
    * time zone.
    * 
    * @param millis current time in millis
    * @param tz local time zone
    * @return truncated time in millis
    */
   public static long truncateToDay(long millis, TimeZone tz){
      
      // Fields are cleared in the given zone, so the result is that zone's midnight, not UTC's.
      Calendar cal = Calendar.getInstance(tz);
      cal.setTimeInMillis(millis);
      cal.set(Calendar.HOUR_OF_DAY, 0);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
      
      return cal.getTimeInMillis();
   }
   
   /**
    * true selects column1, false selects column2.
    */
   public static String chooseColumn(boolean whichOne, String column1, String column2){
      if (whichOne) {
         return column1;
      }
      return column2;
   }
   
   // When choice is set, Composition, Band and Track rows (types 0, 1, 2)
   // use falseExpr and all other rows use trueExpr.
   public static String chooseCompositionColumn(boolean choice, String trueExpr, String falseExpr){
     if (choice) {
       return "CASE WHEN CompositionElementType IN (0,1,2) THEN " + falseExpr + " ELSE " + trueExpr + " END";
     }
     // Without choice every row uses falseExpr. For example, (true, "A", "B") gives CASE WHEN
     // CompositionElementType IN (0,1,2) THEN B ELSE A END.
     return falseExpr;
   }
}
