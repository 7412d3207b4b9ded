/*
 * Defines the built-in system properties of each kind of Maestro work item: a common enum whose
 * entries apply to every item type they do not exclude, one enum per item type, and a target enum
 * that also records open-state rules and per-protocol support. When the class is first loaded, a
 * private registry copies every constant into one insertion-ordered map keyed by item type and
 * public name, and class initialization fails if two constants share a key. The public static
 * methods look up one definition or list the definitions for an item type or target protocol. They
 * can also render such a list as an XML SystemProperties element or as a JSON array of name,
 * description and settable entries. Descriptions are localized each time they are read, never
 * stored.
 */
package com.dalnonex.common.maestro.constants;

import org.json.JSONArray;
import org.json.JSONObject;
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
 * Holds no instance state: every public member is static or a nested enum, and the shared registry
 * is built once, during class initialization, at the bottom of the class.
 */
public class SystemProperties
{
	// System Property Definitions for each type of Maestro work item

	// =============================================================
	// Common Properties
	// =============================================================
	public enum CommonProperty implements PropertyDefinition
	{
		// @formatter:off
		FOR_EACH_VALUE (
				"ForEachValue",
				null,
				MaestroPropertyContentType.ANY,
				false,
				"Maestro.Constants.SysProp.Common.ForEachValue",
				new MaestroItemType[] {MaestroItemType.COMPOSITION, MaestroItemType.CHECKPOINT, MaestroItemType.DELAY, MaestroItemType.TARGET}
		);
		// @formatter:on


		CommonProperty(String publicName, MaestroPropertyValueType valueType, MaestroPropertyContentType contentType, boolean settable, String descriptionKey, MaestroItemType[] excludedItemTypes)
		{
			// The first five arguments are stored unchanged; only excludedItemTypes is reshaped,
			// into a set or into null.
			this.publicName = publicName;
			this.valueType = valueType;
			this.contentType = contentType;
			this.settable = settable;
			this.descriptionKey = descriptionKey;
			// A null array and an empty array both leave the field null, which isItemTypeExcluded
			// reads as "no item type excluded", so such a common property would apply to every
			// item type.
			if (excludedItemTypes == null || excludedItemTypes.length == 0)
			{
				this.excludedItemTypes = null;
			}
			else
			{
				// The set turns each later exclusion check into a hash lookup and collapses
				// repeated entries; FOR_EACH_VALUE's array of four item types becomes a
				// four-element set.
				this.excludedItemTypes = new HashSet<MaestroItemType>();
				for (MaestroItemType itemType : excludedItemTypes)
				{
					this.excludedItemTypes.add(itemType);
				}
			}
		}

		/**
		 * The public name is the second half of the registry key ("Common/ForEachValue" here) and
		 * is the value written as internalName in XML and as name in JSON.
		 */
		@Override
		public String getPublicName()
		{
			return this.publicName;
		}

		/**
		 * Returning null makes keyOf file common properties under the "Common" prefix instead of
		 * under any one item type.
		 */
		@Override
		public MaestroItemType getItemType()
		{
			return null;
		}

		/**
		 * FOR_EACH_VALUE passes null here, so callers reading the value type of a common property
		 * can receive null.
		 */
		@Override
		public MaestroPropertyValueType getValueType()
		{
			return this.valueType;
		}

		@Override
		public MaestroPropertyContentType getContentType()
		{
			return this.contentType;
		}

		@Override
		public boolean isSettable()
		{
			return this.settable;
		}

		/**
		 * The registry's find and getProperties cast to CommonProperty whenever this answers true,
		 * so among the registered enums only this one may return true; another enum doing so would
		 * cause a ClassCastException there.
		 */
		@Override
		public boolean isCommon()
		{
			return true;
		}

		/**
		 * The key is looked up in the "Common" bundle on every call; the result is not cached in
		 * the constant.
		 */
		@Override
		public String getDescription()
		{
			return Localizer.getLocalizedString("Common", this.descriptionKey);
		}

		/**
		 * Produces text such as "FOR_EACH_VALUE (Common.ForEachValue)"; the registry embeds this
		 * text in its duplicate-definition error.
		 */
		@Override
		public String toString()
		{
			return super.toString() + " (" + "Common." + this.publicName + ")";
		}
		
		/**
		 * A null itemType is never excluded, because the set holds only item types, so find and
		 * getProperties called with null keep the common property; FOR_EACH_VALUE answers true for
		 * COMPOSITION, CHECKPOINT, DELAY and TARGET and false for all others.
		 */
		public boolean isItemTypeExcluded(MaestroItemType itemType)
		{
			return (this.excludedItemTypes == null) ? false : this.excludedItemTypes.contains(itemType);
		}


		private String publicName;
		private MaestroPropertyValueType valueType;
		private MaestroPropertyContentType contentType;
		private boolean settable;
		private String descriptionKey;
		/**
		 * Null when the constant listed no exclusions; otherwise each excluded item type appears
		 * once.
		 */
		private HashSet<MaestroItemType> excludedItemTypes;
	}

	// =============================================================
	// Composition Properties
	// =============================================================
	public enum CompositionProperty implements PropertyDefinition
	{
		// @formatter:off
		START_TIME_MILLIS (
				"StartTimeMillis",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_NON_NEGATIVE,
				false,
				"Maestro.Constants.SysProp.Composition.StartTimeMillis"
		),
		/**
		 * Like START_TIME_MILLIS, this entry is not settable and its content type limits values to
		 * non-negative integers; its registry key is the composition item type's string followed
		 * by "/ServerNumber".
		 */
		SERVER_NUMBER (
				"ServerNumber",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_NON_NEGATIVE,
				false,
				"Maestro.Constants.SysProp.Composition.ServerNumber"
		);
		// @formatter:on


		CompositionProperty(String publicName, MaestroPropertyValueType valueType, MaestroPropertyContentType contentType, boolean settable, String descriptionKey)
		{
			// The five values are stored as given; composition constants carry no exclusion set
			// and no protocol flags.
			this.publicName = publicName;
			this.valueType = valueType;
			this.contentType = contentType;
			this.settable = settable;
			this.descriptionKey = descriptionKey;
		}

		@Override
		public String getPublicName()
		{
			return this.publicName;
		}

		/**
		 * Both constants answer COMPOSITION, so keyOf files them under that prefix, and
		 * getProperties(COMPOSITION) returns just these two, because FOR_EACH_VALUE excludes
		 * COMPOSITION.
		 */
		@Override
		public MaestroItemType getItemType()
		{
			return MaestroItemType.COMPOSITION;
		}

		@Override
		public MaestroPropertyValueType getValueType()
		{
			return this.valueType;
		}

		@Override
		public MaestroPropertyContentType getContentType()
		{
			return this.contentType;
		}

		@Override
		public boolean isSettable()
		{
			return this.settable;
		}

