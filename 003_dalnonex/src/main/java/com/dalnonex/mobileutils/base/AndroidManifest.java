/*
 * Loads an Android manifest into two parallel forms. One is a parsed DOM used for queries. The
 * other is a raw text buffer used for edits that keep the file's own layout, and it is what save
 * writes back. load reads the file text, parses the DOM, validates it, and caches package, app
 * name, icon, minimum SDK and the activities with a single-type launch mode. addPermission and
 * addScheme ask the DOM whether a change is needed, then edit the text by finding tags with DOTALL
 * regular expressions and inserting at computed offsets, copying indentation from neighbouring
 * lines. save checks that the text still parses before writing it.
 */
package com.dalnonex.mobileutils.base;

import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;
import com.dalnonex.makeapptouchtestable.common.InstrumentationException;
import com.dalnonex.makeapptouchtestable.common.MATTUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Subclasses supply only performDOMModification. Every other method reads m_manifestXML,
 * m_manifestNode or m_strManifestXML, so one of the load overloads must run before any query or
 * edit.
 */
public abstract class AndroidManifest {

    private static final String MANIFEST_NODE = "manifest";
    private static final String USES_PERMISSION = "uses-permission";
    /**
     * Added to TAB_ADDITION in addScheme to give a default of four indent levels, which
     * createIndents turns into 16 spaces.
     */
    protected static final int iStrXMLIndentation = 2;

    // Line endings.
    protected static final String NEW_LINE = "\n";
    protected static final String OPENING_TAG = "<";
    protected static final String CLOSING_TAG = ">";

    /**
     * Fallback level in getIndentation(String, String) when neither the element nor its parent
     * yields leading whitespace; addPermission resets it to 1, which is four spaces.
     */
    protected int m_defaultTabs = 1;

    protected File m_manifestFile;
    /**
     * Raw manifest text that every regex edit inserts into and that save writes. A Matcher works
     * on a snapshot taken by createMatcher, so its offsets hold only until the next insert or
     * replace; each edit therefore builds a fresh Matcher.
     */
    protected StringBuilder m_strManifestXML;
    protected XmlDocument m_manifestXML;
    protected XmlNode m_manifestNode;

    protected String m_packageName;
    protected String m_appName;
    protected String m_appIcon;
    protected int m_minSDKVersion;
    /**
     * Stack element 0 is the frame that created the Throwable, which is this class's static
     * initializer, so the log name is this class's name even for subclasses.
     */
    protected static Log s_log = LogFactory.getLog(new Throwable().getStackTrace()[0].getClassName());

    /**
     * Filled by load(String) and never cleared, so loading again appends to it.
     */
    private List<String> m_singleTopActivities = new ArrayList<String>();
    /**
     * Static, so setRequiredPermissions on any instance changes the value seen by all of them;
     * null until first set.
     */
    private static String[] REQUIRED_PERMISSIONS;

    /**
     * Reads the file twice: first as text into the buffer, then through XmlUtilities into a DOM
     * that is handed to load(XmlDocument, false).
     */
    public void load(String sFullPath) throws Exception {

        this.m_manifestFile = new File(sFullPath);
        InputStreamReader fileInputStreamReader = new InputStreamReader(new FileInputStream(this.m_manifestFile), "UTF-8");
        BufferedReader bufferedReader =  new BufferedReader(fileInputStreamReader);

        try {
            m_strManifestXML = new StringBuilder();
            String sLine = bufferedReader.readLine();

            // readLine strips each line ending and a single "\n" is put back, so CRLF files come
            // out with LF and the buffer always ends with a newline.
            while (sLine != null) {

                m_strManifestXML.append(sLine);
                m_strManifestXML.append(NEW_LINE);
                sLine = bufferedReader.readLine();
            }
        } finally {
            if (bufferedReader != null) {
                bufferedReader.close();
            }

            if (fileInputStreamReader != null) {
                fileInputStreamReader.close();
            }
        }

        Document domDoc = XmlUtilities.getXMLDocumentFromFile(this.m_manifestFile);
        // The false flag keeps the text just read instead of regenerating it from the DOM, which
        // preserves the file's original formatting.
        this.load(new XmlDocument(domDoc), false);
        this.m_packageName = this.m_manifestNode.getAttribute("package");
        this.m_appName = this.m_manifestXML.selectString("/manifest/application/@name");

        // A missing or empty name falls back to the label attribute; if both are absent the field
        // may still be unset.
        if (this.m_appName == null || this.m_appName.isEmpty()) {
            this.m_appName = this.m_manifestXML.selectString("/manifest/application/@label");
        }

        this.m_appIcon = this.m_manifestXML.selectString("/manifest/application/@icon");

        String minSDKStr = this.m_manifestXML.selectString("/manifest/uses-sdk/@minSdkVersion");

        // Left at its previous value (0 on a fresh instance) when absent. A non-numeric value
        // makes parseInt throw NumberFormatException, ending load after package, name and icon are
        // already set.
        if (minSDKStr != null && !minSDKStr.isEmpty()) {
            this.m_minSDKVersion = Integer.parseInt(minSDKStr);
        }

        NodeList activities = this.m_manifestNode.selectNodeList("/manifest/application/activity");

        // With a null list the method returns here and no activities are recorded.
        if (activities == null) {

            return;
        }

        for (int i = 0; i < activities.getLength(); i++) {
            Node element =  activities.item(i);
            // Attributes are looked up by their literal qualified names, including the android:
            // prefix.
            Node launchModeAttrNode = element.getAttributes().getNamedItem("android:launchMode");

            // A missing attribute becomes the empty string, so every comparison below fails.
            // Matching ignores case and surrounding spaces: launchMode=" singleTask " trims to
            // singleTask and the activity is recorded.
            String launchModeAttrVal = ((launchModeAttrNode != null ? launchModeAttrNode.getNodeValue() : "")).trim();
            if (   launchModeAttrVal.equalsIgnoreCase("singleTop")
                || launchModeAttrVal.equalsIgnoreCase("singleInstance")
                || launchModeAttrVal.equalsIgnoreCase("singleTask") ) {
                Node androidNameAttrNode = element.getAttributes().getNamedItem("android:name");
                if (androidNameAttrNode != null) {
                    // Activities without a name attribute are skipped.
                    this.m_singleTopActivities.add(androidNameAttrNode.getNodeValue().trim());
                }
            }
        }
    }

