/*
 * Holds sixteen on/off tracking switches for a results-service container, each defaulting to true.
 * An instance is either built with the no-arg constructor and adjusted through the setters, or
 * built with every flag passed positionally. Each flag is exposed as a bean property: a setter
 * plus an is-getter annotated as a required, non-nillable XML element in the resultsservice
 * namespace. Because every field is a primitive boolean, clone yields a fully independent copy.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * A simple class to hold the Container Analytics tracking settings.
 */
@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes=false, extensibleElements=false)
public class ContainerAnalytics implements Cloneable, Serializable {

   /**
    * Fixed at 1, so serialized forms stay compatible only while the field set stays compatible;
    * changing this value makes previously serialized instances fail to deserialize.
    */
   private static final long serialVersionUID = 1;


   /**
    * Leaves every flag at its field initializer, true. A no-arg constructor is what bean-style
    * binding needs to create an instance before calling the setters.
    */
   public ContainerAnalytics(){
   }
   
   /**
    * Arguments are taken purely by position, and this order differs from the accessor order.
    * eventGroupTracking is ninth, and websocketCloseTracking comes before
    * websocketEventErrorTracking. Swapping two of these same-typed booleans still compiles, so for
    * example passing error then close would silently store each value in the other flag.
    */
   public ContainerAnalytics(boolean clipTracking,
         boolean chainTracking,
         boolean groupTracking,
         boolean transactionTracking,
         boolean pageTracking,
         boolean ifThenElseTracking,
         boolean switchTracking,
         boolean burstTracking,
         boolean eventGroupTracking,
         boolean websocketEventHandlerTracking,
         boolean websocketOpenTracking,
         boolean websocketCloseTracking,
         boolean websocketEventErrorTracking,
         boolean websocketIdleTracking,
         boolean websocketEventMessageTracking,
         boolean websocketMessageDefaultTracking
         ){
      // Field initializers run before this body, so every assignment here overwrites the default
      // true with the caller's value.
      m_clipTracking = clipTracking;
      m_chainTracking = chainTracking;
      m_groupTracking = groupTracking;
      m_transactionTracking = transactionTracking;
      m_pageTracking = pageTracking;
      m_ifThenElseTracking = ifThenElseTracking;
      m_switchTracking = switchTracking;
      m_burstTracking = burstTracking;
      m_eventGroupTracking = eventGroupTracking;
      m_websocketEventHandlerTracking = websocketEventHandlerTracking;
      m_websocketOpenTracking = websocketOpenTracking;
      m_websocketCloseTracking = websocketCloseTracking;
      m_websocketEventErrorTracking = websocketEventErrorTracking;
      m_websocketIdleTracking = websocketIdleTracking;
      m_websocketEventMessageTracking = websocketEventMessageTracking;
      m_websocketMessageDefaultTracking = websocketMessageDefaultTracking;
   }

   /**
    * Every flag starts at true, so any category not explicitly turned off stays tracked.
    */
   private boolean m_clipTracking = true;
   private boolean m_chainTracking = true;
   private boolean m_groupTracking = true;
   private boolean m_transactionTracking = true;
   private boolean m_pageTracking = true;
   private boolean m_ifThenElseTracking = true;
   private boolean m_switchTracking = true; 
   private boolean m_burstTracking = true;
   private boolean m_eventGroupTracking = true;
   private boolean m_websocketEventHandlerTracking = true;
   private boolean m_websocketOpenTracking = true;
   private boolean m_websocketCloseTracking = true;
   private boolean m_websocketEventErrorTracking = true;
   private boolean m_websocketIdleTracking = true;
   private boolean m_websocketEventMessageTracking = true;
   private boolean m_websocketMessageDefaultTracking = true;

   ////////////////////////////////////////////////////////////////////////////
    /// Java methods.
    @Override
    public java.lang.Object clone() throws CloneNotSupportedException 
    {
        // Object.clone copies each field value; with only primitive booleans there is no shared
        // state between original and copy. Implementing Cloneable is what keeps this call from
        // throwing CloneNotSupportedException.
        return super.clone();
    }

    public void setClipTracking(boolean val) {
        m_clipTracking = val;
    }