		/**
		 * Answering false keeps the registry from casting these constants to CommonProperty.
		 */
		@Override
		public boolean isCommon()
		{
			return false;
		}

		@Override
		public String getDescription()
		{
			return Localizer.getLocalizedString("Common", this.descriptionKey);
		}

		/**
		 * Yields "SERVER_NUMBER (" plus the item type's toString() plus ".ServerNumber)"; the
		 * middle part depends on MaestroItemType.toString().
		 */
		@Override
		public String toString()
		{
			return super.toString() + " (" + getItemType().toString() + "." + this.publicName + ")";
		}


		private String publicName;
		private MaestroPropertyValueType valueType;
		private MaestroPropertyContentType contentType;
		private boolean settable;
		private String descriptionKey;
	}

	// =============================================================
	// Track Properties
	// =============================================================
	public enum TrackProperty implements PropertyDefinition
	{
		// @formatter:off
		VU_NUMBER (
				"VUNumber",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_NON_NEGATIVE,
				false,
				"Maestro.Constants.SysProp.Track.VUNumber"
		),
		/**
		 * VU_PERCENTILE is the only track constant with FLOAT value and content types; the other
		 * two are non-negative integers, and all three pass false for settable.
		 */
		VU_PERCENTILE (
				"VUPercentile",
				MaestroPropertyValueType.FLOAT,
				MaestroPropertyContentType.FLOAT,
				false,
				"Maestro.Constants.SysProp.Track.VUPercentile"
		),
		/**
		 * The public name "VUCountThisServer" differs from the constant name, and find matches
		 * only public names, so find(TRACK, "VU_COUNT_SERVER") returns null.
		 */
		VU_COUNT_SERVER (
				"VUCountThisServer",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_NON_NEGATIVE,
				false,
				"Maestro.Constants.SysProp.Track.VUCountServer"
		);
		// @formatter:on


		TrackProperty(String publicName, MaestroPropertyValueType valueType, MaestroPropertyContentType contentType, boolean settable, String descriptionKey)
		{
			// Stores the five descriptor values unchanged; nothing here is validated, so a null
			// public name would produce a key ending in "/null".
			this.publicName = publicName;
			this.valueType = valueType;
			this.contentType = contentType;
			this.settable = settable;
			this.descriptionKey = descriptionKey;
		}

		@Override
		public String getPublicName()
		{
			return this.publicName;
		}

		/**
		 * Every track constant answers TRACK; getProperties(TRACK) therefore returns
		 * FOR_EACH_VALUE followed by the three track constants in declaration order.
		 */
		@Override
		public MaestroItemType getItemType()
		{
			return MaestroItemType.TRACK;
		}

		@Override
		public MaestroPropertyValueType getValueType()
		{
			return this.valueType;
		}

		@Override
		public MaestroPropertyContentType getContentType()
		{
			return this.contentType;
		}

		@Override
		public boolean isSettable()
		{
			return this.settable;
		}

		@Override
		public boolean isCommon()
		{
			return false;
		}

		@Override
		public String getDescription()
		{
			return Localizer.getLocalizedString("Common", this.descriptionKey);
		}

		@Override
		public String toString()
		{
			return super.toString() + " (" + getItemType().toString() + "." + this.publicName + ")";
		}


		private String publicName;
		private MaestroPropertyValueType valueType;
		private MaestroPropertyContentType contentType;
		private boolean settable;
		private String descriptionKey;
	}


	// =============================================================
	// Message Properties
	// =============================================================
	public enum MessageProperty implements PropertyDefinition
	{
		// @formatter:off
		WSA_MESSAGEID (
				"WSA-MessageID",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Message.WSA_MessageID"
		),
		/**
		 * Both message constants are settable TEXT values; the hyphen in "WSA-To" is part of the
		 * public name and of the registry key, so a lookup must include it.
		 */
		WSA_TO (
				"WSA-To",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Message.WSA_To"
		);
		// @formatter:on


		MessageProperty(String publicName, MaestroPropertyValueType valueType, MaestroPropertyContentType contentType, boolean settable, String descriptionKey)
		{
			this.publicName = publicName;
			this.valueType = valueType;
			this.contentType = contentType;
			this.settable = settable;
			this.descriptionKey = descriptionKey;
		}

		@Override
		public String getPublicName()
		{
			return this.publicName;
		}

		/**
		 * For MESSAGE, FOR_EACH_VALUE is not excluded, so getProperties(MESSAGE) yields
		 * FOR_EACH_VALUE, WSA_MESSAGEID and WSA_TO, in that order.
		 */
		@Override
		public MaestroItemType getItemType()
		{
			return MaestroItemType.MESSAGE;
		}

		@Override
		public MaestroPropertyValueType getValueType()
		{
			return this.valueType;
		}

		@Override
		public MaestroPropertyContentType getContentType()
		{
			return this.contentType;
		}

		@Override
		public boolean isSettable()
		{
			return this.settable;
		}

		@Override
		public boolean isCommon()
		{
			return false;
		}

		@Override
		public String getDescription()
		{
			return Localizer.getLocalizedString("Common", this.descriptionKey);
		}

		@Override
		public String toString()
		{
			return super.toString() + " (" + getItemType().toString() + "." + this.publicName + ")";
		}

		private String publicName;
		private MaestroPropertyValueType valueType;
		private MaestroPropertyContentType contentType;
		private boolean settable;
		private String descriptionKey;
	}


	// =============================================================
	// BrowserAction Properties
	// =============================================================
	public enum BrowserActionProperty implements PropertyDefinition
	{
		// @formatter:off
		PARAM1 (
				"Param1",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.BrowserAction.Param1"
		),
		/**
		 * The four Param constants differ only in public name and description key; each is a
		 * settable TEXT value.
		 */
		PARAM2 (
				"Param2",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.BrowserAction.Param2"
		),
		PARAM3 (
				"Param3",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.BrowserAction.Param3"
		),
		PARAM4 (
				"Param4",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.BrowserAction.Param4"
		);
		// @formatter:on


		BrowserActionProperty(String publicName, MaestroPropertyValueType valueType, MaestroPropertyContentType contentType, boolean settable, String descriptionKey)
		{
			this.publicName = publicName;
			this.valueType = valueType;
			this.contentType = contentType;
			this.settable = settable;
			this.descriptionKey = descriptionKey;
		}

		@Override
		public String getPublicName()
		{
			return this.publicName;
		}

		/**
		 * Because the item type is part of the key, this enum's "Param1" and AppActionProperty's
		 * "Param1" get different keys and both pass the registry's duplicate check.
		 */
		@Override
		public MaestroItemType getItemType()
		{
			return MaestroItemType.BROWSERACTION;
		}

		@Override
		public MaestroPropertyValueType getValueType()
		{
			return this.valueType;
		}

		@Override
		public MaestroPropertyContentType getContentType()
		{
			return this.contentType;
		}

