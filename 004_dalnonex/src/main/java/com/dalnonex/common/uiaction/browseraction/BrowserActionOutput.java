package com.dalnonex.common.uiaction.browseraction;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.uiaction.UiActionDefinition;
import com.dalnonex.common.uiaction.UiActionXml;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.NodeList;

/**
 * Contains information about all Browser Action outputs.
 *
 */
public enum BrowserActionOutput implements UiActionDefinition {

	ALERT("output-alert",0,null),
	ALL_ATTRIBUTE_VALUE("output-allAttributeValue",0,"allAttributeValue"),
	ALL_BUTTON_IDS("output-allButtonIds",0,"allButtonIds"),
	ALL_INPUT_IDS("output-allInputIds",0,"allInputIds"),
	ALL_ELEMENT_TEXT("output-allElementText",0,"allElementText"),
	ALL_LINK_IDS("output-allLinkIds",0,"allLinkIds"),
	ALL_DROPDOWN_OPTION_LABELS("output-allDropDownOptionLabels",1,"allDropDownOptionLabels"),
	ALL_DROPDOWN_OPTION_VALUES("output-allDropDownOptionValues",1,"allDropDownOptionValues"),
	ALL_WINDOW_IDS("output-allWindowIds",0,"allWindowIds"),
	ALL_WINDOW_NAMES("output-allWindowNames",0,"allWindowNames"),
	ALL_WINDOW_TITLES("output-allWindowTitles",0,"allWindowTitles"),
	ATTRIBUTE_VALUE("output-attributeValue",1,"attributeValue"),
	BODY_TEXT("output-bodyText",1,"bodyText"),
	CONFIRMATION("output-confirmation",0,null),
	COOKIES("output-cookie",0,"cookie"),
	COOKIE_BY_NAME("output-cookieByName",1,"cookieByName"),
	CURSOR_POSITION("output-cursorPosition",1,"cursorPosition"),
	DEVICE_MODEL("output-deviceModel",0,"deviceModel"),
	DEVICE_MODEL_SHORT("output-deviceModelShort",0,"deviceModelShort"),
	OS_NAME("output-operatingSystemName",0,"operatingSystemName"),
	OS_VERSION("output-operatingSystemVersion",0,"operatingSystemVersion"),
	DROPDOWN_SELECTED_OPTION_ID("output-dropDownSelectedOptionId",1,"dropDownSelectedOptionId"),
	DROPDOWN_SELECTED_OPTION_IDS("output-dropDownSelectedOptionIds",1,"dropDownSelectedOptionIds"),
	DROPDOWN_SELECTED_OPTION_INDEX("output-dropDownSelectedOptionIndex",1,"dropDownSelectedOptionIndex"),
	DROPDOWN_SELECTED_OPTION_INDEXES("output-dropDownSelectedOptionIndexes",1,"dropDownSelectedOptionIndexes"),
	DROPDOWN_SELECTED_OPTION_TEXT("output-dropDownSelectedOptionText",1,"dropDownSelectedOptionText"),
	DROPDOWN_SELECTED_OPTION_TEXT_ITEMS("output-dropDownSelectedOptionTextItems",1,"dropDownSelectedOptionTextItems"),
	DROPDOWN_SELECTED_OPTION_VALUE("output-dropDownSelectedOptionValue",1,"dropDownSelectedOptionValue"),
	DROPDOWN_SELECTED_OPTION_VALUE_ITEMS("output-dropDownSelectedOptionValueItems",1,"dropDownSelectedOptionValueItems"),
	DROPDOWN_OPTION_LABELS("output-dropDownOptionLabels",1,"dropDownOptionLabels"),
	DROPDOWN_SELECTED_OPTIONS("output-dropDownSelectedOptions",1,null),
	DROPDOWN_OPTION_VALUES("output-dropDownOptionValues",1,"dropDownOptionValues"),
	ELEMENT_HEIGHT("output-elementHeight",1,"elementHeight"),
	ELEMENT_HORIZONTAL_POSITION("output-elementHorizontalPosition",1,"elementHorizontalPosition"),
	ELEMENT_INDEX("output-elementIndex",1,"elementIndex"),
	ELEMENT_TEXT("output-elementText",1,"elementText"),
	ELEMENT_VERTICAL_POSITION("output-elementVerticalPosition",1,"elementVerticalPosition"),
	ELEMENT_WIDTH("output-elementWidth",1,"elementWidth"),
	EVAL("output-eval",1,"eval"),
	ELEMENT_INNERHTML("output-innerHTML",1,"innerHTML"),
	FLEX_RETURN_VALUE("output-flexReturnValue",2,"flexReturnValue"),
	HTML_SOURCE("output-htmlSource",0,"htmlSource"),
	INPUT_VALUE("output-inputValue",1,"inputValue"),
	IS_ALERT_PRESENT("output-isAlertPresent",0,"isAlertPresent"),
	IS_ELEMENT_CHECKED("output-isElementChecked",1,"isElementChecked"),
	IS_CONFIRMATION_PRESENT("output-isConfirmationPresent",0,"isConfirmationPresent"),
	IS_EDITABLE("output-isEditable",1,"isEditable"),
	IS_ELEMENT_PRESENT("output-isElementPresent",1,"isElementPresent"),
	IS_ORDERED("output-isOrdered",2,"isOrdered"),
	IS_PROMPT_PRESENT("output-isPromptPresent",0,"isPromptPresent"),
	IS_SOMETHING_SELECTED("output-isSomethingSelected",1,"isSomethingSelected"),
	IS_TEXT_PRESENT("output-isTextPresent",1,"isTextPresent"),
	IS_ELEMENT_VISIBLE("output-isElementVisible",1,"isElementVisible"),
	LOCATION("output-location",0,"location"),
	PROMPT("output-prompt",0,null),
	TABLE_CELL("output-tableCell",1,"tableCell"),
	TITLE("output-title",0,"title"),
	XPATH_COUNT("output-xpathCount",1,"xpathCount"),
	CAPTURE_SCREENSHOT("output-captureScreenshot",3,"captureScreenshot"),
	CUSTOM_ACCESSOR("output-customAccessor",3, "customAccessor"),
	USER_RESPONSE_REQUEST("output-userResponseRequest",1,null);

