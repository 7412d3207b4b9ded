/*
 * Carries one composition element aggregate fact row across the results web service as a plain
 * bean: a set of identifying keys followed by counters, totals, squared totals and minimum and
 * maximum values. Each getter and setter reads or replaces its one field. Nothing here validates,
 * accumulates or derives a value, so callers must fill every field, including merged totals and
 * min/max. The XFire Aegis annotations on the type and getters shape the XML schema for the
 * service, and Serializable lets the same object travel by Java serialization. equals compares
 * every instance field, and hashCode hashes a boxed array of field values.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Class to encapsulate the necessary information from a composition element aggregate fact table
 * entry.
 */
@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class CompositionElementAggregateStatistics implements Serializable {
   /**
    * With a fixed ID, Java serialization does not derive one from the class shape. Streams written
    * before a field was added or removed still deserialize, and a field absent from the stream
    * keeps its default 0. A field whose type changed is still rejected when the stream is read.
    */
   private static final long serialVersionUID = 1L;
   /**
    * The keys from here through m_lSecondOffset are all compared in equals. Unset, each is Java's
    * default 0, not the -1 NO_SID or NO_ID markers of Constants, so a caller that means "no id"
    * must set -1 explicitly.
    */
   private short m_sBandID;
   private short m_sTrackID;
   private short m_sDistributionID;
   private int m_iContainerID;
   private short m_sTargetID;
   private short m_sErrorTypeID;
   private short m_sMaestroID;
   private long m_lMaestroLocationID;
   private short m_sCompositionElementType;
   private short m_sCompletionStatus;
   private long m_lSecondOffset;
   private long m_countStarted;
   private long m_countCompleted;
   private long m_countInitiated;
   private long m_lCompositionElementErrorCount;
   private long m_totalDuration;
   /**
    * Squared totals overflow soonest. If the caller squares in long arithmetic, one value above
    * about 3,037,000,499 already passes Long.MAX_VALUE and wraps silently to a negative number.
    * The setter stores whatever it receives.
    */
   private long m_totalDurationSquared;
   /**
    * Minimum and maximum start at 0 like every other field, so a row whose min/max setters were
    * never called reports 0 for both rather than an empty range.
    */
   private long m_minimumDuration;
   private long m_maximumDuration;
   private long m_totalResponseTime;
   private long m_minResponseTime;
   private long m_maxResponseTime;
   private long m_responseCount;
   private long m_totalMainMessageResponseTime;
   /**
    * Note the spelling m_totalMainMessageResposeCount; it is exposed through
    * getTotalMainMessageResponseCount and setTotalMainMessageResponseCount, so a search by
    * accessor name will not find the field.
    */
   private long m_totalMainMessageResposeCount;
   private long m_totalBytesSent;
   private long m_totalBytesReceived;
   private long m_pageEffectiveDuration;
   private long m_pageEffectiveDurationSquared;
   private long m_minimumPageEffectiveDuration;
   private long m_maximumPageEffectiveDuration;

   /**
    * minOccurs "1" with nillable false declares the element required and non-nillable in the
    * generated schema. The annotation sits on the getter, as it does for every annotated property
    * in this class.
    */
   @XmlElement(minOccurs = "1", nillable = false)
   public short getBandID() {
      return m_sBandID;
   }

   /**
    * The parameter shadows the field, so the "this." is what makes the assignment reach the field.
    * Without it the parameter would be assigned to itself and the field would stay 0. The same
    * holds for every setter below that reuses the field's name.
    */
   public void setBandID(short m_sBandID) {
      this.m_sBandID = m_sBandID;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public short getTrackID() {
	   return m_sTrackID;
   }

   public void setTrackID(short m_sTrackID) { 
	   this.m_sTrackID = m_sTrackID;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public short getDistributionID() {
	   return m_sDistributionID;
   }

   public void setDistributionID(short m_sDistributionID) {
      this.m_sDistributionID = m_sDistributionID;
   }
   
   @XmlElement(minOccurs = "1", nillable = false)
   public int getContainerID() {
      return m_iContainerID;
   }

   public void setContainerID(int m_iContainerID) {
      this.m_iContainerID = m_iContainerID;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public short getTargetID() {
      return m_sTargetID;
   }

   public void setTargetID(short m_sTargetID) {
      this.m_sTargetID = m_sTargetID;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public short getErrorTypeID() {
      return m_sErrorTypeID;
   }

   public void setErrorTypeID(short m_sErrorTypeID) {
      this.m_sErrorTypeID = m_sErrorTypeID;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public short getMaestroID() {
      return m_sMaestroID;
   }

   public void setMaestroID(short m_sMaestroID) {
      this.m_sMaestroID = m_sMaestroID;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public long getMaestroLocationID() {
      return m_lMaestroLocationID;
   }

   public void setMaestroLocationID(long m_lMaestroLocationID) {
      this.m_lMaestroLocationID = m_lMaestroLocationID;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public short getCompositionElementType() {
      return m_sCompositionElementType;
   }

   public void setCompositionElementType(short compositionElementType) {
      this.m_sCompositionElementType = compositionElementType;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public short getCompletionStatus() {
      return m_sCompletionStatus;
   }

   public void setCompletionStatus(short m_sCompletionStatus) {
      this.m_sCompletionStatus = m_sCompletionStatus;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public long getSecondOffset() {
      return m_lSecondOffset;
   }

   public void setSecondOffset(long m_lSecondOffset) {
      this.m_lSecondOffset = m_lSecondOffset;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public long getCountStarted() {
      return m_countStarted;
   }

   public void setCountStarted(long m_countStarted) {
      this.m_countStarted = m_countStarted;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public long getCompositionElementErrorCount() {
      return m_lCompositionElementErrorCount;
   }

   public void setCompositionElementErrorCount(long m_lCompositionElementErrorCount) {
      this.m_lCompositionElementErrorCount = m_lCompositionElementErrorCount;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public long getTotalDuration() {
      return m_totalDuration;
   }

   public void setTotalDuration(long m_totalDuration) {
      this.m_totalDuration = m_totalDuration;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public long getTotalDurationSquared() {
      return m_totalDurationSquared;
   }

   public void setTotalDurationSquared(long totalDurationSquared) {
      this.m_totalDurationSquared = totalDurationSquared;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public long getMinDuration() {
      return m_minimumDuration;
   }

   public void setMinDuration(long minDuration) {
      this.m_minimumDuration = minDuration;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public long getMaxDuration() {
      return m_maximumDuration;
   }

   public void setMaxDuration(long maxDuration) {
      this.m_maximumDuration = maxDuration;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public long getTotalResponseTime() {
      return m_totalResponseTime;
   }

   public void setTotalResponseTime(long m_totalResponseTime) {
      this.m_totalResponseTime = m_totalResponseTime;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public long getMinResponseTime() {
      return m_minResponseTime;
   }

   public void setMinResponseTime(long m_minResponseTime) {
      this.m_minResponseTime = m_minResponseTime;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public long getMaxResponseTime() {
      return m_maxResponseTime;
   }

   public void setMaxResponseTime(long m_maxResponseTime) {
      this.m_maxResponseTime = m_maxResponseTime;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public long getResponseCount() {
      return m_responseCount;
   }

   public void setResponseCount(long m_responseCount) {
      this.m_responseCount = m_responseCount;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public long getTotalBytesSent() {
      return m_totalBytesSent;
   }

   public void setTotalBytesSent(long totalBytesSent) {
      this.m_totalBytesSent = totalBytesSent;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public long getTotalBytesReceived() {
      return m_totalBytesReceived;
   }

   public void setTotalBytesReceived(long totalBytesReceived) {
      this.m_totalBytesReceived = totalBytesReceived;
   }

   public void setCountCompleted(long m_countCompleted) {
      this.m_countCompleted = m_countCompleted;
   }

   public long getCountCompleted() {
      return m_countCompleted;
   }

   public void setTotalMainMessageResponseTime(long m_totalMainMessageResponseTime) {
      this.m_totalMainMessageResponseTime = m_totalMainMessageResponseTime;
   }

   @XmlElement
   public long getTotalMainMessageResponseTime() {
      return m_totalMainMessageResponseTime;
   }

   public void setTotalMainMessageResponseCount(long m_totalMainMessageResposeCount) {
      this.m_totalMainMessageResposeCount = m_totalMainMessageResposeCount;
   }

   @XmlElement
   public long getTotalMainMessageResponseCount() {
      return m_totalMainMessageResposeCount;
   }

   public void setCountInitiated(long m_countInitiated) {
      this.m_countInitiated = m_countInitiated;
   }

   @XmlElement
   public long getCountInitiated() {
      return m_countInitiated;
   }

   /**
    * The parameter is named m_totalEffectiveDuration, but the value lands in
    * m_pageEffectiveDuration, which getPageEffectiveDuration returns.
    */
   public void setPageEffectiveDuration(long m_totalEffectiveDuration ){
	   this.m_pageEffectiveDuration = m_totalEffectiveDuration;
   }
   @XmlElement
   public long getPageEffectiveDuration(){
	   return m_pageEffectiveDuration;
   }
   
   @XmlElement(minOccurs = "1", nillable = false)
   public long getPageEffectiveDurationSquared() {
      return m_pageEffectiveDurationSquared;
   }

   public void setPageEffectiveDurationSquared(long totalEffectiveDurationSquared) {
      this.m_pageEffectiveDurationSquared = totalEffectiveDurationSquared;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public long getMinPageEffectiveDuration() {
      return m_minimumPageEffectiveDuration;
   }

   public void setMinPageEffectiveDuration(long minEffectiveDuration) {
      this.m_minimumPageEffectiveDuration = minEffectiveDuration;
   }

   @XmlElement(minOccurs = "1", nillable = false)
   public long getMaxPageEffectiveDuration() {
      return m_maximumPageEffectiveDuration;
   }

   public void setMaxPageEffectiveDuration(long maxEffectiveDuration) {
      this.m_maximumPageEffectiveDuration = maxEffectiveDuration;
   }

   /**
    * instanceof makes a null argument return false and lets a subclass instance compare equal.
    * Every compared field is primitive, so == compares values. For example, two rows identical
    * except for m_lSecondOffset 10 against 11 are not equal.
    */
   @Override
   public boolean equals(Object otherObject) {
      if (otherObject instanceof CompositionElementAggregateStatistics) {
         CompositionElementAggregateStatistics other = (CompositionElementAggregateStatistics) otherObject;

         // make sure we're not comparing stats for different bands
         return this.m_sBandID == other.m_sBandID && this.m_iContainerID == other.m_iContainerID && this.m_sCompletionStatus == other.m_sCompletionStatus
            && this.m_countStarted == other.m_countStarted && this.m_countInitiated == other.m_countInitiated
            && this.m_lCompositionElementErrorCount == other.m_lCompositionElementErrorCount && this.m_countCompleted == other.m_countCompleted
            && this.m_sCompositionElementType == other.m_sCompositionElementType && this.m_sErrorTypeID == other.m_sErrorTypeID && this.m_sMaestroID == other.m_sMaestroID && this.m_lMaestroLocationID == other.m_lMaestroLocationID
            && this.m_maximumDuration == other.m_maximumDuration && this.m_maxResponseTime == other.m_maxResponseTime && this.m_minimumDuration == other.m_minimumDuration && this.m_minResponseTime == other.m_minResponseTime
            && this.m_responseCount == other.m_responseCount && this.m_lSecondOffset == other.m_lSecondOffset && this.m_sTargetID == other.m_sTargetID && this.m_totalBytesReceived == other.m_totalBytesReceived
            && this.m_totalBytesSent == other.m_totalBytesSent && this.m_totalDuration == other.m_totalDuration && this.m_totalDurationSquared == other.m_totalDurationSquared && this.m_totalResponseTime == other.m_totalResponseTime
            && this.m_totalMainMessageResponseTime == other.m_totalMainMessageResponseTime && this.m_totalMainMessageResposeCount == other.m_totalMainMessageResposeCount && this.m_pageEffectiveDuration == other.m_pageEffectiveDuration && this.m_pageEffectiveDurationSquared == other.m_pageEffectiveDurationSquared
            && this.m_minimumPageEffectiveDuration == other.m_minimumPageEffectiveDuration && this.m_maximumPageEffectiveDuration == other.m_maximumPageEffectiveDuration
            && this.m_sTrackID == other.m_sTrackID && this.m_sDistributionID == other.m_sDistributionID;
      } else {
         // Reached for null and for any object of another type.
         return false;
      }
   }

   /**
    * Arrays.hashCode starts at 1 and, for each element, computes 31 times the running result plus
    * that element's hash. A boxed Short or Integer hashes to its value, so a Short 5 adds 5. A
    * Long hashes to (int)(v ^ (v >>> 32)), so a Long 2^32 adds 1. Rows equal under equals agree in
    * every array entry, so they hash alike. Each call allocates a fresh array and boxes its thirty
    * entries.
    */
   @Override
   public int hashCode() {
      return Arrays.hashCode(new Object[] { this.m_sBandID, this.m_sTrackID, this.m_iContainerID, this.m_sTargetID, this.m_sErrorTypeID, this.m_sMaestroID, this.m_lMaestroLocationID, this.m_sCompositionElementType, this.m_sCompletionStatus, this.m_lSecondOffset,
         this.m_countStarted, this.m_countInitiated, this.m_lCompositionElementErrorCount, this.m_countCompleted, this.m_totalDuration, this.m_totalDurationSquared, this.m_minimumDuration, this.m_maximumDuration, this.m_totalResponseTime,
         this.m_minResponseTime, this.m_maxResponseTime, this.m_responseCount, this.m_totalMainMessageResponseTime, this.m_totalMainMessageResposeCount, this.m_totalBytesSent, this.m_totalBytesReceived, this.m_pageEffectiveDuration,
         this.m_pageEffectiveDurationSquared, this.m_minimumPageEffectiveDuration, this.m_minimumPageEffectiveDuration });
   }

}
