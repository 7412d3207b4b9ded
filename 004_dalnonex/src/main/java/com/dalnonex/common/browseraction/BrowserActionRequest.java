package com.dalnonex.common.browseraction;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * This class encapsulates a browser action request.  
 *
 */
public class BrowserActionRequest {

    /**
     * Definition XML as given; it is a fragment, parsed only on demand and wrapped in a
     * BrowserAction element.
     */
    String actionXml;
    boolean modified;

    /**
     * Both stay null until parseDocument runs; root is the wrapper element.
     */
    Document document;
    XmlNode root;
    
    /**
     * Create a browser action request from a browser action definition XML.
     * @param actionXml the browser action definition XML.
     * @throws Exception if any errors are encountered
     */
    public BrowserActionRequest(String actionXml) throws Exception {
        this.actionXml = actionXml;
        this.document = null;
        this.modified = false;
    }

    /**
     * Get the browser action definition XML.
     * @return The browser action definition XML
     * @throws Exception if any errors are encountered
     */
    public String getXml() throws Exception {
        
        // Returns the original string until setParams has changed the document; inner XML leaves
        // out the BrowserAction wrapper.
        return (null != actionXml && null != document && modified) ? root.getInnerXml() : actionXml;
    }
    
    /**
     * Get the parameters for the API call in the browser action definition XML.
     * @return A string array containing the parameters. The returned array always
     * contains 4 elements, and each element might contain null.
     * @throws Exception if any errors are encountered
     */
    public String[] getParams() throws Exception {
        // Always four slots; a null definition or a missing Operation or Params node leaves them
        // all null.
        String[] result = { null, null, null, null };
        if (null != actionXml) {
            parseDocument();
            XmlNode operation = root.getChild("Operation");
            if (null != operation) {
                XmlNode params = operation.getChild("Params");
                if (null != params) {
                    XmlNode arg = null;
                    // Now go through the params and pull out each one, if present
                    arg = params.findChild("Param", new String[] { "name" }, new String[] {"arg1" });
                    if (null != arg) {
                        result[0] = arg.serialize();
                    }
                    arg = params.findChild("Param", new String[] { "name" }, new String[] {"arg2" });
                    if (null != arg) {
                        result[1] = arg.serialize();
                    }
                    arg = params.findChild("Param", new String[] { "name" }, new String[] {"arg3" });
                    if (null != arg) {
                        result[2] = arg.serialize();
                    }
                    arg = params.findChild("Param", new String[] { "name" }, new String[] {"arg4" });
                    if (null != arg) {
                        result[3] = arg.serialize();
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Set the parameters for the API call in the browser action definition XML.
     * @param params A string array containing the parameters. The array can contain
     * at most 4 elements, and each element might contain null. 
     * @throws Exception if any errors are encountered, including more than 4 parameters
     */
    public void setParams(String[] params) throws Exception {
        if (null == actionXml) {
            throw new CommonException("CommonException.BrActReq.NoRequest");
        }
        // A null array is accepted and treated like one with no values.
        if ( null != params && params.length > 4) {
            throw new CommonException("CommonException.BrActReq.TooManyParams");
        }
        // True only when some element is non-null; an empty or all-null array removes the Params
        // node instead.
        boolean hasParams = false;
        if (null != params) {
            for(String p: params) {
                if (null != p) {
                    hasParams = true;
                    break;
                }
            }
        }
        parseDocument();
        XmlNode operation = root.getChild("Operation");
        if (null == operation) {
            throw new CommonException("CommonException.BrActReq.NoOperation");
        }
        // Mark the document as modified so getXml serializes it.
        modified = true;
        // Ask for the params node
        XmlNode paramsNode = operation.getChild("Params");
        // Add params if needed
        if (hasParams) {
            if (null == paramsNode) {
                // Add it as the first child of operation
                paramsNode = new XmlNode(operation.insertBefore(document.createElement("Params"), operation.getFirstChild()));
            }
            else {
                // Clear the existing children
                paramsNode.clearChildren();
            }
            // Now go through the params and set each provided one.
            for(int n=0; n<params.length; ++n) {
                // Null entries are skipped but keep their position: {null, "x"} yields only a
                // Param named arg2.
                if (null != params[n]) {
                    XmlNode param = new XmlNode(document.createElement("Param"));
                    // Names are one-based: index 0 becomes arg1, index 3 becomes arg4.
                    param.setAttribute("name", "arg"+Integer.toString(n+1));
                    param.setText(params[n]);
                    paramsNode.appendXmlChild(param);
                }
            }
        }
        else if (null != paramsNode) {
            operation.removeXmlChild(paramsNode);
        }
    }

    private void parseDocument() throws Exception {
        // Parses once; later calls reuse the document, so edits made by setParams survive.
        if (null != actionXml && null == document) {
            try {
                // The wrapper gives the fragment a single root, so several top-level elements
                // still form well-formed XML.
                document = XmlUtil.parseDocument(new StringBuilder("<BrowserAction>").append(actionXml).append("</BrowserAction>").toString());
            }
            catch(Exception ex) {
                throw new CommonException("CommonException.BrActReq.InvalidXML", ex);
            }
            // Check contents
            Node docElem = document.getDocumentElement();
            if (null == docElem || !docElem.getNodeName().equals("BrowserAction")) {
                throw new CommonException("CommonException.BrActReq.InvalidXML");
            }
            root = new XmlNode(document.getDocumentElement());
        }
    }

}
