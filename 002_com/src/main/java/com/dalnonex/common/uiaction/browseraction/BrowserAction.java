/*
 * Defines the fixed set of browser commands a script can name. Each command has a string code, a
 * declared parameter count and a help text fetched from Localizer when the enum class initializes.
 * Lookup runs through allActions, an ordered read-only list, and actionsByCode, a map filled from
 * that list in a static block, so exists and get find only listed actions. getParamInfo describes
 * each action's parameters, and getParamIDs, hasPreActionWait and writeCommandXml all build on it.
 * getBrowserActionForCommand maps recorded command names, including several alias spellings, to
 * constants, and the write methods stream the listed actions to an XMLStreamWriter.
 */
package com.dalnonex.common.uiaction.browseraction;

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
 * Each constant is built once during class initialization. The instance fields are set only by the
 * constructors, so no instance state changes after that.
 */
public enum BrowserAction implements CommandAction
{
	/**
	 * The arguments are the code, which is the lookup key and the XML name attribute, then the
	 * declared parameter count, then the help text. The Localizer call runs once per constant
	 * while the enum initializes, and its result is stored, so the text stays fixed for the life
	 * of the class.
	 */
	ADD_SELECTION("addSelection",2,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.AddSelection")),
	ALLOW_NATIVE_XPATH("allowNativeXpath",1, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.AllowNativeXpath")),
	ALT_KEY_DOWN("altKeyDown",0,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.AltKeyDown")),
	ALT_KEY_UP("altKeyUp",0,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.AltKeyUp")),
	ANSWER_ON_NEXT_PROMPT("answerOnNextPrompt",1, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.AnswerOnNextPrompt")),
	ASSIGN_ID("assignId",2, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.AssignId")),
	BACK("back",0,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.Back")),
	CHECK("check",1, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.Check")),
	CHOOSE_CANCEL_ON_NEXT_CONFIRMATION("chooseCancelOnNextConfirmation",0,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.ChooseCancelOnNextConfirmation")),
	CHOOSE_OK_ON_NEXT_CONFIRMATION("chooseOkOnNextConfirmation",0,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.ChooseOkOnNextConfirmation")),
	CLICK("click",2, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.Click")),
	CLICK_AT("clickAt",2, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.ClickAt")),
	CLOSE("close",0,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.Close")),
	CONTEXT_MENU("contextMenu",1, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.ContextMenu")),
	CTRL_KEY_DOWN("ctrlKeyDown",0,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.CtrlKeyDown")),
	CTRL_KEY_UP("ctrlKeyUp",0,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.CtrlKeyUp")),
	CREATE_COOKIE("createCookie",2, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.CreateCookie")),
	DELETE_COOKIE("deleteCookie",2, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.DeleteCookie")),
	DOUBLE_CLICK("doubleClick",1, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.DoubleClick")),
	DOUBLE_CLICK_AT("doubleClickAt",2, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.DoubleClickAt")),
	DRAG_AND_DROP("dragAndDrop",2, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.DragAndDrop")),
	DRAG_AND_DROP_TO_OBJECT("dragAndDropToObject",2, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.DragAndDropToObject")),
	FIRE_EVENT("fireEvent",2, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.FireEvent")),
	GO_BACK("goBack",0,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.GoBack")),
	HIGHLIGHT("highlight",1, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.Highlight")),
	KEY_DOWN("keyDown",2, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.KeyDown")),
	KEY_PRESS("keyPress",2, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.KeyPress")),
	KEY_UP("keyUp",2, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.KeyUp")),
	META_KEY_DOWN("metaKeyDown",0,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.MetaKeyDown")),
	META_KEY_UP("metaKeyUp",0,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.MetaKeyUp")),
	MOUSE_DOWN("mouseDown",1, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.MouseDown")),
	MOUSE_DOWN_AT("mouseDownAt",2, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.MouseDownAt")),
	MOUSE_MOVE("mouseMove",1, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.MouseMove")),
	MOUSE_MOVE_AT("mouseMoveAt",2, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.MouseMoveAt")),
	MOUSE_OUT("mouseOut",1, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.MouseOut")),
	MOUSE_OVER("mouseOver",1, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.MouseOver")),
	MOUSE_UP("mouseUp",1, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.MouseUp")),
	MOUSE_UP_AT("mouseUpAt",2, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.MouseUpAt")),
	NO_OP("noOp",1, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.NoOp")),
	OPEN("open",1, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.Open")),
	OPEN_WINDOW("openWindow",2, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.OpenWindow")),
	PAN("pan",4,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.Pan")),
	REFRESH("refresh",0,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.Refresh")),
	REMOVE_ALL_SELECTIONS("removeAllSelections",1, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.RemoveAllSelections")),
	REMOVE_SELECTION("removeSelection",2, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.RemoveSelection")),
	RUN_SCRIPT("runScript",1, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.RunScript")),
	SELECT("select",2, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.Select")),
	SELECT_FRAME("selectFrame",1, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.SelectFrame")),
	SELECT_WINDOW("selectWindow",1, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.SelectWindow")),
	SELECT_TEXT_STRING("selectTextString",1,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.SelectTextString")),
	SELECT_RANGE("selectRange", 4,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.SelectRange")),
	SET_CURSOR_POSITION("setCursorPosition",2,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.SetCursorPosition")),
	SET_ORIENTATION("setOrientation",1,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.SetOrientation")),
	SHIFT_KEY_DOWN("shiftKeyDown",0,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.ShiftKeyDown")),
	SHIFT_KEY_UP("shiftKeyUp",0,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.ShiftKeyUp")),
	SUBMIT("submit",1,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.Submit")),
	TYPE("type",2, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.Type")),
	TYPE_KEYS("typeKeys",2, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.TypeKeys")),
	TYPE_PASSWORD("typePassword",2, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.TypePassword")),
	UN_CHECK("uncheck",1, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.Uncheck")),
	WINDOW_FOCUS("windowFocus",0,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.WindowFocus")),
	WINDOW_MAXIMIZE("windowMaximize",0,Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.WindowMaximize")),
	STAGE_BROWSERS("stageBrowsers",4, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.StageBrowsers")),
	DESTAGE_BROWSERS("destageBrowsers",3, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.DestageBrowsers")),
	DESTAGE_ALL_BROWSERS("destageAllBrowsers",0, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.DestageAllBrowsers")),
	OPEN_BROWSER("openBrowser",3, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.OpenBrowser")),
	CLOSE_BROWSER("closeBrowser",0, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.CloseBrowser")),
	SET_WAIT_INTERVAL("setWaitInterval", 1, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.SetWaitInterval")),
	FLEX_ACTION("flexAction", 3, Localizer.getLocalizedString("BrowserActionReference","BrowserAction.Doc.FlexAction")),
	SCROLL("scroll", 3, Localizer.getLocalizedString("BrowserActionReference","BrowserAction.Doc.Scroll")),
	/**
	 * This constant gets a literal empty help text instead of a Localizer lookup. It is in neither
	 * allActions nor the command-name chain below, so it is reached only through the constant
	 * itself or Enum.valueOf.
	 */
	CUSTOM_ACTION("customAction", 3, ""),
	/**
	 * Its code differs from CLICK's "click", so both can be separate keys in actionsByCode.
	 * isDeprecated flags it, and getParamInfo gives it the same single Locator parameter as CLICK.
	 */
	DEPRECATED_CLICK("_click_",1, Localizer.getLocalizedString("BrowserActionReference", "BrowserAction.Doc.DeprecatedClick")),
	TEST_TIMEOUT("testTimeout",1,Localizer.getLocalizedString("BrowserActionReference", ""));

	/**
	 * The order of this list, not the declaration order above, sets the order of list() and of
	 * both XML writers; for example FLEX_ACTION comes right after FIRE_EVENT here, though it is
	 * declared near the end. ALLOW_NATIVE_XPATH, CUSTOM_ACTION and TEST_TIMEOUT are also left out,
	 * along with the ones the note names. The unmodifiable wrapper throws
	 * UnsupportedOperationException on any change attempt.
	 */
	private static final List <BrowserAction> allActions = Collections
			.unmodifiableList (Arrays.asList (ADD_SELECTION, 
																				ALT_KEY_DOWN, ALT_KEY_UP, ANSWER_ON_NEXT_PROMPT,
																				ASSIGN_ID, BACK, CHECK, CHOOSE_CANCEL_ON_NEXT_CONFIRMATION,
																				CHOOSE_OK_ON_NEXT_CONFIRMATION, CLICK, CLICK_AT, CLOSE, CONTEXT_MENU,
																				CTRL_KEY_DOWN, CTRL_KEY_UP, CREATE_COOKIE, DELETE_COOKIE,
																				DOUBLE_CLICK, DOUBLE_CLICK_AT, DRAG_AND_DROP, DRAG_AND_DROP_TO_OBJECT,
																				FIRE_EVENT, FLEX_ACTION, GO_BACK, HIGHLIGHT, KEY_PRESS, KEY_DOWN,
																				KEY_UP, META_KEY_DOWN, META_KEY_UP, MOUSE_DOWN, MOUSE_DOWN_AT, MOUSE_MOVE,
																				MOUSE_MOVE_AT, MOUSE_OUT, MOUSE_OVER, MOUSE_UP, MOUSE_UP_AT, OPEN,
																				OPEN_WINDOW, NO_OP, PAN,
																				REFRESH, REMOVE_ALL_SELECTIONS, REMOVE_SELECTION, RUN_SCRIPT,
																				SCROLL,
																				SELECT, SELECT_FRAME, SELECT_WINDOW, SET_CURSOR_POSITION,
																				SET_ORIENTATION,SHIFT_KEY_DOWN, SHIFT_KEY_UP,
																				SUBMIT,																	
																				TYPE, TYPE_PASSWORD, UN_CHECK, WINDOW_FOCUS,
																				WINDOW_MAXIMIZE,																	
																				DEPRECATED_CLICK, TYPE_KEYS, SELECT_TEXT_STRING, SELECT_RANGE
																				//Note that SET_WAIT_INTERVAL, STAGE_BROWSERS, OPEN_BROWSER,
																				//CLOSE_BROWSER, DESTAGE_BROWSERS and DESTAGE_ALL_BROWSERS are
																				//not included as "available actions"
																				));

	/**
	 * This must be declared before the static block below, because static initializers run in
	 * textual order and the block writes into this map. Its keys come only from allActions, so a
	 * constant outside that list, such as OPEN_BROWSER, is not found here even though it exists.
	 */
	private static final Map <String, BrowserAction> actionsByCode = new HashMap <String, BrowserAction> ();

	static
		{
			// If allActions held a duplicate code, the later action would overwrite the earlier
			// one. The listed codes are all distinct, so the map has one entry per listed action.
			for (BrowserAction action : allActions)
				{
					actionsByCode.put (action.getCode (), action);	
				}
		}

	/**
	 * Exact, case-sensitive command name. It is the map key, the XML name attribute and the value
	 * sorted by getSortedCodes.
	 */
	private String code;
	/**
	 * Stored exactly as given and not derived from the length of getParamInfo, so the two are kept
	 * separately.
	 */
	private int parameterCount;
	/**
	 * Fixed at construction; empty for constants built with the two-argument constructor.
	 */
	private String documentation;

	/**
	 * Sets documentation to an empty string, so getDocumentation does not return null for
	 * constants built this way.
	 */
	private BrowserAction(String code, int parameterCount)
	{
		this.code = code;
		this.documentation = "";
		this.parameterCount = parameterCount;
	}

	private BrowserAction(String code, int parameterCount, String documentation)
	{
		this.code = code;
		this.documentation =  documentation;
		this.parameterCount = parameterCount;
	}

	@Override
	public String getCode () {
	return code;
	}


	/**
	 * Returns an empty string for every index, including negative or out-of-range ones, so no
	 * action supplies a default value.
	 */
	@Override
	public String getDefaultParameter (int i) {
		return "";
	}

	@Override
	public int getParameterCount() {
		return parameterCount;
	}

	@Override
	public String getDocumentation() {
		return documentation;
	}

	/**
	 * Returns the shared read-only list itself rather than a copy, in the order fixed by
	 * allActions.
	 */
	public static List<BrowserAction> list()
	{
		return allActions;
	}
	
	/**
	 * Exact, case-sensitive match against listed codes only. Alias spellings that
	 * getBrowserActionForCommand accepts, such as "loadPage", give false here, and so does null,
	 * since HashMap.containsKey accepts a null key.
	 */
	public static boolean exists(String code)
	{
		return actionsByCode.containsKey(code);
	}
	
	/**
	 * Returns null for any code not in actionsByCode, including alias spellings, so callers must
	 * check the result or call exists first.
	 */
	public static BrowserAction get(String code)
	{
		return actionsByCode.get(code);
	}



	/**
	 * The array order follows HashMap iteration and matches neither allActions nor any fixed
	 * order. Each call builds a new array, so callers may change it freely.
	 */
	public static String[] getCodes() {

		return actionsByCode.keySet ().toArray (new String [actionsByCode.size()]);

	}

	/**
	 * Sorts a fresh copy in natural String order, which compares UTF-16 code units and is
	 * case-sensitive. Because '_' comes before the lowercase letters, "_click_" sorts ahead of
	 * "addSelection".
	 */
	public static String[] getSortedCodes() {

		String [] codes = getCodes ();
		Arrays.sort (codes);
		return codes;

	}

	/**
	 * Only DEPRECATED_CLICK and TYPE_KEYS report true; every other constant falls to the default
	 * branch.
	 */
	public boolean isDeprecated() {
		switch (this) {
            case DEPRECATED_CLICK:
            case TYPE_KEYS:
                return true;
			default:
				return false;
		}
	}

	/**
	 * Turns getParamInfo into resource-style IDs by putting "BrowserAction.ParamName." in front of
	 * each parameter's getName() value, keeping the parameter order.
	 */
	public String [] getParamIDs() {

		BrowserParam [] paramInfo = getParamInfo(); 
		// The length check makes an empty parameter array, as DESTAGE_BROWSERS and CLOSE_BROWSER
		// return, give null like the no-parameter actions. So a non-null result always has at
		// least one element, which hasPreActionWait relies on when it reads index 0.
		if (paramInfo != null && paramInfo.length > 0) {
			String [] ss = new String [paramInfo.length];
			for (int i = 0 ; i < ss.length; i++)
				ss[i] = "BrowserAction.ParamName." + paramInfo[i].getName();
			return ss;
		}

		return null;
	}


	/**
	 * Builds a new array on every call, so a caller changing the result does not affect others.
	 * Entries are in the order the action takes its arguments, and getParamIDs and the XML output
	 * keep that order. Constants with no case here, such as SET_WAIT_INTERVAL,
	 * DESTAGE_ALL_BROWSERS, ALLOW_NATIVE_XPATH, CUSTOM_ACTION and TEST_TIMEOUT, reach the default
	 * branch and get null.
	 */
	@Override
	public BrowserParam[] getParamInfo() {
		switch(this) {
		case ADD_SELECTION:
			return new BrowserParam [] { new BrowserParam("SelectLocator"), new BrowserParam("OptionLocator") };
		case ANSWER_ON_NEXT_PROMPT:
			return new BrowserParam [] { new BrowserParam("Answer") };           
		case ASSIGN_ID:
			return new BrowserParam [] { new BrowserParam("Locator"), new BrowserParam("Identifier")};
		case CHECK:
			return new BrowserParam [] { new BrowserParam("Locator") };
		// DEPRECATED_CLICK falls through to share CLICK's single Locator parameter.
		case DEPRECATED_CLICK:
		case CLICK:
			return new BrowserParam [] { new BrowserParam("Locator") };
		case CLICK_AT:
			return new BrowserParam [] { new BrowserParam("Locator"), new BrowserParam("CoordString")};
		case CONTEXT_MENU:
			return new BrowserParam [] { new BrowserParam("Locator") };
		case CREATE_COOKIE:
			return new BrowserParam [] { new BrowserParam("NameValuePair"), new BrowserParam("OptionsString")};
		case DELETE_COOKIE:
			return new BrowserParam [] { new BrowserParam("Name"), new BrowserParam("Path") };
		case DOUBLE_CLICK:
			return new BrowserParam [] { new BrowserParam("Locator") };
		case DOUBLE_CLICK_AT:
			return new BrowserParam [] { new BrowserParam("Locator"), new BrowserParam("CoordString")};
		case DRAG_AND_DROP:
			return new BrowserParam [] { new BrowserParam("Locator"), new BrowserParam("MovementsString")};
		case DRAG_AND_DROP_TO_OBJECT:
			return new BrowserParam[] { new BrowserParam("LocatorOfObjectToBeDragged"), new BrowserParam("LocatorOfDragDestinationObject")};
		case FIRE_EVENT:
			return new BrowserParam[] { new BrowserParam("Locator"), new BrowserParam("EventName")};
		case FLEX_ACTION:
			return new BrowserParam[] { new BrowserParam("Locator"), new BrowserParam("FunctionName"), new  BrowserParam("ParamString")};
		case HIGHLIGHT:
			return new BrowserParam[] { new BrowserParam("Locator") };
		// The three key actions share one shape: the target element first, then the key sequence.
		case KEY_DOWN:
		case KEY_PRESS:
		case KEY_UP:
			return new BrowserParam[] { new BrowserParam("Locator"), new BrowserParam("KeySequence") };
		case MOUSE_DOWN:
		case MOUSE_MOVE:
		case MOUSE_OUT:
		case MOUSE_OVER:
		case MOUSE_UP:
			return new BrowserParam[] { new BrowserParam("Locator") };
		case MOUSE_DOWN_AT:
		case MOUSE_MOVE_AT:
		case MOUSE_UP_AT:
			return new BrowserParam[] { new BrowserParam("Locator"), new BrowserParam("CoordString")};
		case OPEN:
			return new BrowserParam[] { new BrowserParam("Url") };
		case OPEN_WINDOW:
			return new BrowserParam[] { new BrowserParam("Url"), new BrowserParam("WindowLocator") };
		case REMOVE_ALL_SELECTIONS:
			return new BrowserParam[] { new BrowserParam("Locator")};
        case REMOVE_SELECTION:
            return new BrowserParam[] { new BrowserParam("SelectLocator"), new BrowserParam("OptionLocator") };
        case SELECT_WINDOW:
            return new BrowserParam[] { new BrowserParam("WindowLocator") };
		case RUN_SCRIPT:			
			return new BrowserParam[] {new BrowserParam("Script")};
		case SCROLL:
			return new BrowserParam[] {new BrowserParam("Locator"), new BrowserParam("Top"), new BrowserParam("Left")};
		case SELECT:
			return new BrowserParam[] { new BrowserParam("SelectLocator"), new BrowserParam("OptionLocator") };
		case SELECT_FRAME:
			return new BrowserParam[] { new BrowserParam("Locator") };
		case SUBMIT:
			return new BrowserParam[] { new BrowserParam("FormLocator") };
		case SET_CURSOR_POSITION:
			return new BrowserParam[] { new BrowserParam("Locator"), new BrowserParam("Position")};
		case SELECT_TEXT_STRING:
			return new BrowserParam[] {new BrowserParam("Text")};
		case SELECT_RANGE:
			return new BrowserParam[] {new BrowserParam("StartLocator"), new BrowserParam("EndLocator"), new BrowserParam("StartOffset"), new BrowserParam("EndOffset")};
		case SET_ORIENTATION:
			return new BrowserParam[] {new BrowserParam("Orientation")};
		case TYPE:
		case TYPE_KEYS:
		case TYPE_PASSWORD:
			return new BrowserParam[] { new BrowserParam("Locator"), new BrowserParam("Value") };
		case UN_CHECK:
			return new BrowserParam[] { new BrowserParam("Locator") };
		case PAN:
			return new BrowserParam[] { new BrowserParam("Locator"), new BrowserParam("ContentOffset"), new BrowserParam("Precision")} ;
		case STAGE_BROWSERS:
			return new BrowserParam[] { new BrowserParam("BrowserType"), new BrowserParam("StartingUrl") };
		// Returns an empty array rather than null, yet getParamIDs still turns it into null
		// because of its length check.
		case DESTAGE_BROWSERS:
			return new BrowserParam[] {};
		case OPEN_BROWSER:
			return new BrowserParam[] { new BrowserParam("BrowserType"), new BrowserParam("BrowserVersion"), new BrowserParam("StartingUrl"), new BrowserParam("IsPooled")};
		case CLOSE_BROWSER:
			return new BrowserParam[] {};

			// Actions without parameters
        case ALT_KEY_DOWN:
        case ALT_KEY_UP:
        case BACK:
        case GO_BACK:
        case CHOOSE_CANCEL_ON_NEXT_CONFIRMATION:
        case CHOOSE_OK_ON_NEXT_CONFIRMATION:
        case CLOSE:
        case CTRL_KEY_DOWN:
        case CTRL_KEY_UP:
        case META_KEY_DOWN:
        case META_KEY_UP:
        case NO_OP:
        case REFRESH:
        case SHIFT_KEY_DOWN:
        case SHIFT_KEY_UP:
        case WINDOW_FOCUS:
        case WINDOW_MAXIMIZE:
			// These grouped cases give the same null as the default branch; grouping them only
			// marks them as taking no parameters.
			return null;

        default:
            return null;
		}
	}

	/**
	 * Passes the raw getParamInfo result, which is null for actions without parameters, straight
	 * to BrowserParam.getLocatorIndexes.
	 */
	public Integer[] getLocatorIndex() {


		return BrowserParam.getLocatorIndexes(getParamInfo());
	}

	/**
	 * True when the first parameter ID contains "Locator" (case-sensitive), so the action targets
	 * an element before running. The null check protects paramIDs[0], because getParamIDs never
	 * returns an empty array. SELECT_WINDOW, whose only parameter is built as WindowLocator, is
	 * ruled out by the identity check whatever its ID holds.
	 */
	@Override
	public boolean hasPreActionWait() {
		String [] paramIDs = getParamIDs();
		return (paramIDs != null && paramIDs[0].indexOf("Locator") != -1
				&& this != SELECT_WINDOW);
	}

	/**
	 * Only REFRESH and BACK report true; GO_BACK is a separate constant and reports false.
	 */
	@Override
	public boolean hasPostActionWait() {
		return (this == REFRESH || this == BACK);
	}

	/**
	 * Matches exact, case-sensitive names in a chain where the first match wins. It accepts
	 * several aliases that are not codes: for example "loadPage" gives OPEN, "rightClick" gives
	 * CONTEXT_MENU and "getEval" gives RUN_SCRIPT. A null command throws NullPointerException at
	 * the first equals call.
	 */
	public static BrowserAction getBrowserActionForCommand(String command)
	{
		if(command.equals("addSelection"))
		{
			return BrowserAction.ADD_SELECTION;
		}
		else if(command.equals("altKeyDown"))
		{
			return BrowserAction.ALT_KEY_DOWN;
		}
		else if(command.equals("altKeyUp"))
		{
			return BrowserAction.ALT_KEY_UP;
		}
		else if(command.equals("answerOnNextPrompt"))
		{
			return BrowserAction.ANSWER_ON_NEXT_PROMPT;
		}
		else if(command.equals("assignId"))
		{
			return BrowserAction.ASSIGN_ID;
		}
		else if(command.equals("back"))
		{
			return BrowserAction.BACK;
		}
		else if(command.equals("check"))
		{
			return BrowserAction.CHECK;
		}
		else if(command.equals("chooseCancelOnNextConfirmation"))
		{
			return BrowserAction.CHOOSE_CANCEL_ON_NEXT_CONFIRMATION;
		}
		else if(command.equals("chooseOkOnNextConfirmation"))
		{
			return BrowserAction.CHOOSE_OK_ON_NEXT_CONFIRMATION;
		}
		else if(command.equals("click"))
		{
			return BrowserAction.CLICK;
		}
		else if(command.equals("clickAt"))
		{
			return BrowserAction.CLICK_AT;
		}
		else if(command.equals("close"))
		{
			return BrowserAction.CLOSE;
		}
		else if(command.equals("closeWindow"))
		{
			// The alias closeWindow lands on the same constant as close.
			return BrowserAction.CLOSE;
		}
		else if(command.equals("contextMenu"))
		{
			return BrowserAction.CONTEXT_MENU;
		}
		else if(command.equals("controlKeyDown"))
	{
		// The spelling matched here is controlKeyDown, not the constant's code ctrlKeyDown, so a
		// command named ctrlKeyDown falls through to the final else. The same holds for
		// controlKeyUp below.
		return BrowserAction.CTRL_KEY_DOWN;
	}
		else if(command.equals("controlKeyUp"))
	{
		return BrowserAction.CTRL_KEY_UP;
	}
		else if(command.equals("createCookie"))
		{
			return BrowserAction.CREATE_COOKIE;
		}
		else if(command.equals("deleteCookie"))
		{
			return BrowserAction.DELETE_COOKIE;
		}
		else if(command.equals("doubleClick"))
		{
			return BrowserAction.DOUBLE_CLICK;
		}
		else if(command.equals("doubleClickAt"))
		{
			return BrowserAction.DOUBLE_CLICK_AT;
		}
		else if(command.equals("dragAndDrop"))
		{
			return BrowserAction.DRAG_AND_DROP;
		}
		else if(command.equals("dragAndDropToObject"))
		{
			return BrowserAction.DRAG_AND_DROP_TO_OBJECT;
		}
		else if(command.equals("dragDrop"))
		{
			// dragDrop is accepted as another name for DRAG_AND_DROP.
			return BrowserAction.DRAG_AND_DROP;
		}
		else if(command.equals("fireEvent"))
		{
			return BrowserAction.FIRE_EVENT;
		}
		else if(command.equals("goBack"))
		{
			return BrowserAction.GO_BACK;
		}
		else if(command.equals("highlight"))
		{
			return BrowserAction.HIGHLIGHT;
		}
		else if(command.equals("keyDown"))
	{
		return BrowserAction.KEY_DOWN;
	}
		else if(command.equals("keyPress"))
	{
		return BrowserAction.KEY_PRESS;
	}
		else if(command.equals("keyUp"))
	{
		return BrowserAction.KEY_UP;
	}
		else if(command.equals("loadPage"))
		{
			// loadPage and loadPageNewWindow map to OPEN and OPEN_WINDOW, the same constants that
			// open and openWindow reach further down.
			return BrowserAction.OPEN;
		}
		else if(command.equals("loadPageNewWindow"))
		{
			return BrowserAction.OPEN_WINDOW;
		}
		else if(command.equals("windowMaximize"))
		{
			return BrowserAction.WINDOW_MAXIMIZE;
		}
		else if(command.equals("metaKeyDown"))
	{
		return BrowserAction.META_KEY_DOWN;
	}
		else if(command.equals("metaKeyUp"))
	{
		return BrowserAction.META_KEY_UP;
	}
		else if(command.equals("mouseDown"))
		{
			return BrowserAction.MOUSE_DOWN;
		}
		else if(command.equals("mouseDownAt"))
		{
			return BrowserAction.MOUSE_DOWN_AT;
		}
		else if(command.equals("mouseOver"))
		{
			return BrowserAction.MOUSE_OVER;
		}
		else if(command.equals("mouseOut"))
		{
			return BrowserAction.MOUSE_OUT;
		}
		else if(command.equals("mouseMove"))
		{
			return BrowserAction.MOUSE_MOVE;
		}
		else if(command.equals("mouseMoveAt"))
		{
			return BrowserAction.MOUSE_MOVE_AT;
		}
		else if(command.equals("mouseUp"))
		{
			return BrowserAction.MOUSE_UP;
		}
		else if(command.equals("mouseUpAt"))
		{
			return BrowserAction.MOUSE_UP_AT;
		}
		else if(command.equals("open"))
		{
			return BrowserAction.OPEN;
		}
		else if(command.equals("openWindow"))
		{
			return BrowserAction.OPEN_WINDOW;
		}
		else if(command.equals("pan"))
		{
			return BrowserAction.PAN;
		}
		else if(command.equals("refresh"))
		{
			return BrowserAction.REFRESH;
		}
		else if(command.equals("removeAllSelections"))
		{
			return BrowserAction.REMOVE_ALL_SELECTIONS;
		}
		else if(command.equals("removeSelection"))
		{
			return BrowserAction.REMOVE_SELECTION;
		}
		else if(command.equals("rightClick"))
		{
			// rightClick maps to CONTEXT_MENU.
			return BrowserAction.CONTEXT_MENU;
		}
		else if(command.equals("runScript") || command.equals("getEval"))
	{
		// Both runScript and getEval become RUN_SCRIPT.
		return BrowserAction.RUN_SCRIPT;
	}
		else if(command.equals("select"))
		{
			return BrowserAction.SELECT;
		}
		else if(command.equals("selectDropDownOption"))
		{
			// selectDropDownOption is an alias for SELECT.
			return BrowserAction.SELECT;
		}
		else if(command.equals("selectFrame"))
		{
			return BrowserAction.SELECT_FRAME;
		}
		else if(command.equals("selectWindow"))
		{
			return BrowserAction.SELECT_WINDOW;
		}
		else if(command.equals("setCursorPosition"))
		{
			return BrowserAction.SET_CURSOR_POSITION;
		}
		else if(command.equals("setOrientation"))
		{
			return BrowserAction.SET_ORIENTATION;
		}
		else if(command.equals("shiftKeyDown"))
	{
		return BrowserAction.SHIFT_KEY_DOWN;
	}
		else if(command.equals("shiftKeyUp"))
	{
		return BrowserAction.SHIFT_KEY_UP;
	}
		else if(command.equals("submit"))
		{
			return BrowserAction.SUBMIT;
		}
		else if(command.equals("submitForm"))
		{
			// submitForm is an alias for SUBMIT.
			return BrowserAction.SUBMIT;
		}
		else if(command.equals("type"))
		{
			return BrowserAction.TYPE;
		}
		else if(command.equals("typeKeys"))
		{
			return BrowserAction.TYPE_KEYS;
		}
		else if(command.equals("uncheck"))
		{
			return BrowserAction.UN_CHECK;
		}
		else if(command.equals("windowFocus"))
		{
			return BrowserAction.WINDOW_FOCUS;
		}
		else if(command.equals("windowMaximize"))
		{
			return BrowserAction.WINDOW_MAXIMIZE;
		}
		else if(command.equals("stageBrowsers"))
	{
		// The browser lifecycle commands are resolved here even though actionsByCode, and so get
		// and exists, does not contain them.
		return BrowserAction.STAGE_BROWSERS;
	}
		else if(command.equals("destageBrowsers"))
	{
		return BrowserAction.DESTAGE_BROWSERS;
	}
		else if(command.equals("destageAllBrowsers"))
	{
		return BrowserAction.DESTAGE_ALL_BROWSERS;
	}
		else if(command.equals("openBrowser"))
	{
		return BrowserAction.OPEN_BROWSER;
	}
		else if(command.equals("closeBrowser"))
	{
		return BrowserAction.CLOSE_BROWSER;
	}
		else
		{
			// Unknown names are reported on standard output instead of raising an exception, and
			// null is returned, so callers must check the result. Codes with no branch here, such
			// as flexAction, scroll and typePassword, also end up on this path.
			System.out.println("Unsupported selenium command: " + command);
			return null;
		}


	}

	/**
	 * Writes one Command element whose name attribute is the code. It holds one Param child per
	 * getParamIDs entry, in order, with the ID as text; with null IDs the element is written with
	 * no children. It neither starts nor ends the document, so the writer must already be at a
	 * point where an element may begin.
	 */
	public void writeCommandXml (XMLStreamWriter w) throws Exception
	{
		w.writeStartElement ("Command");
		w.writeAttribute ("name", code);

		String [] paramIDs = getParamIDs();

		if (paramIDs != null) {
			for (int i = 0 ; i < paramIDs.length; i++) {
				w.writeStartElement("Param");
				w.writeCharacters (paramIDs[i]);
				w.writeEndElement();
			}
		}

		// Closes the Command element opened above after all Param children, so each action's
		// output is a complete element.
		w.writeEndElement ();
	}

	/**
	 * Writes Command elements for the listed actions in allActions order with no enclosing
	 * element, so the caller supplies any root element around them.
	 */
	public static void writeCommands (XMLStreamWriter w) throws Exception
	{
		// Loop across all command CommandActions
		for (BrowserAction Command: allActions)
		{

			Command.writeCommandXml (w);
		}
	}

	/**
	 * Walks the same list in the same order, but each action's output comes from
	 * ParamInfo.writeCommand, so its format is whatever that method writes rather than what
	 * writeCommandXml writes.
	 */
	public static void writeCommandsXml(XMLStreamWriter w) throws Exception {


		for (BrowserAction command: allActions) {			
			ParamInfo.writeCommand(w, command);
		}

	}
}
