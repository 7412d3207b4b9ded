/*
 * Defines the fixed catalogue of app and web automation commands as enum constants. Each constant
 * carries a command code, a parameter count, option metadata and a localized help text.
 * Per-command answers, such as parameter names, recording keys, option keys and default values,
 * come from switches on the constant itself. There are two lookup paths: get and exists read a
 * code map built in the static block from the ALL_ACTIONS subset, while getAppActionForCommand
 * compares the string against a chain of literals and also resolves constants left out of that
 * subset. isGesture builds on getAppActionForCommand, getParamIDs builds on getParamInfo, and both
 * XML writers walk list(), so only the subset is ever emitted.
 */
package com.dalnonex.common.uiaction.appaction;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.uiaction.ActionXmlWriter;
import com.dalnonex.common.uiaction.UiAction;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamWriter;

/**
 * Every constant keeps the same answers for the wait questions: no wait before the action, a wait
 * after it. Everything else varies per constant through the switch statements below, so a new
 * constant must be added to each switch where it needs a non-null answer, to
 * getAppActionForCommand, and to ALL_ACTIONS if get, exists and the XML writers should see it.
 */
public enum AppAction implements UiAction {
    /**
     * The documentation argument is evaluated once per constant while the enum class initializes,
     * so getDocumentation returns the text for whatever locale Localizer used at that moment.
     * PRECISION_PINCH, PINCH_OPEN and PINCH_CLOSED reuse the same pinch documentation key as
     * PINCH.
     */
    TAP("tap", 3, 4, 3, Localizer.getLocalizedString("AppAction.Doc.Tap")), BACK("back", 0, Localizer.getLocalizedString("AppAction.Doc.Back")), DOUBLE_TAP("doubleTap", 2, Localizer.getLocalizedString("AppAction.Doc.DoubleTap")), TAP_PAN("tapPan", 2, Localizer.getLocalizedString("AppAction.Doc.TapPan")), LONG_PRESS("longPress", 2, Localizer.getLocalizedString("AppAction.Doc.LongPress")), PINCH("pinch", 4, 3, 4, Localizer.getLocalizedString("AppAction.Doc.Pinch")), PRECISION_PINCH("precisionPinch", 3, 3, 3, Localizer.getLocalizedString("AppAction.Doc.Pinch")), PINCH_OPEN("pinchOpen", 3, 3, 3, Localizer.getLocalizedString("AppAction.Doc.Pinch")), PINCH_CLOSED("pinchClosed", 3, 3, 3, Localizer.getLocalizedString("AppAction.Doc.Pinch")), TYPE("type", 2, Localizer.getLocalizedString("AppAction.Doc.Type")), KEY_PRESS("keyPress", 2, Localizer.getLocalizedString("AppAction.Doc.KeyPress")), CAPS_LOCK_ON("capsLockOn", 0, Localizer.getLocalizedString("AppAction.Doc.CapsLockOn")), KEYBOARD_RETURN("keyboardReturn", 2, Localizer.getLocalizedString("AppAction.Doc.KeyboardReturn")), MULTITOUCH("multiTouch", 2, Localizer.getLocalizedString("AppAction.Doc.Multitouch")), SWIPE("swipe", 4, 2, 4, Localizer.getLocalizedString("AppAction.Doc.Swipe")), SCROLL("scroll", 3, Localizer.getLocalizedString("AppAction.Doc.Scroll")), SCALE("scale", 3, Localizer.getLocalizedString("AppAction.Doc.Scale")), SCROLL_TO_VISIBLE("scrollToVisible", 3, Localizer.getLocalizedString("AppAction.Doc.ScrollToVisible")), PAN("pan", 4, 4, 4, Localizer.getLocalizedString("AppAction.Doc.Pan")), NO_OP("noOp", 0, Localizer.getLocalizedString("AppAction.Doc.NoOp")), ROTATE("rotate", 3, Localizer.getLocalizedString("AppAction.Doc.Rotate")), ROTATE_LEFT("rotateLeft", 2, Localizer.getLocalizedString("AppAction.Doc.RotateLeft")), ROTATE_RIGHT("rotateRight", 2, Localizer.getLocalizedString("AppAction.Doc.RotateRight")), PRECISION_ROTATE("precisionRotate", 2, Localizer.getLocalizedString("AppAction.Doc.PrceisionRotate")), SELECT("select", 3, Localizer.getLocalizedString("AppAction.Doc.Select")), SELECT_DATE("selectDate", 2, Localizer.getLocalizedString("AppAction.Doc.SelectDate")), SELECT_SEGMENT("selectSegment", 2, Localizer.getLocalizedString("AppAction.Doc.SelectSegment")), SELECT_PAGE("selectPage", 2, Localizer.getLocalizedString("AppAction.Doc.SelectPage")), SELECT_UIWEBVIEW("selectUIWebView", 1, Localizer.getLocalizedString("AppAction.Doc.SelectUIWebView")), SET_SWITCH("setSwitch", 2, Localizer.getLocalizedString("AppAction.Doc.SetSwitch")), SET_SLIDER("setSlider", 2, Localizer.getLocalizedString("AppAction.Doc.SetSlider")), SET_STEPPER("setStepper", 2, Localizer.getLocalizedString("AppAction.Doc.SetStepper")), SET_ORIENTATION("setOrientation", 1, Localizer.getLocalizedString("AppAction.Doc.SetOrientation")), SET_PORTRAIT("portrait", 0, Localizer.getLocalizedString("AppAction.Doc.SetPortrait")), SET_PORTRAIT_UPSIDEDOWN("portraitUpsideDown", 0, Localizer.getLocalizedString("AppAction.Doc.SetPortraitUpsideDown")), SET_LANDSCAPE_LEFT("landscapeLeft", 0, Localizer.getLocalizedString("AppAction.Doc.SetLandscapeLeft")), SET_LANDSCAPE_RIGHT("landscapeRight", 0, Localizer.getLocalizedString("AppAction.Doc.SetLandscapeRight")), SHAKE("shake", 0, Localizer.getLocalizedString("AppAction.Doc.Shake")), RESET_APP_STATE("resetAppState", 0, Localizer.getLocalizedString("AppAction.Doc.ResetAppState")), TERMINATE("terminate", 0, Localizer.getLocalizedString("AppAction.Doc.Terminate")), MENU("menu", 0, Localizer.getLocalizedString("AppAction.Doc.Menu")), DISMISS("dismiss", 0, Localizer.getLocalizedString("AppAction.Doc.Dismiss")), SELECT_ITEM("selectItem", 1, Localizer.getLocalizedString("AppAction.Doc.SelectItem")), HUD_ON("hudOn", 1, Localizer.getLocalizedString("AppAction.Doc.HudOn")), HUD_OFF("hudOff", 0, Localizer.getLocalizedString("AppAction.Doc.HudOff")), SET_MAP_REGION("setMapRegion", 3, Localizer.getLocalizedString("AppAction.Doc.SetMapRegion")), UI_AUTOMATION("UIAutomation", 1, Localizer.getLocalizedString("AppAction.Doc.UIAutomation")), WEB_ADD_SELECTION("webAddSelection", 2, Localizer.getLocalizedString("AppAction.Doc.WebAddSelection")), WEB_ASSIGN_ID("webAssignId", 2, Localizer.getLocalizedString("AppAction.Doc.WebAssignId")), WEB_BACK("webBack", 0, Localizer.getLocalizedString("AppAction.Doc.WebBack")), WEB_CHECK("webCheck", 1, Localizer.getLocalizedString("AppAction.Doc.WebCheck")), WEB_CLICK("webClick", 3, 4, 3, Localizer.getLocalizedString("AppAction.Doc.WebClick")), WEB_CLICK_AT("webClickAt", 2, Localizer.getLocalizedString("AppAction.Doc.WebClickAt")), WEB_PAN("webPan", 4, 4, 4, Localizer.getLocalizedString("AppAction.Doc.WebPan")), WEB_CLOSE("webClose", 0, Localizer.getLocalizedString("AppAction.Doc.WebClose")), WEB_CONTEXT_MENU("webContextMenu", 1, Localizer.getLocalizedString("AppAction.Doc.WebContextMenu")), WEB_CREATE_COOKIE("webCreateCookie", 2, Localizer.getLocalizedString("AppAction.Doc.WebCreateCookie")), WEB_DELETE_COOKIE("webDeleteCookie", 2, Localizer.getLocalizedString("AppAction.Doc.WebDeleteCookie")), WEB_DOUBLE_CLICK("webDoubleClick", 2, Localizer.getLocalizedString("AppAction.Doc.WebDoubleClick")), WEB_DOUBLE_CLICK_AT("webDoubleClickAt", 2, Localizer.getLocalizedString("AppAction.Doc.WebDoubleClickAt")), WEB_DRAG_AND_DROP("webDragAndDrop", 2, Localizer.getLocalizedString("AppAction.Doc.WebDragAndDrop")), WEB_DRAG_AND_DROP_TO_OBJECT("webDragAndDropToObject", 2, Localizer.getLocalizedString("AppAction.Doc.WebDragAndDropToObject")), WEB_FIRE_EVENT("webFireEvent", 2, Localizer.getLocalizedString("AppAction.Doc.WebFireEvent")), WEB_HIGHLIGHT("webHighlight", 1, Localizer.getLocalizedString("AppAction.Doc.WebHighlight")), WEB_REFRESH("webRefresh", 0, Localizer.getLocalizedString("AppAction.Doc.WebRefresh")), WEB_REMOVE_ALL_SELECTIONS("webRemoveAllSelections", 1, Localizer.getLocalizedString("AppAction.Doc.WebRemoveAllSelections")), WEB_REMOVE_SELECTION("webRemoveSelection", 2, Localizer.getLocalizedString("AppAction.Doc.WebRemoveSelection")), WEB_RUN_SCRIPT("webRunScript", 1, Localizer.getLocalizedString("AppAction.Doc.WebRunScript")), WEB_SCROLL("webScroll", 3, Localizer.getLocalizedString("AppAction.Doc.WebScroll")), WEB_SELECT("webSelect", 2, Localizer.getLocalizedString("AppAction.Doc.WebSelect")), WEB_SELECT_FRAME("webSelectFrame", 1, Localizer.getLocalizedString("AppAction.Doc.WebSelectFrame")), WEB_SUBMIT("webSubmit", 1, Localizer.getLocalizedString("AppAction.Doc.WebSubmit")), WEB_TYPE("webType", 2, Localizer.getLocalizedString("AppAction.Doc.WebType")), WEB_TYPE_PASSWORD("webTypePassword", 2, Localizer.getLocalizedString("AppAction.Doc.WebTypePassword")), WEB_KEYBOARD_RETURN("webKeyboardReturn", 2, Localizer.getLocalizedString("AppAction.Doc.WebKeyboardReturn")), WEB_KEYBOARD_TAB("webKeyboardTab", 2, Localizer.getLocalizedString("AppAction.Doc.WebKeyboardTab")), WEB_UNCHECK("webUncheck", 1, Localizer.getLocalizedString("AppAction.Doc.WebUncheck"));
    
