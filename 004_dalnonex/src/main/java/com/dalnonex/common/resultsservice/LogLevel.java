/*
 * Stores one logging level per category of logged item, each a short meant to be one of the public
 * constants, plus a long event count limit, as a serializable bean whose getter/setter pairs are
 * mapped to XML elements by the XFire Aegis annotations. An instance either starts with every
 * level at VERBOSE and the limit at 0 and is adjusted through setters, or gets every value at once
 * from the positional constructor. Because every field is a primitive, clone yields a copy that
 * shares nothing with its source. isAllNoneExcludingCompAndBand lets callers ask whether
 * everything except the composition and band levels is switched off.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * The <code>LogLevel</code> class wraps the values for the logging level
 * options for different categories of logging items.
 */
@XmlType(namespace="http://www.dalnonex.com/services/resultsservice",
         extensibleAttributes=false,
         extensibleElements=false)
public class LogLevel
  implements Cloneable, Serializable
{
  /**
   * Fixed at 1; Java serialization compares this value on read and rejects a stream written with a
   * different one, so changing it makes earlier serialized instances unreadable.
   */
  private static final long serialVersionUID = 1;
  
  /**
   * The level constants rise in steps of 100 from NONE to DEBUG, with ALL at 999 above them all,
   * so numeric comparison follows their declared order; nothing in this class checks that a stored
   * level is one of these values, and only NONE is compared against here.
   */
  public static final short NONE        = 100;
  public static final short ERROR       = 200;
  public static final short STATISTICS  = 300;
  public static final short INFO        = 400;
  public static final short VERBOSE     = 500;
  public static final short DEBUG       = 600;
  public static final short ALL         = 999;
  
  /**
   * Leaves each level at its field initializer, VERBOSE, and the event count limit at 0 until
   * setters change them.
   */
  public LogLevel()
  {}
  
  /**
   * The argument order does not follow the field order below, and the single long,
   * lEventCountLimit, sits fourteenth between the delay and message levels; since every other
   * parameter is a short, two swapped level arguments still compile, so callers must match this
   * order exactly. Java does not narrow int literals at a method call, so callers pass short-typed
   * values such as the constants. A new category needs a parameter here, a field with accessors
   * and, unless it is meant to be ignored, a term in isAllNoneExcludingCompAndBand.
   */
  public LogLevel(short sBandLogLevel, short sBrowserActionLogLevel, short sChainLogLevel, short sPageLogLevel, short sGroupLogLevel,
      short sTransactionLogLevel, short sIfLogLevel, short sSwitchLogLevel, short sBurstLogLevel, short sCheckpointLogLevel,
      short sClipLogLevel, short sCompositionLogLevel, short sDelayLogLevel, long lEventCountLimit, short sMessageLogLevel,
      short sNopLogLevel, short sControlLogLevel, short sAppActionLogLevel, short sScriptLogLevel, short sTargetLogLevel,
      short sTrackLogLevel, short sTransportLogLevel, short sValidationLogLevel, short sDatabaseActionLogLevel,
      short sUIAutomationScriptLogLevel, short sLaunchedCompositionLogLevel,
      short sSendMessageWebSocketLogLevel, short sEventGroupLogLevel, short sTargetEventHandlerWebSocketLogLevel, short sTargetEventOpenWebSocketLogLevel,
      short sTargetEventCloseWebSocketLogLevel, short sTargetEventErrorWebSocketLogLevel, short sTargetEventIdleWebSocketLogLevel,
      short sTargetEventMessageWebSocketLogLevel, short sTargetEventMessageDefaultWebSocketLogLevel, short sEventMessageWebSocketLogLevel,
      short sOpenWebSocketLogLevel, short sCloseWebSocketLogLevel, short sWaitLogLevel)
  {
    // Field initializers run before this body, so each VERBOSE default is overwritten; values are
    // stored as given, with no range check, so any short, negative ones included, is kept.
    m_sBandLogLevel = sBandLogLevel;
    m_sBrowserActionLogLevel = sBrowserActionLogLevel;
    m_sChainLogLevel = sChainLogLevel;
    m_sPageLogLevel = sPageLogLevel;
    m_sGroupLogLevel = sGroupLogLevel;
    m_sTransactionLogLevel = sTransactionLogLevel;
    m_sIfLogLevel = sIfLogLevel;
    m_sSwitchLogLevel = sSwitchLogLevel;
    m_sBurstLogLevel = sBurstLogLevel;
    m_sCheckpointLogLevel = sCheckpointLogLevel;
    m_sClipLogLevel = sClipLogLevel;
    m_sCompositionLogLevel = sCompositionLogLevel;
    m_sDelayLogLevel = sDelayLogLevel;
    // The limit is the one long value and the one field not defaulting to VERBOSE; with the
    // no-argument constructor it stays 0.
    m_sEventCountLimit = lEventCountLimit;
    m_sMessageLogLevel = sMessageLogLevel;
    m_sNopLogLevel = sNopLogLevel;
    m_sControlLogLevel = sControlLogLevel;
    m_sAppActionLogLevel = sAppActionLogLevel;
    m_sScriptLogLevel = sScriptLogLevel;
    m_sTargetLogLevel = sTargetLogLevel;
    m_sTrackLogLevel = sTrackLogLevel;
    m_sTransportLogLevel = sTransportLogLevel;
    m_sValidationLogLevel = sValidationLogLevel;
    m_sDatabaseActionLogLevel = sDatabaseActionLogLevel;
    m_sUIAutomationScriptLogLevel = sUIAutomationScriptLogLevel;
    m_sLaunchedCompositionLogLevel = sLaunchedCompositionLogLevel;
    m_sSendMessageWebSocketLogLevel = sSendMessageWebSocketLogLevel;
    m_sEventGroupLogLevel = sEventGroupLogLevel;
    m_sTargetEventHandlerWebSocketLogLevel = sTargetEventHandlerWebSocketLogLevel;
    m_sTargetEventOpenWebSocketLogLevel = sTargetEventOpenWebSocketLogLevel;
    m_sTargetEventCloseWebSocketLogLevel = sTargetEventCloseWebSocketLogLevel;
    m_sTargetEventErrorWebSocketLogLevel = sTargetEventErrorWebSocketLogLevel;
    m_sTargetEventIdleWebSocketLogLevel = sTargetEventIdleWebSocketLogLevel;
    m_sTargetEventMessageWebSocketLogLevel = sTargetEventMessageWebSocketLogLevel;
    m_sTargetEventMessageDefaultWebSocketLogLevel = sTargetEventMessageDefaultWebSocketLogLevel;
    m_sEventMessageWebSocketLogLevel = sEventMessageWebSocketLogLevel;
    m_sOpenWebSocketLogLevel = sOpenWebSocketLogLevel;
    m_sCloseWebSocketLogLevel = sCloseWebSocketLogLevel;
    m_sWaitLogLevel = sWaitLogLevel;
  }
  
  /**
   * Object.clone copies every field of this instance, and since all of them are primitives the
   * copy shares no state, so changing a level on the clone leaves the original unchanged. Because
   * the class implements Cloneable, super.clone does not throw CloneNotSupportedException here,
   * but the declared throws clause still makes callers handle it, and they must cast the Object
   * result back to LogLevel.
   */
  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    return super.clone();
  }
  
  /**
   * Each getter carries minOccurs="1" and nillable=false, marking its property as a required,
   * non-nil element in the XML mapping; the setters are not annotated, and a short can never be
   * null anyway.
   */
  @XmlElement(minOccurs="1", nillable=false)
  public short getCompositionLogLevel()
  {
    // Composition is one of the two levels left out of isAllNoneExcludingCompAndBand, so its value
    // never affects that test.
    return m_sCompositionLogLevel;
  }
  
  public void setCompositionLogLevel(short val)
  {
    m_sCompositionLogLevel = val;
  }
  
  /**
   * Every level field starts at VERBOSE, which is what an instance built with the no-argument
   * constructor reports until a setter runs.
   */
  private short m_sCompositionLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getBandLogLevel()
  {
    return m_sBandLogLevel;
  }
  
  public void setBandLogLevel(short val)
  {
    // Band is the other level excluded from isAllNoneExcludingCompAndBand, so a band level other
    // than NONE still allows that test to return true.
    m_sBandLogLevel = val;
  }
  
  private short m_sBandLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getTrackLogLevel()
  {
    return m_sTrackLogLevel;
  }
  
  public void setTrackLogLevel(short val)
  {
    m_sTrackLogLevel = val;
  }
  
  private short m_sTrackLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getClipLogLevel()
  {
    return m_sClipLogLevel;
  }
  
  public void setClipLogLevel(short val)
  {
    m_sClipLogLevel = val;
  }
  
  private short m_sClipLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getChainLogLevel()
  {
    return m_sChainLogLevel;
  }
  
  public void setChainLogLevel(short val)
  {
    m_sChainLogLevel = val;
  }
  
  private short m_sChainLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getPageLogLevel()
  {
    return m_sPageLogLevel;
  }
  
  public void setPageLogLevel(short val)
  {
    m_sPageLogLevel = val;
  }
  
  private short m_sPageLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getGroupLogLevel()
  {
    return m_sGroupLogLevel;
  }
  
  public void setGroupLogLevel(short val)
  {
    m_sGroupLogLevel = val;
  }
  
  private short m_sGroupLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getTransactionLogLevel()
  {
    return m_sTransactionLogLevel;
  }
  
  public void setTransactionLogLevel(short val)
  {
    m_sTransactionLogLevel = val;
  }
  
  private short m_sTransactionLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getIfLogLevel()
  {
    return m_sIfLogLevel;
  }
  
  public void setIfLogLevel(short val)
  {
    m_sIfLogLevel = val;
  }
  
  private short m_sIfLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getSwitchLogLevel()
  {
    return m_sSwitchLogLevel;
  }
  
  public void setSwitchLogLevel(short val)
  {
    m_sSwitchLogLevel = val;
  }
  
  private short m_sSwitchLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getBurstLogLevel()
  {
    return m_sBurstLogLevel;
  }
  
  public void setBurstLogLevel(short val)
  {
    m_sBurstLogLevel = val;
  }
  
  private short m_sBurstLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getMessageLogLevel()
  {
    return m_sMessageLogLevel;
  }
  
  public void setMessageLogLevel(short val)
  {
    m_sMessageLogLevel = val;
  }
  
  private short m_sMessageLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getScriptLogLevel()
  {
    return m_sScriptLogLevel;
  }
  
  public void setScriptLogLevel(short val)
  {
    m_sScriptLogLevel = val;
  }
  
  private short m_sScriptLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getCheckpointLogLevel()
  {
    return m_sCheckpointLogLevel;
  }
  
  public void setCheckpointLogLevel(short val)
  {
    m_sCheckpointLogLevel = val;
  }
  
  private short m_sCheckpointLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getDelayLogLevel()
  {
    return m_sDelayLogLevel;
  }
  
  public void setDelayLogLevel(short val)
  {
    m_sDelayLogLevel = val;
  }
  
  private short m_sDelayLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getBrowserActionLogLevel()
  {
    return m_sBrowserActionLogLevel;
  }
  
  public void setBrowserActionLogLevel(short val)
  {
    m_sBrowserActionLogLevel = val;
  }
  
  private short m_sBrowserActionLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getNopLogLevel()
  {
    return m_sNopLogLevel;
  }
  
  public void setNopLogLevel(short val)
  {
    m_sNopLogLevel = val;
  }
  
  private short m_sNopLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getControlLogLevel()
  {
    return m_sControlLogLevel;
  }
  
  public void setControlLogLevel(short val)
  {
    m_sControlLogLevel = val;
  }
  
  private short m_sControlLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getAppActionLogLevel()
  {
    return m_sAppActionLogLevel;
  }
  
  public void setAppActionLogLevel(short val)
  {
    m_sAppActionLogLevel = val;
  }
  
  private short m_sAppActionLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getTargetLogLevel()
  {
    return m_sTargetLogLevel;
  }
  
  public void setTargetLogLevel(short val)
  {
    m_sTargetLogLevel = val;
  }
  
  private short m_sTargetLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getTransportLogLevel()
  {
    return m_sTransportLogLevel;
  }
  
  public void setTransportLogLevel(short val)
  {
    m_sTransportLogLevel = val;
  }
  
  private short m_sTransportLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getValidationLogLevel()
  {
    return m_sValidationLogLevel;
  }
  
  public void setValidationLogLevel(short val)
  {
    m_sValidationLogLevel = val;
  }
  
  private short m_sValidationLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getDatabaseActionLogLevel()
  {
    return m_sDatabaseActionLogLevel;
  }
  
  public void setDatabaseActionLogLevel(short val)
  {
    m_sDatabaseActionLogLevel = val;
  }
  
  private short m_sDatabaseActionLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getUIAutomationScriptLogLevel()
  {
    return m_sUIAutomationScriptLogLevel;
  }
  
  public void setUIAutomationScriptLogLevel(short val)
  {
    m_sUIAutomationScriptLogLevel = val;
  }
  
  private short m_sUIAutomationScriptLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getLaunchedCompositionLogLevel()
  {
    return m_sLaunchedCompositionLogLevel;
  }
  
  public void setLaunchedCompositionLogLevel(short val)
  {
    m_sLaunchedCompositionLogLevel = val;
  }
  
  /**
   * A separate field from the composition level and, unlike it, included in
   * isAllNoneExcludingCompAndBand, so a launched composition level other than NONE makes that test
   * false.
   */
  private short m_sLaunchedCompositionLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getSendMessageWebSocketLogLevel()
  {
    return m_sSendMessageWebSocketLogLevel;
  }
  
  public void setSendMessageWebSocketLogLevel(short val)
  {
    m_sSendMessageWebSocketLogLevel = val;
  }
  
  private short m_sSendMessageWebSocketLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getEventGroupLogLevel()
  {
    return m_sEventGroupLogLevel;
  }
  
  public void setEventGroupLogLevel(short val)
  {
    m_sEventGroupLogLevel = val;
  }
  
  private short m_sEventGroupLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getTargetEventHandlerWebSocketLogLevel()
  {
    return m_sTargetEventHandlerWebSocketLogLevel;
  }
  
  public void setTargetEventHandlerWebSocketLogLevel(short val)
  {
    m_sTargetEventHandlerWebSocketLogLevel = val;
  }
  
  /**
   * Each web-socket target-event level is its own field with no link to the handler level or to
   * one another; setting the handler level changes none of the open, close, error, idle or message
   * levels, and each is tested separately in isAllNoneExcludingCompAndBand.
   */
  private short m_sTargetEventHandlerWebSocketLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getTargetEventOpenWebSocketLogLevel()
  {
    return m_sTargetEventOpenWebSocketLogLevel;
  }
  
  public void setTargetEventOpenWebSocketLogLevel(short val)
  {
    m_sTargetEventOpenWebSocketLogLevel = val;
  }
  
  private short m_sTargetEventOpenWebSocketLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getTargetEventCloseWebSocketLogLevel()
  {
    return m_sTargetEventCloseWebSocketLogLevel;
  }
  
  public void setTargetEventCloseWebSocketLogLevel(short val)
  {
    m_sTargetEventCloseWebSocketLogLevel = val;
  }
  
  private short m_sTargetEventCloseWebSocketLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getTargetEventErrorWebSocketLogLevel()
  {
    return m_sTargetEventErrorWebSocketLogLevel;
  }
  
  public void setTargetEventErrorWebSocketLogLevel(short val)
  {
    m_sTargetEventErrorWebSocketLogLevel = val;
  }
  
  private short m_sTargetEventErrorWebSocketLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getTargetEventIdleWebSocketLogLevel()
  {
    return m_sTargetEventIdleWebSocketLogLevel;
  }
  
  public void setTargetEventIdleWebSocketLogLevel(short val)
  {
    m_sTargetEventIdleWebSocketLogLevel = val;
  }
  
  private short m_sTargetEventIdleWebSocketLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getTargetEventMessageWebSocketLogLevel()
  {
    return m_sTargetEventMessageWebSocketLogLevel;
  }
  
  public void setTargetEventMessageWebSocketLogLevel(short val)
  {
    m_sTargetEventMessageWebSocketLogLevel = val;
  }
  
  private short m_sTargetEventMessageWebSocketLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getTargetEventMessageDefaultWebSocketLogLevel()
  {
    return m_sTargetEventMessageDefaultWebSocketLogLevel;
  }
  
  public void setTargetEventMessageDefaultWebSocketLogLevel(short val)
  {
    m_sTargetEventMessageDefaultWebSocketLogLevel = val;
  }
  
  private short m_sTargetEventMessageDefaultWebSocketLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getEventMessageWebSocketLogLevel()
  {
    return m_sEventMessageWebSocketLogLevel;
  }
  
  public void setEventMessageWebSocketLogLevel(short val)
  {
    m_sEventMessageWebSocketLogLevel = val;
  }
  
  private short m_sEventMessageWebSocketLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getOpenWebSocketLogLevel()
  {
    return m_sOpenWebSocketLogLevel;
  }
  
  public void setOpenWebSocketLogLevel(short val)
  {
    m_sOpenWebSocketLogLevel = val;
  }
  
  private short m_sOpenWebSocketLogLevel = VERBOSE;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getCloseWebSocketLogLevel()
  {
    return m_sCloseWebSocketLogLevel;
  }
  
  public void setCloseWebSocketLogLevel(short val)
  {
    m_sCloseWebSocketLogLevel = val;
  }
  
  private short m_sCloseWebSocketLogLevel = VERBOSE;
  
  /**
   * The spacing inside this annotation differs from the others but the settings are the same; wait
   * is the last constructor parameter and the last term of isAllNoneExcludingCompAndBand, so it
   * must stay last in both if that order is relied on.
   */
  @XmlElement(minOccurs = "1", nillable = false)
  public short getWaitLogLevel()
  {
    return m_sWaitLogLevel;
  }
  
  public void setWaitLogLevel(short val)
  {
    m_sWaitLogLevel = val;
  }
  
  private short m_sWaitLogLevel = VERBOSE;
  
  /**
   * The limit is also a required, non-nil element, but isAllNoneExcludingCompAndBand never reads
   * it, so an instance with every checked level at NONE reports true whatever the limit holds.
   */
  @XmlElement(minOccurs="1", nillable=false)
  public long getEventCountLimit()
  {
    return m_sEventCountLimit;
  }
  
  public void setEventCountLimit(long val)
  {
    m_sEventCountLimit = val;
  }
  
  /**
   * Defaults to 0 rather than to a level constant; only the positional constructor or
   * setEventCountLimit changes it.
   */
  private long m_sEventCountLimit = 0;
  
  /**
   * The && chain stops at the first getter whose value is not NONE, so the result is true only
   * when every level except composition and band equals exactly 100. Example: every level NONE
   * except band at VERBOSE (500) gives true; additionally setting wait to ERROR (200) gives false.
   * The comparison is ==, so 0 or ALL counts as not NONE, and a level field added later is ignored
   * until a term for it is added here.
   */
  public boolean isAllNoneExcludingCompAndBand()
  {
    return (  this.getTrackLogLevel()           == NONE
           && this.getClipLogLevel()            == NONE
           && this.getBurstLogLevel()           == NONE
           && this.getChainLogLevel()           == NONE
           && this.getGroupLogLevel()           == NONE
           && this.getIfLogLevel()              == NONE
           && this.getPageLogLevel()            == NONE
           && this.getSwitchLogLevel()          == NONE
           && this.getTransactionLogLevel()     == NONE
           && this.getTargetLogLevel()          == NONE
           && this.getTransportLogLevel()       == NONE
           && this.getValidationLogLevel()      == NONE
           && this.getBrowserActionLogLevel()   == NONE
           && this.getMessageLogLevel()         == NONE
           && this.getCheckpointLogLevel()      == NONE
           && this.getScriptLogLevel()          == NONE
           && this.getDelayLogLevel()           == NONE
           && this.getAppActionLogLevel()       == NONE
           && this.getControlLogLevel()         == NONE
           && this.getDatabaseActionLogLevel()  == NONE
           && this.getNopLogLevel()             == NONE
           && this.getUIAutomationScriptLogLevel() == NONE
           && this.getLaunchedCompositionLogLevel() == NONE
           && this.getSendMessageWebSocketLogLevel() == NONE
           && this.getEventGroupLogLevel() == NONE
           && this.getTargetEventHandlerWebSocketLogLevel() == NONE
           && this.getTargetEventOpenWebSocketLogLevel() == NONE
           && this.getTargetEventCloseWebSocketLogLevel() == NONE
           && this.getTargetEventErrorWebSocketLogLevel() == NONE
           && this.getTargetEventIdleWebSocketLogLevel() == NONE
           && this.getTargetEventMessageWebSocketLogLevel() == NONE
           && this.getTargetEventMessageDefaultWebSocketLogLevel() == NONE
           && this.getEventMessageWebSocketLogLevel() == NONE
           && this.getOpenWebSocketLogLevel() == NONE
           && this.getCloseWebSocketLogLevel() == NONE
           && this.getWaitLogLevel() == NONE
           );
  }
}
