/*
 * Defines the fixed catalogue of system properties that Maestro items can carry: one enum per item
 * type, a common enum, and a target enum that adds per-target-type support flags. When the class
 * initializes, every enum's constants are registered into one insertion-ordered map keyed by item
 * type text and public name, and a duplicate key aborts that initialization. The static methods
 * look properties up by name and list them for an item type or a target type. They also render
 * such a list either as an XML SystemProperties element on a writer the caller supplies or as a
 * JSON array. Common properties are keyed under "Common", searched before type-specific ones, and
 * filtered through their per-type exclusion sets.
 */
package com.dalnonex.common.maestro.constants;

import com.dalnonex.common.json.JSONArray;
import com.dalnonex.common.json.JSONObject;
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
 * Static holder with no instance state. The logger is declared before the index, so it is already
 * set when the index constructor runs and may need it to report a duplicate. If that constructor
 * throws, initialization of this class fails with an ExceptionInInitializerError, and later uses
 * of the class get NoClassDefFoundError.
 */
public class SystemProperties
{
	/** private logger **/
	private static final Log log = LogFactory.getLog(SystemProperties.class);
	
	/** singleton **/
	private static final SystemPropertyIndex index = new SystemPropertyIndex();
	
	/**
	 * Properties not tied to one item type. getItemType returns null, so keyOf files them as
	 * "Common/<public name>". isCommon returns true, which is what lets find and listForType cast
	 * them back to this enum to consult the exclusion set.
	 */
	public enum CommonSystemProperty implements SystemProperty
	{
		/**
		 * Has a null value type and excludes four item types. So find returns null for it under
		 * COMPOSITION, CHECKPOINT, DELAY and TARGET, listForType leaves it out for those types,
		 * and listForTarget adds it to no target list. Every other item type, and a null type,
		 * gets it.
		 */
		FOR_EACH_VALUE("ForEachValue", null, MaestroPropertyContentType.ANY, false, "Maestro.Constants.SysProp.Common.ForEachValue", 
			new MaestroItemType[] { MaestroItemType.COMPOSITION , MaestroItemType.CHECKPOINT , MaestroItemType.DELAY , MaestroItemType.TARGET });
		
		/* ctor */
		CommonSystemProperty(String pPublicName, MaestroPropertyValueType pValueType, MaestroPropertyContentType pContentType, boolean pIsSettable, String pDescriptionKey, MaestroItemType[] pExcludedItemTypes) {
			this.publicName = pPublicName;
			this.valueType = pValueType;
			this.contentType = pContentType;
			this.settable = pIsSettable;
			this.descriptionKey = pDescriptionKey;
			// A null or zero-length exclusion array is stored as a null set rather than an empty
			// one. isItemTypeExcluded checks for that null and then excludes nothing.
			if (pExcludedItemTypes == null || pExcludedItemTypes.length == 0) {
				this.excludedItemTypes = null;
			}
			else {
				// The constants are copied into a new HashSet, so the caller's array is not kept
				// and repeated entries collapse into one.
				this.excludedItemTypes = new HashSet<MaestroItemType>();
				for (MaestroItemType i : pExcludedItemTypes) {
					excludedItemTypes.add(i);
				}
			}
		}
		
		public String getPublicName() { return publicName; }
		public MaestroItemType getItemType() { return null; }
		public MaestroPropertyValueType getValueType() { return valueType; }
		public MaestroPropertyContentType getContentType() { return contentType; }
		public boolean isSettable() { return settable; }
		public boolean isCommon() { return true; }
		/**
		 * The text is fetched from the Localizer on every call, using the group name "Common" and
		 * this constant's key. The result is whatever that lookup returns at call time, not a
		 * value stored in the enum.
		 */
		public String getDescription() { return Localizer.getLocalizedString("Common", descriptionKey); }
		
		/** @see java.lang.Object#toString() **/
		public String toString() { return super.toString() + " (Common." + getPublicName() + ")"; }
		
		/**
		 * Worked example for FOR_EACH_VALUE: isItemTypeExcluded(TRACK) gives false and
		 * isItemTypeExcluded(DELAY) gives true. A null type gives false, because its set holds
		 * only the four listed constants and no null.
		 */
		public boolean isItemTypeExcluded(MaestroItemType type)
		{
			return (excludedItemTypes != null) ? excludedItemTypes.contains(type) : false;
		}
		
		// instance member variables
		private String publicName;
		/**
		 * Null for FOR_EACH_VALUE, so getValueType on a common property can return null and
		 * callers must allow for that.
		 */
		private MaestroPropertyValueType valueType;
		private MaestroPropertyContentType contentType;
		private boolean settable;
		/**
		 * Only the key is stored. getDescription turns it into display text each time it is
		 * called.
		 */
		private String descriptionKey;
		/**
		 * Null when nothing is excluded. Otherwise it is filled once in the constructor, and
		 * nothing in this class changes it afterwards.
		 */
		private HashSet<MaestroItemType> excludedItemTypes;
	}

	/**
	 * System Properties available for Compositions
	 */
	public enum CompositionSystemProperty implements SystemProperty
	{
		/**
		 * Both composition properties are read-only (settable false) and declared as non-negative
		 * integers. As in every non-common enum here, the item type comes from the fixed
		 * getItemType below rather than from a constructor argument.
		 */
		START_TIME_MILLIS("StartTimeMillis", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_NON_NEGATIVE, false, "Maestro.Constants.SysProp.Composition.StartTimeMillis"),
		SERVER_NUMBER("ServerNumber", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_NON_NEGATIVE, false, "Maestro.Constants.SysProp.Composition.ServerNumber");
		
		/* ctor */
		CompositionSystemProperty(String pPublicName, MaestroPropertyValueType pValueType, MaestroPropertyContentType pContentType, boolean pIsSettable, String pDescriptionKey) {
			this.publicName = pPublicName;
			this.valueType = pValueType;
			this.contentType = pContentType;
			this.settable = pIsSettable;
			this.descriptionKey = pDescriptionKey;
		}

		public String getPublicName() { return publicName; }
		/**
		 * keyOf uses this fixed type, so these constants are registered under the COMPOSITION text
		 * followed by "/" and the public name. find(COMPOSITION, "ServerNumber") reaches them only
		 * after the "Common/ServerNumber" lookup misses.
		 */
		public MaestroItemType getItemType() { return MaestroItemType.COMPOSITION; }
		public MaestroPropertyValueType getValueType() { return valueType; }
		public MaestroPropertyContentType getContentType() { return contentType; }
		public boolean isSettable() { return settable; }
		public boolean isCommon() { return false; }
		/**
		 * Same lookup as the common enum: the Localizer group "Common" plus this constant's key,
		 * resolved on each call.
		 */
		public String getDescription() { return Localizer.getLocalizedString("Common", descriptionKey); }
		