    /**
     * Unmodifiable, ordered subset of the constants, assigned in the static block. Its order, not
     * the enum declaration order, drives list() and both XML writers; for example SWIPE comes
     * before MULTITOUCH here, though MULTITOUCH is declared first.
     */
    private static final List<AppAction> ALL_ACTIONS;
    /**
     * Filled once in the static block and never changed afterwards. Being a HashMap, its key order
     * is unspecified, which carries over to the array getCodes returns.
     */
    private static final Map<String, AppAction> CODE_LOOKUP;
    /**
     * Command name used as the lookup key and as the name attribute in the Command XML. Matching
     * on it is exact and case-sensitive; UIAutomation is the only code that starts with an
     * uppercase letter.
     */
    private String code;
    private String documentation;
    /**
     * Declared number of parameters. It is not derived from getParamInfo and need not match that
     * array's length.
     */
    private int parameterCount;
    /**
     * Number of sub-values inside the options parameter; 0 for constants built with the
     * three-argument constructor, and hasOptions tests it against 0.
     */
    private int optionsCount;
    /**
     * Position assigned to the options parameter. In every five-argument declaration it equals the
     * parameter count: TAP has 3 and 3, SWIPE 4 and 4, PINCH 4 and 4.
     */
    private int optionsParamIndex;
    
