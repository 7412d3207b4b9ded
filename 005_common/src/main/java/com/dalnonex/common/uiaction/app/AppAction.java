/*
 * Catalogs the app-level UI actions as enum constants. Each constant carries a command code, a
 * parameter count, an option count and index, and a localized documentation string that is
 * resolved once while the enum initializes. A fixed, unmodifiable list of 60 of the 77 constants
 * feeds the code-to-constant map, the list() accessor and both XML writers, so editing that list
 * changes what lookup by code and the written command catalog can see. Per-action switches supply
 * parameter metadata, recording keys, option keys and defaults. A separate string-matching method
 * resolves incoming command strings, including codes absent from the list, and also backs the
 * gesture check.
 */
package com.dalnonex.common.uiaction.app;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.uiaction.ActionXmlWriter;
import com.dalnonex.common.uiaction.UiAction;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamWriter;

public enum AppAction
	implements UiAction
{
	/**
	 * Constructor arguments are the code, parameterCount, then optionally optionsCount and
	 * optionsParamIndex, then the documentation text. For TAP that gives parameterCount 3,
	 * optionsCount 4 and optionsParamIndex 3, and the four matches the four keys
	 * getOptionParamKeys returns for TAP. Every documentation string is fetched from the
	 * AppActionReference bundle when the enum class loads and is then kept as a plain String, so a
	 * later locale change does not alter it.
	 */
	TAP ("tap", 3, 4, 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Tap")),
	/**
	 * Constants built with the three-argument form, such as BACK, get optionsCount 0 and
	 * optionsParamIndex 0, so hasOptions reports false for them.
	 */
	BACK ("back", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Back")),
	DOUBLE_TAP ("doubleTap", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.DoubleTap")),
	TAP_PAN ("tapPan", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.TapPan")), 
	LONG_PRESS ("longPress", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.LongPress")),
	/**
	 * PINCH has parameterCount 4 and three options at index 4. Its recording keys are locator,
	 * scale, precision and options, and its three option keys are the pinch and touch locations.
	 */
	PINCH ("pinch", 4, 3, 4, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Pinch")),
	/**
	 * PRECISION_PINCH, PINCH_OPEN and PINCH_CLOSED reuse the Pinch documentation key, so all three
	 * carry the same documentation text as PINCH.
	 */
	PRECISION_PINCH ("precisionPinch", 3, 3, 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Pinch")),
	PINCH_OPEN ("pinchOpen", 3, 3, 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Pinch")),
	PINCH_CLOSED ("pinchClosed", 3, 3, 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Pinch")),
	TYPE ("type", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Type")),
	KEY_PRESS ("keyPress", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.KeyPress")),
	CAPS_LOCK_ON ("capsLockOn", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.CapsLockOn")),
	KEYBOARD_RETURN ("keyboardReturn", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.KeyboardReturn")),
	MULTITOUCH ("multiTouch", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Multitouch")),
	/**
	 * SWIPE declares only two options, matching the numberOfTouches and speed keys that
	 * getOptionParamKeys returns for it.
	 */
	SWIPE ("swipe", 4, 2, 4, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Swipe")),
	SCROLL ("scroll", 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Scroll")),
	SCALE ("scale", 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Scale")),
	SCROLL_TO_VISIBLE ("scrollToVisible", 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.ScrollToVisible")),

	/**
	 * PAN, PAN_TO and WEB_PAN carry four options at index 4, and PRECISION_PAN carries four
	 * options at index 3. All four share the same four option keys in getOptionParamKeys.
	 */
	PAN ("pan", 4, 4, 4, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Pan")),
	PRECISION_PAN ("precisionPan", 3, 4, 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.PrecisionPan")),		
	PAN_TO ("panTo", 4, 4, 4, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.PanTo")),
	/**
	 * NO_OP takes no parameters and getParamInfo returns null for it, so writeCommandXml emits it
	 * as a Command element with no Param children.
	 */
	NO_OP ("noOp", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.NoOp")),
	ROTATE ("rotate", 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Rotate")),
	ROTATE_LEFT ("rotateLeft", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.RotateLeft")),
	ROTATE_RIGHT ("rotateRight", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.RotateRight")),
	PRECISION_ROTATE ("precisionRotate", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.PrceisionRotate")),
	SELECT_SEGMENT ("selectSegment", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SelectSegment")),
	SELECT_PAGE ("selectPage", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SelectPage")),
	SELECT_UIWEBVIEW ("selectUIWebView", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SelectUIWebView")),
	SET_SWITCH ("setSwitch", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SetSwitch")),
	SET_SLIDER ("setSlider", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SetSlider")),
	SET_STEPPER ("setStepper", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SetStepper")),
	SET_ORIENTATION ("setOrientation", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SetOrientation")),
	SET_PORTRAIT ("portrait", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SetPortrait")),
	SET_PORTRAIT_UPSIDEDOWN ("portraitUpsideDown", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SetPortraitUpsideDown")),
	SET_LANDSCAPE_LEFT ("landscapeLeft", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SetLandscapeLeft")),
	SET_LANDSCAPE_RIGHT ("landscapeRight", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SetLandscapeRight")),
	SHAKE ("shake", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Shake")),
	RESET_APP_STATE ("resetAppState", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.ResetAppState")),
	TERMINATE ("terminate", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Terminate")),
	MENU ("menu", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Menu")),
	DISMISS ("dismiss", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.Dismiss")),
	SELECT_ITEM ("selectItem", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SelectItem")),
	HUD_ON ("hudOn", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.HudOn")),
	HUD_OFF ("hudOff", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.HudOff")),
	SET_MAP_REGION ("setMapRegion", 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.SetMapRegion")),
	/**
	 * This code starts with an uppercase letter, so getSortedCodes places it ahead of every
	 * lowercase code.
	 */
	UI_AUTOMATION ("UIAutomation", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.UIAutomation")),
	/**
	 * This constant and several other web actions below are absent from the commands list, so get
	 * and exists do not find their codes, although getAppActionForCommand still resolves them.
	 */
	WEB_ADD_SELECTION ("webAddSelection", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebAddSelection")),
	WEB_ASSIGN_ID ("webAssignId", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebAssignId")),
	WEB_BACK ("webBack", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebBack")),
	WEB_CHECK ("webCheck", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebCheck")),
	/**
	 * WEB_CLICK has the same counts and option keys as TAP, and isGesture classes it as a gesture.
	 */
	WEB_CLICK ("webClick", 3, 4, 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebClick")),
	WEB_CLICK_AT ("webClickAt", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebClickAt")),
	WEB_PAN ("webPan", 4, 4, 4, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebPan")),
	WEB_CLOSE ("webClose", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebClose")),
	WEB_CONTEXT_MENU ("webContextMenu", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebContextMenu")),
	WEB_CREATE_COOKIE ("webCreateCookie", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebCreateCookie")),
	WEB_DELETE_COOKIE ("webDeleteCookie", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebDeleteCookie")),
	WEB_DOUBLE_CLICK ("webDoubleClick", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebDoubleClick")),
	WEB_DOUBLE_CLICK_AT ("webDoubleClickAt", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebDoubleClickAt")),
	WEB_DRAG_AND_DROP ("webDragAndDrop", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebDragAndDrop")),
	WEB_DRAG_AND_DROP_TO_OBJECT ("webDragAndDropToObject", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebDragAndDropToObject")),
	WEB_FIRE_EVENT ("webFireEvent", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebFireEvent")),
	WEB_HIGHLIGHT ("webHighlight", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebHighlight")),
	WEB_REFRESH ("webRefresh", 0, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebRefresh")),
	WEB_REMOVE_ALL_SELECTIONS ("webRemoveAllSelections", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebRemoveAllSelections")),
	WEB_REMOVE_SELECTION ("webRemoveSelection", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebRemoveSelection")),
	WEB_RUN_SCRIPT ("webRunScript", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebRunScript")),
	WEB_SCROLL ("webScroll", 3, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebScroll")),
	WEB_SELECT ("webSelect", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebSelect")),
	WEB_SELECT_FRAME ("webSelectFrame", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebSelectFrame")),
	WEB_SUBMIT ("webSubmit", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebSubmit")),
	WEB_TYPE ("webType", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebType")),
	WEB_TYPE_PASSWORD ("webTypePassword", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebTypePassword")),
	WEB_KEYBOARD_RETURN ("webKeyboardReturn", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebKeyboardReturn")),
	WEB_KEYBOARD_TAB ("webKeyboardTab", 2, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebKeyboardTab")),
	/**
	 * The semicolon after this constant ends the constant list. A new constant also needs a branch
	 * in getAppActionForCommand, and it needs an entry in the commands list to be visible through
	 * byCode and the XML writers.
	 */
	WEB_UNCHECK ("webUncheck", 1, Localizer.getLocalizedString("AppActionReference", "AppAction.Doc.WebUncheck"))
	;
	
	/**
	 * Wire code of the action. byCode and getSortedCodes key on this value, and writeCommandXml
	 * writes it as the name attribute.
	 */
	private String code;
	/**
	 * Localized text captured at class initialization and returned unchanged by getDocumentation.
	 */
	private String documentation;
	/**
	 * Stored exactly as passed to the constructor; it is not derived from the length of
	 * getParamInfo or getRecordingParamKeys.
	 */
	private int parameterCount;
	private int optionsCount;   // number of option parameters
	private int optionsParamIndex;   // index of options parameter in command parameter list

	
	/**
	 * Must stay above the static block that loops over it, because static initializers run in
	 * textual order; the enum constants themselves are always created before these statics. Its
	 * order differs from declaration order (SWIPE before MULTITOUCH, the PAN group before SCROLL),
	 * and list(), writeCommands and writeCommandsXml all follow it. Collections.unmodifiableList
	 * makes add or remove through list() throw UnsupportedOperationException.
	 */
	private static final List<AppAction> commands =
		Collections.unmodifiableList (Arrays.asList (
			new AppAction[] { 
									TAP,
									BACK,
									DOUBLE_TAP,
									TAP_PAN,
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
									MULTITOUCH,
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
									UI_AUTOMATION,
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
									WEB_SELECT,
		         } )
		);

	
	/**
	 * Filled once from commands during class initialization and never written afterwards. Every
	 * code in the list is distinct, so the map holds 60 entries and none is overwritten. A
	 * duplicate code added to the list would leave only the later constant reachable.
	 */
	private static final Map<String, AppAction> byCode = new HashMap<String, AppAction> ();
	static {
		for (AppAction action : commands) {
			byCode.put (action.getCode (), action);
		}
	}

	/**
	 * Three-argument form for actions without option parameters; it zeroes both option fields.
	 */
	AppAction (final String code, final int parameterCount, final String documentation) {
		this.code = code;
		this.documentation = documentation;
		this.parameterCount = parameterCount;
		this.optionsCount = 0;
		this.optionsParamIndex = 0;
	}
	
	/**
	 * Five-argument form for actions with option parameters. The values are stored as given, with
	 * no check against getOptionParamKeys.
	 */
	AppAction (final String code, final int parameterCount, final int optionsCount, final int optionsParamIndex, final String documentation) {
		this.code = code;
		this.documentation = documentation;
		this.parameterCount = parameterCount;
		this.optionsCount = optionsCount;
		this.optionsParamIndex = optionsParamIndex;
	}
	
	@Override
	public String getCode () {
		return code;
	}

	@Override
	public int getParameterCount () {
		return parameterCount;
	}

	@Override
	public int getOptionsCount () {
		return optionsCount;
	}

	@Override
	public int getOptionsParamIndex () {
		return optionsParamIndex;
	}

	/**
	 * Only PINCH_OPEN and PINCH_CLOSED have non-empty defaults, and only at index 1, the slot
	 * getParamInfo names Scale for both. PINCH_OPEN with index 1 returns "1.5" and PINCH_CLOSED
	 * with index 1 returns "0.5". Index 0 returns "" for both, and every other action or index
	 * ends at the empty string below.
	 */
	@Override
	public String getDefaultParameter (final int index) {
		
		switch (this) {
			// For PINCH_OPEN with an index other than 0 or 1, control runs past these checks into
			// the PINCH_CLOSED ones; neither matches, so the result is still "".
			case PINCH_OPEN:
				if (index == 0) {
					return "";
				}
				if (index == 1) {
					return "1.5";
				}
			case PINCH_CLOSED:
				if (index == 0) {
					return "";
				}
				if (index == 1) {
					return "0.5";
				}
		}
		
		return "";
	}
	
	@Override
	public String getDocumentation () {
		return documentation;
	}
	
	/**
	 * Returns the shared unmodifiable list rather than a copy, so callers see the commands order
	 * and cannot alter it.
	 */
	public static List<AppAction> list () {
		return commands;
	}
		
	/**
	 * Looks only at byCode, so codes of constants left out of commands return false. A null code
	 * also returns false, since the HashMap holds no null key.
	 */
	public static boolean exists (final String code) {
		return byCode.containsKey (code);
	}
	
	/**
	 * Returns null for any code byCode lacks, and does so without the console message that
	 * getAppActionForCommand prints.
	 */
	public static AppAction get (final String code) {
		return byCode.get (code);
	}
	
	/**
	 * Order follows HashMap iteration, not the order of commands. Each call returns a new array of
	 * the 60 codes.
	 */
	public static String[] getCodes () {
		return byCode.keySet ().toArray (new String[byCode.size ()]);
	}
	
	/**
	 * Sorts by String natural order, which compares character values, so "UIAutomation" comes
	 * before "back", and "tap" before "tapPan".
	 */
	public static String[] getSortedCodes () {
		String[] codes = getCodes ();
		Arrays.sort (codes);
		return codes;
	}


	/**
	 * Every constant answers false.
	 */
	public boolean isDeprecated () {
		return false;
	}
	
	/**
	 * Prefixes each parameter name from getParamInfo with AppAction.ParamName., giving one id per
	 * parameter in the same order. Returns null rather than an empty array both when getParamInfo
	 * returns null, as for SHAKE, and when it returns an empty array. Callers such as
	 * writeCommandXml check for that null.
	 */
	public String[] getParamIDs () {
		ParamInfo[] paramInfo = getParamInfo ();
		if (paramInfo != null && paramInfo.length > 0) {
			String[] ss = new String[paramInfo.length];
			for (int i = 0; i < ss.length; i++) {
				ss[i] = "AppAction.ParamName." + paramInfo[i].getName ();
			}
			return ss;
		} else {
			return null;
		}
	}
	
	/**
	 * True only for constants built through the five-argument constructor with a positive
	 * optionsCount; the result is a boxed Boolean.
	 */
	public Boolean hasOptions () {
		return optionsCount > 0;
	}
	
	// Returns the fixed recording parameter keys suited to each UI Action.
	// Returns a null if there are no recording parameters associated with the action.
	@Override
	public String[] getRecordingParamKeys () {	
		
		// Each call builds a fresh array, so a caller may modify it without affecting later calls.
		// Where an action has options, options is the last key; for example, PAN yields locator,
		// offset, precision and options. Actions not listed, including PINCH_OPEN and TYPE, reach
		// default and get null.
		switch (this) {			
			case SET_ORIENTATION:
				return new String[] {"orientation"};		
			case KEYBOARD_RETURN:
				return new String[] {"locator","keyAction"};
			case PAN:
				return new String[] {"locator", "offset", "precision","options"};		
			case PINCH:
				return new String[] {"locator", "scale", "precision","options"};		
			case TAP:
			case WEB_CLICK:
				return new String[] {"locator", "precision","options"};
			case DOUBLE_TAP:
			case WEB_DOUBLE_CLICK:
			case TAP_PAN:
			case MULTITOUCH:
				return new String[] {"locator", "precision"};		
			case SWIPE:
				return new String[] {"locator", "direction", "precision","options"};					
			case ROTATE:
				return new String[] {"locator", "radians", "precision","options"};
			case SCROLL:
				return new String[] {"locator", "offset", "precision"};		
			case WEB_SCROLL:
				return new String[] {"locator", "top", "left"};		
			case SET_MAP_REGION:
				return new String[] {"locator", "center", "span"};			
			case SCALE:
				return new String[] {"locator", "scale", "offset"};		
			case SELECT_SEGMENT:
				return new String[] {"locator", "segment"};
			case SELECT_PAGE:
				return new String[] {"locator", "page"};			
			case LONG_PRESS:
				return new String[] {"locator", "duration"};
			default:
				return null;
		}
	}	
	
	// Returns the fixed option parameter keys suited to each UI Action.
	// Returns a null if there are no option parameters associated with the action.
	public String[] getOptionParamKeys () {	
		
		// Each call builds a fresh array. Each array's length equals the optionsCount given to
		// that constant, for example four keys for TAP and two for SWIPE. Every constant not
		// listed here has optionsCount 0 and gets null.
		switch (this) {			
			
			case PINCH_OPEN:
			case PINCH_CLOSED:
			case PINCH:
			case PRECISION_PINCH:	
				return new String[] {"pinchLocation","touchLocation0","touchLocation1"};

			case PAN:
			case PAN_TO:
			case PRECISION_PAN:	
			case WEB_PAN:
				return new String[] {"panLocation","numberOfTouches","touchLocation0","touchLocation1"};
				
			case TAP:		
			case WEB_CLICK:	
				return new String[] {"tapCount","touchCount","duration","tapOffset"};	
				
			case SWIPE:		
				return new String[] {"numberOfTouches","speed"};	
				
			default:
				return null;		
		}
	}	
		
	@Override
	public ParamInfo[] getParamInfo () {
		// Each call builds new ParamInfo objects. Actions share one parameter layout by falling
		// through stacked case labels; for example, TAP, WEB_CLICK and the precision actions all
		// get Locator and Precision. A null result means no parameters and passes through to
		// getParamIDs, which then also returns null.
		switch (this) {
			case PINCH_OPEN:
				return new ParamInfo[] {
					new ParamInfo ("Locator"),
					new ParamInfo ("Scale"),
				};
			case PINCH_CLOSED:
				return new ParamInfo[] {
					new ParamInfo ("Locator"),
					new ParamInfo ("Scale"),
				};
			case SET_ORIENTATION:
				return new ParamInfo[] {
					new ParamInfo ("Orientation"),
				};
			
			case KEYBOARD_RETURN:
			case WEB_KEYBOARD_RETURN:
			case WEB_KEYBOARD_TAB:
				return new ParamInfo[] {
				new ParamInfo ("Locator"),
				new ParamInfo ("KeyAction"),
			};
			
			case PAN:
			case WEB_PAN:
				return new ParamInfo[] {
				new ParamInfo ("Locator"),
				new ParamInfo ("ContentOffset"),
				new ParamInfo ("Precision"),
			};
		
			case PINCH:
				return new ParamInfo[] {
						new ParamInfo ("Locator"),
						new ParamInfo ("Scale"),
						new ParamInfo ("Precision"),
				};
			
			case TAP:
			case WEB_CLICK:
			case DOUBLE_TAP:
			case WEB_DOUBLE_CLICK:
			case TAP_PAN:
			case MULTITOUCH:
			case PRECISION_PINCH:	
			case PRECISION_PAN:	
			case PRECISION_ROTATE:	
				return new ParamInfo[] {
				new ParamInfo ("Locator"),
				new ParamInfo ("Precision"),
			};
				
			case SWIPE:
				return new ParamInfo[] {
				new ParamInfo ("Locator"),
				new ParamInfo ("Direction"),
				new ParamInfo ("Precision"),
			};
					
			case ROTATE:
				return new ParamInfo[] {
				new ParamInfo ("Locator"),
				new ParamInfo ("Rotation"),
				new ParamInfo ("Precision"),
			};
			
			case SCROLL:
				return new ParamInfo[] { 
					new ParamInfo ("Locator"),
					new ParamInfo ("ContentOffset"),
					new ParamInfo ("Precision"),
				};
				
			case WEB_SCROLL:
				return new ParamInfo[] { 
					new ParamInfo ("Locator"),
					new ParamInfo ("Top"),
					new ParamInfo ("Left"),
				};
				
			case SET_MAP_REGION:
				return new ParamInfo[] { 
					new ParamInfo ("Locator"),
					new ParamInfo ("MapCenter"),
					new ParamInfo ("MapSpan"),
				};
				
			case SCALE:
				return new ParamInfo[] { 
					new ParamInfo ("Locator"),
					new ParamInfo ("Scale"),
					new ParamInfo ("ContentOffset"),
				};
			
			case SELECT_SEGMENT:
				return new ParamInfo[] { 
					new ParamInfo ("Locator"),
					new ParamInfo ("Segment"),
				};
			
			case SELECT_PAGE:
				return new ParamInfo[] { 
					new ParamInfo ("Locator"),
					new ParamInfo ("Page"),
				};
			
			case LONG_PRESS:
				return new ParamInfo[] { 
					new ParamInfo ("Locator"),
					new ParamInfo ("Duration"),
				};
		
			case PAN_TO:
				return new ParamInfo[] { 
					new ParamInfo ("Locator"),
					new ParamInfo ("ContentOffset"),
					new ParamInfo ("OffsetMode"),
			};

			case TYPE:
				return new ParamInfo[] { 
					new ParamInfo ("Locator"),
					new ParamInfo ("Text"),
			};
			
			case KEY_PRESS:
				return new ParamInfo[] { 
					new ParamInfo ("Key"),
			};
			
			case WEB_SELECT:
				return new ParamInfo[] { 
					new ParamInfo ("SelectLocator"),
					new ParamInfo ("OptionLocator"),
			};			
			
			case SCROLL_TO_VISIBLE:
				return new ParamInfo[] { 
					new ParamInfo ("ScrollViewLocator"),
					new ParamInfo ("ElementLocator"),
					new ParamInfo ("ScrollDirection"),
			};			
			
			case ROTATE_LEFT:
				return new ParamInfo[] { 
					new ParamInfo ("Locator"),
					new ParamInfo ("Radians"),
			};
				
			case ROTATE_RIGHT:
				return new ParamInfo[] { 
					new ParamInfo ("Locator"),
					new ParamInfo ("Radians"),
			};
	
			// These device-level actions and CAPS_LOCK_ON return null explicitly. Constants not
			// named anywhere in this switch, such as BACK and WEB_SELECT_FRAME, reach default and
			// also get null.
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
					return new ParamInfo[] { 
					new ParamInfo ("Locator"),
			};			
	
			case HUD_ON:
				return new ParamInfo[] { 
				new ParamInfo("Color"),
			};
	
			case HUD_OFF:
			case NO_OP:
					return null;
	
			case UI_AUTOMATION:
				return new ParamInfo[] { 
					new ParamInfo("Script"), 		
			};
				
			case WEB_TYPE_PASSWORD:
			case WEB_TYPE:
				return new ParamInfo[] { 
					new ParamInfo ("Locator"),
					new ParamInfo ("Value"),			
			};
					
			case SET_SLIDER:
			case SET_STEPPER:
			case SET_SWITCH:
				return new ParamInfo[] { 
					new ParamInfo ("Locator"),
					new ParamInfo ("Value"),
			};
			
			case WEB_RUN_SCRIPT:
				return new ParamInfo[] { 		
					new ParamInfo("Script"),
			};
	
			default:
				return null;
		}
	}
	
	// No app action waits before it runs.
	@Override
	public boolean hasPreActionWait () {
		return false;
	}
	
	// Is there a special post-action delay.
	@Override
	public boolean hasPostActionWait () {
		// Every constant answers true.
		return true;
	}

	
	/**
	 * Resolves the string through getAppActionForCommand, so an unknown command prints its console
	 * message and yields false, and a null command throws NullPointerException there. A known
	 * command counts as a gesture only when it is listed in the switch below, which includes
	 * KEY_PRESS and CAPS_LOCK_ON alongside the touch actions. For example, "tap" gives true and
	 * "shake" gives false.
	 */
	public static boolean isGesture (final String command) {
		AppAction appAction = getAppActionForCommand(command);
		if (appAction == null) {
			return false;
		}
		switch (appAction) {
			// PINCH_OPEN and PINCH_CLOSED fall through to the shared true result with the cases
			// below.
			case PINCH_OPEN:
			case PINCH_CLOSED:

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
			case PAN_TO:
			case PRECISION_PAN:
			case WEB_PAN:
			case PRECISION_ROTATE:					
			case KEY_PRESS:
			case SCROLL_TO_VISIBLE:
			case ROTATE_LEFT:
			case ROTATE_RIGHT:
			case CAPS_LOCK_ON:

				return true;
				
			default:
				return false;
		}	
		
	}
	
	/**
	 * Compares the string case-sensitively against each code in turn and returns the first hit. So
	 * "tap" gives TAP, while "Tap" prints "Unsupported app command: Tap" to standard output and
	 * returns null. Unlike get, it does not use byCode, so it also resolves constants missing from
	 * the commands list, such as webCheck. Because equals is called on the argument, a null
	 * command throws NullPointerException.
	 */
	public static AppAction getAppActionForCommand (final String tmsCommand) {
	
	if (tmsCommand.equals ("tap")) {
		return TAP;
	} else if (tmsCommand.equals ("back")) {
		return BACK;
	} else if (tmsCommand.equals ("doubleTap")) { 
		return DOUBLE_TAP;
	} else if (tmsCommand.equals ("tapPan")) { 
		return TAP_PAN;
	} else if (tmsCommand.equals ("longPress")) {
		return LONG_PRESS;
	} else if (tmsCommand.equals ("pinch")) {
		return PINCH;
	} else if (tmsCommand.equals ("type")) {
		return TYPE;
	} else if (tmsCommand.equals ("keyPress")) { 
		return KEY_PRESS;
	} else if (tmsCommand.equals ("capsLockOn")) { 
			return CAPS_LOCK_ON;
	} else if (tmsCommand.equals ("keyboardReturn")) { 
		return KEYBOARD_RETURN;
	} else if (tmsCommand.equals ("multiTouch")) {
		return MULTITOUCH;
	} else if (tmsCommand.equals ("swipe")) {
		return SWIPE;
	} else if (tmsCommand.equals ("pan")) { 
		return PAN;	
	} else if (tmsCommand.equals ("panTo")) { 
		return PAN_TO;
	} else if (tmsCommand.equals ("precisionPan")) {
		return PRECISION_PAN;		
	} else if (tmsCommand.equals ("rotate")) {
		return ROTATE;
	} else if (tmsCommand.equals ("rotateLeft")) {
		return ROTATE_LEFT;
	} else if (tmsCommand.equals ("rotateRight")) {
		return ROTATE_RIGHT;		
	} else if (tmsCommand.equals ("precisionRotate")) {
		return PRECISION_ROTATE;	
	} else if (tmsCommand.equals ("pinch")) {
		return PINCH;
	} else if (tmsCommand.equals ("pinchOpen")) {
		return PINCH_OPEN;
	} else if (tmsCommand.equals ("pinchClosed")) {
		return PINCH_CLOSED;
	} else if (tmsCommand.equals ("precisionPinch")) {
		return PRECISION_PINCH;
	} else if (tmsCommand.equals ("scroll")) {
		return SCROLL;
	} else if (tmsCommand.equals ("scale")) {
		return SCALE;
	} else if (tmsCommand.equals ("scrollToVisible")) {
		return SCROLL_TO_VISIBLE;
	} else if (tmsCommand.equals ("noOp")) { 
		return NO_OP;
	} else if (tmsCommand.equals ("selectSegment")) { 
		return SELECT_SEGMENT;	
	} else if (tmsCommand.equals ("selectPage")) { 
		return SELECT_PAGE;	
	} else if (tmsCommand.equals ("selectUIWebView")) { 
		return SELECT_UIWEBVIEW;
	} else if (tmsCommand.equals ("setSwitch")) { 
		return SET_SWITCH;
	} else if (tmsCommand.equals ("setSlider")) { 
		return SET_SLIDER;
	} else if (tmsCommand.equals ("setStepper")) {
		return SET_STEPPER;
	} else if (tmsCommand.equals ("setOrientation")) {
		return SET_ORIENTATION;
	} else if (tmsCommand.equals ("portrait")) {
		return SET_PORTRAIT;
	} else if (tmsCommand.equals ("portraitUpsideDown")) {
		return SET_PORTRAIT_UPSIDEDOWN;
	} else if (tmsCommand.equals ("landscapeLeft")) { 
		return SET_LANDSCAPE_LEFT;
	} else if (tmsCommand.equals ("landscapeRight")) { 
		return SET_LANDSCAPE_RIGHT;
	} else if (tmsCommand.equals ("shake")) { 
		return SHAKE;
	} else if (tmsCommand.equals ("resetAppState")) {
		return RESET_APP_STATE;
	} else if (tmsCommand.equals ("terminate")) {
		return TERMINATE;
	} else if (tmsCommand.equals ("menu")) {
		return MENU;
	} else if (tmsCommand.equals ("dismiss")) {
		return DISMISS;
	} else if (tmsCommand.equals ("selectItem")) {
		return SELECT_ITEM;
	} else if (tmsCommand.equals ("hudOn")) {
		return HUD_ON;
	} else if (tmsCommand.equals ("hudOff")) {
		return HUD_OFF;
	} else if (tmsCommand.equals ("setMapRegion")) {
		return SET_MAP_REGION;
	} else if (tmsCommand.equals ("UIAutomation")) {
		return UI_AUTOMATION;
	} else if (tmsCommand.equals ("webClick")) {
		return WEB_CLICK;
	} else if (tmsCommand.equals ("webPan")) {
		return WEB_PAN;
	} else if (tmsCommand.equals ("webType")) {
		return WEB_TYPE;			
	} else if (tmsCommand.equals ("webSelectFrame")) {
		return WEB_SELECT_FRAME;
	} else if (tmsCommand.equals ("webKeyboardReturn")) {
		return WEB_KEYBOARD_RETURN;
	} else if (tmsCommand.equals ("webKeyboardTab")) {
		return WEB_KEYBOARD_TAB;	
	} else if (tmsCommand.equals ("webTypePassword")) {
		return WEB_TYPE_PASSWORD;	
	} else if (tmsCommand.equals ("webDoubleClick")) {
		return WEB_DOUBLE_CLICK;
	} else if (tmsCommand.equals ("webDoubleClickAt")) {
		return WEB_DOUBLE_CLICK_AT;
	} else if (tmsCommand.equals ("webDragAndDrop")) {
		return WEB_DRAG_AND_DROP;
	} else if (tmsCommand.equals ("webDragAndDropToObject")) {
		return WEB_DRAG_AND_DROP_TO_OBJECT;
	} else if (tmsCommand.equals ("webRunScript")) {
		return WEB_RUN_SCRIPT;
	} else if (tmsCommand.equals ("webScroll")) {
		return WEB_SCROLL;
	} else if (tmsCommand.equals ("webSelect")) {
		return WEB_SELECT;		
	} else if (tmsCommand.equals ("webAddSelection")){
		return WEB_ADD_SELECTION;
	} else if (tmsCommand.equals ("webAssignId")){
		return WEB_ASSIGN_ID;
	} else if (tmsCommand.equals ("webBack")){
		return WEB_BACK;
	} else if (tmsCommand.equals ("webCheck")){
		return WEB_CHECK;
	} else if (tmsCommand.equals ("webClickAt")){
		return WEB_CLICK_AT;
	} else if (tmsCommand.equals ("webClose")){
		return WEB_CLOSE;
	} else if (tmsCommand.equals ("webContextMenu")){
		return WEB_CONTEXT_MENU;
	} else if (tmsCommand.equals ("webCreateCookie")){
		return WEB_CREATE_COOKIE;
	} else if (tmsCommand.equals ("webDeleteCookie")){
		return WEB_DELETE_COOKIE;
	} else if (tmsCommand.equals ("webDoubelClickAt")){
		return WEB_DOUBLE_CLICK_AT;
	} else if (tmsCommand.equals ("webFireEvent")){
		return WEB_FIRE_EVENT;
	} else if (tmsCommand.equals ("webHighlight")){
		return WEB_HIGHLIGHT;
	} else if (tmsCommand.equals ("webRefresh")){
		return WEB_REFRESH;
	} else if (tmsCommand.equals ("webRemoveAllSelections")){
		return WEB_REMOVE_ALL_SELECTIONS;
	} else if (tmsCommand.equals ("webRemoveSelection")){
		return WEB_REMOVE_SELECTION;
	} else if (tmsCommand.equals ("webSubmit")){
		return WEB_SUBMIT;
	} else if (tmsCommand.equals ("webUncheck")){
		return WEB_UNCHECK;
	} else {
		// Reports the miss on standard output instead of throwing, so every caller must handle the
		// null result.
		System.out.println("Unsupported app command: " + tmsCommand);
		return null;
	}	
}
	
	// Write out a command node.
	public void writeCommandXml (XMLStreamWriter xmlWriter) throws Exception {

		// Writes one Command element whose name attribute is the code and which holds one Param
		// element per entry of getParamIDs, in order. The caller owns the document start and end
		// and any enclosing element.
		xmlWriter.writeStartElement ("Command");
		xmlWriter.writeAttribute ("name", code);
		String[] paramIDs = getParamIDs ();
		// Actions whose getParamIDs is null, such as SHAKE, produce a Command element with only
		// the name attribute.
		if (paramIDs != null) {
			for (int i = 0; i < paramIDs.length; i++) {
				xmlWriter.writeStartElement ("Param");
				xmlWriter.writeCharacters (paramIDs[i]);
				xmlWriter.writeEndElement ();

			}
		}
		// Closes the Command element opened above; each start needs its matching end, or later
		// writes would nest inside this element.
		xmlWriter.writeEndElement ();	
	}

	// Write out a list of the commands
	public static void writeCommands (XMLStreamWriter xmlWriter) throws Exception {
		// Walks commands in list order, so only the 60 listed actions are written and constants
		// outside the list never appear. Any writer exception stops the loop partway and
		// propagates to the caller.
		for (AppAction action : commands) {
			action.writeCommandXml (xmlWriter);
		}
	}
	
	// Write out all the commands' extended xml formats
	public static void writeCommandsXml (XMLStreamWriter xmlWriter) throws Exception {
		for (AppAction action : commands) {
			// The output format is decided by ActionXmlWriter.write; this loop only supplies each
			// listed action in commands order.
			ActionXmlWriter.write(xmlWriter, action);
		}
	}
} //end enum AppAction
