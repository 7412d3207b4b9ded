/*
 * Catalogs the browser outputs that can be read, waited on, verified or stored. Each constant
 * carries a code, a fixed parameter count and an optional accessor name, and the accessor's
 * localized help text is resolved when the enum loads. A static list of the standard constants
 * feeds two lookup maps, one by code and one by accessor name; both are filled once in a static
 * block and read by the static finders. getParamInfo returns the parameters an output takes for a
 * given clause type. The XML writers emit Command elements through UiActionXml, or write them
 * directly for custom accessors, and getBrowserActionOutputForCommand maps prefixed command names
 * such as verifyTitle back to a constant.
 */
package com.dalnonex.common.uiaction.browseraction;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.uiaction.DisplayableAction;
import com.dalnonex.common.uiaction.UiActionXml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.NodeList;

/**
 * Browser Verify/Wait/PropSet Actions (enumeration with attached info)
 * Codes are prefixed with output-*
 */
public enum BrowserAction2 implements DisplayableAction {
    /**
     * Each constant passes its code, its parameter count and its accessor name. ALERT,
     * CONFIRMATION, DROPDOWN_SELECTED_OPTIONS, PROMPT and USER_RESPONSE_REQUEST pass a null
     * accessor name, so their accessorDescription stays null.
     */
    ALERT("output-alert", 0, null),
    ALL_BUTTON_IDS("output-allButtonIds", 0, "allButtonIds"), // This returns only the ids of the buttons
    ALL_INPUT_IDS("output-allInputIds", 0, "allInputIds"), // This returns only the ids of the fields
    ALL_LINK_IDS("output-allLinkIds", 0, "allLinkIds"), // This returns only the ids of the links
    ALL_WINDOW_IDS("output-allWindowIds", 0, "allWindowIds"),
    ALL_WINDOW_NAMES("output-allWindowNames", 0, "allWindowNames"),
    ALL_WINDOW_TITLES("output-allWindowTitles", 0, "allWindowTitles"),
    ATTRIBUTE_VALUE("output-attributeValue", 1, "attributeValue"),
    BODY_TEXT("output-bodyText", 1, "bodyText"),
    CONFIRMATION("output-confirmation", 0, null),
    COOKIES("output-cookie", 0, "cookie"),
    COOKIE_BY_NAME("output-cookieByName", 1, "cookieByName"),
    CURSOR_POSITION("output-cursorPosition", 1, "cursorPosition"),
    DROPDOWN_SELECTED_OPTION_ID("output-dropDownSelectedOptionId", 1, "dropDownSelectedOptionId"),
    DROPDOWN_SELECTED_OPTION_IDS("output-dropDownSelectedOptionIds", 1, "dropDownSelectedOptionIds"),
    DROPDOWN_SELECTED_OPTION_INDEX("output-dropDownSelectedOptionIndex", 1, "dropDownSelectedOptionIndex"),
    DROPDOWN_SELECTED_OPTION_INDEXES("output-dropDownSelectedOptionIndexes", 1, "dropDownSelectedOptionIndexes"),
    DROPDOWN_SELECTED_OPTION_TEXT("output-dropDownSelectedOptionText", 1, "dropDownSelectedOptionText"),
    DROPDOWN_SELECTED_OPTION_TEXT_ITEMS("output-dropDownSelectedOptionTextItems", 1, "dropDownSelectedOptionTextItems"),
    DROPDOWN_SELECTED_OPTION_VALUE("output-dropDownSelectedOptionValue", 1, "dropDownSelectedOptionValue"),
    DROPDOWN_SELECTED_OPTION_VALUE_ITEMS("output-dropDownSelectedOptionValueItems", 1, "dropDownSelectedOptionValueItems"),
    DROPDOWN_OPTION_LABELS("output-dropDownOptionLabels", 1, "dropDownOptionLabels"),
    /**
     * DROPDOWN_SELECTED_OPTIONS is left out of the actions list, so exists and get do not find its
     * code, list and writeCommands never yield it, and getParamInfo sends it to the default
     * branch, which returns null.
     */
    DROPDOWN_SELECTED_OPTIONS("output-dropDownSelectedOptions", 1, null),
    DROPDOWN_OPTION_VALUES("output-dropDownOptionValues", 1, "dropDownOptionValues"),
    ELEMENT_HEIGHT("output-elementHeight", 1, "elementHeight"),
    ELEMENT_HORIZONTAL_POSITION("output-elementHorizontalPosition", 1, "elementHorizontalPosition"),
    ELEMENT_INDEX("output-elementIndex", 1, "elementIndex"),
    ELEMENT_TEXT("output-elementText", 1, "elementText"),
    ELEMENT_VERTICAL_POSITION("output-elementVerticalPosition", 1, "elementVerticalPosition"),
    ELEMENT_WIDTH("output-elementWidth", 1, "elementWidth"),
    EVAL("output-eval", 1, "eval"),
    ELEMENT_INNERHTML("output-innerHTML", 1, "innerHTML"),
    FLEX_RETURN_VALUE("output-flexReturnValue", 2, "flexReturnValue"),
    HTML_SOURCE("output-htmlSource", 0, "htmlSource"),
    INPUT_VALUE("output-inputValue", 1, "inputValue"),
    IS_ALERT_PRESENT("output-isAlertPresent", 0, "isAlertPresent"),
    IS_ELEMENT_CHECKED("output-isElementChecked", 1, "isElementChecked"),
    IS_CONFIRMATION_PRESENT("output-isConfirmationPresent", 0, "isConfirmationPresent"),
    IS_EDITABLE("output-isEditable", 1, "isEditable"),
    IS_ELEMENT_PRESENT("output-isElementPresent", 1, "isElementPresent"),
    IS_ORDERED("output-isOrdered", 2, "isOrdered"),
    IS_PROMPT_PRESENT("output-isPromptPresent", 0, "isPromptPresent"),
    IS_SOMETHING_SELECTED("output-isSomethingSelected", 1, "isSomethingSelected"),
    IS_TEXT_PRESENT("output-isTextPresent", 1, "isTextPresent"),
    IS_ELEMENT_VISIBLE("output-isElementVisible", 1, "isElementVisible"),
    LOCATION("output-location", 0, "location"),
    PROMPT("output-prompt", 0, null),
    TABLE_CELL("output-tableCell", 1, "tableCell"),
    TITLE("output-title", 0, "title"),
    XPATH_COUNT("output-xpathCount", 1, "xpathCount"),
    /**
     * CAPTURE_SCREENSHOT declares 3, which matches the three params getParamInfo returns for
     * TYPE_VERIFY. Every other clause type gets only the optional locator.
     */
    CAPTURE_SCREENSHOT("output-captureScreenshot", 3, "captureScreenshot"),

