/*
 * Catalogues the output accessors an app action can read from native apps and web pages, and
 * describes each one to the UI action layer. Each constant's constructor stores its code, declared
 * parameter count and public name, and resolves a localized description once. The static block
 * then builds the visible actions list and two lookup maps from that list. Display names,
 * references and XML writing are handed to UiActionXml together with the constant itself.
 * getParamInfo and isBoolean decide per constant in switch statements.
 * getAppActionOutputForCommand maps command strings through its own chain of comparisons and does
 * not use the maps.
 */
package com.dalnonex.common.uiaction.appaction;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.uiaction.DisplayableAction;
import com.dalnonex.common.uiaction.UiActionXml;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamWriter;

/**
 * Every output accessor an app action can read, for native apps and for web pages. Each constant
 * carries a command code, a declared parameter count and an accessor public name. The lookups, the
 * list and the XML writers see only the constants placed in the actions list in the static block.
 */
public enum AppActionOutput implements DisplayableAction {
	
	/**
	 * Arguments are the code, the declared parameter count (0 to 3 here) and the accessor public
	 * name. The count is fixed per constant, while getParamInfo and the display methods take a
	 * clause type per call.
	 */
	ALL_ELEMENT_TEXT("output-allElementText", 1, "allElementText"),
	/**
	 * The count of 2 matches the two-entry base list getParamInfo gives this constant, Locator and
	 * Property, before any Pattern is appended.
	 */
	ALL_ELEMENT_PROPERTY_VALUE("output-allElementPropertyValue", 2, "allElementPropertyValue"),
	ELEMENT_TEXT("output-elementText", 1, "elementText"), 
	ELEMENT_INNERTEXT("output-elementInnerText", 1, "elementInnerText"),
	ELEMENT_TEXT_LENGTH("output-elementTextLength", 1, "elementTextLength"),
	IS_ELEMENT_PRESENT("output-isElementPresent", 1, "isElementPresent"), 
	ELEMENT_COUNT("output-elementCount", 1, "elementCount"),	
	/**
	 * The count of 3 equals the number of descriptors getParamInfo returns for TYPE_VERIFY:
	 * OptionalLocator, ImageTolerance and ImageExpected.
	 */
	CAPTURE_SCREENSHOT("output-captureScreenshot", 3, "captureScreenshot"), 
	/**
	 * Device, orientation and OS accessors declare 0, and getParamInfo returns an empty array for
	 * each of them whatever clause type is passed.
	 */
	DEVICE_MODEL("output-deviceModel", 0, "deviceModel"),
	DEVICE_MODEL_SHORT("output-deviceModelShort", 0, "deviceModelShort"),
	DEVICE_ORIENTATION("output-deviceOrientation", 0, "deviceOrientation"), 
	IS_DEVICE_PORTRAIT("output-isDevicePortrait", 0, "isDevicePortrait"), 
	IS_DEVICE_LANDSCAPE("output-isDeviceLandscape", 0, "isDeviceLandscape"),
	INTERFACE_ORIENTATION("output-interfaceOrientation", 0, "interfaceOrientation"),
	IS_INTERFACE_PORTRAIT("output-isInterfacePortrait", 0, "isInterfacePortrait"),
	IS_INTERFACE_LANDSCAPE("output-isInterfaceLandscape", 0, "isInterfaceLandscape"),
	ELEMENT_ALPHA("output-elementAlpha", 1, "elementAlpha"),
	ELEMENT_BACKGROUND_COLOR("output-elementBackgroundColor", 1, "elementBackgroundColor"),
	ELEMENT_COLOR("output-elementColor", 1, "elementColor"),
	ELEMENT_CENTER("output-elementCenter", 1, "elementCenter"),
	ELEMENT_BOUNDS("output-elementBounds", 1, "elementBounds"),
	ELEMENT_CONTENT_MODE("output-elementContentMode", 1, "elementContentMode"),
	ELEMENT_CONTENT_SCALE_FACTOR("output-elementContentScaleFactor", 1, "elementContentScaleFactor"),
	ELEMENT_CONTENT_STRETCH("output-elementContentStretch", 1, "elementContentStretch"),
	IS_ELEMENT_EXCLUSIVE_TOUCH("output-isElementExclusiveTouch", 1, "isElementExclusiveTouch"),
	ELEMENT_FRAME("output-elementFrame", 1, "elementFrame"),
	IS_ELEMENT_MULTIPLE_TOUCH_ENABLED("output-isElementMultipleTouchEnabled", 1, "isElementMultipleTouchEnabled"),
	IS_ELEMENT_OPAQUE("output-isElementOpaque", 1, "isElementOpaque"),
	ELEMENT_TAG("output-elementTag", 1, "elementTag"),
	ELEMENT_CLASSNAME("output-elementClassname", 1, "elementClassname"), 
	IS_ELEMENT_USER_INTERACTION_ENABLED("output-isElementUserInteractionEnabled", 1, "isElementUserInteractionEnabled"), 
	ELEMENT_RECT("output-elementRect", 1, "elementRect"),
	ELEMENT_VALUE("output-elementValue", 1, "elementValue"),
	ELEMENT_PROPERTY_VALUE("output-elementPropertyValue", 2,"elementPropertyValue"), 
	ELEMENT_HITPOINT("output-elementHitpoint", 1, "elementHitpoint"),
	ELEMENT_NAME("output-elementName", 1,"elementName"),
	ELEMENT_LABEL("output-elementLabel", 1, "elementLabel"),
	IS_ELEMENT_VISIBLE("output-isElementVisible", 1, "isElementVisible"),
	IS_ELEMENT_ENABLED("output-isElementEnabled", 1, "isElementEnabled"),	
	LOG_ELEMENT("output-logElement", 1, "logElement"),
	VIEW_HIERARCHY("output-viewHierarchy", 1, "viewHierarchy"),
	/**
	 * The count of 2 matches OptionalLocator and IncludeAttributes, the base list getParamInfo
	 * returns for this constant.
	 */
	XML_HIERARCHY("output-xmlHierarchy", 2, "xmlHierarchy"),
	IS_GESTURE_COMPLETE("output-isGestureComplete",	0, "isGestureComplete"),
	/**
	 * The code leaves out the "element" part of the constant name and is
	 * "output-selectedSegmentIndex". That is also the string getAppActionOutputForCommand compares
	 * against.
	 */
	ELEMENT_SELECTED_SEGMENT_INDEX("output-selectedSegmentIndex", 1, "selectedSegmentIndex"),
	ELEMENT_SELECTED_SEGMENT_LABEL("output-selectedSegmentLabel", 1, "selectedSegmentLabel"),
	/**
	 * The two declared parameters are ValueToAccess and Args in getParamInfo. Pattern is added
	 * after them for wait and verify clauses.
	 */
	APP_INTERNAL_VALUE("output-appInternalValue", 2, "appInternalValue"),
	/**
	 * These codes spell out "operatingSystem". getAppActionOutputForCommand has no test for either
	 * code, so it returns null for them.
	 */
	OS_NAME("output-operatingSystemName", 0, "operatingSystemName"),
	OS_VERSION("output-operatingSystemVersion", 0, "operatingSystemVersion"),

