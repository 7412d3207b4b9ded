package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This class provides the settings used to configure the results gathered for a test during its run. It holds a
 * String setting for each of the element types of a Composition, plus the settings persist, index, onlineEvents and
 * eventCountLimit.
 */
@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false,
	extensibleElements = false)
public class ResultSettings implements Serializable
{
	// Composition-level settings
	private String persist; // whether to persist test results
	/**
	 * Every setting is a nullable String except eventCountLimit. No value is validated here.
	 */
	private String index;
	private String onlineEvents; // whether or not to provide online events
	/**
	 * Boxed so an absent limit (null) stays distinct from a limit of 0.
	 */
	private Long eventCountLimit; // the number of events after which to stop event capture
	private String composition; // Composition-level setting

	// settings for various levels of the element hierarchy
	private String band; // Band-level setting
	private String track; // Track-level setting
	private String clip; // Clip-level setting
	private String chain; // Chain-level setting
	private String group; // Group-level setting
	private String transaction; // Transaction-level setting

	/**
	 * Named ifSetting and switchSetting because if and switch are Java keywords. The bean property
	 * names come from getIf/setIf and getSwitch/setSwitch, so renaming those methods renames the
	 * properties.
	 */
	private String ifSetting; // "if" setting
	private String switchSetting; // "switch" setting
	private String burst; // burst setting
	private String page; // page setting

	private String message; // Message setting
	private String browserAction; // setting for BrowserAction Chain Element
	private String appAction; // setting for AppAction Chain Element
	private String databaseAction; // setting for DatabaseAction Chain Element
	private String script; // setting for Script Chain Element
	private String nop; // setting for NOP Chain Element
	private String control; // setting for Control Chain Element
	private String checkpoint; // setting for Checkpoint Chain Element
	private String delay; // setting for Delay Chain Element
	private String target;
	private String transport; // setting for transport events
	private String validation; // setting for validation events

	/**
	 * Keep 1L unless the serialized form changes incompatibly; a new value rejects previously
	 * serialized instances.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each field is exposed as a bean property through its getter/setter pair; the accessor names,
	 * not the field names, define the properties.
	 */
	public String getOnlineEvents()
	{
		return onlineEvents;
	}

	public void setOnlineEvents(String newSetting)
	{
		onlineEvents = newSetting;
	}

	public String getPersist()
	{
		return persist;
	}

	public void setPersist(String newSetting)
	{
		persist = newSetting;
	}

	public String getIndex()
	{
		return index;
	}

	public void setIndex(String newSetting)
	{
		index = newSetting;
	}

	public Long getEventCountLimit()
	{
		return eventCountLimit;
	}

	public void setEventCountLimit(Long newSetting)
	{
		eventCountLimit = newSetting;
	}

	public String getComposition()
	{
		return composition;
	}

	public void setComposition(String newSetting)
	{
		composition = newSetting;
	}

	public String getBand()
	{
		return band;
	}

	public void setBand(String newSetting)
	{
		band = newSetting;
	}

	public String getTrack()
	{
		return track;
	}

	public void setTrack(String newSetting)
	{
		track = newSetting;
	}

	public String getClip()
	{
		return clip;
	}

	public void setClip(String newSetting)
	{
		clip = newSetting;
	}

	public String getChain()
	{
		return chain;
	}

	public void setChain(String newSetting)
	{
		chain = newSetting;
	}

	public String getGroup()
	{
		return group;
	}

	public void setGroup(String newSetting)
	{
		group = newSetting;
	}

	public String getTransaction()
	{
		return transaction;
	}

	public void setTransaction(String newSetting)
	{
		transaction = newSetting;
	}

	/**
	 * Property name is "if", taken from this accessor, not the field name.
	 */
	public String getIf()
	{
		return ifSetting;
	}

	public void setIf(String newSetting)
	{
		ifSetting = newSetting;
	}

	/**
	 * Property name is "switch", taken from this accessor, not the field name.
	 */
	public String getSwitch()
	{
		return switchSetting;
	}

	public void setSwitch(String newSetting)
	{
		switchSetting = newSetting;
	}

	public String getBurst()
	{
		return burst;
	}

	public void setBurst(String newSetting)
	{
		burst = newSetting;
	}