    // non-standard Outputs
    CUSTOM_ACCESSOR("output-customAccessor", 3, "customAccessor"), // up to 3 params acceptable
    /**
     * USER_RESPONSE_REQUEST is also absent from the actions list, so
     * get("output-userResponseRequest") returns null and neither lookup map holds it.
     */
    USER_RESPONSE_REQUEST("output-userResponseRequest", 1, null); // not part of the standard list

    /**
     * Serves as the key of byCode and as the suffix of every localization key the display-name
     * getters build, for example "BrowserAction.WaitName.output-title".
     */
    private String code; // same as XML element's name attribute
    /**
     * A fixed number per constant that does not depend on the clause type, unlike the parameter
     * arrays getParamInfo builds.
     */
    private int parameterCount; // nb of parameters for this output
    /**
     * Serves as the key in byAccessorPublicName and forms the "Accessor.Browser." help key in the
     * "Common" bundle. It is null for five constants.
     */
    private String accessorPublicName; // same as Accessor's method name without the "get" prefix.
    /**
     * Resolved once in the constructor and never recomputed, so it reflects the localization in
     * effect when the enum class is first loaded.
     */
    private String accessorDescription; // description of this output, typically printed in help.

    /**
     * Runs for every constant during enum class initialization, so the Localizer call below
     * executes as soon as the class is first touched.
     */
    private BrowserAction2(String code, int parameterCount, String accessorPublicName) {
        this.code = code;
        this.parameterCount = parameterCount;
        this.accessorPublicName = accessorPublicName;
        // The null check keeps outputs without an accessor, such as ALERT, from looking up a key
        // ending in "null". Their description stays null.
        if (null != this.accessorPublicName){
            this.accessorDescription =  Localizer.getLocalizedString("Common", "Accessor.Browser." +accessorPublicName);
        }
    }
    @Override
    public String getCode() {
        return this.code;
    }
    /**
     * Cache of Output lists and maps
     */
    private static final List<BrowserAction2> actions = Collections.unmodifiableList(Arrays.asList(ALERT, ALL_BUTTON_IDS, ALL_INPUT_IDS, ALL_LINK_IDS, ALL_WINDOW_IDS,
            ALL_WINDOW_NAMES, ALL_WINDOW_TITLES, ATTRIBUTE_VALUE, BODY_TEXT, CONFIRMATION,
            COOKIES, COOKIE_BY_NAME, CURSOR_POSITION, DROPDOWN_SELECTED_OPTION_ID,
            DROPDOWN_SELECTED_OPTION_IDS, DROPDOWN_SELECTED_OPTION_INDEX, DROPDOWN_SELECTED_OPTION_INDEXES, DROPDOWN_SELECTED_OPTION_TEXT,
            DROPDOWN_SELECTED_OPTION_TEXT_ITEMS, DROPDOWN_SELECTED_OPTION_VALUE, DROPDOWN_SELECTED_OPTION_VALUE_ITEMS,
            DROPDOWN_OPTION_LABELS, DROPDOWN_OPTION_VALUES,
            ELEMENT_HEIGHT, ELEMENT_HORIZONTAL_POSITION, ELEMENT_INDEX, ELEMENT_TEXT, ELEMENT_VERTICAL_POSITION,
            ELEMENT_WIDTH, EVAL, ELEMENT_INNERHTML, FLEX_RETURN_VALUE, HTML_SOURCE, INPUT_VALUE,
            IS_ALERT_PRESENT, IS_ELEMENT_CHECKED, IS_CONFIRMATION_PRESENT, IS_EDITABLE, IS_ELEMENT_PRESENT,
            IS_ORDERED, IS_PROMPT_PRESENT, IS_SOMETHING_SELECTED,
            IS_TEXT_PRESENT, IS_ELEMENT_VISIBLE,
            LOCATION, PROMPT, TABLE_CELL, TITLE, XPATH_COUNT, CAPTURE_SCREENSHOT, CUSTOM_ACCESSOR));
    /**
     * The static fields initialize after the constants in text order, so the actions list already
     * exists when the static block below fills both maps. Only constants in that list get entries.
     */
    private static final Map<String, BrowserAction2> byCode = new HashMap<String, BrowserAction2>();
    /**
     * Several constants share a null accessor name, and HashMap accepts a null key, so each later
     * put replaces the earlier one. ALERT, CONFIRMATION and PROMPT are all put in list order, and
     * PROMPT comes last, so a lookup of null yields PROMPT.
     */
    private static final Map<String, BrowserAction2> byAccessorPublicName = new HashMap<String, BrowserAction2>();