	private static final List<BrowserActionOutput> allOutputs;
	private static final Map<String, BrowserActionOutput> codeMap;
	private static final Map<String, BrowserActionOutput> accessorNameMap;

	private String code;
	private int parameterCount;
	private String accessorPublicName;
	private String accessorDescription;

	static {
		// This order, not declaration order, is what list() returns and what writeCommands writes
		// in. DROPDOWN_SELECTED_OPTIONS and USER_RESPONSE_REQUEST are not listed, so they are also
		// missing from codeMap and accessorNameMap: exists and get give false and null for their
		// codes.
		allOutputs = Collections.unmodifiableList(Arrays.asList(new BrowserActionOutput[]{
			BrowserActionOutput.ALERT,
			BrowserActionOutput.ALL_ATTRIBUTE_VALUE,
			BrowserActionOutput.ALL_BUTTON_IDS,
			BrowserActionOutput.ALL_ELEMENT_TEXT,
			BrowserActionOutput.ALL_INPUT_IDS,
			BrowserActionOutput.ALL_LINK_IDS,
			BrowserActionOutput.ALL_WINDOW_IDS,
			BrowserActionOutput.ALL_WINDOW_NAMES,
			BrowserActionOutput.ALL_WINDOW_TITLES,
			BrowserActionOutput.ALL_DROPDOWN_OPTION_LABELS,
			BrowserActionOutput.ALL_DROPDOWN_OPTION_VALUES,
			BrowserActionOutput.ATTRIBUTE_VALUE,
			BrowserActionOutput.BODY_TEXT,
			BrowserActionOutput.CONFIRMATION,
			BrowserActionOutput.COOKIES,
			BrowserActionOutput.COOKIE_BY_NAME,
			BrowserActionOutput.CURSOR_POSITION,
			BrowserActionOutput.DEVICE_MODEL,
			BrowserActionOutput.DEVICE_MODEL_SHORT,
			BrowserActionOutput.DROPDOWN_SELECTED_OPTION_ID,
			BrowserActionOutput.DROPDOWN_SELECTED_OPTION_IDS,
			BrowserActionOutput.DROPDOWN_SELECTED_OPTION_INDEX,
			BrowserActionOutput.DROPDOWN_SELECTED_OPTION_INDEXES,
			BrowserActionOutput.DROPDOWN_SELECTED_OPTION_TEXT,
			BrowserActionOutput.DROPDOWN_SELECTED_OPTION_TEXT_ITEMS,
			BrowserActionOutput.DROPDOWN_SELECTED_OPTION_VALUE,
			BrowserActionOutput.DROPDOWN_SELECTED_OPTION_VALUE_ITEMS,
			BrowserActionOutput.DROPDOWN_OPTION_LABELS,
			BrowserActionOutput.DROPDOWN_OPTION_VALUES,
			BrowserActionOutput.ELEMENT_HEIGHT,
			BrowserActionOutput.ELEMENT_HORIZONTAL_POSITION,
			BrowserActionOutput.ELEMENT_INDEX,
			BrowserActionOutput.ELEMENT_TEXT,
			BrowserActionOutput.ELEMENT_VERTICAL_POSITION,
			BrowserActionOutput.ELEMENT_WIDTH,
			BrowserActionOutput.EVAL,
			BrowserActionOutput.ELEMENT_INNERHTML,
			BrowserActionOutput.FLEX_RETURN_VALUE,
			BrowserActionOutput.HTML_SOURCE,
			BrowserActionOutput.INPUT_VALUE,
			BrowserActionOutput.IS_ALERT_PRESENT,
			BrowserActionOutput.IS_ELEMENT_CHECKED,
			BrowserActionOutput.IS_CONFIRMATION_PRESENT,
			BrowserActionOutput.IS_EDITABLE,
			BrowserActionOutput.IS_ELEMENT_PRESENT,
			BrowserActionOutput.IS_ORDERED,
			BrowserActionOutput.IS_PROMPT_PRESENT,
			BrowserActionOutput.IS_SOMETHING_SELECTED,
			BrowserActionOutput.IS_TEXT_PRESENT,
			BrowserActionOutput.IS_ELEMENT_VISIBLE,
			BrowserActionOutput.LOCATION,
			BrowserActionOutput.OS_VERSION,
			BrowserActionOutput.OS_NAME,
			BrowserActionOutput.PROMPT,
			BrowserActionOutput.TABLE_CELL,
			BrowserActionOutput.TITLE,
			BrowserActionOutput.XPATH_COUNT,
			BrowserActionOutput.CAPTURE_SCREENSHOT,
			BrowserActionOutput.CUSTOM_ACCESSOR
		}));

		// The maps are filled here rather than in the constructor because an enum constructor
		// cannot use static fields, which are still unset while the constants are built. A
		// repeated code or accessor name would replace the earlier entry.
		codeMap = new HashMap<String, BrowserActionOutput>();
		accessorNameMap = new HashMap<String, BrowserActionOutput>();
		for (BrowserActionOutput out : allOutputs) {
			String code = out.getCode();
			codeMap.put(code, out);

			String accessor = out.getAccessorPublicName();
			// ALERT, CONFIRMATION and PROMPT have a null accessor name, so all three go under the
			// HashMap's null key and the last put wins; with the list order above, a null lookup
			// returns PROMPT.
			accessorNameMap.put(accessor, out);
		}
	}