	// Web
	WEB_ALERT("output-webAlert", 0, null),
	/**
	 * WEB_ALL_BUTTON_IDS through WEB_ALL_WINDOW_TITLES are not in the actions list, so get and the
	 * public-name lookup cannot return them. Only getAppActionOutputForCommand reaches them,
	 * through names such as "WebAllButtons".
	 */
	WEB_ALL_BUTTON_IDS("output-webAllButtonIds", 0, "webAllButtonIds"),
	WEB_ALL_INPUT_IDS("output-webAllInputIds", 0, "webAllInputIds"),
	WEB_ALL_LINK_IDS("output-webAllLinkIds", 0, "webAllLinkIds"),
	WEB_ALL_WINDOW_IDS("output-webAllWindowIds", 0, "webAllWindowIds"),
	WEB_ALL_WINDOW_NAMES("output-webAllWindowNames", 0, "webAllWindowNames"),
	WEB_ALL_WINDOW_TITLES("output-webAllWindowTitles", 0, "webAllWindowTitles"),
	WEB_ATTRIBUTE_VALUE("output-webAttributeValue", 1, "webAttributeValue"),
	WEB_BODY_TEXT("output-webBodyText", 1, "webBodyText"),
	/**
	 * A null accessor public name leaves the accessor description null as well, as for WEB_ALERT,
	 * WEB_PROMPT and WEB_DROPDOWN_SELECTED_OPTIONS.
	 */
	WEB_CONFIRMATION("output-webConfirmation", 0, null),
	/**
	 * The code and the public name are singular ("webCookie") though the constant name is plural.
	 * The "WebCookie" command maps here.
	 */
	WEB_COOKIES("output-webCookie", 0, "webCookie"),
	WEB_COOKIE_BY_NAME("output-webCookieByName", 1, "webCookieByName"),
	WEB_CURSOR_POSITION("output-webCursorPosition", 1, "webCursorPosition"),
	WEB_DROPDOWN_SELECTED_OPTION_ID("output-webDropDownSelectedOptionId", 1, "webDropDownSelectedOptionId"),
	WEB_DROPDOWN_SELECTED_OPTION_IDS("output-webDropDownSelectedOptionIds", 1, "webDropDownSelectedOptionIds"),
	WEB_DROPDOWN_SELECTED_OPTION_INDEX("output-webDropDownSelectedOptionIndex", 1, "webDropDownSelectedOptionIndex"),
	WEB_DROPDOWN_SELECTED_OPTION_INDEXES("output-webDropDownSelectedOptionIndexes", 1, "webDropDownSelectedOptionIndexes"),
	WEB_DROPDOWN_SELECTED_OPTION_TEXT("output-webDropDownSelectedOptionText", 1, "webDropDownSelectedOptionText"),
	WEB_DROPDOWN_SELECTED_OPTION_TEXT_ITEMS("output-webDropDownSelectedOptionTextItems", 1, "webDropDownSelectedOptionTextItems"),
	WEB_DROPDOWN_SELECTED_OPTION_VALUE("output-webDropDownSelectedOptionValue", 1, "webDropDownSelectedOptionValue"),
	WEB_DROPDOWN_SELECTED_OPTION_VALUE_ITEMS("output-webDropDownSelectedOptionValueItems", 1, "webDropDownSelectedOptionValueItems"),
	WEB_DROPDOWN_OPTION_LABELS("output-webDropDownOptionLabels", 1, "webDropDownOptionLabels"),
	WEB_DROPDOWN_SELECTED_OPTIONS("output-webDropDownSelectedOptions", 1, null),
	WEB_DROPDOWN_OPTION_VALUES("output-webDropDownOptionValues", 1, "webDropDownOptionValues"),
	WEB_ELEMENT_HEIGHT("output-webElementHeight", 1, "webElementHeight"),
	WEB_ELEMENT_HORIZONTAL_POSITION("output-webElementHorizontalPosition", 1, "webElementHorizontalPosition"),
	WEB_ELEMENT_INDEX("output-webElementIndex", 1, "webElementIndex"),
	WEB_ELEMENT_TEXT("output-webElementText", 1, "webElementText"),
	WEB_ELEMENT_VERTICAL_POSITION("output-webElementVerticalPosition", 1, "webElementVerticalPosition"),
	WEB_ELEMENT_WIDTH("output-webElementWidth", 1, "webElementWidth"),
	WEB_EVAL("output-webEval", 1, "webEval"),
	/**
	 * The code is "output-webInnerHTML" rather than a form built from the constant name. Any
	 * lookup by code must use that exact string.
	 */
	WEB_ELEMENT_INNERHTML("output-webInnerHTML", 1, "webInnerHTML"),
	WEB_HTML_SOURCE("output-webHtmlSource", 0, "webHtmlSource"),
	WEB_INPUT_VALUE("output-webInputValue", 1, "webInputValue"),
	WEB_IS_ALERT_PRESENT("output-webIsAlertPresent", 0, "webIsAlertPresent"),
	WEB_IS_ELEMENT_CHECKED("output-webIsElementChecked", 1, "webIsElementChecked"),
	WEB_IS_CONFIRMATION_PRESENT("output-webIsConfirmationPresent", 0, "webIsConfirmationPresent"),
	WEB_IS_EDITABLE("output-webIsEditable", 1, "webIsEditable"),
	WEB_IS_ELEMENT_PRESENT("output-webIsElementPresent", 1, "webIsElementPresent"),
	/**
	 * getParamInfo gives Locator1 and Locator2 whatever the clause type, which agrees with the
	 * count of 2. The "WebOrdered" command yields null instead of this constant.
	 */
	WEB_IS_ORDERED("output-webIsOrdered", 2, "webIsOrdered"),
	WEB_IS_PROMPT_PRESENT("output-webIsPromptPresent", 0, "webIsPromptPresent"),
	WEB_IS_SOMETHING_SELECTED("output-webIsSomethingSelected", 1, "webIsSomethingSelected"),
	WEB_IS_TEXT_PRESENT("output-webIsTextPresent", 1, "webIsTextPresent"),
	WEB_IS_ELEMENT_VISIBLE("output-webIsElementVisible", 1, "webIsElementVisible"),
	WEB_LOCATION("output-webLocation", 0, "webLocation"),
	WEB_PROMPT("output-webPrompt", 0, null),
	WEB_TABLE_CELL("output-webTableCell", 1, "webTableCell"),
	WEB_TITLE("output-webTitle", 0, "webTitle"),
	WEB_XPATH_COUNT("output-webXpathCount", 1, "webXpathCount"),
	/**
	 * The count of 3 matches the action, param1 and param2 descriptors that getParamInfo returns
	 * regardless of clause type.
	 */
	WEB_CUSTOM_ACCESSOR("output-webCustomAccessor", 3, "webCustomAccessor"),
	/**
	 * The public name is null, so there is no description. getParamInfo reaches its default branch
	 * for this constant and returns null.
	 */
	WEB_USER_RESPONSE_REQUEST("output-webUserResponseRequest", 1, null),
	WEB_CAPTURE_SCREENSHOT("output-webCaptureScreenshot", 3, "webCaptureScreenshot");