    /**
     * The manifest node must be set before validation, which queries from it. With stringBased
     * true the buffer is rebuilt from the DOM's outer XML, replacing any earlier text; with false
     * the existing buffer is kept. If validation throws, the buffer is not touched.
     */
    public void load(XmlDocument manifestXML, boolean stringBased) throws Exception {

        this.m_manifestXML = manifestXML;
        // The first manifest element anywhere in the document. If there is none, the validation
        // call below fails with a NullPointerException when it queries from the null node.
        this.m_manifestNode = this.m_manifestXML.selectSingleNode("//" + MANIFEST_NODE);
        this.validateIfManifestIsSupported();
        if (stringBased) {

            this.m_strManifestXML = new StringBuilder(this.m_manifestXML.getOuterXml());
        }
    }

    /**
     * Validates if the Android Manifest file is supported in terms of its content.
     * @throws Exception {@link Exception}
     */
    private void validateIfManifestIsSupported() throws Exception {

        // Only an explicit anyDensity equal to "false", ignoring case, is rejected; a missing
        // supports-screens element or attribute passes.
        XmlNode supportsScreenNode = this.m_manifestNode.selectSingleNode("//supports-screens");

        if (supportsScreenNode != null) {
            String anyDensityAttributeValue = supportsScreenNode.getAttribute("android:anyDensity");

            if (anyDensityAttributeValue != null && anyDensityAttributeValue.equalsIgnoreCase(Boolean.toString(false))) {

                throw new InstrumentationException("InstrumentationException.UnsupportedAndroidManifestPropertyScreensSupportsAnyDensityFalse");
            }
        }
    }

    /**
     * Returns the internal list itself, so a caller's changes show up in later calls.
     */
    public List<String> getSingleTopActivities() {

        return this.m_singleTopActivities;
    }

    public String getPackageName() {

        return this.m_packageName;
    }

    public String getAppName() {

        return this.m_appName;
    }

    public String getAppIcon() {

        return this.m_appIcon;
    }

    public int getMinSDKVersion() {

        return this.m_minSDKVersion;
    }

    /**
     * Uses indentation level 1.
     */
    public void addPermission(String sPermissionName) throws Exception {

        this.addPermission(sPermissionName, 1);
    }

