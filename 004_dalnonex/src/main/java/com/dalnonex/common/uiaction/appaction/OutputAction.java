package com.dalnonex.common.uiaction.appaction;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.uiaction.UiActionDefinition;
import com.dalnonex.common.uiaction.UiActionXml;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamWriter;

/**
 * Each constant defines an output action by its code, parameter count and accessor public name.
 * Lookups by code or accessor name go through maps built from the ordered list in the static
 * block.
 */
public enum OutputAction implements UiActionDefinition
{
    /**
     * The arguments are the code that get and the maps use, the count that getParameterCount
     * reports, and the accessor public name. A null name leaves the accessor description null.
     */
    ALL_ELEMENT_TEXT ("output-allElementText", 1, "allElementText"),
    ALL_ELEMENT_PROPERTY_VALUE ("output-allElementPropertyValue", 2, "allElementPropertyValue"),
    ELEMENT_TEXT ("output-elementText", 1, "elementText"),
    ELEMENT_INNERTEXT ("output-elementInnerText", 1, "elementInnerText"),
    ELEMENT_TEXT_LENGTH ("output-elementTextLength", 1, "elementTextLength"),
    IS_ELEMENT_PRESENT ("output-isElementPresent", 1, "isElementPresent"),
    ELEMENT_COUNT("output-elementCount", 1, "elementCount"),
    CAPTURE_SCREENSHOT ("output-captureScreenshot", 4, "captureScreenshot"),
    DEVICE_MODEL ("output-deviceModel", 0, "deviceModel"),
    DEVICE_MODEL_SHORT ("output-deviceModelShort", 0, "deviceModelShort"),
    DEVICE_ORIENTATION ("output-deviceOrientation", 0, "deviceOrientation"),
    IS_DEVICE_PORTRAIT("output-isDevicePortrait", 0, "isDevicePortrait"),
    IS_DEVICE_LANDSCAPE("output-isDeviceLandscape", 0, "isDeviceLandscape"),
    INTERFACE_ORIENTATION ("output-interfaceOrientation", 0, "interfaceOrientation"),
    IS_INTERFACE_PORTRAIT("output-isInterfacePortrait", 0, "isInterfacePortrait"),
    IS_INTERFACE_LANDSCAPE("output-isInterfaceLandscape", 0, "isInterfaceLandscape"),
    IS_RETINA_DISPLAY("output-isRetinaDisplay", 0, "isRetinaDisplay"),
    ELEMENT_ALPHA ("output-elementAlpha", 1, "elementAlpha"),
    ELEMENT_BACKGROUND_COLOR ("output-elementBackgroundColor", 1, "elementBackgroundColor"),
    ELEMENT_COLOR ("output-elementColor", 1, "elementColor"),
    ELEMENT_CENTER ("output-elementCenter", 1, "elementCenter"),
    ELEMENT_BOUNDS ("output-elementBounds", 1, "elementBounds"),
    ELEMENT_CONTENT_MODE ("output-elementContentMode", 1, "elementContentMode"),
    ELEMENT_CONTENT_SCALE_FACTOR ("output-elementContentScaleFactor", 1, "elementContentScaleFactor"),
    ELEMENT_CONTENT_STRETCH ("output-elementContentStretch", 1, "elementContentStretch"),
    IS_ELEMENT_EXCLUSIVE_TOUCH("output-isElementExclusiveTouch", 1, "isElementExclusiveTouch"),
    ELEMENT_FRAME ("output-elementFrame", 1, "elementFrame"),
    IS_ELEMENT_MULTIPLE_TOUCH_ENABLED("output-isElementMultipleTouchEnabled", 1, "isElementMultipleTouchEnabled"),
    IS_ELEMENT_OPAQUE("output-isElementOpaque", 1, "isElementOpaque"),
    ELEMENT_TAG ("output-elementTag", 1, "elementTag"),
    ELEMENT_CLASSNAME ("output-elementClassname", 1, "elementClassname"),
    IS_ELEMENT_USER_INTERACTION_ENABLED("output-isElementUserInteractionEnabled", 1, "isElementUserInteractionEnabled"),
    ELEMENT_RECT ("output-elementRect", 1, "elementRect"),
    ELEMENT_VALUE ("output-elementValue", 1, "elementValue"),
    ELEMENT_PROPERTY_VALUE ("output-elementPropertyValue", 2, "elementPropertyValue"),
    ELEMENT_HITPOINT ("output-elementHitpoint", 1, "elementHitpoint"),
    ELEMENT_NAME ("output-elementName", 1, "elementName"),
    ELEMENT_LABEL ("output-elementLabel", 1, "elementLabel"),
    IS_ELEMENT_VISIBLE ("output-isElementVisible", 1, "isElementVisible"),
    IS_ELEMENT_ENABLED ("output-isElementEnabled", 1, "isElementEnabled"),
    LOG_ELEMENT ("output-logElement", 1, "logElement"),
    VIEW_HIERARCHY ("output-viewHierarchy", 1, "viewHierarchy"),
    XML_HIERARCHY ("output-xmlHierarchy", 2, "xmlHierarchy"),
    IS_GESTURE_COMPLETE ("output-isGestureComplete", 0, "isGestureComplete"),
    ELEMENT_SELECTED_SEGMENT_INDEX ("output-selectedSegmentIndex", 1, "selectedSegmentIndex"),
    ELEMENT_SELECTED_SEGMENT_LABEL ("output-selectedSegmentLabel", 1, "selectedSegmentLabel"),
    APP_INTERNAL_VALUE ("output-appInternalValue", 2, "appInternalValue"),
    OS_NAME ("output-operatingSystemName", 0, "operatingSystemName"),
    OS_VERSION ("output-operatingSystemVersion", 0, "operatingSystemVersion"),
    