	// Actions that are listed, written and looked up by code or accessor name
	private static final List<AppActionOutput> actions;
	/**
	 * Keyed by code, e.g. "output-elementText". It is filled only from actions, so exists, get and
	 * getCodes miss any constant left out of that list, such as WEB_COOKIES.
	 */
	private static final Map<String, AppActionOutput> codesByName;
	/**
	 * Keyed by accessor public name, e.g. "elementText", and filled from the same list.
	 */
	private static final Map<String, AppActionOutput> actionsByAccessorPublicName;

	// Enum instance fields
	private String code;
	/**
	 * Fixed per constant, while the descriptor array from getParamInfo can be longer or null. For
	 * example, ELEMENT_TEXT declares 1 but gets two descriptors under TYPE_VERIFY.
	 */
	private int parameterCount;
	/**
	 * Null for WEB_ALERT, WEB_CONFIRMATION, WEB_PROMPT, WEB_DROPDOWN_SELECTED_OPTIONS and
	 * WEB_USER_RESPONSE_REQUEST.
	 */
	private String accessorPublicName;
	/**
	 * Written only by the constructor and never refreshed afterwards. It stays null whenever the
	 * public name is null.
	 */
	private String accessorDescription;

	/**
	 * Enum constants are built before the static block runs, so the lookup maps are still null
	 * here and the constructor must not use them.
	 */
	AppActionOutput(String code, int parameterCount, String accessorPublicName) {
		this.code = code;
		this.parameterCount = parameterCount;
		this.accessorPublicName = accessorPublicName;
		// Without this guard, string concatenation would build the key "Accessor.App.null" for the
		// constants whose public name is null.
		if (this.accessorPublicName != null) {
			// The description is resolved once per constant, when the enum class initialises,
			// under "Accessor.App." plus the public name, e.g. "Accessor.App.elementText". The
			// display-name getters below look their strings up on every call instead.
			this.accessorDescription = Localizer.getLocalizedString("Common", "Accessor.App." + accessorPublicName);
		}
	}

	@Override
	public String getCode() {
		// The code is the key that codesByName uses and the suffix every Concerto display-name key
		// uses.
		return this.code;
	}

	/**
	 * Returns the unmodifiable list built in the static block, in that list's order. It is a
	 * subset of values().
	 */
	public static List<AppActionOutput> list() {
		// Callers get the same shared list object on every call. Attempts to modify it throw
		// UnsupportedOperationException.
		return actions;
	}

	public static boolean exists(String name) {
		// Every code is a non-null literal, so a null name returns false here instead of throwing.
		return codesByName.containsKey(name);
	}

	/**
	 * Returns null for an unknown code and for a constant that is not in the actions list.
	 */
	public static AppActionOutput get(String name) {
		// A null name returns null for the same reason, since HashMap accepts null as a lookup
		// key.
		return codesByName.get(name);
	}

	/**
	 * The order follows the HashMap and is not stable; use getSortedCodes when order matters. Each
	 * call builds a new array.
	 */
	public static String[] getCodes() {
		// The array is sized to the map, so toArray fills it in place and returns it.
		return codesByName.keySet().toArray(new String[codesByName.size()]);
	}

	@Override
	public int getParameterCount() {
		return parameterCount;
	}

	@Override
	public String getAccessorPublicName() {
		// May be null, and callers that build keys from it must allow for that.
		return this.accessorPublicName;
	}

	@Override
	public String getAccessorDescription() {
		// Null when the public name is null, because the constructor skips the localizer in that
		// case.
		return this.accessorDescription;
	}

	/**
	 * Sorts the fresh array from getCodes in natural String order, so the map itself is left
	 * untouched.
	 */
	public static String[] getSortedCodes() {
		// Works on a copy, so sorting cannot disturb the map's key set.
		String[] codes = getCodes();
		// Natural String order compares characters one by one. For example,
		// "output-allElementPropertyValue" sorts before "output-allElementText" because 'P' comes
		// before 'T', and "output-elementText" sorts before "output-elementTextLength" because it
		// is a prefix of it.
		Arrays.sort(codes);
		return codes;
	}

	@Override
	public String getDisplayName(int clauseType, boolean negative) {
		// The clause type and the negation flag pass through unchanged. The wording comes entirely
		// from UiActionXml.
		return UiActionXml.getDisplayName(this, clauseType, negative);
	}