    /**
     * The DOM is the only check for an existing permission. When the permission is absent, an
     * element is added to the DOM and, separately, an equivalent tag is inserted into the text
     * buffer; when it is already present, neither form is changed.
     */
    public void addPermission(String sPermissionName, int indentation) throws Exception {

        String xPath = "//" + USES_PERMISSION + "[@name='" + sPermissionName + "']";
        XmlNode permissionNode = this.m_manifestNode.selectSingleNode(xPath);

        if (permissionNode == null) {
            s_log.info("Adding the permission \"" + sPermissionName + "\" to the manifest.");

            // Add the permission.
            permissionNode = new XmlNode(this.m_manifestXML.createElement(USES_PERMISSION));
            permissionNode.setAttribute("android:name", sPermissionName);
            MATTUtilities.appendIndentation(this.m_manifestXML, this.m_manifestNode, indentation);
            this.m_manifestNode.appendChild(permissionNode.getNode());
            MATTUtilities.appendNewLine(this.m_manifestXML, this.m_manifestNode);
            MATTUtilities.appendIndentation(this.m_manifestXML, this.m_manifestNode, indentation);

            // RegEx Based approach.
            // Create the uses-permission node.
            String strPermission = "android:name=\"" + sPermissionName + "\"";
            String usesPermissionIdents;
            // Reset so the application-tag fallback in getIndentation always defaults to one
            // level, which is four spaces.
            this.m_defaultTabs = 1;

            // Get the pattern indentation.
            usesPermissionIdents = this.getIndentation(c_usesPermissionPattern, c_applicationPattern);
            // Built with a leading newline and no trailing one. With a four-space indent this
            // gives "\n    <uses-permission android:name=\"android.permission.INTERNET\" />".
            String newPermission = this.createElement(USES_PERMISSION, usesPermissionIdents, false, strPermission);

            // Inserted right after the end of the last uses-permission tag. With none in the text,
            // appendSibling falls back to just before the last closing manifest tag.
            this.appendSibling(USES_PERMISSION, newPermission, false);
        } else {
            s_log.debug("The permission \"" + sPermissionName + "\" has already been added; skipping.");
        }
    }

    public String getManifest() {

        return this.m_strManifestXML.toString();
    }

    /**
     * Checks the DOM, not the text buffer.
     */
    public boolean isAndroidApplication() throws Exception {

        if (this.m_manifestXML.selectSingleNode("/manifest/application") != null) {

            return true;
        }

        return false;
    }

    public void verifyReadWritePermissions() {

        MATTUtilities.verifyReadWritePermissions(this.m_manifestFile);
    }

    /**
     * Does nothing in preview mode. Otherwise it parses the buffer first, and any exception there
     * stops the write. Only the text buffer goes to the file, as UTF-8; the DOM is not serialized
     * here.
     */
    public void save() throws Exception {

        if (!MATTUtilities.isPreviewMode) {

            this.testStringXML();
            FileUtils.writeStringToFile(this.m_manifestFile, this.m_strManifestXML.toString(), "UTF-8");
        }
    }

    /**
     * Example: createElement("x", 1, "a=\"b\"") gives "\n    <x a=\"b\" />\n    ", with both
     * newlines and the indent repeated at the end.
     */
    protected String createElement(String elementName, int indentation, String... attributeNameValuePairs) {

        return this.createElement(elementName, indentation, true, attributeNameValuePairs);
    }

    protected String createElement(String elementName, int indentation, boolean includeEndingNewLine, String... attributeNameValuePairs) {

        String indent = this.createIndents(indentation);
        return this.createElement(elementName, indent, includeEndingNewLine, attributeNameValuePairs);
    }

    /**
     * The result always starts with a newline. Example: createElement("x", "  ", false, "a=\"b\"")
     * gives "\n  <x a=\"b\" />".
     */
    protected String createElement(String elementName, String indent, boolean includeEndingNewLine, String... attributeNameValuePairs) {

        return this.createElement(elementName, indent, true, includeEndingNewLine, attributeNameValuePairs);
    }

    /**
     * Attribute strings are copied verbatim, each followed by one space, so there is always a
     * space before "/>", even with no attributes ("<x />"). With includeEndingNewLine, the indent
     * is repeated after the newline so that text inserted next starts already indented.
     */
    protected String createElement(String elementName, String indent, boolean includeStartingNewLine, boolean includeEndingNewLine, String... attributeNameValuePairs) {

        StringBuilder strElement = new StringBuilder();

        if (includeStartingNewLine) {
            strElement.append(NEW_LINE);
        }

        strElement.append(indent);
        strElement.append(OPENING_TAG);
        strElement.append(elementName);
        strElement.append(" ");
        for (String attribute : attributeNameValuePairs) {

            strElement.append(attribute);
            strElement.append(" ");
        }
        strElement.append("/");
        strElement.append(CLOSING_TAG);

        if (includeEndingNewLine) {
            strElement.append(NEW_LINE);
            strElement.append(indent);
        }

        return strElement.toString();
    }

    /**
     * Produces a bare tag with no attributes: true gives "<name>" and false gives "</name>".
     */
    protected String createElement(String elementName, boolean bOpenElement) {

        StringBuilder strElement = new StringBuilder();

        strElement.append(OPENING_TAG);
        if (!bOpenElement) {
            strElement.append("/");
        }
        strElement.append(elementName);
        strElement.append(CLOSING_TAG);

        return strElement.toString();
    }

    /**
     * Uses the manifest element as the fallback parent.
     */
    protected void appendSibling(String siblingName, String siblingNode, boolean bInsertBefore) {

        this.appendSibling(siblingName, siblingNode, MANIFEST_NODE, bInsertBefore);
    }

