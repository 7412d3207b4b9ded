package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This is the collection of settings that define what operations results are to be collected.
 *
 */
@XmlType(extensibleAttributes=false, extensibleElements=false, namespace="http://webservice.maestro.dalnonex.com")
public class ResultSettings
	implements Serializable
{
	/** The result entry persistence setting. */
	private String m_persist;

	/** The result entry index setting. */
	private String m_index;

	/** The onlineEvents setting. */
	private String m_onlineEvents;

	/** The online event count (for onlineEvents). */
	private Long m_eventCountLimit;

	/** The composition setting. */
	private String m_composition;

	/** The band setting. */
	private String m_band;

	/** The track setting. */
	private String m_track;

	/** The clip setting. */
	private String m_clip;

	/** The chain setting. */
	private String m_chain;

	/** The group setting*/
	private String m_group;

	/** The transaction setting. */
	private String m_transaction;

	/** The if setting. */
	private String m_if;

	/** The switch setting. */
	private String m_switch;

	/** The burst setting. */
	private String m_burst;

	/** The page setting. */
	private String m_page;

	/** The message setting. */
	private String m_message;

	/** The "browser action" setting. */
	private String m_browserAction;

	/** The "app action" setting. */
	private String m_appAction;

	/** The "database action" setting. */
	private String m_databaseAction;

	/** The UI Automation setting. */
	private String m_uiAutomationScript;

	/** The send message (web socket) setting. */
	private String m_sendMessageWebSocket;

	/** The "event group" setting. */
	private String m_eventGroup;

	/** The "Target Event Handler (web socket)" setting. */
	private String m_targetEventHandlerWebSocket;

	/** The "open (target event)" setting. */
	private String m_targetEventOpenWebSocket;

	/** The "close (target event)" setting. */
	private String m_targetEventCloseWebSocket;

	/** The "error (target event)" setting. */
	private String m_targetEventErrorWebSocket;

	/** The "idle (target event)" setting. */
	private String m_targetEventIdleWebSocket;

	/** The "message (target event)" setting. */
	private String m_targetEventMessageWebSocket;

	/** The "message default (target event)" setting. */
	private String m_targetEventMessageDefaultWebSocket;

	/** The event message (web socket) setting. */
	private String m_eventMessageWebSocket;

	/** The open (web socket) setting. */
	private String m_openWebSocket;

	/** The close (web socket) setting. */
	private String m_closeWebSocket;

	/** The wait setting. */
	private String m_wait;

	/** The script setting. */
	private String m_script;

	/** The nop setting. */
	private String m_nop;

	/** The launch composition setting. */
	private String m_launchComposition;

	/** The control setting. */
	private String m_control;

	/** The checkpoint setting. */
	private String m_checkpoint;

	/** The delay setting. */
	private String m_delay;

	/** The target setting. */
	private String m_target;

	/** The transport setting. */
	private String m_transport;

	/** The validation setting. */
	private String m_validation;

	/**
	 * This value is fixed at 1, so adding, removing or retyping any field above breaks reading
	 * previously serialized instances. Every setting starts null, which toString reports as
	 * "null".
	 */
	private static final long serialVersionUID = 1L;

//**********************************************************************************************************************
//***     M E T H O D     S E C T I O N                                                                                  ***
//**********************************************************************************************************************

	/**
	 * This gets the "on-line events" setting for the collection of Result Settings.
	 *
	 * @return  This is the "on-line events" setting for the collection of Result Settings.
	 */
	public String getOnlineEvents()
	{
		// Strings are immutable, so handing back the stored reference lets no caller change this
		// instance.
		return m_onlineEvents;
	}

	/**
	 * This sets the "on-line events" setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the new "on-line events" setting for the collection of Result Settings.
	 */
	public void setOnlineEvents(final String newSetting)
	{
		// The event count limit is held separately in m_eventCountLimit. Setting one never changes
		// the other.
		m_onlineEvents = newSetting;
	}

	/**
	 * This gets the result persistence setting for the collection of Result Settings.
	 *
	 * @return  This is the result persistence setting for the collection of Result Settings.
	 */
	public String getPersist()
	{
		return m_persist;
	}

	/**
	 * This sets the result persistence setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the result persistence setting for the collection of Result Settings.
	 */
	public void setPersist(final String newSetting)
	{
		// The value is stored as given, including null or an empty string. Nothing here parses or
		// checks it.
		m_persist = newSetting;
	}

	/**
	 * This gets the result entry index setting for the collection of Result Settings.
	 *
	 * @return  This is the result entry index setting for the collection of Result Settings.
	 */
	public String getIndex()
	{
		return m_index;
	}

	/**
	 * This sets the result entry index setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the result entry index setting for the collection of Result Settings.
	 */
	public void setIndex(final String newSetting)
	{
		m_index = newSetting;
	}

	/**
	 * This returns the online event count limit.
	 *
	 * @return  This is the online event count limit.
	 */
	public Long getEventCountLimit()
	{
		// This is a Long rather than a long, so null (never set) differs from 0. Unboxing a null
		// result into a long throws NullPointerException.
		return m_eventCountLimit;
	}

	/**
	 * This sets the online event count limit.
	 *
	 * @param   newSetting  This is the online event count limit.
	 */
	public void setEventCountLimit(final Long newSetting)
	{
		// Passing null puts the limit back to the never-set state, and toString then reports it as
		// "null".
		m_eventCountLimit = newSetting;
	}

	/**
	 * This gets the <code>Composition</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Composition</code> setting for the collection of Result Settings.
	 */
	public String getComposition()
	{
		return m_composition;
	}

	/**
	 * This sets the <code>Composition</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Composition</code> setting for the collection of Result Settings.
	 */
	public void setComposition(final String newSetting)
	{
		// This and the setters below store the string unchanged, with no check of its content.
		m_composition = newSetting;
	}

	/**
	 * This gets the <code>Band</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Band</code> setting for the collection of Result Settings.
	 */
	public String getBand()
	{
		return m_band;
	}

	/**
	 * This sets the <code>Band</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Band</code> setting for the collection of Result Settings.
	 */
	public void setBand(final String newSetting)
	{
		m_band = newSetting;
	}

	/**
	 * This gets the <code>Track</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Track</code> setting for the collection of Result Settings.
	 */
	public String getTrack()
	{
		return m_track;
	}

	/**
	 * This sets the <code>Track</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Track</code> setting for the collection of Result Settings.
	 */
	public void setTrack(final String newSetting)
	{
		m_track = newSetting;
	}

	/**
	 * This gets the <code>Clip</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Clip</code> setting for the collection of Result Settings.
	 */
	public String getClip()
	{
		return m_clip;
	}

	/**
	 * This sets the <code>Clip</code> setting for the collection of Result Settings.
	 *
	 * @param  newSetting  This is the <code>Clip</code> setting for the collection of Result Settings.
	 */
	public void setClip(final String newSetting)
	{
		m_clip = newSetting;
	}

	/**
	 * This gets the <code>Chain</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Chain</code> setting for the collection of Result Settings.
	 */
	public String getChain()
	{
		return m_chain;
	}

	/**
	 * This sets the <code>Chain</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Chain</code> setting for the collection of Result Settings.
	 */
	public void setChain(final String newSetting)
	{
		m_chain = newSetting;
	}

	/**
	 * This gets the <code>Group</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Group</code> setting for the collection of Result Settings.
	 */
	public String getGroup()
	{
		return m_group;
	}

	/**
	 * This sets the <code>Group</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Group</code> setting for the collection of Result Settings.
	*/
	public void setGroup(final String newSetting)
	{
		m_group = newSetting;
	}

	/**
	 * This gets the <code>Transaction</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Transaction</code> setting for the collection of Result Settings.
	 */
	public String getTransaction()
	{
		return m_transaction;
	}

	/**
	 * This sets the <code>Transaction</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Transaction</code> setting for the collection of Result Settings.
	 */
	public void setTransaction(final String newSetting)
	{
		m_transaction = newSetting;
	}

	/**
	 * This gets the <code>If/Else</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>If/Else</code> setting for the collection of Result Settings.
	 */
	public String getIf()
	{
		return m_if;
	}

	/**
	 * This sets the <code>If/Else</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>If/Else</code> setting for the collection of Result Settings.
	 */
	public void setIf(final String newSetting)
	{
		m_if = newSetting;
	}

	/**
	 * This gets the <code>Switch</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Switch</code> setting for the collection of Result Settings.
	 */
	public String getSwitch()
	{
		return m_switch;
	}

	/**
	 * This sets the <code>Switch</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Switch</code> setting for the collection of Result Settings.
	 */
	public void setSwitch(final String newSetting)
	{
		m_switch = newSetting;
	}

	/**
	 * This gets the <code>Burst</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Burst</code> setting for the collection of Result Settings.
	 */
	public String getBurst()
	{
		return m_burst;
	}

	/**
	 * This sets the <code>Burst</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Burst</code> setting for the collection of Result Settings.
	 */
	public void setBurst(final String newSetting)
	{
		m_burst = newSetting;
	}

	/**
	 * This gets the <code>Page</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Page</code> setting for the collection of Result Settings.
	 */
	public String getPage()
	{
		return m_page;
	}

	/**
	 * This sets the <code>Page</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Page</code> setting for the collection of Result Settings.
	 */
	public void setPage(final String newSetting)
	{
		m_page = newSetting;
	}

	/**
	 * This gets the <code>Message</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Message</code> setting for the collection of Result Settings.
	 */
	public String getMessage()
	{
		return m_message;
	}

	/**
	 * This sets the <code>Message</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Message</code> setting for the collection of Result Settings.
	 */
	public void setMessage(final String newSetting)
	{
		m_message = newSetting;
	}

	/**
	 * This gets the <code>Browser Action</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Browser Action</code> setting for the collection of Result Settings.
	 */
	public String getBrowserAction()
	{
		return m_browserAction;
	}

	/**
	 * This sets the <code>Browser Action</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Browser Action</code> setting for the collection of Result Settings.
	 */
	public void setBrowserAction(final String newSetting)
	{
		m_browserAction = newSetting;
	}

	/**
	 * This gets the <code>App Action</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>App Action</code> setting for the collection of Result Settings.
	 */
	public String getAppAction()
	{
		return m_appAction;
	}

	/**
	 * This sets the <code>App Action</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>App Action</code> setting for the collection of Result Settings.
	 */
	public void setAppAction(final String newSetting)
	{
		m_appAction = newSetting;
	}

	/**
	 * This gets the <code>Database Action</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Database Action</code> setting for the collection of Result Settings.
	 */
	public String getDatabaseAction()
	{
		return m_databaseAction;
	}

	/**
	 * This sets the <code>Database Action</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Database Action</code> setting for the collection of Result Settings.
	 */
	public void setDatabaseAction(final String newSetting)
	{
		m_databaseAction = newSetting;
	}

	/**
	 * This gets the <code>UI Automation Script</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>UI Automation Script</code> setting for the collection of Result Settings.
	 */
	public String getUIAutomationScript()
	{
		return m_uiAutomationScript;
	}

	/**
	 * This sets the <code>UI Automation Script</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>UI Automation Script</code> setting for the collection of Result Settings.
	 */
	public void setUIAutomationScript(final String newSetting)
	{
		m_uiAutomationScript = newSetting;
	}

	/**
	 * This gets the <code>Send Message (Web Socket)</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Send Message (Web Socket)</code> setting for the collection of Result Settings.
	 */
	public String getSendMessageWebSocket()
	{
		return m_sendMessageWebSocket;
	}

	/**
	 * This sets the <code>Send Message (Web Socket)</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Send Message (Web Socket)</code> setting for the collection of Result
	 *                      Settings.
	 */
	public void setSendMessageWebSocket(final String newSetting)
	{
		m_sendMessageWebSocket = newSetting;
	}

	/**
	 * This gets the <code>Event Group</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Event Group</code> setting for the collection of Result Settings.
	 */
	public String getEventGroup()
	{
		return m_eventGroup;
	}

	/**
	 * This sets the <code>Event Group</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Event Group</code> setting for the collection of Result Settings.
	 */
	public void setEventGroup(final String newSetting)
	{
		m_eventGroup = newSetting;
	}

	/**
	 * This gets the <code>Target Event Handler (Web Socket)</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Target Event Handler (Web Socket)</code> setting for the collection of Result
	 *          Settings.
	 */
	public String getTargetEventHandlerWebSocket()
	{
		return m_targetEventHandlerWebSocket;
	}

	/**
	 * This sets the <code>Target Event Handler (Web Socket)</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Target Event Handler (Web Socket)</code> setting for the collection of
	 *                      Result Settings.
	 */
	public void setTargetEventHandlerWebSocket(final String newSetting)
	{
		m_targetEventHandlerWebSocket = newSetting;
	}

	/**
	 * This gets the <code>Open (Target Event)</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Open (Target Event)</code> setting for the collection of Result Settings.
	 */
	public String getTargetEventOpenWebSocket()
	{
		return m_targetEventOpenWebSocket;
	}

	/**
	 * This sets the <code>Open (Target Event)</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Open (Target Event)</code> setting for the collection of Result Settings.
	 */
	public void setTargetEventOpenWebSocket(final String newSetting)
	{
		m_targetEventOpenWebSocket = newSetting;
	}

	/**
	 * This gets the <code>Close (Target Event)</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Close (Target Event)</code> setting for the collection of Result Settings.
	 */
	public String getTargetEventCloseWebSocket()
	{
		return m_targetEventCloseWebSocket;
	}

	/**
	 * This sets the <code>Close (Target Event)</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Close (Target Event)</code> setting for the collection of Result Settings.
	 */
	public void setTargetEventCloseWebSocket(final String newSetting)
	{
		m_targetEventCloseWebSocket = newSetting;
	}

	/**
	 * This gets the <code>Error (Target Event)</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Error (Target Event)</code> setting for the collection of Result Settings.
	 */
	public String getTargetEventErrorWebSocket()
	{
		return m_targetEventErrorWebSocket;
	}

	/**
	 * This sets the <code>Error (Target Event)</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Error (Target Event)</code> setting for the collection of Result Settings.
	 */
	public void setTargetEventErrorWebSocket(final String newSetting)
	{
		m_targetEventErrorWebSocket = newSetting;
	}

	/**
	 * This gets the <code>Idle (Target Event)</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Idle (Target Event)</code> setting for the collection of Result Settings.
	 */
	public String getTargetEventIdleWebSocket()
	{
		return m_targetEventIdleWebSocket;
	}

	/**
	 * This sets the <code>Idle (Target Event)</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Idle (Target Event)</code> setting for the collection of Result Settings.
	 */
	public void setTargetEventIdleWebSocket(final String newSetting)
	{
		m_targetEventIdleWebSocket = newSetting;
	}

	/**
	 * This gets the <code>Message (Target Event)</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Message (Target Event)</code> setting for the collection of Result Settings.
	 */
	public String getTargetEventMessageWebSocket()
	{
		return m_targetEventMessageWebSocket;
	}

	/**
	 * This sets the <code>Message (Target Event)</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Message (Target Event)</code> setting for the collection of Result
	 *                      Settings.
	 */
	public void setTargetEventMessageWebSocket(final String newSetting)
	{
		m_targetEventMessageWebSocket = newSetting;
	}

	/**
	 * This gets the <code>Message Default (Target Event)</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Message Default (Target Event)</code> setting for the collection of Result Settings.
	 */
	public String getTargetEventMessageDefaultWebSocket()
	{
		return m_targetEventMessageDefaultWebSocket;
	}

	/**
	 * This sets the <code>Message Default (Target Event)</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Message Default (Target Event)</code> setting for the collection of Result
	 *                      Settings.
	 */
	public void setTargetEventMessageDefaultWebSocket(final String newSetting)
	{
		m_targetEventMessageDefaultWebSocket = newSetting;
	}

	/**
	 * This gets the <code>Event Message (Web Socket)</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Event Message (Web Socket)</code> setting for the collection of Result Settings.
	 */
	public String getEventMessageWebSocket()
	{
		return m_eventMessageWebSocket;
	}

	/**
	 * This sets the <code>Event Message (Web Socket)</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Event Message (Web Socket)</code> setting for the collection of Result
	 *                      Settings.
	 */
	public void setEventMessageWebSocket(final String newSetting)
	{
		m_eventMessageWebSocket = newSetting;
	}

	/**
	 * This gets the <code>Open (Web Socket)</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Open (Web Socket)</code> setting for the collection of Result Settings.
	 */
	public String getOpenWebSocket()
	{
		return m_openWebSocket;
	}

	/**
	 * This sets the <code>Open (Web Socket)</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Open (Web Socket)</code> setting for the collection of Result Settings.
	 */
	public void setOpenWebSocket(final String newSetting)
	{
		m_openWebSocket = newSetting;
	}

	/**
	 * This gets the <code>Close (Web Socket)</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Close (Web Socket)</code> setting for the collection of Result Settings.
	 */
	public String getCloseWebSocket()
	{
		return m_closeWebSocket;
	}

	/**
	 * This sets the <code>Close (Web Socket)</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Close (Web Socket)</code>  setting for the collection of Result Settings.
	 */
	public void setCloseWebSocket(final String newSetting)
	{
		m_closeWebSocket = newSetting;
	}

	/**
	 * This gets the <code>Wait</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Wait</code> setting for the collection of Result Settings.
	 */
	public String getWait()
	{
		return m_wait;
	}

	/**
	 * This sets the <code>Wait</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Wait</code> setting for the collection of Result Settings.
	 */
	public void setWait(final String newSetting)
	{
		m_wait = newSetting;
	}

	/**
	 * This gets the <code>Script</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Script</code> setting for the collection of Result Settings.
	 */
	public String getScript()
	{
		return m_script;
	}

	/**
	 * This sets the <code>Script</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Script</code> setting for the collection of Result Settings.
	 */
	public void setScript(final String newSetting)
	{
		m_script = newSetting;
	}

	/**
	 * This gets the <code>Nop</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Nop</code> setting for the collection of Result Settings.
	 */
	public String getNop()
	{
		return m_nop;
	}

	/**
	 * This sets the <code>Nop</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Nop</code> setting for the collection of Result Settings.
	 */
	public void setNop(final String newSetting)
	{
		m_nop = newSetting;
	}

	/**
	 * This gets the <code>Launch Composition</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Launch Composition</code> setting for the collection of Result Settings.
	 */
	public String getLaunchComposition()
	{
		return m_launchComposition;
	}

	/**
	 * This sets the <code>Launch Composition</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Launch Composition</code> setting for the collection of Result Settings.
	 */
	public void setLaunchComposition(final String newSetting)
	{
		m_launchComposition = newSetting;
	}

	/**
	 * This gets the <code>Control</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Control</code> setting for the collection of Result Settings.
	 */
	public String getControl()
	{
		return m_control;
	}

	/**
	 * This sets the <code>Control</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Control</code> setting for the collection of Result Settings.
	 */
	public void setControl(final String newSetting)
	{
		m_control = newSetting;
	}

	/**
	 * This gets the <code>Checkpoint</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Checkpoint</code> setting for the collection of Result Settings.
	 */
	public String getCheckpoint()
	{
		return m_checkpoint;
	}

	/**
	 * This sets the <code>Checkpoint</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Checkpoint</code> setting for the collection of Result Settings.
	 */
	public void setCheckpoint(final String newSetting)
	{
		m_checkpoint = newSetting;
	}

	/**
	 * This gets the <code>Delay</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Delay</code> setting for the collection of Result Settings.
	 */
	public String getDelay()
	{
		return m_delay;
	}

	/**
	 * This sets the <code>Delay</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Delay</code> setting for the collection of Result Settings.
	 */
	public void setDelay(final String newSetting)
	{
		m_delay = newSetting;
	}

	/**
	 * This gets the <code>Target</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Target</code> setting for the collection of Result Settings.
	 */
	public String getTarget()
	{
		return m_target;
	}

	/**
	 * This sets the <code>Target</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Target</code> setting for the collection of Result Settings.
	 */
	public void setTarget(final String newSetting)
	{
		m_target = newSetting;
	}

	/**
	 * This gets the <code>Transport</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Transport</code> setting for the collection of Result Settings.
	 */
	public String getTransport()
	{
		return m_transport;
	}

	/**
	 * This sets the <code>Transport</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Transport</code> setting for the collection of Result Settings.
	 */
	public void setTransport(final String newSetting)
	{
		m_transport = newSetting;
	}

	/**
	 * This gets the <code>Validation</code> setting for the collection of Result Settings.
	 *
	 * @return  This is the <code>Validation</code> setting for the collection of Result Settings.
	 */
	public String getValidation()
	{
		return m_validation;
	}

	/**
	 * This sets the <code>Validation</code> setting for the collection of Result Settings.
	 *
	 * @param   newSetting  This is the <code>Validation</code> setting for the collection of Result Settings.
	 */
	public void setValidation(final String newSetting)
	{
		m_validation = newSetting;
	}

	/**
	 * This returns the text representation of this instance.
	 *
	 * @return  This is the text representation of this instance.
	 */
	@Override
	@SuppressWarnings("nls")
	public String toString()
	{
		// The text is built by repeated concatenation. Each step creates a new String.
		String text;

		// Each segment opens a bracket that is closed by the "]" at the start of the next segment.
		// Example: "ResultSettings[ onlineEvents[a] persist[b] eventCountLimit[null] ...".
		text = "ResultSettings[";
		// A null field prints as null, so a field holding the string "null" gives the same output
		// as an unset one.
		text += " onlineEvents[" + (m_onlineEvents == null ? "null" : m_onlineEvents);
		text += "] persist[" + (m_persist == null ? "null" : m_persist);

		// The Long is converted explicitly, giving the same form as the string fields. Example: a
		// limit of 500 prints as "eventCountLimit[500]".
		text += "] eventCountLimit[" + (m_eventCountLimit == null
			? "null" : m_eventCountLimit.toString());

		text += "] composition[" + (m_composition == null ? "null" : m_composition);
		text += "] band[" + (m_band == null ? "null" : m_band);
		text += "] track[" + (m_track == null ? "null" : m_track);
		text += "] clip[" + (m_clip == null ? "null" : m_clip);
		text += "] chain[" + (m_chain == null ? "null" : m_chain);
		text += "] group[" + (m_group == null ? "null" : m_group);
		text += "] page[" + (m_page == null ? "null" : m_page);
		// The segments appear in this fixed order, not declaration order. Anything that parses
		// this text depends on the order and labels staying as they are.
		text += "] transaction[" + (m_transaction == null ? "null" : m_transaction);
		text += "] if[" + (m_if == null ? "null" : m_if);
		text += "] switch[" + (m_switch == null ? "null" : m_switch);
		text += "] burst[" + (m_burst == null ? "null" : m_burst);
		text += "] index[" + (m_index == null ? "null" : m_index);
		text += "] message[" + (m_message == null ? "null" : m_message);
		text += "] browserAction[" + (m_browserAction == null ? "null" : m_browserAction);
		text += "] appAction[" + (m_appAction == null ? "null" : m_appAction);
		text += "] databaseAction[" + (m_databaseAction == null ? "null" : m_databaseAction);
		text += "] uiAutomationScript[" + (m_uiAutomationScript == null ? "null" : m_uiAutomationScript);
		text += "] sendMessageWebSocket[" + (m_sendMessageWebSocket == null ? "null" : m_sendMessageWebSocket);
		text += "] eventGroup[" + (m_eventGroup == null ? "null" : m_eventGroup);
		text += "] targetEventHandlerWebSocket[" + (m_targetEventHandlerWebSocket == null
			? "null" : m_targetEventHandlerWebSocket);
		text += "] targetEventOpenWebSocket[" + (m_targetEventOpenWebSocket == null
			? "null" : m_targetEventOpenWebSocket);
		text += "] targetEventCloseWebSocket[" + (m_targetEventCloseWebSocket == null
			? "null" : m_targetEventCloseWebSocket);
		text += "] targetEventErrorWebSocket[" + (m_targetEventErrorWebSocket == null
			? "null" : m_targetEventErrorWebSocket);
		text += "] targetEventIdleWebSocket[" + (m_targetEventIdleWebSocket == null
			? "null" : m_targetEventIdleWebSocket);
		text += "] targetEventMessageWebSocket[" + (m_targetEventMessageWebSocket == null
			? "null" : m_targetEventMessageWebSocket);
		text += "] targetEventMessageDefaultWebSocket[" + (m_targetEventMessageDefaultWebSocket == null
			? "null" : m_targetEventMessageDefaultWebSocket);
		text += "] eventMessageWebSocket[" + (m_eventMessageWebSocket == null
			? "null" : m_eventMessageWebSocket);
		text += "] openWebSocket[" + (m_openWebSocket == null ? "null" : m_openWebSocket);
		text += "] closeWebSocket[" + (m_closeWebSocket == null ? "null" : m_closeWebSocket);
		text += "] wait[" + (m_wait == null ? "null" : m_wait);
		text += "] script[" + (m_script == null ? "null" : m_script);
		text += "] nop[" + (m_nop == null ? "null" : m_nop);
		text += "] launchComposition[" + (m_launchComposition == null ? "null" : m_launchComposition);
		text += "] control[" + (m_control == null ? "null" : m_control);
		text += "] checkpoint[" + (m_checkpoint == null ? "null" : m_checkpoint);
		text += "] delay[" + (m_delay == null ? "null" : m_delay);
		text += "] target[" + (m_target == null ? "null" : m_target);
		text += "] transport[" + (m_transport == null ? "null" : m_transport);
		text += "] validation[" + (m_validation == null ? "null" : m_validation);
		// This closes the validation segment, the last one written.
		text += " ]";

		return text;
	}
}