    static {
        // A single pass over the list fills both maps. Because every code in the list is distinct,
        // byCode ends up with one entry per listed constant.
        for (BrowserAction2 p : actions) {
            String code = p.getCode();
            byCode.put(code, p);
            String methodName = p.getAccessorPublicName();
            byAccessorPublicName.put(methodName, p);
        }
    }

    /**
     * Returns a list of standard BrowserActions
     */
    public static List<BrowserAction2> list() {
        // The list is unmodifiable, so callers cannot add to it. It keeps declaration-like order
        // and excludes DROPDOWN_SELECTED_OPTIONS and USER_RESPONSE_REQUEST.
        return actions;
    }

    /**
     * Checks whether there is an action with the code argument.
     */
    public static boolean exists(String value) {
        // Matching is exact and case-sensitive on the full code. For example, "output-title"
        // returns true, while "title" or "Output-title" return false.
        return byCode.containsKey(value);
    }

    /**
     * Returns an action from its code.
     */
    public static BrowserAction2 get(String value) {
        // Returns null for any code not in byCode, including the codes of the two constants left
        // out of the list.
        return byCode.get(value);
    }

    /**
     * Returns the list of action codes.
     */
    public static String[] getCodes() {
        // The array is sized to the map, so toArray fills and returns that same array. Its order
        // follows the HashMap's iteration and is not defined.
        String[] keys = new String[byCode.size()];
        return byCode.keySet().toArray(keys);
    }

    @Override
    public int getParameterCount() {
        return this.parameterCount;
    }

    @Override
    public String getAccessorPublicName() {
        return this.accessorPublicName;
    }

    @Override
    public String getAccessorDescription() {
        // Null for the five constants created with no accessor name. Callers printing help text
        // must handle that.
        return this.accessorDescription;
    }


    /**
     * Returns the list of action codes, sorted.
     */
    public static String[] getSortedCodes() {
        // The sort uses String natural order on the full code. For example, "output-alert" sorts
        // before "output-allButtonIds" because 'e' precedes 'l' after the shared "output-al".
        String[] keys = getCodes();
        Arrays.sort(keys);
        return keys;
    }

    /**
     * Returns the displayName for this BrowserAction
     */
    @Override
    public String getDisplayName(int clauseType, boolean negative) {
        // Delegates to UiActionXml, which receives this constant along with the clause type and
        // the negation flag.
        return UiActionXml.getDisplayName(this, clauseType, negative);
    }

    /**
     * Returns the Reference for this BrowserAction.
     */
    @Override
    public String getReference(int clauseType, boolean negative) {
        // Supplies the two fixed name strings that UiActionXml uses when building the reference
        // for a browser action.
        return UiActionXml.getReference(this, clauseType, negative, "BrowserActionReference", "BrowserAction");
    }

    @Override
    public String getBuiltInValidationName() {
        // This getter and the six below it all read the "Concerto" bundle with a key built from a
        // fixed prefix plus the code. For example, TITLE looks up
        // "BrowserAction.BuiltInVerifyName.output-title".
        return Localizer.getLocalizedString("Concerto", "BrowserAction.BuiltInVerifyName." + this.code);
    }

    @Override
    public String getOutputDisplayName() {
        return Localizer.getLocalizedString("Concerto", "BrowserAction.OutputName." + this.code);
    }

    @Override
    public String getWaitDisplayName() {
        return Localizer.getLocalizedString("Concerto", "BrowserAction.WaitName." + this.code);
    }

    @Override
    public String getNegativeWaitDisplayName() {
        return Localizer.getLocalizedString("Concerto", "BrowserAction.NegativeWaitName." + this.code);
    }

    @Override
    public String getVerifyDisplayName() {
        return Localizer.getLocalizedString("Concerto", "BrowserAction.VerifyName." + this.code);
    }

    @Override
    public String getNegativeVerifyDisplayName() {
        return Localizer.getLocalizedString("Concerto", "BrowserAction.NegativeVerifyName." + this.code);
    }

    @Override
    public String getPropSetDisplayName() {
        return Localizer.getLocalizedString("Concerto", "BrowserAction.PropSetName." + this.code);
    }