	private BrowserActionOutput(String code, int paramCount, String accessorPublicName) {
		this.code = code;
		this.parameterCount = paramCount;
		this.accessorPublicName = accessorPublicName;
		if(this.accessorPublicName != null){
			// Runs once per constant during class initialization. TITLE, for example, looks up
			// "Accessor.Browser.title". A null accessor name leaves accessorDescription null.
			this.accessorDescription = Localizer.getLocalizedString("Accessor.Browser." + accessorPublicName);
		}
	}

	/**
	 * Returns the output code.
	 * @return	a String representing the output code.
	 */
	@Override
	public String getCode() {
		return this.code;
	}

	/**
	 * @return A list of the BrowserActionOutput enums that get written as commands.
	 */
	public static List<BrowserActionOutput> list() {
		return allOutputs;
	}

	/**
	 * Checks if the BrowserActionOutput with the specified code exists.
	 * @param code The code to check.
	 * @return true if the code exists.
	 */
	public static boolean exists(String code) {
		return codeMap.containsKey(code);
	}

	/**
	 * Gets the BrowserActionOutput with the specified code.
	 * @param code The code to check.
	 * @return The BrowserActionOutput or, if the code does not exist, null.
	 */
	public static BrowserActionOutput get(String code) {
		return codeMap.get(code);
	}

	/**
	 * Returns all outputs codes.
	 * @return a String[] containing all outputs codes.
	 */
	public static String[] getCodes() {
		// HashMap key order is unspecified, so use getSortedCodes when order matters. Each call
		// returns a new array, so sorting it leaves the map untouched.
		return codeMap.keySet().toArray(new String[codeMap.size()]);
	}

	/** @see UiActionDefinition#getParameterCount() */
	@Override
	public int getParameterCount() {
		return this.parameterCount;
	}

	/** @see UiActionDefinition#getAccessorPublicName() */
	@Override
	public String getAccessorPublicName() {
		return this.accessorPublicName;
	}

	/** @see UiActionDefinition#getAccessorDescription() */
	@Override
	public String getAccessorDescription() {
		return this.accessorDescription;
	}

	/**
	 * Returns all outputs codes sorted alphabetically.
	 * @return a String[] containing all outputs codes sorted alphabetically.
	 */
	public static String[] getSortedCodes() {
		String[] outputOptions = getCodes();
		Arrays.sort(outputOptions);
		return outputOptions;
	}

	/**
	 * Returns the visible Output name.
	 * @param languageId The language id.
	 * @param allowSuiteName passed on to the name lookup.
	 * @return The name of the Output command.
	 */
	@Override
	public String getDisplayName(int languageId, boolean allowSuiteName) {
		return UiActionXml.getDisplayName(this, languageId, allowSuiteName);
	}

	/**
	 * Returns a reference name.
	 * @param languageId The language id.
	 * @param allowSuiteName passed on to the reference lookup.
	 * @return The reference name.
	 */
	@Override
	public String getReference(int languageId, boolean allowSuiteName) {
		return UiActionXml.getReference(this, languageId, allowSuiteName, "Concerto", "BrowserAction");
	}

	/** @see UiActionDefinition#getBuiltInValidationName() */
	@Override
	public String getBuiltInValidationName(){
		// Keys are built from the code, e.g. TITLE looks up
		// "BrowserAction.BuiltInVerifyName.output-title"; the display name getters below follow
		// the same pattern.
		return Localizer.getLocalizedString("BrowserAction.BuiltInVerifyName." + this.code);
	}
	
	/** @see UiActionDefinition#getOutputDisplayName() */
	@Override
	public String getOutputDisplayName(){
		return Localizer.getLocalizedString("BrowserAction.OutputName." + this.code);
	}
	
	/** @see UiActionDefinition#getWaitDisplayName() */
	@Override
	public String getWaitDisplayName() {
		return Localizer.getLocalizedString("BrowserAction.WaitName." + this.code);
	}

	/** @see UiActionDefinition#getNegativeWaitDisplayName() */
	@Override
	public String getNegativeWaitDisplayName() {
		return Localizer.getLocalizedString("BrowserAction.NegativeWaitName." + this.code);
	}

