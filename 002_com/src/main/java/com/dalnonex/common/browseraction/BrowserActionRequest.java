package com.dalnonex.common.browseraction;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * BrowserActionRequest<br>
 * This provides a way to extract, modify and re-insert arguments in a
 * BrowserAction request.
 */
public class BrowserActionRequest
{
  /**
   * document and root stay null until parseDocument runs. modified is set only by setArgs.
   */
  String          xml;
  boolean         modified;
  Document        document;
  XmlNode         root;


  /**
   * Constructor.
   * @param xml: The BrowserAction XML snippet. May be null.
   */
  public BrowserActionRequest(String xml) throws Exception
  {
    this.xml = xml;
    this.document = null;
    this.modified = false;
  }


  /**
   * getXml()
   * @return The (possibly modified) XML snippet. May be null if created
   *         with a null param.
   */
  public String getXml() throws Exception
  {
    // The original string is returned untouched until setArgs has changed something. After that,
    // the wrapper's inner XML is serialized, so formatting may differ from the input.
    if ((xml == null) || (document == null) || !modified)
      return(xml);

    return(root.getInnerXml());
  }


  /**
   * getArgs() - Retrieve the Params from the BrowserAction XML. All four
   * params are returned regardless of whether they exist or not.
   * @returns An array with exactly four entries {arg1, arg2, arg3, arg4}
   *         the array may contain null entries for missing params.
   */
  public String[] getArgs() throws Exception
  {
    String[]      args = new String[] { null, null, null, null };


    if (xml == null)
      return(args);

    // Parses at most once. Later calls reuse the same document, so edits made by setArgs are
    // visible here.
    parseDocument();


    XmlNode       operation;
    XmlNode       params;
    XmlNode       param;


    operation = root.findChildNodeWithName("Operation");
    if (operation != null)
    {
      params = operation.findChildNodeWithName("Params");
      if (params != null)
      {
        // Params are matched by their name attribute, so their order in the XML does not matter.
        param = params.findChildNodeWithName("Param",
                                             new String[] { "name" }, new String[] { "arg1" });
        if (param != null)
          args[0] = param.getInnerText();

        param = params.findChildNodeWithName("Param",
                                             new String[] { "name" }, new String[] { "arg2" });
        if (param != null)
          args[1] = param.getInnerText();

        param = params.findChildNodeWithName("Param",
                                             new String[] { "name" }, new String[] { "arg3" });
        if (param != null)
          args[2] = param.getInnerText();

        param = params.findChildNodeWithName("Param",
                                             new String[] { "name" }, new String[] { "arg4" });
        if (param != null)
          args[3] = param.getInnerText();
      } // Params exists
    } // Operation exists


    return(args);
  }


  /**
   * setArgs() - Modify the Params in the BrowserAction XML. An array
   * of up to four strings in the order arg1, arg2, arg3, arg4 may be
   * passed in, but the number of additional Param nodes created is
   * dependent on the number of non-null strings in the array passed in.
   * @param args - array containing the values for up the four args.
   *        The number of values included (even if null) must be less
   *        than or equal to four.
   * @throws CommonException: if there is no request, the array contains
   *        more than four entries, the XML is invalid or it has no
   *        Operation.
   */
  public void setArgs(String[] args) throws Exception
  {
    if (xml == null)
      throw(new CommonException("CommonException.BrActReq.NoRequest"));


    // A null array is allowed and is treated like an array of all nulls.
    if ((args != null) && (args.length > 4))
      throw(new CommonException("CommonException.BrActReq.TooManyParams"));


    // An empty array or one holding only nulls removes the Params node entirely.
    boolean       haveArgs = false;

    if (args != null)
    {
      for (String arg: args)
      {
        if (arg != null)
        {
          haveArgs = true;
          break;
        } // Found a non-null arg
      } // for all args
    } // Something passed in


    parseDocument();


    XmlNode     operation;
    XmlNode     params;
    XmlNode     param;


    operation = root.findChildNodeWithName("Operation");
    if (operation == null)
      throw(new CommonException("CommonException.BrActReq.NoOperation"));

    // Set before any change is made, so getXml re-serializes even when nothing ends up being
    // altered.
    modified = true;

    params = operation.findChildNodeWithName("Params");

    if (haveArgs)
    {
      if (params == null)
      {
        Node        insertParams = document.createElement("Params");
        // A new Params node becomes the first child of Operation.
        params =  new XmlNode(operation.insertBefore(insertParams, operation.getFirstChild()));
      }
      else
      {
        // Existing Param nodes are dropped, so any arg not passed again is lost.
        params.removeChildren();
      }


      // The name comes from the index, so args[2] becomes "arg3". Null entries are skipped, which
      // leaves gaps in the numbering instead of shifting later args down.
      for (int i=0; i<args.length; i++)
      {
        if (args[i] == null)
          continue;

        param = new XmlNode(document.createElement("Param"));
        param.setAttribute("name", "arg" + Integer.toString(i + 1));
        param.setInnerText(args[i]);

        params.appendChild(param);
      }
    } // We have args to add to Param nodes
    else
    {
      if (params != null)
        operation.removeChild(params);
    } // Remove the <Params> node if it exists
  }


  /**
   * Parses the XML once and sets the root node.
   */
  private void parseDocument() throws Exception
  {
    if ((xml == null) || (document != null))
      return;

    try
    {
      // The wrapper element lets a snippet with several top-level elements parse as one document.
      // getXml later returns only its inner XML.
      document = XmlUtilities.getXMLDocument("<BrowserAction>" + xml + "</BrowserAction>");
    }
    catch (Exception ex)
    {
      // document stays null on failure, so the next call parses again.
      throw(new CommonException("CommonException.BrActReq.InvalidXML", ex));
    }


    Node          node = document.getDocumentElement();
    if ((node == null) || !node.getNodeName().equals("BrowserAction"))
      throw(new CommonException("CommonException.BrActReq.InvalidXML"));


    root = new XmlNode(document.getDocumentElement());
  }
}