		@Override
		public boolean isSettable()
		{
			return this.settable;
		}

		@Override
		public boolean isCommon()
		{
			return false;
		}

		@Override
		public String getDescription()
		{
			return Localizer.getLocalizedString("Common", this.descriptionKey);
		}

		@Override
		public String toString()
		{
			// super.toString() is the enum constant name, so two constants from different action
			// enums that share a public name still print with distinct item types.
			return super.toString() + " (" + getItemType().toString() + "." + this.publicName + ")";
		}

		private String publicName;
		private MaestroPropertyValueType valueType;
		private MaestroPropertyContentType contentType;
		private boolean settable;
		private String descriptionKey;
	}


	// =============================================================
	// AppAction Properties
	// =============================================================
	public enum AppActionProperty implements PropertyDefinition
	{
		// @formatter:off
		PARAM1 (
				"Param1",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.AppAction.Param1"
		),
		/**
		 * These public names repeat BrowserActionProperty's exactly, so the item type passed to
		 * find decides which enum's constant comes back.
		 */
		PARAM2 (
				"Param2",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.AppAction.Param2"
		),
		PARAM3 (
				"Param3",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.AppAction.Param3"
		),
		PARAM4 (
				"Param4",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.AppAction.Param4"
		);
		// @formatter:on


		AppActionProperty(String publicName, MaestroPropertyValueType valueType, MaestroPropertyContentType contentType, boolean settable, String descriptionKey)
		{
			this.publicName = publicName;
			this.valueType = valueType;
			this.contentType = contentType;
			this.settable = settable;
			this.descriptionKey = descriptionKey;
		}

		@Override
		public String getPublicName()
		{
			return this.publicName;
		}

		/**
		 * find(APPACTION, "Param2") first misses "Common/Param2", then hits this enum's key and
		 * returns PARAM2; passing null instead returns null.
		 */
		@Override
		public MaestroItemType getItemType()
		{
			return MaestroItemType.APPACTION;
		}

		@Override
		public MaestroPropertyValueType getValueType()
		{
			return this.valueType;
		}

		@Override
		public MaestroPropertyContentType getContentType()
		{
			return this.contentType;
		}

		@Override
		public boolean isSettable()
		{
			return this.settable;
		}

		@Override
		public boolean isCommon()
		{
			return false;
		}

		@Override
		public String getDescription()
		{
			return Localizer.getLocalizedString("Common", this.descriptionKey);
		}

		@Override
		public String toString()
		{
			return super.toString() + " (" + getItemType().toString() + "." + this.publicName + ")";
		}

		private String publicName;
		private MaestroPropertyValueType valueType;
		private MaestroPropertyContentType contentType;
		private boolean settable;
		private String descriptionKey;
	}


	// =============================================================
	// DatabaseAction Properties
	// =============================================================
	public enum DatabaseActionProperty implements PropertyDefinition
	{
		// @formatter:off
		SQLText (
				"SQLText",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.DatabaseAction.SQLText"
		);
		// @formatter:on


		DatabaseActionProperty(String publicName, MaestroPropertyValueType valueType, MaestroPropertyContentType contentType, boolean settable, String descriptionKey)
		{
			// The lone SQLText constant is a settable TEXT value; its constant name matches its
			// public name.
			this.publicName = publicName;
			this.valueType = valueType;
			this.contentType = contentType;
			this.settable = settable;
			this.descriptionKey = descriptionKey;
		}

		@Override
		public String getPublicName()
		{
			return this.publicName;
		}

		/**
		 * DATABASEACTION is not among FOR_EACH_VALUE's exclusions, so
		 * getProperties(DATABASEACTION) yields FOR_EACH_VALUE then SQLText.
		 */
		@Override
		public MaestroItemType getItemType()
		{
			return MaestroItemType.DATABASEACTION;
		}

		@Override
		public MaestroPropertyValueType getValueType()
		{
			return this.valueType;
		}

		@Override
		public MaestroPropertyContentType getContentType()
		{
			return this.contentType;
		}

		@Override
		public boolean isSettable()
		{
			return this.settable;
		}

		@Override
		public boolean isCommon()
		{
			return false;
		}

		@Override
		public String getDescription()
		{
			return Localizer.getLocalizedString("Common", this.descriptionKey);
		}

		@Override
		public String toString()
		{
			return super.toString() + " (" + getItemType().toString() + "." + this.publicName + ")";
		}

		private String publicName;
		private MaestroPropertyValueType valueType;
		private MaestroPropertyContentType contentType;
		private boolean settable;
		private String descriptionKey;
	}


	// =============================================================
	// Delay Properties
	// =============================================================
	public enum DelayProperty implements PropertyDefinition
	{
		// @formatter:off
		TYPE (
				"Type",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Delay.Type"
		),
		/**
		 * Duration shares the INTEGER_DURATION_MS content type with Minimum and Maximum, while
		 * Type is plain TEXT; all four delay constants are settable.
		 */
		DURATION (
				"Duration",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_DURATION_MS,
				true,
				"Maestro.Constants.SysProp.Delay.Duration"
		),
		MINIMUM (
				"Minimum",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_DURATION_MS,
				true,
				"Maestro.Constants.SysProp.Delay.Minimum"
		),
		MAXIMUM (
				"Maximum",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_DURATION_MS,
				true,
				"Maestro.Constants.SysProp.Delay.Maximum"
		);
		// @formatter:on


		DelayProperty(String publicName, MaestroPropertyValueType valueType, MaestroPropertyContentType contentType, boolean settable, String descriptionKey)
		{
			this.publicName = publicName;
			this.valueType = valueType;
			this.contentType = contentType;
			this.settable = settable;
			this.descriptionKey = descriptionKey;
		}

		@Override
		public String getPublicName()
		{
			return this.publicName;
		}

		/**
		 * DELAY is excluded by FOR_EACH_VALUE, so getProperties(DELAY) returns only the four delay
		 * constants and find(DELAY, "ForEachValue") returns null.
		 */
		@Override
		public MaestroItemType getItemType()
		{
			return MaestroItemType.DELAY;
		}

		@Override
		public MaestroPropertyValueType getValueType()
		{
			return this.valueType;
		}

		@Override
		public MaestroPropertyContentType getContentType()
		{
			return this.contentType;
		}

		@Override
		public boolean isSettable()
		{
			return this.settable;
		}

		@Override
		public boolean isCommon()
		{
			return false;
		}

		@Override
		public String getDescription()
		{
			return Localizer.getLocalizedString("Common", this.descriptionKey);
		}

		@Override
		public String toString()
		{
			return super.toString() + " (" + getItemType().toString() + "." + this.publicName + ")";
		}


		private String publicName;
		private MaestroPropertyValueType valueType;
		private MaestroPropertyContentType contentType;
		private boolean settable;
		private String descriptionKey;
	}