    // Web Actions:
    WEB_ALERT ("output-webAlert", 0, null),
    WEB_ALL_ATTRIBUTE_VALUE ("output-webAllAttributeValue", 0, "webAllAttributeValue"),
    WEB_ALL_ELEMENT_TEXT ("output-webAllElementText", 0, "webAllElementText"),
    WEB_ALL_BUTTON_IDS ("output-webAllButtonIds", 0, "webAllButtonIds"),
    WEB_ALL_INPUT_IDS ("output-webAllInputIds", 0, "webAllInputIds"),
    WEB_ALL_LINK_IDS ("output-webAllLinkIds", 0, "webAllLinkIds"),
    WEB_ALL_DROPDOWN_OPTION_LABELS ("output-webAllDropDownOptionLabels", 1, "webAllDropDownOptionLabels"),
    WEB_ALL_DROPDOWN_OPTION_VALUES ("output-webAllDropDownOptionValues", 1, "webAllDropDownOptionValues"),
    WEB_ALL_WINDOW_IDS ("output-webAllWindowIds", 0, "webAllWindowIds"),
    WEB_ALL_WINDOW_NAMES ("output-webAllWindowNames", 0, "webAllWindowNames"),
    WEB_ALL_WINDOW_TITLES ("output-webAllWindowTitles", 0, "webAllWindowTitles"),
    WEB_ATTRIBUTE_VALUE ("output-webAttributeValue", 1, "webAttributeValue"),
    WEB_BODY_TEXT ("output-webBodyText", 1, "webBodyText"),
    WEB_CONFIRMATION ("output-webConfirmation", 0, null),
    WEB_COOKIES ("output-webCookie", 0, "webCookie"),
    WEB_COOKIE_BY_NAME ("output-webCookieByName", 1, "webCookieByName"),
    WEB_CURSOR_POSITION("output-webCursorPosition", 1, "webCursorPosition"),
    WEB_DROPDOWN_SELECTED_OPTION_ID ("output-webDropDownSelectedOptionId", 1, "webDropDownSelectedOptionId"),
    WEB_DROPDOWN_SELECTED_OPTION_IDS ("output-webDropDownSelectedOptionIds", 1, "webDropDownSelectedOptionIds"),
    WEB_DROPDOWN_SELECTED_OPTION_INDEX ("output-webDropDownSelectedOptionIndex", 1, "webDropDownSelectedOptionIndex"),
    WEB_DROPDOWN_SELECTED_OPTION_INDEXES ("output-webDropDownSelectedOptionIndexes", 1, "webDropDownSelectedOptionIndexes"),
    WEB_DROPDOWN_SELECTED_OPTION_TEXT ("output-webDropDownSelectedOptionText", 1, "webDropDownSelectedOptionText"),
    WEB_DROPDOWN_SELECTED_OPTION_TEXT_ITEMS ("output-webDropDownSelectedOptionTextItems", 1, "webDropDownSelectedOptionTextItems"),
    WEB_DROPDOWN_SELECTED_OPTION_VALUE ("output-webDropDownSelectedOptionValue", 1, "webDropDownSelectedOptionValue"),
    WEB_DROPDOWN_SELECTED_OPTION_VALUE_ITEMS ("output-webDropDownSelectedOptionValueItems", 1, "webDropDownSelectedOptionValueItems"),
    WEB_DROPDOWN_SELECTED_OPTIONS ("output-webDropDownSelectedOptions", 1, null),
    WEB_ELEMENT_HEIGHT("output-webElementHeight", 1, "webElementHeight"),
    WEB_ELEMENT_HORIZONTAL_POSITION("output-webElementHorizontalPosition", 1, "webElementHorizontalPosition"),
    WEB_ELEMENT_INDEX("output-webElementIndex", 1, "webElementIndex"),
    WEB_ELEMENT_TEXT("output-webElementText", 1, "webElementText"),
    WEB_ELEMENT_VERTICAL_POSITION("output-webElementVerticalPosition", 1, "webElementVerticalPosition"),
    WEB_ELEMENT_WIDTH("output-webElementWidth", 1, "webElementWidth"),
    WEB_EVAL("output-webEval", 1, "webEval"),
    WEB_ELEMENT_INNERHTML("output-webInnerHTML", 1, "webInnerHTML"),
    WEB_HTML_SOURCE ("output-webHtmlSource", 0, "webHtmlSource"),
    WEB_INPUT_VALUE("output-webInputValue", 1, "webInputValue"),
    WEB_IS_ALERT_PRESENT ("output-webIsAlertPresent", 0, "webIsAlertPresent"),
    WEB_IS_ELEMENT_CHECKED("output-webIsElementChecked", 1, "webIsElementChecked"),
    WEB_IS_CONFIRMATION_PRESENT("output-webIsConfirmationPresent", 0, "webIsConfirmationPresent"),
    WEB_IS_EDITABLE("output-webIsEditable", 1, "webIsEditable"),
    WEB_IS_ELEMENT_PRESENT("output-webIsElementPresent", 1, "webIsElementPresent"),
    WEB_IS_ORDERED("output-webIsOrdered", 2, "webIsOrdered"),
    WEB_IS_PROMPT_PRESENT("output-webIsPromptPresent", 0, "webIsPromptPresent"),
    WEB_IS_SOMETHING_SELECTED("output-webIsSomethingSelected", 1, "webIsSomethingSelected"),
    WEB_IS_ELEMENT_VISIBLE("output-webIsElementVisible", 1, "webIsElementVisible"),
    WEB_LOCATION ("output-webLocation", 0, "webLocation"),
    WEB_PROMPT ("output-webPrompt", 0, null),
    WEB_TABLE_CELL("output-webTableCell", 1, "webTableCell"),
    WEB_IS_TEXT_PRESENT("output-webIsTextPresent", 1, "webIsTextPresent"),
    WEB_TITLE ("output-webTitle", 0, "webTitle"),
    WEB_XPATH_COUNT("output-webXpathCount", 1, "webXpathCount"),
    WEB_CUSTOM_ACCESSOR("output-webCustomAccessor", 3, "webCustomAccessor"),
    WEB_USER_RESPONSE_REQUEST ("output-webUserResponseRequest", 1, null),
    WEB_CAPTURE_SCREENSHOT ("output-webCaptureScreenshot", 3, "webCaptureScreenshot");


    /**
     * This field defines the order used by list() and writeCommands, and it is the only source for
     * both lookup maps.
     */
    private static final List<OutputAction> m_orderedList;
    private static final Map<String,OutputAction> m_codeMap;
    private static final Map<String,OutputAction> m_accessorNameMap;
    private String m_code;
    private int m_parameterCount;
    private String m_accessorPublicName;
    private String m_accessorDescription;
    
