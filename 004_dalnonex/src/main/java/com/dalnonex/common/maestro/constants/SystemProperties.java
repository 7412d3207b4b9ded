/*
 * Holds the fixed catalog of system properties as enum constants: one common set, one set for each
 * item kind, and a target set keyed by protocol. Each constant carries a public name, a value
 * type, a content type, a settable flag and a localization key for its description. When the class
 * loads, a private registry indexes the common and type-specific enums in a map keyed by item type
 * (or "Common") plus public name, and class loading fails on a duplicate key. The static helpers
 * look up one property by item type and name, or list the properties for an item type or for a
 * target protocol. They also render such a list as an XML element or a JSON array of name,
 * localized description and settable flag.
 */
package com.dalnonex.common.maestro.constants;

import com.dalnonex.common.json.JSONObject;
import com.dalnonex.common.json.JsonArray;
import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.maestro.webservice.MaestroItemType;
import com.dalnonex.common.maestro.webservice.MaestroPropertyContentType;
import com.dalnonex.common.maestro.webservice.MaestroPropertyValueType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Has no instance state. Every public static helper reads from the single registry that is built
 * when the class is initialized, so the first use of any helper triggers the duplicate check over
 * all registered enums.
 */
public class SystemProperties {

    /*
     * Define properties which are valid for any item type.
     */
    public enum CommonSystemProperty implements PropertyDef {

	/**
	 * FOR_EACH_VALUE is the only common constant. Its value type is null, so getValueType returns
	 * null for it, and it is read-only. Because it excludes COMPOSITION, CHECKPOINT, DELAY and
	 * TARGET, findProperty(DELAY, "ForEachValue") returns null while findProperty(TRACK,
	 * "ForEachValue") returns this constant.
	 */
	FOR_EACH_VALUE("ForEachValue",
		null,
		MaestroPropertyContentType.ANY,
		false,
		"Maestro.Constants.SysProp.Common.ForEachValue",
		new MaestroItemType[]{
			MaestroItemType.COMPOSITION,
			MaestroItemType.CHECKPOINT,
			MaestroItemType.DELAY,
			MaestroItemType.TARGET});

	/**
	 * Unlike the type-specific enums, common constants carry a set of item types they do not apply
	 * to, instead of a single item type they belong to.
	 */
	private CommonSystemProperty(String publicName,
		MaestroPropertyValueType valueType,
		MaestroPropertyContentType contentType,
		boolean settable,
		String descriptionKey,
		MaestroItemType[] excludedItemTypes) {

	    this.publicName = publicName;
	    this.valueType = valueType;
	    this.contentType = contentType;
	    this.settable = settable;
	    this.descriptionKey = descriptionKey;

	    // A null or empty array is stored as a null set, so isItemTypeExcluded can answer false
	    // without a lookup. Repeated entries in the array collapse into one set member.
	    if (excludedItemTypes == null || excludedItemTypes.length == 0) {
		this.excludedItemTypes = null;
	    } else {
		this.excludedItemTypes = new HashSet<MaestroItemType>();
		for (MaestroItemType eit : excludedItemTypes) {
		    this.excludedItemTypes.add(eit);
		}
	    }
	}

	// PropertyDef interface
	@Override
	public String getPublicName() {
	    return publicName;
	}

	@Override
	public MaestroItemType getItemType() {
	    // A null item type is what marks a property as common: keyOf turns it into the "Common"
	    // key prefix. The same null is why toString below cannot call getItemType().toString().
	    return null;
	}

	@Override
	public MaestroPropertyValueType getValueType() {
	    return valueType;
	}

	@Override
	public MaestroPropertyContentType getContentType() {
	    return contentType;
	}

	@Override
	public boolean isSettable() {
	    return settable;
	}

	@Override
	public boolean isCommon() {
	    // The registry casts any definition to CommonSystemProperty when this returns true, so
	    // only this enum may answer true.
	    return true;
	}

	@Override
	public String getDescription() {
	    // The key is resolved through Localizer on every call and the text is not kept, so each
	    // call returns whatever the localizer gives for the key at that moment.
	    return Localizer.getLocalizedString(descriptionKey);
	}

	@Override
	public String toString() {
	    // Enum.toString yields the constant name, so FOR_EACH_VALUE prints as "FOR_EACH_VALUE
	    // (Common.ForEachValue)". This form appears in the duplicate-definition error raised by
	    // the registry.
	    return super.toString() + " (Common." + publicName + ")";
	}

	// CommonSystemProperty only
	public boolean isItemTypeExcluded(MaestroItemType itemType) {
	    // A null item type is never excluded, because HashSet.contains(null) is false here. So
	    // findProperty(null, ...) and listProperties(null) still return FOR_EACH_VALUE.
	    return excludedItemTypes == null ? false : excludedItemTypes.contains(itemType);
	}

	private String publicName;
	private MaestroPropertyValueType valueType;
	private MaestroPropertyContentType contentType;
	private boolean settable;
	private String descriptionKey;
	/**
	 * Null when the constant excludes no item types. It is filled only in the constructor and
	 * never changed afterwards.
	 */
	private HashSet<MaestroItemType> excludedItemTypes;
    }


    /**
     * Read-only properties bound to composition items. Both constants have settable false and
     * non-negative integer content.
     */
    public enum CompositionSystemProperty implements PropertyDef {

	START_TIME_MILLIS("StartTimeMillis",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_NON_NEGATIVE,
		false,
		"Maestro.Constants.SysProp.Composition.StartTimeMillis"),

	SERVER_NUMBER("ServerNumber",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_NON_NEGATIVE,
		false,
		"Maestro.Constants.SysProp.Composition.ServerNumber");

	/**
	 * The same five-argument constructor shape repeats in every type-specific enum below. These
	 * enums need no exclusion set, because getItemType ties each one to exactly one item type.
	 */
	private CompositionSystemProperty(String publicName,
		MaestroPropertyValueType valueType,
		MaestroPropertyContentType contentType,
		boolean settable,
		String descriptionKey) {

	    this.publicName = publicName;
	    this.valueType = valueType;
	    this.contentType = contentType;
	    this.settable = settable;
	    this.descriptionKey = descriptionKey;
	}

	// PropertyDef interface
	@Override
	public String getPublicName() {
	    return publicName;
	}

	@Override
	public MaestroItemType getItemType() {
	    // The fixed item type becomes the registry key prefix, so START_TIME_MILLIS is stored
	    // under COMPOSITION's toString followed by "/StartTimeMillis".
	    return MaestroItemType.COMPOSITION;
	}

	@Override
	public MaestroPropertyValueType getValueType() {
	    return valueType;
	}

	@Override
	public MaestroPropertyContentType getContentType() {
	    return contentType;
	}

	@Override
	public boolean isSettable() {
	    return settable;
	}

	@Override
	public boolean isCommon() {
	    // Returning false keeps the registry from casting this constant to CommonSystemProperty.
	    // The registry instead matches it by comparing getItemType with the requested type.
	    return false;
	}

	@Override
	public String getDescription() {
	    return Localizer.getLocalizedString(descriptionKey);
	}

	@Override
	public String toString() {
	    // START_TIME_MILLIS prints as "START_TIME_MILLIS (" + COMPOSITION.toString() +
	    // ".StartTimeMillis)". Each type-specific enum repeats this pattern.
	    return super.toString() + " (" + getItemType().toString() + "." + publicName + ")";
	}

	private String publicName;
	private MaestroPropertyValueType valueType;
	private MaestroPropertyContentType contentType;
	private boolean settable;
	private String descriptionKey;
    }


    /**
     * Read-only per-track values. VU_PERCENTILE is the only float among them; the other two are
     * non-negative integers.
     */
    public enum TrackSystemProperty implements PropertyDef {

	VU_NUMBER("VUNumber",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_NON_NEGATIVE,
		false,
		"Maestro.Constants.SysProp.Track.VUNumber"),

