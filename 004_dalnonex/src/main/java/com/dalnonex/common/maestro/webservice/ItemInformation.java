/*
 * Describes an item in a project together with its child items, forming a tree. The XML
 * constructor reads the item's attributes and then builds each child recursively from a Children
 * element. The matches, toString and toJson methods walk the same tree. Except where an instance
 * has no attribute map, -1 marks an absent repeat index or repository ID, and NONE marks an absent
 * breakpoint setting.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.json.JSONObject;
import com.dalnonex.common.json.JsonArray;
import com.dalnonex.common.json.JsonException;
import com.dalnonex.common.misc.MatchUtil;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlNodeList;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Information about an Item within a project.
 */
@XmlType(extensibleAttributes = false, extensibleElements = false, namespace = "http://webservice.maestro.dalnonex.com")
public class ItemInformation implements Serializable
{
    private String m_name;
    private MaestroItemType m_type;
    /**
     * -1 means no repeat index was given.
     */
    private long m_repeatIndex;
    private String m_uid;
    BreakpointSetting m_breakpointSetting;
    private String m_repositoryName;
    private long m_repositoryID;
    private long m_parentClipRepositoryID;

    /**
     * The XML constructor either leaves this null or fills it with at least one child; it never
     * creates an empty array.
     */
    private ItemInformation[] m_children;

    private static final long serialVersionUID = 1L;

    /**
     * Starts every number at -1 and the breakpoint setting at NONE, so an empty instance reads as
     * "nothing set".
     */
    public ItemInformation()
    {
        m_name = null;
        m_type = null;
        m_repeatIndex = -1L;
        m_uid = null;
        m_breakpointSetting = BreakpointSetting.NONE;
        m_repositoryName = null;
        m_repositoryID = -1L;
        m_parentClipRepositoryID = -1L;
        m_children = null;
    }

    /**
     * Parses an ItemInformation element. A number that is not well formed makes parseLong throw
     * NumberFormatException. An unknown breakpoint name throws IllegalArgumentException unwrapped,
     * while an unknown type is wrapped in a CommonException.
     */
    public ItemInformation(XmlNode xnItemInformation) throws Exception
    {
        NamedNodeMap NMany = xnItemInformation.getAttributes();

        // With no attribute map the fields keep Java defaults: null for objects, including the
        // breakpoint setting, and 0 rather than -1 for the numbers.
        if (NMany != null)
        {
            Node NAttribute = NMany.getNamedItem("name");

            if (NAttribute != null)
                m_name = NAttribute.getNodeValue();

            NAttribute = NMany.getNamedItem("type");
            if (NAttribute != null)
            {
                if (NAttribute.getNodeValue() != null)
                {
                    try
                    {
                        // The value is uppercased before the lookup, so lowercase or mixed-case
                        // type names still match a constant.
                        m_type = MaestroItemType.valueOf(NAttribute.getNodeValue().toUpperCase());
                    }
                    catch (IllegalArgumentException err)
                    {
                        throw new CommonException ("CommonException.Maestro.WebService.ItemInformation.Type.Invalid", NAttribute.getNodeValue());
                    }
                }
            }

            // A missing attribute gives -1. Text such as "x" fails in parseLong and propagates.
            NAttribute = NMany.getNamedItem("repeatIndex");
            if (NAttribute != null)
                m_repeatIndex = Long.parseLong(NAttribute.getNodeValue());
            else
                m_repeatIndex = -1L;

            NAttribute = NMany.getNamedItem("uid");
            if (NAttribute != null)
                m_uid = NAttribute.getNodeValue();

            // Unlike the type, this lookup is case-sensitive and has no catch, so the name must
            // match a constant exactly.
            NAttribute = NMany  .getNamedItem("breakpointSetting");
            if (NAttribute != null)
                m_breakpointSetting = BreakpointSetting.valueOf(NAttribute.getNodeValue());
            else
                m_breakpointSetting = BreakpointSetting.NONE;

            NAttribute = NMany.getNamedItem("repositoryName");
            if (NAttribute != null)
                m_repositoryName = NAttribute.getNodeValue();

            NAttribute = NMany.getNamedItem("repositoryID");
            if (NAttribute != null)
                m_repositoryID = Long.parseLong(NAttribute.getNodeValue());
            else
                m_repositoryID = -1L;

            NAttribute = NMany.getNamedItem("parentClipRepositoryID");
            if (NAttribute != null)
                m_parentClipRepositoryID = Long.parseLong(NAttribute.getNodeValue());
            else
                m_parentClipRepositoryID = -1L;
        }

        //
        // extract Children, if present:
        //

        XmlNode xnChildren = xnItemInformation.findChild("Children");

        // Only ItemInformation elements directly under a Children child element are read. Any
        // other children are ignored.
        if (xnChildren != null)
        {
            XmlNodeList childItemInformations = xnChildren.findChildren("ItemInformation");

            if (childItemInformations != null && childItemInformations.getLength() > 0)
            {
                m_children = new ItemInformation[childItemInformations.getLength()];

                for (int i=0; i < childItemInformations.getLength(); i++)
                {
                    // Recurses, so the depth of the tree follows the XML nesting.
                    m_children[i] = new ItemInformation(new XmlNode(childItemInformations.item(i)));
                }
            }
        }
    }

    public String getName() { return m_name; }
    public void setName(String newName) { m_name = newName; }

    public MaestroItemType getType() { return m_type; }
    public void setType(MaestroItemType newType) { m_type=newType; }