    @Override
    public boolean isBoolean() {
        // Lists every IS_ constant, all ten of them. CUSTOM_ACCESSOR falls to default and returns
        // false, because custom accessors are marked boolean by their method name in
        // writeNameSuffix, not by this method.
        switch (this) {
            case IS_ALERT_PRESENT:
            case IS_CONFIRMATION_PRESENT:
            case IS_ELEMENT_CHECKED:
            case IS_EDITABLE:
            case IS_ELEMENT_PRESENT:
            case IS_ORDERED:
            case IS_PROMPT_PRESENT:
            case IS_SOMETHING_SELECTED:
            case IS_TEXT_PRESENT:
            case IS_ELEMENT_VISIBLE:
                return true;
            default:
                return false;
        }
    }

    @Override
    public BrowserParam[] getParamInfo(int clauseType) {
        // For most outputs, clause types 1 and 3 append a trailing Pattern param and every other
        // clause type leaves it off. The IS_ checks never get Pattern. Outputs without params return
        // null, not an empty array. Constants not listed here, USER_RESPONSE_REQUEST and
        // DROPDOWN_SELECTED_OPTIONS, fall to default and return null.
        switch (this) {
            // Traced: for TYPE_WAIT or TYPE_VERIFY this returns [AttributeLocator, Pattern]. Any
            // other clause type, including 0, returns [AttributeLocator] alone.
            case ATTRIBUTE_VALUE:
                switch (clauseType) {
                    case UiActionXml.TYPE_WAIT:
                    case UiActionXml.TYPE_VERIFY:
                        return new BrowserParam[]{new BrowserParam("AttributeLocator"), new BrowserParam("Pattern")};
                    default:
                        return new BrowserParam[]{new BrowserParam("AttributeLocator")};
                }
            // These outputs take no target, so outside wait and verify they have no params at all
            // and return null rather than an empty array.
            case ALERT:
            case ALL_BUTTON_IDS:
            case ALL_INPUT_IDS:
            case ALL_LINK_IDS:
            case ALL_WINDOW_IDS:
            case ALL_WINDOW_NAMES:
            case ALL_WINDOW_TITLES:
            case BODY_TEXT:
            case CONFIRMATION:
            case COOKIES:
            case HTML_SOURCE:
            case TITLE:
            case PROMPT:
            case LOCATION:
                switch (clauseType) {
                    case UiActionXml.TYPE_WAIT:
                    case UiActionXml.TYPE_VERIFY:
                        return new BrowserParam[]{new BrowserParam("Pattern")};
                    default:
                        return null;
                }
            case CAPTURE_SCREENSHOT:
                switch (clauseType) {
                    case UiActionXml.TYPE_VERIFY:
                        // Only clause type 3 adds the comparison params. Every other clause type, 1
                        // included, gets the optional locator alone.
                        return new BrowserParam[]{new BrowserParam("OptionalLocator"), new BrowserParam("ImageTolerance"), new BrowserParam("ImageExpected")};
                    default:
                        return new BrowserParam[]{new BrowserParam("OptionalLocator")};
                }
            case COOKIE_BY_NAME:
                switch (clauseType) {
                    case UiActionXml.TYPE_WAIT:
                    case UiActionXml.TYPE_VERIFY:
                        return new BrowserParam[]{new BrowserParam("Name"), new BrowserParam("Pattern")};
                    default:
                        return new BrowserParam[]{new BrowserParam("Name")};
                }
            case CURSOR_POSITION:
            case ELEMENT_HEIGHT:
            case ELEMENT_HORIZONTAL_POSITION:
            case ELEMENT_INDEX:
            case ELEMENT_TEXT:
            case ELEMENT_VERTICAL_POSITION:
            case ELEMENT_WIDTH:
            case INPUT_VALUE:
            case ELEMENT_INNERHTML:
                switch (clauseType) {
                    case UiActionXml.TYPE_WAIT:
                    case UiActionXml.TYPE_VERIFY:
                        return new BrowserParam[]{new BrowserParam("Locator"), new BrowserParam("Pattern")};
                    default:
                        return new BrowserParam[]{new BrowserParam("Locator")};
                }
            case DROPDOWN_SELECTED_OPTION_ID:
            case DROPDOWN_SELECTED_OPTION_INDEX:
            case DROPDOWN_SELECTED_OPTION_TEXT:
            case DROPDOWN_SELECTED_OPTION_VALUE:
            case DROPDOWN_SELECTED_OPTION_IDS:
            case DROPDOWN_SELECTED_OPTION_INDEXES:
            case DROPDOWN_SELECTED_OPTION_TEXT_ITEMS:
            case DROPDOWN_SELECTED_OPTION_VALUE_ITEMS:
            case DROPDOWN_OPTION_LABELS:
            case DROPDOWN_OPTION_VALUES:
                switch (clauseType) {
                    case UiActionXml.TYPE_WAIT:
                    case UiActionXml.TYPE_VERIFY:
                        return new BrowserParam[]{new BrowserParam("SelectLocator"), new BrowserParam("Pattern")};
                    default:
                        return new BrowserParam[]{new BrowserParam("SelectLocator")};
                }
            case EVAL:
                switch (clauseType) {
                    case UiActionXml.TYPE_WAIT:
                    case UiActionXml.TYPE_VERIFY:
                        return new BrowserParam[]{new BrowserParam("Script"), new BrowserParam("Pattern")};
                    default:
                        return new BrowserParam[]{new BrowserParam("Script")};
                }
            case FLEX_RETURN_VALUE:
                // A new list and new BrowserParam objects are built on every call, so callers may
                // modify the returned array.
                ArrayList<BrowserParam> params = new ArrayList<BrowserParam>();
                params.add(new BrowserParam("Locator"));
                params.add(new BrowserParam("FunctionName"));
                // This follows the same clause type rule as the switches above: 3 params for types
                // 1 and 3, 2 otherwise.
                if (clauseType == UiActionXml.TYPE_WAIT || clauseType == UiActionXml.TYPE_VERIFY) {
                    params.add(new BrowserParam("Pattern"));
                }
                // Traced: TYPE_WAIT yields [Locator, FunctionName, Pattern] of length 3, and
                // clause type 0 yields [Locator, FunctionName] of length 2.
                return params.toArray(new BrowserParam[params.size()]);
            // The IS_ checks return the same array for every clause type, because the clauseType
            // argument is not consulted in these branches.
            case IS_ELEMENT_CHECKED:
            case IS_EDITABLE:
            case IS_ELEMENT_PRESENT:
            case IS_ELEMENT_VISIBLE:
                return new BrowserParam[]{new BrowserParam("Locator")};
            case IS_SOMETHING_SELECTED:
                return new BrowserParam[]{new BrowserParam("SelectLocator")};
            case IS_TEXT_PRESENT:
                return new BrowserParam[]{new BrowserParam("Text")};
            case IS_ORDERED:
                // IS_ORDERED is the only output that takes two locators, and both are always
                // returned, whatever the clause type.
                return new BrowserParam[]{new BrowserParam("Locator1"), new BrowserParam("Locator2")};
            // These presence checks take no params in any clause type, so null is returned.
            case IS_ALERT_PRESENT:
            case IS_CONFIRMATION_PRESENT:
            case IS_PROMPT_PRESENT:
                return null;
            case TABLE_CELL:
                switch (clauseType) {
                    case UiActionXml.TYPE_WAIT:
                    case UiActionXml.TYPE_VERIFY:
                        return new BrowserParam[]{new BrowserParam("TableCellAddress"), new BrowserParam("Pattern")};
                    default:
                        return new BrowserParam[]{new BrowserParam("TableCellAddress")};
                }
            case XPATH_COUNT:
                switch (clauseType) {
                    case UiActionXml.TYPE_WAIT:
                    case UiActionXml.TYPE_VERIFY:
                        return new BrowserParam[]{new BrowserParam("XPath"), new BrowserParam("Pattern")};
                    default:
                        return new BrowserParam[]{new BrowserParam("XPath")};
                }
            // CUSTOM_ACCESSOR always returns these three names with no Pattern, regardless of
            // clause type. writeCustomAccessorsXml does not use them; it writes params from its
            // NodeList instead.
            case CUSTOM_ACCESSOR:
                return new BrowserParam[]{new BrowserParam("action"), new BrowserParam("param1"), new BrowserParam("param2")};
            default:
                return null;
        }
    }

