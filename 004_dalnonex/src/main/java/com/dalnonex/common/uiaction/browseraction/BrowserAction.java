/*
 * Defines the browser commands a test step can name, each constant carrying a command code, a
 * declared parameter count, optional options metadata and a documentation string looked up through
 * Localizer when the enum initializes. A static list chooses which constants list() exposes, and a
 * map built from that list backs exists, get and the code arrays, so a constant left out of the
 * list cannot be found by its code. Switches on the constant supply parameter descriptions, option
 * keys and recording keys, and getParamIDs turns the parameter descriptions into ids that
 * hasPreActionWait and the XML writers then read. getBrowserActionForCommand is a separate string
 * mapping that also accepts alias command names.
 */
package com.dalnonex.common.uiaction.browseraction;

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
 * Every constant shares the same fields, and behaviour that differs per action lives in the switch
 * statements rather than in constant-specific bodies. All constants are constructed in declaration
 * order before any static field of the enum is assigned, so each Localizer lookup below runs once,
 * during class initialization.
 */
public enum BrowserAction implements UiAction {

  // @formatter:off
  
    ADD_SELECTION                             ("addSelection",                             2,
                                              Localizer.getLocalizedString("BrowserAction.Doc.AddSelection")),
    /**
     * ALLOW_NATIVE_XPATH is not in the actions list, so exists and get do not find it by its code.
     * getParamInfo has no case for it and returns null through the default branch.
     */
    ALLOW_NATIVE_XPATH                        ("allowNativeXpath",                         1, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.AllowNativeXpath")),                                     
    ALT_KEY_DOWN                              ("altKeyDown",                               0, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.AltKeyDown")),
    ALT_KEY_UP                                ("altKeyUp",                                 0, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.AltKeyUp")),
    ANSWER_ON_NEXT_PROMPT                     ("answerOnNextPrompt",                       1, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.AnswerOnNextPrompt")),
    ASSIGN_ID                                 ("assignId",                                 2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.AssignId")),
    BACK                                      ("back",                                     0, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.Back")),
    FORWARD                                   ("forward",                                  0, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.Forward")),                                    
    CHECK                                     ("check",                                    1, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.Check")),
    CHOOSE_CANCEL_ON_NEXT_CONFIRMATION        ("chooseCancelOnNextConfirmation",           0, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.ChooseCancelOnNextConfirmation")),
    CHOOSE_OK_ON_NEXT_CONFIRMATION            ("chooseOkOnNextConfirmation",               0, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.ChooseOkOnNextConfirmation")),
    /**
     * CLICK and PAN are the only constants built with the options constructor. For CLICK the
     * parameter count 3 matches its three recording keys (locator, precision, options), the 4
     * options match the four keys from getOptionParamKeys, and the options index 3 is the position
     * of options in the recording keys counted from one.
     */
    CLICK                                     ("click",                                    3, 4, 3,
                                              Localizer.getLocalizedString("BrowserAction.Doc.Click")),
    CLICK_AT                                  ("clickAt",                                  2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.ClickAt")),
    CLOSE                                     ("close",                                    0, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.Close")),
    CONTEXT_MENU                              ("contextMenu",                              1, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.ContextMenu")),
    CTRL_KEY_DOWN                             ("ctrlKeyDown",                              0, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.CtrlKeyDown")),
    CTRL_KEY_UP                               ("ctrlKeyUp",                                0, 
                                            Localizer.getLocalizedString("BrowserAction.Doc.CtrlKeyUp")),
    CREATE_COOKIE                             ("createCookie",                             2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.CreateCookie")),
    DELETE_COOKIE                             ("deleteCookie",                             2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.DeleteCookie")),
    DOUBLE_CLICK                              ("doubleClick",                              2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.DoubleClick")),
    DOUBLE_CLICK_AT                           ("doubleClickAt",                            2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.DoubleClickAt")),
    DRAG_AND_DROP                             ("dragAndDrop",                              2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.DragAndDrop")),
    DRAG_AND_DROP_TO_OBJECT                   ("dragAndDropToObject",                      2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.DragAndDropToObject")),
    FIRE_EVENT                                ("fireEvent",                                2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.FireEvent")),
    GO_BACK                                   ("goBack",                                   0, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.GoBack")),
    GO_FORWARD                                ("goForward",                                0, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.GoForward")),
    HIGHLIGHT                                 ("highlight",                                1, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.Highlight")),
    KEY_DOWN                                  ("keyDown",                                  2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.KeyDown")),
    KEY_PRESS                                 ("keyPress",                                 2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.KeyPress")),
    KEY_UP                                    ("keyUp",                                    2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.KeyUp")),
    META_KEY_DOWN                             ("metaKeyDown",                              0, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.MetaKeyDown")),
    META_KEY_UP                               ("metaKeyUp",                                0, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.MetaKeyUp")),
    MOUSE_DOWN                                ("mouseDown",                                1, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.MouseDown")),
    MOUSE_DOWN_AT                             ("mouseDownAt",                              2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.MouseDownAt")),
    MOUSE_MOVE                                ("mouseMove",                                1, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.MouseMove")),
    MOUSE_MOVE_AT                             ("mouseMoveAt",                              2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.MouseMoveAt")),
    MOUSE_OUT                                 ("mouseOut",                                 1, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.MouseOut")),
    MOUSE_OVER                                ("mouseOver",                                1, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.MouseOver")),
    MOUSE_UP                                  ("mouseUp",                                  1, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.MouseUp")),
    MOUSE_UP_AT                               ("mouseUpAt",                                2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.MouseUpAt")),
    /**
     * NO_OP declares one parameter, but getParamInfo returns null for it, so getParamIDs yields
     * null and writeCommandXml emits no Param child for it.
     */
    NO_OP                                     ("noOp",                                     1, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.NoOp")),
    OPEN                                      ("open",                                     1, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.Open")),
    OPEN_WINDOW                               ("openWindow",                               2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.OpenWindow")),
    /**
     * PAN declares 4 parameters, matching its four recording keys (locator, offset, precision,
     * options), and its options index 4 is the position of options in that list counted from one.
     */
    PAN                                       ("pan",                                      4, 4, 4, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.Pan")),                         
    REFRESH                                   ("refresh",                                  0, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.Refresh")),
    REMOVE_ALL_SELECTIONS                     ("removeAllSelections",                      1, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.RemoveAllSelections")),
    REMOVE_SELECTION                          ("removeSelection",                          2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.RemoveSelection")),
    RUN_SCRIPT                                ("runScript",                                1, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.RunScript")),
    SELECT                                    ("select",                                   2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.Select")),
    SELECT_DATE                               ("selectDate",                               2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.SelectDate")),                      
    SELECT_FRAME                              ("selectFrame",                              1, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.SelectFrame")),
    SELECT_WINDOW                             ("selectWindow",                             1, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.SelectWindow")),
    SELECT_TEXT_STRING                        ("selectTextString",                         1,
                                              Localizer.getLocalizedString("BrowserAction.Doc.SelectTextString")),
    SELECT_RANGE                              ("selectRange",                              4,
                                              Localizer.getLocalizedString("BrowserAction.Doc.SelectRange")),                                                            
    SET_CURSOR_POSITION                       ("setCursorPosition",                        2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.SetCursorPosition")),
    SET_ORIENTATION                           ("setOrientation",                           1, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.SetOrientation")),
    SHIFT_KEY_DOWN                            ("shiftKeyDown",                             0, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.ShiftKeyDown")),
    SHIFT_KEY_UP                              ("shiftKeyUp",                               0, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.ShiftKeyUp")),
    SUBMIT                                    ("submit",                                   1, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.Submit")),
    TYPE                                      ("type",                                     2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.Type")),                                     
    TYPE_KEYS                                 ("typeKeys",                                 2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.TypeKeys")),
    TYPE_PASSWORD                             ("typePassword",                             2, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.TypePassword")),                                     
    UN_CHECK                                  ("uncheck",                                  1, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.Uncheck")),
    WINDOW_FOCUS                              ("windowFocus",                              0, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.WindowFocus")),
    WINDOW_MAXIMIZE                           ("windowMaximize",                           0, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.WindowMaximize")),

    /**
     * The constants from here through SET_WAIT_INTERVAL are absent from the actions list, so get
     * returns null for their codes. getBrowserActionForCommand still maps stageBrowsers,
     * destageBrowsers, destageAllBrowsers, openBrowser and closeBrowser to them, but it has no
     * branch for SET_WAIT_INTERVAL.
     */
    STAGE_BROWSERS                            ("stageBrowsers",                            4, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.StageBrowsers")),
    DESTAGE_BROWSERS                          ("destageBrowsers",                          3, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.DestageBrowsers")),
    DESTAGE_ALL_BROWSERS                      ("destageAllBrowsers",                       0, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.DestageAllBrowsers")),
    OPEN_BROWSER                              ("openBrowser",                              3, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.OpenBrowser")),
    CLOSE_BROWSER                             ("closeBrowser",                             0, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.CloseBrowser")),
    SET_WAIT_INTERVAL                         ("setWaitInterval",                          1, 
                                              Localizer.getLocalizedString("BrowserAction.Doc.SetWaitInterval")),

    /**
     * FLEX_ACTION and SCROLL are in the actions list and reachable through get, but
     * getBrowserActionForCommand has no branch for flexAction or scroll and returns null for those
     * strings.
     */
    FLEX_ACTION                               ("flexAction",                               3,
                                              Localizer.getLocalizedString("BrowserAction.Doc.FlexAction")),
    
    SCROLL                                    ("scroll",                                   3,
                                              Localizer.getLocalizedString("BrowserAction.Doc.Scroll")),                                                        
    /**
     * CUSTOM_ACTION takes a literal empty string as its documentation instead of a localized
     * lookup. It is not in the actions list, and getParamInfo returns null for it through the
     * default branch.
     */
    CUSTOM_ACTION                             ("customAction",                             3,
                                              ""),                                                        

    /**
     * DEPRECATED_CLICK and TYPE_KEYS are the two constants isDeprecated reports, yet both stay in
     * the actions list, so get("_click_") still finds DEPRECATED_CLICK.
     */
    DEPRECATED_CLICK                          ("_click_",                                  1,
                                              Localizer.getLocalizedString("BrowserAction.Doc.DeprecatedClick")),
    TEST_TIMEOUT                              ("testTimeout",                               1, 
                                              Localizer.getLocalizedString("")),

    ;

  // @formatter:on

  private static final List<BrowserAction> actions = Collections.unmodifiableList(Arrays.asList(ADD_SELECTION, ALT_KEY_DOWN, ALT_KEY_UP,
                                                      ANSWER_ON_NEXT_PROMPT, ASSIGN_ID, BACK, FORWARD, CHECK, CHOOSE_CANCEL_ON_NEXT_CONFIRMATION,
                                                      CHOOSE_OK_ON_NEXT_CONFIRMATION, CLICK, CLICK_AT, CLOSE, CONTEXT_MENU, CTRL_KEY_DOWN,
                                                      CTRL_KEY_UP, CREATE_COOKIE, DELETE_COOKIE, DOUBLE_CLICK, DOUBLE_CLICK_AT, DRAG_AND_DROP,
                                                      DRAG_AND_DROP_TO_OBJECT, FIRE_EVENT, FLEX_ACTION, GO_BACK, GO_FORWARD, HIGHLIGHT, KEY_PRESS, KEY_DOWN, KEY_UP,
                                                      META_KEY_DOWN, META_KEY_UP, MOUSE_DOWN, MOUSE_DOWN_AT, MOUSE_MOVE, MOUSE_MOVE_AT, MOUSE_OUT,
                                                      MOUSE_OVER, MOUSE_UP, MOUSE_UP_AT, OPEN, OPEN_WINDOW, NO_OP, PAN, REFRESH, REMOVE_ALL_SELECTIONS,
                                                      REMOVE_SELECTION, RUN_SCRIPT, SCROLL, SELECT, SELECT_DATE, SELECT_FRAME, SELECT_WINDOW, SET_CURSOR_POSITION,
                                                      SET_ORIENTATION, SHIFT_KEY_DOWN, SHIFT_KEY_UP, SUBMIT, TYPE, TYPE_PASSWORD, UN_CHECK,
                                                      WINDOW_FOCUS, WINDOW_MAXIMIZE, DEPRECATED_CLICK, TYPE_KEYS, SELECT_TEXT_STRING, SELECT_RANGE));

  /**
   * Filled from the actions list rather than from values(), so only listed constants become keys.
   * The static block below runs after actions is assigned, because static initializers run in
   * textual order, and by then every constant already exists, so getCode returns its value. A
   * repeated code would let the later constant replace the earlier one, but the listed codes are
   * all distinct.
   */
  private static final Map<String, BrowserAction>       actionsByCode = new HashMap<String, BrowserAction>();
  static {
    for (final BrowserAction action: actions) {
      actionsByCode.put(action.getCode(), action);
    }
  }

  /**
   * These fields are assigned only in the constructors and are afterwards only read through the
   * getters.
   */
  private String  code;
  private String  documentation;
  private int     parameterCount;
  /**
   * optionsCount and optionsParamIndex keep Java's default of 0 for constants built with the
   * three-argument constructor, because only the two- and five-argument constructors assign them.
   */
  private int     optionsCount;
  private int     optionsParamIndex;

  /**
   * This constructor sets documentation to the empty string and clears both option fields
   * explicitly. None of the constants declared above calls it.
   */
  private BrowserAction(final String code, final int parameterCount) {
    this.code = code;
    this.documentation = "";
    this.parameterCount = parameterCount;
    this.optionsCount = 0;
    this.optionsParamIndex = 0;
  }

  @Override
  public String getCode() {
    return code;
  }

  @Override
  public String getDefaultParameter(int i) {
    return "";
  }

  /**
   * Total number of BrowserAction parameters, including optional ones.
   */
  @Override
  public int getParameterCount() {
    // This is the constructor argument, not the length of getParamInfo. CLICK reports 3 while
    // getParamInfo describes 2 entries; the third is the options parameter named in its recording
    // keys.
    return parameterCount;
  }

  /**
   * The value is nonzero only for CLICK and PAN, both 4, and hasOptions is derived from it.
   */
  @Override
  public int getOptionsCount() {
    return optionsCount;
  }

  /**
   * Index of the parameter that carries the options.
   */
  @Override
  public int getOptionsParamIndex() {
    // CLICK holds 3 and PAN holds 4, while every other constant holds 0, so check hasOptions
    // before relying on this index.
    return optionsParamIndex;
  }

  @Override
  public String getDocumentation() {
    return documentation;
  }

  /**
   * Every declared constant except CLICK and PAN uses this constructor. Because it leaves
   * optionsCount at 0, hasOptions returns false for all of them.
   */
  private BrowserAction(final String code, final int parameterCount, final String documentation) {
    this.code = code;
    this.documentation = documentation;
    this.parameterCount = parameterCount;
  }

  /**
   * Only CLICK and PAN use this constructor, and it is the only one that stores a nonzero options
   * count and index.
   */
  private BrowserAction(final String code, final int parameterCount, final int optionsCount, final int optionsParamIndex,
      final String documentation) {
    this.code = code;
    this.documentation = documentation;
    this.parameterCount = parameterCount;
    this.optionsCount = optionsCount;
    this.optionsParamIndex = optionsParamIndex;
  }

  /**
   * Returns the same unmodifiable list on every call, so add or remove throws
   * UnsupportedOperationException. Its order is the listing order of the actions field, not
   * declaration order, and the XML writers emit commands in that order.
   */
  public static List<BrowserAction> list() {
    return actions;
  }

  /**
   * This is an exact, case-sensitive lookup in the code map. A null code returns false, since
   * HashMap allows null keys and none is stored.
   */
  public static boolean exists(final String code) {
    return actionsByCode.containsKey(code);
  }

  /**
   * Returns null for an unknown code and for the code of any constant missing from the actions
   * list, such as openBrowser.
   */
  public static BrowserAction get(final String code) {
    return actionsByCode.get(code);
  }

  /**
   * The array follows HashMap iteration order, which is unspecified, so use getSortedCodes when a
   * stable order matters. A new array is built on each call, so callers may change it freely.
   */
  public static String[] getCodes() {
    return actionsByCode.keySet().toArray(new String[actionsByCode.size()]);
  }

  /**
   * Sorts by String natural order, which compares UTF-16 code units and is case-sensitive.
   * "_click_" sorts first because '_' comes before every lowercase letter, so it precedes
   * "addSelection".
   */
  public static String[] getSortedCodes() {
    final String[] codes = getCodes();

    Arrays.sort(codes);

    return codes;
  }

  /**
   * Exactly two constants answer true here, and both remain listed and resolvable by code.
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
   * Returns null both when getParamInfo is null and when it is an empty array, so DESTAGE_BROWSERS
   * and CLOSE_BROWSER look the same here as actions with no parameter info. Otherwise it returns
   * one id per param, in the same order, formed by the fixed prefix followed by that param's
   * getName(). Because a non-null result is never empty, hasPreActionWait can read its first
   * element directly.
   */
  public String[] getParamIDs() {
    final BrowserActionParam[] actionParams = getParamInfo();

    if (actionParams == null || actionParams.length <= 0) {
      return null;
    }

    final String[] ids = new String[actionParams.length];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = "BrowserAction.ParamName." + actionParams[i].getName();
    }

    return ids;
  }

  /**
   * Indicates whether this action also has options beyond the actual parameter list.
   */
  public Boolean hasOptions() {
    return (optionsCount > 0);
  }

  /**
   * Returns a list of keys that describe the format/order of the options param.
   */
  public String[] getOptionParamKeys() {
    // The key order gives the order of values inside the options parameter. For CLICK the four
    // keys line up with its options count of 4, and every action other than CLICK and PAN gets
    // null.
    switch(this) {
    
      case CLICK:
        return new String[] {"tapCount", "touchCount", "duration", "tapOffset"};
      case PAN:
        return new String[] {"panLocation", "offsetMode"};
      default:
        break;
    }
    return null;
  }

  @Override
  public BrowserActionParam[] getParamInfo() {
    // Builds a new array on every call, so callers may change the result without affecting later
    // calls. Grouped cases share one parameter shape; for example, CHECK, MOUSE_UP and
    // CONTEXT_MENU all take a single Locator.
    switch (this) {
      case DEPRECATED_CLICK:
      case CHECK:
      case HIGHLIGHT:
      case MOUSE_DOWN:
      case MOUSE_MOVE:
      case MOUSE_OUT:
      case MOUSE_OVER:
      case MOUSE_UP:
      case REMOVE_ALL_SELECTIONS:
      case SELECT_FRAME:
      case UN_CHECK:
      case CONTEXT_MENU:
        return new BrowserActionParam[] { new BrowserActionParam("Locator") };

      case TYPE_KEYS:
      case TYPE:
      case TYPE_PASSWORD:
        return new BrowserActionParam[] { new BrowserActionParam("Locator"), new BrowserActionParam("Text") };

      case CLICK:
      case DOUBLE_CLICK:
        return new BrowserActionParam[] { new BrowserActionParam("Locator"), new BrowserActionParam("Precision")};

      case PAN:
        return new BrowserActionParam[] { new BrowserActionParam("Locator"), new BrowserActionParam("ContentOffset"), new BrowserActionParam("Precision")};

      case ADD_SELECTION:
      case REMOVE_SELECTION:
      case SELECT:
        return new BrowserActionParam[] { new BrowserActionParam("SelectLocator"), new BrowserActionParam("OptionLocator") };

      case ANSWER_ON_NEXT_PROMPT:
        return new BrowserActionParam[] { new BrowserActionParam("Answer") };

      case ASSIGN_ID:
        return new BrowserActionParam[] { new BrowserActionParam("Locator"), new BrowserActionParam("Identifier") };

      case CLICK_AT:
      case DOUBLE_CLICK_AT:
      case MOUSE_DOWN_AT:
      case MOUSE_MOVE_AT:
      case MOUSE_UP_AT:
        return new BrowserActionParam[] { new BrowserActionParam("Locator"), new BrowserActionParam("CoordString") };

      case CREATE_COOKIE:
        return new BrowserActionParam[] { new BrowserActionParam("NameValuePair"), new BrowserActionParam("OptionsString") };

      case DELETE_COOKIE:
        return new BrowserActionParam[] { new BrowserActionParam("Name"), new BrowserActionParam("Path") };

      case DRAG_AND_DROP:
        return new BrowserActionParam[] { new BrowserActionParam("Locator"), new BrowserActionParam("MovementsString") };

      case DRAG_AND_DROP_TO_OBJECT:
        return new BrowserActionParam[] { new BrowserActionParam("LocatorOfObjectToBeDragged"), new BrowserActionParam("LocatorOfDragDestinationObject") };

      case FIRE_EVENT:
        return new BrowserActionParam[] { new BrowserActionParam("Locator"), new BrowserActionParam("EventName") };

      case FLEX_ACTION:
        return new BrowserActionParam[] { new BrowserActionParam("Locator"), new BrowserActionParam("FunctionName"), new BrowserActionParam("ParamString") };

      case KEY_DOWN:
      case KEY_PRESS:
      case KEY_UP:
        return new BrowserActionParam[] { new BrowserActionParam("Locator"), new BrowserActionParam("KeySequence") };

      case OPEN:
        return new BrowserActionParam[] { new BrowserActionParam("Url") };

      case OPEN_WINDOW:
        return new BrowserActionParam[] { new BrowserActionParam("Url"), new BrowserActionParam("WindowLocator") };

      case SELECT_WINDOW:
        return new BrowserActionParam[] { new BrowserActionParam("WindowLocator") };

      case RUN_SCRIPT:
        return new BrowserActionParam[] { new BrowserActionParam("Script") };

      case SCROLL:
        return new BrowserActionParam[] { new BrowserActionParam("Locator"), new BrowserActionParam("Top"), new BrowserActionParam("Left") };

      case SELECT_DATE:
        return new BrowserActionParam[] { new BrowserActionParam("Locator"), new BrowserActionParam("DateValue") };

      case SELECT_TEXT_STRING:
        return new BrowserActionParam[] { new BrowserActionParam("Text") };

      case SELECT_RANGE:
        return new BrowserActionParam[] { new BrowserActionParam("StartLocator"), new BrowserActionParam("EndLocator"), new BrowserActionParam("StartOffset"),
            new BrowserActionParam("EndOffset") };

      case SET_CURSOR_POSITION:
        return new BrowserActionParam[] { new BrowserActionParam("Locator"), new BrowserActionParam("Position") };

      case SET_ORIENTATION:
        return new BrowserActionParam[] { new BrowserActionParam("Orientation") };

      case SUBMIT:
        return new BrowserActionParam[] { new BrowserActionParam("FormLocator") };

      case STAGE_BROWSERS:
        return new BrowserActionParam[] { new BrowserActionParam("BrowserType"), new BrowserActionParam("StartingUrl") };

      // An empty array rather than null, though getParamIDs still turns it into null.
      case DESTAGE_BROWSERS:
        return new BrowserActionParam[] {};

      case OPEN_BROWSER:
        return new BrowserActionParam[] { new BrowserActionParam("BrowserType"), new BrowserActionParam("BrowserVersion"),
            new BrowserActionParam("StartingUrl"), new BrowserActionParam("IsPooled") };

      case CLOSE_BROWSER:
        return new BrowserActionParam[] {};

      // These parameterless actions return null, the same as the default branch. The default also
      // covers ALLOW_NATIVE_XPATH, DESTAGE_ALL_BROWSERS, SET_WAIT_INTERVAL, CUSTOM_ACTION and
      // TEST_TIMEOUT.
      case ALT_KEY_DOWN:
      case ALT_KEY_UP:
      case BACK:
      case FORWARD:
      case GO_BACK:
      case GO_FORWARD:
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
        return null;

      default:
        return null;
    }
  }
  
  /**
   * Passes getParamInfo straight to BrowserActionParam.getLocatorIndices, even when it is null for
   * a parameterless action.
   */
  public Integer[] getLocatorIndex() {
    return BrowserActionParam.getLocatorIndices(getParamInfo());
  }

  /**
   * Only the first param id is tested, with a case-sensitive substring match, so locator-style
   * names such as SelectLocator, StartLocator and FormLocator count as well. OPEN_WINDOW returns
   * false because its first param is Url, even though its second is a WindowLocator. SELECT_WINDOW
   * is excluded by name because its only param, WindowLocator, would otherwise pass the test.
   * Reading ids[0] cannot fail, because getParamIDs never returns an empty array.
   */
  @Override
  public boolean hasPreActionWait() {
    final String[] ids = getParamIDs();

    // who is first - 'Locator', or nothing?

    return (ids != null && ids[0].indexOf("Locator") != -1 && this != SELECT_WINDOW);
  }

  /**
   * True for exactly REFRESH, BACK and FORWARD. GO_BACK and GO_FORWARD are separate constants and
   * return false.
   */
  @Override
  public boolean hasPostActionWait() {
    return (this == REFRESH || this == BACK || this == FORWARD);
  }

  /**
   * Walks an if-else chain of exact, case-sensitive comparisons in which the first match wins.
   * Besides most codes it accepts the aliases closeWindow, dragDrop, loadPage, loadPageNewWindow,
   * rightClick, getEval, selectDropDownOption and submitForm, which map onto existing constants. A
   * null command throws NullPointerException at the first equals call.
   */
  public static BrowserAction getBrowserActionForCommand(String command) {
    if (command.equals("addSelection")) {
      return BrowserAction.ADD_SELECTION;
    } else if (command.equals("altKeyDown")) {
      return BrowserAction.ALT_KEY_DOWN;
    } else if (command.equals("altKeyUp")) {
      return BrowserAction.ALT_KEY_UP;
    } else if (command.equals("answerOnNextPrompt")) {
      return BrowserAction.ANSWER_ON_NEXT_PROMPT;
    } else if (command.equals("assignId")) {
      return BrowserAction.ASSIGN_ID;
    } else if (command.equals("back")) {
      return BrowserAction.BACK;
    } else if (command.equals("forward")) {
      return BrowserAction.FORWARD;
    } else if (command.equals("check")) {
      return BrowserAction.CHECK;
    } else if (command.equals("chooseCancelOnNextConfirmation")) {
      return BrowserAction.CHOOSE_CANCEL_ON_NEXT_CONFIRMATION;
    } else if (command.equals("chooseOkOnNextConfirmation")) {
      return BrowserAction.CHOOSE_OK_ON_NEXT_CONFIRMATION;
    } else if (command.equals("click")) {
      return BrowserAction.CLICK;
    } else if (command.equals("clickAt")) {
      return BrowserAction.CLICK_AT;
    } else if (command.equals("close")) {
      return BrowserAction.CLOSE;
    } else if (command.equals("closeWindow")) {
      return BrowserAction.CLOSE;
    } else if (command.equals("contextMenu")) {
      return BrowserAction.CONTEXT_MENU;
    } else if (command.equals("controlKeyDown")) {
      return BrowserAction.CTRL_KEY_DOWN;
    } else if (command.equals("controlKeyUp")) {
      return BrowserAction.CTRL_KEY_UP;
    } else if (command.equals("createCookie")) {
      return BrowserAction.CREATE_COOKIE;
    } else if (command.equals("deleteCookie")) {
      return BrowserAction.DELETE_COOKIE;
    } else if (command.equals("doubleClick")) {
      return BrowserAction.DOUBLE_CLICK;
    } else if (command.equals("doubleClickAt")) {
      return BrowserAction.DOUBLE_CLICK_AT;
    } else if (command.equals("dragAndDrop")) {
      return BrowserAction.DRAG_AND_DROP;
    } else if (command.equals("dragAndDropToObject")) {
      return BrowserAction.DRAG_AND_DROP_TO_OBJECT;
    } else if (command.equals("dragDrop")) {
      return BrowserAction.DRAG_AND_DROP;
    } else if (command.equals("fireEvent")) {
      return BrowserAction.FIRE_EVENT;
    } else if (command.equals("goBack")) {
      return BrowserAction.GO_BACK;
    } else if (command.equals("goForward")) {
      return BrowserAction.GO_FORWARD;
    } else if (command.equals("highlight")) {
      return BrowserAction.HIGHLIGHT;
    } else if (command.equals("keyDown")) {
      return BrowserAction.KEY_DOWN;
    } else if (command.equals("keyPress")) {
      return BrowserAction.KEY_PRESS;
    } else if (command.equals("keyUp")) {
      return BrowserAction.KEY_UP;
    } else if (command.equals("loadPage")) {
      return BrowserAction.OPEN;
    } else if (command.equals("loadPageNewWindow")) {
      return BrowserAction.OPEN_WINDOW;
    } else if (command.equals("windowMaximize")) {
      return BrowserAction.WINDOW_MAXIMIZE;
    } else if (command.equals("metaKeyDown")) {
      return BrowserAction.META_KEY_DOWN;
    } else if (command.equals("metaKeyUp")) {
      return BrowserAction.META_KEY_UP;
    } else if (command.equals("mouseDown")) {
      return BrowserAction.MOUSE_DOWN;
    } else if (command.equals("mouseDownAt")) {
      return BrowserAction.MOUSE_DOWN_AT;
    } else if (command.equals("mouseOver")) {
      return BrowserAction.MOUSE_OVER;
    } else if (command.equals("mouseOut")) {
      return BrowserAction.MOUSE_OUT;
    } else if (command.equals("mouseMove")) {
      return BrowserAction.MOUSE_MOVE;
    } else if (command.equals("mouseMoveAt")) {
      return BrowserAction.MOUSE_MOVE_AT;
    } else if (command.equals("mouseUp")) {
      return BrowserAction.MOUSE_UP;
    } else if (command.equals("mouseUpAt")) {
      return BrowserAction.MOUSE_UP_AT;
    } else if (command.equals("open")) {
      return BrowserAction.OPEN;
    } else if (command.equals("openWindow")) {
      return BrowserAction.OPEN_WINDOW;
    } else if (command.equals("pan")) {
      return BrowserAction.PAN;
    } else if (command.equals("refresh")) {
      return BrowserAction.REFRESH;
    } else if (command.equals("removeAllSelections")) {
      return BrowserAction.REMOVE_ALL_SELECTIONS;
    } else if (command.equals("removeSelection")) {
      return BrowserAction.REMOVE_SELECTION;
    } else if (command.equals("rightClick")) {
      return BrowserAction.CONTEXT_MENU;
    } else if (command.equals("runScript") || command.equals("getEval")) {
      return BrowserAction.RUN_SCRIPT;
    } else if (command.equals("select")) {
      return BrowserAction.SELECT;
    } else if (command.equals("selectDate")) {
      return BrowserAction.SELECT_DATE;
    } else if (command.equals("selectDropDownOption")) {
      return BrowserAction.SELECT;
    } else if (command.equals("selectFrame")) {
      return BrowserAction.SELECT_FRAME;
    } else if (command.equals("selectWindow")) {
      return BrowserAction.SELECT_WINDOW;
    } else if (command.equals("setCursorPosition")) {
      return BrowserAction.SET_CURSOR_POSITION;
    } else if (command.equals("setOrientation")) {
      return BrowserAction.SET_ORIENTATION;
    } else if (command.equals("shiftKeyDown")) {
      return BrowserAction.SHIFT_KEY_DOWN;
    } else if (command.equals("shiftKeyUp")) {
      return BrowserAction.SHIFT_KEY_UP;
    } else if (command.equals("submit")) {
      return BrowserAction.SUBMIT;
    } else if (command.equals("submitForm")) {
      return BrowserAction.SUBMIT;
    } else if (command.equals("type")) {
      return BrowserAction.TYPE;
    } else if (command.equals("typeKeys")) {
      return BrowserAction.TYPE_KEYS;
    } else if (command.equals("uncheck")) {
      return BrowserAction.UN_CHECK;
    } else if (command.equals("windowFocus")) {
      return BrowserAction.WINDOW_FOCUS;
    } else if (command.equals("windowMaximize")) {
      return BrowserAction.WINDOW_MAXIMIZE;
    } else if (command.equals("stageBrowsers")) {
      return BrowserAction.STAGE_BROWSERS;
    } else if (command.equals("destageBrowsers")) {
      return BrowserAction.DESTAGE_BROWSERS;
    } else if (command.equals("destageAllBrowsers")) {
      return BrowserAction.DESTAGE_ALL_BROWSERS;
    } else if (command.equals("openBrowser")) {
      return BrowserAction.OPEN_BROWSER;
    } else if (command.equals("closeBrowser")) {
      return BrowserAction.CLOSE_BROWSER;
    }

    else {
      // Any unmatched command is printed to standard output and yields null, so callers must check
      // the result. This includes codes of listed constants that have no branch, such as scroll,
      // flexAction, typePassword and noOp.
      System.out.println("Unsupported selenium command: " + command);
      return null;
    }
  }

  /**
   * Writes one Command element named by this action's code, with one Param child per id from
   * getParamIDs; for TYPE that gives two Param children. An action whose getParamIDs is null gets
   * a Command with no children. The name attribute must be written right after the start element
   * and before any child, as XMLStreamWriter requires. A writer failure propagates and can leave
   * the element unclosed.
   */
  public void writeCommandXml(final XMLStreamWriter writer) throws Exception {
    writer.writeStartElement("Command");
    {
      writer.writeAttribute("name", code);

      final String[] paramIDs = getParamIDs();
      if (paramIDs != null) {
        for (int i = 0; i < paramIDs.length; i ++) {
          writer.writeStartElement("Param");
          writer.writeCharacters(paramIDs[i]);
          writer.writeEndElement();
        }
      }
    }
    writer.writeEndElement();
  }

  /**
   * Writes each constant in list() order using this class's own Command format, so unlisted
   * constants such as OPEN_BROWSER are left out. No enclosing element is written, so the caller
   * supplies any root element.
   */
  public static void writeCommands(final XMLStreamWriter writer) throws Exception {
    for (final BrowserAction action : list()) {
      action.writeCommandXml(writer);
    }
  }

  /**
   * Iterates the same way as writeCommands, but each action's output comes from
   * ActionXmlWriter.writeCommand instead of writeCommandXml.
   */
  public static void writeCommandsXml(final XMLStreamWriter writer) throws Exception {
    for (final BrowserAction action : list()) {
      ActionXmlWriter.writeCommand(writer, action);
    }
  }

  /**
   * Returns lower-camel keys naming the recorded values in order, but only CLICK, PAN, SELECT,
   * DOUBLE_CLICK, SCROLL and SELECT_DATE have them; every other action gets null. For CLICK and
   * PAN the key count equals the parameter count, and the last key, options, sits at their
   * optionsParamIndex counted from one.
   */
  @Override
  public String[] getRecordingParamKeys() {
    switch (this) { 
    
      case CLICK:
        return new String[] { "locator", "precision", "options" };
        
      case PAN:
        return new String[] {"locator", "offset", "precision", "options"};        
        
      case SELECT:
        return new String[]{"locator", "optionLocator"};

      case DOUBLE_CLICK:
        return new String[] { "locator", "precision" };

      case SCROLL:
        return new String[] { "locator", "top", "left" };

      case SELECT_DATE:
        return new String[] { "locator", "dateValue" };
        
       default:
         break;
    }
    return null;
  }
}
