/*
 * Wraps an application action request given as XML text and lets callers read or replace up to
 * four positional parameters. ensureParsed parses the text lazily, wrapping it in a synthetic
 * AppAction root so that several top-level elements are accepted, and both getParams and setParams
 * call it before touching rootElement. Parameters are Param elements named arg1 to arg4 under
 * Operation/Params. Once setParams has run, modified is true and getXml returns the inner XML of
 * the parsed root instead of the original text.
 */
package com.dalnonex.common.appaction;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AppActionRequest
{
    /**
     * Original request text. Null means there is no request: getXml then returns null, getParams
     * returns four nulls and setParams throws.
     */
    String xmlText;
    /**
     * Set only by setParams. While it is false, getXml returns xmlText unchanged even if the text
     * has already been parsed.
     */
    boolean modified;
    /**
     * Stays null until ensureParsed succeeds, so the text is parsed at most once per instance.
     */
    Document document;
    XmlNode rootElement;

    /*
     * Constructor.
     */

    public AppActionRequest(String xmlText) throws Exception
    {
        this.xmlText = xmlText;
        this.document = null;
        this.modified = false;
    }
    
    /*
     * Document access methods.
     */

    public String getXml() throws Exception
    {
        if (xmlText != null)
        {
            // When modified is true, document has been parsed, because setParams calls
            // ensureParsed before it sets the flag.
            if (document != null && modified)
                return rootElement.getInnerXml();
            else
                return xmlText;
        }
        else
            return null;
    }

    /*
     * Params access.
     * 
     * These methods assume up to four parameters for the operation, with the
     * name attributes starting at arg1 and counting upwards.
     */
    
    public String[] getParams() throws Exception
    {
        // A slot stays null when Operation, Params or the matching argN is missing. Index i holds
        // the serialized Param named arg(i+1).
        String[] result = {null, null, null, null};
        
        if (xmlText != null)
        {
            ensureParsed();

            XmlNode operation = rootElement.getChild("Operation");
            if (operation != null)
            {
                XmlNode params = operation.getChild("Params");
                if (params != null)
                {
                    XmlNode param;
                    
                    param = params.findChild("Param", new String[]{ "name" }, new String[]{ "arg1" });
                    if (param != null)
                        result[0] = param.serialize();
                    
                    param = params.findChild("Param", new String[]{ "name" }, new String[]{ "arg2" });
                    if (param != null)
                        result[1] = param.serialize();
                    
                    param = params.findChild("Param", new String[]{ "name" }, new String[]{ "arg3" });
                    if (param != null)
                        result[2] = param.serialize();
                    
                    param = params.findChild("Param", new String[]{ "name" }, new String[]{ "arg4" });
                    if (param != null)
                        result[3] = param.serialize();
                }
            }
        }
        
        return result;
    }
    
    public void setParams(String[] newParams) throws Exception
    {
        if (xmlText == null)
            throw new CommonException("CommonException.AppActReq.NoRequest");
        
        // This check runs before any parsing, so an oversize array leaves the request untouched.
        if (newParams != null && newParams.length > 4)
            throw new CommonException("CommonException.AppActReq.TooManyParams");
        
        // A non-null array whose entries are all null counts as no parameters and removes the
        // Params section.
        boolean hasParams = false;
        
        if (newParams != null)
        {
            for (String param : newParams)
            {
                if (param != null)
                {
                    hasParams = true;
                    break;
                }
            }
        }
        
        ensureParsed();
        
        XmlNode operation = rootElement.getChild("Operation");
        if (operation == null)
            throw new CommonException("CommonException.AppActReq.NoOperation");
        
        // The flag is set before Params is edited, so getXml switches to the re-serialized DOM
        // even when the only change is a removal.
        modified = true;
        XmlNode params = operation.getChild("Params");
        if (hasParams)
        {
            // Add an empty params section if needed so params will go at the beginning.
            if (params == null)
                params = new XmlNode(operation.insertBefore(document.createElement("Params"), operation.getFirstChild()));
            else
                params.clearChildren();
            
            // Positions are kept: for {null, "x"} only one Param is written, named arg2 with text
            // x.
            for (int i = 0; i < newParams.length; i++)
            {
                if (newParams[i] != null)
                {
                    XmlNode param = new XmlNode(document.createElement("Param"));
                    param.setAttribute("name", "arg" + Integer.toString(i + 1));
                    param.setText(newParams[i]);
                    params.appendXmlChild(param);
                }
            }
        }
        else
        {
            if (params != null)
                operation.removeXmlChild(params);
        }
    }
    
    /*
     * Helper method to ensure the document has been parsed if we need to perform
     * any modifications.
     */
    
    private void ensureParsed() throws Exception
    {
        if (xmlText != null && document == null)
        {
            try
            {
                document = XmlUtil.parseDocument("<AppAction>" + xmlText + "</AppAction>");
            }
            catch (Exception ex)
            {
                // Any parse failure is wrapped with the InvalidXML message ID, and the cause is
                // kept.
                throw new CommonException("CommonException.AppActReq.InvalidXML", ex);
            }
            
            Node root = document.getDocumentElement();
            if (root == null || !root.getNodeName().equals("AppAction"))
                throw new CommonException("CommonException.AppActReq.InvalidXML");
            
            rootElement = new XmlNode(document.getDocumentElement());
        }
    }
}