		/** @see java.lang.Object#toString() **/
		public String toString() { return super.toString() + " (" + getItemType().toString() + "." + getPublicName() + ")"; }
		
		// instance member variables
		private String publicName;
		private MaestroPropertyValueType valueType;
		private MaestroPropertyContentType contentType;
		private boolean settable;
		private String descriptionKey;
	}

	/**
	 * System Properties available for Tracks
	 */
	public enum TrackSystemProperty implements SystemProperty
	{
		/**
		 * VU_PERCENTILE is the only track property typed FLOAT. All three track properties have
		 * settable false, so the XML and JSON listings report them as not settable.
		 */
		VU_NUMBER("VUNumber", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_NON_NEGATIVE, false, "Maestro.Constants.SysProp.Track.VUNumber"),
		VU_PERCENTILE("VUPercentile", MaestroPropertyValueType.FLOAT, MaestroPropertyContentType.FLOAT, false, "Maestro.Constants.SysProp.Track.VUPercentile"),
		VU_COUNT_SERVER("VUCountThisServer", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_NON_NEGATIVE, false, "Maestro.Constants.SysProp.Track.VUCountServer");
		
		/* ctor */
		TrackSystemProperty(String pPublicName, MaestroPropertyValueType pValueType, MaestroPropertyContentType pContentType, boolean pIsSettable, String pDescriptionKey) {
			this.publicName = pPublicName;
			this.valueType = pValueType;
			this.contentType = pContentType;
			this.settable = pIsSettable;
			this.descriptionKey = pDescriptionKey;
		}

		public String getPublicName() { return publicName; }
		/**
		 * toString below builds on this value: Enum's own toString yields the constant name, so
		 * VU_NUMBER prints as "VU_NUMBER (" plus the TRACK text plus ".VUNumber)".
		 */
		public MaestroItemType getItemType() { return MaestroItemType.TRACK; }
		public MaestroPropertyValueType getValueType() { return valueType; }
		public MaestroPropertyContentType getContentType() { return contentType; }
		public boolean isSettable() { return settable; }
		public boolean isCommon() { return false; }
		public String getDescription() { return Localizer.getLocalizedString("Common", descriptionKey); }
		
		/** @see java.lang.Object#toString() **/
		public String toString() { return super.toString() + " (" + getItemType().toString() + "." + getPublicName() + ")"; }
		
		// instance member variables
		private String publicName;
		private MaestroPropertyValueType valueType;
		private MaestroPropertyContentType contentType;
		private boolean settable;
		private String descriptionKey;
	}
	