	public String getPage()
	{
		return page;
	}

	public void setPage(String newSetting)
	{
		page = newSetting;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String newSetting)
	{
		message = newSetting;
	}

	public String getBrowserAction()
	{
		return browserAction;
	}

	public void setBrowserAction(String newSetting)
	{
		browserAction = newSetting;
	}

	public String getAppAction()
	{
		return appAction;
	}

	public void setAppAction(String newSetting)
	{
		appAction = newSetting;
	}

	public String getDatabaseAction()
	{
		return databaseAction;
	}

	public void setDatabaseAction(String newSetting)
	{
		databaseAction = newSetting;
	}

	public String getScript()
	{
		return script;
	}

	public void setScript(String newSetting)
	{
		script = newSetting;
	}

	public String getNop()
	{
		return nop;
	}

	public void setNop(String newSetting)
	{
		nop = newSetting;
	}

	public String getControl()
	{
		return control;
	}

	public void setControl(String newSetting)
	{
		control = newSetting;
	}

	public String getCheckpoint()
	{
		return checkpoint;
	}

	public void setCheckpoint(String newSetting)
	{
		checkpoint = newSetting;
	}

	public String getDelay()
	{
		return delay;
	}

	public void setDelay(String newSetting)
	{
		delay = newSetting;
	}

	public String getTarget()
	{
		return target;
	}

	public void setTarget(String newSetting)
	{
		target = newSetting;
	}

	public String getTransport()
	{
		return transport;
	}

	public void setTransport(String newSetting)
	{
		transport = newSetting;
	}

	public String getValidation()
	{
		return validation;
	}

	public void setValidation(String newSetting)
	{
		validation = newSetting;
	}

	/**
	 * Return an arbitrary String with the contents of this object.
	 * 
	 * @return the String
	 */
	@Override
	public String toString()
	{
		// Builds e.g. "ResultSettings[ onlineEvents[true] persist[null] ... validation[x ]". Nulls
		// print as "null", which string concatenation would produce anyway.
		String result = "ResultSettings[" + " onlineEvents[";
		result += (onlineEvents == null ? "null" : onlineEvents);
		result += "] persist[";
		result += (persist == null ? "null" : persist);
		result += "] eventCountLimit[";
		// Null-checked because eventCountLimit.toString() would throw on an absent limit.
		result += (eventCountLimit == null ? "null" : eventCountLimit.toString());
		result += "] composition[";
		result += (composition == null ? "null" : composition);
		result += "] band[";
		result += (band == null ? "null" : band);
		result += "] track[";
		result += (track == null ? "null" : track);
		result += "] clip[";
		result += (clip == null ? "null" : clip);
		result += "] chain[";
		result += (chain == null ? "null" : chain);
		result += "] group[";
		result += (group == null ? "null" : group);
		result += "] transaction[";
		result += (transaction == null ? "null" : transaction);
		result += "] if[";
		result += (ifSetting == null ? "null" : ifSetting);
		result += "] switch[";
		result += (switchSetting == null ? "null" : switchSetting);
		result += "] burst[";
		result += (burst == null ? "null" : burst);
		result += "] index[";
		result += (index == null ? "null" : index);
		result += "] page[";
		result += (page == null ? "null" : page);
		result += "] message[";
		result += (message == null ? "null" : message);
		result += "] browserAction[";
		result += (browserAction == null ? "null" : browserAction);
		result += "] appAction[";
		result += (appAction == null ? "null" : appAction);
		result += "] databaseAction[";
		result += (databaseAction == null ? "null" : databaseAction);
		result += "] script[";
		result += (script == null ? "null" : script);
		result += "] nop[";
		result += (nop == null ? "null" : nop);
		result += "] control[";
		result += (control == null ? "null" : control);
		result += "] checkpoint[";
		result += (checkpoint == null ? "null" : checkpoint);
		result += "] delay[";
		result += (delay == null ? "null" : delay);
		result += "] target[";
		result += (target == null ? "null" : target);
		result += "] transport[";
		result += (transport == null ? "null" : transport);
		result += "] validation[";
		result += (validation == null ? "null" : validation);
		result += " ]";

		return result;
	}
}