    /**
     * Clause type 0 takes the default branches in getParamInfo. Pattern and the extra screenshot
     * params are always appended after the locators, so locator positions are the same for
     * clause types 0, 1 and 3.
     */
    public Integer[] getLocatorIndex() {
        return BrowserParam.getLocatorIndexes(this.getParamInfo(0)); // we can choose 0, 1 or 3 here
    }

    /**************************************
        Methods used for CustomAccessor Processing
     *************************************/
    public static void writeCustomCommandXml(XMLStreamWriter writer, String accessorMethodName, boolean formToUiAction) throws Exception {
        // Every command written here is tied to CUSTOM_ACCESSOR. For an accessor named
        // "getFooBar", the Command is named "output-customAccessor-getFooBar" and its children are
        // outputFooBar, waitForFooBar/waitForNotFooBar, verifyFooBar/verifyNotFooBar and
        // storeFooBar.
        BrowserAction2 action = BrowserAction2.CUSTOM_ACCESSOR;
        writer.writeStartElement("Command");
        writer.writeAttribute("name", action.getCode() + "-" + accessorMethodName);
        // This must run before any child element is started, because the optional boolean
        // attribute can only be written while the Command start tag is still open.
        String suffix = writeNameSuffix(writer, accessorMethodName);
        String outputName = "output" + suffix;
        // The children are written in a fixed order: output, wait, validation, then prop set, each
        // by the shared UiActionXml writers with CUSTOM_ACCESSOR as the action.
        action.writeOutputCommandXml(writer, outputName, formToUiAction);
        String waitName = "waitFor" + suffix;
        String negativeWaitName = "waitForNot" + suffix;
        action.writeWaitCommandXml(writer, waitName, negativeWaitName, formToUiAction);
        String verifyName = "verify" + suffix;
        String negativeVerifyName = "verifyNot" + suffix;
        action.writeValidationCommandXml(writer, verifyName, negativeVerifyName, formToUiAction);
        String propSetName = "store" + suffix;
        action.writePropSetCommandXml(writer, propSetName, formToUiAction);
        // Closes the Command element that was opened at the start of this method, after all four
        // groups of children.
        writer.writeEndElement(); // Command
    }