	VU_PERCENTILE("VUPercentile",
		MaestroPropertyValueType.FLOAT,
		MaestroPropertyContentType.FLOAT,
		false,
		"Maestro.Constants.SysProp.Track.VUPercentile"),

	/**
	 * The constant name and the public name differ here ("VUCountThisServer"). Lookups by name use
	 * the public name, not the constant name.
	 */
	VU_COUNT_SERVER("VUCountThisServer",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_NON_NEGATIVE,
		false,
		"Maestro.Constants.SysProp.Track.VUCountServer");

	private TrackSystemProperty(String publicName,
		MaestroPropertyValueType valueType,
		MaestroPropertyContentType contentType,
		boolean settable,
		String descriptionKey) {

	    this.publicName = publicName;
	    this.valueType = valueType;
	    this.contentType = contentType;
	    this.settable = settable;
	    this.descriptionKey = descriptionKey;
	}

	// PropertyDef interface
	@Override
	public String getPublicName() {
	    return publicName;
	}

	@Override
	public MaestroItemType getItemType() {
	    return MaestroItemType.TRACK;
	}

	@Override
	public MaestroPropertyValueType getValueType() {
	    return valueType;
	}

	@Override
	public MaestroPropertyContentType getContentType() {
	    return contentType;
	}

	@Override
	public boolean isSettable() {
	    return settable;
	}

	@Override
	public boolean isCommon() {
	    return false;
	}

	@Override
	public String getDescription() {
	    return Localizer.getLocalizedString(descriptionKey);
	}

	@Override
	public String toString() {
	    return super.toString() + " (" + getItemType().toString() + "." + publicName + ")";
	}

	private String publicName;
	private MaestroPropertyValueType valueType;
	private MaestroPropertyContentType contentType;
	private boolean settable;
	private String descriptionKey;
    }


    /**
     * Message properties are settable text. Their public names contain hyphens, and findProperty
     * matches them exactly as written, since keys are built by plain string concatenation.
     */
    public enum MessageSystemProperty implements PropertyDef {