    static {
        // Only the constants placed in this list are registered in the code and accessor-name maps
        // and written by writeCommands. A constant declared above but left out here is never found
        // by get, exists, getCodes or getAppActionOutputForAccessorPublicName. This order, not
        // declaration order, is what list() and writeCommands expose, so the device entries come
        // after IS_GESTURE_COMPLETE even though they are declared earlier.
        m_orderedList = Collections.unmodifiableList(Arrays.asList(new OutputAction [] {
            ALL_ELEMENT_TEXT,
            ALL_ELEMENT_PROPERTY_VALUE,
            ELEMENT_TEXT,
            ELEMENT_INNERTEXT,
            ELEMENT_TEXT_LENGTH,
            IS_ELEMENT_PRESENT,
            ELEMENT_COUNT,
            CAPTURE_SCREENSHOT,
            ELEMENT_ALPHA,
            ELEMENT_BACKGROUND_COLOR,
            ELEMENT_COLOR,
            ELEMENT_CENTER,
            ELEMENT_BOUNDS,
            ELEMENT_CONTENT_MODE,
            ELEMENT_CONTENT_SCALE_FACTOR,
            ELEMENT_CONTENT_STRETCH,
            IS_ELEMENT_EXCLUSIVE_TOUCH,
            ELEMENT_FRAME,
            IS_ELEMENT_MULTIPLE_TOUCH_ENABLED,
            IS_ELEMENT_OPAQUE,
            ELEMENT_TAG,
            ELEMENT_CLASSNAME,
            IS_ELEMENT_USER_INTERACTION_ENABLED,
            ELEMENT_RECT,
            ELEMENT_VALUE,
            ELEMENT_PROPERTY_VALUE,
            ELEMENT_HITPOINT,
            ELEMENT_NAME,
            ELEMENT_LABEL,
            IS_ELEMENT_VISIBLE,
            IS_ELEMENT_ENABLED,
            LOG_ELEMENT,
            VIEW_HIERARCHY,
            XML_HIERARCHY,
            IS_GESTURE_COMPLETE,
            DEVICE_MODEL,
            DEVICE_MODEL_SHORT,
            DEVICE_ORIENTATION,
            INTERFACE_ORIENTATION,
            IS_DEVICE_PORTRAIT,
            IS_DEVICE_LANDSCAPE,
            IS_INTERFACE_PORTRAIT,
            IS_INTERFACE_LANDSCAPE,
            IS_RETINA_DISPLAY,
            ELEMENT_SELECTED_SEGMENT_INDEX,
            ELEMENT_SELECTED_SEGMENT_LABEL,
            APP_INTERNAL_VALUE,
            OS_NAME,
            OS_VERSION,
            WEB_ALERT,
            WEB_ALL_ATTRIBUTE_VALUE,
            WEB_ALL_ELEMENT_TEXT,
            WEB_ALL_DROPDOWN_OPTION_LABELS,
            WEB_ALL_DROPDOWN_OPTION_VALUES,
            WEB_ATTRIBUTE_VALUE,
            WEB_BODY_TEXT,
            WEB_CONFIRMATION,
            WEB_ELEMENT_TEXT,
            WEB_EVAL,
            WEB_ELEMENT_INNERHTML,
            WEB_HTML_SOURCE,
            WEB_INPUT_VALUE,
            WEB_IS_ELEMENT_CHECKED,
            WEB_IS_ELEMENT_PRESENT,
            WEB_IS_ELEMENT_VISIBLE,
            WEB_LOCATION,
            WEB_PROMPT,
            WEB_IS_TEXT_PRESENT,
            WEB_TITLE,
            WEB_XPATH_COUNT,
            WEB_CAPTURE_SCREENSHOT
        }));
        
        m_codeMap = new HashMap<String, OutputAction>();
        m_accessorNameMap = new HashMap<String, OutputAction>();

        for (OutputAction action : m_orderedList) {
            String code = action.getCode();
            m_codeMap.put(code, action);
            String name = action.getAccessorPublicName();
            // Some listed constants have a null public name, and HashMap accepts null as a key.
            // Each of them is put under the same null key, so the last one listed replaces the
            // earlier ones; any repeated name behaves the same way.
            m_accessorNameMap.put(name, action);
        }
    }
    
    
    /**
     * This runs once per constant while the enum class initializes, before the static block, so it
     * must not use the static maps. The static block fills them only after every constant exists.
     */
    OutputAction(String code, int parameterCount, String accessorPublicName) 
    {
        m_code = code;
        m_parameterCount = parameterCount;
        m_accessorPublicName = accessorPublicName;
        
        if (m_accessorPublicName != null) {
            // The description is looked up once, at class initialization, and kept for the life of
            // the class; for "elementText" the key is "Accessor.App.elementText". A constant with
            // a null public name keeps a null description, which is what getAccessorDescription
            // reports for non-public accessors.
            m_accessorDescription = Localizer.getLocalizedString("Accessor.App." + accessorPublicName);
        }
    }

    
    /**
     * Returns the code for this OutputAction.
     * @return String the code
     */
    @Override
    public String getCode () {
        return m_code;
    }


    /**
     * Returns ordered list of the listed OutputAction values.
     * @return List list of OutputAction values
     */
    public static List<OutputAction> list () {
        // The returned list is unmodifiable, so attempts to change it throw
        // UnsupportedOperationException.
        return m_orderedList;
    }

    /**
     * Returns whether there is a OutputAction for the specified code.
     * @param code
     * @return boolean true if there is an OutputAction for that code
     */
    public static boolean exists (String code) {
        // This is true only for codes of constants in the ordered list.
        return m_codeMap.containsKey(code);
    }

    /**
     * Returns OutputAction for the specified code.
     * @param code
     * @return OutputAction for that code
     */
    public static OutputAction get (String code) {
        // This returns null for an unknown code, and also for the code of a constant left out of
        // the ordered list.
        return m_codeMap.get(code);
    }
    
    /**
     * Returns array of all output commands codes.
     * Order of these will be random.
     */
    public static String [] getCodes ()
    {
        // HashMap key order is unspecified, so the array order can differ between runs. Each call
        // builds a new array, so getSortedCodes can reorder it without touching the map. Only
        // listed constants appear.
        return m_codeMap.keySet().toArray(new String[m_codeMap.size()]);
    }
    
    /**
     * Returns number of parameters that need to passed to this function.
     * @return count of parameters
     */
    @Override
    public int getParameterCount() {
        return m_parameterCount;
    }
    