    /**
     * Used for commands without options. Both option fields are set to 0, so hasOptions is false
     * and getOptionsParamIndex returns 0 for these constants.
     */
    private AppAction(final String code, final int parameterCount, final String documentation) {
        this.code = code;
        this.documentation = documentation;
        this.parameterCount = parameterCount;
        this.optionsCount = 0;
        this.optionsParamIndex = 0;
    }
    
    /**
     * Used only by the nine constants that carry options. For example, TAP passes 3 parameters, 4
     * options and options index 3, while SWIPE passes 4, 2 and 4.
     */
    private AppAction(final String code, final int parameterCount, final int optionsCount, final int optionsParamIndex, final String documentation) {
        this.code = code;
        this.documentation = documentation;
        this.parameterCount = parameterCount;
        this.optionsCount = optionsCount;
        this.optionsParamIndex = optionsParamIndex;
    }
    
    @Override
    public String getCode() {
        return this.code;
    }
    
    @Override
    public int getParameterCount() {
        return this.parameterCount;
    }
    
    @Override
    public int getOptionsCount() {
        return this.optionsCount;
    }
    
    @Override
    public int getOptionsParamIndex() {
        return this.optionsParamIndex;
    }
    
    /**
     * Supplies the default text for parameter i. Only PINCH_OPEN and PINCH_CLOSED have a non-empty
     * default, at index 1, which getParamInfo names Scale for both: 1.5 for open and 0.5 for
     * closed. Every other constant or index yields the empty string, never null.
     */
    @Override
    public String getDefaultParameter(final int i) {
        switch (this) {
            // The PINCH_OPEN case has no break. When i is neither 0 nor 1, control falls into the
            // PINCH_CLOSED case, whose tests check the same i and also fail, so the method still
            // returns the empty string. For example, PINCH_OPEN with i = 2 returns an empty
            // string.
            case PINCH_OPEN: {
                if (i == 0) {
                    return "";
                }
                if (i == 1) {
                    return "1.5";
                }
            }
            case PINCH_CLOSED: {
                if (i == 0) {
                    return "";
                }
                if (i == 1) {
                    return "0.5";
                }
                break;
            }
        }
        // Reached by all other constants and by any index the pinch cases do not match, including
        // negative values.
        return "";
    }
    
    @Override
    public String getDocumentation() {
        return this.documentation;
    }
    
    /**
     * Returns the shared unmodifiable list itself, not a copy. Any add or remove on it throws
     * UnsupportedOperationException, and its order is the ALL_ACTIONS order.
     */
    public static List<AppAction> list() {
        return AppAction.ALL_ACTIONS;
    }
    
