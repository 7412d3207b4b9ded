/*
 * Defines the fixed set of browser wait commands, each with a code, a parameter count and a
 * parameter list, and finds them by code through an index built once when the enum loads. Wait
 * names, built-in names and references come from localized strings keyed by the code, while
 * getWaitParams returns the parameter localization keys themselves. The commands can be written as
 * XML either directly, with optional parameter elements, or through UiActionXml. External command
 * names such as "waitForPopUp" map back to constants.
 */
package com.dalnonex.common.uiaction.browseraction;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.uiaction.UiAction2;
import com.dalnonex.common.uiaction.UiActionXml;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLStreamWriter;

public enum BrowserWaitAction implements UiAction2
{
  /**
   * The count in each constant matches the length of the array getParamInfo builds for it, e.g. 2
   * for Script and Timeout here; every constant passes null for both accessor fields.
   */
  WAIT_FOR_PAGE_CONDITION("wait-ForCondition", 2, null, null),
  WAIT_FOR_FRAME_TO_LOAD("wait-ForFrameToLoad", 2, null, null),
  WAIT_FOR_PAGE_TO_LOAD("wait-ForPageToLoad", 0, null, null),
  WAIT_FOR_POPUP("wait-ForPopUp", 2, null, null),
  WAIT_FOR_TIME_DELAY("wait-forTimeDelay", 1, null, null);

  /**
   * This order puts the time delay before the pop-up; it drives writeCommands output and the
   * filling of codeIndex, and the list cannot be modified.
   */
  private static final List<BrowserWaitAction> allWaits = Collections.unmodifiableList(Arrays.asList(new BrowserWaitAction[] { WAIT_FOR_PAGE_CONDITION, WAIT_FOR_FRAME_TO_LOAD, WAIT_FOR_PAGE_TO_LOAD, WAIT_FOR_TIME_DELAY, WAIT_FOR_POPUP }));

  private static final Map<String, BrowserWaitAction> codeIndex = new HashMap();

  private String code;
  private int parameterCount;
  private String accessorName;
  private String accessorDescription;

  static {
    // This block must come after the codeIndex field, because static initializers run in textual
    // order and the map would still be null before it.
    for (BrowserWaitAction w : allWaits)
      codeIndex.put(w.getCode(), w);
  }

  private BrowserWaitAction(String code, int parameterCount, String accessorName, String accessorDescription)
  {
    this.code = code;
    this.parameterCount = parameterCount;
    this.accessorName = accessorName;
    // Every constant passes a null accessor name, so no lookup happens here and
    // getAccessorDescription returns null for all of them.
    if (this.accessorName != null) this.accessorDescription = Localizer.getLocalizedString(accessorDescription);
  }

  public String getCode()
  {
    return this.code;
  }

  public static List<BrowserWaitAction> list()
  {
    return allWaits;
  }

  public static boolean exists(String code)
  {
    return codeIndex.containsKey(code);
  }

  public static BrowserWaitAction get(String code)
  {
    // The lookup is exact, so unknown or differently cased codes give null.
    return (BrowserWaitAction)codeIndex.get(code);
  }

  public static String[] getCodes()
  {
    Set keys = codeIndex.keySet();
    // HashMap key order is unspecified, so callers that need a stable order use getSortedCodes.
    String[] codes = (String[])keys.toArray(new String[codeIndex.size()]);
    return codes;
  }

  public int getParameterCount() {
    return this.parameterCount;
  }

  public String getAccessorPublicName() {
    return this.accessorName;
  }

  public String getAccessorDescription() {
    return this.accessorDescription;
  }

  public static String[] getSortedCodes()
  {
    String[] output = getCodes();
    // Sorting is by character code, so "wait-forTimeDelay" comes after the four "wait-For" codes
    // because lowercase 'f' sorts after 'F'.
    Arrays.sort(output);
    return output;
  }

  public String getSeleniumCommandName() {
    return getWaitName();
  }

  public String getWaitName() {
    return Localizer.getLocalizedString("BrowserAction.WaitName." + this.code);
  }