    /**
     * Returns public name used for accessing this action, or null if this is not a public accessor.
     * @return String public name, or null
     */
    @Override
    public String getAccessorPublicName () {
        return m_accessorPublicName;
    }
    
    /**
     * Returns description of this action as an accessor, or null if this is not a public accessor.
     * @return String description, or null
     */
    @Override
    public String getAccessorDescription () {
        return m_accessorDescription;
    }
    
    /**
     * Returns array of all output commands codes sorted alphabetically.
     */
    public static String [] getSortedCodes ()
    {
        String [] codes = getCodes();
        
        // This sorts in natural String order, which is case-sensitive. Every code starts with
        // "output-", so the order is decided by the text after the prefix.
        Arrays.sort(codes);
        
        return codes;
    }

    
    /**
     * Returns a name to display to the user in the application's user interface.
     * @param descriptions description mode passed on to the name builder
     * @param includeParentheticalDescription whether to include a parenthetical description after the action name
     * @return String action name to use in the UI
     * @see getReference()
     */
    @Override
    public String getDisplayName (int descriptions, boolean includeParentheticalDescription) {
        return UiActionXml.getDisplayName(this, descriptions, includeParentheticalDescription);
    }
   
    
    /**
     * Returns a name that can be used to refer to this action by the user.
     * @param descriptions description mode passed on to the name builder
     * @param includeParenthetical whether to include a parenthetical description after the action name
     * @return String action name used for reference
     * @see getDisplayName()
     */
    @Override
    public String getReference (int descriptions, boolean includeParenthetical) {
        return UiActionXml.getReference(this, descriptions, includeParenthetical, "Concerto","AppAction");
    }

    
    /**
     * Returns a name to display in the application's user interface to use when displaying built-in verify method names.
     * @return String name of this action to display
     */
    @Override
    public String getBuiltInValidationName () {
        // The key uses the code, e.g. "AppAction.BuiltInVerifyName.output-elementText". The
        // output, wait, negative wait, verify, negative verify and property-set names below follow
        // the same code-based scheme. Unlike the accessor description, these are looked up on
        // every call.
        return Localizer.getLocalizedString("AppAction.BuiltInVerifyName." + m_code);
    }
    
    
    /**
     * Returns a name to display in the application's user interface to use when listing output commands.
     * @return String name of these commands to display in the UI
     */
    @Override
    public String getOutputDisplayName () {
        return Localizer.getLocalizedString("AppAction.OutputName." + m_code);
    }
    
    
    /**
     * Returns a name to display in the application's user interface to use when listing wait commands.
     * @return String name of these commands to display in the UI
     */
    @Override
    public String getWaitDisplayName () {
        return Localizer.getLocalizedString("AppAction.WaitName." + m_code);
    }
    
    /**
     * Returns a name to display in the application's user interface to use when listing negative wait commands.
     * @return String name of these commands to display in the UI
     */
    @Override
    public String getNegativeWaitDisplayName () {
        return Localizer.getLocalizedString("AppAction.NegativeWaitName." + m_code);
    }
    
    /**
     * Returns a name to display in the application's user interface to use when listing validate/verify commands.
     * @return String name of these commands to display in the UI
     */
    @Override
    public String getVerifyDisplayName () {
        return Localizer.getLocalizedString("AppAction.VerifyName." + m_code);
    }
    
    /**
     * Returns a name to display in the application's user interface to use when listing negative validate/verify commands.
     * @return String name of these commands to display in the UI
     */
    @Override
    public String getNegativeVerifyDisplayName () {
        return Localizer.getLocalizedString("AppAction.NegativeVerifyName." + m_code);
    }
    
    /**
     * Returns a name to display in the application's user interface to use when listing property set commands.
     * @return String name of these commands to display in the UI
     */
    @Override
    public String getPropSetDisplayName () {
        return Localizer.getLocalizedString("AppAction.PropSetName." + m_code);
    }
    
    /**
     * Returns whether the optional verification value of a verify action
     *      should be displayed as a boolean instead of string.
     *      @return true if verification should be boolean.
     */
    @Override
    public boolean isBoolean() 
    {
        boolean isBoolean = false;
        
        switch (this) {
            case IS_GESTURE_COMPLETE:
            case IS_ELEMENT_PRESENT:
            case IS_ELEMENT_VISIBLE:
            case IS_ELEMENT_ENABLED:
            case IS_DEVICE_PORTRAIT:
            case IS_DEVICE_LANDSCAPE:
            case IS_INTERFACE_PORTRAIT:
            case IS_INTERFACE_LANDSCAPE:
            case IS_RETINA_DISPLAY:
            case IS_ELEMENT_EXCLUSIVE_TOUCH:
            case IS_ELEMENT_MULTIPLE_TOUCH_ENABLED:
            case IS_ELEMENT_OPAQUE:
            case IS_ELEMENT_USER_INTERACTION_ENABLED:
                
            // Web:
            case WEB_IS_ELEMENT_CHECKED:
            case WEB_IS_ELEMENT_PRESENT:
            case WEB_IS_ELEMENT_VISIBLE:
            case WEB_IS_TEXT_PRESENT:
                // All the cases above fall through to here, so only the constants listed report
                // true. Any other constant, including other "IS"-named ones, reports false.
                isBoolean = true;
            default:
        }
        
        return isBoolean;
    }
    

    /**
     * Returns the wait parameter info for this Action
     * @param method the specific output method
     * @return ParamInfo array for this action, or null
     */
    @Override
    public WaitParam[] getParamInfo (int method) {
        // This is the same as the two-argument form with includeDependent set to false.
        return getParamInfo(method, false);
    }

