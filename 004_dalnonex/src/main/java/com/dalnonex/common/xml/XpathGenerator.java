/*
 * Builds an XPath expression that locates a given text, attribute or element node, preferring
 * short attribute- or text-based selectors over a full step-by-step path. generate fixes the
 * target, computes the predicates of the target's element and calls buildPath, which climbs from
 * that element toward the root. At each ancestor searchPath tries predicate combinations and keeps
 * the first whose expression matches exactly one node. The climb stops at the configured root node
 * or at the top-level element, and matchCount, resolvedPath and predicates carry state between
 * these calls.
 */
package com.dalnonex.common.xml;

import com.dalnonex.common.exceptions.CommonException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XpathGenerator {
  private boolean upperCase = false;
  private boolean useLocalName = false;
  private boolean useAllAttributes = false;
  private Node rootNode = null;

  /**
   * Set by cachePathFor when a search finds a unique expression; while it is non-null, getStep
   * returns an empty step, so buildPath frames below that ancestor add no further steps.
   */
  private String resolvedPath = null;
  private String originalValue = null;
  private String normalizedValue = null;
  /**
   * Kept across generate calls on one instance and never reset.
   */
  private int bestScore = Integer.MAX_VALUE;

  /**
   * Number of ancestors climbed in the current generate call, 0 while the target element itself is
   * tested; searchPath reads it to choose its axis and strategy.
   */
  private int matchCount = 0;
  private Node targetNode = null;
  /**
   * Predicates of the target's element, built once per generate call and paired with ancestor,
   * sibling or child predicates during the search.
   */
  private String[] predicates = null;
  private Node document = null;
  private short nodeType = 0;
  /**
   * Suffix appended after the located element: "/text()" with a position, "/@" plus the attribute
   * name, or empty for an element target.
   */
  private String rootPath = null;
  private XPathFactory xpathFactory = null;
  private XPath xpath = null;

  /**
   * Names left out of the last pass of buildPredicates when useAllAttributes is set; "tabindex" is
   * listed twice, and the set keeps it once.
   */
  private static final String[] htmlAttributeNames = { "abbr", "accept-charset",
      "accept", "align", "alink", "archive", "axis", "background", "bgcolor",
      "border", "cellpadding", "cellspacing", "char", "charoff", "charset",
      "clear", "code", "codebase", "codetype", "color", "cols", "colspan",
      "compact", "coords", "data", "datetime", "declare", "defer", "dir",
      "enctype", "face", "for", "frame", "frameborder", "headers", "height",
      "hreflang", "hspace", "ismap", "lang", "link", "longdesc",
      "marginheight", "marginwidth", "maxlength", "media", "method",
      "multiple", "nohref", "noresize", "noshade", "nowrap", "object",
      "profile", "prompt", "readonly", "rel", "rev", "rows", "rowspan",
      "rules", "scope", "scrolling", "shape", "size", "span", "standby",
      "start", "style", "summary", "tabindex", "target", "text", "type",
      "usemap", "valign", "valuetype", "vlink", "vspace", "width",
      "contenteditable", "contextmenu", "draggable", "hidden", "item",
      "itemprop", "spellcheck", "subject", "tabindex" };

  /**
   * With useAllAttributes set, only these names give attribute predicates in the early pass, so
   * they are tried before text and other attributes.
   */
  private static final String[] idAttributeNames = { "id", "name", "title",
      "label", "value", "ref" };

  private static final HashSet<String> htmlAttributeSet = new HashSet<String>(
      Arrays.asList(htmlAttributeNames));
  private static final HashSet<String> idAttributeSet = new HashSet<String>(
      Arrays.asList(idAttributeNames));

  /**
   * With an explicit root, the climb stops at that node rather than at the document element, and
   * steps always use the local-name form.
   */
  public XpathGenerator(Node rootNode) {
    this.rootNode = rootNode;
    this.useLocalName = true;
  }

  /**
   * Without a root node the climb stops at the top-level element; upperCase changes the case of
   * tag names in steps.
   */
  public XpathGenerator(boolean upperCase, boolean useLocalName,
      boolean useAllAttributes) {
    this.upperCase = upperCase;
    this.useLocalName = useLocalName;
    this.useAllAttributes = useAllAttributes;
  }

  /**
   * The node's kind comes from elementType, not from the node itself. The path and the number of
   * ancestors climbed go into nameCount, and the result is true only when a unique selector was
   * found without climbing.
   */
  public boolean generate(Node node, String value, short elementType,
      NameCount nameCount) {

    // Save state specific to a particular node
    this.targetNode = node;
    this.resolvedPath = null;
    this.document = node.getOwnerDocument();
    this.nodeType = elementType;
    this.rootPath = buildBasePath();
    // Prepare for a path-finding operation for this node and value
    this.matchCount = 0;
    this.originalValue = value;
    this.normalizedValue = value;
    // The URL-encoded form is kept as well, so predicates containing either form of the value are
    // left out.
    this.normalizedValue = XmlUtil.urlEncode(this.originalValue);
    Node element = getContextElement();
    this.predicates = buildPredicates(element);
    // matchCount is still 0 here and bestScore becomes 0 inside the block, so only the first
    // generate call on an instance fills nameCount.
    if (this.matchCount < bestScore) {
      bestScore = this.matchCount;
      String tagName = buildPath(element);
      nameCount.setName(tagName + rootPath
          + (this.matchCount == 0 ? getIndexPredicate(this.targetNode) : ""));
      nameCount.setCount(matchCount);
    }
    if (matchCount == 0)
      return true;
    else
      return false;
  }

  // Get the context node (node or parent of basePath target)
  private Node getContextElement() {
    Node element = null;
    // Attribute targets resolve to their owner element and text targets to their parent, since
    // only elements give predicates for the search.
    if (this.nodeType == Node.TEXT_NODE)
      element = this.targetNode.getParentNode();
    else if (this.nodeType == Node.ATTRIBUTE_NODE)
      element = ((Attr) (this.targetNode)).getOwnerElement();
    else if (this.nodeType == Node.ELEMENT_NODE)
      element = this.targetNode;
    else
      throw new CommonException("Invalid element type for Xpath");
    return element;
  }

  /**
   * Each frame first asks isTarget, which also runs searchPath, so a hit at any ancestor ends the
   * climb. Steps are joined after the recursive call returns, root side first, and left-to-right
   * evaluation means getStep already sees any resolvedPath set higher up.
   */
  public String buildPath(Node node) {

    // Always succeed in finding a path, even using search if necessary.
    if (isTarget(node)) {
      if (this.resolvedPath != null)
        return this.resolvedPath;
      else
        return getStep(node);
    }

    // Keep track of number of xpath tests tried
    this.matchCount++;
    if (this.matchCount == bestScore)
      // Abort generation once the test count reaches the current best count
      return "";

    // Continue search by moving toward the root of the document
    String tagName = buildPath(node.getParentNode()) + getStep(node)
        + getIndexPredicate(node);
    return tagName;
  }

  public int getMatchCount() {
    return matchCount;
  }

  public String getPath() {
    return resolvedPath;
  }

  private String buildBasePath() {
    String basePath = "";
    if (this.nodeType == Node.TEXT_NODE)
      basePath = "/text()" + getTextPosition(this.targetNode);
    else if (this.nodeType == Node.ATTRIBUTE_NODE)
      basePath = "/@" + this.targetNode.getNodeName();
    return basePath;
  }

  /**
   * Returns the 1-based position of child among its parent's text children. Example: children
   * element, text, element, child gives one earlier text node and "[2]"; a child at index 0 gets
   * no predicate.
   */
  private String getTextPosition(Node child) {
    String result = "";
    Node parent = child.getParentNode();
    int position = 0;
    for (int i = 0; i < parent.getChildNodes().getLength(); i++) {
      if (parent.getChildNodes().item(i).equals(child)) {
        if (i != 0)
          result = "[" + (position + 1) + "]";
        break;
      }
      if (parent.getChildNodes().item(i).getNodeType() == Node.TEXT_NODE)
        position++;
    }
    return result;
  }

  // Identify a starting point
  private boolean isTarget(Node node) {
    // The search runs before the root test, so a unique selector can replace even the top-level
    // step.
    if (cachePathFor(node))
      return true;
    if (this.rootNode == null)
      return isTopLevel(node);
    return this.rootNode.equals(node);
  }

  // If a search finds a unique path from this node,
  // stop building the remaining portion of the xpath
  private boolean cachePathFor(Node node) {

    // searchPath reads matchCount to pick its strategy, so the result depends on how far the climb
    // has gone.
    String path = searchPath(node);
    if (path != null) {
      this.resolvedPath = path;
      return true;
    }
    return false;
  }

  private NodeList evaluate(String xpath) {
    return evaluateIn(xpath, this.document);
  }

  /**
   * The factory and XPath object are created on first use and reused; an expression that fails to
   * compile or evaluate yields null, which callers treat as no match.
   */
  private NodeList evaluateIn(String xpath, Node node) {
    if (this.xpathFactory == null)
      this.xpathFactory = XPathFactory.newInstance();
    if (this.xpath == null)
      this.xpath = this.xpathFactory.newXPath();

    try {
      Object result = this.xpath.evaluate(xpath, node, XPathConstants.NODESET);
      return ((NodeList) result);
    } catch (XPathExpressionException e) {
      return null;
    }
  }

  /**
   * Only exactly one match counts; none or several give false.
   */
  private boolean isUniqueMatch(String xpath) {
    NodeList matches = evaluate(xpath);
    if (matches != null && matches.getLength() == 1)
      return true;
    return false;
  }

  // Identify a unique attribute match using root node
  private String buildUniqueSelector(String attribute) {
    // First tests whether the target's name alone is unique, e.g. "//@href". An element target
    // returns the local-name form; other targets return "/", which generate completes with
    // rootPath into "//@href".
    if (isUniqueMatch("//" + attribute + getLocalName(this.targetNode))) {
      if (this.rootPath.equals("")) {
        return "//" + "*[local-name()='" + getLocalName(this.targetNode) + "']";
      }
      return "/";
    }
    // Otherwise the first target predicate that is unique across the document wins, in
    // buildPredicates order.
    for (String predicate : this.predicates) {
      String xpath = "//*" + predicate;
      if (isUniqueMatch(xpath))
        return xpath;
    }
    return null;
  }

  // Identify a unique attribute match using sibling relationship
  private String buildSiblingPredicatePath(Node node) {
    NodeList siblings = node.getParentNode().getChildNodes();
    for (int i = 0; i < siblings.getLength(); i++) {
      String[] siblingPredicates = buildPredicates(siblings.item(i));
      for (String sibling : siblingPredicates) {
        for (String predicate : this.predicates) {
          String xpath = "//*[./*" + sibling + "]/*" + predicate;
          if (isUniqueMatch(xpath))
            return xpath;
        }
      }
    }
    return null;
  }

  // Identify a unique attribute match using child descendant relationship
  private String buildDescendantPath(Node node) {
    NodeList children = node.getChildNodes();
    for (int i = 0; i < children.getLength(); i++) {
      String[] siblingPredicates = buildPredicates(children.item(i));
      for (String sibling : siblingPredicates) {
        for (String predicate : this.predicates) {
          StringBuffer sb = new StringBuffer(predicate);
          sb.setLength(predicate.length() - 1);
          sb.append(" and ./*");
          sb.append(sibling);
          sb.append("]");
          String xpath = "//*" + sb.toString();
          if (isUniqueMatch(xpath))
            return xpath;
        }
      }
    }
    return null;
  }

  // Search for a unique attribute combination, beginning with the root
  // node and working down into the document from above the target
  private String searchPath(Node node) {

    String axis = "";
    if (this.matchCount == 1)
      axis = "/*";
    else if (this.matchCount > 1)
      axis = "//*";

    String attribute = "";
    // Only attribute targets need "@" when the target's name is tested under an ancestor.
    if (this.nodeType == Node.ATTRIBUTE_NODE)
      attribute = "@";

    // First try matching against the root node
    if (this.matchCount == 0) {
      return buildUniqueSelector(attribute);
    } else {
      // node is the ancestor reached by the climb; its predicates anchor every candidate below.
      String[] ancestorPredicates = buildPredicates(node);

      // Match against the target node
      for (int m = 0; m < ancestorPredicates.length; m++) {
        String predicate = ancestorPredicates[m];
        String xpath = "//*" + predicate + "//" + attribute
            + getLocalName(this.targetNode);
        if (isUniqueMatch(xpath)) {
          if (this.rootPath.equals("")) {
            return "//" + "*" + predicate + "/" + "/*[local-name()='"
                + getLocalName(this.targetNode) + "']";
          } else {
            return "//" + "*" + predicate + "/";
          }
        }

        // match against ancestor
        for (int i = 0; i < this.predicates.length; i++) {
          String p = this.predicates[i];

          // This index predicate is used to discriminate 1st level children
          String index = "";
          // At i 0 the target predicate is the bare tag name, which may match several children of
          // the parent, so its position among same-named siblings is added, but only one level up.
          if (i == 0 && this.matchCount == 1)
            index = getIndexPredicate(getContextElement());

          xpath = "//*" + predicate + axis + p + index;
          if (isUniqueMatch(xpath)) {
            try {
              // An indexed match is kept only when exactly one ancestor matching predicate has
              // such a child, since the index counts siblings under a single parent.
              if (index.length() == 0
                  || ((Number) this.xpath.evaluate("count(//*"
                      + predicate.substring(0, predicate.length() - 1)
                      + " and ./*" + p + "])", this.document,
                      XPathConstants.NUMBER)).intValue() == 1)
                return xpath;
            } catch (XPathExpressionException e) {
            }
          }

          // Try matching against some child node, but with same parent
          NodeList matches = evaluate("//*" + predicate);
          // When the ancestor predicate alone is unique, the target's position among its parent's
          // children matching p is appended and tested on the descendant axis.
          if (matches != null && matches.getLength() == 1) {
            Node element = matches.item(0);
            matches = evaluateIn("*" + p, getContextElement().getParentNode());
            index = indexPredicate(getContextElement(), matches);
            xpath = "//*" + predicate + "//*" + p + index;
            if (isUniqueMatch(xpath))
              return xpath;
          }
        }
      }
      // Only apply the move down the document in the top-level case (matchCount
      // == 1)
      if (this.matchCount == 1) {
        // The sibling and descendant searches are tried only at the direct parent's stage.
        String xpath = buildSiblingPredicatePath(getContextElement());
        if (xpath != null)
          return xpath;
        return buildDescendantPath(getContextElement());
      }
      // null lets buildPath keep climbing.
      return null;
    }
  }

  private String getIndexPredicate(Node node) {
    @SuppressWarnings("unused")
    Object deepestMatch = null;
    // The step without its slash, e.g. "*[local-name()='li']", is evaluated under the parent so
    // only same-named siblings are counted.
    return indexPredicate(node,
        evaluateIn(getStep(node).replace("/", ""), node.getParentNode()));
  }

  /**
   * Example: the second of three matches gets "[2]"; one match gets no predicate.
   */
  private String indexPredicate(Node node, NodeList matches) {
    // Only some tag names need index predicates
    if (matches == null || matches.getLength() < 2)
      return "";
    for (int i = 0; i < matches.getLength(); i++) {
      if (matches.item(i).equals(node))
        return "[" + (i + 1) + "]";
    }
    // node has to be among matches; otherwise this exception is thrown.
    throw new CommonException("XpathGenerator.invalidIndexOfChild");
  }

  // Get single path step addition to current xpath
  private String getStep(Node node) {
    String step = "";
    // Once resolvedPath is set the step is empty, so the cached expression stands in for the whole
    // path above it.
    if (this.resolvedPath == null) {
      String tagName = node.getNodeName();
      if (this.upperCase) {
        tagName = tagName.toUpperCase();
      }
      // Upper-casing comes before this test, so it also changes the quoted name; prefixed names
      // always take the local-name form with the prefix stripped.
      if (this.useLocalName || tagName.indexOf(":") >= 0)
        tagName = "*[local-name()=" + XmlUtil.quoteXPathString(XmlUtil.stripPrefix(tagName)) + "]";
      step = "/" + tagName;
    }
    return step;
  }

  // Check whether this node is at the top of the document
  private static boolean isTopLevel(Node node) {
    // The document element counts as top level because its parent is the Document node named
    // "#document"; a node without a parent also counts.
    return node.getParentNode() == null
        || node.getParentNode().getNodeName().toLowerCase().equals("#document");
  }

  /**
   * Returns "" unless the node's only child is a text node.
   */
  private static String getSoleText(Node node) {
    NodeList children = node.getChildNodes();
    if (children.getLength() != 1
        || children.item(0).getNodeType() != Node.TEXT_NODE)
      return ""; // Not the only child, or it isn't text
    return node.getTextContent();
  }

  /**
   * Returns false when text contains the searched value in its original or URL-encoded form, so
   * predicates never rely on that value.
   */
  private boolean isNotOriginal(String text) {
    if (text.indexOf(this.originalValue) != -1
        || text.indexOf(this.normalizedValue) != -1)
      return false;

    return true;
  }

  private String[] buildPredicates(Node node) {
    // Text, attribute and comment nodes give an empty array, leaving the calling loops with no
    // candidates.
    if (node.getNodeType() == Node.TEXT_NODE
        || node.getNodeType() == Node.ATTRIBUTE_NODE
        || node.getNodeType() == Node.COMMENT_NODE)
      return new String[0];

    ArrayList<String> predicateList = new ArrayList<String>();
    NamedNodeMap attributes = node.getAttributes();

    // Add first predicate, which is just the tag name
    predicateList.add("[local-name()='" + getLocalName(node) + "']");

    // Add predicates based on tag name and each attribute
    String tag = getLocalName(node);

    for (int i = 0; i < node.getAttributes().getLength(); i++) {
      String name = attributes.item(i).getNodeName();
      String value = attributes.item(i).getTextContent();
      if (!isNotOriginal(value))
        continue;
      // With useAllAttributes off every attribute qualifies here; with it on only the names in
      // idAttributeSet, which keeps them ahead of text predicates.
      if (!this.useAllAttributes || idAttributeSet.contains(name)) {
        predicateList.add("[local-name()='" + tag + "' and @" + name + "="
            + XmlUtil.quoteXPathString(value) + "]");
      }
    }

    // Add predicates based on tag name and full or partial text
    String singleChildText = getSoleText(node);
    // Text containing the searched value is dropped in the same way as such attributes.
    if (!singleChildText.isEmpty() && !isNotOriginal(singleChildText)) {
      singleChildText = "";
    }
    if (!singleChildText.isEmpty()) {
      predicateList.add("[local-name()='" + tag + "' and text()="
          + XmlUtil.quoteXPathString(singleChildText) + "]");
      String cleanSingleChildText = singleChildText.trim();
      // When trimming changes the text, a contains() test is added as well: " Save " gives an
      // exact test and a contains test on "Save".
      if (!cleanSingleChildText.equals(singleChildText)) {
        predicateList.add("[local-name()='" + tag
            + "' and contains(text(), "
            + XmlUtil.quoteXPathString(cleanSingleChildText) + ")]");
      }

    }

    // Add predicates based on tag name and other attributes
    if (this.useAllAttributes) {
      for (int i = 0; i < node.getAttributes().getLength(); i++) {
        String name = attributes.item(i).getNodeName();
        String value = attributes.item(i).getTextContent();
        if (!isNotOriginal(value))
          continue;
        // Remaining attributes come last, leaving out presentational and id-like names, so with
        // the flag set each attribute appears at most once.
        if (!htmlAttributeSet.contains(name) && !idAttributeSet.contains(name)) {
          predicateList.add("[local-name()='" + tag + "' and @" + name + "="
              + XmlUtil.quoteXPathString(value) + "]");
        }
      }
    }

    return predicateList.toArray(new String[predicateList.size()]);
  }

  /**
   * The regex removes each run of word characters followed by a single colon, e.g. "xs:element"
   * becomes "element".
   */
  private static String getLocalName(Node node) {
    // Text nodes are named "text()" so the name works directly as a path step.
    if (node.getNodeType() == Node.TEXT_NODE)
      return "text()";
    // Strip any prefix too
    return node.getNodeName().replaceAll("[\\w]+:(?!:)", "");
  }
}