	/** @see UiActionDefinition#getVerifyDisplayName() */
	@Override
	public String getVerifyDisplayName() {
		return Localizer.getLocalizedString("BrowserAction.VerifyName." + this.code);
	}

	/** @see UiActionDefinition#getNegativeVerifyDisplayName() */
	@Override
	public String getNegativeVerifyDisplayName() {
		return Localizer.getLocalizedString("BrowserAction.NegativeVerifyName." + this.code);
	}

	/** @see UiActionDefinition#getPropSetDisplayName() */
	@Override
	public String getPropSetDisplayName() {
		return Localizer.getLocalizedString("BrowserAction.PropSetName." + this.code);
	}

	/** @see UiActionDefinition#isBoolean() */
	@Override
	public boolean isBoolean() {
		// These are the same outputs whose getParamInfo never adds a Pattern parameter, whatever
		// the language id.
		switch(this) {
		case IS_ELEMENT_CHECKED:
		case IS_EDITABLE:
		case IS_ELEMENT_PRESENT:
		case IS_ELEMENT_VISIBLE:
		case IS_CONFIRMATION_PRESENT:
		case IS_PROMPT_PRESENT:
		case IS_SOMETHING_SELECTED:
		case IS_TEXT_PRESENT:
		case IS_ALERT_PRESENT:
		case IS_ORDERED:
			return true;
		default:
			return false;
		}
	}

	/** @see UiActionDefinition#getParamInfo(int) */
	@Override
	public BrowserActionParam[] getParamInfo(int languageId){
		return getParamInfo(languageId,false);
	}