    // For most actions, methods 1 and 3 add a trailing "Pattern" parameter.
    @Override
    public WaitParam[] getParamInfo(int method, boolean includeDependent) {
        
        // For most groups, methods 1 and 3 add a trailing "Pattern" entry. The groups that do not
        // vary by method return the same array for every method. Some groups answer "no
        // parameters" with an empty array and others with null, so callers have to accept both.
        switch (this) {
		    // ----------------------------------
    		case IS_GESTURE_COMPLETE:
    		case IS_DEVICE_PORTRAIT:
    		case IS_DEVICE_LANDSCAPE:
    		case IS_INTERFACE_PORTRAIT:
    		case IS_INTERFACE_LANDSCAPE:
    		case IS_RETINA_DISPLAY:
            case OS_NAME:
            case OS_VERSION:	
    		// These take no parameters for any method and return an empty array, not null.
    		return new WaitParam[0];    		
    		    		
    		// ----------------------------------
    		case IS_ELEMENT_PRESENT:
    		case IS_ELEMENT_VISIBLE:
    		case IS_ELEMENT_ENABLED:
            case IS_ELEMENT_EXCLUSIVE_TOUCH:
            case IS_ELEMENT_MULTIPLE_TOUCH_ENABLED:
            case IS_ELEMENT_OPAQUE:
            case IS_ELEMENT_USER_INTERACTION_ENABLED:
    		return new WaitParam[] { new WaitParam ("Locator") };
    		
    		
    		// ----------------------------------
    		// WEB-ONLY:
    		
    		// web booleans
    		case WEB_IS_ELEMENT_CHECKED:
    		case WEB_IS_ELEMENT_PRESENT:
    		case WEB_IS_ELEMENT_VISIBLE:
    		case WEB_IS_EDITABLE:
    		    return new WaitParam[] { new WaitParam("Locator") };
    		case WEB_IS_TEXT_PRESENT:
    		    return new WaitParam[] { new WaitParam("Text") };
    		    		
    		// texts and values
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
            case ELEMENT_SELECTED_SEGMENT_LABEL:
                // ELEMENT_TEXT with method 1 gives {Locator, Pattern}; with method 2 it gives
                // {Locator}.
                switch (method) {
                case 1:
                case 3:
                    return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Pattern") };
                default:
                    return new WaitParam[] { new WaitParam("Locator") };
                }
                
            
            // ----------------------------------
            // Advanced:
            
            case VIEW_HIERARCHY:
                switch (method) {
                case 1:
                case 3:
                    return new WaitParam[] { new WaitParam("OptionalLocator"), new WaitParam("Pattern") };
                default:
                    return new WaitParam[] { new WaitParam("OptionalLocator") };
                }
            
            case XML_HIERARCHY:
                switch (method) {
                case 1:
                case 3:
                    return new WaitParam[] { new WaitParam("OptionalLocator"), new WaitParam("IncludeAttributes"), new WaitParam("Pattern") };
                default:
                    return new WaitParam[] { new WaitParam("OptionalLocator"), new WaitParam("IncludeAttributes") };
                } 
            
            case APP_INTERNAL_VALUE:
                switch (method) {
                case 1:
                case 3:
                    return new WaitParam[] { new WaitParam("ValueToAccess"), new WaitParam("Args"), new WaitParam("Pattern") };
                default:
                    return new WaitParam[] { new WaitParam("ValueToAccess"), new WaitParam("Args") };
                }
                
                
            // ----------------------------------
            // Screenshot:
                
            case CAPTURE_SCREENSHOT:
                switch (method) {
                // Only method 3 adds the image comparison entries, and they go before CaptureMode
                // so CaptureMode stays last. Unlike most other groups, method 1 gets no Pattern
                // here.
                case 3:
                    return new WaitParam[] { new WaitParam ("OptionalLocator"), new WaitParam("ImageTolerance"), new WaitParam("ImageExpected"), new WaitParam("CaptureMode") };
                default:
                    return new WaitParam[] { new WaitParam ("OptionalLocator"), new WaitParam("CaptureMode") };
                }
                
            case WEB_CAPTURE_SCREENSHOT:
                switch (method) {
                // This works like CAPTURE_SCREENSHOT but has no CaptureMode entry; method 3 adds
                // ImageTolerance and ImageExpected after OptionalLocator.
                case 3:
                    return new WaitParam[] { new WaitParam ("OptionalLocator"), new WaitParam("ImageTolerance"), new WaitParam("ImageExpected") };
                default:
                    return new WaitParam[] { new WaitParam ("OptionalLocator")};
                }
                
    		            
            // ----------------------------------
            // Device:
            
            case DEVICE_MODEL:
            case DEVICE_MODEL_SHORT:
            case DEVICE_ORIENTATION:
            case INTERFACE_ORIENTATION:
                switch (method) {
                case 1:
                case 3:
                    return new WaitParam[] { new WaitParam("Pattern") };
                default:
                    // Outside methods 1 and 3 these have no parameters and return null rather than
                    // an empty array.
                    return null;
                }
                
            
            // ----------------------------------
            // Properties:
            
            case ALL_ELEMENT_PROPERTY_VALUE:
            case ELEMENT_PROPERTY_VALUE:
                switch (method) {
                case 1:
                case 3:
                    return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Property"), new WaitParam("Pattern") };
                default:
                    return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Property") };
                }
            
            
            // ----------------------------------
            // Alerts:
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
            case WEB_TITLE:
            case WEB_PROMPT:
            case WEB_LOCATION:
                switch (method) {
                case 1:
                case 3:
                    return new WaitParam[] { new WaitParam("Pattern") };
                default:
                    return null;
                }
                
            // cookie getter:
            case WEB_COOKIE_BY_NAME:
                switch (method) {
                case 1:
                case 3:
                    return new WaitParam[] { new WaitParam("Name"), new WaitParam("Pattern") };
                default:
                    return new WaitParam[] { new WaitParam("Name") };
                }
                
            // generic Attribute getter:
            case WEB_ALL_ATTRIBUTE_VALUE:
            case WEB_ATTRIBUTE_VALUE:
                switch (method) {
                case 1:
                case 3:
                    return new WaitParam[] { new WaitParam("AttributeLocator"), new WaitParam("Pattern") };
                default:
                    return new WaitParam[] { new WaitParam("AttributeLocator") };
                }

            // element status getter:
            case WEB_CURSOR_POSITION:
            case WEB_ELEMENT_HORIZONTAL_POSITION:
            case WEB_ELEMENT_HEIGHT:
            case WEB_ELEMENT_INDEX:
            case WEB_ALL_ELEMENT_TEXT:
            case WEB_ELEMENT_TEXT:
            case WEB_ELEMENT_VERTICAL_POSITION:
            case WEB_ELEMENT_WIDTH:
            case WEB_INPUT_VALUE:
            case WEB_ELEMENT_INNERHTML:
                switch (method) {
                case 1:
                case 3:
                    return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Pattern") };
                default:
                    return new WaitParam[] { new WaitParam("Locator") };
                }
            
            // dropdown selected option getter:
            case WEB_DROPDOWN_SELECTED_OPTION_ID:
            case WEB_DROPDOWN_SELECTED_OPTION_INDEX:
            case WEB_DROPDOWN_SELECTED_OPTION_TEXT:
            case WEB_DROPDOWN_SELECTED_OPTION_VALUE:
            case WEB_DROPDOWN_SELECTED_OPTION_IDS:
            case WEB_DROPDOWN_SELECTED_OPTION_INDEXES:
            case WEB_DROPDOWN_SELECTED_OPTION_TEXT_ITEMS:
            case WEB_DROPDOWN_SELECTED_OPTION_VALUE_ITEMS:
            case WEB_ALL_DROPDOWN_OPTION_VALUES:
            case WEB_ALL_DROPDOWN_OPTION_LABELS:
                switch (method) {
                case 1:
                case 3:
                    return new WaitParam[] { new WaitParam("SelectLocator"), new WaitParam("Pattern") };
                default:
                    return new WaitParam[] { new WaitParam("SelectLocator") };
                }
            case WEB_EVAL:
                switch (method) {
                case 1:
                case 3:
                    return new WaitParam[] { new WaitParam("Script"), new WaitParam("Pattern") };
                default:
                    return new WaitParam[] { new WaitParam("Script") };
                }
            case WEB_XPATH_COUNT:
                switch (method) {
                case 1:
                case 3:
                    return new WaitParam[] { new WaitParam("XPath"), new WaitParam("Pattern") };
                default:
                    return new WaitParam[] { new WaitParam("XPath") };
                }
            
            // web verifications:
            case WEB_IS_ALERT_PRESENT:
            case WEB_IS_CONFIRMATION_PRESENT:
            case WEB_IS_PROMPT_PRESENT:
                // These presence checks return null for every method.
                return null;

            case WEB_IS_SOMETHING_SELECTED:
                return new WaitParam[] { new WaitParam("SelectLocator") };

            case WEB_TABLE_CELL:
                switch (method) {
                case 1:
                case 3:
                    return new WaitParam[] { new WaitParam("TableCellAddress"), new WaitParam("Pattern") };
                default:
                    return new WaitParam[] { new WaitParam("TableCellAddress") };
                }
             

            // web verification comparison of elements
            case WEB_IS_ORDERED:
                // The two locators are returned whatever the method, and no Pattern is ever added.
                return new WaitParam[] {
                    new WaitParam("Locator1"),
                    new WaitParam("Locator2")
                };

            case WEB_CUSTOM_ACCESSOR:
                return new WaitParam[] {
                    new WaitParam("action"),
                    new WaitParam("param1"),
                    new WaitParam("param2")
                };
    		            
            
            // Constants not named in any case, such as WEB_USER_RESPONSE_REQUEST and
            // WEB_DROPDOWN_SELECTED_OPTIONS, end up at the null below.
            default:
            break;
        }
        
        return null;
    }
    
    
    /**
     * Appends XML element for this Action, for Commands Sections.
     * @param xml the XMLStreamWriter to append to
     * @param allInProject whether to include all Actions/Fields, or only those used by Project
     */
    public void writeCommandXml (XMLStreamWriter xml, boolean allInProject) throws Exception 
    {
        UiActionXml.writeCommand(this, xml, allInProject, false);
    }

    
    /**
     * Appends XML element for this Action (for use in Command), for Output Sections.
     * @param xml the XMLStreamWriter to append to
     * @param Id the HumanId to use
     * @param invert whether the output is inverted
     */
    public void writeOutputCommandXml (XMLStreamWriter xml, String Id, boolean invert) throws Exception 
    {
        UiActionXml.writeOutput(this, xml, Id, invert);
    }
    