    /**
     * Every getter carries this annotation, so each flag is written as a mandatory element that
     * can never be nil. The setters carry none, because the property is defined by the
     * getter/setter pair.
     */
    @XmlElement(nillable = false, minOccurs = "1")
    public boolean isClipTracking() {
       return m_clipTracking;
    }

    public void setChainTracking(boolean val) {
       m_chainTracking = val;
    }

    @XmlElement(nillable = false, minOccurs = "1")
    public boolean isChainTracking() {
       return m_chainTracking;
    }

    public void setGroupTracking(boolean val) {
       m_groupTracking = val;
    }

    @XmlElement(nillable = false, minOccurs = "1")
    public boolean isGroupTracking() {
       return m_groupTracking;
    }

    public void setTransactionTracking(boolean val) {
       m_transactionTracking = val;
    }

    @XmlElement(nillable = false, minOccurs = "1")
    public boolean isTransactionTracking() {
       return m_transactionTracking;
    }

    public void setPageTracking(boolean val) {
       m_pageTracking = val;
    }

    @XmlElement(nillable = false, minOccurs = "1")
    public boolean isPageTracking() {
       return m_pageTracking;
    }

    public void setIfThenElseTracking(boolean val) {
       m_ifThenElseTracking = val;
    }

    @XmlElement(nillable = false, minOccurs = "1")
    public boolean isIfThenElseTracking() {
       return m_ifThenElseTracking;
    }

    public void setSwitchTracking(boolean val) {
       m_switchTracking = val;
    }

    @XmlElement(nillable = false, minOccurs = "1")
    public boolean isSwitchTracking() {
       return m_switchTracking;
    }

    public void setBurstTracking(boolean val) {
       m_burstTracking = val;
    }

    @XmlElement(nillable = false, minOccurs = "1")
    public boolean isBurstTracking() {
       return m_burstTracking;
    }

    /**
     * The websocket setters and getters follow the same pattern as the ones above: direct
     * assignment with no validation or side effects.
     */
    public void setWebsocketEventHandlerTracking(boolean val){
       m_websocketEventHandlerTracking =val;
    }

    @XmlElement(nillable = false, minOccurs = "1")
    public boolean isWebsocketEventHandlerTracking(){
       return m_websocketEventHandlerTracking;
    }

    public void setWebsocketOpenTracking(boolean val){
       m_websocketOpenTracking =val;
    }

    @XmlElement(nillable = false, minOccurs = "1")
    public boolean isWebsocketOpenTracking(){
       return m_websocketOpenTracking;
    }

    public void setWebsocketEventErrorTracking(boolean val){
       m_websocketEventErrorTracking =val;
    }

    @XmlElement(nillable = false, minOccurs = "1")
    public boolean isWebsocketEventErrorTracking(){
       return m_websocketEventErrorTracking;
    }

    public void setWebsocketCloseTracking(boolean val){
       m_websocketCloseTracking =val;
    }

    @XmlElement(nillable = false, minOccurs = "1")
    public boolean isWebsocketCloseTracking(){
       return m_websocketCloseTracking;
    }

    public void setWebsocketIdleTracking(boolean val){
       m_websocketIdleTracking=val;
    }

    @XmlElement(nillable = false, minOccurs = "1")
    public boolean isWebsocketIdleTracking(){
       return m_websocketIdleTracking;
    }

    public void setWebsocketEventMessageTracking(boolean val){
       m_websocketEventMessageTracking=val;
    }

    @XmlElement(nillable = false, minOccurs = "1")
    public boolean isWebsocketEventMessageTracking(){
       return m_websocketEventMessageTracking;
    }

    public void setWebsocketMessageDefaultTracking(boolean val){
       m_websocketMessageDefaultTracking=val;
    }

    @XmlElement(nillable = false, minOccurs = "1")
    public boolean isWebsocketMessageDefaultTracking(){
       return m_websocketMessageDefaultTracking;
    }

    /**
     * Declared last among the accessors, although its value is the ninth constructor argument.
     */
    public void setEventGroupTracking(boolean val){
       m_eventGroupTracking = val;
    }

    @XmlElement(nillable = false, minOccurs = "1")
    public boolean isEventGroupTracking(){
       return m_eventGroupTracking;
    }

}
