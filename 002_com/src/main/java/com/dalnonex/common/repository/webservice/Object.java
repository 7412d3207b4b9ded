/*
 * Describes one repository object as a serializable bean, mapped to XML by XFire Aegis annotations
 * and to JSON by Jackson 1. Scalar metadata such as type, ids, path, name, owner, timestamps,
 * flags and uids is written as XML attributes. The ACL, permissions, texts, body, binary data,
 * references and attributes are written as child elements. The body has two forms: bodyString is
 * the JSON "body" and is skipped in XML, and bodyDOM is the XML Body element and is skipped in
 * JSON. Because the class is named Object, the bare name Object anywhere in this package means
 * this class, not java.lang.Object.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;
import java.util.Calendar;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;
import org.codehaus.xfire.aegis.type.java5.IgnoreProperty;
import org.codehaus.xfire.aegis.type.java5.XmlAttribute;
import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;
import org.w3c.dom.Element;

/**
 * This class represents an object on the repository server.
 *
 */

@XmlType(namespace = "http://www.dalnonex.com/services/repository", extensibleAttributes = false, extensibleElements = false)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_DEFAULT)
public class Object implements Serializable
{
	//==========================================================
	//  Constants
	//==========================================================
	/** A version UID that can be used to verify schema compatibility between versions. Update this value ONLY when the schema changes. */
	private static final long serialVersionUID = 1L;

	//==========================================================
	//  Private member variables
	//==========================================================

	private String type;
	/**
	 * id, parentID, ownerID and schemaVersion are primitives, so unset ones read as 0. Under the
	 * class-level NON_DEFAULT inclusion, a value equal to what a freshly constructed instance
	 * holds is left out of JSON.
	 */
	private long id;
	private long parentID;
	private AccessControlList acl; // the ACL for this object
	private PermissionSet effectivePermissions; // the effective permissions that apply to this object
	private String parentType, path, name;
	private long ownerID;
	private Calendar created, lastModified;
	private int schemaVersion; // schema version of the object
	private String description, tipText;
	private Reference[] references;
	private Attribute[] attributes;
	/**
	 * embedded and draft default to false, but readOnly is a Boolean and may be null, so it can
	 * tell "not set" apart from false.
	 */
	private boolean embedded, draft;
	private Boolean readOnly;
	private String uid; // Universal ID
	private String parentUid;
	private String licenseType;
	private String bodyString; // the body as plain text
	private Element bodyDOM; // the DOM representation of the body
	private byte[] binaryData;

	//==========================================================
	//  Public methods
	//==========================================================


	@XmlAttribute
	public String getType()
	{
		return type;
	}
	public void setType(String strType)
	{
		this.type = strType;
	}


	@XmlAttribute
	public long getId()
	{
		return id;
	}
	public void setId(long lID)
	{
		this.id = lID;
	}


	@XmlAttribute
	public long getParentID()
	{
		return parentID;
	}
	public void setParentID(long lParentID)
	{
		this.parentID = lParentID;
	}


	@XmlAttribute
	public String getParentType()
	{
		return parentType;
	}
	public void setParentType(String parentType)
	{
		this.parentType = parentType;
	}


	@XmlAttribute
	public String getPath()
	{
		return path;
	}
	public void setPath(String strPath)
	{
		this.path = strPath;
	}


	@XmlAttribute
	public String getName()
	{
		return name;
	}
	public void setName(String strName)
	{
		this.name = strName;
	}


	/**
	 * Written under the attribute name "owner", not "ownerID".
	 */
	@XmlAttribute(name = "owner")
	public long getOwnerID()
	{
		return ownerID;
	}
	public void setOwnerID(long ownerID)
	{
		this.ownerID = ownerID;
	}


	@XmlElement(name = "ACL")
	public AccessControlList getACL()
	{
		return acl;
	}
	public void setACL(AccessControlList acl)
	{
		this.acl = acl;
	}