    /**
     * Inserting before uses the start of the first opening or self-closing sibling tag, including
     * the spaces and tabs in front of it. Inserting after uses the end of the last closing or
     * self-closing sibling tag. With no sibling in the text, the node goes into the parent via
     * appendChild, at the top or bottom according to the same flag.
     */
    protected void appendSibling(String siblingName, String siblingNode, String parent, boolean bInsertBefore) {

        // Create the starts/ends of the pattern that we're looking for (<uses-permission ... /> or
        // </uses-permission>).
        String startPattern = "[\\t ]*" + OPENING_TAG + "(\\s*)" + siblingName + "((\\s*)|((\\s+)[^" + CLOSING_TAG + "]*?))" + CLOSING_TAG;
        // In both patterns the name must be followed by whitespace or ">", so a longer name
        // sharing the prefix, such as uses-permission-sdk-23, is not taken as a sibling.
        String endPattern = '(' + OPENING_TAG + "(\\s*)" + "/" + "(\\s*)" + siblingName + "(\\s*)" + CLOSING_TAG + ')' + '|' + '(' + OPENING_TAG + "(\\s*)" + siblingName + "(\\s+)[^" + CLOSING_TAG + "]*(" + "/" + "(\\s*))" + CLOSING_TAG + ')';

        Matcher startTagMatcher = this.createMatcher(startPattern);
        Matcher endTagMatcher = this.createMatcher(endPattern);

        int startElementIndex = -1;

        if (bInsertBefore) {

            startElementIndex = this.locateIndexOfPattern(false, bInsertBefore, startTagMatcher);
        } else {

            startElementIndex = this.locateIndexOfPattern(false, bInsertBefore, endTagMatcher);
        }

        this.insertElement(siblingNode, parent, startElementIndex, bInsertBefore);
    }

    /**
     * A negative index means no sibling was found, so the node goes into the parent instead;
     * appendChild throws IllegalArgumentException if the parent's tag is missing too.
     */
    protected void insertElement(String siblingNode, String parent, int startElementIndex, boolean bInsertBefore) {

        if (startElementIndex < 0) {

            this.appendChild(parent, siblingNode, bInsertBefore);
        } else {
            this.m_strManifestXML.insert(startElementIndex, siblingNode);
        }
    }

    protected Matcher createMatcher(String element) {

        return this.createMatcher(element, this.m_strManifestXML.toString());
    }

    /**
     * DOTALL lets "." cross line breaks, so patterns containing .* span several lines. MULTILINE
     * is not set, so "^" anchors only at the start of the source.
     */
    protected Matcher createMatcher(String element, String source) {

        Pattern pattern = Pattern.compile(element, Pattern.DOTALL);
        return pattern.matcher(source);
    }

    protected void replaceInManifest(String replaceWhat, String replaceWith) {

        this.replaceInManifest(0, replaceWhat, replaceWith);
    }

    /**
     * Deletes replaceWhat.length() characters at startIndex, then inserts replaceWith. The text
     * there is not compared with replaceWhat, so the caller must pass the offset where it actually
     * occurs. Example: 20 characters replaced by 25 makes the buffer 5 longer.
     */
    protected void replaceInManifest(int startIndex, String replaceWhat, String replaceWith) {

        this.m_strManifestXML.delete(startIndex, startIndex + replaceWhat.length());
        this.m_strManifestXML.insert(startIndex, replaceWith);
    }

    /**
     * Always uses spaces, four per level: 1 gives 4 spaces and 3 gives 12. Zero or a negative
     * level gives an empty string.
     */
    protected String createIndents(int indentation) {

        int spaceConversion = 4;
        int iStartCount = indentation * spaceConversion;
        StringBuilder identStr = new StringBuilder();

        for (int i = 0; i < iStartCount; i++) {

            identStr.append(" ");
        }

        return identStr.toString();
    }

    /**
     * Returns the start or end index of the specified sibling/child node.
     * @param bChild (boolean) Whether index is required for child node.
     * @param bTop (boolean) Whether index is required for top sibling node or bottom sibling node.
     * @param patternMatcher {@link java.util.regex.Matcher} Represents the pattern for matching the specified node type.
     * @return iStartInsertSiblingNodeIndex (int) The start or end index of insertion for the specified sibling/child node.
     */
    private int locateIndexOfPattern(boolean bChild, boolean bTop, Matcher patternMatcher) {

        int iStartInsertSiblingNodeIndex = -1;
        boolean bFound = patternMatcher.find();

        // The four flag combinations work as follows. Top sibling returns the first match's start,
        // and top child returns its end, just inside an opening tag. Bottom sibling returns the
        // last match's end, and bottom child returns its start, just before a closing tag. The
        // result is -1 when nothing matches.
        while (bFound) {

            // Bottom positions keep finding until the last match.
            if (!bTop) {

                iStartInsertSiblingNodeIndex = bChild ? patternMatcher.start() : patternMatcher.end();
                bFound = patternMatcher.find();
            } else {

                iStartInsertSiblingNodeIndex = bChild ? patternMatcher.end() : patternMatcher.start();
                break;
            }
        }

        return iStartInsertSiblingNodeIndex;
    }