    /**
     * Appends XML element for this Action (for use as a Wait Name or Locator), for Wait Sections.
     * @param xml the XMLStreamWriter to append to
     * @param Id the HumanId to use
     * @param wait the wait value
     * @param invert whether the wait is inverted
     */
    public void writeWaitCommandXml (XMLStreamWriter xml, String Id, String wait,  boolean invert) throws Exception 
    {
        UiActionXml.writeWait(this, xml, Id, wait, invert);
    }
    

    /**
     * Appends XML element for this Action (for use in non-Wait Locators), for Validation Sections.
     * @param xml the XMLStreamWriter to append to
     * @param Id the HumanId to use
     * @param execValidation the validation to execute
     * @param invert whether the validation is inverted
     */
    public void writeValidationCommandXml (XMLStreamWriter xml, String Id, String execValidation, boolean invert) throws Exception 
    {
        UiActionXml.writeValidations (this, xml, Id, execValidation, invert);
    }


    /**
     * Appends XML element for this Action for Property Setting.
     * @param xml the XMLStreamWriter to append to
     * @param Id the HumanId to use
     * @param invert whether the property set is inverted
     */
    public void writePropSetCommandXml (XMLStreamWriter xml, String Id, boolean invert) throws Exception 
    {
        UiActionXml.writePropSet(this, xml, Id, invert);
    }
    

    /**
     * Adds XML elements for all listed OutputAction Commands values to the provided XMLStreamWriter.
     * @param xml the XMLStreamWriter to append to
     * @param allInProject whether to include all Commands, or only those used by Project
     */
    public static void writeCommands (XMLStreamWriter xml, boolean allInProject) throws Exception {
        
        // This writes only the constants in the ordered list, in that list's order.
        for (OutputAction action : OutputAction.list()) {
            action.writeCommandXml(xml, allInProject);
        }
    }