    public long getRepeatIndex() { return m_repeatIndex; }
    public void setRepeatIndex(long newValue) { m_repeatIndex = newValue; }

    public String getUID() { return m_uid; }
    public void setUID(String newUID) { m_uid = newUID; }

    public BreakpointSetting getBreakpointSetting() { return m_breakpointSetting; }
    public void setBreakpointSetting(BreakpointSetting newSetting) { m_breakpointSetting = newSetting; }

    public String getRepositoryName() { return m_repositoryName; }
    public void setRepositoryName(String newRepositoryName) { m_repositoryName = newRepositoryName; }

    public long getRepositoryID() { return m_repositoryID; }
    public void setRepositoryID(long newRepositoryID) { m_repositoryID = newRepositoryID; }

    public long getParentClipRepositoryID() { return m_parentClipRepositoryID; }
    public void setParentClipRepositoryID(long newParentClipRepositoryID) { m_parentClipRepositoryID = newParentClipRepositoryID; }

    /**
     * Children of this Item.
     */
    public ItemInformation[] getChildren() { return m_children; }
    public void setChildren(ItemInformation[] children) { m_children = children; }

    /**
     * Compares two trees structurally; other must not be null. Names and repository names go
     * through MatchUtil. Type, repeat index and breakpoint setting must be equal. The uid and both
     * repository IDs are compared only for presence: uids "a" and "b" match, and IDs 5 and 9
     * match, but 5 and -1 do not.
     */
    public boolean matches(ItemInformation other)
    {
        if (!MatchUtil.stringsMatch(m_name, other.m_name))
            return false;

        if (m_type != other.m_type)
            return false;

        if (m_repeatIndex != other.m_repeatIndex)
            return false;

        // Only presence is checked here, not the text of the uid.
        if (m_uid == null && other.m_uid != null)
            return false;

        if (m_uid != null && other.m_uid == null)
            return false;

        if (m_breakpointSetting != other.m_breakpointSetting)
            return false;

        if (!MatchUtil.stringsMatch(m_repositoryName, other.m_repositoryName))
            return false;

        // Only whether each side is -1 matters, not the ID values themselves.
        if (m_repositoryID == -1L && other.m_repositoryID != -1L)
            return false;

        if (m_repositoryID != -1L && other.m_repositoryID == -1L)
            return false;

        if (m_parentClipRepositoryID == -1L && other.m_parentClipRepositoryID != -1L)
            return false;

        if (m_parentClipRepositoryID != -1L && other.m_parentClipRepositoryID == -1L)
            return false;

        // A null child array and an empty one count as the same.
        if (m_children == null || m_children.length == 0)
        {
            if (other.m_children != null && other.m_children.length != 0)
                return false;
        }
        else
        {
            // Children are compared pairwise by position, so the same children in a different
            // order do not match.
            if (other.m_children == null || m_children.length != other.m_children.length)
                return false;

            for (int i = 0; i < m_children.length; i++)
            {
                if (!m_children[i].matches(other.m_children[i]))
                    return false;
            }
        }

        return true;
    }

    /**
     * Each child starts on a new line indented by two spaces. A grandchild's own toString adds the
     * same two spaces, so every level ends up with the same indentation.
     */
    public String toString()
    {
        StringBuilder text = new StringBuilder();

        text.append("name=");
        text.append(m_name);

        text.append(", type=");
        text.append(m_type);

        text.append(", repeatIndex=");
        text.append(m_repeatIndex);

        text.append(", uid=");
        text.append(m_uid);

        text.append(", breakpointSetting=");
        text.append(m_breakpointSetting);

        text.append(", repositoryName=");
        text.append(m_repositoryName);

        text.append(", repositoryID=");
        text.append(m_repositoryID);

        text.append(", parentClipRepositoryID=");
        text.append(m_parentClipRepositoryID);

        if (m_children == null || m_children.length == 0)
            text.append(", no children.");
        else
        {
            text.append(", ");
            text.append(m_children.length);
            text.append(" children:");

            for (ItemInformation child: m_children)
            {
                text.append("\n  ");
                text.append(child.toString());
            }
        }

        return text.toString();
    }

    /**
     * Constructs a JSON object from this instance of ItemInformation and returns it.
     * 
     * @return JSON object, never null.
     */
    public JSONObject toJson()
    {
        // Always includes a children array, which is empty when there are no children. If a
        // JsonException occurs, it is printed and the object is returned holding only the keys put
        // so far.
        JSONObject me = new JSONObject();

        try
        {
            me.put("name", this.m_name);
            me.put("type", this.m_type);
            me.put("repeatIndex", this.m_repeatIndex);
            me.put("uid", this.m_uid);
            me.put("breakpointSetting", this.m_breakpointSetting);
            me.put("repositoryName", this.m_repositoryName);
            me.put("repositoryID", this.m_repositoryID);
            me.put("parentClipRepositoryID", this.m_parentClipRepositoryID);

            JsonArray childArray = new JsonArray();

            // The null check is part of the loop condition, so a null child array yields an empty
            // JSON array.
            for (int index = 0; m_children != null && index < m_children.length; index++)
            {
                ItemInformation child = m_children[index];
                JSONObject jsonChild = child.toJson();
                childArray.append(jsonChild);
            }

            me.put("children", childArray);
        }
        catch (JsonException e)
        {
            e.printStackTrace();
        }

        return me;
    }
}