    /**
     * Top inserts right after the first opening tag of the parent; bottom inserts right before the
     * last closing tag. A parent written as a self-closing tag has no closing tag, so a bottom
     * insert into it throws.
     */
    protected void appendChild(String parent, String child, boolean bInsertAtTop) {

        String startPattern = OPENING_TAG + "(\\s*)" + parent + "([^" + CLOSING_TAG + "]*?" + CLOSING_TAG + ')';
        String endPattern = '(' + OPENING_TAG + "(\\s*)" + "/" + "(\\s*)" + parent + "(\\s*)" + CLOSING_TAG + ')';

        Matcher startTagMatcher = this.createMatcher(startPattern);
        Matcher endTagMatcher = this.createMatcher(endPattern);

        int startInsertChildNodeIndex = -1;

        if (bInsertAtTop) {

            startInsertChildNodeIndex = this.locateIndexOfPattern(true, bInsertAtTop, startTagMatcher);
        } else {

            startInsertChildNodeIndex = this.locateIndexOfPattern(true, bInsertAtTop, endTagMatcher);
        }

        if (startInsertChildNodeIndex < 0) {

            throw new IllegalArgumentException("Cannot append child node to a nonexistant parent node = <" + parent + CLOSING_TAG);
        }

        this.m_strManifestXML.insert(startInsertChildNodeIndex, child);
    }

    /**
     * Calculates the indentation for the XML group previously retrieved using regex pattern.
     * @param groupXML (String) XML element retrieved from a pattern.
     * @return groupIdnt (String) Indentation for the XML element.
     */
    protected String getGroupIdentation(String groupXML) {

        // Takes the run of spaces and tabs at the very start of groupXML, or returns null when it
        // starts with anything else. Example: "\t  <data .../>" gives "\t  ".
        if (groupXML == null) {
            return null;
        }

        String groupIdntPattern = "^[\\t ]+";
        Matcher groupIdentMatcher = this.createMatcher(groupIdntPattern, groupXML);

        if (groupIdentMatcher.find()) {
            return groupIdentMatcher.group();
        }

        return null;
    }

    /**
     * Fetches indentation by trying to match the required pattern with the manifest data.
     * @param identPattern (String) Pattern for current element.
     * @param parentPattern (String) Pattern for parent element.
     * @return indentString (String) The indentation for the element.
     */
    protected String getIndentation(String identPattern, String parentPattern) {

        // Passing 0 tabs makes the first lookup return null unless the element is found with
        // leading whitespace, which is what allows the parent fallback to run.
        String indentString = getIndentation(identPattern, null, 0);

        if (indentString == null) {
            indentString = getIndentation(parentPattern, null, m_defaultTabs);
        }

        return indentString;
    }

    protected String getIndentation(String identPattern, int defaultTabs) {

        return getIndentation(identPattern, null, defaultTabs);
    }

    /**
     * Starts from defaultTabs levels of spaces, or null when defaultTabs is 0 or less. The leading
     * whitespace of the first match of identPattern, searched in elementExpr or else in the whole
     * buffer, then takes precedence. Example: 3 tabs and no match give 12 spaces; a match starting
     * with two tabs gives those tabs.
     */
    protected String getIndentation(String identPattern, String elementExpr, int defaultTabs) {

        String indentString = null;

        if (defaultTabs > 0) {
            indentString = createIndents(defaultTabs);
        }

        Matcher identMatcher = null;

        if (elementExpr == null) {
            identMatcher = createMatcher(identPattern);
        }
        else {
            identMatcher = createMatcher(identPattern, elementExpr);
        }

        if (identMatcher.find()) {

            String currentIndent = getGroupIdentation(identMatcher.group());
            indentString = (currentIndent != null ? currentIndent : indentString);
        }

        return indentString;
    }

    /**
     * Uses indentation level 1.
     */
    public String addScheme(String scheme, boolean overwriteDefault) throws Exception {

        return this.addScheme(scheme, overwriteDefault, 1);
    }

    /**
     * Chosen per subclass: true makes addScheme build the new intent filter in the DOM only, and
     * false inserts it into the text buffer only.
     */
    public abstract boolean performDOMModification();

