/*
 * Defines the fixed set of app UI commands, each with a wire code, a declared parameter count and
 * localized help text, and lets callers look commands up, describe their parameters and export
 * them as XML. The constants are built first; the static block then builds the ordered export list
 * and a code-to-constant map from that list. The map backs exists, get and the code arrays, and
 * the list backs list() and both XML writers. getAppActionForCommand resolves codes through its
 * own string chain instead of the map, so it also resolves constants the list leaves out.
 * getParamInfo describes the parameters that getParamIDs and writeCommandXml emit.
 */
package com.dalnonex.common.uiaction.appaction;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.uiaction.CommandAction;
import com.dalnonex.common.uiaction.ParamInfo;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamWriter;

/**
 * Each constant carries its code, parameter count and documentation. The per-command answers for
 * default values, parameter descriptions and gesture status come from switch statements on the
 * constant, not from those fields.
 */
public enum AppAction implements CommandAction
{
	/**
	 * The first argument is the code used for lookups and XML export, the second is the value
	 * getParameterCount returns, and the third is read from the "AppActionReference" bundle once,
	 * while the enum class is being initialized.
	 */
	TAP( "tap", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Tap") ),
	BACK( "back", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Back") ),
	DOUBLE_TAP( "doubleTap", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.DoubleTap") ),
	LONG_PRESS( "longPress", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.LongPress") ),
	PINCH( "pinch", 4, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Pinch") ),
	/**
	 * PRECISION_PINCH, PINCH_OPEN and PINCH_CLOSED reuse PINCH's documentation key, so all four
	 * show the same help text.
	 */
	PRECISION_PINCH( "precisionPinch", 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Pinch") ),
	PINCH_OPEN( "pinchOpen", 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Pinch") ),
	PINCH_CLOSED( "pinchClosed", 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Pinch") ),
	TYPE( "type", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Type") ),
	KEY_PRESS( "keyPress", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.KeyPress") ),
	CAPS_LOCK_ON("capsLockOn", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.CapsLockOn") ),
	KEYBOARD_RETURN( "keyboardReturn", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.KeyboardReturn") ),
	SWIPE( "swipe", 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Swipe") ),
	SCROLL( "scroll", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Scroll") ),
	SCALE("scale", 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Scale") ),
	SCROLL_TO_VISIBLE( "scrollToVisible", 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.ScrollToVisible") ),
	PAN("pan", 4, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Pan") ),
	PRECISION_PAN("precisionPan", 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.PrecisionPan") ),
	PAN_TO("panTo", 4, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.PanTo") ),
	NO_OP("noOp", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.NoOp") ),
	ROTATE( "rotate", 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Rotate") ),
	ROTATE_LEFT( "rotateLeft", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.RotateLeft") ),
	ROTATE_RIGHT( "rotateRight", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.RotateRight") ),
	PRECISION_ROTATE( "precisionRotate", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.PrecisionRotate") ),
	SELECT_SEGMENT( "selectSegment", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SelectSegment") ),
	SELECT_PAGE( "selectPage", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SelectPage") ),
	SELECT_UIWEBVIEW( "selectUIWebView", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SelectUIWebView") ),
	SET_SWITCH( "setSwitch", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SetSwitch") ),
	SET_SLIDER( "setSlider", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SetSlider") ),
	SET_STEPPER( "setStepper", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SetStepper") ),
	SET_ORIENTATION("setOrientation", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SetOrientation") ),
	SET_PORTRAIT("portrait", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SetPortrait") ),
	SET_PORTRAIT_UPSIDEDOWN("portraitUpsideDown", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SetPortraitUpsideDown") ),
	SET_LANDSCAPE_LEFT("landscapeLeft", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SetLandscapeLeft") ),
	SET_LANDSCAPE_RIGHT("landscapeRight", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SetLandscapeRight") ),
	SHAKE("shake", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Shake") ),
	RESET_APP_STATE("resetAppState", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.ResetAppState") ),
	TERMINATE( "terminate", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Terminate") ),
	MENU( "menu", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Menu") ),
	DISMISS( "dismiss", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Dismiss") ),
	SELECT_ITEM("selectItem", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SelectItem") ),
	HUD_ON( "hudOn", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.HudOn") ),
	HUD_OFF("hudOff", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.HudOff") ),
	SET_MAP_REGION( "setMapRegion", 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SetMapRegion") ),
	WEB_ADD_SELECTION( "webAddSelection", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebAddSelection") ),
	WEB_ASSIGN_ID( "webAssignId", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebAssignId") ),
	WEB_BACK( "webBack", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebBack") ),
	WEB_CHECK( "webCheck", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebCheck") ),
	WEB_CLICK( "webClick", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebClick") ),
	WEB_CLICK_AT( "webClickAt", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebClickAt") ),
	WEB_PAN("webPan", 4, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebPan") ),
	WEB_CLOSE( "webClose", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebClose") ),
	WEB_CONTEXT_MENU( "webContextMenu", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebContextMenu") ),
	WEB_CREATE_COOKIE( "webCreateCookie", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebCreateCookie") ),
	WEB_DELETE_COOKIE( "webDeleteCookie", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebDeleteCookie") ),
	WEB_DOUBLE_CLICK( "webDoubleClick", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebDoubleClick") ),
	WEB_DOUBLE_CLICK_AT( "webDoubleClickAt", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebDoubleClickAt") ),
	WEB_DRAG_AND_DROP( "webDragAndDrop", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebDragAndDrop") ),
	WEB_DRAG_AND_DROP_TO_OBJECT( "webDragAndDropToObject", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebDragAndDropToObject") ),
	WEB_FIRE_EVENT( "webFireEvent", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebFireEvent") ),
	WEB_HIGHLIGHT( "webHighlight", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebHighlight") ),
	WEB_REFRESH( "webRefresh", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebRefresh") ),
	WEB_REMOVE_ALL_SELECTIONS( "webRemoveAllSelections", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebRemoveAllSelections") ),
	WEB_REMOVE_SELECTION( "webRemoveSelection", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebRemoveSelection") ),
	WEB_RUN_SCRIPT( "webRunScript", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebRunScript") ),
	WEB_SCROLL( "webScroll", 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebScroll") ),
	WEB_SELECT( "webSelect", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebSelect") ),
	WEB_SELECT_FRAME( "webSelectFrame", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebSelectFrame") ),
	WEB_SUBMIT( "webSubmit", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebSubmit") ),
	WEB_TYPE( "webType", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebType") ),
	WEB_TYPE_PASSWORD( "webTypePassword", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebTypePassword") ),
	WEB_KEYBOARD_RETURN( "webKeyboardReturn", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebKeyboardReturn") ),
	WEB_KEYBOARD_TAB( "webKeyboardTab", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebKeyboardTab") ),
	WEB_UNCHECK( "webUncheck", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebUncheck") );
	
	/**
	 * Wire code such as "tap"; the static block uses it as the key in codeMap.
	 */
	private String code;
	/**
	 * Set to "" by the two-argument constructor; every constant declared here uses the
	 * three-argument form.
	 */
	private String documentation; 
	/**
	 * Stored as given in the constant declaration; nothing checks it against the length of the
	 * array getParamInfo returns.
	 */
	private int parameterCount;
	
	/**
	 * Unmodifiable list in a fixed order that differs from declaration order, with PAN,
	 * PRECISION_PAN and PAN_TO placed before SCROLL. It drives list(), codeMap and both XML
	 * writers.
	 */
	private static final List<AppAction> actions;
	/**
	 * Built only from the actions list, so a constant must be added to that list before exists,
	 * get, getCodes and getSortedCodes can see it.
	 */
	private static final Map<String, AppAction> codeMap;

	static{
		// Enum constants are created before this static block runs, so every constant referenced
		// here is already non-null. Several web constants, such as WEB_CHECK, WEB_SUBMIT and
		// WEB_REFRESH, are left out, so they never appear in list(), the code map or the XML
		// output.
		actions = Collections.unmodifiableList(Arrays.asList( new AppAction[] {
			TAP,
			BACK,
			DOUBLE_TAP,
			LONG_PRESS,
			PINCH,
			PRECISION_PINCH,
			PINCH_OPEN,
			PINCH_CLOSED,
			TYPE,
			KEY_PRESS,
			CAPS_LOCK_ON,
			KEYBOARD_RETURN,
			SWIPE,
			PAN,
			PRECISION_PAN,
			PAN_TO,
			SCROLL,
			SCALE,
			SCROLL_TO_VISIBLE,
			NO_OP,
			ROTATE,
			ROTATE_LEFT,
			ROTATE_RIGHT,
			PRECISION_ROTATE,
			SELECT_SEGMENT,
			SELECT_PAGE,
			SELECT_UIWEBVIEW,
			SET_SWITCH,
			SET_SLIDER,
			SET_STEPPER,
			SET_ORIENTATION,
			SET_PORTRAIT,
			SET_PORTRAIT_UPSIDEDOWN,
			SET_LANDSCAPE_LEFT,
			SET_LANDSCAPE_RIGHT,
			SHAKE,
			RESET_APP_STATE,
			TERMINATE,
			MENU,
			DISMISS,
			SELECT_ITEM,
			HUD_ON,
			HUD_OFF,
			SET_MAP_REGION,
			WEB_CLICK,
			WEB_PAN,
			WEB_TYPE,
			WEB_SELECT_FRAME,
			WEB_TYPE_PASSWORD,
			WEB_KEYBOARD_RETURN,
			WEB_KEYBOARD_TAB,
			WEB_DOUBLE_CLICK,
			WEB_DRAG_AND_DROP,
			WEB_DRAG_AND_DROP_TO_OBJECT,
			WEB_RUN_SCRIPT,
			WEB_SCROLL,
			WEB_SELECT
		} ) );
		
		// A plain HashMap is enough because it is written only inside this static block and only
		// read afterwards.
		codeMap = new HashMap<String, AppAction>();
		for(AppAction action : actions)
		{
			// If two listed constants shared a code, put would keep the one listed later.
			codeMap.put(action.getCode(), action);
		}
	}
	
	/**
	 * Leaves documentation as an empty string.
	 */
	private AppAction(String code, int parameterCount)
	{
		this.code = code;
		this.documentation = "";
		this.parameterCount = parameterCount;
	}
	
	/**
	 * Takes documentation as the third argument while the fields are assigned count first, so
	 * argument order and field order differ.
	 */
	private AppAction(String code, int parameterCount, String documentation)
	{
		this.code = code;
		this.documentation = documentation;
		this.parameterCount = parameterCount;
	}
	
	@Override
	public String getCode() 
	{
		return code;
	}
	
	/**
	 * Returns the count from the constant declaration; for example PINCH returns 4 while
	 * getParamInfo describes three parameters for it.
	 */
	@Override
	public int getParameterCount()
	{
		return parameterCount;
	}
	
	/**
	 * Only the two pinch-direction commands have defaults: PINCH_OPEN at index 1 gives "1.5",
	 * PINCH_CLOSED at index 1 gives "0.5". Every other constant or index, including the Locator at
	 * index 0, gives "".
	 */
	@Override
	public String getDefaultParameter(int parameterIndex)
	{
		switch(this)
		{
		// This case has no break, so for an index other than 0 or 1 control falls into the
		// PINCH_CLOSED checks. Those checks cannot match that index either, so it ends at the
		// final empty return.
		case PINCH_OPEN:
			if (parameterIndex == 0)
			{
				return "";
			}
			if (parameterIndex == 1)
			{
				return "1.5";
			}
		case PINCH_CLOSED:
			if (parameterIndex == 0)
			{
				return "";
			}
			if (parameterIndex == 1)
			{
				return "0.5";
			}
			break;
		default:
			break;

		}
		// Negative or out-of-range indexes also come here and get "" rather than an exception.
		return "";
	}
	
	@Override
	public String getDocumentation() 
	{
		return documentation;
	}
	
	/**
	 * Returns the shared unmodifiable list, so a caller's attempt to add or remove throws
	 * UnsupportedOperationException.
	 */
	public static List<AppAction> list()
	{
		return actions;
	}
	
	/**
	 * Returns true if the given code is a valid AppAction.
	 */
	public static boolean exists(String code)
	{
		// Only codes of constants in the actions list count, so exists("webCheck") is false even
		// though getAppActionForCommand resolves that code. A null code returns false, since
		// HashMap accepts null keys.
		return codeMap.containsKey(code);
	}
	
	/**
	 * Returns the AppAction for the given code, or null if no such AppAction exists.  
	 */
	public static AppAction get(String code)
	{
		// Same limit as exists: an unlisted constant's code returns null here.
		return codeMap.get(code);
	}
	
	/**
	 * Returns the list of AppAction codes as an array of Strings.
	 */
	public static String[] getCodes()
	{
		// Builds a new array on each call, in HashMap iteration order, which has no defined
		// sequence.
		return codeMap.keySet().toArray(new String[codeMap.size()]);
	}
	
	/**
	 * Returns the list of AppAction codes as an array of Strings, sorted alphabetically. 
	 */
	public static String[] getSortedCodes()
	{
		String[] codes = getCodes();
		// Sorting is safe here because getCodes returned a fresh array, so neither the map nor
		// other callers see the change; the order is by String.compareTo, so it is case-sensitive.
		Arrays.sort( codes );
		return codes;
	}
	
	/**
	 * Indicates if the command has been deprecated.
	 */
	public boolean isDeprecated()
	{
		// Returns false for every constant.
		return false;
	}
	
	/**
	 * Turns each parameter description into a resource-style key by prefixing its getId() value
	 * with "AppAction.ParamName.", keeping the order of getParamInfo. Returns null rather than an
	 * empty array when there are no parameters.
	 */
	public String[] getParamIDs()
	{
		DefaultParamInfo[] paramInfo = getParamInfo();
		// getParamInfo returns null for parameterless commands and for constants without a case;
		// the length test also treats an empty array as no parameters.
		if( paramInfo != null && paramInfo.length > 0 )
		{
			String[] ss = new String[paramInfo.length];
			for( int i = 0; i < ss.length; i++ )
			{
				ss[i] = "AppAction.ParamName." + paramInfo[i].getId();
			}
			return ss;
		}
		else
		{
			// writeCommandXml depends on this null to write a Command element with no Param
			// children.
			return null;
		}
	}
	
	/**
	 * Builds a new array on every call, so callers may change the result without affecting other
	 * callers. The entries are positional and follow the order in which a command's parameters are
	 * given.
	 */
	@Override
	public DefaultParamInfo[] getParamInfo()
	{
		switch (this)
		{
		// PINCH_OPEN and PINCH_CLOSED describe Locator then Scale, which matches
		// getDefaultParameter giving a scale default at index 1.
		case PINCH_OPEN:
		{
			return new DefaultParamInfo[] { 
				new DefaultParamInfo( "Locator" ), 
				new DefaultParamInfo( "Scale" ) };
		}
		case PINCH_CLOSED:
		{
			return new DefaultParamInfo[] { 
				new DefaultParamInfo( "Locator" ), 
				new DefaultParamInfo( "Scale" ) };
		}
		case TAP:
			return new DefaultParamInfo[] { new DefaultParamInfo(
					"Locator") };
		case DOUBLE_TAP:
			return new DefaultParamInfo[] { new DefaultParamInfo(
					"Locator") };
		case LONG_PRESS:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Locator"),
					new DefaultParamInfo("Duration") };
		case PINCH:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Locator"),
					new DefaultParamInfo("Scale"),
					new DefaultParamInfo("Precision") };
		case PRECISION_PINCH:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Locator"),
					new DefaultParamInfo("Precision") };
		case TYPE:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Locator"),
					new DefaultParamInfo("Text") };
		case KEY_PRESS:
			return new DefaultParamInfo[] { 
					new DefaultParamInfo("Key")};
		case KEYBOARD_RETURN:
		case WEB_KEYBOARD_RETURN:
		case WEB_KEYBOARD_TAB:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Locator"), 
					new DefaultParamInfo("KeyAction")};
		case SWIPE:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Locator"),
					new DefaultParamInfo("Direction") };
		case SCROLL:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Locator"),
					new DefaultParamInfo("ContentOffset") };
		case WEB_SCROLL:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Locator"),
					new DefaultParamInfo("Top"),
					new DefaultParamInfo("Left") };
		case WEB_SELECT:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("SelectLocator"),
					new DefaultParamInfo("OptionLocator") };
		case SCALE:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Locator"),
					new DefaultParamInfo("Scale"),
					new DefaultParamInfo("ContentOffset") };
		case SCROLL_TO_VISIBLE:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("ScrollViewLocator"),
					new DefaultParamInfo("ElementLocator"),
					new DefaultParamInfo("ScrollDirection") };
		case PAN:
		case WEB_PAN:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Locator"),
					new DefaultParamInfo("ContentOffset"),
					new DefaultParamInfo("Precision") };
		case PRECISION_PAN:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Locator"),
					new DefaultParamInfo("Precision") };
		case PAN_TO: 
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Locator"), 
					new DefaultParamInfo("ContentOffset"), 
					new DefaultParamInfo("OffsetMode") };
		// NO_OP returns null, like the orientation, app-control and HUD_OFF cases below.
		case NO_OP:
			return null;
		case ROTATE:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Locator"),
					new DefaultParamInfo("Rotation"),
					new DefaultParamInfo("Precision") };
		case PRECISION_ROTATE:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Locator"),
					new DefaultParamInfo("Precision") };
		case ROTATE_LEFT:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Locator"),
					new DefaultParamInfo("Radians") };
		case ROTATE_RIGHT:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Locator"),
					new DefaultParamInfo("Radians") };
		case SELECT_SEGMENT:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Locator"),
					new DefaultParamInfo("Segment") };
		case SELECT_PAGE:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Locator"),
					new DefaultParamInfo("Page") };
		case SET_ORIENTATION:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Orientation")};
		// These commands take no parameters, so they share one null return.
		case SET_PORTRAIT:
		case SET_PORTRAIT_UPSIDEDOWN:
		case SET_LANDSCAPE_LEFT:
		case SET_LANDSCAPE_RIGHT:
		case SHAKE:
		case RESET_APP_STATE:
		case TERMINATE:
		case MENU:
		case DISMISS:
		case CAPS_LOCK_ON:
			return null;
		case SELECT_ITEM:
		case SELECT_UIWEBVIEW:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Locator") };
		case HUD_ON:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Color")};
		case SET_MAP_REGION:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Locator"),
					new DefaultParamInfo("MapCenter"),
					new DefaultParamInfo("MapSpan") };
		case HUD_OFF:
			return null;
		case WEB_CLICK:
		case WEB_DOUBLE_CLICK:
			return new DefaultParamInfo[] { new DefaultParamInfo(
					"Locator") };
		case WEB_TYPE:
		case WEB_TYPE_PASSWORD:
			return new DefaultParamInfo[] {
					new DefaultParamInfo("Locator"),
					new DefaultParamInfo("Value") };
		case SET_SLIDER:
		case SET_STEPPER:
		case SET_SWITCH:
			return new DefaultParamInfo[] { 
					new DefaultParamInfo("Locator"), 
					new DefaultParamInfo("Value") };
		case WEB_RUN_SCRIPT:
			return new DefaultParamInfo[] { 
					new DefaultParamInfo("Script") };
		// Constants with no case of their own, such as BACK, WEB_SELECT_FRAME, WEB_CHECK and
		// WEB_SUBMIT, reach this branch and are reported as having no parameters.
		default:
			return null;
		}
	}

	/**
	 * Returns false for every constant.
	 */
	@Override
	public boolean hasPreActionWait()
	{
		return false;
	}//hasPreActionWait()

	/**
	 * Returns true for every constant.
	 */
	@Override
	public boolean hasPostActionWait()
	{
		return true;
	}
	
	/**
	 * Takes a code string rather than a constant and resolves it through getAppActionForCommand.
	 * An unknown code therefore also prints the unsupported-command message, and a null code
	 * throws NullPointerException.
	 */
	public static boolean isGesture( String command_str)
	{
		AppAction action = getAppActionForCommand( command_str );
		// unsupported commands are not gestures
		if( action == null )
		{
			return false;
		}
		// Touch, scroll, pan, pinch, rotate and map-region commands count as gestures, and so do
		// KEY_PRESS and CAPS_LOCK_ON. BACK, TYPE, the orientation commands and web commands other
		// than WEB_SCROLL and WEB_PAN are not gestures.
		switch( action )
		{
			case PINCH_OPEN:
			case PINCH_CLOSED:
			case TAP:
			case DOUBLE_TAP:
			case LONG_PRESS:
			case PINCH:
			case PRECISION_PINCH:
			case KEY_PRESS:
			case SWIPE:
			case SCROLL:
			case WEB_SCROLL:
			case SCALE:
			case SCROLL_TO_VISIBLE:
			case PAN:
			case WEB_PAN:
			case PRECISION_PAN:
			case PAN_TO:
			case ROTATE:
			case PRECISION_ROTATE:
			case ROTATE_LEFT:
			case ROTATE_RIGHT:
			case CAPS_LOCK_ON:
			case SET_MAP_REGION:
				return true;
			default:
				return false;
		}
	}//isGesture()

	/**
	 * Resolves a code by comparing it against each literal in turn, so the first matching branch
	 * wins, and it covers more constants than codeMap. A null command_str throws
	 * NullPointerException at the first equals call. An unknown code prints a message to standard
	 * output and returns null.
	 */
	public static AppAction getAppActionForCommand(String command_str)
	{
		AppAction uiaction = null;
		
		// Comparisons are case-sensitive exact matches, so "Tap" or " tap" fall through to the
		// unsupported branch.
		if(command_str.equals("tap")){
			uiaction = AppAction.TAP;
		}else if(command_str.equals("back")){
			uiaction = AppAction.BACK;
		}else if(command_str.equals("doubleTap")){
			uiaction = AppAction.DOUBLE_TAP;
		}else if(command_str.equals("longPress")){
			uiaction = AppAction.LONG_PRESS;
		}else if(command_str.equals("pinch")){
			uiaction = AppAction.PINCH;
		}else if(command_str.equals("type")){
			uiaction = AppAction.TYPE;
		}else if(command_str.equals("keyPress")){
			uiaction = AppAction.KEY_PRESS;
		}else if(command_str.equals("capsLockOn")){
			uiaction = AppAction.CAPS_LOCK_ON;
		}else if(command_str.equals("keyboardReturn")){
			uiaction = AppAction.KEYBOARD_RETURN;
		}else if(command_str.equals("swipe")){
			uiaction = AppAction.SWIPE;
		}else if(command_str.equals("pan")){
			uiaction = AppAction.PAN;
		}else if(command_str.equals("panTo")){
			uiaction = AppAction.PAN_TO;
		}else if(command_str.equals("precisionPan")){
			uiaction = AppAction.PRECISION_PAN;
		}else if(command_str.equals("rotate")){
			uiaction = AppAction.ROTATE;
		}else if(command_str.equals("rotateLeft")){
			uiaction = AppAction.ROTATE_LEFT;
		}else if(command_str.equals("rotateRight")){
			uiaction = AppAction.ROTATE_RIGHT;
		}else if(command_str.equals("precisionRotate")){
			uiaction = AppAction.PRECISION_ROTATE;
		}else if(command_str.equals("pinch")){
			uiaction = AppAction.PINCH;
		}else if(command_str.equals("pinchOpen")){
			uiaction = AppAction.PINCH_OPEN;
		}else if(command_str.equals("pinchClosed")){
			uiaction = AppAction.PINCH_CLOSED;
		}else if(command_str.equals("precisionPinch")){
			uiaction = AppAction.PRECISION_PINCH;
		}else if(command_str.equals("scroll")){
			uiaction = AppAction.SCROLL;
		}else if(command_str.equals("scale")){
			uiaction = AppAction.SCALE;
		}else if(command_str.equals("scrollToVisible")){
			uiaction = AppAction.SCROLL_TO_VISIBLE;
		}else if(command_str.equals("noOp")){
			uiaction = AppAction.NO_OP;
		}else if(command_str.equals("selectSegment")){
			uiaction = AppAction.SELECT_SEGMENT;
		}else if(command_str.equals("selectPage")){
			uiaction = AppAction.SELECT_PAGE;
		}else if(command_str.equals("selectUIWebView")){
			uiaction = AppAction.SELECT_UIWEBVIEW;
		}else if(command_str.equals("setSwitch")){
			uiaction = AppAction.SET_SWITCH;
		}else if(command_str.equals("setSlider")){
			uiaction = AppAction.SET_SLIDER;
		}else if(command_str.equals("setStepper")){
			uiaction = AppAction.SET_STEPPER;
		}else if(command_str.equals("setOrientation")){
			uiaction = AppAction.SET_ORIENTATION;
		}else if(command_str.equals("portrait")){
			uiaction = AppAction.SET_PORTRAIT;
		}else if(command_str.equals("portraitUpsideDown")){
			uiaction = AppAction.SET_PORTRAIT_UPSIDEDOWN;
		}else if(command_str.equals("landscapeLeft")){
			uiaction = AppAction.SET_LANDSCAPE_LEFT;
		}else if(command_str.equals("landscapeRight")){
			uiaction = AppAction.SET_LANDSCAPE_RIGHT;
		}else if(command_str.equals("shake")){
			uiaction = AppAction.SHAKE;
		}else if(command_str.equals("resetAppState")){
			uiaction = AppAction.RESET_APP_STATE;
		}else if(command_str.equals("terminate")){
			uiaction = AppAction.TERMINATE;
		}else if(command_str.equals("menu")){
			uiaction = AppAction.MENU;
		}else if(command_str.equals("dismiss")){
			uiaction = AppAction.DISMISS;
		}else if(command_str.equals("selectItem")){
			uiaction = AppAction.SELECT_ITEM;
		}else if(command_str.equals("hudOn")){
			uiaction = AppAction.HUD_ON;
		}else if(command_str.equals("hudOff")){
			uiaction = AppAction.HUD_OFF;
		}else if(command_str.equals("setMapRegion")){
			uiaction = AppAction.SET_MAP_REGION;
		}else if(command_str.equals("webClick")){
			uiaction = AppAction.WEB_CLICK;
		}else if(command_str.equals("webPan")){
			uiaction = AppAction.WEB_PAN;
		}else if(command_str.equals("webType")){
			uiaction = AppAction.WEB_TYPE;
		}else if(command_str.equals("webSelectFrame")){
			uiaction = AppAction.WEB_SELECT_FRAME;
		}else if(command_str.equals("webKeyboardReturn")){
			uiaction = AppAction.WEB_KEYBOARD_RETURN;
		}else if(command_str.equals("webKeyboardTab")){
			uiaction = AppAction.WEB_KEYBOARD_TAB;
		}else if(command_str.equals("webTypePassword")){
			uiaction = AppAction.WEB_TYPE_PASSWORD;
		}else if(command_str.equals("webDoubleClick")){
			uiaction = AppAction.WEB_DOUBLE_CLICK;
		}else if(command_str.equals("webDoubleClickAt")){
			uiaction = AppAction.WEB_DOUBLE_CLICK_AT;
		}else if(command_str.equals("webDragAndDrop")){
			uiaction = AppAction.WEB_DRAG_AND_DROP;
		}else if(command_str.equals("webDragAndDropToObject")){
			uiaction = AppAction.WEB_DRAG_AND_DROP_TO_OBJECT;
		}else if(command_str.equals("webRunScript")){
			uiaction = AppAction.WEB_RUN_SCRIPT;
		}else if(command_str.equals("webScroll")){
			uiaction = AppAction.WEB_SCROLL;
		}else if(command_str.equals("webSelect")){
			uiaction = AppAction.WEB_SELECT;
		}else if(command_str.equals("webAddSelection")){
			uiaction = AppAction.WEB_ADD_SELECTION;
		}else if(command_str.equals("webAssignId")){
			uiaction = AppAction.WEB_ASSIGN_ID;
		}else if(command_str.equals("webBack")){
			uiaction = AppAction.WEB_BACK;
		}else if(command_str.equals("webCheck")){
			uiaction = AppAction.WEB_CHECK;
		}else if(command_str.equals("webClickAt")){
			uiaction = AppAction.WEB_CLICK_AT;
		}else if(command_str.equals("webClose")){
			uiaction = AppAction.WEB_CLOSE;
		}else if(command_str.equals("webContextMenu")){
			uiaction = AppAction.WEB_CONTEXT_MENU;
		}else if(command_str.equals("webCreateCookie")){
			uiaction = AppAction.WEB_CREATE_COOKIE;
		}else if(command_str.equals("webDeleteCookie")){
			uiaction = AppAction.WEB_DELETE_COOKIE;
		}else if(command_str.equals("webDoubelClickAt")){
			uiaction = AppAction.WEB_DOUBLE_CLICK_AT;
		}else if(command_str.equals("webFireEvent")){
			uiaction = AppAction.WEB_FIRE_EVENT;
		}else if(command_str.equals("webHighlight")){
			uiaction = AppAction.WEB_HIGHLIGHT;
		}else if(command_str.equals("webRefresh")){
			uiaction = AppAction.WEB_REFRESH;
		}else if(command_str.equals("webRemoveAllSelections")){
			uiaction = AppAction.WEB_REMOVE_ALL_SELECTIONS;
		}else if(command_str.equals("webRemoveSelection")){
			uiaction = AppAction.WEB_REMOVE_SELECTION;
		}else if(command_str.equals("webSubmit")){
			uiaction = AppAction.WEB_SUBMIT;
		}else if(command_str.equals("webUncheck")){
			uiaction = AppAction.WEB_UNCHECK;
		}else{
			System.out.println("Unsupported app command: " + command_str);
		}

		// Stays null only when the final else branch ran.
		return uiaction;
	}//getAppActionForCommand()
	
	/**
	 * Writes one Command element whose name attribute is the code and whose Param children hold
	 * the keys from getParamIDs, in order. For example, LONG_PRESS gets two Param elements and
	 * SHAKE gets none. Any failure from the writer propagates to the caller.
	 */
	public void writeCommandXml( XMLStreamWriter writer)
		throws Exception
	{

		// The start element must be written before writeAttribute, because a StAX writer can add
		// attributes only to the element just opened.
		writer.writeStartElement( "Command" );
			writer.writeAttribute( "name", this.code );
			
			// getParamIDs returns null for commands without parameters, so this check stops the
			// loop from dereferencing null.
			String[] param_ids = this.getParamIDs();
			if( null != param_ids )
			{
				for( int i=0; i<param_ids.length; i++ )
				{
					// Each Param element gets its own start and end element, so the content of one
					// cannot run into the next.
					writer.writeStartElement( "Param" );
					writer.writeCharacters( param_ids[i] );
					writer.writeEndElement();
				}
			}
		
		// Closes the Command element opened above; the caller owns the writer, so this method does
		// not flush or close it.
		writer.writeEndElement();	
	}
	
	/**
	 * Write AppAction XML command to stream.
	 * 
	 * @param writer
	 * @throws Exception 
	 */
	public static void writeCommands( XMLStreamWriter writer)
		throws Exception
	{

		// Writes commands in actions-list order, so constants left out of that list are never
		// exported. A writer exception stops the loop partway, leaving earlier Command elements
		// already written.
		for( AppAction action: actions )
		{
			action.writeCommandXml( writer );
		}					    
	}//writeCommands()
	
	/**
	 * Write AppAction command data to XML command stream.
	 */
	public static void writeCommandsXml( XMLStreamWriter writer)
		throws Exception
	{

		// Hands each listed constant to ParamInfo.writeCommand instead of writeCommandXml, using
		// the same list order and the same set of constants.
		for( AppAction action: actions )
		{
			ParamInfo.writeCommand( writer, action );
		}					    
	}//writeCommandsXml()

}