	WSA_MESSAGEID("WSA-MessageID",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Message.WSA_MessageID"),

	WSA_TO("WSA-To",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Message.WSA_To");

	private MessageSystemProperty(String publicName,
		MaestroPropertyValueType valueType,
		MaestroPropertyContentType contentType,
		boolean settable,
		String descriptionKey) {

	    this.publicName = publicName;
	    this.valueType = valueType;
	    this.contentType = contentType;
	    this.settable = settable;
	    this.descriptionKey = descriptionKey;
	}

	// PropertyDef interface
	@Override
	public String getPublicName() {
	    return publicName;
	}

	@Override
	public MaestroItemType getItemType() {
	    return MaestroItemType.MESSAGE;
	}

	@Override
	public MaestroPropertyValueType getValueType() {
	    return valueType;
	}

	@Override
	public MaestroPropertyContentType getContentType() {
	    return contentType;
	}

	@Override
	public boolean isSettable() {
	    return settable;
	}

	@Override
	public boolean isCommon() {
	    return false;
	}

	@Override
	public String getDescription() {
	    return Localizer.getLocalizedString(descriptionKey);
	}

	@Override
	public String toString() {
	    return super.toString() + " (" + getItemType().toString() + "." + publicName + ")";
	}

	private String publicName;
	private MaestroPropertyValueType valueType;
	private MaestroPropertyContentType contentType;
	private boolean settable;
	private String descriptionKey;
    }


    /**
     * The Param1 to Param4 public names also appear in AppActionSystemProperty. They do not
     * collide, because each key starts with its own item type, which gives two different map
     * entries.
     */
    public enum BrowserActionSystemProperty implements PropertyDef {

	PARAM1("Param1",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.BrowserAction.Param1"),

	PARAM2("Param2",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.BrowserAction.Param2"),

	PARAM3("Param3",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.BrowserAction.Param3"),

	PARAM4("Param4",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.BrowserAction.Param4");

	private BrowserActionSystemProperty(String publicName,
		MaestroPropertyValueType valueType,
		MaestroPropertyContentType contentType,
		boolean settable,
		String descriptionKey) {

	    this.publicName = publicName;
	    this.valueType = valueType;
	    this.contentType = contentType;
	    this.settable = settable;
	    this.descriptionKey = descriptionKey;
	}

	// PropertyDef interface
	@Override
	public String getPublicName() {
	    return publicName;
	}

	@Override
	public MaestroItemType getItemType() {
	    return MaestroItemType.BROWSERACTION;
	}

	@Override
	public MaestroPropertyValueType getValueType() {
	    return valueType;
	}

	@Override
	public MaestroPropertyContentType getContentType() {
	    return contentType;
	}

	@Override
	public boolean isSettable() {
	    return settable;
	}

	@Override
	public boolean isCommon() {
	    return false;
	}

	@Override
	public String getDescription() {
	    return Localizer.getLocalizedString(descriptionKey);
	}

	@Override
	public String toString() {
	    return super.toString() + " (" + getItemType().toString() + "." + publicName + ")";
	}

	private String publicName;
	private MaestroPropertyValueType valueType;
	private MaestroPropertyContentType contentType;
	private boolean settable;
	private String descriptionKey;
    }


/**
 * The same four parameter names as the browser action set, registered under APPACTION so that
 * lookups for either item type find only their own definitions.
 */
public enum AppActionSystemProperty implements PropertyDef {

	PARAM1("Param1",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.AppAction.Param1"),

	PARAM2("Param2",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.AppAction.Param2"),

	PARAM3("Param3",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.AppAction.Param3"),

	PARAM4("Param4",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.AppAction.Param4");

	private AppActionSystemProperty(String publicName,
		MaestroPropertyValueType valueType,
		MaestroPropertyContentType contentType,
		boolean settable,
		String descriptionKey) {

	    this.publicName = publicName;
	    this.valueType = valueType;
	    this.contentType = contentType;
	    this.settable = settable;
	    this.descriptionKey = descriptionKey;
	}

	// PropertyDef interface
	@Override
	public String getPublicName() {
	    return publicName;
	}

	@Override
	public MaestroItemType getItemType() {
	    return MaestroItemType.APPACTION;
	}

	@Override
	public MaestroPropertyValueType getValueType() {
	    return valueType;
	}

	@Override
	public MaestroPropertyContentType getContentType() {
	    return contentType;
	}

	@Override
	public boolean isSettable() {
	    return settable;
	}

	@Override
	public boolean isCommon() {
	    return false;
	}

	@Override
	public String getDescription() {
	    return Localizer.getLocalizedString(descriptionKey);
	}

	@Override
	public String toString() {
	    return super.toString() + " (" + getItemType().toString() + "." + publicName + ")";
	}

	private String publicName;
	private MaestroPropertyValueType valueType;
	private MaestroPropertyContentType contentType;
	private boolean settable;
	private String descriptionKey;
    }


    /**
     * The only database action property is the SQL text. The constant is named in mixed case, so
     * code that refers to it must write SQLText.
     */
    public enum DatabaseActionSystemProperty implements PropertyDef {

	SQLText("SQLText",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.DatabaseAction.SQLText");

	private DatabaseActionSystemProperty(String publicName,
		MaestroPropertyValueType valueType,
		MaestroPropertyContentType contentType,
		boolean settable,
		String descriptionKey) {

	    this.publicName = publicName;
	    this.valueType = valueType;
	    this.contentType = contentType;
	    this.settable = settable;
	    this.descriptionKey = descriptionKey;
	}

	// PropertyDef interface
	@Override
	public String getPublicName() {
	    return publicName;
	}

	@Override
	public MaestroItemType getItemType() {
	    return MaestroItemType.DATABASEACTION;
	}

	@Override
	public MaestroPropertyValueType getValueType() {
	    return valueType;
	}

	@Override
	public MaestroPropertyContentType getContentType() {
	    return contentType;
	}

	@Override
	public boolean isSettable() {
	    return settable;
	}

	@Override
	public boolean isCommon() {
	    return false;
	}

	@Override
	public String getDescription() {
	    return Localizer.getLocalizedString(descriptionKey);
	}

	@Override
	public String toString() {
	    return super.toString() + " (" + getItemType().toString() + "." + publicName + ")";
	}


	private String publicName;
	private MaestroPropertyValueType valueType;
	private MaestroPropertyContentType contentType;
	private boolean settable;
	private String descriptionKey;
    }


    /**
     * The constant is named Script but its public name is "ScriptText". findProperty and the XML
     * and JSON output use "ScriptText".
     */
    public enum UIAutomationScriptSystemProperty implements PropertyDef {

	Script("ScriptText",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.UIAutomation.ScriptText");


	private UIAutomationScriptSystemProperty(String publicName,
		MaestroPropertyValueType valueType,
		MaestroPropertyContentType contentType,
		boolean settable,
		String descriptionKey) {

	    this.publicName = publicName;
	    this.valueType = valueType;
	    this.contentType = contentType;
	    this.settable = settable;
	    this.descriptionKey = descriptionKey;
	}


	// PropertyDef interface
	@Override
	public String getPublicName() {
	    return publicName;
	}

	@Override
	public MaestroItemType getItemType() {
	    return MaestroItemType.UIAUTOMATIONSCRIPT;
	}

	@Override
	public MaestroPropertyValueType getValueType() {
	    return valueType;
	}

	@Override
	public MaestroPropertyContentType getContentType() {
	    return contentType;
	}

	@Override
	public boolean isSettable() {
	    return settable;
	}

	@Override
	public boolean isCommon() {
	    return false;
	}

	@Override
	public String getDescription() {
	    return Localizer.getLocalizedString(descriptionKey);
	}

	@Override
	public String toString() {
	    return super.toString() + " (" + getItemType().toString() + "." + publicName + ")";
	}


	private String publicName;
	private MaestroPropertyValueType valueType;
	private MaestroPropertyContentType contentType;
	private boolean settable;
	private String descriptionKey;
    }


  /**
   * Shares the public name "Message" with CloseWebSocketSystemProperty. Separate item types keep
   * their registry keys apart.
   */
  public enum SendMessageWebSocketSystemProperty implements PropertyDef {

	MESSAGE("Message",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.WebSocket.Message");

	private SendMessageWebSocketSystemProperty(String publicName,
		MaestroPropertyValueType valueType,
		MaestroPropertyContentType contentType,
		boolean settable,
		String descriptionKey) {

	    this.publicName = publicName;
	    this.valueType = valueType;
	    this.contentType = contentType;
	    this.settable = settable;
	    this.descriptionKey = descriptionKey;
	}

	// PropertyDef interface
	@Override
	public String getPublicName() {
	    return publicName;
	}

	@Override
	public MaestroItemType getItemType() {
	    return MaestroItemType.SENDMESSAGEWEBSOCKET;
	}

	@Override
	public MaestroPropertyValueType getValueType() {
	    return valueType;
	}

	@Override
	public MaestroPropertyContentType getContentType() {
	    return contentType;
	}

	@Override
	public boolean isSettable() {
	    return settable;
	}

	@Override
	public boolean isCommon() {
	    return false;
	}

	@Override
	public String getDescription() {
	    return Localizer.getLocalizedString(descriptionKey);
	}

	@Override
	public String toString() {
	    return super.toString() + " (" + getItemType().toString() + "." + publicName + ")";
	}


	private String publicName;
	private MaestroPropertyValueType valueType;
	private MaestroPropertyContentType contentType;
	private boolean settable;
	private String descriptionKey;
    }


/**
 * Same public name as the send-message property, but it is keyed under CLOSEWEBSOCKET and has its
 * own description key.
 */
public enum CloseWebSocketSystemProperty implements PropertyDef {

	MESSAGE("Message",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.WebSocketClose.Message");

	private CloseWebSocketSystemProperty(String publicName,
		MaestroPropertyValueType valueType,
		MaestroPropertyContentType contentType,
		boolean settable,
		String descriptionKey) {

	    this.publicName = publicName;
	    this.valueType = valueType;
	    this.contentType = contentType;
	    this.settable = settable;
	    this.descriptionKey = descriptionKey;
	}

	// PropertyDef interface
	@Override
	public String getPublicName() {
	    return publicName;
	}

	@Override
	public MaestroItemType getItemType() {
	    return MaestroItemType.CLOSEWEBSOCKET;
	}

	@Override
	public MaestroPropertyValueType getValueType() {
	    return valueType;
	}

	@Override
	public MaestroPropertyContentType getContentType() {
	    return contentType;
	}

	@Override
	public boolean isSettable() {
	    return settable;
	}

	@Override
	public boolean isCommon() {
	    return false;
	}

	@Override
	public String getDescription() {
	    return Localizer.getLocalizedString(descriptionKey);
	}

	@Override
	public String toString() {
	    return super.toString() + " (" + getItemType().toString() + "." + publicName + ")";
	}


	private String publicName;
	private MaestroPropertyValueType valueType;
	private MaestroPropertyContentType contentType;
	private boolean settable;
	private String descriptionKey;
    }


/**
 * Delay settings, all settable. The three integer properties use millisecond duration content.
 * DELAY is excluded from FOR_EACH_VALUE, so listProperties(DELAY) returns only these four
 * constants.
 */
public enum DelaySystemProperty implements PropertyDef {

	TYPE("Type",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Delay.Type"),

	DURATION("Duration",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_DURATION_MS,
		true,
		"Maestro.Constants.SysProp.Delay.Duration"),

	MINIMUM("Minimum",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_DURATION_MS,
		true,
		"Maestro.Constants.SysProp.Delay.Minimum"),

	MAXIMUM("Maximum",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_DURATION_MS,
		true,
		"Maestro.Constants.SysProp.Delay.Maximum");

	private DelaySystemProperty(String publicName,
		MaestroPropertyValueType valueType,
		MaestroPropertyContentType contentType,
		boolean settable,
		String descriptionKey) {

	    this.publicName = publicName;
	    this.valueType = valueType;
	    this.contentType = contentType;
	    this.settable = settable;
	    this.descriptionKey = descriptionKey;
	}

	// PropertyDef interface
	@Override
	public String getPublicName() {
	    return publicName;
	}

	@Override
	public MaestroItemType getItemType() {
	    return MaestroItemType.DELAY;
	}

	@Override
	public MaestroPropertyValueType getValueType() {
	    return valueType;
	}

	@Override
	public MaestroPropertyContentType getContentType() {
	    return contentType;
	}

	@Override
	public boolean isSettable() {
	    return settable;
	}

	@Override
	public boolean isCommon() {
	    return false;
	}

	@Override
	public String getDescription() {
	    return Localizer.getLocalizedString(descriptionKey);
	}

	@Override
	public String toString() {
	    return super.toString() + " (" + getItemType().toString() + "." + publicName + ")";
	}

	private String publicName;
	private MaestroPropertyValueType valueType;
	private MaestroPropertyContentType contentType;
	private boolean settable;
	private String descriptionKey;
    }


    /**
     * A single settable property whose content type marks its text as JavaScript source. The value
     * type is still plain TEXT.
     */
    public enum ScriptSystemProperty implements PropertyDef {

	SOURCE_CODE("SourceCode",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT_JAVASCRIPT,
		true,
		"Maestro.Constants.SysProp.Script.SourceCode");

	private ScriptSystemProperty(String publicName,
		MaestroPropertyValueType valueType,
		MaestroPropertyContentType contentType,
		boolean settable,
		String descriptionKey) {

	    this.publicName = publicName;
	    this.valueType = valueType;
	    this.contentType = contentType;
	    this.settable = settable;
	    this.descriptionKey = descriptionKey;
	}

	// PropertyDef interface
	@Override
	public String getPublicName() {
	    return publicName;
	}

	@Override
	public MaestroItemType getItemType() {
	    return MaestroItemType.SCRIPT;
	}

	@Override
	public MaestroPropertyValueType getValueType() {
	    return valueType;
	}

	@Override
	public MaestroPropertyContentType getContentType() {
	    return contentType;
	}

	@Override
	public boolean isSettable() {
	    return settable;
	}

	@Override
	public boolean isCommon() {
	    return false;
	}

	@Override
	public String getDescription() {
	    return Localizer.getLocalizedString(descriptionKey);
	}

	@Override
	public String toString() {
	    return super.toString() + " (" + getItemType().toString() + "." + publicName + ")";
	}

	private String publicName;
	private MaestroPropertyValueType valueType;
	private MaestroPropertyContentType contentType;
	private boolean settable;
	private String descriptionKey;
    }


    /**
     * Settings for launching another composition. Name and path use item-name and item-path
     * content types, three are boolean switches, and the place type and place have their own
     * content types.
     */
    public enum LaunchCompositionSystemProperty implements PropertyDef {

	COMPOSITION_NAME("CompositionName",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT_ITEM_NAME,
		true,
		"Maestro.Constants.SysProp.LaunchComposition.CompositionName"),

	COMPOSITION_PATH("CompositionPath",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT_ITEM_PATH,
		true,
		"Maestro.Constants.SysProp.LaunchComposition.CompositionPath"),

	WAIT_FOR_COMPLETION("WaitForCompletion",
		MaestroPropertyValueType.BOOLEAN,
		MaestroPropertyContentType.BOOLEAN,
		true,
		"Maestro.Constants.SysProp.LaunchComposition.WaitForCompletion"),

	VERIFY_SUCCESSFUL_PLAY("VerifySuccessfulPlay",
		MaestroPropertyValueType.BOOLEAN,
		MaestroPropertyContentType.BOOLEAN,
		true,
		"Maestro.Constants.SysProp.LaunchComposition.VerifySuccessfulPlay"),

	ALLOW_PARTIAL_LOAD("AllowPartialLoad",
		MaestroPropertyValueType.BOOLEAN,
		MaestroPropertyContentType.BOOLEAN,
		true,
		"Maestro.Constants.SysProp.LaunchComposition.AllowPartialLoad"),

	RESULT_NAME("ResultName",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT_ITEM_NAME,
		true,
		"Maestro.Constants.SysProp.LaunchComposition.ResultName"),

	RESULT_DESCRIPTION("ResultDescription",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.LaunchComposition.ResultDescription"),

	PLACE_TYPE("PlaceType",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT_PLACE_TYPE,
		true,
		"Maestro.Constants.SysProp.LaunchComposition.PlaceType"),

	PLACE("Place",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT_PLACE,
		true,
		"Maestro.Constants.SysProp.LaunchComposition.Place"),

	/**
	 * The only read-only constant in this enum. With settable false, it is reported with a "false"
	 * settable flag in both the XML and the JSON output.
	 */
	FINAL_STATE("FinalState",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		false,
		"Maestro.Constants.SysProp.LaunchComposition.FinalState");

	private LaunchCompositionSystemProperty(String publicName,
		MaestroPropertyValueType valueType,
		MaestroPropertyContentType contentType,
		boolean settable,
		String descriptionKey) {

	    this.publicName = publicName;
	    this.valueType = valueType;
	    this.contentType = contentType;
	    this.settable = settable;
	    this.descriptionKey = descriptionKey;
	}

	// PropertyDef interface
	@Override
	public String getPublicName() {
	    return publicName;
	}

	@Override
	public MaestroItemType getItemType() {
	    return MaestroItemType.LAUNCHCOMPOSITION;
	}

	@Override
	public MaestroPropertyValueType getValueType() {
	    return valueType;
	}

	@Override
	public MaestroPropertyContentType getContentType() {
	    return contentType;
	}

	@Override
	public boolean isSettable() {
	    return settable;
	}

	@Override
	public boolean isCommon() {
	    return false;
	}

	@Override
	public String getDescription() {
	    return Localizer.getLocalizedString(descriptionKey);
	}

	@Override
	public String toString() {
	    return super.toString() + " (" + getItemType().toString() + "." + publicName + ")";
	}

	private String publicName;
	private MaestroPropertyValueType valueType;
	private MaestroPropertyContentType contentType;
	private boolean settable;
	private String descriptionKey;
    }


    /*
     * Define properties which are valid only for the given item type and/or target type(s).
     */
    public enum TargetProperty implements TargetSystemProperty {

	/**
	 * The nine booleans after the description key are, in order: available when not open, settable
	 * while open, then support for HTTP, browser, app, JMS, database, UI automation and WebSocket.
	 * COOKIES is therefore available before opening, settable while open, and listed only for HTTP
	 * targets.
	 */
	COOKIES("Cookies",
		MaestroPropertyValueType.ARRAY,
		MaestroPropertyContentType.ARRAY_COOKIELIST,
		true,
		"Maestro.Constants.SysProp.Target.Cookies",
		true, true, true, false, false, false, false, false, false),

	/**
	 * The trailing true adds WebSocket support, so URL is listed both for HTTP and for WebSocket
	 * targets.
	 */
	URL("URL",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.URL",
		true, true, true, false, false, false, false, false, true),

	HOST_NAME("HostName",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.HostName",
		true, true, true, false, false, false, false, false, true),

	SERVICE_PATH("ServicePath",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.ServicePath",
		true, true, true, false, false, false, false, false, true),

	PORT("Port",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_PORT_NUMBER,
		true,
		"Maestro.Constants.SysProp.Target.Port",
		true, true, true, false, false, false, false, false, true),

	USE_SSL("UseSSL",
		MaestroPropertyValueType.BOOLEAN,
		MaestroPropertyContentType.BOOLEAN,
		true,
		"Maestro.Constants.SysProp.Target.UseSSL",
		true, true, true, false, false, false, false, false, true),

	USERNAME("UserName",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.UserName",
		true, true, true, false, false, false, false, false, false),

	PASSWORD("Password",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT_PASSWORD,
		true,
		"Maestro.Constants.SysProp.Target.Password",
		true, true, true, false, false, false, false, false, false),

	AUTHENTICATION_SCHEME("AuthenticationScheme",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.AuthenticationScheme",
		true, true, true, false, false, false, false, false, false),

	PROXY_SERVER("ProxyServer",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.ProxyServer",
		true, true, true, false, false, false, false, false, true),

	PROXY_PORT("ProxyPort",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_PORT_NUMBER,
		true,
		"Maestro.Constants.SysProp.Target.ProxyPort",
		true, true, true, false, false, false, false, false, true),

	PROXY_USERNAME("ProxyUserName",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.ProxyUserName",
		true, true, true, false, false, false, false, false, true),

	PROXY_PASSWORD("ProxyPassword",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT_PASSWORD,
		true,
		"Maestro.Constants.SysProp.Target.ProxyPassword",
		true, true, true, false, false, false, false, false, true),

	PROXY_BYPASS_LIST("ProxyBypassList",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.ProxyBypassList",
		true, true, true, false, false, false, false, false, true),

	MAX_CONN_PER_HOST("MaximumConnectionsPerHost",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_POSITIVE,
		true,
		"Maestro.Constants.SysProp.Target.MaximumConnectionsPerHost",
		true, true, true, false, false, false, false, false, false),

	MAX_TOTAL_CONN("MaximumTotalConnections",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_POSITIVE,
		true,
		"Maestro.Constants.SysProp.Target.MaximumTotalConnections",
		true, true, true, false, false, false, false, false, false),

	CONN_TIMEOUT("ConnectionTimeout",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_DURATION_MS,
		true,
		"Maestro.Constants.SysProp.Target.ConnectionTimeout",
		true, true, true, false, false, false, false, false, true),

	SOCKET_READ_TIMEOUT("SocketReadTimeout",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_DURATION_MS,
		true,
		"Maestro.Constants.SysProp.Target.SocketReadTimeout",
		true, true, true, false, false, false, false, false, true),

	CONN_REFRESH("ConnectionRefresh",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_DURATION_SEC,
		true,
		"Maestro.Constants.SysProp.Target.ConnectionRefresh",
		true, true, true, false, false, false, false, false, false),

	CONN_IDLE_REFRESH("ConnectionIdleRefresh",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_DURATION_SEC,
		true,
		"Maestro.Constants.SysProp.Target.ConnectionIdleRefresh",
		true, true, true, false, false, false, false, false, false),

	SSL_V2_CLIENT_HELLO_ENABLED("SSLv2ClientHelloEnabled",
		MaestroPropertyValueType.BOOLEAN,
		MaestroPropertyContentType.BOOLEAN,
		true,
		"Maestro.Constants.SysProp.Target.SSLv2ClientHelloEnabled",
		true, true, true, false, false, false, false, false, true),

	SSL_V3_ENABLED("SSLv3Enabled",
		MaestroPropertyValueType.BOOLEAN,
		MaestroPropertyContentType.BOOLEAN,
		true,
		"Maestro.Constants.SysProp.Target.SSLv3Enabled",
		true, true, true, false, false, false, false, false, true),

	TLS_V1_ENABLED("TLSv1Enabled",
		MaestroPropertyValueType.BOOLEAN,
		MaestroPropertyContentType.BOOLEAN,
		true,
		"Maestro.Constants.SysProp.Target.TLSv1Enabled",
		true, true, true, false, false, false, false, false, true),

	TLS_V1_1_ENABLED("TLSv1_1Enabled",
		MaestroPropertyValueType.BOOLEAN,
		MaestroPropertyContentType.BOOLEAN,
		true,
		"Maestro.Constants.SysProp.Target.TLSv1_1Enabled",
		true, true, true, false, false, false, false, false, true),

	TLS_V1_2_ENABLED("TLSv1_2Enabled",
		MaestroPropertyValueType.BOOLEAN,
		MaestroPropertyContentType.BOOLEAN,
		true,
		"Maestro.Constants.SysProp.Target.TLSv1_2Enabled",
		true, true, true, false, false, false, false, false, true),

	USE_PRIVATE_DNS_LOOKUPS("UsePrivateDNSLookups",
		MaestroPropertyValueType.BOOLEAN,
		MaestroPropertyContentType.BOOLEAN,
		true,
		"Maestro.Constants.SysProp.Target.UsePrivateDNSLookups",
		true, true, true, false, false, false, false, false, true),

	DNS_SERVER("DNSServer",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.DNSServer",
		true, true, true, false, false, false, false, false, true),

	DNS_MAX_TTL("DNSMaxTTL",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_DURATION_MS,
		true,
		"Maestro.Constants.SysProp.Target.DNSMaxTTL",
		true, true, true, false, false, false, false, false, true),

	DNS_MIN_TTL("DNSMinTTL",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_DURATION_MS,
		true,
		"Maestro.Constants.SysProp.Target.DNSMinTTL",
		true, true, true, false, false, false, false, false, true),

	DNS_SERVER_RECURSION("DNSServerRecursion",
		MaestroPropertyValueType.BOOLEAN,
		MaestroPropertyContentType.BOOLEAN,
		true,
		"Maestro.Constants.SysProp.Target.DNSServerRecursion",
		true, true, true, false, false, false, false, false, true),

	HTTP_HOST_OVERRIDE("HttpHostOverride",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.HttpHostOverride",
		true, true, true, false, false, false, false, false, false),

	HTTP_BINARY_CONVERSION("HttpBinaryConversion",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_NON_NEGATIVE,
		true,
		"Maestro.Constants.SysProp.Target.HttpBinaryConversion",
		true, true, true, false, false, false, false, false, false),

	HTTP_BINARY_CONVERSION_CLASS("HttpBinaryConversionClass",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.HttpBinaryConversionClass",
		true, true, true, false, false, false, false, false, false),

        USE_OAUTH("UseOAuth",
		MaestroPropertyValueType.BOOLEAN,
		MaestroPropertyContentType.BOOLEAN,
		true,
		"Maestro.Constants.SysProp.Target.UseOAuth",
		true, true, true, false, false, false, false, false, false),

 	OAUTH_CONSUMER_KEY("oauth_consumer_key",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.oauth_consumer_key",
		true, true, true, false, false, false, false, false, false),

	OAUTH_CONSUMER_SECRET("oauth_consumer_secret",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.oauth_consumer_secret",
		true, true, true, false, false, false, false, false, false),

    	/**
    	 * The first flag is false, so isAvailableWhenNotOpen is false for this property. Several
    	 * of the OAuth constants below have the same pattern, while the consumer key, consumer
    	 * secret, signature method and callback are available before opening.
    	 */
    	OAUTH_TOKEN_SECRET("oauth_token_secret",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.oauth_token_secret",
		false, true, true, false, false, false, false, false, false),

       	OAUTH_SIGNATURE_METHOD("oauth_signature_method",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.oauth_signature_method",
		true, true, true, false, false, false, false, false, false),


       	OAUTH_SIGNATURE("oauth_signature",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.oauth_signature",
		false, true, true, false, false, false, false, false, false),

        OAUTH_TIMESTAMP("oauth_timestamp",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_NON_NEGATIVE,
		true,
		"Maestro.Constants.SysProp.Target.oauth_timestamp",
		false, true, true, false, false, false, false, false, false),

     	OAUTH_NONCE("oauth_nonce",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.oauth_nonce",
		false, true, true, false, false, false, false, false, false),

    	OAUTH_CALLBACK("oauth_callback",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.oauth_callback",
		true, true, true, false, false, false, false, false, false),

	OAUTH_CALLBACK_CONFIRMED("oauth_callback_confirmed",
		MaestroPropertyValueType.BOOLEAN,
		MaestroPropertyContentType.BOOLEAN,
		true,
		"Maestro.Constants.SysProp.Target.oauth_callback_confirmed",
		false, true, true, false, false, false, false, false, false),


        OAUTH_VERIFIER("oauth_verifier",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.oauth_verifier",
		false, true, true, false, false, false, false, false, false),

        OAUTH_VERSION("oauth_version",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.oauth_version",
		false, true, true, false, false, false, false, false, false),

        OAUTH_TOKEN("oauth_token",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.oauth_token",
		false, true, true, false, false, false, false, false, false),


	/**
	 * Flags: available when not open, settable while open, browser only. listTargetProperties
	 * returns it only for BROWSER.
	 */
	STARTING_URL("StartingURL",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.StartingURL",
		true, true, false, true, false, false, false, false, false),

	 /**
	  * The second flag is false, so unlike STARTING_URL this one reports isSettableWhileOpen
	  * false, although it is still available when not open.
	  */
	 BROWSER_TYPE("BrowserType",
                MaestroPropertyValueType.TEXT,
                MaestroPropertyContentType.TEXT,
                true,
                "Maestro.Constants.SysProp.Target.BrowserType",
                true, false, false, true, false, false, false, false, false),

	/**
	 * Supported for both browser and app targets. ACTION_TIMEOUT below has the same support but
	 * cannot be set while open.
	 */
	WAIT_TIMEOUT("WaitTimeout",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_DURATION_MS,
		true,
		"Maestro.Constants.SysProp.Target.WaitTimeout",
		true, true, false, true, true, false, false, false, false),

	ALLOW_NATIVE_XPATH("AllowNativeXPath",
		MaestroPropertyValueType.BOOLEAN,
		MaestroPropertyContentType.BOOLEAN,
		true,
		"Maestro.Constants.SysProp.Target.AllowNativeXPath",
		true, true, false, true, false, false, false, false, false),

	MOUSE_SPEED("MouseSpeed",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_POSITIVE,
		true,
		"Maestro.Constants.SysProp.Target.MouseSpeed",
		true, true, false, true, false, false, false, false, false),

	WAIT_INTERVAL("WaitInterval",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_DURATION_MS,
		true,
		"Maestro.Constants.SysProp.Target.WaitInterval",
		true, true, false, true, true, false, false, false, false),

	ACTION_TIMEOUT("ActionTimeout",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_DURATION_MS,
		true,
		"Maestro.Constants.SysProp.Target.ActionTimeout",
		true, false, false, true, true, false, false, false, false),

	FIREFOX_PROFILE("FirefoxProfile",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.FirefoxProfile",
		true, true, false, true, false, false, false, false, false),

	PLAYBACK_API("PlaybackAPI",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.PlaybackAPI",
		true, true, false, true, false, false, false, false, false),

	IP_ADDRESS("IPAddress",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.IPAddress",
		true, true, false, true, false, false, false, false, false),

	DEVICE_CLOUD("DeviceCloud",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.DeviceCloud",
		true, false, false, true, true, false, false, false, false),

	/**
	 * App-only settings start here. MOBILE_APP through LOGGING_ENABLED each set only the app flag,
	 * except HUD_ENABLED, which also sets browser.
	 */
	MOBILE_APP("MobileApp",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.MobileApp",
		true, false, false, false, true, false, false, false, false),

	DEVICE_TYPE("DeviceType",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.DeviceType",
		true, false, false, false, true, false, false, false, false),

	LAUNCH_URL("LaunchURL",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.LaunchURL",
		true, false, false, false, true, false, false, false, false),

	SAVE_STATE_ON_EXIT("SaveStateOnExit",
		MaestroPropertyValueType.BOOLEAN,
		MaestroPropertyContentType.BOOLEAN,
		true,
		"Maestro.Constants.SysProp.Target.SaveStateOnExit",
		true, false, false, false, true, false, false, false, false),

	TERMINATE_APP_ON_FINISH("TerminateAppOnFinish",
		MaestroPropertyValueType.BOOLEAN,
		MaestroPropertyContentType.BOOLEAN,
		true,
		"Maestro.Constants.SysProp.Target.TerminateAppOnFinish",
		true, false, false, false, true, false, false, false, false),

	HUD_ENABLED("HUDEnabled",
		MaestroPropertyValueType.BOOLEAN,
		MaestroPropertyContentType.BOOLEAN,
		true,
		"Maestro.Constants.SysProp.Target.HUDEnabled",
		true, false, false, true, true, false, false, false, false),

	LOGGING_ENABLED("LoggingEnabled",
		MaestroPropertyValueType.BOOLEAN,
		MaestroPropertyContentType.BOOLEAN,
		true,
		"Maestro.Constants.SysProp.Target.LoggingEnabled",
		true, false, false, false, true, false, false, false, false),

	/**
	 * JMS-only settings, which run through CONN_FACTORY_PASSWORD. listTargetProperties(JMS)
	 * therefore returns exactly these eight constants, in this declaration order.
	 */
	PROVIDER_NAME("ProviderName",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.ProviderName",
		true, false, false, false, false, true, false, false, false),

	DESTINATION_NAME("DestinationName",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.DestinationName",
		true, false, false, false, false, true, false, false, false),

	CONN_FACTORY_NAME("ConnectionFactoryName",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.ConnectionFactoryName",
		true, false, false, false, false, true, false, false, false),

	JNDI_URL("JNDIURL",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.JNDIURL",
		true, false, false, false, false, true, false, false, false),

	JNDI_USERNAME("JNDIUserName",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.JNDIUserName",
		true, false, false, false, false, true, false, false, false),

	JNDI_PASSWORD("JNDIPassword",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT_PASSWORD,
		true,
		"Maestro.Constants.SysProp.Target.JNDIPassword",
		true, false, false, false, false, true, false, false, false),

	CONN_FACTORY_USERNAME("ConnectionFactoryUserName",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.ConnectionFactoryUserName",
		true, false, false, false, false, true, false, false, false),

	CONN_FACTORY_PASSWORD("ConnectionFactoryPassword",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT_PASSWORD,
		true,
		"Maestro.Constants.SysProp.Target.ConnectionFactoryPassword",
		true, false, false, false, false, true, false, false, false),

	/**
	 * Database-only settings. Of this group, DATABASE_AUTO_COMMIT and DATABASE_EXECUTE_TIMEOUT are
	 * also settable while open.
	 */
	DATABASE_URL("DatabaseURL",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.DatabaseURL",
		true, false, false, false, false, false, true, false, false),

	DATABASE_USERNAME("DatabaseUsername",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.DatabaseUsername",
		true, false, false, false, false, false, true, false, false),

	DATABASE_PASSWORD("DatabasePassword",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT_PASSWORD,
		true,
		"Maestro.Constants.SysProp.Target.DatabasePassword",
		true, false, false, false, false, false, true, false, false),

	DATABASE_USING_SSL("DatabaseUsingSSL",
		MaestroPropertyValueType.BOOLEAN,
		MaestroPropertyContentType.BOOLEAN,
		true,
		"Maestro.Constants.SysProp.Target.DatabaseUsingSSL",
		true, false, false, false, false, false, true, false, false),

	/**
	 * The second flag is true, so auto-commit can be changed on an open database target, whereas
	 * the URL and credentials above cannot.
	 */
	DATABASE_AUTO_COMMIT("DatabaseAutoCommit",
		MaestroPropertyValueType.BOOLEAN,
		MaestroPropertyContentType.BOOLEAN,
		true,
		"Maestro.Constants.SysProp.Target.DatabaseAutoCommit",
		true, true, false, false, false, false, true, false, false),

	DATABASE_CONNECT_TIMEOUT("DatabaseConnectionTimeout",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_DURATION_SEC,
		true,
		"Maestro.Constants.SysProp.Target.DatabaseConnectionTimeout",
		true, false, false, false, false, false, true, false, false),

	DATABASE_EXECUTE_TIMEOUT("DatabaseExecutionTimeout",
		MaestroPropertyValueType.INTEGER,
		MaestroPropertyContentType.INTEGER_DURATION_SEC,
		true,
		"Maestro.Constants.SysProp.Target.DatabaseExecutionTimeout",
		true, true, false, false, false, false, true, false, false),

	/**
	 * Supported for browser and UI automation targets. DEVICE_AGENT below adds app support, and
	 * APPLICATION is UI automation only.
	 */
	CONDUCTOR("Conductor",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.Conductor",
		true, false, false, true, false, false, false, true, false),

	DEVICE_AGENT("DeviceAgent",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.DeviceAgent",
		true, false, false, true, true, false, false, true, false),

	APPLICATION("Application",
		MaestroPropertyValueType.TEXT,
		MaestroPropertyContentType.TEXT,
		true,
		"Maestro.Constants.SysProp.Target.Application",
		true, false, false, false, false, false, false, true, false),
	
	/**
	 * WebSocket-only settings. Interval values use second duration content, while the ping buffer
	 * is plain text.
	 */
	WEBSOCKETS_IDLE_INTERVAL("WebSocketIdleInterval",
	        MaestroPropertyValueType.INTEGER,
	        MaestroPropertyContentType.INTEGER_DURATION_SEC,
	        true,
	        "Maestro.Constants.SysProp.Target.WebSocketsIdleInterval",
                true, false, false, false, false, false, false, false, true),
	
	WEBSOCKETS_PERIODIC_PING_ENABLED("WebSocketsPeriodicPingEnabled",
                MaestroPropertyValueType.BOOLEAN,
                MaestroPropertyContentType.BOOLEAN,
                true,
                "Maestro.Constants.SysProp.Target.WebSocketsPeriodicPingEnabled",
                true, false, false, false, false, false, false, false, true),
		
	WEBSOCKETS_PERIODIC_PING_INTERVAL("WebSocketsPeriodicPingInterval",
                MaestroPropertyValueType.INTEGER,
                MaestroPropertyContentType.INTEGER_DURATION_SEC,
                true,
                "Maestro.Constants.SysProp.Target.WebSocketsPeriodicPingInterval",
                true, false, false, false, false, false, false, false, true),		
				
	WEBSOCKETS_PERIODIC_PING_BUFFER("WebSocketsPeriodicPingBuffer",
                MaestroPropertyValueType.TEXT,
                MaestroPropertyContentType.TEXT,
                true,
                "Maestro.Constants.SysProp.Target.WebSocketsPeriodicPingBuffer",
                true, false, false, false, false, false, false, false, true);
				
	/**
	 * The nine booleans are positional. Swapping two in a constant changes which protocols list
	 * it, and the compiler does not catch it because all nine have the same type.
	 */
	private TargetProperty(String publicName,
		MaestroPropertyValueType valueType,
		MaestroPropertyContentType contentType,
		boolean settable,
		String descriptionKey,
		boolean availableWhenNotOpen,
		boolean settableWhileOpen,
		boolean supportedForHttp,
		boolean supportedForBrowser,
		boolean supportedForApp,
		boolean supportedForJms,
		boolean supportedForDatabase,
		boolean supportedForUiAutomation,
		boolean supportedForWebSocket) {


	    this.publicName = publicName;
	    this.valueType = valueType;
	    this.contentType = contentType;
	    this.settable = settable;
	    this.descriptionKey = descriptionKey;
	    this.availableWhenNotOpen = availableWhenNotOpen;
	    this.settableWhileOpen = settableWhileOpen;
	    this.supportedForHttp = supportedForHttp;
	    this.supportedForBrowser = supportedForBrowser;
	    this.supportedForApp = supportedForApp;
	    this.supportedForJms = supportedForJms;
	    this.supportedForDatabase = supportedForDatabase;
	    this.supportedForUiAutomation = supportedForUiAutomation;
	    this.supportedForWebSocket = supportedForWebSocket;
	}

	// PropertyDef interface
	@Override
	public String getPublicName() {
	    return publicName;
	}

	@Override
	public MaestroItemType getItemType() {
	    // Every constant in this enum is keyed under TARGET. listProperties(TARGET) therefore
	    // returns all of them, whatever their protocol flags, while listTargetProperties filters
	    // by protocol.
	    return MaestroItemType.TARGET;
	}

	@Override
	public MaestroPropertyValueType getValueType() {
	    return valueType;
	}

	@Override
	public MaestroPropertyContentType getContentType() {
	    return contentType;
	}

	@Override
	public boolean isSettable() {
	    return settable;
	}

	@Override
	public boolean isCommon() {
	    return false;
	}

	@Override
	public String getDescription() {
	    return Localizer.getLocalizedString(descriptionKey);
	}

	@Override
	public String toString() {
	    return super.toString() + " (" + getItemType().toString() + "." + publicName + ")";
	}

	// TargetSystemProperty interface
	@Override
	public boolean isAvailableWhenNotOpen() {
	    // Taken directly from the first positional flag. For example, it is false for OAUTH_TOKEN
	    // and true for URL.
	    return availableWhenNotOpen;
	}

	@Override
	public boolean isSettableWhileOpen() {
	    // Taken from the second positional flag. For example, it is false for BROWSER_TYPE and
	    // ACTION_TIMEOUT.
	    return settableWhileOpen;
	}

	@Override
	public boolean isSupportedForTargetType(ProtocolType protocol) {
	    // Starts at false, so a protocol constant with no case below reports the property as
	    // unsupported.
	    boolean isSupported = false;

	    // A switch on a null enum reference throws NullPointerException, so callers must pass a
	    // non-null protocol. listTargetProperties passes its argument straight through.
	    switch (protocol) {
	    case HTTP:
		// Each case reads one of the seven support fields filled from the constructor's positional
		// flags.
		isSupported = supportedForHttp;
		break;
	    case BROWSER:
		isSupported = supportedForBrowser;
		break;
	    case APP:
		isSupported = supportedForApp;
		break;
	    case JMS:
		isSupported = supportedForJms;
		break;
	    case DATABASE:
		isSupported = supportedForDatabase;
		break;
	    case UIAUTOMATION:
		isSupported = supportedForUiAutomation;
		break;
	    case WEBSOCKET:
		isSupported = supportedForWebSocket;
		break;
	    }

	    return isSupported;
	}

	/**
	 * Set once by the constructor and never reassigned. These fields back the same PropertyDef
	 * accessors as in the other enums.
	 */
	private String publicName;
	private MaestroPropertyValueType valueType;
	private MaestroPropertyContentType contentType;
	private boolean settable;
	private String descriptionKey;

	/**
	 * The per-protocol support flags, read by isSupportedForTargetType.
	 */
	private boolean availableWhenNotOpen;
	private boolean settableWhileOpen;
	private boolean supportedForHttp;
	private boolean supportedForBrowser;
	private boolean supportedForApp;
	private boolean supportedForJms;
	private boolean supportedForDatabase;
	private boolean supportedForUiAutomation;
	private boolean supportedForWebSocket;
    }




    /*
     * Implementation of public static helper methods.
     */

    public static PropertyDef findProperty(MaestroItemType itemType, String name) {
	// Delegates to the registry. It returns null when the name is unknown for the item type, or
	// when the name belongs to a common property that excludes the item type.
	return registry.findProperty(itemType, name);
    }

    public static PropertyDef[] listProperties(MaestroItemType type) {
	// Returns null, not an empty array, when nothing matches. The XML and JSON helpers below both
	// accept that null.
	return registry.listProperties(type);
    }

    public static PropertyDef[] listTargetProperties(ProtocolType protocol) {
	// Unlike the lookups through the map, this reads the enum constants directly. The result
	// therefore follows declaration order and does not depend on what the registry holds.
	return registry.listTargetProperties(protocol);
    }

    public static void writeTargetProperties(
	    XMLStreamWriter writer,
	    ProtocolType protocol) throws Exception {

	// The element is labelled with the TARGET type even though the list is filtered by protocol,
	// so the protocol itself does not appear in the output.
	writePropertiesXml(writer, MaestroItemType.TARGET, registry.listTargetProperties(protocol));
    }

    public static void writeProperties(
	    XMLStreamWriter writer,
	    MaestroItemType type) throws Exception {

	// Writes the same common and type-specific list that listProperties returns for the type.
	writePropertiesXml(writer, type, registry.listProperties(type));
    }

    public static JsonArray toTargetJson(ProtocolType protocol) throws Exception {
	// Produces a JSON array with the same entries and order as listTargetProperties. A protocol
	// with no properties yields an empty array.
	return toJsonArray(MaestroItemType.TARGET, registry.listTargetProperties(protocol));
    }

    public static JsonArray toJson(MaestroItemType type) throws Exception {
	// A type with no matching properties gives an empty JSON array, because toJsonArray turns the
	// null list into no entries.
	return toJsonArray(type, registry.listProperties(type));
    }


    /**
     * Writes exactly one SystemProperties element and closes it, so the writer's nesting is the
     * same after the call as before. The caller must have the writer at a point where a start
     * element is allowed.
     */
    private static void writePropertiesXml(XMLStreamWriter writer, MaestroItemType type, PropertyDef[] properties) throws Exception {
	writer.writeStartElement("SystemProperties");

	// A null type omits the type attribute instead of failing.
	if (type != null) {
	    // The attribute value is the item type's toString converted to lower case.
	    writer.writeAttribute("type", type.toString().toLowerCase());
	}

	// A null list, which the registry returns for no matches, produces an empty SystemProperties
	// element.
	if (properties != null) {
	    for (PropertyDef property : properties) {
		writer.writeStartElement("SystemProperty");
		// internalName carries the public name, the same string findProperty expects.
		writer.writeAttribute("internalName", property.getPublicName());
		writer.writeAttribute("descriptionText", property.getDescription());
		// Written as the literal text "true" or "false".
		writer.writeAttribute("settable", Boolean.toString(property.isSettable()));
		// Closes each SystemProperty element before the next one opens, so the entries are
		// siblings rather than nested.
		writer.writeEndElement();
	    }
	}

	// Closes the outer SystemProperties element opened at the start of the method.
	writer.writeEndElement();
    }


    /**
     * Builds one object per property, with the keys name, description and isSettable, in the order
     * of the given array.
     */
    private static JsonArray toJsonArray(MaestroItemType type, PropertyDef[] properties) throws Exception {
	JsonArray jsonProperties = new JsonArray();

	// A null list returns the empty array created above, so callers always get a non-null result.
	if (properties != null) {
	    for (PropertyDef property : properties) {
		JSONObject jsonProperty = new JSONObject();
		jsonProperty.put("name", property.getPublicName());
		jsonProperty.put("description", property.getDescription());
		// Stored as a boolean value, not as the string form used in the XML attribute.
		jsonProperty.put("isSettable", property.isSettable());

		// Appended in array order, so the JSON order matches the registry's listing order.
		jsonProperties.append(jsonProperty);
	    }
	}

	return jsonProperties;
    }


    /*
     * This is the actual implementation of the registry of system properties.
     * It is private since helper methods of the containing class are used.
     */
    private static class SystemPropertyRegistry {

	/**
	 * Registration order fixes the order of listProperties, because the map is a LinkedHashMap. It
	 * also decides which of two clashing definitions raises the error: always the one registered
	 * second.
	 */
	private SystemPropertyRegistry() {
	    // Common properties go in first, so they lead every listProperties result.
	    registerAll(CommonSystemProperty.values());

	    registerAll(CompositionSystemProperty.values());
	    registerAll(TrackSystemProperty.values());
	    registerAll(DelaySystemProperty.values());
	    registerAll(ScriptSystemProperty.values());
	    registerAll(LaunchCompositionSystemProperty.values());
	    registerAll(MessageSystemProperty.values());
	    registerAll(BrowserActionSystemProperty.values());
	    registerAll(AppActionSystemProperty.values());
	    registerAll(DatabaseActionSystemProperty.values());
	    registerAll(SendMessageWebSocketSystemProperty.values());
	    registerAll(CloseWebSocketSystemProperty.values());

	    registerAll(UIAutomationScriptSystemProperty.values());
	    // Registered last, so TargetProperty constants come after all others when listed. Any enum
	    // not registered here cannot be found by findProperty or listProperties.
	    registerAll(TargetProperty.values());
	}

	/**
	 * Runs while the class is being initialized. An exception thrown here surfaces to the first
	 * caller of any helper as ExceptionInInitializerError, and later uses of the class fail with
	 * NoClassDefFoundError.
	 */
	private void registerAll(PropertyDef[] props) {
	    for (PropertyDef prop : props) {
		// put returns the earlier mapping for the same key, so a non-null result means two
		// constants share an item type (or the common set) and a public name.
		if (byKey.put(keyOf(prop), prop) != null) {
		    IllegalArgumentException ex = new IllegalArgumentException(
			    "Duplicate System Property Definition: " + prop.toString());
		    // This relies on log already being set when the registry is built, which the order of
		    // the static fields at the end of the class guarantees.
		    log.fatal(ex);
		    throw ex;
		}
	    }
	}


	// Returns null if not found.
	private PropertyDef findProperty(MaestroItemType itemType, String name) {
	    // The common key is tried first, so a common name takes precedence over a type-specific
	    // property with the same public name.
	    PropertyDef def = byKey.get(keyFor(null, name));

	    // Only after a common miss, and only for a non-null item type, is the type-specific key
	    // tried. For example, findProperty(DELAY, "Duration") misses "Common/Duration" and then
	    // finds DURATION under DELAY's key.
	    if (def == null && itemType != null) {
		def = byKey.get(keyFor(itemType, name));
	    }

	    // It's possible we found a common property which is not valid for the
	    // given item type. If so, note that it's a miss.
	    if (def != null && def.isCommon() && ((CommonSystemProperty) def).isItemTypeExcluded(itemType)) {
		// The cast depends on isCommon being true only for CommonSystemProperty. A common hit that
		// excludes the item type yields null without trying the type-specific key, so
		// findProperty(TARGET, "ForEachValue") returns null.
		def = null;
	    }

	    // Null means not found or not valid for the item type. A non-null result is either a
	    // common property that applies to the type or a property whose getItemType equals the
	    // requested type.
	    return def;
	}


	// Returns null if not found.
	private PropertyDef[] listProperties(MaestroItemType type) {
	    // Built from scratch on every call, so callers can change the returned array without
	    // affecting the registry.
	    ArrayList<PropertyDef> props = new ArrayList<PropertyDef>();

	    // Iterate through all values and check for either a common property or a property for the given type.
	    for (PropertyDef prop : byKey.values()) {
		// The cast is safe only because isCommon is true solely for CommonSystemProperty. Common
		// entries are tested against the exclusion set, and all others must match the item type
		// exactly.
		if (prop.isCommon()) {
		    if (!((CommonSystemProperty) prop).isItemTypeExcluded(type)) {
			props.add(prop);
		    }
		} else if (prop.getItemType() == type) {
		    // A null type matches no type-specific entry, since each of them returns a non-null
		    // item type. listProperties(null) therefore yields only FOR_EACH_VALUE.
		    props.add(prop);
		}
	    }

	    // An empty result becomes null rather than an empty array. For example,
	    // listProperties(TRACK) gives ForEachValue, VUNumber, VUPercentile and VUCountThisServer,
	    // in that order.
	    return props.isEmpty() ? null : props.toArray(new PropertyDef[props.size()]);
	}


	// Returns null if not found
	private PropertyDef[] listTargetProperties(ProtocolType protocol) {
	    // Reads the enums directly instead of the map, so a property's protocol flags decide
	    // whether it is listed, and its registration does not matter.
	    ArrayList<PropertyDef> props = new ArrayList<PropertyDef>();

	    // Include common properties that apply to the Target item.
	    for (CommonSystemProperty commonProp : CommonSystemProperty.values()) {
		// FOR_EACH_VALUE excludes TARGET, so with the shown constants no common property is added
		// and the result comes entirely from TargetProperty.
		if (!commonProp.isItemTypeExcluded(MaestroItemType.TARGET)) {
		    props.add(commonProp);
		}
	    }

	    // Include target-specific properties that apply to the given target type.
	    for (TargetSystemProperty targetProp : TargetProperty.values()) {
		// A null protocol makes isSupportedForTargetType throw NullPointerException from its
		// switch.
		if (targetProp.isSupportedForTargetType(protocol)) {
		    props.add(targetProp);
		}
	    }

	    // Null when no property applies. Otherwise the list holds common entries first, then
	    // target entries in declaration order.
	    return props.isEmpty() ? null : props.toArray(new PropertyDef[props.size()]);
	}


	/*
	 * The underlying storage of system property definitions is as a map for
	 * fast access. Each entry is maintained in a key form specific to the
	 * item type so as to avoid collisions. The collisions, if any, in property
	 * names for a given item type, in common properties, and for target type
	 * protocols, should be detected, at runtime start up before any lookups.
	 */
	private String keyOf(PropertyDef prop) {
	    // Common properties have a null item type and share the "Common" prefix, so FOR_EACH_VALUE
	    // is stored as "Common/ForEachValue".
	    MaestroItemType it = prop.getItemType();
	    return (it == null ? "Common" : it.toString()) + "/" + prop.getPublicName();
	}

	private String keyFor(MaestroItemType itemType, String name) {
	    // Must build the same string as keyOf for the same item type and name, otherwise lookups
	    // would miss registered properties. findProperty passes null to query the common entry.
	    return (itemType == null ? "Common" : itemType.toString()) + "/" + name;
	}

	/**
	 * Insertion-ordered, so iterating over values() gives registration order. It is filled only in
	 * the constructor and only read afterwards.
	 */
	private LinkedHashMap<String, PropertyDef> byKey = new LinkedHashMap<String, PropertyDef>();
    }

    /**
     * Declared before registry so that static initialization sets it first. The registry
     * constructor can call log.fatal, which would fail with NullPointerException if the two
     * declarations were swapped.
     */
    private static final Log log = LogFactory.getLog(SystemProperties.class);
    /**
     * Created once, when the class is initialized. A duplicate definition makes that
     * initialization fail, so no helper can run with a partly built registry.
     */
    private static final SystemPropertyRegistry registry = new SystemPropertyRegistry();
}

// vi: et ts=8 si sw=4 cindent
