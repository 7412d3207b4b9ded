/*
 * Describes one item and, through its children array, a whole tree of items, carrying name, type,
 * repeat index, uid, breakpoint setting and repository identifiers. An instance is built either
 * empty by the no-argument constructor and filled with setters, or from an XML node whose
 * attributes give the fields and whose Children element holds nested ItemInformation elements
 * parsed recursively. matches compares two trees node by node, checking some fields by value and
 * others only for presence. toString and toJson render the same tree recursively, as text and as
 * nested JSON objects.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.exceptions.CommonException;
import org.json.JSONObject;
import org.json.JSONException;
import org.json.JSONArray;
import com.dalnonex.common.misc.ObjectUtils;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlNodeList;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleElements = false, extensibleAttributes = false)
public class ItemInformation implements Serializable
{
    private String name;
    private MaestroItemType type;
    private long repeatIndex;
    private String uid;
    /**
     * Unlike the other fields this one has package access, so classes in this package can read and
     * write it without the accessors.
     */
    BreakpointSetting breakpointSetting;
    private String repositoryName;
    private long repositoryID;
    private long parentClipRepositoryID;
    private ItemInformation[] children;

    private static final long serialVersionUID = 1L;

    /**
     * ItemInformation constructor
     */
    public ItemInformation()
    {
        name = null;
        type = null;
        // -1 marks repeatIndex, repositoryID and parentClipRepositoryID as unset, and matches
        // relies on -1 for the two repository IDs.
        repeatIndex = -1;
        uid = null;
        breakpointSetting = BreakpointSetting.NONE;
        repositoryName = null;
        repositoryID = -1;
        parentClipRepositoryID = -1;
        children = null;
    }

    /**
     * ItemInformation constructor
     *
     * @param   itemInformationNode
     */
    public ItemInformation(XmlNode itemInformationNode) throws Exception
    {
        // Each attribute is read only if present. When the node has no attribute map at all, none
        // of these assignments run, so the numeric fields stay 0 and breakpointSetting stays null
        // instead of the -1 and NONE values the no-argument constructor gives.
        final NamedNodeMap attributes = itemInformationNode.getAttributes();

        if (attributes != null)
        {
            Node test;

            if ((test = attributes.getNamedItem("name")) != null)
                name = test.getNodeValue();

            if ((test = attributes.getNamedItem("type")) != null && test.getNodeValue() != null)
            {
                try
                {
                    // The value is upper-cased before lookup, so "abc" and "ABC" resolve alike; an
                    // unknown name becomes a CommonException carrying the raw attribute value.
                    type = MaestroItemType.valueOf(test.getNodeValue().toUpperCase());
                }
                catch (final IllegalArgumentException e)
                {
                    throw new CommonException("CommonException.Maestro.WebService.ItemInformation.Type.Invalid", test.getNodeValue());
                }
            }

            // A present but non-numeric value makes Long.parseLong throw NumberFormatException out
            // of the constructor; the same holds for the two repository ID attributes below.
            if ((test = attributes.getNamedItem("repeatIndex")) != null)
                repeatIndex = Long.parseLong(test.getNodeValue());
            else
                repeatIndex = -1;

            if ((test = attributes.getNamedItem("uid")) != null)
                uid = test.getNodeValue();

            // Unlike type, this value is not upper-cased, so it must match a constant name
            // exactly, and an unknown name throws IllegalArgumentException uncaught.
            if ((test = attributes.getNamedItem("breakpointSetting")) != null)
                breakpointSetting = BreakpointSetting.valueOf(test.getNodeValue());
            else
                breakpointSetting = BreakpointSetting.NONE;

            if ((test = attributes.getNamedItem("repositoryName")) != null)
                repositoryName = test.getNodeValue();

            if ((test = attributes.getNamedItem("repositoryID")) != null)
                repositoryID = Long.parseLong(test.getNodeValue());
            else
                repositoryID = -1;

            if ((test = attributes.getNamedItem("parentClipRepositoryID")) != null)
                parentClipRepositoryID = Long.parseLong(test.getNodeValue());
            else
                parentClipRepositoryID = -1;
        }

        // If there is no Children element, or it holds no ItemInformation elements, children stays
        // null rather than becoming an empty array.
        final XmlNode childrenNode = itemInformationNode.findChildNodeWithName("Children");

        if (childrenNode != null)
        {
            // Children are parsed manually from the XML.
            final XmlNodeList childrenList = childrenNode.findChildNodesWithName("ItemInformation");

            if (childrenList != null && childrenList.getLength() > 0)
            {
                children = new ItemInformation[childrenList.getLength()];

                for (int i = 0; i < childrenList.getLength(); i++)
                {
                    // Each child element is wrapped in a new XmlNode and parsed by this same
                    // constructor, so the recursion goes as deep as the XML nesting, and a failure
                    // in any child aborts the whole parent.
                    children[i] = new ItemInformation(new XmlNode(childrenList.item(i)));
                }
            }
        }
    }

    /**
     * Return the item name
     *
     * @return  item name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Set the item name
     *
     * @param   newName
     */
    public void setName(String newName)
    {
        name = newName;
    }

    /**
     * Return the item type
     *
     * @return  item type
     */
    public MaestroItemType getType()
    {
        return type;
    }

    /**
     * Set the item type
     *
     * @param   newType
     */
    public void setType(MaestroItemType newType)
    {
        type = newType;
    }

    public long getRepeatIndex()
    {
        return repeatIndex;
    }

    public void setRepeatIndex(long newValue)
    {
        repeatIndex = newValue;
    }

    public String getUID()
    {
        return uid;
    }

    public void setUID(String newUID)
    {
        uid = newUID;
    }

    public BreakpointSetting getBreakpointSetting()
    {
        return breakpointSetting;
    }

    public void setBreakpointSetting(BreakpointSetting newSetting)
    {
        breakpointSetting = newSetting;
    }

    public String getRepositoryName()
    {
        return repositoryName;
    }

    public void setRepositoryName(String newRepositoryName)
    {
        repositoryName = newRepositoryName;
    }

    public long getRepositoryID()
    {
        return repositoryID;
    }

    public void setRepositoryID(long newRepositoryID)
    {
        repositoryID = newRepositoryID;
    }

    public long getParentClipRepositoryID()
    {
        return parentClipRepositoryID;
    }

    public void setParentClipRepositoryID(long newParentClipRepositoryID)
    {
        parentClipRepositoryID = newParentClipRepositoryID;
    }

    public ItemInformation[] getChildren()
    {
        return children;
    }

    public void setChildren(ItemInformation[] children)
    {
        this.children = children;
    }

    /**
     * name and repositoryName must be equal through ObjectUtils.areEqual, and type, repeatIndex
     * and breakpointSetting must be identical, but uid, repositoryID and parentClipRepositoryID
     * are checked only for whether both sides have a value or both lack one; for example uids "a"
     * and "b" still match, while repositoryID 5 against -1 does not.
     */
    public boolean matches(ItemInformation otherItemInformation)
    {
        if (!ObjectUtils.areEqual(name, otherItemInformation.name))
            return false;

        if (type != otherItemInformation.type)
            return false;

        if (repeatIndex != otherItemInformation.repeatIndex)
            return false;

        if (uid == null && otherItemInformation.uid != null)
            return false;

        if (uid != null && otherItemInformation.uid == null)
            return false;

        if (breakpointSetting != otherItemInformation.breakpointSetting)
            return false;

        if (!ObjectUtils.areEqual(repositoryName, otherItemInformation.repositoryName))
            return false;

        if (repositoryID == -1 && otherItemInformation.repositoryID != -1)
            return false;

        if (repositoryID != -1 && otherItemInformation.repositoryID == -1)
            return false;

        if (parentClipRepositoryID == -1 && otherItemInformation.parentClipRepositoryID != -1)
            return false;

        if (parentClipRepositoryID != -1 && otherItemInformation.parentClipRepositoryID == -1)
            return false;

        // A null or empty children array matches a null or empty one on the other side; otherwise
        // the lengths must agree and each child must match the child at the same index, so order
        // matters.
        if (children == null || children.length == 0)
        {
            return (otherItemInformation.children == null) || (otherItemInformation.children.length == 0);
        }
        else
        {
            if (otherItemInformation.children == null || children.length != otherItemInformation.children.length)
                return false;

            for (int i = 0; i < children.length; i++)
            {
                if (!children[i].matches(otherItemInformation.children[i]))
                    return false;
            }

            return true;
        }
    }

    /**
     * toString
     *
     * @return  String
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("name=");
        sb.append(name);
        sb.append(", type=");
        sb.append(type);
        sb.append(", repeatIndex=");
        sb.append(repeatIndex);
        sb.append(", uid=");
        sb.append(uid);
        sb.append(", breakpointSetting=");
        sb.append(breakpointSetting);
        sb.append(", repositoryName=");
        sb.append(repositoryName);
        sb.append(", repositoryID=");
        sb.append(repositoryID);
        sb.append(", parentClipRepositoryID=");
        sb.append(parentClipRepositoryID);

        // Each child's text starts on a new line after two spaces, and its own children get the
        // same two spaces, so deeper levels are not indented further.
        if (children == null || children.length == 0)
        {
            sb.append(", no children.");
        }
        else
        {
            sb.append(", ");
            sb.append(children.length);
            sb.append(" children:");

            for (ItemInformation curChild : children)
            {
                sb.append("\n  ");
                sb.append(curChild.toString());
            }
        }

        return sb.toString();
    }

    /**
     * Returns item information as a JSON Object
     *
     * @return  JSONObject
     */
    public JSONObject toJson()
    {
        // The children array is always added, and is empty when there are no children.
        JSONObject jsonObject = new JSONObject();

        try
        {
            jsonObject.put("name", name);

            jsonObject.put("type", type);

            jsonObject.put("repeatIndex", repeatIndex);

            jsonObject.put("uid", uid);

            jsonObject.put("breakpointSetting", breakpointSetting);

            jsonObject.put("repositoryName", repositoryName);

            jsonObject.put("repositoryID", repositoryID);

            jsonObject.put("parentClipRepositoryID", parentClipRepositoryID);

            JSONArray childrenArray = new JSONArray();

            // The null test in the loop condition makes a null children array produce the same
            // empty JSON array as an empty one.
            for (int i = 0; (children != null) && (i < children.length); ++i)
            {
                childrenArray.put(children[i].toJson());
            }

            jsonObject.put("children", childrenArray);
        }
        catch (JSONException e)
        {
            // The exception is printed and swallowed, so the caller gets whatever fields were put
            // before the failure instead of an exception.
            e.printStackTrace();
        }

        return jsonObject;
    }
}