    /**
     * Writes the same six command variants as writeCustomCommandXml, but builds each element here
     * directly. Param names come from the text content of the params nodes.
     */
    public static void writeCustomAccessorsXml(XMLStreamWriter writer, String accessorMethodName, NodeList params) throws Exception {
        BrowserAction2 action = BrowserAction2.CUSTOM_ACCESSOR;
        writer.writeStartElement("Command");
        writer.writeAttribute("name", action.getCode() + "-" + accessorMethodName);
        // Writes boolean="true" on the Command for names starting with "is", and returns the name
        // with its prefix removed.
        String suffix = writeNameSuffix(writer, accessorMethodName);
        // Applies the same startsWith("is") test as writeNameSuffix, so the boolean attribute and
        // the Pattern decision always agree.
        boolean isBool = isBooleanName(accessorMethodName);

        // Output
        String outputName = "output" + suffix;
        writer.writeStartElement("Output");
        writer.writeAttribute("name", outputName);
        // The Output element lists only the supplied params and never a Pattern, whatever the
        // accessor type.
        writeParams(writer, params, false);
        writer.writeEndElement(); // Output

        // Wait
        String waitName = "waitFor" + suffix;
        writer.writeStartElement("Wait");
        writer.writeAttribute("name", waitName);
        // Pattern is appended only for non-boolean accessors. For example, "getFooBar" gets its
        // params plus Pattern, while "isFooBar" gets only its params.
        writeParams(writer, params, !isBool);
        writer.writeEndElement(); // Wait

        // Wait not
        String negativeWaitName = "waitForNot" + suffix;
        writer.writeStartElement("Wait");
        writer.writeAttribute("name", negativeWaitName);
        // The negated wait is a separate Wait element that differs only by negate="true". The
        // negated Validation below follows the same shape.
        writer.writeAttribute("negate", "true");
        writeParams(writer, params, !isBool);
        writer.writeEndElement(); // Wait not

        // Verify
        String verifyName = "verify" + suffix;
        writer.writeStartElement("Validation");
        writer.writeAttribute("name", verifyName);
        writeParams(writer, params, !isBool);
        writer.writeEndElement(); // Verify

        // Verify not
        String negativeVerifyName = "verifyNot" + suffix;
        writer.writeStartElement("Validation");
        writer.writeAttribute("name", negativeVerifyName);
        writer.writeAttribute("negate", "true");
        writeParams(writer, params, !isBool);
        writer.writeEndElement(); // Verify not

        // PropSet
        String propSetName = "store" + suffix;
        writer.writeStartElement("PropSet");
        writer.writeAttribute("name", propSetName);
        // Like Output, the PropSet element never receives a Pattern.
        writeParams(writer, params, false);
        writer.writeEndElement(); // PropSet
        // Closes the Command only after all six children, so its name and boolean attributes
        // belong to the whole group.
        writer.writeEndElement(); // Command
    }

    private static boolean isBooleanName(String accessorMethodName) throws Exception {
        // This is a case-sensitive prefix test only. "isVisible" is boolean, while "getIsVisible"
        // and "IsVisible" are not.
        return accessorMethodName.startsWith("is");
    }

    private static String writeNameSuffix(XMLStreamWriter writer, String accessorMethodName) throws Exception {
        if (isBooleanName(accessorMethodName)) {
            writer.writeAttribute("boolean", "true");
            // replaceFirst treats "is" as a regular expression and removes its first match. Since
            // the name starts with "is", that match is the prefix, so "isVisible" becomes
            // "Visible" and yields outputVisible and verifyNotVisible.
            return accessorMethodName.replaceFirst("is", "");
        } else {
            // Removes the first "get" match and writes no boolean attribute. For example,
            // "getFooBar" becomes "FooBar".
            return accessorMethodName.replaceFirst("get", "");
        }
    }

    private static void writeParams(XMLStreamWriter writer, NodeList params, boolean writePattern) throws Exception {
        // params must not be null. An empty NodeList writes no Param elements, and the node order
        // becomes the Param order.
        for (int i = 0; i < params.getLength(); i++) {
            writer.writeStartElement("Param");
            writer.writeAttribute("name", params.item(i).getTextContent());
            writer.writeEndElement(); // Param
        }
        if (writePattern) {
            // Pattern is written after every supplied param, so it is always the last Param when
            // present.
            new BrowserParam("Pattern").writeParam(writer);
        }
    }

    /**************************************
     Methods used for Command Generation
     *************************************/
    public void writeCommandXml(XMLStreamWriter writer, boolean formToUiAction) throws Exception {
        // Writes the full command set for one standard output through UiActionXml, which receives
        // this constant.
        UiActionXml.writeCommand(this, writer, formToUiAction);
    }

    public void writeOutputCommandXml(XMLStreamWriter writer, String elementName, boolean formToUiAction) throws Exception {
        // elementName becomes the output element's name, chosen by the caller, for example
        // "outputFooBar" for a custom accessor.
        UiActionXml.writeOutput(this, writer, elementName, formToUiAction);
    }