    /**
     * Returns the scheme now in place: the given scheme when it was added, replaced or already
     * present, or the existing touchtest- scheme when overwriteDefault is false. The launcher
     * activity is the DOM parent of the intent filter that has both the MAIN action and the
     * LAUNCHER category; without one, InstrumentationException is thrown.
     */
    public String addScheme(String scheme, boolean overwriteDefault, int indentation) throws Exception {

        XmlNode applicationNode = this.m_manifestNode.selectSingleNode("//application");
        XmlNode mainActionIntentNode = applicationNode.selectSingleNode("//intent-filter[action/@name='android.intent.action.MAIN' and category/@name='android.intent.category.LAUNCHER']");

        if (mainActionIntentNode == null) {

            s_log.error("Intent Filter node with MAIN and LAUNCHER elements was not found. Unable to proceed.");
            throw new InstrumentationException("InstrumentationException.MainLauncherIntentNodeNotFound");
        }

        XmlNode activityNode = mainActionIntentNode.getParentXmlNode();
        XmlNode intentFilterNode = activityNode.selectSingleNode("//intent-filter[data/@scheme='" + scheme + "']");

        if (intentFilterNode == null) {
            s_log.info("Adding the intent \"" + scheme + "\" to the manifest.");

            // Look for an existing "touchtest-" data scheme.
            XmlNode existingTouchTestIntentNode = activityNode.selectSingleNode("intent-filter/data[starts-with(@scheme, 'touchtest-')]");
            // Added to iStrXMLIndentation for a default of four levels (16 spaces) when no
            // indentation can be copied.
            int TAB_ADDITION = 2;
            Matcher existingTouchTestIntentMatcher = this.createMatcher(c_touchTestPattern);

            if (existingTouchTestIntentNode != null && existingTouchTestIntentMatcher.find()) {

                if (overwriteDefault) {

                    // Both the DOM attribute and the text tag are changed to the new scheme.
                    existingTouchTestIntentNode.setAttribute("android:scheme", scheme);
                    String childXML = existingTouchTestIntentMatcher.group();
                    // This start is absolute in the buffer. The data match below is relative to
                    // childXML, so its start is added to this one.
                    int childStartIndex = existingTouchTestIntentMatcher.start();

                    // Find <data> node.
                    existingTouchTestIntentMatcher = this.createMatcher(c_dataPattern, childXML);
                    // Get the child node indentation.
                    String childNodeIndentation = getIndentation(c_dataPattern, childXML, TAB_ADDITION + iStrXMLIndentation);

                    if (existingTouchTestIntentMatcher.find()) {

                        childStartIndex += existingTouchTestIntentMatcher.start();
                        childXML = existingTouchTestIntentMatcher.group();
                    }

                    String schemeValue = "android:scheme=\"" + scheme + "\"";
                    // Built with no newlines so that it takes exactly the place of the old data
                    // tag, whose leading whitespace was part of that match. Only the scheme
                    // attribute is written.
                    String newSchemeElement = createElement("data", childNodeIndentation, false, false, new String[] { schemeValue });

                    this.replaceInManifest(childStartIndex, childXML, newSchemeElement);
                    return scheme;
                } else {
                    s_log.debug("The url scheme \"" + existingTouchTestIntentNode.getAttribute("android:scheme") + "\" has already been added; skipping.");

                    return existingTouchTestIntentNode.getAttribute("android:scheme");
                }
            }

            if (this.performDOMModification()) {

                this.createIntentFilterNodeInDOM(scheme, indentation, activityNode);
            } else {

                this.createIntentFilterNodeInStringFormat(scheme, TAB_ADDITION);
            }
        } else {
            s_log.debug("The intent \"" + scheme + "\" has already been added; skipping.");
        }

        return scheme;
    }