    /**
     * Returns App Action Output value associated with the specified command, or null.
     * @param command specific Command Name
     * @return OutputAction for the given Command Name
     */
    public static OutputAction getAppActionOutputForCommand (String command)
    {
		// Two naming schemes are recognized here: the "output-" codes for app actions and
		// unprefixed "Web..." command names for web actions. Matching is exact, and the web names
		// are not this enum's codes. A code accepted by get is therefore not necessarily accepted
		// here, and the reverse.
		String prefix = "output-";

        // A null command throws NullPointerException here, because equals is called on it.
        if (command.equals(prefix + "allElementText")) {
            return ALL_ELEMENT_TEXT; 
        }else if(command.equals(prefix + "allElementPropertyValue")){
        	return ALL_ELEMENT_PROPERTY_VALUE;
        }else if(command.equals(prefix + "elementText")){
        	return ELEMENT_TEXT;
        }else if(command.equals(prefix + "elementInnerText")){
        	return ELEMENT_INNERTEXT;
        }else if(command.equals(prefix + "elementTextLength")){
        	return ELEMENT_TEXT_LENGTH;
        }else if(command.equals(prefix + "elementCount")){
        	return ELEMENT_COUNT;
        }else if(command.equals(prefix + "isElementEnabled")){
        	return IS_ELEMENT_ENABLED;
        }else if(command.equals(prefix + "elementHitpoint")){
        	return ELEMENT_HITPOINT;
        }else if(command.equals(prefix + "elementLabel")){
        	return ELEMENT_LABEL;
        }else if(command.equals(prefix + "elementAlpha")){
        	return ELEMENT_ALPHA;
        }else if(command.equals(prefix + "elementBackgroundColor")){
        	return ELEMENT_BACKGROUND_COLOR;
        }else if(command.equals(prefix + "elementColor")){
        	return ELEMENT_COLOR;
        }else if(command.equals(prefix + "elementCenter")){
        	return ELEMENT_CENTER;
        }else if(command.equals(prefix + "elementBounds")){
        	return ELEMENT_BOUNDS;
        }else if(command.equals(prefix + "elementContentMode")){
        	return ELEMENT_CONTENT_MODE;
        }else if(command.equals(prefix + "elementContentScaleFactor")){
        	return ELEMENT_CONTENT_SCALE_FACTOR;
        }else if(command.equals(prefix + "elementContentStretch")){
        	return ELEMENT_CONTENT_STRETCH;
        }else if(command.equals(prefix + "isElementExclusiveTouch")){
        	return IS_ELEMENT_EXCLUSIVE_TOUCH;
        }else if(command.equals(prefix + "elementFrame")){
        	return ELEMENT_FRAME;
        }else if(command.equals(prefix + "isElementMultipleTouchEnabled")){
        	return IS_ELEMENT_MULTIPLE_TOUCH_ENABLED;
        }else if(command.equals(prefix + "isElementOpaque")){
        	return IS_ELEMENT_OPAQUE;
        }else if(command.equals(prefix + "elementTag")){
        	return ELEMENT_TAG;
        }else if(command.equals(prefix + "elementClassname")){
        	return ELEMENT_CLASSNAME;
        }else if(command.equals(prefix + "isElementUserInteractionEnabled")){
        	return IS_ELEMENT_USER_INTERACTION_ENABLED;
        }else if(command.equals(prefix + "elementName")){
        	return ELEMENT_NAME;
        }else if(command.equals(prefix + "isElementPresent")){
        	return IS_ELEMENT_PRESENT;
        }else if(command.equals(prefix + "elementRect")){
        	return ELEMENT_RECT;
        }else if(command.equals(prefix + "elementValue")){
        	return ELEMENT_VALUE;
        }else if(command.equals(prefix + "elementPropertyValue")){
        	return ELEMENT_PROPERTY_VALUE;
        }else if(command.equals(prefix + "isElementVisible")){
        	return IS_ELEMENT_VISIBLE;
        }else if(command.equals(prefix + "isElementVisible")){
        	return IS_ELEMENT_VISIBLE;
        }else if(command.equals(prefix + "captureScreenshot")){
        	return CAPTURE_SCREENSHOT;
        }else if(command.equals(prefix + "logElement") ) {
        	return LOG_ELEMENT;
        }else if(command.equals(prefix + "viewHierarchy") ) {
        	return VIEW_HIERARCHY;
        }else if(command.equals(prefix + "xmlHierarchy") ){
        	return XML_HIERARCHY;
        }else if(command.equals(prefix + "isGestureComplete")){
        	return IS_GESTURE_COMPLETE;
        }else if(command.equals(prefix + "deviceModel")){
        	return DEVICE_MODEL;
        }else if(command.equals(prefix + "deviceModelShort")){
        	return DEVICE_MODEL_SHORT;
        }else if(command.equals(prefix + "deviceOrientation")){
        	return DEVICE_ORIENTATION;
        }else if(command.equals(prefix + "isDevicePortrait")){
        	return IS_DEVICE_PORTRAIT;
        }else if(command.equals(prefix + "isDeviceLandscape")){
        	return IS_DEVICE_LANDSCAPE;
        }else if(command.equals(prefix + "interfaceOrientation")){
        	return INTERFACE_ORIENTATION;
        }else if(command.equals(prefix + "isInterfacePortrait")){
        	return IS_INTERFACE_PORTRAIT;
        }else if(command.equals(prefix + "isInterfaceLandscape")){
        	return IS_INTERFACE_LANDSCAPE;
        }else if(command.equals(prefix + "isRetinaDisplay")){
        	return IS_RETINA_DISPLAY;
        }else if(command.equals(prefix + "selectedSegmentIndex")){
        	return ELEMENT_SELECTED_SEGMENT_INDEX;
        }else if(command.equals(prefix + "selectedSegmentLabel")){
        	return ELEMENT_SELECTED_SEGMENT_LABEL;
        }else if(command.equals(prefix + "appInternalValue")){
        	return APP_INTERNAL_VALUE;
        }else if(command.equals(prefix + "webHtmlSource")){
        	return WEB_HTML_SOURCE;
            
        }else if(command.equals("WebAlert")){
            return WEB_ALERT;
        }else if(command.equals("WebAllAttributeValue")){
            return WEB_ALL_ATTRIBUTE_VALUE;
        }else if(command.equals("WebAllElementText")){
            return WEB_ALL_ELEMENT_TEXT;
        }else if(command.equals("WebAllButtons")){
            return WEB_ALL_BUTTON_IDS;
        }else if(command.equals("WebAllFields")){
            return WEB_ALL_INPUT_IDS;
        }else if(command.equals("WebAllLinks")){
            return WEB_ALL_LINK_IDS;
        }else if(command.equals("WebAllWindowIds")){
            return WEB_ALL_WINDOW_IDS; 
        }else if(command.equals("WebAllWindowNames")){
            return WEB_ALL_WINDOW_NAMES;
        }else if(command.equals("WebAllWindowTitles")){
            return WEB_ALL_WINDOW_TITLES;
        }else if(command.equals("WebAttribute")){ 
            return WEB_ATTRIBUTE_VALUE;
        }else if(command.equals("WebAttributeFromAllWindows")){
            // Some recognized names map explicitly to null, which the caller cannot tell apart
            // from an unknown name.
            return null;
        }else if(command.equals("WebBodyText")){
            return WEB_BODY_TEXT;
        }else if(command.equals("WebConfirmation")){
            return WEB_CONFIRMATION;
        }else if(command.equals("WebCookie")){
            return WEB_COOKIES;
        }else if(command.equals("WebCookieByName")){
            return WEB_COOKIE_BY_NAME;
        }else if(command.equals("WebCursorPosition")){
            return null;
        }else if(command.equals("WebElementHeight")){
            return WEB_ELEMENT_HEIGHT;
        }else if(command.equals("WebElementIndex")){
            return WEB_ELEMENT_INDEX;
        }else if(command.equals("WebElementPositionLeft")){
            return WEB_ELEMENT_HORIZONTAL_POSITION;
        }else if(command.equals("WebElementPositionTop")){
            return WEB_ELEMENT_VERTICAL_POSITION;
        }else if(command.equals("WebElementWidth")){
            return WEB_ELEMENT_WIDTH;
        }else if(command.equals("WebEval")){
            return WEB_EVAL;
        }else if(command.equals("WebExpression")){
            return null;
        }else if(command.equals("WebHtmlSource")){
            return WEB_HTML_SOURCE;
        }else if(command.equals("WebLocation")){
            return WEB_LOCATION;
        }else if(command.equals("WebMouseSpeed")){
            return null;
        }else if(command.equals("WebPrompt")){
            return WEB_PROMPT;
        }else if(command.equals("WebSelectedId")){
            return WEB_DROPDOWN_SELECTED_OPTION_ID;
        }else if(command.equals("WebSelectedIds")){
            return null;
        }else if(command.equals("WebSelectedIndex")){
            return WEB_DROPDOWN_SELECTED_OPTION_INDEX;
        }else if(command.equals("WebSelectedIndexes")){
            return null;
        }else if(command.equals("WebSelectedLabel")){
            return WEB_DROPDOWN_SELECTED_OPTION_TEXT;
        }else if(command.equals("WebSelectedLabels")){
            return null;
        }else if(command.equals("WebSelectedValue")){
            return WEB_DROPDOWN_SELECTED_OPTION_VALUE;
        }else if(command.equals("WebSelectedValues")){
            return null;
        }else if(command.equals("WebSelectOptions")){
            return null;
        }else if(command.equals("WebTable")){
            return WEB_TABLE_CELL;
        }else if(command.equals("WebText")){
            return WEB_ELEMENT_TEXT;
        }else if(command.equals("WebTitle")){
            return WEB_TITLE;
        }else if(command.equals("WebValue")){
            return WEB_INPUT_VALUE;
        }else if(command.equals("WebWhetherThisFrameMatchFrameExpression")){
            return null;
        }else if(command.equals("WebWhetherThisWindowMatchWindowExpression")){
            return null;
        }else if(command.equals("WebXpathCount")){
            return null;
        }else if(command.equals("WebAlertPresent") || command.equals("WebAlertNotPresent")){
            // The positive and negative forms of a check map to the same constant. The negation is
            // not carried by the returned value, so the caller has to keep it from the command
            // name.
            return WEB_IS_ALERT_PRESENT;
        }else if(command.equals("WebChecked") || command.equals("WebElementNotChecked")){
            return WEB_IS_ELEMENT_CHECKED;
        }else if(command.equals("WebConfirmationPresent") || command.equals("WebConfirmationNotPresent")){
            return WEB_IS_CONFIRMATION_PRESENT;
        }else if(command.equals("WebEditable")){
            return WEB_IS_EDITABLE;
        }else if(command.equals("WebElementPresent") || command.equals("WebElementNotPresent")){
            return WEB_IS_ELEMENT_PRESENT;
        }else if(command.equals("WebElementVisible") || command.equals("WebElementNotVisible")){
            return WEB_IS_ELEMENT_VISIBLE;
        }else if(command.equals("WebOrdered")){
            return null;
        }else if(command.equals("WebPromptPresent") || command.equals("WebPromptNotPresent")){
            return WEB_IS_PROMPT_PRESENT;
        }else if(command.equals("WebSomethingSelected")){
            return WEB_IS_SOMETHING_SELECTED;
        }else if(command.equals("WebVisible")){
            return WEB_IS_ELEMENT_VISIBLE;
        }else if(command.equals("WebCaptureScreenshot")){
            return WEB_CAPTURE_SCREENSHOT;
        }
		
        // An unknown command name gives null.
        return null;
    }