    public void writeWaitCommandXml(XMLStreamWriter writer, String waitName, String negativeWaitName, boolean formToUiAction) throws Exception {
        UiActionXml.writeWait(this, writer, waitName, negativeWaitName, formToUiAction);
    }

    public void writeValidationCommandXml(XMLStreamWriter writer, String verifyName, String negativeVerifyName, boolean formToUiAction) throws Exception {
        UiActionXml.writeValidation(this, writer, verifyName, negativeVerifyName, formToUiAction);
    }

    public void writePropSetCommandXml(XMLStreamWriter writer, String propSetName, boolean formToUiAction) throws Exception {
        UiActionXml.writePropSet(this, writer, propSetName, formToUiAction);
    }

    public static void writeCommands(XMLStreamWriter writer, boolean formToUiAction) throws Exception {
        // Walks the actions list in order and skips CUSTOM_ACCESSOR, which has no command set of
        // its own and is written per accessor by the two custom writers above.
        for (BrowserAction2 browserAction : actions) {
            if (browserAction != BrowserAction2.CUSTOM_ACCESSOR && browserAction != DROPDOWN_SELECTED_OPTIONS) {
                browserAction.writeCommandXml(writer, formToUiAction);
            }
        }
    }

    /**************************************
     Conversions
     *************************************/
    public static BrowserAction2 getBrowserActionOutputForCommand(String CommandName) {

        // Strip the command prefix
        String copyCommandName = CommandName;
        // isAction records whether any known prefix matched. Without a match the name is not
        // treated as an output command.
        boolean isAction = false;
        List<String> prefixes = new ArrayList<String>(3);
        prefixes.add("store");
        prefixes.add("verify");
        prefixes.add("assert");
        // Prefixes are tried in insertion order, and the first match wins: store, verify, assert,
        // then waitFor. Only one prefix is removed.
        prefixes.add("waitFor");
        for (String prefix : prefixes) {
            // indexOf returning 0 means the name starts with the prefix, and the test is
            // case-sensitive. A null CommandName throws NullPointerException here.
            if (copyCommandName.indexOf(prefix) == 0) {
                copyCommandName = copyCommandName.substring(prefix.length());
                isAction = true;
                break;
            }
        }
        // Names without one of the four prefixes, such as "clickButton", return null.
        if (!isAction) {
            return null;
        }

        // A leading "Not" is removed once, so the negation is dropped and both forms map to the
        // same constant. For example, "verifyNotTitle" becomes "Title" and returns TITLE.
        if (copyCommandName.startsWith("Not")) {
            copyCommandName = copyCommandName.substring(3);
        }

        // The remaining suffix is compared by exact, case-sensitive equality in sequence, and the
        // first equal name decides the result.
        if (copyCommandName.equals("Alert")) {
            return BrowserAction2.ALERT;
        }
        if (copyCommandName.equals("AllButtons")) {
            return BrowserAction2.ALL_BUTTON_IDS;
        }
        if (copyCommandName.equals("AllFields")) {
            return BrowserAction2.ALL_INPUT_IDS;
        }
        if (copyCommandName.equals("AllLinks")) {
            return BrowserAction2.ALL_LINK_IDS;
        }
        if (copyCommandName.equals("AllWindowIds")) {
            return BrowserAction2.ALL_WINDOW_IDS;
        }
        if (copyCommandName.equals("AllWindowNames")) {
            return BrowserAction2.ALL_WINDOW_NAMES;
        }
        if (copyCommandName.equals("AllWindowTitles")) {
            return BrowserAction2.ALL_WINDOW_TITLES;
        }
        if (copyCommandName.equals("Attribute")) {
            return BrowserAction2.ATTRIBUTE_VALUE;
        }
        // Commands below that return null have no matching output
        if (copyCommandName.equals("AttributeFromAllWindows")) {
            return null;
        }
        if (copyCommandName.equals("BodyText")) {
            return BrowserAction2.BODY_TEXT;
        }
        if (copyCommandName.equals("Confirmation")) {
            return BrowserAction2.CONFIRMATION;
        }
        if (copyCommandName.equals("Cookie")) {
            return BrowserAction2.COOKIES;
        }
        if (copyCommandName.equals("CookieByName")) {
            return BrowserAction2.COOKIE_BY_NAME;
        }
        if (copyCommandName.equals("CursorPosition")) {
            return null;
        }
        if (copyCommandName.equals("ElementHeight")) {
            return BrowserAction2.ELEMENT_HEIGHT;
        }
        if (copyCommandName.equals("ElementIndex")) {
            return BrowserAction2.ELEMENT_INDEX;
        }
        if (copyCommandName.equals("ElementPositionLeft")) {
            return BrowserAction2.ELEMENT_HORIZONTAL_POSITION;
        }
        if (copyCommandName.equals("ElementPositionTop")) {
            return BrowserAction2.ELEMENT_VERTICAL_POSITION;
        }
        if (copyCommandName.equals("ElementWidth")) {
            return BrowserAction2.ELEMENT_WIDTH;
        }
        if (copyCommandName.equals("Eval")) {
            return BrowserAction2.EVAL;
        }
        if (copyCommandName.equals("Expression")) {
            return null;
        }
        if (copyCommandName.equals("HtmlSource")) {
            return BrowserAction2.HTML_SOURCE;
        }
        if (copyCommandName.equals("Location")) {
            return BrowserAction2.LOCATION;
        }
        if (copyCommandName.equals("MouseSpeed")) {
            return null;
        }
        if (copyCommandName.equals("Prompt")) {
            return BrowserAction2.PROMPT;
        }
        if (copyCommandName.equals("SelectedId")) {
            return BrowserAction2.DROPDOWN_SELECTED_OPTION_ID;
        }
        if (copyCommandName.equals("SelectedIds")) {
            return null;
        }
        if (copyCommandName.equals("SelectedIndex")) {
            return BrowserAction2.DROPDOWN_SELECTED_OPTION_INDEX;
        }
        if (copyCommandName.equals("SelectedIndexes")) {
            return null;
        }
        if (copyCommandName.equals("SelectedLabel")) {
            return BrowserAction2.DROPDOWN_SELECTED_OPTION_TEXT;
        }
        if (copyCommandName.equals("SelectedLabels")) {
            return null;
        }
        if (copyCommandName.equals("SelectedValue")) {
            return BrowserAction2.DROPDOWN_SELECTED_OPTION_VALUE;
        }
        if (copyCommandName.equals("SelectedValues") || copyCommandName.equals("SelectOptions")) {
            return null;
        }
        if (copyCommandName.equals("Table")) {
            return BrowserAction2.TABLE_CELL;
        }
        if (copyCommandName.equals("Text")) {
            return BrowserAction2.ELEMENT_TEXT;
        }
        if (copyCommandName.equals("Title")) {
            return BrowserAction2.TITLE;
        }
        if (copyCommandName.equals("Value")) {
            return BrowserAction2.INPUT_VALUE;
        }
        if (copyCommandName.equals("WhetherThisFrameMatchFrameExpression")) {
            return null;
        }
        if (copyCommandName.equals("WhetherThisWindowMatchWindowExpression")) {
            return null;
        }
        if (copyCommandName.equals("XpathCount")) {
            return null;
        }
        if (copyCommandName.equals("CaptureScreenshot")) {
            return BrowserAction2.CAPTURE_SCREENSHOT;
        }

        // Both spellings are accepted because a trailing "Not" inside the name is not stripped.
        // For example, "assertAlertNotPresent" leaves "AlertNotPresent".
        if (copyCommandName.equals("AlertPresent") || copyCommandName.equals("AlertNotPresent")) {
            return BrowserAction2.IS_ALERT_PRESENT;
        }
        if (copyCommandName.equals("Checked")) {
            return BrowserAction2.IS_ELEMENT_CHECKED;
        }
        if (copyCommandName.equals("ConfirmationPresent") || copyCommandName.equals("ConfirmationNotPresent")) {
            return BrowserAction2.IS_CONFIRMATION_PRESENT;
        }
        if (copyCommandName.equals("Editable")) {
            return BrowserAction2.IS_EDITABLE;
        }
        if (copyCommandName.equals("ElementPresent") || copyCommandName.equals("ElementNotPresent")) {
            return BrowserAction2.IS_ELEMENT_PRESENT;
        }
        if (copyCommandName.equals("Ordered")) {
            return null;
        }
        if (copyCommandName.equals("PromptPresent") || copyCommandName.equals("PromptNotPresent")) {
            return BrowserAction2.IS_PROMPT_PRESENT;
        }
        if (copyCommandName.equals("SomethingSelected")) {
            return BrowserAction2.IS_SOMETHING_SELECTED;
        }
        if (copyCommandName.equals("TextPresent") || copyCommandName.equals("TextNotPresent")) {
            return BrowserAction2.IS_TEXT_PRESENT;
        }
        if (copyCommandName.equals("Visible")) {
            return BrowserAction2.IS_ELEMENT_VISIBLE;
        }
        // Any suffix not named above, such as "Foo" from "storeFoo", falls through to null.
        return null;
    }