    /**
     * Inserts a new intent-filter into the text buffer only. It holds data with the scheme, a VIEW
     * action, and BROWSABLE and DEFAULT categories, and is indented to match the launcher filter
     * and its MAIN action line.
     */
    private void createIntentFilterNodeInStringFormat(String scheme, int TAB_ADDITION) {

        Matcher intentFilterMatcher = this.createMatcher(c_intentFilterPattern);
        String childNodeChildIndentation = null;
        String childNodeIndentation = null;
        int childStartIndex = -1;

        // The match begins at the earliest intent-filter tag, with its leading whitespace, that is
        // followed by a MAIN action, a LAUNCHER category, a closing intent-filter and a closing
        // activity, in that order. Because the last .* is greedy, the match ends at the last
        // closing activity tag in the text.
        if (intentFilterMatcher.find()) {

            String childXML = intentFilterMatcher.group();
            childStartIndex = intentFilterMatcher.start();
            // The first lookup takes the intent-filter line's indent, defaulting to 3 levels (12
            // spaces). The second takes the child indent from the MAIN action line, defaulting to
            // 4 levels (16 spaces).
            childNodeIndentation = getIndentation(c_intentFilterPattern, childXML, 3);
            childNodeChildIndentation = getIndentation(c_intentFilterChildIndentationPattern, childXML, TAB_ADDITION + iStrXMLIndentation);

            // Group 16 is the whitespace right after the LAUNCHER value's closing quote, so
            // end(16) is just past it. Subtracting the match start turns it into an offset within
            // childXML for the search below.
            int launcherCategoryEnd = intentFilterMatcher.end(16) - childStartIndex;
            intentFilterMatcher = this.createMatcher(c_activityIndentationPattern, childXML);

            if (intentFilterMatcher.find(launcherCategoryEnd)) {

                // Moves the insert point to the start of the first closing activity line after the
                // LAUNCHER category, including its leading whitespace. The new filter therefore lands
                // just above that line.
                childStartIndex += intentFilterMatcher.start();
            }
        } else {
            s_log.error("Pattern matcher failed to detect the intent-filter node containing action \"android.intent.action.MAIN\" and category \"android.intent.category.LAUNCHER\".Pattern matcher needs to be fixed.");
            throw new InstrumentationException("InstrumentationException.UnableToParseXMLFile", new String[]{this.m_manifestFile.getAbsolutePath()});
        }

        boolean bOpenTag = true;
        StringBuilder intentFilterNode = new StringBuilder();

        // The fragment is "\n" plus indent plus "<intent-filter>", then four children that each
        // start with a newline, then "\n" plus indent plus "</intent-filter>\n".
        intentFilterNode.append(NEW_LINE);
        intentFilterNode.append(childNodeIndentation);
        intentFilterNode.append(this.createElement(c_intentFilterElement, bOpenTag));

        // The array is static, so the scheme written into slot 0 is seen by every instance until
        // the next call.
        c_intentFilterChildAttributes[0] = "android:scheme=\"" + scheme + "\"";
        for (int i = 0; i < c_intentFilterChildElementNames.length; i++) {

            String newNode = this.createElement(c_intentFilterChildElementNames[i], childNodeChildIndentation, false, c_intentFilterChildAttributes[i]);
            intentFilterNode.append(newNode);
        }

        intentFilterNode.append(NEW_LINE);
        intentFilterNode.append(childNodeIndentation);
        intentFilterNode.append(this.createElement(c_intentFilterElement, !bOpenTag));
        intentFilterNode.append(NEW_LINE);

        boolean bInsertBefore = false;
        // childStartIndex cannot be negative here, because a failed search threw above, so
        // insertElement always inserts at that offset.
        this.insertElement(intentFilterNode.toString(), c_intentFilterElement, childStartIndex, bInsertBefore);
    }

    /**
     * Builds the same four children as the text path under a new intent-filter and appends it as
     * the activity's last child, in the DOM only. The whitespace helper calls pass indentation for
     * each child, indentation - 1 after the last category and indentation - 2 after the new
     * filter.
     */
    private void createIntentFilterNodeInDOM(String scheme, int indentation, XmlNode activityNode) {

        XmlNode newIntentFilterNode = new XmlNode(this.m_manifestXML.createElement("intent-filter"));
        XmlNode dataNode = new XmlNode(this.m_manifestXML.createElement("data"));
        dataNode.setAttribute("android:scheme", scheme);

        XmlNode actionNode = new XmlNode(this.m_manifestXML.createElement("action"));
        actionNode.setAttribute("android:name", "android.intent.action.VIEW");

        MATTUtilities.appendNewLine(this.m_manifestXML, newIntentFilterNode);
        MATTUtilities.appendIndentation(this.m_manifestXML, newIntentFilterNode, indentation);
        newIntentFilterNode.appendChild(dataNode);
        MATTUtilities.appendNewLine(this.m_manifestXML, newIntentFilterNode);
        MATTUtilities.appendIndentation(this.m_manifestXML, newIntentFilterNode, indentation);
        newIntentFilterNode.appendChild(actionNode);
        MATTUtilities.appendNewLine(this.m_manifestXML, newIntentFilterNode);

        // Let's create the categories we need.
        final String[] CATEGORIES = { "android.intent.category.BROWSABLE", "android.intent.category.DEFAULT" };
        for (String category : CATEGORIES) {

            XmlNode categoryNode = new XmlNode(this.m_manifestXML.createElement("category"));
            categoryNode.setAttribute("android:name", category);

            MATTUtilities.appendIndentation(this.m_manifestXML, newIntentFilterNode, indentation);
            newIntentFilterNode.appendChild(categoryNode);
            MATTUtilities.appendNewLine(this.m_manifestXML, newIntentFilterNode);
        }

        MATTUtilities.appendIndentation(this.m_manifestXML, newIntentFilterNode, indentation - 1);

        // Let's make sure the activity is indented correctly.
        MATTUtilities.appendIndentation(this.m_manifestXML, activityNode);

        // Finally, now we can add the new intent filter node.
        activityNode.appendChild(newIntentFilterNode.getNode());
        MATTUtilities.appendNewLine(this.m_manifestXML, activityNode);
        MATTUtilities.appendIndentation(this.m_manifestXML, activityNode, indentation - 2);
    }