	// =============================================================
	// Script Properties
	// =============================================================
	public enum ScriptProperty implements PropertyDefinition
	{
		// @formatter:off
		SOURCE_CODE (
				"SourceCode",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT_JAVASCRIPT,
				true,
				"Maestro.Constants.SysProp.Script.SourceCode"
		);
		// @formatter:on


		ScriptProperty(String publicName, MaestroPropertyValueType valueType, MaestroPropertyContentType contentType, boolean settable, String descriptionKey)
		{
			this.publicName = publicName;
			this.valueType = valueType;
			this.contentType = contentType;
			this.settable = settable;
			this.descriptionKey = descriptionKey;
		}

		@Override
		public String getPublicName()
		{
			return this.publicName;
		}

		/**
		 * SCRIPT is not excluded by FOR_EACH_VALUE, so getProperties(SCRIPT) returns
		 * FOR_EACH_VALUE followed by SOURCE_CODE.
		 */
		@Override
		public MaestroItemType getItemType()
		{
			return MaestroItemType.SCRIPT;
		}

		@Override
		public MaestroPropertyValueType getValueType()
		{
			return this.valueType;
		}

		/**
		 * SOURCE_CODE pairs a TEXT value type with the TEXT_JAVASCRIPT content type, so value type
		 * and content type can differ and are read separately.
		 */
		@Override
		public MaestroPropertyContentType getContentType()
		{
			return this.contentType;
		}

		@Override
		public boolean isSettable()
		{
			return this.settable;
		}

		@Override
		public boolean isCommon()
		{
			return false;
		}

		@Override
		public String getDescription()
		{
			return Localizer.getLocalizedString("Common", this.descriptionKey);
		}

		@Override
		public String toString()
		{
			return super.toString() + " (" + getItemType().toString() + "." + this.publicName + ")";
		}


		private String publicName;
		private MaestroPropertyValueType valueType;
		private MaestroPropertyContentType contentType;
		private boolean settable;
		private String descriptionKey;
	}

