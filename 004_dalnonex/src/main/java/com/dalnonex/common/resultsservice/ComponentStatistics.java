/*
 * Holds one component's result statistics as a serializable bean of boxed Long and Boolean values,
 * published as an XFire Aegis XML type whose form follows its properties. Each method other than
 * the empty constructor reads or writes a single field. Nothing is computed, validated or kept
 * consistent between fields, so a minimum may exceed its maximum, or a total may disagree with a
 * count, if callers set them that way. Any field left unset stays null.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Maps the class into the results-service namespace with extensible attributes and elements both
 * off, so the schema type admits only the properties declared here; adding, removing or renaming a
 * getter/setter pair changes the XML contract clients see.
 */
@XmlType(namespace="http://www.dalnonex.com/services/resultsservice", extensibleAttributes=false, extensibleElements=false)
public class ComponentStatistics implements Serializable {

    /**
     * Fixed at 1, so Java serialization treats streams written before and after a field change as
     * compatible; a field missing from an older stream reads back as null, while changing this
     * value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed types let a value that was never set read back as null, apart from a recorded zero.
     */
    private Long m_lID;
    private Long m_lResponseCount;
    /**
     * Response times are kept as a minimum, maximum and total with no average, and nothing here
     * ties the total to the response count; a reader that derives a mean must divide itself and
     * guard against a null or zero count.
     */
    private Long m_lMinResponseTime;
    private Long m_lMaxResponseTime;
    private Long m_lTotalResponseTime;
    /**
     * The port-retry counts and port-retry times form two more independent min/max/total trios,
     * each field set separately by its own setter.
     */
    private Long m_lMinPortRetryCount;
    private Long m_lMaxPortRetryCount;
    private Long m_lTotalPortRetryCount;
    private Long m_lMinPortRetryTime;
    private Long m_lMaxPortRetryTime;
    private Long m_lTotalPortRetryTime;
    private Long m_lTotalBytesReceived;
    private Long m_lTotalBytesSent;
    /**
     * Boolean rather than boolean, so this flag has three states: true, false, and null when never
     * set.
     */
    private Boolean m_bHasErrorsInDescendents;
    private Long m_lDuration;
    private Long m_lStartTime;
    private Long m_lMessagePlayCount;
    private Long m_lBrowserActionPlayCount;
    private Long m_lScriptPlayCount;
    private Long m_lCheckpointPlayCount;
    private Long m_lDelayPlayCount;
    private Long m_lAppActionPlayCount;
    private Long m_lNopPlayCount;
    private Long m_lControlPlayCount;
    private Long m_lUIAutomationScriptPlayCount;
    private Long m_lDatabaseActionPlayCount;
    private Long m_lMaxThreads;
    private Long m_lEffectiveDuration;
    private Long m_lPageEffectiveDuration;
    private Long m_lDeltaScheduledDuration;
    private Long m_lDeltaScheduledStart;
    private Long m_lCompletionStatus;
    private Long m_lSendTime;
    private Long m_lReceiveTime;
    private Long m_lConnectionEstablishTime;
    private Long m_lValidationError;
    private Long m_lTotalTime;
    private Long m_lTTFB;
    private Long m_lTTLB;
    private Long m_iDNSLookupDuration;
    private Long m_iWaitForConnectionPoolTime;
    private Long m_iOffsetInContainer;
    private Boolean m_bResponseTruncated;

    /**
     * Leaves every field null; a public no-argument constructor lets XML binding and bean tooling
     * create an empty instance and then fill it through the setters.
     */
    public ComponentStatistics() {}

    /**
     * Getters return the stored reference unchanged, null included; assigning a never-set result
     * to a primitive, as in long id = stats.getID(), unboxes null and throws NullPointerException.
     */
    public Long getID() {
        return m_lID;
    }

    /**
     * Setters store whatever they receive with no range check: null returns a field to the unset
     * state, and negative times or counts are kept as given.
     */
    public void setID(Long val) {
        m_lID = val;
    }

    public Long getResponseCount() {
        return m_lResponseCount;
    }

    public void setResponseCount(Long val) {
        m_lResponseCount = val;
    }