	@Override
	public String getReference(int clauseType, boolean negative) {
		// Besides the clause type and negation flag, two fixed strings, "AppActionReference" and
		// "AppAction", are passed to UiActionXml for this enum.
		return UiActionXml.getReference(this, clauseType, negative, "AppActionReference", "AppAction");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalnonex.common.uiaction.DisplayableAction#getBuiltInValidationName()
	 */
	@Override
	public String getBuiltInValidationName() {
		// Keyed by the code, e.g. "AppAction.BuiltInVerifyName.output-elementText". The getters
		// that follow use the same pattern with their own prefixes.
		return Localizer.getLocalizedString("Concerto", "AppAction.BuiltInVerifyName." + code);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalnonex.common.uiaction.DisplayableAction#getOutputDisplayName()
	 */
	@Override
	public String getOutputDisplayName() {
		// Like the other Concerto getters, this looks the string up on each call, so nothing is
		// cached on the constant.
		return Localizer.getLocalizedString("Concerto", "AppAction.OutputName." + code);
	}

	@Override
	public String getWaitDisplayName() {
		// For example, the key for ELEMENT_COUNT is "AppAction.WaitName.output-elementCount".
		return Localizer.getLocalizedString("Concerto", "AppAction.WaitName." + code);
	}

	@Override
	public String getNegativeWaitDisplayName() {
		// Negative names have their own key family, such as
		// "AppAction.NegativeWaitName.output-isElementVisible". They are not built by negating the
		// positive string.
		return Localizer.getLocalizedString("Concerto", "AppAction.NegativeWaitName." + code);
	}

	@Override
	public String getVerifyDisplayName() {
		// For example, "AppAction.VerifyName.output-webTitle" is used for WEB_TITLE.
		return Localizer.getLocalizedString("Concerto", "AppAction.VerifyName." + code);
	}

	@Override
	public String getNegativeVerifyDisplayName() {
		// This follows the same per-code key pattern with the NegativeVerifyName prefix.
		return Localizer.getLocalizedString("Concerto", "AppAction.NegativeVerifyName." + code);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.dalnonex.common.uiaction.DisplayableAction#getPropSetDisplayName()
	 */
	@Override
	public String getPropSetDisplayName() {
		// For example, "AppAction.PropSetName.output-elementValue" is used for ELEMENT_VALUE.
		return Localizer.getLocalizedString("Concerto", "AppAction.PropSetName." + code);
	}

	/**
	 * Only the constants named here report true. Every other constant falls to false, including
	 * WEB_IS_ELEMENT_CHECKED and WEB_IS_ALERT_PRESENT.
	 */
	@Override
	public boolean isBoolean() {
		// The case labels fall through to a shared return true. Adding a constant here only needs
		// another label in one of the groups.
		switch (this) {
		/*
		 * Universal
		 */
		case IS_GESTURE_COMPLETE:

			/*
			 * Native
			 */
		case IS_ELEMENT_PRESENT:
		case IS_ELEMENT_VISIBLE:
		case IS_ELEMENT_ENABLED:
		case IS_DEVICE_PORTRAIT:
		case IS_DEVICE_LANDSCAPE:
		case IS_INTERFACE_PORTRAIT:
		case IS_INTERFACE_LANDSCAPE:
		case IS_ELEMENT_EXCLUSIVE_TOUCH:
		case IS_ELEMENT_MULTIPLE_TOUCH_ENABLED:
		case IS_ELEMENT_OPAQUE:
		// This native group also covers device and interface orientation checks, not only element
		// checks.
		case IS_ELEMENT_USER_INTERACTION_ENABLED: {
			return true;
		}

		/*
		 * Web
		 */
		case WEB_IS_ELEMENT_PRESENT:
		// Only these two web constants are reported as boolean.
		case WEB_IS_ELEMENT_VISIBLE: {
			return true;
		}
		default:
			break;
		}
		// WEB_IS_TEXT_PRESENT, WEB_IS_EDITABLE and WEB_IS_SOMETHING_SELECTED also reach this line
		// and report false.
		return false;
	}

	/**
	 * Returns the parameter descriptors for the given clause type. For most
	 * accessors, a clauseType of 1 or 3 appends a trailing "Pattern", and any other type gives
	 * the base list. Some cases ignore clauseType, and some return null instead of an empty array,
	 * so callers must handle both.
	 */
	@Override
	public DefaultParamInfo[] getParamInfo(int clauseType) {
		// Every handled case returns directly, so the order of the case groups has no effect on
		// the result.
		switch (this) {
		/*
		 * Universal
		 */
		case IS_GESTURE_COMPLETE:
			// Universal and device accessors take no parameters, whatever clauseType is.
			return new DefaultParamInfo[] {};

			/*
			 * Native
			 */
		case IS_DEVICE_PORTRAIT:
		case IS_DEVICE_LANDSCAPE:
		case IS_INTERFACE_PORTRAIT:
		case IS_INTERFACE_LANDSCAPE:
		case DEVICE_MODEL:
		case DEVICE_MODEL_SHORT:
		case DEVICE_ORIENTATION:
		case INTERFACE_ORIENTATION:
		case OS_NAME:
		case OS_VERSION: {
			// Each call builds a new array, so a caller that changes the returned array affects no
			// other caller.
			return new DefaultParamInfo[] {};
		}
		// Native boolean element checks always take just a locator and never get a Pattern.
		case IS_ELEMENT_PRESENT:
		case IS_ELEMENT_VISIBLE:
		case IS_ELEMENT_ENABLED:
		case IS_ELEMENT_EXCLUSIVE_TOUCH:
		case IS_ELEMENT_MULTIPLE_TOUCH_ENABLED:
		case IS_ELEMENT_OPAQUE:
		case IS_ELEMENT_USER_INTERACTION_ENABLED: {
			return new DefaultParamInfo[] { new DefaultParamInfo("Locator") };
		}

		/*
		 * Web
		 */

		case WEB_IS_ELEMENT_PRESENT:
		case WEB_IS_ELEMENT_VISIBLE:
		case WEB_IS_ELEMENT_CHECKED:
		case WEB_IS_EDITABLE: {
			// WEB_IS_ELEMENT_CHECKED and WEB_IS_EDITABLE share this locator-only list even though
			// isBoolean reports false for them.
			return new DefaultParamInfo[] { new DefaultParamInfo("Locator") };
		}

		case ALL_ELEMENT_TEXT:
		case ELEMENT_COUNT:
		case ELEMENT_RECT:
		case ELEMENT_VALUE:
		case ELEMENT_HITPOINT:
		case ELEMENT_NAME:
		case ELEMENT_LABEL:
		case ELEMENT_TEXT:
		case ELEMENT_INNERTEXT:
		case ELEMENT_TEXT_LENGTH:
		case LOG_ELEMENT:
		case ELEMENT_ALPHA:
		case ELEMENT_BACKGROUND_COLOR:
		case ELEMENT_COLOR:
		case ELEMENT_CENTER:
		case ELEMENT_BOUNDS:
		case ELEMENT_CONTENT_MODE:
		case ELEMENT_CONTENT_SCALE_FACTOR:
		case ELEMENT_CONTENT_STRETCH:
		case ELEMENT_FRAME:
		case ELEMENT_TAG:
		case ELEMENT_CLASSNAME:
		case ELEMENT_SELECTED_SEGMENT_INDEX:
		case ELEMENT_SELECTED_SEGMENT_LABEL: {
			// Trace for ELEMENT_TEXT: with TYPE_VERIFY or TYPE_WAIT the result is [Locator,
			// Pattern], and with any other clause type it is [Locator].
			switch (clauseType) {
			case UiActionXml.TYPE_WAIT:
			case UiActionXml.TYPE_VERIFY:
				return new DefaultParamInfo[] { new DefaultParamInfo("Locator"), new DefaultParamInfo("Pattern") };
			default:
				return new DefaultParamInfo[] { new DefaultParamInfo("Locator") };
			}
		}

		case VIEW_HIERARCHY: {
			switch (clauseType) {
			case UiActionXml.TYPE_WAIT:
			case UiActionXml.TYPE_VERIFY:
				// VIEW_HIERARCHY uses the OptionalLocator descriptor where the element accessors
				// above use Locator.
				return new DefaultParamInfo[] { new DefaultParamInfo("OptionalLocator"), new DefaultParamInfo("Pattern") };
			default:
				return new DefaultParamInfo[] { new DefaultParamInfo("OptionalLocator") };
			}
		}

		case XML_HIERARCHY: {
			switch (clauseType) {
			case UiActionXml.TYPE_WAIT:
			case UiActionXml.TYPE_VERIFY:
				// The Pattern goes after both hierarchy inputs, which keeps it last, as in every
				// other case.
				return new DefaultParamInfo[] { new DefaultParamInfo("OptionalLocator"),
						new DefaultParamInfo("IncludeAttributes"), new DefaultParamInfo("Pattern") };
			default:
				return new DefaultParamInfo[] { new DefaultParamInfo("OptionalLocator"),
						new DefaultParamInfo("IncludeAttributes") };
			}
		}

		case CAPTURE_SCREENSHOT:
		case WEB_CAPTURE_SCREENSHOT: {
			// TYPE_WAIT is not listed here, so a wait on a screenshot gets the one-entry default.
			switch (clauseType) {
			// Only a count of 3 adds the image tolerance and the expected image. A count of 1 gets
			// the locator alone, unlike the Pattern rule used elsewhere.
			case UiActionXml.TYPE_VERIFY:
				return new DefaultParamInfo[] { new DefaultParamInfo("OptionalLocator"),
						new DefaultParamInfo("ImageTolerance"), new DefaultParamInfo("ImageExpected") };
			default:
				return new DefaultParamInfo[] { new DefaultParamInfo("OptionalLocator") };
			}
		}

		case ALL_ELEMENT_PROPERTY_VALUE:
		// Both property accessors share one layout, with the property name after the locator.
		case ELEMENT_PROPERTY_VALUE: {
			switch (clauseType) {
			case UiActionXml.TYPE_WAIT:
			case UiActionXml.TYPE_VERIFY:
				return new DefaultParamInfo[] { new DefaultParamInfo("Locator"), new DefaultParamInfo("Property"),
						new DefaultParamInfo("Pattern") };
			default:
				return new DefaultParamInfo[] { new DefaultParamInfo("Locator"), new DefaultParamInfo("Property") };
			}
		}
		case APP_INTERNAL_VALUE: {
			switch (clauseType) {
			case UiActionXml.TYPE_WAIT:
			case UiActionXml.TYPE_VERIFY:
				return new DefaultParamInfo[] { new DefaultParamInfo("ValueToAccess"), new DefaultParamInfo("Args"),
						new DefaultParamInfo("Pattern") };
			default:
				return new DefaultParamInfo[] { new DefaultParamInfo("ValueToAccess"), new DefaultParamInfo("Args") };
			}
		}

		// These page-wide accessors take no input of their own. Only a Pattern is added, and only
		// for wait and verify clauses.
		case WEB_ALERT:
		case WEB_ALL_BUTTON_IDS:
		case WEB_ALL_INPUT_IDS:
		case WEB_ALL_LINK_IDS:
		case WEB_ALL_WINDOW_IDS:
		case WEB_ALL_WINDOW_NAMES:
		case WEB_ALL_WINDOW_TITLES:
		case WEB_BODY_TEXT:
		case WEB_CONFIRMATION:
		case WEB_COOKIES:
		case WEB_HTML_SOURCE:
		case WEB_IS_TEXT_PRESENT:
		case WEB_TITLE:
		case WEB_PROMPT:
		case WEB_LOCATION : {
			switch (clauseType) {
			case UiActionXml.TYPE_WAIT:
			case UiActionXml.TYPE_VERIFY:
				return new DefaultParamInfo[] { new DefaultParamInfo("Pattern") };
			default:
				// Null rather than an empty array when no Pattern is asked for.
				return null;
			}
		}
		// The cookie name takes the place of a locator here.
		case WEB_COOKIE_BY_NAME: {
			switch (clauseType) {
			case UiActionXml.TYPE_WAIT:
			case UiActionXml.TYPE_VERIFY:
				return new DefaultParamInfo[] { new DefaultParamInfo("Name"), new DefaultParamInfo("Pattern") };
			default:
				return new DefaultParamInfo[] { new DefaultParamInfo("Name") };
			}
		}
		// AttributeLocator is a single descriptor rather than a separate locator and attribute
		// pair.
		case WEB_ATTRIBUTE_VALUE: {
			switch (clauseType) {
			case UiActionXml.TYPE_WAIT:
			case UiActionXml.TYPE_VERIFY:
				return new DefaultParamInfo[] { new DefaultParamInfo("AttributeLocator"), new DefaultParamInfo("Pattern") };
			default:
				return new DefaultParamInfo[] { new DefaultParamInfo("AttributeLocator") };
			}
		}
		case WEB_CURSOR_POSITION:
		case WEB_ELEMENT_HORIZONTAL_POSITION:
		case WEB_ELEMENT_HEIGHT:
		case WEB_ELEMENT_INDEX:
		case WEB_ELEMENT_TEXT:
		case WEB_ELEMENT_VERTICAL_POSITION:
		case WEB_ELEMENT_WIDTH:
		case WEB_INPUT_VALUE:
		case WEB_ELEMENT_INNERHTML: {
			switch (clauseType) {
			case UiActionXml.TYPE_WAIT:
			case UiActionXml.TYPE_VERIFY:
				return new DefaultParamInfo[] { new DefaultParamInfo("Locator"), new DefaultParamInfo("Pattern") };
			default:
				return new DefaultParamInfo[] { new DefaultParamInfo("Locator") };
			}
		}
		case WEB_DROPDOWN_SELECTED_OPTION_ID:
		case WEB_DROPDOWN_SELECTED_OPTION_INDEX:
		case WEB_DROPDOWN_SELECTED_OPTION_TEXT:
		case WEB_DROPDOWN_SELECTED_OPTION_VALUE:
		case WEB_DROPDOWN_SELECTED_OPTION_IDS:
		case WEB_DROPDOWN_SELECTED_OPTION_INDEXES:
		case WEB_DROPDOWN_SELECTED_OPTION_TEXT_ITEMS:
		case WEB_DROPDOWN_SELECTED_OPTION_VALUE_ITEMS:
		case WEB_DROPDOWN_OPTION_VALUES:
		// Dropdown accessors are addressed through SelectLocator rather than Locator.
		case WEB_DROPDOWN_OPTION_LABELS: {
			switch (clauseType) {
			case UiActionXml.TYPE_WAIT:
			case UiActionXml.TYPE_VERIFY:
				return new DefaultParamInfo[] { new DefaultParamInfo("SelectLocator"), new DefaultParamInfo("Pattern") };
			default:
				return new DefaultParamInfo[] { new DefaultParamInfo("SelectLocator") };
			}
		}
		case WEB_EVAL: {
			switch (clauseType) {
			case UiActionXml.TYPE_WAIT:
			case UiActionXml.TYPE_VERIFY:
				// The script text is the only input, with Pattern after it for wait and verify
				// clauses.
				return new DefaultParamInfo[] { new DefaultParamInfo("Script"), new DefaultParamInfo("Pattern") };
			default:
				return new DefaultParamInfo[] { new DefaultParamInfo("Script") };
			}
		}
		case WEB_XPATH_COUNT: {
			switch (clauseType) {
			case UiActionXml.TYPE_WAIT:
			case UiActionXml.TYPE_VERIFY:
				// XPath replaces the locator for WEB_XPATH_COUNT.
				return new DefaultParamInfo[] { new DefaultParamInfo("XPath"), new DefaultParamInfo("Pattern") };
			default:
				return new DefaultParamInfo[] { new DefaultParamInfo("XPath") };
			}
		}
		case WEB_IS_ALERT_PRESENT:
		case WEB_IS_CONFIRMATION_PRESENT:
		case WEB_IS_PROMPT_PRESENT: {
			// These always return null, even for the counts that add a Pattern elsewhere.
			return null;
		}
		case WEB_IS_SOMETHING_SELECTED: {
			// clauseType is ignored here, so even TYPE_VERIFY gets no Pattern.
			return new DefaultParamInfo[] { new DefaultParamInfo("SelectLocator") };
		}
		case WEB_TABLE_CELL: {
			switch (clauseType) {
			case UiActionXml.TYPE_WAIT:
			case UiActionXml.TYPE_VERIFY:
				// The table cell address is one descriptor and is followed by Pattern for wait and
				// verify clauses.
				return new DefaultParamInfo[] { new DefaultParamInfo("TableCellAddress"), new DefaultParamInfo("Pattern") };
			default:
				return new DefaultParamInfo[] { new DefaultParamInfo("TableCellAddress") };
			}
		}
		case WEB_IS_ORDERED: {
			// Two locators are returned regardless of clauseType.
			return new DefaultParamInfo[] { new DefaultParamInfo("Locator1"), new DefaultParamInfo("Locator2") };
		}
		case WEB_CUSTOM_ACCESSOR: {
			// clauseType is ignored, and the lower-case descriptor names are passed exactly as
			// written.
			return new DefaultParamInfo[] { new DefaultParamInfo("action"), new DefaultParamInfo("param1"),
					new DefaultParamInfo("param2") };
		}
		// Constants not handled above get null, such as WEB_DROPDOWN_SELECTED_OPTIONS and
		// WEB_USER_RESPONSE_REQUEST.
		default:
			break;
		}
		// Constants that break out of the switch end here.
		return null;
	}

	public void writeCommandXml(XMLStreamWriter writer, boolean native2Web) throws Exception {
		// Any exception from UiActionXml or the writer propagates to the caller unchanged.
		UiActionXml.writeCommand(this, writer, native2Web);
	}

	public void writeOutputCommandXml(XMLStreamWriter writer, String reference, boolean includeCategory)
			throws Exception {
		// The reference string and the category flag are forwarded unchanged to UiActionXml.
		UiActionXml.writeOutput(this, writer, reference, includeCategory);
	}

	public void writeWaitCommandXml(XMLStreamWriter writer, String timeout, String reference, boolean includeCategory)
			throws Exception {
		// The timeout is passed as a String, unparsed, together with the reference.
		UiActionXml.writeWait(this, writer, timeout, reference, includeCategory);
	}

	public void writeValidationCommandXml(XMLStreamWriter writer, String timeout, String reference,
			boolean includeCategory) throws Exception {
		// This has the same arguments as the wait writer but delegates to the validation writer.
		UiActionXml.writeValidation(this, writer, timeout, reference, includeCategory);
	}

	public void writePropSetCommandXml(XMLStreamWriter writer, String reference, boolean includeCategory)
			throws Exception {
		// Property-set clauses take no timeout, unlike the wait and validation writers.
		UiActionXml.writePropSet(this, writer, reference, includeCategory);
	}

	/** Writes the command XML of every listed action. */
	public static void writeCommands(XMLStreamWriter writer, boolean native2Web) throws Exception {
		// Commands are written in actions-list order. An exception stops the loop, and elements
		// already written stay in the writer.
		for (AppActionOutput action : actions) {
			action.writeCommandXml(writer, native2Web);
		}
	}

	/**
	 * Maps a command name to its constant. Native names are the full "output-" codes, while web
	 * names use separate "Web..." forms rather than the codes. Matching is exact and
	 * case-sensitive, and a null command throws NullPointerException. Unknown names and the names
	 * mapped to null explicitly both yield null.
	 */
	public static AppActionOutput getAppActionOutputForCommand(String command) {
		// Only the native codes and "output-webHtmlSource" use this prefix. Other web codes in the
		// "output-" form find no match and return null.
		String prefix = "output-";
		// Tests run top to bottom and the first match returns, so the cost grows with the position
		// of the name in this chain.
		if (command.equals(prefix + "allElementText"))
			return ALL_ELEMENT_TEXT;
		if (command.equals(prefix + "allElementPropertyValue"))
			return ALL_ELEMENT_PROPERTY_VALUE;
		if (command.equals(prefix + "elementText"))
			return ELEMENT_TEXT;
		if (command.equals(prefix + "elementInnerText"))
			return ELEMENT_INNERTEXT;
		if (command.equals(prefix + "elementTextLength"))
			return ELEMENT_TEXT_LENGTH;
		if (command.equals(prefix + "elementCount"))
			return ELEMENT_COUNT;
		if (command.equals(prefix + "isElementEnabled"))
			return IS_ELEMENT_ENABLED;
		if (command.equals(prefix + "elementHitpoint"))
			return ELEMENT_HITPOINT;
		if (command.equals(prefix + "elementLabel"))
			return ELEMENT_LABEL;
		if (command.equals(prefix + "elementAlpha"))
			return ELEMENT_ALPHA;
		if (command.equals(prefix + "elementBackgroundColor"))
			return ELEMENT_BACKGROUND_COLOR;
		if (command.equals(prefix + "elementColor"))
			return ELEMENT_COLOR;
		if (command.equals(prefix + "elementCenter"))
			return ELEMENT_CENTER;
		if (command.equals(prefix + "elementBounds"))
			return ELEMENT_BOUNDS;
		if (command.equals(prefix + "elementContentMode"))
			return ELEMENT_CONTENT_MODE;
		if (command.equals(prefix + "elementContentScaleFactor"))
			return ELEMENT_CONTENT_SCALE_FACTOR;
		if (command.equals(prefix + "elementContentStretch"))
			return ELEMENT_CONTENT_STRETCH;
		if (command.equals(prefix + "isElementExclusiveTouch"))
			return IS_ELEMENT_EXCLUSIVE_TOUCH;
		if (command.equals(prefix + "elementFrame"))
			return ELEMENT_FRAME;
		if (command.equals(prefix + "isElementMultipleTouchEnabled"))
			return IS_ELEMENT_MULTIPLE_TOUCH_ENABLED;
		if (command.equals(prefix + "isElementOpaque"))
			return IS_ELEMENT_OPAQUE;
		if (command.equals(prefix + "elementTag"))
			return ELEMENT_TAG;
		if (command.equals(prefix + "elementClassname"))
			return ELEMENT_CLASSNAME;
		if (command.equals(prefix + "isElementUserInteractionEnabled"))
			return IS_ELEMENT_USER_INTERACTION_ENABLED;
		if (command.equals(prefix + "elementName"))
			return ELEMENT_NAME;
		if (command.equals(prefix + "isElementPresent"))
			return IS_ELEMENT_PRESENT;
		if (command.equals(prefix + "elementRect"))
			return ELEMENT_RECT;
		if (command.equals(prefix + "elementValue"))
			return ELEMENT_VALUE;
		if (command.equals(prefix + "elementPropertyValue"))
			return ELEMENT_PROPERTY_VALUE;
		if (command.equals(prefix + "isElementVisible"))
			return IS_ELEMENT_VISIBLE;
		if (command.equals(prefix + "isElementVisible"))
			return IS_ELEMENT_VISIBLE;
		if (command.equals(prefix + "captureScreenshot"))
			return CAPTURE_SCREENSHOT;
		if (command.equals(prefix + "logElement"))
			return LOG_ELEMENT;
		if (command.equals(prefix + "viewHierarchy"))
			return VIEW_HIERARCHY;
		if (command.equals(prefix + "xmlHierarchy"))
			return XML_HIERARCHY;
		if (command.equals(prefix + "isGestureComplete"))
			return IS_GESTURE_COMPLETE;
		if (command.equals(prefix + "deviceModel"))
			return DEVICE_MODEL;
		if (command.equals(prefix + "deviceModelShort"))
			return DEVICE_MODEL_SHORT;
		if (command.equals(prefix + "deviceOrientation"))
			return DEVICE_ORIENTATION;
		if (command.equals(prefix + "isDevicePortrait"))
			return IS_DEVICE_PORTRAIT;
		if (command.equals(prefix + "isDeviceLandscape"))
			return IS_DEVICE_LANDSCAPE;
		if (command.equals(prefix + "interfaceOrientation"))
			return INTERFACE_ORIENTATION;
		if (command.equals(prefix + "isInterfacePortrait"))
			return IS_INTERFACE_PORTRAIT;
		if (command.equals(prefix + "isInterfaceLandscape"))
			return IS_INTERFACE_LANDSCAPE;
		if (command.equals(prefix + "selectedSegmentIndex"))
			return ELEMENT_SELECTED_SEGMENT_INDEX;
		if (command.equals(prefix + "selectedSegmentLabel"))
			return ELEMENT_SELECTED_SEGMENT_LABEL;
		if (command.equals(prefix + "appInternalValue"))
			return APP_INTERNAL_VALUE;

		// Both this code and the "WebHtmlSource" name below give WEB_HTML_SOURCE.
		if (command.equals(prefix + "webHtmlSource"))
			return AppActionOutput.WEB_HTML_SOURCE;

        /* web accessors */
        if (command.equals("WebAlert")) return AppActionOutput.WEB_ALERT;
        // Web names are compared without any prefix, and some differ from the codes, such as
        // "WebAllFields" for WEB_ALL_INPUT_IDS.
        if (command.equals("WebAllButtons")) return AppActionOutput.WEB_ALL_BUTTON_IDS;
        if (command.equals("WebAllFields")) return AppActionOutput.WEB_ALL_INPUT_IDS;
        if (command.equals("WebAllLinks")) return AppActionOutput.WEB_ALL_LINK_IDS;
        if (command.equals("WebAllWindowIds")) return AppActionOutput.WEB_ALL_WINDOW_IDS;
        if (command.equals("WebAllWindowNames")) return AppActionOutput.WEB_ALL_WINDOW_NAMES;
        if (command.equals("WebAllWindowTitles")) return AppActionOutput.WEB_ALL_WINDOW_TITLES;
        if (command.equals("WebAttribute")) return AppActionOutput.WEB_ATTRIBUTE_VALUE;
        // A name mapped to null returns at once, so none of the later tests runs for it.
        if (command.equals("WebAttributeFromAllWindows")) return null;
        if (command.equals("WebBodyText")) return AppActionOutput.WEB_BODY_TEXT;
        if (command.equals("WebConfirmation")) return AppActionOutput.WEB_CONFIRMATION;
        if (command.equals("WebCookie")) return AppActionOutput.WEB_COOKIES;
        if (command.equals("WebCookieByName")) return AppActionOutput.WEB_COOKIE_BY_NAME;
        if (command.equals("WebCursorPosition")) return null;
        if (command.equals("WebElementHeight")) return AppActionOutput.WEB_ELEMENT_HEIGHT;
        if (command.equals("WebElementIndex")) return AppActionOutput.WEB_ELEMENT_INDEX;
        // "PositionLeft" and "PositionTop" select the horizontal and vertical position constants.
        if (command.equals("WebElementPositionLeft")) return AppActionOutput.WEB_ELEMENT_HORIZONTAL_POSITION;
        if (command.equals("WebElementPositionTop")) return AppActionOutput.WEB_ELEMENT_VERTICAL_POSITION;
        if (command.equals("WebElementWidth")) return AppActionOutput.WEB_ELEMENT_WIDTH;
        if (command.equals("WebEval")) return AppActionOutput.WEB_EVAL;
        if (command.equals("WebExpression")) return null;
        if (command.equals("WebHtmlSource")) return AppActionOutput.WEB_HTML_SOURCE;
        if (command.equals("WebLocation")) return AppActionOutput.WEB_LOCATION;
        if (command.equals("WebMouseSpeed")) return null;
        if (command.equals("WebPrompt")) return AppActionOutput.WEB_PROMPT;
        if (command.equals("WebSelectedId")) return AppActionOutput.WEB_DROPDOWN_SELECTED_OPTION_ID;
        if (command.equals("WebSelectedIds")) return null;
        if (command.equals("WebSelectedIndex")) return AppActionOutput.WEB_DROPDOWN_SELECTED_OPTION_INDEX;
        if (command.equals("WebSelectedIndexes")) return null;
        // A "Label" name selects the selected option TEXT constant.
        if (command.equals("WebSelectedLabel")) return AppActionOutput.WEB_DROPDOWN_SELECTED_OPTION_TEXT;
        if (command.equals("WebSelectedLabels")) return null;
        if (command.equals("WebSelectedValue")) return AppActionOutput.WEB_DROPDOWN_SELECTED_OPTION_VALUE;
        if (command.equals("WebSelectedValues")) return null;
        if (command.equals("WebSelectOptions")) return null;
        if (command.equals("WebTable")) return AppActionOutput.WEB_TABLE_CELL;
        if (command.equals("WebText")) return AppActionOutput.WEB_ELEMENT_TEXT;
        if (command.equals("WebTitle")) return AppActionOutput.WEB_TITLE;
        if (command.equals("WebValue")) return AppActionOutput.WEB_INPUT_VALUE;
        if (command.equals("WebWhetherThisFrameMatchFrameExpression")) return null;
        if (command.equals("WebWhetherThisWindowMatchWindowExpression")) return null;
        if (command.equals("WebXpathCount")) return null;

        /* web conditions */
        if (command.equals("WebAlertPresent") || command.equals("WebAlertNotPresent")) return AppActionOutput.WEB_IS_ALERT_PRESENT;
        if (command.equals("WebChecked")) return AppActionOutput.WEB_IS_ELEMENT_CHECKED;
        if (command.equals("WebConfirmationPresent") || command.equals("WebConfirmationNotPresent")) return AppActionOutput.WEB_IS_CONFIRMATION_PRESENT;
        if (command.equals("WebEditable")) return AppActionOutput.WEB_IS_EDITABLE;
        // The positive and Not forms return the same constant, so the negation is lost here and
        // the caller must track it separately.
        if (command.equals("WebElementPresent") || command.equals("WebElementNotPresent")) return AppActionOutput.WEB_IS_ELEMENT_PRESENT;
        if (command.equals("WebElementVisible") || command.equals("WebElementNotVisible")) return AppActionOutput.WEB_IS_ELEMENT_VISIBLE;
        if (command.equals("WebOrdered")) return null;
        if (command.equals("WebPromptPresent") || command.equals("WebPromptNotPresent")) return AppActionOutput.WEB_IS_PROMPT_PRESENT;
        if (command.equals("WebSomethingSelected")) return AppActionOutput.WEB_IS_SOMETHING_SELECTED;
        if (command.equals("WebTextPresent") || command.equals("WebTextNotPresent")) return AppActionOutput.WEB_IS_TEXT_PRESENT;
        // "WebVisible" is a second name for WEB_IS_ELEMENT_VISIBLE, alongside "WebElementVisible".
        if (command.equals("WebVisible")) return AppActionOutput.WEB_IS_ELEMENT_VISIBLE;
        // This is the only way to reach WEB_CAPTURE_SCREENSHOT from a command name, because its
        // "output-" code is not tested.
        if (command.equals("WebCaptureScreenshot")) return AppActionOutput.WEB_CAPTURE_SCREENSHOT;


		// This is reached by unknown names and by the "output-" codes that have no test, for
		// example "output-webTitle".
		return null;
	}
	
    /**
     * Only constants in the actions list can be found here. Returns null for an unknown name.
     */
    public static AppActionOutput getAppActionOutputForAccessorPublicName(String publicName) {
        // A null publicName finds WEB_PROMPT. WEB_ALERT, WEB_CONFIRMATION and WEB_PROMPT all put
        // the null key, and the last of them in list order overwrites the others.
        return actionsByAccessorPublicName.get(publicName);
    }
    
    public String getDefaultFailureMessage(String objectExpression) {
        // Keyed by the enum name, not the code, e.g.
        // "AppAction.Validation.FailureMessage.ELEMENT_TEXT". objectExpression is handed to the
        // localizer along with the key, and the success message below follows the same rule.
        return Localizer.getLocalizedString("Concerto", "AppAction.Validation.FailureMessage." + this.toString(), objectExpression);
    }
    
    public String getDefaultSuccessMessage(String objectExpression) {
        // This uses the same enum-name key as the failure message, for example
        // "AppAction.Validation.SuccessMessage.IS_ELEMENT_VISIBLE".
        return Localizer.getLocalizedString("Concerto", "AppAction.Validation.SuccessMessage." + this.toString(), objectExpression);
    }

	/**
	 * Output accessors never wait before or after running.
	 */
	@Override
	public boolean hasPreActionWait() {
		// The answer is fixed for all constants, so no per-constant switch is needed.
		return false;
	}

	@Override
	public boolean hasPostActionWait() {
		// Constant false, like hasPreActionWait.
		return false;
	}
	
	static {
		// This list decides what list, writeCommands and both lookup maps see. A constant left
		// out, such as WEB_ALL_BUTTON_IDS or WEB_IS_ORDERED, still exists in values() but is
		// invisible to all of them.
		actions = Collections.unmodifiableList(Arrays.asList(
            ALL_ELEMENT_TEXT, ALL_ELEMENT_PROPERTY_VALUE, ELEMENT_TEXT, ELEMENT_INNERTEXT, ELEMENT_TEXT_LENGTH, IS_ELEMENT_PRESENT, ELEMENT_COUNT, CAPTURE_SCREENSHOT,
            ELEMENT_ALPHA, ELEMENT_BACKGROUND_COLOR, ELEMENT_COLOR, ELEMENT_CENTER,
            ELEMENT_BOUNDS, ELEMENT_CONTENT_MODE, ELEMENT_CONTENT_SCALE_FACTOR, ELEMENT_CONTENT_STRETCH,
            IS_ELEMENT_EXCLUSIVE_TOUCH, ELEMENT_FRAME, IS_ELEMENT_MULTIPLE_TOUCH_ENABLED, IS_ELEMENT_OPAQUE, ELEMENT_TAG,
            ELEMENT_CLASSNAME, IS_ELEMENT_USER_INTERACTION_ENABLED, ELEMENT_RECT, ELEMENT_VALUE,
            ELEMENT_PROPERTY_VALUE, ELEMENT_HITPOINT, ELEMENT_NAME, ELEMENT_LABEL, IS_ELEMENT_VISIBLE,
            IS_ELEMENT_ENABLED, LOG_ELEMENT, VIEW_HIERARCHY, XML_HIERARCHY, IS_GESTURE_COMPLETE,
            DEVICE_MODEL, DEVICE_MODEL_SHORT, DEVICE_ORIENTATION, INTERFACE_ORIENTATION, IS_DEVICE_PORTRAIT, IS_DEVICE_LANDSCAPE,
            IS_INTERFACE_PORTRAIT, IS_INTERFACE_LANDSCAPE, ELEMENT_SELECTED_SEGMENT_INDEX, ELEMENT_SELECTED_SEGMENT_LABEL,
            APP_INTERNAL_VALUE, OS_NAME, OS_VERSION,
            WEB_ALERT, WEB_ATTRIBUTE_VALUE, WEB_BODY_TEXT, WEB_CONFIRMATION, WEB_ELEMENT_TEXT, WEB_EVAL, 
            WEB_ELEMENT_INNERHTML, WEB_HTML_SOURCE, WEB_INPUT_VALUE, WEB_IS_ELEMENT_PRESENT, WEB_IS_ELEMENT_VISIBLE, WEB_LOCATION,
            WEB_PROMPT, WEB_TITLE, WEB_XPATH_COUNT, WEB_CAPTURE_SCREENSHOT
		));

		// Only this block writes to the two maps. After class initialisation they are only read.
		codesByName = new HashMap<String, AppActionOutput>();
		actionsByAccessorPublicName = new HashMap<String, AppActionOutput>();
		// A repeated code or public name would let a later entry overwrite an earlier one. The
		// codes in the shown constants are all distinct.
		for (AppActionOutput action : AppActionOutput.actions) {
			// For each listed action the code key is stored, e.g. "output-elementText" mapped to
			// ELEMENT_TEXT.
			String code = action.getCode();
			codesByName.put(code, action);
            String accessorPublicName = action.getAccessorPublicName();
            // A null public name is stored as HashMap's single null key, so listed constants whose
            // public name is null replace one another here.
            actionsByAccessorPublicName.put(accessorPublicName, action);
		}
		
	}
}
