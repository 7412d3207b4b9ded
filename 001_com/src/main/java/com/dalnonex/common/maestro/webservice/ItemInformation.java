/*
 * Holds the description of one item and, recursively, its child items: name, MaestroItemType,
 * repeat index, uid, breakpoint setting, repository name and the two repository IDs. An instance
 * is filled either through setters after the no-argument constructor or from an XML node. In that
 * case the node's attributes set the fields, and its Children/ItemInformation elements are parsed
 * into child instances by the same constructor. matches compares two such trees position by
 * position, and toString and toJson render the whole tree recursively.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.json.JSONObject;
import com.dalnonex.common.json.JSONException;
import com.dalnonex.common.json.JSONArray;
import com.dalnonex.common.misc.ObjectEquality;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlNodeList;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

@XmlType (namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public class ItemInformation implements Serializable
{
    /** The serial version for Java serialization */
    private static final long serialVersionUID = 1L;

    /**
     * The name of the item.
     */
    private String name;
    
    /**
     * The item type.
     */
    private MaestroItemType type;
    
    /**
     * The instance number of the item.
     */
    private long repeatIndex;
    
    /**
     * The item's unique identifier.
     */
    private String uid;
    
    /**
     * The breakpoint setting for this item.
     */
    BreakpointSetting breakpointSetting;
    
    /**
     * The repository name of the item.
     */
    private String repositoryName;
    
    /**
     * The repository ID.
     */
    private long repositoryID;
    
    /**
     * The repository ID for a clip's parent.
     */
    private long parentClipRepositoryID;

    /**
     * The child item information, if any.
     */
    private ItemInformation[] children;

    // The value -1 marks repeatIndex and both repository IDs as unset, and matches treats -1 on
    // the two IDs as absent. breakpointSetting starts at NONE rather than null.
    public ItemInformation()
    {
        name = null;
        type = null;
        repeatIndex = -1;
        uid = null;
        breakpointSetting = BreakpointSetting.NONE;
        repositoryName = null;
        repositoryID = -1;
        parentClipRepositoryID = -1;
        children = null;
    }
    
    public ItemInformation(XmlNode itemInformationNode) throws Exception
    {
        NamedNodeMap attributes = itemInformationNode.getAttributes();

        if (attributes != null)
        {
            Node itemAttribute = (Node)attributes.getNamedItem("name");
            
            if (itemAttribute != null)
            {
                name = itemAttribute.getNodeValue();
            }
            
            itemAttribute = (Node)attributes.getNamedItem("type");
            
            // The type text is upper-cased before the enum lookup, so for example a value of abc
            // is looked up as ABC. A name with no matching constant raises
            // IllegalArgumentException, which is rethrown as a CommonException carrying the
            // original text.
            if ((itemAttribute != null) && (itemAttribute.getNodeValue() != null))
            {
                try
                {
                    type = MaestroItemType.valueOf(itemAttribute.getNodeValue().toUpperCase());
                }
                catch (IllegalArgumentException e)
                {
                    throw new CommonException("CommonException.Maestro.WebService.ItemInformation.Type.Invalid", itemAttribute.getNodeValue());
                }
            }
            
            itemAttribute = (Node)attributes.getNamedItem("repeatIndex");
            
            if (itemAttribute != null)
            {
                // An empty or non-numeric value such as "1a" makes parseLong throw
                // NumberFormatException out of the constructor; the same holds for the two
                // repository IDs below.
                repeatIndex = Long.parseLong(itemAttribute.getNodeValue());
            }
            else
            {
                repeatIndex = -1;
            }
            
            itemAttribute = (Node)attributes.getNamedItem("uid");
            
            if (itemAttribute != null)
            {
                uid = itemAttribute.getNodeValue();
            }
            
            itemAttribute = (Node)attributes.getNamedItem("breakpointSetting");
            
            if (itemAttribute != null)
            {
                // Unlike type, the breakpoint value is passed to valueOf unchanged, so it must
                // match a constant's name exactly, case included. An unknown name escapes as
                // IllegalArgumentException.
                breakpointSetting = BreakpointSetting.valueOf(itemAttribute.getNodeValue());
            }
            else
            {
                breakpointSetting = BreakpointSetting.NONE;
            }
            
            itemAttribute = (Node)attributes.getNamedItem("repositoryName");
            
            if (itemAttribute != null)
            {
                repositoryName = itemAttribute.getNodeValue();
            }
            
            itemAttribute = (Node)attributes.getNamedItem("repositoryID");
            
            if (itemAttribute != null)
            {
                repositoryID = Long.parseLong(itemAttribute.getNodeValue());
            }
            else
            {
                repositoryID = -1;
            }
            
            itemAttribute = (Node)attributes.getNamedItem("parentClipRepositoryID");
            
            if (itemAttribute != null)
            {
                parentClipRepositoryID = Long.parseLong(itemAttribute.getNodeValue());
            }
            else
            {
                parentClipRepositoryID = -1;
            }
        }

        // Only ItemInformation elements found inside a Children element become children. With no
        // Children element, or none of those elements inside it, children stays null rather than
        // becoming an empty array.
        XmlNode childrenNode = itemInformationNode.findChildNodeWithName("Children");
        
        if (childrenNode != null)
        {
            XmlNodeList itemInformationElements = childrenNode.findChildNodesWithName("ItemInformation");
            
            if ((itemInformationElements != null) && (itemInformationElements.getLength() > 0))
            {
                children = new ItemInformation[itemInformationElements.getLength()];
                
                for (int i = 0; i < itemInformationElements.getLength(); ++i)
                {
                    // Each DOM node is wrapped in a new XmlNode and parsed recursively. Array
                    // order follows the order of the node list, which matters because matches
                    // compares children by position.
                    children[i] = new ItemInformation(new XmlNode(itemInformationElements.item(i)));
                }
            }
        }
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setName(String newName)
    {
        name = newName;
    }
    
    public MaestroItemType getType()
    {
        return type;
    }
    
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

    // Compares as a structural template, not as equality. name, type, repeatIndex,
    // breakpointSetting and repositoryName must be equal, but uid and the two repository IDs only
    // need to be present on both sides or absent on both. So uid a matches uid b, and repositoryID
    // 5 matches 9 but not -1. other must not be null, since other.name is read first.
    public boolean matches(ItemInformation other)
    {
        if (!ObjectEquality.areEqual(name, other.name))
        {
            return false;
        }
        
        // Enum constants are singletons, so the identity checks on type and breakpointSetting act
        // as equality, and two nulls compare equal.
        if (type != other.type)
        {
            return false;
        }
        
        if (repeatIndex != other.repeatIndex)
        {
            return false;
        }
        
        if ((uid == null) && (other.uid != null))
        {
            return false;
        }
        
        if ((uid != null) && (other.uid == null))
        {
            return false;
        }
        
        if (breakpointSetting != other.breakpointSetting)
        {
            return false;
        }
        
        if (!ObjectEquality.areEqual(repositoryName, other.repositoryName))
        {
            return false;
        }
        
        if ((repositoryID == -1) && (other.repositoryID != -1))
        {
            return false;
        }
        
        if ((repositoryID != -1) && (other.repositoryID == -1))
        {
            return false;
        }
        
        if ((parentClipRepositoryID == -1) && (other.parentClipRepositoryID != -1))
        {
            return false;
        }
        
        if ((parentClipRepositoryID != -1) && (other.parentClipRepositoryID == -1))
        {
            return false;
        }
        
        // A null and an empty children array count as the same, so an item with no children
        // matches only another item that also has none.
        if ((this.children == null) || (this.children.length == 0))
        {
            if ((other.children != null) && (other.children.length > 0))
            {
                return false;
            }
            
            return true;
        }
        
        // This item has at least one child here, so other needs a non-null array of exactly the
        // same length.
        if ((other.children == null) || (this.children.length != other.children.length))
        {
            return false;
        }
        
        // Children are matched pairwise by index and recursively, so the same children in another
        // order can fail: [A, B] against [B, A] matches only if A matches B and B matches A.
        for (int childIter = 0; childIter < this.children.length; ++childIter)
        {
            if (!this.children[childIter].matches(other.children[childIter]))
            {
                return false;
            }
        }
        
        return true;
    }
    
    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder();
        
        buffer.append("name=");
        buffer.append(name);
        buffer.append(", type=");
        buffer.append(type);
        buffer.append(", repeatIndex=");
        buffer.append(repeatIndex);
        buffer.append(", uid=");
        buffer.append(uid);
        buffer.append(", breakpointSetting=");
        buffer.append(breakpointSetting);
        buffer.append(", repositoryName=");
        buffer.append(repositoryName);
        buffer.append(", repositoryID=");
        buffer.append(repositoryID);
        buffer.append(", parentClipRepositoryID=");
        buffer.append(parentClipRepositoryID);
        
        // Each child is appended after a newline and two spaces. A child's own children arrive
        // inside its string with the same two-space prefix, so every descendant line has equal
        // indentation whatever its depth.
        if ((children == null) || (children.length == 0))
        {
            buffer.append(", no children.");
        }
        else
        {
            buffer.append(", ");
            buffer.append(children.length);
            buffer.append(" children:");
            
            for (ItemInformation childInfo : children)
            {
                buffer.append("\n  ");
                buffer.append(childInfo.toString());
            }
        }
        
        return buffer.toString();
    }

    // Builds the JSON form recursively. children is always written as an array, empty when there
    // are none, so unlike toString the JSON does not tell a null array from an empty one.
    public JSONObject toJson()
    {
        JSONObject json = new JSONObject();

        try
        {
            json.put("name", name);
            json.put("type", type);
            json.put("repeatIndex", repeatIndex);
            json.put("uid", uid);
            json.put("breakpointSetting", breakpointSetting);
            json.put("repositoryName", repositoryName);
            json.put("repositoryID", repositoryID);
            json.put("parentClipRepositoryID", parentClipRepositoryID);

            JSONArray params = new JSONArray();

            for (int i = 0; children != null && i < children.length; i++)
            {
                params.put(children[i].toJson());
            }

            json.put("children", params);
        }
        catch (JSONException e)
        {
            // A JSONException is only printed, and the object built so far is returned, so keys
            // after the failing put are missing from the result.
            e.printStackTrace();
        }
        return json;
    }
}