    /**
     * True only for codes of ALL_ACTIONS members. A declared code such as webSubmit returns false
     * here, even though getAppActionForCommand resolves it.
     */
    public static boolean exists(final String s) {
        return AppAction.CODE_LOOKUP.containsKey(s);
    }
    
    /**
     * Returns null for any code outside ALL_ACTIONS, so callers must check for null or call exists
     * first. For example, get("tap") gives TAP, but get("webCheck") gives null.
     */
    public static AppAction get(final String s) {
        return AppAction.CODE_LOOKUP.get(s);
    }
    
    /**
     * Builds a fresh array sized to the map on each call, so callers may change it freely. Element
     * order follows the HashMap and is unspecified.
     */
    public static String[] getCodes() {
        return AppAction.CODE_LOOKUP.keySet().toArray(new String[AppAction.CODE_LOOKUP.size()]);
    }
    
    /**
     * Sorts a fresh copy from getCodes in natural String order, which is case-sensitive and by
     * character code, so the shared map is untouched. For example, back, capsLockOn and doubleTap
     * come out in that order.
     */
    public static String[] getSortedCodes() {
        final String[] codes = getCodes();
        Arrays.sort(codes);
        return codes;
    }
    
    /**
     * Returns false for every constant; no command is marked deprecated.
     */
    public boolean isDeprecated() {
        return false;
    }
    
    /**
     * Turns each parameter name from getParamInfo into a key by prefixing AppAction.ParamName. For
     * example, TYPE yields AppAction.ParamName.Locator and AppAction.ParamName.Text. A null or
     * empty parameter array both give null rather than an empty array, so SHAKE or BACK return
     * null, and writeCommandXml checks for that.
     */
    public String[] getParamIDs() {
        final WaitParam[] paramInfo = this.getParamInfo();
        if (paramInfo != null && paramInfo.length > 0) {
            final String[] array = new String[paramInfo.length];
            for (int i = 0; i < array.length; ++i) {
                array[i] = "AppAction.ParamName." + paramInfo[i].getName();
            }
            return array;
        }
        return null;
    }
    
    /**
     * Returns a boxed Boolean, computed from optionsCount. It is true for exactly the nine
     * five-argument constants: TAP, PINCH, PRECISION_PINCH, PINCH_OPEN, PINCH_CLOSED, SWIPE, PAN,
     * WEB_CLICK and WEB_PAN.
     */
    public Boolean hasOptions() {
        return this.optionsCount > 0;
    }
    
    /**
     * Names the values captured when this command is recorded, in parameter order. Wherever
     * options appears, it is the last entry. Constants without a case, such as PINCH_OPEN,
     * PRECISION_PINCH, TYPE and WEB_KEYBOARD_RETURN, get null, so callers must handle a missing
     * key list.
     */
    @Override
    public String[] getRecordingParamKeys() {
        switch (this) {
            case SET_ORIENTATION: {
                return new String[] { "orientation" };
            }
            case KEYBOARD_RETURN: {
                return new String[] { "locator", "keyAction" };
            }
            // PAN and its web counterpart share one key list, as do TAP and WEB_CLICK below; a
            // change to one of a pair therefore changes both.
            case WEB_PAN:
            case PAN: {
                return new String[] { "locator", "offset", "precision", "options" };
            }
            case PINCH: {
                return new String[] { "locator", "scale", "precision", "options" };
            }
            case TAP:
            case WEB_CLICK: {
                return new String[] { "locator", "precision", "options" };
            }
            case DOUBLE_TAP:
            case WEB_DOUBLE_CLICK:
            case TAP_PAN:
            case MULTITOUCH: {
                return new String[] { "locator", "precision" };
            }
            case SWIPE: {
                return new String[] { "locator", "direction", "precision", "options" };
            }
            case ROTATE: {
                return new String[] { "locator", "radians", "precision", "options" };
            }
            case SCROLL: {
                return new String[] { "locator", "offset", "precision" };
            }
            case WEB_SCROLL: {
                return new String[] { "locator", "top", "left" };
            }
            case SET_MAP_REGION: {
                return new String[] { "locator", "center", "span" };
            }
            case SCALE: {
                return new String[] { "locator", "scale", "offset" };
            }
            case SELECT: {
                return new String[] { "locator", "component", "rowLocator" };
            }
            case WEB_SELECT: {
                return new String[] { "locator", "optionLocator" };
            }
            case SELECT_DATE: {
                return new String[] { "locator", "dateValue" };
            }
            case SELECT_SEGMENT: {
                return new String[] { "locator", "segment" };
            }
            case SELECT_PAGE: {
                return new String[] { "locator", "page" };
            }
            case LONG_PRESS: {
                return new String[] { "locator", "duration" };
            }
            default: {
                return null;
            }
        }
    }
    