    /**
     * The parsed result is discarded. Any exception the parse throws propagates out of save before
     * the write.
     */
    private void testStringXML() throws Exception {

        // Let's make sure the XML we're trying to write is valid.
        XmlUtilities.getXMLDocument(this.m_strManifestXML.toString());
    }

    /**
     * Returns the shared static array, not a copy.
     */
    public String[] getRequiredPermissions() {
        return REQUIRED_PERMISSIONS;
    }

    public void setRequiredPermissions(String[] requiredPermissions) {
        REQUIRED_PERMISSIONS = requiredPermissions;
    }

    /**
     * Parallel to c_intentFilterChildAttributes by index. Entry 0 of that array is completed with
     * the scheme at run time.
     */
    protected static final String[] c_intentFilterChildElementNames = { "data", "action", "category", "category" };
    protected static final String[] c_intentFilterChildAttributes = { "android:scheme=", "android:name=\"android.intent.action.VIEW\"", "android:name=\"android.intent.category.BROWSABLE\"", "android:name=\"android.intent.category.DEFAULT\"" };

    /**
     * Matches an intent-filter opening tag with no attributes, then only whitespace, then a data
     * tag whose android:scheme value starts with touchtest-. A filter with attributes, or whose
     * first child is not such a data tag, is not matched.
     */
    protected static final String c_touchTestPattern = "[\\t ]*<(\\s*)intent-filter(\\s*)>(\\s*)"
                                                       + "<(\\s*)data(\\s+)android(\\s*):(\\s*)scheme(\\s*)=(\\s*)\"touchtest-[^>]*>";

    protected static final String c_intentFilterPattern = "[\\t ]*<(\\s*)intent-filter(\\s*).*<(\\s*)action(\\s+)android(\\s*):(\\s*)name(\\s*)=(\\s*)[\"']android.intent.action.MAIN[\"'](\\s*)"
                                                          + ".*<(\\s*)category(\\s+)android(\\s*):(\\s*)name(\\s*)=(\\s*)[\"']android.intent.category.LAUNCHER[\"'](\\s*)"
                                                          + ".*<(\\s*)/(\\s*)intent-filter(\\s*)>.*<(\\s*)/(\\s*)activity(\\s*)>";

    /**
     * The match includes the tag's leading spaces and tabs, so any replacement must carry its own
     * indentation.
     */
    protected static final String c_dataPattern = "[\\t ]*<(\\s*)data(\\s+)android(\\s*):(\\s*)scheme(\\s*)=[^>]+>";
    protected static final String c_servicePattern = "[\\t ]*<(\\s*)service(\\s+)android(\\s*):(\\s*)[^>]+>";
    protected static final String c_activityPattern = "[\\t ]*<(\\s*)activity((\\s*)|(\\s+)[^>]+)>";
    /**
     * Starts at the MAIN action line, which must be self-closing, so its leading whitespace gives
     * the child indent; the lazy tail stops at the next closing activity tag.
     */
    protected static final String c_intentFilterChildIndentationPattern = "[\\t ]*<(\\s*)action(\\s+)android(\\s*):(\\s*)name(\\s*)=(\\s*)[\"']android.intent.action.MAIN[\"'](\\s*)"
                                                                  + "/(\\s*)>(\\s|.)*?<(\\s*)/(\\s*)activity(\\s*)>";
    /**
     * Used with find(from) to locate the first closing activity line after the LAUNCHER category,
     * leading whitespace included.
     */
    protected static final String c_activityIndentationPattern = "[\\t ]*</activity>";
    /**
     * Used by addPermission to copy indentation from an existing permission line.
     */
    private static final String c_usesPermissionPattern = "[\\t ]*<(\\s*)uses-permission(\\s+)android(\\s*):(\\s*)name(\\s*)=[^" + CLOSING_TAG + "]+" + CLOSING_TAG;
    /**
     * The fallback indentation source for addPermission when no permission line is found.
     */
    private static final String c_applicationPattern = "[\\t ]*<(\\s*)application((\\s*)|(\\s+)[^" + CLOSING_TAG + "]+)" + CLOSING_TAG;

    protected final String c_serviceElement = "service";
    /**
     * Used as the tag name of the new filter and as the fallback parent passed to insertElement.
     */
    protected final String c_intentFilterElement = "intent-filter";
}