    public Long getMinResponseTime() {
        return m_lMinResponseTime;
    }

    public void setMinResponseTime(Long val) {
        m_lMinResponseTime = val;
    }

    public Long getMaxResponseTime() {
        return m_lMaxResponseTime;
    }

    public void setMaxResponseTime(Long val) {
        m_lMaxResponseTime = val;
    }

    public Long getTotalResponseTime() {
        return m_lTotalResponseTime;
    }

    public void setTotalResponseTime(Long val) {
        m_lTotalResponseTime = val;
    }

    public Long getMinPortRetryCount() {
        return m_lMinPortRetryCount;
    }

    public void setMinPortRetryCount(Long val) {
        m_lMinPortRetryCount = val;
    }

    public Long getMaxPortRetryCount() {
        return m_lMaxPortRetryCount;
    }

    public void setMaxPortRetryCount(Long val) {
        m_lMaxPortRetryCount = val;
    }

    public Long getTotalPortRetryCount() {
        return m_lTotalPortRetryCount;
    }

    public void setTotalPortRetryCount(Long val) {
        m_lTotalPortRetryCount = val;
    }

    public Long getMaxPortRetryTime() {
        return m_lMaxPortRetryTime;
    }

    public void setMaxPortRetryTime(Long val) {
        m_lMaxPortRetryTime = val;
    }

    public Long getMinPortRetryTime() {
        return m_lMinPortRetryTime;
    }

    public void setMinPortRetryTime(Long val) {
        m_lMinPortRetryTime = val;
    }

    public Long getTotalPortRetryTime() {
        return m_lTotalPortRetryTime;
    }

    public void setTotalPortRetryTime(Long val) {
        m_lTotalPortRetryTime = val;
    }

    public Long getTotalBytesReceived() {
        return m_lTotalBytesReceived;
    }

    public void setTotalBytesReceived(Long val) {
        m_lTotalBytesReceived = val;
    }

    public Long getTotalBytesSent() {
        return m_lTotalBytesSent;
    }

    public void setTotalBytesSent(Long val) {
        m_lTotalBytesSent = val;
    }

    /**
     * Kept as a plain Long code; this class defines no set of allowed values and checks none.
     */
    public Long getCompletionStatus() {
        return m_lCompletionStatus;
    }

    public void setCompletionStatus(Long val) {
        m_lCompletionStatus = val;
    }

    /**
     * Returns the flag stored by setErrorsInDescendents, or null if it was never set.
     */
    public Boolean hasErrorsInDescendents() {
        return m_bHasErrorsInDescendents;
    }

    public void setErrorsInDescendents(Boolean val) {
        m_bHasErrorsInDescendents = val;
    }

    public Long getDuration() {
        return m_lDuration;
    }

    public void setDuration(Long val) {
        m_lDuration = val;
    }

    public Long getStartTime() {
        return m_lStartTime;
    }

    public void setStartTime(Long val) {
        m_lStartTime = val;
    }

    public Long getMessagePlayCount() {
        return m_lMessagePlayCount;
    }

    public void setMessagePlayCount(Long val) {
        m_lMessagePlayCount = val;
    }

    public Long getBrowserActionPlayCount() {
        return m_lBrowserActionPlayCount;
    }

    public void setBrowserActionPlayCount(Long val) {
        m_lBrowserActionPlayCount = val;
    }

    public Long getScriptPlayCount() {
        return m_lScriptPlayCount;
    }

    public void setScriptPlayCount(Long val) {
        m_lScriptPlayCount = val;
    }

    public Long getCheckpointPlayCount() {
        return m_lCheckpointPlayCount;
    }

    public void setCheckpointPlayCount(Long val) {
        m_lCheckpointPlayCount = val;
    }

    public Long getDelayPlayCount() {
        return m_lDelayPlayCount;
    }

    public void setDelayPlayCount(Long val) {
        m_lDelayPlayCount = val;
    }

    public Long getUIAutomationScriptPlayCount() { 
        return m_lUIAutomationScriptPlayCount;
    }