	@XmlElement(name = "EffectivePermissions")
	public PermissionSet getEffectivePermissions()
	{
		return effectivePermissions;
	}
	public void setEffectivePermissions(PermissionSet effectivePermissions)
	{
		this.effectivePermissions = effectivePermissions;
	}


	@XmlAttribute
	public Calendar getCreated()
	{
		return created;
	}
	public void setCreated(Calendar created)
	{
		this.created = created;
	}


	@XmlAttribute
	public Calendar getLastModified()
	{
		return lastModified;
	}
	public void setLastModified(Calendar lastModified)
	{
		this.lastModified = lastModified;
	}


	@XmlAttribute
	public int getSchemaVersion()
	{
		return schemaVersion;
	}
	public void setSchemaVersion(int nVersion)
	{
		this.schemaVersion = nVersion;
	}


	@XmlElement(name = "Description")
	public String getDescription()
	{
		return description;
	}
	public void setDescription(String description)
	{
		this.description = description;
	}


	@XmlElement(name = "TipText")
	public String getTipText()
	{
		return tipText;
	}
	public void setTipText(String strTipText)
	{
		this.tipText = strTipText;
	}


// the plain text body is not XML tagged; in JSON it is the "body" property
	@IgnoreProperty
	@JsonProperty("body")
	public String getBodyString()
	{
		return bodyString;
	}
	/**
	 * The setter repeats the "body" name so that a JSON body property is read back into
	 * bodyString, matching what the getter writes.
	 */
	@JsonProperty("body")
	public void setBodyString(String strBody)
	{
		this.bodyString = strBody;
	}

// the XML-tagged body, left out of JSON
	@XmlElement(name = "Body")
	@JsonIgnore
	public Element getBodyDOM()
	{
		return bodyDOM;
	}
	@JsonIgnore
	public void setBodyDOM(Element domBody)
	{
		bodyDOM = domBody;
	}


	/**
	 * Jackson 1 writes a byte array as a base64 string by default.
	 */
	@XmlElement(name = "BinaryData")
	public byte[] getBinaryData()
	{
		return binaryData;
	}
	public void setBinaryData(byte[] value)
	{
		this.binaryData = value;
	}


	@XmlElement(name = "References")
	public Reference[] getReferences()
	{
		return references;
	}
	/**
	 * Calling setReferences(a, b) builds a new array, but passing an existing array stores that
	 * same array. Later changes to that array then show through getReferences.
	 */
	public void setReferences(Reference... references)
	{
		this.references = references;
	}


	@XmlElement(name = "Attributes")
	public Attribute[] getAttributes()
	{
		return attributes;
	}
	/**
	 * The same storing rule holds for attributes: a passed-in array is kept as it is, not copied.
	 */
	public void setAttributes(Attribute... attributes)
	{
		this.attributes = attributes;
	}


	@XmlAttribute
	public boolean isEmbedded()
	{
		return embedded;
	}
	public void setEmbedded(boolean fEmbedded)
	{
		this.embedded = fEmbedded;
	}


	@XmlAttribute
	public boolean isDraft()
	{
		return draft;
	}
	public void setDraft(boolean fDraft)
	{
		this.draft = fDraft;
	}


	@XmlAttribute
	public Boolean getReadOnly()
	{
		return readOnly;
	}
	public void setReadOnly(Boolean readOnly)
	{
		this.readOnly = readOnly;
	}


	@XmlAttribute
	public String getUid()
	{
		return uid;
	}
	public void setUid(String strUid)
	{
		this.uid = strUid;
	}


	@XmlAttribute
	public String getParentUid()
	{
		return parentUid;
	}
	public void setParentUid(String strParentUid)
	{
		this.parentUid = strParentUid;
	}


	@XmlAttribute
	public String getLicenseType()
	{
		return licenseType;
	}
	public void setLicenseType(String strLicenseType)
	{
		this.licenseType = strLicenseType;
	}
}