    /**
     * Returns App Action Output value associated with the specified accessor name or null.
     * @param accessorName Specific Accessor name
     * @return OutputAction for the given accessor name
     */
    public static OutputAction getAppActionOutputForAccessorPublicName (String accessorName) {
        // Only listed constants are registered; a name not in the map gives null.
        return m_accessorNameMap.get(accessorName);
    }


    public String getDefaultFailureMessage(String executed) {
        // This enum does not override toString, so it returns the constant name and the key is
        // built from that name rather than from the code. IS_ELEMENT_VISIBLE gives
        // "AppAction.Validation.FailureMessage.IS_ELEMENT_VISIBLE", so renaming a constant changes
        // which localized message is found.
        String failureMessageCode = "AppAction.Validation.FailureMessage." + toString();
        return Localizer.getLocalizedString(failureMessageCode, executed); 
    }

    public String getDefaultSuccessMessage(String executed) {
        // This uses the same name-based key scheme as the failure message, e.g.
        // "AppAction.Validation.SuccessMessage.ELEMENT_TEXT".
        String successMessageCode = "AppAction.Validation.SuccessMessage." + toString();
        return Localizer.getLocalizedString(successMessageCode, executed);
    }


    @Override
    public boolean hasPreActionWait() {
        // Output actions report no wait before the action.
        return false;
    }

    @Override
    public boolean hasPostActionWait() {
        // Output actions report no wait after the action.
        return false;
    }
	
	
}
