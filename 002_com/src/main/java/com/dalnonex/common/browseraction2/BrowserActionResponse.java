package com.dalnonex.common.browseraction2;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//--------------------------------------------------------------------------------------------------

/**
 * Class may be used to parse the payload of a BrowserAction task
 * response.
 * A correct XML tag looks like:
 * <taskResponse>
 * <browserAction>
 * <Outputs>
 * <Output name="SOMENAME">
 * VALUE
 * </Output>
 * ....
 * </Outputs>
 * </browserAction>
 * </taskResponse>
 */
public class BrowserActionResponse {
    //---------------------------------------------------------------------------------------------

    /**
     * Constructor
     *
     * @param input string containing the XML.
     * @throws Exception
     */
    public BrowserActionResponse(String input) throws Exception {
        // A null payload is accepted. The response then has no outputs, and getOutputs returns
        // null.
        if (input == null)
            browserActionNode = null;
        else {
            Document doc;

            // Parse
            try {
                doc = XmlUtilities.getXMLDocument(input);
            } catch (Exception x) {
                // Every parse failure is reported under the same InvalidXML key, with the cause
                // attached.
                throw new CommonException("CommonException.BrActReq.InvalidXML", x, new Object[0]);
            }

            // Document structure
            Node node = doc.getDocumentElement();
            // The root element name is compared case-sensitively and must be exactly taskResponse.
            if ((node == null) ||
                    (!node.getNodeName().equals("taskResponse")))
                throw new CommonException("CommonException.BrActReq.InvalidXML");

            // Extract the main node
            XmlNode root = new XmlNode(node);
            // A well-formed response without browserAction is rejected under a separate key,
            // NoOperation.
            browserActionNode = root.findChildNodeWithName("browserAction");
            if (browserActionNode == null)
                throw new CommonException("CommonException.BrActReq.NoOperation");
        }
    }

    //---------------------------------------------------------------------------------------------

    /**
     * Gets the parsed outputs from the response. The object returned contains the name and value for
     * each output. For example:
     * <p/>
     * Output Name : "{name}"
     * Output Value: "{value}"
     * <p/>
     * If multiple outputs are listed, the array will have m elements, where the i element has the following structure:
     * <p/>
     * return[i][0] [OutputName]
     * return[i][1] [OutputValue]
     * <p/>
     * If no outputs are listed, the object returned will be null.
     *
     * @return an array.
     * @throws Exception
     */
    public String[][] getOutputs() throws Exception {
        // The result is null, not an empty array, when there is no browserAction, no Outputs
        // element or no Output element.
        String[][] outputs = null;
        if (browserActionNode != null) {
            XmlNode outputs_tag = browserActionNode.findChildNodeWithName("Outputs");
            if (outputs_tag != null) {
                NodeList outputList = outputs_tag.findChildNodesWithName("Output");
                // The array is sized once from the node count, so every slot is filled or the call
                // throws.
                if ((outputList != null) && (outputList.getLength() > 0)) {
                    outputs = new String[outputList.getLength()][2];
                    for (int i = 0; i < outputList.getLength(); i++) {
                        NamedNodeMap attr = outputList.item(i).getAttributes();
                        // A single Output without a non-empty name attribute fails the whole call.
                        // No partial array is returned.
                        if (attr == null)
                            throw new CommonException("CommonException.BrActResp.InvalidXML.NoOutputName");

                        Node n = attr.getNamedItem("name");
                        if (n == null)
                            throw new CommonException("CommonException.BrActResp.InvalidXML.NoOutputName");

                        String val = n.getNodeValue();
                        if ((val == null) || (val.length() < 1))
                            throw new CommonException("CommonException.BrActResp.InvalidXML.NoOutputName");

                        // Entries keep document order. Duplicate names are not merged, so callers
                        // see each occurrence.
                        outputs[i][0] = val;

                        // Extract the value
                        outputs[i][1] = new XmlNode(outputList.item(i)).getInnerText();
                    }
                }
            }
        }

        return outputs;
    }

    //---------------------------------------------------------------------------------------------

    // Members
    XmlNode browserActionNode; ///< points to the XML subtree for this message
}
//-------------------------------------------------------------------------------------------------