	/**
	 * System Properties available for Messages
	 */
	public enum MessageSystemProperty implements SystemProperty
	{
		/**
		 * These public names contain a hyphen. Keys are built by plain concatenation with no
		 * escaping, so "WSA-MessageID" is stored as the MESSAGE text plus "/WSA-MessageID", and
		 * find must be given exactly that name.
		 */
		WSA_MESSAGEID("WSA-MessageID", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Message.WSA_MessageID"),
		WSA_TO("WSA-To", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Message.WSA_To");
		
		/* ctor */
		MessageSystemProperty(String pPublicName, MaestroPropertyValueType pValueType, MaestroPropertyContentType pContentType, boolean pIsSettable, String pDescriptionKey) {
			this.publicName = pPublicName;
			this.valueType = pValueType;
			this.contentType = pContentType;
			this.settable = pIsSettable;
			this.descriptionKey = pDescriptionKey;
		}

		public String getPublicName() { return publicName; }
		/**
		 * Message properties are the only settable ones in the early per-item enums besides delays
		 * and scripts. Both are plain TEXT in value and content type.
		 */
		public MaestroItemType getItemType() { return MaestroItemType.MESSAGE; }
		public MaestroPropertyValueType getValueType() { return valueType; }
		public MaestroPropertyContentType getContentType() { return contentType; }
		public boolean isSettable() { return settable; }
		public boolean isCommon() { return false; }
		public String getDescription() { return Localizer.getLocalizedString("Common", descriptionKey); }
		
		/** @see java.lang.Object#toString() **/
		public String toString() { return super.toString() + " (" + getItemType().toString() + "." + getPublicName() + ")"; }
		
		// instance member variables
		private String publicName;
		private MaestroPropertyValueType valueType;
		private MaestroPropertyContentType contentType;
		private boolean settable;
		private String descriptionKey;
	}

	/**
	 * Four settable text parameters whose public names, "Param1" to "Param4", match those of the
	 * app-action enum. The two sets stay apart in the registry only because the item type text is
	 * part of the key. If the BROWSERACTION and APPACTION texts were equal, register would throw a
	 * duplicate on the first app-action constant.
	 */
	public enum BrowserActionSystemProperty implements SystemProperty
	{
		PARAM1("Param1", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.BrowserAction.Param1"),
		PARAM2("Param2", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.BrowserAction.Param2"),
		PARAM3("Param3", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.BrowserAction.Param3"),
		PARAM4("Param4", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.BrowserAction.Param4");
		
		/* ctor */
		BrowserActionSystemProperty(String pPublicName, MaestroPropertyValueType pValueType, MaestroPropertyContentType pContentType, boolean pIsSettable, String pDescriptionKey) {
			this.publicName = pPublicName;
			this.valueType = pValueType;
			this.contentType = pContentType;
			this.settable = pIsSettable;
			this.descriptionKey = pDescriptionKey;
		}

		public String getPublicName() { return publicName; }
		/**
		 * The item type here is the only thing that separates these keys from the app-action ones
		 * with the same names.
		 */
		public MaestroItemType getItemType() { return MaestroItemType.BROWSERACTION; }
		public MaestroPropertyValueType getValueType() { return valueType; }
		public MaestroPropertyContentType getContentType() { return contentType; }
		public boolean isSettable() { return settable; }
		public boolean isCommon() { return false; }
		public String getDescription() { return Localizer.getLocalizedString("Common", descriptionKey); }
		
		/** @see java.lang.Object#toString() **/
		public String toString() { return super.toString() + " (" + getItemType().toString() + "." + getPublicName() + ")"; }
		
		// instance member variables
		private String publicName;
		private MaestroPropertyValueType valueType;
		private MaestroPropertyContentType contentType;
		private boolean settable;
		private String descriptionKey;
	}

	/**
	 * Mirrors the browser-action parameters, but keyed under APPACTION. find(APPACTION, "Param2")
	 * returns AppActionSystemProperty.PARAM2, not the browser-action constant.
	 */
	public enum AppActionSystemProperty implements SystemProperty
	{
		PARAM1("Param1", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.AppAction.Param1"),
		PARAM2("Param2", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.AppAction.Param2"),
		PARAM3("Param3", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.AppAction.Param3"),
		PARAM4("Param4", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.AppAction.Param4");
		
		/* ctor */
		AppActionSystemProperty(String pPublicName, MaestroPropertyValueType pValueType, MaestroPropertyContentType pContentType, boolean pIsSettable, String pDescriptionKey) {
			this.publicName = pPublicName;
			this.valueType = pValueType;
			this.contentType = pContentType;
			this.settable = pIsSettable;
			this.descriptionKey = pDescriptionKey;
		}

		public String getPublicName() { return publicName; }
		/**
		 * As with every non-common enum, listForType(APPACTION) selects these by comparing this
		 * value for identity.
		 */
		public MaestroItemType getItemType() { return MaestroItemType.APPACTION; }
		public MaestroPropertyValueType getValueType() { return valueType; }
		public MaestroPropertyContentType getContentType() { return contentType; }
		public boolean isSettable() { return settable; }
		public boolean isCommon() { return false; }
		public String getDescription() { return Localizer.getLocalizedString("Common", descriptionKey); }
		
		/** @see java.lang.Object#toString() **/
		public String toString() { return super.toString() + " (" + getItemType().toString() + "." + getPublicName() + ")"; }
		
		// instance member variables
		private String publicName;
		private MaestroPropertyValueType valueType;
		private MaestroPropertyContentType contentType;
		private boolean settable;
		private String descriptionKey;
	}

	/**
	 * A single settable text property. Its constant name and public name are both "SQLText", so
	 * find works with either spelling only because they coincide.
	 */
	public enum DatabaseActionSystemProperty implements SystemProperty
	{
		SQLText("SQLText", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.DatabaseAction.SQLText");
		
		/* ctor */
		DatabaseActionSystemProperty(String pPublicName, MaestroPropertyValueType pValueType, MaestroPropertyContentType pContentType, boolean pIsSettable, String pDescriptionKey) {
			this.publicName = pPublicName;
			this.valueType = pValueType;
			this.contentType = pContentType;
			this.settable = pIsSettable;
			this.descriptionKey = pDescriptionKey;
		}

		public String getPublicName() { return publicName; }
		/**
		 * Registered under DATABASEACTION. listForType for that type returns FOR_EACH_VALUE first
		 * and then SQLText, because commons are registered earlier and DATABASEACTION is not
		 * excluded.
		 */
		public MaestroItemType getItemType() { return MaestroItemType.DATABASEACTION; }
		public MaestroPropertyValueType getValueType() { return valueType; }
		public MaestroPropertyContentType getContentType() { return contentType; }
		public boolean isSettable() { return settable; }
		public boolean isCommon() { return false; }
		public String getDescription() { return Localizer.getLocalizedString("Common", descriptionKey); }
		
		/** @see java.lang.Object#toString() **/
		public String toString() { return super.toString() + " (" + getItemType().toString() + "." + getPublicName() + ")"; }
		
		// instance member variables
		private String publicName;
		private MaestroPropertyValueType valueType;
		private MaestroPropertyContentType contentType;
		private boolean settable;
		private String descriptionKey;
	}

	/**
	 * The constant is named Script but its public name is "ScriptText". Lookups go by public name,
	 * so find(UIAUTOMATIONSCRIPT, "Script") returns null while find(UIAUTOMATIONSCRIPT,
	 * "ScriptText") returns this constant.
	 */
	public enum UIAutomationScriptSystemProperty implements SystemProperty
	{
		Script("ScriptText", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.UIAutomation.ScriptText");
		
		/* ctor */
		UIAutomationScriptSystemProperty(String pPublicName, MaestroPropertyValueType pValueType, MaestroPropertyContentType pContentType, boolean pIsSettable, String pDescriptionKey) {
			this.publicName = pPublicName;
			this.valueType = pValueType;
			this.contentType = pContentType;
			this.settable = pIsSettable;
			this.descriptionKey = pDescriptionKey;
		}

		public String getPublicName() { return publicName; }
		/**
		 * The item type used in this enum's registry key and in its toString text.
		 */
		public MaestroItemType getItemType() { return MaestroItemType.UIAUTOMATIONSCRIPT; }
		public MaestroPropertyValueType getValueType() { return valueType; }
		public MaestroPropertyContentType getContentType() { return contentType; }
		public boolean isSettable() { return settable; }
		public boolean isCommon() { return false; }
		public String getDescription() { return Localizer.getLocalizedString("Common", descriptionKey); }
		
		/** @see java.lang.Object#toString() **/
		public String toString() { return super.toString() + " (" + getItemType().toString() + "." + getPublicName() + ")"; }
		
		// instance member variables
		private String publicName;
		private MaestroPropertyValueType valueType;
		private MaestroPropertyContentType contentType;
		private boolean settable;
		private String descriptionKey;
	}
	
	/**
	 * System Properties available for Delays
	 */
	public enum DelaySystemProperty implements SystemProperty
	{
		/**
		 * All four delay properties are settable. DURATION, MINIMUM and MAXIMUM are integer
		 * millisecond durations, and TYPE is text. Since FOR_EACH_VALUE excludes DELAY,
		 * listForType(DELAY) returns exactly these four in declaration order.
		 */
		TYPE("Type", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Delay.Type"),
		DURATION("Duration", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_DURATION_MS, true, "Maestro.Constants.SysProp.Delay.Duration"),
		MINIMUM("Minimum", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_DURATION_MS, true, "Maestro.Constants.SysProp.Delay.Minimum"),
		MAXIMUM("Maximum", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_DURATION_MS, true, "Maestro.Constants.SysProp.Delay.Maximum");
		
	

		/* ctor */
		DelaySystemProperty(String pPublicName, MaestroPropertyValueType pValueType, MaestroPropertyContentType pContentType, boolean pIsSettable, String pDescriptionKey) {
			this.publicName = pPublicName;
			this.valueType = pValueType;
			this.contentType = pContentType;
			this.settable = pIsSettable;
			this.descriptionKey = pDescriptionKey;
		}

		public String getPublicName() { return publicName; }
		/**
		 * No other enum here reports DELAY, so these four are the only type-specific matches for
		 * that item type.
		 */
		public MaestroItemType getItemType() { return MaestroItemType.DELAY; }
		public MaestroPropertyValueType getValueType() { return valueType; }
		public MaestroPropertyContentType getContentType() { return contentType; }
		public boolean isSettable() { return settable; }
		public boolean isCommon() { return false; }
		public String getDescription() { return Localizer.getLocalizedString("Common", descriptionKey); }
		
		/** @see java.lang.Object#toString() **/
		public String toString() { return super.toString() + " (" + getItemType().toString() + "." + getPublicName() + ")"; }
		
		// instance member variables
		private String publicName;
		private MaestroPropertyValueType valueType;
		private MaestroPropertyContentType contentType;
		private boolean settable;
		private String descriptionKey;
	}
	
	/**
	 * System Properties available for Scripts
	 */
	public enum ScriptSystemProperty implements SystemProperty
	{
		/**
		 * Value type is plain TEXT while the content type is TEXT_JAVASCRIPT. listForType(SCRIPT)
		 * returns [FOR_EACH_VALUE, SOURCE_CODE], because SCRIPT is not in the common property's
		 * exclusion set and commons are registered first.
		 */
		SOURCE_CODE("SourceCode", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT_JAVASCRIPT, true, "Maestro.Constants.SysProp.Script.SourceCode");
		
		/* ctor */
		ScriptSystemProperty(String pPublicName, MaestroPropertyValueType pValueType, MaestroPropertyContentType pContentType, boolean pIsSettable, String pDescriptionKey) {
			this.publicName = pPublicName;
			this.valueType = pValueType;
			this.contentType = pContentType;
			this.settable = pIsSettable;
			this.descriptionKey = pDescriptionKey;
		}

		public String getPublicName() { return publicName; }
		public MaestroItemType getItemType() { return MaestroItemType.SCRIPT; }
		public MaestroPropertyValueType getValueType() { return valueType; }
		public MaestroPropertyContentType getContentType() { return contentType; }
		public boolean isSettable() { return settable; }
		public boolean isCommon() { return false; }
		public String getDescription() { return Localizer.getLocalizedString("Common", descriptionKey); }
		
		/** @see java.lang.Object#toString() **/
		public String toString() { return super.toString() + " (" + getItemType().toString() + "." + getPublicName() + ")"; }
		
		// instance member variables
		private String publicName;
		private MaestroPropertyValueType valueType;
		private MaestroPropertyContentType contentType;
		private boolean settable;
		private String descriptionKey;
	}
	
	/**
	 * System Properties available for Targets
	 */
	public static enum TargetSystemProperty implements TargetedSystemProperty
	{
		// Common Target Settings
		COOKIES("Cookies", MaestroPropertyValueType.ARRAY, MaestroPropertyContentType.ARRAY_COOKIELIST, true, "Maestro.Constants.SysProp.Target.Cookies", true, true, true, false, false, false, false, false),
		/**
		 * After the description key come eight flags in constructor order: availableWhenNotOpen,
		 * settableWhileOpen, then support for HTTP, BROWSER, APP, JMS, DATABASE and UIAUTOMATION.
		 * For this entry, "true, true, true, false…" means available when not open, settable while
		 * open, and offered only for HTTP targets.
		 */
		URL("URL", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.URL", true, true, true, false, false, false, false, false),
		HOST_NAME("HostName", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.HostName", true, true, true, false, false, false, false, false),
		SERVICE_PATH("ServicePath", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT,true, "Maestro.Constants.SysProp.Target.ServicePath", true, true, true, false, false, false, false, false),
		PORT("Port", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_PORT_NUMBER, true, "Maestro.Constants.SysProp.Target.Port", true, true, true, false, false, false, false, false),
		USE_SSL("UseSSL", MaestroPropertyValueType.BOOLEAN, MaestroPropertyContentType.BOOLEAN, true, "Maestro.Constants.SysProp.Target.UseSSL", true, true, true, false, false, false, false, false),
		USERNAME("UserName", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.UserName", true, true, true, false, false, false, false, false),
		PASSWORD("Password", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT_PASSWORD, true, "Maestro.Constants.SysProp.Target.Password", true, true, true, false, false, false, false, false),
		AUTHENTICATION_SCHEME("AuthenticationScheme", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.AuthenticationScheme", true, true, true, false, false, false, false, false),
		
		// Common Advanced Target Settings
		PROXY_SERVER("ProxyServer", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.ProxyServer", true, true, true, false, false, false, false, false),
		PROXY_PORT("ProxyPort", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_PORT_NUMBER, true, "Maestro.Constants.SysProp.Target.ProxyPort", true, true, true, false, false, false, false, false),
		PROXY_USERNAME("ProxyUserName", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.ProxyUserName", true, true, true, false, false, false, false, false),
		PROXY_PASSWORD("ProxyPassword", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT_PASSWORD, true, "Maestro.Constants.SysProp.Target.ProxyPassword", true, true, true, false, false, false, false, false),
		PROXY_BYPASS_LIST("ProxyBypassList", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.ProxyBypassList", true, true, true, false, false, false, false, false),
		/**
		 * Both connection limits use INTEGER_POSITIVE, whereas the timeouts below use millisecond
		 * durations and the refresh values use second durations.
		 */
		MAX_CONN_PER_HOST("MaximumConnectionsPerHost", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_POSITIVE, true, "Maestro.Constants.SysProp.Target.MaximumConnectionsPerHost", true, true, true, false, false, false, false, false),
		MAX_TOTAL_CONN("MaximumTotalConnections", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_POSITIVE, true, "Maestro.Constants.SysProp.Target.MaximumTotalConnections", true, true, true, false, false, false, false, false),
		CONN_TIMEOUT("ConnectionTimeout", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_DURATION_MS, true, "Maestro.Constants.SysProp.Target.ConnectionTimeout", true, true, true, false, false, false, false, false),
		SOCKET_READ_TIMEOUT("SocketReadTimeout", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_DURATION_MS, true, "Maestro.Constants.SysProp.Target.SocketReadTimeout", true, true, true, false, false, false, false, false),
		CONN_REFRESH("ConnectionRefresh", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_DURATION_SEC, true, "Maestro.Constants.SysProp.Target.ConnectionRefresh", true, true, true, false, false, false, false, false),
		CONN_IDLE_REFRESH("ConnectionIdleRefresh", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_DURATION_SEC, true, "Maestro.Constants.SysProp.Target.ConnectionIdleRefresh", true, true, true, false, false, false, false, false),
		
		SSL_V2_CLIENT_HELLO_ENABLED("SSLv2ClientHelloEnabled", MaestroPropertyValueType.BOOLEAN, MaestroPropertyContentType.BOOLEAN, true, "Maestro.Constants.SysProp.Target.SSLv2ClientHelloEnabled", true, true, true, false, false, false, false, false),
		SSL_V3_ENABLED("SSLv3Enabled", MaestroPropertyValueType.BOOLEAN, MaestroPropertyContentType.BOOLEAN, true, "Maestro.Constants.SysProp.Target.SSLv3Enabled", true, true, true, false, false, false, false, false),
		TLS_V1_ENABLED("TLSv1Enabled", MaestroPropertyValueType.BOOLEAN, MaestroPropertyContentType.BOOLEAN, true, "Maestro.Constants.SysProp.Target.TLSv1Enabled", true, true, true, false, false, false, false, false),
		USE_PRIVATE_DNS_LOOKUPS("UsePrivateDNSLookups", MaestroPropertyValueType.BOOLEAN, MaestroPropertyContentType.BOOLEAN, true, "Maestro.Constants.SysProp.Target.UsePrivateDNSLookups", true, true, true, false, false, false, false, false),
		DNS_SERVER("DNSServer", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.DNSServer", true, true, true, false, false, false, false, false),
		DNS_MAX_TTL("DNSMaxTTL", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_DURATION_MS, true, "Maestro.Constants.SysProp.Target.DNSMaxTTL", true, true, true, false, false, false, false, false),
		DNS_MIN_TTL("DNSMinTTL", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_DURATION_MS, true, "Maestro.Constants.SysProp.Target.DNSMinTTL", true, true, true, false, false, false, false, false),
		HTTP_HOST_OVERRIDE("HttpHostOverride", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.HttpHostOverride", true, true, true, false, false, false, false, false),
		/**
		 * Last of the plain HTTP settings. Like every entry from COOKIES through OAUTH_TOKEN, it
		 * has httpSupported true and no other target type.
		 */
		HTTP_BINARY_CONVERSION("HttpBinaryConversion", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_NON_NEGATIVE, true, "Maestro.Constants.SysProp.Target.HttpBinaryConversion", true, true, true, false, false, false, false, false),

		// Common OAuth Settings
		USE_OAUTH("UseOAuth", MaestroPropertyValueType.BOOLEAN, MaestroPropertyContentType.BOOLEAN, true, "Maestro.Constants.SysProp.Target.UseOAuth", true, true, true, false, false, false, false, false),
		OAUTH_CONSUMER_KEY("oauth_consumer_key", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.oauth_consumer_key", true, true, true, false, false, false, false, false),
		OAUTH_CONSUMER_SECRET("oauth_consumer_secret", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.oauth_consumer_secret", true, true, true, false, false, false, false, false),
		/**
		 * First entry whose availableWhenNotOpen flag is false. Several OAuth values below share
		 * that first flag while keeping settableWhileOpen and httpSupported true.
		 */
		OAUTH_TOKEN_SECRET("oauth_token_secret", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.oauth_token_secret", false, true, true, false, false, false, false, false),
		OAUTH_SIGNATURE_METHOD("oauth_signature_method", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.oauth_signature_method", true, true, true, false, false, false, false, false),
		OAUTH_SIGNATURE("oauth_signature", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.oauth_signature", false, true, true, false, false, false, false, false),
		OAUTH_TIMESTAMP("oauth_timestamp", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_NON_NEGATIVE, true, "Maestro.Constants.SysProp.Target.oauth_timestamp", false, true, true, false, false, false, false, false),
		OAUTH_NONCE("oauth_nonce", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.oauth_nonce", false, true, true, false, false, false, false, false),
		OAUTH_CALLBACK("oauth_callback", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.oauth_callback", true, true, true, false, false, false, false, false),
		OAUTH_CALLBACK_CONFIRMED("oauth_callback_confirmed", MaestroPropertyValueType.BOOLEAN, MaestroPropertyContentType.BOOLEAN, true, "Maestro.Constants.SysProp.Target.oauth_callback_confirmed", false, true, true, false, false, false, false, false),
		OAUTH_VERIFIER("oauth_verifier", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.oauth_verifier", false, true, true, false, false, false, false, false),
		OAUTH_VERSION("oauth_version", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.oauth_version", false, true, true, false, false, false, false, false),
		OAUTH_TOKEN("oauth_token", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.oauth_token", false, true, true, false, false, false, false, false),
		
		/**
		 * From here on httpSupported is false. The fourth and fifth flags select BROWSER and APP.
		 * STARTING_URL is offered for BROWSER only.
		 */
		STARTING_URL("StartingURL", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.StartingURL", true, true, false, true, false, false, false, false),
		/**
		 * BROWSER_TYPE and ACTION_TIMEOUT are the entries in this group with settableWhileOpen
		 * false.
		 */
		BROWSER_TYPE("BrowserType", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.BrowserType", true, false, false, true, false, false, false, false),
		/**
		 * Flags "true, true, false, true, true" put WAIT_TIMEOUT, and likewise WAIT_INTERVAL, on
		 * both BROWSER and APP target lists.
		 */
		WAIT_TIMEOUT("WaitTimeout", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_DURATION_MS, true, "Maestro.Constants.SysProp.Target.WaitTimeout", true, true, false, true, true, false, false, false),
		ALLOW_NATIVE_XPATH("AllowNativeXPath", MaestroPropertyValueType.BOOLEAN, MaestroPropertyContentType.BOOLEAN, true, "Maestro.Constants.SysProp.Target.AllowNativeXPath", true, true, false, true, false, false, false, false),
		MOUSE_SPEED("MouseSpeed", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_POSITIVE, true, "Maestro.Constants.SysProp.Target.MouseSpeed", true, true, false, true, false, false, false, false),
		WAIT_INTERVAL("WaitInterval", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_DURATION_MS, true, "Maestro.Constants.SysProp.Target.WaitInterval", true, true, false, true, true, false, false, false),
		ACTION_TIMEOUT("ActionTimeout", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_DURATION_MS, true, "Maestro.Constants.SysProp.Target.ActionTimeout", true, false, false, true, true, false, false, false),
		FIREFOX_PROFILE("FirefoxProfile", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.FirefoxProfile", true, true, false, true, false, false, false, false),
		PLAYBACK_API("PlaybackAPI", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.PlaybackAPI", true, true, false, true, false, false, false, false),

		IP_ADDRESS("IPAddress", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.IPAddress", true, true, false, true, false, false, false, false),
		DEVICE_CLOUD("DeviceCloud", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.DeviceCloud", true, false, false, true, true, false, false, false),
		/**
		 * MOBILE_APP through LOGGING_ENABLED, except HUD_ENABLED, are APP-only. HUD_ENABLED is
		 * also offered for BROWSER.
		 */
		MOBILE_APP("MobileApp", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.MobileApp", true, false, false, false, true, false, false, false),
		DEVICE_TYPE("DeviceType", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.DeviceType", true, false, false, false, true, false, false, false),
		LAUNCH_URL("LaunchURL", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.LaunchURL", true, false, false, false, true, false, false, false),
		TERMINATE_APP_ON_FINISH("TerminateAppOnFinish", MaestroPropertyValueType.BOOLEAN, MaestroPropertyContentType.BOOLEAN, true, "Maestro.Constants.SysProp.Target.TerminateAppOnFinish", true, false, false, false, true, false, false, false),
		TERMINATE_APP_ON_EXCEPTION("TerminateAppOnException", MaestroPropertyValueType.BOOLEAN, MaestroPropertyContentType.BOOLEAN, true, "Maestro.Constants.SysProp.Target.TerminateAppOnException", true, false, false, false, true, false, false, false),
		HUD_ENABLED("HUDEnabled", MaestroPropertyValueType.BOOLEAN, MaestroPropertyContentType.BOOLEAN, true, "Maestro.Constants.SysProp.Target.HUDEnabled", true, false, false, true, true, false, false, false),
		LOGGING_ENABLED("LoggingEnabled", MaestroPropertyValueType.BOOLEAN, MaestroPropertyContentType.BOOLEAN, true, "Maestro.Constants.SysProp.Target.LoggingEnabled", true, false, false, false, true, false, false, false),

		/**
		 * The only constants with jmsSupported true. Because FOR_EACH_VALUE is excluded from
		 * TARGET, listForTarget(JMS) returns exactly these eight, from PROVIDER_NAME to
		 * CONN_FACTORY_PASSWORD, in order.
		 */
		PROVIDER_NAME("ProviderName", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.ProviderName", true, false, false, false, false, true, false, false),
		DESTINATION_NAME("DestinationName", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.DestinationName", true, false, false, false, false, true, false, false),
		CONN_FACTORY_NAME("ConnectionFactoryName", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.ConnectionFactoryName", true, false, false, false, false, true, false, false),
		JNDI_URL("JNDIURL", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.JNDIURL", true, false, false, false, false, true, false, false),
		JNDI_USERNAME("JNDIUserName", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.JNDIUserName", true, false, false, false, false, true, false, false),
		JNDI_PASSWORD("JNDIPassword", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT_PASSWORD, true, "Maestro.Constants.SysProp.Target.JNDIPassword", true, false, false, false, false, true, false, false),
		CONN_FACTORY_USERNAME("ConnectionFactoryUserName", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.ConnectionFactoryUserName", true, false, false, false, false, true, false, false),
		CONN_FACTORY_PASSWORD("ConnectionFactoryPassword", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT_PASSWORD, true, "Maestro.Constants.SysProp.Target.ConnectionFactoryPassword", true, false, false, false, false, true, false, false),

		/**
		 * The only databaseSupported entries, seven in all. DATABASE_AUTO_COMMIT and
		 * DATABASE_EXECUTE_TIMEOUT are the two that stay settable while open.
		 */
		DATABASE_URL("DatabaseURL", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.DatabaseURL", true, false, false, false, false, false, true, false),
		DATABASE_USERNAME("DatabaseUsername", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.DatabaseUsername", true, false, false, false, false, false, true, false),
		DATABASE_PASSWORD("DatabasePassword", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT_PASSWORD, true, "Maestro.Constants.SysProp.Target.DatabasePassword", true, false, false, false, false, false, true, false),
		DATABASE_USING_SSL("DatabaseUsingSSL", MaestroPropertyValueType.BOOLEAN, MaestroPropertyContentType.BOOLEAN, true, "Maestro.Constants.SysProp.Target.DatabaseUsingSSL", true, false, false, false, false, false, true, false),
		DATABASE_AUTO_COMMIT("DatabaseAutoCommit", MaestroPropertyValueType.BOOLEAN, MaestroPropertyContentType.BOOLEAN, true, "Maestro.Constants.SysProp.Target.DatabaseAutoCommit", true, true, false, false, false, false, true, false),
		DATABASE_CONNECT_TIMEOUT("DatabaseConnectionTimeout", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_DURATION_SEC, true, "Maestro.Constants.SysProp.Target.DatabaseConnectionTimeout", true, false, false, false, false, false, true, false),
		DATABASE_EXECUTE_TIMEOUT("DatabaseExecutionTimeout", MaestroPropertyValueType.INTEGER, MaestroPropertyContentType.INTEGER_DURATION_SEC, true, "Maestro.Constants.SysProp.Target.DatabaseExecutionTimeout", true, true, false, false, false, false, true, false),

		/**
		 * The only uiAutomationSupported entries, so listForTarget(UIAUTOMATION) yields CONDUCTOR,
		 * DEVICE_AGENT and APPLICATION. CONDUCTOR is also offered for BROWSER, and DEVICE_AGENT
		 * for BROWSER and APP.
		 */
		CONDUCTOR("Conductor", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.Conductor", true, false, false, true, false, false, false, true),
		DEVICE_AGENT("DeviceAgent", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.DeviceAgent", true, false, false, true, true, false, false, true),
		APPLICATION("Application", MaestroPropertyValueType.TEXT, MaestroPropertyContentType.TEXT, true, "Maestro.Constants.SysProp.Target.Application", true, false, false, false, false, false, false, true);

		/* ctor */
		TargetSystemProperty(
			String pPublicName,
			MaestroPropertyValueType pValueType,
			MaestroPropertyContentType pContentType,
			boolean pIsSettable,
			String pDescriptionKey,
			boolean pAvailableWhenNotOpen,
			boolean pSettableWhileOpen,
			boolean pHttpSupported,
			boolean pBrowserSupported,
			boolean pAppSupported,
			boolean pJmsSupported,
			boolean pDatabaseSupported,
			boolean pUIAutomationSupported)
		{
			// Each flag is stored as given. The order of the boolean parameters must match the
			// order used in every constant above, since a swap would silently move properties
			// between target lists.
			this.publicName = pPublicName;
			this.valueType = pValueType;
			this.contentType = pContentType;
			this.settable = pIsSettable;
			this.descriptionKey = pDescriptionKey;
			this.availableWhenNotOpen = pAvailableWhenNotOpen;
			this.settableWhileOpen = pSettableWhileOpen;
			this.httpSupported = pHttpSupported;
			this.browserSupported = pBrowserSupported;
			this.appSupported = pAppSupported;
			this.jmsSupported = pJmsSupported;
			this.databaseSupported = pDatabaseSupported;
			this.uiAutomationSupported = pUIAutomationSupported;
		}

		public String getPublicName() { return publicName; }
		/**
		 * Every target property shares this one item type, so the target type is not part of its
		 * registry key; filtering by target type happens only in listForTarget.
		 */
		public MaestroItemType getItemType() { return MaestroItemType.TARGET; }
		public MaestroPropertyValueType getValueType() { return valueType; }
		public MaestroPropertyContentType getContentType() { return contentType; }
		public boolean isSettable() { return settable; }
		public boolean isCommon() { return false; }
		public String getDescription() { return Localizer.getLocalizedString("Common", descriptionKey); }

		/** @see java.lang.Object#toString() **/
		public String toString() { return super.toString() + " (" + getItemType().toString() + "." + getPublicName() + ")"; }

		/**
		 * These two accessors expose the first two flags. Nothing in this class reads them.
		 */
		public boolean isAvailableWhenNotOpen() { return availableWhenNotOpen; }
		public boolean isSettableWhileOpen() { return settableWhileOpen; }
		
		/**
		 * Maps each named TargetType case to one stored flag. A TargetType value with no case here
		 * leaves result at false, and a null argument throws NullPointerException from the switch
		 * on an enum.
		 */
		public boolean isSupportedForTargetType(TargetType pType) {
			boolean result = false;
			switch (pType) {
			case HTTP:
				result = httpSupported;
				break;
			case BROWSER:
				result = browserSupported;
				break;
			case APP:
				result = appSupported;
				break;
			case JMS:
				result = jmsSupported;
				break;
			case DATABASE:
				result = databaseSupported;
				break;
			case UIAUTOMATION:
				result = uiAutomationSupported;
				break;
			}
			return result;
		}
		
		// instance member variables
		private String publicName;
		private MaestroPropertyValueType valueType;
		private MaestroPropertyContentType contentType;
		private boolean settable;
		private String descriptionKey;
		private boolean availableWhenNotOpen;
		private boolean settableWhileOpen;
		private boolean httpSupported;
		private boolean browserSupported;
		private boolean appSupported;
		private boolean jmsSupported;
		private boolean databaseSupported;
		private boolean uiAutomationSupported;
	}

	/**
	 * return a system property matching the specified item type and public name
	 */
	public static SystemProperty getSystemProperty(MaestroItemType pType, String pPublicName)
	{
		// Tries the common key first, then the type-specific key, and returns null when neither
		// exists or the common match is excluded for pType.
		return index.find(pType, pPublicName);
	}

	/**
	 * return the list of system properties for the given item type
	 */
	public static SystemProperty[] getPropertiesForType(MaestroItemType pType)
	{
		// Returns null rather than an empty array when nothing matches, so callers must check
		// before iterating.
		return index.listForType(pType);
	}

	/**
	 * return the list of system properties for the given target type
	 */
	public static SystemProperty[] getTargetProperties(TargetType pTargetType)
	{
		// Common properties not excluded from TARGET come first, followed by the target properties
		// supported for that type; null when there are none.
		return index.listForTarget(pTargetType);
	}

	/**
	 * write the Target System Properties valid for the given TargetType
	 */
	public static void writeTargetProperties(XMLStreamWriter pWriter, TargetType pTargetType) throws Exception
	{
		// The item type passed is always TARGET, so the element's type attribute names the target
		// item type, while the target type only decides which properties are written.
		writePropertyArray(pWriter, MaestroItemType.TARGET, index.listForTarget(pTargetType));
	}

	/**
	 * write the System Properteis valid for the given MaestroItemType
	 */
	public static void writeProperties(XMLStreamWriter pWriter, MaestroItemType pItemType) throws Exception
	{
		// listForType may return null; writePropertyArray then writes an element with no children.
		writePropertyArray(pWriter, pItemType, index.listForType(pItemType));
	}
	
	/**
	 * return the Target System Properties valid for the given TargetType as a JSON Array
	 */
	public static JSONArray targetPropertiesJson(TargetType pTargetType) throws Exception
	{
		// Same selection as writeTargetProperties, producing JSON objects instead of XML elements.
		return toJson(MaestroItemType.TARGET, index.listForTarget(pTargetType));
	}

	/**
	 * return the System Properties valid for the given MaestroItemType as a JSON Array
	 */
	public static JSONArray propertiesJson(MaestroItemType pItemType) throws Exception
	{
		// A null list from listForType becomes an empty JSON array here, not null.
		return toJson(pItemType, index.listForType(pItemType));
	}

	/** write the array of system properties **/
	private static void writePropertyArray(XMLStreamWriter pWriter, MaestroItemType pItemType, SystemProperty properties[]) throws Exception
	{
		// Writes at the writer's current position, so the caller must have it where an element is
		// allowed. This method neither flushes nor closes the writer.
		pWriter.writeStartElement("SystemProperties");
		if (pItemType != null)
		{
			// The attribute is the item type text lower-cased. It is left out only when pItemType
			// is null, which happens through writeProperties(writer, null).
			pWriter.writeAttribute("type", pItemType.toString().toLowerCase());
		}
		// Null means no matching properties, giving an empty <SystemProperties/> element that may
		// still carry the type attribute.
		if (properties != null)
		{
			for (SystemProperty prop : properties)
			{
				pWriter.writeStartElement("SystemProperty");
				pWriter.writeAttribute("internalName", prop.getPublicName());
				// The description is the localized text from getDescription, so the output depends
				// on what the Localizer returns when this runs.
				pWriter.writeAttribute("descriptionText", prop.getDescription());
				// Written as the literal "true" or "false".
				pWriter.writeAttribute("settable", Boolean.toString(prop.isSettable()));
				pWriter.writeEndElement();
			}
		}
		// Closes the SystemProperties element opened at the start, after any SystemProperty
		// children.
		pWriter.writeEndElement();
	}

	/** write properties as a JSON Array **/
	private static JSONArray toJson(MaestroItemType pItemType, SystemProperty properties[]) throws Exception
	{
		// Returns an empty array when properties is null, so JSON callers never get null from this
		// method.
		JSONArray result = new JSONArray();
		if (properties != null) {
			for (SystemProperty prop : properties) {
				JSONObject jo = new JSONObject();
				jo.put("name", prop.getPublicName());
				jo.put("description", prop.getDescription());
				// Stored as a boxed Boolean rather than the "true"/"false" text used in the XML
				// form.
				jo.put("isSettable", Boolean.valueOf(prop.isSettable()));
				result.add(jo);
			}
		}
		return result;
	}
	
	/** maintain lookup tables for system properties **/
	private static class SystemPropertyIndex
	{
		/** ctor **/
		private SystemPropertyIndex() {
			// Registration order fixes the map's iteration order, so listForType always puts the
			// common entries first and then each enum's constants in declaration order.
			// TargetSystemProperty is registered last, and all duplicate checks run here during
			// class initialization.
			register(CommonSystemProperty.values());
			register(CompositionSystemProperty.values());
			register(TrackSystemProperty.values());
			register(DelaySystemProperty.values());
			register(ScriptSystemProperty.values());
			register(MessageSystemProperty.values());
			register(BrowserActionSystemProperty.values());
			register(AppActionSystemProperty.values());
			register(DatabaseActionSystemProperty.values());
			register(UIAutomationScriptSystemProperty.values());
			register(TargetSystemProperty.values());
		}
		
		/** register a collection of system properties **/
		private void register(SystemProperty[] properties) {
			for (SystemProperty prop: properties) {
				// put returns the value it replaced. A non-null return means two properties
				// produced the same key, for example two enums reporting the same item type with a
				// shared public name.
				if (byKey.put(keyOf(prop), prop) != null) {
					// it should never happen that we add the same property twice - if it does, throw
					IllegalArgumentException e = new IllegalArgumentException("Duplicate System Property Definition: " + prop.toString());
					// Logged at fatal level before throwing. The throw ends the index constructor
					// and with it the static initialization of SystemProperties.
					log.fatal(e);
					throw e;
				}
			}	

		}

		/** return the requested property (if it exists) **/
		private SystemProperty find(MaestroItemType pType, String pPublicName) {
			// makeKey(null, name) gives "Common/<name>", the same string keyOf builds for a common
			// property. A common property therefore wins over a type-specific one with the same
			// name.
			SystemProperty prop = byKey.get(makeKey(null, pPublicName));					// check for a common property first
			// A null pType skips the type-specific lookup, so only common properties can be found
			// that way.
			if (prop == null && pType != null) {							// if not found as a common property, check for one of the requested type
				prop = byKey.get(makeKey(pType, pPublicName));
			}
			// exclusions exist only for common properties
			if (prop != null) {
				// If the common match is excluded for pType, the result becomes null even when a
				// type-specific property of that name exists, because that lookup was skipped.
				// find(DELAY, "ForEachValue") returns null, and find(TRACK, "ForEachValue")
				// returns FOR_EACH_VALUE.
				if (prop.isCommon()) {
					CommonSystemProperty common = (CommonSystemProperty)prop;
					if (common.isItemTypeExcluded(pType)) {
						prop = null;
					}
				}
			}
			return prop;
		}
		
		/**
		 * Scans every registered property on each call and builds a new array each time; nothing
		 * is cached per type.
		 */
		private SystemProperty[] listForType(MaestroItemType pType) {
			ArrayList<SystemProperty> props = new ArrayList<SystemProperty>();
			for (SystemProperty prop : byKey.values()) {
				// Common properties match any type not in their exclusion set, including a null
				// pType.
				if (prop.isCommon()) {
					CommonSystemProperty common = (CommonSystemProperty)prop;
					if (!common.isItemTypeExcluded(pType)) {
						props.add(prop);
					}
				}
				else {
					// Identity comparison is enough because item types are enum constants. A null
					// pType matches no non-common property, since each of those enums returns a
					// fixed non-null type.
					if (prop.getItemType() == pType) {
						props.add(prop);
					}
				}
			}
			// An empty result is turned into null instead of a zero-length array.
			return (props.isEmpty()) ? null : props.toArray(new SystemProperty[props.size()]);
		}
		
		private SystemProperty[] listForTarget(TargetType pTargetType) {
			ArrayList<SystemProperty> props = new ArrayList<SystemProperty>();
			// Reads the common enum directly instead of the map; declaration order is the same as
			// registration order.
			for (Object obj : CommonSystemProperty.values()) {
				CommonSystemProperty common = (CommonSystemProperty)obj;
				if (!common.isItemTypeExcluded(MaestroItemType.TARGET)) {
					props.add(common);
				}
			}
			// TargetSystemProperty implements TargetedSystemProperty, so its values() array can be
			// iterated under that interface to reach isSupportedForTargetType. The order follows
			// the enum's declaration.
			for (TargetedSystemProperty prop : TargetSystemProperty.values()) {
				if (prop.isSupportedForTargetType(pTargetType)) {
					props.add(prop);
				}
			}
			// Like listForType, this returns null when no common or target property applies.
			return props.isEmpty() ? null : props.toArray(new SystemProperty[props.size()]);
		}

		/** create the lookup key for the given property **/
		private String keyOf(SystemProperty prop) {
			// Must produce the same text as makeKey for the same type and name; otherwise find
			// would miss properties that register stored. A null item type, which only common
			// properties report, maps to "Common".
			MaestroItemType itemType = prop.getItemType();
			return (itemType == null ? "Common" : itemType.toString()) + "/" + prop.getPublicName();
		}

		/** create the lookup key for the given property type and name **/
		private String makeKey(MaestroItemType itemType, String publicName) {
			// Used only by find. It has to stay in step with keyOf, so for example (null,
			// "ForEachValue") becomes "Common/ForEachValue".
			return (itemType == null ? "Common" : itemType.toString()) + "/" + publicName;
		}

		/** instance variables **/
		private LinkedHashMap<String, SystemProperty> byKey = new LinkedHashMap<String, SystemProperty>();
	}
}