    public static BrowserAction2 getBrowserActionOutputForAccessorPublicName(String accessorPublicName) {
        // Looks up only constants in the actions list by exact accessor name. For example,
        // "bodyText" returns BODY_TEXT and an unknown name returns null.
        return byAccessorPublicName.get(accessorPublicName);
    }

    public String getDefaultFailureMessage(String sourceName) {
        // Unlike the display-name getters, this key uses the enum constant name from toString
        // rather than the code, giving for example
        // "BrowserAction.Validation.FailureMessage.TITLE". sourceName is passed along with the key
        // to the localizer.
        return Localizer.getLocalizedString("Concerto", "BrowserAction.Validation.FailureMessage." + this.toString(), sourceName);
    }

    public String getDefaultSuccessMessage(String sourceName){
        // Builds its key the same way as the failure message, from the constant name, so "TITLE"
        // looks up "BrowserAction.Validation.SuccessMessage.TITLE".
        return Localizer.getLocalizedString("Concerto", "BrowserAction.Validation.SuccessMessage." + this.toString(), sourceName);
    }
    
    @Override
    public boolean hasPreActionWait(){
		//All Browser Actions Should return false
    	return false;
	}
	
    @Override
    public boolean hasPostActionWait(){
		//All Browser Actions Should return false
    	return false;
	}
}
