package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlAttribute;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Clip element identifier.
 */
@XmlType(namespace="http://www.vendor.example/services/repository", extensibleAttributes=false, extensibleElements=false)
public class ClipElementIdentifier implements Serializable
{
    /**
     * Serialized forms are read back only while this value matches.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Clip element database ID.
     */
    private long id;
    /**
     * An identifier is read by precedence: a positive id first, then uid, then path and name. A
     * zero or negative id counts as unset.
     */
    private String path;
    private String name;
    private String uid;

    public ClipElementIdentifier()
    {
    }

    public ClipElementIdentifier(long id)
    {
        this.id = id;
    }

    public ClipElementIdentifier(String path, String name)
    {
        this.path = path;
        this.name = name;
    }

    public ClipElementIdentifier(String name)
    {
        // A name-only identifier has a null path and an id of 0, so it falls through to the name
        // when displayed.
        this(null, name);
    }

    /**
     * All four properties are written as XML attributes, and an unset id is written as 0.
     */
    @XmlAttribute(name="id")
    public long getID()
    {
        return id;
    }

    public void setID(long id)
    {
        this.id = id;
    }

    @XmlAttribute(name="path")
    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    @XmlAttribute(name="name")
    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    @XmlAttribute(name="uid")
    public String getUid()
    {
        return uid;
    }

    public void setUid(String uid)
    {
        this.uid = uid;
    }

    /**
     * Constructs a ClipElementIdentifier object that identifies a clip element by its Uid.
     *
     * @param   clipElement     The clip element to identify.
     *
     * @return  The constructed ClipElementIdentifier object.
     */
    public static ClipElementIdentifier fromClipElement(Object clipElement)
    {
        return fromUid(clipElement.getUid());
    }

    /**
     * Constructs a ClipElementIdentifier object that contains Uid.
     *
     * @param   uid     The Uid.
     *
     * @return  The ClipElementIdentifier object.
     */
    public static ClipElementIdentifier fromUid(String uid)
    {
        ClipElementIdentifier s = new ClipElementIdentifier();
        s.setUid(uid);
        return s;
    }

    /**
     * Constructs a ClipElementIdentifier object that contains ID.
     *
     * @param   id     The ID.
     *
     * @return  The ClipElementIdentifier object.
     */
    public static ClipElementIdentifier fromId(long id)
    {
        ClipElementIdentifier s = new ClipElementIdentifier();
        s.setID(id);
        return s;
    }

    /**
     * Gets a display representation of the clip element identifier: the ID if it is positive, else the UID if
     * it is set, else the quoted path and name, or the quoted name alone if the path is null.
     *
     * @return  A String representation of the clip element identifier.
     */
    public String toDisplayString()
    {
        // With id 0, uid null, path "a" and name "b", this returns "a/b" in quotes. With a null
        // name it returns "null" in quotes.
        if (id > 0)
            return Long.toString(id);
        if (uid != null)
            return uid;
        if (path != null)
            return "\"" + path + "/" + name + "\"";
        return "\"" + name + "\"";
    }

    @Override
    public String toString()
    {
        // This uses the same precedence as toDisplayString, but a missing path or name prints bare
        // null, as in [path: null, name: "x"].
        if (id > 0)
            return "[id: " + id + "]";
        if (uid != null)
            return "[uid: " + uid + "]";
        return "[path: " + (path == null ? null : "\"" + path + "\"") + ", name: " +
            (name == null ? null : "\"" + name + "\"") + "]";
    }
}