    public void setUIAutomationScriptPlayCount(Long val) { 
        m_lUIAutomationScriptPlayCount = val;
    }

    public Long getNopPlayCount() {
        return m_lNopPlayCount;
    }

    public void setNopPlayCount(Long val) {
        m_lNopPlayCount = val;
    }

    public Long getControlPlayCount() {
        return m_lControlPlayCount;
    }

    public void setControlPlayCount(Long val) {
        m_lControlPlayCount = val;
    }

    public Long getAppActionPlayCount() {
        return m_lAppActionPlayCount;
    }

    public void setAppActionPlayCount(Long val) {
        m_lAppActionPlayCount = val;
    }

    public Long getDatabaseActionPlayCount() { 
        return m_lDatabaseActionPlayCount;
    }

    public void setDatabaseActionPlayCount(Long val) { 
        m_lDatabaseActionPlayCount = val;
    }

    public Long getMaxThreads() {
        return m_lMaxThreads;
    }

    public void setMaxThreads(Long val) {
        m_lMaxThreads = val;
    }

    public Long getEffectiveDuration() {
        return m_lEffectiveDuration;
    }

    public void setEffectiveDuration(Long val) {
        m_lEffectiveDuration = val;
    }

    public Long getPageEffectiveDuration() {
        return m_lPageEffectiveDuration;
    }

    public void setPageEffectiveDuration(Long val) {
        m_lPageEffectiveDuration = val;
    }

    public Long getDeltaScheduledDuration() {
        return m_lDeltaScheduledDuration;
    }

    public void setDeltaScheduledDuration(Long val) {
        m_lDeltaScheduledDuration = val;
    }

    public Long getDeltaScheduledStart() {
        return m_lDeltaScheduledStart;
    }

    public void setDeltaScheduledStart(Long val) {
        m_lDeltaScheduledStart = val;
    }

    public Long getSendTime() {
        return m_lSendTime;
    }

    public void setSendTime(Long val) {
        m_lSendTime = val;
    }

    public Long getReceiveTime() {
        return m_lReceiveTime;
    }

    public void setReceiveTime(Long val) {
        m_lReceiveTime = val;
    }

    public Long getConnectionEstablishTime() {
        return m_lConnectionEstablishTime;
    }

    public void setConnectionEstablishTime(Long val) {
        m_lConnectionEstablishTime = val;
    }

    public Long getValidationError() {
        return m_lValidationError;
    }

    public void setValidationError(Long val) {
        m_lValidationError = val;
    }

    public Long getTotalTime() {
        return m_lTotalTime;
    }

    public void setTotalTime(Long val) {
        m_lTotalTime = val;
    }

    public Long getTTFB() {
        return m_lTTFB;
    }

    public void setTTFB(Long val) {
        m_lTTFB = val;
    }

    public Long getTTLB() {
        return m_lTTLB;
    }

    public void setTTLB(Long val) {
        m_lTTLB = val;
    }

    public Long getDNSLookupDuration() {
        return m_iDNSLookupDuration;
    }

    public void setDNSLookupDuration(Long val) {
        m_iDNSLookupDuration = val;
    }

    public Long getWaitForConnectionPoolTime() {
        return m_iWaitForConnectionPoolTime;
    }

    public void setWaitForConnectionPoolTime(Long val) {
        m_iWaitForConnectionPoolTime = val;
    }

    public Long getOffsetInContainer() {
        return m_iOffsetInContainer;
    }

    public void setOffsetInContainer(Long val) {
        m_iOffsetInContainer = val;
    }

    /**
     * Reads the same field as getResponseTruncated. JavaBeans introspection accepts an is-prefixed
     * reader only for primitive boolean, so for this Boolean the get form is the one
     * property-based tools recognize; the two stay interchangeable only while both read this
     * field.
     */
    public Boolean isResponseTruncated() {
        return m_bResponseTruncated;
    }

    public Boolean getResponseTruncated() {
        return m_bResponseTruncated;
    }

    /**
     * Sets the value both readers return; passing null makes both return null.
     */
    public void setResponseTruncated(Boolean val) {
        m_bResponseTruncated = val;
    }

}