    /**
     * Names the sub-values held inside the options parameter. For TAP and WEB_CLICK the four names
     * match their optionsCount of 4, and the pinch family's three names match their optionsCount
     * of 3. Constants without a case here, such as ROTATE, get null.
     */
    public String[] getOptionParamKeys() {
        switch (this) {
            case PINCH_OPEN:
            case PINCH_CLOSED:
            case PINCH:
            case PRECISION_PINCH: {
                return new String[] { "pinchLocation", "touchLocation0", "touchLocation1" };
            }
            case WEB_PAN:
            case PAN: {
                return new String[] { "panLocation", "offsetMode" };
            }
            case TAP:
            case WEB_CLICK: {
                return new String[] { "tapCount", "touchCount", "duration", "tapOffset" };
            }
            case SWIPE: {
                return new String[] { "numberOfTouches", "speed" };
            }
            default: {
                return null;
            }
        }
    }
    
    /**
     * Lists the named parameters shown for this command. getParamIDs turns these names into the
     * text of the Param elements written by writeCommandXml. The array length is separate from
     * parameterCount: TAP declares 3 parameters but lists only Locator and Precision.
     */
    @Override
    public WaitParam[] getParamInfo() {
        switch (this) {
            case PINCH_OPEN: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Scale") };
            }
            case PINCH_CLOSED: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Scale") };
            }
            case SET_ORIENTATION: {
                return new WaitParam[] { new WaitParam("Orientation") };
            }
            // The keyboard-return and tab commands, native and web, share the Locator and
            // KeyAction pair, although only KEYBOARD_RETURN has recording keys.
            case KEYBOARD_RETURN:
            case WEB_KEYBOARD_RETURN:
            case WEB_KEYBOARD_TAB: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("KeyAction") };
            }
            case WEB_PAN:
            case PAN: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("ContentOffset"), new WaitParam("Precision") };
            }
            case PINCH: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Scale"), new WaitParam("Precision") };
            }
            case TAP:
            case WEB_CLICK:
            case DOUBLE_TAP:
            case WEB_DOUBLE_CLICK:
            case TAP_PAN:
            case MULTITOUCH:
            // PRECISION_PINCH and PRECISION_ROTATE share the two-name list used by the tap family,
            // not the three-name PINCH and ROTATE lists.
            case PRECISION_PINCH:
            case PRECISION_ROTATE: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Precision") };
            }
            case SWIPE: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Direction"), new WaitParam("Precision") };
            }
            case ROTATE: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Rotation"), new WaitParam("Precision") };
            }
            case SCROLL: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("ContentOffset"), new WaitParam("Precision") };
            }
            case WEB_SCROLL: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Top"), new WaitParam("Left") };
            }
            case SET_MAP_REGION: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("MapCenter"), new WaitParam("MapSpan") };
            }
            case SCALE: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Scale"), new WaitParam("ContentOffset") };
            }
            case SELECT: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Component"), new WaitParam("RowLocator") };
            }
            case WEB_SELECT: {
                // WEB_SELECT is the only case whose first name is SelectLocator instead of
                // Locator, so its first parameter key differs from the other locator-first
                // commands.
                return new WaitParam[] { new WaitParam("SelectLocator"), new WaitParam("OptionLocator") };
            }
            case SELECT_DATE: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("DateValue") };
            }
            case SELECT_SEGMENT: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Segment") };
            }
            case SELECT_PAGE: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Page") };
            }
            case LONG_PRESS: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Duration") };
            }
            case TYPE: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Text") };
            }
            case KEY_PRESS: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Key") };
            }
            case SCROLL_TO_VISIBLE: {
                return new WaitParam[] { new WaitParam("ScrollViewLocator"), new WaitParam("ElementLocator"), new WaitParam("ScrollDirection") };
            }
            case ROTATE_LEFT: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Radians") };
            }
            case ROTATE_RIGHT: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Radians") };
            }
            // These parameterless commands return null, the same result as the default branch. As
            // a result, getParamIDs gives null and writeCommandXml writes a Command element with
            // no Param children.
            case SET_PORTRAIT:
            case SET_PORTRAIT_UPSIDEDOWN:
            case SET_LANDSCAPE_LEFT:
            case SET_LANDSCAPE_RIGHT:
            case SHAKE:
            case RESET_APP_STATE:
            case TERMINATE:
            case MENU:
            case DISMISS:
            case CAPS_LOCK_ON: {
                return null;
            }
            case SELECT_ITEM:
            case SELECT_UIWEBVIEW: {
                return new WaitParam[] { new WaitParam("Locator") };
            }
            case HUD_ON: {
                return new WaitParam[] { new WaitParam("Color") };
            }
            case HUD_OFF:
            case NO_OP: {
                return null;
            }
            case UI_AUTOMATION: {
                return new WaitParam[] { new WaitParam("Script") };
            }
            case WEB_TYPE:
            case WEB_TYPE_PASSWORD: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Text") };
            }
            case SET_SLIDER:
            case SET_STEPPER:
            case SET_SWITCH: {
                return new WaitParam[] { new WaitParam("Locator"), new WaitParam("Value") };
            }
            case WEB_RUN_SCRIPT: {
                return new WaitParam[] { new WaitParam("Script") };
            }
            // Reached by constants with no case above, such as BACK, WEB_SELECT_FRAME and
            // WEB_DRAG_AND_DROP, which therefore also report no parameter names.
            default: {
                return null;
            }
        }
    }
    
    /**
     * Returns false for every constant, so no constant asks for a wait before it runs.
     */
    @Override
    public boolean hasPreActionWait() {
        return false;
    }
    
    /**
     * Returns true for every constant, so each constant reports a wait after it runs.
     */
    @Override
    public boolean hasPostActionWait() {
        return true;
    }
    
    /**
     * Takes a command string, not a constant, and resolves it through getAppActionForCommand. An
     * unknown name therefore prints the unsupported-command message and returns false. A null
     * string throws NullPointerException at the first equals call, because s.equals is invoked
     * before any other check.
     */
    public static boolean isGesture(final String s) {
        final AppAction appAction = getAppActionForCommand(s);
        if (appAction == null) {
            return false;
        }
        // The gesture set includes the keyboard commands KEY_PRESS and CAPS_LOCK_ON alongside the
        // touch gestures, while TYPE, KEYBOARD_RETURN and all web typing commands fall to the
        // default branch and count as non-gestures.
        switch (appAction) {
            case PINCH_OPEN:
            case PINCH_CLOSED:
            case WEB_PAN:
            case PAN:
            case PINCH:
            case TAP:
            case WEB_CLICK:
            case DOUBLE_TAP:
            case WEB_DOUBLE_CLICK:
            case TAP_PAN:
            case MULTITOUCH:
            case SWIPE:
            case ROTATE:
            case SCROLL:
            case WEB_SCROLL:
            case SET_MAP_REGION:
            case SCALE:
            case LONG_PRESS:
            case PRECISION_PINCH:
            case PRECISION_ROTATE:
            case KEY_PRESS:
            case SCROLL_TO_VISIBLE:
            case ROTATE_LEFT:
            case ROTATE_RIGHT:
            case CAPS_LOCK_ON: {
                return true;
            }
            default: {
                return false;
            }
        }
    }
    
    /**
     * Resolves a code by testing equals against each literal in turn, and the first match wins.
     * Unlike get, it also resolves constants left out of ALL_ACTIONS, such as webSubmit, webCheck
     * and UIAutomation. Matching is exact and case-sensitive, so Tap passes through every test and
     * ends at the fallback below. The argument must not be null, since equals is called on it.
     */
    public static AppAction getAppActionForCommand(final String s) {
        if (s.equals("tap")) {
            return AppAction.TAP;
        }
        if (s.equals("back")) {
            return AppAction.BACK;
        }
        if (s.equals("doubleTap")) {
            return AppAction.DOUBLE_TAP;
        }
        if (s.equals("tapPan")) {
            return AppAction.TAP_PAN;
        }
        if (s.equals("longPress")) {
            return AppAction.LONG_PRESS;
        }
        if (s.equals("pinch")) {
            return AppAction.PINCH;
        }
        if (s.equals("type")) {
            return AppAction.TYPE;
        }
        if (s.equals("keyPress")) {
            return AppAction.KEY_PRESS;
        }
        if (s.equals("capsLockOn")) {
            return AppAction.CAPS_LOCK_ON;
        }
        if (s.equals("keyboardReturn")) {
            return AppAction.KEYBOARD_RETURN;
        }
        if (s.equals("multiTouch")) {
            return AppAction.MULTITOUCH;
        }
        if (s.equals("swipe")) {
            return AppAction.SWIPE;
        }
        if (s.equals("pan")) {
            return AppAction.PAN;
        }
        if (s.equals("rotate")) {
            return AppAction.ROTATE;
        }
        if (s.equals("rotateLeft")) {
            return AppAction.ROTATE_LEFT;
        }
        if (s.equals("rotateRight")) {
            return AppAction.ROTATE_RIGHT;
        }
        if (s.equals("precisionRotate")) {
            return AppAction.PRECISION_ROTATE;
        }
        if (s.equals("pinch")) {
            return AppAction.PINCH;
        }
        if (s.equals("pinchOpen")) {
            return AppAction.PINCH_OPEN;
        }
        if (s.equals("pinchClosed")) {
            return AppAction.PINCH_CLOSED;
        }
        if (s.equals("precisionPinch")) {
            return AppAction.PRECISION_PINCH;
        }
        if (s.equals("scroll")) {
            return AppAction.SCROLL;
        }
        if (s.equals("scale")) {
            return AppAction.SCALE;
        }
        if (s.equals("scrollToVisible")) {
            return AppAction.SCROLL_TO_VISIBLE;
        }
        if (s.equals("noOp")) {
            return AppAction.NO_OP;
        }
        if (s.equals("select")) {
            return AppAction.SELECT;
        }
        if (s.equals("selectDate")) {
            return AppAction.SELECT_DATE;
        }
        if (s.equals("selectSegment")) {
            return AppAction.SELECT_SEGMENT;
        }
        if (s.equals("selectPage")) {
            return AppAction.SELECT_PAGE;
        }
        if (s.equals("selectUIWebView")) {
            return AppAction.SELECT_UIWEBVIEW;
        }
        if (s.equals("setSwitch")) {
            return AppAction.SET_SWITCH;
        }
        if (s.equals("setSlider")) {
            return AppAction.SET_SLIDER;
        }
        if (s.equals("setStepper")) {
            return AppAction.SET_STEPPER;
        }
        if (s.equals("setOrientation")) {
            return AppAction.SET_ORIENTATION;
        }
        if (s.equals("portrait")) {
            return AppAction.SET_PORTRAIT;
        }
        if (s.equals("portraitUpsideDown")) {
            return AppAction.SET_PORTRAIT_UPSIDEDOWN;
        }
        if (s.equals("landscapeLeft")) {
            return AppAction.SET_LANDSCAPE_LEFT;
        }
        if (s.equals("landscapeRight")) {
            return AppAction.SET_LANDSCAPE_RIGHT;
        }
        if (s.equals("shake")) {
            return AppAction.SHAKE;
        }
        if (s.equals("resetAppState")) {
            return AppAction.RESET_APP_STATE;
        }
        if (s.equals("terminate")) {
            return AppAction.TERMINATE;
        }
        if (s.equals("menu")) {
            return AppAction.MENU;
        }
        if (s.equals("dismiss")) {
            return AppAction.DISMISS;
        }
        if (s.equals("selectItem")) {
            return AppAction.SELECT_ITEM;
        }
        if (s.equals("hudOn")) {
            return AppAction.HUD_ON;
        }
        if (s.equals("hudOff")) {
            return AppAction.HUD_OFF;
        }
        if (s.equals("setMapRegion")) {
            return AppAction.SET_MAP_REGION;
        }
        if (s.equals("UIAutomation")) {
            return AppAction.UI_AUTOMATION;
        }
        // From here on the checks cover web commands, many of which exist only through this method
        // and not through get or exists.
        if (s.equals("webClick")) {
            return AppAction.WEB_CLICK;
        }
        if (s.equals("webPan")) {
            return AppAction.WEB_PAN;
        }
        if (s.equals("webType")) {
            return AppAction.WEB_TYPE;
        }
        if (s.equals("webSelectFrame")) {
            return AppAction.WEB_SELECT_FRAME;
        }
        if (s.equals("webKeyboardReturn")) {
            return AppAction.WEB_KEYBOARD_RETURN;
        }
        if (s.equals("webKeyboardTab")) {
            return AppAction.WEB_KEYBOARD_TAB;
        }
        if (s.equals("webTypePassword")) {
            return AppAction.WEB_TYPE_PASSWORD;
        }
        if (s.equals("webDoubleClick")) {
            return AppAction.WEB_DOUBLE_CLICK;
        }
        if (s.equals("webDoubleClickAt")) {
            return AppAction.WEB_DOUBLE_CLICK_AT;
        }
        if (s.equals("webDragAndDrop")) {
            return AppAction.WEB_DRAG_AND_DROP;
        }
        if (s.equals("webDragAndDropToObject")) {
            return AppAction.WEB_DRAG_AND_DROP_TO_OBJECT;
        }
        if (s.equals("webRunScript")) {
            return AppAction.WEB_RUN_SCRIPT;
        }
        if (s.equals("webScroll")) {
            return AppAction.WEB_SCROLL;
        }
        if (s.equals("webSelect")) {
            return AppAction.WEB_SELECT;
        }
        if (s.equals("webAddSelection")) {
            return AppAction.WEB_ADD_SELECTION;
        }
        if (s.equals("webAssignId")) {
            return AppAction.WEB_ASSIGN_ID;
        }
        if (s.equals("webBack")) {
            return AppAction.WEB_BACK;
        }
        if (s.equals("webCheck")) {
            return AppAction.WEB_CHECK;
        }
        if (s.equals("webClickAt")) {
            return AppAction.WEB_CLICK_AT;
        }
        if (s.equals("webClose")) {
            return AppAction.WEB_CLOSE;
        }
        if (s.equals("webContextMenu")) {
            return AppAction.WEB_CONTEXT_MENU;
        }
        if (s.equals("webCreateCookie")) {
            return AppAction.WEB_CREATE_COOKIE;
        }
        if (s.equals("webDeleteCookie")) {
            return AppAction.WEB_DELETE_COOKIE;
        }
        if (s.equals("webDoubelClickAt")) {
            return AppAction.WEB_DOUBLE_CLICK_AT;
        }
        if (s.equals("webFireEvent")) {
            return AppAction.WEB_FIRE_EVENT;
        }
        if (s.equals("webHighlight")) {
            return AppAction.WEB_HIGHLIGHT;
        }
        if (s.equals("webRefresh")) {
            return AppAction.WEB_REFRESH;
        }
        if (s.equals("webRemoveAllSelections")) {
            return AppAction.WEB_REMOVE_ALL_SELECTIONS;
        }
        if (s.equals("webRemoveSelection")) {
            return AppAction.WEB_REMOVE_SELECTION;
        }
        if (s.equals("webSubmit")) {
            return AppAction.WEB_SUBMIT;
        }
        if (s.equals("webUncheck")) {
            return AppAction.WEB_UNCHECK;
        }
        // Reached only when no literal matched. The message goes to standard output and the caller
        // receives null, which isGesture maps to false.
        System.out.println("Unsupported app command: " + s);
        return null;
    }
    
    /**
     * Writes one Command element whose name attribute is the code, with one Param child per entry
     * of getParamIDs. For example, TYPE produces a Command named type holding two Param elements
     * with the texts AppAction.ParamName.Locator and AppAction.ParamName.Text. The writer must be
     * at a position where an element may start, and any writer failure propagates to the caller.
     */
    public void writeCommandXml(final XMLStreamWriter xmlStreamWriter) throws Exception {
        xmlStreamWriter.writeStartElement("Command");
        xmlStreamWriter.writeAttribute("name", this.code);
        final String[] paramIDs = this.getParamIDs();
        // When getParamIDs returns null, the loop is skipped and the Command element stays empty,
        // as it does for SHAKE or TERMINATE.
        if (paramIDs != null) {
            for (int i = 0; i < paramIDs.length; ++i) {
                xmlStreamWriter.writeStartElement("Param");
                xmlStreamWriter.writeCharacters(paramIDs[i]);
                xmlStreamWriter.writeEndElement();
            }
        }
        // Closes Command after all of its Param children. Every start element in this method is
        // matched by an end element, so the writer's nesting depth is the same on exit as on
        // entry.
        xmlStreamWriter.writeEndElement();
    }
    
    /**
     * Writes one Command element per member of list() in ALL_ACTIONS order. Constants outside that
     * subset, such as WEB_SUBMIT, never appear in the output.
     */
    public static void writeCommands(final XMLStreamWriter xmlStreamWriter) throws Exception {
        for (final AppAction appAction : list()) {
            appAction.writeCommandXml(xmlStreamWriter);
        }
    }
    
    /**
     * Walks the same ALL_ACTIONS order but hands each constant to ActionXmlWriter.writeAction
     * instead of writeCommandXml; exceptions from that call stop the loop and propagate.
     */
    public static void writeCommandsXml(final XMLStreamWriter xmlStreamWriter) throws Exception {
        for (final AppAction appAction : list()) {
            ActionXmlWriter.writeAction(xmlStreamWriter, appAction);
        }
    }
    
    static {
        // Runs after every enum constant has been constructed, so each reference in this list is
        // non-null. ALL_ACTIONS must be assigned before the loop below reads it, otherwise the
        // loop would see null and fail.
        ALL_ACTIONS = Collections.unmodifiableList(Arrays.asList(AppAction.TAP, AppAction.BACK, AppAction.DOUBLE_TAP, AppAction.TAP_PAN, AppAction.LONG_PRESS, AppAction.PINCH, AppAction.PRECISION_PINCH, AppAction.PINCH_OPEN, AppAction.PINCH_CLOSED, AppAction.TYPE, AppAction.KEY_PRESS, AppAction.CAPS_LOCK_ON, AppAction.KEYBOARD_RETURN, AppAction.SWIPE, AppAction.MULTITOUCH, AppAction.PAN, AppAction.SCROLL, AppAction.SCALE, AppAction.SCROLL_TO_VISIBLE, AppAction.NO_OP, AppAction.ROTATE, AppAction.ROTATE_LEFT, AppAction.ROTATE_RIGHT, AppAction.PRECISION_ROTATE, AppAction.SELECT, AppAction.SELECT_DATE, AppAction.SELECT_SEGMENT, AppAction.SELECT_PAGE, AppAction.SELECT_UIWEBVIEW, AppAction.SET_SWITCH, AppAction.SET_SLIDER, AppAction.SET_STEPPER, AppAction.SET_ORIENTATION, AppAction.SET_PORTRAIT, AppAction.SET_PORTRAIT_UPSIDEDOWN, AppAction.SET_LANDSCAPE_LEFT, AppAction.SET_LANDSCAPE_RIGHT, AppAction.SHAKE, AppAction.RESET_APP_STATE, AppAction.TERMINATE, AppAction.MENU, AppAction.DISMISS, AppAction.SELECT_ITEM, AppAction.HUD_ON, AppAction.HUD_OFF, AppAction.SET_MAP_REGION, AppAction.WEB_CLICK, AppAction.WEB_PAN, AppAction.WEB_TYPE, AppAction.WEB_SELECT_FRAME, AppAction.WEB_TYPE_PASSWORD, AppAction.WEB_KEYBOARD_RETURN, AppAction.WEB_KEYBOARD_TAB, AppAction.WEB_DOUBLE_CLICK, AppAction.WEB_DRAG_AND_DROP, AppAction.WEB_DRAG_AND_DROP_TO_OBJECT, AppAction.WEB_RUN_SCRIPT, AppAction.WEB_SCROLL, AppAction.WEB_SELECT));
        // Only the actions in ALL_ACTIONS can be looked up by code.
        CODE_LOOKUP = new HashMap<String, AppAction>();
        // Each put keys a constant by its code. If two listed constants shared a code, the later
        // one in list order would replace the earlier; the codes listed here are all distinct.
        for (final AppAction appAction : AppAction.ALL_ACTIONS) {
            AppAction.CODE_LOOKUP.put(appAction.getCode(), appAction);
        }
    }
}