	/** @see UiActionDefinition#getParamInfo(int, boolean) */
	@Override
	public BrowserActionParam[] getParamInfo(int languageId, boolean hasPatternParam){
		// language ids 1 and 3 take a trailing Pattern parameter
		switch(this) {
		case IS_ELEMENT_CHECKED:
		case IS_EDITABLE:
		case IS_ELEMENT_PRESENT:
		case IS_ELEMENT_VISIBLE:
			return new BrowserActionParam[]{ new BrowserActionParam("Locator") };
		case IS_CONFIRMATION_PRESENT:
		case IS_PROMPT_PRESENT:
		case IS_ALERT_PRESENT:
			// Returns null rather than an empty array when there are no parameters. The default
			// branch does the same for outputs without a case here, such as
			// DROPDOWN_SELECTED_OPTIONS, ALL_DROPDOWN_OPTION_LABELS, ALL_DROPDOWN_OPTION_VALUES
			// and USER_RESPONSE_REQUEST.
			return null; // no params
		case IS_SOMETHING_SELECTED:
			return new BrowserActionParam[]{ new BrowserActionParam("SelectLocator") };
		case IS_TEXT_PRESENT:
			return new BrowserActionParam[]{ new BrowserActionParam("Text") };
		case IS_ORDERED:
			return new BrowserActionParam[]{ new BrowserActionParam("Locator1"), new BrowserActionParam("Locator2") };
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
		case DEVICE_MODEL:
		case DEVICE_MODEL_SHORT:
		case OS_VERSION:
		case OS_NAME:
			// For any language id other than 1 or 3, these outputs take no parameters and return
			// null.
			switch(languageId){
			case 1:
			case 3:
				return new BrowserActionParam[]{
					new BrowserActionParam("Pattern")
				};
			default:
				return null;
			}
		case COOKIE_BY_NAME:
			switch(languageId){
			case 1:
			case 3:
				return new BrowserActionParam[]{
					new BrowserActionParam("Name"),
					new BrowserActionParam("Pattern")
				};
			default:
				return new BrowserActionParam[]{
					new BrowserActionParam("Name")
				};
			}
		case ALL_ATTRIBUTE_VALUE:
		case ATTRIBUTE_VALUE:
			switch(languageId){
				case 1:
				case 3:
					return new BrowserActionParam[]{
						new BrowserActionParam("AttributeLocator"),
						new BrowserActionParam("Pattern")
					};
				default:
					return new BrowserActionParam[]{
						new BrowserActionParam("AttributeLocator")
					};
			}
		case CURSOR_POSITION:
		case ELEMENT_HEIGHT:
		case ELEMENT_HORIZONTAL_POSITION:
		case ELEMENT_INDEX:
		case ALL_ELEMENT_TEXT:
		case ELEMENT_TEXT:
		case ELEMENT_VERTICAL_POSITION:
		case ELEMENT_WIDTH:
		case INPUT_VALUE:
		case ELEMENT_INNERHTML:
			switch(languageId){
			case 1:
			case 3:
				return new BrowserActionParam[]{
					new BrowserActionParam("Locator"),
					new BrowserActionParam("Pattern")
					};
			default:
				return new BrowserActionParam[]{
					new BrowserActionParam("Locator")
					};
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
			switch(languageId){
			case 1:
			case 3:
				return new BrowserActionParam[]{
					new BrowserActionParam("SelectLocator"),
					new BrowserActionParam("Pattern")
					};
			default:
				return new BrowserActionParam[]{
					new BrowserActionParam("SelectLocator")
					};
			}
		case EVAL:
			switch(languageId){
			case 1:
			case 3:
				return new BrowserActionParam[]{
					new BrowserActionParam("Script"),
					new BrowserActionParam("Pattern")
				};
			default:
				return new BrowserActionParam[]{
					new BrowserActionParam("Script")
				};
			}
		case XPATH_COUNT:
			switch(languageId){
			case 1:
			case 3:
				return new BrowserActionParam[]{
					new BrowserActionParam("XPath"),
					new BrowserActionParam("Pattern")
					};
			default:
				return new BrowserActionParam[]{
					new BrowserActionParam("XPath")
					};
			}
		case TABLE_CELL:
			switch(languageId){
			case 1:
			case 3:
				return new BrowserActionParam[]{
					new BrowserActionParam("TableCellAddress"),
					new BrowserActionParam("Pattern")
					};
			default:
				return new BrowserActionParam[]{
					new BrowserActionParam("TableCellAddress")
					};
			}
		case CAPTURE_SCREENSHOT:
			switch(languageId){
			// Only language 3 gets the image parameters, so language 1 falls to the default with
			// just OptionalLocator. This is the only place hasPatternParam is read: true puts
			// ImageExpected fourth, false puts ImageExpectedCrop there.
			case 3:
				List<BrowserActionParam> params = new ArrayList<BrowserActionParam>();
				// optional Locator
				params.add(new BrowserActionParam("OptionalLocator"));
				params.add(new BrowserActionParam("ImageTolerance"));
				params.add(new BrowserActionParam("ImageVariance"));
				params.add(hasPatternParam?(new BrowserActionParam("ImageExpected")):(new BrowserActionParam("ImageExpectedCrop")));
				return params.toArray(new BrowserActionParam[params.size()]);
			default:
				return new BrowserActionParam[]{
					new BrowserActionParam("OptionalLocator")
				};
			}
		case FLEX_RETURN_VALUE:
			{
				ArrayList<BrowserActionParam> params1 = new ArrayList<BrowserActionParam>();
				params1.add(new BrowserActionParam("Locator"));
				params1.add(new BrowserActionParam("FunctionName"));
				// Pattern always goes last, after Locator and FunctionName.
				if(languageId == 1 || languageId == 3){
					params1.add(new BrowserActionParam("Pattern"));
				}
				return params1.toArray(new BrowserActionParam[params1.size()]);
			}
		// The same three parameters are returned for every language id, with no Pattern.
		case CUSTOM_ACCESSOR:
			return new BrowserActionParam[] {
				new BrowserActionParam("action"),
				new BrowserActionParam("param1"),
				new BrowserActionParam("param2") };
		default:
			return null;
		}
	}

	/**
	 * Returns the indices of the locator parameters.
	 * @return Array of locator indices
	 * @see BrowserActionParam#getLocatorIndices(BrowserActionParam[])
	 */
	public Integer[] getLocatorIndex() {
		// Language id 0 takes the default branches, so no Pattern is included and
		// CAPTURE_SCREENSHOT yields only OptionalLocator.
		return BrowserActionParam.getLocatorIndices(getParamInfo(0));
	}

	/**
	 * Writes the output, wait, validation and prop set commands of a custom accessor.
	 * @param xml write commands to this writer.
	 * @param prefix the accessor name, starting with "get" or "is".
	 * @param isGUIDEnabled passed on to the command writers.
	 */
	public static void writeCustomCommandXml(XMLStreamWriter xml, String prefix, boolean isGUIDEnabled) throws Exception {
		// Every custom accessor shares this one constant, so the written commands differ only by
		// the names derived from prefix.
		BrowserActionOutput baOutput = CUSTOM_ACCESSOR;
		xml.writeStartElement("Command");
		// The name joins the code and the accessor name, e.g. "output-customAccessor-getFooBar".
		xml.writeAttribute("name", baOutput.getCode() + "-" + prefix);
		// accessor suffix for actions.
		String operationName = stripAccessorPrefix(xml, prefix);
		// Command names derive from the stripped name. For example, getFooBar yields outputFooBar,
		// waitForFooBar, waitForNotFooBar, verifyFooBar, verifyNotFooBar and storeFooBar.
		baOutput.writeOutputCommandXml(xml, "output" + operationName, isGUIDEnabled);
		baOutput.writeWaitCommandXml(xml, "waitFor" + operationName, "waitForNot" + operationName, isGUIDEnabled);
		baOutput.writeValidationCommandXml(xml, "verify" + operationName, "verifyNot" + operationName, isGUIDEnabled, false);
		baOutput.writePropSetCommandXml(xml, "store" + operationName, isGUIDEnabled);
		xml.writeEndElement(); // Command
	}

   /**
	* Writes the commands of a custom accessor with the given parameter names.
	* The accessor name loses its get/is prefix, e.g. getFooBar and isFooBar become FooBar.
	* Wait and validation commands of non-boolean accessors get an extra Pattern parameter.
	* @param xml write commands to this writer.
	* @param prefix the accessor name, starting with "get" or "is".
	* @param accessorParams nodes whose text content names the parameters.
	*/
	public static void writeCustomAccessorsXml(XMLStreamWriter xml, String prefix, NodeList accessorParams) throws Exception {
		BrowserActionOutput baOutput = CUSTOM_ACCESSOR;
		xml.writeStartElement("Command");
		xml.writeAttribute("name", baOutput.getCode() + "-" + prefix);
		// accessor suffix for actions.
		String operationName = stripAccessorPrefix(xml, prefix);
		// isXXX() Boolean accessors should NOT go thru pattern testing, getXXX() should.
		boolean isBooleanAccessor = startsWithIs(prefix);
		xml.writeStartElement("Output");
		xml.writeAttribute("name", "output" + operationName);
		// Output and PropSet never take Pattern. Wait and Validation take it only for accessors
		// not starting with "is".
		writeParams(xml,accessorParams,false);
		xml.writeEndElement(); // output
		xml.writeStartElement("Wait");
		xml.writeAttribute("name", "waitFor" + operationName);
		writeParams(xml,accessorParams, !isBooleanAccessor); // inserts Pattern
		xml.writeEndElement(); // wait for
		xml.writeStartElement("Wait");
		xml.writeAttribute("name", "waitForNot" + operationName);
		// The negated form differs from waitFor only by negate="true" and takes the same
		// parameters; the same holds for verifyNot below.
		xml.writeAttribute("negate", "true");
		writeParams(xml,accessorParams, !isBooleanAccessor);
		xml.writeEndElement(); // wait for not
		xml.writeStartElement("Validation");
		xml.writeAttribute("name", "verify" + operationName);
		writeParams(xml,accessorParams, !isBooleanAccessor);
		xml.writeEndElement(); // validation
		xml.writeStartElement("Validation");
		xml.writeAttribute("name", "verifyNot" + operationName);
		xml.writeAttribute("negate", "true");
		writeParams(xml,accessorParams, !isBooleanAccessor);
		xml.writeEndElement(); // verify not
		xml.writeStartElement("PropSet");
		xml.writeAttribute("name", "store" + operationName);
		writeParams(xml,accessorParams,false);
		xml.writeEndElement(); // propset
		xml.writeEndElement(); // Command
	}

	private static boolean startsWithIs(String prefix) throws Exception {
		return prefix.startsWith("is");
	}
	/**
	 * Expects an accessor name starting with "get" or "is": getFooBar and isFooBar both give
	 * FooBar. For "is" names it also writes boolean="true" on the element that is currently open,
	 * so callers must call it right after the Command start tag and its name attribute and before
	 * any child element, since XMLStreamWriter only accepts attributes before content.
	 */
	private static String stripAccessorPrefix(XMLStreamWriter xml, String prefix) throws Exception {
		if(startsWithIs(prefix)){
			xml.writeAttribute("boolean", "true");
			// replaceFirst takes a regular expression, but "is" and "get" contain no
			// metacharacters. Since the name was checked to start with "is", the match removed is
			// the one at its start.
			return prefix.replaceFirst("is", "");
		} else {
			return prefix.replaceFirst("get", "");
		}
	}

	private static void writeParams(XMLStreamWriter xml, NodeList accessorParams, boolean appendPattern) throws Exception {
		// Writes one Param per node, named by the node's text content and in NodeList order. An
		// empty list writes no Param elements.
		for(int i = 0; i<accessorParams.getLength();i++){
			xml.writeStartElement("Param");
			xml.writeAttribute("name", accessorParams.item(i).getTextContent());
			xml.writeEndElement(); // param
		}
		// When requested, Pattern is always written after all named parameters.
		if(appendPattern){
			BrowserActionParam patternParam = new BrowserActionParam("Pattern");
			patternParam.writeXml(xml);
		}
	}

	/**
	 * Writes the command for this action in an xml format.
	 * @param xml A stream writer to write the XML for this command to.
	 * @param includeWait passed on to the command writer.
	 * @param isGUIDEnabled passed on to the command writer.
	 */
	public void writeCommandXml(XMLStreamWriter xml, boolean includeWait, boolean isGUIDEnabled) throws Exception {
		// Whether wait commands are included is decided by UiActionXml from includeWait.
		UiActionXml.writeCommand(this, xml, includeWait, isGUIDEnabled);
	}

	/**
	 * Writes the output command for this action in an xml format.
	 * @param xml A stream writer to write the XML for this command to.
	 * @param commandName The command name to write.
	 * @param isGUIDEnabled passed on to the command writer.
	 */
	public void writeOutputCommandXml(XMLStreamWriter xml, String commandName,boolean isGUIDEnabled) throws Exception {
		UiActionXml.writeOutput(this, xml, commandName, isGUIDEnabled);
	}

	/**
	 * Writes the "Wait" commands for this action in an xml format.
	 * @param xml A stream writer to write the XML for this command to.
	 * @param commandName The wait command name to write.
	 * @param altCommandName The "Not" wait command name to write.
	 * @param isGUIDEnabled passed on to the command writer.
	 */
	public void writeWaitCommandXml(XMLStreamWriter xml, String commandName, String altCommandName, boolean isGUIDEnabled) throws Exception {
		UiActionXml.writeWait(this, xml, commandName, altCommandName, isGUIDEnabled);
	}

	/**
	 * Writes the Validation command for this action in an xml format.
	 * @param xml A stream writer to write the XML for this command to.
	 * @param commandName The command name to write.
	 * @param altCommandName The "Not" validation command name to write.
	 * @param isGUIDEnabled passed on to the command writer.
	 * @param addDefaultMessages passed on to the command writer.
	 */
	public void writeValidationCommandXml(XMLStreamWriter xml, String commandName, String altCommandName, boolean isGUIDEnabled, boolean addDefaultMessages) throws Exception {
		UiActionXml.writeValidationsWithParamMode(this, xml, commandName, altCommandName, isGUIDEnabled, addDefaultMessages);
	}

	/**
	 * Writes the PropSet command for this action in an xml format.
	 * @param xml A stream writer to write the XML for this command to.
	 * @param commandName The command name to write.
	 * @param isGUIDEnabled passed on to the command writer.
	 */
	public void writePropSetCommandXml(XMLStreamWriter xml, String commandName,boolean isGUIDEnabled) throws Exception {
		UiActionXml.writePropSet(this, xml, commandName, isGUIDEnabled);
	}

	public static void writeCommands(XMLStreamWriter xml, boolean includeWait, boolean isGUIDEnabled) throws Exception {
		// Iterate through each action and write the command for each.
		for(BrowserActionOutput baOutput : BrowserActionOutput.list()){
			// CUSTOM_ACCESSOR commands are written per accessor name by writeCustomCommandXml and
			// writeCustomAccessorsXml instead.
			if (baOutput != CUSTOM_ACCESSOR && baOutput != DROPDOWN_SELECTED_OPTIONS) {
				baOutput.writeCommandXml(xml, includeWait, isGUIDEnabled);
			}
		}
	}

	/**
	 * Given a command,  identifies an action whose Wait, WaitNot, Validation, ValidationNot,
	 * ValueSet command name matches.
	 * @param commandName The command name given.
	 * @return The BrowserActionOutput, or null if no BrowserActionOutput was found.
	 */
	@SuppressWarnings("unchecked")
	public static BrowserActionOutput getBrowserActionOutputForCommand(String commandName) {
		// Prefixes are tried in this order and only the first one found at index 0 is stripped. A
		// name with none of them returns null.
		List prefixList = new ArrayList(3);
		prefixList.add("store");
		prefixList.add("verify");
		prefixList.add("assert"); //Selenese command for validation
		prefixList.add("waitFor");
		boolean prefixFound = false;
		for (Iterator it = prefixList.iterator(); it.hasNext(); ) {
			String prefixEntry = (String)it.next();
			if (commandName.indexOf(prefixEntry) == 0) {
				commandName = commandName.substring(prefixEntry.length());
				prefixFound = true;
				break;
			}
		}
		if (!prefixFound) {
			return null;
		} else if (commandName.startsWith("Not")) {
			commandName = commandName.substring(3); //"Not" has three letters
		}
		// These names follow command naming rather than output codes. For example, AllButtons maps
		// to ALL_BUTTON_IDS and ElementPositionLeft maps to ELEMENT_HORIZONTAL_POSITION. Names
		// that map to null here give the same result as an unknown name.
		if (commandName.equals("Alert")) {
			return BrowserActionOutput.ALERT;
		} else if (commandName.equals("AllAttributeValue")) {
			return BrowserActionOutput.ALL_ATTRIBUTE_VALUE;
		} else if (commandName.equals("AllButtons")) {
			return BrowserActionOutput.ALL_BUTTON_IDS;
		} else if (commandName.equals("AllElementText")) {
			return BrowserActionOutput.ALL_ELEMENT_TEXT;
		} else if (commandName.equals("AllFields")) {
			return BrowserActionOutput.ALL_INPUT_IDS;
		} else if (commandName.equals("AllLinks")) {
			return BrowserActionOutput.ALL_LINK_IDS;
		} else if (commandName.equals("AllWindowIds")) {
			return BrowserActionOutput.ALL_WINDOW_IDS;
		} else if (commandName.equals("AllWindowNames")) {
			return BrowserActionOutput.ALL_WINDOW_NAMES;
		} else if (commandName.equals("AllWindowTitles")) {
			return BrowserActionOutput.ALL_WINDOW_TITLES;
		} else if (commandName.equals("Attribute")) {
			return BrowserActionOutput.ATTRIBUTE_VALUE;
		} else if (commandName.equals("AttributeFromAllWindows")) {
			return null;
		} else if (commandName.equals("BodyText")) {
			return BrowserActionOutput.BODY_TEXT;
		} else if (commandName.equals("Confirmation")) {
			return BrowserActionOutput.CONFIRMATION;
		} else if (commandName.equals("Cookie")) {
			return BrowserActionOutput.COOKIES;
		} else if (commandName.equals("CookieByName")) {
			return BrowserActionOutput.COOKIE_BY_NAME;
		} else if (commandName.equals("CursorPosition")) {
			return null;
		} else if (commandName.equals("ElementHeight")) {
			return BrowserActionOutput.ELEMENT_HEIGHT;
		} else if (commandName.equals("ElementIndex")) {
			return BrowserActionOutput.ELEMENT_INDEX;
		} else if (commandName.equals("ElementPositionLeft")) {
			return BrowserActionOutput.ELEMENT_HORIZONTAL_POSITION;
		} else if (commandName.equals("ElementPositionTop")) {
			return BrowserActionOutput.ELEMENT_VERTICAL_POSITION;
		} else if (commandName.equals("ElementWidth")) {
			return BrowserActionOutput.ELEMENT_WIDTH;
		} else if (commandName.equals("Eval")) {
			return BrowserActionOutput.EVAL;
		} else if (commandName.equals("Expression")) {
			return null;
		} else if (commandName.equals("HtmlSource")) {
			return BrowserActionOutput.HTML_SOURCE;
		} else if (commandName.equals("Location")) {
			return BrowserActionOutput.LOCATION;
		} else if (commandName.equals("MouseSpeed")) {
			return null;
		} else if (commandName.equals("Prompt")) {
			return BrowserActionOutput.PROMPT;
		} else if (commandName.equals("SelectedId")) {
			return BrowserActionOutput.DROPDOWN_SELECTED_OPTION_ID;
		} else if (commandName.equals("SelectedIds")) {
			return null;
		} else if (commandName.equals("SelectedIndex")) {
			return BrowserActionOutput.DROPDOWN_SELECTED_OPTION_INDEX;
		} else if (commandName.equals("SelectedIndexes")) {
			return null;
		} else if (commandName.equals("SelectedLabel")) {
			return BrowserActionOutput.DROPDOWN_SELECTED_OPTION_TEXT;
		} else if (commandName.equals("SelectedLabels")) {
			return null;
		} else if (commandName.equals("SelectedValue")) {
			return BrowserActionOutput.DROPDOWN_SELECTED_OPTION_VALUE;
		} else if (commandName.equals("SelectedValues") || commandName.equals("SelectOptions")) {
			return null;
		} else if (commandName.equals("Table")) {
			return BrowserActionOutput.TABLE_CELL;
		} else if (commandName.equals("Text")) {
			return BrowserActionOutput.ELEMENT_TEXT;
		} else if (commandName.equals("Title")) {
			return BrowserActionOutput.TITLE;
		} else if (commandName.equals("Value")) {
			return BrowserActionOutput.INPUT_VALUE;
		} else if (commandName.equals("WhetherThisFrameMatchFrameExpression")) {
			return null;
		} else if (commandName.equals("WhetherThisWindowMatchWindowExpression")) {
			return null;
		} else if (commandName.equals("XpathCount")) {
			return null;
		} else if (commandName.equals("AlertPresent") || commandName.equals("AlertNotPresent")) {
			return BrowserActionOutput.IS_ALERT_PRESENT;
		} else if (commandName.equals("Checked")) {
			return BrowserActionOutput.IS_ELEMENT_CHECKED;
		} else if (commandName.equals("ConfirmationPresent") || commandName.equals("ConfirmationNotPresent")) {
			return BrowserActionOutput.IS_CONFIRMATION_PRESENT;
		} else if (commandName.equals("Editable")) {
			return BrowserActionOutput.IS_EDITABLE;
		} else if (commandName.equals("ElementPresent") || commandName.equals("ElementNotPresent")) {
			return BrowserActionOutput.IS_ELEMENT_PRESENT;
		} else if (commandName.equals("Ordered")) {
			return null;
		} else if (commandName.equals("PromptPresent") || commandName.equals("PromptNotPresent")) {
			return BrowserActionOutput.IS_PROMPT_PRESENT;
		} else if (commandName.equals("SomethingSelected")) {
			return BrowserActionOutput.IS_SOMETHING_SELECTED;
		} else if (commandName.equals("TextPresent") || commandName.equals("TextNotPresent")) {
			return BrowserActionOutput.IS_TEXT_PRESENT;
		} else if (commandName.equals("Visible")) {
			return BrowserActionOutput.IS_ELEMENT_VISIBLE;
		} else if (commandName.equals("CaptureScreenshot")) {
			return BrowserActionOutput.CAPTURE_SCREENSHOT;
		}
		return null;
	}

	/**
	 * Looks up an action by its accessor public name.
	 * @param accessor The accessor public name given.
	 * @return The BrowserActionOutput, or null if no BrowserActionOutput was found.
	 */
	public static BrowserActionOutput getBrowserActionOutputForAccessorPublicName(String accessor) {
		return accessorNameMap.get(accessor);
	}

	/**
	 * Get the default failure message to be used for validations.
	 * @param languageUsed passed to the localized message.
	 */
	public String getDefaultFailureMessage(String languageUsed) {
		// The key uses the constant name from toString, not the code. ELEMENT_TEXT gives
		// "BrowserAction.Validation.FailureMessage.ELEMENT_TEXT", while the display name lookups
		// above use codes such as "output-elementText".
		return Localizer.getLocalizedString("BrowserAction.Validation.FailureMessage." + this.toString(), languageUsed);
	}

	/**
	 * Get the default success message to be used for validations.
	 * @param languageUsed passed to the localized message.
	 */
	public String getDefaultSuccessMessage(String languageUsed) {
		return Localizer.getLocalizedString("BrowserAction.Validation.SuccessMessage." + this.toString(), languageUsed);
	}

	/** @see UiActionDefinition#hasPreActionWait() */
	@Override
	public boolean hasPreActionWait() {
		return false;
	}

	/** @see UiActionDefinition#hasPostActionWait() */
	@Override
	public boolean hasPostActionWait() {
		return false;
	}
}