  public String getBuiltInWaitName() {
    return Localizer.getLocalizedString("BrowserAction.BuiltInWaitName." + this.code);
  }

  public boolean hasPreActionWait() {
    return false;
  }

  public boolean hasPostActionWait() {
    return false;
  }

  public String getReference() {
    return Localizer.getLocalizedString("BrowserAction.Reference.Wait." + this.code);
  }

  public String[] getWaitParams()
  {
    BrowserActionParam[] params = getParamInfo();
    if (params != null) {
      String[] output = new String[params.length];
      for (int i = 0; i < output.length; ++i) {
        // These are localization keys, not translated text, e.g.
        // "BrowserAction.ParamName.Timeout"; WAIT_FOR_PAGE_TO_LOAD yields an empty array.
        output[i] = ("BrowserAction.ParamName." + params[i].getCode());
      }
      return output;
    }
    return null;
  }

  public Integer[] getLocatorIndex()
  {
    // Only WAIT_FOR_POPUP has a locator parameter and gets {0}; the other constants get {-1}.
    return BrowserActionParam.getLocatorIndices(getParamInfo());
  }

  public BrowserActionParam[] getParamInfo()
  {
    // Each call builds new parameter objects and so repeats their localized lookups.
    switch (this)
    {
    case WAIT_FOR_PAGE_CONDITION:
      return new BrowserActionParam[] { new BrowserActionParam("Script"), new BrowserActionParam("Timeout") };
    case WAIT_FOR_FRAME_TO_LOAD:
      return new BrowserActionParam[] { new BrowserActionParam("FrameAddress"), new BrowserActionParam("Timeout") };
    case WAIT_FOR_PAGE_TO_LOAD:
      return new BrowserActionParam[0];
    case WAIT_FOR_POPUP:
      return new BrowserActionParam[] { new BrowserActionParam("WindowLocator"), new BrowserActionParam("Timeout") };
    case WAIT_FOR_TIME_DELAY:
      return new BrowserActionParam[] { new BrowserActionParam("TimeDelayInterval") };
    }
    return null;
  }

  public void writeCommandXml(XMLStreamWriter writer, boolean full) throws Exception
  {
    writer.writeStartElement("Command");
    writer.writeAttribute("name", this.code);

    writer.writeStartElement("Wait");
    writer.writeAttribute("name", getWaitName());

    // With full false the Param children are left out and only the command and wait names are
    // written; each start element is closed in reverse order so Wait nests inside Command.
    if (full) {
      String[] params = getWaitParams();
      if (params != null) {
        for (int i = 0; i < params.length; ++i) {
          writer.writeStartElement("Param");

          writer.writeCharacters(params[i]);
          writer.writeEndElement();
        }
      }
    }
    writer.writeEndElement();
    writer.writeEndElement();
  }

  public static void writeCommands(XMLStreamWriter writer, boolean full)
    throws Exception
  {
    for (BrowserWaitAction action : allWaits) {
      action.writeCommandXml(writer, full);
    }
  }

  public static void writeCommands(XMLStreamWriter writer)
    throws Exception
  {
    for (BrowserWaitAction action : allWaits) {
      UiActionXml.writeWaitCommand(writer, action, action.code);
    }
  }

  /**
   * The names accepted here differ from the codes, e.g. "waitForPopUp" versus "wait-ForPopUp";
   * matching is exact, unknown names give null and a null command throws NullPointerException.
   */
  public static BrowserWaitAction getBrowserActionOutputForCommand(String command) {
    if (command.equals("waitForPageCondition"))
      return WAIT_FOR_PAGE_CONDITION;
    if (command.equals("waitForFrameToLoad"))
      return WAIT_FOR_FRAME_TO_LOAD;
    if (command.equals("waitForPageToLoad"))
      return WAIT_FOR_PAGE_TO_LOAD;
    if (command.equals("waitForPopUp"))
      return WAIT_FOR_POPUP;
    if (command.equals("waitForTimeDelay")) {
      return WAIT_FOR_TIME_DELAY;
    }
    return null;
  }
}