	// =============================================================
	// Target Properties
	// =============================================================
	public enum TargetProperty implements ExtendedPropertyDefinition
	{
		// @formatter:off
		COOKIES (
				"Cookies",
				MaestroPropertyValueType.ARRAY,
				MaestroPropertyContentType.ARRAY_COOKIELIST,
				true,
				"Maestro.Constants.SysProp.Target.Cookies",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		/**
		 * The seven trailing booleans are, in order, availableWhenNotOpen, settableWhileOpen, then
		 * the HTTP, browser, app, JMS and database support flags; every constant from COOKIES
		 * through USE_OAUTH passes true, true and supports only HTTP.
		 */
		URL (
				"URL",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.URL",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		HOST_NAME (
				"HostName",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.HostName",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		SERVICE_PATH (
				"ServicePath",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.ServicePath",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		PORT (
				"Port",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_PORT_NUMBER,
				true,
				"Maestro.Constants.SysProp.Target.Port",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		USE_SSL (
				"UseSSL",
				MaestroPropertyValueType.BOOLEAN,
				MaestroPropertyContentType.BOOLEAN,
				true,
				"Maestro.Constants.SysProp.Target.UseSSL",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		USERNAME (
				"UserName",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.UserName",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		/**
		 * PASSWORD uses the TEXT_PASSWORD content type, as do PROXY_PASSWORD, JNDI_PASSWORD,
		 * CONN_FACTORY_PASSWORD and DATABASE_PASSWORD further down.
		 */
		PASSWORD (
				"Password",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT_PASSWORD,
				true,
				"Maestro.Constants.SysProp.Target.Password",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		AUTHENTICATION_SCHEME (
				"AuthenticationScheme",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.AuthenticationScheme",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		PROXY_SERVER (
				"ProxyServer",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.ProxyServer",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		PROXY_PORT (
				"ProxyPort",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_PORT_NUMBER,
				true,
				"Maestro.Constants.SysProp.Target.ProxyPort",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		PROXY_USERNAME (
				"ProxyUserName",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.ProxyUserName",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		PROXY_PASSWORD (
				"ProxyPassword",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT_PASSWORD,
				true,
				"Maestro.Constants.SysProp.Target.ProxyPassword",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		PROXY_BYPASS_LIST (
				"ProxyBypassList",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.ProxyBypassList",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		MAX_CONN_PER_HOST (
				"MaximumConnectionsPerHost",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_POSITIVE,
				true,
				"Maestro.Constants.SysProp.Target.MaximumConnectionsPerHost",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		MAX_TOTAL_CONN (
				"MaximumTotalConnections",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_POSITIVE,
				true,
				"Maestro.Constants.SysProp.Target.MaximumTotalConnections",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		CONN_TIMEOUT (
				"ConnectionTimeout",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_DURATION_MS,
				true,
				"Maestro.Constants.SysProp.Target.ConnectionTimeout",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		SOCKET_READ_TIMEOUT (
				"SocketReadTimeout",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_DURATION_MS,
				true,
				"Maestro.Constants.SysProp.Target.SocketReadTimeout",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		/**
		 * The two refresh entries use INTEGER_DURATION_SEC, whereas CONN_TIMEOUT and
		 * SOCKET_READ_TIMEOUT above use INTEGER_DURATION_MS, so the content type differs within
		 * this group of connection settings.
		 */
		CONN_REFRESH (
				"ConnectionRefresh",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_DURATION_SEC,
				true,
				"Maestro.Constants.SysProp.Target.ConnectionRefresh",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		CONN_IDLE_REFRESH (
				"ConnectionIdleRefresh",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_DURATION_SEC,
				true,
				"Maestro.Constants.SysProp.Target.ConnectionIdleRefresh",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		USE_PRIVATE_DNS_LOOKUPS (
				"UsePrivateDNSLookups",
				MaestroPropertyValueType.BOOLEAN,
				MaestroPropertyContentType.BOOLEAN,
				true,
				"Maestro.Constants.SysProp.Target.UsePrivateDNSLookups",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		DNS_SERVER (
				"DNSServer",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.DNSServer",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		DNS_MAX_TTL (
				"DNSMaxTTL",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_DURATION_MS,
				true,
				"Maestro.Constants.SysProp.Target.DNSMaxTTL",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		DNS_MIN_TTL (
				"DNSMinTTL",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_DURATION_MS,
				true,
				"Maestro.Constants.SysProp.Target.DNSMinTTL",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		HTTP_HOST_OVERRIDE (
				"HttpHostOverride",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.HttpHostOverride",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		HTTP_BINARY_CONVERSION (
				"HttpBinaryConversion",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_NON_NEGATIVE,
				true,
				"Maestro.Constants.SysProp.Target.HttpBinaryConversion",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		USE_OAUTH (
				"UseOAuth",
				MaestroPropertyValueType.BOOLEAN,
				MaestroPropertyContentType.BOOLEAN,
				true,
				"Maestro.Constants.SysProp.Target.UseOAuth",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),

		/**
		 * The OAuth group keeps lowercase, underscore-separated public names; map keys are
		 * compared exactly, so find must be given "oauth_consumer_key", not "OAuthConsumerKey".
		 */
		OAUTH_CONSUMER_KEY (
				"oauth_consumer_key",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.oauth_consumer_key",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		OAUTH_CONSUMER_SECRET (
				"oauth_consumer_secret",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.oauth_consumer_secret",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		/**
		 * This is the first constant passing false for availableWhenNotOpen; the same holds for
		 * oauth_signature, oauth_timestamp, oauth_nonce, oauth_callback_confirmed, oauth_verifier,
		 * oauth_version and oauth_token, while all of them stay settable while open.
		 */
		OAUTH_TOKEN_SECRET (
				"oauth_token_secret",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.oauth_token_secret",
				false, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		OAUTH_SIGNATURE_METHOD (
				"oauth_signature_method",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.oauth_signature_method",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		OAUTH_SIGNATURE (
				"oauth_signature",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.oauth_signature",
				false, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		OAUTH_TIMESTAMP (
				"oauth_timestamp",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_NON_NEGATIVE,
				true,
				"Maestro.Constants.SysProp.Target.oauth_timestamp",
				false, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		OAUTH_NONCE (
				"oauth_nonce",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.oauth_nonce",
				false, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		OAUTH_CALLBACK (
				"oauth_callback",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.oauth_callback",
				true, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		OAUTH_CALLBACK_CONFIRMED (
				"oauth_callback_confirmed",
				MaestroPropertyValueType.BOOLEAN,
				MaestroPropertyContentType.BOOLEAN,
				true,
				"Maestro.Constants.SysProp.Target.oauth_callback_confirmed",
				false, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		OAUTH_VERIFIER (
				"oauth_verifier",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.oauth_verifier",
				false, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		OAUTH_VERSION (
				"oauth_version",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.oauth_version",
				false, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),
		OAUTH_TOKEN (
				"oauth_token",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.oauth_token",
				false, true, /*http*/true, /*browser*/false, /*app*/false, /*jms*/false, /*database*/false
		),


		/**
		 * From here through IP_ADDRESS the constants are browser-side; STARTING_URL supports only
		 * the browser protocol.
		 */
		STARTING_URL (
				"StartingURL",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.StartingURL",
				true, true, /*http*/false, /*browser*/true, /*app*/ false, /*jms*/false, /*database*/false
		),
		/**
		 * BROWSER_TYPE passes false for settableWhileOpen, as CONDUCTOR and ACTION_TIMEOUT also
		 * do; the flag is only recorded here and is returned by isSettableWhileOpen.
		 */
		BROWSER_TYPE (
				"BrowserType",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.BrowserType",
				true, false, /*http*/false, /*browser*/true, /*app*/ false, /*jms*/false, /*database*/false
		),
		CONDUCTOR (
				"Conductor",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.Conductor",
				true, false, /*http*/false, /*browser*/true, /*app*/ false, /*jms*/false, /*database*/false
		),
		/**
		 * WAIT_TIMEOUT, WAIT_INTERVAL and ACTION_TIMEOUT are the only target constants with two
		 * support flags set, browser and app, so they appear in the lists for both protocols.
		 */
		WAIT_TIMEOUT (
				"WaitTimeout",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_DURATION_MS,
				true,
				"Maestro.Constants.SysProp.Target.WaitTimeout",
				true, true, /*http*/false, /*browser*/true, /*app*/ true, /*jms*/false, /*database*/false
		),
		ALLOW_NATIVE_XPATH (
				"AllowNativeXPath",
				MaestroPropertyValueType.BOOLEAN,
				MaestroPropertyContentType.BOOLEAN,
				true,
				"Maestro.Constants.SysProp.Target.AllowNativeXPath",
				true, true, /*http*/false, /*browser*/true, /*app*/ false, /*jms*/false, /*database*/false
		),
		MOUSE_SPEED (
				"MouseSpeed",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_POSITIVE,
				true,
				"Maestro.Constants.SysProp.Target.MouseSpeed",
				true, true, /*http*/false, /*browser*/true, /*app*/ false, /*jms*/false, /*database*/false
		),
		WAIT_INTERVAL (
				"WaitInterval",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_DURATION_MS,
				true,
				"Maestro.Constants.SysProp.Target.WaitInterval",
				true, true, /*http*/false, /*browser*/true, /*app*/ true, /*jms*/false, /*database*/false
		),
		ACTION_TIMEOUT (
				"ActionTimeout",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_DURATION_MS,
				true,
				"Maestro.Constants.SysProp.Target.ActionTimeout",
				true, false, /*http*/false, /*browser*/true, /*app*/ true, /*jms*/false, /*database*/false
		),
		FIREFOX_PROFILE (
				"FirefoxProfile",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.FirefoxProfile",
				true, true, /*http*/false, /*browser*/true, /*app*/ false, /*jms*/false, /*database*/false
		),
		PLAYBACK_API (
				"PlaybackAPI",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.PlaybackAPI",
				true, true, /*http*/false, /*browser*/true, /*app*/ false, /*jms*/false, /*database*/false
		),
		IP_ADDRESS (
				"IPAddress",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.IPAddress",
				true, true, /*http*/false, /*browser*/true, /*app*/ false, /*jms*/false, /*database*/false
		),

		/**
		 * DEVICE_AGENT through LOGGING_ENABLED support only the app protocol and pass false for
		 * settableWhileOpen.
		 */
		DEVICE_AGENT (
				"DeviceAgent",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.DeviceAgent",
				true, false, /*http*/false, /*browser*/false, /*app*/ true, /*jms*/false, /*database*/false
		),
		DEVICE_CLOUD (
				"DeviceCloud",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.DeviceCloud",
				true, false, /*http*/false, /*browser*/false, /*app*/ true, /*jms*/false, /*database*/false
		),
		MOBILE_APP (
				"MobileApp",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.MobileApp",
				true, false, /*http*/false, /*browser*/false, /*app*/ true, /*jms*/false, /*database*/false
		),
		DEVICE_TYPE (
				"DeviceType",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.DeviceType",
				true, false, /*http*/false, /*browser*/false, /*app*/ true, /*jms*/false, /*database*/false
		),
		LAUNCH_URL (
				"LaunchURL",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.LaunchURL",
				true, false, /*http*/false, /*browser*/false, /*app*/ true, /*jms*/false, /*database*/false
		),
		TERMINATE_APP_ON_FINISH (
				"TerminateAppOnFinish",
				MaestroPropertyValueType.BOOLEAN,
				MaestroPropertyContentType.BOOLEAN,
				true,
				"Maestro.Constants.SysProp.Target.TerminateAppOnFinish",
				true, false, /*http*/false, /*browser*/false, /*app*/ true, /*jms*/false, /*database*/false
		),
		TERMINATE_APP_ON_EXCEPTION (
				"TerminateAppOnException",
				MaestroPropertyValueType.BOOLEAN,
				MaestroPropertyContentType.BOOLEAN,
				true,
				"Maestro.Constants.SysProp.Target.TerminateAppOnException",
				true, false, /*http*/false, /*browser*/false, /*app*/ true, /*jms*/false, /*database*/false
		),
		HUD_ENABLED (
				"HUDEnabled",
				MaestroPropertyValueType.BOOLEAN,
				MaestroPropertyContentType.BOOLEAN,
				true,
				"Maestro.Constants.SysProp.Target.HUDEnabled",
				true, false, /*http*/false, /*browser*/false, /*app*/ true, /*jms*/false, /*database*/false
		),
		LOGGING_ENABLED (
				"LoggingEnabled",
				MaestroPropertyValueType.BOOLEAN,
				MaestroPropertyContentType.BOOLEAN,
				true,
				"Maestro.Constants.SysProp.Target.LoggingEnabled",
				true, false, /*http*/false, /*browser*/false, /*app*/ true, /*jms*/false, /*database*/false
		),

		/**
		 * PROVIDER_NAME through CONN_FACTORY_PASSWORD form the JMS-only group; each is available
		 * when not open and not settable while open.
		 */
		PROVIDER_NAME (
				"ProviderName",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.ProviderName",
				true, false, /*http*/false, /*browser*/false, /*app*/ false, /*jms*/true, /*database*/false
		),
		DESTINATION_NAME (
				"DestinationName",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.DestinationName",
				true, false, /*http*/false, /*browser*/false, /*app*/ false, /*jms*/true, /*database*/false
		),
		CONN_FACTORY_NAME (
				"ConnectionFactoryName",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.ConnectionFactoryName",
				true, false, /*http*/false, /*browser*/false, /*app*/ false, /*jms*/true, /*database*/false
		),
		JNDI_URL (
				"JNDIURL",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.JNDIURL",
				true, false, /*http*/false, /*browser*/false, /*app*/ false, /*jms*/true, /*database*/false
		),
		JNDI_USERNAME (
				"JNDIUserName",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.JNDIUserName",
				true, false, /*http*/false, /*browser*/false, /*app*/ false, /*jms*/true, /*database*/false
		),
		JNDI_PASSWORD (
				"JNDIPassword",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT_PASSWORD,
				true,
				"Maestro.Constants.SysProp.Target.JNDIPassword",
				true, false, /*http*/false, /*browser*/false, /*app*/ false, /*jms*/true, /*database*/false
		),
		CONN_FACTORY_USERNAME (
				"ConnectionFactoryUserName",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.ConnectionFactoryUserName",
				true, false, /*http*/false, /*browser*/false, /*app*/ false, /*jms*/true, /*database*/false
		),
		CONN_FACTORY_PASSWORD (
				"ConnectionFactoryPassword",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT_PASSWORD,
				true,
				"Maestro.Constants.SysProp.Target.ConnectionFactoryPassword",
				true, false, /*http*/false, /*browser*/false, /*app*/ false, /*jms*/true, /*database*/false
		),

		/**
		 * Among the database-only constants, only DATABASE_AUTO_COMMIT and
		 * DATABASE_EXECUTE_TIMEOUT pass true for settableWhileOpen.
		 */
		DATABASE_URL (
				"DatabaseURL",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.DatabaseURL",
				true, false, /*http*/false, /*browser*/false, /*app*/false, /*jms*/false, /*database*/true
		),
		DATABASE_USERNAME (
				"DatabaseUsername",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT,
				true,
				"Maestro.Constants.SysProp.Target.DatabaseUsername",
				true, false, /*http*/false, /*browser*/false, /*app*/false, /*jms*/false, /*database*/true
		),
		DATABASE_PASSWORD (
				"DatabasePassword",
				MaestroPropertyValueType.TEXT,
				MaestroPropertyContentType.TEXT_PASSWORD,
				true,
				"Maestro.Constants.SysProp.Target.DatabasePassword",
				true, false, /*http*/false, /*browser*/false, /*app*/false, /*jms*/false, /*database*/true
		),
		DATABASE_USING_SSL (
				"DatabaseUsingSSL",
				MaestroPropertyValueType.BOOLEAN,
				MaestroPropertyContentType.BOOLEAN,
				true,
				"Maestro.Constants.SysProp.Target.DatabaseUsingSSL",
				true, false, /*http*/false, /*browser*/false, /*app*/false, /*jms*/false, /*database*/true
		),
		DATABASE_AUTO_COMMIT (
				"DatabaseAutoCommit",
				MaestroPropertyValueType.BOOLEAN,
				MaestroPropertyContentType.BOOLEAN,
				true,
				"Maestro.Constants.SysProp.Target.DatabaseAutoCommit",
				true, true, /*http*/false, /*browser*/false, /*app*/false, /*jms*/false, /*database*/true
		),
		/**
		 * Both database timeouts use INTEGER_DURATION_SEC, unlike the millisecond content type of
		 * CONN_TIMEOUT in the HTTP group.
		 */
		DATABASE_CONNECT_TIMEOUT (
				"DatabaseConnectionTimeout",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_DURATION_SEC,
				true,
				"Maestro.Constants.SysProp.Target.DatabaseConnectionTimeout",
				true, false, /*http*/false, /*browser*/false, /*app*/ false, /*jms*/false, /*database*/true
		),
		DATABASE_EXECUTE_TIMEOUT (
				"DatabaseExecutionTimeout",
				MaestroPropertyValueType.INTEGER,
				MaestroPropertyContentType.INTEGER_DURATION_SEC,
				true,
				"Maestro.Constants.SysProp.Target.DatabaseExecutionTimeout",
				true, true, /*http*/false, /*browser*/false, /*app*/ false, /*jms*/false, /*database*/true
		);
		// @formatter:on


		TargetProperty(String publicName, MaestroPropertyValueType valueType, MaestroPropertyContentType contentType, boolean settable, String descriptionKey, boolean availableWhenNotOpen, boolean settableWhileOpen, boolean httpSupported, boolean browserSupported, boolean appSupported, boolean jmsSupported, boolean databaseSupported)
		{
			// The five shared descriptor values are stored exactly as in the other enums; the
			// target-only flags follow.
			this.publicName = publicName;
			this.valueType = valueType;
			this.contentType = contentType;
			this.settable = settable;
			this.descriptionKey = descriptionKey;

			// The seven flags are fixed per constant at construction and read by
			// isAvailableWhenNotOpen, isSettableWhileOpen and isSupportedForTargetType.
			this.availableWhenNotOpen = availableWhenNotOpen;
			this.settableWhileOpen = settableWhileOpen;
			this.httpSupported = httpSupported;
			this.browserSupported = browserSupported;
			this.appSupported = appSupported;
			this.jmsSupported = jmsSupported;
			this.databaseSupported = databaseSupported;
		}

		@Override
		public String getPublicName()
		{
			return this.publicName;
		}

		@Override
		public MaestroItemType getItemType()
		{
			// Every target constant answers TARGET, yet getPropertiesForTargetType ignores the map
			// and filters TargetProperty.values() directly, so protocol lists do not depend on
			// registry order.
			return MaestroItemType.TARGET;
		}

		@Override
		public MaestroPropertyValueType getValueType()
		{
			return this.valueType;
		}

		@Override
		public MaestroPropertyContentType getContentType()
		{
			return this.contentType;
		}

		@Override
		public boolean isSettable()
		{
			return this.settable;
		}

		@Override
		public boolean isCommon()
		{
			return false;
		}

		@Override
		public String getDescription()
		{
			return Localizer.getLocalizedString("Common", this.descriptionKey);
		}

		@Override
		public String toString()
		{
			return super.toString() + " (" + getItemType().toString() + "." + this.publicName + ")";
		}

		/**
		 * Returns the first trailing constructor flag; it is false for eight of the OAuth entries,
		 * such as OAUTH_TOKEN_SECRET, and true for every other target constant.
		 */
		@Override
		public boolean isAvailableWhenNotOpen()
		{
			return this.availableWhenNotOpen;
		}

		/**
		 * Returns the second trailing constructor flag; for example it is true for WAIT_TIMEOUT
		 * and false for BROWSER_TYPE.
		 */
		@Override
		public boolean isSettableWhileOpen()
		{
			return this.settableWhileOpen;
		}

		@Override
		public boolean isSupportedForTargetType(ProtocolType protocolType)
		{
			// Switching on a null protocolType throws NullPointerException before any case is
			// tested, so getPropertiesForTargetType(null) and toJson(null) fail instead of
			// returning nothing.
			switch (protocolType)
			{
				case HTTP:
					return this.httpSupported;

				case BROWSER:
					return this.browserSupported;

				case APP:
					return this.appSupported;

				case JMS:
					return this.jmsSupported;

				case DATABASE:
					return this.databaseSupported;

				// Any ProtocolType constant other than the five handled here counts as
				// unsupported, so each new protocol needs its own flag and case, or every target
				// property drops out of its list.
				default:
					return false;
			}
		}



		private String publicName;
		private MaestroPropertyValueType valueType;
		private MaestroPropertyContentType contentType;
		private boolean settable;
		private String descriptionKey;
		private boolean availableWhenNotOpen;
		private boolean settableWhileOpen;
		/**
		 * One flag per protocol case in isSupportedForTargetType; several may be true on the same
		 * constant, as for WAIT_INTERVAL.
		 */
		private boolean httpSupported;
		private boolean browserSupported;
		private boolean appSupported;
		private boolean jmsSupported;
		private boolean databaseSupported;
	}



	// Public Static Methods

	public static PropertyDefinition getProperty(MaestroItemType itemType, String publicName)
	{
		// Tries the common key first and the type-specific key second; a common property excluded
		// for itemType yields null rather than a fallback (see find).
		return registry.find(itemType, publicName);
	}

	public static PropertyDefinition[] getProperties(MaestroItemType itemType)
	{
		// Returns null, not an empty array, when nothing matches; for example CHECKPOINT has no
		// enum here and is excluded by FOR_EACH_VALUE, so getProperties(CHECKPOINT) is null.
		return registry.getProperties(itemType);
	}

	public static PropertyDefinition[] getPropertiesForTargetType(ProtocolType protocolType)
	{
		// The result is null when no constant supports the protocol and is rebuilt on each call
		// from the enums themselves.
		return registry.getPropertiesForTargetType(protocolType);
	}

	public static void writeProperties(XMLStreamWriter xmlWriter, ProtocolType targetType) throws Exception
	{
		// The protocol only filters the list; the output is always labelled with the TARGET item
		// type, whichever protocol is passed.
		SystemProperties.writeProperties(xmlWriter, MaestroItemType.TARGET, registry.getPropertiesForTargetType(targetType));
	}

	public static void writeProperties(XMLStreamWriter xmlWriter, MaestroItemType itemType) throws Exception
	{
		// A null list from the registry is passed on unchanged; the private writer then emits a
		// SystemProperties element with no SystemProperty children.
		SystemProperties.writeProperties(xmlWriter, itemType, registry.getProperties(itemType));
	}

	public static JSONArray toJson(ProtocolType targetType) throws Exception
	{
		// Unlike getPropertiesForTargetType, an empty match here gives an empty JSONArray, never
		// null.
		return SystemProperties.toJson(MaestroItemType.TARGET, registry.getPropertiesForTargetType(targetType));
	}

	public static JSONArray toJson(MaestroItemType itemType) throws Exception
	{
		// For example, toJson(DELAY) gives four objects, for Type, Duration, Minimum and Maximum,
		// each with isSettable true.
		return SystemProperties.toJson(itemType, registry.getProperties(itemType));
	}

	// Private Static Methods

	private static void writeProperties(XMLStreamWriter xmlWriter, MaestroItemType itemType, PropertyDefinition[] definitions) throws Exception
	{
		// Opens the wrapper and closes it at the end so that start and end elements stay balanced;
		// the caller owns the writer, which this method neither flushes nor closes.
		xmlWriter.writeStartElement("SystemProperties");
		if (itemType != null)
		{
			// The value is the item type's toString() lowercased with the default locale; a null
			// item type simply omits the attribute.
			xmlWriter.writeAttribute("type", itemType.toString().toLowerCase());
		}
		if (definitions != null)
		{
			// Children are written in array order, which for item-type lists is registry order, so
			// common properties come first.
			for (PropertyDefinition propertyDefinition : definitions)
			{
				xmlWriter.writeStartElement("SystemProperty");
				xmlWriter.writeAttribute("internalName", propertyDefinition.getPublicName());
				// The description is localized at write time through getDescription, so the XML
				// reflects Localizer's current result.
				xmlWriter.writeAttribute("descriptionText", propertyDefinition.getDescription());
				// Boolean.toString writes the literal "true" or "false".
				xmlWriter.writeAttribute("settable", Boolean.toString(propertyDefinition.isSettable()));
				// Each SystemProperty is closed before the next one opens, giving SystemProperty
				// siblings nested inside the one SystemProperties element.
				xmlWriter.writeEndElement();
			}
		}
		// Sits outside the null check, so the wrapper is closed for a null list too.
		xmlWriter.writeEndElement();
	}

	private static JSONArray toJson(MaestroItemType itemType, PropertyDefinition[] definitions) throws Exception
	{
		// Starting from an empty array means a null definitions list yields [] rather than null.
		JSONArray jsonProps = new JSONArray();
		if (definitions != null)
		{
			for (PropertyDefinition pd : definitions)
			{
				JSONObject jsonProp = new JSONObject();
				// Each entry has the shape {"name": "Param1", "description": <localized text>,
				// "isSettable": true}, built from the same three getters the XML writer uses.
				jsonProp.put("name", pd.getPublicName());
				jsonProp.put("description", pd.getDescription());
				// Boolean.valueOf boxes the flag so that JSONObject stores it as a JSON boolean,
				// not a string.
				jsonProp.put("isSettable", Boolean.valueOf(pd.isSettable()));
				// Appended in input order, so the JSON order matches the XML order for the same
				// list.
				jsonProps.put(jsonProp);
			}
		}
		return jsonProps;
	}

	// Private Classes & Enumerations

	private static class PropertyRegistry
	{
		/**
		 * Runs once, from the static field initializer at the end of the class, and registration
		 * order fixes map iteration order: common first, then composition, track, delay, script,
		 * message, the three action enums and target.
		 */
		private PropertyRegistry()
		{
			register(CommonProperty.values());
			register(CompositionProperty.values());
			register(TrackProperty.values());
			register(DelayProperty.values());
			register(ScriptProperty.values());
			register(MessageProperty.values());
			register(BrowserActionProperty.values());
			register(AppActionProperty.values());
			register(DatabaseActionProperty.values());
			register(TargetProperty.values());
		}

		private void register(PropertyDefinition[] properties)
		{
			for (PropertyDefinition propertyDefinition : properties)
			{
				// put returns the value the key held before, so a non-null result means two
				// constants built the same key; the later one has already replaced the earlier in
				// the map, but the throw aborts construction regardless.
				if (this.properties.put(keyOf(propertyDefinition), propertyDefinition) != null)
				{
					IllegalArgumentException excp = new IllegalArgumentException(
							"Duplicate System Property Definition: " + propertyDefinition.toString());
					// Thrown during static initialization, the exception makes the JVM fail
					// initialization of SystemProperties with ExceptionInInitializerError, and
					// later uses of the class then throw NoClassDefFoundError.
					log.fatal(excp);
					throw excp;
				}
			}
		}

		private PropertyDefinition find(MaestroItemType itemType, String publicName)
		{
			// The common key is tried even when an item type is given, so a common public name
			// takes precedence over a same-named type-specific property.
			PropertyDefinition propertyDefinition = this.properties.get(keyFor(null, publicName));
			// With a null itemType the search stops after the common key, so find(null,
			// "Duration") returns null.
			if (propertyDefinition == null && itemType != null)
			{
				propertyDefinition = this.properties.get(keyFor(itemType, publicName));
			}
			
			// The cast holds because only CommonProperty answers isCommon true; an exclusion
			// yields null without trying the type-specific key, so find(TARGET, "ForEachValue") is
			// null while find(TRACK, "ForEachValue") returns FOR_EACH_VALUE.
			if (propertyDefinition != null && propertyDefinition.isCommon() && ((CommonProperty)propertyDefinition).isItemTypeExcluded(itemType))
			{
				propertyDefinition = null;
			}
				
			return propertyDefinition;
		}

		private PropertyDefinition[] getProperties(MaestroItemType itemType)
		{
			// A fresh list is built per call, so each caller gets its own array.
			ArrayList<PropertyDefinition> list = new ArrayList<PropertyDefinition>();
			// The LinkedHashMap returns values in registration order, which places common entries
			// ahead of any type-specific ones.
			for (PropertyDefinition propertyDefinition : this.properties.values())
			{
				if (propertyDefinition.isCommon())
				{
					// For COMPOSITION, FOR_EACH_VALUE is excluded and skipped; for TRACK it is
					// kept.
					if (!((CommonProperty)propertyDefinition).isItemTypeExcluded(itemType))
					{
						list.add(propertyDefinition);
					}
				}
				else if (propertyDefinition.getItemType() == itemType)
				{
					// Matches by identity on the enum constant returned by getItemType; with a
					// null itemType no type-specific constant matches, so getProperties(null)
					// yields only FOR_EACH_VALUE.
					list.add(propertyDefinition);
				}
			}

			// Empty results become null, which the private XML and JSON helpers both accept.
			return (list.isEmpty()) ? null : list.toArray(new PropertyDefinition[list.size()]);
		}

		private PropertyDefinition[] getPropertiesForTargetType(ProtocolType targetType)
		{
			// Builds the list straight from the enums rather than the map, so it reflects enum
			// declaration order.
			ArrayList<PropertyDefinition> list = new ArrayList<PropertyDefinition>();

			// Add common properties
			for (CommonProperty property : CommonProperty.values())
			{
				// FOR_EACH_VALUE excludes TARGET, so no common property is added today; a common
				// constant without that exclusion would head every protocol's list.
				if (!property.isItemTypeExcluded(MaestroItemType.TARGET))
				{
					list.add(property);
				}
			}

			// Add target specific properties
			for (ExtendedPropertyDefinition property : TargetProperty.values())
			{
				// For APP this keeps twelve constants: WAIT_TIMEOUT, WAIT_INTERVAL and
				// ACTION_TIMEOUT, then DEVICE_AGENT through LOGGING_ENABLED.
				if (property.isSupportedForTargetType(targetType))
				{
					list.add(property);
				}
			}

			// Null when no common or target constant qualifies, matching getProperties'
			// convention.
			return (list.isEmpty()) ? null : list.toArray(new PropertyDefinition[list.size()]);
		}

		private String keyOf(PropertyDefinition propertyDefinition)
		{
			MaestroItemType itemType = propertyDefinition.getItemType();
			// Builds keys such as "Common/ForEachValue" or the item type's string plus "/Param1";
			// keyOf and keyFor must produce identical formats or find will miss registered
			// entries.
			return ((itemType == null) ? "Common" : itemType.toString()) + "/" +propertyDefinition.getPublicName();
		}

		private String keyFor(MaestroItemType itemType, String name)
		{
			// The lookup-side twin of keyOf, taking the item type explicitly so find can probe the
			// common prefix by passing null.
			return ((itemType == null) ? "Common" : itemType.toString()) + "/" + name;
		}


		/**
		 * Filled only by the constructor and read afterwards; insertion order is what gives
		 * getProperties its common-first ordering.
		 */
		private LinkedHashMap<String, PropertyDefinition> properties = new LinkedHashMap<String, PropertyDefinition>();
	}

	// Private Static Data
	private static final Log log = LogFactory.getLog(SystemProperties.class);
	/**
	 * Must stay below log: static fields initialize in textual order, and register calls log.fatal
	 * on a duplicate, so moving this line above log would leave log null at that point.
	 */
	private static final PropertyRegistry registry = new PropertyRegistry();
}
